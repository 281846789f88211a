/*
 * Builds two paths over the frame. The first is a closed rectangle covering the whole frame. The
 * second is an open three-segment line whose four points come from eight adjust values.
 * Odd-numbered adjusts are scaled against the height and even-numbered ones against the width,
 * each over 100000, so each pair gives one point.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class FrameShape extends PresetGeometry {

	public FrameShape(ShapeProperties shape) {
		super(shape);
	}

	@Override
	public ShapePath buildPath() {
		double val5 = scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj1"), 100000.0D);
		double val6 = scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj2"), 100000.0D);
		double val7 = scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj3"), 100000.0D);
		double val8 = scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj4"), 100000.0D);
		double val9 = scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj5"), 100000.0D);
		double val10 = scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj6"), 100000.0D);
		double val11 = scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj7"), 100000.0D);
		double val12 = scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj8"), 100000.0D);

		ShapePath path = new ShapePath(getFrame());
		// The rectangle is closed under flags 0, false, false, and the line starts a separate path
		// with flags 5, false, true, so the two are never joined.
		path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
		path.moveTo(0.0D, 0.0D);
		path.lineTo(this.getFrame().getSize().getWidth(), 0.0D);
		path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
		path.lineTo(0.0D, this.getFrame().getSize().getHeight());
		path.closePath();

        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
		// The points are (adj2, adj1), (adj4, adj3), (adj6, adj5) and (adj8, adj7) as width and
		// height pairs. With the defaults, the first comes from -8333 on the width and 18750 on
		// the height.
		path.moveTo(val6, val5);
		path.lineTo(val8, val7);
		path.lineTo(val10, val9);
		path.lineTo(val12, val11);
		path.setTextBounds(new RectangleBounds(0.0D, 0.0D, this.getFrame().getSize().getWidth(),
				this.getFrame().getSize().getHeight()));
		return path;
	}

	@Override
	protected void defineAdjustments(AdjustValues.AdjustSink adjustments) {
		// The defaults include negative width values, and adj5 and adj7 are 100000 and 112963,
		// which equal or exceed the 100000 divisor used in buildPath.
		adjustments.addAdjust("adj1", 18750.0D);
		adjustments.addAdjust("adj2", -8333.0D);
		adjustments.addAdjust("adj3", 18750.0D);
		adjustments.addAdjust("adj4", -16667.0D);
		adjustments.addAdjust("adj5", 100000.0D);
		adjustments.addAdjust("adj6", -16667.0D);
		adjustments.addAdjust("adj7", 112963.0D);
		adjustments.addAdjust("adj8", -8333.0D);
	}
}
