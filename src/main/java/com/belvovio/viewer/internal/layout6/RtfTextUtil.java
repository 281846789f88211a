/*
 * Static shortcuts that pass a string to RtfParser.toPlainText or to RtfUnescaper.unescape with
 * false.
 */
package com.belvovio.viewer.internal.layout6;

class RtfTextUtil {
    public static String toPlainText(String value) {
        return RtfParser.toPlainText(value);
    }

    public static String unescape(String value) {
        return RtfUnescaper.unescape(value, false);
    }
}
