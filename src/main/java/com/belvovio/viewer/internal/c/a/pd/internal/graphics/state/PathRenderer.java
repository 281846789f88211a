/*
 * Implements PathVisitor by forwarding each move, line, curve and close event to a GraphicsPath,
 * narrowing double coordinates to float.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix3;
import com.belvovio.viewer.internal.c.a.pd.internal.font.OffsetPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.font.PathVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Point2;

public class PathRenderer implements PathVisitor {

	/**
	 * The path given to the constructor; every forwarded command is appended to it.
	 */
	private GraphicsPath canvas;

	public PathRenderer(GraphicsPath canvas)
	{
		this.canvas = canvas;
	}
	
	@Override
	public void onMoveTo(OffsetPoint point) {
		// closeSubpath runs before each move, so the previous figure is ended before a new one
		// starts.
		this.canvas.closeSubpath();
		this.canvas.moveTo((float)point.getX(), (float)point.getY());
	}

	@Override
	public void onLineTo(Point2 point) {
		this.canvas.lineTo((float)point.getX(), (float)point.getY());
	}

	@Override
	public void onCurveTo(AffineMatrix3 matrix) {
		// Passes the points X1/Y1, X2/Y2, X3/Y3 in that order as curveTo's six arguments.
		this.canvas.curveTo((float)matrix.getX1(), (float)matrix.getY1(),
				(float)matrix.getX2(), (float)matrix.getY2(),
				(float)matrix.getX3(), (float)matrix.getY3());
		
	}

	@Override
	public void onClosePath() {
		this.canvas.closeSubpath();		
	}
}
