/*
 * Writes path data as a version record, an unsigned point count, the point flags and a reserved
 * short. Then come the points in one of three encodings chosen by the flags, one type byte per
 * point, and optional padding. Flag bit 11 selects IntPoint points and PathPointData types. Bit
 * 14, checked only when bit 11 is clear, selects ShortPointData points. Otherwise the points are
 * PointFData. The arrays are cast to the chosen type, so their runtime element types must match
 * the flags.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.IntPoint;
import com.belvovio.viewer.internal.brush.PackedFlagsData;
import com.belvovio.viewer.internal.brush.PathData;
import com.belvovio.viewer.internal.brush.PathPointData;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.metafile6.DrawingConverter;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TableWriter extends NodeWriter {
    public TableWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        PathData entity = (PathData) source;
        RecordArrayWriters.writeIndexRecord(entity.getVersion(), writer);
        writer.writeUInt(entity.getPathPointCount() & 0xffffffffL);
        writer.writeShort(entity.getPathPointFlags());
        writer.writeShort(entity.getReserved());
        // When both bits are set, bit 11 takes precedence over bit 14, so such data is written as
        // IntPoint entries.
        if (DrawingConverter.isBitSet(entity.getPathPointFlags(), 11)) {
            RecordArrayWriters.writeRefList(TypeUtil.cast(entity.getPathPoints(), IntPoint[].class),
                    writer);
        } else if (DrawingConverter.isBitSet(entity.getPathPointFlags(), 14)) {
            RecordArrayWriters.writeRangeList(TypeUtil.cast(entity.getPathPoints(),
                    ShortPointData[].class), writer);
        } else {
            RecordArrayWriters.writeColumnRanges(TypeUtil.cast(entity.getPathPoints(), PointFData[].class),
                    writer);
        }

        // Only bit 11 decides how the type array is read: PathPointData when it is set,
        // PackedFlagsData otherwise, including the bit 14 case.
        if (DrawingConverter.isBitSet(entity.getPathPointFlags(), 11)) {
            for (int i = 0; i < entity.getPathPointTypes().length; i++) {
                // Each type value is cast to byte, so only its low 8 bits are written.
                writer.writeByte((byte) ((PathPointData) entity.getPathPointTypes()[i]).getFlags());
            }
        } else {
            for (int i = 0; i < entity.getPathPointTypes().length; i++) {
                writer.writeByte((byte) ((PackedFlagsData) entity.getPathPointTypes()[i]).getData());
            }
        }

        // Padding is written only when the array is present and non-empty. A null or zero-length
        // array adds nothing.
        if (entity.getAlignmentPadding() != null && entity.getAlignmentPadding().length > 0) {
            writer.writeBytes(entity.getAlignmentPadding());
        }

    }

}
