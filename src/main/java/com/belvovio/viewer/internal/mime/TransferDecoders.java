package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.components.mail.mime.array.io.SeekableStream;

class TransferDecoders {
    private static final char[] EMPTY_CHARS = {};

    /**
     * Creates a decoder for the specified encoding type.
     * @param encodingType The encoding type.
     * @return The decoder, or null if the type has none.
     */
    static BaseEncoder createDecoder(final int encodingType) {
        switch (encodingType) {
            case 0:
                return new QuotedPrintableDecoder();
            case 1:
                return new Base64Decoder2();
            case 6:
                return new ArmorDecoder((boolean)true);
            case 5:
                return new Base64Decoder();
            default:
                return null;
        }
    }

    /**
     * Creates a stream decoder for the specified encoding type.
     * @param stream The stream.
     * @param encodingType The encoding type.
     * @return The stream decoder, or null if the type has none.
     */
    static BaseEncoder createStreamDecoder(final SeekableStream stream, final int encodingType) {
        switch (encodingType) {
            case 0:
                return new QuotedPrintableEncoder();
            case 1:
                return new Base64Encoder2();
            case 6:
                return new Base64Encoder2();
            case 5:
                return new Base64Encoder();
            default:
                return null;
        }
    }

    // Joins the values of all entries whose names match the pattern built from the given value.
    static String collectHeaders(final String value, final HeaderTable headers) {
        final String pattern = StringHelper.concatStrings(new String[] { value, nQ.a(new byte[]{}) });
        final StringBuilderWrapper stringBuilder = new StringBuilderWrapper();
        for (String name: headers.getHeaderNames()) {
            if (Pattern2.isMatch(name, pattern)) {
                stringBuilder.append(headers.getHeader(name));
            }
        }
        return stringBuilder.toString();
    }
}
