package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

/**
 * Expands a bounding rectangle first downwards, then to the right.
 */
final class ValueMerger extends GrowDirection {
    /**
     * Grows the specified bounding rectangle to enclose the specified rectangle.
     *
     * @param self  The bounding rectangle to grow.
     * @param point The rectangle to grow to.
     */
    @Override
    public final BoundsRect grow(BoundsRect self, BoundsRect point) {
        return placeBeside(placeBelow(self, point), point);
    }
}
