/*
 * Computes a curved arrow from three adjust values, each in 100000ths of the frame's shorter side:
 * "adj1" for body thickness, "adj2" for head width and "adj3" for head length. buildPath clamps
 * them in order, because each limit depends on earlier results: adj2 caps adj1, and the head reach
 * caps adj3. The results become points and angles for three subpaths: a closed arrow outline, a
 * closed second region, and an outline retraced with different startPath flags. A full-frame
 * rectangle is appended last.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/** \brief Curved arrow preset shape with its head on the right side. */
public class CallOutShape extends PresetGeometry {
	/** \brief Initializes storage, adjust-values, guides and path definition. */
	public CallOutShape(ShapeProperties geometry) {
		super(geometry);
	}

	@Override
	public ShapePath buildPath() {
		// Caps head width at half the frame height, expressed in 100000ths of the shorter side.
		// For w=200 and h=100, the cap is 50000*100/100 = 50000.
		double maxAdj2 = scaleBy(50000, this.getFrame().getSize().getHeight(), MathUtils.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()));
		double adj2Value = clampValue(0, this.getAdjustValues().getAdjustValue("adj2"), maxAdj2);
		// The body thickness can never exceed the head width.
		double adj1Value = clampValue(0, this.getAdjustValues().getAdjustValue("adj1"), adj2Value);
		double thickness = scaleBy(MathUtils.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj1Value, 100000.0);
		double headWidth = scaleBy(MathUtils.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj2Value, 100000.0);
		// For w=200 and h=100 with the default adjust values: thickness is 25, headWidth is 50,
		// quarterSum is 18.75 and radiusY is 50 - 18.75 = 31.25.
		double quarterSum = addDivide(thickness, headWidth, 4.0);
		double radiusY = addSubtract(this.getFrame().getSize().getHeight() / 2, 0.0, quarterSum);
		double diameterY = scaleBy(radiusY, 2.0, 1.0);
		// Horizontal reach available to the head, from sqrt(diameterY² - thickness²) scaled by
		// width/diameterY. In the example this is sqrt(3906.25 - 625) * 200 / 62.5 ≈ 183.3.
		double headReach = scaleBy(MathUtils.sqrt(addSubtract(scaleBy(diameterY, diameterY, 1.0), 0.0, scaleBy(thickness, thickness, 1.0))), this.getFrame().getSize().getWidth(), diameterY);
		double maxAdj3 = scaleBy(100000.0, headReach, MathUtils.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()));
		// adj3 is limited so the head length cannot exceed headReach. In the example the limit is
		// about 183300, so the default 25000 passes and headLength becomes 25.
		double adj3Value = clampValue(0, this.getAdjustValues().getAdjustValue("adj3"), maxAdj3);
		double headLength = scaleBy(MathUtils.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj3Value, 100000.0);
		double innerY = addSubtract(radiusY, thickness, 0.0);
		// Vertical offset where the curves meet the head base. In the example, sqrt(40000 - 625) *
		// 31.25 / 200 ≈ 31.0, which gives outerEndY ≈ 62.25 and innerEndY ≈ 87.25.
		double arcOffset = scaleBy(MathUtils.sqrt(addSubtract(scaleBy(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getWidth(), 1.0), 0.0, scaleBy(headLength, headLength, 1.0))), radiusY, this.getFrame().getSize().getWidth());
		double outerEndY = addSubtract(radiusY, arcOffset, 0.0);
		double innerEndY = addSubtract(innerY, arcOffset, 0.0);
		double halfSpread = scaleBy(addSubtract(headWidth, 0.0, thickness), 1.0, 2.0);
		// The head flares halfSpread beyond each body edge. In the example, halfSpread is 12.5, so
		// headTop ≈ 49.75, tipY is 75 and headBottom ≈ 99.75.
		double headTop = addSubtract(outerEndY, 0.0, halfSpread);
		double headBottom = addSubtract(innerEndY, halfSpread, 0.0);
		double halfHeadWidth = scaleBy(headWidth, 1.0, 2.0);
		double tipY = addSubtract(this.getFrame().getSize().getHeight(), 0.0, halfHeadWidth);
		double headBaseX = addSubtract(this.getFrame().getSize().getWidth(), 0.0, headLength);
		// The angles are in 60000ths of a degree. The swings are derived as 180° minus an angle,
		// or as an angle minus or from 90°.
		double endAngle = angleDegrees(headLength, arcOffset);
		double outerSwing = addSubtract(10800000.0, 0.0, endAngle);
		double negEndAngle = addSubtract(0.0, 0.0, endAngle);
		addSubtract(this.getFrame().getSize().getWidth(), 0.0, headReach);
		addDivide(radiusY, innerY, 2.0);
		double innerAngle = angleDegrees(headReach, scaleBy(thickness, 1.0, 2.0));
		double innerSwing = addSubtract(innerAngle, 0.0, 5400000.0);
		double innerSweep = addSubtract(5400000.0, innerAngle, 0.0);
		double innerStart = addSubtract(10800000.0, 0.0, innerAngle);

		ShapePath result = new ShapePath(this.getFrame());
		// The first subpath runs along the outer curve, across the three head points, and back
		// along the inner curve, then closes.
		result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
		result.moveTo(0, radiusY);
		result.cubicTo(radiusY, this.getFrame().getSize().getWidth(), 10800000, negEndAngle);
		result.lineTo(headBaseX, headTop);
		result.lineTo(this.getFrame().getSize().getWidth(), tipY);
		result.lineTo(headBaseX, headBottom);
		result.lineTo(headBaseX, innerEndY);
		result.cubicTo(radiusY, this.getFrame().getSize().getWidth(), outerSwing, endAngle);
		result.close();
		// The second subpath starts at the right edge at height thickness and joins two curves
		// using the innerAngle-based start and swing values.
		result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 2, false, false);
		result.moveTo(this.getFrame().getSize().getWidth(), thickness);
		result.cubicTo(radiusY, this.getFrame().getSize().getWidth(), 16200000, innerSwing);
		result.cubicTo(radiusY, this.getFrame().getSize().getWidth(), innerStart, innerSweep);
		result.close();
		// The third subpath repeats the first outline's moves and adds further curve segments, and
		// it is never closed.
		result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
		result.moveTo(0, radiusY);
		result.cubicTo(radiusY, this.getFrame().getSize().getWidth(), 10800000, negEndAngle);
		result.lineTo(headBaseX, headTop);
		result.lineTo(this.getFrame().getSize().getWidth(), tipY);
		result.lineTo(headBaseX, headBottom);
		result.lineTo(headBaseX, innerEndY);
		result.cubicTo(radiusY, this.getFrame().getSize().getWidth(), outerSwing, endAngle);
		result.lineTo(0, radiusY);
		result.cubicTo(radiusY, this.getFrame().getSize().getWidth(), 10800000, 5400000);
		result.lineTo(this.getFrame().getSize().getWidth(), thickness);
		result.cubicTo(radiusY, this.getFrame().getSize().getWidth(), 16200000, innerSwing);
		// The appended rectangle spans the whole frame.
		result.addPath(new RectangleBounds(0, 0, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));
		return result;
	}

	@Override
	protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
		// The defaults keep adj1 at half of adj2, so the body is half as thick as the head is
		// wide.
		sink.addAdjust("adj1", 25000);
		sink.addAdjust("adj2", 50000);
		sink.addAdjust("adj3", 25000);
	}
}
