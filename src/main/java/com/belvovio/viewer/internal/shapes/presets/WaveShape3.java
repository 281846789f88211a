/*
 * Draws a five-point outline: an apex at the top centre, two side points, and two bottom points.
 * The points are taken at 18° and 306° on an ellipse whose radii are the half-frame sizes scaled
 * by "hf" and "vf", in 100000ths. With the default factors the outer points reach the frame edges.
 * An inner rectangle between the bottom points is appended.
 */
package com.belvovio.viewer.internal.shapes.presets;

/** \brief Five-sided preset shape with its apex at the top centre. */
public class WaveShape3 extends PresetGeometry {
	/** \brief Initializes storage, adjust-values, guides and path definition. */
	public WaveShape3(ShapeProperties geometry) {
		super(geometry);
	}

	@Override
	public ShapePath buildPath()
	{
		double radiusX = scaleBy(this.getFrame().getSize().getWidth() / 2, this.getAdjustValues().getAdjustValue("hf"), 100000.0);
		double radiusY = scaleBy(this.getFrame().getSize().getHeight() / 2, this.getAdjustValues().getAdjustValue("vf"), 100000.0);
		// baseY equals radiusY, which places the ellipse centre that far below the top.
		double baseY = scaleBy(this.getFrame().getSize().getHeight() / 2, this.getAdjustValues().getAdjustValue("vf"), 100000.0);
		// Angles are in 60000ths of a degree: 1080000 is 18° and 18360000 is 306°. For w=h=100,
		// radiusX ≈ 52.57 and radiusY ≈ 55.28.
		double offsetX1 = scaleByCos(radiusX, 1080000.0);
		double offsetX2 = scaleByCos(radiusX, 18360000.0);
		double offsetY1 = scaleBySin(radiusY, 1080000.0);
		double offsetY2 = scaleBySin(radiusY, 18360000.0);

		// In the example, offsetX1 ≈ 50.0 and offsetX2 ≈ 30.9. That gives x1 ≈ 0, x4 ≈ 100, x2 ≈
		// 19.1 and x3 ≈ 80.9.
		double x1 = addSubtract(this.getFrame().getSize().getWidth() / 2, 0.0, offsetX1);
		double x2 = addSubtract(this.getFrame().getSize().getWidth() / 2, 0.0, offsetX2);
		double x3 = addSubtract(this.getFrame().getSize().getWidth() / 2, offsetX2, 0.0);
		double x4 = addSubtract(this.getFrame().getSize().getWidth() / 2, offsetX1, 0.0);

		double y1 = addSubtract(baseY, 0.0, offsetY1);
		// sin 306° is negative, so y2 lies below the centre. In the example, y1 ≈ 55.28 - 17.08 =
		// 38.2 and y2 ≈ 55.28 + 44.72 = 100.
		double y2 = addSubtract(baseY, 0.0, offsetY2);

		// The rectangle's top is y1 scaled by offsetX2/offsetX1. In the example that is
		// 38.2*30.9/50 ≈ 23.6.
		double y12 = scaleBy(y1, offsetX2, offsetX1);

		ShapePath result = new ShapePath(this.getFrame());
		result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
		result.moveTo(x1, y1);
		result.lineTo(this.getFrame().getSize().getWidth() / 2, 0);
		result.lineTo(x4, y1);
		result.lineTo(x3, y2);
		result.lineTo(x2, y2);
		result.close();
		result.addPath(new RectangleBounds(x2, y12, x3, y2));
		return result;
	}

	@Override
	protected void defineAdjustments(ShapeGeometry.AdjustSink sink)
	{
		// These factors are the ones that carry the 18° points to x = 0 and x = w, and the 306°
		// points to y = h, in the example above.
		sink.addAdjust("hf", 105146);
		sink.addAdjust("vf", 110557);
	}
}
