/*
 * Builds a three-point top sub-path, from (0, y) through the top centre to (width, y), and a
 * sub-path along the bottom edge. The "adj" adjust sets y and is copied by createCopy, which clone
 * returns.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class TrapezoidPresetShape extends AbstractPresetGeometry
{
	@Override
	public int getKind()
	{
		return 3;
	}
	  
	@Override
	public PresetShape createCopy()
	{
		TrapezoidPresetShape copy = new TrapezoidPresetShape();
		copy.getAdjustValues().put("adj", this.getAdjustValues().get("adj"));
		return copy;
	}
	  
	@Override
	protected void initAdjustValues(ShapeAdjustments.AdjustSink adjustSink)
	{
		adjustSink.addAdjust("adj", 50000.000000);
	}
	  
	@Override
	public PathBuilder getGeometryPaths()
	{
		double adj = this.getAdjustValues().get("adj");
	    adj = clampValue(0, adj, 100000);
	    // adj is clamped to 0..100000 and scaled by the height, so y can span the full height; a
	    // height of 80 with the default 50000 gives 40.
	    double y = scaleBy(adj, getFrame().getSize().getHeight(), 100000);
		PathBuilder path = new PathBuilder(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
		path.newPath();
	    path.lineTo(0, y);
	    path.moveTo(getFrame().getSize().getWidth() / 2, 0);
	    path.moveTo(getFrame().getSize().getWidth(), y);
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
