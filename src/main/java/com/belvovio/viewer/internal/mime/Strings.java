/*
 * String helpers used by the value and list classes: formatting an object, stripping one pair of
 * surrounding double quotes, and escaping or unescaping special characters in list items through
 * chained replacements.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class Strings {

    public static final String TEXT_CONSTANT = XorStrings.decode(new byte[]{});

    public static String formatObject(final Object arg) {
        // A null argument yields a fixed text instead of being formatted.
        return arg != null
                ? StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{arg})
                : XorStrings.decode(new byte[]{});
    }

    public static String unquote(String value) {
        // Needs at least two characters with a quote at each end; a lone quote, or text quoted on
        // one side only, is returned unchanged.
        if (value != null && value.length() >= 2 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
            return StringHelper.substring(value, 1, value.length() - 2);
        }

        return value;
    }

    public static String escapeSpecial(String value) {
        // Replacements run in sequence, each on the result of the previous one, so text inserted
        // by an earlier step is seen by later steps. A null value gives null.
        return value == null
                ? null
                : StringHelper.replaceString(
                StringHelper.replaceString(
                        StringHelper.replaceString(
                                StringHelper.replaceString(
                                        StringHelper.replaceString(value,
                                                XorStrings.decode(new byte[]{}),
                                                XorStrings.decode(new byte[]{})),
                                        ";", XorStrings.decode(new byte[]{})),
                                ",", XorStrings.decode(new byte[]{})),
                        "\n", XorStrings.decode(new byte[]{})),
                "\"", XorStrings.decode(new byte[]{}));
    }

    public static String unescapeSpecial(String value) {
        // Applies the escape steps in reverse order, with two different sequences both turning
        // back into a newline and one more replacement applied last. A null value gives null.
        return value == null
                ? null
                : StringHelper.replaceString(
                StringHelper.replaceString(
                        StringHelper.replaceString(
                                StringHelper.replaceString(
                                        StringHelper.replaceString(
                                                StringHelper.replaceString(value,
                                                        XorStrings.decode(new byte[]{}), "\""),
                                                XorStrings.decode(new byte[]{}), "\n"),
                                        XorStrings.decode(new byte[]{}), "\n"),
                                XorStrings.decode(new byte[]{}), ","),
                        XorStrings.decode(new byte[]{}), ";"),
                XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
    }

    public static String toStringOrEmpty(Object value) {
        // Null maps to the empty string instead of throwing.
        return value == null ? "" : value.toString();
    }
}
