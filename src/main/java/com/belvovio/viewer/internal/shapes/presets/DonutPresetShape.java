/*
 * Builds the same outline twice, each time from the bottom-right corner: an arc, a line to (0, a),
 * then a second arc. The first copy is closed and started with third argument 0; the second is
 * left open and started with 5 and a different last flag. adj is clamped and scaled against the
 * shorter side into a, and the bounds run from (lf, dRef) to (width, dRef3).
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class DonutPresetShape extends PresetGeometry
{
	public DonutPresetShape(ShapeProperties frame)
	{
		super(frame);
	}
	  
	@Override
	protected void initAdjustValues(ShapeAdjustments.AdjustSink adjusts)
	{
		adjusts.addAdjust("adj", 8333);
	}
	  
	@Override
	public ShapePath buildGeometry()
	{
		// Upper bound for adj: 50000 times the height over the shorter side, which is 50000 for a
		// square frame.
		double adj6 = scaleBy(50000, getFrame().getSize().getHeight(), MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
	    double adj = clampValue(0, getAdjustValues().get("adj"), adj6);
	    double a = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj, 100000);
	    double cw = addSubtract(getFrame().getSize().getHeight(), 0, a);
	    double idx = scaleByCos(getFrame().getSize().getWidth(), 2700000);
	    double idy = scaleBySin(a, 2700000);
	    double lf = addSubtract(getFrame().getSize().getWidth(), 0, idx);
	    double dRef = addSubtract(a, 0, idy);
	    double dRef3 = addSubtract(getFrame().getSize().getHeight(), idy, a);
	    ShapePath path = new ShapePath(getFrame());
	    path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
	    path.moveTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
	    path.arcTo(a, getFrame().getSize().getWidth(), 5400000, 5400000);
	    path.lineTo(0, a);
	    path.arcTo(a, getFrame().getSize().getWidth(), 10800000, 5400000);
	    path.closePath();
	    path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
	    path.moveTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
	    path.arcTo(a, getFrame().getSize().getWidth(), 5400000, 5400000);
	    path.lineTo(0, a);
	    path.arcTo(a, getFrame().getSize().getWidth(), 10800000, 5400000);
	    path.addBounds(new RectangleBounds(lf, dRef, getFrame().getSize().getWidth(), dRef3));
	    return path;
	}
}
