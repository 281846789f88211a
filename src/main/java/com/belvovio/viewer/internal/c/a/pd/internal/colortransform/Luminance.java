package com.belvovio.viewer.internal.c.a.pd.internal.colortransform;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;

/**
 * Contains transform data for luminance applying color change operation.
 */
public class Luminance extends ColorTransform {
    /**
     * Initializes a new instance of the Luminance class.
     */
    public Luminance() {
    }

    /**
     * Initializes a new instance of the Luminance class with given operation amount.
     *
     * @param amount If less than 100%, color gets darker,
     * if greater than 100% - lighter.
     */
    public Luminance(Distance amount) {
        setAmount(amount);
    }

    /**
     * Applies the current transformation to the given color.
     *
     * @param source The color to apply the transformation to.
     * @return Modified color.
     */
    @Override
    public DrColor apply(DrColor source) {
        int r = scaleChannel(source.getR());
        int g = scaleChannel(source.getG());
        int b = scaleChannel(source.getB());
        return new DrColor(source.getA(), r, g, b);
    }

    /**
     * Performs side-effects which are common for each separate channel.
     *
     * @param channel Source color value.
     * @return New value of the channel.
     */
    private int scaleChannel(int channel) {
        // The factor is applied in linear light. With amount 1.5, 128 (about 0.216 linear) becomes
        // about 0.324.
        double value = SrgbConverter.srgbToLinear(channel) * getAmount().toDouble();

        // Clamped to 0..1 before converting back, so large or negative factors saturate instead of
        // wrapping.
        if (value < 0.0d)
            value = 0.0d;
        if (value > 1.0d)
            value = 1.0d;

        return SrgbConverter.linearToSrgb(value);
    }

    /**
     * Creates new instance of the current type.
     *
     * @return Empty ColorTransform.
     */
    @Override
    protected ColorTransform createEmpty() {
        return new Luminance();
    }
}
