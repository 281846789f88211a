/*
 * Writes binary values to an ImageSource through a DataWriter, reversing byte order with BitUtils
 * in the integer writers. writeInt32 and writeInt16 apply the same swaps as BinaryReader's
 * readInt32 and readInt16, so values written by them read back unchanged, while single bytes and
 * byte ranges pass straight through.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.core.lib.ps.api.streams.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Required;
import com.belvovio.viewer.internal.core.lib.ps.internal.io.DataWriter;

public class BinaryWriter {
    private final DataWriter sink;

    public BinaryWriter(ImageSource output) {
        this.sink = new DataWriter(output);
    }

    /**
     * Возвращает текущий исходный поток.
     */
    public ImageSource getStream() {
        return sink.getStream();
    }

    public void writeInt32(int value) {
        sink.writeInt32(BitUtils.swapInt32(value));
    }

    @Required(false)
    public void writeInt64(long value) {
        sink.writeInt32((int) BitUtils.swapInt64(value));
    }

    @Required(false)
    public void writeUInt32(int value) {
        sink.writeInt32(BitUtils.swapInt16(value));
    }

    public void writeInt16(int value) {
        // The int is narrowed to short first, so only its low 16 bits are swapped: 0x12345 becomes
        // 0x2345, then 0x4523.
        sink.writeInt16(BitUtils.swapInt16((short) value));
    }

    public void writeByte(byte value) {
        sink.writeByte(value);
    }

    public void writeBytes(byte[] buffer, int index, int count) {
        sink.write(buffer, index, count);
    }

    public void flush() {
        sink.flush();
    }
}
