/*
 * Stores a shape's placement as float left, top, width and height, a rotation in degrees, and
 * horizontal and vertical flip bytes. All fields are set once, through assign, in the
 * constructors. Equality is tolerance-based: the flips must match exactly, and the summed absolute
 * differences of the geometry and the normalized rotations must stay under 0.001. Because of that,
 * the hash uses only the flips. copy and deepClone build a new frame with the same field values.
 */
package com.belvovio.viewer.internal.shapes3;

import java.awt.geom.Rectangle2D;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class ShapeFrame2 implements ShapeTransform2 {
    private float left;
    private float top;
    private float width;
    private float height;
    private float rotation;
    private byte horizontalFlip;
    private byte verticalFlip;

    public ShapeFrame2(float left, float top, float width, float height, byte horizontalFlip, byte verticalFlip, float rotation) {
        assign(left, top, width, height, horizontalFlip, verticalFlip, rotation);
    }

    /**
     * The double arguments are narrowed to float, so any precision beyond float's is lost.
     */
    ShapeFrame2(double left, double top, double width, double height, byte horizontalFlip, byte verticalFlip, float rotation) {
        assign((float) left, (float) top, (float) width, (float) height, horizontalFlip, verticalFlip, rotation);
    }

    /**
     * Leaves every field at zero.
     */
    ShapeFrame2() {
    }

    @Override
    public final float getX() {
        return left;
    }

    @Override
    public final float getY() {
        return top;
    }

    @Override
    public final float getWidth() {
        return width;
    }

    @Override
    public final float getHeight() {
        return height;
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    @Override
    public final float getCenterX() {
        return left + width / 2;
    }

    @Override
    public final float getCenterY() {
        return top + height / 2;
    }

    @Override
    public final byte getHorizontalFlip() {
        return horizontalFlip;
    }

    @Override
    public final byte getVerticalFlip() {
        return verticalFlip;
    }

    @Override
    public final Rectangle2D.Float toRectangle2D() {
        // Builds a RectangleF2 from the unrotated box and then converts it. Rotation and flips are
        // not applied.
        return RectangleF2.toRectangle2D(toRectangle());
    }

    RectangleF2 toRectangle() {
        return new RectangleF2(left, top, width, height);
    }

    public final ShapeTransform2 copy() {
        return new ShapeFrame2(this.left, this.top, this.width, this.height, this.horizontalFlip, this.verticalFlip, this.rotation);
    }

    private void assign(float left, float top, float width, float height, byte horizontalFlip, byte verticalFlip, float rotation) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.horizontalFlip = horizontalFlip;
        this.verticalFlip = verticalFlip;
    }

    static float normalizeAngle(double angle) {
        if (angle < 0.0) {
            // Shifts a negative angle by enough whole turns to make it non-negative before taking
            // the remainder. Example: -30 adds 0 + 360 to give 330, and -400 adds 360 + 360 to
            // give 320. Positive input such as 370 only takes the remainder, which gives 10.
            angle += MathUtils.floor((-angle) / 360.0) * 360.0 + 360.0;
        }
        return (float) (angle % 360.0);
    }

    @Override
    public int hashCode() {
        // Only the exact flip fields go into the hash. Two frames that isSameAs treats as equal
        // can differ slightly in geometry, but they still share a hash.
        return 31 * horizontalFlip + verticalFlip;
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a ShapeFrame2, including null, makes the cast return null, and
        // equals then returns false.
        ShapeFrame2 other = TypeUtil.cast(obj, ShapeFrame2.class);
        if (other != null)
            return isSameAs(other);
        return false;
    }

    public final boolean isSameAs(ShapeFrame2 other) {
        // Example: two frames that differ only in rotation, 370 against 10, normalize to 10 and 10
        // and compare as equal.
        return horizontalFlip == other.horizontalFlip && verticalFlip == other.verticalFlip
                && MathUtils.absFloat(left - other.left)
                + MathUtils.absFloat(top - other.top)
                + MathUtils.absFloat(width - other.width)
                + MathUtils.absFloat(height - other.height)
                + MathUtils.absFloat(normalizeAngle(rotation) - normalizeAngle(other.rotation)) < 0.001;
    }

    @Override
    public Object deepClone() {
        return copy();
    }

}
