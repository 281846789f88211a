package com.belvovio.viewer.internal.font.table;

/**
 * Resolves font faces and font families by name.
 */
public abstract class FontProvider
{
    /**
     * Looks up one face by family name and style value.
     */
    public abstract FontFace findFace(String familyName, int style);

    public abstract FontFamily2 findFont(String familyName);
}
