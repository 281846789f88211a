/*
 * Ties a group to a grid Cell: the constructor registers the group as the cell's content and
 * stores a copy of the cell's bounds as they are at that moment. getBounds and getPosition read
 * the cell live, getFrame returns the stored snapshot, and setPosition does nothing.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid.Cell;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;

public class ContainerTextGrouping extends ShapeGroup
{
	private Rectangle2 bounds = new Rectangle2();

	public ContainerTextGrouping(Cell container)
	{
		this.container = container;
		this.container.setContent(this);
		this.container.getBounds().copyTo(bounds);
	}

	private final Cell container;

	public Cell getContainer()
	{
		return container;
	}

	@Override
	public Rectangle2 getBounds()
	{
		return container.getBounds();
	}

	@Override
	public FloatPoint getPosition()
	{
		return container.getBounds().getLocation();
	}

	@Override
	public void setPosition(FloatPoint value)
	{
		
	}

	@Override
	public boolean isClosed()
	{
		return false;
	}

	public Rectangle2 getFrame()
	{
		return bounds;
	}
}
