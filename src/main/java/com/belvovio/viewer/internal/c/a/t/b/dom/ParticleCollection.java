/*
 * Typed particle view over a cell collection. Indexed access, search and removal go to the
 * inherited item list, and results are cast to SchemaParticle. Both enumeration methods wrap the
 * list's cursor in a new ParticleIterator. Inserts and clears are reported to the owner particle
 * when owner is non-null.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.collections.CellType;
import com.belvovio.viewer.internal.c.a.t.b.collections.Cursor;

import java.util.Iterator;

public class ParticleCollection extends CellType {
    private SchemaParticle owner;

    public SchemaParticle getItem(int index) {
        // Throws ClassCastException if the slot holds something other than a SchemaParticle.
        return (SchemaParticle) getItems().getAt(index);
    }

    public void setItem(int index, SchemaParticle value) {
        getItems().setAt(index, value);
    }

    public final ParticleIterator itemEnumerator() {
        return new ParticleIterator(getItems().getEnumerator());
    }

    public final int indexOfItem(SchemaParticle item) {
        return getItems().indexOf(item);
    }

    public final void removeItem(SchemaParticle item) {
        getItems().removeItem(item);
    }

    @Override
    protected void onInsert(int index, Object item) {
        // The inserted item is forwarded to the owner, but its index is not.
        if (owner != null)
            owner.onItemChanged(this, item);
    }

    @Override
    protected void onClear() {
        if (owner != null)
            owner.onCollectionCleared(this);
    }

    public final ParticleCollection deepCopy() {
        ParticleCollection copy = new ParticleCollection();
        copy.addAtStart(this);
        return copy;
    }

    // Places the whole source collection at the front of the inner list.
    private void addAtStart(ParticleCollection source) {
        getItems().setAt(0, source);
    }

    @Override
    public Object getAt(int index) {
        return getItem(index);
    }

    @Override
    public Cursor getEnumerator() {
        return itemEnumerator();
    }

    /**
     * iterator and getEnumerator each return a new ParticleIterator over the same list, so
     * for-each loops and cursor loops see the same order.
     */
    @Override public Iterator iterator() {
        return itemEnumerator();
    }
}
