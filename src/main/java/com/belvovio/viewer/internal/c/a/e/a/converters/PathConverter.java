/*
 * Builds a VectorPath from a parsed path record: the record's point data become points, and its
 * run entries become one type byte each. Flag bit 0x800 selects the compact point reading.
 */
package com.belvovio.viewer.internal.c.a.e.a.converters;

import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.c.a.e.a.structures.Base;
import com.belvovio.viewer.internal.c.a.e.a.structures.ByteField;
import com.belvovio.viewer.internal.c.a.e.a.structures.Glyph;
import com.belvovio.viewer.internal.c.a.e.a.structures.ObjectValue;
import com.belvovio.viewer.internal.array.SystemArray;

public class PathConverter {
    public static VectorPath convertPath(final Glyph path) {
        final byte[] types = packPathTypes(path.getRuns());
        final SystemArray points = path.getFont();
        // Flags 0x0801 give true and 0x0001 give false.
        final boolean isPartiallyCompact = (path.getFlags() & 0x800) > 0;
        return new VectorPath(PointConverter.toPoints(points, isPartiallyCompact, false), types);
    }

    private static byte[] packPathTypes(final Base[] types) {
        int i = 0;
        final byte[] result = new byte[types.length];

        for (final Base t : types) {
            if (t instanceof ByteField) {
                // Masking keeps the low eight bits, so 0x1A3 becomes 0xA3; any entry that is not a
                // ByteField is cast to ObjectValue and fails if it is neither.
                result[i] = (byte) (((ByteField) types[i]).getPacked() & 0xFF);
            } else {
                result[i] = (byte) (((ObjectValue) types[i]).getValue() & 0xFF);
            }
            ++i;
        }
        return result;
    }
}
