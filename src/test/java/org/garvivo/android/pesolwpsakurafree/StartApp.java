package org.garvivo.android.pesolwpsakurafree;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, the way Android does: the application from the
 * manifest, then MainActivity from the launcher intent, then the live wallpaper from its service,
 * then the home-screen widget. What they show is saved under target/ or printed.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    static void save(Bitmap bitmap, String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.launch(Locale.getDefault());

        // The main screen scrolls; its whole content is drawn so that every control shows.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View content = scroll.getChildAt(0);
        Bitmap screen = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        screen.eraseColor(0xFF000000);
        content.draw(new Canvas(screen));
        save(screen, "main.png");

        // The wallpaper host's part: bind the service, show its engine on a 480x800 surface and
        // let the animation run, scroll the home screen and tap the character.
        BitmapHolder surface = new BitmapHolder(480, 800);
        PesoWallpaperService.PesoEngine engine = surface.show(Robolectric.setupService(PesoWallpaperService.class));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(3));
        save(surface.bitmap, "wallpaper.png");
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        save(surface.bitmap, "wallpaper_offset0.png");
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 486, 0));
        looper.idleFor(Duration.ofSeconds(1));
        System.out.println("wallpaper frames drawn: " + surface.frames);
        looper.idleFor(Duration.ofMillis(PesoWallpaperService.TIMEOUT_MILLIS));
        save(surface.bitmap, "wallpaper_timeout.png");
        engine.onDestroy();

        // The home screen's part: place one widget and let its alarm fire once.
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(PesoWidgetProvider.class, R.layout.widget);
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        looper.idle();
        ImageView image = widgets.getViewFor(id).findViewById(R.id.ImagePeso);
        System.out.println("widget " + id + " shows " + app.getResources().getResourceEntryName(
                shadowOf(image.getDrawable()).getCreatedFromResId()));
        image.performClick();
        System.out.println("widget tap starts " + shadowOf(app).getNextStartedActivity().getComponent());
    }
}
