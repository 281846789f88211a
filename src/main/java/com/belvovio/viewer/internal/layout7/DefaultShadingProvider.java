/*
 * A Tab that holds no fill of its own. buildFill, prepare and render look up the fallback Tab on
 * the context's owner and delegate to it; with no fallback they return null, Node3.createDefault()
 * or DrColor2.EMPTY. Setting a fill, or turning visibility on, adds an ElementSequence to this
 * object's owner instead of storing anything, while opacity and visibility reads report 0 and
 * false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.Node3;

final class DefaultShadingProvider extends Tab {
    @Override
    public final LayoutStyle buildFill(ShapeRenderContext context) throws Exception {
        Tab fallbackFill = context.getOwner().getFallback();

        if (fallbackFill != null)
            return fallbackFill.buildFill(context);

        return null;
    }

    @Override
    final ColorTransform getFill() {
        return null;
    }

    @Override
    final void setFill(ColorTransform value) {
        // The value is wrapped and handed to the owner, not kept here, so getFill still returns
        // null afterwards.
        ElementSequence gradientFill = new ElementSequence(value);
        getOwner().add(gradientFill);
    }

    @Override
    final Node3 prepare(ShapeRenderContext context) throws Exception {
        Tab fallbackFill = context.getOwner().getFallback();

        if (fallbackFill == null)
            return Node3.createDefault();

        return fallbackFill.prepare(context);
    }

    @Override
    final Tab copyFill() {
        // The class has no fields, so a fresh instance is a complete copy.
        return new DefaultShadingProvider(); // calling default constructor
    }

    @Override
    final DrColor2 render(ShapeRenderContext context) throws Exception {
        Tab fallbackFill = context.getOwner().getFallback();

        if (fallbackFill == null)
            return DrColor2.EMPTY;

        return fallbackFill.render(context);
    }

    @Override
    final int getKind() {
        return 2;
    }

    @Override
    public final double getOpacity() {
        return 0;
    }

    @Override
    public final void setOpacity(double value) {
        // Do nothing.
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final void setVisible(boolean value) {
        // Only true adds an empty sequence; false is ignored.
        if (value)
            getOwner().add(new ElementSequence());
    }
}
