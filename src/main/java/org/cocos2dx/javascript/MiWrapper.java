/*
 * Singleton that connects the game to PeldaDexPlatform for login, guest login, role data and
 * payment, and hands results to WDNativePlatform. The listener registered in initSDK is the only
 * path by which login and payment outcomes return; it turns SDK codes into {"result": ...} maps
 * for loginFinish and payFinish. pay copies the order details into this object's public fields
 * before starting payment. onPayResult reads them back to send a GameReportHelper purchase event,
 * so those fields are state shared between the two.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.GameReportHelper;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.distributor.login.listener.CanTouristLoginListener;
import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.verify.UToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiWrapper {
    private static MiWrapper instance;

    private String TAG = WDKey.TAG;

    /**
     * pay sets this from the order and resets it to empty when building the request throws.
     * onPayResult reports a purchase only while its length is above zero.
     */
    public String gameOrderId = "";


    public String productName = "";

    /**
     * Stored as passed to pay. onPayResult divides it by 100 to get the amount it reports.
     */
    public Double price = 0.0;
    /**
     * currency, paymentType and num are reset by pay to these same defaults for every order and
     * read back by onPayResult for the purchase event.
     */
    public String currency = "CNY";
    public Double virtualCurrencyAmount = 0.0;

    public String paymentType = "miSDK";

    public String productId = "";

    public int num = 1;

    private MiWrapper(){

    }
    public static MiWrapper getInstance(){
        if(instance == null){
            instance = new MiWrapper();
        }
        return instance;
    }


    /**
     * The platform is initialized with WDNativePlatform's app rather than the context argument.
     * Results from login, touristLogin and pay all arrive through this one listener object.
     */
    public void initSDK(Context context){
        PeldaDexPlatform.getInstance().init(WDNativePlatform.getInstance().app, new PeldaDexInitListener() {
            @Override
            public void onLogout(int code, String msg) {

            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                Log.d(TAG, "onSwitchAccount: "+uToken);
            }

            @Override
            public void onPayResult(int result_code, String msg) {
                Log.d(TAG, "onPayResult: "+result_code+msg);
                Map localPayResult = new HashMap();
                Boolean isSucces = false;
                // Code 10 maps to success, 11 to fail and 33 to cancel, while 34 and any other
                // code map to unknown. Only 10 sets isSucces, which is then passed to the purchase
                // event.
                switch (result_code) {
                    case 10: // 支付成功
                        localPayResult.put("result", "success");
                        isSucces = true;
                        break;
                    case 11: // 支付失败
                        localPayResult.put("result", "fail");
                        break;
                    case 33: // 支付取消
                        localPayResult.put("result", "cancel");
                        break;
                    case 34:
                        localPayResult.put("result", "unknown");
                        break;
                    default:
                        localPayResult.put("result", "unknown");
                }

                // The game gets the outcome for every code, before any purchase report is sent.
                WDNativePlatform.getInstance().payFinish(localPayResult);

                // gameOrderId is not cleared here, so the stored order stays in place until the
                // next pay call replaces it.
                if(MiWrapper.getInstance().gameOrderId.length()>0) {
                    Log.d(TAG, "td chargesuccess:" + MiWrapper.getInstance().gameOrderId);

                    String contentName = MiWrapper.getInstance().productName;
                    String contentId = MiWrapper.getInstance().productId;
                    int contentNumber = MiWrapper.getInstance().num;
                    String paymentType = MiWrapper.getInstance().paymentType;
                    String currencyType =  MiWrapper.getInstance().currency;

                    // The price is divided by 100 and the cast drops the fraction. For example,
                    // 600.0 gives 6 and 1999.0 gives 19. Anything below 200, such as 50.0 giving
                    // 0, is raised to 1, so the reported amount is at least 1.
                    int currencyAmount = (int) (MiWrapper.getInstance().price/100);
                    currencyAmount = currencyAmount>1?currencyAmount:1;
                    Log.d(TAG, "tt purchas: content_name:"+contentName+" content_id:"+contentId+" num:"+contentNumber+" paymentType:"+paymentType+" currency:"+currencyType+" isSucces:"+isSucces+" currencyAmount:"+currencyAmount);
                    GameReportHelper.onEventPurchase("", contentName, contentId, contentNumber, paymentType, currencyType, isSucces, currencyAmount);


                }
            }

            @Override
            public void onLoginResult(int result_code, UToken uToken) {
                Log.d(TAG, "onLoginResult: "+result_code+uToken);
                Map localLoginResult = new HashMap();
                // Success needs a non-null token whose isSuc is true, and only then are uid and
                // token added. Every other case, including a null token, reports only result fail.
                if (uToken != null && uToken.isSuc()) {
                    localLoginResult.put("result", "success");
                    localLoginResult.put("uid", uToken.getUserID());
                    localLoginResult.put("token",uToken.getToken());
                }else{
                    localLoginResult.put("result", "fail");
                }
                WDNativePlatform.getInstance().loginFinish(localLoginResult);
            }

            @Override
            public void onInitResult(int result_code, String msg) {
                Log.d(TAG, "onInitResult: "+result_code+msg);
            }

            @Override
            public void onDestroy() {

                Log.d(TAG, "onDestroy: ");
            }

            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "onResult: "+code+msg);
            }

            @Override
            public void onSubscribeResult(int code, String msg) {

                Log.d(TAG, "onSubscribeResult: "+code+msg);
            }

            @Override
            public void onUnsubscribeResult(int code, String msg) {
                Log.d(TAG, "onUnsubscribeResult: "+code+msg);
            }

            @Override
            public void onFetchProductsResult(int code, Map<String, PeldaDexProduct> map) {


                Log.d(TAG, "onFetchProductsResult: "+code);
            }

            @Override
            public void onPrivacyResult(int code, String msg) {
                Log.d(TAG, "onPrivacyResult: "+code+msg);

            }

            @Override
            public void onSinglePayResult(int code, PeldaDexOrder peldaDexOrder) {
                Log.d(TAG, "onSinglePayResult: "+code);
            }

            @Override
            public void onCustomInitResult(String msg) {
                Log.d(TAG, "onCustomInitResult: "+msg);
            }

            @Override
            public void onFirstTouristLogin() {
                Log.d(TAG, "onFirstTouristLogin: ");
            }

            @Override
            public void onTouristBindResult(int code, UToken uToken) {

            }

            @Override
            public void onRechargeResult(int code, PeldaDexOrder peldaDexOrder) {

            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {
                Log.d(TAG, "onProductQueryResult: ");
            }
        });
    }

    public void login(){
        Log.d(TAG, "login: mi");
        // The SDK login is posted to the UI thread, and this method returns without waiting. The
        // outcome arrives later through onLoginResult.
        WDNativePlatform.getInstance().app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexPlatform.getInstance().login(WDNativePlatform.getInstance().app);
            }
        });
        Log.d(TAG, "login finish: mi");

    }

    public void loginGuest(){
        Log.d(TAG, "loginGuest: mi");
        // The check answers asynchronously. When tourist login is allowed, touristLogin's outcome
        // comes back through the initSDK listener.
        PeldaDexPlatform.getInstance().canTouristLogin(WDNativePlatform.getInstance().app, new CanTouristLoginListener() {
            @Override
            public void onTouristResult(boolean canTouristLogin) {
                Log.d(TAG, "onTouristResult: "+ canTouristLogin);
                // When tourist login is not allowed, the game is told the login failed.
                if (canTouristLogin) {
                    PeldaDexPlatform.getInstance().touristLogin(WDNativePlatform.getInstance().app);
                } else {
                    Map localLoginResult = new HashMap();
                    localLoginResult.put("result", "fail");
                    WDNativePlatform.getInstance().loginFinish(localLoginResult);
                }
            }
        });
    }

    /**
     * Only logs the id; no SDK call is made.
     */
    public void bindGuest(String userId){
        Log.d(TAG, "bindGuest: userId = "+userId);
    }


    /**
     * dataType, gold and serverId are parsed from their string forms, so a missing value or a
     * non-numeric one throws into the catch and nothing is submitted. userId, username, level and
     * servername are cast to String and must already be strings. createTime and levelUpTime may be
     * absent.
     */
    public void submitExtraData(String extraData){
        Log.d(TAG, "submitExtraData: mi"+extraData);
        try{
            Map map = WDKey.jsonToMap(extraData);
            int dataType = Integer.valueOf(map.get("dataType").toString());
            UserExtraData data = new UserExtraData();
            data.setDataType(dataType);
            data.setMoneyNum(Integer.valueOf(map.get("gold").toString()));
            data.setRoleID((String) map.get("userId"));
            data.setRoleName((String) map.get("username"));
            data.setRoleLevel((String) map.get("level"));
            data.setServerID(Integer.valueOf(map.get("serverId").toString()));
            data.setServerName((String) map.get("servername"));
            if(map.get("createTime") != null)
            {
                data.setRoleCreateTime(Integer.valueOf(map.get("createTime").toString()));
            }
            if(map.get("levelUpTime")!=null){
                data.setRoleLevelUpTime(Integer.valueOf(map.get("levelUpTime").toString()));
            }
            PeldaDexPlatform.getInstance().submitExtraData(data);
            Log.d(TAG, "submitExtraData: 3");
            // dataType 2 also sends a register event to GameReportHelper, after the data is
            // submitted.
            if (dataType == 2) {
                Log.d(TAG, "submitExtraData: update load register event");

                GameReportHelper.onEventRegister("wechat",true);
            }

        }catch (Exception e){
            Log.d(TAG, "submitExtraData: exception"+e.toString());
        }
    }

    /**
     * Builds PayParams from the JSON, fixing the buy count at 1 and the currency at CNY.
     * productName is used for both the name and the description, and price and roleLevel are
     * parsed from their string forms. The same order values are copied into the singleton fields
     * before PeldaDexPlatform.pay, so they are in place when onPayResult fires. Any exception
     * clears gameOrderId, so no purchase event is reported for that request.
     */
    public void pay(String pointParameters){
        Log.d(TAG, "pay: mi: "+pointParameters);
        try {
            Map map = WDKey.jsonToMap(pointParameters);
            // 创建支付参数
            PayParams params = new PayParams();
            params.setProductId((String) map.get("productId"));
            params.setPrice(Double.valueOf(map.get("price").toString()));
            params.setBuyNum(1);
            params.setServerId((String) map.get("serverID"));
            params.setServerName((String) map.get("serverName"));
            params.setRoleId((String) map.get("roleID"));
            params.setGameOrderId((String) map.get("gameOrderId"));
            params.setPayNotifyUrl((String) map.get("payNotifyUrl"));
            params.setExtension((String) map.get("extension"));
            params.setRoleLevel(Integer.valueOf(map.get("roleLevel").toString()));
            params.setCurrencyType("CNY");

            params.setProductDesc((String) map.get("productName"));
            params.setProductName((String) map.get("productName"));

            String gameOrderId = (String) map.get("gameOrderId");
            String productName = (String) map.get("productName");
            Double price = Double.valueOf(map.get("price").toString());
            Double currencyAmount = 0.0;
            String productId = (String) map.get("productId");
            getInstance().gameOrderId = gameOrderId;
            getInstance().productId = productId;
            getInstance().productName = productName;
            getInstance().price = price;
            getInstance().currency = "CNY";
            getInstance().virtualCurrencyAmount = currencyAmount;
            getInstance().paymentType = "miSDK";
            getInstance().num = 1;

            Log.d(TAG, "td charge request"+gameOrderId);

            PeldaDexPlatform.getInstance().pay(WDNativePlatform.getInstance().app, params);

        }
        catch (Exception e){
            getInstance().gameOrderId = "";
            Log.d(TAG, "pay: exception"+e.toString());
        }
    }

}
