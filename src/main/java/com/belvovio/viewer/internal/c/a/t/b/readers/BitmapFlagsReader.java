/*
 * Reads the optional parts of a linked shape from a flag word given at construction. Bit 1 adds a
 * brush and bit 2 adds a path header.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.ShapeLink;
import com.belvovio.viewer.internal.io7.RecordReader;

class BitmapFlagsReader {
    private final int flags;

    public BitmapFlagsReader(int flags) {
        this.flags = flags;
    }

    public final ShapeLink readFlaggedData(RecordReader reader) {
        ShapeLink result = new ShapeLink();
        // Order matters: a brush, when present, is read before the path header because both come
        // from the same stream.
        if ((flags & 1) > 0) {
            result.setPrimary(BrushReader2.readBrush(reader));
        }

        if ((flags & 2) > 0) {
            result.setSecondary(PathHeaderReader.readPathHeader(reader));
        }
        return result;
    }
}
