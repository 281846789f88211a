/*
 * Reads one archive entry from a byte array through a RecordReader. When headerFirst is true it
 * reads only a length-prefixed payload. Otherwise it reads a header of zero-terminated strings
 * and, for versions other than 1, a payload as well. Call read before writeTo. Fields that the
 * chosen path does not read stay null, and writeTo passes them on unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.common.layout6.base.arrays.StringHelper;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

final class ArchiveEntryReader implements CloseableIterator {
    public static final String COMBINED_TEXT = StringHelper.concatStrings(new String[] {"", StringDecoder.decode(new byte[] {})});
    private final RecordReader reader;
    private final boolean headerFirst;
    private final int dataLength;
    private byte[] payload;
    private String comment;
    private String author;
    private String title;

    public ArchiveEntryReader(byte[] data, boolean headerFirst) {
        this.headerFirst = headerFirst;
        // Kept as an upper bound when checking payload lengths read from the stream.
        this.dataLength = data.length;
        this.reader = new RecordReader(new MemoryStream2(data));
    }

    @Override
    public final void close() {
        if (this.reader != null) {
            this.reader.close();
        }
    }

    public final void writeTo(DocumentProperties properties) {
        properties.setData(this.payload);
        properties.setDescription(this.title);
        properties.setAuthor(this.author);
        properties.setLicense(this.comment);
    }

    public final void read() {
        if (this.headerFirst) {
            this.readBlob();
        } else {
            this.readHeader();
        }

    }

    private void readBlob() {
        int length = this.reader.readInt();
        // The stored length is taken to include its own 4-byte field. A stored value of 104 yields
        // 100 payload bytes, and a stored value below 4 goes negative and is rejected by
        // readPayload.
        this.payload = this.readPayload(length - 4);
    }

    private byte[] readPayload(int length) {
        // Rejects negative lengths and lengths larger than the whole input before any bytes are
        // read.
        if (length < 0 || length > this.dataLength) {
            throw new IllegalStateException("Invalid payload length: " + length);
        }
        return this.reader.readBytes(length);
    }

    private void readHeader() {
        // The leading int and the first uint16 are read only to move past them.
        this.reader.readInt();
        this.reader.readUInt16();
        this.title = this.readString();
        this.author = this.readString();
        this.reader.readUInt16();
        int version = this.reader.readUInt16();
        this.readVersion(version);
    }

    private void readVersion(int version) {
        // Version 1 carries a comment but no payload. Any other version first skips zero padding,
        // then reads the comment and an unadjusted length-prefixed payload.
        if (version == 1) {
            this.reader.readUInt16();
            this.comment = this.readString();
        } else {
            this.reader.readUInt16();
            this.skipPadding();
            this.comment = this.readString();
            int length = this.reader.readInt();
            this.payload = this.readPayload(length);
        }
    }

    // Reads a zero-terminated single-byte string.
    private String readString() {
        TextBuilder builder = new TextBuilder();

        byte current;
        // Masking with 255 maps each byte to a char from 0 to 255. The terminating zero byte is
        // consumed but never appended.
        while (((current = this.reader.readByte()) & 255) != 0) {
            builder.appendChar((char) (current & 255));
        }

        return builder.toString();
    }

    private void skipPadding() {
        // Stops at the first nonzero byte without consuming it, so the following readString starts
        // on that byte.
        while (this.reader.peekByte() == 0) {
            this.reader.skipByte();
        }

    }

}
