/*
 * Models a multiline entity whose properties are held as DXF parameter objects bound to the
 * subclass name AcDbMline, together with an origin point, the inherited extrusion vector and a
 * list of per-vertex records. The constructor creates and registers the bound parameters, and the
 * getters and setters read and write through them. writeSubclassData serializes the data in a
 * fixed order: the common entity groups, a subclass marker, the scalar fields, the origin and
 * extrusion coordinates, each vertex record in list order, and finally the end marker.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class MLine extends DwgExtrudableEntity
{
    private final ShortParameter flags;

    private final ShortParameter justification;

    private final ShortParameter elementCount;

    /**
     * Written as group 72 from its own stored value, not from the size of vertices, so it does not
     * follow changes to that list.
     */
    private final ShortParameter vertexCount;

    private final DoubleParameter scale;
    private final Point3d origin;

    private final StringParameter styleHandle;

    private final StringParameter styleName;

    /**
     * Per-vertex records written in list order by writeSubclassData; the field is non-final so
     * setVertices can swap in a whole new list.
     */
    private ObjectList<ObjectHandles> vertices;

    public final ObjectList<ObjectHandles> getVertices()
    {
        return vertices;
    }


    /**
     * Stores the given reference directly; a null list makes the next writeSubclassData fail when
     * it asks for the iterator.
     */
    public final void setVertices(final ObjectList<ObjectHandles> value)
    {
        vertices = value;
    }


    /**
     * Returns the same instance whose X, Y and Z writeSubclassData writes as groups 10, 20 and 30.
     */
    public final Point3d getOrigin()
    {
        return origin;
    }


    public final String getStyleName()
    {

        return this.styleName.getValueOrDefault();
    }

    public final void setStyleName(final String value)
    {

        this.styleName.setValue(value);
    }


    public final short getFlags()
    {
        return this.flags.getValueOrDefault();
    }

    public final void setFlags(final short value)
    {
        this.flags.setValue(value);
    }


    public final double getScale()
    {
        return this.scale.getValueOrDefault();
    }

    public final void setScale(final double value)
    {
        this.scale.setValue(value);
    }


    public final String getStyleHandle()
    {
        return this.styleHandle.getValueOrDefault();
    }

    public final void setStyleHandle(final String value)
    {
        this.styleHandle.setValue(value);
    }


    public final short getVertexCount()
    {
        return this.vertexCount.getValueOrDefault();
    }

    public final void setVertexCount(final short value)
    {
        this.vertexCount.setValue(value);
    }


    public final short getJustification()
    {
        return this.justification.getValueOrDefault();
    }

    public final void setJustification(final short value)
    {
        this.justification.setValue(value);
    }

    public final short getElementCount()
    {
        return this.elementCount.getValueOrDefault();
    }

    public final void setElementCount(final short value)
    {
        this.elementCount.setValue(value);
    }

    /**
     * Each factory call binds one group code to this entity under AcDbMline; the casts assume the
     * factory returns the matching parameter type for that code, otherwise construction throws
     * ClassCastException.
     */
    public MLine() {


        setDxfType(22);


        this.styleName = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbMline");


        this.styleHandle = (StringParameter) DxfParameterFactory.createFromObject(340, this, "AcDbMline");


        this.scale = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbMline");


        this.justification = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbMline");


        this.flags = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbMline");


        this.vertexCount = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbMline");


        this.elementCount = (ShortParameter) DxfParameterFactory.createFromObject(73, this, "AcDbMline");


        // The three numbers are the group codes for the origin's X, Y and Z, the same codes
        // writeSubclassData uses for them.
        this.origin = Point3d.create(10, 20, 30);
        origin.register("AcDbMline", this);
        // The extrusion comes from the superclass and is registered under this subclass name too,
        // matching the 210/220/230 groups written below.
        getExtrusion().register("AcDbMline", this);


        // Starts empty, so a new entity writes no vertex records.
        this.vertices = new ObjectList<ObjectHandles>();
    }

    @Override()
    public void acceptPrimary(final ContentVisitor visitor)
    {
        // Double dispatch: the visitor overload is picked by the static type MLine.
        visitor.visit(this);
    }


    @Override()
    public void writeSubclassData(final DxfWriter writer, final OffsetStream dxfStream)
    {

        // Common entity groups are written before the subclass marker, so this call must stay
        // first.
        this.writeEntity(writer, dxfStream);

        // Group 100 is the DXF subclass marker; every group after it belongs to AcDbMline.
        writer.write(dxfStream, "100", "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 2, getStyleName(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 340, getStyleHandle(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 40, getScale(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 70, getJustification(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 71, getFlags(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 72, getVertexCount(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 73, getElementCount(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 10, origin.getX(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 20, origin.getY(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 30, origin.getZ(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 210, getExtrusion().getX(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 220, getExtrusion().getY(), "AcDbMline");


        writer.writeValue(writeContext, dxfStream, 230, getExtrusion().getZ(), "AcDbMline");


        {
            final Iterator<ObjectHandles> iterator = vertices.iterator();
            try {
                while (iterator.hasNext()) {
                    final ObjectHandles vertex = iterator.next();
                    // Each vertex writes three points as X/Y/Z groups 11/21/31, 12/22/32 and
                    // 13/23/33, taken from getNormal, getMaxPoint and getMinPoint in that order.
                    writer.write(dxfStream, IntFormatter.format(11), vertex.getNormal().getX());
                    writer.write(dxfStream, IntFormatter.format(21), vertex.getNormal().getY());
                    writer.write(dxfStream, IntFormatter.format(31), vertex.getNormal().getZ());

                    writer.write(dxfStream, IntFormatter.format(12), vertex.getMaxPoint().getX());
                    writer.write(dxfStream, IntFormatter.format(22), vertex.getMaxPoint().getY());
                    writer.write(dxfStream, IntFormatter.format(32), vertex.getMaxPoint().getZ());

                    writer.write(dxfStream, IntFormatter.format(13), vertex.getMinPoint().getX());
                    writer.write(dxfStream, IntFormatter.format(23), vertex.getMinPoint().getY());
                    writer.write(dxfStream, IntFormatter.format(33), vertex.getMinPoint().getZ());

                    // each element writes a count (74 / 75) followed by that many values (41 / 42)
                    {
                        // objectLine and j are running offsets into the flat object lists, so each
                        // element's values start where the previous element's stopped. For
                        // example, backlink counts 2 then 3 write objectBacklinks items 0 and 1
                        // for the first element and 2, 3 and 4 for the second, leaving objectLine
                        // at 5.
                        int objectLine = 0;
                        int j = 0;
                        // The element count comes from handleBacklinks; handleRefs needs at least
                        // as many entries, and every entry must be a ShortParameter or the casts
                        // below throw.
                        for (int i = 0; i < vertex.getHandleBacklinks().size(); i++) {
                            writer.write(dxfStream, IntFormatter.format(74), vertex.getHandleBacklinks().get_Item(i));
                            // The count's value decides how many objectBacklinks entries follow; a
                            // count of zero writes only the 74 group.
                            for (int w = 0; w < ((ShortParameter) vertex.getHandleBacklinks().get_Item(i)).getValueOrDefault(); w++) {
                                writer.write(dxfStream, IntFormatter.format(41), vertex.getObjectBacklinks().get_Item(w + objectLine));
                            }
                            objectLine += ((ShortParameter) vertex.getHandleBacklinks().get_Item(i)).getValueOrDefault();
                            // Same scheme for group 75, whose count selects entries of objectRefs
                            // starting at offset j.
                            writer.write(dxfStream, IntFormatter.format(75), vertex.getHandleRefs().get_Item(i));
                            for (int w = 0; w < ((ShortParameter) vertex.getHandleRefs().get_Item(i)).getValueOrDefault(); w++) {
                                writer.write(dxfStream, IntFormatter.format(42), vertex.getObjectRefs().get_Item(w + j));
                            }
                            j += ((ShortParameter) vertex.getHandleRefs().get_Item(i)).getValueOrDefault();
                        }
                    }
                }
            } finally {
                // Runs even when a write throws, so an iterator that implements Disposable is
                // released either way.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Closes the record after all vertex data.
        writer.write(dxfStream, getEndMarker());
    }
}
