/*
 * Adapts a java.awt TextMeasurer to TextMetrics by passing each call straight through.
 */
package com.belvovio.viewer.internal.c.a.e.a.measure;

import java.awt.font.TextMeasurer;

public class TextMeasurerAdapter implements TextMetrics {
    private final TextMeasurer textMeasurer;

    public TextMeasurerAdapter(TextMeasurer textMeasurer) {
        this.textMeasurer = textMeasurer;
    }


    @Override
    public float getAdvanceBetween(int startChar, int endChar) {
        // An empty or reversed range returns 0 without calling the TextMeasurer.
        return startChar < endChar ? textMeasurer.getAdvanceBetween(startChar, endChar) : 0F;
    }

    @Override
    public int getLineBreakIndex(int charOffset, float pixelsLimit) {
        return textMeasurer.getLineBreakIndex(charOffset, pixelsLimit);
    }

}
