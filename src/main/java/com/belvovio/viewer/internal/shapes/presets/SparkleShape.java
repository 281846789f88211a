/*
 * Draws a closed six-point outline on a fixed 2000 by 2000 grid, with its two inner points just
 * either side of the grid centre. The text bounds, by contrast, are computed from the real shape
 * width and height.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class SparkleShape extends PresetGeometry
{

	public SparkleShape(ShapeProperties context)
	{
		super(context);
	}

	@Override
	protected void defineAdjustments(Adjustments.AdjustSink sink)
	{
	}

	@Override
	public ShapePath buildPath()
	{
		double vx = this.scaleBy(getContext().getSize().getWidth(), 3, 4);
		double vy = this.scaleBy(getContext().getSize().getHeight(), 3, 4);

		ShapePath path = new ShapePath(this.getContext());
		path.beginPath(2000.00f, 2000.00f, 0, false, true);
		path.moveTo(0.00E0D, 0.00E0D);
		path.lineTo(2000.00f, 0.00E0D);
		path.lineTo(1001.00f, 1000.00f);
		path.lineTo(2000.00f, 2000.00f);
		path.lineTo(0.00E0D, 2000.00f);
		path.lineTo(999.00f, 1000.00f);
		path.close();

		// The bounds take a quarter of the width and height, and three quarters of each (vx and
		// vy), as their corner values.
		path.setBounds(new RectangleBounds(this.getContext().getSize().getWidth() / 4.0, this.getContext().getSize().getHeight() / 4.0, vx, vy));
		return path;
	}
}
