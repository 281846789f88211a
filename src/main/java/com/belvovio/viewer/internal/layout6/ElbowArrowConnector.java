/*
 * Draws rounded elbow and straight connector lines between two render contexts: the render context
 * and the auxiliary render context. Each overridden hook builds one variant out of straight runs
 * and quarter-ellipse corners sized by getDefaultSize. Some variants append the pieces to a
 * PathNode, wrap it in a TextNode with a 0.25-wide pen brushed from getFont(), and attach it with
 * addNode. Others call the inherited drawLine, drawSegment and drawPolyline helpers directly.
 * Arrow heads come from createArrowHead, branch choices from isMode, isNotFlipped and a location
 * comparison, and onFlippedSetup is skipped when isVisibleCheck reports the two ends' date values
 * against the frame.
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
 * The fixed offsets used throughout (2, 4, 6, 8 units) position each straight run so that it meets
 * the quarter arc drawn next to it. They also leave a 4-unit gap before the target for the arrow
 * head.
 */
class ElbowArrowConnector extends PictureBullet {

    public ElbowArrowConnector(LayoutSource source, LayoutSource pos, boolean visibilityLimit, int lineHeightAdjustment) {
        super(source, pos, visibilityLimit, lineHeightAdjustment);
    }

    @Override
    protected void onInit() {

        // Only the else branch reads this frame, taking the starting y from its getIndex value.
        ConnectorFrame connectorFrame = this.getAuxRenderContext().getPageSize();
        // Unflipped case: a vertical run, one rounded corner, then a horizontal run to the
        // auxiliary end. For render scale (100, 10) and auxiliary scale (200, 50), the vertical
        // run goes from (92, 10) to (92, 48), the arc's rectangle is placed at (92, 46), and the
        // horizontal run goes from (94, 50) to (200, 50).
        if (isNotFlipped()) {

            FloatPoint startPoint = new FloatPoint(this.getRenderContext().getScaleX() - 8F, this.getRenderContext().getScaleY());
            // Stopping 2 units above the auxiliary scale y leaves room for the corner arc, which
            // closes that gap.
            FloatPoint bendPoint = new FloatPoint(startPoint.getX(), this.getAuxRenderContext().getScaleY() - 2F);
            drawLine(startPoint.copy(), bendPoint.copy());

            // The rectangle sits 2 units above the bend point. The -90 sweep from 180 turns the
            // vertical run into the horizontal one; this branch draws no arrow head.
            drawSegment(
                    new FloatRectangle(new FloatPoint(bendPoint.getX(), bendPoint.getY() - 2F), this.getDefaultSize().getSize()),
                    180.0, -90.0);

            // The horizontal leg starts 2 units right of the bend x, where the corner arc
            // finishes, and runs to the exact auxiliary scale x.
            FloatPoint lineStart = new FloatPoint(bendPoint.getX() + 2F, this.getAuxRenderContext().getScaleY());
            FloatPoint endPoint = new FloatPoint(this.getAuxRenderContext().getScaleX(), this.getAuxRenderContext().getScaleY());
            drawLine(lineStart.copy(), endPoint.copy());
        } else {
            // In the flipped case the vertical run sits 6 units, not 8, left of the render scale x
            // and starts at the auxiliary frame's index value.
            FloatPoint startPoint = new FloatPoint(this.getRenderContext().getScaleX() - 6F, connectorFrame.getIndex());
            // The bend lies 2 units past the auxiliary scale y in the other direction, so the
            // corner below uses a +90 sweep to turn the opposite way.
            FloatPoint bendPoint = new FloatPoint(startPoint.getX(), this.getAuxRenderContext().getScaleY() + 2F);
            drawLine(startPoint.copy(), bendPoint.copy());

            drawSegment(new FloatRectangle(new FloatPoint(bendPoint.getX(), bendPoint.getY() - 2F),
                    this.getDefaultSize().getSize()),
                    180.0, 90.0);

            FloatPoint lineStart = new FloatPoint(bendPoint.getX() + 2F, this.getAuxRenderContext().getScaleY());
            FloatPoint endPoint = new FloatPoint(this.getAuxRenderContext().getScaleX(), this.getAuxRenderContext().getScaleY());
            drawLine(lineStart.copy(), endPoint.copy());
        }

    }

    @Override
    protected void drawUnflipped() {
        // The wrapper node carries the stroke: a pen of width 0.25 whose brush comes from the
        // current font. The path node collects the segments and is added to the wrapper at the
        // end.
        TextNode elbowHorizontalShadow = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
        PathNode elbowHorizontalLine = new PathNode();

        // Start a new figure with initial points.
        FloatPoint startPoint = this.getRenderContext().getOrigin().copy();

        // When the render location x is at or right of the auxiliary one, the first run stops 4
        // units before the auxiliary origin x. Otherwise it stops only 2 units left of the render
        // origin, giving a short stub. For example, render location 300 against auxiliary location
        // 120 with auxiliary origin x 120 gives an end x of 116.
        FloatPoint endPoint = (this.getRenderContext().getLocation().getX() >= this.getAuxRenderContext().getLocation().getX() ?
                new FloatPoint(this.getAuxRenderContext().getOrigin().getX() - 4F, this.getRenderContext().getOrigin().getY()) :
                new FloatPoint(this.getRenderContext().getOrigin().getX() - 2F, this.getRenderContext().getOrigin().getY())).copy();

        elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

        // The first corner's rectangle starts 4 units left of where the run ended, at the render
        // origin's y. Its 270/-90 sweep bends the path from horizontal into the vertical run.
        ArcPath firstQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX() - 4F, this.getRenderContext().getOrigin().getY()), this.getDefaultSize().getSize()), 270.0, -90.0);
        elbowHorizontalLine.addOutline(firstQuarterEllipse);


        // The vertical run begins exactly where the arc ends. It stops 4 units short of the
        // auxiliary scale y so that the second corner can finish the turn.
        startPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), firstQuarterEllipse.getEndPoint().getY());
        endPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), this.getAuxRenderContext().getScaleY() - 4F);
        elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());


        // The second corner's rectangle is anchored at the vertical run's end point. The 180/-90
        // sweep turns the path back to horizontal toward the auxiliary end.
        ArcPath secondQuarterEllipse = new ArcPath(new FloatRectangle(endPoint.copy(), this.getDefaultSize().getSize()), 180.0, -90.0);
        elbowHorizontalLine.addOutline(secondQuarterEllipse);

        // The last run ends 4 units before the auxiliary scale x. createArrowHead adds 2 units
        // beyond the tip, so for an auxiliary scale x of 200 the shaft ends at 196 and the head
        // reaches 198.
        endPoint = new FloatPoint(this.getAuxRenderContext().getScaleX() - 4F, secondQuarterEllipse.getEndPoint().getY());
        elbowHorizontalLine.addLine(secondQuarterEllipse.getEndPoint().copy(), endPoint.copy());

        // The arrow head is drawn as its own polyline, outside the path node built here.
        this.drawPolyline(createArrowHead(endPoint.copy()));

        // The path is handed to its wrapper only after every segment and arc has been appended,
        // and the wrapper is then added as one node.
        elbowHorizontalShadow.addChild(elbowHorizontalLine);
        this.addNode(elbowHorizontalShadow);
    }

    @Override
    protected void drawFlipped() {
        // When the render scale x is at or left of the auxiliary one, the flipped case draws an
        // elbow path. Otherwise it falls back to a plain horizontal line.
        if (isMode()) {
            TextNode elbowHorizontalShadow = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
            PathNode elbowHorizontalLine = new PathNode();

            // The 1-unit downward shift of the start y is the same one drawHorizontalLine and
            // onFlippedSetup apply to their y values.
            FloatPoint startPoint = new FloatPoint(this.getRenderContext().getOrigin().getX(), this.getRenderContext().getOrigin().getY() + 1F);
            FloatPoint endPoint = new FloatPoint(this.getRenderContext().getOrigin().getX() - 2F, startPoint.getY());
            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            ArcPath firstQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX() - 4F, startPoint.getY()), this.getDefaultSize().getSize()), 270.0, -90.0);
            elbowHorizontalLine.addOutline(firstQuarterEllipse);

            // If the two location x values compare equal under FloatComparison, the vertical run
            // goes all the way to the auxiliary scale y and the path ends there. Otherwise it
            // stops 4 units short for the second corner. The chosen point is copied into endPoint.
            FloatPoint arcEnd = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), firstQuarterEllipse.getEndPoint().getY());
            (!FloatComparison.areEqual(this.getRenderContext().getLocation().getX(), this.getAuxRenderContext().getLocation().getX())
                    ? new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), this.getAuxRenderContext().getScaleY() - 4F)
                    : new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), this.getAuxRenderContext().getScaleY())).copyTo(endPoint);
            elbowHorizontalLine.addLine(arcEnd.copy(), endPoint.copy());

            // The second corner and final run exist only when the x locations differ. That final
            // run ends at the auxiliary scale x itself, and this variant adds no arrow head.
            if (!FloatComparison.areEqual(this.getRenderContext().getLocation().getX(), this.getAuxRenderContext().getLocation().getX())) {
                ArcPath secondQuarterEllipse = new ArcPath(new FloatRectangle(endPoint.copy(), this.getDefaultSize().getSize()), 180.0, -90.0);
                elbowHorizontalLine.addOutline(secondQuarterEllipse);
                FloatPoint lineEnd = new FloatPoint(this.getAuxRenderContext().getScaleX(), secondQuarterEllipse.getEndPoint().getY());
                elbowHorizontalLine.addLine(secondQuarterEllipse.getEndPoint().copy(), lineEnd.copy());
            }

            elbowHorizontalShadow.addChild(elbowHorizontalLine);
            this.addNode(elbowHorizontalShadow);
        } else {
            // Fallback for a render scale x right of the auxiliary one: a single straight line
            // without an arrow head.
            drawHorizontalLine();
        }
    }

    @Override
    protected void onFlippedStart() {
        // When isMode holds, the flipped start is a straight arrow rather than an elbow.
        if (isMode()) {
            drawHorizontalArrow();
        } else {
            TextNode elbowHorizontalShadow = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
            PathNode elbowHorizontalLine = new PathNode();

            FloatPoint startPoint = new FloatPoint(this.getRenderContext().getOrigin().getX(), this.getRenderContext().getOrigin().getY() + 1F);
            FloatPoint endPoint = new FloatPoint(this.getAuxRenderContext().getOrigin().getX() - 4F, startPoint.getY());
            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            // This arc's rectangle is 2 units left of the run's end. Its angles are set afterwards
            // through setters: start -90, sweep -90.
            ArcPath firstQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX() - 2F, endPoint.getY()), this.getDefaultSize().getSize()));
            firstQuarterEllipse.setStartAngle(-90.0);
            firstQuarterEllipse.setSweepAngle(-90.0);
            elbowHorizontalLine.addOutline(firstQuarterEllipse);

            startPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), firstQuarterEllipse.getEndPoint().getY());
            endPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), this.getAuxRenderContext().getScaleY());
            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            // The second corner's rectangle is raised 2 units above the vertical run's end and
            // swept from -180 by -90, turning the path back to horizontal.
            ArcPath secondQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX(), endPoint.getY() - 2F), this.getDefaultSize().getSize()), -180.0, -90.0);
            elbowHorizontalLine.addOutline(secondQuarterEllipse);

            endPoint = new FloatPoint(this.getAuxRenderContext().getScaleX() - 4F, secondQuarterEllipse.getEndPoint().getY());
            elbowHorizontalLine.addLine(secondQuarterEllipse.getEndPoint().copy(), endPoint.copy());

            this.drawPolyline(createArrowHead(endPoint.copy()));

            elbowHorizontalShadow.addChild(elbowHorizontalLine);
            this.addNode(elbowHorizontalShadow);
        }
    }

    /**
     * Draws a straight line at the render origin y plus 1, from the render origin x to the
     * auxiliary origin x, with no arrow head.
     */
    private void drawHorizontalLine() {
        FloatPoint startPoint = new FloatPoint(this.getRenderContext().getOrigin().getX(), this.getRenderContext().getOrigin().getY() + 1F);
        FloatPoint endPoint = new FloatPoint(this.getAuxRenderContext().getOrigin().getX(), startPoint.getY());
        drawLine(startPoint.copy(), endPoint.copy());
    }

    @Override
    protected void onMode4() {
        // Unflipped: the same opening run and first corner as drawUnflipped, but the path stops
        // after the vertical run. There is no second corner and no arrow head.
        if (isNotFlipped()) {
            TextNode elbowHorizontalShadow = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
            PathNode elbowHorizontalLine = new PathNode();

            // Start a new figure with initial points.
            FloatPoint startPoint = this.getRenderContext().getOrigin().copy();

            // This end-point choice matches drawUnflipped: 4 units before the auxiliary origin x
            // when the render location x is greater or equal, else a 2-unit stub.
            FloatPoint endPoint = (this.getRenderContext().getLocation().getX() >= this.getAuxRenderContext().getLocation().getX() ?
                    new FloatPoint(this.getAuxRenderContext().getOrigin().getX() - 4F, this.getRenderContext().getOrigin().getY()) :
                    new FloatPoint(this.getRenderContext().getOrigin().getX() - 2F, this.getRenderContext().getOrigin().getY())).copy();

            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            ArcPath firstQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX() - 4F, this.getRenderContext().getOrigin().getY()), this.getDefaultSize().getSize()), 270.0, -90.0);
            elbowHorizontalLine.addOutline(firstQuarterEllipse);

            startPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), firstQuarterEllipse.getEndPoint().getY());
            // The vertical run ends exactly at the auxiliary scale y, since no second arc follows.
            endPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), this.getAuxRenderContext().getScaleY());
            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            elbowHorizontalShadow.addChild(elbowHorizontalLine);
            this.addNode(elbowHorizontalShadow);
        } else {
            // The flipped branch takes its frame from the render context, not the auxiliary one,
            // and uses the frame's boundary as the vertical run's end.
            ConnectorFrame connectorFrame = this.getRenderContext().getPageSize();

            TextNode elbowHorizontalShadow = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
            PathNode elbowHorizontalLine = new PathNode();

            FloatPoint startPoint = this.getRenderContext().getOrigin().copy();

            FloatPoint endPoint = new FloatPoint(this.getRenderContext().getOrigin().getX() - 6F, this.getRenderContext().getOrigin().getY());

            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            // The first run stops 6 units left of the origin. The arc rectangle sits a further 2
            // left and 4 up, with a 90/90 sweep, turning the path upward.
            ArcPath firstQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX() - 2F, endPoint.getY() - 4F), this.getDefaultSize().getSize()), 90.0, 90.0);
            elbowHorizontalLine.addOutline(firstQuarterEllipse);

            // The arc's end point is written into startPoint so that the vertical run starts where
            // the corner ends.
            firstQuarterEllipse.getEndPoint().copyTo(startPoint);
            // The vertical run reaches the render frame's boundary value rather than a position
            // taken from the auxiliary context.
            endPoint = new FloatPoint(startPoint.getX(), connectorFrame.getBoundary());
            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            elbowHorizontalShadow.addChild(elbowHorizontalLine);
            this.addNode(elbowHorizontalShadow);
        }
    }

    @Override
    protected void onMode5() {
        // Draws a vertical run, then a rounded corner, then a horizontal arrow, all placed from
        // the auxiliary context and its frame.
        ConnectorFrame connectorFrame = this.getAuxRenderContext().getPageSize();

        TextNode elbowVerticalShadow = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
        PathNode elbowVerticalLine = new PathNode();

        // The run starts 8 units left of the auxiliary origin x, at the frame index plus 1. With
        // auxiliary origin x 200 and index 30, it starts at (192, 31).
        FloatPoint endPoint = new FloatPoint(this.getAuxRenderContext().getOrigin().getX() - 8F, connectorFrame.getIndex() + 1);

        // Continuing 8 units past the auxiliary scale y gives the 180/90 corner below room to
        // bend.
        FloatPoint nextStartPoint = new FloatPoint(endPoint.getX(), this.getAuxRenderContext().getScaleY() + 8F);

        elbowVerticalLine.addLine(endPoint.copy(), nextStartPoint.copy());

        // The corner's rectangle is raised 4 units from the run's end, matching the vertical
        // offset used in the other upward-sweeping arcs.
        ArcPath firstQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(nextStartPoint.getX(), nextStartPoint.getY() - 4F), this.getDefaultSize().getSize()), 180.0, 90.0);
        elbowVerticalLine.addOutline(firstQuarterEllipse);

        // The horizontal arrow runs from the arc end to 4 units before the auxiliary scale x,
        // leaving space for the head.
        endPoint = new FloatPoint(this.getAuxRenderContext().getScaleX() - 4F, firstQuarterEllipse.getEndPoint().getY());
        elbowVerticalLine.addLine(firstQuarterEllipse.getEndPoint().copy(), endPoint.copy());

        this.drawPolyline(createArrowHead(endPoint.copy()));

        elbowVerticalShadow.addChild(elbowVerticalLine);
        this.addNode(elbowVerticalShadow);
    }

    @Override
    protected void onFlippedSetup() {
        // Nothing is drawn when isVisibleCheck reports that the end values fall outside the frame.
        if (this.isVisibleCheck()) {
            return;
        }

        // The line's y comes from the auxiliary origin in every case except flipped with a render
        // scale x right of the auxiliary one. In that case the render origin is used. Either way
        // the y is shifted down by 1.
        float y = isNotFlipped() ? this.getAuxRenderContext().getOrigin().getY() + 1F : this.getRenderContext().getOrigin().getY() + 1F;
        if (!isNotFlipped() && isMode()) {
            y = this.getAuxRenderContext().getOrigin().getY() + 1F;
        }
        FloatPoint startPoint = new FloatPoint(this.getRenderContext().getOrigin().getX(), y);
        FloatPoint endPoint = new FloatPoint(this.getAuxRenderContext().getOrigin().getX(), y);
        drawLine(startPoint, endPoint);
    }

    /**
     * Draws a straight arrow at the auxiliary origin y plus 1, running from the render origin x to
     * 4 units before the auxiliary origin x, then the head.
     */
    private void drawHorizontalArrow() {
        float y = this.getAuxRenderContext().getOrigin().getY() + 1F;

        FloatPoint startPoint = new FloatPoint(this.getRenderContext().getOrigin().getX(), y);
        // With auxiliary origin x 150, the shaft stops at 146 and the head's point is at 148.
        FloatPoint endPoint = new FloatPoint(this.getAuxRenderContext().getOrigin().getX() - 4F, y);
        drawLine(startPoint.copy(), endPoint.copy());
        drawPolyline(createArrowHead(endPoint.copy()));
    }

    @Override
    protected void onMode6() {
        // Draws a horizontal run at the render scale y, then a corner, then a run up to the
        // auxiliary end, with no arrow head.
        FloatPoint startPoint = new FloatPoint(this.getRenderContext().getScaleX(), this.getRenderContext().getScaleY());
        FloatPoint endPoint = new FloatPoint(this.getAuxRenderContext().getScaleX() - 6F, this.getRenderContext().getScaleY());
        drawLine(startPoint.copy(), endPoint.copy());

        // drawSegment returns the arc it drew. Its end point is copied into startPoint, so the
        // final run continues from where the corner finishes.
        drawSegment(new FloatRectangle(new FloatPoint(endPoint.getX() - 2F, endPoint.getY() - 4F), this.getDefaultSize().getSize()), 90.0, 90.0).getEndPoint().copyTo(startPoint);

        // The final run ends 8 units left of the auxiliary scale x, the same x that onMode8 and
        // onMode7 use for their vertical runs.
        endPoint = new FloatPoint(this.getAuxRenderContext().getScaleX() - 8F, this.getAuxRenderContext().getScaleY());
        drawLine(startPoint.copy(), endPoint.copy());
    }

    @Override
    protected void onMode7() {
        // The vertical run sits 8 units left of the render scale x when isMode holds, otherwise 8
        // units left of the auxiliary scale x. In both cases it starts at the render scale y.
        FloatPoint startPoint = (isMode() ?
                new FloatPoint(this.getRenderContext().getScaleX() - 8F, this.getRenderContext().getScaleY()) :
                new FloatPoint(this.getAuxRenderContext().getScaleX() - 8F, this.getRenderContext().getScaleY())).copy();
        FloatPoint endPoint = new FloatPoint(startPoint.getX(), this.getAuxRenderContext().getOrigin().getY() - 2f);
        drawLine(startPoint.copy(), endPoint.copy());

        ArcPath elbowEllipse = drawSegment(new FloatRectangle(new FloatPoint(endPoint.getX(), endPoint.getY() - 2F), this.getDefaultSize().getSize()), 180.0, -90.0);
        // The horizontal leg begins at the arc's end x, but at the auxiliary origin y rather than
        // the arc's end y.
        startPoint = new FloatPoint(elbowEllipse.getEndPoint().getX(), this.getAuxRenderContext().getOrigin().getY());


        // The shaft stops 4 units before the auxiliary origin x, and the arrow head is then drawn
        // at that point.
        endPoint = new FloatPoint(this.getAuxRenderContext().getOrigin().getX() - 4F, startPoint.getY());
        drawLine(startPoint.copy(), endPoint.copy());


        drawPolyline(createArrowHead(endPoint.copy()));
    }

    /**
     * Upward mirror of drawUnflipped: both corners use positive 90-degree sweeps, and their
     * rectangles are raised 4 units so the path bends upward.
     */
    @Override
    protected void drawUnflippedUpward() {
        TextNode elbowHorizontalShadow = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
        PathNode elbowHorizontalLine = new PathNode();

        FloatPoint startPoint = this.getRenderContext().getOrigin().copy();

        FloatPoint endPoint = (this.getRenderContext().getLocation().getX() >= this.getAuxRenderContext().getLocation().getX() ?
                new FloatPoint(this.getAuxRenderContext().getOrigin().getX() - 4F, this.getRenderContext().getOrigin().getY()) :
                new FloatPoint(this.getRenderContext().getOrigin().getX() - 2F, this.getRenderContext().getOrigin().getY())).copy();

        elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

        // The first corner's rectangle sits 4 units left of and 4 units above the run's end. Its
        // 90/90 sweep turns the path from horizontal to the upward vertical run.
        ArcPath firstQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX() - 4F, this.getRenderContext().getOrigin().getY() - 4F), this.getDefaultSize().getSize()), 90.0, 90.0);
        elbowHorizontalLine.addOutline(firstQuarterEllipse);

        startPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), firstQuarterEllipse.getEndPoint().getY());
        // The vertical run stops 4 units past the auxiliary scale y, in the opposite direction
        // from drawUnflipped's -4.
        endPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), this.getAuxRenderContext().getScaleY() + 4F);
        elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

        // The second corner's 180/90 sweep brings the path back to horizontal before the arrow
        // run.
        ArcPath secondQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX(), endPoint.getY() - 4F), this.getDefaultSize().getSize()), 180.0, 90.0);
        elbowHorizontalLine.addOutline(secondQuarterEllipse);

        endPoint = new FloatPoint(this.getAuxRenderContext().getScaleX() - 4F, secondQuarterEllipse.getEndPoint().getY());
        elbowHorizontalLine.addLine(secondQuarterEllipse.getEndPoint().copy(), endPoint.copy());

        this.drawPolyline(createArrowHead(endPoint.copy()));

        elbowHorizontalShadow.addChild(elbowHorizontalLine);
        this.addNode(elbowHorizontalShadow);
    }

    @Override
    protected void drawFlippedUpward() {
        // Upward counterpart of drawFlipped: the elbow path applies only when isMode holds,
        // otherwise a plain horizontal line is drawn.
        if (isMode()) {
            TextNode elbowHorizontalShadow = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
            PathNode elbowHorizontalLine = new PathNode();

            FloatPoint startPoint = this.getRenderContext().getOrigin().copy();
            FloatPoint endPoint = new FloatPoint(this.getRenderContext().getOrigin().getX() - 2F, this.getRenderContext().getOrigin().getY());
            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            ArcPath firstQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX() - 4F, this.getRenderContext().getOrigin().getY() - 4F), this.getDefaultSize().getSize()), 90.0, 90.0);
            elbowHorizontalLine.addOutline(firstQuarterEllipse);

            // As in drawFlipped, equal x locations end the vertical run at the auxiliary scale y.
            // Otherwise it stops 4 units beyond it for the second corner.
            FloatPoint arcEnd = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), firstQuarterEllipse.getEndPoint().getY());
            (!FloatComparison.areEqual(this.getRenderContext().getLocation().getX(), this.getAuxRenderContext().getLocation().getX())
                    ? new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), this.getAuxRenderContext().getScaleY() + 4F)
                    : new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), this.getAuxRenderContext().getScaleY())).copyTo(endPoint);
            elbowHorizontalLine.addLine(arcEnd.copy(), endPoint.copy());

            // The closing corner and final run to the exact auxiliary scale x are drawn only for
            // differing x locations. No arrow head follows.
            if (!FloatComparison.areEqual(this.getRenderContext().getLocation().getX(), this.getAuxRenderContext().getLocation().getX())) {
                ArcPath secondQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX(), endPoint.getY() - 4F), this.getDefaultSize().getSize()), 180.0, 90.0);
                elbowHorizontalLine.addOutline(secondQuarterEllipse);
                FloatPoint lineEnd = new FloatPoint(this.getAuxRenderContext().getScaleX(), secondQuarterEllipse.getEndPoint().getY());
                elbowHorizontalLine.addLine(secondQuarterEllipse.getEndPoint().copy(), lineEnd.copy());
            }

            elbowHorizontalShadow.addChild(elbowHorizontalLine);
            this.addNode(elbowHorizontalShadow);
        } else {
            drawHorizontalLine();
        }
    }

    @Override
    protected void onFlippedStartUpward() {
        // Upward counterpart of onFlippedStart: a straight arrow when isMode holds, otherwise a
        // two-corner elbow ending in an arrow head.
        if (isMode()) {
            drawHorizontalArrow();
        } else {
            TextNode elbowHorizontalShadow = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
            PathNode elbowHorizontalLine = new PathNode();

            FloatPoint startPoint = new FloatPoint(this.getRenderContext().getOrigin().getX(), this.getRenderContext().getOrigin().getY() + 1F);
            FloatPoint endPoint = new FloatPoint(this.getAuxRenderContext().getOrigin().getX() - 4F, startPoint.getY());
            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            // The rectangle's y is the render origin y minus 2, minus a further 1 that offsets the
            // 1-unit downward shift of the start point.
            ArcPath firstQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX() - 2F, this.getRenderContext().getOrigin().getY() - 2F - 1F), this.getDefaultSize().getSize()), 90.0, 90.0);
            elbowHorizontalLine.addOutline(firstQuarterEllipse);

            startPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), firstQuarterEllipse.getEndPoint().getY());
            // The vertical run ends 5 units past the auxiliary scale y: the usual 4 for the corner
            // plus 1 for the same start shift.
            endPoint = new FloatPoint(firstQuarterEllipse.getEndPoint().getX(), this.getAuxRenderContext().getScaleY() + 4F + 1F);
            elbowHorizontalLine.addLine(startPoint.copy(), endPoint.copy());

            ArcPath secondQuarterEllipse = new ArcPath(new FloatRectangle(new FloatPoint(endPoint.getX(), endPoint.getY() - 4F), this.getDefaultSize().getSize()), 180.0, 90.0);
            elbowHorizontalLine.addOutline(secondQuarterEllipse);

            // The shaft stops 4 units before the auxiliary scale x, and createArrowHead places the
            // head there.
            endPoint = new FloatPoint(this.getAuxRenderContext().getScaleX() - 4F, secondQuarterEllipse.getEndPoint().getY());
            elbowHorizontalLine.addLine(secondQuarterEllipse.getEndPoint().copy(), endPoint.copy());

            this.drawPolyline(createArrowHead(endPoint.copy()));

            elbowHorizontalShadow.addChild(elbowHorizontalLine);
            this.addNode(elbowHorizontalShadow);
        }
    }

    @Override
    protected void onMode8() {
        FloatPoint startPoint = new FloatPoint(this.getAuxRenderContext().getScaleX() - 8F, this.getRenderContext().getScaleY());
        FloatPoint endPoint = new FloatPoint(startPoint.getX(), getAuxRenderContext().getScaleY());
        drawLine(startPoint.copy(), endPoint.copy());
    }

    // Compares the values of both ends against the frame's start and end values.
    private boolean isVisibleCheck() {
        // The frame comes from the render context. Its start and end values are compared with each
        // context's DateValue attribute, which falls back to a default when the attribute is
        // absent.
        ConnectorFrame connectorFrame = this.getRenderContext().getPageSize();
        // Set when greaterThan(frame start, render value) holds and the auxiliary value is
        // lessThan the render value.
        int renderStartCheck = DateValue.greaterThan(connectorFrame.getStartValue(),
                this.getRenderContext().getAttributes().getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue()))
                && DateValue.lessThan(this.getAuxRenderContext().getAttributes()
                .getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue()),
                this.getRenderContext().getAttributes().getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue())) ? 1 : 0;
        // Set when lessThan(frame end, auxiliary value) holds and the render value is lessOrEqual
        // to the auxiliary value.
        int auxEndCheck = DateValue.lessThan(connectorFrame.getEndValue(),
                this.getAuxRenderContext().getAttributes().getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue()))
                && DateValue.lessOrEqual(this.getRenderContext().getAttributes()
                .getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue()),
                this.getAuxRenderContext().getAttributes().getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue())) ? 1 : 0;
        // Set when greaterThan(frame start, auxiliary value) holds and the auxiliary value is
        // lessOrEqual to the render value.
        int auxStartCheck = DateValue.greaterThan(connectorFrame.getStartValue(),
                this.getAuxRenderContext().getAttributes().getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue()))
                && DateValue.lessOrEqual(this.getAuxRenderContext().getAttributes()
                .getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue()),
                this.getRenderContext().getAttributes().getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue())) ? 1 : 0;
        // Set when lessThan(frame end, render value) holds and the render value is greaterOrEqual
        // to the auxiliary value.
        int renderEndCheck = DateValue.lessThan(connectorFrame.getEndValue(),
                this.getRenderContext().getAttributes().getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue()))
                && DateValue.greaterOrEqual(this.getRenderContext().getAttributes()
                .getOrDefault(DateValue.class, ConnectorDefaults.DEFAULT_VALUE.getValue()),
                this.getAuxRenderContext().getAttributes().getOrDefault(DateValue.class, ConnectorDefaults.ALTERNATE_VALUE.getValue())) ? 1 : 0;
        // Any single check is enough to report true, which makes onFlippedSetup return without
        // drawing.
        return renderStartCheck != 0 || auxEndCheck != 0 || auxStartCheck != 0 || renderEndCheck != 0;
    }

    // Builds the arrow head points around the given tip.
    private FloatPoint[] createArrowHead(FloatPoint tip) {
        float size = 4.0F;
        float x = tip.getX();
        float y = tip.getY();
        // The points are top, right, bottom, then the tip again. For tip (10, 20) they are (10,
        // 18), (12, 20), (10, 22), (10, 20), so the head points toward increasing x and extends 2
        // units past the tip.
        return new FloatPoint[]{new FloatPoint(x, y - 2.0F), new FloatPoint(x + 2.0F, y),
                new FloatPoint(x, y + 2.0F),
                new FloatPoint(x, y)};
    }

    /**
     * True when the render scale x is at or left of the auxiliary scale x. Equal values count as
     * true.
     */
    private boolean isMode() {
        return this.getRenderContext().getScaleX() <= this.getAuxRenderContext().getScaleX();
    }
}
