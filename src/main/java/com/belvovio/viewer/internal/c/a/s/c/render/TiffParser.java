/*
 * Reads a block of rectangles from a binary stream into a path wrapped in ColorMatrix2, and turns
 * such a matrix back into a Path2 geometry.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class TiffParser {
    private static final TransformMatrix tagCache = new TransformMatrix();

    public static ColorMatrix2 readDirectory(BinaryReader reader) {
        reader.readUInt32();
        reader.readUInt32();
        // Of the four header values only the third is kept, as the number of rectangles after the
        // first one.
        long tagCount = reader.readUInt32();
        reader.readUInt32();

        readEntry(reader);
        GraphicsPath transform = new GraphicsPath();
        // The count is masked to its unsigned 32-bit value. Each rectangle takes four int32
        // values, so a count of 2 consumes 16 header bytes, 16 for the skipped first rectangle and
        // 32 more, 64 in all.
        for (int i = 0; i < (tagCount & 0xFFFFFFFFL); i++) {
            transform.addRectangle(readEntry(reader).copy());
        }

        return new ColorMatrix2(transform);
    }

    private static RectangleF2 readEntry(BinaryReader reader) {
        // Arguments are evaluated left to right, so stream order is left, top, right, bottom.
        return RectangleF2.fromLTRB(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
    }

    public static Path2 buildMetadata(ColorMatrix2 matrix2) {
        Path2 metadata = new Path2();
        GraphicsPath buffer = GraphicsPath.fromObject(matrix2);
        if (GraphicsHelper.hasCurrentPoint(buffer)) {
            metadata.addGeometry(PathGeometry2.fromSegments(buffer.getPoints(), true));
        }

        return metadata;
    }
}
