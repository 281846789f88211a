/*
 * Parses pen optional data from a flags word given at construction. Each of thirteen bits, from 1
 * through 4096, pulls one field from the stream into a PenObject. Scalars are read inline, and
 * transforms, dash data, compound data and cap data are delegated to their own parsers.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.CompoundLineData;
import com.belvovio.viewer.internal.components.imaging.core.metafiles.brush.CustomEndCapData;
import com.belvovio.viewer.internal.brush.DashedLineData;
import com.belvovio.viewer.internal.brush.PenObject;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.imaging.core.metafiles.brush.TransformMatrix;
import com.belvovio.viewer.internal.brush.WrappedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class FontRecordParser extends RecordReader {
    /**
     * The caller's bit mask; bits above 4096 are not tested here.
     */
    private final long flags;

    public FontRecordParser(long flags) {
        this.flags = flags;
    }

    @Override
    public SizedRecord parse(BinaryReader reader) {
        PenObject data = new PenObject();
        // Each flag bit marks an optional field that is present in the stream
        if ((flags & 1) > 0) {
            data.setTransform(
                    (TransformMatrix) new SixFieldReader()
                            .parse(reader));
        }
        if ((flags & 2) > 0) {
            // Masked so the 32-bit cap value stays unsigned in the long; the end cap below is
            // handled the same way.
            data.setStartCap(0xffffffffL & reader.readInt32());
        }
        if ((flags & 4) > 0) {
            data.setEndCap(0xffffffffL & reader.readInt32());
        }
        if ((flags & 8) > 0) {
            data.setJoin(reader.readInt32());
        }
        if ((flags & 16) > 0) {
            data.setMiterLimit(reader.readFloat());
        }
        if ((flags & 32) > 0) {
            data.setLineStyle(reader.readInt32());
        }
        if ((flags & 64) > 0) {
            data.setDashCapType(reader.readInt32());
        }
        if ((flags & 128) > 0) {
            data.setDashOffset(reader.readFloat());
        }
        if ((flags & 256) > 0) {
            // Each nested parser consumes its own bytes before the next flag is tested, so
            // reordering these blocks would misread every later field.
            data.setDashData(
                    (DashedLineData) new ObjectTypeSevenReader().parse(reader));
        }
        if ((flags & 512) > 0) {
            data.setPenAlignment(reader.readInt32());
        }
        if ((flags & 1024) > 0) {
            data.setCompoundData(
                    (CompoundLineData) new ObjectTypeFifteenReader().parse(reader));
        }
        if ((flags & 2048) > 0) {
            data.setStartCapData(
                    (WrappedRecord) new PenParser()
                            .parse(reader));
        }
        if ((flags & 4096) > 0) {
            data.setEndCapData(
                    (CustomEndCapData) new SizedObjectReader()
                            .parse(reader));
        }
        return data;
    }
}
