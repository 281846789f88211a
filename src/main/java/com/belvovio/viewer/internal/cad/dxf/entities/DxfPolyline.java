/*
 * Models a 2D polyline as a DXF entity and writes it as "AcDbPolyline" group data. Scalar
 * properties (vertex count, flags, constant width, elevation, thickness, vertex id) live in
 * parameter objects that the constructor registers under the subclass name, so the writer can
 * decide per group whether to emit it. Per-vertex data sits in four lists matched by index:
 * vertices, bulges, start widths and end widths. writeSubclassData writes the header groups, then
 * walks the vertices, writing each X/Y pair followed by any list entries at the same index, and
 * ends with extrusion and extended data.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents polyline entity
 */
public class DxfPolyline extends DwgExtrudableEntity {
    private ObjectList<DxfParameter> endWidths;
    private final DoubleParameter constantWidth;
    /**
     * Vertices carry only X and Y; entries in bulges, startWidths and endWidths apply to the
     * vertex with the same index.
     */
    private ObjectList<Point2D2> vertices;
    private final DoubleParameter elevation;
    private ObjectList<DoubleParameter> startWidths;
    /**
     * Group 90 count; setVertexCount stores whatever it is given, and nothing in this class keeps
     * it equal to vertices.size().
     */
    private final IntegerParameter vertexCount;
    private final ShortParameter flags;
    private ObjectList<DoubleParameter> bulges;
    private final DoubleParameter thickness;
    private final DxfParameter vertexId;
    private ShortParameter color;
    private StringParameter lineType;

    /**
     * Each scalar parameter is made by the factory from its group code and then added under
     * "AcDbPolyline", so writeOptionalGroup can find it in the entity's parameters.
     */
    public DxfPolyline() {
        setEntityType(20);
        this.color = (ShortParameter) DxfParameterFactory.createFromObject(62, this, "AcDbPolyline");
        this.lineType = (StringParameter) DxfParameterFactory.createFromObject(6, this, "AcDbPolyline");
        getExtrusion().attach("AcDbPolyline", this);
        this.vertexCount = (IntegerParameter) DxfParameterFactory.create(90);
        this.flags = (ShortParameter) DxfParameterFactory.create(70);
        this.constantWidth = (DoubleParameter) DxfParameterFactory.create(43);
        this.elevation = (DoubleParameter) DxfParameterFactory.create(38);
        this.thickness = (DoubleParameter) DxfParameterFactory.create(39);
        this.vertexId = DxfParameterFactory.create(91);
        addParameter("AcDbPolyline", this.vertexCount);
        addParameter("AcDbPolyline", this.flags);
        addParameter("AcDbPolyline", this.constantWidth);
        addParameter("AcDbPolyline", this.elevation);
        addParameter("AcDbPolyline", this.thickness);
        addParameter("AcDbPolyline", this.vertexId);
        // Lists start empty, so a new polyline writes no per-vertex groups until vertices are
        // added.
        vertices = new ObjectList<Point2D2>();
        bulges = new ObjectList<DoubleParameter>();
        startWidths = new ObjectList<DoubleParameter>();
        endWidths = new ObjectList<DxfParameter>();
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

    public final ObjectList<Point2D2> getVertices() {
        return vertices;
    }

    /**
     * Replaces the list reference itself; a null list makes writeSubclassData fail when it reads
     * vertices.size().
     */
    public final void setVertices(ObjectList<Point2D2> value) {
        vertices = value;
    }

    public final double getElevation() {
        // Returns the stored elevation or the parameter's default when none was set; the other
        // scalar getters follow the same pattern.
        return elevation.getValueOrDefault().doubleValue();
    }

    public final void setElevation(double value) {
        elevation.setValue(Double.valueOf(value));
    }

    public final double getConstantWidth() {
        return constantWidth.getValueOrDefault().doubleValue();
    }

    public final void setConstantWidth(double value) {
        constantWidth.setValue(Double.valueOf(value));
    }

    public final ObjectList<DoubleParameter> getStartWidths() {
        return startWidths;
    }

    public final void setStartWidths(ObjectList<DoubleParameter> value) {
        startWidths = value;
    }

    public final ObjectList<DxfParameter> getEndWidths() {
        return endWidths;
    }

    public final void setEndWidths(ObjectList<DxfParameter> value) {
        endWidths = value;
    }

    /**
     * Flags are read through getValueOrDefault, so an unset group 70 yields the parameter's
     * default rather than failing.
     */
    public final short getFlags() {
        return flags.getValueOrDefault().shortValue();
    }

    public final void setFlags(short value) {
        flags.setValue(Short.valueOf(value));
    }

    public final ObjectList<DoubleParameter> getBulges() {
        return bulges;
    }

    public final void setBulges(ObjectList<DoubleParameter> value) {
        bulges = value;
    }

    public final double getThickness() {
        return thickness.getValueOrDefault().doubleValue();
    }

    public final void setThickness(double value) {
        thickness.setValue(Double.valueOf(value));
    }

    public final int getVertexCount() {
        return vertexCount.getValueOrDefault().intValue();
    }

    public final void setVertexCount(int value) {
        vertexCount.setValue(Integer.valueOf(value));
    }

    @Override
    public int getTypeCode() {
        return 77;
    }

    /**
     * Double dispatch: the visitor receives this object typed as DxfPolyline.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Writes the polyline's groups; writeEntity runs first so the shared entity groups precede the
     * "100" marker and subclass data.
     */
    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        writeEntity(writer, stream);
        writer.writeGroup(stream, "100", "AcDbPolyline");
        writer.writeParameter(stream, getColor());
        writer.writeParameter(stream, getLineType());


        // Header groups go out before any vertex, each only if writeOptionalGroup decides to emit
        // it for this subclass.
        writer.writeOptionalGroup(parameters, stream, 90, getVertexCount(), "AcDbPolyline");
        writer.writeOptionalGroup(parameters, stream, 70, getFlags(), "AcDbPolyline");
        writer.writeOptionalGroup(parameters, stream, 43, getConstantWidth(), "AcDbPolyline");
        writer.writeOptionalGroup(parameters, stream, 38, getElevation(), "AcDbPolyline");
        writer.writeOptionalGroup(parameters, stream, 39, getThickness(), "AcDbPolyline");


        // Per-vertex data; optional lists are written only where they have an entry for the vertex
        for (int i = 0; i < vertices.size(); i++) {
            // Group codes are formatted with the invariant context so they are written as plain
            // digits.
            writer.writeGroup(stream, IntFormatter.format(10, InvokeContext.getInvariant()), vertices.get_Item(i).getX());
            writer.writeGroup(stream, IntFormatter.format(20, InvokeContext.getInvariant()), vertices.get_Item(i).getY());
            // Example: with 3 vertices and 1 bulge, the bulge follows vertex 0 only, and vertices
            // 1 and 2 get just their X and Y groups.
            if (i < bulges.size())
                writer.writeParameter(stream, bulges.get_Item(i));
            if (i < startWidths.size())
                writer.writeParameter(stream, startWidths.get_Item(i));
            if (i < endWidths.size())
                writer.writeParameter(stream, endWidths.get_Item(i));
        }

        // Extrusion groups 210, 220 and 230 come after all vertex data.
        writer.writeOptionalGroup(parameters, stream, 210, getExtrusion().getX(), "AcDbPolyline");
        writer.writeOptionalGroup(parameters, stream, 220, getExtrusion().getY(), "AcDbPolyline");
        writer.writeOptionalGroup(parameters, stream, 230, getExtrusion().getZ(), "AcDbPolyline");
        // Extended data is written last.
        writer.writeExtendedData(stream, getExtendedData());
    }
}
