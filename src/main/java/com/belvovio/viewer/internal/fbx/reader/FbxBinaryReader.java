package com.belvovio.viewer.internal.fbx.reader;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.ByteArrayOutputStream;

/**
 * Reads little-endian values of the FBX binary format from a stream.
 */
public class FbxBinaryReader {
    private final StringBuilderWrapper sb = new StringBuilderWrapper();
    private OutputSink stream;
    private byte[] buffer;

    public final OutputSink getStream() {
        return stream;
    }

    public final void setStream(OutputSink value) {
        stream = value;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    private void setBuffer(byte[] value) {
        buffer = value;
    }

    public FbxBinaryReader(OutputSink stream) {
        setStream(stream);
        setBuffer(new byte[4096]);
    }

    public final void fillBuffer(int length, boolean allowPartialFill) {
        final int read = getStream().read(getBuffer(), 0, length);
        if (read != length && !allowPartialFill) {
            throw new FbxImageException("Unable to fill buffer");
        }
    }

    public final byte readByte9() {
        final int result = getStream().readByte();
        if (result == -1) {
            throw new FbxImageException("Unable to read byte");
        }

        return (byte) result;
    }

    public final char readChar() {
        return (char) (readByte9() & 0xFF);
    }

    public final short readInt16() {
        fillBuffer(2, false);
        return (short) ((getBuffer()[0] & 0xFF) | ((getBuffer()[1] & 0xFF) << 8));
    }

    public final int readInt32() {
        fillBuffer(4, false);
        return (int) ((getBuffer()[0] & 0xFF) | ((getBuffer()[1] & 0xFF) << 8) | ((getBuffer()[2] & 0xFF) << 16) | ((getBuffer()[3] & 0xFF) << 24));
    }

    public final long readInt64() {
        fillBuffer(8, false);
        final long low = (long) ((getBuffer()[0] & 0xFF) | ((getBuffer()[1] & 0xFF) << 8) | ((getBuffer()[2] & 0xFF) << 16) | ((getBuffer()[3] & 0xFF) << 24)) & 0xFFFFFFFFL;
        return TypeHelper.toLong(Long.valueOf((long) ((getBuffer()[4] & 0xFF) | ((getBuffer()[5] & 0xFF) << 8) | ((getBuffer()[6] & 0xFF) << 16) | ((getBuffer()[7] & 0xFF) << 24)) & 0xFFFFFFFFL), 10) << 32 | low & 0xFFFFFFFFL;
    }

    public final float readSingle() {
        fillBuffer(4, false);
        return BitConverter2.readSingle(BitConverter2.getBytesUInt32((long) ((getBuffer()[0] & 0xFF) | ((getBuffer()[1] & 0xFF) << 8) | ((getBuffer()[2] & 0xFF) << 16) | ((getBuffer()[3] & 0xFF) << 24)) & 0xFFFFFFFFL), 0);
    }

    public final double readDouble() {
        fillBuffer(8, false);
        final long low = (long) ((getBuffer()[0] & 0xFF) | ((getBuffer()[1] & 0xFF) << 8) | ((getBuffer()[2] & 0xFF) << 16) | ((getBuffer()[3] & 0xFF) << 24)) & 0xFFFFFFFFL;
        return BitConverter2.readDouble(BitConverter2.getBytesUInt64(TypeHelper.toLong(Long.valueOf((long) ((getBuffer()[4] & 0xFF) | ((getBuffer()[5] & 0xFF) << 8) | ((getBuffer()[6] & 0xFF) << 16) | ((getBuffer()[7] & 0xFF) << 24)) & 0xFFFFFFFFL), 10) << 32 | TypeHelper.toLong(Long.valueOf(low), 10)), 0);
    }

    public final byte[] readByteArray(int length) {
        if (length < 0) {
            throw new FbxImageException("Unable to read byte array");
        }

        byte[] chunk = new byte[MathOps.min(length, getBuffer().length)];
        ByteArrayOutputStream value = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int read = getStream().read(chunk, 0, MathOps.min(chunk.length, remaining));
            if (read <= 0) {
                throw new FbxImageException("Unable to read byte array");
            }
            value.write(chunk, 0, read);
            remaining -= read;
        }

        return value.toByteArray();
    }

    public final String readString(int length) {
        if (length < 0) {
            throw new FbxImageException("Unable to read string");
        }

        sb.setLength(0);
        sb.setCapacity(MathOps.min(length, buffer.length));

        int remaining = length;
        while (remaining > 0) {

            int readBytes = getStream().read(buffer, 0, MathOps.min(buffer.length, remaining));
            if (readBytes <= 0) {
                throw new FbxImageException("Unable to read string");
            }
            remaining -= readBytes;
            sb.append(Charsets.getDefault().getString(getBuffer(), 0, readBytes));
        }

        // Names stored as "name\0\1class" are returned as "class::name"
        for (int i = 0; i < sb.getLength() - 1; i++) {
            if (sb.charAt(i) == '\u0000' && sb.charAt(i + 1) == '\u0001') {
                return Strings.concat(new String[]{sb.toString(i + 2, sb.getLength() - (i + 2)), "::", sb.toString(0, i)});
            }
        }

        return sb.toString();
    }

    public final void seek2(long offset) {
        getStream().seek(offset, 0);
    }
}
