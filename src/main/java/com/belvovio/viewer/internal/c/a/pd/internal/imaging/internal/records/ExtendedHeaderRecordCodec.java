/*
 * Reads and writes a text record: font index, X, Y, width, height, two floats, an optional
 * rectangle and a string. Bits in the width field set the layout: with 0x100 clear a rectangle
 * follows the floats, and with 0x200 set each character takes one byte instead of two. The
 * character count comes from Y, and write emits the text with no length of its own, so a read-back
 * consumes exactly Y characters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class ExtendedHeaderRecordCodec extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        TextRecord result = new TextRecord(record[0]);
        result.setFontIndex(data.readInt32());
        result.setX(data.readInt32());
        result.setY(data.readInt32());
        // This value is stored as the width and also kept as the flag word tested below.
        int len = data.readInt32();
        result.setWidth(len);
        result.setHeight(data.readInt32());
        result.setSpacing(data.readFloat());
        result.setScale(data.readFloat());
        // Flag 0x100 clear: a rectangle follows
        if ((len & 0x100) != 0x100) {
            result.setMatrix(RectangleSerializer.readRectangle(data));
        }

        // Flag 0x200 set: one byte per character, otherwise two
        String str;
        if ((len & 0x200) == 0x200) {
            byte[] b = readBytes(data, result.getY());
            str = TextEncodingFactory.getSingleByte().decode(b);
        } else {
            // Widened to long before doubling so a large Y cannot overflow int; with 0x200 clear,
            // Y = 5 reads 10 bytes.
            byte[] b = readBytes(data, (long) result.getY() * 2L);
            str = TextEncodingFactory.getUnicode().decode(b);
        }
        result.setText(str);

        record[0] = result;
        return true;
    }

    /**
     * Reads count bytes in chunks of at most 8192 and stops early when the reader returns fewer
     * than asked, so truncated input yields a shorter array. A negative count, as from a negative
     * Y, or one beyond int range throws IllegalArgumentException. Example: 20000 bytes arrive as
     * 8192, 8192 and 3616.
     */
    private static byte[] readBytes(BinaryReader data, long count) {
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid text length: " + count);
        }
        final int chunkSize = 8192;
        // Capacity is capped at one chunk so a large declared count allocates nothing up front,
        // and the buffer grows only as bytes arrive.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(count, chunkSize));
        long remaining = count;
        while (remaining > 0) {
            int chunk = (int) Math.min(remaining, chunkSize);
            byte[] part = data.readBytes(chunk);
            out.write(part, 0, part.length);
            if (part.length < chunk) {
                break;
            }
            remaining -= chunk;
        }
        return out.toByteArray();
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        TextRecord data = TypeHelper.cast(ref, TextRecord.class);
        writer.writeInt32(data.getFontIndex());
        writer.writeInt32(data.getX());
        writer.writeInt32(data.getY());
        writer.writeInt32(data.getWidth());
        writer.writeInt32(data.getHeight());
        writer.writeSingle(data.getSpacing());
        writer.writeSingle(data.getScale());
        // This is the same flag test as in read, so the rectangle is written exactly when read
        // expects it.
        if ((data.getWidth() & 0x100) != 0x100) {
            RectangleSerializer.writeRectangle(writer, data.getMatrix());
        }

        byte[] b;
        if ((data.getWidth() & 0x200) == 0x200) {
            b = TextEncodingFactory.getSingleByte().encode(data.getText());
        } else {
            b = TextEncodingFactory.getUnicode().encode(data.getText());
        }

        writer.write(b);
    }
}
