/*
 * Represents a 3D solid entity with a version parameter under "AcDbModelerGeometry" and a handle
 * parameter under "AcDb3dSolid". The accessors read and write those parameters directly.
 * writeSubclassData emits DXF groups in a fixed order: entity header, first subclass marker,
 * version group, chunk data, second subclass marker, handle and trailing data.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class Solid3dEntity extends TextEntity {
    private final StringParameter handleRef;
    private final DoubleParameter version = new DoubleParameter(70);

    public Solid3dEntity() {
        // The factory result for group 350 is cast to StringParameter, so any other type throws
        // ClassCastException.
        handleRef = (StringParameter) DxfParameterFactory.create(350);
        this.addEntry("AcDbModelerGeometry", version);
        this.addEntry("AcDb3dSolid", handleRef);
        this.setDxfType(2);
    }

    public final double getVersion() {
        return version.getValue().doubleValue();
    }

    public final void setVersion(double value) {
        version.setValue(value);

    }

    public final String getHandle() {
        return handleRef.getValue();
    }

    public final void setHandle(String value) {
        handleRef.setValue(value);
    }


    @Override
    public int getTypeCode() {
        return 38;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSubclassData(DxfWriter dxfWriter, OffsetStream stream) {
        writeEntityNamed(dxfWriter, stream, "3DSOLID");
        dxfWriter.writeGroup(stream, "100", "AcDbModelerGeometry");
        // Group 70 is written with the fixed text "    1", independent of getVersion().
        dxfWriter.writeGroup(stream, IntFormatter.format(70, InvokeContext.current()), "    1");
        this.writeChunks(dxfWriter, stream);
        dxfWriter.writeGroup(stream, "100", "AcDb3dSolid");

        // An empty handle is written as zero.
        String handle = StringHelper.isNullOrEmpty(this.getHandle()) ? "    0" : this.getHandle();
        // A null handle also takes the zero branch, since isNullOrEmpty covers both cases.
        dxfWriter.writeGroup(stream, IntFormatter.format(350, InvokeContext.current()), handle);

        dxfWriter.writeGroup(stream, this.getTrailingData());
    }

}
