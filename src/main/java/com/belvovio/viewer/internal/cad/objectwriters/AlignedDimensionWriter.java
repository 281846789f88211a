/*
 * Serializes an aligned dimension on top of the generic dimension writer, passing 22 as the object
 * type code, adding its own point block and a normalized dimension type.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AlignedDimensionWriter extends DimensionWriter
{
	private final CadAlignedDimension alignedDimension;

	public AlignedDimensionWriter(BitBuffer stream, CadAlignedDimension alignedDimension, DrawingHeader header)
	{
		super(stream, alignedDimension, header, 22);
		this.alignedDimension = alignedDimension;
	}

	@Override
	protected boolean writeAlignedPoints()
	{
		// The insertion point is written first, then the base class's points, then the three
		// definition points as raw 3D points, and finally a 0.0 double.
		writePoint(alignedDimension.getInsertionPoint());
		super.writeAlignedPoints();
		writeRawPoint3D(alignedDimension.getDefinitionPoint1());
		writeRawPoint3D(alignedDimension.getDefinitionPoint2());
		writeRawPoint3D(alignedDimension.getDefinitionPoint());
		writeDouble(0.0);
		return true;
	}

	@Override
	protected void initType()
	{
		// Masking with 0xfffe keeps the low 16 bits and clears the lowest bit, so a stored type of
		// 33 is written as 32.
		dimensionType = alignedDimension.getDimensionType() & 0xfffe;
	}
}
