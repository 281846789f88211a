/*
 * Circle variant whose reads go through readReferences and whose writes go through
 * writeEntityData, with readExtraFields and writeExtraFields handling the circle fields.
 * fillRefArrays derives flag bits and coded values from the circle, and those bits decide which
 * optional fields the read and write hooks handle.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Reader for CIRCLE entities whose fields depend on the common flags.
 */
public class CircleWithData extends CircleEntity
{
    public CircleWithData(CadCircle entity, int commonFlags, DrawingHeader header)
    {
        super(entity, commonFlags, header);
    }

    @Override
	public void read() { readReferences(); }

@Override public void write(BitBuffer bs) { writeEntityData(bs); }

    @Override
    protected boolean readExtraFields(byte previousObjectType, short common2, double codedVertexThickness, double codedVertexBulge)
    {
        // Center Z starts as codedVertexThickness and is replaced below when the value-2 bit says
        // an explicit Z follows.
        readPoint3DBasic(getCircle().getCenterPoint());
        getCircle().getCenterPoint().setZ(codedVertexThickness);
        getCircle().setRadius(readRawDouble());
        if ((common2 & 1) > 0)
        {
            readPoint3DInto(getCircle().getExtrusionDirection());
        }
        if ((common2 & 2) > 0)
        {
            getCircle().getCenterPoint().setZ(readRawDouble());
        }
        // Thickness is not read from the stream here; it comes from the codedVertexBulge argument.
        getCircle().setThickness(codedVertexBulge);
        return true;
    }

    @Override
    protected void fillRefArrays(byte[] handleIndices, short[] flags, Nullable<Double>[] vertexX, Nullable<Double>[] vertexY)
    {
        // Slot 0 carries the thickness in vertexY and the center Z in vertexX.
        vertexY[0] = new Nullable<>(Double.valueOf(getCircle().getThickness()));
        vertexX[0] = new Nullable<>(Double.valueOf(getCircle().getCenterPoint().getZ()));
        flags[0] = 0;
        // The value-1 bit marks a non-zero extrusion vector and the value-2 bit a non-zero center
        // Z. For example, extrusion (0,0,1) with Z 5.0 gives flags[0] = 3, so both optional fields
        // are written.
        if (getCircle().getExtrusionDirection().getX() != 0.0 || getCircle().getExtrusionDirection().getY() != 0.0 || getCircle().getExtrusionDirection().getZ() != 0.0)
        {
            flags[0] |= 1;
        }
        if (getCircle().getCenterPoint().getZ() != 0.0)
        {
            flags[0] |= 2;
        }
    }

    @Override
    protected boolean writeExtraFields(BitBuffer bs, byte previousObjectType, short common2, double codedVertexThickness, double codedVertexBulge)
    {
        // Mirrors readExtraFields under the same bits; thickness is not written here.
        cadStreamHelper.writePoint3DBasic(getCircle().getCenterPoint());
        cadStreamHelper.writeRawDouble(getCircle().getRadius());
        if ((common2 & 1) > 0)
        {
            cadStreamHelper.writeRawPoint3D(getCircle().getExtrusionDirection());
        }
        if ((common2 & 2) > 0)
        {
            cadStreamHelper.writeRawDouble(getCircle().getCenterPoint().getZ());
        }

        return true;
    }
}
