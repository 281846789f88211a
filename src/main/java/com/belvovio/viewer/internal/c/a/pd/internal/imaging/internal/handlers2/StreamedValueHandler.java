/*
 * Reads and writes a HeaderObject as a packed integer descriptor followed by three 4-byte
 * integers: flags, data length and offset. The packed form comes first, so where the three fixed
 * fields sit depends on how many bytes the descriptor took. encode writes the fields in the same
 * order and then sets the write context's status to 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.PackedIntCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.HeaderObject;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public final class StreamedValueHandler extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        HeaderObject headerObject = new HeaderObject(recordRef[0]);
        // PackedIntCodec decides the descriptor's byte length, and the following reads start
        // wherever it stops, so it must stay first.
        headerObject.setDescriptor(PackedIntCodec.readPackedInt(binaryReader));
        headerObject.setFlags(binaryReader.readInt32());
        headerObject.setDataLength(binaryReader.readInt32());
        // Data length and offset are stored as read, without checks against the stream size.
        headerObject.setOffset(binaryReader.readInt32());
        recordRef[0] = headerObject;
        return true;
    }

    @Override
    public void encode(RecordHeader abstractRecord, BinaryWriter binaryWriter, WriteContext writeContext) {
        final HeaderObject record = TypeHelper.cast(abstractRecord, HeaderObject.class);
        PackedIntCodec.writePackedInt(record.getDescriptor(), binaryWriter);
        binaryWriter.writeInt32(record.getFlags());
        binaryWriter.writeInt32(record.getDataLength());
        binaryWriter.writeInt32(record.getOffset());
        // Resets the shared status field on the write context after the fields are written, so
        // code that reads status after this encode sees 0.
        writeContext.status = 0;
    }

}
