/*
 * Reads and writes a PropertyRecordF body: three 32-bit integers, a rectangle, and a Unicode
 * string whose length is the third integer. decode then repositions the stream by the difference
 * between the record's offset and the bytes it consumed. encode writes the same fields and pads to
 * a 4-byte boundary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.RectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.PropertyRecordF;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class PositionSeekHandler extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] recordArray, BinaryReader source, ReadContext context) {
        final PropertyRecordF value = new PropertyRecordF(recordArray[0]);

        // The starting position is saved so the number of bytes consumed by the reads below can be
        // measured.
        final long start = source.getBaseStream().getPosition();

        value.setFirst(source.readInt32());
        value.setSecond(source.readInt32());
        value.setLength(source.readInt32());
        value.setRectangle(RectangleCodec.readRectangle(source));
        // The string length comes from the value just read by setLength, so that integer must be
        // read before the text.
        value.setText(BinaryIo.readUnicodeString(value.getLength(), source));

        // The shift is the record's offset minus the bytes read since start. For example, with an
        // offset of 40 and 36 bytes consumed, the shift is 4 and the stream moves 4 bytes forward.
        // If more bytes were consumed than the offset, the shift is negative and the seek moves
        // back.
        final int shift = value.getOffset() - (int) (source.getBaseStream().getPosition() - start);
        // origin 1: relative to the current position
        source.getBaseStream().seek(shift, 1);

        recordArray[0] = value;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        final PropertyRecordF value = TypeHelper.cast(record, PropertyRecordF.class);
        writer.writeInt32(value.getFirst());
        writer.writeInt32(value.getSecond());
        // The stored length is written as is and not recomputed from the text, so it must agree
        // with getText for decode to read the string back correctly.
        writer.writeInt32(value.getLength());
        RectangleCodec.writeRectangle(value.getRectangle(), writer);
        BinaryIo.writeUnicodeString(value.getText(), writer);
        // Padding to a multiple of 4 bytes follows the string, which lines up with decode skipping
        // to the record's offset.
        BinaryIo.alignWriter(writer, 4);
    }
}
