/*
 * Loads a persistent sub-entity manager object and registers it in the document. read() sets its
 * handle from the base handle and reads xdata. It then reads the reactor count, bracketed by the
 * xdata handler's beforeReactors and afterReactors calls, followed by seven bit longs appended to
 * the manager's value list. beforeRead() then gathers handle references up to the last 24 bits of
 * the stream into items. populateReferences() resolves the first soft pointer that maps to a known
 * loader into the manager's soft owner, and populateOwner() adds the manager to the document's
 * object list.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Persistent sub-entity manager entity.
 */
public class PersSubentManagerEntity extends CadObjectLoader {

    private ItemList<IndexEntry> items;
    private final CadAcDbPersSubentManager persSubentManager;

    public PersSubentManagerEntity(CadAcDbPersSubentManager persMgr, int baseHandle, DrawingHeader header) {
        super(persMgr, baseHandle, header);
        this.persSubentManager = persMgr;
        this.setItems(new ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        persSubentManager.setObjectHandle(CadHandleFactory.create(getBaseHandle(), "X"));
        readXData(persSubentManager.getXdataContainer());
        getXdataHandler().beforeReactors();

        persSubentManager.setNumreactors(readBitLong());
        getXdataHandler().afterReactors();

        getXdataHandler().complete();

        // Exactly seven bit longs follow the reactor count; they are appended in the order read,
        // so the first one read comes first among these seven entries.
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());
        persSubentManager.getValues().addItem(readBitLong());

        beforeRead();
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        Iterator<IndexEntry> iterator = getItems().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = iterator.next();
                if (item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    // Once getSoftOwner() is non-empty, later soft pointers are skipped, and
                    // pointers whose offset has no loader are ignored; if none resolve, the owner
                    // is left as it was.
                    if (Strings.isNullOrEmpty(persSubentManager.getSoftOwner())) {
                        CadObjectLoader obj = objects.getObject(item.getOffset());
                        if (obj != null) {
                            // The owner is formatted from the resolved loader's base handle rather
                            // than from the raw offset held in the reference.
                            persSubentManager.setSoftOwner(CadHandleFactory.create(obj.getBaseHandle(), "X"));
                        }
                    }
                }
            }
        } finally {
            // Release the iterator when it holds resources.
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument document) {
        document.getObjects().addItem(persSubentManager);
    }

    protected final ItemList<IndexEntry> getItems() {
        return items;
    }

    protected final void setItems(ItemList<IndexEntry> value) {
        items = value;
    }

    @Override
    protected void beforeRead() {
        // Stops 24 bits before the end of the stream, so the trailing bits are never turned into
        // handle references.
        int trailerSize = 24;
        while (getBitPosition() < getStream().getBitLength() - trailerSize) {
            getItems().addItem(readHandleRef());
        }
    }
}
