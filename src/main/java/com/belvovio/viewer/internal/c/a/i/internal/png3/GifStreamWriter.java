/*
 * Wraps a stream as a SubStream and adds big-endian integer reads and writes. writeImage passes
 * one instance to every chunk writer and to the deflate stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png3;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.errors.ImageException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class GifStreamWriter extends SubStream {
    public GifStreamWriter(Stream2 stream) {
        super(stream);
    }

    GifStreamWriter(Stream2 stream, boolean keepOpen) {
        super(stream, keepOpen);
    }

    // Reads a big-endian unsigned 16-bit value.
    public int readUInt16() {
        byte[] segment = new byte[2];
        // A short read throws instead of returning a partial value. For example, bytes 0x01 0x02
        // give 258.
        if (readSegment(segment, 0, segment.length) < segment.length) {
            throw new ImageException("Could not read data.");
        }

        return (segment[0] & 255) << 8 | segment[1] & 255;
    }

    // Reads a big-endian 32-bit value.
    public int readInt32() {
        byte[] segment = new byte[4];
        if (readSegment(segment, 0, segment.length) < segment.length) {
            throw new ImageException("Could not read data.");
        }

        // The top byte lands in the sign bit, so 0xFF 0xFF 0xFF 0xFF returns -1.
        return (segment[0] & 255) << 24 | (segment[1] & 255) << 16 | (segment[2] & 255) << 8 | segment[3] & 255;
    }

    // Writes the low 16 bits big-endian.
    public void writeUInt16(int msb) {
        byte[] part = new byte[2];
        // Higher bits are dropped, so 0x12345 writes 0x23 0x45.
        part[0] = (byte) (msb >>> 8);
        part[1] = (byte) msb;
        writeSegment(part, 0, part.length);
    }

    // Writes the low 32 bits big-endian.
    public void writeUInt32(long msb) {
        // Takes a long so that values up to 0xFFFFFFFF fit; any higher bits are dropped.
        byte[] part = new byte[4];
        part[0] = (byte) (msb >>> 24);
        part[1] = (byte) (msb >> 16);
        part[2] = (byte) (msb >> 8);
        part[3] = (byte) msb;
        writeSegment(part, 0, part.length);
    }
}
