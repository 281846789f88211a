/*
 * Describes a span of input by start index and length, with optional text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xml.parse;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute()
public class XmlToken {

    private int startIndex;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Leaves text null; only the three-argument constructor fills it.
     */
    public XmlToken(int startIndex, int length) {
        this.setStartIndex(startIndex);
        this.setLength(length);
    }

    /**
     * Chains to the two-argument constructor for the span, then sets the text, which is not
     * checked against the length.
     */
    public XmlToken(int startIndex, int length, String text) {
        this(startIndex, length);
        this.setText(text);
    }
}
