/*
 * Builds a closed outline from four curve segments centred on the box, each given half the height
 * and half the width, followed by two straight lines to the bottom-right corner. The text bounds
 * are a rectangle centred in the box, inset by cosine and sine offsets of the half sizes taken at
 * a single fixed angle.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class QuarterRoundShape extends PresetGeometry
{
	public QuarterRoundShape(ShapeProperties context) { super(context); }

	@Override
	protected void defineAdjustments(Adjustments.AdjustSink sink)
	{
	}

	@Override
	public ShapePath buildPath()
	{
		// offsetX and offsetY use the same angle with cosine and sine, so left and right, and top
		// and bottom, sit symmetrically about the centre.
		double offsetX = this.scaleByCos(this.getContext().getSize().getWidth() / 2.0, 2700000);
		double offsetY = this.scaleBySin(this.getContext().getSize().getHeight() / 2.0, 2700000);
		double left = this.addSubtract(this.getContext().getSize().getWidth() / 2.0, 0.0, offsetX);
		double right = this.addSubtract(this.getContext().getSize().getWidth() / 2.0, offsetX, 0.0);
		double top = this.addSubtract(this.getContext().getSize().getHeight() / 2.0, 0.0, offsetY);
		double bottom = this.addSubtract(this.getContext().getSize().getHeight() / 2.0, offsetY, 0.0);
		// The fourth curve's sweep comes from angleDegrees on the width and height, so where it
		// ends depends on the aspect ratio.
		double sweep = this.angleDegrees(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
		ShapePath path = new ShapePath(this.getContext());
		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
		// The outline starts at the bottom middle. The first three curves use fixed values, and
		// the fourth uses the computed sweep; lines then run to (width, bottom) and on to the
		// bottom-right corner.
		path.moveTo(this.getContext().getSize().getWidth() / 2.0, this.getContext().getSize().getHeight());
		path.curveTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 5400000, 5400000);
		path.curveTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 10800000, 5400000);
		path.curveTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 16200000, 5400000);
		path.curveTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 0.00E0D, sweep);
		path.lineTo(this.getContext().getSize().getWidth(), bottom);
		path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
		path.close();
		path.setBounds(new RectangleBounds(left, top, right, bottom));
		return path;
	}
}
