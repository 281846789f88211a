package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;

/**
 * Fonts and color start null and inlineMath starts false. Setters reject null. The name, size and
 * style getters throw IllegalStateException until their font is set, while getFont,
 * getSpecSymbolFont and getContextFont return null.
 */
class TextStyle {
    /**
     * Font Color
     */
    protected Color2 color;

    /**
     * Math Mode
     */
    protected boolean inlineMath;
    /**
     * Math Font
     */
    protected Font2 font;
    /**
     * Spec symbol font face
     */
    protected Font2 specSymbolFont;
    /**
     * The context font including all settings
     */
    protected FormulaFont contextFont;

    Color2 getColor() {
        return color;
    }

    void setColor(Color2 color) {
        LatexUtils.requireValue(color, "color");
        this.color = color;
    }

    boolean isInlineMath() {
        return this.inlineMath;
    }

    void setInlineMath(boolean inlineMath) {
        this.inlineMath = inlineMath;
    }

    Font2 getFont() {
        return font;
    }

    void setFont(Font2 font) {
        LatexUtils.requireValue(font, "font");
        this.font = font;
    }

    /**
     * The name of the math font
     * <p>
     * The font should be set first
     */
    String getFontName() {
        if (font == null)
            throw new IllegalStateException("Math font should be set first");
        // Reads the math font, not the context font.
        return this.font.getFamilyName();
    }

    /**
     * The math font style (regular, bold, italic, etc.)
     * <p>
     * The font should be set first
     */
    int getFontStyle() {
        if (font == null)
            throw new IllegalStateException("Math font should be set first");

        return font.getStyle();
    }

    Font2 getSpecSymbolFont() {
        return specSymbolFont;
    }

    void setSpecSymbolFont(Font2 specSymbolFont) {
        LatexUtils.requireValue(specSymbolFont, "specSymbolFont");
        this.specSymbolFont = specSymbolFont;
    }

    /**
     * The spec symbol font style
     * <p>
     * The font should be set first
     */
    int getSpecSymbolFontStyle() {
        if (specSymbolFont == null)
            throw new IllegalStateException("Spec symbol font should be set first");

        return specSymbolFont.getStyle();
    }

    /**
     * Gets Context Font
     */
    Font2 getContextFontFace() {
        if (contextFont == null)
            throw new IllegalStateException("Font should be set first");
        return contextFont.getFont();
    }

    /**
     * The name of the context font
     * <p>
     * The context font should be set first
     */
    String getContextFontName() {
        if (contextFont == null)
            throw new IllegalStateException("Font should be set first");

        return contextFont.getFontFamily();
    }

    /**
     * The size of the context font
     * <p>
     * The context font should be set first
     */
    float getContextFontSize() {
        if (contextFont == null)
            throw new IllegalStateException("Font should be set first");

        return contextFont.getFontSize();
    }

    /**
     * The context font style (regular, bold, italic, etc.)
     * <p>
     * The context font should be set first
     */
    int getContextFontStyle() {
        if (contextFont == null)
            throw new IllegalStateException("Font should be set first");

        return contextFont.getFontStyle();
    }

    /**
     * No check here, so this returns null before setContextFont is called.
     */
    FormulaFont getContextFont() {
        return contextFont;
    }

    void setContextFont(FormulaFont sFont) {
        LatexUtils.requireValue(sFont, "sFont");
        // The reference is stored as given. DocumentStyle mutates this object in place, so the
        // caller's FormulaFont changes as well.
        this.contextFont = sFont;
    }
}
