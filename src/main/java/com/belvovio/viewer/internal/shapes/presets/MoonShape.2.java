/*
 * Builds a closed outline with four rounded corners. Two adjusts, each clamped to 0–50000, set two
 * corner radii: radius1 is used at the top-left and bottom-right, and radius2 at the top-right and
 * bottom-left. The path alternates straight edges and corner curves, moving clockwise from the top
 * edge. The text bounds are inset on all sides by one amount derived from the radii.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class MoonShape extends PresetGeometry
{

	public MoonShape(ShapeProperties context)
	{
		super(context);
	}

	@Override
	protected void defineAdjustments(Adjustments.AdjustSink sink)
	{
		sink.addAdjust("adj1", 16667.00f);
		sink.addAdjust("adj2", 0.00E0D);
	}

	@Override
	public ShapePath buildPath()
	{
		// adj2 defaults to 0, so radius2 starts from a zero adjust unless it is overridden.
		double radiusAdj1 = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj1"), 50000.00f);
		double radiusAdj2 = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj2"), 50000.00f);
		double radius1 = (double)this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), radiusAdj1, 100000.00f);
		double bottomY = this.addSubtract(this.getContext().getSize().getHeight(), 0.00E0D, radius1);
		double radius2 = (double)this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), radiusAdj2, 100000.00f);
		double rightX = this.addSubtract(this.getContext().getSize().getWidth(), 0.00E0D, radius2);
		this.addSubtract(this.getContext().getSize().getHeight(), 0.00E0D, radius2);
		// Each inset is its radius scaled by 29289 over 100000. select then chooses between inset1
		// and inset2 based on their difference, and the chosen value sets all four text bounds.
		double inset1 = (double)this.scaleBy(radius1, 29289.00f, 100000.00f);
		double inset2 = (double)this.scaleBy(radius2, 29289.00f, 100000.00f);
		double textInset = this.select(this.addSubtract(inset1, 0.00E0D, inset2), inset1, inset2);
		double textRight = this.addSubtract(this.getContext().getSize().getWidth(), 0.00E0D, textInset);
		double textBottom = this.addSubtract(this.getContext().getSize().getHeight(), 0.00E0D, textInset);
		ShapePath path = new ShapePath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		// The outline runs along the top edge, then the right edge, the bottom edge and the left
		// edge, with a curve between each pair of edges.
		path.moveTo(radius1, 0.00E0D);
		path.lineTo(rightX, 0.00E0D);
		path.curveTo(radius2, radius2, 16200000, 5400000.0);
		path.lineTo(this.getContext().getSize().getWidth(), bottomY);
		path.curveTo(radius1, radius1, 0.00E0D, 5400000.0);
		path.lineTo(radius2, this.getContext().getSize().getHeight());
		path.curveTo(radius2, radius2, 5400000.0, 5400000.0);
		path.lineTo(0.00E0D, radius1);
		path.curveTo(radius1, radius1, 10800000, 5400000.0);
		path.close();
		path.setBounds(new RectangleBounds(textInset, textInset, textRight, textBottom));
		return path;
	}
}
