// Stand-in for the ad network SDK's native ad: the ad service is not rebuilt here. It serves only the
// ads that a run hands it in servedAds.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers each loadAd from a copy of servedAds taken at the moment of the call, so later changes
 * to the list do not reach a load already started. The answer is posted to the main looper, so it
 * always arrives after loadAd returns. An empty copy gives onAdFailed with code 10001, and
 * anything else gives onAdSuccess with the copy. Each AdData reports itself valid and holds
 * exactly one image file.
 */
public class NativeAd {
    /** The native ads that the next loads answer with; none means no fill. */
    public static List<INativeAdData> servedAds = new ArrayList<>();

    private final String posId;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("NativeAd", "loadAd " + posId);
        final List<INativeAdData> ads = new ArrayList<>(servedAds);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onAdFailed(new NativeAdError(10001, "no ad to serve"));
                } else {
                    listener.onAdSuccess(ads);
                }
            }
        });
    }

    public void destroyAd() {
        Log.i("NativeAd", "destroyAd " + posId);
    }

    /** A plain native ad: title, description, button text, one image and a logo. */
    public static class AdData implements INativeAdData {
        private final String title;
        private final String desc;
        private final String clickBnText;
        private final String imgUrl;
        private final String logoUrl;

        public AdData(String title, String desc, String clickBnText, String imgUrl, String logoUrl) {
            this.title = title;
            this.desc = desc;
            this.clickBnText = clickBnText;
            this.imgUrl = imgUrl;
            this.logoUrl = logoUrl;
        }

        @Override
        public boolean isAdValid() {
            return true;
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return Collections.singletonList(file(imgUrl));
        }

        @Override
        public INativeAdFile getLogoFile() {
            return file(logoUrl);
        }

        private static INativeAdFile file(final String url) {
            return new INativeAdFile() {
                @Override
                public String getUrl() {
                    return url;
                }
            };
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public String getClickBnText() {
            return clickBnText;
        }

        @Override
        public void onAdShow(View view) {
            Log.i("NativeAd", "impression " + title);
        }

        @Override
        public void onAdClick(View view) {
            Log.i("NativeAd", "click " + title);
        }
    }
}
