/*
 * Builds a VectorPath from a ShapeRecord. Each item record becomes one type byte, and the extra
 * point data becomes points, with bit 0x0800 of the flags choosing compressed point reading.
 */
package com.belvovio.viewer.internal.c.a.cd.g.convert;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ObjectHeader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PackedFlags;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ShapeRecord;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;

/**
 * Converts EMF+ paths to vector paths
 */
public class PathConverter {
    public static VectorPath convertPath(ShapeRecord path) {
        byte[] types = toByteArray(path.getItems());

        ArrayUtils2 points = path.getExtra();
        // For example, flags 0x0801 give compressed = true, while 0x0400 gives false.
        boolean compressed = (path.getFlags() & 0x0800) > 0;

        return new VectorPath(PointConverter.toPointArray(points, compressed, false), types);
    }

    private static byte[] toByteArray(BaseRecord[] types) {
        byte[] result = new byte[types.length];

        int i = 0;
        for (BaseRecord type : types) {
            // An item that is not a PackedFlags is cast to ObjectHeader. Only the low eight bits
            // of either value are kept, so 0x1A3 becomes 0xA3.
            if (type instanceof PackedFlags)
                result[i] = (byte) (((PackedFlags) types[i]).getRawValue() & 0xFF);
            else
                result[i] = (byte) (((ObjectHeader) types[i]).getVersion() & 0xFF);
            i++;
        }
        return result;
    }
}
