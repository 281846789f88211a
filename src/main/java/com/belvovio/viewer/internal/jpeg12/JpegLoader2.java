/*
 * Parses the marker segments of a JPEG stream and builds a JpegEncoder2 that is ready to decode
 * its pixels. loadImage calls parseJpeg. parseJpeg checks the start bytes, then walks the markers
 * up to the first SOS. Along the way it collects JFIF, Exif, XMP, ICC, APP14 and comment data. At
 * each frame header it hands the frame to one of three builders, which pick a color format code
 * and set up a scan, scanline or channel decoder inside a PageRenderer. The resulting
 * DecodeSettings supplies the encoder's size, codec and metadata, and its marker-position table
 * replaces the static entryCache. Color format codes run from 0 to 5: gray, RGB (two codes), YCC,
 * CMYK and YCCK.
 */
package com.belvovio.viewer.internal.jpeg12;

import com.belvovio.viewer.internal.imaging.raster.toolkit.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.raster.toolkit.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.block.ChannelDecoder;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.block.ScanlineDecoder;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.failures.ColorFormatException;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.failures.DecodeFailure;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.tags.TagEntry;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.tags.TagInfo;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.BlockDecoder;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.FrameFactory;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.shaded.imaging.core.graphics.imagedata.ImageData;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.text.encodings.decoding.TextEncoding;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.BigEndianArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.xmp.XmpPacket;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.xmpparser.XmpStringParser;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.xmputil.XmpTextReader;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.jpeg.markers.JpegMarker;
import com.belvovio.viewer.internal.jpeg.scan.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg10.BandDimensions;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.FrameHeader;
import com.belvovio.viewer.internal.jpeg10.ICCProfileReader;
import com.belvovio.viewer.internal.jpeg10.JfifHeader;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.jpeg10.JpegLsHeader;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.jpeg10.SegmentReader;
import com.belvovio.viewer.internal.jpeg11.ExifReader;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorProfileProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.imaging.raster.toolkit.core.palettes.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.render.jpeg.JpegReader;
import com.belvovio.viewer.internal.render.jpeg.PageRenderer;

/**
 * Loader for JPEG images.
 */
public class JpegLoader2 implements FrameFactory {
    /**
     * Maps each marker byte to the stream positions where that marker was read, in the order they
     * were met. loadImage replaces the whole map with the table from its latest parse, so it
     * reflects only the most recently loaded image across every caller and thread.
     */
    private static Dictionary2<Byte, VersionedList<Integer>> entryCache = new Dictionary2<Byte, VersionedList<Integer>>();
    /**
     * Guards the reference swap of entryCache in loadImage; nothing in this class reads the map
     * under it.
     */
    private static final Object cacheLock = new Object();

    /**
     * Method ReadApp1Segment.
     *
     * @param stream Value of type  SegmentReader.
     * @param ti     Value of type  TagEntry.
     * @param xmp    Value of type  XmpPacket.
     */
    public static void readApp1Segment(SegmentReader stream, TagEntry[] ti, XmpPacket[] xmp) {
        int length;
        int[] tmp_length = new int[]{0};
        stream.readUnsignedShort(tmp_length);
        length = tmp_length[0];
        // The two-byte length field counts its own two bytes, so a field of 16 leaves 14 payload
        // bytes.
        length -= 2; // space for length;

        MemoryStream2 block = new MemoryStream2();
        int readed = 0;
        int currentFetchCount;
        // A single read may return fewer bytes than asked, so the loop keeps requesting the
        // remainder until the full payload is buffered.
        for (int remaining = length; remaining > 0; remaining -= currentFetchCount) {
            byte[] data = new byte[length];

            // Checked before each read so that a truncated segment fails with a parse error
            // instead of looping on short reads.
            if (!stream.hasMore()) {
                throw new XmpException("Cannot parse file.", new XmpBadParameterException("Not enough data in stream."));
            }

            currentFetchCount = stream.read(data, 0, remaining);
            block.write(data, 0, currentFetchCount);
            readed += currentFetchCount;
        }

        // The buffered payload is classified as Exif or XMP, and the matching output slot is
        // filled; the other slot is left as it was passed in.
        parseApp1Payload(block, ti, xmp);
    }

    /**
     * Consumes two bytes and reports whether they are the SOI marker 0xFF 0xD8. The stream
     * position is advanced either way, so callers must seek first.
     */
    public static boolean isJpegHeader(OffsetStream streamIn) {
        int firstByte = streamIn.readByte();
        int secondByte = streamIn.readByte();
        return (firstByte == 0xFF) && (secondByte == 0xd8);
    }

    /**
     * Method LoadImage.
     *
     * @param streamIn Value of type  OffsetStream.
     * @param loadOpt  Value of type  LoadOptions2.
     * @return Value of type  JpegEncoder2
     */
    public static JpegEncoder2 loadImage(OffsetStream streamIn, LoadOptions2 loadOpt) {
        // Walks all header segments up to the first SOS and returns the frame size, decoder and
        // metadata.
        DecodeSettings header = parseJpeg(streamIn, loadOpt);

        // The bit depth argument is the color format code chosen by the frame builder, not a
        // per-sample bit count.
        JpegEncoder2 encoder = JpegEncoder2.create(header.getPixelWidth(), header.getPixelHeight(), header.getBitDepth(), header.getCodec());
        // Lets the codec query the encoder's color profiles through the adapter once decoding
        // starts.
        header.getCodec().setTarget(new ImageAdapter(encoder));

        // Replaces the shared marker table wholesale under the lock rather than merging into it.
        synchronized (cacheLock) {
            entryCache = header.getLookupTable();
        }

        encoder.setSecondaryColorSpace(header.getPrimaryBuffer());
        encoder.setPrimaryColorSpace(header.getSecondaryBuffer());
        encoder.setMetadata(header.getMetadata());
        encoder.setJfif(header.getColorTable());
        encoder.setExif(header.getTransform());
        encoder.setXmp(header.getName());

        // A color space given in the load options overrides the one copied from the parsed file
        // just above.
        if (loadOpt != null && loadOpt.getColorSpace() != null) {
            encoder.setPrimaryColorSpace(loadOpt.getColorSpace());
        }

        return encoder;
    }

    /**
     * Method ParseJpeg.
     *
     * @param streamIn Value of type  OffsetStream.
     * @param loadOpt  Value of type  LoadOptions2.
     * @return Value of type  DecodeSettings
     */
    public static DecodeSettings parseJpeg(OffsetStream streamIn, LoadOptions2 loadOpt) {
        // Locals below accumulate segment data in stream order; a frame builder only sees the
        // JFIF, APP14, Exif and XMP data found before its SOF marker.
        DecodeSettings header = new DecodeSettings();
        byte markerByte;
        XmpPacket xmpPacket = null;
        TagEntry exifTag = null;
        JfifHeader jfifHeader = null;
        JpegLsHeader lsHeader = null;
        boolean quitLoop = false;
        Dictionary2<Byte, VersionedList<Integer>> entries;
        entries = new Dictionary2<Byte, VersionedList<Integer>>();
        ICCProfileReader iccProfile = new ICCProfileReader();


        // Holds the raw bytes of the comment segment; a later COM segment overwrites an earlier
        // one.
        byte[] eom = null;

        // The lock on the underlying stream object is held for the whole header walk, so another
        // parse on the same stream cannot move its position midway.
        synchronized (streamIn.getValue()) {
            // Rewinds to the start because the SOI check reads the first two bytes.
            streamIn.seek(0L, 0);
            if (!isJpegHeader(streamIn)) {
                throw new XmpException("Cannot parse file.", new XmpBadParameterException("Not a jpeg data."));
            }
            SegmentReader stream = new SegmentReader(streamIn);
            DecoderContext context = new DecoderContext(stream);
            // The load options are used as ImageData only when they can be coerced to that type;
            // otherwise the context gets whatever coerce yields for a mismatch.
            context.setColorMap(TypeHelper.<ImageData>coerce(loadOpt, ImageData.class));
            // The ICC profile reader's stream becomes the context's bitmap source, so APP2 data
            // read later fills the same stream the frame builders check.
            context.setBitmapSource(iccProfile.getProfile());

            while (!quitLoop) {
                // The position is taken before the marker is read, so each cached entry points at
                // the marker itself.
                int pos = stream.getPosition();
                markerByte = stream.readMarker();
                addToCache(entries, markerByte, pos);
                // Marker bytes are Java signed bytes, so for example 0xDA arrives as -38 and 0xFF
                // as -1.
                switch (markerByte) {
                    case -38: // SOS
                        // For a JPEG-LS frame (type -9) the scan header is parsed here; for other
                        // frame types the stream stays at the SOS segment for the scan decoder.
                        if (context.getPalette().getFrameType() == -9) {
                            context.setDecodeState(ScanHeader.readScanHeader(stream, context.getPalette()));
                        }
                        // Parsing stops at the first SOS, so segments after it are never examined.
                        quitLoop = true;
                        break;

                    case -39: // EOI before any scan
                        // Reaching EOI before any scan means there is no image data; the frame
                        // components, if any, are attached to the failure.
                        DecodeFailure failure = new DecodeFailure("Not enough data in stream.", 1);
                        failure.setComponents(context.getPalette().getComponents());
                        throw new XmpException("Cannot parse file.", failure);

                    case -32: // APP0
                        // Only the first APP0 segment is parsed; later ones are skipped by their
                        // length.
                        if (jfifHeader == null) {

                            jfifHeader = JpegReader.read(stream);
                        } else {
                            skipSegment(stream);
                        }
                        break;

                    case -31: // APP1
                        try {
                            // APP1 segments keep being read until both an Exif tag and an XMP
                            // packet have been found; after that they are skipped.
                            if (exifTag == null || xmpPacket == null) {
                                TagEntry[] tmp_exifTag = new TagEntry[]{exifTag};
                                XmpPacket[] tmp_xmpPacket = new XmpPacket[]{xmpPacket};
                                readApp1Segment(stream, tmp_exifTag, tmp_xmpPacket);
                                exifTag = tmp_exifTag[0];
                                xmpPacket = tmp_xmpPacket[0];

                            } else {
                                skipSegment(stream);
                            }
                        } catch (RuntimeException e) {
                            // unreadable APP1 metadata is ignored
                        }
                        break;

                    // Every APP2 segment is passed to the same reader, so the ICC data from all of
                    // them ends up in one profile stream.
                    case -30: // APP2
                        iccProfile.read(stream);
                        break;

                    case -64: // SOF0
                    case -63: // SOF1
                        // SOF1 is read with the SOF0 frame type, so both go through the baseline
                        // builder.
                        context.setPalette(FrameHeader.readFrameHeader(stream, (byte) -64));
                        addBaselineFrame(header, loadOpt, context, lsHeader, jfifHeader, exifTag, xmpPacket);
                        break;
                    case -62: // SOF2
                        context.setPalette(FrameHeader.readFrameHeader(stream, (byte) -62));
                        addBaselineFrame(header, loadOpt, context, lsHeader, jfifHeader, exifTag, xmpPacket);
                        break;
                    case -61: // SOF3
                        context.setPalette(FrameHeader.readFrameHeader(stream, (byte) -61));
                        addLosslessFrame(header, loadOpt, context, lsHeader, jfifHeader, exifTag, xmpPacket);
                        break;
                    // SOF55 (0xF7) marks a JPEG-LS frame, which gets the channel decoder.
                    case -9: // SOF55
                        context.setPalette(FrameHeader.readFrameHeader(stream, (byte) -9));
                        addJpegLsFrame(header, loadOpt, context, lsHeader, jfifHeader, exifTag, xmpPacket);
                        break;
                    // An LSE segment skips its two-byte length, then reads a one-byte type; only
                    // type 1 is accepted, and its five 16-bit fields go to the scaler.
                    case -8: // LSE
                        stream.skip(2);
                        int lseId;
                        int[] tmp_lseId = new int[]{0};
                        stream.readUnsignedByte(tmp_lseId);
                        lseId = tmp_lseId[0];
                        if (lseId != 1) {
                            String message = StringHelper.concatStrings(new String[]{"Unknown/unsupported LSE type ", IntFormatter.format(lseId), " encountered. Only X'01' is supported."});
                            throw new XmpException(message);
                        }

                        context.setScaler(readFrameParams(stream));
                        break;
                    case -2: // COM
                        int len;
                        int[] tmp_len = new int[]{0};
                        stream.readUnsignedShort(tmp_len);
                        len = tmp_len[0];
                        // As with other segments, the length includes its own two bytes, so a
                        // length field of 0 or 1 yields a negative count and is rejected.
                        len -= 2;
                        if (len < 0) {
                            throw new XmpException("Cannot parse file.", new XmpBadParameterException("Invalid segment length."));
                        }
                        // The comment bytes are read one unsigned byte at a time and narrowed back
                        // to bytes for decoding at the end.
                        eom = new byte[len];
                        for (int i = 0; i < len; i++) {
                            int eomByte;
                            int[] tmp_eomByte = new int[]{0};
                            stream.readUnsignedByte(tmp_eomByte);
                            eomByte = tmp_eomByte[0];
                            eom[i] = (byte) eomByte;
                        }
                        break;
                    // The APP14 payload is stored as lsHeader, and its transform value drives the
                    // branch in detectColorFormat.
                    case -18: // APP14
                        lsHeader = JpegLsHeader.read(stream);
                        break;
                    // These are the remaining start-of-frame markers SOF5 to SOF7, SOF9 to SOF11
                    // and SOF13 to SOF15 (hierarchical and arithmetic-coded frames), which are
                    // rejected with the marker's name.
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                        throw new XmpException(StringHelper.format("Format {0} is not supported", new Object[]{EnumFormatter.formatEnum(JpegMarker.class, markerByte)}), new NotSupportedException2());
                    // The 0xFF byte and any unlisted marker are both treated as a length-prefixed
                    // segment and skipped.
                    case -1:
                    default:
                        skipSegment(stream);
                        break;
                }
            }

            // Metadata is copied into the result only after the loop, so values from every segment
            // before SOS are included.
            header.setLookupTable(entries);
            header.setColorTable(jfifHeader);
            header.setTransform(exifTag);
            header.setMetadata(xmpPacket);

            // Without a COM segment the name is left unset.
            if (eom != null) {
                header.setName(TextEncoding.getInstance().decode(eom, 0, eom.length));
            }
        }

        return header;
    }

    /**
     * Adds the decoder for a baseline or progressive frame.
     *
     * @param header     Value of type  DecodeSettings.
     * @param loadOpt    Value of type  LoadOptions2.
     * @param context    Value of type  DecoderContext.
     * @param lsHeader   Value of type  JpegLsHeader.
     * @param jfifHeader Value of type  JfifHeader.
     * @param exifTag    Value of type  TagInfo.
     * @param xmpPacket  Value of type  XmpPacket.
     */
    private static void addBaselineFrame(DecodeSettings header, LoadOptions2 loadOpt, DecoderContext context, JpegLsHeader lsHeader, JfifHeader jfifHeader, TagInfo exifTag, XmpPacket xmpPacket) {
        // The width and height are read as unsigned 16-bit values; with several SOF markers, the
        // last one decides the size.
        header.setPixelWidth(context.getPalette().getWidth() & 0xFFFF);
        header.setPixelHeight(context.getPalette().getHeight() & 0xFFFF);

        int colorFormat;
        ColorSpace2 output;
        // When the options coerce to ImageData, its depth picks the format and detection from the
        // headers is bypassed.
        ImageData map = TypeHelper.coerce(loadOpt, ImageData.class);
        if (map != null) {
            colorFormat = mapColorType(map.getDepth());
        } else {
            colorFormat = detectColorFormat(context.getPalette(), lsHeader, jfifHeader, context.getBitmapSource(), exifTag, xmpPacket);
        }
        byte precision = context.getPalette().getPrecision();

        // Each color format code selects an output color space at the frame's sample precision;
        // codes outside 0..5 are rejected.
        switch (colorFormat) {
            case 0:
                output = ColorSpace2.ofGray(precision & 0xFF);
                break;
            case 1:
            case 2:
                // both codes are decoded as format 1
                colorFormat = 1;
                output = ColorSpace2.ofRgb(precision & 0xFF);
                break;

            case 3:
                output = ColorSpace2.ofYcc(precision & 0xFF);
                break;
            case 4:
                output = ColorSpace2.ofCmyk(precision & 0xFF);
                break;
            case 5:
                output = ColorSpace2.ofYcck(precision & 0xFF);
                break;

            default:
                throw new ArgumentOutOfRangeException2();
        }

        // The decoder shares the context, so it reads from the same stream position and frame
        // header that the walk left behind.
        JpegScanDecoder decoder = new JpegScanDecoder();
        decoder.setDecoderContext(context);
        decoder.setColorType(colorFormat);
        decoder.addListener(new RenderParameters());

        decoder.getOptions().setPixelSource((PixelSource) null);
        decoder.getOptions().setRowOffset(0);
        decoder.getOptions().setBlockDecoder((BlockDecoder) null);
        // The row stride is the bits per row rounded up to whole bytes: precision 8, 3 components
        // and width 100 give (2400 + 7) / 8 = 300.
        decoder.getOptions().setRowStride(((precision & 0xFF) * context.getPalette().getComponents().length * (context.getPalette().getWidth() & 0xFFFF) + 7) / 8);
        decoder.getOptions().setColorSpace(output);

        // The options' ImageData, or null, travels with the decoder inside the renderer.
        header.setCodec(new PageRenderer(decoder, map));
        // The color format code is stored as the bit depth, and loadImage passes it on to
        // JpegEncoder2.create.
        header.setBitDepth(colorFormat);
        // Only a non-empty ICC stream produces profile buffers; otherwise both are left unset.
        if (context.getBitmapSource().length() > 0L) {
            // The stream is rewound because the ICC reader left it at its end after writing.
            context.getBitmapSource().seek(0L, 0);
            header.setPrimaryBuffer(new StreamHolder(context.getBitmapSource()));
            header.setSecondaryBuffer(IccProfiles.getEmbeddedProfile());
        }
    }

    /**
     * Adds the decoder for a lossless frame.
     *
     * @param header     Value of type  DecodeSettings.
     * @param loadOpt    Value of type  LoadOptions2.
     * @param context    Value of type  DecoderContext.
     * @param lsHeader   Value of type  JpegLsHeader.
     * @param jfifHeader Value of type  JfifHeader.
     * @param exifTag    Value of type  TagInfo.
     * @param xmpPacket  Value of type  XmpPacket.
     */
    private static void addLosslessFrame(DecodeSettings header, LoadOptions2 loadOpt, DecoderContext context, JpegLsHeader lsHeader, JfifHeader jfifHeader, TagInfo exifTag, XmpPacket xmpPacket) {

        // Same flow as the baseline builder, except that lossless frames are decoded by a
        // ScanlineDecoder.
        header.setPixelWidth(context.getPalette().getWidth() & 0xFFFF);
        header.setPixelHeight(context.getPalette().getHeight() & 0xFFFF);

        int colorFormat;
        ColorSpace2 output;
        ImageData map = TypeHelper.coerce(loadOpt, ImageData.class);
        if (map != null) {
            colorFormat = mapColorType(map.getDepth());
        } else {
            colorFormat = detectColorFormat(context.getPalette(), lsHeader, jfifHeader, context.getBitmapSource(), exifTag, xmpPacket);
        }
        byte precision = context.getPalette().getPrecision();
        switch (colorFormat) {
            case 0:
                output = ColorSpace2.ofGray(precision & 0xFF);
                break;

            case 1:
            case 2:
                colorFormat = 1;
                output = ColorSpace2.ofRgb(precision & 0xFF);
                break;

            case 3:
                output = ColorSpace2.ofYcc(precision & 0xFF);
                break;

            case 4:
                output = ColorSpace2.ofCmyk(precision & 0xFF);
                break;

            case 5:
                output = ColorSpace2.ofYcck(precision & 0xFF);
                break;

            default:
                // The unsupported code is formatted as a ConditionalOperand name in the message.
                throw new ArgumentOutOfRangeException2(StringHelper.concatStrings(new String[]{EnumFormatter.formatEnum(ConditionalOperand.class, colorFormat), " color format is not supported yet."}));
        }

        ScanlineDecoder decoder = new ScanlineDecoder();
        decoder.setDecoderContext(context);
        decoder.setColorType(colorFormat);
        decoder.addListener(new RenderParameters());

        decoder.getOptions().setPixelSource((PixelSource) null);
        decoder.getOptions().setRowOffset(0);
        decoder.getOptions().setBlockDecoder((BlockDecoder) null);
        decoder.getOptions().setRowStride((context.getPalette().getPrecision() & 0xFF) * context.getPalette().getComponents().length * (context.getPalette().getWidth() & 0xFFFF));
        decoder.getOptions().setColorSpace(output);

        header.setCodec(new PageRenderer(decoder, map));
        header.setBitDepth(colorFormat);
        if (context.getBitmapSource().length() > 0L) {
            context.getBitmapSource().seek(0L, 0);
            header.setPrimaryBuffer(new StreamHolder(context.getBitmapSource()));
            header.setSecondaryBuffer(IccProfiles.getEmbeddedProfile());
        }
    }

    /**
     * Adds the decoder for a JPEG-LS frame.
     *
     * @param header     Value of type  DecodeSettings.
     * @param loadOpt    Value of type  LoadOptions2.
     * @param context    Value of type  DecoderContext.
     * @param lsHeader   Value of type  JpegLsHeader.
     * @param jfifHeader Value of type  JfifHeader.
     * @param exifTag    Value of type  TagInfo.
     * @param xmpPacket  Value of type  XmpPacket.
     */
    private static void addJpegLsFrame(DecodeSettings header, LoadOptions2 loadOpt, DecoderContext context, JpegLsHeader lsHeader, JfifHeader jfifHeader, TagInfo exifTag, XmpPacket xmpPacket) {
        // Same flow as the baseline builder, with a ChannelDecoder for JPEG-LS data.
        header.setPixelWidth(context.getPalette().getWidth() & 0xFFFF);
        header.setPixelHeight(context.getPalette().getHeight() & 0xFFFF);
        int colorFormat;
        ColorSpace2 output;
        ImageData map = TypeHelper.coerce(loadOpt, ImageData.class);
        if (map != null) {
            colorFormat = mapColorType(map.getDepth());
        } else {
            colorFormat = detectColorFormat(context.getPalette(), lsHeader, jfifHeader, context.getBitmapSource(), exifTag, xmpPacket);
        }
        byte precision = context.getPalette().getPrecision();

        switch (colorFormat) {
            case 0:
                output = ColorSpace2.ofGray(precision & 0xFF);
                break;
            case 1:
            case 2:
                colorFormat = 1;
                output = ColorSpace2.ofRgb(precision & 0xFF);
                break;
            case 3:
                output = ColorSpace2.ofYcc(precision & 0xFF);
                break;
            case 4:
                output = ColorSpace2.ofCmyk(precision & 0xFF);
                break;
            case 5:
                output = ColorSpace2.ofYcck(precision & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        ChannelDecoder decoder = new ChannelDecoder();
        decoder.setDecoderContext(context);
        decoder.setColorType(colorFormat);
        decoder.addListener(new RenderParameters());
        decoder.getOptions().setPixelSource((PixelSource) null);
        decoder.getOptions().setRowOffset(0);
        decoder.getOptions().setBlockDecoder((BlockDecoder) null);
        // Bits per row rounded up to bytes: precision 12, one component and width 5 give (60 + 7)
        // / 8 = 8.
        decoder.getOptions().setRowStride(((context.getPalette().getPrecision() & 0xFF) * context.getPalette().getComponents().length * (context.getPalette().getWidth() & 0xFFFF) + 7) / 8);
        decoder.getOptions().setColorSpace(output);

        header.setCodec(new PageRenderer(decoder, map));
        header.setBitDepth(colorFormat);
        if (context.getBitmapSource().length() > 0L) {
            context.getBitmapSource().seek(0L, 0);
            header.setPrimaryBuffer(new StreamHolder(context.getBitmapSource()));
            header.setSecondaryBuffer(IccProfiles.getEmbeddedProfile());
        }
    }

    /**
     * Method ReadFrameParams.
     *
     * @param stream Value of type  SegmentReader.
     * @return Value of type  BandDimensions
     */
    private static BandDimensions readFrameParams(SegmentReader stream) {
        // Reads five consecutive big-endian unsigned 16-bit fields in a fixed order: X0, Y0, X1,
        // Y1, then the decomposition level.
        BandDimensions result = new BandDimensions();
        int number;

        int[] tmp_number = new int[]{0};
        stream.readUnsignedShort(tmp_number);
        number = tmp_number[0];
        result.setX0(number);

        tmp_number[0] = number;
        stream.readUnsignedShort(tmp_number);
        number = tmp_number[0];
        result.setY0(number);

        tmp_number[0] = number;
        stream.readUnsignedShort(tmp_number);
        number = tmp_number[0];
        result.setX1(number);

        tmp_number[0] = number;
        stream.readUnsignedShort(tmp_number);
        number = tmp_number[0];
        result.setY1(number);

        tmp_number[0] = number;
        stream.readUnsignedShort(tmp_number);
        number = tmp_number[0];
        result.setDecompLevel(number);

        return result;
    }

    /**
     * Method MapColorType.
     *
     * @param colorTransform Value of type  int.
     * @return the color format code
     */
    private static int mapColorType(int colorTransform) {
        // Converts the option's depth value into a color format code: 0 to gray 0, 1 to YCC 3, 2
        // to CMYK 4, 3 to YCCK 5, 4 to code 2 (which callers fold into RGB 1), and anything else
        // to RGB 1.
        int result;
        switch (colorTransform) {
            case 1:
                result = 3;
                break;
            case 0:
                result = 0;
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
            default:
                result = 1;
                break;
        }

        return result;
    }

    /**
     * Method ParseApp1Payload.
     *
     * @param dataStream Value of type  MemoryStream2.
     * @param et         Value of type  TagEntry.
     * @param xmp        Value of type  XmpPacket.
     */
    private static void parseApp1Payload(MemoryStream2 dataStream, TagEntry[] et, XmpPacket[] xmp) {
        // The payload was written from the start, so it is rewound before its identifier is read.
        dataStream.seek(0L, 0);

        String identifier = "Exif";
        String xmpNs = "http://ns.adobe.com/xap/1.0/";
        // Reads the XMP namespace length plus one byte when the payload is longer than that;
        // otherwise it reads six bytes, the Exif identifier plus two.
        int bytesRead = ((int) dataStream.length() > xmpNs.length() + 1) ? (xmpNs.length() + 1) : 2 + identifier.length();
        byte[] buff = new byte[bytesRead];
        dataStream.read(buff, 0, buff.length);
        // The prefix bytes are decoded to a string and compared as a whole with each identifier.
        String identifierReadded = CryptoProvider.getInstance().decode(buff, 0, buff.length);
        if (StringHelper.areEqualObject(identifierReadded, identifier)) { // exif
            try {
                byte[] bytes = dataStream.toArray();
                // Exif data begins after the four identifier bytes and two more, at offset 6 of
                // the payload.
                ArrayReader reader = ExifReader.readExif(bytes, 2 + identifier.length());

                et[0] = ExifReader.readMetadata(reader);
                if (et[0] != null) {
                    // Records whether the Exif reader is big-endian, so the tag knows the byte
                    // order of its data.
                    et[0].setReader(TypeHelper.isInstanceOf(reader, BigEndianArrayReader.class));
                }
            } catch (RuntimeException e) {
                // Exif parse failures are only logged, which leaves the tag slot unchanged.
                DiagnosticLog.log(StringHelper.concatStrings(new String[]{"Exception on JpegLoader.GetMetadata: ", e.toString()}));
            }

        } else if (StringHelper.areEqualObject(identifierReadded, xmpNs)) {
            XmpTextReader reader = new XmpTextReader(CryptoProvider.getInstance());
            // Positions just past the namespace and its single terminating byte; the remaining
            // length is what is read as XMP text.
            dataStream.seek(xmpNs.length() + 1, 0);

            String xmpString = reader.readString(dataStream, (int) dataStream.length() - xmpNs.length() - 1);
            XmpStringParser parser = new XmpStringParser(xmpString);
            // The parsed packet replaces any earlier one in the output slot.
            xmp[0] = parser.parseSafely();
        }
    }

    /**
     * Method SkipSegment.
     *
     * @param stream Value of type  SegmentReader.
     */
    private static void skipSegment(SegmentReader stream) {
        int length;
        int[] tmp_length = new int[]{0};
        stream.readUnsignedShort(tmp_length);
        length = tmp_length[0];
        // Skips the payload: a length field of 18 skips 16 bytes, since the field counts its own
        // two bytes.
        stream.skip(length - 2);
    }

    /**
     * Entry point for the frame factory interface; the loaded encoder is returned as the raster
     * image.
     */
    @Override
    public final RasterImage2 createFrame(OffsetStream streamIn, LoadOptions2 loadOpt) {
        return loadImage(streamIn, loadOpt);
    }

    /**
     * Method DetectColorFormat.
     *
     * @param scanHeader Value of type  FrameHeader.
     * @param lsHeader   Value of type  JpegLsHeader.
     * @param jfifHeader Value of type  JfifHeader.
     * @param map        Value of type  Stream2.
     * @param metadata   Value of type  TagInfo.
     * @param xmp        Value of type  XmpPacket.
     * @return the color format code
     */
    public static int detectColorFormat(FrameHeader scanHeader, JpegLsHeader lsHeader, JfifHeader jfifHeader, Stream2 map, TagInfo metadata, XmpPacket xmp) {
        // Checks run in a fixed priority: a JFIF header, then an APP14 header, then component ids,
        // then component count.
        ScanComponent[] comps = scanHeader.getComponents();
        int componentCount = scanHeader.getComponents().length;

        // With JFIF present, one component means gray and three mean YCC; any other count falls
        // through to the later checks.
        if (jfifHeader != null) {
            if (componentCount == 1) {
                return 0;
            } else if (componentCount == 3) {
                return 3;
            }
        }

        // With an APP14 header, transform 2 with four components gives YCCK, and transform 1 with
        // three gives YCC. Transform 0 gives gray, RGB code 2 or CMYK for one, three or four
        // components. Every other combination throws without trying the later checks.
        if (lsHeader != null) {
            if ((lsHeader.getTransform() & 0xFF) == 2 && componentCount == 4) {
                return 5;
            } else if ((lsHeader.getTransform() & 0xFF) == 1 && componentCount == 3) {
                return 3;
            } else if ((lsHeader.getTransform() & 0xFF) == 0) {
                if (componentCount == 1) {
                    return 0;
                }
                if (componentCount == 3) {
                    return 2;
                }
                if (componentCount == 4) {
                    return 4;
                }
            }

            throw new ColorFormatException(scanHeader, map, lsHeader, jfifHeader, metadata, xmp);
        }

        // Without either header, one component is gray, and three components with ids 1, 2, 3 are
        // YCC.
        if (componentCount == 1) {
            return 0;
        } else if (componentCount == 3) {
            // Ids 82, 71, 66 are the ASCII letters R, G, B.
            if ((comps[0].getComponentId() & 0xFF) == 1 && (comps[1].getComponentId() & 0xFF) == 2 && (comps[2].getComponentId() & 0xFF) == 3) {
                return 3;
            } else if ((comps[0].getComponentId() & 0xFF) == 82 && (comps[1].getComponentId() & 0xFF) == 71 && (comps[2].getComponentId() & 0xFF) == 66) {
                // component ids 'R', 'G', 'B'
                return 2;
            }
        }

        boolean isSampled = false;
        for (int i = 0; i < componentCount; i++) {
            if (((comps[i].getSamplingHigh() & 0xFF) > 1) || ((comps[i].getSamplingLow() & 0xFF) > 1)) {
                isSampled = true;
                break;
            }
        }

        if (isSampled) {
            if (componentCount == 3) {
                return 3;
            } else if (componentCount == 4) {
                return 4;
            }
        } else {
            if (componentCount == 3) {
                return 3;
            } else if (componentCount == 4) {
                return 4;
            }
        }

        // Reached for component counts other than 1, 3 or 4, for example a two-component frame.
        throw new ColorFormatException(scanHeader, map, lsHeader, jfifHeader, metadata, xmp);
    }

    /**
     * Looks up the list for this marker byte and creates it on first sight, then appends the
     * position, so repeated markers keep every position in stream order.
     */
    private static void addToCache(Dictionary2<Byte, VersionedList<Integer>> cache, byte markerByte, int position) {
        VersionedList<Integer> list;
        VersionedList[] tmp_list = new VersionedList[]{null};
        boolean valueNotFound = !cache.tryGetValue(markerByte, tmp_list);
        list = tmp_list[0];
        if (valueNotFound) {
            list = new VersionedList<Integer>();
            cache.addItem(markerByte, list);
        }

        list.addItem(position);
    }

    /**
     * Exposes the encoder's color profiles to the codec: the output profile comes from the
     * encoder's secondary color space and the input profile from its primary one.
     */
    private static class ImageAdapter implements ColorProfileProvider {
        public ImageAdapter(JpegEncoder2 encoder) {
            this.encoder = encoder;
        }

        @Override
        public final StreamHolder getOutputProfile() {
            return encoder.getSecondaryColorSpace();
        }

        @Override
        public final boolean hasProfile() {
            // Delegates to the encoder's isDirty3 flag.
            return encoder.isDirty3();
        }

        @Override
        public final StreamHolder getInputProfile() {
            return encoder.getPrimaryColorSpace();
        }

        private JpegEncoder2 encoder;
    }
}
