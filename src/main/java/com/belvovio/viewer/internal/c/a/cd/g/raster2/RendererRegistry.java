package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.render.cache2.CachingRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.resampling.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.system.Disposable2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Provides static helper method to override the default renderer for the source image.
 */
public final class RendererRegistry
{
	/**
	 * Pixel sink that passes the whole image bounds through the render cache and writes them back to the image.
	 */
	private static class HashingPixelSink implements PixelSink
	{
		/**
		 * The image.
		 */
		private RasterImageBase image;

		/**
		 * The hash.
		 */
		private int hash;

		/**
		 * Initializes a new instance.
		 * 
		 * @param rasterImage
		 *            The raster image.
		 * @param cacheInfo
		 *            The cache Info.
		 */
		public HashingPixelSink(RasterImageBase rasterImage, int cacheInfo)
		{
			this.image = rasterImage;
			this.hash = cacheInfo;
		}

		/**
		 * Writes pixel data to the sink.
		 * 
		 * @param region
		 *            The rectangle to write to.
		 * @param pixels
		 *            The pixel data.
		 * @param start
		 *            The start position to write to.
		 * @param end
		 *            The end position to write to.
		 */
		@Override
		public final void writePixels(Rectangle2 region, int[] pixels, Point2 start, Point2 end)
		{
			// The cache key is the image hash XOR the RenderCache.cacheLock hash, the same key
			// used by CheckedPixelSink.
			AdaptiveResampler resampler = RenderCache.getCache(image, hash);

			// Force the entire image rect to write.
			Rectangle2 imageRect = image.getBounds();
			// The region argument is not used; the pixels are processed and written back as
			// covering the whole image bounds.
			resampler.process(imageRect, pixels);
			image.writeRegion(imageRect, pixels);
		}
	}

	/**
	 * The lock.
	 */
	public static final Object lock = new Object();

	/**
	 * The registered holders.
	 */
	private static final HashMap<Object, Object> activeRenderers = new HashMap<Object, Object>();

	/**
	 * The disposable renderers of each holder.
	 */
	private static final HashMap<Object, List<Object>> disposables =
			new HashMap<Object, List<Object>>();

	/**
	 * Binds the specified renderer to the specified image, so it is used instead of the default painter.
	 * 
	 * @param parent
	 *            The parent.
	 * @param renderer
	 *            The renderer.
	 */
	public static void setRenderer(WeakContextHolder parent, Object renderer)
	{
		// Lists are collected under the lock and disposed after it is released, so dispose never
		// runs while the lock is held.
		List<List<Object>> toDispose = new ArrayList<List<Object>>();
		synchronized (lock)
		{
			if (renderer == null)
			{
				// Undefining renderer.
				if (disposables.containsKey(parent))
				{
					toDispose.add(disposables.get(parent));
					disposables.remove(parent);
				}

				// The holder is removed and its drawer cleared even when it had no disposables.
				activeRenderers.remove(parent);
				parent.setDrawer(null);
			}
			else
			{
				// Defining new renderer.
				bindRenderer(parent, renderer);
			}
		}

		// Disposable renderers of the holder are disposed outside the lock.
		for (List<Object> kvp : toDispose)
		{
			// bindRenderer stores only targets that passed the Disposable2 cast, so this cast
			// holds.
			for (Disposable2 disposable : (List<Disposable2>) (List<?>) kvp)
			{
				disposable.dispose();
			}
		}
	}

	/**
	 * Notifies that the watermark state of the specified source may have been changed.
	 * 
	 * @param rawImage
	 *            Source image.
	 */
	public static void refreshFor(Object rawImage)
	{
		// Checking state of affairs.
		boolean hasDirtyVms = false;
		synchronized (lock)
		{
			// Only holders whose context is the same object as rawImage are checked. A drawer is
			// out of date when it is a DirectDrawer while a watermark is needed, or is any other
			// drawer while none is needed.
			Iterator<Object> iterator = activeRenderers.keySet().iterator();
			while (iterator.hasNext())
			{
				WeakContextHolder key = (WeakContextHolder) iterator.next();
				RasterImageBase rasterImage = key.getContext();
				if (DelegateUtils.areSame(rasterImage, rawImage))
				{
					ImageDrawer painter = key.getDrawer();
					boolean needsWatermark = Watermark2.needsWatermark(rasterImage);
					if (needsWatermark && painter instanceof DirectDrawer || !needsWatermark && !(painter instanceof DirectDrawer))
					{
						hasDirtyVms = true;
					}
				}
			}
		}

		// Update only if changed.
		if (hasDirtyVms)
		{
			// refreshAll rescans every holder, not only those for rawImage, and takes the lock
			// again.
			refreshAll();
		}
	}

	/**
	 * Rebinds every registered holder whose drawer does not match the watermark state of its image.
	 */
	public static void refreshAll()
	{
		synchronized (lock)
		{
			List<WeakContextHolder> dirtyVms = new ArrayList<WeakContextHolder>();

			Iterator<Object> iterator = activeRenderers.keySet().iterator();
			try
			{
				while (iterator.hasNext())
				{
					WeakContextHolder key = (WeakContextHolder) iterator.next();
					RasterImageBase rasterImage = key.getContext();

					ImageDrawer painter = key.getDrawer();

					// Collect holders whose drawer type does not fit the watermark state.
					boolean needsWatermark = Watermark2.needsWatermark(rasterImage);
					if (needsWatermark && painter instanceof DirectDrawer || !needsWatermark && !(painter instanceof DirectDrawer))
					{
						dirtyVms.add(key);
					}
				}
			}
			finally
			{
				if ((Object) iterator instanceof Disposable2)
				{
					((Disposable2) (Object) iterator).dispose();
				}
			}

			// Recreate drawers and bind them to the holders.
			for (WeakContextHolder key : dirtyVms)
			{
				// Rebinding runs after the scan so the key set is not changed while iterating.
				// Each holder is rebound to the page source of its current drawer.
				bindRenderer(key, key.getDrawer().getPageSource());
			}
		}
	}

	/**
	 * Binds the drawer for the specified image state.
	 * 
	 * @param entryFor
	 *            The weak holder.
	 * @param target
	 *            The target.
	 */
	private static void bindRenderer(WeakContextHolder entryFor, Object target)
	{
		RasterImageBase rasterImage = entryFor.getContext();
		ImageDrawer painter;
		// An image that needs a watermark gets a plain ImageDrawer; any other image gets a
		// DirectDrawer.
		if (Watermark2.needsWatermark(rasterImage))
		{
			painter = new ImageDrawer(rasterImage, (ManagedImage) target);
		}
		else
		{
			painter = new DirectDrawer(rasterImage, (ManagedImage) target);

			// Creating non-watermarked state.
			if (target instanceof CachingRenderer)
			{
				// For a CachingRenderer target, the drawer uses the converted sink instead of the
				// target, and the whole image bounds are routed through a HashingPixelSink.
				RasterSink result = ((CachingRenderer) target).convert(rasterImage);
				painter = new DirectDrawer(rasterImage, result);

				// Route the pixels of the whole image through the render cache.
				HashingPixelSink navigator = new HashingPixelSink(rasterImage, rasterImage.hashCode() ^ RenderCache.cacheLock.hashCode());
				rasterImage.setPixelSink(rasterImage.getBounds(), navigator);
			}
		}

		// Each holder maps to itself, so the map works as the set of registered holders.
		activeRenderers.put(entryFor, entryFor);
		entryFor.setDrawer(painter);

		// If the new target supports disposable interface, add it to disposable items.
		Disposable2 disposable = TypeHelper.tryCast(target, Disposable2.class);
		if (disposable != null)
		{
			List<Object> parents;
			if (disposables.containsKey(entryFor))
			{
				parents = disposables.get(entryFor);
			}
			else
			{
				parents = new ArrayList<Object>();
				disposables.put(entryFor, parents);
			}

			// A target is kept once per holder even when the holder is bound to it repeatedly.
			if (!parents.contains(disposable))
			{
				parents.add(disposable);
			}
		}
	}
}
