/*
 * Builds the pixel-format description that TagListBuilder and FrameSource read, choosing one of
 * three fixed layouts from the predictor value of the color settings. Any other predictor raises
 * NotSupportedException2, with the ColorType name in the message.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicomtags;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.bundled.lib.imaging.core.settings.ColorType;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

final class FrameInfoFactory {

    /**
     * Null options fail before the switch. Predictor 0 gives one 8-bit sample and 1 gives one
     * 16-bit sample; 2 gives three 8-bit samples, with photometric and planar configuration taken
     * from the palette.
     */
    public static FrameInfo createFrameInfo(ColorSettings options) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        switch (options.getPredictor()) {
            case 0:
                return createGrayscale8();
            case 1:
                return createGrayscale16();
            case 2:
                return createRgb(options);
            default:
                throw new NotSupportedException2(Strings.format("Color type '{0}' is not supported", new Object[]{EnumUtil.toString(
                        ColorType.class, (options.getPredictor()))}));
        }
    }

    private static FrameInfo createGrayscale8() {
        // In every layout here, high bit is bits stored minus one, and pixel representation is 0.
        return new FrameInfo(0, 0, 0, 1, 8, 8, 7);
    }

    private static FrameInfo createGrayscale16() {
        return new FrameInfo(0, 0, 0, 1, 16, 16, 15);
    }

    private static FrameInfo createRgb(ColorSettings options) {
        // A palette bit depth of 3 gives photometric 2 ("YBR_FULL" via Photometric) with planar
        // configuration 1; any other depth gives photometric 1 ("RGB") with planar configuration
        // 0.
        final int photometric = (options.getPalette().getBitDepth() == 3) ? 2 : 1;
        final int planarConfiguration = (options.getPalette().getBitDepth() == 3) ? 1 : 0;
        return new FrameInfo(photometric, planarConfiguration, 0, 3, 8, 8, 7);
    }
}
