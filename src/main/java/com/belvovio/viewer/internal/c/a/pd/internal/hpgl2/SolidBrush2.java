/*
 * Solid fill whose toPattern returns a Color2: white when the pattern is built with true, black
 * when pclObject is null, and otherwise a clone of pclObject. The returned colour carries the
 * pattern's clipped flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

public class SolidBrush2 extends RasterPattern
{
	boolean white;

	/**
	 * The no-argument form uses SOLID1 and the boolean form uses SOLID2; both set inverted.
	 */
	public SolidBrush2()
	{
		super(FillPattern2.SOLID1);
		this.inverted = true;
	}

	public SolidBrush2(boolean white)
	{
		super(FillPattern2.SOLID2);
		this.white = white;
		this.inverted = true;
	}

	@Override
	public com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2 toPattern()
	{
		com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2 color;
		if (white)
		{
			color = new com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2(255, 255, 255);
		}
		else if (pclObject == null)
		{
			color = new com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2(0, 0, 0);
		}
		else
		{
			color = (com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2) pclObject.clone();
		}
		color.setClipped(clipped);
		return color;
	}
}
