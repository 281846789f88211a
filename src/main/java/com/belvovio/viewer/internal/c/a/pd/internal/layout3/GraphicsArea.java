/*
 * A layout element that reserves a rectangular area: it keeps its own bounds, a Canvas2 of
 * resources, and a map from Path2 keys to integer indices filled by putIndex. Its layout
 * properties are fixed neutral values: zero margin, spacing, depth and order, scale 1, and an
 * empty label and name. render draws nothing and the enumeration methods throw. dispose must be
 * the last call, since it releases the paths and the canvas and then nulls both fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.util.HashMap;
import java.util.Map;

public class GraphicsArea extends LayoutElement
{

	/**
	 * Emptied in the constructor; getOffset, setOffset, getBounds and getCenter all read or write
	 * this one rectangle.
	 */
	private Rectangle2 bounds = new Rectangle2();
	private Canvas2 resources;
	private Map<Path2, Integer> indexMap = new HashMap<Path2, Integer>();

	public GraphicsArea()
	{
		resources = new Canvas2();
		Rectangle2.EMPTY.setBounds(bounds);
	}

	@Override
	public PointF2 getOffset()
	{
		return bounds.getLocation();
	}

	@Override
	public void setOffset(PointF2 value)
	{
		// Stores a copy, so later changes to the caller's point do not move this area.
		bounds.setLocation(value.copy());
	}

	@Override
	public Rectangle2 getBounds()
	{
		return bounds;
	}

	@Override
	public String getLabel()
	{
		return "";
	}

	@Override
	public void dump()
	{
		System.out.println("<GArea>");
		System.out.println("</GArea>");
	}

	@Override
	public float getMargin()
	{
		return 0;
	}

	@Override
	public PointF2 getCenter()
	{
		// Midpoint of the bounds; for x 10, y 20, width 100 and height 40 the center is (60, 40).
		return new PointF2(getBounds().getWidth() / 2 + getBounds().getX(), getBounds().getHeight() / 2 + getBounds().getY());
	}

	@Override
	public float getSpacing()
	{
		return 0;
	}

	@Override
	public int getOrder()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "";
	}

	@Override
	public float getScale()
	{
		return 1;
	}

	@Override
	public boolean hasNext()
	{
		throw new InvalidOperationException2("Enumeration is not supported.");
	}

	@Override
	public void reset()
	{
		throw new InvalidOperationException2("Enumeration is not supported.");
	}

	@Override
	public void render(Page2 gr)
	{

	}

	public void putIndex(Path2 path, int index)
	{
		getIndexMap().put(path, index);
	}

	public Canvas2 getResources()
	{
		return resources;
	}

	public void setResources(Canvas2 value)
	{
		resources = value;
	}

	@Override
	public boolean isCollapsed()
	{
		return false;
	}

	@Override
	public ItemReference getChild()
	{
		throw new InvalidOperationException2("Enumeration is not supported.");
	}

	@Override
	public float getDepth()
	{
		return 0;
	}

	@Override
	public boolean isFixed()
	{
		return false;
	}

	public Map<Path2, Integer> getIndexMap()
	{
		return indexMap;
	}

	public void dispose()
	{

		if (indexMap != null)
		{
			// Each Path2 key is disposed before the map is cleared, so paths handed to putIndex
			// must not be used after this call.
			for (Path2 p : indexMap.keySet())
			{
				p.dispose();
			}
			indexMap.clear();

		}

		indexMap = null;

		if (resources != null)
			resources.release();

		resources = null;
	}

	@Override
	public Object next()
	{
		// Delegates to getChild, so this also throws InvalidOperationException2.
		return getChild();
	}
}
