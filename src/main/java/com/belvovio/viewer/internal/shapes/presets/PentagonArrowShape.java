/*
 * Builds a bent arrow. The stem rises from the bottom-left and turns right across the top through
 * rounded outer and inner corners. It then drops down the right side into a triangular head that
 * points down. Five adjusts are clamped in a chain (head, stem, head length, tip, corner radius),
 * and each cap is computed from values clamped earlier, so the steps must keep their order. The
 * outline is one closed path, and the bounds are the full box.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PentagonArrowShape extends PresetGeometry
{

	public PentagonArrowShape(ShapeProperties context)
	{
		super(context);
	}

	@Override
	protected void defineAdjustments(Adjustments.AdjustSink sink)
	{
		sink.addAdjust("adj1", 25000.00f);
		sink.addAdjust("adj2", 25000.00f);
		sink.addAdjust("adj3", 25000.00f);
		sink.addAdjust("adj4", 43750.00f);
		sink.addAdjust("adj5", 75000.00f);
	}

	@Override
	public ShapePath buildPath()
	{
		// The head adjust adj2 is clamped to 0–25000, and the stem's cap is then derived from the
		// clamped value.
		double headAdj = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj2"), 25000.00f);
		double maxStemAdj = this.scaleBy(headAdj, 2.00E0D, 1.00E0D);
		double stemAdj = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj1"), maxStemAdj);
		// The head-length cap falls as the stem takes up more of the height, which leaves room for
		// the stem, the turn and the head.
		double maxHeadLengthAdj = this.scaleBy(this.addSubtract(100000.00f, 0.00E0D, (double)this.scaleBy(stemAdj, (double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), this.getContext().getSize().getHeight())), this.getContext().getSize().getHeight(), (double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
		double headLengthAdj = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj3"), maxHeadLengthAdj);
		// The tip adjust adj5 has a floor built from head length plus stem and a ceiling of
		// 100000, so the tip cannot rise into the top band.
		double tipAdj = this.clampValue((double)this.scaleBy(this.addSubtract(headLengthAdj, stemAdj, 0.00E0D), (double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), this.getContext().getSize().getHeight()), this.getAdjustments().getValue("adj5"), 100000.00f);
		double stemWidth = (double)this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), stemAdj, 100000.00f);
		double headHalfWidth = (double)this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), headAdj, 100000.00f);
		double headOverhang = (double)this.addSubtract(headHalfWidth, 0.00E0D, (double)this.scaleBy(stemWidth, 1.00E0D, 2.00E0D));
		double tipY = (double)this.scaleBy(this.getContext().getSize().getHeight(), tipAdj, 100000.00f);
		// headBaseY is tipY moved up by the head length.
		double headBaseY = (double)this.addSubtract(tipY, 0.00E0D, (double)this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), headLengthAdj, 100000.00f));
		double outerRight = (double)this.addSubtract(this.getContext().getSize().getWidth(), 0.00E0D, headOverhang);
		// The radius adjust is capped by the smaller of half of outerRight and headBaseY,
		// converted back to the adjust scale against the shorter side.
		double maxRadiusAdj = (double)this.scaleBy((double)MathUtils.minDouble((double)this.scaleBy(outerRight, 1.00E0D, 2.00E0D), headBaseY), 100000.00f, (double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
		double radiusAdj = this.clampValue(0.00E0D, this.getAdjustments().getValue("adj4"), maxRadiusAdj);
		double outerRadius = (double)this.scaleBy((double)MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), radiusAdj, 100000.00f);
		// The inner radius is the outer radius minus the stem width, floored at 0 with maxDouble
		// so it never goes negative; an outer radius of 10 with a stem of 15 gives 0.
		double innerRadius = (double)MathUtils.maxDouble((double)this.addSubtract(outerRadius, 0.00E0D, stemWidth), 0.00E0D);
		double innerCorner = (double)this.addSubtract(stemWidth, innerRadius, 0.00E0D);
		// tipX sits headHalfWidth in from the right edge, and headLeft sits another headHalfWidth
		// to its left, so the head is centred on tipX.
		double tipX = (double)this.addSubtract(this.getContext().getSize().getWidth(), 0.00E0D, headHalfWidth);
		double headLeft = (double)this.addSubtract(tipX, 0.00E0D, headHalfWidth);
		double innerRight = (double)this.addSubtract(headLeft, headOverhang, 0.00E0D);
		double outerCornerX = (double)this.addSubtract(outerRight, 0.00E0D, outerRadius);
		this.addSubtract(innerRight, 0.00E0D, innerRadius);
		this.addDivide(stemWidth, innerRight, 2.00E0D);
		ShapePath path = new ShapePath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		// The outline goes up the left edge, round the top-left corner, along the top and round
		// the top-right corner. It then goes down the outer right side to the head base, out to
		// the right edge, to the tip, and back to the head's left. Finally it comes in to the
		// inner right side, round both inner corners, and down the stem's inner edge to the
		// bottom.
		path.moveTo(0.00E0D, this.getContext().getSize().getHeight());
		path.lineTo(0.00E0D, outerRadius);
		path.curveTo(outerRadius, outerRadius, 10800000, 5400000.0);
		path.lineTo(outerCornerX, 0.00E0D);
		path.curveTo(outerRadius, outerRadius, 16200000, 5400000.0);
		path.lineTo(outerRight, headBaseY);
		path.lineTo(this.getContext().getSize().getWidth(), headBaseY);
		path.lineTo(tipX, tipY);
		path.lineTo(headLeft, headBaseY);
		path.lineTo(innerRight, headBaseY);
		path.lineTo(innerRight, innerCorner);
		path.curveTo(innerRadius, innerRadius, 0.00E0D, -5400000.0);
		path.lineTo(innerCorner, stemWidth);
		path.curveTo(innerRadius, innerRadius, 16200000, -5400000.0);
		path.lineTo(stemWidth, this.getContext().getSize().getHeight());
		path.close();
		path.setBounds(new RectangleBounds(0.00E0D, 0.00E0D, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));
		return path;
	}
}
