package com.belvovio.viewer.internal.shapes3;

public interface ShapeNamedBase
{
    /// &lt;summary&gt;
    /// Returns name table.
    /// &lt;/summary&gt;
    PresentationFill getNameTable();

    /**
     * The shape name can be set independently of the name table returned by getNameTable.
     */
    String getShapeName();
    void setShapeName( String value );
}
