/*
 * Keeps the ordered levels of a list as Paragraph3 objects. The list type sets the level count:
 * type 0 gives 1 level, types 1 and 2 give 9, and any other type throws. New levels are built with
 * their position as depth, both at construction and when resize grows the collection. resize trims
 * or appends at the end only, so the levels it keeps are left unchanged. deepCopy gives the copy
 * its own list of copied levels bound to another document.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ListLevelCollection implements Cloneable, Iterable<Paragraph3> {
    private ArrayList<Paragraph3> items;

    ListLevelCollection() {
        this.items = new ArrayList();
    }

    /**
     * Level i is built with depth i, so a 9-level list holds depths 0 to 8.
     */
    ListLevelCollection(DocumentModel document, int type) {
        int levelCount = getLevelCountForType(type);
        this.items = new ArrayList(levelCount);
        for (int i = 0; i < levelCount; i++)
            ListUtil.add(this.items, new Paragraph3(document, i));
    }

    final void add(Paragraph3 paragraph) {
        ListUtil.add(this.items, paragraph);
    }

    /**
     * Going from 9 levels to type 0 removes the last 8 and keeps level 0; going from 1 to type 2
     * appends levels at depths 1 to 8.
     */
    final void resize(int newType, DocumentModel document) {
        int levelCount = getLevelCountForType(newType);
        while (this.items.size() > levelCount)
            this.items.remove(this.items.size() - 1);
        while (this.items.size() < levelCount)
            add(new Paragraph3(document, this.items.size()));
    }

    private static int getLevelCountForType(int type) {
        switch (type) {
            case 0:
                return 1;
            case 1:
            case 2:
                return 9;
        }
        throw new IllegalStateException("Unknown list type.");
    }

    @Override
    public Iterator<Paragraph3> iterator() {
        return this.items.iterator();
    }

    /**
     * Returns null on an empty collection. An index past the end maps to the last level; for
     * example, 12 with 9 levels gives level 8. A negative index is passed through unchanged.
     */
    final Paragraph3 getLevelClamped(int requestedIndex) {
        if (getCount() == 0)
            return null;
        return getLevel(clampIndex(requestedIndex));
    }

    final int clampIndex(int requestedIndex) {
        return Math.min(requestedIndex, getCount() - 1);
    }

    final ListLevelCollection deepCopy(DocumentModel newDocument) {
        ListLevelCollection copy;
        (copy = (ListLevelCollection) memberwiseClone()).items = new ArrayList(this.items.size());
        for (Paragraph3 paragraph : this.items)
            ListUtil.add(copy.items, paragraph.deepCopy(newDocument));
        return copy;
    }

    public Paragraph3 getLevel(int index) {
        return this.items.get(index);
    }

    public int getCount() {
        return this.items.size();
    }

    final void clear() {
        this.items.clear();
    }

    /**
     * Wraps clone so callers get an unchecked IllegalStateException instead of a checked
     * exception.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
