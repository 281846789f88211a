/*
 * Wraps a BinaryWriter around a stream and writes ints, longs, shorts and raw bytes. Multi-byte
 * values pass through EndianHelper before they reach the writer. Callers that need the underlying
 * position use getStream, and flush pushes out buffered data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CLSCompliant;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class BitWriter {
    private final BinaryWriter writer;

    public BitWriter(Stream stream) {
        writer = new BinaryWriter(stream);
    }

    public Stream getStream() {
        return writer.getBaseStream();
    }

    public void writeInt(int number) {
        writer.writeInt32(EndianHelper.reverseBytes(number));
    }

    @CLSCompliant(value = false)
    public void writeLong(long number) {
        // Only the lowest 4 bytes get written.
        writer.writeInt32((int) (EndianHelper.reverseBytes(number) & 0xffffffffL));
    }

    /**
     * This method writes only the two lowest bytes.
     *
     * @param number The number to write.
     */
    @CLSCompliant(value = false)
    public void writeUnsignedShort(int number) {
        // The swapped result is masked to 16 bits before the narrowing cast, so any higher bits it
        // carries are dropped.
        writer.writeInt16((short) (EndianHelper.swapShortBytes(number) & 0xffff));
    }

    public void writeShort(int number) {
        // The cast to short comes before the reversal, so only the low 16 bits of number take
        // part; 0x12345 becomes 0x2345 first.
        writer.writeInt16(EndianHelper.reverseBytes((short) number));
    }

    public void writeByte(byte sign) {
        writer.writeByte(sign);
    }

    public void writeBytes(byte[] data, int offset, int totalLength) {
        writer.write(data, offset, totalLength);
    }

    public void flush() {
        writer.flush();
    }
}
