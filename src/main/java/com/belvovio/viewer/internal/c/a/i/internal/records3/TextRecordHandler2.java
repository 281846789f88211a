/*
 * Decodes and re-encodes a text record: a position, a character count, flags, a reserved int, two
 * shorts, optional bounds and then the characters. Flag 0x100 suppresses the bounds, and flag
 * 0x200 selects one-byte ANSI text over two-byte Unicode. Read and write test the same bits, so
 * both follow the same layout. Before decoding, read checks that the characters fit in what is
 * left of the record.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Shading;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class TextRecordHandler2 extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // start of the record, 8 bytes before the current stream position
        long recordStart = reader.getStream().getPosition() - 8L;
        Shading record = new Shading(records[0]);
        record.setX(reader.readInt());
        record.setY(reader.readInt());
        record.setCharCount(reader.readInt());
        // Kept in a local because the bounds test and the byte-width test below both depend on it.
        int flags = reader.readInt();
        record.setFlags(flags);
        record.setReserved(reader.readInt());
        record.setExtra1(reader.readShort());
        record.setExtra2(reader.readShort());
        // bounds are present only when flag 0x100 is not set
        if((flags & 256) != 256) {
            record.setBounds(RectangleSerializer.readRectangle(reader));
        }

        // flag 0x200: one byte per character, otherwise two bytes per character
        int charCount = record.getCharCount();
        // Shifting a long keeps a huge count from overflowing: 0x40000000 characters give
        // 0x80000000 bytes rather than a negative int.
        long byteCount = (flags & 512) == 512 ? (long)charCount : ((long)charCount << 1);
        // The bytes left equal the record size minus what has been consumed since recordStart. For
        // example, size 100 with 40 bytes consumed leaves 60, enough for 30 two-byte characters.
        long remaining = (long)record.getSize() - (reader.getStream().getPosition() - recordStart);
        // A negative or oversized count makes read return false before any text is read, leaving
        // records[0] unchanged.
        if(charCount < 0 || byteCount > remaining) {
            return false;
        }

        String text;
        if((flags & 512) == 512) {
            byte[] textBytes = reader.readBytes(record.getCharCount());
            text = Encoding2.getAnsi().decode(textBytes);
        } else {
            byte[] textBytes = reader.readBytes(record.getCharCount() << 1);
            text = Encoding2.getUnicode().decode(textBytes);
        }

        record.setTextString(text);
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        Shading typedRecord = TypeHelper.cast(record, Shading.class);
        writer.writeInt(typedRecord.getX());
        writer.writeInt(typedRecord.getY());
        // The stored count is written unchanged, not derived from the text. Read consumes exactly
        // that many bytes (or twice as many), so the count must match the encoded text length.
        writer.writeInt(typedRecord.getCharCount());
        writer.writeInt(typedRecord.getFlags());
        writer.writeInt(typedRecord.getReserved());
        writer.writeShort(typedRecord.getExtra1());
        writer.writeShort(typedRecord.getExtra2());
        // Uses the same flag test as read, so bounds are written exactly when read expects them.
        if((typedRecord.getFlags() & 256) != 256) {
            RectangleSerializer.writeRectangle(writer, typedRecord.getBounds());
        }

        byte[] textBytes;
        // The encoding choice mirrors read, so flag 0x200 must match how the text is meant to be
        // decoded.
        if((typedRecord.getFlags() & 512) == 512) {
            textBytes = Encoding2.getAnsi().encode(typedRecord.getTextString());
        } else {
            textBytes = Encoding2.getUnicode().encode(typedRecord.getTextString());
        }

        writer.writeBytes(textBytes);
    }
}
