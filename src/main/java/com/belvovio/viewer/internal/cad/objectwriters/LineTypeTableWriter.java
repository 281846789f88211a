/*
 * Serializes a line-type table object. linkReferences collects one handle entry per LineTypeEntry
 * found in the collection and sorts the entries. It keeps an empty soft pointer entry at the
 * front. write then emits the XData, three empty hook sections around a zero, the count of
 * soft-ownership entries, and finally every collected handle through beforeWrite. Because write
 * reads the entries list filled by linkReferences, linkReferences must run first; if it does not,
 * the count is 0 and no handles follow.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.lib.graphics.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.lib.graphics.cad.engine.lang.TypeOps;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.lib.graphics.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class LineTypeTableWriter extends ObjectWriterBase
{
    /**
     * Source object; only its XData is written directly.
     */
    private CadLineTypeTableObject lineTypeTable;
    protected ItemList<String> names;
    /**
     * Handle entries built by linkReferences and written in list order by beforeWrite; it starts
     * empty.
     */
    private ItemList<IndexEntry> entries;

    public LineTypeTableWriter(BitBuffer stream, CadLineTypeTableObject table, DrawingHeader header) {

        // No entity is passed to the base here, so the stream is attached separately with
        // setStream.
        super(56, header);

        this.names = new ItemList<String>();

        setStream(stream);
        setEntries(new ItemList<IndexEntry>());
        this.lineTypeTable = table;
    }


    protected final ItemList<IndexEntry> getEntries() {
        return entries;
    }

    protected final void setEntries(ItemList<IndexEntry> value) {
        entries = value;
    }

    @Override
    public void write() {
        writeXData(lineTypeTable.getXdataContainer());
        writeHeaderExtras();
        // A constant zero sits between the header hook and the middle hook.
        writeModularInt(0);
        writeMiddle();
        writeTrailer();
        // The count comes from the sorted entries, so it must be written after linkReferences has
        // run.
        writeModularInt(countOwnedEntries());
        // Handles are written last, after the count, in the order the sort left them.
        beforeWrite();
    }

    @Override
    public void linkReferences(final HandleEntityCollection entityCollection) {
        Iterator iterator = entityCollection.iterator();
        try {
            while (iterator.hasNext()) {
                ObjectWriterBase entry = (ObjectWriterBase) iterator.next();
                // A one-element final array lets the anonymous predicate below read the current
                // entry, since Java lambdas and inner classes may only capture final locals.
                final LineTypeEntry[] entryHolder = {TypeOps.as(entry, LineTypeEntry.class)};
                // An entry whose handle is already in the list is skipped, so repeated calls or
                // duplicate collection items add nothing new.
                if (entryHolder[0] != null && getEntries().find(new FuncDelegate<IndexEntry>() {
                    @Override
                    public boolean invoke(IndexEntry argument) {
                        return argument.getOffset() == entryHolder[0].getHandle();
                    }
                }) == null) {
                    String name = Strings.normalize(entryHolder[0].getTableObject().getName());

                    IndexEntry indexEntry = new IndexEntry();
                    // Entries named BYLAYER or BYBLOCK (as compared by Strings.isSame after
                    // normalizing) get hard ownership; every other line type gets soft ownership.
                    indexEntry.setIndex(!Strings.isSame(name, "BYLAYER") && !Strings.isSame(name, "BYBLOCK") ? HandleCodes.SOFT_OWNERSHIP_REFERENCE : HandleCodes.HARD_OWNERSHIP_REFERENCE);
                    // The byte count is derived from the handle value itself through
                    // countHandleBytes.
                    indexEntry.setCount(countHandleBytes(entryHolder[0].getHandle()));
                    indexEntry.setOffset(entryHolder[0].getHandle());
                    getEntries().addItem(indexEntry);
                }
            }
        } finally {
            if (TypeOps.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Sorting by reference code and then by handle makes the output order independent of the
        // collection's order. An empty soft pointer entry always stays first.
        getEntries().sort(new Comparer2<IndexEntry>() {
            @Override
            public int compare(IndexEntry x, IndexEntry y) {
                // The empty soft pointer outranks everything; otherwise entries order by reference
                // code, then by handle via CadHandleFactory.compare.
                if (isEmptySoftPointer(x) != isEmptySoftPointer(y)) {
                    return isEmptySoftPointer(x) ? -1 : 1;
                }
                int indexCompare = IntFormatter.compare(x.getIndex(), y.getIndex());
                return indexCompare != 0 ? indexCompare : CadHandleFactory.compare(x.getOffset(), y.getOffset());
            }
        });

        // If an empty soft pointer entry already exists, the sort has already placed it first, so
        // nothing more is needed.
        if (getEntries().find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry x) {
                return x.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && x.getCount() == 0 && x.getOffset() == 0;
            }
        }) != null) {
            return;
        }

        // the list must start with an empty soft pointer entry
        IndexEntry dataEntry = new IndexEntry();
        dataEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
        dataEntry.setCount(0);
        dataEntry.setOffset((long)0);
        // Inserting at index 0 after sorting keeps the empty entry first without sorting again; it
        // is added at most once because of the check above.
        getEntries().insertItem(0, dataEntry);
    }

    /**
     * Matches the same triple as the predicate above: soft pointer code, count 0, handle 0.
     */
    private static boolean isEmptySoftPointer(IndexEntry entry) {
        return entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && entry.getCount() == 0
                && entry.getOffset() == 0;
    }

    /**
     * This hook and the next two are empty here; subclasses can fill them without changing the
     * order in write.
     */
    protected void writeHeaderExtras() {

    }

    protected void writeMiddle() {

    }

    protected void writeTrailer() {

    }

    /**
     * Only soft-ownership entries are counted. For example, entries for BYLAYER, BYBLOCK and one
     * other type, plus the empty soft pointer, give a count of 1.
     */
    protected int countOwnedEntries() {
        return getEntries().findAll(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry argument) {
                return argument.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE;
            }
        }).size();
    }

    @Override
    protected void beforeWrite() {
        // Each entry is written with writeHandle, including the leading empty soft pointer.
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                writeHandle((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeOps.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
