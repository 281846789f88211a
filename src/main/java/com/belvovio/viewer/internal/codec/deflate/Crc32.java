/*
 * Computes CRC-32 checksums using a 256-entry lookup table built once from the reflected
 * polynomial. Instances keep a running register that update advances byte by byte and getValue
 * complements. The static helpers either stream data from an OutputSink, optionally copying it to
 * a second sink, or checksum a byte array directly.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.core.shared.codec.errors.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class Crc32 {

    public int getValue() {
        return (int) (~(this.crc & 0xffffffffL) & 0xffffffffL);
    }

    public long getLength() {
        return this.length;
    }
    private static final long[] crcTable;
    /**
     * The register starts with all bits set, so the checksum of empty input is zero after the
     * final complement.
     */
    private long crc = 4294967295L; // 0xFFFFFFFF;
    private long length;

    // Builds the reflected CRC-32 lookup table.
    static {
        long crc;
        long crcPoly = 3988292384L; // 0xEDB88320;
        crcTable = new long[256];

        for (long index = 0; (index & 0xffffffffL) < 256; index++) {
            crc = index;
            for (long bit = 8; (bit & 0xffffffffL) > 0; bit--) {
                // Each table entry is the byte shifted right eight times, XORing in the polynomial
                // whenever the bit shifted out is set; the 0xffffffffL masks keep every value
                // within 32 bits although it is held in a long.
                if ((crc & 0xffffffffL & 1L & 0xffffffffL) == (long) 1)
                    crc = ((crc & 0xffffffffL) >> 1 & 0xffffffffL ^ crcPoly & 0xffffffffL) & 0xffffffffL;
                else
                    crc = (crc & 0xffffffffL) >> 1 & 0xffffffffL;
            }
            crcTable[(int) index] = crc;
        }
    }

    public static int compute(OutputSink input, int count) {
        return computeCopy(input, null, count);
    }

    public static int computeCopy(OutputSink input, OutputSink output, int count) {
        int r;
        if (input == null)
            throw new DisposableIterator("The input stream must not be null.");

        Crc32 crc = new Crc32();

        byte[] buffer = new byte[8 * 1024];

        int readSize = buffer.length;
        // A negative count reads until the input returns no more bytes; otherwise reads are capped
        // so no more than count bytes are consumed.
        if (count >= 0) readSize = MathOps.min(readSize, count);

        crc.length = 0;
        r = input.read(buffer, 0, readSize);
        if (output != null) output.write(buffer, 0, r);
        if (count >= 0) count -= r;

        crc.length += r;

        // Each chunk is checksummed before the next read overwrites the buffer.
        while (r > 0) {
            crc.update(buffer, 0, r);
            if (count >= 0) readSize = MathOps.min(readSize, count);
            r = input.read(buffer, 0, readSize);
            if (output != null) output.write(buffer, 0, r);
            if (count >= 0) count -= r;
            crc.length += r;
        }

        return (int) (~(crc.crc & 0xffffffffL) & 0xffffffffL);
    }

    public static int computeCrc(byte[] data, int count) {
        long crc = 4294967295L; // 0xFFFFFFFF;
        for (int k = 0; k < count; k++)
            crc = crc >> 8 ^ crcTable[(int) (data[k] & 0xffL ^ crc & 0xffL)];

        return ~(int) crc;
    }

    public void update(byte[] data, int offset, int count) {
        if (data == null)
            throw new DisposableIterator("The data buffer must not be null.");

        long value = this.crc;
        long[] table = crcTable;
        for (int n = 0; n < count; n++)
            value = ((value & 0xffffffffL) >> 8 & 0xffffffffL
                    ^ table[(int) (data[offset + n] & 0xffL ^ value & 0xffffffffL & 0xffL & 0xffffffffL)] & 0xffffffffL)
                    & 0xffffffffL;
        this.crc = value;
        this.length += count;
    }
}
