/*
 * Builds the outline of a stepped corner preset from the shape's width and height and three
 * adjusts, each defaulting to 50000. defineAdjustments registers the adjusts by name, and
 * buildPath reads them back through getAdjustments to place two vertical edges and one horizontal
 * step, then draws a run of lines from the top-left corner to the bottom-right corner.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CornerShape extends PresetGeometry
{
	public CornerShape(ShapeProperties context) { super(context); }

	@Override
	protected void defineAdjustments(Adjustments.AdjustSink sink)
	{
		sink.addAdjust("adj1", 50000.00f);
		sink.addAdjust("adj2", 50000.00f);
		sink.addAdjust("adj3", 50000.00f);
	}

	@Override
	public ShapePath buildPath()
	{
		// adj1 sets the x of the first vertical edge and adj3 the x of the second; both are scaled
		// from the width against 100000.
		double firstX = this.scaleBy(this.getContext().getSize().getWidth(), this.getAdjustments().getValue("adj1"), 100000.00f);
		double secondX = this.scaleBy(this.getContext().getSize().getWidth(), this.getAdjustments().getValue("adj3"), 100000.00f);
		this.addDivide(firstX, secondX, 2.00E0D);
		double stepY = this.scaleBy(this.getContext().getSize().getHeight(), this.getAdjustments().getValue("adj2"), 100000.00f);
		this.addDivide(0.00E0D, stepY, 2.00E0D);
		this.addDivide(this.getContext().getSize().getHeight(), stepY, 2.00E0D);
		ShapePath path = new ShapePath(this.getContext());
		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
		// Goes right to firstX, down to stepY, right to secondX, down to the bottom edge, then
		// right to the bottom-right corner; no close call follows, so the outline is left open.
		path.moveTo(0.00E0D, 0.00E0D);
		path.lineTo(firstX, 0.00E0D);
		path.lineTo(firstX, stepY);
		path.lineTo(secondX, stepY);
		path.lineTo(secondX, this.getContext().getSize().getHeight());
		path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
		path.setBounds(new RectangleBounds(0.00E0D, 0.00E0D, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));
		return path;
	}
}
