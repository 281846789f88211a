/*
 * Wraps a stream-backed writer and reverses the byte order of int and short values before handing
 * them on; single bytes and byte ranges pass through untouched, and every call goes to the one
 * inner writer built over the given stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SkipObfuscation;

public class BinaryWriter {
    private final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter writer;

    public BinaryWriter(Stream output) {
        this.writer = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter(output);
    }

    public Stream getStream() {
        return this.writer.getBaseStream();
    }

    public void writeInt(int value) {
        // swapInt32 masks to unsigned 32 bits and reverses all four bytes, so 0x01020304 is passed
        // on as 0x04030201 and negative values swap the same way.
        this.writer.writeInt32(BitUtils.swapInt32(value));
    }

    @SkipObfuscation(enabled = false)
    public void writeLong(long value) {
        this.writer.writeInt32((int) BitUtils.swapBytesLong(value));
        this.writer.writeInt32((int) (BitUtils.swapBytesLong(value) >>> 32));
    }

    public void writeShort(int value) {
        // The cast keeps only the low 16 bits, so 0x11234 is handed on as 0x3412.
        this.writer.writeInt16(BitUtils.swapInt16((short) value));
    }

    public void writeByte(byte value) {
        this.writer.writeByte(value);
    }

    public void writeBytes(byte[] data, int offset, int count) {
        this.writer.writeBytes(data, offset, count);
    }

    public void flush() {
        this.writer.flush();
    }
}
