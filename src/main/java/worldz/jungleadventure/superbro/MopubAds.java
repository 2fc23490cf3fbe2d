/*
 * Loads and shows MoPub interstitial and rewarded-video ads for the wrapping Ads object. The
 * constructor starts the SDK, whose init callback queues the first load of both kinds, and
 * registers listeners that track per-kind readiness in loaded. Every load goes through cacheAd,
 * which posts it on a Handler after a per-kind delay. That delay grows by one second on each
 * failure, and a new load is queued after each close. showAd clears the ready flag before showing,
 * and completed videos are passed to the callback and to Ads for capping.
 */
package worldz.jungleadventure.superbro;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

class MopubAds {

    /**
     * Ad kinds used as indexes into loaded and delayCacheTime.
     */
    private static final int REWARD = 1;
    private static final boolean ENABLE = true;
    private static final boolean DEBUG = false;
    private static final int SPLASH = 0;
    private String interstitialUnit;
    private String rewardUnit;
    private MoPubInterstitial interstitial;
    private Callback callback;
    private boolean isRewardable;
    private boolean[] loaded = new boolean[]{false, false};
    /**
     * Load delay in milliseconds per kind; each failure adds 1000, so retries wait 2 s, 3 s, 4 s
     * and so on, and nothing shown here lowers it again.
     */
    private long[] delayCacheTime = new long[]{1000, 1000};
    private MediationSettings mediationSettings;
    private Handler handler;
    private Ads.RewardListener adsListener;

    MopubAds(final Ads ads, final Context context) {
        mediationSettings = new MediationSettings() {
            @Override
            public boolean equals(@Nullable Object other) {
                return super.equals(other);
            }
        };

        // The Handler is tied to the looper of the thread that builds this object, and the delayed
        // loads run there.
        handler = new Handler();

        interstitialUnit = context.getResources().getString(R.string.MopubInterstitial);
        rewardUnit = context.getResources().getString(R.string.MopubReward);

        MoPub.initializeSdk(context, getConfig(context), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                log("SDK successfully initialize, eligible to request ads");
                cacheAd(SPLASH);
                cacheAd(REWARD);
            }
        });

        // The context must be an Activity, or this cast throws.
        interstitial = new MoPubInterstitial((Activity) context, interstitialUnit);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                log("interstitial loaded");
                loaded[SPLASH] = true;
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                log("interstitial failed " + errorCode);
                delayCacheTime[SPLASH] += 1000;
                cacheAd(SPLASH);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                cacheAd(SPLASH);
                // Reports the shown interstitial to Ads so it can space out later ones.
                ads.setCapping(SPLASH);
            }
        });


        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                log("reward video loaded");
                loaded[REWARD] = true;
                // A listener set by watchReward is told as soon as a video becomes available.
                if (adsListener != null) {
                    ads.rewardCache(adsListener);
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                log("onRewardedVideoLoadFailure " + errorCode);
                delayCacheTime[REWARD] += 1000;
                cacheAd(REWARD);
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                cacheAd(REWARD);
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitId, @NonNull MoPubReward rewardInfo) {
                isRewardable = true;

                // The callback is optional; capping is reported in any case.
                if (callback != null)
                    callback.onRewarded(true);
                ads.setCapping(REWARD);
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
            }
        });
    }

    void showAd(int type) {

        // The flag is cleared before showing, so hasAd returns false until a new load succeeds.
        loaded[type] = false;

        if (type == SPLASH) {
            interstitial.show();
        } else if (type == REWARD) {
            isRewardable = false;
            MoPubRewardedVideos.showRewardedVideo(rewardUnit);
        }
    }

    boolean hasAd(int type) {
        return loaded[type];
    }

    private void cacheAd(final int type) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == SPLASH) {
                    interstitial.load();
                } else if (type == REWARD) {
                    MoPubRewardedVideos.loadRewardedVideo(rewardUnit, mediationSettings);
                }

            }
        }, delayCacheTime[type]);

    }

    private SdkConfiguration getConfig(Context context) {
        // The SDK is configured with the interstitial unit id.
        return new SdkConfiguration.Builder(context.getResources().getString(R.string.MopubInterstitial))
                .withLogLevel(MoPubLog.LogLevel.NONE)
                .build();
    }

    private void log(String s) {
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void watchReward(Ads.RewardListener adsListener) {
        this.adsListener = adsListener;
    }

    void onDestroy() {
        // Drops pending delayed loads so none run after teardown.
        handler.removeCallbacksAndMessages(null);
        MoPubRewardedVideos.setRewardedVideoListener(null);
        if (interstitial != null)
            interstitial.destroy();
    }

    public interface Callback {
        void onRewarded(boolean success);
    }
}
