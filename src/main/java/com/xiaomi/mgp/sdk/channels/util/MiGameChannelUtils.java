/*
 * Maps channel constants to drawable and string resource ids that are looked up by resource name
 * at runtime. init must run with a context before getIcon or getName, because both maps start
 * empty. The maps are static and shared by every caller, and a repeated init only writes the same
 * keys again. The getters return the stored id for the given channel constant as an int.
 */
package com.xiaomi.mgp.sdk.channels.util;

import android.content.Context;

import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.util.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class MiGameChannelUtils {

	/**
	 * Keys are Constants.USER_* channel codes; values are drawable ids.
	 */
	private static Map<Integer, Integer> sIcons = new HashMap<>();
	/**
	 * Keys are the same channel codes; values are string ids.
	 */
	private static Map<Integer, Integer> sNames = new HashMap<>();
	
	public static void init(Context app) {

		sIcons.put(Constants.USER_VISITOR, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_visitor"));
		sIcons.put(Constants.USER_GOOGLE, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_google"));
		sIcons.put(Constants.USER_WECHAT, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_weixin"));
		sIcons.put(Constants.USER_TENCENTQQ, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_qq"));
		sIcons.put(Constants.USER_FACEBOOK, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_facebook"));
		sIcons.put(Constants.USER_XIAOMI, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_xiaomi"));
		// The Latin channel takes a drawable from the pay set rather than the login set.
		sIcons.put(Constants.USER_LATIN, ResourceHelper.getIdentifier(app, "R.drawable.migame_pay_latin"));
		sIcons.put(Constants.USER_PLATFORM, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_platform"));
		// The visitor-callback channel reuses the plain visitor drawable.
		sIcons.put(Constants.USER_VISITOR_CALLBACK, ResourceHelper.getIdentifier(app, "R.drawable.migame_login_visitor"));
		
		// init makes nine puts into sIcons but only seven into sNames; USER_LATIN and
		// USER_VISITOR_CALLBACK get an icon and no name.
		sNames.put(Constants.USER_VISITOR, ResourceHelper.getIdentifier(app, "R.string.migame_channel_visitor"));
		sNames.put(Constants.USER_GOOGLE, ResourceHelper.getIdentifier(app, "R.string.migame_channel_google"));
		sNames.put(Constants.USER_WECHAT, ResourceHelper.getIdentifier(app, "R.string.migame_channel_weixin"));
		sNames.put(Constants.USER_TENCENTQQ, ResourceHelper.getIdentifier(app, "R.string.migame_channel_qq"));
		sNames.put(Constants.USER_FACEBOOK, ResourceHelper.getIdentifier(app, "R.string.migame_channel_facebook"));
		sNames.put(Constants.USER_XIAOMI, ResourceHelper.getIdentifier(app, "R.string.migame_channel_xiaomi"));
		sNames.put(Constants.USER_PLATFORM, ResourceHelper.getIdentifier(app,"R.string.migame_channel_platform"));
	}

	public static int getIcon(int channel) {
		return sIcons.get(channel);
	}

	public static int getName(int channel) {
		return sNames.get(channel);
	}
}
