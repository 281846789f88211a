/*
 * Models a layout object whose values are DXF group-code parameters under the AcDbLayout subclass
 * name, plus 2D and 3D points that each span several group codes. The constructor creates every
 * parameter and point and registers the points with this object. Scalar getters and setters go
 * through the parameter objects, while point setters go through assignPoint2D or assignPoint3D.
 * copyFrom runs the base copy and then, when the source is a layout, copies each value through the
 * setters.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class Layout extends DwgLayoutBase {
    private StringParameter name;
    private ShortParameter layoutFlags;
    private ShortParameter tabOrder;
    /**
     * Point fields are not final because their setters may store a different point object handed
     * back through assignPoint2D or assignPoint3D.
     */
    private Point2d limMin;
    private Point2d limMax;
    private Point3d insertionBase;
    private Point3d extentsMin;
    private Point3d extentsMax;
    private DoubleParameter elevation;
    private Point3d plotOrigin;
    private Point3d plotOffsetA;
    private Point3d plotOffsetB;
    private ShortParameter viewMode;
    /**
     * Handle parameters hold handles as strings; their getters return them unparsed.
     */
    private StringParameter plotSettingsHandle;
    private StringParameter plotStyleTableHandle;
    private StringParameter blockRecordHandle;
    private StringParameter plotStyleHandle;
    private StringParameter shadePlotHandle;

    public Layout() {
        this.setTypeCode(56);

        // Each scalar is a parameter bound to its group code and AcDbLayout; its getter reads it
        // with getValueOrDefault, so a value never set yields the parameter's default.
        name = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbLayout");
        layoutFlags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbLayout");
        tabOrder = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbLayout");
        // Each point is built from the group codes of its coordinates, for example limMin from 10
        // and 20 and insertionBase from 12, 22 and 32, and is registered with this object below.
        limMin = Point2d.create(10, 20);
        limMax = Point2d.create(11, 21);
        insertionBase = Point3d.create(12, 22, 32);
        extentsMin = Point3d.create(14, 24, 34);
        extentsMax = Point3d.create(15, 25, 35);

        limMin.register("AcDbLayout", this);
        limMax.register("AcDbLayout", this);
        insertionBase.register("AcDbLayout", this);
        extentsMin.register("AcDbLayout", this);
        extentsMax.register("AcDbLayout", this);

        elevation = (DoubleParameter) DxfParameterFactory.createFromObject(146, this, "AcDbLayout");
        // Plot origin and the two offsets use codes 13/23/33, 16/26/36 and 17/27/37 and are
        // registered like the points above.
        plotOrigin = Point3d.create(13, 23, 33);
        plotOffsetA = Point3d.create(16, 26, 36);
        plotOffsetB = Point3d.create(17, 27, 37);

        plotOrigin.register("AcDbLayout", this);
        plotOffsetA.register("AcDbLayout", this);
        plotOffsetB.register("AcDbLayout", this);

        viewMode = (ShortParameter) DxfParameterFactory.createFromObject(76, this, "AcDbLayout");
        // The five handle fields are string parameters on codes 330, 331, 345, 346 and 333.
        plotSettingsHandle = (StringParameter) DxfParameterFactory.createFromObject(330, this, "AcDbLayout");
        plotStyleTableHandle = (StringParameter) DxfParameterFactory.createFromObject(331, this, "AcDbLayout");
        blockRecordHandle = (StringParameter) DxfParameterFactory.createFromObject(345, this, "AcDbLayout");
        plotStyleHandle = (StringParameter) DxfParameterFactory.createFromObject(346, this, "AcDbLayout");
        shadePlotHandle = (StringParameter) DxfParameterFactory.createFromObject(333, this, "AcDbLayout");
    }

    public final String getName() {
        return this.name.getValueOrDefault();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    public final short getLayoutFlags() {
        return this.layoutFlags.getValueOrDefault();
    }

    public final void setLayoutFlags(short value) {
        this.layoutFlags.setValue(value);
    }

    public final short getTabOrder() {
        return this.tabOrder.getValueOrDefault();
    }

    public final void setTabOrder(short value) {
        this.tabOrder.setValue(value);
    }

    public final Point2d getLimMin() {
        // Returns the stored point object itself, not a copy.
        return this.limMin;
    }

    public final void setLimMin(Point2d value) {
        // The one-element array lets assignPoint2D replace the point object; reading points[0]
        // back afterward keeps the field in step with whatever the helper left there.
        Point2d[] points = {this.limMin};
        assignPoint2D(points, value, "AcDbLayout");
        this.limMin = points[0];
    }

    public final Point2d getLimMax() {
        return this.limMax;
    }

    public final void setLimMax(Point2d value) {
        Point2d[] points = {this.limMax};
        assignPoint2D(points, value, "AcDbLayout");
        this.limMax = points[0];
    }

    public final Point3d getInsertionBase() {
        return this.insertionBase;
    }

    public final void setInsertionBase(Point3d value) {
        // Same array pattern as setLimMin, using assignPoint3D for three coordinates; the other
        // point setters below repeat it.
        Point3d[] points = {this.insertionBase};
        assignPoint3D(points, value, "AcDbLayout");
        this.insertionBase = points[0];
    }

    public final Point3d getExtentsMin() {
        return this.extentsMin;
    }

    public final void setExtentsMin(Point3d value) {
        Point3d[] points = {this.extentsMin};
        assignPoint3D(points, value, "AcDbLayout");
        this.extentsMin = points[0];
    }

    public final Point3d getExtentsMax() {
        return this.extentsMax;
    }

    public final void setExtentsMax(Point3d value) {
        Point3d[] points = {this.extentsMax};
        assignPoint3D(points, value, "AcDbLayout");
        this.extentsMax = points[0];
    }

    public final double getElevation() {
        return this.elevation.getValueOrDefault();
    }

    public final void setElevation(double value) {
        this.elevation.setValue(value);
    }

    public final Point3d getPlotOrigin() {
        return this.plotOrigin;
    }

    public final void setPlotOrigin(Point3d value) {
        Point3d[] points = {this.plotOrigin};
        assignPoint3D(points, value, "AcDbLayout");
        this.plotOrigin = points[0];
    }

    public final Point3d getPlotOffsetA() {
        return this.plotOffsetA;
    }

    public final void setPlotOffsetA(Point3d value) {
        Point3d[] points = {this.plotOffsetA};
        assignPoint3D(points, value, "AcDbLayout");
        this.plotOffsetA = points[0];
    }

    public final Point3d getPlotOffsetB() {
        return this.plotOffsetB;
    }

    public final void setPlotOffsetB(Point3d value) {
        Point3d[] points = {this.plotOffsetB};
        assignPoint3D(points, value, "AcDbLayout");
        this.plotOffsetB = points[0];
    }

    public final short getViewMode() {
        return this.viewMode.getValueOrDefault();
    }

    public final void setViewMode(short value) {
        this.viewMode.setValue(value);
    }

    public final String getPlotSettingsHandle() {
        return this.plotSettingsHandle.getValueOrDefault();
    }

    public final void setPlotSettingsHandle(String value) {
        this.plotSettingsHandle.setValue(value);
    }

    public final String getPlotStyleTableHandle() {
        return this.plotStyleTableHandle.getValueOrDefault();
    }

    public final void setPlotStyleTableHandle(String value) {
        this.plotStyleTableHandle.setValue(value);
    }

    public final String getBlockRecordHandle() {
        return this.blockRecordHandle.getValueOrDefault();
    }

    public final void setBlockRecordHandle(String value) {
        this.blockRecordHandle.setValue(value);
    }

    public final String getPlotStyleHandle() {
        return this.plotStyleHandle.getValueOrDefault();
    }

    public final void setPlotStyleHandle(String value) {
        this.plotStyleHandle.setValue(value);
    }

    public final String getShadePlotHandle() {
        return this.shadePlotHandle.getValueOrDefault();
    }

    public final void setShadePlotHandle(String value) {
        this.shadePlotHandle.setValue(value);
    }

    @Override
    public int getDwgTypeCode() {
        return 82;
    }

    @Override
    public void copyFrom(CadObject source) {
        // The base copy runs first; the layout values follow only when the cast gives a non-null
        // Layout, otherwise only the base state is copied.
        super.copyFrom(source);
        Layout layout = TypeHelper.cast(source, Layout.class);
        if (layout != null) {
            // Values are copied through the setters, so each layout keeps its own parameter
            // objects. The point setters take over the source's point objects themselves.
            this.setName(layout.getName());
            this.setLayoutFlags(layout.getLayoutFlags());
            this.setTabOrder(layout.getTabOrder());
            this.setLimMin(layout.getLimMin());
            this.setLimMax(layout.getLimMax());
            this.setInsertionBase(layout.getInsertionBase());
            this.setExtentsMin(layout.getExtentsMin());
            this.setExtentsMax(layout.getExtentsMax());
            // Scalars arrive through getValueOrDefault, so a source parameter that was never set
            // passes its default to setValue here.
            this.setElevation(layout.getElevation());
            this.setPlotOrigin(layout.getPlotOrigin());
            this.setPlotOffsetA(layout.getPlotOffsetA());
            this.setPlotOffsetB(layout.getPlotOffsetB());
            this.setViewMode(layout.getViewMode());
            // Handles are copied as plain strings; nothing here resolves them to objects.
            this.setPlotSettingsHandle(layout.getPlotSettingsHandle());
            this.setPlotStyleTableHandle(layout.getPlotStyleTableHandle());
            this.setBlockRecordHandle(layout.getBlockRecordHandle());
            this.setPlotStyleHandle(layout.getPlotStyleHandle());
            this.setShadePlotHandle(layout.getShadePlotHandle());
        }
    }
}
