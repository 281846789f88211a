/*
 * Merges extra data into Records already loaded: for each context with a non-empty id, the
 * matching record gets its properties value and its revisions. Revisions are grouped in the
 * record's pages first by revision index, then by start date. readItem ignores its context and
 * runs this pass once, returning its item unchanged.
 */
package com.belvovio.viewer.internal.common.formats.project;

import com.belvovio.viewer.internal.common.formats.project.system.arrays.Disposable;
import com.belvovio.viewer.internal.common.formats.project.system.arrays.Strings;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.common.formats.project.system.collections.generic.PairOperandsB;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

import java.util.Iterator;

final class RecordReader extends AbstractValueReader<Object> {
    private final ItemCollection<PropertyContext> contexts;
    /**
     * Records that ids are resolved against through Record.find; contexts whose id matches none of
     * them are skipped.
     */
    private final VersionedList<Record> records;

    RecordReader(Context context, VersionedList<Record> records, ItemCollection<PropertyContext> contexts, PathExpression path) {
        super(context, path);
        this.records = records;
        this.contexts = contexts;
    }

    private void fillRecord(String id, PropertyContext child) {
        Record record = Record.find(ValueHelpers.parseInt(id), this.records);
        if (record == null) {
            return;
        }
        // Properties are set only when this text is non-empty; otherwise the earlier value stays.
        String value = this.readRawValue(child, StringDecoder.decode(new byte[]{}));
        if (!Strings.isNullOrEmpty(value)) {
            record.setProperties(ValueHelpers.parseColorValue(value).copy());
        }
        Iterator iterator = this.revisionsOf(child).getIterator();
        try {
            while (iterator.hasNext()) {
                Revision revision = (Revision) iterator.next();
                // Creates the per-index map on first use, so later revisions with the same index
                // share it.
                if (!record.getPages().containsKey(revision.getIndex())) {
                    record.getPages().set_Item(revision.getIndex(), new PairOperandsB<>());
                }
                PairOperandsB pages = (PairOperandsB) record.getPages().get_Item(revision.getIndex());
                // When a start date is already present for this index, the first revision stays
                // and later ones are dropped.
                if (pages.containsKey(revision.getStartDateCopy().copy())) continue;
                pages.addItem(revision.getStartDateCopy().copy(), revision);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns null when the named text is empty, which revisionsOf filters out; parseStyle on the
     * style text runs only when a revision is built.
     */
    private Revision buildRevision(PropertyContext ctx, String name) {
        String value = this.readRawValue(ctx, name);
        String style = this.readRawValue(ctx, StringDecoder.decode(new byte[]{}));
        return !Strings.isNullOrEmpty(value) ? new Revision(ValueHelpers.parseColorValue(value).copy(), this.parseStyle(style).copy()) : null;
    }

    @Override
    public Object readItem(PropertyContext x, Object item) {
        this.fillRecords();
        return item;
    }

    private void fillRecords() {
        Iterator iterator = this.contexts.getIterator();
        try {
            while (iterator.hasNext()) {
                PropertyContext x = (PropertyContext) iterator.next();
                String id = this.readRawValue(x, StringDecoder.decode(new byte[]{}));
                if (Strings.isNullOrEmpty(id)) continue;
                this.fillRecord(id, x);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Builds one revision per name in the local name array, in array order, leaving out names
     * whose text is empty.
     */
    private ItemCollection<Revision> revisionsOf(PropertyContext ctx) {
        String[] arrstring = new String[]{};
        VersionedList<Revision> items = new VersionedList<Revision>();
        String[] arrstring2 = arrstring;
        int n = arrstring2.length;
        for (int i = 0; i < n; ++i) {
            Revision revision;
            String name = arrstring2[i];
            if (((revision = this.buildRevision(ctx, name)) == null)) continue;
            items.addItem(revision);
        }
        return items;
    }
}
