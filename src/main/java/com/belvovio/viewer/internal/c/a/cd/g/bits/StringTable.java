/*
 * Reads and writes a table of strings stored as bit-coded length codes followed by encoded text,
 * with the table's size held in a trailer at its end. For reading, init places offset at the
 * table's end. readHeader then walks backward over the one- or two-word trailer to find where the
 * data begins, and readStrings decodes entries forward until the trailer start. For writing,
 * writeString appends a length and bytes to an internal BitBuffer and flush appends the trailer,
 * after which further writes are refused.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.bitcodec.DefaultShortCodec;
import com.belvovio.viewer.internal.bitcodec.RawShortCodec;
import com.belvovio.viewer.internal.lib.vendor.cad.common.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.encoding2.Charsets;

public class StringTable {
    private final ItemList<String> items = new ItemList<String>();
    private BitArray2 stream;
    private long startOffset;
    private long dataOffset;
    private long offset;
    private DrawingHeader encoding;
    private BitBuffer writer;
    private boolean flushed;

    public StringTable() {
        BitBuffer writer = new BitBuffer();
        setWriter(writer);
        setFlushed(false);
    }

    public final BitBuffer getWriter() {
        return writer;
    }

    private void setWriter(BitBuffer value) {
        writer = value;
    }

    public final boolean isFlushed() {
        return flushed;
    }

    private void setFlushed(boolean value) {
        flushed = value;
    }

    public final long getDataOffset() {
        return dataOffset;
    }

    /**
     * Here offset is the bit position where the table ends. readStrings must follow, since it
     * starts by reading the trailer backward from this point.
     */
    public void init(BitArray2 stream, long offset, DrawingHeader encoding) {
        startOffset = offset;
        this.offset = offset;
        this.stream = stream;
        items.clear();
        this.encoding = encoding;
    }

    public void readStrings() {
        readHeader();
        boolean hasString;
        do {
            short code = readCode();
            // Each code counts two-byte units; for example, code 3 means 6 bytes, or 48 bits.
            int byteLength = code * 2;
            // Tested before offset advances: another entry follows only if this one ends short of
            // the trailer start.
            hasString = offset + byteLength * 8 < startOffset;
            if (byteLength > 0) {
                String text = ByteConverter2.decodeText2(ByteConverter2.readBytesFromBits(stream, offset, byteLength), code, encoding.getHandles());
                    items.addItem(text);
                offset += byteLength * 8;
                  } else {
                        // A zero code records an empty string and consumes no data bits.
                        items.addItem(Strings.Empty);
                  }
        } while (hasString);
    }

    public final void writeString(String value) {
        if (isFlushed()) {
            throw new InvalidOperationException("This instance already flushed.");
        }
        if (value == null) {
            value = "";
        }
        byte[] bytes = Charsets.getUnicode().getBytes(value);

        bytes = ByteConverter2.readBytesFromBits(new BitArray2(bytes), offset, bytes.length);
        // The length is written as the byte count halved, matching the code * 2 that readStrings
        // uses; a null value is stored as an empty string.
        writeLength(bytes.length / 2);
        getWriter().appendBuffer(new BitArray2(bytes));
    }


    public final void flush() {
        if (getWriter().isPositioned()) {
            // The trailer value is the writer position plus one. Nothing is appended when the
            // writer is not positioned, but the instance is still marked flushed.
            long dataOffset = getWriter().getPosition() + 1;
            if (dataOffset <= 0x7FFF) {
                new RawShortCodec(getWriter()).writeShort((short) dataOffset);
            } else {
                // lengths above 15 bits are split into two words, the last flagged with the high bit,
                // since readHeader reads backward from the end
                int w0 = (int) (0x8000 | (dataOffset & 0x7FFF));
                // Example: 40000 splits into w0 = 0x8000 | 7232 and w1 = 1. readHeader meets w0
                // first, strips the flag and adds 1 << 15 to get 40000 again.
                int w1 = (int) (dataOffset >> 15);
                new RawShortCodec(getWriter()).writeShort((short) w1);
                new RawShortCodec(getWriter()).writeShort((short) w0);
            }
        }
        setFlushed(true);
    }

    public String getString(int index) {
        // An index at or past the item count yields the empty string instead of an error.
        if (items.size() == 0 || index >= items.size()) {
            return Strings.Empty;
        }
        return items.get_Item(index);
    }

    private void readHeader() {
        offset -= 16;
        int length = new RawShortCodec(stream, offset).readShort();
        // The high bit flags a second, higher word stored 16 bits before this one.
        if (((short) length & 0x8000) == 0x8000) {
            length = length & 0x7FFF;
            offset -= 16;
            length = length | (((int) new RawShortCodec(stream, offset).readShort()) << 15);
        }
        // startOffset becomes the trailer start, which bounds the data loop; dataOffset is where
        // the first entry begins, length bits earlier.
        startOffset = offset;
        offset -= length;
        dataOffset = offset;
    }

    private short readCode() {
        DefaultShortCodec codec = new DefaultShortCodec(stream, offset);
        short code = codec.readShortBit();
        // The bit-coded short has a variable width, so offset is taken from the codec rather than
        // advanced by a fixed amount.
        offset = codec.getPosition();

        return code;
    }

    private void writeLength(int length) {
        new DefaultShortCodec(getWriter()).writeShortBit((short) length);
    }
}
