package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Represents object that contains a ShapeGroup instance.
/// &lt;/summary&gt;
public interface ShapeGroupHost extends TextFormatProvider
{
    /// &lt;summary&gt;
    /// Returns the shape group to which this object belongs.
    /// &lt;/summary&gt;
    /// &lt;returns&gt;The shape group to which this object belongs.&lt;/returns&gt;
    ShapeGroupOwner getShapeGroup();
}
