/*
 * Reads and writes a circle entity. isDeferred reads center, radius, flagged thickness and flagged
 * extrusion direction from the stream, and writesExtraData emits the same four fields in the same
 * order, so the two must change together.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CircleEntity extends CadReferencedEntity
{
    protected final CadCircle getCircle() {
        return __circle;
    }
    /**
     * The same object passed to the base constructor, kept as a CadCircle so subclasses can reach
     * it through getCircle.
     */
    private CadCircle __circle;

    public CircleEntity(CadCircle entity, int commonFlags, DrawingHeader header)
    {
        super(entity, commonFlags, header);
        __circle = entity;
    }

    @Override
    public boolean isDeferred() {
        readPoint3D(this.__circle.getCenterPoint());
        this.__circle.setRadius(readDouble());
        this.__circle.setThickness(readBitDoubleFlagged());
        readPoint3DFlagged(this.__circle.getExtrusionDirection());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer bs)
    {
        cadStreamHelper.writePoint3D(this.__circle.getCenterPoint());
        cadStreamHelper.writeDouble(this.__circle.getRadius());
        cadStreamHelper.writeBitDoubleFlagged(this.__circle.getThickness());
        cadStreamHelper.writeExtrusionDirection(this.__circle.getExtrusionDirection());
        return true;
    }

    @Override 
	public String readString() { return readText(); }

    /**
     * Writes text with writeText, pairing with readString's readText.
     */
    @Override 
	public void setName4(String text) { writeText(text); }
}
