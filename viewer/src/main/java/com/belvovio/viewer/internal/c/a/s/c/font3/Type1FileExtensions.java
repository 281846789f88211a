/*
 * Supplies the lowercase Type 1 font file extensions, without a leading dot: pfb, pfa, afm and
 * pfm.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class Type1FileExtensions {
    public static String getPfbExtension() {
        return "pfb";
    }

    public static String getPfaExtension() {
        return "pfa";
    }

    public static String getAfmExtension() {
        return "afm";
    }

    public static String getPfmExtension() {
        return "pfm";
    }
}
