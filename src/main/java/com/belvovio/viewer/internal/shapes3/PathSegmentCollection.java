package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Represents the collection of the path segments.
/// &lt;/summary&gt;
public interface PathSegmentCollection extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<PathSegment>
{
    /**
     * Indexed access pairs with getCount; valid indexes run from 0 to getCount() minus one.
     */
    int getCount();
    PathSegment get( int index );
}
