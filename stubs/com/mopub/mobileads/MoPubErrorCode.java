package com.mopub.mobileads;

/**
 * Stand-in for MoPub's banner error codes (see MoPubView): the one failure that the stand-in gives.
 */
public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
