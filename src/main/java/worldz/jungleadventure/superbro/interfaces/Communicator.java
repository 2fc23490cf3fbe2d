package worldz.jungleadventure.superbro.interfaces;

/**
 * What the game asks of the platform: store, sharing, ads and the privacy agreement.
 */
public interface Communicator {
    void showBannerAd(boolean show);

    void showPrivacyAgreement();

    String getPackage();

    void openURL();

    void exitapp();

    void share(String inf);

    boolean dailyCoins();

    int currentTime();

    void showInterstitial();

    boolean hasReward();

    void showRewardVideo();

    void showRewardVideoOnLoad(boolean enable);
}
