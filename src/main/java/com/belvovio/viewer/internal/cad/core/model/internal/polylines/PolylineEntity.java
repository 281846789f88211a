/*
 * Models a polyline entity whose header values (elevation, thickness, flags, widths, mesh and
 * smoothing counts, surface type) each live in a parameter object, read through getters that fall
 * back on the parameter's default and changed through setters that store into the same object.
 * writeEntity serializes them to DXF after the common entity data, choosing the subclass marker
 * from the runtime type, so one writer serves every polyline kind; acceptPrimary hands the entity
 * to a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.core.model.internal.polylines;

import com.belvovio.viewer.internal.cad.core.model.LicenseType;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgExtrudableEntity;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

public class PolylineEntity extends DwgExtrudableEntity {

    protected DoubleParameter elevation;
    protected DoubleParameter endWidth;
    protected ShortParameter flags;
    protected ShortParameter meshM;
    protected ShortParameter meshN;
    protected DoubleParameter startWidth;
    protected ShortParameter smoothM;
    protected ShortParameter smoothN;
    protected ShortParameter surfaceType;
    protected DoubleParameter thickness;
    /**
     * Final and without a setter, so callers change the entities-follow value only through the
     * returned parameter object; writeEntity writes this object as it stands.
     */
    private final ShortParameter entitiesFollow;

    public PolylineEntity() {
        // These three come from the factory and are cast, so the factory must return a
        // DoubleParameter or ShortParameter for these codes or the constructor throws
        // ClassCastException; the remaining parameters are built directly with their group code, 1
        // and a zero default.
        elevation = (DoubleParameter) DxfParameterFactory.create(0x001e);
        thickness = (DoubleParameter) DxfParameterFactory.create(0x0027);
        flags = (ShortParameter) DxfParameterFactory.create(0x0046);
        startWidth = new DoubleParameter(40, 1, 0.0);
        endWidth = new DoubleParameter(41, 1, 0.0);
        meshM = new ShortParameter(71, 1, (short) 0);
        meshN = new ShortParameter(72, 1, (short) 0);
        smoothM = new ShortParameter(73, 1, (short) 0);
        smoothN = new ShortParameter(74, 1, (short) 0);
        surfaceType = new ShortParameter(75, 1, (short) 0);
        entitiesFollow = new ShortParameter(66, 1, (short) 0);
        setEntityTypeCode(30);
    }

    public final ShortParameter getEntitiesFollow() {
        return entitiesFollow;
    }

    public final double getElevation() {
        // Returns the stored value or, when none is set, the parameter's default; every getter
        // below follows the same pattern.
        return elevation.getValueOrDefault().doubleValue();
    }

    public final void setElevation(double value) {
        elevation.setValue(value);
    }

    public final double getEndWidth() {
        return endWidth.getValueOrDefault().doubleValue();
    }

    public final void setEndWidth(double value) {
        endWidth.setValue(value);
    }

    public final short getFlags() {
        return flags.getValueOrDefault().shortValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    public final short getMeshM() {
        return meshM.getValueOrDefault().shortValue();
    }

    public final void setMeshM(short value) {
        meshM.setValue(value);
    }

    public final short getMeshN() {
        return meshN.getValueOrDefault().shortValue();
    }

    public final void setMeshN(short value) {
        meshN.setValue(value);
    }

    public final double getStartWidth() {
        return startWidth.getValueOrDefault().doubleValue();
    }

    public final void setStartWidth(double value) {
        startWidth.setValue(value);
    }

    public final short getSmoothM() {
        return smoothM.getValueOrDefault().shortValue();
    }

    public final void setSmoothM(short value) {
        smoothM.setValue(value);
    }

    public final short getSmoothN() {
        return smoothN.getValueOrDefault().shortValue();
    }

    public final void setSmoothN(short value) {
        smoothN.setValue(value);
    }

    public final short getSurfaceType() {
        return surfaceType.getValueOrDefault().shortValue();
    }

    public final void setSurfaceType(short value) {
        surfaceType.setValue(value);
    }

    public final double getThickness() {
        return thickness.getValueOrDefault().doubleValue();
    }

    public final void setThickness(double value) {
        thickness.setValue(value);
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeEntity(DxfWriter writer, LicenseType renderContext) {
        // Stays empty if the runtime type matches none of the four checks, in which case an empty
        // subclass marker is written.
        String str = "";
        writeCommonData(writer, renderContext);
        // The subclass marker depends on the concrete polyline kind.
        if (TypeHelper.isInstanceOf(this, Polyline3d.class)) {
            str = "AcDb3dPolyline";
        } else if (TypeHelper.isInstanceOf(this, Polyline2d.class)) {
            str = "AcDb2dPolyline";
        } else if (TypeHelper.isInstanceOf(this, PolyfaceMesh.class)) {
            str = "AcDbPolyFaceMesh";
        } else if (TypeHelper.isInstanceOf(this, PolygonMesh.class)) {
            str = "AcDbPolygonMesh";
        }
        writer.writeEntry(renderContext, "100", str, 3);
        writer.writeParameter(renderContext, entitiesFollow);
        // Group codes 10 and 20 are always written as the literal "0", so the point's X and Y are
        // zero and only the elevation, under code 30, carries a value.
        writer.writeEntry(renderContext, IntFormatter.format(10), "0");
        writer.writeEntry(renderContext, IntFormatter.format(20), "0");

        writer.writeEntry(renderContext, IntFormatter.format(30), getElevation());
        // Each remaining value goes through writeValue with the inherited document and the chosen
        // marker string, in fixed group-code order 39, 70, 40, 41, 71 to 75, then the extrusion
        // components under 210, 220 and 230.
        writer.writeValue(document, renderContext, 39, getThickness(), str);
        writer.writeValue(document, renderContext, 70, getFlags(), str);
        writer.writeValue(document, renderContext, 40, getStartWidth(), str);
        writer.writeValue(document, renderContext, 41, getEndWidth(), str);
        writer.writeValue(document, renderContext, 71, getMeshM(), str);
        writer.writeValue(document, renderContext, 72, getMeshN(), str);
        writer.writeValue(document, renderContext, 73, getSmoothM(), str);
        writer.writeValue(document, renderContext, 74, getSmoothN(), str);
        writer.writeValue(document, renderContext, 75, getSurfaceType(), str);
        writer.writeValue(document, renderContext, 210, getExtrusion().getX(), str);
        writer.writeValue(document, renderContext, 220, getExtrusion().getY(), str);
        writer.writeValue(document, renderContext, 230, getExtrusion().getZ(), str);
        // Extended data is written last, after all polyline fields.
        writer.writeExtendedData(renderContext, getExtendedData());
    }
}
