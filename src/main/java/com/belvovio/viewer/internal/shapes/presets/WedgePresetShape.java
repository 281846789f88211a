/*
 * Builds a top-edge sub-path and a second sub-path that runs from (0, y) to (width, y) along a
 * quadratic curve controlled by the bottom centre. The "adj" adjust sets y and is copied by
 * createCopy, which clone returns.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class WedgePresetShape extends AbstractPresetGeometry
{
	@Override
	public int getKind()
	{
		return 27;
	}
	  
	@Override
	public PresetShape createCopy()
	{
		WedgePresetShape copy = new WedgePresetShape();
		copy.getAdjustValues().put("adj", this.getAdjustValues().get("adj"));
		return copy;
	}
	  
	@Override
	protected void initAdjustValues(ShapeAdjustments.AdjustSink adjustSink)
	{
		adjustSink.addAdjust("adj", 60000.000000);
	}
	  
	@Override
	public PathBuilder getGeometryPaths()
	{
		double adj = this.getAdjustValues().get("adj");
	    // The lower clamp of 60000 equals the default, so y is at least 60 percent of the height;
	    // an adj of 40000 on a height of 100 still gives y 60.
	    adj = clampValue(60000, adj, 100000);
	    double y2 = scaleBy(adj, getFrame().getSize().getHeight(), 100000);
	    double y = addSubtract(0, y2, 0);
	    PathBuilder path = new PathBuilder(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
		path.newPath();
	    path.lineTo(0, 0);
	    path.moveTo(getFrame().getSize().getWidth(), 0);
		path.newPath();
	    path.lineTo(0, y);
	    path.quadTo(new Point2D2(getFrame().getSize().getWidth() / 2, getFrame().getSize().getHeight()), new Point2D2(getFrame().getSize().getWidth(), y));
	    return path;
	}
	  
	 @Override
	 public Object clone() 
	 {
        return this.createCopy();
	 }
}
