/*
 * Builds a clip path shaped like a rectangle whose top and bottom edges are each two half-ellipse
 * arcs, with straight side edges, and lays text out only in the band between those arc strips.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BracketShape3 extends ShapeRenderer4 {
    BracketShape3(RenderContext6 context, float startX, float startY, ShapeStyle8 style) {
        super(context, startX, startY, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        PathBuilder path = new PathBuilder();
        // Orientations 1 and 3 and orientations 2 and 4 draw the same arcs with every sweep sign
        // flipped, so the arc pairs curve the opposite way; any other value leaves the path empty.
        switch(this.textItem.orientation) {
            case 1:
            case 3:
                path.addArc(x, y, 0.5F * width, 0.2F * height, 180.0F, -180.0F);
                path.addArc(x + 0.5F * width, y, 0.5F * width, 0.2F * height, 180.0F, 180.0F);
                // Each arc strip is 0.2 of the height, so the side lines run between the strips'
                // mid-heights, 0.1 to 0.9.
                path.addLine(x + width, y + 0.1F * height, x + width, y + 0.9F * height);
                path.addArc(x + 0.5F * width, y + 0.8F * height, 0.5F * width, 0.2F * height, 0.0F, -180.0F);
                path.addArc(x, y + 0.8F * height, 0.5F * width, 0.2F * height, 0.0F, 180.0F);
                path.addLine(x, y + 0.9F * height, x, y + 0.1F * height);
                break;
            case 2:
            case 4:
                path.addArc(x, y, 0.5F * width, 0.2F * height, 180.0F, 180.0F);
                path.addArc(x + bounds.getWidth() * 0.5F, y, 0.5F * width, 0.2F * height, 180.0F, -180.0F);
                path.addLine(x + width, y + 0.1F * height, x + width, y + 0.9F * height);
                path.addArc(x + bounds.getWidth() * 0.5F, y + 0.8F * height, 0.5F * width, 0.2F * height, 0.0F, 180.0F);
                path.addArc(x, y + 0.8F * height, 0.5F * width, 0.2F * height, 0.0F, -180.0F);
                path.addLine(x, y + 0.9F * height, x, y + 0.1F * height);
        }

        return path;
    }

    @Override
    void layoutText(RectangleF2 bounds) throws Exception {
        super.layoutText(this.insetBounds(bounds));
    }

    /**
     * With height 100 the text box starts 20 down and is 60 tall, clearing both 20-high arc
     * strips.
     */
    private RectangleF2 insetBounds(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY() + bounds.getHeight() * 0.2F;
        return new RectangleF2(x, y, bounds.getWidth(), bounds.getHeight() * 0.6F);
    }
}
