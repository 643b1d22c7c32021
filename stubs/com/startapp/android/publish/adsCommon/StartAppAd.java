// Stand-in for the StartApp ad SDK, which is not served: ad services are not rebuilt here.
// Every load is received at once, or fails at once while fill is off; showing an ad and the back
// press only log a line.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        FULLPAGE
    }

    public static boolean fill = true;

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        if (fill) {
            listener.onReceiveAd(this);
        } else {
            listener.onFailedToReceiveAd(this);
        }
    }

    public void showAd() {
        Log.i("StartAppAd", "Full-page ad shown");
    }

    public void onBackPressed() {
        Log.i("StartAppAd", "Back press reached the ad");
    }
}
