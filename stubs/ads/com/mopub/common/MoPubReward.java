// Stand-in for the MoPub SDK's MoPubReward (not served by any registry).
package com.mopub.common;

public class MoPubReward {
}
