package com.belvovio.viewer.internal.c.a.pd.internal.colortransform;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;

/**
 * Contains transform data for brightness change operation.
 */
public class Brightness extends ColorTransform {
    /**
     * Initializes a new instance of the Brightness class.
     */
    public Brightness() {
    }

    /**
     * Initializes a new instance of the Brightness class with given brightness offset.
     *
     * @param amount Amount of light to add or subtract from the original color.
     * Negative values corresponds to brightness decreasing,
     * while positive values increases brightness.
     * Value of zero does not affect source color.
     */
    public Brightness(Distance amount) {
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
        int r = adjustChannel(source.getR());
        int g = adjustChannel(source.getG());
        int b = adjustChannel(source.getB());
        return new DrColor(source.getA(), r, g, b);
    }

    /**
     * Basic operation for all channels.
     *
     * @param channel Source color value.
     * @return Updated color value channel.
     */
    private int adjustChannel(int channel) {
        // The channel is converted to linear light so that the adjustment is applied there rather
        // than to gamma-encoded values.
        double value = SrgbConverter.srgbToLinear(channel);
        double argument = getAmount().toDouble();

        // If positive, just get a part of the distance to the max value.
        // Otherwise reduce proportionaly to the brightess change.
        if (argument > 0.0d)
            value = value * (1.0d - argument) + argument;
        else
            value = value * (1.0d + argument);

        // Return back to the 8-bit color channel range.
        return SrgbConverter.linearToSrgb(value);
    }

    /**
     * Creates new instance of the current type.
     *
     * @return Empty ColorTransform.
     */
    @Override
    protected ColorTransform createEmpty() {
        return new Brightness();
    }
}
