/*
 * Round-trips a List2 whose whole payload is one int32 value. Decode wraps the header in a List2,
 * reads the value and puts the new object in records[0]; encode casts the record and writes the
 * same four bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.List2;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class SimpleValueCodec extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] records, BinaryReader reader, ReadContext rcontext) {
        List2 record = new List2(records[0]);
        record.setValue(reader.readInt32());
        // The decoded object reaches the caller through the replaced array slot.
        records[0] = record;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(TypeHelper.cast(record, List2.class).getValue());
    }
}
