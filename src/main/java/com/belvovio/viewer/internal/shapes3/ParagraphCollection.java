package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Contains a collection of ParagraphItem objects.
/// &lt;/summary&gt;
public interface ParagraphCollection extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<ParagraphItem>, ObjectItem
{
    /// &lt;summary&gt;
    /// Retrieves an object from this collection by its index.
    /// &lt;/summary&gt;
    ParagraphItem get( int index );

    /// &lt;summary&gt;
    /// Gets the number of object in the collection.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The number of object in the collection.&lt;/value&gt;
    int getCount();

    /// &lt;summary&gt;
    /// Adds an object at the end of the collection.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;item&quot;&gt;The object to add.&lt;/param&gt;
    void add( ParagraphItem item );

    /// &lt;summary&gt;
    /// Adds another collection at the end of the current collection.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;cloneSource&quot;&gt;The collection to add.&lt;/param&gt;
    int add(ParagraphCollection cloneSource);

    /// &lt;summary&gt;
    /// Adds an object to the current collection at the specified index.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;index&quot;&gt;The index of the new object.&lt;/param&gt;
    /// &lt;param name=&quot;item&quot;&gt;The object to add.&lt;/param&gt;
    void add( int index, ParagraphItem item );

    /// &lt;summary&gt;
    /// Removes all the objects from the current collection.
    /// &lt;/summary&gt;
    void clear();

    /**
     * Removal is by position, whereas contains matches by object. The collection offers both
     * positional insertion through add(int, ParagraphItem) and appending, so index-based and
     * object-based calls coexist on the same items.
     */
    void removeAt( int index );

    /// &lt;summary&gt;
    /// Determines whether an object is in the collection.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;item&quot;&gt;The object to locate in the collection.&lt;/param&gt;
    /// &lt;returns&gt;Returns true if object exists in a collection.&lt;/returns&gt;
    boolean contains(ParagraphItem item);
}
