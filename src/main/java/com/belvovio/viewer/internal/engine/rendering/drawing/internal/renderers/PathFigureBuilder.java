/*
 * Turns a path group's segment array into two GraphicsPath groups, one of closed figures and one
 * of open polylines, in a single pass driven by each segment's getSegmentCount code. Code 0 starts
 * a new figure in the group chosen by isClosed, code 3 queues a control point, and codes 1 and 2
 * use the queued points to add a line or a cubic curve. Callers construct the builder, call
 * buildFigures, and then read both getters, either of which is null when no figure of that kind
 * was started.
 */
package com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.color2.GeometryConverter;
import com.belvovio.viewer.internal.engine.rendering.drawing.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.i.internal.binary.Vector2;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.drawing.model.PathSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

/**
 * Converts path data into GraphicsPath objects.
 */
public class PathFigureBuilder {
    private final PathGroup path;
    /**
     * Insets shorten only straight line-to segments, at array index 1 and at the last index;
     * curves are never shortened.
     */
    private final float startInset;
    private final float endInset;

    /**
     * Creates a builder for the given path data.
     *
     * @param path        Source path data.
     * @param startInset  Length of segment that should be offset from the start of a line.
     * @param endInset    Length of segment that should be offset from the end of a line.
     */
    public PathFigureBuilder(PathGroup path, float startInset, float endInset){
        this.path = path;
        this.startInset = startInset;
        this.endInset = endInset;
    }

    /**
     * Stays null until buildFigures meets a closed move-to. Each buildFigures call resets both
     * groups first, so results from an earlier call are discarded.
     */
    private GraphicsPath closedFigures;

    /**
     * Gets closed sub-paths.
     *
     * @return Group of closed sub-paths.
     */
    public final GraphicsPath getClosedFigures() {
        return this.closedFigures;
    }

    private GraphicsPath polylines;

    /**
     * Gets not closed sub-paths (lines).
     *
     * @return Group of not closed sub-paths.
     */
    public final GraphicsPath getPolylines() {
        return this.polylines;
    }

    /**
     * Converts path data into a set of figures.
     */
    public final void buildFigures() {
        this.closedFigures = null;
        this.polylines = null;

        // UNDEFINED means no figure is open, which holds at the start and after a segment closes a
        // figure; any segment other than a move-to is rejected in that state.
        FigureType type = FigureType.UNDEFINED;
        Figure figure = null;

        // Holds the pending points for the next drawing segment: the current pen position,
        // followed by any queued control points.
        ObjectList<PathSegment> points = new ObjectList<PathSegment>();

        PathSegment[] segments = path.getItems();
        int segmentCount = segments.length;
        int segmentNumber = 0;

        for (PathSegment segment : segments) {
            ///////////////////////////////////////////////////
            // set path type
            ///////////////////////////////////////////////////
            if (segment.getSegmentCount() == 0) {
                if (segment.isClosed()) {
                    type = FigureType.CLOSED_FIGURES;
                    if (this.closedFigures == null) {
                        this.closedFigures = new GraphicsPath();
                    }
                    figure = new Figure();
                    this.closedFigures.addFigure(figure);
                }
                else {
                    type = FigureType.POLYLINES;
                    if (this.polylines == null) {
                        this.polylines = new GraphicsPath();
                    }
                    figure = new Figure();
                    this.polylines.addFigure(figure);
                }
            }
            else if (type == FigureType.UNDEFINED) {
                // Exception is the imported renderer class, not java.lang.Exception; buildFigures
                // declares no throws clause, so it is unchecked. A path that starts with anything
                // but a move-to fails on its first segment.
                throw new Exception("path type is undefined");
            }

            switch (segment.getSegmentCount()) {
                ///////////////////////////////////////////////////
                // 'Move To...' operation
                ///////////////////////////////////////////////////
                case 0:
                    points.clear();
                    points.addItem(segment);
                    break;

                ///////////////////////////////////////////////////
                // 'Line To...' operation
                ///////////////////////////////////////////////////
                case 1: {
                    // get array of points
                    PathSegment[] array = points.toArray(new PathSegment[] {});

                    // A line-to needs only the pen position; any control point queued before it
                    // makes the array longer and fails here.
                    if (array.length != 1)
                        throw new Exception("Size of point array must be equal 1 for 'Line To...' operation");

                    if (figure == null)
                        throw new Exception("Figure is undefined");

                    FloatPoint start = GeometryConverter.toPoint(array[0]);
                    FloatPoint end = GeometryConverter.toPoint(segment);

                    // apply offsets
                    if (segmentNumber == 1 && startInset > 0)
                        start = offsetPoint(start, end, startInset);

                    // Both tests can hold for one segment. In [move, line, line] index 1 gets the
                    // start inset and index 2 the end inset, but in [move, line] index 1 gets
                    // both.
                    if (segmentNumber == segmentCount -1 && endInset > 0)
                        end = offsetPoint(end, start, endInset);

                    // add line
                    figure.addPolyline(new FloatPoint[] { start, end });

                    points.clear();

                    // A closing segment ends the figure and leaves no pen position, so the next
                    // segment must be a move-to; otherwise its end point becomes the start of the
                    // next line or curve.
                    if (segment.isClosed()) {
                        figure.setClosed(true);
                        figure = null;
                        type = FigureType.UNDEFINED;
                    }
                    else {
                        points.addItem(segment);
                    }
                    break;
                }

                ///////////////////////////////////////////////////
                // 'Bezier To...' operation
                ///////////////////////////////////////////////////
                case 2: {
                    // get array of points
                    PathSegment[] array = points.toArray(new PathSegment[] {});

                    // The three points are the pen position and two queued control points. For
                    // move (0,0), control (1,2), control (3,2), curve to (4,0), the curve gets
                    // four points running from (0,0) to (4,0).
                    if (array.length != 3)
                        throw new Exception("Size of point array must be equal 3 for 'Bezier To...' operation");

                    if (figure == null)
                        throw new Exception("Figure is undefined");

                    // add Bezier curve
                    figure.addCurves(new FloatPoint[] {
                            GeometryConverter.toPoint(array[0]),
                            GeometryConverter.toPoint(array[1]),
                            GeometryConverter.toPoint(array[2]),
                            GeometryConverter.toPoint(segment) });

                    points.clear();

                    if (segment.isClosed()) {
                        figure.setClosed(true);
                        figure = null;
                        type = FigureType.UNDEFINED;
                    }
                    else {
                        points.addItem(segment);
                    }
                    break;
                }

                ///////////////////////////////////////////////////
                // operation's arguments are collected
                ///////////////////////////////////////////////////
                case 3:
                    // Control points are queued without a figure check. Codes outside 0 to 3 match
                    // no case and only advance the counter.
                    points.addItem(segment);
                    break;
            }

            segmentNumber++;
        }
    }

    /**
     * Takes the vector from pt0 toward pt1, passes it through Vector2.rotate with the offset, and
     * adds the result to pt0. The end inset calls it with the arguments swapped, so it moves the
     * end point relative to the start.
     */
    private static FloatPoint offsetPoint(FloatPoint pt0, FloatPoint pt1, float offset) {
        // calculate difference between two points
        Vector2 v = new Vector2(pt1.getX() - pt0.getX(), pt1.getY() - pt0.getY());

        v = v.rotate(0, offset);

        // calculate new point
        return new FloatPoint(pt0.getX() + v.x, pt0.getY() + v.y);
    }

    private enum FigureType {
        UNDEFINED,
        CLOSED_FIGURES,
        POLYLINES,
    }
}
