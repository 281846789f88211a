package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.paths.PathData;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.paths.PathElement;

/**
 * Creates vector graphics paths from record structures.
 *
 * Creates vector graphics paths from record structures.
 */
public class PathCodec {

    private static final Matrix2 DefaultCollector = new Matrix2();

    /**
     * Reads vector graphics path form a data reader.
     *
     * Reads vector graphics path form a data reader.
     *
     * @param reader Data reader instance.
     *
     * @return Path.
     */
    public static ClipRegion readPath(RecordReader reader) {
        // Only the rectangle count is used; the other header words are read to advance the reader.
        reader.readUInt32();
        reader.readUInt32();

        // The count is an unsigned 32-bit value held in a long.
        long count = reader.readUInt32();

        reader.readUInt32();
        // This bounds rectangle is read only to move past it and is then dropped.
        readPoint(reader);

        GraphicsPath path = new GraphicsPath();

        for (int i = 0; i < (count & 0xFFFFFFFFL); ++i)
            path.addRectangle(readPoint(reader).copy());

        return new ClipRegion(path);
    }

    static FloatRectangle readPoint(RecordReader reader) {
        // Java evaluates arguments left to right, so the floats are read as left, top, right,
        // bottom. For example, (1, 2, 5, 6) becomes a 4 x 4 rectangle at (1, 2).
        return FloatRectangle.fromLTRB(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
    }

    public static PathData toPathData(ClipRegion region) {
        PathData data = new PathData();

        // One shared static matrix is passed for every region. Each resulting rectangle becomes
        // one child element.
        FloatRectangle[] rectangles = region.getRectangles(DefaultCollector);
        for (FloatRectangle rect : rectangles) {
            PathElement p = PathElement.fromBounds(rect.copy());
            data.addChild(p);
        }

        return data;
    }

}
