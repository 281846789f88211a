/*
 * Keeps an ordered list of paragraphs in an ItemList and exposes it through typed paragraph
 * accessors, plus Object-typed overrides that cast their argument and delegate to the typed
 * versions. Writing visits the list node first and then each non-empty paragraph in order. Reading
 * discards the current contents before the reader visits the list.
 */
package com.belvovio.viewer.internal.core.libs.cd.model.tree2;

import com.belvovio.viewer.internal.core.libs.cd.model.util.Disposable;
import com.belvovio.viewer.internal.core.libs.cd.model.runtime.Operators;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.NodeReader;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.NodeWriter;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ParagraphListImpl implements ParagraphList {
    /**
     * Sole storage; every query and mutation below delegates here.
     */
    private final ItemList<Paragraph> paragraphs = new ItemList<Paragraph>();

    @Override
    public final boolean isEmpty() {
        return size() <= 0;
    }

    @Override
    public final int size() {
        return paragraphs.size();
    }

    public final Paragraph getParagraph(int index) {
        return paragraphs.get_Item(index);
    }

    public final void setParagraph(int index, Paragraph value) {
        paragraphs.set_Item(index, value);
    }

    @Override
    public final void walk(NodeReader visitor) {
        // Clearing first means that anything the reader adds replaces the old paragraphs instead
        // of being appended after them.
        paragraphs.clear();
        visitor.visit(this);
    }

    @Override
    public Paragraph findParagraph(String name) {
        return new ParagraphImpl();
    }

    @Override
    public final void accept(NodeWriter visitor)
    {
        // The list itself is announced before any paragraph, so a writer sees the container before
        // its children.
        visitor.visit(this);
        final Iterator<Paragraph> iterator = paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                final Paragraph item = iterator.next();
                // Empty paragraphs are skipped; for a ParagraphImpl that means one whose name,
                // kind or caption is null or empty.
                if (item.isEmpty()) {
                    continue;
                }
                item.accept(visitor);
            }
        } finally {
            // Runs in finally, so the iterator is disposed even when a paragraph's accept throws;
            // iterators that are not Disposable are left alone.
            if (Operators.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final ChunkIterator<Paragraph> iterator() {
        return paragraphs.iterator();
    }

    public final void addParagraph(Paragraph item) {
        paragraphs.addItem(item);
    }

    @Override
    public final void clear() {
        paragraphs.clear();
    }

    public final boolean containsParagraph(Paragraph item) {
        return paragraphs.containsItem(item);
    }

    public final void copyTo(Paragraph[] array, int arrayIndex) {
        paragraphs.copyToTArray(array, arrayIndex);
    }

    public final boolean removeParagraph(Paragraph item) {
        return paragraphs.removeItem(item);
    }

    public final int indexOfParagraph(Paragraph item) {
        return paragraphs.indexOf(item);
    }

    public final void insertParagraph(int index, Paragraph item) {
        paragraphs.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        paragraphs.removeAt(index);
    }

    @Override
    public void set_Item(int arg0, Object arg1) {
        // The cast throws ClassCastException for a non-Paragraph argument, while null passes
        // through to setParagraph.
        setParagraph(arg0, (Paragraph) arg1);
    }

    @Override
    public Object get_Item(int arg0) {
        return getParagraph(arg0);
    }

    @Override
    public void insertItem(int arg0, Object arg1) {
        this.insertParagraph(arg0, (Paragraph) arg1);
    }

    @Override
    public int indexOfItem(Object arg0) {
        return this.indexOfParagraph((Paragraph) arg0);
    }

    @Override
    public boolean removeItem(Object arg0) {
        return this.removeParagraph((Paragraph) arg0);
    }

    @Override
    public void copyToTArray(Object[] arg0, int arg1) {
        // The array must really be a Paragraph[] or a subtype; a plain Object[] fails the cast
        // even if it is large enough.
        this.copyTo((Paragraph[]) arg0, arg1);
    }

    @Override
    public boolean containsItem(Object arg0) {
        return this.containsParagraph((Paragraph) arg0);
    }

    @Override
    public void addItem(Object arg0) {
        this.addParagraph((Paragraph) arg0);
    }
}
