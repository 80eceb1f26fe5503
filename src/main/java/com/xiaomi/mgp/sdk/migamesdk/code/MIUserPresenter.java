/*
 * Runs the SDK's account login flow from one lazily created presenter. initPlugins initializes
 * each user plugin in the SDK's plugin map. login then either shows LoginFragment or, when a saved
 * login flag is set, resumes the saved channel. A chosen plugin reports back through
 * onLoginSuccess or onLoginFailed; non-visitor results become a signed JSON post, and the reply
 * passes through onLoginFinished or the private onLoginFailed, which set mCode and mInfo and save
 * the account to preferences when isPersistent holds. Both end in dismissLoading or
 * onLoadingFragmentDissmiss, and boolean guards reject repeat calls while a step is active.
 * autoBindUser and the two bind methods reuse the plugin login and signing path to bind further
 * channel accounts.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameCode;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.MiGameAutoBindUserActivity;
import com.xiaomi.mgp.sdk.activity.UserCenterActivity;
import com.xiaomi.mgp.sdk.channels.util.MiGameChannelUtils;
import com.xiaomi.mgp.sdk.listener.OSDKActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoadingFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoginFragment;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;
import com.xiaomi.mgp.sdk.model.AutoBindUserUIModel;
import com.xiaomi.mgp.sdk.util.ResourceHelper;
import com.xiaomi.mgp.sdk.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as presenter for LoginFragment and LoadingFragment, which get this instance through
 * setLoginFragment and setLoadingFragment, and as the ILoginPresenter handed to each plugin's
 * login call.
 */
public class MIUserPresenter implements MIContact.ILoginPresenter, MIContact.ILoadingFragment, MIContact.ILoginFragment {

    /**
     * Activity used for toasts, preference reads and writes, and fragment transactions; it is
     * assigned only inside the initPlugins loop, so every method that uses it needs initPlugins to
     * have run over at least one plugin.
     */
    private Activity mContext;

    /**
     * Held for the process lifetime once getInstance creates it, so all flags below persist
     * between login attempts.
     */
    private static MIUserPresenter mInstance;
    /**
     * Plugins keyed by channel id; the constructor replaces this empty map with the SDK's plugin
     * map, which initPlugins then checks for null.
     */
    private Map<Integer, MIUser> userMap = new HashMap<>();
    /**
     * Set only by initPlugins; login and switchAccount refuse to start until it is true.
     */
    private boolean isOnLoginInited = false;//initialize
    /**
     * True while a panel flow is active; set by switchAccount, the panel branch of login and
     * onLoginFragmentResume, cleared by onLoginFragmentDissmiss and onLoadingFragmentDissmiss.
     */
    private boolean isOnLoginCalled = false;//login
    /**
     * Stops onLoginFragmentClicked from starting a second plugin login; cleared by either plugin
     * outcome, a panel resume or a panel dismissal.
     */
    private boolean isOnLoginClicked = false;//login choose
    /**
     * Keeps showLoading from stacking a second loading fragment; cleared only in
     * onLoadingFragmentDissmiss.
     */
    private boolean isOnLoading = false;
    /**
     * Limits onLoadingFragmentTouched to one switchAccount attempt per loading cycle; cleared in
     * onLoadingFragmentDissmiss.
     */
    private boolean isOnLoadingTouched = false;
    /**
     * Most recent fragment built by showLoading; dismissLoading updates and removes whatever this
     * points to when its delayed runnables fire.
     */
    private LoadingFragment loadingFragment = null;
    /**
     * Reused by login but replaced by every switchAccount; removed after a plugin success, plugin
     * failure or close.
     */
    private LoginFragment loginFragment = null;
    /**
     * Chooses how outcomes end: true routes them through dismissLoading, false calls
     * onLoadingFragmentDissmiss at once. Each onLoginFragmentClicked overwrites it and initPlugins
     * resets it to true.
     */
    private boolean mShowDialog = true;
    /**
     * Gates every preference write in this class, including the ones in the visitor host callback;
     * initPlugins sets it back to true.
     */
    private boolean isPersistent = true;//默认可以持久化
    /**
     * Copied into each new LoadingFragment by showLoading; initPlugins does not reset it.
     */
    private boolean loadingFragmentClickAble = false;

    /**
     * SDK parameters captured in initPlugins and passed to every plugin's init.
     */
    private SDKParams mParams;
    //for onLoadingFragmentDissmiss callback
    private int mCode;
    /**
     * Result that onLoadingFragmentDissmiss reports together with mCode; written by
     * refreshCurrentUserInfo and by both onLoginFailed methods.
     */
    private MIUserInfo mInfo;
    /**
     * 统一Activity生命周期方法
     */
    private OSDKActivityListener osdkActivityListener = new OSDKActivityListener();

    /**
     * Reads the SDK's current Activity on every call, unlike mContext, which keeps the one seen
     * during initPlugins.
     */
    public Activity getContext() {
        return MiGameSdk.getInstance().getContext();
    }

    /**
     * Private so instances come only from getInstance; the activity listener is therefore added to
     * the SDK's list once.
     */
    private MIUserPresenter() {
        userMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        MiGameSdk.getInstance().getActivityListeners().add(osdkActivityListener);
    }

    /**
     * Double-checked creation: the outer check skips locking once an instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static MIUserPresenter getInstance() {
        if (mInstance == null) {
            synchronized (MIUserPresenter.class) {
                if (mInstance == null) {
                    mInstance = new MIUserPresenter();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only seeds the value; onLoginFragmentClicked replaces it with its own showDialog argument
     * before each plugin login.
     */
    public void setmShowDialog(boolean mShowDialog) {
        this.mShowDialog = mShowDialog;
    }

    public void setPersistent(boolean persistent) {
        isPersistent = persistent;
    }

    /**
     * Takes effect from the next showLoading, which passes it to the new fragment through
     * setCanTouchAble.
     */
    public void setCanSwitchAccountByClick(boolean isCanClick) {
        loadingFragmentClickAble = isCanClick;
    }

    @Override
    public boolean isSupportLoginMethod(int type) {
        // True exactly when the plugin map holds a non-null plugin for this channel id.
        return userMap.get(type) != null;
    }

    /**
     * Uses getContext rather than mContext, so it starts from whichever Activity the SDK holds at
     * call time.
     */
    public void openCenter() {
        Intent intent = new Intent(getContext(), UserCenterActivity.class);
        intent.putExtra("type", "center");
        getContext().startActivity(intent);
    }

    /**
     * Initializes each plugin, then resets every flow guard and the persistence and dialog
     * switches so a new login can start cleanly; with a null plugin map it only shows a toast and
     * isOnLoginInited keeps its previous value.
     */
    public void initPlugins() {
        if (userMap != null) {
            for (int key : userMap.keySet()) {//initialize all
                // Refreshed on each iteration, so an empty plugin map leaves mContext and mParams
                // unset while the flags below are still reset.
                mContext = MiGameSdk.getInstance().getContext();
                mParams = MiGameSdk.getInstance().getParams();
                userMap.get(key).init(mContext, mParams);
            }
            isOnLoginInited = true;
            isOnLoginCalled = false;
            isOnLoginClicked = false;
            isOnLoading = false;
            isOnLoadingTouched = false;
            isPersistent = true;
            mShowDialog = true;
        } else {
            Toast.makeText(MiGameSdk.getInstance().getContext(), "please [check your osdk_plugins.json]", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in order: initialized, then no flow in progress, then the saved isLogin flag
     * chooses between showing the login panel and resuming the saved channel.
     */
    public void login() {
        if (!(isOnLoginInited)) {
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isOnLoginCalled) {
            Toast.makeText(mContext, "login is processing,please finish it first", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads the flag written by onLoginSuccess, the visitor host callback or
        // refreshCurrentUserInfo; onLoadingFragmentDissmiss clears it after an expired token or a
        // rejected login, which sends the next call to the panel.
        if (!PreferencesUtils.getBoolean(mContext, "isLogin", false)) {
            //未登录时显示登录面板
            isOnLoginCalled = true;
            // The panel is built once and reused by later login calls, so its presenter and
            // cancelable settings are applied only on first creation.
            if (loginFragment == null) {
                loginFragment = new LoginFragment();
                loginFragment.setLoginFragment(this);
                loginFragment.setCancelable(true);
            }
            // commitAllowingStateLoss lets the panel be added even after the Activity has saved
            // its state, accepting that the addition is lost if that state is restored.
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.add(loginFragment, "mi_login");
            transaction.commitAllowingStateLoss();
        } else {
            // The saved channel picks the path: the visitor-callback channel logs in again through
            // its plugin, and any other saved value, including the -1 default, revalidates the
            // saved token with the server.
            final int channelID = PreferencesUtils.getInt(MiGameSdk.getInstance().getContext(), "channelId", -1);
            String visitorId = PreferencesUtils.getString(MiGameSdk.getInstance().getContext(), "visitorId");
            String userId = PreferencesUtils.getString(MiGameSdk.getInstance().getContext(), "userId");
            if (channelID == Constants.USER_VISITOR_CALLBACK) {//游客
                if (getInstance().isSupportLoginMethod(Constants.USER_VISITOR_CALLBACK)) {
                    // Reuses the panel-click path with showDialog false, so the result skips the
                    // loading fragment; isOnLoginCalled is not set on this path.
                    onLoginFragmentClicked(Constants.USER_VISITOR_CALLBACK, false);
                } else {
                    Toast.makeText(MiGameSdk.getInstance().getContext(), "not support current channel", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {//普通渠道登录,需要自动登录
                // The token check is sent before showLoading runs; its outcome handlers use the
                // loading fragment only when mShowDialog is true, which initPlugins leaves set
                // unless a click changed it.
                autoLogin();//验证token
                showLoading(ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_login_loading"));
            }
        }
    }

    /**
     * Builds a login request from the saved userId and token instead of a plugin result, with the
     * saved channel defaulting to 0; encStr runs after every field is in place, and the object is
     * posted right after.
     */
    private void autoLogin() {
        long appId = MiGameSdk.getInstance().getParams().getLong("appid");
        final int channelId = PreferencesUtils.getInt(mContext, "channelId", 0);
        String userId = PreferencesUtils.getString(mContext, "userId");
        String token = PreferencesUtils.getString(mContext, "token");
        JSONObject object = new JSONObject();
        try {
            object.put("appid", appId);
            object.put("userId", userId);
            object.put("token", token);
            object.put("channelId", channelId);
            // nonce comes from StampUtils.randstamp applied to the login URL, the same way
            // oauthLogin and oauthPlatforBind build it.
            object.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
            SignUtils.encStr(object);
            // Success and failure reuse the same handlers as a panel login, so a revalidated token
            // is saved and reported exactly like a fresh one.
            fetchLoginData(channelId, object, new MIContact.OnOuthLoginResultListener() {
                @Override
                public void onOuthLoginSuccess(int channelId, JSONObject object) {
                    onLoginFinished(object, channelId);
                }

                @Override
                public void onOuthLoginFailed(int channelId, int code, String desc) {
                    onLoginFailed(code, desc, channelId);
                }
            });

        } catch (Exception e) {
            // Any exception here only shows a toast; no login result reaches the SDK and login
            // still goes on to call showLoading.
            Toast.makeText(mContext, "Exception：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same guards as login, but always builds a fresh panel, even when a saved login exists, and
     * adds it under the tag mi_switch.
     */
    public void switchAccount() {
        if (!isOnLoginInited) {
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isOnLoginCalled) {
            Toast.makeText(mContext, "login is processing,please finish it first", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the panel appears; onLoginFragmentResume sets it again and a panel dismissal
        // clears it.
        isOnLoginCalled = true;
        loginFragment = new LoginFragment();
        loginFragment.setLoginFragment(this);
        loginFragment.setCancelable(true);
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        transaction.add(loginFragment, "mi_switch");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLoginFragmentClose() {
        if (loginFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(loginFragment);
            transaction.commitAllowingStateLoss();
        }
        MIUserInfo info = new MIUserInfo();
        info.setChannelId(0);
        info.setAppId(0);
        info.setUserId(0);
        info.setToken("");
        info.setDesc("关闭登录");
        MiGameSdk.getInstance().onLoginCompletedResult(MiGameCode.CODE_LOGIN_FAILED, info);
    }

    @Override
    public void onLoginFragmentClicked(int channelId, boolean showDialog) {
        // Stored before the guard, so a rejected second click still changes mShowDialog for the
        // flow already running.
        this.mShowDialog = showDialog;
        if (isOnLoginClicked) {
            Toast.makeText(mContext, "channel login is processing, plesase wait for completed", Toast.LENGTH_SHORT).show();
            return;
        }
        isOnLoginClicked = true;
        // Precondition: a plugin exists for channelId, otherwise get returns null and this call
        // throws; the plugin answers through this presenter's onLoginSuccess or onLoginFailed.
        userMap.get(channelId).login(mContext, this);

    }

    @Override
    public void onLoginFragmentResume() {
        isOnLoginCalled = true;//loginFragment 显示时才将isOnLoginCalled置为 true
        isOnLoginClicked = false;// 重置选择渠道状态
    }

    @Override
    public void onLoginFragmentDissmiss() {
        isOnLoginCalled = false;
        isOnLoginClicked = false;
    }

    @Override
    public void onLoginSuccess(final int channelId, MIUserResult result) {
        isOnLoginClicked = false;
        // USER_VISITOR accounts are saved before any server reply, under the same keys
        // refreshCurrentUserInfo writes, with visitorId set to the same user id.
        if (channelId == Constants.USER_VISITOR) {
            MIUserResult.VisitorResult vResult = result.getVisitorResult();
            long userId = vResult.getUserId();
            String token = vResult.getToken();
            if (isPersistent) {
                PreferencesUtils.putInt(mContext, "channelId", channelId);
                PreferencesUtils.putString(mContext, "userId", "" + userId);
                PreferencesUtils.putString(mContext, "token", token);
                PreferencesUtils.putBoolean(mContext, "isLogin", true);
                PreferencesUtils.putString(mContext, "userId", userId + "");
                PreferencesUtils.putString(mContext, "visitorId", userId + "");
            }
        }
        // The panel is removed on every success path before the branch below, so the next login
        // call can add it again.
        if (loginFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(loginFragment);
            transaction.commitAllowingStateLoss();
        }
        // Read after the writes above, so it reflects the channel saved by this login or an
        // earlier one, and -1 when none was ever saved.
        int sdkChannelId = PreferencesUtils.getInt(MiGameSdk.getInstance().getContext(), "channelId", -1);
        if (channelId == Constants.USER_VISITOR_CALLBACK) {//游客不显示loading
            // isTourist tells the host whether the saved session was already on the
            // visitor-callback channel before this login.
            boolean isTourist = sdkChannelId == Constants.USER_VISITOR_CALLBACK;
            MiGameSdk.getInstance().onVisitorClickCallback(isTourist, new MIContact.OnVisitorLoginListener() {
                @Override
                public void onVisitorLoginResult(boolean isVisitor, String visitorId) {
                    // Only a positive host reply marks the session logged in; it updates isLogin,
                    // visitorId and channelId, and leaves the saved userId and token as they were.
                    if (isVisitor) {
                        if (isPersistent) {
                            PreferencesUtils.putBoolean(MiGameSdk.getInstance().getContext(), "isLogin", true);
                            PreferencesUtils.putString(MiGameSdk.getInstance().getContext(), "visitorId", visitorId);
                            PreferencesUtils.putInt(MiGameSdk.getInstance().getContext(), "channelId", Constants.USER_VISITOR_CALLBACK);
                        }
                    }
                }
            });
        } else {
            // With mShowDialog false no loading fragment is added here, and the outcome handlers
            // call onLoadingFragmentDissmiss directly.
            if (mShowDialog) {
                showLoading(ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_login_loading"));
            }
            // The listener routes the server reply into onLoginFinished or the three-argument
            // onLoginFailed, the same pair autoLogin uses.
            oauthLogin(channelId, result, new MIContact.OnOuthLoginResultListener() {
                @Override
                public void onOuthLoginSuccess(int channelId, JSONObject object) {
                    onLoginFinished(object, channelId);
                }

                @Override
                public void onOuthLoginFailed(int channelId, int code, String desc) {
                    onLoginFailed(code, desc, channelId);
                }
            });
        }
    }

    /**
     * Failure reported by a channel plugin before any server call. The visitor flag is 1 only when
     * channelId is 0. channelId also selects the icon in dismissLoading.
     */
    @Override
    public void onLoginFailed(int channelId, String desc) {
        isOnLoginClicked = false;
        MIUserInfo info = new MIUserInfo();
        info.setVisitorFlag(channelId == Constants.USER_VISITOR ? Constants.VISITOR_STATE_TRUE : Constants.VISITOR_STATE_FALSE);
        info.setChannelId(channelId);
        info.setAppId(0);
        info.setUserId(0);
        info.setToken("");
        info.setDesc("");
        // Saved for onLoadingFragmentDissmiss, which reports it to the SDK because
        // CODE_LOGIN_FAILED is neither of the two codes it treats as expired.
        mCode = MiGameCode.CODE_LOGIN_FAILED;
        mInfo = info;
        if (loginFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(loginFragment);
            transaction.commitAllowingStateLoss();
        }
        // Shown so that dismissLoading has a fragment to update; if one is already active,
        // showLoading only shows a toast and dismissLoading works on the existing fragment.
        showLoading(ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_login_loading"));
        dismissLoading(channelId, desc);
    }

    @Override
    public void onLoadingFragmentTouched() {
        if (isOnLoadingTouched) {
            Toast.makeText(mContext, "loading has been touched,please wait", Toast.LENGTH_SHORT).show();
            return;
        }
        isOnLoadingTouched = true;
        // switchAccount is still refused while isOnLoginCalled is true, and in that case
        // isOnLoadingTouched stays set until the loading fragment is dismissed.
        switchAccount();
    }

    @Override
    public void onLoadingFragmentDissmiss() {
        isOnLoading = false;
        isOnLoadingTouched = false;
        isOnLoginCalled = false;
        if (mCode != MiGameCode.CODE_TOKEN_OUT_OF_DATE && mCode != MiGameCode.CODE_LOGIN_FAIL) {
            // mInfo is null only if no outcome handler has run since the presenter was created.
            if (mInfo != null) {
                MiGameSdk.getInstance().onLoginCompletedResult(mCode, mInfo);
            }
        } else {
            if (isPersistent) {
                PreferencesUtils.putBoolean(mContext, "isLogin", false);
            }
            Toast.makeText(mContext, ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_login_token_expired"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fresh login request from a plugin result, with appid from the SDK params, a
     * timestamp and nonce from StampUtils, and channel-specific fields under extension; a
     * JSONException is only printed and neither listener method is called.
     */
    private void oauthLogin(final int channelId, MIUserResult result, final MIContact.OnOuthLoginResultListener listener) {
        long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        JSONObject object = new JSONObject();
        try {
            object.put("appid", appid);
            object.put("channelId", channelId);
            object.put("userName", "");
            object.put("timestamp", StampUtils.timestamp());
            object.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
            assembleChannelExtension(channelId, result, object);
            SignUtils.encStr(object);
            fetchLoginData(channelId, object, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键绑定账号入口：游客绑定渠道账号，或渠道用户查询并绑定其他渠道账号
     */
    public void autoBindUser() {

        // -1 means this class never saved a channel, which is treated as never having logged in.
        int sdkChannelId = PreferencesUtils.getInt(MiGameSdk.getInstance().getContext(), "channelId", -1);
        String visitorId = SharedPreferencesUtil.getInstance().getString("visitorId");
        String userId = SharedPreferencesUtil.getInstance().getString("userId");

        if (sdkChannelId == -1) {
            /**
             * 从未登陆
             */
            Toast.makeText(getContext(), "您好像还没登录", Toast.LENGTH_SHORT).show();
        } else if (sdkChannelId == Constants.USER_VISITOR_CALLBACK) {
            /**
             * 游客绑定渠道
             */
            List<String> channelCodes = MiGameSdk.getInstance().getLoginTypes();
            // Lists every configured login type except the visitor-callback one, all as unbound,
            // since a visitor account has no other linked accounts to query.
            List<AutoBindUserUIModel> models = new ArrayList<>();
            for (String channelCode :
                    channelCodes) {
                // Login types are stored as strings; a non-numeric entry throws
                // NumberFormatException here.
                int channelId = Integer.parseInt(channelCode);
                if (channelId == Constants.USER_VISITOR_CALLBACK) {
                    continue;
                }

                AutoBindUserUIModel model = new AutoBindUserUIModel(
                        channelId,
                        MiGameChannelUtils.getIcon(channelId),
                        getContext().getString(MiGameChannelUtils.getName(channelId)),
                        AutoBindUserUIModel.STATUS_NOT_BIND
                );
                models.add(model);
            }
            Intent intent = new Intent(getContext(), MiGameAutoBindUserActivity.class);
            // ArrayList implements Serializable, which is what makes this cast succeed.
            intent.putExtra("EXTRA_DATA", (Serializable) models);
            // The outcome returns to the current Activity under the request code
            // BIND_TOURIST_ACCOUNT.
            getContext().startActivityForResult(intent, Constants.RequestCode.BIND_TOURIST_ACCOUNT);
            Log.d("MiGameSDK", "Tourist bind start...");
        } else {
            /**
             * 通过userId查询已绑定渠道，并调出一键绑定用户的界面
             */
            queryUserBindData();
            Log.d("MiGameSDK", "AutoBindUser start...");
        }

    }

    /**
     * Binds a channel account to the current visitor. The plugin logs in with its own anonymous
     * presenter, so the main flow's guards and fragments are untouched; the result then goes
     * through the normal signed login request, and the SDK host decides whether the bind happens.
     */
    public void bindTouristUser(final AutoBindUserUIModel account) {
        userMap.get(account.getChannelId()).login(getContext(), new MIContact.ILoginPresenter() {
            @Override
            public void onLoginSuccess(int channelId, MIUserResult result) {
                oauthLogin(channelId, result, new MIContact.OnOuthLoginResultListener() {

                    @Override
                    public void onOuthLoginSuccess(int channelId, final JSONObject object) {
                        // Parse failures leave these defaults of 0, 0 and null, and the host is
                        // still called with them.
                        long appid = 0L;
                        long userId = 0L;
                        String token = null;
                        try {
                            appid = object.getLong("appid");
                            userId = object.getLong("userId");
                            token = object.getString("token");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MIUserInfo userInfo = new MIUserInfo();
                        userInfo.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
                        userInfo.setChannelId(channelId);
                        userInfo.setAppId(appid);
                        userInfo.setUserId(userId);
                        userInfo.setToken(token);
                        userInfo.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                                "migame_login_success"));
                        MiGameSdk.getInstance().onVisitorBindLoginCompleted(MiGameCode.CODE_VISITOR_BIND_LOGIN_SUCCESS, userInfo,
                                new MIContact.OnVisitorBindListener() {
                                    @Override
                                    public void onVisitorBindResult(boolean isBind, String bindId, String desc) {
                                        Log.d("MiGameSDK", "Visitor bind result callback result --> " + isBind + "userId --> " + bindId + "desc --> " + desc);
                                        if (isBind) {
                                            //刷新当前信息
                                            refreshCurrentUserInfo(object, channelId, true);
                                            Toast.makeText(getContext(), ResourcesUtils.getString(getContext(), "migame_bind_success"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), ResourcesUtils.getString(getContext(), "migame_has_bind_success"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onOuthLoginFailed(int channelId, int code, String desc) {
                        // The host is told about the failure with null info and a null listener,
                        // so no bind decision follows.
                        MiGameSdk.getInstance().onVisitorBindLoginCompleted(MiGameCode.CODE_VISITOR_BIND_LOGIN_OAUTH_ERROR, null, null);
                        Toast.makeText(getContext(), ResourceHelper.getString(getContext(), "migame_channel_account_login_fail"), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onLoginFailed(int channelId, String desc) {
                // A plugin failure during binding only shows a toast; nothing is reported to the
                // SDK.
                Toast.makeText(getContext(), ResourceHelper.getString(getContext(), "migame_login_bind_account_fail"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 一键绑定账号方法————渠道用户绑定其他渠道账号
     * 先进行渠道登录，再访问绑定接口
     */
    public void bindChannelUserUi(final AutoBindUserUIModel account) {
        //bindUser
        userMap.get(account.getChannelId()).login(getContext(), new MIContact.ILoginPresenter() {
            @Override
            public void onLoginSuccess(int channelId, MIUserResult result) {
                // Unlike bindTouristUser, this posts straight to the bind endpoint and replaces
                // the saved session on success without asking the host.
                oauthPlatforBind(channelId, result, new MIContact.OnOuthLoginResultListener() {
                    @Override
                    public void onOuthLoginSuccess(int channelId, JSONObject object) {
                        // Sets mCode without reporting it; a later onLoadingFragmentDissmiss
                        // reports it together with the mInfo written just below.
                        mCode = MiGameCode.CODE_LOGIN_SUCCESS;
                        refreshCurrentUserInfo(object, channelId, true);
                        Toast.makeText(getContext(), ResourceHelper.getString(getContext(), "migame_bind_success"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onOuthLoginFailed(int channelId, int code, String desc) {
                        // An account that is already bound gets the localized message; any other
                        // failure shows the server's desc as it is.
                        if (code == Constants.ServerCode.SDK_USER_HAS_BIND) {
                            Toast.makeText(getContext(), ResourceHelper.getString(getContext(), "migame_has_bind_success"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(int channelId, String desc) {
                Toast.makeText(getContext(), ResourceHelper.getString(getContext(), "migame_login_bind_account_fail"), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Same payload as oauthLogin plus the saved userId, posted to the platform bind URL instead of
     * the login URL.
     */
    private void oauthPlatforBind(final int channelId, MIUserResult result, final MIContact.OnOuthLoginResultListener listener) {
        long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        // An empty saved userId is sent as 0; a saved value that is not a number throws
        // NumberFormatException.
        long userId = (PreferencesUtils.getString(mContext, "userId").equals("")) ? 0 : Long.parseLong(PreferencesUtils.getString(mContext, "userId"));
        JSONObject object = new JSONObject();
        try {
            object.put("appid", appid);
            object.put("userId", userId);
            object.put("channelId", channelId);
            object.put("userName", "");
            object.put("timestamp", StampUtils.timestamp());
            object.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
            assembleChannelExtension(channelId, result, object);
            SignUtils.encStr(object);
            fetchBindData(channelId, object, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each channel id to fields of its plugin result under "extension". Ids not listed, such
     * as 100, send no extension; the visitor (0) sends its own account. Channel 4 sends only a uid taken from getCode, channel 10
     * an empty uid with the access token, and channel 13 also adds the name.
     */
    private void assembleChannelExtension(int channelId, MIUserResult result, JSONObject object) throws JSONException {
        JSONObject extension = new JSONObject();
        // Each case must read the matching result getter on MIUserResult; those getters are called
        // without null checks.
        switch (channelId) {
            case Constants.USER_VISITOR:
                extension.put("uid", result.getVisitorResult().getUserId());
                extension.put("session", result.getVisitorResult().getToken());
                object.put("extension", extension);
                break;
            case Constants.USER_GOOGLE:
                extension.put("uid", result.getGoogleResult().getId());
                extension.put("session", result.getGoogleResult().getToken());
                object.put("extension", extension);
                break;
            case Constants.USER_TENCENTQQ:
                extension.put("uid", result.getTencentResult().getOpenid());
                extension.put("session", result.getTencentResult().getAccess_token());
                object.put("extension", extension);
                break;
            case Constants.USER_WECHAT:
                // For USER_WECHAT, getCode is sent as uid and no session is added.
                extension.put("uid", result.getWechatResult().getCode());
                object.put("extension", extension);
                break;
            case Constants.USER_FACEBOOK:
                extension.put("uid", result.getFacebookResult().getUserId());
                extension.put("session", result.getFacebookResult().getToken());
                object.put("extension", extension);
                break;
            case Constants.USER_LATIN:
                extension.put("uid", result.getLatinGameBoxResult().getUserId());
                object.put("extension", extension);
                break;
            case Constants.USER_XIAOMI:
                extension.put("uid", "");
                extension.put("session", result.getPassportResult().getAccessToken());
                object.put("extension", extension);
                break;
            case Constants.USER_PLATFORM:
                extension.put("uid", result.getPlatformResult().getUid());
                extension.put("session", result.getPlatformResult().getsToken());
                extension.put("name", result.getPlatformResult().getName());
                object.put("extension", extension);
                break;
        }
    }

    /**
     * Relays both outcomes of the login post with the channel id captured by the caller; on
     * success the HTTP code and desc are dropped and only the reply object is passed on.
     */
    private void fetchLoginData(final int channelId, JSONObject object, final MIContact.OnOuthLoginResultListener listener) {
        HttpSender.sendSynPost(UrlPath.getInstance().login(), object, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject object, String desc) {
                listener.onOuthLoginSuccess(channelId, object);
            }

            @Override
            public void onFailed(int code, String desc) {
                listener.onOuthLoginFailed(channelId, code, desc);
            }
        });
    }

    /**
     * Same relay as fetchLoginData, but aimed at the platformAccountBind URL.
     */
    private void fetchBindData(final int channelId, JSONObject object, final MIContact.OnOuthLoginResultListener listener) {
        HttpSender.sendSynPost(UrlPath.getInstance().platformAccountBind(),
                object,
                new HttpListener() {
                    @Override
                    public void onSuccess(int code, JSONObject object, String desc) {
                        listener.onOuthLoginSuccess(channelId, object);
                    }

                    @Override
                    public void onFailed(int code, String desc) {
                        listener.onOuthLoginFailed(channelId, code, desc);
                    }
                });
    }

    /**
     * Saves the server account and marks success, then hands off to the loading fragment or
     * straight to onLoadingFragmentDissmiss; refreshCurrentUserInfo must run first because
     * dismissLoading reads the new mInfo's description.
     */
    private void onLoginFinished(JSONObject object, int channelId) {
        refreshCurrentUserInfo(object, channelId, true);
        mCode = MiGameCode.CODE_LOGIN_SUCCESS;
        if (mShowDialog) {
            dismissLoading(channelId, mInfo.getDesc());
        } else {
            onLoadingFragmentDissmiss();
        }
    }

    /**
     * Starts from a plain login failure carrying the server desc, then narrows mCode for the two
     * server codes that should clear the saved login.
     */
    private void onLoginFailed(int code, String desc, int channelId) {
        MIUserInfo info = new MIUserInfo();
        info.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
        info.setChannelId(channelId);
        info.setAppId(0);
        info.setUserId(0);
        info.setToken("");
        info.setDesc(desc);
        mCode = MiGameCode.CODE_LOGIN_FAILED;
        mInfo = info;
        // 2003 and 2004 keep their own mCode so the dismiss callback clears the saved login
        // instead of reporting. With no loading fragment shown it is invoked directly.
        if (Constants.ServerCode.TOKEN_OUT_OF_DATE == code) {
            mCode = MiGameCode.CODE_TOKEN_OUT_OF_DATE;
            if (mShowDialog) {
                dismissLoading(channelId,
                        ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                                "migame_login_token_expired"));
            } else {
                onLoadingFragmentDissmiss();
            }
            return;
        } else if (Constants.ServerCode.LOGIN_FAILED == code) {
            mCode = MiGameCode.CODE_LOGIN_FAIL;
            if (mShowDialog) {
                dismissLoading(channelId,
                        ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                                "migame_login_failed"));
            } else {
                onLoadingFragmentDissmiss();
            }
            return;
        }

        // Any other code reports CODE_LOGIN_FAILED with the server desc in mInfo, while the
        // loading screen shows the generic failure text.
        if (mShowDialog) {
            dismissLoading(channelId,
                    ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),
                            "migame_login_failed"));
        } else {
            onLoadingFragmentDissmiss();
        }
    }


    /**
     * Builds mInfo from the server reply and, when persistence is on, overwrites the saved
     * channel, token and userId and clears visitorId. A missing field stops parsing at that point:
     * if appid parses but userId is absent, userId stays 0 and token stays null.
     */
    private void refreshCurrentUserInfo(JSONObject object, int channelId, boolean isLogin) {
        long appid = 0, userId = 0;
        String token = null;
        try {
            appid = object.getLong("appid");
            userId = object.getLong("userId");
            token = object.getString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MIUserInfo info = new MIUserInfo();
        info.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
        info.setChannelId(channelId);
        info.setAppId(appid);
        info.setUserId(userId);
        info.setToken(token);
        info.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_success"));
        mInfo = info;
        if (isPersistent) {
            PreferencesUtils.putInt(mContext, "channelId", channelId);
            PreferencesUtils.putString(mContext, "token", token);
            PreferencesUtils.putString(mContext, "userId", "" + userId);
            PreferencesUtils.putString(mContext, "visitorId", "");
            // Every caller shown passes true, so a completed server login always marks the session
            // as logged in.
            PreferencesUtils.putBoolean(mContext, "isLogin", isLogin);
        }
    }

    /**
     * Allows one loading fragment at a time: a second call only shows a toast and returns, leaving
     * loadingFragment pointing at the first fragment.
     */
    private void showLoading(String desc) {
        if (isOnLoading) {
            Toast.makeText(mContext, "loading is processing,please wait for completed", Toast.LENGTH_SHORT).show();
            return;
        }
        isOnLoading = true;
        loadingFragment = new LoadingFragment();
        loadingFragment.setCanTouchAble(loadingFragmentClickAble);
        // Not cancelable, so a back press does not close it; it is removed by the delayed
        // transactions in dismissLoading.
        loadingFragment.setCancelable(false);
        loadingFragment.setLoadingFragment(this);
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        transaction.add(loadingFragment, "mi_loading");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Asks the server which channels the saved account has bound, then opens the bind screen with
     * those marked bound and the remaining configured types marked unbound; a JSON error in the
     * reply is printed and no screen opens.
     */
    private void queryUserBindData() {
        long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        long userId = (PreferencesUtils.getString(getContext(), "userId").equals("")) ? 0 :
                Long.parseLong(PreferencesUtils.getString(getContext(), "userId"));
        String token = PreferencesUtils.getString(getContext(), "token");
        // The saved channel is left out of both lists, so the user is not offered the account they
        // are already signed in with.
        final int channelId = PreferencesUtils.getInt(MiGameSdk.getInstance().getContext(), "channelId", -1);
        String visitorId = SharedPreferencesUtil.getInstance().getString("visitorId");

        JSONObject object = new JSONObject();
        try {
            object.put("appid", appid);
            object.put("userId", userId);
            object.put("token", token);
            // Only appid, userId and token are sent here, with no timestamp or nonce, unlike the
            // login and bind requests.
            SignUtils.encStr(object);
            HttpSender.sendSynPost(UrlPath.getInstance().queryAccountBind(),
                    object, new HttpListener() {
                        @Override
                        public void onSuccess(int code, JSONObject object, String desc) {
                            List<String> channelCodes = MiGameSdk.getInstance().getLoginTypes();
                            List<AutoBindUserUIModel> models = new ArrayList<>();
                            JSONArray accountArray;
                            try {
                                accountArray = object.getJSONArray("bindlist");
                                for (int i = 0; i < accountArray.length(); i++) {
                                    JSONObject jsonObject = accountArray.getJSONObject(i);
                                    int bindedChannelId = jsonObject.getInt("channelId");

                                    if (bindedChannelId == channelId) {
                                        continue;
                                    }

                                    // Bound channels that are not configured as login types in
                                    // this app are left out.
                                    if (!channelCodes.contains(bindedChannelId + "")) {
                                        continue;
                                    }

                                    String bindedUserName = jsonObject.getString("username");
                                    AutoBindUserUIModel model = new AutoBindUserUIModel(
                                            bindedChannelId,
                                            MiGameChannelUtils.getIcon(bindedChannelId),
                                            getContext().getString(MiGameChannelUtils.getName(bindedChannelId)),
                                            AutoBindUserUIModel.STATUS_HAS_BIND,
                                            bindedUserName
                                    );
                                    models.add(model);
                                    // Removing the entry from channelCodes keeps a bound channel
                                    // out of the unbound pass below.
                                    channelCodes.remove(bindedChannelId + "");
                                }
                                // Example: types [a, b, c], saved channel a, and a bindlist
                                // holding only b give b as bound with its username and c as
                                // unbound.
                                for (String channelCode : channelCodes) {
                                    int restChannelId = Integer.parseInt(channelCode);
                                    // The visitor-callback type is never offered for binding, and
                                    // the saved channel is skipped again here in case it was
                                    // missing from the bindlist.
                                    if (restChannelId == Constants.USER_VISITOR_CALLBACK || restChannelId == channelId) {
                                        continue;
                                    }

                                    AutoBindUserUIModel model = new AutoBindUserUIModel(
                                            restChannelId,
                                            MiGameChannelUtils.getIcon(restChannelId),
                                            getContext().getString(MiGameChannelUtils.getName(restChannelId)),
                                            AutoBindUserUIModel.STATUS_NOT_BIND
                                    );
                                    models.add(model);
                                }

                                Intent intent = new Intent(getContext(), MiGameAutoBindUserActivity.class);
                                intent.putExtra("EXTRA_DATA", (Serializable) models);
                                // The outcome returns to the current Activity under
                                // BIND_CHANNEL_ACCOUNT, apart from the tourist bind code.
                                getContext().startActivityForResult(intent, Constants.RequestCode.BIND_CHANNEL_ACCOUNT);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(int code, String desc) {
                            Toast.makeText(MiGameSdk.getInstance().getContext(), "please login tourist throw Login Pannel", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the end of a login on the loading fragment: after 750 ms it shows desc and the
     * channel's icon, and 750 ms later it removes the fragment, 1500 ms in all. Only the eight
     * listed channel ids schedule this, and nothing happens when loadingFragment is null.
     */
    private void dismissLoading(int channelId, final String desc) {
        if (loadingFragment != null) {
            switch (channelId) {
                case Constants.USER_VISITOR:
                    // Handler() binds to the calling thread's Looper, so dismissLoading must be
                    // called on a thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // loadingFragment is read when the runnable fires, not when it was
                            // posted, so a fragment created by a later showLoading would be the
                            // one updated.
                            loadingFragment.refreshLoadingText(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "image_progress_icon"),
                                    ResourcesUtils.getDrawableId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "migame_login_visitor"
                                    ));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Removal uses mContext's FragmentManager, the same one
                                    // showLoading added the fragment to.
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 1500 / 2);
                        }
                    }, 1500 / 2);
                    break;
                case Constants.USER_GOOGLE:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "image_progress_icon"),
                                    ResourcesUtils.getDrawableId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "migame_login_google"
                                    ));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 1500 / 2);
                        }
                    }, 1500 / 2);
                    break;
                case Constants.USER_WECHAT:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "image_progress_icon"),
                                    ResourcesUtils.getDrawableId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "migame_login_weixin"
                                    ));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 1500 / 2);
                        }
                    }, 1500 / 2);
                    break;
                case Constants.USER_TENCENTQQ:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "image_progress_icon"),
                                    ResourcesUtils.getDrawableId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "migame_login_qq"
                                    ));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 1500 / 2);
                        }
                    }, 1500 / 2);

                    break;
                case Constants.USER_FACEBOOK:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "image_progress_icon"),
                                    ResourcesUtils.getDrawableId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "migame_login_facebook"
                                    ));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 1500 / 2);
                        }
                    }, 1500 / 2);

                    break;
                case Constants.USER_XIAOMI:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "image_progress_icon"),
                                    ResourcesUtils.getDrawableId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "migame_login_xiaomi"
                                    ));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 1500 / 2);
                        }
                    }, 1500 / 2);

                    break;
                case Constants.USER_LATIN:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "text_progress_desc"), desc);
                            // USER_LATIN reuses the visitor icon, not one of its own.
                            loadingFragment.refreshLoadingAvatar(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "image_progress_icon"),
                                    ResourcesUtils.getDrawableId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "migame_login_visitor"
                                    ));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 1500 / 2);
                        }
                    }, 1500 / 2);

                    break;
                case Constants.USER_PLATFORM:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "text_progress_desc"), desc);
                            // USER_PLATFORM is the only case that uses the platform icon, matching
                            // the extra name field assembleChannelExtension sends for it.
                            loadingFragment.refreshLoadingAvatar(
                                    ResourcesUtils.getViewId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "image_progress_icon"),
                                    ResourcesUtils.getDrawableId(
                                            MiGameSdk.getInstance().getApplication(),
                                            "migame_login_platform"
                                    ));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 1500 / 2);
                        }
                    }, 1500 / 2);

                    break;
            }
        }
    }

}
