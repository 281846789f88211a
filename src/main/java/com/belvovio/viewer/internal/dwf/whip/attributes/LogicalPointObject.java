/*
 * Holds one logical point read from a kind 0 record and can map it through a 4x4 matrix. read
 * takes the first of the points returned by readPoints(1, 32). readTransformed hands the current
 * origin to readPointAbsolute and then calls applyTransform with the same matrix.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

public class LogicalPointObject extends DwfWhipObject {

	private DwfWhipLogicalPoint origin;

	public DwfWhipLogicalPoint getOrigin() {
		return this.origin;
	}

	private void setOrigin(DwfWhipLogicalPoint value) {
		this.origin = value;
	}

	@Override
	public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream) {
		super.read(reader, stream);
		if (reader.getRecordKind() != 0)
			throw new BaseException("Operate is not valid for this object");

		setOrigin(stream.readPoints(1, 32)[0]);
		setLoaded(true);
	}

	@Override
	public void readTransformed(DwfWhipStreamReader stream, Matrix4 matrix) {
		super.readTransformed(stream, matrix);
		stream.readPointAbsolute(this.getOrigin());
		applyTransform(matrix);
	}

	@Override
	public void applyTransform(Matrix4 matrix) {
		super.applyTransform(matrix);
		// A null matrix leaves the origin untouched once the base class has handled it.
		if (matrix == null)
			return;

		// The origin is replaced by the point returned from transformPoint, not modified in place.
		setOrigin(matrix.transformPoint(getOrigin()));
	}
}
