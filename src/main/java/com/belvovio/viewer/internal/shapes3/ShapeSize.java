package com.belvovio.viewer.internal.shapes3;

public interface ShapeSize extends GridCellList
{
    /// &lt;summary&gt;
    /// Gets the height of the shape.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The height of the shape.&lt;/value&gt;
    double getHeight();

    /**
     * Width can be set as a double, while the height here can only be read.
     */
    double getWidthValue();
    void setWidthValue(double value);
}
