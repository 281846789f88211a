/*
 * Applies a follow-up line to a record that already exists. The id column picks the target by its
 * sequence, then the remaining named columns either replace its properties or add page entries. A
 * line whose id matches no record is ignored, and so is every line when the field list has no id
 * column.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.core.document.layout.base.collections.generic.Pair;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class RecordApplier implements Applier {
    private final String[] fieldNames;
    /**
     * Column of the id value, searched from position 1; negative when absent, which turns apply
     * into a no-op.
     */
    private final int idIndex;
    private final VersionedList<Record> records;
    
    public RecordApplier(VersionedList<Record> records, String[] fieldNames) {
        this.records = records;
        this.fieldNames = fieldNames;
        this.idIndex = BaseArray.indexOfArrayFrom(fieldNames, StringDecoder.decode(new byte[]{}), 1);
    }
    
    @Override
    public final void apply(LineRecord line) {
        if (this.idIndex < 0) {
            return;
        }
        Record record = Record.find(line.getIntAt(this.idIndex), this.records);
        if (record == null) {
            return;
        }
        // Column 0 is skipped, matching the start position used for idIndex.
        for (int index = 1; index < this.fieldNames.length; ++index) {
            String key = this.fieldNames[index];
            switch (RecordApplier.keyTable.lookup(key)) {
                case 0: {
                    // Replaces, rather than merges, the record's properties with this column's
                    // number.
                    record.setProperties(line.getNumberAt(index).copy());
                    break;
                }
                case 1: {
                    Iterator enumerator = ValueParsers.collectGroups(index, line).iterator();
                    try {
                        while (enumerator.hasNext()) {
                            KeyValuePair2 item = (KeyValuePair2) enumerator.next();
                            // Writes into the dictionary returned by getPages, which is the
                            // record's own, so the entries stay on the record.
                            record.getPages().addItem((Integer) item.getKey(), (Pair) item.getValue());
                        }
                    }
                    finally {
                        if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                            ((CloseableIterator) enumerator).dispose();
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    private static final KeywordTable keyTable;
    
    static {
        keyTable = new KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }
}
