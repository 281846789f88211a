/*
 * Abstract base for a collection with two item lists, one for each key type. It also carries a
 * dirty flag and a version counter for subclasses to maintain.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class DualKeyedCollection<S,G> implements Copyable {
    protected IndexedTermList<S> forwardMap = new ItemList<S>();
    protected IndexedTermList<G> reverseMap = new ItemList<G>();
    protected boolean dirty = false;
    /**
     * Starts at 1, not 0.
     */
    protected int version = 1;


    /**
     * Returns the live list itself, so changes made through it change this collection.
     */
    public final IndexedTermList<S> getForwardMap()
    {
        return this.forwardMap;
    }
    public final IndexedTermList<G> getReverseMap()
    {
        return this.reverseMap;
    }
}
