/*
 * Wraps an ImageProcessor as a HandlerProvider so it can be passed to
 * DefaultProgressStateHolder.create; instances come only from the two static create methods.
 * Either method returns null when there is nothing to wrap: a null processor, a null holder, or a
 * holder whose state is null.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.progress.DefaultProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.progress.HandlerProvider;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageProcessor;

/**
 * An adapter class that converts a processor to a progress hander provider
 * <p/>
 * Internal Implementation
 */
public final class ProgressHandlerProvider implements HandlerProvider {
    private final ImageProcessor processor;

    private ProgressHandlerProvider(ImageProcessor processor) {
        this.processor = processor;
    }

    @Override
    public ImageProcessor getHandler() {
        return processor;
    }

    public static ProgressStateHolder create(int type, ImageProcessor processor) {
        if (processor == null)
            return null;
        return DefaultProgressStateHolder.create(type, new ProgressHandlerProvider(processor));
    }

    /**
     * Builds a holder of the given type around the processor taken from an existing holder's
     * state, so the new holder reports to that same processor.
     */
    public static ProgressStateHolder create(int type, ProgressStateHolder from) {
        if (from == null || from.getState() == null)
            return null;
        return DefaultProgressStateHolder.create(type, new ProgressHandlerProvider(from.getState().getProcessor()));
    }
}
