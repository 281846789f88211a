/*
 * Decodes primitive values, and arrays of them, from an InputStream. Each value is read in 2, 4 or
 * 8 bytes into one shared scratch buffer, and an EndianConverter turns those bytes into the value;
 * the default converter is EndianConverters.littleEndian(). Both constructors wrap the source in a
 * PushbackInputStream with room for one byte, so isAtEnd can peek ahead and put the byte back.
 * Single-value reads go through readIntoBuffer, which returns zero when no byte of a value is
 * left. Array reads instead check isAtEnd before each element and stop early, leaving the rest of
 * the target array untouched.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary2;

import com.belvovio.viewer.internal.drawing.shared.core.internal.conversion.EndianConverters;
import com.belvovio.viewer.internal.drawing.shared.core.internal.conversion.EndianConverters.EndianConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

public class EndianReader {
    /**
     * Every constructor stores a PushbackInputStream here, and isAtEnd depends on that because it
     * casts the field to unread a peeked byte.
     */
    private InputStream stream;
    private EndianConverter converter;
    /**
     * Eight bytes fit the widest value, a long or a double. Every read overwrites the buffer, so
     * it only ever holds the most recent value.
     */
    private byte[] buffer = new byte[8];

    public EndianReader(InputStream baseStream) {
        // A pushback capacity of 1 matches the single byte that isAtEnd may have to unread.
        this.stream = new PushbackInputStream(baseStream, 1);
        this.converter = EndianConverters.littleEndian();
    }

    public EndianReader(InputStream baseStream, EndianConverter converter) {
        this.stream = new PushbackInputStream(baseStream, 1);
        this.converter = converter;
    }

    /**
     * There is no end check here: at end of stream read() returns -1, and the cast gives the same
     * byte as a stored 0xFF. A caller that must tell these apart should test isAtEnd first.
     */
    public byte readByte() throws IOException {
        return (byte)stream.read();
    }

    /**
     * If the stream is already exhausted, readIntoBuffer leaves the buffer zeroed, so the result
     * is 0 rather than an exception.
     */
    public short readShort() throws IOException {
        readIntoBuffer(2);
        return converter.toShort(buffer, 0);
    }

    public int readUnsignedShort() throws IOException {
        readIntoBuffer(2);
        return converter.toUnsignedShort(buffer, 0);
    }

    public char readChar() throws IOException {
        readIntoBuffer(2);
        return converter.toChar(buffer, 0);
    }

    public int readInt() throws IOException {
        readIntoBuffer(4);
        return converter.toInt(buffer, 0);
    }

    /**
     * The result is widened to long because an unsigned 32-bit value can reach 4294967295, which
     * is beyond Integer.MAX_VALUE.
     */
    public long readUnsignedInt() throws IOException {
        readIntoBuffer(4);
        return converter.toUnsignedInt(buffer, 0);
    }

    public long readLong() throws IOException {
        readIntoBuffer(8);
        return converter.toLong(buffer, 0);
    }

    public long readUnsignedLong() throws IOException {
        readIntoBuffer(8);
        return converter.toUnsignedLong(buffer, 0);
    }

    public float readFloat() throws IOException {
        readIntoBuffer(4);
        return converter.toFloat(buffer, 0);
    }

    public double readDouble() throws IOException {
        readIntoBuffer(8);
        return converter.toDouble(buffer, 0);
    }

    /**
     * Here length counts bytes and there is no isAtEnd check. readInto zero-fills the range on a
     * clean end and throws when data stops partway.
     */
    public void readBytes(byte[] values, int offset, int length) throws IOException {
        readInto(values, offset, length);
    }

    /**
     * Here length counts elements, not bytes: readShorts(values, 2, 3) consumes up to 6 bytes into
     * values[2..4]. If the stream ends between elements, the loop stops and later slots keep their
     * old contents. If it ends inside an element, readIntoBuffer throws.
     */
    public void readShorts(short[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            if (isAtEnd()) {
                break;
            }

            readIntoBuffer(2);
            values[offset++] = converter.toShort(buffer, 0);
        }
    }

    public void readUnsignedShorts(int[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            if (isAtEnd()) {
                break;
            }

            readIntoBuffer(2);
            values[offset++] = converter.toUnsignedShort(buffer, 0);
        }
    }

    public void readInts(int[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            if (isAtEnd()) {
                break;
            }

            readIntoBuffer(4);
            values[offset++] = converter.toInt(buffer, 0);
        }
    }

    public void readChars(char[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            if (isAtEnd()) {
                break;
            }

            readIntoBuffer(2);
            values[offset++] = converter.toChar(buffer, 0);
        }
    }

    /**
     * Each unsigned 32-bit element is stored in a long slot so that its full range fits.
     */
    public void readUnsignedInts(long[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            if (isAtEnd()) {
                break;
            }

            readIntoBuffer(4);
            values[offset++] = converter.toUnsignedInt(buffer, 0);
        }
    }

    public void readLongs(long[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            if (isAtEnd()) {
                break;
            }

            readIntoBuffer(8);
            values[offset++] = converter.toLong(buffer, 0);
        }
    }

    public void readUnsignedLongs(long[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            if (isAtEnd()) {
                break;
            }

            readIntoBuffer(8);
            values[offset++] = converter.toUnsignedLong(buffer, 0);
        }
    }

    public void readFloats(float[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            if (isAtEnd()) {
                break;
            }

            readIntoBuffer(4);
            values[offset++] = converter.toFloat(buffer, 0);
        }
    }

    /**
     * This follows the same pattern as readShorts, with each element taking 8 bytes.
     */
    public void readDoubles(double[] values, int offset, int length) throws IOException {
        for (int index = 0; index < length; index++) {
            if (isAtEnd()) {
                break;
            }

            readIntoBuffer(8);
            values[offset++] = converter.toDouble(buffer, 0);
        }
    }

    /**
     * available() counts only bytes readable without blocking, so when it reports 0 one byte is
     * read and pushed back to find out whether the stream has really ended.
     */
    public boolean isAtEnd() throws IOException {
        // A positive available() proves a byte can be read without consuming anything, so the
        // blocking peek below is skipped.
        if (stream.available() > 0) {
            return false;
        }
        // This read may block until a byte arrives or the stream reports its end with -1.
        int next = stream.read();
        if (next == -1) {
            return true;
        }
        ((PushbackInputStream) stream).unread(next);
        return false;
    }

    // An end of stream before the first byte yields a zeroed buffer; one in the middle of a value throws.
    private void readIntoBuffer(int length) throws IOException {
        // offset counts the bytes of this value that have arrived, since read may return fewer
        // than asked. For example, for 4 bytes, reads of 1 and then 3 take length from 3 to 0 and
        // offset from 1 to 4.
        int offset = 0;

        do {
            int read = stream.read(buffer, offset, length);
            if (read == -1) {
                // No byte of this value arrived, so the whole buffer is cleared and the converter
                // produces zero.
                if (offset == 0) {
                    Arrays.fill(buffer, (byte)0);
                }
                else {
                    // The bytes after the partial data are cleared before the throw, so nothing
                    // from an earlier value remains past offset.
                    Arrays.fill(buffer, offset, buffer.length, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                }

                return;
            }

            length -= read;
            offset += read;
        } while (length > 0);
    }

    private void readInto(byte[] values, int offset, int length) throws IOException {
        // index counts the bytes already stored from offset onward, so each read targets offset +
        // index while length shrinks to what is still wanted.
        int index = 0;

        do {
            int read = stream.read(values, offset + index, length);
            if (read == -1) {
                if (index == 0) {
                    // On a clean end only the span from offset to offset + length is cleared.
                    Arrays.fill(values, offset, offset + length, (byte)0);
                }
                else {
                    Arrays.fill(values, index, values.length, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                }

                return;
            }

            length -= read;
            index += read;
        } while (length > 0);
    }
}
