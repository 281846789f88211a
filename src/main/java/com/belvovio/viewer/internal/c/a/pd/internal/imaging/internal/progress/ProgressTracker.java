/*
 * Wraps one ProgressReporter, sized to a total count and given the event handler from the supplied
 * options, behind the ProgressHandler interface.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.ReadOnly;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;

public class ProgressTracker implements ProgressHandler {
    private final ProgressReporter progressInfo;

    /**
     * The options must be non-null; create checks this before calling.
     */
    private ProgressTracker(int totalProgressCount,
            ProgressOptions progressOptions) {
        progressInfo = ProgressReporter.create(totalProgressCount);
        progressInfo.addHandler(progressOptions.getProgressEventHandler());
    }

    @Override
    @ReadOnly
    public final ProgressReporter getProgressEventHandlerInfo() {
        return progressInfo;
    }

    /**
     * Returns null when no options are given, and the ProgressHelper methods answer a null handler
     * with false.
     */
    public static ProgressTracker create(int totalProgressCount,
            ProgressOptions info) {
        if (info == null) {
            return null;
        } else {
            return new ProgressTracker(totalProgressCount, info);
        }
    }

    /**
     * Advances by one stage and ignores the value the reporter returns.
     */
    public final void handleProgress(ProgressStage stage) {
        progressInfo.advance(stage);
    }
}
