/*
 * Converts metafile records into a tree of CanvasGroup nodes under root. The static builders
 * create a device renderer for the metafile type, construct this sink, pass the reader and the
 * sink to device.init and return root. The overridden callbacks add paths, text and images to the
 * current group, reading pen, brush, fill mode and world matrix from the device's graphics state.
 * While recording is set, line and polygon callbacks collect geometry into pendingContainer,
 * onSetFlag moves it into pendingGroup, and onFlatten, onPushState, onPopState or onSetMode attach
 * that group to the tree. endRender pushes current and opens a nested group, onSaveState pops back
 * to it, and onRestoreState continues in a sibling group.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.core.engine.drawing.rendering.collections.GroupStack;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.ShapeRegions;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PageRenderer extends RenderSink {
    /**
     * The device renderer whose state and origin every callback reads and updates.
     */
    private final MetafileRenderer context;
    private final CanvasGroup root;
    /**
     * Holds the groups that endRender left, so onSaveState can return to them.
     */
    private final GroupStack stack;
    /**
     * The path being recorded between onEndPath and the call that attaches it; null when no path
     * is open.
     */
    private GraphicsPath pendingGroup;
    /**
     * The subpath currently receiving points while recording; onSetFlag hands it to pendingGroup
     * and clears it.
     */
    private Subpath pendingContainer;
    private boolean recording;
    /**
     * Location of the last text run, compared with the next one in drawGlyphs.
     */
    private FloatPoint state;
    /**
     * The group new shapes are added to; it moves as frames are nested, popped or swapped.
     */
    private CanvasGroup current;

    public static CanvasGroup buildFromBytes(byte[] source, FloatDimension size, RenderOptions options) {
        return build(new MetafileReader(source), size, options);
    }

    public static CanvasGroup build(MetafileReader metafile, FloatDimension size, RenderOptions options) {
        MetafileRenderer device = MetafileRenderer.create(metafile.getMetafileType());
        PageRenderer pageRenderer = new PageRenderer(metafile, device, size);
        device.init(metafile, pageRenderer, options);
        return pageRenderer.root;
    }

    /**
     * Builds root with one content child that holds the view transform, so later frames nest under
     * it.
     */
    private PageRenderer(MetafileReader metafile, MetafileRenderer device, FloatDimension size) {
        this.stack = new GroupStack();
        this.state = FloatPoint.ZERO.copy();
        this.context = device;
        this.root = new CanvasGroup();

        CanvasGroup content = new CanvasGroup();
        this.root.addChild(content);
        this.current = content;

        // main view transformation
        FloatRectangle bounds = metafile.getBounds();
        // Maps the metafile bounds onto the requested size; e.g. bounds x 200, width 1000 and size
        // width 21600 give scaleX 21.6, and with the prepended translate x 200 maps to 0 and x
        // 1200 to 21600.
        float scaleX = size.getWidth() / bounds.getWidth();
        float scaleY = size.getHeight() / bounds.getHeight();
        this.current.setTransform(new Matrix2(scaleX, 0.0, 0.0, scaleY, 0.0, 0.0));
        this.current.getTransform().translate(-bounds.getX(), -bounds.getY(), MatrixOrder.Prepend);
    }

    @Override
    void beginRender() {
        // Sets the device transform and the window extent from the header's default size before
        // any record is drawn.
        FloatDimension metaSize = this.context.getHeader().getDefaultSize();
        this.context.setTransform(metaSize);
        this.context.getState().setWindowExtent(metaSize);
    }

    @Override
    void onSetFont(FloatPoint location, String text) {
        this.drawGlyphs(location, text);
    }

    @Override
    void onDrawText(FloatPoint location, String text) {
        this.drawGlyphs(location, text);
    }

    private void drawGlyphs(FloatPoint location, String text) {
        // When bit 1 of the poly fill mode is set, text follows the device origin and advances it
        // after each run.
        boolean updateCaret = (this.context.getState().getPolyFillMode() & 1) != 0;
        // A run at the same location as the previous run continues from the device origin instead.
        if (updateCaret && FloatPoint.areEqual(location, this.state))
            this.context.getOrigin().copyTo(location);

        location.copyTo(this.state);
        GraphicsState state = this.context.getState();
        FloatDimension size = state.measureText(text);
        TextElement3 shape = new TextElement3(state.getFontFace(), state.getBkColor(), Color2.EMPTY, Vector3.fromPoint(location), text, size.copy(), state.getCharExtra());

        // A one-element array is passed to buildTextMatrix and pos[0] is read back for the
        // position, so any change that call makes to the point reaches the element.
        FloatPoint[] pos = (FloatPoint[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(FloatPoint.class), 1));
        location.copyTo(pos[0]);
        shape.setMatrix(state.buildTextMatrix(pos, size, shape.getFont()));
        shape.setPosition(Vector3.fromPoint(pos[0]));

        // The background rectangle is added before the text element, so it comes first in the
        // child list.
        this.appendShape(shape);
        this.current.addChild(shape);

        // Advances the origin by the measured width; e.g. location (100, 50) and width 40 give
        // origin (140, 50).
        if (updateCaret)
            this.context.applyOrigin(new FloatPoint(location.getX() + size.getWidth(), location.getY()));
    }

    @Override
    void onSetPenColor(FloatPoint unused, Color2 color) {
        // A zero-length line at the given point stroked with a pen of the given colour; since the
        // pen is never null, commitGroup always adds it.
        GraphicsPath shape = GraphicsPath.fromLine(Vector3.fromPoint(unused), Vector3.fromPoint(unused));
        this.commitGroup(shape, new Pen(color), null);
    }

    @Override
    void onMoveTo(FloatPoint position) {
        // While recording, the segment from the device origin to the position joins the open
        // subpath; otherwise it is committed at once with the pen only.
        if (this.recording) {
            this.ensureContainer();
            FloatPoint[] path = (FloatPoint[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(FloatPoint.class), 2));
            this.context.getOrigin().copyTo(path[0]);
            position.copyTo(path[1]);
            this.pendingContainer.addPolyline(Vector3.fromPointArray(path));
        } else {
            this.commitPending(GraphicsPath.fromLine(Vector3.fromPoint(this.context.getOrigin()), Vector3.fromPoint(position)), true, false);
        }

    }

    @Override
    void onPolyPolygon(FloatPoint[][] paths) {
        // An empty array draws nothing.
        if (paths.length > 0) {
            if (this.recording) {
                for (FloatPoint[] path : paths) {
                    this.ensureContainer();
                    this.pendingContainer.addPolyline(Vector3.fromPointArray(path));
                    // Each path is closed into its own subpath before the next one starts.
                    this.onSetFlag(true);
                }
            } else {
                // Closed polylines take both the pen and the brush.
                this.commitPending(ShapeFactory.createPolylines(paths, true), true, true);
            }
        }
    }

    @Override
    void onSetClip(FloatRectangle clip) {
        // The rectangle is drawn with both the pen and the brush from the current state.
        GraphicsPath shape = GraphicsPath.fromBounds(clip);
        this.commitPending(shape, true, true);
    }

    @Override
    void onDrawRect(FloatRectangle rect, FloatPoint startPoint, FloatPoint endPoint) {
        // Arc shapes here are stroked only; no brush is applied.
        GraphicsPath rgn = ShapeFactory.createArc(rect, startPoint, endPoint);
        this.commitPending(rgn, true, false);
    }

    @Override
    void onDrawBitmap(FloatRectangle dstRect, FloatRectangle srcRect, byte[] data) {
        CanvasGroup group = new CanvasGroup();
        // The image is placed at the source rectangle under the current world matrix.
        Vector3 loc = new Vector3(srcRect.getLeft(), srcRect.getTop());
        FloatDimension size = new FloatDimension(srcRect.getWidth(), srcRect.getHeight());
        group.addChild(new ImageElement(loc, size, data));
        group.setTransform(this.context.getState().getWorldMatrix().copy());
        this.current.addChild(group);
    }

    @Override
    void onDrawImageRect(FloatRectangle dstRect, FloatRectangle srcRect, Matrix2 transform, Color2 color, int flags, byte[] data) {
        CanvasGroup group = new CanvasGroup();
        Vector3 loc = new Vector3(srcRect.getLeft(), srcRect.getTop());
        FloatDimension size = new FloatDimension(srcRect.getWidth(), srcRect.getHeight());
        group.addChild(new ImageElement(loc, size, data));
        group.setTransform(this.context.getState().getWorldMatrix().copy());
        // Prepending makes image points pass through the record transform before the world matrix.
        group.getTransform().multiply(transform, MatrixOrder.Prepend);
        this.current.addChild(group);
    }

    @Override
    void onSetTransform(FloatRectangle bounds, FloatDimension radius) {
        // A rounded rectangle built from the bounds and radius, drawn with pen and brush.
        GraphicsPath rgn = ShapeFactory.createRoundedRectangle(bounds, radius);
        this.commitPending(rgn, true, true);
    }

    @Override
    void onSetMode(int x) {
        // Nothing happens unless a recorded path is waiting.
        if (this.pendingGroup == null)
            return;

        // Any open subpath is closed first, then the path is attached with its transform baked
        // into the geometry.
        this.onSetFlag(true);
        this.attachGroup(this.pendingGroup);
        this.pendingGroup = null;
    }

    @Override
    void onPolyPolyLine(FloatPoint[][] lines) {
        // A null or empty array draws nothing; while recording each polyline becomes its own open
        // subpath.
        if (lines != null && lines.length > 0) {
            if (this.recording) {
                for (FloatPoint[] points : lines) {
                    this.ensureContainer();
                    this.pendingContainer.addPolyline(Vector3.fromPointArray(points));
                    this.onSetFlag(false);
                }
            } else {
                this.commitPending(ShapeFactory.createPolylines(lines, false), true, false);
            }
        }
    }

    @Override
    void onFillRect(FloatRectangle rect, FloatPoint startPoint, FloatPoint endPoint) {
        GraphicsPath shape = ShapeFactory.createOpenArc(rect, startPoint, endPoint);
        this.commitPending(shape, true, true);
    }

    @Override
    void onStrokePath() {
        // Closes the open subpath, if any, and moves it into the pending path.
        this.onSetFlag(true);
    }

    @Override
    void onDrawArc(FloatRectangle rect, FloatPoint corner0, FloatPoint corner1) {
        GraphicsPath path = ShapeFactory.createArcWithEnds(rect, corner0, corner1);
        this.commitPending(path, true, true);
    }

    @Override
    void onEndPath() {
        // Starts recording into a fresh empty path; later line and polygon callbacks feed it
        // instead of drawing directly.
        this.recording = true;
        this.pendingGroup = new GraphicsPath();
    }

    @Override
    void onClosePath() {
        // Finishes any open subpath as open, captures the world matrix and stops recording; the
        // path stays pending until a fill, stroke or onSetMode attaches it.
        this.onSetFlag(false);
        this.attachCurrentPath();
        this.recording = false;
    }

    @Override
    void onBeginPath() {
        // Captures the world matrix for the recorded path if it has none yet.
        this.attachCurrentPath();
    }

    @Override
    void onFillPath(FloatRectangle rect) {
        GraphicsPath shape = ShapeFactory.createRectangle(rect);
        this.commitPending(shape, true, true);
    }

    /**
     * Fills the pending path with the state brush, closing any open subpath; it does nothing
     * without both a pending path and a brush.
     */
    @Override
    void onFlatten() {
        Brush2 drawTrans = this.context.getState().getOutlineTransform();
        if (this.pendingGroup == null || drawTrans == null)
            return;

        this.onSetFlag(true);
        this.pendingGroup.setBrush(drawTrans);
        this.releaseGroup();
    }

    /**
     * Strokes the pending path with the state pen, leaving an open subpath open; it needs both a
     * pending path and a pen.
     */
    @Override
    void onPushState() {
        Pen zoomPen = this.context.getState().getBrushRaster();
        if (this.pendingGroup == null || zoomPen == null)
            return;

        this.onSetFlag(false);
        this.pendingGroup.setPen(zoomPen);
        this.releaseGroup();
    }

    @Override
    void onPopState() {
        Brush2 drawTrans = this.context.getState().getOutlineTransform();
        Pen zoomPen = this.context.getState().getBrushRaster();
        // Proceeds when either a brush or a pen is set, applying both, one of which may be null.
        if (this.pendingGroup == null || (drawTrans == null && zoomPen == null))
            return;

        this.onSetFlag(false);
        this.pendingGroup.setBrush(drawTrans);
        this.pendingGroup.setPen(zoomPen);
        this.releaseGroup();
    }

    /**
     * Adds the pending path as a child with its transform kept separate, unlike attachGroup, which
     * bakes the transform into the geometry.
     */
    private void releaseGroup() {
        this.current.addChild(this.pendingGroup);
        this.pendingGroup = null;
    }

    @Override
    void onPolyBezier(FloatPoint[] bezier) {
        // While recording the points extend the open subpath without closing it; otherwise they
        // form an open, stroked polyline.
        if (bezier.length > 0) {
            if (this.recording) {
                this.ensureContainer();
                this.pendingContainer.addPolyline(Vector3.fromPointArray(bezier));
            } else {
                this.commitPending(ShapeFactory.createPolyline(bezier, false), true, false);
            }
        }
    }

    @Override
    void onPolyLine(FloatPoint[] pts) {
        if (pts.length > 0) {
            if (this.recording) {
                this.ensureContainer();
                // The points are added as curves to the open subpath rather than as a polyline.
                this.pendingContainer.addCurves(Vector3.fromPointArray(pts));
            } else {
                // Drawn with the pen only.
                this.commitPending(ShapeFactory.createPolygon(pts), true, false);
            }
        }
    }

    @Override
    void endRender() {
        // Saves current on the stack and continues in a new nested child, which onSaveState later
        // leaves.
        this.stack.push(this.current);
        CanvasGroup content = new CanvasGroup();
        this.current.addChild(content);
        this.current = content;
    }

    @Override
    void onPolygon(FloatPoint[] pts) {
        if (pts.length > 0) {
            if (this.recording) {
                this.ensureContainer();
                this.pendingContainer.addPolyline(Vector3.fromPointArray(pts));
                // Closed at once, unlike onPolyBezier, whose subpath stays open.
                this.onSetFlag(true);
            } else {
                this.commitPending(ShapeFactory.createPolyline(pts, true), true, true);
            }
        }
    }

    @Override
    void onRestoreState() {
        // Flushes the clip into the frame first, then continues in a sibling group with the same
        // transform.
        this.ensureStateFrame();
        this.swapFrame();
    }

    @Override
    void onDrawEllipse(FloatRectangle rect) {
        GraphicsPath shape = GraphicsPath.fromBounds(rect);
        // Filled only; the pen is not applied.
        this.commitPending(shape, false, true);
    }

    @Override
    void onSaveState() {
        // Flushes the clip into the frame, then returns to the group saved by the matching
        // endRender; requires that earlier push.
        this.ensureStateFrame();
        this.current = (CanvasGroup) this.stack.pop();
    }

    @Override
    void onClipRect(FloatRectangle rect) {
        // A new sibling frame is opened before the clip changes, so the changed clip is flushed
        // into the new frame on the next restore or save.
        this.onRestoreState();
        this.context.getState().getClipRegion().intersectRect(rect);
    }

    @Override
    void onClipRegion(FloatRectangle rect) {
        this.onRestoreState();
        this.context.getState().getClipRegion().combineRect(rect);
    }

    @Override
    void onDrawRoundRect(FloatRectangle bounds) {
        GraphicsPath tmp = GraphicsPath.fromBounds(bounds);
        // With forceFill the brush becomes a solid brush in the effective text colour, but only
        // when the state has a brush; no pen is used.
        this.commitPending(tmp, false, true, true);
    }

    @Override
    public void onSetFlag(boolean isClosed) {
        // Without an open subpath there is nothing to move; subpaths are only created while
        // recording, after onEndPath has set pendingGroup.
        if (this.pendingContainer == null)
            return;

        this.pendingContainer.setClosed(isClosed);
        this.pendingGroup.addChild(this.pendingContainer);
        this.pendingContainer = null;
    }

    @Override
    void onSetIndex(int tmp) {
        // Outside recording the fill mode is left alone.
        if (this.recording)
            this.pendingGroup.setFillMode(MetafileRenderer.toGdiFillMode(this.context.getState().getTextAlign()));
    }

    private void appendShape(TextElement3 shape) {
        // A rectangle covering the text position and measured size, filled with the effective text
        // colour under the text's own transform.
        GraphicsPath shape2 = GraphicsPath.fromBounds(new FloatRectangle(shape.getPosition().toPoint(), shape.getSize()));
        shape2.setBrush(new SolidBrush2(this.context.getState().getEffectiveTextColor()));
        shape2.setTag(shape.getTransform().copy());
        // Shifts the rectangle up by the font size in its own coordinates; e.g. size 12 moves a
        // top at y 50 to y 38.
        shape2.getTransform().translate(0.0, -shape.getFont().getSize(), MatrixOrder.Prepend);
        this.current.addChild(shape2);
    }

    private void ensureContainer() {
        if (this.pendingContainer == null) {
            this.pendingContainer = new Subpath();
        }
    }

    // Captures the world transform for the path being recorded, once.
    private void attachCurrentPath() {
        // Does nothing outside recording or when a transform is already set, so the first capture
        // wins.
        if (!this.recording || this.pendingGroup.getTransform() != null)
            return;

        this.pendingGroup.setTag(this.context.getState().getWorldMatrix().copy());
    }

    private void commitGroup(GraphicsPath pagePath, Pen strokeStyle, Brush2 fillStyle) {
        // A shape with neither pen nor brush is not added.
        if (strokeStyle == null && fillStyle == null)
            return;

        pagePath.setPen(strokeStyle);
        pagePath.setBrush(fillStyle);

        // apply style
        GraphicsState meta = this.context.getState();
        // The fill mode comes from the state's text alignment value through toGdiFillMode.
        pagePath.setFillMode(MetafileRenderer.toGdiFillMode(meta.getTextAlign()));

        // apply the world transformation
        pagePath.setTag(meta.getWorldMatrix().copy());

        // commit
        this.current.addChild(pagePath);
    }

    @Override
    void onDrawImage(PathState rgn, Pen strokeStyle, Brush2 fillStyle) {
        GraphicsPath pagePath = new GraphicsPath();
        // One rectangular subpath per region item; an empty region still yields an empty path when
        // a pen or brush is given.
        for (int i = 0; i < rgn.getItems().size(); i++) {
            pagePath.addChild(Subpath.fromBounds(rgn.getItems().get_Item(i)));
        }

        this.commitGroup(pagePath, strokeStyle, fillStyle);
    }

    private void commitPending(GraphicsPath shape, boolean useRaster, boolean useTransform) {
        this.commitPending(shape, useRaster, useTransform, false);
    }

    private void commitPending(GraphicsPath shape, boolean useRaster, boolean useTransform, boolean forceFill) {
        GraphicsState meta = this.context.getState();
        Pen strokeStyle = useRaster ? meta.getBrushRaster() : null;
        Brush2 fillStyle = useTransform ? meta.getOutlineTransform() : null;
        if (forceFill && fillStyle != null)
            fillStyle = new SolidBrush2(meta.getEffectiveTextColor());

        this.commitGroup(shape, strokeStyle, fillStyle);
    }

    private void attachGroup(GraphicsPath group) {
        // bake a pending transform into the path geometry
        if (group.getTransform() != null) {
            // Clearing the transform after baking it keeps it from being applied a second time.
            group.transform(group.getTransform());
            group.setTag((Matrix2) null); // clears the applied transform
        }

        this.current.addPath(group);
    }

    private void ensureStateFrame() {
        // append handled clip-region into geometry
        GraphicsState state = this.context.getState();
        // The clip is added only when a clip region exists and the current group has no content
        // yet, so it precedes the frame's drawing.
        if (state.hasClipRegion() && (this.current.getContent() == null || this.current.getContent().getChildCount() == 0)) {
            this.attachGroup(ShapeRegions.toRegions(state.getClipRegion()));
        }
    }

    private void swapFrame() {
        CanvasGroup content = new CanvasGroup();
        // The new group shares the current group's transform and sits beside it. With no
        // parent, it is not attached anywhere.
        CompositeElement parent = (CompositeElement) this.current.getParent();
        content.setTransform(this.current.getTransform());
        if (parent != null)
            parent.addChild(content);

        this.current = content;
    }
}
