// Stand-in for the ad network SDK's manager: the ad service is not rebuilt here.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.util.Log;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void exit(Context context) {
        Log.i("MobAdManager", "exit");
    }
}
