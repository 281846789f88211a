/*
 * Reads and writes a UCS table control record. read sets the object handle and reads xdata, then
 * calls empty hooks mixed with two bit longs that are read and dropped. beforeRead then collects
 * handle references until 24 bits remain. populateReferences turns soft-pointer entries into the
 * table's soft owner, and populateOwner copies the handle and soft owner into the document's UCS
 * list. populateOwner therefore has to run after populateReferences. write emits zeros for the two
 * longs and replays the collected references through the readXdata override.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class CadUcsTableHandler extends CadObjectLoader {
    /**
     * UCS table
     */
    private CadUcsTableObject ucsTable;

    /**
     * Handles
     */
    private ItemList<IndexEntry> handles;

    /**
     * Initializes a new instance of the CadUcsTableHandler class.
     *
     * @param ucsTable The UCS table
     * @param handle   The handle
     * @param header   The header
     */
    public CadUcsTableHandler(CadUcsTableObject ucsTable, int handle, DrawingHeader header) {
        // The handle list starts empty and is filled only by beforeRead, so populateReferences and
        // write see nothing before read runs.
        super(ucsTable, handle, header);
        this.ucsTable = ucsTable;
        this.setHandles(new ItemList<IndexEntry>());
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjects) {
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getIndex() != HandleCodes.SOFT_POINTER_REFERENCE) {
                    continue;
                }

                CadObjectLoader obj = cadObjects.getObject(entry.getOffset());
                // Each soft pointer overwrites the owner, so the last one wins. An unresolved
                // offset sets "0" instead of leaving the old value.
                this.ucsTable.setSoftOwner(obj != null ? CadHandleFactory.toHandle(obj.getBaseHandle()) : "0");
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Gets UCS table
     */
    public final CadUcsTableObject getUcsTable() {
        return ucsTable;
    }

    /**
     * Gets handles
     */
    protected final ItemList<IndexEntry> getHandles() {
        return handles;
    }

    /**
     * Sets handles
     */
    protected final void setHandles(ItemList<IndexEntry> value) {
        handles = value;
    }

    @Override
    public void read() {
        this.ucsTable.setObjectHandle(CadHandleFactory.formatHandle(this.getBaseHandle(), "X"));
        this.readXData(this.ucsTable.getXdataContainer());
        this.readExtraHeader();
        // This bit long is read and dropped; write emits 0 in its place.
        this.readBitLong();
        this.readExtraBody();
        this.readExtraTail();
        this.readBitLong();
        // Runs last because it consumes every remaining bit except the final 24 as handle
        // references.
        this.beforeRead();
    }

    @Override
    public void write(BitBuffer buffer) {
        writer.writeXData(this.ucsTable.getXdataContainer());
        this.writeExtraHeader();
        // The zero fills the slot of the first bit long that read drops.
        writer.writeBitLong(0);
        this.writeExtraTail();
        writer.writeBitLong(0);
        // The readXdata override writes every collected handle reference, in list order, after the
        // fixed fields.
        this.readXdata(buffer);
    }

    @Override
    public void populateOwner(CadDocument cadDocument) {
        // init runs before the handle and soft owner are copied into the document's UCS group
        // codes.
        cadDocument.getUcsList().getCadSymbolTableGroupCodes().init();
        // The soft owner copied next is whatever populateReferences last set, so running this
        // earlier copies an unset value.
        cadDocument.getUcsList().getCadSymbolTableGroupCodes().setObjectHandle(this.ucsTable.getObjectHandle());
        cadDocument.getUcsList().getCadSymbolTableGroupCodes().setSoftOwner(this.ucsTable.getSoftOwner());
    }

    protected void readExtraHeader() {
    }

    protected void writeExtraHeader() {
    }

    protected void readExtraBody() {
    }

    protected void readExtraTail() {
    }

    protected void writeExtraTail() {
    }

    @Override
    protected void beforeRead() {
        int remaningData = 24;
        // Example: for a 160-bit stream, references are read until the position reaches 136. A
        // stream under 24 bits reads none.
        while (this.getBitPosition() < this.getStream().getBitLength() - remaningData) {
            this.getHandles().addItem(this.readHandleRef());
        }
    }

    @Override
    protected void readXdata(BitBuffer buff) {
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry offset = (IndexEntry) iterator.next();
                // Each stored entry is written as it was read, so references round-trip unchanged,
                // with no lookup in the object collection.
                writer.writeHandleRef(offset);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
