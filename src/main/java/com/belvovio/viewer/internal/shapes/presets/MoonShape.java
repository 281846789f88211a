/*
 * Preset shape driven by one "adj" adjustment: a closed path from the bottom-left corner up to x1
 * on the top edge and down to the bottom-right corner, plus a rectangle whose corners use x0 and
 * x2.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class MoonShape extends PresetGeometry {
 
	public MoonShape(ShapeProperties context) 
	{
		super(context);
	}

 

	@Override
    public ShapePath buildPath()
	{
		// The adjustment passes through clampValue with bounds 0 and 100000; x0 and x1 then scale
		// the width by it with divisors 200000 and 100000.
		final double e0 = clampValue(0, getAdjustValues().getAdjustment("adj"), 100000);
		final double x0 = scaleBy(getContext().getSize().getWidth(), e0, 200000);
		final double x1 = scaleBy(getContext().getSize().getWidth(), e0, 100000);
		final double x2 = addSubtract(x0, getContext().getSize().getWidth() / 2, 0);

		ShapePath path = new ShapePath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		path.moveTo(0, getContext().getSize().getHeight());
		path.lineTo(x1, 0);
		path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
		path.closePath();
		path.addRect(new RectangleBounds(x0, getContext().getSize().getHeight() / (double)2, x2, getContext().getSize().getHeight()));
		return path;
	}

	@Override
    public Dimensions computeSize(float width, float height)
	{
		// Reports twice the requested width and height.
		return new Dimensions(width * 2, height * 2);
	}

	@Override
    protected void defineAdjustments(AdjustSink adjusts)
	{
		adjusts.addAdjust("adj", 50000);
	}
}
