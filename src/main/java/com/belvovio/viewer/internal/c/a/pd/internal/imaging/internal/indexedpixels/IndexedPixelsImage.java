/*
 * Decodes LZW-compressed, palette-indexed pixel data from a shared stream and delivers ARGB32
 * pixels for a requested rectangle to a PixelProcessor. renderPixels seeks to the data under the
 * stream's sync root and builds an LzwStream and an InterlacedDecoder. EffectRunner then drives
 * CompressedPixelSource, which decodes regions of index bytes and forwards the part inside the
 * request to PaletteRowSink. PaletteRowSink builds the colour table, with the transparent entry
 * cleared, and runs PaletteRowSource to map indices to ARGB values. alphaInfo must be set before
 * pixels are loaded, because renderPixels and PaletteRowSink read its memory manager.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels;

import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.compression2.LzwStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.lzw.InterlacedDecoder;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.errors.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GifFrame;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.gif.GraphicControl;

public class IndexedPixelsImage implements CacheSource
{
	private final ColorPalette4 palette;
	/**
	 * Absolute stream position of the compressed data; renderPixels seeks here on every call, so
	 * each render decodes from the first row.
	 */
	private final long dataOffset;
	/**
	 * Other readers may share this stream, so positioning and decoder setup happen under its sync
	 * root.
	 */
	private final OffsetStream dataStream;
	/**
	 * Only the low 16 bits are used when decoding and sizing the render area; for example 70000 &
	 * 0xFFFF gives 4464.
	 */
	private final int width;
	private final int height;
	/**
	 * Honoured only while alpha is disabled; see renderPixels.
	 */
	private final boolean interlaced;
	private boolean alphaEnabled;

	/**
	 * Count of compressed bytes handed to LzwStream.
	 */
	private int dataLength;

	/**
	 * Supplies the graphic control block used for transparency and the memory manager for both
	 * loaders; renderPixels dereferences it without a null check.
	 */
	private GifFrame alphaInfo;
	private final ProgressOptions progressOptions;

	/**
	 * Only the stream and palette are checked for null; sizes and offset are stored as given.
	 */
	public IndexedPixelsImage(OffsetStream loadPixelsDataStream, long pixelsDataOffset, boolean useInterlacing,
			ColorPalette4 pixelsPalette, int width, int height, int dataSize,
			ProgressOptions progressOptions)
	{
		if (loadPixelsDataStream == null)
		{
			throw new ArgumentNullException("loadPixelsDataStream");
		}

		if (pixelsPalette == null)
		{
			throw new ArgumentNullException("pixelsPalette");
		}

		dataOffset = pixelsDataOffset;
		dataStream = loadPixelsDataStream;
		palette = pixelsPalette;
		this.width = width;
		this.height = height;
		interlaced = useInterlacing;
		this.progressOptions = progressOptions;
		setDataLength(dataSize);
	}

	/**
	 * No raw form is exposed, so callers must read pixels through loadPartialArgb32Pixels;
	 * getRawDataSettings and loadRawData throw.
	 */
	@Override
	public boolean isRawDataAvailable()
	{
		return false;
	}

	@Override
	public RawDataSettings2 getRawDataSettings()
	{
		throw new NotImplementedException();
	}

	public ColorPalette4 getPalette()
	{
		return palette;
	}

	public final GifFrame getAlphaInfo()
	{
		return alphaInfo;
	}

	public final boolean isAlphaEnabled()
	{
		return alphaEnabled;
	}

	public final void setAlphaEnabled(boolean value)
	{
		this.alphaEnabled = value;
	}

	private ProgressOptions getCodec()
	{
		return this.progressOptions;
	}

	@Override
	public void loadRawData(Rectangle2 sourceRectangle, RawDataSettings2 rawDataFormat,
			RawDataCallback processBytesCallback)
	{
		throw new NotImplementedException();
	}

	public void setAlphaInfo(GifFrame value)
	{
		alphaInfo = value;
	}

	@Override
	public void loadPartialArgb32Pixels(Rectangle2 sourceRectangle, PixelProcessor pixelsCallback)
	{
		renderPixels(sourceRectangle, pixelsCallback);
	}

	private void setDataLength(int value)
	{
		dataLength = value;
	}

	/**
	 * Builds a fresh decoder on each call, so a read does not depend on earlier calls. The result
	 * reaches pixelsCallback through CompressedPixelSource, PaletteRowSink and PaletteRowSource,
	 * in that order.
	 */
	private void renderPixels(Rectangle2 sourceRectangle, PixelProcessor pixelsCallback)
	{
		InterlacedDecoder decoder;

		synchronized (dataStream.getSyncRoot())
		{
			dataStream.seek(dataOffset, 0);
			final LzwStream decodedImageStream = new LzwStream(dataStream, dataLength);
			decodedImageStream.initialize();
			// When alpha is enabled the decoder is told the data is not interlaced, whatever the
			// interlaced flag says.
			decoder = new InterlacedDecoder(decodedImageStream, width & 0xFFFF, height & 0xFFFF,
					interlaced && !isAlphaEnabled());
		}

		final PaletteRowSink rowsSink = new PaletteRowSink(sourceRectangle, this, pixelsCallback);
		final CompressedPixelSource pixelsSource = new CompressedPixelSource(decoder, rowsSink, sourceRectangle,
				getAlphaInfo().getMemoryManager());

		// The area always starts at row 0 and spans the full width because the decoder yields
		// bytes only in stream order; rows outside sourceRectangle are decoded and then dropped.
		// For a request covering rows 100 to 150, rows 0 to 150 are decoded.
		EffectRunner.run(Rectangle2.fromLeftTopRightBottom(0, 0, width & 0xFFFF, sourceRectangle.getBottom()),
				pixelsSource, getCodec());
	}

	/**
	 * Receives index bytes already clipped to the requested rectangle and turns each block into
	 * ARGB output.
	 */
	private static class PaletteRowSink implements RawDataCallback
	{
		/**
		 * Copy of the requested rectangle; each block is run over this whole area, and
		 * PaletteRowSource keeps only the part it holds.
		 */
		private Rectangle2 rectangle = new Rectangle2();
		private IndexedPixelsImage owner;
		private PixelProcessor processor;

		PaletteRowSink(Rectangle2 sourceRectangle, IndexedPixelsImage ownerCodec, PixelProcessor pixelsCallback)
		{
			sourceRectangle.CloneTo(this.rectangle);
			this.owner = ownerCodec;
			this.processor = pixelsCallback;
		}

		@Override
		public void process(Rectangle2 rectangle, byte[] inPixels, Point2 location, Point2 clientLocation)
		{
			// The transparent entry is written into the array returned by the palette before that
			// array is used as the lookup table.
			final int[] colors = this.owner.palette.getArgb32Entries();
			if (this.owner.alphaInfo != null)
			{
				final GraphicControl gce = this.owner.alphaInfo.getGraphicControl();
				if (gce != null && gce.hasTransparency())
				{
					// The index is masked to 0..255 and written only if the palette has that many
					// entries, so a 16-entry palette with transparent index 200 is left unchanged.
					// The transparent entry becomes 0, which is fully transparent black.
					final int index = gce.getTransparentColorIndex() & 0xFF;
					if (index < colors.length)
						colors[index] = 0x00000000;
				}
			}

			// The rectangle here is the block's own area, not the field; the loader uses it to
			// locate rows in inPixels.
			final PaletteRowSource rowsSource = new PaletteRowSource(inPixels, rectangle, colors, this.processor,
					this.owner.getAlphaInfo().getMemoryManager());
			EffectRunner.run(this.rectangle, rowsSource, this.owner.getCodec());
		}

		@Override
		public void process(Rectangle2 rectangle, byte[] inPixels, Point2 location, Point2 clientLocation,
				ImageDataOptions options)
		{
			throw new NotImplementedException();
		}
	}

	/**
	 * Loader that EffectRunner drives over the decode area; each loadRegion call pulls the next
	 * region's worth of index bytes from the decoder, one byte per pixel.
	 */
	private static class CompressedPixelSource implements PixelLoader
	{
		private final InterlacedDecoder decoder;
		private final RawDataCallback callback;
		/**
		 * Copy of the requested rectangle, used to clip decoded regions before they are forwarded.
		 */
		private final Rectangle2 rectangle = new Rectangle2();
		private final MemoryManager memoryManager;

		public CompressedPixelSource(InterlacedDecoder interlacedDecoder, RawDataCallback pixelsCallback,
				Rectangle2 rectangle, MemoryManager memoryManager)
		{
			rectangle.CloneTo(this.rectangle);
			this.decoder = interlacedDecoder;
			this.callback = pixelsCallback;
			this.memoryManager = memoryManager;
		}

		/**
		 * Получает менеджер памяти для блоков данных пикселей.
		 */
		@Override
		public final MemoryManager getMemoryManager()
		{
			return this.memoryManager;
		}

		/**
		 * Установка менеджера памяти не поддерживается.
		 *
		 * @param value
		 *            менеджер памяти.
		 */
		@Override
		public final void setMemoryManager(MemoryManager value)
		{
			throw new NotSupportedException();
		}

		/**
		 * Загружает пиксели для данного прямоугольника.
		 *
		 * @param region
		 *            Выбранная область.
		 */
		@Override
		public void loadRegion(Rectangle2 region)
		{
			final int newRegionWidth = region.getWidth();
			final int newRegionHeight = region.getHeight();
			final int newRegionSize = newRegionWidth * newRegionHeight;
			// A non-positive maximum means no limit; otherwise a region with more pixels than the
			// maximum fails before any decoding.
			if (BufferUtils.getMaxBufferSize() > 0 && newRegionSize > BufferUtils.getMaxBufferSize())
				throw new java.lang.OutOfMemoryError();

			Rectangle2 intersected = Rectangle2.intersect(region, this.rectangle);
			byte[] buffer = new byte[newRegionSize];
			byte[] readBytes = null;
			// The destination for the clipped copy is allocated only when the region lies partly
			// outside the requested rectangle.
			if (intersected.getWidth() > 0 && intersected.getHeight() > 0 && !intersected.equals(region))
				readBytes = new byte[intersected.getWidth() * intersected.getHeight()];

			// The decoder is not told the region's position, so it returns whatever bytes come
			// next; regions must therefore be requested in the order the rows appear in the
			// stream.
			StripResult result = this.decoder.decode(new ByteArrayStream(buffer), buffer.length);

			// для того, чтобы заполнить все пиксели области, нужно
			// декодировать ровно buffer.length байтов вывода
			int count = result.getCount();
			if (buffer.length != count || !result.isComplete())
			{
				throw new ConstructorLoader("Found inconsistency in image data. The image data contained has incorrect pixels count.");
			}

			// A region wholly outside the requested rectangle is still decoded above, which
			// advances the decoder, but nothing is forwarded.
			if (intersected.getWidth() > 0 && intersected.getHeight() > 0)
			{
				// Coordinates are made relative to the region for copyRectangle, then shifted
				// back. For example, region (0,50,100,50) and request (10,40,30,40) intersect at
				// (10,50,30,30); that becomes local (10,0,30,30), and the offset by (0,50) returns
				// it to (10,50,30,30).
				final Rectangle2 localIntersected = new Rectangle2(intersected.getLeft() - region.getLeft(),
						intersected.getTop() - region.getTop(), intersected.getWidth(), intersected.getHeight());
				byte[] subPixels = BufferUtils.copyRectangle(buffer, newRegionWidth, newRegionHeight, readBytes,
						localIntersected, false);

				localIntersected.offset(region.getLocation());
				this.callback.process(localIntersected, subPixels, localIntersected.getLocation(),
						new Point2(localIntersected.getRight(), localIntersected.getBottom()));
			}
		}

		/**
		 * Получает количество байтов, необходимых для хранения данного прямоугольника.
		 *
		 * @param region
		 *            Выбранная область.
		 *
		 * @return Количество байтов, необходимых для хранения данного прямоугольника.
		 */
		@Override
		public final long getRegionBytes(Rectangle2 region)
		{
			// The long cast keeps width times height from overflowing int.
			return (long) region.getWidth() * region.getHeight() * this.getBytesPerPixel();
		}

		/**
		 * Получает количество байтов, необходимых для хранения одной строки заданного прямоугольника.
		 *
		 * @param region
		 *            Выбранная область.
		 *
		 * @return Количество байтов, необходимых для хранения одной строки заданного прямоугольника.
		 */
		@Override
		public final long getRowBytes(Rectangle2 region)
		{
			return region.getWidth() * this.getBytesPerPixel();
		}

		@Override
		public final long getBytesPerPixel()
		{
			// для индекс. формата пикселей - 2 байта на пиксель.
			return 2;
		}
	}

	/**
	 * Maps each index byte of one decoded block through the colour table and passes the ARGB
	 * result to the pixel processor.
	 */
	private static class PaletteRowSource implements PixelLoader
	{
		private PixelProcessor processor;
		private int[] palette;
		/**
		 * Index bytes stored row after row, each row as wide as rectangle.
		 */
		private byte[] data;
		private Rectangle2 rectangle = new Rectangle2();
		private final MemoryManager memoryManager;

		public PaletteRowSource(byte[] rows, Rectangle2 rectangle, int[] colors, PixelProcessor processor,
				MemoryManager memoryManager)
		{
			this.palette = colors;
			this.data = rows;
			rectangle.CloneTo(this.rectangle);
			this.processor = processor;
			this.memoryManager = memoryManager;
		}

		/**
		 * Получает менеджер памяти для блоков данных пикселей.
		 */
		@Override
		public final MemoryManager getMemoryManager()
		{
			return this.memoryManager;
		}

		/**
		 * Установка менеджера памяти не поддерживается.
		 *
		 * @param value
		 *            менеджер памяти.
		 */
		@Override
		public final void setMemoryManager(MemoryManager value)
		{
			throw new NotSupportedException();
		}

		@Override
		public void loadRegion(Rectangle2 region)
		{
			final Rectangle2 intersected = Rectangle2.intersect(this.rectangle, region);
			// Regions that miss the block are skipped without calling the processor.
			if (intersected.isEmpty())
				return;

			if (intersected.getHeight() > 0 && intersected.getWidth() > 0)
			{
				int[] colors = new int[intersected.getWidth() * intersected.getHeight()];
				for (int y = intersected.getTop(); y < intersected.getBottom(); y++)
				{
					// Row start in data, counted from the block's top; for a block at top 50 and
					// width 30, row 52 starts at byte 60.
					final int stride = (y - this.rectangle.getTop()) * this.rectangle.getWidth();
					final int buffStride = (y - intersected.getTop()) * intersected.getWidth();
					for (int x = 0; x < intersected.getWidth(); x++)
					{
						// The 0xFF mask turns the signed byte into an index from 0 to 255, so byte
						// -1 reads entry 255.
						colors[x + buffStride] = this.palette[(this.data[x + stride]) & 0xFF];
					}
				}

				this.processor.process(intersected, colors, intersected.getLocation(),
						new Point2(intersected.getRight(), intersected.getBottom()));
			}
		}

		/**
		 * Получает количество байтов, необходимых для хранения данного прямоугольника.
		 *
		 * @param region
		 *            Выбранная область.
		 *
		 * @return Количество байтов, необходимых для хранения данного прямоугольника.
		 */
		@Override
		public final long getRegionBytes(Rectangle2 region)
		{
			// At four bytes per pixel, a 30 by 10 region needs 1200 bytes.
			return region.getHeight() * this.getRowBytes(region);
		}

		/**
		 * Получает количество байтов, необходимых для хранения одной строки заданного прямоугольника.
		 *
		 * @param region
		 *            Выбранная область.
		 *
		 * @return Количество байтов, необходимых для хранения одной строки заданного прямоугольника.
		 */
		@Override
		public final long getRowBytes(Rectangle2 region)
		{
			return region.getWidth() * this.getBytesPerPixel();
		}

		@Override
		public final long getBytesPerPixel()
		{
			// для выходных данных ARGB - 4 байта на пиксель.
			return 4;
		}
	}
}
