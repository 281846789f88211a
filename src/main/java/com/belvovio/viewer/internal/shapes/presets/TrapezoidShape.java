/*
 * Draws a triangle with its base along the top and its apex at the bottom centre, and sets no
 * adjust values. The points are given in a 2-by-2 space passed to startPath. The appended
 * rectangle covers the middle half of the width and the top half of the height.
 */
package com.belvovio.viewer.internal.shapes.presets;

/** \brief Downward-pointing triangle preset shape. */
public class TrapezoidShape extends PresetGeometry {
	/** \brief Initializes storage, adjust-values, guides and path definition. */
	public TrapezoidShape(ShapeProperties geometry) {
		super(geometry);
	}

	@Override
	public ShapePath buildPath() {
		// The rectangle spans from one quarter to three quarters of the width. For w=200, that is
		// 50 to 150.
		double right = scaleBy(this.getFrame().getSize().getWidth(), 3.0, 4.0);

		ShapePath result = new ShapePath(this.getFrame());
		result.startPath(2.0, 2.0, 0, false, true);
		result.moveTo(0, 0);
		result.lineTo(2.0, 0);
		result.lineTo(1.0, 2.0);
		result.close();
		result.addPath(new RectangleBounds(this.getFrame().getSize().getWidth() / 4.0, 0, right, this.getFrame().getSize().getHeight() / 2.0));
		return result;
	}

	@Override
	protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
	}
}
