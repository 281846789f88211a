/*
 * Records drawing calls as a tree of shapes instead of rendering them. A root CanvasShape holds a
 * current canvas, and each call adds a styled GraphicsPath2, a TextElement2 or an image canvas to
 * it. Outside path mode each shape call becomes its own path, styled with the subclass's pen and
 * brush and the state's flattened transform. Between beginPath and fillPath, drawPath or
 * outlineFillPath, calls instead grow an open figure. endFigure moves that figure into the pending
 * path, and commitPath adds the path to the current canvas. getRoot and startNewCanvas first give
 * an empty canvas the state's region source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CircularArc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ElementFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Subclasses must assign state before drawing, ending figures or calling getRoot, because those
 * paths read it and no constructor sets it.
 */
public abstract class ObjectType {
    /**
     * Used only by the constructors, to build the first current canvas through createList.
     */
    protected final ElementFactory factory;
    /**
     * Canvas that receives every new element; replaceCurrent swaps in a sibling canvas under the
     * same parent.
     */
    protected CanvasShape current;
    /**
     * Set by beginPath and cleared by endPath or cancelPath; while set, point, line, arc, polygon,
     * polyline, grid and Bezier calls extend the open figure instead of drawing at once.
     */
    protected boolean buildingPath;
    /**
     * Top-level node handed out by getRoot; the first current canvas is its child.
     */
    protected CanvasShape root;
    protected GraphicsStateBase state;
    /**
     * Open figure collecting points; it is null until ensureFigure creates it and is reset to null
     * each time a figure is ended.
     */
    protected PathFigure2 figure;
    /**
     * Pending path created by beginPath; commitPath and cancelPath reset it to null, and the fill
     * and draw calls do nothing while it is null.
     */
    protected GraphicsPath2 path;

    /**
     * The first current canvas is whatever the factory's createList returns for a fresh empty
     * CanvasShape, and it becomes the root's only child.
     */
    protected ObjectType(ElementFactory factory) {
        this.factory = factory;
        this.current = this.factory.createList(new CanvasShape());
        this.root = new CanvasShape();
        this.root.addChild(current);
    }

    /**
     * Shares the other visitor's factory and seeds the new current canvas from its getRoot, which
     * also runs that visitor's region sync and pruning; state is not carried over.
     */
    protected ObjectType(ObjectType visitor) {
        this.factory = visitor.factory;
        this.current = this.factory.createList(visitor.getRoot());
        this.root = new CanvasShape();
        this.root.addChild(this.current);
    }

    public abstract Pen getPen();

    public abstract Pen getOutlinePen();

    public abstract Brush2 getBrush();

    public abstract Font2 getFont();

    public abstract Color2 getColor();

    /**
     * Builds a rectangle covering the text bounds, filled by a ClipRegion of the given color;
     * drawText uses it as a background.
     */
    public static GraphicsPath2 createFilledPath(TextElement2 text, Color2 color) {
        GraphicsPath2 fill = GraphicsPath2.fromRectangle(text.getBounds());
        fill.setBrush(new ClipRegion(color));
        return fill;
    }

    public final GraphicsStateBase getState() {
        return this.state;
    }

    public final CanvasShape getCurrent() {
        return this.current;
    }

    /**
     * In path mode this only adds a point to the open figure, creating the figure if none is open;
     * otherwise it strokes a zero-length line from the point to itself.
     */
    public void moveTo(PointF2 point) {
        if (this.buildingPath) {
            ensureFigure();
            this.figure.addPoints(new FloatPoint[]{GeometryConverter.toPointF(point)});
            return;
        }
        strokeFigure(PathFigure2.fromLine(GeometryConverter.toPointF(point), GeometryConverter.toPointF(point)));
    }

    /**
     * In path mode both endpoints are appended to the open figure; otherwise the segment is
     * stroked as a separate path.
     */
    public void addLine(PointF2 start, PointF2 end) {
        if (this.buildingPath) {
            ensureFigure();
            this.figure.addPoints(GeometryConverter.toPointFArray(new PointF2[]{start, end}));
            return;
        }
        strokeFigure(PathFigure2.fromLine(GeometryConverter.toPointF(start), GeometryConverter.toPointF(end)));
    }

    /**
     * Unlike the plain stroke helpers, this strokes with getOutlinePen rather than getPen.
     */
    public final void outlineFillRectangle(RectangleF2 rect) {
        outlineFillFigure(PathFigure2.fromRectangle(GeometryConverter.toRectangleF(rect)));
    }

    public final void fillRectangle(RectangleF2 rect) {
        fillFigure(PathFigure2.fromRectangle(GeometryConverter.toRectangleF(rect)));
    }

    public final void outlineFillEllipse(RectangleF2 rect) {
        PathFigure2 seg = new PathFigure2();
        seg.addPathSegments(new CircularArc(GeometryConverter.toRectangleF(rect)));
        outlineFillFigure(seg);
    }

    /**
     * corners is the full width and height of each corner's arc box. For r = (0,0,100,50) and
     * corners (20,10), the boxes sit at (0,0), (80,0), (80,40) and (0,40). Both branches stroke
     * with getPen.
     */
    public final void outlineFillRoundedRectangle(RectangleF2 r, SizeF2 corners) {
        RectangleF2 arc = new RectangleF2(r.getLocation(), corners);
        GraphicsPath2 path = new GraphicsPath2();
        if (corners.isEmpty()) {
            path.addChild(PathFigure2.fromRectangle(GeometryConverter.toRectangleF(r)));

            strokeFillPath(path);
            return;
        }
        // One quarter arc per corner, moving clockwise from the top left
        PathFigure2 figure = new PathFigure2();
        // The box starts at the rectangle's top-left corner, then setX and setY move it to each
        // other corner before the next quarter arc.
        figure.addPathSegments(new CircularArc(GeometryConverter.toRectangleF(arc), 180.0d, 90.0d));
        arc.setX(r.getRight() - corners.getWidth());
        figure.addPathSegments(new CircularArc(GeometryConverter.toRectangleF(arc), 270.0d, 90.0d));
        arc.setY(r.getBottom() - corners.getHeight());
        figure.addPathSegments(new CircularArc(GeometryConverter.toRectangleF(arc), 0.0d, 90.0d));
        arc.setX(r.getLeft());
        figure.addPathSegments(new CircularArc(GeometryConverter.toRectangleF(arc), 90.0d, 90.0d));
        figure.setClosed(true);
        path.addChild(figure);
        strokeFillPath(path);
    }

    /**
     * Different endpoints give start and sweep angles from ArcAngles, based on the box, the two
     * points and the state's fill rule; equal endpoints draw the whole ellipse.
     */
    public final void drawArcBetween(Rectangle2 rect, Point2 start, Point2 end) {
        PathFigure2 seg = new PathFigure2();
        if (Point2.op_Inequality(start, end)) {
            // Single-element arrays serve as output parameters that computeArcAngles writes the
            // start and sweep angles into.
            float[] from = {0.0f};
            float[] sweep = {0.0f};
            ArcAngles.computeArcAngles(RectangleF2.to_RectangleF(rect), Point2.to_PointF(start), Point2.to_PointF(end), this.state.getFillRule(), from, sweep);
            float start2 = from[0];
            float end2 = sweep[0];
            // The box passes through an integer rectangle before it is copied back to floats, so
            // the arc is built on the integer form of rect.
            seg.addPathSegments(new CircularArc(FloatRectangle.copy(GeometryConverter.toIntRectangle(rect)), start2, end2));
        } else {
            seg.addPathSegments(new CircularArc(FloatRectangle.copy(GeometryConverter.toIntRectangle(rect))));
        }
        strokeFigure(seg);
    }

    /**
     * In path mode the arc joins the open figure, so it connects to whatever points came before
     * it.
     */
    public final void drawArc(RectangleF2 rect, float startAngle, float sweepAngle) {
        if (this.buildingPath) {
            ensureFigure();
            CircularArc arc = new CircularArc(GeometryConverter.toRectangleF(rect), startAngle, sweepAngle);
            this.figure.addPathSegments(arc);
            return;
        }
        PathFigure2 seg = new PathFigure2();
        seg.addPathSegments(new CircularArc(GeometryConverter.toRectangleF(rect), startAngle, sweepAngle));
        strokeFigure(seg);
    }

    /**
     * The arc is found the same way as in drawArcBetween, but the figure is closed and then
     * outlined and filled. Equal endpoints again give the whole ellipse.
     */
    public final void outlineFillChord(Rectangle2 rect, Point2 start, Point2 end) {
        PathFigure2 seg = new PathFigure2();
        if (Point2.op_Inequality(start, end)) {
            float[] from = {0.0f};
            float[] sweep = {0.0f};
            ArcAngles.computeArcAngles(RectangleF2.to_RectangleF(rect), Point2.to_PointF(start), Point2.to_PointF(end), this.state.getFillRule(), from, sweep);
            float start2 = from[0];
            float end2 = sweep[0];
            seg.addPathSegments(new CircularArc(FloatRectangle.copy(GeometryConverter.toIntRectangle(rect)), start2, end2));
            seg.setClosed(true);
        } else {
            seg.addPathSegments(new CircularArc(FloatRectangle.copy(GeometryConverter.toIntRectangle(rect))));
        }
        outlineFillFigure(seg);
    }

    /**
     * With different endpoints the computed angles are passed to outlineFillPieSegment and the
     * method returns; equal endpoints outline and fill a whole ellipse.
     */
    public final void outlineFillPie(Rectangle2 rect, Point2 start, Point2 end) {
        PathFigure2 seg = new PathFigure2();
        if (Point2.op_Inequality(start, end)) {
            float[] from = {0.0f};
            float[] sweep = {0.0f};
            ArcAngles.computeArcAngles(RectangleF2.to_RectangleF(rect), Point2.to_PointF(start), Point2.to_PointF(end), this.state.getFillRule(), from, sweep);
            float start2 = from[0];
            float end2 = sweep[0];
            outlineFillPieSegment(RectangleF2.to_RectangleF(rect), start2, end2);
            return;
        }
        seg.addPathSegments(new CircularArc(FloatRectangle.copy(GeometryConverter.toIntRectangle(rect))));
        outlineFillFigure(seg);
    }

    /**
     * The wedge's center is the box center; for rect (10,20,40,60) that is (30,50).
     */
    public final void outlineFillPieSegment(RectangleF2 rect, float startAngle, float sweepAngle) {
        PathFigure2 seg = new PathFigure2();
        float cx = rect.getX() + (rect.getWidth() / 2.0f);
        float cy = rect.getY() + (rect.getHeight() / 2.0f);
        seg.addPathSegments(new CircularArc(GeometryConverter.toRectangleF(rect), startAngle, sweepAngle));
        PointF2 start = PointF2.getEmpty();
        // The arc's start point is the first point of its first child, read as a BezierSegment2;
        // when the arc has no children, the empty point is used.
        if (seg.getChildCount() > 0) {
            start = GeometryConverter.toPoint(((BezierSegment2) seg.getChild(0)).getPoints().getFirst());
        }
        // Close the pie by connecting the center with the arc's first point
        seg.addLine(GeometryConverter.toPointF(new PointF2(cx, cy)), GeometryConverter.toPointF(start));
        seg.setClosed(true);
        outlineFillFigure(seg);
    }

    /**
     * In path mode the figure is ended at once inside its own sub-path that carries the state's
     * fill mode. Otherwise a closed figure is stroked and filled with that mode.
     */
    public final void outlineFillPolygon(PointF2[] points) {
        if (this.buildingPath) {
            ensureFigure();
            this.figure.addPoints(GeometryConverter.toPointFArray(points));
            endFigureWithMode(true);
            return;
        }
        strokeFillFigureMode(PathFigure2.fromPoints(GeometryConverter.toPointFArray(points), true));
    }

    /**
     * The figure stays open in path mode, so later calls keep adding to the same polyline.
     */
    public final void drawPolyline(PointF2[] points) {
        if (this.buildingPath) {
            ensureFigure();
            this.figure.addPoints(GeometryConverter.toPointFArray(points));
            return;
        }
        strokeFigure(PathFigure2.fromPoints(GeometryConverter.toPointFArray(points), false));
    }

    /**
     * Each row of the grid is a separate open figure. In path mode each row is ended into the
     * pending path; otherwise every row goes into one stroked path, which is still added when the
     * grid has no rows.
     */
    public final void drawPointGrid(PointGrid grid) {
        PointF2[][] data = grid.getPoints();
        if (this.buildingPath) {
            for (PointF2[] points : data) {
                ensureFigure();
                this.figure.addPoints(GeometryConverter.toPointFArray(points));
                endFigure(false);
            }
            return;
        }
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        for (PointF2[] points2 : data) {
            graphicsPath.addChild(PathFigure2.fromPoints(GeometryConverter.toPointFArray(points2), false));
        }
        strokePath(graphicsPath);
    }

    /**
     * Same row-per-figure handling as drawPointGrid, but each figure is closed and carries the
     * fill mode, both in path mode and in the single filled path.
     */
    public final void outlineFillPointGrid(PointGrid grid) {
        PointF2[][] data = grid.getPoints();
        if (this.buildingPath) {
            for (PointF2[] points : data) {
                ensureFigure();
                this.figure.addPoints(GeometryConverter.toPointFArray(points));
                endFigureWithMode(true);
            }
            return;
        }
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        for (PointF2[] points2 : data) {
            graphicsPath.addChild(PathFigure2.fromPoints(GeometryConverter.toPointFArray(points2), true));
        }
        strokeFillPathMode(graphicsPath);
    }

    /**
     * How the points are grouped into curves is left to addBeziers; in path mode the curves extend
     * the open figure.
     */
    public final void drawBezier(PointF2[] points) {
        PathFigure2 seg = new PathFigure2();
        if (this.buildingPath) {
            ensureFigure();
            this.figure.addBeziers(GeometryConverter.toPointFArray(points));
            return;
        }
        seg.addBeziers(GeometryConverter.toPointFArray(points));
        strokeFigure(seg);
    }

    /**
     * The text is placed at the bounds' location and size and gets only the given transform, not
     * the state's flattened one. The background path is added before the text, so it comes first
     * in the canvas's child order.
     */
    public final void drawText(String text, Font2 font, Pen pen, Brush2 fill, Color2 background, RectangleF2 bounds, Matrix2 transform) {
        TextElement2 element = new TextElement2(font, fill, pen, GeometryConverter.toPointF(bounds.getLocation()), text, GeometryConverter.toSizeF(bounds.getSize()), 0.0f);
        element.setTransform(transform);
        // A background color puts a filled rectangle behind the text
        if (background != null && Color2.notEqual(background, Color2.empty)) {
            GraphicsPath2 fillPath = createFilledPath(element, background);
            this.current.addChild((ContentNode) fillPath);
        }
        this.current.addChild(element);
    }

    public final void drawText(String text, RectangleF2 rect, Matrix2 matrix) {
        // Uses the subclass font, a pen of the default color, a brush of getColor and the default
        // color as background.
        drawText(text, getFont(), new Pen(Color2.defaultColor), new ClipRegion(getColor()), Color2.defaultColor, rect, matrix);
    }

    public final void drawText(String text, PointF2 origin, Matrix2 transform) {
        Font2 font = getFont();
        // The bounds size comes from measuring the text with the current font, so the text box
        // fits the string.
        drawText(text, font, new Pen(Color2.defaultColor), new ClipRegion(getColor()), Color2.defaultColor, new RectangleF2(origin, GeometryConverter.toSize(font.measureString(text))), transform);
    }

    /**
     * Does nothing unless a path is pending and a brush exists. Otherwise it closes the open
     * figure, sets the brush and fill mode and commits.
     */
    public final void fillPath() {
        Brush2 fill = getBrush();
        if (this.path == null || fill == null) {
            return;
        }
        endFigure(true);
        this.path.setBrush(fill);
        this.path.setFillMode(this.state.getOpacity());
        commitPath();
    }

    /**
     * Requires a pending path and a pen; the open figure is ended unclosed, since a stroked
     * outline need not close.
     */
    public final void drawPath() {
        Pen currentPen = getPen();
        if (this.path == null || currentPen == null) {
            return;
        }
        endFigure(false);
        this.path.setPen(currentPen);
        commitPath();
    }

    /**
     * Needs only a pending path; the pen or brush may be null, and commitPath skips transforming
     * whichever is null.
     */
    public final void outlineFillPath() {
        Pen currentPen = getPen();
        Brush2 fill = getBrush();
        if (this.path == null) {
            return;
        }
        endFigure(true);
        this.path.setPen(currentPen);
        this.path.setBrush(fill);
        this.path.setFillMode(this.state.getOpacity());
        commitPath();
    }

    public final void setOrigin(PointF2 point) {
        this.state.setOrigin(point);
    }

    /**
     * Drops the pending path and figure without adding anything to the canvas.
     */
    public final void cancelPath() {
        this.buildingPath = false;
        this.path = null;
        this.figure = null;
    }

    /**
     * Any uncommitted path from an earlier beginPath is discarded here.
     */
    public final void beginPath() {
        this.buildingPath = true;
        this.path = new GraphicsPath2();
        this.figure = null;
    }

    /**
     * Moves the open figure into the pending path but does not commit it, so a later fill or draw
     * call can still use it.
     */
    public final void endPath() {
        endFigure(false);
        this.buildingPath = false;
    }

    /**
     * After this, the next point call starts a new figure in the same pending path.
     */
    public final void closeFigure() {
        endFigure(true);
    }

    public final void addElements(CanvasShape elements) {
        this.current.addChild(elements);
    }

    // Drops empty composite children from the root before returning it
    public final CanvasShape getRoot() {
        // Adds the region source to an empty current canvas first, so that canvas is not pruned as
        // empty.
        syncRegion();
        int count = this.root.getChildCount();
        int i = 0;
        while (i < count) {
            ContentNode child = this.root.getChild(i);
            CompositeElement composite = TypeHelper.tryCast(child, CompositeElement.class);
            // Keeps non-composite children and composites that have children.
            if (composite == null || composite.getChildCount() != 0) {
                i++;
            } else {
                // Removing a child shifts later ones down, so the index stays put. For [empty A,
                // B], A goes and B, now at 0, is checked next.
                this.root.removeChild(child);
                count--;
                i--;
                i++;
            }
        }
        return this.root;
    }

    /**
     * The transform is set on the path rather than applied to its points, unlike endFigure, which
     * bakes it into the figure.
     */
    protected final void addPath(GraphicsPath2 path) {
        path.setTransform(this.state.getFlattened());
        this.current.addChild((ContentNode) path);
    }

    private void strokePath(GraphicsPath2 path) {
        path.setPen(getPen());
        addPath(path);
    }

    private void strokeFillPath(GraphicsPath2 path) {
        path.setPen(getPen());
        path.setBrush(getBrush());
        addPath(path);
    }

    private void strokeFillPathMode(GraphicsPath2 path) {
        path.setPen(getPen());
        path.setBrush(getBrush());
        path.setFillMode(this.state.getOpacity());
        addPath(path);
    }

    /**
     * Immediate-mode stroke used by the single-shape calls and open to subclasses: one figure in a
     * new path with the current pen.
     */
    protected final void strokeFigure(PathFigure2 seg) {
        GraphicsPath2 path = new GraphicsPath2();
        path.setPen(getPen());
        path.addChild(seg);
        addPath(path);
    }

    private void fillFigure(PathFigure2 seg) {
        GraphicsPath2 path = new GraphicsPath2();
        path.setBrush(getBrush());
        path.addChild(seg);
        addPath(path);
    }

    /**
     * Closed shapes such as rectangles, ellipses, chords and pies use the outline pen together
     * with the brush.
     */
    private void outlineFillFigure(PathFigure2 seg) {
        GraphicsPath2 path = new GraphicsPath2();
        path.setPen(getOutlinePen());
        path.setBrush(getBrush());
        path.addChild(seg);
        addPath(path);
    }

    private void strokeFillFigureMode(PathFigure2 seg) {
        GraphicsPath2 path = new GraphicsPath2();
        path.setPen(getPen());
        path.setBrush(getBrush());
        path.setFillMode(this.state.getOpacity());
        path.addChild(seg);
        addPath(path);
    }

    public final void drawImage(RectangleF2 rect, Image2 image, int flags) {
        // The rendered stream is rewound to 0 before reading, and it is disposed in the finally
        // block even when reading fails.
        Stream2 stream = ImageRenderer.renderImage(image);
        try {
            stream.setPosition(0L);
            drawImage(rect, stream, flags);
        } finally {
            stream.dispose();
        }
    }

    public final void drawImage(RectangleF2 rect, Stream2 stream, int flags) {
        // The buffer is sized to the whole stream length and filled by a single read from the
        // current position.
        byte[] data = new byte[((int) stream.getLength())];
        stream.read(data, 0, data.length);
        drawImage(rect, data, flags);
    }

    /**
     * Each image gets its own canvas carrying the state's flattened transform, so the transform
     * applies to that image alone.
     */
    public void drawImage(RectangleF2 rect, byte[] data, int flags) {
        RasterImage2 image = new RasterImage2(GeometryConverter.toPointF(rect.getLocation()), GeometryConverter.toSizeF(rect.getSize()), data);
        image.setFlags(flags);
        CanvasShape canvas = new CanvasShape();
        canvas.setTransform(this.state.getFlattened());
        canvas.addChild(image);
        this.current.addChild(canvas);
    }

    public final void drawImage(RectangleF2 rect, byte[] data) {
        // Supplies a fixed flags value for callers that pass none.
        drawImage(rect, data, 13369376);
    }

    /**
     * Creates a figure only when none is open, so consecutive calls keep adding to the same
     * figure.
     */
    protected final void ensureFigure() {
        if (this.figure == null) {
            this.figure = new PathFigure2();
        }
    }

    /**
     * Does nothing when no figure is open. Otherwise it bakes a non-identity transform into the
     * figure's points and adds the figure to the pending path.
     */
    protected final void endFigure(boolean closed) {
        if (this.figure == null) {
            return;
        }
        this.figure.setClosed(closed);
        Matrix2 transform = this.state.getFlattened();
        if (!transform.isIdentity()) {
            this.figure.applyTransform(transform);
        }
        this.path.addChild(this.figure);
        this.figure = null;
    }

    // Wraps the finished figure in its own path so it keeps the current fill mode
    private void endFigureWithMode(boolean closed) {
        if (this.figure == null) {
            return;
        }
        this.figure.setClosed(closed);
        // As in endFigure, points are transformed here so the pending path itself needs no
        // transform.
        if (!this.state.getFlattened().isIdentity()) {
            this.figure.applyTransform(this.state.getFlattened());
        }
        GraphicsPath2 path = new GraphicsPath2();
        path.setFillMode(this.state.getOpacity());
        path.addChild(this.figure);
        this.path.addChild((ContentNode) path);
        this.figure = null;
    }

    /**
     * Figure points are already transformed by endFigure, so only the pen and brush get the
     * flattened transform here. Clearing path means the next fill or draw call needs a new
     * beginPath.
     */
    protected void commitPath() {
        if (this.path.getPen() != null) {
            GeometryConverter.applyTransform(this.path.getPen(), this.state.getFlattened());
        }
        if (this.path.getBrush() != null) {
            GeometryConverter.applyTransformToElement(this.path.getBrush(), this.state.getFlattened());
        }
        this.current.addChild((ContentNode) this.path);
        this.path = null;
    }

    /**
     * Lets subclasses end the open figure without closing it.
     */
    protected final void endOpenFigure() {
        endFigure(false);
    }

    /**
     * Syncs the region before swapping canvases, so the old canvas receives the region source if
     * it is still empty.
     */
    protected final void startNewCanvas() {
        syncRegion();
        replaceCurrent();
    }

    /**
     * Acts only on a canvas with no elements, and only when the state has a region or region
     * source; the region source is then added as the canvas's content.
     */
    protected final void syncRegion() {
        if (this.current.getElements() == null || this.current.getElements().getChildCount() == 0) {
            if (this.state.isRegionNull() && this.state.isRegionSourceNull()) {
                return;
            }
            this.current.addChild(this.state.getRegionSource());
        }
    }

    /**
     * The new canvas inherits the old one's transform and is appended to the same parent as a
     * sibling, so earlier content stays in place.
     */
    private void replaceCurrent() {
        CanvasShape newCurrent = new CanvasShape();
        newCurrent.setTransform(this.current.getTransform());
        CompositeElement parent = (CompositeElement) this.current.getParent();
        Logger2.check(parent != null, "Parent must be not null.");
        parent.addChild(newCurrent);
        this.current = newCurrent;
    }
}
