/*
 * Writes a 2D vertex. writeBody emits flags, location, widths, bulge, an overridable hook and the
 * tangent direction. collectOwnerHandles records the soft owner ahead of the inherited handles.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class VertexWriter extends EntityWriterBase {
    private Cad2DVertex vertex;

    protected final Cad2DVertex getVertex() {
        return vertex;
    }

    protected final void setVertex(Cad2DVertex value) {
        vertex = value;
    }

    public VertexWriter(BitBuffer buffer, Cad2DVertex obj, DrawingHeader header)  {
        // Passes the fixed entity code 10 to the base writer.
        super(buffer, obj, 10, header);
        this.setVertex(obj);
    }

    @Override
    protected boolean writeBody() {

        // A null flag value falls back to 0 and is narrowed to one byte.
        this.writeByte((byte) Coalescer.coalesce(getVertex().getFlags(), (short) 0).shortValue());
        this.writeRawPoint3D(getVertex().getLocationPoint());

        // equal positive widths are stored once, as a negative value
        if (getVertex().getStartingWidth() > 0 && getVertex().getStartingWidth() == getVertex().getEndingWidth()) {
            // For start and end widths of 2.5 a single -2.5 is written; widths of 0 and 0, or 1
            // and 3, take two doubles.
            this.writeDouble(-getVertex().getStartingWidth());
        } else {
            this.writeDouble(getVertex().getStartingWidth());
            this.writeDouble(getVertex().getEndingWidth());
        }


        this.writeDouble(getVertex().getBugle());
        // Subclasses insert fields here, between the bulge and the tangent direction; the base
        // writes nothing.
        this.writeExtraFields();
        // A missing tangent direction is written as 0.
        this.writeDouble(Coalescer.coalesce(getVertex().getCurveFitTangentDirection(), (double) 0).doubleValue());

        return true;
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection references) {
        if (!Strings.isNullOrEmpty(getVertex().getSoftOwner())) {
            // The owner is a hex string parsed to an int, and its entry is added before super runs
            // so it comes before any inherited handle entries.
            int pointer = HandleConverter.toInt(getVertex().getSoftOwner(), 16);
            IndexEntry entity = new IndexEntry();
            entity.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entity.setCount(countHandleBytes(pointer));
            entity.setOffset(pointer);
            this.handleReferences.addItem(entity);
        }

        super.collectOwnerHandles(references);
    }

    @Override
    public void writeString(String value) {
        this.writeTextEntry(value);
    }

    protected void writeExtraFields() {
    }
}
