/*
 * Turns metafile drawing calls into a tree of CanvasShape groups. render picks a MetafileRenderer
 * for the header's format type and builds this instance with a root group holding one page group,
 * scaled from the header bounds to the requested size. It then passes the instance to the player's
 * initialize. The overridden drawing methods read pen, brush, fill mode and world transform from
 * the player's RenderState and add paths, text and images to currentGroup. Between beginPath and
 * endPath, figures collect in pendingPath and currentPath, and a fill, stroke or closeFigure call
 * adds them; pushGroup, popGroup and the clip methods switch currentGroup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.StateStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ShapeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;

/**
 * {@link MetafileGraphics} implementation which renders all graphics elements
 * into nested {@link CanvasShape} groups.
 */
class MetafileRenderer2 extends MetafileGraphics
{
    /**
     * Supplies the RenderState, the current position (getMatrix) and the header; the drawing calls
     * read their pen, brush and transform from it.
     */
    private final MetafileRenderer player;
    /**
     * Start point of the last text drawn, starting at (0,0); drawText compares the next point
     * against it.
     */
    private final FloatPoint context = FloatPoint.ZERO.copy();
    /**
     * The tree that render returns; its first child is the scaled page group.
     */
    private final CanvasShape rootGroup;
    /**
     * Groups saved by pushGroup and restored by popGroup in last-in, first-out order.
     */
    private final StateStack groupStack = new StateStack();

    /**
     * Group that receives new shapes; pushGroup, popGroup and swapGroup replace it.
     */
    private CanvasShape currentGroup;
    /**
     * Path built after beginPath; it becomes null once a fill, stroke or closeFigure call has
     * added it to a group.
     */
    private GraphicsPath2 currentPath;
    /**
     * Figure still receiving points; commitPendingPath marks it closed or open and moves it into
     * currentPath.
     */
    private PathFigure2 pendingPath;
    /**
     * True between beginPath and endPath; it routes line and polygon calls into pendingPath
     * instead of emitting them at once.
     */
    private boolean pathOpen;

    public static CanvasShape renderFromBytes(byte[] decodedBytes, FloatSize size, RenderOptions options)
    {
        MetafileHeader header = new MetafileHeader(decodedBytes);
        return render(header, size, options);
    }

    /**
     * The player is chosen by the header's format type and given this renderer in initialize; the
     * root group holds whatever has been added by the time initialize returns.
     */
    public static CanvasShape render(MetafileHeader header, FloatSize size, RenderOptions options)
    {
        MetafileRenderer player = MetafileRenderer.create(header.getFormatType());
        MetafileRenderer2 result = new MetafileRenderer2(header, player, size);
        player.initialize(header, result, options);
        return result.rootGroup;
    }

    private MetafileRenderer2(MetafileHeader header, MetafileRenderer player, FloatSize size)
    {
        this.player = player;
        this.rootGroup = new CanvasShape();
        CanvasShape page = new CanvasShape();
        this.rootGroup.addChild(page);
        this.currentGroup = page;

        RectangleF2 bounds = header.getBounds();
        // Each axis maps the header bounds onto the target size: bounds 200 wide drawn at 100
        // gives scaleX 0.5. A zero bounds width or height gives an infinite or NaN float scale,
        // because float division does not throw.
        float scaleX = size.getWidth() / bounds.getWidth();
        float scaleY = size.getHeight() / bounds.getHeight();
        this.currentGroup.setTransform(new Matrix2(scaleX, 0, 0, scaleY, 0, 0));
        // Adds a translation by the negated left and top of the bounds to the page transform.
        this.currentGroup.getTransform().translate(-bounds.getLeft(), -bounds.getTop(), 0);
    }

    @Override
    void applyState()
    {
        // The header's frame size is written to both the player and its state so the two agree.
        FloatSize size = this.player.getHeader().getFrameSize();
        this.player.setSize(size);
        this.player.getState().setSize(size);
    }

    @Override
    void drawString(FloatPoint point, String value)
    {
        drawText(point, value);
    }

    @Override
    void drawStringAt(FloatPoint point, String value)
    {
        drawText(point, value);
    }

    private void drawText(FloatPoint point, String value)
    {
        int mode = this.player.getState().getTextFlags();
        // Bit 0 set: text starts at and advances the current position
        boolean change = (mode & 1) != 0;
        // When the position flag is on and the caller repeats the last text point, the text starts
        // at the player's current position instead; this overwrites the caller's point object.
        if (change && FloatPoint.areEqual(point, this.context))
        {
            this.player.getMatrix().copyTo(point);
        }

        point.copyTo(this.context);

        RenderState renderState = this.player.getState();
        // The measured size is used for the element size, the background rectangle and the
        // advance.
        FloatSize size = renderState.measureText(value);
        TextElement2 text = new TextElement2(
            renderState.getFont(),
            renderState.getTextColor(),
            Color2.TRANSPARENT,
            point,
            value,
            size,
            renderState.getTextOptions());

        // computeTextTransform takes the point in a one-element array.
        FloatPoint[] matrix = new FloatPoint[1];
        matrix[0] = point.copy();
        text.setTransform(renderState.computeTextTransform(matrix, size, text.getFont()));
        text.copyPositionTo(matrix[0]);

        // The background rectangle is added before the text, so the text comes after it in the
        // group.
        emitTextRecord(text);
        this.currentGroup.addChild(text);

        // Advances the current position by the measured width: a start at (10, 20) with width 30
        // moves it to (40, 20).
        if (change)
        {
            this.player.moveTo(
                new FloatPoint(point.getX() + size.getWidth(), point.getY()));
        }
    }

    @Override
    void drawPoint(FloatPoint point, Color2 color)
    {
        // A zero-length line stroked with a pen of the given color and no brush; the fill mode and
        // transform still come from the state.
        GraphicsPath2 path = GraphicsPath2.fromLine(point, point);
        emitStyledPath(path, new Pen(color), null);
    }

    @Override
    void addPoint(FloatPoint point)
    {
        // With a path open, the segment from the current position to point joins the pending
        // figure; otherwise it is emitted at once as a line with the state pen. Neither branch
        // moves the current position.
        if (this.pathOpen)
        {
            ensurePath();

            FloatPoint[] matrix = new FloatPoint[2];
            matrix[0] = this.player.getMatrix().copy();
            matrix[1] = point.copy();
            this.pendingPath.addPoints(matrix);
        }
        else
        {
            GraphicsPath2 path = GraphicsPath2.fromLine(this.player.getMatrix(), point);
            emitPath(path, true, false);
        }
    }

    @Override
    void drawRectangle(RectangleF2 rect)
    {
        emitPath(GraphicsPath2.fromRectangle(rect), true, true);
    }

    void clipRect(RectangleF2 rect)
    {
        emitPath(GraphicsPath2.fromRectangle(rect), true, false);
    }

    @Override
    void paintRectangle(RectangleF2 rect)
    {
        emitPath(GraphicsPath2.fromRectangle(rect), false, true);
    }

    @Override
    void fillRectangleClosed(RectangleF2 rect)
    {
        emitPath(GraphicsPath2.fromRectangle(rect), false, true, true);
    }

    @Override
    void drawRegion(RegionData region, Pen pen, Brush2 brush)
    {
        // Each region rectangle becomes its own figure in one path, styled with the given pen and
        // brush rather than the state's. An empty region still yields an empty path when either is
        // set.
        GraphicsPath2 path = new GraphicsPath2();
        for (int i = 0; i < region.getRectangles().size(); i++)
        {
            path.addFigure(PathFigure2.fromRectangle((RectangleF2) region.getRectangles().get_Item(i)));
        }

        emitStyledPath(path, pen, brush);
    }

    @Override
    void drawPolyline(FloatPoint[] points)
    {
        // Empty arrays are ignored. With a path open, the points extend the pending figure, which
        // stays uncommitted so later calls keep adding to it; otherwise an open polyline with the
        // state pen is emitted.
        if (points.length > 0)
        {
            if (this.pathOpen)
            {
                ensurePath();
                this.pendingPath.addPoints(points);
            }
            else
            {
                emitPath(PathFactory.fromPoints(points, false), true, false);
            }
        }
    }

    @Override
    void drawBeziers(FloatPoint[] points)
    {
        // Same routing as drawPolyline, but the points are added as Bezier segments.
        if (points.length > 0)
        {
            if (this.pathOpen)
            {
                ensurePath();
                this.pendingPath.addBeziers(points);
            }
            else
            {
                emitPath(PathFactory.fromBeziers(points), true, false);
            }
        }
    }

    @Override
    void drawPolyPolyline(FloatPoint[][] pointSets)
    {
        // Only null is skipped here, not an empty array. With a path open, each set is committed
        // at once as its own open figure, so a figure left pending by an earlier call is extended
        // by the first set.
        if (pointSets != null)
        {
            if (this.pathOpen)
            {
                for (FloatPoint[] points : pointSets)
                {
                    ensurePath();
                    this.pendingPath.addPoints(points);
                    commitPendingPath(false);
                }
            }
            else
            {
                emitPath(PathFactory.fromPointSets(pointSets, false), true, false);
            }
        }
    }

    @Override
    void drawPolygon(FloatPoint[] points)
    {
        if (points.length > 0)
        {
            // The pending figure receives the points and is committed closed, so a figure left
            // pending by drawPolyline is closed together with these points.
            if (this.pathOpen)
            {
                ensurePath();
                this.pendingPath.addPoints(points);
                commitPendingPath(true);
            }
            else
            {
                // Without an open path, a closed polygon is emitted with both the state pen and
                // brush.
                emitPath(PathFactory.fromPoints(points, true), true, true);
            }
        }
    }

    /**
     * Closed polygon with the state brush only.
     */
    void fillPolygon(FloatPoint[] points)
    {
        if (points.length > 0)
        {
            emitPath(PathFactory.fromPoints(points, true), false, true);
        }
    }

    /**
     * Closed polygon with the state pen only.
     */
    void outlinePolygon(FloatPoint[] points)
    {
        if (points.length > 0)
        {
            emitPath(PathFactory.fromPoints(points, true), true, false);
        }
    }

    @Override
    void drawPolyPolygon(FloatPoint[][] pointSets)
    {
        if (pointSets.length > 0)
        {
            // With a path open, each set becomes its own closed figure; otherwise all sets form
            // one closed path with pen and brush.
            if (this.pathOpen)
            {
                for (FloatPoint[] points : pointSets)
                {
                    ensurePath();
                    this.pendingPath.addPoints(points);
                    commitPendingPath(true);
                }
            }
            else
            {
                emitPath(PathFactory.fromPointSets(pointSets, true), true, true);
            }
        }
    }

    @Override
    void drawRectangleClosed(RectangleF2 rect)
    {
        emitPath(PathFactory.fromRectangle(rect), true, true);
    }

    void outlineRectangle(RectangleF2 rect)
    {
        emitPath(PathFactory.fromRectangle(rect), true, false);
    }

    void fillRect(RectangleF2 rect)
    {
        emitPath(PathFactory.fromRectangle(rect), false, true);
    }

    @Override
    void drawLineSegment(RectangleF2 rect, FloatPoint origin, FloatPoint target)
    {
        // Stroked only, with no brush.
        emitPath(PathFactory.fromLineSegment(rect, origin, target), true, false);
    }

    @Override
    void drawArc(RectangleF2 rect, FloatPoint origin, FloatPoint target)
    {
        // Arc and chord both take the state pen and brush.
        emitPath(PathFactory.fromArcSegment(rect, origin, target), true, true);
    }

    @Override
    void drawChord(RectangleF2 rect, FloatPoint origin, FloatPoint target)
    {
        emitPath(PathFactory.fromChordSegment(rect, origin, target), true, true);
    }

    @Override
    void drawRoundedRectangle(RectangleF2 bounds, FloatSize elementSize)
    {
        emitPath(PathFactory.fromRoundedRectangle(bounds, elementSize), true, true);
    }

    void drawEllipse(RectangleF2 rect, float originX, float originY)
    {
        // The ellipse is stroked only; no brush is applied.
        emitPath(PathFactory.fromEllipse(rect, originX, originY), true, false);
    }

    @Override
    void drawImageData(RectangleF2 bounds, RectangleF2 source, byte[] decodedBytes)
    {
        // The image gets its own group, holding it at the source origin and size, and the group
        // carries a copy() of the current world transform.
        CanvasShape group = new CanvasShape();
        FloatPoint origin = new FloatPoint(source.getX(), source.getY());
        FloatSize size = new FloatSize(source.getWidth(), source.getHeight());
        group.addChild(new RasterImage2(origin, size, decodedBytes));
        group.setTransform(this.player.getState().getWorldTransform().copy());
        this.currentGroup.addChild(group);
    }

    @Override
    void drawTransformedImage(
        RectangleF2 bounds, RectangleF2 source, Matrix2 transform,
        Color2 transparent, int mode, byte[] decodedBytes)
    {
        CanvasShape group = new CanvasShape();
        FloatPoint origin = new FloatPoint(source.getX(), source.getY());
        FloatSize size = new FloatSize(source.getWidth(), source.getHeight());
        group.addChild(new RasterImage2(origin, size, decodedBytes));
        group.setTransform(this.player.getState().getWorldTransform().copy());
        // Unlike drawImageData, the group transform is also multiplied by the given transform,
        // with order argument 0.
        group.getTransform().multiply(transform, 0);
        this.currentGroup.addChild(group);
    }

    /**
     * p selects the state pen and q the state brush; a false flag leaves that side null. For
     * example, paintRectangle fills without an outline and clipRect strokes without a fill.
     */
    private void emitPath(GraphicsPath2 path, boolean p, boolean q)
    {
        emitPath(path, p, q, false);
    }

    private void emitPath(GraphicsPath2 path, boolean p, boolean q, boolean fill)
    {
        RenderState state = this.player.getState();
        Pen pen = p ? state.getPen() : null;
        Brush2 brush = q ? state.getBrush() : null;

        // With fill set and a brush selected, the brush becomes a ClipRegion in the background
        // color; fillRectangleClosed is the only caller that passes fill as true.
        if (fill && brush != null)
        {
            brush = new ClipRegion(state.getBackgroundColor());
        }

        emitStyledPath(path, pen, brush);
    }

    private void emitStyledPath(GraphicsPath2 path, Pen pen, Brush2 brush)
    {
        // Nothing is added when both pen and brush are null.
        if (pen == null && brush == null)
        {
            return;
        }

        path.setPen(pen);
        path.setBrush(brush);

        RenderState state = this.player.getState();
        path.setFillMode(MetafileRenderer.mapFillMode(state.getPolyFillMode()));
        // The path takes the state's poly fill mode, mapped by mapFillMode, and a copy() of the
        // world transform as it is at this call.
        path.setTransform(state.getWorldTransform().copy());

        this.currentGroup.addChild(path);
    }

    @Override
    void updateFillMode(int fillMode)
    {
        // While a path is open, the state's mapped poly fill mode is applied again to currentPath;
        // shapes emitted earlier keep their own fill mode.
        if (this.pathOpen)
        {
            this.currentPath.setFillMode(MetafileRenderer.mapFillMode(this.player.getState().getPolyFillMode()));
        }
    }

    private void emitTextRecord(TextElement2 text)
    {
        // Background rectangle at the text's position and size, filled with the state background
        // color. It uses the text transform shifted by minus the font ascent on y: with ascent 8,
        // the shift is -8.
        GraphicsPath2 path = GraphicsPath2.fromRectangle(
            new RectangleF2(text.getPosition(), text.getSize()));

        path.setBrush(new ClipRegion(this.player.getState().getBackgroundColor()));
        path.setTransform(text.getTransform().copy());
        path.getTransform().translate(0, -text.getFont().getAscent(), 0);

        this.currentGroup.addChild(path);
    }

    /**
     * Returns the same object that render returns.
     */
    CanvasShape getRootGroup()
    {
        return this.rootGroup;
    }

    private void ensurePath()
    {
        // Creates the pending figure lazily; an existing one is kept and extended.
        if (this.pendingPath == null)
        {
            this.pendingPath = new PathFigure2();
        }
    }

    @Override
    void closePendingPath()
    {
        commitPendingPath(true);
    }

    @Override
    void beginPath()
    {
        // Starts a fresh currentPath; a previous path that was never added to a group is dropped.
        this.pathOpen = true;
        this.currentPath = new GraphicsPath2();
    }

    @Override
    void endPath()
    {
        // The pending figure is committed open and the transform fixed before pathOpen is cleared,
        // because finishPathIfNeeded acts only while pathOpen is true. currentPath is kept so a
        // following fill or stroke can still add it.
        commitPendingPath(false);
        finishPathIfNeeded();
        this.pathOpen = false;
    }

    @Override
    void completePath()
    {
        finishPathIfNeeded();
    }

    private void finishPathIfNeeded()
    {
        // The first call captures the world transform; later calls leave it as it is, so later
        // transform changes do not reach this path.
        if (this.pathOpen && this.currentPath.getTransform() == null)
        {
            this.currentPath.setTransform(this.player.getState().getWorldTransform().copy());
        }
    }

    @Override
    public void commitPendingPath(boolean closed)
    {
        // Does nothing without a pending figure. Clearing pendingPath makes the next ensurePath
        // start a new figure; currentPath must exist, as beginPath provides.
        if (this.pendingPath == null)
        {
            return;
        }

        this.pendingPath.setClosed(closed);
        this.currentPath.addFigure(this.pendingPath);
        this.pendingPath = null;
    }

    @Override
    void fillCurrentPath()
    {
        Brush2 brush = this.player.getState().getBrush();
        // Needs both a path and a state brush. The pending figure is committed closed before the
        // brush is set and the path added.
        if (this.currentPath == null || brush == null)
        {
            return;
        }

        commitPendingPath(true);

        this.currentPath.setBrush(brush);
        flushPendingGroup();
    }

    @Override
    void strokeCurrentPath()
    {
        // Like fillCurrentPath, but with the pen, and the pending figure is committed open.
        Pen pen = this.player.getState().getPen();
        if (this.currentPath == null || pen == null)
        {
            return;
        }

        commitPendingPath(false);

        this.currentPath.setPen(pen);
        flushPendingGroup();
    }

    @Override
    void fillAndStrokeCurrentPath()
    {
        Brush2 brush = this.player.getState().getBrush();
        Pen pen = this.player.getState().getPen();
        // Goes ahead when either a pen or a brush exists; the missing one is set to null on the
        // path.
        if (this.currentPath == null || (brush == null && pen == null))
        {
            return;
        }

        commitPendingPath(false);

        this.currentPath.setBrush(brush);
        this.currentPath.setPen(pen);
        flushPendingGroup();
    }

    private void flushPendingGroup()
    {
        // Adds currentPath with its transform kept, unlike addPathToGroup, and clears it, so a
        // second fill or stroke finds nothing to add.
        ContentNode shape = this.currentPath;
        this.currentGroup.addChild(shape);
        this.currentPath = null;
    }

    @Override
    void closeFigure(int figureIndex)
    {
        if (this.currentPath == null)
        {
            return;
        }

        // The pending figure is committed closed, and the path is added with its transform baked
        // into the points.
        commitPendingPath(true);
        addPathToGroup(this.currentPath);
        this.currentPath = null;
    }

    @Override
    void pushGroup()
    {
        // Saves the current group and nests a new child group, so following shapes sit inside the
        // saved group until popGroup.
        this.groupStack.push(this.currentGroup);
        CanvasShape newPage = new CanvasShape();
        this.currentGroup.addChild(newPage);
        this.currentGroup = newPage;
    }

    @Override
    void clipRectangle(RectangleF2 bounds)
    {
        // syncState runs first, so shapes added after the clip change land in a fresh group, apart
        // from those drawn earlier; the state's clip is then intersected with bounds.
        syncState();
        this.player.getState().getClip().intersect(bounds);
    }

    @Override
    void excludeClip(RectangleF2 bounds)
    {
        // Same order as clipRectangle, but bounds are removed from the clip.
        syncState();
        this.player.getState().getClip().exclude(bounds);
    }

    @Override
    void syncState()
    {
        checkClipState();
        swapGroup();
    }

    @Override
    void popGroup()
    {
        // The clip check runs on the group being left, before the saved group is restored.
        checkClipState();
        this.currentGroup = (CanvasShape) this.groupStack.pop();
    }

    private void addPathToGroup(GraphicsPath2 path)
    {
        // Bake the transform into the path geometry
        if (path.getTransform() != null)
        {
            path.applyTransform(path.getTransform());
            // Clearing the transform keeps the baked matrix from also being carried as the path's
            // transform.
            path.setTransform((Matrix2) null);
        }

        this.currentGroup.addChild(path);
    }

    private void checkClipState()
    {
        RenderState state = this.player.getState();
        // Only a clipped state matters here. An empty group (null or zero children) gets the clip
        // itself, read as a path; a group that already has children is left as it is.
        if (!state.isClipped())
        {
            return;
        }

        if (this.currentGroup.getChildren() == null ||
            this.currentGroup.getChildren().getCount() == 0)
        {
            addPathToGroup(ShapeReader.readPath(state.getClip()));
        }
    }

    private void swapGroup()
    {
        // Starts a sibling of the current group under the same parent, sharing its Matrix2
        // reference rather than a copy.
        CanvasShape node = new CanvasShape();
        CompositeElement head = (CompositeElement) this.currentGroup.getParent();

        node.setTransform(this.currentGroup.getTransform());

        // The initial page's parent is rootGroup, so these groups build up as siblings there. With
        // no parent, the new group is attached nowhere and its shapes are absent from the returned
        // tree.
        if (head != null)
        {
            head.addChild(node);
        }

        this.currentGroup = node;
    }
}
