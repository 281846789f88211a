package com.belvovio.viewer.internal.c.a.pd.internal.extraction2;

import com.belvovio.viewer.internal.pdf.ImageCollector;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.pageimages.PageImageCache;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Extracts image elements from a page and describes each of them as a
 * fragment.
 */
public class ImageExtractor
{
	/**
	 * Scale factor from points to pixels.
	 */
	private static final double PIXEL_SCALE = 96.0 / 72.0;

	private PageImageCache nameGenerator;

	public ImageExtractor(PageImageCache nameGenerator)
	{
		this.nameGenerator = nameGenerator;
	}

	/**
	 * Returns a list of fragments describing extracted image elements.
	 * Each fragment includes generated output path, width and height in
	 * pixels, and its original bounds.
	 * @param page the source page.
	 * @return a list of fragments for image elements.
	 */
	public final GenericList<TextFragment> extractImages(Page2 page)
	{
		GenericList<TextFragment> result = new GenericList<TextFragment>();
		ImageCollector op = new ImageCollector();
		page.accept(op);
		for (RenderContext2 context : op.getImages())
		{
			int widthPx = toPixels(context.getBounds().getWidth());
			int heightPx = toPixels(context.getBounds().getHeight());
			String outputPath = this.nameGenerator.getImagePath(context.getFontSource(), widthPx, heightPx);
			result.addItem(new TextFragment(outputPath, context.getBounds(), widthPx, heightPx));
		}
		return result;
	}

	/**
	 * Converts a dimension measured in points to integer pixels.
	 * @param value value in points.
	 * @return integer size in pixels.
	 */
	private int toPixels(double value)
	{
		return TypeHelper.round(value * ImageExtractor.PIXEL_SCALE, 14);
	}
}
