/*
 * Fills the shape using the brush itself as the AWT Paint, which requires Brush to be a
 * java.awt.Paint.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.painting;

class SolidPaintStep implements PaintStep {
    @Override
    public void paint(PaintContext2 context) {
        context.graphics.setPaint(context.paint);
        context.graphics.fill(context.shape);
    }
}
