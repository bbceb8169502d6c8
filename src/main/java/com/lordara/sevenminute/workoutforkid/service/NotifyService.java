/*
 * Posts a reminder notification when started with the INTENT_NOTIFY extra set to true, then stops
 * itself. onCreate fetches the NotificationManager, onStartCommand checks the extra, and
 * showNotification builds a notification whose tap opens MainActivity with a "start_workout" extra
 * of "started". START_NOT_STICKY means the system does not restart the service after killing it. A
 * binder exposes the instance to bound clients in the same package.
 */
package com.lordara.sevenminute.workoutforkid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;

public class NotifyService extends Service {
	public static final String INTENT_NOTIFY = "com.example.tut.service.INTENT_NOTIFY";

	/**
	 * Fixed notification id, so each new reminder replaces the one still shown rather than
	 * stacking.
	 */
	private static final int NOTIFICATION = 123;

	// Binder given to clients
	private final IBinder mBinder = new ServiceBinder();

	private NotificationManager mNM;

	@Override
	public void onCreate() {
		Log.i("NotifyService", "onCreate()");
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		if (intent.getBooleanExtra(INTENT_NOTIFY, false)) {
			showNotification();
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void showNotification() {
		int icon = R.mipmap.ic_launcher;
		Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("start_workout","started");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentIntent(contentIntent)
				.setSmallIcon(icon)
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
						R.mipmap.ic_launcher))
				.setTicker(getApplicationContext().getResources().getString(R.string.reminder_title))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(getApplicationContext().getResources().getString(R.string.reminder_title))
				.setContentText(getApplicationContext().getResources().getString(R.string.reminder_action));
		// Builder.build() exists only from Jelly Bean on, so older releases fall back to
		// getNotification().
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			mNM.notify(NOTIFICATION, builder.getNotification());
		} else {
			mNM.notify(NOTIFICATION, builder.build());
		}
		// Ends the one-shot job right after posting; while a client is still bound, the service
		// stays alive anyway.
		stopSelf();
	}

	/**
	 * Lets a bound client in this package reach the running service instance directly.
	 */
	public class ServiceBinder extends Binder {
		NotifyService getService() {
			return NotifyService.this;
		}
	}
}
