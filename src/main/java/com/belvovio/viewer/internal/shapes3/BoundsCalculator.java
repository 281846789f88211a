/*
 * Gives ShapeBase two points: the offset pair for the editor and the absolute pair for the
 * handler, ignoring the layout argument.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

class BoundsCalculator extends ShapeBase {
    BoundsCalculator(ShapeFormatter4 sr) {
        super(sr);
    }

    @Override
    FloatPoint createEditor() {
        return new FloatPoint(getOffsetX(), getOffsetY());
    }

    @Override
    FloatPoint createHandler(ElementLayout gdShape) {
        return new FloatPoint(getAbsoluteX(), getAbsoluteY());
    }
}
