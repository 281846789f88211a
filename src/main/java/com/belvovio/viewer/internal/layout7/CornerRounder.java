/*
 * Builds strip and merged-triangle geometry for the subdivider base class. createStrip turns four
 * points into one path. mergeTriangles combines the transforms of two items and builds a
 * four-point path that is inset along two edges taken from their first paths.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.TransformMatrix;
import com.belvovio.viewer.internal.crypto.internal.FontFamily2;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;

final class CornerRounder extends TriangleSubdivider {
	@Override
	protected final Item createStrip(FontFamily2 p1, FontFamily2 p2, FontFamily2 p3, FontFamily2 p4) {
		Item gp;
		(gp = new Item()).addPoint(p1);
		gp.addPoint(p2);
		gp.addPoint(p4);
		gp.addPoint(p3);
		return gp;
	}

	@Override
	protected final MatrixItem mergeTriangles(int p1, MatrixItem p2, MatrixItem p3) {
		TransformMatrix mat;
		(mat = p2.getTransform().combine(p3.getTransform())).normalize();
		MatrixItem ret = new MatrixItem(mat, 12, p1, null, null);
		Item gp = new Item();
		// Three corners come from the first point path of p2, and only the second point comes from
		// the first path of p3.
		FontFamily2 p2P = p2.getPath(0).getPoint(0), p4 = p2.getPath(0).getPoint(1), p3P = p2.getPath(0).getPoint(2);
		FontFamily2 p3n = p3.getPath(0).getPoint(1);
		double dx12 = p4.getX() - p2P.getX();
		double dy12 = p4.getY() - p2P.getY();
		double len12 = Math.sqrt(Math.pow(dx12, 2.0D) + Math.pow(dy12, 2.0D));
		// These are the unit direction of edge p2P to p4; if the two points coincide, len12 is 0
		// and the cosine and sine become NaN.
		double cos1 = dx12 / len12, sin1 = dy12 / len12;
		double dx34 = p3n.getX() - p4.getX();
		double dy34 = p3n.getY() - p4.getY();
		double len34 = Math.sqrt(Math.pow(dx34, 2.0D) + Math.pow(dy34, 2.0D));
		double cos2 = dx34 / len34, sin2 = dy34 / len34;
		// The inset is capped at 0.5, or at 12700 once both edges are longer than 12700.
		double minLen = Math.min(len12, len34);
		float maxR = 0.5F;
		if (minLen > 12700.0D) {
			maxR = 12700.0F;
		}
		// With edge lengths 10 and 20000, minLen is 10 and maxR stays 0.5, so r is 0.5; with 15000
		// and 20000, minLen is 15000 and r is 12700.
		double r = Math.min(maxR, minLen);
		// The first two points step back by r against the first edge's direction, and the last two
		// step forward by r along the second edge's direction.
		gp.addPoint(new FontFamily2(p4.getX() - r * cos1, p4.getY() - r * sin1, p4.getZ()));
		gp.addPoint(new FontFamily2(p3P.getX() - r * cos1, p3P.getY() - r * sin1, p3P.getZ()));
		gp.addPoint(new FontFamily2(p3P.getX() + r * cos2, p3P.getY() + r * sin2, p3P.getZ()));
		gp.addPoint(new FontFamily2(p4.getX() + r * cos2, p4.getY() + r * sin2, p4.getZ()));
		ret.addPath(gp);
		return ret;
	}
}
