/*
 * Reads and writes a BitFlagsRecord body made of a single 32-bit integer, stored as the record's
 * raw value. decode wraps the header, sets that value and places the record in the array's first
 * slot. encode writes the raw value back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.BitFlagsRecord;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class SingleValueHandler extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] recordArray, BinaryReader source, ReadContext context) {
        final BitFlagsRecord value = new BitFlagsRecord(recordArray[0]);
        // The whole integer goes into the raw value unchanged; no bits are split out at this
        // point.
        value.setRawValue(source.readInt32());
        recordArray[0] = value;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        final BitFlagsRecord value = TypeHelper.cast(record, BitFlagsRecord.class);
        // Writing the raw value unchanged gives back the exact integer decode read.
        writer.writeInt32(value.getRawValue());
    }
}
