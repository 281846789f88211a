/*
 * Applies four per-edge crop fractions, each scaled by the width or height, to rectangles and
 * decoded images. cropRect uses the fractions as they stand, so a negative one moves its edge
 * outward. cropBounds clamps negatives to zero and gives integer pixels, which cropImage then
 * applies to a decoded image. uncropRect undoes an outward expansion. The static helpers hash the
 * image bytes together with the crop.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.core.engine.platform.internal.bitmap.DecodedImage;
import com.belvovio.viewer.internal.core.engine.platform.internal.bitmap.Hashing;
import com.belvovio.viewer.internal.core.engine.platform.internal.conversion.NumberConverter;
import com.belvovio.viewer.internal.core.engine.platform.internal.digest.Digest;
import com.belvovio.viewer.internal.core.engine.platform.internal.graphics.Rectangle;
import com.belvovio.viewer.internal.core.engine.platform.internal.graphics.RectangleF;

public class ImageCrop {
    private double leftCrop;
    private double rightCrop;
    private double topCrop;
    private double bottomCrop;

    /**
     * Example: with x 0, width 200, leftCrop 0.1 and rightCrop 0.2, left is 20 and right is 160.
     */
    public RectangleF cropRect(RectangleF imageBounds) {
        double left = imageBounds.getX() + imageBounds.getWidth() * leftCrop;
        double right = imageBounds.getX() + imageBounds.getWidth() * (1 - rightCrop);
        double top = imageBounds.getY() + imageBounds.getHeight() * topCrop;
        double bottom = imageBounds.getY() + imageBounds.getHeight() * (1 - bottomCrop);

        return RectangleF.fromLtrb((float) left, (float) top, (float) right, (float) bottom);
    }

    public Rectangle cropBounds(Rectangle imageBounds) {
        // Clamping keeps negative fractions from pushing any edge outside imageBounds. With width
        // 200 and leftCrop -0.1 the left edge stays at 0, not -20.
        double left = imageBounds.getX() + imageBounds.getWidth() * MathUtils.maxDouble(0, leftCrop);
        double right = imageBounds.getX() + imageBounds.getWidth() * (1 - MathUtils.maxDouble(0, rightCrop));
        double top = imageBounds.getY() + imageBounds.getHeight() * MathUtils.maxDouble(0, topCrop);
        double bottom = imageBounds.getY() + imageBounds.getHeight() * (1 - MathUtils.maxDouble(0, bottomCrop));

        return Rectangle.fromLtrb(NumberConverter.toInt(left),
                NumberConverter.toInt(top),
                NumberConverter.toInt(right),
                NumberConverter.toInt(bottom));
    }

    public RectangleF uncropRect(RectangleF bounds) {
        // Scales by the total outward expansion. With leftCrop and rightCrop both -0.25, the
        // bounds are 1.5 times the inner width and value is 1/1.5, so width 120 gives left 20 and
        // right 100. Positive fractions count as zero here.
        double value = 1 / (1 - MathUtils.minDouble(0, leftCrop + rightCrop));
        double value2 = 1 / (1 - MathUtils.minDouble(0, topCrop + bottomCrop));
        double num = -MathUtils.minDouble(0, leftCrop);
        double num2 = -MathUtils.minDouble(0, rightCrop);
        double num3 = -MathUtils.minDouble(0, topCrop);
        double num4 = -MathUtils.minDouble(0, bottomCrop);

        double left = bounds.getX() + bounds.getWidth() * num * value;
        double right = bounds.getX() + bounds.getWidth() * (1 - num2 * value);
        double top = bounds.getY() + bounds.getHeight() * num3 * value2;
        double bottom = bounds.getY() + bounds.getHeight() * (1 - num4 * value2);

        return RectangleF.fromLtrb((float) left, (float) top, (float) right, (float) bottom);
    }

    public DecodedImage cropImage(byte[] image) {
        DecodedImage bmp = new DecodedImage(image);
        try {
            // The whole decoded area at origin 0,0 is passed in, so rect is in the decoded image's
            // pixel coordinates. bmp is disposed in finally even when crop throws.
            Rectangle rect = cropBounds(new Rectangle(0, 0, bmp.getWidth(), bmp.getHeight()));
            return bmp.crop(rect.normalized().normalized());
        } finally {
            bmp.dispose();
        }
    }

    @Override
    public int hashCode() {
        return Hashing.hashOf(leftCrop) >> 1 ^
                Hashing.hashOf(rightCrop) << 3 ^
                Hashing.hashOf(topCrop) << 1 ^
                Hashing.hashOf(bottomCrop) >> 3;
    }

    public boolean isEmpty() {
        return leftCrop == 0 && rightCrop == 0 && topCrop == 0 && bottomCrop == 0;
    }

    /**
     * Unlike isEmpty, only positive fractions count here, so a crop whose edges are all zero or
     * negative is neither empty nor cropped.
     */
    public boolean isCropped() {
        return leftCrop > 0 || rightCrop > 0 || topCrop > 0 || bottomCrop > 0;
    }

    public static boolean isNullOrEmpty(ImageCrop crop) {
        return crop == null || crop.isEmpty();
    }

    public static int computeHash(byte[] image, ImageCrop imageCrop) {
        // A crop that is null or has no positive edge adds nothing, so it hashes the same as the
        // bare image.
        return Digest.compute(image).getValue().hashCode() ^
                (imageCrop != null && imageCrop.isCropped() ? imageCrop.hashCode() : 0);
    }

    public static int computeHashWithOptions(byte[] image, ImageCrop imageCrop, ColorPair options) {
        int hash = computeHash(image, imageCrop);

        if (options != null) {
            // Multiplication binds before XOR. With null options the result equals computeHash.
            hash = hash * 397 ^ options.hashCode();
        }

        return hash;
    }
}
