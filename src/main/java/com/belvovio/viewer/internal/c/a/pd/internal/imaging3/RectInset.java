/*
 * Holds four fractional side insets and applies them to float or integer rectangles, or expands
 * the rectangle from the negative values in reverseInsetRectF. cropImage runs the integer form
 * over a decoded image's full bounds. The predicates isZero, hasPositive and hasNegative classify
 * the four final values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sha256.ConstructorLoader;

/**
 * RectInset represents four doubles representing a relative inset
 * of every side of a rectangle.
 */
public class RectInset
{
	private final double left;
	private final double top;
	private final double right;
	private final double bottom;

	/**
	 * Constructs an insets with the specified values for four sides.
	 */
	public RectInset(double left, double top, double right, double bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Hashes the bytes with ConstructorLoader.computeHash and returns the hashCode of its getHash
	 * result.
	 */
	public static int hashOfBytes(byte[] arr)
	{
		return ConstructorLoader.computeHash(arr).getHash().hashCode();
	}

	public static boolean isNullOrEmpty(RectInset s)
	{
		return (s == null) || s.isZero();
	}

	public Rectangle2 insetRectF(Rectangle2 rect)
	{
		// Values are fractions of width or height. With x 0 and width 200, a left of 0.1 puts the
		// left edge at 20. Far edges use one minus the fraction, so y 0, height 100 and bottom 0.2
		// give 80.
		double left = rect.getX() + (rect.getWidth() * this.left);
		double right = rect.getX() + (rect.getWidth() * (1.0 - this.top));
		double top = rect.getY() + (rect.getHeight() * this.right);
		double bottom = rect.getY() + (rect.getHeight() * (1 - this.bottom));

		return Rectangle2.fromCorners((float) left, (float) top, (float) right, (float) bottom);
	}

	public Rectangle3 insetRectD(Rectangle3 rect)
	{
		// Negative values are clamped to 0 here, so this form only shrinks; corners are rounded to
		// int after the offsets are computed.
		double left = rect.getX() + (rect.getWidth() * MathHelper.max(0, this.left));
		double right = rect.getX() + (rect.getWidth() * (1.0 - MathHelper.max(0, this.top)));
		double top = rect.getY() + (rect.getHeight() * MathHelper.max(0, this.right));
		double bottom = rect.getY() + (rect.getHeight() * (1 - MathHelper.max(0, this.bottom)));

		return Rectangle3.fromCorners(Utils.roundToInt(left), Utils.roundToInt(top), Utils.roundToInt(right),
				Utils.roundToInt(bottom));
	}

	/**
	 * Applies only the negative parts of this inset to the rectangle,
	 * scaled by the combined negative inset of each axis.
	 */
	public Rectangle2 reverseInsetRectF(Rectangle2 rect)
	{
		// Only negative values count, and positive ones act as 0. Example: left and top both -0.2,
		// the others 0, on x 0 width 140. The factor is 1/1.4, the left edge lands at 20 and the
		// right edge at 120. All-zero values return the rectangle unchanged.
		double left = 1.0 / (1.0 - MathHelper.min(0, this.left
				+ this.top));
		double right = 1.0 / (1.0 - MathHelper.min(0, this.right
				+ this.bottom));
		double top = -MathHelper.min(0, this.left);
		double bottom = -MathHelper.min(0, this.top);
		double neutralLeft = -MathHelper.min(0, this.right);
		double neutralRight = -MathHelper.min(0, this.bottom);
		double left2 = rect.getX() + (rect.getWidth() * top * left);
		double right2 = rect.getX() + (rect.getWidth() * (1.0 - bottom * left));
		double top2 = rect.getY() + (rect.getHeight() * neutralLeft * right);
		double bottom2 = rect.getY() + (rect.getHeight() * (1.0 - neutralRight * right));

		return Rectangle2.fromCorners((float) left2, (float) top2, (float) right2, (float) bottom2);
	}

	public RasterImage2 cropImage(byte[] input)
	{
		RasterImage2 image = new RasterImage2(input);
		try
		{
			Rectangle3 rect = this.insetRectD(new Rectangle3(0, 0,
					image.getWidth(), image.getHeight()));
			// The crop rectangle's area is what is passed on. The image built from the input is
			// disposed in the finally block, even when the call throws.
			return image.normalizePixelFormat(rect.toSize().getArea());
		}
		finally
		{
			if (image != null)
			{
				image.dispose();
			}
		}
	}

	@Override
	public int hashCode()
	{
		// Each side's hash is shifted by a different amount before the XOR, so equal values on
		// different sides do not simply cancel.
		return (SubjectBlock.hash(this.left) >> 1) ^ (SubjectBlock.hash(this.top) << 3)
				^ (SubjectBlock.hash(this.right) << 1) ^ (SubjectBlock.hash(this.bottom) >> 3);
	}

	/**
	 * Returns true if all four sides are zero.
	 */
	public boolean isZero()
	{
		// Java treats -0.0 as equal to 0.0, so a negative-zero side still counts as zero; a NaN
		// side makes this false.
		return (this.left == 0.0d) && (this.top == 0.0d) && (this.right == 0.0d) && (this.bottom == 0.0d);
	}

	/**
	 * Returns true if any side has a positive inset.
	 */
	public boolean hasPositive()
	{
		return (this.left > 0.0d) || (this.top > 0.0d) || (this.right > 0.0d) || (this.bottom > 0.0d);
	}

	public boolean hasNegative()
	{
		// NaN compares false both ways, so a NaN side is neither positive nor negative.
		return (this.left < 0.0d) || (this.top < 0.0d) || (this.right < 0.0d) || (this.bottom < 0.0d);
	}

	public double getLeft()
	{
		return this.left;
	}

	public double getTop()
	{
		return this.top;
	}

	public double getRight()
	{
		return this.right;
	}

	public double getBottom()
	{
		return this.bottom;
	}
}
