/*
 * Holds a multi-page vector image whose content is read lazily from an offset stream: the
 * constructor only stores the stream, and the first call to getPages or getDocument runs
 * cacheData. cacheData feeds a RIFF parse through LoadTask into a DocumentLoader, keeps the
 * resulting LayeredDocument, and wraps each of its pages in a CmxPage that shares this image's
 * data stream container. Width, height and page count are then read from that page array.
 * releaseManagedResources disposes what the stream source created during loading. Resizing,
 * rotating, palette changes and saving throw instead of acting.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmx;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.riff.RiffParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.UnitAwareReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.StreamSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.StreamSourceFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loading.DocumentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks.LoadTask;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.LayeredDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterization.CmxRasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.OutputStream;

public class CmxImage extends MultiPageImage implements CmxPageSource
{
	/**
	 * Stream the document is parsed from; its base stream is what cacheData reads.
	 */
	private final OffsetStream pageSource;
	/**
	 * Set at the start of cacheData, so it is true even while parsing is still running.
	 */
	private boolean cached = false;
	/**
	 * Created by the stream source after loading and held until releaseManagedResources disposes
	 * it.
	 */
	private Disposable disposable;
	private LayeredDocument document;
	/**
	 * Null until cacheData runs, then holds one CmxPage per document page, in document order.
	 */
	private CmxPage[] pages;

	public CmxImage(OffsetStream source, ImageDataOptions options)
	{
		pageSource = source;
	}

	@Override
	public long getFileFormat()
	{
		// CMX file format identifier
		return 1048576L;
	}

	@Override
	public int getBitsPerPixel()
	{
		throw new NotSupportedException();
	}

	@Override
	public boolean isCached()
	{
		return cached;
	}

	@Override
	@Deprecated
	public FloatValue getDefaultPage()
	{
		// Reads the field directly without triggering caching, so this returns null until some
		// other call has loaded the pages.
		if (pages != null && pages.length > 0)
		{
			return pages[0];
		}
		else
		{
			return null;
		}
	}

	@Override
	public float getWidthF()
	{
		// getPages forces loading, and the size comes from the first page only; an image with no
		// pages reports 0.
		FloatValue[] pages = getPages();
		if (pages.length == 0)
			return 0;

		return ((CmxPage)pages[0]).getWidthF();
	}

	@Override
	public float getHeightF()
	{
		FloatValue[] pages = getPages();
		if (pages.length == 0)
			return 0;

		return ((CmxPage)pages[0]).getHeightF();
	}

	public final LayeredDocument getDocument()
	{
		ensureCached();
		return document;
	}

	@Override
	public final Page2 getPage()
	{
		// Unlike getPages, this returns the document's own first page object rather than its
		// CmxPage wrapper, or null when there are no pages.
		EffectCollection pages = getDocument().getPages();
		if (pages.size() == 0)
			return null;
		
		return (Page2) pages.get_Item(0);
	}


	@Override
	public int getPageCount()
	{
		return getPages().length;
	}

	@Override
	public FloatValue[] getPages()
	{
		ensureCached();
		return pages;
	}

	@Override
	public PageExportingAction getPageExportingAction()
	{
		return null;
	}

	@Override
	public void setPageExportingAction(PageExportingAction value)
	{
		throw new NotSupportedException("CmxImage does not support batch export mode.");
	}

	@Override
	public ImageOptionsBase getDefaultOptions(Object[] args)
	{
		// Only a call with exactly three arguments (background color, width, height) is handled
		// here; any other count, or any argument that fails conversion, falls back to the base
		// options. For example, {color, 800, 600} yields options with page width 800 and height
		// 600.
		if (args.length != 3)
		{
			return super.getDefaultOptions(args);
		}
		
		Color2 backgroundColor = new Color2();			
		try
		{
			// The argument is written into a new Color2 by CloneTo, so the options receive that
			// instance rather than args[0] itself.
			TypeHelper.cast(args[0], Color2.class).CloneTo(backgroundColor);
		} catch (RuntimeException exception)
		{
			return super.getDefaultOptions(args);
		}

		int imageWidth, imageHeight;
		try
		{
			imageWidth = Base64Codec.toInt(args[1]);
		} catch (RuntimeException exception)
		{
			return super.getDefaultOptions(args);
		}
		
		try
		{
			imageHeight = Base64Codec.toInt(args[2]);
		} catch (RuntimeException exception)
		{
			return super.getDefaultOptions(args);
		}
		
		CmxRasterizationOptions options = new CmxRasterizationOptions();
		options.setBackgroundColor(backgroundColor);
		options.setPageWidth(imageWidth);
		options.setPageHeight(imageHeight);
		return options;
	}

	@Override
	public synchronized void cacheData()
	{
		// The flag is set before parsing, so a nested call on the same thread returns at once. If
		// parsing throws, the flag stays set, later calls do not retry, and pages stays null.
		if (cached) return;
		cached = true;

		UnitAwareReader scope = new UnitAwareReader(pageSource.getBaseStream());
		RiffParser riffParser = new RiffParser();
		StreamSource streamSource = StreamSourceFactory.create(getDataStreamContainer());
		final DocumentLoader loader = new DocumentLoader(streamSource);
		riffParser.parse(new LoadTask(scope, loader));
		// Parsing must finish before load, because the loader is filled by the LoadTask that the
		// RIFF parser runs.
		document = loader.load();
		// The disposable is created only after loading and is released in releaseManagedResources.
		disposable = streamSource.createDisposable();

		EffectCollection layeredPages = document.getPages();
		pages = new CmxPage[layeredPages.size()];
		for (int i = 0; i < pages.length; i++)
		{
			pages[i] = new CmxPage((Page2) layeredPages.get_Item(i));
			pages[i].setDataStreamContainer(getDataStreamContainer(), false);
		}
	}

	@Override
	public void resize(int width, int height, int maxBlurRadius)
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
	public void setPalette(ColorPalette4 src, boolean updateColors)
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
		// Nulling the field after disposing makes a second release do nothing for it.
		if (disposable != null)
		{
			disposable.dispose();
			disposable = null;
		}

		super.releaseManagedResources();
	}

	private synchronized void ensureCached()
	{
		// Both this method and cacheData are synchronized on the image, so concurrent first
		// callers load the document only once.
		if (!cached)
		{
			cacheData();
			cached = true;
		}
	}
}
