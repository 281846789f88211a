/*
 * Writes a 3D face compactly. Two leading bits record whether the edge visibility short is left
 * out and whether the first corner's Z is left out. The first corner is then written raw, and each
 * later corner is written axis by axis with writeRawDouble2D against the corner before it.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class Face3DWriter extends Cad3DFaceWriter
{
	public Face3DWriter(BitBuffer stream, Cad3DFace face, DrawingHeader header)
	{
		super(stream, face, header);
	}

	@Override
	protected void writeExtraFlag()
	{
		// This is true when getEdgesVisible() is 0, and in that case the trailing edge visibility
		// short is not written.
		boolean zAxisIsZero = this.face.getEdgesVisible() == 0;
		// This is true when the first corner's c() is non-null, and then that corner's Z is not
		// written.
		boolean h = null != this.face.getFirstCorner().c();
		writeBitBoolean(zAxisIsZero);
		writeBitBoolean(h);

		writeRawDouble(this.face.getFirstCorner().getX());
		writeRawDouble(this.face.getFirstCorner().getY());
		if (!h)
		{
			writeRawDouble(this.face.getFirstCorner().getZ());
		}

		// The corners form a chain (second against first, third against second, fourth against
		// third), so this order must stay as it is.
		writeCornerDelta(this.face.getSecondCorner(), this.face.getFirstCorner());
		writeCornerDelta(this.face.getThirdCorner(), this.face.getSecondCorner());
		writeCornerDelta(this.face.getFourthCorner(), this.face.getThirdCorner());
		if (!zAxisIsZero)
		{
			writeShort(this.face.getEdgesVisible());
		}
	}

	private void writeCornerDelta(Cad3DPoint corner, Cad3DPoint previousCorner)
	{
		writeRawDouble2D(corner.getX(), previousCorner.getX());
		writeRawDouble2D(corner.getY(), previousCorner.getY());
		writeRawDouble2D(corner.getZ(), previousCorner.getZ());
	}
}
