/*
 * Builds one closed six-point outline inside the frame: the full top edge, a step in to (x2, a3),
 * across to (a2, a3), down to (a2, y2), then out to the bottom-left corner. adj2 is resolved first
 * because its scaled length a2 sets the upper bound for adj1. Both adjusts are clamped and then
 * scaled against the shorter side of the frame, and the bounds cover the whole frame.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArrowPresetShape extends PresetGeometry
{
	public ArrowPresetShape(ShapeProperties frame)
	{
		super(frame);
	}
	
	@Override
	protected void initAdjustValues(ShapeAdjustments.AdjustSink adjusts)
	{
		adjusts.addAdjust("adj1", 33333);
		adjusts.addAdjust("adj2", 33333);
	}
	  
	@Override
	public ShapePath buildGeometry()
	{
		// Upper bound for adj2: the width over the shorter side, times 100000, which is 100000 for
		// a square frame.
		double a6200 = scaleBy(100000.000000, getFrame().getSize().getWidth(),
					            MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
	    double adj2 = clampValue(0, getAdjustValues().get("adj2"), a6200);
	    double a2 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj2, 100000);
	    double a1 = scaleBy(getFrame().getSize().getHeight(), a2, getFrame().getSize().getWidth());
	    // adj1's bound shrinks as a1 grows, so the two adjusts cannot both take the full height;
	    // with a 100 by 100 frame and adj2 at 33333, a2 and a1 come to about 33.3 and maxAdj1 to
	    // about 66667.
	    double maxAdj1 = scaleBy(100000.000000, addSubtract(getFrame().getSize().getHeight(), 0, a1),
	    						MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
	    double adj1 = clampValue(0, getAdjustValues().get("adj1"), maxAdj1);
	    double a3 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj1, 100000);
	    double dx1 = scaleBy(a3, getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
	    double x2 = addSubtract(getFrame().getSize().getWidth(), 0, dx1);
	    double dy1 = scaleBy(a2, getFrame().getSize().getHeight(), getFrame().getSize().getWidth());
	    double y2 = addSubtract(getFrame().getSize().getHeight(), 0, dy1);
	    double ss2 = scaleBy(a2, 1, 2);
	    double hd2 = addDivide(y2, getFrame().getSize().getHeight(), 2);
	    double wd2 = addDivide(x2, getFrame().getSize().getWidth(), 2);
	    double ssd2 = scaleBy(a3, 1, 2);
	    ShapePath path = new ShapePath(getFrame());
	    path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
	    path.moveTo(0, 0);
	    path.lineTo(getFrame().getSize().getWidth(), 0);
	    path.lineTo(x2, a3);
	    path.lineTo(a2, a3);
	    path.lineTo(a2, y2);
	    path.lineTo(0, getFrame().getSize().getHeight());
	    path.closePath();
	    path.addBounds(new RectangleBounds(0, 0, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
	    return path;
	}
	  
}
