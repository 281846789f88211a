/*
 * Loads and saves one UCS table entry: its name, origin and X and Y direction points, plus
 * optional fields left to subclass hooks. read fills the common fields in a fixed order: handle,
 * extended data, header, reactor count, xdictionary flag, name, then flags. It then calls
 * isDeferred, which stores the name and the points, and writeEntity mirrors the point part.
 * populateOwner adds the table to the document's UCS list, and populateReferences records a
 * soft-pointer owner found among the loaded controls.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class UcsTableBaseLoader extends CadOwnedEntity {
    private CadUcsTableObject ucsTable;

    public UcsTableBaseLoader(CadUcsTableObject ucsTable, int objectIndex, DrawingHeader drawingHeader) {
        super(ucsTable, objectIndex, drawingHeader);
        this.ucsTable = ucsTable;
    }

    public final CadUcsTableObject getUcsTable() {
        return this.ucsTable;
    }

    @Override
    public void populateOwner(CadDocument document) {
        document.getUcsList().addItem(this.getUcsTable());
    }

    @Override
    public void read() {
        // The object handle is set from the base handle before any stream field is read.
        this.getOwnedObject().setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        this.readXData(this.getOwnedObject().getXdataContainer());
        this.getXdataHandler().readHeader();
        this.getOwnedObject().setNumreactors(this.readReactorCount());
        boolean isXdictionary = this.getXdataHandler().readXdictionaryFlag();
        // The name is kept in styleName, and isDeferred later copies it into the table through
        // getStyleName2.
        this.styleName = this.readString();
        this.flagA = this.readBit();
        // The value is read only to move past it.
        this.readOrthographicType();
        this.flagB = this.readFlagged(isXdictionary);
        // isDeferred here always returns true, so beforeRead follows unless a subclass overrides
        // isDeferred.
        if (this.isDeferred()) {
            this.beforeRead();
        }

    }

    @Override
    public boolean isDeferred() {
        this.ucsTable.setName(this.getStyleName2());
        this.readPoint3D(this.ucsTable.getOrigin());
        this.readPoint3D(this.ucsTable.getDirectionX());
        this.readPoint3D(this.ucsTable.getDirectionY());
        // Hook for extra fields after the three points, empty here. Its read order must match
        // applyValues in writeEntity.
        this.applySettings();
        return true;
    }

    @Override
    public boolean writeEntity() {
        this.builder.writePoint3D(this.ucsTable.getOrigin());
        this.builder.writePoint3D(this.ucsTable.getDirectionX());
        this.builder.writePoint3D(this.ucsTable.getDirectionY());
        this.applyValues();
        return true;
    }

    /**
     * Each owned entry with a soft-pointer code is looked up by its offset in the loaded controls.
     * When the entry resolves to a UCS table handler, that handler's table handle becomes this
     * table's soft owner, so with several matches the last one wins. The iterator is disposed in
     * the finally block when it supports disposal.
     */
    @Override
    public void populateReferences(CadObjectCollection controlsCollection) {
        super.populateReferences(controlsCollection);
        Iterator iter1 = this.getOwnedItems().iterator();

        try {
            while (iter1.hasNext()) {
                IndexEntry oi = (IndexEntry) iter1.next();
                if (oi.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadUcsTableHandler handler = TypeHelper.as(controlsCollection.getObject(oi.getOffset()), CadUcsTableHandler.class);
                    if (handler != null) {
                        this.getUcsTable().setSoftOwner(handler.getUcsTable().getObjectHandle());
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iter1, Disposable.class)) {
                ((Disposable) iter1).dispose();
            }
        }
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        this.writeText(value);
    }

    @Override
    protected String getName() {
        return this.ucsTable.getName();
    }

    /**
     * No extra or trailing data follows this object.
     */
    @Override
    protected boolean hasExtraData() {
        return false;
    }

    @Override
    protected boolean hasTrailingData() {
        return false;
    }

    protected void applySettings() {
    }

    protected void applyValues() {
    }

    /**
     * Returns the short, which read discards.
     */
    protected short readOrthographicType() {
        return this.readBitShort();
    }
}
