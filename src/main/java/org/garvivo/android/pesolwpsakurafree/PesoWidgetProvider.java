/*
 * Animates a home screen widget by having AlarmManager broadcast an update every second, then
 * showing one of two images depending on whether the current second is even or odd. onUpdate
 * schedules one repeating alarm per widget id. Each alarm intent carries a per-widget data URI in
 * this class's scheme, which keeps the PendingIntents distinct and lets onReceive tell alarm ticks
 * from the system's own update broadcasts. When a widget is deleted, its alarm is cancelled by
 * rebuilding the same intent. Tapping the image opens MainActivity.
 */
package org.garvivo.android.pesolwpsakurafree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.Date;

public class PesoWidgetProvider extends AppWidgetProvider {

	//	URIスキーム
	public static final String URI_SCHEME = "pesolwpsakurafree";

    //ウィジット更新
	@Override
	public void onUpdate(Context context,AppWidgetManager appWidgetManager,int[] appWidgetIds){
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Rescheduling does not stack alarms: the same widget id yields an equal PendingIntent,
		// and AlarmManager replaces an alarm that uses an equal one.
		setAlarm(context,appWidgetIds);
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class calls onUpdate only when the plural widget-ids extra is present. Alarm
        // intents carry just the singular id, so a tick does not reschedule alarms.
        super.onReceive(context, intent);

        final String action = intent.getAction();

        if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            // INVALID_APPWIDGET_ID is the fallback when the extra is absent, and delete ignores
            // it.
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
            delete(context,appWidgetId);
        }
        else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
        	//	自分のスキームだったら以降の処理を行う
        	if (URI_SCHEME.equals(intent.getScheme())){
	            // Reached only for intents built by buildAlarmIntent, because the system's own
	            // update broadcasts carry no data URI in this scheme.
	            final Bundle extras = intent.getExtras();
	            final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);

	            //ここに更新処理を行う
	            updateView(context,appWidgetId);
        	}
        }
    }

    //  IDごとのタイマーアラームを破棄する
    public static void delete(Context context,int appWidgetId){
        // Cancelling needs an intent equal to the scheduled one, so buildAlarmIntent is reused.
        // Extras are not compared, so the data URI holding the id is what makes them match.
        if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(PendingIntent.getBroadcast(context,0,buildAlarmIntent(context,appWidgetId),PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public void updateView(Context context, int appWidgetId){
	    //ViewのUIを指定
	    RemoteViews view = new RemoteViews(context.getPackageName(),R.layout.widget);

        // ぺそ
        Date date = new Date();
        // Second 14 of the minute is even and shows wid01, while second 15 shows wid02, so each
        // one-second tick flips the picture.
        int sec = date.getSeconds();
        if (sec % 2 == 0){
            view.setImageViewResource(R.id.ImagePeso,R.drawable.wid01);
        }
        else {
            view.setImageViewResource(R.id.ImagePeso,R.drawable.wid02);
        }
	    
	    //  クリックするとアクティビティを起動
	    Intent clickIntent = new Intent(context,MainActivity.class);
	    // All widgets share request code 0 and an equal intent, so every tap resolves to the same
	    // PendingIntent.
	    PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, 0);
	    view.setOnClickPendingIntent(R.id.ImagePeso, clickPendingIntent);
	    
	    //アップデート
	    AppWidgetManager manager = AppWidgetManager.getInstance(context);
	    // The whole RemoteViews is pushed to this one widget id. The click intent is reattached on
	    // every tick because the view is rebuilt from scratch.
	    manager.updateAppWidget(appWidgetId, view);
    }
    
    private static Intent buildAlarmIntent(Context context,int appWidgetId){
        final Intent intent = new Intent(context,PesoWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        Uri uri = Uri.parse(URI_SCHEME + "://update/" + appWidgetId);
        intent.setData(uri);
        return intent;
    }

    private static void setAlarm(Context context,int [] appWidgetIds){
        for(int appWidgetId : appWidgetIds) {
            final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake the device, so ticks pause while it
            // sleeps. The first tick is due now, then one every 1000 ms.
            alarmManager.setRepeating(AlarmManager.RTC,System.currentTimeMillis(),1000L,
                    PendingIntent.getBroadcast(context,0,buildAlarmIntent(context,appWidgetId),PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
