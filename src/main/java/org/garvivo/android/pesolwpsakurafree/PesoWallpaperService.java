/*
 * Supplies a wallpaper engine that drives a Wallpaper through a Runnable which reposts itself on
 * the main looper. Visibility starts or stops that loop, surface and offset callbacks redraw a
 * still frame, and a tap either restarts after the timeout or switches Wallpaper to its fast
 * interval. The engine's fields are shared between these callbacks and drawFrame, the one method
 * here that locks the canvas and reschedules the loop.
 */
package org.garvivo.android.pesolwpsakurafree;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper. Each engine owns one Wallpaper and draws it on the surface that the system
 * hands in: a moving frame every getPesoInterval while visible, a still frame when the home screen
 * scrolls, and the timeout screen once the animation has run for TIMEOUT_MILLIS.
 */
public class PesoWallpaperService extends WallpaperService {

    //  アニメーションを止めてタイムアウト画面にするまでの時間
    static final long TIMEOUT_MILLIS = 5 * 60 * 1000L;

    @Override
    public Engine onCreateEngine() {
        return new PesoEngine();
    }

    class PesoEngine extends Engine {

        /**
         * Bound to the main looper, so each drawFrame(true) run by the loop happens on the main
         * thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Runnable mDrawPeso = new Runnable() {
            public void run() {
                drawFrame(true);
            }
        };
        private Wallpaper mWallpaper;
        private SurfaceHolder mHolder;
        /**
         * Last horizontal offset from onOffsetsChanged, 0 to 1, and 0.5 until one is reported;
         * Wallpaper gets it both for drawing and for hit-testing the character.
         */
        private float mOffset = 0.5f;
        private boolean mVisible;
        private boolean mTimeout;
        /**
         * Uptime at which the current animation run began; drawFrame(true) measures the timeout
         * from it.
         */
        private long mStartTime;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mWallpaper = new Wallpaper(PesoWallpaperService.this);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops a pending frame before the Wallpaper is terminated, so the loop cannot draw
            // with it afterwards.
            mHandler.removeCallbacks(mDrawPeso);
            mWallpaper.terminate();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                // Becoming visible restarts the timeout clock as well as the loop.
                startAnimation();
            } else {
                // Only the queued frame is cancelled; surface and offset callbacks can still draw
                // still frames while hidden.
                mHandler.removeCallbacks(mDrawPeso);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mHolder = holder;
            // The size must reach Wallpaper before the still frame below is drawn.
            mWallpaper.setScreenSize(width, height);
            drawFrame(false);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // drawFrame checks mHolder for null, so later frames draw nothing, though the loop
            // still reposts while visible.
            mHolder = null;
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            mOffset = xOffset;
            drawFrame(false);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only the initial touch counts; moves and releases are ignored.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (mTimeout) {
                //  タイムアウト画面をタップしたらアニメーションを再開
                if (mWallpaper.getScreenRect().contains(x, y)) {
                    // While timed out, any tap inside the screen restarts both the clock and the
                    // loop.
                    startAnimation();
                }
            } else if (!mWallpaper.isPesoFastInterval() && mWallpaper.getPesoRect(mOffset).contains(x, y)) {
                //  ぺそをタップしたら高速モード
                mWallpaper.doPesoFast();
                // Taps during fast mode are ignored; a hit redraws at once and reposts at the
                // interval getPesoInterval now returns, instead of waiting for the pending
                // normal-interval frame.
                drawFrame(true);
            }
        }

        private void startAnimation() {
            mStartTime = SystemClock.uptimeMillis();
            drawFrame(true);
        }

        /**
         * True means an animation step: it cancels any queued step, re-evaluates the timeout and
         * queues the next step, while false only redraws the current state. Example: with
         * mStartTime 0 and uptime 300000, 300000 >= TIMEOUT_MILLIS (5*60*1000) so mTimeout becomes
         * true and nothing is queued.
         */
        private void drawFrame(boolean isPesomove) {
            if (isPesomove) {
                // Removing first keeps at most one pending step when a tap or visibility change
                // calls this while a step is queued.
                mHandler.removeCallbacks(mDrawPeso);
                mTimeout = SystemClock.uptimeMillis() - mStartTime >= TIMEOUT_MILLIS;
            }
            // No canvas once the surface is gone, and lockCanvas itself may return null; both
            // cases skip drawing but still reach the repost below.
            Canvas canvas = mHolder == null ? null : mHolder.lockCanvas();
            if (canvas != null) {
                if (mTimeout) {
                    mWallpaper.drawTimeout(canvas);
                } else {
                    // Brightness is read on every frame, so a newly stored value shows on the next
                    // frame; 200 applies when nothing is stored.
                    mWallpaper.draw(canvas, mOffset, isPesomove, ArtsConfig.getInstance().read("pref_key_brightness", 200));
                }
                mHolder.unlockCanvasAndPost(canvas);
            }
            // The loop ends when hidden or timed out; once stopped, only startAnimation brings it
            // back.
            if (isPesomove && mVisible && !mTimeout) {
                mHandler.postDelayed(mDrawPeso, mWallpaper.getPesoInterval());
            }
        }
    }
}
