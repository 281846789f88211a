/*
 * Holds the working state for wrapping around one drawing. The canvas is fixed at construction,
 * while the shape and the inner and outer bounds are set later. Both bounds start as
 * BoundsRect.EMPTY, and the shape stays null until setShape is called.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;

final class WrapState {
    private DrawingShape canvas;
    private BoundsRect innerBounds;
    private BoundsRect outerBounds;
    private Path2 shape;

    WrapState(DrawingShape canvas) {
        this.innerBounds = BoundsRect.EMPTY;
        this.outerBounds = BoundsRect.EMPTY;
        this.canvas = canvas;
    }

    final DrawingShape getCanvas() {
        return this.canvas;
    }

    final Path2 getShape() {
        return this.shape;
    }

    final void setShape(Path2 value) {
        this.shape = value;
    }

    final BoundsRect getInnerBounds() {
        return this.innerBounds;
    }

    final void setInnerBounds(BoundsRect value) {
        this.innerBounds = value;
    }

    final BoundsRect getOuterBounds() {
        return this.outerBounds;
    }

    final void setOuterBounds(BoundsRect value) {
        this.outerBounds = value;
    }
}
