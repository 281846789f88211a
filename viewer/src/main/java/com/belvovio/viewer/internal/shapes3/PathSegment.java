package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Represents the path segment properties.
/// &lt;/summary&gt;
public interface PathSegment
{
    /// &lt;summary&gt;
    /// Gets the number of points in a segment.
    /// &lt;/summary&gt;
    int getPointCount();
    /// &lt;summary&gt;
    /// Determines whether a segment is closed.
    /// &lt;/summary&gt;
    boolean isClosed();
    /// &lt;summary&gt;
    /// Gets a segment type.
    /// &lt;/summary&gt;
    int getSegmentType();
}
