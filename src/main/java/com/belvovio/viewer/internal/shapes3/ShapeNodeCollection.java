package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Represents a shape collection that is able to branch out in a tree-like hierarchical structure.
/// &lt;/summary&gt;
public interface ShapeNodeCollection extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<ShapeNode>
{
    /// &lt;summary&gt;
    /// Gets number of shapes in the hierarchy.
    /// &lt;/summary&gt;
    int getCount();

    /// &lt;summary&gt;
    /// Adds a shape.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;shape&quot;&gt;The shape to be added.&lt;/param&gt;
    void add( ShapeNode shape );

    /// &lt;summary&gt;
    /// Removes all the shapes.
    /// &lt;/summary&gt;
    void clear();

    /// &lt;summary&gt;
    /// Adds a range of shapes.
    /// &lt;/summary&gt;
    void addRange( ShapeNode[] array, int arrayIndex );
}
