/*
 * Holds a row number, a colour and a column as one value, with equality and hashing built on those
 * three parts. The colour lives in an instance of its own that the constructor fills by copying,
 * so the caller's Color2 object is never stored here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout11;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.ColorFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class Location2 {
    public int row;
    public Color2 cells = new Color2();
    public int column;

    public Location2(int row, int column, Color2 cells) {
        this.row = row;
        this.column = column;
        cells.copyTo(this.cells);
    }

    @Override
    public int hashCode() {
        // Hashes the text form, which is built from the same row, colour and column that equals
        // compares, so equal locations give equal hashes.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if ((null == obj)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Location2) {
            Location2 location = ((Location2) obj);
            return (this.row == location.row) && (this.cells.equals(TypeHelper.unbox(location.cells))) &&
                    (this.column == location.column);
        } else {
            return false;
        }
    }

    private String formatRow() {
        // The row is shown as the name of the Blend entry that forValue returns for it, not as a
        // number.
        return Blend.forValue(row).getName();
    }

    @Override
    public String toString() {
        final TextBuilder sb = new TextBuilder();
        sb.append('(');
        sb.append(formatRow());
        sb.append(',');
        sb.append(ColorFormatter.format(this.cells.toArgb()));
        sb.append(',');
        sb.appendInt(this.column);
        sb.append(')');
        return sb.toString();
    }
}
