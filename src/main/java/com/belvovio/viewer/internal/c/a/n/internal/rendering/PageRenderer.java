/*
 * Writes a complete JPEG stream for a raster image: SOI, then JFIF and EXIF, then ICC and Adobe
 * segments depending on the sampling-factor option, then the encoded scans and EOI. Pixels reach
 * the encoder through ScanRowWriter. They come either straight from preloaded raw data or through
 * a ScanlineFilter chosen by the image's CMYK or YCCK flag, and on cacheable images that filter is
 * wrapped in a ValueReplacer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorProfiles;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.ValueReplacer;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegEncoder;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.AdobeMarker;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.IccProfileIo;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.MarkerWriter;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanRowWriter;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.LongRational;
import com.belvovio.viewer.internal.layout4.internal.options.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.n.internal.source.SourceHolder;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory.TiffWriter;

class PageRenderer
{
    /**
     * When the sampling factor is 3, this changes options by setting its chrominance table and
     * possibly its luminance table, and it may create a JFIF header when none is passed.
     * rasterImage must be a JpegImage2 at runtime because of the casts below.
     */
    public static void render(RasterImage2 rasterImage, ByteStream stream, JfifHeader jfif, TiffWriter tiffWriter, JpegEncoderOptions options)
    {
        MarkerWriter markerWriter = new MarkerWriter(stream);
        // SOI must come first; the segments written next follow it in the order JFIF, EXIF, ICC,
        // Adobe.
        JpegImage2.writeSoi(markerWriter);

        if (options.getResolution() != null)
        {
            // Resolution goes into the TIFF (EXIF) block when present, otherwise into the JFIF header
            if (tiffWriter != null)
            {
                // Each axis is stored as a LongRational over 1, and resolution unit 2 means inches
                // in TIFF.
                tiffWriter.setXResolution(new LongRational(
                    TypeCast.toLong(Double.valueOf(options.getResolution().getX()), 14), 1L));

                tiffWriter.setYResolution(new LongRational(
                    TypeCast.toLong(Double.valueOf(options.getResolution().getY()), 14), 1L));

                tiffWriter.setResolutionUnit(2);
            }
            else
            {
                // With no EXIF writer the density goes into JFIF, and a default header is created
                // when none was supplied so the resolution is still written.
                if (jfif == null) jfif = new JfifHeader();

                jfif.setXDensity(TypeCast.toShort(Double.valueOf(options.getResolution().getX()), 14));
                jfif.setYDensity(TypeCast.toShort(Double.valueOf(options.getResolution().getY()), 14));
            }
        }

        // This is skipped only when no JFIF header was passed and no resolution forced one to be
        // created.
        if (jfif != null) JfifHeader.writeJfif(jfif, markerWriter);

        JpegImage2.writeExif(markerWriter, tiffWriter);
        if (options.getSamplingFactor() == 3)
        {
            // The ICC profile is the one given in the options, or else the one from
            // createSwopColorSpace; the same stream is written as ICC segments and then stored in
            // the options.
            ByteStream iccStream = options.getSource() != null ?
                options.getSource().getSource() : ColorProfiles.createSwopColorSpace().getSource();

            IccProfileIo.writeIccSegments(iccStream, stream);

            AdobeMarker adobe = new AdobeMarker();
            adobe.setVersion(100);
            adobe.setFlags0(0);
            adobe.setFlags1(0);
            // In the Adobe APP14 convention, transform 2 marks YCCK data; the sampling-factor 4
            // branch below writes 0, which means the components are stored unconverted.
            adobe.setColorTransform((byte)2);
            AdobeMarker.write(stream, adobe);

            options.setChrominanceTable(new SourceHolder(iccStream));

            // A caller-supplied luminance table is kept; only a missing one defaults to sRGB.
            if (options.getLuminanceTable() == null)
                options.setLuminanceTable(ColorProfiles.createSrgbColorSpace());
        }


        if (options.getSamplingFactor() == 4)
        {
            AdobeMarker adobe = new AdobeMarker();
            adobe.setVersion(100);
            adobe.setFlags0(0);
            adobe.setFlags1(0);
            adobe.setColorTransform((byte)0);
            AdobeMarker.write(stream, adobe);
        }

        RawDataSettings2 settings = new RawDataSettings2();
        // The same pixel format drives the encoder, the row writer and the raw-data settings, so
        // all three agree on the component count.
        PixelFormat2 pixelFormat = JpegImage2.colorTypeOf(options.getSamplingFactor());
        JpegEncoder encoder = new JpegEncoder(rasterImage.getBounds().getSize(), options, markerWriter, pixelFormat);
        ScanRowWriter rowWriter = new ScanRowWriter(markerWriter, options, rasterImage, pixelFormat, encoder);

        settings.setPixelFormat(pixelFormat);

        ScanlineFilter filter;
        // CMYK and YCCK images skip the option-based filter and have their ARGB rows converted to
        // that byte layout; the CMYK flag is checked first.
        if (JpegImageWriter.hasCmykFlag((JpegImage2)rasterImage))
        {
            filter = new ArgbToBytesConverter(rowWriter, PixelFormat2.getCmyk());
        }
        else if (JpegImageWriter.hasYcckFlag((JpegImage2)rasterImage))
        {
            filter = new ArgbToBytesConverter(rowWriter, PixelFormat2.getYccK());
        }
        else
        {
            filter = ScanlineFilter.createFilter(rowWriter, options);
        }

        // Preloaded images with no cache, outside sampling factor 3, send their stored data
        // straight to rowWriter through prepare, so the filter chosen above is not used on this
        // path.
        if (rasterImage.isPreloaded() && rasterImage.getCache() == null && options.getSamplingFactor() != 3)
        {
            settings.setPalette((ColorTable) null);
            settings.setPixelBounds(rasterImage.getResolution());
            settings.setRowStride(rasterImage.getWidth25());
            settings.setWidth(rasterImage.getHeight23());
            settings.setPalette(rasterImage.getPalette3());
            settings.setHeight(rasterImage.getWidth() * settings.getPixelFormat().getComponentCount());
            rasterImage.prepare(rasterImage.getBounds().getSize(), settings, rowWriter);
        }
        else if (rasterImage.isCacheable())
        {
            // Cacheable images go through a ValueReplacer, built from the page count and the
            // background ARGB, that wraps the filter.
            ValueReplacer replacer = new ValueReplacer(rasterImage.getPageCount(), rasterImage.getBackgroundArgb(), filter);
            rasterImage.drawWith(rasterImage.getBounds().getSize(), replacer);
        }
        else
        {
            rasterImage.drawWith(rasterImage.getBounds().getSize(), filter);
        }

        // EOI closes the stream after whichever drawing path ran.
        JpegImage2.writeEoi(markerWriter);
    }
}
