/*
 * Models a DXF viewport entity as a set of typed value holders. Each holder is bound in the
 * constructor to one DXF group code, to this entity as owner and to the subclass name
 * AcDbViewport; point objects carry two or three group codes each. Scalar getters and setters read
 * and write through those holders, while point and frozen-layer setters swap the stored reference.
 * writeEntity writes the inherited entity data, then a subclass marker, then every property in a
 * fixed group-code order, and ends with the extension dictionary handle. accept passes the
 * instance to a visitor, and getTypeCode reports a fixed code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Relies on CadEntity for setTypeCode, writeEntityBase, getExtensionDictionaryHandle and
 * HEADER_SIZE. Every final holder is assigned once in the constructor, so only the point fields
 * and the frozen-layer list can change identity after construction.
 */
public class CadViewport2 extends CadEntity {

    /**
     * Short holder for group code 63, written near the end of writeEntity through writeCodedValue.
     */
    private final ShortValue colorIndex;
    /**
     * Int holder for group code 421, written through writeCodedValue right after the code 63
     * value.
     */
    private final IntegerValue colorRgb;
    /**
     * String holder for group code 431.
     */
    private final StringValue styleName;
    /**
     * Gets or sets U axis.
     * DXF codes: 111, 121, 131.
     */
    private Point3D2 uAxis;
    /**
     * Gets or sets V axis.
     * DXF codes: 112, 122, 132.
     */
    private Point3D2 vAxis;
    /**
     * Gets or sets view height.
     */
    private final DoubleValue viewHeight;
    /**
     * String holder for group code 332.
     */
    private final StringValue softPlotStyle;
    /**
     * Gets or sets view center point.
     * Multiples of 10 in DXF: 10, 20, 30.
     */
    private Point3D2 viewCenter;
    /**
     * Short holder for group code 72, written with writeNamedShort right after the twist angle.
     */
    private final ShortValue ucsIconMode;
    /**
     * Boolean holder for group code 292; it is the only boolean holder in the class.
     */
    private final BooleanValue defaultLightingOn;
    /**
     * Short holder for group code 282.
     */
    private final ShortValue defaultLighting;
    /**
     * Short holder for group code 74, separate from ucsIconMode, which uses code 72.
     */
    private final ShortValue iconMode;
    /**
     * Gets or sets elevation.
     */
    private final DoubleValue elevation;
    /**
     * Gets or sets front clip plane -- offset from target point.
     */
    private final DoubleValue frontClip;
    /**
     * Not created by the factory. Each entry is its own StringValue and is written as one group
     * code 331 pair, in list order. An empty list writes no 331 pairs at all.
     */
    private ItemList<StringValue> frozenLayers;
    /**
     * Short holder for group code 61; it is the first value in the trailing run written only
     * through writeCodedValue.
     */
    private final ShortValue frequency;
    /**
     * Gets or sets base point for snap and grid.
     * Multiples of 10 in DXF: 15, 25.
     */
    private Point2D2 snapBase;
    /**
     * Gets or sets aspect ratio of physical device.
     */
    private final DoubleValue aspectRatio;
    /**
     * Gets or sets UCS origin.
     * Multiples of 10 in DXF: 110, 120, 130.
     */
    private Point3D2 ucsOrigin;
    /**
     * Gets or sets projection mode.
     */
    private final ShortValue projectionMode;
    /**
     * Gets or sets back clip plane -- offset from target point.
     */
    private final DoubleValue backClip;
    /**
     * String holder for group code 1, written with writeNamedString.
     */
    private final StringValue text;
    /**
     * String holder for group code 345.
     */
    private final StringValue visualStyleHandle;
    /**
     * String holder for group code 346, written directly after code 345.
     */
    private final StringValue sunHandle;
    /**
     * Short holder for group code 281.
     */
    private final ShortValue renderMode;
    /**
     * String holder for group code 333.
     */
    private final StringValue shadePlotHandle;
    /**
     * Short holder for group code 170.
     */
    private final ShortValue shadePlotMode;
    /**
     * Gets or sets snap rotation angle.
     */
    private final DoubleValue snapAngle;
    /**
     * Gets or sets upper-right corner of view in paper coordinates.
     * Multiples of 10 in DXF: 13, 23.
     */
    private Point2D2 upperRight;
    /**
     * Gets or sets grid origin.
     * Multiples of 10 in DXF: 14, 24.
     */
    private Point2D2 gridOrigin;
    /**
     * Short holder for group code 68, written right after the aspect ratio.
     */
    private final ShortValue statusFlag;
    /**
     * String holder for group code 361.
     */
    private final StringValue backgroundHandle;
    /**
     * Gets or sets twist angle.
     */
    private final DoubleValue twistAngle;
    /**
     * Short holder for group code 71.
     */
    private final ShortValue gridMode;
    /**
     * Gets or sets grid X and Y spacing.
     */
    private final DoubleValue gridSpacing;
    /**
     * Gets or sets X snap spacing.
     */
    private final DoubleValue snapSpacingX;
    /**
     * Gets or sets lower-left corner of view in paper coordinates.
     * Multiples of 10 in DXF: 12, 22.
     */
    private Point2D2 lowerLeft;
    /**
     * Gets or sets Y snap spacing.
     */
    private final DoubleValue snapSpacingY;
    /**
     * Gets or sets view offset from target point.
     * Multiples of 10 in DXF: 16, 26, 36.
     */
    private Point3D2 viewOffset;
    /**
     * String holder for group code 335.
     */
    private final StringValue clipBoundaryHandle;
    /**
     * Gets or sets indicates if this viewport is active or not.
     */
    private boolean enabled = false;
    /**
     * Gets or sets view target point.
     * Multiples of 10 in DXF: 17, 27, 37.
     */
    private Point3D2 viewTarget;
    /**
     * String holder for group code 343.
     */
    private final StringValue ucsHandle;
    /**
     * String holder for group code 344.
     */
    private final StringValue namedUcsHandle;
    /**
     * String holder for group code 340; it is the first value that writeEntity sends through
     * writeCodedValue rather than a named writer.
     */
    private final StringValue plotStyleHandle;
    /**
     * String holder for group code 348.
     */
    private final StringValue visualStyleRef;
    /**
     * Int holder for group code 91; it is the last holder written before the extension dictionary
     * handle.
     */
    private final IntegerValue visualStyleId;
    /**
     * Short holder for group code 69, written right after the status flag.
     */
    private final ShortValue viewId;
    /**
     * Int holder for group code 90, written after the frozen-layer list.
     */
    private final IntegerValue statusBits;
    /**
     * Double holder for group code 40, written immediately after the three view-center
     * coordinates.
     */
    private final DoubleValue viewSize;

    public CadViewport2() {
        // Passes 47 to the inherited setTypeCode; the getTypeCode override in this class returns
        // 34 without reading that stored value.
        this.setTypeCode(47);
        // Point3D2.create takes one group code per axis, and init then ties the point to the
        // subclass name and to this owner, the same pairing that scalar holders get from
        // DataValueFactory.create.
        this.viewCenter = Point3D2.create(10, 20, 30);
        this.viewCenter.init("AcDbViewport", this);
        // Each factory call receives a group code, this entity as owner and the subclass name. The
        // result is cast to the holder type its getter expects, so a factory result of a different
        // type would throw ClassCastException here, during construction.
        this.viewSize = (DoubleValue) DataValueFactory.create(40, this, "AcDbViewport");
        this.aspectRatio = (DoubleValue) DataValueFactory.create(41, this, "AcDbViewport");
        this.statusFlag = (ShortValue) DataValueFactory.create(68, this, "AcDbViewport");
        this.viewId = (ShortValue) DataValueFactory.create(69, this, "AcDbViewport");
        // Two-dimensional points take an X code and a Y code that is 10 higher, for example 12 and
        // 22 for the lower-left corner.
        this.lowerLeft = Point2D2.create(12, 22);
        this.lowerLeft.init("AcDbViewport", this);
        this.upperRight = Point2D2.create(13, 23);
        this.upperRight.init("AcDbViewport", this);
        this.gridOrigin = Point2D2.create(14, 24);
        this.gridOrigin.init("AcDbViewport", this);
        this.snapBase = Point2D2.create(15, 25);
        this.snapBase.init("AcDbViewport", this);
        this.viewOffset = Point3D2.create(16, 26, 36);
        this.viewOffset.init("AcDbViewport", this);
        this.viewTarget = Point3D2.create(17, 27, 37);
        this.viewTarget.init("AcDbViewport", this);
        this.backClip = (DoubleValue) DataValueFactory.create(42, this, "AcDbViewport");
        this.frontClip = (DoubleValue) DataValueFactory.create(43, this, "AcDbViewport");
        this.viewHeight = (DoubleValue) DataValueFactory.create(44, this, "AcDbViewport");
        this.gridSpacing = (DoubleValue) DataValueFactory.create(45, this, "AcDbViewport");
        this.snapAngle = (DoubleValue) DataValueFactory.create(50, this, "AcDbViewport");
        this.twistAngle = (DoubleValue) DataValueFactory.create(51, this, "AcDbViewport");
        this.ucsIconMode = (ShortValue) DataValueFactory.create(72, this, "AcDbViewport");
        // Starts empty; callers can fill it through the list returned by getFrozenLayers or
        // replace it with setFrozenLayers.
        this.frozenLayers = new ItemList<>();
        this.statusBits = (IntegerValue) DataValueFactory.create(90, this, "AcDbViewport");
        this.plotStyleHandle = (StringValue) DataValueFactory.create(340, this, "AcDbViewport");
        this.text = (StringValue) DataValueFactory.create(1, this, "AcDbViewport");
        this.renderMode = (ShortValue) DataValueFactory.create(281, this, "AcDbViewport");
        this.gridMode = (ShortValue) DataValueFactory.create(71, this, "AcDbViewport");
        this.iconMode = (ShortValue) DataValueFactory.create(74, this, "AcDbViewport");
        // The UCS points use three-digit codes, but Y and Z still step by 10 from X, as in 110,
        // 120 and 130 for the origin.
        this.ucsOrigin = Point3D2.create(110, 120, 130);
        this.ucsOrigin.init("AcDbViewport", this);
        this.uAxis = Point3D2.create(111, 121, 131);
        this.uAxis.init("AcDbViewport", this);
        this.vAxis = Point3D2.create(112, 122, 132);
        this.vAxis.init("AcDbViewport", this);
        this.visualStyleHandle = (StringValue) DataValueFactory.create(345, this, "AcDbViewport");
        this.sunHandle = (StringValue) DataValueFactory.create(346, this, "AcDbViewport");
        this.projectionMode = (ShortValue) DataValueFactory.create(79, this, "AcDbViewport");
        this.elevation = (DoubleValue) DataValueFactory.create(146, this, "AcDbViewport");
        this.shadePlotMode = (ShortValue) DataValueFactory.create(170, this, "AcDbViewport");
        this.frequency = (ShortValue) DataValueFactory.create(61, this, "AcDbViewport");
        this.softPlotStyle = (StringValue) DataValueFactory.create(332, this, "AcDbViewport");
        this.shadePlotHandle = (StringValue) DataValueFactory.create(333, this, "AcDbViewport");
        this.visualStyleRef = (StringValue) DataValueFactory.create(348, this, "AcDbViewport");
        // Cast to BooleanValue, the only boolean holder; writeEntity later passes the unboxed
        // boolean from getDefaultLightingOn to writeCodedValue.
        this.defaultLightingOn = (BooleanValue) DataValueFactory.create(292, this, "AcDbViewport");
        this.defaultLighting = (ShortValue) DataValueFactory.create(282, this, "AcDbViewport");
        this.snapSpacingX = (DoubleValue) DataValueFactory.create(141, this, "AcDbViewport");
        this.snapSpacingY = (DoubleValue) DataValueFactory.create(142, this, "AcDbViewport");
        this.colorIndex = (ShortValue) DataValueFactory.create(63, this, "AcDbViewport");
        this.colorRgb = (IntegerValue) DataValueFactory.create(421, this, "AcDbViewport");
        this.styleName = (StringValue) DataValueFactory.create(431, this, "AcDbViewport");
        this.backgroundHandle = (StringValue) DataValueFactory.create(361, this, "AcDbViewport");
        this.clipBoundaryHandle = (StringValue) DataValueFactory.create(335, this, "AcDbViewport");
        this.ucsHandle = (StringValue) DataValueFactory.create(343, this, "AcDbViewport");
        this.namedUcsHandle = (StringValue) DataValueFactory.create(344, this, "AcDbViewport");
        this.visualStyleId = (IntegerValue) DataValueFactory.create(91, this, "AcDbViewport");
    }


    public final short getColorIndex() {
        // Reads the holder's typed value and returns it as a short; every scalar getter below
        // follows this read-through pattern.
        return this.colorIndex.getTypedValue();
    }

    public final void setColorIndex(short value) {
        // Boxes the argument with Short.valueOf before storing it, so the value lives in the
        // holder rather than in a field of this class.
        this.colorIndex.setTypedValue(Short.valueOf(value));
    }


    public final int getColorRgb() {
        // Returns the holder's value as an int; writeEntity passes it to writeCodedValue with code
        // 421.
        return this.colorRgb.getTypedValue();
    }

    public final void setColorRgb(int value) {
        this.colorRgb.setTypedValue(Integer.valueOf(value));
    }


    public final String getStyleName() {
        return this.styleName.getTypedValue();
    }

    public final void setStyleName(String value) {
        this.styleName.setTypedValue(value);
    }


    /**
     * Gets or sets U axis.
     * DXF codes: 111, 121, 131.
     */
    public final Point3D2 getUAxis() {
        return this.uAxis;
    }

    public final void setUAxis(Point3D2 value) {
        // Replaces the reference without calling init as the constructor does; writeEntity still
        // reads X, Y and Z from whatever point is stored, so the value must not be null.
        this.uAxis = value;
    }


    /**
     * Gets or sets V axis.
     * DXF codes: 112, 122, 132.
     */
    public final Point3D2 getVAxis() {
        return this.vAxis;
    }

    public final void setVAxis(Point3D2 value) {
        this.vAxis = value;
    }


    /**
     * Gets or sets view height.
     */
    public final double getViewHeight() {
        // Reads the code 44 holder; writeEntity emits this value between the front clip and the
        // grid spacing.
        return this.viewHeight.getTypedValue();
    }

    public final void setViewHeight(double value) {
        this.viewHeight.setTypedValue(Double.valueOf(value));
    }


    public final String getSoftPlotStyle() {
        return this.softPlotStyle.getTypedValue();
    }

    public final void setSoftPlotStyle(String value) {
        this.softPlotStyle.setTypedValue(value);
    }


    /**
     * Gets or sets view center point.
     * Multiples of 10 in DXF: 10, 20, 30.
     */
    public final Point3D2 getViewCenter() {
        return this.viewCenter;
    }

    public final void setViewCenter(Point3D2 value) {
        // A null value here makes writeEntity throw NullPointerException when it reads getX for
        // code 10.
        this.viewCenter = value;
    }


    public final short getUcsIconMode() {
        return this.ucsIconMode.getTypedValue();
    }

    public final void setUcsIconMode(short value) {
        this.ucsIconMode.setTypedValue(Short.valueOf(value));
    }


    public final boolean getDefaultLightingOn() {
        // Unboxes the code 292 holder's value to a primitive boolean.
        return this.defaultLightingOn.getTypedValue();
    }

    public final void setDefaultLightingOn(boolean value) {
        this.defaultLightingOn.setTypedValue(Boolean.valueOf(value));
    }


    public final short getDefaultLighting() {
        return this.defaultLighting.getTypedValue();
    }

    public final void setDefaultLighting(short value) {
        this.defaultLighting.setTypedValue(Short.valueOf(value));
    }


    public final short getIconMode() {
        return this.iconMode.getTypedValue();
    }

    public final void setIconMode(short value) {
        this.iconMode.setTypedValue(Short.valueOf(value));
    }


    /**
     * Gets or sets elevation.
     */
    public final double getElevation() {
        return this.elevation.getTypedValue();
    }

    public final void setElevation(double value) {
        this.elevation.setTypedValue(Double.valueOf(value));
    }


    /**
     * Gets or sets front clip plane -- offset from target point.
     */
    public final double getFrontClip() {
        return this.frontClip.getTypedValue();
    }

    public final void setFrontClip(double value) {
        this.frontClip.setTypedValue(Double.valueOf(value));
    }


    public final ItemList<StringValue> getFrozenLayers() {
        // Returns the stored list itself, not a copy, so entries added through it appear in the
        // next writeEntity call.
        return this.frozenLayers;
    }

    public final void setFrozenLayers(ItemList<StringValue> value) {
        // Replaces the whole list. writeEntity calls iterator() on it, so a null list makes
        // serialization throw.
        this.frozenLayers = value;
    }


    public final short getFrequency() {
        return this.frequency.getTypedValue();
    }

    public final void setFrequency(short value) {
        this.frequency.setTypedValue(Short.valueOf(value));
    }


    /**
     * Gets or sets base point for snap and grid.
     * Multiples of 10 in DXF: 15, 25.
     */
    public final Point2D2 getSnapBase() {
        return this.snapBase;
    }

    public final void setSnapBase(Point2D2 value) {
        this.snapBase = value;
    }


    /**
     * Gets or sets aspect ratio of physical device.
     */
    public final double getAspectRatio() {
        return this.aspectRatio.getTypedValue();
    }

    public final void setAspectRatio(double value) {
        this.aspectRatio.setTypedValue(Double.valueOf(value));
    }


    /**
     * Gets or sets UCS origin.
     * Multiples of 10 in DXF: 110, 120, 130.
     */
    public final Point3D2 getUcsOrigin() {
        return this.ucsOrigin;
    }

    public final void setUcsOrigin(Point3D2 value) {
        // Like the other point setters, this skips init; writeEntity reads codes 110, 120 and 130
        // from the new object.
        this.ucsOrigin = value;
    }


    /**
     * Gets or sets projection mode.
     */
    public final short getProjectionMode() {
        return this.projectionMode.getTypedValue();
    }

    public final void setProjectionMode(short value) {
        this.projectionMode.setTypedValue(Short.valueOf(value));
    }


    /**
     * Gets or sets back clip plane -- offset from target point.
     */
    public final double getBackClip() {
        return this.backClip.getTypedValue();
    }

    public final void setBackClip(double value) {
        this.backClip.setTypedValue(Double.valueOf(value));
    }


    public final String getText() {
        return this.text.getTypedValue();
    }

    public final void setText(String value) {
        this.text.setTypedValue(value);
    }


    public final String getVisualStyleHandle() {
        return this.visualStyleHandle.getTypedValue();
    }

    public final void setVisualStyleHandle(String value) {
        this.visualStyleHandle.setTypedValue(value);
    }


    public final String getSunHandle() {
        return this.sunHandle.getTypedValue();
    }

    public final void setSunHandle(String value) {
        this.sunHandle.setTypedValue(value);
    }


    public final short getRenderMode() {
        return this.renderMode.getTypedValue();
    }

    public final void setRenderMode(short value) {
        this.renderMode.setTypedValue(Short.valueOf(value));
    }


    public final String getShadePlotHandle() {
        return this.shadePlotHandle.getTypedValue();
    }

    public final void setShadePlotHandle(String value) {
        this.shadePlotHandle.setTypedValue(value);
    }


    public final short getShadePlotMode() {
        return this.shadePlotMode.getTypedValue();
    }

    public final void setShadePlotMode(short value) {
        this.shadePlotMode.setTypedValue(Short.valueOf(value));
    }


    /**
     * Gets or sets snap rotation angle.
     */
    public final double getSnapAngle() {
        return this.snapAngle.getTypedValue();
    }

    public final void setSnapAngle(double value) {
        this.snapAngle.setTypedValue(Double.valueOf(value));
    }


    /**
     * Gets or sets upper-right corner of view in paper coordinates.
     * Multiples of 10 in DXF: 13, 23.
     */
    public final Point2D2 getUpperRight() {
        return this.upperRight;
    }

    public final void setUpperRight(Point2D2 value) {
        // The new point supplies codes 13 and 23 at write time.
        this.upperRight = value;
    }


    /**
     * Gets or sets grid origin.
     * Multiples of 10 in DXF: 14, 24.
     */
    public final Point2D2 getGridOrigin() {
        return this.gridOrigin;
    }

    public final void setGridOrigin(Point2D2 value) {
        this.gridOrigin = value;
    }


    public final short getStatusFlag() {
        return this.statusFlag.getTypedValue();
    }

    public final void setStatusFlag(short value) {
        this.statusFlag.setTypedValue(Short.valueOf(value));
    }


    public final String getBackgroundHandle() {
        return this.backgroundHandle.getTypedValue();
    }

    public final void setBackgroundHandle(String value) {
        this.backgroundHandle.setTypedValue(value);
    }


    /**
     * Gets or sets twist angle.
     */
    public final double getTwistAngle() {
        return this.twistAngle.getTypedValue();
    }

    public final void setTwistAngle(double value) {
        this.twistAngle.setTypedValue(Double.valueOf(value));
    }


    public final short getGridMode() {
        return this.gridMode.getTypedValue();
    }

    public final void setGridMode(short value) {
        this.gridMode.setTypedValue(Short.valueOf(value));
    }


    /**
     * Gets or sets grid X and Y spacing.
     */
    public final double getGridSpacing() {
        return this.gridSpacing.getTypedValue();
    }

    public final void setGridSpacing(double value) {
        this.gridSpacing.setTypedValue(Double.valueOf(value));
    }


    /**
     * Gets or sets X snap spacing.
     */
    public final double getSnapSpacingX() {
        return this.snapSpacingX.getTypedValue();
    }

    public final void setSnapSpacingX(double value) {
        this.snapSpacingX.setTypedValue(Double.valueOf(value));
    }


    /**
     * Gets or sets lower-left corner of view in paper coordinates.
     * Multiples of 10 in DXF: 12, 22.
     */
    public final Point2D2 getLowerLeft() {
        return this.lowerLeft;
    }

    public final void setLowerLeft(Point2D2 value) {
        this.lowerLeft = value;
    }


    /**
     * Gets or sets Y snap spacing.
     */
    public final double getSnapSpacingY() {
        return this.snapSpacingY.getTypedValue();
    }

    public final void setSnapSpacingY(double value) {
        this.snapSpacingY.setTypedValue(Double.valueOf(value));
    }


    /**
     * Gets or sets view offset from target point.
     * Multiples of 10 in DXF: 16, 26, 36.
     */
    public final Point3D2 getViewOffset() {
        return this.viewOffset;
    }

    public final void setViewOffset(Point3D2 value) {
        this.viewOffset = value;
    }


    public final String getClipBoundaryHandle() {
        return this.clipBoundaryHandle.getTypedValue();
    }

    public final void setClipBoundaryHandle(String value) {
        this.clipBoundaryHandle.setTypedValue(value);
    }


    /**
     * Gets or sets indicates if this viewport is active or not.
     */
    public final boolean isEnabled() {
        // A plain field with no holder behind it; writeEntity never writes it, so it is not part
        // of the serialized output.
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }


    /**
     * Gets or sets view target point.
     * Multiples of 10 in DXF: 17, 27, 37.
     */
    public final Point3D2 getViewTarget() {
        return this.viewTarget;
    }

    public final void setViewTarget(Point3D2 value) {
        this.viewTarget = value;
    }


    public final String getUcsHandle() {
        return this.ucsHandle.getTypedValue();
    }

    public final void setUcsHandle(String value) {
        this.ucsHandle.setTypedValue(value);
    }


    public final String getNamedUcsHandle() {
        return this.namedUcsHandle.getTypedValue();
    }

    public final void setNamedUcsHandle(String value) {
        this.namedUcsHandle.setTypedValue(value);
    }


    public final int getVisualStyleId() {
        return this.visualStyleId.getTypedValue();
    }

    public final void setVisualStyleId(int value) {
        this.visualStyleId.setTypedValue(Integer.valueOf(value));
    }


    public final short getViewId() {
        return this.viewId.getTypedValue();
    }

    public final void setViewId(short value) {
        this.viewId.setTypedValue(Short.valueOf(value));
    }


    public final int getStatusBits() {
        return this.statusBits.getTypedValue();
    }

    public final void setStatusBits(int value) {
        this.statusBits.setTypedValue(Integer.valueOf(value));
    }


    public final String getPlotStyleHandle() {
        return this.plotStyleHandle.getTypedValue();
    }

    public final void setPlotStyleHandle(String value) {
        this.plotStyleHandle.setTypedValue(value);
    }


    public final String getVisualStyleRef() {
        return this.visualStyleRef.getTypedValue();
    }

    public final void setVisualStyleRef(String value) {
        this.visualStyleRef.setTypedValue(value);
    }


    public final double getViewSize() {
        return this.viewSize.getTypedValue();
    }

    public final void setViewSize(double value) {
        this.viewSize.setTypedValue(Double.valueOf(value));
    }

    /**
     * Returns type code of DXF entity.
     */
    @Override
    public int getTypeCode() {
        // Returns the constant 34 for every instance, whatever value was passed to setTypeCode.
        return 34;
    }

    /**
     * Does visiting using specified visitor.
     *
     * @param visitor Visitor object.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the compiler picks the visit overload that best matches CadViewport2,
        // so a visitor can handle viewports separately from other entities.
        visitor.visit(this);
    }

    /// Writes all data to the writer
    @Override
    public void writeEntity(DwgObjectWriter writer, OffsetStream stream) {
        // Inherited entity groups are written first, so they come before this subclass's groups in
        // the stream.
        writeEntityBase(writer, stream);
        // Group code 100 with the subclass name marks where the AcDbViewport section starts; every
        // pair after it belongs to that section.
        writer.writeNamedString(stream, "100", "AcDbViewport");
        // This invariant culture is passed to every Int32Helper.toString call below, which turns
        // each numeric group code into the text name that the named writers expect.
        CultureInfo3 culture = CultureInfo3.getInvariantCulture();
        // Points are written axis by axis from the object the field holds now, so a point swapped
        // in by a setter is written the same way as the one built in the constructor.
        writer.writeNamedDouble(stream, Int32Helper.toString(10, culture), this.viewCenter.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(20, culture), this.viewCenter.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(30, culture), this.viewCenter.getZ());
        // Scalars are read through their getters, that is, from the holders, so a value set
        // through a setter is the one written.
        writer.writeNamedDouble(stream, Int32Helper.toString(40, culture), this.getViewSize());
        writer.writeNamedDouble(stream, Int32Helper.toString(41, culture), this.getAspectRatio());
        // The status flag and the view ID are written as shorts with writeNamedShort.
        writer.writeNamedShort(stream, Int32Helper.toString(68, culture), this.getStatusFlag());
        writer.writeNamedShort(stream, Int32Helper.toString(69, culture), this.getViewId());
        // Two-dimensional points write only X and Y; for example, lowerLeft produces code 12 for X
        // and code 22 for Y.
        writer.writeNamedDouble(stream, Int32Helper.toString(12, culture), this.lowerLeft.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(22, culture), this.lowerLeft.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(13, culture), this.upperRight.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(23, culture), this.upperRight.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(14, culture), this.gridOrigin.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(24, culture), this.gridOrigin.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(15, culture), this.snapBase.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(25, culture), this.snapBase.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(16, culture), this.viewOffset.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(26, culture), this.viewOffset.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(36, culture), this.viewOffset.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(17, culture), this.viewTarget.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(27, culture), this.viewTarget.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(37, culture), this.viewTarget.getZ());
        // Clip, height, spacing and angle values follow in the order 42, 43, 44, 45, 50 and 51.
        writer.writeNamedDouble(stream, Int32Helper.toString(42, culture), this.getBackClip());
        writer.writeNamedDouble(stream, Int32Helper.toString(43, culture), this.getFrontClip());
        writer.writeNamedDouble(stream, Int32Helper.toString(44, culture), this.getViewHeight());
        writer.writeNamedDouble(stream, Int32Helper.toString(45, culture), this.getGridSpacing());
        writer.writeNamedDouble(stream, Int32Helper.toString(50, culture), this.getSnapAngle());
        writer.writeNamedDouble(stream, Int32Helper.toString(51, culture), this.getTwistAngle());
        writer.writeNamedShort(stream, Int32Helper.toString(72, culture), this.getUcsIconMode());
        {
            // Uses a raw iterator with an explicit finally block, so a Disposable iterator is
            // still disposed if a write throws partway through the list.
            Iterator enumerator = this.frozenLayers.iterator();
            try {
                while (enumerator.hasNext()) {
                    // The cast is needed because the iterator is raw; an element of another type
                    // in the list would throw ClassCastException here.
                    StringValue item = (StringValue) enumerator.next();
                    // Each frozen layer repeats group code 331, so a list of three entries
                    // produces three consecutive 331 pairs.
                    writer.writeNamedString(stream, Int32Helper.toString(331, culture), item.getTypedValue());
                }
            } finally {
                // Dispose runs only when the iterator implements Disposable; any other iterator is
                // left as it is.
                if (TypeHelper.isInstance(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
        }
        // Status bits are the only value written with writeNamedInt.
        writer.writeNamedInt(stream, Int32Helper.toString(90, culture), this.getStatusBits());
        // Unlike the named writers, writeCodedValue takes HEADER_SIZE, the numeric code and the
        // subclass name instead of a formatted code string. Both styles are interleaved in this
        // fixed order.
        writer.writeCodedValue(HEADER_SIZE, stream, 340, this.getPlotStyleHandle(), "AcDbViewport");
        // Group code 1 text is written with writeNamedString, between the plot style handle and
        // the render mode.
        writer.writeNamedString(stream, Int32Helper.toString(1, culture), this.getText());
        writer.writeNamedShort(stream, Int32Helper.toString(281, culture), this.getRenderMode());
        writer.writeNamedShort(stream, Int32Helper.toString(71, culture), this.getGridMode());
        writer.writeNamedShort(stream, Int32Helper.toString(74, culture), this.getIconMode());
        // The UCS origin, the U axis and the V axis follow, each written as three doubles with
        // codes stepping by 10.
        writer.writeNamedDouble(stream, Int32Helper.toString(110, culture), this.ucsOrigin.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(120, culture), this.ucsOrigin.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(130, culture), this.ucsOrigin.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(111, culture), this.uAxis.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(121, culture), this.uAxis.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(131, culture), this.uAxis.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(112, culture), this.vAxis.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(122, culture), this.vAxis.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(132, culture), this.vAxis.getZ());
        // The visual style and sun handles use writeCodedValue with codes 345 and 346.
        writer.writeCodedValue(HEADER_SIZE, stream, 345, this.getVisualStyleHandle(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 346, this.getSunHandle(), "AcDbViewport");
        // Projection mode (79), elevation (146) and shade plot mode (170) return to the named
        // writers.
        writer.writeNamedShort(stream, Int32Helper.toString(79, culture), this.getProjectionMode());
        writer.writeNamedDouble(stream, Int32Helper.toString(146, culture), this.getElevation());
        writer.writeNamedShort(stream, Int32Helper.toString(170, culture), this.getShadePlotMode());
        // From code 61 to the end of the coded values, every property goes through writeCodedValue
        // with its getter's own type: short, string, boolean, double or int.
        writer.writeCodedValue(HEADER_SIZE, stream, 61, this.getFrequency(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 332, this.getSoftPlotStyle(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 333, this.getShadePlotHandle(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 348, this.getVisualStyleRef(), "AcDbViewport");
        // The only boolean written; it comes from the code 292 holder.
        writer.writeCodedValue(HEADER_SIZE, stream, 292, this.getDefaultLightingOn(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 282, this.getDefaultLighting(), "AcDbViewport");
        // The X and Y snap spacings are written as codes 141 and 142, one after the other.
        writer.writeCodedValue(HEADER_SIZE, stream, 141, this.getSnapSpacingX(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 142, this.getSnapSpacingY(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 63, this.getColorIndex(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 421, this.getColorRgb(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 431, this.getStyleName(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 361, this.getBackgroundHandle(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 335, this.getClipBoundaryHandle(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 343, this.getUcsHandle(), "AcDbViewport");
        writer.writeCodedValue(HEADER_SIZE, stream, 344, this.getNamedUcsHandle(), "AcDbViewport");
        // The visual style ID is the last coded value; only the extension dictionary handle
        // follows it.
        writer.writeCodedValue(HEADER_SIZE, stream, 91, this.getVisualStyleId(), "AcDbViewport");
        // The extension dictionary handle comes from CadEntity and is written with
        // writeObjectValue, which closes the entity's output.
        writer.writeObjectValue(stream, this.getExtensionDictionaryHandle());
    }

}
