/*
 * Implements an image effect that turns pixels black or white. transform passes the stored
 * threshold, a percentage, to applyThreshold, which sets each pixel's colour bytes by comparing
 * its luminance with the scaled threshold. The threshold is fixed at construction, where the
 * version counter is also bumped. getPaint and provide return one lazily created LengthValue
 * wrapper, while describe and equals take the threshold into account.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ThresholdEffect extends TransformOperation implements TextNode, ResourceProvider {
    private float threshold;
    private LengthValue wrapper;

    ThresholdEffect(float threshold, ChartWorkbook fmt) {
        super(fmt);
        this.threshold = threshold;
        this.incrementVersion();
    }

    public final ShapeMarkerC getPaint() {
        return getOrCreateWrapper();
    }

    /**
     * Created on first call and then reused, so every later call returns the same object.
     */
    final LengthValue getOrCreateWrapper() {
        if (wrapper == null)
            wrapper = new LengthValue(this);
        return wrapper;
    }

    final float getThreshold() {
        return threshold;
    }

    // Turns each pixel white or black depending on whether its luminance exceeds the threshold (in percent).
    static PixelBuffer applyThreshold(PixelBuffer pixelBuffer, float threshold) {
        // Scales the percentage to the 0 to 255 range: a threshold of 50 gives 127.5. A threshold
        // of 100 gives 255, which no pixel can exceed because the weights sum to 0.9999, so every
        // pixel turns black. At 0 or below the cutoff becomes -1, so every pixel turns white.
        float num = 255.0F * threshold / 100.0F;
        if (threshold <= 0.0F)
            num = -1.0F;

        // Pixels are four bytes each, and the buffer is changed in place and also returned. The
        // weights are the Rec. 709 luma coefficients, so offset i+2 is read as red and offset i as
        // blue; offset i+3 is never touched.
        for (int i = 0; i < pixelBuffer.getPixels().length; i += 4) {
            // The & 255 reads each signed byte as 0 to 255. At threshold 50, red 200, green 100
            // and blue 50 give 42.52 + 71.51 + 3.61 = 117.64, which is not above 127.5, so that
            // pixel turns black.
            float num2 = ((int) pixelBuffer.getPixels()[i + 2] & 255) * 0.2126F + ((int) pixelBuffer.getPixels()[i + 1] & 255) * 0.7151F + ((int) pixelBuffer.getPixels()[i] & 255) * 0.0722F;
            if ((double) num2 > (double) num) {
                // -1 as a byte is 0xFF, full intensity.
                pixelBuffer.getPixels()[i + 2] = -1;
                pixelBuffer.getPixels()[i + 1] = -1;
                pixelBuffer.getPixels()[i] = -1;
            } else {
                pixelBuffer.getPixels()[i + 2] = 0;
                pixelBuffer.getPixels()[i + 1] = 0;
                pixelBuffer.getPixels()[i] = 0;
            }
        }

        return pixelBuffer;
    }

    @Override
    PixelBuffer transform(PixelBuffer pixelBuffer, SlideNode parent) {
        return applyThreshold(pixelBuffer, this.getThreshold());
    }

    @Override
    String describe(SlideNode parent, Color2 parentColor) {
        return StringUtil.concat(super.describe(parent, parentColor), FloatUtil.formatFloat(this.threshold));
    }

    @Override
    public boolean equals(Object obj) {
        ThresholdEffect other = TypeUtil.cast(obj, ThresholdEffect.class);
        // If the cast yields null, the result is false.
        if (other == null)
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // Only the threshold is compared; state held by the base class plays no part.
        return CommonUtil.floatEquals(this.threshold, other.threshold);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public EffectType provide() {
        return getPaint();
    }
}
