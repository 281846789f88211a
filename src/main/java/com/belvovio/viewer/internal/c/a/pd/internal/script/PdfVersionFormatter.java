/*
 * Maps each PdfVersion int constant to its 'major.minor' text; for example, VERSION_1_7, whose
 * value is 7, gives '1.7'.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

/**
 * Pdf Version Formatter
 */
public class PdfVersionFormatter {
    public static String getVersionString(int version) {
        switch (version) {
            case PdfVersion.VERSION_1_0:
                return "1.0";
            case PdfVersion.VERSION_1_1:
                return "1.1";
            case PdfVersion.VERSION_1_2:
                return "1.2";
            case PdfVersion.VERSION_1_3:
                return "1.3";
            case PdfVersion.VERSION_1_4:
                return "1.4";
            case PdfVersion.VERSION_1_5:
                return "1.5";
            case PdfVersion.VERSION_1_6:
                return "1.6";
            case PdfVersion.VERSION_1_7:
                return "1.7";
            case PdfVersion.VERSION_2_0:
                return "2.0";
            default:
                // Any other int, such as 9 or -1, throws ArgumentException3 instead of returning a
                // default.
                throw new ArgumentException3("Unsupported pdf version.");
        }
    }
}
