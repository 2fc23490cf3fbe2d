/*
 * Wraps Chartboost interstitials and rewarded videos at the single location "Default" for Ads.
 * Setup starts the SDK with ids from string resources and installs one delegate. Caching begins
 * only when the delegate hears didInitialize, and each failed cache retries after a delay that
 * grows by a second. hasAd asks the SDK each time instead of keeping a local flag. The reward
 * result reaches Ads through the Callback set before a show. Closes start capping in Ads, and a
 * cached rewarded video calls rewardCache once watchReward has registered a listener.
 */
package worldz.jungleadventure.superbro;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

class ChartBoostAds {

    /**
     * Set by Ads just before a rewarded video is shown and cleared once it reports, so each show
     * reports to one listener.
     */
    private Callback call;
    private Activity activity;
    private Handler handler;

    private Ads.RewardListener rewardListener;

    /**
     * Set when Chartboost reports a completed video.
     */
    private boolean isRewardable = false;

    /**
     * Wait in ms before each cache request, per type: 1000 plus 1000 for each failure so far, so
     * 3000 after two failures.
     */
    private long delayCacheTime[] = {1000, 1000};

    private static final boolean ENABLE = true;

    private static final int SPLASH = 0;

    private static final int REWARD = 1;

    ChartBoostAds(final Ads ads, AndroidLauncher activity) {
        this.activity = activity;
        handler = new Handler();

        if (ENABLE) {
            Chartboost.startWithAppId(activity,
                    activity.getResources().getString(R.string.CBID),
                    activity.getResources().getString(R.string.CBSIGN));
            Chartboost.onCreate(activity);
            // Every callback below comes through this one delegate. With ENABLE false none is
            // installed, and since caching starts in didInitialize, nothing is cached.
            Chartboost.setDelegate(new ChartboostDelegate() {
                @Override
                public void didCompleteRewardedVideo(String location, int reward) {
                    super.didCompleteRewardedVideo(location, reward);
                    isRewardable = true;
                }

                @Override
                public void didDismissRewardedVideo(String location) {
                    super.didDismissRewardedVideo(location);
                    // Dismiss, click and close each report isRewardable; the first of them to come
                    // tells the listener and clears it, so one video reports once. Only close
                    // resets isRewardable.
                    if (call != null) {
                        call.onRewarded(isRewardable);
                        call = null;
                    }
                }

                @Override
                public void didClickRewardedVideo(String location) {
                    super.didClickRewardedVideo(location);
                    if (call != null) {
                        call.onRewarded(isRewardable);
                        call = null;
                    }
                }

                @Override
                public void didInitialize() {
                    super.didInitialize();
                    log("Chartboost initialize");

                    // Caching waits for initialization. The first requests for both types go out
                    // 1000 ms later.
                    cacheAd(SPLASH);
                    cacheAd(REWARD);
                }

                @Override
                public void didCacheInterstitial(String location) {
                    super.didCacheInterstitial(location);
                    log("Chartboost didCacheInterstitial");
                }

                @Override
                public void didCacheRewardedVideo(String location) {
                    super.didCacheRewardedVideo(location);
                    log("Chartboost didCacheRewardedVideo");
                    // Acts only when a show-on-load request has registered a listener; Ads decides
                    // whether to show.
                    if (rewardListener != null) {
                        ads.rewardCache(rewardListener);
                    }
                }

                @Override
                public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                    super.didFailToLoadInterstitial(location, error);
                    // error is an enum, so name() gives its constant name for the log.
                    log("Chartboost didFailToLoadInterstitial : " + error.name());
                    // Each failure lengthens the next wait by a second.
                    delayCacheTime[SPLASH] += 1000;
                    cacheAd(SPLASH);
                }

                @Override
                public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                    super.didFailToLoadRewardedVideo(location, error);
                    log("Chartboost didFailToLoadRewardedVideo : " + error.name());
                    delayCacheTime[REWARD] += 1000;
                    cacheAd(REWARD);
                }

                @Override
                public void didCloseInterstitial(String location) {
                    super.didCloseInterstitial(location);
                    // Starts the interstitial cap in Ads, 30000 ms by default.
                    ads.setCapping(SPLASH);
                }

                @Override
                public void didCloseRewardedVideo(String location) {
                    super.didCloseRewardedVideo(location);
                    // Capping starts on close even if a dismiss or click already reported the
                    // result.
                    ads.setCapping(REWARD);
                    if (call != null) {
                        call.onRewarded(isRewardable);
                        call = null;
                    }
                    // Reset after reporting so the next video starts unearned.
                    isRewardable = false;
                }
            });
        }
    }

    private void cacheAd(final int type) {
        // Runs on the looper of the thread that built this object. Any type other than SPLASH
        // caches a rewarded video.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == SPLASH) {
                    Chartboost.cacheInterstitial("Default");
                    log("request interstitial");
                } else {
                    Chartboost.cacheRewardedVideo("Default");
                    log("request reward");
                }
            }
        }, delayCacheTime[type]);
    }

    void showAd(final int type) {
        if (type == SPLASH) {
            Chartboost.showInterstitial("Default");
        } else {
            Chartboost.showRewardedVideo("Default");
        }
    }

    boolean hasAd(int type) {
        if (type == SPLASH) {
            // Asked of the SDK on every call, so there is no local flag to clear when an ad is
            // shown.
            return Chartboost.hasInterstitial("Default");
        } else {
            return Chartboost.hasRewardedVideo("Default");
        }
    }

    void setCallback(Callback call) {
        this.call = call;
    }

    /**
     * Kept for every later cached video. Ads.rewardCache acts on it only while a show-on-load
     * request is pending.
     */
    void watchReward(Ads.RewardListener listener) {
        this.rewardListener = listener;
    }

    private void log(String msg) {
        Log.v("CHARTBOOST", "Chartboost ## " + msg);
    }

    public interface Callback {
        void onRewarded(boolean success);
    }

    void onStart() {
        Chartboost.onStart(activity);
    }

    void onPause() {
        Chartboost.onPause(activity);
    }

    void onResume() {
        Chartboost.onResume(activity);
    }

    void onStop() {
        Chartboost.onStop(activity);
    }

    boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }

    void onDestroy() {
        // Cancels queued cache requests before the SDK is destroyed.
        handler.removeCallbacksAndMessages(null);
        Chartboost.onDestroy(activity);
    }
}
