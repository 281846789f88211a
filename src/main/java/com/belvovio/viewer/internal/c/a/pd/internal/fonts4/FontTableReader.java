/*
 * Reads a binary block into a Region, and turns a Region back into a PathNode. readTable takes
 * four unsigned 32-bit header values, uses the third as the rectangle count, discards one
 * rectangle, then adds that many rectangles to a path. toApsNodes asks the region for its
 * rectangles with one shared matrix and adds each transformed figure to a node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;

public class FontTableReader {

    /**
     * Created once and passed to every isVisible call in toApsNodes.
     */
    private static final Matrix2 FONT_TABLE_PARSER = new Matrix2();

    private FontTableReader() {
    }

    /**
     * Only the third of the four header values is used.
     */
    public static Region readTable(BinaryReader reader) {
        reader.readUInt32();

        reader.readUInt32();

        // the third header value is the number of entries that follow
        long num = reader.readUInt32();

        reader.readUInt32();

        // the first entry is read and discarded
        readEntry(reader);

        GraphicsPath path = new GraphicsPath();
        // The mask reads the count as unsigned; a count of 2 reads two more 16-byte rectangles
        // after the discarded one.
        for (int i = 0; i < (num & 0xffffffffL); i++) {
            path.addRectangle(readEntry(reader).toRectangle());
        }
        return new Region(path);
    }

    static Rectangle2 readEntry(BinaryReader reader) {
        // Java evaluates arguments left to right, so the four floats are read in left, top, right,
        // bottom order.
        return Rectangle2.fromLTRB(reader.readSingle(), reader.readSingle(),
                reader.readSingle(), reader.readSingle());
    }

    public static PathNode toApsNodes(Region region) {
        PathNode node = new PathNode();
        for (Rectangle2 rect : region.isVisible(FONT_TABLE_PARSER)) {
            // The cast is needed because the node's add takes an ApsNode.
            node.add((ApsNode) PathFigure2.transform(rect.toRectangle()));
        }
        return node;
    }

}
