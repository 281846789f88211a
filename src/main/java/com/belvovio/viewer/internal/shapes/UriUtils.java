package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.shapes.platform.runtime.StringBuilderUtils;

class UriUtils {
    static boolean isUrl(String path) {
        return !path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("file://") && !path.startsWith("ftp://") ? false : true;
    }

    static String toFileUri(String path) {
        path = escapeUri(path);
        // A ':' as second character marks a drive-letter path such as "C:\x", which gets the
        // prefix; other paths are only escaped.
        if (path.length() > 1 && path.charAt(1) == ':') {
            path = "file:///" + path;
        }

        return path;
    }

    static String fromFileUri(String uri) {
        String path = unescapeUri(uri);
        // Decoding runs before the prefix check, so an escaped prefix is also stripped. Null input
        // returns null.
        if (path != null && path.startsWith("file:///")) {
            path = path.substring("file:///".length());
        }

        return path;
    }

    static String stripFileUriPrefix(String uri) {
        // Unlike fromFileUri, this does no decoding.
        if (uri != null && uri.startsWith("file:///")) {
            uri = uri.substring("file:///".length());
        }

        return uri;
    }

    static String escapeUri(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        char[] chars = text.toCharArray();

        for(int index = 0; index < chars.length; ++index) {
            switch(chars[index]) {
            case ' ':
            case '"':
            case '{':
            case '}':
                // A space, quote or brace stays literal after a '.' or after two backslashes. Both
                // tests need index ≥ 2, so such a character at index 1 after a '.' is still
                // escaped.
                if (index >= 2 && (chars[index - 1] == '.' || chars[index - 1] == '\\' && chars[index - 2] == '\\')) {
                    builder.append(chars[index]);
                    break;
                }

                builder.append('%');
                builder.append(HexUtils.toHex(chars[index]));
                break;
            case '[':
                if (index >= 2 && (chars[index - 1] == '.' || chars[index - 1] == '\\' && chars[index - 2] == '\\')) {
                    builder.append(chars[index]);
                    break;
                }

                builder.append('%');
                builder.append(HexUtils.toHex(chars[index]));
                break;
            case ']':
                // A ']' also stays literal when a '.' follows it.
                if (index + 1 < chars.length && chars[index + 1] == '.') {
                    builder.append(chars[index]);
                } else if (index >= 2 && (chars[index - 1] == '.' || chars[index - 1] == '\\' && chars[index - 2] == '\\')) {
                    builder.append(chars[index]);
                } else {
                    builder.append('%');
                    builder.append(HexUtils.toHex(chars[index]));
                }
                break;
            default:
                builder.append(chars[index]);
            }
        }

        return StringBuilderUtils.asString(builder);
    }

    /**
     * Escapes a wider set that includes '#', '[' and ']', and leaves a character literal only
     * after two backslashes; a preceding '.' gives no exemption here.
     */
    static String escapePath(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        char[] chars = text.toCharArray();

        for(int index = 0; index < chars.length; ++index) {
            switch(chars[index]) {
            case ' ':
            case '"':
            case '#':
            case '[':
            case ']':
            case '{':
            case '}':
                if (index >= 2 && chars[index - 1] == '\\' && chars[index - 2] == '\\') {
                    builder.append(chars[index]);
                    break;
                }

                builder.append('%');
                builder.append(HexUtils.toHex(chars[index]));
                break;
            default:
                builder.append(chars[index]);
            }
        }

        return StringBuilderUtils.asString(builder);
    }

    static String unescapeUri(String text) {
        if (text == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder(text.length());
            char[] chars = text.toCharArray();

            for(int index = 0; index < chars.length; ++index) {
                int decoded;
                // A '%' is decoded only when two hex digits follow it; otherwise it is copied as
                // is.
                if (chars[index] == '%' && index + 2 < chars.length) {
                    if (CharHexUtils.isHexDigit(chars[index + 1]) && CharHexUtils.isHexDigit(chars[index + 2])) {
                        decoded = (CharHexUtils.hexValue(chars[index + 1]) << 4) + CharHexUtils.hexValue(chars[index + 2]);
                        // Values above 127 keep the '%' literal and let the digits copy on later
                        // passes, so only ASCII escapes decode; "%41" becomes "A" and skips both
                        // digits.
                        if (decoded > 127) {
                            builder.append(chars[index]);
                        } else {
                            builder.append((char)decoded);
                            index += 2;
                        }
                    } else {
                        builder.append(chars[index]);
                    }
                } else {
                    builder.append(chars[index]);
                }
            }

            return StringBuilderUtils.asString(builder);
        }
    }
}
