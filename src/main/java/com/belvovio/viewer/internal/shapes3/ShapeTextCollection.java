package com.belvovio.viewer.internal.shapes3;

public interface ShapeTextCollection extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<ShapeText>
{
    /// &lt;summary&gt;
    /// Returns an object at the specified index from the collection.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;index&quot;&gt;Index of element to get&lt;/param&gt;
    ShapeText get( int index );

    /// &lt;summary&gt;
    /// Gets the number of objects in the collection.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The number of objects in the collection.&lt;/value&gt;
    int getCount();

    /// &lt;summary&gt;
    /// Adds an object to the end of the collection.
    /// &lt;/summary&gt;
    void add( ShapeText item );

    /// &lt;summary&gt;
    /// Returns the index of the specified object.
    /// &lt;/summary&gt;
    int indexOf( ShapeText item );

    /// &lt;summary&gt;
    /// Adds an object to the collection at the specified position.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;index&quot;&gt;Index of new element&lt;/param&gt;
    void add( int index, ShapeText item );

    /// &lt;summary&gt;
    /// Removes all elements from the collection.
    /// &lt;/summary&gt;
    void clear();

    /// &lt;summary&gt;
    /// Checks whether specified object can be found in the collection.
    /// &lt;/summary&gt;
    boolean contains(ShapeText item);

    /**
     * Membership check alongside contains; both take a single ShapeText argument.
     */
    boolean containsAny(ShapeText itemsArray);

    /// &lt;summary&gt;
    /// Removes an element at the specified index.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;index&quot;&gt;Index to remove element&lt;/param&gt;
    void removeAt( int index );
}
