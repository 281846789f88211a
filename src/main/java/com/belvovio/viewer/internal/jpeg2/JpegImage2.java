/*
 * Holds the size and EncoderOptions of a JPEG image and writes images out as JPEG streams.
 * writeImage emits the marker segments in order: start marker, JFIF, Exif, comment, and ICC and
 * Adobe segments for some color types. It then pulls pixels from a Renderer through a
 * ScanlineFilter that fills a JpegEncoder and writes the scan, and ends with the end marker. An
 * integer step stored in the options selects the color type throughout, mapped by toPixelFormat.
 * Exif, JFIF and name live in the options object rather than in fields here.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.lib.imaging.core.support.binary.BinaryWriter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwInvalidCodeException;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.tiff.ifd2.TiffIfd;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.BitmapRenderer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.lib.imaging.core.support.image.ImageContainer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.imaging.core.support.image.RenderState;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ValueReplacingFilter;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegEncoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.EncoderOptions;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.caching.CachedRaster;
import com.belvovio.viewer.internal.core.shared.common.support.sources.SourceWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.tiff2.Rational;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class JpegImage2 extends BitmapRenderer {
    /**
     * Carries the color step, name, Exif, JFIF, resolution settings and profiles that writeImage
     * reads.
     */
    private EncoderOptions pixelData;
    private boolean hasAlpha;
    private int width;
    private int height;
    private SourceWrapper thumbnail;
    private SourceWrapper preview;

    public JpegImage2(final int width, final int height) {
        this(new EncoderOptions(), width, height);
    }

    public JpegImage2(final EncoderOptions pixelData, final int width, final int height) {
        this.pixelData = pixelData;
        this.width = width;
        this.height = height;
    }

    /**
     * Wraps the int array in a CachedRaster of this size, with this image's palette, and hands it
     * to finishRender.
     */
    public JpegImage2(final int width, final int height, final int[] array) {
        this(width, height);
        final CachedRaster bitmap = new CachedRaster(this.getWidth(), this.getHeight(), array);
        bitmap.setPalette(this.getPalette());
        this.finishRender(bitmap);
    }

    /**
     * The pixel-format code n maps to a step: 0 to grayscale, 3 to YCbCr, 4 to CMYK, 5 to YCCK and
     * 1 to RGB, as toPixelFormat reads them back. initialize must run first because it replaces
     * pixelData with fresh options, which the switch then sets.
     */
    public JpegImage2(final int width, final int height, final int n, final StreamEncoder streamEncoder) {
        this.initialize(streamEncoder, width, height);
        switch (n) {
            case 0: {
                this.pixelData.setStep(0);
                break;
            }
            case 3: {
                this.pixelData.setStep(1);
                break;
            }
            case 4: {
                this.pixelData.setStep(2);
                break;
            }
            case 5: {
                this.pixelData.setStep(3);
                break;
            }
            case 1: {
                this.pixelData.setStep(4);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("pixelFormat");
            }
        }
    }

    public EncoderOptions getPixelData() {
        return this.pixelData;
    }

    public String getName() {
        return this.pixelData.getName();
    }

    public void setName(final String name) {
        this.pixelData.setName(name);
    }

    /**
     * The Exif directory is stored in the options under the color-space accessor.
     */
    public TiffIfd getExif() {
        return this.pixelData.getColorSpace();
    }

    public void setExif(final TiffIfd tiffIfd) {
        this.pixelData.setColorSpace(tiffIfd);
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * The JFIF segment is stored in the options under the transform accessor.
     */
    public JfifSegment getJfif() {
        return this.pixelData.getTransform();
    }

    public void setJfif(final JfifSegment transform) {
        this.pixelData.setTransform(transform);
    }

    @Override
    public PixelFormat2 getPixelFormat() {
        return toPixelFormat(this.pixelData.getStep());
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public SourceWrapper getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(final SourceWrapper thumbnail) {
        this.thumbnail = thumbnail;
    }

    public SourceWrapper getPreview() {
        return this.preview;
    }

    public void setPreview(final SourceWrapper preview) {
        this.preview = preview;
    }

    public boolean isAlpha() {
        return this.hasAlpha;
    }

    public void setAlpha(final boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    /**
     * Builds a complete APP1 segment: marker, big-endian length, identifier, then directory bytes.
     * The length counts its own 2 bytes and the 6 identifier bytes along with the payload, so a
     * 1000-byte directory gets length 1008.
     */
    static byte[] buildExifSegment(final TiffIfd tiffIfd) {
        final byte[] bytes = tiffIfd.toBytes();
        // Larger directories are refused with an exception before anything is built.
        if (bytes.length > 65528) {
            throw new LzwInvalidCodeException(
                    "Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }
        final BinaryWriter binaryWriter = new BinaryWriter(new ByteStream());
        // APP1 marker
        binaryWriter.writeByte((byte) 255);
        binaryWriter.writeByte((byte) (-31));
        binaryWriter.writeBigEndian(TypeHelper.convert(bytes.length + 8, 9));
        // "Exif\0\0" identifier
        binaryWriter.writeBytes(new byte[]{69, 120, 105, 102, 0, 0});
        binaryWriter.writeBytes(bytes);
        return binaryWriter.toByteArray();
    }

    /**
     * Writes a whole JPEG stream, with segments appearing in the order of the calls below.
     * pixelData must be non-null, since its resolution settings are read first.
     */
    static void writeImage(final Renderer renderer, final OutputSink outputSink, JfifSegment jfifSegment, TiffIfd exif, final EncoderOptions pixelData) {
        final JpegStreamWriter jpegStreamWriter = new JpegStreamWriter(outputSink);
        writeSoi(jpegStreamWriter);
        // With an Exif directory, the resolution goes there as whole-number rationals with
        // resolution unit 2 (inches in TIFF), so 300 becomes 300/1. Otherwise it goes into a JFIF
        // segment, which is created if missing.
        if (pixelData.getResolutionSettings() != null) {
            if (exif != null) {
                exif.setXResolution(new Rational(TypeHelper.toLong(pixelData.getResolutionSettings().getHorizontalResolution()), 1L));
                exif.setYResolution(new Rational(TypeHelper.toLong(pixelData.getResolutionSettings().getVerticalResolution()), 1L));
                exif.setResolutionUnit(2);
            } else {
                if (jfifSegment == null) {
                    jfifSegment = new JfifSegment();
                }
                jfifSegment.setXDensity(TypeHelper.toInt(pixelData.getResolutionSettings().getHorizontalResolution()));
                jfifSegment.setYDensity(TypeHelper.toInt(pixelData.getResolutionSettings().getVerticalResolution()));
            }
        }
        if (jfifSegment != null) {
            JfifSegment.write(jfifSegment, jpegStreamWriter);
        }
        writeExif(jpegStreamWriter, exif);
        if (pixelData != null && !Strings.isNullOrEmpty(pixelData.getName())) {
            writeComment(jpegStreamWriter, pixelData.getName());
        }
        // For YCCK (step 3) an ICC profile is embedded: the supplied trailer profile, or else a
        // SWOP profile. An Adobe segment with transform 2 follows. The options are then changed so
        // the trailer holds the embedded profile and the header gets a system profile if unset.
        // These changes stay on the caller's options.
        if (pixelData.getStep() == 3) {
            final OutputSink source = (pixelData.getTrailer() != null) ? pixelData.getTrailer().getSource()
                    : IccProfiles.createSwopProfile().getSource();
            IccProfileSegment.writeChunks(source, outputSink);
            final AdobeSegment adobeSegment = new AdobeSegment();
            adobeSegment.setVersion(100);
            adobeSegment.setFlags0(0);
            adobeSegment.setFlags1(0);
            adobeSegment.setTransform((byte) 2);
            AdobeSegment.write(outputSink, adobeSegment);
            pixelData.setTrailer(new SourceWrapper(source));
            if (pixelData.getHeader() == null) {
                pixelData.setHeader(IccProfiles.createSystemProfile());
            }
        }
        // RGB (step 4) gets an Adobe segment with transform 0 and no ICC profile.
        if (pixelData.getStep() == 4) {
            final AdobeSegment adobeSegment2 = new AdobeSegment();
            adobeSegment2.setVersion(100);
            adobeSegment2.setFlags0(0);
            adobeSegment2.setFlags1(0);
            adobeSegment2.setTransform((byte) 0);
            AdobeSegment.write(outputSink, adobeSegment2);
        }
        final RenderState renderState = new RenderState();
        final PixelFormat2 pixelFormat = toPixelFormat(pixelData.getStep());
        // Encoder and filter share the same stream writer and options. The filter fills the
        // encoder's sample planes and makes it write the scan once all pixels have arrived.
        final JpegEncoder encoder = new JpegEncoder(renderer.getBounds().toRectangle(), pixelData, jpegStreamWriter, pixelFormat);
        final JpegScanDecoder streamDecoder = new JpegScanDecoder(jpegStreamWriter, pixelData, renderer, pixelFormat, encoder);
        renderState.setPixelFormat(pixelFormat);
        final ImageEncoder0 pixelLoader = ImageEncoder0.create(streamDecoder, pixelData);
        // When the renderer has raw data, it is fed straight to the filter, except for YCCK, which
        // always goes through loadPixels. The line size is width times channels, so 100 pixels of
        // 3 channels give 300.
        if (renderer.isRawDataAvailable() && pixelData.getStep() != 3) {
            renderState.setPalette(null);
            renderState.setPixelFormat(renderer.getRawDataFormat());
            renderState.setPalette(renderer.getRawPalette());
            renderState.setColorConverter(renderer.getRawColorConverter());
            renderState.setLineSize(renderer.getWidth() * renderState.getPixelFormat().getChannelCount());
            renderer.loadRawData(renderer.getBounds().toRectangle(), renderState, streamDecoder);
        } else if (renderer.needsValueReplacing()) {
            final ValueReplacingFilter valueReplacingFilter = new ValueReplacingFilter(renderer.getValueToReplace(),
                    renderer.getReplacementValue(), pixelLoader);
            renderer.loadPixels(renderer.getBounds().toRectangle(), valueReplacingFilter);
        } else {
            renderer.loadPixels(renderer.getBounds().toRectangle(), pixelLoader);
        }
        // The end marker goes out only after loading returns, so the scan, which is written from
        // inside the filter, comes before it.
        writeEoi(jpegStreamWriter);
    }

    /**
     * Maps the stored steps 0 to 4 to pixel formats; any other value throws.
     */
    public static PixelFormat2 toPixelFormat(final int n) {
        final PixelFormat2 format;
        switch (n) {
            case 0: {
                format = PixelFormat2.grayscale();
                break;
            }
            case 1: {
                format = PixelFormat2.yCbCr();
                break;
            }
            case 2: {
                format = PixelFormat2.cmyk();
                break;
            }
            case 3: {
                format = PixelFormat2.ycck();
                break;
            }
            case 4: {
                format = PixelFormat2.rgb24Bpp();
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("colorType");
            }
        }
        return format;
    }

    @Override
    protected void readFrom(final OutputSink outputSink) {
        writeImage(this, outputSink, this.getJfif(), this.getExif(), this.pixelData);
    }

    @Override
    protected void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Does nothing without an Exif directory, so callers may pass null.
     */
    public static void writeExif(final SubStream subStream, final TiffIfd tiffIfd) {
        if (tiffIfd == null) {
            return;
        }
        final byte[] bytes = buildExifSegment(tiffIfd);
        subStream.writeRange(bytes, 0, bytes.length);
    }

    // start of image marker
    public static void writeSoi(final SubStream subStream) {
        subStream.writeSingleByte((byte) 255);
        subStream.writeSingleByte((byte) (-40));
    }

    // end of image marker
    public static void writeEoi(final JpegStreamWriter jpegStreamWriter) {
        jpegStreamWriter.writeSingleByte((byte) (-1));
        jpegStreamWriter.writeSingleByte((byte) (-39));
    }

    /**
     * Writes a COM segment with the name encoded by Charsets.getEncoding(). The length counts its
     * own 2 bytes, so "abc" in a one-byte-per-character encoding gets length 5. Null or empty
     * names write nothing.
     */
    private static void writeComment(final SubStream subStream, final String anObject) {
        if (Strings.isNullOrEmpty(anObject)) {
            return;
        }
        final byte[] c = Charsets.getEncoding().getBytes(anObject);
        final BinaryWriter binaryWriter = new BinaryWriter(new ByteStream());
        // COM marker
        binaryWriter.writeByte((byte) 255);
        binaryWriter.writeByte((byte) (-2));
        binaryWriter.writeBigEndian(TypeHelper.convert(c.length + 2, 9));
        binaryWriter.writeBytes(c);
        final byte[] byteArray = binaryWriter.toByteArray();
        subStream.writeRange(byteArray, 0, byteArray.length);
    }

    /**
     * initializeFrom runs first, then fresh options are made. When the StreamEncoder is an
     * ImageContainer holding a JpegImage2, that image's Exif, name and JFIF are copied, but not
     * its step or resolution.
     */
    private void initialize(final StreamEncoder streamEncoder, final int width, final int height) {
        this.initializeFrom(streamEncoder);
        this.width = width;
        this.height = height;
        this.pixelData = new EncoderOptions();
        final ImageContainer f = TypeHelper.asType(streamEncoder, ImageContainer.class);
        if (f != null && f.getImage() != null) {
            final JpegImage2 jpegImage2 = TypeHelper.asType(f.getImage(), JpegImage2.class);
            if (jpegImage2 != null) {
                this.pixelData.setColorSpace(jpegImage2.getExif());
                this.pixelData.setName(jpegImage2.getName());
                this.pixelData.setTransform(jpegImage2.getJfif());
            }
        }
    }
}
