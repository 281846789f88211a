/*
 * Parses a data: URI string into raw bytes plus an optional charset name, and can re-encode those
 * bytes into CharsetInfo's default charset. parse trims the input and takes the text after the
 * first comma as the payload. From the part before the comma it reads the base64 flag and the
 * first charset parameter, then hands the payload to decodeBase64 or decodeLatin1. Malformed or
 * empty input yields the shared EMPTY instance; null comes back only for a null string or one
 * without the data: prefix. The mimeType field holds the lower-cased charset value, which
 * getDecodedData later resolves.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.render.html.css.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Holds binary data parsed from the data URI.
 */
final class DataUri {
    private byte[] data;
    private String mimeType;
    /**
     * Shared result for rejected or empty payloads: zero bytes and an empty charset name.
     */
    private static DataUri EMPTY;

    static {
        DataUri.EMPTY = new DataUri(new byte[0], "");
    }

    private DataUri(byte[] bytes, String mimeType) {
        this.data = bytes;
        this.mimeType = mimeType;
    }

    /**
     * Gets the raw data.
     *
     * @return raw data.
     */
    final byte[] getData() {
        return this.data;
    }

    /**
     * Gets the decoded data.
     *
     * @return decoded data.
     */
    final byte[] getDecodedData() {
        byte[] result = this.data;
        // An empty charset name means no conversion; when CharsetInfo.forName throws
        // IllegalArgumentException, tryParseEncoding returns null and the bytes also come back
        // unchanged.
        if (StringUtils.hasText(this.mimeType)) {
            CharsetInfo encoding = tryParseEncoding(this.mimeType);
            if (encoding != null && !encoding.equals(CharsetInfo.getDefault())) {
                result = CharsetInfo.convert(encoding, CharsetInfo.getDefault(), result);
            }
        }
        return result;
    }

    /**
     * Parses data URI.
     *
     * @param uri URI to parse.
     * @return parsed data.
     */
    static DataUri parse(String uri) {
        if (uri == null) {
            return null;
        }
        uri = StringUtil.trim(uri);
        if (!StringUtil.startsWith(uri, "data:", MatchOptions.ORDINAL_IGNORE_CASE)) {
            return null;
        }
        int separatorPos;
        // The search starts after the five-character "data:" prefix; no comma means there is no
        // payload.
        if ((separatorPos = uri.indexOf(',', 5)) < 0) {
            return DataUri.EMPTY;
        }
        String data;
        if ((data = uri.substring(separatorPos + 1)).length() == 0) {
            return DataUri.EMPTY;
        }
        data = HyperlinkUtil.unescape(data);
        boolean base64 = false;
        String mimeType = "";
        // Equivalent to substring(5, separatorPos); for "data:text/plain;charset=UTF-8;base64,..."
        // the parts are text/plain, charset=UTF-8 and base64, giving base64 true and charset
        // utf-8.
        String specifier = uri.substring(5, 5 + (separatorPos - 5));
        String[] parts = StringUtil.split(specifier, ';');
        // Index 0 is the media type slot and is skipped.
        for (int i = 1; i < parts.length; i++) {
            String part;
            if (StringUtil.areEqual(StringUtil.trim(part = parts[i]), "base64", MatchOptions.ORDINAL_IGNORE_CASE)) {
                base64 = true;
            } else {
                int equalsPos;
                if ((equalsPos = part.indexOf(61)) >= 0) {
                    // A parameter like "charset=", with nothing after '=', rejects the whole URI.
                    if (equalsPos > 0 && equalsPos == part.length() - 1) {
                        return DataUri.EMPTY;
                    }
                    String name;
                    // Only the first charset parameter counts, because mimeType is no longer empty
                    // once it is set.
                    if ("".equals(mimeType) && "charset".equals(StringUtil.toLower(name = HyperlinkUtil.unescape(part.substring(0 + 0, equalsPos + 0))))) {
                        mimeType = StringUtil.toLower(HyperlinkUtil.unescape(part.substring(equalsPos + 1)));
                    }
                }
            }
        }
        if (base64) {
            return decodeBase64(data, mimeType);
        }
        return decodeLatin1(data, mimeType);
    }

    private static DataUri decodeBase64(String data, String encoding) {
        byte[] array;
        // An empty decode result maps to EMPTY.
        if ((array = StringUtils.fromBase64(data)).length == 0) {
            return DataUri.EMPTY;
        }
        return new DataUri(array, encoding);
    }

    private static DataUri decodeLatin1(String data, String encoding) {
        byte[] array = new byte[data.length()];
        for (int i = 0; i < data.length(); ++i) {
            char c;
            // Characters above U+00FF do not fit one byte and reject the payload; every other
            // character keeps its low eight bits.
            if ((c = data.charAt(i)) > '\u00ff') {
                return DataUri.EMPTY;
            }
            array[i] = (byte) c;
        }
        return new DataUri(array, encoding);
    }

    private static CharsetInfo tryParseEncoding(String encodingName) {
        try {
            return CharsetInfo.forName(encodingName);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

}
