/*
 * Builds a closed 17-point polygon inside a bounding rectangle, sized from up to three adjustment
 * values scaled against the rectangle's shorter side. createPath derives three lengths and some
 * helper offsets from them, places the points in one of two vertically mirrored layouts chosen by
 * the element's shape type, and hands the array to a PathBuilder as a single polygon. The
 * constructor only forwards its arguments to ElementRenderer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BevelPathBuilder extends ElementRenderer {

    BevelPathBuilder(DrawingCanvas canvas, float unitConversion, float coordMax, ShapeElement element)
            throws Exception {
        super(canvas, unitConversion, coordMax, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 walls) {
        float left = walls.getX();
        float top = walls.getY();
        float width = walls.getWidth();
        float height = walls.getHeight();
        float ang = 0;
        float asc = 0;
        float dsc = 0;
        float min = Math.min(width, height);
        float h;
        float w;
        float end;
        float exl;
        // Without data links, or with an empty adjustment list, all three lengths fall back to a
        // quarter of the shorter side; e.g. a 200 by 100 rectangle gives h = w = end = 25.
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().adjustments.size() > 0) {
                // Each adjustment is a fraction in units of 1/100000 of the shorter side, so 25000
                // on a box whose shorter side is 100 gives 0.25 * 100 = 25. A non-empty list must
                // hold at least three entries, since indexes 0 to 2 are all read.
                h = min * (UnitConverter.toFloat(element.getDataLinks().adjustments.get(0))
                        / 100000.0F);
                w = min * UnitConverter.toFloat(element.getDataLinks().adjustments.get(1)
                ) / 100000.0F;
                end = min * UnitConverter.toFloat(
                        element.getDataLinks().adjustments.get(2)) / 100000.0F;
                // A second adjustment of exactly 50000 forces end to zero, and exactly 0 forces h
                // to zero; any other value leaves the computed lengths unchanged.
                if (UnitConverter.toFloat(element.getDataLinks().adjustments.get(1)) == 50000) {
                    end = 0;
                }
                if (UnitConverter.toFloat(element.getDataLinks().adjustments.get(1)) == 0) {
                    h = 0;
                }
            } else {
                h = 0.25f * min;
                w = 0.25f * min;
                end = 0.25f * min;
            }
        } else {
            h = 0.25f * min;
            w = 0.25f * min;
            end = 0.25f * min;
        }
        // Helper offsets measured from the centre and the edges; with the 200 by 100 defaults, exl
        // = 100 - 25 = 75, exr = 25 - 12.5 = 12.5, exr1 = 100 - 12.5 = 87.5 and exl1 = 25.
        exl = width / 2.0F - w;
        float exl1 = end;
        float halfH = h / 2.0F;
        float exr = w - h / 2.0F;
        float exr1 = width / 2.0F - halfH;
        PointF2[] ballFrame = new PointF2[17];
        // Shape types 2 and 3 put the triangular tip at the bottom centre (point 1), while types 1
        // and 4 mirror the layout vertically with the tip at the top; the array order defines the
        // polygon, so reordering points changes its edges.
        switch (element.shapeType) {
            case 2:
            case 3:
                // Default example: point 0 is (left + 75, top + 75) and point 1 is (left + 100,
                // top + 100), the bottom centre.
                ballFrame[0] = new PointF2(left + exl, top + height - end);
                ballFrame[1] = new PointF2(left + width / 2.0F, top + height);
                ballFrame[2] = new PointF2(left + width - exl, top + height - end);
                ballFrame[3] = new PointF2(left + width - exr1, top + height - end);
                ballFrame[4] = new PointF2(left + width - exr1, top + exr + h);
                ballFrame[5] = new PointF2(left + width - exl1, top + exr + h);
                ballFrame[6] = new PointF2(left + width - exl1, top + 2.0F * w);
                ballFrame[7] = new PointF2(left + width, top + w);
                ballFrame[8] = new PointF2(left + width - exl1, top);
                ballFrame[9] = new PointF2(left + width - exl1, top + exr);
                ballFrame[10] = new PointF2(left + exl1, top + exr);
                ballFrame[11] = new PointF2(left + exl1, top);
                ballFrame[12] = new PointF2(left, top + w);
                ballFrame[13] = new PointF2(left + exl1, top + 2.0F * w);
                ballFrame[14] = new PointF2(left + exl1, top + 2.0F * w - exr);
                ballFrame[15] = new PointF2(left + exr1, top + 2.0F * w - exr);
                ballFrame[16] = new PointF2(left + exr1, top + height - end);
                break;
            case 1:
            case 4:
                ballFrame[0] = new PointF2(left + exl, top + end);
                ballFrame[1] = new PointF2(left + width / 2.0F, top);
                ballFrame[2] = new PointF2(left + width - exl, top + end);
                ballFrame[3] = new PointF2(left + width - exr1, top + end);
                ballFrame[4] = new PointF2(left + width - exr1, top + height - exr - 2.0F * halfH);
                ballFrame[5] = new PointF2(left + width - exl1, top + height - exr - 2.0F * halfH);
                ballFrame[6] = new PointF2(left + width - exl1, top + height - 2.0F * exr - 2.0F * halfH);
                ballFrame[7] = new PointF2(left + width, top + height - exr - halfH);
                ballFrame[8] = new PointF2(left + width - exl1, top + height);
                ballFrame[9] = new PointF2(left + width - exl1, top + height - exr);
                ballFrame[10] = new PointF2(left + exl1, top + height - exr);
                ballFrame[11] = new PointF2(left + exl1, top + height);
                ballFrame[12] = new PointF2(left, top + height - exr - halfH);
                ballFrame[13] = new PointF2(left + exl1, top + height - 2.0F * exr - 2.0F * halfH);
                ballFrame[14] = new PointF2(left + exl1, top + height - exr - 2.0F * halfH);
                ballFrame[15] = new PointF2(left + exr1, top + height - exr - 2.0F * halfH);
                ballFrame[16] = new PointF2(left + exr1, top + end);

        }
        PathBuilder path = new PathBuilder();
        path.addPolygon(ballFrame);
        return path;
    }
}
