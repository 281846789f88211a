/*
 * Holds a pivot field's items in insertion order, finds them by identity or by display text, and
 * writes them as records. writeTo emits one record per item and then extra records derived from
 * the owner's data option flags.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.util.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.spreadsheet.core.shapes.util.lang.collections.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class FieldCollection implements Iterable {
    PivotField owner;
    ArrayList items;

    FieldCollection(PivotField owner) {
        this.owner = owner;
        items = new ArrayList();
    }

    int addField(Field2 field) {
        ListUtils.add(items, field);
        return getCount() - 1;
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }

    public Field2 getField(int i) {
        return (Field2) items.get(i);
    }

    public Field2 findField(String fieldName) {

        for (int i = 0; i < getCount(); i++) {

            Object entry = getField(i).getValue();
            // An item without a value matches a null name or the workbook's empty-item label, so
            // searching for that label returns the first valueless item.
            if (entry == null) {

                // restore string value
                String label = owner.rowList.source.getWorkbook().getSettings().getLabels().getEmptyLabel();
                if (fieldName == null || label.equals(fieldName)) return getField(i);

            } else if (StringBuilderUtils.asString(entry).equals(fieldName))
                return getField(i);
        }

        return null;
    }

    public int getCount() {
        return items.size();
    }

    void removeAt(int pos) {
        items.remove(pos);
    }

    void clear() {
        items.clear();
    }

    /**
     * Counts the items whose option bit 1 is set; an empty collection gives 0.
     */
    int countVisible() {
        int i = 0;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Field2 item = (Field2) iterator.next();
            if (item.isReadOnly())
                i++;
        }
        return i;
    }

    /**
     * Compares by reference, so an equal but distinct item is not found and -1 is returned.
     */
    int indexOf(Field2 field) {
        int i = -1;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Field2 field1 = (Field2) iterator.next();
            i++;
            if (field == field1) return i;
        }
        return -1;
    }

    /**
     * One record object is reused and refilled with each item before it is written.
     */
    void writeTo(RecordWriter13 recordWriter13) throws Exception {
        NamedStringRecord record = new NamedStringRecord();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Field2 field = (Field2) iterator.next();
            record.setField(field);
            record.write(recordWriter13);
        }

        // first bit set: a single entry is written and nothing more
        PivotField pivotField = owner;
        // When the owner is active and flag bit 0 is set, a single record with value 1 ends the
        // output.
        if (pivotField.isActive() && (((pivotField.dataOptions.flags & 0xffff) & 1) != 0)) {
            record.setValues((short) 1, 0, 65535, null);
            record.write(recordWriter13);
            return;
        }

        if (pivotField.hasOption(0)) return;

        // составим из биты
        int i = pivotField.dataOptions.flags;
        // Bits 1 to 13 of the low 16 flag bits each write a record numbered bit plus one; flags
        // 0b1010 give records 2 and 4.
        for (int j = 1; j < 14; j++) {
            if (((((i & 0xffff) >> j) & 1) != 0)) {
                record.setValues((short) (j + 1), 0, 65535, null);
                record.write(recordWriter13);
            }
        }
    }
}
