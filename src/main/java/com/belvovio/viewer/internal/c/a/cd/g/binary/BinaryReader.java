package com.belvovio.viewer.internal.c.a.cd.g.binary;

import com.belvovio.viewer.internal.core.common.graphics.support.content.Content2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.core.shared.render.fonts.system.Disposable;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Helper class used to read binary data from Content2 file.
 *
 * Read all data using big-endian order.
 */
public class BinaryReader implements Disposable {
    /**
     * The stream comes from file.toContent() once, in the constructor; every read below advances
     * its position.
     */
    private OutputSink stream;
    /**
     * Kept so dispose can check isValid before closing the stream.
     */
    private Content2 source;


    /**
     * Creates a new instance.
     * @param file Input file used to initialize the reader.
     */
    public BinaryReader(Content2 file) {
        stream = file.toContent();
        source = file;
    }


    /**
     * Gets current read offset.
     * @return Offset of current read position.
     */
    public final long getPosition() {
        return stream.getPosition();
    }

    /**
     * Get input Content2 file size.
     * @return Input Content2 file size.
     */
    public final long getLength() {
        return stream.getLength();
    }

    /**
     * Sets current read position.
     * @param value New read position offset.
     */
    public final void setPosition(long value) {
        stream.seek(value, 0 /* from the beginning */);
    }


    /**
     * Gets single non-signed byte and moves offset to next position.
     * @return Single non-signed byte.
     */
    public final byte readByte() {
        int readValue = stream.readByte();
        // readByte returns -1 at the end of the stream; any other value fits in one byte.
        if (readValue == -1) {
            throw new EndOfStreamException2();
        }
        return (byte) readValue;
    }

    /**
     * Read selected number of bytes.
     * @param count Number of bytes to read.
     * @return Array of [count] bytes.
     */
    public final byte[] readBytes(int count) {
        byte[] result = new byte[count];
        readFully(count, result, 0);
        return result;
    }

    /**
     * Reads into data starting at offset; a read shorter than count raises
     * EndOfStreamException2.
     */
    public final void readFully(int count, byte[] data, int offset) {
        if (stream.read(data, offset, count) < count) {
            throw new EndOfStreamException2();
        }
    }

    /**
     * Reads a string that occupies the given number of bytes.
     * @param length String length in bytes.
     * @return String value.
     */
    public final String readString(int length) {
        byte[] bytes = new byte[length];
        int bytesRead = stream.read(bytes, 0, length);
        // A short read throws rather than decoding partly filled bytes.
        if (bytesRead == 0 || bytesRead < length) {
            throw new EndOfStreamException2();
        }
        return Charsets.getUtf8().decode(bytes);
    }

    /**
     * Reads a string of the given byte length using specified encoding. Throws if fewer bytes are returned from stream.
     * @param length Length of required string data.
     * @param encoding Encoding name to read string properly.
     * @return String value
     */
    public final String readStrictEncodedString(int length, String encoding) {
        return readEncodedString(length, encoding, false);
    }

    /**
     * Reads a string of the given byte length using specified encoding.
     * @param length Length of required string data.
     * @param encoding Encoding name to read string properly.
     * @param nullable true to accept fewer bytes than requested.
     * @return String value.
     */
    public final String readEncodedString(int length, String encoding, boolean nullable) {
        byte[] bytes = new byte[length];
        // For length 0 nothing is read and an empty array is decoded.
        if (length != 0) {
            int bytesRead = stream.read(bytes, 0, length);
            // With nullable true a short read is accepted; unfilled bytes stay zero and are
            // decoded too.
            if (!nullable) {
                if (bytesRead == 0 || bytesRead < length) {
                    throw new EndOfStreamException2();
                }
            }
        }
        // Zero bytes are dropped wherever they occur, not only at the end, and only the first pos
        // bytes are decoded.
        if ("big5".equals(encoding)) {
            // zero bytes are skipped before decoding
            byte[] bytesRes = new byte[length];
            int pos = 0;
            for (byte data : bytes) {
                if ((data & 0xFF) != 0) {
                    bytesRes[pos++] = data;
                }
            }
            return Charsets.getEncoding(encoding).decode(bytesRes, 0, pos);
        }
        return Charsets.getEncoding(encoding).decode(bytes);
    }

    /**
     * Returns datetime object encoded in OpenType format (Jan 1, 1904 based).
     * @param failPolicy Value true means to ignore conversion errors and return the base date, false means to rethrow them.
     * @return Decoded datetime value.
     */
    public final DateTimeNow readDate(boolean failPolicy) {
        // The eight-byte value is taken as ticks past 1904-01-01.
        long offset = readLong();
        DateTimeNow start = new DateTimeNow(1904, 1, 1);
        try {
            // If fromTicks throws, start is left untouched, so with failPolicy true the base date
            // is returned.
            start.fromTicks(offset).copyTo(start);
        } catch (ArgumentOutOfRangeException2 ex) {
            if (!failPolicy)
                throw ex;
        }
        return start;
    }

    /**
     * Reads 16.16-bit fixed-point number.
     * @return Decoded number.
     */
    public final float readFixed() {
        float result = 0;
        // The integer part is signed and the fraction word unsigned; 0x0001 0x8000 gives 1 +
        // 32768/65536 = 1.5.
        result = readInt16();
        result += (readUnsignedShort() & 0xFFFF) / 65536.0F;
        return result;
    }

    public final int readUInt16() {
        return readUnsignedShort();
    }

    public final short readShort() {
        return readInt16();
    }

    public final byte readSignedByte() {
        // The result equals the two's-complement reading of the byte: 0xFF gives -1, and 0x7F
        // gives -129, which the cast turns back into 127.
        byte b = (byte)readUnsignedByte();
        return (byte) ((b & 0xFF) < 127 ? (b & 0xFF) : ((b & 0xFF) - 256));
    }

    public final double readF2Dot14() {
        // The top two bits are a signed integer part and the low 14 bits the fraction: 0x7000
        // gives 1 + 12288/16384 = 1.75, and 0xC000 gives -1.0.
        short value = readInt16();
        return ((value >> 14) + (value & 0x3FFF) / 16384.0);
    }

    public final short readInt16() {
        int result = 0;
        result = readUnsignedShort();
        // The cast reinterprets the unsigned value as signed: 0xFFFE gives -2.
        return (short)(int)result;
    }

    /**
     * Reads 64-bit signed integer.
     * @return Decoded number.
     */
    public final long readLong() {
        int bytesRead = 0;
        int byn0 = 0, byn1 = 0, byn2 = 0, byn3 = 0, byn4 = 0, byn5 = 0, byn6 = 0, byn7 = 0;
        byte[] buffer = new byte[8];
        bytesRead = stream.read(buffer, 0, 8);
        if (bytesRead == 0 || bytesRead < 8) {
            throw new EndOfStreamException2();
        } else {
            byn0 = buffer[0];
            byn1 = buffer[1];
            byn2 = buffer[2];
            byn3 = buffer[3];
            byn4 = buffer[4];
            byn5 = buffer[5];
            byn6 = buffer[6];
            byn7 = buffer[7];
        }
        // Each byte is masked before shifting so sign extension cannot set high bits; the first
        // byte is the most significant.
        return (long)(((long)(byn0 & 0xFF) << 56) + ((long)(byn1 & 0xFF) << 48) + ((long)(byn2 & 0xFF) << 40) + ((long)(byn3 & 0xFF) << 32) + ((long)(byn4 & 0xFF) << 24) + ((long)(byn5 & 0xFF) << 16) + ((long)(byn6 & 0xFF) << 8) + ((long)(byn7 & 0xFF) << 0));
    }

    /**
     * Reads singe non-signed byte. Throws if no other data is available in stream.
     * @return Non-negative byte value.
     */
    public final byte readUnsignedByte() {
        int result = 0;
        result = stream.readByte();
        // Any negative value from readByte marks the end of the stream.
        if (result < 0) {
            throw new EndOfStreamException2();
        }
        return (byte)result;
    }

    /**
     * Reads single non-signed double-byte value and moves offset to following bytes. Reads using big-endian order.
     * @return Double-byte non-signed value.
     */
    public final int readUnsignedShort() {
        int result = 0;
        long byn1 = 0, byn2 = 0;
        byte[] buffer = new byte[2];
        int bytesRead = stream.read(buffer, 0, 2);
        if (bytesRead == 0 || bytesRead < 2) {
            throw new EndOfStreamException2();
        } else {
            byn1 = buffer[0];
            byn2 = buffer[1];
        }
        // Masking with 0xFF undoes sign extension of each byte: 0x12 0x34 gives 0x1234 = 4660.
        result = (int)(((int)(byn1 & 0xFF) << 8) + (int)(byn2 & 0xFF));
        return (int)(int)(int)0xFFFF & result;
    }

    /**
     * Reads single non-signed four-byte value.
     * @return Single non-signed four-byte value.
     */
    public final long readUnsignedInt() {
        long result = 0;
        long byn1 = 0, byn2 = 0, byn3 = 0, byn4 = 0;
        byte[] buffer = new byte[4];
        int bytesRead = stream.read(buffer, 0, 4);
        if (bytesRead == 0 || bytesRead < 4) {
            throw new EndOfStreamException2();
        } else {
            byn1 = buffer[0];
            byn2 = buffer[1];
            byn3 = buffer[2];
            byn4 = buffer[3];
        }
        // Built in a long so values above Integer.MAX_VALUE stay positive: FF FF FF FE gives
        // 4294967294.
        result = (long)(((long)(int)(byn1 & 0xFF) << 24) + ((long)(int)(byn2 & 0xFF) << 16) + ((long)(int)(byn3 & 0xFF) << 8) + (((long)(int)(byn4 & 0xFF)) << 0));
        return (long)(long)0xFFFFFFFFL & result;
    }

    /**
     * Disposes internal resources.
     */
    @Override
    public final void dispose() {
        // Only the stream from toContent is closed, and only while the source still reports valid.
        if (source.isValid()) {
            stream.close();
        }
    }
}
