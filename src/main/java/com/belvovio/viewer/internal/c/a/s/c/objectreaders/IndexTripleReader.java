/*
 * Reads three signed 32-bit values, in X, Y, Z order, into a Point3D2.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.Point3D2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class IndexTripleReader extends RecordReader {

	public SizedRecord parse(BinaryReader reader) {
		Point3D2 obj = new Point3D2();
		obj.setX(reader.readInt32());
		obj.setY(reader.readInt32());
		obj.setZ(reader.readInt32());
		return obj;
	}
}
