/*
 * Holds geolocation data as a set of DXF parameters under the AcDbGeoData subclass. The
 * constructor creates every scalar value through DxfParameterFactory with its group code and
 * registers it with this object, builds the three 3D points and the 2D model center from
 * group-code triplets or pairs, and starts five lists empty. The getters hand out these live
 * objects and the setters replace them, while acceptPrimary passes this object to a ContentVisitor
 * for type-specific handling.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class GeoDataObject extends DwgCompositeObject {

    private IntegerParameter version;
    private ShortParameter coordinateType;
    /**
     * Group code 330, held as a string parameter like the other handle fields (301, 302 and 305 to
     * 307).
     */
    private StringParameter coordinateSystemHandle;
    private Point3d designPoint;
    private Point3d referencePoint;
    /**
     * Two-dimensional point built from group codes 12 and 22.
     */
    private Point2D2 modelCenter;
    private DoubleParameter scaleFactor;
    private DoubleParameter unitScale;
    private IntegerParameter meshPointCount;
    private IntegerParameter meshEdgeCount;
    /**
     * Point built from group codes 210, 220 and 230.
     */
    private Point3d normal;
    private IntegerParameter coordinateCount;
    private BooleanParameter geoFlag;
    private DoubleParameter minValue;
    private DoubleParameter maxValue;
    private DoubleParameter meanValue;
    private StringParameter siteHandle;
    private StringParameter designHandle;
    private StringParameter sourceHandle;
    private StringParameter targetHandle;
    private StringParameter transformHandle;
    /**
     * Group code 93; nothing in this class ties its value to the sizes of sourcePoints or
     * targetPoints.
     */
    private IntegerParameter pointCount;
    private ObjectList<Point2D2> sourcePoints;
    private ObjectList<Point2D2> targetPoints;
    /**
     * Group code 96; its value is not checked against the index lists below.
     */
    private IntegerParameter blockCount;
    /**
     * The three index lists hold individual integer parameters, and the constructor does not
     * register them with the object.
     */
    private ObjectList<IntegerParameter> pointIndexes;
    private ObjectList<IntegerParameter> faceIndexes;
    private ObjectList<IntegerParameter> edgeIndexes;

    public GeoDataObject() {
        setTypeCode(49);
        // Each factory result is cast to the class expected for its group code; if the factory
        // returned another type for a code, construction would fail with a ClassCastException.
        version = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbGeoData");
        coordinateType = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbGeoData");
        coordinateSystemHandle = (StringParameter) DxfParameterFactory.createFromObject(330, this, "AcDbGeoData");
        // Points are created from their group codes first and then registered under AcDbGeoData
        // with addEntry, two steps that must both run for the point to belong to this object.
        designPoint = Point3d.create(10, 20, 30);
        designPoint.addEntry("AcDbGeoData", this);
        referencePoint = Point3d.create(11, 21, 31);
        referencePoint.addEntry("AcDbGeoData", this);
        modelCenter = Point2D2.create(12, 22);
        modelCenter.addEntry("AcDbGeoData", this);
        scaleFactor = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbGeoData");
        unitScale = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbGeoData");
        meshPointCount = (IntegerParameter) DxfParameterFactory.createFromObject(91, this, "AcDbGeoData");
        meshEdgeCount = (IntegerParameter) DxfParameterFactory.createFromObject(92, this, "AcDbGeoData");
        normal = Point3d.create(210, 220, 230);
        normal.addEntry("AcDbGeoData", this);
        coordinateCount = (IntegerParameter) DxfParameterFactory.createFromObject(95, this, "AcDbGeoData");
        // Group code 294 is held as a boolean parameter.
        geoFlag = (BooleanParameter) DxfParameterFactory.createFromObject(294, this, "AcDbGeoData");
        minValue = (DoubleParameter) DxfParameterFactory.createFromObject(141, this, "AcDbGeoData");
        maxValue = (DoubleParameter) DxfParameterFactory.createFromObject(142, this, "AcDbGeoData");
        meanValue = (DoubleParameter) DxfParameterFactory.createFromObject(143, this, "AcDbGeoData");
        siteHandle = (StringParameter) DxfParameterFactory.createFromObject(301, this, "AcDbGeoData");
        designHandle = (StringParameter) DxfParameterFactory.createFromObject(302, this, "AcDbGeoData");
        sourceHandle = (StringParameter) DxfParameterFactory.createFromObject(305, this, "AcDbGeoData");
        targetHandle = (StringParameter) DxfParameterFactory.createFromObject(306, this, "AcDbGeoData");
        transformHandle = (StringParameter) DxfParameterFactory.createFromObject(307, this, "AcDbGeoData");
        pointCount = (IntegerParameter) DxfParameterFactory.createFromObject(93, this, "AcDbGeoData");
        // The lists start empty rather than null, so their getters return a usable list until a
        // setter stores something else.
        sourcePoints = new ObjectList<Point2D2>();
        targetPoints = new ObjectList<Point2D2>();
        blockCount = (IntegerParameter) DxfParameterFactory.createFromObject(96, this, "AcDbGeoData");
        pointIndexes = new ObjectList<IntegerParameter>();
        faceIndexes = new ObjectList<IntegerParameter>();
        edgeIndexes = new ObjectList<IntegerParameter>();
    }

    /**
     * Returns the live parameter, so setting its value changes this object directly.
     */
    public final IntegerParameter getVersion() {
        return version;
    }

    /**
     * Replaces the reference only; unlike the constructor's parameter, the new one is not
     * registered with this object here.
     */
    public final void setVersion(IntegerParameter value) {
        version = value;
    }

    public final ShortParameter getCoordinateType() {
        return coordinateType;
    }

    public final void setCoordinateType(ShortParameter value) {
        coordinateType = value;
    }

    public final StringParameter getCoordinateSystemHandle() {
        return coordinateSystemHandle;
    }

    public final void setCoordinateSystemHandle(StringParameter value) {
        coordinateSystemHandle = value;
    }

    public final Point3d getDesignPoint() {
        return designPoint;
    }

    /**
     * Leaves the old point's registration in place and does not call addEntry on the new one.
     */
    public final void setDesignPoint(Point3d value) {
        designPoint = value;
    }

    public final Point3d getReferencePoint() {
        return referencePoint;
    }

    public final void setReferencePoint(Point3d value) {
        referencePoint = value;
    }

    public final Point2D2 getModelCenter() {
        return modelCenter;
    }

    /**
     * Accepts any Point2D2, including null, and getModelCenter returns exactly what was set.
     */
    public final void setModelCenter(Point2D2 value) {
        modelCenter = value;
    }

    public final DoubleParameter getScaleFactor() {
        return scaleFactor;
    }

    public final void setScaleFactor(DoubleParameter value) {
        scaleFactor = value;
    }

    public final DoubleParameter getUnitScale() {
        return unitScale;
    }

    public final void setUnitScale(DoubleParameter value) {
        unitScale = value;
    }

    public final IntegerParameter getMeshPointCount() {
        return meshPointCount;
    }

    public final void setMeshPointCount(IntegerParameter value) {
        meshPointCount = value;
    }

    public final IntegerParameter getMeshEdgeCount() {
        return meshEdgeCount;
    }

    public final void setMeshEdgeCount(IntegerParameter value) {
        meshEdgeCount = value;
    }

    public final Point3d getNormal() {
        return normal;
    }

    public final void setNormal(Point3d value) {
        normal = value;
    }

    public final IntegerParameter getCoordinateCount() {
        return coordinateCount;
    }

    public final void setCoordinateCount(IntegerParameter value) {
        coordinateCount = value;
    }

    public final BooleanParameter getGeoFlag() {
        return geoFlag;
    }

    public final void setGeoFlag(BooleanParameter value) {
        geoFlag = value;
    }

    public final DoubleParameter getMinValue() {
        return minValue;
    }

    public final void setMinValue(DoubleParameter value) {
        minValue = value;
    }

    public final DoubleParameter getMaxValue() {
        return maxValue;
    }

    public final void setMaxValue(DoubleParameter value) {
        maxValue = value;
    }

    public final DoubleParameter getMeanValue() {
        return meanValue;
    }

    public final void setMeanValue(DoubleParameter value) {
        meanValue = value;
    }

    public final StringParameter getSiteHandle() {
        return siteHandle;
    }

    public final void setSiteHandle(StringParameter value) {
        siteHandle = value;
    }

    public final StringParameter getDesignHandle() {
        return designHandle;
    }

    public final void setDesignHandle(StringParameter value) {
        designHandle = value;
    }

    public final StringParameter getSourceHandle() {
        return sourceHandle;
    }

    public final void setSourceHandle(StringParameter value) {
        sourceHandle = value;
    }

    public final StringParameter getTargetHandle() {
        return targetHandle;
    }

    public final void setTargetHandle(StringParameter value) {
        targetHandle = value;
    }

    public final StringParameter getTransformHandle() {
        return transformHandle;
    }

    public final void setTransformHandle(StringParameter value) {
        transformHandle = value;
    }

    /**
     * Reports the stored count parameter, not the size of sourcePoints or targetPoints.
     */
    public final IntegerParameter getPointCount() {
        return pointCount;
    }

    public final void setPointCount(IntegerParameter value) {
        pointCount = value;
    }

    /**
     * Returns the live list; adding to it is how points are collected, since the constructor
     * leaves it empty.
     */
    public final ObjectList<Point2D2> getSourcePoints() {
        return sourcePoints;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here, and
     * pointCount is left unchanged.
     */
    public final void setSourcePoints(ObjectList<Point2D2> value) {
        sourcePoints = value;
    }

    public final ObjectList<Point2D2> getTargetPoints() {
        return targetPoints;
    }

    /**
     * Like setSourcePoints, the list is stored by reference and no count parameter is updated.
     */
    public final void setTargetPoints(ObjectList<Point2D2> value) {
        targetPoints = value;
    }

    public final IntegerParameter getBlockCount() {
        return blockCount;
    }

    public final void setBlockCount(IntegerParameter value) {
        blockCount = value;
    }

    /**
     * Index lists are returned live and can be filled in place.
     */
    public final ObjectList<IntegerParameter> getPointIndexes() {
        return pointIndexes;
    }

    public final void setPointIndexes(ObjectList<IntegerParameter> value) {
        pointIndexes = value;
    }

    public final ObjectList<IntegerParameter> getFaceIndexes() {
        return faceIndexes;
    }

    public final void setFaceIndexes(ObjectList<IntegerParameter> value) {
        faceIndexes = value;
    }

    public final ObjectList<IntegerParameter> getEdgeIndexes() {
        return edgeIndexes;
    }

    public final void setEdgeIndexes(ObjectList<IntegerParameter> value) {
        edgeIndexes = value;
    }

    /**
     * Passes this object to the visitor; with this typed as GeoDataObject, Java picks the most
     * specific visit overload at compile time.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
