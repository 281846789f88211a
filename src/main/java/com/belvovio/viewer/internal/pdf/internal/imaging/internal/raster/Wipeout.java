/*
 * Builds a wipeout entity with the same field set as the raster image entity, created under the
 * "AcDbWipeout" marker, plus a boolean clip flag. Its constructor fills each field that
 * RasterImageBase.writeDxf reads, and writeDxf picks the "AcDbWipeout" subclass marker for it by
 * type. buildPointList turns the entity's binary data into a list of readers through a
 * PointListBuilder. copyFrom transfers fields from another Wipeout after the inherited copy.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EntityFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ByteArrayReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point2D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.PointListBuilder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;

public class Wipeout extends RasterImageBase {
    public Wipeout() {
        // Each factory value is tied to this entity and the "AcDbWipeout" marker; a cast throws
        // ClassCastException if the factory returns another type for a code.
        this.setImageDefinition((IntegerValue) DataValueFactory.create(90, this, "AcDbWipeout"));
        this.setInsertionPoint(Point3D2.create(10, 20, 30));
        // Owners are set explicitly because the point factories receive only coordinates' codes
        // and no owner.
        this.getInsertionPoint().setOwner("AcDbWipeout", this);
        this.setUVector(Point3D2.create(11, 21, 31));
        this.getUVector().setOwner("AcDbWipeout", this);
        this.setVVector(Point3D2.create(12, 22, 32));
        this.getVVector().setOwner("AcDbWipeout", this);
        this.setPosition(Point2D2.create(13, 23));
        this.getPosition().setOwner("AcDbWipeout", this);
        this.setImageDefinitionRef((StringValue) DataValueFactory.create(340, this, "AcDbWipeout"));
        this.setClipType((ShortValue) DataValueFactory.create(70, this, "AcDbWipeout"));
        this.setClippingEnabled((ShortValue) DataValueFactory.create(280, this, "AcDbWipeout"));
        this.setBrightness((ShortValue) DataValueFactory.create(281, this, "AcDbWipeout"));
        // Brightness and contrast start at 50, while fade keeps the factory's value.
        this.getBrightness().setValue(Short.valueOf((short) 50));
        this.setContrast((ShortValue) DataValueFactory.create(282, this, "AcDbWipeout"));
        this.getContrast().setValue(Short.valueOf((short) 50));
        this.setFade((ShortValue) DataValueFactory.create(283, this, "AcDbWipeout"));
        // Only this constructor creates clipEnabled, as a BooleanValue; it sits beside the
        // short-valued clippingEnabled and is not part of the writeDxf output.
        this.setClipEnabled((BooleanValue) DataValueFactory.create(290, this, "AcDbWipeout"));
        this.setHardReference((StringValue) DataValueFactory.create(360, this, "AcDbWipeout"));
        this.setClipMode((ShortValue) DataValueFactory.create(71, this, "AcDbWipeout"));
        this.setImageDefinitionReactor((IntegerValue) DataValueFactory.create(91, this, "AcDbWipeout"));
        // Replaces the base constructor's empty list with a fresh empty one, so a new wipeout
        // writes no clip vertices.
        this.setClipVertices(new ItemList<Point2D2>());
    }

    /**
     * A new PointListBuilder is made on every call from the current binary data and the given
     * filter, so nothing is cached and each call reflects getBinaryData at that moment.
     */
    public final ItemList<ByteArrayReader> buildPointList(EntityFilter filter) {
        return new PointListBuilder(this.getBinaryData(), filter).build();
    }

    @Override
    public void copyFrom(DwgObject source) {
        // Inherited state is copied first, and the field transfer below runs only when asType
        // yields a non-null Wipeout.
        super.copyFrom(source);
        Wipeout objWipeout;
        objWipeout = TypeHelper.asType(source, Wipeout.class);
        if (objWipeout != null) {
            // The setters store the source's objects, so the two wipeouts then share value
            // objects, points and the clip list; owners are not reset and this method leaves
            // clipEnabled as it was.
            this.setImageDefinition(objWipeout.getImageDefinition());
            this.setInsertionPoint(objWipeout.getInsertionPoint());
            this.setUVector(objWipeout.getUVector());
            this.setVVector(objWipeout.getVVector());
            this.setPosition(objWipeout.getPosition());
            this.setImageDefinitionRef(objWipeout.getImageDefinitionRef());
            this.setClipType(objWipeout.getClipType());
            this.setClippingEnabled(objWipeout.getClippingEnabled());
            this.setBrightness(objWipeout.getBrightness());
            this.setContrast(objWipeout.getContrast());
            this.setFade(objWipeout.getFade());
            this.setHardReference(objWipeout.getHardReference());
            this.setClipMode(objWipeout.getClipMode());
            this.setImageDefinitionReactor(objWipeout.getImageDefinitionReactor());
            this.setClipVertices(objWipeout.getClipVertices());
        }
    }
}
