/*
 * Loads an associative persistent sub-entity manager object from its stream. read fills in the
 * handle, extended data, reactor count and eleven bit longs in stream order, then beforeRead
 * collects handle references until 24 bits before the end of the stream. populateReferences runs
 * once all loaders exist and turns the first soft pointer that resolves into the soft owner
 * handle. populateOwner adds the object to the document's object list.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.core.lib.cad.engine.types.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.core.lib.cad.engine.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.lib.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.viewer.internal.core.lib.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class PersSubentManagerEntity2 extends CadObjectLoader {
    private final CadAcDbAssocPersSubentManager persSubentManager;
    /**
     * Holds the handle references collected by beforeRead; populateReferences resolves them.
     */
    private ItemList<IndexEntry> entities;

    public PersSubentManagerEntity2(CadAcDbAssocPersSubentManager persSubentManager, int streamOffset, DrawingHeader header) {
        super(persSubentManager, streamOffset, header);
        this.persSubentManager = persSubentManager;
        setEntities(new ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        // The base handle, formatted with "X", becomes the object handle.
        persSubentManager.setObjectHandle(CadHandleFactory.format(getBaseHandle(), "X"));
        readXdata(persSubentManager.getXdataContainer());
        getXdataHandler().readPreamble();
        // The reactor count is read as a bit long; the two flags after it are consumed through the
        // xdata handler.
        persSubentManager.setNumreactors(readBitLong());
        getXdataHandler().readXdicMissingFlag();
        getXdataHandler().readBinaryDataFlag();
        // Eleven bit longs are appended to values in stream order and are not interpreted here, so
        // index 0 is simply the first one read.
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());

        // One bit follows the longs and is stored as attribute 290.
        persSubentManager.setAttribute290(readBit());

        // This call comes last, so handle collection starts where the data fields end.
        beforeRead();
    }

    @Override
    public void populateReferences(ObjectLoaderMap objects) {
        Iterator iterator = getEntities().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                // Only soft pointers count, and only while the soft owner is null or empty, so the
                // first entry that resolves sets it and later ones are skipped.
                if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    if (Strings.isNullOrEmpty(persSubentManager.getSoftOwner())) {
                        CadObjectLoader loader = objects.getObject(entry.getOffset());
                        // An offset with no loader in the map is ignored, and the next entry is
                        // tried.
                        if (loader != null) {
                            persSubentManager.setSoftOwner(CadHandleFactory.format(loader.getBaseHandle(), "X"));
                        }
                    }
                }
            }
        }
        finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument document) {
        document.getObjects().addItem(persSubentManager);
    }

    protected final ItemList<IndexEntry> getEntities() {
        return entities;
    }

    protected final void setEntities(ItemList<IndexEntry> value) {
        entities = value;
    }

    @Override
    protected void beforeRead() {
        // The loop stops 24 bits short of the end: with a 1000-bit stream, no reference read
        // starts at or after bit 976.
        int handlesLength = 24;
        while (getBitPosition() < getStream().getBitLength() - handlesLength) {
            getEntities().addItem(readHandleRef());
        }
    }
}
