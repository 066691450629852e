// Stand-in for the ad network SDK's rewarded video: the ad service is not rebuilt here. It serves only
// the video that a run hands it in servedVideoUrl, and plays it through at once.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    /** The video that the next loads answer with; null means no video, as with no network. */
    public static String servedVideoUrl;

    private final String posId;
    private final IRewardVideoAdListener listener;
    private String videoUrl;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        Log.i("RewardVideoAd", "loadAd " + posId + " fetchTimeout " + params.fetchTimeout);
        videoUrl = servedVideoUrl;
        if (videoUrl == null) {
            listener.onAdFailed("no network");
        } else {
            listener.onAdSuccess();
        }
    }

    public void showAd() {
        Log.i("RewardVideoAd", "play " + videoUrl);
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward();
        listener.onVideoPlayClose(System.currentTimeMillis());
    }

    public void destroyAd() {
        Log.i("RewardVideoAd", "destroyAd " + posId);
        videoUrl = null;
    }
}
