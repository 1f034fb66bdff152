package com.velderia.photoeditor;

/**
 * Ad switches and placement ids read by EffectsApplicationPage. The ids are placeholders.
 */
public class iKentoSoft_Const {

    public static final boolean isActive_adMob = true;
    public static final String FB_BANNER_AD_PUB_ID = "YOUR_PLACEMENT_ID_BANNER";
    public static final String FB_INTERSTITIAL_AD_PUB_ID = "YOUR_PLACEMENT_ID_INTERSTITIAL";
}
