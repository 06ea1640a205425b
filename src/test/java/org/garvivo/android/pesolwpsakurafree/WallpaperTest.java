/*
 * Robolectric tests, with native graphics so pixels are real, that show PesoWallpaperService's
 * engine on a 480x800 BitmapHolder and check it through posted frame counts and sampled pixels.
 * showEngine runs before each test and also takes the engine's private Wallpaper by reflection, so
 * the tests can read its bitmaps, rects and interval. Time passes by idling the main looper, which
 * runs the engine's posted frames; nextFrame advances by one current interval.
 */
package org.garvivo.android.pesolwpsakurafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private BitmapHolder mHolder;
    private PesoWallpaperService.PesoEngine mEngine;
    private Wallpaper mWallpaper;

    @Before
    public void showEngine() {
        mHolder = new BitmapHolder(480, 800);
        mEngine = mHolder.show(Robolectric.setupService(PesoWallpaperService.class));
        // Fields are read by name, so renaming mWallpaper, mOffset or mIndex breaks these tests.
        mWallpaper = ReflectionHelpers.getField(mEngine, "mWallpaper");
    }

    /** Runs the engine's loop for one frame. */
    private void nextFrame() {
        // The interval is read before idling, so it is the one the last queued frame was posted
        // with unless a tap changed the speed since.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(mWallpaper.getPesoInterval()));
    }

    private void tap(int x, int y) {
        mEngine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private int characterPixel() {
        // Samples the centre of the character's rect at the engine's current offset.
        Rect peso = mWallpaper.getPesoRect(ReflectionHelpers.<Float>getField(mEngine, "mOffset"));
        return mHolder.bitmap.getPixel(peso.centerX(), peso.centerY());
    }

    @Test
    public void engineAnimatesTheCharacter() {
        // The manifest must expose the service to the wallpaper host: matched by
        // SERVICE_INTERFACE, guarded by BIND_WALLPAPER, with the wallpaper xml as meta-data.
        ServiceInfo bound = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(PesoWallpaperService.class.getName(), bound.name);
        assertEquals(android.Manifest.permission.BIND_WALLPAPER, bound.permission);
        assertEquals(R.xml.wallpaper, bound.metaData.getInt(WallpaperService.SERVICE_META_DATA));
        int frames = mHolder.frames;
        // Compared by identity later to detect when Wallpaper swaps in new frames.
        Bitmap first = mWallpaper.mPesoBitmap[0];
        int pixel = characterPixel();
        nextFrame();
        assertEquals(frames + 1, mHolder.frames);
        // One interval posts exactly one frame and changes the character's centre pixel.
        assertNotEquals(pixel, characterPixel());
        // Up to 40 frames are allowed for the swap; newRowOnThe31stNormalFrameNeverTheSameRow pins
        // it to the 31st moving frame.
        for (int i = 0; i < 40 && mWallpaper.mPesoBitmap[0] == first; i++) {
            nextFrame();
        }
        assertNotSame(first, mWallpaper.mPesoBitmap[0]);

        pixel = characterPixel();
        // Where the character sits at offset 0.5, the engine's offset until the change below.
        Rect centered = mWallpaper.getPesoRect(0.5f);
        mEngine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        // A still frame at offset 0 moves the character away from the old spot, yet its new centre
        // shows the same pixel, so the image is shifted and not advanced.
        assertNotEquals(pixel, mHolder.bitmap.getPixel(centered.centerX(), centered.centerY()));
        assertEquals(pixel, characterPixel());
    }

    @Test
    public void tapOnTheCharacterRunsFastModeForElevenFrames() {
        Rect peso = mWallpaper.getPesoRect(0.5f);
        // A tap five pixels left of the rect misses and keeps the normal interval.
        tap(peso.left - 5, peso.centerY());
        assertFalse(mWallpaper.isPesoFastInterval());

        int frames = mHolder.frames;
        tap(peso.centerX(), peso.centerY());
        assertTrue(mWallpaper.isPesoFastInterval());
        // A hit draws one frame at once, before any interval passes.
        assertEquals(frames + 1, mHolder.frames);
        // The tap's own frame and nine more still leave fast mode on; the eleventh frame turns it
        // off.
        for (int i = 0; i < 9; i++) {
            nextFrame();
        }
        assertTrue(mWallpaper.isPesoFastInterval());
        nextFrame();
        assertFalse(mWallpaper.isPesoFastInterval());
    }

    @Test
    public void newRowOnThe31stNormalFrameNeverTheSameRow() {
        // Wallpaper is driven directly: 30 moving draws keep the same bitmap, a still draw does
        // not advance it, and the next moving draw picks a new mIndex, three times over.
        Wallpaper wallpaper = new Wallpaper(RuntimeEnvironment.getApplication());
        wallpaper.setScreenSize(480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int change = 0; change < 3; change++) {
            int row = ReflectionHelpers.getField(wallpaper, "mIndex");
            Bitmap shown = wallpaper.mPesoBitmap[0];
            for (int i = 0; i < 30; i++) {
                wallpaper.draw(canvas, 0.5f, true, 200);
            }
            // A still draw does not count toward the 30.
            wallpaper.draw(canvas, 0.5f, false, 200);
            assertSame(shown, wallpaper.mPesoBitmap[0]);
            wallpaper.draw(canvas, 0.5f, true, 200);
            assertNotEquals(row, (int) ReflectionHelpers.getField(wallpaper, "mIndex"));
        }
        // getRandomNumber(3, last) is sampled 200 times for each last from -1 to 2; every row
        // except last must appear and last never, so -1 allows all three.
        for (int last = -1; last < 3; last++) {
            boolean[] seen = new boolean[3];
            for (int i = 0; i < 200; i++) {
                seen[(int) ReflectionHelpers.callInstanceMethod(wallpaper, "getRandomNumber",
                        ClassParameter.from(int.class, 3), ClassParameter.from(int.class, last))] = true;
            }
            for (int row = 0; row < 3; row++) {
                assertEquals(row != last, seen[row]);
            }
        }
    }

    @Test
    public void overlayFollowsTheStoredBrightness() {
        // At offset 0.5 with nothing stored, pixel (5,5) is sampled at the default brightness of
        // 200.
        mEngine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
        int full = mHolder.bitmap.getPixel(5, 5);
        ArtsConfig.getInstance().write("pref_key_brightness", 0);
        mEngine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
        int dim = mHolder.bitmap.getPixel(5, 5);
        // Brightness 0 should leave about 55/255 of each channel, within 2; a red of 255 would
        // become about 55.
        assertEquals(Color.red(full) * 55 / 255.0, Color.red(dim), 2);
        assertEquals(Color.blue(full) * 55 / 255.0, Color.blue(dim), 2);
    }

    @Test
    public void landscapeDrawsNoCharacter() {
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        mWallpaper.setScreenSize(800, 480);
        mWallpaper.draw(new Canvas(screen), 0.5f, false, 200);
        Rect peso = mWallpaper.getPesoRect(0.5f);
        // In a landscape size the character's centre matches the pixel near the left edge at the
        // same height, so no character is drawn there.
        assertEquals(screen.getPixel(5, peso.centerY()), screen.getPixel(peso.centerX(), peso.centerY()));
    }

    @Test
    public void timeoutStopsTheLoopUntilATap() {
        int animated = characterPixel();
        // Idling past TIMEOUT_MILLIS lets the loop draw its timeout frame, after which it queues
        // nothing: another minute adds no frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PesoWallpaperService.TIMEOUT_MILLIS + 1000));
        int frames = mHolder.frames;
        int timeout = mHolder.bitmap.getPixel(240, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(frames, mHolder.frames);
        assertNotEquals(animated, timeout);

        // Any point inside the screen restarts: startAnimation draws one frame and queues the
        // next, so one interval adds two frames.
        tap(10, 10);
        nextFrame();
        assertEquals(frames + 2, mHolder.frames);
        assertNotEquals(timeout, mHolder.bitmap.getPixel(240, 300));
    }

    @Test
    public void nothingIsDrawnWhenHiddenOrDestroyed() {
        // Hiding cancels the queued frame, so five seconds post nothing.
        mEngine.onVisibilityChanged(false);
        int frames = mHolder.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(frames, mHolder.frames);

        mEngine.onVisibilityChanged(true);
        // Destroy after showing again cancels the restarted loop and recycles the Wallpaper's
        // bitmaps.
        mEngine.onDestroy();
        frames = mHolder.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(frames, mHolder.frames);
        assertTrue(mWallpaper.mPesoBitmap[0].isRecycled());
    }
}
