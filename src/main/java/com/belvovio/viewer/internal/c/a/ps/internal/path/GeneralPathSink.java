package com.belvovio.viewer.internal.c.a.ps.internal.path;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A path sink that draws a path into a Java AWT GeneralPath
 */
public class GeneralPathSink implements PathSink
{
	// Current GeneralPath used to draw the path
	private GeneralPath path = new GeneralPath();

	@Override
	public void moveTo(float x, float y)
	{
		// GeneralPath needs this moveTo before any lineTo, quadTo or curveTo; otherwise it throws
		// IllegalPathStateException.
		path.moveTo(x, y);
	}

	@Override
	public void lineTo(float x, float y)
	{
		path.lineTo(x, y);
	}

	@Override
	public void quadTo(float controlX, float controlY, float endX, float endY)
	{
		path.quadTo(controlX, controlY, endX, endY);
	}

	@Override
	public void curveTo(float controlX1, float controlY1, float controlX2, float controlY2, float endX, float endY)
	{
		path.curveTo(controlX1, controlY1, controlX2, controlY2, endX, endY);
	}

	@Override
	public void closePath()
	{
		// getCurrentPoint is null until the first moveTo, so a close before any point is dropped.
		if (path.getCurrentPoint() != null)
		{
			path.closePath();
		}
	}

	@Override
	public void endPath()
	{

	}

	public Shape getShape()
	{
		// The live path is returned, so later calls still change the shape the caller holds.
		return path;
	}
}
