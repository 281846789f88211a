/*
 * Chooses the concrete writer for a frame from the compression type and color type in the options.
 * Compression 0 selects a raw writer by color type, 1 the JPEG writer, 2 the JPEG 2000 writer, and
 * 3 a planar writer by color type. Any other compression value throws NotSupportedException, and
 * the message gives the CompressionType name for that value. The null checks repeat the ones in
 * the writer constructor, so a null argument is reported before options.getCompression() is
 * called.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagewriter;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.dicom.pages.ColorType;
import com.belvovio.viewer.internal.dicom.pages.CompressionType;
import com.belvovio.viewer.internal.c.a.i.imageoptions.DicomOptions;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.codecwriter.Jpeg2000Writer;
import com.belvovio.viewer.internal.c.a.i.internal.codecwriter.JpegWriter;
import com.belvovio.viewer.internal.c.a.i.internal.planarwriter.PlainPixelWriter;
import com.belvovio.viewer.internal.c.a.i.internal.planarwriter.YCbCrPlanarWriter;
import com.belvovio.viewer.internal.c.a.i.internal.rawwriter.GrayscaleRawWriter;
import com.belvovio.viewer.internal.c.a.i.internal.rawwriter.RawPixelWriter;
import com.belvovio.viewer.internal.c.a.i.internal.rawwriter.RgbRawWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class ImageWriterFactory {
    public static ImageWriterBase create(Stream2 stream, RasterImage3 image, DicomOptions options) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // The two codec writers are chosen without looking at the color type. They check it or
        // convert it later, when createOptions runs during save.
        switch (options.getCompression().getType()) {
            case 0:
                return createRawWriter(stream, image, options);
            case 1:
                return new JpegWriter(stream, image, options);
            case 2:
                return new Jpeg2000Writer(stream, image, options);
            case 3:
                return createPlanarWriter(stream, image, options);
            default:
                throw new NotSupportedException(
                        StringHelper.format("Compression type '{0}' is not supported",
                                new Object[]{CompressionType.toString(CompressionType.class,
                                        options.getCompression().getType())}));
        }
    }

    /**
     * Color types 0, 1 and 2 map to GrayscaleRawWriter, RawPixelWriter and RgbRawWriter. Any other
     * value throws, and the message uses ColorType's name for that value.
     */
    private static ImageWriterBase createRawWriter(Stream2 stream, RasterImage3 image, DicomOptions options) {
        switch (options.getColorType()) {
            case 0:
                return new GrayscaleRawWriter(stream, image, options);
            case 1:
                return new RawPixelWriter(stream, image, options);
            case 2:
                return new RgbRawWriter(stream, image, options);
            default:
                throw new NotSupportedException(
                        StringHelper.format("Color type '{0}' is not supported",
                                new Object[]{ColorType.toString(ColorType.class, options.getColorType())}));
        }
    }

    /**
     * Only color types 0 and 2 have planar writers: 0 gives one grayscale plane and 2 gives three
     * YCbCr planes. Color type 1 is accepted for raw output but throws here.
     */
    private static ImageWriterBase createPlanarWriter(Stream2 stream, RasterImage3 image, DicomOptions options) {
        switch (options.getColorType()) {
            case 0:
                return new PlainPixelWriter(stream, image, options);
            case 2:
                return new YCbCrPlanarWriter(stream, image, options);
            default:
                throw new NotSupportedException(
                        StringHelper.format("Color type '{0}' is not supported",
                                new Object[]{ColorType.toString(ColorType.class, options.getColorType())}));
        }
    }

    /**
     * The private constructor stops instantiation; the class offers only static methods.
     */
    private ImageWriterFactory() {
    }
}
