/*
 * Maps an integer modifier type to a color. Depending on the type, the result is a fixed preset
 * color, the base color unchanged, or a duplicate of the base color passed through ColorTint with
 * a signed fraction. Types 7 and 8 are first narrowed to tint types 3 to 6 by the base color's
 * brightness, and type 9 uses brightness to choose between two presets. The instance side holds no
 * fields, so copy, clone, Clone and equals all work on empty objects.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.slides.common.colors.ColorPresets;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class ColorModifier extends AbstractValueProvider {
    public ColorModifier() {
    }

    /**
     * Example: type 7 on a color of brightness 0.6 resolves to 3 and is tinted by -0.3, while at
     * brightness 0.2 it resolves to 5 and is tinted by 0.3. Any type with no case falls to the
     * default and is tinted by 0.
     */
    public static ArgbColor applyModifier(int modifierType, ArgbColor baseColor) {
        int resolvedType = modifierType;
        // types 7 and 8 pick a concrete shade depending on the color's brightness
        if (resolvedType == 7 || resolvedType == 8) {
            resolvedType = pickShade(baseColor.duplicate(), resolvedType);
        }

        float fraction;
        switch (resolvedType) {
            case 0:
                return ArgbColor.namedColor27().duplicate();
            case 1:
                return ColorPresets.namedColor42();
            case 2:
                // Type 2 returns the caller's own instance, whereas every tint path works on a
                // duplicate of it.
                return baseColor;
            case 3:
                fraction = -0.3f;
                break;
            case 4:
                fraction = -0.5f;
                break;
            case 5:
                fraction = 0.3f;
                break;
            case 6:
                fraction = 0.5f;
                break;
            case 9:
                return lightenOrDarken(baseColor.duplicate());
            default:
                fraction = 0f;
                break;
        }
        return ColorTint.tint(baseColor.duplicate(), fraction);
    }

    /**
     * Brightness must exceed 0.4 to count as bright, so a color at exactly 0.4 takes the 5/6
     * branch; type 8 maps to 4 when bright and 6 otherwise.
     */
    private static int pickShade(ArgbColor baseColor, int modifierType) {
        boolean bright = baseColor.getBrightness() > 0.4f;
        if (bright) {
            return modifierType == 7 ? 3 : 4;
        }
        return modifierType == 7 ? 5 : 6;
    }

    private static ArgbColor lightenOrDarken(ArgbColor baseColor) {
        if (baseColor.getBrightness() > 0.4f) {
            return ArgbColor.namedColor35().duplicate();
        }
        return ArgbColor.namedColor164().duplicate();
    }

    public void copyTo(ColorModifier target) {

    }

    public ColorModifier copy() {
        ColorModifier targetModifier = new ColorModifier();
        copyTo(targetModifier);
        return targetModifier;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * With no fields to compare this returns true, so equals treats any two ColorModifier
     * instances as equal.
     */
    private boolean isSameAs(ColorModifier other) {
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        if (!(other instanceof ColorModifier)) return false;
        return isSameAs((ColorModifier) other);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
