/*
 * Reads or writes a single bounds rectangle for a BoundsObject. In both directions isFlag14
 * chooses the fixed-point rectangle form when set and the plain form otherwise, so a record is
 * written back in the form it was read with.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.FixedRectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.RectangleCodec;
import com.belvovio.viewer.internal.pd.internal.objects.BoundsObject;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class FlagDependentCodec extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] records, BinaryReader reader, ReadContext rcontext) {
        // The object is built from the incoming header, so its flags, including the one tested
        // next, are available before any payload is read.
        BoundsObject record = new BoundsObject(records[0]);
        if (record.isFlag14()) {
            record.setBounds(FixedRectangleCodec.readFixedRectangle(reader));
        } else {
            record.setBounds(RectangleCodec.readRectangle(reader));
        }

        records[0] = record;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        BoundsObject cast = TypeHelper.cast(record, BoundsObject.class);
        // Encode follows the flag on the object, so changing it between decode and encode changes
        // the bytes written.
        if (cast.isFlag14()) {
            FixedRectangleCodec.writeFixedRectangle(cast.getBounds(), writer);
        } else {
            RectangleCodec.writeRectangle(cast.getBounds(), writer);
        }
    }
}
