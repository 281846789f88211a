/*
 * Maps color type integers, the values named by ColorType, to a JPEG compression color mode or to
 * a channel count. Unmapped values raise NotSupportedException2 naming the ColorType.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding2;

import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.bundled.lib.imaging.core.settings.ColorType;

public final class ColorModes2 {
    
    /**
     * Only 2 (RGB) and 0 (grayscale) have a JPEG mode. Type 1, which toChannelCount accepts, is
     * rejected here.
     */
    public static JpegCompressionColorMode toJpegColorMode(int colorType) {
        switch (colorType) {
            case 2:
                return JpegCompressionColorMode.Rgb;
            case 0:
                return JpegCompressionColorMode.Grayscale;
            default:
                throw new NotSupportedException2(Strings.format("Color type '{0}' is not supported", new Object[]{EnumUtil.toString(
                        ColorType.class, colorType)}));
        }
    }

    /**
     * 0 gives 1 channel, 1 gives 2 and 2 gives 3, so each accepted type yields its value plus one.
     */
    public static int toChannelCount(int colorType) {
        switch (colorType) {
            case 2:
                return 3;
            case 1:
                return 2;
            case 0:
                return 1;
            default:
                throw new NotSupportedException2(Strings.format("Color type '{0}' is not supported", new Object[]{EnumUtil.toString(
                        ColorType.class, colorType)}));
        }
    }


}
