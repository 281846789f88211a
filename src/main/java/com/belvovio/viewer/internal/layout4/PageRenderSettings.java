/*
 * Save options, created with type code 6, that start with the current culture's locale, an output
 * filter sized from the page layout height, quality 90 and compression 0. Quality is kept within
 * 1..100.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;

public final class PageRenderSettings extends SaveOptions
{
	private int compression;
	private int quality;
	private ArrayBase outputFilter;
	private PageLayout pageLayout;

	public PageRenderSettings()
	{
		super(6);
		setLocaleSettings(LocaleSettings.fromLocale(CultureInfo2.getCurrentCulture()));
		// This reads getPageLayout(), so a layout must already be present when this constructor
		// line runs.
		setOutputFilter(new RightIndentBlock(getPageLayout().getSize().getHeight()));
		setQuality(90);
		setImageCompression(0);
	}

	public final int getImageCompression()
	{
		return compression;
	}

	public final void setImageCompression(int value)
	{
		compression = value;
	}

	/**
	 * @return the quality
	 */
	public final int getQuality()
	{
		return quality;
	}

	/**
	 * @param value
	 *          the quality to set
	 */
	public final void setQuality(int value)
	{
		// Clamps to 1..100: 0 becomes 1, 150 becomes 100, and 90 stays 90.
		quality = Math.min(Math.max(1, value), 100);
	}

	public ArrayBase getOutputFilter()
	{
		return outputFilter;
	}

	public void setOutputFilter(ArrayBase value)
	{
		outputFilter = value;
	}

	public PageLayout getPageLayout()
	{
		return pageLayout;
	}

	public void setPageLayout(PageLayout value)
	{
		// Rejecting null means a layout, once set, cannot be cleared.
		if (value == null)
		{
			throw new IllegalArgumentException("value");
		}
		pageLayout = value;
	}
}
