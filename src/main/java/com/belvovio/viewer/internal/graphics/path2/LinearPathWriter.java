package com.belvovio.viewer.internal.graphics.path2;

import com.belvovio.viewer.internal.graphics.transform.PathConsumer;

/**
 * Default implementation of PathWriter interface. This implementation piles up all operations in the
 * stroke segments and writes them to the sink when the segments are flushed.
 */
public class LinearPathWriter extends AbstractPathWriter {

    /**
     * Adds nothing to the base class; every operation waits in segments until flush.
     */
    public LinearPathWriter(float lineWidth, PathConsumer sink, int leftJoin, int rightJoin, int miterLimit) {
        super(lineWidth, sink, leftJoin, rightJoin, miterLimit);
    }
}
