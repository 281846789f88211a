/*
 * Builds an 8-bit soft stroke mask around the opaque shape of an ARGB pixel buffer. The
 * constructor picks a per-pixel test by style and precomputes a distance-based alpha kernel.
 * process then scans the buffer, and each test call stamps the kernel into mask. The pixels the
 * test accepts form a bounding box, which is grown by the stroke radius. getMask and
 * getExpandedBounds hold results only after process has run.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.graphics.drawing.internal.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.lang.ref.WeakReference;

public class SoftStroke implements PixelProcessor {

	/** Bounds of the processed pixel buffer. */
	private Rectangle2 bounds = new Rectangle2();
	/** Bounds of the marked pixels, grown by the stroke radius. **/
	private Rectangle2 expandedBounds = new Rectangle2();

	/**
	 * The radius of stroke. Radius is set in pixels.
	 */
	private final double radius;

	/**
	 * Added under the square root of each kernel distance; the constructor fixes it at zero.
	 */
	private final double offset;

	/**
	 * Held weakly, but the strong pixelTestTarget field keeps the same test reachable, so get() in
	 * process returns it for as long as this object is alive.
	 */
	private WeakReference<PixelTest> pixelTest;

	private PixelTest pixelTestTarget;

	/**
	 * Square table of alpha weights, (2*rDelta+1) cells wide, indexed [y][x] by offset from the
	 * centre pixel.
	 */
	private int[][] kernel;

	/**
	 * One alpha byte per pixel, the same length as the processed buffer; it is reallocated on
	 * every process call.
	 */
	private byte[] mask;

	public SoftStroke(double radius, short style) {
		this.radius = radius;
		this.offset = 0D;
		// Style 0 stamps from the pixels' transparency and style 2 from their opacity, matching
		// the InsF and OutF codes in StrokeEffect; style 1 is refused because a center stroke is
		// built from the other two.
		switch (style) {
		case 0:
			pixelTest = new WeakReference<PixelTest>(pixelTestTarget = new PixelTest() {
				@Override
				public boolean test(int[] pixels, int x) {
					return markInverted(pixels, x);
				}
			});
			break;
		case 1:
			throw new InvalidOperationException(
					"Use combination of Inside and Outside stroke instead of Center Stroke");
		case 2:
			pixelTest = new WeakReference<PixelTest>(pixelTestTarget = new PixelTest() {
				@Override
				public boolean test(int[] pixels, int x) {
					return markPixel(pixels, x);
				}
			});
			break;
		}
		computeKernel();
	}

	public final byte[] getMask() {
		return mask;
	}

	public final Rectangle2 getBounds() {
		return bounds.copy();
	}

	public final void setBounds(Rectangle2 value) {
		this.bounds = value.copy();
	}

	public final Rectangle2 getExpandedBounds() {
		return expandedBounds.copy();
	}

	private void setExpandedBounds(Rectangle2 value) {
		this.expandedBounds = value.copy();
	}

	@Override
	public final void process(Rectangle2 bounds, int[] pixels, Point2 delta, Point2 splitPoint) {
		PixelTest test = pixelTest.get();
		if (test == null) {
			return;
		}
		// The scan below skips the border rows, which needs at least three rows and columns.
		if (bounds.getWidth() < 3 || bounds.getHeight() < 3) {
			throw new InvalidOperationException("Can not process bounds where width or height is less than 3");
		}
		setBounds(bounds);
		this.mask = new byte[pixels.length];
		// The scan covers indices width+1 through width*(height-1)-2. For width 5 and height 4
		// that is 6..13, which skips rows 0 and 3 plus indices 5 and 14.
		int start = bounds.getWidth() + 1;
		int end = (bounds.getWidth() * (bounds.getHeight() - 1)) - 1;

		int left = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;

		for (int i = start; i < end; i++) {
			// The test call applies the kernel as a side effect; only pixels with nonzero alpha
			// return true and widen the box.
			if (!test.test(pixels, i)) {
				continue;
			}
			int y = i / bounds.getWidth();
			int x = i - y * bounds.getWidth();

			left = Math.min(x, left);
			right = Math.max(x, right);
			top = Math.min(y, top);
			bottom = Math.max(y, bottom);
		}

		// No pixel had any alpha, so the expanded bounds become an empty rectangle.
		if (left == Integer.MAX_VALUE) {
			setExpandedBounds(new Rectangle2());
			return;
		}
		Rectangle2 strokeBounds = new Rectangle2(left, top, right - left + 1, bottom - top + 1);

		// The radius is rounded after adding 0.01 and used as the margin on each side;
		// computeKernel and applyKernel derive the same value.
		int rDelta = TypeHelper.toInt(MathHelper.RoundToEven(this.radius + 1E-2));

		int widthAddition = 2 * rDelta;
		int heightAddition = 2 * rDelta;

		setExpandedBounds(new Rectangle2(strokeBounds.getX() - rDelta, strokeBounds.getY() - rDelta,
				strokeBounds.getWidth() + widthAddition, strokeBounds.getHeight() + heightAddition));
	}

	private void computeKernel() {
		// radius of stroke in pixels.
		int rDelta = TypeHelper.toInt(MathHelper.RoundToEven(this.radius + 1E-2));

		int kernelSize = TypeHelper.toInt(MathHelper.RoundToEven((rDelta * 2D + 1D)));
		kernel = new int[kernelSize][];

		for (int i = 0; i < kernel.length; i++) {
			kernel[i] = new int[kernelSize];
		}
		// Weight is 255*(radius+1-distance) inside a circle of radius+1. For radius 2: rDelta 2, a
		// 5x5 table, centre 765 and (0,2) 255 before conversion, and corner (2,2) about 44 since 8
		// <= 9.
		double rSquare = (this.radius + 1D) * (this.radius + 1D);
		for (int y = -rDelta; y <= rDelta; y++) {
			for (int x = -rDelta; x <= rDelta; x++) {

				if ((x * x + y * y) <= rSquare) {
					kernel[y + rDelta][x + rDelta] = TypeHelper
							.toInt(255D * ((this.radius + 1D) - MathHelper.Sqrt((x * x) + (y * y) + this.offset)));
				}
			}
		}
	}

	private void applyKernel(int x, byte maskValue) {
		int rDelta = TypeHelper.toInt(MathHelper.RoundToEven(this.radius + 1E-2));

		int width = this.getBounds().getWidth();
		byte[] mask = this.getMask();
		for (int y = -rDelta; y <= rDelta; y++) {
			for (int xx = -rDelta; xx <= rDelta; xx++) {

				int index = x + y * width + xx;

				// Skips indices outside the buffer and offsets that would wrap into a neighbouring
				// row; x % width is the centre column, so column+xx must stay within 0..width-1.
				if (index < 0 || index >= mask.length || x % width + xx < 0 || x % width + xx >= width) {
					continue;
				}
				int kernelAlpha = kernel[y + rDelta][xx + rDelta];

				if (kernelAlpha == 0) {
					continue;
				}
				int alpha = (mask[index] & 255);
				// Mask pixels that are already fully opaque are left alone.
				if (alpha >= 255) {
					continue;
				}
				// The kernel weight minus the source's missing alpha, clamped to 0..255. Kernel
				// 255 with maskValue 200 gives 255-55 = 200, and a larger existing nonzero value
				// is kept.
				int inputAlpha = (255 - (maskValue & 255));
				alpha = kernelAlpha - inputAlpha;
				alpha = alpha < 0 ? 0 : Math.min(alpha, 255);

				int a = (mask[index] & 255);
				if (a != 0) {
					alpha = Math.max(a, alpha);
				}

				mask[index] = (byte) alpha;
			}
		}
	}

	private boolean markPixel(int[] pixels, int x) {
		int alpha = (pixels[x] >> 24) & 0xff;
		if (alpha != 0) {
			applyKernel(x, (byte) alpha);
		}
		return (alpha > 0);
	}

	private boolean markInverted(int[] pixels, int x) {
		// Stamps with the pixel's transparency, so fully opaque pixels stamp nothing, while the
		// return value still reports alpha > 0.
		int alpha = (pixels[x] >> 24) & 0xff;
		if (alpha < 255) {
			applyKernel(x, (byte) (255 - alpha));
		}
		return (alpha > 0);
	}

	private interface PixelTest {
		public boolean test(int[] pixels, int x);
	}
}
