/*
 * Represents a raster image that renders itself as a JPEG stream. The stream holds SOI, an
 * optional JFIF header, an optional Exif segment and, for some sampling factors, ICC and Adobe
 * segments. The pixels follow as encoded data, then EOI. The JpegEncoderOptions instance is shared
 * state: comment, Exif metadata, JFIF header and sampling factor are all read from and written to
 * it. colorTypeOf turns the sampling factor into the pixel format used for encoding. Pixels reach
 * ScanRowWriter through one of three drawing paths, and it writes tables, frame header and scans
 * once every pixel has arrived.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.layout4.internal.options.JpegEncoderOptions;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ExtendedRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageOffsetException;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory.TiffWriter;
import com.belvovio.viewer.internal.lib.imaging.engine.internal.writer.JpegByteWriter;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorProfiles;
import com.belvovio.viewer.internal.c.a.n.internal.core.LoadableImage;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.core.ValueReplacer;
import com.belvovio.viewer.internal.c.a.n.internal.raster.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.n.internal.source.SourceHolder;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.LongRational;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegEncoder;

public final class JpegImage2 extends LoadableImage {
    /**
     * Reported by getWidth and getHeight. They are set by the constructors and overwritten by
     * processRegion.
     */
    private int width6;
    private int height6;
    private SourceHolder thumbnail;
    private SourceHolder preview;

    private boolean extraFlag;

    /**
     * Passed to writeJpeg by renderInto, which may store ICC and sRGB profiles back into it when
     * the sampling factor is 3.
     */
    private JpegEncoderOptions encoderState;

    public JpegImage2(int width, int height, int[] pixels) {
        this(width, height);
        // Sized from the dimensions stored by the delegated constructor. The palette is set before
        // the raster is attached.
        CachedRasterImage image = new CachedRasterImage(this.getWidth(), this.getHeight(), pixels);
        image.setPalette(getPalette());
        this.setRaster(image);
    }

    public JpegImage2(int width, int height) {
        this(new JpegEncoderOptions(), width, height);
    }

    public JpegImage2(JpegEncoderOptions settings, int width, int height) {
        encoderState = settings;
        this.width6 = width;
        this.height6 = height;
    }

    public JpegImage2(int width, int height, int pixelFormat, ExtendedRenderer renderer) {
        // init must run first because it creates the options object that the switch writes to.
        init(renderer, width, height);
        // Maps pixel format codes to sampling factors: 0 to 0, 1 to 4, 3 to 1, 4 to 2 and 5 to 3.
        // Code 2 and any other value throw.
        switch (pixelFormat) {
            case 0:
                encoderState.setSamplingFactor(0);
                break;
            case 1:
                encoderState.setSamplingFactor(4);
                break;
            case 3:
                encoderState.setSamplingFactor(1);
                break;
            case 4:
                encoderState.setSamplingFactor(2);
                break;
            case 5:
                encoderState.setSamplingFactor(3);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    public JpegEncoderOptions getSettings() {
        return encoderState;
    }

    public void setComment(String value) {
        encoderState.setComment(value);
    }

    public TiffWriter getExifData() {
        return encoderState.getMetadata();
    }

    public void setExifData(TiffWriter value) {
        encoderState.setMetadata(value);
    }

    @Override
    public int getHeight() {
        return this.height6;
    }

    public JfifHeader getImageInfo() {
        return encoderState.getColorProfile();
    }

    public void setImageInfo(JfifHeader value) {
        encoderState.setColorProfile(value);
    }

    @Override
    public PixelFormat2 getDefaultPixelFormat() {
        return colorTypeOf(encoderState.getSamplingFactor());
    }

    @Override
    public int getWidth() {
        return this.width6;
    }

    public SourceHolder getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(SourceHolder value) {
        thumbnail = value;
    }

    public SourceHolder getPreview() {
        return preview;
    }

    public void setPreview(SourceHolder value) {
        preview = value;
    }

    public boolean isExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(boolean value) {
        extraFlag = value;
    }

    /**
     * Builds an APP1 segment: marker bytes, a 16-bit length, a six-byte identifier, then the
     * serialized metadata.
     */
    static byte[] buildExifSegment(TiffWriter metadata) {
        byte[] buffer = metadata.toBytes();

        // Payloads longer than 0xFFF8 bytes are rejected before anything is written.
        if (buffer.length > 0xFFF8)
            throw new ImageOffsetException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");

        JpegByteWriter w = new JpegByteWriter(new MemoryStream2());
        w.writeByte((byte) 255);
        w.writeByte((byte) 225);
        // The length counts its own 2 bytes plus the 6 identifier bytes, so a 100-byte payload
        // gives 108.
        w.writeUInt16(TypeCast.castToUInt16(buffer.length + 8, 9));
        w.write(new byte[]{0x45, 0x78, 0x69, 0x66, 0x00, 0x00});
        w.write(buffer);
        return w.toByteArray();
    }

    public static void writeJpeg(RasterImage2 image, ByteStream stream, JfifHeader ii, TiffWriter metadata, JpegEncoderOptions settings) {
        MarkerWriter scanOut = new MarkerWriter(stream);
        writeSoi(scanOut);

        // With resolution settings present, the values go into the Exif metadata with resolution
        // unit 2. Otherwise they go into a JFIF header, which is created if missing so that the
        // density is still written.
        if (settings.getSettings() != null) {
            if (metadata != null) {

                metadata.setXResolution(new LongRational(TypeCast.castToInt64(settings.getSettings().getHorizontalResolution(), 14), 1L));
                metadata.setYResolution(new LongRational(TypeCast.castToInt64(settings.getSettings().getVerticalResolution(), 14), 1L));
                metadata.setResolutionUnit(2);
            } else {
                if (ii == null)
                    ii = new JfifHeader();
                ii.setXDensity(TypeCast.castToInt32(Double.valueOf(settings.getSettings().getHorizontalResolution()), 14));
                ii.setYDensity(TypeCast.castToInt32(Double.valueOf(settings.getSettings().getVerticalResolution()), 14));
            }
        }

        // Written only when a header was given or created above.
        if (ii != null) {
            JfifHeader.writeJfif(ii, scanOut);
        }

        writeExif(scanOut, metadata);

        // Sampling factor 3 maps to YccK. The ICC profile comes from the chrominance table, or
        // from the SWOP default, and is written straight to the underlying stream. An Adobe
        // segment with colour transform 2 follows it.
        if (settings.getSamplingFactor() == 3) {
            ByteStream iccProfile;

            if (settings.getChrominanceTable() != null) {
                iccProfile = settings.getChrominanceTable().getSource();
            } else {
                iccProfile = ColorProfiles.createSwopColorSpace().getSource();
            }
            IccProfileIo.writeIccSegments(iccProfile, stream);
            AdobeMarker marker = new AdobeMarker();
            marker.setVersion(100);
            marker.setFlags0(0);
            marker.setFlags1(0);
            marker.setColorTransform((byte) 2);
            AdobeMarker.write(stream, marker);
            // Stores the chosen profile in the options, so later renders reuse it. The luminance
            // table falls back to sRGB.
            settings.setChrominanceTable(new SourceHolder(iccProfile));

            if (settings.getLuminanceTable() == null) {
                settings.setLuminanceTable(ColorProfiles.createSrgbColorSpace());
            }
        }

        // Sampling factor 4 maps to CMYK and gets an Adobe segment with colour transform 0.
        if (settings.getSamplingFactor() == 4) {
            AdobeMarker marker = new AdobeMarker();
            marker.setVersion(100);
            marker.setFlags0(0);
            marker.setFlags1(0);
            marker.setColorTransform((byte) 0);
            AdobeMarker.write(stream, marker);
        }

        RawDataSettings2 rawSettings = new RawDataSettings2();

        PixelFormat2 cType = colorTypeOf(settings.getSamplingFactor());
        JpegEncoder buffer = new JpegEncoder(image.getBounds().duplicate(), settings, scanOut, cType);
        ScanRowWriter scanRowWriter = new ScanRowWriter(scanOut, settings, image, cType, buffer);
        rawSettings.setPixelFormat(cType);

        ScanlineFilter processRow = ScanlineFilter.createFilter(scanRowWriter, settings);

        // First path: a preloaded image with no cache that is not YccK. Its raw-data settings are
        // copied from the image's getters as they stand, and prepare delivers rows straight to
        // scanRowWriter.
        if (image.isPreloaded() && image.getCache() == null && settings.getSamplingFactor() != 3) {
            rawSettings.setPalette((ColorTable)null);
            rawSettings.setPixelBounds(image.getResolution());
            rawSettings.setRowStride(image.getWidth25());
            rawSettings.setWidth(image.getHeight23());
            rawSettings.setPalette(image.getPalette3());
            rawSettings.setHeight(image.getWidth() * rawSettings.getPixelFormat().getComponentCount());
            image.prepare(image.getBounds().duplicate(), rawSettings, scanRowWriter);
        } else if (image.isCacheable()) {
            ValueReplacer cp = new ValueReplacer(image.getPageCount(), image.getBackgroundArgb(), processRow);
            image.drawWith(image.getBounds().duplicate(), cp);
        } else {
            image.drawWith(image.getBounds().duplicate(), processRow);
        }

        // ScanRowWriter emits the encoded data only after it has counted every pixel. EOI lands
        // after the scans only when the drawing path delivered the whole image.
        writeEoi(scanOut);
    }

    /**
     * Shared by getDefaultPixelFormat and writeJpeg. Factors 0 to 4 map to grayscale, YCbCr, RGB
     * 24 bpp, YccK and CMYK, and anything else throws.
     */
    public static PixelFormat2 colorTypeOf(int cType) {
        switch (cType) {
            case 0:
                return PixelFormat2.getGrayscale();
            case 1:
                return PixelFormat2.getYCbCr();
            case 2:
                return PixelFormat2.getRgb24Bpp();
            case 3:
                return PixelFormat2.getYccK();
            case 4:
                return PixelFormat2.getCmyk();
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    @Override
    protected void renderInto(ByteStream target) {
        JpegImage2.writeJpeg(this, target, this.getImageInfo(), this.getExifData(), this.encoderState);
    }

    @Override
    protected void processRegion(int value, int value2) {
        // Replaces the dimensions used by getWidth, getHeight and the pixel constructor.
        this.width6 = value;
        this.height6 = value2;
    }

    public static void writeExif(SegmentStream scanOut, TiffWriter metadata) {
        // Without metadata no Exif segment is written.
        if (metadata == null) {
            return;
        }

        byte[] buffer = JpegImage2.buildExifSegment(metadata);
        scanOut.write(buffer, 0, buffer.length);
    }

    /**
     * Start-of-image marker, FF D8.
     */
    public static void writeSoi(SegmentStream scanOut) {
        scanOut.writeByte((byte) 255);
        scanOut.writeByte((byte) 0xD8);
    }

    /**
     * End-of-image marker, FF D9.
     */
    public static void writeEoi(MarkerWriter scanOut) {
        scanOut.writeByte((byte) 255);
        scanOut.writeByte((byte) 0xD9);
    }

    private void init(ExtendedRenderer renderer, int width, int height) {
        this.setSource(renderer);
        this.width6 = width;
        this.height6 = height;
        // Always starts from fresh default options and drops any earlier settings.
        encoderState = new JpegEncoderOptions();
    }
}
