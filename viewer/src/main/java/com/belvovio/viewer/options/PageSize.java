package com.belvovio.viewer.options;

/**
 * A page size for formats without pages of their own.
 */
public enum PageSize {
    /**
     * No size: the format's default applies.
     */
    UNSPECIFIED(0, 0),
    /**
     * Letter, 8.5 x 11 inches.
     */
    LETTER(612, 792),
    /**
     * Ledger, 17 x 11 inches.
     */
    LEDGER(1224, 792),
    /**
     * A0, 841 x 1189 mm.
     */
    A0(2384, 3370),
    /**
     * A1, 594 x 841 mm.
     */
    A1(1684, 2384),
    /**
     * A2, 420 x 594 mm.
     */
    A2(1191, 1684),
    /**
     * A3, 297 x 420 mm.
     */
    A3(842, 1191),
    /**
     * A4, 210 x 297 mm.
     */
    A4(595, 842);

    private final int width;
    private final int height;

    PageSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the width in points (1/72 inch); 0 for {@link #UNSPECIFIED}.
     *
     * @return the width.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height in points (1/72 inch); 0 for {@link #UNSPECIFIED}.
     *
     * @return the height.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the code of the size in the project renderer: its position in this list after
     * {@link #UNSPECIFIED}.
     *
     * @return the code; -1 for {@link #UNSPECIFIED}.
     */
    public int toEngineValue() {
        return ordinal() - 1;
    }
}
