/*
 * onStartCommand builds one ongoing notification, then starts an asynchronous download through
 * HttpUtil's client into update.apk in the app's files directory. The callbacks update the same
 * Builder: onProgress raises the percentage, and onSuccess or onFailure end the ongoing state and
 * stop the service. Every update goes through notifyBuilder with the same id, so each one replaces
 * the previous notification.
 */
package com.cymemex.maizeguest_android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.http.HttpUtil;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载新版本安装包：进度显示在通知栏，下载完成后点通知交给系统安装。
 * 下载地址由启动它的 Intent 的 Key_Down_Url 给出。
 */
public class UpdateService extends Service {

	private static final int NOTIFY_ID = 0x1001;
	private static final String CHANNEL_ID = "update";

	private NotificationManager manager;
	private NotificationCompat.Builder builder;
	private boolean downloading = false;
	/**
	 * Starts at -1 so the first progress callback, even at 0%, updates the notification.
	 */
	private int lastPercent = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("Key_Down_Url");
		// 正在下载时再次启动不重复下载
		if (url == null || downloading) {
			// START_NOT_STICKY means the system does not restart the service with a null intent
			// after killing it.
			return START_NOT_STICKY;
		}
		downloading = true;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("版本更新")
				.setContentText("正在下载...")
				.setOngoing(true)
				.setProgress(100, 0, false);
		notifyBuilder();

		File apkFile = new File(getFilesDir(), "update.apk");
		HttpUtil.getClient().get(url, new FileAsyncHttpResponseHandler(apkFile) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				if (totalSize <= 0) {
					return;
				}
				// Example: 2 500 000 of 10 000 000 bytes gives 25; multiplying before dividing
				// keeps precision, and long arithmetic avoids int overflow.
				int percent = (int) (bytesWritten * 100 / totalSize);
				// A notification is posted only when the percentage changes, so repeated callbacks
				// at the same value do not re-post it.
				if (percent != lastPercent) {
					lastPercent = percent;
					builder.setProgress(100, percent, false).setContentText("已下载" + percent + "%");
					notifyBuilder();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				// The APK is exposed through a content URI from the FileProvider with authority
				// package name + ".fileprovider"; that provider must be declared for the installer
				// to get read access.
				install.setDataAndType(FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".fileprovider", file),
						"application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// setProgress(0, 0, false) removes the progress bar.
				builder.setProgress(0, 0, false)
						.setOngoing(false)
						.setAutoCancel(true)
						.setContentText("下载完成，点击安装")
						.setContentIntent(PendingIntent.getActivity(UpdateService.this, 0, install,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				notifyBuilder();
				stopSelf();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				builder.setProgress(0, 0, false)
						.setOngoing(false)
						.setAutoCancel(true)
						.setContentText("下载失败，请稍后重试");
				notifyBuilder();
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}

	/**
	 * Android 8.0 起通知要属于一个通知渠道，support-v4 19.1 的 Builder 不能指定渠道，这里补上。
	 */
	private void notifyBuilder() {
		Notification notification = builder.build();
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists leaves it as it is, so calling this on every
			// update is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
			// recoverBuilder rebuilds a platform Builder from the compat notification so the
			// channel id can be set on it.
			notification = Notification.Builder.recoverBuilder(this, notification).setChannelId(CHANNEL_ID).build();
		}
		manager.notify(NOTIFY_ID, notification);
	}
}
