/*
 * Parses one length-prefixed record from a BinaryReader into a type code and a byte payload, in
 * one of two layouts: readHeader takes a 32-bit size then a 16-bit type, and readBox takes a
 * 32-bit type then a 32-bit size. Both clamp the payload to the bytes left in the stream, and
 * readBox marks an unusable box by setting type to 0, which isEmpty reports.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ValueFormatter;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.io.BinaryReader;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.io.MemoryStream;

public class IntMap {
    private int dataLength;
    private long size;
    private int type;
    private byte[] data;
    private boolean matched = false;
    private BinaryReader innerReader;

    public void readHeader(BinaryReader reader) throws Exception {
        this.size = reader.readUInt32();
        this.type = reader.readUInt16() & 0xffff;
        // Size counts 16-bit words including the six header bytes just read, so size 10 gives (10
        // - 3) * 2 = 14 payload bytes; a size below 3 goes negative and is rejected.
        this.dataLength = (int) ((this.size & 0x00000000ffffffffL) - 3L) * 2;
        if (this.dataLength < 0)
            throw ValueFormatter.createException(18, "Image content has been corrupted.");
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (this.dataLength > remaining) {
            this.dataLength = (int) Math.max(0L, remaining);
        }
        this.data = reader.readBytes(this.dataLength);
    }

    public void readBox(BinaryReader reader) throws Exception {
        // Fewer than 8 bytes left cannot hold type and size, so the box is marked empty instead of
        // reading past the end.
        if (reader.getBaseStream().getPosition() + 8L > reader.getBaseStream().getLength()) {
            this.type = 0;
            return;
        }

        this.type = (int) (reader.readUInt32() & 0x00000000ffffffffL);
        this.size = reader.readUInt32();
        if ((this.size & 0x00000000ffffffffL) < 8) {
            this.type = 0;
            return;
        }

        // Size includes the 8 header bytes, e.g. size 20 leaves 12 payload bytes.
        this.dataLength = (int) ((this.size & 0x00000000ffffffffL) - 8L);
        if (this.dataLength > 0) {
            if (reader.getBaseStream().getPosition() + this.dataLength > reader.getBaseStream().getLength()) {
                this.dataLength = (int) (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition());
            }

            this.data = reader.readBytes(this.dataLength);
            // Type 70 carries nested data; it matches when its second int is the expected marker
            if (this.getType() == 70) {
                MemoryStream ms = new MemoryStream();
                ms.write(this.data, 0, getDataLength());
                // Writing left the position at the end, so this rewinds to the start of the copied
                // payload before the inner reader skips the first int and reads the second.
                ms.setPosition(ms.getPosition() - getDataLength());
                this.innerReader = new BinaryReader(ms);
                this.innerReader.readInt32();
                this.matched = this.innerReader.readInt32() == 726027589;
            }
        }
    }

    public boolean isEmpty() {
        return this.type == 0;
    }

    public boolean isMatched() {
        return this.matched;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public int getType() {
        return this.type;
    }

    public byte[] getData() {
        return this.data;
    }
}
