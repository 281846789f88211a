/*
 * Keeps a page item's position packed into one long through FloatBits, together with the width and
 * page flag of its PageItemData source.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;

import java.awt.geom.Point2D;

public class ObjectBounds
{
	private long packedBounds = 0;
	private int pageWidth;
	private boolean pageFlag;
	private PageItem source;
	private boolean flagD = false;
	private boolean flagE = false;

	ObjectBounds(PageItem source) throws Exception
	{
		this.packedBounds = FloatBits.pack(source.getX(), source.getY());
		// source.source must be a PageItemData, or the cast throws ClassCastException.
		this.pageWidth = ((PageItemData) source.source).getWidth();
		this.pageFlag = ((PageItemData) source.source).isPageFlag();
		this.source = source;
	}

	public Point2D.Float getLocation()
	{
		return FloatBits.unpack(this.packedBounds);
	}
}
