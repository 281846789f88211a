package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderparams;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

/**
 * Contains parameters used for rendering a document to a raster image.
 * 
 */
public class RenderParams
{
	/**
	 * Page size.
	 */
	private final FloatSize pageSize;
	/**
	 * Page bounds.
	 */
	private final RectangleF2 page;
	/**
	 * Background color.
	 */
	private final Color2 backgroundColor;
	/**
	 * Horizontal border.
	 */
	private final float borderX;
	/**
	 * Vertical border.
	 */
	private final float borderY;
	/**
	 * Gets a value indicating whether the renderer smoothes an image.
	 */
	private final boolean smoothing;

	/**
	 * Initializes a new instance of the {@link RenderParams} class.
	 * 
	 * @param pageSize
	 *            Page size.
	 * @param page
	 *            Page bounds.
	 * @param backgroundColor
	 *            Background color.
	 * @param borderX
	 *            Horizontal border.
	 * @param borderY
	 *            Vertical border.
	 * @param smoothing
	 *            true if vector data should be smoothed.
	 */
	public RenderParams(
			FloatSize pageSize,
			RectangleF2 page,
			Color2 backgroundColor,
			float borderX,
			float borderY,
			boolean smoothing)
	{
		// Size, bounds and color are taken through copy() and Clone() here and again in the
		// getters. A null argument throws NullPointerException at this point.
		this.pageSize = pageSize.copy();
		this.page = page.copy();
		this.backgroundColor = backgroundColor.Clone();
		this.borderX = borderX;
		this.borderY = borderY;
		this.smoothing = smoothing;
	}

	/**
	 * Gets the page size.
	 * @return the page size.
	 */
	public final FloatSize getPageSize()
	{
		// The getters hand out values obtained through copy() or Clone(), matching the
		// constructor, rather than the stored fields.
		return this.pageSize.copy();
	}

	/**
	 * Gets the page bounds.
	 * @return the page bounds.
	 */
	public final RectangleF2 getPage()
	{
		return this.page.copy();
	}

	/**
	 * Gets the background color.
	 * @return the background color.
	 */
	public final Color2 getBackgroundColor()
	{
		return this.backgroundColor.Clone();
	}
	
	/**
	 * Horizontal border.
	 * @return the horizontal border.
	 */
	public final float getBorderX()
	{
		return this.borderX;
	}

	/**
	 * Vertical border.
	 * @return the vertical border.
	 */
	public final float getBorderY()
	{
		return this.borderY;
	}

	/**
	 * Gets a value indicating whether vector data should be smoothed.
	 * @return {@code true} if vector data should be smoothed.
	 */
	public final boolean isSmoothing()
	{
		return this.smoothing;
	}
}
