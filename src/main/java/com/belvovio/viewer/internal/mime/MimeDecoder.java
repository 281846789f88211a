/*
 * Converts text by turning the input into bytes, running them through a converter object's copyTo
 * into a MemoryStream2, and decoding the output bytes with an Encoding2; each decode method picks
 * its own converter and the encodings for both sides. Memory streams created here are disposed in
 * finally blocks, innermost first, while a SeekableStream passed in is left open for the caller.
 * decodeStream also applies the static replacements table to the decoded text, and decodeHtml and
 * decodeFormatted log any RuntimeException and return an empty string instead of throwing.
 * isValidHeader checks a fixed 128-byte header layout against a CRC-16, and reencodeSegments
 * escapes high bytes outside length-prefixed segments.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.runtime.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.mime.runtime.collections.generic.ItemList;
import com.belvovio.viewer.internal.collections4.MapEntry;
import com.belvovio.viewer.internal.mime.runtime.io.MemoryStream2;
import com.belvovio.viewer.internal.mime.runtime.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.regex2.Match2;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

class MimeDecoder {
    /**
     * Pairs of search and replacement strings, filled once by the static initializer below and
     * read only by decodeStream, which applies every pair to the decoded text.
     */
    private static BoundedMap<String, String> replacements = new BoundedMap<String, String>();

    static {
        replacements.addItem(XorStrings.decode(new byte[]{
        }), XorStrings.decode(new byte[]{
        }));
        replacements.addItem(XorStrings.decode(new byte[]{
        }), XorStrings.decode(new byte[]{
        }));
        replacements.addItem(XorStrings.decode(new byte[]{
        }), XorStrings.decode(new byte[]{
        }));
        replacements.addItem(XorStrings.decode(new byte[]{
        }), XorStrings.decode(new byte[]{
        }));
    }

    /**
     * Both sides use the Unicode encoding: the string is encoded with it, and the converter output
     * is decoded with it.
     */
    public static String decodeUnicode(String str) {
        return decodeWith(str, Encoding2.getUnicodeEncoding());
    }

    /**
     * The encoding must be non-null. It produces the input bytes and is set as both the default
     * and the override style of RichTextLayoutFactory, whose override style then decodes the
     * copied output.
     */
    public static String decodeWith(String str, Encoding2 encoding) {
        Preconditions.requireNonNull(encoding, XorStrings.decode(new byte[]{
        }));

        final MemoryStream2 stream = new MemoryStream2(encoding.getBytes(str));
        try {
            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                RichTextLayoutFactory richTextLayoutFactory = new RichTextLayoutFactory();
                richTextLayoutFactory.setDefaultStyle(encoding);
                richTextLayoutFactory.setOverrideStyle(encoding);
                richTextLayoutFactory.copyTo(stream, memoryStream);
                return richTextLayoutFactory.getOverrideStyle().getString(memoryStream.toArray());
            } finally {
                // The nested try blocks make the output stream close before the input stream, even
                // when copyTo throws.
                if (memoryStream != null)
                    memoryStream.dispose();
            }
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * The string is reduced to ASCII bytes and passed to decodeStream with no encoding, so
     * RtfReaderFactory keeps its own default charset for the output.
     */
    public static String decodeAscii(String str) {
        final MemoryStream2 stream = new MemoryStream2(Encoding2.getAsciiEncoding().getBytes(str));
        try {
            return decodeStream(stream, null);
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Same as decodeAscii, but the given encoding configures RtfReaderFactory and so decodes the
     * result; the input bytes are still produced with ASCII.
     */
    public static String decodeAsciiWith(String str, Encoding2 encoding) {
        final MemoryStream2 stream = new MemoryStream2(Encoding2.getAsciiEncoding().getBytes(str));
        try {
            return decodeStream(stream, encoding);
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Wraps the bytes without re-encoding them; a null encoding leaves RtfReaderFactory on its
     * default charset, as in decodeStream.
     */
    public static String decodeBytes(byte[] bytes, Encoding2 encoding) {
        final MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            return decodeStream(stream, encoding);
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * The input stream must be non-null. copyTo reads it, but it is not disposed here, so the
     * caller keeps ownership of it.
     */
    public static String decodeStream(SeekableStream is, Encoding2 encoding) {
        Preconditions.requireNonNull(is, XorStrings.decode(new byte[]{
        }));

        MemoryStream2 stream = new MemoryStream2();
        try {
            RtfReaderFactory rtfReaderFactory =
                    encoding == null ? new RtfReaderFactory() : new RtfReaderFactory(encoding);

            rtfReaderFactory.copyTo(is, stream);
            // The output is decoded with the charset the factory reports rather than with the
            // encoding argument, which may be null.
            StringBuilderWrapper stringBuilderWrapper =
                    new StringBuilderWrapper(rtfReaderFactory.getCharset().getString(stream.toArray()));

            // Each pair is applied to the whole decoded text in the map's iteration order, so text
            // produced by one pair can be matched by a later one.
            for (Iterator iterator = replacements.iterator(); iterator.hasNext();) {
                MapEntry replacement = (MapEntry) iterator.next();
                stringBuilderWrapper.replace((String) replacement.getKey(), (String) replacement.getValue());
            }

            return stringBuilderWrapper.toString();
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Null and empty input both become the empty string, so the encoder never sees null.
     */
    public static String decodePlainText(String str) {
        if (StringHelper.isNullOrEmpty(str)) {
            str = StringHelper.empty;
        }

        MemoryStream2 in = new MemoryStream2(Encoding2.getUnicodeEncoding().getBytes(str));
        try {
            MemoryStream2 out = new MemoryStream2();
            try {
                PlainTextLayoutFactory plainTextLayoutFactory = new PlainTextLayoutFactory();
                plainTextLayoutFactory.setStyle(Encoding2.getUnicodeEncoding());
                plainTextLayoutFactory.copyTo(in, out);
                // The input is encoded as Unicode, but the output bytes are read back as ASCII.
                return Encoding2.getAsciiEncoding().getString(out.toArray());
            } finally {
                if (out != null)
                    out.dispose();
            }
        } finally {
            if (in != null)
                in.dispose();
        }
    }

    /**
     * The caller's stream is read but not disposed.
     */
    public static String decodeRtfStream(SeekableStream seekableStream, Encoding2 encoding) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            RtfDocumentOptions rtfDocumentOptions = new RtfDocumentOptions();
            // Without an encoding the options keep their own charset, and that charset decodes the
            // output either way.
            if (encoding != null) {
                rtfDocumentOptions.setCharset(encoding);
            }

            rtfDocumentOptions.copyTo(seekableStream, stream);
            return rtfDocumentOptions.getCharset().getString(stream.toArray());
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Works like decodeRtfStream with no encoding: the string becomes ASCII bytes, and the default
     * charset of the options decodes the output.
     */
    public static String decodeRtfString(String str) {
        final MemoryStream2 in = new MemoryStream2(Encoding2.getAsciiEncoding().getBytes(str));
        try {
            MemoryStream2 out = new MemoryStream2();
            try {
                RtfDocumentOptions rtfDocumentOptions = new RtfDocumentOptions();
                rtfDocumentOptions.copyTo(in, out);
                return rtfDocumentOptions.getCharset().getString(out.toArray());
            } finally {
                if (out != null)
                    out.dispose();
            }
        } finally {
            if (in != null)
                in.dispose();
        }
    }

    /**
     * Any RuntimeException, including the one a null encoding raises at getBytes, is logged at
     * debug level and yields an empty string.
     */
    public static String decodeHtml(String str, Encoding2 encoding) {
        try {
            final MemoryStream2 in = new MemoryStream2(encoding.getBytes(str));
            try {
                MemoryStream2 out = new MemoryStream2();
                try {
                    PointText pointText = new PointText();
                    // This test runs before the switch below, so an ASCII encoding that is
                    // promoted to UTF-8 leaves pointText enabled.
                    if (RecordFactory.equalsByName(encoding, Encoding2.getUtf8Encoding())) {
                        pointText.setEnabled(false);
                    }

                    // The input bytes were already produced with ASCII at this point; only
                    // PointText and the final decode see UTF-8. Example: an ASCII encoding and a
                    // tag whose code parses to 233 switch both of them to UTF-8.
                    if (RecordFactory.equalsByName(encoding, Encoding2.getAsciiEncoding()) && hasHighCodeTag(str)) {
                        encoding = Encoding2.getUtf8Encoding();
                    }

                    pointText.setEncoding(encoding);

                    pointText.copyTo(in, out);
                    return encoding.getString(out.toArray());
                } finally {
                    if (out != null)
                        out.dispose();
                }
            } finally {
                if (in != null)
                    in.dispose();
            }
        } catch (RuntimeException e) {
            Logger2.logDebug(e.toString());
        }

        return "";
    }

    /**
     * Scans str for pattern matches and reports whether any numeric code in them exceeds 126.
     */
    private static boolean hasHighCodeTag(String str) {
        for (final Match2 match : Pattern2.findAll(
                str,
                XorStrings.decode(new byte[]{
                }),
                66
        )) {
            // A match that fails to parse is ignored, and the scan moves on to the next one.
            try {
                long code;
                if (StringHelper.startsWith(match.getValue(), XorStrings.decode(new byte[]{
                }))) {
                    // Matches that start with the decoded prefix drop three characters and are
                    // parsed with the given radix; all others drop two characters and go to
                    // parseLong.
                    code = UInt32Utils.parseLongRadix(StringHelper.trimChars(StringHelper.substringFrom(match.getValue(), 3), new char[]{}), 515);
                } else {
                    code = UInt32Utils.parseLong(StringHelper.trimChars(StringHelper.substringFrom(match.getValue(), 2), new char[]{}));
                }

                // 126 is the last printable ASCII code, so any value of 127 or more counts as
                // high; for example, a parsed value of 8364 returns true at once.
                if (code > 126) {
                    return true;
                }
            } catch (RuntimeException e) {
            }
        }

        return false;
    }

    /**
     * A null encoding falls back to Unicode. The converted bytes are read as ASCII, and failures
     * are logged and return an empty string.
     */
    public static String decodeFormatted(String str, Encoding2 encoding) {
        if (encoding == null) {
            encoding = Encoding2.getUnicodeEncoding();
        }

        try {
            final MemoryStream2 in = new MemoryStream2(encoding.getBytes(str));
            try {
                MemoryStream2 out = new MemoryStream2();
                try {
                    TextFormat textFormat = new TextFormat();
                    textFormat.setEncoding(encoding);
                    textFormat.copyTo(in, out);
                    return Encoding2.getAsciiEncoding().getString(out.toArray());
                } finally {
                    if (out != null)
                        out.dispose();
                }
            } finally {
                if (in != null)
                    in.dispose();
            }
        } catch (RuntimeException e) {
            Logger2.logDebug(e.toString());
        }

        return "";
    }

    /**
     * Shorthand that passes a null encoding, so Unicode is used.
     */
    public static String decodeFormatted(String str) {
        return decodeFormatted(str, null);
    }

    /**
     * Input that HtmlFormatter judges to be plain text is first inserted into a format template;
     * all input then goes through formatHtml.
     */
    public static String toHtml(String str) {
        if (HtmlFormatter.isPlainText(str)) {
            String format = XorStrings.decode(new byte[]{
            });
            str = StringHelper.format(format, new Object[]{str});
        }

        HtmlFormatter htmlFormatter = new HtmlFormatter();
        return htmlFormatter.formatHtml(str);
    }

    /**
     * Only the first 128 bytes are examined: shorter input is rejected, and longer input is
     * truncated into a copy.
     */
    public static boolean isValidHeader(byte[] headerBytes) {
        // Header size is not valid
        if (headerBytes.length < 128) {
            return false;
        }

        byte[] header = new byte[128];
        if (headerBytes.length == 128) {
            // An array of exactly 128 bytes is used directly and not copied, since it is only
            // read.
            header = headerBytes;
        } else if (headerBytes.length > 128) {
            ArrayCopy.copy(SystemArray.wrap(headerBytes), 0, SystemArray.wrap(header), 0, 128);
        }

        // First byte must be zero
        if ((header[0] & 0xFF) != 0) {
            return false;
        }

        // Header is not valid
        if (!((header[1] & 0xFF) < 64 && (header[1] & 0xFF) > 0)) {
            // Byte 1 must lie in 1..63, so 0 or 64 fails. This check runs before the CRC test, so
            // a matching CRC cannot rescue it.
            return false;
        }

        // The stored CRC-16 of the first 124 bytes matches: the header is valid
        if ((header[125] & 0xFF) + ((header[124] & 0xFF) << 8) == (computeCrc16(header, 124) & 0xFFFF)) {
            // Byte 124 holds the high half: stored bytes 0x10 and 0x21 compare as 0x1021.
            return true;
        }

        // Compare the four-byte fields at offsets 69 and 65
        if (!XorStrings.decode(new byte[]{
        }).equals(Encoding2.getAsciiEncoding()
                .getString(ByteConverter2.getBytesInt32(ByteConverter2.toInt32(header, 69))))) {
            return false;
        }

        if (!XorStrings.decode(new byte[]{
        }).equals(Encoding2.getAsciiEncoding()
                .getString(ByteConverter2.getBytesInt32(ByteConverter2.toInt32(header, 65))))) {
            return false;
        }

        // Bytes 74 and 82 must be zero
        if (!((header[74] & 0xFF) == 0)) {
            return false;
        }

        if (!((header[82] & 0xFF) == 0)) {
            return false;
        }

        return true;
    }

    /**
     * Splits chunk at each marker offset that findAllStringOffsets returns. Bytes before a marker
     * go through encodeHighBytes, the marker and its length-prefixed data are copied unchanged,
     * and the pieces are joined in order.
     */
    static byte[] reencodeSegments(byte[] chunk) {
        // Escape high bytes between the marked segments; the segments are copied as they are
        Integer[] offsets = MessageTextUtils.findAllStringOffsets(
                chunk,
                XorStrings.decode(new byte[]{
                }));

        // iStart is where the next run of escaped bytes begins; it moves past each copied segment.
        int iStart = 0;
        int iEnd;

        ItemList<byte[]> parts = new ItemList<byte[]>();
        for (int offset : offsets) {
            parts.addItem(encodeHighBytes(chunk, iStart, offset));

            int digitCount = 0;
            // The one-element array lets parseNumber hand back the digit count alongside its
            // return value.
            int digitCount2[] = new int[] { digitCount };

            int value = parseNumber(chunk, offset, digitCount2);

            digitCount = digitCount2[0];

            // Length beyond the chunk: take the rest of it.
            if (value > chunk.length) {
                iEnd = chunk.length;
            } else {
                // marker (4 bytes), length digits, one separator byte, then the data
                iEnd = offset + 4
                        + digitCount + 1
                        + value;
            }

            parts.addItem(ByteRangeCopier.copyRange(chunk, offset, iEnd));
            iStart = iEnd;
        }

        // Bytes after the last segment are escaped as well, and so is the whole chunk when no
        // marker is found.
        parts.addItem(encodeHighBytes(chunk, iStart, chunk.length));

        return ByteUtils.concatChunks(parts);
    }

    /**
     * Starts four bytes past offset and accumulates bytes as decimal digits (value = 10 * value +
     * byte - '0') while they pass CharCategory.isCombining, counting them in digitCount[0]; for
     * example, '1','2' gives 12 with a count of 2.
     */
    private static int parseNumber(byte[] chunk, int offset, int[] digitCount) {
        offset += 4;
        int value = 0;
        digitCount[0] = 0;

        while (CharCategory.isCombining((char) (chunk[offset] & 0xFF))) {
            value = 10 * value + ((chunk[offset] & 0xFF) - '0');
            ++digitCount[0];
            ++offset;
        }

        return value;
    }

    /**
     * Returns a new array for the range [iStart, iEnd). Bytes below 0x80 are copied, and each byte
     * of 0x80 or above becomes the ASCII bytes of a formatted string built from the boxed byte.
     */
    private static byte[] encodeHighBytes(byte[] chunk, int iStart, int iEnd) {
        // An empty or inverted range yields an empty array; this also covers a marker found right
        // at iStart.
        if (iStart >= iEnd) {
            return new byte[0];
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        for (int i = iStart; i < iEnd; i++) {
            if ((chunk[i] & 0xFF) < 0x80) {
                os.write(chunk[i]);
            } else {
                try {
                    os.write(Encoding2.getAsciiEncoding()
                            .getBytes(StringHelper.format(XorStrings.decode(new byte[]{
                            }), new Object[]{TypeHelper.box(chunk[i])})));
                } catch (final IOException e) {
                    // OutputStream.write(byte[]) declares IOException, so the exception is
                    // rethrown wrapped in IOError2.
                    throw new IOError2(e);
                }
            }
        }

        return os.toByteArray();
    }

    /**
     * Bitwise CRC-16 over the first count bytes with polynomial 0x1021 and initial value 0, most
     * significant bit first and with no final XOR; every intermediate value is masked to 16 bits.
     * Example: the single byte 0x01 yields 0x1021.
     */
    private static int computeCrc16(byte[] data, int count) {
        final int poly = 0x1021;
        int crc = 0;

        int iPos = 0;
        while (iPos < count) {
            int nextByte = (data[iPos++] & 0xFF) << 8 & 0xFFFF;

            for (int i = 8; i > 0; i--) {
                // When the top bits of the data and the CRC differ, the CRC is shifted and the
                // polynomial is XORed in; otherwise the CRC is only shifted.
                if ((((nextByte & 0xFFFF) ^ (crc & 0xFFFF)) & 0x8000) > 0) {
                    crc = ((crc & 0xFFFF) << 1 ^ poly) & 0xFFFF;
                } else {
                    crc = (crc & 0xFFFF) << 1 & 0xFFFF;
                }

                nextByte = (nextByte & 0xFFFF) << 1 & 0xFFFF;
            }
        }

        return crc;
    }
}
