/*
 * Builds a fixed 10-by-10 figure that ignores the context size: a closed square outline with style
 * code 0, then a style code 5 path holding one vertical and one horizontal centre line; no
 * adjustments are registered.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class GridShape extends PresetGeometry
{
	public GridShape(ShapeProperties context) {
	    super(context);
	}

 	@Override
    public ShapePath buildPath() {
		final double w = 10, h = 10, bw = w, bh = h;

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
		path.moveTo(0, bh / (double)2);
		path.lineTo(bw, bh / (double)2);
		return path;
	}

	@Override
    protected void defineAdjustments(AdjustSink adjusts) {
	}
}
