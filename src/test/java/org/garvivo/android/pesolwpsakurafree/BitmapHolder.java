package org.garvivo.android.pesolwpsakurafree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The system's part for the wallpaper: a surface whose canvas draws on a Bitmap, and a count of
 * the frames posted to it.
 */
class BitmapHolder implements SurfaceHolder {

    final Bitmap bitmap;
    int frames;

    BitmapHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Creates the service's engine and shows it on this surface, as the wallpaper host does. */
    PesoWallpaperService.PesoEngine show(PesoWallpaperService service) {
        PesoWallpaperService.PesoEngine engine = (PesoWallpaperService.PesoEngine) service.onCreateEngine();
        engine.onCreate(this);
        engine.onSurfaceCreated(this);
        engine.onSurfaceChanged(this, 0, bitmap.getWidth(), bitmap.getHeight());
        engine.onVisibilityChanged(true);
        return engine;
    }

    public Canvas lockCanvas() { return new Canvas(bitmap); }
    public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    public void unlockCanvasAndPost(Canvas canvas) { frames++; }
    public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    public Surface getSurface() { return null; }
    public boolean isCreating() { return false; }
    public void addCallback(Callback callback) {}
    public void removeCallback(Callback callback) {}
    public void setType(int type) {}
    public void setFixedSize(int width, int height) {}
    public void setSizeFromLayout() {}
    public void setFormat(int format) {}
    public void setKeepScreenOn(boolean screenOn) {}
}
