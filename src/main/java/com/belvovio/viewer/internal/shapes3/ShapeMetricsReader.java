package com.belvovio.viewer.internal.shapes3;

/**
 * Column, row and cell accessors only; nothing here can change them.
 */
public interface ShapeMetricsReader extends TextFormat
{
    /// &lt;summary&gt;
    /// Gets the column index.
    /// &lt;/summary&gt;
    int getColumn();

    /// &lt;summary&gt;
    /// Gets the row index.
    /// &lt;/summary&gt;
    int getRow();

    /// &lt;summary&gt;
    /// Gets the cell.
    /// &lt;/summary&gt;
    ShapeImageSource getCell();
}
