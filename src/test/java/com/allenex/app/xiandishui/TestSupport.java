package com.allenex.app.xiandishui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allenex.app.core.util.BaseConfigure;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds: replies of ApiClient arrive from a background
 * thread as main-thread messages.
 */
public class TestSupport {

    /**
     * Runs pending main-looper messages before each check, so a reply that has already been posted
     * is handled first. It polls every 20 ms and fails the test after 10 s.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Waits until no ApiClient request is in flight and every reply has been handled, so that a
     * late reply of an earlier request cannot land after the test's next step.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseConfigure.LIMITED_TASK_EXECUTOR;
        // Three quiet rounds in a row are required. A reply handled on the main thread may queue
        // another task, and a single empty look at the pool would miss it.
        for (int quiet = 0; quiet < 3; ) {
            idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }
}
