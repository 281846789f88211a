/*
 * Loads a CDR vector document as a multi-page image. The constructor parses the whole stream with
 * one ParseContext, then builds one CdrPage per usable page, and every page keeps that same
 * parser. Width, height, page count and document info come from the parsed root node and are fixed
 * after construction. Caching and the cached flag go through the first page, and disposal releases
 * the shared parser. Resizing, rotating, palette changes and saving are not supported and throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cdr;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.cdrmodel.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.options3.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterization.CdrRasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.InputStream;
import java.io.OutputStream;

public class CdrImage extends MultiPageImage implements CdrDocument
{
	private final ParseContext imageHandler;
	private final SubjectBlock documentInfo;
	private final int pageCount;
	private final CdrPage firstPage;
	private final int height;
	private final CdrPage[] pages;
	private final int width;

	public CdrImage(InputStream coreData, ImageDataOptions loadOptions)
	{
		this(Stream2.fromJava(coreData), loadOptions);
	}

	public CdrImage(Stream2 dataStream, ImageDataOptions loadOptions)
	{
		// parseDocument must run before getRootNode, because every value read below comes from the
		// parsed root node.
		imageHandler = new ParseContext(dataStream, TypeHelper.cast(loadOptions, LoadOptions2.class));
		imageHandler.parseDocument();

		SubjectBlock info = imageHandler.getRootNode();

		documentInfo = info;
		height = TypeHelper.toInt(info.getHeight());
		width = TypeHelper.toInt(info.getWidth());

		// from version 400 on, one page fewer than the stored count is used
		if (info.getVersion() < 400)
		{
			pageCount = info.getPageCount();
		}
		else
		{
			// For example, a version 400 file storing 3 pages gives pageCount 2, and these pages
			// map to parser pages 1 and 2 (see CdrPage).
			pageCount = info.getPageCount() - 1;
		}

		// A stored count of 0, or of 1 from version 400 on, stops construction here, so every
		// image that gets built has a first page.
		if (pageCount <= 0)
		{
			throw new IndexOutOfRangeException("This document not be contained pages");
		}

		pages = new CdrPage[pageCount];
		for (int i = 0; i < pageCount; i++)
		{
			// Each page constructor selects its own page in the shared parser, so the pages are
			// built in index order and the last selection comes from the last page.
			pages[i] = new CdrPage(this, imageHandler, i);
		}

		firstPage = pages[0];
	}

	@Deprecated
	@Override
	public FloatValue getDefaultPage()
	{
		// Construction rejects zero pages, so this returns the first page.
		if (pages.length > 0)
		{
			return pages[0];
		}
		return null;
	}

	@Override
	public boolean isCached()
	{
		// the same flag as the first page's
		return firstPage != null && firstPage.isCached();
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
	public final int getPageCount()
	{
		return pageCount;
	}

	@Override
	public final FloatValue[] getPages()
	{
		// This returns the internal array itself, so writing into it replaces the image's pages.
		return pages;
	}

	@Override
	public final SubjectBlock getDocumentInfo()
	{
		return documentInfo;
	}

	@Override
	public long getFileFormat()
	{
		return 524288L;
	}

    @Override
    public PageExportingAction getPageExportingAction() {
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("CdrImage does not support batch export mode.");
    }

	@Override
	public ImageOptionsBase getDefaultOptions(Object[] args)
	{
		// Exactly three arguments (background colour, page width, page height) build CDR
		// rasterization options. Any other count, or any conversion that throws, returns the base
		// class defaults.
		if (args.length != 3)
		{
			return super.getDefaultOptions(args);
		}

		Color2 background = new Color2();
		try
		{
			// The caller's colour is copied into a new Color2. An argument that is not a Color2
			// throws and falls back to the base defaults.
			TypeHelper.castOrThrow(args[0], Color2.class).CloneTo(background);
		}
		catch (RuntimeException e)
		{
			return super.getDefaultOptions(args);
		}

		int pageWidth;
		try
		{
			// Any RuntimeException while converting a size also falls back to the base defaults
			// instead of propagating.
			pageWidth = Base64Codec.toInt(args[1]);
		}
		catch (RuntimeException e)
		{
			return super.getDefaultOptions(args);
		}

		int pageHeight;
		try
		{
			pageHeight = Base64Codec.toInt(args[2]);
		}
		catch (RuntimeException e)
		{
			return super.getDefaultOptions(args);
		}

		CdrRasterizationOptions options = new CdrRasterizationOptions();
		options.setBackgroundColor(background);
		options.setPageWidth(pageWidth);
		options.setPageHeight(pageHeight);
		return options;
	}

	@Override
	public void cacheData()
	{
		if (firstPage != null)
		{
			// Only the first page is cached here. Other pages cache when their own cacheData is
			// called.
			firstPage.cacheData();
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
	protected void saveData(OutputStream stream)
	{
		throw new NotImplementedException();
	}

	@Override
	protected void saveData(Stream2 stream)
	{
		throw new NotImplementedException();
	}

	@Override
	protected void releaseManagedResources()
	{
		// The pages hold this same parser instance. It is disposed before the base class releases
		// its own resources.
		imageHandler.dispose();
		super.releaseManagedResources();
	}
}
