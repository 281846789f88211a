/*
 * Exposes its children repeated once for every whole tile that fits in its size, and
 * getMaxChildWidth scans that expanded list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlayout;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class RepeatedBlock extends ApsAttributes
{
	public void setTileSize(int tileSize)
	{
		this.tileSize = tileSize;
	}

	public int getTileSize()
	{
		return tileSize;
	}

	@Override
	public int getMaxChildWidth()
	{
		int width = 0;
		for (Element2 child : getChildren())
		{
			if (width < child.getMaxChildWidth())
				width = child.getMaxChildWidth();
		}
		return width;
	}

	@Override
	public GenericList<Element2> getChildren()
	{
		// Integer division drops a partial tile. For example, size 25 with tileSize 10 yields two
		// copies of the children.
		int wholes = getSize() / tileSize;
		GenericList<Element2> result = new GenericList<Element2>();
		for (int i = 0; i < wholes; i++)
		{
			result.addRange(children);
		}
		return result;
	}

	@Override
	public boolean applyScale(double scaleFactor, int startY, int endY)
	{
		// Scaling adds the converted factor to size instead of multiplying by it.
		setSize(getSize() + Units.toInt(scaleFactor));
		return false;
	}

	private int tileSize;
}
