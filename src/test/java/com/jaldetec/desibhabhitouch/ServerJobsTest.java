/*
 * Starts a local HTTP content server on a free port for every test, serving files from a fresh
 * temporary folder. Both content.host and apps.host point at it, so the wallpaper list, the touch
 * game's photo and the exit screen's app grid all fetch from it. Tests put PNG files or an
 * apps.tsv list in the folder, or swap the root handler to send a fixed body or no answer. They
 * then run the main looper with waitFor until the screen reacts, and read grid cells either as
 * laid-out children or by binding the adapter directly.
 */
package com.jaldetec.desibhabhitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldetec.desibhabhitouch.activity.CategoryActivity;
import com.jaldetec.desibhabhitouch.activity.FirstActivity;
import com.jaldetec.desibhabhitouch.activity.TouchActivity;
import com.jaldetec.desibhabhitouch.ads.MoreAppActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that fetch from the content and app servers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * A new folder for each test, so files written by one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jaldetec.desibhabhitouch.com.squareup.picasso");
        // The real port is read back from the server below, so no fixed port is needed.
        server = ContentServer.start(0, folder.getRoot().toPath());
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("content.host", host);
        System.setProperty("apps.host", host);
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once instead of waiting for open exchanges to finish.
        server.stop(0);
    }

    private void image(String name, int width, int height) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        // The image is an all-black PNG of the given size; mkdirs creates subfolders such as
        // wallpapers.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    private void apps(String tsv) throws Exception {
        // Each line holds a name, a link and an icon file separated by tabs, as the tests below
        // write it.
        Files.writeString(folder.getRoot().toPath().resolve("apps.tsv"), tsv);
    }

    /** Makes the server take every request and never answer it. */
    private void stall() {
        server.removeContext("/");
        // The handler neither answers nor closes the exchange, so a client waits until its own
        // timeout.
        server.createContext("/", exchange -> { });
    }

    /** Runs the main looper, with its clock, until the condition holds or fifteen seconds pass. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idleFor moves the looper's clock ahead and runs what is due, delayed posts included,
            // while the short real sleep lets background fetches move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Checking once more after the loop turns a missed deadline into a failure instead of a
        // silent return.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static CategoryActivity wallpapers() {
        return start(CategoryActivity.class, new Intent().putExtra("lang", "english"));
    }

    private static List<String> texts(RecyclerView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only laid-out children are read, so this sees the visible cells and not every
            // adapter item.
            texts.add(((TextView) grid.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Binds one cell of the grid's adapter at the given position, as a scrolled grid does. */
    private static View bind(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Creating and binding a holder by hand reaches positions the grid has not laid out, such
        // as items below the screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void wallpapersFillATwoColumnGridAndATapOpensThePhotoInTheTouchGame() throws Exception {
        image("wallpapers/a.png", 4, 4);
        image("wallpapers/b.png", 4, 4);
        CategoryActivity category = wallpapers();
        RecyclerView grid = category.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() == 2);
        // Labels follow the position, not the file name: the first cell is Girl - 1 and the second
        // Girl - 2.
        assertEquals(List.of("Girl - 1", "Girl - 2"), texts(grid, R.id.txtHeader));

        grid.getChildAt(1).performClick();
        Intent touch = shadowOf(category).getNextStartedActivity();
        assertEquals(TouchActivity.class.getName(), touch.getComponent().getClassName());
        // The path points into the server's /files/ tree, where the wallpapers folder is served.
        assertTrue(touch.getStringExtra("path").endsWith("/files/wallpapers/b.png"));
    }

    @Test
    public void aFailedStatusOrBadJsonGivesAToast() throws Exception {
        // Each pair is a body the server sends and the toast it must cause; for a body that is not
        // JSON, the toast is the parse error's message.
        for (String[] answer : new String[][] {
                {"{\"status\":\"failed\"}", "Error to Load the Content!"},
                {"not json", "Value not of type java.lang.String cannot be converted to JSONObject"}}) {
            // Swapping the root handler gives every request this iteration's fixed body with
            // status 200.
            server.removeContext("/");
            server.createContext("/", exchange -> {
                byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            wallpapers();
            // A toast left from the earlier iteration has different text, so the wait holds until
            // the new toast appears.
            waitFor(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void closingTheWallpaperListWhileItLoadsDismissesItsSpinner() {
        // With the server stalled the request never ends, so the spinner is still up when the
        // activity is destroyed.
        stall();
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, new Intent()).setup();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        controller.destroy();
        assertFalse(spinner.isShowing());
    }

    @Test
    public void theTouchGameShowsTheServedPhotoUnderTheTiles() throws Exception {
        image("wallpapers/photo.png", 30, 40);
        String photo = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/wallpapers/photo.png";
        TouchActivity touch = start(TouchActivity.class, new Intent().putExtra("path", photo));
        ImageView mainImage = touch.findViewById(R.id.mainImage);
        // Waiting for a BitmapDrawable means the decoded photo is what gets checked.
        waitFor(() -> mainImage.getDrawable() instanceof BitmapDrawable);
        Drawable shown = mainImage.getDrawable();
        // A 30 by 40 file gives a 30 by 40 drawable, so the photo reaches the view decoded at full
        // size.
        assertEquals(30, shown.getIntrinsicWidth());
        assertEquals(40, shown.getIntrinsicHeight());
    }

    @Test
    public void appsFillAThreeColumnGridFourTimesOverAndATapOpensTheirLink() throws Exception {
        image("icon.png", 4, 4);
        apps("One\thttps://example.org/one\ticon.png\nTwo\thttps://example.org/two\ticon.png\n");
        MoreAppActivity more = start(MoreAppActivity.class, null);
        RecyclerView grid = more.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        // While the grid has apps, the ad area is hidden with GONE.
        assertEquals(View.GONE, more.findViewById(R.id.adView).getVisibility());
        List<String> names = new ArrayList<>();
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            names.add(((TextView) bind(grid, position).findViewById(R.id.txtAppName)).getText().toString());
        }
        // Two listed apps make eight items, the list repeated four times, so position p shows app
        // p mod 2.
        assertEquals(List.of("One", "Two", "One", "Two", "One", "Two", "One", "Two"), names);

        // Position 3 gives 3 mod 2 = 1, the second app, so its link is the one opened.
        bind(grid, 3).performClick();
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/two", view.getDataString());
    }

    @Test
    public void aCellBoundAgainShowsTheSameApp() throws Exception {
        apps("One\thttps://example.org/one\ticon.png\nTwo\thttps://example.org/two\ticon.png\n");
        MoreAppActivity more = start(MoreAppActivity.class, null);
        RecyclerView grid = more.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        // Binding the same position twice must not move on to another app.
        View first = bind(grid, 1);
        View again = bind(grid, 1);
        assertEquals("Two", ((TextView) first.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals("Two", ((TextView) again.findViewById(R.id.txtAppName)).getText().toString());
    }

    @Test
    public void noAppsLeaveTheAdAreaInsteadOfTheGrid() throws Exception {
        apps("");
        MoreAppActivity more = start(MoreAppActivity.class, null);
        View adView = more.findViewById(R.id.adView);
        // The ad area's minimum height is the screen height divided by 11 in integer division; an
        // 880 px screen gives 80 px.
        int adHeight = more.getResources().getDisplayMetrics().heightPixels / 11;
        waitFor(() -> adView.getMinimumHeight() == adHeight);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // With no apps, no adapter is set on the grid.
        assertNull(((RecyclerView) more.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void anAppServerThatNeverAnswersTimesOutIntoTheAdArea() throws Exception {
        stall();
        MoreAppActivity more = start(MoreAppActivity.class, null);
        Dialog spinner = ShadowDialog.getLatestDialog();
        View adView = more.findViewById(R.id.adView);
        int adHeight = more.getResources().getDisplayMetrics().heightPixels / 11;
        // waitFor gives up after fifteen seconds, so the app fetch must time out sooner for the ad
        // area to appear.
        waitFor(() -> adView.getMinimumHeight() == adHeight);
        // The spinner is dismissed on the timeout path as well.
        assertFalse(spinner.isShowing());
    }

    @Test
    public void yesLeavesNoStartsOverAndBackAsksTwice() {
        MoreAppActivity more = start(MoreAppActivity.class, null);
        more.findViewById(R.id.btnYes).performClick();
        assertTrue(more.isFinishing());

        // Each case uses a fresh activity, since the one before is finishing.
        more = start(MoreAppActivity.class, null);
        more.findViewById(R.id.btnNo).performClick();
        assertEquals(FirstActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());

        more = start(MoreAppActivity.class, null);
        more.onBackPressed();
        // The first back only warns with a toast; the second one finishes the screen.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isFinishing());
        more.onBackPressed();
        assertTrue(more.isFinishing());
    }
}
