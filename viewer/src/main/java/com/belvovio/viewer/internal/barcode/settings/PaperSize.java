/*
 * Lists paper sizes, starting with `PATCH_ONLY` (0) and then A4 and US Letter in portrait and
 * landscape.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum PaperSize {
    PATCH_ONLY(0),
    A4(1),
    A4_LANDSCAPE(2),
    US_LETTER(3),
    US_LETTER_LANDSCAPE(4);

    private final int value;

    public static PaperSize[] copyValues() {
        return values().clone();
    }

    PaperSize(int value) {
        this.value = value;
    }
}
