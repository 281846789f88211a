/*
 * Base of the binary records: each is an 8-byte header held in a DataWriter followed by a body
 * that subclasses handle through readBody, writeBody and getDataSize. Reading installs the header,
 * lets readBody consume the body, then realigns the stream to the header's declared length.
 * Writing reserves the header slot, writes the body, back-fills the header with the measured
 * length and checks the total against getDataSize. Records can also be sealed and linked to a
 * parent record.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.Int64Helper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class Record {
    private boolean sealed;
    private Record parent;
    protected DataWriter header = new DataWriter();

    public final DataWriter getHeader() {
        return header;
    }

    /**
     * Returns the header's type code as an unsigned int.
     */
    public final int getVersionAndInstance() {
        return CommonUtil.unsignedInt(header.getType());
    }

    /**
     * These two read and write the header's instance field.
     */
    public final short getRecordType() {
        return header.getInstance();
    }

    public final void setRecordType(short value) {
        header.setInstance(value);
    }

    public final int getLength11() {
        return header.getLength();
    }

    Record() {
    }

    Record(int typeCode, byte version) {
        header.setType(typeCode);
        header.setVersion(version);
    }

    // Reads and restores a record instance from input stream.
    public final void read(BinaryReader reader) {
        readWithHeader(reader, new DataWriter(reader));
    }

    /**
     * Measures how many bytes readBody consumed from the body start and reconciles that with
     * header.getLength(), so the next read begins at the record's end whatever the subclass read.
     */
    public final void readWithHeader(BinaryReader reader, DataWriter hdr) {
        header = hdr;
        int absoluteBeginOfArea = (int) reader.getBaseStream().getPosition();
        readBody(reader);
        int numberOfBytesRead = (int) reader.getBaseStream().getPosition() - absoluteBeginOfArea;
        // Underrun: length 20 with 16 bytes read leaves a gap of 4, skipped only if the stream
        // still holds those 4 bytes; otherwise the position stays where readBody stopped.
        if (numberOfBytesRead < header.getLength()) {
            int gap = header.getLength() - numberOfBytesRead;
            if (reader.getBaseStream().getPosition() + gap > reader.getBaseStream().getLength()) {
                StringUtil.concat(StringUtil.concat(StringUtil.concatAll("Can't read a record data (", Int64Helper.toString(reader.getBaseStream().getPosition() + gap - reader.getBaseStream().getLength()), " byte(s) missing"), StringUtil.concatAll("\nRecord: ", toString())), StringUtil.concatAll("\nOffset: 0x", IntUtils.format(absoluteBeginOfArea, "X4")));
                // ignore
            } else {
                reader.readBytes(gap);
            }
        } else if (numberOfBytesRead > header.getLength()) {
            StringUtil.concat(StringUtil.concat(StringUtil.concat(StringUtil.concatAll("Read wrong number of bytes [ 0x", IntUtils.format(numberOfBytesRead, "X2"), " greater than hdr.Length=0x", IntUtils.format(header.getLength(), "X2"), " ] from record! "), StringUtil.concatAll("\nRecord: ", toString())), StringUtil.concatAll("\nOffset: 0x", IntUtils.format(absoluteBeginOfArea, "X4"))), StringUtil.concatAll(" / From: 0x", Int64Helper.format(reader.getBaseStream().getLength(), "X4")));
            // Overrun: recoverAt reads from 8 bytes before the body, the header start, over length
            // + 16 bytes; the position is then forced to body start plus declared length, undoing
            // any over-read.
            recoverAt(reader, absoluteBeginOfArea - 8L, header.getLength() + 0x10);
            reader.getBaseStream().setPosition((long) absoluteBeginOfArea + header.getLength());
        }
    }

    private void recoverAt(BinaryReader reader, long seekOffset, int max) {
        long back = reader.getBaseStream().getPosition();
        reader.getBaseStream().setPosition(seekOffset);
        long maxpossiblebuff = reader.getBaseStream().getLength(); 
        // Clamps to the stream end: with length 100, offset 90 and max 32, max becomes 10.
        if (seekOffset + max > maxpossiblebuff) {
            max = (int) (maxpossiblebuff - seekOffset);
        }
        byte[] buff = new byte[0];
        // Under 8 bytes there is no room for a header, so the bytes are consumed and the method
        // returns without restoring the position; readWithHeader sets it right after.
        if (max < 8) {
            if (max > 0) {
                reader.readBytes(max);
            }
            return;
        }
        // Consumes two 16-bit words and a 4-byte little-endian value, then the remaining max - 8
        // bytes, before restoring the saved position.
        reader.readUInt16();
        reader.readUInt16();
        byte[] n = reader.readBytes(4);
        long nextPos = ((long) ((n[0] & 0xff) + ((n[1] & 0xff) << 8) + ((n[2] & 0xff) << 16) + ((n[3] & 0xff) << 24))) & 0xffffffffL;
        if ((max = max - 8) < 1) {
            return;
        }
        reader.readBytes(max);
        reader.getBaseStream().setPosition(back);
    }

    // Reads a record body from input stream.
    protected abstract void readBody(BinaryReader reader);

    // Saves a record instance into output stream.
    public final int write(RecordWriter writer) {
        int startPos = (int) writer.getBaseStream().getPosition();
        // The body starts 8 bytes in, leaving room for the header, whose length is only known once
        // writeBody has run.
        int dataPos = startPos + 8;
        writer.getBaseStream().seek(dataPos, 0); // SeekOrigin.Begin
        writeBody(writer);
        int endPos = ObjectConverter.longToInt32(writer.getBaseStream().getPosition());
        // The header gets the measured body size and is written into the reserved slot; the stream
        // then returns to the end so the next record follows.
        getHeader().setLength(endPos - dataPos);
        writer.getBaseStream().seek(startPos, 0); // SeekOrigin.Begin
        getHeader().write(writer);
        writer.getBaseStream().seek(endPos, 0); // SeekOrigin.Begin

        int actualSize = endPos - startPos;
        // Total must be body plus 8 header bytes, e.g. getDataSize 16 expects 24; a mismatch
        // throws InvalidStateException naming both sizes.
        int expectedSize = getDataSize() + 8;
        if (actualSize != expectedSize) {
            String message = StringUtil.concatAll("Writed number of bytes [0x", IntUtils.format(actualSize, "X4"), "] not equal to record size [0x", IntUtils.format(expectedSize, "X4"), "] ", toString());
            throw new InvalidStateException(message);
        }

        return actualSize;
    }

    // Writes a record body to output stream.
    public abstract void writeBody(RecordWriter writer);

    // Gets a size of record body, in bytes.
    public abstract int getDataSize();

    final boolean isSealed() {
        return sealed;
    }

    /**
     * Sets the sealed flag and returns this so the call can be chained; nothing here clears it.
     */
    public final Record seal() {
        sealed = true;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Header:{1}", new Object[]{ObjectUtils.getTypeHandle(this).getName(), header.toString()});
    }

    public final Record getParent() {
        return parent;
    }

    public final void setParent(Record value) {
        parent = value;
    }
}
