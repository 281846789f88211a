/*
 * Static helpers for the length-prefixed values on an OffsetStream: Pascal strings with a one-byte
 * length and ASCII text, UTF-16 blocks with a four-byte character count and each byte pair swapped
 * from the utf-16 encoder's output, and raw blocks with a four-byte length. Readers that get fewer
 * bytes than the prefix declares throw ColorSectionException. Writers truncate or pad to the
 * format's limits, and size helpers compute the byte counts those writers produce.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextEncoder;

import java.util.Arrays;

/**
 * Contains utility methods for stream working.
 */
public final class StreamUtils {
    /**
     * The pascal max length.
     */
    private final static int PASCAL_MAX_LENGTH = 255;

    /**
     * First chunk size for readBytes; the buffer doubles from here.
     */
    public final static int BUFFER_SIZE = 512;

    private StreamUtils() {
    }

    /**
     * Validates the length of pascal string
     *
     * @param text The text.
     */
    public static void validatePascalLength(String text) {
        // A null text passes; the limit matches the single length byte that writePascal writes.
        if (text != null && text.length() > PASCAL_MAX_LENGTH)
            throw new ColorSectionException(StringUtils.format("The pascal string cannot exceed {0} characters", new Object[]{PASCAL_MAX_LENGTH}));
    }

    /**
     * Gets the block size for the utf-16 string.
     *
     * @param value The value.
     * @return The block size in bytes.
     */
    public static int utf16StringSize(String value) {
        // Four bytes for the count prefix plus the encoded text; null counts as just the prefix.
        int result = 4;
        if (value != null)
            result += TextEncoder.getEncoding("utf-16").getByteCount(value);

        return result;
    }

    /**
     * Reads data from the specified source.
     * If the source doesn't contain enough number of bytes the exception will be thrown.
     *
     * @param streamContainer The offset stream.
     * @param count           The number of bytes to read.
     * @return The byte array with data.
     */
    public static byte[] readBytes(OffsetStream streamContainer, long count) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Counts outside the int range cannot fit a byte array and are reported like a short
        // stream.
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new ColorSectionException("Cannot load data. There is not enough bytes to read from stream.");
        }

        // the buffer grows with the data actually read, so a declared size larger than the stream fails early
        byte[] contents = new byte[(int) Math.min(count, (long) BUFFER_SIZE)];
        int total = 0;
        while (total < count) {
            if (total == contents.length) {
                // Doubling is capped at count, so 1300 bytes go 512, 1024, 1300, and the returned
                // array's length is exactly count; zero returns an empty array.
                contents = Arrays.copyOf(contents, (int) Math.min(count, (long) contents.length * 2));
            }

            int bytesRead = streamContainer.read(contents, total, contents.length - total);
            // A read of zero or less is taken as end of stream, which stops the loop instead of
            // spinning.
            if (bytesRead <= 0) {
                throw new ColorSectionException("Cannot load data. There is not enough bytes to read from stream.");
            }

            total += bytesRead;
        }

        return contents;
    }

    public static void writeAscii(OffsetStream stream, String value) {
        // Writes no length prefix or terminator.
        byte[] buffer = TextEncoder.getEncoding("us-ascii").getBytes(value);
        stream.write(buffer);
    }

    public static void writePadded(OffsetStream stream, String text, int length) {
        // Exactly length bytes are written: longer text is cut, shorter text is padded with spaces
        // ("AB" with 4 gives A, B, space, space), empty text gives all zeros, and each char keeps
        // only its low 8 bits.
        int len = MathHelper.min(text.length(), length);
        byte[] buffer = new byte[length];
        if (!StringUtils.isNullOrEmpty(text))
        {
            char[] sourceTextArray = StringUtils.toCharArray(text);
            for (int idx = 0; idx < length; idx++)
                buffer[idx] = (byte)(idx < len ? sourceTextArray[idx] : ' ');
        }

        stream.write(buffer);
    }

    public static String readAscii(OffsetStream stream, int length) {
        byte[] buffer = new byte[length];
        // A single read must return all length bytes, or the method throws.
        int bytesRead = stream.read(buffer);
        if (bytesRead != length) {
            throw new ColorSectionException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return TextEncoder.getEncoding("us-ascii").getString(buffer, 0, length);
    }

    public static String readPascalString(OffsetStream stream) {
        // A negative byte from readByte is taken as end of stream.
        int length = stream.readByte();
        if (length < 0) {
            throw new ColorSectionException("Cannot load data. There is not enough bytes to read from stream.");
        }

        int readSize = length;

        // one byte more to the base 4 of the dimension of the string
        if ((length + 1) % 4 != 0) {
            // Length 5 gives 6 % 4 = 2, so 7 bytes are read and 8 are consumed in total; only the
            // first length bytes are decoded.
            readSize += (4 - (length + 1) % 4);
        }

        byte[] buffer = new byte[readSize];
        if (stream.read(buffer) != readSize) {
            throw new ColorSectionException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return TextEncoder.getEncoding("us-ascii").getString(buffer, 0, length);
    }

    public static String readPascalStringAligned(OffsetStream stream) {
        // One byte padding is added if needed to seek by the nearest even address
        String result = readPascalStringUnpadded(stream);
        // An even text length makes the length byte plus text odd, so one pad byte is skipped;
        // "abcd" consumes 6 bytes.
        if (result.length() % 2 == 0) {
            stream.readByte();
        }

        return result;
    }

    /**
     * Reads the length byte and that many bytes, with no padding consumed.
     */
    public static String readPascalStringUnpadded(OffsetStream stream) {
        int length = stream.readByte();
        if (length < 0) {
            throw new ColorSectionException("Cannot load data. There is not enough bytes to read from stream.");
        }

        byte[] buffer = new byte[length];
        if (stream.read(buffer) != length) {
            throw new ColorSectionException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return TextEncoder.getEncoding("us-ascii").getString(buffer, 0, length);
    }

    public static int pascalSize(String value) {
        // Length byte plus one per character, without padding or the 255 limit.
        return 1 + value.length();
    }

    public static int writePascal(OffsetStream stream, String value) {
        if (value == null) {
            value = StringUtils.EMPTY;
        }

        byte[] buffer = TextEncoder.getEncoding("us-ascii").getBytes(value);
        // Text over 255 bytes is cut to 255, and the return is bytes written, so a 300-byte value
        // writes and returns 256.
        int length = MathHelper.min(PASCAL_MAX_LENGTH, buffer.length);
        stream.writeByte((byte) length);
        stream.write(buffer, 0, length);

        return length + 1;
    }

    public static int writePascal(OffsetStream stream, byte[] value) {
        if (value == null) {
            value = new byte[0];
        }

        // A null value writes a single zero length byte and returns 1.
        int length = MathHelper.min(PASCAL_MAX_LENGTH, value.length);
        stream.writeByte((byte) length);
        stream.write(value, 0, length);

        return length + 1;
    }

    public static byte[] readBlock(OffsetStream stream) {
        // A negative length makes readBytes throw.
        int length = ByteConverter2.bytesToInt(readBytes(stream, 4L), 0);
        // a zero length is followed by a four-byte value instead
        return length == 0 ? readBytes(stream, 4L) : readBytes(stream, (long) length);
    }

    public static byte[] readBlock(OffsetStream stream, boolean[] isMarker) {
        int length = ByteConverter2.bytesToInt(readBytes(stream, 4L), 0);
        // isMarker[0] tells the caller whether the zero-length form, followed by four bytes, was
        // read.
        isMarker[0] = length == 0;
        return isMarker[0] ? readBytes(stream, 4L) : readBytes(stream, (long) length);
    }

    public static String readBlockAscii(OffsetStream stream) {
        // Decodes the whole block as ASCII.
        byte[] data = readBlock(stream);
        return TextEncoder.getEncoding("us-ascii").getString(data, 0, data.length);
    }

    public static String readUtf16Block(OffsetStream stream) {
        // The prefix counts characters, so twice as many bytes are read; each pair is then swapped
        // before decoding.
        int size = ByteConverter2.bytesToInt(readBytes(stream, 4L), 0);
        byte[] data = readBytes(stream, size * 2L);

        for (int i = 0; i < size; i++) {
            byte cur = data[i * 2];
            data[i * 2] = data[i * 2 + 1];
            data[i * 2 + 1] = cur;
        }

        return TextEncoder.getEncoding("utf-16").getString(data, 0, data.length);
    }

    public static String readUtf16Short(byte[] data, int pos) {

        // Here the two-byte prefix counts bytes, not characters, and the bytes are decoded without
        // a swap.
        byte[] values = new byte[ByteConverter2.bytesToShort(data, pos)];
        System.arraycopy(data, pos + 2, values, 0, values.length);

        String result = TextEncoder.getEncoding("utf-16").getString(values, 0, values.length);
        return result;
    }

    public static String readUtf16Int(byte[] data, int pos) {
        int len = ByteConverter2.bytesToInt(data, pos);
        // The check keeps len*2 bytes inside the array after the four-byte prefix; a 20-byte array
        // at pos 0 allows at most 8 characters.
        if (len < 0 || len > (data.length - pos - 4) / 2) {
            throw new ColorSectionException("Cannot load data. There is not enough bytes to read from stream.");
        }

        byte[] values = new byte[len * 2];
        System.arraycopy(data, pos + 4, values, 0, values.length);

        for (int i = 0; i < len; i++) {
            byte cur = values[i * 2];
            values[i * 2] = values[i * 2 + 1];
            values[i * 2 + 1] = cur;
        }

        String result = TextEncoder.getEncoding("utf-16").getString(values, 0, values.length);
        return result;
    }

    public static String readUtf16(byte[] data) {
        // Decodes a count-prefixed string that starts at index 0.
        return readUtf16Int(data, 0);
    }

    public static void checkLength(long length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", length, "Byte array cannot have a negative length.");
        }

        // Negative lengths raise an argument error and lengths above the limit raise
        // OutOfMemoryError.
        if (length > 2147483591) {
            throw new OutOfMemoryError("Byte array cannot exceed 2,147,483,591 in length.");
        }
    }

    public static int rowBytes(Size2 size, int bitDepth) {
        if (bitDepth == 1) {
            // One-bit rows round up to whole bytes (width 10 gives 2); other depths multiply, so
            // 24-bit width 10 gives 30.
            return (size.getWidth() + 7) / 8;
        }

        return size.getWidth() * bytesPerPixel(bitDepth);
    }

    public static int bytesPerPixel(int bitDepth) {
        // One bit counts as one byte here; any depth not listed throws ArgumentException.
        switch (bitDepth) {
            case 32:
                return 4;
            case 24:
                return 3;
            case 16:
                return 2;
            case 8:
                return 1;
            case 1:
                return 1;
            default:
                throw new ArgumentException("Invalid bit depth.");
        }
    }

    public static byte[] encodeUtf16BigEndian(String value) {
        int length = value.length();
        byte[] bytes = new byte[length * 2];

        TextEncodingFactory enc = TextEncoder.getEncoding("utf-16");
        char[] buf = new char[1];
        byte[] chars = new byte[2];

        // Each char is encoded alone into a 2-byte scratch and stored with its bytes swapped, so
        // the result is always twice the char count.
        for (int i = 0; i < length; i++) {
            buf[0] = value.charAt(i);
            enc.encode(buf, 0, 1, chars, 0, chars.length);
            bytes[i * 2] = chars[1];
            bytes[i * 2 + 1] = chars[0];
        }

        return bytes;
    }

    public static byte[] encodeUtf16Block(String value) {
        if (value == null) {
            value = StringUtils.EMPTY;
        }

        byte[] utf16data = encodeUtf16BigEndian(value);
        // Two zero bytes follow an odd count, so the block length is a multiple of 4: 3 chars give
        // 4 + 6 + 2 = 12 bytes.
        int toEvenAddressShift = (value.length() % 2 == 0) ? 0 : 2;
        byte[] result = new byte[4 + utf16data.length + toEvenAddressShift];
        BitConverter2.BIG_ENDIAN.writeInt(value.length(), result, 0);
        System.arraycopy(utf16data, 0, result, 4, utf16data.length);
        return result;
    }

    public static byte[] encodeUtf16WithBom(String value) {
        byte[] utf16data = encodeUtf16BigEndian(value);
        // Two extra bytes at the front hold the marker.
        byte[] result = new byte[utf16data.length + 2];

        // Use FE FF for big-endian version
        result[0] = (byte) 0xFE;
        result[1] = (byte) 0xFF;
        System.arraycopy(utf16data, 0, result, 2, utf16data.length);
        return result;
    }

    public static void writeUtf16Block(OffsetStream stream, String value) {
        if (value == null) {
            value = StringUtils.EMPTY;
        }

        // The count is written with intToBytes, then each char's encoded bytes are swapped; unlike
        // encodeUtf16Block no padding is added.
        stream.write(ByteConverter2.intToBytes(value.length()));
        byte[] tmp = new byte[value.length() * 2];
        for (int i = 0; i < value.length(); i++) {
            byte[] res = TextEncoder.getEncoding("utf-16").getBytes(new char[]{value.charAt(i)});
            tmp[i * 2] = res[1];
            tmp[i * 2 + 1] = res[0];
        }

        stream.write(tmp);
    }

    public static double clamp(double value, double min, double max) {
        // max is applied last, so when min exceeds max the result is max.
        double result = MathHelper.min(MathHelper.max(value, min), max);
        return result;
    }

    public static byte[] encodeAscii(String value) {
        // null becomes an empty array.
        if (value == null) {
            value = StringUtils.EMPTY;
        }

        return TextEncoder.getEncoding("us-ascii").getBytes(value);
    }
}
