/*
 * Reads an underlay definition from a bit stream, links its owner and reactor handles, and writes
 * its two name strings back out. read fills handle, xdata, reactor count, path and name in stream
 * order, then beforeRead collects handle references into pendingHandles, which linkHandles turns
 * into the soft owner and reactor list. populateOwner adds the definition to the database. Strings
 * are read and written through readString and writeString so subclasses can redirect them.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.core.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

/** Reader for underlay definition objects. */
class UnderlayObject extends CadObjectLoader

{
    /**
     * The constructor replaces this initial value with its argument; the field is package-visible
     * so the extended reader can write its names.
     */
    CadUnderlayDefinition underlayDefinition = new CadUnderlayDefinition();

    /**
     * Filled by beforeRead and consumed by linkHandles.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry> pendingHandles;

    protected final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry> getPendingHandles() {
        return pendingHandles;
    }

    protected final void setPendingHandles(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry> value) {
        pendingHandles = value;
    }

    public UnderlayObject(CadUnderlayDefinition dataobj, int version, DrawingHeader settings) {
        super(dataobj, version, settings);
        underlayDefinition = dataobj;
        // Starts empty, so linkHandles does nothing when no references were read.
        setPendingHandles(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        // Handle
        underlayDefinition.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        // Xdata comes first, then the reactor count between startReactors and endReactors, and
        // finish runs before the strings are read.
        loadXdata(underlayDefinition.getXdataContainer());
        getXdataHandler().startReactors();
        underlayDefinition.setNumreactors(readBitLong());
        getXdataHandler().endReactors();
        getXdataHandler().finish();
        // Path is read before name, and both write methods keep this order.
        underlayDefinition.setUnderlayPathAndFileName(readString());
        underlayDefinition.setUnderlayName(readString());
        beforeRead();
    }

    @Override
    public void linkHandles(CadObjectCollection collection) {
        final Iterator iterator = getPendingHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final IndexEntry e = (IndexEntry) iterator.next();
                // Every entry is resolved, but the resolved handle is used only for the owner.
                final long handle = resolveHandle(e);
                // The first entry seen while no soft owner is set becomes the soft owner, whatever
                // its code; after that only soft pointers are kept, as reactors, using the raw
                // offset. Example: entries (hard, 5), (soft, 7), (hard, 9) give the owner from
                // resolving 5 and reactors [7], and the last entry is dropped.
                if (!underlayDefinition.isSoftOwnerSet()) {
                    underlayDefinition.setSoftOwner(CadHandleFactory.format(handle, "X"));
                } else if (e.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    underlayDefinition.getReactors().addItem(CadHandleFactory.format(e.getOffset(), "X"));
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.is(iterator, com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void write(BitBuffer buff) {
        // An empty xdata container, a zero count, a zero bit-long and two false values are written
        // in this order before the strings, so the definition's own xdata, reactors and handle
        // references are not written out.
        dataWriter.writeXdata(new CadXdataContainer());
        getObjectHandleRef().writeCount(0);
        dataWriter.writeBitLong(0);
        getObjectHandleRef().writeFlag(false);
        getObjectHandleRef().writeBit(false);
        writeString(underlayDefinition.getUnderlayPathAndFileName());
        writeString(underlayDefinition.getUnderlayName());
    }

    @Override
    public void populateOwner(CadDocument database) {
        database.getObjects().addItem(underlayDefinition);
    }

    @Override
    public String readString() {
        // Reads inline text by default; the extended reader overrides this to use
        // readStreamString.
        return readText();
    }

    @Override
    public void writeString(String value) {
        writeText(value);
    }

    /** Reads handle references until the last 24 bits of the stream. */
    @Override
    protected void beforeRead() {
        // The same 24-bit tail rule as the detail view style reader: in a 200-bit stream,
        // references are read while the position is below 176.
        final int tail = 24;
        while (getBitPosition() < (getStream().getBitSize() - tail)) {
            getPendingHandles().addItem(readHandleRef());
        }
    }
}
