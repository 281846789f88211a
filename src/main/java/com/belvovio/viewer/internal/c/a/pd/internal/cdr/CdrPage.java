/*
 * Represents one page of a CDR document. It shares the owning image's parser and maps its
 * zero-based index to a parser page number, shifted by one from version 400 on. At construction it
 * selects its page with layers ignored and takes the page's own size, falling back to the document
 * size. cacheData later selects the page again with layers enabled, after making sure the first
 * page is cached. Rendering requires CDR rasterization options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cdr;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.PrimitiveSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pages.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.cdrmodel.PageSizeInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.cdrmodel.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterization.CdrRasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class CdrPage extends ResolutionScaledImage implements CdrDocument
{
	private final CdrImage image;
	private final ParseContext imageHandler;
	private final int pageIndex;
	private int width;
	private int height;
	/**
	 * This is set only when cacheData completes. It starts false even though the constructor has
	 * already selected the page with layers ignored.
	 */
	private boolean cached = false;

	/**
	 Initializes a new instance of the CdrPage class.
	 @param image the image that owns this page.
	 @param imageHandler the parser shared with the image.
	 @param pageIndex page index.
	 */
	CdrPage(CdrImage image, ParseContext imageHandler, int pageIndex)
	{
		this.image = image;
		this.imageHandler = imageHandler;
		this.pageIndex = pageIndex;
		// The document size is the fallback for a page that has no usable size of its own.
		width = image.getWidth();
		height = image.getHeight();

		// The page is selected first, and loadPageSize then reads the per-page size from the root
		// node.
		applyCacheState(true);
		loadPageSize();
	}

	public final CdrImage getImage()
	{
		return image;
	}

	public final int getPageIndex()
	{
		return pageIndex;
	}

	@Override
	public boolean isCached()
	{
		return cached;
	}

	@Override
	public int getBitsPerPixel()
	{
		throw new NotImplementedException();
	}

	@Override
	public int getWidth()
	{
		return width;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public long getFileFormat()
	{
		return 524288L;
	}

	@Override
	public Page renderPage(ImageOptionsBase options, int targetWidth, Rectangle2 bounds)
	{
		// The options' vector rasterization options must be CDR options. Anything else, including
		// null, throws ArgumentException.
		CdrRasterizationOptions rasterOptions = TypeHelper.cast(options.getVectorRasterizationOptions(), CdrRasterizationOptions.class);
		if (rasterOptions == null)
		{
			throw new ArgumentException("options is not CdrRasterizationOptions");
		}

		PrimitiveSerializer renderer = new PrimitiveSerializer(this, targetWidth);
		return renderer.render(rasterOptions, bounds);
	}

	@Override
	public final SubjectBlock getDocumentInfo()
	{
		// This is read from the shared parser on every call rather than stored.
		return imageHandler.getRootNode();
	}

	@Override
	public synchronized void cacheData()
	{
		if (cached)
		{
			return;
		}

		// the first page is cached before any other page
		if (image.getPages()[0] != this)
		{
			// The first page's own call skips this branch, so the recursion goes only one level
			// deep.
			image.getPages()[0].cacheData();
		}

		// The page is selected again with false passed to setIgnoreLayers. Because the parser is
		// shared, this becomes the most recent page selection.
		applyCacheState(false);
		cached = true;
	}

	private void applyCacheState(boolean useCache)
	{
		// useCache goes straight to setIgnoreLayers: the constructor passes true and cacheData
		// passes false.
		imageHandler.setIgnoreLayers(useCache);
		// From version 400 on, parser page numbers are one above the page index, matching the
		// count adjustment in CdrImage. For example, page index 0 renders parser page 1.
		if (imageHandler.getVersion() >= 400)
		{
			imageHandler.renderPage(pageIndex + 1);
		}
		else
		{
			imageHandler.renderPage(pageIndex);
		}
	}

	@Override
	public void resize(int newWidth, int newHeight, int method)
	{
		throw new NotImplementedException();
	}

	@Override
	public void resize(int newWidth, int newHeight, ResizeMode resizeMode)
	{
		throw new NotImplementedException();
	}

	@Override
	public void rotateFlip(int rotateFlipType)
	{
		throw new NotImplementedException();
	}

	@Override
	public void setPalette(ColorPalette4 palette, boolean updateColors)
	{
		throw new NotImplementedException();
	}

	@Override
	protected void saveData(Stream2 stream)
	{
		throw new NotImplementedException();
	}

	private void loadPageSize()
	{
		// This uses the same version offset as applyCacheState. The local variable shadows the
		// field.
		int pageIndex = imageHandler.getVersion() >= 400 ? this.pageIndex + 1 : this.pageIndex;
		PageSizeInfo pageInfo = imageHandler.getRootNode().getPageSize(pageIndex);
		// Both dimensions must be positive. A missing entry, or one with a zero or negative
		// dimension, keeps the document size.
		if (pageInfo != null && pageInfo.getWidth() > 0 && pageInfo.getHeight() > 0)
		{
			width = TypeHelper.toInt(pageInfo.getWidth());
			height = TypeHelper.toInt(pageInfo.getHeight());
		}
	}
}
