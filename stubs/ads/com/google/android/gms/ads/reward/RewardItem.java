// Stand-in for the AdMob SDK's RewardItem (not served by any registry).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
