/*
 * Wraps a single page of a loaded layered document as an image whose width and height come
 * straight from that page. It reports itself as always cached because the page content is already
 * in memory. rasterize finds the CMX rasterization options and draws through a PathOperation2 that
 * it always closes. Resizing, rotating, palette changes and saving throw instead of acting.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmx;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterization.CmxRasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.OutputStream;

public class CmxPage extends ResolutionScaledImage implements CmxPageSource
{

	/**
	 * The wrapped document page; set once in the constructor and used for both size and rendering.
	 */
	private final Page2 page;

	public CmxPage(Page2 page)
	{
		this.page = page;
	}

	@Override
	public final Page2 getPage()
	{
		return page;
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
		// No loading step exists for a page: its content comes fully parsed from the owning
		// CmxImage.
		return true;
	}

	@Override
	public float getWidthF()
	{
		return page.getWidth();
	}

	@Override
	public float getHeightF()
	{
		return page.getHeight();
	}

	@Override
	public Page rasterize(ImageOptionsBase options, int width, Rectangle2 rect)
	{
		// Options nested as vector rasterization options are checked first; only when they are not
		// CmxRasterizationOptions are the options themselves tried. Null options fail on this
		// call, before either check.
		CmxRasterizationOptions cmxOptions = TypeHelper.tryCast(
			options.getVectorRasterizationOptions(),
			CmxRasterizationOptions.class);

		if (cmxOptions == null)
		{

			cmxOptions = TypeHelper.tryCast(
				options,
				CmxRasterizationOptions.class
			);

			if (cmxOptions == null)
			{
				// Reached only when neither the nested options nor the options object itself is
				// CmxRasterizationOptions.
				throw new ArgumentException("options is not CmxRasterizationOptions");
			}
		}
		// The operation is built on this page and the given width, then run with the resolved
		// options and the target rectangle.
		PathOperation2 operation = new PathOperation2(this, width);
		try
		{
			return operation.execute(cmxOptions, rect);
		}
		finally
		{
			// Runs whether execute returns or throws, so the operation is closed on every path.
			operation.close();
		}

	}

	@Override
	public void cacheData()
	{
		// A page is always cached.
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
}
