/*
 * Turns metafile drawing callbacks into a tree of rendering nodes. build picks a renderer for the
 * data's type, constructs a builder whose root holds one scaled content group, lets the renderer
 * initialize against the builder, and returns the root. Shape, text and image callbacks append
 * nodes to the current group, taking paint, fill mode and transform from the renderer's graphics
 * state. From setPath until restorePath, shape calls add figures to a pending path instead, which
 * strokePath, fillPath or linkTransform commit, or which setMapMode turns into the current group's
 * clip. onEnd, onSave, onRestore and the clip callbacks move current between groups, with
 * groupStack holding groups to return to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ClipPathConverter;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ContainerNode;
import com.belvovio.viewer.internal.foundation.rendering.GroupNode;
import com.belvovio.viewer.internal.foundation.rendering.ImageNode;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure;
import com.belvovio.viewer.internal.foundation.rendering.PathSegment;
import com.belvovio.viewer.internal.foundation.rendering.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l13v;

/**
 * Shared state across the callbacks: current is where nodes land, path and figure hold the pending
 * path being assembled, and inPath decides whether shape calls feed the pending path or emit nodes
 * directly.
 */
public class ContentBuilder extends RenderTarget {
    private PointF2 lastTextPoint = PointF2.EMPTY.copy();
    private MetafileRenderer renderer;
    /**
     * Pending path: created by setPath and set to null by commitPath and setMapMode, so the paint
     * and clip callbacks check it for null first.
     */
    private PathSegment path;
    private boolean inPath;
    /**
     * Figure under construction; ensureFigure creates it lazily and setFlag moves it into path and
     * clears it, so each setFlag ends one figure.
     */
    private PathFigure figure;
    private GroupNode root;
    /**
     * Group that receives new nodes; starts as the content group under root and is reassigned by
     * onEnd, onSave and beginNewGroup.
     */
    private GroupNode current;
    private l2l<GroupNode> groupStack = new l2l<>();

    /**
     * Wraps the raw bytes in MetafileData and delegates to the overload below.
     */
    public static GroupNode build(byte[] data, SizeF2 size, MetafileParsingContext context) {
        return build(new MetafileData(data), size.copy(), context);
    }

    /**
     * The builder must exist before initialize, which is handed it; the root is read only
     * afterwards, so nodes added through the builder during initialize are in the returned tree.
     */
    public static GroupNode build(MetafileData data, SizeF2 size, MetafileParsingContext context) {
        MetafileRenderer renderer = MetafileRenderer.create(data.getType());
        ContentBuilder builder = new ContentBuilder(data, renderer, size.copy());
        renderer.initialize(data, builder, context);
        return builder.getRoot();
    }

    /**
     * root holds a single content group instead of drawing into root directly, so current always
     * has a parent at first and beginNewGroup can attach sibling groups under root.
     */
    private ContentBuilder(MetafileData data, MetafileRenderer renderer, SizeF2 size) {
        this.renderer = renderer;
        this.root = new GroupNode();
        GroupNode content = new GroupNode();
        this.root.addChild(content);
        this.current = content;
        // Scale the metafile bounds to the requested size and move their origin to zero.
        Rectangle2 bounds = data.getHeader().getBounds();
        // Example: bounds 200 by 100 at (50, 20) with a requested size of 100 by 100 give scaleX
        // 0.5 and scaleY 1, and a translation of (-50, -20). A zero bounds width or height makes
        // the float division yield infinity or NaN rather than throw.
        float scaleX = size.getWidth() / bounds.getWidth();
        float scaleY = size.getHeight() / bounds.getHeight();
        this.current.setMatrix(new Matrix2(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F));
        this.current.getMatrix().translate(-bounds.getX(), -bounds.getY(), 0);
    }

    @Override
    void initializeExtent() {
        // The header size becomes the extent of both the renderer and its state.
        SizeF2 size = this.renderer.getHeader().getSize().copy();
        this.renderer.setExtent(size.copy());
        this.renderer.getState().setExtent(size.copy());
    }

    @Override
    void drawTextRun(PointF2 point, String text) {
        this.drawString(point.copy(), text);
    }

    @Override
    void drawText(PointF2 point, String text) {
        this.drawString(point.copy(), text);
    }

    /**
     * Shared by drawText and drawTextRun: builds one text node with the state's font, colors and
     * character spacing, puts a background rectangle before it in the current group, and may
     * advance the current position.
     */
    private void drawString(PointF2 point, String text) {
        // Bit 1 of the text alignment: the text starts at the current position and advances it.
        boolean updatesPosition = (this.renderer.getState().getTextAlign() & 1) != 0;
        // The current position is touched only when the alignment flag is set and the given point
        // equals lastTextPoint.
        if (updatesPosition && PointF2.areEqual(point, this.lastTextPoint)) {
            this.renderer.getCurrentPosition().copyFrom(point);
        }

        point.copyFrom(this.lastTextPoint);
        GraphicsState state = this.renderer.getState();
        // The measured size serves three times: as the node's box, as input to the draw transform
        // and as the horizontal advance.
        SizeF2 size = state.measureString(text).copy();
        TextNode textNode = new TextNode(state.getCachedFont(), state.getBackColor(), DrColor.EMPTY, point.copy(), text, size.copy(), state.getCharSpacing());
        PointF2[] points = l13v.lI(PointF2.class, 1);
        point.copyFrom(points[0]);
        // The text matrix comes from the state, built from the points array, the measured size and
        // the node's font.
        textNode.setMatrix(state.computeDrawTransform(points, size.copy(), textNode.getFont()));
        textNode.copyPositionTo(points[0].copy());
        // Added before the text node, so the background precedes the text among the group's
        // children.
        this.addTextBackground(textNode);
        this.current.addChild(textNode);
        // Advance keeps y and adds the measured width to x; a point (10, 20) with width 35 moves
        // the position to (45, 20).
        if (updatesPosition) {
            this.renderer.copyPosition(new PointF2(point.getX() + size.getWidth(), point.getY()));
        }

    }

    @Override
    void setTextColor(PointF2 point, DrColor color) {
        // A zero-length segment from the point to itself, drawn with a pen of the given color and
        // no brush; because the pen is non-null, addPath always keeps it.
        PathSegment segment = PathSegment.ofSegment(point.copy(), point.copy());
        this.addPath(segment, new Pen(color), null);
    }

    @Override
    void moveTo(PointF2 point) {
        // Inside a pending path the two-point polyline is appended to the open figure; otherwise a
        // stroked segment from the renderer's current position to the point is emitted at once.
        if (this.inPath) {
            this.ensureFigure();
            PointF2[] points = l13v.lI(PointF2.class, 2);
            this.renderer.getCurrentPosition().copyFrom(points[0]);
            point.copyFrom(points[1]);
            this.figure.addPolyLine(points);
        } else {
            this.addPath(PathSegment.ofSegment(this.renderer.getCurrentPosition().copy(), point.copy()), true, false);
        }
    }

    @Override
    void fillRectangle(Rectangle2 rect) {
        this.addPath(PathSegment.ofRectangle(rect.toDrawingRect()), true, true);
    }

    public void fillRect(Rectangle2 rect) {
        this.addPath(PathSegment.ofRectangle(rect.toDrawingRect()), true, false);
    }

    @Override
    void closeFigure(Rectangle2 rect) {
        this.addPath(PathSegment.ofRectangle(rect.toDrawingRect()), false, true);
    }

    @Override
    void setClipRect(Rectangle2 rect) {
        this.addPath(PathSegment.ofRectangle(rect.toDrawingRect()), false, true, true);
    }

    @Override
    void drawImage(RegionRecord region, Pen pen, Brush2 brush) {
        // One rectangle figure per region entry; an empty region list still yields a path node if
        // a pen or brush is given.
        PathSegment regionPath = new PathSegment();

        for (int i = 0; i < region.getRegions().size(); ++i) {
            PathFigure rectFigure = PathFigure.fromRectangle(((Rectangle2) region.getRegions().get_Item(i)).toDrawingRect());
            regionPath.addChild(rectFigure);
        }

        this.addPath(regionPath, pen, brush);
    }

    @Override
    void drawPolyBezier(PointF2[] points) {
        if (points.length > 0) {
            // Points extend the open figure without closing it, so later shape calls keep adding
            // to the same figure until setFlag ends it.
            if (this.inPath) {
                this.ensureFigure();
                this.figure.addPolyLine(points);
            } else {
                this.addPath(PathFactory.fromPoints(points, false), true, false);
            }
        }

    }

    @Override
    void drawPolyline(PointF2[] points) {
        if (points.length > 0) {
            if (this.inPath) {
                this.ensureFigure();
                this.figure.addBezierSegments(points);
            } else {
                this.addPath(PathFactory.fromPointsOpen(points), true, false);
            }
        }

    }

    @Override
    void fillPolyPolygon(PointF2[][] pointSets) {
        if (pointSets.length >= 0) {
            if (this.inPath) {
                PointF2[][] figures = pointSets;
                int count = pointSets.length;

                // Each point set becomes its own open figure: setFlag(false) moves the figure into
                // path, so the next ensureFigure starts a fresh one.
                for (int index = 0; index < count; ++index) {
                    PointF2[] figurePoints = figures[index];
                    this.ensureFigure();
                    this.figure.addPolyLine(figurePoints);
                    this.setFlag(false);
                }
            } else {
                this.addPath(PathFactory.fromPointSets(pointSets, false), true, false);
            }
        }

    }

    @Override
    void drawPolygon(PointF2[] points) {
        if (points.length > 0) {
            if (this.inPath) {
                this.ensureFigure();
                this.figure.addPolyLine(points);
                // Closing immediately makes every in-path polygon a separate closed figure, unlike
                // drawPolyline which leaves its figure open.
                this.setFlag(true);
            } else {
                this.addPath(PathFactory.fromPoints(points, true), true, true);
            }
        }

    }

    /**
     * fillPolygon, strokePolygon and the rectangle helpers below build the same closed shape and
     * differ only in the stroke and fill flags passed on.
     */
    public void fillPolygon(PointF2[] points) {
        if (points.length > 0) {
            this.addPath(PathFactory.fromPoints(points, true), false, true);
        }

    }

    public void strokePolygon(PointF2[] points) {
        if (points.length > 0) {
            this.addPath(PathFactory.fromPoints(points, true), true, false);
        }

    }

    @Override
    void drawPolyPolygon(PointF2[][] pointSets) {
        if (pointSets.length > 0) {
            if (this.inPath) {
                PointF2[][] figures = pointSets;
                int count = pointSets.length;

                // Same per-set loop as fillPolyPolygon, but each figure is closed with
                // setFlag(true).
                for (int index = 0; index < count; ++index) {
                    PointF2[] figurePoints = figures[index];
                    this.ensureFigure();
                    this.figure.addPolyLine(figurePoints);
                    this.setFlag(true);
                }
            } else {
                this.addPath(PathFactory.fromPointSets(pointSets, true), true, true);
            }
        }

    }

    @Override
    void drawLine(Rectangle2 rect, PointF2 start, PointF2 end) {
        this.addPath(PathFactory.fromRectangleAndPoints(rect.toDrawingRect(), start.copy(), end.copy()), true, false);
    }

    public void drawRectangleAndSize(Rectangle2 rect, float width, float height) {
        this.addPath(PathFactory.fromRectangleAndSize(rect.toDrawingRect(), width, height), true, false);
    }

    @Override
    void fillPath(Rectangle2 rect) {
        this.addPath(PathFactory.fromRectangle(rect.toDrawingRect()), true, true);
    }

    public void strokeRectangle(Rectangle2 rect) {
        this.addPath(PathFactory.fromRectangle(rect.toDrawingRect()), true, false);
    }

    public void fillRectangleArea(Rectangle2 rect) {
        this.addPath(PathFactory.fromRectangle(rect.toDrawingRect()), false, true);
    }

    @Override
    void drawRectangle(Rectangle2 rect, PointF2 start, PointF2 end) {
        this.addPath(PathFactory.createEdgePath(rect.toDrawingRect(), start.copy(), end.copy()), true, true);
    }

    public void drawEdgeRectangleBySize(Rectangle2 rect, float width, float height) {
        this.addPath(PathFactory.createEdgePathBySize(rect.toDrawingRect(), width, height), true, false);
    }

    public void fillEdgeRectangleBySize(Rectangle2 rect, float width, float height) {
        this.addPath(PathFactory.createEdgePathBySize(rect.toDrawingRect(), width, height), false, true);
    }

    /**
     * The curve is first expanded to points by createBezierCurve using the tension, then stroked
     * as an open point path through strokePoints.
     */
    public void strokeCurve(PointF2[] points, float tension) {
        this.strokePoints(PathFactory.createBezierCurve(points, false, tension));
    }

    public void strokeClosedCurve(PointF2[] points, float tension) {
        this.strokePoints(PathFactory.createBezierCurve(points, true, tension));
    }

    public void strokePoints(PointF2[] points) {
        this.addPath(PathFactory.fromPointsOpen(points), true, false);
    }

    public void fillClosedCurve(PointF2[] points, float tension) {
        this.fillPoints(PathFactory.createBezierCurve(points, true, tension));
    }

    public void fillPoints(PointF2[] points) {
        this.addPath(PathFactory.fromPointsOpen(points), false, true);
    }

    /**
     * types is passed with points to fromSegments, which decides how each point is joined; closed
     * is forwarded unchanged.
     */
    public void strokeSegments(PointF2[] points, int[] types, boolean closed) {
        this.addPath(PathFactory.fromSegments(points, types, closed), true, false);
    }

    public void fillSegments(PointF2[] points, int[] types, boolean closed) {
        this.addPath(PathFactory.fromSegments(points, types, closed), false, true);
    }

    @Override
    void drawEllipse(Rectangle2 rect, PointF2 start, PointF2 end) {
        this.addPath(PathFactory.createCapPath(rect.toDrawingRect(), start.copy(), end.copy()), true, true);
    }

    @Override
    void drawPixel(Rectangle2 rect, SizeF2 corner) {
        this.addPath(PathFactory.createRoundedRectangle(rect.toDrawingRect(), corner.copy()), true, true);
    }

    @Override
    void drawBitmap(Rectangle2 source, Rectangle2 destination, byte[] imageData) {
        GroupNode imageGroup = new GroupNode();
        PointF2 location = new PointF2(destination.getLeft(), destination.getTop());
        SizeF2 size = new SizeF2(destination.getWidth(), destination.getHeight());
        imageGroup.addChild(new ImageNode(location.copy(), size.copy(), imageData));
        imageGroup.setMatrix(this.renderer.getState().getTransformMatrix().copy());
        this.current.addChild(imageGroup);
    }

    @Override
    void drawBitmapPattern(Rectangle2 source, Rectangle2 destination, Matrix2 matrix, DrColor color, int mode, byte[] imageData) {
        GroupNode imageGroup = new GroupNode();
        PointF2 location = new PointF2(destination.getLeft(), destination.getTop());
        SizeF2 size = new SizeF2(destination.getWidth(), destination.getHeight());
        imageGroup.addChild(new ImageNode(location.copy(), size.copy(), imageData));
        imageGroup.setMatrix(this.renderer.getState().getTransformMatrix().copy());
        // The extra pattern matrix is multiplied into the group's copy of the state transform,
        // with 0 as the order argument.
        imageGroup.getMatrix().multiply(matrix, 0);
        this.current.addChild(imageGroup);
    }

    private void addPath(PathSegment segment, boolean stroke, boolean fill) {
        this.addPath(segment, stroke, fill, false);
    }

    /**
     * The stroke flag selects state.getBrush() as the Pen and the fill flag selects state.getPen()
     * as the Brush2; solidFill swaps an existing brush for the effective color but never adds one
     * when the state has none.
     */
    private void addPath(PathSegment segment, boolean stroke, boolean fill, boolean solidFill) {
        GraphicsState state = this.renderer.getState();
        Pen pen = stroke ? state.getBrush() : null;
        Brush2 brush = fill ? state.getPen() : null;
        if (solidFill && brush != null) {
            brush = new SolidBrush2(state.getEffectiveColor());
        }

        this.addPath(segment, pen, brush);
    }

    private void addPath(PathSegment segment, Pen pen, Brush2 brush) {
        // A segment with neither pen nor brush is dropped; otherwise it takes the fill mode mapped
        // from the text direction and the state transform before joining the current group.
        if (pen != null || brush != null) {
            segment.setPen(pen);
            segment.setBrush(brush);
            GraphicsState state = this.renderer.getState();
            segment.setFillMode(MetafileRenderer.toFillMode(state.getTextDirection()));
            segment.setMatrix(state.getTransformMatrix().copy());
            this.current.addChild(segment);
        }

    }

    @Override
    void setPenWidth(int width) {
        // The width argument is not read; the call only refreshes the pending path's fill mode
        // while in path mode.
        if (this.inPath) {
            this.path.setFillMode(MetafileRenderer.toFillMode(this.renderer.getState().getTextDirection()));
        }

    }

    // Fills the text box with the effective color, shifted up by the font size.
    private void addTextBackground(TextNode textNode) {
        PathSegment background = PathSegment.ofRectangle((new Rectangle2(textNode.getPosition().copy(), textNode.getTextState().copy())).toDrawingRect());
        background.setBrush(new SolidBrush2(this.renderer.getState().getEffectiveColor()));
        background.setMatrix(textNode.getMatrix().copy());
        // The box starts at the text position, so the font size is subtracted in y; with a
        // 12-point font the rectangle moves 12 units up.
        background.getMatrix().translate(0.0F, -textNode.getFont().getSize(), 0);
        this.current.addChild(background);
    }

    GroupNode getRoot() {
        return this.root;
    }

    /**
     * An existing figure is kept, which is how consecutive in-path calls accumulate into one
     * figure.
     */
    private void ensureFigure() {
        if (this.figure == null) {
            this.figure = new PathFigure();
        }

    }

    @Override
    void onBeginPath() {
        // Closes any open figure into the pending path.
        this.setFlag(true);
    }

    @Override
    void setPath() {
        // Any previous pending path that was not committed is replaced.
        this.inPath = true;
        this.path = new PathSegment();
    }

    @Override
    void restorePath() {
        this.setFlag(false);
        this.ensurePathMatrix();
        this.inPath = false;
    }

    @Override
    void strokePath() {
        Brush2 brush = this.renderer.getState().getPen();
        if (this.path != null && brush != null) {
            this.setFlag(true);
            this.path.setBrush(brush);
            this.commitPath();
        }

    }

    @Override
    void setPenColor() {
        this.ensurePathMatrix();
    }

    /**
     * The first transform assigned wins; later calls never overwrite a matrix the path already
     * has.
     */
    private void ensurePathMatrix() {
        if (this.inPath && this.path.getMatrix() == null) {
            this.path.setMatrix(this.renderer.getState().getTransformMatrix().copy());
        }

    }

    @Override
    public void setFlag(boolean closed) {
        if (this.figure != null) {
            this.figure.setClosed(closed);
            this.path.addChild(this.figure);
            this.figure = null;
        }

    }

    @Override
    void fillPath() {
        Brush2 brush = this.renderer.getState().getPen();
        Pen pen = this.renderer.getState().getBrush();
        if (this.path != null && (brush != null || pen != null)) {
            this.setFlag(false);
            this.path.setBrush(brush);
            this.path.setPen(pen);
            this.commitPath();
        }
    }

    @Override
    void linkTransform() {
        Pen pen = this.renderer.getState().getBrush();
        if (this.path != null && pen != null) {
            this.setFlag(false);
            this.path.setPen(pen);
            this.commitPath();
        }

    }

    /**
     * After committing, path is null, so later stroke, fill and clip calls do nothing until
     * setPath makes a new one.
     */
    private void commitPath() {
        this.current.addChild(this.path);
        this.path = null;
    }

    @Override
    void setMapMode(int mode) {
        if (this.path != null) {
            this.setFlag(true);
            this.addPathNode(this.path);
            this.path = null;
        }

    }

    @Override
    void onEnd() {
        this.groupStack.lf(this.current);
        GroupNode group = new GroupNode();
        this.current.addChild(group);
        this.current = group;
    }

    @Override
    void onClipBegin(Rectangle2 rect) {
        this.onRestore();
        this.renderer.getState().getClipPath().intersectRect(rect.toDrawingRect());
    }

    @Override
    void onClipEnd(Rectangle2 rect) {
        this.onRestore();
        this.renderer.getState().getClipPath().unionRect(rect.toDrawingRect());
    }

    @Override
    void onRestore() {
        this.applyStateClip();
        this.beginNewGroup();
    }

    @Override
    void onSave() {
        this.applyStateClip();
        GroupNode saved = this.groupStack.lb();
        this.current = saved;
    }

    // Bakes the path's own matrix into its points and sets it as the clip of the current group.
    private void addPathNode(PathSegment clipPath) {
        // The matrix is applied to the points and then cleared so it is not applied a second time.
        if (clipPath.getMatrix() != null) {
            clipPath.transform(clipPath.getMatrix());
            clipPath.setMatrix(null);
        }

        this.current.setPath(clipPath);
    }

    private void applyStateClip() {
        GraphicsState state = this.renderer.getState();
        // Only a group with no clip or an empty one receives the state clip, so an existing clip
        // is never replaced.
        if (state.hasClipPath() && (this.current.getPath() == null || this.current.getPath().getPointCount() == 0)) {
            PathSegment clip = ClipPathConverter.toPath(state.getClipPath());
            this.addPathNode(clip);
        }

    }

    /**
     * The new group takes the current group's matrix and is added under current's parent as a
     * sibling, outside the current group's clip; with no parent it stays detached from the tree.
     */
    private void beginNewGroup() {
        GroupNode group = new GroupNode();
        ContainerNode parent = (ContainerNode) this.current.getParent();
        group.setMatrix(this.current.getMatrix());
        if (parent != null) {
            parent.addChild(group);
        }

        this.current = group;
    }
}
