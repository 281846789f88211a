/*
 * Reads a sequence of 16-byte rectangle records from a binary stream into a Region, and converts a
 * Region back into a TextElement3 made of one Bezier path per rectangle. readTables and
 * convertTables are independent and share no state except the static matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

public class TrueTypeReader {

    /**
     * One matrix is shared by every convertTables call and is not modified in this class.
     */
    private static final Matrix2 decoder = new Matrix2();

    public static Region readTables(BinaryReader reader) {
        // header fields and the leading record are read and skipped; only the record count is used
        reader.readUInt32();
        reader.readUInt32();
        long numTables = reader.readUInt32();
        reader.readUInt32();
        TrueTypeReader.readTableRecord(reader);

        GraphicsPath graphicsPath = new GraphicsPath();
        // The mask keeps the 32-bit count unsigned. For example, a count of 3 means three more
        // 16-byte records follow the skipped leading record.
        for (int index = 0; index < (numTables & 0xFFFFFFFFL); index++)
            graphicsPath.addRectangle(TrueTypeReader.readTableRecord(reader).normalized());

        return new Region(graphicsPath);
    }

    private static Rectangle2 readTableRecord(BinaryReader reader) {
        // Java evaluates arguments left to right, so the four 32-bit values are consumed in stream
        // order and passed as the first to fourth parameters.
        return Rectangle2.of(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
    }

    public static TextElement3 convertTables(Region region) {
        TextElement3 fragment = new TextElement3();
        // Each rectangle is normalized before conversion, and the paths are added in the order the
        // region returns them.
        for (Rectangle2 rectangle : region.toRectangles(decoder))
            fragment.add(BezierPath.fromRectangle(rectangle.normalized()));

        return fragment;
    }
}
