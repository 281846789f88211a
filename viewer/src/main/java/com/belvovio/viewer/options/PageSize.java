package com.belvovio.viewer.options;

/**
 * A page size for formats without pages of their own.
 */
public enum PageSize {
    /**
     * No size: the format's default applies.
     */
    UNSPECIFIED,
    /**
     * Letter, 8.5 x 11 inches.
     */
    LETTER,
    /**
     * Ledger, 17 x 11 inches.
     */
    LEDGER,
    /**
     * A0, 841 x 1189 mm.
     */
    A0,
    /**
     * A1, 594 x 841 mm.
     */
    A1,
    /**
     * A2, 420 x 594 mm.
     */
    A2,
    /**
     * A3, 297 x 420 mm.
     */
    A3,
    /**
     * A4, 210 x 297 mm.
     */
    A4;

    /**
     * Gets the code of the size in the project renderer: its position in this list after
     * {@link #UNSPECIFIED}, which gives -1.
     */
    public int toEngineValue() {
        return ordinal() - 1;
    }
}
