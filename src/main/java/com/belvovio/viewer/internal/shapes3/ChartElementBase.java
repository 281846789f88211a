/*
 * Holds the size and parent context that chart elements share. The size is copied into the
 * element's own IntSize when the element is constructed.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.PixelFormats;

abstract class ChartElementBase {

    public final IntSize shape = new IntSize();

    private PixelFormats parentContext;

    public final PixelFormats getParentContext() {
        return parentContext;
    }

    public final void setParentContext(PixelFormats value) {
        parentContext = value;
    }

    protected ChartElementBase(IntSize size) {
        // The shape field is final and always a fresh IntSize, so the constructor fills it from
        // the argument instead of keeping the caller's object.
        size.copyTo(this.shape);
    }
}
