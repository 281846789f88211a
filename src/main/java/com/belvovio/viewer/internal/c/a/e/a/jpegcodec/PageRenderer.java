/*
 * Encodes a raster image as a complete JPEG stream: start marker, optional resolution and EXIF
 * segments, headers chosen by the sampling factor, scan data, then end marker. Rows flow from the
 * image into a ScanWriter or straight into the RowBlockWriter, which feeds the JpegEncoder; both
 * write through the one JpegWriter. For sampling factor 3 the options object is changed before the
 * encoder is built, so the caller sees the replaced tables afterwards.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegcodec;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorIndexRemapper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.frames.SignedRecordSet;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.AdobeHeader;
import com.belvovio.viewer.internal.thirdparty.graphics.engine.codecs.jpeg.JfifWriter;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegWriter;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.Resolution2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.RowBlockWriter;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanWriter;
import com.belvovio.viewer.internal.thirdparty.graphics.engine.codecs.helpers.TypeHelper;
import com.belvovio.viewer.internal.jpeg.encoder.JpegEncoder;
import com.belvovio.viewer.internal.model.options.ContextOptions;
import com.belvovio.viewer.internal.tiff.convert.LongRational;
import com.belvovio.viewer.internal.tiff.options2.JpegOptions2;
import com.belvovio.viewer.internal.thirdparty.graphics.engine.io.streams.SeekableStream;

class PageRenderer {
    public static void renderPage(RasterImage2 image, SeekableStream outputStream, Resolution2 resolution, SignedRecordSet exifRecords, JpegOptions2 options) {
        JpegWriter writer = new JpegWriter(outputStream);
        JpegImage2.writeSoi(writer);

        // When a palette is set, its horizontal and vertical values go into the EXIF records as
        // fixed-point rationals with denominator 1 if records exist, otherwise into the resolution
        // block, never both.
        if (options.getPalette() != null) {
            if (exifRecords != null) {
                double i = options.getPalette().getHorizontal();
                long fixed = TypeHelper.toFixedLong(i, 14);
                exifRecords.setSignatureA(new LongRational(fixed, 1L));
                double j = options.getPalette().getVertical();
                fixed = TypeHelper.toFixedLong(j, 14);
                exifRecords.setSignatureB(new LongRational(fixed, 1L));
                exifRecords.setFlags(2);
            } else {
                // Creating a Resolution2 here means a resolution segment is written below even
                // when the caller passed none.
                if (resolution == null) resolution = new Resolution2();
                resolution.setHorizontal(TypeHelper.toFixedInt(options.getPalette().getHorizontal(), 14));
                resolution.setVertical(TypeHelper.toFixedInt(options.getPalette().getVertical(), 14));
            }
        }

        // Resolution comes after the start marker and before EXIF and any Adobe header.
        if (resolution != null) Resolution2.write(resolution, writer);

        JpegImage2.writeExif(writer, exifRecords);

        if (options.getSamplingFactor() == 3) {
            // Sampling factor 3 embeds the options' chroma table settings, or the RSWOP profile
            // when none is set, followed by an Adobe header with transform 2.
            SeekableStream chromaSettings = options.getChromaTable() != null ?
                    options.getChromaTable().getSettings() :
                    IccProfiles.getRswopProfile().getSettings();
            JfifWriter.writeJfif(chromaSettings, outputStream);

            AdobeHeader adobeHeader = new AdobeHeader();
            adobeHeader.setVersion(100);
            adobeHeader.setFlags0(0);
            adobeHeader.setFlags1(0);
            adobeHeader.setTransform((byte) 2);
            AdobeHeader.write(outputStream, adobeHeader);

            // These option updates must happen before the options reach the encoder and row writer
            // below; a missing luma table defaults to the system profile.
            options.setChromaTable(new ContextOptions(chromaSettings));
            if (options.getLumaTable() == null)
                options.setLumaTable(IccProfiles.getSystemProfile());
        }

        // Sampling factor 4 writes only an Adobe header with transform 0 and no profile.
        if (options.getSamplingFactor() == 4) {
            AdobeHeader adobeHeader = new AdobeHeader();
            adobeHeader.setVersion(100);
            adobeHeader.setFlags0(0);
            adobeHeader.setFlags1(0);
            adobeHeader.setTransform((byte) 0);
            AdobeHeader.write(outputStream, adobeHeader);
        }

        RawDataSettings2 settings = new RawDataSettings2();
        // One colour model derived from the sampling factor is shared by the encoder, the row
        // writer and the settings, so they agree on component layout.
        PixelFormat2 colorModel = JpegImage2.toColorType(options.getSamplingFactor());

        JpegEncoder encoder = new JpegEncoder(image.getClipBounds().getRegion(), options, writer, colorModel);
        RowBlockWriter buffer = new RowBlockWriter(writer, options, image, colorModel, encoder);
        settings.setColorModel(colorModel);
        ScanWriter pixels = null;

        // The image must be a JpegImage2 or the cast throws ClassCastException; CMYK and YCCK
        // sources get a PixelPacker, anything else a ScanWriter chosen from options.
        if (ImageHelper.isCmykImage((JpegImage2) image))
            pixels = new PixelPacker(buffer, PixelFormat2.cmyk());
        else if (ImageHelper.isYcckImage((JpegImage2) image))
            pixels = new PixelPacker(buffer, PixelFormat2.yccK());
        else
            pixels = ScanWriter.create(buffer, options);

        // A ready image goes straight into the row writer through prepare, bypassing the pixels
        // writer; sampling factor 3 always takes a scan path instead.
        if (image.isReady() && options.getSamplingFactor() != 3) {
            settings.setSourceModel(null);
            settings.setPaletteModel(image.getColorPalette());
            settings.setWidth(image.getBitsPerPixel());
            settings.setColorModel(image.getPixelFormat());
            settings.setHeight(image.getWidth() * settings.getColorModel().getComponentCount());

            image.prepare(image.getClipBounds().getRegion(), settings, buffer);
        }
        else if (image.isIndexed()) {
            // Indexed images are remapped using the stride and background colour before reaching
            // the pixels writer.
            ColorIndexRemapper indexer = new ColorIndexRemapper(image.getStride(), image.getBackgroundColor(), pixels);
            image.decodeScan(image.getClipBounds().getRegion(), indexer);
        }
        else {
            image.decodeScan(image.getClipBounds().getRegion(), pixels);
        }

        // The end marker follows whichever pixel path ran above.
        JpegImage2.writeEoi(writer);
    }
}
