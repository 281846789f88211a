/*
 * Reads and writes big-endian 16- and 32-bit integers over a wrapped stream, as PNG fields need.
 * The reads throw PngImageException when a read call returns too few bytes, instead of returning a
 * partial value.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.PngImageException;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * Provides big-endian read and write operations on a png stream.
 */
public class PngStream extends StreamContainer {
    public PngStream(Stream stream) {
        super(stream);
    }

    PngStream(Stream stream, boolean ownStream) {
        super(stream, ownStream);
    }

    /**
     * Takes the first byte as high and the second as low, e.g. 0x01, 0x02 gives 258.
     */
    public int read2Bytes() {
        byte[] buffer = new byte[2];
        if (read(buffer, 0, buffer.length) < buffer.length) {
            throw new PngImageException("Could not read data.");
        }
        return Operators.castToUInt16((Operators.castToInt32(buffer[0], 6) << 8) + Operators.castToInt32(buffer[1], 6), 9);
    }

    /**
     * Assembles four bytes, most significant first, e.g. 0, 0, 1, 0 gives 256.
     */
    public int read4Bytes() {
        byte[] buffer = new byte[4];
        if (read(buffer, 0, buffer.length) < buffer.length) {
            throw new PngImageException("Could not read data.");
        }
        return (Operators.castToInt32(buffer[0], 6) << 24) + (Operators.castToInt32(buffer[1], 6) << 16) + (Operators.castToInt32(buffer[2], 6) << 8) + Operators.castToInt32(buffer[3], 6);
    }

    /**
     * Writes the high byte and then the low byte of the low 16 bits, e.g. 258 becomes 0x01, 0x02.
     */
    public void write2Bytes(int rValue) {
        byte[] buf = new byte[2];
        buf[0] = Operators.castToByte(Operators.castToUInt16(rValue, 8) >> 8 & 255, 9);
        buf[1] = Operators.castToByte(Operators.castToInt32(rValue, 8) & 255, 9);
        write(buf, 0, buf.length);
    }

    /**
     * Writes the low 32 bits, most significant first, e.g. 0x12345678 becomes 0x12, 0x34, 0x56,
     * 0x78, the byte order PNG uses for its multi-byte integers.
     */
    public void write4Bytes(long rValue) {
        byte[] buf = new byte[4];
        buf[0] = Operators.castToByte(Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(rValue, 10) >> 24, 10) & 0xFFL, 10), 10);
        buf[1] = Operators.castToByte(Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(rValue, 10) >> 16, 10) & 0xFFL, 10), 10);
        buf[2] = Operators.castToByte(Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(rValue, 10) >> 8, 10) & 0xFFL, 10), 10);
        buf[3] = Operators.castToByte(Operators.castToUInt32(Operators.castToUInt32(rValue, 10) & 0xFFL, 10), 10);
        write(buf, 0, buf.length);
    }
}
