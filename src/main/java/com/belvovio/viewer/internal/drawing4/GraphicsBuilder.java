package com.belvovio.viewer.internal.drawing4;

import com.belvovio.viewer.internal.core.api.imaging.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.core.api.imaging.internal.casting.Casts;
import com.belvovio.viewer.internal.core.common.runtime.internal.copying.Copier;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.core.api.imaging.internal.nodes.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.RectangleGeometry;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.HashMap;
import java.util.Map;

/**
 * Base builder that translates drawing primitives (lines, shapes, text and images) into canvas nodes,
 * applying the current graphics state to them.
 */
public abstract class GraphicsBuilder extends DisposableObject2 {

    /**
     * The copier used to duplicate content nodes.
     */
    protected final Copier factory;

    /**
     * The canvas element that currently receives the drawn content.
     */
    protected CanvasElement content;

    /**
     * The root container that holds the content elements.
     */
    protected CanvasElement pendingNodes;

    /**
     * Reference to the current state of the graphics context, which tracks the style, transformations,
     * and other attributes applied during the drawing process.
     */
    protected GraphicsState graphicsState;

    /**
     * The current path being constructed, which includes lines and curves used for drawing shapes.
     * This is essential for path-based drawing operations.
     */
    protected Figure currentPath;

    /**
     * The group that collects the figures of the currently open path.
     */
    protected GraphicsPath clipGroup;

    /**
     * Indicates whether a path is currently open. An open path is one that can have more points added to it.
     */
    protected boolean pathOpen;

    /**
     * Render options, including the text replacement mapping.
     */
    private ShapeRenderTarget options;

    /**
     * Initializes a new instance of the GraphicsBuilder class with the given factory and options.
     * <p>
     * This constructor sets up the copier and initializes the content and pending nodes.
     *
     * @param factory The copier used to duplicate nodes.
     * @param options The options to configure rendering behavior.
     */
    protected GraphicsBuilder(Copier factory, ShapeRenderTarget options) {
        // Neither constructor assigns graphicsState. A subclass must set it before any drawing or
        // grouping call, since most of those calls read it without a null check.
        this.factory = factory;
        this.content = this.factory.copy(new CanvasElement());
        pendingNodes = new CanvasElement();
        // The root holds the content element as its child, so splitNode always finds a parent to
        // add the next container to.
        pendingNodes.add(this.content);
        this.options = options;
    }

    /**
     * Initializes a new instance of the GraphicsBuilder class by copying the structure of another builder.
     * <p>
     * This constructor allows the creation of a new builder instance by copying the content of another builder.
     *
     * @param builder The builder from which to copy the structure.
     */
    protected GraphicsBuilder(GraphicsBuilder builder) {
        this.factory = builder.factory;
        // collectNodes runs on the source builder first. That applies its region and drops its
        // empty top-level groups, and only that cleaned tree is copied in as this builder's
        // content.
        this.content = this.factory.copy(builder.collectNodes());
        pendingNodes = new CanvasElement();
        pendingNodes.add(this.content);
        this.options = builder.options;
    }

    /**
     * Gets the current graphics state.
     *
     * @return The current graphics state.
     */
    public final GraphicsState getGraphicsState() {
        return graphicsState;
    }

    /**
     * Gets the current content node tree.
     *
     * @return The content node.
     */
    public final CanvasElement getContent() {
        return content;
    }

    /**
     * Gets the current options.
     *
     * @return The current options.
     */
    public final ShapeRenderTarget getOptions() {
        return options;
    }

    /**
     * Sets the options for the graphics builder.
     *
     * @param value The new options value.
     */
    public final void setOptions(ShapeRenderTarget value) {
        options = value;
    }

    /**
     * Gets the stroke style for drawing outlines.
     *
     * @return The stroke style for drawing outlines.
     */
    public abstract Pen getStrokeStyle();

    /**
     * Gets the fill style.
     *
     * @return The fill style.
     */
    public abstract Pen getFillStyle();

    /**
     * Gets the brush used to fill shapes.
     *
     * @return The brush used to fill shapes.
     */
    public abstract Brush2 getBorderStyle();

    /**
     * Gets the font for text rendering.
     *
     * @return The font for text rendering.
     */
    public abstract TextFont getFont();

    /**
     * Gets the brush used for text rendering.
     *
     * @return The brush used for text rendering.
     */
    public abstract Brush2 getTextBorderStyle();

    /**
     * Creates a path covering the bounds of a text item, filled with the specified color.
     *
     * @param item  The text item whose bounds are used.
     * @param color The fill color.
     * @return The created GraphicsPath.
     */
    public static GraphicsPath createTextPath(TextItem item, Color2 color) {
        GraphicsPath path = GraphicsPath.fromGeometry(item.getBoundingBox());
        path.setBrush(new SolidBrush2(color));
        return path;
    }

    @Override
    protected void releaseManagedResources() {
        // The tree is disposed only while the root has no parent; once attached, the root is left
        // to its parent. The references are cleared either way.
        if (pendingNodes != null && pendingNodes.getParent() == null) {
            if (content != null) {
                content.dispose();
            }
            pendingNodes.dispose();
        }

        content = null;
        pendingNodes = null;
        super.releaseManagedResources();
    }

    /**
     * Applies text replacement rules based on the options provided.
     *
     * @param text The original text to modify.
     * @return The modified text with replacements applied.
     */
    protected final String applyReplacements(String text) {
        // Requires options to be set. A null or empty mapping returns the text unchanged.
        HashMap<String, String> replacements = options.getReplaceTextMapping();
        if (replacements != null && !replacements.isEmpty()) {
            // Replacements run in the HashMap's iteration order, which is not fixed, and each one
            // sees the output of the previous one. With "a"->"b" and "b"->"c", the text "a" can
            // end as "b" or as "c".
            for (Map.Entry<String, String> entry : replacements.entrySet()) {
                text = StringHelper.replace(text, entry.getKey(), entry.getValue());
            }
        }
        return text;
    }

    /**
     * Adds a line to the given point. When a path is open, the point is also appended to the current path.
     *
     * @param point The point to which the line will be drawn.
     */
    public void lineTo(PointF2 point) {
        // With an open path the point is also appended to the current figure as a one-point
        // polyline.
        if (pathOpen) {
            ensurePath();
            currentPath.addPolyline(new FloatPoint[]{GeometryConverter.toPoint(point)});
        }
        // This zero-length figure from the point to itself is committed in both modes.
        appendPath(Figure.fromLine(GeometryConverter.toPoint(point), GeometryConverter.toPoint(point)));
    }

    /**
     * Adds a line between the specified start and end points.
     *
     * @param start The starting point of the line.
     * @param end   The ending point of the line.
     */
    public void addLine(PointF2 start, PointF2 end) {
        if (pathOpen) {
            ensurePath();
            currentPath.addPolyline(GeometryConverter.toPointArray(new PointF2[]{start, end}));
        } else {
            appendPath(Figure.fromLine(GeometryConverter.toPoint(start), GeometryConverter.toPoint(end)));
        }
    }

    /**
     * Adds a rectangle.
     *
     * @param rectangle The rectangle to add.
     */
    public final void addRectangle(ArgbPacker rectangle) {
        if (pathOpen) {
            // Replaces the current figure rather than adding to it, so points gathered since the
            // last close are dropped.
            currentPath = Figure.fromRectangle(GeometryConverter.toRectangleF(rectangle));
        } else {
            // Outlined with the fill-style pen and filled with the border brush, as every
            // appendClipPath figure is.
            appendClipPath(Figure.fromRectangle(GeometryConverter.toRectangleF(rectangle)));
        }
    }

    /**
     * Adds a rectangle filled with the current brush.
     *
     * @param rectangle The rectangle to add.
     */
    public final void addRectangleSegment(ArgbPacker rectangle) {
        if (pathOpen) {
            // Same replacement rule as addRectangle. Outside a path the rectangle gets a brush
            // only, no pen.
            currentPath = Figure.fromRectangle(GeometryConverter.toRectangleF(rectangle));
        } else {
            appendBrushPath(Figure.fromRectangle(GeometryConverter.toRectangleF(rectangle)));
        }
    }

    /**
     * Adds a rounded rectangle with the specified corner radius.
     *
     * @param rectangle The rectangle to add.
     * @param radius    The radius of the corners.
     */
    public final void addRoundedRectangle(ArgbPacker rectangle, SizeF2 radius) {
        // The radius size is used as the whole bounding box of each corner arc. For a 100x50
        // rectangle at the origin and radius 20x10, the boxes are 20x10 at (0,0), (80,0), (80,40)
        // and (0,40).
        ArgbPacker arcBounds = new ArgbPacker(rectangle.getLocation(), radius);
        GraphicsPath pathGroup = new GraphicsPath();
        // An empty radius degenerates to a plain rectangle. This method always commits to the
        // content and ignores an open path.
        if (radius.isEmpty()) {
            pathGroup.add(Figure.fromRectangle(GeometryConverter.toRectangleF(rectangle)));
            appendClippedGroup(pathGroup);
            return;
        }

        // Create top-left corner
        Figure path = new Figure();
        // Corners go top-left, top-right, bottom-right, bottom-left with start angles 180, 270, 0
        // and 90. Each sweeps 90 degrees, so the outline runs in one direction.
        path.addSegments(new RectangleGeometry(GeometryConverter.toRectangleF(arcBounds), 180.0, 90.0));

        arcBounds.setX(rectangle.getRight() - radius.getWidth());
        path.addSegments(new RectangleGeometry(GeometryConverter.toRectangleF(arcBounds), 270.0, 90.0));

        arcBounds.setY(rectangle.getBottom() - radius.getHeight());
        path.addSegments(new RectangleGeometry(GeometryConverter.toRectangleF(arcBounds), 0.0, 90.0));

        arcBounds.setX(rectangle.getLeft());
        path.addSegments(new RectangleGeometry(GeometryConverter.toRectangleF(arcBounds), 90.0, 90.0));
        path.setClosed(true);
        pathGroup.add(path);
        appendClippedGroup(pathGroup);
    }

    /**
     * Adds a stroked arc defined by its start and end points.
     *
     * @param bounds     The bounding rectangle for the arc.
     * @param startPoint The start point of the arc.
     * @param endPoint   The end point of the arc.
     */
    public final void addArc(Rectangle2 bounds, Point2 startPoint, Point2 endPoint) {
        // Always committed as a standalone stroked figure, even while a path is open.
        Figure path = new Figure();
        // If start and end points are different, calculate angles for arc
        if (Point2.isNotEqual(startPoint, endPoint)) {
            float startAngle = 0;
            float sweepAngle = 0;
            // One-element arrays act as out-parameters for computeArcAngles; the initial zeros are
            // overwritten.
            float[] startAngleRef = new float[]{startAngle};
            float[] sweepAngleRef = new float[]{sweepAngle};

            // The direction mode from the graphics state decides whether the sweep comes out
            // negative or positive.
            ArcMath.computeArcAngles(
                    ArgbPacker.fromRectangle(bounds),
                    Point2.toPointF(startPoint),
                    Point2.toPointF(endPoint),
                    graphicsState.getRotation(),
                    startAngleRef,
                    sweepAngleRef);

            startAngle = startAngleRef[0];
            sweepAngle = sweepAngleRef[0];
            path.addSegments(
                    new RectangleGeometry(
                            RectF.fromRectangle(GeometryConverter.toRectangleF(bounds)),
                            startAngle,
                            sweepAngle
                    )
            );
        } else {
            // Equal start and end points draw the full ellipse rather than an empty arc.
            path.addSegments(new RectangleGeometry(RectF.fromRectangle(GeometryConverter.toRectangleF(bounds))));
        }
        appendPath(path);
    }

    /**
     * Adds an arc with the specified start and sweep angles.
     *
     * @param rect       The bounding rectangle for the arc.
     * @param startAngle The starting angle in degrees.
     * @param sweepAngle The sweep angle in degrees.
     */
    public final void addArcSegment(ArgbPacker rect, float startAngle, float sweepAngle) {
        if (pathOpen) {
            ensurePath();
            RectangleGeometry segment = new RectangleGeometry(GeometryConverter.toRectangleF(rect), startAngle, sweepAngle);
            currentPath.addSegments(segment);
        } else {
            Figure path = new Figure();
            path.addSegments(new RectangleGeometry(GeometryConverter.toRectangleF(rect), startAngle, sweepAngle));
            appendPath(path);
        }
    }

    /**
     * Adds an ellipse.
     *
     * @param bounds The bounding rectangle for the ellipse.
     */
    public final void addEllipse(ArgbPacker bounds) {
        // Ignores an open path; the full ellipse is committed at once.
        Figure ellipse = new Figure();
        ellipse.addSegments(new RectangleGeometry(GeometryConverter.toRectangleF(bounds)));
        appendClipPath(ellipse);
    }

    /**
     * Adds a pie slice, an arc closed through the center of its ellipse.
     *
     * @param bounds     The bounding rectangle for the pie slice.
     * @param startAngle The starting angle in degrees.
     * @param sweepAngle The sweep angle in degrees.
     */
    public final void addPie(ArgbPacker bounds, float startAngle, float sweepAngle) {
        // Ignores an open path. The line from the center to the arc start is added after the arc,
        // and the figure is then closed.
        Figure pie = new Figure();

        // Calculate the center of the pie (center of the ellipse)
        float centerX = bounds.getX() + bounds.getWidth() / 2;
        float centerY = bounds.getY() + bounds.getHeight() / 2;

        // Add the arc segment to the pie
        pie.addSegments(new RectangleGeometry(GeometryConverter.toRectangleF(bounds), startAngle, sweepAngle));

        // Add line from the center to the start of the arc
        PointF2 startArcPoint = pie.getCount() > 0
                ? GeometryConverter.toPoint(((BezierSegment) pie.getItem(0)).getCurve().getStartPoint())
                : PointF2.getEmpty();
        // The arc start is read from the first segment, which is cast to BezierSegment. If the arc
        // produced no segments, the line runs to the empty point instead.
        pie.addLine(
                GeometryConverter.toPoint(new PointF2(centerX, centerY)),
                GeometryConverter.toPoint(startArcPoint));

        pie.setClosed(true); // Close the pie
        appendClipPath(pie);
    }

    /**
     * Adds a closed arc (chord) defined by its start and end points.
     *
     * @param rectangle  The bounding rectangle for the arc.
     * @param startPoint The start point of the arc.
     * @param endPoint   The end point of the arc.
     */
    public final void addArcOutline(Rectangle2 rectangle, Point2 startPoint, Point2 endPoint) {
        Figure pie = new Figure();

        // If start and end points are different, calculate angles for arc
        if (Point2.isNotEqual(startPoint, endPoint)) {
            float startAngle = 0;
            float sweepAngle = 0;
            float[] startAngleRef = new float[]{startAngle};
            float[] sweepAngleRef = new float[]{sweepAngle};

            ArcMath.computeArcAngles(
                    ArgbPacker.fromRectangle(rectangle),
                    Point2.toPointF(startPoint),
                    Point2.toPointF(endPoint),
                    graphicsState.getRotation(),
                    startAngleRef,
                    sweepAngleRef);

            startAngle = startAngleRef[0];
            sweepAngle = sweepAngleRef[0];

            // Add the closed arc segment
            pie.addSegments(new RectangleGeometry(RectF.fromRectangle(GeometryConverter.toRectangleF(rectangle)), startAngle, sweepAngle));
            // The closed arc is joined end to end by a chord. Equal points give the full ellipse
            // in the branch below.
            pie.setClosed(true);
            appendClipPath(pie);
        } else {
            pie.addSegments(new RectangleGeometry(RectF.fromRectangle(GeometryConverter.toRectangleF(rectangle))));
            appendClipPath(pie);
        }
    }

    /**
     * Adds a pie slice defined by the start and end points of its arc.
     *
     * @param rectangle  The bounding rectangle for the pie slice.
     * @param startPoint The start point of the pie slice.
     * @param endPoint   The end point of the pie slice.
     */
    public final void addPieSlice(Rectangle2 rectangle, Point2 startPoint, Point2 endPoint) {
        Figure pie = new Figure();

        // If start and end points are different, calculate angles for pie slice
        if (Point2.isNotEqual(startPoint, endPoint)) {
            float startAngle = 0;
            float sweepAngle = 0;
            float[] startAngleRef = new float[]{startAngle};
            float[] sweepAngleRef = new float[]{sweepAngle};

            ArcMath.computeArcAngles(
                    ArgbPacker.fromRectangle(rectangle),
                    Point2.toPointF(startPoint),
                    Point2.toPointF(endPoint),
                    graphicsState.getRotation(),
                    startAngleRef,
                    sweepAngleRef);

            startAngle = startAngleRef[0];
            sweepAngle = sweepAngleRef[0];
            // The computed angles go through addPie, so the slice is built the same way as one
            // given by angles.
            addPie(ArgbPacker.fromRectangle(rectangle), startAngle, sweepAngle);
        } else {
            pie.addSegments(new RectangleGeometry(RectF.fromRectangle(GeometryConverter.toRectangleF(rectangle))));
            appendClipPath(pie);
        }
    }

    /**
     * Sets the current point for the next drawing operation.
     *
     * @param point The point to set as the current point.
     */
    public final void setCurrentPoint(PointF2 point) {
        // The state stores a copy, so later changes to the passed point do not move the current
        // point.
        graphicsState.setOffset(point);
    }

    /**
     * Adds a closed, filled polygon.
     *
     * @param polyline The points of the polygon.
     */
    public final void addPolyline(PointF2[] polyline) {
        if (pathOpen) {
            ensurePath();
            currentPath.addPolyline(GeometryConverter.toPointArray(polyline));
            // The polygon is closed into its own nested group that carries the fill mode current
            // at this moment.
            closeGroup(true);
        } else {
            // Outside a path the points become one closed figure filled with the current fill
            // mode.
            appendFillClipPath(Figure.fromPointsClosed(GeometryConverter.toPointArray(polyline), true));
        }
    }

    /**
     * Adds an open polyline.
     *
     * @param polygon The points of the polyline.
     */
    public final void addPolygon(PointF2[] polygon) {
        if (pathOpen) {
            ensurePath();
            currentPath.addPolyline(GeometryConverter.toPointArray(polygon));
        } else {
            // Outside a path the points stay an open, stroked figure.
            appendPath(Figure.fromPointsClosed(GeometryConverter.toPointArray(polygon), false));
        }
    }

    /**
     * Adds a curve.
     *
     * @param points The points that define the curve.
     */
    public final void addCurve(PointF2[] points) {
        Figure curve = new Figure();
        if (pathOpen) {
            ensurePath();
            currentPath.addCurves(GeometryConverter.toPointArray(points));
        } else {
            curve.addCurves(GeometryConverter.toPointArray(points));
            appendPath(curve);
        }
    }

    /**
     * Adds open sub-paths.
     *
     * @param paths The sub-paths to add.
     */
    public final void addSubPaths(DiagonalPaintContext paths) {
        PointF2[][] paths2 = paths.getPaths();
        if (pathOpen) {
            for (PointF2[] path : paths2) {
                ensurePath();
                currentPath.addPolyline(GeometryConverter.toPointArray(path));
                // Each sub-path is added to the group as its own open figure, so consecutive
                // sub-paths are never joined into one.
                closePath(false);
            }
        } else {
            GraphicsPath pathGroup = new GraphicsPath();
            for (PointF2[] path : paths2) {
                pathGroup.add(Figure.fromPointsClosed(GeometryConverter.toPointArray(path), false));
            }
            // An empty array still commits an empty stroked group.
            appendGroup(pathGroup);
        }
    }

    /**
     * Adds closed, filled sub-paths.
     *
     * @param paths The closed sub-paths to add.
     */
    public final void addClosedSubPaths(DiagonalPaintContext paths) {
        PointF2[][] paths2 = paths.getPaths();
        if (pathOpen) {
            for (PointF2[] path : paths2) {
                ensurePath();
                currentPath.addPolyline(GeometryConverter.toPointArray(path));
                // Each sub-path is closed into its own nested group with the current fill mode.
                closeGroup(true);
            }
        } else {
            GraphicsPath pathGroup = new GraphicsPath();
            for (PointF2[] path : paths2) {
                pathGroup.add(Figure.fromPointsClosed(GeometryConverter.toPointArray(path), true));
            }
            appendFillPath(pathGroup);
        }
    }

    /**
     * Draws text within a specified bounding box with the given font, style, and additional options.
     *
     * @param text       The text to draw.
     * @param font       The font used to render the text.
     * @param borderPen  The pen used for outlining.
     * @param strokePen  The brush used to fill the text.
     * @param textBrush  The background color drawn behind the text.
     * @param bounds     The bounding box for the text.
     * @param matrix     The matrix for text transformation.
     * @param clipWindow A flag indicating whether to apply clipping.
     */
    public final void drawText(String text, TextFont font, Pen borderPen, Brush2 strokePen, Color2 textBrush, ArgbPacker bounds, Matrix2 matrix, boolean clipWindow) {
        // Replacements are applied before the text node is built, so the node holds the replaced
        // text.
        text = applyReplacements(text);

        TextItem textNode = new TextItem(font, strokePen, borderPen, GeometryConverter.toPoint(bounds.getLocation()), text, GeometryConverter.toSizeF(bounds.getSize()), 0.0F);
        textNode.setClipped(clipWindow);
        textNode.setOutline(matrix);

        // The background box is added before the text node, so it comes first in the content. A
        // null or empty color adds no box.
        if (textBrush != null && Color2.isNotEqualColor(textBrush, Color2.EMPTY_COLOR)) {
            GraphicsPath path = createTextPath(textNode, textBrush);
            content.add((Node2) path);
        }

        content.add(textNode);
    }

    /**
     * Draws text within a specified bounding box using the current font and brush.
     *
     * @param text   The text to draw.
     * @param bounds The bounding box for the text.
     * @param matrix The matrix for text transformation.
     * @param clip   A flag indicating whether to apply clipping.
     */
    public final void drawTextInRect(String text, ArgbPacker bounds, Matrix2 matrix, boolean clip) {
        drawText(text, getFont(), getStrokeStyle(), getTextBorderStyle(), Color2.DEFAULT_COLOR, bounds, matrix, clip);
    }

    /**
     * Draws text at a specific point using the current font and brush.
     *
     * @param text      The text to draw.
     * @param location  The location to place the text.
     * @param matrix    The matrix for text transformation.
     * @param clipToBox A flag indicating whether to apply clipping.
     */
    public final void drawTextAt(String text, PointF2 location, Matrix2 matrix, boolean clipToBox) {
        TextFont font = getFont();
        // The box is measured from the text before replacements, and drawText applies them
        // afterwards. Replaced text can therefore be longer or shorter than its box.
        drawText(text, font, getStrokeStyle(), getTextBorderStyle(), Color2.DEFAULT_COLOR, new ArgbPacker(location, GeometryConverter.toSizeF(font.measureSize(text))), matrix, clipToBox);
    }

    /**
     * Draws text at a specific point using the default settings.
     *
     * @param text     The text to draw.
     * @param location The location to place the text.
     * @param matrix   The matrix for text transformation.
     */
    public final void drawTextAtDefault(String text, PointF2 location, Matrix2 matrix) {
        drawTextAt(text, location, matrix, false);
    }

    /**
     * Fills the current path group with the current brush and adds it to the content.
     * Does nothing when there is no open group or no brush.
     */
    public final void beginClip() {
        Brush2 brush = getBorderStyle();
        // With no group or no brush this returns and leaves the group open and uncommitted.
        if (clipGroup == null || brush == null) {
            return;
        }

        // The figure in progress is closed into the group first, so it is filled with the rest.
        closePath(true);
        clipGroup.setBrush(brush);
        clipGroup.setFillMode(graphicsState.getZOrder());
        finishGroup();
    }

    /**
     * Strokes the current path group with the current pen and adds it to the content.
     * Does nothing when there is no open group or no pen.
     */
    public final void beginStrokeClip() {
        Pen strokePen = getStrokeStyle();
        if (clipGroup == null || strokePen == null) {
            return;
        }

        // The figure in progress is added to the group without being closed.
        closePath(false);
        clipGroup.setPen(strokePen);
        finishGroup();
    }

    /**
     * Strokes and fills the current path group and adds it to the content.
     * Does nothing when there is no open group.
     */
    public final void beginFillClip() {
        Pen borderPen = getStrokeStyle();
        Brush2 fillBrush = getBorderStyle();
        if (clipGroup == null) {
            return;
        }

        // Pen and brush are set even when null; finishGroup then skips the transform for whichever
        // is null.
        closePath(true);
        clipGroup.setPen(borderPen);
        clipGroup.setBrush(fillBrush);
        clipGroup.setFillMode(graphicsState.getZOrder());
        finishGroup();
    }

    /**
     * Resets the current group.
     * <p>
     * This method clears the current group, allowing for other drawing operations to begin
     * with a fresh context, ensuring that no previous path is retained.
     */
    public final void resetGroup() {
        // Discards the group and any figure in progress without committing them.
        pathOpen = false;
        clipGroup = null;
        currentPath = null;
    }

    /**
     * Begins a new group.
     * <p>
     * This method marks the start of a grouping operation, enabling multiple drawing
     * commands to be collected into a single path group.
     */
    public final void beginGroup() {
        pathOpen = true;
        // Any previous uncommitted group and figure are dropped.
        clipGroup = new GraphicsPath();
        currentPath = null;
    }

    /**
     * Ends the current path.
     * <p>
     * Adds the current figure to the group without closing it and marks the path as no longer open.
     */
    public final void endPath() {
        closePath(false);
        // Only pathOpen is cleared. The group stays pending until a begin*Clip call commits it or
        // resetGroup drops it.
        pathOpen = false;
    }

    /**
     * Closes the current figure and adds it to the group.
     */
    public final void flushPath() {
        closePath(true);
    }

    /**
     * Appends the given canvas element to the content.
     *
     * @param element The element to append.
     */
    public final void appendContent(CanvasElement element) {
        content.add(element);
    }

    /**
     * Collects the content nodes, removing empty groups from the root container.
     *
     * @return The root container.
     */
    public final CanvasElement collectNodes() {
        // The region is applied before cleaning, so the returned tree reflects it.
        ensureNode();
        int count = pendingNodes.getCount();
        for (int index = 0; index < count; index++) {
            Node2 node = pendingNodes.getItem(index);
            GroupNode group = Casts.tryCast(node, GroupNode.class);
            if (group != null && group.getCount() == 0) {
                // Removing shifts the following nodes down, so index steps back to revisit the
                // same slot and count shrinks to match. With [empty, B], B is checked next at
                // index 0. Only top-level children are checked.
                pendingNodes.remove(node);
                count--;
                index--;
            }
        }
        return pendingNodes;
    }

    /**
     * Applies the current transformation to the group and adds it to the content.
     *
     * @param group The group to add.
     */
    protected final void commitGroup(GraphicsPath group) {
        // The matrix is a copy taken now, so later transform changes do not alter groups already
        // committed.
        group.setTransformMatrix(graphicsState.getCachedOptions());
        content.add((Node2) group);
    }

    private void appendGroup(GraphicsPath group) {
        group.setPen(getStrokeStyle());
        commitGroup(group);
    }

    private void appendClippedGroup(GraphicsPath group) {
        group.setPen(getStrokeStyle());
        group.setBrush(getBorderStyle());
        commitGroup(group);
    }

    private void appendFillPath(GraphicsPath group) {
        group.setPen(getStrokeStyle());
        group.setBrush(getBorderStyle());
        group.setFillMode(graphicsState.getZOrder());
        commitGroup(group);
    }

    /**
     * Adds the figure to the content, stroked with the current pen.
     *
     * @param figure The figure to add.
     */
    protected final void appendPath(Figure figure) {
        GraphicsPath group = new GraphicsPath();
        group.setPen(getStrokeStyle());
        group.add(figure);
        commitGroup(group);
    }

    private void appendBrushPath(Figure figure) {
        GraphicsPath group = new GraphicsPath();
        group.setBrush(getBorderStyle());
        group.add(figure);
        commitGroup(group);
    }

    private void appendClipPath(Figure figure) {
        GraphicsPath group = new GraphicsPath();
        // The outline uses the fill-style pen, not the stroke style.
        group.setPen(getFillStyle());
        group.setBrush(getBorderStyle());
        group.add(figure);
        commitGroup(group);
    }

    private void appendFillClipPath(Figure figure) {
        GraphicsPath group = new GraphicsPath();
        group.setPen(getStrokeStyle());
        group.setBrush(getBorderStyle());
        group.setFillMode(graphicsState.getZOrder());
        group.add(figure);
        commitGroup(group);
    }

    /**
     * Draws an image from the provided raster image.
     *
     * @param bounds The bounds for the image rendering.
     * @param image  The raster image to draw.
     * @param zOrder The flags for the image node.
     */
    public final void drawStream(ArgbPacker bounds, RasterImage3 image, int zOrder) {
        Stream2 stream = ImageRenderer.renderImageWithDefaults(image);
        // Rewound so the image node reads the rendered data from its start.
        stream.setPosition(0L);
        drawImageData(bounds, stream, zOrder);
    }

    /**
     * Draws an image from the provided stream data within the specified bounds.
     *
     * @param bounds The bounds for the image rendering.
     * @param stream The stream containing the image data.
     * @param zOrder The flags for the image node.
     */
    public void drawImageData(ArgbPacker bounds, Stream2 stream, int zOrder) {
        RenderCanvas imageNode = new RenderCanvas(GeometryConverter.toPoint(bounds.getLocation()), GeometryConverter.toSizeF(bounds.getSize()), stream);
        imageNode.setFlags(zOrder);
        CanvasElement container = new CanvasElement();

        // The transform goes on a wrapping container; the image node itself keeps its
        // untransformed bounds.
        container.setTransformMatrix(graphicsState.getCachedOptions());
        container.add(imageNode);
        content.add(container);
    }

    public final void drawImage(ArgbPacker bounds, Stream2 stream) {
        drawImageData(bounds, stream, 13369376);
    }

    /**
     * Ensures the path is ready for drawing by creating a new path if necessary.
     */
    protected final void ensurePath() {
        if (currentPath == null) {
            currentPath = new Figure();
        }
    }

    /**
     * Closes the current path.
     *
     * @param closed A flag indicating whether the path should be closed.
     */
    protected final void closePath(boolean closed) {
        // A null current figure makes this a no-op. Otherwise clipGroup must be non-null, which
        // beginGroup ensures until finishGroup or resetGroup clears it.
        if (currentPath == null) {
            return;
        }

        currentPath.setClosed(closed);
        Matrix2 matrix = graphicsState.getCachedOptions();
        // The matrix is attached only when it is not empty, so figures drawn without a transform
        // carry none.
        if (!matrix.isEmpty()) {
            currentPath.setMatrix(matrix);
        }
        clipGroup.add(currentPath);
        currentPath = null;
    }

    /**
     * Closes the current group.
     *
     * @param closed A flag indicating whether the group should be closed.
     */
    private void closeGroup(boolean closed) {
        // Unlike closePath, the figure is wrapped in its own group that carries the fill mode
        // current at close time.
        if (currentPath == null) {
            return;
        }

        currentPath.setClosed(closed);
        Matrix2 cachedOptions = graphicsState.getCachedOptions();
        if (!cachedOptions.isEmpty()) {
            // Apply transformation matrix to the current path
            currentPath.setMatrix(graphicsState.getCachedOptions());
        }

        GraphicsPath pathGroup = new GraphicsPath();
        pathGroup.setFillMode(graphicsState.getZOrder());
        pathGroup.add(currentPath);
        clipGroup.add((Node2) pathGroup); // Add the current path to the group
        currentPath = null;
    }

    /**
     * Finishes the current group.
     * <p>
     * This method finalizes the group, applying any necessary transformations and adding
     * the group to the root content node.
     */
    protected void finishGroup() {
        // If the group has a pen, apply transformation matrix to the pen
        if (clipGroup.getPen() != null) {
            // Pen and brush are transformed with the matrix current at finish time, which may
            // differ from the one stored on figures when they were closed.
            GeometryConverter.applyTransformToNode(clipGroup.getPen(), graphicsState.getCachedOptions());
        }

        // If the group has a brush, apply transformation matrix to the brush
        if (clipGroup.getBrush() != null) {
            GeometryConverter.applyTransformToNode(clipGroup.getBrush(), graphicsState.getCachedOptions());
        }

        content.add((Node2) clipGroup);
        // pathOpen is left as it is, so beginGroup must run again before further figures are
        // closed into a group.
        clipGroup = null;
    }

    /**
     * Adds the current figure to the group without closing it.
     */
    protected final void closeOpenPath() {
        closePath(false);
    }

    /**
     * Refreshes the node by ensuring it is valid and splitting it for further operations.
     * <p>
     * This method prepares the node for future drawing operations by performing necessary validation and splitting.
     */
    protected final void refreshNode() {
        // The region goes to the old content before the split. The new container inherits only the
        // transform, not the region.
        ensureNode();
        splitNode();
    }

    /**
     * Applies the node group of the graphics state to the content
     * when the content does not have a non-empty child group yet.
     */
    protected final void ensureNode() {
        // Runs only while content has no non-empty child group, so a region already applied is not
        // replaced. Either stored form of the region triggers it.
        if (content.getChildGroup() == null || content.getChildGroup().getCount() == 0) {
            if (!graphicsState.hasNoTextStyle() || !graphicsState.hasNoNodeGroup()) {
                GraphicsPath node = graphicsState.getNodeGroup();
                content.setTransform(node);
            }
        }
    }

    /**
     * Splits the current node into a new canvas.
     * <p>
     * This method creates a new container node, applies the appropriate transformation matrix,
     * and adds it to the parent of the current content node.
     */
    private void splitNode() {
        CanvasElement newContainerNode = new CanvasElement();
        // The new container inherits the current transform, so drawing continues in the same
        // coordinates.
        newContainerNode.setTransformMatrix(content.getTransformMatrix());

        GroupNode newContainer = (GroupNode) content.getParent();
        // The assert is checked only with assertions enabled; otherwise a missing parent throws at
        // the add below. Content created by the constructors always sits under the root.
        assert newContainer != null : "Parent must be not null.";

        newContainer.add(newContainerNode);
        // Later drawing goes to the new container, and the previous one stays in the tree as its
        // sibling.
        content = newContainerNode;
    }
}
