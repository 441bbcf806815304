package com.jaldetec.desibhabhitouch;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

/**
 * Ad placements, the key of the tap counter, and the Facebook native ads shown in each screen's
 * ad area. A placement of "NA" means that ad is not requested.
 */
public class ADHelper {

    public static String ANInterstitial = "NA";
    public static String FBInterstitial = "NA";
    public static String FBNative = "NA";
    public static String FBNativeBanner = "NA";

    public static final String PREF_AD_COUNTER = "ad_counter";

    public static void showFaceBookNative(Activity activity, LinearLayout adView) {
        if (FBNative.equals("NA")) return;
        NativeAd nativeAd = new NativeAd(activity, FBNative);
        nativeAd.buildLoadAdConfig().withAdListener(new LoadedListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adView.addView(NativeAdView.render(activity, nativeAd));
            }
        });
        nativeAd.loadAd();
    }

    public static void showFaceBookNativeBanner(Activity activity, LinearLayout adView) {
        if (FBNativeBanner.equals("NA")) return;
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, FBNativeBanner);
        nativeBannerAd.buildLoadAdConfig().withAdListener(new LoadedListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adView.addView(NativeBannerAdView.render(activity, nativeBannerAd));
            }
        });
        nativeBannerAd.loadAd();
    }

    /** Only a loaded ad matters here; an unfilled one leaves the ad area empty. */
    private abstract static class LoadedListener implements NativeAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }
    }
}
