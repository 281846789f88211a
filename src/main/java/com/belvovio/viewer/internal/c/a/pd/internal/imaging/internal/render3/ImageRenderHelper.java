/*
 * Encodes a RasterImage3 into outputStream between TiffCompressor.begin and TiffCompressor.end on
 * one DecodeContext. In order, it applies chromaticity settings and optional predictor data, calls
 * prepare, writes a header that depends on the compression value, then streams the image's regions
 * into a JpegEncoder built on the same context. Tiled, stripped and other images each reach the
 * encoder by a different route.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.TiffStripListener;
import com.belvovio.viewer.internal.imaging.internal.exif.ExifProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.IccProfileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.DecodeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.DecodingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.PixelDataDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.PredictorNone;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ProfileWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.SegmentSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.TiffCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.JpegEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class ImageRenderHelper {
    /**
     * exifData and defaultPredictor may be null; outputOptions is read without a null check.
     */
    public static void renderImage(RasterImage3 image, Stream2 outputStream, PredictorNone defaultPredictor, ExifProperties exifData, TiffOptions2 outputOptions) {
        DecodeContext context = new DecodeContext(outputStream);
        TiffCompressor.begin(context);
        // When exifData exists, chromaticity x and y become the EXIF X and Y resolution as
        // whole-number rationals, e.g. Rational(toLong(x), 1). Otherwise they become the
        // predictor's white point, and a PredictorNone is created if none was passed.
        if (outputOptions.getChromaticity() != null) {
            if (exifData != null) {
                exifData.setXResolution(new Rational(TypeHelper.toLong(outputOptions.getChromaticity().getX()), 1L));
                exifData.setYResolution(new Rational(TypeHelper.toLong(outputOptions.getChromaticity().getY()), 1L));
                exifData.setResolutionUnit(2);
            } else {
                if (defaultPredictor == null) {
                    defaultPredictor = new PredictorNone();
                }
                defaultPredictor.setWhitePointX(TypeHelper.toDouble(outputOptions.getChromaticity().getX()));
                defaultPredictor.setWhitePointY(TypeHelper.toDouble(outputOptions.getChromaticity().getY()));
            }
        }
        if (defaultPredictor != null) {
            PredictorNone.applyTo(defaultPredictor, context);
        }
        TiffCompressor.prepare(context, exifData);
        // Compression 3 writes the color profile ahead of the header, falling back to sRGB, and
        // uses successive approximation 2. Compression 4 writes only a header, with successive
        // approximation 0. Both use quality 100 and a spectral range of 0 to 0.
        if (outputOptions.getCompression() == 3) {
            Stream2 profileData = outputOptions.getColorProfile() != null ? outputOptions.getColorProfile().getStream() : IccProfiles.sRgb().getStream();
            ProfileWriter.writeProfile(profileData, outputStream);
            SegmentSettings mode = new SegmentSettings();
            mode.setQuality(100);
            mode.setSpectralStart(0);
            mode.setSpectralEnd(0);
            mode.setSuccessiveApprox((byte) 2);
            SegmentSettings.writeHeader(outputStream, mode);

            outputOptions.setColorProfileReader(new IccProfileReader(profileData));
            if (outputOptions.getColorProfileReader() == null) {
                outputOptions.setColorProfile(IccProfiles.grayscale());
            }
        }
        if (outputOptions.getCompression() == 4) {
            SegmentSettings mode = new SegmentSettings();
            mode.setQuality(100);
            mode.setSpectralStart(0);
            mode.setSpectralEnd(0);
            mode.setSuccessiveApprox((byte) 0);
            SegmentSettings.writeHeader(outputStream, mode);
        }
        PixelData tmpData = new PixelData();
        // The pixel format follows the compression value and is shared by the encoder, the
        // decoding context and tmpData.
        PixelFormat2 pixelFormat = TiffCompressor.pixelFormatFor(outputOptions.getCompression());
        JpegEncoder encoder = new JpegEncoder(image.getSource().getRegion(), outputOptions, context, pixelFormat);
        DecodingContext dc = new DecodingContext(context, outputOptions, image, pixelFormat, encoder);
        PixelDataDecoder decoder = null;
        tmpData.setPixelFormat(pixelFormat);
        // The image must also be a TiffCompressor for these checks. CMYK is tested before YCCK,
        // and each gets an adapter fixed to that format; any other image gets the decoder that
        // PixelDataDecoder.create picks for outputOptions.
        if (JpegColorChecks.isCmyk((TiffCompressor) image)) {
            decoder = new PixelDecoderAdapter(dc, PixelFormat2.cmyk());
        } else {
            if (JpegColorChecks.isYcck((TiffCompressor) image)) {
                decoder = new PixelDecoderAdapter(dc, PixelFormat2.ycck());
            } else {
                decoder = PixelDataDecoder.create(dc, outputOptions);
            }
        }

        // Tiled images, except under compression 3, bypass the decoder: the region goes into dc
        // through tmpData in the image's own format, layout and palette. The stride is width times
        // channel count, so 100 pixels of 3 channels give 300.
        if (image.isTiled() && outputOptions.getCompression() != 3) {
            tmpData.setPalette(null);
            tmpData.setPixelFormat(image.getPixelFormat());
            tmpData.setLayout(image.getLayout());
            tmpData.setPalette(image.getPalette());
            tmpData.setStride(image.getWidth() * tmpData.getPixelFormat().getChannelCount());
            image.writeRegion(image.getSource().getRegion(), tmpData, dc);
        } else {
            // Strips reach the decoder through a TiffStripListener sized by strip size and count;
            // images with neither tiles nor strips write straight into the decoder.
            if (image.hasStrips()) {
                TiffStripListener tiffAdaptor = new TiffStripListener(image.getStripSize(), image.getStripCount(), decoder);
                image.writeRegion(image.getSource().getRegion(), tiffAdaptor);
            } else {
                image.writeRegion(image.getSource().getRegion(), decoder);
            }
        }

        // The context is ended only after every region has been written.
        TiffCompressor.end(context);
    }
}
