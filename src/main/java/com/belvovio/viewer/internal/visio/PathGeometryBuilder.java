/*
 * Turns the rows of one geometry section into GraphicsPath segments on a PathShape figure, and
 * adds arrow-head shapes and rounded (filleted) corners as the stroke style asks. addGeometry
 * resets the per-geometry state (target figure, current point, closed flags, source rows) and then
 * passes this builder to each row's accept method. The row-specific callbacks below (moveTo,
 * lineTo, arcTo, ellipticalArcTo, formulaTo and the rest) append segments to the current
 * pathSegments and advance currentPoint. Spline knots are buffered and turned into a NURBS
 * polyline when another segment row, a new spline start or the last row arrives. Arrow heads are
 * separate PathShape objects, rotated to the segment direction and added to figureCollection, and
 * the drawn segment is shortened by the length each arrow reports.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.platform.system.CastHelper;
import com.belvovio.viewer.internal.formats.diagram.visio.platform.system.MathHelper;
import com.belvovio.viewer.internal.formats.diagram.visio.platform.system.StringHelper;
import com.belvovio.viewer.internal.formats.diagram.visio.platform.system.collections.IndexFinder;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.pdf.objects3.AngleUtil;
import com.belvovio.viewer.internal.pdf.objects3.ArcToBezier;
import com.belvovio.viewer.internal.pdf.objects3.BezierPath;
import com.belvovio.viewer.internal.pdf.objects3.CubicBezier;
import com.belvovio.viewer.internal.pdf.objects3.GraphicsPath;
import com.belvovio.viewer.internal.pdf.objects3.Matrix2;
import com.belvovio.viewer.internal.pdf.objects3.PaintedShape;
import com.belvovio.viewer.internal.pdf.objects3.PathGeometry2;
import com.belvovio.viewer.internal.pdf.objects3.PathShape;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.pdf.objects3.Pen;
import com.belvovio.viewer.internal.formats.diagram.visio.rendering.parsing.IntegerParser;
import java.util.ArrayList;

/// Builds graphics paths, with arrow heads and rounded corners,
/// from the rows of a geometry section.
///
class PathGeometryBuilder extends RendererBase {
    /**
     * Supplies the source shape, the page sheet and the width and height that relative rows are
     * multiplied by.
     */
    private ShapeConverter context;
    /**
     * Knots buffered since the last SplineStart; flushSpline consumes them and empties the list.
     */
    private ArrayList splineKnots = new ArrayList(); // <SplineKnot>
    /**
     * Row that opened the current spline; flushSpline reads its point and values, so it must be
     * set before any flush.
     */
    private SplineStart splineStart;
    /**
     * Path that segments are currently appended to; every moveTo replaces it with a new path on
     * the figure.
     */
    private GraphicsPath pathSegments;
    private PathShape figure;
    /**
     * Receives the figure itself and every arrow shape that ends up with a path.
     */
    private PaintedShape figureCollection;
    /**
     * Gives the rounding used for fillets and the begin and end arrow types.
     */
    private SlideState strokeStyle;
    /**
     * Kept so addSplineKnot can tell whether a knot is the last row of the geometry.
     */
    private Geometry2 sourcePath;
    /**
     * Pen position in shape coordinates; each segment starts here, and each handler moves it to
     * the segment's end.
     */
    private PointF2 currentPoint;
    private PointF2[] splineControlPoints;
    /**
     * True when the last row ends where the first move starts, compared to four decimals;
     * open-path arrow heads in lineTo are skipped while it is set.
     */
    private boolean closed;
    /**
     * Narrower than closed: the first row must be a move and the last a LineTo or RelLineSegment
     * ending on it; this drives the start shift for rounding in moveTo.
     */
    private boolean closedWithMove;
    private int segmentIndex = 0;
    /**
     * Rows of the geometry being built, used to find a row's neighbours by IX and to count LineTo
     * rows.
     */
    private CoordinateCollection sourceCoordinates;

    // Constructors
    public PathGeometryBuilder(ShapeConverter context, float width, double height,
                               SlideState strokeStyle, PaintedShape figureCollection) {
        // Width and height go to RendererBase, which also provides the scale used for arrow pen
        // widths.
        super(width, height);
        this.context = context;
        this.strokeStyle = strokeStyle;
        this.figureCollection = figureCollection;
    }

    // Public Methods
    ///
    /// Adds the segments of the geometry to the target figure
    ///
    public void addGeometry(Geometry2 path, PathShape targetFigure) throws Exception {
        // A shape of type 2 whose rows are all infinite lines yields nothing, and the method
        // returns before any builder state changes.
        if ((context.getSourceShape().getType() == 2)
                && (path.getCoordinates().getInfiniteLineCol().getCount() == path.getCoordinates().getCount())) {
            return;
        }

        // Stored before any row is visited, because addSplineKnot compares each knot's IX with
        // this path's row count.
        sourcePath = path;

        // Only for a geometry with Adj2 equal to 2, four connections on the shape, and five rows
        // of which four are LineTo rows; values are inherited into the path before it is drawn.
        if (isEndsAtStartCheck(path)) {
            ConnectorContext context = new ConnectorContext(this.context.getSourceShape());
            new FormulaEvaluator(context);
            ShapeInheritor.inherit(this.context.getSourceShape(), path, context);
        }

        currentPoint = new PointF2();
        figure = targetFigure;

        // A leading MoveTo opens its own path in moveTo; any other first row needs a path to exist
        // before it appends segments.
        if (!(path.getCoordinates().get(0) instanceof MoveTo)) {
            pathSegments = new GraphicsPath();
            figure.addPath(pathSegments);
        }

        // Determine if the path is closed (figure path end = start)
        closed = isClosedPath(path);
        // closedWithMove is only worked out for closed paths; an open path never gets the start
        // shift that moveTo applies for rounding.
        if (closed) {
            closedWithMove = endsAtStart(path);
        } else {
            closedWithMove = false;
        }

        figure.setClosed(closedWithMove);
        // The figure's visible flag is true only when the first row is an Ellipse.
        figure.setVisible(isEllipsePath(path));

        boolean isOneDimension = context.getSourceShape().isOneDimensional();
        sourceCoordinates = path.getCoordinates();
        for (Coordinate part : (Iterable<Coordinate>) path.getCoordinates()) {
            // Deleted rows (Del 2) are skipped, and so is the row with IX 2 in a one-dimensional
            // shape.
            if ((isOneDimension && (part.getIX() == 2)) || (part.getDel() == 2)) {
                continue;
            }
            if (part instanceof SplineStart) {
                splineControlPoints = new PointF2[path.getCoordinates().getCount()];
            }
            // The row calls back the matching handler on this builder, which appends its segments
            // and moves currentPoint.
            part.accept(this);
        }

        // For a closed, rounded path that starts with a move followed by a line, the last fillet
        // left currentPoint on the first edge. That point, scaled by 72, replaces the first point
        // of the first element, so the path begins where the closing corner's arc ends.
        if (closed && path.getCoordinates().getCount() > 1
                && strokeStyle.getRounding() > 0
                && (path.getCoordinates().get(0) instanceof MoveTo || path.getCoordinates().get(0) instanceof RelMoveTo)
                && (path.getCoordinates().get(1) instanceof LineTo || path.getCoordinates().get(1) instanceof RelLineSegment)) {
            Object first = pathSegments.getElements().get(0);
            if (first instanceof PathGeometry2) {
                PathGeometry2 geom = (PathGeometry2) first;
                geom.getPoints().set(0, new PointF2(currentPoint.getX() * 72f, currentPoint.getY() * 72f));
            }
        }

        // With a single path on the figure, the path takes the geometry's closed flag directly.
        if (figure.getPathCount() == 1) {
            pathSegments.setClosed(closed);
        }
        // Guards against adding the same figure twice when several geometries share one target
        // figure.
        if (!figureCollection.contains(figure)) {
            figureCollection.add(figure);
        }

        // A rectangle figure with exactly four LineTo rows gets a transform built from the LineTo
        // rows at indexes 3 and 1, scaled by 72; any other rectangle geometry is marked open.
        if (targetFigure.isRectangle()) {
            if (path.getCoordinates().getLineToCol().getCount() == 4) {
                targetFigure.setTransform(new RectangleF2((float) path.getCoordinates().getLineToCol().getLineTo(3).getX().getValue() * 72f,(float) path.getCoordinates().getLineToCol().getLineTo(3).getY().getValue() * 72f,(float) path.getCoordinates().getLineToCol().getLineTo(1).getX().getValue() * 72f,(float) path.getCoordinates().getLineToCol().getLineTo(1).getY().getValue() * 72f));
            } else
                targetFigure.setClosed(false);
        }
        // An ellipse figure with one element takes a deep copy of the first Ellipse row as its
        // bounds.
        if (targetFigure.isEllipse() && targetFigure.getElements().size() == 1) {
            targetFigure.setBounds(new Ellipse());
            targetFigure.setBounds((Ellipse) path.getCoordinates().getEllipseCol().get(0).deepClone());
        }
    }

    /**
     * Catch-all callback for rows with no dedicated handler; it adds nothing and leaves the pen
     * where it is.
     */
    public void visit(Coordinate coordinate) {
    }

    /**
     * Relative rows hold fractions of the shape size. For example, X 0.5 with a width of 2 becomes
     * 1. The absolute copy is then handled exactly like a MoveTo.
     */
    public void relMoveTo(RelMoveTo relativeCoordinator) {
        MoveTo copy = new MoveTo();
        copy.getX().setValue(relativeCoordinator.getX().getValue() * this.context.getWidth());
        copy.getY().setValue(relativeCoordinator.getY().getValue() * this.context.getHeight());
        moveTo(copy);
    }

    public void relLineTo(RelLineSegment relativeCoordinator) {
        // toAbsolutePoint keeps the row's IX, so the IX-based neighbour lookups in lineTo and
        // applyFillet still find this row's neighbours.
        lineTo(toAbsolutePoint(relativeCoordinator));
    }

    /**
     * X and A are multiplied by width, and Y and B by height. C and D are copied unchanged because
     * ellipticalArcTo uses C as a rotation angle and D as a scale factor, not as lengths.
     */
    public void relArcTo(RelEllipticalArcSegment relativeCoordinator) {
        EllipticalArcTo copy = new EllipticalArcTo();
        copy.getX().setValue(relativeCoordinator.getX().getValue() * this.context.getWidth());
        copy.getY().setValue(relativeCoordinator.getY().getValue() * this.context.getHeight());
        copy.getA().setValue(relativeCoordinator.getA().getValue() * this.context.getWidth());
        copy.getB().setValue(relativeCoordinator.getB().getValue() * this.context.getHeight());
        copy.getC().setValue(relativeCoordinator.getC().getValue());
        copy.getD().setValue(relativeCoordinator.getD().getValue());
        ellipticalArcTo(copy);
    }

    public void curveTo(RelQuadBezTo coordinate) {
        // Any buffered spline is drawn first, so its polyline ends at the current point before
        // this segment starts from it.
        if (splineKnots.size() > 0) {
            flushSpline();
        }
        // Quadratic Bézier from the pen through control point (A, B) to end point (X, Y), all
        // scaled by the shape size.
        pathSegments.addBezier(new BezierPath(currentPoint, new PointF2((float) (coordinate.getA().getValue() * this.context.getWidth()), (float) (coordinate.getB().getValue() * this.context.getHeight())), new PointF2((float) (coordinate.getX().getValue() * this.context.getWidth()), (float) (coordinate.getY().getValue() * this.context.getHeight()))));
        currentPoint = new PointF2((float) (coordinate.getX().getValue() * this.context.getWidth()), (float) (coordinate.getY().getValue() * this.context.getHeight()));
    }

    public void bezierTo(RelCubicBezierSegment coordinate) {
        if (splineKnots.size() > 0) {
            flushSpline();
        }
        // A default end coordinate is written back into the row as 0, so the row keeps that value
        // after this call.
        if (coordinate.getY().isDefault()) {
            coordinate.getY().setValue(0);
        }

        if (coordinate.getX().isDefault()) {
            coordinate.getX().setValue(0);
        }

        // Cubic Bézier from the pen with control points (A, B) and (C, D) and end point (X, Y),
        // each pair scaled by width and height.
        pathSegments.addBezier(new BezierPath(currentPoint, new PointF2((float) (coordinate.getA().getValue() * this.context.getWidth()), (float) (coordinate.getB().getValue() * this.context.getHeight())), new PointF2((float) (coordinate.getC().getValue() * this.context.getWidth()), (float) (coordinate.getD().getValue() * this.context.getHeight())), new PointF2((float) (coordinate.getX().getValue() * this.context.getWidth()), (float) (coordinate.getY().getValue() * this.context.getHeight()))));
        currentPoint = new PointF2((float) (coordinate.getX().getValue() * this.context.getWidth()), (float) (coordinate.getY().getValue() * this.context.getHeight()));
    }

    public void moveTo(MoveTo moveToEntry) {
        if (splineKnots.size() > 0) {
            flushSpline();
        }

        // Each move starts a separate path on the figure, so segments after it are not joined to
        // earlier ones.
        pathSegments = new GraphicsPath();
        figure.addPath(pathSegments);

        float moveToX = (float) moveToEntry.getX().getValue();
        float moveToY = (float) moveToEntry.getY().getValue();
        // On a closed, rounded outline, the start is pulled along the first edge by the fillet
        // size, leaving room for the arc that closeing line's fillet draws at this corner.
        // Example: rounding 0.25, move (0,0), first LineTo (0,2) and the closing edge coming from
        // (3,0). The shift is min(0.25, 0.25) = 0.25, so the start becomes (0,0.25).
        if (closedWithMove && strokeStyle.getRounding() > 0)

        {
            if (sourceCoordinates.getLineToCol().getCount() > 0) {
                LineTo lineTo = sourceCoordinates.getLineToCol().getLineTo(0);
                // The first lookup wraps to the last LineTo (the closing corner), and the second
                // gives the LineTo before it, where the closing edge begins.
                LineTo previousLastElement = findPreviousPoint(lineTo);
                previousLastElement = findPreviousPoint(previousLastElement);
                float space = strokeStyle.getRounding();
                // Only an axis-aligned first edge is handled; a diagonal first edge leaves the
                // start point unchanged.
                if (moveToEntry.getX().getValue() == lineTo.getX().getValue()) {
                    // If no earlier edge is found, the full rounding value is used as the shift,
                    // with no cap from edge length.
                    if ((previousLastElement != null) && (lineTo != null)) {
                        space = Math.min(minSpacing(lineTo.getY().getValue(), moveToEntry.getY().getValue()), minSpacing(previousLastElement.getX().getValue(), moveToEntry.getX().getValue()));
                    }
                    if (lineTo.getY().getValue() > moveToEntry.getY().getValue()) {
                        moveToY = moveToY + space;
                    } else {
                        moveToY = moveToY - space;
                    }
                } else if (moveToEntry.getY().getValue() == lineTo.getY().getValue()) {
                    if ((previousLastElement != null) && (lineTo != null)) {
                        space = Math.min(minSpacing(lineTo.getX().getValue(), moveToEntry.getX().getValue()), minSpacing(previousLastElement.getY().getValue(), moveToEntry.getY().getValue()));
                    }
                    if (lineTo.getX().getValue() > moveToEntry.getX().getValue()) {
                        moveToX = moveToX + space;
                    } else {
                        moveToX = moveToX - space;
                    }
                }
            }
        }

        // Reads the rows at list positions IX−2 and IX. With the one-based IX that addSplineKnot
        // and applyFillet assume, these are the rows just before and just after this move.
        if (closedWithMove && moveToEntry.getIX() > 2) {
            if (sourceCoordinates.getArcToCol().getCount() > 0) {
                Coordinate prevprevLine = sourceCoordinates.get(moveToEntry.getIX() - 2);
                Coordinate nextLine = sourceCoordinates.get(moveToEntry.getIX());
                // If the row before ends on the move's Y and the row after starts on its X, the
                // move becomes a line to that point, so the outline stays joined. lineTo then sets
                // the pen.
                if (prevprevLine instanceof LineTo && nextLine instanceof LineTo && moveToEntry.getY().getValue() == ((LineTo) prevprevLine).getY().getValue() && moveToEntry.getX().getValue() == ((LineTo) nextLine).getX().getValue()) {
                    LineTo copy = new LineTo();
                    copy.getX().setValue(moveToEntry.getX().getValue());
                    copy.getY().setValue(moveToEntry.getY().getValue());
                    lineTo(copy);
                    return;
                }
            }
        }
        // A move draws nothing; the possibly shifted position only becomes the pen.
        currentPoint = new PointF2(moveToX, moveToY);
    }

    public void lineTo(LineTo coordinate) {
        if (splineKnots.size() > 0) {
            flushSpline();
        }
        PointF2 newPoint = new PointF2((float) coordinate.getX().getValue(), (float) coordinate.getY().getValue());
        if (this.context.getPageSheet() != null) {
            // Points more than 1000 times the page width or height from the origin are dropped,
            // and the pen does not move. Example: with a page width of 8.5, any |x| above 8500 is
            // skipped.
            if ((Math.abs(newPoint.getX()) > (this.context.getPageSheet().getShapeSheet().getPageProps().getPageWidth().getValue() * 1000)) || (Math.abs(newPoint.getY()) > (this.context.getPageSheet().getShapeSheet().getPageProps().getPageHeight().getValue() * 1000))) {
                return;
            }
        }

        // Arrow shapes are built for every segment but reach figureCollection only when
        // appendArrowCap gave them a path.
        PathShape startArrowFigure = new PathShape();
        PathShape endArrowFigure = new PathShape();

        float startArrowAdjust = 0;
        float endArrowAdjust = 0;
        // Arrows are drawn only on open paths. The start arrow goes where the pen sits on the
        // first move or the path is a single move-line, and the end arrow where this point equals
        // the geometry's last line point.
        if (!closed) {
            if (isMoveToStart(coordinate) || isSimpleLine()) {
                // The returned value is how far this end of the line must be pulled back so the
                // stroke does not run through the arrow head.
                startArrowAdjust = appendArrowCap(startArrowFigure, currentPoint, true);
                Matrix2 arrowStrokeMartix = buildStrokeCap(currentPoint, newPoint, true);
                startArrowFigure.setClip(arrowStrokeMartix);
                if (startArrowFigure.getPathCount() > 0)
                    figureCollection.add(startArrowFigure);
            }
            if (isRepeatedPoint(coordinate) || isSimpleLine()) {
                endArrowAdjust = appendArrowCap(endArrowFigure, newPoint, false);

                Matrix2 endArrowStrokeMartix = buildStrokeCap(currentPoint, newPoint, false);
                endArrowFigure.setClip(endArrowStrokeMartix);
                if (endArrowFigure.getPathCount() > 0)
                    figureCollection.add(endArrowFigure);
            }
        }

        PointF2 startPoint;
        PointF2 endPoint;

        // Horizontal segments (Y difference under 1e-5) are shortened along X, in the direction of
        // travel. Example: from (0,1) to (4,1) with adjustments 0.2 and 0.3, the line is drawn
        // from (0.2,1) to (3.7,1).
        if (Math.abs(currentPoint.getY() - newPoint.getY()) < 0.00001) {
            if (newPoint.getX() >= currentPoint.getX()) {
                startPoint = new PointF2(currentPoint.getX() + startArrowAdjust, currentPoint.getY());
                endPoint = new PointF2(newPoint.getX() - endArrowAdjust, newPoint.getY());
            } else {
                startPoint = new PointF2(currentPoint.getX() - startArrowAdjust, currentPoint.getY());
                endPoint = new PointF2(newPoint.getX() + endArrowAdjust, newPoint.getY());
            }
        } else {

            // For begin arrow 13 or end arrow 13 or 39, the end shortening is dropped unless X is
            // unchanged, and the start shortening is dropped whenever the Y values differ.
            if ((strokeStyle.getBeginArrow() == 13)
                    || (strokeStyle.getEndArrow() == 13)
                    || (strokeStyle.getEndArrow() == 39)) {
                if (currentPoint.getX() != newPoint.getX()) {
                    endArrowAdjust = 0;
                }
                if (currentPoint.getY() != newPoint.getY()) {
                    startArrowAdjust = 0;
                }
            }
            // Non-horizontal segments are shortened along Y only, with ud giving the direction.
            // Example: (1,0) to (1,5) with both adjustments 0.5 draws (1,0.5) to (1,4.5).
            float ud = currentPoint.getY() < newPoint.getY() ? 1 : -1;
            startPoint = new PointF2(currentPoint.getX(), currentPoint.getY() + (ud * startArrowAdjust));
            endPoint = new PointF2(newPoint.getX(), newPoint.getY() - (ud * endArrowAdjust));
        }
        // The fillet's straight part must start after the start arrow, so the pen moves to the
        // shortened start first.
        currentPoint = startPoint;
        Boolean polylineAdded = false;
        if (strokeStyle.getRounding() > 0.00001) {
            // applyFillet returns true when it drew the segment itself, as a line to the tangent
            // point plus the corner arc, and left the pen at the arc's end.
            polylineAdded = applyFillet(coordinate);
        }
        if (!polylineAdded) {
            pathSegments.addLine(startPoint, endPoint);
            // The pen moves to the true vertex, not the shortened end, so the next segment starts
            // at the corner.
            currentPoint = newPoint;
        }
    }

    public void arcTo(ArcTo coordinator) {
        if (splineKnots.size() > 0) {
            flushSpline();
        }
        PointF2 newPoint = new PointF2((float) coordinator.getX().getValue(), (float) coordinator.getY().getValue());
        // Copy scaled by 72, used as the pivot when rotating the end arrow.
        PointF2 newPointP = new PointF2((float) coordinator.getX().getValue() * 72f, (float) coordinator.getY().getValue() * 72f);

        // start point
        PointF2 startPoint = currentPoint;
        // arc shape
        PathShape startArcPath = new PathShape();
        PathShape endArcPath = new PathShape();

        // Calculate the arrow adjustment values
        float startArrowAdjust = appendArrowCap(startArcPath, startPoint, true);
        float endArrowAdjust = appendArrowCap(endArcPath, newPoint, false);

        // chord is the distance between the current point and end point
        float chord = distance(startPoint, newPoint);
        // height is the arc's height(sagitta)
        float radius = (float) coordinator.getA().getValue();
        // a zero or missing height is drawn as a straight line
        if ((radius == 0) || coordinator.getA().isDefault() || (chord == 0)) {
            PointF2 start = new PointF2(startPoint.getX() + startArrowAdjust, startPoint.getY());
            PointF2 end = new PointF2(newPoint.getX() - endArrowAdjust, newPoint.getY());
            pathSegments.addLine(start, end);
        } else {
            // radius of the circle through both end points
            float sagitta = (float) ((4 * radius * radius + chord * chord) / (8 * Math.abs(radius)));
            // The matrix moves the chord midpoint to the origin, rotates the chord onto an axis,
            // and mirrors X when A is negative, so the bow is always on the positive side before
            // the arc is built.
            PointF2 mid = midpoint(startPoint, newPoint);
            Matrix2 matrix = new Matrix2();
            matrix.translate(-mid.getX(), -mid.getY());

            float cos = (newPoint.getX() - startPoint.getX()) / chord;
            float sin = (newPoint.getY() - startPoint.getY()) / chord;
            Matrix2 rotation = new Matrix2(sin, cos, -cos, sin, 0, 0);
            matrix.multiply(rotation, 1);
            float sx = (radius < 0) ? -1.0f : 1.0f;
            matrix.scale(sx, 1.0f, 1);

            PointF2 startProjected = matrix.transformPoint(startPoint);
            PointF2 endProjected = matrix.transformPoint(newPoint);

            // A square of side 2r with its centre at (|A| − r, 0), so the circle's far side lies
            // |A| from the chord midpoint, at the arc's apex.
            RectangleF2 arcRect = new RectangleF2(new PointF2(Math.abs(radius) - 2f * sagitta, -sagitta), new SizeF2(2f * sagitta, 2f * sagitta));

            // Initial angle of the start arrow: a quarter turn whose sign follows the bow side,
            // plus 7.2 degrees (4π/100) when the bow exceeds half the chord, that is, for more
            // than a semicircle.
            double startAngle = (radius < 0) ? (Math.PI / 2) : -(Math.PI / 2);
            if (Math.abs(radius) > (chord / 2))
                startAngle = startAngle + (2 * Math.PI * 2) / 100;
            // If alpha is NaN, the arc is dropped entirely, with no line in its place, and the pen
            // does not advance.
            double alpha = Math.asin((sagitta - Math.abs(radius)) / sagitta);
            if ((Double.isNaN(alpha))) {
                return;
            }
            if (radius < 0)
                startAngle = startAngle - alpha + Math.asin((Math.abs(newPoint.getY()) - Math.abs(startPoint.getY())) / chord);
            else
                startAngle = startAngle + alpha + Math.asin((Math.abs(newPoint.getY()) - Math.abs(startPoint.getY())) / chord);
            // Each arrow gets a fresh clip matrix, then its stroke is rotated about its end point
            // by the computed angle.
            startArcPath.setClip(new Matrix2());
            startArcPath.getStroke().rotateAt((float) AngleUtil.toDegrees(startAngle), startPoint, 1);
            double sweepAngle = -startAngle + 2 * Math.asin((Math.abs(newPoint.getY()) - Math.abs(startPoint.getY())) / chord);
            float sweepAngleDegree = (float) AngleUtil.toDegrees(sweepAngle);
            if ((startPoint.getX() > newPoint.getX()) || ( (sweepAngleDegree > 90) && (sweepAngleDegree < 180) && (coordinator.getY().getValue() < 0))) {
                // turn the end arrow around by 180 degrees
                sweepAngle = sweepAngle + Math.PI;
            }
            endArcPath.setClip(new Matrix2());
            endArcPath.getStroke().rotateAt((float) AngleUtil.toDegrees(sweepAngle), newPointP, 1);

            // Arrow shortening is applied along the projected X axis, divided by cos(alpha).
            PointF2 startPointP = new PointF2(((float) (startArrowAdjust / Math.cos(alpha))) + startProjected.getX(), startProjected.getY());
            PointF2 endPointP = new PointF2(((float) (endArrowAdjust / Math.cos(alpha))) + endProjected.getX(), endProjected.getY());

            ArcToBezier arcBezier = new ArcToBezier(arcRect, startPointP, endPointP);
            CubicBezier[] arcBez = arcBezier.toBezierSegments();
            // Undoes the projection: mirror again for negative A, apply the reverse rotation, then
            // move back to the chord midpoint.
            Matrix2 arcMatrix = new Matrix2(sin, -cos, cos, sin, 0, 0);
            Matrix2 arcAdjMatrix = new Matrix2();
            sx = (radius < 0) ? -1.0f : 1.0f;
            arcAdjMatrix.scale(sx, 1.0f, 1);
            arcAdjMatrix.multiply(arcMatrix, 1);
            arcAdjMatrix.translate(mid.getX(), mid.getY(), 1);
            // adjusting the bezier curve angle
            for (int i = 0; i < arcBez.length; i++) {
                BezierPath rotateBezier = new BezierPath(arcBez[i]);
                rotateBezier.transform(arcAdjMatrix);

                // Without a start arrow, a line joins the pen to the first Bézier's start,
                // covering any gap left by rounding in the projection; the last segment does the
                // same at the end.
                if ((i == 0) && (startArrowAdjust == 0))
                    pathSegments.addLine(startPoint, rotateBezier.getControlPoints().getStart());
                pathSegments.addBezier(rotateBezier);

                if ((i == arcBez.length - 1) && (endArrowAdjust == 0))
                    pathSegments.addLine(rotateBezier.getControlPoints().getEnd(), newPoint);
            }
        }

        // The pen goes to the true end point, whatever shortening was applied.
        currentPoint = newPoint;
        // The start arrow is kept only when this arc is the row at list index 1, and the end arrow
        // only when it is the last row.
        if ((sourceCoordinates.get(1).equals(coordinator)) && (startArcPath.getPathCount() > 0))
            figureCollection.add(startArcPath);
        if ((sourceCoordinates.get(sourceCoordinates.getCount() - 1).equals(coordinator)) && (endArcPath.getPathCount() > 0))
            figureCollection.add(endArcPath);
    }

    public void ellipticalArcTo(EllipticalArcTo coordinator) {
        if (splineKnots.size() > 0) {
            flushSpline();
        }

        PointF2 startPoint = currentPoint;

        // Start point scaled by 72, used as the pivot for the start arrow's rotation.
        PointF2 startPointP = new PointF2(currentPoint.getX() * 72f, currentPoint.getY() * 72f);
        // Default end coordinates are written back into the row as 0, so computeArcAngles later
        // reads the same values.
        if (coordinator.getY().isDefault()) {
            coordinator.getY().setValue(0);
        }

        if (coordinator.getX().isDefault()) {
            coordinator.getX().setValue(0);
        }
        PointF2 newPoint = new PointF2((float) coordinator.getX().getValue(), (float) coordinator.getY().getValue());
        PointF2 newPointP = new PointF2((float) coordinator.getX().getValue() * 72f, (float) coordinator.getY().getValue() * 72f);

        PathShape startArcPath = new PathShape();
        PathShape endArcPath = new PathShape();

        float startArrowAdjust = 0, endArrowAdjust = 0;

        // Calculate the arrow adjustment values
        startArrowAdjust = appendArrowCap(startArcPath, startPoint, true);
        endArrowAdjust = appendArrowCap(endArcPath, newPoint, false);

        // (A, B) is a point the arc passes through. C is turned from radians to degrees for the
        // matrices. D is used as the Y scale that maps the ellipse onto a circle.
        PointF2 radius = new PointF2((float) coordinator.getA().getValue(), (float) coordinator.getB().getValue());
        float xAxisRotation = (float) AngleUtil.toDegrees(coordinator.getC().getValue());
        boolean isLargeArc = false;
        float sweepDirection = (float) coordinator.getD().getValue();

        // No arc or line case
        if ((sweepDirection <= 0) || (sweepDirection >= 1000) || areCollinear(startPoint, radius, newPoint)) {
            PointF2 start = new PointF2(currentPoint.getX() + startArrowAdjust, currentPoint.getY());
            PointF2 end = new PointF2(newPoint.getX() - endArrowAdjust, newPoint.getY());
            pathSegments.addLine(start, end);
        } else {
            // Un-rotating by C and scaling Y by D turns the ellipse into a circle, so its centre
            // is the circumcentre of the three mapped points.
            Matrix2 m1 = new Matrix2();
            m1.rotate(-xAxisRotation);
            m1.scale(1.0f, sweepDirection, 1);

            PointF2 t_startPoint = m1.transformPoint(startPoint);
            PointF2 t_radius = m1.transformPoint(radius);
            PointF2 t_newPoint = m1.transformPoint(newPoint);

            PointF2 t_arcCenter = intersectLines(t_startPoint, t_radius, t_newPoint);
            // Collinear or degenerate mapped points give a NaN or infinite centre; the arc is then
            // dropped and the pen stays put.
            if (Float.isNaN(t_arcCenter.getX()) || Float.isInfinite(t_arcCenter.getY())) {
                return;
            }

            float ax = distance(t_startPoint, t_arcCenter);
            // Radius on the other axis. Example: ax 2 with D 0.5 gives ay 4.
            float ay = ax / sweepDirection;

            // Reverses m1 to bring the centre back to shape coordinates; m3 then moves that centre
            // to the origin and un-rotates, so angles are measured in the ellipse's own frame.
            Matrix2 m2 = new Matrix2();
            m2.scale(1, 1 / sweepDirection);
            m2.rotate(xAxisRotation, 1);

            PointF2 arcCenter = m2.transformPoint(t_arcCenter);
            Matrix2 m3 = new Matrix2();
            m3.translate(-(float) arcCenter.getX(), -(float) arcCenter.getY());
            m3.rotate(-xAxisRotation, 1);

            PointF2 radius1 = m3.transformPoint(radius);
            PointF2 start = m3.transformPoint(startPoint);
            PointF2 end = m3.transformPoint(newPoint);
            RectangleF2 arcRect = new RectangleF2(new PointF2(-ax, -ay), new SizeF2(2f * ax, 2f * ay));
            // Angles are normalised into [0, 2π) so the three can be compared directly.
            double startAngle = Math.atan2(start.getY(), start.getX());
            if (startAngle < 0) startAngle += Math.PI * 2;
            double endAngle = Math.atan2(end.getY(), end.getX());
            if (endAngle < 0) endAngle += Math.PI * 2;
            double radiusAngle = Math.atan2(radius1.getY(), radius1.getX());
            if (radiusAngle < 0) radiusAngle += Math.PI * 2;
            double sweepAngle = endAngle - startAngle;
            // If the through-point's angle lies outside the start–end interval, the arc runs the
            // other way round. Example: start 0, end π/2 and through-point π turn a sweep of π/2
            // into π/2 − 2π = −3π/2, which passes through π.
            if (((radiusAngle > startAngle) && (radiusAngle > endAngle)) || ((radiusAngle < startAngle) && (radiusAngle < endAngle))) {
                if (sweepAngle < 0)
                    sweepAngle = Math.PI * 2 + sweepAngle;
                else
                    sweepAngle = sweepAngle - Math.PI * 2;
            }

            // Tangent angles for the arrow heads; computeArcAngles repeats the same fit and must
            // run while currentPoint is still the arc start.
            double[] startEndAngles = computeArcAngles(coordinator);
            double arrowStartAngle = startEndAngles[0];

            // sign used when moving the arc start for the start arrow
            float adjustAngle = ((arrowStartAngle > 0) && (coordinator.getC().getValue() > 0)) ? -1f : 1f;
            startArcPath.setClip(new Matrix2());
            startArcPath.getStroke().rotateAt((float) AngleUtil.toDegrees(arrowStartAngle), startPointP, 1);
            endAngle = startEndAngles[1];
            endArcPath.setClip(new Matrix2());
            endArcPath.getStroke().rotateAt((float) AngleUtil.toDegrees(endAngle), newPointP, 1);

            // move the arc start by the length of the start arrow
            if ((Math.min(((int) (Math.abs(AngleUtil.toDegrees(sweepAngle)) / 45) + 1), 8) > 1) && (startArrowAdjust > 0)) {
                float hDis = distance(startPoint, arcCenter);
                if (newPoint.getY() != 0) {
                    startAngle = startAngle - adjustAngle * Math.atan2(startArrowAdjust, hDis);
                    sweepAngle = sweepAngle + adjustAngle * Math.atan2(startArrowAdjust, hDis);
                } else {
                    startAngle = startAngle - Math.atan2(startArrowAdjust, hDis);
                    sweepAngle = sweepAngle + Math.atan2(startArrowAdjust, hDis);
                }
            }
            // ArcToBezier is given degrees here, measured on the un-rotated ellipse centred at the
            // origin.
            startAngle = AngleUtil.toDegrees(startAngle);
            sweepAngle = AngleUtil.toDegrees(sweepAngle);
            ArcToBezier arcBezier = new ArcToBezier(arcRect, startAngle, sweepAngle);
            CubicBezier[] arcBez = arcBezier.toBezierSegments();
            // Rotates the segments back by C and moves them onto the arc centre.
            Matrix2 arcAdjMatrix = new Matrix2();
            arcAdjMatrix.rotate(xAxisRotation, 1);
            arcAdjMatrix.translate((float) arcCenter.getX(), (float) arcCenter.getY(), 1);

            // a single segment: shift its start point by the start arrow
            if ((arcBez.length == 1) && (startArrowAdjust > 0)) {
                PointF2 tempStart = arcBez[0].getStart();
                // X moves by the arrow length times sin of the start tangent angle, and Y by the
                // same amount divided by D, in the sign set by adjustAngle.
                arcBez[0].setStart(new PointF2(tempStart.getX() - adjustAngle * ((float) (startArrowAdjust * Math.sin(arrowStartAngle))), tempStart.getY() + adjustAngle * ((float) (startArrowAdjust * Math.sin(arrowStartAngle) / sweepDirection))));
            }

            // rotate each segment back and move it to the arc center
            for (int i = 0; i < arcBez.length; i++) {
                BezierPath rotateBezier = new BezierPath(arcBez[i]);
                rotateBezier.transform(arcAdjMatrix);
                pathSegments.addBezier(rotateBezier);
            }
        }

        // The pen moves to the true end point even when the start was shifted for an arrow.
        currentPoint = newPoint;
        // Arrow shapes are added only on open paths and only when this row is the geometry's last
        // row, its IX equalling the row count.
        if ((!closed) && (isLargeArc == false) && (coordinator.getIX() == sourceCoordinates.getCount())) {
            if (startArcPath.getPathCount() > 0)
                figureCollection.add(startArcPath);
            if (endArcPath.getPathCount() > 0)
                figureCollection.add(endArcPath);
        }
    }

    // <summary>
    /// Calculate the tangent angles at the start and at the end of the elliptical arc,
    /// used to turn the arrow heads
    /// </summary>
    /// <returns>startAngle and endAngle as radians</returns>
    private double[] computeArcAngles(EllipticalArcTo arc) {
        // Compute arc start angle
        PointF2 startPoint = currentPoint;
        PointF2 newPoint = new PointF2((float) arc.getX().getValue(), (float) arc.getY().getValue());
        PointF2 radius = new PointF2((float) arc.getA().getValue(), (float) arc.getB().getValue());
        float xAxisRotation = (float) AngleUtil.toDegrees(arc.getC().getValue());
        float sweepDirection = (float) arc.getD().getValue();

        Matrix2 m1 = new Matrix2();
        m1.rotate(-xAxisRotation);
        m1.scale(1, sweepDirection, 1);

        PointF2 t_startPoint = m1.transformPoint(startPoint);
        PointF2 t_radius = m1.transformPoint(radius);
        PointF2 t_newPoint = m1.transformPoint(newPoint);

        PointF2 t_arcCenter = intersectLines(t_startPoint, t_radius, t_newPoint);

        float ax = distance(t_startPoint, t_arcCenter);
        float ay = ax / sweepDirection;
        Matrix2 m2 = new Matrix2();
        m2.scale(1, 1 / sweepDirection);
        m2.rotate(xAxisRotation, 1);

        PointF2 arcCenter = m2.transformPoint(t_arcCenter);
        Matrix2 m3 = new Matrix2();
        m3.translate(-(float) arcCenter.getX(), -(float) arcCenter.getY());
        m3.rotate(-xAxisRotation, 1);

        PointF2 radius1 = m3.transformPoint(radius);
        PointF2 start = m3.transformPoint(startPoint);
        PointF2 end = m3.transformPoint(newPoint);
        double startAngle = Math.atan2(start.getY(), start.getX());
        double endAngle = Math.atan2(end.getY(), end.getX());
        double radiusAngle = Math.atan2(radius1.getY(), radius1.getX());
        // The direction is read from the order of the three raw atan2 angles, which here lie in
        // (−π, π] and are not normalised.
        boolean isClockwise = false;
        if ((endAngle > startAngle) && (startAngle > radiusAngle))
            isClockwise = true;
        else if ((radiusAngle > endAngle) && (endAngle > startAngle))
            isClockwise = true;
        else if ((startAngle > radiusAngle) && (radiusAngle > endAngle))
            isClockwise = true;

        // compute the starting angle
        double a = Math.atan(ax * ax * start.getY() / (ay * ay * start.getX()));
        if (startAngle > (Math.PI / 2))
            a = a + Math.PI;
        else if (startAngle < -(Math.PI / 2))
            a = a - Math.PI;
        a = a + (((isClockwise == true) ? -1 : 1) * (Math.PI) / 2) + arc.getC().getValue();

        // and the ending angle
        double b = Math.atan(ax * ax * end.getY() / (ay * ay * end.getX()));
        if (endAngle > (Math.PI / 2))
            b = b + Math.PI;
        else if (endAngle < -(Math.PI / 2))
            b = b - Math.PI;
        b = b + (((isClockwise == true) ? -1 : 1) * (Math.PI) / 2) + arc.getC().getValue();
        return new double[]{a, b};
    }

    /**
     * X, Y is the centre; (A, B) and (C, D) are points whose distances from the centre give the
     * horizontal and vertical radii. The pen is not moved.
     */
    public void ellipse(Ellipse coordinator) {
        if (splineKnots.size() > 0) {
            flushSpline();
        }

        PointF2 mainPoint = new PointF2((float) coordinator.getX().getValue(), (float) coordinator.getY().getValue());
        PointF2 topPoint = new PointF2((float) coordinator.getA().getValue(), (float) coordinator.getB().getValue());
        PointF2 sidePoint = new PointF2((float) coordinator.getC().getValue(), (float) coordinator.getD().getValue());

        float aRadius = distance(topPoint, mainPoint);
        float bRadius = distance(sidePoint, mainPoint);

        // Example: centre (1,1), (A,B) = (2,1) and (C,D) = (1,1.5) give radii 1 and 0.5, and a
        // rectangle at (0,0.5) of size 2×1.
        RectangleF2 rect = new RectangleF2(new PointF2(mainPoint.getX() - aRadius, mainPoint.getY() - bRadius), new SizeF2(2f * aRadius, 2f * bRadius));

        ArcToBezier prt = new ArcToBezier(rect, 0, 360);

        // A zero-size ellipse adds nothing.
        if ((prt.getRadii().getX() == 0.0f) && (prt.getRadii().getY() == 0.0f))
            return;

        if ((prt.getRadii().getX() != 0.0f) && (prt.getRadii().getY() != 0.0f)) {
            pathSegments.addPath(prt);
        } else {
            PointF2 start = new PointF2((float) coordinator.getA().getValue(), (float) coordinator.getB().getValue() + (prt.getRadii().getY() / 2));
            PointF2 end = new PointF2((float) coordinator.getC().getValue() - (prt.getRadii().getX() / 2), (float) coordinator.getD().getValue() - prt.getRadii().getY());
            pathSegments.addLine(start, end);
        }
    }

    public void polyCurveFromText(NURBSTo nurbs) {
        PointF2 startPoint = currentPoint;
        PointF2 newPoint = new PointF2((float) nurbs.getX().getValue(), (float) nurbs.getY().getValue());

        PathShape startArcPath = new PathShape();
        PathShape endArcPath = new PathShape();

        float width = (float) context.getSourceShape().getXForm().getWidth().getValue();
        float height = (float) context.getSourceShape().getXForm().getHeight().getValue();

        // The formula comes from the E cell's value, or from its formula text when the value is
        // blank.
        String formula = nurbs.getE().getValue().trim();
        if (formula.length() == 0) {
            formula = nurbs.getE().getUfe().getFormulaText().trim();
        }

        try {
            // Drops the first six characters and the last one, leaving the comma-separated
            // argument list.
            formula = formula.substring(6, 6 + (formula.length() - 7));
            String[] parts = StringHelper.split(formula, ',');
            double startx = nurbs.getX().getValue();
            double starty = nurbs.getY().getValue();
            double endx = nurbs.getA().getValue();
            double endy = nurbs.getB().getValue();
            double degreeEnd = nurbs.getC().getValue();
            double xType = nurbs.getD().getValue();

            // The first four arguments are read as a degree and three integers. Of these, the last
            // two decide whether the point X and Y values are multiplied by the shape width and
            // height.
            double degreeStart = PdfHelper.parseInvariantDouble(parts[0].trim());
            int startTangent = IntegerParser.parse(parts[1].trim());
            int endTangent = IntegerParser.parse(parts[2].trim());
            int weightType = IntegerParser.parse(parts[3].trim());
            double xScale = 1.0, yScale = 1.0;
            if (endTangent == 0) {
                xScale = width;
            }
            if (weightType == 0) {
                yScale = height;
            }

            GroupRecord pPoints = new GroupRecord();
            DoubleList pDegree = new DoubleList();
            DoubleList pKnots = new DoubleList();
            pDegree.add(degreeEnd);
            pKnots.add(xType);

            pPoints.add(PointD.of(currentPoint.getX(), currentPoint.getY()));
            // Each following group of four values is X, Y, degree and knot; a trailing incomplete
            // group is ignored. Example: 12 arguments give (12 − 4) / 4 = 2 points.
            for (int i = 0; i < (parts.length - 4) / 4; i++) {
                double x = PdfHelper.parseInvariantDouble(parts[4 + i * 4 + 0].trim());
                double y = PdfHelper.parseInvariantDouble(parts[4 + i * 4 + 1].trim());
                double degree = PdfHelper.parseInvariantDouble(parts[4 + i * 4 + 2].trim());
                double knot = PdfHelper.parseInvariantDouble(parts[4 + i * 4 + 3].trim());
                pPoints.add(PointD.of(x * xScale, y * yScale));
                pDegree.add(degree);
                pKnots.add(knot);
            }
            // Closing values: A and the leading degree go to the degree list, B to the knot list,
            // and the row's X, Y becomes the last point after the current point and parsed points.
            pDegree.add(endx);
            pDegree.add(degreeStart);
            pKnots.add(endy);
            pPoints.add(PointD.of(startx, starty));

            NurbsCurve nurbsEntity = NurbsCurve.create(pPoints, pDegree, pKnots, startTangent);
            double[][] segment = nurbsEntity.toPolyline();

            // The curve is drawn as straight lines between consecutive polyline points; a null
            // point skips both lines that touch it.
            for (int i = 0; i < segment.length - 1; i++) {
                if ((segment[i] != null) && (segment[i + 1] != null)) {
                    PointF2 start = new PointF2((float) segment[i][0], (float) segment[i][1]);
                    PointF2 end = new PointF2((float) segment[i + 1][0], (float) segment[i + 1][1]);
                    pathSegments.addLine(start, end);
                }
            }

            currentPoint = newPoint;
            if (!closed) {
                // Arrows are aimed along the polyline, using its third point for the start and its
                // second-to-last point for the end.
                appendArrowCap(startArcPath, startPoint, true);
                if (startArcPath.getPathCount() > 0) {
                    Matrix2 arrowStrokeMartix = buildStrokeCap(startPoint, new PointF2((float) segment[2][0], (float) segment[2][1]), true);
                    startArcPath.setClip(arrowStrokeMartix);
                    figureCollection.add(startArcPath);
                }
                appendArrowCap(endArcPath, newPoint, false);
                if (endArcPath.getPathCount() > 0) {
                    Matrix2 endArrowStrokeMartix = buildStrokeCap(new PointF2((float) segment[segment.length - 2][0], (float) segment[segment.length - 2][1]), newPoint, false);
                    endArcPath.setClip(endArrowStrokeMartix);
                    figureCollection.add(endArcPath);
                }
            }
        } catch (Exception ex) {
        }
    }


    // <summary>
    /// Render polyline formula to a list of points
    /// </summary>
    public void formulaTo(PathPolylineTo coordinator)
            throws Exception {
        if (splineKnots.size() > 0) {
            flushSpline();
        }

        // Fall back to a straight line
        if (coordinator.getFormula().isEmpty()) {
            lineToPoint(coordinator);
            return;
        }

        // Default result, replaced by whichever parse below yields values.
        Series parsedFormula = new Series(2);

        // Can the parsed formula be used
        if ((!coordinator.getFormula().getUfe().hasError()) && (coordinator.getFormula().getUfe()
                .getParser() != null)) {
            coordinator.getFormula().getUfe().getParser().load();
            parsedFormula = coordinator.getFormula().getUfe().getParser().evaluate();
        }

        // Otherwise parse the formula text
        if ((parsedFormula.getValues() == null) || parsedFormula.getValues().length == 0) {
            FormulaBase newFormulaParser = new FormulaParser(new ExpressionItemFactoryXML(), coordinator.getFormula().getValue());
            newFormulaParser.load();
            parsedFormula = newFormulaParser.evaluate();
        }

        // At least two flag values and one point are needed; otherwise a straight line is drawn to
        // the row's point.
        if ((parsedFormula.getValues() == null) || (parsedFormula.getValues().length < 4)) {
            lineToPoint(coordinator);
            return;
        }

        double[] parts = parsedFormula.getValues();
        PointF2[] result = new PointF2[parts.length / 2 + 1];
        // The first two values are flags; a flag of 0 means the matching coordinates are fractions
        // of the shape width or height.
        boolean xUC = parts[0] == 0;
        boolean yUC = parts[1] == 0;
        double xValue, yValue;
        result[0] = new PointF2(currentPoint.getX(), currentPoint.getY());
        // Values after the flags must come in X, Y pairs. Example: [0,1, 0.5,0.5, 1,0] gives the
        // current point, (0.5·width, 0.5·height), (width, 0) and then the row's own X, Y.
        for (int i = 2; i < parts.length; i += 2) {
            xValue = parts[i];
            yValue = parts[i + 1];
            float x = xUC ? (float) xValue * this.context.getWidth() : (float) xValue;
            float y = yUC ? (float) yValue * this.context.getHeight() : (float) yValue;
            PointF2 point = new PointF2(x, y);
            result[i / 2] = point;
        }

        // The polygon always ends exactly on the row's X, Y, whatever the formula's last point is.
        result[result.length - 1] = new PointF2((float) coordinator.getX().getValue(), (float) coordinator.getY().getValue());

        pathSegments.addPolygon(result);
        currentPoint = new PointF2((float) coordinator.getX().getValue(), (float) coordinator.getY().getValue());
    }

    /**
     * Every caller runs this only with at least one knot buffered and splineStart already set; the
     * last knot becomes the pen position.
     */
    private void flushSpline() {
        GroupRecord pPoints = new GroupRecord();
        // Capacity n + 3 matches the entries added: B and A of the start, one A per knot, and C.
        DoubleList pKnots = new DoubleList(splineKnots.size() + 3);

        double degree = splineStart.getB().getValue();
        double kinks = splineStart.getC().getValue();
        int order = splineStart.getD().getValue();
        SplineKnot endKnot = (SplineKnot) splineKnots.get(splineKnots.size() - 1);
        PointF2 endPoint = new PointF2((float) endKnot.getX().getValue(), (float) endKnot.getY().getValue());

        pKnots.add(degree);
        pKnots.add(splineStart.getA().getValue());

        // Control points are the pen, the spline start point, then each knot's point in order.
        pPoints.add(PointD.of(currentPoint.getX(), currentPoint.getY()));

        pPoints.add(PointD.of(splineStart.getX().getValue(), splineStart.getY().getValue()));
        for (int i = 0; i < splineKnots.size(); i++) {
            SplineKnot knot = (SplineKnot) splineKnots.get(i);
            pKnots.add(knot.getA().getValue());
            pPoints.add(PointD.of(knot.getX().getValue(), knot.getY().getValue()));
        }
        pKnots.add(kinks);


        // Curve order comes from the start row's D value; the knot list built above is passed in
        // the second position.
        NurbsCurve nurbsEntity = NurbsCurve.create(pPoints, pKnots, null, order);
        double[][] polylines = nurbsEntity.toPolyline();
        for (int i = 0; i < polylines.length - 1; i++) {
            if ((polylines[i] == null) || (polylines[i + 1] == null))
                continue;
            PointF2 start = new PointF2((float) polylines[i][0], (float) polylines[i][1]);
            PointF2 end = new PointF2((float) polylines[i + 1][0], (float) polylines[i + 1][1]);

            pathSegments.addLine(start, end);
        }

        currentPoint = endPoint;
        // Emptied so the same knots are not drawn again by the next segment's flush check.
        splineKnots.clear();
    }

    private void lineToPoint(PathPolylineTo coordinate) {
        LineTo copy = new LineTo();
        // Only X and Y are copied into the new LineTo row, not IX.
        copy.getX().setValue(coordinate.getX().getValue());
        copy.getY().setValue(coordinate.getY().getValue());
        lineTo(copy);
    }

    public void startSpline(SplineStart start) {
        // The previous spline must be drawn before splineStart is replaced, because flushSpline
        // reads it.
        if (splineKnots.size() > 0) {
            flushSpline();
        }
        splineStart = start;
    }

    public void addSplineKnot(SplineKnot part) {
        IndexFinder.add(splineKnots, part);
        // A knot that is the last row is flushed at once, since no later row would trigger the
        // flush.
        if (part.getIX() == sourcePath.getCoordinates().getCount()) {
            flushSpline();
        }
    }

    /**
     * Caps the rounding at half the edge length. Example: rounding 0.25 with an edge of 0.4 gives
     * 0.2, and with an edge of 2 gives 0.25.
     */
    private float minSpacing(double start, double end) {
        float space = (float) Math.abs(start - end);
        if (strokeStyle.getRounding() > space / 2)
            return space / 2;
        else
            return strokeStyle.getRounding();
    }

    // <summary>
    /// Convert a relative line to an absolute one.
    /// </summary>
    private LineTo toAbsolutePoint(RelLineSegment coordinator) {
        LineTo point = new LineTo();
        point.getX().setValue(coordinator.getX().getValue() * this.context.getWidth());
        point.getY().setValue(coordinator.getY().getValue() * this.context.getHeight());
        // IX is kept so neighbour lookups by IX still work on the converted row.
        point.setIX(coordinator.getIX());
        return point;
    }

    /**
     * Gives the LineTo before this one. For the first LineTo it wraps to the last one when
     * closedWithMove is set; otherwise it converts the RelLineSegment whose IX is one lower.
     * Returns null when none is found.
     */
    private LineTo findPreviousPoint(LineTo coordinator) {
        int index = sourceCoordinates.getLineToCol().indexOf(coordinator);
        if (index > 0) {
            return sourceCoordinates.getLineToCol().getLineTo(index - 1);
        } else if (closedWithMove && (sourceCoordinates.getLineToCol().getCount() > 0)) {
            return sourceCoordinates.getLineToCol().getLineTo(sourceCoordinates.getLineToCol().getCount() - 1);
        } else {
            RelLineSegment point = sourceCoordinates.getRelLineToCol().findByIX(coordinator.getIX());
            if (point != null) {
                index = point.getIX();
                RelLineSegment relLineTo = sourceCoordinates.getRelLineToCol().findByIX(index - 1);
                if (relLineTo != null)
                    return toAbsolutePoint(relLineTo);
                else
                    return null;
            }
        }
        return null;
    }

    private boolean applyFillet(LineTo coordinator) {
        LineTo nextPoint = null;
        Coordinate next = null;
        // IX counts from one here, so the row at list index IX is the row after this one.
        int currentIndex = coordinator.getIX();
        if (currentIndex < sourceCoordinates.getCount()) {
            next = sourceCoordinates.get(currentIndex);
        } else {
            // For the last row of a closed path, the next edge is the first row that is not a
            // move.
            if (closed) {
                for (int i = 0; i < currentIndex - 1; i++) {
                    if (!(sourceCoordinates.get(i) instanceof MoveTo) && !(sourceCoordinates.get(i) instanceof RelMoveTo)) {
                        next = sourceCoordinates.get(i);
                        break;
                    }
                }
            }
        }
        // Only a LineTo or RelLineSegment as the next edge allows a fillet; any other row leaves
        // nextPoint null and the method returns false.
        if (next instanceof LineTo)
            nextPoint = (LineTo) next;
        else if (next instanceof RelLineSegment)
            nextPoint = toAbsolutePoint((RelLineSegment) next);

        float fillet = strokeStyle.getRounding();
        if ((fillet > 0) && ((nextPoint) != null)) {
            double D1start = Math.sqrt(Math.pow(coordinator.getX().getValue() - currentPoint.getX(), 2) + Math.pow(coordinator.getY().getValue() - currentPoint.getY(), 2));
            double D1end = Math.sqrt(Math.pow(coordinator.getX().getValue() - nextPoint.getX().getValue(), 2) + Math.pow(coordinator.getY().getValue() - nextPoint.getY().getValue(), 2));
            // Directions of the incoming and outgoing edges, both measured from the corner.
            double angleFirst = Math.atan2(currentPoint.getY() - coordinator.getY().getValue(), currentPoint.getX() - coordinator.getX().getValue());
            double angleSecond = Math.atan2(nextPoint.getY().getValue() - coordinator.getY().getValue(), nextPoint.getX().getValue() - coordinator.getX().getValue());

            double cornerAngle;
            double cornerAngleOffset;
            double cornerAngleInsingle = 1.0;
            // cornerAngle is the interior angle between the edges, in (0, π]. cornerAngleOffset is
            // the bisector direction toward the fillet centre. cornerAngleInsingle records which
            // way the arc must turn.
            if (angleSecond > angleFirst) {
                if (angleSecond - angleFirst > Math.PI) {
                    cornerAngle = Math.PI * 2 - (angleSecond - angleFirst);
                    cornerAngleOffset = angleFirst - cornerAngle / 2;
                    cornerAngleInsingle = -1;
                } else {
                    cornerAngle = angleSecond - angleFirst;
                    cornerAngleOffset = angleSecond - cornerAngle / 2;
                }
            } else {
                if (angleFirst - angleSecond > Math.PI) {
                    cornerAngle = Math.PI * 2 - (angleFirst - angleSecond);
                    cornerAngleOffset = angleSecond - cornerAngle / 2;
                } else {
                    cornerAngle = angleFirst - angleSecond;
                    cornerAngleOffset = angleFirst - cornerAngle / 2;
                    cornerAngleInsingle = -1;
                }
            }
            // fillet radius, limited by the lengths of both edges
            float cornerLength = (float) Math.min(((float) Math.min(fillet, D1start * Math.tan(cornerAngle / 2))), (D1end * Math.tan(cornerAngle / 2) / 2));

            // compute the tangent point of fillet
            if (cornerLength > 0.0001 && cornerAngle > 0.001) {
                // D2 is the corner-to-centre distance r / sin(θ/2), and tangent is the
                // corner-to-tangent-point distance. Example: r 0.25 at a right angle gives D2 ≈
                // 0.3536 and tangent 0.25.
                double D2 = Math.abs(cornerLength / Math.sin(cornerAngle / 2));
                double tangent = Math.sqrt(Math.pow(D2, 2) - Math.pow(cornerLength, 2));

                double centerX = coordinator.getX().getValue() + (Math.cos(cornerAngleOffset) * D2);
                double centerY = coordinator.getY().getValue() + (Math.sin(cornerAngleOffset) * D2);

                double tangentX_Start = coordinator.getX().getValue() + (Math.cos(angleFirst) * tangent);
                double tangentY_Start = coordinator.getY().getValue() + (Math.sin(angleFirst) * tangent);
                double tangentX_End = coordinator.getX().getValue() + (Math.cos(angleSecond) * tangent);
                double tangentY_End = coordinator.getY().getValue() + (Math.sin(angleSecond) * tangent);

                PointF2 start = (new PointF2((float) tangentX_Start, (float) tangentY_Start));
                PointF2 end = (new PointF2((float) tangentX_End, (float) tangentY_End));
                PointF2 previousPoint = new PointF2((float) coordinator.getX().getValue(), (float) coordinator.getY().getValue());
                PointF2 nextP = new PointF2((float) nextPoint.getX().getValue(), (float) nextPoint.getY().getValue());

                // If either tangent point falls outside its edge, no fillet is drawn and lineTo
                // adds the plain line instead.
                if (isPointOnSegment(currentPoint, previousPoint, start) == false || isPointOnSegment(previousPoint, nextP, end) == false)
                    return false;
                RectangleF2 arcRect = new RectangleF2(new PointF2((float) centerX - cornerLength, (float) centerY - cornerLength),
                        new SizeF2(2f * cornerLength, 2f * cornerLength));

                // The arc starts at the start tangent point's angle round the centre and sweeps π
                // − θ, so a right angle gives 90 degrees, signed by cornerAngleInsingle.
                double inputAngle1 = AngleUtil.toDegrees(Math.atan2(start.getY() - centerY, start.getX() - centerX));
                double arcAngle = AngleUtil.toDegrees((Math.PI) - cornerAngle);
                ArcToBezier arcBezier = new ArcToBezier(arcRect, inputAngle1, arcAngle * (cornerAngleInsingle == 1 ? -1 : 1));
                pathSegments.addLine(currentPoint, start);
                pathSegments.addPath(arcBezier);
                // The pen is left on the outgoing edge, so the next segment starts after the arc.
                currentPoint = end;
                return true;
            }
        }
        return false;
    }

    // <summary>
    /// Check whether the point end lies on the segment from pt to begin.
    /// </summary>
    private boolean isPointOnSegment(PointF2 pt, PointF2 begin, PointF2 end) {
        boolean onSameLine = false, isBetweenBeginEnd = false;
        // Collinear within a cross-product tolerance of 1e-5, and inside the two points' bounding
        // box with the same tolerance on each side.
        onSameLine = Math.abs(crossProduct(pt, begin, end)) <= 0.00001 ? true : false;

        isBetweenBeginEnd = Math.min(pt.getX(), begin.getX()) <= (end.getX() + 0.00001) &&
                end.getX() <= (Math.max(pt.getX(), begin.getX()) + 0.00001) &&
                Math.min(pt.getY(), begin.getY()) <= (end.getY() + 0.00001) &&
                end.getY() <= (Math.max(pt.getY(), begin.getY()) + 0.00001);
        return onSameLine && isBetweenBeginEnd;
    }

    // <summary>
    /// calculate the cross product of two vector.
    /// </summary>
    private double crossProduct(PointF2 pt, PointF2 begin, PointF2 end) {
        // Z component of (begin − pt) × (end − pt); it is zero when the three points are
        // collinear.
        return (begin.getX() - pt.getX()) * (end.getY() - pt.getY()) - (end.getX() - pt.getX()) * (begin.getY() - pt.getY());
    }

    /**
     * Circumcentre of three points: solves the two perpendicular-bisector equations by Cramer's
     * rule. Example: (0,0), (1,1) and (2,0) give (1,0). Collinear points make t zero and the
     * result infinite or NaN.
     */
    private PointF2 intersectLines(PointF2 p1, PointF2 p2, PointF2 p3) {
        PointF2 a = midpoint(p1, p2);
        PointF2 b = midpoint(p2, p3);
        double t11 = (double) p2.getX() - (double) p1.getX();
        double t12 = (double) p2.getY() - (double) p1.getY();
        double t21 = (double) p3.getX() - (double) p2.getX();
        double t22 = (double) p3.getY() - (double) p2.getY();
        double t1 = t11 * (double) a.getX() + t12 * (double) a.getY();
        double t2 = t21 * (double) b.getX() + t22 * (double) b.getY();
        double t = t11 * t22 - t12 * t21;
        float centerX = (float) ((t22 * t1 - t12 * t2) / t);
        float centerY = (float) ((-t21 * t1 + t11 * t2) / t);

        return new PointF2(centerX, centerY);
    }

    private PointF2 midpoint(PointF2 start, PointF2 end) {
        return new PointF2((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2);
    }

    private boolean areCollinear(PointF2 start, PointF2 end1, PointF2 end2) {
        float area = (end1.getX() - start.getX()) * (end2.getY() - end1.getY()) -
                (end1.getY() - start.getY()) * (end2.getX() - end1.getX());
        // Exact zero test, so nearly collinear points go on to the circumcentre fit.
        return (area == 0);
    }

    private float distance(PointF2 start, PointF2 end) {
        return (float) Math.sqrt(
                (end.getX() - start.getX()) * (end.getX() - start.getX()) +
                        (end.getY() - start.getY()) * (end.getY() - start.getY()));
    }

    private boolean isClosedPath(Geometry2 geometry) {
        boolean isClosed = false;
        // An empty geometry counts as open.
        if (geometry.getCoordinates().getCount() > 0) {
            // A last row other than LineTo, EllipticalArcTo or ArcTo leaves MAX_VALUE, which never
            // matches, so the path is open.
            double endXMatch = Double.MAX_VALUE, endYMatch = Double.MAX_VALUE;
            MoveTo moveTo = CastHelper.tryCast(geometry.getCoordinates().get(0), MoveTo.class);
            if (geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1) instanceof LineTo) {
                endXMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), LineTo.class).getX().getValue();
                endYMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), LineTo.class).getY().getValue();
            } else if (geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1) instanceof EllipticalArcTo) {
                endXMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), EllipticalArcTo.class).getX().getValue();
                endYMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), EllipticalArcTo.class).getY().getValue();
            } else if (geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1) instanceof ArcTo) {
                endXMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), ArcTo.class).getX().getValue();
                endYMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), ArcTo.class).getY().getValue();
            }
            if (moveTo != null) {
                // Both ends are rounded to four decimals before comparing. Example: 1.00004 and
                // 1.00001 both round to 1.0 and match.
                isClosed = ((MathHelper.round(moveTo.getX().getValue(), 4) == MathHelper.round(endXMatch, 4)) && (MathHelper.round(moveTo.getY().getValue(), 4) == MathHelper.round(endYMatch, 4)));
            } else {
                RelMoveTo relMoveTo = CastHelper.tryCast(geometry.getCoordinates().get(0), RelMoveTo.class);
                // A first row that is neither a MoveTo nor a RelMoveTo counts as closed.
                if (relMoveTo == null)
                    return true;
                // A RelMoveTo compares its stored values with the last RelLineSegment's; a last
                // LineTo's values, set above, stay in use otherwise.
                if (geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1) instanceof RelLineSegment) {
                    endXMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), RelLineSegment.class).getX().getValue();
                    endYMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), RelLineSegment.class).getY().getValue();
                }
                return (MathHelper.round(relMoveTo.getX().getValue(), 4) == MathHelper.round(endXMatch, 4)) && (MathHelper.round(relMoveTo.getY().getValue(), 4) == MathHelper.round(endYMatch, 4));
            }
        }
        return isClosed;
    }

    private boolean isEllipsePath(Geometry2 geometry) {
        Ellipse ellipse = null;
        // Only the first row is checked, so the geometry must have at least one row.
        ellipse = CastHelper.tryCast(geometry.getCoordinates().get(0), Ellipse.class);
        if (ellipse == null) {
            return false;
        }
        return true;
    }

    private boolean endsAtStart(Geometry2 geometry) {
        MoveTo moveTo = CastHelper.tryCast(geometry.getCoordinates().get(0), MoveTo.class);
        RelMoveTo relMoveTo = CastHelper.tryCast(geometry.getCoordinates().get(0), RelMoveTo.class);
        // Without a leading move there is nothing to return to, so the path does not end at its
        // start.
        if (moveTo == null && (relMoveTo == null))
            return false;
        double endXMatch = Double.MAX_VALUE, endYMatch = Double.MAX_VALUE;
        if (geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1) instanceof LineTo) {
            endXMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), LineTo.class).getX().getValue();
            endYMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), LineTo.class).getY().getValue();
            if (moveTo != null)
                return ((MathHelper.round(moveTo.getX().getValue(), 4) == MathHelper.round(endXMatch, 4)) && (MathHelper.round(moveTo.getY().getValue(), 4) == MathHelper.round(endYMatch, 4)));
            else if (relMoveTo != null)
                return (MathHelper.round(relMoveTo.getX().getValue(), 4) == MathHelper.round(endXMatch, 4)) && (MathHelper.round(relMoveTo.getY().getValue(), 4) == MathHelper.round(endYMatch, 4));
        } else if (geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1) instanceof RelLineSegment) {
            endXMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), RelLineSegment.class).getX().getValue();
            endYMatch = CastHelper.tryCast(geometry.getCoordinates().get(geometry.getCoordinates().getCount() - 1), RelLineSegment.class).getY().getValue();
            if (moveTo != null)
                return (MathHelper.round(moveTo.getX().getValue(), 4) == MathHelper.round(endXMatch, 4)) && (MathHelper.round(moveTo.getY().getValue(), 4) == MathHelper.round(endYMatch, 4));
            else if (relMoveTo != null)
                return (MathHelper.round(relMoveTo.getX().getValue(), 4) == MathHelper.round(endXMatch, 4)) && (MathHelper.round(relMoveTo.getY().getValue(), 4) == MathHelper.round(endYMatch, 4));
        }
        return false;
    }

    private float appendArrowCap(PathShape p, PointF2 cur, boolean isStart) {
        float pathAdjust = 0;

        // No arrow and no shortening when the figure has no fill style, or this end's arrow type
        // is 0.
        if (figure.getFillStyle() == null || ((strokeStyle.getBeginArrow() == 0) && isStart) || ((strokeStyle.getEndArrow() == 0) && !isStart)) {
            return pathAdjust;
        }

        // The arrow uses the figure's pen colour, a width divided by the render scale, and dash
        // style 0. The length returned by drawSymbol is the shortening the caller applies.
        p.setFillStyle(new Pen(figure.getFillStyle().getColor(), figure.getFillStyle().getWidth() / (float) this.scale));
        p.getFillStyle().setDashStyle(0);
        return ClusterMath.drawSymbol(p, cur, strokeStyle, isStart, (float) this.scale);
    }

    private Matrix2 buildStrokeCap(PointF2 start, PointF2 end, boolean isStart) {
        Matrix2 matrix = new Matrix2();
        // The pivot is the start or end point scaled by 72; the rotation is the direction from
        // start to end. Example: (0,0) to (0,1) gives 90 degrees.
        PointF2 startPointP = isStart ? new PointF2(start.getX() * 72f, start.getY() * 72f) : new PointF2(end.getX() * 72f, end.getY() * 72f);
        double xi = end.getX() - start.getX();
        double intostartAngle = Math.atan2(end.getY() - start.getY(), xi);
        matrix.rotateAt((float) AngleUtil.toDegrees(intostartAngle), startPointP);
        return matrix;
    }

    private boolean isEndsAtStartCheck(Geometry2 geom) {
        if ((geom.getAdj2().getValue() == 2)
                && (this.context.getSourceShape().getConnections().getCount() == 4))
            if (geom.getCoordinates() != null) {

                if ((geom.getCoordinates().getCount() == 5)
                        && (geom.getCoordinates().getLineToCol().getCount() == 4))
                    return true;
            }
        return false;
    }

    private boolean isMoveToStart(LineTo coordinator) {
        // A line to exactly (0,0) never counts as leaving the start, unless its IX is 0.
        if ((coordinator.getX().getValue() == 0) && (coordinator.getY().getValue() == 0) && (coordinator.getIX() != 0))
            return false;
        // The pen must sit exactly on the MoveTo with IX 1, or on the stored X and Y of any
        // RelMoveTo, compared in float.
        for (MoveTo geom : (Iterable<MoveTo>) sourceCoordinates.getMoveToCol()) {
            if (((currentPoint.getX() == (float) geom.getX().getValue())
                    && (currentPoint.getY() == (float) geom.getY().getValue()) && (geom.getIX() == 1))) {
                return true;
            }
        }
        for (RelMoveTo geom : (Iterable<RelMoveTo>) sourceCoordinates.getRelMoveToCol()) {
            if ((currentPoint.getX() == (float) geom.getX().getValue())
                    && (currentPoint.getY() == (float) geom.getY().getValue())) {
                return true;
            }
        }
        return false;
    }

    private boolean isRepeatedPoint(LineTo coordinator) {
        // When RelLineSegments exist, only the last one, made absolute, is compared and LineTo
        // rows are ignored. The comparisons are exact.
        if (sourceCoordinates.getRelLineToCol().getCount() > 0) {
            LineTo end = toAbsolutePoint(sourceCoordinates.getRelLineToCol().getRelLineTo(sourceCoordinates.getRelLineToCol().getCount() - 1));
            return (end.getX().getValue() == coordinator.getX().getValue() && end.getY().getValue() == coordinator.getY().getValue());
        }
        if (sourceCoordinates.getLineToCol().getCount() > 0) {
            LineTo end = sourceCoordinates.getLineToCol().getLineTo(sourceCoordinates.getLineToCol().getCount() - 1);
            return (end.getX().getValue() == coordinator.getX().getValue() && end.getY().getValue() == coordinator.getY().getValue());
        }
        return false;
    }


    private boolean isSimpleLine() {
        if (sourceCoordinates.getCount() < 2) {
            return false;
        }

        // Two rows count as a simple line only as a MoveTo followed by a LineTo.
        if (sourceCoordinates.getCount() == 2) {
            if (!(sourceCoordinates.get(0) instanceof MoveTo) || !(sourceCoordinates.get(1) instanceof LineTo)) {
                return false;
            }
        } else if (sourceCoordinates.getCount() > 2) {
            // With more rows, every row from list index 2 on must be deleted (Del 2); the first
            // two rows are not checked here.
            for (int i = 2; i < sourceCoordinates.getCount(); i++) {
                if (sourceCoordinates.get(i).getDel() != 2) {
                    return false;
                }
            }
        }
        return true;
    }
}
