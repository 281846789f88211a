/*
 * Loads and writes a line-type table object. read sets the object handle from the base handle and
 * links the xdata container. It then reads a header hook, a bit long, a data hook and another bit
 * long, and beforeRead finally collects handle references. populateReferences turns those
 * references into a soft owner and a set of entry names, and populateOwner copies them onto the
 * owner's symbol-table group codes. Subclasses change only the empty header and data hooks.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.aB;
import com.belvovio.viewer.internal.c.a.cd.g.objects.d;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.Iterator;

class LineTypeEntryLoader extends CadObjectLoader {
    private CadLineTypeTableObject lineTypeObject;
    /**
     * Filled by populateReferences and given by reference to the owner in populateOwner.
     */
    protected i<String> entryNames = new i<String>();
    /**
     * Filled by beforeRead during read, so populateReferences finds nothing unless read has
     * already run.
     */
    private i<d> entries;

    public LineTypeEntryLoader(CadLineTypeTableObject lineTypeObject, int handler, s header) {
        super(lineTypeObject, handler, header);
        this.lineTypeObject = lineTypeObject;

        this.setEntries(new i<d>());
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        Iterator iterator = this.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                d entry = (d) iterator.next();
                if (entry.a() == HandleCodes.SOFT_POINTER_REFERENCE) /*soft-pointer reference*/
                {
                    // The soft owner is set from W.b of the found object's base handle, or to "0"
                    // when the lookup returns null. If there are several soft-pointer entries, the
                    // last one wins.
                    CadObjectLoader obj = objects.getObject(entry.c());
                    lineTypeObject.setSoftOwner(obj != null
                            ? com.belvovio.viewer.internal.c.a.cd.g.reflection2.W.b(obj.getBaseHandle()) : "0");
                } else if (entry.a() == HandleCodes.SOFT_OWNERSHIP_REFERENCE) /*soft-ownership reference*/
                {
                    // Soft-ownership entries whose object is not a LineTypeTableObject are
                    // skipped; names are appended in entry order, and duplicates are kept.
                    LineTypeTableObject ltypePt = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(
                            objects.getObject(entry.c()), LineTypeTableObject.class);
                    if (ltypePt != null) {
                        entryNames.addItem(ltypePt.getLineType().getName());
                    }
                }
            }
        } finally {
            // release the iterator when it holds resources
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }

    public final CadLineTypeTableObject getLineTypeObject() {
        return lineTypeObject;
    }

    protected final i<d> getEntries() {
        return entries;
    }

    protected final void setEntries(i<d> value) {
        entries = value;
    }

    @Override
    public void read() {
        // The handle and object link are set before anything is read from the stream.
        lineTypeObject.setObjectHandle(com.belvovio.viewer.internal.c.a.cd.g.reflection2.W.a(this.getBaseHandle(), "X"));
        this.setObjectLink(lineTypeObject.getXdataContainer());

        readHeader();
        readBitLong();
        readData();
        readBitLong();
        beforeRead();
    }

    @Override
    public void write(x stream) {
        // write follows read's order: the header and data hooks sit in the same places, and
        // writer.d(0) fills each slot where read calls readBitLong.
        writer.c(lineTypeObject.getXdataContainer());

        writeHeader();
        writer.d(0);

        writeData();
        writer.d(0);

        readXdata(stream);
    }

    @Override
    public void populateOwner(aB owner) {
        // init runs first, so values from an earlier owner population do not carry over into the
        // handle and soft owner set next.
        owner.bYq().getCadSymbolTableGroupCodes().init();
        owner.bYq().getCadSymbolTableGroupCodes().setObjectHandle(lineTypeObject.getObjectHandle());
        owner.bYq().getCadSymbolTableGroupCodes().setSoftOwner(lineTypeObject.getSoftOwner());

        // Assigns the entryNames object itself, so later additions by populateReferences also show
        // up on the owner.
        owner.bYq().a = entryNames;
    }

    protected void readHeader() {
    }

    protected void readData() {
    }

    @Override
    protected void beforeRead() {
        final int minHandle = 24;
        // Example: if bYQ() returns 200, references are read while the bit position is below 176.
        while (getBitPosition() < (getStream().bYQ() - minHandle)) {
            getEntries().addItem(readHandleRef());
        }
    }

    @Override
    protected void readXdata(x stream) {
        // advanceHandle must run before the inherited xdata handling.
        advanceHandle();
        super.readXdata(stream);
    }

    protected void writeHeader() {
    }

    protected void writeData() {
    }
}
