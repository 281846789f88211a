/*
 * Static helpers for byte-level and stream work: little-endian integer writing, rounding and
 * aligning stream positions, copying and fully reading streams, hex formatting and bit splitting.
 * readAllBytes builds on copyStream, and getNoImageBytes builds on both to load a bundled PNG
 * resource. runIo and callIo let lambdas that throw IOException run where only unchecked
 * exceptions are allowed.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontEnvironment;
import com.belvovio.viewer.internal.c.a.n.internal.codec.StringComparer;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.io.IOException;

public class ImageReader2 {

    private static final char[] SEMICOLON = {';'};
    private static final char[] COMMA = {','};
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Writes the lowest byte first, for example 0x01020304 at offset 0 gives data[0]=0x04 through
     * data[3]=0x01.
     */
    public static void writeIntLE(int value, byte[] data, int offset) {
        for (int k = 0; k < 4; ++k) {
            data[offset + k] = (byte)value;
            value >>= 8;
        }
    }

    public static boolean isOdd(long value) {
        return (value & 1L) != 0L;
    }

    /**
     * Acts as a ceiling division for non-negative values, for example 10 / 4 gives 2 with
     * remainder 2 and is raised to 3. The long result is narrowed to int.
     */
    public static int divideRoundUp(long value, int divisor) {
        long result = value / divisor;
        if (value % divisor != 0) {
            ++result;
        }
        return (int) result;
    }

    /**
     * For example, value 10 with align 4 gives divideRoundUp 3, times 4, which is 12.
     */
    public static int roundUpToMultiple(long value, int align) {
        return divideRoundUp(value, align) * align;
    }

    /**
     * Extends the stream when the aligned position lies past its end, so the position set
     * afterwards is within the data. For example, position 13 with align 8 moves to 16.
     */
    public static void alignStream(ByteStream stream, int align) {
        int newPos = roundUpToMultiple(stream.getPosition(), align);
        if (stream.getLength() < newPos) {
            stream.setLength(newPos);
        }
        stream.setPosition(newPos);
    }

    /**
     * Reads from the current position and then restores it, so the caller's position is unchanged
     * and a repeated call sees the same bytes.
     */
    public static byte[] readBytes(ByteStream stream, int length) {
        long pos = stream.getPosition();
        byte[] result = new byte[length];
        stream.read(result, 0, result.length);
        stream.setPosition(pos);
        return result;
    }

    public static void copyStream(ByteStream srcStream, ByteStream dstStream) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }
        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }
        // Copies in 4096-byte chunks from the source's current position until read returns zero or
        // less, writing only the count actually read each time.
        byte[] bytes = new byte[4096];
        while (true) {
            int read = srcStream.read(bytes, 0, bytes.length);
            if (read <= 0) {
                break;
            }
            dstStream.write(bytes, 0, read);
        }
    }

    public static byte[] readAllBytes(ByteStream srcStream) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }

        // The buffer is sized to the whole stream, and the source is rewound to 0 so the full
        // content is copied whatever its prior position. The copy targets a memory stream built
        // over result, which is the array returned.
        byte[] result = new byte[(int) srcStream.getLength()];
        MemoryStream2 memoryStream = new MemoryStream2(result);
        try {
            srcStream.setPosition(0L);
            copyStream(srcStream, memoryStream);
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }

        return result;
    }

    public static ByteStream getNoImageStream() {
        return FontEnvironment.loadResource("/com/belvovio/viewer/internal/c/a/n/internal/foundation/NoImage.png");
    }

    public static byte[] getNoImageBytes() {
        // The resource stream is disposed after reading, even if readAllBytes throws.
        ByteStream stream = getNoImageStream();
        try {
            return readAllBytes(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * An empty string counts as ASCII, and any char above 127 makes the result false.
     */
    public static boolean isAscii(String value) {
        for (int i = 0; i < value.length(); ++i) {
            if (value.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    public static int toInt(double value) {
        return (int) MathUtils.roundToEven(value);
    }

    /**
     * Both strings are upper-cased with invariant rules before the prefix test, so "abc" starts
     * with "AB" when ignoreCase is true.
     */
    public static boolean startsWith(String s, String value, boolean ignoreCase) {
        if (ignoreCase) {
            s = StringUtils.toUpperInvariant(s);
            value = StringUtils.toUpperInvariant(value);
        }
        return s.startsWith(value);
    }

    /**
     * With swap set, the walk starts at the last byte of the range and moves backward, for example
     * bytes {0x12, 0x34} give "3412" instead of "1234".
     */
    public static String toHex(byte[] bytes, int offset, int count, boolean swap) {
        MessageBuilder sb = new MessageBuilder(count * 2);
        int increment = swap ? -1 : 1;
        if (swap) {
            offset += count - 1;
        }

        for (int j = 0; j < count; ++j) {
            sb.append(byteToHexChars(bytes[offset]));
            offset += increment;
        }
        return sb.toString();
    }

    public static char[] byteToHexChars(byte value) {
        char[] result = new char[2];
        // Masking with 0xFF removes sign extension, so (byte)0xAB yields 'A' then 'B' rather than
        // indexing with a negative value.
        result[0] = HEX_DIGITS[((value & 0xFF)>> 4) & 15];
        result[1] = HEX_DIGITS [ ((value & 0xFF)& 15)];
        return result;
    }

    public static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length, false);
    }

    public static boolean stringEquals(String s1, String s2) {
        return StringComparer.equalsIgnoreCase(s1, s2);
    }

    /**
     * Index 0 holds the least significant bit, for example 5 gives true, false, true, then five
     * false entries.
     */
    public static boolean[] toBits(byte value) {
        boolean[] result = new boolean[8];

        for (int i = 0; i < result.length; ++i) {
            result[i] = (value & 0xFF & (1 << i)) != 0;
        }

        return result;
    }

    public interface IoAction { void run() throws IOException; }
    public interface IoSupplier<T> { T get() throws IOException; }

    public static void runIo(IoAction action) {
        try {
            action.run();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T callIo(IoSupplier<T> supplier) {
        try {
            return supplier.get();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
