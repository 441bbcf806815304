/*
 * Shows a two-column grid of wallpapers fetched with a form POST, and opens TouchActivity with the
 * chosen photo. Ads are mixed into that flow: a native banner sits at the bottom, an AppNext
 * interstitial is preloaded in onCreate, and a click counter kept in preferences decides whether a
 * click goes through that interstitial or starts the screen directly with a StartApp ad. The
 * canLoadInterstitial flag is shared between the lifecycle callbacks and the click path, so an
 * interstitial is only shown while the activity is started or resumed. The progressDialog field is
 * dismissed in every lifecycle callback and before each navigation; the loading dialog for the
 * wallpaper request is tracked in wallpaperDialog.
 */
package com.jaldetec.desibhabhitouch.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.InterstitialAd;
import com.google.gson.Gson;
import com.preference.PowerPreference;
import com.startapp.sdk.adsbase.StartAppAd;
import com.jaldetec.desibhabhitouch.ADHelper;
import com.jaldetec.desibhabhitouch.R;
import com.jaldetec.desibhabhitouch.ads.WallpaperModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    private Interstitial appNextInterstitial;
    private InterstitialAd fbInterstitial;
    private Dialog progressDialog;
    private Dialog wallpaperDialog;
    private RequestQueue requestQueue;
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy;
     * showAppNextInterstitial reads it so an ad is never shown over a screen that has gone to the
     * background.
     */
    private boolean canLoadInterstitial = true;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        LinearLayout adView = findViewById(R.id.adView);
        // Integer division sets the banner's minimum height to a fraction of the screen height,
        // for example 2200 px tall gives 200 px.
        int pageHeight = getResources().getDisplayMetrics().heightPixels;
        adView.setMinimumHeight(pageHeight / 11);
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showFaceBookNativeBanner(this, adView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A tap anywhere on the toolbar closes the screen, not just a tap on the navigation icon.
        toolbar.setOnClickListener(view -> finish());
        toolbar.setNavigationOnClickListener(view -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                // API 29 and up take a BlendModeColorFilter; older levels use the PorterDuff
                // overload. Both tint the back arrow white.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    navigationIcon.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(this, R.color.colorWhite), BlendMode.SRC_ATOP));
                } else {
                    navigationIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The title text comes from "strTitle", but it is only set when the intent also
            // carries "currentPosition".
            if (bundle.containsKey("currentPosition")) {
                TextView txtTitle = findViewById(R.id.txtTitle);
                txtTitle.setText(bundle.getString("strTitle"));
            }
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // The AppNext interstitial is prepared only when a placement id is configured and is not
        // "NA"; otherwise appNextInterstitial stays null.
        if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
            loadAppNextInterstitial();
        }
        loadWallpapers();
    }

    /**
     * Fetches the wallpaper list once per onCreate and fills the two-column grid. This progress
     * dialog is a non-cancelable one, separate from the progressDialog field, so only the
     * response and error callbacks below, or onDestroy, dismiss it.
     */
    private void loadWallpapers() {
        final Dialog progressDialog = new Dialog(CategoryActivity.this, android.R.style.Theme_Translucent);
        wallpaperDialog = progressDialog;
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                System.getProperty("content.host", "https://content-host.example") + "/api/getWallpapers",
                response -> {
                    progressDialog.dismiss();
                    try {
                        JSONObject mainObjres = new JSONObject(response);
                        String status = mainObjres.getString("status");
                        // The status check ignores case. A response without "status", or one that
                        // is not JSON, throws JSONException and ends up as a toast with the parser
                        // message.
                        if ("success".equals(status.toLowerCase())) {
                            WallpaperModel wallpaperModel = new Gson().fromJson(response, WallpaperModel.class);
                            // An empty content list leaves the grid without a layout manager or
                            // adapter, so the screen stays blank and no message is shown.
                            if (wallpaperModel != null && wallpaperModel.content.size() > 0) {
                                RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(wallpaperModel);
                                GridLayoutManager mLayoutManager = new GridLayoutManager(CategoryActivity.this, 2);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setAdapter(recyclerViewAdapter);
                            }
                        } else {
                            // Inside the lambda, this still refers to the activity, so the toast
                            // has the activity as its context.
                            Toast.makeText(this, "Error to Load the Content!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(CategoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
            progressDialog.dismiss();
            Toast.makeText(CategoryActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the form-encoded body declared in getBodyContentType; index is always
                // "0", so only the first page is requested.
                final Map<String, String> postData = new HashMap<>();
                postData.put("app_name", getString(R.string.app_name));
                postData.put("package_name", getPackageName());
                postData.put("index", "0");
                return postData;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Each retry adds timeout times the backoff multiplier, so with DEFAULT_MAX_RETRIES the
        // second attempt waits twice as long as the first.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new queue is created on each call and kept in the field so that onDestroy can cancel
        // and stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        WallpaperModel wallpaperModel;

        private RecyclerViewAdapter(WallpaperModel wallpaperModel) {
            this.wallpaperModel = wallpaperModel;
        }

        @Override
        public int getItemCount() {
            // The caller only builds an adapter for a non-empty list, so the count is at least
            // one.
            return this.wallpaperModel.content.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View v = inflater.inflate(R.layout.list_item_category, viewGroup, false);
            return new MenuItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
            // The label is one-based, so the item at position 0 reads "Girl - 1".
            menuItemHolder.txtHeader.setText("Girl - " + (position + 1));

            menuItemHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CategoryActivity.this, TouchActivity.class);
                    // The photo of the clicked item travels to TouchActivity as the "path" extra.
                    intent.putExtra("path", wallpaperModel.content.get(position).photo);

                    // The counter lives in preferences, so it carries over between visits to this
                    // screen. Starting from a stored 0, the first click makes it 1 and goes
                    // through the AppNext interstitial. The next click makes it 2, which resets it
                    // to 0, starts the screen directly and shows a StartApp ad.
                    int counter = PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, 0);
                    counter++;

                    // First click shows an AppNext interstitial, the second a StartApp ad and resets the counter
                    if (counter == 1) {
                        showAppNextInterstitial(intent);
                    } else {
                        if (counter >= 2) {
                            counter = 0;
                            startActivity(intent);
                            // Automatic StartApp interstitials are turned off before the ad is
                            // shown manually.
                            StartAppAd.disableAutoInterstitial();
                            StartAppAd.showAd(CategoryActivity.this);
                        }
                    }
                    PowerPreference.getDefaultFile().setInt(ADHelper.PREF_AD_COUNTER, counter);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so holders are never reused between positions
            // and onCreateViewHolder runs once for every item.
            return position;
        }

        private class MenuItemViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout linearLayout;
            private TextView txtHeader;

            MenuItemViewHolder(View itemView) {
                super(itemView);

                linearLayout = itemView.findViewById(R.id.linearLayout);

                txtHeader = itemView.findViewById(R.id.txtHeader);
                // Long headers stay on one line and end in an ellipsis.
                txtHeader.setMaxLines(1);
                txtHeader.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // A request still in flight is dropped with its queue, so its callbacks never run.
        if (wallpaperDialog != null && wallpaperDialog.isShowing()) wallpaperDialog.dismiss();
        if (requestQueue != null) {
            // The predicate matches every request, so all pending ones are cancelled; stop then
            // halts the queue's dispatcher threads.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // Ads are allowed again once the screen returns to the foreground; any leftover progress
        // dialog is still cleared.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void showProgressDialog() {
        // Uses the default dialog theme, unlike the translucent theme of the loading dialog in
        // loadWallpapers. This is the dialog the lifecycle callbacks and intentAfterInterstitial
        // dismiss.
        progressDialog = new Dialog(CategoryActivity.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);

        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    private void loadAppNextInterstitial() {
        appNextInterstitial = new Interstitial(this, ADHelper.ANInterstitial);
        // A second "NA" guard on the placement id of the created ad object; with "NA" the ad is
        // created but never loaded.
        if (!appNextInterstitial.getPlacementID().equals("NA")) {
            appNextInterstitial.loadAd();
            // The loaded callback is registered after loadAd and does nothing; readiness is
            // checked later through isAdLoaded.
            appNextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String bannerID, AppnextAdCreativeType appnextAdCreativeType) {
                }
            });
        }
    }

    private void showAppNextInterstitial(Intent intent) {
        try {
            // If the ad has not finished loading, or the screen is not in the foreground,
            // navigation goes ahead without an ad.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();

                // The callbacks are attached after showAd. Closing the ad first preloads a fresh
                // interstitial for the next first click, then navigates.
                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });

                // An ad error still navigates, so the click is never lost.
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

    private void intentAfterInterstitial(Intent intent) {
        // Any progress dialog is cleared first, so it cannot outlive the screen being left.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // TouchActivity is started with request code 100.
        startActivityForResult(intent, 100);
    }
}
