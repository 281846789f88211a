/*
 * Fills the shape with a SolidBrush2's color converted to an AWT Color; the cast relies on the
 * factory having matched SolidBrush2.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.painting;

import com.belvovio.viewer.internal.drawing8.SolidBrush2;

class PatternPaintStep implements PaintStep {
    @Override
    public void paint(PaintContext2 context) {
        context.graphics.setPaint(((SolidBrush2) context.paint).getColor().toAwtColor());
        context.graphics.fill(context.shape);
    }
}
