/*
 * Holds an ordered list of Column groups as a Grid, with typed accessors and Object-typed
 * overrides that cast and forward to them, all sharing one ItemList. getPages flattens every
 * group's sections into one array. walk passes the writer down to each non-empty group without
 * writing the grid itself. createGroup makes a new ItemGroup for callers to fill and then add.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.document.layout.Column;
import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.layout.Grid;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.engine.base.render.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class NestedGroup implements Grid {
    /**
     * Only store of the grid's groups; getPages adds each Column here to a Section list as a range
     * of sections.
     */
    private final ItemList<Column> groups = new ItemList<>();

    NestedGroup() {
    }

    @Override
    public final boolean isEmpty() {
        return size() <= 0;
    }

    @Override
    public final Section[] getPages() {
        // Collects sections from all groups in group order; groups holding 2 and 3 sections give a
        // 5-element array, and empty groups add nothing.
        ItemList<Section> pages = new ItemList<>();
        Iterator<Column> iterator = groups.iterator();
        try {
            while (iterator.hasNext()) {
                pages.addRange(iterator.next());
            }
        } finally {
            // Releases the iterator if it implements Disposable, even when addRange throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return pages.toArray(new Section[0]);
    }

    @Override
    public final int size() {
        return this.groups.size();
    }

    public final Column getGroup(int index) {
        return this.groups.get_Item(index);
    }

    public final void setGroup(int index, Column value) {
        this.groups.set_Item(index, value);
    }

    @Override
    public final void accept(DocumentVisitor visitor) {
        // Emptied before the visitor runs, so groups added earlier are not present when visit sees
        // this grid.
        this.groups.clear();
        visitor.visit(this);
    }

    @Override
    public final Column createGroup() {
        // The new group is not added to this grid; callers must pass it to addGroup or insert
        // before walk and getPages can see it.
        return new ItemGroup();
    }

    @Override
    public final void walk(DocumentWriter writer) {
        // Unlike ItemGroup.walk, nothing is written for the grid itself; empty groups are skipped,
        // and each other group writes itself and then its sections.
        Iterator<Column> iterator = this.groups.iterator();
        try {
            while (iterator.hasNext()) {
                Column next = iterator.next();
                if (next.isEmpty())
                    continue;
                next.walk(writer);
            }
        } finally {
            // Releases the iterator if it implements Disposable, even when a group's walk throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final ChunkIterator<Column> iterator() {
        return this.groups.iterator();
    }

    public final void addGroup(Column item) {
        this.groups.addItem(item);
    }

    @Override
    public final void clear() {
        this.groups.clear();
    }

    public final boolean contains(Column item) {
        return this.groups.containsItem(item);
    }

    public final void copyTo(Column[] array, int arrayIndex) {
        this.groups.copyToTArray(array, arrayIndex);
    }

    public final boolean remove(Column item) {
        return this.groups.removeItem(item);
    }

    public final int indexOf(Column item) {
        return this.groups.indexOf(item);
    }

    public final void insert(int index, Column item) {
        this.groups.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        this.groups.removeAt(index);
    }

    @Override
    public void set_Item(int index, Object item) {
        setGroup(index, (Column) item);
    }

    @Override
    public Object get_Item(int index) {
        return getGroup(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insert(index, (Column) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOf((Column) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return remove((Column) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array passed must really be a Column[] at run time, or the cast throws
        // ClassCastException.
        copyTo((Column[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return contains((Column) item);
    }

    @Override
    public void addItem(Object item) {
        addGroup((Column) item);
    }
}
