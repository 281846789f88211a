/*
 * Creates default color settings and fills gaps in caller-supplied settings, so that encoders find
 * a palette and, depending on bit depth, a color space or encoder options object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding2;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.StringListOptions;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.encoding.ImageOptions;

public final class OptionsFactory {
    
    /**
     * The default palette has bit depth 1 and a new JpegEncoderOptions as its color space.
     */
    public static ColorSettings createDefaultOptions()
        {
            ColorSettings colorSettings = new ColorSettings();
            ImageOptions imageOptions = new ImageOptions();
            imageOptions.setBitDepth(1);
            imageOptions.setColorSpace(new JpegEncoderOptions());
            colorSettings.setPalette(imageOptions);
            return colorSettings;
        }

        /**
         * Null options return a fresh default. Otherwise the same instance is changed in place and
         * returned, with at most one branch applied: a missing palette is replaced by the default
         * palette, depth 1 without a color space gets JpegEncoderOptions, and depth 2 without an
         * encoder gets StringListOptions. Other depths are left as they are.
         */
        public static ColorSettings applyDefaults(ColorSettings options)
        {
            ColorSettings defaultOptions = createDefaultOptions();
            if (options == null) return defaultOptions;
            if (options.getPalette() == null)
            {
                options.setPalette(defaultOptions.getPalette());
            }
            else if (options.getPalette().getBitDepth() == 1 && options.getPalette().getColorSpace() == null)
            {
                options.getPalette().setColorSpace(new JpegEncoderOptions());
            }
            else if (options.getPalette().getBitDepth() == 2 && options.getPalette().getEncoder() == null)
            {
                options.getPalette().setEncoder(new StringListOptions());
            }
            return options;
        }
}
