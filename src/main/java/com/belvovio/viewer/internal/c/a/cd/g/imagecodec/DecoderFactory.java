/*
 * Chooses and builds the BaseDecoder subclass that writes frames for the given settings. The
 * palette's compression type picks the family, and for two of the types the predictor then picks
 * the concrete class. Any value not listed fails with NotSupportedException2, whose message names
 * the value through EnumUtil. The arguments are checked here as well as in BaseDecoder because
 * options is read before any constructor runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imagecodec;

import com.belvovio.viewer.internal.c.a.cd.g.decoders.Jpeg2000Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.decoders.UncompressedDecoder;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.encoding.CompressionType;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.encoding.PixelFormat2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.imaging.pixel.Gray16Encoder;
import com.belvovio.viewer.internal.imaging.pixel.Gray8Encoder;
import com.belvovio.viewer.internal.imaging.pixel.Rgb24Encoder;
import com.belvovio.viewer.internal.imaging.planar.PlanarEncoder;
import com.belvovio.viewer.internal.imaging.planar.YCbCrEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class DecoderFactory {

    /**
     * Creates the specified stream.
     */
    public static BaseDecoder create(OutputSink stream, RasterImageBase image, ColorSettings options) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (image == null) {
            throw new ArgumentNullException2("image");
        }

        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        // Compression 1 and 2 go to CodecDecoder subclasses, which encode through RasterEncoder; 0
        // and 3 go through a second switch on the predictor.
        switch (options.getPalette().getCompressionType()) {
        case 0:
            return createUncompressed(stream, image, options);
        case 1:
            // Compression 1 is not routed to createUncompressed; UncompressedDecoder takes any
            // predictor and leaves the mapping to ColorModes2.
            return new UncompressedDecoder(stream, image, options);
        case 2:
            // Jpeg2000Decoder checks the predictor only when decode runs, so an unsupported
            // predictor passes creation and fails on the first frame.
            return new Jpeg2000Decoder(stream, image, options);
        case 3:
            return createRle(stream, image, options);
        default:
            // CompressionType is used only to render the value in the message; the switch compares
            // raw ints.
            throw new NotSupportedException2(
                    Strings.format("Compression type '{0}' is not supported", new Object[] { EnumUtil
                            .toString(CompressionType.class, options.getPalette().getCompressionType()) }));
        }
    }

    private static BaseDecoder createUncompressed(OutputSink stream, RasterImageBase image, ColorSettings options) {
        // Predictors 0, 1 and 2 select Gray8Encoder, Gray16Encoder and Rgb24Encoder; e.g.
        // compression 0 with predictor 1 yields Gray16Encoder.
        switch (options.getPredictor()) {
        case 0:
            return new Gray8Encoder(stream, image, options);
        case 1:
            return new Gray16Encoder(stream, image, options);
        case 2:
            return new Rgb24Encoder(stream, image, options);
        default:
            throw new NotSupportedException2(Strings.format("Color type '{0}' is not supported",
                    new Object[] { EnumUtil.toString(PixelFormat2.class, options.getPredictor()) }));
        }
    }

    private static BaseDecoder createRle(OutputSink stream, RasterImageBase image, ColorSettings options) {
        // Only predictors 0 and 2 are accepted here, so predictor 1, which createUncompressed
        // handles, throws for compression 3.
        switch (options.getPredictor()) {
        case 0:
            return new PlanarEncoder(stream, image, options);
        case 2:
            return new YCbCrEncoder(stream, image, options);
        default:
            throw new NotSupportedException2(Strings.format("Color type '{0}' is not supported",
                    new Object[] { EnumUtil.toString(PixelFormat2.class, options.getPredictor()) }));
        }
    }
}
