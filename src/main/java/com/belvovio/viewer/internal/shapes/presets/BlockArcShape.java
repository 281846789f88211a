/*
 * Preset shape reporting kind 11 whose geometry is built from one "adj" adjustment and the current
 * context size. getGeometryPaths reads the adjustment and the width and height on every call, so
 * its result follows later changes to either. createCopy, which cloneObject delegates to, makes a
 * new instance and carries over only the "adj" value.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class BlockArcShape extends BarLayout 
{
    
	@Override
	public int getKind() {
		return 11;
	}
	 
	
	@Override
	public ConditionalOperand  createCopy()
	{
		BlockArcShape result = new BlockArcShape();
		result.getAdjustValues().setAdjustment("adj",getAdjustValues().getAdjustment("adj"));
		return result;
	}

	@Override
	public ShapeGeometry2 getGeometryPaths() 
	{
		final double e1 = clampValue(0, getAdjustValues().getAdjustment("adj"), 21599999);
		// i4 and i6 pass e1 and 10800000 to addSubtract in opposite positions; selectByPositive
		// then picks cd1 from them, with 21600000 and 10799999 as the other candidates, and cd2
		// passes cd1 to scaleBy with 2.0 and 1.0.
		final double i4 = addSubtract(e1, 0, 10800000);
		final double i6 = addSubtract(10800000,0, e1);
		final double cd1 = selectByPositive(i4, addSubtract(21600000,0, e1), selectByPositive(i6,i6, 10799999));
		final double cd2 = scaleBy(cd1, 2.0, 1.0);

		final double x1 = scaleBySin((getContext().getSize().getWidth() / (double)2), getAdjustValues().getAdjustment("adj"));
		final double y1 = scaleByCos((getContext().getSize().getHeight() / (double)2), getAdjustValues().getAdjustment("adj"));
		final double x3 = projectX(getContext().getSize().getWidth() / (double)2, y1, x1);
		final double y3 = projectY(getContext().getSize().getHeight() / (double)2, y1, x1);
		final double yC = addSubtract((getContext().getSize().getWidth() / 2), x3, 0);
		final double xC = addSubtract((getContext().getSize().getHeight() / 2), y3, 0);
		ShapeGeometry2 geometry = new ShapeGeometry2(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		geometry.newPath();
		geometry.lineTo(yC, xC);
		geometry.addRect(getContext().getSize().getHeight() / (double)2, (getContext().getSize().getWidth() / (double)2), e1, cd2);
		return geometry;
	}

	@Override
	protected void defineAdjustments(AdjustSink adjusts)
	{
		// The registered default of 10800000 lies inside the bounds 0 and 21599999 that
		// getGeometryPaths gives clampValue.
		adjusts.addAdjust("adj", 10800000);
	}

	@Override
  public Object cloneObject() {
		return createCopy();
	}
}
