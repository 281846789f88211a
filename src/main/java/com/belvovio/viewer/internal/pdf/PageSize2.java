/*
 * Page dimensions whose orientation is fixed at construction: landscape if the given width exceeds
 * the height. The getters then return the larger or smaller value to match, so the order in which
 * the two numbers were passed does not matter. A4 is the default size.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;

public final class PageSize2
{
	/**
	 * For example, Ledger (1224, 792) is landscape, giving width 1224 and height 792. Equal sides
	 * count as portrait, and then both getters return the same value.
	 */
	public float getWidth()
	{

		return isLandscape ? MathHelper.maxSingle(this.width, this.height) : MathHelper.minSingle(this.width, this.height);
	}

	public float getHeight()
	{
		return !isLandscape ? MathHelper.maxSingle(this.width, this.height) : MathHelper.minSingle(this.width, this.height);
	}

	private float width;
	private float height;

	public PageSize2(float width, float height)
	{
		this.width = width;
		this.height = height;

		this.isLandscape = this.width > this.height;
	}

	public static PageSize2 getDefaultPageSize()
	{
		return A4;
	}

	private static final PageSize2 A0 = new PageSize2(2384.0F, 3370.0F);
	private static final PageSize2 A1 = new PageSize2(1684.0F, 2384.0F);
	private static final PageSize2 A2 = new PageSize2(1190.0F, 1684.0F);
	private static final PageSize2 A3 = new PageSize2(842.0F, 1190.0F);
	private static final PageSize2 A4 = new PageSize2(595.0F, 842.0F);
	private static final PageSize2 A5 = new PageSize2(421.0F, 595.0F);
	private static final PageSize2 A6 = new PageSize2(297.0F, 421.0F);
	private static final PageSize2 B5 = new PageSize2(501.0F, 709.0F);
	private static final PageSize2 Letter = new PageSize2(612.0F, 792.0F);
	private static final PageSize2 Legal = new PageSize2(612.0F, 1008.0F);

	private static final PageSize2 Ledger = new PageSize2(1224.0F, 792.0F);

	private static final PageSize2 Tabloid = new PageSize2(792.0F, 1224.0F);

	private boolean isLandscape = false;
}
