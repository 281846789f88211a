/*
 * Base holder for an ordered, growable list of metafile records. getRecords returns the live list
 * itself, so changes made through it change the collection.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus;

import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecordCollection {
    protected List<MetafileRecord> records = new ArrayList<>();

    public void addRecord(MetafileRecord rec) {
        this.records.add(rec);
    }

    public Collection<MetafileRecord> getRecords() {
        return this.records;
    }
}
