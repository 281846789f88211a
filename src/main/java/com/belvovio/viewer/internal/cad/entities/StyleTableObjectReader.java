/*
 * Reads and writes a style table object: handle, xdata, a field hook, two bit-longs around a tail
 * hook, then handle references. read collects the references into entries and write replays them
 * after the same sequence. populateReferences turns soft-pointer entries into the table's soft
 * owner, and populateOwner copies the handle and soft owner onto the document's style table group
 * codes. So populateOwner sees an owner only if populateReferences ran first.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class StyleTableObjectReader extends CadObjectLoader {
    /**
     * The table object being loaded, the same one passed to super.
     */
    private final CadStyleTableObject styleTable;
    /**
     * Handle references filled by readHandles and written back, in order, by writeHandles.
     */
    private ItemList<IndexEntry> entries;

    public StyleTableObjectReader(CadStyleTableObject tableObject, int sectionIndex, DrawingHeader header) {
        super(tableObject, sectionIndex, header);
        this.styleTable = tableObject;
        this.setEntries(new ItemList<IndexEntry>());
    }

    public final CadStyleTableObject getStyleTable() {
        return this.styleTable;
    }

    protected final ItemList<IndexEntry> getEntries() {
        return this.entries;
    }

    protected final void setEntries(ItemList<IndexEntry> value) {
        this.entries = value;
    }

    @Override
    public void read() {

        // The handle comes from the base handle formatted with "X", set before the xdata is read.
        this.styleTable.setObjectHandle(CadHandleFactory.formatHandle(this.getBaseHandle(), "X"));
        this.readXData(this.styleTable.getXdataContainer());

        // Empty here; subclasses can read their fields in this slot, matching writeStyleFields.
        this.readStyleFields();

        // these values are read but not kept
        this.readBitLong();
        this.readStyleTail();
        this.readBitLong();
        this.readHandles();
    }

    protected void readStyleFields() {

    }

    protected void readStyleTail() {
    }

    @Override
    protected void readHandles() {
        // References are read until the position is within 24 bits of the end; with a bit length
        // of 1000, reading stops once the position reaches 976, and a stream shorter than 24 bits
        // yields none.
        int yOffset = 24;
        while (getBitPosition() < (this.getStream().getBitLength() - yOffset))
        {
            this.getEntries().addItem(this.readHandleRef());
        }
    }

    @Override
    protected void writeHandles(BitBuffer bitData) {
        // Entries are written in the order they were read, with nothing added.
        Iterator si = this.getEntries().iterator();
        IndexEntry s;
        try {
            while (si.hasNext()) {
                s = (IndexEntry) si.next();
                this.builder.writeHandleRef(s);
            }
        } finally {
            if (TypeHelper.is(si, Disposable.class)) ((Disposable) si).dispose();
        }

    }

    @Override
    public void write(BitBuffer bitData) {
        // No handle is written; xdata leads, as in read after the handle is set.
        this.builder.writeXData(this.styleTable.getXdataContainer());
        this.writeStyleFields();
        // Zeros fill the two bit-long slots that read discards.
        this.builder.writeBitLong(0);
        this.writeStyleTail();
        this.builder.writeBitLong(0);
        this.writeHandles(bitData);
    }

    protected void writeStyleFields() {
    }

    protected void writeStyleTail() {
    }

    @Override
    public void populateOwner(CadDocument cadDocument) {
        // The group codes are initialised before the handle and owner are set on them.
        cadDocument.getStyles().getCadSymbolTableGroupCodes().init();
        cadDocument.getStyles().getCadSymbolTableGroupCodes().setObjectHandle(this.styleTable.getObjectHandle());
        cadDocument.getStyles().getCadSymbolTableGroupCodes().setSoftOwner(this.styleTable.getSoftOwner());
    }

    @Override
    public void populateReferences(CadObjectCollection objectsCollection) {
        Iterator sInformation1 = getEntries().iterator();
        IndexEntry sInformation2;

        try {

            while (sInformation1.hasNext()) {
                sInformation2 = (IndexEntry) sInformation1.next();
                // Each soft pointer sets the owner, so the last one wins; an offset with no loaded
                // object gives "0".
                if (sInformation2.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader loader;
                    loader = objectsCollection.getObject(sInformation2.getOffset());
                    this.styleTable.setSoftOwner(loader != null ? CadHandleFactory.toHandleString(loader.getBaseHandle()) : "0");
                }
            }
        } finally {
            if (TypeHelper.is(sInformation1, Disposable.class)) ((Disposable) sInformation1).dispose();
        }
    }
}
