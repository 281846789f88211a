/*
 * Decodes a CadRasterVariables object from a bit stream, gathers the handle references that follow
 * its fields, and resolves them to set the object's soft owner. read and beforeRead fill the items
 * list. populateOwner looks up each entry in the loaded object collection, and populateReferences
 * registers the object with the document.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadRasterVariables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class GroupObject extends CadObjectLoader {
    private final CadRasterVariables dictionary;

    private ItemList<IndexEntry> items;

    private ItemList<IndexEntry> getItems() {
        return items;
    }

    private void setItems(ItemList<IndexEntry> value) {
        items = value;
    }

    public GroupObject(CadRasterVariables dictionary, int objectType, DrawingHeader header) {
        super(dictionary, objectType, header);
        this.dictionary = dictionary;
        setItems(new ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        dictionary.setObjectHandle(CadHandleFactory.create(getBaseHandle(), "X"));
        readXData(dictionary.getXdataContainer());
        // The reactor count read is wrapped by begin and end of the xdata handler and then
        // committed, the same sequence as the other dictionary loaders.
        getXdataHandler().begin();
        dictionary.setNumreactors(readBitLong());
        getXdataHandler().end();
        getXdataHandler().commit();
        // Class version, frame flag, display quality and units are read in this fixed order;
        // reordering them would shift every later read.
        dictionary.setClassVersion(readBitLong());
        dictionary.setImageFrameFlag(readBitShort());
        dictionary.setImageDisplayQuality(readBitShort());
        dictionary.setInsertingImagesUnits(readBitShort());
        beforeRead();
    }

    @Override
    public void populateOwner(CadObjectCollection objects) {
        {
            Iterator<IndexEntry> item = getItems().iterator();
            try {
                while (item.hasNext()) {
                    IndexEntry index = item.next();
                    // Each entry is turned into a handle and looked up; an entry that resolves to
                    // no loaded object is skipped.
                    CadObjectLoader obj = objects.getObject(resolveHandle(index));
                    // The first resolved object wins: isSoftOwnerSet blocks later entries from
                    // replacing it, though every entry is still looked up.
                    if (obj != null && !dictionary.isSoftOwnerSet()) {
                        dictionary.setSoftOwner(CadHandleFactory.create(obj.getBaseHandle(), "X"));
                    }
                }
            } finally {
                if (TypeHelper.is(item, Disposable.class)) {
                    ((Disposable) item).dispose();
                }
            }
        }
    }

    @Override
    public void populateReferences(CadDocument document) {
        document.getObjects().addItem(dictionary);
    }

    @Override
    protected void beforeRead() {
        // Handle references are taken until the bit position reaches the stream length minus 24.
        while (getBitPosition() < getStream().getLength() - 24) {
            getItems().addItem(readHandleRef());
        }
    }
}
