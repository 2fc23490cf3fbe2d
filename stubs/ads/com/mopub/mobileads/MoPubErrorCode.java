// Stand-in for the MoPub SDK's MoPubErrorCode (not served by any registry); the stand-in never fails.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
