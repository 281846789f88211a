package com.belvovio.viewer.internal.font.cache2;

/**
 * Font provider gives assorted families/font faces for input font.
 */
public abstract class FontProvider {
    /**
     * Looks up the font for given font family and style.
     *
     * @param family The font family name of the requested font.
     * @param style  The style of the requested font.
     * @return The appropriate font face object or null if not found.
     */
    public abstract GlyphMetrics2 findFace(String family, int style);

    /**
     * Get font family with specified name.
     */
    public abstract CellType findFamily(String name);
}
