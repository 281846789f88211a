/*
 * Draws connector routes between two layout items, a primary one read through getRenderContext()
 * and a second one through getAuxRenderContext(), as straight lines, quarter arcs and a small end
 * marker. Each AbstractDrawer hook overridden here takes its coordinates from both contexts and
 * either draws each piece at once through drawLine, drawSegment and drawPolyline, or gathers lines
 * and arcs into one PathNode that is wrapped in a TextNode with a 0.25 pen and handed to addNode.
 * getMode compares the TYPE_13_DATE values of the two contexts' shapes and chooses between
 * branches in several hooks. No state of its own is kept between hooks; every point is recomputed
 * from the contexts on each call.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.shapes4.ArcPath;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.TextNode;

/**
 * Route geometry is built from fixed offsets of 2, 4, 6, 8 and 9 units around the context
 * coordinates, with every arc box sized by defaultSize().getSize().
 */
class ConnectorRouteDrawer extends AbstractDrawer {

    /**
     * Passes every argument to AbstractDrawer unchanged; this class adds no fields.
     */
    public ConnectorRouteDrawer(LayoutSource source, LayoutSource auxSource, boolean flipped, int mode) {
        super(source, auxSource, flipped, mode);
    }

    @Override
    protected void onInit() {
        // Both branches draw a vertical line from 9 units right of the primary offset down to near
        // the aux scaleY, then a quarter arc, then a horizontal line at the aux scaleY out to the
        // aux scaleX. Unflipped stops 2 above the aux scaleY and sweeps +90; flipped stops 2 below
        // and sweeps -90. For example, with offset x=100, scaleY=10 and aux scaleY=50, the
        // unflipped branch runs (109,10) to (109,48), puts the arc box at (105,46), then draws
        // from (107,50) to the aux scaleX.
        if (isNotFlipped()) {
            FloatPoint waypoint = new FloatPoint(
                    getRenderContext().getOffset().getX() + 8.0F + 1.0F,
                    getRenderContext().getScaleY());

            FloatPoint intermediate = new FloatPoint(waypoint.getX(),
                    getAuxRenderContext().getScaleY() - 2.0F);

            drawLine(waypoint.copy(), intermediate.copy());

            drawSegment(
                    new FloatRectangle(
                            new FloatPoint(
                                    intermediate.getX() - 4.0F,
                                    intermediate.getY() - 2.0F),
                            defaultSize().getSize()),
                    0.0, 90.0);

            FloatPoint extra = new FloatPoint(
                    intermediate.getX() - 2.0F,
                    getAuxRenderContext().getScaleY());

            FloatPoint finalPoint = new FloatPoint(
                    getAuxRenderContext().getScaleX(),
                    getAuxRenderContext().getScaleY());

            drawLine(extra.copy(), finalPoint.copy());

        } else {
            FloatPoint waypoint = new FloatPoint(
                    getRenderContext().getOffset().getX() + 8.0F + 1.0F,
                    getRenderContext().getScaleY());

            FloatPoint intermediate = new FloatPoint(waypoint.getX(),
                    getAuxRenderContext().getScaleY() + 2.0F);

            drawLine(waypoint.copy(), intermediate.copy());

            drawSegment(
                    new FloatRectangle(
                            new FloatPoint(
                                    intermediate.getX() - 4.0F,
                                    intermediate.getY() - 2.0F),
                            defaultSize().getSize()),
                    0.0, -90.0);

            FloatPoint extra = new FloatPoint(
                    intermediate.getX() - 2.0F,
                    getAuxRenderContext().getScaleY());

            FloatPoint finalPoint = new FloatPoint(
                    getAuxRenderContext().getScaleX(),
                    getAuxRenderContext().getScaleY());

            drawLine(extra.copy(), finalPoint.copy());
        }
    }

    /**
     * When getMode is true this calls drawBody; otherwise it calls runFlippedHook. Both
     * onFlippedStart and onFlippedFinish delegate here, so changing it changes both hooks.
     */
    private void runUnflippedHook() {
        if (getMode()) {
            drawBody();
        } else {
            runFlippedHook();
        }
    }

    /**
     * Builds one path: horizontal to a corner, a 270°+90° arc, a vertical down to 4 above the aux
     * scaleY, a 0°+90° arc, and a horizontal to 4 right of the aux offset. The end marker is drawn
     * separately through drawPolyline, outside the path.
     */
    @Override
    protected void drawUnflipped() {
        TextNode node = new TextNode(new Pen(new SolidBrush2(getFont()), 0.25F));

        PathNode route = new PathNode();

        FloatPoint startPoint = getRenderContext().getOffset().copy();

        // The corner is 4 right of the primary offset when that offset is at or right of the aux
        // offset, and otherwise at the aux offset x, always at the primary y. For example, primary
        // x=90 and aux x=80 give corner x=94, while primary x=50 and aux x=80 give corner x=80.
        FloatPoint cornerPoint = ((getRenderContext().getOffset().getX() >= getAuxRenderContext().getOffset().getX())
                ? new FloatPoint(
                getRenderContext().getOffset().getX() + 4.0F, getRenderContext().getOffset().getY())
                : new FloatPoint(
                getAuxRenderContext().getOffset().getX(), getRenderContext().getOffset().getY())).copy();

        route.addLine(startPoint.copy(), cornerPoint.copy());

        ArcPath topArc = new ArcPath(
                new FloatRectangle(
                        new FloatPoint(
                                cornerPoint.getX() + 4.0F, getRenderContext().getOffset().getY()),
                        defaultSize().getSize()
                ),
                270.0,
                90.0);
        route.addOutline(topArc);

        FloatPoint verticalStart = new FloatPoint(
                topArc.getEndPoint().getX(), topArc.getEndPoint().getY()
        );
        FloatPoint verticalEnd = new FloatPoint(
                topArc.getEndPoint().getX(), getAuxRenderContext().getScaleY() - 4.0F
        );
        route.addLine(verticalStart.copy(), verticalEnd.copy());

        ArcPath bottomArc = new ArcPath(
                new FloatRectangle(
                        new FloatPoint(
                                verticalEnd.getX() - 4.0F, verticalEnd.getY()
                        ),
                        defaultSize().getSize()
                ),
                0.0,
                90.0);
        route.addOutline(bottomArc);

        FloatPoint arrowStart = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4.0F,
                bottomArc.getEndPoint().getY()
        );
        route.addLine(bottomArc.getEndPoint().copy(), arrowStart.copy());

        // The marker's vertex is the same point where the route's last line ends, so the two meet.
        drawPolyline(cornerPoints(arrowStart.copy()));

        // The node is added only after the path holds every segment.
        node.addPath(route);
        addNode(node);
    }

    /**
     * When getMode is true, only dispatchMode's straight line is drawn. Otherwise one path is
     * built one unit below the primary offset: a 4-unit stub, a 270°+90° arc boxed at the stub's
     * end, a vertical to the aux offset y, a 0°+90° arc boxed 4 to the left, and a horizontal to
     * the x given by the page size's getMarginBox().
     */
    @Override
    protected void onUnflippedStart() {
        if (getMode()) {
            dispatchMode();
        } else {
            LayoutFrame layout = getRenderContext().getPageSize();

            TextNode node = new TextNode(new Pen(new SolidBrush2(getFont()), 0.25F));

            PathNode shape = new PathNode();

            float originX = getRenderContext().getOffset().getX();
            float originY = getRenderContext().getOffset().getY() + 1.0F;

            FloatPoint firstSegment = new FloatPoint(originX, originY);
            FloatPoint secondSegment = new FloatPoint(originX + 4.0F, originY);

            shape.addLine(firstSegment, secondSegment);

            ArcPath outerConnector = new ArcPath(
                    new FloatRectangle(
                            new FloatPoint(secondSegment.getX(), secondSegment.getY()),
                            defaultSize().getSize()),
                    270.0,
                    90.0);
            shape.addOutline(outerConnector);

            FloatPoint verticalLineStart = new FloatPoint(
                    outerConnector.getEndPoint().getX(), outerConnector.getEndPoint().getY());
            FloatPoint verticalLineEnd = new FloatPoint(
                    outerConnector.getEndPoint().getX(), getAuxRenderContext().getOffset().getY());
            shape.addLine(verticalLineStart.copy(), verticalLineEnd.copy());

            ArcPath innerConnector = new ArcPath(
                    new FloatRectangle(
                            new FloatPoint(
                                    verticalLineEnd.getX() - 4.0F, verticalLineEnd.getY()),
                            defaultSize().getSize()),
                    0.0,
                    90.0);
            shape.addOutline(innerConnector);

            FloatPoint slopeStart = new FloatPoint(
                    innerConnector.getEndPoint().getX(), innerConnector.getEndPoint().getY());
            FloatPoint slopeEnd = new FloatPoint(
                    layout.getMarginBox(), slopeStart.getY());
            shape.addLine(slopeStart.copy(), slopeEnd.copy());

            node.addPath(shape);
            addNode(node);
        }
    }

    @Override
    protected void onFlippedStart() {
        runUnflippedHook();
    }

    /**
     * Draws a single horizontal line one unit below the primary offset, from the primary offset x
     * to the aux origin x. It is used by onUnflippedStart and onFlippedSetup when getMode is true.
     */
    private void dispatchMode() {
        FloatPoint startPoint =
                new FloatPoint(getRenderContext().getOffset().getX(),
                        getRenderContext().getOffset().getY() + 1.0F);
        FloatPoint endPoint = new FloatPoint(getAuxRenderContext().getOrigin().getX(), startPoint.getY());
        drawLine(startPoint.copy(), endPoint.copy());
    }

    /**
     * Both branches draw a 2-unit stub one unit below the primary offset, then an arc, then a
     * column down to the aux offset y at the arc's x.
     */
    @Override
    protected void onMode7() {
        float originX = getRenderContext().getOffset().getX();
        float originY = getRenderContext().getOffset().getY() + 1.0F;

        if (isNotFlipped()) {
            FloatPoint segmentStart = new FloatPoint(originX, originY);
            FloatPoint segmentEnd = new FloatPoint(originX + 2.0F, originY);
            drawLine(segmentStart, segmentEnd);

            // Unflipped boxes the arc at the origin and sweeps from 270°, so the column starts at
            // the arc's end point.
            ArcPath pivotArc = drawSegment(
                    new FloatRectangle(
                            new FloatPoint(originX, originY),
                            defaultSize().getSize())
                    , 270.0, 90.0);

            FloatPoint shaftStart = new FloatPoint(pivotArc.getEndPoint().getX(), pivotArc.getEndPoint().getY());
            FloatPoint shaftEnd = new FloatPoint(pivotArc.getEndPoint().getX(), getAuxRenderContext().getOffset().getY());

            drawLine(shaftStart.copy(), shaftEnd.copy());

        } else {

            FloatPoint pointA = new FloatPoint(originX, originY);
            FloatPoint pointB = new FloatPoint(originX + 2.0F, originY);

            drawLine(pointA, pointB);

            // Flipped boxes the arc 4 units higher and sweeps from 0°, and the column then starts
            // at the arc's start point instead of its end.
            ArcPath bendArc = drawSegment(
                    new FloatRectangle(
                            new FloatPoint(originX, originY - 4.0F),
                            defaultSize().getSize())
                    , 0.0, 90.0);

            FloatPoint link = bendArc.getStartPoint().copy();

            FloatPoint columnEnd = new FloatPoint(link.getX(), getAuxRenderContext().getOffset().getY());
            drawLine(link.copy(), columnEnd.copy());
        }
    }

    /**
     * Draws a vertical from 8 right of the primary scaleX down to 4 below the aux scaleY, then an
     * arc sweeping -90° with its box 4 left and 2 up of that corner. A horizontal then runs at the
     * arc's end y to 4 right of the aux offset, and the marker is drawn there.
     */
    @Override
    protected void onMode5() {
        FloatPoint startMarker = new FloatPoint(
                getRenderContext().getScaleX() + 8.0F,
                getRenderContext().getScaleY());

        FloatPoint corner = new FloatPoint(
                startMarker.getX(),
                getAuxRenderContext().getScaleY() + 4.0F);

        drawLine(startMarker.copy(), corner.copy());

        ArcPath arcSegment = drawSegment(
                new FloatRectangle(
                        new FloatPoint(
                                corner.getX() - 4.0F,
                                corner.getY() - 2.0F),
                        defaultSize().getSize()
                ),
                0.0, -90.0);

        FloatPoint connector = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4.0F,
                arcSegment.getEndPoint().getY());

        drawLine(arcSegment.getEndPoint().copy(), connector.copy());

        drawPolyline(cornerPoints(connector.copy()));
    }

    /**
     * Nothing is drawn when DateValue.isBefore reports the page date before the lower bound or
     * isAfter reports it after the upper bound. Which shape supplies each bound depends on
     * getMode: when it is true the aux date is the lower bound and the primary date the upper, and
     * otherwise the roles swap. Past both checks, a horizontal is drawn one unit below the primary
     * offset, between the two offsets' x values.
     */
    @Override
    protected void onMode8() {
        LayoutFrame layout = getRenderContext().getPageSize();
        if (getMode() && (DateValue.isBefore(layout.getDate(),
                getAuxRenderContext().getShape().findValue(DateValue.class, FieldKeys.TYPE_13_DATE.getKey()))
                || DateValue.isAfter(layout.getDate(),
                getRenderContext().getShape().findValue(DateValue.class, FieldKeys.TYPE_13_DATE.getKey())))) {
            return;
        }
        if (!getMode() && (DateValue.isBefore(layout.getDate(),
                getRenderContext().getShape().findValue(DateValue.class, FieldKeys.TYPE_13_DATE.getKey()))
                || DateValue.isAfter(layout.getDate(),
                getAuxRenderContext().getShape().findValue(DateValue.class, FieldKeys.TYPE_13_DATE.getKey())))) {
            return;
        }
        float originY = getRenderContext().getOffset().getY() + 1.0F;
        drawLine(new FloatPoint(getRenderContext().getOffset().getX(), originY),
                new FloatPoint(getAuxRenderContext().getOffset().getX(), originY));
    }

    /**
     * Draws a horizontal one unit below the aux offset, from the primary origin x to 4 right of
     * the aux offset, then the marker at that right end.
     */
    private void runFlippedHook() {
        float originY = getAuxRenderContext().getOffset().getY() + 1.0F;
        FloatPoint startPoint = new FloatPoint(getRenderContext().getOrigin().getX(), originY);
        FloatPoint arrowPoint = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4.0F, originY);
        drawLine(startPoint.copy(), arrowPoint.copy());
        drawPolyline(cornerPoints(arrowPoint.copy()));
    }

    /**
     * Draws a horizontal one unit below the primary scaleY, from the primary offset x to 6 right
     * of the aux offset, then an arc boxed 2 left and 4 up of that right end, then a vertical down
     * to the aux offset y.
     */
    @Override
    protected void onMode6() {
        FloatPoint basePoint = new FloatPoint(
                getRenderContext().getOffset().getX(),
                getRenderContext().getScaleY() + 1.0F
        );

        FloatPoint rightPoint = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 6.0F,
                basePoint.getY()
        );

        drawLine(basePoint.copy(), rightPoint.copy());

        // the arc's start point is copied into basePoint
        drawSegment(
                new FloatRectangle(
                        new FloatPoint(
                                rightPoint.getX() - 2.0F,
                                rightPoint.getY() - 4.0F),
                        defaultSize().getSize()),
                0.0, 90.0).getStartPoint().copyTo(basePoint);

        // After the copyTo call basePoint no longer holds the line's start, so the vertical begins
        // at the arc, not at the primary offset.
        FloatPoint moveCursor = new FloatPoint(
                basePoint.getX(),
                getAuxRenderContext().getOffset().getY()
        );

        drawLine(basePoint.copy(), moveCursor.copy());
    }

    /**
     * Follows the same tail as drawUnflipped, but as a single path that starts 4 right of the
     * primary scaleX at the primary scaleY. The path runs down to 4 above the aux scaleY, through
     * a 0°+90° arc, and across to 4 right of the aux offset; the marker is drawn outside the path.
     */
    @Override
    protected void onMode4() {
        TextNode node = new TextNode(new Pen(new SolidBrush2(getFont()), 0.25F));

        PathNode route = new PathNode();

        FloatPoint initial = new FloatPoint(
                getRenderContext().getScaleX() + 4.0F, getRenderContext().getScaleY()
        );

        FloatPoint vertical = new FloatPoint(
                initial.getX(), getAuxRenderContext().getScaleY() - 4.0F
        );

        route.addLine(initial.copy(), vertical.copy());

        ArcPath segment = new ArcPath(
                new FloatRectangle(
                        new FloatPoint(
                                vertical.getX() - 4.0F, vertical.getY()
                        ),
                        defaultSize().getSize()
                ),
                0.0,
                90.0);
        route.addOutline(segment);

        FloatPoint horizontal = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4.0F,
                segment.getEndPoint().getY()
        );
        route.addLine(segment.getEndPoint().copy(), horizontal.copy());

        drawPolyline(cornerPoints(horizontal.copy()));

        node.addPath(route);
        addNode(node);
    }

    /**
     * Mirrors drawUnflipped for the flipped case. It starts at the primary origin rather than the
     * offset, uses the same corner choice, and takes a first arc from 90° sweeping -90° boxed 4
     * higher. The vertical ends 2 below the aux scaleY, and a second arc from 0° sweeping -90° is
     * boxed 4 left and 2 up of that end. The route ends 4 right of the aux offset, where the
     * marker is drawn.
     */
    @Override
    protected void drawFlipped() {
        TextNode node = new TextNode(new Pen(new SolidBrush2(getFont()), 0.25F));

        PathNode route = new PathNode();

        FloatPoint startPoint = getRenderContext().getOrigin().copy();

        FloatPoint cornerPoint = ((getRenderContext().getOffset().getX() >= getAuxRenderContext().getOffset().getX())
                ? new FloatPoint(
                getRenderContext().getOffset().getX() + 4.0F, getRenderContext().getOffset().getY()
        )
                : new FloatPoint(
                getAuxRenderContext().getOffset().getX(), getRenderContext().getOffset().getY()
        )).copy();

        route.addLine(startPoint.copy(), cornerPoint.copy());

        ArcPath arcPath = new ArcPath(
                new FloatRectangle(
                        new FloatPoint(
                                cornerPoint.getX() + 4.0F,
                                getRenderContext().getOffset().getY() - 4.0F
                        ),
                        defaultSize().getSize()
                ),
                90.0,
                -90.0);
        route.addOutline(arcPath);

        FloatPoint vertical = new FloatPoint(
                arcPath.getEndPoint().getX(),
                arcPath.getEndPoint().getY()
        );
        FloatPoint vertical2 = new FloatPoint(
                arcPath.getEndPoint().getX(),
                getAuxRenderContext().getScaleY() + 2.0F
        );
        route.addLine(vertical.copy(), vertical2.copy());

        ArcPath secondArcPath = new ArcPath(
                new FloatRectangle(
                        new FloatPoint(
                                vertical2.getX() - 4.0F,
                                vertical2.getY() - 2.0F
                        ),
                        defaultSize().getSize()
                ),
                0.0,
                -90.0);
        route.addOutline(secondArcPath);

        FloatPoint arrow = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4.0F,
                secondArcPath.getEndPoint().getY()
        );
        route.addLine(secondArcPath.getEndPoint().copy(), arrow.copy());

        drawPolyline(cornerPoints(arrow.copy()));

        node.addPath(route);
        addNode(node);
    }

    /**
     * When getMode is true this is dispatchMode's single line. Otherwise it draws a 4-unit stub,
     * an arc boxed at (x+2, y-4), a shaft from that arc's start point down to the aux offset y,
     * and a fillet arc boxed 4 left and 2 up of the shaft's end. Last comes a beam from the
     * fillet's start point to the aux scaleX; both arcs are tied to the lines at their start
     * points, not their end points.
     */
    @Override
    protected void onFlippedSetup() {
        if (getMode()) {
            dispatchMode();
        } else {
            float originX = getRenderContext().getOffset().getX();
            float originY = getRenderContext().getOffset().getY() + 1.0F;

            FloatPoint startPoint = new FloatPoint(originX, originY);
            FloatPoint segmentEnd = new FloatPoint(originX + 4.0F, originY);
            drawLine(startPoint, segmentEnd);

            ArcPath pivotArc = drawSegment(
                    new FloatRectangle(
                            new FloatPoint(originX + 2.0F, originY - 4.0F)
                            , defaultSize().getSize()),
                    0.0, 90.0);

            FloatPoint shaftStart = new FloatPoint(pivotArc.getStartPoint().getX(), pivotArc.getStartPoint().getY());
            FloatPoint shaftEnd = new FloatPoint(pivotArc.getStartPoint().getX(), getAuxRenderContext().getOffset().getY());
            drawLine(shaftStart.copy(), shaftEnd.copy());

            ArcPath fillet = drawSegment(
                    new FloatRectangle(
                            new FloatPoint(shaftEnd.getX() - 4.0F, shaftEnd.getY() - 2.0F)
                            , defaultSize().getSize()),
                    270.0, 90.0);

            FloatPoint beamStart = new FloatPoint(fillet.getStartPoint().getX(), fillet.getStartPoint().getY());
            FloatPoint beamEnd = new FloatPoint(getAuxRenderContext().getScaleX(), beamStart.getY());
            drawLine(beamStart.copy(), beamEnd.copy());
        }
    }

    @Override
    protected void onFlippedFinish() {
        runUnflippedHook();
    }

    /**
     * Draws only a vertical, 4 right of the primary scaleX, from the primary scaleY to the aux
     * scaleY, with no arc or marker.
     */
    @Override
    protected void onMode8b() {

        FloatPoint startMarker = new FloatPoint(
                getRenderContext().getScaleX() + 4.0F,
                getRenderContext().getScaleY()
        );

        FloatPoint corner = new FloatPoint(
                startMarker.getX(), getAuxRenderContext().getScaleY()
        );

        drawLine(startMarker.copy(), corner.copy());
    }

    /**
     * Returns four points for drawPolyline: above, left of, below, and back at the vertex. For a
     * vertex at (100,50) these are (100,48), (98,50), (100,52) and (100,50), so the marker's left
     * tip lies 2 units left of where the route ends.
     */
    private FloatPoint[] cornerPoints(FloatPoint vertex) {
        float cornerSize = 4.0F;
        float baseX = vertex.getX();
        float baseY = vertex.getY();

        FloatPoint[] points = new FloatPoint[] {
                new FloatPoint(baseX, baseY - 2.0F),
                new FloatPoint(baseX - 2.0F, baseY),
                new FloatPoint(baseX, baseY + 2.0F),
                new FloatPoint(baseX, baseY)
        };

        return points;
    }

    /**
     * Reads the TYPE_13_DATE value from both contexts' shapes and returns DateValue.isSameKey for
     * the pair. It is recomputed on every call, so a hook that calls it twice, such as onMode8,
     * reads both shapes each time.
     */
    private boolean getMode() {
        return DateValue.isSameKey(
                getRenderContext().getShape().findValue(DateValue.class, FieldKeys.TYPE_13_DATE.getKey()),
                getAuxRenderContext().getShape().findValue(DateValue.class, FieldKeys.TYPE_13_DATE.getKey()));
    }
}
