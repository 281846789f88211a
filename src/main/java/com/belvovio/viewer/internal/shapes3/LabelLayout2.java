/*
 * Lays out a bar drawn above or below a single child node and paints it. The constructor copies
 * the metrics and builds the child from a duplicate of them. computeBounds derives the bar
 * rectangle from the child's bounds and the line width, and stores it in bounds12. paint fills
 * that stored rectangle and then paints the children through the base class, so a layout pass must
 * run before painting.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

final class LabelLayout2 extends ShapeNode {
    private final BorderBox metrics = new BorderBox();
    private RectangleF2 bounds12 = new RectangleF2();

    public LabelLayout2(MathSingleChild r, DataProvider paintContext, BorderBox m) {
        super(r, paintContext);
        m.copyTo(this.metrics);
        createChild(r.getChild(), m.duplicate());
    }

    public final MathSingleChild getLayoutOwner() {
        return (MathSingleChild) element;
    }

    @Override
    public void paint(StyleBinding ctx) {
        TransformablePaint[] tempVar = new TransformablePaint[]{null};
        // tryGetPaint returns false when the data supplies no paint for this owner and child; that
        // case falls back to the context's secondary paint.
        boolean overline = !getData().tryGetPaint(getLayoutOwner(), children.get_Item(0), tempVar);
        TransformablePaint text = tempVar[0];

        if (overline) {
            text = ctx.secondary;
        }
        // The bar is filled before super.paint, so the child content draws on top of it.
        ctx.primary.fillRectangle(text, bounds12.copy());
        super.paint(ctx.copy());
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 d) {
        ShapeNode targetNode = children.get_Item(0);
        ShapeAdjust displaySize = targetNode.getBounds().copy();
        // The line width is scaled by 1/96. For example, a width of 96 gives 1, a bar height of 7
        // and a spacing of 16.
        float lineWidth = (metrics.lineWidth / 96F);
        float overlineHeight = 7F * lineWidth;
        float verticalSpacing = 16F * lineWidth;

        if (getLayoutOwner().getPosition() == 2) {
            // Bar placed below the child content
            float radius = displaySize.position.getHeight() + verticalSpacing;
            // The bar starts one spacing below the child's height, and is as wide as the child's
            // scale.
            bounds12 = new RectangleF2(0, radius, displaySize.scale, overlineHeight);
            ShapeAdjust size = displaySize.copy();
            size.position.Y = radius + overlineHeight - size.position.X;
            return size;
        } else {
            // Bar placed above; the child content is shifted down below it
            bounds12 = new RectangleF2(0, 0, displaySize.scale, overlineHeight);
            float offsetY = overlineHeight + verticalSpacing;
            // With a scale of 1 the child moves down by 7 + 16 = 23 so that it sits under the bar.
            targetNode.setLocationXY(0, offsetY);
            ShapeAdjust size = displaySize.copy();
            size.position.X += offsetY;
            return size;
        }
    }
}
