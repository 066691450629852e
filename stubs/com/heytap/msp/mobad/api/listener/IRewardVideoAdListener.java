// Stand-in for the ad network SDK's rewarded video listener: the ad service is not rebuilt here.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdClick(long timestamp);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayClose(long timestamp);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... args);
}
