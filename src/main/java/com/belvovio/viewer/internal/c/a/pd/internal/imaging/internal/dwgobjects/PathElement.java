/*
 * Models a subdivision mesh entity and serializes it under the "AcDbSubDMesh" subclass marker.
 * Scalar counts live in value holders that the writer emits with their own tags. Vertices, face
 * and edge indices, crease values, vertex indices and sharpness indices are lists, each written
 * entry by entry after its count. Every holder and list has a getter that returns the live object
 * and a setter that replaces it, so callers fill the lists and keep each count consistent
 * themselves, because writeEntity never computes a count from a list size. The output order is
 * fixed: base data, the marker, each count followed by its list, and then extended data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operators.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class PathElement extends CadEntity {
    private ShortValue subdivisionLevel;

    private ShortValue vertexCount;
    private IntegerValue faceCount;
    private IntegerValue faceListLength;
    private ItemList<Point3D2> vertices;
    private IntegerValue edgeCount;
    /**
     * Face index stream. Its enumerator yields plain ints, which are written one per entry under
     * code 90.
     */
    private DwgTypeNames faceIndices;
    private IntegerValue edgeListLength;
    private DwgTypeNames edgeIndices;
    private IntegerValue creaseCount;
    /**
     * Crease values, written one per entry under code 140 after creaseCount.
     */
    private ItemList<DoubleValue> creaseValues;
    private IntegerValue vertexIndexCount;
    /**
     * Vertex indices, written one per entry under code 91 after vertexIndexCount.
     */
    private ItemList<IntegerValue> vertexIndices;

    private IntegerValue sharpnessCount;
    /**
     * Sharpness indices, written one per entry under code 90 after sharpnessCount.
     */
    private ItemList<IntegerValue> sharpnessIndices;

    public PathElement() {
        // Only the first three holders are created through the factory with this entity and the
        // subclass marker, which ties them to this entity.
        this.subdivisionLevel = (ShortValue) DataValueFactory.create(71, this, "AcDbSubDMesh");

        this.vertexCount = (ShortValue) DataValueFactory.create(72, this, "AcDbSubDMesh");

        this.faceCount = (IntegerValue) DataValueFactory.create(91, this, "AcDbSubDMesh");

        this.faceListLength = new IntegerValue(92);


        this.vertices = new ItemList<Point3D2>();


        // These holders come from the factory by tag alone, without the entity link and subclass
        // marker passed above.
        this.edgeCount = (IntegerValue) DataValueFactory.createForTag(93);

        this.faceIndices = new DwgTypeNames();
        this.edgeListLength = (IntegerValue) DataValueFactory.createForTag(94);

        this.edgeIndices = new DwgTypeNames();
        this.creaseCount = (IntegerValue) DataValueFactory.createForTag(95);

        this.creaseValues = new ItemList<DoubleValue>();


        this.vertexIndexCount = (IntegerValue) DataValueFactory.createForTag(90);

        this.vertexIndices = new ItemList<IntegerValue>();


        this.sharpnessCount = new IntegerValue(92);

        this.sharpnessIndices = new ItemList<IntegerValue>();


        setTypeCode(21);
    }

    /**
     * Getters return the live list or holder, so changing it through the getter changes what
     * writeEntity emits.
     */
    public final ItemList<IntegerValue> getSharpnessIndices() {
        return sharpnessIndices;
    }

    /**
     * Setters store the given object directly. A null list makes writeEntity throw when it reaches
     * that list's iterator.
     */
    public final void setSharpnessIndices(ItemList<IntegerValue> value) {
        sharpnessIndices = value;
    }

    public final IntegerValue getSharpnessCount() {
        return sharpnessCount;
    }

    public final void setSharpnessCount(IntegerValue value) {
        sharpnessCount = value;
    }

    public final ItemList<Point3D2> getVertices() {
        return vertices;
    }

    public final void setVertices(ItemList<Point3D2> value) {
        vertices = value;
    }

    public final DwgTypeNames getFaceIndices() {
        return faceIndices;
    }

    public final void setFaceIndices(DwgTypeNames value) {
        faceIndices = value;
    }

    public final DwgTypeNames getEdgeIndices() {
        return edgeIndices;
    }

    public final void setEdgeIndices(DwgTypeNames value) {
        edgeIndices = value;
    }

    public final ShortValue getSubdivisionLevel() {
        return subdivisionLevel;
    }

    public final void setSubdivisionLevel(ShortValue value) {
        subdivisionLevel = value;
    }

    public final IntegerValue getFaceCount() {
        return faceCount;
    }

    public final void setFaceCount(IntegerValue value) {
        faceCount = value;
    }

    public final IntegerValue getEdgeCount() {
        return edgeCount;
    }

    public final void setEdgeCount(IntegerValue value) {
        edgeCount = value;
    }

    public final ShortValue getVertexCount() {
        return vertexCount;
    }

    public final void setVertexCount(ShortValue value) {
        vertexCount = value;
    }

    public final IntegerValue getFaceListLength() {
        return faceListLength;
    }

    public final void setFaceListLength(IntegerValue value) {
        faceListLength = value;
    }

    public final IntegerValue getEdgeListLength() {
        return edgeListLength;
    }

    public final void setEdgeListLength(IntegerValue value) {
        edgeListLength = value;
    }

    public final IntegerValue getCreaseCount() {
        return creaseCount;
    }

    public final void setCreaseCount(IntegerValue value) {
        creaseCount = value;
    }

    public final ItemList<DoubleValue> getCreaseValues() {
        return creaseValues;
    }

    public final void setCreaseValues(ItemList<DoubleValue> value) {
        creaseValues = value;
    }

    public final IntegerValue getVertexIndexCount() {
        return vertexIndexCount;
    }

    public final void setVertexIndexCount(IntegerValue value) {
        vertexIndexCount = value;
    }

    public final ItemList<IntegerValue> getVertexIndices() {
        return vertexIndices;
    }

    public final void setVertexIndices(ItemList<IntegerValue> value) {
        vertexIndices = value;
    }

    @Override
    public int getTypeCode() {
        return 100;
    }

    /**
     * Double dispatch: the visitor picks its PathElement overload.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeEntity(DwgObjectWriter writer, OffsetStream stream) {
        writeBaseData(writer, stream);
        // The subclass marker follows base data and comes before every mesh tag.
        writer.writeNamedString(stream, "100", "AcDbSubDMesh");

        // Each count holder writes itself with its own tag. The face count and face list length
        // come before the vertex coordinates.
        writer.writeObjectValue(stream, this.subdivisionLevel);
        writer.writeObjectValue(stream, this.vertexCount);
        writer.writeObjectValue(stream, this.faceCount);
        writer.writeObjectValue(stream, this.faceListLength);
        // Each point writes X under 10, Y under 20 and Z under 30, so two points produce the codes
        // 10, 20, 30, 10, 20, 30.
        Iterator vertexIterator = vertices.iterator();
        try {
            while (vertexIterator.hasNext()) {
                Point3D2 v = (Point3D2) vertexIterator.next();
                writer.writeNamedDouble(stream, Int32Helper.toString(10), v.getX());
                writer.writeNamedDouble(stream, Int32Helper.toString(20), v.getY());
                writer.writeNamedDouble(stream, Int32Helper.toString(30), v.getZ());
            }
        } finally {
            if (TypeHelper.isInstance(vertexIterator, Disposable.class)) {
                ((Disposable) vertexIterator).dispose();
            }
        }
        // The edge count is written just before the face index stream, and the edge list length
        // just before the edge index stream. Both streams use code 90.
        writer.writeObjectValue(stream, this.edgeCount);
        DwgTypeNames.Enumerator faceEnumerator = faceIndices.getEnumerator();
        try {
            while (faceEnumerator.moveNext()) {
                int index = faceEnumerator.getCurrent();
                writer.writeNamedInt(stream, Int32Helper.toString(90), index);
            }
        } finally {
            // The enumerator is disposed only if it implements Disposable, and the finally block
            // runs even when a write fails.
            if (TypeHelper.isBoxedInstance(faceEnumerator, Disposable.class)) {
                ((Disposable) faceEnumerator).dispose();
            }
        }
        writer.writeObjectValue(stream, this.edgeListLength);
        DwgTypeNames.Enumerator edgeEnumerator = edgeIndices.getEnumerator();
        try {
            while (edgeEnumerator.moveNext()) {
                // The current index is boxed and cast back to int, which gives the same value the
                // face loop reads directly.
                int index = TypeHelper.castAs(Integer.valueOf(edgeEnumerator.getCurrent()), int.class).intValue();
                writer.writeNamedInt(stream, Int32Helper.toString(90), index);
            }
        } finally {
            if (TypeHelper.isBoxedInstance(edgeEnumerator, Disposable.class)) {
                ((Disposable) edgeEnumerator).dispose();
            }
        }
        // The crease count comes first, then each crease value under 140.
        writer.writeObjectValue(stream, this.creaseCount);
        Iterator creaseIterator = creaseValues.iterator();
        try {
            while (creaseIterator.hasNext()) {
                DoubleValue index = (DoubleValue) creaseIterator.next();
                writer.writeNamedObject(stream, Int32Helper.toString(140), index);
            }
        } finally {
            if (TypeHelper.isInstance(creaseIterator, Disposable.class)) {
                ((Disposable) creaseIterator).dispose();
            }
        }
        // The vertex indices follow their count, under code 91.
        writer.writeObjectValue(stream, this.vertexIndexCount);
        Iterator vertexIndexIterator = vertexIndices.iterator();
        try {
            while (vertexIndexIterator.hasNext()) {
                IntegerValue iv = (IntegerValue) vertexIndexIterator.next();
                writer.writeNamedObject(stream, Int32Helper.toString(91), iv);
            }
        } finally {
            if (TypeHelper.isInstance(vertexIndexIterator, Disposable.class)) {
                ((Disposable) vertexIndexIterator).dispose();
            }
        }
        // The sharpness indices follow their count and reuse code 90, the same code as the face
        // and edge streams. In the output, only their position after the count tells them apart.
        writer.writeObjectValue(stream, this.sharpnessCount);
        Iterator sharpnessIterator = sharpnessIndices.iterator();
        try {
            while (sharpnessIterator.hasNext()) {
                IntegerValue iv = (IntegerValue) sharpnessIterator.next();
                writer.writeNamedObject(stream, Int32Helper.toString(90), iv);
            }
        } finally {
            if (TypeHelper.isInstance(sharpnessIterator, Disposable.class)) {
                ((Disposable) sharpnessIterator).dispose();
            }
        }
        // Extended data closes the entity, after every list.
        writer.writeObjectValue(stream, getExtendedData());
    }
}
