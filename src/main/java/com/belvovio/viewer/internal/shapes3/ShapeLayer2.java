package com.belvovio.viewer.internal.shapes3;

/**
 * A layer exposes a single brush plus a fill collection of brushes of the same type.
 */
public interface ShapeLayer2
{
    /// &lt;summary&gt;
    /// Returns brush.
    /// &lt;/summary&gt;
    ShapeBrush getBrush();

    /// &lt;summary&gt;
    /// Gets fill collection.
    /// &lt;/summary&gt;
    ShapeFillCollection getFillCollection();
}
