package com.belvovio.viewer.internal.shapes.presets;

/**
 * Builds a closed six-sided outline with points at 2 and 8 along the top and bottom and at 5 on
 * each side. It declares no adjust values.
 */
public class SimpleHexagonShape extends PresetGeometry {
	public SimpleHexagonShape(ShapeProperties shape) {
		super(shape);
	}

	@Override
	public ShapePath buildPath() {
		double textWidth = scaleBy(this.getFrame().getSize().getWidth(), 4.0D, 5.0D);
		// Outline drawn on a fixed 10 x 10 grid
		ShapePath path = new ShapePath(getFrame());
		path.beginPath(10.0D, 10.0D, 0, false, true);
		path.moveTo(0.0D, 5.0D);
		path.lineTo(2.0D, 0.0D);
		path.lineTo(8.0D, 0.0D);
		path.lineTo(10.0D, 5.0D);
		path.lineTo(8.0D, 10.0D);
		path.lineTo(2.0D, 10.0D);
		path.closePath();
		// Text starts at width / 5, so a 100-wide frame gives a left edge of 20, and its width
		// comes from scaleBy with 4 and 5.
		path.setTextBounds(new RectangleBounds(this.getFrame().getSize().getWidth() / 5.0D, 0.0D, textWidth,
				this.getFrame().getSize().getHeight()));
		return path;
	}

	@Override
	protected void defineAdjustments(AdjustValues.AdjustSink adjustments) {
	}
}
