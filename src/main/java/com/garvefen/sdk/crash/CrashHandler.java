/*
 * Records uncaught exceptions to a text file before letting the app die. init registers the single
 * shared instance as the thread-wide default handler, remembers whichever handler was there
 * before, and stores the package details and log directory used later. When a crash arrives,
 * uncaughtException writes a report with the time, app and device details and the stack trace. It
 * then passes the exception on to the remembered handler or, if there is none, kills the process.
 */
package com.garvefen.sdk.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 程序异常捕获类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_TAG = "CrashHandler";
    private static final boolean ENABLED = true;
    private static final String CRASH_FILE_PREFIX = "crash";
    private static final String FILE_SUFFIX = ".txt";//日志后缀

    /**
     * Eager singleton: the private constructor keeps this the only instance, and init compares it
     * against the current default handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

	/** 保存默认的UncaughtExceptionHandler实例 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Set by init and read in writeEnvironment to look up the app's version at crash time.
	 */
	private String appPackageName;
	private PackageManager packageManager;

    /**
     * Directory for crash files, filled by init from FileUtil.getLogPath.
     */
    private String logPath = null;

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// Failures while dumping are logged and swallowed, so the crash is still handed on below.
		try {
			dumpCrash(ex);
            onCrashDumped();
		} catch (Exception e) {
            LogUtil.error(LOG_TAG, "uncaughtException() Exception");
		}

        // Also prints the trace to standard error.
        ex.printStackTrace();
        // Chaining to the earlier handler keeps whatever it does, after the report is written;
        // without a previous handler, the process is ended here directly.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // 这里干掉了进程 .
            Process.killProcess(Process.myPid());
        }
	}

	/**
	 * Runs on every SDK init; a later call keeps the handler captured first, so uncaughtException
	 * never calls itself.
	 */
	public void init(Context context) {

	    // 获取默认的UncaughtExceptionHandler实例
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置默认的UncaughtExceptionHandler实例为当前实例
		Thread.setDefaultUncaughtExceptionHandler(this);

		// Kept for writeEnvironment, which runs at crash time when no Context is passed in.
		appPackageName = context.getPackageName();
		packageManager = context.getPackageManager();

        logPath = FileUtil.getLogPath(context);
	}

	// 获取异常信息，并保存到文件中
    private void dumpCrash(Throwable ex) throws Exception {

        // 判断SDCard是否可用,不可用是记录不到异常信息的
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // dumpCrash returns quietly here; uncaughtException still runs onCrashDumped and hands
            // on the crash.
            Log.e(LOG_TAG, "sdcard unmounted,skip dump exception");
            return;
        }

        // logPath stays null until init runs; new File(null) then throws, which uncaughtException
        // catches, so no file is written.
        File dir = new File(logPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long current = System.currentTimeMillis();
        // The same timestamp heads the report and names the file as crash + yyyy-MM-dd HH:mm:ss +
        // .txt. Two crashes in one second map to one name, and FileWriter overwrites the earlier
        // one.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                new Date(current));
        File file = new File(dir, CRASH_FILE_PREFIX
                + time + FILE_SUFFIX);
        // Write errors, including a failed package lookup in writeEnvironment, are logged here and
        // do not reach uncaughtException.
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            writeEnvironment(pw);
            pw.println();
            // The stack trace follows a blank line that separates it from the environment block.
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Log.e(LOG_TAG, "dump crash info failed");
        }

    }

    /**
     * Writes the app version as versionName_versionCode, then OS release_SDK level, manufacturer,
     * model and primary CPU ABI, one per line.
     */
    private void writeEnvironment(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageInfo pi = packageManager
                .getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);

        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        pw.print("Model: ");
        pw.println(Build.MODEL);

        pw.print("CPU ABI: ");
        //noinspection deprecation
        pw.println(Build.CPU_ABI);

    }

    /**
     * Empty hook, called after dumpCrash returns without throwing and before the crash is passed
     * on.
     */
    private void onCrashDumped() {

    }

}
