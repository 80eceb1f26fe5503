/*
 * Game-facing singleton. init must come first: it registers one IXMGameSDKListener that turns
 * channel events into initListener calls, then starts PeldaDexSDK. A channel login never reaches
 * the game directly. OSDK.login leads to PeldaDexSDK.onLoginResult, then verifyAccount posts sid
 * and token to the server, and onLoginCompleted reports the server's UToken. Tourist login and
 * tourist binding reuse the same token request through requestToken.
 */
package com.peldadex.sdk.platform;

import android.app.Activity;
import android.os.AsyncTask;

import com.peldadex.sdk.OSDK;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.base.IXMGameSDKListener;
import com.peldadex.sdk.constants.UrlConstants;
import com.peldadex.sdk.distributor.login.listener.CanTouristLoginListener;
import com.peldadex.sdk.distributor.login.task.TouristLoginTask;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;
import com.peldadex.sdk.verify.UToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the game calls. Results of the channel arrive through PeldaDexSDK and are turned into
 * PeldaDexInitListener calls; channel logins are checked by the aggregator server, which makes the
 * game's UToken.
 */
public class PeldaDexPlatform {
    private static PeldaDexPlatform instance;
    /**
     * Read by every callback below; each init replaces it, but earlier registered listeners stay
     * and also read this field, so a second init delivers each event twice to the newest listener.
     */
    private PeldaDexInitListener initListener;

    public static PeldaDexPlatform getInstance() {
        if (instance == null) {
            instance = new PeldaDexPlatform();
        }
        return instance;
    }

    public void init(Activity activity, PeldaDexInitListener listener) {
        initListener = listener;
        // Registered before PeldaDexSDK.init so any result reported while the channel starts
        // already has a listener.
        PeldaDexSDK.getInstance().addSDKListener(new IXMGameSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                // For example, code 10 goes to onPayResult(10, msg), 1012 goes to
                // onUnsubscribeResult, and an unlisted code such as 7 goes to onResult.
                switch (code) {
                    case 1:
                    case 2:
                        initListener.onInitResult(code, msg);
                        break;
                    case 5:
                        // A channel login failure reaches the game as code 5 with no token, the
                        // same code onLoginCompleted uses for a failed server check.
                        initListener.onLoginResult(code, null);
                        break;
                    case 10:
                    case 11:
                    case 33:
                    case 34:
                        initListener.onPayResult(code, msg);
                        break;
                    case 1010:
                    case 1011:
                    case 1014:
                        initListener.onSubscribeResult(code, msg);
                        break;
                    case 1012:
                    case 1013:
                        initListener.onUnsubscribeResult(code, msg);
                        break;
                    default:
                        initListener.onResult(code, msg);
                        break;
                }
            }

            @Override
            public void onLoginResult(String result) {
                // The channel's raw account message goes to the server check; the game hears about
                // the login only after the server's answer.
                verifyAccount(result);
            }

            // Left empty: onLoginCompleted raises this and then notifies initListener itself, so
            // forwarding here would report the login a second time.
            @Override
            public void onAuthResult(UToken token) {
            }

            @Override
            public void onLogout(int type, String msg) {
                initListener.onLogout(type, msg);
            }

            // Left empty for the same reason: bindTouristLogin notifies initListener directly
            // after raising this.
            @Override
            public void onTouristBindCompleted(UToken token) {
            }

            @Override
            public void onSwitchAccount() {
            }

            @Override
            public void onSwitchAccount(String result) {
            }

            @Override
            public void onFirstTouristLogin() {
                initListener.onFirstTouristLogin();
            }

            @Override
            public void onCustomInitResult(String retStr) {
                initListener.onCustomInitResult(retStr);
            }

            @Override
            public void onPrivacyCallback(int code, String msg) {
                initListener.onPrivacyResult(code, msg);
            }

            @Override
            public void onSinglePayResult(int code, PeldaDexOrder order) {
                initListener.onSinglePayResult(code, order);
            }

            @Override
            public void onRechargeCallback(int code, PeldaDexOrder orderInfo) {
                initListener.onRechargeResult(code, orderInfo);
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {
                initListener.onProductQueryResult(list);
            }

            @Override
            public void onFetchProductCallback(int code, Map<String, PeldaDexProduct> infos) {
                initListener.onFetchProductsResult(code, infos);
            }
        });
        PeldaDexSDK.getInstance().init(activity);
    }

    public void login(Activity activity) {
        // Returns at once; the outcome arrives later through the listener's onLoginResult.
        OSDK.getInstance().login();
    }

    public void pay(Activity activity, PayParams params) {
        // getPayPlugin is null until PeldaDexSDK.init has run, which init above triggers.
        PeldaDexSDK.getInstance().getPayPlugin().pay(params);
    }

    public void submitExtraData(UserExtraData data) {
        // Only logs the data through toString; nothing is sent anywhere.
        Log.d("PeldaDexSDK", "submitExtraData: " + data);
    }

    /**
     * Asks the aggregator server whether tourists may log in.
     */
    public void canTouristLogin(Activity activity, final CanTouristLoginListener listener) {
        final Map<String, String> params = new HashMap<>();
        // Filled on the caller's thread before the background task reads it.
        PeldaDexHttpUtils.addBaseParam(params);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    JSONObject response = new JSONObject(PeldaDexHttpUtils.httpGet(UrlConstants.getCanTouristLoginUrl(), params, true));
                    // True only when state is 1 and data.canTouristLogin is true; {"state":0}
                    // gives false, and a missing key or bad JSON throws and is also answered
                    // false.
                    return response.getInt("state") == 1 && response.getJSONObject("data").getBoolean("canTouristLogin");
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean canTouristLogin) {
                // AsyncTask runs this on the main thread, so the listener can touch the UI.
                listener.onTouristResult(canTouristLogin);
            }
        }.execute();
    }

    public void touristLogin(Activity activity) {
        // A tourist token goes through onLoginCompleted exactly like a verified channel login, so
        // the game gets code 4 or 5 either way.
        new TouristLoginTask(new TouristLoginTask.OnLoginFinishedListener() {
            @Override
            public void onResult(UToken token) {
                onLoginCompleted(token);
            }
        }).execute();
    }

    /**
     * A visitor bound a channel account: the channel account is bound to the tourist sdkUserId on
     * the aggregator server.
     */
    public void bindTouristLogin(Activity activity, final String sdkUserId) {
        OSDK.getInstance().acquireAccountMessage(new IAcquireAccountListener() {
            @Override
            public void onAcquireAccountResult(String result) {
                // On an unreadable account message this map is empty, and the bind request still
                // goes out with only userID and the base params.
                Map<String, String> params = accountParams(result);
                params.put("userID", sdkUserId);
                requestToken(UrlConstants.getTouristBindUrl(), params, new TouristLoginTask.OnLoginFinishedListener() {
                    @Override
                    public void onResult(UToken token) {
                        PeldaDexSDK.getInstance().onTouristBindCompleted(token);
                        // Reports 1 or 0, unlike the 4 or 5 codes of a login.
                        initListener.onTouristBindResult(token.isSuc() ? 1 : 0, token);
                    }
                });
            }
        });
    }

    // The channel's {"sid","token"} is checked by the aggregator server, which answers the UToken.
    private void verifyAccount(String result) {
        requestToken(UrlConstants.getVerifyAccountUrl(), accountParams(result), new TouristLoginTask.OnLoginFinishedListener() {
            @Override
            public void onResult(UToken token) {
                onLoginCompleted(token);
            }
        });
    }

    private void onLoginCompleted(UToken token) {
        PeldaDexSDK.getInstance().onAuthResult(token);
        // 4 on success, 5 on failure.
        initListener.onLoginResult(token.isSuc() ? 4 : 5, token);
    }

    /**
     * A missing sid or token becomes "" through optString; a message that isn't JSON is logged and
     * gives an empty map.
     */
    private static Map<String, String> accountParams(String result) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject account = new JSONObject(result);
            params.put("sid", account.optString("sid"));
            params.put("token", account.optString("token"));
        } catch (Exception e) {
            Log.e("PeldaDexSDK", "bad account message " + result);
        }
        return params;
    }

    // The aggregator server answers every token request as it answers a tourist login.
    private static void requestToken(final String url, final Map<String, String> params,
                                     TouristLoginTask.OnLoginFinishedListener listener) {
        // Adds the base params into the caller's map, before the task copies nothing and reads the
        // map later.
        PeldaDexHttpUtils.addBaseParam(params);
        // Keeps TouristLoginTask's handling of the response and changes only where the request is
        // sent.
        new TouristLoginTask(listener) {
            @Override
            protected String doInBackground(String... unused) {
                return PeldaDexHttpUtils.httpGet(url, params, true);
            }
        }.execute();
    }
}
