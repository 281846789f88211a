/*
 * Serializes a SortEntsTableObject in two phases. collectOwnerHandles fills references with
 * soft-pointer entries for the soft owner, the owner handle and each sort handle. write then emits
 * xdata, the owner and reactor-flag hooks around the reactor count, a false boolean and the
 * counted entity handles, and finally those references through beforeWrite. Subclasses change only
 * the two hooks, the string form and the framing around write.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.core.formats.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.core.formats.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ReactorObjectWriter extends ObjectWriterBase {
    private SortEntsTableObject source;
    /**
     * Soft-pointer entries appended by collectOwnerHandles and drained by beforeWrite; nothing
     * clears it, so a second collection appends the same entries again.
     */
    private ItemList<IndexEntry> references;

    public ReactorObjectWriter(BitBuffer stream, SortEntsTableObject source, DrawingHeader header) {
        super(107, header);
        setStream(stream);
        this.source = source;
        setReferences(new ItemList<IndexEntry>());
    }

    @Override
    public void write() {
        writeXData(source.getXdataContainer());
        writeOwnerHandle();
        writeModularInt(source.getNumreactors());
        writeReactorFlag();
        getStreamWriter().writeBoolean(false);
        // The count precedes the handles; for handles "A" and "1B" this writes 2, then entries
        // with offsets 10 and 27.
        writeModularInt(source.getEntityHandles().size());
        Iterator iterator = source.getEntityHandles().iterator();
        try {
            while (iterator.hasNext()) {
                long handle = HandleConverter.parseHandle((String) iterator.next(), 16);
                IndexEntry indexEntry = new IndexEntry();
                // Entity handles use index 0, unlike the soft-pointer code of the trailing
                // references, and are written at once instead of being collected.
                indexEntry.setIndex(0);
                indexEntry.setCount(countHandleBytes(handle));
                indexEntry.setOffset(handle);
                writeIndexEntry(indexEntry);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        beforeWrite();
    }

    /**
     * Strings go out as text entries here; the Extended subclasses switch to raw text.
     */
    @Override
    public void writeString(String value) {
        writeTextEntry(value);
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection entities) {
        if (!Strings.isNullOrEmpty(source.getSoftOwner())) {
            long handle = HandleConverter.parseHandle(source.getSoftOwner(), 16);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
            // With reactors present the same soft-owner entry is appended twice, so it is written
            // twice.
            if (source.getNumreactors() > 0) {
                getReferences().addItem(entry);
            }
        }
        // The owner handle is added once, regardless of the reactor count, after any soft-owner
        // entries.
        if (!Strings.isNullOrEmpty(source.getHandleToOwner())) {
            long handle = HandleConverter.parseHandle(source.getHandleToOwner(), 16);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
        }
        // Sort handles follow in the order the source lists them, each as its own soft-pointer
        // entry with no duplicate check.
        Iterator iterator = source.getSortHandles().iterator();
        try {
            while (iterator.hasNext()) {
                long handle = HandleConverter.parseHandle((String) iterator.next(), 16);
                IndexEntry entry = new IndexEntry();
                entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                entry.setCount(countHandleBytes(handle));
                entry.setOffset(handle);
                getReferences().addItem(entry);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected final ItemList<IndexEntry> getReferences() {
        return references;
    }

    protected final void setReferences(ItemList<IndexEntry> value) {
        references = value;
    }

    /**
     * Empty hook called between the xdata and the reactor count; DefaultOwnerObjectWriter writes a
     * zero there.
     */
    protected void writeOwnerHandle() {
    }

    /**
     * Empty hook called after the reactor count; FlaggedReactorObjectWriter writes a true bit
     * there.
     */
    protected void writeReactorFlag() {
    }

    @Override
    protected void beforeWrite() {
        // Writes the collected entries in the order added: soft owner, its repeat, owner handle,
        // then sort handles.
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
