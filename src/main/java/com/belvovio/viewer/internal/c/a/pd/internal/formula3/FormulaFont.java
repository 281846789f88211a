/*
 * Holds a font family, style and size, and builds a Font2 from them. The setters change only the
 * stored fields. The getters read from the built Font2, so a change shows only after rebuildFont
 * is called. The copy constructor reads the source through those getters, so it takes the values
 * of the source's built font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;

public class FormulaFont {

    private Font2 font;

    private String fontFamily;

    private float fontSize;

    private int fontStyle;

    public FormulaFont(String fontFamily, int fontStyle, float fontSize) {
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.rebuildFont();
    }

    public FormulaFont(FormulaFont sFont) {
        LatexUtils.checkNotNull(sFont, "sFont");
        this.fontFamily = sFont.getFontFamily();
        this.fontStyle = sFont.getFontStyle();
        this.fontSize = sFont.getFontSize();
        this.rebuildFont();
    }

    public Font2 getFont() {
        return font;
    }

    /**
     * Returns the built font's family, not the fontFamily field, which can differ after
     * setFontFamily until rebuildFont runs.
     */
    public String getFontFamily() {
        return font.getFamily();
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public float getFontSize() {
        return font.getSize();
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontStyle() {
        return font.getStyle();
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void rebuildFont() {
        this.font = new Font2(this.fontFamily, this.fontSize, this.fontStyle);
    }
}
