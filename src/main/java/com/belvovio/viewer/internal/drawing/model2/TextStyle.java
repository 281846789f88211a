package com.belvovio.viewer.internal.drawing.model2;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.color2.ObjectDescriber;

/**
 * Style of a text font or an outline.
 */
public class TextStyle {
    /**
     * Font name.
     */
    private String fontName;

    /**
     * `true` when the font style is bold.
     */
    private boolean bold;

    /**
     * Font size.
     */
    private float size;

    /**
     * Font weight.
     */
    private int weight;

    public TextStyle() {
    }

    /**
     * Font name.
     */
    public final String getFontName() {
        return fontName;
    }
    public final void setFontName(String value) {
        fontName = value;
    }

    /**
     * `true` when the font style is bold.
     */
    public final boolean isBold() {
        return bold;
    }
    public final void setBold(boolean value) {
        bold = value;
    }

    /**
     * Font size.
     */
    public final float getSize() {
        return size;
    }
    public final void setSize(float value) {
        size = value;
    }

    /**
     * Font weight.
     */
    public final int getWeight() {
        return weight;
    }
    public final void setWeight(int value) {
        weight = value;
    }




    @Override
    public String toString() {
        return ObjectDescriber.describe(this);
    }

    /**
     * Bold yields flag 2 and a weight above 600 adds flag 1: bold at weight 700 gives 3, while
     * non-bold at 600 gives 0. Name and size pass through unchanged.
     */
    public final Font2 toFontDescriptor() {
        // style flags: 2 from the bold field, 1 when the weight is above 600
        int style = bold ? 2 : 0;
        // The test is strictly greater, so a weight of exactly 600 does not set flag 1.
        if (weight > 600) {
            style |= 1;
        }
        return new Font2(fontName, size, style, 0);
    }
}
