// Stand-in for the MoPub SDK's MediationSettings (not served by any registry).
package com.mopub.common;

public interface MediationSettings {
}
