/*
 * Produces CMYK colors on a 0 to 255 scale. rgbToCmyk takes black from the brightest RGB component
 * and rescales the remaining ink against it. convertColor scales RGB to the 0 to 1 range and runs
 * it through the pipeline. It then either keeps four output channels directly or rebuilds an
 * opaque ARGB value from three and passes it back through rgbToCmyk.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.icc3.ColorPipeline;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class ColorConverter2 {
    public static CmykColor rgbToCmyk(int argb) {
        int blue = argb & 255;
        int green = (argb >> 8) & 255;
        int red = (argb >> 16) & 255;
        // Black is 255 minus the largest component. For example, red 200, green 100 and blue 50
        // give black 55, then cyan 255*0/200 = 0, magenta 255*100/200 = 127 and yellow 255*150/200
        // = 191, using integer division.
        int black = DoubleMath.min(DoubleMath.min(255 - blue, 255 - green), 255 - red);
        // Black reaches 255 only for pure black input, where the divisor 255 - black would be
        // zero, so that case returns zero ink plus full black.
        if (black < 255) {
            return CmykColor.of((255 * (255 - red - black)) / (255 - black), (255 * (255 - green - black)) / (255 - black), (255 * (255 - blue - black)) / (255 - black), black);
        }
        return CmykColor.of(0, 0, 0, black);
    }

    // A four-channel pipeline output is taken as CMYK; a three-channel one as RGB and converted.
    public static CmykColor convertColor(int alpha, int red, int green, int blue, ColorPipeline colorPipeline) {
        double[] input = new double[3];
        input[0] = ((double) red) / 255.0d;
        input[1] = ((double) green) / 255.0d;
        input[2] = ((double) blue) / 255.0d;
        // Any output length other than 3 selects the four-channel path, so the output array size
        // follows the pipeline's reported length.
        boolean hasFourChannels = colorPipeline.getOutputLength() != 3;
        double[] output = hasFourChannels ? new double[4] : new double[3];
        colorPipeline.convert(input, output);
        // Each pipeline output is scaled back from 0..1 to 0..255 before being turned into an int
        // through CharFactory.
        int channel1 = CharFactory.castToInt(CharFactory.changeType(Double.valueOf(255.0d * output[0]), 14), 6);
        int channel2 = CharFactory.castToInt(CharFactory.changeType(Double.valueOf(255.0d * output[1]), 14), 6);
        int channel3 = CharFactory.castToInt(CharFactory.changeType(Double.valueOf(255.0d * output[2]), 14), 6);
        if (hasFourChannels) {
            return CmykColor.of(channel1, channel2, channel3, CharFactory.castToInt(CharFactory.changeType(Double.valueOf(255.0d * output[3]), 14), 6));
        }
        // Alpha is fixed at 255 here because rgbToCmyk reads only the low 24 bits.
        return rgbToCmyk(ArgbColor.fromArgb(255, channel1, channel2, channel3).getArgb());
    }
}
