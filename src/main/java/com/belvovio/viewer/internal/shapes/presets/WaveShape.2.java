/*
 * Builds a closed outline from a curved band that ends in a slanted tip at the right. A quadratic
 * curve rises from the bottom-left to the band's top-right, straight lines trace the tip, and a
 * second quadratic curve returns to the bottom-left. adj1 sets the band height and adj2 sets the
 * width taken off the right for the tip; both are clamped before use. The slant comes from one
 * fixed angle passed to tanScale, and the bounds are the full box.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class WaveShape extends PresetGeometry
{

	public WaveShape(ShapeProperties context)
	{
		super(context);
	}

	@Override
	protected void defineAdjustments(Adjustments.AdjustSink sink)
	{
		sink.addAdjust("adj1", 25000.00f);
		sink.addAdjust("adj2", 16667.00f);
	}

	@Override
	public ShapePath buildPath()
	{
		// adj1 is clamped to 1–75000, so its floor is 1 rather than 0.
		double heightAdj = this.clampValue(1.00E0D, this.getAdjustments().getValue("adj1"), 75000.00f);
		// The cap on adj2 grows with width relative to the shorter side.
		double maxWidthAdj = this.scaleBy(70000.00f, this.getContext().getSize().getWidth(), (double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
		double widthAdj = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj2"), maxWidthAdj);
		double bandHeight = (double)this.scaleBy(this.getContext().getSize().getHeight(), heightAdj, 100000.00f);
		double bandWidth = (double)this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), widthAdj, 100000.00f);
		double rightX = (double)this.addSubtract(this.getContext().getSize().getWidth(), 0.00E0D, bandWidth);
		double startY = (double)this.addSubtract(0.00E0D, MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()) / 8.00E0D, 0.00E0D);
		// One fixed angle, derived from 5400000 and 14, feeds both tanScale calls, so eighthRun
		// and bandRun share the same slant.
		double angle = (double)this.scaleBy(5400000.0, 1.00E0D, 14.00f);
		double eighthRun = (double)this.tanScale((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()) / 8.00E0D, angle);
		double peakX = (double)this.addSubtract(rightX, 0.00E0D, eighthRun);
		double bandRun = (double)this.tanScale(bandHeight, angle);
		// lowerY and lowerX offset the band start by bandHeight and bandRun. innerX and innerY add
		// eighthRun and a further eighth of the shorter side to those.
		double lowerY = this.addSubtract(startY, bandHeight, 0.00E0D);
		double lowerX = (double)this.addSubtract(rightX, bandRun, 0.00E0D);
		double innerX = (double)this.addSubtract(lowerX, eighthRun, 0.00E0D);
		double innerY = this.addSubtract(lowerY, (double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()) / 8.00E0D, 0.00E0D);
		// tipY is formed from half of innerY and a twentieth of the height.
		double tipY = this.addSubtract(0.00E0D, this.scaleBy(this.addSubtract(innerY, 0.00E0D, 0.00E0D), 1.00E0D, 2.00E0D), this.scaleBy(this.getContext().getSize().getHeight(), 1.00E0D, 20.00f));
		double sixthHeight = this.scaleBy(this.getContext().getSize().getHeight() / 6.00E0D, 1.00E0D, 1.00E0D);
		double controlY1 = this.addSubtract(this.getContext().getSize().getHeight() / 6.00E0D, sixthHeight, 0.00E0D);
		// The first control point sits at a sixth of the width, and the second at a quarter of the
		// width, offset from lowerY by half a sixth of the height.
		double controlX1 = this.getContext().getSize().getWidth() / 6.00E0D;
		double halfSixth = this.scaleBy(this.getContext().getSize().getHeight() / 6.00E0D, 1.00E0D, 2.00E0D);
		double controlY2 = this.addSubtract(lowerY, halfSixth, 0.00E0D);
		double controlX2 = this.getContext().getSize().getWidth() / 4.00E0D;

		ShapePath path = new ShapePath(this.getContext());
		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
		// The path goes from the bottom-left, curves to the band's top-right, runs along the tip
		// points (peak, right edge, inner point, lower point), and curves back to the start.
		path.moveTo(0.00E0D, this.getContext().getSize().getHeight());
		path.quadTo(new Point2D(controlX1, controlY1), new Point2D(rightX, startY));
		path.lineTo(peakX, 0.00E0D);
		path.lineTo(this.getContext().getSize().getWidth(), tipY);
		path.lineTo(innerX, innerY);
		path.lineTo(lowerX, lowerY);
		path.quadTo(new Point2D(controlX2, controlY2), new Point2D(0.00E0D, this.getContext().getSize().getHeight()));
		path.close();

		path.setBounds(new RectangleBounds(0.00E0D, 0.00E0D, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));
		return path;
	}
}
