package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * CRC-32 calculation abstraction.
 */
class CRC32 {
    private final static int BUFFER_SIZE = 8192;
    private static final long[] crc32Table;

    static {
        // This is the reflected form of the standard CRC-32 polynomial, so bits are processed
        // least significant first.
        long dwPolynomial = 0xEDB88320L;
        crc32Table = new long[256];
        long dwCrc;
        for (long i = 0; Operators.castToUInt32(i, 10) < 256; i++) {
            dwCrc = i;
            // Each table entry is the byte value shifted right eight times, XORed with the
            // polynomial whenever the bit shifted out is 1. Entry 0 is 0.
            for (long j = 8; Operators.castToUInt32(j, 10) > 0; j--) {
                if (Operators.castToUInt32(Long.valueOf(Operators.castToUInt32(Long.valueOf(dwCrc), 10) & 1L),
                        10) == 1) {
                    dwCrc = Operators.castToUInt32(Operators
                            .castToUInt32(Operators.castToUInt32(dwCrc, 10) >> 1, 10) ^ Operators
                            .castToUInt32(dwPolynomial, 10), 10);
                } else {
                    dwCrc = Operators.castToUInt32(Operators.castToUInt32(dwCrc, 10) >> 1, 10);
                }
            }
            crc32Table[(int) i] = dwCrc;
        }
    }

    /**
     * The register starts with all ones. Results are reported as its bitwise complement.
     */
    private long _RunningCrc32Result = 0xFFFFFFFFL;
    private long _TotalBytesRead;

    /**
     * Gets the CRC32 Result.
     *
     * @return the result of the CRC calculation.
     */
    public int getCrc32Result() {
        return Operators.castToInt32(~Operators.castToUInt32(_RunningCrc32Result, 10), 10);
    }

    /**
     * Gets the total number of bytes run through the CRC32 calculator.
     *
     * @return the total number of bytes run through the CRC32 calculator.
     */
    public long getTotalBytesRead() {
        return _TotalBytesRead;
    }

    /**
     * Calculates only the current byte into the crc.
     *
     * @param crc   The crc to recalculate.
     * @param value The byte to base the crc on.
     * @return The new crc value.
     */
    public int computeCrc32(int crc, byte value) {
        // This works only on the passed crc and never touches the running state of this instance.
        return _InternalComputeCrc32(Operators.castToUInt32(crc, 9), value);
    }

    /**
     * Returns the CRC32 for the specified stream.
     *
     * @param input The stream over which to calculate the CRC32
     * @return the CRC32 calculation
     */
    public int getCrc32(Stream input) {
        return getCrc32AndCopy(input, null);
    }

    /**
     * Returns the CRC32 for the specified stream, and writes the input into the
     * output stream.
     *
     * @param input  The stream over which to calculate the CRC32
     * @param output The stream into which to place the input stream
     * @return the CRC32 calculation
     */
    public int getCrc32AndCopy(Stream input, Stream output) {
        if (input == null) {
            throw new ArgumentException("CompressorException: The input stream must not be null.");
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        int readSize = BUFFER_SIZE;

        _TotalBytesRead = 0;
        // Each chunk is written to output before it is folded into the CRC, and the loop stops
        // when read returns 0 or less.
        int count = input.read(buffer, 0, readSize);
        if (output != null) {
            output.write(buffer, 0, count);
        }
        while (count > 0) {
            slurpBlock(buffer, 0, count);
            count = input.read(buffer, 0, readSize);
            if (output != null) {
                output.write(buffer, 0, count);
            }
        }

        return Operators.castToInt32(~Operators.castToUInt32(_RunningCrc32Result, 10), 10);
    }

    /**
     * Runs the given byte array through the CRC32 calculator.
     *
     * @param block  The block of bytes to slurp
     * @param offset The starting point in the block.
     * @param count  The number of bytes to slurp.
     */
    public void slurpBlock(byte[] block, int offset, int count) {
        if (block == null) {
            throw new ArgumentException("CompressorException: The data buffer must not be null.");
        }

        for (int i = 0; i < count; i++) {
            // Standard table-driven step: shift the register right by 8, then XOR with the entry
            // selected by the low byte XORed with the input byte. The register stays within 32
            // bits.
            _RunningCrc32Result =
                    ((_RunningCrc32Result) >> 8)
                            ^ crc32Table[(int) ((block[(offset) + i] & 0xff) ^ (_RunningCrc32Result & 0xffL))];
        }

        _TotalBytesRead += count;
    }

    /**
     * Folds one byte into the given crc value.
     *
     * @param crc  The crc value, as unsigned 32-bit.
     * @param data The byte to add.
     * @return The new crc value.
     */
    int _InternalComputeCrc32(long crc, byte data) {
        return Operators.castToInt32(Operators.castToUInt32(
                crc32Table[(int) Operators.castToUInt32(Operators.castToUInt32(Operators
                        .castToUInt32(crc, 10) ^ Operators.castToUInt32(data, 6), 10) & 0x000000FF,
                        10)], 10) ^ Operators.castToUInt32(Operators.castToUInt32(crc, 10) >> 8, 10), 10);
    }
}
