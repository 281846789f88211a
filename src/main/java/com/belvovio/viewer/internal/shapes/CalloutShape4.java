/*
 * Builds and draws an arrow made of a straight shaft and a triangular head, pointing left for
 * zOrder 1 or 2 and right for 3 or 4. The first data-link value sets the shaft thickness as a
 * fraction of the height and the second the head length as a fraction of the shorter side, both in
 * units of 1/100000 and 50000 by default. buildOutline turns these into a closed seven-point path
 * that draw fills and strokes; getRotatedBounds repeats the size calculation to find a band along
 * the shaft, and expandHeight resizes bounds about their vertical centre.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.render.shapes.platform.imaging.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CalloutShape4 extends ElementRenderer {
    CalloutShape4(DrawingCanvas canvas1, float x, float y, ShapeStyle style) throws Exception {
        super(canvas1, x, y, style);
    }

    /**
     * Returns the closed seven-point arrow, a head-only triangle when the head takes the full
     * width, or, for zero thickness and zero head, three bare lines, which become null when
     * returnNullIfYouCan is set so fill callers can skip them.
     */
    static PathBuilder buildOutline(ShapeStyle style, RectangleF2 bounds, boolean returnNullIfYouCan) {
        float headWidth = 1f;
        float headHeight = 1f;
        PointF2[] pp = new PointF2[7];
        PathBuilder path = new PathBuilder();


        float thickness;
        float headLength;
        float headRatio;
        if (style.getDataLinks() != null) {
            if (style.getDataLinks().els.size() > 0) {
                // thickness is the first value over 100000 times the height: 30000 on a height of
                // 100 gives a shaft 30 thick.
                thickness = (UnitConverter.toFloat(style.getDataLinks().els.get(0)) * bounds.getHeight()) / 100000F;
                // headRatio is w / h when wider than tall and 1 otherwise, so the width over it is
                // the shorter side; headLength is the width left for the shaft after the head.
                // With w = 200, h = 100 and 50000: headRatio = 2, headLength = 200 * (1 - 0.25) =
                // 150, leaving a head 50 long.
                if (bounds.getWidth() > bounds.getHeight()) {
                    headRatio = bounds.getWidth() / bounds.getHeight();
                } else headRatio = 1f;
                headLength = bounds.getWidth() * (1f - UnitConverter.toFloat(style.getDataLinks().els.get(1)) / (100000f * headRatio));
            } else {
                // Without values both fractions default to one half; the w < h test agrees with
                // the w > h test above, since a square gives w / h = 1 anyway.
                thickness = bounds.getHeight() * 0.5f;
                headRatio = bounds.getWidth() / bounds.getHeight();
                if (bounds.getWidth() < bounds.getHeight()) headRatio = 1f;
                headLength = bounds.getWidth() * (1f - (50000f / (100000f * headRatio)));
            }
        } else {
            thickness = bounds.getHeight() * 0.5f;
            headRatio = bounds.getWidth() / bounds.getHeight();
            if (bounds.getWidth() < bounds.getHeight()) headRatio = 1f;
            headLength = bounds.getWidth() * (1f - 50000f / (100000f * headRatio));
        }
        if ((thickness <= 0f) && (headLength == bounds.getWidth())) {
            // degenerate outline: only lines, nothing to fill
            if (returnNullIfYouCan) return null;
            // The three lines run from the left middle to the right middle and down the whole
            // right edge, split at its midpoint.
            pp[0] = new PointF2(bounds.getX(), (bounds.getHeight() / 2f) + bounds.getY());
            pp[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
            pp[2] = new PointF2(bounds.getWidth() + bounds.getX(), (bounds.getHeight() / 2f) + bounds.getY());
            pp[3] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());

            path.addLine(pp[0], pp[2]);
            path.addLine(pp[1], pp[2]);
            path.addLine(pp[2], pp[3]);
            return path;
        } else {
            // A shaft length of zero or less means the head spans the whole width; this triangle
            // always points left, from the left middle to both right corners, whatever zOrder is.
            if (headLength <= 0f) {
                // head only: a triangle
                pp[0] = new PointF2(bounds.getX(), (bounds.getHeight() / 2f) + bounds.getY());
                pp[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
                pp[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
                path.addLine(pp[0], pp[1]);
                path.addLine(pp[1], pp[2]);
                path.addLine(pp[2], pp[0]);
                return path;
            }
            // Only zOrder 1 to 4 set the points joined below; each pair of cases builds the same
            // outline.
            switch (style.zOrder) {
                case 1:
                case 2:
                    // arrow pointing left
                    pp[0] = new PointF2(bounds.getX(), (bounds.getHeight() / 2f) + bounds.getY());
                    pp[1] = new PointF2(bounds.getWidth() - headLength + bounds.getX(), bounds.getY());
                    pp[2] = new PointF2(bounds.getWidth() - headLength + bounds.getX(), ((bounds.getHeight() - thickness) / 2f) + bounds.getY());
                    pp[3] = new PointF2(bounds.getWidth() + bounds.getX(), ((bounds.getHeight() - thickness) / 2f) + bounds.getY());
                    pp[4] = new PointF2(bounds.getWidth() + bounds.getX(), ((bounds.getHeight() - thickness) / 2f) + thickness + bounds.getY());
                    pp[5] = new PointF2(bounds.getWidth() - headLength + bounds.getX(), +bounds.getHeight() - ((bounds.getHeight() - thickness) / 2f) + bounds.getY());
                    pp[6] = new PointF2(bounds.getWidth() - headLength + bounds.getX(), bounds.getHeight() + bounds.getY());
                    break;
                case 3:
                case 4:
                    // arrow pointing right
                    pp[0] = new PointF2(bounds.getX(), ((bounds.getHeight() - thickness) / 2f) + bounds.getY());
                    pp[1] = new PointF2(headLength + bounds.getX(), ((bounds.getHeight() - thickness) / 2f) + bounds.getY());
                    pp[2] = new PointF2(headLength + bounds.getX(), bounds.getY());
                    pp[3] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2f + bounds.getY());
                    pp[4] = new PointF2(headLength + bounds.getX(), bounds.getHeight() + bounds.getY());
                    pp[5] = new PointF2(headLength + bounds.getX(), +bounds.getHeight() - ((bounds.getHeight() - thickness) / 2f) + bounds.getY());
                    pp[6] = new PointF2(bounds.getX(), bounds.getHeight() - ((bounds.getHeight() - thickness) / 2f) + bounds.getY());
                    break;
            }

            path.addLine(pp[0], pp[1]);
            path.addLine(pp[1], pp[2]);
            path.addLine(pp[2], pp[3]);
            path.addLine(pp[3], pp[4]);
            path.addLine(pp[4], pp[5]);
            path.addLine(pp[5], pp[6]);
            path.addLine(pp[6], pp[0]);
            // The lines already form a closed outline; the path is closed explicitly as well
            path.closeIfOpen();
            return path;
        }

    }

    /**
     * Recomputes thickness and headLength as buildOutline does, then writes into rbounds in place,
     * and returns it, a band of the shaft's height stretched to where the shaft lines meet the
     * slanted head sides; bounds supplies only width and height, the points use currentX and
     * currentY, and a zOrder outside 1 to 4 returns rbounds unchanged.
     */
    @Override
    RectangleF2 getRotatedBounds(RectangleF2 rbounds) {
        float headWidth = 1f;
        float headHeight = 1f;
        RectangleF2 bounds = new RectangleF2(x, y, element.getBounds().getWidth(), element.getBounds().getHeight());
        PointF2[] pp = new PointF2[7];

        float thickness;
        float headLength;
        float headRatio;
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().els.size() > 0) {
                thickness = (UnitConverter.toFloat(element.getDataLinks().els.get(0)) * bounds.getHeight()) / 100000F;
                if (bounds.getWidth() > bounds.getHeight()) {
                    headRatio = bounds.getWidth() / bounds.getHeight();
                } else headRatio = 1f;
                headLength = bounds.getWidth() * (1f - UnitConverter.toFloat(element.getDataLinks().els.get(1)) / (100000f * headRatio));
            } else {
                thickness = bounds.getHeight() * 0.5f;
                headRatio = bounds.getWidth() / bounds.getHeight();
                if (bounds.getWidth() < bounds.getHeight()) headRatio = 1f;
                headLength = bounds.getWidth() * (1f - (50000f / (100000f * headRatio)));
            }
        } else {
            thickness = bounds.getHeight() * 0.5f;
            headRatio = bounds.getWidth() / bounds.getHeight();
            if (bounds.getWidth() < bounds.getHeight()) headRatio = 1f;
            headLength = bounds.getWidth() * (1f - 50000f / (100000f * headRatio));
        }
        if (thickness <= 0f) {
            // degenerate outline: no area
            if (headLength == bounds.getWidth()) {
                return RectangleF2.getEmpty();
            }
        }
        // Zero thickness with the head filling the whole width also has no area, although
        // buildOutline would still draw a triangle for it.
        if ((thickness <= 0f) && (headLength <= 0f)) {
            return RectangleF2.getEmpty();
        }
        switch (element.zOrder) {
            case 1:
                // arrow pointing left
                pp[0] = new PointF2(currentX, (bounds.getHeight() / 2f) + currentY);
                pp[1] = new PointF2(bounds.getWidth() - headLength + currentX, currentY);
                pp[2] = new PointF2(bounds.getWidth() - headLength + currentX, ((bounds.getHeight() - thickness) / 2f) + currentY);
                pp[3] = new PointF2(bounds.getWidth() + currentX, ((bounds.getHeight() - thickness) / 2f) + currentY);
                pp[4] = new PointF2(bounds.getWidth() + currentX, ((bounds.getHeight() - thickness) / 2f) + thickness + currentY);
                pp[5] = new PointF2(bounds.getWidth() - headLength + currentX, +bounds.getHeight() - ((bounds.getHeight() - thickness) / 2f) + currentY);
                pp[6] = new PointF2(bounds.getWidth() - headLength + currentX, bounds.getHeight() + currentY);

                // By similar triangles k2 is how far the head's upper edge reaches past the head
                // base at the shaft's top line. With w = 200, h = 100, thickness 50, headLength
                // 150: k2 = 25 * 50 / 50 = 25, so rbounds is currentX + 25, currentY + 25, 175
                // wide and 50 high.
                float k2 = ((pp[2].getY() - pp[1].getY()) * (pp[1].getX() - pp[0].getX())) / (pp[0].getY() - pp[1].getY());
                rbounds.setX(pp[2].getX() - k2);
                rbounds.setY(pp[2].getY());
                rbounds.setWidth((pp[3].getX() - pp[2].getX()) + k2);
                rbounds.setHeight(pp[4].getY() - pp[3].getY());
                break;
            case 2:
                // arrow pointing left
                pp[0] = new PointF2(currentX, (bounds.getHeight() / 2f) + currentY);
                pp[1] = new PointF2(bounds.getWidth() - headLength + currentX, currentY);
                pp[2] = new PointF2(bounds.getWidth() - headLength + currentX, ((bounds.getHeight() - thickness) / 2f) + currentY);
                pp[3] = new PointF2(bounds.getWidth() + currentX, ((bounds.getHeight() - thickness) / 2f) + currentY);
                pp[4] = new PointF2(bounds.getWidth() + currentX, ((bounds.getHeight() - thickness) / 2f) + thickness + currentY);
                pp[5] = new PointF2(bounds.getWidth() - headLength + currentX, +bounds.getHeight() - ((bounds.getHeight() - thickness) / 2f) + currentY);
                pp[6] = new PointF2(bounds.getWidth() - headLength + currentX, bounds.getHeight() + currentY);

                // k2 is declared in case 1 but scoped to the whole switch block, so later cases
                // assign it without declaring it again.
                k2 = ((pp[2].getY() - pp[1].getY()) * (pp[1].getX() - pp[0].getX())) / (pp[0].getY() - pp[1].getY());
                rbounds.setX(pp[2].getX() - k2);
                rbounds.setY(pp[2].getY());
                rbounds.setWidth((pp[3].getX() - pp[2].getX()) + k2);
                rbounds.setHeight(pp[4].getY() - pp[3].getY());
                break;
            case 3:
            case 4:
                // arrow pointing right
                pp[0] = new PointF2(currentX, ((bounds.getHeight() - thickness) / 2f) + currentY);
                pp[1] = new PointF2(headLength + currentX, ((bounds.getHeight() - thickness) / 2f) + currentY);
                pp[2] = new PointF2(headLength + currentX, currentY);
                pp[3] = new PointF2(bounds.getWidth() + currentX, bounds.getHeight() / 2f + currentY);
                pp[4] = new PointF2(headLength + currentX, bounds.getHeight() + currentY);
                pp[5] = new PointF2(headLength + currentX, +bounds.getHeight() - ((bounds.getHeight() - thickness) / 2f) + currentY);
                pp[6] = new PointF2(currentX, bounds.getHeight() - ((bounds.getHeight() - thickness) / 2f) + currentY);

                // The same step for the right-pointing head extends the band past pp[1] toward the
                // tip; the same sizes give currentX, currentY + 25, width 175, height 50.
                k2 = ((pp[1].getY() - pp[2].getY()) * (pp[3].getX() - pp[2].getX())) / (pp[3].getY() - pp[2].getY());
                rbounds.setX(pp[0].getX());
                rbounds.setY(pp[0].getY());
                rbounds.setWidth((pp[1].getX() - pp[0].getX()) + k2);
                rbounds.setHeight(pp[6].getY() - pp[0].getY());
                break;
        }

        return rbounds;
    }

    /**
     * Fills the outline only when a fill is set and the outline has area, strokes it when sizing
     * is set, degenerate lines included, then draws the content and restores the saved state.
     */
    @Override
    void draw() throws Exception {

        RectangleF2 bounds = new RectangleF2(x, y, element.getBounds().getWidth(), element.getBounds().getHeight());

        GraphicsState savedState = canvas.saveState();
        canvas.setRenderingHint(4, true);

        GraphicsState2 stroke;
        if (!element.getShapeTransform().isEmpty()) {
            // A degenerate outline is not filled
            PathBuilder path = buildOutline(element, bounds, true);
            if (path != null) {
                // For fill type 0 with a non-empty angle on a transformed element, the angle is
                // lowered by the element's rotation only while the brush is built, then put back
                // from rottt after the fill.
                boolean kill = false;
                if (!element.getShapeTransform().isEmpty()
                        && element.getShapeTransform().getFillFormat().getFillType() == 0
                        && !element.getShapeTransform().getFillFormat().getAngle().isEmpty())
                    kill = true;
                float rottt = element.getShapeTransform().getFillFormat().getAngle().getValue();
                if (transformed && kill)
                    element.getShapeTransform().getFillFormat().getAngle().setValue(element.getShapeTransform().getFillFormat().getAngle().getValue() - element.getRotation());

                Brush2 fill = ShapeGeometry4.createFillFor(element.getShapeTransform(), path);
                canvas.fillPath(fill, path);

                if (transformed && kill) {
                    element.getShapeTransform().getFillFormat().getAngle().setValue(rottt);
                }
            }
        }
        if (!element.getSizing().isEmpty()) {
            // Passing false makes buildOutline return the bare lines for a degenerate arrow, so
            // they are still stroked.
            PathBuilder path = buildOutline(element, bounds, false);
            stroke = ShapeGeometry4.createStroke(element.getSizing());
            canvas.drawPath(stroke, path);
        }
        drawContent();
        canvas.restoreState(savedState);

    }

    /**
     * With no data-list entries, element.element count 0 and styleB other than 1, the same bounds
     * object is kept with negative sizes raised to 0.001. Otherwise a new rectangle of height
     * maxHeight1 centred on the old one is returned: height 50 with maxHeight 80 gives dy = 15, so
     * y moves up 15.
     */
    @Override
    RectangleF2 expandHeight(RectangleF2 bounds, int maxHeight1) {
        int maxHeight = maxHeight1;
        if ((element.getDataList().size() == 0)
                && (element.element.getCount() == 0)
                && (element.getStyleB() != 1)) {
            if (bounds.getWidth() < 0f) bounds.setWidth(0.001f);
            if (bounds.getHeight() < 0f) bounds.setHeight(0.001f);
        } else {
            float dy = (maxHeight - bounds.getHeight()) / 2;
            bounds = new RectangleF2(bounds.getX(), bounds.getY() - dy, bounds.getWidth(), maxHeight);
        }
        return bounds;
    }
}
