/*
 * Loads a field list object. read takes the object handle, extended data, reactor count, attribute
 * 90 and one bit, then calls beforeRead, which collects handle references until 24 bits of the
 * stream remain. populateReferences later checks those references against the object collection:
 * the first soft pointer becomes the soft owner, and any reference that resolves to a FieldObject
 * is listed under attribute 330. populateOwner adds the list to the document's objects. read has
 * to run before populateReferences, because the entries list starts empty.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class FieldListObject extends CadObjectLoader {
    private final CadFieldList cadFieldList;
    /**
     * Handle references gathered by beforeRead and consumed in order by populateReferences.
     */
    private ItemList<IndexEntry> entries;

    public FieldListObject(
            final CadFieldList cadFieldList,
            final int version,
            final DrawingHeader header) {
        super(cadFieldList, version, header);
        this.cadFieldList = cadFieldList;

        this.setEntries(new ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        this.cadFieldList.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        this.readXData(this.cadFieldList.getXdataContainer());
        getXdataHandler().beginReactors();

        this.cadFieldList.setNumreactors(this.readBitLong());
        getXdataHandler().endReactors();
        getXdataHandler().finishCommonData();
        this.cadFieldList.setAttribute90(this.readBitLong());
        // The bit is read only to advance the position, and its value is discarded.
        this.readBit();
        // Comes last so that the reference scan starts where the fixed fields end.
        this.beforeRead();
    }

    @Override
    public void populateReferences(final CadObjectCollection cadObjectCollection) {

        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                final IndexEntry indexEntry = (IndexEntry) iterator.next();

                if (indexEntry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    // Only the first soft pointer sets the soft owner, and later ones are ignored.
                    if (!cadFieldList.isSoftOwnerSet()) {
                        this.cadFieldList.setSoftOwner(CadHandleFactory.format(indexEntry.getOffset(), "X"));
                    }
                }

                // Every entry is checked here, soft pointers included. It is listed under 330 only
                // when its offset maps to a FieldObject, and other entries add nothing.
                final FieldObject indexEntryItemObject = TypeHelper.tryCast(cadObjectCollection.getObject(indexEntry.getOffset()), FieldObject.class);
                if (indexEntryItemObject != null)
                    cadFieldList.getAttribute330ListData().addItem(CadHandleFactory.format(indexEntry.getOffset(), "X"));
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and this happens even
            // when the loop throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    public void populateOwner(final CadDocument cadDocument) {
        cadDocument.getObjects().addItem(this.cadFieldList);
    }

    private ItemList<IndexEntry> getEntries() {
        return this.entries;
    }

    private void setEntries(final ItemList<IndexEntry> entries) {
        this.entries = entries;
    }

    @Override
    protected void beforeRead() {
        // Handle references fill the stream up to its last 24 bits.
        while (this.getBitPosition() < this.getStream().getLength() - 24) {
            // A stream of 24 bits or fewer yields no entries.
            this.getEntries().addItem(this.readHandleRef());
        }
    }
}
