/*
 * Decodes planar PSD raster data channel by channel into pixels for a requested rectangle, leaving
 * the per-row decoding of the stored bytes to subclasses through decodeRow. allocateBuffer must
 * run before flush, which refills one shared byte buffer through decodeRow, hands each channel's
 * samples to the PixelRowWriter into an int array, converts some color modes through ICC profiles,
 * and writes ARGB pixels to the sink stored by setPixelSink. processTo decodes each channel into
 * its own array instead, interleaves the planes and converts them to the requested format. Both
 * paths hold the stream's sync root and seek to the position captured at construction. bufferPos,
 * pendingRegion and pendingEnd carry leftover decoded bytes from one flush to the next.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.thirdparty.imaging.core.PaletteHandling;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.thirdparty.imaging.core.errors.DataLengthException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.errors.common.InvalidOperationException2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.impl.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PixelRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegFlagOptions;
import com.belvovio.viewer.internal.pixelconvert3.CachedPixelConverter;
import com.belvovio.viewer.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CheckedPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorOverlay;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.thirdparty.imaging.core.impl.reflection2.DisposableResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

/**
 * Base class for PSD image reading.
 */
public abstract class PsdRasterReader extends PsdRowSourceBase implements
		PsdRowReader {

	/** The converter. */
	private final PixelRowWriter converter;
	
	/** The has partial byte. */
	private final boolean hasPartialByte;
	
	/** The channel count. */
	private final int channelCount;
	
	/** The row buffer. */
	private final RawDataSettings2 rowBuffer;
	
	/** The load options. */
	private final JpegFlagOptions loadOptions;
	
	/** The output sink. */
	private PixelSink outputSink;

	/** The buffer. */
	private byte[] buffer;
	
	/** The buffer length. */
	private int bufferLength;
	
	/** The buffer pos. */
	private int bufferPos;
	
	/** The pending region. */
	private Rectangle2 pendingRegion = Rectangle2.getEmpty();
	
	/** The pending end. */
	private int pendingEnd;
	
	/** The palette profile. */
	private ProviderStreamSource paletteProfile;
	
	/** The cmyk profile. */
	private ProviderStreamSource cmykProfile;
	
	/** The load parameters. */
	private Object loadParameters;

	/**
	 * Initializes a new instance of the {@code PsdRasterReader } class.
	 * @param streamContainer the stream container
	 * @param dataOffset the data offset
	 * @param psdHeader the PSD header
	 * @param converter the converter
	 * @param paletteProfileProvider the palette profile provider
	 * @param cmykProfileProvider the CMYK profile provider
	 * @param loadOptions the loading options
	 */
	public PsdRasterReader(StreamContainer streamContainer, long dataOffset,
			PsdHeader psdHeader, PixelRowWriter converter,
			ProviderStreamSource paletteProfileProvider,
			ProviderStreamSource cmykProfileProvider, ContextOptions loadOptions) {
		// The base constructor rejects a null stream or header, records the stream's current
		// position used for every later seek, and computes bytesPerRow from width and depth.
		super(streamContainer, dataOffset, psdHeader);

		this.rowBuffer = new RawDataSettings2();

		this.converter = converter;
		// A 1-bit row whose width is not a multiple of 8 ends in a partly used byte; e.g. width 10
		// takes 2 bytes with 6 unused bits, which flush steps over at each row end.
		this.hasPartialByte = psdHeader.getDepth() == 1
				&& psdHeader.getWidth() % 8 != 0;
		this.paletteProfile = paletteProfileProvider;
		this.cmykProfile = cmykProfileProvider;
		// Color modes 3, 4 and 9 read up to four channel planes, so 5 channels give 4 and the
		// fifth is never decoded; every other mode reads a single plane.
		switch (getHeader().getColorMode()) {
		case 3:
		case 4:
		case 9:
			this.channelCount = MathOps.min(getHeader().getChannels(), 4);
			break;

		default:
			this.channelCount = 1;
			break;
		}

		// Line size is width times the channel count of the header's color space, e.g. width 100
		// with 3 channels gives 300; processTo later resets it from the requested format.
		this.rowBuffer.setLineSize(getHeader().getWidth()
				* getHeader().createColorSpace().getChannelCount());
		this.rowBuffer.setPixelFormat(getHeader().createColorSpace());

		if (loadOptions != null) {
			// Only the options' tag is kept; it is passed as load parameters to PixelRenderer and
			// the pixel converters.
			storeLoadOptions(loadOptions);
		}
		// Options of any other type become null here, and the check below decides whether that is
		// allowed.
		this.loadOptions = TypeHelper.tryCast(
				loadOptions, JpegFlagOptions.class);

		// Only the plain base options type is accepted besides the specific options type
		if (this.loadOptions == null
				&& loadOptions != null
				&& DelegateUtils.getTypeInfo(loadOptions) != TypeHelper
						.typeOf(ContextOptions.class))
		{
			throw new InvalidOperationException2("Must be specified only PsdLoadOptions for loading PSD image");
		}
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public boolean isDirty() {
		// Only color mode 4 reports true; a missing header or any other mode reports false.
		if (getHeader() == null) {
			return false;
		}

		if (getHeader().getColorMode() == 4) {
			return true;
		}

		return false;
	}

	@Override
	public RawDataSettings2 getSettings() {
		// The same settings object is returned each time, so the line size set by processTo is
		// visible to callers.
		return rowBuffer;
	}

	/**
	 * Gets the CMYK profile provider.
	 * @return the cmyk profile
	 */
	public ProviderStreamSource getCmykProfile() {
		return cmykProfile;
	}

	/**
	 * Gets the color profile provider for reading the data.
	 * @return the source profile
	 */
	public ProviderStreamSource getSourceProfile() {
		// Modes 3 and 9 take the CMYK provider with sRGB as fallback, mode 4 takes the palette
		// provider with the RSWOP profile as fallback, and any other mode gets null; flush only
		// asks for it in modes 3 and 4.
		ProviderStreamSource sourceProfile = null;
		switch (getHeader().getColorMode()) {
		case 3:
		case 9:
			sourceProfile = this.cmykProfile != null ? this.cmykProfile
					: IccProfiles.getSRgbProfile();
			break;
		case 4:
			sourceProfile = this.paletteProfile != null ? this.paletteProfile
					: IccProfiles.getRswopProfile();
			break;
		}

		return sourceProfile;
	}

	
	/**
	 * Gets the color profile provider for writing the data.
	 * @return the target profile
	 */
	public ProviderStreamSource getTargetProfile() {
		// Conversions in flush always target sRGB.
		return IccProfiles.getSRgbProfile();
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void processTo(Rectangle2 area, RawDataSettings2 options,
			BytePixelSink output) {
		// A null requested format falls back to the header's color space; bytesPerRow uses the
		// requested format, while the options are then set to the header's space.
		ColorSpace2 pixelFormat = options.getPixelFormat();
		PsdHeader psdHeader = getHeader();
		if (pixelFormat == null) {
			pixelFormat = psdHeader.createColorSpace();
		}
		int bytesPerRow = psdHeader.getWidth()
				* pixelFormat.getChannelCount();
		rowBuffer.setLineSize(bytesPerRow);
		options.setPixelFormat(psdHeader.createColorSpace());

		StreamContainer streamContainer = getStream();
		// The stream is shared, so the seek and every channel's decodeRow run under its lock to
		// keep reads from interleaving with other users.
		synchronized (streamContainer.getSyncRoot()) {
			streamContainer.seek(getPosition(), 0);

			Point2 start = area.getLocation();
			Point2 end = new Point2(area.getRight(),
					area.getBottom());

			byte[][] colors = new byte[this.channelCount][];
			for (int channel = 0; channel < this.channelCount; channel++) {
				// Each plane holds width*height*depth/8 bytes of the area; e.g. 10x4 at depth 8 is
				// 40 bytes, at depth 16 it is 80, and at depth 1 the bit count is floored to whole
				// bytes.
				colors[channel] = new byte[area.getWidth()
						* area.getHeight() * psdHeader.getDepth() / 8];
				// decodeRow reports its new buffer position and data end through one-element
				// arrays; only the position is kept between channels.
				int[] bufferPos1 = new int[]{this.bufferPos};
				int[] bufferEnd1 = new int[]{0};
				this.decodeRow(start, end, channel, colors[channel],
						colors[channel].length, bufferPos1, bufferEnd1);
				this.bufferPos = bufferPos1[0];
			}

			// Planes are interleaved byte by byte into pixel-major order: with 3 channels data
			// holds c0[0], c1[0], c2[0], c0[1] and so on, channelCount times one plane long.
			byte[] data = new byte[channelCount * colors[0].length];
			boolean invert = psdHeader.getColorMode() == 4;
			for (int px = 0, i = 0; px < colors[0].length; px++) {
				for (int channel = 0; channel < this.channelCount; channel++) {
					data[i++] = colors[channel][px];
				}
			}

			ColorSpace2 sourceColorSpace = psdHeader.createColorSpace();
			// Any target other than the two CMYK formats goes through a profile conversion; CMYK
			// targets keep the raw bytes, inverted in mode 4.
			if (ColorSpace2.differs(pixelFormat,ColorSpace2.getCmyk32Bpp())
					&& ColorSpace2.differs(pixelFormat,ColorSpace2.getCmyk40Bpp())) {
				ProviderStreamSource paletteProvider = this.paletteProfile;
				int width = psdHeader.getWidth();
				int height = psdHeader.getHeight();

				// With a palette provider the bytes are first rendered from 32bpp CMYK to 24bpp
				// BGR into a buffer of 3*width*height, so the conversion below starts from BGR.
				if (paletteProvider != null) {
					byte[] temp = new byte[3 * width * height];
					PixelRenderer.render(area,data, temp, paletteProvider,
							cmykProfile, ColorSpace2.getCmyk32Bpp(),
							ColorSpace2.getBgr24Bpp(), loadParameters, psdHeader);
					data = temp;
					sourceColorSpace = ColorSpace2.getBgr24Bpp();
				}
				// Need to apply color profile
				//
				PixelConverter converter = ConverterRegistry.createConverter(
						psdHeader.getWidth(), psdHeader.getHeight(),
						sourceColorSpace.getChannelCount()
								* psdHeader.getWidth(), null, sourceColorSpace,
						area.copy(), null, pixelFormat, pixelFormat
								.getChannelCount()
								* psdHeader.getWidth(), PaletteHandling.PaletteIgnore,
						null, null, 0, null);
				// The output buffer is sized for the whole image in the target format, not just
				// the area.
				byte[] temp = new byte[pixelFormat.getChannelCount() * width * height];
				converter.convertBytes(area.copy(), data, 0, temp, 0);
				data = temp;
			} else {
				if (invert) {
					// Invert the values
					for (int i = 0; i < data.length; i++) {
						// Masking and complementing flips every bit of the byte, e.g. 0x10 becomes
						// 0xEF.
						data[i] = (byte) ~(data[i] & 0xff);
					}
				}
			}

			// Pixels go out from the area's top-left to its bottom-right corner.
			output.writePixels(area, data, start, end);
		}
	}

	/**
	 * {@inheritDoc }
	 * <p>
	 * Allocates buffer for the single row.
	 */
	@Override
	public final void allocateBuffer() {
		// Computed in long so an oversized image is rejected rather than wrapping; e.g. 4000 bytes
		// per row times 3000 rows needs 12,000,000 bytes, one full channel plane.
		long contentLength = (long) this.getBytesPerRow()
				* getHeader().getHeight();
		if (contentLength < 0 || contentLength > Integer.MAX_VALUE) {
			throw new DataLengthException(
					"The image data length is out of the supported range.");
		}

		this.buffer = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class,
				(int) contentLength);
		this.bufferLength = this.buffer.length;

		// Align the usable length to whole multi-byte samples
		if (getHeader().getDepth() > 8) {
			// Above depth 8 the usable length is floored to whole samples, e.g. 1001 bytes at
			// depth 16 give 1000; a buffer shorter than one sample leaves 0 and is rejected.
			int bytesPerPixel = getHeader().getDepth() / 8;
			this.bufferLength = this.buffer.length / bytesPerPixel * bytesPerPixel;

			if (this.bufferLength == 0) {
				throw new DataLengthException(
						"Too small bytes allocated. Cannot continue execution.");
			}
		}

		// Subclass hook, called once the buffer and its usable length are set.
		this.onBufferAllocated();
	}

	/**
	 * {@inheritDoc }
	 * <p>
	 * Provide the sink for the data to write to.
	 */
	@Override
	public void setPixelSink(Rectangle2 area, PixelSink output) {
		// The sink is stored under the sync root before the area is handed to
		// PaintUtils.processArea with this reader, and flush writes to this stored sink.
		synchronized (getSyncRoot()) {
			this.outputSink = output;
			// Decode only specified area
			//
			PaintUtils.processArea(area, this);
		}
	}

	/**
	 * {@inheritDoc }
	 * <p>
	 * Calls the decoding of the colors from the PSD stream.
	 */
	@Override
	public void flush(Rectangle2 area) {
		// One int per pixel of the area; each channel's row writes land in it at the same offsets,
		// so it must hold width*height entries.
		int arrayLength = area.getWidth() * area.getHeight();
		int[] rgb = new int[arrayLength];

		// With fewer than 4 channels there is no alpha plane, so every pixel
		// starts out with a fully opaque alpha
		short colorMode = getHeader().getColorMode();
		if (colorMode == 3
				&& this.channelCount < 4) {
			for (int i = 0; i < arrayLength; i++) {
				rgb[i] = 0xFF << 24;
			}
		}

		int headerWidth = getHeader().getWidth();
		// The right edge is clipped to the image width; fullRowSize holds only when the area spans
		// column 0 to the full width, and then a read may run across row ends.
		int clippedRight = MathOps.min(area.getRight(), headerWidth);
		boolean fullRowSize = area.getLeft() == 0
				&& clippedRight == headerWidth;
		short depth = getHeader().getDepth();

		// Cancellation is checked before each channel and before each buffer step; a request
		// throws OperationInterruptedException.
		CancellationToken ct = ThreadCancellationToken.getCurrent();

		StreamContainer streamContainer = getStream();
		synchronized (streamContainer.getSyncRoot()) {
			streamContainer.seek(getPosition(), 0);

			int areaBottom = area.getBottom();

			for (int channel = 0; channel < this.channelCount; channel++) {
				if (ct.isCancellationRequested()) {
					throw new OperationInterruptedException(
							"The operation has been interrupted.");
				}

				int x = area.getX();
				int y = area.getY();

				Point2 end = new Point2(clippedRight,
						areaBottom);
				int filled = 0;
				// If the previous flush left decoded bytes whose region contains this area's
				// start, they are reused up to pendingEnd; otherwise the buffer is marked used up
				// so decodeRow runs at once.
				int end1 = this.bufferLength;
				if (!pendingRegion.isEmpty() && pendingRegion.contains(x, y)) {
					end1 = this.pendingEnd;
				} else {
					this.bufferPos = this.bufferLength;
				}

				// Leftover data is offered only once: the region is cleared right after this
				// check.
				Rectangle2.getEmpty().copyTo(
						pendingRegion);

				while (filled < arrayLength) {
					if (ct.isCancellationRequested()) {
						throw new OperationInterruptedException(
								"The operation has been interrupted.");
					}

					// When the buffer is used up, decodeRow refills it and returns the new
					// position and the end of valid data through the arrays.
					if (this.bufferPos >= end1) {
						int[] bufferPos1 = new int[]{this.bufferPos};
						int[] end11 = new int[]{end1};
						this.decodeRow(new Point2(x, y), end, channel, buffer, 
								this.bufferLength, bufferPos1, end11);
						this.bufferPos = bufferPos1[0];
						end1 = end11[0];
					}

					int startX = x;
					// startBit is column x's bit offset inside its byte, e.g. depth 1 and x=13
					// give 5; at depth 8 or more it is always 0.
					int startBit = (startX * depth) % 8;
					// Pixels available are the remaining bits, less the offset, divided by depth;
					// e.g. 10 bytes left at depth 1 with startBit 5 give 75.
					int bitsRemaining = (end1 - this.bufferPos) * 8
							- startBit;

					int read = bitsRemaining / depth;

					// Unless whole unpadded rows are read, a run stops at the clipped row end so
					// the skipping below can realign to the next row.
					if (this.hasPartialByte || !fullRowSize) {
						read = MathOps.min(read, clippedRight - startX);
					}

					// A run never writes past the area's pixel count.
					read = MathOps.min(read, arrayLength - filled);

					this.converter.writeRow(channel, rgb, filled, read,
							buffer, this.bufferPos, startBit);
					filled += read;
					// The position moves by whole bytes covered: startBit 5 plus 75 one-bit pixels
					// is 80 bits, 10 bytes; a partial byte is picked up again through the new x.
					this.bufferPos += (startBit + read * depth) / 8;
					// x and y are rebuilt from the absolute pixel index, e.g. width 100, x=90,
					// y=2, read 20 gives index 310, so x=10, y=3.
					int absPos = x + read + y * headerWidth;
					x = absPos % headerWidth;
					y = absPos / headerWidth;
					
					// For width 10 at depth 1 a full row is 10 bits; the advance above counts 1
					// byte and this adds the padding byte.
					if (this.hasPartialByte && startX + read == headerWidth) {
						// Skip Padding byte
						this.bufferPos++;
					}

					// When the next position lies outside the area, bytes for the rest of the row
					// and for the columns left of the area are skipped.
					if (filled < arrayLength && !area.contains(x, y)) {
						int xCorrected = x;

						if (x >= clippedRight) {
							// f is the byte holding column x and t the row's byte length, so skip
							// reaches the next row's start; e.g. width 10, depth 1, x=6 gives f=0,
							// t=2, skip 2.
							int f = (x * depth) / 8;
							int t = ((headerWidth - 1) * depth + depth - 1) / 8
									+ 1;
							int skip = t - f;

							// Skip to the row end + add row alignment
							this.bufferPos += skip;
							// absPos moves to column 0 of the following row.
							absPos += headerWidth - x;
							xCorrected = 0;
						}

						if (xCorrected < area.getLeft()) {
							// Skips from column 0 to the area's left edge, e.g. depth 8 and left
							// 30 skip 30 bytes.
							int f = (xCorrected * depth) / 8;
							int t = (area.getLeft() * depth) / 8;
							int skip = t - f;

							// Skip to the row start
							this.bufferPos += skip;
							absPos += area.getLeft();
						}

						x = absPos % headerWidth;
						y = absPos / headerWidth;
					}
				}

				// A single-plane read can leave decoded bytes after the area; e.g. 3 bytes left at
				// x=12, depth 1 give 24-4=20 bits, saved as a 20-pixel pending region for the next
				// flush.
				if (this.channelCount == 1 && this.bufferPos < end1) {
					int bitsRemaining = (end1 - this.bufferPos) * 8
							- x % 8;
					int remainingPixels = bitsRemaining / depth;

					pendingRegion = new Rectangle2(x, y, remainingPixels, 1);
					this.pendingEnd = end1;
				}
			}

			// Modes 9 and 4, and mode 3 with a CMYK profile, need raw channel bytes back from the
			// writer, so it must implement ColorToChannelConverter.
			if (getHeader().getColorMode() == 9
					|| getHeader().getColorMode() == 4
					|| (getHeader().getColorMode() == 3 && getCmykProfile() != null)) {
				ColorToChannelConverter converter = TypeHelper.tryCast(
						this.converter, ColorToChannelConverter.class);
				if (converter == null) {
					throw new InvalidOperationException2(
							"The current color converter doesn't implement IColorToRawChannelConverter interface.");
				}

				// Get byte array back
				byte[] rawChannels = converter.convertToChannels(rgb, 0,
						arrayLength);

				// Mode 9 bytes are read directly as three per pixel; modes 3 and 4 are first
				// converted through the source profile to sRGB in 24bpp BGR.
				if (getHeader().getColorMode() != 9) {
					ColorSpace2 sourceFormat = colorMode == 4 ? ColorSpace2
							.getCmyk32Bpp() : ColorSpace2.getBgr24Bpp();

					// Output holds three bytes per input pixel: input length divided by 4 in mode
					// 4, by 3 in mode 3.
					byte[] outData = new byte[(rawChannels.length / sourceFormat
							.getChannelCount()) * 3];

					OutputSink sourceSink = this.getSourceProfile()
							.getProvider();
					OutputSink targetSink = this.getTargetProfile()
							.getProvider();

					StreamContainer sourceStream = new StreamContainer(
							sourceSink.toInputStream());
					StreamContainer targetStream = new StreamContainer(
							targetSink.toInputStream());

					int outChannelCount = ColorSpace2.getBgr24Bpp()
							.getChannelCount();
					// The profile streams are disposed in finally, so they are released even when
					// conversion throws.
					try {
						CachedPixelConverter pixelConverter = new CachedPixelConverter();
						pixelConverter.initialize(area.getWidth(), area
								.getHeight(),
								sourceFormat.getChannelCount()
										* area.getWidth(), null,
								sourceFormat, area, null, ColorSpace2
										.getBgr24Bpp(), outChannelCount
										* area.getWidth(), PaletteHandling.PaletteIgnore,
								null, null, 0, this.loadParameters);

						pixelConverter.configure(sourceStream, targetStream,
								true, true);
						pixelConverter.convertBytes(area, rawChannels, 0,
								outData, 0);
					} finally {
						StreamCache2.disposeStream(sourceStream);
						StreamCache2.disposeStream(targetStream);
					}

					rawChannels = outData;
				}

				// Get 32bpp ARGB from the returned RGB
				//
				for (int i = 0, j = 0; i < arrayLength; i++) {
					// Three bytes per pixel are packed as r, g, b with opaque alpha, e.g. 0x12,
					// 0x34, 0x56 give 0xFF123456.
					j = i * ColorSpace2.getBgr24Bpp().getChannelCount();

					int r = (rawChannels[j++] & 0xFF) << 16;
					int g = (rawChannels[j++] & 0xFF) << 8;
					int b = rawChannels[j] & 0xFF;
					int val = 0xFF << 24;

					rgb[i] = val | r | g | b;
				}
			}

			PixelSink output = this.outputSink;
			boolean tmpOutput = false;
			// With optimized coding a ColorOverlay sink is bypassed by writing to its delegate,
			// and a CheckedPixelSink around an overlay is replaced by a new checker around that
			// delegate, marked temporary.
			if (loadOptions != null && loadOptions.getOptimizeCoding()) {
				ColorOverlay colorOverlay = TypeHelper.tryCast(
						this.outputSink, ColorOverlay.class);
				if (colorOverlay != null) {
					output = colorOverlay.getDelegate();
				}

				CheckedPixelSink checkedSink = TypeHelper.tryCast(
						this.outputSink, CheckedPixelSink.class);
				if (checkedSink != null) {
					colorOverlay = TypeHelper.tryCast(
							checkedSink.getNext(), ColorOverlay.class);
					if (colorOverlay != null) {
						output = new CheckedPixelSink(checkedSink.getImage(),
								colorOverlay.getDelegate());
						tmpOutput = true;
					}
				}
			}

			// Pixels are written up to the clipped right edge, not the requested one.
			output.writePixels(area, rgb, area.getLocation(),
					new Point2(clippedRight, areaBottom));

			// Only the temporary wrapper built above is disposed; the stored sink is left open.
			if (tmpOutput && output instanceof DisposableResource) {
				((DisposableResource) output).dispose();
			}
		}
	}

	/**
	 * On decoding buffer allocated.
	 */
	protected void onBufferAllocated() {
		// Do nothing by default
	}

	/**
	 * Worker method for decoding the pixels in the current reader.
	 * @param start the start
	 * @param end the end
	 * @param channel the channel
	 * @param buffer the buffer
	 * @param bufferLength the buffer length
	 * @param bufferPos the buffer position
	 * @param bufferEnd the end of the decoded data in the buffer
	 */
	protected abstract void decodeRow(Point2 start, Point2 end,
			int channel, byte[] buffer, int bufferLength, int[] bufferPos,
			int[] bufferEnd);

	/**
	 * Store the load options for the later use by external classes.
	 * @param loadOptions the load options
	 */
	private void storeLoadOptions(ContextOptions loadOptions) {
		// The tag is held as untyped load parameters and passed unchanged to PixelRenderer and the
		// pixel converters.
		this.loadParameters = loadOptions.getTag();
	}
}
