/*
 * Builds a double-headed horizontal arrow crossed by a full-height vertical bar, with the heads
 * touching the left and right edges. Four adjusts are read in a fixed order, and each is clamped
 * against a cap computed from the one clamped before it. The clamped values become coordinates for
 * a single closed polygon that starts at the left tip. The text bounds cover the vertical bar
 * only.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CrossShape extends PresetGeometry
{

	public CrossShape(ShapeProperties context)
	{
		super(context);
	}

	@Override
	protected void defineAdjustments(Adjustments.AdjustSink sink)
	{
		sink.addAdjust("adj1", 25000.00f);
		sink.addAdjust("adj2", 25000.00f);
		sink.addAdjust("adj3", 25000.00f);
		sink.addAdjust("adj4", 48123.00f);
	}

	@Override
	public ShapePath buildPath()
	{
		// The cap for the head adjust adj2 grows with height relative to the shorter side.
		double maxHeadAdj = this.scaleBy(50000.00f, this.getContext().getSize().getHeight(), (double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
		double headAdj = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj2"), maxHeadAdj);
		// The stem adjust adj1 is capped by a value computed from the already clamped head adjust,
		// so this clamp must come after the head clamp.
		double maxStemAdj = this.scaleBy(headAdj, 2.00E0D, 1.00E0D);
		double stemAdj = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj1"), maxStemAdj);
		double maxHeadLengthAdj = this.scaleBy(50000.00f, this.getContext().getSize().getWidth(), (double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
		double headLengthAdj = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj3"), maxHeadLengthAdj);
		// The box adjust's cap shrinks as the clamped head length grows relative to half the
		// width, which keeps the central bar clear of the two heads.
		double maxBoxAdj = this.addSubtract(100000.00f, 0.00E0D, (double)this.scaleBy(headLengthAdj, (double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), this.getContext().getSize().getWidth() / 2.00E0D));
		double boxAdj = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj4"), maxBoxAdj);
		double headHalfHeight = this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), headAdj, 100000.00f);
		double stemHalfHeight = this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), stemAdj, 200000.00f);
		// Head and stem edges are placed symmetrically about the vertical midpoint: headTop and
		// headBottom come from headHalfHeight, and stemTop and stemBottom come from
		// stemHalfHeight.
		double headTop = this.addSubtract(this.getContext().getSize().getHeight() / 2.00E0D, 0.00E0D, headHalfHeight);
		double stemTop = this.addSubtract(this.getContext().getSize().getHeight() / 2.00E0D, 0.00E0D, stemHalfHeight);
		double stemBottom = this.addSubtract(this.getContext().getSize().getHeight() / 2.00E0D, stemHalfHeight, 0.00E0D);
		double headBottom = this.addSubtract(this.getContext().getSize().getHeight() / 2.00E0D, headHalfHeight, 0.00E0D);
		double headLength = this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), headLengthAdj, 100000.00f);
		double rightHeadX = this.addSubtract(this.getContext().getSize().getWidth(), 0.00E0D, headLength);
		double boxHalfWidth = this.scaleBy(this.getContext().getSize().getWidth(), boxAdj, 200000.00f);
		double boxLeft = this.addSubtract(this.getContext().getSize().getWidth() / 2.00E0D, 0.00E0D, boxHalfWidth);
		double boxRight = this.addSubtract(this.getContext().getSize().getWidth() / 2.00E0D, boxHalfWidth, 0.00E0D);

		ShapePath path = new ShapePath(this.getContext());
		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
		// From the left tip the outline runs to the left head, along the stem top to the bar, up
		// the bar to the top edge and back down, then out to the right head and tip. It then
		// mirrors the same steps along the bottom before closing.
		path.moveTo(0.00E0D, this.getContext().getSize().getHeight() / 2.00E0D);
		path.lineTo(headLength, headTop);
		path.lineTo(headLength, stemTop);
		path.lineTo(boxLeft, stemTop);
		path.lineTo(boxLeft, 0.00E0D);
		path.lineTo(boxRight, 0.00E0D);
		path.lineTo(boxRight, stemTop);
		path.lineTo(rightHeadX, stemTop);
		path.lineTo(rightHeadX, headTop);
		path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight() / 2.00E0D);
		path.lineTo(rightHeadX, headBottom);
		path.lineTo(rightHeadX, stemBottom);
		path.lineTo(boxRight, stemBottom);
		path.lineTo(boxRight, this.getContext().getSize().getHeight());
		path.lineTo(boxLeft, this.getContext().getSize().getHeight());
		path.lineTo(boxLeft, stemBottom);
		path.lineTo(headLength, stemBottom);
		path.lineTo(headLength, headBottom);
		path.close();

		// The text bounds span only the bar, from boxLeft to boxRight, over the full height.
		path.setBounds(new RectangleBounds(boxLeft, 0.00E0D, boxRight, this.getContext().getSize().getHeight()));
		return path;
	}
}
