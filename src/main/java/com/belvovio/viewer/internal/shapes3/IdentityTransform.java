/*
 * Stateless singleton reached through INSTANCE. convert hands the buffer to ImageShape.convert,
 * describe returns the runtime type name obtained through ObjectUtils, and accept ignores its
 * arguments.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

final class IdentityTransform implements Marker, ShapeMarkerAlt, ElementWriter {

    static final IdentityTransform INSTANCE = new IdentityTransform();

    private IdentityTransform() {
    }

    @Override
    public final PixelBuffer convert(PixelBuffer colorSrc) {
        return ImageShape.convert(colorSrc);
    }

    @Override
    public final String describe() {
        return ObjectUtils.getTypeHandle(this).getName88();
    }

    @Override
    public final void accept(SlideNode visitor, ChartFormatValue path) {
    }

}
