/*
 * Applies a duotone image effect that maps each pixel's luminance onto a straight blend between
 * two colors. Each color comes from a lazily created ColorResolver. writeLocal copies both
 * resolvers from another instance together with the effect's two operations, and resolveColors
 * resolves both against a slide context. applyToPixels reads the resolved colors and rewrites the
 * bitmap in place. Two instances match when both resolvers are equal, and DEFAULT starts both
 * resolvers with the same named color.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class DuotoneTransform extends CachedChartElement<ImageTransformEffect2, DuotoneTransform> implements EffectFormat {

    ColorResolver firstColor;
    ColorResolver secondColor;

    /**
     * Built once at class load with no holder, and both resolvers are given the same default
     * color.
     */
    static final DuotoneTransform DEFAULT = createDefault();

    DuotoneTransform(ImageTransformEffect2 holder) {
        super(holder, ImageTransformEffect2.class, DuotoneTransform.class);
    }

    ArgbColor getFirstColor() {
        return firstColor.getResolvedColor();
    }

    ArgbColor getSecondColor() {
        return secondColor.getResolvedColor();
    }

    static DuotoneTransform createDefault() {
        DuotoneTransform transform = new DuotoneTransform(null);
        transform.getFirstResolver().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        transform.getSecondResolver().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        return transform;
    }

    @Override
    void writeLocal(Marker sourceHolder, ImageTransformEffect2 transformEffect) {
        // The source must be a DuotoneTransform, because the cast fails for anything else.
        DuotoneTransform localSource = (DuotoneTransform) sourceHolder;
        getFirstResolver().copyFromWithSource(localSource.getFirstResolver(), (ColorFormat) transformEffect.getFirstOperation());
        getSecondResolver().copyFromWithSource(localSource.getSecondResolver(), (ColorFormat) transformEffect.getSecondOperation());
    }

    @Override
    public void resolveColors(SlideNode context, ChartFormatValue originPart) {
        getFirstResolver().resolveColor(context, originPart);
        getSecondResolver().resolveColor(context, originPart);
    }

    @Override
    boolean matchesEffective(DuotoneTransform transform) {
        // Null never matches and the same instance always matches; otherwise both resolvers must
        // compare equal, and comparing creates them if they are absent.
        if (transform == null) return false;
        if (ObjectUtils.referenceEquals(this, transform)) return true;

        return (getFirstResolver().equals(transform.getFirstResolver()) && getSecondResolver().equals(transform.getSecondResolver()));
    }

    final ColorResolver getFirstResolver() {
        if (firstColor == null) firstColor = new ColorResolver();
        return firstColor;
    }

    final ColorResolver getSecondResolver() {
        if (secondColor == null) secondColor = new ColorResolver();
        return secondColor;
    }

    @Override
    public PixelBuffer applyToPixels(PixelBuffer bitmap) {
        // Luminance weights for the red, green and blue channels (pixels are stored as B, G, R, A)
        final float r = 0.2126f;
        final float g = 0.7151f;
        final float b = 0.0722f;

        ArgbColor c1 = getFirstColor().duplicate();
        ArgbColor c2 = getSecondColor().duplicate();

        // Masking with 0xFF reads the color bytes as 0 to 255; the deltas can be negative, running
        // from -255 to 255.
        int r1 = c1.getRed() & 0xFF;
        int rDelta = (c2.getRed() & 0xFF) - r1;
        int g1 = c1.getGreen() & 0xFF;
        int gDelta = (c2.getGreen() & 0xFF) - g1;
        int b1 = c1.getBlue() & 0xFF;
        int bDelta = (c2.getBlue() & 0xFF) - b1;

        // Pixels are four bytes each and only the three color bytes are rewritten; the alpha byte
        // at i + 3 is left as it was.
        for (int i = 0; i < bitmap.getPixels().length; i += 4) {
            // The weights sum to 0.9999, so gray runs from 0 for black to just under 1 for white.
            float gray = ((bitmap.getPixels()[i + 2] & 0xFF) * r + (bitmap.getPixels()[i + 1] & 0xFF) * g
                    + (bitmap.getPixels()[i] & 0xFF) * b) / 255f;

            // Each channel moves from the first color at gray 0 toward the second at gray 1; with
            // reds of 0 and 200 and a gray of 0.5, the new red is 100.
            bitmap.getPixels()[i + 2] = TypeUtil.toByteClamped(r1 + rDelta * gray, 13);
            bitmap.getPixels()[i + 1] = TypeUtil.toByteClamped(g1 + gDelta * gray, 13);
            bitmap.getPixels()[i] = TypeUtil.toByteClamped(b1 + bDelta * gray, 13);
        }

        return bitmap;
    }

    @Override
    public String getName() {
        // The name is the base name, a space, the first resolver's text, a space and the second's;
        // a resolver not yet created contributes an empty string.
        return StringUtil.concat(super.getName(), Character.valueOf((char) 32),
                firstColor != null ? firstColor.toString() : "", Character.valueOf((char) 32),
                secondColor != null ? secondColor.toString() : "");
    }
}
