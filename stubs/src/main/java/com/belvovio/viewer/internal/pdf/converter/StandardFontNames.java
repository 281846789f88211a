// Stand-in for an absent class of the bundled engine: names of the standard PDF fonts (Apache PDFBox's standard 14).
package com.belvovio.viewer.internal.pdf.converter;

/**
 * Names of standard fonts.
 */
public final class StandardFontNames {
    /** Times Roman. */
    public static final String TimesRoman = "Times-Roman";

    private StandardFontNames() {
    }
}
