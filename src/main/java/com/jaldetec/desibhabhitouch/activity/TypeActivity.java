/*
 * Language picker screen whose English and Hindi images each open CategoryActivity with a "lang"
 * extra. Each choice first goes through showAppNextInterstitial, which shows a loaded Appnext
 * interstitial while the activity is in the foreground. Otherwise it navigates straight away and
 * shows a StartApp ad. The lifecycle callbacks maintain canLoadInterstitial in the same way the
 * touch screen does, and intentAfterInterstitial is the single place that dismisses the progress
 * dialog and starts the next activity. An AppLovin load and show pair offers a second interstitial
 * path that ends in that same navigation method.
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
import androidx.appcompat.widget.AppCompatTextView;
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
import com.startapp.sdk.adsbase.StartAppAd;
import com.jaldetec.desibhabhitouch.ADHelper;
import com.jaldetec.desibhabhitouch.R;
import com.jaldetec.desibhabhitouch.bounceview.BounceView;

public class TypeActivity extends AppCompatActivity {
    private Dialog progressDialog;
    private Interstitial appNextInterstitial;
    /**
     * True between onStart/onResume and onPause/onStop/onDestroy; showAppNextInterstitial shows an
     * ad only while it is true.
     */
    private boolean canLoadInterstitial = true;
    /**
     * Created in loadAppLovinInterstitial; showAppLovinInterstitial needs that to have run first.
     */
    AppLovinInterstitialAdDialog appLovinInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);

        LinearLayout adView = findViewById(R.id.adView);
        // Banner container minimum height is one eleventh of the screen height, e.g. 1920 px gives
        // 174 px.
        final int height = getResources().getDisplayMetrics().heightPixels / 11;
        adView.setMinimumHeight(height);
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showFaceBookNative(this, adView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Clearing the title leaves the toolbar without a title text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Both a tap anywhere on the toolbar and its navigation icon close this screen.
        toolbar.setOnClickListener(v -> finish());
        toolbar.setNavigationOnClickListener(v -> finish());

        AppCompatTextView txtEnglish = findViewById(R.id.txtEnglish);
        txtEnglish.bringToFront();

        AppCompatTextView txtHindi = findViewById(R.id.txtHindi);
        txtHindi.bringToFront();

        AppCompatImageView ivEnglish = findViewById(R.id.ivEnglish);
        BounceView.addAnimTo(ivEnglish);
        ivEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CategoryActivity receives the choice as the "lang" extra, "english" here and
                // "hindi" in the second listener.
                Intent intent = new Intent(TypeActivity.this, CategoryActivity.class);
                intent.putExtra("lang", "english");
                showAppNextInterstitial(intent);
            }
        });

        AppCompatImageView ivHindi = findViewById(R.id.ivHindi);
        BounceView.addAnimTo(ivHindi);
        ivHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TypeActivity.this, CategoryActivity.class);
                intent.putExtra("lang", "hindi");
                showAppNextInterstitial(intent);
            }
        });

        // The interstitial is requested only for a real placement; with none, the field stays null
        // and every click takes the catch fallback.
        if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
            loadAppNextInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any interstitial from being shown after the screen leaves the foreground.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores interstitial eligibility on return to the foreground.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a non-cancelable dialog with a transparent window and no title, which is dismissed by
     * intentAfterInterstitial or any lifecycle callback.
     */
    private void showProgressDialog() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();
    }

    /**
     * Creates a new Interstitial each time, so a closed ad is replaced before the next click.
     */
    private void loadAppNextInterstitial() {
        appNextInterstitial = new Interstitial(TypeActivity.this, ADHelper.ANInterstitial);
        if (!appNextInterstitial.getPlacementID().equals("NA")) {
            appNextInterstitial.loadAd();
            appNextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String ad, AppnextAdCreativeType appnextAdCreativeType) {

                }
            });
        }
    }

    private void showAppNextInterstitial(final Intent intent) {
        try {
            // The ad is shown only when it is loaded and the activity is foregrounded; navigation
            // then waits for the close or error callback.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();
                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        // The replacement is loaded before navigating, so returning from
                        // CategoryActivity can show another ad.
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });

                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String s) {
                        // On a display error, the user navigates anyway and gets a StartApp ad
                        // instead.
                        intentAfterInterstitial(intent);
                        StartAppAd.disableAutoInterstitial();
                        StartAppAd.showAd(TypeActivity.this);
                    }
                });
            } else {
                // No ad loaded, or background state: navigation starts immediately and a StartApp
                // ad follows, with auto interstitials disabled first.
                intentAfterInterstitial(intent);
                StartAppAd.disableAutoInterstitial();
                StartAppAd.showAd(TypeActivity.this);
            }
        } catch (Exception e) {
            // A thrown exception, such as a null interstitial, still navigates and shows the
            // StartApp ad.
            intentAfterInterstitial(intent);
            e.printStackTrace();
            StartAppAd.disableAutoInterstitial();
            StartAppAd.showAd(this);
        }
    }

    /**
     * The load listener ignores both outcomes; readiness is checked later through
     * isAdReadyToDisplay.
     */
    private void loadAppLovinInterstitial() {
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(
                AppLovinAdSize.INTERSTITIAL,
                new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                    }
                });

        // The dialog is bound to the shared SDK instance and this activity.
        appLovinInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
    }

    /**
     * Each outcome ends in intentAfterInterstitial: right away when no ad is ready, or after the
     * ad is hidden or fails to load.
     */
    private void showAppLovinInterstitial(final Intent intent) {
        if (appLovinInterstitialAd.isAdReadyToDisplay()) {
            appLovinInterstitialAd.show();
            // A load failure after show still moves the user on to the next screen.
            appLovinInterstitialAd.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {

                }

                @Override
                public void failedToReceiveAd(int i) {
                    intentAfterInterstitial(intent);
                }
            });

            // Navigation happens when the ad is dismissed, not when it is displayed.
            appLovinInterstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    intentAfterInterstitial(intent);
                }
            });
        } else {
            intentAfterInterstitial(intent);
        }
    }

    /**
     * Single exit point for every ad path: it clears a visible progress dialog and then launches
     * the target.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The activity is started for a result with request code 100.
        startActivityForResult(intent, 100);
    }

}
