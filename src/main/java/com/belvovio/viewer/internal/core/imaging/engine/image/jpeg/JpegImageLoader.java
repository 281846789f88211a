/*
 * Parses JPEG marker segments from a sub-range stream into a TiffImageInfo and builds a JpegImage2
 * from it. readImageInfo walks the markers in order and records each marker's offset. It collects
 * JFIF, Adobe, APP1 (Exif or XMP), ICC and comment data, and on a frame header it picks a color
 * mode and wires a progressive, lossless-scan or JPEG-LS decoder into a TileRenderer. The color
 * mode depends only on segments seen before the frame header, because setup runs as soon as that
 * header is read. load copies the gathered parts onto the image and publishes the marker offset
 * table to a static field shared by every loader instance.
 */
package com.belvovio.viewer.internal.core.imaging.engine.image.jpeg;

import com.belvovio.viewer.internal.core.imaging.engine.exceptions.FileFormatException;
import com.belvovio.viewer.internal.core.imaging.engine.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.imaging.engine.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.imaging.engine.image.decoding.JpegLsDecoder;
import com.belvovio.viewer.internal.c.a.s.c.png2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.s.c.png2.ScanDecoder;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.core.imaging.engine.image.encoding.CommentEncoding;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.bytes2.ArrayDataReader;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegColorModelException;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegFrameException;
import com.belvovio.viewer.internal.jpeg8.AdobeMarker;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.ExtensionInfo;
import com.belvovio.viewer.internal.jpeg8.FrameHeader;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.jpeg8.JpegReader;
import com.belvovio.viewer.internal.jpeg8.ProfileReader;
import com.belvovio.viewer.internal.core.imaging.engine.image.jpegcodec.RenderState;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;
import com.belvovio.viewer.internal.jpeg8.TileRenderer;
import com.belvovio.viewer.internal.core.imaging.engine.image.loaders.FilterApplier;
import com.belvovio.viewer.internal.core.imaging.engine.image.loaders.SessionFactory;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.JpegMarkers2;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.DocumentProperties;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.PaletteSource;
import com.belvovio.viewer.internal.engine.imaging.core.formats.records.RecordGroup;
import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;
import com.belvovio.viewer.internal.core.imaging.engine.image.raster.ColorMode;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.core.imaging.engine.image.raster.LoadOptions;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.xml2.EncodedStreamReader;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp.XmpPacketParser;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/// <summary>
/// Loads jpeg images
/// </summary>
public class JpegImageLoader implements SessionFactory {
    /**
     * Marker byte to list of stream offsets where that marker was seen, from the most recent load;
     * static, so every instance and caller sees whichever load finished last.
     */
    private static Dictionary2<Byte, ItemList<Integer>> markerPositions = new Dictionary2<>();
    /**
     * Guards the replacement of markerPositions in load; readers of the field do not take it.
     */
    private static final Object syncLock = new Object();

    /**
     * Returns the shared static table, not a per-instance copy, so a later load on any thread can
     * replace what a caller sees next.
     */
    public final Dictionary2<Byte, ItemList<Integer>> getMarkerPositions() {
        return markerPositions;
    }

    // Skips to the next 0xFF, then past any 0xFF fill bytes; returns the marker code or -1.
    public static byte findMarker(SubRangeStream subRangeStream) {
        byte[] buffer = new byte[1];
        boolean failed = !tryReadByte(subRangeStream, buffer);
        byte current = buffer[0];
        if (failed) {
            return (byte) -1;
        }
        // A byte value of -1 also reads as 0xFF, but the loop after this one only exits on a
        // non-0xFF byte, so -1 from this method can only mean failure.
        while ((current & 0xff) != 255) {
            buffer[0] = current;
            failed = !tryReadByte(subRangeStream, buffer);
            current = buffer[0];
            if (failed) {
                return (byte) -1;
            }
        }
        do {
            buffer[0] = current;
            failed = !tryReadByte(subRangeStream, buffer);
            current = buffer[0];
            if (failed) {
                return (byte) -1;
            }
        } while ((current & 0xff) == 255);
        // The marker byte is returned only if JpegMarkers2 defines it; for example 00 FF FF D8
        // returns (byte)0xD8 if defined, otherwise -1.
        return EnumHelper.isDefinedValue(TypeUtil.getTypeHandle(JpegMarkers2.class), current) ? current : (byte) -1;
    }

    /**
     * Reads an APP1 segment whose length field counts its own two bytes, buffers the payload and
     * hands it to parseApp1Data, which fills slot 0 of one of the two arrays.
     */
    public static void readApp1(JpegReader jpegReader, DocumentProperties[] documentPropertiesArr, ImageNameProvider[] imageNameProviderArr) {
        int[] value = new int[1];
        jpegReader.readUShort(value);
        int dataLength = value[0];
        // Example: a length field of 16 leaves 14 payload bytes; a length of 2 or less runs no
        // loop iterations and an empty buffer is parsed.
        dataLength -= 2;
        BufferStream bufferStream = new BufferStream();
        int totalRead = 0;
        int bytesRead;
        // The reader may return fewer bytes than asked, so reading repeats until remaining reaches
        // zero; a short stream throws instead of returning a partial segment.
        for (int remaining = dataLength; remaining > 0; remaining -= bytesRead) {
            byte[] chunk = new byte[dataLength];
            if (!jpegReader.hasData()) {
                throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException("Not enough data in stream."));
            }
            bytesRead = jpegReader.read(chunk, 0, remaining);
            if (bytesRead <= 0) {
                throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException("Not enough data in stream."));
            }
            bufferStream.write(chunk, 0, bytesRead);
            totalRead += bytesRead;
        }
        parseApp1Data(bufferStream, documentPropertiesArr, imageNameProviderArr);
    }

    /**
     * Consumes two bytes and checks for 0xFF 0xD8; callers must position the stream first, as
     * readImageInfo does by seeking to 0.
     */
    public static boolean isJpegHeader(SubRangeStream subRangeStream) {
        int first = subRangeStream.readByte();
        int second = subRangeStream.readByte();
        return first == 255 && second == 216;
    }

    /**
     * Entry point used by createSession: gathers everything via readImageInfo, then creates the
     * image from the size, mode and renderer found there.
     */
    public static JpegImage2 load(SubRangeStream subRangeStream, LoadOptions loadOptions) {
        TiffImageInfo info = readImageInfo(subRangeStream, loadOptions);
        JpegImage2 image = JpegImage2.create(info.getWidth(), info.getHeight(), info.getDepth(), info.getPhotometric());
        // The renderer gets options backed by the image just created, so it can reach the image's
        // thumbnail and preview holders later; the image must exist before this call.
        info.getPhotometric().setRenderOptions(new ImageOptionsAdapter(image));
        synchronized (syncLock) {
            // Replaces the shared offset table with this file's table; earlier tables are dropped
            // for all callers.
            markerPositions = info.getPalette();
        }
        image.setThumbnailImage(info.getStripOffsets());
        image.setStripByteCounts(info.getStripByteCounts());
        image.setMetadata(info.getMetadata());
        image.setColorModel(info.getColorModel());
        image.setExifData(info.getResolution());
        image.setDescription(info.getTitle());
        if (loadOptions != null && loadOptions.getTag() != null) {
            image.setTag(loadOptions.getTag());
        }
        return image;
    }

    /**
     * Scans markers from the start of the stream until the first -38 (0xDA) marker, filling a
     * TiffImageInfo; throws if the data lacks the 0xFF 0xD8 start or reaches marker -39 first.
     */
    public static TiffImageInfo readImageInfo(SubRangeStream subRangeStream, LoadOptions loadOptions) {
        TiffImageInfo tiffImageInfo = new TiffImageInfo();
        Dictionary2 positions = new Dictionary2();
        ProfileReader profileReader = new ProfileReader();
        // The whole scan holds the stream's sync root, so other users of the same stream cannot
        // move its position mid-parse.
        synchronized (subRangeStream.getSyncRoot()) {
            subRangeStream.seek(0L, 0);
            if (!isJpegHeader(subRangeStream)) {
                throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException("Not a jpeg data."));
            }
            JpegReader jpegReader = new JpegReader(subRangeStream);
            RenderState renderState = new RenderState(jpegReader);
            // The cast yields a RecordGroup only if the load options are one; the setup methods
            // test the same cast to force a color mode.
            renderState.setSurface(TypeUtil.cast(loadOptions, RecordGroup.class));
            renderState.setProfileData(profileReader.getProfile());
            ImageNameProvider imageNameProvider = null;
            DocumentProperties documentProperties = null;
            JfifHeader jfifHeader = null;
            AdobeMarker adobeMarker = null;
            boolean done = false;
            byte[] comment = null;
            while (!done) {
                // The offset is taken before reading the marker so each recorded position points
                // at the marker itself.
                int offset = jpegReader.getOffset();
                byte marker = jpegReader.readMarker();
                addMarkerPosition(positions, marker, offset);
                switch (marker) {
                    // -64 and -63 (0xC0, 0xC1) both go the baseline path, and the header is read
                    // with -64 for both.
                    case -64:
                    case -63:
                        renderState.setTransform(FrameHeader.read(jpegReader, (byte) -64));
                        // Setup runs now, using only the JFIF, Adobe and APP1 data met so far;
                        // segments after the frame header do not affect the chosen color mode.
                        setupBaseline(tiffImageInfo, loadOptions, renderState, adobeMarker, jfifHeader, documentProperties, imageNameProvider);
                        break;
                    case -62:
                        renderState.setTransform(FrameHeader.read(jpegReader, (byte) -62));
                        setupBaseline(tiffImageInfo, loadOptions, renderState, adobeMarker, jfifHeader, documentProperties, imageNameProvider);
                        break;
                    case -61:
                        renderState.setTransform(FrameHeader.read(jpegReader, (byte) -61));
                        setupLossless(tiffImageInfo, loadOptions, renderState, adobeMarker, jfifHeader, documentProperties, imageNameProvider);
                        break;
                    case -60:
                    case -56:
                    case -52:
                    default:
                        skipSegment(jpegReader);
                        break;
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                        throw new XmpRuntimeException(StringUtil.format("Format {0} is not supported", EnumConverter.getName(JpegMarkers2.class, marker)), new FontFormatException2());
                    case -39: {
                        // End of image reached before any scan
                        JpegFrameException jpegFrameException = new JpegFrameException("Not enough data in stream.", 1);
                        jpegFrameException.setComponents(renderState.getTransform().getComponents());
                        throw new XmpRuntimeException("Cannot parse file.", jpegFrameException);
                    }
                    // Scanning stops at this marker; a scan header is read here only when the
                    // current frame header came from marker -9.
                    case -38:
                        if (renderState.getTransform().getMarker() == -9) {
                            renderState.setFrame(ScanHeader.read(jpegReader, renderState.getTransform()));
                        }
                        done = true;
                        break;
                    case -32:
                        // Only the first JFIF segment is parsed; later ones are skipped by their
                        // length.
                        if (jfifHeader == null) {
                            jfifHeader = JfifHeader.read(jpegReader);
                            break;
                        } else {
                            skipSegment(jpegReader);
                            break;
                        }
                    case -31:
                        try {
                            // APP1 is parsed while either the Exif properties or the XMP provider
                            // is still missing; a later segment of a kind already filled replaces
                            // it.
                            if (documentProperties == null || imageNameProvider == null) {
                                DocumentProperties[] documentPropertiesArr = {documentProperties};
                                ImageNameProvider[] imageNameProviderArr = {imageNameProvider};
                                readApp1(jpegReader, documentPropertiesArr, imageNameProviderArr);
                                documentProperties = documentPropertiesArr[0];
                                imageNameProvider = imageNameProviderArr[0];
                                break;
                            } else {
                                skipSegment(jpegReader);
                                break;
                            }
                        } catch (RuntimeException e) {
                            // Any failure while reading APP1 is dropped and scanning goes on with
                            // the next marker read from wherever the reader stopped.
                            break;
                        }
                    case -30:
                        // Every -30 (0xE2) segment is passed to the same ProfileReader, whose
                        // profile was handed to the render state before the scan began.
                        profileReader.read(jpegReader);
                        break;
                    case -18:
                        // A later -18 (0xEE) segment replaces an earlier one, unlike JFIF, which
                        // keeps the first.
                        adobeMarker = AdobeMarker.read(jpegReader);
                        break;
                    case -17:
                        skipSegment(jpegReader);
                        break;
                    case -9:
                        renderState.setTransform(FrameHeader.read(jpegReader, (byte) -9));
                        // JPEG-LS frames use their own setup so that a JpegLsDecoder is attached
                        // instead of a scan decoder.
                        setupJpegLs(tiffImageInfo, loadOptions, renderState, adobeMarker, jfifHeader, documentProperties, imageNameProvider);
                        break;
                    case -8: {
                        // Skips the two-byte segment length; the type byte follows and only type 1
                        // is accepted.
                        jpegReader.skip(2);
                        int[] lseTypeValue = new int[1];
                        jpegReader.readUByte(lseTypeValue);
                        int lseType = lseTypeValue[0];
                        if (lseType != 1) {
                            throw new XmpRuntimeException(StringUtil.concat("Unknown/unsupported LSE type ", IntUtils.toStringInvariant(lseType), " encountered. Only X'01' is supported."));
                        }
                        // The rest of the segment is read as five unsigned 16-bit values.
                        renderState.setExtension(readExtensionInfo(jpegReader));
                        break;
                    }
                    case -2: {
                        int[] lengthValue = new int[1];
                        jpegReader.readUShort(lengthValue);
                        // Length counts its own two bytes; a value below 2 gives a negative size
                        // and is rejected.
                        int commentLength = lengthValue[0] - 2;
                        if (commentLength < 0) {
                            throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException("Invalid segment length."));
                        }
                        // Each comment segment replaces the previous one, so only the last is kept
                        // as the title.
                        comment = new byte[commentLength];
                        for (int index = 0; index < commentLength; index++) {
                            int[] byteValue = new int[1];
                            jpegReader.readUByte(byteValue);
                            comment[index] = (byte) byteValue[0];
                        }
                        break;
                    }
                }
            }
            // The offset table built here is what load later publishes to the shared field.
            tiffImageInfo.setPalette(positions);
            tiffImageInfo.setColorModel(jfifHeader);
            tiffImageInfo.setResolution(documentProperties);
            tiffImageInfo.setMetadata(imageNameProvider);
            if (comment != null) {
                // The comment bytes are turned into text with CommentEncoding's charset.
                tiffImageInfo.setTitle(CommentEncoding.getEncoding().getString(comment, 0, comment.length));
            }
        }
        return tiffImageInfo;
    }

    /**
     * Shared logic for the baseline frame: decides a color mode, builds the matching pixel format
     * and attaches a ProgressiveJpegDecoder through a TileRenderer.
     */
    private static void setupBaseline(TiffImageInfo tiffImageInfo, LoadOptions loadOptions, RenderState renderState, AdobeMarker adobeMarker, JfifHeader jfifHeader, PaletteSource paletteSource, ImageNameProvider imageNameProvider) {
        // The mask keeps only the low 16 bits, treating the frame size as unsigned.
        tiffImageInfo.setWidth(65535 & renderState.getTransform().getSamplesWidth());
        tiffImageInfo.setHeight(65535 & renderState.getTransform().getSamplesHeight());
        RecordGroup recordGroup = TypeUtil.cast(loadOptions, RecordGroup.class);
        int nameHandle;
        // A RecordGroup in the load options overrides detection; its record count is mapped
        // through mapColorType.
        if (recordGroup != null) {
            nameHandle = mapColorType(recordGroup.getRecordCount());
        } else {
            nameHandle = detectColorMode(renderState.getTransform(), adobeMarker, jfifHeader, renderState.getClip(), paletteSource, imageNameProvider);
        }
        byte precision = renderState.getTransform().getPrecision();
        PixelFormat2 pixelFormat;
        switch (nameHandle) {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale(precision & 0xff);
                break;
            case 1:
            case 2:
                // Modes 1 and 2 both mean RGB here; 2 is folded into 1 so the stored depth and
                // decoder index use one RGB value.
                nameHandle = 1;
                pixelFormat = PixelFormat2.createRgb(precision & 0xff);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYCbCr(precision & 0xff);
                break;
            case 4:
                pixelFormat = PixelFormat2.createCmyk(precision & 0xff);
                break;
            case 5:
                pixelFormat = PixelFormat2.createYcck(precision & 0xff);
                break;
            default:
                throw new InvalidStateException();
        }
        ProgressiveJpegDecoder progressiveJpegDecoder = new ProgressiveJpegDecoder();
        progressiveJpegDecoder.setDecoderState(renderState);
        progressiveJpegDecoder.setScanIndex(nameHandle);
        progressiveJpegDecoder.setFrameInfo(new RasterSettings());
        progressiveJpegDecoder.getFrameInfo().setColorPalette(null);
        progressiveJpegDecoder.getFrameInfo().setBitDepth(0);
        progressiveJpegDecoder.getFrameInfo().setFilter((FilterApplier) null);
        // Bits per row rounded up to whole bytes: precision 8, 3 components, width 100 gives (2400
        // + 7) / 8 = 300.
        progressiveJpegDecoder.getFrameInfo().setBitsPerPixel((((precision & 0xff) * renderState.getTransform().getComponents().length * (65535 & renderState.getTransform().getSamplesWidth())) + 7) / 8);
        progressiveJpegDecoder.getFrameInfo().setPixelFormat(pixelFormat);
        // The renderer keeps the decoder and the RecordGroup (null when the options are not one).
        tiffImageInfo.setPhotometric(new TileRenderer(progressiveJpegDecoder, recordGroup));
        tiffImageInfo.setDepth(nameHandle);
        // Only when the render state's clip stream holds data is it rewound and wrapped, paired
        // with the default ICC profile; otherwise those fields stay unset.
        if (renderState.getClip().getLength() > 0L) {
            renderState.getClip().seek(0L, 0);
            tiffImageInfo.setStripOffsets(new SettingsHolder(renderState.getClip()));
            tiffImageInfo.setStripByteCounts(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * Same color-mode and pixel-format steps as setupBaseline, but attaches a ScanDecoder and
     * reports the mode name when the mode is unsupported.
     */
    private static void setupLossless(TiffImageInfo tiffImageInfo, LoadOptions loadOptions, RenderState renderState, AdobeMarker adobeMarker, JfifHeader jfifHeader, PaletteSource paletteSource, ImageNameProvider imageNameProvider) {
        tiffImageInfo.setWidth(65535 & renderState.getTransform().getSamplesWidth());
        tiffImageInfo.setHeight(65535 & renderState.getTransform().getSamplesHeight());
        RecordGroup recordGroup = TypeUtil.cast(loadOptions, RecordGroup.class);
        int nameHandle;
        if (recordGroup != null) {
            nameHandle = mapColorType(recordGroup.getRecordCount());
        } else {
            nameHandle = detectColorMode(renderState.getTransform(), adobeMarker, jfifHeader, renderState.getClip(), paletteSource, imageNameProvider);
        }
        byte precision = renderState.getTransform().getPrecision();
        PixelFormat2 pixelFormat;
        switch (nameHandle) {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale(precision & 0xff);
                break;
            case 1:
            case 2:
                nameHandle = 1;
                pixelFormat = PixelFormat2.createRgb(precision & 0xff);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYCbCr(precision & 0xff);
                break;
            case 4:
                pixelFormat = PixelFormat2.createCmyk(precision & 0xff);
                break;
            case 5:
                pixelFormat = PixelFormat2.createYcck(precision & 0xff);
                break;
            default:
                throw new InvalidStateException(StringUtil.concat(EnumConverter.getName(ColorMode.class, nameHandle), " color format is not supported yet."));
        }
        ScanDecoder scanDecoder = new ScanDecoder();
        scanDecoder.setDecoderState(renderState);
        scanDecoder.setScanIndex(nameHandle);
        scanDecoder.setFrameInfo(new RasterSettings());
        scanDecoder.getFrameInfo().setColorPalette(null);
        scanDecoder.getFrameInfo().setBitDepth(0);
        scanDecoder.getFrameInfo().setFilter((FilterApplier) null);
        // Unlike the other two setups this value is not divided by 8: precision 8, 3 components,
        // width 100 stores 2400.
        scanDecoder.getFrameInfo().setBitsPerPixel((renderState.getTransform().getPrecision() & 0xff) * renderState.getTransform().getComponents().length * (65535 & renderState.getTransform().getSamplesWidth()));
        scanDecoder.getFrameInfo().setPixelFormat(pixelFormat);
        tiffImageInfo.setPhotometric(new TileRenderer(scanDecoder, recordGroup));
        tiffImageInfo.setDepth(nameHandle);
        if (renderState.getClip().getLength() > 0L) {
            renderState.getClip().seek(0L, 0);
            tiffImageInfo.setStripOffsets(new SettingsHolder(renderState.getClip()));
            tiffImageInfo.setStripByteCounts(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * Same steps as setupBaseline, attaching a JpegLsDecoder for frames from marker -9.
     */
    private static void setupJpegLs(TiffImageInfo tiffImageInfo, LoadOptions loadOptions, RenderState renderState, AdobeMarker adobeMarker, JfifHeader jfifHeader, PaletteSource paletteSource, ImageNameProvider imageNameProvider) {
        tiffImageInfo.setWidth(65535 & renderState.getTransform().getSamplesWidth());
        tiffImageInfo.setHeight(65535 & renderState.getTransform().getSamplesHeight());
        RecordGroup recordGroup = TypeUtil.cast(loadOptions, RecordGroup.class);
        int nameHandle;
        if (recordGroup != null) {
            nameHandle = mapColorType(recordGroup.getRecordCount());
        } else {
            nameHandle = detectColorMode(renderState.getTransform(), adobeMarker, jfifHeader, renderState.getClip(), paletteSource, imageNameProvider);
        }
        byte precision = renderState.getTransform().getPrecision();
        PixelFormat2 pixelFormat;
        switch (nameHandle) {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale(precision & 0xff);
                break;
            case 1:
            case 2:
                nameHandle = 1;
                pixelFormat = PixelFormat2.createRgb(precision & 0xff);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYCbCr(precision & 0xff);
                break;
            case 4:
                pixelFormat = PixelFormat2.createCmyk(precision & 0xff);
                break;
            case 5:
                pixelFormat = PixelFormat2.createYcck(precision & 0xff);
                break;
            default:
                throw new InvalidStateException();
        }
        JpegLsDecoder jpegLsDecoder = new JpegLsDecoder();
        jpegLsDecoder.setDecoderState(renderState);
        jpegLsDecoder.setScanIndex(nameHandle);
        jpegLsDecoder.setFrameInfo(new RasterSettings());
        jpegLsDecoder.getFrameInfo().setColorPalette(null);
        jpegLsDecoder.getFrameInfo().setBitDepth(0);
        jpegLsDecoder.getFrameInfo().setFilter((FilterApplier) null);
        // Same byte rounding as the baseline setup: precision 12, 1 component, width 10 gives (120
        // + 7) / 8 = 15.
        jpegLsDecoder.getFrameInfo().setBitsPerPixel((((renderState.getTransform().getPrecision() & 0xff) * renderState.getTransform().getComponents().length * (65535 & renderState.getTransform().getSamplesWidth())) + 7) / 8);
        jpegLsDecoder.getFrameInfo().setPixelFormat(pixelFormat);
        tiffImageInfo.setPhotometric(new TileRenderer(jpegLsDecoder, recordGroup));
        tiffImageInfo.setDepth(nameHandle);
        if (renderState.getClip().getLength() > 0L) {
            renderState.getClip().seek(0L, 0);
            tiffImageInfo.setStripOffsets(new SettingsHolder(renderState.getClip()));
            tiffImageInfo.setStripByteCounts(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * Reads five consecutive unsigned 16-bit values from the LSE segment body in the order they
     * are stored.
     */
    private static ExtensionInfo readExtensionInfo(JpegReader jpegReader) {
        ExtensionInfo extensionInfo = new ExtensionInfo();
        int[] value1 = new int[1];
        jpegReader.readUShort(value1);
        extensionInfo.setValue1(value1[0]);
        int[] value2 = {0};
        jpegReader.readUShort(value2);
        extensionInfo.setValue2(value2[0]);
        int[] value3 = {0};
        jpegReader.readUShort(value3);
        extensionInfo.setValue3(value3[0]);
        int[] value4 = {0};
        jpegReader.readUShort(value4);
        extensionInfo.setValue4(value4[0]);
        int[] value5 = {0};
        jpegReader.readUShort(value5);
        extensionInfo.setValue5(value5[0]);
        return extensionInfo;
    }

    // Maps the color type from the load options to the internal color mode.
    private static int mapColorType(int colorType) {
        // Any unlisted value falls back to 1 (RGB); for example colorType 4 maps to 2, which the
        // setup methods then fold into 1.
        int result = 1;
        switch (colorType) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 3;
                break;
            case 2:
                result = 4;
                break;
            case 3:
                result = 5;
                break;
            case 4:
                result = 2;
                break;
        }
        return result;
    }

    /**
     * Decides between Exif and XMP by the leading bytes of the APP1 payload and fills the matching
     * slot; any other payload leaves both slots as they were.
     */
    private static void parseApp1Data(BufferStream bufferStream, DocumentProperties[] documentPropertiesArr, ImageNameProvider[] imageNameProviderArr) {
        bufferStream.seek(0L, 0);
        String str = "Exif";
        // Six bytes: the four letters plus two bytes that the TIFF reader below starts after.
        int exifHeaderLength = "Exif".length() + 2;
        byte[] header = new byte[exifHeaderLength];
        // The XMP namespace string is 28 characters, so 29 bytes include its terminating byte; a
        // payload no longer than that keeps the 6-byte header and cannot match XMP.
        int length = "http://ns.adobe.com/xap/1.0/".length() + 1;
        if (((int) bufferStream.getLength()) > length) {
            header = new byte[length];
        }
        bufferStream.read(header, 0, header.length);
        String string = Encoding3.getEncoding().getString(header, 0, header.length);
        if (StringUtil.startsWith(string, str)) {
            try {
                // The TIFF reader works on the whole payload starting at offset 6; failures are
                // logged and the slot keeps whatever value it held.
                ByteReader byteReader = TiffParser.createReader(bufferStream.toArray(), exifHeaderLength);
                documentPropertiesArr[0] = TiffParser.readProperties(byteReader);
                if (documentPropertiesArr[0] != null) {
                    documentPropertiesArr[0].setSource(TypeUtil.isInstance(byteReader, ArrayDataReader.class));
                }
            } catch (RuntimeException e) {
                Diagnostics.logOutput(StringUtil.concat("Exception on JpegLoader.GetMetadata: ", e.toString()));
            }
        } else if (StringUtil.startsWith(string, "http://ns.adobe.com/xap/1.0/")) {
            EncodedStreamReader encodedStreamReader = new EncodedStreamReader(Encoding3.getEncoding());
            // Skips the namespace and its terminator so only the XMP packet text is read and
            // parsed.
            bufferStream.seek(length, 0);
            String packet = encodedStreamReader.readString(bufferStream, ((int) bufferStream.getLength()) - length);
            imageNameProviderArr[0] = new XmpPacketParser(packet).parse();
        }
    }

    /**
     * Segment length includes its own two bytes, so a length of 18 skips 16; lengths below 2 are
     * rejected.
     */
    private static void skipSegment(JpegReader jpegReader) {
        int[] length = new int[1];
        jpegReader.readUShort(length);
        if (length[0] < 2) {
            throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException("Invalid segment length."));
        }
        jpegReader.skip(length[0] - 2);
    }

    /**
     * Scans segment by segment until findMarker returns -38 (0xDA), leaving the stream just past
     * that marker; returns false if the end of the range is reached first.
     */
    public static boolean seekEoi(SubRangeStream subRangeStream) {
        boolean found = false;
        while (subRangeStream.getPosition() < subRangeStream.getLength()) {
            if (findMarker(subRangeStream) != -38) {
                if (subRangeStream.getPosition() + 1 < subRangeStream.getLength()) {
                    // Reads the big-endian length and seeks relative to the current position by
                    // length minus its two bytes: FF E1 00 10 skips 14 bytes.
                    subRangeStream.seek(((subRangeStream.readByte() << 8) | subRangeStream.readByte()) - 2, 1);
                    continue;
                }
                // Fewer than two bytes left means no length field can be read, so the scan fails
                // rather than returning false.
                throw new FileFormatException("Incorrect file format");
            }
            found = true;
            break;
        }
        return found;
    }

    @Override
    public final RasterImage2 createSession(SubRangeStream subRangeStream, LoadOptions loadOptions) {
        // Loading needs no instance state; the instance exists only to satisfy SessionFactory.
        return load(subRangeStream, loadOptions);
    }

    /**
     * Returns the offsets recorded for a marker, taken from the slot tryGetValue fills, which
     * starts as null.
     */
    public static ItemList<Integer> getPositions(byte marker, Dictionary2<Byte, ItemList<Integer>> dictionary2) {
        ItemList[] found = {null};
        dictionary2.tryGetValue(Byte.valueOf(marker), found);
        return found[0];
    }

    private static boolean tryReadByte(SubRangeStream subRangeStream, byte[] buffer) {
        int value = subRangeStream.readByte();
        // The stream signals end of data with -1; the buffer is zeroed so callers never see a
        // stale byte.
        if (value == -1) {
            buffer[0] = 0;
            return false;
        }
        buffer[0] = (byte) value;
        return true;
    }

    /**
     * Picks a color mode (0 gray, 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK) from the frame's component
     * count, checking JFIF, then the Adobe transform, then component ids, then sampling factors.
     */
    private static int detectColorMode(FrameHeader frameHeader, AdobeMarker adobeMarker, JfifHeader jfifHeader, AsyncStream asyncStream, PaletteSource paletteSource, ImageNameProvider imageNameProvider) {
        DecoderState[] components = frameHeader.getComponents();
        int length = frameHeader.getComponents().length;
        // With JFIF, 1 or 3 components decide at once; other counts fall through to the later
        // checks.
        if (jfifHeader != null) {
            if (length == 1) {
                return 0;
            }
            if (length == 3) {
                return 3;
            }
        }
        // Once an Adobe segment is present, its transform value must decide the mode; no match
        // throws rather than falling back to the id and sampling checks.
        if (adobeMarker != null) {
            if ((adobeMarker.getTransform() & 255) == 2 && length == 4) {
                return 5;
            }
            if ((adobeMarker.getTransform() & 255) == 1 && length == 3) {
                return 3;
            }
            if ((adobeMarker.getTransform() & 255) == 0) {
                if (length == 1) {
                    return 0;
                }
                if (length == 3) {
                    return 2;
                }
                if (length == 4) {
                    return 4;
                }
            }
            throw new JpegColorModelException(frameHeader, asyncStream, adobeMarker, jfifHeader, paletteSource, imageNameProvider);
        }
        // Without JFIF or Adobe data, a single component is always grayscale.
        if (length == 1) {
            return 0;
        }
        // Component ids 1,2,3 mean YCbCr, 'R','G','B' mean RGB
        if (length == 3 && (components[0].getMode() & 255) == 1 && (components[1].getMode() & 255) == 2 && (components[2].getMode() & 255) == 3) {
            return 3;
        }
        if (length == 3 && (components[0].getMode() & 255) == 82 && (components[1].getMode() & 255) == 71 && (components[2].getMode() & 255) == 66) {
            return 2;
        }
        // Any component whose packed sampling nibbles exceed 1 marks the frame as subsampled, e.g.
        // factors 2 and 2 on the first of three components.
        boolean subsampled = false;
        for (int index = 0; index < length; index++) {
            if ((components[index].getPackedHighNibble() & 255) > 1 || (components[index].getPackedLowNibble() & 255) > 1) {
                subsampled = true;
                break;
            }
        }
        // Subsampled frames are read as luma-chroma (3 to YCbCr, 4 to YCCK), others as RGB or
        // CMYK.
        if (subsampled) {
            if (length == 3) {
                return 3;
            }
            if (length == 4) {
                return 5;
            }
        } else {
            if (length == 3) {
                return 2;
            }
            if (length == 4) {
                return 4;
            }
        }
        // Counts of 2 or above 4 reach here and are rejected with the full context for the caller.
        throw new JpegColorModelException(frameHeader, asyncStream, adobeMarker, jfifHeader, paletteSource, imageNameProvider);
    }

    /**
     * Appends an offset to the marker's list, creating the list on first sight; repeated markers
     * keep all offsets in scan order.
     */
    private static void addMarkerPosition(Dictionary2<Byte, ItemList<Integer>> dictionary2, byte marker, int offset) {
        ItemList[] found = {null};
        boolean missing = false;
        if (!dictionary2.tryGetValue(Byte.valueOf(marker), found)) {
            missing = true;
        }
        ItemList item = found[0];
        if (missing) {
            item = new ItemList<>();
            dictionary2.addItem(Byte.valueOf(marker), item);
        }
        item.addItem(offset);
    }

    /**
     * Exposes the loaded image's thumbnail, preview and validity as render options, reading them
     * live from the image on each call.
     */
    private static class ImageOptionsAdapter implements RasterOptions {
        private JpegImage2 image;

        public ImageOptionsAdapter(JpegImage2 jpegImage2) {
            this.image = jpegImage2;
        }

        @Override
        public final SettingsHolder getBackground() {
            return this.image.getThumbnailImage();
        }

        @Override
        public final boolean hasTransparency() {
            return this.image.isValid();
        }

        @Override
        public final SettingsHolder getForeground() {
            return this.image.getPreviewImage();
        }
    }
}
