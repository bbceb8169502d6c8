/*
 * Holds app-wide static constants: ad unit identifiers, an app identifier and two boolean
 * switches.
 */
package com.lordara.sevenminute.workoutforkid.util;

public class Define {
    public static final String bannerAdsId = "YOUR_BANNER_AD_UNIT_ID";
    public static final String fullAdsId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String appID = "";
    public static final boolean isAdmin = false;
    public static final boolean isDisplayAds = true;
}
