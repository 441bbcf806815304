/*
 * Shows an exit screen with two buttons and a grid of other apps fetched from a server, and shows
 * a native ad in adView when the grid can't be filled. onCreate wires the buttons and calls
 * loadAppList, which puts up a blocking progress dialog and posts a form request through Volley.
 * The response listener checks the status with JSONObject, then parses the whole body with Gson
 * into adsItem, which the inner adapter reads for its count and bindings. A non-success status, an
 * empty list, a JSONException and a network error each size adView and hand it to
 * ADHelper.showFaceBookNative. onDestroy dismisses the dialog and cancels and stops the queue.
 */
package com.jaldetec.desibhabhitouch.ads;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.jaldetec.desibhabhitouch.ADHelper;
import com.jaldetec.desibhabhitouch.R;
import com.jaldetec.desibhabhitouch.activity.FirstActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity {
    LinearLayout adView;
    private TextView txtNote;
    private Dialog progressDialog;
    private RequestQueue requestQueue;

    /**
     * Starts as an empty model and is replaced by the Gson result; the adapter is only created
     * after that replacement and reads this field on every count and bind.
     */
    private ADModel adsItem = new ADModel();
    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later, so only a
     * second press inside that window finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        adView = findViewById(R.id.adView);
        // adView is the container the native ad is placed into on every fallback path; this
        // gravity puts the ad at its bottom centre.
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        txtNote = findViewById(R.id.txtNote);
        txtNote.setVisibility(View.GONE);
        txtNote.bringToFront();
        txtNote.beginBatchEdit();
        txtNote.setText("There is no ads for you...!");

        AppCompatButton btnYes = findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so Yes leaves the app.
                finishAffinity();
            }
        });

        AppCompatButton btnNo = findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FirstActivity is started before finishAffinity runs, so the old stack is closed
                // and the fresh FirstActivity is the screen that remains.
                Intent intent = new Intent(MoreAppActivity.this, FirstActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        });

        loadAppList();
    }

    @Override
    public void onBackPressed() {
        // Check if the double-back-to-exit condition is met
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        // Mark the back button as pressed
        this.doubleBackToExitPressedOnce = true;

        // Show a toast message to prompt the user
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Set a delay to reset the flag after 2 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Any exception, such as no app able to handle the link or a null link, is printed and
     * swallowed, so the tap simply does nothing.
     */
    private void openApp(String link) {
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after the views are found in onCreate, because both listeners write to adView,
     * txtNote and the recycler view.
     */
    private void loadAppList() {

        // Theme_Translucent gives a full-screen window, and the transparent background below
        // leaves only the custom layout visible over the screen.
        progressDialog = new Dialog(MoreAppActivity.this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Back cannot close the dialog; only the two response listeners, or onDestroy, dismiss it.
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        // The host comes from the apps.host system property when set, otherwise from the built-in
        // default, and the getAppList path is appended.
        String url = System.getProperty("apps.host", "https://apps.example") + "/android/api/getAppList";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes whichever branch follows,
                // including the JSONException path.
                progressDialog.dismiss();
                try {

                    JSONObject jObj = new JSONObject(response);

                    String status = jObj.getString("status");

                    // Lower-casing first means "Success" or "SUCCESS" are accepted as well.
                    if ("success".equals(status.toLowerCase())) {

                        Gson gson = new Gson();
                        // The same body is parsed twice: JSONObject only for the status, Gson for
                        // the full model.
                        adsItem = gson.fromJson(response, ADModel.class);

                        if (adsItem == null || adsItem.content.size() <= 0) {

                            // Integer division gives the ad slot a minimum of one eleventh of the
                            // screen height, e.g. 1920 px high gives 174 px.
                            int margin = getResources().getDisplayMetrics().heightPixels / 11;
                            adView.setMinimumHeight(margin);
                            ADHelper.showFaceBookNative(MoreAppActivity.this, adView);
                        }

                        else {

                            // Both are hidden so the grid is the only content shown.
                            txtNote.setVisibility(View.GONE);
                            adView.setVisibility(View.GONE);

                            RecyclerView recyclerView = findViewById(R.id.recycler_view);
                            recyclerView.setHasFixedSize(true);

                            RecyclerViewAdapter adapter = new RecyclerViewAdapter();
                            // Three columns: with 3 apps the adapter yields 12 cells, laid out as
                            // four rows.
                            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(MoreAppActivity.this, 3);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        }
                    }

                    else {

                        int margin = getResources().getDisplayMetrics().heightPixels / 11;
                        adView.setMinimumHeight(margin);
                        ADHelper.showFaceBookNative(MoreAppActivity.this, adView);
                    }
                }

                catch (JSONException e) {
                    // A body that is not JSON, or lacks a status key, lands here and gets the same
                    // ad fallback.
                    int margin = getResources().getDisplayMetrics().heightPixels / 11;
                    adView.setMinimumHeight(margin);
                    ADHelper.showFaceBookNative(MoreAppActivity.this, adView);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached after the retry allowed by the policy below also fails, or on an error
                // HTTP status.
                progressDialog.dismiss();
                int margin = getResources().getDisplayMetrics().heightPixels / 11;
                adView.setMinimumHeight(margin);
                ADHelper.showFaceBookNative(MoreAppActivity.this, adView);

            }

        }


        ) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the app list url
                Map<String, String> params = new HashMap<>();
                // Sent as form fields in the POST body so the server can tell which app is asking.
                params.put("app_name", getString(R.string.app_name));
                params.put("package_name", getPackageName());

                return params;
            }

            @Override
            public String getBodyContentType() {
                // Matches the URL-encoded form that Volley builds from getParams.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // One retry with multiplier 1: Volley adds timeout × multiplier after each failure, so the
        // retry waits twice the default timeout, for at most two attempts.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1f));

        // Kept in a field so onDestroy can cancel this queue's requests.
        requestQueue = Volley.newRequestQueue(MoreAppActivity.this);
        requestQueue.add(strReq);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still in flight is dropped with its queue, so its listeners never run.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (requestQueue != null) {
            // The predicate accepts every request, so everything still queued is cancelled.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private RecyclerViewAdapter() {}

        /**
         * With 5 apps, for example, the grid shows 20 cells.
         */
        @Override
        public int getItemCount() {
            // The app list is repeated four times
            return adsItem.content.size() * 4;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app, parent, false);
            return new MenuItemViewHolder(menuItemLayoutView);
        }

        /**
         * Each position gets its own view type, so RecyclerView only reuses a holder for the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

            // The list repeats, so position 3 of 3 apps shows app 0 again.
            final ADModel.Content content = adsItem.content.get(position % adsItem.content.size());

            // Every app shows the same four-star rating; nothing from the model feeds it.
            menuItemHolder.ratingBar.setRating(4);
            menuItemHolder.txtAppName.setText(content.app_name);
            // The click target is the whole item row, and content is captured per bind, so each
            // cell opens its own app's link.
            menuItemHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(content.app_link);
                }
            });

            try {
                // Spaces are encoded as %20 before loading; any exception here, such as a null
                // icon path, is swallowed and the icon is left as it was.
                String imagePath = content.app_icon.replace(" ", "%20");
                Picasso.get().load(imagePath)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .into(menuItemHolder.imageViewIcon);
            } catch (Exception e) {
            }
        }

        /**
         * Looks up the item views once per holder and sizes the icons from the screen width.
         */
        private class MenuItemViewHolder extends RecyclerView.ViewHolder {

            private TextView txtDownload, txtAppName;
            private AppCompatImageView imageViewIcon;
            private TextView btnDownload;
            private LinearLayout linearLayout;
            private RatingBar ratingBar;
            private ImageView imageViewPlaystore;

            MenuItemViewHolder(View itemView) {
                super(itemView);

                linearLayout = itemView.findViewById(R.id.linearLayout);
                btnDownload = itemView.findViewById(R.id.btnDownload);
                ratingBar = itemView.findViewById(R.id.ratingBar);

                txtAppName = itemView.findViewById(R.id.txtAppName);
                txtAppName.setSingleLine(true);
                // Selection is what makes a single-line MARQUEE TextView scroll; without it the
                // name would just be cut off.
                txtAppName.setSelected(true);
                txtAppName.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                imageViewIcon = itemView.findViewById(R.id.imageViewIcon);
                // A square icon one fifth of the screen width, e.g. 1080 px wide gives 216 px.
                imageViewIcon.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 5;
                imageViewIcon.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 5;

                imageViewPlaystore = itemView.findViewById(R.id.imageViewPlaystore);
                // The small store badge is one twentieth of the width, e.g. 54 px on a 1080 px
                // screen.
                imageViewPlaystore.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 20;
                imageViewPlaystore.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 20;
            }
        }

        private class AdViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout adViewLayout;

            AdViewHolder(View itemView) {
                super(itemView);

                adViewLayout = itemView.findViewById(R.id.adViewLayout);
            }
        }
    }

}
