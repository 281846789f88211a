package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;

/**
 * Passes a region to the processor together with the settings and the handler.
 */
public class ProcessStep implements PathStarter {
    private final PathConsumer processor;
    private final PathSegmentSink handler;
    private final RenderContext2 settings;

    /**
     * Initializes a new instance of the class.
     *
     * @param processor the processor
     * @param handler   the handler
     * @param settings  the settings
     */
    public ProcessStep(PathConsumer processor, PathSegmentSink handler, RenderContext2 settings) {
        // None of the arguments is null-checked, so a null processor fails only when begin is
        // called.
        this.processor = processor;
        this.handler = handler;
        this.settings = settings;
    }

    @Override
    public final void begin(Rectangle2 bounds) {
        // Each call hands the processor bounds.copy() together with the settings and handler fixed
        // at construction.
        this.processor.accept(bounds.copy(), this.settings, this.handler);
    }
}
