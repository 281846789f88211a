/*
 * Makes a sink that shifts each incoming pixel block by a fixed offset and forwards it to a
 * wrapped row sink. In interlaced mode it also turns blocks that may skip rows or be narrower than
 * the target into a gap-free run of full-width rows. The constructor fixes the offset and target
 * rectangle. processInts then handles each block and advances processedBottom. flushPending must
 * be called after the last block so any rows still missing are sent as zero-filled padding.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.ImageSource;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.IntRowSink;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.Skipper;

public class InterlacedRasterSink extends DisposableObject2 implements Skipper, IntRowSink {

	/**
	 * Copy of the requested rectangle. Its width and height set the row width and total row count
	 * that interlaced output is padded to.
	 */
	private final IntRect fullRect = new IntRect();
	/**
	 * Image bounds origin minus the requested origin; for bounds at (10,20) and a request at (4,5)
	 * this is (6,15).
	 */
	private IntPoint offset = new IntPoint();
	private boolean interlaced = false;
	private IntRowSink wrappedSink;

	/**
	 * Next row expected by the wrapped sink, counted from 0. Both padding and written blocks
	 * advance it.
	 */
	private int processedBottom = 0;
	/**
	 * Width of the first interlaced block, or -1 until one arrives; later blocks must match it.
	 */
	private int rowWidth = -1;

	public InterlacedRasterSink(RasterImage3 image, IntRect rectangle, IntRowSink baseSink,
			ImageSource converterProvider, boolean interlaced) {
		IntRect storeRect = image.getBounds().copy();
		int dx = storeRect.getX() - rectangle.getX();
		int dy = storeRect.getY() - rectangle.getY();

		this.offset = new IntPoint(dx, dy);
		rectangle.copyTo(fullRect);

		IntRect copyBound = rectangle.copy();

		boolean sameOffset = storeRect.equals(copyBound);

		// When the image bounds equal the requested rectangle there is nothing to realign, so
		// interlacing is turned off whatever was asked.
		this.interlaced = sameOffset ? false : interlaced;

		setWrappedSink(image, rectangle.copy(), baseSink, converterProvider);
	}

	public InterlacedRasterSink(RasterImage3 image, IntRect rectangle, IntRowSink baseSink,
			ImageSource converterProvider) {
		// Always non-interlaced, so blocks are only offset and passed through.
		this(image, rectangle.copy(), baseSink, converterProvider, false);
	}

	@Override
	public final void processInts(IntRect rect, int[] ints, IntPoint start, IntPoint end) {

		// Shifts the caller's rectangle in place, so the caller sees the offset coordinates
		// afterwards.
		rect.setX(rect.getX() + offset.getX());
		rect.setY(rect.getY() + offset.getY());

		if (interlaced) {

			// Padding must run first, so that processedBottom reaches the block's top row before
			// writeInterlacedRows checks it.
			flushRows(rect.copy());
			writeInterlacedRows(rect.copy(), ints, start.copy(), end.copy());
		} else {

			wrappedSink.processInts(rect.copy(), ints, start.copy(), end.copy());
		}
	}

	public final void flushPending() {

		// Sends zero rows from processedBottom down to the full height. Nothing happens in
		// non-interlaced mode or when every row was already written.
		if (interlaced && processedBottom < fullRect.getHeight()) {
			padRows(new IntRect(0, processedBottom, fullRect.getWidth(), fullRect.getHeight() - processedBottom)
					.copy());
		}
	}

	/************************************************************
	 * 
	 * Skipper implementation
	 * 
	 ************************************************************/

	@Override
	public final long skipBytes(long count) {
		long bytesWritten = 0;

		// Skipping is passed on only when the wrapped sink is itself a Skipper; otherwise nothing
		// is skipped and 0 is returned.
		Skipper skipper = TypeUtil.cast(wrappedSink, Skipper.class);
		if (skipper != null) {
			bytesWritten += skipper.skipBytes(count);
		}

		return bytesWritten;
	}

	@Override
	protected void releaseManagedResources() {
		// Only a ProcessorWrapper is reset and dropped here; any other wrapped sink keeps its
		// reference.
		if (TypeUtil.isInstance(wrappedSink, ProcessorWrapper.class)) {
			((ProcessorWrapper) wrappedSink).reset();
			wrappedSink = null;
		}
		super.releaseManagedResources();
	}

	private void setWrappedSink(RasterImage3 image, IntRect rectangle, IntRowSink baseSink,
			ImageSource converterProvider) {
		wrappedSink = baseSink;
	}

	/**
	 * Flush rows.
	 */
	private void flushRows(IntRect limitBounds) {
		// The first block fixes rowWidth. Any later block of another width throws, because the
		// widening copy assumes one constant source width.
		if (rowWidth < 0) {
			rowWidth = limitBounds.getWidth();
		} else if (rowWidth != limitBounds.getWidth()) {
			// Support only interlaced processing,
			// when width of data is equal for all rows.
			throw new XmpRuntimeException("Support only interlaced processing.");
		}

		// If the block starts below the next expected row, the gap is filled with zero rows across
		// the full width. A block starting above it is caught by the check in writeInterlacedRows.
		if (processedBottom < limitBounds.getY()) {
			padRows(new IntRect(0, processedBottom, fullRect.getWidth(), limitBounds.getY() - processedBottom).copy());
		}
	}

	/**
	 * Writes input pixels to targets
	 * 
	 * @param syntheticRect         Synthesized rectangle
	 * @param pixels         Pixels. Must be same size as synRect
	 * @param pixelOrigin    Pixels origin
	 * @param pixelOrigin2   Pixels end point
	 */
	private void writeInterlacedRows(IntRect syntheticRect, int[] pixels, IntPoint pixelOrigin, IntPoint pixelOrigin2) {
		// The block must start exactly at the next expected row; overlapping or out-of-order
		// blocks throw here.
		if (processedBottom != syntheticRect.getY()) {
			throw new XmpRuntimeException("Incorrect current bottom.");
		}

		// A block narrower than the target is copied into a zero-filled buffer of full width, at
		// the block's own x position in each row.
		if (syntheticRect.getWidth() < fullRect.getWidth()) {
			IntRect partialRect = new IntRect(0, processedBottom, fullRect.getWidth(), syntheticRect.getHeight());
			int[] partialPixels = new int[partialRect.getWidth() * partialRect.getHeight()];

			int partialRowPos = syntheticRect.getX();
			int availWidth = syntheticRect.getWidth();
			int partialSkipWidth = fullRect.getWidth() - syntheticRect.getRight();

			int srcRowPos = 0;
			int destRowPos = 0;
			// Each destination row advances by x + width + the space right of the block. For x=3,
			// width 4, right edge 7 in a 10-wide target, that is 3 skipped, 4 copied and 3 skipped
			// per row.
			for (int row = 0; row < syntheticRect.getHeight(); row++, srcRowPos += availWidth) {
				destRowPos += partialRowPos;
				System.arraycopy(pixels, srcRowPos, partialPixels, destRowPos, availWidth);
				destRowPos += availWidth + partialSkipWidth;
			}

			wrappedSink.processInts(partialRect.copy(), partialPixels, partialRect.getLocation().copy(),
					new IntPoint(partialRect.getRight(), partialRect.getBottom()));
		} else {
			wrappedSink.processInts(syntheticRect.copy(), pixels, pixelOrigin.copy(), pixelOrigin2.copy());
		}

		// Counts only the block's height, since flushRows has already counted any padding.
		processedBottom += syntheticRect.getHeight();
	}

	private void padRows(IntRect ints) {
		// A new Java int array is all zeros, so the padded rows are zero-valued pixels.
		int[] dummyBuffer = new int[ints.getWidth() * ints.getHeight()];

		wrappedSink.processInts(ints.copy(), dummyBuffer, ints.getLocation().copy(),
				new IntPoint(ints.getRight(), ints.getBottom()));
		processedBottom += ints.getHeight();
	}
}
