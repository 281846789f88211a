package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Provides methods for modifying ShapeGroup object.
/// &lt;/summary&gt;
public interface ShapeGroupEditor extends StyleProvider
{
    /// &lt;summary&gt;
    /// Adds reference to color scheme.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;item&quot;&gt;The new reference.&lt;/param&gt;
    void add(ColorScheme item);
    /// &lt;summary&gt;
    /// Sorts collection items.
    /// &lt;/summary&gt;
    void sortItems();
    /// &lt;summary&gt;
    /// Clears the group.
    /// &lt;/summary&gt;
    void clear();
}
