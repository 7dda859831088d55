package com.gardalor.WebRTCModule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The module's one background thread, on which sinks are bound and unbound in order.
 */
final class ThreadUtils {
    /**
     * One thread runs tasks in submission order, so a later bind never overtakes an earlier
     * unbind.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThreadUtils() {
    }

    /**
     * Runs the task after those already queued; throws RejectedExecutionException when the
     * executor cannot take it.
     */
    public static void runOnExecutor(Runnable runnable) {
        executor.execute(runnable);
    }
}
