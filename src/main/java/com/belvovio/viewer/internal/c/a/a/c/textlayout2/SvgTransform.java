/*
 * Describes one SVG transform as an immutable value: a translation, a rotation about a point, or a
 * scaling. Each factory returns an identity instance when its values would leave geometry
 * unchanged, which lets SvgCanvas push it without writing a group. toSvgString renders the other
 * kinds as transform attribute text.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class SvgTransform {
    /**
     * Kind codes. The switch in toSvgString matches the last three by their literal values 1 to 3.
     */
    private static final int IDENTITY = 0;
    private static final int TRANSLATION = 1;
    private static final int ROTATION = 2;
    private static final int SCALING = 3;

    /**
     * Depending on kind, offsetX and offsetY hold the translation offsets, the rotation center or
     * the scale factors. angle is set only for rotations.
     */
    private final int kind;
    private final float angle;
    private final float offsetX;
    private final float offsetY;

    private SvgTransform(int kind, float angle, float offsetX, float offsetY) {
        this.kind = kind;
        this.angle = angle;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public static SvgTransform identity() {
        return new SvgTransform(IDENTITY, 0, 0, 0);
    }

    /**
     * Reduces the angle into 0 up to 360: -90 becomes 270, and 720 becomes 0, which yields
     * identity.
     */
    public static SvgTransform rotation(float angle, float offsetX, float offsetY) {
        float value = angle % 360F;
        if (value < 0)
            value += 360F;

        if (value == 0)
            return identity();
        return new SvgTransform(ROTATION, value, offsetX, offsetY);
    }

    public static SvgTransform scaling(float scaleX, float scaleY) {
        if (scaleX == 1F && scaleY == 1F)
            return identity();
        return new SvgTransform(SCALING, 0, scaleX, scaleY);
    }

    public static SvgTransform translation(float x, float y) {
        if (x == 0F && y == 0F)
            return identity();
        return new SvgTransform(TRANSLATION, 0, x, y);
    }

    /**
     * Besides the identity kind, any transform with zero angle and zero offsets counts as
     * identity, so a scaling by 0,0 also reports true.
     */
    public boolean isIdentity() {
        return kind == IDENTITY || angle == 0 && offsetX == 0 && offsetY == 0;
    }

    /**
     * Throws for identity, so callers check isIdentity first. A rotation with a nonzero center
     * uses the three-argument rotate form.
     */
    public String toSvgString() {
        if (this.isIdentity())
            throw new InvalidOperationException2("Can't create SVG text. Tranform is identity");

        switch (this.kind) {
            case 1:
                return StringUtils.format("translate({0}, {1})", new Object[]{NumericFormat.formatDouble(offsetX), NumericFormat.formatDouble(offsetY)});
            case 2:
                if (offsetY != 0F || offsetX != 0F)
                    return StringUtils.format("rotate({0}, {1}, {2})", new Object[]{NumericFormat.formatDouble(angle), NumericFormat.formatDouble(offsetX), NumericFormat.formatDouble(offsetY)});
                else
                    return StringUtils.format("rotate({0})", new Object[]{NumericFormat.formatDouble(angle)});
            case 3:
                return StringUtils.format("scale({0}, {1})", new Object[]{NumericFormat.formatDouble(offsetX), NumericFormat.formatDouble(offsetY)});
        }
        return null;
    }
}
