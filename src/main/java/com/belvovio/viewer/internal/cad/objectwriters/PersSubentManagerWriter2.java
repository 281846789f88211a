/*
 * Writes a persistent subentity manager object. write emits the xdata, resets the stream writer to
 * position 0, and then writes the reactor count, two fixed bits, each stored handle as a modular
 * int and a boolean. It finishes with the handle entries through beforeWrite. linkHandles has to
 * fill the class's own entries list before write, because beforeWrite drains that list at the end
 * of write.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Writer for PERSUBENTMGR object
 */
public class PersSubentManagerWriter2 extends ObjectWriterBase {

    /**
     * The record being written; it supplies the xdata, the reactor count, the handles, the flag
     * and the soft owner.
     */
    private final CadAcDbAssocPersSubentManager manager;

    protected final ItemList<IndexEntry> getEntries() {
        return entries;
    }

    protected final void setEntries(ItemList<IndexEntry> value) {
        entries = value;
    }

    /**
     * Starts empty; linkHandles appends to it and beforeWrite writes it.
     */
    private ItemList<IndexEntry> entries;

    /**
     * Initializes a new instance
     */
    public PersSubentManagerWriter2(final BitBuffer stm, final CadAcDbAssocPersSubentManager cadAcDbAssocPersSubentManager,
                                    final DrawingHeader drawingHead) {
        // This base constructor takes no stream, so the stream is attached by setStream on the
        // next line.
        super(117, drawingHead);
        this.setStream(stm);
        this.manager = cadAcDbAssocPersSubentManager;
        this.setEntries(new ItemList<IndexEntry>());
    }

    /**
     * Writes data to buffer
     */
    @Override
    public void write() {
        this.writeXData(this.manager.getXdataContainer());

        // Sets the stream writer's position to 0 after the xdata, so the fields below are written
        // from that writer's start.
        this.getStreamWriter().setPosition(0);
        this.writeModularInt(this.manager.getNumreactors());
        // A fixed true flag and a false bit follow the reactor count in every output.
        this.getStreamWriter().writeFlag(true);
        this.getStreamWriter().writeBit(false);

        Iterator<Integer> iterator = this.manager.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                // Each stored handle is cast to int and written as a modular int, in the order of
                // the handle collection.
                int handle = TypeHelper.cast(iterator.next(), int.class);
                this.writeModularInt(handle);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }

        Boolean attribute290 = this.manager.getAttribute290();
        // A null attribute is written as false.
        this.writeBitBoolean(null != attribute290 && (attribute290));
        // Called last, so the handle entries follow every other field.
        this.beforeWrite();
    }

    @Override
    public void linkHandles(final HandleEntityCollection dic) {

        // With no soft owner, the entries list is left as it was.
        if (!Strings.isNullOrEmpty(this.manager.getSoftOwner())) {
            final long softOwnerHandle = HandleConverter.parseHandle(this.manager.getSoftOwner(), 0x10);
            final IndexEntry softDictionaryEntry = new IndexEntry();
            softDictionaryEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            softDictionaryEntry.setCount(this.countHandleBytes(softOwnerHandle));
            softDictionaryEntry.setOffset(softOwnerHandle);
            this.getEntries().addItem(softDictionaryEntry);

            // Example: with a soft owner present and two reactors, the same entry object is added
            // twice, and beforeWrite writes it twice; with zero reactors it is written once.
            if (this.manager.getNumreactors() > 0) {
                this.getEntries().addItem(softDictionaryEntry);
            }
        }
    }

    @Override
    protected void beforeWrite() {
        Iterator<IndexEntry> iterator = this.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entity = iterator.next();
                // Entries are written in the order they were added.
                this.writeEntry(entity);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
    }
}
