/*
 * Models a JPEG image and writes it to a stream. Its size, encoding options and metadata (EXIF,
 * JFIF, XMP, description) all live in one EncodeOptions header. Writing starts in readPixels,
 * which refreshes metadata and then calls encodeFrame. encodeFrame writes the start marker, then
 * the metadata segments, then profile and Adobe markers for some color types. It then dispatches
 * on the header's sampling mode to the DCT, lossless or JPEG-LS encoder, and closes with the end
 * marker. Accessors share syncLock, and a replaced EXIF palette or JFIF thumbnail is queued in
 * disposables and released with the image.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.bytes2.BigEndianWriter;
import com.belvovio.viewer.internal.c.a.s.c.png2.JpegImageWriter;
import com.belvovio.viewer.internal.c.a.s.c.png2.PngEncoder;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegException;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.DocumentProperties;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.common.sdk.core.loading.ChunkProcessor;
import com.belvovio.viewer.internal.imaging.common.sdk.core.loading.IntRowSink;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;
import com.belvovio.viewer.internal.imaging.raster3.DelegatingRenderer;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.InterlacedPixelProcessor;
import com.belvovio.viewer.internal.imaging.raster3.InterlacedRasterSink;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.imaging.raster3.RasterLoadOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.ReplacingColorMapper;
import com.belvovio.viewer.internal.imaging.raster3.SharedStream;
import com.belvovio.viewer.internal.imaging.raster3.StreamCacheRegistry;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.imaging.raster3.TintFilter;
import com.belvovio.viewer.internal.imaging.engine.core.codec.quantization.QuantizationTables;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.imaging.common.sdk.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.common.sdk.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.common.sdk.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.common.sdk.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Represents a JPEG / JFIF image.
 */
public class JpegImage2 extends RasterLoadOptions {
    /**
     * Jpeg reference header.
     */
    private EncodeOptions header;

    /**
     * The width of JPEG image.
     */
    private int width;

    /**
     * The height of JPEG image.
     */
    private int height;

    /**
     * Only stored and returned by isValid and setValid; nothing else here reads it.
     */
    private boolean valid;

    /**
     * Initializes a new instance of the {@code JpegImage} class.
     *
     * @param width  The width of JPEG image.
     * @param height The height of JPEG image.
     */
    public JpegImage2(int width, int height) {
        // Supplies a fresh default EncodeOptions, so no color type, sampling mode or metadata is
        // set beyond that object's defaults.
        this(new EncodeOptions(), width, height);
    }

    /**
     * Gets an associated reference header.
     *
     * @return The reference header.
     */
    public final EncodeOptions getHeader() {
        // Returns the header object itself, so changes made through it affect this image and its
        // next encode.
        return header;
    }

    /**
     * Gets a text description of the image.
     *
     * @return The image description.
     */
    public final String getDescription() {
        // The description is the header's tag; encodeFrame writes it as a separate packet when it
        // is non-empty.
        synchronized (syncLock) {
            return this.header.getTag();
        }
    }

    /**
     * Sets a text description of the image.
     *
     * @param value The image description.
     */
    public final void setDescription(String value) {
        synchronized (syncLock) {
            this.header.setTag(value);
        }
    }

    /**
     * Gets the Exif data associated with the image.
     *
     * @return The Exif data.
     */
    public final DocumentProperties getExifData() {
        synchronized (syncLock) {
            // EXIF data is the header's profile; it is null until set or copied in by initialize.
            return this.header.getProfile();
        }
    }

    /**
     * Sets the Exif data associated with the image.
     *
     * @param value The Exif data.
     */
    public final void setExifData(DocumentProperties value) {
        synchronized (syncLock) {
            // Before the profile is replaced, its palette is queued in disposables so that
            // releaseManagedResources disposes it later, not here.
            if (this.header != null
                    && this.header.getProfile() != null
                    && this.header.getProfile().getPalette() != null) {
                disposables.addItem(this.header.getProfile().getPalette());
            }
            // With a null header the new value is silently dropped.
            if (this.header != null) {
                this.header.setProfile(value);
            }
        }
    }

    /**
     * Held under syncLock; the encoding code here does not read it.
     */
    private SettingsHolder previewImage;

    public final SettingsHolder getPreviewImage() {
        synchronized (syncLock) {
            return previewImage;
        }
    }

    public final void setPreviewImage(SettingsHolder value) {
        synchronized (syncLock) {
            previewImage = value;
        }
    }

    /**
     * The header's resampler is the object whose name encodeFrame writes as the XMP segment;
     * readPixels passes it through this method.
     */
    @Override
    public ImageNameProvider createMetadataContainer() {
        synchronized (syncLock) {
            return this.header.getResampler();
        }
    }

    @Override
    public void setMetadata(ImageNameProvider value) {
        synchronized (syncLock) {
            this.header.setResampler(value);
        }
    }

    /**
     * When encodeFrame writes a color type 3 image with no chrominance table, it takes the ICC
     * profile from this holder's settings stream.
     */
    private SettingsHolder thumbnailImage;

    public final SettingsHolder getThumbnailImage() {
        synchronized (syncLock) {
            return thumbnailImage;
        }
    }

    public final void setThumbnailImage(SettingsHolder value) {
        synchronized (syncLock) {
            thumbnailImage = value;
        }
    }

    /**
     * Gets the height of the image in pixels.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Not synchronized, unlike most accessors here.
     */
    public final boolean isValid() {
        return valid;
    }

    public final void setValid(boolean value) {
        this.valid = value;
    }

    /**
     * Items released together with the image.
     */
    private ItemList<RasterImage2> disposables = new ItemList<RasterImage2>();

    /**
     * Gets the JFIF header bound to the image.
     */
    public final JfifHeader getMetadata() {
        synchronized (syncLock) {
            return this.header.getFilter();
        }
    }

    /**
     * Sets the JFIF header bound to the image.
     */
    public final void setMetadata(JfifHeader value) {
        synchronized (syncLock) {
            // Same pattern as setExifData: the current JFIF thumbnail is queued for disposal
            // before the filter is replaced, and a null header makes this a no-op.
            if (this.header != null
                    && this.header.getFilter() != null
                    && this.header.getFilter().getThumbnail() != null) {
                disposables.addItem(this.header.getFilter().getThumbnail());
            }
            if (this.header != null) {
                this.header.setFilter(value);
            }
        }
    }

    /**
     * Gets the pixel format of the raster image.
     */
    @Override
    public PixelFormat2 getPixelFormat() {
        synchronized (syncLock) {
            // The precision byte is masked to 0..255 and must be 8 or 12, otherwise
            // createDctColorModel throws; for example interval 1 with precision 8 yields an 8-bit
            // YCbCr format.
            return createDctColorModel(
                    this.header.getInterval(),
                    this.header.getPrecision() & 0xFF);
        }
    }

    /**
     * Gets the width of the image in pixels.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Creates an instance of the {@code JpegImage} class.
     *
     * @param width        The width of JPEG image.
     * @param height       The height of JPEG image.
     * @param colorType    The color type.
     * @param metadataType The source image options.
     */
    private JpegImage2(int width, int height, int colorType, ChunkProcessor metadataType) {
        // initialize runs first because it replaces the header; only after that can the color type
        // be stored into the new header's interval.
        initialize(metadataType, width, height);
        // Maps the public color type to the interval that createDctColorModel understands: 0 to 0
        // (grayscale), 1 to 4 (RGB), 3 to 1 (YCbCr), 4 to 2 (CMYK), 5 to 3 (YCCK). Color type 2,
        // and any value not listed, throws.
        switch (colorType) {
            case 0:
                header.setInterval(0);
                break;
            case 1:
                header.setInterval(4);
                break;
            case 3:
                header.setInterval(1);
                break;
            case 4:
                header.setInterval(2);
                break;
            case 5:
                header.setInterval(3);
                break;
            default:
                throw new ArgumentOutOfRangeException2("pixelFormat");
        }
    }

    /**
     * Initializes a new instance of the {@code JpegImage} class.
     *
     * @param options The reference header.
     * @param width   The width of JPEG image.
     * @param height  The height of JPEG image.
     */
    public JpegImage2(EncodeOptions options, int width, int height) {
        // The options object is kept, not copied, so the caller and this image share it; width and
        // height are not validated.
        this.header = options;
        this.width = width;
        this.height = height;
    }

    @Override
    protected boolean supportsRegion(int measureType) {
        // Measure types 1 and 2 are always reported as supported; every other type is decided by
        // the base class.
        if (measureType != 2 && measureType != 1) {
            return super.supportsRegion(measureType);
        }
        return true;
    }

    @Override
    protected void releaseManagedResources() {
        // The EXIF palette and the JFIF thumbnail are detached before being queued, so the
        // metadata no longer references objects that are about to be disposed.
        if (getExifData() != null && getExifData().getPalette() != null) {
            disposables.addItem(getExifData().getPalette());
            getExifData().setPalette((RasterImage3) null);
        }
        if (getMetadata() != null && getMetadata().getThumbnail() != null) {
            disposables.addItem(getMetadata().getThumbnail());
            getMetadata().setThumbnail(null);
        }
        // Entries that are not Disposable are skipped; the iterator itself is disposed in finally
        // if it implements Disposable, even when an item's dispose throws.
        Iterator iterator = disposables.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Disposable disp = TypeUtil.as((RasterImage2) iterator.next(), Disposable.class);
                if (disp != null) {
                    disp.dispose();
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The base release runs last, after every queued item has been handled.
        super.releaseManagedResources();
    }

    @Override
    protected void updateMetadata() {
        // Runs only when the base class reports a metadata update. It creates an empty
        // DocumentProperties when no EXIF exists.
        if (isMetadataUpdated()) {
            try {
                DocumentProperties exifData = getExifData() != null ? getExifData() : new DocumentProperties();

                // The local year, month, day, hour, minute and second are passed to
                // StringUtil.format, and the result becomes the EXIF title.
                DateTimeValue now = DateTimeValue.now().toLocal();
                exifData.setTitle(StringUtil.format("", now.getYear(), now.getMonth(), now.getDay(), now.getHour(), now.getMinute(), now.getSecond()));

                // The value goes back through setExifData so that a newly created profile is
                // attached to the header.
                setExifData(exifData);
            } catch (RuntimeException e) {
                // A RuntimeException here is only logged; it is not rethrown, so
                // super.updateMetadata still runs.
                Diagnostics.logOutput(StringUtil.concat("Exception on WaveletMap.Duplicate: ", e.toString()));
            }
        }
        super.updateMetadata();
    }

    /**
     * Creates an instance of this class with the specified parameters.
     *
     * @param width    The width of JPEG image.
     * @param height   The height of JPEG image.
     * @param format   The color type.
     * @param metadata The source image options.
     * @return A new instance.
     */
    public static JpegImage2 create(int width, int height, int format, ChunkProcessor metadata) {
        // Public entry point to the private color-type constructor; an unsupported format throws
        // ArgumentOutOfRangeException2.
        return new JpegImage2(width, height, format, metadata);
    }

    /**
     * Builds the EXIF segment bytes.
     *
     * @param exif The Exif data.
     * @return The segment bytes.
     */
    static byte[] buildExifSegment(DocumentProperties exif) {
        // The whole serialized EXIF block must fit in one segment; anything over 0xFFF8 bytes is
        // rejected before a byte is written.
        byte[] exifData = exif.serialize();
        if (exifData.length > 0xFFF8) {
            throw new JpegException(
                    "Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }

        byte[] exifSignature = new byte[]{};
        byte[] exifPrefix = new byte[]{};
        // The length field counts the data plus 8 bytes; for example, 1000 bytes of EXIF give a
        // stored length of 1008.
        int segmentLength = exifData.length + 8;

        // The segment is assembled in a temporary in-memory stream. That stream is disposed in
        // finally, after its bytes have been copied out by toArray.
        SubRangeStream sub = new SubRangeStream(new BufferStream(), true);
        try {
            BigEndianWriter metadataWriter = new BigEndianWriter(sub);
            // Order matters: signature, 16-bit big-endian length, prefix, then the EXIF payload.
            metadataWriter.writeByteArray(exifSignature);
            metadataWriter.writeIntAsShort(segmentLength & 0xFFFF);
            metadataWriter.writeByteArray(exifPrefix);
            metadataWriter.writeByteArray(exifData);

            return sub.toArray();
        } finally {
            if (sub != null) {
                sub.dispose();
            }
        }
    }

    /**
     * Builds the XMP segment bytes.
     */
    static byte[] buildXmpSegment(ImageNameProvider resampler) {
        // A null provider throws here; writeXmpSegment avoids this by returning early on null.
        if (resampler == null) {
            throw new ArgumentNullException3("");
        }

        // The XMP text is the provider's name, encoded with the default Encoding3 charset.
        String xmpString = resampler.getName();
        byte[] iptcData = Encoding3.getDefault().getBytes(xmpString);

        // segmentDataLen covers the identifier text plus one terminator byte. The total adds the
        // 2-byte length field and the payload, and is checked against 65533 minus the identifier
        // part.
        int segmentDataLen = "".length() + 1;
        int totalLength = iptcData.length + 2 + segmentDataLen;
        int maxLength = 65533 - segmentDataLen;
        if (totalLength > maxLength) {
            throw new JpegException(
                    StringUtil.format("XMP could not be grater than {0} bytes", maxLength));
        }

        // The checked length is masked to 16 bits so that writeIntAsShort receives an unsigned
        // short value.
        int realLength = totalLength & 0xFFFF;

        byte[] xmpSignature = new byte[]{};
        // The header is the identifier string followed by a NUL character, encoded the same way as
        // the payload.
        String nullTerminal = StringUtil.concatAll("", (char) (0));
        byte[] xmpHeader = Encoding3.getDefault().getBytes(nullTerminal);

        SubRangeStream sub = new SubRangeStream(new BufferStream(), true);
        try {
            BigEndianWriter metadataWriter = new BigEndianWriter(sub);
            metadataWriter.writeByteArray(xmpSignature);
            // Written big-endian between the signature and the NUL-terminated header, followed by
            // the XMP bytes.
            metadataWriter.writeIntAsShort(realLength & 0xFFFF);
            metadataWriter.writeByteArray(xmpHeader);
            metadataWriter.writeByteArray(iptcData);

            return sub.toArray();
        } finally {
            if (sub != null) {
                sub.dispose();
            }
        }
    }

    /**
     * Writes the compressed image to the output stream.
     *
     * @param output The output stream.
     */
    static void encodeFrame(RasterImage3 image, AsyncStream output, JfifHeader jfifh, DocumentProperties exif,
                            ImageNameProvider iptc, EncodeOptions header, IntRect clip) {
        // Every marker and every encoder below writes through this one JpegWriter; the profile and
        // Adobe markers are the exception and go to output directly.
        JpegWriter writer = new JpegWriter(output);

        // The start-of-image marker must come before any segment.
        writeSoi(writer);

        // The header's resolution is stored in exactly one place. With EXIF present, it goes into
        // the EXIF margins as fixed-point fractions over 1, with flags set to 2; otherwise it goes
        // into the JFIF densities, creating a JFIF header if needed.
        if (header.getResolution() != null) {
            if (exif != null) {
                exif.setLeftMargin(new LongFraction(
                        TypeUtil.toFixedPoint(header.getResolution().getXResolution(), 14), 1L));
                exif.setRightMargin(new LongFraction(
                        TypeUtil.toFixedPoint(header.getResolution().getYResolution(), 14), 1L));
                exif.setFlags(2);
            } else {
                if (jfifh == null) {
                    jfifh = new JfifHeader();
                }
                jfifh.setXDensity(
                        TypeUtil.toFixedShort(header.getResolution().getXResolution(), 14));
                jfifh.setYDensity(
                        TypeUtil.toFixedShort(header.getResolution().getYResolution(), 14));
            }
        }

        // Write remaining markers (APP0)
        if (jfifh != null) {
            // Segment order is fixed here: JFIF, then EXIF, then XMP, then the description packet.
            // The two segment writers skip a null argument.
            JfifHeader.write(jfifh, writer);
        }

        // Write EXIF segment
        writeExifSegment(writer, exif);

        // Write XMP segment
        writeXmpSegment(writer, iptc);

        if (header != null && !StringUtil.isEmpty(header.getTag())) {
            writeXmpPacket(writer, header.getTag());
        }

        if (header.getInterval() == 2) {
        }

        // Color type 3 (YCCK) needs an embedded ICC profile. The segments come from the header's
        // chrominance table if set; otherwise from the thumbnail settings when the image is a
        // JpegImage2 with a thumbnail; otherwise from the SWOP profile.
        if (header.getInterval() == 3) {
            // For CMYK and YCCK, we provide profile (or default one)
            final AsyncStream profile = header.getChrominanceTable() != null
                    ? header.getChrominanceTable().getSettings()
                    : IccProfiles.getSwopProfile().getSettings();

            // The cached writer for the profile stream is opened, and its lock is held while the
            // profile is read and copied. The finally block always releases it through the
            // registry.
            SharedStream tempProfile = StreamCacheRegistry.getInstance().openWriter(profile);
            try {
                synchronized (tempProfile.getLock()) {
                    final AsyncStream profileStream;
                    if (header.getChrominanceTable() != null) {
                        profileStream = header.getChrominanceTable().getSettings();
                    } else {
                        JpegImage2 jpegImage = TypeUtil.as(image, JpegImage2.class);
                        profileStream = jpegImage != null && jpegImage.getThumbnailImage() != null
                                ? jpegImage.getThumbnailImage().getSettings()
                                : IccProfiles.getSwopProfile().getSettings();
                    }

                    ProfileReader.writeSegments(profileStream, output);
                    AdobeMarker adobe = new AdobeMarker();
                    adobe.setVersion(100);
                    adobe.setFlags0(0);
                    adobe.setFlags1(0);
                    // YCCK output carries an Adobe marker with transform 2, written right after
                    // the profile segments.
                    adobe.setTransform((byte) 2);
                    AdobeMarker.write(output, adobe);

                    // Encoding mutates the header: it records the profile it used as the
                    // chrominance table and fills in a default luminance table when none is set.
                    header.setChrominanceTable(new SettingsHolder(profileStream));
                    if (header.getLuminanceTable() == null) {
                        header.setLuminanceTable(IccProfiles.getDefaultProfile());
                    }
                }
            } finally {
                StreamCacheRegistry.getInstance().release(tempProfile);
            }
        } else if (header.getInterval() == 4) {
            AdobeMarker adobe = new AdobeMarker();
            adobe.setVersion(100);
            adobe.setFlags0(0);
            adobe.setFlags1(0);
            adobe.setTransform((byte) 0);
            AdobeMarker.write(output, adobe);
        }

        // The sampling value is set from the JpegOptions mode in initialize. Modes 0 and 1 both
        // use DCT, 2 is lossless and 3 is JPEG-LS; any other value throws after the header
        // segments have already been written.
        switch (header.getSampling()) {
            case 0:
            case 1:
                encodeDct(image, header, writer, clip.copy());
                break;
            case 2:
                encodeLossless(image, header, writer, clip.copy());
                break;
            case 3:
                encodeJpegLs(image, header, writer, clip.copy());
                break;
            default:
                throw new ArgumentException2();
        }

        // The end-of-image marker is written only if the encoder returns normally.
        writeEoi(writer);
    }

    /**
     * Write image using DCT algorithm.
     *
     * @param image  image
     * @param header The reference header.
     * @param writer The destination stream.
     * @param clip   clipping region
     */
    public static void encodeDct(final RasterImage3 image, final EncodeOptions header, JpegWriter writer,
                                 IntRect clip) {
        // One settings object is reused across every pass and mutated in place on the direct path.
        RasterSettings settings = new RasterSettings();

        PixelFormat2 pixelFormat = createDctColorModel(header.getInterval(),
                header.getPrecision() & 0xFF);

        // The encoded frame always starts at the origin and takes the clip's size, whatever the
        // clip's offset.
        IntRect encoded = new IntRect(0, 0, clip.getWidth(),
                clip.getHeight());

        ItemList dqtInput = null;
        QuantizationTables dhtWriter = null;
        // Encoding is a multi-pass state machine that starts in state 2. Tables gathered in one
        // pass (dhtWriter, dqtInput) are handed to the next pass's writers.
        int encodingState = 2;

        boolean encoding = true;
        while (encoding) {
            // Each pass encodes the image once more, gradually filling the output stream
            JpegImageWriter imageProcessor = new JpegImageWriter(encoded.copy(), header, writer,
                    pixelFormat, encodingState, dqtInput);
            try {
                PairOperands bitWriter = new PairOperands(writer, header, encoded.copy(), pixelFormat,
                        imageProcessor, encodingState, dhtWriter);

                settings.setPixelFormat(pixelFormat);

                // Pixels are read only where the image bounds overlap the clip; with no overlap,
                // the pass still completes and advances the state.
                IntRect srcRect = IntRect.intersect(image.getBounds().copy(), clip.copy()).copy();
                if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
                    // Direct path: when the image is ready, its total bits per pixel match the
                    // target format, and the color type is not YCCK, pixels go through an
                    // InterlacedPixelProcessor with the image's own palette and color model.
                    if (image.isReady()
                            && settings.getPixelFormat().getTotalBits() == image.getPixelFormat().getTotalBits()
                            && header.getInterval() != 3) {
                        // Input is natively indexed.
                        RasterSettings newSettings = settings;
                        newSettings.setColorPalette(null);
                        newSettings.setFilter(image.getPalette6());
                        newSettings.setChannelCount(image.getBitDepth());
                        newSettings.setTransform(image.getColorModel());
                        // Set to clip width times channel count; for example, a 100-pixel-wide
                        // clip in 3-channel YCbCr gives 300.
                        newSettings.setBitsPerPixel(clip.getWidth() * settings.getPixelFormat().getChannelCount());

                        InterlacedPixelProcessor pp1 = new InterlacedPixelProcessor(image, newSettings,
                                clip.copy(), bitWriter);
                        try {
                            image.readRegion(srcRect.copy(), srcRect.copy(), newSettings, pp1);
                        } finally {
                            if (pp1 != null) pp1.dispose();
                        }
                    } else {
                        // Otherwise rows pass through a sink chain. The InterlacedRasterSink feeds
                        // the predictor; an optional ReplacingColorMapper sits in front of it, and
                        // an optional TintFilter is outermost.
                        Predictor processor = Predictor.create(bitWriter, header);

                        InterlacedRasterSink sink = new InterlacedRasterSink(image, clip.copy(),
                                processor, image.getPalette());

                        try {
                            IntRowSink outputSink = sink;

                            // Here the color replacement depends only on isEmptyRegion; the
                            // lossless and JPEG-LS paths also require isReadOnly.
                            if (image.isEmptyRegion()) {
                                outputSink = new ReplacingColorMapper(
                                        image.getDefaultColor2()
                                                .toArgb(),
                                        image.getDefaultColor()
                                                .toArgb(),
                                        outputSink);
                            }

                            // Premultiplied images get a tint with a fixed named color, but only
                            // when the header is enabled.
                            if (image.isPremultiplied() && header.isEnabled()) {
                                outputSink = new TintFilter(ArgbColor.namedColor164().toArgb(),
                                        outputSink);
                            }

                            image.readRegion(srcRect.copy(), outputSink);
                        } finally {
                            if (sink != null) sink.dispose();
                        }
                    }
                }

                if (bitWriter != null) {
                    bitWriter.markComplete(true);
                    // The next state comes from the bit writer after it is marked complete, and
                    // the checks below act on that returned state.
                    encodingState = bitWriter.getNextState();
                }

                // Trace: if the pass returns 2, its tables are kept and the next state becomes 0
                // when requires12Bit(header) holds, else 1. After a state-0 pass, the scan data is
                // collected and the state moves to 1. A pass returning 1 ends the loop.
                if (encodingState == 2) {
                    dhtWriter = bitWriter.getQuantizationTables();
                    encodingState = JpegImageWriter.requires12Bit(header) ? 0 : 1;
                } else if (encodingState == 0) {
                    dqtInput = imageProcessor.collectScanData();
                    encodingState = 1;
                } else if (encodingState == 1) {
                    encoding = false;
                }
            } finally {
                if (imageProcessor != null) imageProcessor.dispose();
            }
        }
    }

    /**
     * Write image using Lossless algorithm.
     *
     * @param image  image
     * @param header The reference header.
     * @param writer The destination stream.
     * @param clip   clipping region
     */
    public static void encodeLossless(RasterImage3 image, EncodeOptions header, JpegWriter writer,
                                      IntRect clip) {
        // Unlike DCT, this encodes in a single pass.
        RasterSettings settings = new RasterSettings();

        // The raw precision byte is passed; createLosslessColorModel accepts only 2 to 8 bits.
        PixelFormat2 colorModel = createLosslessColorModel(header.getInterval(), header.getPrecision());

        IntRect encoded = new IntRect(0, 0, clip.getWidth(),
                clip.getHeight());

        // The encoder is sized to the clip at the origin and is disposed in finally, even when
        // reading pixels throws.
        PngEncoder encoder = new PngEncoder(encoded.copy(), header, writer);
        try {
            ScanlineWriter bitWriter = new ScanlineWriter(writer, colorModel, encoder);
            settings.setPixelFormat(colorModel);

            // Apart from the bit writer, the pixel path matches encodeDct: a direct processor when
            // formats match, otherwise the predictor and sink chain.
            IntRect srcRect = IntRect.intersect(image.getBounds().copy(), clip.copy()).copy();
            if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
                if (image.isReady()
                        && settings.getPixelFormat().getTotalBits() == image.getPixelFormat().getTotalBits()
                        && header.getInterval() != 3) {
                    // Input is natively indexed.
                    RasterSettings newSettings = settings;
                    newSettings.setColorPalette(null);
                    newSettings.setFilter(image.getPalette6());
                    newSettings.setChannelCount(image.getBitDepth());
                    newSettings.setTransform(image.getColorModel());
                    newSettings.setBitsPerPixel(clip.getWidth() * settings.getPixelFormat().getChannelCount());

                    InterlacedPixelProcessor pp1 = new InterlacedPixelProcessor(image, newSettings,
                            clip.copy(), bitWriter);
                    try {
                        image.readRegion(srcRect.copy(), srcRect.copy(), newSettings, pp1);
                    } finally {
                        if (pp1 != null) pp1.dispose();
                    }
                } else {
                    Predictor p2 = Predictor.create(bitWriter, header);

                    InterlacedRasterSink sink = new InterlacedRasterSink(image, clip.copy(), p2,
                            image.getPalette());

                    try {
                        IntRowSink outputSink = sink;

                        // Colors are replaced only when the region is empty and the image is also
                        // read-only.
                        if (image.isEmptyRegion() && image.isReadOnly()) {
                            outputSink = new ReplacingColorMapper(
                                    image.getDefaultColor2()
                                            .toArgb(),
                                    image.getDefaultColor()
                                            .toArgb(),
                                    outputSink);
                        }

                        if (image.isPremultiplied() && header.isEnabled()) {
                            outputSink = new TintFilter(ArgbColor.namedColor164().toArgb(),
                                    outputSink);
                        }

                        image.readRegion(srcRect.copy(), outputSink);
                    } finally {
                        if (sink != null) sink.dispose();
                    }
                }
            }
        } finally {
            if (encoder != null) encoder.dispose();
        }
    }


    /**
     * Write image using JPEG-LS algorithm.
     *
     * @param image  image
     * @param header The reference header.
     * @param writer The destination stream.
     * @param clip   clipping region
     */
    public static void encodeJpegLs(RasterImage3 image, EncodeOptions header, JpegWriter writer,
                                    IntRect clip) {
        // Throws for precision outside 2 to 8 bits, or for an unknown color type, before any
        // buffer is built.
        PixelFormat2 format = createJpegLsColorModel(header.getInterval(), header.getPrecision());

        // Unlike the other encoders, the buffer's scale comes from the clipped source rectangle
        // rather than the clip itself.
        IntRect srcRect = IntRect.intersect(image.getBounds().copy(), clip.copy()).copy();

        ChannelBuffer encoded = new ChannelBuffer();
        encoded.setScaleX(srcRect.getWidth());
        encoded.setScaleY(srcRect.getHeight());

        // The stride and tile height are filled from the header's max and min passes, which
        // initialize copies from mode-3 JpegOptions.
        encoded.setStride(header.getMaxPasses());
        encoded.setTileHeight(header.getMinPasses());
        encoded.setColorMap(header.getCodec());
        encoded.setBitDepth(header.getPrecision() & 0xFF);
        encoded.setCount(format.getChannelCount());

        // Per-channel values come from the header's header and trailer arrays, which initialize
        // fills from decoder state nibbles. When non-null, each array needs at least one entry per
        // channel, or the loop goes out of bounds.
        byte[] sX = header.getHeader();
        byte[] sY = header.getTrailer();
        byte[] nA = new byte[encoded.getCount()];
        byte[] nB = new byte[encoded.getCount()];
        // Missing per-channel values default to 1
        for (int i = 0; i < encoded.getCount(); i++) {
            nA[i] = sX == null ? (byte) 1 : sX[i];
            nB[i] = sY == null ? (byte) 1 : sY[i];
        }

        encoded.setFirstChannel(nA);
        encoded.setSecondChannel(nB);
        // scaleChannels runs only after both channel arrays are set.
        encoded.scaleChannels();

        // The encoder is created even when the source rectangle is empty, in which case no pixels
        // are read.
        TileEncoder bitWriter = new TileEncoder(writer, encoded);
        RasterSettings settings = new RasterSettings();
        settings.setPixelFormat(format);

        if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
            if (image.isReady()
                    && settings.getPixelFormat().getTotalBits() == image.getPixelFormat().getTotalBits()
                    && header.getInterval() != 3) {
                // Input is natively indexed.
                RasterSettings newSettings = settings;
                newSettings.setColorPalette(null);
                newSettings.setFilter(image.getPalette6());
                newSettings.setChannelCount(image.getBitDepth());
                newSettings.setTransform(image.getColorModel());
                newSettings.setBitsPerPixel(clip.getWidth() * settings.getPixelFormat().getChannelCount());

                InterlacedPixelProcessor pp1 = new InterlacedPixelProcessor(image, newSettings, clip.copy(),
                        bitWriter);
                try {
                    image.readRegion(srcRect.copy(), srcRect.copy(), newSettings, pp1);
                } finally {
                    if (pp1 != null) pp1.dispose();
                }
            } else {
                Predictor processor = Predictor.create(bitWriter, header);

                InterlacedRasterSink sink = new InterlacedRasterSink(image, clip.copy(), processor,
                        image.getPalette());

                try {
                    IntRowSink outputSink = sink;

                    // Same chain as the lossless path, with the predictor feeding the TileEncoder.
                    if (image.isEmptyRegion() && image.isReadOnly()) {
                        outputSink = new ReplacingColorMapper(image.getDefaultColor2()
                                .toArgb(), image.getDefaultColor()
                                .toArgb(),
                                outputSink);
                    }

                    if (image.isPremultiplied() && header.isEnabled()) {
                        outputSink = new TintFilter(ArgbColor.namedColor164().toArgb(),
                                outputSink);
                    }

                    image.readRegion(srcRect.copy(), outputSink);
                } finally {
                    if (sink != null) sink.dispose();
                }
            }
        }
    }

    /**
     * Supply format configuration for DCT algorithm.
     *
     * @param interval The color type.
     * @param scale    The data precision.
     * @return The pixel format.
     */
    public static PixelFormat2 createDctColorModel(int interval, int scale) {
        // The precision arrives already masked to 0..255; only 8 and 12 are accepted.
        if ((scale != 8) && (scale != 12)) {
            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        PixelFormat2 pixelFormat;
        // The interval codes are the ones the color-type constructor stores: 0 grayscale, 1 YCbCr,
        // 2 CMYK, 3 YCCK, 4 RGB.
        switch (interval) {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale(scale);
                break;
            case 1:
                pixelFormat = PixelFormat2.createYCbCr(scale);
                break;
            case 2:
                pixelFormat = PixelFormat2.createCmyk(scale);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYcck(scale);
                break;
            case 4:
                pixelFormat = PixelFormat2.createRgb(scale);
                break;
            default:
                throw new ArgumentOutOfRangeException2("colorType");
        }

        return pixelFormat;
    }

    /**
     * Supply format configuration for Lossless algorithm.
     *
     * @param interval The color type.
     * @param scale    The data precision.
     * @return The pixel format.
     */
    public static PixelFormat2 createLosslessColorModel(int interval, byte scale) {
        // The byte is masked before the check, so a stored 16 reads as 16 and not as a negative
        // value.
        if ((scale & 0xFF) < 2 || (scale & 0xFF) > 16) {
            throw new FontFormatException2("Lossless JPEG supports only 2 - 16 bits per channel");
        }

        // Values 9 to 16 pass the first check but fail here; for example, precision 12 is rejected
        // with this second message.
        if ((scale & 0xFF) > 8) {
            throw new FontFormatException2("More than 8 bits per channel is not supported yet.");
        }

        PixelFormat2 pixelFormat;
        switch (interval) {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale((scale & 0xFF));
                break;
            case 1:
                pixelFormat = PixelFormat2.createYCbCr((scale & 0xFF));
                break;
            case 2:
                pixelFormat = PixelFormat2.createCmyk((scale & 0xFF));
                break;
            case 3:
                pixelFormat = PixelFormat2.createYcck((scale & 0xFF));
                break;
            case 4:
                pixelFormat = PixelFormat2.createRgb((scale & 0xFF));
                break;
            default:
                throw new ArgumentOutOfRangeException2("colorType");
        }

        return pixelFormat;
    }

    /**
     * Supply format configuration for JPEG-LS algorithm.
     *
     * @param interval The color type.
     * @param scale    The data precision.
     * @return The pixel format.
     */
    public static PixelFormat2 createJpegLsColorModel(int interval, byte scale) {
        // Same two-stage range check as the lossless format: 2 to 16 is valid in principle, but
        // only 2 to 8 passes.
        if ((scale & 0xFF) < 2 || (scale & 0xFF) > 16) {
            throw new FontFormatException2("JPEG-LS supports only 2-16 bits per channel");
        }

        if ((scale & 0xFF) > 8) {
            // Support for more than 8 bits is not implemented yet.
            throw new FontFormatException2("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        PixelFormat2 pixelFormat;
        switch (interval) {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale((scale & 0xFF));
                break;
            case 1:
                pixelFormat = PixelFormat2.createYCbCr((scale & 0xFF));
                break;
            case 2:
                pixelFormat = PixelFormat2.createCmyk((scale & 0xFF));
                break;
            case 3:
                pixelFormat = PixelFormat2.createYcck((scale & 0xFF));
                break;
            case 4:
                pixelFormat = PixelFormat2.createRgb((scale & 0xFF));
                break;
            default:
                throw new ArgumentOutOfRangeException2("colorType");
        }

        return pixelFormat;
    }

    @Override
    protected void readPixels(AsyncStream stream) {
        // Metadata is refreshed first so that the EXIF title it sets is what encodeFrame writes.
        updateMetadata();
        // The clip is a copy of the full bounds, so the whole image is encoded with the current
        // metadata objects.
        JpegImage2.encodeFrame(this, stream, this.getMetadata(), this.getExifData(), this.createMetadataContainer(), this.header, this.getBounds().copy());
    }

    /**
     * Stores a new image size.
     *
     * @param newWidth  The raster image width.
     * @param newHeight The raster image height.
     */
    @Override
    protected void resizeOutput(int newWidth, int newHeight) {
        // Only the stored size changes; the header and metadata are left as they are.
        this.width = newWidth;
        this.height = newHeight;
    }

    /**
     * A null EXIF writes nothing; otherwise the complete built segment is written in one call.
     */
    public static void writeExifSegment(SubRangeStream output, DocumentProperties exif) {
        if (exif == null) return;

        byte[] exifSegment = buildExifSegment(exif);
        output.write(exifSegment, 0, exifSegment.length);
    }

    public static void writeXmpSegment(SubRangeStream output, ImageNameProvider iptc) {
        if (iptc == null) return;

        byte[] xmpSegment = buildXmpSegment(iptc);
        output.write(xmpSegment, 0, xmpSegment.length);
    }

    /**
     * The start-of-image marker is written as two single bytes.
     */
    public static void writeSoi(SubRangeStream resultStream) {
        resultStream.writeByte((byte) 0xff);
        resultStream.writeByte((byte) 0xd8); // SOI
    }

    public static void writeEoi(JpegWriter bitWriter) {
        bitWriter.writeByte((byte) 0xff);
        bitWriter.writeByte((byte) 0xd9); // EOI
    }

    /**
     * A null or empty body writes nothing.
     */
    public static void writeXmpPacket(SubRangeStream output, String body) {
        if (StringUtil.isEmpty(body)) return;

        byte[] iptcData = Encoding3.getDefault().getBytes(body);

        byte[] xmpSignature = new byte[]{};

        byte[] xmpSegment;
        SubRangeStream sub = new SubRangeStream(new BufferStream(), true);
        try {
            BigEndianWriter metadataWriter = new BigEndianWriter(sub);
            metadataWriter.writeByteArray(xmpSignature);
            // Addition binds before the mask, so the stored length is (payload + 2) masked to 16
            // bits; for example, a 50-byte body gives 52.
            metadataWriter.writeIntAsShort(iptcData.length + 2 & 0xFFFF);
            metadataWriter.writeByteArray(iptcData);

            xmpSegment = sub.toArray();
        } finally {
            if (sub != null) {
                sub.dispose();
            }
        }
        // The segment is assembled in a temporary stream, which is disposed before the bytes are
        // copied to output.
        output.write(xmpSegment, 0, xmpSegment.length);
    }

    /**
     * Initializes the image from source image options.
     *
     * @param imageOptions Source image options
     * @param width        The width of the image.
     * @param height       The height of the image.
     */
    private void initialize(ChunkProcessor imageOptions, int width, int height) {
        // The source options are applied first; the header is then replaced with a fresh one,
        // discarding any previous header.
        this.configure(imageOptions);
        this.width = width;
        this.height = height;
        this.header = new EncodeOptions();

        final JpegOptions rasterImageOptions = TypeUtil.as(imageOptions, JpegOptions.class);
        if (rasterImageOptions != null) {
            // Only mode 3 copies the frame's max and min passes (masked to 0..255) and the profile
            // data; encodeJpegLs later reads these passes.
            if (rasterImageOptions.getMode() == 3) {
                header.setMaxPasses(rasterImageOptions.getRenderState().getFrameInfo().maxPasses & 0xFF);
                header.setMinPasses(rasterImageOptions.getRenderState().getFrameInfo().minPasses & 0xFF);
                header.setProfile(rasterImageOptions.getRenderState().getProfileData());
            }
            // For any JpegOptions, each decoder state contributes one high-nibble and one
            // low-nibble value. They become the header and trailer arrays that encodeJpegLs reads
            // per channel.
            DecoderState[] tailer = rasterImageOptions.getRenderState().getDecoderTables().getStates();
            byte[] nN = new byte[tailer.length];
            byte[] nO = new byte[tailer.length];
            for (int i = 0; i < tailer.length; i++) {
                nN[i] = tailer[i].getPackedHighNibble();
                nO[i] = tailer[i].getPackedLowNibble();
            }

            header.setHeader(nN);
            header.setTrailer(nO);
            // The mode becomes the sampling value that encodeFrame dispatches on.
            header.setSampling(rasterImageOptions.getMode());
        }

        // This runs after the JpegOptions block, so a JpegImage2 renderer's EXIF replaces any
        // profile set above. Its description, JFIF and XMP objects are shared by reference, not
        // copied.
        DelegatingRenderer resetOptions = TypeUtil.as(imageOptions, DelegatingRenderer.class);
        if ((resetOptions != null) && (resetOptions.getRenderer() != null)) {
            JpegImage2 imgModern = TypeUtil.as(resetOptions.getRenderer(), JpegImage2.class);
            if (imgModern != null) {
                header.setProfile(imgModern.getExifData());
                header.setTag(imgModern.getDescription());
                header.setFilter(imgModern.getMetadata());
                header.setResampler(imgModern.createMetadataContainer());
            }
        }
    }
}
