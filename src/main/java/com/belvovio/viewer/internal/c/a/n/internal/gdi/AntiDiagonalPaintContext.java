/*
 * Turns a metafile into a tree of group and graphic nodes. The static convert methods build a root
 * group holding a container group scaled to the requested size, and pass this canvas to the
 * renderer's initialize before returning the root. Each drawing callback reads pen, brush, fill
 * mode and world transform from the renderer's current DeviceContext and appends a node to
 * transformState. While alpha is set (by transformEnd, cleared by transformStart), line and poly
 * calls instead record figures into pageData, which setAntiAlias finishes into the pending
 * backData. setWindow, setViewport and setMapMode attach backData as a child, and setBkMode makes
 * it a clip; saveState, restoreState and restoreStateAndPop decide which group receives later
 * nodes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.codec.PathConverter;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.core.imaging.drawing.system.collections.Generic.Stack;

/**
 * Callbacks are package-private overrides called on one instance, and they share the pending-path
 * fields below, so their call order decides where geometry ends up.
 */
public class AntiDiagonalPaintContext extends DrawingCanvas {
    /**
     * Source of the current DeviceContext, the current position and, in begin, the metafile
     * itself.
     */
    private MetafileRenderer aliasing;
    /**
     * Shape that collects finished figures while recording; created by transformEnd and set to
     * null once committed or used as a clip.
     */
    private GraphicNode backData;
    /**
     * When true, moveTo and the poly calls add points to pageData instead of adding stand-alone
     * shapes.
     */
    private boolean alpha;
    /**
     * Figure being recorded; created lazily by ensurePath and set to null by setAntiAlias after it
     * moves into backData.
     */
    private PathGeometry2 pageData;
    /**
     * Root group returned by getRoot; the container page and any groups from replaceCurrent at the
     * top level hang under it.
     */
    private GroupNode rect;
    /**
     * Group that receives new nodes; replaced by saveState, replaceCurrent and restoreStateAndPop.
     */
    private GroupNode transformState;
    /**
     * Groups that restoreStateAndPop returns to, in last-in first-out order.
     */
    private Stack<GroupNode> saves = new Stack<GroupNode>();
    /**
     * Point of the last text call, which drawTextInternal compares against to decide whether to
     * continue at the renderer position.
     */
    private FloatPoint current = FloatPoint.ORIGIN.copy();

    public static GroupNode convert(byte[] init, SizeF2 size, RenderContext2 data)
    {
        return convert(new Metafile2(init), size.copy(), data);
    }

    /**
     * The canvas exists before renderer.initialize receives it, and the root is read only after
     * that call returns, so every node added during initialize is in the returned tree.
     */
    public static GroupNode convert(Metafile2 transformOrigin, SizeF2 renderState, RenderContext2 data)
    {
        MetafileRenderer renderer = MetafileRenderer.createRenderer(transformOrigin.getType());
        AntiDiagonalPaintContext canvas = new AntiDiagonalPaintContext(transformOrigin, renderer, renderState.copy());
        renderer.initialize(transformOrigin, canvas, data);
        return canvas.getRoot();
    }

    /**
     * Scale factors are target size over bounds size: bounds 200 by 100 and a 400 by 400 target
     * give 2 and 4. Zero-sized bounds make the float division yield infinity or NaN rather than
     * throw.
     */
    private AntiDiagonalPaintContext(Metafile2 metafile, MetafileRenderer renderer, SizeF2 renderSize) {
        aliasing = renderer;

        rect = new GroupNode();

        GroupNode containerPage = new GroupNode();
        rect.addChild(containerPage);

        transformState = containerPage;

        Rectangle2 bounds = metafile.getBounds().copy();
        float scaleX = renderSize.getWidth() / bounds.getWidth();
        float scaleY = renderSize.getHeight() / bounds.getHeight();

        // The transform lives on the container page, not on the root, so groups added to the root
        // by replaceCurrent do not inherit it.
        transformState.setTransform(new Matrix2(scaleX,
            0,
            0,
            scaleY,
            0,
            0));
        transformState.getTransform().translate(-bounds.getX(), -bounds.getY(), 0);
    }

    /// <summary>
    /// Signals the beginning of rendering to the canvas
    /// </summary>
    @Override
    void begin() {
        // The metafile size is copied separately for the renderer and for the state's extent.
        SizeF2 size = aliasing.getMetafile().getSize().copy();

        aliasing.setSize(size.copy());
        aliasing.getState().setExtent(size.copy());
    }

    /// <summary>
    /// Renders the specified text at the specified coordinates
    /// </summary>
    @Override
    void drawString(FloatPoint point, String text) {
        drawTextInternal(point.copy(), text);
    }

    /// <summary>
    /// Renders the specified text at the specified coordinates
    /// </summary>
    @Override
    void drawText(FloatPoint point, String text) {
        drawTextInternal(point.copy(), text);
    }

    private void drawTextInternal(FloatPoint point, String text) {
        // Bit 1 of the text alignment makes the text follow the current position
        boolean moveCursor = (aliasing.getState().getTextAlign() & 1) != 0;

        // In cursor mode a call at the same point as the previous text takes the renderer's
        // position, which the previous call advanced, so consecutive runs line up.
        if (moveCursor && FloatPoint.areEqual(point, current)) {
            aliasing.getPosition().copyTo(point);
        }

        // Stores the point after any replacement, so the next call compares against where this
        // text was actually placed.
        point.copyTo(current);

        DeviceContext dc = aliasing.getState();
        // Measured with the state's current font; the width is reused below to advance the
        // position.
        SizeF2 textSize = dc.measureString(text).copy();
        TextElement2 textElement = new TextElement2(
            dc.getFont(),
            dc.getBackgroundColor(),
            Color2.Transparent,
            point.copy(), text,
            textSize.copy(),
            dc.getTextSpacing());

        // A one-element array because computeTransform takes an array; applyBounds then reads
        // pos[0] after that call has received it.
        FloatPoint[] pos = ArrayUtils.newFilledArray(FloatPoint.class, 1);
        point.copyTo(pos[0]);
        textElement.setStartPos(dc.computeTransform(pos, textSize.copy(), textElement.getFont()));
        textElement.applyBounds(pos[0].copy());

        // The text-colored rectangle is added to transformState before the text element, so it
        // precedes the text in child order.
        addTextElement(textElement);
        transformState.addChild(textElement);

        // Advances by the measured width only, keeping y: text at (10, 5) that is 30 wide moves
        // the position to (40, 5).
        if (moveCursor) {
            aliasing.copyPosition(new FloatPoint(point.getX() + textSize.getWidth(), point.getY()));
        }
    }

    @Override
    void drawStringAt(FloatPoint point, Color2 color) {
        // Builds a zero-length line whose start and end are the same point.
        GraphicNode element = GraphicNode.ofLine(point.copy(), point.copy());
        element.setStroke(new BrushInfo(color));

        addShape(element, false, false);
    }

    /// <summary>
    /// Draws a line from the current position to the specified point
    /// </summary>
    /// <param name="point"></param>
    @Override
    void moveTo(FloatPoint point) {
        // In recording mode the segment from the renderer position to the point joins the current
        // figure; otherwise it becomes a line stroked with the pen and never filled.
        if (alpha) {
            ensurePath();
            FloatPoint[] points = ArrayUtils.newFilledArray(FloatPoint.class, 2);
            aliasing.getPosition().copyTo(points[0]);
            point.copyTo(points[1]);
            pageData.addPoints(points);
        } else {
            addShape(GraphicNode.ofLine(aliasing.getPosition().copy(), point.copy()), true, false);
        }
    }

    @Override
    void drawRectangle(Rectangle2 rect) {
        // Outlined with the pen and filled with the brush, whereas fillRect below passes only the
        // brush.
        addShape(GraphicNode.ofRect(rect.copy()), true, true);
    }

    @Override
    void fillRect(Rectangle2 rect) {
        addShape(GraphicNode.ofRect(rect.copy()), false, true);
    }

    /// <summary>
    /// Fills the rectangle with the current text color
    /// </summary>
    @Override
    void fillTextRect(Rectangle2 rect) {
        // The last flag swaps a set brush for a solid text-color fill; with no brush selected
        // nothing is filled.
        addShapeWithOptions(GraphicNode.ofRect(rect.copy()), false, true, true);
    }

    @Override
    void drawRegion(RegionData region, BrushInfo pen, ScaledHandle brush) {
        // One node with a rectangle child for each region rectangle; the given pen and brush are
        // used in place of the state's.
        GraphicNode shape = new GraphicNode();
        for (int i = 0; i < region.getRectangles().size(); i++) {
            shape.addChild(PathGeometry2.fromRect(((Rectangle2) region.getRectangles()
                .get_Item(i)).copy()));
        }
        addGraphic(shape, pen, brush);
    }

    @Override
    void drawPolyline(FloatPoint[] points) {
        // Empty arrays are ignored, so no empty figure is started.
        if (points.length > 0) {
            if (alpha) {
                ensurePath();
                pageData.addPoints(points);
            } else {
                addShape(ShapeFactory.createPolyline(points, false), true, false);
            }
        }
    }

    @Override
    void drawPolygon(FloatPoint[] points) {
        if (points.length > 0) {
            if (alpha) {
                ensurePath();
                // Recording adds these points through addBezier, unlike drawPolyline, which uses
                // addPoints.
                pageData.addBezier(points);
            } else {
                addShape(ShapeFactory.createPolygon(points), true, false);
            }
        }
    }

    @Override
    void drawPolyPolygon(FloatPoint[][] points) {
        if (points.length >= 0) {
            if (alpha) {
                // Each sub-array is its own figure: ensurePath starts it, and setAntiAlias(false)
                // finishes it as not closed before the next one begins.
                for (FloatPoint[] pi : points) {
                    ensurePath();
                    pageData.addPoints(pi);
                    setAntiAlias(false);
                }
            } else {
                addShape(ShapeFactory.createPolylines(points, false), true, false);
            }
        }
    }

    @Override
    void drawPolyBezier(FloatPoint[] points) {
        if (points.length > 0) {
            if (alpha) {
                ensurePath();
                pageData.addPoints(points);
                // The figure is finished at once as closed, so later points start a new figure.
                setAntiAlias(true);
            } else {
                addShape(ShapeFactory.createPolyline(points, true), true, true);
            }
        }
    }

    @Override
    void drawPolyPolyline(FloatPoint[][] polyPoints) {
        if (polyPoints.length > 0) {
            if (alpha) {
                // Each sub-array is finished as a closed figure in turn.
                for (FloatPoint[] pi : polyPoints) {
                    ensurePath();
                    pageData.addPoints(pi);
                    setAntiAlias(true);
                }
            } else {
                addShape(ShapeFactory.createPolylines(polyPoints, true), true, true);
            }
        }
    }

    @Override
    void drawArc(Rectangle2 rect, FloatPoint located, FloatPoint radialSize) {
        // Arcs are stroked only; the ellipse, pie, chord and round-rectangle calls below use both
        // pen and brush.
        addShape(ShapeFactory.createArcSegment(rect.copy(), located.copy(), radialSize.copy()), true, false);
    }

    @Override
    void fillEllipse(Rectangle2 rect) {
        addShape(ShapeFactory.createEllipse(rect.copy()), true, true);
    }

    @Override
    void drawLineSegment(Rectangle2 rect, FloatPoint located, FloatPoint radialSize) {
        addShape(ShapeFactory.createPie(rect.copy(), located.copy(), radialSize.copy()), true, true);
    }

    @Override
    void drawChord(Rectangle2 rect, FloatPoint located, FloatPoint radialSize) {
        addShape(ShapeFactory.createArc(rect.copy(), located.copy(), radialSize.copy()), true, true);
    }

    @Override
    void drawImage(Rectangle2 destinationRect, SizeF2 sourceImageAspectRatio) {
        addShape(ShapeFactory.createRoundRect(destinationRect.copy(), sourceImageAspectRatio.copy()), true, true);
    }

    @Override
    void drawBitmap(Rectangle2 src, Rectangle2 target, byte[] data) {
        GroupNode group = new GroupNode();
        // The image is placed at the target's top-left with the target's size, inside a group
        // carrying the state's world transform.
        FloatPoint loc = new FloatPoint(target.getLeft(), target.getTop());
        SizeF2 size = new SizeF2(target.getWidth(), target.getHeight());
        group.addChild(new Page2(loc.copy(), size.copy(), data));
        group.setTransform(aliasing.getState().getWorldTransform().copy());
        transformState.addChild(group);
    }

    @Override
    void drawDib(Rectangle2 source, Rectangle2 target, Matrix2 localTransform, Color2 transparentColor, int transparentIndex, byte[] data) {
        GroupNode group = new GroupNode();
        FloatPoint loc = new FloatPoint(target.getLeft(), target.getTop());
        SizeF2 size = new SizeF2(target.getWidth(), target.getHeight());

        group.addChild(new Page2(loc.copy(), size.copy(), data));
        group.setTransform(aliasing.getState().getWorldTransform().copy());
        // The DIB's own transform is combined into the world transform of its group.
        group.getTransform().combine(localTransform, 0);
        transformState.addChild(group);
    }

    private void addShape(GraphicNode shape, boolean line, boolean handle) {
        addShapeWithOptions(shape, line, handle, false);
    }

    /**
     * The first flag selects the pen, the second the brush, and the third turns a selected brush
     * into a text-color fill.
     */
    private void addShapeWithOptions(GraphicNode shape, boolean outlSetting, boolean diagonalhandle, boolean fillSetting) {
        DeviceContext devContext = aliasing.getState();

        BrushInfo outlinePen = outlSetting ? devContext.getPenInfo() : null;
        ScaledHandle fillBrush = diagonalhandle ? devContext.getBrushInfo() : null;

        if (fillSetting) {
            // The brush is replaced by a solid fill in the text color
            if (fillBrush != null) {
                fillBrush = new ValueHolder(devContext.getTextColor());
            }
        }

        addGraphic(shape, outlinePen, fillBrush);
    }

    private void addGraphic(GraphicNode result, BrushInfo drawingLine, ScaledHandle fillBrush) {
        // With neither pen nor brush there is nothing to draw, so no node is added; fillRect with
        // no brush adds nothing.
        if (drawingLine == null && fillBrush == null) {
            return;
        }

        result.setStroke(drawingLine);
        result.setFill(fillBrush);
        DeviceContext state = aliasing.getState();
        // Fill mode and world transform are taken from the state at the time of the call.
        result.setFillMode(MetafileRenderer.toFillMode(state.getPolyFillMode()));
        result.setTransform(state.getWorldTransform().copy());
        transformState.addChild(result);
    }

    /// <summary>
    /// Applies the current poly fill mode to the shape being recorded
    /// </summary>
    /// <param name="polyFillMode"></param>
    @Override
    void setPolyFillMode(int polyFillMode) {
        // The argument is not read; the mode comes from the state, and it is applied only while
        // recording.
        if (alpha) {
            backData.setFillMode(MetafileRenderer.toFillMode(aliasing.getState().getPolyFillMode()));
        }
    }

    private void addTextElement(TextElement2 text) {
        // Background box for text, built from the text bounds and margins, filled in text color
        // and shifted up by the font height.
        GraphicNode node = GraphicNode.ofRect(new Rectangle2(text.getBounds().copy(), text.getMargins().copy()).copy());
        node.setFill(new ValueHolder(aliasing.getState().getTextColor()));

        node.setTransform(text.getTransform().copy());
        node.getTransform().translate(0, -text.getFont().getHeight(), 0);

        transformState.addChild(node);
    }

    GroupNode getRoot() {
        return rect;
    }

    private void ensurePath() {
        if (pageData == null) {
            pageData = new PathGeometry2();
        }
    }

    @Override
    void endPath() {
        // Finishes any open figure as closed without committing backData.
        setAntiAlias(true);
    }

    @Override
    void transformEnd() {
        // Starts recording with a new backData; an uncommitted earlier one is replaced.
        alpha = true;

        backData = new GraphicNode();
    }

    @Override
    void transformStart() {
        // The open figure must be finished while backData still exists, and applyPendingTransform
        // must run before alpha is cleared, because it does nothing once alpha is false.
        setAntiAlias(false);
        applyPendingTransform();
        alpha = false;
    }

    @Override
    void save() {
        applyPendingTransform();
    }

    private void applyPendingTransform() {
        // Only the first call while recording sets the transform, so the world transform seen by
        // the first save or transformStart stays.
        if (alpha && backData.getTransform() == null) {
            backData.setTransform(aliasing.getState().getWorldTransform().copy());
        }
    }

    /// <summary>
    /// Finishes the recorded figure and adds it to the pending shape
    /// </summary>
    /// <param name="enabled"></param>
    @Override
    public void setAntiAlias(boolean enabled) {
        // Without an open figure this is a no-op, so repeated calls are harmless. The argument
        // becomes the figure's closed flag.
        if (pageData == null) {
            return;
        }

        pageData.setClosed(enabled);
        backData.addChild(pageData);

        pageData = null;
    }

    @Override
    void setWindow() {
        // Finishes the figure as closed and commits it filled with the brush; with no pending
        // shape or brush nothing changes and the figure stays open.
        ScaledHandle brush = aliasing.getState().getBrushInfo();
        if (backData == null || brush == null) {
            return;
        }
        setAntiAlias(true);

        backData.setFill(brush);
        commitPending();
    }

    @Override
    void setViewport() {
        BrushInfo pen = aliasing.getState().getPenInfo();
        if (backData == null || pen == null) {
            return;
        }
        // Stroking finishes the figure as not closed.
        setAntiAlias(false);

        backData.setStroke(pen);
        commitPending();
    }

    @Override
    void setMapMode() {
        ScaledHandle brush = aliasing.getState().getBrushInfo();
        BrushInfo pen = aliasing.getState().getPenInfo();
        // Proceeds if either pen or brush is set; the missing one is stored as null.
        if (backData == null || (brush == null && pen == null)) {
            return;
        }

        setAntiAlias(false);

        backData.setFill(brush);
        backData.setStroke(pen);
        commitPending();
    }

    private void commitPending() {
        // After this, backData stays null until the next transformEnd, so setWindow, setViewport,
        // setMapMode and setBkMode return early.
        transformState.addChild(backData);
        backData = null;
    }

    @Override
    void setBkMode(int mode) {
        if (backData == null) {
            return;
        }

        setAntiAlias(true);

        addElement(backData);
        backData = null;
    }

    @Override
    void saveState() {
        // Later nodes go into a new child group until restoreStateAndPop returns to the pushed
        // group.
        saves.push(transformState);

        GroupNode node = new GroupNode();
        transformState.addChild(node);
        transformState = node;
    }

    @Override
    void clipRect(Rectangle2 rect) {
        // Flushes any state path to the current group's clip and starts a fresh group before
        // extending the state path with the rectangle.
        restoreState();

        aliasing.getState().getPath().addRect(rect.copy());
    }

    @Override
    void restore(Rectangle2 rect) {
        this.restoreState();

        this.aliasing.getState().getPath().fillPath(rect.copy());
    }

    @Override
    void restoreState() {
        // Order matters: the state path must become the old group's clip before replaceCurrent
        // starts a group without one.
        flushPendingPath();
        replaceCurrent();
    }

    @Override
    void restoreStateAndPop() {
        flushPendingPath();

        transformState = saves.pop();
    }

    private void addElement(GraphicNode node) {
        if (node.getTransform() != null) {
            // Applies the transform to the geometry, then clears it so it is not applied a second
            // time.
            node.applyTransform(node.getTransform());
            node.setTransform((Matrix2) null);
        }

        transformState.setClip(node);
    }

    private void flushPendingPath() {
        DeviceContext state = this.aliasing.getState();
        // A state path becomes the clip only when the group has no clip or its clip has depth
        // zero.
        if (state.hasPath() &&
            (this.transformState.getClip() == null ||
                this.transformState.getClip().getDepth() == 0)) {
            addElement(PathConverter.toPathData(state.getPath()));
        }
    }

    private void replaceCurrent() {
        // The new group gets the current group's transform and is added to the same parent, so
        // later nodes keep the transform but not the clip.
        GroupNode replacement = new GroupNode();
        CompositeNode parent = (CompositeNode) transformState.getParent();

        replacement.setTransform(transformState.getTransform());

        // With no parent the new group is not attached to any tree.
        if (parent != null) {
            parent.addChild(replacement);
        }

        transformState = replacement;
    }
}
