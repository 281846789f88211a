/*
 * Wraps a PixelOperation progress handler as a ProgressSource and passes it to
 * ProgressInfoHolder.create together with an operation type. Both factories return null when no
 * handler is present, so a caller gets either an info source backed by a handler or null. The
 * constructor is private, so the factories are the only way to build one.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels;

import com.belvovio.viewer.internal.drawing7.PixelOperation;
import com.belvovio.viewer.internal.progress.ProgressInfoHolder;
import com.belvovio.viewer.internal.progress.ProgressInfoSource;
import com.belvovio.viewer.internal.progress.ProgressSource;

public final class ProgressHandlerHolder implements ProgressSource {
    @Override
    public final PixelOperation getProgressEventHandler() {
        return progressEventHandler;
    }

    private PixelOperation progressEventHandler;

    private ProgressHandlerHolder(PixelOperation value) {
        setProgressEventHandler(value);
    }

    private void setProgressEventHandler(PixelOperation progressEventHandler) {
        this.progressEventHandler = progressEventHandler;
    }

    public static ProgressInfoSource create(int operationType, PixelOperation progressEventHandler) {
        if (progressEventHandler == null)
            return null;

        return ProgressInfoHolder.create(operationType, new ProgressHandlerHolder(progressEventHandler));
    }

    public static ProgressInfoSource create(int operationType, ProgressInfoSource source) {
        // Both a missing source and a source without handler info give null here.
        if (source == null || source.getProgressEventHandlerInfo() == null)
            return null;

        // The existing source's handler is rewrapped under the new operation type.
        return ProgressInfoHolder.create(operationType,
                new ProgressHandlerHolder(source.getProgressEventHandlerInfo().getHandler()));
    }
}
