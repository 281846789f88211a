/*
 * Abstract base that passes a margin to ValueBase and keeps a RasterBitmap peer that cannot be
 * reassigned.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;

abstract class ScaledShape extends ValueBase {
    final RasterBitmap peer;

    protected ScaledShape(double margin, RasterBitmap peer) {
        super(margin);
        this.peer = peer;
    }
}
