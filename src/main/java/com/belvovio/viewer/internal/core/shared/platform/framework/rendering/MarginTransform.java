/*
 * Holds four margins as fractions of a rectangle's width or height and applies them to rectangles.
 * transformRect and transformBounds move each edge by its margin, and transformBounds also treats
 * negative margins as 0 and truncates to ints. inverseTransform uses only the negative parts of
 * the margins. renderImage crops a decoded image by transformBounds, and the static helpers fold
 * the margins and a colour pair into a hash of the content.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.core.shared.platform.framework.hashing.Digest;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RoundingHelper;
import com.belvovio.viewer.internal.encoding.StreamUtils;

public class MarginTransform
{
    private final double leftMargin;
    private final double rightMargin;
    private final double topMargin;
    private final double bottomMargin;

    public MarginTransform(double left, double right, double top, double bottom)
    {
        leftMargin = left;
        rightMargin = right;
        topMargin = top;
        bottomMargin = bottom;
    }

    public FloatRectangle transformRect(FloatRectangle value)
    {
        // Example: left 0, width 100, leftMargin 0.1 and rightMargin 0.2 give a left edge of 10
        // and a right edge of 100 * 0.8 = 80. Negative margins move edges outward.
        return FloatRectangle.ofCorners(
                (float) (value.getLeft() + value.getWidth() * leftMargin),
                (float) (value.getTop() + value.getHeight() * topMargin),
                (float) (value.getLeft() + value.getWidth() * (1 - rightMargin)),
                (float) (value.getTop() + value.getHeight() * (1 - bottomMargin)));
    }

    public IntRectangle transformBounds(IntRectangle bounds)
    {
        // Negative margins count as 0 here, so edges only move inward. Each edge is then truncated
        // to an int.
        double left = bounds.getLeft() + bounds.getWidth() * MathOps.max(0, leftMargin);
        double right = bounds.getLeft() + bounds.getWidth() * (1 - MathOps.max(0, rightMargin));
        double top = bounds.getTop() + bounds.getHeight() * MathOps.max(0, topMargin);
        double bottom = bounds.getTop() + bounds.getHeight() * (1 - MathOps.max(0, bottomMargin));
        return IntRectangle.ofCorners(StreamUtils.toIntTruncated(left), StreamUtils.toIntTruncated(top),
                StreamUtils.toIntTruncated(right), StreamUtils.toIntTruncated(bottom));
    }

    public FloatRectangle inverseTransform(FloatRectangle value)
    {
        // Only negative margins count. Left and right both at -0.1 sum to -0.2, so ratioX = 1 /
        // 1.2 and the left edge moves in by width * 0.1 / 1.2, about 0.083 of the width. When the
        // sum is not negative, ratioX is 1.
        double ratioX = 1 / (1 - MathOps.min(0, leftMargin + rightMargin));
        double ratioY = 1 / (1 - MathOps.min(0, topMargin + bottomMargin));
        double lMargin = -MathOps.min(0, leftMargin);
        double rMargin = -MathOps.min(0, rightMargin);
        double tMargin = -MathOps.min(0, topMargin);
        double bMargin = -MathOps.min(0, bottomMargin);

        return FloatRectangle.ofCorners(
                (float) (value.getLeft() + value.getWidth() * lMargin * ratioX),
                (float) (value.getTop() + value.getHeight() * tMargin * ratioY),
                (float) (value.getLeft() + value.getWidth() * (1 - rMargin * ratioX)),
                (float) (value.getTop() + value.getHeight() * (1 - bMargin * ratioY)));
    }

    public RasterImage2 renderImage(byte[] bytes)
    {
        RasterImage2 original = new RasterImage2(bytes);
        try
        {
            // The decoded original is disposed once the crop returns, even if cropping throws.
            return original.crop(transformBounds(new IntRectangle(0, 0, original.getWidth(), original.getHeight())));
        }
        finally
        {
            original.dispose();
        }
    }

    @Override
    public int hashCode()
    {
        // Each margin is rounded to an int first, so fractional margins that round alike share a
        // hash, while equals still compares the exact doubles.
        return RoundingHelper.roundToInt(leftMargin) >> 1 ^
                RoundingHelper.roundToInt(rightMargin) << 3 ^
                RoundingHelper.roundToInt(topMargin) << 1 ^
                RoundingHelper.roundToInt(bottomMargin) >> 3;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof MarginTransform)) return false;
        MarginTransform margins = (MarginTransform) obj;
        return margins.bottomMargin == bottomMargin &&
                margins.leftMargin == leftMargin &&
                margins.rightMargin == rightMargin &&
                margins.topMargin == topMargin;
    }

    public boolean isZero()
    {
        return leftMargin == 0 && rightMargin == 0 && topMargin == 0 && bottomMargin == 0;
    }

    public boolean hasMargins()
    {
        // Unlike isZero, this counts only positive margins, so margins that are all negative make
        // both isZero and hasMargins false.
        return leftMargin > 0 || rightMargin > 0 || topMargin > 0 || bottomMargin > 0;
    }

    public static boolean isNullOrZero(MarginTransform margins)
    {
        return margins == null || margins.isZero();
    }

    public static int computeHash(byte[] content, MarginTransform margins)
    {
        int hash = Digest.fromBytes(content).hashCode();
        // Margins change the hash only when at least one of them is positive.
        if (margins != null && margins.hasMargins()) hash ^= margins.hashCode();
        return hash;
    }

    public static int computeHashWith(byte[] content, MarginTransform margins, ColorPair colors)
    {
        int hash = computeHash(content, margins);
        // Example: a content hash of 1 and a colour pair hash of 399 give 397 ^ 399 = 2.
        if (colors != null) hash = hash * 397 ^ colors.hashCode();
        return hash;
    }

    public double getLeftMargin()
    {
        return leftMargin;
    }

    public double getRightMargin()
    {
        return rightMargin;
    }

    public double getTopMargin()
    {
        return topMargin;
    }

    public double getBottomMargin()
    {
        return bottomMargin;
    }
}
