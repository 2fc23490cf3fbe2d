// Stand-in for the MoPub SDK's MoPubLog (not served by any registry).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        NONE
    }
}
