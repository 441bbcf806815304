/*
 * Drives the app's screens under Robolectric with no network: the launcher entry, the start
 * button's stored counter, the language choice, the tile count-down game, toolbar taps, back
 * handling and the press animation. Each test builds fresh activities with start and taps views by
 * id. It reads the intent a screen asked to launch through next instead of letting the next screen
 * run, and a test that needs that next screen starts it itself from the intent.
 */
package com.jaldetec.desibhabhitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldetec.desibhabhitouch.activity.CategoryActivity;
import com.jaldetec.desibhabhitouch.activity.FirstActivity;
import com.jaldetec.desibhabhitouch.activity.TouchActivity;
import com.jaldetec.desibhabhitouch.activity.TypeActivity;
import com.jaldetec.desibhabhitouch.ads.MoreAppActivity;
import com.preference.PowerPreference;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Registered under the app's package plus Picasso's authority suffix, so Picasso has a Context
     * when a screen loads an image.
     */
    @Before
    public void setUp() {
        // Robolectric does not create the manifest's providers, as a phone does at start.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jaldetec.desibhabhitouch.com.squareup.picasso");
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and clickable when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // Each call takes the oldest launch request off the activity's queue, so two taps need two
        // calls and the second call sees only the second intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void launcherStartsFirstActivity() {
        // Restricting the query to this package keeps other apps' launchers out of the count.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication()
                .getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(FirstActivity.class.getName(), found.get(0).activityInfo.name);
        FirstActivity first = start(FirstActivity.class, null);
        assertTrue(first.findViewById(R.id.ivStart).isShown());
    }

    @Test
    public void startAlternatesTheStoredCounterAndOpensTheLanguagePicker() {
        FirstActivity first = start(FirstActivity.class, null);
        click(first, R.id.ivStart);
        assertEquals(TypeActivity.class.getName(), next(first).getComponent().getClassName());
        // The first tap stores 1 under the counter key.
        assertEquals(1, PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, 0));
        click(first, R.id.ivStart);
        assertEquals(TypeActivity.class.getName(), next(first).getComponent().getClassName());
        // The second tap brings it back to 0; the default of -1 makes sure the 0 was read from a
        // stored value and not from a missing key.
        assertEquals(0, PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, -1));
    }

    @Test
    public void backOnTheFirstScreenOpensTheExitScreenAndClearsTheTask() {
        FirstActivity first = start(FirstActivity.class, null);
        first.onBackPressed();
        // Back launches the exit screen and finishes this one.
        assertEquals(MoreAppActivity.class.getName(), next(first).getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void englishAndHindiOpenTheWallpaperListWithTheirLanguage() {
        FirstActivity first = start(FirstActivity.class, null);
        click(first, R.id.ivStart);
        TypeActivity type = start(TypeActivity.class, next(first));
        click(type, R.id.ivEnglish);
        Intent english = next(type);
        assertEquals(CategoryActivity.class.getName(), english.getComponent().getClassName());
        assertEquals("english", english.getStringExtra("lang"));
        // The English intent was already taken off the queue, so this call reads the Hindi one.
        click(type, R.id.ivHindi);
        assertEquals("hindi", next(type).getStringExtra("lang"));
    }

    @Test
    public void aTileCountsDownFromFiveToTwentyAndHidesAtZero() {
        TouchActivity touch = start(TouchActivity.class, new Intent());
        TextView count = touch.findViewById(R.id.textView1);
        View tile = touch.findViewById(R.id.relativeLayout1);
        // The start value is not fixed, so the test reads it and only checks that it lies in 5 to
        // 20.
        int start = Integer.parseInt(count.getText().toString());
        assertTrue(start >= 5 && start <= 20);
        tile.performClick();
        assertEquals(String.valueOf(start - 1), count.getText().toString());
        // With a start of 7, the first tap left 6 and this loop taps five more times, leaving 1
        // with the tile still visible, so the tap below is the one that reaches 0.
        for (int i = 1; i < start - 1; i++) tile.performClick();
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        assertEquals("0", count.getText().toString());
        assertEquals(View.INVISIBLE, tile.getVisibility());
    }

    @Test
    public void tappingAToolbarClosesItsScreen() {
        // Nothing listens there: the wallpaper list's request fails at once, as it does offline.
        System.setProperty("content.host", "http://127.0.0.1:1");
        // Each screen gets an empty intent, so CategoryActivity has no lang extra and its request
        // goes to the failing host set above.
        for (Class<? extends Activity> screen : List.of(FirstActivity.class, TypeActivity.class, CategoryActivity.class)) {
            Activity activity = start(screen, new Intent());
            click(activity, R.id.toolbar);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void theStartImageBouncesWhilePressedAndStillTakesTheTap() {
        FirstActivity first = start(FirstActivity.class, null);
        View ivStart = first.findViewById(R.id.ivStart);
        long now = SystemClock.uptimeMillis();
        // The down event lands at (5, 5) inside the image; the up event below shares its down
        // time, so the two form one gesture.
        ivStart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // 300 ms of looper time is well past the 100 ms animation, so the scale has reached its
        // end value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.9f, ivStart.getScaleX(), 0.001f);
        ivStart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, ivStart.getScaleX(), 0.001f);
        // The touch listener does not consume the events, so the tap still reaches the click
        // handler and opens the language picker.
        assertEquals(TypeActivity.class.getName(), next(first).getComponent().getClassName());
    }
}
