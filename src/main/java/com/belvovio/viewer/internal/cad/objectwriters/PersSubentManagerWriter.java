/*
 * Serializes a CadAcDbPersSubentManager in two phases. collectOwnerHandles turns the soft-owner
 * handle into soft-pointer reference entries held in references. write later emits xdata, a zero
 * integer, the reactor count, a true flag, a false boolean and every handle-list value, then hands
 * over to beforeWrite, which writes the gathered entries. collectOwnerHandles must therefore run
 * before write; otherwise the list is empty and no references follow the body.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.core.formats.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.viewer.internal.core.formats.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.core.formats.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class PersSubentManagerWriter extends ObjectWriterBase {

    private final CadAcDbPersSubentManager subentManager;
    /**
     * Reference entries gathered by collectOwnerHandles and written in insertion order by
     * beforeWrite; it starts empty and is never cleared here, so a repeated collection appends
     * again.
     */
    private ItemList<IndexEntry> references;

    public PersSubentManagerWriter(BitBuffer stream, CadAcDbPersSubentManager source, DrawingHeader header) {
        super(116, header);
        setStream(stream);
        this.subentManager = source;
        setReferences(new ItemList<IndexEntry>());
    }

    @Override
    public void write() {
        writeXData(subentManager.getXdataContainer());
        getStreamWriter().writeInteger(0);
        writeModularInt(subentManager.getNumreactors());
        getStreamWriter().writeFlag(true);
        getStreamWriter().writeBoolean(false);

        Iterator iterator = subentManager.getHandleList().iterator();
        try {
            while (iterator.hasNext()) {
                // Each handle-list item must be a boxed integer; it is unboxed and written as a
                // modular int, with no count written ahead of the values.
                writeModularInt(TypeHelper.unbox(iterator.next(), int.class).intValue());
            }
        } finally {
            // Disposal sits in the finally block so it happens even when a write throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        beforeWrite();
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection entities) {
        // A null or empty soft owner adds no entries; otherwise the text is parsed as base 16, so
        // "1F" gives offset 31.
        if (!Strings.isNullOrEmpty(subentManager.getSoftOwner())) {
            long handle = HandleConverter.parseHandle(subentManager.getSoftOwner(), 16);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
            // When the manager has reactors, the same entry object is added a second time, so the
            // owner handle is written twice.
            if (subentManager.getNumreactors() > 0) {
                getReferences().addItem(entry);
            }
        }
    }

    protected final ItemList<IndexEntry> getReferences() {
        return references;
    }

    protected final void setReferences(ItemList<IndexEntry> value) {
        references = value;
    }

    @Override
    protected void beforeWrite() {
        // Writes each collected entry in list order; an empty list writes nothing.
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
