/*
 * Encodes primitive values, and arrays of them, into bytes with an EndianConverter and sends them
 * to an OutputStream; the default converter is EndianConverters.littleEndian(). Each multi-byte
 * value is placed at the start of one 8-byte scratch buffer, and only its own width is written, so
 * the buffer's tail is never sent. Nothing is buffered or flushed here: each value becomes its own
 * write call on the wrapped stream, and any IOException passes straight to the caller.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary2;

import com.belvovio.viewer.internal.drawing.shared.core.internal.conversion.EndianConverters;
import com.belvovio.viewer.internal.drawing.shared.core.internal.conversion.EndianConverters.EndianConverter;

import java.io.IOException;
import java.io.OutputStream;

public class EndianWriter {
    private OutputStream stream;
    private EndianConverter converter;
    /**
     * Eight bytes fit the widest value, a long or a double. Each write overwrites the start of the
     * buffer before sending it.
     */
    private byte[] buffer = new byte[8];

    public EndianWriter(OutputStream baseStream) {
        this.stream = baseStream;
        this.converter = EndianConverters.littleEndian();
    }

    public EndianWriter(OutputStream baseStream, EndianConverter converter) {
        this.stream = baseStream;
        this.converter = converter;
    }

    /**
     * OutputStream.write(int) keeps only the low 8 bits, so the byte arrives unchanged even though
     * it is widened to int on the way.
     */
    public void writeByte(byte value) throws IOException {
        stream.write(value);
    }

    public void writeShort(short value) throws IOException {
        // Only buffer[0..1] are sent. Whatever later bytes hold from earlier calls stays unsent.
        converter.putShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    /**
     * The parameter is an int so callers can pass 0 to 65535, and only two bytes are emitted.
     */
    public void writeUnsignedShort(int value) throws IOException {
        converter.putUnsignedShort(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeInt(int value) throws IOException {
        converter.putInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeChar(char value) throws IOException {
        converter.putChar(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    /**
     * The parameter is a long so that values above Integer.MAX_VALUE can be passed, yet only four
     * bytes are emitted.
     */
    public void writeUnsignedInt(long value) throws IOException {
        converter.putUnsignedInt(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeLong(long value) throws IOException {
        converter.putLong(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeUnsignedLong(long value) throws IOException {
        converter.putUnsignedLong(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeFloat(float value) throws IOException {
        converter.putFloat(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeDouble(double value) throws IOException {
        converter.putDouble(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    /**
     * Here length counts bytes, and the array goes to the stream in one call without the scratch
     * buffer.
     */
    public void writeBytes(byte[] values, int offset, int length) throws IOException {
        stream.write(values, offset, length);
    }

    /**
     * Here length counts elements, and each element gets its own 2-byte write. For example,
     * writeShorts(v, 2, 2) sends v[2] and v[3] as 4 bytes in two calls.
     */
    public void writeShorts(short[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            converter.putShort(values[offset++], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    public void writeUnsignedShorts(int[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            converter.putUnsignedShort(values[offset++], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    public void writeInts(int[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            converter.putInt(values[offset++], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    public void writeChars(char[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            converter.putChar(values[offset++], buffer, 0);
            stream.write(buffer, 0, 2);
        }
    }

    /**
     * Each long element is encoded into 4 bytes, giving one 4-byte write per element.
     */
    public void writeUnsignedInts(long[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            converter.putUnsignedInt(values[offset++], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    public void writeLongs(long[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            converter.putLong(values[offset++], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    public void writeUnsignedLongs(long[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            converter.putUnsignedLong(values[offset++], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }

    public void writeFloats(float[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            converter.putFloat(values[offset++], buffer, 0);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * This follows the same pattern as writeShorts, with one 8-byte write per element.
     */
    public void writeDoubles(double[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            converter.putDouble(values[offset++], buffer, 0);
            stream.write(buffer, 0, 8);
        }
    }
}
