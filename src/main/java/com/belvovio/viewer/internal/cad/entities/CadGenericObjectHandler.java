/*
 * Reads a scale object record from the bit stream into a ScaleObject and registers it with the
 * document. read stores the base handle formatted with "X", then reads xdata and the reactor count
 * inside the xdata handler's begin/end/finish calls. It then reads the scale type, description,
 * two doubles and an enabled bit, and ends with beforeRead, which fills the handle list.
 * populateReferences needs that list, so it must run after read; it turns soft-pointer entries
 * into the soft owner handle.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.ScaleObject;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadGenericObjectHandler extends CadObjectLoader {
    protected ScaleObject scaleObject;
    /**
     * Handles
     */
    private ItemList<IndexEntry> handles;

    public CadGenericObjectHandler(ScaleObject scaleObject, int handle, DrawingHeader header) {
        super(scaleObject, handle, header);
        this.scaleObject = scaleObject;
        this.setHandles(new ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        scaleObject.setObjectHandle(CadHandleFactory.formatHandle(this.getBaseHandle(), "X"));

        this.readXData(this.scaleObject.getXdataContainer());
        this.getXdataHandler().begin();
        this.scaleObject.setNumreactors(this.readBitLong());
        this.getXdataHandler().end();
        this.getXdataHandler().finish();
        this.scaleObject.setScaleType(this.readBitShort());
        this.scaleObject.setDescription(this.readString());
        this.scaleObject.setScaleLow(this.readDouble());
        this.scaleObject.setScaleHigh(this.readDouble());
        this.scaleObject.setEnabled(this.readBit());
        // Runs last because it takes every bit left in the stream, except the final 24, as handle
        // references.
        this.beforeRead();
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjects) {
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                // Only soft-pointer entries can name the owner; all other reference kinds are
                // skipped.
                if (entry.getIndex() != HandleCodes.SOFT_POINTER_REFERENCE) {
                    continue;
                }

                CadObjectLoader obj = cadObjects.getObject(entry.getOffset());
                // Each resolved soft pointer overwrites the soft owner, so the last one wins; an
                // unresolved offset leaves the previous value unchanged.
                if (obj != null)
                    scaleObject.setSoftOwner(CadHandleFactory.formatHandle(obj.getBaseHandle(), "X"));
            }
        } finally {
            // The finally block disposes the iterator even when resolution throws, but only if the
            // iterator implements Disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument cadDocument) {
        cadDocument.getObjects().addItem(this.scaleObject);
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
    protected void beforeRead() {
        int remaningData = 24;
        // Example: with a 200-bit stream, references are read until the position reaches 176. A
        // stream shorter than 24 bits makes the bound negative, so no reference is read.
        while (this.getBitPosition() < this.getStream().getBitLength() - remaningData) {
            this.getHandles().addItem(this.readHandleRef());
        }
    }
}
