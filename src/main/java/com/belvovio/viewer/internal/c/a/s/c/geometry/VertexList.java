/*
 * Keeps a list of Edge objects by delegating each call to one GenericList it owns. Beyond indexed
 * access, it offers bulk appends from another VertexList or an array, and insertSorted to keep the
 * list ordered as items arrive.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.engine.shared.core.collections.generic.GenericList;

import java.util.Comparator;

public final class VertexList {
    
    private GenericList<Edge> items;
    
    public final int size() {
        return items.size();
    }
    
    public final int getCapacity() {
        return items.getCapacity();
    }
    
    public final void setCapacity(int value) {
        items.setCapacity(value);
    }
    
    public final Edge get_Item(int index) {
        return items.get_Item(index);
    }
    
    public final void set_Item(int index, Edge value) {
        items.set_Item(index, value);
    }
    
    public VertexList() {
        items = new GenericList<Edge>();
    }
    
    public VertexList(int capacity) {
        items = new GenericList<Edge>(capacity);
    }
    
    public final void addItem(Edge item) {
        items.addItem(item);
    }
    
    public final void addAll(VertexList lst) {
        for (int i = 0; i < lst.size(); i++) {
            items.addItem(lst.get_Item(i));
        }
    }
    
    public final void removeItem(Edge item) {
        items.removeItem(item);
    }
    
    public final void sort(Comparator<Edge> sequencer) {
        items.sort(sequencer);
    }
    
    public final int binarySearch(Edge fv) {
        return items.binarySearch(fv);
    }
    
    public final void addRange(Edge[] items1) {
        for (int i = 0; i < items1.length; i++) {
            items.addItem(items1[i]);
        }
    }
    
    public final void insertItem(int index, Edge item) {
        items.insertItem(index, item);
    }
    
    /**
     * binarySearch takes no comparator, so this places items correctly only when the list is
     * ordered the way GenericList.binarySearch compares, not by a comparator passed to sort. A
     * miss returns the bitwise complement of the insertion point: -3 becomes ~(-3) = 2, so the
     * item goes at index 2. A hit inserts just after the matched index.
     */
    public final void insertSorted(Edge item) {
        int index = binarySearch(item);
        
        if (index < 0) {
            insertItem(~index, item);
        } else {
            insertItem(index + 1, item);
        }
    }
    
    public final void clear() {
        items.clear();
    }
}
