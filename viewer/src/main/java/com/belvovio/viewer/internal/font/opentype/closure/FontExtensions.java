/*
 * Supplies fixed font file extensions, without a leading dot, for five font file kinds.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

public class FontExtensions {
    public static String getTtfExtension() {
        return "ttf";
    }

    public static String getOtfExtension() {
        return "otf";
    }

    public static String getTtcExtension() {
        return "ttc";
    }

    public static String getEotExtension() {
        return "eot";
    }

    public static String getFntdataExtension() {
        return "fntdata";
    }

}
