/*
 * Blends two bitmaps pixel by pixel by a weight and draws the outcome. apply stores the weight in
 * a field, passes both bitmaps to PixelOps.combine with a callback that routes each pixel pair
 * through getPixel, and then draws sourceImage at the origin of the given graphics. getPixel reads
 * the stored weight rather than a parameter, so the field must be set before combine runs.
 * blendColors does the per-channel arithmetic and is static, so it can be called without an
 * instance.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.engine.office.slides.common.conversion.Conversions;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Color2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.engine.shared.common.pixels.PixelOps;

class FadeWithAlphaTransition implements ShapeCallback
{
    private final RasterBitmap sourceImage;
    private final RasterBitmap targetImage;
    private float alpha;

    public FadeWithAlphaTransition(RasterBitmap sourceImage, RasterBitmap targetImage)
    {
        this.sourceImage = sourceImage;
        this.targetImage = targetImage;
    }

    @Override
    public final void apply(float alpha, Graphics2 graphics)
    {
        // Must precede the combine call, since the callback below reads this field rather than the
        // alpha parameter.
        this.alpha = alpha;
        PixelOps.combine(sourceImage, targetImage, new BinaryFunction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.TransitionEffects.FadeWithAlphaEffect.GetPixel(int,int)";
            }

            public Integer getPixel(Integer p1, Integer p2) {
                return FadeWithAlphaTransition.this.getPixel(p1, p2);
            }

            @Override
            public Object apply(Object p1, Object p2)
            {
                return getPixel((Integer) p1, (Integer) p2);
            }
        });

        graphics.drawImage(sourceImage, 0, 0);
    }

    private int getPixel(int color1, int color2)
    {
        return blendColors(color1, color2, this.alpha);
    }

    static int blendColors(int color1, int color2, float alpha)
    {
        final Color2 first = Color2.fromArgb(color1).copy();
        final Color2 second = Color2.fromArgb(color2).copy();
        final Color2 blend = new Color2();
        // Each channel is a linear mix in which alpha 0 keeps the first color and 1 gives the
        // second; for red 200 and 100 at alpha 0.25 the sum is 200*0.75 + 100*0.25 = 175.
        final float inverseAlpha = 1.0F - alpha;

        // Masking with 0xFF reads each channel as 0 to 255, and all four channels, alpha included,
        // use the same pair of weights.
        blend.alpha = Conversions.roundChannel(
                (first.alpha & 0xFF) * inverseAlpha +
                        (second.alpha & 0xFF) * alpha,
                13);
        blend.red = Conversions.roundChannel(
                (first.red & 0xFF) * inverseAlpha +
                        (second.red & 0xFF) * alpha,
                13);
        blend.green = Conversions.roundChannel(
                (first.green & 0xFF) * inverseAlpha +
                        (second.green & 0xFF) * alpha,
                13);
        blend.blue = Conversions.roundChannel(
                (first.blue & 0xFF) * inverseAlpha +
                        (second.blue & 0xFF) * alpha,
                13);

        return blend.toArgb();
    }
}
