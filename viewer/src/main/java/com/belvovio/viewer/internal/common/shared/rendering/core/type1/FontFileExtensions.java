/*
 * Supplies the four Type 1 related font file extensions as lowercase strings without a leading
 * dot.
 */
package com.belvovio.viewer.internal.common.shared.rendering.core.type1;

public class FontFileExtensions {
    public static String pfbExtension() {
        return "pfb";
    }

    public static String pfaExtension() {
        return "pfa";
    }

    public static String afmExtension() {
        return "afm";
    }

    public static String pfmExtension() {
        return "pfm";
    }
}
