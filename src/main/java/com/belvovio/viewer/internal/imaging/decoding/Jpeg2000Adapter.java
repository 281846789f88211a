/*
 * Holds the settings of an image: two resolution values, file names, page count and page sizes,
 * bits per pixel, XMP metadata and a compressed flag. The options constructor copies these out of
 * a Jpeg2000Options once. After that, the setters and applyResolution change them in place, and
 * toImageResolution turns the current resolution pair back into an ImageResolution. The
 * no-argument constructor keeps the defaults below, with null arrays and metadata and a page count
 * of zero.
 */
package com.belvovio.viewer.internal.imaging.decoding;

import com.belvovio.viewer.internal.drawing3.ImageResolution;
import com.belvovio.viewer.internal.core.api.imaging.options.Jpeg2000Options;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

public class Jpeg2000Adapter
{

	/**
	 * Both resolutions start at 72 and keep that value unless options, a setter or applyResolution
	 * supplies another.
	 */
	private double verticalResolution = 72d;

	private double horizontalResolution = 72d;

	/**
	 * Becomes true when the constructor or applyResolution receives a non-null ImageResolution, or
	 * when it is set directly; the two resolution setters leave it unchanged.
	 */
	private boolean hasResolutionSettings = false;

	private java.lang.String[] fileNames;

	private int pageCount = 0;

	private int bitsPerPixel = 24;

	private XmpMetadata xmpData;

	private boolean compressed = false;

	/**
	 * Only the options constructor assigns this field and it has no setter, so after the
	 * no-argument constructor it stays null.
	 */
	private int[] pageSizes;

	public Jpeg2000Adapter(Jpeg2000Options options)
	{
		ImageResolution resolution = options.getResolutionSettings();
		this.hasResolutionSettings = resolution != null;
		if (hasResolutionSettings)
		{
			this.verticalResolution = resolution.getVerticalResolution();
			this.horizontalResolution = resolution.getHorizontalResolution();
		}
		pageSizes = options.getPageSizes();
		fileNames = options.getFileNames();
		pageCount = options.getPageCount();

		xmpData = options.getXmpData();
	}

	public Jpeg2000Adapter()
	{

	}

	public XmpMetadata getXmpData()
	{
		return xmpData;
	}

	public void setXmpData(XmpMetadata xmpData)
	{
		this.xmpData = xmpData;
	}

	public double getVerticalResolution()
	{
		return verticalResolution;
	}

	public void setVerticalResolution(double verticalResolution)
	{
		this.verticalResolution = verticalResolution;
	}

	public double getHorizontalResolution()
	{
		return horizontalResolution;
	}

	public void setHorizontalResolution(double horizontalResolution)
	{
		this.horizontalResolution = horizontalResolution;
	}

	public boolean hasResolutionSettings()
	{
		return hasResolutionSettings;
	}

	public void setHasResolutionSettings(boolean hasResolutionSettings)
	{
		this.hasResolutionSettings = hasResolutionSettings;
	}

	public String[] getFileNames()
	{
		return fileNames;
	}

	public void setFileNames(String[] fileNames)
	{
		this.fileNames = fileNames;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public int getBitsPerPixel()
	{
		return bitsPerPixel;
	}

	public void setBitsPerPixel(int bitsPerPixel)
	{
		this.bitsPerPixel = bitsPerPixel;
	}

	public ImageResolution toImageResolution()
	{
		// Built fresh from the current fields, horizontal value first, so it reflects later setter
		// calls.
		return new ImageResolution(this.horizontalResolution, this.verticalResolution);
	}

	public int[] getPageSizes()
	{
		return pageSizes;
	}

	public boolean isCompressed()
	{
		return compressed;
	}

	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}

	public void applyResolution(ImageResolution resolution)
	{
		// A null argument is ignored: the flag and both values keep what they held.
		if (resolution != null)
		{
			hasResolutionSettings = true;
			verticalResolution = resolution.getVerticalResolution();
			horizontalResolution = resolution.getHorizontalResolution();
		}
	}
}
