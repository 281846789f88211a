/*
 * Holds the ordered text runs of one table cell in an ItemList, with typed run accessors and
 * Object-typed overrides that cast and delegate to them. Writing announces the cell, calls the
 * beforeAccept hook, then writes each non-empty run in order. Reading clears the runs and, if the
 * canWalk hook allows, lets the reader visit the cell.
 */
package com.belvovio.viewer.internal.core.libs.cd.model.tree2;

import com.belvovio.viewer.internal.core.libs.cd.model.util.Disposable;
import com.belvovio.viewer.internal.core.libs.cd.model.runtime.Operators;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.NodeReader;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.NodeWriter;
import com.belvovio.viewer.internal.document.layout.TableCell;
import com.belvovio.viewer.internal.document.layout.TextRun;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class TableCellImpl implements TableCell {
    
    /**
     * Sole storage for the runs; all accessors and list operations delegate to it.
     */
    private final ItemList<TextRun> items = new ItemList<TextRun>();

    @Override
    public final boolean isEmpty() {
        return size() <= 0;
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    public final TextRun getRun(int index) {
        return items.get_Item(index);
    }

    public final void setRun(int index, TextRun value) {
        this.items.set_Item(index, value);
    }

    @Override
    public final void walk(NodeReader visitor) {
        // The clear happens before the canWalk check, so a subclass that refuses the walk still
        // leaves the cell with no runs.
        this.items.clear();
        if (!canWalk(visitor))
        {
            return;
        }
        visitor.visit(this);
    }

    /**
     * Subclass hook; returning false stops walk after the runs have been cleared.
     */
    protected boolean canWalk(NodeReader visitor) {
        return true;
    }

    @Override
    public final TextRun getCellContent() {
        // Each call builds a new TextRunImpl that is not added to items, so its contents do not
        // show up in size or iteration.
        return new TextRunImpl();
    }

    @Override
    public final void accept(NodeWriter visitor) {
        visitor.visit(this);
        // The hook runs after the cell itself is announced but before any run, which lets a
        // subclass write cell-level data between the two.
        beforeAccept(visitor);
        final Iterator<TextRun> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                final TextRun item = iterator.next();
                // Runs whose isEmpty is true are not written; for a TextRunImpl that means a
                // missing alias, or a description without a name.
                if (item.isEmpty()) {
                    continue;
                }
                item.accept(visitor);
            }
        } finally {
            // Disposal sits in finally, so it also happens when a run's accept throws.
            if (Operators.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected void beforeAccept(NodeWriter visitor) {
    }

    @Override
    public final ChunkIterator<TextRun> iterator() {
        return this.items.iterator();
    }

    public final void addRun(TextRun item) {
        this.items.addItem(item);
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    public final boolean containsRun(TextRun item) {
        return this.items.containsItem(item);
    }

    public final void copyTo(TextRun[] array, int arrayIndex) {
        this.items.copyToTArray(array, arrayIndex);
    }

    public final boolean removeRun(TextRun item) {
        return this.items.removeItem(item);
    }

    public final int indexOfRun(TextRun item) {
        return this.items.indexOf(item);
    }

    public final void insertRun(int index, TextRun item) {
        this.items.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        this.items.removeAt(index);
    }

    @Override
    public void set_Item(int arg0, Object arg1) {
        setRun(arg0, (TextRun) arg1);
    }

    @Override
    public Object get_Item(int arg0) {
        return getRun(arg0);
    }

    @Override
    public void insertItem(int arg0, Object arg1) {
        this.insertRun(arg0, (TextRun) arg1);
    }

    @Override
    public int indexOfItem(Object arg0) {
        return this.indexOfRun((TextRun) arg0);
    }

    @Override
    public boolean removeItem(Object arg0) {
        return this.removeRun((TextRun) arg0);
    }

    @Override
    public void copyToTArray(Object[] arg0, int arg1) {
        this.copyTo((TextRun[]) arg0, arg1);
    }

    @Override
    public boolean containsItem(Object arg0) {
        return this.containsRun((TextRun) arg0);
    }

    @Override
    public void addItem(Object arg0) {
        this.addRun((TextRun) arg0);
    }
}
