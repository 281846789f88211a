/*
 * Builds two separate two-point sub-paths over the frame: one from the top-left corner to the
 * right edge at adj below the top, and one from the bottom-left corner to the right edge at adj
 * above the bottom. The "adj" adjust is seeded by initAdjustValues, and createCopy carries it into
 * the new instance; clone returns that copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class ArcPresetShape extends AbstractPresetGeometry
{
	@Override
	public int getKind()
	{
		return 33;
	}
	  
	@Override
	public PresetShape createCopy()
	{
		ArcPresetShape copy = new ArcPresetShape();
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
	    // Clamping to 49999 before scaling by the height keeps the offset under half the height,
	    // so the upper right-edge point always stays above the lower one; a height of 300 with the
	    // default 33333 gives about 100.
	    adj = scaleBy(clampValue(0, adj, 49999), getFrame().getSize().getHeight(), 100000);
	    double p3Y = addSubtract(getFrame().getSize().getHeight(), 0, adj);
	    double p1Y = addSubtract(0, adj, 0);
	    PathBuilder path = new PathBuilder(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
		path.newPath();
	    path.lineTo(0, 0);
	    path.moveTo(getFrame().getSize().getWidth(), p1Y);
		path.newPath();
	    path.lineTo(0, getFrame().getSize().getHeight());
	    path.moveTo(getFrame().getSize().getWidth(), p3Y);
	    return path;
	}
	 
	@Override
	public Object clone() 
	{
        return this.createCopy();
	 }
}
