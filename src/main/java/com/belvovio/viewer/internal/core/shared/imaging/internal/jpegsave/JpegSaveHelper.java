/*
 * Writes one JPEG stream for a raster image: start-of-image, resolution metadata, the JFIF header,
 * the Exif block, ICC and Adobe segments chosen by the color type, the pixel data, then
 * end-of-image. The encoder, coefficient decoder and transcoder are chained, so data loaded from
 * the image reaches the encoder, which writes to the same JpegOutput as the markers. Settings is
 * read throughout and also changed, so callers see the stored CMYK profile data and a defaulted
 * RGB profile afterwards.
 */
package com.belvovio.viewer.internal.core.shared.imaging.internal.jpegsave;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.jpeg.encoder2.JpegEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.AdobeMarker;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.CoefficientDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.IccProfile;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JfifHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImage2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegOutput;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.Transcoder;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.EncoderOptions;
import com.belvovio.viewer.internal.core.shared.imaging.internal.palettes.ColorPalette;
import com.belvovio.viewer.internal.core.shared.imaging.internal.profiles.ColorProfileData;
import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.IndexRemapper;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.imaging.exif.TiffDirectory;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.LongPair;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class JpegSaveHelper {
    public static void encode(RasterImage3 image, Stream2 destination, JfifHeader header,  TiffDirectory directory, EncoderOptions settings) {
        var jpegStream = new JpegOutput(destination);
        JpegImage2.writeStartOfImage(jpegStream);
        // Resolution goes to one place only. With a directory, it is stored there as the rational
        // value/1 with resolution unit 2, which is inches in TIFF. Without a directory, it goes
        // into the JFIF density fields. When a directory is given, a passed header keeps its own
        // density values.
        if (settings.getResolution() != null) {
            if (directory != null) {
                directory.setXResolution(new LongPair(TypeHelper.toUInt32(settings.getResolution().getHorizontal()), 1L));
                directory.setYResolution(new LongPair(TypeHelper.toUInt32(settings.getResolution().getVertical()), 1L));
                directory.setResolutionUnit(2);
            } else {
                // A header is created only to carry the density; a header supplied by the caller
                // is changed in place.
                if (header == null) {
                    header = new JfifHeader();
                }
                header.setXDensity(TypeHelper.toUInt16(settings.getResolution().getHorizontal()));
                header.setYDensity(TypeHelper.toUInt16(settings.getResolution().getVertical()));
            }
        }
        if (header != null) {
            JfifHeader.writeHeader(header, jpegStream);
        }
        JpegImage2.writeExif(jpegStream, directory);
        // For color type 3, the ICC segments and an Adobe marker with transform 2 are written
        // straight to destination rather than through jpegStream. The SWOP profile is used when no
        // CMYK profile is set, and its data is stored back into settings for the later stages.
        if (settings.getColorType() == 3) {
            Stream2 profileStream = settings.getCmykColorProfile() != null ? settings.getCmykColorProfile().getStream() : IccProfiles.swopProfile().getStream();
            IccProfile.writeSegments(profileStream, destination);
            var adobe = new AdobeMarker();
            adobe.setVersion(100);
            adobe.setFlags0(0);
            adobe.setFlags1(0);
            adobe.setTransform((byte) 2);
            AdobeMarker.write(destination, adobe);
            settings.setCmykProfileData(new ColorProfileData(profileStream));
            if (settings.getRgbColorProfile() == null) {
                settings.setRgbColorProfile(IccProfiles.srgbProfile());
            }
        }
        // Color type 4 gets an Adobe marker with transform 0 and no ICC profile.
        if (settings.getColorType() == 4) {
            var adobe = new AdobeMarker();
            adobe.setVersion(100);
            adobe.setFlags0(0);
            adobe.setFlags1(0);
            adobe.setTransform((byte) 0);
            AdobeMarker.write(destination, adobe);
        }
        var settings2 = new ImageSettings();
        PixelFormat2 pixelFormat = JpegImage2.colorTypeOf(settings.getColorType());
        var encoder = new JpegEncoder(image.getBounds().toRectangle(), settings, jpegStream, pixelFormat);
        var decoder = new CoefficientDecoder(jpegStream, settings, image, pixelFormat, encoder);
        settings2.setPixelFormat(pixelFormat);
        Transcoder transcoder;
        // Both casts require image to be a JpegImage2; any other RasterImage3 throws
        // ClassCastException here. Palette and CMYK sources get a packer with a fixed CMYK or YCCK
        // layout, and everything else gets the transcoder built from settings.
        if (JpegImageWriter.isPalette8((JpegImage2) image)) {
            transcoder = new ArgbBytePacker(decoder, PixelFormat2.createCmyk());
        } else if (JpegImageWriter.isCmyk((JpegImage2) image)) {
            transcoder = new ArgbBytePacker(decoder,  PixelFormat2.createYcck());
        } else {
            transcoder = Transcoder.create(decoder, settings);
        }
        // Raw data bypasses the transcoder and feeds the decoder directly, and this path is
        // skipped for color type 3. Bits per pixel is the per-channel depth times the channel
        // count, e.g. 8 bits with a 3-channel format gives 24.
        if (image.hasRawData() && settings.getColorType() != 3) {
            settings2.setPalette((ColorPalette) null);
            settings2.setCompression(image.getCompression());
            settings2.setTileWidth(image.getTileWidth());
            settings2.setPalette(image.getPalette());
            settings2.setBitsPerPixel(image.getBitsPerChannel() * settings2.getPixelFormat().getChannelCount());
            image.loadRawData(image.getBounds().toRectangle(), settings2, decoder);
        } else if (image.needsColorRemapping()) {
            var adapter = new IndexRemapper(image.getRemapFromColor(), image.getRemapToColor(), transcoder);
            image.loadPixels(image.getBounds().toRectangle(), adapter);
        } else {
            image.loadPixels(image.getBounds().toRectangle(), transcoder);
        }
        JpegImage2.writeEndOfImage(jpegStream);
    }
}
