package com.belvovio.viewer.internal.c.a.i.internal.tasks;

import com.belvovio.viewer.internal.c.a.i.asynctask.ProgressContext;
import com.belvovio.viewer.internal.c.a.i.cancellation.CancellationTokens;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;

/**
 * This class contains context of asynchronous operation.
 */
public class TaskContext implements ProgressContext {
    private final CancellationTokens cancellation;
    private final ProgressReporter progressSink;
    /**
     * Volatile because the worker thread writes it and other threads read it through getProgress.
     */
    private volatile ProgressType progress;

    /**
     * Creates a new instance of {@code TaskContext} class.
     *
     * @param cancellation Cancellation token.
     * @param progressSink Progress sink.
     */
    public TaskContext(CancellationTokens cancellation, ProgressReporter progressSink) {
        // Neither argument is checked, so a null cancellation makes isCanceled throw
        // NullPointerException.
        this.cancellation = cancellation;
        this.progressSink = progressSink;
    }

    /**
     * Indicates whether task is pending to cancellation.
     *
     * @return Value of {@code true} when cancellation is pending.
     */
    @Override
    public final boolean isCanceled() {
        return cancellation.isCancellationRequested();
    }

    /**
     * Returns the current progress information.
     *
     * @return Current progress information.
     */
    public final ProgressType getProgress() {
        return progress;
    }

    /**
     * Indicate progress of activity. Update progress descriptor.
     *
     * @param progress The progress information.
     */
    @Override
    public final void indicateProgress(ProgressType progress) {
        try {
            ProgressUtils.notifyProgress(progressSink, progress);
        } finally {
            // the progress is stored even if the notification throws
            this.progress = progress;
        }
    }

    /**
     * Extends progress descriptor's capacity by passed value.
     *
     * @param capacity The delta in max value.
     */
    @Override
    public final void incrementProgressMaxValue(int capacity) {
        // Only forwards the delta to the sink; the stored progress is not changed.
        ProgressUtils.advanceProgress(progressSink, capacity);
    }

}
