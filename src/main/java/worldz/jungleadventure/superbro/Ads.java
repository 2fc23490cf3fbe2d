/*
 * Chooses among three ad wrappers for interstitials and rewarded videos: AdmobAds first, then
 * ChartBoostAds, then MopubAds. It also enforces a minimum gap between shows of each type. The
 * wrappers call setCapping when an ad closes and rewardCache when a rewarded video loads, so those
 * two methods carry the shared state: the capping flags and the pending show-on-load request.
 * Results reach the game through RewardListener, which each network gets wrapped in its own
 * Callback type.
 */
package worldz.jungleadventure.superbro;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

class Ads {
    private ChartBoostAds chartBoostAds;
    private AdmobAds admobAds;
    private MopubAds mopubAds;

    /**
     * capping[type] is true from an ad's close until cappingFreq[type] ms later. While it is set,
     * that type is not shown.
     */
    private boolean capping[] = {false, false};
    private long cappingFreq[] = new long[2];
    private Handler handler;
    private Runnable cappingTrigger[] = new Runnable[2];
    private boolean showRewardVideoOnLoaded;

    private static final int SPLASH = 0;

    private static final int REWARD = 1;

    Ads(Context context) {
        super();

        this.handler = new Handler();
        // The context must be the AndroidLauncher activity, or this cast throws
        // ClassCastException.
        AndroidLauncher al = (AndroidLauncher) context;
        admobAds = new AdmobAds(this, al);
        chartBoostAds = new ChartBoostAds(this, al);
        mopubAds = new MopubAds(this, context);

        //set default interval interstitial (30sec), reward video (1sec)
        setFrequencyCapping(30000, 1000);
    }

    boolean hasReward() {
        // True when any network has a rewarded video ready. Capping is not checked here, so
        // showReward may still decline.
        return (admobAds.hasAd(REWARD) || chartBoostAds.hasAd(REWARD) || mopubAds.hasAd(REWARD));

    }

    void showInterstitial() {
        log("Show Interstitial");
        if (capping[SPLASH]) {
            log("Cancel Interstitial, capping frequency not reach");
            return;
        }
        // The first ready network in priority order wins. If none is ready, nothing is shown and
        // nothing is reported.
        if (admobAds.hasAd(SPLASH)) {
            admobAds.showAd(SPLASH);
        } else if (chartBoostAds.hasAd(SPLASH)) {
            chartBoostAds.showAd(SPLASH);
        } else if (mopubAds.hasAd(SPLASH)) {
            mopubAds.showAd(SPLASH);
        }
    }

    void showReward(final RewardListener listener) {
        log("Show Reward Video");
        if (capping[REWARD]) {
            log("Cancel Reward Video, capping frequency not reach");

            // Reward requests always get an answer: false here when capped, and false below when
            // no network has a video.
            listener.onRewarded(false);
            return;
        }
        if (admobAds.hasAd(REWARD)) {
            // Only the chosen network gets the callback, so only it can report the result.
            admobAds.setCallback(getAdmobListener(listener));
            admobAds.showAd(REWARD);
        } else if (chartBoostAds.hasAd(REWARD)) {
            chartBoostAds.setCallback(getCboostListener(listener));
            chartBoostAds.showAd(REWARD);
        } else if (mopubAds.hasAd(REWARD)) {
            mopubAds.setCallback(getMopubListener(listener));
            mopubAds.showAd(REWARD);
        } else {

            listener.onRewarded(false);
        }
    }

    void showRewardVideoOnLoaded(RewardListener listener) {
        // Shows a video at once if one is ready. Otherwise it remembers the request and gives the
        // listener to every network, so the first network to load a video triggers rewardCache.
        if (admobAds.hasAd(REWARD) || chartBoostAds.hasAd(REWARD) || mopubAds.hasAd(REWARD)) {
            showReward(listener);
        } else {
            showRewardVideoOnLoaded = true;
            admobAds.watchReward(listener);
            chartBoostAds.watchReward(listener);
            mopubAds.watchReward(listener);
        }
    }

    void abortRewardVideoOnLoaded() {
        showRewardVideoOnLoaded = false;
    }

    /**
     * Called by a network when a rewarded video loads. The flag is cleared before showing so a
     * second load cannot show again. showReward then picks by priority, which may be a different
     * network from the one that just loaded.
     */
    void rewardCache(RewardListener adsListener) {
        if (showRewardVideoOnLoaded) {
            showRewardVideoOnLoaded = false;
            showReward(adsListener);
        }
    }

    private void setFrequencyCapping(long interstitial, long reward) {
        cappingFreq[SPLASH] = interstitial;
        cappingFreq[REWARD] = reward;
        // Each type keeps one Runnable that only clears its flag, so setCapping reuses the same
        // instance.
        cappingTrigger[SPLASH] = new Runnable() {
            @Override
            public void run() {
                capping[SPLASH] = false;
            }
        };
        cappingTrigger[REWARD] = new Runnable() {
            @Override
            public void run() {
                capping[REWARD] = false;
            }
        };
    }

    void setCapping(final int type) {
        capping[type] = true;
        // For example, an interstitial closed at time t can be shown again from t + 30000 ms, and
        // a rewarded video from t + 1000 ms.
        handler.postDelayed(cappingTrigger[type], cappingFreq[type]);
    }

    private AdmobAds.Callback getAdmobListener(final RewardListener listener) {
        return new AdmobAds.Callback() {
            @Override
            public void onRewarded(boolean status) {
                listener.onRewarded(status);
            }
        };
    }

    private ChartBoostAds.Callback getCboostListener(final RewardListener listener) {
        return new ChartBoostAds.Callback() {
            @Override
            public void onRewarded(boolean status) {
                listener.onRewarded(status);
            }
        };
    }

    private MopubAds.Callback getMopubListener(final RewardListener listener) {
        return new MopubAds.Callback() {
            @Override
            public void onRewarded(boolean status) {
                listener.onRewarded(status);
            }
        };
    }

    void onStart() {
        chartBoostAds.onStart();
    }

    void onPause() {
        // MopubAds is only told about onDestroy.
        admobAds.onPause();
        chartBoostAds.onPause();
    }

    void onResume() {
        admobAds.onResume();
        chartBoostAds.onResume();
    }

    void onStop() {
        chartBoostAds.onStop();
    }

    boolean onBackPressed() {
        // True when Chartboost handled the back press, so the activity skips its default handling.
        return chartBoostAds.onBackPressed();
    }

    void onDestroy() {
        admobAds.onDestroy();
        chartBoostAds.onDestroy();
        mopubAds.onDestroy();
    }

    private void log(String msg) {
        Log.v("ADVERT", "Advert ## " + msg);
    }

    public interface RewardListener {
        void onRewarded(boolean status);
    }
}
