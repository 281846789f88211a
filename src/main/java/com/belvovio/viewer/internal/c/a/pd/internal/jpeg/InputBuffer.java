/*
 * Buffers an OffsetStream in 4096-byte chunks and hands out big-endian integers, raw bytes and
 * JPEG marker codes to the segment readers. fill replaces the chunk, while available and offset
 * track its unread part. The reads call hasData, which refills only when the chunk is used up.
 * pendingByte holds one marker code that readMarker returns before touching the stream, and reset
 * rewinds the source and drops the chunk.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class InputBuffer {
    private static final int BUFFER_SIZE = 4096;
    private final OffsetStream source;
    private byte[] buffer;
    private byte[] chunk;
    private int available;
    private int offset;
    private byte lastMarker;
    private byte peekByte;
    private boolean eof;
    private int pendingByte;

    public InputBuffer(OffsetStream source) {
        this.source = source;
        this.lastMarker = 0;
        this.peekByte = 0;
        this.buffer = new byte[4096];
    }

    public boolean isEof() {
        return this.eof;
    }

    public void setEof(boolean eof) {
        this.eof = eof;
    }

    public int getPendingByte() {
        return this.pendingByte;
    }

    public void setPendingByte(int pendingByte) {
        this.pendingByte = pendingByte;
    }

    /**
     * Crosses chunk boundaries by subtracting each chunk's remainder and refilling. When the
     * source runs out, bytes is set to what is left, so the current chunk is simply consumed.
     */
    public void skip(int bytes) {
        if (bytes > 0) {
            while(bytes > this.available) {
                bytes -= this.available;
                if (!this.fill()) {
                    bytes = this.available;
                }
            }
        }

        this.offset += bytes;
        this.available -= bytes;
    }

    public boolean hasData() {
        return this.available != 0 || this.fill();
    }

    public boolean fill() {
        int read = this.source.readChunk(this.buffer, 0, 4096);
        if (read <= 0) {
            return false;
        } else {
            this.setChunk(this.buffer, read);
            return true;
        }
    }

    private void setChunk(byte[] buffer, int length) {
        this.chunk = buffer;
        this.available = length;
        this.offset = 0;
    }

    /**
     * Returns false if either byte is missing. When only the second byte is missing, result keeps
     * the first byte shifted into the high position.
     */
    public boolean readUInt16(int[] result) {
        if (!this.hasData()) {
            result[0] = 0;
            return false;
        } else {
            --this.available;
            result[0] = (this.chunk[this.offset] & 255) << 8;
            ++this.offset;
            if (!this.hasData()) {
                return false;
            } else {
                --this.available;
                result[0] += this.chunk[this.offset] & 255;
                ++this.offset;
                return true;
            }
        }
    }

    public boolean readUInt8(int[] result) {
        if (!this.hasData()) {
            result[0] = 0;
            return false;
        } else {
            --this.available;
            result[0] = this.chunk[this.offset] & 255;
            ++this.offset;
            return true;
        }
    }

    /**
     * Copies only from the current chunk and does not refill, so it returns fewer than count bytes
     * when the chunk holds less.
     */
    public int readBytes(byte[] buffer, int count) {
        int copied = count;
        if (copied > this.available) {
            copied = this.available;
        }

        System.arraycopy(this.chunk, this.offset, buffer, 0, copied);
        this.offset += copied;
        this.available -= copied;
        return copied;
    }

    /**
     * readSuccess is true exactly when readUInt8 failed. Any failed read yields 1, and so does a
     * code that is not a defined JpegMarker value.
     */
    public byte readMarker() {
        if (this.pendingByte != 0) {
            byte result = (byte)this.pendingByte;
            this.pendingByte = 0;
            return result;
        } else if (!this.hasData()) {
            // -39 is 0xD9 as a signed byte, the JPEG end-of-image code, returned when the stream
            // has no more data.
            return -39;
        } else {
            boolean readSuccess = false;
            int[] b = new int[]{0};
            readSuccess = !this.readUInt8(b);
            int marker = b[0];
            if (readSuccess) {
                return 1;
            } else {
                // skip to the next 0xFF prefix
                while(marker != 255) {
                    b[0] = marker;
                    readSuccess = !this.readUInt8(b);
                    marker = b[0];
                    if (readSuccess) {
                        return 1;
                    }
                }

                // skip 0xFF fill bytes up to the marker code
                do {
                    b[0] = marker;
                    readSuccess = !this.readUInt8(b);
                    marker = b[0];
                    if (readSuccess) {
                        return 1;
                    }
                } while(marker == 255);

                // Example: for the bytes 0x12 0xFF 0xFF 0xD8, the first loop skips 0x12, the
                // second skips the extra 0xFF, and 0xD8 is then checked against JpegMarker.
                if (EnumBase.isDefined(TypeHelper.typeOf(JpegMarker.class), TypeHelper.asEnumKey(Byte.valueOf((byte)marker)))) {
                    return (byte)marker;
                } else {
                    return 1;
                }
            }
        }
    }

    public void reset() {
        this.source.rewind();
        this.available = 0;
        this.offset = 0;
        // Leaves chunk null with nothing available, so the next hasData call refills from the
        // rewound source.
        this.setChunk((byte[])null, 0);
    }
}
