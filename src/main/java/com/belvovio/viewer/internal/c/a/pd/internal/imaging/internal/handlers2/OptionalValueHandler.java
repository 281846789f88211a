/*
 * Reads and writes a GlyphIndexInfo record whose only body is an optional 4-byte float, present
 * only when the record's count is above zero. Decode and encode apply the same test, so a round
 * trip writes back exactly the bytes it read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GlyphIndexInfo;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class OptionalValueHandler extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        GlyphIndexInfo record = new GlyphIndexInfo(recordRef[0]);
        // With a count of 0 or less, nothing is read and the value is not set here.
        if (record.getCount() > 0) {
            record.setValue(binaryReader.readFloat());
        }
        recordRef[0] = record;
        return true;
    }


    @Override
    public void encode(RecordHeader abstractRecord, BinaryWriter binaryWriter, WriteContext writeContext) {
        final GlyphIndexInfo record = TypeHelper.cast(abstractRecord, GlyphIndexInfo.class);
        // Same test as decode; writing the float for a zero count would add 4 bytes that a reader
        // would not consume.
        if (record.getCount() > 0) {
            binaryWriter.writeSingle(record.getValue());
        }
    }
}
