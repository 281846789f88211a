/*
 * Four-channel float colour used as a vertex attribute: component-wise arithmetic, a 4x4 matrix
 * transform, and the scale, lerp and three-weight blend that Interpolable exposes to the
 * rasterizer. Channels have no range limit here; 0..1 is enforced only when Rasterizer2.putPixel
 * writes a pixel. Arithmetic methods return new objects and leave their inputs unchanged, while
 * copyTo and CloneTo overwrite a target in place.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.FloatMath;
import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.Interpolable;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class Color2 extends TypedBase implements Interpolable, Cloneable {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public final float getRed() {
        return this.red;
    }

    public final float getGreen() {
        return this.green;
    }

    public final float getBlue() {
        return this.blue;
    }

    /**
     * Sets all four channels, alpha included, to one value, so Color2(0.5f) is half-transparent
     * grey.
     */
    public Color2(float gray) {
        this(gray, gray, gray, gray);
    }

    public Color2(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Masking with 0xFF treats each channel as unsigned before dividing: 255 maps to 1.0 and 128
     * to about 0.502.
     */
    public Color2(ArgbColor color) {
        this.red = ((float) (color.getRed() & 0xFF)) / 255.0F;
        this.green = ((float) (color.getGreen() & 0xFF)) / 255.0F;
        this.blue = ((float) (color.getBlue() & 0xFF)) / 255.0F;
        this.alpha = ((float) (color.getAlpha() & 0xFF)) / 255.0F;
    }

    /**
     * Same result as the static multiply, built through FloatMath; Interpolable_Scale routes here.
     */
    public final Color2 scale2(float scale) {
        return new Color2(FloatMath.multiply(this.red, scale),
                FloatMath.multiply(this.green, scale),
                FloatMath.multiply(this.blue, scale),
                FloatMath.multiply(this.alpha, scale));
    }

    /**
     * scale 0 gives this colour and 1 gives other; values outside 0..1 extrapolate.
     */
    public final Color2 lerp(Color2 other, float scale) {
        return new Color2(
                FloatMath.lerp(this.red, other.red, scale),
                FloatMath.lerp(this.green, other.green, scale),
                FloatMath.lerp(this.blue, other.blue, scale),
                FloatMath.lerp(this.alpha, other.alpha, scale));
    }

    /**
     * This colour takes weight scale.x, x takes scale.y and y takes scale.z; weights (0.5, 0.25,
     * 0.25) with reds 1, 0, 0 give red 0.5. The weights are not normalised, so they must sum to 1
     * to keep the colour's scale.
     */
    public final Color2 interpolate(Color2 x, Color2 y, Vector3 scale) {
        return new Color2(
                FloatMath.barycentric(this.red, x.red, y.red, scale.copy()),
                FloatMath.barycentric(this.green, x.green, y.green, scale.copy()),
                FloatMath.barycentric(this.blue, x.blue, y.blue, scale.copy()),
                FloatMath.barycentric(this.alpha, x.alpha, y.alpha, scale.copy()));
    }

    public final Vector3 toVector() {
        return new Vector3(this.red, this.green, this.blue);
    }

    @Override
    public int hashCode() {
        // Folds each channel's bit pattern into the hash in red, green, blue, alpha order.
        int hash = 17;
        hash = hash * 23 + FloatUtils.floatToIntBits(this.red);
        hash = hash * 23 + FloatUtils.floatToIntBits(this.green);
        hash = hash * 23 + FloatUtils.floatToIntBits(this.blue);
        hash = hash * 23 + FloatUtils.floatToIntBits(this.alpha);
        return hash;
    }

    public static Color2 zero() {
        Color2 color = new Color2((float) 0);
        return color;
    }

    public static Color2 subtract(Color2 color1, Color2 color2) {
        return new Color2(color1.red - color2.red, color1.green - color2.green,
                color1.blue - color2.blue, color1.alpha - color2.alpha);
    }

    public static Color2 add(Color2 color1, Color2 color2) {
        return new Color2(color1.red + color2.red, color1.green + color2.green,
                color1.blue + color2.blue, color1.alpha + color2.alpha);
    }

    public static Color2 multiply(Color2 color, float scale) {
        return new Color2(color.red * scale, color.green * scale,
                color.blue * scale, color.alpha * scale);
    }

    public static Color2 divide(Color2 color, float scale) {
        // Multiplies by the reciprocal; a scale of 0 yields infinities, or NaN for channels that
        // are 0.
        float value = ((float) 1) / scale;
        return new Color2(color.red * value, color.green * value,
                color.blue * value, color.alpha * value);
    }

    /**
     * Treats red, green, blue, alpha as a column vector: row i of the matrix gives output channel
     * i, and column 3 (m03 to m33) is weighted by alpha.
     */
    public static Color2 transform(Matrix4 transform, Color2 color) {
        float x =
                (transform.m00 * color.red) + (transform.m01 * color.green) +
                        (transform.m02 * color.blue) + (transform.m03 * color.alpha);
        float y =
                (transform.m10 * color.red) + (transform.m11 * color.green) +
                        (transform.m12 * color.blue) + (transform.m13 * color.alpha);
        float z =
                (transform.m20 * color.red) + (transform.m21 * color.green) +
                        (transform.m22 * color.blue) + (transform.m23 * color.alpha);
        float w =
                (transform.m30 * color.red) + (transform.m31 * color.green) +
                        (transform.m32 * color.blue) + (transform.m33 * color.alpha);
        return new Color2(x, y, z, w);
    }

    public void copyTo(Color2 dst) {
        dst.red = this.red;
        dst.green = this.green;
        dst.blue = this.blue;
        dst.alpha = this.alpha;
    }

    /**
     * The no-argument constructor leaves all channels at 0 before the four are copied in.
     */
    public Color2 copy() {
        Color2 dst = new Color2();
        copyTo(dst);
        return dst;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsColor(Color2 obj) {
        // Exact float comparison: NaN channels never match, and 0.0 matches -0.0.
        return obj.red == this.red && obj.green == this.green && obj.blue == this.blue &&
                obj.alpha == this.alpha;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Color2)) {
            return false;
        }
        return equalsColor((Color2) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((Color2) target);
    }

    public Color2() {
    }

    @Override
    public Object Interpolable_Interpolate(Object x, Object y, Vector3 scale) {
        return interpolate((Color2) x, (Color2) y, scale);
    }

    @Override
    public Object Interpolable_Lerp(Object x, float scale) {
        return lerp((Color2) x, scale);
    }

    @Override
    public Object Interpolable_Scale(float scale) {
        return scale2(scale);
    }
}
