/*
 * Key made of a row, a column and an optional BmpImage payload, with value equality and a matching
 * hash for use in hash-based collections.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

public final class CoordinateKey
{
    /**
     * These fields are package-visible and not final; changing them while the key sits in a
     * hash-based collection would make it unfindable.
     */
    short row, col;
    BmpImage cell_data;

    public CoordinateKey(short row, short col, BmpImage cell_data)
    {
        this.row = row;
        this.col = col;
        this.cell_data = cell_data;
    }

    /**
     * Keys are equal only when row and column match and the payloads are the same reference, both
     * null, or equal by BmpImage.equals; a null payload never equals a non-null one.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof CoordinateKey))
            return false;
        CoordinateKey k = (CoordinateKey)obj;
        if (row == k.row && col == k.col)
        {
            if (cell_data == k.cell_data)
                return true;
            else
                if (cell_data == null || k.cell_data == null)
                    return false;
                else
                    return cell_data.equals(k.cell_data);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Agrees with equals as long as BmpImage's hashCode agrees with its equals; for example
        // row 1, column 2 and no payload give 13 + 2046 = 2059.
        return 13 * row + 1023 * col + (cell_data != null ? cell_data.hashCode() : 0);
    }

    /**
     * @return the row
     */
    public short getRowIndex()
    {
        return row;
    }

    /**
     * @return the col
     */
    public short getColumnIndex()
    {
        return col;
    }

    /**
     * @return the cell_data
     */
    public BmpImage getPayload()
    {
        return cell_data;
    }

}
