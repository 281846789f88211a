/*
 * Supplies CodecDecoder with new JpegEncoderOptions built from the palette's encoder parameters on
 * every decode call, with a color mode derived from the predictor. This class accepts any
 * predictor without a check; ColorModes2.toJpegColorMode alone decides how each value maps.
 */
package com.belvovio.viewer.internal.c.a.cd.g.decoders;

import com.belvovio.viewer.internal.c.a.cd.g.encoding2.ColorModes2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class UncompressedDecoder extends CodecDecoder {

    public UncompressedDecoder(OutputSink stream, RasterImageBase image, ColorSettings options) {
        super(stream, image, options);
    }

    @Override
    protected ImageOptionsBase createColorModel() {
        JpegEncoderOptions opts = new JpegEncoderOptions(getOptions().getPalette().getEncoderParams());
        opts.setColorMode(ColorModes2.toJpegColorMode(getOptions().getPredictor()));
        return opts;
    }
}
