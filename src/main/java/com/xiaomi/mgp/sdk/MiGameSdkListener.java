package com.xiaomi.mgp.sdk;

import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIProductDetails;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;

import java.util.Map;

/**
 * Callbacks the game implements. MiGameSdk calls each method on every registered listener, in
 * registration order, from a task posted to the main looper. Work done here therefore blocks the
 * UI thread. A callback arrives only after the reporting method has returned, not during it. The
 * MIContact listeners passed to the visitor callbacks are shared with every registered listener.
 */
public interface MiGameSdkListener {
    /**
     * <pre>
     * (SDK初始化完成回调)
     *
     * @param code - 回调状态的code码
     * @param msg  - 详细描述
     * </pre>
     */
    void onInitCompleted(final int code, final String msg);

    /**
     * <pre>
     * (登录回调)
     *
     * @param code        - 回调状态的code码
     * @param midUserInfo - 返回登录的用户信息
     * </pre>
     */
    void onLoginCompleted(final int code, final MIUserInfo midUserInfo);

    /**
     * <pre>
     * (登出回调)
     *
     * @param code - 回调状态的code码
     * @param msg  - 详细描述
     * </pre>
     */
    void onLogoutCompleted(final int code, final String msg);

    /**
     * <pre>
     *（游客登录回调）
     * @param isAvailable - 如果是true,表示游客登录可用，如果为false，表示游客登录不可以用
     * @param listener - 游客登录监听
     * </pre>
     */
    void onVisitorClickCallback(final boolean isAvailable, final MIContact.OnVisitorLoginListener listener);

    /**
     * <pre>
     *（绑定手机登录回调）
     * @param code - 状态码
     * @param userInfo - 返回用户信息
     * @param listener - 游客绑定监听
     * </pre>
     */
    void onVisitorBindLoginCallback(final int code, final MIUserInfo userInfo, final MIContact.OnVisitorBindListener listener);

    /**
     * <pre>
     *（绑定回调）
     * @param code - 状态码
     * @param result - 返回绑定用户信息
     * </pre>
     */
    void onBindCompleted(final int code, final MIUserInfo result);


    /**
     * <pre>
     * (切换账号回调)
     *
     * @param code   - 回调状态的code码
     * @param result - 返回切换后的用户信息
     * </pre>
     */
    void onSwitchCompleted(final int code, final MIUserInfo result);


    /**
     * <pre>
     * (充值回调)
     *
     * @param code   - 回调状态的code码
     * @param result - 充值的返回结果
     * </pre>
     */
    void onPayCompleted(final int code, final MIPayInfo result);

    /**
     * <pre>
     * (订阅回调)
     *
     * @param code   - 回调状态的code码
     * @param result - 订阅商品的返回结果
     * </pre>
     */
    void onSubscribeCompleted(final int code, final String result);

    /**
     * <pre>
     * (退订回调)
     *
     * @param code - 回调状态的code码
     * @param msg  - 取消订阅商品的返回结果
     * </pre>
     */
    void onUnSubscribeCompleted(final int code, final String msg);

    /**
     * <pre>
     * (商品列表回调)
     *
     * @param code - 回调状态的code码
     * @param map  - 获取商品信息
     * </pre>
     */
    void onFetchProductsCompleted(final int code, final Map<String, MIProductDetails> map);
}
