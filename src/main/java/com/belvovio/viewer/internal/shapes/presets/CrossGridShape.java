/*
 * Builds a fixed 10-by-10 figure that ignores the context size: a closed square outline in a path
 * with style code 0, then a second path with style code 5 holding a vertical centre line and both
 * diagonals; no adjustments are registered.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CrossGridShape extends PresetGeometry 
{
	public CrossGridShape(ShapeProperties context) 
	{
		super(context);
	}

 	@Override
    public ShapePath buildPath() 
 	{
		final double w = 10;
		final double h = 10;
		final double bw = 10;
		final double bh = 10;

		ShapePath path = new ShapePath(getContext());
		path.beginPath(w, h, 0, false, false);
		path.moveTo(0, 0);
		path.lineTo(0, h);
		path.lineTo(w, h);
		path.lineTo(w, 0);
		path.closePath();
		path.beginPath(bw, bh, 5, false, true);
		path.moveTo(bw / (double)2, 0);
		path.lineTo(bw / (double)2, bh);
		path.moveTo(0, 0);
		path.lineTo(bw, bh);
		path.moveTo(0, bh);
		path.lineTo(bw, 0);
		return path;
	}

	@Override
    protected void defineAdjustments(AdjustSink adjusts)
	{
	}
}
