package com.belvovio.viewer.internal.shapes3;

public interface ShapeFrame extends TextLine
{
    /// &lt;summary&gt;
    /// Returns style attributes container.
    /// &lt;/summary&gt;
    ShapeFlagsEditor getStyle();

    /**
     * Metrics are returned separately from the style flags that getStyle returns.
     */
    ShapeMetrics getMetrics();
}
