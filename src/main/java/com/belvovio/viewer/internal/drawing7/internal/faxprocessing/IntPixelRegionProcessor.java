/*
 * Decodes a region into one int per pixel and hands the result to a PixelProcessor. The
 * constructor prepares three things: a StripReader2 positioned on the region's first strip, a
 * RunLengthDecoder sink, and the matching strip decoder. process decodes, wraps the ints in
 * DisposableIterator and lets processRegionWithProgress drive it. Any requested sub-area that
 * differs from the decoded area is copied out into its own block.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxprocessing;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.drawing7.internal.binary.PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunLengthDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterPageLayer;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.formats.tiff.io.DataSource;
import com.belvovio.viewer.internal.drawing7.internal.faxdecoding.SampleStripDecoder;
import com.belvovio.viewer.internal.drawing7.internal.faxdecoding.StripDecoderFactory;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

public class IntPixelRegionProcessor implements PixelProcessor
{
	protected final com.belvovio.viewer.internal.drawing7.PixelProcessor processor;
	protected final SampleStripDecoder decoder;
	private final ImageLoadOptions options;
	/**
	 * Only stored and returned through getOptions and setOptions.
	 */
	private MemoryScope memoryScope;
	
	public IntPixelRegionProcessor(RasterPageLayer layout, DataSource source,
		com.belvovio.viewer.internal.drawing7.PixelProcessor processor, Rectangle2 rect)
	{
		this.processor = processor;
		int fillOrder = layout.getFillOrder();
		StripReader2 reader = new StripReader2(source, layout.getColorInfo(), layout.getStripTable(),
			layout.getStripOffsets(), layout.getStripByteCounts(), fillOrder);
		
		int lineOffset = reader.seekStrip(rect.getY());
		
		// As in the byte path, the flag is true for photometric values other than 1.
		RunSink sink = new RunLengthDecoder(rect, layout.getWidth(), lineOffset,
			layout.getColorInfo().getPhotometric() != 1);
		
		this.options = layout.getLoadOptions();
		this.decoder = StripDecoderFactory.create(layout, reader, rect, sink);
	}
	
	@Override
	public final MemoryScope getOptions()
	{
		return memoryScope;
	}
	
	@Override
	public final void setOptions(MemoryScope value)
	{
		memoryScope = value;
	}
	
	@Override
	public void process(Rectangle2 rect)
	{
		int[] data = decoder.decodeToInts(rect);
		
		PaintOperation iterator = new DisposableIterator(data, processor, rect);
		
		PixelRegionProcessor.processRegionWithProgress(rect, iterator, options);
	}
	
	@Override
	public final long getDataSize(Rectangle2 rect)
	{
		// Example: a 100 by 10 area gives 100 * 16 = 1600 per row and 16000 in all; both products
		// are computed as long.
		return rect.getHeight() * getRowSize(rect);
	}
	
	@Override
	public final long getRowSize(Rectangle2 rect)
	{
		return rect.getWidth() * getPixelStride();
	}
	
	@Override
	public final long getPixelStride()
	{
		return 16;
	}
	
	/**
	 * Keeps its own copy of the decoded area, so that later changes to the caller's
	 * rectangle do not affect it.
	 **/
	private static class DisposableIterator implements PaintOperation
	{
		private final com.belvovio.viewer.internal.drawing7.PixelProcessor processor;
		private final int[] pixels;
		/**
		 * Compared in process to decide whether the pixels can be passed on unchanged.
		 */
		private final Rectangle2 cachedArea = new Rectangle2();
		
		public DisposableIterator(int[] pixels, com.belvovio.viewer.internal.drawing7.PixelProcessor processor,
			Rectangle2 rect)
		{
			this.processor = processor;
			this.pixels = pixels;
			rect.copyTo(cachedArea);
		}
		
		@Override
		public final void process(Rectangle2 rect)
		{
			// An identical area uses the decoded array directly, with no copy.
			if (Rectangle2.isEqual(rect, cachedArea))
			{
				processor.process(rect, pixels, rect.toPoint(), new Point2(rect.getRight(), rect.getBottom()));
			}
			else
			{
				// Otherwise rect must lie inside cachedArea, and y is its first row within the
				// cached data.
				int width = rect.getWidth();
				int size = width * rect.getHeight();
				int[] block = new int[size];
				int y = rect.getTop() - cachedArea.getTop();
				int actualWidth = cachedArea.getWidth();
				// Rows spanning the full width are contiguous, so a single copy starting at row y
				// is enough.
				if (rect.getLeft() == cachedArea.getLeft() && rect.getRight() == cachedArea.getRight())
				{
					System.arraycopy(pixels, y * actualWidth, block, 0, size);
				}
				else
				{
					// targetIndex is the column offset inside each cached row. Example: with the
					// cached area at 0,0 and width 100, and rect at 10,5 with width 20 and height
					// 2, rows are copied from indexes 510 and 610 into block positions 0 and 20.
					int targetIndex = rect.getLeft() - cachedArea.getLeft();
					int actualHeight = rect.getHeight();
					for (int blockIndex = 0; blockIndex < actualHeight; blockIndex++)
					{
						int sourceIndex = y++ * actualWidth + targetIndex;
						System.arraycopy(pixels, sourceIndex, block, blockIndex * width, width);
					}
				}
				
				processor.process(rect, block, rect.toPoint(), new Point2(rect.getRight(), rect.getBottom()));
			}
		}
	}
}
