/*
 * Base holder for an ordered, growable list of metafile records; subclasses read and change the
 * protected list directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.ia;

import com.belvovio.viewer.internal.metafile3.MetafileRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ANSI_ENCODING {

    protected List<MetafileRecord> records = new ArrayList<MetafileRecord>();

    public void addRecord(MetafileRecord record) {
        records.add(record);
    }

    public Collection<MetafileRecord> getRecords() {
        return records;
    }

}
