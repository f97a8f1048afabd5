/*
 * Checks that an uncaught exception on a background thread is logged to the app's log folder and
 * then passed to whatever default handler was in place before CrashHandler.init ran. The test
 * first confirms CrashHandler is already the default handler and restores that handler at the end,
 * so later tests still run under it. It then installs a recording lambda as the prior handler and
 * re-runs init. Next it lets a named worker thread throw, and reads every file in the log folder
 * to match the written entry.
 */
package com.android.xiaoma.excption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.xiaoma.TestSupport;
import com.android.xiaoma.common.GlobalVariable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An uncaught exception is written to the app's log folder and handed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @After
    public void tearDown() {
        TestSupport.cleanup();
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheLogFolder() throws Exception {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // The app start is expected to have installed CrashHandler already; saving it lets the
        // finally block put it back.
        assertSame(CrashHandler.getInstance(), saved);
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // As on a device, a system handler is in place when the app installs its own.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
            // init is called after the lambda is installed, so the lambda is the handler
            // CrashHandler is expected to chain to.
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

            Thread worker = new Thread(() -> {
                throw new IllegalStateException("test crash");
            }, "crash-worker");
            worker.start();
            // A thread's uncaught-exception handler runs on that thread before it terminates, so
            // once join returns the log has been written.
            worker.join();

            String log = "";
            // Every file is read and joined because the test does not know the log file's name.
            for (File f : new File(GlobalVariable.getInstance().getLogPath()).listFiles()) {
                log += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
            // (?s) lets .* cross line breaks, so the stack trace, which must name this test class
            // through the lambda frame, may follow the exception line.
            assertTrue(log, log.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d thread crash-worker\\s+"
                    + "java.lang.IllegalStateException: test crash.*CrashLogTest.*"));
            // Exactly one hand-off: the exception reached the prior handler once, after being
            // logged.
            assertEquals(1, handedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
