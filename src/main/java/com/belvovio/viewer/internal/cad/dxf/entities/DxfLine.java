/*
 * Models a straight segment between two 3D points as a DXF line entity and writes it out as DXF
 * group data. The no-argument constructor creates the color, line type, extrusion, thickness and
 * both point parameters and registers each under the "AcDbLine" subclass on this entity. The
 * two-point constructor runs that setup first and then copies coordinates into the point objects
 * it created. writeSubclassData emits the common entity data, then the subclass marker, color,
 * line type, optional thickness, start and end coordinates, optional extrusion components and
 * extended data, in that order.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

/**
 * Represents line DXF entity
 */
public class DxfLine extends DwgExtrudableEntity implements IDxfGeometry {
    /**
     * Start point built with DXF group codes 10, 20 and 30 for X, Y and Z; the end point below
     * uses 11, 21 and 31.
     */
    private Point3d startPoint;
    private Point3d endPoint;
    private DoubleParameter thickness;
    private ShortParameter color;
    private StringParameter lineType;

    public DxfLine() {
        setEntityType(49);
        this.color = (ShortParameter) DxfParameterFactory.createFromObject(62, this, "AcDbLine");
        this.lineType = (StringParameter) DxfParameterFactory.createFromObject(6, this, "AcDbLine");
        getExtrusion().attach("AcDbLine", this);
        // Thickness uses DXF group 39 and starts at 0.0; it is added to the subclass parameters so
        // writeOptionalGroup can look it up under "AcDbLine".
        this.thickness = new DoubleParameter(39, 1, Double.valueOf(0.0));
        addParameter("AcDbLine", this.thickness);
        this.startPoint = Point3d.create(10, 20, 30);
        // Attaching ties the point's coordinate parameters to this entity under the "AcDbLine"
        // subclass.
        this.startPoint.attach("AcDbLine", this);
        this.endPoint = Point3d.create(11, 21, 31);
        this.endPoint.attach("AcDbLine", this);
        DxfParameterFactory.createFromObject(370, this, "AcDbLine");
    }

    public DxfLine(Point3d firstPoint, Point3d secondPoint) {
        // Must run first: it creates startPoint and endPoint, which the setters below write into;
        // without it getStartPoint() would return null.
        this();
        if (firstPoint == null)
            throw new ArgumentNullException("firstPoint");
        if (secondPoint == null)
            throw new ArgumentNullException("secondPoint");

        // Values are set on the point objects the constructor created rather than replacing them,
        // so those points stay attached to this entity.
        getStartPoint().getXParameter().setValue(firstPoint.getX());
        getStartPoint().getYParameter().setValue(firstPoint.getY());
        getStartPoint().getData().setValue(firstPoint.getZ());

        getEndPoint().getXParameter().setValue(secondPoint.getX());
        getEndPoint().getYParameter().setValue(secondPoint.getY());
        getEndPoint().getData().setValue(secondPoint.getZ());
    }

    public final ShortParameter getColor() {
        return color;
    }

    public final void setColor(ShortParameter value) {
        color = value;
    }

    public final StringParameter getLineType() {
        return lineType;
    }

    public final void setLineType(StringParameter value) {
        lineType = value;
    }

    /**
     * Gets the start point of the DXF line
     *
     * @return Start point of the DXF line
     */
    @Override
    public final Point3d getStartPoint() {
        return startPoint;
    }

    /**
     * Sets the start point of the DXF line
     *
     * @param value Start point of the DXF line
     */
    @Override
    public final void setStartPoint(Point3d value) {
        // The new point is stored as given; unlike the constructor, this method does not attach it
        // to the entity.
        startPoint = value;
    }

    /**
     * Gets the end point of the DXF line
     *
     * @return The end point of the DXF line
     */
    @Override
    public final Point3d getEndPoint() {
        return endPoint;
    }

    /**
     * Sets the end point of the DXF line
     *
     * @param value The end point of the DXF line
     */
    @Override
    public final void setEndPoint(Point3d value) {
        endPoint = value;
    }

    /**
     * Gets the thickness (optional, default is 0)
     *
     * @return Line thickness
     */
    @Override
    public final double getThickness() {
        if (thickness.isDefaultUsed())
            return thickness.getValueOrDefault().doubleValue();
        return 0.0;
    }

    /**
     * Sets the thickness (optional, default is 0)
     *
     * @param value Line thickness
     */
    @Override
    public final void setThickness(double value) {
        // Boxes the value into the group-39 parameter registered in the constructor.
        thickness.setValue(Double.valueOf(value));
    }

    @Override
    public int getTypeCode() {
        return 19;
    }

    /**
     * Writes this line's groups to the stream; writeEntity must come first so the shared entity
     * groups precede the "100" subclass marker and the line-specific groups after it.
     */
    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        writeEntity(writer, stream);

        // Line properties
        writer.writeGroup(stream, "100", "AcDbLine");

        // entity color
        writer.writeParameter(stream, getColor());

        // Line type name
        writer.writeParameter(stream, getLineType());


        // Thickness
        writer.writeOptionalGroup(parameters, stream, 39, getThickness(), "AcDbLine");

        // Starting point
        writer.writeGroup(stream, IntFormatter.format(10, InvokeContext.getInvariant()), getStartPoint().getX());
        // Group codes are formatted with the invariant context so the code is always written as
        // plain digits such as "20", whatever the locale.
        writer.writeGroup(stream, IntFormatter.format(20, InvokeContext.getInvariant()), getStartPoint().getY());
        writer.writeGroup(stream, IntFormatter.format(30, InvokeContext.getInvariant()), getStartPoint().getZ());

        // End point
        writer.writeGroup(stream, IntFormatter.format(11, InvokeContext.getInvariant()), getEndPoint().getX());
        writer.writeGroup(stream, IntFormatter.format(21, InvokeContext.getInvariant()), getEndPoint().getY());
        writer.writeGroup(stream, IntFormatter.format(31, InvokeContext.getInvariant()), getEndPoint().getZ());

        // Extrusion direction goes out as groups 210, 220 and 230, each optional and checked
        // against the "AcDbLine" parameters.
        writer.writeOptionalGroup(parameters, stream, 210, getExtrusion().getX(), "AcDbLine");
        writer.writeOptionalGroup(parameters, stream, 220, getExtrusion().getY(), "AcDbLine");
        writer.writeOptionalGroup(parameters, stream, 230, getExtrusion().getZ(), "AcDbLine");

        // Extended data is written last, after all subclass groups.
        writer.writeExtendedData(stream, getExtendedData());
    }
}
