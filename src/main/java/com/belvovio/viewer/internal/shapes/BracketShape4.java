/*
 * Builds the clip outline for a frame element with curved sides and narrows its text area to the
 * middle. newClip picks one of two outlines from textItem.layoutType, using arcs 0.3 of the width
 * wide on the left and right edges, joined by straight lines along the top and bottom. Any other
 * layout value returns an empty path. layoutText passes the narrowed rectangle to the base class.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.runtime.core.drawing.drawing2d.GraphicsPath2;

class BracketShape4 extends FrameElement {
    BracketShape4(DrawingCanvas writer, float x, float y, ShapeStyle8 textItem) {
        super(writer, x, y, textItem);
    }

    @Override
    GraphicsPath2 newClip(RectangleF2 bounds) {
        float x = bounds.getX(), y = bounds.getY();
        float w = bounds.getWidth(), h = bounds.getHeight();
        GraphicsPath2 path = new GraphicsPath2();
        // Values 3 and 4 curve both sides toward the right; values 1 and 2 curve both sides toward
        // the left.
        switch (this.textItem.layoutType) {
            case 3:
            case 4:
                path.addLine(x, y, x + 0.15f * w, y);
                path.addArc(x + bounds.getWidth() * 0.7f, y, 0.3f * w, h, 270.0f, 180.0f);
                path.addLine(x + 0.85f * w, y + h, x, y + h);
                path.addArc(x - 0.15f * w, y, 0.3f * w, h, 90.0f, -180.0f);
                break;

            case 1:
            case 2:
                path.addArc(x, y, 0.3f * w, h, 90.0f, 180.0f);
                path.addLine(x + 0.15f * w, y, x + 0.85f * w, y);
                path.addArc(x + 0.85f * w, y, 0.3f * w, h, 270.0f, -180.0f);
                path.addLine(x + 0.85f * w, y + h, x + 0.15f * w, y + h);
                break;
        }
        return path;
    }

    @Override
    void layoutText(final RectangleF2 textClip) throws Exception {
        super.layoutText(shiftBounds(textClip));
    }

    /**
     * Trims one sixth of the width from each side and keeps the height, so a 120-wide box at x=0
     * becomes 80 wide starting at x=20.
     */
    private RectangleF2 shiftBounds(RectangleF2 bounds) {
        float x = bounds.getX() + bounds.getWidth() / 6.0f;
        float y = bounds.getY();
        return new RectangleF2(x, y, bounds.getWidth() * 2.0f / 3.0f, bounds.getHeight());
    }
}
