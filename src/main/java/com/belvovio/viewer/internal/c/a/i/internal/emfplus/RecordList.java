/*
 * Base for ordered record containers, each of which supplies its own cursor type through
 * createIterator. Subclasses read and change the protected list directly.
 */
package com.belvovio.viewer.internal.c.a.i.internal.emfplus;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class RecordList {
    protected List<Codec> records;

    public RecordList() {
        this.records = new ArrayList<>();
    }

    /**
     * Copies the array into a new ArrayList, so later adds or removes do not touch the caller's
     * array.
     */
    public RecordList(Codec[] records) {
        this.records = new ArrayList<>(Arrays.asList(records));
    }

    public void addRecord(Codec record) {
        this.records.add(record);
    }

    public void addRecords(Collection<Codec> records) {
        this.records.addAll(records);
    }

    /**
     * Returns the live list, not a copy, so changes made through it are seen by the container and
     * its cursors.
     */
    public Collection<Codec> getRecords() {
        return this.records;
    }

    public Codec getRecord(int index) {
        return this.records.get(index);
    }

    public abstract RecordCursor createIterator();
}
