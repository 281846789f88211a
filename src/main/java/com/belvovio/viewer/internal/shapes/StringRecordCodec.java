/*
 * Reads and writes strings in a record layout where a flag byte says whether characters take one
 * byte or two. Writers call toCompressedBytes and set the flag by comparing the byte count with
 * the character count. Readers expand one-byte characters into two-byte units with a zero odd byte
 * before decoding with TextEncoding.forUnicode(). Methods taking an int[] position read and
 * advance a shared cursor in place.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.port.system.BitConverter;
import com.belvovio.viewer.internal.cells.engine.shapes.port.system.StringUtils;

class StringRecordCodec {
    /**
     * One flag byte plus one byte per character when all fit in a byte, otherwise two. "abc" gives
     * 4; three wider characters give 7; null gives 0.
     */
    static int encodedLength(String value) {
        if (value == null) {
            return 0;
        } else {
            return isLatin1(value) ? value.length() + 1 : value.length() * 2 + 1;
        }
    }

    static boolean isLatin1(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            return true;
        } else {
            // The check passes only if every odd-indexed byte is zero, the same byte the readers
            // fill with zero when expanding.
            byte[] bytes = TextEncoding.forUnicode().getBytes(value);
            for (int i = 0; i < bytes.length / 2; i++) {
                if (bytes[2 * i + 1] != 0) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * A flag byte of 0 means one byte per character. The cursor moves past the flag and then
     * length bytes, or 2 * length bytes for wide text. Example: length 5, uncompressed, advances
     * 11.
     */
    static String readSizedString(byte[] data, int[] position, int length) {
        boolean compressed = data[position[0]] == 0;
        position[0]++;

        String result = decodeChars(data, position[0], compressed, length);
        position[0] += length;

        if (!compressed) {
            position[0] += length;
        }

        return result;
    }

    static String decodeChars(byte[] data, int offset, boolean compressed, int length) {
        String result;
        if (!compressed) {
            result = TextEncoding.forUnicode().getString(data, offset, length * 2);
        } else {
            byte[] expanded = new byte[2 * length];
            for (int i = 0; i < length; i++) {
                expanded[2 * i] = data[offset + i];
            }
            result = TextEncoding.forUnicode().getString(expanded, 0, expanded.length);
        }
        return result;
    }

    /**
     * Caps the read at bound. A compressed read starting past bound returns "". The caller still
     * advances by the full declared length.
     */
    static String decodeCharsBounded(byte[] data, int offset, boolean compressed, int length, int bound) {
        String result;
        if (!compressed) {
            int byteLength = length * 2;
            if (offset + byteLength > bound) {
                byteLength = bound - offset;
            }
            result = TextEncoding.forUnicode().getString(data, offset, byteLength);
        } else {
            if (offset + length > bound) {
                if (offset > bound) {
                    return "";
                }
                length = bound - offset;
            }

            byte[] expanded = new byte[2 * length];
            for (int i = 0; i < length; i++) {
                expanded[2 * i] = data[offset + i];
            }
            result = TextEncoding.forUnicode().getString(expanded, 0, expanded.length);
        }
        return result;
    }

    static String readShortString(byte[] data, int offset) {
        // Layout is a two-byte length read as unsigned, a flag byte where 1 means two-byte
        // characters, then the characters from offset + 3.
        int length = BitConverter.toInt16(data, offset) & 65535;
        String result = null;
        if (data[offset + 2] == 1) {
            result = TextEncoding.forUnicode().getString(data, offset + 3, length * 2);
            offset += 3 + length * 2;
        } else {
            byte[] bytes = new byte[2 * length];
            for (int i = 0; i < length; i++) {
                bytes[2 * i] = data[offset + 3 + i];
            }
            result = TextEncoding.forUnicode().getString(bytes, 0, bytes.length);
            offset += 3 + length;
        }

        return result;
    }

    static String readPrefixedString(byte[] data, int[] position) {
        int length = BitConverter.toInt16(data, position[0]) & 65535;

        String result;
        // A zero length gives null, but the three header bytes are still skipped.
        if (length == 0) {
            position[0] += 3;
            result = null;
        } else {
            if (data[position[0] + 2] == 1) {
                result = TextEncoding.forUnicode().getString(data, position[0] + 3, length * 2);
                position[0] += 3 + length * 2;
            } else {
                byte[] bytes = new byte[2 * length];
                for (int i = 0; i < length; i++) {
                    bytes[2 * i] = data[position[0] + 3 + i];
                }
                result = TextEncoding.forUnicode().getString(bytes, 0, bytes.length);
                position[0] += 3 + length;
            }
        }

        return result;
    }

    static String readStringAt(byte[] data, int[] position, int length, int bound) {
        int offset = position[0];
        boolean compressed = data[offset] == 0;
        offset++;

        String result = decodeCharsBounded(data, offset, compressed, length, bound);
        offset += length;
        if (!compressed) {
            offset += length;
        }

        position[0] = offset;
        return result;
    }

    static String readUnicodeString(byte[] data, int[] position) {
        int offset = position[0];
        int length = BitConverter.toInt16(data, offset) & 65535;

        String result;
        if (length == 0) {
            result = null;
            position[0] = offset + 3;
        } else if (data[offset + 2] == 1) {
            result = TextEncoding.forUnicode().getString(data, offset + 3, length * 2);
            offset += 3 + length * 2;
            position[0] = offset;
        } else if (offset + 3 + length > data.length) {
            result = null;
            position[0] = data.length;
        } else {
            byte[] bytes = new byte[2 * length];
            for (int i = 0; i < length; i++) {
                bytes[2 * i] = data[offset + 3 + i];
            }
            result = TextEncoding.forUnicode().getString(bytes, 0, bytes.length);
            offset += 3 + length;
            position[0] = offset;
        }

        return result;
    }

    /**
     * Returns null for null or empty input. If any character needs its high byte, it returns the
     * full two-byte encoding; otherwise only the low bytes, one per character.
     */
    static byte[] toCompressedBytes(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            return null;
        } else {
            byte[] bytes = TextEncoding.forUnicode().getBytes(value);

            for (int i = 0; i < bytes.length / 2; i++) {
                if (bytes[2 * i + 1] != 0) {
                    return bytes;
                }
            }

            byte[] compressed = new byte[bytes.length / 2];
            for (int i = 0; i < bytes.length / 2; i++) {
                compressed[i] = bytes[2 * i];
            }
            return compressed;
        }
    }

    /**
     * Does the same for a slice of a char array; a length below 1 gives null.
     */
    static byte[] compressChars(char[] chars, int offset, int length) {
        if (length < 1) {
            return null;
        } else {
            byte[] bytes = TextEncoding.forUnicode().getBytes(chars, offset, length);

            for (int i = 0; i < bytes.length / 2; i++) {
                if (bytes[2 * i + 1] != 0) {
                    return bytes;
                }
            }

            byte[] compressed = new byte[bytes.length / 2];
            for (int i = 0; i < bytes.length / 2; i++) {
                compressed[i] = bytes[2 * i];
            }
            return compressed;
        }
    }

    /**
     * Always treats the input as one-byte characters and widens them before decoding.
     */
    static String decodeUtf16(byte[] data, int offset, int length) {
        byte[] paddedBytes = new byte[2 * length];
        for (int i = 0; i < length; i++) {
            paddedBytes[2 * i] = data[i + offset];
        }
        return TextEncoding.forUnicode().getString(paddedBytes);
    }

    static int writeString(byte[] data, int offset, String value) {
        // An empty value is written as three zero bytes: a length of 0 and a flag of 0.
        if (StringUtils.isNullOrEmpty(value)) {
            data[offset] = 0;
            data[offset + 1] = 0;
            data[offset + 2] = 0;
            return 3;
        }

        byte[] bytes = toCompressedBytes(value);
        System.arraycopy(BitConverter.getBytes((short) value.length()), 0, data, offset, 2);
        offset += 2;

        // Equal byte and character counts mean one byte per character. "ab" gives flag 0 and a
        // total of 5; two wide characters give flag 1 and a total of 7.
        data[offset++] = bytes.length == value.length() ? (byte) 0 : (byte) 1;
        System.arraycopy(bytes, 0, data, offset, bytes.length);

        return bytes.length + 3;
    }

    static int writeStringBytes(byte[] data, int offset, byte[] bytes, String value) {
        // Returns the three-byte size for an empty value without writing anything, so the caller
        // must supply zeroed bytes.
        if (value.length() == 0) {
            return 3;
        }

        System.arraycopy(BitConverter.getBytes((short) value.length()), 0, data, offset, 2);
        offset += 2;
        data[offset++] = bytes.length == value.length() ? (byte) 0 : (byte) 1;
        System.arraycopy(bytes, 0, data, offset, bytes.length);


        return bytes.length + 3;
    }

    /**
     * Writes only the flag and the characters, with no length. Null or empty input becomes a
     * single zero byte.
     */
    static int writeOptionalString(byte[] data, int offset, String value) {
        byte[] bytes = toCompressedBytes(value);
        if (bytes == null) {
            data[offset] = 0;
            return 1;
        }

        data[offset++] = bytes.length == value.length() ? (byte) 0 : (byte) 1;
        System.arraycopy(bytes, 0, data, offset, bytes.length);

        return bytes.length + 1;
    }

    static int writeStringWithLength(byte[] data, int[] position, String value) {
        if (value == null) {
            // A null value is marked by two 255 bytes where the length would go. An empty string
            // writes a length of 0 and one zero flag byte, 3 bytes in all.
            data[position[0]++] = (byte) 255;
            data[position[0]++] = (byte) 255;
            return 2;
        } else {
            System.arraycopy(BitConverter.getBytes((short) value.length()), 0, data, position[0], 2);
            position[0] += 2;
            int chars = writeOptionalString(data, position[0], value);
            position[0] += chars;
            return 2 + chars;
        }
    }
}
