/*
 * Builds a multi-path outline from one adjust value, adj, which defaults to 12500 and is passed to
 * clampValue with bounds 0 and 25000. gdVal1, together with the guides scaled from it by 1 over 2
 * and 1 over 4, sets the arc radii and the edge insets. buildPath emits three groups: a closed
 * outline plus one closed inner loop under mode 0, a group under mode 2 that redraws that loop and
 * adds a second one, and a mode-5 group with a closed contour and several open strokes. Text sits
 * in the box from gdVal1, gdVal1 to val11, val7.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class HexagonShape extends PresetGeometry {
	public HexagonShape(ShapeProperties shape) {
		super(shape);
	}

	@Override
	public ShapePath buildPath() {
		double gdVal0 = clampValue(0.0D, this.getAdjustValues().getValue("adj"), 25000.0D);// adj
		// minDouble takes the shorter frame side, so the same adj gives the same radii whether the
		// frame is wide or tall.
		double gdVal1 = scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), gdVal0, 100000.0D);
		double gdVal2 = scaleBy(gdVal1, 1.0D, 2.0D);
		double gdVal3 = scaleBy(gdVal1, 1.0D, 4.0D);
		double val5 = addSubtract(gdVal1, gdVal2, 0.0D);
		double val6 = addSubtract(gdVal1, gdVal1, 0.0D);
		double val7 = addSubtract(this.getFrame().getSize().getHeight(), 0.0D, gdVal1);
		double val8 = addSubtract(this.getFrame().getSize().getHeight(), 0.0D, gdVal2);
		double ssd2mx3g = addSubtract(val7, 0.0D, gdVal2);
		double val10 = addSubtract(this.getFrame().getSize().getWidth(), 0.0D, gdVal1);
		double val11 = addSubtract(this.getFrame().getSize().getWidth(), 0.0D, gdVal2);

		ShapePath path = new ShapePath(getFrame());
		path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
		path.moveTo(this.getFrame().getSize().getWidth(), gdVal2);
		path.arcTo(gdVal2, gdVal2, 0.0D, 5400000.0D);
		path.lineTo(val11, gdVal2);
		path.arcTo(gdVal3, gdVal3, 0.0D, 10800000.0D);
		path.lineTo(val10, gdVal1);
		path.lineTo(gdVal2, gdVal1);
		path.arcTo(gdVal2, gdVal2, 16200000.0D, -5400000.0D);
		path.lineTo(0.0D, val8);
		path.arcTo(gdVal2, gdVal2, 10800000.0D, -10800000.0D);
		path.lineTo(gdVal1, val7);
		path.lineTo(val11, val7);
		path.arcTo(gdVal2, gdVal2, 5400000.0D, -5400000.0D);
		path.closePath();

		// The inner loop from (gdVal2, val6) appears unchanged again in the next group, so any
		// edit to it must be made in both places.
		path.moveTo(gdVal2, val6);
		path.arcTo(gdVal2, gdVal2, 5400000.0D, -5400000.0D);
		path.arcTo(gdVal3, gdVal3, 0.0D, -10800000.0D);
		path.closePath();

        // The second loop here starts at (val11, gdVal1), and its first sweep of -16200000 is
        // three times the -5400000 used elsewhere.
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 2, false, false);
		path.moveTo(gdVal2, val6);
		path.arcTo(gdVal2, gdVal2, 5400000.0D, -5400000.0D);
		path.arcTo(gdVal3, gdVal3, 0.0D, -10800000.0D);
		path.closePath();

		path.moveTo(val11, gdVal1);
		path.arcTo(gdVal2, gdVal2, 5400000.0D, -16200000.0D);
		path.arcTo(gdVal3, gdVal3, 10800000.0D, -10800000.0D);
		path.closePath();

        // This last group traces the outline once more as a closed contour and then adds open
        // strokes. Each later moveTo starts a new stroke, so the final stroke is a single line
        // from (gdVal1, val5) to (gdVal1, val7).
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
		path.moveTo(0.0D, val5);
		path.arcTo(gdVal2, gdVal2, 10800000.0D, 5400000.0D);
		path.lineTo(val10, gdVal1);
		path.lineTo(val10, gdVal2);
		path.arcTo(gdVal2, gdVal2, 10800000.0D, 10800000.0D);
		path.lineTo(this.getFrame().getSize().getWidth(), ssd2mx3g);
		path.arcTo(gdVal2, gdVal2, 0.0D, 5400000.0D);
		path.lineTo(gdVal1, val7);
		path.lineTo(gdVal1, val8);
		path.arcTo(gdVal2, gdVal2, 0.0D, 10800000.0D);
		path.closePath();

		path.moveTo(val10, gdVal1);
		path.lineTo(val11, gdVal1);
		path.arcTo(gdVal2, gdVal2, 5400000.0D, -5400000.0D);
		path.moveTo(val11, gdVal1);
		path.lineTo(val11, gdVal2);
		path.arcTo(gdVal3, gdVal3, 0.0D, 10800000.0D);
		path.moveTo(gdVal2, val6);
		path.lineTo(gdVal2, val5);
		path.arcTo(gdVal3, gdVal3, 10800000.0D, 10800000.0D);
		path.arcTo(gdVal2, gdVal2, 0.0D, 10800000.0D);
		path.moveTo(gdVal1, val5);
		path.lineTo(gdVal1, val7);

		path.setTextBounds(new RectangleBounds(gdVal1, gdVal1, val11, val7));
		return path;
	}

	@Override
	protected void defineAdjustments(AdjustValues.AdjustSink adjustments) {
		adjustments.addAdjust("adj", 12500.0D);
	}
}
