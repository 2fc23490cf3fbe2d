// Stand-in for the AdMob SDK's AdRequest (not served by any registry): keywords are accepted and ignored.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
