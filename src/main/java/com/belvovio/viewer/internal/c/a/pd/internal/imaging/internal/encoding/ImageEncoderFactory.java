/*
 * Picks a concrete ImageEncoder from the options. The first choice is by compression type: 0 is
 * uncompressed, 1 is RLE, 2 is PackBits and 3 is deflate. For uncompressed and deflate output, a
 * second switch on color type picks the writer. Any pair of codes without a case raises
 * NotSupportedException, and the message shows the type's registered name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runlength.PackBitsImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runlength.RleImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.deflate.DeflateGray8Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.deflate.DeflateRgb24Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels2.Gray16Writer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels2.Gray8Writer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raw.Rgb24Writer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.ColorType;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.Compression;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public final class ImageEncoderFactory {
    private ImageEncoderFactory() {
    }

    public static ImageEncoder create(Stream2 stream, RasterImage2 image, ImageOptions options) {
        // These checks run before options.getCompression() is called, so a null options gives
        // ArgumentNullException rather than NullPointerException.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        switch (options.getCompression().getType()) {
            case 0:
                return createUncompressedEncoder(stream, image, options);
            // The RLE and PackBits encoders are built for any color type, because the factory
            // checks no color here.
            case 1:
                return new RleImageEncoder(stream, image, options);
            case 2:
                return new PackBitsImageEncoder(stream, image, options);
            case 3:
                return createDeflateEncoder(stream, image, options);
            default:
                // Compression.toString turns the unknown code into its name for the message.
                throw new NotSupportedException(StringUtils.format("Compression type '{0}' is not supported", new Object[]{Compression.toString(Compression.class, options.getCompression().getType())}));
        }
    }

    /**
     * Color type 0 maps to Gray8Writer, 1 to Gray16Writer and 2 to Rgb24Writer.
     */
    private static ImageEncoder createUncompressedEncoder(Stream2 stream, RasterImage2 image, ImageOptions options) {
        switch (options.getColorType()) {
            case 0:
                return new Gray8Writer(stream, image, options);
            case 1:
                return new Gray16Writer(stream, image, options);
            case 2:
                return new Rgb24Writer(stream, image, options);
            default:
                throw new NotSupportedException(StringUtils.format("Color type '{0}' is not supported", new Object[]{ColorType.toString(ColorType.class, options.getColorType())}));
        }
    }

    /**
     * Color type 1 has no case here, so compression 3 with color type 1 falls to the default
     * branch and throws NotSupportedException, although the uncompressed path accepts color type
     * 1.
     */
    private static ImageEncoder createDeflateEncoder(Stream2 stream, RasterImage2 image, ImageOptions options) {
        switch (options.getColorType()) {
            case 0:
                return new DeflateGray8Encoder(stream, image, options);
            case 2:
                return new DeflateRgb24Encoder(stream, image, options);
            default:
                throw new NotSupportedException(StringUtils.format("Color type '{0}' is not supported", new Object[]{ColorType.toString(ColorType.class, options.getColorType())}));
        }
    }
}
