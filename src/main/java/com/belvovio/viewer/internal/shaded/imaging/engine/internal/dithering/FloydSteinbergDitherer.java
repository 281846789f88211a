/*
 * Dithers pixels to a palette by error diffusion, keeping two rows that are each padded with one
 * border cell on both sides. process copies incoming pixels into those rows, and once two rows are
 * held, propagateErrors quantizes the upper row and pushes its error right and downward. flushRows
 * then either appends the finished row to the outputRow block or sends it straight to the sink in
 * chunks. flushPending sends a block only when it is full. rowCounter, pendingRows and pendingRect
 * carry over between process calls, so a strip ends up split across several calls.
 */
package com.belvovio.viewer.internal.shaded.imaging.engine.internal.dithering;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Array2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelBuffer;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelBufferFactory;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.flags.TypeCast;

/**
 * Represents the Floyd-Steinberg dithering algorithm.
 */
public class FloydSteinbergDitherer extends DitherBase
{
	private final LineProcessor sink3;
	private final int[] outputRow;
	private final int[] previousErrors;
	private final int[] currentErrors;
	private final int[] paletteColors;
	private int pendingRows;
	private Rectangle2 pendingRect = new Rectangle2();
	private int rowCounter;
	
	/**
	 * Creates a new Floyd-Steinberg dithering algorithm. 
	 * If palette is null, a default palette for the bit depth is used.
	 * @param width The width of the source image.
	 * @param height The height of the source image.
	 * @param bounds The source bounds. Points to locations within this rectangle will be processed.
	 * @param bits Number of bits in a pixel.
	 * @param palette The target palette.
	 * @param sink Sink for every processed scanline.
	 * @param transparencyEnabled Whether to process trnaparent colors.
	 * @param startCount Transparent color.
	 * @param startValue Color that replaces the transparent color.
	 */
	public FloydSteinbergDitherer(int width, int height, Rectangle2 bounds, int bits,	ColorTable palette, LineProcessor sink, boolean transparencyEnabled,
	int startCount, int startValue)
	{
		super(width, height, bits, bounds.duplicate(), sink, transparencyEnabled, startCount, startValue, palette);
		this.sink3 = sink;
		// Each row is width+2 long: index 0 and index width+1 are padding, so the neighbour reads
		// at x1-1 and x1+1 in propagateErrors stay in range.
		this.previousErrors = new int[width + 2];
		this.currentErrors = new int[width + 2];
		PixelBuffer pixelBuffer = PixelBufferFactory.allocatePixelBuffer(bounds.duplicate());
		// An empty buffer would give the pending block no rows, so it is rejected here.
		if (pixelBuffer.getMetadata().getHeight() < 1 || pixelBuffer.getMetadata().getWidth() < 1)
		{
			throw new ImageException2("Cannot allocate buffer. Fatal exception.");
		}

		this.outputRow = pixelBuffer.getPixels();
		// The buffer's rectangle becomes the first pending block, and its height sets how many
		// rows flushPending gathers before sending.
		pixelBuffer.getMetadata().copyTo(pendingRect);
		this.paletteColors = new int[this.palette.size()];
		// The copy length is scaled by four per entry (a shift of 2), which matches how the
		// offsets are scaled in the other Array2.copy calls.
		Array2.copy(SystemArray.wrapVector(this.palette.toArray()), 0, SystemArray.wrapVector(this.paletteColors), 0, this.palette.size() << 2);
	}

	/**
	 * Processes pixels within {@code bounds}.
	 * @param bounds Bounding box of pixels to process.
	 * @param pixels Pixel array.
	 * @param origin Upper left corner.
	 * @param size Lower right corner.
	 */
	@Override
	public void process(Rectangle2 bounds, int[] pixels, Point2 origin, Point2 size)
	{
		boolean flushInput = false;
		int index = 0;
		int rowWidth = bounds.getWidth();
		int maxIndex = rowWidth * bounds.getHeight();
		int currentRow = bounds.getTop();
		int startColumn = bounds.getLeft();
		boolean isRightMost = bounds.getRight() == this.getWidth();

		while (index < maxIndex || flushInput)
		{
			int pixelsToRead = MathUtils.minInt(this.getWidth(), rowWidth);
			int[] errs = this.currentErrors;
			// The very first row fills previousErrors and later rows fill currentErrors, so
			// previous always holds the row that is about to be quantized.
			if (this.rowCounter == 0)
			{
				errs = this.previousErrors;
			}

			if (flushInput)
			{
				// After the last real row, the lower row is filled with the replacement color so
				// that the final row still has a neighbour row to diffuse into.
				for (int i = 0; i < errs.length; i++)
				{
					errs[i] = this.transparentReplacement;
				}
			}
			else
			{
				errs[0] = this.transparentReplacement;
				errs[this.getWidth() + 1] = this.transparentReplacement;

				// Pixels land at startColumn+1 to skip the left padding cell, and the offsets and
				// length are scaled by four.
				Array2.copy(SystemArray.wrapVector(pixels), index << 2, SystemArray.wrapVector(errs), startColumn + 1 << 2, pixelsToRead << 2);
			}

			index += pixelsToRead;

			//process
			if (!isRightMost)
			{
				// A chunk that does not reach the image's right edge is only a partial row, so it
				// is not counted and the next chunk fills the rest.
				continue;
			}

			this.rowCounter++;
			if (this.rowCounter < 2)
			{
				continue;
			}

			this.propagateErrors(this.previousErrors, this.currentErrors);
			// Output lags input by one row. With top 0 and rowWidth 10, index 20 gives 20/10-2+0 =
			// 0, so row 0 is emitted once row 1 has been read.
			int outputRow = index / rowWidth - 2 + currentRow;

			this.flushRows(outputRow);

			// The loop stops once the bottom of the bounds or of the image has been emitted.
			if (outputRow == this.bounds.getBottom() - 1 || outputRow == this.getHeight() - 1)
			{
				break;
			}

			// The quantized lower row moves up and becomes the next row to emit.
			SystemArray.copyFirst(SystemArray.wrapVector(this.currentErrors), SystemArray.wrapVector(this.previousErrors), this.previousErrors.length);

			//if processed last line, clean buffers
			flushInput = outputRow == this.getHeight() - 2;
		}

		this.flushPending();
	}
	
	private void flushRows(int rowNumber)
	{
		// The full-width row is intersected with the bounds, so rows outside the bounds produce no
		// output.
		Rectangle2 r = new Rectangle2(0, rowNumber, this.getWidth(), 1);
	
		// if inside the bounds - write the row
		Rectangle2 intersection = Rectangle2.intersect(this.bounds.duplicate(), r.duplicate());

		intersection = intersection.duplicate();
		
		if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0)
		{
			return;
		}
		
		// When the block is as wide as the bounds, rows are stacked into outputRow and sent
		// together by flushPending.
		if (pendingRect.getWidth() == this.bounds.getWidth())
		{
			// rectangles match - just write directly
			this.flushPending();

			// pendingRows times the width gives where this row starts inside the block buffer.
			int outputOffset = this.pendingRows * pendingRect.getWidth();

			// The +1 skips the left padding cell of the row.
			int startPosition =	this.bounds.getLeft() + 1;

			Array2.copy(SystemArray.wrapVector(this.previousErrors), startPosition << 2, SystemArray.wrapVector(this.outputRow), outputOffset << 2, this.pendingRect.getWidth() << 2);

			this.pendingRows++;
		}
		else
		{
			int offset = this.bounds.getLeft();
			int maxOffset = this.bounds.getRight();
			int amount = this.pendingRect.getWidth();
			// The amount is at most the block width and at most what remains up to bounds.right,
			// so a row wider than the buffer goes out in several pieces.
			while ((amount = MathUtils.minInt(maxOffset - offset, amount)) > 0)
			{
				// write row
				Array2.copy(SystemArray.wrapVector(this.previousErrors), 1 + offset << 2, SystemArray.wrapVector(this.outputRow), 0, amount << 2);

				// flush
				Rectangle2 writeRectangle = new Rectangle2(offset, this.pendingRect.getTop(), amount, 1);
				this.sink3.process(writeRectangle.duplicate(), this.outputRow, writeRectangle.getLocation().copy(), new Point2(writeRectangle.getRight(), writeRectangle.getBottom()));
	
				offset += amount;
			}
			
			// In this mode each row is sent at once, so the block only moves down one row.
			this.pendingRect.offset(0, 1);
		}
	}

	private void flushPending()
	{
		// A partly filled block is kept until it has as many rows as pendingRect is tall.
		if (this.pendingRows < this.pendingRect.getHeight())
		{
			return;
		}

		Rectangle2 currentRect = new Rectangle2(this.bounds.getLeft(), this.pendingRect.getTop(), this.pendingRect.getWidth(), this.pendingRect.getHeight());

		this.sink3.process(currentRect.duplicate(), this.outputRow, currentRect.getLocation().copy(), new Point2(this.pendingRect.getRight(), this.pendingRect.getBottom()));

		this.pendingRect.offset(0, this.pendingRows);
		// The next block is cut at the bounds bottom, so the final block can be shorter.
		if (this.pendingRect.getBottom() > this.bounds.getBottom())
		{
			Rectangle2.fromLTRB(this.pendingRect.getLeft(), this.pendingRect.getTop(), this.pendingRect.getRight(), this.bounds.getBottom()).copyTo(pendingRect);
		}

		this.pendingRows = 0;
	}
	
	private void propagateErrors(int[] line1, int[] line2)
	{
		for (int x1 = 1; x1 < this.getWidth() + 1; x1++)
		{
			int current = line1[x1];
			int x1p11 = line1[x1 + 1];

			int x2m1 = line2[x1 - 1];
			int x2 = line2[x1];
			int x2p1 = line2[x1 + 1];
			// Any pixel touching the transparent color is left as it is, and no error is spread to
			// or from it.
			if (this.transparencyEnabled && (current == this.transparentValue || x1p11 == this.transparentValue || x2m1 == this.transparentValue || x2 == this.transparentValue || x2p1 == this.transparentValue))
			{
				continue;
			}

			int nearestColor = this.replaceTransparent(paletteColors[paletteMapper.getNearestIndex(current)]);
			int nearestR = nearestColor >> 16 & 0xFF;
			int nearestG = nearestColor >> 8 & 0xFF;
			int nearestB = nearestColor & 0xFF;
			int currentR = current >> 16 & 0xFF;
			int currentG = current >> 8 & 0xFF;
			int currentB = current & 0xFF;

			// Each channel's error is split into sixteenths and weighted 7, 3, 5 and 1. For
			// example, R 200 mapped to 255 gives -3.4375, so a right neighbour with R 100 becomes
			// 100 + 7·(-3.4375) ≈ 75.9 before it is converted and clamped.
			double top16Error = (currentR - nearestR) / 16.0;
			double top16ErrorG = (currentG - nearestG) / 16.0;
			double top16ErrorB = (currentB - nearestB) / 16.0;

			// replace the pixel with the nearest palette color
			line1[x1] = nearestColor;

			// propagate the error
			// 7
			line1[x1 + 1] = this.replaceTransparent(0xFF000000
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x1p11 >> 16 & 0xFF) + 7 * top16Error), 14)) << 16
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x1p11 >> 8 & 0xFF) + 7 * top16ErrorG), 14)) << 8
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x1p11 & 0xFF) + 7 * top16ErrorB), 14)));
			// 3
			line2[x1 - 1] = this.replaceTransparent(0xFF000000
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x2m1 >> 16 & 0xFF) + 3 * top16Error), 14)) << 16
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x2m1 >> 8 & 0xFF) + 3 * top16ErrorG), 14)) << 8
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x2m1 & 0xFF) + 3 * top16ErrorB), 14)));
			// 5
			line2[x1] = this.replaceTransparent(0xFF000000
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x2 >> 16 & 0xFF) + 5 * top16Error), 14)) << 16
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x2 >> 8 & 0xFF) + 5 * top16ErrorG), 14)) << 8
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x2 & 0xFF) + 5 * top16ErrorB), 14)));
			// 1
			line2[x1 + 1] = this.replaceTransparent(0xFF000000
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x2p1 >> 16 & 0xFF) + top16Error), 14)) << 16
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x2p1 >> 8 & 0xFF) + top16ErrorG), 14)) << 8
				| this.clampChannel(TypeCast.castToInt(Double.valueOf((x2p1 & 0xFF) + top16ErrorB), 14)));
		}
	}
	
	private int clampChannel(int value)
	{
		// Keeps the channel in 0..255, so 300 becomes 255 and -5 becomes 0.
		return MathUtils.maxInt(0, MathUtils.minInt(255, value));
	}
}
