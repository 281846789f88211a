/*
 * Builds a tree of canvas elements from a metafile by handing itself to the MetafileReader chosen
 * for the metafile's type and returning the root once startWithContext returns. The overridden
 * callbacks turn shapes, text and images into nodes styled from the reader's state stack and add
 * them to the canvas held in current. saveState and restoreState nest canvases through
 * savedStates, and the clip callbacks fork current into a sibling canvas. Between beginPath and
 * finishPath, geometry gathers into figures of currentPath instead; a later applyFillPaint,
 * applyPen, applyFillAndPen or commitPathFill adds that path and clears it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.collections.ObjectStack;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.regions.RegionPathBuilder;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.geometry.RenderState;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class MetafileRecorder extends MetafileRenderer {
    /**
     * Canvases pushed by saveState; restoreState pops one back into current, so the two calls must
     * come in matching pairs.
     */
    private final ObjectStack savedStates;
    /**
     * Point of the previous text run, starting at (0,0); drawTextRun compares the next run's point
     * against it.
     */
    private final FloatPoint origin;
    /**
     * Returned tree; holds the scaled canvas made in the constructor and any siblings that
     * forkState adds beside it.
     */
    private final CanvasElement root;
    private final MetafileReader state;
    /**
     * True from beginPath until finishPath; while set, line and polygon callbacks add figures to
     * currentPath instead of adding nodes to current.
     */
    private boolean inPathMode;
    /**
     * Open figure receiving points; flushPath moves it into currentPath and resets it to null.
     */
    private Figure pathDrawable;
    /**
     * Path being assembled or waiting for a fill or pen callback; null once it has been added to a
     * canvas.
     */
    private GraphicsPath currentPath;
    /**
     * Canvas that receives new nodes; replaced by saveState, restoreState and forkState.
     */
    private CanvasElement current;

    public static CanvasElement openFromBytes(byte[] bytes, RenderState size, PaintState paintState) {
        return open(new Metafile2(bytes), size, paintState);
    }

    public static CanvasElement openFromStream(Stream2 stream, RenderState size, PaintState paintState) {
        // Rewinds the stream so the metafile is read from its first byte even if the caller has
        // already read from it.
        stream.setPosition(0);
        return open(new Metafile2(stream), size, paintState);
    }

    public static CanvasElement open(Metafile2 metafile, RenderState size, PaintState paintState) {
        MetafileReader reader = MetafileReader.create(metafile.getType());
        MetafileRecorder recorder = new MetafileRecorder(metafile, reader, size);
        reader.startWithContext(metafile, recorder, paintState);
        return recorder.root;
    }

    private MetafileRecorder(Metafile2 metafile, MetafileReader reader, RenderState size) {
        this.origin = FloatPoint.zero.copy();
        this.savedStates = new ObjectStack();
        state = reader;
        root = new CanvasElement();
        CanvasElement canvas = new CanvasElement();
        root.add(canvas);
        current = canvas;
        // Scale the metafile bounds to the requested output size.
        RectF bounds = metafile.getBounds();
        // Example: bounds 200 units wide and a requested width of 100 give scaleX 0.5; this is
        // float division, so zero-width bounds give an infinite or NaN scale instead of an
        // exception.
        float scaleX = size.getWidth() / bounds.getWidth();
        float scaleY = size.getHeight() / bounds.getHeight();
        current.setMatrix(new Matrix2(scaleX, 0.0f, 0.0f, scaleY, 0.0f, 0.0f));
        current.getMatrix().translate(-bounds.getLeft(), -bounds.getTop(), 0);
    }

    @Override
    void applyStateChange() {
        // Pushes the metafile's size in inches into both the reader and its state stack so the two
        // hold the same size.
        RenderState size = state.getMetafile().getSizeInches();
        state.setSize(size);
        state.getStateStack().setSize(size);
    }

    @Override
    void drawText(FloatPoint point, String text) {
        // Both text callbacks share drawTextRun; whether the current point advances depends only
        // on flag bit 0, not on which callback ran.
        drawTextRun(point, text);
    }

    @Override
    void drawTextNoAdvance(FloatPoint point, String text) {
        drawTextRun(point, text);
    }

    private void drawTextRun(FloatPoint point, String text) {
        // Flag bit 0: the text starts at the current point and advances it.
        boolean updateCurrentPoint = (state.getStateStack().getFlags() & 1) != 0 ? true : false;
        // A run at the same point as the previous run, or at (0,0) for the first run, moves to the
        // reader's current point; copyTo writes into point itself, so the caller's object changes
        // too.
        if (updateCurrentPoint && FloatPoint.isEqual(point, origin)) {
            state.getCurrentPoint().copyTo(point);
        }
        // origin records the point actually used, for the next run's comparison.
        point.copyTo(origin);
        MaskSpec stack = state.getStateStack();
        RenderState size = stack.measureText(text);
        TextItem item = new TextItem(stack.getFont(), stack.getStrokeWidth(), Color2.BLACK, point, text, size, stack.getStyle());
        // layout receives a one-element array holding a copy of the point; whatever it leaves in
        // slot 0 then feeds applyBounds.
        FloatPoint[] points = new FloatPoint[1];
        points[0] = point.copy();
        item.applyPosition(stack.layout(points, size, item.getFont()));
        item.applyBounds(points[0]);
        // The colored rectangle from addTextElement is added before the text item, so it precedes
        // the text among the canvas children.
        addTextElement(item);
        current.add(item);
        // Example: a run at (10, 20) measuring 35 wide sets the current point to (45, 20); only x
        // advances.
        if (updateCurrentPoint) {
            state.setCurrentPoint(new FloatPoint(point.getX() + size.getWidth(), point.getY()));
        }
    }

    @Override
    void drawImage(FloatPoint point, Color2 color) {
        // A line whose two ends are the same point, with a pen in the given color and no brush,
        // records a single-point mark.
        GraphicsPath path = GraphicsPath.fromLine(point, point);
        addPathElement(path, new Pen(color), null);
    }

    @Override
    void lineTo(FloatPoint point) {
        // In path mode the segment from the current point joins the open figure without moving the
        // current point; outside it a stroked line node is added at once.
        if (inPathMode) {
            ensureCurrentPath();
            FloatPoint[] p = new FloatPoint[2];
            p[0] = state.getCurrentPoint().copy();
            p[1] = point.copy();
            pathDrawable.addPolyline(p);
        } else {
            addElement(GraphicsPath.fromLine(state.getCurrentPoint(), point), true, false);
        }
    }

    @Override
    void fillRect(RectF rect) {
        // Uses both the selected pen and brush; strokeRect passes only the pen and clipRect only
        // the brush.
        addElement(GraphicsPath.fromRectangle(rect), true, true);
    }

    void strokeRect(RectF rect) {
        addElement(GraphicsPath.fromRectangle(rect), true, false);
    }

    @Override
    void clipRect(RectF rect) {
        addElement(GraphicsPath.fromRectangle(rect), false, true);
    }

    @Override
    void fillAndStrokeRect(RectF rect) {
        // No pen is used; a selected brush is swapped for a solid brush in the state color, and
        // with no brush nothing is added.
        addElementWithEffect(GraphicsPath.fromRectangle(rect), false, true, true);
    }

    @Override
    void polyline(FloatPoint[] points) {
        // An empty array adds nothing in either mode.
        if (points.length > 0) {
            if (inPathMode) {
                ensureCurrentPath();
                pathDrawable.addPolyline(points);
            } else {
                addElement(PaintFill.fromPoints(points, false), true, false);
            }
        }
    }

    @Override
    void polygon(FloatPoint[] points) {
        if (points.length > 0) {
            if (inPathMode) {
                ensureCurrentPath();
                // In path mode the points go to addCurves; outside it they are stroked only, with
                // no brush.
                pathDrawable.addCurves(points);
            } else {
                addElement(PaintFill.fromPolyline(points), true, false);
            }
        }
    }

    @Override
    void polyPolyline(FloatPoint[][] points) {
        // Only null is checked here; in path mode each part becomes its own open figure, flushed
        // before the next part starts.
        if (points != null) {
            if (inPathMode) {
                for (FloatPoint[] part : points) {
                    ensureCurrentPath();
                    pathDrawable.addPolyline(part);
                    flushPath(false);
                }
            } else {
                addElement(PaintFill.fromPoints(points, false), true, false);
            }

        }
    }

    @Override
    void fillPolygonPath(FloatPoint[] points) {
        if (points.length > 0) {
            // In path mode the points become one closed figure; otherwise the closed shape gets
            // both pen and brush.
            if (inPathMode) {
                ensureCurrentPath();
                pathDrawable.addPolyline(points);
                flushPath(true);
            } else {
                addElement(PaintFill.fromPoints(points, true), true, true);
            }

        }
    }

    /**
     * fillPolygon and strokePolygon ignore path mode and add a node directly, with brush only or
     * pen only.
     */
    void fillPolygon(FloatPoint[] points) {
        if (points.length > 0) {
            addElement(PaintFill.fromPoints(points, true), false, true);
        }
    }

    void strokePolygon(FloatPoint[] points) {
        if (points.length > 0) {
            addElement(PaintFill.fromPoints(points, true), true, false);
        }
    }

    @Override
    void polyPolygon(FloatPoint[][] points) {
        // In path mode each part closes into its own figure; outside it all parts go into one node
        // with pen and brush.
        if (points.length > 0) {
            if (inPathMode) {
                for (FloatPoint[] part : points) {
                    ensureCurrentPath();
                    pathDrawable.addPolyline(part);
                    flushPath(true);
                }
            } else {
                addElement(PaintFill.fromPoints(points, true), true, true);
            }
        }
    }

    @Override
    void drawArc(RectF rect, FloatPoint p1, FloatPoint p2) {
        // Arcs and scaled ellipses are stroked only, while the ellipse, pie and chord callbacks
        // use pen and brush.
        addElement(PaintFill.fromArc(rect, p1, p2), true, false);
    }

    @Override
    void fillEllipse(RectF rect) {
        addElement(PaintFill.fromRectangle(rect), true, true);
    }

    void strokeEllipse(RectF rect) {
        addElement(PaintFill.fromRectangle(rect), true, false);
    }

    void clipEllipse(RectF rect) {
        addElement(PaintFill.fromRectangle(rect), false, true);
    }

    @Override
    void fillArc(RectF rect, FloatPoint p1, FloatPoint p2) {
        addElement(PaintFill.fromPie(rect, p1, p2), true, true);
    }

    void drawEllipseScaled(RectF rect, float xScale, float yScale) {
        addElement(PaintFill.fromEllipseScaled(rect, xScale, yScale), true, false);
    }

    @Override
    void drawChord(RectF rect, FloatPoint p1, FloatPoint p2) {
        addElement(PaintFill.fromChord(rect, p1, p2), true, true);
    }

    @Override
    void drawImageSized(RectF rect, RenderState size) {
        addElement(PaintFill.fromRectangleSized(rect, size), true, true);
    }

    @Override
    void drawImageData(RectF bounds, RectF source, byte[] imageData) {
        // Each image gets its own canvas so the matrix taken from the state transform at this
        // moment applies to the image alone.
        CanvasElement canvas = new CanvasElement();
        MemoryStream2 stream = new MemoryStream2(imageData);
        FloatPoint point = new FloatPoint(source.getX(), source.getY());
        RenderState size = new RenderState(source.getWidth(), source.getHeight());
        canvas.add(new RenderCanvas(point, size, stream));
        canvas.setMatrix(state.getStateStack().getTransform().copy());
        current.add(canvas);
    }

    @Override
    void drawImageTransformed(RectF bounds, RectF source, Matrix2 transform, Color2 color, int mode, byte[] imageData) {
        CanvasElement canvas = new CanvasElement();
        FloatPoint point = new FloatPoint(source.getX(), source.getY());
        RenderState size = new RenderState(source.getWidth(), source.getHeight());
        canvas.add(new RenderCanvas(point, size, new MemoryStream2(imageData)));
        canvas.setMatrix(state.getStateStack().getTransform().copy());
        // transformAt combines the record's own transform into the canvas matrix after the state
        // transform has been set.
        canvas.getMatrix().transformAt(transform, 0);
        current.add(canvas);
    }

    private void addElement(GraphicsPath path, boolean stroke, boolean fill) {
        addElementWithEffect(path, stroke, fill, false);
    }

    private void addElementWithEffect(GraphicsPath path, boolean stroke, boolean fill, boolean solidFill) {
        MaskSpec stack = state.getStateStack();
        // A null pen or brush from the state stack also leaves that part off.
        Pen pen = stroke ? stack.getPen() : null;
        Brush2 brush = fill ? stack.getBrush() : null;
        // Replace the selected brush with a solid one in the current color.
        if (solidFill && brush != null) {
            brush = new SolidBrush2(stack.getColor());
        }
        addPathElement(path, pen, brush);
    }

    private void addPathElement(GraphicsPath path, Pen pen, Brush2 brush) {
        // With neither pen nor brush the path is dropped, for example clipRect when no brush is
        // selected.
        if (pen != null || brush != null) {
            path.setPen(pen);
            path.setBrush(brush);
            MaskSpec stack = state.getStateStack();
            path.setFillMode(MetafileReader.toGdiFillMode(stack.getPolyFillMode()));
            path.setMatrix(stack.getTransform().copy());
            current.add((Node2) path);
        }
    }

    @Override
    void drawPathObject(GraphicsObject graphicsObject, Pen pen, Brush2 brush) {
        GraphicsPath path = new GraphicsPath();
        // Each entry of the object's path list is cast to RectF, so another entry type throws
        // ClassCastException; all rectangles go into one path.
        for (int i = 0; i < graphicsObject.getPaths().size(); i++) {
            path.addFigure(Figure.fromRectangle((RectF) graphicsObject.getPaths().get_Item(i)));
        }
        addPathElement(path, pen, brush);
    }

    @Override
    void endGroup(int mode) {
        // Outside path mode this does nothing; inside it refreshes currentPath's fill mode from
        // the state's poly fill mode.
        if (inPathMode) {
            currentPath.setFillMode(MetafileReader.toGdiFillMode(state.getStateStack().getPolyFillMode()));
        }
    }

    private void addTextElement(TextItem item) {
        GraphicsPath path = GraphicsPath.fromRectangle(new RectF(item.getBounds(), item.getPosition()));
        path.setBrush(new SolidBrush2(state.getStateStack().getColor()));
        path.setMatrix(item.getOutline().copy());
        path.getMatrix().translate(0.0f, -item.getFont().getFontSize(), 0);
        current.add((Node2) path);
    }

    @Override
    void endPath() {
        // Closes the open figure but keeps path mode and currentPath.
        flushPath(true);
    }

    @Override
    void commitPathFill(int fillMode) {
        // Unlike commitPath, this adds through appendElement, which bakes the path's matrix into
        // its points.
        if (currentPath != null) {
            flushPath(true);
            appendElement(currentPath);
            currentPath = null;
        }
    }

    @Override
    void beginPath() {
        // A path still pending from an earlier beginPath is dropped without being added.
        inPathMode = true;
        currentPath = new GraphicsPath();
    }

    @Override
    void finishPath() {
        // The figure stays open, and the transform is captured before path mode is cleared because
        // applyPathTransform only acts in path mode; currentPath stays pending for a following
        // fill, pen or commit callback.
        flushPath(false);
        applyPathTransform();
        inPathMode = false;
    }

    @Override
    void syncPath() {
        // Lets the transform be captured early; applyPathTransform sets the matrix only when none
        // is set, so the first capture wins.
        applyPathTransform();
    }

    private void applyPathTransform() {
        if (inPathMode && currentPath.getMatrix() == null) {
            currentPath.setMatrix(state.getStateStack().getTransform().copy());
        }
    }

    @Override
    public void flushPath(boolean closed) {
        // With no open figure this is a no-op, so repeated calls add nothing.
        if (pathDrawable != null) {
            pathDrawable.setClosed(closed);
            currentPath.addFigure(pathDrawable);
            pathDrawable = null;
        }
    }

    @Override
    void applyFillPaint() {
        Brush2 brush = state.getStateStack().getBrush();
        // Needs both a pending path and a selected brush, otherwise the path stays pending; the
        // figure is closed before filling.
        if (currentPath != null && brush != null) {
            flushPath(true);
            currentPath.setBrush(brush);
            commitPath();
        }
    }

    @Override
    void applyPen() {
        Pen pen = state.getStateStack().getPen();
        if (currentPath != null && pen != null) {
            // The figure is left open since it is only stroked.
            flushPath(false);
            currentPath.setPen(pen);
            commitPath();
        }
    }

    @Override
    void applyFillAndPen() {
        Brush2 brush = state.getStateStack().getBrush();
        Pen pen = state.getStateStack().getPen();
        // Adds the path when either a brush or a pen is selected; the missing one is set to null
        // on the path.
        if (currentPath != null && (brush != null || pen != null)) {
            flushPath(false);
            currentPath.setBrush(brush);
            currentPath.setPen(pen);
            commitPath();
        }
    }

    private void commitPath() {
        // The path keeps its own matrix instead of having it baked into its points as
        // appendElement does.
        current.add((Node2) currentPath);
        currentPath = null;
    }

    @Override
    void saveState() {
        // The new canvas is a child of the saved one, so nodes drawn until restoreState nest
        // inside it.
        savedStates.push(current);
        CanvasElement canvas = new CanvasElement();
        current.add(canvas);
        current = canvas;
    }

    @Override
    void clipIntersect(RectF rect) {
        // prepareDraw runs before the clip changes, so any pending clip path reflects the clip as
        // it was and later nodes go into a fresh canvas.
        prepareDraw();
        state.getStateStack().getClipState().intersect(rect);
    }

    @Override
    void clipExclude(RectF rect) {
        prepareDraw();
        state.getStateStack().getClipState().exclude(rect);
    }

    @Override
    void prepareDraw() {
        applyPendingState();
        forkState();
    }

    @Override
    void restoreState() {
        // Pending clip output goes into the canvas being left before the saved canvas comes back.
        applyPendingState();
        current = (CanvasElement) savedStates.pop();
    }

    private void ensureCurrentPath() {
        // Consecutive geometry calls add to the same figure until flushPath clears it.
        if (pathDrawable == null) {
            pathDrawable = new Figure();
        }
    }

    // Bakes the path's own matrix into its points before adding it.
    private void appendElement(GraphicsPath path) {
        if (path.getMatrix() != null) {
            // path.transform applies the matrix to the points; clearing the matrix afterwards
            // keeps it from being applied a second time.
            path.transform(path.getMatrix());
            path.setMatrix((Matrix2) null);
        }
        current.add(path);
    }

    // Adds the clip region as a path while the current canvas is still empty.
    private void applyPendingState() {
        MaskSpec stack = state.getStateStack();
        // Runs only when isFontSelected is true and current has no children; a null child list
        // counts as empty.
        if (stack.isFontSelected() && (current.getChildren() == null || current.getChildren().getCount() == 0)) {
            appendElement(RegionPathBuilder.build(stack.getClipState()));
        }
    }

    // Replaces the current canvas with a sibling that shares its matrix.
    private void forkState() {
        CanvasElement canvas = new CanvasElement();
        // The sibling joins current's parent; without a parent it is attached nowhere, so nodes
        // added to it cannot be reached from root.
        GroupNode parent = (GroupNode) current.getParent();
        canvas.setMatrix(current.getMatrix());
        if (parent != null) {
            parent.add(canvas);
        }
        current = canvas;
    }
}
