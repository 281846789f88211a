/*
 * Preset shape made of four paths built from the context size and one "adj" adjustment. A full arc
 * around the centre is drawn twice: first closed, in a path with both flags false, and last, in a
 * style code 5 path. Between them, a style code 2 path holds two small arcs and a style code 5
 * path holds one curve. The final rectangle spans x6l to x6r and y10t to y10b, placed by the angle
 * 2700000 on half the width and height.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class  ScrollShape extends PresetGeometry
{
	public ScrollShape(ShapeProperties context) 
	{
		super(context);
	}

 	@Override
    public ShapePath buildPath()
	{
		// Only adj1, from clampValue with bounds -4653 and 4653, varies; every other x and y here
		// is a fixed fraction of the size.
		final double adj1 = clampValue(-4653, getAdjustValues().getAdjustment("adj"), 4653);
		final double x3 = scaleBy(getContext().getSize().getWidth(), 4969, 21699);
		final double x4 = scaleBy(getContext().getSize().getWidth(), 6215, 21600);
		final double x5 = scaleBy(getContext().getSize().getWidth(), 13135, 21600);
		final double x8 = scaleBy(getContext().getSize().getWidth(), 16640, 21600);
		final double y3 = scaleBy(getContext().getSize().getHeight(), 7570, 21600);
		final double y5 = scaleBy(getContext().getSize().getHeight(), 16515, 21600);
		final double y4Adj = scaleBy(getContext().getSize().getHeight(), adj1, 100000);
		final double y6 = addSubtract(y5, 0, y4Adj);
		final double y6adv = addSubtract(y5, y4Adj, 0);
		// y7 adds to y6adv a term that scales the height by adj1 with divisor 50000, so the
		// curve's control point depends on the adjustment through both terms.
		final double y7 = addSubtract(y6adv, scaleBy(getContext().getSize().getHeight(), adj1, 50000), 0);
		final double x6 = scaleByCos(getContext().getSize().getWidth() / 2, 2700000);
		final double y10 = scaleBySin(getContext().getSize().getHeight() / 2, 2700000);
		final double x6l = addSubtract(getContext().getSize().getWidth() / 2, 0,x6);
		final double x6r = addSubtract(getContext().getSize().getWidth() / 2, x6, 0);
		final double y10t = addSubtract(getContext().getSize().getHeight() / 2, 0, y10);
		final double y10b = addSubtract(getContext().getSize().getHeight() / 2, y10, 0);
		final double dx1 = scaleBy(getContext().getSize().getWidth(), 1125, 21600);
		final double dy1 = scaleBy(getContext().getSize().getHeight(), 1125, 21600);
		ShapePath path = new ShapePath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
		path.moveTo(0, getContext().getSize().getHeight() / 2);
		path.arcTo(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 10800000, 21600000);
		path.closePath();
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, true);
		path.moveTo(x4, y3);
		// Both small arcs use radii dx1 and dy1, each 1125 parts in 21600 of the size, and start
		// at x4 and x5 on the same line y3.
		path.arcTo(dy1, dx1, 10800000, 21600000);
		path.moveTo(x5, y3);
		path.arcTo(dy1, dx1, 10800000, 21600000);
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(x3, y6);
		path.addCurve(new Point2D2(getContext().getSize().getWidth() / 2, y7), new Point2D2(x8, y6));
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(0, getContext().getSize().getHeight() / 2);
		path.arcTo(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 10800000, 21600000);
		path.closePath();
		path.addRect(new RectangleBounds(x6l, y10t, x6r, y10b));
		return path;
	}

	@Override
    protected void defineAdjustments(AdjustSink adjusts)
	{
		adjusts.addAdjust("adj", 4653);
	}
}
