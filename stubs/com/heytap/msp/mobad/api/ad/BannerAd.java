// Stand-in for the ad network SDK's banner: the ad service is not rebuilt here. Its view is a plain
// strip with the word for an ad on it.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final String posId;
    private final TextView adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = new TextView(activity);
        adView.setText("广告");
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.BLACK);
        adView.setBackgroundColor(0xFFFFD54F);
        adView.setPadding(0, 24, 0, 24);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        Log.i("BannerAd", "loadAd " + posId);
        listener.onAdReady();
        listener.onAdShow();
    }

    public void destroyAd() {
        Log.i("BannerAd", "destroyAd " + posId);
        listener = null;
    }
}
