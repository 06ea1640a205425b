/*
 * Robolectric tests that start MainActivity through its launcher intent under a chosen default
 * locale and check what its controls show, store and start. launch sets the locale and builds the
 * activity, and small helpers read an ImageView's resource, click a control and take the intent it
 * started, or press a dialog's positive button. restoreLocale undoes launch's locale change after
 * each test. The comic and blog tests carry the started intent on into ComicActivity or
 * BlogActivity and read the URL their WebView loaded.
 */
package org.garvivo.android.pesolwpsakurafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every control the main screen must wire to a click listener; mainScreenFollowsTheLocale
     * checks each one.
     */
    private static final int[] CONTROLS = {R.id.ButtonLight, R.id.ButtonCheckUpdate, R.id.ButtonSetLiveWallpaper,
            R.id.ButtonFull, R.id.ButtonOther, R.id.TextShare, R.id.ImageComic, R.id.ImagePesoBlog,
            R.id.ImageClockBanner, R.id.ImagePesoMemo, R.id.ImagePesoMawashi, R.id.ImageUrumaDelviBanner};

    /**
     * Captured when the test instance is created, before any launch changes the default.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    /**
     * Sets the JVM default locale before building, so the activity sees it from onCreate on; setup
     * takes the activity through create, start and resume to visible.
     */
    static MainActivity launch(Locale locale) {
        Locale.setDefault(locale);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.garvivo.android.pesolwpsakurafree", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static int imageRes(MainActivity activity, int id) {
        // Returns the resource id the shadow recorded when the drawable was created, so images are
        // compared by id rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent tap(MainActivity activity, int id) {
        // Clicks the view and returns the next intent the activity started, or null if it started
        // none.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenFollowsTheLocale() {
        MainActivity ja = launch(Locale.JAPAN);
        int width = ja.getWindowManager().getDefaultDisplay().getWidth();
        View banner = ja.findViewById(R.id.ImageBanner);
        assertEquals(width, banner.getLayoutParams().width);
        // The banner spans the screen width at a 600:200 ratio; a width of 480 gives 480 by 160.
        assertEquals(200 * width / 600, banner.getLayoutParams().height);
        assertEquals(View.VISIBLE, ja.findViewById(R.id.LayoutComic).getVisibility());
        assertEquals(R.drawable.peso_clock, imageRes(ja, R.id.ImageClockBanner));
        assertEquals(R.drawable.review, imageRes(ja, R.id.ButtonCheckUpdate));
        assertEquals(R.drawable.peso_memo_07, imageRes(ja, R.id.ImagePesoMemo));
        assertEquals(R.drawable.pesomawashi_bnr, imageRes(ja, R.id.ImagePesoMawashi));
        for (int id : CONTROLS) {
            // The resource entry name is the failure message, so a missing listener names its
            // control.
            assertTrue(ja.getResources().getResourceEntryName(id), ja.findViewById(id).hasOnClickListeners());
        }
        assertTrue(ShadowLog.getLogsForTag("Garvivo").stream().anyMatch(l -> l.msg.endsWith("AdManager stand-in started")));

        // A fresh activity under the US locale hides the comic row and switches each banner to its
        // _en drawable.
        MainActivity en = launch(Locale.US);
        assertEquals(View.GONE, en.findViewById(R.id.LayoutComic).getVisibility());
        assertEquals(R.drawable.peso_clock_en, imageRes(en, R.id.ImageClockBanner));
        assertEquals(R.drawable.review_en, imageRes(en, R.id.ButtonCheckUpdate));
        assertEquals(R.drawable.peso_memo_07_en, imageRes(en, R.id.ImagePesoMemo));
        assertEquals(R.drawable.pesomawashi_bnr_en, imageRes(en, R.id.ImagePesoMawashi));
    }

    static void ok(AlertDialog dialog) {
        // Clicks the positive button, then drains the main looper so anything the click posted has
        // run before the caller asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SeekBar openBrightness(MainActivity activity) {
        // Opens the brightness dialog from ButtonLight and returns its SeekBar after checking the
        // title and the maximum of 200.
        activity.findViewById(R.id.ButtonLight).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.brightness), shadowOf(dialog).getTitle());
        SeekBar seekbar = dialog.findViewById(R.id.seekbar);
        assertEquals(200, seekbar.getMax());
        return seekbar;
    }

    @Test
    public void brightnessIsStoredOnlyWithOk() {
        SeekBar seekbar = openBrightness(launch(Locale.US));
        // With nothing stored the bar starts at 200, the same default the wallpaper reads.
        assertEquals(200, seekbar.getProgress());
        seekbar.setProgress(80);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // OK writes the bar's progress under pref_key_brightness.
        assertEquals(80, ArtsConfig.getInstance().read("pref_key_brightness", 200));

        seekbar = openBrightness(launch(Locale.US));
        // A new activity's dialog starts from the stored 80.
        assertEquals(80, seekbar.getProgress());
        seekbar.setProgress(30);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Dismissing without OK leaves 80 stored, so the next dialog still shows 80 rather than
        // 30.
        assertEquals(80, openBrightness(launch(Locale.US)).getProgress());
    }

    @Test
    public void setLiveWallpaperOpensTheChooser() {
        MainActivity activity = launch(Locale.US);
        activity.findViewById(R.id.ButtonSetLiveWallpaper).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.setting), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.setting_desc), shadowOf(dialog).getMessage());
        ok(dialog);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.getAction());
        // Comparing the whole flag word means NEW_TASK is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chooser.getFlags());
    }

    @Test
    public void marketLinksOpenTheirOwnPages() {
        MainActivity activity = launch(Locale.JAPAN);
        // Each control paired with the query tail its link must carry; the base and from=
        // parameter are the same for all.
        Object[][] links = {{R.id.ButtonFull, "type=detail&val=org.garvivo.android.pesolwpsakura"},
                {R.id.ButtonOther, "type=pub&val=peso.apps.pub.arts"},
                {R.id.ImageClockBanner, "type=detail&val=org.garvivo.android.pesoclocklite"},
                {R.id.ButtonCheckUpdate, "type=detail&val=org.garvivo.android.pesolwpsakurafree"},
                {R.id.ImageUrumaDelviBanner, "type=pub&val=Example Publisher"},
                {R.id.ImagePesoMemo, "type=detail&val=org.garvivo.android.pesomemo"},
                {R.id.ImagePesoMawashi, "type=detail&val=org.garvivo.android.pesomawashi"}};
        for (Object[] link : links) {
            // Each tap takes the next started intent in order, so each control is expected to
            // start exactly one.
            Intent intent = tap(activity, (Integer) link[0]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://market.example/lite/market.php?from=pesolwpsakurafree&" + link[1],
                    intent.getDataString());
        }
    }

    @Test
    public void shareOpensTheChooserWithTheMarketPage() {
        MainActivity activity = launch(Locale.US);
        Intent chooser = tap(activity, R.id.TextShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.app_name)));
        assertTrue(text.contains("type=detail&val=org.garvivo.android.pesolwpsakurafree"));
    }

    private static String openPage(Intent intent, Class<? extends ComicActivity> page) {
        // The intent must target the given page class before that activity is built from it.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        ComicActivity activity = Robolectric.buildActivity(page, intent).setup().get();
        // ComicActivity sets the WebView itself as its content view, so it is the first child of
        // the content frame.
        WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void comicOpensTheComicPage() {
        // Launched under JAPAN, where LayoutComic is visible.
        assertEquals(ComicActivity.URL, openPage(tap(launch(Locale.JAPAN), R.id.ImageComic), ComicActivity.class));
    }

    @Test
    public void blogOpensTheBlogPage() {
        assertEquals(BlogActivity.URL, openPage(tap(launch(Locale.US), R.id.ImagePesoBlog), BlogActivity.class));
    }

    @Test
    public void loggerNamesTheCaller() {
        MainActivity activity = launch(Locale.US);
        // Logger is expected to tag output with the caller's file and stack-trace line, so the two
        // calls must stay directly below this statement.
        int line = new Throwable().getStackTrace()[0].getLineNumber();
        Logger.log("hello");
        Logger.alert(activity, "message");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Garvivo").get(ShadowLog.getLogsForTag("Garvivo").size() - 1);
        // log writes at VERBOSE under the Garvivo tag; the last entry for that tag is the one just
        // written.
        assertEquals(android.util.Log.VERBOSE, item.type);
        assertEquals("[MainActivityTest.java:" + (line + 1) + "] hello", item.msg);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // alert puts the caller's location in the dialog title and the text in its message, and
        // gives the dialog a labelled positive button.
        assertEquals("[MainActivityTest.java:" + (line + 2) + "]", shadowOf(dialog).getTitle());
        assertEquals("message", shadowOf(dialog).getMessage());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().length() == 0);
    }
}
