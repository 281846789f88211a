/*
 * Reads and writes a RectangleRecord whose whole body is one rectangle, with the byte layout left
 * entirely to RectangleCodec. decode wraps the incoming header, fills the bounds and puts the
 * record in recordRef[0]. encode passes the stored bounds back to the same codec, so both
 * directions share one definition of the layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.RectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.RectangleRecord;

public class RectangleHandler extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        RectangleRecord record = new RectangleRecord(recordRef[0]);
        // RectangleCodec.readRectangle decides how many bytes this consumes; the handler adds no
        // fields around it.
        record.setBounds(RectangleCodec.readRectangle(binaryReader));
        recordRef[0] = record;
        return true;
    }


    @Override
    public void encode(RecordHeader abstractRecord, BinaryWriter binaryWriter, WriteContext writeContext) {
        final RectangleRecord record = TypeHelper.cast(abstractRecord, RectangleRecord.class);
        // Must stay the write counterpart of the codec call in decode so that a written record
        // reads back the same.
        RectangleCodec.writeRectangle(record.getBounds(), binaryWriter);
    }

}
