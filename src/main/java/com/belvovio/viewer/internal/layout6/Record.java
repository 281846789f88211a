/*
 * Holds one record's fields as read from a line and turns them, on demand, into a tree cell.
 * RecordFactory fills the scalar fields through the setters. RecordApplier later locates the
 * record with find and replaces its properties or adds page entries. buildNode then copies
 * everything onto a cell made by the context's cell factory and caches that cell, so changes made
 * to the record after the first buildNode call do not reach the cell.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.core.document.layout.base.collections.generic.Pair;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class Record {
    private int type;
    private Cell4 node;
    private String path;
    private String extension;
    private int sequence;
    private String label;
    private Decimal properties;
    /**
     * Page entries keyed by an integer. getPages hands out this live dictionary, so RecordApplier
     * adds to it directly, unlike properties.
     */
    private Dictionary2<Integer, Pair<DateValue, Revision>> pages;
    
    public Record() {
        this.properties = new Decimal();
        this.setPages(new Dictionary2<Integer, Pair<DateValue, Revision>>());
    }
    
    /**
     * Linear scan that returns the first record whose sequence equals id. It returns null when
     * none matches or the collection is empty, and with duplicate sequences the earlier one in
     * enumeration order wins.
     */
    static Record find(int id, ItemCollection<Record> records) {
        Iterator<Record> enumerator = records.getEnumerator();
        try {
            Record record;
            do {
                if (!enumerator.hasNext()) {
                    return null;
                }
                record = enumerator.next();
            } while (record.getSequence() != id);
            return record;
        }
        finally {
            // Runs on both the found and not-found return paths, and disposes the enumerator only
            // when it is a closeable one.
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final void setType(int value) {
        this.type = value;
    }
    
    public final Dictionary2<Integer, Pair<DateValue, Revision>> getPages() {
        return this.pages;
    }
    
    private void setPages(Dictionary2<Integer, Pair<DateValue, Revision>> value) {
        this.pages = value;
    }
    
    public final Cell4 getNode() {
        return this.node;
    }
    
    private void setNode(Cell4 value) {
        this.node = value;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final void setLabel(String label) {
        this.label = label;
    }
    
    public final int getSequence() {
        return this.sequence;
    }
    
    public final void setSequence(int seq) {
        this.sequence = seq;
    }
    
    public final String getPath() {
        return this.path;
    }
    
    public final void setPath(String path) {
        this.path = path;
    }
    
    public final String getExtension() {
        return this.extension;
    }
    
    public final void setExtension(String extension) {
        this.extension = extension;
    }
    
    /**
     * Returns a copy, so edits to the result do not change this record; changes must go through
     * setProperties.
     */
    public final Decimal getProperties() {
        return this.properties.copy();
    }
    
    /**
     * Stores its own copy of n; a null argument throws NullPointerException at n.copy().
     */
    public final void setProperties(Decimal n) {
        this.properties = n.copy();
    }
    
    // Builds the node on first use and returns the cached one afterwards.
    final Cell4 buildNode(Context context) {
        if (this.getNode() != null) {
            return this.getNode();
        }
        Cell4 treeNode = context.getCellFactory().createCell(this.getPath());
        treeNode.setProperty(CellTypes.STATE.getKey(), Integer.valueOf(1));
        treeNode.setProperty(CellTypes.PATH.getKey(), this.getPath());
        treeNode.setProperty(CellTypes.EXTENSION.getKey(), this.getExtension());
        treeNode.setProperty(CellTypes.TYPE.getKey(), Integer.valueOf(this.getType()));
        treeNode.setProperty(CellTypes.PROPERTIES.getKey(), this.getProperties().copy());
        treeNode.setProperty(CellTypes.LABEL.getKey(), ChartCategory.unescape(this.getLabel()));
        // Page groups come from the live pages dictionary, so entries added after this first build
        // are not included.
        treeNode.setPageGroups(ValueParsers.buildGroups(this.getPages(), treeNode));
        this.setNode(treeNode);
        return treeNode;
    }
}
