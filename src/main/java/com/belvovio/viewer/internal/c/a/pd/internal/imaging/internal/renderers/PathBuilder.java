/*
 * Turns a flat run of Samples into two paths, one for closed figures and one for open polylines.
 * Each sample's mode is a move, line, bezier or control point. A move starts a new figure, and its
 * active flag chooses which path the figure goes into. Points wait in a buffer until a line or
 * bezier uses them. build must run before the getters, and each run clears earlier results. The
 * start and end offsets shorten only the first and last line segments.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.Vector2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ItemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Sample;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class PathBuilder {
    private final ItemArray source;
    private final float startOffset;
    private final float endOffset;
    /**
     * Stays null after build when no move sample selects a closed figure, and likewise for
     * polylines, so callers must null-check both getters.
     */
    private GraphicsPath2 closedPaths;
    private GraphicsPath2 polylines;

    /**
     * Tracks which path the current figure belongs to. It is UNDEFINED before the first move and
     * again after a line or bezier closes a figure.
     */
    private enum PathType {
        UNDEFINED,
        CLOSED_FIGURES,
        POLYLINES;

        public static PathType[] getValues() {
            return (PathType[]) values().clone();
        }

        public static PathType fromName(String name) {
            return Enum.valueOf(PathType.class, name);
        }
    }

    public PathBuilder(ItemArray source, float startOffset, float endOffset) {
        this.source = source;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public final GraphicsPath2 getClosedPaths() {
        return this.closedPaths;
    }

    public final GraphicsPath2 getPolylines() {
        return this.polylines;
    }

    public final void build() {
        this.closedPaths = null;
        this.polylines = null;
        PathType state = PathType.UNDEFINED;
        PathFigure2 figure = null;
        ItemList<Sample> points = new ItemList<>();
        int index = 0;
        Sample[] items = this.source.getItems();
        // Index of the final sample, used to pick the segment that gets the end offset.
        int last = items.length - 1;
        for (Sample item : items) {
            if (item.getMode() == 0) {
                if (item.isActive()) {
                    state = PathType.CLOSED_FIGURES;
                    if (this.closedPaths == null) {
                        this.closedPaths = new GraphicsPath2();
                    }

                    figure = new PathFigure2();
                    this.closedPaths.addFigure(figure);
                } else {
                    state = PathType.POLYLINES;
                    if (this.polylines == null) {
                        this.polylines = new GraphicsPath2();
                    }

                    figure = new PathFigure2();
                    this.polylines.addFigure(figure);
                }
            } else if (state == PathType.UNDEFINED) {
                throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("path type is undefined");
            }

            // 0: move to, 1: line to, 2: bezier to, 3: bezier control point
            switch (item.getMode()) {
                case 0:
                    // The buffer is reset so it holds only the move point, which becomes the start
                    // of the next segment.
                    points.clear();
                    points.addItem(item);
                    break;
                case 1:
                    Sample[] linePointArray = points.toArray(new Sample[0]);
                    // The buffer must hold just the previous on-curve point. A stray control point
                    // before a line makes its size 2 and throws.
                    if (linePointArray.length != 1) {
                        throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Size of point array must be equal 1 for 'Line To...' operation");
                    }

                    if (figure == null) {
                        throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Figure is undefined");
                    }

                    FloatPoint startLineFloatPoint = PointConverter.toFloatPoint(linePointArray[0]);
                    FloatPoint endLineFloatPoint = PointConverter.toFloatPoint(item);
                    // Index 1 is the sample right after the first move, so only the first segment
                    // of the whole array is shortened at its start. For move, line, line, the
                    // first line (index 1) gets the start offset and the second (index 2 = last)
                    // gets the end offset.
                    if (index == 1 && this.startOffset > 0.0F) {
                        startLineFloatPoint = offsetPoint(startLineFloatPoint, endLineFloatPoint, this.startOffset);
                    }

                    // The end offset applies only when the final sample is a line. A final bezier
                    // or control point is never shortened, and a single move plus line gets both
                    // offsets.
                    if (index == last && this.endOffset > 0.0F) {
                        endLineFloatPoint = offsetPoint(endLineFloatPoint, startLineFloatPoint, this.endOffset);
                    }

                    figure.addPoints(new FloatPoint[]{startLineFloatPoint, endLineFloatPoint});
                    points.clear();
                    // An active line or bezier closes the figure and ends it. Otherwise its end
                    // point stays buffered as the start of the next segment.
                    if (item.isActive()) {
                        figure.setClosed(true);
                        figure = null;
                        state = PathType.UNDEFINED;
                    } else {
                        points.addItem(item);
                    }
                    break;
                case 2:
                    Sample[] bezierPointArray = points.toArray(new Sample[0]);
                    // Three points are expected: the previous on-curve point plus two control
                    // points. Together with the current sample they form the four bezier points.
                    if (bezierPointArray.length != 3) {
                        throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Size of point array must be equal 3 for 'Bezier To...' operation");
                    }

                    if (figure == null) {
                        throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Figure is undefined");
                    }

                    figure.addBeziers(new FloatPoint[]{PointConverter.toFloatPoint(bezierPointArray[0]), PointConverter.toFloatPoint(bezierPointArray[1]), PointConverter.toFloatPoint(bezierPointArray[2]), PointConverter.toFloatPoint(item)});
                    points.clear();
                    if (item.isActive()) {
                        figure.setClosed(true);
                        figure = null;
                        state = PathType.UNDEFINED;
                    } else {
                        points.addItem(item);
                    }
                    break;
                case 3:
                    // Control points only accumulate here. Their count is checked when a line or
                    // bezier uses them.
                    points.addItem(item);
            }

            // The index counts every sample, including moves and control points, so it lines up
            // with positions in items.
            ++index;
        }

    }

    /**
     * Moves point0 toward point1 by the vector that scaledTo derives from the direction and
     * offset, leaving room for a cap at that end.
     */
    private static FloatPoint offsetPoint(FloatPoint point0, FloatPoint point1, float offset) {
        Vector2 vector = new Vector2(point1.getX() - point0.getX(), point1.getY() - point0.getY());
        Vector2 scaledVector = vector.scaledTo(0.0F, offset);
        return new FloatPoint(point0.getX() + scaledVector.x, point0.getY() + scaledVector.y);
    }
}
