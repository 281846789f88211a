/*
 * Models an underlay reference entity whose values are each tied to a DXF group code under the
 * AcDbUnderlayReference subclass. The constructor creates and registers every value with that
 * subclass and sets default scale factors. writeTo then streams the entity data and these values
 * in a fixed group order, followed by one 11/21 pair per clip point and finally the extension
 * dictionary. The visitor hook lets callers dispatch on this concrete type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.runtime.TypeHelper;

import java.util.Iterator;

public class UnderlayReference extends CadEntity2 {

    private StringValue definitionHandle =
            (StringValue) DataValueFactory.create(340, this, "AcDbUnderlayReference");

    private Point3D2 insertionPoint;

    private final DoubleValue scaleX;

    private final DoubleValue scaleY;

    private final DoubleValue scaleZ;

    private final DoubleValue rotation;

    // group 280
    private final ShortValue flags;

    private ShortValue contrast;

    private ShortValue fade;

    private ItemList<Point2D2> clipPoints;

    private final StringValue fileName;

    private final StringValue underlayName;

    public UnderlayReference() {

        // The three arguments match the group codes that writeTo uses for the insertion point's X,
        // Y and Z.
        this.insertionPoint = Point3D2.create(10, 20, 30);
        this.insertionPoint.setOwner("AcDbUnderlayReference", this);
        this.scaleX = (DoubleValue) DataValueFactory.create(41, this, "AcDbUnderlayReference");
        this.scaleY = (DoubleValue) DataValueFactory.create(42, this, "AcDbUnderlayReference");
        this.scaleZ = (DoubleValue) DataValueFactory.create(43, this, "AcDbUnderlayReference");
        // All three scale factors start at 100, so a new reference that is written without setting
        // them emits 100 for groups 41, 42 and 43.
        this.scaleX.setValue(100d);
        this.scaleY.setValue(100d);
        this.scaleZ.setValue(100d);
        this.scaleX.setPadded(false);
        this.scaleY.setPadded(false);
        this.scaleZ.setPadded(false);

        this.rotation = (DoubleValue) DataValueFactory.create(50, this, "AcDbUnderlayReference");
        // Registers the inherited normal under this subclass name, as done for the insertion
        // point, because writeTo emits its components as groups 210/220/230 within this subclass.
        this.getNormal().setOwner("AcDbUnderlayReference", this);

        this.flags = (ShortValue) DataValueFactory.create(280, this, "AcDbUnderlayReference");

        this.contrast = (ShortValue) DataValueFactory.create(281, this, "AcDbUnderlayReference");

        this.fade = (ShortValue) DataValueFactory.create(282, this, "AcDbUnderlayReference");

        // The list starts empty, so writeTo emits no 11/21 pairs until points are added.
        this.clipPoints = new ItemList<Point2D2>();

        this.fileName = (StringValue) DataValueFactory.create(1, this, "AcDbUnderlayReference");
        this.underlayName = (StringValue) DataValueFactory.create(2, this, "AcDbUnderlayReference");
    }

    public final StringValue getDefinitionHandle() {
        return this.definitionHandle;
    }

    public final void setDefinitionHandle(StringValue value) {
        this.definitionHandle = value;
    }

    public final ShortValue getContrast() {
        return this.contrast;
    }

    /**
     * Replaces the whole value object rather than its contents, so writeTo later writes whatever
     * object was passed here.
     */
    public final void setContrast(ShortValue value) {
        this.contrast = value;
    }

    public final ShortValue getFade() {
        return this.fade;
    }

    public final void setFade(ShortValue value) {
        this.fade = value;
    }

    public final ItemList<Point2D2> getClipPoints() {
        return this.clipPoints;
    }

    public final void setClipPoints(ItemList<Point2D2> value) {
        this.clipPoints = value;
    }

    public final Point3D2 getInsertionPoint() {
        return this.insertionPoint;
    }

    public final void setInsertionPoint(Point3D2 value) {
        this.insertionPoint = value;
    }

    public final double getRotation() {
        return this.rotation.getValue() ;
    }

    public final void setRotation(double value) {
        this.rotation.setValue(value);
    }

    public final String getFileName() {
        return this.fileName.getValue();
    }

    public final void setFileName(String value) {
        this.fileName.setValue(value);
    }

    public final String getUnderlayName() {
        return this.underlayName.getValue();
    }

    public final void setUnderlayName(String value) {
        this.underlayName.setValue(value);
    }

    public final double getScaleX() {
        return this.scaleX.getValue() ;
    }

    public final void setScaleX(double value) {
        this.scaleX.setValue(value);
    }

    public final double getScaleY() {
        return this.scaleY.getValue() ;
    }

    public final void setScaleY(double value) {
        this.scaleY.setValue(value);
    }

    public final double getScaleZ() {
        return this.scaleZ.getValue() ;
    }

    public final void setScaleZ(double value) {
        this.scaleZ.setValue(value);
    }

    /**
     * The stored short is widened to int, so a negative stored value such as -1 comes back as -1
     * rather than 65535.
     */
    public final int getFlags() {
        return this.flags.getValue() ;
    }

    /**
     * The cast keeps only the low 16 bits, so 65537 is stored as 1 and 32768 as -32768.
     */
    public final void setFlags(int value) {
        this.flags.setValue((short) value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        writeEntityData(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbUnderlayReference");
        // Passes the value object itself rather than an unwrapped string, as is also done for
        // contrast and fade. The writer overload chosen for StringValue and ShortValue decides
        // what is emitted.
        writer.writeValue(HEADER_SIZE, stream, 340, this.definitionHandle, "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 10, this.insertionPoint.getX(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 20, this.insertionPoint.getY(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 30, this.insertionPoint.getZ(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 41, this.getScaleX(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 42, this.getScaleY(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 43, this.getScaleZ(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 50, this.getRotation(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 210, this.getNormal().getX(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 220, this.getNormal().getY(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 230, this.getNormal().getZ(), "AcDbUnderlayReference");
        // Casts back to short so the 280 group is written through the same short overload used for
        // other short groups, undoing the widening in getFlags.
        writer.writeValue(HEADER_SIZE, stream, 280, (short) this.getFlags(), "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 281, this.contrast, "AcDbUnderlayReference");
        writer.writeValue(HEADER_SIZE, stream, 282, this.fade, "AcDbUnderlayReference");
        // The raw Iterator is used so the finally block can check it for Disposable whatever its
        // runtime class, and each element is cast back to Point2D2 below.
        Iterator iterator = this.clipPoints.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Point2D2 contorPoint = (Point2D2) iterator.next();
                // Each point writes X as group 11 and then Y as group 21, so three points yield
                // six groups alternating 11, 21, 11, 21, 11, 21.
                writer.writeNamedDouble(stream, Int32Helper.toString(11), contorPoint.getX());
                writer.writeNamedDouble(stream, Int32Helper.toString(21), contorPoint.getY());
            }
        }
        finally
        {
            // release the iterator if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // The extension dictionary is written after the clip points and after the finally block,
        // so it is emitted only if the loop completed without throwing.
        writer.writeObjectValue(stream, this.getExtensionDictionary());
    }

}
