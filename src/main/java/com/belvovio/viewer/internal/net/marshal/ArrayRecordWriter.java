/*
 * Serializes an image object record as attributes id, source unit, source rectangle, point count,
 * then the point array in one of three encodings chosen from the record's point-format flags.
 * Every field is written in this fixed order through one BinaryWriter wrapping the caller's
 * stream.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.IntPoint;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;

public class ArrayRecordWriter extends RecordWriter {
    @Override
    public void writeBody(final RecordHeader header, final AsyncStream stream) {
        final ImageObject imageObject = (ImageObject)header;
        final BinaryWriter writer = new BinaryWriter(stream);
        // Masking with 0xffffffffL turns the int into its unsigned 32-bit value before
        // writeUInt32, so an id of -1 is written as 4294967295.
        writer.writeUInt32(imageObject.getImageAttributesId() & 0xffffffffL);
        writer.writeInt(imageObject.getSrcUnit());
        new ColorWriter().write(imageObject.getSrcRect(), writer);
        writer.writeUInt32(imageObject.getCount() & 0xffffffffL);
        // isIntPoints wins over isCompressed when both hold. The points are cast to PointFData
        // only when neither holds.
        if (imageObject.isIntPoints())
            RecordArrayWriters.writeRefList(TypeUtil.<IntPoint[]>castTo(imageObject.getPointData(), IntPoint[].class), writer);
        else if (imageObject.isCompressed())
            RecordArrayWriters.writeRangeList(TypeUtil.<ShortPointData[]>castTo(imageObject.getPointData(), ShortPointData[].class), writer);
        else
            RecordArrayWriters.writeColumnRanges(TypeUtil.<PointFData[]>castTo(imageObject.getPointData(), PointFData[].class), writer);
    }
}
