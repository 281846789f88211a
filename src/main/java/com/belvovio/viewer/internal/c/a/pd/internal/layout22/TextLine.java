/*
 * Holds one line of text: its style, whose blocks carry the text runs, the start and end character
 * indices, and a character buffer with a cached string. Each append clears the cached string, so
 * getText rebuilds it on its next call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout22;

import com.belvovio.viewer.internal.c.a.pd.internal.style.TextStyle;

/**
 * A line of text with its style runs and its start and end character indices.
 */
class TextLine
{
    private TextStyle style;
    private int startIndex;
    private int endIndex;

    private StringBuilder text = new StringBuilder();
    private String cachedString;
    private boolean measured = false;
    private double cachedWidth = -Double.MAX_VALUE;

    public TextLine() {
        this.style = new TextStyle();
        this.startIndex = 0;
        this.endIndex = 0;
    }

    void appendChar(char character) {
        text.append(character);
        cachedString = null;
    }

    void appendString(String value) {
        text.append(value);
        cachedString = null;
    }

    String getText() {
        if (cachedString == null) {
            cachedString = text.toString();
        }
        return cachedString;
    }

    TextStyle getStyle() {
        return this.style;
    }

    void setStyle(TextStyle value) {
        this.style = value;
    }

    int getStartIndex() {
        return this.startIndex;
    }

    void setStartIndex(int value) {
        this.startIndex = value;
    }

    int getEndIndex() {
        return this.endIndex;
    }

    void setEndIndex(int value) {
        this.endIndex = value;
    }

    /**
     * Computed once, from the last run's x at the start index; later changes to the style or start
     * index leave the cached value as it was.
     */
    public double getWidth() {
        if (!measured) {
            cachedWidth =  getStyle().getLast().getXPosition(getStartIndex());
            measured = true;
        }
        return cachedWidth;
    }
}
