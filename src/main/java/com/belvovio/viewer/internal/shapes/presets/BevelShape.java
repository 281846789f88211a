/*
 * Builds one open curve across the frame from three adjust values, each defaulting to 50000. adj1
 * and adj3 are scaled against the width and adj2 against the height. The curve starts at the
 * top-left corner and passes through points set by those values in four cubic segments. It ends at
 * the bottom-right corner, and the text area is the whole frame.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class BevelShape extends PresetGeometry {
	public BevelShape(ShapeProperties shape) {
		super(shape);
	}

	@Override
	public ShapePath buildPath() {
		double gdVal0 = scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj1"), 100000.0D);
		double gdVal1 = scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj3"), 100000.0D);
		// Guides combined with divisor 2 supply the control points between the corner, the adj1
		// point, the adj2 level and the adj3 point.
		double gdVal2 = addDivide(gdVal0, gdVal1, 2.0D);
		double gdVal3 = addDivide(0.0D, gdVal0, 2.0D);
		double gdVal4 = addDivide(gdVal0, gdVal2, 2.0D);
		double gdVal5 = addDivide(gdVal1, gdVal2, 2.0D);
		double gdVal6 = addDivide(gdVal1, this.getFrame().getSize().getWidth(), 2.0D);
		double gdVal7 = scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj2"), 100000.0D);
		double gdVal8 = addDivide(0.0D, gdVal7, 2.0D);
		double gdVal9 = addDivide(0.0D, gdVal8, 2.0D);
		double gdVal10 = addDivide(gdVal8, gdVal7, 2.0D);
		double gdVal11 = addDivide(this.getFrame().getSize().getHeight(), gdVal7, 2.0D);
		double gdVal12 = addDivide(gdVal11, gdVal7, 2.0D);
		double gdVal13 = addDivide(gdVal11, this.getFrame().getSize().getHeight(), 2.0D);

		ShapePath path = new ShapePath(getFrame());
		// The first two beginPath arguments give the path its coordinate extent, here the frame
		// size.
		path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
		path.moveTo(0.0D, 0.0D);
		// The four segments end at (gdVal0, gdVal8), (gdVal2, gdVal7), (gdVal1, gdVal11) and the
		// bottom-right corner, in that order.
		path.cubicTo(new Point2D2(gdVal3, 0.0D), new Point2D2(gdVal0, gdVal9), new Point2D2(gdVal0, gdVal8));
		path.cubicTo(new Point2D2(gdVal0, gdVal10), new Point2D2(gdVal4, gdVal7), new Point2D2(gdVal2, gdVal7));
		path.cubicTo(new Point2D2(gdVal5, gdVal7), new Point2D2(gdVal1, gdVal12), new Point2D2(gdVal1, gdVal11));
		path.cubicTo(new Point2D2(gdVal1, gdVal13), new Point2D2(gdVal6, this.getFrame().getSize().getHeight()),
				new Point2D2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));
		path.setTextBounds(new RectangleBounds(0.0D, 0.0D, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));
		return path;
	}

	@Override
	protected void defineAdjustments(AdjustValues.AdjustSink adjustments) {
		adjustments.addAdjust("adj1", 50000.0D);
		adjustments.addAdjust("adj2", 50000.0D);
		adjustments.addAdjust("adj3", 50000.0D);
	}
}
