/*
 * Reads a JPEG stream's marker segments up to the first start-of-scan and builds a decoder-backed
 * raster image from what it finds there: frame geometry, JFIF, EXIF, XMP, ICC, JPEG-LS parameters
 * and the comment. parseStructure walks the markers and hands each frame-header marker to one of
 * three builders, which choose a color type and pixel layout. It returns a TiffPageState, and
 * decodeImage copies that state onto a new JpegEncoder2. Marker offsets seen during the walk are
 * recorded per marker byte, and the map from the last decode is kept in a static field shared by
 * every instance. The helper scanners readMarker and hasEndOfImage work directly on an
 * OffsetStream rather than through a SegmentReader.
 */
package com.belvovio.viewer.internal.jpeg11;

import com.belvovio.viewer.internal.shaded.imaging.core.system.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.imaging.core.system.ComparisonException;
import com.belvovio.viewer.internal.shaded.imaging.core.system.NotSupportedException2;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.arrays.IntegerHelper;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.failures.DataError;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.failures.DetectorException;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.exif.ExifData;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.exif.JpegExifData;
import com.belvovio.viewer.internal.jpeg10.JfifHeader;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.FrameHeader;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.jpeg10.SegmentReader;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.jpeg10.ICCProfileReader;
import com.belvovio.viewer.internal.jpeg10.JpegLsHeader;
import com.belvovio.viewer.internal.jpeg10.BandDimensions;
import com.belvovio.viewer.internal.jpeg.markers.JpegMarker;
import com.belvovio.viewer.internal.c.a.t.b.block.JpegDecoder;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.decoders.LosslessDecoder;
import com.belvovio.viewer.internal.c.a.t.b.block.ChannelDecoder;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorProfileProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.palettes.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.FrameFactory;
import com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.BigEndianArrayReader;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.xmp.XmpPacket;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.xmpreaders.XmpStringReader;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.xmpparsers.XmpStringParser;
import com.belvovio.viewer.internal.shaded.imaging.core.graphics.imagedata.ImageData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.runtime.text.decoding.PairOperandsB;

/**
 * Implements FrameFactory by delegating createFrame to the static decodeImage; the class declares
 * no instance fields.
 */
public class JpegLoader2 implements FrameFactory {

    /**
     * Maps each marker byte to the list of stream offsets where that marker was met. Each
     * decodeImage call replaces the whole map, so it reflects the most recently decoded image
     * across all loaders and threads.
     */
    private static Dictionary2<Byte, VersionedList<Integer>> markerPositions = new Dictionary2<>();
    /**
     * Monitor taken in decodeImage around the replacement of markerPositions.
     */
    private static final Object lock = new Object();

    /**
     * Returns the static map, not one built for this instance, so any two loaders see the same
     * value.
     */
    public final Dictionary2<Byte, VersionedList<Integer>> getMarkerPositions() {
        return markerPositions;
    }

    /**
     * Scans forward for a 0xFF prefix and skips any run of further 0xFF fill bytes. It returns the
     * byte that follows only if that byte is a defined JpegMarker value; end of stream and unknown
     * codes both come back as 0xFF. Example: the bytes 00 FF FF D8 yield D8 after four bytes are
     * consumed.
     */
    public static byte readMarker(OffsetStream stream) {
        byte[] b = { 0 };
        boolean noBytesLeft = !tryReadByte(stream, b);

        if (noBytesLeft)
            return (byte) 0xFF;

        // Any non-0xFF bytes before the prefix, such as entropy-coded data, are discarded here.
        while ((b[0] & 0xFF) != 0xFF) {
            noBytesLeft = !tryReadByte(stream, b);

            if (noBytesLeft)
                return (byte) 0xFF;
        }

        // skip fill bytes
        do {
            noBytesLeft = !tryReadByte(stream, b);

            if (noBytesLeft)
                return (byte) 0xFF;
        } while ((b[0] & 0xFF) == 0xFF);

        // 0xFF itself never reaches this check, because the loop above exits only on a different
        // byte, so callers can treat a 0xFF result as "no usable marker".
        if (EnumBase.isDefinedValue(TypeHelper.toType(JpegMarker.class), b[0]))
            return b[0];
        else
            return (byte) 0xFF;
    }

    /**
     * Reads a whole APP segment into memory and passes it to readMetadataSegment, which fills
     * profile[0] or result[0]; the one-element arrays act as out parameters. The reader must be
     * positioned on the two-byte length field.
     */
    public static void readAppSegment(SegmentReader reader, JpegExifData[] profile, XmpPacket[] result) {
        int[] value = { 0 };
        reader.readUnsignedShort(value);
        int length = value[0];

        // The stored length counts its own two bytes, so a length field of 16 leaves 14 payload
        // bytes to copy.
        length -= 2;
        MemoryStream2 stream = new MemoryStream2();

        int total = 0;
        int remaining = length;

        // A single read may return fewer bytes than requested, so the copy loops until the
        // declared payload is gathered and fails if the reader runs out first.
        while (remaining > 0) {
            byte[] buffer = new byte[length];
            if (!reader.hasMore())
                throw new XmpException("Cannot parse file.", new XmpBadParameterException("Not enough data in stream."));

            int read = reader.read(buffer, 0, remaining);
            stream.write(buffer, 0, read);
            total += read;

            remaining -= read;
        }

        readMetadataSegment(stream, profile, result);
    }

    /**
     * Consumes the first two bytes and checks them for the SOI marker FF D8. The stream must
     * already be at its start, which parseStructure ensures by seeking there first.
     */
    public static boolean isJpegHeader(OffsetStream stream) {
        int a = stream.readByte();
        int b = stream.readByte();
        return a == 0xFF && b == 0xD8;
    }

    @Override
    public final RasterImage2 createFrame(OffsetStream inputStream, LoadOptions2 loadOptions) {
        return decodeImage(inputStream, loadOptions);
    }

    /**
     * Parses the headers, then creates the image from the page's width, height, color type (held
     * as the frame index) and decoder. It registers an adapter on the decoder so the decoder can
     * ask this image for its color profiles later.
     */
    public static JpegEncoder2 decodeImage(OffsetStream inputStream, LoadOptions2 loadOptions) {
        TiffPageState page = parseStructure(inputStream, loadOptions);

        JpegEncoder2 image = JpegEncoder2.create(page.getWidth(), page.getHeight(), page.getFrameIndex(), page.getPalette());
        ColorProfileProvider profileResult = new ResultAdapter(image);
        page.getPalette().setOptions(profileResult);

        // Publishes this parse's marker offsets to the shared static map.
        synchronized (lock) {
            markerPositions = page.getTagMap();
        }

        // The embedded ICC stream becomes the secondary color space and the built-in embedded
        // profile becomes the primary one; ResultAdapter reports primary as the input profile and
        // secondary as the output profile. The page only receives these values when ICC data was
        // found.
        image.setSecondaryColorSpace(page.getSourceRegion());
        image.setPrimaryColorSpace(page.getTargetRegion());
        image.setXmpPacket(page.getMetadata());
        image.setJfif(page.getCompressionInfo());
        image.setExif(page.getColorProfile());
        // The decoded comment text, which the page holds as its name, is passed to setXmp.
        image.setXmp(page.getName());

        // EXIF supplied in the load options replaces whatever was parsed from the file.
        if (loadOptions != null && loadOptions.getExif() != null) {
            image.setExif(loadOptions.getExif());
        }

        return image;
    }

    /**
     * Exposes the image's profile state to the decoder's palette through ColorProfileProvider,
     * reading the image on every call rather than copying values once.
     */
    private static class ResultAdapter implements ColorProfileProvider {

        private JpegEncoder2 image;

        public ResultAdapter(JpegEncoder2 image) {
            this.image = image;
        }

        @Override
        public final boolean hasProfile() {
            return image.isDirty3();
        }

        @Override
        public final StreamHolder getInputProfile() {
            return image.getPrimaryColorSpace();
        }

        @Override
        public final StreamHolder getOutputProfile() {
            return image.getSecondaryColorSpace();
        }
    }

    /**
     * Walks the marker segments from SOI up to and including the first SOS. It keeps the first
     * JFIF header, the first EXIF and XMP packets, the ICC data, the LS header, the LSE parameters
     * and the last comment, and calls a frame builder whenever a frame header arrives. Builders
     * run as soon as their marker is read, so only metadata that precedes the frame header can
     * affect its color type. The lock on the stream's underlying value serializes parses that
     * share that value.
     */
    public static TiffPageState parseStructure(OffsetStream inputStream, LoadOptions2 loadOptions) {
        TiffPageState result = new TiffPageState();
        Dictionary2<Byte, VersionedList<Integer>> markerPositons = new Dictionary2<>();
        // Collects APP2 ICC data. Its profile stream is handed to the context now and inspected by
        // the frame builders when they run.
        ICCProfileReader iccProfileReader = new ICCProfileReader();

        synchronized (inputStream.getValue()) {
            inputStream.seek(0L, 0);
            if (!isJpegHeader(inputStream)) {
                throw new XmpException("Cannot parse file.", new XmpBadParameterException("Not a jpeg data."));
            }

            SegmentReader reader = new SegmentReader(inputStream);
            DecoderContext context = new DecoderContext(reader);
            // The frame builders detect the color type themselves when this coerced value is null,
            // and use its depth otherwise.
            context.setColorMap(TypeHelper.coerce(loadOptions, ImageData.class));
            context.setBitmapSource(iccProfileReader.getProfile());

            XmpPacket xmp = null;
            JpegExifData profile = null;
            JfifHeader jfifHeader = null;
            JpegLsHeader lsHeader = null;
            boolean isParsed = false;
            byte[] commentBytes = null;

            while (!isParsed) {
                // The offset is taken before the marker is read, so each recorded position points
                // at where the marker search began. That is the marker prefix when segments are
                // contiguous.
                int current = reader.getPosition();
                byte marker = reader.readMarker();
                addMarkerPosition(markerPositons, marker, current);

                switch (marker) {
                    // Baseline and extended sequential frames share the 0xC0 frame type.
                    case (byte) 0xC0:
                    case (byte) 0xC1:
                        context.setPalette(FrameHeader.read(reader, (byte) 0xC0));
                        addSofFrame(result, loadOptions, context, lsHeader, jfifHeader, profile, xmp);
                        break;
                    case (byte) 0xC2:
                        context.setPalette(FrameHeader.read(reader, (byte) 0xC2));
                        addSofFrame(result, loadOptions, context, lsHeader, jfifHeader, profile, xmp);
                        break;
                    case (byte) 0xC3:
                        context.setPalette(FrameHeader.read(reader, (byte) 0xC3));
                        addLosslessFrame(result, loadOptions, context, lsHeader, jfifHeader, profile, xmp);
                        break;
                    // Hierarchical and arithmetic-coded frame types are rejected, with the
                    // marker's enum name in the message.
                    case (byte) 0xC5:
                    case (byte) 0xC6:
                    case (byte) 0xC7:
                    case (byte) 0xC9:
                    case (byte) 0xCA:
                    case (byte) 0xCB:
                    case (byte) 0xCD:
                    case (byte) 0xCE:
                    case (byte) 0xCF:
                        throw new XmpException(StringHelper.format("Format {0} is not supported",
                                new Object[]{EnumFormatter.formatEnum(JpegMarker.class, marker)}), new NotSupportedException2());
                    // Reaching EOI before any scan means there is no image data; the error carries
                    // the component list of the last frame header.
                    case (byte) 0xD9: {
                        DataError error = new DataError("Not enough data in stream.", 1);
                        error.setComponents(context.getPalette().getComponents());
                        throw new XmpException("Cannot parse file.", error);
                    }
                    // SOS ends the walk. Only for a JPEG-LS frame (type 0xF7) is the scan header
                    // read here; for other frame types the reader stays just after the marker.
                    case (byte) 0xDA:
                        if (context.getPalette().getFrameType() == (byte) 0xF7) {
                            context.setDecodeState(ScanHeader.readScanHeader(reader, context.getPalette()));
                        }
                        isParsed = true;
                        break;
                    case (byte) 0xE0:
                        // APP segment. The JFIF segment can be found here.
                        if (jfifHeader == null) {
                            jfifHeader = JfifHeader.read(reader);
                        } else {
                            skipSegment(reader);
                        }
                        break;

                    case (byte) 0xE1:
                        // APP Segment. The EXIF segment can be found here.
                        try {
                            // APP1 segments are read until both EXIF and XMP have been found. A
                            // segment that parses as neither leaves both null, and the next APP1
                            // is tried.
                            if (profile == null || xmp == null) {
                                JpegExifData[] colorProfile = new JpegExifData[]{profile};
                                XmpPacket[] result2 = new XmpPacket[]{xmp};
                                readAppSegment(reader, colorProfile, result2);
                                profile = colorProfile[0];
                                xmp = result2[0];
                            } else {
                                skipSegment(reader);
                            }
                        } catch (RuntimeException e) {
                            // a broken metadata segment does not stop loading
                        }
                        break;

                    // Every APP2 segment is handed to the ICC reader, not just the first.
                    case (byte) 0xE2:
                        iccProfileReader.read(reader);
                        break;

                    // The header read from this segment supplies the transform value that
                    // detectColorType checks.
                    case (byte) 0xEE:
                        lsHeader = JpegLsHeader.read(reader);
                        break;
                    case (byte) 0xEF:
                        skipSegment(reader);
                        break;
                    // A JPEG-LS frame header; the frame is built immediately, using the metadata
                    // seen so far.
                    case (byte) 0xF7:
                        context.setPalette(FrameHeader.read(reader, (byte) 0xF7));
                        addJpegLsFrame(result, loadOptions, context, lsHeader, jfifHeader, profile, xmp);
                        break;
                    // LSE segment: skips the two length bytes, then reads the parameter ID. Only
                    // ID 1 is accepted, and its five 16-bit values become the band dimensions on
                    // the context.
                    case (byte) 0xF8: {
                        reader.skip(2);
                        int[] lseType = { 0 };
                        reader.readUnsignedByte(lseType);
                        if (lseType[0] != 1) {
                            String message = StringHelper.concatStrings(new String[]{"Unknown/unsupported LSE type ",
                                    IntegerHelper.format(lseType[0]),
                                    " encountered. Only X'01' is supported."});
                            throw new XmpException(message);
                        }
                        context.setBandDimensions(readJpegLsParams(reader));
                        break;
                    }
                    // Comment segment: a later comment replaces an earlier one, and a length field
                    // below 2 is rejected before any buffer is allocated.
                    case (byte) 0xFE: {
                        int[] length = { 0 };
                        reader.readUnsignedShort(length);
                        length[0] -= 2;
                        if (length[0] < 0)
                            throw new XmpException("Cannot parse file.", new XmpBadParameterException("Invalid segment length."));
                        commentBytes = new byte[length[0]];
                        int i = 0;

                        // Bytes are copied one at a time through the reader, so the loop ends
                        // exactly at the segment's end.
                        while (i < length[0]) {
                            int[] value = { 0 };
                            reader.readUnsignedByte(value);
                            commentBytes[i] = (byte) value[0];
                            i++;
                        }

                        break;
                    }
                    // readMarker returns 0xFF both for unknown markers and at end of stream; here
                    // it is skipped by its length like any other segment.
                    case (byte) 0xFF:
                        skipSegment(reader);
                        break;

                    default:
                        skipSegment(reader);
                        break;
                }
            }

            // Only the fields gathered before the scan are stored. The comment, when present, is
            // decoded with the PairOperandsB encoding.
            result.setTagMap(markerPositons);
            result.setCompressionInfo(jfifHeader);
            result.setColorProfile(profile);
            result.setMetadata(xmp);

            if (commentBytes != null)
                result.setName(PairOperandsB.getEncoding().getString(commentBytes, 0, commentBytes.length));
        }

        return result;
    }

    /**
     * Builds the decoder for DCT frames. It picks a color type from the load options' depth or by
     * detection, folds types 1 and 2 into 1, and chooses a color space by type and sample
     * precision. It then stores a JpegEncoder wrapping the decoder as the page palette. Width and
     * height are masked to unsigned 16-bit values.
     */
    private static void addSofFrame(TiffPageState result, LoadOptions2 loadOption, DecoderContext context, JpegLsHeader jpegLsHeader, JfifHeader jfifHeader, ExifData profile, XmpPacket xmp) {
        result.setWidth(context.getPalette().getWidth() & 0xFFFF);
        result.setHeight(context.getPalette().getHeight() & 0xFFFF);

        ImageData loadOptions = TypeHelper.coerce(loadOption, ImageData.class);
        int colorType;
        if (loadOptions != null)
            colorType = mapColorType(loadOptions.getDepth());
        else
            colorType = detectColorType(context.getPalette(), jpegLsHeader, jfifHeader, context.getBitmapSource(), profile, xmp);
        int precision = context.getPalette().getPrecision();
        ColorSpace2 cs;
        // Types 1 and 2 share one color space, and the stored type is rewritten to 1; any type
        // outside 0 to 5 throws.
        switch (colorType) {
            case 0:
                cs = ColorSpace2.forType0(precision & 0xFF);
                break;
            case 1:
            case 2:
                colorType = 1;
                cs = ColorSpace2.forType1(precision & 0xFF);
                break;
            case 3:
                cs = ColorSpace2.forType3(precision & 0xFF);
                break;
            case 4:
                cs = ColorSpace2.forType4(precision & 0xFF);
                break;
            case 5:
                cs = ColorSpace2.forType5(precision & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        JpegDecoder channel = new JpegDecoder();
        channel.setContext(context);
        channel.setColorType(colorType);
        channel.addListener(new RenderParameters());
        channel.getPixelConfig().setPixelSource(null);
        channel.getPixelConfig().setOffset(0);
        channel.getPixelConfig().setBlockDecoder(null);
        // Row stride in bytes, rounded up: precision × component count × width bits, plus 7,
        // divided by 8. Example: 8-bit precision, 3 components and width 100 give (2400 + 7) / 8 =
        // 300; 12-bit precision, 1 component and width 5 give 67 / 8 = 8.
        channel.getPixelConfig().setStride(((precision & 0xFF) * context.getPalette().getComponents().length * (context.getPalette().getWidth() & 0xFFFF) + 7) / 8);
        channel.getPixelConfig().setColorSpace(cs);
        result.setPalette(new JpegEncoder(channel, loadOptions));
        // The color type is stored as the frame index, which decodeImage passes to
        // JpegEncoder2.create.
        result.setFrameIndex(colorType);

        // ICC data counts only if the stream is non-empty when the frame marker is handled. The
        // stream is rewound so that readers start at its first byte.
        if (context.getBitmapSource().getLength() > 0L) {
            context.getBitmapSource().seek(0L, 0);
            result.setSourceRegion(new StreamHolder(context.getBitmapSource()));
            result.setTargetRegion(IccProfiles.getEmbeddedProfile());
        }
    }

    /**
     * Same steps as addSofFrame, for lossless (0xC3) frames. It differs in using a
     * LosslessDecoder, a stride that is not rounded to bytes, and an error message that names the
     * unsupported color type.
     */
    private static void addLosslessFrame(TiffPageState result, LoadOptions2 loadOption, DecoderContext context, JpegLsHeader jpegLsHeader, JfifHeader jfifHeader, ExifData profile, XmpPacket xmp) {
        result.setWidth(context.getPalette().getWidth() & 0xFFFF);
        result.setHeight(context.getPalette().getHeight() & 0xFFFF);

        ImageData loadOptions = TypeHelper.coerce(loadOption, ImageData.class);
        int colorType = 0;
        if (loadOptions != null)
            colorType = mapColorType(loadOptions.getDepth());
        else
            colorType = detectColorType(context.getPalette(), jpegLsHeader, jfifHeader, context.getBitmapSource(), profile, xmp);
        int precision = context.getPalette().getPrecision();
        ColorSpace2 cs = null;
        switch (colorType) {
            case 0:
                cs = ColorSpace2.forType0(precision & 0xFF);
                break;
            case 1:
            case 2:
                colorType = 1;
                cs = ColorSpace2.forType1(precision & 0xFF);
                break;
            case 3:
                cs = ColorSpace2.forType3(precision & 0xFF);
                break;
            case 4:
                cs = ColorSpace2.forType4(precision & 0xFF);
                break;
            case 5:
                cs = ColorSpace2.forType5(precision & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concatStrings(new String[]{EnumFormatter.formatEnum(ConditionalOperand.class, colorType), " color format is not supported yet."}));
        }

        LosslessDecoder channel = new LosslessDecoder();
        channel.setContext(context);
        channel.setColorType(colorType);
        channel.addListener(new RenderParameters());
        channel.getPixelConfig().setPixelSource(null);
        channel.getPixelConfig().setOffset(0);
        channel.getPixelConfig().setBlockDecoder(null);
        // Stride is the plain product, without byte rounding: 8-bit precision, 3 components and
        // width 100 give 2400.
        channel.getPixelConfig().setStride((context.getPalette().getPrecision() & 0xFF) * context.getPalette().getComponents().length * (context.getPalette().getWidth() & 0xFFFF));
        channel.getPixelConfig().setColorSpace(cs);
        result.setPalette(new JpegEncoder(channel, loadOptions));
        result.setFrameIndex(colorType);

        if (context.getBitmapSource().getLength() > 0L) {
            context.getBitmapSource().seek(0L, 0);
            result.setSourceRegion(new StreamHolder(context.getBitmapSource()));
            result.setTargetRegion(IccProfiles.getEmbeddedProfile());
        }
    }

    /**
     * Same steps as addSofFrame, for JPEG-LS frames, using a ChannelDecoder. The context it
     * receives also carries the LSE band dimensions and the scan header that parseStructure sets
     * later.
     */
    private static void addJpegLsFrame(TiffPageState result, LoadOptions2 loadOption, DecoderContext context, JpegLsHeader jpegLsHeader, JfifHeader jfifHeader, ExifData profile, XmpPacket xmp) {
        result.setWidth(context.getPalette().getWidth() & 0xFFFF);
        result.setHeight(context.getPalette().getHeight() & 0xFFFF);

        ImageData loadOptions = TypeHelper.coerce(loadOption, ImageData.class);
        int colorType;
        if (loadOptions != null)
            colorType = mapColorType(loadOptions.getDepth());
        else
            colorType = detectColorType(context.getPalette(), jpegLsHeader, jfifHeader, context.getBitmapSource(), profile, xmp);
        int precision = context.getPalette().getPrecision();
        ColorSpace2 cs;
        switch (colorType) {
            case 0:
                cs = ColorSpace2.forType0(precision & 0xFF);
                break;
            case 1:
            case 2:
                colorType = 1;
                cs = ColorSpace2.forType1(precision & 0xFF);
                break;
            case 3:
                cs = ColorSpace2.forType3(precision & 0xFF);
                break;
            case 4:
                cs = ColorSpace2.forType4(precision & 0xFF);
                break;
            case 5:
                cs = ColorSpace2.forType5(precision & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        ChannelDecoder channel = new ChannelDecoder();
        channel.setContext(context);
        channel.setColorType(colorType);
        channel.addListener(new RenderParameters());
        channel.getPixelConfig().setPixelSource(null);
        channel.getPixelConfig().setOffset(0);
        channel.getPixelConfig().setBlockDecoder(null);
        channel.getPixelConfig().setStride(((context.getPalette().getPrecision() & 0xFF) * context.getPalette().getComponents().length * (context.getPalette().getWidth() & 0xFFFF) + 7) / 8);
        channel.getPixelConfig().setColorSpace(cs);
        result.setPalette(new JpegEncoder(channel, loadOptions));
        result.setFrameIndex(colorType);

        if (context.getBitmapSource().getLength() > 0L) {
            context.getBitmapSource().seek(0L, 0);
            result.setSourceRegion(new StreamHolder(context.getBitmapSource()));
            result.setTargetRegion(IccProfiles.getEmbeddedProfile());
        }
    }

    /**
     * Reads the segment's length, which includes its own two bytes, and skips the rest; a length
     * of 2 skips nothing.
     */
    private static void skipSegment(SegmentReader reader) {
        int[] length = { 0 };
        reader.readUnsignedShort(length);

        reader.skip(length[0] - 2);
    }

    /**
     * Reads five consecutive unsigned 16-bit fields: X0, Y0, X1, Y1, then decomposition level. The
     * one-element array is reused as the out value for each read.
     */
    private static BandDimensions readJpegLsParams(SegmentReader reader) {
        BandDimensions result = new BandDimensions();
        int[] tempValue = { 0 };
        reader.readUnsignedShort(tempValue);

        result.setX0(tempValue[0]);
        reader.readUnsignedShort(tempValue);

        result.setY0(tempValue[0]);
        reader.readUnsignedShort(tempValue);

        result.setX1(tempValue[0]);
        reader.readUnsignedShort(tempValue);

        result.setY1(tempValue[0]);
        reader.readUnsignedShort(tempValue);

        result.setDecompLevel(tempValue[0]);

        return result;
    }

    /**
     * Maps a depth value from ImageData load options to a color type: 0 to 0, 1 to 3, 2 to 4, 3 to
     * 5, 4 to 2, and anything else to 1. The builders then fold 2 into 1, so depth 4 and unknown
     * depths end up the same.
     */
    private static int mapColorType(int loadOptions) {
        switch (loadOptions) {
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
            default:
                return 1;
        }
    }

    /**
     * Walks marker segments from the current position and returns true as soon as a 0xDA marker is
     * read, or false when the stream ends first. Each other segment is skipped by its big-endian
     * length; if fewer than two bytes remain for that length, it throws.
     */
    public static boolean hasEndOfImage(OffsetStream inputStream) {
        boolean result = false;

        while (inputStream.getPosition() < inputStream.getLength()) {
            byte marker = JpegLoader2.readMarker(inputStream);

            if (marker == (byte) 0xDA) {
                result = true;
                break;
            } else if (inputStream.getPosition() + 1 < inputStream.getLength()) {
                // The length is big-endian: bytes 0x00 0x10 give 16, so the seek moves 14 bytes
                // past the length field, relative to the current position (origin 1).
                int length = (inputStream.readByte() << 8) | inputStream.readByte();
                length -= 2;
                inputStream.seek(length, 1);
            } else {
                throw new ComparisonException("Incorrect file format");
            }
        }

        return result;
    }

    /**
     * Chooses a color type from the component count. It checks hints in this order: a JFIF header,
     * the LS header's transform value, the component IDs, then the sampling factors. Combinations
     * it cannot map throw a DetectorException that carries every input.
     */
    private static int detectColorType(FrameHeader header, JpegLsHeader jpegLsHeader, JfifHeader jfifHeader, Stream2 bitmapSource, ExifData profile, XmpPacket xmp) {
        ScanComponent[] comps = header.getComponents();
        int nComp = header.getComponents().length;

        // With JFIF present, one or three components decide the type directly; other counts fall
        // through to the later checks.
        if (jfifHeader != null) {
            if (nComp == 1)
                return 0;
            else if (nComp == 3)
                return 3;
        }

        // Transform 2 requires four components, transform 1 requires three, and transform 0
        // accepts one, three or four. Any other pairing, including an unknown transform, throws
        // instead of falling back to the IDs or sampling factors.
        if (jpegLsHeader != null) {
            if ((jpegLsHeader.getTransform() & 0xFF) == 2 && nComp == 4)
                return 5;
            else if ((jpegLsHeader.getTransform() & 0xFF) == 1 && nComp == 3)
                return 3;
            else if ((jpegLsHeader.getTransform() & 0xFF) == 0) {
                if (nComp == 1)
                    return 0;
                else if (nComp == 3)
                    return 2;
                else if (nComp == 4)
                    return 4;
            }

            // The transform flag does not fit the number of components.
            throw new DetectorException(header, bitmapSource, jpegLsHeader, jfifHeader, profile, xmp);
        } else {
            if (nComp == 1) {
                return 0;
            }

            if (nComp == 3) {
                // Component IDs 1, 2, 3 select type 3, while the ASCII IDs 'R', 'G', 'B' select
                // type 2; any other IDs go on to the sampling check.
                if ((comps[0].getComponentId() & 0xFF) == 1 && (comps[1].getComponentId() & 0xFF) == 2 && (comps[2].getComponentId() & 0xFF) == 3) {
                    return 3;
                } else if ((comps[0].getComponentId() & 0xFF) == 'R' && (comps[1].getComponentId() & 0xFF) == 'G' && (comps[2].getComponentId() & 0xFF) == 'B') {
                    return 2;
                }
            }

            boolean condition = false;

            // A component with either sampling factor above 1 marks the image as subsampled.
            // Example: three components with IDs 0, 1, 2 and a 2x2 first component give 3; the
            // same components all at 1x1 give 2.
            for (int i = 0; i < nComp; i++) {
                if ((comps[i].getSamplingHigh() & 0xFF) > 1 || (comps[i].getSamplingLow() & 0xFF) > 1) {
                    condition = true;
                    break;
                }
            }

            if (condition) {
                if (nComp == 3)
                    return 3;
                else if (nComp == 4)
                    return 5;
            } else {
                if (nComp == 3)
                    return 2;
                else if (nComp == 4)
                    return 4;
            }

            // Reached only for component counts other than 1, 3 and 4, such as 2.
            throw new DetectorException(header, bitmapSource, jpegLsHeader, jfifHeader, profile, xmp);
        }
    }

    /**
     * Record the position of each marker encountered while parsing the jpeg's structure.
     */
    private static void addMarkerPosition(Dictionary2<Byte, VersionedList<Integer>> positionsMap, byte marker, int offset)
    {
        // Offsets are appended in the order markers are met, so a repeated marker, such as several
        // APP1 segments, keeps one entry per occurrence.
        VersionedList[] found = { null };
        boolean isNew = !positionsMap.tryGetValue(marker, found);
        VersionedList<Integer> positions = found[0];

        if (isNew)
        {
            positions = new VersionedList<Integer>();
            positionsMap.addItem(marker, positions);
        }

        positions.addItem(offset);
    }

    /**
     * Retrieve the location where a particular marker may be.
     */
    public static VersionedList<Integer> lookupMarkerPositions(final byte markerToFind, Dictionary2<Byte, VersionedList<Integer>> markerPositions2)
    {
        // The array starts null, so the result is null unless the lookup finds the marker.
        VersionedList[] positions = { null };
        markerPositions2.tryGetValue(markerToFind, positions);

        return positions[0];
    }

    /**
     * A readByte result of -1 means end of stream; the byte is zeroed and false is returned so
     * callers can stop.
     */
    private static boolean tryReadByte(OffsetStream inputStream, byte[] b) {
        int result = inputStream.readByte();
        if (result == -1) {
            b[0] = 0;
            return false;
        } else {
            b[0] = (byte) result;
            return true;
        }
    }

    /**
     * Identifies the APP1 payload by its leading bytes and parses it as EXIF or XMP, writing to
     * profile[0] or xmp[0]; other payloads change nothing.
     */
    private static void readMetadataSegment(MemoryStream2 inputStream, JpegExifData[] profile, XmpPacket[] xmp) {
        inputStream.seek(0L, 0);

        String exifStringTag = "Exif";
        int exifTagSize = "Exif".length() + 2;
        int xmpTagSize = "http://ns.adobe.com/xap/1.0/".length() + 1;

        // checking segment identifier.
        int tagSize = (int) inputStream.getLength() > xmpTagSize ? xmpTagSize : exifTagSize;
        byte[] tagBuffer = new byte[tagSize];
        inputStream.read(tagBuffer, 0, tagBuffer.length);

        String magicString = CryptoProvider.getEncoding().getString(tagBuffer, 0, tagBuffer.length);
        if (StringHelper.areEqualObject(magicString, "Exif")) {
            try {
                // EXIF parsing runs over the full payload, starting after its 6-byte header.
                // Failures are logged and leave profile[0] as it was.
                ArrayReader result = ExifReader.readExif(inputStream.toArray(), exifTagSize);
                profile[0] = ExifReader.readMetadata(result);
                if (profile[0] != null) {
                    // Passes whether the TIFF data was read through a BigEndianArrayReader.
                    profile[0].setArrayReader(TypeHelper.isInstanceOf(result, BigEndianArrayReader.class));
                }
            } catch (RuntimeException ex1) {
                DiagnosticLog.error(StringHelper.concatStrings(new String[]{"Exception on JpegLoader.GetMetadata: ", ex1.toString()}));
            }
        } else if (StringHelper.areEqualObject(magicString, "http://ns.adobe.com/xap/1.0/")) {
            XmpStringReader reader = new XmpStringReader(CryptoProvider.getEncoding());
            // Skips the identifier and its terminating byte, then reads the rest of the payload as
            // the XML string to parse.
            inputStream.seek(xmpTagSize, 0);
            String xmlString = reader.readString(inputStream, (int) inputStream.getLength() - xmpTagSize);
            xmp[0] = new XmpStringParser(xmlString).parseSafely();
        }
    }
}
