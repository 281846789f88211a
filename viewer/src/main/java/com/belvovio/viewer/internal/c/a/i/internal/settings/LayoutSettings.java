/*
 * Holds grid layout values with defaults of one column, one row, a gap of 1, no wrapping and a
 * padding of 2. Each property is a plain field with a getter and a setter; no setter checks its
 * range, so zero or negative values are stored as given.
 */
package com.belvovio.viewer.internal.c.a.i.internal.settings;

public class LayoutSettings
{
    private int columns = 1;

    public final int getColumns()
    {
        return columns;
    }

    public final void setColumns(int value)
    {
        columns = value;
    }

    private int rows = 1;

    public final int getRows()
    {
        return rows;
    }

    public final void setRows(int value)
    {
        rows = value;
    }

    private int gap = 1;

    public final int getGap()
    {
        return gap;
    }

    public final void setGap(int value)
    {
        gap = value;
    }

    private boolean wrap = false;

    public final boolean isWrap()
    {
        return wrap;
    }

    public final void setWrap(boolean value)
    {
        wrap = value;
    }

    private int padding = 2;

    public final int getPadding()
    {
        return padding;
    }

    public final void setPadding(int value)
    {
        padding = value;
    }
}
