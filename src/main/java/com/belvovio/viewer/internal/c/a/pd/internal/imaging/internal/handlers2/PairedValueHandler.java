/*
 * Maps a FloatPairRecord to two consecutive 4-byte floats, first then second. decode builds the
 * record from the incoming header and replaces recordRef[0]. encode writes the same two fields in
 * the same order, so the body is always 8 bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.FloatPairRecord;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class PairedValueHandler extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        FloatPairRecord floatPairRecord = new FloatPairRecord(recordRef[0]);
        // First precedes second in the stream; swapping these reads would swap the fields.
        floatPairRecord.setFirst(binaryReader.readFloat());
        floatPairRecord.setSecond(binaryReader.readFloat());
        recordRef[0] = floatPairRecord;
        return true;
    }


    @Override
    public void encode(RecordHeader abstractRecord, BinaryWriter binaryWriter, WriteContext writeContext) {
        final FloatPairRecord record = TypeHelper.cast(abstractRecord, FloatPairRecord.class);
        // Order must match decode, first then second, or a written record would come back with its
        // values exchanged.
        binaryWriter.writeSingle(record.getFirst());
        binaryWriter.writeSingle(record.getSecond());
    }

}
