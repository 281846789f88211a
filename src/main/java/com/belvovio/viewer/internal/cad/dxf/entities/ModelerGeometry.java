package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.DxfOutput;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;

/// <summary>
/// Represents the AcDbModelerGeometry subclass data.
/// </summary>
public class ModelerGeometry extends TextEntity {
    /// <summary>
    /// Modeler version, group code 70.
    /// </summary>
    private final ShortParameter modelerVersion = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbModelerGeometry");

    /// <summary>
    /// Initializes a new instance of the <see cref="ModelerGeometry" /> class.
    /// </summary>
    public ModelerGeometry() {
        this.setDxfType(7);
    }

    /// <summary>
    /// Returns the modeler version.
    /// Maps to DXF group code 70.
    /// </summary>
    public final short decodeShapes() {
        return modelerVersion.getValueOrDefault();
    }

    public final void setModelerVersion(short value) {
        this.modelerVersion.setValue(value);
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
    /// Writes the subclass data.
    /// </summary>
    /// <param name="writer">The writer.</param>
    /// <param name="output">The output.</param>
    @Override
    public void writeSubclassData(DxfWriter writer, DxfOutput output) {
        writeEntity(writer, output);
        writer.writeGroup(output, "100", "AcDbModelerGeometry");
        writer.writeValue(writeSettings, output, 70, this.decodeShapes(), "AcDbModelerGeometry");
        writeChunks(writer, output);
        writer.writeExtendedData(output, getExtendedData());
    }
}
