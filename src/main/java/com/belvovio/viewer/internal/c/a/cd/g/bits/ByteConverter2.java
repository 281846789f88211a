/*
 * Static helpers convert between byte arrays, streams, bit arrays and numbers or text. Multi-byte
 * integers go through unpackLong and packLong, which put the lowest byte first. The BE variants
 * reverse a copy before calling them, and the short, int, double and 64-bit helpers go through
 * ByteStream with InputStreamReader2 or BinaryWriter. Text decoders use EscapeDecoder or a
 * Charsets instance, and all of them except decodeUtf16 cut the result at the first NUL character.
 * The loops that move between bytes and BitArray2 put each byte's most significant bit at the
 * lowest bit index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.codepages.CodePageNames;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.ApplicationException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.cad.format.support.EscapeDecoder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class ByteConverter2 {
    public static Charsets defaultCodec = Charsets.getUnicode();

    /**
     * Reads exactly length bytes in a single read call and decodes them lowest byte first. A
     * shorter read throws ApplicationException2 rather than returning a partial value. For lengths
     * above 4, only the low 32 bits survive the cast.
     */
    public static int readInt(OutputSink stema, int length) {
        byte[] buffer = new byte[length];
        if (stema.read(buffer, 0, buffer.length) != buffer.length) {
            throw new ApplicationException2(Strings.format("Cannot read {0} bytes from the stream.", new Object[]{TypeHelper.box(length)}));
        }

        return (int) unpackLong(buffer, 0, length);
    }

    /**
     * Writes the low precision bytes of value, lowest first. A negative value is sign-extended, so
     * writeInt(sink, -1, 2) writes FF FF.
     */
    public static void writeInt(OutputSink stema, int value, int precision) {
        stema.write(packLong(value, precision), 0, precision);
    }

    /**
     * Follows the same single-read rule as readInt and keeps only the low 16 bits, so bytes FE FF
     * give -2.
     */
    public static short readShort(OutputSink stema, int length) {
        byte[] buffer = new byte[length];
        if (stema.read(buffer, 0, buffer.length) != buffer.length) {
            throw new ApplicationException2(Strings.format("Cannot read {0} bytes from the stream.", new Object[]{TypeHelper.box(length)}));
        }

        return (short) unpackLong(buffer, 0, length);
    }

    public static int unpackInt(byte[] buffer, int offset) {
        return (int) unpackLong(buffer, offset, 4);
    }

    /**
     * Returns the four bytes as an unsigned value in 0..4294967295, so FF FF FF FF gives
     * 4294967295, whereas unpackInt casts the same bytes to -1.
     */
    public static long unpackUInt(byte[] buffer, int offset) {
        return ((long) unpackLong(buffer, offset, 4)) & 0xffffffffL;
    }

    /**
     * Decodes little-endian: the loop starts from the last byte of the range and multiplies by 256
     * each step, so the byte at offset ends up least significant. For bytes 34 12 and size 2, x
     * becomes 0x12 and then 0x12*256+0x34 = 0x1234. An offset at or past the buffer end yields 0;
     * otherwise offset+size must lie inside the buffer. Sizes above 8 push the highest-index bytes
     * out of the long.
     */
    public static long unpackLong(byte[] buffer, int offset, int size) {
        long x = 0L;
        if (offset < buffer.length) {
            for (int i = 0; i < size; i++) {
                x = ((x * 256L) + ((long) (buffer[(offset + size) - i - 1] & 255)));
            }
        }
        return x;
    }

    /**
     * Inverse of unpackLong: writes the lowest byte first and shifts right by 8 each step, so
     * packLong(0x1234, 3) gives 34 12 00. Bytes beyond size are dropped, and the arithmetic shift
     * fills a negative value with FF.
     */
    public static byte[] packLong(long x, int size) {
        byte[] buffer = new byte[size];
        for (int i = 0; i < size; i++) {
            buffer[i] = (byte) (x & 255);
            x >>= 8;
        }
        return buffer;
    }

    /**
     * Follows the same single-read rule as readInt but returns the raw bytes.
     */
    public static byte[] readBytes(OutputSink stema, int size) {
        byte[] buffer = new byte[size];
        if (stema.read(buffer, 0, buffer.length) != buffer.length) {
            throw new ApplicationException2(Strings.format("Cannot read {0} bytes from the stream.", new Object[]{TypeHelper.box(size)}));
        }

        return buffer;
    }

    public static String decodeText(byte[] buffer, EntityProperties properties, CodePage defaultCodePage) {
        return decodeText(buffer, 0, buffer.length, properties, defaultCodePage);
    }

    public static String decodeText(byte[] buffer, EntityProperties properties) {
        return decodeText(buffer, properties, CodePage.Default);
    }

    public static String decodeText(byte[] buffer, int offset, EntityProperties properties) {
        return decodeText(buffer, offset, buffer.length - offset, properties, CodePage.Default);
    }

    /**
     * Clamps count to the bytes left after offset, so a 10-byte buffer with offset 6 and count 8
     * decodes 4 bytes. With properties, the modes, limit and flag come from it, and
     * defaultCodePage fills the second code-page slot. Without properties, every code page is
     * CodePage.Default, the limit is 0 and the flag is true, so defaultCodePage is ignored.
     */
    public static String decodeText(byte[] buffer, int offset, int count, EntityProperties properties, CodePage defaultCodePage) {
        int realCount = MathOps.min(count, buffer.length - offset);
        byte[] realBuffer = new byte[realCount];
        ArrayUtils2.copy(buffer, offset, realBuffer, 0, realCount);
        String text = properties != null ? EscapeDecoder.decodeBytes(realBuffer, properties.getOutputMode(), defaultCodePage, properties.getInputMode(), properties.getLimit(), properties.isEnabled())
                : EscapeDecoder.decodeBytes(realBuffer, CodePage.Default, CodePage.Default, CodePage.Default,
                0, true);
        // Everything from the first NUL character on is dropped, so zero padding after the text
        // does not reach the caller.
        int idx = Strings.indexOf(text, '\0');
        if (idx >= 0) {
            text = Strings.substring(text, 0, idx);
        }
        return text;
    }

    public static byte[] encodeText(String value, EntityProperties properties) {
        return encodeText(value, properties, CodePage.Default);
    }

    /**
     * Chooses code pages and limit the same way decodeText does, but the properties' enabled flag
     * is not passed to the encoder.
     */
    public static byte[] encodeText(String value, EntityProperties properties, CodePage defaultCodePage) {
        if (properties != null) {
            return EscapeDecoder.createDecoder(properties.getOutputMode(), defaultCodePage, properties.getInputMode(), properties.getLimit()).getBytes(value);
        }
        return EscapeDecoder.createDecoder(CodePage.Default, CodePage.Default, CodePage.Default, 0).getBytes(value);
    }

    /**
     * Here length counts UTF-16 code units, not bytes.
     */
    public static String decodeText2(byte[] buffer, int length, EntityProperties properties) {
        return decodeUtf16Trimmed(buffer, 0, length, properties);
    }

    /**
     * The properties argument is not used; the string is always encoded with the Unicode charset.
     */
    public static byte[] encodeText2(String value, EntityProperties properties) {
        return Charsets.getUnicode().getBytes(value);
    }

    /**
     * Decodes length*2 bytes from offset (length 5 reads 10 bytes), runs the text through
     * EscapeDecoder.unescapeString, then cuts it at the first NUL. Returns null for a null buffer
     * or a length of 0 or less. A null properties means limit 0 and flag true.
     */
    public static String decodeUtf16Trimmed(byte[] buffer, int offset, int length, EntityProperties properties) {
        if (buffer != null && length > 0) {
            String text = EscapeDecoder.unescapeString(Charsets.getUnicode().getString(buffer, offset, length * 2), properties != null ? properties.getLimit() : 0, properties != null ? properties.isEnabled
                    () : true);
            int idx = Strings.indexOf(text, '\0');
            if (idx >= 0) {
                text = Strings.substring(text, 0, idx);
            }
            return text;
        }
        return null;
    }

    /**
     * Looks up the charset for codePage and decodes from index to the buffer end. Copying stops at
     * the first NUL character, so text after it is discarded.
     */
    public static String decodeCodePage(byte[] buffer, int index, CodePage codePage) {
        Charsets encoding = null;
        try {
            encoding = Charsets.getEncoding(CodePageNames.getCodePage(codePage));
        } catch (ArgumentException2 ex) {
            throw new ArgumentException2("To work correctly, you need to register CodePagesEncodingProvider.Instance", ex);
        }
        char[] chars = encoding.getChars(buffer, index, buffer.length - index);
        StringBuilderWrapper sb = new StringBuilderWrapper();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 0) {
                break;
            }
            sb.append(chars[i]);
        }
        return sb.toString();
    }

    /**
     * Unlike decodeUtf16Trimmed, this returns null when the length*2 bytes do not fit after
     * offset. NUL characters and escapes are kept as they are.
     */
    public static String decodeUtf16(byte[] buffer, int offset, int length) {
        if (buffer == null || length <= 0 || offset + (length * 2) > buffer.length) {
            return null;
        }
        return Charsets.getUnicode().getString(buffer, offset, length * 2);
    }

    /**
     * Reads two bytes, lowest first, as a value in 0..65535.
     */
    public static int unpackUShort(byte[] data, int offset) {
        return ((int) (((long) unpackLong(data, offset, 2)) & 65535L));
    }

    /**
     * Reads a short through InputStreamReader2 from the two bytes at offset. A null buffer returns
     * 0, and the stream is disposed even when the read throws.
     */
    public static short readShortFrom(byte[] buffer, int offset) {
        short result = 0;
        if (buffer != null) {
            ByteStream stream = new ByteStream(buffer, offset, 2, true);
            try {
                InputStreamReader2 reader = new InputStreamReader2(stream);
                result = reader.readShort();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        return result;
    }

    /**
     * The fixed 2-byte array backs the stream, so what the writer puts there is what the caller
     * gets; packInt does the same with 4 bytes.
     */
    public static byte[] packShort(short value) {
        byte[] result = new byte[2];
        ByteStream stream = new ByteStream(result, true);
        try {
            BinaryWriter binaryWriter = new BinaryWriter(stream);
            binaryWriter.writeShort(value);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return result;
    }

    public static byte[] packInt(int value) {
        byte[] result = new byte[4];
        ByteStream stream = new ByteStream(result, true);
        try {
            BinaryWriter binaryWriter = new BinaryWriter(stream);
            binaryWriter.writeInt(value);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return result;
    }

    /**
     * Reads big-endian: copies two bytes, reverses them and unpacks lowest first, so 12 34 gives
     * 0x1234.
     */
    public static int unpackShortBE(byte[] buffer, int offset) {
        byte[] data = new byte[2];
        ArrayUtils2.copy(ArrayUtils2.wrap(buffer), offset, ArrayUtils2.wrap(data), 0, 2);
        ArrayUtils2.reverse(ArrayUtils2.wrap(data));
        return unpackUShort(data, 0);
    }

    /**
     * When fewer than four bytes remain, the copy lands at the end of data, which become the
     * low-order positions after the reverse. For example, two remaining bytes AB CD give data 00
     * 00 AB CD, reversed to CD AB 00 00, which reads as 0xABCD.
     */
    public static long unpackIntBE(byte[] buffer, int offset) {
        byte[] data = new byte[4];
        int count = MathOps.min(data.length, buffer.length - offset);
        ArrayUtils2.copy(ArrayUtils2.wrap(buffer), offset, ArrayUtils2.wrap(data), data.length - count, count);
        ArrayUtils2.reverse(ArrayUtils2.wrap(data));
        return unpackUInt(data, 0);
    }

    /**
     * Reads a double from the 8 bytes at offset via InputStreamReader2; a null buffer returns 0.0.
     */
    public static double unpackDouble(byte[] buffer, int offset) {
        double result = 0.0;
        if (buffer != null) {
            ByteStream stream = new ByteStream(buffer, offset, 8, true);
            try {
                InputStreamReader2 reader = new InputStreamReader2(stream);
                result = reader.readDouble();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        return result;
    }

    public static byte[] packDouble(double value) {
        ByteStream stream = new ByteStream();
        try {
            BinaryWriter binaryWriter = new BinaryWriter(stream);
            binaryWriter.writeDouble(value);
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * flush runs before toArray so any bytes the writer still holds reach the stream. Here the
     * writer is disposed, not the stream.
     */
    public static byte[] packInt64(long value) {
        ByteStream stream = new ByteStream();
        BinaryWriter binaryWriter = new BinaryWriter(stream);
        try {
            binaryWriter.writeLong(value);
            binaryWriter.flush();
            return stream.toArray();
        } finally {
            if (binaryWriter != null) {
                binaryWriter.dispose();
            }
        }
    }

    public static void writeInt64(long value, OutputSink sink) {
        byte[] buffer = packInt64(value);
        sink.write(buffer, 0, buffer.length);
    }

    /**
     * Reads eight bytes lowest first. Each byte is shifted into its own 8-bit slot, so adding
     * equals OR-ing; bytes 01 00 00 00 00 00 00 80 give 0x8000000000000001, a negative long.
     */
    public static long unpackInt64(byte[] buffer, int offset) {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result += (buffer[offset + i] & 0xffL) << 8 * i;
        }
        return result;
    }

    /**
     * Does the same as unpackInt64 for count bytes; count 0 gives 0. Bytes stay in separate slots
     * only for count up to 8, since Java takes long shift distances modulo 64.
     */
    public static long unpackInt64N(byte[] buffer, int offset, int count) {
        long result = 0;
        for (int i = 0; i < count; i++) {
            result += (buffer[offset + i] & 0xffL) << 8 * i;
        }
        return result;
    }

    /**
     * Builds a byte from the eight bits starting at offset, with the first bit becoming the most
     * significant, so bits 1,0,0,0,0,0,0,1 give 0x81. All eight positions must exist in bitArray.
     */
    public static byte readByteBits(BitArray2 bitArray, long offset) {
        byte result = 0;
        for (int i = 7, j = 0; i >= 0; i--, j++) {
            if (bitArray.getBit((offset + j)) == true) {
                result |= (byte) (1 << i) & 255;
            }
        }
        return result;
    }

    /**
     * Inverse of readByteBits: index 0 of the array gets the byte's top bit.
     */
    public static BitArray2 toBitArray(byte value) {
        BitArray2 bitArray = new BitArray2(8L);
        for (int i = 7, j = 0; i >= 0; i--, j++) {
            bitArray.setBit(j, ((value & 255) & (1 << i)) != 0);
        }
        return bitArray;
    }

    /**
     * Works like readByteBits but stops at the array end, leaving missing bits at 0. A final
     * partial byte is therefore left-aligned: three remaining bits 1,0,1 give 0xA0.
     */
    public static byte readByteBitsBounded(BitArray2 bitArray, long offset) {
        byte result = 0;
        for (int i = 7, j = 0; i >= 0 && (offset + j) < bitArray.getLength(); i--, j++) {
            if (bitArray.getBit(offset + j) == true) {
                result |= (byte) (1 << i) & 255;
            }
        }
        return result;
    }

    /**
     * Reads count consecutive bytes, advancing 8 bits each time; bits offset through
     * offset+8*count-1 must exist.
     */
    public static byte[] readBytesFromBits(BitArray2 bitArray, long offset, int count) {
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            result[i] = readByteBits(bitArray, offset);
            offset += 8;
        }
        return result;
    }

    public static BitArray2 bitsFromBytes(byte[] buffer) {
        BitArray2 result = new BitArray2(buffer.length * 8);
        int j = 0;
        for (int i = 0; i < buffer.length; i++) {
            int mask = buffer[i];
            for (int k = 7; k >= 0; k--) {
                result.setBit(j++, ((mask & 255) & (1 << k)) != 0);
            }
        }
        return result;
    }

    /**
     * The result size is the whole array length rounded up to bytes, regardless of bitOffset, so
     * 10 bits give 2 bytes. Reads start at bitOffset and use the bounded reader, so bytes past the
     * array end come out 0.
     */
    public static byte[] bitsToBytes(BitArray2 bitArray, long bitOffset) {
        long resultSize = bitArray.getLength() / 8;
        if (bitArray.getLength() % 8 != 0) {
            resultSize++;
        }
        byte[] result = new byte[((int) resultSize)];
        for (int i = 0; i < resultSize; i++) {
            result[i] = readByteBitsBounded(bitArray, bitOffset);
            bitOffset += 8;
        }
        return result;
    }

    public static BitArray2 bitsOf(byte[] buffer) {
        return bitsOfRange(buffer, 0, null);
    }

    /**
     * Converts byte offset and length to bit units for BitArray2. A null length means the whole
     * buffer length, not what remains after offset.
     */
    public static BitArray2 bitsOfRange(byte[] buffer, int offset, Integer length) {
        if (null == length) {
            length = buffer.length;
        }
        long bitOffset = offset * 8L;
        long bitLength = length * 8L;
        return new BitArray2(buffer, bitOffset, bitLength, true);
    }

    /**
     * A length of 0 returns false, because result turns true only after a matching byte. A range
     * running past either array end also returns false.
     */
    public static boolean regionEquals(byte[] a, int offsetA, byte[] b, int offsetB, int length) {
        boolean result = false;
        if (offsetA + length > a.length || offsetB + length > b.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if ((a[i + offsetA] & 255) != (b[i + offsetB] & 255)) {
                return false;
            }

            result = true;
        }

        return result;
    }

    public static String toEncodedString(byte[] value) {
        return BitConverter2.toString(value);
    }

    /**
     * Reads two uppercase hex digits every three characters, skipping the separator between pairs.
     * For example, "0A-FF" yields (5+1)/3 = 2 bytes, 0x0A and 0xFF.
     */
    public static byte[] parseHex(String hex) {
        byte[] result = new byte[(hex.length() + 1) / 3];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((Strings.indexOf("0123456789ABCDEF",
                    hex.charAt(i * 3)) * 16) + Strings.indexOf("0123456789ABCDEF", hex.charAt((i * 3) + 1)));
        }
        return result;
    }

    // Copies bytes up to a run of runLength zero bytes that ends on a runLength boundary,
    // or up to the end of the buffer; without such a run, count bytes are copied.
    public static byte[] copyUntilNulRun(byte[] buffer, int offset, int count, int runLength) {
        byte[] result = null;
        boolean found = false;
        int counter = runLength;
        // counter counts down over consecutive zero bytes and resets on any nonzero byte. With
        // runLength 2 and bytes 41 42 00 00, it reaches 0 at i=3 and (3+1)%2 is 0, so 4 bytes,
        // zeros included, are returned. With 41 00 00, the run ends at i=2 and 3%2 is not 0, so
        // scanning goes on.
        for (int i = 0; i < count; i++) {
            if (i + offset >= buffer.length) {
                // Stepping i back makes i+1 equal the bytes available after offset, so the copy
                // below takes everything up to the buffer end.
                i--;
                found = true;
            } else {
                if ((buffer[i + offset] & 255) == 0) {
                    counter--;
                } else {
                    counter = runLength;
                }

                if (counter <= 0 && (i + 1) % runLength == 0) {
                    found = true;
                }
            }

            if (found) {
                if (i + offset <= buffer.length) {
                    result = new byte[i + 1];
                    ArrayUtils2.copy(buffer, offset, result, 0, i + 1);
                }
                break;
            }
        }

        if (!found) {
            result = new byte[count];
            ArrayUtils2.copy(buffer, offset, result, 0, count);
        }

        return result;
    }
}
