/*
 * Draws a single open line from the bottom-left corner to the top-right corner of the box, with no
 * adjusts and no bounds set.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class RightTriangleShape extends PresetGeometry
{

	public RightTriangleShape(ShapeProperties context)
	{
		super(context);
	}

	@Override
	protected void defineAdjustments(Adjustments.AdjustSink sink)
	{
	}

	@Override
	public ShapePath buildPath() {
		ShapePath path = new ShapePath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(0.0, getContext().getSize().getHeight());
		path.lineTo(getContext().getSize().getWidth(), 0.0);

		return path;
	}
}
