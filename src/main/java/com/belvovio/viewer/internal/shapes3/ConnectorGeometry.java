/*
 * Turns connector routing data into preset shape settings and DrawingML freeform paths. The arc
 * methods pick a shape type from a segment's isVisible and isSelected flags and the curve's
 * direction. They write angles and offset ratios into the connector's adjust values and return a
 * square box around the arc, which may be enlarged. The straight-segment methods do the same from
 * a segment's bounds and insets. computeConnectionPoints chooses bonding sides for a parent and
 * child box and yields corners from the boundary's left-top to its right-bottom, which
 * computeBounds can enclose and writeFreeformPath can emit as moveTo and lnTo entries relative to
 * an origin.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomGeometry;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointListElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.runtime.system.DecimalText;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ConnectorGeometry {
    /**
     * Sets a fixed shape type and copies the arc's start and swing angles, narrowed to float, into
     * the first two adjust values. The returned square uses the arc's diameter for both sides and
     * is built at the arc's center point.
     */
    public static RectangleD startSegment(SmartArtShape2 connector, ArcGeometry curve) {
        connector.setShapeTypeValue(89);
        connector.getAdjustValues().getAdjustValue(0).setFloatValue((float)curve.getStartAngle());
        connector.getAdjustValues().getAdjustValue(1).setFloatValue((float)curve.getSwingAngle());
        return new RectangleD(new DoublePoint(curve.getCenterX(), curve.getCenterY()), curve.getDiameter(), curve.getDiameter());
    }

    /**
     * Each elbow helper gets its own copy of curve, so the caller's arc is untouched and only
     * updatedCurve takes the enlarged radius. In the visible-only and selected-only cases, a
     * clockwise arc swaps the left and right elbows; both flags set gives the double elbow;
     * neither flag set skips every elbow and runs the block below.
     */
    public static RectangleD routeSegment(SmartArtShape2 connector, ArcGeometry curve, RectGeometry segment) {
        ArcGeometry updatedCurve = curve.copy();
        if (!segment.isVisible() && segment.isSelected()) {
            if (curve.isClockwise()) {
                routeRightElbow(connector, curve.copy(), segment).copyTo(updatedCurve);
            } else {
                routeLeftElbow(connector, curve.copy(), segment).copyTo(updatedCurve);
            }
        } else if (segment.isVisible() && !segment.isSelected()) {
            if (curve.isClockwise()) {
                routeLeftElbow(connector, curve.copy(), segment).copyTo(updatedCurve);
            } else {
                routeRightElbow(connector, curve.copy(), segment).copyTo(updatedCurve);
            }
        } else if (segment.isVisible() && segment.isSelected()) {
            routeDoubleElbow(connector, curve.copy(), segment).copyTo(updatedCurve);
        }

        // With neither flag set, the third adjust value is left doubled over the radius times
        // 50000, e.g. left 5 and radius 100 give 5 * 2 / 100 * 50000 = 5000. The returned square
        // then uses the radius grown by left, 100 becoming 105.
        if (!segment.isVisible() && !segment.isSelected()) {
            connector.setShapeTypeValue(41);
            connector.getAdjustValues().getAdjustValue(0).setFloatValue((float)curve.getStartAngle());
            connector.getAdjustValues().getAdjustValue(1).setFloatValue((float)curve.getSwingAngle());
            connector.getAdjustValues().getAdjustValue(2).setValue(TypeUtil.toDecimal(segment.getLeft() * 2.0D / curve.getRadius() * 50000.0D, 14));
            curve.withRadius(curve.getRadius() + segment.getLeft()).copyTo(updatedCurve);
        }

        return new RectangleD(new DoublePoint(updatedCurve.getCenterX(), updatedCurve.getCenterY()), updatedCurve.getDiameter(), updatedCurve.getDiameter());
    }

    /**
     * Adds segment.getTop() to the radius in place before the ratios are taken, so both ratios use
     * the enlarged radius. Radius 100, top 10 and left 5 give 110, then 50000 * 10 / 110 ≈ 4545.45
     * for both the first and fifth adjust values. The second slot holds the angle toDegrees gives
     * for segment.getRight(), the third the remaining swing normalized by GeometryUtils, and the
     * fourth the arc's start angle.
     */
    private static ArcGeometry routeLeftElbow(SmartArtShape2 connector, ArcGeometry curve, RectGeometry segment) {
        connector.setShapeTypeValue(65);
        double startAngle = curve.toDegrees(segment.getRight());
        double swingAngle = GeometryUtils.normalizeAngle(curve.getSwingAngle() - startAngle);
        curve.withRadius(curve.getRadius() + segment.getTop()).copyTo(curve);
        double adjRwX = segment.getLeft() * 2.0D / curve.getRadius();
        double adjRwY = segment.getTop() / curve.getRadius();
        connector.getAdjustValues().getAdjustValue(0).setValue(TypeUtil.toDecimal(50000.0D * adjRwX, 14));
        connector.getAdjustValues().getAdjustValue(1).setFloatValue((float)startAngle);
        connector.getAdjustValues().getAdjustValue(2).setFloatValue((float)swingAngle);
        connector.getAdjustValues().getAdjustValue(3).setFloatValue((float)curve.getStartAngle());
        connector.getAdjustValues().getAdjustValue(4).setValue(TypeUtil.toDecimal(50000.0D * adjRwY, 14));
        return curve;
    }

    /**
     * Uses the same radius growth and ratios as routeLeftElbow. Here the third adjust value is the
     * arc's start plus the right-offset angle, normalized, and the fourth is the arc's swing
     * angle.
     */
    private static ArcGeometry routeRightElbow(SmartArtShape2 connector, ArcGeometry curve, RectGeometry segment) {
        connector.setShapeTypeValue(66);
        double startAngle = curve.toDegrees(segment.getRight());
        double swingAngle = GeometryUtils.normalizeAngle(curve.getStartAngle() + startAngle);
        curve.withRadius(curve.getRadius() + segment.getTop()).copyTo(curve);
        double adjRwX = segment.getLeft() * 2.0D / curve.getRadius();
        double adjRwY = segment.getTop() / curve.getRadius();
        connector.getAdjustValues().getAdjustValue(0).setValue(TypeUtil.toDecimal(50000.0D * adjRwX, 14));
        connector.getAdjustValues().getAdjustValue(1).setFloatValue((float)startAngle);
        connector.getAdjustValues().getAdjustValue(2).setFloatValue((float)swingAngle);
        connector.getAdjustValues().getAdjustValue(3).setFloatValue((float)curve.getSwingAngle());
        connector.getAdjustValues().getAdjustValue(4).setValue(TypeUtil.toDecimal(50000.0D * adjRwY, 14));
        return curve;
    }

    /**
     * Combines both elbows. Both normalized angles are taken before the radius grows: the third
     * slot gets swing minus the offset angle and the fourth gets start plus it. Slots one and five
     * hold the same ratios as in the single elbows.
     */
    private static ArcGeometry routeDoubleElbow(SmartArtShape2 connector, ArcGeometry curve, RectGeometry segment) {
        connector.setShapeTypeValue(67);
        double startAngle = curve.toDegrees(segment.getRight());
        double swingAngle = GeometryUtils.normalizeAngle(curve.getSwingAngle() - startAngle);
        double secondSwingAngle = GeometryUtils.normalizeAngle(curve.getStartAngle() + startAngle);
        curve.withRadius(curve.getRadius() + segment.getTop()).copyTo(curve);
        double adjRwX = segment.getLeft() * 2.0D / curve.getRadius();
        double adjRwY = segment.getTop() / curve.getRadius();
        connector.getAdjustValues().getAdjustValue(0).setValue(TypeUtil.toDecimal(50000.0D * adjRwX, 14));
        connector.getAdjustValues().getAdjustValue(1).setFloatValue((float)startAngle);
        connector.getAdjustValues().getAdjustValue(2).setFloatValue((float)swingAngle);
        connector.getAdjustValues().getAdjustValue(3).setFloatValue((float)secondSwingAngle);
        connector.getAdjustValues().getAdjustValue(4).setValue(TypeUtil.toDecimal(50000.0D * adjRwY, 14));
        return curve;
    }

    /**
     * Width is the length of the start-to-end diagonal less the getBottom and getOpacity insets,
     * e.g. a diagonal of 100 with insets 10 and 5 gives 85. Height is always zero, and the box is
     * placed at computeEndBox's point.
     */
    public static RectangleD buildStartSegment(SmartArtShape2 connector, RectGeometry segment) {
        connector.setShapeTypeValue(1);
        double offset = (new RectangleD(segment.getStart().copy(), segment.getEnd().copy())).getDiagonal() - segment.getBottom() - segment.getOpacity();
        return new RectangleD(computeEndBox(segment).copy(), offset, 0.0D);
    }

    public static RectangleD buildEndSegment(SmartArtShape2 connector, RectGeometry segment) {
        // Width is measured the same way as in buildStartSegment, but here the diagonal comes from
        // segment.getBounds().
        double width = segment.getBounds().getDiagonal() - segment.getBottom() - segment.getOpacity();
        // Height is twice the top inset, except in the last branch, where neither flag is set and
        // it becomes twice the left inset.
        double height = segment.getTop() * 2.0D;
        if (segment.isVisible() && segment.isSelected()) {
            connector.setShapeTypeValue(51);
        } else if (!segment.isVisible() && segment.isSelected()) {
            connector.setShapeTypeValue(44);
        } else if (segment.isVisible() && !segment.isSelected()) {
            connector.setShapeTypeValue(45);
        } else {
            connector.setShapeTypeValue(5);
            height = segment.getLeft() * 2.0D;
        }

        // Adjust values are written only when the connector's path count is not 5. Example: left 5
        // and top 10 give 100000 * 0.5 = 50000; right 4 with width 80 and height 20 gives 100000 *
        // 4 / 20 = 20000, since the smaller side is the divisor.
        if (connector.getPathCount() != 5) {
            connector.getAdjustValues().getAdjustValue(0).setValue(TypeUtil.toDecimal(100000.0D * (segment.getLeft() / segment.getTop()), 14));
            connector.getAdjustValues().getAdjustValue(1).setValue(TypeUtil.toDecimal(100000.0D * (segment.getRight() / MathUtils.minDouble(width, height)), 14));
        }

        return new RectangleD(computeEndBox(segment).copy(), width, height);
    }

    /**
     * Pushes the bounds' first corner back by getBottom along the vector from
     * getUnitVector().getNormal(), and the opposite corner forward by getOpacity. It then returns
     * the middle of the widened rectangle, so equal insets leave the center of the bounds where it
     * was.
     */
    private static DoublePoint computeEndBox(RectGeometry info) {
        RectangleD box = info.getBounds().copy();
        LayoutPoint norm = box.getUnitVector().getNormal();
        DoublePoint p1 = new DoublePoint(box.getLeft() - norm.getX() * info.getBottom(), box.getTop() - norm.getY() * info.getBottom());
        DoublePoint p2 = new DoublePoint(box.getRightEdge() + norm.getX() * info.getOpacity(), box.getBottomEdge() + norm.getY() * info.getOpacity());
        RectangleD region = new RectangleD(p1.copy(), p2.copy());
        return region.getCenter();
    }

    /**
     * Points are made relative to origin before writing: the first becomes the moveTo and each
     * later one an lnTo, so points needs at least one element. The path goes into a new custGeom
     * geometry, which writeGeometryShape writes onto shape.
     */
    public static void writeFreeformPath(PathShape shape, DoublePoint origin, DoublePoint[] points) {
        CustomGeometry geometry = new CustomGeometry();
        geometry.getPathLst().clear();
        PathGeometry2 path = geometry.getPathLst().getPathGeometries()[0];

        appendMoveTo(path, new DoublePoint(points[0].getX() - origin.getX(), points[0].getY() - origin.getY()));
        for (int i = 1; i < points.length; i++) {
            appendLineTo(path, new DoublePoint(points[i].getX() - origin.getX(), points[i].getY() - origin.getY()));
        }

        writeGeometryShape(shape, geometry);
    }

    /**
     * Picks one bonding side for the parent box and one for the child box, then returns the
     * route's corners. The result always starts at the boundary's left-top and ends at its
     * right-bottom. A match in the first pass adds two inner corners, a match found only in the
     * second pass adds one, and no match leaves a two-point straight line.
     */
    public static DoublePoint[] computeConnectionPoints(LayoutBlock block, RectangleD boundary, ShapeNode2 parent, ShapeNode2 child, int direction) {
        boolean foundValidSegment = false;
        boolean foundDiagonalDirection = false;

        ByteOffset startBonding = new ByteOffset();
        ByteOffset endBonding = new ByteOffset();

        RectangleD parentBox = parent.getOldBounds().copy();
        RectangleD childBox = child.getOldBounds().copy();

        // Parent bonding offsets are taken relative to the boundary's start corner, and the
        // child's relative to its end corner.
        ItemList<ByteOffset> parentBondingList = parentBox.getBondingOffsets(boundary.getLeft(), boundary.getTop());
        ItemList<ByteOffset> childBondingList = childBox.getBondingOffsets(boundary.getRightEdge(), boundary.getBottomEdge());

        // Prefer opposite sides whose direction points from the parent toward the child.
        for (int i = 0; i < parentBondingList.size() && !foundValidSegment; i++) {
            ByteOffset parentBonding = parentBondingList.get_Item(i).duplicate();
            for (int j = 0; j < childBondingList.size(); j++) {
                ByteOffset childBonding = childBondingList.get_Item(j).duplicate();
                int offsetX = parentBonding.getOffsetX() + childBonding.getOffsetX();
                int offsetY = parentBonding.getOffsetY() + childBonding.getOffsetY();

                // Only opposite sides qualify: the offsets must cancel on both axes, such as (1,0)
                // with (-1,0).
                if (offsetX != 0 || offsetY != 0) {
                    continue;
                }

                // The parent's side must also face the child, e.g. an x offset of 1 only when the
                // parent lies left of the child. The break leaves the inner loop and the outer
                // loop's flag test ends the outer one, so the first match in list order wins.
                if (parentBonding.getOffsetX() == 1 && parent.getX() < child.getX() || parentBonding.getOffsetX() == -1 && parent.getX() > child.getX() || parentBonding.getOffsetY() == 1 && parent.getY() < child.getY() || parentBonding.getOffsetY() == -1 && parent.getY() > child.getY()) {
                    parentBonding.copyTo(startBonding);
                    childBonding.copyTo(endBonding);
                    foundDiagonalDirection = true;
                    foundValidSegment = true;
                    break;
                }
            }
        }

        // Otherwise look for a pair of sides that meet in a single elbow.
        if (!foundValidSegment) {
            for (int i = 0; i < parentBondingList.size() && !foundValidSegment; i++) {
                ByteOffset parentBonding = parentBondingList.get_Item(i).duplicate();
                for (int j = 0; j < childBondingList.size(); j++) {
                    ByteOffset childBonding = childBondingList.get_Item(j).duplicate();

                    // The two terms are ordered by which boundary corner lies further out: when
                    // left exceeds the right edge the parent's x offset comes first, otherwise the
                    // child's. On an axis whose two coordinates are equal, both terms come from
                    // the child, so the difference is zero and no pair matches.
                    byte offsetX1 = boundary.getLeft() > boundary.getRightEdge() ? parentBonding.getOffsetX() : childBonding.getOffsetX();
                    byte offsetX2 = boundary.getLeft() < boundary.getRightEdge() ? parentBonding.getOffsetX() : childBonding.getOffsetX();
                    byte offsetY1 = boundary.getTop() > boundary.getBottomEdge() ? parentBonding.getOffsetY() : childBonding.getOffsetY();
                    byte offsetY2 = boundary.getTop() < boundary.getBottomEdge() ? parentBonding.getOffsetY() : childBonding.getOffsetY();

                    // A pair is accepted when the first term is exactly one less than the second
                    // on both axes.
                    if (offsetX1 - offsetX2 == -1 && offsetY1 - offsetY2 == -1) {
                        parentBonding.copyTo(startBonding);
                        childBonding.copyTo(endBonding);
                        foundValidSegment = true;
                        break;
                    }
                }
            }
        }

        // A capacity of 4 covers the longest route: start, two inner corners and end.
        ItemList<DoublePoint> points = new ItemList(4);
        points.addItem(new DoublePoint(boundary.getLeft(), boundary.getTop()));

        if (foundValidSegment) {
            if (foundDiagonalDirection) {
                // Inner corners default to half the boundary size; direction 1 puts the bend
                // block.getValue(4) from the start and direction 2 puts it that far from the end.
                // Example: a boundary at (0,0), 100 by 60, with start (1,0), end (-1,0) and
                // direction 0, gives (50,0) and (100 - 50, 60) = (50,60); direction 1 with value
                // 10 gives (10,0) and (10,60).
                SizeF2 startOffset = new SizeF2(boundary.getWidth() / 2.0D, boundary.getHeight() / 2.0D);
                SizeF2 endOffset = new SizeF2(boundary.getWidth() / 2.0D, boundary.getHeight() / 2.0D);
                double xLength = block.getValue(4);
                if (direction == 1) {
                    startOffset = new SizeF2(xLength, xLength);
                    endOffset = new SizeF2(boundary.getWidth() - xLength, boundary.getHeight() - xLength);
                } else if (direction == 2) {
                    startOffset = new SizeF2(boundary.getWidth() - xLength, boundary.getHeight() - xLength);
                    endOffset = new SizeF2(xLength, xLength);
                }

                points.addItem(new DoublePoint(boundary.getLeft() + startOffset.getWidth() * startBonding.getOffsetX(), boundary.getTop() + startOffset.getHeight() * startBonding.getOffsetY()));
                points.addItem(new DoublePoint(boundary.getRightEdge() + endOffset.getWidth() * endBonding.getOffsetX(), boundary.getBottomEdge() + endOffset.getHeight() * endBonding.getOffsetY()));
            } else {
                // A single elbow moves the full width and height along the start side: offset
                // (1,0) on the same boundary gives (100,0).
                points.addItem(new DoublePoint(boundary.getLeft() + boundary.getWidth() * startBonding.getOffsetX(), boundary.getTop() + boundary.getHeight() * startBonding.getOffsetY()));
            }
        }

        points.addItem(new DoublePoint(boundary.getRightEdge(), boundary.getBottomEdge()));
        return points.toArray(new DoublePoint[0]);
    }

    /**
     * Fewer than two points return a default RectangleD, so a single point also gets the default
     * rectangle and not a box at its position.
     */
    public static RectangleD computeBounds(DoublePoint[] points) {
        if (points.length > 1) {
            // The running minimums start at Double.MAX_VALUE and the maximums at its negation, so
            // the first point replaces all four.
            double negInf = -1.7976931348623157E308D;
            double posInf = Double.MAX_VALUE;
            double left = posInf;
            double maxX = negInf;
            double top = posInf;
            double maxY = negInf;

            for (DoublePoint pt : points) {
                left = MathUtils.minDouble(left, pt.getX());
                top = MathUtils.minDouble(top, pt.getY());
                maxX = MathUtils.maxDouble(maxX, pt.getX());
                maxY = MathUtils.maxDouble(maxY, pt.getY());
            }

            return new RectangleD(new DoublePoint(left, top), new DoublePoint(maxX, maxY));
        } else {
            return new RectangleD();
        }
    }

    /**
     * Wraps the geometry under the custGeom element name in new shape properties and passes them
     * to ShapeWriter.writeShape.
     */
    private static void writeGeometryShape(PathShape shape, CustomGeometry geometry) {
        ShapeProperties2 shapeProps = new ShapeProperties2();
        shapeProps.setGeometry(new ElementHolder("custGeom", geometry));
        ShapeWriter.writeShape(shape, shapeProps);
    }

    /**
     * Coordinates are multiplied by 12700, so 1.5 becomes 19050, and formatted with the invariant
     * culture so the decimal separator does not follow the current locale. appendLineTo does the
     * same for lnTo entries.
     */
    private static void appendMoveTo(PathGeometry2 path, DoublePoint point) {
        PointListElement2 moveTo = new PointListElement2();
        moveTo.getPointSet().setX(DecimalText.toStringWithProvider(TypeUtil.toDecimal(Double.valueOf(point.getX() * 12700.0D), 14), CultureInfo2.getInvariantCulture()));
        moveTo.getPointSet().setY(DecimalText.toStringWithProvider(TypeUtil.toDecimal(Double.valueOf(point.getY() * 12700.0D), 14), CultureInfo2.getInvariantCulture()));
        path.addEntry(new ElementHolder("moveTo", moveTo));
    }

    private static void appendLineTo(PathGeometry2 path, DoublePoint point) {
        PointListElement lineTo = new PointListElement();
        lineTo.getPoint().setX(DecimalText.toStringWithProvider(TypeUtil.toDecimal(Double.valueOf(point.getX() * 12700.0D), 14), CultureInfo2.getInvariantCulture()));
        lineTo.getPoint().setY(DecimalText.toStringWithProvider(TypeUtil.toDecimal(Double.valueOf(point.getY() * 12700.0D), 14), CultureInfo2.getInvariantCulture()));
        path.addEntry(new ElementHolder("lnTo", lineTo));
    }
}
