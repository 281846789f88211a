package com.belvovio.viewer.internal.c.a.ps.internal.drawing2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorProfile;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.Palette;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.PixelConsumer;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.PixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.RegionCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;

/**
 * Represents a base class for image that is defined with its pixels.
 */
public abstract class RasterImage2 extends ImageBase implements PixelSource {

	/**
	 * The default source only stores the owner reference. Capturing this before subclass
	 * constructors run is therefore harmless.
	 */
	private PixelSource source = new DefaultSource(this);

	private Palette palette;

	private ColorProfile colorProfile;

	private int depth;

	protected RasterImage2() {
	}

	protected RasterImage2(ColorPalette2 colorPalette) {
		super(colorPalette);
	}

	/**
	 * Gets the color palette of the image.
	 *
	 * @return The color palette.
	 */
	public Palette getPalette() {
		return palette;
	}

	/**
	 * Sets the color palette of the image.
	 *
	 * @param value
	 *            The color palette.
	 */
	public void setPalette(Palette value) {
		this.palette = value;
	}

	/**
	 * Gets an ICC profile together with a color space specification.
	 * 
	 * @return The color profile.
	 */
	public ColorProfile getColorProfile() {
		return colorProfile;
	}

	/**
	 * Sets new ICC profile to this image and it's color space specification.
	 * When profile is not set both should be null.
	 * 
	 * @param value
	 *            The color profile setting.
	 */
	public void setColorProfile(ColorProfile value) {
		colorProfile = value;
	}

	/**
	 * Gets the bit depth of the image pixels.
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * Sets the bit depth of the image pixels.
	 *
	 * @param value
	 *            The depth value.
	 */
	public void setDepth(int value) {
		this.depth = value;
	}

	/**
	 * Gets image header information.
	 */
	@Override
	public ImageHeader getRawDataSettings() {
		// The source supplies the header, and the image's own palette, depth and profile then
		// overwrite those three fields. DefaultSource returns a new header on each call.
		ImageHeader dataInfo = source.getRawDataSettings();
		dataInfo.setPalette(palette);
		dataInfo.setDepth(depth);
		dataInfo.setColorProfile(colorProfile);
		return dataInfo;
	}

	/**
	 * Gets default color space information for current image.
	 * 
	 * @return The color space spec.
	 */
	public ColorSpaceSpec getDefaultPalette() {
		return ColorSpaceSpec.getDefault();
	}

	/**
	 * Gets the offset of the pixel data from the start of the stream; always 0.
	 */
	public int getOffset() {
		return 0;
	}

	/**
	 * Gets a value indicating whether the image has alpha information.
	 *
	 * @return True if the image has alpha information; otherwise False.
	 */
	@Override
	public boolean hasAlpha() {
		verifyNotDisposed();
		return source.hasAlpha();
	}

	/**
	 * Gets the horizontal resolution, in dots per inch, of the image.
	 *
	 * @return The horizontal resolution, in dots per inch, of the image.
	 */
	public double getHorizontalResolution() {
		return 96.0;
	}

	/**
	 * Sets the horizontal resolution, in dots per inch, of the image.
	 *
	 * @param value
	 *            The horizontal resolution, in dots per inch, of the image.
	 */
	public void setHorizontalResolution(double value) {
	}

	/**
	 * Gets the vertical resolution, in dots per inch, of the image.
	 *
	 * @return The vertical resolution, in dots per inch, of the image.
	 */
	public double getVerticalResolution() {
		return 96.0;
	}

	/**
	 * Sets the vertical resolution, in dots per inch, of the image.
	 *
	 * @param value
	 *            The vertical resolution, in dots per inch, of the image.
	 */
	public void setVerticalResolution(double value) {
	}

	/**
	 * Gets a value indicating whether the pixel data is stored as indices in a
	 * color palette.
	 *
	 * @return True if Indexed; otherwise, False. The default is false.
	 */
	public boolean isIndexed() {
		return false;
	}

	/**
	 * Sets a value indicating whether the pixel data is stored as indices in a
	 * color palette.
	 *
	 * @param value
	 *            True if Indexed; otherwise, False. The default is false.
	 */
	public void setIndexed(boolean value) {
	}

	/**
	 * Gets the alignment, in bytes, of the raw pixel data.
	 * 
	 * @return The alignment size.
	 */
	public int getAlignment() {
		return 0;
	}

	/**
	 * Sets the alignment, in bytes, of the raw pixel data.
	 * 
	 * @param value
	 *            The alignment size.
	 */
	public void setAlignment(int value) {
	}

	/**
	 * Gets current source for pixel stream.
	 */
	public PixelSource getSource() {
		return source;
	}

	/**
	 * Sets new source for pixel stream.
	 *
	 * @param value
	 *            The source object.
	 */
	public void setSource(PixelSource value) {
		// The image owns its source: a replaced source is disposed here, and the current one is
		// disposed on release.
		if (value == null)
			throw new ArgumentNullException("value");
		// Reassigning the current source returns early, so a source that is still in use is not
		// disposed.
		if (value == source)
			return;

		// Dispose old source if it is IDisposable
		Disposable disposableSource = TypeHelper.tryCast(source, Disposable.class);
		if (disposableSource != null)
			disposableSource.dispose();

		source = value;
	}

	/**
	 * Sets new size for current image. New image content will be filled with
	 * default palette color 0 (by default it is transparent color). After this
	 * operation any changes you made earlier are lost.
	 *
	 * @param newWidth
	 *            New width of the image.
	 * @param newHeight
	 *            New height of the image.
	 */
	public void setSize(int newWidth, int newHeight) {
		resize(newWidth, newHeight, null);
	}

	/**
	 * Sets new size for current raster image. New image content will be filled
	 * with default palette color 0 (by default it is transparent color). After
	 * this operation any changes you made earlier are lost.
	 *
	 * @param newWidth
	 *            New width of the image.
	 * @param newHeight
	 *            New height of the image.
	 * @param newPalette
	 *            Palette resample to apply to new image.
	 */
	public abstract void resize(int newWidth, int newHeight, ColorPalette2 newPalette);

	/**
	 * Passes default-filled pixel buffers for the requested area to the
	 * callback.
	 *
	 * @param requestedArea
	 *            Requested area to read.
	 * @param callback
	 *            Callback to call to store pixels into buffer.
	 */
	public void readPixels(Rectangle2 requestedArea, PixelLoader callback) {
		// Each region reported by the iterator gets a fresh buffer from createPixelBuffer. The
		// callback therefore receives default-filled pixels, not stored image content.
		PixelReader reader = new PixelReader(this, callback);
		ImageIterator.iterate(requestedArea.copy(), reader);
	}

	/**
	 * Passes newly allocated raw data buffers for the requested area to the
	 * callback.
	 *
	 * @param requestedArea
	 *            Requested area to read pixel data.
	 * @param callback
	 *            Callback to call to receive loaded pixels.
	 * @param settings
	 *            Raw data settings requested for receiving pixels.
	 */
	public void readRawData(Rectangle2 requestedArea, PixelDataWriter callback, ImageHeader settings) {
		RawReader reader = new RawReader(this, callback, settings);
		ImageIterator.iterate(requestedArea.copy(), reader);
	}

	/**
	 * Creates buffer for pixel stream.
	 *
	 * @param area
	 *            The area to create buffer for.
	 * @return Default buffer (filled with transparent color).
	 */
	public int[] createPixelBuffer(Rectangle2 area) {
		// Palette entry 0 is the fill color when a palette exists. Otherwise the fill is 0, the
		// same value as ColorUtils.TRANSPARENT.
		int value = 0;
		if (getColorPalette() != null)
			value = getColorPalette().getArgbColor(0);

		try {
			// The product is computed in long so width times height does not wrap as an int
			// multiplication. Example: 1000 x 500 gives 500000 entries.
			int[] buffer = new int[(int) (area.getWidth() * (long) area.getHeight())];
			for (int i = 0; i < buffer.length; i++)
				buffer[i] = value;
			return buffer;
		} catch (OverflowException e) {
			throw new OutOfMemoryException();
		}
	}

	public byte[] createRawBuffer(Rectangle2 rect, ImageHeader rawDataSettings) {
		if (rawDataSettings == null)
			throw new ArgumentNullException("rawDataSettings");

		long length;
		int left = rect.getLeft();
		int right = rect.getRight();
		// A full-width row uses the header's line size, which may include row padding.
		if (left == 0 && right == getWidth())
			length = rawDataSettings.getLineSize();
		else {
			// A partial row covers the byte of its first pixel through the byte holding its last
			// bit; both variables are byte indexes. Example: bpp=4, left=3, right=6 gives 12/8=1
			// and (24+7)/8=3, so 2 bytes per row.
			int bpp = rawDataSettings.getPixelFormat().getBitsPerPixel();
			int leftBits = bpp * left / 8;
			int rightBits = (bpp * right + 7) / 8;
			length = rightBits - leftBits;
		}
		// The per-row length times the row count is the buffer size. Example: 2 bytes x 10 rows =
		// 20.
		length *= rect.getHeight();

		try {
			return new byte[(int) length];
		} catch (OverflowException e) {
			throw new OutOfMemoryException();
		}
	}

	/**
	 * Gets the color of the specified pixel in this RasterImage.
	 * 
	 * @param x
	 *            The x-coordinate of the pixel to retrieve.
	 * @param y
	 *            The y-coordinate of the pixel to retrieve.
	 */
	public int getPixel(int x, int y) {
		verifyNotDisposed();

		// A 1 x 1 selection, so the collector receives at most one value.
		Rectangle2 selection = new Rectangle2(x, y, 1, 1);
		PixelCollector collector = new PixelCollector(selection.copy());
		readPixelsInternal(selection.copy(), true, collector);
		// A null or empty pixel array means no region matched the selection, and this is reported
		// as an ImageFormatException.
		if (collector.getPixels() == null || collector.getPixels().length == 0) {
			throw new ImageFormatException("Cannot get pixel in evaluation mode. Please set license first.");
		}
		return collector.getPixels()[0];
	}

	/**
	 * Gets the color of the specified pixel in this RasterImage.
	 * 
	 * @param x
	 *            The x-coordinate of the pixel to retrieve.
	 * @param y
	 *            The y-coordinate of the pixel to retrieve.
	 * @return The color of the pixel specified by x and y.
	 */
	public int getPixelAt(int x, int y) {
		return getPixel(x, y);
	}

	/**
	 * Sets the color of the specified pixel.
	 *
	 * @param x
	 *            The x-coordinate of the pixel to set the color of.
	 * @param y
	 *            The y-coordinate of the pixel to set the color of.
	 * @param value
	 *            A color that represents the new color of the specified pixel.
	 */
	public void setPixel(int x, int y, int value) {
		verifyNotDisposed();

		Rectangle2 selection = new Rectangle2(x, y, 1, 1);
		int[] pixels = new int[] { value };
		writePixelsInternal(selection, pixels, true);
	}

	/**
	 * Sets the color of the specified pixel.
	 * 
	 * @param x
	 *            The x-coordinate of the pixel to set the color of.
	 * @param y
	 *            The y-coordinate of the pixel to set the color of.
	 * @param color
	 *            A color that represents the new color of the specified pixel.
	 */
	public void setPixelAt(int x, int y, int color) {
		setPixel(x, y, color);
	}

	/**
	 * Gets the specified row from this RasterImage as a set of integer color
	 * values.
	 * 
	 * @param y
	 *            The y-coordinate of the image row to read.
	 * @return The specified row as packed argb colors.
	 */
	public int[] getRow(int y) {
		verifyNotDisposed();

		// The row always starts at x=0 and spans the full image width.
		Rectangle2 selection = new Rectangle2(0, y, getWidth(), 1);
		PixelCollector collector = new PixelCollector(selection.copy());
		readPixelsInternal(selection.copy(), true, collector);
		return collector.getPixels();
	}

	/**
	 * Sets the specified row in this RasterImage with a set of integer colors.
	 * 
	 * @param y
	 *            The y-coordinate of the row to set.
	 * @param pixels
	 *            The pixels to set.
	 */
	public void setRow(int y, int[] pixels) {
		verifyNotDisposed();

		Rectangle2 selection = new Rectangle2(0, y, getWidth(), 1);
		writePixelsInternal(selection, pixels, true);
	}

	@Override
	public void loadPixels(Rectangle2 fetchingArea, PixelLoader callback) {
		verifyNotDisposed();

		readPixelsInternal(fetchingArea.copy(), true, callback);
	}

	/**
	 * Reads pixel colors data using pixel loading callback. This method does
	 * load image data from original source.
	 *
	 * @param rect
	 *            The rectangle area to read.
	 * @param callback
	 *            Callback to use for consuming loaded pixels.
	 */
	public void readPixelsInto(Rectangle2 rect, PixelConsumer callback) {
		verifyNotDisposed();
		// The adapter copies the rectangle and both points before forwarding them to the consumer.
		readPixelsInternal(rect.copy(), true, new CallbackAdapter(callback));

	}

	/**
	 * Gets the pixel integer colors values in specified area of the raster
	 * image.
	 *
	 * @param rect
	 *            The specified area.
	 * @return Found pixels.
	 */
	public int[] getPixels(Rectangle2 rect) {
		verifyNotDisposed();
		PixelCollector collector = new PixelCollector(rect.copy());
		readPixelsInternal(rect.copy(), true, collector);
		return collector.getPixels();
	}

	/**
	 * Gets the pixel integer colors values in specified area of the raster
	 * image.
	 * 
	 * @param rect
	 *            The specified area.
	 * @return The argb pixels.
	 */
	public int[] getPixelRegion(Rectangle2 rect) {
		return getPixels(rect.copy());
	}

	/**
	 * Gets the pixel colors in specified area of the raster image.
	 * 
	 * @param rect
	 *            The specified area.
	 * @return Found pixel colors.
	 */
	public CmykColor[] getPixelColors(Rectangle2 rect) {
		verifyNotDisposed();
		PixelCollector collector = new PixelCollector(rect.copy());
		readPixelsInternal(rect.copy(), true, collector);

		CmykColor[] colors = null;
		int[] pixels = collector.getPixels();
		// When nothing was collected the result is null, not an empty array.
		if (pixels != null)
			colors = ColorArrays.toColors(pixels);
		return colors;
	}

	@Override
	public void loadRawData(Rectangle2 fetchingRegion, ImageHeader rawDataSettings, PixelDataWriter writerCallback) {
		verifyNotDisposed();

		readRawInternal(fetchingRegion.copy(), true, rawDataSettings, writerCallback);

	}

	/**
	 * Stores raw data into the specified area. Not supported; always throws.
	 *
	 * @param data
	 *            Basic input data for pixels.
	 * @param offset
	 *            The offset in the data.
	 * @param rect
	 *            The rectangle area to write.
	 * @param rawDataSettings
	 *            Basic raw data information that specifies input data.
	 */
	public void writeRawData(byte[] data, int offset, Rectangle2 rect, ImageHeader rawDataSettings) {
		throw new NotImplementedException();
	}

	/**
	 * Stores pixel data into specified area. This method does not store image
	 * data to original source. Use Save methods to do it.
	 *
	 * @param rect
	 *            The rectangle area to write.
	 * @param pixels
	 *            The pixels.
	 */
	public void writePixels(Rectangle2 rect, int[] pixels) {
		verifyNotDisposed();
		writePixelsInternal(rect.copy(), pixels, true);
	}

	/**
	 * Sets the pixels for specifies area.
	 *
	 * @param rect
	 *            The specified area.
	 * @param pixels
	 *            The pixels.
	 */
	public void writePixelsAt(Rectangle2 rect, int[] pixels) {
		writePixels(rect.copy(), pixels);
	}

	/**
	 * Sets the pixel colors for specified area.
	 *
	 * @param rect
	 *            The specified area.
	 * @param colors
	 *            The colors.
	 */
	public void writePixelColors(Rectangle2 rect, CmykColor[] colors) {
		// The colors are converted to packed ARGB ints and then go through the normal pixel write
		// path.
		writePixels(rect.copy(), ColorArrays.toArgb(colors));
	}

	/**
	 * Sets the resolution for this RasterImage.
	 *
	 * @param xDpi
	 *            The horizontal resolution.
	 * @param yDpi
	 *            The vertical resolution.
	 */
	public void setResolution(double xDpi, double yDpi) {
	}

	@Override
	public void setColorPalette(ColorPalette2 newPalette, boolean needResample) {
		// The order matters. Pixels are read under the old palette, then the palette is swapped,
		// then the same values are written back under the new one. Reading after the swap would
		// interpret the stored data through the new palette.
		if (needResample) {
			Rectangle2 bounds = getBounds();
			int[] data = getPixels(bounds);
			setColorPalette(newPalette);
			writePixels(bounds, data);
		} else
			setColorPalette(newPalette);
	}

	@Override
	public void resample(int newWidth, int newHeight, int mode) {
		throw new NotImplementedException();
	}

	public void setRegion(Rectangle2 region) {
		throw new NotImplementedException();
	}

	public void writeByte(byte buffer) {
		throw new NotImplementedException();
	}

	public void saveState() {
		throw new NotImplementedException();
	}

	public void restoreState() {
		throw new NotImplementedException();
	}

	public void setBorderWidth(int borderWidth) {
		throw new NotImplementedException();
	}

	public void setScale(float scale) {
		throw new NotImplementedException();
	}

	public void setRgbScale(float rScale, float gScale, float bScale) {
		throw new NotImplementedException();
	}

	public void setOpacity(float opacity) {
		throw new NotImplementedException();
	}

	public void cropRegion(int left, int right, int top, int bottom) {
		// The arguments are margins trimmed from each edge. Example: width 100 with left=10 and
		// right=5 gives x=10 and width 85.
		setRegion(new Rectangle2(left, top, getWidth() - left - right, getHeight() - top - bottom));
	}

	public void setScaleOptions(float scaleX, boolean scaleArea, int transparentColor) {
		throw new NotImplementedException();
	}

	public void setScaleDefault(float scaleX) {
		setScaleOptions(scaleX, true, 0);
	}

	protected abstract void storePixels(Rectangle2 area, int[] data);

	protected void readPixelsDirect(Rectangle2 area, PixelLoader callback) {
		// Reads go through the current source, not through stored pixels. With DefaultSource this
		// leads back to readPixels and its default-filled buffers.
		SourceReader adapter = new SourceReader(source, callback);
		ImageIterator.iterate(area.copy(), adapter);
	}

	@Override
	protected void releaseManagedResources() {
		// Dispose old source if it is IDisposable
		Disposable disposableSource = TypeHelper.tryCast(source, Disposable.class);
		if (disposableSource != null)
			disposableSource.dispose();

		source = null;

		super.releaseManagedResources();
	}

	private static void checkPixelArgs(Rectangle2 area, int[] data, Color2 topLeft, Color2 bottomRight) {
		if (data == null)
			throw new ArgumentNullException("pixels");

		// Only whole-rectangle requests are accepted: the start must equal the rectangle location,
		// and the end must equal (right, bottom).
		if (Color2.notEqual(topLeft, area.getLocation()))
			throw new ArgumentOutOfRangeException("start",
					"Start point should correspond to rectangle location. Other values currently not supported.");
		if (Color2.notEqual(bottomRight, new Color2(area.getRight(), area.getBottom())))
			throw new ArgumentOutOfRangeException("end",
					"End point should correspond to rectangle right bottom point. Other values currently not supported.");

		// Check data buffer capacity
		int expectedCount = area.getWidth() * area.getHeight();
		if (data.length < expectedCount)
			throw new ArgumentOutOfRangeException("pixels",
					StringFormatter.concat(new String[] {
							"The pixels array cannot have less values than specified rectangle. Expected at least ",
							IntFormatter.format(expectedCount), " integer values." }));

	}

	private static void checkRawArgs(Rectangle2 area, byte[] data, Color2 topLeft, Color2 bottomRight,
			ImageHeader dataSettings) {
		if (data == null)
			throw new ArgumentNullException("data");

		if (dataSettings == null)
			throw new ArgumentNullException("rawDataSettings");

		if (Color2.notEqual(topLeft, area.getLocation()))
			throw new ArgumentOutOfRangeException("start",
					"Start point should correspond to rectangle location. Other values currently not supported.");
		if (Color2.notEqual(bottomRight, new Color2(area.getRight(), area.getBottom())))
			throw new ArgumentOutOfRangeException("end",
					"End point should correspond to rectangle right bottom point. Other values currently not supported.");

		// Check line size
		int left = area.getLeft() * dataSettings.getPixelFormat().getBitsPerPixel() / 8;
		int right = (area.getRight() * dataSettings.getPixelFormat().getBitsPerPixel() - 1) / 8;
		int maxWidth = right - left + 1;
		// The line stride must be able to hold the spanned bytes of one row.
		if (dataSettings.getLineSize() < maxWidth)
			throw new ArgumentOutOfRangeException("rawDataSettings",
					StringFormatter.concat(new String[] { "The line size for raw data settings is incorrect. Expected ",
							IntFormatter.format(maxWidth), " bytes at least." }));

		// Check data buffer capacity
		int expectedCount = dataSettings.getLineSize() * area.getHeight();
		// A single row needs only its own spanned bytes, not a full stride.
		if (area.getHeight() == 1)
			expectedCount = maxWidth;

		if (data.length < expectedCount)
			throw new ArgumentOutOfRangeException("data",
					StringFormatter.concat(new String[] {
							"The raw data array cannot have less values than specified rectangle. Expected at least ",
							IntFormatter.format(expectedCount), " raw data values." }));

	}

	/**
	 * Reads pixels of the requested area and passes them to the callback.
	 *
	 * @param requestedArea
	 *            The region to read.
	 * @param useMemoryData
	 *            Use inner image data to store value, when possible.
	 * @param callback
	 *            Pixel call back to receive requested pixels.
	 * @return Always null.
	 */
	private int[] readPixelsInternal(Rectangle2 requestedArea, boolean useMemoryData, PixelLoader callback) {
		verifyNotDisposed();

		// The normalized bounds are written back into requestedArea so that the read below uses
		// them.
		normalizeArea(requestedArea.copy()).copyTo(requestedArea);

		int[] buffer = new int[1];
		return readPixelsIntoBuffer(requestedArea.copy(), buffer, useMemoryData, callback);
	}

	/**
	 * Writes pixel with specified data callback to provided data.
	 */
	private void writePixelsInternal(Rectangle2 requestedArea, int[] pixels, boolean storeData) {
		verifyNotDisposed();

		// When storeData is false, nothing is written.
		if (storeData)
			storePixels(requestedArea.copy(), pixels);
	}

	/**
	 * Reads pixels of the requested area from the current source.
	 *
	 * @param requestedArea
	 *            The region to read.
	 * @param buffer
	 *            Target buffer for readen colors.
	 * @param storeData
	 *            Use inner image to store value, when possible.
	 * @param callback
	 *            Pixel call back to receive requested pixels.
	 * @return Always null.
	 */
	private int[] readPixelsIntoBuffer(Rectangle2 requestedArea, int[] buffer, boolean storeData,
			PixelLoader callback) {
		int[] pixels = null;
		readPixelsDirect(requestedArea.copy(), callback);
		return pixels;
	}

	/**
	 * Reads raw bytes as specified by image header information and passes them
	 * to the callback.
	 */
	private byte[] readRawInternal(Rectangle2 imageBounds, boolean storeData, ImageHeader rawData,
			PixelDataWriter callback) {
		verifyNotDisposed();

		normalizeArea(imageBounds.copy()).copyTo(imageBounds);

		byte[] buffer = new byte[4];
		byte[] spare = new byte[8];
		readRawIntoBuffer(imageBounds.copy(), buffer, storeData, rawData, callback);
		return buffer;
	}

	/**
	 * Reads raw bytes as specified by image header information from the
	 * current source.
	 */
	private byte[] readRawIntoBuffer(Rectangle2 imageBounds, byte[] buffer, boolean storeData, ImageHeader rawData,
			PixelDataWriter callback) {
		byte[] result = null;
		source.loadRawData(imageBounds.copy(), rawData, callback);
		return result;
	}

	/**
	 * Default source contains image pixels.
	 */
	private static class DefaultSource implements PixelSource {
		private final RasterImage2 owner;

		public DefaultSource(RasterImage2 owner) {
			super();
			this.owner = owner;
		}

		@Override
		public boolean hasAlpha() {
			// Always reports alpha, matching the 32-bit ARGB header below.
			return true;
		}

		@Override
		public ImageHeader getRawDataSettings() {
			ImageHeader info = new ImageHeader();
			info.setPixelFormat(ColorSpaceSpec.argb32());
			// Four bytes per pixel. Example: width 100 gives a 400-byte line.
			info.setLineSize((owner.getWidth() * 4));
			return info;
		}

		@Override
		public void loadPixels(Rectangle2 fetchingArea, PixelLoader callback) {
			// This goes to owner.readPixels, which fills buffers itself and never consults the
			// source field, so there is no cycle back here.
			owner.readPixels(fetchingArea.copy(), callback);
		}

		@Override
		public void loadRawData(Rectangle2 fetchingArea, ImageHeader rawDataSettings, PixelDataWriter callback) {
			owner.readRawData(fetchingArea.copy(), callback, rawDataSettings);
		}
	}

	/**
	 * Adapts a PixelConsumer to the PixelLoader interface used by the read paths.
	 */
	private static class CallbackAdapter implements PixelLoader {
		private final PixelConsumer callback;

		public CallbackAdapter(PixelConsumer callback) {
			super();
			this.callback = callback;
		}

		@Override
		public void process(Rectangle2 rect, int[] data, Color2 p1, Color2 p2) {
			callback.process(rect.copy(), data, p1.copy(), p2.copy());
		
		}
	}

	/**
	 * Pixel read/write callback, that supports only following request format:
	 * left-right lines from left top corner to bottom right corner of fetching
	 * area. So it can be used only when current area request that fetching area
	 * is separated by lines without any overlaps.
	 */
	private static class PixelValidator implements PixelLoader {
		private final RasterImage2 owner;

		private final PixelLoader next;

		public PixelValidator(RasterImage2 owner, PixelLoader next) {
			this.owner = owner;
			this.next = next;
		}

		@Override
		public void process(Rectangle2 rect, int[] data, Color2 p1, Color2 p2) {
			// Validation runs before forwarding, so next only ever sees whole-region requests with
			// a large enough buffer.
			checkPixelArgs(rect.copy(), data, p1.copy(), p2.copy());
			next.process(rect.copy(), data, p1.copy(), p2.copy());
		}
	}

	/**
	 * Raw data read/write callback, that supports only following request
	 * format: left-right lines from left top corner to bottom right corner of
	 * fetching area. So it can be used only when current area request that
	 * fetching area is separated by lines without any overlaps.
	 */
	private static class RawDataValidator implements PixelDataWriter {
		private final RasterImage2 owner;

		private final PixelDataWriter next;

		private final ImageHeader settings;

		public RawDataValidator(RasterImage2 owner, ImageHeader settings, PixelDataWriter next) {
			this.next = next;
			this.owner = owner;
			this.settings = settings;
		}

		@Override
		public void write(Rectangle2 rect, byte[] data, Color2 p1, Color2 p2) {
			// Validation runs before forwarding, using the settings given at construction.
			checkRawArgs(rect.copy(), data, p1.copy(), p2.copy(), settings);
			next.write(rect.copy(), data, p1.copy(), p2.copy());
		}

		@Override
		public void write(Rectangle2 rect, byte[] data, Color2 p1, Color2 p2, WriteContext context) {
			throw new NotImplementedException();
		}
	}

	/**
	 * Class that collects incoming pixels to one buffer.
	 */
	private static class PixelCollector implements PixelLoader {
		/**
		 * Buffer to store readen pixels.
		 */
		private int[] pixels;

		/**
		 * A private copy of the requested area, so later changes to the caller's rectangle do not
		 * affect collection.
		 */
		private Rectangle2 bounds = new Rectangle2();

		public PixelCollector(Rectangle2 requestedArea) {
			requestedArea.copyTo(bounds);
		}

		/**
		 * Gets the pixels.
		 *
		 * @return The pixels.
		 */
		public int[] getPixels() {
			return pixels;
		}

		@Override
		public void process(Rectangle2 rect, int[] data, Color2 p1, Color2 p2) {
			// On an exact match, the incoming array is kept by reference rather than copied. Any
			// later partial region is copied into that same array.
			if (rect.equals(bounds))
				pixels = data;
			else {
				Rectangle2 intersect = Rectangle2.intersect(bounds, rect);
				// Regions that do not overlap the bounds are ignored. The buffer is allocated
				// lazily on the first overlap and sized to the whole bounds.
				if (intersect.getWidth() > 0 && intersect.getHeight() > 0) {
					if (pixels == null)
						try {
							pixels = new int[(int) (bounds.getWidth() * (long) bounds.getHeight())];
						} catch (OutOfMemoryError e) {
							throw new ImageFormatException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
						} catch (OverflowException e) {
							throw new ImageFormatException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
						}

					// When the columns match, rows are contiguous in both arrays, so one copy
					// covers the whole overlap.
					if (rect.getLeft() == bounds.getLeft() && rect.getRight() == bounds.getRight()) {
						int srcOffset = 0;
						int dstOffset = (rect.getTop() - bounds.getTop()) * bounds.getWidth();
						// A region starting above the bounds gives a negative offset, and that
						// many source pixels are skipped instead. Example: bounds top 10 and width
						// 50 with region top 8 give -100, so the copy starts at source index 100.
						if (dstOffset < 0) {
							srcOffset = dstOffset * -1;
							dstOffset = 0;
						}
						System.arraycopy(data, srcOffset, pixels, dstOffset, intersect.getWidth() * intersect.getHeight());
					} else {
						int srcOffset = 0;
						int currentRow = rect.getTop() - bounds.getTop();
						// The rows of the region that lie above the bounds are skipped in the
						// source.
						if (currentRow < 0) {
							srcOffset = (bounds.getTop() - rect.getTop()) * rect.getWidth();
							currentRow = 0;
						}

						int currentCol = rect.getLeft() - bounds.getLeft();
						// The columns left of the bounds are skipped as well. Example: 2 rows
						// above and 3 columns left in a region 20 wide give a srcOffset of 43.
						if (currentCol < 0) {
							srcOffset += currentCol * -1;
							currentCol = 0;
						}

						int rasterCount = intersect.getHeight();
						int rasterSize = intersect.getWidth();
						int stepSize = rect.getWidth();
						int dstStep = bounds.getWidth();
						// Each row advances the source by the region width and the destination by
						// the bounds width.
						for (int i = 0; i < rasterCount; i++, currentRow++) {
							int srcStart = srcOffset + i * stepSize;
							int dstStart = currentRow * dstStep + currentCol;
							System.arraycopy(data, srcStart, pixels, dstStart, rasterSize);
						}
					}
				}
			}
		}
	}

	/**
	 * Supplies each region with a fresh raw buffer sized by createRawBuffer.
	 */
	private static class RawReader implements RegionCallback {
		private final PixelDataWriter target;

		private final RasterImage2 owner;

		private final ImageHeader settings;

		public RawReader(RasterImage2 owner, PixelDataWriter target, ImageHeader settings) {
			super();
			this.owner = owner;
			this.target = target;
			this.settings = settings;
		}

		@Override
		public void processRegion(Rectangle2 requestedArea) {
			// A new Java array is zero-filled. The end point (right, bottom) matches what
			// checkRawArgs expects.
			byte[] buffer = owner.createRawBuffer(requestedArea.copy(), this.settings);
			target.write(requestedArea.copy(), buffer, requestedArea.getLocation().copy(),
					new Color2(requestedArea.getRight(), requestedArea.getBottom()));
		}
	}

	/**
	 * Forwards each region straight to the source's loadPixels.
	 */
	private static class SourceReader implements RegionCallback {
		private final PixelSource source;

		private final PixelLoader callback;

		public SourceReader(PixelSource source, PixelLoader callback) {
			super();
			this.source = source;
			this.callback = callback;
		}

		@Override
		public void processRegion(Rectangle2 requestedArea) {
			source.loadPixels(requestedArea.copy(), callback);
		}
	}

	/**
	 * Supplies each region with a default-filled pixel buffer from createPixelBuffer.
	 */
	private static class PixelReader implements RegionCallback {
		private final PixelLoader target;

		private final RasterImage2 owner;

		public PixelReader(RasterImage2 owner, PixelLoader target) {
			super();
			this.owner = owner;
			this.target = target;
		}

		@Override
		public void processRegion(Rectangle2 requestedArea) {
			int[] buffer = owner.createPixelBuffer(requestedArea.copy());
			// The start and end points span the whole region, the only form that checkPixelArgs
			// accepts.
			target.process(requestedArea.copy(), buffer, requestedArea.getLocation().copy(),
					new Color2(requestedArea.getRight(), requestedArea.getBottom()));

		}
	}
}
