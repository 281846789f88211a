/*
 * Reads and writes a record holding a product name, an edit offset and a 32-bit marker value,
 * loaded from the "Current User" stream of a compound file. readFrom takes that stream's bytes
 * from the file system root and passes them to the inherited read, which calls readBody. writeBody
 * emits the same field layout, and getDataSize must agree with it byte for byte. Any runtime
 * failure while loading is reported as a ValidationException saying the format is unknown.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.ValidationException;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.text.CharDecoder;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CurrentUserAtom extends Record {
    private String productName = "";
    private long editOffset;
    /**
     * Kept unchanged unless a read replaces it, and masked to 32 bits on both read and write.
     */
    private long magic = 3817979999L;

    public CurrentUserAtom() {
        getHeader().setRecordType(4086);
    }

    public static CurrentUserAtom readFrom(CfbFileSystem fileSystem) {
        try {
            // If the entry is not a PropertySetStream, the cast throws ClassCastException, which
            // the catch below turns into the unknown-format error.
            BufferStream mem = new BufferStream(((PropertySetStream) fileSystem.getRoot().getEntry("Current User")).getData());
            CurrentUserAtom result = new CurrentUserAtom();
            result.read(new BinaryReader(mem));
            mem.close();
            return result;
        } catch (RuntimeException e) {
            throw new ValidationException("Unknown file format.", e);
        }
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // Start position of the body, so the bytes consumed can later be compared with the
        // header's record length.
        int left = (int) reader.getBaseStream().getPosition();
        // Leading 32-bit value is discarded; writeBody always writes 20 in its place.
        reader.readUInt32();
        magic = reader.readUInt32() & 4294967295L;
        editOffset = reader.readUInt32() & 4294967295L;
        // Byte length of the product name; the short, two bytes and short that follow are skipped
        // here, and writeBody writes 1012, 3, 0 and 0 there.
        short usize = reader.readInt16();
        reader.readInt16();
        reader.readByte();
        reader.readByte();
        reader.readInt16();
        // A zero or negative length (a stored value above 32767 reads as negative) reads no name
        // bytes and uses a fixed default name.
        if (usize > 0) {
            byte[] product_bytes = reader.readBytes(usize);
            char[] charBuf = new CharDecoder().getChars(product_bytes);
            if (charBuf != null) {
                productName = StringUtil.fromChars(charBuf);
            }
            // Trailing 32-bit value after the name is discarded; writeBody writes 8 there.
            reader.readInt32();
        } else {
            productName = "Aspose.Slides";
        }
        // skip any bytes of the record beyond the fields read above
        left = ((int) reader.getBaseStream().getPosition()) - left;
        // Only skips forward: if the fields above used more bytes than the header declares,
        // nothing is done.
        if (left < getHeader().getRecordLength()) {
            reader.readBytes(getHeader().getRecordLength() - left);
        }
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeUInt32(20L);
        writer.writeUInt32(magic & 4294967295L);
        writer.writeUInt32(editOffset & 4294967295L);
        // The length written is the character count, which equals the byte count because each
        // character is written as its low byte alone.
        writer.writeInt16((short) productName.length());
        writer.writeInt16((short) 1012);
        writer.writeByte((byte) 3);
        writer.writeByte((byte) 0);
        writer.writeInt16((short) 0);
        for (int i = 0; i < productName.length(); i++) {
            writer.writeByte((byte) productName.charAt(i));
        }
        writer.writeInt32(8);
    }

    @Override
    public int getDataSize() {
        // 24 is the fixed fields (4+4+4+2+2+1+1+2 = 20) plus the trailing 4-byte value, plus one
        // byte per character, so a 3-character name gives 27.
        return productName.length() + 24;
    }

    public final long getEditOffset() {
        return this.editOffset;
    }

    public final void setEditOffset(long value) {
        this.editOffset = value;
    }

    public final String getProductName() {
        return this.productName;
    }

    public final void setProductName(String value) {
        // Null becomes empty so that getDataSize and writeBody can always call length.
        if (value == null) {
            value = "";
        }
        this.productName = value;
    }
}
