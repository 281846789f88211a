/*
 * Parses the JPEG marker stream up to the first start-of-scan and turns it into a decodable image
 * description. parseJpeg checks the SOI bytes, then walks markers in file order: it collects JFIF,
 * APP14, Exif/XMP, ICC and comment data, and at each frame header picks a color model and a
 * decoder (JpegDecoder, ScanDecoder or PlaneDecoder), storing all of it in a JpegParseResult.
 * readImage builds a JpegImage2 from that result and publishes the marker-offset map to a static
 * field under syncLock. The walk holds the source stream's sync root, so the stream position is
 * not shared with other readers mid-parse.
 */
package com.belvovio.viewer.internal.c.a.s.c.jpeg;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.engine.imaging.core.formats.records.RecordGroup;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.DocumentProperties;
import com.belvovio.viewer.internal.core.common.system.imaging.metadata.ImageMetadata;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp.XmpPacketParser;
import com.belvovio.viewer.internal.core.common.system.imaging.sessions.FilterApplier;
import com.belvovio.viewer.internal.core.common.system.imaging.sessions.SessionFactory;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegColorModelException;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegFrameException;
import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;
import com.belvovio.viewer.internal.external.modules.imaging.core.jpegdecoder.JpegDecoder;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport.JfifReader;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport.PageRenderer;
import com.belvovio.viewer.internal.imaging.raster3.ColorModel2;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.core.common.system.imaging.raster.LoadOptions;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.JpegMarkers2;
import com.belvovio.viewer.internal.c.a.s.c.png2.PlaneDecoder;
import com.belvovio.viewer.internal.c.a.s.c.png2.ScanDecoder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.xml2.EncodedStreamReader;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.bytes2.ArrayDataReader;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.core.common.system.imaging.text.EncodingProvider;
import com.belvovio.viewer.internal.exif3.TiffParser;
import com.belvovio.viewer.internal.jpeg8.AdobeMarker;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.ExtensionInfo;
import com.belvovio.viewer.internal.jpeg8.FrameHeader;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.jpeg8.JpegReader;
import com.belvovio.viewer.internal.jpeg8.ProfileReader;
import com.belvovio.viewer.internal.core.common.system.imaging.jpegformat.RenderState;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;

public class JpegLoader2 implements SessionFactory {

    /**
     * Only readImage assigns this field, and it replaces the whole map each time, so it holds the
     * marker map of the latest readImage call in any thread.
     */
    private static Dictionary2<Byte, ItemList<Integer>> markerCache = new Dictionary2<Byte, ItemList<Integer>>();

    /**
     * Guards only the replacement of markerCache in readImage; the parse itself locks on the
     * source stream instead.
     */
    private static final Object syncLock = new Object();

    /**
     * @param reader  The image data reader.
     * @param meta    The metadata.
     * @param kitFile The image name provider.
     */
    public static void readApp1Segment(JpegReader reader, DocumentProperties[] meta, ImageNameProvider[] kitFile) {
        int segmentId = 0;
        int[] tempInt = {0};
        // readUShort returns its value through the one-element array, so the length is copied out
        // right after the call.
        reader.readUShort(tempInt);
        int segmentLen = tempInt[0];
        // The length field counts its own two bytes, so a field of 18 leaves 16 payload bytes to
        // gather.
        segmentLen -= 2;
        BufferStream segmentBuffer = new BufferStream();
        int segmentRead = 0;
        // A single read may return fewer bytes than asked, so the loop keeps reading until the
        // full payload is buffered; each pass allocates a buffer sized to what is still missing.
        for (; segmentLen > 0; ) {
            byte[] dataPart = new byte[segmentLen];
            if (reader.hasData()) {
                int readLen = reader.read(dataPart, 0, segmentLen);
                segmentBuffer.write(dataPart, 0, readLen);
                segmentRead += readLen;
                segmentLen -= readLen;
            } else {
                // When the reader runs dry before the payload is complete, the segment is rejected
                // instead of being parsed from partial data.
                throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException(
                        "Not enough data in stream."));
            }
        }
        // The payload is classified only once it is fully buffered; results come back through the
        // one-element arrays, and a slot is overwritten only when its own kind of segment is
        // found.
        parseExifOrXmp(segmentBuffer, meta, kitFile);
    }

    public static boolean isJpeg(SubRangeStream stream) {
        // Consumes two bytes, so callers that need the start of the data must seek back, as
        // parseJpeg does.
        int x = stream.readByte();
        int y = stream.readByte();
        // 255 and 216 are the SOI marker bytes 0xFF 0xD8; any other pair, including end-of-stream
        // values, gives false.
        return x == 255 && y == 216;
    }

    public static JpegImage2 readImage(SubRangeStream src, LoadOptions args2) {
        // All header parsing happens here; the rest of the method only copies the parsed fields
        // onto the new image.
        JpegParseResult res = parseJpeg(src, args2);
        JpegImage2 image = JpegImage2.create(
                res.getWidth(),
                res.getHeight(),
                res.getDepth(),
                res.getOptions()
        );
        // The adapter is added to the same options object the image was created with, and it
        // forwards each call to the image, so it reports the image's state at call time.
        res.getOptions().addItem(new FrameAdapter(image));
        synchronized (syncLock) {
            // The shared map is replaced, not merged, so offsets from earlier images are dropped.
            markerCache = res.getMarkerCache();
        }
        image.setThumbnailImage(res.getThumbnail());
        image.buildXmpSegment(res.getXmp());
        image.setMetadata(res.getMetadata());
        image.setJfif(res.getJfif());

        image.setExifData(res.getExif());
        image.setDescription(res.getDescription());
        // A tag is copied only when options are given and carry a non-null tag; otherwise the
        // image keeps whatever create gave it.
        if (args2 != null && args2.getTag() != null) {
            image.setTag(args2.getTag());
        }
        return image;
    }

    public static JpegParseResult parseJpeg(SubRangeStream src, LoadOptions args2) {
        JpegParseResult res = new JpegParseResult();
        // Offsets for this parse only; this local hides the static field of the same name, which
        // readImage updates separately.
        Dictionary2<Byte, ItemList<Integer>> markerCache = new Dictionary2<Byte, ItemList<Integer>>();

        ProfileReader profileReader = new ProfileReader();
        // Seek, SOI check and every marker read run under the stream's sync root, so another user
        // of the same stream cannot move its position between these steps.
        synchronized (src.getSyncRoot()) {
            // Parsing always restarts at offset 0, whatever the stream position was on entry.
            src.seek(0L, 0);
            if (!isJpeg(src)) {
                throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException("Not a jpeg data."));
            }

            // isJpeg has consumed the two SOI bytes, so the reader starts at the first marker
            // after SOI.
            JpegReader jr = new JpegReader(src);

            RenderState state = new RenderState(jr);
            state.setSurface(TypeUtil.cast(args2, RecordGroup.class));
            state.setClip(profileReader.getProfile());
            // These start null and are filled as APP segments arrive; a frame header passes their
            // values at that moment to addFrame, so only segments placed before the frame header
            // affect color detection.
            ImageNameProvider imageName = null;
            DocumentProperties metadata = null;

            JfifHeader jfif = null;

            AdobeMarker adobe = null;

            boolean endOfJpeg = false;
            byte[] jpegComment = null;
            // The loop ends only at SOS or by an exception; a stream with neither fails inside the
            // reader.
            while (!endOfJpeg) {
                // The position is taken before readMarker, so each recorded offset points at the
                // marker itself, not its payload.
                int pos = jr.getPosition();
                byte marker = jr.readMarker();

                // Every marker is recorded, including those that are skipped or that throw next.
                JpegLoader2.recordMarker(markerCache, marker, pos);

                switch (marker) {
                    //SOF0, SOF1 (sequential, Huffman coding)
                    case -64:
                    case -63:
                        // SOF1 is read with the SOF0 tag, so both take the same JpegDecoder path.
                        state.setTransform(FrameHeader.readFrame(jr, (byte) -64));
                        JpegLoader2.addFrame(res, args2, state, adobe, jfif, metadata, imageName);
                        break;

                    //SOF2
                    case -62:
                        state.setTransform(FrameHeader.readFrame(jr, (byte) -62));
                        JpegLoader2.addFrame(res, args2, state, adobe, jfif, metadata, imageName);
                        break;

                    //SOF3
                    case -61:
                        state.setTransform(FrameHeader.readFrame(jr, (byte) -61));
                        // The SOF3 path differs from addFrame in its decoder, its row size and its
                        // error message for an unknown color model.
                        JpegLoader2.addFrameChecked(res, args2, state, adobe, jfif, metadata, imageName);
                        break;

                    //SOF5, SOF6, SOF7, SOF9, SOF10, SOF11, SOF13, SOF14, SOF15
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                        // The unsupported processes fail with the marker's name, looked up from
                        // its byte value.
                        throw new XmpRuntimeException(StringUtil.format("Format {0} is not supported",
                                EnumConverter.getName(JpegMarkers2.class, marker)), new FontFormatException2());

                    //EOI End of image before any scan
                    case -39:
                    {
                        // EOI can only be reached here before any SOS, because SOS ends the loop;
                        // the last frame's components are attached to the error.
                        JpegFrameException frameException = new JpegFrameException("Not enough data in stream.", 1);
                        frameException.setComponents(state.getTransform().getComponents());
                        throw new XmpRuntimeException("Cannot parse file.", frameException);
                    }

                    //SOS Start of scan
                    case -38:
                    {
                        // The scan header is read only for JPEG-LS frames; for all others the SOS
                        // segment is left unread and the reader sits just after the marker.
                        if (state.getTransform().getMarker() == -9) {
                            state.setFrame(ScanHeader.read(jr, state.getTransform()));
                        }

                        // Parsing stops at the first scan, so entropy-coded data and any markers
                        // after it are never visited here.
                        endOfJpeg = true;
                        break;
                    }

                    //APP0
                    case -32:
                    {
                        // Only the first APP0 is parsed as JFIF; later ones are skipped by their
                        // length so the reader stays aligned.
                        if (jfif == null) {
                            jfif = JfifReader.readJfif(jr);
                        } else {
                            JpegLoader2.skipSegment(jr);
                        }
                        break;
                    }

                    //APP1
                    case -31:
                    {
                        try {
                            // APP1 segments are read until both Exif metadata and XMP are present;
                            // a second Exif segment read before any XMP replaces the first
                            // metadata.
                            if (metadata == null || imageName == null) {
                                DocumentProperties[] metaArray = {metadata};
                                ImageNameProvider[] imageNameArray = {imageName};
                                readApp1Segment(jr, metaArray, imageNameArray);
                                metadata = metaArray[0];
                                imageName = imageNameArray[0];
                            } else {
                                // skip both Metadata + XMP segments
                                JpegLoader2.skipSegment(jr);
                            }
                        } catch (RuntimeException ex) {
                            // malformed APP1 segments are ignored
                        }
                        break;
                    }

                    //APP2
                    case -30:
                    {
                        // ICC chunks go to profileReader, whose profile was set as the state's
                        // clip before the loop; addFrame later checks that clip's length.
                        profileReader.readProfile(jr);
                        break;
                    }

                    //APP14
                    case -18:
                    {
                        AdobeMarker adobeMarker = AdobeMarker.read(jr);
                        // A later APP14 replaces an earlier one.
                        adobe = adobeMarker;
                        break;
                    }

                    //APP15
                    case -17:
                        JpegLoader2.skipSegment(jr);
                        break;

                    //SOF55 (JPEG-LS)
                    case -9:
                        // JPEG-LS frames go through addFrameAlternate, which sets up a
                        // PlaneDecoder.
                        state.setTransform(FrameHeader.readFrame(jr, (byte) -9));
                        JpegLoader2.addFrameAlternate(res, args2, state, adobe, jfif, metadata, imageName);
                        break;

                    //LSE
                    case -8:
                    {
                        //Extension
                        jr.skipBytes(2); //length
                        int tempInt = 0;
                        int[] tempInt2 = {0};
                        // The one-byte ID follows the two length bytes skipped above.
                        jr.readUByte(tempInt2);
                        tempInt = tempInt2[0];

                        int extensionCode = tempInt;
                        // Only ID 1 is accepted; its five parameters are read by readHeaderInfo.
                        if (extensionCode != 0x1) {
                            throw new XmpRuntimeException(StringUtil.concat("Unknown/unsupported LSE type ",
                                    IntUtils.toStringInvariant(extensionCode),
                                    " encountered. Only X'01' is supported."));
                        }
                        // The parameters are kept on the render state for the JPEG-LS decoder set
                        // up at the frame header.
                        state.setViewport(JpegLoader2.readHeaderInfo(jr));
                        break;
                    }

                    //COM marker
                    case -2:
                    {
                        int tempInt = 0;
                        int[] tempInt2 = {0};
                        jr.readUShort(tempInt2);
                        tempInt = tempInt2[0];

                        int commentSize = tempInt;
                        // A length field of 2 gives an empty comment; anything below 2 is rejected
                        // on the next line.
                        commentSize -= 2;
                        if (commentSize < 0) {
                            throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException(
                                    "Invalid segment length."));
                        }
                        // Each COM segment replaces the previous buffer, so only the last comment
                        // before SOS is kept.
                        jpegComment = new byte[commentSize];
                        for (int i = 0; i < commentSize; i++) {
                            int tempByte = 0;
                            int[] tempByte2 = {0};
                            jr.readUByte(tempByte2);
                            tempByte = tempByte2[0];

                            jpegComment[i] = (byte) tempByte;
                        }
                        break;
                    }

                    // The 0xFF byte is handled like any unknown marker: a length is read and that
                    // many bytes skipped.
                    case -1:
                        JpegLoader2.skipSegment(jr);
                        break;

                    default:
                    {
                        // Markers with no case of their own, such as quantization and Huffman
                        // tables, are skipped by their length.
                        JpegLoader2.skipSegment(jr);
                        break;
                    }
                }
            }
            res.setMarkers(markerCache);
            res.setJfif(jfif);


            // The parsed Exif metadata is stored as the result's Exif data.
            res.setExif(metadata);

            res.setImageNames(imageName);
            // The comment is set only when a COM segment was seen; its bytes are decoded with
            // EncodingProvider's encoding.
            if (jpegComment != null) {
                res.setComment(EncodingProvider.getEncoding().getString(jpegComment, 0, jpegComment.length));
            }
        }
        return res;
    }

    /**
     * Sets the result's size, color model, renderer and ICC settings from the frame just read;
     * later frame headers overwrite these.
     */
    private static void addFrame(JpegParseResult res, LoadOptions args2, RenderState state, AdobeMarker adobe, JfifHeader jfif, ImageMetadata metadata, ImageNameProvider imageName) {
        // Masking with 0xFFFF reads the dimension as unsigned, so a stored short of -1 becomes
        // 65535.
        res.setHeight(state.getTransform().getSamplesHeight() & 0xFFFF);
        res.setWidth(state.getTransform().getSamplesWidth() & 0xFFFF);
        int colorModel = 0;

        // When the options are a RecordGroup, their record count decides the color model and the
        // image headers are not consulted.
        RecordGroup surface = TypeUtil.cast(args2, RecordGroup.class);
        if (surface != null) {
            colorModel = JpegLoader2.mapColorType(surface.getRecordCount());
        } else {
            colorModel = JpegLoader2.detectColorFormat(
                    state.getTransform(),
                    adobe,
                    jfif,
                    state.getClip(),
                    metadata,
                    imageName);
        }

        PixelFormat2 fmt = null;
        byte prec = state.getTransform().getPrecision();
        // Codes map to 0 grayscale, 1 and 2 RGB, 3 YCbCr, 4 CMYK and 5 YCCK.
        switch (colorModel) {

            case 0:
                fmt = PixelFormat2.createGrayscale(prec & 0xFF);
                break;
            case 1:
            case 2:
                // Code 2 is folded into 1, so both the decoder and the result see one RGB code.
                colorModel = 1;
                fmt = PixelFormat2.createRgb(prec & 0xFF);
                break;
            case 3:
                fmt = PixelFormat2.createYCbCr(prec & 0xFF);
                break;
            case 4:
                fmt = PixelFormat2.createCmyk(prec & 0xFF);
                break;
            case 5:
                fmt = PixelFormat2.createYcck(prec & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
        JpegDecoder dec = new JpegDecoder();

        dec.setRenderState(state);
        // The decoder receives the folded color model code as its scan index.
        dec.setScanIndex(colorModel);
        dec.setRasterSettings(new RasterSettings());
        dec.getRasterSettings().setColorPalette(null);
        dec.getRasterSettings().setBitDepth(0);
        dec.getRasterSettings().setFilter((FilterApplier) null);
        // Row size in bytes, rounded up: precision 8, 3 components and height 100 give (2400 + 7)
        // / 8 = 300.
        dec.getRasterSettings().setBitsPerPixel((((prec & 0xFF) * (state.getTransform().getComponents().length) *
                (state.getTransform().getSamplesHeight() & 0xFFFF)) + 7) / 8);
        dec.getRasterSettings().setPixelFormat(fmt);
        res.setRenderer(new PageRenderer(dec, surface));
        res.setColorModel(colorModel);

        // ICC settings are added only when APP2 data was collected; the clip is rewound first so
        // SettingsHolder reads it from the start, and the default profile is set alongside.
        if (state.getClip().getLength() > 0L) {
            state.getClip().seek(0L, 0);
            res.setSettings(new SettingsHolder(state.getClip()));
            res.setColorProfile(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * Same steps as addFrame but with a ScanDecoder, a named error for an unknown color model, and
     * no byte rounding in the row size.
     */
    private static void addFrameChecked(JpegParseResult res, LoadOptions args2, RenderState state, AdobeMarker adobe, JfifHeader jfif, ImageMetadata metadata, ImageNameProvider imageName) {

        res.setHeight(state.getTransform().getSamplesHeight() & 0xFFFF);
        res.setWidth(state.getTransform().getSamplesWidth() & 0xFFFF);
        int colorModel = 0;
        RecordGroup surface = TypeUtil.cast(args2, RecordGroup.class);
        if (surface != null) {
            colorModel = JpegLoader2.mapColorType(surface.getRecordCount());
        } else {
            colorModel = JpegLoader2.detectColorFormat(
                    state.getTransform(),
                    adobe,
                    jfif,
                    state.getClip(),
                    metadata,
                    imageName);
        }

        PixelFormat2 fmt = null;
        byte prec = state.getTransform().getPrecision();

        switch (colorModel) {

            case 0:
                fmt = PixelFormat2.createGrayscale(prec & 0xFF);
                break;
            case 1:
            case 2:
                colorModel = 1;
                fmt = PixelFormat2.createRgb(prec & 0xFF);
                break;
            case 3:
                fmt = PixelFormat2.createYCbCr(prec & 0xFF);
                break;
            case 4:
                fmt = PixelFormat2.createCmyk(prec & 0xFF);
                break;
            case 5:
                fmt = PixelFormat2.createYcck(prec & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException2(StringUtil.concat(
                        EnumConverter.getName(ColorModel2.class, colorModel),
                        " color format is not supported yet."));
        }
        ScanDecoder dec = new ScanDecoder();

        dec.setRenderState(state);
        dec.setScanIndex(colorModel);
        dec.setRasterSettings(new RasterSettings());
        dec.getRasterSettings().setColorPalette(null);
        dec.getRasterSettings().setBitDepth(0);
        dec.getRasterSettings().setFilter((FilterApplier) null);
        // The product is not divided by 8 here: precision 8, 3 components and height 100 give
        // 2400.
        dec.getRasterSettings().setBitsPerPixel((state.getTransform().getPrecision() & 0xFF) * state.getTransform().getComponents().length * (state.getTransform().getSamplesHeight() & 0xFFFF));
        dec.getRasterSettings().setPixelFormat(fmt);
        res.setRenderer(new PageRenderer(dec, surface));
        res.setColorModel(colorModel);

        if (state.getClip().getLength() > 0L) {
            state.getClip().seek(0L, 0);
            res.setSettings(new SettingsHolder(state.getClip()));
            res.setColorProfile(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * Same steps as addFrame, but with a PlaneDecoder for JPEG-LS frames.
     */
    private static void addFrameAlternate(JpegParseResult res, LoadOptions args2, RenderState state, AdobeMarker adobe, JfifHeader jfif, ImageMetadata metadata, ImageNameProvider imageName) {
        res.setHeight(state.getTransform().getSamplesHeight() & 0xFFFF);
        res.setWidth(state.getTransform().getSamplesWidth() & 0xFFFF);
        int colorModel = 0;
        RecordGroup surface = TypeUtil.cast(args2, RecordGroup.class);
        if (surface != null) {
            colorModel = JpegLoader2.mapColorType(surface.getRecordCount());
        } else {
            colorModel = JpegLoader2.detectColorFormat(
                    state.getTransform(),
                    adobe,
                    jfif,
                    state.getClip(),
                    metadata,
                    imageName);
        }

        PixelFormat2 fmt = null;
        byte prec = state.getTransform().getPrecision();
        switch (colorModel) {
            case 0:
                fmt = PixelFormat2.createGrayscale(prec & 0xFF);
                break;
            case 1:
            case 2:
                colorModel = 1;
                fmt = PixelFormat2.createRgb(prec & 0xFF);
                break;
            case 3:
                fmt = PixelFormat2.createYCbCr(prec & 0xFF);
                break;
            case 4:
                fmt = PixelFormat2.createCmyk(prec & 0xFF);
                break;
            case 5:
                fmt = PixelFormat2.createYcck(prec & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
        PlaneDecoder dec = new PlaneDecoder();
        dec.setRenderState(state);
        dec.setScanIndex(colorModel);
        dec.setRasterSettings(new RasterSettings());
        dec.getRasterSettings().setColorPalette(null);
        dec.getRasterSettings().setBitDepth(0);
        dec.getRasterSettings().setFilter((FilterApplier) null);
        // Rounded up to bytes as in addFrame: precision 12, 1 component and height 10 give (120 +
        // 7) / 8 = 15.
        dec.getRasterSettings().setBitsPerPixel(((state.getTransform().getPrecision() & 0xFF) * state.getTransform().getComponents().length *
                (state.getTransform().getSamplesHeight() & 0xFFFF) + 7) / 8);
        dec.getRasterSettings().setPixelFormat(fmt);
        res.setRenderer(new PageRenderer(dec, surface));
        res.setColorModel(colorModel);

        if (state.getClip().getLength() > 0L) {
            state.getClip().seek(0L, 0);
            res.setSettings(new SettingsHolder(state.getClip()));
            res.setColorProfile(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * @param jr The jpeg data reader
     * @return Returns the header info
     */
    private static ExtensionInfo readHeaderInfo(JpegReader jr) {
        ExtensionInfo answer = new ExtensionInfo();

        int tempInt = 0;
        int[] tempInt2 = {0};
        jr.readUShort(tempInt2);
        tempInt = tempInt2[0];

        answer.setMaxValue(tempInt);
        tempInt2[0] = tempInt;
        jr.readUShort(tempInt2);
        tempInt = tempInt2[0];

        answer.setThreshold1(tempInt);
        tempInt2[0] = tempInt;
        jr.readUShort(tempInt2);
        tempInt = tempInt2[0];

        answer.setThreshold2(tempInt);
        tempInt2[0] = tempInt;
        jr.readUShort(tempInt2);
        tempInt = tempInt2[0];

        answer.setThreshold3(tempInt);
        tempInt2[0] = tempInt;
        jr.readUShort(tempInt2);
        tempInt = tempInt2[0];

        answer.setReset(tempInt);
        return answer;
    }

    /**
     * Maps a record count to a color model code: 0 to grayscale, 1 to YCbCr, 2 to CMYK, 3 to YCCK
     * and 4 to code 2, which addFrame folds into RGB.
     */
    private static int mapColorType(int rgbLayer) {
        switch (rgbLayer) {
            case 0:
                return 0;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 2;
        }
        // Any other count, such as 7 or a negative value, falls back to RGB.
        return 1;
    }

    /**
     * @param range   The stream
     * @param meta    The metadata info
     * @param kitFile The parsed XMP data
     */
    private static void parseExifOrXmp(BufferStream range, DocumentProperties[] meta, ImageNameProvider[] kitFile) {
        // The buffer was just written and sits at its end, so it is rewound before the header
        // probe.
        range.seek(0L, 0);
        String exif = "Exif";
        // 2 bytes ('/0/0') + length("Exif")
        int exifHeaderLength = exif.length() + 2;
        String xmpHeader = "http://ns.adobe.com/xap/1.0/";
        // 1 byte ('/0') + length("xmpHeader")
        int xmpHeaderFullLength = xmpHeader.length() + 1;

        // Payloads longer than 29 bytes get a 29-byte probe, enough for the XMP header; payloads
        // of 29 bytes or fewer get only the 6-byte Exif probe, so they cannot match as XMP.
        byte[] header = new byte[(int) range.getLength() > xmpHeaderFullLength
                ? xmpHeaderFullLength : exifHeaderLength];

        range.read(header, 0, header.length);
        String headerStr = Encoding3.getEncoding().getString(header, 0, header.length);

        // Only the first four characters are compared, so the two bytes after them are not
        // checked.
        if (StringUtil.startsWith(headerStr, exif)) {
            try {
                // The whole buffer is passed, and TIFF parsing starts after the 6-byte Exif
                // header.
                ByteReader reader = TiffParser.readExif(range.toArray(), exifHeaderLength);
                meta[0] = TiffParser.readMetadata(reader);

                if (meta[0] != null) {
                    // Records whether the metadata reader is array-backed.
                    meta[0].setArrayBacked(TypeUtil.isInstance(reader, ArrayDataReader.class));
                }
            } catch (RuntimeException ex) {
                // Exif errors are logged and swallowed; meta[0] keeps its previous value if
                // readExif or readMetadata throws.
                Diagnostics.logOutput(StringUtil.concat("Exception on JpegLoader.GetMetadata: ", ex.toString()));
            }
        } else if (StringUtil.startsWith(headerStr, xmpHeader)) {

            EncodedStreamReader xmlReader = new EncodedStreamReader(Encoding3.getEncoding());
            // Reading resumes after the 29-byte XMP header, and the rest of the payload is read as
            // one string.
            range.seek(xmpHeaderFullLength, 0);
            String xmpContent = xmlReader.readString(range, (int) range.getLength() - xmpHeaderFullLength);
            // An unchecked exception from the XMP parse propagates to parseJpeg's APP1 handler,
            // which ignores the segment.
            kitFile[0] = new XmpPacketParser(xmpContent).parse();
        }
    }

    /**
     * Reads a 16-bit length that includes itself and skips the rest: a length of 16 skips 14
     * bytes, a length of 2 skips none, and 0 or 1 is rejected.
     */
    private static void skipSegment(JpegReader jr) {
        int tempInt = 0;
        int[] tempInt2 = {0};
        jr.readUShort(tempInt2);

        if (tempInt2[0] < 2) {
            throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException(
                    "Invalid segment length."));
        }
        jr.skipBytes(tempInt2[0] - 2);
    }

    @Override
    public final RasterImage2 createSession(SubRangeStream source, LoadOptions args2) {
        return readImage(source, args2);
    }

    /**
     * @param frame         The frame header.
     * @param adobeMarker   The adobe reader marker
     * @param jfifHeader    The jfif header
     */
    public static int detectColorFormat(FrameHeader frame, AdobeMarker adobeMarker,
                                        JfifHeader jfifHeader, AsyncStream stream,
                                        ImageMetadata meta, ImageNameProvider kitFile) {
        // Checks run in fixed order: JFIF first, then APP14, then component IDs and sampling
        // factors; the first match decides.
        DecoderState[] components = frame.getComponents();
        int compCount = frame.getComponents().length;

        // With JFIF present, 1 component means grayscale and 3 mean YCbCr; other counts fall
        // through to the later checks.
        if (jfifHeader != null) {
            if (compCount == 1) {
                return 0;
            }

            if (compCount == 3) {
                return 3;
            }
        }

        if (adobeMarker != null) {
            // The APP14 transform byte decides: 2 with 4 components gives YCCK, and 1 with 3
            // components gives YCbCr.
            if ((adobeMarker.getTransform() & 0xFF) == 2 && compCount == 4) {
                return 5;
            }

            if ((adobeMarker.getTransform() & 0xFF) == 1 && compCount == 3) {
                return 3;
            }

            // Transform 0 goes by component count: 1 gives grayscale, 3 gives code 2 (RGB) and 4
            // gives CMYK.
            if ((adobeMarker.getTransform() & 0xFF) == 0) {
                if (compCount == 1) {
                    return 0;
                }

                if (compCount == 3) {
                    return 2;
                }

                if (compCount == 4) {
                    return 4;
                }
            }

            // Any other APP14 combination, such as transform 1 with 4 components, fails without
            // consulting component IDs.
            throw new JpegColorModelException(frame, stream, adobeMarker, jfifHeader, meta, kitFile);
        } else {
            if (compCount == 1) {
                return 0;
            } else if (compCount == 3) {
                // Without JFIF or APP14, three components with IDs 1, 2 and 3 are read as YCbCr.
                if ((components[0].getMode() & 0xFF) == 1
                        && (components[1].getMode() & 0xFF) == 2
                        && (components[2].getMode() & 0xFF) == 3) {
                    return 3;
                }

                // Three components with these specific IDs are read as code 2, which the frame
                // setup folds into RGB.
                if ((components[0].getMode() & 0xFF) == 0x52
                        && (components[1].getMode() & 0xFF) == 0x47
                        && (components[2].getMode() & 0xFF) == 0x42) {
                    return 2;
                }
            }

            boolean doHighMatch = false;
            // Looks for any component whose horizontal or vertical sampling factor exceeds 1.
            for (int i = 0; i < compCount; i++) {
                if ((components[i].getPackedHighNibble() & 0xFF) > 1
                        || (components[i].getPackedLowNibble() & 0xFF) > 1) {
                    doHighMatch = true;
                    break;
                }
            }

            if (doHighMatch) {
                if (compCount == 3) {
                    return 3;
                }

                if (compCount == 4) {
                    return 4;
                }
            } else {
                if (compCount == 3) {
                    return 3;
                }

                if (compCount == 4) {
                    return 4;
                }
            }
        }
        // Component counts other than 1, 3 and 4, such as 2, end here, with the frame and the
        // gathered headers attached to the error.
        throw new JpegColorModelException(frame, stream, adobeMarker, jfifHeader, meta, kitFile);
    }

    /**
     * Appends the offset to the list kept for this marker byte, creating the list on first sight;
     * two APP1 markers at offsets 20 and 5000 give that byte the list [20, 5000].
     */
    private static void recordMarker(Dictionary2<Byte, ItemList<Integer>> markerCache, byte marker, int address) {
        ItemList[] markers = {null};
        // tryGetValue fills the one-element array when the key exists; its false result marks a
        // marker not seen before in this parse.
        boolean newMarker = !markerCache.tryGetValue(Byte.valueOf(marker), markers);
        ItemList markerProperty = markers[0];
        if (newMarker) {
            markerProperty = new ItemList<>();
            markerCache.addItem(Byte.valueOf(marker), markerProperty);
        }
        markerProperty.addItem(address);
    }

    /**
     * Exposes the loaded image through RasterOptions: background is its thumbnail, foreground its
     * preview, and hasTransparency is its isValid result.
     */
    private static class FrameAdapter implements RasterOptions {

        /**
         * The image this adapter forwards to; it is set once by the constructor.
         */
        private JpegImage2 frame;

        public FrameAdapter(JpegImage2 frame) {
            this.frame = frame;
        }

        @Override
        public final SettingsHolder getBackground() {
            return frame.getThumbnailImage();
        }

        @Override
        public final boolean hasTransparency() {
            return frame.isValid();
        }

        @Override
        public final SettingsHolder getForeground() {
            return frame.getPreviewImage();
        }
    }
}
