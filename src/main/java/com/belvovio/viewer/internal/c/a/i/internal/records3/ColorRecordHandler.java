/*
 * Converts a record made of a point, a color and an integer flag word between its binary form and
 * a ColorRecord. read and write visit the fields in the same order, point then color then flags,
 * through the shared point and color codecs. A change to one side needs the same change on the
 * other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.ColorRecord;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class ColorRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        ColorRecord boxValue = new ColorRecord(box[0]);
        // The field order here must match the write order below, or the color and flags would be
        // read from the wrong bytes.
        boxValue.setPoint(IntPointCodec.readPoint(reader));
        boxValue.setColor(ColorIoUtils.readColor(reader));
        boxValue.setFlags(reader.readInt());
        // The typed record goes back to the caller through the array slot.
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        ColorRecord colorRecord = TypeHelper.cast(box, ColorRecord.class);
        IntPointCodec.writePoint(writer, colorRecord.getPoint());
        ColorIoUtils.writeColor(writer, colorRecord.getColor());
        // The flags go last, after the color, matching the read order.
        writer.writeInt(colorRecord.getFlags());
    }
}
