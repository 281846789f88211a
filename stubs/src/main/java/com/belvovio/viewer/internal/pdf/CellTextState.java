// Stand-in for an absent class of the bundled engine: the text state of a table cell (font size), used by the Apache PDFBox table layout.
package com.belvovio.viewer.internal.pdf;

/**
 * Text state of a cell.
 */
public class CellTextState {
    private float fontSize = 10f;

    /** @param value the font size */
    public void setFontSize(final float value) { this.fontSize = value; }

    /** @return the font size */
    public float getFontSize() { return this.fontSize; }
}
