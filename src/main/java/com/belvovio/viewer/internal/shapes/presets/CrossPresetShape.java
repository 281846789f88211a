/*
 * Builds a closed ten-point outline that is symmetric about the frame centre: it starts at the
 * middle of the left edge, runs through four upper points to the middle of the right edge, then
 * returns through four lower points. Horizontal offsets come from half the width at two fixed
 * angles and vertical offsets from adj at the same angles. The bounds are the inner rectangle from
 * (x1, y2) to (x4, y3).
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CrossPresetShape extends PresetGeometry
{
	public CrossPresetShape(ShapeProperties frame)
	{
		super(frame);
	}
	  
	@Override
	protected void initAdjustValues(ShapeAdjustments.AdjustSink adjusts)
	{
		adjusts.addAdjust("vf", 105146);
	}
	  
	@Override
	public ShapePath buildGeometry()
	{
		  // adj scales half the height by "vf" over 100000; vf is used here without any clamp.
		  double adj = scaleBy(getFrame().getSize().getHeight() / 2, getAdjustValues().get("vf"), 100000);
		  double dx1 = scaleByCos(getFrame().getSize().getWidth() / 2, 2160000);
		  double dx2 = scaleByCos(getFrame().getSize().getWidth() / 2, 4320000);
		  double x1 = addSubtract(getFrame().getSize().getWidth() / 2, 0, dx1);
		  double x2 = addSubtract(getFrame().getSize().getWidth() / 2, 0, dx2);
		  double x3 = addSubtract(getFrame().getSize().getWidth() / 2, dx2, 0);
		  double x4 = addSubtract(getFrame().getSize().getWidth() / 2, dx1, 0);
		  double dy1 = scaleBySin(adj, 4320000);
		  double dy2 = scaleBySin(adj, 2160000);
		  double y1 = addSubtract(getFrame().getSize().getHeight() / 2, 0, dy1);
		  double y2 = addSubtract(getFrame().getSize().getHeight() / 2, 0, dy2);
		  double y3 = addSubtract(getFrame().getSize().getHeight() / 2, dy2, 0);
		  double y4 = addSubtract(getFrame().getSize().getHeight() / 2, dy1, 0);
		  ShapePath path = new ShapePath(getFrame());
		  path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
		  path.moveTo(0, getFrame().getSize().getHeight() / 2);
		  path.lineTo(x1, y2);
		  path.lineTo(x2, y1);
		  path.lineTo(x3, y1);
		  path.lineTo(x4, y2);
		  path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight() / 2);
		  path.lineTo(x4, y3);
		  path.lineTo(x3, y4);
		  path.lineTo(x2, y4);
		  path.lineTo(x1, y3);
		  path.closePath();
		  path.addBounds(new RectangleBounds(x1, y2, x4, y3));
		  return path;
	}
	  
}
