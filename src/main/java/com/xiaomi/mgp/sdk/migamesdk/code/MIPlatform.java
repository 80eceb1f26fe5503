/*
 * Single entry point the game calls. init forwards every MiGameSdk callback to the game's
 * MIListener, then sets up the SDK, the server base URL, the visitor ID, the user and pay
 * presenters and the channel utilities, and reports init success through that same listener. Most
 * later calls store the passed activity as MiGameSdk's current context and delegate to
 * MIUserPresenter, MIPayPresenter or PlatformProxy. The presenter fields they use are set only by
 * init. Logout is handled here by resetting the stored login keys in PreferencesUtils.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameCode;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.MiGameSdkListener;
import com.xiaomi.mgp.sdk.MiGameVisitorID;
import com.xiaomi.mgp.sdk.channels.util.MiGameChannelUtils;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.platformsdk.PlatformProxy;

import java.util.List;
import java.util.Map;

public class MIPlatform {
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static MIPlatform instance = null;
	/**
	 * Assigned in init; null until then, like userPresenter.
	 */
	private MIPayPresenter payPresenter;
	private MIUserPresenter userPresenter;

	/**
	 * Latin Game Box 游戏中心登陆
	 */
	public static final int LOGIN_TYPE_LATIN_GAME_BOX = 12;

	public static MIPlatform getInstance() {
		if (instance == null) {
			instance = new MIPlatform();
		}
		return instance;
	}

	private MIPlatform() {}

	/**
	 * 初始化
	 *
	 * @param context 请保证游戏的任意页面调用时context均为当前activity
	 */
	public void init(final Activity context, final MIListener mListener) {

		// A null listener only logs, and nothing in the SDK is initialized.
		if (mListener == null) {
			Log.d("MiGameSDK", "MIListener must not be null");
			return;
		}

		// The listener is installed before anything else, so the init result sent at the end of
		// this method reaches the game. The visitor-bind callback maps onto onVisitorBindCallback.
		MiGameSdk.getInstance().setSdkListener(new MiGameSdkListener() {
			@Override
			public void onInitCompleted(int code, String msg) {
				mListener.onInitResult(code, msg);
			}

			@Override
			public void onLoginCompleted(int code, MIUserInfo loginResult) {
				mListener.onLoginResult(code, loginResult);
			}

			@Override
			public void onLogoutCompleted(int code, String msg) {
				mListener.onLogoutResult(code, msg);
			}

			@Override
			public void onVisitorClickCallback(boolean isLogin,
											   MIContact.OnVisitorLoginListener listener) {
				mListener.onVisitorClickCallback(isLogin, listener);
			}

			@Override
			public void onVisitorBindLoginCallback(int code,
												   MIUserInfo loginResult,
												   MIContact.OnVisitorBindListener listener) {
				mListener.onVisitorBindCallback(code, loginResult, listener);
			}

			@Override
			public void onSwitchCompleted(int code, MIUserInfo loginResult) {
				mListener.onSwitchResult(code, loginResult);
			}

			@Override
			public void onBindCompleted(int code, MIUserInfo loginResult) {
				mListener.onBindResult(code, loginResult);
			}

			@Override
			public void onPayCompleted(int code, MIPayInfo data) {
				mListener.onPayResult(code, data);
			}

			@Override
			public void onSubscribeCompleted(int code, String msg) {
				mListener.onSubscribeResult(code, msg);
			}

			@Override
			public void onUnSubscribeCompleted(int code, String msg) {
				mListener.onUnsubscribeResult(code, msg);
			}

			@Override
			public void onFetchProductsCompleted(int code,
												 Map<String, MIProductDetails> products) {
				mListener.onFetchProductsResult(code, products);
			}
		});

		MiGameSdk.getInstance().init(context);
		// The base URL is read from MiGameSdk after its init and feeds the addresses that UrlPath
		// hands out, such as those used by MIPayProxy.
		UrlPath.getInstance().setBaseUrl(MiGameSdk.getInstance().getServerBaseUrl());
		MiGameVisitorID.init(context);
		userPresenter = MIUserPresenter.getInstance();
		payPresenter = MIPayPresenter.getInstance();
		// Only the user presenter's plugins are initialized at this point.
		userPresenter.initPlugins();
		MiGameChannelUtils.init(context);
		// CODE_INIT_SUCCESS is sent once the steps above return, without checking any of them.
		MiGameSdk.getInstance().onInitCompletedResult(MiGameCode.CODE_INIT_SUCCESS, "init success");
	}

	/**
	 * 启动登录页
	 */
	public void login() {
		// Logs in with whatever activity MiGameSdk already holds.
		userPresenter.login();
	}

	public void login(Activity context) {
		MiGameSdk.getInstance().setContext(context);
		userPresenter.login();
	}

	/**
	 * 启动登录页
	 * @param channelId 登录类型
	 */
	public void login(int channelId) {
		// An unsupported channel shows a toast and produces no login callback.
		if (!MIUserPresenter.getInstance().isSupportLoginMethod(channelId)) {
			Toast.makeText(MiGameSdk.getInstance().getContext(), "not support current channel", Toast.LENGTH_SHORT).show();
			return;
		}
		// This overload always asks for the login fragment to be shown.
		MIUserPresenter.getInstance().onLoginFragmentClicked(channelId, true);
	}

	public void login(Activity context, int channelId, boolean showFragment) {
		if (!MIUserPresenter.getInstance().isSupportLoginMethod(channelId)) {
			Toast.makeText(MiGameSdk.getInstance().getContext(), "not support current channel", Toast.LENGTH_SHORT).show();
			return;
		}
		MiGameSdk.getInstance().setContext(context);
		MIUserPresenter.getInstance().onLoginFragmentClicked(channelId, showFragment);
	}

	/**
	 * Same as the three-argument overload with the fragment hidden.
	 */
	public void login(Activity context, int channelId) {
		login(context, channelId, false);
	}

	/**
	 * 启动登录页
	 * @param context
	 */
	public void login(Activity context, boolean isAutoLogin, boolean showFragment) {
		MiGameSdk.getInstance().setContext(context);
		// isAutoLogin is applied as setPersistent and showFragment as setmShowDialog before login
		// starts.
		userPresenter.setPersistent(isAutoLogin);
		userPresenter.setmShowDialog(showFragment);
		userPresenter.login();
	}


	/**
	 * 一键注销
	 * <p>
	 * 移除本地的登录状态，并向登录入口回调注销成功结果。
	 * </p>
	 */
	public void logout(Activity context) {
		// The passed activity is only checked for null. Preferences and the callback use
		// MiGameSdk's stored context.
		if (context == null) {
			Log.e("MiGameSDK", "please check your params for [logout]");
			return;
		}
		// Resets the login keys to their defaults: isLogin false, channelId 0, and empty userId,
		// token and visitorId. Readers such as MIPayProxy map the empty userId to 0.
		PreferencesUtils.putBoolean(MiGameSdk.getInstance().getContext(), "isLogin", false);
		PreferencesUtils.putInt(MiGameSdk.getInstance().getContext(), "channelId", 0);
		PreferencesUtils.putString(MiGameSdk.getInstance().getContext(), "userId", "");
		PreferencesUtils.putString(MiGameSdk.getInstance().getContext(), "token", "");
		PreferencesUtils.putString(MiGameSdk.getInstance().getContext(), "visitorId", "");
		MiGameSdk.getInstance().onLogoutCompletedResult(MiGameCode.CODE_LOGOUT_OK, "SDK user logout");
	}

	/**
	 * 一键注销
	 * <p>
	 * 弹出alert框提示用户确认注销，如果用户确认注销则直接移除本地的登录状态，并向登录入口回调注销成功结果；如果点击取消则向登录入口回调注销失败结果。
	 * </p>
	 */
	public void logout(Activity context, boolean needShowDialog) {
		if (context == null) {
			Log.e("MiGameSDK", "please check your params for [logout]");
			return;
		}
		if (needShowDialog) {
			// The confirm dialog is built on MiGameSdk's context. Confirming runs the plain
			// logout, and cancelling reports CODE_LOGOUT_CANCEL with nothing cleared.
			new AlertDialog.Builder(MiGameSdk.getInstance().getContext())
				.setTitle("确认退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout(context);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MiGameSdk.getInstance().onLogoutCompletedResult(MiGameCode.CODE_LOGOUT_CANCEL,
								"SDK user cancel logout");
					}
				}).show();
		} else {
			logout(context);
		}
	}


	/**
	 * 游戏支付前，需要获取商品的详情（如：价格）
	 * @param productCodes
	 */
	public void fetchProducts(List<String> productCodes) {
		// Does not update MiGameSdk's context, unlike pay.
		payPresenter.fetchProducts(productCodes);
	}


	/**
	 * 调起支付
	 *
	 * @param context
	 */
	public void pay(Activity context, MiGameOrder order) {
		MiGameSdk.getInstance().setContext(context);
		payPresenter.pay(context, order);
	}

	/**
	 * 自动绑定已授权账号
	 * @param context
	 */
	public void autoBindUser(Activity context) {
		// Auto-bind and the user center both force the persistent and dialog flags to true before
		// calling the presenter.
		MiGameSdk.getInstance().setContext(context);
		userPresenter.setPersistent(true);
		userPresenter.setmShowDialog(true);
		userPresenter.autoBindUser();
	}

	/**
	 * 进入个人中心
	 * @param context
	 */
	public void openUserCenter(Activity context) {
		MiGameSdk.getInstance().setContext(context);
		userPresenter.setPersistent(true);
		userPresenter.setmShowDialog(true);
		userPresenter.openCenter();
	}

	/**
	 * @param context
	 */
	public void modify(Activity context) {
		MiGameSdk.getInstance().setContext(context);
		PlatformProxy.getInstance().modify(context);
	}

	/**
	 * 调起支付
	 * @param context
	 * @param channelCode
	 */
	public void pay(Activity context, MiGameOrder order, int channelCode) {
		MiGameSdk.getInstance().setContext(context);
		payPresenter.pay(context, order, channelCode);
	}

	/**
	 * 调起渠道订阅
	 * @param context
	 * @param params
	 * @param channelCode
	 */
	public void subscribeGoods(Activity context, int channelCode, Map<String, String> params) {
		MiGameSdk.getInstance().setContext(context);
		payPresenter.subscribeGoods(context, channelCode, params);
	}

	/**
	 * 调起渠道解除订阅
	 * @param context
	 * @param params
	 * @param channelCode
	 */
	public void unsubscribeGoods(Activity context, int channelCode, Map<String, String> params) {
		MiGameSdk.getInstance().setContext(context);
		payPresenter.unsubscribeGoods(context, channelCode, params);
	}

	/**
	 * 一键切换账号
	 */
	public void switchAccount() {
		// Uses the activity MiGameSdk already holds and forces both presenter flags to true.
		userPresenter.setPersistent(true);
		userPresenter.setmShowDialog(true);
		userPresenter.switchAccount();
	}

	/**
	 * 控制点击切换账号入口时，处理方式的接口
	 * @param canClick
	 */
	public void setCanSwitchAccountByClick(boolean canClick) {
		// Besides the switch-by-click flag, this also sets the presenter's persistent and dialog
		// flags to true.
		userPresenter.setPersistent(true);
		userPresenter.setmShowDialog(true);
		userPresenter.setCanSwitchAccountByClick(canClick);
	}
}
