/*
 * Reads a sort-entities table object from the bit stream and adds it to the document only when it
 * holds at least one entity handle. readObject reads, in order, the object handle, the extended
 * data, the reactor count and the xdata, then a counted list of entity handles. beforeRead then
 * collects the remaining handle entries into entries. resolveReferences splits those entries: the
 * trailing ones, as many as there are entity handles, become sort handles, and the leading ones
 * supply the owner and soft-owner handles. Subclasses change the layout through the beforeWrite
 * and writeExtras hooks, which are empty here.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ObjectWriter extends CadObjectLoader {
    private SortEntsTableObject table;
    /**
     * Handle entries read by beforeRead after the entity handles, in stream order;
     * resolveReferences turns them into sort and owner handles, and readXdata writes them back
     * out.
     */
    private ItemList<IndexEntry> entries = new ItemList<IndexEntry>();

    public ObjectWriter(SortEntsTableObject obj, int handle, DrawingHeader drawingHeader) {
        super(obj, handle, drawingHeader);
        this.table = obj;
    }

    @Override
    public void addToDocument(CadDocument document) {
        // A table with no entity handles is not added to the document.
        if (this.table.getEntityHandles().size() > 0)
            document.getObjects().addItem(this.table);
    }

    @Override
    public void readObject() {
        // Every handle this class stores is formatted with the same "X" pattern, so later
        // comparisons see one form.
        this.table.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        readExtendedData(this.table.getXdataContainer());
        // beforeWrite runs between the extended data and the reactor count, and writeExtras runs
        // right after the count; subclasses rely on these positions to consume their extra bits.
        beforeWrite();
        this.table.setNumreactors(readBitLong());

        writeExtras();

        this.getXdataHandler().read();

        int num = readBitLong();

        // The loop ends at the stated count or at the end of the object entry, whichever comes
        // first, so a count of 5 with room for only 3 handles adds 3.
        for (int index = 0; index < num && getPosition() < getObjectEntry().getEndPosition(); index++)
            this.table.getEntityHandles().addItem(CadHandleFactory.format(this.readHandleEntry().getOffset(), "X"));

        // Must run after the entity handles, so that entries holds only the handles that follow
        // them.
        beforeRead();
    }

    protected void beforeWrite() {
    }

    protected void writeExtras() {
    }

    @Override
    public void resolveReferences(CadObjectCollection objects) {
        // The last entries, as many as there are entity handles, become sort handles. With 7
        // entries and 4 entity handles, indexes 3 to 6 go to the sort list and 0 to 2 are checked
        // for owners. When there are more entity handles than entries, the index is clamped to 0,
        // every entry becomes a sort handle, and the owner loop below runs no times.
        int curIdx = this.entries.size() - this.table.getEntityHandles().size();

        if (curIdx < 0)
            curIdx = 0;

        while (curIdx < this.entries.size()) {
            IndexEntry entry = this.entries.get_Item(curIdx++);

            if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && !TypeHelper.isOfType(objects.findByHandle(entry.getOffset()), CadReferencedEntity.class)) {
            }

            this.table.getSortHandles().addItem(CadHandleFactory.format(entry.getOffset(), "X"));
        }

        // Scans the leading entries. A soft pointer to a block record sets the owner handle, and
        // other soft pointers set the soft owner; in each case only the first match counts,
        // because a value already set is kept.
        for (int index = 0; index < this.entries.size() - this.table.getEntityHandles().size(); index++) {
            IndexEntry entry = this.entries.get_Item(index);

            if (TypeHelper.isOfType(objects.findByHandle(entry.getOffset()), CadBlockRecordBase.class)) {
                if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && Strings.isNullOrEmpty(this.table.getHandleToOwner())) {
                    this.table.setHandleToOwner(CadHandleFactory.format(entry.getOffset(), "X"));
                }
            } else {
                if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && Strings.isNullOrEmpty(this.table.getSoftOwner())) {
                    this.table.setSoftOwner(CadHandleFactory.format(entry.getOffset(), "X"));
                }

                if (entry.getIndex() == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE && Strings.isNullOrEmpty(this.table.getSoftOwner())) {
                    // This code gives a handle relative to the base handle: with a base of 512 and
                    // an offset of 16, the soft owner is 496.
                    this.table.setSoftOwner(CadHandleFactory.format(this.getBaseHandle() - entry.getOffset(), "X"));
                }
            }
        }
    }

    @Override
    public String readEntityText() {
        return this.readText();
    }

    @Override
    protected void beforeRead() {
        // Takes handle entries until the position is within 24 of the entry's end; with an end
        // position of 1000, reading stops once the position reaches 976.
        while (getPosition() < (getObjectEntry().getEndPosition() - 24)) {
            this.entries.addItem(this.readHandleEntry());
        }
    }

    @Override
    protected void readXdata(BitBuffer stream) {
        // Writes each collected entry through this.writer in the order it was read; the stream
        // argument is not used. The iterator is disposed in finally when it is Disposable.
        Iterator iterator = this.entries.iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = (IndexEntry) iterator.next();
                this.writer.writeHandleEntry(item);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
