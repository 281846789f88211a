/*
 * A stateless transform shared through one instance. transform clears transparent pixels through
 * ClearAlphaEffect, describe returns the runtime type name, and apply does nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

final class SingletonTransform implements Marker, IStyleMarkerB, ElementWriter { // 不公开

    private SingletonTransform() {
    }

    @Override
    public final PixelBuffer transform(PixelBuffer buffer) {
        PixelBuffer result = ClearAlphaEffect.clearTransparentPixels(buffer);
        return result;
    }

    @Override
    public final String describe() {
        return ObjectUtils.getTypeHandle(this).getName();
    }

    @Override
    public final void apply(PenDocumentRef document, ChartFormatValue option) {
    }

    static final SingletonTransform instance = new SingletonTransform();
}
