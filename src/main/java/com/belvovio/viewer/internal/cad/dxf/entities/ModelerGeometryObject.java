/*
 * Adds a version parameter and chunked data to a text entity. Its write output is the text
 * entity's data, then this subclass's marker, version and chunks, then the extended data.
 * acceptPrimary passes the object to a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class ModelerGeometryObject extends TextEntity {
    private ShortParameter version;

    public ModelerGeometryObject() {
        setDxfType(32);
        // The factory builds the group-70 parameter owned by this object under the
        // AcDbModelerGeometry marker. The cast expects it to return a ShortParameter.
        this.version = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbModelerGeometry");
    }

    public final ShortParameter getVersion() {
        return this.version;
    }

    /**
     * Replaces the parameter object itself, so write emits whatever parameter is set here.
     */
    public final void setVersion(ShortParameter value) {
        this.version = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void write(DxfWriter str, OffsetStream writer) {
        this.writeTextEntity(str, writer);
        /* subclass marker */
        str.writeText(writer, "100", "AcDbModelerGeometry");
        // The version is written after the marker and before the chunks, following the same order
        // as the fields.
        str.writeParameter(writer, this.version);
        writeChunks(str, writer);
        str.writeExtendedData(writer, getExtendedData());
    }
}
