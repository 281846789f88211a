/*
 * Replaces one color with another in a pixel buffer. Each constructor builds two color formats
 * whose change listeners forward edits to notifyChanged. The constructors then fill those formats
 * from formats, ARGB values or a theme index. At transform time both colors are resolved against
 * the slide, and each matching pixel is overwritten in place. The alpha flag decides whether alpha
 * takes part in matching and replacement, and it also feeds describe and equals.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

public class ColorReplaceTransform extends TransformOperation implements ImageNode, ResourceProvider {
    private ColorFormat firstColor;
    private ColorFormat secondColor;
    /**
     * Stays true when the workbook-only constructor is used; when false, matching ignores alpha
     * and replaced pixels keep their own alpha byte.
     */
    private boolean alphaEnabled = true;
    /**
     * Created on the first getTransformInfo call and reused after that.
     */
    private DualColorStyle transformCache;

    ColorReplaceTransform(ChartWorkbook workbook) {
        super(workbook);
        initColors();
    }

    ColorReplaceTransform(ColorFormat first, ColorFormat second, boolean alphaEnabled, ChartWorkbook workbook) {
        super(workbook);
        // initColors must run before the assign calls below, since both color fields are null
        // until it does.
        initColors();
        firstColor.assignFormat(first);
        secondColor.assignFormat(second);
        this.alphaEnabled = alphaEnabled;
        // Called only after every field has been set from the arguments.
        this.incrementVersion();
    }

    ColorReplaceTransform(ArgbColor first, ArgbColor second, boolean alphaEnabled, ChartWorkbook workbook) {
        super(workbook);
        initColors();
        firstColor.setColorValue(first.duplicate());
        secondColor.setColorValue(second.duplicate());
        this.alphaEnabled = alphaEnabled;
        this.incrementVersion();
    }

    ColorReplaceTransform(ArgbColor first, int themeIndex, boolean alphaEnabled, ChartWorkbook workbook) {
        super(workbook);
        initColors();
        firstColor.setColorValue(first.duplicate());
        secondColor.setThemeColor(themeIndex);
        this.alphaEnabled = alphaEnabled;
        this.incrementVersion();
    }

    private void initColors() {
        firstColor = new ColorFormat(this);
        secondColor = new ColorFormat(this);
        // Any edit to either color calls notifyChanged on this transform; the second listener is
        // identical.
        firstColor.changeListenerHolder.add(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void execute() {
                ColorReplaceTransform.this.notifyChanged();
            }
        });
        secondColor.changeListenerHolder.add(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void execute() {
                ColorReplaceTransform.this.notifyChanged();
            }
        });
    }

    @Override
    public final Color4 getFirstColor() {
        return firstColor;
    }

    @Override
    public final Color4 getSecondColor() {
        return secondColor;
    }

    public final ShapeMarkerB getTransform() {
        return getTransformInfo();
    }

    final DualColorStyle getTransformInfo() {
        if (transformCache == null) {
            transformCache = new DualColorStyle(this);
        }

        // The cached instance is refreshed on every call, not only when it is created.
        transformCache.updateFromCache(DualColorStyle.class);
        return transformCache;
    }

    final boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    final void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        this.incrementVersion();
    }

    // Pixels are laid out as B, G, R, A; every pixel whose channels lie within 17 of the
    // first color is replaced by the second color.
    @Override
    PixelBuffer transform(PixelBuffer pixelBuffer, SlideNode slide) {
        // Both colors are resolved against the given slide on each call, with a null context.
        ArgbColor first = firstColor.getColorValueByKey(slide, null).duplicate();
        ArgbColor second = secondColor.getColorValueByKey(slide, null).duplicate();
        // Bounds are exclusive. For a first red of 100, rMin is 83 and rMax is 117, so reds 84 to
        // 116 match. Near the ends a bound can fall outside 0 to 255: a red of 5 gives rMin of
        // -12, so every red from 0 to 21 matches.
        int rMin = (first.getRed() & 0xFF) - 17, rMax = (first.getRed() & 0xFF) + 17;
        int gMin = (first.getGreen() & 0xFF) - 17, gMax = (first.getGreen() & 0xFF) + 17;
        int bMin = (first.getBlue() & 0xFF) - 17, bMax = (first.getBlue() & 0xFF) + 17;
        int aMin, aMax;
        if (alphaEnabled) {
            aMin = (first.getAlpha() & 0xFF) - 17;
            aMax = (first.getAlpha() & 0xFF) + 17;

            // Steps four bytes per pixel, and & 0xFF reads each signed byte as 0 to 255. A pixel
            // is replaced only when all four channels pass their range test.
            for (int i = 0; i < pixelBuffer.getPixels().length; i += 4) {
                if (aMin < (pixelBuffer.getPixels()[i + 3] & 0xFF) && (pixelBuffer.getPixels()[i + 3] & 0xFF) < aMax) {
                    if (rMin < (pixelBuffer.getPixels()[i + 2] & 0xFF) && (pixelBuffer.getPixels()[i + 2] & 0xFF) < rMax) {
                        if (gMin < (pixelBuffer.getPixels()[i + 1] & 0xFF) && (pixelBuffer.getPixels()[i + 1] & 0xFF) < gMax) {
                            if (bMin < (pixelBuffer.getPixels()[i] & 0xFF) && (pixelBuffer.getPixels()[i] & 0xFF) < bMax) {
                                pixelBuffer.getPixels()[i + 3] = second.getAlpha();
                                pixelBuffer.getPixels()[i + 2] = second.getRed();
                                pixelBuffer.getPixels()[i + 1] = second.getGreen();
                                pixelBuffer.getPixels()[i] = second.getBlue();
                            }

                        }
                    }
                }
            }
        } else {
            // Alpha is neither tested nor written in this branch, so replaced pixels keep their
            // transparency.
            for (int i = 0; i < pixelBuffer.getPixels().length; i += 4) {
                if (rMin < (pixelBuffer.getPixels()[i + 2] & 0xFF) && (pixelBuffer.getPixels()[i + 2] & 0xFF) < rMax) {
                    if (gMin < (pixelBuffer.getPixels()[i + 1] & 0xFF) && (pixelBuffer.getPixels()[i + 1] & 0xFF) < gMax) {
                        if (bMin < (pixelBuffer.getPixels()[i] & 0xFF) && (pixelBuffer.getPixels()[i] & 0xFF) < bMax) {
                            pixelBuffer.getPixels()[i + 2] = second.getRed();
                            pixelBuffer.getPixels()[i + 1] = second.getGreen();
                            pixelBuffer.getPixels()[i] = second.getBlue();
                        }
                    }
                }
            }
        }

        // The same buffer comes back, changed in place.
        return pixelBuffer;
    }

    @Override
    String describe(SlideNode slide, Color2 context) {
        // Appends both resolved colors and the alpha flag to the base description.
        return StringUtil.concat(super.describe(slide, context),
                firstColor.getColorValueByKey(slide, context), " ",
                secondColor.getColorValueByKey(slide, context), ' ',
                alphaEnabled
        );
    }

    // Unsigned 32-bit sum of the base id and both color ids.
    @Override
    public long getShapeId() {
        // Each term and partial sum is masked to 32 bits. With a base id of 0xFFFFFFFF and a first
        // color id of 1, the partial sum wraps to 0 before the second color id is added.
        return ((((super.getShapeId() & 0xFFFFFFFFL) + (firstColor.getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (secondColor.getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    @Override
    public boolean equals(Object obj) {
        // When the cast yields null the result is false, and this is checked before the identity
        // test.
        ColorReplaceTransform op = TypeUtil.cast(obj, ColorReplaceTransform.class);

        if (op == null)
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // Two transforms are equal when both colors match by objectEquals and the alpha flags
        // agree.
        return CommonUtil.objectEquals(firstColor, op.firstColor) && CommonUtil.objectEquals(secondColor, op.secondColor)
                && alphaEnabled == op.alphaEnabled;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public EffectType provide() {
        return getTransform();
    }
}
