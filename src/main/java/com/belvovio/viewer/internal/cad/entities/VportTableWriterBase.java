/*
 * Reads and writes the viewport table object and copies its handle and soft owner into the
 * document's viewport symbol table. read takes the extended data, two bit longs that are
 * discarded, and the trailing handle references. write emits the extended data, two zero longs,
 * and then the stored handle references through readXdata. The beforeHeader, afterHeader,
 * beforeData and afterData hooks are empty here and let subclasses add fields around the first
 * long.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class VportTableWriterBase extends CadObjectLoader {
    private final CadVportTableObject vportTable;
    /**
     * References gathered by beforeRead; populateReferences resolves them and readXdata writes
     * them back out unchanged.
     */
    private ItemList<IndexEntry> handles;

    public VportTableWriterBase(CadVportTableObject cadVportTableObject, int i, DrawingHeader drawingHeader) {
        super(cadVportTableObject, i, drawingHeader);
        this.vportTable = cadVportTableObject;
        setHandles(new ItemList<>());
    }

    @Override
    public void populateOwner(CadDocument cadDocument) {
        // init runs before the handle and the soft owner are copied. The soft owner copied is
        // whatever populateReferences set on vportTable, or its earlier value if that method has
        // not run.
        cadDocument.getViewPorts().getCadSymbolTableGroupCodes().init();
        cadDocument.getViewPorts().getCadSymbolTableGroupCodes().setObjectHandle(this.vportTable.getObjectHandle());
        cadDocument.getViewPorts().getCadSymbolTableGroupCodes().setSoftOwner(this.vportTable.getSoftOwner());
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection) {
        Iterator it = getHandles().iterator();
        try {
            while (it.hasNext()) {
                IndexEntry next = (IndexEntry) it.next();
                if (next.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader cadObjectLoader = cadObjectCollection.getObject(next.getOffset());
                    // An unresolved soft pointer is stored as "0" rather than left unset; with
                    // several soft pointers, the last one wins.
                    this.vportTable.setSoftOwner(cadObjectLoader != null ? CadHandleFactory.toHandleString(cadObjectLoader.getBaseHandle()) : "0");
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    public final CadVportTableObject getVportTable() {
        return vportTable;
    }

    protected final ItemList<IndexEntry> getHandles() {
        return handles;
    }

    protected final void setHandles(ItemList<IndexEntry> value) {
        handles = value;
    }

    @Override
    public void read() {
        this.vportTable.setObjectHandle(CadHandleFactory.formatHandle(getBaseHandle(), "X"));
        readExtendedData(this.vportTable.getXdataContainer());
        beforeHeader();
        // value is read but not kept
        readBitLong();
        afterHeader();
        // value is read but not kept
        readBitLong();
        beforeRead();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        cadStreamHelper.writeXdata(this.vportTable.getXdataContainer());
        beforeData();
        // The zeros sit where read skips its two longs, keeping the written layout in step with
        // read, and the hooks run at the matching points.
        cadStreamHelper.writeBitLong(0);
        afterData();
        cadStreamHelper.writeBitLong(0);
        // Writes every collected handle reference after the fixed fields, in the order beforeRead
        // read them.
        readXdata(bitBuffer);
    }

    protected void beforeHeader() {
    }

    protected void afterHeader() {
    }

    protected void beforeData() {
    }

    protected void afterData() {
    }

    @Override
    protected void beforeRead() {
        // collect handle references until only the trailing 24 bits of the stream remain
        int j = 24;
        while (getBitPosition() < getStream().getBitLength() - j) {
            getHandles().addItem(readHandleRef());
        }
    }

    @Override
    protected void readXdata(BitBuffer bitBuffer) {
        Iterator it = getHandles().iterator();
        try {
            while (it.hasNext()) {
                IndexEntry next = (IndexEntry) it.next();
                cadStreamHelper.writeHandleRef(next);
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
