package com.xiaomi.mgp.sdk.channels.util;

import android.content.Context;

import com.xiaomi.mgp.sdk.util.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class MiGameChannelUtils {

	private static Map<Integer, Integer> sIcons = new HashMap<>();
	private static Map<Integer, Integer> sNames = new HashMap<>();
	
	public static void init(Context app) {

		sIcons.put(0, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_visitor"));
		sIcons.put(1, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_google"));
		sIcons.put(4, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_weixin"));
		sIcons.put(5, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_qq"));
		sIcons.put(9, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_facebook"));
		sIcons.put(10, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_xiaomi"));
		sIcons.put(12, ResourceHelper.getIdentifier(app, "R.drawable.migame_pay_latin"));
		sIcons.put(13, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_platform"));
		sIcons.put(100, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_visitor"));
		
		sNames.put(0, ResourceHelper.getIdentifier(app, "R.string.migame_channel_visitor"));
		sNames.put(1, ResourceHelper.getIdentifier(app, "R.string.migame_channel_google"));
		sNames.put(4, ResourceHelper.getIdentifier(app, "R.string.migame_channel_weixin"));
		sNames.put(5, ResourceHelper.getIdentifier(app, "R.string.migame_channel_qq"));
		sNames.put(9, ResourceHelper.getIdentifier(app, "R.string.migame_channel_facebook"));
		sNames.put(10, ResourceHelper.getIdentifier(app, "R.string.migame_channel_xiaomi"));
		sNames.put(13, ResourceHelper.getIdentifier(app,"R.string.migame_channel_platform"));
	}

	public static int getIcon(int channel) {
		return sIcons.get(channel);
	}

	public static int getName(int channel) {
		return sNames.get(channel);
	}
}
