/*
 * Holds a table context, a math node and a bounds rectangle together; the constructor sets them
 * once and only getters expose them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class PageContext2
{
	private TableContext page;
	private MathNode2 canvas;
	private BoundsRect graphics;

	public PageContext2(TableContext page, MathNode2 canvas, BoundsRect graphics)
	{
		this.page = page;
		this.canvas = canvas;
		this.graphics = graphics;
	}

	final TableContext getPage()
	{
		return page;
	}

	final MathNode2 getCanvas()
	{
		return canvas;
	}

	final BoundsRect getGraphics()
	{
		return graphics;
	}
}
