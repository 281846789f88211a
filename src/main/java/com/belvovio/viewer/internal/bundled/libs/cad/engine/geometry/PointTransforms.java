package com.belvovio.viewer.internal.bundled.libs.cad.engine.geometry;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public final class PointTransforms {
    /**
     * Scales the point and adds the origin as offset (taken as absolute values if requested)
     */
	public static DgnPoint scaleAndOffset(DgnPoint drawingPoint, double scaleFactor, DgnPoint origin, boolean absoluteOrigin) {
		// The origin is copied so that taking absolute values never changes the caller's point.
		DgnPoint offset = new DgnPoint(origin.getX(), origin.getY(), origin.getZ());
		if (absoluteOrigin) {
			offset.setX(MathOps.abs(offset.getX()));
			offset.setY(MathOps.abs(offset.getY()));
			offset.setZ(MathOps.abs(offset.getZ()));
		}
		// Scaling comes before the offset: point (2,3,0), factor 10 and absolute origin (-5,1,0)
		// give (25,31,0).
		return new DgnPoint((drawingPoint.getX() * scaleFactor) + offset.getX(), (drawingPoint.getY() * scaleFactor) + offset.getY(), (drawingPoint.getZ() * scaleFactor) + offset.getZ());
	}

    /**
     * Transforms the data point by the given matrix; a null matrix is replaced by a new default one
     */
	public static DgnPoint transform(DgnPoint dataPoint, Matrix4x4 matrix) {
		// With w set to 1, the translation part of the matrix is applied.
		Vector4 position = new Vector4(dataPoint.getX(), dataPoint.getY(), dataPoint.getZ(), 1d);
		if (matrix == null) {
			matrix = new Matrix4x4();
		}
		position.transform(matrix);
		return new DgnPoint(position.getX(), position.getY(), position.getZ());
	}
}
