/*
 * Holds an ordered list of Section objects as a Column and offers two views of it: typed methods
 * (getItem, append, insert, remove) and Object-typed overrides that cast and forward to them.
 * Every operation goes through the single ItemList field, so both views share the same contents.
 * walk writes the group to the writer first, then lets each non-empty section write itself in list
 * order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.document.layout.Column;
import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.engine.base.render.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ItemGroup implements Column {
    /**
     * Only store of the group's sections; size, emptiness, iteration and every mutator read or
     * change this one list.
     */
    private final ItemList<Section> items = new ItemList<>();

    ItemGroup() {
    }

    @Override
    public final boolean isEmpty() {
        return this.size() <= 0;
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    public final Section getItem(int index) {
        return this.items.get_Item(index);
    }

    public final void setItem(int index, Section value) {
        this.items.set_Item(index, value);
    }

    @Override
    public final void accept(DocumentVisitor visitor) {
        // The list is emptied before the visitor runs, so any sections added earlier are gone when
        // visit sees this group.
        this.items.clear();
        visitor.visit(this);
    }

    @Override
    public final Section getPage() {
        // Each call builds a new Countable with no arguments, so the result carries none of the
        // sections held here.
        return new Countable();
    }

    @Override
    public final void walk(DocumentWriter writer) {
        writer.write(this);
        Iterator<Section> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                Section next = iterator.next();
                // Empty sections are skipped; for sections A (empty) and B, only B.walk runs after
                // the group itself is written.
                if (next.isEmpty())
                    continue;
                next.walk(writer);
            }
        } finally {
            // Runs even when a section's walk throws, releasing the iterator if it implements
            // Disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final ChunkIterator<Section> iterator() {
        return this.items.iterator();
    }

    public final void append(Section item) {
        this.items.addItem(item);
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    public final boolean contains(Section item) {
        return this.items.containsItem(item);
    }

    public final void copyTo(Section[] array, int arrayIndex) {
        this.items.copyToTArray(array, arrayIndex);
    }

    public final boolean remove(Section item) {
        return this.items.removeItem(item);
    }

    public final int indexOf(Section item) {
        return this.items.indexOf(item);
    }

    public final void insert(int index, Section item) {
        this.items.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        this.items.removeAt(index);
    }

    @Override
    public void set_Item(int index, Object item) {
        // The cast throws ClassCastException for any non-Section object before the list is
        // touched.
        setItem(index, (Section) item);
    }

    @Override
    public Object get_Item(int index) {
        return getItem(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insert(index, (Section) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOf((Section) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return remove((Section) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array's runtime type must be Section[] or a subtype, not merely Object[], or the
        // cast fails.
        copyTo((Section[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return contains((Section) item);
    }

    @Override
    public void addItem(Object item) {
        append((Section) item);
    }
}
