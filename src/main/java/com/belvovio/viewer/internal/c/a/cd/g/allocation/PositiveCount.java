/*
 * Marker that carries an element count together with a precomputed flag telling whether the count
 * is above zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.imaging.core.drawing.system.reflection2.Marker;

public class PositiveCount extends Marker {
    public final int count;
    public final boolean positive;

    public PositiveCount(int count) {
        this.count = count;
        // Zero counts as not positive, so new PositiveCount(0).positive is false.
        this.positive = count > 0;
    }
}
