/*
 * Decodes a PNG image's compressed pixel data for requested rectangles and hands the rows to a
 * RawDataProcessor, converting the pixel format first when the caller asks for a different one.
 * The constructor joins all compressed chunks into one buffer owned by the instance, and every
 * decoder reads from a stream over that buffer. Non-interlaced images decode through a reader
 * cached per ChartRootContext, so successive calls for lower regions continue from where the last
 * call stopped. Interlaced images are decoded pass by pass with a fresh reader each call,
 * scattering pass pixels into a region buffer or into per-row streams. Disposal releases every
 * cached reader before the shared buffer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png;

import com.belvovio.viewer.internal.core.graphics.imaging.ChartRootContext;
import com.belvovio.viewer.internal.core.graphics.imaging.TileContext;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.ImageMemoryException;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.common.ImageException2;
import com.belvovio.viewer.internal.core.graphics.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.core.graphics.imaging.threading.CancellationTokens;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntPixelRegionCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LongPixelRegionCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BitCopier;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.pixelconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.ConverterRegistry;
import com.belvovio.viewer.internal.pixelformat.GrayAlphaReader;
import com.belvovio.viewer.internal.pixelformat.Rgba32Reader;
import com.belvovio.viewer.internal.pixelformat.GrayReader;
import com.belvovio.viewer.internal.pixelformat.Rgb24Reader;
import com.belvovio.viewer.internal.pixelformat.PaletteReader;
import com.belvovio.viewer.internal.pixelformat.AbstractByteReader;
import com.belvovio.viewer.internal.drawing3.internal.decoding.CompressedImageReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.decoder.ConvertingRawDataProcessor;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.decoder.PngRawDataSettings;
import com.belvovio.viewer.internal.drawing3.internal.unpacking.ProcessorFactory;
import com.belvovio.viewer.internal.drawing3.internal.interlace.SubsampleMath;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.png.model.CompressedDataChunk;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.BufferStream;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class PngRasterImage extends DisposableObject2 implements DataLoader {
	/**
	 * Shared by createRowReader and createRawDataSettings for any color type outside 0, 2, 3, 4
	 * and 6.
	 */
	private static final String UNSUPPORTED_COLOR_MODE = "Unsupported color mode.";
	private final PngRawDataSettings rawDataSettings;
	private final Binding binding;
	private final MemoryManager memoryManager;
	/**
	 * Guards rowCache, which loadPartialArgb32Pixels, decodeBlock and the release paths all touch.
	 */
	private final Object lock = new Object();
	private final ByteBufferView data;
	/**
	 * One decompressor per context; a reader that has advanced is only useful to the same context
	 * continuing downward.
	 */
	private final Dictionary2<ChartRootContext, CompressedImageReader> rowCache = new Dictionary2<>();
	/**
	 * Bottom edge of the area the current caller needs; once a decoded block reaches it,
	 * decodeBlock drops the cached reader.
	 */
	private int bottomRow = -1;
	private PngOptions2 header;

	public PngRasterImage(PngOptions2 header, ObjectList<CompressedDataChunk> chunks, Binding binding,
			MemoryManager memoryManager) {
		this.setHeader(header);
		this.binding = binding;
		this.memoryManager = memoryManager;
		this.rawDataSettings = createRawDataSettings();
		// First pass only sizes the joined buffer: each chunk's getSegmentIndex value is taken as
		// its byte count.
		int totalLength = 0;
		Iterator iterator = chunks.iterator();
		try {
			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				CompressedDataChunk chunk = (CompressedDataChunk) iterator.next();
				totalLength += chunk.getSegmentIndex();
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// Buffer must exist before the copy loop, so the sizes are summed in a separate pass over
		// the chunks.
		this.data = this.memoryManager.createByteBuffer((long) totalLength);
		BufferStream bufferStream = new BufferStream(this.data);
		try {
			bufferStream.setPosition(0L);
			Iterator iterator1 = chunks.iterator();
			try {
				while (iterator1.hasNext()) {
					CompressedDataChunk chunk1 = (CompressedDataChunk) iterator1.next();
					// Each chunk's stream is positioned at getStreamLength before getSegmentIndex
					// bytes are appended, so chunks land back to back in list order.
					chunk1.getDataStream().setPosition(chunk1.getStreamLength());
					bufferStream.readInto(chunk1.getDataStream(), chunk1.getSegmentIndex());
				}
			} finally {
				((Disposable) iterator1).dispose();
			}
		} finally {
			bufferStream.dispose();
		}
	}

	/**
	 * Scatters one decoded interlace-pass row of whole-byte pixels into the region buffer. Pass
	 * pixel i sits at image column (i << shift) + offset; only columns in [left, right) are kept,
	 * at destOffset + (x - left) * pixelBytes. For example shift 3, offset 4, i 2 gives x 20, and
	 * with left 16 and 3-byte pixels it lands 12 bytes past destOffset.
	 */
	private static void copyPassBytes(int count, int shift, int offset, int pixelBytes, int destOffset,
									  Rectangle2 bounds, byte[] bytes, ByteBuffer2 buffer) {
		int left = bounds.getLeft();
		int right = bounds.getRight();
		for (int i = 0; i < count; i++) {
			int x = (i << shift) + offset;
			if (x >= left && x < right) {
				ByteBufferView.copyFromArray(bytes, (long) i * pixelBytes, buffer,
						destOffset + (long) (x - left) * pixelBytes, pixelBytes);
			}
		}
	}

	/**
	 * Same column mapping as copyPassBytes, but writes into the stream for one destination row;
	 * positions are relative to that row, so no row offset is added.
	 */
	private static void writePassBytes(int count, int shift, int offset, int pixelBytes, Rectangle2 bounds,
									   byte[] bytes, OffsetStream stream) {
		int right = bounds.getRight();
		int left = bounds.getLeft();
		for (int i = 0; i < count; i++) {
			int x = (i << shift) + offset;
			if (x >= left && x < right) {
				stream.setPosition((long) (x - left) * pixelBytes);
				stream.write(bytes, i * pixelBytes, pixelBytes);
			}
		}
	}

	/**
	 * Bit-level variant for depths other than 8: source and destination offsets are counted in
	 * bits, and the caller passes destOffset already multiplied by 8.
	 */
	private static void copyPassPacked(int count, int shift, int offset, int bitsPerPixel, int destOffset,
									   Rectangle2 bounds, byte[] bytes, ByteBuffer2 buffer) {
		int left = bounds.getLeft();
		int right = bounds.getRight();
		for (int i = 0; i < count; i++) {
			int x = (i << shift) + offset;
			if (x >= left && x < right) {
				BitCopier.copyBitsToAccessor(bytes, i * bitsPerPixel, buffer,
						destOffset + (x - left) * bitsPerPixel, bitsPerPixel);
			}
		}
	}

	public PngOptions2 getHeader() {
		return this.header;
	}

	@Override
	public boolean isRawDataAvailable() {
		// Always false, so callers cannot get undecoded bytes from this loader.
		return false;
	}

	@Override
	public RawDataSettings2 getRawDataSettings() {
		return this.rawDataSettings;
	}

	@Override
	public void loadPartialArgb32Pixels(Rectangle2 bounds, ChartRootContext context) {
		// The bottom row comes from the context's copier bounds when it is one of the two copier
		// kinds, otherwise the full image height, making the reader release only after the last
		// needed row.
		IntPixelRegionCopier intCopier = TypeHelper.castTo(context, IntPixelRegionCopier.class);
		if (intCopier != null) {
			this.bottomRow = intCopier.getBounds().getBottom();
		} else {
			LongPixelRegionCopier longCopier = TypeHelper.castTo(context, LongPixelRegionCopier.class);
			if (longCopier != null) {
				this.bottomRow = longCopier.getBounds().getBottom();
			} else {
				this.bottomRow = (int) (this.header.getHeight() & 4294967295L);
			}
		}
		PngRawDataSettings rawSettings = createRawDataSettings();
		// Only non-interlaced images reuse a reader; interlaced decoding always creates its own in
		// decodeInterlaced.
		if ((this.header.getProgressive() & 255) == 0) {
			CompressedImageReader reader;
			// Lookup and insert happen under the lock so two calls with the same context cannot
			// each create and cache a reader.
			synchronized (this.lock) {
				if (!this.rowCache.containsKey(context)) {
					reader = createDecompressor();
					this.rowCache.addItem(context, reader);
				} else {
					reader = this.rowCache.get_Item(context);
				}
			}
			rawSettings.setReader(reader);
		}
		AbstractByteReader sourceReader = createRowReader(context);
		int bitDepth = this.header.getBitDepth() & 255;
		// Depth 8 goes straight to the row reader, as does 16 for a TileContext; every other
		// depth, and 16 elsewhere, is first wrapped by ProcessorFactory, told whether the image is
		// palette based (color type 3).
		if (bitDepth != 8 && (bitDepth != 16 || !TypeHelper.isInstanceOf(context, TileContext.class))) {
			this.loadRawData(bounds, rawSettings, ProcessorFactory.create(bitDepth, this.header.getColorType() == 3, sourceReader));
		} else {
			this.loadRawData(bounds, rawSettings, sourceReader);
		}
	}

	/**
	 * Picks the row reader from the PNG color type: 0 gray, 2 RGB, 3 palette, 4 gray with alpha, 6
	 * RGBA; the palette reader also gets the header palette.
	 */
	private AbstractByteReader createRowReader(ChartRootContext context) {
		AbstractByteReader reader;
		switch (this.header.getColorType()) {
			case 0:
				reader = new GrayReader(context, this.header);
				break;
			case 2:
				reader = new Rgb24Reader(context, this.header);
				break;
			case 3:
				reader = new PaletteReader(context, this.header.getPalette(), this.header);
				break;
			case 4:
				reader = new GrayAlphaReader(context, this.header);
				break;
			case 6:
				reader = new Rgba32Reader(context, this.header);
				break;
			default:
				throw new ImageException2(UNSUPPORTED_COLOR_MODE,
						new ArgumentOutOfRangeException(UNSUPPORTED_COLOR_MODE));
		}
		return reader;
	}

	@Override
	public void loadRawData(Rectangle2 bounds, RawDataSettings2 settings, RawDataProcessor processor) {
		RawDataSettings2 rawDataSettings = this.getRawDataSettings();
		PngOptions2 opts = this.header;
		PixelFormat2 pixelDataFormat = rawDataSettings.getPixelDataFormat();
		PixelFormat2 requestedFormat = settings.getPixelDataFormat();
		RawDataProcessor target;
		// When the decoded format already matches the requested one in pixel format, bits per
		// pixel and channel count, rows go to the caller's processor unchanged; otherwise they
		// pass through a converter first.
		if (pixelDataFormat.getPixelFormat() == requestedFormat.getPixelFormat()
				&& pixelDataFormat.getBitsPerPixel() == requestedFormat.getBitsPerPixel()
				&& pixelDataFormat.getChannelsCount() == requestedFormat.getChannelsCount()) {
			target = processor;
		} else {
			Object bindingTarget = null;
			int bindingIndex = 0;
			if (this.binding != null) {
				bindingTarget = this.binding.getTarget();
				bindingIndex = this.binding.getIndex();
			}
			// The destination stride is the bytes the region spans, left-edge byte to right-edge
			// byte. For example, 100 pixels at 24 bits per pixel give 300 bytes.
			PixelConverter converter = ConverterRegistry.convert((int) (opts.getWidth() & 4294967295L), bounds.getHeight(),
					this.header.computeRowBytes((int) (this.header.getWidth() & 4294967295L)), opts.getPalette(), pixelDataFormat, bounds,
					settings.getColorPalette(), requestedFormat,
					(bounds.getRight() * requestedFormat.getBitsPerPixel() + 7) / 8
							- bounds.getLeft() * requestedFormat.getBitsPerPixel() / 8,
					settings.getDitheringMethod(), settings.getIndexedColorConverter(), settings.getCustomColorConverter(),
					settings.getFallbackIndex(), bindingTarget, bindingIndex);
			target = new ConvertingRawDataProcessor(converter, processor);
		}
		switch (opts.getProgressive()) {
			case 0:
				// A reader attached to the settings, as loadPartialArgb32Pixels does, is reused;
				// otherwise a fresh decompressor starts from the beginning of the data.
				PngRawDataSettings rawSettings = TypeHelper.castTo(settings, PngRawDataSettings.class);
				this.decodeRegion(bounds, target, rawSettings != null && rawSettings.getReader() != null
						? rawSettings.getReader() : this.createDecompressor());
				break;
			case 1:
				// The first attempt buffers the whole region in memory; on OutOfMemoryError the
				// decode restarts from scratch with per-row streams, at most twice, before the
				// error is wrapped.
				try {
					this.decodeInterlaced(bounds, target, false);
				} catch (OutOfMemoryError e1) {
					try {
						this.decodeInterlaced(bounds, target, true);
					} catch (OutOfMemoryError e2) {
						try {
							this.decodeInterlaced(bounds, target, true);
						} catch (OutOfMemoryError e3) {
							throw new ImagingException("PNG decoder out of memory.", e3);
						}
					}
				}
				break;
			default:
				throw new ImagingException(StringHelper.format("This interlace {0} method is not supported yet.",
						new Object[]{Byte.valueOf(this.header.getProgressive())}), new NotSupportedException());
		}
	}

	@Override
	protected void releaseManagedResources() {
		// Passing null disposes every cached reader; they read from data, so they are released
		// before the buffer itself.
		this.releaseCached((CompressedImageReader) null);
		this.data.dispose();
		super.releaseManagedResources();
	}

	private CompressedImageReader createDecompressor() {
		Stream2 stream = new BufferStream(this.data);
		// Skips the first two bytes of the joined data, which in PNG image data is the zlib stream
		// header, before the reader starts inflating.
		stream.seek(2L, 0);
		return new CompressedImageReader(stream, this.header);
	}

	/**
	 * Computes the decompressed byte count for the full image width over the given number of rows,
	 * each row carrying one extra filter-type byte. If computeRowBytes gives 300 for a 100-pixel
	 * RGB row, 10 rows need 10 * 301 = 3010 bytes. Interlaced images sum the same formula over the
	 * seven passes' reduced widths and heights.
	 */
	private int getDecodedSize(Rectangle2 bounds) {
		PngOptions2 opts = this.header;
		int width = (int) (opts.getWidth() & 4294967295L);
		int height = bounds.getHeight();
		if ((opts.getProgressive() & 255) == 0) {
			return height * (this.header.computeRowBytes(width) + 1);
		} else if ((opts.getProgressive() & 255) == 1) {
			int total = 0;
			for (int pass = 0; pass < 7; pass++) {
				int passWidth = SubsampleMath.scaleUpRoundHorizontal(width, pass);
				total += SubsampleMath.scaleUpRoundVertical(height, pass) * (this.header.computeRowBytes(passWidth) + 1);
			}
			return total;
		} else {
			throw new ImagingException("Interlace not supported.",
					new ImageException2(StringHelper.format("Interlace {0} method is not supported.",
							new Object[]{Byte.valueOf(opts.getProgressive())})));
		}
	}

	private void setHeader(PngOptions2 pngHeader) {
		this.header = pngHeader;
	}

	/**
	 * With a reader, removes the first cache entry holding that exact instance and disposes the
	 * reader even if no entry matched; with null, disposes every cached reader and empties the
	 * cache.
	 */
	private void releaseCached(CompressedImageReader reader) {
		synchronized (this.lock) {
			Iterator iterator = this.rowCache.iterator();
			if (reader != null) {
				try {
					while (iterator.hasNext()) {
						DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
						if (entry.getValue() == reader) {
							this.rowCache.removeItemByKey(entry.getKey());
							break;
						}
					}
				} finally {
					if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
				reader.dispose();
			} else {
				try {
					while (iterator.hasNext()) {
						((CompressedImageReader) ((DictionaryEntry2) iterator.next()).getValue()).dispose();
					}
				} finally {
					if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
				this.rowCache.clear();
			}
		}
	}

	/**
	 * Line size is the full image row without the filter byte; palette images report an 8-bit
	 * indexed format whatever their bit depth.
	 */
	private PngRawDataSettings createRawDataSettings() {
		PngOptions2 opts = this.header;
		PngRawDataSettings settings = new PngRawDataSettings();
		settings.setColorPalette(opts.getPalette());
		settings.setCustomColorConverter(null);
		settings.setFallbackIndex(0);
		settings.setIndexedColorConverter(null);
		settings.setLineSize(opts.computeRowBytes((int) (this.header.getWidth() & 4294967295L)));
		int bitDepth = this.header.getBitDepth() & 255;
		switch (opts.getColorType()) {
			case 0:
				settings.setPixelDataFormat(PixelFormat2.createGrayscale(bitDepth));
				break;
			case 2:
				settings.setPixelDataFormat(PixelFormat2.createRgb(bitDepth));
				break;
			case 3:
				settings.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
				break;
			case 4:
				settings.setPixelDataFormat(PixelFormat2.createGrayscaleAlpha(bitDepth));
				break;
			case 6:
				settings.setPixelDataFormat(PixelFormat2.createRgba(bitDepth));
				break;
			default:
				throw new ImageException2(UNSUPPORTED_COLOR_MODE,
						new ArgumentOutOfRangeException(UNSUPPORTED_COLOR_MODE));
		}
		return settings;
	}

	/**
	 * On success the reader stays cached so the next region continues from its position; on any
	 * failure it is released only if it has already consumed data, since an unmoved reader can
	 * still start the image cleanly.
	 */
	private void decodeRegion(Rectangle2 bounds, RawDataProcessor processor, CompressedImageReader reader) {
		boolean state = true;
		int area = bounds.getWidth() * bounds.getHeight();
		int width = (int) this.header.getWidth();
		int height = (int) this.header.getHeight();
		long position = reader.currentPosition();
		// Drops the cached reader once it has advanced, since it can no longer be reused.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (reader.currentPosition() != position) {
					PngRasterImage.this.releaseCached(reader);
				}
			}
		};
		try {
			// The total is for the whole image, not the region; decodeScanlines gets it alongside
			// each block's own size.
			int decodedSize = this.getDecodedSize(new Rectangle2(0, 0, width, height));
			// With a memory limit, large regions are decoded in horizontal strips.
			if (this.memoryManager.getEffectiveLimit() > 0 && area > 87040) {
				// Strip height is 87040 divided by the region width, at least 1. A region 1000
				// wide and 250 high gives strips of 87, 87 and a clamped last strip of 76 rows.
				int stripHeight = Math.max(1, 87040 / bounds.getWidth());
				int offsetY = 0;
				while (offsetY < bounds.getHeight()) {
					if (stripHeight + offsetY > bounds.getHeight()) {
						stripHeight = bounds.getHeight() - offsetY;
					}
					Rectangle2 strip = new Rectangle2(bounds.getX(), bounds.getY() + offsetY, bounds.getWidth(), stripHeight);
					offsetY += stripHeight;
					this.decodeBlock(strip, processor, reader, width, decodedSize);
				}
			} else {
				this.decodeBlock(bounds, processor, reader, width, decodedSize);
			}
			// Reached only when every block decoded, so the finally block skips the release.
			state = false;
		} catch (OutOfMemoryError e1) {
			runnable.run();
			throw new ImageMemoryException("Out of memory", e1, Integer.MAX_VALUE);
		} catch (ArithmeticException e1) {
			runnable.run();
			throw new ImageMemoryException("Buffer overflow", e1, 4);
		} finally {
			if (state) {
				runnable.run();
			}
		}
	}

	/**
	 * The block size is computed from the block's own height; a negative value means the int
	 * multiplication wrapped around.
	 */
	private void decodeBlock(Rectangle2 bounds, RawDataProcessor processor, CompressedImageReader reader,
							 int width, int size) {
		int rowBytes = this.getDecodedSize(bounds);
		if (rowBytes < 0) {
			throw new OverflowException();
		}
		byte[] bs = reader.decodeScanlines(this.header.computeRowBytes(width) + 1, bounds.copy(), size, rowBytes);
		// Once this block reaches the caller's bottom row the reader will not be needed again, so
		// it is removed from the cache and disposed.
		if (bounds.getBottom() >= this.bottomRow) {
			this.releaseCached(reader);
		}
		// AreaProcessor drives RowProcessor over the block, which slices the decoded bytes into
		// the sub-rectangles it is given.
		AreaProcessor.processAreaWithProgress(bounds,
				new RowProcessor(bs, bounds, this.header, this.binding, processor, this.memoryManager), this.binding);
	}

	/**
	 * Decodes the seven interlace passes in stream order and keeps only pixels whose rows fall in
	 * [top, bottom). With useStreams false the region goes into one buffer of rowBytes by height;
	 * with true each destination row gets its own stream, created on first write.
	 */
	private void decodeInterlaced(Rectangle2 bounds, RawDataProcessor processor, boolean useStreams) {
		int imageWidth = (int) (this.header.getWidth() & 4294967295L);
		int imageHeight = (int) (this.header.getHeight() & 4294967295L);
		int height = bounds.getHeight();
		int bitDepth = this.header.getBitDepth() & 255;
		int channels = this.header.getChannelCount();
		int bitsPerPixel = bitDepth * channels;
		int pendingBytes = 0;
		int rowBytes = this.header.computeRowBytes(bounds.getWidth());
		ByteBufferView view = null;
		OffsetStream[] streams = null;
		CancellationToken token = CancellationTokens.getCurrent();
		try {
			if (useStreams) {
				streams = new OffsetStream[height];
			} else {
				view = this.memoryManager.createByteBuffer(new Rectangle2(Point2.getEmpty(), new Size2(rowBytes, height)));
			}
			CompressedImageReader reader = this.createDecompressor();
			int top = bounds.getTop();
			int bottom = bounds.getBottom();
			try {
				for (int pass = 0; pass < 7; pass++) {
					int passRows = SubsampleMath.scaleUpRoundVertical(imageHeight, pass);
					int passWidth = SubsampleMath.scaleUpRoundHorizontal(imageWidth, pass);
					int passRowBytes = this.header.computeRowBytes(passWidth);
					int filteredRowBytes = passRowBytes + 1;
					int rowShift = SubsampleMath.verticalShift(pass);
					int rowPhase = SubsampleMath.verticalPhase(pass);
					int columnShift = SubsampleMath.horizontalShift(pass);
					int columnPhase = SubsampleMath.horizontalPhase(pass);
					int rowStep = 1 << rowShift;
					// Passes with no row inside the region are skipped without decoding.
					if (height < rowStep && top > bottom - (bottom % rowStep - rowPhase)) {
						// Skipped passes are not read yet; their byte counts are summed and
						// consumed in one readRaw before the next decoded pass, keeping the reader
						// aligned.
						pendingBytes += filteredRowBytes * passRows;
					} else {
						if (pendingBytes > 0) {
							reader.readRaw(pendingBytes);
							pendingBytes = 0;
						}
						if (passRows != 0 && passWidth != 0) {
							// Filtering restarts for each pass because its rows have their own
							// byte width.
							reader.initPredictor(passRowBytes, bitDepth, channels);
							for (int passRow = 0; passRow < passRows; passRow++) {
								// Cancellation is checked every 100 pass rows rather than each
								// row.
								if (passRow % 100 == 0 && token.isCancelled()) {
									throw new OperationInterruptedException("The operation has been interrupted.");
								}
								int row = (passRow << rowShift) + rowPhase;
								// Every pass row is decoded, even outside the region, because each
								// row's filtering depends on the previous decoded row.
								byte[] bs = reader.decodeRow(filteredRowBytes);
								if (row >= top && row < bottom) {
									int destRow = row - top;
									if (!useStreams) {
										// At depth 8 one pixel is channels bytes and is copied
										// bytewise; every other depth, 16 included, uses the bit
										// copier with bitsPerPixel = bitDepth * channels.
										if (bitDepth == 8) {
											copyPassBytes(passWidth, columnShift, columnPhase, channels,
													destRow * rowBytes, bounds, bs, view);
										} else {
											copyPassPacked(passWidth, columnShift, columnPhase, bitsPerPixel,
													destRow * rowBytes * 8, bounds, bs, view);
										}
									} else {
										if (streams[destRow] == null) {
											streams[destRow] = StreamFactory.create((long) rowBytes);
										}
										if (bitDepth == 8) {
											writePassBytes(passWidth, columnShift, columnPhase, channels,
													bounds, bs, streams[destRow]);
										} else {
											writePassPacked(passWidth, columnShift, columnPhase, bitsPerPixel,
													bounds, bs, streams[destRow]);
										}
									}
								}
							}
						}
					}
				}
			} finally {
				reader.dispose();
			}
			// Each row stream is read back into one reused row array and emitted as a
			// one-pixel-high strip, then disposed at once to free its memory.
			if (useStreams) {
				byte[] bs = new byte[rowBytes];
				Rectangle2 strip = new Rectangle2(bounds.getX(), top, bounds.getWidth(), 1);
				for (int row = 0; row < height; row++) {
					streams[row].setPosition(0L);
					streams[row].getBaseStream().read(bs, 0, rowBytes);
					processor.process(strip, bs, strip.getLocation(),
							new Point2(strip.getRight(), strip.getBottom()));
					streams[row].dispose();
					streams[row] = null;
					strip.setY(strip.getY() + 1);
				}
			} else {
				int offsetY = 0;
				// The buffer may come back as several segments; each becomes a strip whose Y
				// advances by the segment heights so far.
				Iterator iterator = view.getAll(true).iterator();
				try {
					while (iterator.hasNext()) {
						ArraySegment segment = (ArraySegment) iterator.next();
						Rectangle2 strip = new Rectangle2(bounds.getX(), bounds.getY() + offsetY,
								bounds.getWidth(), segment.rect.getHeight());
						processor.process(strip, segment.getBytes(), strip.getLocation(),
								new Point2(strip.getRight(), strip.getBottom()));
						offsetY += segment.rect.getHeight();
					}
				} finally {
					if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
			}
		} catch (ArithmeticException e2) {
			throw new ImageMemoryException("Buffer overflow", e2, 4);
		} finally {
			// Covers early exits: any streams or buffer still held after an exception are disposed
			// here.
			if (streams != null) {
				for (OffsetStream stream : streams) {
					if (stream != null) {
						stream.dispose();
					}
				}
			}
			if (view != null) {
				view.dispose();
			}
		}
	}

	/**
	 * Read-modify-write for packed pixels: it reads the destination bytes covering the pixel plus
	 * one, copies the bits at dstBit % 8, then writes them back, so neighbouring pixels sharing
	 * those bytes are kept. At 2 bits per pixel and x - left of 5, dstBit is 10, bytePos 1 and
	 * byteCount (12 + 7) / 8 - 1 + 1 = 2.
	 */
	private static void writePassPacked(int count, int shift, int offset, int bitsPerPixel,
										Rectangle2 bounds, byte[] bytes, OffsetStream stream) {
		byte[] buffer = new byte[1 + (bitsPerPixel + 7) / 8];
		int right = bounds.getRight();
		int left = bounds.getLeft();
		for (int i = 0; i < count; i++) {
			int x = (i << shift) + offset;
			if (x >= left && x < right) {
				int srcOffset = i * bitsPerPixel;
				int dstBit = (x - left) * bitsPerPixel;
				int dstEnd = dstBit + bitsPerPixel;
				int bytePos = dstBit / 8;
				int byteCount = (dstEnd + 7) / 8 - bytePos + 1;
				stream.setPosition(bytePos);
				stream.read(buffer, 0, byteCount);
				BitCopier.copyBits(bytes, srcOffset, buffer, dstBit % 8, bitsPerPixel);
				stream.setPosition(bytePos);
				stream.write(buffer, 0, byteCount);
			}
		}
	}

	/**
	 * Holds one decoded block and emits sub-rectangles of it; source rows are assumed to be
	 * full-image rows of computeRowBytes(width) bytes.
	 */
	private static class RowProcessor implements PixelOperation {
		private final byte[] bytes;
		private final Rectangle2 bounds = new Rectangle2();
		private final PngOptions2 header;
		private final Binding binding;
		private final RawDataProcessor processor;
		private final MemoryManager memoryManager;

		public RowProcessor(byte[] bytes, Rectangle2 rect, PngOptions2 header, Binding binding,
							RawDataProcessor processor, MemoryManager memoryManager) {
			this.bytes = bytes;
			rect.copyTo(this.bounds);
			this.header = header;
			this.binding = binding;
			this.processor = processor;
			this.memoryManager = memoryManager;
		}

		@Override
		public void process(Rectangle2 rect) {
			int fullWidth = (int) (this.header.getWidth() & 4294967295L);
			int fullHeight = (int) (this.header.getHeight() & 4294967295L);
			int height = rect.getHeight();
			// A rectangle covering the whole image at the origin is passed on without copying.
			if (height == fullHeight && rect.getWidth() == fullWidth && rect.getX() == 0 && rect.getY() == 0) {
				this.processor.process(rect, this.bytes, new Point2(rect.getX(), rect.getY()),
						new Point2(rect.getRight(), rect.getBottom()), this.binding);
			} else {
				byte[] bs = new byte[height * this.header.computeRowBytes(rect.getWidth())];
				int srcRowBytes = this.header.computeRowBytes(fullWidth);
				int dstRowBytes = this.header.computeRowBytes(rect.getWidth());
				// Source offset skips whole rows from the block top, then the bytes before
				// rect.getX(). For a 300-byte row, a rect 2 rows below the block top at x 10 in
				// RGB starts at 2 * 300 + 30 = 630, copying 60 bytes per row for width 20.
				int srcOffset = (rect.getY() - this.bounds.getY()) * srcRowBytes + this.header.computeRowBytes(rect.getX());
				int dstOffset = 0;
				for (int row = 0; row < height; row++) {
					System.arraycopy(this.bytes, srcOffset, bs, dstOffset, dstRowBytes);
					srcOffset += srcRowBytes;
					dstOffset += dstRowBytes;
				}
				this.processor.process(rect, bs, new Point2(rect.getX(), rect.getY()),
						new Point2(rect.getRight(), rect.getBottom()), this.binding);
			}
			// Under a memory limit, collection is requested after each sub-rectangle so the
			// temporary copies are reclaimed early.
			if (this.memoryManager.getEffectiveLimit() > 0) {
				this.memoryManager.requestCollection();
			}
		}
	}
}
