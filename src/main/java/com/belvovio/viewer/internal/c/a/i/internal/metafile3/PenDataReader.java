/*
 * Reads a Transform2 whose parts follow the flag mask, in the order matrix, one segment, then
 * scale.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PathSegment;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Transform2;

class PenDataReader {
    private final int flags;

    public PenDataReader(int flags) {
        this.flags = flags;
    }

    public final Transform2 read(BinaryReader reader) {
        Transform2 transform = new Transform2();
        if ((this.flags & 2) == 2) {
            transform.setMatrix(ExtraParser.read(reader));
        }

        PathSegment segment = null;
        // Exactly one of bits 4 and 8 has to be set: bit 4 reads a curve and bit 8 reads a line,
        // while both or neither leave the position null.
        if ((this.flags & 4) != 0 && (this.flags & 8) == 0) {
            segment = CurveSegmentReader.read(reader);
        } else if ((this.flags & 4) == 0 && (this.flags & 8) != 0) {
            segment = LineSegmentReader.read(reader);
        }

        transform.setPosition(segment);
        // Bit 64 adds a scale, which is read last.
        if ((this.flags & 64) == 64) {
            transform.setScale(ScaleReader.read(reader));
        }

        return transform;
    }
}
