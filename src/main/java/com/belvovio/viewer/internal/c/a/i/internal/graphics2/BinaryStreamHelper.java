/*
 * Reads and writes the length-prefixed, fixed-width and padded strings and raw byte runs found in
 * the image format's binary streams, and computes string sizes and pixel row widths. Stream
 * methods take an OffsetStream and advance it by the bytes they consume or produce, and a short
 * read ends in a PsdFormatException with the shared not-enough-bytes message. UTF-16 text is
 * stored with the two bytes of each character in the reverse of the order the utf-16 encoding
 * gives, so readers swap each pair before decoding and writers swap each pair after encoding. The
 * class holds no state beyond constants and the cached Latin1 encoding.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.core.api.imaging.AttributeNode;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.formats.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.encodings.Encodings;
import com.belvovio.viewer.internal.core.api.imaging.internal.io.binary.ShortWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

import java.util.Arrays;

public final class BinaryStreamHelper {

    private static final String utf16Charset = "utf-16";
    private static final String asciiCharset = "us-ascii";
    private static final String notEnoughBytesMessage = "Cannot load data. There is not enough bytes to read from stream.";

    /**
     * Largest length one length byte can hold; writers truncate to it and checkPascalString
     * rejects longer text.
     */
    private static final int maxPascalLength = 0xFF;

    public static final int defaultBufferSize = 0x200;

    /**
     * The first read is capped at 1,048,576 bytes, so a large declared count does not allocate its
     * whole array before any data arrives.
     */
    private static final int initialReadChunkSize = 0x100000;

    /**
     * Looked up once when the class loads and shared by decodeLatin1 and writeFixedString.
     */
    private static final Encoding2 latin1Charset = Encodings.getEncoding("Latin1");

    private BinaryStreamHelper() {
    }

    /**
     * Null passes; only text longer than 255 characters throws.
     */
    public static void checkPascalString(String value) {
        if (value != null && value.length() > maxPascalLength) {
            throw new PsdFormatException(StringHelper.format("The pascal string cannot exceed {0} characters", new Object[]{maxPascalLength}));
        }
    }

    /**
     * Returns 4 for the length prefix plus the encoded byte count, so null or empty text yields 4.
     */
    public static int getUtf16StringSize(String data) {
        int length = 4;

        if (data != null) {
            length += Encodings.getEncoding(utf16Charset).getByteCount(data);
        }

        return length;
    }

    public static byte[] readBytes(OffsetStream streamContainer, long count) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // A negative count, or one beyond the int range, can never be met, so it is reported as a
        // short stream instead of overflowing the int cast below.
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new PsdFormatException(notEnoughBytesMessage);
        }

        final int total = (int) count;
        final int firstChunk = Math.min(total, initialReadChunkSize);
        byte[] buffer = new byte[firstChunk];

        if (streamContainer.read(buffer) != firstChunk) {
            throw new PsdFormatException(notEnoughBytesMessage);
        }

        // grow the buffer only as the stream actually delivers data
        int filled = firstChunk;
        while (filled < total) {
            // Each later chunk is at most the bytes already held, so the buffer at most doubles
            // per step; for 3,000,000 bytes the reads are 1,048,576, 1,048,576 and 902,848.
            int next = Math.min(total - filled, filled);
            byte[] chunk = new byte[next];
            if (streamContainer.read(chunk) != next) {
                throw new PsdFormatException(notEnoughBytesMessage);
            }

            // Grows by copying into a new array, so memory only reaches the full count once that
            // much data has actually been read.
            buffer = Arrays.copyOf(buffer, filled + next);
            System.arraycopy(chunk, 0, buffer, filled, next);
            filled += next;
        }

        return buffer;
    }

    public static String decodeLatin1(byte[] data, int index, int count) {
        return latin1Charset.getString(data, index, count);
    }

    public static void writeFixedString(OffsetStream streamContainer, String data, int length) {
        // Text longer than the field is cut to length characters.
        int ns = MathHelper.Min(data.length(), length);
        byte[] buffer = new byte[length];

        // For empty text the field is written as all zero bytes rather than spaces.
        if (!StringHelper.isNullOrEmpty(data)) {
            byte[] raw = latin1Charset.getBytes(data);

            // pad the remainder of the field with spaces
            for (int x = 0; x < length; x++) {
                // Example: "AB" in a field of 4 writes 'A', 'B', 32, 32.
                buffer[x] = x < ns ? raw[x] : (byte) 32;
            }
        }

        streamContainer.write(buffer);
    }

    public static String readFixedAscii(OffsetStream streamContainer, int length) {
        byte[] data = new byte[length];

        if (streamContainer.read(data) != length) {
            throw new PsdFormatException(notEnoughBytesMessage);
        }

        return Encodings.getEncoding(asciiCharset).getString(data, 0, length);
    }

    public static String readPascalString(OffsetStream streamContainer) {
        int length = streamContainer.readByte();
        if (length < 0) {
            throw new PsdFormatException(notEnoughBytesMessage);
        }

        // length byte plus text are padded to a multiple of 4 bytes
        int bytesToRead = length;
        // Example: length 5 gives (5 + 1) % 4 = 2, so 2 padding bytes are added and 7 bytes read,
        // 8 with the length byte; only the first 5 are decoded.
        if ((length + 1) % 4 != 0) {
            bytesToRead += 4 - (length + 1) % 4;
        }

        byte[] data = new byte[bytesToRead];
        if (streamContainer.read(data) != bytesToRead) {
            throw new PsdFormatException(notEnoughBytesMessage);
        }

        return Encodings.getEncoding(asciiCharset).getString(data, 0, length);
    }

    public static String readPaddedPascalString(OffsetStream streamContainer) {
        String result = readByteString(streamContainer);
        // A length byte plus even-length text totals an odd count, so one extra byte is consumed
        // to make it even: "ABCD" uses 1 + 4 + 1 = 6 bytes, while odd-length text is already even.
        if ((result.length() % 2) == 0) {
            streamContainer.readByte();
        }

        return result;
    }

    public static String readByteString(OffsetStream streamContainer) {
        int length = streamContainer.readByte();
        // A negative result from readByte is treated as a short stream.
        if (length < 0) {
            throw new PsdFormatException(notEnoughBytesMessage);
        }

        byte[] data = new byte[length];
        if (streamContainer.read(data) != length) {
            throw new PsdFormatException(notEnoughBytesMessage);
        }

        return Encodings.getEncoding(asciiCharset).getString(data, 0, length);
    }

    public static int getPascalSize(String value) {
        // One length byte plus one byte per character, with no 255 cap and no padding.
        return 1 + value.length();
    }

    public static int writePascalString(OffsetStream streamContainer, String value) {
        if (value == null) {
            value = StringHelper.EMPTY;
        }
        byte[] raw = Encodings.getEncoding(asciiCharset).getBytes(value);
        // Text longer than 255 encoded bytes is cut to 255; the return counts the length byte, so
        // 300 characters return 256.
        int length = MathHelper.Min(maxPascalLength, raw.length);

        streamContainer.writeByte((byte) length);
        streamContainer.write(raw, 0, length);

        return length + 1;
    }

    public static int writePascalBytes(OffsetStream streamContainer, byte[] raw) {
        if (raw == null) {
            raw = new byte[0];
        }
        // Same truncation and return as writePascalString, applied to raw bytes; null writes a
        // single zero length byte.
        int length = MathHelper.Min(maxPascalLength, raw.length);

        streamContainer.writeByte((byte) length);
        streamContainer.write(raw, 0, length);

        return length + 1;
    }

    public static byte[] readBlobBytes(OffsetStream streamContainer) {
        // The 4-byte length is decoded by ByteConverter2; a negative value fails inside readBytes.
        int length = ByteConverter2.readInt(readBytes(streamContainer, 4), 0);
        // A zero length does not give an empty blob: the next 4 bytes are read and returned as the
        // blob.
        if (length == 0) {
            return readBytes(streamContainer, 4);
        }

        return readBytes(streamContainer, length);
    }

    /**
     * The caller passes an array of at least one element, which receives whether the zero-length,
     * four-byte form was read.
     */
    public static byte[] readBlobBytesFlagged(OffsetStream streamContainer, boolean[] isShortBlob) {
        int length = ByteConverter2.readInt(readBytes(streamContainer, 4), 0);
        isShortBlob[0] = length == 0;
        if (isShortBlob[0]) {
            return readBytes(streamContainer, 4);
        }

        return readBytes(streamContainer, length);
    }

    public static String readAsciiBlob(OffsetStream streamContainer) {
        byte[] data = readBlobBytes(streamContainer);
        return Encodings.getEncoding(asciiCharset).getString(data, 0, data.length);
    }

    public static String readUtf16Blob(OffsetStream streamContainer) {
        // This prefix counts characters, not bytes.
        int length = ByteConverter2.readInt(readBytes(streamContainer, 4), 0);

        // Multiplied as a long so a large count is caught by readBytes's range check instead of
        // wrapping.
        byte[] data = readBytes(streamContainer, length * 2L);
        // swap the bytes of each character before decoding
        for (int i = 0; i < length; i++) {
            byte buffer = data[i * 2];
            data[i * 2] = data[i * 2 + 1];
            data[i * 2 + 1] = buffer;
        }

        return Encodings.getEncoding(utf16Charset).getString(data, 0, data.length);
    }

    public static String readUtf16StringAt(byte[] data, int offset) {
        // Here the 16-bit prefix is a byte count, the text starts right after it, and no byte swap
        // is applied.
        byte[] raw = new byte[ByteConverter2.readShort(data, offset)];
        System.arraycopy(data, offset + 2, raw, 0, raw.length);

        return Encodings.getEncoding(utf16Charset).getString(raw, 0, raw.length);
    }

    public static String readBigEndianUtf16At(byte[] data, int offset) {
        int length = ByteConverter2.readInt(data, offset);
        // Caps the character count by the bytes left after the 4-byte prefix; for a 14-byte array
        // at offset 0 at most (14 - 0 - 4) / 2 = 5 characters fit.
        if (length < 0 || length > (data.length - offset - 4) / 2) {
            throw new PsdFormatException(notEnoughBytesMessage);
        }
        byte[] raw = new byte[length * 2];
        System.arraycopy(data, offset + 4, raw, 0, raw.length);

        // swap the bytes of each character before decoding
        for (int i = 0; i < length; i++) {
            byte buffer = raw[i * 2];
            raw[i * 2] = raw[i * 2 + 1];
            raw[i * 2 + 1] = buffer;
        }

        return Encodings.getEncoding(utf16Charset).getString(raw, 0, raw.length);
    }

    public static String readUtf16String(byte[] data) {
        return readBigEndianUtf16At(data, 0);
    }

    public static void checkByteArrayLength(long length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", length, "Byte array cannot have a negative length.");
        }

        // 0x7FFFFFC7 is the 2,147,483,591 named in the message; larger values raise
        // OutOfMemoryError rather than an argument exception.
        if (length > 0x7FFFFFC7) {
            throw new OutOfMemoryError("Byte array cannot exceed 2,147,483,591 in length.");
        }
    }

    public static int getRowByteCount(AttributeNode resource, int colorDepth) {
        // One-bit rows pack eight pixels per byte, rounded up: width 10 gives (10 + 7) / 8 = 2
        // bytes.
        if (colorDepth == 1) {
            return (resource.getWidth() + 0x7) / 8;
        }

        // Other depths multiply width by bytes per pixel, so an unsupported depth throws from
        // getBytesPerPixel.
        return resource.getWidth() * getBytesPerPixel(colorDepth);
    }

    public static int getBytesPerPixel(int colorDepth) {
        switch (colorDepth) {
            case 1:
            case 8:
                return 1;

            case 16:
                return 2;

            case 24:
                return 3;

            case 32:
                return 4;

            // Only 1, 8, 16, 24 and 32 are accepted.
            default:
                throw new ArgumentException("Invalid bit depth.");
        }
    }

    public static byte[] toUtf16Bytes(String data) {
        int dataLength = data.length();
        byte[] buffer = new byte[dataLength * 2];

        Encoding2 encoding = Encodings.getEncoding(utf16Charset);
        char[] chars = new char[1];
        byte[] bytes = new byte[2];

        // encode each character and store its two bytes in swapped order
        for (int i = 0; i < dataLength; i++) {
            chars[0] = data.charAt(i);
            // Each char is encoded alone into a reused two-byte array and its bytes are stored
            // reversed, giving exactly two output bytes per char.
            encoding.getBytes(chars, 0, 1, bytes, 0, 2);
            buffer[i * 2] = bytes[1];
            buffer[i * 2 + 1] = bytes[0];
        }

        return buffer;
    }

    public static byte[] toLengthPrefixedUtf16(String data) {
        if (data == null) {
            data = StringHelper.EMPTY;
        }

        byte[] text = toUtf16Bytes(data);
        // An odd character count gets two zero bytes so the total is a multiple of 4: "abc" gives
        // 4 + 6 + 2 = 12 bytes, "ab" gives 4 + 4 = 8.
        int padding = data.length() % 2 == 0 ? 0 : 2;
        byte[] buffer = new byte[4 + text.length + padding];

        // The prefix holds the character count, not the byte count.
        ShortWriter.writeInt(data.length(), buffer, 0);
        System.arraycopy(text, 0, buffer, 4, text.length);

        return buffer;
    }

    public static byte[] toUtf16WithBom(String data) {
        byte[] raw = toUtf16Bytes(data);
        byte[] buffer = new byte[raw.length + 2];

        // FE FF is the UTF-16 big-endian byte order mark, placed ahead of the swapped character
        // bytes.
        buffer[0] = (byte) 0xFE;
        buffer[1] = (byte) 0xFF;
        System.arraycopy(raw, 0, buffer, 2, raw.length);

        return buffer;
    }

    public static void writeUtf16String(OffsetStream stream, String value) {
        if (value == null) {
            value = StringHelper.EMPTY;
        }

        // The character count goes first, as the bytes ByteConverter2 produces, then two bytes per
        // char with each encoded pair reversed.
        stream.write(ByteConverter2.toBytes(value.length()));

        byte[] buffer = new byte[value.length() * 2];

        for (int i = 0; i < value.length(); i++) {
            byte[] raw = Encodings.getEncoding(utf16Charset).getBytes(new char[]{value.charAt(i)});
            buffer[i * 2] = raw[1];
            buffer[(i * 2) + 1] = raw[0];
        }

        stream.write(buffer);
    }

    public static double clamp(double value, double min, double max) {
        // Raises to min, then lowers to max, so when min exceeds max the result is max; clamp(5,
        // 0, 3) gives 3.
        return MathHelper.Min(MathHelper.Max(value, min), max);
    }

    public static byte[] toAsciiBytes(String value) {
        if (value == null) {
            value = StringHelper.EMPTY;
        }

        return Encodings.getEncoding(asciiCharset).getBytes(value);
    }

    public static long readLongByFormat(OffsetStream streamContainer, int format) {
        // Format 2 reads an 8-byte value and format 1 a 4-byte value widened to long; any other
        // format throws before reading.
        switch (format) {
            case 2:
                return ByteConverter2.readLong(readBytes(streamContainer, 8), 0);
            case 1:
                return ByteConverter2.readInt(readBytes(streamContainer, 4), 0);
            default:
                throw new PsdFormatException("Unsupported format");
        }
    }


}
