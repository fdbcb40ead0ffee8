package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's ad loader (the ad service is not rebuilt here): a reward video load
 * hands back a new ad through onRewardVideoAdLoad, then reports it cached.
 */
public final class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
        listener.onRewardVideoCached();
    }
}
