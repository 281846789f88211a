/*
 * Describes a section entity: state flags, two counts, a name, an origin point, height and width,
 * flag and color shorts, a plot style name, two lists of 3D points and a handle string, all tied
 * to AcDbSection. Scalar data sit in final DataValue holders created through DataValueFactory with
 * this entity as owner, so their setters change the held value and keep the holder. The origin and
 * both point lists are plain references that setters replace. writeTo writes the common entity
 * section, then each field in a fixed group-code order, with the two point lists placed among
 * them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/// <summary>
/// Section entity.
/// </summary>
public class SectionObject extends CadEntity {

    /**
     * These holders are final and setters write into them, so any other reference to a holder sees
     * the new value.
     */
    private final IntegerValue stateFlags;
    private final IntegerValue vertexCount;
    private final StringValue name;
    /**
     * Unlike the scalar fields, origin is not final and setOrigin swaps in a different point
     * object; writeTo reads its coordinates through getX, getY and getZ.
     */
    private Point3D2 origin;
    private final DoubleValue height;
    private final DoubleValue width;
    private final ShortValue flags;
    private final ShortValue color;
    private final StringValue plotStyleName;
    private final IntegerValue frozenLayerCount;
    /**
     * topVertices and bottomVertices start empty and are kept apart from vertexCount and
     * boundaryPointCount; nothing here derives those counts from the list sizes, so the counts are
     * written exactly as set.
     */
    private ItemList<Point3D2> topVertices;
    private final IntegerValue boundaryPointCount;
    private ItemList<Point3D2> bottomVertices;
    private final StringValue handle;

    public SectionObject() {
        this.stateFlags = (IntegerValue) DataValueFactory.create(90, this, "AcDbSection");
        this.vertexCount = (IntegerValue) DataValueFactory.create(91, this, "AcDbSection");
        this.name = (StringValue) DataValueFactory.create(1, this, "AcDbSection");
        this.origin = Point3D2.create(10, 20, 30);
        this.origin.init("AcDbSection", this);
        this.height = (DoubleValue) DataValueFactory.create(40, this, "AcDbSection");
        this.width = (DoubleValue) DataValueFactory.create(41, this, "AcDbSection");
        this.flags = (ShortValue) DataValueFactory.create(70, this, "AcDbSection");
        this.color = (ShortValue) DataValueFactory.create(63, this, "AcDbSection");
        this.plotStyleName = (StringValue) DataValueFactory.create(411, this, "AcDbSection");
        this.frozenLayerCount = (IntegerValue) DataValueFactory.create(92, this, "AcDbSection");
        this.topVertices = new ItemList<Point3D2>();
        this.boundaryPointCount = (IntegerValue) DataValueFactory.create(93, this, "AcDbSection");
        this.bottomVertices = new ItemList<Point3D2>();
        this.handle = (StringValue) DataValueFactory.create(360, this, "AcDbSection");
        this.setTypeCode(33);
    }

    public final int getStateFlags() {
        return this.stateFlags.getValue();
    }

    public final void setStateFlags(int value) {
        this.stateFlags.setValue(value);
    }

    public final int getVertexCount() {
        return this.vertexCount.getValue();
    }

    public final void setVertexCount(int value) {
        this.vertexCount.setValue(value);
    }

    public final String getName() {
        return this.name.getValue();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    public final Point3D2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Point3D2 value) {
        this.origin = value;
    }

    public final double getHeight() {
        return this.height.getValue();
    }

    public final void setHeight(double value) {
        this.height.setValue(value);
    }

    public final double getWidth() {
        return this.width.getValue();
    }

    public final void setWidth(double value) {
        this.width.setValue(value);
    }

    public final short getFlags() {
        return this.flags.getValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(value);
    }

    public final short getColor() {
        return this.color.getValue();
    }

    public final void setColor(short value) {
        this.color.setValue(value);
    }

    public final String getPlotStyleName() {
        return this.plotStyleName.getValue();
    }

    public final void setPlotStyleName(String value) {
        this.plotStyleName.setValue(value);
    }

    public final int getFrozenLayerCount() {
        return this.frozenLayerCount.getValue();
    }

    public final void setFrozenLayerCount(int value) {
        this.frozenLayerCount.setValue(value);
    }

    /**
     * Returns the live list, so adding points to it changes what writeTo writes without a call to
     * the setter.
     */
    public final ItemList<Point3D2> getTopVertices() {
        return this.topVertices;
    }

    public final void setTopVertices(ItemList<Point3D2> value) {
        this.topVertices = value;
    }

    public final int getBoundaryPointCount() {
        return this.boundaryPointCount.getValue();
    }

    public final void setBoundaryPointCount(int value) {
        this.boundaryPointCount.setValue(value);
    }

    public final ItemList<Point3D2> getBottomVertices() {
        return this.bottomVertices;
    }

    public final void setBottomVertices(ItemList<Point3D2> value) {
        this.bottomVertices = value;
    }

    public final String getHandle() {
        return this.handle.getValue();
    }

    public final void setHandle(String value) {
        this.handle.setValue(value);
    }

    @Override
    public void acceptVisitor(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        // The common entity data goes first, then the group 100 AcDbSection marker; each later
        // record passes this subclass name and objectType to writeGroupValue.
        this.writeCadEntity(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 90, this.getStateFlags(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 91, this.getVertexCount(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 1, this.getName(), "AcDbSection");
        // The origin is written as codes 10, 20 and 30, taken straight from the point's
        // coordinates.
        writer.writeGroupValue(this.objectType, stream, 10, this.origin.getX(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 20, this.origin.getY(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 30, this.origin.getZ(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 40, this.getHeight(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 41, this.getWidth(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 70, this.getFlags(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 63, this.getColor(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 411, this.getPlotStyleName(), "AcDbSection");
        writer.writeGroupValue(this.objectType, stream, 92, this.getFrozenLayerCount(), "AcDbSection");
        // Each top vertex yields three records, codes 11, 21 and 31 for X, Y and Z, so two
        // vertices give six records in the order 11, 21, 31, 11, 21, 31. An empty list writes
        // nothing between codes 92 and 93.
        Iterator iterator = this.topVertices.iterator();

        try {
            while (iterator.hasNext()) {
                // The iterator is raw, so each element is cast back to Point3D2.
                Point3D2 p = (Point3D2) iterator.next();
                writer.writeGroupValue(this.objectType, stream, 11, p.getX(), "AcDbSection");
                writer.writeGroupValue(this.objectType, stream, 21, p.getY(), "AcDbSection");
                writer.writeGroupValue(this.objectType, stream, 31, p.getZ(), "AcDbSection");
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this happens even
            // if a write throws partway through the list.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // The boundary count is written from its own holder, between the two point lists, whatever
        // the size of bottomVertices.
        writer.writeGroupValue(this.objectType, stream, 93, this.getBoundaryPointCount(), "AcDbSection");
        // The same iterator variable is reused for the second list, after the first iterator's
        // finally block has already run.
        iterator = this.bottomVertices.iterator();

        try {
            while (iterator.hasNext()) {
                Point3D2 p = (Point3D2) iterator.next();
                // Bottom vertices use codes 12, 22 and 32, one group of three per point, so top
                // and bottom points stay distinct in the output.
                writer.writeGroupValue(this.objectType, stream, 12, p.getX(), "AcDbSection");
                writer.writeGroupValue(this.objectType, stream, 22, p.getY(), "AcDbSection");
                writer.writeGroupValue(this.objectType, stream, 32, p.getZ(), "AcDbSection");
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // The handle string is written under code 360 after both lists, and the extension data
        // ends the entity.
        writer.writeGroupValue(this.objectType, stream, 360, this.getHandle(), "AcDbSection");
        writer.writeObjectValue(stream, this.getExtensionData());
    }
}
