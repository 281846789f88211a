package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter;
import com.belvovio.viewer.internal.shapes.rendering.core.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.rendering.core.geometry.PointF;
import com.belvovio.viewer.internal.shapes.rendering.core.geometry.RectangleF;
import com.belvovio.viewer.internal.shapes.rendering.core.geometry.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.shapes.rendering.core.geometry.drawing2d.Matrix;
import com.belvovio.viewer.internal.shapes.support.paths.PathUtils;

import java.util.ArrayList;

// Bounds and outline helpers of the shape geometry code: builds the outline rectangles of
// callout-like shapes and computes the bounds that also cover their adjustment points.
final class ShapeGeometry4 {
    static String endLineMarker = "ENDLINE";

    static ArrayList getQuadrilateralPath(ShapeElement shape) {
        float startY;
        float startX;
        float endY;
        float endX;
        if (shape.getDataLinks() != null) {
            // Each adjustment value is a fraction of the shape size in units of 1/100000, taken as
            // the y value before the x value; for example, 18750 on a height of 80 gives 15. With
            // data links present, els must hold at least four entries here.
            startY = UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            startX = UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            endY = UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
            endX = UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
        } else {
            // The defaults put both points left of the shape, and the end point below it; for
            // example, 120 x 80 gives (-10, 15) and (-46, 90).
            startY = 0.1875F * shape.getHeight();
            startX = -0.08333F * shape.getWidth();
            endY = 1.125F * shape.getHeight();
            endX = -0.38333F * shape.getWidth();
        }
        // The points are in local coordinates with the shape at the zero origin; the page offset
        // is added only to the finished bounds.
        PointF origin = new PointF(0.0F, 0.0F);
        PointF center = new PointF(shape.getWidth() / 2.0F, shape.getHeight() / 2.0F);
        PointF[] points = new PointF[4];
        points[0] = origin;
        // Opposite corners are enough, because the polygon's bounds come from the extreme
        // coordinates.
        points[1] = new PointF(origin.getX() + shape.getWidth(), origin.getY() + shape.getHeight());
        points[2] = new PointF(startX, startY);
        points[3] = new PointF(endX, endY);
        // mirror around the shape's center for flipped shapes, then rotate
        Matrix matrix = new Matrix(shape.isFlipHorizontal() ? -1.0F : 1.0F, 0.0F, 0.0F,
                shape.isFlipVertical() ? -1.0F : 1.0F, shape.isFlipHorizontal() ? center.getX() * 2.0F : 0.0F,
                shape.isFlipVertical() ? center.getY() * 2.0F : 0.0F);
        // Exactly one flip reverses orientation, so the angle is negated to keep the visible
        // turning direction; two flips cancel and keep the angle.
        matrix.rotateAt(shape.isFlipHorizontal() ^ shape.isFlipVertical() ? (float) -shape.getRotation()
                : shape.getRotation(), center);
        matrix.transformPoints(points);
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        // With the defaults above, the bounds span x from -46 to 120 and y from 0 to 90, so width
        // 166 and height 90 before the page offset.
        RectangleF bounds = path.getBounds(new Matrix());
        bounds.setX(bounds.getX() + shape.getLeftPos() - origin.getX());
        bounds.setY(bounds.getY() + shape.getTopPos() - origin.getY());
        ArrayList list = new ArrayList<>();
        // The result is always a one-element list holding just the bounds rectangle. Unlike the
        // other methods, this one does not add the line width.
        ListUtils.add(list, bounds);
        return list;
    }

    static ArrayList getPentagonPath(ShapeElement shape) {
        float tipX;
        float tipY;
        float firstX;
        float firstY;
        float secondX;
        float secondY;
        if (shape.getDataLinks() != null) {
            // Indices 4 and 5 hold the tip, so with data links els needs at least six entries.
            tipX = UnitConverter.parseValue(shape.getDataLinks().els.get(5)) / 100000.0F * shape.getWidth();
            tipY = UnitConverter.parseValue(shape.getDataLinks().els.get(4)) / 100000.0F * shape.getHeight();
            firstX = UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            firstY = UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            secondX = UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            secondY = UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
        } else {
            tipX = -0.46667F * shape.getWidth();
            tipY = 1.125F * shape.getHeight();
            firstX = -0.08333F * shape.getWidth();
            firstY = 0.1875F * shape.getHeight();
            secondX = -0.16667F * shape.getWidth();
            secondY = 0.1875F * shape.getHeight();
        }
        // This method works in page coordinates, so the flip and rotation centre includes leftPos
        // and topPos.
        float centerX = shape.getLeftPos() + shape.getWidth() / 2.0F;
        float centerY = shape.getTopPos() + shape.getHeight() / 2.0F;
        boolean flipHorizontal = shape.isFlipHorizontal();
        boolean flipVertical = shape.isFlipVertical();
        // mirror around the shape's center for flipped shapes, then rotate
        Matrix matrix = new Matrix(flipHorizontal ? -1.0F
                : 1.0F, 0.0F, 0.0F, flipVertical ? -1.0F : 1.0F, flipHorizontal ? centerX * 2.0F : 0.0F,
                flipVertical ? centerY * 2.0F : 0.0F);
        matrix.rotateAt(flipHorizontal ^ flipVertical ? (float) -shape.getRotation() : shape.getRotation(),
                new PointF(MathUtil.round(centerX), MathUtil.round(centerY)));
        PointF[] points = new PointF[5];
        points[0] = new PointF(shape.getLeftPos() + tipX, shape.getTopPos() + tipY);
        points[1] = new PointF(shape.getLeftPos() + firstX, shape.getTopPos() + firstY);
        points[2] = new PointF(shape.getLeftPos() + secondX, shape.getTopPos() + secondY);
        points[3] = new PointF(shape.getLeftPos(), shape.getTopPos());
        points[4] = new PointF(shape.getLeftPos() + shape.getWidth(), shape.getTopPos() + shape.getHeight());
        matrix.transformPoints(points);
        GraphicsPath path = new GraphicsPath();
        // An open polyline has the same bounds as a closed polygon through the same points.
        path.addLines(points);
        RectangleF bounds = PathUtils.getBounds(path);
        // Half the line width on every side keeps the stroke inside the result; for example, width
        // 4 grows the rectangle by 2 per side, so 4 in total.
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        ArrayList list = new ArrayList<>();
        ListUtils.add(list, bounds);
        return list;
    }

    static RectangleF getFittedBounds(ShapeElement shape) {
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        // With data links present, els needs at least eight entries, taken as four (y, x) pairs.
        if (shape.getDataLinks() != null) {
            x1 = UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            y1 = UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            x2 = UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            y2 = UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
            x3 = UnitConverter.parseValue(shape.getDataLinks().els.get(5)) / 100000.0F * shape.getWidth();
            y3 = UnitConverter.parseValue(shape.getDataLinks().els.get(4)) / 100000.0F * shape.getHeight();
            x4 = UnitConverter.parseValue(shape.getDataLinks().els.get(7)) / 100000.0F * shape.getWidth();
            y4 = UnitConverter.parseValue(shape.getDataLinks().els.get(6)) / 100000.0F * shape.getHeight();
        } else {
            x1 = -0.08333F * shape.getWidth();
            y1 = 0.1875F * shape.getHeight();
            x2 = -0.16667F * shape.getWidth();
            y2 = 0.1875F * shape.getHeight();
            x3 = -0.16667F * shape.getWidth();
            // The third default point sits on the bottom edge, and the fourth sits just below it.
            y3 = 1.0F * shape.getHeight();
            x4 = -0.08333F * shape.getWidth();
            y4 = 1.12963F * shape.getHeight();
        }
        float extraWidth = 0.0F;
        // The nested conditionals give min(x1, x2, x3), and the next line folds in x4; maxX is
        // built the same way.
        float minX3 = x3 > (x1 > x2 ? x2 : x1) ? x1 > x2 ? x2 : x1 : x3;
        float minX = x4 > minX3 ? minX3 : x4;
        float maxX3 = x3 < (x1 < x2 ? x2 : x1) ? x1 < x2 ? x2 : x1 : x3;
        float maxX = x4 < maxX3 ? maxX3 : x4;
        // Handles that stick out on the left and on the right both add to the width; for example,
        // with width 120 and minX -20, 20 is added.
        if (minX < 0.0F) {
            extraWidth += -minX;
        }
        if (maxX > shape.getWidth()) {
            extraWidth += maxX - shape.getWidth();
        }
        float extraHeight = 0.0F;
        float minY3 = y3 > (y1 > y2 ? y2 : y1) ? y1 > y2 ? y2 : y1 : y3;
        float minY = y4 > minY3 ? minY3 : y4;
        float maxY3 = y3 < (y1 < y2 ? y2 : y1) ? y1 < y2 ? y2 : y1 : y3;
        float maxY = y4 < maxY3 ? maxY3 : y4;
        if (minY < 0.0F) {
            extraHeight += -minY;
        }
        if (maxY > shape.getHeight()) {
            extraHeight += maxY - shape.getHeight();
        }
        // X and Y stay at the shape's position even when handles lie left of or above it. Only the
        // size grows to cover the overhang.
        RectangleF bounds = new RectangleF(shape.getLeftPos(), shape.getTopPos(),
                shape.getWidth() + extraWidth, shape.getHeight() + extraHeight);
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        return bounds;
    }

    static RectangleF getFittedBoundsAdjusted(ShapeElement shape) {
        RectangleF bounds = new RectangleF();
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        if (shape.getDataLinks() != null) {
            x1 = UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            y1 = UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            x2 = UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            y2 = UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
            x3 = UnitConverter.parseValue(shape.getDataLinks().els.get(5)) / 100000.0F * shape.getWidth();
            y3 = UnitConverter.parseValue(shape.getDataLinks().els.get(4)) / 100000.0F * shape.getHeight();
            x4 = UnitConverter.parseValue(shape.getDataLinks().els.get(7)) / 100000.0F * shape.getWidth();
            y4 = UnitConverter.parseValue(shape.getDataLinks().els.get(6)) / 100000.0F * shape.getHeight();
        } else {
            x1 = -0.08333F * shape.getWidth();
            y1 = 0.1875F * shape.getHeight();
            x2 = -0.16667F * shape.getWidth();
            y2 = 0.1875F * shape.getHeight();
            x3 = -0.16667F * shape.getWidth();
            y3 = 1.0F * shape.getHeight();
            x4 = -0.08333F * shape.getWidth();
            y4 = 1.12963F * shape.getHeight();
        }
        float extraWidth = 0.0F;
        float minX3 = x3 > (x1 > x2 ? x2 : x1) ? x1 > x2 ? x2 : x1 : x3;
        float minX = x4 > minX3 ? minX3 : x4;
        float maxX3 = x3 < (x1 < x2 ? x2 : x1) ? x1 < x2 ? x2 : x1 : x3;
        float maxX = x4 < maxX3 ? maxX3 : x4;
        // X is set only when a handle lies left of the shape; otherwise it keeps the value from
        // the no-argument constructor. Y is handled the same way below.
        if (minX < 0.0F) {
            extraWidth += -minX;
            // Here the rectangle starts at the leftmost handle instead of the shape's left edge.
            // Width still counts the left and right overhang.
            bounds.setX(minX + shape.getLeftPos());
        }
        if (maxX > shape.getWidth()) {
            extraWidth += maxX - shape.getWidth();
        }
        // The width must be set after both overhang checks, because each adds to extraWidth.
        bounds.setWidth(shape.getWidth() + extraWidth);
        float extraHeight = 0.0F;
        float minY3 = y3 > (y1 > y2 ? y2 : y1) ? y1 > y2 ? y2 : y1 : y3;
        float minY = y4 > minY3 ? minY3 : y4;
        float maxY3 = y3 < (y1 < y2 ? y2 : y1) ? y1 < y2 ? y2 : y1 : y3;
        float maxY = y4 < maxY3 ? maxY3 : y4;
        if (minY < 0.0F) {
            extraHeight += -minY;
            bounds.setY(minY + shape.getTopPos());
        }
        if (maxY > shape.getHeight()) {
            extraHeight += maxY - shape.getHeight();
        }
        bounds.setHeight(shape.getHeight() + extraHeight);
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        return bounds;
    }

    static RectangleF getClippedBounds(ShapeElement shape) {
        float x1;
        float x2;
        float y1;
        float y2;
        // Only two handle points count here, so with data links els needs four entries.
        if (shape.getDataLinks() != null) {
            x1 = UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            x2 = UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            y1 = UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            y2 = UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
        } else {
            // With these defaults both x values are negative; for 120 x 80 the minimum is about
            // -46, adding 46 to the width.
            x1 = -0.08333F * shape.getWidth();
            x2 = -0.38333F * shape.getWidth();
            y1 = 0.1875F * shape.getHeight();
            y2 = 1.125F * shape.getHeight();
        }
        float extraWidth = 0.0F;
        float minX = x1 > x2 ? x2 : x1;
        float maxX = x1 < x2 ? x2 : x1;
        if (minX < 0.0F) {
            extraWidth += -minX;
        }
        if (maxX > shape.getWidth()) {
            extraWidth += maxX - shape.getWidth();
        }
        float extraHeight = 0.0F;
        float minY = y1 > y2 ? y2 : y1;
        float maxY = y1 < y2 ? y2 : y1;
        if (minY < 0.0F) {
            extraHeight += -minY;
        }
        if (maxY > shape.getHeight()) {
            extraHeight += maxY - shape.getHeight();
        }
        RectangleF bounds = new RectangleF(shape.getLeftPos(), shape.getTopPos(),
                shape.getWidth() + extraWidth, shape.getHeight() + extraHeight);
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        return bounds;
    }

    /**
     * This method covers the same three points as getPentagonPath, but it applies no flip or
     * rotation and gives an axis-aligned box anchored at the shape's position.
     */
    static RectangleF getOverflowBounds(ShapeElement shape) {
        float tipX;
        float tipY;
        float firstX;
        float firstY;
        float secondX;
        float secondY;
        if (shape.getDataLinks() != null) {
            tipX = UnitConverter.parseValue(shape.getDataLinks().els.get(5)) / 100000.0F * shape.getWidth();
            tipY = UnitConverter.parseValue(shape.getDataLinks().els.get(4)) / 100000.0F * shape.getHeight();
            firstX = UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            firstY = UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            secondX = UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            secondY = UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
        } else {
            tipX = -0.46667F * shape.getWidth();
            tipY = 1.125F * shape.getHeight();
            firstX = -0.08333F * shape.getWidth();
            firstY = 0.1875F * shape.getHeight();
            secondX = -0.16667F * shape.getWidth();
            secondY = 0.1875F * shape.getHeight();
        }
        float extraWidth = 0.0F;
        // These expressions give the minimum and maximum of tipX, firstX and secondX.
        float minX = secondX > (tipX > firstX ? firstX : tipX) ? tipX > firstX ? firstX : tipX : secondX;
        float maxX = secondX < (tipX < firstX ? firstX : tipX) ? tipX < firstX ? firstX : tipX : secondX;
        if (minX < 0.0F) {
            extraWidth += -minX;
        }
        if (maxX > shape.getWidth()) {
            extraWidth += maxX - shape.getWidth();
        }
        float extraHeight = 0.0F;
        float minY = secondY > (tipY > firstY ? firstY : tipY) ? tipY > firstY ? firstY : tipY : secondY;
        float maxY = secondY < (tipY < firstY ? firstY : tipY) ? tipY < firstY ? firstY : tipY : secondY;
        if (minY < 0.0F) {
            extraHeight += -minY;
        }
        if (maxY > shape.getHeight()) {
            extraHeight += maxY - shape.getHeight();
        }
        RectangleF bounds = new RectangleF(shape.getLeftPos(), shape.getTopPos(),
                shape.getWidth() + extraWidth, shape.getHeight() + extraHeight);
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        return bounds;
    }
}
