/*
 * Builds a rectangle over the whole frame and a triangle near its centre, then issues them again
 * in separate paths. The first path holds both the rectangle and the triangle, the second only the
 * triangle, and the third the triangle with its two base points in reverse order. The fourth holds
 * only the rectangle. The shape takes no adjust values, and its bounds are the whole frame.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class FramePresetShape extends PresetGeometry
{
	public FramePresetShape(ShapeProperties frame)
	{
		super(frame);
	}
	  
	@Override
	protected void initAdjustValues(ShapeAdjustments.AdjustSink adjusts)
	{
	}
	  
	@Override
	public ShapePath buildGeometry()
	{
		// ss3d8 is three eighths of the shorter side. xa and xb serve as y coordinates that far
		// above and below the vertical centre, and ya and yb as x coordinates that far left and
		// right of the horizontal centre. For example, a 200 by 100 frame gives ss3d8 37.5, so the
		// triangle's apex is at (137.5, 50) and its base runs from (62.5, 12.5) to (62.5, 87.5).
		double ss3d8 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 3.000000, 8.000000);
	    double xa = addSubtract(getFrame().getSize().getHeight() / 2, 0, ss3d8);
	    double xb = addSubtract(getFrame().getSize().getHeight() / 2, ss3d8, 0);
	    double ya = addSubtract(getFrame().getSize().getWidth() / 2, 0, ss3d8);
	    double yb = addSubtract(getFrame().getSize().getWidth() / 2, ss3d8, 0);
	    ShapePath path = new ShapePath(getFrame());
	    path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
	    path.moveTo(0, 0);
	    path.lineTo(getFrame().getSize().getWidth(), 0);
	    path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
	    path.lineTo(0, getFrame().getSize().getHeight());
	    path.closePath();
	    path.moveTo(yb, getFrame().getSize().getHeight() / 2);
	    path.lineTo(ya, xa);
	    path.lineTo(ya, xb);
	    path.closePath();
	    path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 1, false, false);
	    path.moveTo(yb, getFrame().getSize().getHeight() / 2);
	    path.lineTo(ya, xa);
	    path.lineTo(ya, xb);
	    path.closePath();
	    path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
	    path.moveTo(yb, getFrame().getSize().getHeight() / 2);
	    path.lineTo(ya, xb);
	    path.lineTo(ya, xa);
	    path.closePath();
	    path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
	    path.moveTo(0, 0);
	    path.lineTo(getFrame().getSize().getWidth(), 0);
	    path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
	    path.lineTo(0, getFrame().getSize().getHeight());
	    path.closePath();
	    path.addBounds(new RectangleBounds(0, 0, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
	    return path;
	}
	  
}
