/*
 * Stores a section manager object. Its type name is set to SECTIONMANAGER on construction, and it
 * keeps a list of soft pointer ids as an ItemList with java.util.List views, plus a section count
 * and a flag mapped to codes 90 and 70. accept passes the object to a CadObjectVisitor2.
 */
package com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section;

import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadSectionManager extends CadBaseObject {
    /**
     * Passed as dxfName in the mapping annotations below, tying codes 90 and 70 to this subclass.
     */
    private static final String subclassMarker = "AcDbSectionManager";

    /**
     * Starting with an empty list keeps getSoftPointerIdList non-null, so callers can add ids
     * without a null check.
     */
    public CadSectionManager() {
        this.setObjectTypeName(CadObjectTypeName.SECTIONMANAGER);
        this.setSoftPointerIdList(new ItemList<String>());
    }

    public final List<String> getSoftPointerIds() {
        return ItemList.toJava(this.getSoftPointerIdList());
    }

    private ItemList<String> softPointerIdList;


    public final ItemList<String> getSoftPointerIdList() {
        return softPointerIdList;
    }

    /**
     * Replaces the stored list with one built by ItemList.fromJava from the given list.
     */
    public final void setSoftPointerIds(List<String> value) {
        this.setSoftPointerIdList(ItemList.fromJava(value));
    }

    public final void setSoftPointerIdList(ItemList<String> value) {
        softPointerIdList = value;
    }

    /**
     * Code 90; nothing here keeps it equal to the number of soft pointer ids.
     */
    private int sectionsNumber;

    @MemberName(value = "getSectionsNumber")
    @CadEntityMapping(code = 90, version = 0, dxfName = subclassMarker)
    public final int getSectionsNumber() {
        return sectionsNumber;
    }

    @MemberName(value = "setSectionsNumber")
    @CadEntityMapping(code = 90, version = 0, dxfName = subclassMarker)
    public final void setSectionsNumber(int value) {
        this.sectionsNumber = value;
    }

    private short requiresFullUpdateFlag;

    @MemberName(value = "getRequiresFullUpdateFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = subclassMarker)
    public final short getRequiresFullUpdateFlag() {
        return requiresFullUpdateFlag;
    }

    @MemberName(value = "setRequiresFullUpdateFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = subclassMarker)
    public final void setRequiresFullUpdateFlag(short value) {
        this.requiresFullUpdateFlag = value;
    }


    /**
     * Calls the visit overload that the compiler selects for CadSectionManager, so the visitor
     * receives the concrete type.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
