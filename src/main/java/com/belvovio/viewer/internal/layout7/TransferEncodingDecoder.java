package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.NameSet;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Utility class providing decoding of transfer-encoded content: quoted-printable and base64, with any other encoding copied as raw bytes. It also provides a helper that
 * parses a value with CharsetInfo and one that finds the valid length of base64 data.
 */
final class TransferEncodingDecoder {
    /**
     * Index 0 selects quoted-printable and 1 selects base64 in decode. Any other name falls
     * through to a raw copy.
     */
    private static final NameSet encodingNames = new NameSet("quoted-printable", "base64");

    /**
     * Routes content to the appropriate decoder based on the transfer encoding name. Falls back to raw byte copying for unrecognized encodings.
     */
    static void decode(Document3 output, String text, int start, int length, String encoding) throws Exception {
        switch (encodingNames.indexOf(encoding)) {
            case 0:
                decodeQuotedPrintable(output, text, start, length);
                return;
            case 1:
                // The range is trimmed first so trailing non-base64 text and an incomplete quad
                // never reach the decoder. For example, "QUJDRA==!" is cut to its first 8
                // characters.
                decodeBase64(output, text, start, findValidLength(text, start, length));
                return;
            default:
                copyRaw(output, text, start, length);
                return;
        }
    }

    /**
     * Decodes quoted-printable encoded text, handling soft line breaks (=\r\n), hex-encoded bytes (=XX), and literal characters.
     */
    static void decodeQuotedPrintable(Document3 output, String text, int start, int length) throws Exception {
        int index = start;
        int end = start + length;
        while (index < end) {
            char charAt = text.charAt(index);
            index++;
            // An '=' needs two more characters inside the range. An '=' in either of the last two
            // positions is written literally by the line below.
            if (charAt == '=' && index + 1 < end) {
                char charAt1 = text.charAt(index);
                char charAt2 = text.charAt(index + 1);
                index += 2;
                if (charAt1 == '\r' && charAt2 == '\n') {
                    continue;
                }
                if (StringUtils.isHexDigit(charAt1) && StringUtils.isHexDigit(charAt2)) {
                    // For example, "=3D" gives (3 << 4) + 13 = 61.
                    output.writeByte((byte) ((StringUtils.hexValue(charAt1) << 4) + StringUtils.hexValue(charAt2)));
                    continue;
                }
                output.writeByte((byte) 61);
                continue;
            }
            // The cast keeps only the low byte, so characters above 0xFF lose their high bits. The
            // same applies in copyRaw.
            output.writeByte((byte) charAt);
        }
    }

    /**
     * Decodes the given base64-encoded range and writes the resulting bytes to the output.
     */
    static void decodeBase64(Document3 output, String text, int start, int length) throws Exception {
        String encoded;
        byte[] bytes = ArchiveUtil.decodeBytes(encoded = text.substring(start, start + length));
        output.write(bytes, 0, bytes.length);
    }

    /**
     * Parses the text with CharsetInfo, returning null if the text is empty or cannot be parsed.
     */
    static CharsetInfo tryParseUri(String text) {
        // Null is returned for an empty string or for a name that forName rejects with
        // IllegalArgumentException. Other exceptions propagate.
        CharsetInfo charset = null;
        if (text.length() != 0) {
            try {
                charset = CharsetInfo.forName(text);
            } catch (IllegalArgumentException e) {
            }
        }
        return charset;
    }

    /**
     * Scans for the longest valid base64 segment, accounting for line breaks, padding (=), and ensuring the character count is a multiple of four.
     */
    private static int findValidLength(String text, int start, int length) {
        int index = 0;
        int validCount = 0;
        int equalsCount = 0;
        char ch;
        // The scan stops at the first non-base64 character, at a third '=', or at any data
        // character that follows an '='.
        while (index < length && isEncodedChar(ch = text.charAt(start + index)) && (ch == '=' ? ++equalsCount <= 2 : equalsCount <= 0)) {
            index++;
            if (!isLineBreak(ch)) {
                validCount++;
            }
        }
        // Line breaks are not counted. Whole data characters are dropped from the end until the
        // count is a multiple of four. For example, 10 data characters give remainder 2, and the
        // last two are removed along with any breaks stepped over.
        int remainder = validCount % 4;
        while (remainder > 0 && index > 0) {
            char ch1 = text.charAt(start + index - 1);
            index--;
            if (!isLineBreak(ch1)) {
                remainder--;
            }
        }
        return index;
    }

    /**
     * Checks if a character is a valid base64 character including alphabet, padding, and line breaks.
     */
    private static boolean isEncodedChar(char ch) {
        if (!StringUtils.isAlphaNumeric(ch) && ch != '+' && ch != '/' && ch != '=' && !isLineBreak(ch)) {
            return false;
        }
        return true;
    }

    /**
     * Copies content bytes verbatim without any decoding transformation.
     */
    private static void copyRaw(Document3 output, String text, int start, int length) throws Exception {
        int index = start;
        int end = start + length;
        while (index < end) {
            output.writeByte((byte) text.charAt(index++));
        }
    }

    /**
     * Determines whether a character is a line break (CR or LF).
     */
    private static boolean isLineBreak(char ch) {
        if (ch != '\r' && ch != '\n') {
            return false;
        }
        return true;
    }
}
