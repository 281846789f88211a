/*
 * Serializes a CadStyleTableObject in two phases. collectOwnerHandles scans the writer collection
 * for TextStyleEntity writers and records one soft-ownership entry per distinct handle. It sorts
 * them with CadHandleFactory.compareHandles and makes sure a zero soft-pointer entry exists,
 * inserting one at the front if absent. write then emits xdata, three subclass hooks around a
 * modular zero, the count of soft-ownership entries and all gathered entries. Calling write before
 * collectOwnerHandles writes a count of 0 and no entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.core.formats.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.core.formats.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class StyleTableWriter extends ObjectWriterBase {
    private final CadStyleTableObject styleTable;
    /**
     * Shared by collectOwnerHandles, which fills and orders it, and by countOwnershipReferences
     * and beforeWrite; it is never cleared here.
     */
    private ItemList<IndexEntry> references;

    public StyleTableWriter(BitBuffer stream, CadStyleTableObject source, DrawingHeader header) {
        super(52, header);
        setStream(stream);
        setReferences(new ItemList<IndexEntry>());
        this.styleTable = source;
    }

    @Override
    public void write() {
        writeXData(styleTable.getXdataContainer());
        writeRecordHeader();
        // A fixed modular zero sits between the header hook and the entry-data hook.
        writeModularInt(0);
        writeEntryData();
        writeTrailer();
        // Only ownership entries are counted; with two distinct text styles the count is 2, though
        // beforeWrite then writes three entries, including the zero soft pointer.
        writeModularInt(countOwnershipReferences());
        beforeWrite();
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection entities) {
        Iterator iterator = entities.iterator();
        try {
            while (iterator.hasNext()) {
                ObjectWriterBase writer = (ObjectWriterBase) iterator.next();
                final TextStyleEntity entry = TypeHelper.asType(writer, TextStyleEntity.class);
                // Writers that are not TextStyleEntity are skipped, as is any handle already
                // present as an ownership entry, so duplicate writers or repeated calls add
                // nothing.
                if (entry == null || (IndexEntry) getReferences().find(new FuncDelegate<IndexEntry>() {
                    @Override
                    public boolean invoke(IndexEntry item) {
                        return item.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE && item.getOffset() == entry.getHandle();
                    }
                }) != null) {
                    continue;
                }
                IndexEntry indexEntry = new IndexEntry();
                indexEntry.setIndex(HandleCodes.SOFT_OWNERSHIP_REFERENCE);
                indexEntry.setCount(countHandleBytes(entry.getHandle()));
                indexEntry.setOffset(entry.getHandle());
                getReferences().addItem(indexEntry);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Sorting happens before the zero soft pointer is inserted, so a newly inserted one is not
        // moved by the sort.
        getReferences().sort(new Comparer2<IndexEntry>() {
            @Override
            public int compare(IndexEntry x, IndexEntry y) {
                return CadHandleFactory.compareHandles(x.getOffset(), y.getOffset());
            }
        });
        // A null soft-pointer reference always leads the list.
        if ((IndexEntry) getReferences().find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry entry) {
                if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && entry.getCount() == 0 && entry.getOffset() == 0L) {
                    return true;
                }
                return false;
            }
        }) == null) {
            // The zero entry has the soft-pointer code, count 0 and offset 0.
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            indexEntry.setCount(0);
            indexEntry.setOffset(0L);
            getReferences().insertItem(0, indexEntry);
        }
    }

    protected final ItemList<IndexEntry> getReferences() {
        return references;
    }

    protected final void setReferences(ItemList<IndexEntry> value) {
        references = value;
    }

    /**
     * This hook and the two below are empty here; subclasses supply the record header, entry data
     * and trailer.
     */
    protected void writeRecordHeader() {
    }

    protected void writeEntryData() {
    }

    protected void writeTrailer() {
    }

    /**
     * Counts soft-ownership entries only, leaving out the zero soft pointer and any other codes.
     */
    protected int countOwnershipReferences() {
        return getReferences().findAll(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry entry) {
                return entry.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE;
            }
        }).size();
    }

    @Override
    protected void beforeWrite() {
        // Writes every collected entry in list order, the zero soft pointer included.
        Iterator iterator = getReferences().iterator();
        try {
            while (iterator.hasNext()) {
                writeIndexEntry((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
