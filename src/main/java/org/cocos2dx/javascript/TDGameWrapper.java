/*
 * Singleton around TalkingDataGA. initSDK starts it with the stored AppId and a fixed third
 * argument, setAccountId binds an account, and customEvent sends a named event. The charge methods
 * send nothing to it, and onChargeSuccess only writes to the log.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

public class TDGameWrapper {
    private static TDGameWrapper instance;
    private String TAG = WDKey.TAG;

    private String AppId = "YOUR_TALKINGDATA_APP_ID";

    private TDGameWrapper(){}

    public static TDGameWrapper getInstance(){
        if(instance == null){
            instance = new TDGameWrapper();
        }
        return instance;
    }

    public void initSDK(Context context){
        Log.d(WDKey.TAG, "initSDK: TDWrapper");
        TalkingDataGA.init(context, AppId, "xiaomi");
    }

    public void setAccountId(String uid) {
        Log.d(WDKey.TAG, "TDWrapper setAccountId: "+uid);
        TDGAAccount.setAccount(uid);
    }

    public void customEvent(String eventId) {
        Log.d(WDKey.TAG, "TDWrapper customEvent: "+eventId);
        TalkingDataGA.onEvent(eventId);
    }


    public void onChargeRequest(Map parameters) {

    }


    public void onChargeSuccess(Map parameters) {
        Log.d(TAG, "onChargeSuccess: ");
    }
}
