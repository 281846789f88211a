/*
 * Builds a wedge from two angle adjusts: adj1 is the start and adj2 the end, and each is passed to
 * clampValue with bounds 0 and 21599999. gdVal3 is the sweep, and selectByPositive picks between
 * the raw difference and that difference offset by 21600000. Each angle becomes an end point
 * through the sine and cosine helpers on the half width and half height, then projectX and
 * projectY, combined with the frame centre. The first path draws the arc and closes it through the
 * centre, and the second strokes the arc alone.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PieShape extends PresetGeometry {
	public PieShape(ShapeProperties shape) {
		super(shape);
	}

	@Override
	public ShapePath buildPath() {
		double gdVal0 = clampValue(0.0D, this.getAdjustValues().getValue("adj1"), 21599999.0D);
		double gdVal1 = clampValue(0.0D, this.getAdjustValues().getValue("adj2"), 21599999.0D);
		// With the defaults, adj1 16200000 and adj2 0, gdVal2 is built from 0 and 16200000.
		double gdVal2 = addSubtract(gdVal1, 0.0D, gdVal0);
		double gdVal3 = selectByPositive(gdVal2, gdVal2,
				addSubtract(gdVal2, 21600000.0D, 0.0D));
		// gdVal12 and gdVal13 give the start point and gdVal14 and gdVal15 the end point, each
		// combined with the frame centre.
		double gdVal4 = scaleBySin(this.getFrame().getSize().getWidth() / 2.0D, gdVal0);
		double gdVal5 = scaleByCos(this.getFrame().getSize().getHeight() / 2.0D, gdVal0);
		double gdVal6 = projectX(this.getFrame().getSize().getWidth() / 2.0D, gdVal5, gdVal4);
		double gdVal7 = projectY(this.getFrame().getSize().getHeight() / 2.0D, gdVal5, gdVal4);
		double gdVal8 = scaleBySin(this.getFrame().getSize().getWidth() / 2.0D, gdVal1);
		double gdVal9 = scaleByCos(this.getFrame().getSize().getHeight() / 2.0D, gdVal1);
		double gdVal10 = projectX(this.getFrame().getSize().getWidth() / 2.0D, gdVal9, gdVal8);
		double gdVal11 = projectY(this.getFrame().getSize().getHeight() / 2.0D, gdVal9, gdVal8);
		double gdVal12 = addSubtract(this.getFrame().getSize().getWidth() / 2.0D, gdVal6, 0.0D);
		double gdVal13 = addSubtract(this.getFrame().getSize().getHeight() / 2.0D, gdVal7, 0.0D);
		double gdVal14 = addSubtract(this.getFrame().getSize().getWidth() / 2.0D, gdVal10, 0.0D);
		double gdVal15 = addSubtract(this.getFrame().getSize().getHeight() / 2.0D, gdVal11, 0.0D);
		// gdVal16, gdVal20, gdVal24 and gdVal28 compare the sweep with the distance from the start
		// angle to 0, 5400000, 10800000 and 16200000, offset by 21600000 where selected. Each
		// result picks either a frame edge or the outer end point for one side of the text box.
		double gdVal16 = addSubtract(gdVal3, 0.0D, addSubtract(21600000.0D, 0.0D, gdVal0));
		double gdVal17 = MathUtils.maxDouble(gdVal12, gdVal14);
		double gdVal18 = selectByPositive(gdVal16, this.getFrame().getSize().getWidth(),
				gdVal17);
		double gdVal19 = addSubtract(5400000.0D, 0.0D, gdVal0);
		double gdVal20 = addSubtract(gdVal3, 0.0D, selectByPositive(gdVal19, gdVal19,
				addSubtract(27000000.0D, 0.0D, gdVal0)));
		double gdVal21 = MathUtils.maxDouble(gdVal13, gdVal15);
		double gdVal22 = selectByPositive(gdVal20, this.getFrame().getSize().getHeight(),
				gdVal21);
		double gdVal23 = addSubtract(10800000.0D, 0.0D, gdVal0);
		double gdVal24 = addSubtract(gdVal3, 0.0D, selectByPositive(gdVal23, gdVal23,
				addSubtract(32400000.0D, 0.0D, gdVal0)));
		double gdVal25 = MathUtils.minDouble(gdVal12, gdVal14);
		double gdVal26 = selectByPositive(gdVal24, 0.0D, gdVal25);
		double gdVal27 = addSubtract(16200000.0D, 0.0D, gdVal0);
		double gdVal28 = addSubtract(gdVal3, 0.0D, selectByPositive(gdVal27, gdVal27,
				addSubtract(37800000.0D, 0.0D, gdVal0)));
		double gdVal29 = MathUtils.minDouble(gdVal13, gdVal15);
		double gdVal30 = selectByPositive(gdVal28, 0.0D, gdVal29);
		// Guide value whose result is not used by the path
		double gdVal31 = addSubtract(gdVal0, 0.0D, 5400000.0D);
		double gdVal32 = addSubtract(gdVal1, 5400000.0D, 0.0D);
		addDivide(gdVal31, gdVal32,
				2.0D);
        ShapePath shapePath = new ShapePath(getFrame());
        // The first path starts at the start point, arcs through the sweep and then draws a line
        // to the centre before closing.
        shapePath.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
        
		shapePath.moveTo(gdVal12, gdVal13);
		// The arc begins at angle gdVal0 and runs through gdVal3, the sweep computed above.
		shapePath.arcTo(this.getFrame().getSize().getHeight()/2d, this.getFrame().getSize().getWidth()/2d, gdVal0, gdVal3);
		
		shapePath.lineTo(this.getFrame().getSize().getWidth() / 2.0D, this.getFrame().getSize().getHeight() / 2.0D);
		shapePath.closePath();
		
		// The second path repeats the arc without the lines to the centre and uses flags 5, false,
		// true.
		shapePath.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
		shapePath.moveTo(gdVal12, gdVal13);
		shapePath.arcTo(this.getFrame().getSize().getHeight()/2d, this.getFrame().getSize().getWidth()/2d, gdVal0, gdVal3);
		
		// The text bounds take gdVal26, gdVal30, gdVal18 and gdVal22 as left, top, right and
		// bottom.
		shapePath.setTextBounds(new RectangleBounds(gdVal26, gdVal30, gdVal18, gdVal22));

		return shapePath;
	}

	@Override
	protected void defineAdjustments(AdjustValues.AdjustSink adjustments) {
		adjustments.addAdjust("adj1", 16200000.0D);
		adjustments.addAdjust("adj2", 0.0D);
	}
}
