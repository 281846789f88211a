/*
 * Serializes a CadPoint's own fields: writeData emits location, thickness, extrusion direction and
 * start angle in that fixed order and reports success, while strings pass through writeTextEntry.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PointWriter  extends EntityWriterBase
{
	private final CadPoint point;
	
	public PointWriter(BitBuffer cadStream, CadPoint point, DrawingHeader acadVersion)
	{
		// Passes the fixed code 27 where VertexBaseWriter passes the object's own type code; the
		// point is kept for writeData.
		super(cadStream, point, 27, acadVersion);
		this.point = point;
	}

    /**
     * Writes object specific data.
     */
    @Override
    protected boolean writeData()
    {
        writeRawPoint3D(point.getPointLocation());
        writeBitDouble(point.getThickness());
        writeSpecialPoint3D(point.getExtrusionDirection());
        writeDouble(point.getStartAngle());
        return true;
    }

    /**
     * Writes the  string value
     * <p/> <param name="s">The string value.</param>
     */
    @Override
    public void writeString(String s)
    {
    	writeTextEntry(s);
    }

}
