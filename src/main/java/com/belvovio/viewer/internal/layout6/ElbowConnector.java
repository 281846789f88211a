/*
 * Draws elbow-shaped connectors between two layout sources out of straight lines and 90-degree
 * arcs, reading positions from the render context (origin, scaleX, scaleY, clip, bounds) and from
 * the auxiliary context (offset, scaleY). Each drawing method builds its path one piece at a time:
 * each arc returned by drawSegment is an ArcPath, and that arc's start or end point becomes the
 * first point of the next line. Each piece must therefore be drawn after the piece it attaches to.
 * The full variants end in a three-point chevron from markerPoints, drawn with drawPolyline, while
 * the start, setup and mode 6, 7 and 8 variants stop without one. The class keeps no state of its
 * own, and none of its overrides calls another.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.shapes4.ArcPath;

/**
 * Has no fields, so every method works only from the two contexts it was built with and from
 * defaultSize(), which sizes every arc rectangle.
 */
class ElbowConnector extends AbstractDrawer {


    // ------------------------------------------------------
    //  Constructor
    // ------------------------------------------------------

    public ElbowConnector(
            LayoutSource renderContext,
            LayoutSource auxiliaryRenderContext,
            boolean firstArrowFlag,
            int connectorStyle
    ) {
        // Passes all four arguments straight to the superclass and keeps nothing locally.
        super(renderContext, auxiliaryRenderContext, firstArrowFlag, connectorStyle);
    }


    // ------------------------------------------------------
    //  Drawing Methods
    // ------------------------------------------------------

    private void drawUnflippedConnector() {
        // Only drawAxisLine calls this method. It draws one straight line at a fixed offset from
        // the render origin.
        float yLevel;
        // The offset is +7 from origin y when isNotFlipped() holds and -7 otherwise, so an origin
        // y of 100 gives 107 or 93.
        if (isNotFlipped()) {
            yLevel = getRenderContext().getOrigin().getY() + 6 + 1;
        } else {
            yLevel = getRenderContext().getOrigin().getY() + 1 - 8;
        }
        // Both ends share yLevel, so the result is a single horizontal line from the render
        // context's scaleX to the auxiliary context's scaleX.
        FloatPoint a = new FloatPoint(getRenderContext().getScaleX(), yLevel);
        FloatPoint b = new FloatPoint(getAuxRenderContext().getScaleX(), yLevel);

        drawLine(a, b);
    }
    /**
     * Traces the complete unflipped route: a stub, a corner, a vertical run, a corner, a
     * horizontal run, a corner, a second vertical run, and then an arrow corner with its marker.
     */
    @Override protected void drawUnflipped() {
        float xMin = getRenderContext().getOrigin().getX();
        float yMin = getRenderContext().getOrigin().getY() + 1;

        FloatPoint horizontalLineBegin = new FloatPoint(xMin, yMin);
        // The stub runs 4 units in negative x from the origin, at origin y + 1.
        FloatPoint horizontalLineEnd = new FloatPoint(xMin - 4, yMin);
        drawLine(horizontalLineBegin, horizontalLineEnd);

        // This corner's rectangle is anchored 6 left of the origin, and the arc sweeps -90 degrees
        // from 270. Its end point, not its start, begins the vertical run.
        ArcPath cornerArc1= drawSegment(new FloatRectangle(new FloatPoint(xMin - 6, yMin),
                defaultSize().getSize()),
                270.0,
                -90.0
        );
        FloatPoint verticalLineBegin = new FloatPoint(
                cornerArc1.getEndPoint().getX(),
                cornerArc1.getEndPoint().getY());
        // The vertical run ends at render scaleY plus the clip's bottom, so a larger clip bottom
        // lengthens it.
        FloatPoint verticalLineEnd = new FloatPoint(
                verticalLineBegin.getX(),
                getRenderContext().getScaleY() + getRenderContext().getClip().getBottom()
        );
        // Copies go to drawLine so that verticalLineEnd can still be read unchanged to anchor the
        // next corner.
        drawLine(verticalLineBegin.copy(), verticalLineEnd.copy());

        // The next rectangle sits 2 units in negative y from the vertical end. Here the arc's
        // start point, not its end point, begins the horizontal run.
        ArcPath cornerArc2= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd.getX(), verticalLineEnd.getY() - 2),
                        defaultSize().getSize()),
                90.0,
                90.0
        );
        FloatPoint horizontalLineBegin2 = new FloatPoint(
                cornerArc2.getStartPoint().getX(),
                cornerArc2.getStartPoint().getY());
        // The horizontal run stops 5 past the auxiliary offset. An offset x of 40 ends it at 45,
        // which leaves room for the corner placed 2 back from there.
        FloatPoint horizontalLineEnd2 = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4 + 1,
                horizontalLineBegin2.getY());
        drawLine(horizontalLineBegin2.copy(), horizontalLineEnd2.copy());

        // The start point of this -90 degree arc from 0 begins the final vertical run.
        ArcPath cornerArc3= drawSegment(new FloatRectangle(new FloatPoint(horizontalLineEnd2.getX() - 2, horizontalLineEnd2.getY()),
                        defaultSize().getSize()),
                0.0,
                -90.0
        );
        FloatPoint verticalLineBegin3 = new FloatPoint(
                cornerArc3.getStartPoint().getX(),
                cornerArc3.getStartPoint().getY());
        // The final vertical ends 1 past the auxiliary scaleY.
        FloatPoint verticalLineEnd3 = new FloatPoint(
                verticalLineBegin3.getX(),
                getAuxRenderContext().getScaleY() + 1
        );
        drawLine(verticalLineBegin3.copy(), verticalLineEnd3.copy());

        // The arrow corner is anchored at x - 4 and y - 2 from the vertical's end, and its end
        // point becomes the marker position.
        ArcPath arrowArc1= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd3.getX() - 4, verticalLineEnd3.getY() - 2),
                        defaultSize().getSize()),
                0.0,
                90.0
        );

        FloatPoint[] arrowPoints = markerPoints(arrowArc1.getEndPoint().copy());

        drawPolyline(arrowPoints);
    }
    /**
     * Draws only the first half of drawUnflipped: the same stub, corner, vertical run and corner.
     * Its horizontal run stops exactly at the auxiliary offset x instead of 5 past it, and nothing
     * follows.
     */
    @Override protected void onUnflippedStart() {
        float xMin = getRenderContext().getOrigin().getX();
        float yMin = getRenderContext().getOrigin().getY() + 1;

        FloatPoint horizontalLineBegin = new FloatPoint(xMin , yMin);
        FloatPoint horizontalLineEnd = new FloatPoint(xMin - 4, yMin);
        drawLine(horizontalLineBegin, horizontalLineEnd);
        ArcPath cornerArc1= drawSegment(new FloatRectangle(new FloatPoint(xMin - 6, yMin),
                        defaultSize().getSize()),
                270.0,
                -90.0
        );
        FloatPoint verticalLineBegin = new FloatPoint(
                cornerArc1.getEndPoint().getX(),
                cornerArc1.getEndPoint().getY());
        FloatPoint verticalLineEnd = new FloatPoint(
                verticalLineBegin.getX(),
                getRenderContext().getScaleY() + getRenderContext().getClip().getBottom()
        );
        drawLine(verticalLineBegin.copy(), verticalLineEnd.copy());
        ArcPath cornerArc2= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd.getX(), verticalLineEnd.getY() - 2),
                        defaultSize().getSize()),
                90.0,
                90.0
        );
        FloatPoint horizontalLineBegin2 = new FloatPoint(
                cornerArc2.getStartPoint().getX(),
                cornerArc2.getStartPoint().getY());
        FloatPoint horizontalLineEnd2 = new FloatPoint(
                getAuxRenderContext().getOffset().getX(),
                horizontalLineBegin2.getY());
        drawLine(horizontalLineBegin2.copy(), horizontalLineEnd2.copy());
    }
    /**
     * Skips the stub and first corner. It starts a horizontal line at the render scaleX, at origin
     * y + 7, which is the same level drawUnflippedConnector uses when not flipped.
     */
    @Override protected void onFlippedStart() {
        FloatPoint verticalLineBegin1 = new FloatPoint(
                getRenderContext().getScaleX(),
                getRenderContext().getOrigin().getY() + 6 + 1
        );
        // Both ends share y, so this first segment is horizontal despite its variable name. It
        // ends 4 past the auxiliary offset, not 5 as in drawUnflipped.
        FloatPoint verticalLineEnd1 = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4,
                verticalLineBegin1.getY());
        drawLine(verticalLineBegin1.copy(), verticalLineEnd1.copy());

        ArcPath cornerArc1= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd1.getX() - 2, verticalLineEnd1.getY()),
                        defaultSize().getSize()),
                0.0,
                -90.0
        );
        FloatPoint verticalLineBegin2 = new FloatPoint(
                cornerArc1.getStartPoint().getX(),
                cornerArc1.getStartPoint().getY());
        // Like drawUnflipped, the vertical ends 1 past the auxiliary scaleY.
        FloatPoint verticalLineEnd2 = new FloatPoint(
                verticalLineBegin2.getX(),
                getAuxRenderContext().getScaleY() + 1
        );
        drawLine(verticalLineBegin2.copy(), verticalLineEnd2.copy());

        ArcPath arrowArc1= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd2.getX() - 4, verticalLineEnd2.getY() - 2),
                        defaultSize().getSize()),
                0.0,
                90.0
        );

        // The marker goes at the end point of the 0-to-90 degree arrow corner, as in
        // drawUnflipped.
        FloatPoint[] arrowPoints = markerPoints(arrowArc1.getEndPoint().copy());

        drawPolyline(arrowPoints);
    }
    /**
     * Draws an unflipped route without an arrow. When the render context is visible it starts
     * directly offset from the origin; otherwise it first repeats the stub, corner, vertical and
     * corner lead-in from onUnflippedStart.
     */
    @Override protected void onMode7() {
        float xMin = getRenderContext().getOrigin().getX();
        float yMin = getRenderContext().getOrigin().getY() + 1;

        // These placeholders are replaced on both branches before they are read.
        FloatPoint horizontalLineBegin = new FloatPoint();
        FloatPoint horizontalLineEnd = new FloatPoint();

        if(getRenderContext().isVisible()) {
            // The visible case starts the horizontal run at origin y + 5 (yMin + 4), and none of
            // the lead-in is drawn.
            horizontalLineBegin = new FloatPoint(xMin, yMin + 4);
        } else{
            FloatPoint horizontalLineStart = new FloatPoint(xMin, yMin);
            FloatPoint horizontalLineEnd1 = new FloatPoint(xMin - 4, yMin);
            drawLine(horizontalLineStart, horizontalLineEnd1);

            ArcPath cornerArc1= drawSegment(new FloatRectangle(new FloatPoint(xMin - 6, yMin),
                            defaultSize().getSize()),
                    270.0,
                    -90.0
            );
            FloatPoint verticalLineBegin = new FloatPoint(
                    cornerArc1.getEndPoint().getX(),
                    cornerArc1.getEndPoint().getY());
            FloatPoint verticalLineEnd = new FloatPoint(
                    verticalLineBegin.getX(),
                    getRenderContext().getScaleY() + getRenderContext().getClip().getBottom()
            );
            drawLine(verticalLineBegin.copy(), verticalLineEnd.copy());
            ArcPath cornerArc2= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd.getX(), verticalLineEnd.getY() - 2),
                            defaultSize().getSize()),
                    90.0,
                    90.0
            );
            // The hidden case starts the horizontal run at the second corner's start point, as
            // drawUnflipped does.
            horizontalLineBegin = new FloatPoint(
                    cornerArc2.getStartPoint().getX(),
                    cornerArc2.getStartPoint().getY());
        }

        // The same end rule applies on both branches: 4 past the auxiliary offset, at the starting
        // point's y.
        horizontalLineEnd = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4,
                horizontalLineBegin.getY());

        drawLine(horizontalLineBegin.copy(), horizontalLineEnd.copy());

        ArcPath cornerArc3= drawSegment(new FloatRectangle(new FloatPoint(horizontalLineEnd.getX() - 2, horizontalLineEnd.getY()),
                        defaultSize().getSize()),
                0.0,
                -90.0
        );
        FloatPoint verticalLineBegin3 = new FloatPoint(
                cornerArc3.getStartPoint().getX(),
                cornerArc3.getStartPoint().getY());
        // The vertical stops at exactly the auxiliary scaleY, with no +1, because no arrow corner
        // follows.
        FloatPoint verticalLineEnd3 = new FloatPoint(
                verticalLineBegin3.getX(),
                getAuxRenderContext().getScaleY()
        );
        drawLine(verticalLineBegin3.copy(), verticalLineEnd3.copy());
    }
    /**
     * Draws only a vertical run with an arrow corner. The run sits at a fixed x, 6 past the
     * auxiliary offset.
     */
    @Override protected void onMode5() {


        // The run begins at the render context's scaleY, not at its origin.
        FloatPoint verticalLineBegin = new FloatPoint(getAuxRenderContext().getOffset().getX() + 6, getRenderContext().getScaleY() );

        // It ends 5 past the auxiliary scaleY. This is the same extension drawFlipped uses before
        // its 270-degree arrow corner.
        FloatPoint verticalLineEnd = new FloatPoint(verticalLineBegin.getX(), getAuxRenderContext().getScaleY() + 5);

        drawLine(verticalLineBegin.copy(), verticalLineEnd.copy());

        ArcPath cornerArc2= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd.getX() - 4, verticalLineEnd.getY() - 2),
                        defaultSize().getSize()),
                270.0,
                90.0
        );



        // The marker sits at the start point of the 270-to-360 degree arc, not at its end as in
        // onMode4.
        FloatPoint[] arrowPoints = markerPoints(cornerArc2.getStartPoint().copy());
        drawPolyline(arrowPoints);
    }
    /**
     * Draws at most one straight line and otherwise nothing. The check compares the render page
     * size's insets and margins against values read from each context's shape.
     */
    @Override protected void drawAxisLine() {
        AttrRect renderAttr = getRenderContext().getPageSize();

        // Only a connector whose values lie within both limits gets the straight line
        if (!DateValue.isLess(renderAttr.getInsets(),
                getAuxRenderContext().getShape().getValue(DateValue.class, LayoutProperties.DEFAULT_SIZE.getKey()))
                && !DateValue.isGreater(renderAttr.getMargins(),
                getRenderContext().getShape().getValue(DateValue.class, LayoutProperties.RELATIVE_SIZE.getKey()))) {
            // Only reached when both DateValue checks are false.
            drawUnflippedConnector();
        }
    }
    /**
     * Draws the flipped route without an arrow. A hidden render context gets the stub, the
     * upward-anchored corner, a vertical run and a corner; a visible one starts straight from the
     * render bounds.
     */
    @Override protected void onMode6() {
        float xMin = getRenderContext().getOrigin().getX();
        float yMin = getRenderContext().getOrigin().getY() + 1;

        // A single point variable is reused as the running cursor. copyTo overwrites it in place
        // on each branch and again after the horizontal run.
        FloatPoint verticalLineBegin1 = new FloatPoint();
        FloatPoint verticalLineEnd1 = new FloatPoint();

        if(!getRenderContext().isVisible()){
            FloatPoint horizontalLineBegin = new FloatPoint(xMin, yMin);
            FloatPoint horizontalLineEnd = new FloatPoint(xMin - 4, yMin);
            drawLine(horizontalLineBegin, horizontalLineEnd);

            // As in drawFlipped, the rectangle is anchored 4 units in negative y, and the arc
            // sweeps +90 from 90.
            ArcPath cornerArc1= drawSegment(new FloatRectangle(new FloatPoint(xMin - 6, yMin - 4),
                            defaultSize().getSize()),
                    90.0,
                    90.0
            );
            verticalLineBegin1 = new FloatPoint(
                    cornerArc1.getEndPoint().getX(),
                    cornerArc1.getEndPoint().getY());
            // The vertical stops 2 short of the render scaleY, leaving space for the 180-degree
            // corner anchored 2 further back.
            verticalLineEnd1 = new FloatPoint(
                    verticalLineBegin1.getX(),
                    getRenderContext().getScaleY() - 2
            );
            drawLine(verticalLineBegin1.copy(), verticalLineEnd1.copy());
            ArcPath cornerArc2= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd1.getX(), verticalLineEnd1.getY() - 2),
                            defaultSize().getSize()),
                    180.0,
                    90.0
            );

            // The cursor now holds the second corner's end point, which becomes the start of the
            // horizontal run.
            cornerArc2.getEndPoint().copyTo(verticalLineBegin1);
        } else {
            // In the visible case the render bounds supply the starting point, and nothing else is
            // drawn before the horizontal run.
            getRenderContext().getBounds().copyTo(verticalLineBegin1);
        }

        FloatPoint horizontalLineEnd1 = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4,
                verticalLineBegin1.getY());
        // A copy is required here because the cursor is overwritten by copyTo right after this
        // call.
        drawLine(verticalLineBegin1.copy(), horizontalLineEnd1.copy());

        // The rectangle is anchored at x - 2 and y - 4, and the arc sweeps -90 from 90. Its end
        // point continues the path.
        ArcPath cornerArc3= drawSegment(new FloatRectangle(new FloatPoint(horizontalLineEnd1.getX() - 2, horizontalLineEnd1.getY() - 4),
                        defaultSize().getSize()),
                90.0,
                -90.0
        );

        cornerArc3.getEndPoint().copyTo(verticalLineBegin1);
        FloatPoint verticalLineEnd3 = new FloatPoint(
                verticalLineBegin1.getX(),
                getAuxRenderContext().getScaleY()
        );
        // The vertical ends at exactly the auxiliary scaleY, with no arrow.
        drawLine(verticalLineBegin1.copy(), verticalLineEnd3.copy());
    }
    @Override protected void onMode4() {
      // Same vertical position as onMode5: 6 past the auxiliary offset, starting at the render
      // scaleY.
      FloatPoint  horizontalLineEnd = new FloatPoint(getAuxRenderContext().getOffset().getX() + 6, getRenderContext().getScaleY() );


        // It ends only 1 past the auxiliary scaleY. This matches the 0-to-90 degree arrow corner
        // used below instead of the 270-degree one in onMode5.
        FloatPoint  arrowLines = new FloatPoint(horizontalLineEnd.getX(), getAuxRenderContext().getScaleY() + 1);
        drawLine(horizontalLineEnd.copy(), arrowLines.copy());
        ArcPath arrowArc1= drawSegment(new FloatRectangle(new FloatPoint(arrowLines.getX() - 4, arrowLines.getY() - 2),
                        defaultSize().getSize()),
                0.0,
                90.0
        );
        // The marker goes at the arc's end point.
        FloatPoint[] arrowPoints = markerPoints(arrowArc1.getEndPoint().copy());
        drawPolyline(arrowPoints);
    }
    /**
     * The flipped counterpart of drawUnflipped. Each corner is anchored 4 units in negative y and
     * continues from its end point, and the path finishes with a 270-degree arrow corner.
     */
    @Override protected void drawFlipped() {
        float xMin = getRenderContext().getOrigin().getX();
        float yMin = getRenderContext().getOrigin().getY() + 1;

        FloatPoint horizontalLineBegin = new FloatPoint(xMin , yMin);
        FloatPoint horizontalLineEnd = new FloatPoint(xMin - 4, yMin);
        drawLine(horizontalLineBegin, horizontalLineEnd);

        ArcPath cornerArc1= drawSegment(new FloatRectangle(new FloatPoint(xMin - 6, yMin - 4),
                        defaultSize().getSize()),
                90.0,
                90.0
        );
        FloatPoint verticalLineBegin1 = new FloatPoint(
                cornerArc1.getEndPoint().getX(),
                cornerArc1.getEndPoint().getY());
        // Stops 2 short of the render scaleY. For a scaleY of 50 the run ends at 48, and the next
        // corner is anchored at 46.
        FloatPoint verticalLineEnd1 = new FloatPoint(
                verticalLineBegin1.getX(),
                getRenderContext().getScaleY() - 2
        );
        drawLine(verticalLineBegin1.copy(), verticalLineEnd1.copy());
        ArcPath cornerArc2= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd1.getX(), verticalLineEnd1.getY() - 2),
                        defaultSize().getSize()),
                180.0,
                90.0
        );
        FloatPoint verticalLineBegin2 = new FloatPoint(
                cornerArc2.getEndPoint().getX(),
                cornerArc2.getEndPoint().getY());
        // The horizontal run ends 4 past the auxiliary offset.
        FloatPoint horizontalLineEnd2 = new FloatPoint(
                getAuxRenderContext().getOffset().getX() + 4,
                verticalLineBegin2.getY());
        drawLine(verticalLineBegin2.copy(), horizontalLineEnd2.copy());

        ArcPath cornerArc3= drawSegment(new FloatRectangle(new FloatPoint(horizontalLineEnd2.getX() - 2, horizontalLineEnd2.getY() - 4),
                        defaultSize().getSize()),
                90.0,
                -90.0
        );
        FloatPoint verticalLineBegin3 = new FloatPoint(
                cornerArc3.getEndPoint().getX(),
                cornerArc3.getEndPoint().getY());
        // Extends 5 past the auxiliary scaleY before the arrow corner.
        FloatPoint verticalLineEnd3 = new FloatPoint(
                verticalLineBegin3.getX(),
                getAuxRenderContext().getScaleY() + 5
        );
        drawLine(verticalLineBegin3.copy(), verticalLineEnd3.copy());

        ArcPath arrowArc1= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd3.getX() - 4, verticalLineEnd3.getY() - 2),
                        defaultSize().getSize()),
                270.0,
                90.0
        );
        // As in onMode5, the marker uses the arrow arc's start point.
        FloatPoint[] arrowPoints = markerPoints(arrowArc1.getStartPoint().copy());
        drawPolyline(arrowPoints);
    }
    /**
     * Draws the first half of drawFlipped. Its horizontal run stops exactly at the auxiliary
     * offset x, and no later corner, vertical or marker is drawn.
     */
    @Override protected void onFlippedSetup() {
        float xMin = getRenderContext().getOrigin().getX();
        float yMin = getRenderContext().getOrigin().getY() + 1;

        FloatPoint horizontalLineBegin = new FloatPoint(xMin, yMin);
        FloatPoint horizontalLineEnd = new FloatPoint(xMin - 4, yMin);
        drawLine(horizontalLineBegin, horizontalLineEnd);

        ArcPath cornerArc1= drawSegment(new FloatRectangle(new FloatPoint(xMin - 6, yMin - 4),
                        defaultSize().getSize()),
                90.0,
                90.0
        );
        FloatPoint verticalLineBegin1 = new FloatPoint(
                cornerArc1.getEndPoint().getX(),
                cornerArc1.getEndPoint().getY());
        FloatPoint verticalLineEnd1 = new FloatPoint(
                verticalLineBegin1.getX(),
                getRenderContext().getScaleY() - 2
        );
        drawLine(verticalLineBegin1.copy(), verticalLineEnd1.copy());
        ArcPath cornerArc2= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd1.getX(), verticalLineEnd1.getY() - 2),
                        defaultSize().getSize()),
                180.0,
                90.0
        );
        FloatPoint verticalLineBegin2 = new FloatPoint(
                cornerArc2.getEndPoint().getX(),
                cornerArc2.getEndPoint().getY());
        FloatPoint horizontalLineEnd2 = new FloatPoint(
                getAuxRenderContext().getOffset().getX(),
                verticalLineBegin2.getY());
        drawLine(verticalLineBegin2.copy(), horizontalLineEnd2.copy());
    }
    /**
     * Finishes a flipped route from the render scaleX. The horizontal run sits at origin y - 4, so
     * an origin y of 100 puts it at 96.
     */
    @Override protected void onFlippedFinish() {
        FloatPoint verticalLineBegin = new FloatPoint(getRenderContext().getScaleX(), getRenderContext().getOrigin().getY() + 1 - 5);

        // It ends 4 past the auxiliary offset, where the -90 degree corner anchored at x - 2 and y
        // - 4 takes over.
        FloatPoint horizontalLineEnd = new FloatPoint(getAuxRenderContext().getOffset().getX() + 4, verticalLineBegin.getY());

        drawLine(verticalLineBegin.copy(), horizontalLineEnd.copy());

        ArcPath cornerArc1= drawSegment(new FloatRectangle(new FloatPoint(horizontalLineEnd.getX() - 2, horizontalLineEnd.getY() - 4),
                        defaultSize().getSize()),
                90.0,
                -90.0
        );
        FloatPoint verticalLineBegin3 = new FloatPoint(
                cornerArc1.getEndPoint().getX(),
                cornerArc1.getEndPoint().getY());
        // From here on the shape matches the tail of drawFlipped: the vertical stops 5 past the
        // auxiliary scaleY and is followed by the 270-degree arrow corner.
        FloatPoint verticalLineEnd3 = new FloatPoint(
                verticalLineBegin3.getX(),
                getAuxRenderContext().getScaleY() + 5
        );
        drawLine(verticalLineBegin3.copy(), verticalLineEnd3.copy());


        ArcPath arrowArc1= drawSegment(new FloatRectangle(new FloatPoint(verticalLineEnd3.getX() - 4, verticalLineEnd3.getY() - 2),
                        defaultSize().getSize()),
                270.0,
                90.0
        );
        FloatPoint[] arrowPoints = markerPoints(arrowArc1.getStartPoint().copy());
        drawPolyline(arrowPoints);

    }
    @Override protected void onMode8() {
        // Draws a single vertical line, 6 past the auxiliary offset, from the render scaleY to the
        // exact auxiliary scaleY, with no corner or marker.
        FloatPoint horizontalLineEnd = new FloatPoint(getAuxRenderContext().getOffset().getX() + 6, getRenderContext().getScaleY() );
        FloatPoint arrowLines = new FloatPoint(horizontalLineEnd.getX(), getAuxRenderContext().getScaleY());
        drawLine(horizontalLineEnd.copy(), arrowLines.copy());
    }


    // ------------------------------------------------------
    //  Helper Method
    // ------------------------------------------------------

    // Three points of the arrow marker placed around the given tip
    protected final FloatPoint[] markerPoints(FloatPoint p) {
        // Only reads p and returns new points. For p = (10, 20) the polyline runs (10, 18), then
        // (8, 20), then (10, 22): a chevron whose corner lies 2 units in negative x from p and
        // whose arms end 2 either side of it in y.
        return new FloatPoint[] {
                new FloatPoint(p.getX(), p.getY() - 2),
                new FloatPoint(p.getX() - 2, p.getY()),
                new FloatPoint(p.getX(), p.getY() + 2),
        };
    }

}
