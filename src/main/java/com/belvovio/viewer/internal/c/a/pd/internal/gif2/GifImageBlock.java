package com.belvovio.viewer.internal.c.a.pd.internal.gif2;

import com.belvovio.viewer.internal.c.a.pd.internal.compression.StreamBitDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.GifFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PaletteCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PixelBufferHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RegionProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.GifFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RegionCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException;

/**
 * Frame descriptor that includes pixels data.
 */
public class GifImageBlock implements RasterDataSource
{
	private final OffsetStream stream;
	private final ColorTable palette;
	private final int width;
	private final int height;
	private final int minCodeSize;
	private final boolean interlaced;
	/**
	 * The position where this block's compressed pixel data begins; writeImage seeks back to it on
	 * every call, so the same block can be decoded more than once.
	 */
	private final long offset;
	private GifFrame graphicsControl;

	/**
	 *  Initializes a new instance of the <see cref="T:GifImageBlock" /> class.
	 * @param loadPixelsDataStream The load pixels data stream.
	 * @param offset The offset of the stream where the data begins.
	 * @param interlaced if set to <c>true</c> [interlaced].
	 * @param pixelsPalette The pixels palette.
	 * @param width The width.
	 * @param height The height.
	 * @param minCodeSize The min code size.
	 */
	public GifImageBlock(OffsetStream loadPixelsDataStream, long offset, boolean interlaced, ColorTable pixelsPalette,
		int width, int height, int minCodeSize)
	{
		if (loadPixelsDataStream == null)
		{
			throw new ArgumentNullException("loadPixelsDataStream");
		}

		if (pixelsPalette == null)
		{
			throw new ArgumentNullException("pixelsPalette");
		}

		this.offset = offset;
		this.stream = loadPixelsDataStream;
		this.palette = pixelsPalette;
		this.width = width;
		this.height = height;
		this.minCodeSize = minCodeSize;
		this.interlaced = interlaced;
	}

	@Override
	public boolean isEmpty()
	{
		// A block always refers to compressed pixel data, so it never reports itself as empty.
		return false;
	}

	@Override
	public RenderSettings getPixels()
	{
		// Pixels exist only as compressed data in the stream; they are produced by decodeTo or
		// writeImage, never handed out whole.
		throw new NotSupportedException();
	}

	/**
	 * Gets the color table that used in the image.
	 * @return The color palette.
	 */
	public ColorTable getPalette()
	{
		return palette;
	}

	/**
	 * Not supported by this block.
	 * @param region The region.
	 * @param pixelsSink The pixels sink.
	 */
	@Override
	public void writeRaw(Rectangle2 region, RenderSettings pixelsSink, ImageDecoder imageDecoder)
	{
		throw new NotSupportedException();
	}

	/**
	 * Sets the graphics control for the current block.
	 * @param graphicsControl The graphics control that corresponds to this block.
	 */
	public void setGraphicsControl(GifFrame graphicsControl)
	{
		this.graphicsControl = graphicsControl;
	}

	/**
	 * Decode current block to pixels that will draw to the specified region.
	 * @param region The region of image where result must be drawn.
	 * @param sink The pixels sink where result must be written.
	 */
	@Override
	public void decodeTo(Rectangle2 region, ImageEncoder sink)
	{
		// The receiver turns decoded palette indexes into colors from this block's palette before
		// they reach the sink.
		ImageDataReceiver receiver = new ImageDataReceiver(region.copy(), this, sink);
		writeImage(region.copy(), receiver);
	}

	/**
	 * Writes the image to the specified pixels sink.
	 * @param region The region wich should be loaded in this call.
	 * @param sink The sink for pixel rows.
	 */
	public void writeImage(Rectangle2 region, ImageDecoder sink)
	{
		// Navigate to target stream and apply offset
		stream.seek(offset, 0);
		// A new decoder on each call restarts decoding from the beginning of the block's data.
		final StreamBitDecoder decoder = new StreamBitDecoder(stream, minCodeSize);
		decoder.initialize();
		// The row decoder gets a copy of the requested region before the next line overwrites it;
		// it crops each decoded strip to that original region.
		final PixelRowDecoder pixelRows = new PixelRowDecoder(decoder, sink, region.copy());
		// The compressed data can only be read from the first row onward, so the region is widened
		// to full rows from the top down to the requested bottom. For example, with a width of
		// 100, a request for (10,20)-(50,60) becomes (0,0)-(100,60).
		Rectangle2.fromLTRB(0, 0, TypeHelper.castToInt32(Integer.valueOf(width), 8), region.getBottom()).copyTo(region);

		if (interlaced)
		{
			// Interlaced data is processed against the full image width and height rather than the
			// widened region alone.
			RegionProcessor.processRegionWithinBounds(region.copy(), TypeHelper.castToInt32(Integer.valueOf(width), 8),
				TypeHelper.castToInt32(Integer.valueOf(height), 8), pixelRows);
		}
		else
		{
			RegionProcessor.processRegion(region.copy(), pixelRows);
		}
	}

	/**
	 *  Get index of color in global/local color table by indexed pixel
	 */
	private static class PaletteIndexWriter implements ImageEncoder
	{
		private final ImageDecoder sink;
		private final ColorTable palette;
		private final PaletteCache paletteLookup;

		private final int[] colorMap;
		private final byte transparentIndex;
		private final int transparentColor;
		private boolean hasColorMap = true;

		public PaletteIndexWriter(ImageDecoder sink, ColorTable colorTable, int[] colorMap, byte transparentIndex,
			int transparentColor)
		{
			this.sink = sink;
			this.palette = colorTable;
			this.paletteLookup = new PaletteCache(colorTable);
			this.colorMap = colorMap;
			this.transparentIndex = transparentIndex;
			this.transparentColor = transparentColor;
			if (colorMap == null)
			{
				hasColorMap = false;
			}
		}

		@Override
		public void writeRow(Rectangle2 region, int[] pixels, Point2 startIndex, Point2 endIndex)
		{
			byte[] pixelIndexes = new byte[pixels.length];

			// Map color to global color table by mapping color table containing color and it's indexes in it.
			if (hasColorMap)
			{
				for (int i = 0; i < pixels.length; i++)
				{
					if (pixels[i] == transparentColor)
					{
						pixelIndexes[i] = transparentIndex;
					}
					else
					{
						// Get color index in global color table by color that stored as indexed in local color table
						int index = colorMap[paletteLookup.getIndex(pixels[i])];
						pixelIndexes[i] = TypeHelper.castToByte(Integer.valueOf(index), 9);
					}
				}
			}
			else // Map color to local color table by color table containing color and it's indexes in it.
			{
				for (int i = 0; i < pixels.length; i++)
				{
					// Get color index in local color table
					int index = paletteLookup.getIndex(pixels[i]);
					pixelIndexes[i] = TypeHelper.castToByte(Integer.valueOf(index), 9);
				}
			}

			sink.receive(region.copy(), pixelIndexes, startIndex.copy(), endIndex.copy());
		}
	}

	/**
	 *  Pixel row decoder transfers the decoded row to the target
	 */
	private static class PixelRowDecoder implements RegionCallback
	{
		/**
		 *  Current stream decoder
		 */
		private final StreamBitDecoder decoder;
		private final ImageDecoder sink;
		private final ColorTable fallbackPalette = null;
		private final ColorPalette2 fallbackTable = null;
		private final int[] fallbackIndexes = null;
		private final byte fallbackFill = 0;
		private final int fallbackCount = 0;
		private final int fallbackLimit = 0;
		private final boolean fallbackFlag = false;
		private final Rectangle2 bounds = new Rectangle2();

		/**
		 *  Initializes a new instance of the  <see cref="T: PixelRowDecoder" /> class.
		 * @param decoder The decoder.
		 * @param sink The sink.
		 * @param region The region.
		 */
		public PixelRowDecoder(StreamBitDecoder decoder, ImageDecoder sink, Rectangle2 region)
		{
			// The requested region; decoded strips outside it are still read from the stream but
			// are not passed on.
			region.copyTo(this.bounds);
			this.decoder = decoder;
			this.sink = sink;
		}

		@Override
		public void processRegion(Rectangle2 region)
		{
			// One byte per palette index. For example, a strip 100 wide and 8 high needs 800
			// bytes.
			int capacity = region.getWidth() * region.getHeight();

			// A maximum buffer size of zero or less means no limit is applied.
			if (PixelBufferHelper.getMaxBufferSize() > 0)
			{
				if (capacity > PixelBufferHelper.getMaxBufferSize())
				{
					throw new OutOfMemoryException();
				}
			}

			Rectangle2 rectangle = Rectangle2.intersect(region.copy(), this.bounds.copy()).copy();
			byte[] dataBuffer = new byte[capacity];
			byte[] buffer = null;

			// A separate crop buffer is allocated only when the strip and the request overlap
			// partly. It stays null when they do not overlap or when the strip lies wholly inside
			// the request.
			if (rectangle.getWidth() > 0 && rectangle.getHeight() > 0 && !rectangle.equals(TypeHelper.box(region)))
			{
				buffer = new byte[rectangle.getWidth() * rectangle.getHeight()];
			}

			// Every strip is decoded, even one outside the request, because the data is sequential
			// and later rows can only be reached by reading through earlier ones.
			StyleOptions decodedStatue = this.decoder.decode(dataBuffer, dataBuffer.length).getResult();

			// The decoder must report success and exactly as many indexes as the strip holds.
			// Short or failed data is treated as a format error rather than padded.
			if (!(dataBuffer.length == decodedStatue.level && decodedStatue.enabled))
			{
				throw new GifFormatException(
					"Found inconsistency in image data. The image data contained has incorrect pixels count.");
			}

			if (rectangle.getWidth() > 0 && rectangle.getHeight() > 0)
			{
				// Strip-local coordinates for the crop. For example, with strip (0,16)-(100,24)
				// and a request starting at x 10, the crop starts at (10,0).
				Rectangle2 targetRectangle = new Rectangle2(rectangle.getLeft() - region.getLeft(),
					rectangle.getTop() - region.getTop(), rectangle.getWidth(), rectangle.getHeight());

				byte[] pixels = PixelBufferHelper.copyRegion(dataBuffer, region.getWidth(), region.getHeight(), buffer,
					targetRectangle.copy(), false);
				// Moved back to image coordinates before it is handed to the sink.
				targetRectangle.offset(region.getLocation().copy());

				this.sink.receive(targetRectangle.copy(), pixels, targetRectangle.getLocation().copy(),
					new Point2(targetRectangle.getRight(), targetRectangle.getBottom()));
			}
		}
	}

	private static class ImageDataReceiver implements ImageDecoder
	{
		private final ImageEncoder sink;
		private final GifImageBlock owner;
		private final Rectangle2 bounds = new Rectangle2();
		private LoadOptions2 frameInfo;

		public ImageDataReceiver(Rectangle2 region, GifImageBlock owner, ImageEncoder sink)
		{
			region.copyTo(this.bounds);
			this.owner = owner;
			this.sink = sink;
		}

		@Override
		public void receive(Rectangle2 region, byte[] data, Point2 startIndex, Point2 endIndex)
		{
			// The palette's color array; the transparent entry below is changed directly in this
			// array.
			int[] texture = this.owner.palette.getColors();

			if (this.owner.graphicsControl != null)
			{
				GraphicControlExtension precedingControlBlock = this.owner.graphicsControl.getPrecedingControlBlock();
				// Transparency applies only when the graphics control block preceding this image
				// declares a transparent color.
				if (precedingControlBlock != null && precedingControlBlock.hasTransparentColor())
				{
					int transparentIndex = TypeHelper.castToInt32(precedingControlBlock.getTransparentColorIndex(), 6);
					// The index comes from the file, so it is applied only when it falls inside
					// the color table.
					if (transparentIndex >= 0 && transparentIndex < texture.length)
					{
						// Clears the top 8 bits, the alpha, of that palette entry so that pixels
						// with this index come out fully transparent.
						texture[transparentIndex] &= 0xffffff;
					}
				}
			}

			IndexedPixelConverter resizer = new IndexedPixelConverter(data, region.copy(), texture, this.sink);
			// Only the region first given to decodeTo is converted; the converter crops each
			// received strip to it.
			RegionProcessor.processRegion(this.bounds.copy(), resizer);
		}

		@Override
		public void receiveExt(Rectangle2 region, byte[] data, Point2 startIndex, Point2 endIndex,
			LoadOptions2 frameInfo)
		{
			throw new NotSupportedException();
		}
	}

	private static class IndexedPixelConverter implements RegionCallback
	{
		private final byte[] pixels;
		private final ImageEncoder sink;
		private final int[] palette;
		private Rectangle2 bounds = new Rectangle2();

		/**
		 *  Initializes a new instance of the  <see cref="T: IndexedPixelConverter" /> class.
		 * @param array The array.
		 * @param region The region.
		 * @param indexes The indexes.
		 * @param sink The sink.
		 */
		public IndexedPixelConverter(byte[] array, Rectangle2 region, int[] indexes, ImageEncoder sink)
		{
			this.palette = indexes;
			this.pixels = array;
			region.copyTo(this.bounds);
			this.sink = sink;
		}

		@Override
		public void processRegion(Rectangle2 region)
		{
			// Only the part of the received strip that lies inside the current region is
			// converted; an empty overlap writes nothing.
			Rectangle2 rectangle = Rectangle2.intersect(this.bounds.copy(), region.copy()).copy();

			if (!rectangle.isEmpty())
			{
				final int[] buffer = new int[rectangle.getWidth() * rectangle.getHeight()];
				for (int y = rectangle.getTop(); y < rectangle.getBottom(); y++)
				{
					// Source rows are packed with the received strip's width as the stride;
					// destination rows use the crop's width.
					int srcStart = (y - this.bounds.getTop()) * this.bounds.getWidth();
					int dstStart = (y - rectangle.getTop()) * rectangle.getWidth();

					for (int x = 0; x < rectangle.getWidth(); x++)
					{
						buffer[x + dstStart] = this.palette[TypeHelper.castToInt32(pixels[x + srcStart], 6)];
					}
				}

				sink.writeRow(rectangle.copy(), buffer, rectangle.getLocation().copy(),
					new Point2(rectangle.getRight(), rectangle.getBottom()));
			}

		}
	}
}
