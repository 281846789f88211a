/*
 * Draws rounded, elbowed border routes between the main render context and an auxiliary one, with
 * each overridden BorderPainter hook drawing one variant. A route is a chain of straight lines and
 * quarter arcs whose boxes are sized by defaultSize(), and each next segment starts from the
 * previous arc's start or end point, so every later coordinate depends on the arc geometry. Some
 * hooks gather the segments into a PathNode inside a TextNode and pass it to emit. The others draw
 * each piece directly through drawLine, drawSegment and drawPolyline. Many routes finish with a
 * 2-unit stub and the three-point marker from buildCornerMarkers. The class keeps no fields; every
 * position is read on each call from the two contexts, the page frame and the shapes' typed
 * fields.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.shapes4.ArcPath;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class CornerBorderPainter extends BorderPainter {
    /**
     * All four arguments go straight to BorderPainter; nothing else is stored here.
     */
    public CornerBorderPainter(LayoutSource source, LayoutSource target, boolean flag, int mode) {
        super(source, target, flag, mode);
    }

    @Override
    protected void drawUnflipped() {
        // The whole route is collected into one path inside a TextNode drawn with a 0.25-wide pen
        // whose brush is built from getFont(); the path is handed over only by emit at the end.
        TextNode node = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
        PathNode path = new PathNode();
        float x = this.getRenderContext().getOffset().getX();
        float y = this.getRenderContext().getOffset().getY() + 1.0F;
        // The route starts at the offset, one unit below its y, unless the shape's FlagPair under
        // TYPE_26_OBJ is set; then only x moves, to origin x + 3. For offset (10, 20) and origin x
        // 5 with the flag set, the first line runs from (8, 21) to (14, 21).
        FloatPoint start = !((FlagPair) this.getRenderContext().getShape().findFirst(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getCode())).isSet() ? new FloatPoint(x, y) : new FloatPoint(this.getRenderContext().getOrigin().getX() + 3.0F, y);
        path.addLine(start.copy(), new FloatPoint(x + 4.0F, y));
        // Each quarter arc's box is anchored at the previous line's end, and the next line begins
        // at the arc's end point, which keeps the path joined; changing the box size shifts every
        // later segment.
        ArcPath firstArc = new ArcPath(new FloatRectangle(new FloatPoint(x + 4.0F, y), this.defaultSize().getSize()), 270.0D, 90.0D);
        path.addOutline(firstArc);
        FloatPoint firstArcEnd = new FloatPoint(firstArc.getEndPoint().getX(), firstArc.getEndPoint().getY());
        // The vertical leg stops 8 short of the auxiliary scaleY, leaving room for the following
        // corners and the final leg down to scaleY.
        FloatPoint firstLineEnd = new FloatPoint(firstArc.getEndPoint().getX(), this.getAuxRenderContext().getScaleY() - 8.0F);
        path.addLine(firstArcEnd.copy(), firstLineEnd.copy());
        ArcPath secondArc = new ArcPath(new FloatRectangle(new FloatPoint(firstLineEnd.getX() - 4.0F, firstLineEnd.getY()), this.defaultSize().getSize()), 0.0D, 90.0D);
        path.addOutline(secondArc);
        FloatPoint secondArcEnd = new FloatPoint(secondArc.getEndPoint().getX(), secondArc.getEndPoint().getY());
        // This leg ends 4 short of the auxiliary scaleX, and the third box is anchored another 4
        // to the left of that point.
        FloatPoint secondLineEnd = new FloatPoint(this.getAuxRenderContext().getScaleX() - 4.0F, this.getAuxRenderContext().getScaleY() - 4.0F);
        path.addLine(secondArcEnd.copy(), secondLineEnd.copy());
        // The negative sweep bends this corner the opposite way to the first two.
        ArcPath thirdArc = new ArcPath(new FloatRectangle(new FloatPoint(secondLineEnd.getX() - 4.0F, secondLineEnd.getY()), this.defaultSize().getSize()), 270.0D, -90.0D);
        path.addOutline(thirdArc);
        FloatPoint thirdArcEnd = new FloatPoint(thirdArc.getEndPoint().getX(), thirdArc.getEndPoint().getY());
        FloatPoint thirdLineEnd = new FloatPoint(thirdArcEnd.getX(), this.getAuxRenderContext().getScaleY());
        path.addLine(thirdArcEnd.copy(), thirdLineEnd.copy());
        // The last box is raised by 2 and swept from -180 by -90; its end point moved 2 to the
        // right becomes the marker tip.
        ArcPath fourthArc = new ArcPath(new FloatRectangle(new FloatPoint(thirdLineEnd.getX(), thirdLineEnd.getY() - 2.0F), this.defaultSize().getSize()), -180.0D, -90.0D);
        path.addOutline(fourthArc);
        FloatPoint fourthArcEnd = new FloatPoint(fourthArc.getEndPoint().getX(), fourthArc.getEndPoint().getY());
        FloatPoint tip = new FloatPoint(fourthArcEnd.getX() + 2.0F, fourthArcEnd.getY());
        path.addLine(fourthArcEnd.copy(), tip.copy());
        // The marker goes through drawPolyline directly and is not added to the path that emit
        // receives.
        this.drawPolyline(this.buildCornerMarkers(tip.copy()));
        node.addChild(path);
        this.emit(node);
    }

    @Override
    protected void onUnflippedStart() {
        // Draws the opening piece of the unflipped route: the same first corner as drawUnflipped
        // but with no TYPE_26_OBJ check, a short drop, a second corner, and a run to the page
        // frame's getOrder() value, with no marker.
        FrameNode page = this.getRenderContext().getPageSize();
        TextNode node = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
        PathNode path = new PathNode();
        float x = this.getRenderContext().getOffset().getX();
        float y = this.getRenderContext().getOffset().getY() + 1.0F;
        path.addLine(new FloatPoint(x, y), new FloatPoint(x + 4.0F, y));
        ArcPath firstArc = new ArcPath(new FloatRectangle(new FloatPoint(x + 4.0F, y), this.defaultSize().getSize()), 270.0D, 90.0D);
        path.addOutline(firstArc);
        FloatPoint firstArcEnd = new FloatPoint(firstArc.getEndPoint().getX(), firstArc.getEndPoint().getY());
        // Only 2 below the start y, so the two corners form a small step rather than a long
        // vertical leg.
        FloatPoint firstLineEnd = new FloatPoint(firstArc.getEndPoint().getX(), y + 2.0F);
        path.addLine(firstArcEnd.copy(), firstLineEnd.copy());
        ArcPath secondArc = new ArcPath(new FloatRectangle(new FloatPoint(firstLineEnd.getX() - 4.0F, firstLineEnd.getY()), this.defaultSize().getSize()), 0.0D, 90.0D);
        path.addOutline(secondArc);
        FloatPoint secondArcEnd = new FloatPoint(secondArc.getEndPoint().getX(), secondArc.getEndPoint().getY());
        // The end keeps the arc end's y, so this last line is horizontal and stops at x =
        // page.getOrder().
        FloatPoint secondLineEnd = new FloatPoint(page.getOrder(), secondArcEnd.getY());
        path.addLine(secondArcEnd.copy(), secondLineEnd.copy());
        node.addChild(path);
        this.emit(node);
    }

    @Override
    protected void onFlippedStart() {
        TextNode node = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
        PathNode path = new PathNode();
        // The route starts at the main origin x and origin y + 8.5, then runs to 4 short of the
        // auxiliary origin x; the first box is anchored a further 4 to the left.
        FloatPoint start = new FloatPoint(this.getRenderContext().getOrigin().getX(), this.getRenderContext().getOrigin().getY() + 0.5F + 8.0F);
        FloatPoint firstLineEnd = new FloatPoint(this.getAuxRenderContext().getOrigin().getX() - 4.0F, start.getY());
        path.addLine(start.copy(), firstLineEnd.copy());
        // Sweeping from 270 by -90 turns the route into the vertical leg that ends at aux scaleY -
        // 4.
        ArcPath firstArc = new ArcPath(new FloatRectangle(new FloatPoint(firstLineEnd.getX() - 4.0F, firstLineEnd.getY()), this.defaultSize().getSize()), 270.0D, -90.0D);
        path.addOutline(firstArc);
        FloatPoint firstArcEnd = new FloatPoint(firstArc.getEndPoint().getX(), firstArc.getEndPoint().getY());
        FloatPoint secondLineEnd = new FloatPoint(firstArc.getEndPoint().getX(), this.getAuxRenderContext().getScaleY() - 4.0F);
        path.addLine(firstArcEnd.copy(), secondLineEnd.copy());
        // This box is anchored at the vertical leg's end itself, while the earlier boxes are
        // shifted left by 4.
        ArcPath secondArc = new ArcPath(new FloatRectangle(secondLineEnd.copy(), this.defaultSize().getSize()), 180.0D, -90.0D);
        path.addOutline(secondArc);
        // The tip keeps the second arc's end y, so the last leg is horizontal and ends 4 short of
        // the auxiliary scaleX, where the marker is drawn.
        FloatPoint tip = new FloatPoint(this.getAuxRenderContext().getScaleX() - 4.0F, secondArc.getEndPoint().getY());
        path.addLine(secondArc.getEndPoint().copy(), tip.copy());
        this.drawPolyline(this.buildCornerMarkers(tip.copy()));
        node.addChild(path);
        this.emit(node);
    }

    @Override
    protected void onMode7() {
        TextNode node = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
        PathNode path = new PathNode();
        float x = this.getRenderContext().getOffset().getX();
        float y = this.getRenderContext().getOffset().getY() + 1.0F;
        new FloatPoint();
        new FloatPoint();
        FloatPoint lineStart;
        // When the main context is not visible, the route opens with drawUnflipped's start rule
        // and first corner, drops 4, and turns a second corner. When visible, it skips both
        // corners and starts at the main scaleX, at scaleY plus the clip's y.
        if (!this.getRenderContext().isVisible()) {
            FloatPoint start = !((FlagPair) this.getRenderContext().getShape().findFirst(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getCode())).isSet() ? new FloatPoint(x, y) : new FloatPoint(this.getRenderContext().getOrigin().getX() + 3.0F, y);
            path.addLine(start.copy(), new FloatPoint(x + 4.0F, y));
            ArcPath firstArc = new ArcPath(new FloatRectangle(new FloatPoint(x + 4.0F, y), this.defaultSize().getSize()), 270.0D, 90.0D);
            path.addOutline(firstArc);
            FloatPoint firstArcEnd = new FloatPoint(firstArc.getEndPoint().getX(), firstArc.getEndPoint().getY());
            FloatPoint firstLineEnd = new FloatPoint(firstArc.getEndPoint().getX(), y + 4.0F);
            path.addLine(firstArcEnd.copy(), firstLineEnd.copy());
            ArcPath secondArc = new ArcPath(new FloatRectangle(new FloatPoint(firstLineEnd.getX() - 4.0F, firstLineEnd.getY()), this.defaultSize().getSize()), 0.0D, 90.0D);
            path.addOutline(secondArc);
            lineStart = new FloatPoint(secondArc.getEndPoint().getX(), secondArc.getEndPoint().getY());
        } else {
            lineStart = new FloatPoint(this.getRenderContext().getScaleX(), this.getRenderContext().getScaleY() + this.getRenderContext().getClip().getY());
        }

        // Both branches meet here: the leg keeps lineStart's y, ends 4 short of the auxiliary
        // scaleX, and one corner then turns it downward.
        FloatPoint lineEnd = new FloatPoint(this.getAuxRenderContext().getScaleX() - 4.0F, lineStart.getY());
        path.addLine(lineStart.copy(), lineEnd.copy());
        ArcPath cornerArc = new ArcPath(new FloatRectangle(new FloatPoint(lineEnd.getX() - 4.0F, lineEnd.getY()), this.defaultSize().getSize()), 270.0D, -90.0D);
        path.addOutline(cornerArc);
        FloatPoint cornerArcEnd = new FloatPoint(cornerArc.getEndPoint().getX(), cornerArc.getEndPoint().getY());
        // This final leg keeps the arc end's x, so it is vertical down to aux scaleY; this hook
        // draws no marker.
        FloatPoint bottom = new FloatPoint(cornerArcEnd.getX(), this.getAuxRenderContext().getScaleY());
        path.addLine(cornerArcEnd.copy(), bottom.copy());
        node.addChild(path);
        this.emit(node);
    }

    @Override
    protected void onMode5() {
        // Drawn piece by piece: a vertical line at aux scaleX - 8 from the main scaleY to 4 past
        // the auxiliary scaleY.
        FloatPoint top = new FloatPoint(this.getAuxRenderContext().getScaleX() - 8.0F, this.getRenderContext().getScaleY());
        FloatPoint lineEnd = new FloatPoint(this.getAuxRenderContext().getScaleX() - 8.0F, this.getAuxRenderContext().getScaleY() + 4.0F);
        this.drawLine(top.copy(), lineEnd.copy());
        // The box is raised 2 above the line end; the arc's end point, moved 2 to the right,
        // becomes the marker tip.
        ArcPath arc = this.drawSegment(new FloatRectangle(new FloatPoint(lineEnd.getX(), lineEnd.getY() - 2.0F), this.defaultSize().getSize()), 180.0D, 90.0D);
        FloatPoint arcEnd = new FloatPoint(arc.getEndPoint().getX(), arc.getEndPoint().getY());
        FloatPoint tip = new FloatPoint(arcEnd.getX() + 2.0F, arcEnd.getY());
        this.drawLine(arcEnd.copy(), tip.copy());
        this.drawPolyline(this.buildCornerMarkers(tip.copy()));
    }

    @Override
    protected void drawAxisLine() {
        FrameNode page = this.getRenderContext().getPageSize();
        // Draws only when both checks fail: the page margins differ from the auxiliary shape's
        // TYPE_12_DATE value under sameAs, and the page insets differ from the main shape's
        // TYPE_13_DATE value under sameWithin. Otherwise nothing is drawn.
        if (!DateValue.sameAs(page.getMargins(), this.getAuxRenderContext().getShape().firstOf(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getCode()))
                && !DateValue.sameWithin(page.getInsets(), this.getRenderContext().getShape().firstOf(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getCode()))) {
            TextNode node = new TextNode(new Pen(new SolidBrush2(this.getFont()), 0.25F));
            PathNode path = new PathNode();
            // The default height is 8.5 past the origin y of the main context when isNotFlipped()
            // is true, and of the auxiliary context otherwise; a main origin y of 30 gives 38.5.
            float y = !this.isNotFlipped() ? this.getAuxRenderContext().getOrigin().getY() + 0.5F + 8.0F : this.getRenderContext().getOrigin().getY() + 0.5F + 8.0F;
            // When both contexts report nearly the same scaleY, the height moves nearer the
            // origin: main origin y + 5 unflipped, aux origin y - 5 flipped. A flipped aux origin
            // y of 30 gives 25.
            if (CommonUtils.nearlyEqualFloat(this.getRenderContext().getScaleY(), this.getAuxRenderContext().getScaleY())) {
                y = !this.isNotFlipped() ? this.getAuxRenderContext().getOrigin().getY() - 1.0F - 4.0F : this.getRenderContext().getOrigin().getY() + 1.0F + 4.0F;
            }

            // One horizontal segment at the chosen height, from the main origin x to the auxiliary
            // offset x.
            path.addLine(new FloatPoint(this.getRenderContext().getOrigin().getX(), y), new FloatPoint(this.getAuxRenderContext().getOffset().getX(), y));
            node.addChild(path);
            this.emit(node);
            return;
        }
    }

    @Override
    protected void onMode6() {
        FrameNode page = this.getRenderContext().getPageSize();
        new FloatPoint();
        new FloatPoint();
        FloatPoint lineEnd;
        // When the main context is not visible, the route opens with a 4-unit stub and two corners
        // whose boxes sit above the stub. The path continues from each arc's start point rather
        // than its end.
        if (!this.getRenderContext().isVisible()) {
            float x = this.getRenderContext().getOffset().getX();
            float y = this.getRenderContext().getOffset().getY() + 1.0F;
            this.drawLine(new FloatPoint(x, y), new FloatPoint(x + 4.0F, y));
            ArcPath firstArc = this.drawSegment(new FloatRectangle(new FloatPoint(x + 2.0F, y - 4.0F), this.defaultSize().getSize()), 0.0D, 90.0D);
            FloatPoint firstArcStart = new FloatPoint(firstArc.getStartPoint().getX(), firstArc.getStartPoint().getY());
            FloatPoint firstLineEnd = new FloatPoint(firstArc.getStartPoint().getX(), firstArcStart.getY() - 4.0F);
            this.drawLine(firstArcStart.copy(), firstLineEnd.copy());
            ArcPath secondArc = this.drawSegment(new FloatRectangle(new FloatPoint(firstLineEnd.getX() - 4.0F, firstLineEnd.getY() - 2.0F), this.defaultSize().getSize()), 270.0D, 90.0D);
            FloatPoint secondArcStart = new FloatPoint(secondArc.getStartPoint().getX(), secondArc.getStartPoint().getY());
            // The leg aims at 6 short of the auxiliary scaleX but is clamped so it never ends left
            // of page.getOrder(). With aux scaleX 50 and order 60, the end x is 60 instead of 44.
            float endX = this.getAuxRenderContext().getScaleX() - 6.0F;
            if (endX < page.getOrder()) {
                endX = page.getOrder();
            }

            lineEnd = new FloatPoint(endX, secondArcStart.getY());
            this.drawLine(secondArcStart.copy(), lineEnd.copy());
            // When the end x lands on the order value, whether by clamping or not, the route stops
            // here with no corner and no drop to getEndIndex().
            if (CommonUtils.nearlyEqualFloat(endX, page.getOrder())) {
                return;
            }
        } else {
            // Visible case: a single horizontal line from the page pen's left edge, at the main
            // scaleY less 5, to aux scaleX - 6, with no stub and no clamp.
            FloatPoint lineStart = new FloatPoint(page.getPen().getLeft(), this.getRenderContext().getScaleY() - 4.0F - 1.0F);
            lineEnd = new FloatPoint(this.getAuxRenderContext().getScaleX() - 6.0F, lineStart.getY());
            this.drawLine(lineStart.copy(), lineEnd.copy());
        }

        // Routes that reach this point end with a corner whose box sits at aux scaleX - 8, 4 up
        // from the leg. A line then runs from the arc end to the page frame's getEndIndex() at
        // that same x.
        ArcPath cornerArc = this.drawSegment(new FloatRectangle(new FloatPoint(this.getAuxRenderContext().getScaleX() - 8.0F, lineEnd.getY() - 4.0F), this.defaultSize().getSize()), 90.0D, 90.0D);
        FloatPoint cornerArcEnd = new FloatPoint(cornerArc.getEndPoint().getX(), cornerArc.getEndPoint().getY());
        FloatPoint bottom = new FloatPoint(this.getAuxRenderContext().getScaleX() - 8.0F, page.getEndIndex());
        this.drawLine(cornerArcEnd.copy(), bottom.copy());
    }

    @Override
    protected void onMode4() {
        // Unlike onMode5 and onMode8, this vertical line's x comes from the main context's scaleX,
        // and the line stops exactly at aux scaleY.
        float x = this.getRenderContext().getScaleX() - 8.0F;
        FloatPoint top = new FloatPoint(x, this.getRenderContext().getScaleY());
        FloatPoint lineEnd = new FloatPoint(x, this.getAuxRenderContext().getScaleY());
        this.drawLine(top.copy(), lineEnd.copy());
        // top is reused here: the following lines take it as the arc's end point written by
        // copyTo, because its first value is no longer needed after the vertical line.
        this.drawSegment(new FloatRectangle(new FloatPoint(lineEnd.getX(), lineEnd.getY() - 2.0F), this.defaultSize().getSize()), 180.0D, -90.0D).getEndPoint().copyTo(top);
        FloatPoint tip = new FloatPoint(top.getX() + 2.0F, top.getY());
        this.drawLine(top.copy(), tip.copy());
        this.drawPolyline(this.buildCornerMarkers(tip.copy()));
    }

    @Override
    protected void drawFlipped() {
        float x = this.getRenderContext().getOffset().getX();
        float y = this.getRenderContext().getOffset().getY() + 1.0F;
        // Uses the same TYPE_26_OBJ start rule as drawUnflipped, but every piece is drawn directly
        // instead of being gathered into an emitted path.
        FloatPoint start = !((FlagPair) this.getRenderContext().getShape().findFirst(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getCode())).isSet() ? new FloatPoint(x, y) : new FloatPoint(this.getRenderContext().getOrigin().getX() + 3.0F, y);
        this.drawLine(start.copy(), new FloatPoint(x + 4.0F, y));
        // The first box sits 4 above the stub; the vertical leg then runs from this arc's start
        // point to 12 past the auxiliary scaleY.
        ArcPath firstArc = this.drawSegment(new FloatRectangle(new FloatPoint(x + 4.0F, y - 4.0F), this.defaultSize().getSize()), 0.0D, 90.0D);
        FloatPoint firstArcStart = new FloatPoint(firstArc.getStartPoint().getX(), firstArc.getStartPoint().getY());
        FloatPoint firstLineEnd = new FloatPoint(firstArc.getStartPoint().getX(), this.getAuxRenderContext().getScaleY() + 12.0F);
        this.drawLine(firstArcStart.copy(), firstLineEnd.copy());
        ArcPath secondArc = this.drawSegment(new FloatRectangle(new FloatPoint(firstLineEnd.getX() - 4.0F, firstLineEnd.getY() - 2.0F), this.defaultSize().getSize()), 270.0D, 90.0D);
        FloatPoint secondArcStart = new FloatPoint(secondArc.getStartPoint().getX(), secondArc.getStartPoint().getY());
        // The horizontal leg stops 6 short of the auxiliary scaleX; the third box is anchored 2
        // left of that point and 4 up from it.
        FloatPoint secondLineEnd = new FloatPoint(this.getAuxRenderContext().getScaleX() - 6.0F, secondArcStart.getY());
        this.drawLine(secondArcStart.copy(), secondLineEnd.copy());
        ArcPath thirdArc = this.drawSegment(new FloatRectangle(new FloatPoint(secondLineEnd.getX() - 2.0F, secondLineEnd.getY() - 4.0F), this.defaultSize().getSize()), 90.0D, 90.0D);
        FloatPoint thirdArcEnd = new FloatPoint(thirdArc.getEndPoint().getX(), thirdArc.getEndPoint().getY());
        // The second vertical leg ends at aux scaleY + 4, 8 less than the first leg's end. The
        // final raised corner, the 2-unit stub and the marker follow.
        FloatPoint thirdLineEnd = new FloatPoint(thirdArcEnd.getX(), this.getAuxRenderContext().getScaleY() + 4.0F);
        this.drawLine(thirdArcEnd.copy(), thirdLineEnd.copy());
        ArcPath fourthArc = this.drawSegment(new FloatRectangle(new FloatPoint(thirdLineEnd.getX(), thirdLineEnd.getY() - 2.0F), this.defaultSize().getSize()), 180.0D, 90.0D);
        FloatPoint fourthArcEnd = new FloatPoint(fourthArc.getEndPoint().getX(), fourthArc.getEndPoint().getY());
        FloatPoint tip = new FloatPoint(fourthArcEnd.getX() + 2.0F, fourthArcEnd.getY());
        this.drawLine(fourthArcEnd.copy(), tip.copy());
        this.drawPolyline(this.buildCornerMarkers(tip.copy()));
    }

    @Override
    protected void onFlippedSetup() {
        // Draws the opening part of drawFlipped without the TYPE_26_OBJ start rule. The first box
        // is anchored at x + 2 instead of x + 4, and the horizontal leg runs all the way to the
        // auxiliary scaleX with no further corner or marker.
        float x = this.getRenderContext().getOffset().getX();
        float y = this.getRenderContext().getOffset().getY() + 1.0F;
        this.drawLine(new FloatPoint(x, y), new FloatPoint(x + 4.0F, y));
        ArcPath firstArc = this.drawSegment(new FloatRectangle(new FloatPoint(x + 2.0F, y - 4.0F), this.defaultSize().getSize()), 0.0D, 90.0D);
        FloatPoint firstArcStart = new FloatPoint(firstArc.getStartPoint().getX(), firstArc.getStartPoint().getY());
        FloatPoint firstLineEnd = new FloatPoint(firstArc.getStartPoint().getX(), this.getAuxRenderContext().getScaleY() + 12.0F);
        this.drawLine(firstArcStart.copy(), firstLineEnd.copy());
        ArcPath secondArc = this.drawSegment(new FloatRectangle(new FloatPoint(firstLineEnd.getX() - 4.0F, firstLineEnd.getY() - 2.0F), this.defaultSize().getSize()), 270.0D, 90.0D);
        FloatPoint secondArcStart = new FloatPoint(secondArc.getStartPoint().getX(), secondArc.getStartPoint().getY());
        FloatPoint secondLineEnd = new FloatPoint(this.getAuxRenderContext().getScaleX(), secondArcStart.getY());
        this.drawLine(secondArcStart.copy(), secondLineEnd.copy());
    }

    @Override
    protected void onFlippedFinish() {
        // Draws the closing part of drawFlipped. It starts at the main scaleX, 9 past the
        // auxiliary scaleY, and runs to aux scaleX - 6. It then repeats the last two corners, the
        // leg to aux scaleY + 4, the stub and the marker.
        FloatPoint start = new FloatPoint(this.getRenderContext().getScaleX(), this.getAuxRenderContext().getScaleY() + 8.0F + 1.0F);
        FloatPoint firstLineEnd = new FloatPoint(this.getAuxRenderContext().getScaleX() - 6.0F, start.getY());
        this.drawLine(start.copy(), firstLineEnd.copy());
        ArcPath firstArc = this.drawSegment(new FloatRectangle(new FloatPoint(firstLineEnd.getX() - 2.0F, firstLineEnd.getY() - 4.0F), this.defaultSize().getSize()), 90.0D, 90.0D);
        FloatPoint firstArcEnd = new FloatPoint(firstArc.getEndPoint().getX(), firstArc.getEndPoint().getY());
        FloatPoint secondLineEnd = new FloatPoint(firstArcEnd.getX(), this.getAuxRenderContext().getScaleY() + 4.0F);
        this.drawLine(firstArcEnd.copy(), secondLineEnd.copy());
        ArcPath secondArc = this.drawSegment(new FloatRectangle(new FloatPoint(secondLineEnd.getX(), secondLineEnd.getY() - 2.0F), this.defaultSize().getSize()), 180.0D, 90.0D);
        FloatPoint secondArcEnd = new FloatPoint(secondArc.getEndPoint().getX(), secondArc.getEndPoint().getY());
        FloatPoint tip = new FloatPoint(secondArcEnd.getX() + 2.0F, secondArcEnd.getY());
        this.drawLine(secondArcEnd.copy(), tip.copy());
        this.drawPolyline(this.buildCornerMarkers(tip.copy()));
    }

    @Override
    protected void onMode8() {
        // A single vertical line at aux scaleX - 8, the same x as onMode5, between the main and
        // auxiliary scaleY values, with no corner or marker.
        FloatPoint top = new FloatPoint(this.getAuxRenderContext().getScaleX() - 8.0F, this.getRenderContext().getScaleY());
        FloatPoint bottom = new FloatPoint(top.getX(), this.getAuxRenderContext().getScaleY());
        this.drawLine(top.copy(), bottom.copy());
    }

    // Three points forming the small marker that ends at the given tip.
    private FloatPoint[] buildCornerMarkers(FloatPoint tip) {
        // The points lie 2 above and 2 below the given point, with the apex 2 to its right; a tip
        // of (10, 20) gives (10, 18), (12, 20), (10, 22).
        return new FloatPoint[]{new FloatPoint(tip.getX(), tip.getY() - 2.0F), new FloatPoint(tip.getX() + 2.0F, tip.getY()), new FloatPoint(tip.getX(), tip.getY() + 2.0F)};
    }
}
