/*
 * Builds the immutable rendering parameters for a DSC document. The document's bounding box
 * becomes the page bounds. The page size comes from the vector rasterization options when they are
 * present, otherwise from the bounding box size rounded up. Smoothing follows whether the document
 * has a viewing orientation. The borders and background also come from the rasterization options,
 * otherwise from defaults.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderparams;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscdocument.DscBoundingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscdocument.DscDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

/**
 * Contain behavior for creating instances of {@link RenderParams} class.
 * 
 */
public final class RenderParamsFactory
{
	/// <summary>
	/// Create a <see cref="RenderParams" /> instance.
	/// </summary>
	/// <param name="document">The document.</param>
	/// <param name="options">The options.</param>
	/// <returns>The <see cref="RenderParams" /> instance.</returns>
	/// <exception cref="ArgumentNullException">document</exception>
	public static RenderParams create(DscDocument document, ImageOptionsBase options)
	{
		// The document is required, while options may be null.
		if (document == null)
		{
			throw new ArgumentNullException("document");
		}

		RectangleF2 boundingBox = DscBoundingBox.getBoundingBox(document);
		FloatSize pageSize = resolvePageSize(options, boundingBox);
		boolean smoothing = DscBoundingBox.hasViewingOrientation(document);
		// Borders start at TypeHelper's default float and the background at the empty color; these
		// remain when no rasterization options are given.
		float borderX = (Float) TypeHelper.getDefaultValue(float.class);
		float borderY = (Float) TypeHelper.getDefaultValue(float.class);
		Color2 background = Color2.getEmpty().Clone();
		if (options != null && options.getVectorRasterizationOptions() != null)
		{
			// Border values pass through MathUtil.normalize before being narrowed to float.
			borderX = (float) MathUtil
					.normalize(options.getVectorRasterizationOptions().getBorderX());
			borderY = (float) MathUtil
					.normalize(options.getVectorRasterizationOptions().getBorderY());
			options.getVectorRasterizationOptions().getBackgroundColor().CloneTo(background);
		}

		return new RenderParams(pageSize, boundingBox, background, borderX, borderY, smoothing);
	}

	private static FloatSize resolvePageSize(ImageOptionsBase options, RectangleF2 bounds)
	{
		// Rasterization options take priority over the document's bounding box for the page size.
		if (options != null && options.getVectorRasterizationOptions() != null)
		{
			return toPageSize(options.getVectorRasterizationOptions().getPageSize());
		}

		return new FloatSize(
			MathUtils.roundUp(bounds.getSize().getWidth()),
			MathUtils.roundUp(bounds.getSize().getHeight()));
	}

	private static FloatSize toPageSize(SizeF2 size)
	{
		return new FloatSize(
			(float) MathUtil.normalize(size.getWidth()),
			(float) MathUtil.normalize(size.getHeight()));
	}

	/**
	 * The class only exposes a static factory, so it is never instantiated.
	 */
	private RenderParamsFactory()
	{
	}
}
