/*
 * Repositions a box along x by an amount derived from the inline advance and keeps its extent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class BaselineShifter extends ValueTransform {
    @Override
    public final BoundsRect transform(BoundsRect box, float inlineAdvance) {
        // With left 10, right 40 and advance 100, this gives 70, which goes to
        // GeometryMath.offsetX with the box's point.
        float shiftedX = (box.getLeft() + (inlineAdvance - box.getRight()));
        return new BoundsRect(
            GeometryMath.offsetX(
                box.getPoint(), 
                shiftedX), 
                box.getExtent());
    }
}
