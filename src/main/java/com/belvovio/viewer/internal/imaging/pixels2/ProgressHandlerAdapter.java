/*
 * Wraps a Container2 event handler as a ProgressHost so a ProgressTracker can be built around it.
 * Both factories return null instead of a reporter when no handler is available, so their results
 * need a null check.
 */
package com.belvovio.viewer.internal.imaging.pixels2;

import com.belvovio.viewer.internal.core.api.imaging.Container2;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressTracker;

public final class ProgressHandlerAdapter
        implements ProgressHost {
    private final Container2 progressHandler;

    /**
     * Private, so instances come only from the two factories.
     */
    private ProgressHandlerAdapter(final Container2 progressHandler) {
        this.progressHandler = progressHandler;
    }

    @Override
    public Container2 getProgressEventHandler() {
        return progressHandler;
    }

    public static ProgressReporter createHandler(final int totalLen, final Container2 handler) {
        return handler == null ? null : ProgressTracker
                .create(totalLen, new ProgressHandlerAdapter(handler));
    }

    /**
     * Builds a new tracker of totalLen around the handler held in an existing reporter's event
     * handler info. A null reporter or null info gives null.
     */
    public static ProgressReporter createHandlerFromInfo(final int totalLen,
                                                         final ProgressReporter progressReporter) {
        return progressReporter == null || progressReporter.getProgressEventHandlerInfo() == null
                ? null
                : ProgressTracker.create(totalLen,
                new ProgressHandlerAdapter(progressReporter.getProgressEventHandlerInfo().getHandler()));
    }
}
