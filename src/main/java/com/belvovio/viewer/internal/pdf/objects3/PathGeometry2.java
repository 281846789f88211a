/*
 * Stores a path element as a list of PointF2 points with a fixed fillRule colour, and lets
 * visitors, matrices and bounds queries act on those points. Points are added at construction,
 * either from a flat float array of x,y pairs or from a point array. transform replaces each
 * stored point with its transformed copy in place, and getResources builds a new element holding
 * copies of the points and the same fillRule.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.rendering.core.platform.system.collections.IndexFinder;
import com.belvovio.viewer.internal.drawing.style.PointF2;

import java.util.ArrayList;

public class PathGeometry2 extends PageElement implements Visitable, ResourceProvider {
	private final PdfColor fillRule;
	private final ArrayList points = new ArrayList();

	public PathGeometry2() {
		fillRule = PdfColor.black;
	}

	public PathGeometry2(PdfColor fillRule) {
		this.fillRule = fillRule;
	}

	public PathGeometry2(float[] points) {
		// An odd-length array drops its last float: [1, 2, 3] gives the single point (1, 2).
		int n = points.length / 2;
		for (int i = 0; i < n; i++) {
			IndexFinder.add(this.points, new PointF2(points[i * 2], points[i * 2 + 1]));
		}
		fillRule = PdfColor.black;
	}

	public PathGeometry2(PointF2[] points) {
		for (PointF2 p : points)
			IndexFinder.add(this.points, p);
		fillRule = PdfColor.black;
	}

	public ArrayList getPoints() {
		return points;
	}

	@Override
	public void accept(ElementVisitor visitor) throws Exception {
		visitor.visitPathGeometry(this);
	}

	@Override
	public void transform(Matrix2 matrix) {
		// Copies into an array because transformPoints takes one, then writes the results back by
		// index so point order is kept.
		PointF2[] points = new PointF2[this.points.size()];
		for (int i = 0; i < this.points.size(); i++)
			points[i] = (PointF2)this.points.get(i);

		matrix.transformPoints(points);
		for (int i = 0; i < points.length; i++)
			this.points.set(i, points[i]);
	}

	@Override
	public PageElement getResources() {
		PathGeometry2 result = new PathGeometry2(fillRule);
		for (int i = 0; i < points.size(); i++) {
			PointF2 p = (PointF2)points.get(i);
			IndexFinder.add(result.points, new PointF2(p.getX(), p.getY()));
		}
		return result;
	}

	@Override
	public void getBounds(PointF2[] minPoint, PointF2[] maxPoint, Matrix2 matrix) {
		// Lets the base class set the starting bounds first, then widens minPoint[0] and
		// maxPoint[0] to cover each transformed point. Both slots must already hold points, and a
		// null matrix is replaced by a new Matrix2.
		super.getBounds(minPoint, maxPoint, matrix);
		if (matrix == null)
			matrix = new Matrix2();

		for (PointF2 point : (ArrayList<PointF2>)getPoints()) {
			minPoint[0].setX(Math.min(minPoint[0].getX(), matrix.transformPoint(point).getX()));
			minPoint[0].setY(Math.min(minPoint[0].getY(), matrix.transformPoint(point).getY()));
			maxPoint[0].setX(Math.max(maxPoint[0].getX(), matrix.transformPoint(point).getX()));
			maxPoint[0].setY(Math.max(maxPoint[0].getY(), matrix.transformPoint(point).getY()));
		}
	}

}
