/*
 * Replaces pixels whose color lies close to a start color with an end color, working in place on
 * the byte array of a PixelBuffer. The two colors live in ColorResolver objects that are created
 * on first use. writeLocal copies state from another instance and from a ColorReplaceTransform,
 * and applyTo resolves both colors against a document. transform then reads the resolved colors,
 * so applyTo has to run before it. The flags byte decides whether alpha is matched and replaced
 * too.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Replaces colors close to a start color with an end color.
 */
final class DualColorStyle extends CachedChartElement<ColorReplaceTransform, DualColorStyle> implements ShapeMarkerB {
    //region Fields

    ColorResolver startColor;
    /**
     * Either resolver may stay null until getStartColor or getEndColor creates it, and describe
     * checks for that case.
     */
    ColorResolver endColor;

    //endregion

    DualColorStyle(ColorReplaceTransform collector) {
        super(collector, ColorReplaceTransform.class, DualColorStyle.class);
    }

    /**
     * Reads the field directly rather than through getStartColor, so startColor must already
     * exist, for example from createDefault, writeLocal or applyTo.
     */
    ArgbColor getStartBase() {
        return startColor.getResolvedColor();
    }

    ArgbColor getEndBase() {
        return endColor.getResolvedColor();
    }

    /**
     * 0xFF cast to byte is -1, which isEnabled treats as off, because only the value 1 turns on
     * alpha matching.
     */
    private byte flags = (byte) 0xFF;

    /**
     * Determines whether the alpha channel is matched and replaced as well.
     */
    public final boolean isEnabled() {
        return flags == 1;
    }

    /**
     * The default instance.
     */
    static final DualColorStyle DEFAULT = createDefault();

    /**
     * Creates the default instance.
     */
    static DualColorStyle createDefault() {
        // The default has no collector, uses the same named color for both ends and leaves alpha
        // matching off.
        DualColorStyle alphaEffect = new DualColorStyle(null);
        alphaEffect.getStartColor().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        alphaEffect.getEndColor().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        alphaEffect.flags = 0;
        return alphaEffect;
    }

    /**
     * Updates this instance from the specified collector.
     */
    @Override
    void writeLocal(Marker collector, ColorReplaceTransform elementCollector) {
        // The flags copied from the source are then replaced by the transform's setting, so after
        // this method flags is always 0 or 1, depending on isAlphaEnabled.
        DualColorStyle blipRecolorEffect = (DualColorStyle) collector;
        this.flags = blipRecolorEffect.flags;

        int enabled = elementCollector.isAlphaEnabled() ? 1 : 0;
        if (enabled != -1)
            this.flags = (byte) enabled;

        // The casts throw ClassCastException if the transform holds a color of another type.
        getStartColor().copyFromWithSource(blipRecolorEffect.getStartColor(), (ColorFormat) elementCollector.getFirstColor());
        getEndColor().copyFromWithSource(blipRecolorEffect.getEndColor(), (ColorFormat) elementCollector.getSecondColor());
    }

    /**
     * Resolves the start and end colors against the specified document.
     */
    @Override
    public void applyTo(SlideNode document, ChartFormatValue drawingHelper) {
        // Both colors resolve against the same document and helper, so they share one theme
        // context.
        getStartColor().resolveColor(document, drawingHelper);
        getEndColor().resolveColor(document, drawingHelper);
    }

    @Override
    boolean matchesEffective(DualColorStyle blipRecolorEffect) {
        // Null gives false and the same reference gives true; otherwise the alpha flag and both
        // resolvers must match.
        if (blipRecolorEffect == null)
            return false;
        if (ObjectUtils.referenceEquals(this, blipRecolorEffect))
            return true;

        return isEnabled() == blipRecolorEffect.isEnabled()
                && getStartColor().equals(blipRecolorEffect.getStartColor())
                && getEndColor().equals(blipRecolorEffect.getEndColor());
    }

    /**
     * Created on demand so that callers never receive null.
     */
    final ColorResolver getStartColor() {
        if (startColor == null)
            startColor = new ColorResolver();
        return startColor;
    }

    final ColorResolver getEndColor() {
        if (endColor == null)
            endColor = new ColorResolver();
        return endColor;
    }


    @Override
    public PixelBuffer transform(PixelBuffer pixelBuffer) {

        // Each channel matches when it lies strictly between base-17 and base+17, that is, within
        // 16 of the base. For a base red of 200, reds 184 to 216 match. Bounds may go past 0 or
        // 255: a base of 5 gives a minimum of -12, so reds 0 to 21 match.
        ArgbColor BaseColor = getStartBase().duplicate();
        ArgbColor NewColor = getEndBase().duplicate();

        int minR = (int) (BaseColor.getRed() & 0xFF) - 17;
        int maxR = (int) (BaseColor.getRed() & 0xFF) + 17;
        int minG = (int) (BaseColor.getGreen() & 0xFF) - 17;
        int maxG = (int) (BaseColor.getGreen() & 0xFF) + 17;
        int minB = (int) (BaseColor.getBlue() & 0xFF) - 17;
        int maxB = (int) (BaseColor.getBlue() & 0xFF) + 17;
        // Each pixel takes 4 bytes in the order blue, green, red, alpha, which is why the loop
        // steps by 4.
        if (isEnabled()) {
            int minA = (int) (BaseColor.getAlpha() & 0xFF) - 17;
            int maxA = (int) (BaseColor.getAlpha() & 0xFF) + 17;
            for (int x = 0; x < pixelBuffer.getPixels().length; x += 4) {
                if (minA < (int) (pixelBuffer.getPixels()[x + 3] & 0xFF) &&
                        (int) (pixelBuffer.getPixels()[x + 3] & 0xFF) < maxA) {

                    if (minR < (int) (pixelBuffer.getPixels()[x + 2] & 0xFF) &&
                            (int) (pixelBuffer.getPixels()[x + 2] & 0xFF) < maxR) {
                        if (minG < (int) (pixelBuffer.getPixels()[x + 1] & 0xFF) &&
                                (int) (pixelBuffer.getPixels()[x + 1] & 0xFF) < maxG) {
                            if (minB < (int) (pixelBuffer.getPixels()[x] & 0xFF) &&
                                    (int) (pixelBuffer.getPixels()[x] & 0xFF) < maxB) {

                                // With alpha matching on, all four channels, alpha included, are
                                // overwritten by the end color.
                                pixelBuffer.getPixels()[x + 3] = NewColor.getAlpha();
                                pixelBuffer.getPixels()[x + 2] = NewColor.getRed();
                                pixelBuffer.getPixels()[x + 1] = NewColor.getGreen();
                                pixelBuffer.getPixels()[x] = NewColor.getBlue();
                            }
                        }
                    }
                }
            }
        } else
            for (int x = 0; x < pixelBuffer.getPixels().length; x += 4) {
                // Alpha is neither tested nor written here, so the pixel keeps its own
                // transparency.
                if (minR < (int) (pixelBuffer.getPixels()[x + 2] & 0xFF) &&
                        (int) (pixelBuffer.getPixels()[x + 2] & 0xFF) < maxR) {
                    if (minG < (int) (pixelBuffer.getPixels()[x + 1] & 0xFF) &&
                            (int) (pixelBuffer.getPixels()[x + 1] & 0xFF) < maxG) {
                        if (minB < (int) (pixelBuffer.getPixels()[x] & 0xFF) &&
                                (int) (pixelBuffer.getPixels()[x] & 0xFF) < maxB) {

                            pixelBuffer.getPixels()[x + 2] = NewColor.getRed();
                            pixelBuffer.getPixels()[x + 1] = NewColor.getGreen();
                            pixelBuffer.getPixels()[x] = NewColor.getBlue();

                        }
                    }
                }
            }
        // The same buffer comes back after being changed in place.
        return pixelBuffer;
    }

    @Override
    public String describe() {
        // A missing color prints as an empty string, and flags prints as its TriState name.
        return StringUtil.concat(super.describe(), ' ', startColor != null ? startColor.toString() : "", ' ', endColor != null ? endColor.toString() : "", ' ', EnumConverter.getName(TriState.class, flags));
    }
}
