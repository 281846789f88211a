/*
 * Preset shape of kind 7 that draws two paths from a single "adj" adjustment, one starting at y2,
 * derived from adj alone, and one starting at y3, derived from the height and adj.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class ChordArcShape extends TwoAdjustGeometryBase 
{
    
	@Override
	public int getKind() 
	{
		return 7;
}

	@Override
    public ConditionalOperand createCopy()
	{
		ChordArcShape result = new ChordArcShape();
		result.getAdjustValues().setAdjustment("adj", getAdjustValues().getAdjustment("adj"));
		return result;
	}

	@Override
	 public ShapeGeometry2 getGeometryPaths()
	{
		// The raw adjustment goes through clampValue with bounds 50000 and 99000, then through
		// scaleBy with the height and 100000; adj is that result passed to scaleBy with 1 and 2.
		final double adj2 = scaleBy(clampValue(50000, getAdjustValues().getAdjustment("adj"), 99000), getContext().getSize().getHeight(), 100000);
		addSubtract(0, adj2, 0);
		final double adj = scaleBy(adj2, 1, 2);      
		final double y2 = addSubtract(0, adj, 0);
		final double y3 = addSubtract(getContext().getSize().getHeight(), 0, adj);
		ShapeGeometry2 geometry = new ShapeGeometry2(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		geometry.newPath();
		geometry.lineTo(0, y2);
		// Both paths pass identical addRect arguments, so only their starting y differs.
		geometry.addRect(adj, (getContext().getSize().getWidth() / 2), 10800000, 21599999);
		geometry.newPath();
		geometry.lineTo(0, y3);
		geometry.addRect(adj, (getContext().getSize().getWidth() / 2), 10800000, 21599999);
		return geometry;
	}

	@Override
	 protected void defineAdjustments(ShapeGeometry.AdjustSink adjusts)
	{
		adjusts.addAdjust("adj", 60000);
	}

	@Override
	public Object cloneObject()
	{
		return createCopy();
	}
}
