/*
 * Holds a settable column text, a read-only default text of "0" and a column count of 1.
 */
package com.belvovio.viewer.internal.pdf;

public final class ColumnSpec {
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDefaultText() {
        return defaultText;
    }

    private int columnCount = 1;

    public int getColumnCount() {
        return columnCount;
    }

    private String text;
    private String defaultText = "0";
}
