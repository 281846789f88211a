package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.lib.imaging.RenderState;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.core.lib.imaging.internal.resampling.CoordinateIndexer;
import com.belvovio.viewer.internal.core.lib.imaging.internal.resampling.LoaderCopyOperation;
import com.belvovio.viewer.internal.sync.Disposable;

/**
 * Represents an Image loader which scans the whole region of the image in coordinate order and saves its pixels to cached image.
 */
@SuppressWarnings("all")
public class CachedImageSource extends DisposableObject2 implements CoordinateIndexer
{
	private final Rectangle2 desiredArea = new Rectangle2();

	private final Object lock = new Object();

	/**
	 * Until the first save or partial ARGB32 load, reads come from sourcePixelLoader. Then
	 * releaseResources copies desiredArea into the cached image once, and every later call goes to
	 * the cache.
	 */
	private final PixelSurfaceBase cacheLoader;

	private volatile DataLoader sourcePixelLoader;

	private CoordinateIndexer cachedImage;

	//*!*************************************************************************************************************************
	//*!*    Constructors
	//*!*************************************************************************************************************************

	/**
	 * Initializes a new instance.
	 *
	 * @param cacheDataLoader
	 * @param sourcePixelLoader
	 * @param desiredArea
	 */
	public CachedImageSource(PixelSurfaceBase cacheDataLoader, DataLoader sourcePixelLoader, Rectangle2 desiredArea)
	{
		if (cacheDataLoader == null)
			{
				throw new ArgumentNullException("cacheDataLoader");
			}
		if (sourcePixelLoader == null)
			{
				throw new ArgumentNullException("sourcePixelLoader");
			}
		if (desiredArea.getWidth() <= 0 || desiredArea.getHeight() <= 0)
			{
				throw new ArgumentException("Desired area cannot be empty", "desiredArea");
			}

		this.cacheLoader = cacheDataLoader;
		this.sourcePixelLoader = sourcePixelLoader;

		desiredArea.copyTo(this.desiredArea);
	}

	//*!*************************************************************************************************************************
	//*!*    Public Properties
	//*!*************************************************************************************************************************

	/**
	 * Gets a value indicating whether Raw data is available for direct loading from current instance.
	 */
	@Override
	public final boolean isRawDataAvailable()
	{
		return currentSource().isRawDataAvailable();
	}

	/**
	 * Gets data settings of Raw data.
	 */
	@Override
	public final RawDataSettings2 getRawDataSettings()
	{
		return currentSource().getRawDataSettings();
	}

	/**
	 * Determines which color palette will be used by current image.
	 */
	@Override
	public final Palette getPalette()
	{
		// cachedImage is null until setImage is called, so the palette members need setImage
		// first.
		return cachedImage.getPalette();
	}

	/**
	 * Sets a palette of the current image for the color indexed formats.
	 */
	@Override
	public final void trySetPalette(Palette value)
	{
		cachedImage.trySetPalette(value);
	}

	private RenderState currentSource()
	{
		// The source is used until the copy has run and set it to null; after that, the cache is
		// used.
		return sourcePixelLoader != null ? sourcePixelLoader : cachedImage;
	}

	/**
	 * Sets the cached image.
	 *
	 * @param image
	 */
	public final void setImage(RasterImage3 image)
	{
		if (image == null)
			{
				throw new ArgumentNullException("image");
			}
		// Must be called before any save or load, since releaseResources writes into cachedImage.
		cachedImage = cacheLoader.createCachedImage(image);
	}

	/**
	 * Saves ARGB32 pixels in the specified area to target pixel loader.
	 *
	 * @param area
	 * @param pixels
	 */
	@Override
	public final void saveArgb32Pixels(Rectangle2 area, int[] pixels)
	{
		// The source is copied into the cache first, so these pixels are written over complete
		// data and are not overwritten by a later copy.
		releaseResources();
		cachedImage.saveArgb32Pixels(area, pixels);
	}

	/**
	 * Loads Raw data of the part of the current image.
	 *
	 * @param area
	 * @param dataSettings
	 * @param dataProcessor
	 */
	@Override
	public final void loadRawData(Rectangle2 area, RawDataSettings2 dataSettings, RawDataProcessor dataProcessor)
	{
		synchronized(lock)
		{
			// Reads from the source until the copy has run, then from the cache; the lock keeps the
			// source from being disposed during the read.
			currentSource().loadRawData(area, dataSettings, dataProcessor);
		}
	}

	/**
	 * Gives partial access to the Argb32 pixels of the image.
	 *
	 * @param area
	 * @param pixelsProcessor
	 */
	@Override
	public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor pixelsProcessor)
	{
		releaseResources();
		cachedImage.loadPartialArgb32Pixels(area, pixelsProcessor);
	}

	@Override
	protected void releaseManagedResources()
	{
		Disposable sourcePixelLoaderDisposable = TypeHelper.tryCast(sourcePixelLoader, Disposable.class);
		if (sourcePixelLoaderDisposable != null)
			{
				sourcePixelLoaderDisposable.dispose();
			}
		Disposable cachedImageDisposable = TypeHelper.tryCast(cachedImage, Disposable.class);
		if (cachedImageDisposable != null)
			{
				cachedImageDisposable.dispose();
			}

		super.releaseManagedResources();
	}

	/**
	 * Save an argb32 pixels from the source to cached image.
	 */
	private void releaseResources()
	{
		if (sourcePixelLoader != null)
			{
				// The outer test avoids locking after the copy; the second test under the lock
				// makes only one thread do the copy.
				synchronized(lock)
				{
					if (sourcePixelLoader != null)
						{
							// Copies the whole desiredArea, clipped by the writer, from the source
							// into the cache.
							LoaderCopyOperation copyOperation = new LoaderCopyOperation(sourcePixelLoader, new ClippedPixelWriter(cachedImage));
							AreaProcessor.processArea(desiredArea, copyOperation);
							if (sourcePixelLoader instanceof Disposable)
								{
									((Disposable) sourcePixelLoader).dispose();
								}
							// Cleared so the copy runs only once and currentSource switches to the
							// cache.
							sourcePixelLoader = null;
						}
				}
			}
	}
}
