/*
 * Installs itself as the process-wide handler for uncaught exceptions and remembers the handler it
 * replaced. On a crash it logs the stack and writes a report with the device model, SDK level and
 * stack trace to a timestamped file under files/crash. It then passes the exception on. init must
 * run before any crash, since it supplies the context used to find the files directory.
 */
package com.cymemex.maizeguest_android.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局捕获未处理的异常：把设备信息和异常堆栈写入 files/crash 下的日志，再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when already installed keeps defaultHandler from pointing at this object, which
		// would make uncaughtException call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		saveCrashInfo(ex);
		// Handing the exception to the previous handler lets the platform's usual crash handling
		// run after the report is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		// Names the file by local time to the second; FileWriter replaces any file that already
		// has that name.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
		File dir = new File(context.getFilesDir(), "crash");
		// mkdirs returns false when the folder already exists, which is fine here; a real failure
		// surfaces as an exception from FileWriter, which is caught below.
		dir.mkdirs();
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			writer.println("MODEL=" + Build.MODEL);
			writer.println("SDK_INT=" + Build.VERSION.SDK_INT);
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e(TAG, "failed to save crash info", e);
		} finally {
			if (writer != null) {
				// Closing flushes the PrintWriter's buffer, so the report reaches the file.
				writer.close();
			}
		}
	}
}
