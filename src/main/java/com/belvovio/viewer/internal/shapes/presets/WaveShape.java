/*
 * Produces six open paths over the frame from one adjust value, adj, which defaults to 25000 and
 * is passed to clampValue with bounds 3000 and 47000. The paths are a top edge, four horizontal
 * curves and a bottom edge. The curves start at heights from the frame height scaled by 30, 36, 63
 * and 70 over 100. Each control height is derived from those levels and from gdVal1, the height
 * scaled by adj, together with gdVal2, the height scaled by 3 over 100. createCopy and deepClone
 * give a new instance with the same adj.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class WaveShape extends LayoutSplitter {
	@Override
	public int getKind() {
		return 32;
	}

	@Override
	public PresetShape createCopy() {
		WaveShape shape = new WaveShape();
		shape.getAdjustValues().setValue("adj", this.getAdjustValues().getValue("adj"));
		return shape;
	}

	@Override
	public ShapeGeometry2 getGeometryPaths() {
		double gdVal0 = clampValue(3000.0D, this.getAdjustValues().getValue("adj"), 47000.0D);
		double gdVal1 = scaleBy(gdVal0, this.getFrame().getSize().getHeight(), 100000.0D);
		double gdVal2 = scaleBy(this.getFrame().getSize().getHeight(), 3.0D, 100.0D);
		double gdVal3 = scaleBy(this.getFrame().getSize().getHeight(), 30.0D, 100.0D);
		double gdVal4 = scaleBy(this.getFrame().getSize().getHeight(), 36.0D, 100.0D);
		double gdVal5 = scaleBy(this.getFrame().getSize().getHeight(), 63.0D, 100.0D);
		double gdVal6 = scaleBy(this.getFrame().getSize().getHeight(), 70.0D, 100.0D);
		double gdVal7 = addSubtract(this.getFrame().getSize().getHeight(), 0.0D, gdVal1);
		double gdVal8 = addSubtract(gdVal1, 0.0D, gdVal2);
		// gdVal8 and gdVal9 combine gdVal1 with gdVal2 with the two values swapped between
		// addSubtract's second and third arguments, and gdVal10 and gdVal11 do the same with
		// gdVal7.
		double gdVal9 = addSubtract(gdVal1, gdVal2, 0.0D);
		double gdVal10 = addSubtract(gdVal7, 0.0D, gdVal2);
		double gdVal11 = addSubtract(gdVal7, gdVal2, 0.0D);
		// Control point heights of the four curves
		double gdVal12 = addSubtract(gdVal8, gdVal8, gdVal3);
		double gdVal13 = addSubtract(gdVal9, gdVal9, gdVal4);
		double gdVal14 = addSubtract(gdVal10, gdVal10, gdVal5);
		double gdVal15 = addSubtract(gdVal11, gdVal11, gdVal6);

		ShapeGeometry2 path = new ShapeGeometry2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
		path.newPath();
		path.lineTo(0.0D, 0.0D);
		path.moveTo(this.getFrame().getSize().getWidth(), 0.0D);

		path.newPath();
		path.lineTo(0.0D, gdVal3);
		// The control point is at half the width and the ends share one height, so each curve is
		// symmetric about the frame centre.
		path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0D, gdVal12),
				new Point2D2(this.getFrame().getSize().getWidth(), gdVal3));

		path.newPath();
		path.lineTo(0.0D, gdVal4);
		path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0D, gdVal13),
				new Point2D2(this.getFrame().getSize().getWidth(), gdVal4));

		path.newPath();
		path.lineTo(0.0D, gdVal5);
		path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0D, gdVal14),
				new Point2D2(this.getFrame().getSize().getWidth(), gdVal5));

		path.newPath();
		path.lineTo(0.0D, gdVal6);
		path.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0D, gdVal15),
				new Point2D2(this.getFrame().getSize().getWidth(), gdVal6));

		path.newPath();
		// The last path matches the first, but along the bottom edge.
		path.lineTo(0.0D, this.getFrame().getSize().getHeight());
		path.moveTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
		return path;
	}

	@Override
	protected void defineAdjustments(AdjustValues.AdjustSink adjustments) {
		adjustments.addAdjust("adj", 25000.0D);
	}
	
	@Override
	public Object deepClone()
    {
        return createCopy();
    }
}
