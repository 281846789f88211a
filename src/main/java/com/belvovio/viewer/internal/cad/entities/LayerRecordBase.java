/*
 * Base loader for layer table objects that keeps a list of handle references between read and
 * write. read records the object handle, points the object link at the table's xdata container,
 * reads two object data blocks with a hook before each, then collects the trailing handle
 * references. write mirrors this with the xdata, two zero bit longs with a hook before each, and
 * the collected handles. Subclasses fill in the hooks, and populateReferences and populateOwner
 * copy owner handles into the layer table and the document's layer group codes.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.writers.ObjectWriter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class LayerRecordBase extends CadObjectLoader {
    private CadLayerTable layerTable;
    /**
     * Holds the handle references that beforeRead collects and that readXdata writes back
     * unchanged.
     */
    private ItemList<IndexEntry> handles;

    public LayerRecordBase(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
        this.layerTable = table;
        setHandles(new ItemList<>());
    }

    @Override
    public void populateReferences(CadObjectCollection collection) {
        Iterator<IndexEntry> iterator = getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = iterator.next();
                // Each soft pointer overwrites the soft owner, so the last one wins; one that
                // resolves to no object gives "0".
                if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader refEntity = collection.getObject(entry.getOffset());
                    layerTable.setSoftOwner(refEntity != null ? CadHandleFactory.toString(refEntity.getBaseHandle())
                            : "0");
                }

                // A hard ownership pointer to an unknown object leaves the hard owner as it was.
                if (entry.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    CadObjectLoader refEntity = collection.getObject(entry.getOffset());
                    if (refEntity != null) {
                        layerTable.setHardOwner(CadHandleFactory.format(refEntity.getBaseHandle(), "X"));
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final CadLayerTable getLayerTable() {
        return layerTable;
    }

    protected final ItemList<IndexEntry> getHandles() {
        return handles;
    }

    protected final void setHandles(ItemList<IndexEntry> value) {
        handles = value;
    }

    @Override
    public void read() {
        layerTable.setObjectHandle(CadHandleFactory.format(getBaseHandle(), "X"));
        setObjectLink(layerTable.getXdataContainer());

        // ExtendedLayerRecord and TypedLayerRecord fill prepareFields and prepareExtras, and each
        // hook runs before its block, so its extra value is consumed before readObjectData.
        prepareFields();
        readObjectData();
        prepareExtras();
        readObjectData();
        beforeRead();
    }

    @Override
    public void write(ObjectWriter writer) {
        cadStreamHelper.writeXdata(layerTable.getXdataContainer());

        writeFlagsPrefix();
        // write emits a zero bit long after each hook and no object data.
        cadStreamHelper.writeBitLong(0);

        writeCountPrefix();
        cadStreamHelper.writeBitLong(0);
        readXdata(writer);
    }

    @Override
    public void populateOwner(CadDocument document) {
        // init runs before the three setters, so the handle and owners copied from the layer table
        // are applied after it.
        document.getLayers().getCadSymbolTableGroupCodes().init();
        document.getLayers().getCadSymbolTableGroupCodes().setObjectHandle(layerTable.getObjectHandle());
        document.getLayers().getCadSymbolTableGroupCodes().setSoftOwner(layerTable.getSoftOwner());
        document.getLayers().getCadSymbolTableGroupCodes().setHardOwner(layerTable.getHardOwner());
    }

    protected void prepareFields() {
    }

    protected void prepareExtras() {
    }

    @Override
    protected void beforeRead() {
        // Handles are read until the bit position comes within 24 of the stream length. With a
        // length of 100 the loop stops once the position reaches 76, and with a length of 24 or
        // less it reads none.
        final int _HANDLE_SECTION_LENGTH = 24;
        while (getBitPosition() < getStream().getLength() - _HANDLE_SECTION_LENGTH) {
            getHandles().addItem(readHandleRef());
        }
    }

    @Override
    protected void readXdata(ObjectWriter writer) {
        // Every collected handle is written in the order it was read, as the last step of write.
        Iterator<IndexEntry> iterator = getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = iterator.next();
                cadStreamHelper.writeHandle(entry);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected void writeFlagsPrefix() {
    }

    protected void writeCountPrefix() {
    }
}
