/*
 * Models a multiline entity and serializes it as tagged group-code output. The constructor creates
 * one value holder for each scalar property through DataValueFactory, ties each holder to this
 * entity under the "AcDbMline" subclass marker, and registers the origin and extrusion points the
 * same way. The accessors read and write those holders. writeEntity emits base entity data, the
 * marker, the scalars, the origin and the extrusion, then one block per segment in list order, and
 * ends with extended data. Vertex and element counts are written exactly as stored, and nothing
 * here derives them from the segment list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operators.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class DwgMline extends CadEntity2 {
    /**
     * The scalar holders are final and built once in the constructor, so setters change their
     * contents instead of replacing them; only the segment list can be swapped out.
     */
    private final ShortValue vertexCount;
    private final ShortValue justification;
    private final ShortValue elementCount;
    private final ShortValue flags;
    private final DoubleValue scale;

    private final Point3D2 origin;
    private final StringValue styleHandle;
    private final StringValue styleName;
    /**
     * Segments are written in list order by writeEntity. setVertices stores the given list itself,
     * and a null list makes writeEntity throw when it calls iterator().
     */
    private ItemList<MlineSegment> vertices;

    public DwgMline() {
        // Each holder is keyed by its group code, and writeEntity emits the value under that same
        // code: 2, 340, 40, 70, 71, 72 and 73.
        setTypeCode(22);
        this.styleName = (StringValue) DataValueFactory.create(2, this, "AcDbMline");

        this.styleHandle = (StringValue) DataValueFactory.create(340, this, "AcDbMline");

        this.scale = (DoubleValue) DataValueFactory.create(40, this, "AcDbMline");

        this.justification = (ShortValue) DataValueFactory.create(70, this, "AcDbMline");

        this.vertexCount = (ShortValue) DataValueFactory.create(71, this, "AcDbMline");

        this.flags = (ShortValue) DataValueFactory.create(72, this, "AcDbMline");

        this.elementCount = (ShortValue) DataValueFactory.create(73, this, "AcDbMline");

        // The origin uses codes 10, 20 and 30 for X, Y and Z, matching the tags that writeEntity
        // emits for it.
        this.origin = Point3D2.create(10, 20, 30);

        this.origin.register("AcDbMline", this);

        // The inherited extrusion is attached under this subclass too, and writeEntity later emits
        // it with codes 210, 220 and 230.
        this.getExtrusion().register("AcDbMline", this);

        this.vertices = new ItemList<MlineSegment>();
    }

    public final short getElementCount() {
        return elementCount.getValue();
    }

    public final void setElementCount(short value) {
        elementCount.setValueObject(value);
    }

    public final ItemList<MlineSegment> getVertices() {
        return vertices;
    }

    public final void setVertices(ItemList<MlineSegment> value) {
        vertices = value;
    }

    public final Point3D2 getOrigin() {
        return origin;
    }

    public final String getStyleName() {
        return styleName.getValue();
    }

    public final void setStyleName(String value) {
        styleName.setValueObject(value);
    }

    public final short getVertexCount() {
        return vertexCount.getValue();
    }

    public final void setVertexCount(short value) {
        vertexCount.setValueObject(value);
    }

    public final double getScale() {
        return scale.getValue();
    }

    public final void setScale(double value) {
        scale.setValueObject(value);
    }

    public final String getStyleHandle() {
        return styleHandle.getValue();
    }

    public final void setStyleHandle(String value) {
        styleHandle.setValueObject(value);
    }

    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValueObject(value);
    }

    public final short getJustification() {
        return justification.getValue();
    }

    public final void setJustification(short value) {
        justification.setValueObject(value);
    }

    /**
     * Double dispatch: the visitor picks its DwgMline overload.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeEntity(DwgObjectWriter writer, OffsetStream stream) {
        // Base data comes first, and the code 100 subclass marker comes before every
        // AcDbMline-specific tag.
        writeBaseData(writer, stream);

        writer.writeNamedString(stream, "100", "AcDbMline");

        writer.writeTaggedValue(baseCode, stream, 2, this.getStyleName(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 340, this.getStyleHandle(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 40, this.getScale(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 70, this.getJustification(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 71, this.getVertexCount(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 72, this.getFlags(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 73, this.getElementCount(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 10, origin.getX(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 20, origin.getY(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 30, origin.getZ(), "AcDbMline");

        writer.writeTaggedValue(baseCode, stream, 210, this.getExtrusion().getX(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 220, this.getExtrusion().getY(), "AcDbMline");
        writer.writeTaggedValue(baseCode, stream, 230, this.getExtrusion().getZ(), "AcDbMline");
        // Each segment writes its position (11/21/31), direction (12/22/32) and miter (13/23/33),
        // and then its element and fill parameter groups.
        Iterator vertexIterator = vertices.iterator();
        try {
            while (vertexIterator.hasNext()) {
                MlineSegment v = (MlineSegment) vertexIterator.next();
                writer.writeNamedDouble(stream, Int32Helper.toString(11), v.getPosition().getX());
                writer.writeNamedDouble(stream, Int32Helper.toString(21), v.getPosition().getY());
                writer.writeNamedDouble(stream, Int32Helper.toString(31), v.getPosition().getZ());
                writer.writeNamedDouble(stream, Int32Helper.toString(12), v.getDirection().getX());
                writer.writeNamedDouble(stream, Int32Helper.toString(22), v.getDirection().getY());
                writer.writeNamedDouble(stream, Int32Helper.toString(32), v.getDirection().getZ());
                writer.writeNamedDouble(stream, Int32Helper.toString(13), v.getMiter().getX());
                writer.writeNamedDouble(stream, Int32Helper.toString(23), v.getMiter().getY());
                writer.writeNamedDouble(stream, Int32Helper.toString(33), v.getMiter().getZ());

                // Element and fill parameters are stored flat; these offsets track each element's start.
                int elementIndex = 0;
                // Both offsets restart at zero for every segment because each segment carries its
                // own flat parameter lists.
                int fillParamsIndex = 0;

                // For element k, a count under 74 is followed by that many parameters under 41,
                // and then a fill count under 75 is followed by that many fill parameters under
                // 42. For example, element counts [2, 3] read element parameters at indices 0,1
                // and then 2,3,4. The fill count list needs an entry for every k, and each flat
                // list needs at least as many entries as the sum of its counts.
                for (int k = 0; k < v.getElementCounts().size(); k++) {
                    writer.writeNamedObject(stream, Int32Helper.toString(74),
                            (DataValue) v.getElementCounts().get_Item(k));
                    for (int i = 0; i < ((ShortValue) v.getElementCounts().get_Item(k)).getValue(); i++) {
                        writer.writeNamedObject(stream, Int32Helper.toString(41), (DataValue) v.getElementParams()
                                .get_Item(i + elementIndex));
                    }

                    elementIndex += ((ShortValue) v.getElementCounts().get_Item(k)).getValue();

                    writer.writeNamedObject(stream, Int32Helper.toString(75),
                            (DataValue) v.getFillCounts().get_Item(k));
                    for (int i = 0; i < ((ShortValue) v.getFillCounts().get_Item(k)).getValue(); i++) {
                        writer.writeNamedObject(stream, Int32Helper.toString(42), (DataValue) v.getFillParams()
                                .get_Item(i + fillParamsIndex));
                    }
                    fillParamsIndex += ((ShortValue) v.getFillCounts().get_Item(k)).getValue();
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable. The finally block runs
            // even when a write throws.
            if (TypeHelper.isInstance(vertexIterator, Disposable.class)) {
                ((Disposable) vertexIterator).dispose();
            }
        }
        // Extended data is written last, after all the segment blocks.
        writer.writeObjectValue(stream, getExtendedData());
    }
}
