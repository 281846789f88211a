/*
 * Serves ARGB32 pixels for an area made of a source image placed at bounds plus an optional cached
 * raster that supplies pixels outside bounds. Each request first makes sure the cache holds its
 * data. blendOperation then picks a path: 0 copies source pixels inside bounds, and 1 blends them
 * through ClippedBlendLoader. In both paths, the parts of the request outside bounds come from the
 * cache. The source works in its own coordinates, so each request is shifted by the top-left of
 * bounds on the way in and shifted back on the way out. Raw data access is refused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.composite;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blending.ClippedBlendLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blending.ConvertingPixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RectangleSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class RegionBlendingImage extends DisposableObject2 implements CacheSource
{
	private final CacheSource source;
	/**
	 * May be null. Then pixels outside bounds are not loaded at all, and blending falls back to a
	 * plain copy from source.
	 */
	private final RasterImage2 cache;
	private final Rectangle2 bounds = new Rectangle2();
	/**
	 * Holds the opaqueRegion argument, in the same coordinates as bounds. When it is empty,
	 * blending covers all of bounds. Otherwise the part of bounds inside it is copied straight
	 * from source and only the rest is blended.
	 */
	private final Rectangle2 clipRegion = new Rectangle2();
	/**
	 * Only 0 (copy) and 1 (blend) are accepted; any other value is stored, but every pixel load
	 * then throws ArgumentException.
	 */
	private final byte blendOperation;
	private final int depth;
	private final StrokeStyle2 converter;
	
	public RegionBlendingImage(CacheSource source, RasterImage2 cache, Rectangle2 bounds, 
	                           Rectangle2 opaqueRegion, byte blendOperation, int depth, StrokeStyle2 converter)
	{
		this.source = source;
		this.cache = cache;
		bounds.CloneTo(this.bounds);
		opaqueRegion.CloneTo(this.clipRegion);
		this.blendOperation = blendOperation;
		this.depth = depth;
		this.converter = converter;
	}

	@Override
	public final boolean isRawDataAvailable() 
	{
		return false;
	}

	@Override
	public final RawDataSettings2 getRawDataSettings() 
	{
		// only ARGB32 access is allowed
		return null;
	}

	@Override
	public final void loadRawData(Rectangle2 area, RawDataSettings2 context, RawDataCallback callback) 
	{
		throw new NotSupportedException();
	}

	@Override
	public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor loader)
	{
        // Fills the cache before any path reads from it; a cache already marked as cached is left
        // alone.
        if (cache != null && !cache.isCached()) {
            // cache the image
            cache.cacheData();
        }

        switch (blendOperation) {
            case 0:
                loadCopy(area, loader);
                break;
            case 1:
                loadBlended(area, loader);
                break;
            default:
                throw new ArgumentException("Invalid BlendOperation:" + blendOperation);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Only the source is disposed here, and only when it implements Disposable; the cache is
        // not released by this object.
        if (TypeHelper.is(source, Disposable.class))
            ((Disposable) source).dispose();
        super.releaseManagedResources();
    }

    private void loadCopy(Rectangle2 area, PixelProcessor loader) {
        if (bounds.contains(area)) {
            source.loadPartialArgb32Pixels(toLocalRect(area), toLocalLoader(loader));
        } else {
            Rectangle2 intersection = Rectangle2.intersect(area, bounds);
            // A zero or negative width or height means there is no overlap, so an area lying
            // wholly outside bounds never reaches the source.
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                source.loadPartialArgb32Pixels(toLocalRect(intersection), toLocalLoader(loader));
            }
            loadFromCache(area, loader);
        }
    }

    private void loadBlended(Rectangle2 area, PixelProcessor loader) {
        // Inside bounds with an empty clipRegion every pixel is blended.
        if (bounds.contains(area) && clipRegion.isEmpty()) {
            loadClipped(area, loader);
        } else {
            // Overlapping pieces are blended, except where they fall inside clipRegion; those
            // parts are copied from source unblended. loadFromCache then handles whatever lies
            // outside bounds.
            Rectangle2 intersection = Rectangle2.intersect(area, bounds);
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                if (clipRegion.isEmpty()) {
                    loadClipped(intersection, loader);
                } else {
                    // blend-from-data
                    Rectangle2 dataIntersection = Rectangle2.intersect(intersection, clipRegion);
                    if (dataIntersection.getWidth() > 0 && dataIntersection.getHeight() > 0) {
                        source.loadPartialArgb32Pixels(toLocalRect(dataIntersection), toLocalLoader(loader));
                    }

                    // blend-from-cache
                    ItemList list = RectangleSplitter.subtract(intersection, clipRegion);
                    Iterator<Rectangle2> iterator = list.iterator();
                    try {
                        while (iterator.hasNext()) {
                            loadClipped(iterator.next(), loader);
                        }
                    }
                    finally {
                        // The iterator is disposed in finally, so it is released even when a load
                        // throws.
                        if (TypeHelper.isInstance(iterator, Disposable.class))
                            ((Disposable)iterator).dispose();
                    }
                }
            }
            loadFromCache(area, loader);
        }
    }

    /**
     * Does nothing without a cache.
     */
    private void loadFromCache(Rectangle2 area, PixelProcessor loader) {
        if (cache == null)
            return;

        // Only the pieces of area outside bounds are handled here; pixels inside bounds come from
        // the source paths.
        ItemList rectangleList = RectangleSplitter.subtract(area, bounds);
        if (clipRegion.isEmpty()) {
            // load all rectangles
            Iterator<Rectangle2> iterator = rectangleList.iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle2 rectangle = iterator.next();
                    cache.loadPartialArgb32Pixels(rectangle, loader);
                }
            }
            finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        } else {
            // load some clipped rectangles
            Iterator<Rectangle2> iterator = rectangleList.iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle2 rectangle = iterator.next();
                    Rectangle2 intersection = Rectangle2.intersect(rectangle, clipRegion);
                    // A piece that touches clipRegion first has the converter run over the whole
                    // piece through EffectRunner. Then only its parts outside clipRegion are
                    // loaded from the cache, so the part inside clipRegion gets no cache pixels in
                    // this step.
                    if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                        // run the converter over the whole rectangle
                        ConvertingPixelProcessor processor = new ConvertingPixelProcessor(loader, converter);
                        EffectRunner.run(rectangle, processor);

                        //render clipped image
                        ItemList splitRectangleList = RectangleSplitter.subtract(rectangle, clipRegion);
                        Iterator<Rectangle2> splitIterator = splitRectangleList.iterator();
                        try {
                            while (splitIterator.hasNext()) {
                                Rectangle2 clippedRectangle = splitIterator.next();
                                cache.loadPartialArgb32Pixels(clippedRectangle, loader);
                            }
                        }
                        finally {
                            if (TypeHelper.isInstance(splitIterator, Disposable.class))
                                ((Disposable)splitIterator).dispose();
                        }
                    } else { // outside the clip region
                        cache.loadPartialArgb32Pixels(rectangle, loader);
                    }
                }
            }
            finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Blends area through ClippedBlendLoader, which receives the cache, the source, the top-left
     * of bounds, depth and converter; EffectRunner drives it over the area. Without a cache,
     * source pixels are copied unblended.
     */
    private void loadClipped(Rectangle2 area, PixelProcessor loader) {
        if (cache == null) {
            source.loadPartialArgb32Pixels(toLocalRect(area), toLocalLoader(loader));
            return;
        }

        ClippedBlendLoader clippedBlendLoader = new ClippedBlendLoader(cache, source, bounds.getLocation(), depth, loader, converter);
        EffectRunner.run(area, clippedBlendLoader);
    }

    /**
     * Turns outer coordinates into source coordinates by subtracting the top-left of bounds. For
     * example, bounds at (100,50) and area (120,60,10,10) give (20,10,10,10).
     */
    private Rectangle2 toLocalRect(Rectangle2 area)
    {
        return new Rectangle2(area.getX() - bounds.getLeft(), area.getY() - bounds.getTop(), area.getWidth(), area.getHeight());
    }

    private PixelProcessor toLocalLoader(PixelProcessor loader)
    {
        return new OffsetArgb32Loader(loader, bounds.getLeft(), bounds.getTop());
    }

    /**
     * Wraps a PixelProcessor so that callbacks from the source, which arrive in source-local
     * coordinates, are shifted back by the bounds offset. The same offset is added to the area
     * location, sourceOffset and imageSize. With offset (100,50), a callback for an area at
     * (20,10) reaches the wrapped loader at (120,60).
     */
    private static class OffsetArgb32Loader implements PixelProcessor
    {
        private final PixelProcessor loader;
        private final Size2 offset;

        public OffsetArgb32Loader(PixelProcessor loader, int offsetX, int offsetY)
        {
        	this.loader = loader;
        	this.offset = new Size2(offsetX, offsetY);
        }
        
        @Override
        public final void process(Rectangle2 area, int[] pixels, Point2 sourceOffset, Point2 imageSize)
        {
            loader.process(new Rectangle2(Point2.op_Addition(area.getLocation(), offset), area.getSize()), pixels, Point2.op_Addition(sourceOffset, offset), Point2.op_Addition(imageSize, offset));
        }
    }
}
