/*
 * Adds flag parameters to the text-chunk storage inherited from TextEntity. The constructor
 * creates three default short parameters. It registers the general flags under AcDbModelerGeometry
 * and the surface and edge flags under AcDbSurface. writeSubclassData writes the common entity
 * data, then writeSurface, then the visual style.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.engine.core.LicenseType;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class SurfaceEntity extends TextEntity {

    private ShortParameter surfaceFlags;
    private ShortParameter edgeFlags;
    private ShortParameter flags;

    public SurfaceEntity() {
        setDxfType(54);
        flags = (ShortParameter) DxfParameterFactory.createDefault(70);
        surfaceFlags = (ShortParameter) DxfParameterFactory.createDefault(71);
        edgeFlags = (ShortParameter) DxfParameterFactory.createDefault(72);
        addEntry("AcDbModelerGeometry", flags);
        addEntry("AcDbSurface", surfaceFlags);
        addEntry("AcDbSurface", edgeFlags);
    }

    public final ShortParameter getSurfaceFlags() {
        return surfaceFlags;
    }

    public final void setSurfaceFlags(ShortParameter value) {
        surfaceFlags = value;
    }

    public final ShortParameter getEdgeFlags() {
        return edgeFlags;
    }

    public final void setEdgeFlags(ShortParameter value) {
        edgeFlags = value;
    }

    public final ShortParameter getFlags() {
        return flags;
    }

    public final void setFlags(ShortParameter value) {
        flags = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Emits the modeler-geometry marker and its flags, then every text chunk through writeChunks,
     * then the surface marker and its two flags. The chunks therefore sit between the two markers,
     * after the flags group.
     */
    public final void writeSurface(DxfWriter w, LicenseType license) {
        w.write(license, "100", "AcDbModelerGeometry");
        w.write(license, flags);
        writeChunks(w, license);
        w.write(license, "100", "AcDbSurface");
        w.write(license, surfaceFlags);
        w.write(license, edgeFlags);
    }

    @Override
    public void writeSubclassData(DxfWriter w, LicenseType license) {
        writeEntity(w, license);
        writeSurface(w, license);
        w.write(license, this.getVisualStyle());
    }
}
