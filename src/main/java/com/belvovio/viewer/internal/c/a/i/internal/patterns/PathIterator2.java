/*
 * Walks the points and type bytes of a GraphicsPath with two independent cursors. runPosition
 * drives nextGroup and copyTo, splitting the path after each point whose type has bit 0x20.
 * scanPosition drives nextSubpath, countRuns, copyToWithFlag and nextFigure. For that cursor a
 * type byte of 0 starts a subpath, the low three bits give the point kind, and bit 0x80 on a
 * subpath's last point marks it closed. Results come back through one-element arrays, and reset
 * rewinds both cursors.
 */
package com.belvovio.viewer.internal.c.a.i.internal.patterns;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

public final class PathIterator2 implements Disposable
{
    private final GraphicsPath source;
    private int runPosition = -1;
    /**
     * Shared by the subpath and figure walks; while it is -1, nextFigure reports no figure, so
     * nextSubpath must be called first.
     */
    private int scanPosition = -1;

    public PathIterator2(GraphicsPath source)
    {
        this.source = source;
    }

    public int getLength()
    {
        return source != null ? source.getPath().getCount() : 0;
    }

    /**
     * Counts every subpath from the start and leaves scanPosition where it was.
     */
    public int countRuns()
    {
        int count = 0;

        int[] _startPos = new int[1];
        int[] _enumeratedPoints = new int[1];
        boolean[] _isClosed = new boolean[1];

        int savedScanPosition = scanPosition;
        scanPosition = -1;
        // Example: type bytes 0,1,1,0,1 give a subpath at 0..2 and one at 3..4, so the count is 2.
        // A subpath whose start is the final point is not counted.
        while (nextSubpath(_startPos, _enumeratedPoints, _isClosed) != 0)
        {
            ++count;
        }
        scanPosition = savedScanPosition;

        return count;
    }

    /**
     * Copies from index startPt through index length inclusive, stopping at the point count.
     * Entries land in the first rows of points and types starting at position 0, and the method
     * returns how many were written. Only those first rows are length-checked, and they must be
     * large enough. Example: startPt 2, length 4 and ten points copy indices 2, 3 and 4 and return
     * 3.
     */
    public int fillPoints(FloatPoint[][] points, byte[][] types, int startPt, int length)
    {
        if (points[0].length != types[0].length)
        {
            throw new ArgumentException("points.Length != types.Length");
        }

        int resultSize = 0;

        int totalPoints = source.getPointCount();
        FloatPoint[] sourcePoints = source.getPoints();
        byte[] sourceTypes = source.getPointTypes();

        for (int i = startPt; i <= length && i < totalPoints; ++i)
        {
            points[0][resultSize] = sourcePoints[i];
            types[0][resultSize++] = sourceTypes[i];
        }

        return resultSize;
    }

    public void dispose()
    {
    }

    public int fillAllPoints(FloatPoint[][] points, byte[][] typesV)
    {
        return fillPoints(points, typesV, 0, source.getPointCount());
    }

    /**
     * Returns true at the first type byte whose low three bits equal 3.
     */
    public boolean hasBezier()
    {
        byte[] types = source.getPointTypes();
        for (int i = 0; i < types.length; ++i)
        {
            byte type = (byte) (types[i] & 0xff & 7);
            if (type == 3)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * A null path returns 0 before nextGroup runs, so the group cursor does not move. Otherwise
     * the next group replaces path's data and its point count is returned.
     */
    public int copyTo(GraphicsPath path)
    {
        if (path == null)
        {
            return 0;
        }

        int resultPos = 0;
        int[] start = new int[1];
        int[] result = new int[1];
        int res = nextGroup(start, result);

        resultPos = start[0];
        if (res != 0)
        {
            copyRange(source, resultPos, res, path);
        }

        return res;
    }

    /**
     * nextSubpath runs before the null check, so a null path still consumes a subpath; the method
     * then reports it closed and returns 0.
     */
    public int copyToWithFlag(GraphicsPath path, boolean[] isClosed)
    {
        int resultPos = 0;
        int[] start = new int[1];
        int[] result = new int[1];
        int res = nextSubpath(start, result, isClosed);

        resultPos = start[0];

        if (path == null)
        {
            isClosed[0] = true;
            res = 0;
        }
        else if (res != 0)
        {
            copyRange(source, resultPos, res, path);
        }

        return res;
    }

    /**
     * Builds new arrays of exactly count entries, fills them from source beginning at start, and
     * installs them on path with setPathData.
     */
    private void copyRange(GraphicsPath gaP, int start, int count, GraphicsPath path)
    {
        FloatPoint[] path_v = (FloatPoint[]) Array2.toArray(Array2.createArray(TypeHelper.getType(FloatPoint.class), count));
        byte[] path_t = new byte[count];

        FloatPoint[] sourcePts = source.getPoints();
        byte[] sourceTypes = source.getPointTypes();

        for (int i = 0; i < count; i++)
        {
            sourcePts[start + i].copyTo(path_v[i]);
            path_t[i] = sourceTypes[start + i];
        }

        path.setPathData(path_v, path_t);
    }

    /**
     * Starts one past the previous group's end and advances until a point with bit 0x20 or the end
     * of the path; the flagged point closes the group. Example: with 0x20 only on index 3 of six
     * points, the first call returns 4 for 0..3, the second returns 2 for 4..5, and later calls
     * return 0.
     */
    public int nextGroup(int[] startPos, int[] endPos)
    {
        if (runPosition >= source.getPointCount())
        {
            startPos[0] = 0;
            endPos[0] = 0;
            return 0;
        }

        startPos[0] = ++runPosition;

        while ((runPosition < source.getPointCount()) &&
               ((source.getPointTypes()[runPosition] & 0x20) == 0))
        {
            ++runPosition;
        }
        endPos[0] = runPosition < source.getPointCount() ? runPosition : source.getPointCount() - 1;

        return endPos[0] - startPos[0] + 1;
    }

    /**
     * Returns 0 when scanPosition is -1, at or past the last point, or when the next point has bit
     * 0x20, leaving a type in types[0]. Otherwise the figure runs from the current point through
     * the following points whose kind matches the next point's kind. scanPosition is left on the
     * figure's last point. Example: kinds 0,1,1,3 from position 0 give type 1, span 0..2 and a
     * result of 3.
     */
    public int nextFigure(byte[] types, int[] startPos, int[] endPos)
    {
        if (scanPosition >= source.getPointCount() - 1 | scanPosition < 0)
        {
            startPos[0] = 0;
            endPos[0] = 0;
            types[0] = scanPosition < 0 ? 0 : source.getPointTypes()[source.getPointCount() - 1];

            return 0;
        }

        if ((source.getPointTypes()[scanPosition + 1] & 0x20) != 0)
        {
            startPos[0] = 0;
            endPos[0] = 0;
            types[0] = source.getPointTypes()[scanPosition];

            return 0;
        }

        startPos[0] = scanPosition++;
        endPos[0] = startPos[0];
        types[0] = (byte) (source.getPointTypes()[startPos[0] + 1] & 7);
        while ((scanPosition < source.getPointCount()) &&
               ((source.getPointTypes()[scanPosition] & 7) == (types[0] & 0xff)))
        {
            ++scanPosition;
        }

        endPos[0] = scanPosition < source.getPointCount() ? --scanPosition : source.getPointCount() - 1;

        return endPos[0] - startPos[0] + 1;
    }

    /**
     * Skips to the next point whose type byte is exactly 0; a start at or beyond the last point
     * ends the walk with 0 and closed set. The subpath runs up to the point before the next 0
     * byte, or to the final point, and isClosed reads bit 0x80 of that end point. scanPosition
     * stays on the start, so the next call searches past it.
     */
    public int nextSubpath(int[] startPos, int[] endPos, boolean[] isClosed)
    {
        ++scanPosition;
        while ((scanPosition < source.getPointCount()) && (source.getPointTypes()[scanPosition] != 0))
        {
            ++scanPosition;
        }

        if (scanPosition >= source.getPointCount() - 1)
        {
            startPos[0] = 0;
            endPos[0] = 0;
            isClosed[0] = true;
            return 0;
        }

        startPos[0] = scanPosition;

        int i = 1;
        while (((scanPosition + i) < source.getPointCount()) &&
               (source.getPointTypes()[scanPosition + i] != 0))
        {
            ++i;
        }
        endPos[0] = (scanPosition + i) < source.getPointCount() ? (scanPosition + i - 1) : source.getPointCount() - 1;

        isClosed[0] = (source.getPointTypes()[endPos[0]] & 0x80) != 0;

        return endPos[0] - startPos[0] + 1;
    }

    public void reset()
    {
        this.runPosition = -1;
        this.scanPosition = -1;
    }
}
