package com.tl.mods.mcpe.yanderemod;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Process-wide holder for one StartAppAd. The load flag is set only when a full-page ad arrives,
 * and both show paths check it before showing, so an ad is shown only after it has loaded.
 */
public class AdsUtilities {

    private boolean delay = true;
    private static AdsUtilities mAdsUtilities;
    private StartAppAd startAppAd;
    private Context context;
    private boolean load;

    public boolean isLoad() {
        Log.e("tr", "isLoad " + load);
        return load;
    }

    public void setLoad(boolean load) {
        Log.e("tr", "setLoad " + load);
        this.load = load;
    }

    /**
     * On failure the error is only logged and the flag stays false, so nothing shows until a later
     * load() succeeds; a show request that finds no ad starts that load.
     */
    private void load() {
        startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                setLoad(true);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.e("MainActivity", "Failed to load rewarded video with reason: " + ad.getErrorMessage());
            }
        });
    }

    private AdsUtilities(Context context) {
        this.context = context;
    }

    /**
     * Must run before showInterstitial or onBackPressed, which use startAppAd without a null
     * check.
     */
    public void init() {
        startAppAd = new StartAppAd(context);
        load();
    }

    public void onBackPressed() {
        startAppAd.onBackPressed();
    }

    /**
     * The first caller's context is kept for the life of the process; contexts passed later are
     * ignored.
     */
    public static AdsUtilities getInstance(Context context) {
        if (mAdsUtilities == null) {
            mAdsUtilities = new AdsUtilities(context);
        }
        return mAdsUtilities;
    }

    // Alternates between showing the ad right away and showing it after a delay
    public boolean showInterstitial() {
        if (!delay) {
            delay = true;
            // If no ad is ready, this call shows nothing and loads again, but the delay flag has
            // already flipped, so the next call still takes the delayed path.
            if (isLoad()) {
                setLoad(false);
                startAppAd.showAd();
                load();
            } else {
                load();
            }
        } else {
            delay = false;
            showInterstitialDelay();
        }
        return false;
    }

    public boolean showInterstitialDelay() {
        Log.e("tr", "show delay");
        // The Handler binds to the calling thread's Looper, so call this from the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoad()) {
                    setLoad(false);
                    startAppAd.showAd();
                    load();
                } else {
                    load();
                }
            }
        }, 1000);
        return false;
    }
}
