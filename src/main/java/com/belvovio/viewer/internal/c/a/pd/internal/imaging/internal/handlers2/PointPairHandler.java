/*
 * Maps a PolylineRecord to two 4-byte integers read and written in the order first, second, giving
 * an 8-byte body. decode replaces the header in recordRef[0] with the filled record, and encode
 * expects a PolylineRecord from the caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolylineRecord;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class PointPairHandler extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        PolylineRecord record = new PolylineRecord(recordRef[0]);
        // Both values are signed 32-bit, so the full int range, negatives included, passes through
        // unchanged.
        record.setFirst(binaryReader.readInt32());
        record.setSecond(binaryReader.readInt32());
        recordRef[0] = record;
        return true;
    }

    @Override
    public void encode(RecordHeader abstractRecord, BinaryWriter binaryWriter, WriteContext writeContext) {
        final PolylineRecord record = TypeHelper.cast(abstractRecord, PolylineRecord.class);
        // Writes in the same order decode reads, first then second, so a written record reads back
        // with its fields in place.
        binaryWriter.writeInt32(record.getFirst());
        binaryWriter.writeInt32(record.getSecond());
    }

}
