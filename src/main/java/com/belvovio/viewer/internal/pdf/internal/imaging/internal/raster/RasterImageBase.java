/*
 * Holds the shared state of raster-image-like entities, each field being a mutable value object or
 * point, and serialises that state in a fixed order. Subclasses fill the fields in their
 * constructors, while the base constructor only sets the type code and an empty clip list.
 * writeDxf writes the common entity data, then a subclass marker picked by runtime type, then the
 * fields, every clip vertex and finally trailing data. accept hands the entity to a visitor.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point2D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class RasterImageBase extends CadEntity {
    /**
     * Set only by the Wipeout constructor and not written by writeDxf; it is separate from the
     * short-valued clippingEnabled below.
     */
    private BooleanValue clipEnabled;
    private ShortValue clipMode;
    private ShortValue brightness;
    private IntegerValue imageDefinition;
    /**
     * Non-null after construction unless a caller passes null to setClipVertices; writeDxf
     * iterates it without a null check.
     */
    private ItemList<Point2D2> clipVertices;
    private IntegerValue imageDefinitionReactor;
    private ShortValue clippingEnabled;
    private ShortValue contrast;
    private ShortValue fade;
    private StringValue hardReference;
    private StringValue imageDefinitionRef;
    private ShortValue clipType;
    private Point2D2 position;
    private Point3D2 insertionPoint;
    /**
     * No constructor shown sets this and writeDxf does not output it, so it stays null unless
     * setSize is called.
     */
    private Point2D2 size;
    private Point3D2 uVector;
    private Point3D2 vVector;

    public RasterImageBase() {
        // The type code is set here, before any subclass constructor body runs.
        this.setTypeCode(48);
        // Gives writeDxf a list to iterate even when a subclass never replaces it.
        this.clipVertices = new ItemList<Point2D2>();
    }

    public final BooleanValue getClipEnabled() {
        return this.clipEnabled;
    }

    public final void setClipEnabled(BooleanValue value) {
        this.clipEnabled = value;
    }

    public final ShortValue getClipMode() {
        return this.clipMode;
    }

    public final void setClipMode(ShortValue value) {
        this.clipMode = value;
    }

    public final ShortValue getBrightness() {
        return this.brightness;
    }

    public final void setBrightness(ShortValue value) {
        this.brightness = value;
    }

    public final IntegerValue getImageDefinition() {
        return this.imageDefinition;
    }

    public final void setImageDefinition(IntegerValue value) {
        this.imageDefinition = value;
    }

    /**
     * Returns the live list rather than a copy, so vertices added through it are written by the
     * next writeDxf call.
     */
    public final ItemList<Point2D2> getClipVertices() {
        return this.clipVertices;
    }

    public final void setClipVertices(ItemList<Point2D2> value) {
        this.clipVertices = value;
    }

    public final IntegerValue getImageDefinitionReactor() {
        return this.imageDefinitionReactor;
    }

    public final void setImageDefinitionReactor(IntegerValue value) {
        this.imageDefinitionReactor = value;
    }

    public final ShortValue getClippingEnabled() {
        return this.clippingEnabled;
    }

    public final void setClippingEnabled(ShortValue value) {
        this.clippingEnabled = value;
    }

    public final ShortValue getContrast() {
        return this.contrast;
    }

    public final void setContrast(ShortValue value) {
        this.contrast = value;
    }

    public final ShortValue getFade() {
        return this.fade;
    }

    public final void setFade(ShortValue value) {
        this.fade = value;
    }

    public final StringValue getHardReference() {
        return this.hardReference;
    }

    public final void setHardReference(StringValue value) {
        this.hardReference = value;
    }

    public final StringValue getImageDefinitionRef() {
        return this.imageDefinitionRef;
    }

    public final void setImageDefinitionRef(StringValue value) {
        this.imageDefinitionRef = value;
    }

    public final ShortValue getClipType() {
        return this.clipType;
    }

    public final void setClipType(ShortValue value) {
        this.clipType = value;
    }

    public final Point2D2 getPosition() {
        return this.position;
    }

    public final void setPosition(Point2D2 value) {
        this.position = value;
    }

    public final Point3D2 getInsertionPoint() {
        return this.insertionPoint;
    }

    public final void setInsertionPoint(Point3D2 value) {
        this.insertionPoint = value;
    }

    public final Point3D2 getUVector() {
        return this.uVector;
    }

    public final void setUVector(Point3D2 value) {
        this.uVector = value;
    }

    public final Point3D2 getVVector() {
        return this.vVector;
    }

    public final void setVVector(Point3D2 value) {
        this.vVector = value;
    }

    public final Point2D2 getSize() {
        return this.size;
    }

    public final void setSize(Point2D2 value) {
        this.size = value;
    }

    /**
     * visit is resolved on the static type RasterImageBase, so Wipeout and RasterImage2, which do
     * not override accept, reach the same visitor overload as the base class.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Precondition: insertionPoint, uVector, vVector, position and clipVertices must be non-null,
     * since they are dereferenced without checks; a bare RasterImageBase has only clipVertices set
     * and throws NullPointerException at the first point.
     */
    @Override
    public void writeDxf(DwgObjectWriter writer, OffsetStream stream) {
        // Common entity data goes first, then the subclass marker; the output is positional, so
        // reordering any write below changes the produced stream.
        this.writeCommon(writer, stream);
        // The marker follows the runtime type: a Wipeout writes "AcDbWipeout" and anything else,
        // RasterImage2 included, writes "AcDbRasterImage".
        if (TypeHelper.isType(this, Wipeout.class)) {
            writer.writeNamedString(stream, "100", "AcDbWipeout");
        } else {
            writer.writeNamedString(stream, "100", "AcDbRasterImage");
        }

        // Scalar fields are passed as whole value objects, while each point is split into its
        // coordinates, x then y then z: the three 3D points give nine writes and the position
        // gives two.
        writer.writeValue(stream, this.imageDefinition);
        writer.writeValue(stream, this.insertionPoint.getX());
        writer.writeValue(stream, this.insertionPoint.getY());
        writer.writeValue(stream, this.insertionPoint.getZ());
        writer.writeValue(stream, this.uVector.getX());
        writer.writeValue(stream, this.uVector.getY());
        writer.writeValue(stream, this.uVector.getZ());
        writer.writeValue(stream, this.vVector.getX());
        writer.writeValue(stream, this.vVector.getY());
        writer.writeValue(stream, this.vVector.getZ());
        writer.writeValue(stream, this.position.getX());
        writer.writeValue(stream, this.position.getY());
        writer.writeValue(stream, this.imageDefinitionRef);
        writer.writeValue(stream, this.clipType);
        writer.writeValue(stream, this.clippingEnabled);
        writer.writeValue(stream, this.brightness);
        writer.writeValue(stream, this.contrast);
        writer.writeValue(stream, this.fade);
        writer.writeValue(stream, this.hardReference);
        writer.writeValue(stream, this.clipMode);
        writer.writeValue(stream, this.imageDefinitionReactor);

        // Each vertex becomes two doubles named from 14 and 24. For vertices (1,2) and (3,4), the
        // doubles are written as 1, 2, 3, 4 in that order, and an empty list writes nothing
        // between the reactor value and the trailing data.
        Iterator iterator = this.clipVertices.iterator();
        try {
            while (iterator.hasNext()) {
                Point2D2 vertex = (Point2D2) iterator.next();
                writer.writeDouble(stream, Int32Helper.toString(14), vertex.getXCoordinate());
                writer.writeDouble(stream, Int32Helper.toString(24), vertex.getYCoordinate());
            }
        } finally {
            // The list may hand out an iterator that holds resources.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Trailing data is written last, after all clip vertices.
        writer.writeValue(stream, this.getTrailingData());
    }
}
