/*
 * Keeps a connector attached to up to two shapes and recomputes its frame and adjustment values
 * whenever those shapes, their sites or the connector's own path count change. Each end holds a
 * shape reference, a site index, a cached site point and that shape's change count, and reroute
 * compares these with the live values so that it only recomputes when something differs. Routing
 * picks the straight, rotated or single-end case from which ends resolve to a point other than the
 * origin, then writes the result through setFrame, applySegmentVariant and the adjustment entries.
 * Listeners added to each connected shape clear that end when the shape invokes them.
 * getShapeTransform reroutes before returning, so readers always get a frame that matches the
 * shapes as they are now.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.libs.office.slides.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class Connector extends PathShape implements PageSetup2 {

    /**
     * Added to the start shape's changeListeners while that shape is connected; invoking it
     * detaches the start end through setSlideRef.
     */
    private final Shape5.ShapeChangeListener startShapeRemovedHandler = new Shape5.ShapeChangeListener() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Connector.OnStartConnectedShapeRemoved(Aspose.Slides.Shape)";
        }

        @Override
        public void invoke(Shape5 shape) {
            Connector.this.setSlideRef(shape);
        }
    };
    /**
     * Added to the end shape's changeListeners while that shape is connected; invoking it detaches
     * the end through onEndShapeRemoved.
     */
    private final Shape5.ShapeChangeListener endShapeRemovedHandler = new Shape5.ShapeChangeListener() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Connector.OnEndConnectedShapeRemoved(Aspose.Slides.Shape)";
        }

        @Override
        public void invoke(Shape5 shape) {
            Connector.this.onEndShapeRemoved(shape);
        }
    };
    /**
     * Null means this end is free, and routing then reads its site point as the origin.
     */
    private Shape5 startShape = null;
    private Shape5 endShape = null;
    /**
     * Site indexes are compared as unsigned 32-bit values by masking with 0xFFFFFFFFL, and they
     * must stay below the shape's getZOrder count while a shape is set.
     */
    private long startConnectionSite;
    private long endConnectionSite;
    /**
     * Site points cached by the last routing; reroute compares fresh points with these to decide
     * whether anything has to move.
     */
    private FloatPoint startConnectionPoint = FloatPoint.ORIGIN.copy();
    private FloatPoint endConnectionPoint = FloatPoint.ORIGIN.copy();
    /**
     * Change counts of each shape at the last save; a mismatch with getChangeCount makes reroute
     * recompute.
     */
    private long startShapeId;
    private long endShapeId;
    /**
     * Sites at the last save; -1 can never equal a masked site, which is never negative, so the
     * first reroute always proceeds.
     */
    private int lastStartSite = -1;
    private int lastEndSite = -1;

    // shape type values accepted for a connector
    static final Dictionary2<Integer, Integer> allowedShapeTypes = createIntMap(1, 96, 97, 98, 99, 100, 101, 102,
            103, 104);

    /**
     * Both connection-format getters return the shape's single format cast to BorderSettings; they
     * use super.getFormat, which keeps them from recursing into the getFormat override below.
     */
    @Override
    public final BorderSettings getStartConnectionFormat() {
        return (BorderSettings) super.getFormat();
    }

    @Override
    public final BorderSettings getEndConnectionFormat() {
        return (BorderSettings) super.getFormat();
    }

    @Override
    public int getPathCount() {
        return super.getPathCount();
    }

    /**
     * Rejects values outside allowedShapeTypes before storing anything, then reroutes so the frame
     * matches the new kind. applySegmentVariant also calls this during routing; there the nested
     * reroute returns at once because the state was already saved.
     */
    @Override
    public void setPathCount(int value) {
        if (!Connector.allowedShapeTypes.containsKey(value)) {
            throw new PortionInUseException(
                    StringUtil.concat("Incorrect ShapeType value for Connector specified: ", EnumConverter.getName(AutoShapeType.class, value)));
        }

        super.setPathCount(value);
        reroute();
    }

    @Override
    public final ShapeElement getStartShape() {
        return startShape;
    }

    /**
     * Reroutes only when the shape actually changed, so setting the same shape again does no
     * routing work.
     */
    public final void setStartShape(ShapeElement shape) {
        if (setStartShapeInternal(shape)) {
            reroute();
        }
    }

    @Override
    public final ShapeElement getEndShape() {
        return endShape;
    }

    public final void setEndShape(ShapeElement shape) {
        if (setEndShapeInternal(shape)) {
            reroute();
        }
    }

    @Override
    public final long getStartConnectionSite() {
        return startConnectionSite;
    }

    /**
     * Same-value writes are skipped, and an index out of range throws before any state changes.
     */
    public final void setStartConnectionSite(long index) {
        if (setStartSiteInternal(index)) {
            reroute();
        }
    }

    @Override
    public final long getEndConnectionSite() {
        return endConnectionSite;
    }

    public final void setEndConnectionSite(long index) {
        if (setEndSiteInternal(index)) {
            reroute();
        }
    }

    /**
     * Casts the base shape created in the constructor; getBaseShape and getShapeIdHolder both
     * return this same object.
     */
    final TargetHolder2 getConnectorData() {
        return (TargetHolder2) super.getBaseShape();
    }

    /**
     * Starts from a fresh TargetHolder2 as the base shape data, which getConnectorData later casts
     * back, and installs a ShapePainter for this connector.
     */
    Connector(Copyable parent) {
        super(parent, new TargetHolder2(), new BooleanFlags());
        setPainter(new ShapePainter(this));
    }

    /**
     * Reroutes first, so the returned transform reflects any movement of the connected shapes
     * since the last read.
     */
    @Override
    ElementPlacement getShapeTransform() {
        reroute();

        return super.getShapeTransform();
    }

    /**
     * Returns whether the start shape changed. A non-null shape whose getZOrder count is zero is
     * rejected before any state changes.
     */
    final boolean setStartShapeInternal(ShapeElement shape) {
        if (shape != startShape) {
            if ((shape != null) && (shape.getZOrder() == 0)) {
                throw new ArgumentException2(
                        "Connected shape doesn\'t has any connection sites (IShape.ConnectionSiteCount equals zero)");
            }

            // Unhooks the old shape so that its later notifications no longer clear this end.
            if (startShape != null) {
                startShape.changeListeners.remove(startShapeRemovedHandler);
            }

            startShape = (Shape5) shape;
            if (shape != null) {
                startShape.changeListeners.add(startShapeRemovedHandler);
                // Keeps the site valid for the new shape: with site 5 and a shape whose count is
                // 4, the site drops to 0.
                if ((startConnectionSite & 0xFFFFFFFFL) >= shape.getZOrder()) {
                    startConnectionSite = 0;
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Compares as unsigned, so -1 and 0xFFFFFFFFL count as the same index. With no start shape,
     * any index is stored without a range check.
     */
    final boolean setStartSiteInternal(long index) {
        if ((startConnectionSite & 0xFFFFFFFFL) != (index & 0xFFFFFFFFL)) {
            if (startShape != null && startShape.getZOrder() <= (index & 0xFFFFFFFFL)) {
                throw new ArgumentException2(
                        "Index of connection site must be less than StartShapeConnectedTo.ConnectionSiteCount");
            }
            startConnectionSite = index;
            return true;
        }
        return false;
    }

    final boolean setEndShapeInternal(ShapeElement shape) {
        if (shape != endShape) {
            if ((shape != null) && (shape.getZOrder() == 0)) {
                throw new ArgumentException2(
                        "Connected shape doesn\'t has any connection sites (IShape.ConnectionSiteCount equals zero)");
            }

            if (endShape != null) {
                endShape.changeListeners.remove(endShapeRemovedHandler);
            }

            endShape = (Shape5) shape;

            if (shape != null) {
                endShape.changeListeners.add(endShapeRemovedHandler);
                if ((endConnectionSite & 0xFFFFFFFFL) >= shape.getZOrder()) {
                    endConnectionSite = 0;
                }
            }

            return true;
        }
        return false;
    }

    final boolean setEndSiteInternal(long index) {
        if ((endConnectionSite & 0xFFFFFFFFL) != (index & 0xFFFFFFFFL)) {
            if (endShape != null && endShape.getZOrder() <= (index & 0xFFFFFFFFL)) {
                throw new ArgumentException2(
                        "Index of connection site must be less than EndShapeConnectedTo.ConnectionSiteCount");
            }
            endConnectionSite = index;
            return true;
        }
        return false;
    }

    /**
     * Refreshes both cached site points and the saved state, so the next reroute sees no change
     * until a shape or a site moves.
     */
    final void updateConnectionPoints() {
        getConnectionPoint(startShape, startConnectionSite).copyTo(startConnectionPoint);
        getConnectionPoint(endShape, endConnectionSite).copyTo(endConnectionPoint);
        saveConnectionState();
    }

    /**
     * Returns at once when both shapes' change counts and both sites match the saved state; a null
     * shape counts as 0.
     */
    private void reroute() {
        if (((startShape != null ? startShape.getChangeCount() : 0L) == startShapeId)
                && ((endShape != null ? endShape.getChangeCount() : 0L) == endShapeId)
                && ((startConnectionSite & 0xFFFFFFFFL) == lastStartSite) &&
                (endConnectionSite & 0xFFFFFFFFL) == lastEndSite) return;
        // Saved before routing because setPathCount inside applySegmentVariant calls reroute
        // again; this makes that nested call return early instead of recursing.
        saveConnectionState();

        int re = 0, ro = 0;

        boolean[] startCapped = new boolean[]{false};
        boolean[] endCapped = new boolean[]{false};

        // The route runs from the start site point, stored in the top-left slot, to the end site
        // point, stored in the bottom-right slot, without normalizing. Each flag is true when its
        // end resolves to a point other than the origin.
        RouteRect route = computeEndpoints(startCapped, endCapped)
                .copy();

        boolean startFlag = startCapped[0];
        boolean endFlag = endCapped[0];

        // Nothing moves unless an endpoint differs from the point cached by the previous routing.
        if (FloatPoint.areNotEqual(route.getTopLeft(), startConnectionPoint) ||
                FloatPoint.areNotEqual(route.getBottomRight(), endConnectionPoint)) {

            // Both ends attached. Both flags being true implies both shapes are non-null, since a
            // null shape yields the origin.
            if (startFlag && endFlag) {
                if (isStraightType()) {
                    routeStraight(route.copy());
                } else {

                    // Values from getDashPattern are indexed by site and added to the snapped
                    // rotation as angles. If either array is missing or too short for its site,
                    // this branch routes nothing.
                    float[] fromDashPattern = startShape.getContext()
                            .getDashPattern();

                    float[] toDashPattern = endShape.getContext()
                            .getDashPattern();

                    if (fromDashPattern != null &&
                            fromDashPattern.length > (startConnectionSite & 0xFFFFFFFFL) &&
                            toDashPattern != null &&
                            toDashPattern.length > (endConnectionSite & 0xFFFFFFFFL)) {

                        float fromRot = startShape
                                .getShapeFrameInternal().getRotation();

                        int fromRotEst = 0;
                        // Normalizes the rotation to the range 0 up to 360, then snaps it to a
                        // quarter turn. For example, -30 becomes 330, which is 315 or more and so
                        // leaves the estimate at 0, while 100 snaps to 90.
                        fromRot %= 360f;
                        if (fromRot < 0f) {
                            fromRot += 360f;
                        }
                        if (fromRot < 45f) {
                            fromRotEst = 0;
                        } else if (fromRot < 135f) {
                            fromRotEst = 90;
                        } else if (fromRot < 225f) {
                            fromRotEst = 180;
                        } else if (fromRot < 315f) {
                            fromRotEst = 270;
                        }

                        float startSiteAngle = (fromDashPattern[(int) startConnectionSite])
                                + fromRotEst;


                        float toRot = endShape
                                .getShapeFrameInternal()
                                .getRotation();

                        // Applies the same quarter-turn snap as for the start shape.
                        int toRotEst = 0;
                        toRot %= 360f;
                        if (toRot < 0f) {
                            toRot += 360f;
                        }
                        if (toRot < 45f) {
                            toRotEst = 0;
                        } else if (toRot < 135f) {
                            toRotEst = 90;
                        } else if (toRot < 225f) {
                            toRotEst = 180;
                        } else if (toRot < 315f) {
                            toRotEst = 270;
                        }

                        float endSiteAngle = (toDashPattern[(int) endConnectionSite])
                                + toRotEst;

                        routeRotated(route.copy(), startSiteAngle, endSiteAngle);
                    }
                }
            } else if (startFlag || endFlag) {// route single end
                // Only one end is attached, so the connector keeps its size and is shifted so that
                // this end lands on its site.
                float dx = 0;
                float dy = 0;

                if (startFlag) {
                    dx = route.getLeft()
                            - startConnectionPoint.getX();

                    dy = route.getTop()
                            - startConnectionPoint.getY();

                    route.getTopLeft().copyTo(startConnectionPoint);
                } else if (endFlag) {
                    dx = route.getRight()
                            - endConnectionPoint.getX();

                    dy = route.getBottom()
                            - endConnectionPoint.getY();

                    route.getBottomRight().copyTo(endConnectionPoint);
                }

                // Shifts of 0.0001 or less on both axes are ignored, and the frame stays as it is.
                if (MathUtils.absFloat(dx) > 0.0001 ||
                        MathUtils.absFloat(dy) > 0.0001) {

                    ShapeFrame2 newFrame;

                    ShapeFrame2 frame = getShapeFrameInternal();
                    // Size, flips and rotation are kept; only the position moves, by the offset of
                    // the attached end.
                    newFrame = new ShapeFrame2(
                            frame.getX() + dx, frame.getY() + dy, frame.getWidth(),
                            frame.getHeight(), frame.getHorizontalFlip(), frame.getVerticalFlip(),
                            frame.getRotation());

                    setFrame(newFrame);
                }
            }

            // Caches the new points and state for the next comparison. This also runs when the
            // inner branch for both ends routes nothing.
            updateConnectionPoints();
        }
    }

    /**
     * A missing shape saves change count 0, matching the 0 that reroute substitutes for a null
     * shape.
     */
    private void saveConnectionState() {
        startShapeId = startShape != null ? startShape
                .getChangeCount() : 0;
        endShapeId = endShape != null ? endShape
                .getChangeCount() : 0;

        lastStartSite = (int) startConnectionSite;
        lastEndSite = (int) endConnectionSite;
    }

    @Override
    FloatPoint[] getPainters() {
        return null;
    }

    @Override
    float[] getQuadrantAngles() {
        return null;
    }

    /**
     * The flags come back through one-element arrays. Each is true when its site point is not the
     * origin, so a site lying exactly at the origin reads the same as a free end.
     */
    private RouteRect computeEndpoints(boolean[] startCapped, boolean[] endCapped) {
        FloatPoint startPoint = getConnectionPoint(startShape,
                startConnectionSite).copy();

        FloatPoint endPoint = getConnectionPoint(endShape,
                endConnectionSite).copy();

        startCapped[0] = FloatPoint.areNotEqual(startPoint, FloatPoint.ORIGIN);

        endCapped[0] = FloatPoint.areNotEqual(endPoint, FloatPoint.ORIGIN);

        return new RouteRect(startPoint.copy(), endPoint.copy());
    }

    /**
     * Sets the frame to the box spanning both points, with no rotation, and flips whichever axis
     * runs backwards. For start (10,50) and end (0,20), the frame sits at (0,20), measures 10 by
     * 30, and has both flips set.
     */
    private void routeStraight(RouteRect route) {
        byte horFlip = (byte) (route.getLeft() > route
                .getRight() ? 1 : 0);

        byte vertFlip = (byte) (route.getTop() > route
                .getBottom() ? 1 : 0);

        ShapeFrame2 frame = new ShapeFrame2(route.getMinX(),
                route.getMinY(), route.getWidth(), route.getHeight(),
                horFlip, vertFlip, 0);

        setFrame(frame);
    }

    /**
     * Works in a frame turned by minus the start angle around the route centre, so the start
     * direction maps to angle 0. The connector frame is then given the start angle as its
     * rotation.
     */
    private void routeRotated(RouteRect route, float startConnectionAngle, float endConnectionAngle) {
        // Normalizes the difference to the range -180 to 180. For example, start 0 and end 270
        // give 270, which becomes -90 and lands in routeAbove.
        float mutualAngle = endConnectionAngle - startConnectionAngle;

        if (mutualAngle < -180) {
            mutualAngle += 360;
        }

        if (mutualAngle > 180) {
            mutualAngle -= 360;
        }

        TransformMatrix transform = new TransformMatrix();
        transform.rotateAround(-startConnectionAngle,
                route.getCenter().copy());

        RouteRect rotatedRoute = route.transform(transform)
                .copy();

        // Both shapes are non-null here, because routeRotated is only reached when both ends are
        // attached.
        RectangleF2 fromBounds = getConnectionBounds(transform, startShape).copy();
        RectangleF2 toBounds = getConnectionBounds(transform, endShape).copy();

        RouteFlags flags = new RouteFlags();

        // Only exact values select the first three helpers; every other difference, including -90,
        // goes to routeAbove.
        if (MathUtils.absFloat(mutualAngle) == 180)
        {
            routeHorizontalFirst(fromBounds.copy(), toBounds.copy(), rotatedRoute.copy())
                    .copyTo(flags);
        } else if (MathUtils.absFloat(mutualAngle) == 0)
        {
            routeLeftToRight(fromBounds.copy(), toBounds.copy(), rotatedRoute.copy())
                    .copyTo(flags);
        } else if (mutualAngle == 90)
        {
            routeBelow(fromBounds.copy(), toBounds.copy(), rotatedRoute.copy())
                    .copyTo(flags);
        } else {
            routeAbove(fromBounds.copy(), toBounds.copy(), rotatedRoute.copy())
                    .copyTo(flags);
        }

        // Zero extents become 1. startsLeft sets the horizontal flip and endsLeft sets the
        // vertical flip.
        ShapeFrame2 newFrame = new ShapeFrame2(
                rotatedRoute.getMinX(), rotatedRoute.getMinY(),
                rotatedRoute.getNonZeroWidth(), rotatedRoute.getNonZeroHeight(),
                (byte) (flags.startsLeft ? 1 : 0), (byte) (flags.endsLeft ? 1 : 0),
                startConnectionAngle);

        setFrame(newFrame);
    }

    /**
     * Picks a segment variant and writes adjustment entries as fractions of the frame, where
     * 100000 is the full width or height. Route units are converted by the scale: width 200 gives
     * sx 500, so 100000 + sx * 18 is 109000, which lies 9% beyond the frame's right edge.
     */
    private RouteFlags routeHorizontalFirst(RectangleF2 fromNode, RectangleF2 toNode, RouteRect route) {
        RouteFlags flags = new RouteFlags();
        // The start shape ends before the end shape begins, so the single bend is placed halfway,
        // at 50000.
        if (fromNode.getRight() < toNode.getLeft()) {
            if (route.getTop() > route.getBottom()) {
                flags.endsLeft = true;
            } else {
                flags.endsLeft = false;
            }

            applySegmentVariant(1);
            getAdjustments().getEntry(0).setValue(50000L);
        } else {
            // The shapes overlap horizontally, so a three-segment variant goes around them.
            double sx = route.getScaleX();
            double sy = route.getScaleY();

            applySegmentVariant(3);

            // The route runs right to left. Entry 0 goes 18 units before the frame's left edge and
            // entry 2 goes 18 units past its right edge, and startsLeft is set.
            if (route.getLeft() > route.getRight()) {
                getAdjustments().getEntry(0)
                        .setValue(TypeUtil.toLong(-sx * 18, 14));

                getAdjustments().getEntry(2)
                        .setValue(TypeUtil.toLong(100000 + sx * 18, 14));

                flags.startsLeft = true;
            } else {

                // For route width 20, sx is 5000 and a0 is (36 - 20) / 2 * 5000 = 40000, which
                // gives entries of 90000 and 10000.
                long a0 = TypeUtil.toLong(
                        ((36f - route.getWidth()) / 2f) * sx, 14);

                getAdjustments().getEntry(0)
                        .setValue(50000 + a0);

                getAdjustments().getEntry(2)
                        .setValue(50000 - a0);
            }

            // Entry 1 places the vertical detour halfway into the gap when the shapes are
            // separated vertically; otherwise it goes 18 units beyond their outer top or bottom
            // edge.
            if (fromNode.getTop() > toNode.getBottom()) {
                getAdjustments().getEntry(1)
                        .setValue(TypeUtil.toLong(sy * (route.getTop()
                                        - fromNode.getTop()
                                        + (fromNode.getTop()
                                        - toNode.getBottom()) / 2f),
                                14));

                flags.endsLeft = true;
            } else if (toNode.getTop() > fromNode.getBottom()) {
                getAdjustments().getEntry(1)
                        .setValue(TypeUtil.toLong(sy * (fromNode.getBottom()
                                        - route.getTop()
                                        + (toNode.getTop()
                                        - fromNode.getBottom()) / 2f),
                                14));
            } else if (route.getTop() > route.getBottom()) {
                getAdjustments().getEntry(1)
                        .setValue(TypeUtil.toLong(sy * (route.getTop()
                                        - MathUtils.minFloat(fromNode.getTop(), toNode.getTop()) +
                                        18f),
                                14));

                flags.endsLeft = true;
            } else {
                getAdjustments().getEntry(1)
                        .setValue(TypeUtil.toLong(sy * (MathUtils.maxFloat(
                                fromNode.getBottom(), toNode.getBottom()) -
                                route.getTop()
                                + 18f),
                                14));
            }
        }

        return flags;
    }

    /**
     * Handles sites whose angles match. yS is the distance from the route's rightmost x to the
     * farther right edge of the two shapes, plus 18, in scaled units.
     */
    private RouteFlags routeLeftToRight(RectangleF2 fromNode, RectangleF2 toNode, RouteRect route) {
        RouteFlags flags = new RouteFlags();
        double sx = route.getScaleX();
        double sy = route.getScaleY();
        long yS = TypeUtil.toLong((MathUtils.maxFloat(fromNode
                .getRight(), toNode.getRight()) - MathUtils.maxFloat(
                route.getRight(), route.getLeft()) + 18f) * sx, 14);

        // The end shape lies entirely to the right of the start shape.
        if (fromNode.getRight() < toNode.getLeft()) {
            if (route.getTop() > route.getBottom()) {
                flags.endsLeft = true;

                // When the start y is below the end shape's bottom edge, variant 1 is used with
                // the bend 18 units past the frame's right edge.
                if (route.getTop() > toNode.getBottom()) {
                    applySegmentVariant(1);

                    getAdjustments().getEntry(0)
                            .setValue(TypeUtil.toLong(100000 + sx * 18, 14));
                } else {
                    applySegmentVariant(3);

                    getAdjustments().getEntry(0)
                            .setValue(TypeUtil.toLong(((route.getWidth() -
                                            toNode.getWidth()) -
                                            (fromNode.getRight() - route.getLeft())) / 2f * sx,
                                    14));

                    getAdjustments().getEntry(1)
                            .setValue(TypeUtil.toLong(100000 + (route.getBottom() - toNode.getTop() +
                                    18f) * sy, 14));

                    getAdjustments().getEntry(2)
                            .setValue(TypeUtil.toLong(100000 + sx * 18, 14));
                }
            } else {
                // A route less than one unit tall sets endsLeft.
                if (route.getHeight() < 1) {
                    flags.endsLeft = true;
                }

                if (route.getTop() < toNode.getTop()) {
                    applySegmentVariant(1);

                    getAdjustments().getEntry(0)
                            .setValue(TypeUtil.toLong(100000 + sx * 18, 14));
                } else {
                    applySegmentVariant(3);

                    getAdjustments().getEntry(0)
                            .setValue(TypeUtil.toLong(((route.getWidth() -
                                            toNode.getWidth()) -
                                            (fromNode.getRight() - route.getLeft())) / 2f * sx,
                                    14));

                    getAdjustments().getEntry(1)
                            .setValue(TypeUtil.toLong((toNode.getTop() -
                                    route.getTop() -
                                    18f) * sy, 14));

                    getAdjustments().getEntry(2)
                            .setValue(TypeUtil.toLong(100000 + sx * 18, 14));
                }
            }
        } else if (fromNode.getLeft() <= toNode.getRight()) {
            applySegmentVariant(1);

            // When start x is less than end x, entry 0 sits yS beyond 100000; otherwise it is -yS
            // and startsLeft marks the horizontal flip.
            if (route.getLeft() < route.getRight()) {
                getAdjustments().getEntry(0)
                        .setValue(100000 + yS);
            } else {
                getAdjustments().getEntry(0)
                        .setValue(-yS);

                flags.startsLeft = true;
            }

            if (route.getTop() > route.getBottom()) {
                flags.endsLeft = true;
            }
        } else if (route.getBottom() >= fromNode.getTop() &&
                route.getBottom() <= fromNode.getBottom()) {
            // The end y lies within the start shape's vertical span, so the path goes around that
            // shape with three segments.
            applySegmentVariant(3);

            long offsetY = TypeUtil.toLong(sy * (fromNode.getBottom() - route.getTop() + 18f),
                    14);

            getAdjustments().getEntry(0)
                    .setValue(-yS);

            getAdjustments().getEntry(2)
                    .setValue(TypeUtil.toLong(
                            100000 - ((route.getWidth() -
                                    fromNode.getWidth()) / 2f) * sx, 14));

            if (route.getTop() > route.getBottom()) {
                getAdjustments().getEntry(1)
                        .setValue(-offsetY);

                flags.endsLeft = true;
            } else {
                getAdjustments().getEntry(1)
                        .setValue(offsetY);

                if (route.getHeight() < 1) {
                    flags.endsLeft = true;
                }
            }

            flags.startsLeft = true;
        } else {
            // Remaining case: a single bend yS outside the frame, with startsLeft set.
            applySegmentVariant(1);

            getAdjustments().getEntry(0)
                    .setValue(-yS);

            flags.startsLeft = true;

            if (route.getBottom() < fromNode.getTop())
                flags.endsLeft = true;
        }

        return flags;
    }

    /**
     * Handles a site-angle difference of exactly 90 and uses variants 0 and 2.
     */
    private RouteFlags routeBelow(RectangleF2 fromNode, RectangleF2 toNode, RouteRect route) {

        RouteFlags flags = new RouteFlags();
        double sx = route.getScaleX();
        double sy = route.getScaleY();

        // Taken when the end shape lies fully right of the start shape, or when the route's right
        // end passes the start shape while top exceeds bottom.
        if (fromNode.getRight() < toNode.getLeft() ||
                (fromNode.getRight() < route.getRight() &&
                        route.getTop() > route.getBottom())) {
            if (route.getTop() > route.getBottom()) {
                applySegmentVariant(0);

                flags.endsLeft = true;
            } else {
                applySegmentVariant(2);

                getAdjustments().getEntry(0)
                        .setValue(TypeUtil.toLong(((route.getWidth() -
                                        (route.getRight() - toNode.getLeft()) -
                                        (fromNode.getRight() - route.getLeft())) /
                                        2f * sx), 14));

                getAdjustments().getEntry(1)
                        .setValue(TypeUtil.toLong(100000 + sy * 18, 14));
            }
        } else if (toNode.getBottom() < fromNode.getTop()) {
            // The end shape lies entirely above the start shape, so entry 1 is set back from
            // 100000 by half the gap between the route bottom and the start shape's top.
            long offsetY = TypeUtil.toLong(
                    ((fromNode.getTop() - route.getBottom()) / 2f) * sy, 14);
            long expandX = TypeUtil.toLong(sx * 18, 14);
            applySegmentVariant(2);

            flags.endsLeft = true;

            if (route.getLeft() > route.getRight()) {
                getAdjustments().getEntry(0)
                        .setValue(-expandX);

                getAdjustments().getEntry(1)
                        .setValue(100000 - offsetY);

                flags.startsLeft = true;
            } else {
                getAdjustments().getEntry(0)
                        .setValue(expandX);

                getAdjustments().getEntry(1)
                        .setValue(100000 - offsetY);
            }
        } else {
            applySegmentVariant(2);

            long offsetY = TypeUtil.toLong((MathUtils.maxFloat(fromNode
                    .getBottom(), toNode.getBottom()) - route.getTop()
                    + 18f) * sy, 14);

            long expandX = TypeUtil.toLong((MathUtils.maxFloat(fromNode.
                    getRight(), toNode.getRight()) - MathUtils.maxFloat(
                    route.getRight(), route.getLeft()) + 18f) * sx, 14);

            if (route.getLeft() < route.getRight()) {
                getAdjustments().getEntry(0)
                        .setValue(100000 + expandX);
            } else {
                getAdjustments().getEntry(0)
                        .setValue(-expandX);

                flags.startsLeft = true;
            }

            if (route.getTop() > route.getBottom()) {
                getAdjustments().getEntry(1)
                        .setValue(-offsetY);

                flags.endsLeft = true;
            } else {
                getAdjustments().getEntry(1)
                        .setValue(offsetY);
            }
        }
        return flags;
    }

    /**
     * Counterpart of routeBelow for every remaining angle difference; its tests on the route's
     * vertical direction are reversed.
     */
    private RouteFlags routeAbove(RectangleF2 fromNode, RectangleF2 toNode, RouteRect route) {
        RouteFlags flags = new RouteFlags();
        double sx = route.getScaleX();
        double sy = route.getScaleY();

        if (fromNode.getRight() < toNode.getLeft() ||
                (fromNode.getRight() < route.getRight() &&
                        route.getTop() < route.getBottom())) {
            if (route.getTop() < route.getBottom()) {
                applySegmentVariant(0);
            } else {
                flags.endsLeft = true;

                applySegmentVariant(2);

                getAdjustments().getEntry(0)
                        .setValue(TypeUtil.toLong((
                                (route.getWidth() -
                                        (route.getRight() - toNode.getLeft()) -
                                        (fromNode.getRight() - route.getLeft())) /
                                        2f * sx), 14));

                getAdjustments().getEntry(1)
                        .setValue(TypeUtil.toLong(100000 + (route.getTop() -
                                        MathUtils.minFloat(fromNode.getTop(),
                                                route.getBottom()) -
                                        route.getHeight() + 18f) * sy, 14));
            }
        } else if (toNode.getTop() > fromNode.getBottom()) {
            long offsetY = TypeUtil.toLong(((toNode.getTop() - fromNode
                    .getBottom()) / 2f) * sy, 14);
            long expandX = TypeUtil.toLong(18f * sx, 14);
            applySegmentVariant(2);

            if (route.getLeft() > route.getRight()) {
                getAdjustments().getEntry(0)
                        .setValue(-expandX);

                getAdjustments().getEntry(1)
                        .setValue(100000 - offsetY);

                flags.startsLeft = true;
            } else {
                getAdjustments().getEntry(0)
                        .setValue(expandX);

                getAdjustments().getEntry(1)
                        .setValue(100000 - offsetY);
            }
        } else {
            applySegmentVariant(2);
            // offsetY already includes the 100000 base here, unlike in routeBelow, and its sign is
            // flipped by the direction test below.
            long offsetY = TypeUtil.toLong(100000 + (route.getTop() -
                    MathUtils.minFloat(fromNode.getTop(),
                            route.getBottom()) - route.getHeight() +
                    18f) * sy, 14);
            long expandX = TypeUtil.toLong((MathUtils.maxFloat(fromNode.
                    getRight(), toNode.getRight()) - MathUtils.maxFloat(
                    route.getRight(), route.getLeft()) + 18f) * sx, 14);

            if (route.getLeft() < route.getRight()) {
                getAdjustments().getEntry(0)
                        .setValue(100000 + expandX);
            } else {
                getAdjustments().getEntry(0)
                        .setValue(-expandX);

                flags.startsLeft = true;
            }

            if (route.getTop() > route.getBottom()) {
                getAdjustments().getEntry(1)
                        .setValue(offsetY);

                flags.endsLeft = true;
            } else {
                getAdjustments().getEntry(1)
                        .setValue(-offsetY);
            }
        }
        return flags;
    }

    /**
     * Straight kinds are routed by routeStraight, and applySegmentVariant leaves them unchanged
     * because they fall in neither range.
     */
    private boolean isStraightType() {
        return getPathCount() == 1 || getPathCount() == 96;
    }

    // shape types 97..100
    private boolean isElbowType() {
        return getPathCount() >= 97
                && getPathCount() <= 100;
    }

    // shape types 101..104
    private boolean isCurvedType() {
        return getPathCount() >= 101
                && getPathCount() <= 104;
    }

    /**
     * Offsets from the first value of the current kind's range, so a curved connector given 3
     * becomes 104 and an elbow one becomes 100. This goes through setPathCount and so reroutes,
     * but the saved state makes that call return early.
     */
    private void applySegmentVariant(int segmentCount) {
        if (isCurvedType()) {
            setPathCount(101 + segmentCount);
        } else if (isElbowType()) {
            setPathCount(97 + segmentCount);
        }
    }

    /**
     * Detaches the start end: the shape, site, cached point and change count all go back to their
     * free values.
     */
    private void setSlideRef(Shape5 shape) {
        startShape = null;
        startConnectionSite = 0;
        FloatPoint.ORIGIN
                .copyTo(startConnectionPoint);
        startShapeId = 0;
    }

    /**
     * Detaches the end in the same way as setSlideRef does for the start.
     */
    private void onEndShapeRemoved(Shape5 shape) {
        endShape = null;
        endConnectionSite = 0;
        FloatPoint.ORIGIN
                .copyTo(endConnectionPoint);
        endShapeId = 0;
    }

    /**
     * Returns a fresh copy of the origin when the shape is null, has no transformed points or has
     * too few points for the site; otherwise it returns a copy of that point, so callers may
     * change the result.
     */
    private static FloatPoint getConnectionPoint(Shape5 shape, long siteIndex) {
        FloatPoint pt = FloatPoint.ORIGIN.copy();

        if (shape != null) {
            FloatPoint[] points = shape
                    .getContext()
                    .getTransformedPoints();

            if (points != null && points.length > (siteIndex & 0xFFFFFFFFL)) {
                points[(int) siteIndex].copyTo(pt);
            }
        }
        return pt;
    }

    /**
     * Transforms the four corners of the shape's frame and returns their axis-aligned box. For a
     * 10 by 10 square turned 45 degrees, each side of the box grows to about 14.142.
     */
    private static RectangleF2 getConnectionBounds(TransformMatrix transform, Shape5 shape) {
        RectangleF2 originalBounds = shape.getShapeFrameInternal()
                .toRectangle().copy();

        float left = originalBounds.getLeft();
        float top = originalBounds.getTop();
        float right = originalBounds.getRight();
        float bottom = originalBounds.getBottom();

        FloatPoint[] pts = new FloatPoint[]{
                new FloatPoint(left, top),
                new FloatPoint(right, top),
                new FloatPoint(left, bottom),
                new FloatPoint(right, bottom)
        };

        // Transforms the array in place, so the loop below reads the moved corners.
        transform.transformPoints(pts);

        float xMin = pts[0].getX();
        float xMax = pts[0].getX();
        float yMin = pts[0].getY();
        float yMax = pts[0].getY();

        for (int i = 1; i < pts.length; i++) {
            FloatPoint f = pts[i].copy();

            if (xMin > f.getX())
                xMin = f.getX();

            if (xMax < f.getX())
                xMax = f.getX();

            if (yMin > f.getY())
                yMin = f.getY();

            if (yMax < f.getY())
                yMax = f.getY();
        }

        // Coordinates and sizes are rounded to three decimal digits, so a value such as 9.99999
        // becomes 10.0.
        return new RectangleF2(
                (float) MathUtils.roundToDigits(xMin, 3),
                (float) MathUtils.roundToDigits(yMin, 3),
                (float) MathUtils.roundToDigits(xMax - xMin, 3),
                (float) MathUtils.roundToDigits(yMax - yMin, 3));
    }

    @Override
    ShapeData getBaseShape() {
        return getConnectorData();
    }

    /**
     * Delegates to getStartConnectionFormat, so both accessors return the same object.
     */
    @Override
    public Step getFormat() {
        return getStartConnectionFormat();
    }

    @Override
    ContentHolder getShapeIdHolder() {
        return getConnectorData();
    }

    /**
     * Holds two corners without normalizing, so left may exceed right; the sign of each difference
     * records which way the route runs, and the min, width and height getters give the normalized
     * box.
     */
    private static class RouteRect extends AbstractValueProvider {
        private float left;
        private float top;
        private float right;
        private float bottom;

        public RouteRect() {
        }

        public final float getLeft() {
            return left;
        }

        public final float getTop() {
            return top;
        }

        public final float getRight() {
            return right;
        }

        public final float getBottom() {
            return bottom;
        }

        public final float getMinX() {
            return MathUtils.minFloat(
                    getLeft(), getRight());
        }

        public final float getMinY() {
            return MathUtils.minFloat(
                    getTop(), getBottom());
        }

        public final float getWidth() {
            return MathUtils.absFloat(
                    getRight() - getLeft());
        }

        public final float getHeight() {
            return MathUtils.absFloat(
                    getBottom() - getTop());
        }

        /**
         * The centre of the normalized box, so it is the same whichever way the route runs;
         * routeRotated rotates around it.
         */
        public final FloatPoint getCenter() {
            return new FloatPoint(
                    getMinX() + getWidth() / 2f,
                    getMinY() + getHeight() / 2f);
        }

        public final FloatPoint getTopLeft() {
            return new FloatPoint(
                    getLeft(), getTop());
        }

        public final FloatPoint getBottomRight() {
            return new FloatPoint(
                    getRight(), getBottom());
        }

        /**
         * Zero becomes 1 so the scale getters never divide by zero; a zero width gives a scale of
         * 100000.
         */
        public final float getNonZeroWidth() {
            return getWidth() == 0f ? 1f : getWidth();
        }

        public final float getNonZeroHeight() {
            return getHeight() == 0f ? 1f : getHeight();
        }

        /**
         * Converts route units into the 100000-based fraction of the frame; width 200 gives 500
         * per unit.
         */
        public final double getScaleX() {
            return 100000.0F / getNonZeroWidth();
        }

        public final double getScaleY() {
            return 100000.0F / getNonZeroHeight();
        }

        public RouteRect(FloatPoint topLeft, FloatPoint bottomRight) {
            this.left = topLeft.getX();
            this.top = topLeft.getY();
            this.right = bottomRight.getX();
            this.bottom = bottomRight.getY();
        }

        /**
         * Only the two stored corners are transformed, so the result is the moved segment, not a
         * box around a rotated rectangle.
         */
        public final RouteRect transform(TransformMatrix matrix) {
            FloatPoint[] pt = new FloatPoint[]{
                    getTopLeft(), getBottomRight()
            };

            matrix.transformPoints(pt);
            return new RouteRect(pt[0].copy(), pt[1].copy());
        }

        public void copyTo(RouteRect target) {
            target.left = left;
            target.top = top;
            target.right = right;
            target.bottom = bottom;
        }

        /**
         * Makes a field-by-field copy; clone and Clone both delegate here.
         */
        public RouteRect copy() {
            RouteRect o = new RouteRect();
            copyTo(o);
            return o;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares all four coordinates exactly, consistent with hashCode.
         */
        private boolean equalsBounds(RouteRect other) {
            return other.left == left &&
                    other.top == top &&
                    other.right == right &&
                    other.bottom == bottom;
        }

        @Override
        public int hashCode() {
            return HashUtil.combine(
                    left, top, right, bottom
            );
        }

        /**
         * Null and objects that are not RouteRect instances are unequal; otherwise all four
         * coordinates must match exactly.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) return false;
            if (ObjectUtils.referenceEquals(this, obj)) return true;
            if (!(obj instanceof RouteRect)) return false;

            return equalsBounds((RouteRect) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * The result of a routing helper: startsLeft becomes the connector's horizontal flip and
     * endsLeft its vertical flip.
     */
    private static class RouteFlags extends AbstractValueProvider {
        boolean startsLeft;
        boolean endsLeft;

        public RouteFlags() {
        }

        public void copyTo(RouteFlags target) {
            target.startsLeft = startsLeft;
            target.endsLeft = endsLeft;
        }

        public RouteFlags copy() {
            RouteFlags o = new RouteFlags();
            copyTo(o);
            return o;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsFlags(RouteFlags other) {
            return other.startsLeft == startsLeft &&
                    other.endsLeft == endsLeft;
        }

        @Override
        public int hashCode() {
            return HashUtil.combine(
                    startsLeft, endsLeft
            );
        }

        /**
         * Equal only to another RouteFlags instance whose two flags both match.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) return false;
            if (ObjectUtils.referenceEquals(this, obj)) return true;
            if (!(obj instanceof RouteFlags)) return false;

            return equalsFlags((RouteFlags) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
