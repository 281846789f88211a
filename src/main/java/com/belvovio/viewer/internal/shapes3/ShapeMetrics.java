package com.belvovio.viewer.internal.shapes3;

public interface ShapeMetrics extends TextFormat
{
    /// &lt;summary&gt;
    /// Returns column index.
    /// &lt;/summary&gt;
    int getColumnIndex();

    /// &lt;summary&gt;
    /// Gets or sets row index.
    /// &lt;/summary&gt;
    int getRowIndex();
    /**
     * The row index can be set, but the column index cannot.
     */
    void setRowIndex(int value);

    IParagraphFormat getBounds();

    /**
     * Bounds are reported as float minimum, maximum, center and offset values for each axis.
     */
    float getMinX();

    float getMinY();

    float getMaxX();

    float getMaxY();

    float getCenterX();

    float getCenterY();

    float getOffsetX();

    float getOffsetY();
}
