/*
 * A single shared instance serves as Marker, Shadow and ElementWriter: apply returns
 * GrayscaleOperation's result for the input buffer, getTypeName gives the runtime class name, and
 * applyTo changes nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.platform.arrays2.ClassUtil;

final class PassThroughHandler implements Marker, Shadow, ElementWriter {
    /**
     * The private constructor makes this the only instance.
     */
    static final PassThroughHandler INSTANCE = new PassThroughHandler();

    private PassThroughHandler() {
    }

    @Override
    public final PixelBuffer apply(PixelBuffer input) {
        return GrayscaleOperation.apply(input);
    }

    @Override
    public final String getTypeName() {
        return ClassUtil.getTypeHandle(this).getName();
    }

    @Override
    public final void applyTo(PenDocumentRef pdf, ChartFormatValue shapeElement) {
    }
}
