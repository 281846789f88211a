/*
 * Converts region data between a binary rectangle list and path objects. readPath reads a header,
 * skips a bounding rectangle and adds each following rectangle to a ShapePath. toPathData splits a
 * GraphicsPath into scan rectangles and turns each one into a Figure.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics.GraphicsPath;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics2.Matrix;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics2.ShapePath;
import com.belvovio.viewer.internal.vendor.engine.core.internal.io6.BinaryReader;
import com.belvovio.viewer.internal.vendor.engine.core.internal.shapes.Figure;
import com.belvovio.viewer.internal.vendor.engine.core.internal.shapes.FigureCollection;

public class PathConverter {
    private static final Matrix defaultMatrix = new Matrix();

    public static GraphicsPath readPath(BinaryReader reader) {
        // header fields and the bounding rectangle are skipped
        reader.readUInt32();
        reader.readUInt32();
        long count = reader.readUInt32();
        reader.readUInt32();
        readPoint(reader);
        ShapePath path = new ShapePath();
        // The count is an unsigned 32-bit value held in a long and masked, so the loop bound is
        // never negative; e.g. a count of 2 consumes 16 header bytes, 16 bounds bytes and then 32
        // rectangle bytes.
        for (int i = 0; i < (count & 0xffffffffL); i++) {
            path.addRectangle(readPoint(reader).toRectangle());
        }
        return new GraphicsPath(path);
    }

    /**
     * Reads four singles in stream order and passes them to fromBounds; Java evaluates arguments
     * left to right, so the order on disk is the parameter order.
     */
    static RectangleF readPoint(BinaryReader reader) {
        return RectangleF.fromBounds(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle());
    }

    public static FigureCollection toPathData(GraphicsPath path) {
        FigureCollection graphic = new FigureCollection();
        // defaultMatrix is one shared instance that is passed unchanged to every call.
        RectangleF[] points = path.getScans(defaultMatrix);
        for (RectangleF point : points) {
            graphic.add(Figure.fromRectangle(point.toRectangle()));
        }
        return graphic;
    }
}
