/*
 * Holds four crop fractions and applies them to float rectangles, integer rectangles and encoded
 * images, with helpers that fold the crop into a hash of the image data. Each fraction is relative
 * to the size of the rectangle it is applied to. Positive values cut inward, while negative values
 * are used by expandRectF and clamped away by cropRect. hashOf and hashOfWithBounds build one key
 * from the image bytes, the crop and an optional bounding box.
 */
package com.belvovio.viewer.internal.c.a.s.c.dithering;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.drawing8.RectangleF;
import com.belvovio.viewer.internal.c.a.s.c.hashing.Hasher;
import com.belvovio.viewer.internal.c.a.s.c.render.MathHelper;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * <summary>
 * Crop margins relative to a rectangle or image,
 * given as fractions of its width and height
 * </summary>
 */
public class CropInsets {
    /**
     * Left and right are fractions of the width, top and bottom fractions of the height; 0.1 means
     * ten percent of that side, measured from the matching edge.
     */
    private final double left;
    private final double right;
    private final double top;
    private final double bottom;

    public CropInsets(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * <summary>Crops rectangle by relative crop insets</summary>
     */
    public final RectangleF cropRectF(RectangleF rect) {
        // There is no clamping here, so negative insets move edges outward. Example: left 10,
        // width 100, left inset 0.1 and right inset 0.2 give a left edge of 20 and a right edge of
        // 10 + 100 * 0.8 = 90.
        return RectangleF.fromLTRB((float) (rect.getLeft() + (rect.getWidth() * left)),
                (float) (rect.getTop() + (rect.getHeight() * top)),
                (float) (rect.getLeft() + (rect.getWidth() * (1 - right))),
                (float) (rect.getTop() + (rect.getHeight() * (1 - bottom))));
    }

    /**
     * <summary>Expands rectangle by crop insets</summary>
     */
    public final RectangleF expandRectF(RectangleF rect) {
        // Only negative insets count here, and the multipliers place the original area inside an
        // enlarged frame. With left -0.25 and right 0, wMul = 1 / 1.25 = 0.8, so the left edge
        // moves in by 0.25 * 0.8 = 0.2 of the width and the right edge stays put. When left +
        // right is not negative, the multiplier stays 1.
        double wMul = 1d / (1 - MathUtils.minDouble(0, left + right));
        double hMul = 1d / (1 - MathUtils.minDouble(0, top + bottom));
        double l = -MathUtils.minDouble(0, left);
        double r = -MathUtils.minDouble(0, right);
        double t = -MathUtils.minDouble(0, top);
        double b = -MathUtils.minDouble(0, bottom);
        return RectangleF.fromLTRB((float) (rect.getLeft() + (rect.getWidth() * l * wMul)),
                (float) (rect.getTop() + (rect.getHeight() * t * hMul)),
                (float) (rect.getLeft() + (rect.getWidth() * (1 - (r * wMul)))),
                (float) (rect.getTop() + (rect.getHeight() * (1 - (b * hMul)))));
    }

    /**
     * <summary>Crops rectangle by relative crop insets</summary>
     */
    public final IntRect cropRect(IntRect rect) {
        // Negative insets are clamped to zero, so this only shrinks the rectangle or leaves it
        // unchanged.
        return IntRect.fromLTRB(PdfStrings.toInt(rect.getLeft() + (rect.getWidth() * MathUtils.maxDouble(0, left))),
                PdfStrings.toInt(rect.getTop() + (rect.getHeight() * MathUtils.maxDouble(0, top))),
                PdfStrings.toInt(rect.getLeft() + (rect.getWidth() * (1 - MathUtils.maxDouble(0, right)))),
                PdfStrings.toInt(rect.getTop() + (rect.getHeight() * (1 - MathUtils.maxDouble(0, bottom)))));
    }

    /**
     * <summary>Crops image by relative crop insets</summary>
     */
    public final RasterImage2 cropImage(byte[] image) {
        RasterImage2 raster = new RasterImage2(image);
        try {
            // The crop is computed against the full decoded image, from (0, 0) to its width and
            // height.
            return raster.cropRegion(cropRect(new IntRect(0, 0, raster.getWidth(), raster.getHeight())).copy().copy());
        } finally {
            if (raster != null) {
                // The decoded source is disposed on every path, including when cropRegion throws;
                // only the returned region outlives this call.
                raster.dispose();
            }
        }
    }

    @Override
    public int hashCode() {
        return (MathHelper.toInt(left) >> 1) ^
                (MathHelper.toInt(right) << 3) ^
                (MathHelper.toInt(top) << 1) ^
                (MathHelper.toInt(bottom) >> 3);
    }

    /**
     * <summary>Checks whether all insets are zero</summary>
     */
    public final boolean isZero() {
        return left == 0 && right == 0 && top == 0 && bottom == 0;
    }

    /**
     * <summary>Checks whether any inset is positive</summary>
     */
    public final boolean hasCrop() {
        // Unlike isZero, this ignores negative insets, so all-negative insets give false both here
        // and from isZero.
        return left > 0 || right > 0 || top > 0 || bottom > 0;
    }

    /**
     * <summary>Checks whether the value is null or has only zero insets</summary>
     */
    public static boolean isEmpty(CropInsets value) {
        return value == null || value.isZero();
    }

    /**
     * <summary>Calculates hash of image data and crop insets</summary>
     */
    public static int hashOf(byte[] data, CropInsets crop) {
        // The crop changes the hash only when hasCrop is true, so null, zero and purely negative
        // insets all yield the plain data hash.
        return Hasher.hash(data).digest().hashCode() ^ ((crop != null && crop.hasCrop()) ? crop.hashCode() : 0);
    }

    /**
     * <summary>Calculates hash of image data, crop insets and bounds</summary>
     */
    public static int hashOfWithBounds(byte[] data, CropInsets crop, BoundingBox bb) {
        int hash = hashOf(data, crop);
        if (bb != null) {
            // A null box leaves the hash unchanged; otherwise the box is mixed in with the same
            // 397 multiplier that BoundingBox uses internally.
            hash = (hash * 397) ^ bb.hashCode();
        }
        return hash;
    }
}
