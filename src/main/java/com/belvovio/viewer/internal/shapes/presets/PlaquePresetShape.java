/*
 * Builds two two-point sub-paths: a top segment inset by adj from each side, and the full bottom
 * edge. The "adj" adjust is seeded by initAdjustValues and copied by createCopy, which clone
 * returns.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class PlaquePresetShape extends AbstractPresetGeometry
{
	@Override
	public int getKind()
	{
		return 35;
	}
	  
	@Override
	public PresetShape createCopy()
	{
		PlaquePresetShape copy = new PlaquePresetShape();
		copy.getAdjustValues().put("adj", this.getAdjustValues().get("adj"));
		return copy;
	}
	  
	@Override
	protected void initAdjustValues(ShapeAdjustments.AdjustSink adjustSink)
	{
		adjustSink.addAdjust("adj", 33333.000000);
	}
	  
	@Override
	public PathBuilder getGeometryPaths()
	{
		double adj = this.getAdjustValues().get("adj");
	    // Clamping to 49999 before scaling by the width keeps the inset under half the width; a
	    // width of 300 with the default 33333 gives insets of about 100, so the top segment runs
	    // from 100 to 200.
	    adj = scaleBy(clampValue(0, adj, 49999), getFrame().getSize().getWidth(), 100000);
	    double p1X = addSubtract(0, adj, 0);
	    double p3X = addSubtract(getFrame().getSize().getWidth(), 0, adj);
	    PathBuilder path = new PathBuilder(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
		path.newPath();
	    path.lineTo(p1X, 0);
	    path.moveTo(p3X, 0);
		path.newPath();
	    path.lineTo(0, getFrame().getSize().getHeight());
	    path.moveTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
	    return path;
	}
	  
	@Override
	public Object clone()
	{
        return this.createCopy();
	 }
}
