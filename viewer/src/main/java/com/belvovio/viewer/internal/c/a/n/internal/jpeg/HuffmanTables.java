/*
 * Holds a fixed-size array of QuantizationTable slots, which are all null after construction until
 * callers fill them or replace the array.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

public class HuffmanTables
{
    private QuantizationTable[] tables;

    public HuffmanTables(int count)
    {
        this.tables = new QuantizationTable[count];
    }

    public QuantizationTable[] getTables()
    {
        return tables;
    }

    public void setTables(QuantizationTable[] tables)
    {
        this.tables = tables;
    }
}
