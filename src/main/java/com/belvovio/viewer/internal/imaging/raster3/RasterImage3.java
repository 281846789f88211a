/*
 * Provides an abstract raster image whose reads go through a session held by a RasterImageOwner.
 * getState lazily installs a RasterImageDelegate as the source when no session exists. That
 * delegate sends reads back to scheduleRegion and scheduleRender, which fill each tile with the
 * default color or a zeroed raw buffer. Read calls clip or check the rectangle, optionally wrap
 * the sink in an unpremultiply filter, and let the session drive TileProcessor. Writes go through
 * applyPalette, a guarded section under syncLock and the row handler to the subclass's fillRows.
 * updateMetadata stamps the current time into an XMP schema when the update flag is set.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.engine.sdk.exceptions.AllocationFailedException;
import com.belvovio.viewer.internal.imaging.engine.sdk.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.engine.sdk.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.engine.sdk.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.engine.sdk.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.c.imageutils.ResourceBinder;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.BlockCopier;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.ChunkProcessor;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.FilterApplier;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.IntRowSink;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.PaletteSink;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.PixelSink;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.RowWriter;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.XmpHeader;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.xmp.XmpOptions;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.xmp.XmpPacket;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.xmp.XmpSchema;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.metadata.MetadataEntry;

public abstract class RasterImage3 extends RasterImage2 implements ChunkProcessor, PaletteSink {

	/**
	 * Holds the current session; setSource and clearState change it through
	 * ResourceBinder.attachOrDetach.
	 */
	private RasterImageOwner imageState;
	private FilterApplier colorModel;
	private BlockCopier loadOptions;
	private int bitDepth;
	private boolean metadataUpdated = false;
	private boolean readOnly = false;
	private boolean cacheable = true;
	/**
	 * Set to DefaultRowWriter, which forwards incoming pixels to the subclass's fillRows.
	 */
	private PixelProcessor rowHandler;

	protected RasterImage3() {
		this.initState();
	}

	public boolean isReadOnly4() {
		return readOnly;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public boolean isMetadataUpdated() {
		return metadataUpdated;
	}

	/**
	 * This and setMetadata throw unless a subclass overrides them; updateMetadata relies on both.
	 */
	public ImageNameProvider createMetadataContainer() {
	    throw new NotSupportedException2();
	}

	public void setMetadata(ImageNameProvider value) {
		throw new NotSupportedException2();
	}

	public final FilterApplier getColorModel() {
		return colorModel;
	}

	public final BlockCopier getPalette6() {
		return loadOptions;
	}

	public final int getBitDepth() {
		return bitDepth;
	}

	public PixelFormat2 getPixelFormat() {
		return PixelFormat2.getRgbIndexed1Bpp();
	}

	@Override
	public final boolean isReady() {
		// Reports whether the session's source is ready. With the default delegate this is always
		// true.
		ensureNotDisposed();
		return this.getState().isNullSource();
	}

	public boolean isEmptyRegion() {
		return false;
	}

	public boolean isPremultiplied() {
		return false;
	}

	public ArgbColor getDefaultColor2() {
		return ArgbColor.empty;
	}

	/**
	 * Calling getState may install the default delegate before the source is returned.
	 */
	protected final ChunkProcessor getSourceImage() {
		RasterImageSession currentState = this.getState();
		return currentState.getSource();
	}

	/**
	 * Rejects null, unlike assignSource and setSource, which hand their argument straight to the
	 * binder.
	 */
	protected final void attachSource(ChunkProcessor source) {
		if (source == null) {
			throw new ArgumentNullException3("value");
		}
		this.setSource(source);
	}

	public RasterImageSession getState() {
		// With no session, a delegate that reads back into this image is installed first. The
		// method then returns whatever session the owner holds.
		if (imageState.getSession() == null) {
			RasterImageDelegate delegate = new RasterImageDelegate(this);
			this.setSource(delegate);
		}
		return imageState.getSession();
	}

	/**
	 * Reads the region into the sink tile by tile.
	 */
	public final void scheduleRegion(IntRect interestingRect, IntRowSink baseSink) {
		// PixelRowWriter receives each tile that TileProcessor produces from the rectangle.
		PixelRowWriter scheduler = new PixelRowWriter(this, baseSink);
		TileProcessor.process(interestingRect.copy(), scheduler);
	}

	public final void scheduleRender(IntRect interestingRect, PixelSink renderSink, RasterSettings rawDataSettings) {
		RawRowWriter scheduler = new RawRowWriter(this, renderSink, rawDataSettings);
		TileProcessor.process(interestingRect.copy(), scheduler);
	}

	/**
	 * Creates a pixel buffer for the region filled with the default color.
	 * 
	 * @return ARGB pixels.
	 */
	public final int[] readPixels(IntRect rect) {
		// Every pixel gets the same value: the empty ARGB color, or the palette's value when a
		// palette exists. A 3x2 rectangle gives six equal entries.
		int blankArgb = ArgbColor.empty.toArgb();
		if (this.getPalette() != null) {
			blankArgb = this.getPalette().getRowLength(0);
		}
		int[] pixels = null;
		try {
			// The size is multiplied as long before the int cast, so width times height does not
			// overflow during multiplication.
			pixels = new int[(int) ((long) rect.getWidth() * (long) rect.getHeight())];
			int i = 0;
			while (i < pixels.length) {
				pixels[i] = blankArgb;
				i++;
			}
		} catch (OutOfRangeException e) {
			throw new AllocationFailedException();
		}
		return pixels;
	}

	/**
	 * Allocates a buffer for the raw data of the rectangle.
	 * 
	 * @param rect        Rectangle area.
	 * @param settings   Settings that influence raw data properties.
	 * @return Array of bytes large enough for the raw data.
	 */
	public final byte[] readRawBytes(IntRect rect, RasterSettings settings) {
		if (settings == null) {
			throw new ArgumentNullException3("rawDataSettings");
		}
		long lineWidth = 0;
		int left = rect.getLeft();
		int right = rect.getRight();
		// A rectangle spanning the full image width takes its line width straight from the
		// settings' bits-per-pixel value.
		if (left == 0 && right == this.getWidth()) {
			lineWidth = settings.getBitsPerPixel();
		} else {

			int bitsPerPixel = settings.getPixelFormat().getTotalBits();

			// A partial row covers the bytes from the one holding the left pixel to the one after
			// the right edge. At 4 bits, left 3 and right 10, that is bytes 1 to 5, so 4 bytes per
			// line.
			int startByte = (bitsPerPixel * left) / 8;
			int endByte = (bitsPerPixel * right + 7) / 8;
			lineWidth = endByte - startByte;
		}
		long byteCount = lineWidth * rect.getHeight();
		byte[] bytes = null;
		try {
			bytes = new byte[(int) byteCount];
		} catch (OutOfRangeException k) {
			throw new AllocationFailedException();
		}
		return bytes;
	}

	@Override
	public final void processWith(IntRect rect, IntRowSink baseSink) {
		ensureNotDisposed();

		// When the read-only flag is set, pixels are passed through UnpremultiplyFilter before
		// reaching the caller's sink.
		IntRowSink sink = this.isReadOnly4() ? new UnpremultiplyFilter(baseSink) : baseSink;
		this.readRegion(rect.copy(), sink);
	}

	/**
	 * Reads colors in specified region.
	 * 
	 * @return ARGB pixels.
	 */
	public final int[] readRawPixels(IntRect rect) {
		ensureNotDisposed();
		// The buffer is sized to the requested rectangle, while readRegion clips only its own copy
		// to the image.
		PixelBuffer sink = new PixelBuffer(rect.copy());
		IntRowSink rowSink = this.isReadOnly4() ? new UnpremultiplyFilter(sink) : sink;
		this.readRegion(rect.copy(), rowSink);
		return sink.getPixels();
	}

	public final long[] readLongPixels(IntRect rect) {
		ensureNotDisposed();

		PartialPixelLoader partialPixelLoader = new PartialPixelLoader(rect.copy());
		readRegion(rect.copy(), partialPixelLoader);

		return partialPixelLoader.getPixelData();
	}

	public final ArgbColor[] readColors(IntRect rectangle) {
		return ColorUtils.toColors(readRawPixels(rectangle.copy()));
	}

	/**
	 * Renders the supplied rectangle region of the supplied image to the specified
	 * PixelSink.
	 * 
	 * @param interestingRect  Rectangle to process.
	 * @param renderSettings  Raw data settings.
	 * @param renderSink  Consumes parts of raw pixel data.
	 */
	@Override
	public final void process(IntRect interestingRect, RasterSettings renderSettings, PixelSink renderSink) {
		ensureNotDisposed();
		// Empty or negative sizes are rejected before the session starts tiling.
		if (interestingRect.getWidth() <= 0 || interestingRect.getHeight() <= 0) {
			throw new ArgumentException2("The rectangle is empty or width and height is negative. Cannot proceed.");
		}

		this.getState().renderRegion(interestingRect.copy(), renderSettings, renderSink);
	}

	public final void process(IntRect interestingRect, IntRect bounds, RasterSettings rawDataSettings,
			PixelSink renderSink) {
		ensureNotDisposed();

		// The intersection is written back into the caller's rectangle. Requesting (0,0,100,100)
		// within bounds (50,50,100,100) leaves (50,50,50,50).
		IntRect.intersect(interestingRect.copy(), bounds.copy()).copyTo(interestingRect);
		if (interestingRect.getWidth() <= 0 || interestingRect.getHeight() <= 0) {
			throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
		}

		this.getState().renderRegion(interestingRect.copy(), rawDataSettings, renderSink);
	}

	/**
	 * Loads pixels into this image.
	 */
	@Override
	public final void applyPalette(IntRect rect, int[] pixels) {
		this.applyPixels(rect.copy(), pixels);
	}

	public final void assignSource(ChunkProcessor source) {
		this.setSource(source);
	}

	@Override
	protected boolean supportsRegion(int regionCode) {
		// Region code 3 is always reported as supported; every other code defers to the
		// superclass.
		if (regionCode == 3) {
			return true;
		}
		return super.supportsRegion(regionCode);
	}

	/************************************************************
	 * Protected visible methods
	 ************************************************************/
	protected void updateMetadata() {
		// Does nothing unless the update flag is set. Failures inside are logged rather than
		// thrown, so metadata problems never stop the caller.
		if (this.isMetadataUpdated()) {
			try {

				ImageNameProvider result = this.createMetadataContainer();
				if (result == null) {

					// With no container from the subclass, a new XMP container is built with a
					// freshly generated id.
					XmpHeader header = new XmpHeader(StyleGuid.newId().toString());
					XmpOptions options = new XmpOptions(true);
					XmpPacket packet = new XmpPacket();
					result = new ImageNameProvider(header, options, packet);
				}

				MetadataEntry property = null;

				XmpSchema[] arrayOfProperty = result.getSchemas();
				// The first schema that is a MetadataEntry gets the timestamp; if none exists, a
				// new one is appended.
				for (XmpSchema property2 : arrayOfProperty) {
					property = TypeUtil.cast(property2, MetadataEntry.class);
					if (property != null) {
						break;
					}
				}
				if (property == null) {

					property = new MetadataEntry();

					result.addSchema(property);
				}
				property.setValue(DateTimeValue.now().getValue());

				this.setMetadata(result);
				return;
			} catch (RuntimeException ex) {

				Diagnostics.logOutput(StringUtil.concat("Exception on RasterImage.UpdateMetadata: ", ex.toString()));
			}
		}
	}

	/************************************************************
	 * Abstract methods
	 ************************************************************/
	/**
	 * Writes the pixels of the rectangle into the image.
	 * 
	 * @param priorRect Rectangle the pixels belong to.
	 * @param pixels    Pixels to write.
	 */
	protected abstract void fillRows(IntRect priorRect, int[] pixels);

	@Override
	protected void releaseManagedResources() {
		this.releaseState();
	}

	private void initState() {
		this.imageState = new RasterImageOwner(this);
		this.cacheable = true;
		this.rowHandler = new DefaultRowWriter();
	}

	public void setSource(ChunkProcessor source) {
		ResourceBinder.attachOrDetach(imageState, source);
	}

	private void releaseState() {
		// Detaches only when a session exists, but the superclass release always runs.
		if (imageState.getSession() != null) {
			this.clearState();
		}
		super.releaseManagedResources();
	}

	private void clearState() {
		ResourceBinder.attachOrDetach(imageState, null);
	}

	private void readRegion(IntRect rect, IntRowSink sink) {
		ensureNotDisposed();

		// Clipping is written back into rect, so the session only tiles the part inside the image.
		clipToImage(rect.copy()).copyTo(rect);

		this.getState().writeRegion(rect.copy(), sink);
	}

	/**
	 * Loads pixels into this image.
	 */
	private void applyPixels(IntRect syntheticRect, int[] pixels) {
		synchronized (syncLock) {
			// The guard flag depends on whether region code 5 is supported. The same flag goes to
			// enter and exit, keeping them balanced.
			boolean bOneCall = this.supportsRegion(5);
			try {
				enterGuarded(bOneCall);
				this.ensureNotDisposed();

				// The image is marked loaded before any rows are written.
				this.setLoaded(true);

				this.rowHandler.process(this, syntheticRect.copy(), pixels);

			} finally {

				// The guard is exited in finally, so it is released even when fillRows throws.
				exitGuarded(bOneCall);
			}
		}
	}

	/**
	 * For each tile, allocates a raw buffer sized by readRawBytes and pushes it, unfilled, with
	 * the tile's origin and bottom-right corner.
	 */
	private static class RawRowWriter implements RowWriter {
		private final RasterImage3 owner;
		private final PixelSink sink;
		private final RasterSettings settings;

		public RawRowWriter(RasterImage3 image, PixelSink baseSink, RasterSettings rawDataSettings) {
			owner = image;
			sink = baseSink;
			settings = rawDataSettings;
		}

		@Override
		public final void writeRow(IntRect rectangle) {
			byte[] rawBytes = owner.readRawBytes(rectangle.copy(), settings);
			sink.pushPixels(rectangle.copy(), rawBytes, rectangle.getLocation().copy(),
					new IntPoint(rectangle.getRight(), rectangle.getBottom()));
		}
	}

	/**
	 * For each tile, builds a default-colored pixel buffer and hands it to the sink. Placeholder
	 * state is cleared after any tile for which DefaultRenderState.hasAlpha() returns true.
	 */
	private static class PixelRowWriter implements RowWriter {
		private final RasterImage3 image;
		private final IntRowSink sink;

		public PixelRowWriter(RasterImage3 bitmap, IntRowSink baseSink) {
			image = bitmap;
			sink = baseSink;

		}

		@Override
		public final void writeRow(IntRect rectangle) {
			int[] pixels = image.readPixels(rectangle.copy());
			sink.processInts(rectangle.copy(), pixels, rectangle.getLocation().copy(),
					new IntPoint(rectangle.getRight(), rectangle.getBottom()));

			if (DefaultRenderState.hasAlpha()) {

				Placeholder.clearState();
			}
		}
	}

	/**
	 * Fallback source that always reports ready. Both read paths call back into the owning image's
	 * schedulers, so an image with no attached source yields default pixels.
	 */
	private static class RasterImageDelegate implements ChunkProcessor {
		private final RasterImage3 image;

		public RasterImageDelegate(RasterImage3 bitmap) {
			this.image = bitmap;
		}

		@Override
		public final boolean isReady() {
			return true;
		}

		@Override
		public final void processWith(IntRect interestingRect, IntRowSink baseSink) {
			image.scheduleRegion(interestingRect.copy(), baseSink);
		}

		@Override
		public final void process(IntRect interestingRect, RasterSettings rawDataSettings, PixelSink renderSink) {
			image.scheduleRender(interestingRect.copy(), renderSink, rawDataSettings);
		}
	}

	private static class DefaultRowWriter extends PixelProcessor {
		@Override
		public void process(RasterImage3 priorImage, IntRect priorRect, int[] someArray) {
			priorImage.fillRows(priorRect.copy(), someArray);
		}
	}
}
