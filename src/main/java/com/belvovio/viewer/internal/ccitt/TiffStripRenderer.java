/*
 * Decodes TIFF strip data region by region into ARGB samples. decode builds a StripReader2 and
 * hands it to RegionProcessor.processWhole, which calls its filter method for each region. For
 * each region, filter finds the strip holding the region's top row through an OffsetTable, reads
 * the needed bytes from the source stream and has the StreamState decoder turn them into samples.
 * It then passes the filled array to the ColorTransform sink. Decoder state, lastRow and
 * stripEndRow carry over from one region to the next, so results depend on the order in which
 * regions arrive.
 */
package com.belvovio.viewer.internal.ccitt;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.common.Bounds;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.common.DecodeResult;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RegionProcessor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.StreamChunkReader;
import com.belvovio.viewer.internal.lib.core.engine.imaging.segments.OffsetTable;
import com.belvovio.viewer.internal.lib.core.engine.imaging.segments.StreamState;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.streams.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.codecs.CodecTables;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.codecs.StripDecoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;

import java.awt.Color;

public class TiffStripRenderer extends StripDecoder
{
	@Override
	public void decode(TiffOutputStream source, Bounds bounds, ColorTransform sink)
	{
		StripReader2 reader;
		reader = new StripReader2(this, source, sink, bounds.cloneBounds());
		RegionProcessor.processWhole(bounds.cloneBounds(), reader);
	}

	public TiffStripRenderer(TiffOptions2 options, int width, int height, BackgroundColor background)
	{
		super(options, width, height);

		this.background = background;
	}

	private final BackgroundColor background;

	/**
	 * Row filter that keeps the image's strip layout and the state carried between regions.
	 */
	static class StripReader2 implements RowFilter
	{
		public StripReader2(TiffStripRenderer renderer, TiffOutputStream source, ColorTransform sink, Bounds bounds)
		{
			startRow = bounds.getLeft();
			endRow = bounds.getRight();
			this.sink = sink;
			this.source = source;
			this.stripOffsets = renderer.getOptions().getStripOffsets();
			stripTable = new OffsetTable(renderer.getRowsPerStrip(), this.stripOffsets.length, renderer.getImageHeight());
			int[][] tables = CodecTables.createTables(renderer.getOptions());
			this.decoder = renderer.createDecoder(renderer.getOptions(), tables, bounds.cloneBounds());
			this.width = renderer.getOptions().getBitsPerPixel();
			// width holds bits per pixel, so bytesPerRow is a row rounded up to whole bytes and
			// lastByte is the index of the byte holding a row's last bit; for 1 bit and an image
			// 10 pixels wide these are 2 and 1.
			this.bytesPerRow = (this.width * renderer.getImageWidth() + 7) / 8;
			this.background = renderer.background;
			this.lastByte = (this.width * renderer.getImageWidth() - 1) / 8;
			// Only a background with non-zero alpha replaces the white default; the same test
			// later decides whether a failed strip is painted or raises an exception.
			if (this.background != null && this.background.getAlpha() != 0)
				this.backgroundColor = this.background.getColor();
		}

		@Override
		public void filter(Bounds bounds)
		{
			int regionWidth = bounds.getWidth();
			int left = bounds.getLeft();
			int regionHeight = bounds.getHeight();
			int right = bounds.getRight();
			int top = bounds.getTop();
			int bottom = bounds.getBottom();
			int pixelCount = regionWidth * regionHeight;
			// The limit is checked before the sample array is allocated, so an oversized region
			// fails without allocating.
			if (maxPixels > 0 && pixelCount > maxPixels)
				throw new OutOfMemoryException2();
			int[] samples = ArrayOps.newIntArray(pixelCount);
			int filled = 0;
			// When this region starts on the same top row as the previous one, the decoder first
			// writes the samples it can supply, and filled counts them so reading resumes after
			// them.
			if (this.lastRow == top)
			{
				int[] position = {0};
				this.decoder.writeBlock(samples, position);
				filled = position[0];
			}

			if (filled < pixelCount)
			{
				// At 1 bit per pixel with left 16, right 40 and nothing filled, byteOffset is 2,
				// regionLastByte 4 and byteCount 3.
				int byteOffset = this.width * (left + filled) / 8;
				int regionLastByte = (this.width * right - 1) / 8;
				int byteCount = regionLastByte - byteOffset + 1;
				int stripIndex = 0;
				// A top of zero always lies in the first strip, so the lookup is skipped.
				if (top > 0)
				{
					stripIndex = this.stripTable.findIndex(top);
				}

				for (int row = top; filled < pixelCount && row < bottom; )
				{
					// The strip index moves on only when row reaches the next strip's first row
					// and the region's right edge equals endRow.
					if (row == this.stripTable.offsetAt(stripIndex + 1) && this.endRow == right)
					{
						stripIndex++;
					}

					// Rows of a strip that failed to decode are filled with the background color.
					if (row < this.stripEndRow)
					{
						// Row is recomputed from the filled count; with regionWidth 100, top 0,
						// stripEndRow 8 and 250 filled, filled becomes 800 and row 8.
						filled = this.fillBackground(samples, top, regionWidth, filled);
						row = top + filled / regionWidth;
						continue;
					}

					// The decoder is repositioned only for regions starting at startRow.
					if (left == this.startRow)
					{
						this.decoder.advance(left, row);
					}

					// The strip offset is read as unsigned 32-bit, then moved down by whole rows
					// and across by byteOffset; offset 1000, strip start row 16, row 18 and 2
					// bytes per row give byte 1004.
					long stripStart = (this.stripOffsets[stripIndex] & 0xffffffffL) + (row - this.stripTable.offsetAt(
							stripIndex)) * this.bytesPerRow + byteOffset;
					int rowSpan = 1;
					// Rows lie back to back in the strip only when the region covers every byte of
					// a row. Only then is the rest of the strip, at most the rows down to bottom,
					// read as one chunk; otherwise one row is read at a time.
					if (byteOffset == 0 && regionLastByte == this.lastByte)
						rowSpan = MathOps.min(this.stripTable.offsetAt(stripIndex + 1) - row, bottom - row);

					// Sample count at which the rows of this chunk are complete; chunks are read
					// until filled reaches it.
					long endIndex = (row + rowSpan - top) * regionWidth;
					StreamChunkReader reader = new StreamChunkReader(this.source.getStream(), stripStart, rowSpan * byteCount);

					while (true)
					{
						DecodeResult result = reader.readChunk().readChunk();
						if (result.status != 0)
						{
							// With a visible background, the rest of the failed strip is painted
							// and stripEndRow makes later rows of it skip reading; without one,
							// decoding stops with the strip index and the decoder's message.
							if (this.background != null && this.background.getAlpha() != 0)
							{
								this.stripEndRow = this.stripTable.offsetAt(stripIndex + 1);
								filled = this.fillBackground(samples, top, regionWidth, filled);
							}
							else
							{
								throw new InvalidOperationException2(Strings.concatAll(new String[]{"TiffImageException: Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", result.message}));
							}
						}
						else
						{
							int[] position = {filled};
							this.decoder.readBlock(result.buffer, result.count, samples, position);
							filled = position[0];
							if (filled < endIndex)
							{
								continue;
							}
						}

						row += rowSpan;
						break;
					}
				}
			}

			// Lets the next region with the same top use the decoder's held samples first.
			this.lastRow = top;
			this.sink.process(bounds.cloneBounds(), samples, bounds.getLocation().clonePoint(), new Point2(bounds.getRight(), bounds.getBottom()));
		}

		/**
		 * Writes backgroundColor from filled up to the first sample of row stripEndRow (counted
		 * from top), never past the array end, and returns the new filled count; if filled is
		 * already past that point nothing is written.
		 */
		private int fillBackground(int[] samples, int top, int regionWidth, int filled)
		{
			int count = regionWidth * (this.stripEndRow - top);
			count = MathOps.min(samples.length - filled, count - filled);

			for (int index = 0; index < count; ++index)
			{
				samples[filled++] = this.backgroundColor;
			}

			return filled;
		}

		private final ColorTransform sink;
		private final TiffOutputStream source;
		private final StreamState decoder;
		private final long[] stripOffsets;
		private final OffsetTable stripTable;
		private final int startRow;
		private final int endRow;
		private final int bytesPerRow;
		private final BackgroundColor background;
		private final int width;
		private final int lastByte;
		private int backgroundColor = Color.WHITE.getRGB();
		/**
		 * First row after the last strip that failed; rows above it are painted instead of read.
		 * Starts at zero.
		 */
		private int stripEndRow;
		private int lastRow;
	}

	// Upper bound on the pixels of one region; zero disables the check.
	private static int maxPixels;
}
