/*
 * Static helpers for a binary stream layout: reading and writing length-prefixed ASCII and UTF-16
 * text, fixed-width Latin-1 fields and raw byte blocks, plus a few size and range calculations.
 * The stream readers that take a numeric length prefix pull both the prefix and the payload
 * through readBytes. readBytes does the range and short-read checks and throws
 * InvalidDataException on failure. Several UTF-16 paths use a 4-byte character count and exchange
 * the two bytes of every character around the charset's own encoding. Apart from the LATIN1
 * constant the class keeps no state.
 */
package com.belvovio.viewer.internal.shaded.lib.imaging.core.imageresources;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.shaded.lib.imaging.StreamContainer;
import com.belvovio.viewer.internal.shaded.lib.imaging.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;

public final class PsdStringUtil {
    private static final Charsets LATIN1 = ValueFactory.fromString("Latin1");

    /**
     * Both the largest size readBytes fetches in one call and the chunk size it uses for larger
     * reads.
     */
    private static final int READ_CHUNK_SIZE = 81920;

    /**
     * Null passes; 255 is the most that the one-byte length prefix written by writePascalString
     * can hold.
     */
    public static void checkPascalLength(String str) {
        if (str != null && str.length() > 255) {
            throw new InvalidDataException(
                    Strings.format("The pascal string cannot exceed {0} characters", new Object[]{Integer.valueOf(255)}));
        }
    }

    /**
     * A 4-byte prefix plus the "utf-16" byte count of the text; null gives just 4.
     */
    public static int getUnicodeSize(String str) {
        int n = 4;
        if (str != null) {
            n += ValueFactory.fromString("utf-16").getByteCount(str);
        }
        return n;
    }

    /**
     * The length is checked first, so a negative value or one above Integer.MAX_VALUE throws
     * before any read. Each read call must fill its buffer completely, and a short read throws
     * instead of retrying. A length of 0 returns an empty array.
     */
    public static byte[] readBytes(final StreamContainer stream, final long length) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }
        if (length < 0L || length > Integer.MAX_VALUE) {
            throw new InvalidDataException("Cannot load data. The data length is invalid.");
        }
        final int size = (int) length;
        if (size <= READ_CHUNK_SIZE) {
            final byte[] buffer = new byte[size];
            if (stream.read(buffer) != size) {
                throw new InvalidDataException("Cannot load data. There is not enough bytes to read from stream.");
            }
            return buffer;
        }
        // read large blocks in chunks so memory grows only with the data actually present
        final java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(READ_CHUNK_SIZE);
        final byte[] chunk = new byte[READ_CHUNK_SIZE];
        int remaining = size;
        while (remaining > 0) {
            // Full chunks reuse one buffer, and only the last partial chunk gets an exact-size
            // array, e.g. 200000 bytes are read as 81920, 81920 and 36160.
            final byte[] part = (remaining >= chunk.length) ? chunk : new byte[remaining];
            if (stream.read(part) != part.length) {
                throw new InvalidDataException("Cannot load data. There is not enough bytes to read from stream.");
            }
            output.write(part, 0, part.length);
            remaining -= part.length;
        }
        return output.toByteArray();
    }

    public static String readLatin1(final byte[] buffer, final int index, final int count) {
        return PsdStringUtil.LATIN1.getString(buffer, index, count);
    }

    /**
     * Always writes exactly length bytes: longer text is cut off and shorter text is padded, e.g.
     * "AB" with length 4 gives A, B, 32, 32. An empty string leaves the buffer zero-filled instead
     * of padded with spaces.
     */
    public static void writeFixedString(final StreamContainer container, final String str, final int length) {
        final int count = MathOps.min(str.length(), length);
        final byte[] buffer = new byte[length];
        if (!Strings.isNullOrEmpty(str)) {
            final byte[] bytes = PsdStringUtil.LATIN1.getBytes(str);
            // pad the remainder with spaces
            for (int i = 0; i < length; ++i) {
                buffer[i] = ((i < count) ? bytes[i] : 32);
            }
        }
        container.write(buffer);
    }

    /**
     * The length byte plus the text is padded to a multiple of 4. Length 5 reads 7 more bytes (8
     * in all), length 3 reads exactly 3, and length 0 reads 3; only the first length bytes are
     * decoded. A negative readByte result is reported as too few bytes.
     */
    public static String readPascalString(final StreamContainer stream) {
        final int length = stream.readByte();
        if (length < 0) {
            throw new InvalidDataException("Cannot load data. There is not enough bytes to read from stream.");
        }
        // length byte plus text is padded to a multiple of 4
        int readLength = length;
        if ((length + 1) % 4 != 0) {
            readLength += 4 - (length + 1) % 4;
        }
        final byte[] buffer = new byte[readLength];
        if (stream.read(buffer) != readLength) {
            throw new InvalidDataException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return ValueFactory.fromString("us-ascii").getString(buffer, 0, length);
    }

    /**
     * e.g. "abcd" uses 1 + 4 + 1 = 6 bytes while "abc" uses 4 with no pad; the check counts
     * decoded characters.
     */
    public static String readPascalTextAligned(final StreamContainer stream) {
        final String result = readPascalText(stream);
        // skip the pad byte that keeps the total length even
        if (result.length() % 2 == 0) {
            stream.readByte();
        }
        return result;
    }

    /**
     * Unpadded form: reads one length byte and exactly that many bytes, so length 0 returns empty
     * text after consuming a single byte.
     */
    public static String readPascalText(final StreamContainer stream) {
        final int length = stream.readByte();
        if (length < 0) {
            throw new InvalidDataException("Cannot load data. There is not enough bytes to read from stream.");
        }
        final byte[] buffer = new byte[length];
        if (stream.read(buffer) != length) {
            throw new InvalidDataException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return ValueFactory.fromString("us-ascii").getString(buffer, 0, length);
    }

    /**
     * One length byte plus the characters, without the 255 cap that writePascalString applies.
     */
    public static int getPascalSize(final String name) {
        return 1 + name.length();
    }

    /**
     * Null is written as empty text, i.e. a single 0 length byte and a return of 1. Text longer
     * than 255 bytes is cut to 255, no alignment padding is written, and the return is the number
     * of bytes written.
     */
    public static int writePascalString(final StreamContainer stream, final String name) {
        final String value = (name == null) ? Strings.EMPTY : name;
        final byte[] bytes = ValueFactory.fromString("us-ascii").getBytes(value);
        final int length = MathOps.min(255, bytes.length);
        stream.writeByte((byte) length);
        stream.write(bytes, 0, length);
        return length + 1;
    }

    /**
     * The caller passes a one-element array that receives whether the prefix was 0. A 0 prefix
     * reads a fixed 4-byte block instead of nothing, and a negative prefix fails inside readBytes.
     */
    public static byte[] readLengthPrefixedBytesWithFlag(final StreamContainer container, final boolean[] isShortFormat) {
        final int length = ByteConverter2.readInt32(readBytes(container, 4L), 0);
        byte[] descriptorData;
        isShortFormat[0] = (length == 0);
        if (isShortFormat[0]) {
            descriptorData = readBytes(container, 4L);
        } else {
            descriptorData = readBytes(container, length);
        }
        return descriptorData;
    }

    /**
     * Same rule as readLengthPrefixedBytesWithFlag without reporting the branch taken, e.g. a
     * prefix of 0 returns 4 bytes and a prefix of 12 returns 12.
     */
    public static byte[] readSizedBytes(final StreamContainer container) {
        final int length = ByteConverter2.readInt32(readBytes(container, 4L), 0);
        byte[] descriptorData;
        if (length == 0) {
            descriptorData = readBytes(container, 4L);
        } else {
            descriptorData = readBytes(container, length);
        }
        return descriptorData;
    }

    /**
     * The prefix counts characters, so 2 bytes are read for each; length * 2L is computed as a
     * long, so a large prefix reaches readBytes' range check instead of overflowing. The bytes of
     * each pair are exchanged before decoding.
     */
    public static String readUnicodeString(final StreamContainer stream) {
        final int length = ByteConverter2.readInt32(readBytes(stream, 4L), 0);
        final byte[] data = readBytes(stream, length * 2L);
        // swap the bytes of each character
        for (int i = 0; i < length; ++i) {
            final byte temp = data[i * 2];
            data[i * 2] = data[i * 2 + 1];
            data[i * 2 + 1] = temp;
        }
        return ValueFactory.fromString("utf-16").getString(data, 0, data.length);
    }

    /**
     * Here the 2-byte prefix is a byte count, checked against what remains after it, e.g. a
     * 10-byte buffer at offset 2 allows at most 6; the bytes are decoded without swapping.
     */
    public static String readShortUnicodeAt(final byte[] buffer, final int offset) {
        final int size = ByteConverter2.readInt16(buffer, offset);
        if (size < 0 || size > buffer.length - offset - 2) {
            throw new InvalidDataException("Cannot load data. The data length is invalid.");
        }
        final byte[] data = new byte[size];
        System.arraycopy(buffer, offset + 2, data, 0, data.length);
        return ValueFactory.fromString("utf-16").getString(data, 0, data.length);
    }

    /**
     * The 4-byte prefix counts characters, bounded by half the bytes left after it, e.g. a 20-byte
     * buffer at offset 0 allows at most 8; each pair is byte-swapped before decoding.
     */
    public static String readSwappedUnicodeAt(final byte[] buffer, final int offset) {
        final int chars = ByteConverter2.readInt32(buffer, offset);
        if (chars < 0 || chars > (buffer.length - offset - 4) / 2) {
            throw new InvalidDataException("Cannot load data. The data length is invalid.");
        }
        final byte[] arr = new byte[chars * 2];
        System.arraycopy(buffer, offset + 4, arr, 0, arr.length);
        for (int i = 0; i < chars; ++i) {
            final byte value = arr[i * 2];
            arr[i * 2] = arr[i * 2 + 1];
            arr[i * 2 + 1] = value;
        }
        return ValueFactory.fromString("utf-16").getString(arr, 0, arr.length);
    }

    public static String readSwappedUnicode(final byte[] buffer) {
        return readSwappedUnicodeAt(buffer, 0);
    }

    /**
     * Only validates a prospective array length and allocates nothing; a negative length and
     * anything above 2147483591 both throw.
     */
    public static void checkByteArrayLength(final long length) {
        if (length < 0L) {
            throw new ArrayIndexOutOfBoundsException("Byte array cannot have a negative length.");
        }
        if (length > 2147483591L) {
            throw new OutOfMemoryError("Byte array cannot exceed 2,147,483,591 in length.");
        }
    }

    /**
     * One-bit rows round up to whole bytes, e.g. width 10 needs (10 + 7) / 8 = 2. Other depths
     * multiply width by getBytesPerSample, so width 10 at 16 bits gives 20, and an unsupported
     * depth throws ArgumentException2.
     */
    public static int getRowBytes(final Size2 imageSize, final int bitDepth) {
        switch (bitDepth) {
            case 1: {
                return (imageSize.getWidth() + 7) / 8;
            }
            default: {
                return imageSize.getWidth() * getBytesPerSample(bitDepth);
            }
        }
    }

    /**
     * Depth 1 maps to 1 here, though getRowBytes handles 1-bit rows itself and never reaches this
     * for them.
     */
    public static int getBytesPerSample(final int bitsPerSample) {
        switch (bitsPerSample) {
            case 1:
            case 8:
                return 1;
            case 16:
                return 2;
            case 24:
                return 3;
            case 32:
                return 4;
            default:
                throw new ArgumentException2("Invalid bit depth.");
        }
    }

    /**
     * Encodes each char on its own and stores the first two bytes of that encoding in reverse
     * order, so the output is always exactly 2 bytes per char.
     */
    public static byte[] encodeUtf16Swapped(final String value) {
        final byte[] result = new byte[value.length() * 2];
        for (int i = 0; i < value.length(); ++i) {
            final byte[] bytes = ValueFactory.fromString("utf-16").getBytes(new char[]{value.charAt(i)});
            result[i * 2] = bytes[1];
            result[i * 2 + 1] = bytes[0];
        }
        return result;
    }

    /**
     * Layout is a 4-byte char count, then the swapped bytes, then 2 zero bytes when the count is
     * odd, so the total stays a multiple of 4. For example, "abc" gives 4 + 6 + 2 = 12 and "ab"
     * gives 4 + 4 = 8; null encodes as empty text, 4 bytes in all.
     */
    public static byte[] encodeUnicodeString(String value) {
        value = ((value == null) ? Strings.EMPTY : value);
        final byte[] bytes = encodeUtf16Swapped(value);
        final int paddingSize = (value.length() % 2 == 0) ? 0 : 2;
        final byte[] result = new byte[4 + bytes.length + paddingSize];
        ArrayCopier.copy(ArrayUtils2.wrap(ByteConverter2.toInt32Bytes(value.length())), 0, ArrayUtils2.wrap(result), 0, 4);
        ArrayCopier.copy(ArrayUtils2.wrap(bytes), 0, ArrayUtils2.wrap(result), 4, bytes.length);
        return result;
    }

    /**
     * Two fixed prefix bytes precede the swapped encoding, so the result is 2 + 2 × length bytes,
     * with no count prefix or padding.
     */
    public static byte[] encodeUtf16WithBom(final String value) {
        final byte[] inner = encodeUtf16Swapped(value);
        final byte[] result = new byte[2 + inner.length];
        result[0] = -2;
        result[1] = -1;
        ArrayUtils2.arrayCopy(inner, 0, result, 2, inner.length);
        return result;
    }

    /**
     * Writes the same count and swapped bytes as encodeUnicodeString but without the odd-length
     * padding, e.g. "abc" writes 4 + 6 = 10 bytes; null writes only a zero count.
     */
    public static void writeUnicodeString(final StreamContainer container, final String str) {
        final String value = (str == null) ? Strings.EMPTY : str;
        container.write(ByteConverter2.toInt32Bytes(value.length()));
        final byte[] encoded = new byte[value.length() * 2];
        for (int i = 0; i < value.length(); ++i) {
            final byte[] bytes = ValueFactory.fromString("utf-16").getBytes(new char[]{value.charAt(i)});
            encoded[i * 2] = bytes[1];
            encoded[i * 2 + 1] = bytes[0];
        }
        container.write(encoded);
    }

    /**
     * Applies lo first and hi second, so when lo exceeds hi the result is hi, e.g. clamp(5, 0, 3)
     * = 3 and clamp(1, 4, 2) = 2.
     */
    public static double clamp(final double value, final double lo, final double hi) {
        return MathOps.min(MathOps.max(value, lo), hi);
    }

    /**
     * Null encodes as empty text, giving an empty array.
     */
    public static byte[] encodeAscii(String value) {
        value = ((value == null) ? Strings.EMPTY : value);
        return ValueFactory.fromString("us-ascii").getBytes(value);
    }

    /**
     * An i of 2 reads an 8-byte length and an i of 1 reads a 4-byte length widened to long; any
     * other value throws InvalidDataException before reading.
     */
    public static long readLengthByVersion(final StreamContainer container, final int i) {
        long key;
        if (i == 2) {
            key = ByteConverter2.readInt64(readBytes(container, 8L), 0);
        } else {
            if (i != 1) {
                throw new InvalidDataException("Unsupported format");
            }
            key = ByteConverter2.readInt32(readBytes(container, 4L), 0);
        }
        return key;
    }
}
