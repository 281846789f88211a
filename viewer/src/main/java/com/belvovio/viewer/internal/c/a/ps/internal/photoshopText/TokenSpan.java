package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

/**
 * Characters range in clock text
 */
public class TokenSpan {
    /**
     Command token value
     */
    private String value;
    /**
     Start char position in text
     */
    private int startIndex;
    /**
     End char position in text
     */
    private int endIndex;
    /**
     If property is <b>true</b> so the part of text in the <c>Start</c> and <c>End</c> bounds is a complete token
     */
    private boolean complete;

    /**
     Command token value
     */
    public final String getValue() {
        return value;
    }

    /**
     Command token value
     */
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     Start char position in text
     */
    public final int getStartIndex() {
        return startIndex;
    }

    /**
     * Not checked against the end index here, so either order can be stored.
     */
    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     End char position in text
     */
    public final int getEndIndex() {
        return endIndex;
    }

    /**
     * Not checked against the start index or any text length.
     */
    public final void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     If property is <b>true</b> so the part of text in the <c>Start</c> and <c>End</c> bounds is a complete token
     */
    public final boolean isComplete() {
        // Stored as set. Nothing in this class derives it from the start and end bounds.
        return complete;
    }

    public final void setComplete(boolean complete) {
        this.complete = complete;
    }
}
