/*
 * Produces a two-path geometry from one adjust value, adj, which defaults to 33333 and is passed
 * to clampValue with bounds 0 and 49999. The first path uses the top corners of the frame. The
 * second uses the bottom edge between gdVal2 and gdVal3, both derived from adj scaled against the
 * width. createCopy and deepClone give a new instance with the same adj.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class PlaqueShape extends TwoAdjustGeometryBase {
	@Override
	public int getKind() {
		return 36;
	}

	@Override
	public PresetShape createCopy() {
		PlaqueShape shape = new PlaqueShape();
		shape.getAdjustValues().setValue("adj", this.getAdjustValues().getValue("adj"));
		return shape;
	}

	@Override
	public ShapeGeometry2 getGeometryPaths() {
		double gdVal0 = clampValue(0.0D, this.getAdjustValues().getValue("adj"), 49999.0D);
		double gdVal1 = scaleBy(gdVal0, this.getFrame().getSize().getWidth(), 100000.0D);
		double gdVal2 = addSubtract(0.0D, gdVal1, 0.0D);// lx
		double gdVal3 = addSubtract(this.getFrame().getSize().getWidth(), 0.0D, gdVal1);// rx
		ShapeGeometry2 path = new ShapeGeometry2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
		path.newPath();
		path.lineTo(0.0D, 0.0D);
		path.moveTo(this.getFrame().getSize().getWidth(), 0.0D);

		path.newPath();
		// The bottom points use gdVal2 and gdVal3, while the top uses the frame corners directly.
		path.lineTo(gdVal2, this.getFrame().getSize().getHeight());
		path.moveTo(gdVal3, this.getFrame().getSize().getHeight());
		return path;
	}

	@Override
	protected void defineAdjustments(AdjustValues.AdjustSink adjustments) {
		adjustments.addAdjust("adj", 33333.0D);
	}
	
	@Override
	public Object deepClone()
    {
        return createCopy();
    }
}
