/*
 * Tracks where a rectangle ends up when an image goes through the ImageTransform operations, using
 * an integer center (centerX, centerY). Callers set sourceRect, apply one operation and read
 * resultRect. Every operation except clipTo derives resultRect from sourceRect, so successive
 * calls do not compose. Rotations and transposes swap width and height, while flips keep them.
 * Resize and scale divide the position by the scale factor. clipTo treats
 * (0,0,2*centerX,2*centerY) as the full area.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class RectangleTransform implements ImageTransform
{
	private final int centerX;
	private final int centerY;
	private final Rectangle2 sourceRect = new Rectangle2();
	/**
	 * Replaced by a new instance on each operation. sourceRect, by contrast, is a single instance
	 * that setSourceRect overwrites in place.
	 */
	private Rectangle2 resultRect = new Rectangle2();
	
	public RectangleTransform(int centerX, int centerY)
	{
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public final Rectangle2 getResultRect()
	{
		return resultRect;
	}

	/**
	 * Returns the stored instance, not a copy, so changes made by the caller alter the input of
	 * the next operation.
	 */
	public final Rectangle2 getSourceRect()
	{
		return sourceRect;
	}
	
	public final void setSourceRect(Rectangle2 value)
	{
		value.CloneTo(sourceRect);
	}
	
	@Override
	public final void rotateFlip(int type)
	{
		// Each operation receives a clone of sourceRect. Types pair up as 1/15 rotate90, 2/12
		// rotate180, 5/11 rotate270, 4/10 horizontal flip, 6/8 vertical flip, 7/9 transpose and
		// 3/13 transverse; anything else throws DecompressionException.
		switch (type)
		{
		    case 1:
		    case 15:
				rotate90(sourceRect.Clone());
			    break;

		    case 2:
		    case 12:
				rotate180(sourceRect.Clone());
			    break;

		    case 5:
		    case 11:
				rotate270(sourceRect.Clone());
			    break;

		    case 4:
		    case 10:
				flipHorizontal(sourceRect.Clone());
			    break;

		    case 6:
		    case 8:
				flipVertical(sourceRect.Clone());
			    break;
		    case 7:
		    case 9:
				transpose(sourceRect.Clone());
			    break;

		    case 3:
		    case 13:
				transverse(sourceRect.Clone());
			    break;

		    default:
			    throw new DecompressionException("Unsupported rotate flip operation.");
		}
	}
	
	@Override
	public final void resize(int newWidth, int newHeight, int newColorDepth)
	{
		// The factor is old size over new size, so shrinking 200x100 to 100x50 gives 2.0 each way.
		// A zero new width yields Infinity, or NaN when the source width is also zero, and
		// applyScale rejects both.
		applyScale(newWidth, newHeight, (double) sourceRect.getWidth() / newWidth, (double) sourceRect.getHeight() / newHeight);
	}
	
	@Override
	public final void scale(double scaleX, double scaleY, int newColorDepth)
	{
		// Here the factor divides the size: scaleX 2.0 turns width 200 into round(100.0) = 100.
		// applyScale then divides the position by the same factor.
		applyScale(TypeHelper.toInt32(MathHelper.round(sourceRect.getWidth() / scaleX)),
				TypeHelper.toInt32(MathHelper.round(sourceRect.getHeight() / scaleY)), scaleX, scaleY);
	}
	
	@Override
	public final void resample(float horizontalResolution, boolean allowPartialClear, Color2 color)
	{
		throw new NotImplementedException();
	}
	
	@Override
	public final void clipTo(Rectangle2 rect)
	{
	    // Ignores sourceRect and the current result. With center (50,30) the limit is
	    // (0,0,100,60), so rect (80,50,40,40) becomes (80,50,20,10).
	    resultRect = Rectangle2.intersect(new Rectangle2(0,0, MathHelper.toInt(centerX * 2),MathHelper.toInt(centerY * 2)), rect);
	}

    /**
     * Rejects NaN or infinite factors before any arithmetic, then divides the top-left by them and
     * rounds. Source left/top (40,20) with factors 2.0 gives (20,10), combined with the size
     * passed in.
     */
    private void applyScale(int newWidth, int newHeight, double scaleX, double scaleY) {
        if (DoubleChecks.isNaN(scaleX) || DoubleChecks.isInfinity(scaleX)) {
            throw new ArithmeticException("ScaleX is not a valid number");
        }

        if (DoubleChecks.isNaN(scaleY) || DoubleChecks.isInfinity(scaleY)) {
            throw new ArithmeticException("ScaleY is not a valid number");
        }

        int x = sourceRect.getLeft();
        int y = sourceRect.getTop();
        x = TypeHelper.toInt32(MathHelper.round(x / scaleX));
        y = TypeHelper.toInt32(MathHelper.round(y / scaleY));
        resultRect = new Rectangle2(x, y, newWidth, newHeight);
    }

    /**
     * Simplifies to x = cx + (top - cy) and y = cy + (left - cx), with width and height swapped.
     */
    private void rotate270(Rectangle2 rect) {
        resultRect = new Rectangle2(centerX + (centerX - (centerX - (rect.getTop() - centerY))), centerY + (rect.getLeft() - centerX), rect.getHeight(), rect.getWidth());
    }

    private void rotate90(Rectangle2 rect) {
        // Uses the bottom edge for x: x = cx - (bottom - cy), y = cy + (left - cx), with the size
        // swapped.
        resultRect = new Rectangle2(centerX - (rect.getBottom() - centerY), centerY + (rect.getLeft() - centerX), rect.getHeight(), rect.getWidth());
    }

    /**
     * Computes x = cx - (bottom - cy) and y = cy - (right - cx), with the size swapped.
     */
    private void transpose(Rectangle2 rect) {
        resultRect = new Rectangle2(centerX - (rect.getBottom() - centerY), centerY + (-(rect.getRight() - centerX)), rect.getHeight(), rect.getWidth());
    }

    /**
     * Simplifies to x = cx + (top - cy) and y = cy - (right - cx), with the size swapped.
     */
    private void transverse(Rectangle2 rect) {
        resultRect = new Rectangle2(centerX + (centerX - (centerX - (rect.getTop() - centerY))), centerY + (-(rect.getRight() - centerX)), rect.getHeight(), rect.getWidth());
    }

    private void flipHorizontal(Rectangle2 rect) {
        // Mirrors through the right edge: center x 50 and right 30 give a new left of 70, keeping
        // top and size.
        resultRect = new Rectangle2(centerX + (centerX - rect.getRight()), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    private void flipVertical(Rectangle2 rect) {
        // Mirrors through the bottom edge about centerY; left, width and height are kept.
        resultRect = new Rectangle2(rect.getLeft(), centerY + (centerY - rect.getBottom()), rect.getWidth(), rect.getHeight());
    }

    private void rotate180(Rectangle2 rect) {
        resultRect = new Rectangle2(centerX + (centerX - rect.getRight()), centerY + (centerY - rect.getBottom()), rect.getWidth(), rect.getHeight());
    }
}
