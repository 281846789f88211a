/*
 * Collects the path-building operations that form one shape inside a PathGroup and answers
 * geometric questions about it in the owner's transformed space. Operations arrive through
 * addItem, where a rectangle operator discards everything gathered before it and a close-path
 * re-tests whether the shape is closed. Bounds are computed on first request from the owner's
 * transform and line width and then cached, so overlapsLine, isCenteredOnRow, isColumnAligned and
 * clipToRect all measure against that one rectangle. clipToRect maps a grown rectangle back
 * through the inverse transform to give coordinates in the path's own space.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes4;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.ContentStreamProcessor.OperationRef;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.DoubleRect;
import com.belvovio.viewer.internal.pdf.operators.ClosePathOperator;
import com.belvovio.viewer.internal.pdf.operators.CurveTo;
import com.belvovio.viewer.internal.pdf.operators.CurveToV;
import com.belvovio.viewer.internal.pdf.operators.CurveToY;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;

public class ShapePath {
    /**
     * Operations in arrival order; a rectangle operator clears the list first, so it holds at most
     * one rectangle and that one is always at index 0.
     */
    private GenericList<OperationRef> items;
    private boolean closed = false;
    /**
     * Null until getBounds first runs; nothing in this class resets it.
     */
    private DoubleRect bounds = null;

    /**
     * The group is stored before addItem runs because bounds and clipping later read its owner's
     * transform; passing the first operation through addItem lets a leading rectangle set closed
     * at once.
     */
    public ShapePath(PathGroup page, OperationRef item) {
        this.page = page;
        items = new GenericList<OperationRef>();
        addItem(item);
    }

    /**
     * A rectangle starts afresh: earlier items are dropped and closed is set directly, since a
     * rectangle is closed by itself. A close-path re-runs the full closed test over all items
     * gathered so far; other operators leave closed unchanged. Cached bounds are not cleared, so
     * items added after the first getBounds call do not change them.
     */
    final void addItem(OperationRef item) {

        if (TypeHelper.is(item.getOperation(), RectangleOperator.class)) {
            closed = true;
            if (items.size() > 0) {
                items.clear();
            }
        }
        items.addItem(item);

        if (TypeHelper.is(item.getOperation(), ClosePathOperator.class)) {

            closed = isClosedShape();
        }

    }

    /**
     * Recomputes closed from the current items, for use after they change without a close-path
     * passing through addItem.
     */
    final void refreshClosed() {
        closed = isClosedShape();
    }

    /**
     * Computed once on the first call; later calls return the same rectangle even if the owner's
     * transform or line width has since changed.
     */
    public final DoubleRect getBounds() {
        if (bounds == null) {
            computeBounds();
        }
        return bounds;
    }

    private void computeBounds() {

        if (items.size() == 0) {
            bounds = DoubleRect.getEmpty();
        }
        double curX = 0;
        double curY = 0;
        // Only the end point of each segment is added; curve control points are not, so a curve
        // that bulges outward can extend past these bounds.
        if (TypeHelper.is(items.get_Item(0).getOperation(), MoveToOperator.class)) {
            MoveToOperator moveTo = TypeHelper.as(items.get_Item(0).getOperation(), MoveToOperator.class);
            double[] px = { 0 };
            double[] py = { 0 };
            page.getOwner().getTransform().transformPoint(moveTo.getX(), moveTo.getY(), px, py);
            curX = px[0];
            curY = py[0];
            bounds = new DoubleRect(curX, curY, curX, curY);
            for (OperationRef item : items) {
                // Names map to 0 to 3 in the order l, v, y, c. Each case takes the segment's end
                // point: index 1 for the two-point v and y forms, index 2 for the three-point c
                // form.
                switch (opcodeMap.indexOf(item.getOperation().getOperatorName())) {
                    case 0: {
                        LineToOperator lineTo = TypeHelper.as(item.getOperation(), LineToOperator.class);
                        px[0] = curX;
                        py[0] = curY;
                        page.getOwner().getTransform().transformPoint(lineTo.getX(), lineTo.getY(), px, py);
                        curX = px[0];
                        curY = py[0];
                        bounds = bounds.union(new DoubleRect(curX, curY, curX, curY));
                    }
                    break;
                    case 1: {
                        CurveToV curveTo = TypeHelper.as(item.getOperation(), CurveToV.class);
                        px[0] = curX;
                        py[0] = curY;
                        page.getOwner().getTransform().transformPoint(curveTo.getPoints()[1].getX(),
                                curveTo.getPoints()[1].getY(), px, py);
                        curX = px[0];
                        curY = py[0];
                        bounds = bounds.union(new DoubleRect(curX, curY, curX, curY));
                    }
                    break;
                    case 2: {

                        CurveToY curveTo = TypeHelper.as(item.getOperation(), CurveToY.class);
                        px[0] = curX;
                        py[0] = curY;
                        page.getOwner().getTransform().transformPoint(curveTo.getPoints()[1].getX(),
                                curveTo.getPoints()[1].getY(), px, py);
                        curX = px[0];
                        curY = py[0];
                        bounds = bounds.union(new DoubleRect(curX, curY, curX, curY));
                    }
                    break;
                    case 3: {
                        CurveTo curveTo = TypeHelper.as(item.getOperation(), CurveTo.class);
                        px[0] = curX;
                        py[0] = curY;
                        page.getOwner().getTransform().transformPoint(curveTo.getPoints()[2].getX(),
                                curveTo.getPoints()[2].getY(), px, py);
                        curX = px[0];
                        curY = py[0];
                        bounds = bounds.union(new DoubleRect(curX, curY, curX, curY));
                    }
                    break;
                }
            }

            // widen the bounds vertically by the transformed line width
            if (page.getOwner().getLineWidth() > 1.0E-4) {

                // The line width is transformed as a vertical distance so scaling applies, and
                // half its absolute y goes on each side. A width of 2 under a vertical scale of
                // 1.5 gives 3, so the lower and upper edges each move out by 1.5.
                px[0] = curX;
                py[0] = curY;
                page.getOwner().getTransform().transformDistance(0, page.getOwner().getLineWidth(), px, py);
                curX = px[0];
                curY = py[0];
                bounds.setLowerLeftY(bounds.getLowerLeftY() - MathHelper.abs(curY) / 2);
                bounds.setUpperRightY(bounds.getUpperRightY() + MathHelper.abs(curY) / 2);

            }

        } else if (TypeHelper.is(items.get_Item(0).getOperation(), RectangleOperator.class)) {

            // Bounds come from transforming the corner (x, y) and the opposite corner (x + width,
            // y + height); unlike the move-to branch, no line width is added.
            RectangleOperator rect = TypeHelper.as(items.get_Item(0).getOperation(), RectangleOperator.class);
            double[] px = { 0 };
            double[] py = { 0 };
            page.getOwner().getTransform().transformPoint(rect.getX(), rect.getY(), px, py);
            curX = px[0];
            curY = py[0];
            DoublePoint a = new DoublePoint(curX, curY);
            px[0] = curX;
            py[0] = curY;
            page.getOwner().getTransform().transformPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight(),
                    px, py);
            curX = px[0];
            curY = py[0];
            DoublePoint z = new DoublePoint(curX, curY);
            bounds = new DoubleRect(a.getX(), a.getY(), z.getX(), z.getY());

        } else {
            // Paths starting with any other operator get empty bounds, which also makes clipToRect
            // return null.
            bounds = DoubleRect.getEmpty();
        }

    }

    /**
     * Its owner supplies the transform, line width and rotations used throughout this class.
     */
    private PathGroup page = null;

    public final PathGroup getPage() {
        return page;
    }

    final void setPage(PathGroup value) {
        page = value;
    }

    public final boolean isClosed() {
        return closed;
    }

    /**
     * Returns a new list, so callers can change it without touching items. When the group's item
     * list has exactly one entry, the group's own operations are appended after this path's items.
     */
    public final GenericList<OperationRef> getAllItems() {

        GenericList<OperationRef> tmp = new GenericList<OperationRef>();
        tmp.addRange(items);
        if (getPage().getItems().size() == 1) {
            tmp.addRange(getPage().getOperations());
        }
        return tmp;
    }

    // path operators: lineto, curveto (v), curveto (y), curveto (c)
    private final static NameIndex opcodeMap = new NameIndex("l", "v", "y", "c");

    /**
     * A lone rectangle is closed. An odd count must end in close-path. Four or five items must
     * pass checkCurveAt from index 0. Any other count of two or more needs only a move-to followed
     * by a line-to. So m l h (three items) is closed, while m l l h (four items) is not, because
     * checkCurveAt needs line-tos at indices 1 to 3.
     */
    private boolean isClosedShape() {

        if (items.size() == 1 && TypeHelper.is(items.get_Item(0).getOperation(), RectangleOperator.class)) {
            return true;
        }

        if (items.size() % 2 == 1) {
            if (!(TypeHelper.is(items.get_Item(items.size() - 1).getOperation(), ClosePathOperator.class))) {
                return false;
            }
        }

        // Five items pass the odd-count test only when the last one is a close-path, so this case
        // is a four-point figure followed by that close-path.
        if (items.size() == 4 || items.size() == 5) {

            return checkCurveAt(0);

        } else if (items.size() >= 2) {

            if (!(TypeHelper.is(items.get_Item(0).getOperation(), MoveToOperator.class))) {
                return false;
            }

            if (!(TypeHelper.is(items.get_Item(1).getOperation(), LineToOperator.class))) {
                return false;
            }

            return true;

        }

        return false;

    }

    // checks whether a move-to followed by three line-tos forms an axis-aligned rectangle
    private boolean checkCurveAt(int startIndex) {

        // Points are the raw operator values, not transformed, so the axis test runs in the path's
        // own space.
        DoublePoint[] points = new DoublePoint[4];
        int pindex = 0;

        if (!(TypeHelper.is(items.get_Item(startIndex).getOperation(), MoveToOperator.class))) {
            return false;
        }

        MoveToOperator moveTo = TypeHelper.as(items.get_Item(startIndex).getOperation(), MoveToOperator.class);
        points[pindex] = new DoublePoint(moveTo.getX(), moveTo.getY());
        pindex++;

        for (int i = 1; i <= 3; ++i) {
            if (TypeHelper.is(items.get_Item(startIndex + i).getOperation(), LineToOperator.class)) {
                LineToOperator lineTo = TypeHelper.as(items.get_Item(startIndex + i).getOperation(), LineToOperator.class);
                points[pindex] = new DoublePoint(lineTo.getX(), lineTo.getY());
                pindex++;
            } else {
                return false;
            }
        }

        // This branch expects a horizontal first edge. With (0,0), (10,0), (10,5), (0,5): p0.x
        // equals p3.x, p1.x equals p2.x, p0.y equals p1.y, p2.y equals p3.y, and p0.y differs from
        // p3.y, so it returns true. If the inner y checks fail, the method falls through to the
        // final false.
        if (ByteStringConverter.nearlyEqual(points[0].getX(), points[3].getX(), 1E-4)) {

            if (ByteStringConverter.nearlyEqual(points[1].getX(), points[2].getX(), 1E-4)) {

                if (ByteStringConverter.nearlyEqual(points[0].getY(), points[1].getY(), 1E-4)
                        && ByteStringConverter.nearlyEqual(points[2].getY(), points[3].getY(), 1E-4)) {
                    if (!(ByteStringConverter.nearlyEqual(points[0].getY(), points[3].getY(), 1E-4))) {
                        return true;
                    }
                }

            } else {

                return false;
            }

        } else if (ByteStringConverter.nearlyEqual(points[0].getY(), points[3].getY(), 1E-4)) {

            // This branch expects a vertical first edge. With (0,0), (0,5), (10,5), (10,0): p0.y
            // equals p3.y, p1.y equals p2.y, p0.x equals p1.x, and p2.x equals p3.x, so it returns
            // true. It is tried only when p0.x and p3.x differ.
            if (ByteStringConverter.nearlyEqual(points[1].getY(), points[2].getY(), 1E-4)) {

                if (ByteStringConverter.nearlyEqual(points[0].getX(), points[1].getX(), 1E-4)
                        && ByteStringConverter.nearlyEqual(points[2].getX(), points[3].getX(), 1E-4)) {

                    return true;

                } else {
                    return false;
                }

            } else {
                return false;
            }

        } else {
            return false;
        }

        return false;

    }

    /**
     * The first item is replaced only when it is a rectangle; otherwise nothing changes. Cached
     * bounds and closed keep their old values, so refreshClosed must be called to re-test closed,
     * and the bounds stay as first computed.
     */
    public final void replaceFirst(OperationRef newItem) {
        if (TypeHelper.is(items.get_Item(0).getOperation(), RectangleOperator.class)) {
            items.set_Item(0, newItem);
        }
    }

    public final boolean overlapsLine(DoubleRect line, double row) {
        if (!(line.intersects(getBounds()))) {
            return false;
        }
        DoubleRect v2 = line.intersect(getBounds());
        double width = MathHelper.min(line.getWidth(), getBounds().getWidth());
        if (v2.getWidth() < width / 2) {
            return false;
        }
        double height = MathHelper.min(row, getBounds().getHeight());
        if (v2.getHeight() < height * 0.7) {
            return false;
        }
        return true;
    }

    /**
     * Only thin shapes pass: height at least 1.0E-4 and at most a fifth of row. Their vertical
     * middle must lie between the line's lower edge and a third of row above it. With row 12 and
     * lower edge 100, a height of up to 2.4 with its middle between 100 and 104 passes. The line's
     * x extent is not checked.
     */
    public final boolean isCenteredOnRow(DoubleRect line, double row) {

        if (getBounds().getHeight() < 1.0E-4 || getBounds().getHeight() > (row * 0.2)) {
            return false;
        }

        double middle = (getBounds().getLowerLeftY() + getBounds().getUpperRightY()) / 2;

        if (middle < line.getLowerLeftY() || middle > (line.getLowerLeftY() + row / 3)) {
            return false;
        }

        return true;
    }

    /**
     * The path must be at most half as tall as the row, at least 80% as wide, and have its
     * vertical middle in the row's middle third. For a row starting at y 100 that is 30 tall and
     * 200 wide, a path at least 160 wide and at most 15 tall, centred between 110 and 120, passes.
     */
    public final boolean isColumnAligned(DoubleRect rowRect) {

        if (getBounds().getHeight() < 1.0E-4 || getBounds().getHeight() > (rowRect.getHeight() * 0.5)
                || getBounds().getWidth() < (rowRect.getWidth() * 0.8)) {
            return false;
        }
        double middle = getBounds().getLowerLeftY() + (getBounds().getHeight() / 2);
        double topThird = rowRect.getLowerLeftY() + (rowRect.getHeight() / 3);
        double bottomThird = rowRect.getLowerLeftY() + (rowRect.getHeight() * 2 / 3);
        if (middle < topThird || middle > bottomThird) {
            return false;
        }

        return true;

    }

    /**
     * Returns null unless the group flags equal 4, the bounds are non-empty, and the first item is
     * a rectangle for which containsRotated(targetRect, 0) is false. Otherwise the transformed
     * rectangle is grown to its union with targetRect, and the two corners are mapped back through
     * the inverse transform.
     */
    public final double[] clipToRect(DoubleRect targetRect) {

        if (getPage().getFlags() != 4) {
            return null;
        }

        if (getBounds().isEmpty()) {
            return null;
        }

        double curX = 0;
        double curY = 0;
        if (TypeHelper.is(items.get_Item(0).getOperation(), MoveToOperator.class)) {
            return null;
        } else if (TypeHelper.is(items.get_Item(0).getOperation(), RectangleOperator.class)) {
            RectangleOperator rect = TypeHelper.as(items.get_Item(0).getOperation(), RectangleOperator.class);
            double[] px = { 0 };
            double[] py = { 0 };
            page.getOwner().getTransform().transformPoint(rect.getX(), rect.getY(), px, py);
            curX = px[0];
            curY = py[0];
            DoublePoint a = new DoublePoint(curX, curY);
            px[0] = curX;
            py[0] = curY;
            page.getOwner().getTransform().transformPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight(),
                    px, py);
            curX = px[0];
            curY = py[0];
            DoublePoint z = new DoublePoint(curX, curY);
            DoubleRect currentRect = new DoubleRect(a.getX(), a.getY(), z.getX(), z.getY());

            if (currentRect.containsRotated(targetRect, 0)) {
                return null;
            }

            // targetRect is combined with the rectangle in transformed space, the same space the
            // bounds use.
            DoubleRect newRect = currentRect.union(targetRect);

            px[0] = curX;
            py[0] = curY;
            page.getOwner().getTransform().inverseTransformPoint(newRect.getLowerLeftX(), newRect.getLowerLeftY(), px,
                    py);
            curX = px[0];
            curY = py[0];

            a = new DoublePoint(curX, curY);
            px[0] = curX;
            py[0] = curY;
            page.getOwner().getTransform().inverseTransformPoint(newRect.getUpperRightX(), newRect.getUpperRightY(), px,
                    py);
            curX = px[0];
            curY = py[0];
            DoublePoint b = new DoublePoint(curX, curY);
            // Width and height are corner differences, so they are negative along any axis the
            // transform flips.
            double x = a.getX();
            double y = a.getY();
            double w = b.getX() - a.getX();
            double h = b.getY() - a.getY();

            return new double[] { x, y, w, h };
        }

        return null;
    }

    /**
     * True only when the owner's first rotation entry is present and within 1E-6 of zero; a null
     * entry gives false, and no other entry is read.
     */
    public final boolean hasZeroRotation() {
        boolean hasRotation = (page.getOwner().getRotations()[0] != null);
        boolean isZeroRotation = (page.getOwner().getRotations()[0] != null
                && Math.abs((page.getOwner().getRotations()[0]).doubleValue()) < 1E-6);
        return hasRotation && isZeroRotation;
    }

}
