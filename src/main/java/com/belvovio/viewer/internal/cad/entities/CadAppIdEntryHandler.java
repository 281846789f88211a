/*
 * Wraps an application-id table object so it can be read and written as an owned entity, and links
 * it to the document and to its owning table. On reading, isDeferred copies the entry name into
 * the table object. populateReferences then resolves soft pointer handles to a
 * CadSymbolTableHandler and takes that table's object handle as the soft owner. populateOwner
 * registers the table object in the document's app-id collection under the entry name. On writing,
 * a single zero byte stands in for the flags, and no extra data or trailer is reported.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class CadAppIdEntryHandler extends CadOwnedEntity {
    /**
     * Gets associated symbol table object
     */
    
    @Tag(text = "CadAppIdTableObject")
    public final CadAppIdTableObject getAppIdTable()    {
        return appIdTable;
    }

    /**
     * The same object the constructor passes to the base class, so getName and the base class see
     * one shared table object.
     */
    private final CadAppIdTableObject appIdTable;

    public CadAppIdEntryHandler(CadAppIdTableObject symbolTableObject, int objectMapIndex, DrawingHeader drawingHeader)    {
        super(symbolTableObject, objectMapIndex, drawingHeader);

        appIdTable = symbolTableObject;
    }

    @Override
    public void populateOwner(CadDocument document) {
        // The key is getEntryName(), so the entry name must already be known when this runs.
        document.getAppIds().add(getEntryName(), appIdTable);    }

    @Override
    public boolean isDeferred()   {
        // The name is stored before the compact byte is read, so getName returns the entry name
        // from this point on.
        appIdTable.setAppName(getEntryName());

        // The compact byte is consumed but not kept; returning true marks the rest of the reading
        // as deferred.
        readByteCompact();

        return true;
    }

    @Override
    protected String getName() {
        return appIdTable.getAppName();
    }

    @Override
    protected boolean hasExtraData() {
        return false;
    }

    @Override
    protected boolean hasTrailer() {
        return false;
    }

    @Override
    public boolean writeFlags()
    {
        // One zero byte is written in place of flags; returning true reports that flags were
        // written.
        streamHelper.writeByte((byte) 0);
        return true;
    }

    @Override
    public void populateReferences(CadObjectCollection objects)   {
        super.populateReferences(objects);

        Iterator iterator = getOwnedItems().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry ownedIndex = (IndexEntry) iterator.next();
                // Entries with any other handle code are skipped.
                if (ownedIndex.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE)    {
                    // soft pointer reference to the owning table
                    CadSymbolTableHandler ownerTable = TypeHelper.as(objects.getObject(ownedIndex.getOffset()), CadSymbolTableHandler.class);
                    if (ownerTable != null) {
                        // The soft owner is the owning table's own object handle. If the object is
                        // missing or is not a CadSymbolTableHandler, the soft owner is left as it
                        // was. With several soft pointers, the last one that resolves wins.
                        getAppIdTable().setSoftOwner(ownerTable.getAppIdTable().getObjectHandle());
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally, so it is released even when a cast or lookup
            // throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
