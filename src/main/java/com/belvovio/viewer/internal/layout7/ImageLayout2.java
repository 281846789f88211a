/*
 * Lays out a picture inside its frame. The constructor takes the rotation from the shape's format
 * and then computes two results. The first is bounds, the four insets measured in the range's
 * packed size. The second is contentRect, the visible picture rectangle in cached-size units after
 * insets, conversion, border and transform. getContent and getClip return packed values and swap
 * the width and height of a rotated picture when prescaled values are requested.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class ImageLayout2
{
    private EdgeInsets bounds;
    private BoundsRect contentRect = BoundsRect.EMPTY;
    private BoundsRect clipRect = BoundsRect.EMPTY;
    private int rotation = 0;

    ImageLayout2(PictureBullet shape, ImageOptions2 options, RangeInfo range)
    {
        rotation = rotationOf(shape);
        computeLayout(shape, options, range);
    }

    private void computeLayout(PictureBullet picture, ImageOptions2 options, RangeInfo mapping)
    {
        float w = picture.getCachedWidth();
        float h = picture.getCachedHeight();
        BoundsRect cutoff = mapping.getMode();
        // Half of the visible line weight is added to every margin below: with weight 4 each of l,
        // t, r and b grows by 2, and a hidden line adds nothing.
        float n = (float)picture.getLineWeight();

        if (!picture.isLineVisible())
        {
            n = 0;
        }

        float h2 = n * 0.5f;
        // Turns the crop rectangle into fractions of the cached size; for example, x 10 and width
        // 50 over a width of 100 give 0.1 and 0.5.
        BoundsRect rect = scaleRect(cutoff, w, h);
        float sx = 1;
        float sy = 1;

        if (options.getTransform() != null)
        {
            sx = options.getTransform().getScaleX();
            sy = options.getTransform().getScaleY();
        }

        // The packed size keeps the width in the low and the height in the high 32 bits.
        float w2 = Float.intBitsToFloat((int)mapping.getLength()) * sx;
        float h3 = FloatBits.highFloat(mapping.getLength()) * sy;
        float l = (float)picture.getShapeFormat().getLeft() + h2;
        float t = (float)picture.getShapeFormat().getTop() + h2;
        float r = (float)picture.getShapeFormat().getRight() + h2;
        float b = (float)picture.getShapeFormat().getBottom() + h2;
        float w3;
        float h4;

        // Space left between the margins, clamped at zero when the margins exceed the packed size.
        if ((w3 = w2 - l - r) < 0)
        {
            w3 = 0;
        }

        if ((h4 = h3 - t - b) < 0)
        {
            h4 = 0;
        }

        // Maps the crop fractions into that space: with w3 200, a left fraction of 0.1 and l 5,
        // borderl is 25.
        float borderl = w3 * rect.getLeft() + l;
        float borderr = w3 * rect.getRight() + l;
        float bordert = h4 * rect.getTop() + t;
        float borderb = h4 * rect.getBottom() + t;
        // The insets are taken here, before the scaling below, so bounds stay in packed-size
        // units.
        applyRotation(picture, borderl, bordert, borderr, borderb, mapping);
        // Ratio from packed to cached size; for example, w 100 over w2 200 gives 0.5, and a zero
        // packed size leaves the scale at 1.
        float scaleX = w2 == 0 ? 1 : w / w2;
        float scaleY = h3 == 0 ? 1 : h / h3;
        borderl *= scaleX;
        borderr *= scaleX;
        bordert *= scaleY;
        borderb *= scaleY;
        long p0 = GeometryMath.pack(borderl, bordert);
        long p1 = GeometryMath.pack(borderr, borderb);
        int left = picture.getLeftInset();
        int right = picture.getRightInset();
        p0 = options.convert(p0, Conversions.applyInset(p0, left, right), true);
        p1 = options.convert(p1, Conversions.applyInset(p1, left, right), true);
        contentRect = applyBorder(ArchiveUtil.boundsFromPoints(new long[] { p0, p1 }), picture);

        if (options.getTransform() != null)
        {
            contentRect = options.getTransform().transform(contentRect);
        }
    }

    private void applyRotation(PictureBullet picture, float l, float t, float r, float b, RangeInfo range)
    {
        // Left and top are the corner offsets, while right and bottom become distances from the
        // far edges of the packed size.
        bounds = new EdgeInsets(l, t, Float.intBitsToFloat((int)range.getLength()) - r, FloatBits.highFloat(range.getLength()) - b);

        // The normalised angle is cast to int before matching. Only 0, 90, 180, 270 and 360 are
        // accepted and any other value throws IllegalArgumentException; each quarter turn moves
        // every inset to a neighbouring side.
        switch ((int)ImageOptions2.normalizeAngle((float)(picture.getAccumulatedRotation())))
        {
            case 0:
            case 360:
                break;
            case 90:
                bounds = new EdgeInsets(bounds.bottom, bounds.left, bounds.top, bounds.right);
                break;
            case 180:
                bounds = new EdgeInsets(bounds.right, bounds.bottom, bounds.left, bounds.top);
                break;
            case 270:
                bounds = new EdgeInsets(bounds.top, bounds.right, bounds.bottom, bounds.left);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private static BoundsRect scaleRect(BoundsRect rect, float dx, float dy)
    {
        return new BoundsRect(rect.getX() / dx, rect.getY() / dy, rect.getWidth() / dx, rect.getHeight() / dy);
    }

    private static BoundsRect applyBorder(BoundsRect rect, PictureBullet picture)
    {
        // Only shape type 2 with a positive tab stop at 1 is shrunk. Example: a 100 by 60 rect
        // with a scale of 0.5 gives target 30 and borderw about 8.79, which trims 17.58 from both
        // width and height.
        if (picture.getShapeType() == 2)
        {
            int width;
            if ((width = picture.getTabStopAt(1)) <= 0)
            {
                return rect;
            }

            float scaleX = width / picture.getCachedWidth();
            float target = (rect.getWidth() < rect.getHeight() ? rect.getWidth() : rect.getHeight()) * scaleX;
            float borderw = 0.29299998f * target;
            rect = new BoundsRect(rect.getX() + borderw, rect.getY() + borderw, rect.getWidth() - 2 * borderw, rect.getHeight() - 2 * borderw);
        }

        return rect;
    }

    private boolean isRotated()
    {
        if (rotation != 0)
        {
            return true;
        }

        return false;
    }

    final EdgeInsets getBounds(boolean prescaled)
    {
        return bounds;
    }

    final long getContent(boolean prescaled)
    {
        return adjustForRotation(contentRect.pack(), prescaled);
    }

    final long getClip(boolean prescaled)
    {
        return adjustForRotation(clipRect.pack(), prescaled);
    }

    /**
     * When prescaled values are requested and the rotation is nonzero, the two 32-bit float halves
     * of the packed value trade places.
     */
    private long adjustForRotation(long point, boolean prescaled)
    {
        if (prescaled && isRotated())
        {
            // Swap the two packed halves.
            return FloatBits.pack(FloatBits.highFloat(point), Float.intBitsToFloat((int)point));
        }

        return point;
    }

    /**
     * A right indent of 1, 3 or 5 means 90 degrees and 2 means 270; every other value means no
     * rotation.
     */
    static int rotationOf(FormatProperties2 format)
    {
        switch (format.getRightIndent())
        {
            case 1:
            case 3:
            case 5:
                return 90;
            case 2:
                return 270;
            case 0:
            default:
                return 0;
        }
    }

    /**
     * pointB always goes through adjustForRotation as prescaled, so under a rotation its halves
     * are swapped, while pointA is kept as given.
     */
    final void setClip(long pointA, long pointB, boolean prescaled)
    {
        clipRect = new BoundsRect(pointA, adjustForRotation(pointB, true));
    }

    final BoundsRect getContentRect()
    {
        return contentRect;
    }

    final int getRotation()
    {
        return rotation;
    }

    final BoundsRect getClipRect()
    {
        return clipRect;
    }
}
