package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Represents a shape that is able to contain other shapes.
/// &lt;/summary&gt;
public interface ShapeBranchL extends ShapeNode
{
}
