/*
 * Holds the parameters of one viewport table record. The constructor builds every parameter field
 * except the two handle lists, and it builds them in one fixed sequence. Single values come from
 * DxfParameterFactory.createFromObject, called with a group code, this record and the class name.
 * Coordinate groups come from Point2D2/Point3d.create followed by writeCoordinates. The getters
 * and setters then expose those same objects directly. acceptPrimary hands the finished record to
 * a ContentVisitor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.dxf.entities.Point2D2;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Viewport table record (AcDbViewportTableRecord) with its group code parameters.
 */
public class ViewportTableRecord extends DwgOwnedObject {

    /**
     * Each parameter field is null until the constructor fills it, except the two lists and
     * active. A final setter can later replace any of them with whatever value is passed, null
     * included.
     */
    private StringParameter name;
    private ShortParameter flags;
    /**
     * A 2D point is built from two group codes, with the y code ten above the x code. For example,
     * lowerLeft uses 10 and 20, and gridSpacing uses 15 and 25.
     */
    private Point2D2 lowerLeft;
    private Point2D2 upperRight;
    private Point2D2 viewCenter;
    private Point2D2 snapBase;
    private Point2D2 snapSpacing;
    private Point2D2 gridSpacing;
    /**
     * A 3D point adds a z code ten above the y code. viewDirection uses 16, 26 and 36, and the UCS
     * origin and axes use the same step from 110, 120 and 130.
     */
    private Point3d viewDirection;
    private Point3d viewTarget;
    private DoubleParameter lensLength;
    private DoubleParameter frontClip;
    private DoubleParameter backClip;
    private DoubleParameter viewHeight;
    private DoubleParameter aspectRatio;
    private DoubleParameter snapRotation;
    private DoubleParameter snapSkew;
    private ShortParameter circleZoom;
    /**
     * Built from group code 73. Nothing in this class keeps this count equal to the size of
     * layerHandles.
     */
    private ShortParameter frozenLayerCount;
    private ShortParameter visualStyle;
    private StringParameter ucsHandle;
    private ShortParameter ucsType;
    private ShortParameter ucsBase;
    private ShortParameter ucsPlanDefault;
    private ShortParameter ucsOrthoType;
    private ShortParameter snapOn;
    private ShortParameter gridOn;
    private ShortParameter snapIsometric;
    private Point3d ucsOrigin;
    private Point3d ucsXAxis;
    private Point3d ucsYAxis;
    private StringParameter ucsRecordId;
    private StringParameter baseUcsId;
    private ShortParameter ucsOrthographicType;
    private DoubleParameter elevation;
    private ShortParameter shadePlotMode;
    private ShortParameter gridMajor;
    private StringParameter backgroundHandle;
    private StringParameter shadePlotHandle;
    private StringParameter visualStyleId;
    private BooleanParameter backgroundObjectId;
    private ShortParameter defaultLightingType;
    private DoubleParameter brightness;
    private DoubleParameter contrast;
    private ShortParameter colorIndex;
    private IntegerParameter ambientColor;
    private StringParameter ambientLightId;
    private DoubleParameter zoomFactor;
    /**
     * Both lists are plain empty lists made in the constructor, not factory parameters, so no
     * group code is tied to them here. Nothing in this class adds entries to them.
     */
    private ObjectList<StringParameter> layerHandles;
    private ObjectList<StringParameter> viewHandles;
    private ShortParameter gridDisplay;
    private ShortParameter ucsIconOn;
    private StringParameter sunId;

    /**
     * This is a plain boolean rather than a parameter object, so the factory never sees it. Every
     * new record starts as true until setActive(false) is called.
     */
    private boolean active = true;

    /**
     * Sun object soft pointer
     */
    public final StringParameter getSunId() {
        // Returns the instance built from group code 361, with no copy made, so changes made
        // through the returned object are changes to this record.
        return sunId;
    }

    public final void setSunId(StringParameter value) {
        sunId = value;
    }

    public final ShortParameter getUcsIconOn() {
        // Built from group code 65, next to the snap and grid switches made from codes 75, 77 and
        // 78.
        return ucsIconOn;
    }

    public final void setUcsIconOn(ShortParameter value) {
        ucsIconOn = value;
    }

    /**
     * Grid display
     */
    public final ShortParameter getGridDisplay() {
        // Built from group code 60.
        return gridDisplay;
    }

    public final void setGridDisplay(ShortParameter value) {
        gridDisplay = value;
    }

    /**
     * List of frozen layer handles
     */
    public final ObjectList<StringParameter> getLayerHandles() {
        // Returns the list object itself, so adding or removing entries through it changes this
        // record directly.
        return layerHandles;
    }

    public final void setLayerHandles(ObjectList<StringParameter> value) {
        // Replaces the whole list. The constructor's empty list is dropped, and a null passed here
        // makes getLayerHandles return null.
        layerHandles = value;
    }

    /**
     * List of views associated with the viewport
     */
    public final ObjectList<StringParameter> getViewHandles() {
        // Behaves the same way as getLayerHandles: it returns the stored list, which starts empty.
        return viewHandles;
    }

    public final void setViewHandles(ObjectList<StringParameter> value) {
        viewHandles = value;
    }

    /**
     * Zoom factor
     */
    public final DoubleParameter getZoomFactor() {
        // Built from group code 45. The constructor assigns the field directly, which has the same
        // effect as setZoomFactor because that setter is final and only stores the value.
        return zoomFactor;
    }

    public final void setZoomFactor(DoubleParameter value) {
        zoomFactor = value;
    }

    /**
     * Viewport name
     */
    public final StringParameter getName() {
        // Built from group code 2, the first parameter the constructor requests.
        return name;
    }

    public final void setName(StringParameter value) {
        name = value;
    }

    /**
     * Standard flag values (bit-coded)
     */
    public final ShortParameter getFlags() {
        // Built from group code 70. It is requested just after the two results the constructor
        // does not keep.
        return flags;
    }

    public final void setFlags(ShortParameter value) {
        flags = value;
    }

    /**
     * Lower left corner of viewport
     */
    public final Point2D2 getLowerLeft() {
        // Built from codes 10 and 20. A point passed to setLowerLeft is stored as given, without
        // the writeCoordinates call the constructor makes for its own point.
        return lowerLeft;
    }

    public final void setLowerLeft(Point2D2 value) {
        lowerLeft = value;
    }

    /**
     * Upper right corner of viewport
     */
    public final Point2D2 getUpperRight() {
        // Built from codes 11 and 21; the setter rule above applies here too.
        return upperRight;
    }

    public final void setUpperRight(Point2D2 value) {
        upperRight = value;
    }

    /**
     * View center point
     */
    public final Point2D2 getViewCenter() {
        // Built from codes 12 and 22.
        return viewCenter;
    }

    public final void setViewCenter(Point2D2 value) {
        viewCenter = value;
    }

    /**
     * Snap base point
     */
    public final Point2D2 getSnapBase() {
        // Built from codes 13 and 23.
        return snapBase;
    }

    public final void setSnapBase(Point2D2 value) {
        snapBase = value;
    }

    /**
     * Snap spacing
     */
    public final Point2D2 getSnapSpacing() {
        // Built from codes 14 and 24.
        return snapSpacing;
    }

    public final void setSnapSpacing(Point2D2 value) {
        snapSpacing = value;
    }

    /**
     * Grid spacing
     */
    public final Point2D2 getGridSpacing() {
        // Built from codes 15 and 25.
        return gridSpacing;
    }

    public final void setGridSpacing(Point2D2 value) {
        gridSpacing = value;
    }

    /**
     * View direction from target point
     */
    public final Point3d getViewDirection() {
        // Built from codes 16, 26 and 36; a replacement set later gets no writeCoordinates call.
        return viewDirection;
    }

    public final void setViewDirection(Point3d value) {
        viewDirection = value;
    }

    /**
     * View target point
     */
    public final Point3d getViewTarget() {
        // Built from codes 17, 27 and 37.
        return viewTarget;
    }

    public final void setViewTarget(Point3d value) {
        viewTarget = value;
    }

    /**
     * Lens length
     */
    public final DoubleParameter getLensLength() {
        // Built from group code 42.
        return lensLength;
    }

    public final void setLensLength(DoubleParameter value) {
        lensLength = value;
    }

    /**
     * Aspect ratio of viewport
     */
    public final DoubleParameter getAspectRatio() {
        // Built from group code 41 by direct field assignment in the constructor.
        return aspectRatio;
    }

    public final void setAspectRatio(DoubleParameter value) {
        aspectRatio = value;
    }

    /**
     * Viewport enabled status
     */
    public final boolean isActive() {
        // Reports only the local flag, which no group code parameter affects.
        return active;
    }

    public final void setActive(boolean value) {
        active = value;
    }

    /**
     * Front clip plane Z value
     */
    public final DoubleParameter getFrontClip() {
        // Built from group code 43.
        return frontClip;
    }

    public final void setFrontClip(DoubleParameter value) {
        frontClip = value;
    }

    /**
     * Back clip plane Z value
     */
    public final DoubleParameter getBackClip() {
        // Built from group code 44.
        return backClip;
    }

    public final void setBackClip(DoubleParameter value) {
        backClip = value;
    }

    /**
     * Viewport view height
     */
    public final DoubleParameter getViewHeight() {
        // Built from group code 40, even though the constructor requests it after codes 42 to 44.
        return viewHeight;
    }

    public final void setViewHeight(DoubleParameter value) {
        viewHeight = value;
    }

    /**
     * Snap rotation angle
     */
    public final DoubleParameter getSnapRotation() {
        // Built from group code 50.
        return snapRotation;
    }

    public final void setSnapRotation(DoubleParameter value) {
        snapRotation = value;
    }

    public final DoubleParameter getSnapSkew() {
        // Built from group code 51.
        return snapSkew;
    }

    public final void setSnapSkew(DoubleParameter value) {
        snapSkew = value;
    }

    public final ShortParameter getCircleZoom() {
        // Built from group code 72.
        return circleZoom;
    }

    public final void setCircleZoom(ShortParameter value) {
        circleZoom = value;
    }

    /**
     * Frozen layer count
     */
    public final ShortParameter getFrozenLayerCount() {
        return frozenLayerCount;
    }

    public final void setFrozenLayerCount(ShortParameter value) {
        frozenLayerCount = value;
    }

    public final ShortParameter getUcsOrthoType() {
        // Built from group code 76. It is a separate object from ucsOrthographicType, which comes
        // from code 79.
        return ucsOrthoType;
    }

    public final void setUcsOrthoType(ShortParameter value) {
        ucsOrthoType = value;
    }

    public final ShortParameter getVisualStyle() {
        // No constructor call sets this field, so it stays null until setVisualStyle is used.
        return visualStyle;
    }

    public final void setVisualStyle(ShortParameter value) {
        visualStyle = value;
    }

    /**
     * Handle/ID of the UCS table record
     */
    public final StringParameter getUcsHandle() {
        // Built from group code 1.
        return ucsHandle;
    }

    public final void setUcsHandle(StringParameter value) {
        ucsHandle = value;
    }

    /**
     * Associated UCS type
     */
    public final ShortParameter getUcsType() {
        // Built from group code 281.
        return ucsType;
    }

    public final void setUcsType(ShortParameter value) {
        ucsType = value;
    }

    public final ShortParameter getUcsBase() {
        // Built from group code 71.
        return ucsBase;
    }

    public final void setUcsBase(ShortParameter value) {
        ucsBase = value;
    }

    public final ShortParameter getUcsPlanDefault() {
        // Built from group code 74.
        return ucsPlanDefault;
    }

    public final void setUcsPlanDefault(ShortParameter value) {
        ucsPlanDefault = value;
    }

    public final ShortParameter getSnapOn() {
        return snapOn;
    }

    public final void setSnapOn(ShortParameter value) {
        snapOn = value;
    }

    public final ShortParameter getGridOn() {
        return gridOn;
    }

    public final void setGridOn(ShortParameter value) {
        gridOn = value;
    }

    public final ShortParameter getSnapIsometric() {
        return snapIsometric;
    }

    public final void setSnapIsometric(ShortParameter value) {
        snapIsometric = value;
    }

    public final Point3d getUcsOrigin() {
        // Built from codes 110, 120 and 130.
        return ucsOrigin;
    }

    public final void setUcsOrigin(Point3d value) {
        ucsOrigin = value;
    }

    public final Point3d getUcsXAxis() {
        // Built from codes 111, 121 and 131.
        return ucsXAxis;
    }

    public final void setUcsXAxis(Point3d value) {
        ucsXAxis = value;
    }

    public final Point3d getUcsYAxis() {
        // Built from codes 112, 122 and 132.
        return ucsYAxis;
    }

    public final void setUcsYAxis(Point3d value) {
        ucsYAxis = value;
    }

    public final StringParameter getUcsRecordId() {
        // Built from group code 345.
        return ucsRecordId;
    }

    public final void setUcsRecordId(StringParameter value) {
        ucsRecordId = value;
    }

    public final StringParameter getBaseUcsId() {
        // Built from group code 346.
        return baseUcsId;
    }

    public final void setBaseUcsId(StringParameter value) {
        baseUcsId = value;
    }

    public final ShortParameter getUcsOrthographicType() {
        // Built from group code 79.
        return ucsOrthographicType;
    }

    public final void setUcsOrthographicType(ShortParameter value) {
        ucsOrthographicType = value;
    }

    /**
     * Elevation
     */
    public final DoubleParameter getElevation() {
        // Built from group code 146.
        return elevation;
    }

    public final void setElevation(DoubleParameter value) {
        elevation = value;
    }

    /**
     * Shade plot mode
     */
    public final ShortParameter getShadePlotMode() {
        // Built from group code 170.
        return shadePlotMode;
    }

    public final void setShadePlotMode(ShortParameter value) {
        shadePlotMode = value;
    }

    /**
     * Grid lines per major grid line.
     */
    public final ShortParameter getGridMajor() {
        // Built from group code 61.
        return gridMajor;
    }

    public final void setGridMajor(ShortParameter value) {
        gridMajor = value;
    }

    public final StringParameter getBackgroundHandle() {
        // Built from group code 332.
        return backgroundHandle;
    }

    public final void setBackgroundHandle(StringParameter value) {
        backgroundHandle = value;
    }

    public final StringParameter getShadePlotHandle() {
        // Built from group code 333.
        return shadePlotHandle;
    }

    public final void setShadePlotHandle(StringParameter value) {
        shadePlotHandle = value;
    }

    public final StringParameter getVisualStyleId() {
        // Built from group code 348.
        return visualStyleId;
    }

    public final void setVisualStyleId(StringParameter value) {
        visualStyleId = value;
    }

    public final BooleanParameter getBackgroundObjectId() {
        // Built from group code 292 and cast to BooleanParameter, unlike the other identifier
        // fields, which are StringParameter.
        return backgroundObjectId;
    }

    public final void setBackgroundObjectId(BooleanParameter value) {
        backgroundObjectId = value;
    }

    public final ShortParameter getDefaultLightingType() {
        // Built from group code 282.
        return defaultLightingType;
    }

    public final void setDefaultLightingType(ShortParameter value) {
        defaultLightingType = value;
    }

    public final DoubleParameter getBrightness() {
        // Built from group code 141.
        return brightness;
    }

    public final void setBrightness(DoubleParameter value) {
        brightness = value;
    }

    public final DoubleParameter getContrast() {
        // Built from group code 142.
        return contrast;
    }

    public final void setContrast(DoubleParameter value) {
        contrast = value;
    }

    public final ShortParameter getColorIndex() {
        // Built from group code 63.
        return colorIndex;
    }

    public final void setColorIndex(ShortParameter value) {
        colorIndex = value;
    }

    public final IntegerParameter getAmbientColor() {
        // Built from group code 421, the only IntegerParameter in this record.
        return ambientColor;
    }

    public final void setAmbientColor(IntegerParameter value) {
        ambientColor = value;
    }

    public final StringParameter getAmbientLightId() {
        // Built from group code 431.
        return ambientLightId;
    }

    public final void setAmbientLightId(StringParameter value) {
        ambientLightId = value;
    }

    /**
     * Initializes a new instance of the ViewportTableRecord class.
     */
    public ViewportTableRecord() {
        // The same class name goes with every factory call and every writeCoordinates call below,
        // so each parameter is tied to this record type.
        String className = "AcDbViewportTableRecord";

        // Each cast converts the factory result to the field's type. If the factory returns
        // another type for a code, construction fails right there with a ClassCastException, and
        // any fields after it stay unset.
        this.setName((StringParameter) DxfParameterFactory.createFromObject(2, this, className));

        this.frozenLayerCount = (ShortParameter) DxfParameterFactory.createFromObject(73, this, className);

        this.snapOn = (ShortParameter) DxfParameterFactory.createFromObject(75, this, className);
        this.gridOn = (ShortParameter) DxfParameterFactory.createFromObject(77, this, className);
        this.snapIsometric = (ShortParameter) DxfParameterFactory.createFromObject(78, this, className);
        this.ucsIconOn = (ShortParameter) DxfParameterFactory.createFromObject(65, this, className);

        this.gridDisplay = (ShortParameter) DxfParameterFactory.createFromObject(60, this, className);

        // Registered with this record, but not kept in a field
        DxfParameterFactory.createFromObject(1001, this, className);

        // The result for code 1070 is also dropped, so no getter reaches it.
        DxfParameterFactory.createFromObject(1070, this, className);
        this.setFlags((ShortParameter) DxfParameterFactory.createFromObject(70, this, className));

        // Each point must be created and stored before its getter is called. Otherwise
        // getLowerLeft would return null and the writeCoordinates call would throw.
        this.setLowerLeft(Point2D2.create(10, 20));
        this.getLowerLeft().writeCoordinates(className, this);
        this.setUpperRight(Point2D2.create(11, 21));
        this.getUpperRight().writeCoordinates(className, this);
        this.setViewCenter(Point2D2.create(12, 22));
        this.getViewCenter().writeCoordinates(className, this);
        this.setSnapBase(Point2D2.create(13, 23));
        this.getSnapBase().writeCoordinates(className, this);
        this.setSnapSpacing(Point2D2.create(14, 24));
        this.getSnapSpacing().writeCoordinates(className, this);
        this.setGridSpacing(Point2D2.create(15, 25));
        this.getGridSpacing().writeCoordinates(className, this);
        this.setViewDirection(Point3d.create(16, 26, 36));
        this.getViewDirection().writeCoordinates(className, this);
        this.setViewTarget(Point3d.create(17, 27, 37));
        this.getViewTarget().writeCoordinates(className, this);

        // The constructor mixes direct field assignment and setter calls. Both simply store the
        // value, because every setter here is final and has no other effect.
        this.zoomFactor = (DoubleParameter) DxfParameterFactory.createFromObject(45, this, className);

        this.setLensLength((DoubleParameter) DxfParameterFactory.createFromObject(42, this, className));
        this.setFrontClip((DoubleParameter) DxfParameterFactory.createFromObject(43, this, className));
        this.setBackClip((DoubleParameter) DxfParameterFactory.createFromObject(44, this, className));
        this.setViewHeight((DoubleParameter) DxfParameterFactory.createFromObject(40, this, className));
        this.aspectRatio = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, className);
        this.setSnapRotation((DoubleParameter) DxfParameterFactory.createFromObject(50, this, className));
        this.setSnapSkew((DoubleParameter) DxfParameterFactory.createFromObject(51, this, className));

        this.setCircleZoom((ShortParameter) DxfParameterFactory.createFromObject(72, this, className));

        this.ucsOrthoType = (ShortParameter) DxfParameterFactory.createFromObject(76, this, className);

        // These lists are made empty rather than produced by the factory. They are the only
        // collection fields.
        this.layerHandles = new ObjectList<StringParameter>();

        this.viewHandles = new ObjectList<StringParameter>();

        this.setUcsHandle((StringParameter) DxfParameterFactory.createFromObject(1, this, className));
        this.setUcsType((ShortParameter) DxfParameterFactory.createFromObject(281, this, className));
        this.setUcsBase((ShortParameter) DxfParameterFactory.createFromObject(71, this, className));
        this.setUcsPlanDefault((ShortParameter) DxfParameterFactory.createFromObject(74, this, className));
        // The three UCS points follow the same create-then-writeCoordinates pattern as the view
        // points above.
        this.setUcsOrigin(Point3d.create(110, 120, 130));
        this.getUcsOrigin().writeCoordinates(className, this);
        this.setUcsXAxis(Point3d.create(111, 121, 131));
        this.getUcsXAxis().writeCoordinates(className, this);
        this.setUcsYAxis(Point3d.create(112, 122, 132));
        this.getUcsYAxis().writeCoordinates(className, this);
        this.setUcsRecordId((StringParameter) DxfParameterFactory.createFromObject(345, this, className));
        this.setBaseUcsId((StringParameter) DxfParameterFactory.createFromObject(346, this, className));
        this.setUcsOrthographicType((ShortParameter) DxfParameterFactory.createFromObject(79, this, className));
        this.setElevation((DoubleParameter) DxfParameterFactory.createFromObject(146, this, className));
        this.setShadePlotMode((ShortParameter) DxfParameterFactory.createFromObject(170, this, className));
        this.setGridMajor((ShortParameter) DxfParameterFactory.createFromObject(61, this, className));
        this.setBackgroundHandle((StringParameter) DxfParameterFactory.createFromObject(332, this, className));
        this.setShadePlotHandle((StringParameter) DxfParameterFactory.createFromObject(333, this, className));
        this.setVisualStyleId((StringParameter) DxfParameterFactory.createFromObject(348, this, className));
        this.setBackgroundObjectId((BooleanParameter) DxfParameterFactory.createFromObject(292, this, className));
        this.setDefaultLightingType((ShortParameter) DxfParameterFactory.createFromObject(282, this, className));
        this.setBrightness((DoubleParameter) DxfParameterFactory.createFromObject(141, this, className));
        this.setContrast((DoubleParameter) DxfParameterFactory.createFromObject(142, this, className));
        this.setColorIndex((ShortParameter) DxfParameterFactory.createFromObject(63, this, className));
        this.setAmbientColor((IntegerParameter) DxfParameterFactory.createFromObject(421, this, className));
        this.setAmbientLightId((StringParameter) DxfParameterFactory.createFromObject(431, this, className));
        // Code 361 is the last parameter requested. Every field except visualStyle now has its
        // object.
        this.sunId = (StringParameter) DxfParameterFactory.createFromObject(361, this, className);
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // Passes this with the static type ViewportTableRecord, so Java picks the visitor overload
        // for this record type. A subclass that does not override this method still reaches the
        // same overload.
        visitor.acceptPrimary(this);
    }
}
