/*
 * Models a layout on top of the plot settings as group-coded values under the AcDbLayout subclass
 * name. The values are a name, flags, a tab order, limits, extents, a plot origin, an elevation,
 * snap and grid points, a plot type and five handle strings. DataValueFactory makes each single
 * value with its code, while each point gets one code per coordinate and is registered after
 * creation. Scalar setters change the value inside the existing object, whereas point setters go
 * through updateValue and may replace the point object. copyFrom copies every field from another
 * layout through these setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

/**
 * Layout object
 */
public class Layout2 extends PlotSettings {
    private StringValue name;
    private ShortValue layoutFlags;
    private ShortValue tabOrder;
    /**
     * Point fields are not final because their setters store whatever object updateValue leaves in
     * the reference slot.
     */
    private Point2D2 minimumLimits;
    private Point2D2 maximumLimits;
    private Point3D2 plotOrigin;
    private Point3D2 minimumExtents;
    private Point3D2 maximumExtents;
    private DoubleValue elevation;
    private Point3D2 snapBase;
    private Point3D2 snapSpacing;
    private Point3D2 gridSpacing;
    private ShortValue plotType;
    private StringValue viewportHandle;
    private StringValue paperSpaceBlockHandle;
    private StringValue blockRecordHandle;
    private StringValue printerConfigHandle;
    private StringValue shadePlotHandle;

    /**
     * setTypeCode is called before any value is created, and every value and point here uses the
     * AcDbLayout name.
     */
    public Layout2() {
        setTypeCode(56);

        this.name = (StringValue) DataValueFactory.create(1, this, "AcDbLayout");
        this.layoutFlags = (ShortValue) DataValueFactory.create(70, this, "AcDbLayout");
        this.tabOrder = (ShortValue) DataValueFactory.create(71, this, "AcDbLayout");
        // Point codes follow one pattern: x in the tens, y in the twenties, z in the thirties,
        // with the last digit marking the point. For example, minimumLimits uses 10 and 20 and
        // plotOrigin uses 12, 22 and 32, so no two points here share a code.
        this.minimumLimits = Point2D2.create(10, 20);
        this.maximumLimits = Point2D2.create(11, 21);
        this.plotOrigin = Point3D2.create(12, 22, 32);
        this.minimumExtents = Point3D2.create(14, 24, 34);
        this.maximumExtents = Point3D2.create(15, 25, 35);

        this.minimumLimits.register("AcDbLayout", this);
        this.maximumLimits.register("AcDbLayout", this);
        this.plotOrigin.register("AcDbLayout", this);
        this.minimumExtents.register("AcDbLayout", this);
        this.maximumExtents.register("AcDbLayout", this);

        // Elevation is a single double coded 146, not a point coordinate.
        this.elevation = (DoubleValue) DataValueFactory.create(146, this, "AcDbLayout");
        this.snapBase = Point3D2.create(13, 23, 33);
        this.snapSpacing = Point3D2.create(16, 26, 36);
        this.gridSpacing = Point3D2.create(17, 27, 37);

        this.snapBase.register("AcDbLayout", this);
        this.snapSpacing.register("AcDbLayout", this);
        this.gridSpacing.register("AcDbLayout", this);

        this.plotType = (ShortValue) DataValueFactory.create(76, this, "AcDbLayout");
        // The handles are strings coded 330, 331, 345, 346 and 333. Each setter changes the string
        // inside the same value object and never replaces that object.
        this.viewportHandle = (StringValue) DataValueFactory.create(330, this, "AcDbLayout");
        this.paperSpaceBlockHandle = (StringValue) DataValueFactory.create(331, this, "AcDbLayout");
        this.blockRecordHandle = (StringValue) DataValueFactory.create(345, this, "AcDbLayout");
        this.printerConfigHandle = (StringValue) DataValueFactory.create(346, this, "AcDbLayout");
        this.shadePlotHandle = (StringValue) DataValueFactory.create(333, this, "AcDbLayout");
    }

    /**
     * Returns the string in the code-1 value. setName changes that string without replacing the
     * value object.
     */
    public final String getName() {
        return this.name.getTypedValue();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    /**
     * Flags and tab order are shorts coded 70 and 71, unboxed from their value objects on each
     * read.
     */
    public final short getLayoutFlags() {
        return this.layoutFlags.getTypedValue().shortValue();
    }

    public final void setLayoutFlags(short value) {
        this.layoutFlags.setValue(Short.valueOf(value));
    }

    public final short getTabOrder() {
        return this.tabOrder.getTypedValue().shortValue();
    }

    public final void setTabOrder(short value) {
        this.tabOrder.setValue(Short.valueOf(value));
    }

    /**
     * Returns the live point. Because setMinimumLimits may replace the field, a point fetched
     * earlier can stop being the one this layout holds.
     */
    public final Point2D2 getMinimumLimits() {
        return this.minimumLimits;
    }

    public final void setMinimumLimits(Point2D2 value) {
        // A one-element array acts as an in/out slot. updateValue receives the current point and
        // the new one, and the field then takes whatever ends up in ref[0], which may be a
        // different object from the one held before.
        Point2D2[] ref = new Point2D2[]{this.minimumLimits};
        updateValue(ref, value, "AcDbLayout");
        this.minimumLimits = ref[0];
    }

    public final Point2D2 getMaximumLimits() {
        return this.maximumLimits;
    }

    public final void setMaximumLimits(Point2D2 value) {
        Point2D2[] ref = new Point2D2[]{this.maximumLimits};
        updateValue(ref, value, "AcDbLayout");
        this.maximumLimits = ref[0];
    }

    /**
     * The getter is named getPlotOrigin2 while its setter is setPlotOrigin, and copyFrom pairs the
     * two.
     */
    public final Point3D2 getPlotOrigin2() {
        return this.plotOrigin;
    }

    public final void setPlotOrigin(Point3D2 value) {
        Point3D2[] ref = new Point3D2[]{this.plotOrigin};
        updateValue(ref, value, "AcDbLayout");
        this.plotOrigin = ref[0];
    }

    public final Point3D2 getMinimumExtents() {
        return this.minimumExtents;
    }

    public final void setMinimumExtents(Point3D2 value) {
        Point3D2[] ref = new Point3D2[]{this.minimumExtents};
        updateValue(ref, value, "AcDbLayout");
        this.minimumExtents = ref[0];
    }

    public final Point3D2 getMaximumExtents() {
        return this.maximumExtents;
    }

    public final void setMaximumExtents(Point3D2 value) {
        Point3D2[] ref = new Point3D2[]{this.maximumExtents};
        updateValue(ref, value, "AcDbLayout");
        this.maximumExtents = ref[0];
    }

    public final double getElevation() {
        return this.elevation.getTypedValue().doubleValue();
    }

    public final void setElevation(double value) {
        this.elevation.setValue(Double.valueOf(value));
    }

    public final Point3D2 getSnapBase() {
        return this.snapBase;
    }

    /**
     * Same in/out slot pattern as setMinimumLimits; every point setter passes the AcDbLayout name.
     */
    public final void setSnapBase(Point3D2 value) {
        Point3D2[] ref = new Point3D2[]{this.snapBase};
        updateValue(ref, value, "AcDbLayout");
        this.snapBase = ref[0];
    }

    public final Point3D2 getSnapSpacing() {
        return this.snapSpacing;
    }

    public final void setSnapSpacing(Point3D2 value) {
        Point3D2[] ref = new Point3D2[]{this.snapSpacing};
        updateValue(ref, value, "AcDbLayout");
        this.snapSpacing = ref[0];
    }

    public final Point3D2 getGridSpacing() {
        return this.gridSpacing;
    }

    public final void setGridSpacing(Point3D2 value) {
        Point3D2[] ref = new Point3D2[]{this.gridSpacing};
        updateValue(ref, value, "AcDbLayout");
        this.gridSpacing = ref[0];
    }

    public final short getPlotType2() {
        return this.plotType.getTypedValue().shortValue();
    }

    public final void setPlotType2(short value) {
        this.plotType.setValue(Short.valueOf(value));
    }

    public final String getViewportHandle() {
        return this.viewportHandle.getTypedValue();
    }

    public final void setViewportHandle(String value) {
        this.viewportHandle.setValue(value);
    }

    public final String getPaperSpaceBlockHandle() {
        return this.paperSpaceBlockHandle.getTypedValue();
    }

    public final void setPaperSpaceBlockHandle(String value) {
        this.paperSpaceBlockHandle.setValue(value);
    }

    public final String getBlockRecordHandle() {
        return this.blockRecordHandle.getTypedValue();
    }

    public final void setBlockRecordHandle(String value) {
        this.blockRecordHandle.setValue(value);
    }

    public final String getPrinterConfigHandle() {
        return this.printerConfigHandle.getTypedValue();
    }

    public final void setPrinterConfigHandle(String value) {
        this.printerConfigHandle.setValue(value);
    }

    public final String getShadePlotHandle() {
        return this.shadePlotHandle.getTypedValue();
    }

    public final void setShadePlotHandle(String value) {
        this.shadePlotHandle.setValue(value);
    }

    @Override
    public int getTypeCode() {
        return 82;
    }

    /**
     * Base state is copied first, and if the cast yields null, only that base state is copied.
     * Otherwise the values are copied through the setters, so each layout keeps its own value
     * objects. The point setters take over the source's point objects themselves.
     */
    @Override
    public void copyFrom(DwgObject other) {
        super.copyFrom(other);
        Layout2 source = TypeHelper.cast(other, Layout2.class);
        if (source != null) {
            this.setName(source.getName());
            this.setLayoutFlags(source.getLayoutFlags());
            this.setTabOrder(source.getTabOrder());
            this.setMinimumLimits(source.getMinimumLimits());
            this.setMaximumLimits(source.getMaximumLimits());
            this.setPlotOrigin(source.getPlotOrigin2());
            this.setMinimumExtents(source.getMinimumExtents());
            this.setMaximumExtents(source.getMaximumExtents());
            this.setElevation(source.getElevation());
            this.setSnapBase(source.getSnapBase());
            this.setSnapSpacing(source.getSnapSpacing());
            this.setGridSpacing(source.getGridSpacing());
            this.setPlotType2(source.getPlotType2());
            this.setViewportHandle(source.getViewportHandle());
            this.setPaperSpaceBlockHandle(source.getPaperSpaceBlockHandle());
            this.setBlockRecordHandle(source.getBlockRecordHandle());
            this.setPrinterConfigHandle(source.getPrinterConfigHandle());
            this.setShadePlotHandle(source.getShadePlotHandle());
        }
    }
}
