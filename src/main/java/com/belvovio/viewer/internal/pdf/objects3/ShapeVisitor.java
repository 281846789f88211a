package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.diagram.engine.visio.system.core.CloneUtil;
import com.belvovio.viewer.internal.diagram.engine.visio.system.core.collections.ListUtil;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.PathBuilder;

/**
 * Collects the visited path elements into a path builder.
 *
 */
public class ShapeVisitor extends ElementVisitor {

	/** Builds the path. */
	private PathBuilder pathBuilder;


	/** Begins a new primitive path. */
	/**
	 * 
	 * @param shape
	 *            The path.
	 */
	@Override
	public void beginPath(PathShape shape) {
		// Each beginPath replaces the builder, so getPathBuilder returns only the most recent
		// path. Figure or geometry calls made before any beginPath find a null builder.
		this.pathBuilder = new PathBuilder(shape.getFlags());
	}

	/** Starts a new figure. */
	/**
	 * 
	 * @param geometry
	 *            The geometry.
	 */
	@Override
	public void beginFigure(GraphicsPath geometry) {
		this.pathBuilder.startFigure();
	}

	/** Ends a figure. */
	/**
	 * 
	 * @param geometry
	 *            The geometry.
	 */
	@Override
	public void endFigure(GraphicsPath geometry) {
		// Only figures that report themselves closed are closed. Open figures stay open.
		if (geometry.isClosed()) {
			this.pathBuilder.closeFigure();
		}
	}

	/** Appends geometry to path. */
	/**
	 * 
	 * @param geometry
	 *            The geometry.
	 */
	@Override
	public void addGeometry(PathGeometry2 geometry) {
			
			// Line points are added exactly as stored, with no scaling.
			PointF2[] points = CloneUtil.cast(ListUtil.toArray(geometry.getPoints(), PointF2.class), PointF2[].class);
			this.pathBuilder.addLines(points);
	}

	/** Appends bézier curve to path. */
	/**
	 * 
	 * @param bezier
	 *            The bézier.
	 */
	@Override
	public void addBezier(BezierPath bezier) {

		// Bézier coordinates are multiplied by 72, so 1.5 becomes 108.
		PointF2 pt0 = new PointF2((float) (bezier.getCurve().getStart().getX() * 72),
				(float) (bezier.getCurve().getStart().getY() * 72));
		PointF2 pt1 = new PointF2((float) (bezier.getCurve().getControl1().getX() * 72),
				(float) (bezier.getCurve().getControl1().getY() * 72));
		PointF2 pt2 = new PointF2((float) (bezier.getCurve().getControl2().getX() * 72),
				(float) (bezier.getCurve().getControl2().getY() * 72));
		PointF2 pt3 = new PointF2((float) (bezier.getCurve().getEnd().getX() * 72),
				(float) (bezier.getCurve().getEnd().getY() * 72));
		this.pathBuilder.addBezier(pt0, pt1, pt2, pt3);
	}

	/**
	 * Gets the pathBuilder field.
	 * 
	 * @return The pathBuilder field.
	 */
	public PathBuilder getPathBuilder() {
		return this.pathBuilder;
	}

}
