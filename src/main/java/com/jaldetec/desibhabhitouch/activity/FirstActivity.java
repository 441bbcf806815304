/*
 * Start screen: a native ad at the bottom and a bouncing start image that leads to TypeActivity,
 * through the same shared preference ad counter that CategoryActivity uses. Back does not return
 * to an earlier screen; it opens MoreAppActivity and finishes the task's activities. Each ad
 * network follows one pattern: a load method builds a fresh ad object, and a show method displays
 * it when ready. The show methods for Facebook and AppNext also require the canLoadInterstitial
 * foreground flag. Their ad-closed and failure paths, and the no-ad path, end in
 * intentAfterInterstitial, which starts the target for result. onCreate loads only the AppNext
 * interstitial, and only for a placement other than null or "NA".
 */
package com.jaldetec.desibhabhitouch.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.preference.PowerPreference;
import com.startapp.sdk.adsbase.StartAppAd;
import com.jaldetec.desibhabhitouch.ADHelper;
import com.jaldetec.desibhabhitouch.R;
import com.jaldetec.desibhabhitouch.ads.MoreAppActivity;
import com.jaldetec.desibhabhitouch.bounceview.BounceView;

public class FirstActivity extends AppCompatActivity {

    private Interstitial appNextInterstitial;
    private InterstitialAd fbInterstitial;
    private Dialog progressDialog;
    private boolean canLoadInterstitial = true;
    /**
     * Null until loadAppLovinInterstitial assigns it.
     */
    AppLovinInterstitialAdDialog appLovinInterstitialAd;


    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // MoreAppActivity is started first, then finishAffinity closes this activity and those
        // below it in the task with the same affinity.
        startActivity(new Intent(this, MoreAppActivity.class));
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        LinearLayout adView = findViewById(R.id.adView);
        int pageHeight = getResources().getDisplayMetrics().heightPixels;
        // Same sizing as the category screen: one eleventh of the screen height, rounded down.
        adView.setMinimumHeight(pageHeight / 11);
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showFaceBookNative(this, adView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Tapping the toolbar or its navigation icon finishes only this activity, unlike the back
        // button.
        toolbar.setOnClickListener(view -> finish());
        toolbar.setNavigationOnClickListener(view -> finish());

        AppCompatImageView ivStart = findViewById(R.id.ivStart);
        BounceView.addAnimTo(ivStart);
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstActivity.this, TypeActivity.class);

                // This uses the same preference counter as the other screens. A stored 0 becomes 1
                // and shows the AppNext interstitial before TypeActivity; a stored 1 becomes 2,
                // opens TypeActivity at once with a StartApp ad, and saves 0.
                int counter = PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, 0);
                counter++;

                // First click shows an AppNext interstitial, the second a StartApp ad and resets the counter
                if (counter == 1) {
                    showAppNextInterstitial(intent);
                } else {
                    if (counter >= 2) {
                        counter = 0;
                        startActivity(intent);
                        StartAppAd.disableAutoInterstitial();
                        StartAppAd.showAd(FirstActivity.this);
                    }
                }
                PowerPreference.getDefaultFile().setInt(ADHelper.PREF_AD_COUNTER, counter);
            }
        });

        // With no usable placement, appNextInterstitial stays null, and the first tap relies on
        // the catch in showAppNextInterstitial to navigate.
        if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
            loadAppNextInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        canLoadInterstitial = false;
        // Only the progress dialog needs dismissing here, because this screen sends no network
        // requests.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing blocks showing an interstitial until onStart or onResume sets the flag again.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Creates a non-cancelable dialog with a transparent background and assigns it to the field
     * the lifecycle methods dismiss.
     */
    private void showProgressDialog() {
        progressDialog = new Dialog(FirstActivity.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);

        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    private void loadFacebookInterstitial() {
        // A new ad object per call. A placement of "NA" skips loading entirely.
        fbInterstitial = new InterstitialAd(this, ADHelper.FBInterstitial);
        if (!fbInterstitial.getPlacementId().equals("NA")) {
            fbInterstitial.loadAd();
            // Each callback here is empty. Readiness is read later through isAdLoaded.
            fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    private void showFacebookInterstitial(Intent intent) {
        try {
            // Shows only when loaded and the screen is in the foreground. Otherwise it starts a
            // reload and navigates at once, unlike the AppNext path, which does not reload.
            if (fbInterstitial.isAdLoaded() && canLoadInterstitial) {
                fbInterstitial.show();
                fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Dismissal reloads the next ad before navigating. An error only
                        // navigates.
                        loadFacebookInterstitial();
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {
                loadFacebookInterstitial();
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            // Covers a null fbInterstitial, when no load has run yet, so the tap still reaches the
            // next screen.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void loadAppNextInterstitial() {
        appNextInterstitial = new Interstitial(this, ADHelper.ANInterstitial);
        // The check repeats the onCreate test on the placement the ad object holds.
        if (!appNextInterstitial.getPlacementID().equals("NA")) {
            appNextInterstitial.loadAd();
            appNextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                }
            });
        }
    }

    private void showAppNextInterstitial(Intent intent) {
        try {
            // Same gate as on the category screen: loaded and in the foreground, or else straight
            // navigation.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();

                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        // Reload before navigating, so the next counter cycle has a fresh ad
                        // object.
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });

                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String s) {
                        intentAfterInterstitial(intent);
                    }
                });
            } else
                intentAfterInterstitial(intent);
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void loadAppLovinInterstitial() {
        // Asks the shared SDK instance to fetch the next interstitial. Both load callbacks are
        // empty, so a failure here goes unnoticed until show time.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {

            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });
        // The display object is created right after the request, not inside adReceived.
        appLovinInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
    }

    private void showAppLovinInterstitial(Intent intent) {
        // When no ad is ready, the user goes straight to the target screen.
        if (appLovinInterstitialAd.isAdReadyToDisplay()) {
            appLovinInterstitialAd.show();

            // Listeners are attached after show. A load failure or the ad being hidden both
            // navigate, and adDisplayed does nothing.
            appLovinInterstitialAd.setAdLoadListener(new AppLovinAdLoadListener() {

                @Override
                public void adReceived(AppLovinAd ad) {
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    intentAfterInterstitial(intent);
                }
            });

            appLovinInterstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    intentAfterInterstitial(intent);
                }
            });
        } else
            intentAfterInterstitial(intent);
    }

    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // Request code 100, matching the category screen's navigation helper.
        startActivityForResult(intent, 100);
    }
}
