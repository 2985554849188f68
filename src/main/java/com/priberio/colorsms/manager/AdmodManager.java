package com.priberio.colorsms.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads and shows no ad. The screens
 * keep their calls, and every ad frame stays empty.
 */
public class AdmodManager {

    /**
     * Leaves frameLayout empty; adView is not filled or attached.
     */
    public static void loadNativeAds(Context context, UnifiedNativeAdView adView, FrameLayout frameLayout) {
    }

    /**
     * Leaves frameLayout empty.
     */
    public static void loadAdmodBanner(Activity activity, FrameLayout frameLayout) {
    }

    /**
     * Shows no interstitial ad.
     */
    public static void loadInterialAds() {
    }

    /**
     * Counts nothing, as no interstitial ad depends on the clicks.
     */
    public static void increaseClick() {
    }
}
