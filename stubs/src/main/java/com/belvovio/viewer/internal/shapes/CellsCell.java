// Stand-in support class of the bundled engine: one cell of a sheet (its text as formatted and simple style).
package com.belvovio.viewer.internal.shapes;

/**
 * A cell: text as shown, bold flag, horizontal alignment and comment.
 */
final class CellsCell
{
    String text;
    boolean bold;
    boolean italic;
    boolean numeric;
    /** 0 general, 1 left, 2 center, 3 right. */
    int alignment;
    String comment;
    String background;

    CellsCell(final String text)
    {
        this.text = text == null ? "" : text;
    }

    CellsCell copy()
    {
        final CellsCell copy = new CellsCell(this.text);
        copy.bold = this.bold;
        copy.italic = this.italic;
        copy.numeric = this.numeric;
        copy.alignment = this.alignment;
        copy.comment = this.comment;
        copy.background = this.background;
        return copy;
    }
}
