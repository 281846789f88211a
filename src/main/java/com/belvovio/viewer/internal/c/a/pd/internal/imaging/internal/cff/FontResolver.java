package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts.Font2;

/**
 * Represents an abstract class to implement custom font resolving.
 */
public abstract class FontResolver {
    /**
     * Resolves the font for the given name.
     *
     * @param fontFamily The humanized font name.
     * @param style      The font style.
     * @param basePath   The path.
     * @return The font descriptor.
     */
    public FontInfo resolveFont(String fontFamily, int style, String basePath) {
        // Resolution order is the requested family, then basePath used as a font name, then the
        // default font, then the fallback font. The first non-null result wins.
        FontInfo font = findFont(fontFamily, style);

        // The face-index overload of createFont passes a null path, so this step is skipped there.
        if (font == null && ByteConverter2.isValid(basePath)) {
            // first, resolve font by the local path
            font = findFont(basePath, style);
        }

        if (font == null) {
            // resolving the default font
            font = findDefaultFont(style);
        }

        if (font == null) {
            // get the first valid font
            font = getFallbackFont();
        }

        if (font == null) {
            // Reached only when no font in the repository loads at all. The message holds the
            // requested family and the style name from FontStyle.
            throw new InvalidOperationException(StringUtils.format(
                    "Required font '{0}' style '{1}' cannot be loaded. Cannot find any fonts installed on the system.",
                    new Object[]{fontFamily,
                    FontStyle.toString(FontStyle.class, style)}));
        }

        return font;
    }

    /**
     * Creates the font for the specified face.
     *
     * @param familyName The font family name.
     * @param emSize     The font size.
     * @param style      The font style.
     * @return The font.
     */
    public Font2 createFont(String familyName, float emSize, int style) {
        // A null file path means only the family, default and fallback steps are tried.
        return createFont(familyName, emSize, style, null);
    }

    /**
     * Creates the font for the specified face.
     *
     * @param familyName The font family name.
     * @param emSize     The font size.
     * @param style      The font style.
     * @param faceIndex  The face index.
     * @return The font.
     */
    public Font2 createFont(String familyName, float emSize, int style, int faceIndex) {
        return createFont(familyName, emSize, style, null, faceIndex);
    }

    /**
     * Creates the font for the specified face.
     *
     * @param familyName The font family name.
     * @param emSize     The font size.
     * @param style      The font style.
     * @param filePath   The font file path.
     * @return The font.
     */
    public Font2 createFont(String familyName, float emSize, int style, String filePath) {
        // The font is resolved before Font2 is built, so an unresolvable family throws
        // InvalidOperationException instead of producing a Font2.
        return new Font2(emSize, style, resolveFont(familyName, style, filePath));
    }

    /**
     * Creates the font for the specified face.
     *
     * @param familyName The font family name.
     * @param emSize     The font size.
     * @param style      The font style.
     * @param filePath   The font file path.
     * @param faceIndex  The face index.
     * @return The font.
     */
    public Font2 createFont(String familyName, float emSize, int style, String filePath, int faceIndex) {
        return new Font2(emSize, style, resolveFont(familyName, style, filePath), faceIndex);
    }

    /**
     * Finds the font for the given font name and style.
     *
     * @param fontFamilyName The font name.
     * @param fontStyle      The font style.
     * @return The font descriptor.
     */
    public abstract FontInfo findFont(String fontFamilyName, int fontStyle);

    /**
     * Finds the default font for the given font style.
     *
     * @param fontStyle The font style.
     * @return The font descriptor.
     */
    abstract FontInfo findDefaultFont(int fontStyle);

    /**
     * Gets the first available font.
     *
     * @return The font descriptor.
     */
    abstract FontInfo getFallbackFont();
}
