/*
 * Holds the data of a geodata CAD object as plain mutable state. Each scalar or point sits behind
 * a getter/setter pair whose annotations give a group code and the AcDbGeoData subclass marker.
 * The constructor fills every list and point field with a fresh empty instance, so those getters
 * return no null on a new object until a setter stores one. Mesh points and face indexes are kept
 * in ItemList fields with no mapping annotations. Each has raw ItemList accessors plus a
 * java.util.List view converted through ItemList.toJava and ItemList.fromJava. visit passes the
 * object to a CadObjectVisitor2 by double dispatch.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadReadSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * In every mapped accessor the annotation kind follows the Java type of the member. short uses
 * CadAttributeMapping, int uses CadEntityMapping, double uses CadCodeMapping and String uses
 * CadValueMapping. Cad3DPoint uses CadPointSpec, Cad2DPoint uses CadReadSpec and boolean uses
 * CadOptionalSpec.
 */
public class CadGeoData extends CadBaseObject {
    private static final String SUBCLASS_MARKER = "AcDbGeoData";
    private int objectVersion;
    private short designCoordinatesType;
    private String hostBlockTableRecord;
    /**
     * The source and destination mesh point lists are independent ItemLists. Nothing in this class
     * keeps their lengths equal to each other or to geoMeshPointsNumber.
     */
    private ItemList<Cad2DPoint> sourceMeshPoints;
    private ItemList<Cad2DPoint> destinationMeshPoints;
    /**
     * Holds the value set through setFacesNumber as given. No code here derives it from the face
     * index lists or checks it against their sizes.
     */
    private int facesNumber;
    /**
     * The three face index lists are stored separately, and nothing here checks that they have the
     * same length or that their entries are valid mesh point positions.
     */
    private ItemList<Integer> facePointIndexes1;
    private ItemList<Integer> facePointIndexes2;
    private ItemList<Integer> facePointIndexes3;
    private Cad3DPoint designPoint;
    private Cad3DPoint coordinateSystemCoordinatesReferencePoint;
    private Cad2DPoint northDirectionVector;
    private double horizontalUnitScale;
    private double verticalUnitScale;
    private int horizontalUnitsPerUnitsValueEnumeration;
    private int verticalUnitsPerUnitsValueEnumeration;
    private Cad3DPoint upDirection;
    private int scaleEstimationMethod;
    /**
     * Defaults to false; its only mapping is the optional spec on code 294.
     */
    private boolean boolFlagSpecifying;
    private double userSpecifiedScaleFactor;
    private double seaLevelElevation;
    private double coordinateProjectionRadius;
    private String coordinateSystemDefinitionString;
    private String geoRSSTag;
    private String observationFromTag;
    private String observationToTag;
    private String observationCoverageTag;
    /**
     * Like facesNumber, this count is only stored, never computed from the mesh point lists.
     */
    private int geoMeshPointsNumber;

    /**
     * Collections and points start as empty instances rather than null, while scalars keep the
     * Java defaults: 0 for the numbers, 0.0 for the doubles and false for the flag. The strings
     * stay null until set.
     */
    public CadGeoData() {
        setTypeName(CadObjectTypeName.GEODATA);
        setSourceMeshPointItems(new ItemList<Cad2DPoint>());
        setDestinationMeshPointItems(new ItemList<Cad2DPoint>());
        setFacePointIndexes1Items(new ItemList<Integer>());
        setFacePointIndexes2Items(new ItemList<Integer>());
        setFacePointIndexes3Items(new ItemList<Integer>());
        setDesignPoint(new Cad3DPoint());
        setCoordinateSystemCoordinatesReferencePoint(new Cad3DPoint());
        setNorthDirectionVector(new Cad2DPoint());
        setUpDirection(new Cad3DPoint());
    }

    @MemberName("getObjectVersion")
    @CadEntityMapping(groupCode = 90, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final int getObjectVersion() {
        return this.objectVersion;
    }

    @MemberName("setObjectVersion")
    @CadEntityMapping(groupCode = 90, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setObjectVersion(int value) {
        this.objectVersion = value;
    }

    /**
     * Code 70 is the one short member here, so it takes CadAttributeMapping while the int codes 90
     * to 96 take CadEntityMapping.
     */
    @MemberName("getDesignCoordinatesType")
    @CadAttributeMapping(groupCode = 70, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final short getDesignCoordinatesType() {
        return this.designCoordinatesType;
    }

    @MemberName("setDesignCoordinatesType")
    @CadAttributeMapping(groupCode = 70, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setDesignCoordinatesType(short value) {
        this.designCoordinatesType = value;
    }

    /**
     * Kept as a String through CadValueMapping on code 330; the class does not resolve or look it
     * up.
     */
    @MemberName("getHostBlockTableRecord")
    @CadValueMapping(groupCode = 330, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final String getHostBlockTableRecord() {
        return this.hostBlockTableRecord;
    }

    @MemberName("setHostBlockTableRecord")
    @CadValueMapping(groupCode = 330, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setHostBlockTableRecord(String value) {
        this.hostBlockTableRecord = value;
    }

    /**
     * In a CadPointSpec the groupCode, minCount and maxCount fields carry the three codes of one
     * 3D point, here 10, 20 and 30. This follows the DXF habit of giving X, Y and Z consecutive
     * tens.
     */
    @MemberName("getDesignPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final Cad3DPoint getDesignPoint() {
        // Returns the stored instance itself, so a caller that changes the returned point changes
        // this object's design point.
        return this.designPoint;
    }

    @MemberName("setDesignPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setDesignPoint(Cad3DPoint value) {
        // A null stored here replaces the empty point made by the constructor, and later reads of
        // getDesignPoint then return null.
        this.designPoint = value;
    }

    /**
     * Same three-code layout as the design point, shifted by one: 11, 21 and 31.
     */
    @MemberName("getCoordinateSystemCoordinatesReferencePoint")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final Cad3DPoint getCoordinateSystemCoordinatesReferencePoint() {
        return this.coordinateSystemCoordinatesReferencePoint;
    }

    @MemberName("setCoordinateSystemCoordinatesReferencePoint")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setCoordinateSystemCoordinatesReferencePoint(Cad3DPoint value) {
        this.coordinateSystemCoordinatesReferencePoint = value;
    }

    /**
     * The north vector is a Cad2DPoint, so its spec names only codes 12 and 22. maxCount is 0
     * because there is no third coordinate, and the annotation is CadReadSpec rather than
     * CadPointSpec.
     */
    @MemberName("getNorthDirectionVector")
    @CadReadSpec(groupCode = 12, minCount = 22, maxCount = 0, subclassMarker = "AcDbGeoData")
    public final Cad2DPoint getNorthDirectionVector() {
        return this.northDirectionVector;
    }

    @MemberName("setNorthDirectionVector")
    @CadReadSpec(groupCode = 12, minCount = 22, maxCount = 0, subclassMarker = "AcDbGeoData")
    public final void setNorthDirectionVector(Cad2DPoint value) {
        this.northDirectionVector = value;
    }

    /**
     * The horizontal and vertical scales are separate doubles on codes 40 and 41; neither setter
     * checks for zero, negative or NaN input.
     */
    @MemberName("getHorizontalUnitScale")
    @CadCodeMapping(groupCode = 40, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final double getHorizontalUnitScale() {
        return this.horizontalUnitScale;
    }

    @MemberName("setHorizontalUnitScale")
    @CadCodeMapping(groupCode = 40, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setHorizontalUnitScale(double value) {
        this.horizontalUnitScale = value;
    }

    @MemberName("getVerticalUnitScale")
    @CadCodeMapping(groupCode = 41, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final double getVerticalUnitScale() {
        return this.verticalUnitScale;
    }

    @MemberName("setVerticalUnitScale")
    @CadCodeMapping(groupCode = 41, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setVerticalUnitScale(double value) {
        this.verticalUnitScale = value;
    }

    /**
     * The enumeration values on codes 91 and 92 are kept as raw ints; no mapping to named units
     * happens in this class.
     */
    @MemberName("getHorizontalUnitsPerUnitsValueEnumeration")
    @CadEntityMapping(groupCode = 91, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final int getHorizontalUnitsPerUnitsValueEnumeration() {
        return this.horizontalUnitsPerUnitsValueEnumeration;
    }

    @MemberName("setHorizontalUnitsPerUnitsValueEnumeration")
    @CadEntityMapping(groupCode = 91, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setHorizontalUnitsPerUnitsValueEnumeration(int value) {
        this.horizontalUnitsPerUnitsValueEnumeration = value;
    }

    @MemberName("getVerticalUnitsPerUnitsValueEnumeration")
    @CadEntityMapping(groupCode = 92, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final int getVerticalUnitsPerUnitsValueEnumeration() {
        return this.verticalUnitsPerUnitsValueEnumeration;
    }

    @MemberName("setVerticalUnitsPerUnitsValueEnumeration")
    @CadEntityMapping(groupCode = 92, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setVerticalUnitsPerUnitsValueEnumeration(int value) {
        this.verticalUnitsPerUnitsValueEnumeration = value;
    }

    /**
     * The up direction uses the 210, 220, 230 triple, the same CadPointSpec layout as the design
     * point with larger codes.
     */
    @MemberName("getUpDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final Cad3DPoint getUpDirection() {
        return this.upDirection;
    }

    @MemberName("setUpDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setUpDirection(Cad3DPoint value) {
        this.upDirection = value;
    }

    /**
     * The method code is stored as a raw int on code 95; no range is enforced.
     */
    @MemberName("getScaleEstimationMethod")
    @CadEntityMapping(groupCode = 95, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final int getScaleEstimationMethod() {
        return this.scaleEstimationMethod;
    }

    @MemberName("setScaleEstimationMethod")
    @CadEntityMapping(groupCode = 95, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setScaleEstimationMethod(int value) {
        this.scaleEstimationMethod = value;
    }

    /**
     * The only CadOptionalSpec member, on code 294 with minCount 0. Unlike the other mappings its
     * annotation has no groupVersion field.
     */
    @MemberName("getBoolFlagSpecifying")
    @CadOptionalSpec(groupCode = 294, minCount = 0, subclassMarker = "AcDbGeoData")
    public final boolean getBoolFlagSpecifying() {
        return this.boolFlagSpecifying;
    }

    @MemberName("setBoolFlagSpecifying")
    @CadOptionalSpec(groupCode = 294, minCount = 0, subclassMarker = "AcDbGeoData")
    public final void setBoolFlagSpecifying(boolean value) {
        this.boolFlagSpecifying = value;
    }

    /**
     * The values on codes 141, 142 and 143 are plain doubles with no sentinel, so an unset value
     * and a real 0.0 look the same.
     */
    @MemberName("getUserSpecifiedScaleFactor")
    @CadCodeMapping(groupCode = 141, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final double getUserSpecifiedScaleFactor() {
        return this.userSpecifiedScaleFactor;
    }

    @MemberName("setUserSpecifiedScaleFactor")
    @CadCodeMapping(groupCode = 141, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setUserSpecifiedScaleFactor(double value) {
        this.userSpecifiedScaleFactor = value;
    }

    @MemberName("getSeaLevelElevation")
    @CadCodeMapping(groupCode = 142, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final double getSeaLevelElevation() {
        return this.seaLevelElevation;
    }

    @MemberName("setSeaLevelElevation")
    @CadCodeMapping(groupCode = 142, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setSeaLevelElevation(double value) {
        this.seaLevelElevation = value;
    }

    @MemberName("getCoordinateProjectionRadius")
    @CadCodeMapping(groupCode = 143, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final double getCoordinateProjectionRadius() {
        return this.coordinateProjectionRadius;
    }

    @MemberName("setCoordinateProjectionRadius")
    @CadCodeMapping(groupCode = 143, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setCoordinateProjectionRadius(double value) {
        this.coordinateProjectionRadius = value;
    }

    /**
     * The five string tags on codes 301, 302, 305, 306 and 307 stay null until set, since the
     * constructor does not touch them.
     */
    @MemberName("getCoordinateSystemDefinitionString")
    @CadValueMapping(groupCode = 301, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final String getCoordinateSystemDefinitionString() {
        return this.coordinateSystemDefinitionString;
    }

    @MemberName("setCoordinateSystemDefinitionString")
    @CadValueMapping(groupCode = 301, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setCoordinateSystemDefinitionString(String value) {
        this.coordinateSystemDefinitionString = value;
    }

    @MemberName("getGeoRSSTag")
    @CadValueMapping(groupCode = 302, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final String getGeoRSSTag() {
        return this.geoRSSTag;
    }

    @MemberName("setGeoRSSTag")
    @CadValueMapping(groupCode = 302, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setGeoRSSTag(String value) {
        this.geoRSSTag = value;
    }

    @MemberName("getObservationFromTag")
    @CadValueMapping(groupCode = 305, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final String getObservationFromTag() {
        return this.observationFromTag;
    }

    @MemberName("setObservationFromTag")
    @CadValueMapping(groupCode = 305, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setObservationFromTag(String value) {
        this.observationFromTag = value;
    }

    @MemberName("getObservationToTag")
    @CadValueMapping(groupCode = 306, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final String getObservationToTag() {
        return this.observationToTag;
    }

    @MemberName("setObservationToTag")
    @CadValueMapping(groupCode = 306, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setObservationToTag(String value) {
        this.observationToTag = value;
    }

    @MemberName("getObservationCoverageTag")
    @CadValueMapping(groupCode = 307, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final String getObservationCoverageTag() {
        return this.observationCoverageTag;
    }

    @MemberName("setObservationCoverageTag")
    @CadValueMapping(groupCode = 307, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setObservationCoverageTag(String value) {
        this.observationCoverageTag = value;
    }

    @MemberName("getGeoMeshPointsNumber")
    @CadEntityMapping(groupCode = 93, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final int getGeoMeshPointsNumber() {
        return this.geoMeshPointsNumber;
    }

    @MemberName("setGeoMeshPointsNumber")
    @CadEntityMapping(groupCode = 93, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setGeoMeshPointsNumber(int value) {
        this.geoMeshPointsNumber = value;
    }

    /**
     * Builds the List view with ItemList.toJava on the backing field. Whether edits to the
     * returned list reach the field depends on that helper, not on this class.
     */
    public final List<Cad2DPoint> getSourceMeshPoints() {
        return ItemList.toJava(getSourceMeshPointItems());
    }

    /**
     * Returns the field itself, which is the ItemList the constructor created unless a setter has
     * replaced it.
     */
    public final ItemList<Cad2DPoint> getSourceMeshPointItems() {
        return this.sourceMeshPoints;
    }

    /**
     * Wraps the given List with ItemList.fromJava and stores it through setSourceMeshPointItems.
     * Both setters therefore end at the same field.
     */
    public final void setSourceMeshPoints(List<Cad2DPoint> value) {
        setSourceMeshPointItems(ItemList.fromJava(value));
    }

    public final void setSourceMeshPointItems(ItemList<Cad2DPoint> value) {
        this.sourceMeshPoints = value;
    }

    /**
     * Same view-and-raw pattern as the source mesh points, over the destination list.
     */
    public final List<Cad2DPoint> getDestinationMeshPoints() {
        return ItemList.toJava(getDestinationMeshPointItems());
    }

    public final ItemList<Cad2DPoint> getDestinationMeshPointItems() {
        return this.destinationMeshPoints;
    }

    public final void setDestinationMeshPoints(List<Cad2DPoint> value) {
        setDestinationMeshPointItems(ItemList.fromJava(value));
    }

    public final void setDestinationMeshPointItems(ItemList<Cad2DPoint> value) {
        this.destinationMeshPoints = value;
    }

    @MemberName("getFacesNumber")
    @CadEntityMapping(groupCode = 96, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final int getFacesNumber() {
        return this.facesNumber;
    }

    @MemberName("setFacesNumber")
    @CadEntityMapping(groupCode = 96, groupVersion = 0, subclassMarker = "AcDbGeoData")
    public final void setFacesNumber(int value) {
        this.facesNumber = value;
    }

    /**
     * Each face index list has the same four accessors as the mesh point lists: a List view and
     * setter, and a raw ItemList getter and setter.
     */
    public final List<Integer> getFacePointIndexes1() {
        return ItemList.toJava(getFacePointIndexes1Items());
    }

    public final ItemList<Integer> getFacePointIndexes1Items() {
        return this.facePointIndexes1;
    }

    public final void setFacePointIndexes1(List<Integer> value) {
        setFacePointIndexes1Items(ItemList.fromJava(value));
    }

    public final void setFacePointIndexes1Items(ItemList<Integer> value) {
        this.facePointIndexes1 = value;
    }

    public final List<Integer> getFacePointIndexes2() {
        return ItemList.toJava(getFacePointIndexes2Items());
    }

    public final ItemList<Integer> getFacePointIndexes2Items() {
        return this.facePointIndexes2;
    }

    public final void setFacePointIndexes2(List<Integer> value) {
        setFacePointIndexes2Items(ItemList.fromJava(value));
    }

    public final void setFacePointIndexes2Items(ItemList<Integer> value) {
        this.facePointIndexes2 = value;
    }

    public final List<Integer> getFacePointIndexes3() {
        return ItemList.toJava(getFacePointIndexes3Items());
    }

    public final ItemList<Integer> getFacePointIndexes3Items() {
        return this.facePointIndexes3;
    }

    public final void setFacePointIndexes3(List<Integer> value) {
        setFacePointIndexes3Items(ItemList.fromJava(value));
    }

    public final void setFacePointIndexes3Items(ItemList<Integer> value) {
        this.facePointIndexes3 = value;
    }

    /**
     * this has the static type CadGeoData here, so overload resolution selects the visitor's
     * CadGeoData method at compile time.
     */
    @Override
    public void visit(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
