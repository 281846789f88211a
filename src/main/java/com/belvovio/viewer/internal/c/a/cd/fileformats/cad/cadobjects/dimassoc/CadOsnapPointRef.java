/*
 * Models one osnap point reference and parses it from a stream of code/value pairs. Each scalar
 * property is exposed by a getter and setter whose annotations map it to a group code under the
 * AcDbOsnapPointRef marker. The main and intersection ID lists and the main ID count carry no
 * mapping annotation. The constructor creates both ID lists and the point object, which
 * readAttributes then changes in place. Starting at a value with code 1, readAttributes consumes
 * optional fields in one fixed order and returns the first value it does not recognise.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * Defines osnap point reference (attached object, geometry parameter, type of OSNAP to be applied).
 */
public class CadOsnapPointRef {

    /**
     * Returned by getClassName and used as the dxfEntity of every mapping annotation in this
     * class.
     */
    private final static String subclassMarker = "AcDbOsnapPointRef";

    public CadOsnapPointRef(){

        // The lists and the point are created here because readAttributes appends to the lists and
        // sets coordinates on the point through the getters, and it never creates them itself.
        setMainObjectIdList(new ItemList<String>());
        setIntersectionObjectIdList(new ItemList<String>());
        setOsnapPoint(new Cad3DPoint());
    }

    public final String getClassName(){return subclassMarker;}

    // Object osnap type
    private short objectOsnapType;


    // Main object ID
    private ItemList<String> mainObjectIds;

    // Main object subent type
    private short mainObjectSubentType;

    // Main object GS marker
    private int mainObjectGsMarker;

    // Handle of external reference containing object reference
    private String handleXrefObject;

    // Geometry parameter
    private double geometryParameter;

    // OSNAP point
    private Cad3DPoint osnapPoint;

    // Intersection main object ID
    private ItemList<String> intersectionObjectIds;

    // Intersection main object subent type
    private short intersectionObjectSubentType;

    // Intersection main object GS marker
    private int intersectionObjectGsMarker;

    // Handle of intersection object if in external reference
    private String handleIntersectionXrefObject;

    // Flag for the last point reference
    private short lastPointRef;

    /**
     * Every mapped pair in this class names itself in MemberName and repeats the same code and
     * marker on both halves. A changed code must therefore be changed on the getter and the setter
     * alike.
     */
    @MemberName("getObjectOsnapType")
    @CadAttributeMapping(code = 72, version = 0, dxfEntity = subclassMarker)
    public final short getObjectOsnapType() {
        return this.objectOsnapType;
    }

    @MemberName("setObjectOsnapType")
    @CadAttributeMapping(code = 72, version = 0, dxfEntity = subclassMarker)
    public final void setObjectOsnapType(short value){
        this.objectOsnapType = value;
    }


    /**
     * Stored as a separate short with no mapping annotation. Nothing in this class sets it from
     * the main ID list or updates it when readAttributes appends IDs.
     */
    private short mainObjectIdsCount;

    public final short getMainObjectIdsCount()
    {
        return this.mainObjectIdsCount;
    }

    public final void setMainObjectIdsCount(short value)
    {
      this.mainObjectIdsCount = value;
    }

    /**
     * Returns the list form through ItemList.toJava, while getMainObjectIdList returns the stored
     * list itself, the one readAttributes appends to.
     */
    public final List<String> getMainObjectIds(){
        return ItemList.toJava(getMainObjectIdList());
    }
    public final ItemList<String> getMainObjectIdList(){
        return mainObjectIds;
    }
    /**
     * Converts with ItemList.fromJava and stores the result through setMainObjectIdList, so IDs
     * appended later go to the replacement list.
     */
    public final void setMainObjectIds(List<String> value){
        setMainObjectIdList(ItemList.fromJava(value));
    }
    public final void setMainObjectIdList(ItemList<String> value){
        this.mainObjectIds = value;
    }

    @MemberName("getMainObjectSubentType") // for subentity
    @CadAttributeMapping(code = 73, version = 0, dxfEntity = subclassMarker)
    public final short getMainObjectSubentType(){
        return this.mainObjectSubentType;
    }

    @MemberName("setMainObjectSubentType")
    @CadAttributeMapping(code = 73, version = 0, dxfEntity = subclassMarker)
    public final void setMainObjectSubentType(short value){
        this.mainObjectSubentType = value;
    }

    @MemberName("getMainObjectGsMarker")
    @CadEntityMapping(code = 91, version = 0, dxfEntity = subclassMarker)
    public final int getMainObjectGsMarker(){
        return this.mainObjectGsMarker;
    }

    @MemberName("setMainObjectGsMarker")
    @CadEntityMapping(code = 91, version = 0, dxfEntity = subclassMarker)
    public final void setMainObjectGsMarker(int value){
        this.mainObjectGsMarker = value;
    }

    // Xref object handles

    @MemberName("getHandleXrefObject")
    @CadValueMapping(code = 301, version = 0, dxfEntity = subclassMarker)
    public final String getHandleXrefObject(){
        return this.handleXrefObject;
    }

    @MemberName("setHandleXrefObject")
    @CadValueMapping(code = 301, version = 0, dxfEntity = subclassMarker)
    public final void setHandleXrefObject(String value){
        this.handleXrefObject = value;
    }

    // Geometry parameter
    @MemberName("getGeometryParameter")
    @CadCodeMapping(code = 40, version = 0, dxfEntity = subclassMarker)
    public final double getGeometryParameter(){
        // The only double-valued property here, which is why it uses CadCodeMapping.
        return this.geometryParameter;
    }

    @MemberName("setGeometryParameter")
    @CadCodeMapping(code = 40, version = 0, dxfEntity = subclassMarker)
    public final void setGeometryParameter(double value){
        this.geometryParameter = value;
    }

    // OSNAP point
    @MemberName("getOsnapPoint")
    @CadPointSpec(xCode = 10, yCode = 20, zCode = 30, version = 0, dxfEntity = subclassMarker)
    public final Cad3DPoint getOsnapPoint(){
        // Returns the stored point object itself, so readAttributes and callers change its
        // coordinates in place. One point spec covers the X, Y and Z codes together.
        return this.osnapPoint;
    }

    @MemberName("setOsnapPoint")
    @CadPointSpec(xCode = 10, yCode = 20, zCode = 30, version = 0, dxfEntity = subclassMarker)
    public final void setOsnapPoint(Cad3DPoint value){
        this.osnapPoint = value;
    }

    // Intersection object IDs

    public final List<String> getIntersectionObjectIds(){
        return ItemList.toJava(getIntersectionObjectIdList());
    }

    public final ItemList<String> getIntersectionObjectIdList(){
        return intersectionObjectIds;
    }
    /**
     * Works like the main ID setter: the converted list replaces the one that readAttributes
     * appends code 332 values to.
     */
    public final void setIntersectionObjectIds(List<String> value){
        setIntersectionObjectIdList(ItemList.fromJava(value));
    }

    public final void setIntersectionObjectIdList(ItemList<String> value){
        this.intersectionObjectIds = value;
    }

    // Intersection object subent type

    @MemberName("getIntersctionObjectSubentType") // for intersection subentity
    @CadAttributeMapping(code = 74, version = 0, dxfEntity = subclassMarker)
    public final short getIntersctionObjectSubentType(){
        return this.intersectionObjectSubentType;
    }

    @MemberName("setIntersctionObjectSubentType")
    @CadAttributeMapping(code = 74, version = 0, dxfEntity = subclassMarker)
    public final void setIntersctionObjectSubentType(short value){
        this.intersectionObjectSubentType = value;
    }

    // Intersection object GS marker
    @MemberName("getIntersctionObjectGsMarker")
    @CadEntityMapping(code = 92, version = 0, dxfEntity = subclassMarker)
    public final int getIntersctionObjectGsMarker(){
        return this.intersectionObjectGsMarker;
    }

    @MemberName("setIntersctionObjectGsMarker")
    @CadEntityMapping(code = 92, version = 0, dxfEntity = subclassMarker)
    public final void setIntersctionObjectGsMarker(int value){
        this.intersectionObjectGsMarker = value;
    }

    // Xref intersection object handles

    @MemberName("getHandleIntersectionXrefObject")
    @CadValueMapping(code = 302, version = 0, dxfEntity = subclassMarker)
    public final String getHandleIntersectionXrefObject(){
        return this.handleIntersectionXrefObject;
    }

    @MemberName("setHandleIntersectionXrefObject")
    @CadValueMapping(code = 302, version = 0, dxfEntity = subclassMarker)
    public final void setHandleIntersectionXrefObject(String value){
        this.handleIntersectionXrefObject = value;
    }

    /**
     * Returns the stored short as read from code 75, with no boolean conversion.
     */
    @MemberName("hasLastPointRef")
    @CadAttributeMapping(code = 75, version = 0, dxfEntity = subclassMarker)
    public final short hasLastPointRef(){return this.lastPointRef;}

    @MemberName("setLastPointRef")
    @CadAttributeMapping(code = 75, version = 0, dxfEntity = subclassMarker)
    public final void setLastPointRef(short value){
        this.lastPointRef = value;
    }

    /*
     * Intersection object ID (code = 332) may exist multiply time.
     */
    public final CadCodeValue readAttributes(CadCodeValue current, CadValueHolder value) {

        // Only a value with code 1 starts a reference. Any other value is handed back untouched
        // and nothing is read from the holder.
        if (current.getAttribute() != 1) {
            return current;
        }

        // The code 1 value itself is not stored. Each field below is optional but is matched only
        // in this order, so a code that arrives after its check has passed ends the parse.
        // Example: the sequence 1, 72, 331, 331, 40, 10, 20, 30, 75, 0 sets the osnap type,
        // appends two main IDs, sets the parameter, the point and the last-point flag, and returns
        // the value with code 0.
        CadCodeValue next = value.getValue();
        if (next.getAttribute() == 72) {
            setObjectOsnapType(next.getShortValue());
            next = value.getValue();
        }

        // Multiple reading all ids
        while (next.getAttribute() == 331) {
            // Each consecutive 331 value appends one ID, so repeated codes accumulate instead of
            // overwriting.
            getMainObjectIdList().addItem(next.getStringValue());
            next = value.getValue();
        }
        if (next.getAttribute() == 73) {
            setMainObjectSubentType(next.getShortValue());
            next = value.getValue();
        }
        if (next.getAttribute() == 91) {
            setMainObjectGsMarker(next.getIntValue());
            next = value.getValue();
        }
        if (next.getAttribute() == 301) {
            setHandleXrefObject(next.getStringValue());
            next = value.getValue();
        }
        if (next.getAttribute() == 40) {
            setGeometryParameter(next.getDoubleValue());
            next = value.getValue();
        }

        // After code 10, the next two values are taken as Y and Z without checking their codes. A
        // present X therefore always consumes three values.
        if (next.getAttribute() == 10) {
            getOsnapPoint().setX(next.getDoubleValue());
            CadCodeValue y = value.getValue();
            getOsnapPoint().setY(y.getDoubleValue());
            CadCodeValue z = value.getValue();
            getOsnapPoint().setZ(z.getDoubleValue());
            next = value.getValue();
        }

        // Multiple reading all ids
        while (next.getAttribute() == 332) {
            // Appends to the intersection list exactly as the main ID loop does. A 331 seen at
            // this point is no longer matched.
            getIntersectionObjectIdList().addItem(next.getStringValue());
            next = value.getValue();
        }
        if (next.getAttribute() == 74) {
            setIntersctionObjectSubentType(next.getShortValue());
            next = value.getValue();
        }
        if (next.getAttribute() == 92) {
            setIntersctionObjectGsMarker(next.getIntValue());
            next = value.getValue();
        }
        if (next.getAttribute() == 302) {
            setHandleIntersectionXrefObject(next.getStringValue());
            next = value.getValue();
        }
        if (next.getAttribute() == 75) {
            setLastPointRef(next.getShortValue());
            next = value.getValue();
        }

        // This value has already been read from the holder and belongs to whatever follows, so the
        // caller must handle it rather than read a fresh one.
        return next;
    }
}
