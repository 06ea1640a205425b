/*
 * A Robolectric test that places two PesoWidgetProvider widgets and checks that each gets its own
 * one-second repeating alarm, that firing an alarm sets the image by the parity of the current
 * second, that a tap on the image opens MainActivity, and that deleting a widget cancels only that
 * widget's alarm.
 */
package org.garvivo.android.pesolwpsakurafree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ImageView;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static String data(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The alarm's PendingIntent carries a data URI naming its widget id, which tells the
        // alarms apart.
        return shadowOf(alarm.operation).getSavedIntent().getDataString();
    }

    /** Fires the widget's alarm, as AlarmManager does, and returns the image the widget then shows. */
    static int tick(ShadowAlarmManager.ScheduledAlarm alarm, ImageView image, int[] second) throws Exception {
        // Sends again until the wall-clock second is the same before and after the send, so
        // second[0] is the second the provider saw when it picked the image.
        do {
            second[0] = new Date().getSeconds();
            alarm.operation.send();
            ShadowLooper.idleMainLooper();
        } while (second[0] != new Date().getSeconds());
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachWidgetTicksOnItsOwnAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = widgets.createWidgets(PesoWidgetProvider.class, R.layout.widget, 2);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Sorted by data string so that index i matches ids[i], which holds while the ids sort the
        // same as text, for example 1 and 2.
        scheduled.sort(Comparator.comparing(WidgetTest::data));
        for (int i = 0; i < 2; i++) {
            assertEquals(1000L, scheduled.get(i).getIntervalMs());
            assertEquals("pesolwpsakurafree://update/" + ids[i], data(scheduled.get(i)));
        }

        ImageView image = widgets.getViewFor(ids[0]).findViewById(R.id.ImagePeso);
        int[] second = new int[1];
        int shown = tick(scheduled.get(0), image, second);
        // Even seconds show wid01 and odd ones wid02.
        assertEquals(second[0] % 2 == 0 ? R.drawable.wid01 : R.drawable.wid02, shown);
        // The second tick is checked against its own recorded second, not assumed to alternate.
        Thread.sleep(1000);
        int next = tick(scheduled.get(0), image, second);
        assertEquals(second[0] % 2 == 0 ? R.drawable.wid01 : R.drawable.wid02, next);

        image.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Delivers ACTION_APPWIDGET_DELETED straight to the provider for the first id; only the
        // second widget's alarm may remain.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, PesoWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("pesolwpsakurafree://update/" + ids[1], data(alarms.getScheduledAlarms().get(0)));
    }
}
