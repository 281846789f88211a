/*
 * Parses one MIME part from raw bytes. It splits the header block from the body at the first blank
 * line, reads header lines into a dictionary with lower-cased keys and copies the standard headers
 * into fields. It then decodes the body into content according to Content-Transfer-Encoding. If
 * any header value mentions multipart/alternative, the body is instead parsed as a nested message
 * by building an MhtmlResourceHandler, which builds MimePart subclasses in turn, so parsing
 * recurses. decodeHex and decodeQuotedPrintable are the byte-level decoders that the constructor
 * uses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.mhtml;

import com.belvovio.viewer.internal.c.a.pd.internal.bytes.ByteArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.Iterator;

public abstract class MimePart {
    public String location;
    public String contentType;
    public String transferEncoding;
    public String contentId;
    /**
     * This class never changes it.
     */
    public String charset = "utf-8";
    /**
     * Stays -1 unless a caller assigns it; MhtmlResourceHandler sets it for top-level HTML parts.
     */
    public int index = -1;
    /**
     * Holds the decoded body, or the undecoded body bytes when the part is a nested message.
     */
    public byte[] content;
    /**
     * Non-null only when a header value mentioned multipart/alternative.
     */
    public MhtmlResourceHandler nestedMessage;

    /**
     * Holds both "Name: value" lines and "name=value" parameter lines, so a parameter on its own
     * header line, such as a boundary, can be looked up by name.
     */
    protected Dictionary3<String, String> headers = new Dictionary3<String, String>();

    public MimePart(byte[] buffer) {
        Encoding2 w1252 = Encoding2.getEncoding("windows-1252");
        // Piece 0 is the header block. The later pieces are body text that was split at blank
        // lines; they are joined again below. windows-1252 keeps a one-to-one mapping between
        // bytes and characters.
        GenericList<byte[]> parts = ByteArrayHelper.split(buffer, w1252.getBytes("\r\n\r\n"), true);
        boolean mhtml = false;
        GenericList<byte[]> headersBytes = ByteArrayHelper.split(parts.get_Item(0), w1252.getBytes("\r\n"), true);

        {
            Iterator<byte[]> iterator = headersBytes.iterator();
            try {
                while (iterator.hasNext()) {
                    byte[] headerBytes;
                    headerBytes = (byte[]) iterator.next();

                    String headerString = w1252.getString(headerBytes);
                    headerString = StringHelper.trimChars(StringHelper.trimChars(headerString, new char[] {}), new char[] {});
                    // The colon test comes first, so a line that holds both ':' and '=' is split
                    // at the colon. A separator at position 0 does not count, and such lines are
                    // ignored.
                    if (StringHelper.indexOfChar(headerString, ':') > 0) {
                        String key = StringHelper.trim(StringHelper.substringOfLength(headerString, 0, StringHelper.indexOfChar(headerString, ':')));
                        String value = StringHelper.trimChars(StringHelper.trimChars(StringHelper.trim(StringHelper.substring(headerString, StringHelper.indexOfChar(headerString, ':') + 1)), new char[] {}), new char[] {});
                        // Any header or parameter value that contains multipart/alternative marks
                        // the whole part as a nested message.
                        if (StringHelper.contains(value, "multipart/alternative")) {
                            mhtml = true;
                        }
                        headers.addItem(StringHelper.toLowerInvariant(key), value);
                    } else if (StringHelper.indexOfChar(headerString, '=') > 0) {
                        String key = StringHelper.trim(StringHelper.substringOfLength(headerString, 0, StringHelper.indexOfChar(headerString, '=')));
                        String value = StringHelper.trimChars(StringHelper.trimChars(StringHelper.trim(StringHelper.substring(headerString, StringHelper.indexOfChar(headerString, '=') + 1)), new char[] {}), new char[] {});
                        if (StringHelper.contains(value, "multipart/alternative")) {
                            mhtml = true;
                        }
                        headers.addItem(StringHelper.toLowerInvariant(key), value);
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // lookupHeader writes the slot only when the header exists, so a field stays null when its
        // header is absent.
        String[] contentTypeRef = new String[] {contentType};
        lookupHeader("Content-Type", contentTypeRef);
        contentType = contentTypeRef[0];
        String[] transferEncodingRef = new String[] {transferEncoding};
        lookupHeader("Content-Transfer-Encoding", transferEncodingRef);
        transferEncoding = transferEncodingRef[0];
        String[] locationRef = new String[] {location};
        lookupHeader("Content-Location", locationRef);
        location = locationRef[0];
        String[] contentIdRef = new String[] {contentId};
        lookupHeader("Content-ID", contentIdRef);
        contentId = contentIdRef[0];
        String content;
        {
            // Decodes every piece, but the join below leaves out piece 0. With 3 pieces, pieces 1
            // and 2 are joined with "\r\n\r\n" between them.
            String[] parts2 = new String[parts.size()];

            for (int i = 0; i < parts.size(); i++) {
                parts2[i] = w1252.getString(parts.get_Item(i));
            }

            // Everything after the header block is the body.
            content = StringHelper.join("\r\n\r\n", parts2, 1, parts2.length - 1);
        }
        // The nested boundary is "--" plus the boundary parameter, which must match how the parent
        // handler splits parts.
        if (mhtml) {
            this.content = w1252.getBytes(content);
            byte[] nestedBoundary = w1252.getBytes(StringHelper.concatAll(new String[] {"--", headers.containsKey("boundary") ? headers.get_Item("boundary") : null}));
            nestedMessage = new MhtmlResourceHandler(new MemoryStream2(this.content), nestedBoundary);
        } else if ("base64".equals(transferEncoding)) {
            this.content = ValueConverter.fromBase64String(StringHelper.replace(content, "\r\n", StringHelper.EMPTY));
        } else if ("quoted-printable".equals(transferEncoding)) {
            // Soft line breaks ("=\r\n") are removed from the text before the escapes are decoded.
            byte[] decoded = decodeQuotedPrintable(Encoding2.getDefaultEncoding().getBytes(StringHelper.replace(content, "=\r\n", StringHelper.EMPTY)));
            this.content = decoded;
        } else if ("".equals(transferEncoding) || transferEncoding == null) {
            this.content = Encoding2.getDefaultEncoding().getBytes(content);
        } else {
            throw new FormatException2("Absent or unexpected Content-Transfer-Encoding header's value detected.");
        }
    }

    /**
     * Decodes pairs of hex digits into bytes.
     */
    public static byte[] decodeHex(byte[] hexData) {
        // A null input throws ArgumentNullException2.
        if (hexData == null) {
            throw new ArgumentNullException2("hexData");
        }
        // The length must be even and at least 2; a length of 3 gives 1.5, which differs from its
        // floor of 1.0, so the call throws.
        if (hexData.length < 2 || (hexData.length / 2.0 != MathHelper.floor(hexData.length / 2.0))) {
            throw new ArgumentException2("Illegal hex data, hex data must be in two hex-digits pairs, for example: 0F,FF,A3,... .");
        }
        MemoryStream2 result = new MemoryStream2(hexData.length / 2);
        for (int i = 0; i < hexData.length; i += 2) {
            byte[] highLow = new byte[2];
            for (int d = 0; d <= 1; d++) {
                char hexDigit = (char) (hexData[i + d] & 0xFF);

                if (StringHelper.indexOfChar("", hexDigit) > -1) {
                    int hd = hexDigitValue(hexDigit);
                    highLow[d] = (byte) (hd);
                }
            }

            // Masking with 0xFF keeps a negative byte from sign-extending. Nibbles 4 and 1 combine
            // into 0x41.
            byte highLowByteValue = (byte) ((highLow[0] & 0xFF) << 4 | (highLow[1] & 0xFF));
            result.writeByte(highLowByteValue);
        }

        return result.toArray();
    }

    /**
     * Maps '0'-'9', 'a'-'f' and 'A'-'F' to 0-15, so 'C' gives 12; any other character gives -1.
     */
    private static int hexDigitValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    /**
     * Copies bytes one at a time. An '=' followed by two bytes is either a soft break, which is
     * dropped, or an escape written as the decoded byte. When fewer than two bytes follow an '=',
     * only those bytes are written and the '=' is dropped, so a trailing "=A" gives "A".
     */
    private byte[] decodeQuotedPrintable(byte[] sourceBytes) {
        if (sourceBytes == null) {
            throw new ArgumentNullException2("sourceBytes");
        }
        MemoryStream2 result = new MemoryStream2();
        MemoryStream2 reader = new MemoryStream2(sourceBytes);

        // The loop ends when readByte returns -1, at the end of the data.
        for (int cb = reader.readByte(); cb > -1; cb = reader.readByte()) {
            if (cb == '=') {
                byte[] hex = new byte[2];
                int nw = reader.read(hex, 0, 2);
                if (nw == 2) {
                    // Skip softbreaks.
                    if ((hex[0] & 0xFF) == '\r' && (hex[1] & 0xFF) == '\n') {
                        continue;
                    }

                    try {
                        byte[] decodedBytes = decodeHex(hex);
                        // Two hex digits decode to exactly one byte, so only one byte is written.
                        result.write(decodedBytes, 0, 1);
                        continue;
                    } catch (RuntimeException e) {
                        // Not a valid hex pair: write the bytes as read.
                        result.writeByte((byte) '=');
                        result.write(hex, 0, 2);
                        continue;
                    }
                } else {
                    result.write(hex, 0, nw);
                    continue;
                }
            }

            result.writeByte((byte) (cb));
        }

        return result.toArray();
    }

    /**
     * Both the lookup name and the stored keys are lower-cased, so the match ignores case. The
     * slot keeps its value when the header is missing.
     */
    protected void lookupHeader(String headerName, String[] headerNameVariable) {
        if (headers.containsKey(StringHelper.toLowerInvariant(headerName))) {
            headerNameVariable[0] = headers.get_Item(StringHelper.toLowerInvariant(headerName));
        }
    }
}
