/*
 * Builds a two-path outline from adj1 and adj2, whose defaults are 12500 and 0. getGeometryPaths
 * derives a chain of guide values from the frame height and width. Each of its two subpaths is a
 * line followed by one cubic curve: the first uses guides built from the height scaled by adj1,
 * and the second uses guides built from the full height and that value. createCopy, and deepClone
 * through it, return a new instance with the same two adjust values.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArcShape extends TwoAdjustGeometryBase {
	@Override
	public int getKind() {
		return 22;
	}

	@Override
	public PresetShape createCopy() {
		ArcShape shape = new ArcShape();
		// Only adj1 and adj2 are carried over, which are the two adjusts that defineAdjustments
		// declares.
		shape.getAdjustValues().setValue("adj1", this.getAdjustValues().getValue("adj1"));
		shape.getAdjustValues().setValue("adj2", this.getAdjustValues().getValue("adj2"));
		return shape;
	}

	@Override
	public ShapeGeometry2 getGeometryPaths() {
		// adj1 goes to clampValue with bounds 0 and 20000, and adj2 with -10000 and 10000.
		double gdVal0 = clampValue(0.0D, this.getAdjustValues().getValue("adj1"), 20000.0D);
		double gdVal1 = clampValue(-10000.0D, this.getAdjustValues().getValue("adj2"), 10000.0D);
		double gdVal2 = scaleBy(this.getFrame().getSize().getHeight(), gdVal0, 100000.0D);
		double gdVal3 = scaleBy(gdVal2, 10.0D, 3.0D);
		double gdVal4 = addSubtract(gdVal2, 0.0D, gdVal3);
		double gdVal5 = addSubtract(gdVal2, gdVal3, 0.0D);
		double gdVal6 = addSubtract(this.getFrame().getSize().getHeight(), 0.0D, gdVal2);
		double gdVal7 = addSubtract(gdVal6, 0.0D, gdVal3);
		double gdVal8 = addSubtract(gdVal6, gdVal3, 0.0D);
		double gdVal9 = scaleBy(this.getFrame().getSize().getWidth(), gdVal1, 100000.0D);
		double gdVal10 = scaleBy(this.getFrame().getSize().getWidth(), gdVal1, 50000.0D);
		double absGdVal10 = MathUtils.absDouble(gdVal9);
		// gdVal10, the width scaled by adj2 over 50000, feeds selectByPositive twice with its
		// branches swapped, so gdVal11 and gdVal13 each take either 0 or gdVal10 on opposite
		// sides.
		double gdVal11 = selectByPositive(gdVal10, 0.0D, gdVal10);
		double gdVal12 = addSubtract(0.0D, 0.0D, gdVal11);
		double gdVal13 = selectByPositive(gdVal10, gdVal10, 0.0D);
		double gdVal14 = addSubtract(this.getFrame().getSize().getWidth(), 0.0D, gdVal13);
		double gdVal15 = addDivide(gdVal11, gdVal14, 3.0D);
		double gdVal16 = addSubtract(gdVal12, gdVal15, 0.0D);
		double gdVal17 = addDivide(gdVal16, gdVal14, 2.0D);
		double gdVal18 = addSubtract(0.0D, gdVal13, 0.0D);
		double gdVal19 = addSubtract(this.getFrame().getSize().getWidth(), gdVal11, 0.0D);
		double gdVal20 = addSubtract(gdVal18, gdVal15, 0.0D);
		double gdVal21 = addDivide(gdVal20, gdVal19, 2.0D);
		// Guide values whose results are not used by the paths
		addSubtract(this.getFrame().getSize().getWidth(), 0.0D, absGdVal10);
		addSubtract(this.getFrame().getSize().getWidth() / 2.0D, gdVal9, 0.0D);

		ShapeGeometry2 path = new ShapeGeometry2(this.getFrame().getSize().getWidth(),
				this.getFrame().getSize().getHeight(), 0, false, true);
		path.newPath();
		// The first subpath joins gdVal12 to gdVal14 at height gdVal2, with control heights gdVal5
		// and gdVal4 built from gdVal2 and gdVal3.
		path.lineTo(gdVal12, gdVal2);
		path.cubicTo(new Point2D2(gdVal16, gdVal5), new Point2D2(gdVal17, gdVal4), new Point2D2(gdVal14, gdVal2));

		path.newPath();
		// The second subpath repeats the pattern at gdVal6, derived from the full height and
		// gdVal2, running from gdVal18 to gdVal19.
		path.lineTo(gdVal18, gdVal6);
		path.cubicTo(new Point2D2(gdVal20, gdVal8), new Point2D2(gdVal21, gdVal7), new Point2D2(gdVal19, gdVal6));
		return path;
	}

	@Override
	protected void defineAdjustments(AdjustValues.AdjustSink adjustments) {
		adjustments.addAdjust("adj1", 12500.0D);
		adjustments.addAdjust("adj2", 0.0D);
	}

    @Override
    public Object deepClone()
    {
        return createCopy();
    }
}
