package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.engine.imaging.core.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.engine.imaging.core.model.contracts.ImageSource;
import com.belvovio.viewer.internal.engine.imaging.core.model.contracts.SessionFactory;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.imageutils.ImageLoader;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * @skip
 */
public abstract class RasterImage2 extends ImageLoadOperation {
    /**
     * @skip
     */
    static abstract class RegionCache extends Delegate {
        /**
         * Receives the loaded byte count as a one-element array so the listener can replace the
         * value; load() reads element 0 back afterwards.
         */
        public abstract void storeRegion(long[] storedBytes, AsyncStream stream);
    }
	
	private boolean cached;
		
	/**
	 * Gets the bounds of the image.
	 * 
	 * @return a rectangle bounds of the image
	 */
	public final IntRect getBounds() {
		ensureNotDisposed();
		// Bounds always start at the origin. Both parts are copies, so callers cannot alter the
		// shared ORIGIN.
		return new IntRect(IntPoint.ORIGIN.copy(), getSize().copy());
	}	

	private RasterImage2 parent;

    /**
     * Parent image. Might be <b>null</b>.
     * @return an object, containing parent raster image. Could be {@code null}.
     */
	public final RasterImage2 getParent() {
		return this.parent;
	}	

	/**
	 * Gets the height of the image.
	 * @return height in pixels
     */
	public abstract int getHeight();	

	private ImageSource palette;

    /**
     * Gets the palette used in the image.
     * @return the palette
     */
	public final ImageSource getPalette() {
		return this.palette;
	}

    /**
     * Sets the palette used in the image.
     * @param value palette
     */
	public final void setPalette(ImageSource value) {
		// Hooks fire only when a different reference is set. onPaletteChanging still sees the old
		// value in the field; onPaletteChanged runs after the assignment.
		if (this.palette != value) {
			ImageSource paletteOld = palette;
			onPaletteChanging(paletteOld, value);
			this.palette = value;
			onPaletteChanged(paletteOld, value);
		}
	}

	/**
	 * Gets the size of the image.
	 * @return a size in pixels
	 */
	public final IntSize getSize() {
		ensureNotDisposed();
		return new IntSize(getWidth(), getHeight());
	}

	/**
	 * Gets the width of the image.
	 * @return the width in pixels
     */
	public abstract int getWidth();

	/**
	 * Gets a value indicating whether this instance is cached.
	 * @return true if this instance is cached; otherwise, false.
	 */
	public final boolean isCached() {
		return this.cached;
	}

    /**
     * Determines whether image is read only.
     * @return true, if image is read only; otherwise, false.
     */
	public boolean isReadOnly() {
		return false;
	}

    /**
     * Gets the default color.
     */
    public ArgbColor getDefaultColor() {
        return ArgbColor.getDefault();
    }

    /**
     * Sets the value, representing load status of the image.
     * @param value The value, representing load status of the image.
     */
	protected void setLoaded(boolean value) {
		this.isLoaded = value;
	}

    /**
     * Calculates intersection of defined rectangle and image bounds.
     * @return intersection of rectangle and image bounds
     * @param rectangle The rectangle.
     * @param imageWidth The image width.
     * @param imageHeight The image height.
     */
    public static IntRect intersect(IntRect rectangle, int imageWidth, int imageHeight) {
        // Negative sizes count by absolute value. For example, rectangle (5,5,20,20) on a 10 x -10
        // image gives (5,5,5,5).
        IntRect result = IntRect.intersect(rectangle.copy(), new IntRect(new IntPoint(), new IntSize(MathUtils.absInt(imageWidth), MathUtils.absInt(imageHeight)))).copy();
        // No overlap, or overlap only along an edge, throws instead of returning an empty
        // rectangle.
        if (!(result.getWidth() > 0) || !(result.getHeight() > 0)) {
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
        }

        return result;
    }
	
	/**
	 * Loads the specified stream with options.
	 * @param stream The stream.
	 * @param settings The load settings.
	 * @return RasterImage instance.
	 */
	public static RasterImage2 fromStreamWithOptions(AsyncStream stream, RenderState settings) {
		return ImageLoader.loadImage(stream, settings);
	}

    /**
     * Loads the specified stream.
     * @param stream The stream.
     * @return RasterImage instance.
     */
    public static RasterImage2 fromStream(AsyncStream stream) {
        return fromStreamWithOptions(stream, null);
    }	

    /**
     * The tag object.
     */
    private Object tag;
	
	/**
	 * Sets the tag object.
     * @param value The tag.
     */
	public void setTag(Object value) {
		this.tag = value;
	}

    /**
     * Sets image parent.
     * @param value Parent image.
     */
    public final void setParent(RasterImage2 value) {
        this.parent = value;
    }

    /**
     * Determines whether the specified region is supported.
     *
     * @param region The region value.
     */
    protected boolean supportsRegion(int region) {
        return false;
    }

    /**
     * True if this image or any ancestor along the parent chain is cached.
     */
    final boolean isCachedInTree() {
        return this.isCached() || this.parent != null && this.parent.isCachedInTree();
    }

    /**
     * Clips the <paramref name="rectangle" /> to image bounds.
     * @param rectangle Original rectangle.
     * @return Result <paramref name="rectangle" />, which is cropped by image's bounds.
     */
    protected final IntRect clipToImage(IntRect rectangle) {
        return intersect(rectangle.copy(), this.getWidth(), this.getHeight());
    }

    /**
     * Called when palette changed.
     * @param oldPalette The old palette.
     * @param newPalette The new palette.
     */
    protected void onPaletteChanged(ImageSource oldPalette, ImageSource newPalette) {
    }

    /**
     * Called when palette is changing.
     * @param oldPalette The old palette.
     * @param newPalette The new palette.
     */
    protected void onPaletteChanging(ImageSource oldPalette, ImageSource newPalette) {
    }

    @Override
    protected void releaseManagedResources() {
        // Drops the parent and palette references before the base class releases its resources.
        this.parent = null;
        this.palette = null;
        super.releaseManagedResources();
    }


    protected static void notifyCache(final long[] region, final AsyncStream stream) {
        // Reads the static field once, so the null check and the call use the same listener even
        // if the field is reassigned in between.
        RegionCache cache = regionCache;
        if (cache != null) {
            cache.storeRegion(region, stream);
        }
    }	

	static RegionCache regionCache;
	
	/**
	 * The instance initializer assigns regionCache when this holder is built during class
	 * initialisation. regionCache has no initializer of its own, so declaration order cannot reset
	 * it to null.
	 */
	static final DelegateList<RegionCache> regionCacheHolder = new DelegateList<RegionCache>() { 
		{ regionCache = new ForwardingRasterListener(this); } 
	};
	
	private boolean isLoaded = false;

    /**
     * @skip
     */
    public static RasterImage2 load(SubRangeStream subRangeStream, RenderState settings) {
        try {
            // Locks on the stream's shared lock object rather than the stream itself, so every
            // wrapper over the same underlying stream serialises loading on one monitor.
            synchronized (subRangeStream.getValue()) {

                SessionFactory raster = RasterLoader.loadRaster(subRangeStream.getStream(), settings, false);
                if (raster == null) {
                    throw new XmpBadValueException("Cannot open an image. The image file format may be not supported at the moment.");
                }

                RasterImage2 image = raster.createSession(subRangeStream, settings);
                image.setStream(subRangeStream);
                // The cache is notified only when there are no settings or they are not flagged.
                // The count goes out in a one-element array and comes back into loadedBytes, so
                // the listener may adjust it.
                if (settings == null || !settings.isFlagged()) {
                    long[] region = new long[]{image.loadedBytes};
                    notifyCache(region, subRangeStream.getStream());
                    image.loadedBytes = region[0];
                }

                // A freshly created image is always returned with the loaded flag cleared.
                image.setLoaded(false);
                return image;
            }
        } catch (RuntimeException e) {
            ((StreamCacheRegistry) StreamCacheRegistry.getInstance()).disposeIfUnused(subRangeStream);
            throw new XmpBadValueException("Image loading failed.", e);
        }
    }


    protected RasterImage2() {
        this.isLoaded = false;
    }    
}
