/*
 * Builds a raster image entity whose value objects are all created up front under the
 * "AcDbRasterImage" marker, and copies those fields from another instance. The constructor runs
 * after RasterImageBase has set the type code and an empty clip list. It then fills each
 * RasterImageBase field that writeDxf reads, so a freshly built instance can be written without
 * further setup. copyFrom adds its own field transfer on top of the inherited copy.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point2D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;

public class RasterImage2 extends RasterImageBase {
    public RasterImage2() {
        // Each value is made by DataValueFactory from a numeric code, this entity and the marker
        // string; each cast assumes the factory returns the matching value type for that code, and
        // a ClassCastException is thrown here otherwise.
        this.setImageDefinition((IntegerValue) DataValueFactory.create(90, this, "AcDbRasterImage"));
        // The points and the 2D position get their owner set explicitly right after creation,
        // because Point3D2.create and Point2D2.create receive only numbers and no owner.
        this.setInsertionPoint(Point3D2.create(10, 20, 30));
        this.getInsertionPoint().setOwner("AcDbRasterImage", this);
        this.setUVector(Point3D2.create(11, 21, 31));
        this.getUVector().setOwner("AcDbRasterImage", this);
        this.setVVector(Point3D2.create(12, 22, 32));
        this.getVVector().setOwner("AcDbRasterImage", this);
        this.setPosition(Point2D2.create(13, 23));
        this.getPosition().setOwner("AcDbRasterImage", this);
        this.setImageDefinitionRef((StringValue) DataValueFactory.create(340, this, "AcDbRasterImage"));
        this.setClipType((ShortValue) DataValueFactory.create(70, this, "AcDbRasterImage"));
        this.setClippingEnabled((ShortValue) DataValueFactory.create(280, this, "AcDbRasterImage"));
        this.setBrightness((ShortValue) DataValueFactory.create(281, this, "AcDbRasterImage"));
        // Brightness and contrast are overwritten with 50 after creation, while fade keeps
        // whatever value the factory gave it.
        this.getBrightness().setValue(Short.valueOf((short) 50));
        this.setContrast((ShortValue) DataValueFactory.create(282, this, "AcDbRasterImage"));
        this.getContrast().setValue(Short.valueOf((short) 50));
        this.setFade((ShortValue) DataValueFactory.create(283, this, "AcDbRasterImage"));
        this.setHardReference((StringValue) DataValueFactory.create(360, this, "AcDbRasterImage"));
        this.setClipMode((ShortValue) DataValueFactory.create(71, this, "AcDbRasterImage"));
        this.setImageDefinitionReactor((IntegerValue) DataValueFactory.create(91, this, "AcDbRasterImage"));
        // Replaces the empty list made by the base constructor with another empty one, so a new
        // entity has no clip vertices and writeDxf emits none for it.
        this.setClipVertices(new ItemList<Point2D2>());
    }

    @Override
    public void copyFrom(DwgObject source) {
        // Base state is copied first; when asType yields null below, only that inherited state
        // changes.
        super.copyFrom(source);
        RasterImage2 objImage;
        objImage = TypeHelper.asType(source, RasterImage2.class);
        if (objImage != null) {
            // Each setter stores the source's object itself, so afterwards both entities share the
            // same value objects, points and clip list: changing the brightness value on one shows
            // on the other. No setOwner call is made, so shared points keep their earlier owner.
            this.setImageDefinition(objImage.getImageDefinition());
            this.setInsertionPoint(objImage.getInsertionPoint());
            this.setUVector(objImage.getUVector());
            this.setVVector(objImage.getVVector());
            this.setPosition(objImage.getPosition());
            this.setImageDefinitionRef(objImage.getImageDefinitionRef());
            this.setClipType(objImage.getClipType());
            this.setClippingEnabled(objImage.getClippingEnabled());
            this.setBrightness(objImage.getBrightness());
            this.setContrast(objImage.getContrast());
            this.setFade(objImage.getFade());
            this.setHardReference(objImage.getHardReference());
            this.setClipMode(objImage.getClipMode());
            this.setImageDefinitionReactor(objImage.getImageDefinitionReactor());
            this.setClipVertices(objImage.getClipVertices());
        }
    }
}
