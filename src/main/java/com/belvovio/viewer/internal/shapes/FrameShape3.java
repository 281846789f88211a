/*
 * Renders a bent arrow: createPath builds a nine-point polygon with one leg along an edge of the
 * box and one leg ending in an arrowhead at a corner. zOrder picks one of four mirrored
 * orientations, and createPath stores the straight leg's rectangle in textBounds. drawContent then
 * draws the element's text there, so text follows whichever outline createPath built last. Shaft
 * width, head half-width and head length come from the element's first three data-link values, or
 * default to a quarter of the shorter side.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.imaging.engine.shapes.graphics.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class FrameShape3 extends ElementRenderer
{
    private RectangleF2 textBounds;

    /**
     * textBounds starts as the element's width and height placed at the given x and y, until
     * createPath replaces it with the leg's strip.
     */
    FrameShape3(DrawingCanvas doc, float x, float y, ShapeElement drawingElement) throws Exception {
        super(doc, x, y, drawingElement);
        this.textBounds = new RectangleF2();
        this.textBounds = new RectangleF2(x, y, drawingElement.getBounds().getWidth(), drawingElement.getBounds().getHeight());
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float headHalfWidth = 0.0f;
        float shaftWidth = 0.0f;
        float reserved = 0.0f;
        float headLength = 0.0f;
        // For a 200 by 100 box this is 100, so a stored value of 25000 becomes 25.
        final float minSide = Math.min(width, height);
        // Adjust values are given in 1/100000 of the shorter side.
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().values.size() > 0) {
                // Value 0 sets the shaft width, value 1 the head's half-width and value 2 the
                // head's length, each scaled against minSide.
                shaftWidth = minSide * (UnitConverter.toFloat(this.element.getDataLinks().values.get(0)) / 100000.0f);
                final float halfWidthValue = minSide * UnitConverter.toFloat(this.element.getDataLinks().values.get(1)) / 100000.0f;
                final float lengthValue = minSide * UnitConverter.toFloat(this.element.getDataLinks().values.get(2)) / 100000.0f;
                headHalfWidth = halfWidthValue;
                headLength = lengthValue;
            }
            else {
                // With no values each measure is a quarter of minSide, the same as when there are
                // no data links at all.
                shaftWidth = minSide * 0.25f;
                headHalfWidth = minSide * 0.25f;
                headLength = minSide * 0.25f;
            }
        }
        else {
            shaftWidth = minSide * 0.25f;
            headHalfWidth = minSide * 0.25f;
            headLength = minSide * 0.25f;
        }
        final PathBuilder path = new PathBuilder();
        // Gap from the head's outer edge to the shaft's outer edge, which centres the shaft on the
        // head's tip; with defaults on a 200 by 100 box, 25 - 12.5 = 12.5.
        final float shaftOffset = headHalfWidth - shaftWidth / 2.0f;
        final PointF2[] points = new PointF2[9];
        // Each case mirrors the same outline; the text area is the shaft's rectangle.
        switch (this.element.zOrder) {
            case 1: {
                // Head at the right on the top edge. For a 200 by 100 box at the origin with
                // defaults: base corners (150, 25) and (200, 25), tip (175, 0), upright shaft from
                // x 162.5 to 187.5, and a 25-high leg along the bottom from x 0.
                points[0] = new PointF2(x + (width - 2.0f * headHalfWidth), y + headLength);
                points[1] = new PointF2(x + (width - headHalfWidth), y);
                points[2] = new PointF2(x + width, y + headLength);
                points[3] = new PointF2(x + (width - shaftOffset), y + headLength);
                points[4] = new PointF2(x + (width - shaftOffset), y + height);
                points[5] = new PointF2(x, y + height);
                points[6] = new PointF2(x, y + (height - shaftWidth));
                points[7] = new PointF2(x + (width - shaftWidth - shaftOffset), y + (height - shaftWidth));
                points[8] = new PointF2(x + (width - shaftWidth - shaftOffset), y + headLength);
                // Text area is the bottom leg, out to the shaft's outer side: at (0, 75), sized
                // 187.5 by 25 in that example.
                this.textBounds = new RectangleF2(points[6].getX(), points[6].getY(), points[3].getX() - points[6].getX(), points[5].getY() - points[6].getY());
                break;
            }
            case 2: {
                // Case 1 flipped top to bottom: head at the right on the bottom edge, leg along
                // the top.
                points[0] = new PointF2(x + (width - 2.0f * headHalfWidth), y + height - headLength);
                points[1] = new PointF2(x + (width - headHalfWidth), y + height);
                points[2] = new PointF2(x + width, y + height - headLength);
                points[3] = new PointF2(x + (width - shaftOffset), y + height - headLength);
                points[4] = new PointF2(x + (width - shaftOffset), y);
                points[5] = new PointF2(x, y);
                points[6] = new PointF2(x, y + shaftWidth);
                points[7] = new PointF2(x + (width - shaftWidth - shaftOffset), y + shaftWidth);
                points[8] = new PointF2(x + (width - shaftWidth - shaftOffset), y + height - headLength);
                // In the example this is (0, 0), sized 187.5 by 25.
                this.textBounds = new RectangleF2(points[5].getX(), points[5].getY(), points[4].getX() - points[5].getX(), points[6].getY() - points[5].getY());
                break;
            }
            case 3: {
                // Case 2 flipped left to right: head at the left on the bottom edge, leg along the
                // top running from the right edge.
                points[0] = new PointF2(x + 2.0f * headHalfWidth, y + height - headLength);
                points[1] = new PointF2(x + headHalfWidth, y + height);
                points[2] = new PointF2(x, y + height - headLength);
                points[3] = new PointF2(x + shaftOffset, y + height - headLength);
                points[4] = new PointF2(x + shaftOffset, y);
                points[5] = new PointF2(x + width, y);
                points[6] = new PointF2(x + width, y + shaftWidth);
                points[7] = new PointF2(x + shaftWidth + shaftOffset, y + shaftWidth);
                points[8] = new PointF2(x + shaftWidth + shaftOffset, y + height - headLength);
                // Width runs from the shaft's outer side at x + shaftOffset to the right edge; the
                // height, taken from points 6 and 5, equals shaftWidth.
                this.textBounds = new RectangleF2(points[4].getX(), points[4].getY(), points[5].getX() - points[4].getX(), points[6].getY() - points[5].getY());
                break;
            }
            case 4: {
                // Case 1 flipped left to right: head at the left on the top edge, leg along the
                // bottom.
                points[0] = new PointF2(x + 2.0f * headHalfWidth, y + headLength);
                points[1] = new PointF2(x + headHalfWidth, y);
                points[2] = new PointF2(x, y + headLength);
                points[3] = new PointF2(x + shaftOffset, y + headLength);
                points[4] = new PointF2(x + shaftOffset, y + height);
                points[5] = new PointF2(x + width, y + height);
                points[6] = new PointF2(x + width, y + height - shaftWidth);
                points[7] = new PointF2(x + shaftWidth + shaftOffset, y + height - shaftWidth);
                points[8] = new PointF2(x + shaftWidth + shaftOffset, y + headLength);
                // In the example this is (12.5, 75), sized 187.5 by 25.
                this.textBounds = new RectangleF2(points[4].getX(), points[6].getY(), points[5].getX() - points[4].getX(), points[5].getY() - points[6].getY());
                break;
            }
        }
        // Only zOrder values 1 to 4 fill the points; for any other value every entry is still null
        // here and textBounds is left unchanged.
        path.addPolygon(points);
        return path;
    }

    @Override
    void drawContent() throws Exception {
        // Uses the rectangle from the latest createPath call, or the constructor's full bounds if
        // none has run.
        super.drawText(this.textBounds);
    }
}
