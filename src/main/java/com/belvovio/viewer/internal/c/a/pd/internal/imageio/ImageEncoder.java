/*
 * Writes an image as a JPEG stream in a fixed order: start marker, optional JFIF header, EXIF
 * segment, colour-specific ICC and Adobe segments, pixel data, end marker. A resolution in the
 * options goes into the EXIF directory when one is given, and otherwise into a JFIF header that is
 * created if needed. Pixel data runs through a chain of stages, each built around the next and
 * ending in a JpegEncoder. All stages share the colour transform derived from the sampling value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageio;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.Rational;
import com.belvovio.viewer.internal.exif2.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorReplaceFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.AdobeMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.BlockEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.IccProfileSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.UpsampleStage;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.XpsElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.profiles.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.JpegOptions2;

class ImageEncoder {
    public static void writeImage(RasterImage4 image, Stream stream, JfifHeader jfif, TiffDirectory exif, JpegOptions2 options) {
        XpsElementVisitor visitor = new XpsElementVisitor(stream);
        JpegImage2.writeStartMarker(visitor);
        if (options.getResolution() != null) {
            if (exif != null) {
                // Each axis becomes a rational with denominator 1, and unit 2 is the TIFF code for
                // inches; with an EXIF directory present the JFIF header is left as given.
                exif.setXResolution(new Rational(TypeHelper.toScaledLong(Double.valueOf(options.getResolution().getX()), 14), 1L));
                exif.setYResolution(new Rational(TypeHelper.toScaledLong(Double.valueOf(options.getResolution().getY()), 14), 1L));
                exif.setResolutionUnit(2);
            } else {
                if (jfif == null) {
                    // Because the header is created here, a JFIF segment is written below even
                    // when the caller passed none.
                    jfif = new JfifHeader();
                }

                jfif.setXDensity(TypeHelper.toScaledShort(Double.valueOf(options.getResolution().getX()), 14));
                jfif.setYDensity(TypeHelper.toScaledShort(Double.valueOf(options.getResolution().getY()), 14));
            }
        }

        if (jfif != null) {
            JfifHeader.writeJfif(jfif, visitor);
        }

        // Called whether or not exif is null, and after the JFIF header so that segment comes
        // first.
        JpegImage2.writeExifSegment(visitor, exif);
        if (options.getSampling() == 3) {
            // Embed the ICC profile and an Adobe marker with the YCCK transform
            Stream profileStream = options.getChromaTable() != null ? options.getChromaTable().getStream() : IccProfiles.loadRswopProfile().getStream();
            // The ICC segments go to the raw stream rather than through the visitor, so they land
            // between the EXIF segment and the pixel data.
            IccProfileSegment.writeIccSegments(profileStream, stream);
            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0);
            adobeMarker.setFlags1(0);
            adobeMarker.setTransform((byte)2);
            AdobeMarker.writeAdobeMarker(stream, adobeMarker);
            // The chroma table is then rebuilt on the same profile stream, and a missing luma
            // table defaults to sRGB, so the encoder later finds both set.
            options.setChromaTable(new Color2(profileStream));
            if (options.getLumaTable() == null) {
                options.setLumaTable(IccProfiles.loadSrgbProfile());
            }
        }

        // Sampling 4 gets only an Adobe marker, with transform 0 and no ICC profile.
        if (options.getSampling() == 4) {
            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0);
            adobeMarker.setFlags1(0);
            adobeMarker.setTransform((byte)0);
            AdobeMarker.writeAdobeMarker(stream, adobeMarker);
        }

        RenderSettings settings = new RenderSettings();
        // One transform is shared by encoder, upsample stage and render settings, so all agree on
        // the component count.
        Matrix2 colorType = JpegImage2.toColorType(options.getSampling());
        JpegEncoder encoder = new JpegEncoder(image.getBounds().toRectangle(), options, visitor, colorType);
        UpsampleStage upsampleStage = new UpsampleStage(visitor, options, image, colorType, encoder);
        settings.setTransform(colorType);
        BlockEncoder blockEncoder = null;
        // Both casts need the image to be a JpegImage2 at run time. Other images get the generic
        // block encoder from the options.
        if (TiffImageWriter.isArgbFormat((JpegImage2)image)) {
            blockEncoder = new ConstructorLoader(upsampleStage, Matrix2.createArgb());
        } else if (TiffImageWriter.isCmykFormat((JpegImage2)image)) {
            blockEncoder = new ConstructorLoader(upsampleStage, Matrix2.createCmyk());
        } else {
            blockEncoder = BlockEncoder.create(upsampleStage, options);
        }

        // This path skips the block encoder and renders straight into the upsample stage; it is
        // not taken for sampling 3.
        if (image.isDirectWritable() && image.getRenderOptions() == null && options.getSampling() != 3) {
            settings.setCodec((ColorTable) null);
            settings.setColorSpace(image.getColorModel());
            settings.setQuality(image.getOptions());
            settings.setDpiX(image.getBitDepth2());
            settings.setPalette(image.getPalette());
            // Receives the row length in samples, e.g. a 640-pixel-wide image with 3 components
            // gives 1920.
            settings.setDpiY(image.getWidth() * settings.getTransform().getComponentCount());
            image.renderRaw(image.getBounds().toRectangle(), settings, upsampleStage);
        } else if (image.hasAlpha()) {
            // Images with alpha get a ColorReplaceFilter, built from the active frame and
            // replacement colour, placed in front of the block encoder.
            ColorReplaceFilter filter = new ColorReplaceFilter(image.getActiveFrame(), image.getReplacementColor(), blockEncoder);
            image.writeWithEncoder(image.getBounds().toRectangle(), filter);
        } else {
            image.writeWithEncoder(image.getBounds().toRectangle(), blockEncoder);
        }

        // The end marker must follow all pixel data, so it comes after whichever path ran.
        JpegImage2.writeEndOfImage(visitor);
    }
}
