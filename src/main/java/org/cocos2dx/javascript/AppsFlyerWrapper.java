/*
 * Singleton that starts AppsFlyerLib attribution tracking and reports purchases to it. setupSDK
 * takes its application and context from WDNativePlatform's singleton, not from its argument, and
 * stores them. trackPurchse later sends events with that stored context, so it relies on setupSDK
 * having run first; initSDK reaches it too. The conversion and attribution callbacks only write to
 * the log.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerWrapper {
    private static  AppsFlyerWrapper instance;
    private AppsFlyerWrapper(){}

    private Application _application;

    private Context _context;

    /**
     * Creates the one instance on the first call and returns that same object on every later call.
     */
    public static AppsFlyerWrapper getInstance(){
        if(instance == null){
            instance = new AppsFlyerWrapper();
        }
        return instance;
    }
    public void initSDK(Context context){
        setupSDK(null);
    }
    public void setupSDK(Application application){

        // Both values are read from WDNativePlatform. A null in either one ends setup before the
        // library is touched, and the fields stay as read.
        _application = WDNativePlatform.getInstance().application;
        _context = WDNativePlatform.getInstance().context;

        if(_application == null || _context == null){
            return;
        }

        String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {

                Log.d(WDKey.TAG, "onInstallConversionDataLoaded: AppsFlyerWrapper");

            }

            @Override
            public void onInstallConversionFailure(String s) {
                Log.d(WDKey.TAG, "onInstallConversionFailure: AppsFlyerWrapper");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.d(WDKey.TAG, "onAppOpenAttribution: AppsFlyerWrapper");
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.d(WDKey.TAG, "onAttributionFailure: AppsFlyerWrapper");
            }
        };
        Log.d(WDKey.TAG, "initSDK: AppsFlyerWrapper");
        // Library debug logging is on only when WDKey.isSandBox is true. Settings are applied
        // before init, and tracking starts after init with the stored application.
        AppsFlyerLib.getInstance().setDebugLog(WDKey.isSandBox);
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
        AppsFlyerLib.getInstance().init(AF_DEV_KEY,conversionDataListener,_context);
        AppsFlyerLib.getInstance().startTracking(_application);
    }

    public void onResume(){

    }

    public void onPause(){

    }

    /**
     * Parses the JSON with WDKey.jsonToMap and renames keys for an af_purchase event. For example,
     * {"price":6,"type":"gem","id":"p1","currency":"CNY"} becomes af_revenue 6, af_content_type
     * gem, af_content_id p1 and af_currency CNY. A null map sends nothing, and a missing key is
     * put in as a null value.
     */
    public void trackPurchse(String parameters){
        Log.d(WDKey.TAG, "trackPurchse: " + parameters);
        Map map = WDKey.jsonToMap(parameters);
        if(map != null){
            Map eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", map.get("price")); // 收益
            eventValue.put("af_content_type", map.get("type")); // 购买产品类型
            eventValue.put("af_content_id", map.get("id")); // 购买产品id
            eventValue.put("af_currency", map.get("currency")); // 货币
            Log.d(WDKey.TAG, "trackPurchse: begin event");
            AppsFlyerLib.getInstance().trackEvent(_context,"af_purchase",eventValue);
        }
    }

    public void customEvent(String messge){

    }
}
