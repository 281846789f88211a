/*
 * Supplies CodecDecoder with image options, and accepts only a predictor of 2. The check runs
 * inside decode, before the header is written, so a rejected frame leaves nothing on the stream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.decoders;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class Jpeg2000Decoder extends CodecDecoder {

    public Jpeg2000Decoder(OutputSink stream, RasterImageBase image, ColorSettings options) {
        super(stream, image, options);
    }

    @Override
    protected ImageOptionsBase createColorModel() {
        // 2 is the RGB color type
        if (getOptions().getPredictor() != 2) {
            throw new NotSupportedException2("Jpeg 2000 format supports only RGB color type");
        }
        // No new options object is built here, unlike in UncompressedDecoder; whatever the palette
        // returns goes to the loader lookup and the encoder.
        return getOptions().getPalette().getImageOptions();
    }
}
