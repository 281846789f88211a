package com.belvovio.viewer.internal.metafile.draw.base;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Base class for drawing operations.
 */
public abstract class OperationBase {

    /**
     * Stream
     */
    protected final OutputSink stream;

    /**
     * Initializes a new instance of the {@link OperationBase} class.
     *
     * @param stream a {@link OutputSink} value
     */
    public OperationBase(OutputSink stream) {
        // The sink is fixed at construction, so every operation built on this base writes to the
        // stream it was given.
        this.stream = stream;
    }
}
