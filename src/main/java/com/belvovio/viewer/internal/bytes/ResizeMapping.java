/*
 * Base for streaming resizers that receive source pixel blocks as a PixelSink and pass their
 * output to another sink. Source and target sizes and the scale factors are fixed at construction.
 * create picks the subclass using the same resize-type numbering as Resampler.resize.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.PixelSink;

abstract class ResizeMapping extends DisposableObject2 implements PixelSink {

	private final double scaleX;
	private final double scaleY;
	private final double invScaleX;
	private final double invScaleY;
	private final int srcWidth;
	private final int srcHeight;
	private final int destWidth;
	private final int destHeight;
	private final PixelSink sink;

	protected ResizeMapping(int width, int height, int targetWidth, int targetHeight, PixelSink sink) {
		this.sink = sink;
		srcWidth = width;
		srcHeight = height;
		destWidth = targetWidth;
		destHeight = targetHeight;

		// Scale is target over source and invScale is its reciprocal, so resizing 200 to 50 gives
		// scaleX 0.25 and invScaleX 4.
		scaleX = targetWidth / (double)width;
		scaleY = targetHeight / (double)height;
		invScaleX = 1.0 / scaleX;
		invScaleY = 1.0 / scaleY;
	}

	public double getInvScaleX() {
		return invScaleX;
	}

	public double getInvScaleY() {
		return invScaleY;
	}

	public PixelSink getSink() {
		return sink;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public int getSrcWidth() {
		return srcWidth;
	}

	public int getSrcHeight() {
		return srcHeight;
	}

	public int getDestWidth() {
		return destWidth;
	}

	public int getDestHeight() {
		return destHeight;
	}

	public static ResizeMapping create(int resizeType, int width, int height, int targetWidth, int targetHeight, PixelSink sink) {
		switch (resizeType)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				return new StripResizer(resizeType, width, height, targetWidth, targetHeight, sink);
			case 6:
				return new LanczosResampler(width, height, targetWidth, targetHeight, sink);
			case 7:
				return new NearestResampler(width, height, targetWidth, targetHeight, sink);
			default:
				throw new ArgumentOutOfRangeException("resizeType",
						"The resize type is not supported.");
		}
	}

	@Override
	public abstract void process(Rectangle2 bounds, int[] pixels, Point2 sourceOffset, Point2 destPosition);

	/**
	 * Maps a source rectangle to the target pixels whose centres, mapped back with invScale, fall
	 * inside it. Each edge is rounded first, then moved one pixel where its own centre lands
	 * outside or a neighbour's centre lands inside. With scaleX 2 and source columns 3 to 5, x0 =
	 * (int) 6.5 = 6 and x1 = (int) 10.5 = 10, and no adjustment applies because target centres
	 * 6.5..9.5 map to 3.25..4.75.
	 */
	public Rectangle2 scaleRect(Rectangle2 rc) {

		int x0, x1, y0, y1;
		x1 = (int)(rc.getRight() * scaleX + 0.5);
		x0 = (int)(rc.getLeft() * scaleX + 0.5);
		if ((int)((x0 + 0.5) * invScaleX) < rc.getLeft())
			x0++;
		if (x0 > 0 && (int)((x0 - 0.5) * invScaleX ) == rc.getLeft())
			x0--;

		if ((int)((x1 - 0.5) * invScaleX) >= rc.getRight())
			x1--;
		if (x1 < destWidth && (int)((x1 + 0.5) * invScaleX ) < rc.getRight())
			x1++;

		y1 = (int)(rc.getBottom() * scaleY + 0.5);
		y0 = (int)(rc.getTop() * scaleY + 0.5);
		if ((int)((y0 + 0.5) * invScaleY) < rc.getTop())
			y0++;
		if (y0 > 0 && (int)((y0 - 0.5) * invScaleY ) == rc.getTop())
			y0--;

		if ((int)((y1 - 0.5) * invScaleY) >= rc.getBottom())
			y1--;
		if (y1 < destHeight && (int)((y1 + 0.5) * invScaleY ) < rc.getBottom())
			y1++;

		return new Rectangle2(x0, y0, x1 - x0, y1 - y0);
	}
}
