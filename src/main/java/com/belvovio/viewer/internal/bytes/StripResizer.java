/*
 * Streams resize types 1 to 5 by selecting a target-sized window of the source, anchored at a
 * corner or the centre, and rebuilding it from the blocks passed to process. The window is filled
 * tile by tile into tileSource. A tile is a full-width strip while X sits at the window's left
 * edge, and otherwise the remainder of one row. A tile goes to the sink once the block reaches its
 * far corner, and then X and Y advance. tileSource becomes null when the window is finished.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.PixelSink;

class StripResizer extends ResizeMapping {

	private Rectangle2 initialTile = new Rectangle2();
	private RasterBuffer tileSource;
	private Rectangle2 currentTile = new Rectangle2(), currentDest = new Rectangle2();
	private int X;
	private int Y;

	public StripResizer(int resizeType, int width, int height, int targetWidth, int targetHeight, PixelSink sink) {
		super(width, height, targetWidth, targetHeight, sink);

		tileSource = RasterUtil.allocateRaster(new Rectangle2(0, 0, getDestWidth(), getDestHeight()));

		switch (resizeType) {
			case 1:
				initialTile = new Rectangle2(0, 0,
						getDestWidth(), getDestHeight());
				break;
			case 2:
				// When the target is wider than the source, this left edge is negative, so part of
				// the window lies outside the source.
				initialTile = new Rectangle2(getSrcWidth() - getDestWidth(), 0,
						getDestWidth(), getDestHeight());
				break;
			case 3:
				initialTile = new Rectangle2(getSrcWidth() - getDestWidth(), getSrcHeight() - getDestHeight(),
						getDestWidth(), getDestHeight());
				break;
			case 4:
				initialTile = new Rectangle2(0, getSrcHeight() - getDestHeight(),
						getDestWidth(), getDestHeight());
				break;
			case 5:
				initialTile = new Rectangle2((getSrcWidth() - getDestWidth()) / 2, (getSrcHeight() - getDestHeight()) / 2,
						getDestWidth(), getDestHeight());
				break;
			default:
				throw new ArgumentOutOfRangeException("resizeType",
						"The resize type is not supported.");
		}

		X = initialTile.getLeft();
		Y = initialTile.getTop();
	}

	@Override
	public void process(Rectangle2 bounds, int[] pixels, Point2 sourceOffset, Point2 destPosition) {
		if (tileSource == null)
			return;

		boolean startOver;
		do {
			startOver = false;

			if (currentTile.isEmpty()) {
				// A new tile starts only after the previous one was emitted. At the window's left
				// edge it spans the full width and as many rows as the buffer holds, clipped to
				// the window bottom.
				int x1 = X + tileSource.getBounds().getWidth();
				if (X == initialTile.getLeft() && x1 == initialTile.getRight()) {
					int y1 = Y + tileSource.getBounds().getHeight();
					if (y1 > initialTile.getBottom())
						y1 = initialTile.getBottom();

					currentTile = new Rectangle2(
							X, Y,
							tileSource.getBounds().getWidth(), y1 - Y
					);
				} else {
					if (x1 > initialTile.getRight())
						x1 = initialTile.getRight();

					currentTile = new Rectangle2(
							X, Y,
							x1 - X, 1
					);
				}

				// The same tile in target coordinates, measured from the window's top-left corner.
				currentDest = new Rectangle2(
						currentTile.getLeft() - initialTile.getLeft(), currentTile.getTop() - initialTile.getTop(),
						currentTile.getWidth(), currentTile.getHeight()
				);
			}

			Rectangle2 copyArea = Rectangle2.intersect(bounds, currentTile);

			if (copyArea.getWidth() > 0 && copyArea.getHeight() > 0) {
				Point2 topLeft = copyArea.getLocation();
				int srcX = topLeft.getX() - bounds.getLeft();
				int srcY = topLeft.getY() - bounds.getTop();
				copyArea.offset(-currentTile.getLeft(), -currentTile.getTop());

				int[] data = tileSource.getPixels();
				for (int y = copyArea.getTop(); y < copyArea.getBottom(); y++) {
					// The block's row stride is the width of bounds, while the tile buffer's row
					// stride is the tile width.
					int index = srcX + (srcY + y - copyArea.getTop()) * bounds.getWidth();
					for (int x = copyArea.getLeft(); x < copyArea.getRight(); x++) {
						data[x + y * currentDest.getWidth()] = pixels[index++];
					}
				}
			}

			// Clipping the tile to the source makes window rows or columns outside the source
			// count as already complete.
			Rectangle2.intersect(new Rectangle2(0, 0, getSrcWidth(), getSrcHeight()), currentTile.copy()).copyTo(copyArea);
			if (copyArea.getWidth() == 0 || copyArea.getHeight() == 0
					|| (copyArea.getRight() <= bounds.getRight() && copyArea.getBottom() <= bounds.getBottom())) {
				getSink().process(
						currentDest.copy(),
						tileSource.getPixels(),
						currentDest.getLocation().copy(),
						new Point2(currentDest.getRight(), currentDest.getBottom()));

				X += currentTile.getWidth();

				if (X == initialTile.getRight()) {
					Y += currentTile.getHeight();
					X = initialTile.getLeft();
				}

				Rectangle2.getEmpty().copyTo(currentTile);
				Rectangle2 rect = new Rectangle2();
				if (X == initialTile.getLeft()) {
					rect = new Rectangle2(0, 0,
							initialTile.getWidth(), initialTile.getBottom() - Y);
				} else {
					rect = new Rectangle2(0, 0,
							initialTile.getRight() - X, 1);
				}

				if (rect.getWidth() > 0 && rect.getHeight() > 0) {
					tileSource = RasterUtil.allocateRaster(rect.copy());
					// Loops again on the same block when it still reaches the next tile's start,
					// or when the block is the whole source and so must finish every remaining
					// tile in this call.
					if ((Y < bounds.getBottom() && X < bounds.getRight()) || (bounds.getBottom() == getSrcHeight() && bounds.getRight() == getSrcWidth())) {
						startOver = true;
					}
				}
				else {
					// Nothing of the window remains, so later calls return at once.
					tileSource = null;
				}
			}

		} while (startOver);

	}
}
