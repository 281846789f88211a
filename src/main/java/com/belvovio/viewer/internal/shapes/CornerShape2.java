/*
 * Clips a shape to a rectangle with one side replaced by a half ellipse, and lays out its text in
 * a rectangle narrowed from the given bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CornerShape2 extends FrameElement {
    CornerShape2(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
        super(canvas, x, y, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        PathBuilder path = new PathBuilder();
        // Kinds 1 and 2 use straight edges on the left and an arc from 270 degrees sweeping 180;
        // kinds 3 and 4 use an arc from 90 degrees with straight edges on the right. Any other
        // kind leaves the path empty before closeIfOpen.
        switch(this.textItem.kind) {
            case 1:
            case 2:
                path.addLine(x, y, x + 0.5F * width, y);
                path.addArc(x, y, width, height, 270.0F, 180.0F);
                path.addLine(x + width / 2.0F, y + height, x, y + height);
                path.addLine(x, y + height, x, y);
                break;
            case 3:
            case 4:
                path.addArc(x, y, width, height, 90.0F, 180.0F);
                path.addLine(x + width / 2.0F, y, x + width, y);
                path.addLine(x + width, y, x + width, y + height);
                path.addLine(x + width, y + height, x + width / 2.0F, y + height);
        }

        path.closeIfOpen();
        return path;
    }

    @Override
    void layoutText(RectangleF2 bounds) throws Exception {
        super.layoutText(this.insetBounds(bounds));
    }

    /**
     * Keeps the left edge, moves the top down by the inner rectangle's vertical inset, and trims
     * that inset from both top and bottom but the horizontal inset only once from the width.
     * Example: bounds (0,0,100,50) with inner origin (10,5) gives (0,5,90,40).
     */
    private RectangleF2 insetBounds(RectangleF2 bounds) {
        RectangleF2 inner = Bounds2.of(bounds);
        float dx = inner.getX() - bounds.getX();
        float dy = inner.getY() - bounds.getY();
        float x = bounds.getX();
        float y = bounds.getY() + dy;
        float width = bounds.getWidth() - dx;
        float height = bounds.getHeight() - 2.0F * dy;
        return new RectangleF2(x, y, width, height);
    }
}
