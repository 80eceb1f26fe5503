// Stand-in for the TalkingData game analytics account API (com.tendcloud.tenddata): no analytics backend here; calls are logged.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    public static void setAccount(String accountId) {
        Log.i("TalkingData", "setAccount " + accountId);
    }
}
