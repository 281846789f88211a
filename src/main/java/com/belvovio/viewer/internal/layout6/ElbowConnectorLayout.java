/*
 * Draws connector paths between a render context and an auxiliary context as chains of straight
 * lines joined by quarter arcs built with drawSegment and defaultSize boxes. Each override handles
 * one case of the base connector. Each piece starts where the previous one ended, usually at the
 * origin of the arc just drawn, or at the arc's start point after arcs beginning at 270 degrees in
 * the flipped variants, so the drawing order matters. Horizontal runs that continue into another
 * elbow stop 8 past the auxiliary offset, while runs that end the path stop exactly at it. Several
 * overrides repeat the same opening or closing sequence, so changing one shape usually means
 * changing its twins too.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.shapes4.ArcPath;

/**
 * Elbow-style connector routing: each path is built from straight segments
 * joined by quarter arcs between the two layout sources.
 */
class ElbowConnectorLayout extends ElbowConnector {

    public ElbowConnectorLayout(LayoutSource from, LayoutSource to, boolean switchedPosition, int pageIndex) {
        super(from, to, switchedPosition, pageIndex);
    }

    /**
     * Draws a single horizontal line between the two contexts' scaleX values at a fixed offset
     * from the render origin. With origin y 20 the line lies at 29 when not flipped and at 16 when
     * flipped.
     */
    private void runUnflippedHook() {
        float y = getRenderContext().getOrigin().getY();
        y = isNotFlipped() ? y + 8 + 1 : y + 1 - 5;
        drawLine(new FloatPoint(getRenderContext().getScaleX(), y), new FloatPoint(getAuxRenderContext().getScaleX(), y));
    }

    @Override
    protected void onInit() {
        // Path: a horizontal line from the render bounds point to 8 past the auxiliary offset, an
        // arc starting at 90 and sweeping 90, then a vertical line to the auxiliary scaleY. With
        // aux offset x 100 and bounds y 50, the line ends at (108, 50) and the arc box starts at
        // (106, 46).
        FloatPoint corner = getRenderContext().getBounds().copy();
        FloatPoint point = new FloatPoint(getAuxRenderContext().getOffset().getX() + 8, corner.getY());
        drawLine(corner.copy(), point.copy());
        ArcPath arc = drawSegment(new FloatRectangle(new FloatPoint(point.getX() - 2, point.getY() - 4), defaultSize().duplicate()), 90.0, 90.0);
        // corner now holds the arc origin, which is where the vertical run starts.
        arc.getOrigin().copyTo(corner);
        point = new FloatPoint(corner.getX(), getAuxRenderContext().getScaleY());
        drawLine(corner.copy(), point.copy());
    }

    @Override
    protected void drawUnflipped() {
        // Opening stub: from 1 past the render origin's y, go 4 units toward smaller x. Then draw
        // an arc starting at 270 and sweeping -90, whose box begins 6 left of x. Then draw a
        // vertical run to the render scaleY plus the clip's x.
        float x = getRenderContext().getOrigin().getX();
        float y = getRenderContext().getOrigin().getY() + 1;
        drawLine(new FloatPoint(x, y), new FloatPoint(x - 4, y));
        ArcPath arc = drawSegment(new FloatRectangle(new FloatPoint(x - 6, y), defaultSize().duplicate()), 270.0, -90.0);
        FloatPoint corner = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        FloatPoint point = new FloatPoint(corner.getX(), getRenderContext().getScaleY() + getRenderContext().getClip().getX());
        drawLine(corner.copy(), point.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(point.getX() - 4, point.getY() - 2), defaultSize().duplicate()), 0.0, 90.0);
        point = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        // The run stops 8 past the auxiliary offset, and the next arc's box starts 2 units back
        // from that point.
        corner = new FloatPoint(getAuxRenderContext().getOffset().getX() + 8, point.getY());
        drawLine(point.copy(), corner.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(corner.getX() - 2, corner.getY()), defaultSize().duplicate()), -90.0, -90.0);
        point = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        corner = new FloatPoint(point.getX(), getAuxRenderContext().getScaleY() + 1);
        drawLine(point.copy(), corner.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(corner.getX() - 4, corner.getY() - 2), defaultSize().duplicate()), 0.0, 90.0);
        point = arc.getOrigin();
        // The last arc's origin ends the path, and the inner drawPolyline result is passed
        // straight to an outer drawPolyline call.
        drawPolyline(drawPolyline(point.copy()));
    }

    @Override
    protected void onUnflippedStart() {
        float x = getRenderContext().getOrigin().getX();
        float y = getRenderContext().getOrigin().getY() + 1;
        drawLine(new FloatPoint(x, y), new FloatPoint(x - 4, y));
        ArcPath arc = drawSegment(new FloatRectangle(new FloatPoint(x - 6, y), defaultSize().duplicate()), 270.0, -90.0);
        FloatPoint corner = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        FloatPoint point = new FloatPoint(corner.getX(), getRenderContext().getScaleY() + getRenderContext().getClip().getX());
        drawLine(corner.copy(), point.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(point.getX() - 4, point.getY() - 2), defaultSize().duplicate()), 0.0, 90.0);
        point = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        corner = new FloatPoint(getAuxRenderContext().getOffset().getX(), point.getY());
        drawLine(point.copy(), corner.copy());
    }

    @Override
    protected void onFlippedStart() {
        // Skips the opening stub and starts at the render scaleX with y at origin plus 7. From
        // there it draws the same closing sequence as drawUnflipped.
        FloatPoint point = new FloatPoint(getRenderContext().getScaleX(), getRenderContext().getOrigin().getY() + 6 + 1);
        FloatPoint corner = new FloatPoint(getAuxRenderContext().getOffset().getX() + 8, point.getY());
        drawLine(point.copy(), corner.copy());
        ArcPath arc = drawSegment(new FloatRectangle(new FloatPoint(corner.getX() - 2, corner.getY()), defaultSize().duplicate()), -90.0, -90.0);
        point = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        corner = new FloatPoint(point.getX(), getAuxRenderContext().getScaleY() + 1);
        drawLine(point.copy(), corner.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(corner.getX() - 4, corner.getY() - 2), defaultSize().duplicate()), 0.0, 90.0);
        point = arc.getOrigin();
        drawPolyline(drawPolyline(point.copy()));
    }

    @Override
    protected void onMode7() {
        float x = getRenderContext().getOrigin().getX();
        float y = getRenderContext().getOrigin().getY() + 1;
        ArcPath arc;
        FloatPoint corner = new FloatPoint();
        FloatPoint next = new FloatPoint();
        // A hidden render context gets the stub-and-two-arcs opening, while a visible one starts
        // directly from its bounds point. Either way, corner ends up holding the join point for
        // the shared tail.
        if (!getRenderContext().isVisible()) {
            drawLine(new FloatPoint(x, y), new FloatPoint(x - 4, y));
            arc = drawSegment(new FloatRectangle(new FloatPoint(x - 6, y), defaultSize().duplicate()), 270.0, -90.0);
            arc.getOrigin().copyTo(corner);
            FloatPoint point = new FloatPoint(corner.getX(), getRenderContext().getScaleY() + getRenderContext().getClip().getX());
            drawLine(corner.copy(), point.copy());
            arc = drawSegment(new FloatRectangle(new FloatPoint(point.getX() - 4, point.getY() - 2), defaultSize().duplicate()), 0.0, 90.0);
            corner = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        } else {
            getRenderContext().getBounds().copyTo(corner);
        }
        next = new FloatPoint(getAuxRenderContext().getOffset().getX() + 8, corner.getY());
        drawLine(corner.copy(), next.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(next.getX() - 2, next.getY()), defaultSize().duplicate()), -90.0, -90.0);
        corner = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        // Unlike drawUnflipped, the vertical run ends at the auxiliary scaleY without the +1, and
        // no closing arc or polyline follows.
        next = new FloatPoint(corner.getX(), getAuxRenderContext().getScaleY());
        drawLine(corner.copy(), next.copy());
    }

    @Override
    protected void drawFlipped() {
        ConnectorFrame frame = getRenderContext().getPageSize();
        // The hook runs only when the frame date is neither before the auxiliary shape's TYPE_13
        // date nor after the render shape's TYPE_12 date. In other words, the frame date must lie
        // between those two values.
        if (!(DateValue.isBefore(frame.getDate(), getAuxRenderContext().getShape().getValue(DateValue.class, DateStampField.TYPE_13_DATE.getKey())) || DateValue.isAfter(frame.getDate(), getRenderContext().getShape().getValue(DateValue.class, DateStampField.TYPE_12_DATE.getKey())))) {
            runUnflippedHook();
        }
    }

    @Override
    protected void onMode6() {
        // If both contexts are visible, the whole path comes from onInit. Otherwise the opening
        // uses an arc starting at 90 and sweeping 90, with its box 4 units below y, and then a
        // vertical run to the render scaleY minus 2.
        if (!getRenderContext().isVisible() || !getAuxRenderContext().isVisible()) {
            FloatPoint point;
            float x = getRenderContext().getOrigin().getX();
            float y = getRenderContext().getOrigin().getY() + 1;
            drawLine(new FloatPoint(x, y), new FloatPoint(x - 4, y));
            ArcPath arc = drawSegment(new FloatRectangle(new FloatPoint(x - 6, y - 4), defaultSize().duplicate()), 90.0, 90.0);
            point = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
            FloatPoint corner = new FloatPoint(point.getX(), getRenderContext().getScaleY() - 2);
            drawLine(point.copy(), corner.copy());
            arc = drawSegment(new FloatRectangle(new FloatPoint(corner.getX() - 4, corner.getY() - 2), defaultSize().duplicate()), 0.0, -90.0);
            arc.getOrigin().copyTo(point);
            // A second elbow is needed when the auxiliary context is hidden or its scaleY is not
            // nearly equal to the render scaleY. When both are visible with matching scaleY
            // values, a straight run to the auxiliary offset is enough.
            if (!getAuxRenderContext().isVisible() || !Numbers.nearlyEqual(getAuxRenderContext().getScaleY(), getRenderContext().getScaleY())) {
                FloatPoint next = new FloatPoint(getAuxRenderContext().getOffset().getX() + 8, point.getY());
                drawLine(point.copy(), next.copy());
                arc = drawSegment(new FloatRectangle(new FloatPoint(next.getX() - 2, next.getY() - 4), defaultSize().duplicate()), 90.0, 90.0);
                arc.getOrigin().copyTo(point);
                FloatPoint end = new FloatPoint(point.getX(), getAuxRenderContext().getScaleY());
                drawLine(point.copy(), end.copy());
            } else {
                FloatPoint next = new FloatPoint(getAuxRenderContext().getOffset().getX(), point.getY());
                drawLine(point.copy(), next.copy());
            }
        } else {
            onInit();
        }
    }

    @Override
    protected void drawFlippedSetup() {
        // Flipped counterpart of drawUnflipped: arcs start at 90 or 270, and the vertical runs end
        // at the render scaleY minus 2 and the auxiliary scaleY plus 5.
        float x = getRenderContext().getOrigin().getX();
        float y = getRenderContext().getOrigin().getY() + 1;
        drawLine(new FloatPoint(x, y), new FloatPoint(x - 4, y));
        ArcPath arc = drawSegment(new FloatRectangle(new FloatPoint(x - 6, y - 4), defaultSize().duplicate()), 90.0, 90.0);
        FloatPoint corner = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        FloatPoint point = new FloatPoint(corner.getX(), getRenderContext().getScaleY() - 2);
        drawLine(corner.copy(), point.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(point.getX() - 4, point.getY() - 2), defaultSize().duplicate()), 270.0, 90.0);
        // After an arc starting at 270, the path continues from the arc's start point, not its
        // origin.
        corner = new FloatPoint(arc.getStartPoint().getX(), arc.getStartPoint().getY());
        point = new FloatPoint(getAuxRenderContext().getOffset().getX() + 8, corner.getY());
        drawLine(corner.copy(), point.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(point.getX() - 2, point.getY() - 4), defaultSize().duplicate()), 90.0, 90.0);
        corner = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        point = new FloatPoint(corner.getX(), getAuxRenderContext().getScaleY() + 5);
        drawLine(corner.copy(), point.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(point.getX() - 4, point.getY() - 2), defaultSize().duplicate()), 270.0, 90.0);
        corner = arc.getStartPoint();
        // As in drawUnflipped, the final join point goes through nested drawPolyline calls.
        drawPolyline(drawPolyline(corner.copy()));
    }

    @Override
    protected void onFlippedFinish() {
        // Uses the same opening as drawFlippedSetup but ends with a straight run to the auxiliary
        // offset and no closing arc.
        float x = getRenderContext().getOrigin().getX();
        float y = getRenderContext().getOrigin().getY() + 1;
        drawLine(new FloatPoint(x, y), new FloatPoint(x - 4, y));
        ArcPath arc = drawSegment(new FloatRectangle(new FloatPoint(x - 6, y - 4), defaultSize().duplicate()), 90.0, 90.0);
        FloatPoint corner = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        FloatPoint point = new FloatPoint(corner.getX(), getRenderContext().getScaleY() - 2);
        drawLine(corner.copy(), point.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(point.getX() - 4, point.getY() - 2), defaultSize().duplicate()), 270.0, 90.0);
        corner = new FloatPoint(arc.getStartPoint().getX(), arc.getStartPoint().getY());
        point = new FloatPoint(getAuxRenderContext().getOffset().getX(), corner.getY());
        drawLine(corner.copy(), point.copy());
    }

    @Override
    protected void onReverseFlippedStart() {
        // Starts at the render scaleX with y at origin plus 1 minus 5, that is 4 less than the
        // origin. From there it repeats the closing half of drawFlippedSetup.
        FloatPoint point = new FloatPoint(getRenderContext().getScaleX(), getRenderContext().getOrigin().getY() + 1 - 5);
        FloatPoint corner = new FloatPoint(getAuxRenderContext().getOffset().getX() + 8, point.getY());
        drawLine(point.copy(), corner.copy());
        ArcPath arc = drawSegment(new FloatRectangle(new FloatPoint(corner.getX() - 2, corner.getY() - 4), defaultSize().duplicate()), 90.0, 90.0);
        point = new FloatPoint(arc.getOrigin().getX(), arc.getOrigin().getY());
        corner = new FloatPoint(point.getX(), getAuxRenderContext().getScaleY() + 5);
        drawLine(point.copy(), corner.copy());
        arc = drawSegment(new FloatRectangle(new FloatPoint(corner.getX() - 4, corner.getY() - 2), defaultSize().duplicate()), 270.0, 90.0);
        point = arc.getStartPoint();
        drawPolyline(drawPolyline(point.copy()));
    }
}
