/*
 * Serializes a lightweight polyline entity, passing the object type 77 to EntityWriterBase.
 * writeData builds a flag word from bits 0x01 and 0x80 of the polyline flag, the nonzero width,
 * elevation, thickness and extrusion values, and the non-empty bulge and width lists. It writes
 * that word, then only the values and counts whose bits are set, then the per-vertex lists.
 * Points, deltas and the vertex id count come from empty hooks that subclasses override to choose
 * the encoding.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 Writer class of lightweight Polyline entity (LWPOLYLINE).
*/
public class LwPolylineWriter extends EntityWriterBase
{
    /**
     * Set from the constructor argument; writeData reads every value through it.
     */
    private CadLwPolyline polyline;


    protected final CadLwPolyline getPolyline()
    {
        return polyline;
    }

    protected final void setPolyline(CadLwPolyline value)
    {
        polyline = value;
    }

    public LwPolylineWriter(BitBuffer bitBuffer, CadLwPolyline baseObject, DrawingHeader header)
    {
        // setPolyline runs after super, so the field is still null while the base constructor
        // executes.
        super(bitBuffer, baseObject, 77, header);
        setPolyline(baseObject);
    }

    /**
     Writes data
 
     @return Boolean result.
    */
    @Override
    protected boolean writeData()
    {
        int flags = 0;

        // Source bits are remapped: 0x01 becomes 0x0200 and 0x80 becomes 0x0100, and other source
        // bits are dropped.
        if ((getPolyline().getFlag() & 0x01) == 0x01)
        {
            flags |= 0x0200;
        }
        if ((getPolyline().getFlag() & 0x80) == 0x80)
        {
            flags |= 0x0100;
        }
        // A value gets a bit only when it is nonzero, so a zero width, elevation or thickness is
        // left out of the stream entirely.
        if (getPolyline().getConstantWidth() != 0)
        {
            flags |= 0x04;
        }
        if (getPolyline().getElevation() != 0)
        {
            flags |= 0x08;
        }
        if (getPolyline().getThickness() != 0)
        {
            flags |= 0x02;
        }
        // The extrusion is written if any component is nonzero; an all-zero vector sets no bit.
        if ((getPolyline().getExtrusionDirection().getX() != 0) || (getPolyline().getExtrusionDirection().getY() != 0)
                || (getPolyline().getExtrusionDirection().getZ() != 0))
        {
            flags |= 0x01;
        }

        int bugPointCount = getPolyline().getBugleItems().size();
        if (bugPointCount != 0)
        {
            flags |= 0x10;
        }
        // Width presence is judged by the start-width list alone; the end-width list must hold at
        // least as many entries, since the loop below reads both by the same index.
        int startEndWidthCount = getPolyline().getStartWidthItems().size();
        if (startEndWidthCount != 0)
        {
            flags |= 0x20;
        }

        // flags for the LWPOLYLINE data
        this.writeRawShort((short) flags);

        // Values follow the flag word in the order width, elevation, thickness, extrusion, which
        // differs from the bit order (0x04, 0x08, 0x02, 0x01).
        if ((flags & 0x04) == 0x04)
        {
            this.writeDouble(getPolyline().getConstantWidth());
        }
        if ((flags & 0x08) == 0x08)
        {
            this.writeDouble(getPolyline().getElevation());
        }
        if ((flags & 0x02) == 0x02)
        {
            this.writeDouble(getPolyline().getThickness());
        }
        if ((flags & 0x01) == 0x01)
        {
            this.writeRawPoint3D(getPolyline().getExtrusionDirection());
        }

        // number of points
        this.writeModularInt(getPolyline().getPointCount());
        // number of bulges
        if ((flags & 0x10) == 0x10)
        {
            this.writeModularInt(bugPointCount);
        }

        // write optional vertex id count
        this.writeOptionalCount((short) flags, getPolyline().getVertexIdItems().size());

        // number of start/end widths
        if ((flags & 0x20) == 0x20)
        {
            this.writeModularInt(startEndWidthCount);
        }

        // In this class both hooks write nothing, so subclasses decide how the points appear
        // between the counts and the bulges.
        this.writeVertices();
        this.writeVertexDeltas();

        // Bulges are written after the points, then vertex ids, then width pairs; each loop writes
        // nothing for an empty list.
        Iterator tempVar = getPolyline().getBugleItems().iterator();
        try
        {
            while (tempVar.hasNext())
            {
                this.writeDouble(TypeHelper.unbox(tempVar.next(), double.class).doubleValue());
            }
        }
        finally
        {
            if (TypeHelper.isInstance(tempVar, Disposable.class))
            {
                ((Disposable) tempVar).dispose();
            }
        }

        // Vertex ids are written whenever present, whether or not writeOptionalCount wrote their
        // count.
        Iterator tempVar2 = getPolyline().getVertexIdItems().iterator();
        try
        {
            while (tempVar2.hasNext())
            {
                this.writeModularInt(TypeHelper.unbox(tempVar2.next(), int.class).intValue());
            }
        }
        finally
        {
            if (TypeHelper.isInstance(tempVar2, Disposable.class))
            {
                ((Disposable) tempVar2).dispose();
            }
        }

        int index = 0;
        for ( ; index < startEndWidthCount; index++)
        {
            // Widths are interleaved per vertex: start0, end0, start1, end1 and so on.
            this.writeDouble((Double) getPolyline().getStartWidthItems().get_Item(index));
            this.writeDouble((Double) getPolyline().getEndWidthItems().get_Item(index));
        }

        // Always reports success.
        return true;
    }

    @Override
    public void writeString(String value)
    {
        // Strings go through writeTextEntry here; subclasses that override this method switch to
        // writeTextRaw.
        this.writeTextEntry(value);
    }

    /**
     * Gets the flag word and the vertex id count but writes nothing, so the count is absent unless
     * a subclass writes it.
     */
    protected void writeOptionalCount(short flag, int normalCount)
    {
    }

    /**
     Writes vertices
    */
    protected void writeVertices()
    {
    }

    /**
     Writes vertex deltas
    */
    protected void writeVertexDeltas()
    {
    }
}
