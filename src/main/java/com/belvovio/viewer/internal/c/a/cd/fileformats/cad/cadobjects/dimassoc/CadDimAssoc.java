/*
 * Holds one dimension association object: a dimension object ID, an associativity flag, a
 * trans-space flag, a rotated dimension type and a list of osnap point references. Each scalar
 * property has a getter and a setter that carry the same MemberName and mapping annotation, tying
 * the property to a group code under the AcDbDimAssoc marker. The reference list has no such
 * annotation. It is reached through paired ItemList and java.util.List accessors that share one
 * field. The constructor sets the type name and installs an empty list, and getTypeId and visit
 * identify the object and pass it to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadDimAssoc extends CadBaseObject {

    private final static String subclassMarker = "AcDbDimAssoc";

    private String dimensionObjectId;
    private int associativityFlag;
    private short transSpaceFlag;
    private short rotatedDimensionType;

    public CadDimAssoc() {
        setTypeName(CadObjectTypeName.DIMASSOC);
        // The field has no initializer, so without this assignment getOsnapPointRefList would
        // return null on a new object.
        this.setOsnapPointRefList(new ItemList<CadOsnapPointRef>());
    }

    private ItemList<CadOsnapPointRef> cadOsnapPointRefs;

    public final List<CadOsnapPointRef> getCadOsnapPointRefs(){
        return ItemList.toJava(getOsnapPointRefList());

    }
    public final ItemList<CadOsnapPointRef> getOsnapPointRefList() {
        return this.cadOsnapPointRefs;
    }
    /**
     * Converts with ItemList.fromJava and stores the result through setOsnapPointRefList, so both
     * setter forms replace the same field that both getters read.
     */
    public final void setCadOsnapPointRefs(List<CadOsnapPointRef> value) {
        this.setOsnapPointRefList(ItemList.fromJava(value));

    }
    public final void setOsnapPointRefList(ItemList<CadOsnapPointRef> value) {

        this.cadOsnapPointRefs = value;
    }

    /**
     * Both accessors repeat code 330 and the marker, so a code change must be made on each or the
     * getter and setter will map to different codes.
     */
    @MemberName("getDimensionObjectId")
    @CadValueMapping(code = 330, version = 0, dxfEntity = subclassMarker)
    public final String getDimensionObjectId() {
        return this.dimensionObjectId;
    }

    @MemberName("setDimensionObjectId")
    @CadValueMapping(code = 330, version = 0, dxfEntity = subclassMarker)
    public final void setDimensionObjectId(String value) {

        this.dimensionObjectId = value;
    }
    @MemberName("getAssociativityFlag")
    @CadEntityMapping(code = 90, version = 0, dxfEntity = subclassMarker)
    public final int getAssociativityFlag() {
        return this.associativityFlag;
    }

    @MemberName("setAssociativityFlag")
    @CadEntityMapping(code = 90, version = 0, dxfEntity = subclassMarker)
    public final void setAssociativityFlag(int value) {

        this.associativityFlag = value;
    }

    @MemberName("getTransSpaceFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfEntity = subclassMarker)
    public final short getTransSpaceFlag() {
        return this.transSpaceFlag;
    }

    @MemberName("setTransSpaceFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfEntity = subclassMarker)
    public final void setTransSpaceFlag(short value) {

        this.transSpaceFlag = value;
    }

    @MemberName("getRotatedDimensionType")
    @CadAttributeMapping(code = 71, version = 0, dxfEntity = subclassMarker)
    public final short getRotatedDimensionType() {
        return this.rotatedDimensionType;
    }

    @MemberName("setRotatedDimensionType")
    @CadAttributeMapping(code = 71, version = 0, dxfEntity = subclassMarker)
    public final void setRotatedDimensionType(short value) {

        this.rotatedDimensionType = value;
    }

    @Override
    public int getTypeId() {

        return 119;
    }

    /**
     * Passing this with static type CadDimAssoc makes Java choose the visitor overload for this
     * class.
     */
    @Override
    public void visit(CadObjectVisitor2 visitor) {

        visitor.visit(this);
    }
}
