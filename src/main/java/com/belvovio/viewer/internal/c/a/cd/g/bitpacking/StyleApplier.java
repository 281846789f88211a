/*
 * Operations for changing a font state, where isAlternate chooses between the current and the
 * alternate state in each method. FontSubstitutor implements it and builds fonts through
 * createFont, whose styleBits use 0 plain, 1 bold, 2 italic and 3 both.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;

public interface StyleApplier {
    void setFont(String name, boolean isBold, boolean isItalic, float size, boolean isMonospace, boolean isAlternate);

    void setFontName(String name, boolean isAlternate);

    void setStyleAndSize(boolean isItalic, boolean isBold, float size, boolean isAlternate);

    void setStyle(boolean isItalic, boolean isBold, boolean isAlternate);

    void setItalic(boolean value, boolean isAlternate);

    void setBold(boolean value, boolean isAlternate);

    /**
     * In FontSubstitutor a negative size keeps its sign: the absolute value builds the font, then
     * negate is applied.
     */
    void setSize(float size, boolean isAlternate);

    void applyFont(FontDescriptor fontDescriptor, boolean isAlternate);

    void setMonospaceFont(boolean value, boolean isAlternate);

    void setMonospace(boolean value, boolean isAlternate);

    void setPitch(float value, boolean isAlternate);

    void setColor(int colorId, boolean isAlternate);

    TextMeasure createFont(String familyName, float size, int styleBits);
}
