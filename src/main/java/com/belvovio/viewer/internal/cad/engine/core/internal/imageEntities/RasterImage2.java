/*
 * Sets up a raster image entity by creating one parameter or point for each image and clip
 * property, each attached to this object under the AcDbRasterImage name. It also copies those
 * properties from another RasterImage2 when reading. The constructor builds each parameter from
 * its group code through DxfParameterFactory.createAttached, which picks the parameter class from
 * the code's value category and adds it as an entry of this object. The points are built from
 * their coordinate codes and registered separately. readProperties lets the superclass read first,
 * then takes the image-specific values only from a source of the same class.
 */
package com.belvovio.viewer.internal.cad.engine.core.internal.imageEntities;

import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.cad.dxf.entities.Point2D2;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class RasterImage2 extends ArchiveException {
    public RasterImage2() {
        // The casts rely on the code mapping: 90 and 91 give IntegerParameter, 70, 71 and 280-283
        // give ShortParameter, 340 and 360 give StringParameter, and 290 gives BooleanParameter. A
        // code moved to another category throws ClassCastException here.
        this.setClassVersion((IntegerParameter) DxfParameterFactory.createAttached(90, this, "AcDbRasterImage"));

        // The three codes are the X, Y and Z group codes of the insertion point. register is
        // called through the getter, so the getter must return the point just set for the
        // registration to reach it.
        this.setInsertionPoint(Point3d.create(10, 20, 30));
        this.getInsertionPoint().register("AcDbRasterImage", this);

        this.setUVector(Point3d.create(11, 21, 31));
        this.getUVector().register("AcDbRasterImage", this);

        this.setVVector(Point3d.create(12, 22, 32));
        this.getVVector().register("AcDbRasterImage", this);

        this.setSize(Point2D2.create(13, 23));
        this.getSize().register("AcDbRasterImage", this);

        this.setImageDefinition((StringParameter) DxfParameterFactory.createAttached(340, this, "AcDbRasterImage"));

        this.setDisplayFlags((ShortParameter) DxfParameterFactory.createAttached(70, this, "AcDbRasterImage"));

        this.setClipping((ShortParameter) DxfParameterFactory.createAttached(280, this, "AcDbRasterImage"));

        this.setBrightness((ShortParameter) DxfParameterFactory.createAttached(281, this, "AcDbRasterImage"));
        // setValue marks the parameter as assigned, so getValueOrDefault returns 50 rather than
        // the raw starting 0. Contrast gets the same starting value below.
        this.getBrightness().setValue((short) 50);

        this.setContrast((ShortParameter) DxfParameterFactory.createAttached(282, this, "AcDbRasterImage"));
        this.getContrast().setValue((short) 50);

        this.setFade((ShortParameter) DxfParameterFactory.createAttached(283, this, "AcDbRasterImage"));

        this.setClipDefinition((StringParameter) DxfParameterFactory.createAttached(360, this, "AcDbRasterImage"));

        this.setClipEnabled((BooleanParameter) DxfParameterFactory.createAttached(290, this, "AcDbRasterImage"));

        this.setClipBoundaryType((ShortParameter) DxfParameterFactory.createAttached(71, this, "AcDbRasterImage"));

        this.setClipVertexCount((IntegerParameter) DxfParameterFactory.createAttached(91, this, "AcDbRasterImage"));

        // The clip boundary is a plain list, not a parameter made by createAttached, so it gets no
        // group-code entry on this object.
        this.setClipBoundary(new ObjectList<Point2D2>());
    }

    /**
     * Reads entity properties.
     *
     * @param source Source dxf object.
     */
    @Override
    public void readProperties(CadObject source) {
        super.readProperties(source);

        // The null check covers a source that tryCast cannot treat as a RasterImage2; in that case
        // only super.readProperties has taken effect.
        RasterImage2 tmpSource = TypeHelper.tryCast(source, RasterImage2.class);
        if (tmpSource != null) {
            // Hands the source's parameter and point objects to this object's setters. The clip
            // boundary list is not among them, so this object keeps its own list.
            this.setClassVersion(tmpSource.getClassVersion());

            this.setInsertionPoint(tmpSource.getInsertionPoint());

            this.setUVector(tmpSource.getUVector());

            this.setVVector(tmpSource.getVVector());

            this.setSize(tmpSource.getSize());

            this.setImageDefinition(tmpSource.getImageDefinition());

            this.setDisplayFlags(tmpSource.getDisplayFlags());

            this.setClipping(tmpSource.getClipping());

            this.setBrightness(tmpSource.getBrightness());

            this.setContrast(tmpSource.getContrast());

            this.setFade(tmpSource.getFade());

            this.setClipDefinition(tmpSource.getClipDefinition());

            this.setClipEnabled(tmpSource.getClipEnabled());

            this.setClipVertexCount(tmpSource.getClipVertexCount());

            this.setClipBoundaryType(tmpSource.getClipBoundaryType());
        }
    }
}
