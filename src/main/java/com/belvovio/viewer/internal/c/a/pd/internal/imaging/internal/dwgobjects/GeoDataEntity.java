package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Holds a drawing's geo-location record as typed values under the AcDbGeoData subclass marker,
 * plus lists for points and mesh indices. Every field has a getter/setter pair, and the setters
 * only swap the reference.
 */
public class GeoDataEntity extends DwgObject2 {

    private IntegerValue coordinateSystemType;
    private ShortValue unitCode;
    private StringValue coordinateSystemHandle;
    private Point3D2 referencePoint;
    private Point3D2 designPoint;
    private Point2D2 originPoint;
    private DoubleValue scaleFactor;
    private DoubleValue unitScale;
    private IntegerValue flags;
    private IntegerValue flagsExtra;
    private Point3D2 upVector;
    private IntegerValue meshMode;
    private BooleanValue elevationFlag;
    private DoubleValue latitude;
    private DoubleValue longitude;
    private DoubleValue altitude;
    private StringValue horizontalDatum;
    private StringValue verticalDatum;
    private StringValue coordinateSystemName;
    private StringValue projectionName;
    private StringValue wktText;
    private IntegerValue vertexCount;
    private ItemList<Point2D2> fixedPoints;
    private ItemList<Point2D2> controlPoints;
    private IntegerValue geometryCode;
    private ItemList<IntegerValue> meshList;
    private ItemList<IntegerValue> faceList;
    private ItemList<IntegerValue> edgeList;

    /**
     * Initializes a new instance of the GeoDataEntity class.
     */
    public GeoDataEntity() {
        // Type code 49 identifies this entity kind. It is set first, before any value below is
        // created with this entity as owner.
        this.setTypeCode(49);
        
		// Each scalar comes from the factory with a numeric code, this entity as owner and the
		// AcDbGeoData marker, and is then cast to the field's type. The cast throws
		// ClassCastException if the factory returns another type for that code.
		this.coordinateSystemType = (IntegerValue) DataValueFactory.create(90, this, "AcDbGeoData");
		this.unitCode = (ShortValue) DataValueFactory.create(70, this, "AcDbGeoData");
		this.coordinateSystemHandle = (StringValue) DataValueFactory.create(330, this, "AcDbGeoData");
		// A point takes one code per coordinate. Unlike the factory values, it must be attached to
		// this entity and marker in a separate call.
		this.referencePoint = Point3D2.create(10, 20, 30);
		this.referencePoint.attach("AcDbGeoData", this);
		this.designPoint = Point3D2.create(11, 21, 31);
		this.designPoint.attach("AcDbGeoData", this);
		// The origin point is two-dimensional, so it takes only two codes.
		this.originPoint = Point2D2.create(12, 22);
		this.originPoint.attach("AcDbGeoData", this);
		this.scaleFactor = (DoubleValue) DataValueFactory.create(40, this, "AcDbGeoData");
		this.unitScale = (DoubleValue) DataValueFactory.create(41, this, "AcDbGeoData");
		this.flags = (IntegerValue) DataValueFactory.create(91, this, "AcDbGeoData");
		this.flagsExtra = (IntegerValue) DataValueFactory.create(92, this, "AcDbGeoData");
		this.upVector = Point3D2.create(210, 220, 230);
		this.upVector.attach("AcDbGeoData", this);
		this.meshMode = (IntegerValue) DataValueFactory.create(95, this, "AcDbGeoData");
		this.elevationFlag = (BooleanValue) DataValueFactory.create(294, this, "AcDbGeoData");
		this.latitude = (DoubleValue) DataValueFactory.create(141, this, "AcDbGeoData");
		this.longitude = (DoubleValue) DataValueFactory.create(142, this, "AcDbGeoData");
		this.altitude = (DoubleValue) DataValueFactory.create(143, this, "AcDbGeoData");
		this.horizontalDatum = (StringValue) DataValueFactory.create(301, this, "AcDbGeoData");
		this.verticalDatum = (StringValue) DataValueFactory.create(302, this, "AcDbGeoData");
		this.coordinateSystemName = (StringValue) DataValueFactory.create(305, this, "AcDbGeoData");
		this.projectionName = (StringValue) DataValueFactory.create(306, this, "AcDbGeoData");
		this.wktText = (StringValue) DataValueFactory.create(307, this, "AcDbGeoData");
		this.vertexCount = (IntegerValue) DataValueFactory.create(93, this, "AcDbGeoData");
		// The point lists start empty rather than null, so callers can add to them straight away.
		// Nothing in this class keeps vertexCount equal to their size.
		this.fixedPoints = new ItemList<Point2D2>();
		this.controlPoints = new ItemList<Point2D2>();
		this.geometryCode = (IntegerValue) DataValueFactory.create(96, this, "AcDbGeoData");
		// The mesh, face and edge index lists also start empty and stay in use until a setter
		// replaces them.
		this.meshList = new ItemList<IntegerValue>();
		this.faceList = new ItemList<IntegerValue>();
		this.edgeList = new ItemList<IntegerValue>();

    }

    /**
     * Gets the Coordinate system type variable.
     */
    public final IntegerValue getCoordinateSystemType() {
        return this.coordinateSystemType;
    }

    /**
     * Sets the Coordinate system type variable.
     */
    public final void setCoordinateSystemType(IntegerValue value) {
        // Replaces the reference only. The new value is not attached to this entity or given the
        // AcDbGeoData marker here, and null is accepted.
        this.coordinateSystemType = value;
    }

    /**
     * Gets the Unit code variable.
     */
    public final ShortValue getUnitCode() {
        return this.unitCode;
    }

    /**
     * Sets the Unit code variable.
     */
    public final void setUnitCode(ShortValue value) {
        this.unitCode = value;
    }

    /**
     * Gets the Coordinate system handle variable.
     */
    public final StringValue getCoordinateSystemHandle() {
        return this.coordinateSystemHandle;
    }

    /**
     * Sets the Coordinate system handle variable.
     */
    public final void setCoordinateSystemHandle(StringValue value) {
        this.coordinateSystemHandle = value;
    }

    /**
     * Gets the Reference point variable.
     */
    public final Point3D2 getReferencePoint() {
        return this.referencePoint;
    }

    /**
     * Sets the Reference point variable.
     */
    public final void setReferencePoint(Point3D2 value) {
        // Unlike the constructor, this makes no attach call for the new point.
        this.referencePoint = value;
    }

    /**
     * Gets the Design point variable.
     */
    public final Point3D2 getDesignPoint() {
        return this.designPoint;
    }

    /**
     * Sets the Design point variable.
     */
    public final void setDesignPoint(Point3D2 value) {
        this.designPoint = value;
    }

    /**
     * Gets the Origin point variable.
     */
    public final Point2D2 getOriginPoint() {
        return this.originPoint;
    }

    /**
     * Sets the Origin point variable.
     */
    public final void setOriginPoint(Point2D2 value) {
        this.originPoint = value;
    }

    /**
     * Gets the Scale factor variable.
     */
    public final DoubleValue getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * Sets the Scale factor variable.
     */
    public final void setScaleFactor(DoubleValue value) {
        this.scaleFactor = value;
    }

    /**
     * Gets the Unit scale variable.
     */
    public final DoubleValue getUnitScale() {
        return this.unitScale;
    }

    /**
     * Sets the Unit scale variable.
     */
    public final void setUnitScale(DoubleValue value) {
        this.unitScale = value;
    }

    /**
     * Gets the Flags variable.
     */
    public final IntegerValue getFlags() {
        return this.flags;
    }

    /**
     * Sets the Flags variable.
     */
    public final void setFlags(IntegerValue value) {
        this.flags = value;
    }

    /**
     * Gets the Extra flags variable.
     */
    public final IntegerValue getFlagsExtra() {
        return this.flagsExtra;
    }

    /**
     * Sets the Extra flags variable.
     */
    public final void setFlagsExtra(IntegerValue value) {
        this.flagsExtra = value;
    }

    /**
     * Gets the Up vector variable.
     */
    public final Point3D2 getUpVector() {
        return this.upVector;
    }

    /**
     * Sets the Up vector variable.
     */
    public final void setUpVector(Point3D2 value) {
        this.upVector = value;
    }

    /**
     * Gets the Mesh mode variable.
     */
    public final IntegerValue getMeshMode() {
        return this.meshMode;
    }

    /**
     * Sets the Mesh mode variable.
     */
    public final void setMeshMode(IntegerValue value) {
        this.meshMode = value;
    }

    /**
     * Gets the Elevation flag variable.
     */
    public final BooleanValue getElevationFlag() {
        return this.elevationFlag;
    }

    /**
     * Sets the Elevation flag variable.
     */
    public final void setElevationFlag(BooleanValue value) {
        this.elevationFlag = value;
    }

    /**
     * Gets the Latitude variable.
     */
    public final DoubleValue getLatitude() {
        return this.latitude;
    }

    /**
     * Sets the Latitude variable.
     */
    public final void setLatitude(DoubleValue value) {
        this.latitude = value;
    }

    /**
     * Gets the Longitude variable.
     */
    public final DoubleValue getLongitude() {
        return this.longitude;
    }

    /**
     * Sets the Longitude variable.
     */
    public final void setLongitude(DoubleValue value) {
        this.longitude = value;
    }

    /**
     * Gets the Altitude variable.
     */
    public final DoubleValue getAltitude() {
        return this.altitude;
    }

    /**
     * Sets the Altitude variable.
     */
    public final void setAltitude(DoubleValue value) {
        this.altitude = value;
    }

    /**
     * Gets the Horizontal datum variable.
     */
    public final StringValue getHorizontalDatum() {
        return this.horizontalDatum;
    }

    /**
     * Sets the Horizontal datum variable.
     */
    public final void setHorizontalDatum(StringValue value) {
        this.horizontalDatum = value;
    }

    /**
     * Gets the Vertical datum variable.
     */
    public final StringValue getVerticalDatum() {
        return this.verticalDatum;
    }

    /**
     * Sets the Vertical datum variable.
     */
    public final void setVerticalDatum(StringValue value) {
        this.verticalDatum = value;
    }

    /**
     * Gets the Coordinate system name variable.
     */
    public final StringValue getCoordinateSystemName() {
        return this.coordinateSystemName;
    }

    /**
     * Sets the Coordinate system name variable.
     */
    public final void setCoordinateSystemName(StringValue value) {
        this.coordinateSystemName = value;
    }

    /**
     * Gets the Projection name variable.
     */
    public final StringValue getProjectionName() {
        return this.projectionName;
    }

    /**
     * Sets the Projection name variable.
     */
    public final void setProjectionName(StringValue value) {
        this.projectionName = value;
    }

    /**
     * Gets the WKT (well-known text) variable.
     */
    public final StringValue getWktText() {
        return this.wktText;
    }

    /**
     * Sets the WKT (well-known text) variable.
     */
    public final void setWktText(StringValue value) {
        this.wktText = value;
    }

    /**
     * Gets the Vertex count variable.
     */
    public final IntegerValue getVertexCount() {
        return this.vertexCount;
    }

    /**
     * Sets the Vertex count variable.
     */
    public final void setVertexCount(IntegerValue value) {
        this.vertexCount = value;
    }

    /**
     * Gets the Fixed points variable.
     */
    public final ItemList<Point2D2> getFixedPoints() {
        // Returns the live list, not a copy, so additions made through it change this entity.
        return this.fixedPoints;
    }

    /**
     * Sets the Fixed points variable.
     */
    public final void setFixedPoints(ItemList<Point2D2> value) {
        // Drops the list created in the constructor. Later getters return whatever was passed,
        // including null.
        this.fixedPoints = value;
    }

    /**
     * Gets the Control points variable.
     */
    public final ItemList<Point2D2> getControlPoints() {
        return this.controlPoints;
    }

    /**
     * Sets the Control points variable.
     */
    public final void setControlPoints(ItemList<Point2D2> value) {
        this.controlPoints = value;
    }

    /**
     * Gets the Geometry code variable.
     */
    public final IntegerValue getGeometryCode() {
        return this.geometryCode;
    }

    /**
     * Sets the Geometry code variable.
     */
    public final void setGeometryCode(IntegerValue value) {
        this.geometryCode = value;
    }

    /**
     * Gets the Mesh list variable.
     */
    public final ItemList<IntegerValue> getMeshList() {
        return this.meshList;
    }

    /**
     * Sets the Mesh list variable.
     */
    public final void setMeshList(ItemList<IntegerValue> value) {
        this.meshList = value;
    }

    /**
     * Gets the Face list variable.
     */
    public final ItemList<IntegerValue> getFaceList() {
        return this.faceList;
    }

    /**
     * Sets the Face list variable.
     */
    public final void setFaceList(ItemList<IntegerValue> value) {
        this.faceList = value;
    }

    /**
     * Gets the Edge list variable.
     */
    public final ItemList<IntegerValue> getEdgeList() {
        return this.edgeList;
    }

    /**
     * Sets the Edge list variable.
     */
    public final void setEdgeList(ItemList<IntegerValue> value) {
        this.edgeList = value;
    }

    /**
     * Receives the specified entity visitor.
     * @param visitor The visitor.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Java picks the visit overload from the static type of this, so the visitor receives this
        // object as a GeoDataEntity.
        visitor.visit(this);
    }
}
