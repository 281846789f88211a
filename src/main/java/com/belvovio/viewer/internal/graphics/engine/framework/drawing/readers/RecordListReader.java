/*
 * Reads an id, a count and one list item into a record list.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ListItem;
import com.belvovio.viewer.internal.c.a.e.a.structures.RecordList;

public class RecordListReader {

    public static RecordList readRecordList(BinaryReader reader) {
        RecordList o = new RecordList();
        o.setId(IdReader.readId(reader));
        o.setCount(reader.readInt32());
        // Exactly one item is read and stored, whatever value count holds.
        o.setItems(new ListItem[]{ListItemReader.readListItem(reader)});

        return o;
    }
}
