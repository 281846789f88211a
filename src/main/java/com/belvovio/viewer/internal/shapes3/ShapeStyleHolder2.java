package com.belvovio.viewer.internal.shapes3;

/**
 * Adds style holder access on top of the naming contract of ShapeNamedBase.
 */
public interface ShapeStyleHolder2 extends ShapeNamedBase
{
    /// &lt;summary&gt;
    /// Return style holder.
    /// &lt;/summary&gt;
    StyleHolder getStyleHolder();
}
