/*
 * Holds four margins, each a fraction of a rectangle's width or height, and applies them to
 * rectangles. Positive margins shrink the rectangle inward, while negative margins act as an
 * expansion that inverseTransformRectF undoes. The integer path ignores negative margins, and
 * cropImage uses that path to crop decoded image bytes. The cache-key helpers count the transform
 * only when some margin is positive, so inputs that crop the same way share a key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.HashUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imagedata.ImageSignature;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class RectTransform {
    private final double bottom;
    private final double left;
    private final double right;
    private final double top;

    public RectTransform(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public Rectangle2 transformRectF(Rectangle2 source) {
        // The left edge moves in by width times left, and the right edge sits at width times (1 -
        // right). For example, x 0, width 200, left 0.1 and right 0.25 give edges 20 and 150.
        // Negative margins push the edges outward.
        double x = source.getX() + source.getWidth() * this.left;
        double rightEdge = source.getX() + source.getWidth() * (1.0d - this.right);
        return Rectangle2.fromLTRB((float) x, (float) (source.getY() + source.getHeight() * this.top), (float) rightEdge, (float) (source.getY() + source.getHeight() * (1.0d - this.bottom)));
    }

    public Rectangle3 transformRect(Rectangle3 source) {
        // Negative margins are clamped to 0 here, so this integer version can only shrink the
        // rectangle.
        double x = source.getX() + (source.getWidth() * MathHelper.max(0.0d, this.left));
        double y = source.getY() + (source.getHeight() * MathHelper.max(0.0d, this.top));
        return Rectangle3.fromLTRB(TextUtils.toInt(x), TextUtils.toInt(y), TextUtils.toInt(source.getX() + (source.getWidth() * (1.0d - MathHelper.max(0.0d, this.right)))), TextUtils.toInt(source.getY() + (source.getHeight() * (1.0d - MathHelper.max(0.0d, this.bottom)))));
    }

    // Reverses negative (expanding) margins back to the original rectangle
    public Rectangle2 inverseTransformRectF(Rectangle2 source) {
        // Only the negative parts are used. For example, left -0.25 gives a scale of 1 / 1.25 =
        // 0.8 and a new left at 0.25 * 0.8 = 0.2 of the width, which is where the original left
        // edge lay inside a rectangle widened by 25%.
        double horizontalScale = 1.0d / ((1.0d - MathHelper.min(0.0d, this.left)) - MathHelper.min(0.0d, this.right));
        double verticalScale = 1.0d / ((1.0d - MathHelper.min(0.0d, this.top)) - MathHelper.min(0.0d, this.bottom));
        double destLeft = -MathHelper.min(0.0d, this.left);
        double destRight = -MathHelper.min(0.0d, this.right);
        double destTop = -MathHelper.min(0.0d, this.top);
        double destBottom = -MathHelper.min(0.0d, this.bottom);
        double x = source.getX() + source.getWidth() * destLeft * horizontalScale;
        double rightEdge = source.getX() + source.getWidth() * (1.0d - destRight * horizontalScale);
        return Rectangle2.fromLTRB((float) x, (float) (source.getY() + source.getHeight() * destTop * verticalScale), (float) rightEdge, (float) (source.getY() + source.getHeight() * (1.0d - destBottom * verticalScale)));
    }

    public RasterImage2 cropImage(byte[] imageData) {
        RasterImage2 image = new RasterImage2(imageData);
        try {
            // The decoded source image is disposed in the finally block whether or not crop
            // throws, and the caller receives only the cropped result.
            return image.crop(transformRect(new Rectangle3(0, 0, image.getWidth(), image.getHeight())).normalize().normalize());
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    @Override
    public int hashCode() {
        return HashUtils.hashDouble(this.left) >> 1 ^ (HashUtils.hashDouble(this.right) << 3) ^ (HashUtils.hashDouble(this.top) << 1) ^ (HashUtils.hashDouble(this.bottom) >> 3);
    }

    public double getLeft() {
        return this.left;
    }

    public double getRight() {
        return this.right;
    }

    public double getTop() {
        return this.top;
    }

    public double getBottom() {
        return this.bottom;
    }

    public boolean isZero() {
        return this.left == 0.0d && this.right == 0.0d && this.top == 0.0d && this.bottom == 0.0d;
    }

    /**
     * A transform with mixed signs counts as both positive and negative.
     */
    public boolean isPositive() {
        return this.left > 0.0d || this.right > 0.0d || this.top > 0.0d || this.bottom > 0.0d;
    }

    public boolean isNegative() {
        return this.left < 0.0d || this.right < 0.0d || this.top < 0.0d || this.bottom < 0.0d;
    }

    public static boolean isNullOrZero(RectTransform transform) {
        return transform == null || transform.isZero();
    }

    public static int computeCacheKey(byte[] imageData, RectTransform rectTransform) {
        int hashCode = 0 ^ ImageSignature.fromBytes(imageData).getKey().hashCode();
        // Null, zero or all-negative margins add nothing to the key, matching transformRect, which
        // ignores negative margins.
        if (rectTransform == null || !rectTransform.isPositive()) {
            return hashCode;
        }
        return hashCode ^ rectTransform.hashCode();
    }

    public static int computeCacheKeyWithOptions(byte[] imageData, RectTransform rectTransform, ColorRange colorRange) {
        int key = computeCacheKey(imageData, rectTransform);
        if (colorRange != null) {
            // The base key is multiplied by 397 before the color range is mixed in, and a null
            // color range leaves the key unchanged.
            key = key * 397 ^ colorRange.hashCode();
        }
        return key;
    }
}
