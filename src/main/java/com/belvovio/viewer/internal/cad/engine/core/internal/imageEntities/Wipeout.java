/*
 * Sets up a wipeout entity with the same image and clip properties as a raster image, attached to
 * this object under the AcDbWipeout name, and can parse nested entities from a character cursor.
 * The constructor creates each parameter from its group code through
 * DxfParameterFactory.createAttached and registers each point with this object. readProperties
 * copies those properties only from another Wipeout, after the superclass has read the source.
 * buildItems hands the parsing to a GraphicsReader bound to this object's owner.
 */
package com.belvovio.viewer.internal.cad.engine.core.internal.imageEntities;

import com.belvovio.viewer.internal.cad.dxf.entities.BinaryReader;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.cad.dxf.entities.GraphicsReader;
import com.belvovio.viewer.internal.cad.dxf.entities.Point2D2;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class Wipeout extends ArchiveException {
    public Wipeout() {
        // The cast depends on the factory mapping code 90 to the integer type. Likewise, 340 and
        // 360 must map to strings, 70, 71 and 280 to 283 to shorts, 290 to boolean and 91 to
        // integer. If any of these mappings changes, the constructor throws ClassCastException.
        this.setClassVersion((IntegerParameter) DxfParameterFactory.createAttached(90, this, "AcDbWipeout"));

        this.setInsertionPoint(Point3d.create(10, 20, 30));
        this.getInsertionPoint().register("AcDbWipeout", this);

        this.setUVector(Point3d.create(11, 21, 31));
        this.getUVector().register("AcDbWipeout", this);

        this.setVVector(Point3d.create(12, 22, 32));
        this.getVVector().register("AcDbWipeout", this);

        this.setSize(Point2D2.create(13, 23));
        this.getSize().register("AcDbWipeout", this);

        this.setImageDefinition((StringParameter) DxfParameterFactory.createAttached(340, this, "AcDbWipeout"));

        this.setDisplayFlags((ShortParameter) DxfParameterFactory.createAttached(70, this, "AcDbWipeout"));

        this.setClipping((ShortParameter) DxfParameterFactory.createAttached(280, this, "AcDbWipeout"));

        this.setBrightness((ShortParameter) DxfParameterFactory.createAttached(281, this, "AcDbWipeout"));
        // Brightness and contrast start at 50 through setValue, which marks them as assigned so
        // getValueOrDefault returns 50. Fade and the other parameters keep the starting values of
        // their constructors.
        this.getBrightness().setValue((short) 50);

        this.setContrast((ShortParameter) DxfParameterFactory.createAttached(282, this, "AcDbWipeout"));
        this.getContrast().setValue((short) 50);

        this.setFade((ShortParameter) DxfParameterFactory.createAttached(283, this, "AcDbWipeout"));

        this.setClipEnabled((BooleanParameter) DxfParameterFactory.createAttached(290, this, "AcDbWipeout"));

        this.setClipDefinition((StringParameter) DxfParameterFactory.createAttached(360, this, "AcDbWipeout"));

        this.setClipBoundaryType((ShortParameter) DxfParameterFactory.createAttached(71, this, "AcDbWipeout"));

        this.setClipVertexCount((IntegerParameter) DxfParameterFactory.createAttached(91, this, "AcDbWipeout"));

        this.setClipBoundary(new ObjectList<Point2D2>());
    }

    /**
     * Builds list of top-level entities.
     *
     * @param cursor Char cursor.
     * @return DxfEntity list.
     */
    public final ObjectList<BinaryReader> buildItems(CharCursorState cursor) {
        // Each call builds a fresh GraphicsReader from this object's owner and the given cursor
        // and returns that reader's readEntities result. No reader is kept between calls.
        GraphicsReader tmpReader = new GraphicsReader(this.getOwner(), cursor);
        return tmpReader.readEntities();
    }

    /**
     * Reads entity properties.
     *
     * @param source Source dxf object.
     */
    @Override
    public void readProperties(CadObject source) {
        super.readProperties(source);

        // A source that tryCast cannot treat as a Wipeout fails the null check, so only
        // super.readProperties has taken effect.
        Wipeout tmpSource = TypeHelper.tryCast(source, Wipeout.class);
        if (tmpSource != null) {
            // Passes the source's parameter and point objects to the setters; the clip boundary
            // list stays this object's own.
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
