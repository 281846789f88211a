/*
 * Holds the data of one polyline vertex behind the VertexProperties accessors and writes it as
 * group-code/value pairs through a DxfWriter. Each property is a plain field whose getter and
 * setter store and return the value exactly as given. The bulge is the exception: it is kept as a
 * DoubleParameter, and writeProperties reads it through getValueOrDefault. writeEntity emits the
 * record written by writeBase and then the AcDbVertex subclass marker, while writeProperties emits
 * the vertex fields.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vertices;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.engine.core.internal.entities.RangeList;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;

public class Vertex2 extends RangeList implements VertexProperties {
    /**
     * Starts as a new Point3d, so writeProperties works without a setLocation call. setLocation
     * stores the caller's instance, so later changes to that Point3d show up in the written
     * output. A null location makes writeProperties throw NullPointerException.
     */
    private Point3d location = new Point3d();
    private double rotation;
    private double endWidth;
    private short vertexFlags;
    private short faceIndex1;
    private short faceIndex2;
    private short faceIndex3;
    private short faceIndex4;
    private double startWidth;
    private int indexValue;
    /**
     * Code 42 lies in the 40 to 59 range, which the factory maps to the double type, so the cast
     * holds. The new parameter holds a raw 0.0 and no default, so getValueOrDefault gives 0.0
     * until a value is set.
     */
    private DoubleParameter bulge = (DoubleParameter) DxfParameterFactory.createDefault(42);

    @Override
    public final Point3d getLocation() {
        return this.location;
    }

    @Override
    public final void setLocation(Point3d value) {
        this.location = value;
    }

    @Override
    public final double getRotation() {
        return this.rotation;
    }

    @Override
    public final void setRotation(double value) {
        this.rotation = value;
    }

    @Override
    public final double getEndWidth() {
        return this.endWidth;
    }

    @Override
    public final void setEndWidth(double value) {
        this.endWidth = value;
    }

    @Override
    public final short getVertexFlags() {
        return this.vertexFlags;
    }

    @Override
    public final void setVertexFlags(short value) {
        this.vertexFlags = value;
    }

    @Override
    public final short getFaceIndex1() {
        return this.faceIndex1;
    }

    @Override
    public final void setFaceIndex1(short value) {
        this.faceIndex1 = value;
    }

    @Override
    public final short getFaceIndex2() {
        return this.faceIndex2;
    }

    @Override
    public final void setFaceIndex2(short value) {
        this.faceIndex2 = value;
    }

    @Override
    public final short getFaceIndex3() {
        return this.faceIndex3;
    }

    @Override
    public final void setFaceIndex3(short value) {
        this.faceIndex3 = value;
    }

    @Override
    public final short getFaceIndex4() {
        return this.faceIndex4;
    }

    @Override
    public final void setFaceIndex4(short value) {
        this.faceIndex4 = value;
    }

    @Override
    public final double getStartWidth() {
        return this.startWidth;
    }

    @Override
    public final void setStartWidth(double value) {
        this.startWidth = value;
    }

    @Override
    public final int getIndexValue() {
        return this.indexValue;
    }

    @Override
    public final void setIndexValue(int value) {
        this.indexValue = value;
    }

    @Override
    public final DoubleParameter getBulge() {
        return this.bulge;
    }

    @Override
    public final void setBulge(DoubleParameter value) {
        this.bulge = value;
    }

    /**
     * Returns integer value associated with entity type.
     */
    @Override
    public int getTypeCode() {
        return 46;
    }

    /**
     * Writes string describing properties of object.
     *
     * @param streamwriter Stream writer.
     * @param stream       Memory stream.
     */
    public final void writeProperties(DxfWriter streamwriter, OffsetStream stream) {
        // Writes fixed group codes in a fixed order: coordinates 10/20/30, widths 40/41, bulge 42,
        // flags 70, rotation 50, then face indices 71 to 74.
        streamwriter.write(stream, 10, this.location.getX());
        streamwriter.write(stream, 20, this.location.getY());
        streamwriter.write(stream, 30, this.location.getZ());
        streamwriter.write(stream, 40, this.startWidth);
        streamwriter.write(stream, 41, this.endWidth);
        // Unboxes the bulge, so a null bulge parameter, or a stored null value, throws
        // NullPointerException here.
        streamwriter.write(stream, 42, this.bulge.getValueOrDefault().doubleValue());
        streamwriter.write(stream, 70, this.vertexFlags);
        streamwriter.write(stream, 50, this.rotation);
        streamwriter.write(stream, 71, this.faceIndex1);
        streamwriter.write(stream, 72, this.faceIndex2);
        streamwriter.write(stream, 73, this.faceIndex3);
        streamwriter.write(stream, 74, this.faceIndex4);
        // Code 91 is written only for a nonzero index, so a vertex whose index is 0 produces no 91
        // record at all.
        if (this.indexValue != 0) {
            streamwriter.write(stream, 91, this.indexValue);
        }
    }

    /**
     * Writes entity.
     *
     * @param streamwriter Stream writer.
     * @param stream       Memory stream.
     */
    @Override
    public void writeEntity(DxfWriter streamwriter, OffsetStream stream) {
        // The record written by writeBase goes out before the AcDbVertex subclass marker.
        this.writeBase(streamwriter, stream);
        streamwriter.write(stream, "100", "AcDbVertex", 3);
    }
}
