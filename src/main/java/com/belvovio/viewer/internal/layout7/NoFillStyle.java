/*
 * Represents a shape fill that paints nothing: it builds no layout style, renders as
 * DrColor2.EMPTY, reports itself invisible with opacity 0 and ignores opacity changes. Making it
 * visible or assigning a fill replaces it: the owner's fill becomes a new ElementSequence, either
 * empty or wrapping the given fill.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

class NoFillStyle extends ShapeFill5 {
    @Override
    public final LayoutStyle buildFill(ShapeRenderContext argument) {
        return null;
    }

    @Override
    final ShapeFill5 copyFill() {
        // No state is held, so a copy is just a new instance.
        return new NoFillStyle();
    }

    @Override
    final DrColor2 render(ShapeRenderContext argument) {
        return DrColor2.EMPTY;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final void setVisible(boolean visible) {
        if (visible) {
            getOwner().replaceFill(new ElementSequence());
        }
    }

    @Override
    public final double getOpacity() {
        return 0.0D;
    }

    @Override
    public final void setOpacity(double value) {
    }

    @Override
    final int getKind() {
        return 3;
    }

    @Override
    final ColorTransform getFill() {
        return null;
    }

    @Override
    final void setFill(ColorTransform fill) {
        ElementSequence target = new ElementSequence(fill);
        getOwner().replaceFill(target);
    }
}
