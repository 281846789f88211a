package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryTableRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads entry table data.
 */
public class TableReader {
    /**
     * Reads entry table data.
     *
     * @param reader The binary reader.
     * @return Returns the entry table with a single entry.
     */
    public static EntryTableRecord readTable(InputStreamReader2 reader) {
        EntryTableRecord ds = new EntryTableRecord();
        ds.setStyle(StyleRecordReader.readStyle(reader));

        ds.setCount(reader.readInt());
        EntryRecord[] entries = new EntryRecord[1];
        entries[0] = ObjectReader.readObject(reader);
        ds.setEntries(entries);

        return ds;
    }
}
