/*
 * Wraps a lazily created ColorResolver as a fill that paints one solid color into a pixel buffer.
 * getColorScheme makes the resolver on first use, and resolveColor and writeLocal feed it.
 * getPalette reads its resolved color, and fillPixels writes that color into the buffer. EMPTY is
 * a shared instance with no root whose resolver holds a default named color.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

final class ColorSchemeWrapper extends CachedChartElement<ImageTransformEffect, ColorSchemeWrapper> implements FillType2 {
    ColorResolver colorScheme;

    ColorSchemeWrapper(ImageTransformEffect root) {
        super(root, ImageTransformEffect.class, ColorSchemeWrapper.class);
    }

    ArgbColor getPalette() {
        return colorScheme.getResolvedColor();
    }

    static final ColorSchemeWrapper EMPTY = createEmpty();

    static ColorSchemeWrapper createEmpty() {
        ColorSchemeWrapper result = new ColorSchemeWrapper(null);
        result.getColorScheme().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        return result;
    }

    @Override
    void writeLocal(Marker other, ImageTransformEffect target) {
        ColorSchemeWrapper color = (ColorSchemeWrapper) other;
        ColorFormat format = (ColorFormat) target.getOwner();
        getColorScheme().copyFromWithSource(color.getColorScheme(), format);
    }

    @Override
    public void resolveColor(PenDocumentRef document, ChartFormatValue chartFormatting) {
        ColorResolver source = getColorScheme();

        source.resolveColor(document, chartFormatting);
    }

    @Override
    boolean matchesEffective(ColorSchemeWrapper other) {
        if (other == null) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        return getColorScheme().equals(other.getColorScheme());
    }

    /**
     * Creates the resolver on the first call. getPalette, and so fillPixels, read the field
     * directly and rely on an earlier call here.
     */
    final ColorResolver getColorScheme() {
        if (colorScheme == null) {
            colorScheme = new ColorResolver();
        }
        return colorScheme;
    }

    @Override
    public PixelBuffer fillPixels(PixelBuffer pixels) {
        // Only the red, green and blue bytes of each four-byte group are written, and byte i + 3
        // keeps its prior value. Example: an 8-byte buffer of two pixels gets writes at indexes 0,
        // 1, 2 and 4, 5, 6.
        ArgbColor color = getPalette().duplicate();
        // BGRA32 layout
        for (int i = 0; i < pixels.getPixels().length; i += 4) {
            pixels.getPixels()[i + 2] = color.getRed();
            pixels.getPixels()[i + 1] = color.getGreen();
            pixels.getPixels()[i] = color.getBlue();
        }
        return pixels;
    }

    public String getDebugString() {
        return StringUtil.concat
                (
                        super.getDebugString(),
                        ' ',
                        colorScheme != null ? colorScheme.toString() : ""
                );
    }
}
