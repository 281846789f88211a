/*
 * Reads a polygon record: an int point count, then that many coordinate pairs, followed by one
 * flag byte per point. The count is capped by the bytes left in the reader.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.PolyRecord;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.Record;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.types.CdrPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

/**
 * 多边形记录处理器
 */
public class PolyRecordHandler extends RecordHandler {

    @Override
    protected void decode(final BinaryReader reader, final CdrParser decoder, final Record record, final int length) {
        final PolyRecord polygonRecord = TypeHelper.cast(record, PolyRecord.class);
        if (polygonRecord == null) {
            return;
        }
        final int stride = decoder.getStride();
        final int pointCount = reader.readInt();
        final short pointBytes = (short) (2 * ((stride == 16) ? 2 : 4) + 1);
        // Each point takes five or nine bytes, as computed above. A negative count gives 0, and
        // 100 points at stride 16 with 200 bytes left keep 40.
        int availBytes = pointCount > reader.getAvailableBytes() / pointBytes ? (int) (reader.getAvailableBytes() / pointBytes) : Math.max(0, pointCount);
        final CdrPoint[] points = new CdrPoint[availBytes];
        final byte[] flags = new byte[availBytes];
        for (int p = 0; p < availBytes; p++) {
            final CdrPoint p2 = new CdrPoint(reader.readUnits(stride), reader.readUnits(stride));
            points[p] = p2;
        }
        // With no points, the flag read is skipped and both arrays stay empty.
        if (availBytes > 0) {
            reader.readBytesInto(flags, 0, availBytes);
        }
        polygonRecord.setPoints(points);
        polygonRecord.setFlags(flags);
    }
}
