/*
 * Stores an ImageRenderer record's scale as a single 4-byte integer. decode wraps the incoming
 * header and fills the scale, replacing recordRef[0]. encode writes the same value back, so the
 * body is exactly 4 bytes in both directions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ImageRenderer;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class ScaledObjectHandler extends BaseCodec {


    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        ImageRenderer record = new ImageRenderer(recordRef[0]);
        // The integer is stored as read, with no range check, so zero or negative scales pass
        // through unchanged.
        record.setScale(binaryReader.readInt32());
        recordRef[0] = record;
        return true;
    }


    @Override
    public void encode(RecordHeader abstractRecord, BinaryWriter binaryWriter, WriteContext writeContext) {
        ImageRenderer record = TypeHelper.cast(abstractRecord, ImageRenderer.class);
        // Mirrors decode: one int and nothing else, keeping the body at 4 bytes.
        binaryWriter.writeInt32(record.getScale());
    }

}
