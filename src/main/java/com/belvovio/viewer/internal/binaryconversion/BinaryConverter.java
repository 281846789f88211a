/*
 * Static helpers that turn bytes into numbers, strings and bit arrays and back, reading from and
 * writing to Stream2 objects or byte arrays. Most integer helpers build values byte by byte in
 * little-endian order without sign extension and leave the sign to the caller's cast. A few hand
 * the work to BinaryReader, BinaryWriter or ShortWriter instead. The string decoders take a byte
 * range and decode it with a code page, the default or Unicode encoding, or the
 * UnicodeEscapeDecoder; most of them then cut the text at the first NUL character. The bit helpers
 * map bytes to LongBitArray with the most significant bit at the lowest index, and no state is
 * kept besides two constant fields.
 */
package com.belvovio.viewer.internal.binaryconversion;

import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.imaging.core.CodePages;
import com.belvovio.viewer.internal.imaging.core.UnicodeEscapeDecoder;
import com.belvovio.viewer.internal.cad.core.imaging.internal.conversion.primitives.ShortWriter;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class BinaryConverter {
    /**
     * Format pattern that is filled with the requested byte count when a single stream read comes
     * back short.
     */
    private static final String readErrorMessage = "Cannot read {0} bytes from the stream.";
    /**
     * Captured once when the class loads and used by the maxLength decodeString and by the
     * decodeUnicode overloads; encodeStringDefault fetches Encoding2.getDefault() again on each
     * call instead.
     */
    private static final Encoding2 defaultEncoding = Encoding2.getDefault();

    /**
     * Reads length bytes with one read call and builds them little-endian, so a short read throws
     * even if more data would follow. The long result is cut to int: length 4 with FF FF FF FF
     * gives -1, while length 2 with FF FF gives 65535.
     */
    public static int readInt(Stream2 stream, int length) {
        byte[] bytes = new byte[length];
        int bytesRead = stream.read(bytes, 0, bytes.length);
        if (bytesRead != bytes.length)
            throw new ApplicationException(StringHelper.format(readErrorMessage, new Object[]{length}));
        return (int) getLittleEndianValue(bytes, 0, length);
    }

    /**
     * Writes exactly length bytes, lowest byte first; toLittleEndianBytes asserts that length is
     * at most 8 and that the value fits.
     */
    public static void writeInt(Stream2 stream, int value, int length) {
        byte[] bytes = toLittleEndianBytes(value, length);
        stream.write(bytes, 0, length);
    }

    /**
     * Same single-read rule as readInt; the cast to short keeps the low 16 bits, so bytes FF 7F
     * give 0x7FFF and FF FF give -1.
     */
    public static short readShort(Stream2 stream, int length) {
        byte[] bytes = new byte[length];
        int bytesRead = stream.read(bytes, 0, bytes.length);
        if (bytesRead != bytes.length)
            throw new ApplicationException(StringHelper.format(readErrorMessage, new Object[]{length}));
        return (short) getLittleEndianValue(bytes, 0, length);
    }

    public static int getInt(byte[] bytes, int startIndex) {
        return (int) getLittleEndianValue(bytes, startIndex, 4);
    }

    /**
     * Returns the four bytes as an unsigned value: FF FF FF FF gives 4294967295, where getInt on
     * the same bytes gives -1.
     */
    public static long getUInt(byte[] bytes, int startIndex) {
        return getLittleEndianValue(bytes, startIndex, 4) & 0xFFFFFFFFL;
    }

    /**
     * Walks from the last (most significant) byte to the first and multiplies by 256 at each step:
     * bytes 34 12 give 0x12, then 0x12*256+0x34 = 0x1234. Each byte is masked to 0..255, so there
     * is no sign extension. With lengths above 8, the earlier bytes are pushed out of the long.
     */
    public static long getLittleEndianValue(byte[] bytes, int startIndex, int length) {
        long value = 0;
        for (int i = 0; i < length; i++)
            value = value * 0x100 + (bytes[startIndex + length - i - 1] & 0xFF);
        return value;
    }

    /**
     * Takes the low byte first and shifts right at each step. The arithmetic shift leaves 0 when a
     * non-negative value fits and -1 when a negative value fits, and the final assertion accepts
     * both. Example: 0x1234 in 2 bytes gives 34 12 and leaves 0, and -2 in 2 bytes gives FE FF and
     * leaves -1.
     */
    public static byte[] toLittleEndianBytes(long value, int bytesCount) {
        Debug2.assertTrue(bytesCount <= 8);

        byte[] bytes = new byte[bytesCount];
        for (int i = 0; i < bytesCount; i++) {
            bytes[i] = (byte) (value & 0xFFL);
            value >>= 8;
        }

        // Check that there is no overflow
        Debug2.assertTrue(value == 0 || value == -1);

        return bytes;
    }

    /**
     * Returns the raw bytes after a single read call that has to fill them all; otherwise it
     * throws ApplicationException.
     */
    public static byte[] readBytes(Stream2 stream, int count) {
        byte[] bytes = new byte[count];
        int bytesRead = stream.read(bytes, 0, bytes.length);
        if (bytesRead != bytes.length)
            throw new ApplicationException(StringHelper.format(readErrorMessage, new Object[]{count}));
        return bytes;
    }

    public static String decodeString(byte[] bytes, CharCursorState cursor, int codePage) {
        return decodeString(bytes, 0, bytes.length, cursor, codePage);
    }

    public static String decodeString(byte[] bytes, CharCursorState cursor) {
        return decodeString(bytes, cursor, 0);
    }

    public static String decodeString(byte[] bytes, int startIndex, CharCursorState cursor) {
        return decodeString(bytes, startIndex, bytes.length - startIndex, cursor, 0);
    }

    /**
     * Cuts length down to the bytes left after startIndex (10 bytes, start 4 and length 20 give 6)
     * and decodes a copy of that range. With no cursor, the decoder gets zeros and an enabled flag
     * of true. Everything from the first NUL character on is dropped, so decoded text "AB\0CD"
     * returns "AB".
     */
    public static String decodeString(byte[] bytes, int startIndex, int length, CharCursorState cursor, int codePage) {
        length = MathHelper.Min(length, bytes.length - startIndex);
        byte[] tempBytes = new byte[length];
        System.arraycopy(bytes, startIndex, tempBytes, 0, length);

        String str;
        if (cursor != null)
            str = UnicodeEscapeDecoder.decodeWithFallback(tempBytes, cursor.getFirst(), codePage, cursor.getCount(), cursor.getLast(), cursor.isEnabled());
        else
            str = UnicodeEscapeDecoder.decodeWithFallback(tempBytes, 0, 0, 0, 0, true);

        int pos = StringHelper.indexOf(str, '\0');
        if (pos >= 0)
            str = StringHelper.substring(str, 0, pos);

        return str;
    }

    public static byte[] encodeString(String str, CharCursorState cursor) {
        return encodeString(str, cursor, 0);
    }

    /**
     * Builds the encoder from the cursor's first, count and last values plus the code page, or
     * from zeros when cursor is null; unlike the decoders, it does not pass the cursor's enabled
     * flag.
     */
    public static byte[] encodeString(String str, CharCursorState cursor, int codePage) {
        Encoding2 encoding;
        if (cursor != null)
            encoding = UnicodeEscapeDecoder.createDecoder(cursor.getFirst(), codePage, cursor.getCount(), cursor.getLast());
        else {
            encoding = UnicodeEscapeDecoder.createDecoder(0, 0, 0, 0);
        }
        return encoding.getBytes(str);
    }

    /**
     * Reads from the start of bytes through the overload that uses the default encoding; maxLength
     * counts two-byte units.
     */
    public static String decodeString2(byte[] bytes, int maxLength, CharCursorState cursor) {
        return decodeString(bytes, 0, maxLength, cursor);
    }

    // The cursor is not used; the default encoding is always applied.
    public static byte[] encodeStringDefault(String str, CharCursorState cursor) {
        return Encoding2.getDefault().getBytes(str);
    }

    /**
     * Decodes maxLength*2 bytes from startIndex with the default encoding, so maxLength counts
     * two-byte units. The text then goes to unescapeUnicode with the cursor's last value and
     * enabled flag, or 0 and true without a cursor, and is cut at the first NUL. Null bytes or a
     * maxLength of zero or less return null, not an empty string.
     */
    public static String decodeString(byte[] bytes, int startIndex, int maxLength, CharCursorState cursor) {
        if (bytes != null && maxLength > 0) {
            String str = UnicodeEscapeDecoder.unescapeUnicode(defaultEncoding.getString(bytes, startIndex, maxLength * 2),
                    (cursor != null ? cursor.getLast() : 0),
                    (cursor == null || cursor.isEnabled()));
            int pos = StringHelper.indexOf(str, '\0');
            if (pos >= 0)
                str = StringHelper.substring(str, 0, pos);
            return str;
        }
        return null;
    }

    public static String decodeString2(byte[] bytes, CharCursorState cursor) {
        return decodeString(bytes, 0, bytes.length, cursor);
    }

    /**
     * Decodes everything from startIndex to the end with the given encoding and keeps the
     * characters before the first NUL; if there is no NUL, the whole text is returned.
     */
    public static String decodeString(byte[] value, int startIndex, Encoding2 encoding) {
        char[] chars = encoding.getChars(value, startIndex, value.length - startIndex);
        TextBuilder sb = new TextBuilder();
        for (char charValue : chars) {
            if (charValue == '\0')
                break;
            sb.append(charValue);
        }

        return sb.toString();
    }

    public static String decodeString(byte[] value, int startIndex) {
        return decodeString(value, startIndex, 0);
    }

    /**
     * Turns the numeric code page into a name through CodePages and then into an Encoding2. An
     * ArgumentException from that lookup is thrown again with a registration hint and the first
     * exception as cause. Decoding then runs to the end of value and stops at the first NUL.
     */
    public static String decodeString(byte[] value, int startIndex, int codepage) {
        Encoding2 codePage = null;
        try {
            codePage = Encoding2.getEncoding(CodePages.getCodePageName(codepage));
        } catch (ArgumentException e) {
            throw new ArgumentException("To work correctly, you need to register CodePagesEncodingProvider.Instance", e);
        }

        char[] chars = codePage.getChars(value, startIndex, value.length - startIndex);
        TextBuilder sb = new TextBuilder();
        for (char charValue : chars) {
            if (charValue == '\0')
                break;
            sb.append(charValue);
        }

        return sb.toString();
    }

    /**
     * Masks each byte and maps it to the char with the same value 0..255, so byte E9 becomes
     * U+00E9 and never a negative char. Stops at the first zero byte or after min(length, bytes
     * left) bytes.
     */
    public static String decodeAscii(byte[] value, int startIndex, int length) {
        TextBuilder sb = new TextBuilder();
        int count = MathHelper.Min(length, value.length - startIndex);
        for (int i = 0; i < count; i++) {
            char charValue = (char) (value[startIndex + i] & 0xFF);
            if (charValue == '\0')
                break;
            sb.append(charValue);
        }

        return sb.toString();
    }

    /**
     * charsCount counts two-byte units, so charsCount*2 bytes from index 0 are decoded; null bytes
     * give null.
     */
    public static String decodeUnicode(byte[] bytes, int charsCount) {
        if (bytes != null)
            return defaultEncoding.getString(bytes, 0, charsCount * 2);
        return null;
    }

    /**
     * Returns null unless all maxLength*2 bytes fit after startIndex: with 10 bytes and start 2,
     * maxLength 4 needs 8 bytes and passes, while maxLength 5 needs 10 and fails.
     */
    public static String decodeUnicode(byte[] bytes, int startIndex, int maxLength) {
        if (bytes != null && maxLength > 0 && (startIndex + maxLength * 2 <= bytes.length))
            return defaultEncoding.getString(bytes, startIndex, maxLength * 2);
        return null;
    }

    /**
     * Same two-byte counting as decodeUnicode, but it uses Encoding2.getUnicode() instead of the
     * cached default and does no range check.
     */
    public static String decodeUnicode2(byte[] bytes, int startIndex, int length) {
        if (bytes != null)
            return Encoding2.getUnicode().getString(bytes, startIndex, length * 2);
        return null;
    }

    public static String decodeUnicode(byte[] bytes) {
        if (bytes != null)
            return defaultEncoding.getString(bytes);
        return null;
    }

    /**
     * Two bytes, little-endian, with no sign extension, so the result is in 0..65535: FF FF gives
     * 65535, not -1.
     */
    public static int getUShort(byte[] buffer, int offset) {
        return (int) getLittleEndianValue(buffer, offset, 2);
    }

    /**
     * Reads exactly two bytes and decodes them with getUShort; a short read throws.
     */
    public static int readUShort(Stream2 stream) {
        byte[] buf = BinaryConverter.readBytes(stream, 2);
        return BinaryConverter.getUShort(buf, 0);
    }

    /**
     * Reads a 16-bit value with BinaryReader over a two-byte window of buffer at offset, and the
     * stream is disposed even if the read throws. A null buffer gives 0, which looks the same as a
     * stored zero.
     */
    public static short getShort(byte[] buffer, int offset) {
        if (buffer != null) {
            MemoryStream2 memoryStream = new MemoryStream2(buffer, offset, 2, true);
            try {
                BinaryReader binaryReader = new BinaryReader(memoryStream);

                return binaryReader.readInt16();
            } finally {
                if (memoryStream != null)
                    memoryStream.dispose();
            }
        } else {
            return 0;
        }
    }

    /**
     * The writer fills the two-byte buffer that the stream was built on, and that same array is
     * returned once the stream is disposed.
     */
    public static byte[] toShortBytes(short value) {
        byte[] buffer = new byte[2];

        MemoryStream2 stream = new MemoryStream2(buffer, true);
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            writer.writeInt16(value);
        } finally {
            if (stream != null)
                stream.dispose();
        }

        return buffer;
    }

    /**
     * Same pattern as toShortBytes, with a four-byte buffer and writeInt32.
     */
    public static byte[] toIntBytes(int value) {
        byte[] buffer = new byte[4];

        MemoryStream2 stream = new MemoryStream2(buffer, true);
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            writer.writeInt32(value);
        } finally {
            if (stream != null)
                stream.dispose();
        }

        return buffer;
    }

    public static int getInt32(byte[] buffer, int index) {
        return ShortWriter.readInt32(buffer, index);
    }

    public static long getInt64(byte[] buffer, int index) {
        return ShortWriter.readInt64(buffer, index);
    }

    /**
     * Like getShort, but with an eight-byte window and readDouble; a null buffer gives 0.
     */
    public static double getDouble(byte[] buffer, int offset) {
        if (buffer != null) {
            MemoryStream2 memoryStream = new MemoryStream2(buffer, offset, 8, true);
            try {
                BinaryReader binaryReader = new BinaryReader(memoryStream);

                return binaryReader.readDouble();
            } finally {
                if (memoryStream != null)
                    memoryStream.dispose();
            }
        } else {
            return 0;
        }
    }

    /**
     * Writes into a stream that can grow and copies its contents out with toArray before the
     * stream is disposed.
     */
    public static byte[] toDoubleBytes(double value) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            BinaryWriter binaryWriter = new BinaryWriter(memoryStream);

            binaryWriter.writeDouble(value);

            return memoryStream.toArray();
        } finally {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    /**
     * Reads exactly eight bytes and adds them in little-endian order. Each byte is masked to
     * 0..255 before the shift, so += never carries into the next byte. Bytes 01 02 00 00 00 00 00
     * 00 give 0x0201.
     */
    public static long readLong(Stream2 stream) {
        byte[] bytes = BinaryConverter.readBytes(stream, 8);
        long value = 0;
        for (int i = 0; i < 8; i++)
            value += ((bytes[i] & 0xFFL) << 8 * i);
        return value;
    }

    /**
     * flush runs before toArray, so anything the writer still holds in a buffer reaches the
     * returned array; the writer is disposed in the finally block whether writing succeeds or not.
     */
    public static byte[] toVarIntBytes(long value) {
        MemoryStream2 memoryStream = new MemoryStream2();
        BinaryWriter binaryWriter = new BinaryWriter(memoryStream);
        try {
            binaryWriter.writeVarInt(value);
            binaryWriter.flush();
            return memoryStream.toArray();
        } finally {
            if (binaryWriter != null)
                binaryWriter.dispose();
        }
    }

    /**
     * Encodes into a temporary array first and then writes it in one call.
     */
    public static void writeVarInt(long value, Stream2 stream) {
        byte[] bytes = toVarIntBytes(value);
        stream.write(bytes, 0, bytes.length);
    }

    /**
     * Same flow as toVarIntBytes, but with the writer's signed variable-length encoding.
     */
    public static byte[] toVarIntBytesSigned(long value) {
        MemoryStream2 memoryStream = new MemoryStream2();
        BinaryWriter binaryWriter = new BinaryWriter(memoryStream);
        try {
            binaryWriter.writeVarIntSigned(value);
            binaryWriter.flush();
            return memoryStream.toArray();
        } finally {
            if (binaryWriter != null)
                binaryWriter.dispose();
        }
    }

    public static void writeVarIntSigned(long value, Stream2 stream) {
        byte[] bytes = toVarIntBytesSigned(value);
        stream.write(bytes, 0, bytes.length);
    }

    /**
     * Same little-endian assembly as readLong, but from an array; startIndex+8 must not be larger
     * than the array length, or indexing throws.
     */
    public static long getInt64Le(byte[] bytes, int startIndex) {
        long value = 0;
        for (int i = 0; i < 8; i++)
            value += ((bytes[startIndex + i] & 0xFFL) << 8 * i);
        return value;
    }

    /**
     * Builds valueBytesCount bytes, lowest first, without sign extension, so FF FF with count 2
     * gives 65535; the result only has meaning for counts up to 8.
     */
    public static long getLittleEndianLong(byte[] bytes, int startIndex, int valueBytesCount) {
        long value = 0;
        for (int itemPos = 0; itemPos < valueBytesCount; itemPos++)
            value += ((bytes[startIndex + itemPos] & 0xFFL) << 8 * itemPos);
        return value;
    }

    /**
     * Packs eight bits from startBitIndex with the first bit as the most significant, so bits
     * 1,0,0,0,0,0,0,1 give 0x81. All eight indexes must exist, or getBit throws.
     */
    public static byte readByteFromBits(LongBitArray bits, long startBitIndex) {
        byte result = 0;
        long bitIndex = startBitIndex;
        for (int i = 0; i <= 7; i++, bitIndex++) {
            if (bits.getBit(bitIndex)) {
                result |= (byte) (1 << (7 - i));
            }
        }
        return result;
    }

    /**
     * The reverse of readByteFromBits: index 0 holds bit 7 of value, so 0x81 gives
     * 1,0,0,0,0,0,0,1.
     */
    public static LongBitArray toBitArray(byte value) {
        LongBitArray resultBits = new LongBitArray(8);
        long bitIndex = 0;
        for (int i = 7; i >= 0; i--, bitIndex++)
            resultBits.setBit(bitIndex, ((value & 0xFF) & (1 << i)) != 0);
        return resultBits;
    }

    /**
     * Like readByteFromBits, but it stops at the end of the array and leaves the missing low bits
     * zero. Three remaining bits 1,1,0 give 0xC0, and a start at or past the end gives 0.
     */
    public static byte readPartialByteFromBits(LongBitArray bits, long startBitIndex) {
        byte result = 0;
        long bitIndex = 0;
        for (int i = 7; i >= 0; i--, bitIndex++) {
            if (startBitIndex + bitIndex < bits.getLength()) {
                if (bits.getBit(startBitIndex + bitIndex))
                    result |= (byte) (1 << i);
            } else
                break;
        }
        return result;
    }

    /**
     * Reads bytesCount whole bytes in steps of eight bits, so every bit from startBitIndex to
     * startBitIndex+8*bytesCount-1 must exist.
     */
    public static byte[] readBytesFromBits(LongBitArray bits, long startBitIndex, int bytesCount) {
        byte[] bytes = new byte[bytesCount];
        for (int i = 0; i < bytesCount; i++, startBitIndex += 8)
            bytes[i] = readByteFromBits(bits, startBitIndex);
        return bytes;
    }

    /**
     * Copies each byte into a new array as 8 bits, most significant bit first, so the result has
     * its own storage; an empty input gives a zero-length array.
     */
    public static LongBitArray toBitArray(byte[] bytes) {
        int bytesCount = bytes.length;
        long resultLength = 8L * bytesCount;
        LongBitArray resultBits = new LongBitArray(resultLength);
        long bitIndex = 0;
        for (Byte value : bytes) {
            for (int i = 7; i >= 0; i--, bitIndex++)
                resultBits.setBit(bitIndex, ((value & 0xFF) & (1 << i)) != 0);
        }
        return resultBits;
    }

    /**
     * The result size comes from the whole array's length rounded up to bytes, not from the bits
     * left after startBitIndex. So 12 bits give 2 bytes, and the second byte holds bits 8..11 in
     * its high nibble. Bytes that would start past the end come out as 0.
     */
    public static byte[] readAllBytesFromBits(LongBitArray bits, long startBitIndex) {
        long bytesCount = bits.getLength() / 8;
        if ((bits.getLength() % 8) != 0)
            bytesCount++;
        byte[] bytes = new byte[(int) bytesCount];
        for (int i = 0; i < bytesCount; i++, startBitIndex += 8)
            bytes[i] = readPartialByteFromBits(bits, startBitIndex);
        return bytes;
    }

    /**
     * Builds a view over the whole array rather than a copy.
     */
    public static LongBitArray toBitArray2(byte[] bytes) {
        return toBitArray(bytes, 0, null);
    }

    public static LongBitArray toBitArray(byte[] bytes, int startByteIndex) {
        return toBitArray(bytes, startByteIndex, null);
    }

    /**
     * Returns an msbFirst view that shares bytes, so a change through one is seen through the
     * other; its bit order matches the copying toBitArray(byte[]). startByteIndex and maxLength
     * count bytes and are multiplied by 8. A null maxLength means bytes.length, and the
     * LongBitArray constructor throws if startByteIndex+maxLength bytes do not fit.
     */
    public static LongBitArray toBitArray(byte[] bytes, int startByteIndex, Integer maxLength) {
        if (maxLength == null)
            maxLength = bytes.length;

        long offset = 8L * startByteIndex;
        long length = 8L * maxLength;

        return new LongBitArray(bytes, offset, length, true);
    }

    /**
     * Compares length bytes at the two offsets. It returns false when either range runs past its
     * array, and also when length is zero, because equals only becomes true after a matching byte.
     */
    public static boolean rangeEquals(byte[] array1, int offset1, byte[] array2, int offset2, int length) {
        boolean equals = false;
        if (offset1 + length <= array1.length && offset2 + length <= array2.length) {
            for (int i = 0; i < length; i++) {
                if (array1[i + offset1] != array2[i + offset2])
                    return false;
                equals = true;
            }
        }
        return equals;
    }

    public static String encodeBytes(byte[] bytes) {
        return ByteConverter2.toHyphenString(bytes);
    }

    /**
     * Reads two hex digits per byte and skips one separator, so the byte count is (length+1)/3.
     * For example, "0A-FF" has length 5 and gives 2 bytes, from characters 0,1 and 3,4. The lookup
     * table holds only uppercase digits.
     */
    public static byte[] parseHex(String hex) {
        byte[] bytes = new byte[(int) (hex.length() + 1) / 3];

        final String hexDigits = "0123456789ABCDEF";

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (StringHelper.indexOf(hexDigits, hex.charAt(i * 3)) * 16 + StringHelper.indexOf(hexDigits, hex.charAt(i * 3 + 1)));
        }

        return bytes;
    }

    /**
     * Rewinds inputStream to 0, copies all of it in 32768-byte chunks until a read returns 0 or
     * less, then puts the input back at its first position. The input must allow setting its
     * position. outputStream writes from its own current position and is not rewound.
     */
    public static void copyStream(Stream2 inputStream, Stream2 outputStream) {
        final int bufferSize = 32768;
        long currentPos = inputStream.getPosition();
        inputStream.setPosition(0);
        byte[] buffer = new byte[bufferSize];
        int bytesRead = 0;
        while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
        inputStream.setPosition(currentPos);
    }

    /**
     * Returns the bytes from offset up to and including the first run of consecutive zeros
     * that ends on a multiple of consecutiveZero, or maxLength bytes if no such run is found.
     *
     * @param data            source bytes
     * @param offset          offset in data array
     * @param maxLength       maximal number of bytes to read
     * @param consecutiveZero number of consecutive zeros
     */
    public static byte[] readUntilZeroRun(byte[] data, int offset, int maxLength, int consecutiveZero) {
        byte[] result = null;
        boolean endFound = false;
        // count is the number of zeros still needed, and any non-zero byte resets it.
        int count = consecutiveZero;
        int pos = 0;

        for (pos = 0; pos < maxLength; pos++) {
            if (pos + offset < data.length) {
                if ((data[pos + offset] & 0xFF) == 0)
                    count--;
                else
                    count = consecutiveZero;

                // A run ends the search only when the byte count so far, pos+1, is a multiple of
                // consecutiveZero. With consecutiveZero 2, bytes 07 07 00 00 stop at pos 3 and
                // return 4 bytes, but 07 00 00 05 do not stop at pos 2 because 3 is odd.
                // consecutiveZero must be positive.
                if (count <= 0 && ((pos + 1) % consecutiveZero == 0))
                    endFound = true;
            } else {
                // Running out of data also ends the search; pos steps back to the last valid
                // index, so the copy below takes every byte from offset to the end.
                endFound = true;
                pos--;
            }

            if (endFound)
                break;
        }

        if (endFound) {
            if (pos + offset <= data.length) {
                result = new byte[pos + 1];
                System.arraycopy(data, offset, result, 0, pos + 1);
            }
        }

        // Reached only when all maxLength positions were inside data, so this copy stays in
        // bounds; a maxLength of 0 gives an empty array.
        if (!endFound) {
            result = new byte[maxLength];
            System.arraycopy(data, offset, result, 0, maxLength);
        }

        return result;
    }

    private BinaryConverter() {
    }
}
