package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.system.UnitConverter;

/**
 * Builds the path for a single straight line inside the element's bounds. createPath takes two
 * offsets for each end, either from the element's data links or from fixed defaults scaled by the
 * element size. It mirrors those offsets about the element's centre when the element is flipped,
 * then adds one line from the bounds origin plus the first offsets to the origin plus the second.
 */
class ShadowShapeBuilder extends ElementRenderer {
    ShadowShapeBuilder(
            DrawingCanvas canvas, float resolution, float dpi, ShapeElement item3) throws Exception {
        super(canvas, resolution, dpi, item3);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder path = new PathBuilder();
        float left = bounds.getX();
        float top = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float dx1 = 0.0F;
        float dy1 = 0.0F;
        float dx2 = 0.0F;
        float dy2 = 0.0F;
        float offX1;
        float offY1;
        float offX2;
        float offY2;
        // With at least four data-link entries present, entries 0 to 3 are read as fractions of
        // 100000. For example, 50000 gives half. Entries 0 and 2 scale by height, entries 1 and 3
        // by width.
        if (element.getDataLinks() != null) {
            // A null data-link object and a list with fewer than four entries both fall through to
            // the same defaults, so a missing or short list never fails here.
            if (element.getDataLinks().entries.size() >= 4) {
                offX1 = UnitConverter.convert(element.getDataLinks().entries.get(0))
                        / 100000.0F * element.getHeight();
                offX2 = UnitConverter.convert(element.getDataLinks().entries.get(1))
                        / 100000.0F * element.getWidth();
                offY1 = UnitConverter.convert(element.getDataLinks().entries.get(2))
                        / 100000.0F * element.getHeight();
                offY2 = UnitConverter.convert(element.getDataLinks().entries.get(3))
                        / 100000.0F * element.getWidth();
            } else {
                // With fewer than four entries, the same fixed defaults apply as in the
                // outer else branch.
                offX1 = 0.1875F * element.getHeight();
                offX2 = -0.08333F * element.getWidth();
                offY1 = 1.125F * element.getHeight();
                offY2 = -0.38333F * element.getWidth();
            }
        } else {
            offX1 = 0.1875F * element.getHeight();
            offX2 = -0.08333F * element.getWidth();
            offY1 = 1.125F * element.getHeight();
            offY2 = -0.38333F * element.getWidth();
        }

        // The names cross over here: offX2 (scaled by width) becomes dx1 and offX1 (scaled by
        // height) becomes dy1, so entries 0 and 1 set the first end and entries 2 and 3 the
        // second. Example with defaults on a 120 by 80 element: first end (≈-10, 15), second end
        // (≈-46, 90).
        dx1 = offX2;
        dy1 = offX1;
        dx2 = offY2;
        dy2 = offY1;
        float cx1 = 0.0F;
        float cy1 = 0.0F;
        PointF2 point3 = new PointF2(0.0F, 0.0F);
        // The mirror centre is half the element's own size, not the bounds passed in, so the flips
        // reflect about the element's centre.
        PointF2 point4 = new PointF2(element.getWidth() / 2.0F, element.getHeight() / 2.0F);
        float dx3;
        float dy4;
        // Each x offset becomes 2·cx − dx. Example: width 120 gives cx 60, so dx1 −10 becomes 130
        // and dx2 −46 becomes 166; dy4 is reused here only as a temporary.
        if (element.isFlipHorizontal()) {
            dx3 = point4.getX() - dx1;
            dy4 = point4.getX() - dx2;
            dx1 = point4.getX() + dx3;
            dx2 = point4.getX() + dy4;
        }

        // Same reflection on y about half the height. With a height of 80, dy1 15 becomes 65 and
        // dy2 90 becomes −10.
        if (element.isFlipVertical()) {
            dx3 = point4.getY() - dy1;
            dy4 = point4.getY() - dy2;
            dy1 = point4.getY() + dx3;
            dy2 = point4.getY() + dy4;
        }

        // In both branches the line's ends are the bounds origin plus the offsets computed above,
        // and cx1 and cy1 stay 0 in the second branch.
        if (element.anchored) {
            path.addRectangle(new RectangleF2(left, top, width, height));
            path.clear();
            path.addLine(left + dx1, top + dy1, left + dx2, top + dy2);
        } else {
            path.addRectangle(new RectangleF2(left + cx1, top + cy1, width, height));
            path.clear();
            path.addLine(left + dx1 + cx1, top + dy1 + cy1, left + dx2 + cx1, top + dy2 + cy1);
        }

        return path;
    }
}
