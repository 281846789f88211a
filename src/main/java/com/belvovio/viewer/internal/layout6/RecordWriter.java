/*
 * Copies one record's columns into a Context, keyed by the header's column names. write first
 * reads an id column and checks it against the PageSelection: the first positive id seen is stored
 * there, and later records carrying a different id are refused with false and write nothing. For
 * an accepted record, each column from index 1 is matched against an eleven-entry keyword table,
 * and the value from the matching typed getter is stored under a KeyTags key, stored as a date, or
 * passed to applyIndex. Columns that match no keyword are ignored.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

/**
 * Writes a record's fields into the context
 */
final class RecordWriter {

    private static final KeywordTable keyMap = new KeywordTable(
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {})
    );
    private final PageSelection header;
    private final Context writer;

    /**
     * Header column names; name i describes field i of every record passed to write.
     */
    private final String[] columns;

    RecordWriter(PageSelection header, Context writer, String[] columns) {

        this.header = header;
        this.writer = writer;
        this.columns = columns;
    }

    final boolean write(LineRecord srcRecord) {

        // The id is read with getIntAt, so an id column past the end of a short line gives 0.
        int id = srcRecord.getIntAt(BaseArray.indexOfArray(columns, StringDecoder.decode(new byte[] {})));

        // A stored value of 0 or less means no id is set yet. For example, with 0 stored, id 42 is
        // stored; a later record with id 43 then returns false.
        if (this.header.getFirst() <= 0) {
            this.header.setFirst(id);
        } else if (this.header.getFirst() > 0 && id != this.header.getFirst()) {
            return false;
        }

        // Starts at 1 to skip the keyword field.
        for (int i = 1; i < columns.length; i++) {
            switch (keyMap.indexOf(columns[i])) {
                case 0: this.writer.setValue(KeyTags.tagKeyUUID78.getKey(), srcRecord.getBlobAt(i).cloneInfo()); break;
                case 1: this.writer.setValue(KeyTags.tagKeyString2.getKey(), srcRecord.getStringAt(i)); break;
                case 2: this.writer.setValue(KeyTags.tagKeyInteger15.getKey(), ValueParsers.mapStyle(srcRecord.getStringAt(i))); break;
                case 3: this.writer.setValue(KeyTags.tagKeyString64.getKey(), srcRecord.getStringAt(i)); break;
                // This column sets no key: its text is parsed as an index and handed to the
                // context's applyIndex.
                case 4: { String val = srcRecord.getStringAt(i); this.writer.applyIndex(ValueParsers.parseIndex(val)); break; }
                case 5: this.writer.setValue(KeyTags.tagKeyInteger16.getKey(), srcRecord.getIntAt(i)); break;
                case 6: this.writer.setValue(KeyTags.tagKeyDouble30.getKey(), srcRecord.getDoubleAt(i)); break;
                case 7: this.writer.setDate(KeyTags.tagKeyDate13.getKey(), srcRecord.getDateValueAt(i).cloneDate()); break;
                case 8: this.writer.setDate(KeyTags.tagKeyDate14.getKey(), srcRecord.getDateValueAt(i).cloneDate()); break;
                case 9: this.writer.setValue(KeyTags.tagKeyInteger28.getKey(), srcRecord.getEnumAt(i)); break;
                case 10: this.writer.setDate(KeyTags.tagKeyDate53.getKey(), srcRecord.getDateValueAt(i).cloneDate()); break;
                default: break;
            }
        }
        return true;
    }
}
