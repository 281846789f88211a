/*
 * Converts strings between plain text and HTML-entity or URL-encoded forms. unescape scans each
 * run from '&' to ';', decoding numeric references through Int32 and named ones through
 * HtmlEntities. escape uses findEscapable to jump between characters that need replacing and
 * copies the runs between them. encodeUrl turns text into bytes with an Encoding2, percent-encodes
 * them in encodeBytes and reads the result as ASCII, while decodeUrl walks the text with
 * DecodeBuffer, which collects %XX bytes and decodes them through the given encoding. The
 * non-private encode, decode, escape and unescape methods return null, or write nothing, for null
 * input.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.formats.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.components.formats.mime.array.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.fileio.AbstractTextWriter;
import com.belvovio.viewer.internal.fileio.WriterAdapter;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;

final class ValueFormatter {
    /**
     * Stopping the search at either character means an '&' with no ';' before the next '&' stays
     * literal, and that next '&' starts a fresh reference.
     */
    private static final char[] ENTITY_TERMINATORS = {';', '&'};

    /**
     * Expands html entities.
     */
    static String unescape(String value) {
        if (value == null)
            return null;

        // Returns the same instance when there is no '&'.
        if (StringHelper.indexOfChar(value, '&') < 0)
            return value;

        StringBuilderWrapper sb = new StringBuilderWrapper();

        unescape(value, new WriterAdapter(sb));

        return sb.toString();
    }

    static void unescape(String value, AbstractTextWriter writer) {
        if (value == null)
            return;

        // The writer is checked only after the null test on value, so a null value with a null
        // writer does nothing.
        ArgumentChecker.requireNonNull(writer, StringDecoder2.decode(new byte[]{}));

        if (StringHelper.indexOfChar(value, '&') < 0) {
            writer.write(value);
            return;
        }

        int length = value.length();

        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);

            if (c == '&') {
                // Unless the first terminator after i is a ';', the '&' is written as a plain
                // character; for example, in "a&b&lt;" the first '&' meets the second one and
                // stays as is.
                int end = StringHelper.indexOfAnyFrom(value, ENTITY_TERMINATORS, i + 1);
                if (end > 0 && value.charAt(end) == ';') {
                    // Takes the text between '&' and ';'; for "&#65;" at i 0, end is 4, which
                    // gives "#65".
                    String entity = StringHelper.substring(value, i + 1, end - i - 1);
                    // A '#' followed by at least one character is numeric; an 'x' or 'X' next
                    // picks parseWithRadix on the rest, and otherwise the text is parsed as
                    // decimal, so "#65" becomes 'A'.
                    if (entity.length() > 1 && entity.charAt(0) == '#') {
                        try {
                            if (entity.charAt(1) == 'x' || entity.charAt(1) == 'X') {
                                c = (char)Int32.parseWithRadix(StringHelper.substringFrom(entity, 2), 512);
                            } else {
                                c = (char)Int32.parse(StringHelper.substringFrom(entity, 1));
                            }

                            // Moving i to the ';' lets the loop increment continue just past the
                            // reference.
                            i = end;
                        } catch (FormatException2 | ArgumentException2 ex) {
                            // On a failed parse, c is still '&' and is written, and the character
                            // after it is skipped, so "&#zz;" comes out as "&zz;".
                            i++;
                        }
                    } else {
                        i = end;

                        c = HtmlEntities.lookup(entity);
                        // A char value of 0 from the lookup counts as unknown, and the reference
                        // is copied back unchanged.
                        if (c == (char)0) {
                            writer.write('&');
                            writer.write(entity);
                            writer.write(';');
                            continue;
                        }
                    }
                }
            }

            writer.write(c);
        }
    }

    /**
     * Escapes html entities.
     */
    static String escape(String value) {
        if (value == null)
            return null;

        // Returns the same instance when no character needs escaping.
        int idx = findEscapable(value, 0);
        if (idx == -1)
            return value;

        StringBuilderWrapper sb = new StringBuilderWrapper(value.length() + 5);

        int length = value.length();
        int start = 0;

        do {
            // Copies the unchanged run before the escapable character.
            if (idx > start) {
                sb.appendSubstring(value, start, idx - start);
            }

            char c = value.charAt(idx);

            // findEscapable returns only '<', '>', '&' and '"' below 160, so each of these cases
            // appends its own replacement and the default branch is not reached.
            if (c <= '>') {
                switch (c) {
                    case '<':
                        sb.append(StringDecoder2.decode(new byte[]{}));
                        break;
                    case '>':
                        sb.append(StringDecoder2.decode(new byte[]{}));
                        break;
                    case '&':
                        sb.append(StringDecoder2.decode(new byte[]{}));
                        break;
                    case '"':
                        sb.append(StringDecoder2.decode(new byte[]{}));
                        break;
                    default:
                        Assertions.check(false, StringHelper.concatObjects(new Object[]{}));
                        break;
                }
            } else {
                // Other characters become decimal numeric references formatted with invariant
                // number rules, so 'é' (233) becomes "&#233;" regardless of locale.
                sb.append("&#");
                sb.append(Int32.toStringWithProvider((int)c, NumberFormatInfo2.getInvariant()));
                sb.appendChar(';');
            }

            start = idx + 1;
            // If the escaped character was the last one, nothing is left to copy.
            if (start >= length)
                break;

            idx = findEscapable(value, start);
            if (idx == -1) {
                // With no further escapable character, the remaining tail is copied as is.
                sb.appendSubstring(value, start, length - start);
                break;
            }
        }
        while (true);

        return sb.toString();
    }

    /**
     * Finds index of char to escape.
     */
    static int findEscapable(String value, int start) {
        // start may equal the length, in which case the method returns -1.
        Assertions.check(0 <= start && start <= value.length(), StringDecoder2.decode(new byte[]{}));

        // length counts the characters left, so value.length() - length is the current index; in
        // "ab<" from 0, '<' is found with 1 left, giving 3 - 1 = 2.
        int length = value.length() - start;
        int index = start;
        char c;

        while (length > 0) {
            c = value.charAt(index);

            switch (c) {
                case '<':
                case '>':
                case '&':
                case '"':
                    return value.length() - length;
            }

            // Characters in 160–255 and 880–3454 are also escaped; every other character passes
            // through.
            if (c >= (char)160 && c < (char)256) {
                return value.length() - length;
            } else if (c >= (char)880 && c < (char)3455) {
                return value.length() - length;
            }

            index++;
            length--;
        }

        return -1;
    }

    /**
     * Encodes a string as application/x-www-form-urlencoded using UTF-8 encoding scheme.
     */
    public static String encodeUrl(String s) {
        if (s == null)
            return null;

        return encodeUrl(s, Encoding2.getUtf8Encoding());
    }

    /**
     * Encodes a string.
     */
    static String encodeUrl(String s, Encoding2 enc) {
        if (s == null)
            return null;

        // The encoded bytes are all ASCII letters, digits, punctuation, '+' or '%', so the ASCII
        // reading is lossless.
        return Encoding2.getAsciiEncoding().getString(encodeToBytes(s, enc));
    }

    /**
     * Encodes a string into an array of bytes.
     */
    static byte[] encodeToBytes(String s, Encoding2 enc) {
        if (s == null)
            return null;

        byte[] bytes = enc.getBytes(s);
        return encodeBytes(bytes, 0, bytes.length, false);
    }

    /**
     * Decodes an application/x-www-form-urlencoded string using UTF-8 encoding scheme to obtain the untagged string.
     */
    public static String decodeUrl(String value) {
        if (value == null)
            return null;

        return decodeUrl(value, Encoding2.getUtf8Encoding());
    }

    /**
     * Decodes an url-encoded string using the given encoding to produce the untagged string.
     */
    static String decodeUrl(String value, Encoding2 encoding) {
        if (value == null)
            return null;

        return decodeString(value, encoding);
    }

    /**
     * Percent-encodes the given bytes; a space becomes '+' and only latin letters, digits and safe punctuation
     * stay unencoded. The input array itself is returned when nothing needs encoding.
     */
    private static byte[] encodeBytes(byte[] bytes, int offset, int count, boolean appendUtf7Prefix) {
        int n = count;
        int spaces = 0;
        int num = 0;
        // The first pass counts spaces and bytes that need %XX so the output size is exact: count
        // plus 2 per encoded byte, so "a b/" takes 4 + 2 bytes and becomes "a+b%2f".
        for (int i = 0; i < n; ++i) {
            // Masking with 0xff maps bytes 0x80–0xFF to chars 128–255, none of which are
            // unreserved, so each of them is percent-encoded.
            char c = (char)(bytes[offset + i] & 0xff);
            if (c == 32)
                ++spaces;
            else if (!ValueFormatter.isUnreserved(c))
                ++num;
        }
        if (!appendUtf7Prefix && spaces == 0 && num == 0)
            return bytes;
        byte[] numArray = new byte[count + num * 2];
        int num2 = 0;
        for (int i = 0; i < n; ++i) {
            byte b = bytes[offset + i];
            char c = (char)(b & 0xff);
            if (ValueFormatter.isUnreserved(c))
                numArray[num2++] = b;
            else if (c == 32) {
                numArray[num2++] = (byte)43;
            } else {
                numArray[num2++] = (byte)37;
                // The nibble masks make negative bytes work as well: (byte) 0xE9 gives "%e9", in
                // lowercase.
                numArray[num2++] = (byte)ValueFormatter.toHexDigit(b >> 4 & 15);
                numArray[num2++] = (byte)ValueFormatter.toHexDigit(b & (byte)255 & 15);
            }
        }
        return numArray;
    }

    private static String decodeString(String input, Encoding2 errorEnc) {
        int length = input.length();
        // A capacity equal to the input length is enough, since each input character adds at most
        // one char or one byte.
        DecodeBuffer sb = new DecodeBuffer(length, errorEnc);
        for (int i = 0; i < length; ++i) {
            char c = input.charAt(i);
            if (c == 43) {
                c = 32;
            } else if (c == 37 && i < length - 2) {
                if (input.charAt(i + 1) == 117 && i < length - 5) {
                    int num1 = ValueFormatter.hexValue(input.charAt(i + 2));
                    int num2 = ValueFormatter.hexValue(input.charAt(i + 3));
                    int num3 = ValueFormatter.hexValue(input.charAt(i + 4));
                    int num4 = ValueFormatter.hexValue(input.charAt(i + 5));
                    if (num1 >= 0 && num2 >= 0 && num3 >= 0 && num4 >= 0) {
                        c = (char)(num1 << 12 | num2 << 8 | num3 << 4 | num4);
                        i += 5;
                        sb.addChar(c);
                        continue;
                    }
                } else {
                    int num1 = ValueFormatter.hexValue(input.charAt(i + 1));
                    int num2 = ValueFormatter.hexValue(input.charAt(i + 2));
                    if (num1 >= 0 && num2 >= 0) {
                        // The byte is held until a whole char is needed, so "%C3%A9" decoded with
                        // UTF-8 gives the single char 'é'.
                        byte b = (byte)(num1 << 4 | num2);
                        i += 2;
                        sb.addByte(b);
                        continue;
                    }
                }
            }
            // Characters below 128 also go through the byte buffer to keep their order with
            // pending bytes; a '%' with bad hex digits falls through here and stays literal.
            if ((c & 65408) == 0) {
                sb.addByte((byte)c);
            } else {
                sb.addChar(c);
            }
        }
        return sb.toText();
    }

    /**
     * Returns 0–15 for 0-9, a-f and A-F, and -1 otherwise, which makes the caller keep the '%'
     * literal.
     */
    private static int hexValue(char ch) {
        if (ch >= 48 && ch <= 57)
            return (int)ch - 48;
        if (ch >= 97 && ch <= 102)
            return (int)ch - 97 + 10;
        return ch >= 65 && ch <= 70 ? (int)ch - 65 + 10 : -1;
    }

    static char toHexDigit(int d) {
        Assertions.check(d < 16);
        if (d <= 9)
            return (char)(48 + d);
        // Digits from 10 to 15 become lowercase letters.
        return (char)('a' - 10 + d);
    }

    /**
     * Latin letters, digits and - . ! * _ ' ( ) pass encodeBytes unchanged.
     */
    static boolean isUnreserved(char ch) {
        if (ch >= 97 && ch <= 122 || ch >= 65 && ch <= 90 || ch >= 48 && ch <= 57)
            return true;
        switch (ch) {
            case '-':
            case '.':
            case '!':
            case '*':
            case '_':
            case '\'':
            case '(':
            case ')':
                return true;
            default:
                return false;
        }
    }

    /**
     * Collects decoded chars while holding runs of raw bytes that are turned into chars only when
     * a char is added or the text is read, so a multi-byte sequence split over several %XX escapes
     * decodes as one.
     */
    private static class DecodeBuffer {
        private final Encoding2 encoding;
        private final char[] chars;
        private byte[] bytes;
        private int charCount;
        private final int capacity;
        /**
         * Counts pending bytes not yet turned into chars.
         */
        private int byteCount;

        private void flush() {
            if (this.byteCount > 0) {
                // The count returned by getChars advances charCount past the newly decoded chars.
                charCount += encoding.getChars(bytes, 0, byteCount, chars, charCount);
                this.byteCount = 0;
            }
        }

        DecodeBuffer(int capacity, Encoding2 encoding) {
            this.capacity = capacity;
            this.encoding = encoding;
            chars = new char[capacity];
        }

        final void addChar(char c) {
            if (this.byteCount > 0)
                flush();
            chars[charCount++] = c;
        }

        final void addByte(byte b) {
            // The byte buffer is created only when the first byte arrives.
            if (bytes == null)
                bytes = new byte[capacity];
            bytes[byteCount++] = b;
        }

        final String toText() {
            if (this.byteCount > 0)
                flush();

            if (this.charCount > 0)
                return StringHelper.fromCharRange(chars, 0, charCount);

            return StringHelper.empty;
        }
    }
}
