package com.belvovio.viewer.internal.shapes3;

/**
 * Reports whether the object is grouped and exposes a group editor that setGroupEditor can
 * replace.
 */
public interface ShapeGroupOwner extends FormatHolder
{
    /// &lt;summary&gt;
    /// Gets a boolean value which determines whether the object is grouped.
    /// &lt;/summary&gt;
    /// &lt;value&gt;Returns true if object is grouped.&lt;/value&gt;
    boolean isGrouped();

    /// &lt;summary&gt;
    /// Gets ShapeGroup object which provides group methods and properties.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The object provides group methods and properties.&lt;/value&gt;
    ShapeGroupEditor getGroupEditor();
    /// &lt;summary&gt;
    /// Sets ShapeGroup object which provides group methods and properties.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The object provides group methods and properties.&lt;/value&gt;
    void setGroupEditor( ShapeGroupEditor value );
}
