/*
 * Keeps one shared handler that init installs as the process-wide default for uncaught exceptions,
 * remembering the handler it replaces. On a crash it writes the thread name, time and stack trace
 * to a new file in the log folder. It then hands the exception to the remembered handler, so the
 * usual crash handling still follows.
 */
package com.android.xiaoma.excption;

import android.content.Context;

import com.android.xiaoma.common.GlobalVariable;
import com.android.xiaoma.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃收集：未捕获的异常连同时间写入日志目录的文件，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept when there is one, so no Activity is held for the life
        // of the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own successor.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // A failure while writing is caught, so the remembered handler still runs.
            saveCrashInfo(thread, ex);
        } catch (Throwable e) {
            Logger.e("crash log not written: " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        String dir = GlobalVariable.getInstance().getLogPath();
        // A crash before GlobalVariable.init still goes to the same log folder.
        if (dir == null || dir.length() == 0) {
            // getDir makes the private folder if needed; the trailing separator keeps dir + name
            // in the closing log line a proper path.
            dir = mContext.getDir("log", Context.MODE_PRIVATE).toString() + File.separator;
        }
        new File(dir).mkdirs();
        Date now = new Date();
        // Milliseconds in the name keep two crashes in the same second from sharing a file.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
        PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
        try {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now) + " thread " + thread.getName());
            ex.printStackTrace(writer);
        } finally {
            // Closing in finally flushes and releases the file even if writing the trace fails.
            writer.close();
        }
        Logger.e("crash written to " + dir + name);
    }
}
