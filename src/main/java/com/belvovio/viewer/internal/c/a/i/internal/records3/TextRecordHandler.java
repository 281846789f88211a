/*
 * Reads a record holding an optional color list and a flag word. The list sits at an offset from
 * the record start, and the flag word comes after alignment to 4 bytes. For a record without extra
 * data, write emits a zero count, a zero offset and the flags.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.TextRecord;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records4.PaletteCodec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class TextRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        // This is the record start, 8 bytes before the body, and the offset read below is measured
        // from it.
        long position = reader.getStream().getPosition() - 8;
        TextRecord boxValue = new TextRecord(box[0]);
        int count = reader.readInt();
        int offset = reader.readInt();
        // With a count of 0 the offset is ignored and no seek happens.
        if (count > 0) {
            // the offset is relative to the start of the record
            reader.getStream().seek(position + offset, 0);
            // For a record that starts at 200 with an offset of 24, the colors are read from
            // position 224.
            boxValue.setColors(PaletteCodec.readColors(reader, count));
        }

        // Skips padding so the flags are read from a 4-byte boundary.
        ArrayIoUtils.alignReader(reader, 4);
        boxValue.setFlags(reader.readInt());
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        TextRecord textRecord = TypeHelper.cast(box, TextRecord.class);
        if (textRecord.getExtraData() != null) {
            throw new NotImplementedException();
        } else {
            // A zero count and a zero offset make read skip the color list.
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(textRecord.getFlags());
        }
    }
}
