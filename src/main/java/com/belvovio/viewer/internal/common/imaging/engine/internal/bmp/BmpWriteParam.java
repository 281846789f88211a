/*
 * ImageWriteParam for BMP output that allows compression. It takes its compression type names from
 * AdaptiveResampler.compressionTypes and starts in MODE_DEFAULT with the first type.
 */
package com.belvovio.viewer.internal.common.imaging.engine.internal.bmp;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

public class BmpWriteParam

    extends ImageWriteParam

{

    public BmpWriteParam()

    {

        // ImageWriteParam accepts a null locale.
        this(null);

    }

    public BmpWriteParam(Locale locale)

    {

        super(locale);

        canWriteCompressed = true;

        compressionTypes = AdaptiveResampler.compressionTypes;

        compressionMode = MODE_DEFAULT;

        compressionType = AdaptiveResampler.compressionTypes[0];

    }

}
