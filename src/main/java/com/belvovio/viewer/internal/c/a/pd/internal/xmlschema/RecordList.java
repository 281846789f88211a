/*
 * Typed list of RecordItem built over the untyped DefaultBlock. Each accessor casts or forwards to
 * the matching base method. writeTo serializes the items through RecordWriter between a fixed
 * "XAEAS " prefix and a '|' terminator. findFirstOffset scans in list order for the first
 * non-negative item offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class RecordList extends DefaultBlock {
    public RecordItem getItem(int index) {
        // The cast fails with ClassCastException if a non-RecordItem was stored through the
        // untyped base API.
        return (RecordItem) super.get_Item(index);
    }

    public void setItem(int index, RecordItem value) {
        super.set_Item(index, value);
    }

    public int append(RecordItem item) {
        return super.addItem(item);
    }

    public boolean containsItem(RecordItem item) {
        return super.contains(item);
    }

    public int indexOfItem(RecordItem item) {
        return super.indexOf(item);
    }

    public void insertAt(int index, RecordItem item) {
        super.insertItem(index, item);
    }

    public void removeEntry(RecordItem item) {
        super.removeItem(item);
    }

    public void copyToArray(RecordItem[] target, int arrayIndex) {
        super.copyTo(ArrayUtil.toObjectArray((Object) target), arrayIndex);
    }

    void writeTo(TextBuilder builder) {
        // An empty list writes nothing at all, not even the prefix or the terminator.
        if (this.size() == 0) return;
        builder.append("XAEAS ");
        for (int i = 0; i < this.size(); i++) {
            // Items are written in index order, one RecordWriter call each, with no separator
            // added here.
            RecordWriter.writeItem(this.getItem(i), builder);
        }
        builder.append('|');
    }

    int findFirstOffset() {
        // Iterates the list itself, so a negative offset on an early item is skipped rather than
        // returned.
        for (RecordItem item : (Iterable<RecordItem>) this) {
            if (item.getOffset() >= 0) return item.getOffset();
        }
        // Returned both for an empty list and when every item's offset is negative.
        return -1;
    }

    /**
     * Routes untyped reads through getItem, which calls super.get_Item, so there is no recursion.
     * Every read through the base API now performs the RecordItem cast.
     */
    @Override
    public Object get_Item(int index) {
        return this.getItem(index);
    }
}
