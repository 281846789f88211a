package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.util.BitmapDecoder;

import java.util.ArrayList;

/**
 * Computes shape-specific geometry: bounds for different preset shapes
 * and line/circle intersection math.
 */
final class ShapeGeometry4 {

    static String maxWidthKey = "MAXWIDTH";
    static String endLineKey = "ENDLINE";

    static RectangleF2 getRotatedBounds(ShapeElement shape) {
        PointF2 vertex0 = new PointF2();
        PointF2 vertex3 = new PointF2();
        PointF2 cp = new PointF2();
        RectangleF2 result = new RectangleF2();
        // adjust values are given in 1/100000 of the shape size
        if (shape.getDataLinks() != null) {
            vertex0.setX(UnitConverter.toFloat(shape.getDataLinks().els.get(5)) / 100000.0f * shape.getWidth());
            vertex0.setY(UnitConverter.toFloat(shape.getDataLinks().els.get(4)) / 100000.0f * shape.getHeight());
            vertex3.setX(UnitConverter.toFloat(shape.getDataLinks().els.get(1)) / 100000.0f * shape.getWidth());
            vertex3.setY(UnitConverter.toFloat(shape.getDataLinks().els.get(0)) / 100000.0f * shape.getHeight());
            cp.setX(UnitConverter.toFloat(shape.getDataLinks().els.get(3)) / 100000.0f * shape.getWidth());
            cp.setY(UnitConverter.toFloat(shape.getDataLinks().els.get(2)) / 100000.0f * shape.getHeight());
        } else {
            vertex0.setX(-0.46667f * shape.getWidth());
            vertex0.setY(1.125f * shape.getHeight());
            vertex3.setX(-0.08333f * shape.getWidth());
            vertex3.setY(0.1875f * shape.getHeight());
            cp.setX(-0.16667f * shape.getWidth());
            cp.setY(0.1875f * shape.getHeight());
        }
        float offset = 0.0F;
        // bl and br are the smallest and largest x of the three points. Only the parts outside [0,
        // width] widen the box.
        float bl = cp.getX() > (vertex0.getX() > vertex3.getX() ? vertex3.getX() : vertex0.getX()) ? (vertex0.getX() > vertex3.getX() ? vertex3.getX() : vertex0.getX()) : cp.getX();
        float br = cp.getX() < (vertex0.getX() < vertex3.getX() ? vertex3.getX() : vertex0.getX()) ? (vertex0.getX() < vertex3.getX() ? vertex3.getX() : vertex0.getX()) : cp.getX();
        // The origin moves left only for a negative overhang; otherwise X is left as the new
        // rectangle had it. Example: width 100 with defaults gives x values -46.667, -8.333 and
        // -16.667. Width then becomes 146.667, and X becomes left - 46.667.
        if (bl < 0.0f) {
            offset -= bl;
            result.setX(shape.getLeftPos() + bl);
        }
        if (br > shape.getWidth()) {
            offset += br - shape.getWidth();
        }
        result.setWidth(shape.getWidth() + offset);

        offset = 0.0F;
        bl = cp.getY() > (vertex0.getY() > vertex3.getY() ? vertex3.getY() : vertex0.getY()) ? (vertex0.getY() > vertex3.getY() ? vertex3.getY() : vertex0.getY()) : cp.getY();
        br = cp.getY() < (vertex0.getY() < vertex3.getY() ? vertex3.getY() : vertex0.getY()) ? (vertex0.getY() < vertex3.getY() ? vertex3.getY() : vertex0.getY()) : cp.getY();
        if (bl < 0.0f) {
            offset -= bl;
            result.setY(shape.getTopPos() + bl);
        }
        // Example: height 100 with defaults gives y values 112.5, 18.75 and 18.75. Nothing lies
        // above 0, and the 12.5 below adds to give a height of 112.5.
        if (br > shape.getHeight()) {
            offset += br - shape.getHeight();
        }
        result.setHeight(shape.getHeight() + offset);
        // This grows the box by half the line width so the stroke drawn on the outline stays
        // inside.
        result.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return result;
    }

    static RectangleF2 getAdjustedBounds(ShapeElement shape) {
        float x0;
        float y0;
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        // Four points are read, with x at odd indexes and y at the even index before each.
        if (shape.getDataLinks() != null) {
            x0 = UnitConverter.toFloat(shape.getDataLinks().els.get(1)) / 100000.0f * shape.getWidth();
            y0 = UnitConverter.toFloat(shape.getDataLinks().els.get(0)) / 100000.0f * shape.getHeight();
            x1 = UnitConverter.toFloat(shape.getDataLinks().els.get(3)) / 100000.0f * shape.getWidth();
            y1 = UnitConverter.toFloat(shape.getDataLinks().els.get(2)) / 100000.0f * shape.getHeight();
            x2 = UnitConverter.toFloat(shape.getDataLinks().els.get(5)) / 100000.0f * shape.getWidth();
            y2 = UnitConverter.toFloat(shape.getDataLinks().els.get(4)) / 100000.0f * shape.getHeight();
            x3 = UnitConverter.toFloat(shape.getDataLinks().els.get(7)) / 100000.0f * shape.getWidth();
            y3 = UnitConverter.toFloat(shape.getDataLinks().els.get(6)) / 100000.0f * shape.getHeight();
        } else {
            x0 = -0.08333f * shape.getWidth();
            y0 = 0.1875f * shape.getHeight();
            x1 = -0.08333f * shape.getWidth();
            y1 = 0.1875f * shape.getHeight();
            x2 = -0.16667f * shape.getWidth();
            y2 = 1.0f * shape.getHeight();
            x3 = -0.08918f * shape.getWidth();
            y3 = 1.12963f * shape.getHeight();
        }

        float offsetX = 0.0F;

        float outerLeftXInner;
        outerLeftXInner = x2 > (x0 > x1 ? x1 : x0) ? (x0 > x1 ? x1 : x0) : x2;
        float outerLeftX = x3 > outerLeftXInner ? outerLeftXInner : x3;

        float outerRightXInner;
        outerRightXInner = x2 < (x0 < x1 ? x1 : x0) ? (x0 < x1 ? x1 : x0) : x2;
        float outerRightX = x3 < outerRightXInner ? outerRightXInner : x3;

        // The overhang on either side widens the box, but the origin stays at the shape's left/top
        // even when points lie at negative offsets.
        if (outerLeftX < 0.0f) {
            offsetX -= outerLeftX;
        }
        if (outerRightX > shape.getWidth()) {
            offsetX += outerRightX - shape.getWidth();
        }

        float offsetY = 0.0F;
        float outerTopYInner;
        outerTopYInner = y2 > (y0 > y1 ? y1 : y0) ? (y0 > y1 ? y1 : y0) : y2;
        float outerTopY = y3 > outerTopYInner ? outerTopYInner : y3;

        float outerBottomYInner;
        outerBottomYInner = y2 < (y0 < y1 ? y1 : y0) ? (y0 < y1 ? y1 : y0) : y2;
        float outerBottomY = y3 < outerBottomYInner ? outerBottomYInner : y3;

        if (outerTopY < 0.0f) {
            offsetY -= outerTopY;
        }
        if (outerBottomY > shape.getHeight()) {
            offsetY += outerBottomY - shape.getHeight();
        }

        RectangleF2 result = new RectangleF2(shape.getLeftPos(), shape.getTopPos(),
            shape.getWidth() + offsetX, shape.getHeight() + offsetY);
        result.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return result;
    }

    static RectangleF2 getClippedBounds2(ShapeElement shape) {
        RectangleF2 result = new RectangleF2();
        float x0;
        float y0;
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        if (shape.getDataLinks() != null) {
            x0 = UnitConverter.toFloat(shape.getDataLinks().els.get(1)) / 100000.0f * shape.getWidth();
            y0 = UnitConverter.toFloat(shape.getDataLinks().els.get(0)) / 100000.0f * shape.getHeight();
            x1 = UnitConverter.toFloat(shape.getDataLinks().els.get(3)) / 100000.0f * shape.getWidth();
            y1 = UnitConverter.toFloat(shape.getDataLinks().els.get(2)) / 100000.0f * shape.getHeight();
            x2 = UnitConverter.toFloat(shape.getDataLinks().els.get(5)) / 100000.0f * shape.getWidth();
            y2 = UnitConverter.toFloat(shape.getDataLinks().els.get(4)) / 100000.0f * shape.getHeight();
            x3 = UnitConverter.toFloat(shape.getDataLinks().els.get(7)) / 100000.0f * shape.getWidth();
            y3 = UnitConverter.toFloat(shape.getDataLinks().els.get(6)) / 100000.0f * shape.getHeight();
        } else {
            x0 = -0.08333f * shape.getWidth();
            y0 = 0.1875f * shape.getHeight();
            x1 = -0.08333f * shape.getWidth();
            y1 = 0.1875f * shape.getHeight();
            x2 = -0.16667f * shape.getWidth();
            y2 = 1.0f * shape.getHeight();
            x3 = -0.08918f * shape.getWidth();
            y3 = 1.12963f * shape.getHeight();
        }

        float offset = 0.0F;

        float outerLeftXInner;
        outerLeftXInner = x2 > (x0 > x1 ? x1 : x0) ? (x0 > x1 ? x1 : x0) : x2;
        float outerLeftX = x3 > outerLeftXInner ? outerLeftXInner : x3;

        float outerRightXInner;
        outerRightXInner = x2 < (x0 < x1 ? x1 : x0) ? (x0 < x1 ? x1 : x0) : x2;
        float outerRightX = x3 < outerRightXInner ? outerRightXInner : x3;

        // Unlike getAdjustedBounds, a negative overhang here also shifts the origin, so the box
        // covers points left of or above the shape.
        if (outerLeftX < 0.0f) {
            offset -= outerLeftX;
            result.setX(shape.getLeftPos() + outerLeftX);
        }
        if (outerRightX > shape.getWidth()) {
            offset += outerRightX - shape.getWidth();
        }
        result.setWidth(shape.getWidth() + offset);

        offset = 0.0F;
        float outerTopYInner;
        outerTopYInner = y2 > (y0 > y1 ? y1 : y0) ? (y0 > y1 ? y1 : y0) : y2;
        float outerTopY = y3 > outerTopYInner ? outerTopYInner : y3;

        float outerBottomYInner;
        outerBottomYInner = y2 < (y0 < y1 ? y1 : y0) ? (y0 < y1 ? y1 : y0) : y2;
        float outerBottomY = y3 < outerBottomYInner ? outerBottomYInner : y3;

        if (outerTopY < 0.0f) {
            offset -= outerTopY;
            result.setY(shape.getTopPos() + outerTopY);
        }
        if (outerBottomY > shape.getHeight()) {
            offset += outerBottomY - shape.getHeight();
        }
        result.setHeight(shape.getHeight() + offset);
        result.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return result;
    }

    static RectangleF2 getExpandedBounds(ShapeElement shape) {
        float width = shape.getWidth();
        float height = shape.getHeight();
        float dx;
        float dy;
        if (shape.getDataLinks() != null) {
            // Here x comes from index 0 and y from index 1, the opposite of the other bounds
            // methods.
            dx = UnitConverter.toFloat(shape.getDataLinks().els.get(0)) / 100000.0f * width;
            dy = UnitConverter.toFloat(shape.getDataLinks().els.get(1)) / 100000.0f * height;
        } else {
            dx = -0.20833f * width;
            dy = 0.625f * height;
        }
        float dxAbs;
        // Only an offset beyond half the size counts, plus a margin of 1/36 of the size. Example:
        // height 80 with default dy = 50 exceeds 40, giving 50 - 40 + 80/36 ≈ 12.22. With width
        // 120 and dx = -25, the offset is within 60, so nothing is added.
        if (Math.abs(dx) > width / 2.0f) {
            dxAbs = Math.abs(dx) - width / 2.0f + width / 36.0f;
        } else {
            dxAbs = 0.0F;
        }
        float dyAbs;
        if (Math.abs(dy) > height / 2.0f) {
            dyAbs = Math.abs(dy) - height / 2.0f + height / 36.0f;
        } else {
            dyAbs = 0.0F;
        }
        float effectiveLeft;
        // Only a negative offset moves the origin back. A positive one just lengthens the box
        // toward the right or bottom.
        if (0.0f > dx) {
            effectiveLeft = shape.getLeftPos() - dxAbs;
        } else {
            effectiveLeft = shape.getLeftPos();
        }
        float effectiveTop;
        if (0.0f > dy) {
            effectiveTop = shape.getTopPos() - dyAbs;
        } else {
            effectiveTop = shape.getTopPos();
        }
        RectangleF2 result = new RectangleF2(effectiveLeft, effectiveTop,
            shape.getWidth() + dxAbs, shape.getHeight() + dyAbs);
        result.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return result;
    }

    private static PointF2[] getLineCirclePoints(double x1, double y1, double cx, double cy, double r, double lineX, double lineY, double mode) {
        // A nearly horizontal line (rise under one unit) gets the vertical diameter of a circle of
        // radius r/2, so r acts as a diameter. Example: cx=10, cy=20, r=8 gives (10,16) and
        // (10,24).
        if (Math.abs(lineY - y1) < 1.0) {
            return new PointF2[]{
                new PointF2((float) cx, (float) (cy - r / 2.0)),
                new PointF2((float) cx, (float) (cy + r / 2.0))
            };
        }
        if (Math.abs(lineX - x1) < 1.0) {
            return new PointF2[]{
                new PointF2((float) (cx - r / 2.0), (float) cy),
                new PointF2((float) (cx + r / 2.0), (float) cy)
            };
        }
        // The two early returns above keep this division and the -1/m below away from a zero
        // denominator. A slope of zero would make the perpendicular slope infinite.
        double m = (lineY - y1) / (lineX - x1);
        double k = y1 - m * x1;
        double n = -1.0 / m;
        double c = cy - n * cx;
        double gx1;
        double gy1;
        double gx2;
        double gy2;
        // Mode 0 cuts the circle with the perpendicular through the centre, giving the ends of the
        // diameter across the line. Any other mode first finds where the line itself meets the
        // circle. It then takes the ends of a perpendicular of length r centred on that crossing.
        if (mode == 0) {
            double[] coords = intersectLineCircle(n, c, cx, cy, r / 2.0);
            gx1 = coords[0];
            gy1 = coords[1];
            gx2 = coords[2];
            gy2 = coords[3];
        } else {
            double[] coords = intersectLineCircle(m, k, cx, cy, r / 2.0);
            double x2a = coords[0];
            double y2a = coords[1];
            double x2b = coords[2];
            double y2b = coords[3];
            // Each coordinate is tested against the segment from (x1,y1) to (lineX,lineY) with
            // inclusive ends.
            double refX = isBetween(x2a, x1, lineX) ? x2a : x2b;
            double refY = isBetween(y2a, y1, lineY) ? y2a : y2b;
            double c2 = refY - n * refX;
            double[] coords2 = intersectLineCircle(n, c2, refX, refY, r / 2.0);
            gx1 = coords2[0];
            gy1 = coords2[1];
            gx2 = coords2[2];
            gy2 = coords2[3];
        }
        return new PointF2[]{
            new PointF2((float) gx1, (float) gy1),
            new PointF2((float) gx2, (float) gy2)
        };
    }

    static boolean isBetween(double a, double b, double c) {
        double min = Math.min(b, c);
        double max = Math.max(b, c);
        return (a < min || a > max) ? false : true;
    }

    // Intersections of the line y = m * x + c with the circle of radius r centred at (x, y).
    static double[] intersectLineCircle(double m, double c, double x, double y, double r) {
        double p = 1.0 + m * m;
        double q = 2.0 * m * c - 2.0 * x - 2.0 * y * m;
        double k = x * x + y * y + c * c - r * r - 2.0 * y * c;
        double cx1 = (-q - Math.sqrt(q * q - 4.0 * p * k)) / (2.0 * p);
        double cy1 = m * cx1 + c;
        double cx2 = (-q + Math.sqrt(q * q - 4.0 * p * k)) / (2.0 * p);
        double cy2 = m * cx2 + c;
        return new double[]{cx1, cy1, cx2, cy2};
    }

    static RectangleF2 getBoundingRect(PointF2[] pts) {
        float minX = 0.0F;
        float maxX = 0.0F;
        float minY = 0.0F;
        float maxY = 0.0F;
        // An empty array leaves every bound at 0, so the result is a 1x1 rectangle at the origin.
        if (pts.length > 0) {
            minX = pts[0].getX();
            maxX = pts[0].getX();
            minY = pts[0].getY();
            maxY = pts[0].getY();
        }
        for (int i = 1; i < pts.length; i++) {
            PointF2 pt = pts[i];
            if (pt.getX() < minX) {
                minX = pt.getX();
            }
            if (pt.getX() > maxX) {
                maxX = pt.getX();
            }
            if (pt.getY() < minY) {
                minY = pt.getY();
            }
            if (pt.getY() > maxY) {
                maxY = pt.getY();
            }
        }
        float x = minX;
        float y = minY;
        // The 1e-5 is subtracted before rounding up, so float noise does not add a whole unit. A
        // span of 10.000004 gives 10, while 3.2 gives 4. A zero span gives ceil(-1e-5) = -0.0,
        // which compares equal to 0 and becomes 1.
        float w = (float) Math.ceil(maxX - minX - 1.0E-5d);
        if (w == 0.0f) {
            w = 1.0f;
        }
        float h = (float) Math.ceil(maxY - minY - 1.0E-5d);
        if (h == 0.0f) {
            h = 1.0f;
        }
        return new RectangleF2(x, y, w, h);
    }

    static PointF2[] toPointArray(ArrayList points) {
        int i;
        for (i = 0; i < points.size(); i++) {
            if (points.get(i) == null) {
                // This removes nulls from the caller's list in place. Stepping i back re-checks
                // the element that shifted into the freed slot, so runs of nulls are all removed.
                points.remove(i);
                i--;
            }
        }
        PointF2[] pList = new PointF2[points.size()];
        for (i = 0; i < points.size(); i++) {
            // Any non-null element that is not a PointF2 throws ClassCastException here.
            pList[i] = (PointF2) points.get(i);
        }
        return pList;
    }

    static RectangleF2 getLayoutRect(ShapeElement shape) {
        float x = shape.getLeftPos();
        float y = shape.getTopPos();
        float width = shape.getBounds().getWidth();
        float height = shape.getBounds().getHeight();
        RectangleF2 boundRect = new RectangleF2(x, y, width, height);
        Object state = null;
        PathBuilder[] paths = PathRenderer.tessellate(shape, boundRect);
        int length = paths.length;
        // Only the first path is measured, and an empty path array throws
        // ArrayIndexOutOfBoundsException.
        return BitmapDecoder.getBounds(paths[0]);
    }

    static RectangleF2 getLayoutRectAutoHeight(ShapeElement shape) {
        float x = shape.getLeftPos();
        float y = shape.getTopPos();
        float width = shape.getBounds().getWidth();
        float height = shape.getBounds().getHeight();
        // With no width in the bounds, the width comes from measureExtent on the element. The
        // height is kept as given.
        if (width == 0.0f) {
            width = (float) measureExtent(shape.element, true);
        }
        RectangleF2 boundRect = new RectangleF2(x, y, width, height);
        Object state = null;
        PathBuilder[] paths = PresetShapeRenderer7.buildPath(shape, boundRect);
        int length = paths.length;
        return BitmapDecoder.getBounds(paths[0]);
    }

    static RectangleF2 getLayoutRectAlt(ShapeElement shape) {
        float x = shape.getLeftPos();
        float y = shape.getTopPos();
        float width = shape.getBounds().getWidth();
        float height = shape.getBounds().getHeight();
        RectangleF2 boundRect = new RectangleF2(x, y, width, height);
        Object state = null;
        PathBuilder[] paths = ShapeRenderer2.buildGeometry(shape, boundRect);
        int length = paths.length;
        return BitmapDecoder.getBounds(paths[0]);
    }

}
