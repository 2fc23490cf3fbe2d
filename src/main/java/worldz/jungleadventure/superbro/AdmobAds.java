/*
 * Wraps the AdMob interstitial and rewarded video for Ads, which chooses among networks. It loads
 * each ad type after a delay, records when each has loaded, shows one on request and reports
 * rewards back through a Callback. Load failures and closes both lead back into cacheAd, so each
 * type reloads itself after every show or failed load, and the wait grows by a second per failure.
 * Closing an ad calls ads.setCapping for that type. A rewarded load calls ads.rewardCache once
 * watchReward has registered a listener. The activity must forward its lifecycle here, and
 * onDestroy cancels queued loads.
 */
package worldz.jungleadventure.superbro;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class AdmobAds {
    private static final String appIdDemo = "ca-app-pub-3940256099942544~3347511713";
    private static final String interstitialDemo = "ca-app-pub-3940256099942544/1033173712";
    private static final String rewardDemo = "ca-app-pub-3940256099942544/5224354917";

    private Ads.RewardListener adsListener;
    private Callback call;

    private Handler handler;
    private Activity activity;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    private AdRequest adRequest;

    /**
     * Ready flags indexed by SPLASH (interstitial) and REWARD. The load callbacks set them, showAd
     * clears them and hasAd reads them.
     */
    private boolean loaded[] = {false, false};
    /**
     * Set when AdMob grants the reward and reset on close, so a video closed before the grant
     * reports false.
     */
    private boolean isRewardable = false;

    /**
     * Milliseconds that cacheAd waits before each request, per type. Each failed load adds 1000
     * and nothing here lowers it, so after three failures every later request for that type waits
     * 4000 ms.
     */
    private long delayCacheTime[] = {1000, 1000};

    /**
     * DEBUG picks the Demo ids instead of the string resources. ENABLE gates SDK setup and the
     * listeners.
     */
    private static final boolean DEBUG = false;
    private static final boolean ENABLE = true;

    private static final int SPLASH = 0;

    private static final int REWARD = 1;

    AdmobAds(final Ads ads, AndroidLauncher activity) {
        this.activity = activity;
        this.handler = new Handler();
        // One request with fixed keywords is built here and reused by every load of both types.
        this.adRequest = new AdRequest.Builder().addKeyword("Loan").addKeyword("Student Loan").addKeyword("Home Loans").addKeyword("Equity Loans").addKeyword("Mortgage").addKeyword("Conference call").addKeyword("Help Desk Outsourcing").build();

        if (ENABLE) {
            MobileAds.initialize(activity, !DEBUG ? activity.getResources().getString(R.string.AdmAPPID) : appIdDemo);

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(!DEBUG ? activity.getResources().getString(R.string.AdmInter) : interstitialDemo);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    log("admob interstitial onAdLoaded");
                    loaded[SPLASH] = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    log("admob interstitial onAdFailedToLoad : error code " + errorCode);
                    // Backs off one more second before retrying. The first failure retries after
                    // 2000 ms and a second in a row after 3000 ms.
                    delayCacheTime[SPLASH] += 1000;
                    cacheAd(SPLASH);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reloads right after a show so the next request can find an ad, then starts
                    // the interstitial cap in Ads.
                    cacheAd(SPLASH);
                    ads.setCapping(SPLASH);
                }
            });

            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    log("admob onRewardedVideoAdLoaded");
                    loaded[REWARD] = true;
                    // Acts only when a show-on-load request has registered a listener; rewardCache
                    // decides whether to show.
                    if (adsListener != null) {
                        ads.rewardCache(adsListener);
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Reports whether the reward was earned, then resets the flag so the next
                    // video starts unearned before it is reloaded.
                    if (call != null) {
                        call.onRewarded(isRewardable);
                    }
                    isRewardable = false;
                    ads.setCapping(REWARD);
                    cacheAd(REWARD);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    isRewardable = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // An earned reward is reported on leaving the app, and only once: the close
                    // then has no listener left to tell.
                    if (call != null && isRewardable) {
                        call.onRewarded(isRewardable);
                        call = null;
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int error) {
                    log("admob reward video onRewardedVideoAdFailedToLoad : error code " + error);
                    delayCacheTime[REWARD] += 1000;
                    cacheAd(REWARD);
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
        }

        // First requests for both types, each after its initial 1000 ms delay.
        cacheAd(SPLASH);
        cacheAd(REWARD);
    }

    private void cacheAd(final int type) {
        // Runs on the looper of the thread that built this object, after the current delay for
        // that type. Any type other than SPLASH loads the rewarded video.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == SPLASH) {
                    interstitialAd.loadAd(adRequest);
                    log("request new interstitial");
                } else {
                    rewardedVideoAd.loadAd(!DEBUG ? activity.getResources().getString(R.string.AdmReward) : rewardDemo, adRequest);
                    log("request new reward video");
                }
            }
        }, delayCacheTime[type]);
    }

    public void showAd(final int type) {
        // Shown on the UI thread. loaded is cleared first, so hasAd reports false until the next
        // load callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loaded[type] = false;
                if (type == SPLASH) {
                    interstitialAd.show();
                } else {
                    rewardedVideoAd.show();
                }
            }
        });
    }

    public boolean hasAd(int type) {
        return this.loaded[type];
    }

    public void setCallback(Callback call) {
        this.call = call;
    }

    /**
     * Kept for every later rewarded load. Ads.rewardCache acts on it only while a show-on-load
     * request is pending.
     */
    public void watchReward(Ads.RewardListener adsListener) {
        this.adsListener = adsListener;
    }

    private void log(String msg) {
        Log.v("TAG", "#ADM " + msg);
    }

    public interface Callback {
        void onRewarded(boolean status);
    }

    public void onResume() {
        rewardedVideoAd.resume(activity);
    }

    public void onPause() {
        rewardedVideoAd.pause(activity);
    }

    public void onDestroy() {
        // Drops queued cacheAd runnables so no load starts after the rewarded video is destroyed.
        handler.removeCallbacksAndMessages(null);
        rewardedVideoAd.destroy(activity);
    }
}
