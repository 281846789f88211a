/*
 * Reads shape properties in fixed order: three floats, four ints, two floats, then the left and
 * right edge sizes. Locked is true only for a positive int.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ShapeProperties;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class PathRecordReader
{

	public static ShapeProperties readPath(InputStreamReader2 bcr)
	{
		ShapeProperties path = new ShapeProperties();
		path.setOpacity(bcr.readFloat());
		path.setRotation(bcr.readFloat());
		path.setScaleX(bcr.readFloat());
		path.setLocked(bcr.readInt() > 0);
		path.setZOrder(bcr.readInt());
		path.setLayerId(bcr.readInt());
		path.setFlags(bcr.readInt());
		path.setBlur(bcr.readFloat());
		path.setOffset(bcr.readFloat());
		// Each edge size is copied before it is stored.
		path.copyLeftEdgeTo(SizeArrayReader.readSize(bcr).copy());
		path.copyRightEdgeTo(SizeArrayReader.readSize(bcr).copy());
		return path;
	}

}
