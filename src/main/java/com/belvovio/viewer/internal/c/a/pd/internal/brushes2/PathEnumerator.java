package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

/**
 * Walks the point types of one GraphicsPath. Figures use figureIndex, while subpaths and type runs
 * share markerIndex, so interleaving nextSubpath and nextTypeRun moves both. reset() rewinds both
 * cursors to -1.
 */
public final class PathEnumerator implements Disposable {

    /**
     * Path data object.
     */
    private final GraphicsPath path;
    /**
     * Index of point when starting new figure.
     */
    private int figureIndex;
    /**
     * Index of marker when travelling subpaths.
     */
    private int markerIndex;

    public PathEnumerator(GraphicsPath path) {
        this.figureIndex = -1;
        this.markerIndex = -1;
        this.path = path;
    }

    /**
     * Gets number of points in the path.
     */
    public int pointCount() {
        // A null path reports 0 points here.
        return path != null ? path.getPath().getCount() : 0;
    }

    /**
     * Gets number of subpaths.
     */
    public int subpathCount() {
        int result = 0;

        int[] startRef = new int[1];
        int[] lengthRef = new int[1];
        boolean[] closedRef = new boolean[1];
        int start = 0;
        int length = 0;
        int count = 0;
        int closedFlag = 0;
        startRef[0] = start;
        lengthRef[0] = length;
        closedRef[0] = ((closedFlag) > 0);
        {

            // Counts every subpath from the start and leaves the subpath cursor where it was.
            int savedMarkerIndex = markerIndex;
            markerIndex = -1;
            while ((nextSubpath(startRef, lengthRef, closedRef)) != 0) {
                result++;
            }
            markerIndex = savedMarkerIndex;

        }

        return result;
    }

    /**
     * Copy points and path type collections to passed arrays.
     *
     * @param points Destination points.
     * @param types  Destination path types.
     * @return Points copied.
     */
    public int copyPoints(PointF2[][] points, byte[][] types) {
        int result = 0;

        result = copyPoints(points, types, 0, path.getPointCount());
        return result;
    }

    /**
     * Copy points and path type collections to passed arrays.
     *
     * @param points Destination points.
     * @param types  Destination path types.
     * @param from   Point index to start.
     * @param to     Point index to stop.
     * @return Points copied.
     */
    public int copyPoints(PointF2[][] points, byte[][] types, int from, int to) {
        int result = 0;

        int count = 0;
        int i = 0;
        // Only the first element of each holder is compared; the destination must still hold to -
        // from + 1 entries.
        if (points[0].length != types[0].length) {
            throw new ArgumentException3("points.Length != types.Length");
        }

        {

            // The to index is inclusive but clamped to the last point: from 2, to 4 copies points
            // 2, 3 and 4 and returns 3.
            for (i = from; i <= to && i < path.getPointCount(); i++) {

                points[0][count] = path.getPoints()[i];
                types[0][count++] = path.getPointTypes()[i];
            }

            result = count;
        }
        return result;
    }

    /**
     * Gets if any bezier node exists.
     */
    public boolean hasBezier() {
        boolean result = false;

        byte[] types = path.getPointTypes();
        for (int i = 0; i < types.length; i++) {
            // Flags above the low three bits are ignored, so 0x83 still counts as Bezier.
            if ((types[i] & 0xFF & 7) == PathType.BEZIER) {
                return true;
            }
        }
        result = false;

        return result;
    }

    /**
     * Appends next subpath from path to specified subpath.
     *
     * @param subpath Subpath to append new figure to.
     * @param closed  Outputs whether the subpath is closed.
     * @return Points in figure.
     */
    public int appendNextSubpath(GraphicsPath subpath, boolean[] closed) {
        int result = 0;

        int[] startRef = new int[1];
        int[] lengthRef = new int[1];
        int start = 0;
        int length = 0;
        startRef[0] = start;
        lengthRef[0] = length;
        {
            result = nextSubpath(startRef, lengthRef, closed);
            length = lengthRef[0];
            start = startRef[0];

            {
                // A null subpath still advances the cursor; the subpath is skipped and reported as
                // closed with 0 points.
                if (subpath == null) {
                    result = 0;
                    closed[0] = true;
                } else if (result != 0) {
                    appendRange(path, start, result, subpath);
                }
            }
        }
        return result;
    }

    private void appendRange(GraphicsPath source, int start, int length, GraphicsPath target) {
        PointF2[] points = ArrayFactory.createArray(PointF2.class, length);
        byte[] types = new byte[length];
        PointF2[] sourcePoints = source.getPoints();
        byte[] sourceTypes = source.getPointTypes();

        for (int i = 0; i < length; i++) {
            sourcePoints[start + i].copyTo(points[i]);
            types[i] = sourceTypes[start + i];
        }
        target.setPathData(points, types);
    }

    /**
     * Appends next figure to specified target.
     *
     * @param target Target to append figure to.
     * @return Points in figure.
     */
    public int appendNextFigure(GraphicsPath target) {
        if (target == null) {
            return 0;
        }

        int result = 0;

        int start = 0;
        int length = 0;

        int[] startRef = new int[1];
        int[] lengthRef = new int[1];
        result = nextFigure(startRef, lengthRef);
        length = lengthRef[0];

        start = startRef[0];

        {
            if (result != 0) {
                appendRange(path, start, result, target);
            }
        }
        return result;
    }

    /**
     * Nothing to release.
     */
    @Override
    public void dispose() {

    }

    /**
     * Gets next figure in path.
     *
     * @param start  Start index of the subpath.
     * @param length Length of the subpath.
     * @return Points in figure.
     */
    public int nextFigure(int[] start, int[] length) {
        int result = 0;

        if (figureIndex >= path.getPointCount()) {
            start[0] = 0;
            length[0] = 0;
            return result = 0;
        }

        // The first call starts at 0. A figure runs up to and including the next point flagged
        // PATH_MARKER, or to the last point.
        start[0] = ++figureIndex;

        while (figureIndex < path.getPointCount() && (path.getPointTypes()[figureIndex] & PathType.PATH_MARKER) == 0) {
            figureIndex++;
        }

        // length receives the end index, not a count. With five points and a marker on point 3,
        // calls return 4 (0-3), 1 (4-4), then 0.
        length[0] = figureIndex < path.getPointCount() ? figureIndex : path.getPointCount() - 1;
        return result = (length[0] - start[0]) + 1;
    }

    /**
     * Gets next run of path points with same type.
     *
     * @param type   Type of next run.
     * @param start  Start index.
     * @param length Length of the run.
     * @return Length of run.
     */
    public int nextTypeRun(byte[] type, int[] start, int[] length) {
        int result = 0;

        // Returns 0 while the cursor is at -1, reporting START, and at the last point, reporting
        // that point's type.
        if ((markerIndex >= path.getPointCount() - 1) | (markerIndex < 0)) {
            start[0] = 0;
            length[0] = 0;
            type[0] = (byte) (markerIndex < 0 ? PathType.START : path.getPointTypes()[path.getPointCount() - 1]);
            return result;
        }

        if ((path.getPointTypes()[markerIndex + 1] & PathType.PATH_MARKER) != 0) {
            start[0] = 0;
            length[0] = 0;
            type[0] = path.getPointTypes()[markerIndex];
            return result;
        }

        // A run begins at the current point and takes its type from the next one, masked to the
        // low three bits.
        start[0] = markerIndex++;
        length[0] = start[0];

        type[0] = (byte) (path.getPointTypes()[start[0] + 1] & (byte) PathType.PATH_TYPE_MASK);

        while (markerIndex < path.getPointCount() && (path.getPointTypes()[markerIndex] & (byte) PathType.PATH_TYPE_MASK) == (type[0] & 0xFF)) {
            markerIndex++;
        }

        // The loop overshoots by one, so the cursor steps back onto the run's last point, which
        // begins the next run. Types START, LINE, LINE, BEZIER from 0 give run 0-2, 3 points.
        length[0] = markerIndex < path.getPointCount() ? --markerIndex : path.getPointCount() - 1;

        result = (length[0] - start[0]) + 1;
        return result;
    }

    /**
     * Gets next subpath in enumeration.
     *
     * @param start  Start index of subpath.
     * @param length Length of subpath.
     * @param closed Outputs flag whether path is closed.
     * @return Points in subpath.
     */
    public int nextSubpath(int[] start, int[] length, boolean[] closed) {
        int result = 0;

        markerIndex++;

        // Only a type byte exactly equal to START begins a subpath; a START point carrying flags
        // is skipped.
        while (markerIndex < path.getPointCount() && path.getPointTypes()[markerIndex] != PathType.START) {
            markerIndex++;
        }

        // A START on the final point, or no START at all, ends the enumeration with 0 points and
        // closed set to true.
        if (markerIndex >= path.getPointCount() - 1) {
            start[0] = 0;
            length[0] = 0;
            closed[0] = true;
            return result = 0;
        }

        start[0] = markerIndex;

        int count = 1;
        while (markerIndex + count < path.getPointCount() && path.getPointTypes()[markerIndex + count] != PathType.START) {
            count++;
        }

        // The cursor stays on the subpath's start, and the next call rescans from there. Types
        // START, LINE, LINE|CLOSE_SUBPATH, START, LINE give 0-2 closed, then 3-4 open.
        length[0] = (markerIndex + count < path.getPointCount()) ? (markerIndex + count - 1) : path.getPointCount() - 1;


        closed[0] = (path.getPointTypes()[length[0]] & PathType.CLOSE_SUBPATH) != 0;

        result = (length[0] - start[0]) + 1;
        return result;
    }

    /**
     * Resets enumeration to begin again.
     */
    public void reset() {

        figureIndex = -1;
        markerIndex = -1;
    }
}
