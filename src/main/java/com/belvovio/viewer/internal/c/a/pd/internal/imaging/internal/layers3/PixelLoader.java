/*
 * Renders rectangular regions of a layer's per-channel planes, either as packed ARGB ints or as
 * interleaved raw C/M/Y/K(/A) bytes. Both public load methods hand a nested FillRenderer to
 * EffectRunner.run, whose render calls clip to the requested rectangle, lock the layer's sync
 * root, pick a fill routine by the header's color mode value and pass the filled buffer to the
 * processor or callback. The static composePixels converts a byte buffer between pixel formats
 * through IndexedRowRenderer with source and target profile streams; the profile-based CMYK branch
 * uses it. Raw data is reported as available only when the stored header's color mode is 4, the
 * one value RawDataLoader accepts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regions.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ImageElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IndexedRowRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Loads pixels from layer.
 */
public class PixelLoader implements CacheSource {
    /**
     * Returned by getRawDataSettings; loadRawData's parameter of the same name shadows this field,
     * so RawDataLoader updates the settings passed to that call, not this instance.
     */
    private final RawDataSettings2 rawDataSettings = new RawDataSettings2();
    /**
     * Read only by the indexed branch of PartialPixelLoader, which looks up three entries per
     * index through getArgb32Color.
     */
    private final ColorPalette4 source;
    /**
     * Replaceable through setImage; each load call reads the layer at call time and gives it to
     * the new loader.
     */
    private PsdLayer image;
    /**
     * Consulted only by isRawDataAvailable; both load methods pass image.getHeader() to the
     * loaders instead, so setColorMode does not change how pixels are decoded.
     */
    private PsdHeader colorMode;

    /**
     * Initializes a new instance of the PixelLoader class.
     * @param image Layer
     * @param source Color palette interface
     * @param colorMode PSD image header
     */
    public PixelLoader(PsdLayer image, ColorPalette4 source, PsdHeader colorMode) {
        this.image = image;
        this.source = source;
        this.colorMode = colorMode;
    }

	/**
     * Gets value indicating whether raw data available.
     */
	@Override
	public final boolean isRawDataAvailable() {
		// A missing header gives false rather than an exception.
		return this.colorMode != null && this.colorMode.getColorMode() == 4;
	}

	/**
     * Gets settings for raw data.
     */
	@Override
	public final RawDataSettings2 getRawDataSettings() {
		return this.rawDataSettings;
	}

	/**
     * Gets layer image.
     */
	public final PsdLayer getImage() {
		return image;
	}

	public final void setImage(PsdLayer value) {
		this.image = value;
	}

	/**
     * Gets PSD image header.
     */
	public final PsdHeader getColorMode() {
		return this.colorMode;
	}

	public final void setColorMode(PsdHeader header) {
		this.colorMode = header;
	}

	/**
     * Loads pixels from specified area in argb32 format.
     * @param rectangle Specified area.
     * @param processor Pixel processor.
     */
	@Override
	public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processor) {
		// The same rectangle is given to the runner and stored by the loader as its bounds, so
		// every area the runner renders is clipped to it.
		EffectRunner.run(
				rectangle,
				new PartialPixelLoader(this.image, this.source, this.image.getHeader(), rectangle, processor, rectangle));
	}

	/**
     * Loads raw data from specified area.
     * @param rectangle Specified area.
     * @param rawDataSettings Settings for raw data.
     * @param processor Raw data processor.
     */
	@Override
	public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, RawDataCallback processor) {
		// Building the RawDataLoader already writes a line size into the supplied rawDataSettings,
		// before any area is rendered.
		EffectRunner.run(
				rectangle,
				new RawDataLoader(this.image, this.image.getHeader(), rectangle, processor, rectangle, rawDataSettings));
	}

	/**
     * Converts pixels from the source format to the target format.
     * @param bounds Image bounds.
     * @param imageRawData Image raw data.
     * @param rectangle Output pixels.
     * @param source Source stream.
     * @param target Target stream, or null for the default one.
     * @param sourceFormat Source format
     * @param targetFormat Target format
     * @param context Processing context
     * @param colorMode Color mode information
     */
	public static void composePixels(Rectangle2 bounds, byte[] imageRawData, byte[] rectangle, StreamSource2 source, StreamSource2 target, PixelFormat2 sourceFormat, PixelFormat2 targetFormat, Object context, PsdHeader colorMode) {
		// Passes a bit depth of 0, which composePixelsWithDepth does not read.
		composePixelsWithDepth(bounds, imageRawData, rectangle, source, target, sourceFormat, targetFormat, context, colorMode, 0);
	}

	/**
     * Converts pixels from the source format to the target format.
     * @param bounds Image bounds.
     * @param imageRawData Image raw data.
     * @param rectangle Output pixels.
     * @param sourceStream StreamSource.
     * @param targetStream Target StreamSource, or null for the default one.
     * @param sourceFormat Source format
     * @param targetFormat Target format
     * @param context Processing context
     * @param colorMode Color mode information
     * @param bitDepth Color depth (not used)
     */
	public static void composePixelsWithDepth(Rectangle2 bounds, byte[] imageRawData, byte[] rectangle, StreamSource2 sourceStream, StreamSource2 targetStream, PixelFormat2 sourceFormat, PixelFormat2 targetFormat, Object context, PsdHeader colorMode, int bitDepth) {
		// A new renderer is set up for each call, so no conversion state survives between calls.
		IndexedRowRenderer renderer = new IndexedRowRenderer();
		// Row strides are width times channel count: a 10-pixel-wide area with a format reporting
		// 4 channels gives 40 bytes per source row, and one reporting 3 gives 30 bytes per target
		// row.
		renderer.setup(
				bounds.getWidth(),
				bounds.getHeight(),
				bounds.getWidth() * sourceFormat.getChannelsCount(),
				null,
				sourceFormat,
				bounds,
				null,
				targetFormat,
				bounds.getWidth() * targetFormat.getChannelsCount(),
				0,
				null,
				null,
				0,
				context);
		// The source stream is rewound to 0 before wrapping, so the renderer reads the profile
		// from its start even when the stream was used before.
		OffsetStream offsetSource = wrapStream(sourceStream.getStream());
		// With no target stream, the shared default container from SystemDefaults is used in its
		// place.
		OffsetStream offsetTarget = targetStream != null ? wrapStream(targetStream.getStream()) : SystemDefaults.getInstance().getStreamContainer();
		try {
			// begin must precede renderRows; renderRows then reads imageRawData from offset 0 and
			// writes the converted pixels into the output array from offset 0.
			renderer.begin(offsetSource, offsetTarget, false, true);
			renderer.renderRows(bounds, imageRawData, 0, rectangle, 0);
		} finally {
			// The finally block closes the source wrapper even when rendering throws.
			ResourceHelper.closeQuietly(offsetSource);
			// Only a wrapper created here is closed; the shared default container is left open for
			// other callers.
			if (targetStream != null) {
				ResourceHelper.closeQuietly(offsetTarget);
			}
		}
	}

	/**
	 * Resets the caller's stream position to 0 as a side effect before wrapping it.
	 */
	private static OffsetStream wrapStream(Stream2 streamSource) {
		streamSource.setPosition(0L);
		return new OffsetStream(streamSource);
	}

	/**
     * Provides capabilities to load pixels from layer.
     */
	private static class PartialPixelLoader implements FillRenderer {
		/**
		 * Holds the requested region; each render call intersects its area with it.
		 */
		private final Rectangle2 bounds = new Rectangle2();
		private final PixelProcessor processor;
		private final PsdLayer image;
		private final ColorPalette4 source;
		private final PsdHeader colorMode;

		/**
	     * Initializes a new instance of the PartialPixelLoader class.
	     * @param image Image
	     * @param source Color palette provider
	     * @param colorMode Color mode data
	     * @param rectangle Area to extract from image
	     * @param processor Processor for pixels
	     * @param bounds Current bounds
	     */
		public PartialPixelLoader(PsdLayer image, ColorPalette4 source, PsdHeader colorMode, Rectangle2 rectangle, PixelProcessor processor, Rectangle2 bounds) {
			this.image = image;
			rectangle.CloneTo(this.bounds);
			this.processor = processor;
			this.source = source;
			this.colorMode = colorMode;
		}

		/**
	     * Renders area completely covered by paint.
	     * @param area Area completely covered by paint.
	     */
		@Override
		public final void render(Rectangle2 area) {
			// Areas outside the requested region produce an empty intersection and return without
			// calling the processor.
			Rectangle2 rect = Rectangle2.intersect(this.bounds, area);
			if (rect.isEmpty()) {
				return;
			}

			// One packed ARGB int per pixel, row-major at the clipped width: a 3x2 area gives 6
			// ints, with pixel (ix, iy) at iy * 3 + ix.
			int[] values = new int[rect.getWidth() * rect.getHeight()];
			// The lock covers both reading the channel planes and the processor call, so the
			// processor runs while the layer's sync root is held.
			synchronized (this.image.getSyncRoot()) {
				// Keys are channel ids: -1 marks the alpha plane, and 0 to 3 are the color planes
				// the fill methods read.
				LayerRecordMap<byte[]> cdict = new LayerRecordMap<byte[]>();
				for (int i = 0; i < this.image.getChannels().length; ++i) {
					cdict.put(this.image.getChannels()[i].getId(), this.image.getChannels()[i].getData());
				}

				boolean hasAlpha = cdict.containsKey(-1);
                // Values 1 and 8 share the grayscale path; any value without a case throws
                // ColorSectionException before the processor sees any pixels.
                switch (this.colorMode.getColorMode()) {
                    case 1:
                    case 8: {
                        fillGrayscale(rect, values, cdict);
                        break;
                    }
                    case 2: {
                        fillIndexedPalette(rect, cdict, values);
                        break;
                    }
                    case 3: {
                        fillCmykPixels(rect, cdict, hasAlpha, values);
                        break;
                    }
                    case 4: {
                        fillCmykClamped(rect, cdict, hasAlpha, values);
                        break;
                    }
                    case 7: {
                        fillCmykInverted(rect, cdict, hasAlpha, values);
                        break;
                    }
                    case 9: {
                        fillLabPixels(rect, cdict, values, hasAlpha);
                        break;
                    }
                    default: {
                        throw new ColorSectionException("Unknown color mode detected");
                    }
                }
				// The processor receives the clipped area, the buffer, its top-left point and a
				// point built from its right and bottom edges.
				this.processor.process(rect, values, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
			}
		}

		/**
		 * Returns the alpha plane, or null without id -1, and hands the C/M/Y/K planes back
		 * through the single-element arrays. Output lengths come from channel 0: at depth 16 a
		 * 200-byte plane becomes 100 bytes, and the sample at byte i lands at index i / 2.
		 */
		private static byte[] extractChannels(LayerRecordMap<byte[]> cdict, int depth, byte[][] c, byte[][] m, byte[][] y, byte[][] k) {
			byte[] a = null;
			boolean isAlpha = cdict.containsKey(-1);
			// Any depth other than 8 is narrowed to one byte per sample with the depth-specific
			// reader from ColorConverter2.
			if (depth != 8) {
				CalculatorFunctions.ByteSampleFunction sampleFunction = ColorConverter2.sixteenOrThirtyTwoBitReader(depth);
				int bytesPerChannel = depth / 8;
				c[0] = new byte[cdict.get(0).length / bytesPerChannel];
				m[0] = new byte[cdict.get(0).length / bytesPerChannel];
				y[0] = new byte[cdict.get(0).length / bytesPerChannel];
				k[0] = new byte[cdict.get(0).length / bytesPerChannel];
				if (isAlpha) {
					a = new byte[cdict.get(0).length / bytesPerChannel];
				}

				for (int i = 0; i < cdict.get(0).length; i += bytesPerChannel) {
					c[0][i / bytesPerChannel] = (Byte) sampleFunction.apply(cdict.get(0), i);
					m[0][i / bytesPerChannel] = (Byte) sampleFunction.apply(cdict.get(1), i);
					y[0][i / bytesPerChannel] = (Byte) sampleFunction.apply(cdict.get(2), i);
					k[0][i / bytesPerChannel] = (Byte) sampleFunction.apply(cdict.get(3), i);
					if (isAlpha) {
						a[i / bytesPerChannel] = (Byte) sampleFunction.apply(cdict.get(-1), i);
					}
				}
			} else {
				// At depth 8 the planes are returned as they are, with no narrowing.
				c[0] = cdict.get(0);
				m[0] = cdict.get(1);
				y[0] = cdict.get(2);
				k[0] = cdict.get(3);
				if (isAlpha) {
					a = cdict.get(-1);
				}
			}

			return a;
		}

		/**
		 * Reads channels 0, 1 and 2 as red, green and blue with the depth-specific reader. Byte
		 * offsets scale by pixelSize, which is 1 when the header reports 0 bits: pixel (row 3,
		 * column 5) of a 100-wide layer starts at (3 * 100 + 5) * pixelSize.
		 */
		private void fillCmykPixels(Rectangle2 rect, LayerRecordMap<byte[]> cdict, boolean isAlpha, int[] values) {
			CalculatorFunctions.ByteSampleFunction sampleFunction = ColorConverter2.sixteenOrThirtyTwoBitReader(this.colorMode.getBitsPerChannel());

			int pixelSize = (this.colorMode.getBitsPerChannel() != 0) ? StreamUtils.bytesPerChannel(this.colorMode.getBitsPerChannel()) : 1;
			for (int iy = 0; iy < rect.getHeight(); iy++) {
				int startY = iy * rect.getWidth();
				int ofs = (rect.getTop() + iy) * this.image.getWidth() * pixelSize;

				for (int ix = 0; ix < rect.getWidth(); ix++) {
					int pos = ofs + (rect.getLeft() + ix) * pixelSize;
					byte r = (Byte) sampleFunction.apply(cdict.get(0), pos);
					byte g = (Byte) sampleFunction.apply(cdict.get(1), pos);
					byte b = (Byte) sampleFunction.apply(cdict.get(2), pos);

                    // Without alpha, (byte)-1 masks to 255, so the pixel is opaque.
                    byte a = isAlpha ? ((Byte)sampleFunction.apply(cdict.get(-1), pos)).byteValue() : (byte)-1;
					values[startY++] = ((a & 255) << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
				}
			}
		}

		/**
		 * Uses the container's CMYK profile when present; otherwise blends with integer
		 * arithmetic. With stored c = 0 and k = 255, rb = 255 and kb = 0, giving 255 - min(255,
		 * 255) = 0; stored k = 0 gives kb = 255, so every component becomes 0; stored c = 255 and
		 * k = 255 give 255.
		 */
		private void fillCmykClamped(Rectangle2 rect, LayerRecordMap<byte[]> cdict, boolean isAlpha, int[] values) {
			if (((PsdImage)this.image.getContainer()).getCmykProfile() != null) {
				fillCmykWithProfile(rect, cdict, isAlpha, values);
			} else {
				byte[][] c = { null };
				byte[][] m = { null };
				byte[][] y = { null };
				byte[][] k = { null };
				byte[] a = extractChannels(cdict, this.colorMode.getBitsPerChannel(), c, m, y, k);
				byte[] cValues = c[0];
				byte[] mValues = m[0];
				byte[] yValues = y[0];
				byte[] kValues = k[0];
				// Indexing has no pixelSize factor because extractChannels already left one byte
				// per sample.
				for (int iy = 0; iy < rect.getHeight(); iy++) {
					int startY = iy * rect.getWidth();
					int ofs = (rect.getTop() + iy) * this.image.getWidth();

					for (int ix = 0; ix < rect.getWidth(); ix++) {
						int pos = ofs + (rect.getLeft() + ix);
						int rb = 255 - (cValues[pos] & 0xff);
						int gb = 255 - (mValues[pos] & 0xff);
						int bb = 255 - (yValues[pos] & 0xff);
						int kb = 255 - (kValues[pos] & 0xff);
						// min caps the blended sum at 255, so each component stays in 0 to 255.
						rb = 255 - MathUtils.min(255, rb * (255 - kb) / 255 + kb);
						gb = 255 - MathUtils.min(255, gb * (255 - kb) / 255 + kb);
						bb = 255 - MathUtils.min(255, bb * (255 - kb) / 255 + kb);
						// Without an alpha plane the pixel is fully opaque.
						int alpha = isAlpha ? (a[pos] & 0xff) << 24 : 0xff000000;
						values[startY++] = alpha | (rb << 16) | (gb << 8) | bb;
					}
				}
			}
		}

		/**
		 * Only the part of the clipped area inside the layer bounds is converted; entries of
		 * values outside it keep the 0 they got when render allocated the array.
		 */
		private void fillCmykWithProfile(Rectangle2 rect, LayerRecordMap<byte[]> cdict, boolean isAlpha, int[] values) {
			Rectangle2 bounds = this.image.getBounds();
			int cmykSize = 4; // bytes
			// The region passed to composePixels and used for the write-back below.
			Rectangle2 area = Rectangle2.intersect(rect, bounds);

			// extract channels
			byte[][] c = { null };
			byte[][] m = { null };
			byte[][] y = { null };
			byte[][] k = { null };
			byte[] a = extractChannels(cdict, this.colorMode.getBitsPerChannel(), c, m, y, k);
			byte[] cValues = c[0];
			byte[] mValues = m[0];
			byte[] yValues = y[0];
			byte[] kValues = k[0];
			byte[] aValues = a;

			// extract specific area
			cValues = ImageUtils.extractRegion(cValues, bounds, area);
			// Each plane is cropped from the full layer bounds to the region, so index i in every
			// cropped plane is the same pixel.
			mValues = ImageUtils.extractRegion(mValues, bounds, area);
			yValues = ImageUtils.extractRegion(yValues, bounds, area);
			kValues = ImageUtils.extractRegion(kValues, bounds, area);
			if (isAlpha) {
				aValues = ImageUtils.extractRegion(aValues, bounds, area);
			}

			// The number of pixels is taken from the cropped K plane; four interleaved bytes per
			// pixel in C, M, Y, K order.
			byte[] cmyk = new byte[cmykSize * kValues.length];
			int w = 0;
			for (int i = 0; i < kValues.length; ++i) {
				cmyk[w++] = cValues[i];
				cmyk[w++] = mValues[i];
				cmyk[w++] = yValues[i];
				cmyk[w++] = kValues[i];
			}

			PixelFormat2 pixelFormat = PixelFormat2.getRgb24Bpp();
			PsdImage container = (PsdImage)this.image.getContainer();
			// Sized as region width times height times the channel count of the 24-bit RGB format.
			byte[] rgb = new byte[area.getWidth() * area.getHeight() * pixelFormat.getChannelsCount()];
			// The conversion runs from the container's CMYK profile to its target profile.
			PixelLoader.composePixels(
					area,
					cmyk,
					rgb,
					container.getCmykProfile(),
					container.getTargetProfile(),
					PixelFormat2.getCmyk(),
					pixelFormat,
					container.getContext(),
					this.colorMode);
			for (int iy = 0; iy < area.getHeight(); iy++) {
				// The write position starts at the region's offset inside the clipped area: with
				// the area at (10, 10), 20 wide, and the region at (12, 10), the first row starts
				// at 0 * 20 + 2 = 2.
				int pos = (area.getTop() - rect.getTop() + iy) * rect.getWidth() + area.getLeft() - rect.getLeft();
				int startY = iy * area.getWidth();
				for (int ix = 0; ix < area.getWidth(); ix++) {
					int index = startY + ix;
					// The converted bytes are read as blue at +0, green at +1 and red at +2 within
					// each pixel.
					values[pos] = (isAlpha ? (aValues[index] & 0xff) << 24 : 0xff << 24)
							| (rgb[index * pixelFormat.getChannelsCount() + 2] & 0xff) << 16
							| (rgb[index * pixelFormat.getChannelsCount() + 1] & 0xff) << 8
							| (rgb[index * pixelFormat.getChannelsCount()] & 0xff);
					++pos;
				}
			}
		}

		/**
		 * Each of channels 0, 1 and 2 is inverted as 255 minus the stored byte, so stored 0
		 * becomes 255. Channel 3 is not read, and offsets assume one byte per sample.
		 */
		private void fillCmykInverted(Rectangle2 rect, LayerRecordMap<byte[]> cdict, boolean isAlpha, int[] values) {
			for (int iy = 0; iy < rect.getHeight(); iy++) {
				int startY = iy * rect.getWidth();
				int ofs = (rect.getTop() + iy) * this.image.getWidth();

				for (int ix = 0; ix < rect.getWidth(); ix++) {
					int pos = ofs + (rect.getLeft() + ix);
					int rb = 255 - (cdict.get(0)[pos] & 0xff);
					int gb = 255 - (cdict.get(1)[pos] & 0xff);
					int bb = 255 - (cdict.get(2)[pos] & 0xff);
					int alpha = isAlpha ? (cdict.get(-1)[pos] & 0xff) << 24 : 0xff000000;
					values[startY++] = alpha | (rb << 16) | (gb << 8) | bb;
				}
			}
		}

		private void fillGrayscale(Rectangle2 rect, int[] values, LayerRecordMap<byte[]> cdict) {
		    // readPixel's result is OR'ed with the 24-bit color built below.
		    PixelReader pixelReader = PixelReader.create(this.image, cdict);

            int dy = rect.getHeight();
            int dx = rect.getWidth();
            int startRectangle = rect.getTop();
            int width = this.image.getWidth();
            int startX = rect.getLeft();
            byte[] alphaChannel = cdict.get(0);
            // pixelShift picks the last byte of each sample: at 16 bits pixelSize is 2 and shift
            // 1, so pixel (row r, column c) reads byte (r * width + c) * 2 + 1.
            int pixelSize = this.colorMode.getBitsPerChannel() / 8;
            int pixelShift = pixelSize - 1;
            PsdImage container = (PsdImage)this.image.getContainer();
            ImageDataOptions imageDataOptions = container.getImageResources().getImageDataOptions();
            // ICC conversion needs a source profile, image data options and the conversion flag
            // all at once; otherwise the gray byte is copied into all three components.
            if (container.getSourceProfile() != null && imageDataOptions != null && imageDataOptions.getUseIccProfileConversion()) {
                // The converter is built once per render call from the source and target profile
                // streams, not once per pixel.
                ImageElement2 profileConverter = new ImageElement2(
                        container.getSourceProfile().getStream(),
                        container.getTargetProfile().getStream(),
                        false,
                        false);
                // Reused for every pixel; transform overwrites its three bytes each time.
                byte[] rgb = new byte[3];
                for (int iy = 0; iy < dy; iy++) {
                    int startY = iy * dx;
                    int ofs = (startRectangle + iy) * width * pixelSize;
                    for (int ix = 0; ix < dx; ix++) {
                        int pos = ofs + pixelShift + (startX + ix) * pixelSize;
                        profileConverter.transform(alphaChannel[pos], rgb);
                        values[startY++] = pixelReader.readPixel(ix, iy, pos)
								| ((rgb[0] & 0xff) << 16) | ((rgb[1] & 0xff) << 8) | (rgb[2] & 0xff);
                    }
                }
            } else {
                for (int iy = 0; iy < dy; iy++) {
                    int startY = iy * dx;
                    int ofs = (startRectangle + iy) * width * pixelSize;
                    for (int ix = 0; ix < dx; ix++) {
                        int pos = ofs + pixelShift + (startX + ix) * pixelSize;
                        // The gray byte is repeated into red, green and blue: 0x80 gives 0x808080
                        // in the low 24 bits.
                        values[startY++] = pixelReader.readPixel(ix, iy, pos) | ((alphaChannel[pos] & 0xff) << 16) | ((alphaChannel[pos] & 0xff) << 8) | (alphaChannel[pos] & 0xff);
                    }
                }
            }
        }

		/**
		 * Every pixel is opaque. Channel 0 gives the palette index, and the three components come
		 * from entries i, i + 256 and i + 512: index 5 reads entries 5, 261 and 517.
		 */
		private void fillIndexedPalette(Rectangle2 rect, LayerRecordMap<byte[]> cdict, int[] values) {
			for (int iy = 0; iy < rect.getHeight(); iy++) {
				int startY = iy * rect.getWidth();
				int ofs = (rect.getTop() + iy) * this.image.getWidth();

				for (int ix = 0; ix < rect.getWidth(); ix++) {
					int pos = ofs + (rect.getLeft() + ix);
					int i = cdict.get(0)[pos] & 255;
					int rb = this.source.getArgb32Color(i);
					int gb = this.source.getArgb32Color(i + 256);
					int bb = this.source.getArgb32Color(i + 512);
					values[startY++] = (0xff << 24) | (rb << 16) | (gb << 8) | bb;
				}
			}
		}

		/**
		 * One byte per sample is assumed for the L, a and b planes.
		 */
		private void fillLabPixels(Rectangle2 rect, LayerRecordMap<byte[]> cdict, int[] values, boolean isAlpha) {
			for (int iy = 0; iy < rect.getHeight(); iy++) {
				int startY = iy * rect.getWidth();
				int ofs = (rect.getTop() + iy) * this.image.getWidth();

				for (int ix = 0; ix < rect.getWidth(); ix++) {
					int pos = ofs + (rect.getLeft() + ix);
					byte l = cdict.get(0)[pos];
					byte a = cdict.get(1)[pos];
					byte b = cdict.get(2)[pos];

					// L is scaled from 0..255 to 0..100 and a and b are offset by 128: l = 255
					// gives L = 100, and a = 128 gives A = 0.
					double L = ((double) (l & 0xff) / 255.0) * 100.0;
					double A = (a & 0xff) - 128;
					double B = (b & 0xff) - 128;
					double[] xi = { 0.0 };
					double[] yi = { 0.0 };
					double[] zi = { 0.0 };

					double xr = 0;
					double yr = 0;
					double zr = 0;

					ColorConverter2.labToXyz(L, A, B, xi, yi, zi);
					xr = xi[0];
					yr = yi[0];
					zr = zi[0];

					int red = 0;
					int green = 0;
					int blue = 0;
					// Single-element arrays receive the byte outputs of xyzToRgb.
					byte[] rb = { (byte) red };
					byte[] gb = { (byte) green };
					byte[] bb = { (byte) blue };
					ColorConverter2.xyzToRgb(xr, yr, zr, rb, gb, bb);

					// Without an alpha plane the pixel is fully opaque.
					int alpha = isAlpha ? (cdict.get(-1)[pos] & 0xff) << 24 : 0xff000000;
					values[startY++] = alpha | ((rb[0] & 0xff) << 16) | ((gb[0] & 0xff) << 8) | (bb[0] & 0xff);
				}
			}
		}
	}

	/**
     * Provides loading of pixels in raw data form.
     */
	public static class RawDataLoader implements FillRenderer {
		/**
		 * Holds the requested region; render intersects each area with it.
		 */
		private final Rectangle2 bounds = new Rectangle2();
		private final RawDataCallback sink;
		private final PsdLayer image;
		private final PsdHeader colorMode;
		/**
		 * Updated in place: the constructor sets the line size and fillFromPlanes sets the pixel
		 * format, so the caller's settings reflect the last load.
		 */
		private final RawDataSettings2 rawSettings;

		/**
	     * Initializes a new instance of the RawDataLoader class.
	     * @param image Image
	     * @param colorMode Color mode information
	     * @param rectangle Area to extract from image
	     * @param processor Consumer for raw data pixels
	     * @param bounds Bounding rectangle
	     * @param settings Settings for raw data
	     */
		public RawDataLoader(
				PsdLayer image,
				PsdHeader colorMode,
				Rectangle2 rectangle,
				RawDataCallback processor,
				Rectangle2 bounds,
				RawDataSettings2 settings) {
			this.image = image;
			rectangle.CloneTo(this.bounds);
			this.sink = processor;
			this.colorMode = colorMode;
			this.rawSettings = settings;
			// Line size is the layer's bytes per row, limited to its low 16 bits as a non-negative
			// value, times the requested width: 1 byte per row and width 300 give 300.
			this.rawSettings.setLineSize((image.getBytesPerRow() & 0xffff) * this.bounds.getWidth());
		}

		/**
	     * Creates pixels.
	     * @param area Area of image
	     */
		@Override
		public final void render(Rectangle2 area) {
			// Only the part of the block inside the stored bounds is rendered.
			Rectangle2 rect = Rectangle2.intersect(this.bounds, area);
			// Areas outside the requested region return without calling the sink.
			if (rect.isEmpty()) {
				return;
			}

			// The lock is held through the sink call made at the end of fillFromPlanes.
			synchronized (this.image.getSyncRoot()) {
				// Only color mode 4 has a case; every other value throws ColorSectionException.
				switch (this.colorMode.getColorMode()) {
					case 4: {
						fillFromPlanes(rect, this.image.getChannels());
						break;
					}
					default: {
						throw new ColorSectionException("Unknown color mode detected");
					}
				}
			}
		}

		private void fillFromPlanes(Rectangle2 area, ChannelData[] channels) {
			// A layer without channels returns without calling the sink.
			if (channels.length == 0) {
				return;
			}

			boolean hasAlpha = false;
			byte[] alphaChannel = null;
			byte[] cChannel = null;
			byte[] mChannel = null;
			byte[] yChannel = null;
			byte[] kChannel = null;
			// Planes are picked by id; ids outside -1 to 3 are skipped, and a repeated id keeps
			// the later plane.
			for (ChannelData data : channels) {
				switch (data.getId()) {
					case -1: {
						hasAlpha = true;
						alphaChannel = data.getData();
						break;
					}
					case 0: {
						cChannel = data.getData();
						break;
					}
					case 1: {
						mChannel = data.getData();
						break;
					}
					case 2: {
						yChannel = data.getData();
						break;
					}
					case 3: {
						kChannel = data.getData();
						break;
					}
					default: {
						break;
					}
				}
			}

			// The format is set before the check below, so the settings are updated even when that
			// check throws.
			this.rawSettings.setPixelDataFormat(hasAlpha ? PixelFormat2.getCmyka() : PixelFormat2.getCmyk());
			if (cChannel == null || mChannel == null || yChannel == null || kChannel == null || (hasAlpha && alphaChannel == null)) {
				throw new ArgumentNullException("Information about colors is not enough");
			}

			// The buffer gets one byte per channel per pixel of the area, with every channel of
			// the layer counted.
			byte[] values = new byte[channels.length * area.getWidth() * area.getHeight()];
			// Rows and columns are limited to the layer's size; offset then skips the unwritten
			// tail of each row: area width 10, layer width 8 and 5 channels give dx = 8 and offset
			// = 10.
			int dy = MathUtils.min(area.getHeight(), this.image.getHeight());
			int dx = MathUtils.min(area.getWidth(), this.image.getWidth());
			int offset = (area.getWidth() - dx) * channels.length;
			int pos = 0;
			int q = 0;
			for (int iy = 0; iy < dy; iy++) {
				// The source index is recomputed for each row from the area's top-left corner and
				// the layer width, at one byte per sample.
				pos = (area.getTop() + iy) * this.image.getWidth() + area.getLeft();
				for (int ix = 0; ix < dx; ix++) {
					// Bytes are interleaved per pixel as C, M, Y, K, then alpha when present.
					values[q++] = cChannel[pos];
					values[q++] = mChannel[pos];
					values[q++] = yChannel[pos];
					values[q++] = kChannel[pos];
					if (hasAlpha) {
						values[q++] = alphaChannel[pos];
					}

					pos++;
				}

				q += offset;
			}

			// The sink receives the clipped area, the interleaved bytes, its top-left point and a
			// point built from its right and bottom edges.
			this.sink.process(area, values, area.getLocation(), new Point2(area.getRight(), area.getBottom()));
		}
	}
}
