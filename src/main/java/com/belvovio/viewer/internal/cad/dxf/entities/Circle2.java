package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.DxfOutput;
import com.belvovio.viewer.internal.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

/// <summary>
/// Represents circle.
/// </summary>
public class Circle2 extends DwgExtrudableEntity {
    /// <summary>
    /// Gets or sets the center.
    /// </summary>
    /// <value>The center.</value>
    private Point3d center;
    /// <summary>
    /// Gets or sets the radius.
    /// </summary>
    /// <value>The radius.</value>
    private final DoubleParameter radius;
    /// <summary>
    /// Gets or sets the thickness. ( 0.0 ).
    /// </summary>
    /// <value>The thickness.</value>
    protected DoubleParameter thickness;
    private ShortParameter colorIndex3;
    private StringParameter lineType2;

    /// <summary>
    /// Initializes a new instance of the <see cref="Circle2" /> class.
    /// </summary>
    public Circle2() {
        this.setDxfType(51);
        this.getExtrusion().attachTo("AcDbCircle", this);
        this.colorIndex3 = (ShortParameter) DxfParameterFactory.createFromObject(62, this, "AcDbCircle");
        this.lineType2 = (StringParameter) DxfParameterFactory.createFromObject(6, this, "AcDbCircle");
        this.thickness = new DoubleParameter(39, 1, 0.0);
        this.center = Point3d.of(10, 20, 30);
        this.radius = new DoubleParameter(40, 1, 0.0);
        addParameter("AcDbCircle", this.thickness);
        center.attachTo("AcDbCircle", this);
        addParameter("AcDbCircle", this.radius);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Circle2" /> class.
    /// </summary>
    /// <param name="centerPoint">The center point.</param>
    /// <param name="radius">The radius.</param>
    public Circle2(Point3d centerPoint, double radius) {
        this();
        if (centerPoint == null) {
            throw new ArgumentNullException("centerPoint");
        }

        this.center.getXParameter().setValue(centerPoint.getX());
        this.center.getYParameter().setValue(centerPoint.getY());
        this.center.getZParameter().setValue(centerPoint.getZ());
        this.setRadius(radius);
    }

    public final ShortParameter getColorIndex() {
        return colorIndex3;
    }

    public final void setColorIndex(ShortParameter value) {
        colorIndex3 = value;
    }

    public final StringParameter getLineType() {
        return lineType2;
    }

    public final void setLineType(StringParameter value) {
        lineType2 = value;
    }

    public final Point3d getCenter() {
        return center;
    }

    public final void setCenter(Point3d value) {
        center = value;
    }

    /// <summary>
    /// Gets the radius.
    /// </summary>
    /// <value>The radius.</value>
    public final double getRadius() {
        return radius.getValueOrDefault();
    }

    /// <summary>
    /// Sets the radius.
    /// </summary>
    public final void setRadius(double value) {
        radius.setValue(value);
    }

    public final double getThickness() {
        return thickness.getValueOrDefault();
    }

    public final void setThickness(double value) {
        thickness.setValue(value);
    }

    /// <summary>
    /// Gets the type no.
    /// </summary>
    /// <value>The type no.</value>
    @Override
    public int getTypeCode() {
        return 18;
    }

    /// <summary>
    /// Accepts the specified Visitor.
    /// </summary>
    /// <param name="visitor">The Visitor.</param>
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /// <summary>
    /// Writes the circle data.
    /// </summary>
    /// <param name="writer">The writer.</param>
    /// <param name="output">The output.</param>
    public final void writeCircleData(DxfWriter writer, DxfOutput output) {
        writer.writeGroup(output, "100", "AcDbCircle");
        writer.writeParameter(output, this.colorIndex3);
        writer.writeParameter(output, this.lineType2);
        writer.writeValue(writeSettings, output, 39, getThickness(), "AcDbCircle");
        writer.writeGroup(output, IntFormatter.format(10, InvokeContext.getDefault()), center.getX());
        writer.writeGroup(output, IntFormatter.format(20, InvokeContext.getDefault()), center.getY());
        writer.writeGroup(output, IntFormatter.format(30, InvokeContext.getDefault()), center.getZ());
        writer.writeGroup(output, IntFormatter.format(40, InvokeContext.getDefault()), getRadius());
        writer.writeValue(writeSettings, output, 210, this.getExtrusion().getX(), "AcDbCircle");
        writer.writeValue(writeSettings, output, 220, this.getExtrusion().getY(), "AcDbCircle");
        writer.writeValue(writeSettings, output, 230, this.getExtrusion().getZ(), "AcDbCircle");
    }

    /// <summary>
    /// Writes the subclass data.
    /// </summary>
    /// <param name="writer">The writer.</param>
    /// <param name="output">The output.</param>
    @Override
    public void writeSubclassData(DxfWriter writer, DxfOutput output) {
        this.writeEntity(writer, output);
        this.writeCircleData(writer, output);
        writer.writeExtendedData(output, getExtendedData());
    }
}
