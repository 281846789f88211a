package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * The UCS table object consists of information specified by the user
 * and related table
 */
public class CadUcsTableObject extends CadOwnedObjectBase {
    private static final String subClassName = "AcDbUCSTableRecord";
    private Cad3DPoint directionX;
    private Cad3DPoint directionY;
    private double elevation;
    private String name;
    private Cad3DPoint origin;
    private short orthographicViewType;
    private short standardFlagValues;
    private String baseUcsHandle;
    private String namedUcsHandle;
    /**
     * These two are boxed so that null marks them as unset, whereas the primitive shorts above
     * read as 0.
     */
    private Short attribute79 = null;
    private Short orthographicType = null;
    private Cad3DPoint orthographicTypeOrigin;


    /**
     * Initializes a new instance of the CadUcsTableObject class
     */
    public CadUcsTableObject() {
        // The four point fields start as new points, so their getters do not return null on a
        // fresh object. The name and both handles stay null.
        setOrigin(new Cad3DPoint());
        setDirectionX(new Cad3DPoint());
        setDirectionY(new Cad3DPoint());
        setOrthographicTypeOrigin(new Cad3DPoint());
    }


    /**
     * Gets a name
     */
    @MemberName(value = "getName")
    @CadValueMapping(code = 2, version = 0, dxfName = "AcDbUCSTableRecord")
    public final String getName() {
        return name;
    }


    /**
     * Sets a name
     */
    @MemberName(value = "setName")
    @CadValueMapping(code = 2, version = 0, dxfName = "AcDbUCSTableRecord")
    public final void setName(String value) {
        name = value;
    }


    /**
     * Gets a flag values
     */
    @MemberName(value = "getStandardFlagValues")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbUCSTableRecord")
    public final short getStandardFlagValues() {
        return standardFlagValues;
    }


    /**
     * Sets a flag values
     */
    @MemberName(value = "setStandardFlagValues")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbUCSTableRecord")
    public final void setStandardFlagValues(short value) {
        standardFlagValues = value;
    }


    /**
     * Gets an origin
     */
    @MemberName(value = "getOrigin")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbUCSTableRecord")
    public final Cad3DPoint getOrigin() {
        // The point spec lists codes 10, 20 and 30. Each other point field follows the same step
        // of ten: 11/21/31, 12/22/32 and 13/23/33.
        return origin;
    }


    /**
     * Sets an origin
     */
    @MemberName(value = "setOrigin")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbUCSTableRecord")
    public final void setOrigin(Cad3DPoint value) {
        // Stores the reference without copying the point, so later changes to the passed point
        // show through this object.
        origin = value;
    }


    /**
     * Gets a direction of the UCS X-axis
     */
    @MemberName(value = "getDirectionX")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbUCSTableRecord")
    public final Cad3DPoint getDirectionX() {
        return directionX;
    }


    /**
     * Sets a direction of the UCS X-axis
     */
    @MemberName(value = "setDirectionX")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbUCSTableRecord")
    public final void setDirectionX(Cad3DPoint value) {
        directionX = value;
    }


    /**
     * Gets a direction of the UCS Y-axis
     */
    @MemberName(value = "getDirectionY")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = "AcDbUCSTableRecord")
    public final Cad3DPoint getDirectionY() {
        return directionY;
    }


    /**
     * Sets a direction of the UCS Y-axis
     */
    @MemberName(value = "setDirectionY")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = "AcDbUCSTableRecord")
    public final void setDirectionY(Cad3DPoint value) {
        directionY = value;
    }


    /**
     * Gets the value of attribute 79
     */
    @MemberName(value = "getAttribute79")
    @CadAttributeMapping(code = 79, version = 1, dxfName = "AcDbUCSTableRecord")
    public final Short getAttribute79() {
        // Codes 79, 71 and 346 are tagged version 1, while the name, flags and elevation use
        // version 0.
        return attribute79;
    }


    /**
     * Sets the value of attribute 79
     */
    @MemberName(value = "setAttribute79")
    @CadAttributeMapping(code = 79, version = 1, dxfName = "AcDbUCSTableRecord")
    public final void setAttribute79(Short value) {
        attribute79 = value;
    }


    /**
     * Gets an elevation
     */
    @MemberName(value = "getElevation")
    @CadCodeMapping(code = 146, version = 0, dxfName = "AcDbUCSTableRecord")
    public final double getElevation() {
        // Code 146 is held in a primitive double, so an unset elevation reads as 0.0.
        return elevation;
    }


    /**
     * Sets an elevation
     */
    @MemberName(value = "setElevation")
    @CadCodeMapping(code = 146, version = 0, dxfName = "AcDbUCSTableRecord")
    public final void setElevation(double value) {
        elevation = value;
    }


    /**
     * Gets the base UCS handle
     */
    @MemberName(value = "getBaseUCSHandle")
    @CadValueMapping(code = 346, version = 1, dxfName = "AcDbUCSTableRecord")
    public final String getBaseUCSHandle() {
        return baseUcsHandle;
    }


    /**
     * Sets the base UCS handle
     */
    @MemberName(value = "setBaseUCSHandle")
    @CadValueMapping(code = 346, version = 1, dxfName = "AcDbUCSTableRecord")
    public final void setBaseUCSHandle(String value) {
        baseUcsHandle = value;
    }


    /**
     * Gets a handle of this UCS table entry itself
     */
    public final String getNamedUCSHandle() {
        // Unlike the other members, the named handle and orthographicViewType carry no MemberName
        // or mapping annotation.
        return namedUcsHandle;
    }


    /**
     * Sets a handle of this UCS table entry itself
     */
    public final void setNamedUCSHandle(String value) {
        namedUcsHandle = value;
    }


    /**
     * Gets an orthographic view type
     */
    public final short getOrthographicViewType() {
        // Separate from getOrthographicType: this one is a primitive short that defaults to 0, and
        // that one is a boxed Short that starts at null. Setting one does not change the other.
        return orthographicViewType;
    }


    /**
     * Sets an orthographic view type
     */
    public final void setOrthographicViewType(short value) {
        orthographicViewType = value;
    }


    /**
     * Gets the orthographic type
     */
    @MemberName(value = "getOrthographicType")
    @CadAttributeMapping(code = 71, version = 1, dxfName = "AcDbUCSTableRecord")
    public final Short getOrthographicType() {
        return orthographicType;
    }


    /**
     * Sets the orthographic type
     */
    @MemberName(value = "setOrthographicType")
    @CadAttributeMapping(code = 71, version = 1, dxfName = "AcDbUCSTableRecord")
    public final void setOrthographicType(Short value) {
        orthographicType = value;
    }


    /**
     * Gets an origin for orthographic type of UCS
     */
    @MemberName(value = "getOrthographicTypeOrigin")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 1, name = "AcDbUCSTableRecord")
    public final Cad3DPoint getOrthographicTypeOrigin() {
        // The only point spec in this class with flags set to 1; the other three use 0.
        return orthographicTypeOrigin;
    }


    /**
     * Sets an origin for orthographic type of UCS
     */
    @MemberName(value = "setOrthographicTypeOrigin")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 1, name = "AcDbUCSTableRecord")
    public final void setOrthographicTypeOrigin(Cad3DPoint value) {
        orthographicTypeOrigin = value;
    }

    /**
     * Defines locally subclass type of current object
     *
     * @return The index of the class
     */
    @Override
    public int getTypeIndex() {
        // Fixed constant for this class that does not depend on any field.
        return 63;
    }

    @Override
    public void visit(CadObjectVisitor2 visitor) {
        // Overridden here so that this, with static type CadUcsTableObject, selects the visitor
        // overload for this class at compile time.
        visitor.visit(this);
    }
}
