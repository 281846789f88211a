/*
 * Builds connector drawings between a primary layout source and an auxiliary one. The main shape
 * is a horizontal run from the primary shape, a quarter arc, then a vertical drop toward the
 * auxiliary shape, optionally capped by an arrow head. The AbstractDrawer hooks overridden here
 * pick the variant: drawUnflipped and onMode7 call drawConnector, drawFlipped and onMode6 call
 * drawFlippedConnector, and the other mode hooks draw single straight lines. Composite paths are
 * put in a PathNode wrapped in a TextNode stroked with a 0.25 pen and passed to addNode, while
 * straight lines and arrows go through drawLine and drawPolyline. Where a connector starts depends
 * on the FlagPair read from the primary shape under the TYPE_26_OBJ tag.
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
 * Draws connector lines, arcs and arrows between two layout sources.
 */
class BorderPainter extends AbstractDrawer {
    /**
     * Hands both sources, the flip state and the position to the base drawer; the hooks read them
     * back through getRenderContext, getAuxRenderContext and isNotFlipped.
     */
    public BorderPainter(LayoutSource renderContext, LayoutSource auxRenderContext, boolean flipped, int position) {
        super(renderContext, auxRenderContext, flipped, position);
    }

    /**
     * With ind true the vertical drop stops 4 units above the auxiliary scaleY and gets an arrow;
     * with ind false it runs all the way to scaleY and has no arrow.
     */
    private void drawConnector(boolean ind) {
        TextNode top = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
        PathNode node = new PathNode();
        // The horizontal run sits one unit below the y of the primary offset.
        float y0 = this.getRenderContext().getOffset().getY() + 1.0F;
        // When the flag is set the run starts 3 units right of the primary origin; otherwise it
        // starts at the offset x.
        float x0 = ((FlagPair) this.getRenderContext().getShape().getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getTag())).isSet() ? this.getRenderContext().getOrigin().getX() + 3.0F : this.getRenderContext().getOffset().getX();
        FloatPoint p0 = (new FloatPoint(x0, y0)).copy();
        FloatPoint p1 = new FloatPoint(this.getAuxRenderContext().getOrigin().getX(), y0);
        node.addLine(p0, p1);
        // The arc's box is anchored where the horizontal run ends and takes the default size; a
        // sweep of 90 degrees from 270 turns the path from horizontal to vertical.
        ArcPath arcPath = new ArcPath(new FloatRectangle(new FloatPoint(this.getAuxRenderContext().getOrigin().getX(), y0), this.getDefaultSize().getSize()), 270.0D, 90.0D);
        node.addOutline(arcPath);
        // The drop starts exactly at the arc's end point, so the line, the arc and the drop form
        // one continuous path.
        FloatPoint p2 = new FloatPoint(arcPath.getEndPoint().getX(), arcPath.getEndPoint().getY());
        // Example: with an auxiliary scaleY of 100 and ind true, the drop ends at 96, and
        // buildArrow puts the arrow tip at 98.
        FloatPoint p3 = new FloatPoint(arcPath.getEndPoint().getX(), ind ? this.getAuxRenderContext().getScaleY() - 4.0F : this.getAuxRenderContext().getScaleY());
        node.addLine(p2.copy(), p3.copy());
        if (ind) {
            // The arrow is drawn on its own through drawPolyline, so it is not part of the stroked
            // path node.
            this.drawPolyline(this.buildArrow(arcPath.getEndPoint().getX(), p3.copy(), false));
        }

        // The path is added to its pen node only after all its segments are in place, and that pen
        // node is what goes to the drawer.
        top.addChild(node);
        this.addNode(top);
    }

    /**
     * Draw connector between context shapes.
     */
    @Override
    protected void drawUnflipped() {
        this.drawConnector(true);
    }

    /**
     * Draws a horizontal line at the offset of the render context.
     */
    @Override
    protected void onUnflippedStart() {
        // This draws the same horizontal run as drawConnector, but it ends at the pen x of the
        // primary page frame rather than at the auxiliary origin.
        ConnectorFrame context = this.getRenderContext().getPageSize();
        float size = this.getRenderContext().getOffset().getY() + 1.0F;
        // This uses the same start rule as drawConnector: 3 units right of the origin when the
        // flag is set, otherwise the offset x.
        float x = ((FlagPair) this.getRenderContext().getShape().getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getTag())).isSet() ? this.getRenderContext().getOrigin().getX() + 3.0F : this.getRenderContext().getOffset().getX();
        FloatPoint p0 = (new FloatPoint(x, size)).copy();
        FloatPoint p1 = new FloatPoint(context.getPen().getX(), size);
        this.drawLine(p0, p1);
    }

    /**
     * Draws the body.
     */
    @Override
    protected void onFlippedStart() {
        // Both onFlippedStart and onFlippedFinish hand off to the base drawBody.
        this.drawBody();
    }

    /**
     * Draws the connector without an arrow.
     */
    @Override
    protected void onMode7() {
        this.drawConnector(false);
    }

    /**
     * Draws a vertical line ending in an arrow.
     */
    @Override
    protected void onMode5() {
        // The frame comes from the auxiliary source, and its index gives the start y of the
        // vertical line.
        ConnectorFrame context = this.getAuxRenderContext().getPageSize();
        float x = this.getRenderContext().getScaleX() + 8.0F;
        // h is the bottom of the auxiliary shape: scaleY plus the clip height.
        float h = this.getAuxRenderContext().getScaleY() + this.getAuxRenderContext().getClip().getHeight();
        FloatPoint first = new FloatPoint(x, context.getIndex());
        FloatPoint second = new FloatPoint(x, h + 4.0F);
        this.drawLine(first.copy(), second.copy());
        // The arrow points upward. Example: scaleY 50 and clip height 20 give h = 70, so the line
        // ends at 74, the tip is at 72 and the wings are at x±2 on 74.
        this.drawPolyline(this.buildArrow(x, new FloatPoint(second.getX(), h + 4.0F), true));
    }

    /**
     * Draws the flipped connector without an arrow.
     */
    @Override
    protected void onMode6() {
        this.drawFlippedConnector(false);
    }

    /**
     * Draws the axis line only when neither date check of the two sources matches.
     */
    @Override
    protected void drawAxisLine()
    {
        ConnectorFrame context = this.getRenderContext().getPageSize();
        // The base axis line is drawn only when both checks fail: the primary frame insets against
        // the auxiliary date, and the primary frame margins against the primary date.
        if (!DateValue.matchesInsets(context.getInsets(), this.getAuxRenderContext().getShape().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getTag())) && !DateValue.matchesMargins(context.getMargins(), this.getRenderContext().getShape().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getTag()))) {
            super.drawAxisLine();
        }
    }

    /**
     * Draws a vertical line ending in an arrow.
     */
    @Override
    protected void onMode4() {
        // The line runs from the primary bounds height down to 4 units above the auxiliary bounds
        // height; the downward arrow's tip is at the auxiliary scaleY minus 2.
        float x = this.getRenderContext().getScaleX() + 4.0F;
        FloatPoint first = new FloatPoint(x, this.getRenderContext().getBounds().getHeight());
        FloatPoint second = new FloatPoint(x, this.getAuxRenderContext().getBounds().getHeight() - 4.0F);
        this.drawLine(first.copy(), second.copy());
        this.drawPolyline(this.buildArrow(x, second.copy(), false));
    }

    /**
     * This mirrors drawConnector. The arc sweeps from 0 to 90 degrees, its box is 4 units right of
     * the auxiliary origin and 2.5 units above the primary offset y, and the vertical part leaves
     * from the arc start.
     */
    private void drawFlippedConnector(boolean ind) {

        TextNode node = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
        PathNode textNode = new PathNode();
        float y0 = this.getRenderContext().getOffset().getY() - 4.0F + 1.5F;
        ArcPath arcPath = new ArcPath(new FloatRectangle(new FloatPoint(this.getAuxRenderContext().getOrigin().getX() + 4.0F, y0), this.getDefaultSize().getSize()), 0.0D, 90.0D);
        // When the flag is set, the run starts at the primary origin x plus the clip height
        // instead of 3 units to its right.
        float x0 = ((FlagPair) this.getRenderContext().getShape().getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getTag())).isSet() ? this.getRenderContext().getOrigin().getX() + this.getRenderContext().getClip().getHeight() : this.getRenderContext().getOffset().getX();
        FloatPoint p0 = (new FloatPoint(x0, arcPath.getEndPoint().getY())).copy();
        FloatPoint p1 = new FloatPoint(arcPath.getStartPoint().getX(), arcPath.getStartPoint().getY());
        // With ind true the drop reaches 4 units below the auxiliary bottom, which is scaleY plus
        // the clip height; with ind false it stops at the auxiliary scaleY.
        FloatPoint p2 = new FloatPoint(arcPath.getStartPoint().getX(), ind ? this.getAuxRenderContext().getScaleY() + this.getAuxRenderContext().getClip().getHeight() + 4.0F : this.getAuxRenderContext().getScaleY());
        textNode.addLine(p1.copy(), p2.copy());
        textNode.addOutline(arcPath);
        textNode.addLine(p0.copy(), arcPath.getEndPoint().copy());
        if (ind) {
            // The arrow points upward, matching the drop that ends below the auxiliary shape.
            this.drawPolyline(this.buildArrow(arcPath.getStartPoint().getX(), p2.copy(), true));
        }

        node.addChild(textNode);
        this.addNode(node);
    }

    /**
     * Draw connector between flipped shapes.
     */
    @Override
    protected void drawFlipped() {
        this.drawFlippedConnector(true);
    }

    @Override
    protected void onFlippedSetup() {
        // The flipped setup reuses the unflipped horizontal start line.
        this.onUnflippedStart();
    }

    @Override
    protected void onFlippedFinish() {
        this.drawBody();
    }

    @Override
    protected void onMode8() {
        // The x position is the auxiliary scaleX plus 4 when not flipped and plus 8 when flipped;
        // the line runs from the primary scaleY to the auxiliary scaleY.
        FloatPoint p0 = new FloatPoint(this.isNotFlipped() ? this.getAuxRenderContext().getScaleX() + 4.0F : this.getAuxRenderContext().getScaleX() + 8.0F, this.getRenderContext().getScaleY());
        FloatPoint p1 = new FloatPoint(p0.getX(), this.getAuxRenderContext().getScaleY());
        this.drawLine(p0.copy(), p1.copy());
    }

    /**
     * Builds the four points of an arrow head at the given x position.
     */
    private FloatPoint[] buildArrow(float x, FloatPoint mid, boolean origUp) {

        // The two middle points are identical, so the polyline draws two strokes from the wings at
        // x±2 on mid's y that meet at the tip. mid supplies only the wing y; the tip y comes from
        // the auxiliary source, 2 past its bottom when origUp is true and 2 above its scaleY
        // otherwise.
        if (origUp) {
            float y = this.getAuxRenderContext().getScaleY() + this.getAuxRenderContext().getClip().getHeight();
            return new FloatPoint[]{new FloatPoint(x - 2.0F, mid.getY()), new FloatPoint(x, y + 2.0F), new FloatPoint(x, y + 2.0F), new FloatPoint(x + 2.0F, mid.getY())};
        } else {
            float y = this.getAuxRenderContext().getScaleY();
            return new FloatPoint[]{new FloatPoint(x - 2.0F, mid.getY()), new FloatPoint(x, y - 2.0F), new FloatPoint(x, y - 2.0F), new FloatPoint(x + 2.0F, mid.getY())};
        }
    }
}
