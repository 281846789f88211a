/*
 * Models a surface entity that adds three short holders on top of ModelerEntityBase: code 70 under
 * AcDbModelerGeometry, and codes 71 and 72 under AcDbSurface. writeTo emits the base data first.
 * writeModelerEntity then places the modeler group around the inherited modeler data and writes
 * the surface group after it, and the extension data closes the record. Visitors reach the entity
 * through acceptVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;

/**
 * Represents Surface entity.
 */
public class SurfaceEntity extends ModelerEntityBase {
    private ShortValue surface;
    private ShortValue secondSurface;
    private ShortValue modelerGeometry;


    /**
     * Initializes a new instance of the {@link SurfaceEntity} class.
     */
    public SurfaceEntity() {
        super();
        setTypeCode(54);
        // All three holders are created before any is added, and the code 70 holder goes under its
        // own section name, apart from the other two.
        this.modelerGeometry = (ShortValue) DataValueFactory.createForTag(70);
        this.surface = (ShortValue) DataValueFactory.createForTag(71);
        this.secondSurface = (ShortValue) DataValueFactory.createForTag(72);
        addValue("AcDbModelerGeometry", this.modelerGeometry);
        addValue("AcDbSurface", this.surface);
        addValue("AcDbSurface", this.secondSurface);
    }

    public final ShortValue getSurface() {
        return surface;
    }

    /**
     * These setters swap the holder object itself. writeModelerEntity reads the fields, so a
     * replaced holder is what gets written.
     */
    public final void setSurface(ShortValue value) {
        surface = value;
    }

    public final ShortValue getSecondSurface() {
        return secondSurface;
    }

    public final void setSecondSurface(ShortValue value) {
        secondSurface = value;
    }

    public final ShortValue getModelerGeometry() {
        return modelerGeometry;
    }

    public final void setModelerGeometry(ShortValue value) {
        modelerGeometry = value;
    }

    @Override
    public void acceptVisitor(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Writes the AcDbGeometry marker and code 70, then the inherited modeler data, then the
     * AcDbSurface marker with codes 71 and 72. It is public, so the groups can be written without
     * the base and extension data.
     */
    public final void writeModelerEntity(DwgObjectWriter writer, OffsetStream offsetStream) {
        writer.writeNamedString(offsetStream, "100", "AcDbModelerGeometry");
        writer.writeObjectValue(offsetStream, this.modelerGeometry);
        writeModelerData(writer, offsetStream);
        writer.writeNamedString(offsetStream, "100", "AcDbSurface");
        writer.writeObjectValue(offsetStream, surface);
        writer.writeObjectValue(offsetStream, secondSurface);
    }

    /**
     * Writes entity to specified DwgObjectWriter
     *
     * @param writer The writer.
     * @param offsetStream The offset stream.
     */
    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream offsetStream) {
        // Base data first and extension data last frame the modeler and surface groups.
        writeBase(writer, offsetStream);
        writeModelerEntity(writer, offsetStream);
        writer.writeObjectValue(offsetStream, getExtensionData());
    }
}
