// Stand-in for an absent class of the bundled engine: names of the standard PDF fonts (Apache PDFBox's standard 14).
package com.belvovio.viewer.internal.pdf.converter;

/**
 * Names of standard fonts.
 */
public final class StandardFontNames {
    /** Times Roman. */
    public static final String TimesRoman = "Times-Roman";
    /** Helvetica. */
    public static final String Helvetica = "Helvetica";
    /** Courier. */
    public static final String Courier = "Courier";

    private StandardFontNames() {
    }
}
