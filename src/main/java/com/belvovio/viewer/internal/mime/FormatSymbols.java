/*
 * Static holder for four strings read through getters: the first two are decoded once when the
 * class initializes, and the last two are empty strings.
 */
package com.belvovio.viewer.internal.mime;

public class FormatSymbols {
    private static String primary = StringDecoder.decode(new byte[]{});
    private static String secondary = StringDecoder.decode(new byte[]{});
    private static String tertiary = "";
    private static String quaternary = "";

    public static String getPrimary() {
        return primary;
    }

    public static String getSecondary() {
        return secondary;
    }

    public static String getTertiary() {
        return tertiary;
    }

    public static String getQuaternary() {
        return quaternary;
    }

}
