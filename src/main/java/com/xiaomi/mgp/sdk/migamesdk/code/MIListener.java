/*
 * Callbacks the SDK makes into the calling game, one per operation; most carry an SDK result code
 * plus a message, user, product or payment info.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import java.util.Map;

/**
 * 回调到SDK调用方
 */
public interface MIListener {
	void onInitResult(int resultCode, String msg);

	void onLoginResult(int resultCode, MIUserInfo info);

	void onLogoutResult(int resultCode, String msg);

	/**
	 *
	 * @param resultCode SDK内部状态码
	 * @param mapProducts 商品详情的map对象，key是对应的productId，value为商品的详细信息
	 */
    void onFetchProductsResult(int resultCode, Map<String, MIProductDetails> mapProducts);

	void onPayResult(int resultCode, MIPayInfo info);

	void onSubscribeResult(int resultCode, String msg);

	void onUnsubscribeResult(int resultCode, String msg);

	/**
	 * Instead of returning a value, the game answers through the supplied listener once its own
	 * visitor login finishes.
	 */
	void onVisitorClickCallback(boolean first, MIContact.OnVisitorLoginListener listener);

	void onBindResult(int resultCode, MIUserInfo info);

	void onVisitorBindCallback(int resultCode, MIUserInfo info, MIContact.OnVisitorBindListener listener);

    /**
     * 在用户切换账号登录后回调到游戏方
     *
     * @param resultCode SDK内部状态码
     * @param info       返回用户的用户信息
     */
	void onSwitchResult(int resultCode, MIUserInfo info);
}
