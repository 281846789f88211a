/*
 * Delegates growth to the inherited placeBelow helper, returning whatever rectangle it computes
 * from the area and the widths.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

/**
 * Grows the region down.
 */
final class BelowGrowDirection extends GrowDirection {
    @Override
    final public BoundsRect grow(BoundsRect area, BoundsRect widths) {
        return placeBelow(area, widths);
    }
}
