/*
 * Draws a rectangle with four quarter-circle corners whose radius is one sixth of the shorter
 * side, with no adjust values. The path alternates straight edges with 90° arcs that start at
 * 180°, 270°, 0° and 90°. An inner rectangle, inset by a fixed fraction of the radius, is
 * appended.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/** \brief Rectangle with rounded corners whose radius is one sixth of the shorter side. */
public class TriangleShape extends PresetGeometry {
	/** \brief Initializes storage, adjust-values, guides and path definition. */
	public TriangleShape(ShapeProperties geometry) {
		super(geometry);
	}

	@Override
	public ShapePath buildPath()
	{
		double square = MathUtils.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth());
		double r = square / 6;
		// For w=120 and h=60: r = 10 and d = 10*29289/100000 ≈ 2.93. That gives r2 = 110, b2 = 50,
		// textRight ≈ 117.07 and textBottom ≈ 57.07.
		double d = scaleBy(r, 29289.0, 100000.0);
		double r2 = addSubtract(this.getFrame().getSize().getWidth(), 0, r);
		double b2 = addSubtract(this.getFrame().getSize().getHeight(), 0, r);
		double textRight = addSubtract(this.getFrame().getSize().getWidth(), 0, d);
		double textBottom = addSubtract(this.getFrame().getSize().getHeight(), 0, d);

		ShapePath result = new ShapePath(this.getFrame());
		result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
		result.moveTo(0, r);
		// Each corner arc receives the radius twice, then a start angle and a 90° swing, in
		// 60000ths of a degree.
		result.cubicTo(r, r, 10800000, 5400000);
		result.lineTo(r2, 0);
		result.cubicTo(r, r, 16200000, 5400000);
		result.lineTo(this.getFrame().getSize().getWidth(), b2);
		result.cubicTo(r, r, 0, 5400000);
		result.lineTo(r, this.getFrame().getSize().getHeight());
		result.cubicTo(r, r, 5400000, 5400000);
		result.close();
		// The rectangle is inset by d on every side, which is less than the full radius r.
		result.addPath(new RectangleBounds(d, d, textRight, textBottom));
		return result;
	}

	@Override
	protected void defineAdjustments(ShapeGeometry.AdjustSink sink)
	{
	}
}
