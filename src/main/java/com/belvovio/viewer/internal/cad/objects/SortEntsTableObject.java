package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/**
 * Object contains attributes for sortents table object in CAD.
 */
public class SortEntsTableObject extends CadBaseObject {
    /**
     * Both handle lists start empty so callers can add items without a null check. A setter can
     * still replace either list with null.
     */
    public SortEntsTableObject() {
        setTypeName(CadObjectTypeName.SORTENTSTABLE);
        setSortHandles(new ItemList<String>());
        setEntityHandles(new ItemList<String>());
    }

    /**
     * Gets the entity handles.
     *
     * @return the entity handles.
     */
    private ItemList<String> entityHandles;

    /**
     * Returns the live list, not a copy, so changes the caller makes are seen by this object.
     */
    public final ItemList<String> getEntityHandles() {
        return entityHandles;
    }

    /**
     * Sets the entity handles.
     *
     * @param value the entity handles.
     */
    public final void setEntityHandles(ItemList<String> value) {
        entityHandles = value;
    }

    /**
     * Gets or sets the entity sorted handles.
     *
     * @return the sorted handles.
     */
    private ItemList<String> sortHandles;

    /**
     * Also the live list; items added here stay in this object.
     */
    public final ItemList<String> getSortHandles() {
        return sortHandles;
    }

    public final void setSortHandles(ItemList<String> value) {
        sortHandles = value;
    }

    /**
     * Gets the handle to owner.
     *
     * @return Returns a "String" type containing handle to owner.
     */
    private String handleToOwner;

    /**
     * Only the owner handle carries a DXF mapping in this class; the two handle lists have none.
     */
    @MemberName("getHandleToOwner")
    @CadValueMapping(code = 330, version = 0, dxfName = "AcDbSortentsTable")
    public final String getHandleToOwner() {
        return handleToOwner;
    }

    /**
     * Sets the handle to owner.
     *
     * @param value Sets the value for the handle to owner. Type "String".
     */
    @MemberName("setHandleToOwner")
    @CadValueMapping(code = 330, version = 0, dxfName = "AcDbSortentsTable")
    public final void setHandleToOwner(String value) {
        handleToOwner = value;
    }

    /**
     * Gets an object type code.
     *
     * @return Returns the object type code.
     */
    @Override
    public int getTypeCode() {
        // Fixed type code for this class.
        return 107;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Dispatches to the visitor overload for SortEntsTableObject.
        visitor.visit(this);
    }
}
