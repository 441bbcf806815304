/*
 * Shows an image loaded from the "path" extra under six counter tiles, each starting at a random
 * value from 5 to 20. Each tap on a tile lowers its counter by one, and the tile is hidden once it
 * reaches zero. Emptying the third tile triggers an Appnext interstitial, and emptying the sixth
 * triggers a StartApp ad. The lifecycle callbacks flip canLoadInterstitial, so an interstitial is
 * shown only while the activity is started or resumed. Each of them also dismisses any progress
 * dialog still on screen.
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
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.adsbase.StartAppAd;
import com.jaldetec.desibhabhitouch.ADHelper;
import com.jaldetec.desibhabhitouch.R;

import java.util.Random;

public class TouchActivity extends AppCompatActivity {

    /**
     * Inclusive bounds for the starting tile counters; the draw below computes nextInt(max - min +
     * 1) + min.
     */
    private int min = 5;
    private int max = 20;
    /**
     * Live counters for tiles one to six, each read and decremented by its own click listener.
     */
    private int intFirst = 0;
    private int intSecond = 0;
    private int intThird = 0;
    private int intFourth = 0;
    private int intFifth = 0;
    private int intSixth = 0;
    private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4, relativeLayout5, relativeLayout6;
    /**
     * Built only by showProgressDialog; every lifecycle callback and intentAfterInterstitial
     * dismiss it if it is showing.
     */
    private Dialog progressDialog;
    String path;
    private Interstitial appNextInterstitial;
    AppLovinInterstitialAdDialog appLovinInterstitialAd;
    /**
     * Gate for showAppNextInterstitial: false from onPause, onStop or onDestroy until onStart or
     * onResume sets it back.
     */
    private boolean canLoadInterstitial = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch);
        LinearLayout adView = findViewById(R.id.adView);
        // The banner container gets one eleventh of the screen height as its minimum, e.g. 2200 px
        // tall gives 200 px.
        final int height = getResources().getDisplayMetrics().heightPixels / 11;
        adView.setMinimumHeight(height);
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showFaceBookNativeBanner(this, adView);
        final AppCompatTextView textView1 = findViewById(R.id.textView1);
        // Raises the number above its tile's other children so the image layers do not hide it.
        textView1.bringToFront();
        // nextInt(16) yields 0..15, and adding 5 gives 5..20; e.g. a draw of 7 starts the first
        // tile at 12.
        intFirst = new Random().nextInt((max - min) + 1) + min;
        textView1.setText(intFirst + "");

        final AppCompatTextView textView2 = findViewById(R.id.textView2);
        textView2.bringToFront();
        intSecond = new Random().nextInt((max - min) + 1) + min;
        textView2.setText(intSecond + "");

        final AppCompatTextView textView3 = findViewById(R.id.textView3);
        textView3.bringToFront();
        intThird = new Random().nextInt((max - min) + 1) + min;
        textView3.setText(intThird + "");

        final AppCompatTextView textView4 = findViewById(R.id.textView4);
        textView4.bringToFront();
        intFourth = new Random().nextInt((max - min) + 1) + min;
        textView4.setText(intFourth + "");

        final AppCompatTextView textView5 = findViewById(R.id.textView5);
        textView5.bringToFront();
        intFifth = new Random().nextInt((max - min) + 1) + min;
        textView5.setText(intFifth + "");

        final AppCompatTextView textView6 = findViewById(R.id.textView6);
        textView6.bringToFront();
        intSixth = new Random().nextInt((max - min) + 1) + min;
        textView6.setText(intSixth + "");

        relativeLayout1 = findViewById(R.id.relativeLayout1);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is decremented before the check, so a tile starting at 5 is hidden
                // on the fifth tap and then displays 0.
                intFirst--;
                if (intFirst <= 0) {
                    relativeLayout1.setVisibility(View.INVISIBLE);
                }
                textView1.setText(intFirst + "");
            }
        });

        relativeLayout2 = findViewById(R.id.relativeLayout2);
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intSecond--;
                if (intSecond <= 0) {
                    relativeLayout2.setVisibility(View.INVISIBLE);
                }
                textView2.setText(intSecond + "");
            }
        });

        relativeLayout3 = findViewById(R.id.relativeLayout3);
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intThird--;
                if (intThird <= 0) {
                    relativeLayout3.setVisibility(View.INVISIBLE);
                    // The intent is empty; here intentAfterInterstitial only dismisses the
                    // progress dialog, so no navigation follows the ad.
                    Intent intent = new Intent();
                    showAppNextInterstitial(intent);
                }
                textView3.setText(intThird + "");
            }
        });

        relativeLayout4 = findViewById(R.id.relativeLayout4);
        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intFourth--;
                if (intFourth <= 0) {
                    relativeLayout4.setVisibility(View.INVISIBLE);
                }
                textView4.setText(intFourth + "");
            }
        });

        relativeLayout5 = findViewById(R.id.relativeLayout5);
        relativeLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intFifth--;
                if (intFifth <= 0) {
                    relativeLayout5.setVisibility(View.INVISIBLE);
                }
                textView5.setText(intFifth + "");
            }
        });

        relativeLayout6 = findViewById(R.id.relativeLayout6);
        relativeLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intSixth--;
                if (intSixth <= 0) {
                    relativeLayout6.setVisibility(View.INVISIBLE);
                    // Auto interstitials are turned off first, and then one StartApp ad is shown
                    // explicitly when the sixth tile is emptied.
                    StartAppAd.disableAutoInterstitial();
                    StartAppAd.showAd(TouchActivity.this);
                }
                textView6.setText(intSixth + "");
            }
        });

        // "path" is read only when extras exist and contain the key; otherwise path stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("path")) {
                path = bundle.getString("path");
            }
        }
        AppCompatImageView imageView = findViewById(R.id.mainImage);
        // Picasso shows image_8 in place of the requested image if loading fails.
        Picasso.get().load(path).error(R.drawable.image_8).into(imageView);

        // A null placement or the "NA" sentinel skips loading, which leaves appNextInterstitial
        // null.
        if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
            loadAppNextInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Blocks any interstitial from being shown while the activity is no longer in the
        // foreground.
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
        // Re-enables interstitials once the activity returns to the foreground; onStart does the
        // same.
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
     * Builds a non-cancelable, untitled dialog with a transparent window background, so only the
     * custom layout is visible.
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
     * Replaces the field with a new Interstitial on every call, so after an ad closes the next
     * trigger uses a freshly loaded one.
     */
    private void loadAppNextInterstitial() {
        appNextInterstitial = new Interstitial(TouchActivity.this, ADHelper.ANInterstitial);
        // The SDK object's own placement ID is rechecked against "NA" before loadAd is requested.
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
            // If appNextInterstitial was never created, this call throws, and the catch block
            // handles the fallback.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();
                // After the ad is closed, a new interstitial is loaded and the dialog cleanup
                // runs.
                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });

                // A display error takes the same cleanup path without reloading.
                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String s) {
                        intentAfterInterstitial(intent);
                    }
                });
            } else {
                // Taken when no ad is loaded yet or the activity is not in the foreground.
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            // Any exception, including a null interstitial, still runs the cleanup so the caller's
            // flow continues.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * In this activity, this only dismisses a visible progress dialog and does nothing with the
     * intent.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
