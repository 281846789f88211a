/*
 * Draws one open path with style code 5 from the top-left corner to the top-right corner and down
 * to the bottom-right corner, then adds a rectangle covering the full size; no adjustments are
 * used.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class PieWedgeShape extends PresetGeometry 
{

	public PieWedgeShape(ShapeProperties context) 
	{
		super(context);
	}

 	@Override
    public ShapePath buildPath()
	{
		ShapePath path = new ShapePath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(0, 0);
		path.lineTo(getContext().getSize().getWidth(), 0);
		path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
		path.addRect(new RectangleBounds(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
		return path;
	}

	@Override
    protected void defineAdjustments(AdjustSink adjusts)
	{
	}
}
