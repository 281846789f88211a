package com.belvovio.viewer.internal.c.a.s.c.font;

import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.fonts.Typeface;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsFont;
import com.belvovio.viewer.internal.arrays2.CharUtils;

/**
 * Text metrics suitable for measuring the dimensions a string of text would have.
 */
public abstract class AbstractTextMetrics implements TextMetrics {

    private final FontStyleResolver textInfo;

    /**
     * Font to calculate from
     */
    private GraphicsFont font;

    /**
     * Initialize instance
     *
     * @param font     Font
     * @param textInfo Additional text info
     */
    protected AbstractTextMetrics(GraphicsFont font, FontStyleResolver textInfo) {
        this.font = font;
        this.textInfo = textInfo;
        // For each character of textInfo.fontName without a glyph, the first family whose font has
        // it replaces this.font, keeping size and style.
        Typeface glFont = font.getTypeface();
        //Check if font has a glyph for every character; otherwise look for another family that has it
        for (int i = 0, len = textInfo.fontName.length(); i < len; i++) {
            if (glFont == null || glFont.getCharMap().getGlyph(textInfo.fontName.charAt(i)) == null) {
                for (FontFamily2 ff : FontFamily2.getAll()) {
                    // glFont keeps the font last examined, so later characters are checked against
                    // that font.
                    glFont = FontRegistry2.getInstance().findFont(ff.getFamilyName(), font.getStyle());
                    if (glFont != null && glFont.getCharMap().getGlyph(textInfo.fontName.charAt(i)) != null) {
                        GraphicsFont f = new GraphicsFont(font.getSize(), font.getStyle(), glFont);
                        this.font = f;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the font associated with these FontMetrics.
     */
    public final GraphicsFont getFont() {
        return font;
    }

    /**
     * Returns the kerning value of the specified character compared to the specified character.
     * Kerning is not applied, so this is always 0.
     *
     * @param ch  x character
     * @param ch1 y character
     * @return The kerning value of a character compared to another.
     */
    @Override
    public final float getKerning(char ch, char ch1) {
        return 0;
    }

    /**
     * Returns the width of a character, widened for bold text when the typeface itself is not bold.
     *
     * @param ch Character
     * @return Character width
     */
    public final float getCharWidth(char ch) {
        float paramDrawTract = 0;
        if (!CharUtils.isWhiteSpace(ch)) {
            // Bold is widened only when requested and the typeface lacks style flag bit 1. At size
            // 20 this adds 0.44. Whitespace never widens.
            paramDrawTract = textInfo.isBold() && (font.getTypeface().getStyleFlags() & 1) == 0 ? 0.022f * font.getSize() : 0;
        }

        return font.getAdvance(ch) + paramDrawTract;
    }

    /**
     * Calculates the width of a string of text.
     * Can be used in layout calculations, e.g. word wrapping
     *
     * @param text Text
     * @return Width
     */
    @Override
    public final float measureText(String text) {
        // Uses font.measure directly, so the bold widening from getCharWidth is not included.
        return font.measure(text).getWidth();
    }
}
