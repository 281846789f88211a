/*
 * Loads and writes symbol table objects backed by a CadAppIdTableObject. read sets the object
 * handle from the base handle, then reads xdata, the header hook, flags, the trailer hook and
 * flags again. It ends with beforeRead, which collects handle references until 24 units before the
 * stream end. populateReferences later turns a soft pointer among those handles into the soft
 * owner. populateOwner copies the object handle and soft owner into the document's app-id group
 * codes. write follows the same field order, and writeHandles emits the collected handles.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadSymbolTableGroupCodes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class CadSymbolTableHandler extends CadObjectLoader {
    private final CadAppIdTableObject appIdTable;

    public CadSymbolTableHandler(CadAppIdTableObject table, int ownerIndex,
                                 DrawingHeader drawingHeader) {
        super(table, ownerIndex, drawingHeader);
        appIdTable = table;
        // The list is created here so beforeRead and writeHandles always find a list unless
        // setHandles replaces it.
        setHandles(new ItemList<IndexEntry>());
    }

    /**
     * Gets associated table.
     *
     * @return Cad Appid table object
     */
    @Tag(text = "CadAppIdTableObject")
    public final CadAppIdTableObject getAppIdTable() {
        return appIdTable;
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        Iterator iterator = getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry indexEntry = (IndexEntry) iterator.next();
                if (indexEntry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader owner = objects.getObject(indexEntry.getOffset());
                    // A missing owner gives "0". Each soft pointer overwrites the previous value,
                    // so the last one wins.
                    appIdTable.setSoftOwner(owner != null ? CadHandleFactory.format(owner.getBaseHandle()) : "0");
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void read() {
        // This must run before populateOwner, which copies this handle into the group codes.
        appIdTable.setObjectHandle(CadHandleFactory.create(getBaseHandle(), "X"));

        readXData(appIdTable.getXdataContainer());

        // The hooks sit between fixed steps so subclasses can add fields. The order must match
        // write: header hook, flags, trailer hook, flags.
        initHeaderFields();

        readFlags();

        initTrailerFields();

        readFlags();

        beforeRead();
    }

    @Override
    public void populateOwner(CadDocument document) {
        CadSymbolTableGroupCodes sysTableGroups = document.getAppIds().getCadSymbolTableGroupCodes();
        // Only the handle and soft owner are copied. The soft owner holds what populateReferences
        // set only if that method ran first.
        sysTableGroups.init();
        sysTableGroups.setObjectHandle(appIdTable.getObjectHandle());
        sysTableGroups.setSoftOwner(appIdTable.getSoftOwner());
    }

    @Override
    public void write(BitBuffer buffer) {
        streamHelper.writeXData(appIdTable.getXdataContainer());

        writeExtraHeader();

        // These zero ints take the places where read calls readFlags.
        streamHelper.writeInt(0);

        writeExtraFooter();

        streamHelper.writeInt(0);
    }

    private ItemList<IndexEntry> handles;

    @Tag(text = "Handles")
    protected final ItemList<IndexEntry> getHandles() {
        return handles;
    }

    @Tag(text = "Handles")
    protected final void setHandles(ItemList<IndexEntry> value) {
        this.handles = value;
    }

    protected void initHeaderFields() {
    }

    protected void initTrailerFields() {
    }

    @Override
    protected void beforeRead() {
        // With a stream size of 200, handles are read while the position is below 176, leaving the
        // last 24 for the trailing bits.
        final int trailerSize = 24;

        // handle references fill the stream up to the trailing bits
        while (getBitPosition() < getStream().size() - trailerSize)
            getHandles().addItem(readHandleRef());
    }

    protected void writeExtraHeader() {
    }

    protected void writeExtraFooter() {
    }

    @Override
    protected void writeHandles(BitBuffer buffer) {
        // Handles are written in list order, and the iterator is disposed in finally.
        Iterator iterator = getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handle = (IndexEntry) iterator.next();
                streamHelper.writeHandle(handle);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
