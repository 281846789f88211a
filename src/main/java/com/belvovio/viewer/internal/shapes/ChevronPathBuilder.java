/*
 * Builds the clip outline for a chevron-style frame and narrows the text area to match it. newClip
 * picks the outline by textItem.kind: kinds 1 and 2 get a rounded right end and a pointed left
 * end, kinds 3 and 4 a rounded left end and a pointed right end, and any other kind adds no
 * figures. layoutText passes a centred rectangle two thirds as wide as the layout to the base
 * class.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ChevronPathBuilder extends FrameElement {
    ChevronPathBuilder(
            DrawingCanvas canvas, float resolution, float dpi, ShapeStyle8 style) {
        super(canvas, resolution, dpi, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        PathBuilder path = new PathBuilder();
        switch (this.textItem.kind) {
            case 1:
            case 2:
                // The arc's box covers the right third of the bounds, and the lines that follow
                // start and end on that box's centre column x + 5w/6, so the arc joins them at the
                // bottom and top edges. Example: bounds (0, 0, 60, 30) give an arc box from x 40
                // to 60, then lines (50,30)→(10,30)→(0,15)→(10,0)→(50,0).
                path.addArc(x + 2.0F * width / 3.0F, y, width / 3.0F, height, 270.0F, 180.0F);
                path.addLine(x + 5.0F * width / 6.0F, y + height, x + width / 6.0F, y + height);
                path.addLine(x + width / 6.0F, y + height, x, y + height / 2.0F);
                path.addLine(x, y + height / 2.0F, x + width / 6.0F, y);
                path.addLine(x + width / 6.0F, y, x + 5.0F * width / 6.0F, y);
                break;
            case 3:
            case 4:
                // Mirror of the case above: the arc box covers the left third, and the lines run
                // from (x + w/6, y) across the top, out to the point at (x + w, y + h/2), and back
                // along the bottom.
                path.addArc(x, y, width / 3.0F, height, 90.0F, 180.0F);
                path.addLine(x + width / 6.0F, y, x + 5.0F * width / 6.0F, y);
                path.addLine(x + 5.0F * width / 6.0F, y, x + width, y + height / 2.0F);
                path.addLine(x + width, y + height / 2.0F, x + 5.0F * width / 6.0F, y + height);
                path.addLine(x + 5.0F * width / 6.0F, y + height, x + width / 6.0F, y + height);
        }

        // Joins the last line end back to the start of the arc so the outline is a closed region
        // for clipping.
        path.closeIfOpen();
        return path;
    }

    @Override
    void layoutText(RectangleF2 layout) throws Exception {
        RectangleF2 rect = this.insetBounds(layout);
        super.layoutText(rect);
    }

    /**
     * Keeps the straight middle band between the two arc centres. Example: bounds (0, 0, 60, 30)
     * give (10, 0, 40, 30), so the text avoids the rounded and pointed ends.
     */
    private RectangleF2 insetBounds(RectangleF2 bounds) {
        float x = bounds.getX() + bounds.getWidth() / 6.0F;
        float y = bounds.getY();
        float width = 2.0F * bounds.getWidth() / 3.0F;
        float height = bounds.getHeight();
        return new RectangleF2(x, y, width, height);
    }
}
