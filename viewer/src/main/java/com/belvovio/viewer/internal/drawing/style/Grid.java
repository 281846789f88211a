/*
 * Holds grid layout settings (column count, row count and cell width), set through a constructor
 * and two setters.
 */
package com.belvovio.viewer.internal.drawing.style;

public class Grid
{
    private Element2[] elements = null;
    private int columns;
    private int rows;
    private int cellWidth;
    private int count;
    private boolean initialized = false;

    public Grid(int columns)
    {
        this.elements = null;
        this.cellWidth = 0;
        this.rows = 0;
        this.count = 0;
        this.columns = columns;
    }

    /**
     * Leaves every field at its default: zero counts and sizes, null elements.
     */
    public Grid()
    {
    }

    public void setCellWidth(int width)
    {
        this.cellWidth = width;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }
}
