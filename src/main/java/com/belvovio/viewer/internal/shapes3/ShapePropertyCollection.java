package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Defines property set.
/// &lt;/summary&gt;
public interface ShapePropertyCollection extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<ShapeProperty2>
{
    /**
     * The count bounds the index accepted by get, from 0 to getCount() minus one.
     */
    int getCount();

    /// &lt;summary&gt;
    /// Gets the item at specified index.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;index&quot;&gt;The index.&lt;/param&gt;
    ShapeProperty2 get( int index );
}
