/*
 * Reads and writes a block made of two named sections, a 16-byte signature and a trailing 32-bit
 * value. An optional prefix record may come before the block, and an optional extension record may
 * sit between the sections. Each is present only when the next 16-bit value is 51 or 22. Marker
 * values 47 and 48 and several zero fields are checked on read, and the same constants are emitted
 * on write. Both names use the code page given to the constructor.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class BlockRecord extends Record {

    private AntiDiagonalPaintContext prefix;
    private PairOperands extension;

    private long firstNameLength;

    private long secondLength;

    private StyleGuid signature;
    /**
     * The code page fixed at construction decodes and encodes both names and is also handed to the
     * extension record.
     */
    private final int codePage;


    private int tag;
    private long firstOffset;
    private String firstName;

    private long secondOffset;
    private String secondName;

    private long checksum;

    BlockRecord(int codePage)
    {
        // Starts with a default StyleGuid, so write has a signature to emit even when read has not
        // run.
        this.signature = new StyleGuid();
        this.codePage = codePage;
    }

    @Override
    void read(BinaryReader reader) {
        // The optional prefix is detected by looking at the next 16-bit value for 51 before the
        // mandatory 47 tag is read.
        if ((RecordReaders.peekUnsignedShort(reader) & 0xFFFF) == 51)
        {
            prefix = new AntiDiagonalPaintContext();
            prefix.read(reader);
        }

        this.tag = reader.readUInt16();
        if ((this.tag & 0xFFFF) != 47)
            throw new RecordFormatException();

        this.firstOffset = reader.readUInt32();
        this.firstNameLength = reader.readUInt32();
        // Lengths above Integer.MAX_VALUE are rejected because the int cast passed to readBytes
        // would otherwise turn negative.
        if ((this.firstNameLength & 0xFFFFFFFFL) > Integer.MAX_VALUE)
            throw new RecordFormatException();
        this.firstName = StringDecoder.decodeWithCodePage(reader.readBytes((int)firstNameLength), codePage);
        // The 32-bit and 16-bit values after the first name must both be zero; write emits these
        // same zeros.
        if ((reader.readUInt32() & 0xFFFFFFFFL) != 0)
            throw new RecordFormatException();

        if ((reader.readUInt16() & 0xFFFF) != 0)
            throw new RecordFormatException();

        // A following 22 means an extension record sits between the first section and the 48
        // marker.
        if ((RecordReaders.peekUnsignedShort(reader) & 0xFFFF) == 22)
        {
            extension = new PairOperands(codePage);
            extension.read(reader);
        }

        if ((reader.readUInt16() & 0xFFFF) != 48)
            throw new RecordFormatException();

        this.secondOffset = reader.readUInt32();
        this.secondLength = reader.readUInt32();
        if ((this.secondLength & 0xFFFFFFFFL) > Integer.MAX_VALUE)
            throw new RecordFormatException();
        this.secondName = StringDecoder.decodeWithCodePage(reader.readBytes((int)secondLength), codePage);
        // These six bytes after the second name are consumed without a check, and write always
        // emits zeros in their place.
        reader.readUInt32();
        reader.readUInt16();

        byte[] arr = reader.readBytes(16);
        this.signature = new StyleGuid(arr);

        this.checksum = reader.readUInt32();

    }

    @Override
    void write(RecordWriter writer) {
        if (prefix != null)
            prefix.write(writer);

        writer.writeUInt16(47);
        writer.writeUInt32(firstOffset & 0xFFFFFFFFL);
        // The stored length fields are not written back; StringCodec.writeLengthPrefixed emits the
        // name in the block's code page.
        StringCodec.writeLengthPrefixed(writer, firstName, codePage);
        writer.writeUInt32(0);
        writer.writeUInt16(0);

        if (extension != null)
            extension.write(writer);

        writer.writeUInt16(48);
        writer.writeUInt32(secondOffset & 0xFFFFFFFFL);
        StringCodec.writeLengthPrefixed(writer, secondName, codePage);
        writer.writeUInt32(0);
        writer.writeUInt16(0);
        writer.writeBytes(signature.toByteArray());
        writer.writeUInt32(checksum & 0xFFFFFFFFL);


    }
}
