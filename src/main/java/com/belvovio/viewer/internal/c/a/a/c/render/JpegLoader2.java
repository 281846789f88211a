/*
 * Reads a JPEG-family stream from its start marker up to the first start-of-scan marker. Along the
 * way it gathers JFIF, Adobe, Exif, XMP, ICC and comment segments, records where every marker
 * occurs, and builds a decoder for the frame it finds. parseJpeg drives the marker loop and fills
 * a RenderContext2. Each supported frame marker passes the decoder state and the segments seen so
 * far to an add*Frame method, which picks a color type and pixel format and wraps a decoder in a
 * PageRenderer. loadImage turns the context into a JpegImage2, and resolve exposes this as a
 * PaintResolver. Because frame setup runs when the frame marker is read, only segments that come
 * before it affect color detection.
 */
package com.belvovio.viewer.internal.c.a.a.c.render;

import com.belvovio.viewer.internal.imaging.engine.common.base.binaryio.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.tiff.io.BigEndianDataReader;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.jpeg.progressive.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.jpeg.SampleDecoder;
import com.belvovio.viewer.internal.jpeg.ScanDecoder2;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.imaging.engine.common.base.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TagTables;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TiffIfd;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders.TiffExifReader;
import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.AdobeMarker;
import com.belvovio.viewer.internal.imaging.engine.common.base.jpeg.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FilterState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.IccProfileCodec;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanHeader;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegColorModelException;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegComponentException;
import com.belvovio.viewer.internal.c.a.a.c.jpeg4.JfifReader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg4.PageRenderer;
import com.belvovio.viewer.internal.imaging.core.engine.common.jpegheaders.JpegHeaderTables;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.JpegMarker;
import com.belvovio.viewer.internal.imaging.color.ColorSpace2;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.ImageBase;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.engine.common.base.model.RawDataOptions;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.render.callbacks.ImageBlockWriter;
import com.belvovio.viewer.internal.render.callbacks.PaintResolver;
import com.belvovio.viewer.internal.imaging.engine.common.base.text.encoding.codec.BigNumber;
import com.belvovio.viewer.internal.imaging.engine.common.base.text.encoding.codec.Encoding;
import com.belvovio.viewer.internal.imaging.engine.common.base.typeutils.CellType;
import com.belvovio.viewer.internal.imaging.engine.common.base.utils.EnumUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.engine.common.base.xmlhelpers.StreamStringReader;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import com.belvovio.viewer.internal.xmp.XmpMetadataReader;

public class JpegLoader2 implements PaintResolver
{
    /**
     * Marker map from the most recent loadImage call, keyed by marker code and listing the stream
     * positions where each code occurred. Each load replaces the whole map, and the write is
     * guarded by lock.
     */
    private static Dictionary2<Byte, ArrayList2<Integer>> markerTable = new Dictionary2<Byte, ArrayList2<Integer>>();
    /**
     * Monitor guarding the markerTable assignment in loadImage.
     */
    private static final Object lock = new Object();

    /**
     * Buffers an APP1 payload in memory and passes it to readExifMetadata, which fills metadata[0]
     * or xmpData[0] depending on the payload signature. The one-element arrays act as
     * out-parameters. The length field counts its own two bytes, so a length of 16 leaves 14
     * payload bytes.
     */
    public static void readApp1Segment(CaretAnnotation reader, TiffIfd[] metadata, XmpMetadataPacket[] xmpData) {
        int size = 0;
        int[] o = new int[]{0};
        reader.readUInt16(o);
        size = o[0];
        size -= 2;
        ByteArrayStream data = new ByteArrayStream();
        byte[] buf4 = {};
        int count = 0;
        // One read may return fewer bytes than asked for, so this loops until the whole payload is
        // buffered. Each pass allocates a buffer sized to the remaining count, and running out of
        // data first throws.
        while (size > 0) {
            buf4 = new byte[size];
            if (!reader.hasData()) {
                throw new XmpBaseException("Cannot parse file.", new XmpFieldException("Not enough data in stream."));
            }
            count = reader.read(buf4, 0, size);
            data.write(buf4, 0, count);
            size -= count;
        }
        readExifMetadata(data, metadata, xmpData);
    }

    /**
     * Consumes the first two bytes and accepts only the 0xFF 0xD8 start-of-image pair. The stream
     * is left two bytes further on, so callers seek first, as parseJpeg does.
     */
    public static boolean isJpeg(StreamWrapper reader) {
        int SOI = reader.readByte();
        int M = reader.readByte();
        return SOI == 0xff && M == 0xd8;
    }

    /**
     * Parses the headers with parseJpeg, then creates the image from page size, category (passed
     * as rotation) and the PageRenderer resource. An adapter is attached so the resource can reach
     * the image's preview and thumbnail.
     */
    public static JpegImage2 loadImage(StreamWrapper reader, LoadState state) {
        RenderContext2 context = parseJpeg(reader, state);
        JpegImage2 image = JpegImage2.create(context.getPageWidth(), context.getPageHeight(), context.getRotation(), context.getResource());
        ImageSourceAdapter source = new ImageSourceAdapter(image);
        context.getResource().setSourceProvider(source);
        // Publishes this load's marker map to the shared static field. Concurrent loads each
        // replace it, and the last assignment wins.
        synchronized (JpegLoader2.lock) {
            JpegLoader2.markerTable = context.getEncodingMap();
        }
        image.attach(context.getFillPaint());
        image.setMetadata(context.getStrokePaint());
        image.setExifData(context.getPen());
        image.setFont(context.getFont());
        image.setBrush(context.getBrush());
        image.setComment(context.getLabel());
        // A tag carried by the load state replaces the value given by getPen two lines up, because
        // setExifData is called a second time.
        if ((state != null) && (state.getTag() != null)) {
            image.setExifData(state.getTag());
        }
        return image;
    }

    /**
     * Scans markers until the first SOS. The returned context holds page size, color category,
     * decoder resource, ICC-related data when present, the JFIF header, Exif, XMP, the last
     * comment and the marker map. The whole scan holds the reader's sync root, so other code
     * locking the same root cannot move the position mid-parse.
     */
    public static RenderContext2 parseJpeg(StreamWrapper reader, LoadState state) {
        RenderContext2 context = new RenderContext2();
        Dictionary2<Byte, ArrayList2<Integer>> decodeTable = new Dictionary2<Byte, ArrayList2<Integer>>();
        IccProfileCodec decoder = new IccProfileCodec();
        synchronized (reader.getSyncRoot()) {
            // Rewinds to offset 0 so the signature check sees the first two bytes wherever the
            // stream was left.
            reader.seek(0L, 0);
            if (!isJpeg(reader)) {
                throw new XmpBaseException("Cannot parse file.", new XmpFieldException("Not a jpeg data."));
            }
            CaretAnnotation imReader = new CaretAnnotation(reader);
            DecoderState decodeContext = new DecoderState(imReader);
            // safeCast hands over the state only when it is a JpegHeaderTables; the add*Frame
            // methods test the same cast for null before using it.
            decodeContext.copyTablesTo(CellType.safeCast(state, JpegHeaderTables.class));
            // Links the ICC codec's profile stream to the decoder state; APP2 segments below are
            // read by this same codec.
            decodeContext.setStream(decoder.getProfileStream());
            byte[] comment = null;
            TiffIfd metadata = null;
            XmpMetadataPacket xmpData = null;
            JfifHeader jfif = null;
            AdobeMarker adobe = null;
            boolean eoi = false;
            while (!eoi) {
                // Captured before the marker is read, so recordMarker stores where each marker
                // begins.
                int bytesCount = imReader.getPosition();
                byte CODE = imReader.readMarker();
                JpegLoader2.recordMarker(decodeTable, CODE, bytesCount);
                switch (CODE) {
                    // 0xC0 SOF0, 0xC1 SOF1
                    case -64:
                    case -63:
                        {
                            // Both SOF0 and SOF1 read their header with the SOF0 code, so later
                            // code cannot tell them apart.
                            decodeContext.setScanInfo(FrameHeader.readFrameHeader(imReader, (byte) -64));
                            JpegLoader2.addBaselineFrame(context, state, decodeContext, adobe, jfif, metadata, xmpData);
                            break;
                        }
                    // 0xC2 SOF2
                    case -62:
                        {
                            // Progressive frames also go through addBaselineFrame, which builds a
                            // ProgressiveJpegDecoder for every frame it handles.
                            decodeContext.setScanInfo(FrameHeader.readFrameHeader(imReader, (byte) -62));
                            JpegLoader2.addBaselineFrame(context, state, decodeContext, adobe, jfif, metadata, xmpData);
                            break;
                        }
                    // 0xC3 SOF3
                    case -61:
                        {
                            decodeContext.setScanInfo(FrameHeader.readFrameHeader(imReader, (byte) -61));
                            JpegLoader2.addLosslessFrame(context, state, decodeContext, adobe, jfif, metadata, xmpData);
                            break;
                        }
                    // other SOF markers (0xC5-0xC7, 0xC9-0xCB, 0xCD-0xCF)
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                        {
                            // These frame types abort the load, with the marker's name in the
                            // message.
                            throw (new XmpBaseException(StringUtils.format("Format {0} is not supported", new Object[]{EnumUtils.formatName(JpegMarker.class, CODE)}),
                                    new NotSupportedException2()));
                        }
                    // 0xD9 EOI
                    case -39:
                        {
                            // Reaching EOI before any SOS means there is no scan to decode, so
                            // parsing fails. The inner exception carries the frame's components.
                            JpegComponentException componentException = new JpegComponentException("Not enough data in stream.", 1);
                            componentException.setComponents(decodeContext.getScanInfo().getComponents());
                            throw (new XmpBaseException("Cannot parse file.", componentException));
                        }
                    // 0xDA SOS
                    case -38:
                        {
                            // 0xF7 SOF55 (JPEG-LS) frames need the scan header
                            if (decodeContext.getScanInfo().getMarkerType() == -9) {
                                decodeContext.setSegmentInfo(ScanHeader.readScanHeader(imReader, decodeContext.getScanInfo()));
                            }
                            // Ends the marker loop at the first scan; segments after it are never
                            // examined.
                            eoi = true;
                            break;
                        }
                    // 0xE0 APP0
                    case -32:
                        {
                            // Only the first APP0 is parsed as JFIF; later ones are skipped by
                            // their length field.
                            if (jfif == null) {
                                jfif = JfifReader.readJfif(imReader);
                            }
                            else {
                                JpegLoader2.skipSegment(imReader);
                            }
                            break;
                        }
                    // 0xE1 APP1
                    case -31:
                        {
                            try {
                                // Once both Exif and XMP are known, further APP1 segments are
                                // skipped unparsed. This break leaves the switch, and the try does
                                // not swallow it.
                                if ((metadata != null) && (xmpData != null)) {
                                    JpegLoader2.skipSegment(imReader);
                                    break;
                                }
                                // One-element arrays let readApp1Segment set either value.
                                TiffIfd[] md = {metadata};
                                XmpMetadataPacket[] xmp = {xmpData};
                                readApp1Segment(imReader, md, xmp);
                                metadata = md[0];
                                xmpData = xmp[0];
                            }
                            catch (RuntimeException ignored) {
                            }
                            break;
                        }
                    // 0xE2 APP2
                    case -30:
                        {
                            // Each APP2 segment is handed to the same codec, so several segments
                            // all feed one profile stream.
                            decoder.readIccProfile(imReader);
                            break;
                        }
                    // 0xEE APP14
                    case -18:
                        {
                            // A later APP14 replaces an earlier one, but a frame only sees
                            // whichever came before it.
                            adobe = AdobeMarker.readAdobeMarker(imReader);
                            break;
                        }
                    // 0xEF APP15
                    case -17:
                        {
                            JpegLoader2.skipSegment(imReader);
                            break;
                        }
                    // 0xF7 SOF55 (JPEG-LS)
                    case -9:
                        {
                            // The SOS case reads the scan header for frames of this type.
                            decodeContext.setScanInfo(FrameHeader.readFrameHeader(imReader, (byte) -9));
                            JpegLoader2.addJpegLsFrame(context, state, decodeContext, adobe, jfif, metadata, xmpData);
                            break;
                        }
                    // 0xF8 LSE
                    case -8:
                        {
                            // Skips the 2-byte length and then reads the one-byte LSE type. Only
                            // type 1 is accepted; any other type aborts parsing.
                            imReader.skip(2);
                            int o2 = 0;
                            int[] o1 = new int[]{0};
                            imReader.readUInt8(o1);
                            o2 = o1[0];
                            if (o2 == 0x01) {
                                decodeContext.setFrameInfo(JpegLoader2.readJpegLsParameters(imReader));
                            }
                            else {
                                throw new XmpBaseException(StringUtils.concat(new String[]{"Unknown/unsupported LSE type ", Int32Utils.toInt32String(o2), " encountered. Only X'01' is supported."}));
                            }
                            break;
                        }
                    // 0xFE COM
                    case -2:
                        {
                            // Reads the COM payload one byte at a time and rejects a length below
                            // 2. A later COM segment overwrites an earlier one.
                            int[] o = new int[]{0};
                            imReader.readUInt16(o);
                            int size = o[0];
                            size -= 2;
                            if (size < 0) {
                                throw new XmpBaseException("Cannot parse file.", new XmpFieldException("Invalid segment length."));
                            }
                            comment = new byte[size];
                            for (int i = 0; i < size; i++) {
                                int[] o1 = new int[]{0};
                                imReader.readUInt8(o1);
                                comment[i] = (byte) o1[0];
                            }
                            break;
                        }
                    // Code 0xFF and every unhandled marker are skipped by reading their length
                    // field.
                    case -1:
                        {
                            JpegLoader2.skipSegment(imReader);
                            break;
                        }
                    default:
                        {
                            JpegLoader2.skipSegment(imReader);
                            break;
                        }
                }
            }
            // Stores the results once the loop ends. The label is set only when a COM segment was
            // found, decoding its bytes through BigNumber.getInstance().
            context.setEncodingMap(decodeTable);
            context.setFont(jfif);
            context.setBrush(metadata);
            context.setPen(xmpData);
            if (comment != null) {
                context.setLabel(BigNumber.getInstance().getString(comment, 0, comment.length));
            }
        }
        return context;
    }

    /**
     * Sets up SOF0, SOF1 and SOF2 frames. It takes the page size from the frame header and the
     * category from the load state's header table when there is one, or from detectColorType
     * otherwise. It then chooses a pixel format and installs a ProgressiveJpegDecoder with a
     * byte-rounded line size inside a PageRenderer.
     */
    private static void addBaselineFrame(RenderContext2 context, LoadState state, DecoderState decodeContext, AdobeMarker adobe, JfifHeader jfif, TagTables exifData, XmpMetadataPacket xmpData) {
        // The masks keep the low 16 bits, so each dimension is treated as unsigned, from 0 to
        // 65535.
        context.setPageWidth(decodeContext.getScanInfo().getWidth() & 0xFFFF);
        context.setPageHeight(decodeContext.getScanInfo().getHeight() & 0xFFFF);
        int category = 1;
        JpegHeaderTables headerTable = CellType.safeCast(state, JpegHeaderTables.class);
        // With JpegHeaderTables options, the getRestartInterval value goes through mapColorType
        // and the stream markers are not consulted at all.
        if (headerTable != null) {
            category = JpegLoader2.mapColorType(headerTable.getRestartInterval());
        }
        else {
            category = JpegLoader2.detectColorType(decodeContext.getScanInfo(), adobe, jfif, decodeContext.getContext(), exifData, xmpData);
        }
        byte bitsPerSample = decodeContext.getScanInfo().getPrecision();
        PixelFormat2 pixelFormat;
        // Categories 1 and 2 both give RGB and are normalised to 1, so the RGB value 2 from
        // detectColorType is stored as 1. Any value outside 0 to 5 throws.
        switch (category) {
            case 0:
                pixelFormat = PixelFormat2.forGrayscale(bitsPerSample & 0xFF);
                break;
            case 1:
            case 2:
                category = 1;
                pixelFormat = PixelFormat2.forRgb(bitsPerSample & 0xFF);
                break;
            case 3:
                pixelFormat = PixelFormat2.forYCbCr(bitsPerSample & 0xFF);
                break;
            case 4:
                pixelFormat = PixelFormat2.forCmyk(bitsPerSample & 0xFF);
                break;
            case 5:
                pixelFormat = PixelFormat2.forYcck(bitsPerSample & 0xFF);
                break;

            default:
                throw new ArgumentOutOfRangeException2();
        }
        ProgressiveJpegDecoder jpegFrame = new ProgressiveJpegDecoder();
        jpegFrame.setDecoderState(decodeContext);
        jpegFrame.setColorType(category);
        jpegFrame.setRawDataOptions(new RawDataOptions());
        jpegFrame.getRawDataOptions().setPalette(null);
        jpegFrame.getRawDataOptions().setDitheringMode(0);
        jpegFrame.getRawDataOptions().setColorConverter((ImageBlockWriter) null);
        // Bits per row rounded up to whole bytes. For 8-bit samples, 3 components and width 100,
        // (2400 + 7) / 8 = 300. For 12-bit, 1 component and width 5, (60 + 7) / 8 = 8.
        jpegFrame.getRawDataOptions().setLineSize((((bitsPerSample & 0xFF) * decodeContext.getScanInfo().getComponents().length) * (decodeContext.getScanInfo().getWidth() & 0xFFFF) + 7) / 8);
        jpegFrame.getRawDataOptions().setPixelFormat(pixelFormat);
        PageRenderer resourceContainer = new PageRenderer(jpegFrame, headerTable);
        context.setResource(resourceContainer);
        context.setRotation(category);
        // When the decoder state's context stream holds any bytes, it is rewound, wrapped as
        // ImageData fill paint, and paired with the default ICC profile as stroke paint.
        if (decodeContext.getContext().getLength() > 0L) {
            decodeContext.getContext().seek(0L, 0);
            context.setFillPaint(new ImageData(decodeContext.getContext()));
            context.setStrokePaint(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * Same setup as addBaselineFrame for SOF3 frames, except that it builds a ScanDecoder2, names
     * the category in its out-of-range message, and sets the line size without byte rounding.
     */
    private static void addLosslessFrame(RenderContext2 context, LoadState state, DecoderState decodeContext, AdobeMarker adobe, JfifHeader jfif, TagTables exifData, XmpMetadataPacket xmpData) {
        context.setPageWidth(decodeContext.getScanInfo().getWidth() & 0xFFFF);
        context.setPageHeight(decodeContext.getScanInfo().getHeight() & 0xFFFF);
        int category = 1;
        JpegHeaderTables headerTable = CellType.safeCast(state, JpegHeaderTables.class);
        if (headerTable != null) {
            category = JpegLoader2.mapColorType(headerTable.getRestartInterval());
        }
        else {
            category = JpegLoader2.detectColorType(decodeContext.getScanInfo(), adobe, jfif, decodeContext.getContext(), exifData, xmpData);
        }
        byte bitsPerSample = decodeContext.getScanInfo().getPrecision();
        PixelFormat2 pixelFormat;
        switch (category) {
            case 0:
                pixelFormat = PixelFormat2.forGrayscale(bitsPerSample & 0xFF);
                break;
            case 1:
            case 2:
                category = 1;
                pixelFormat = PixelFormat2.forRgb(bitsPerSample & 0xFF);
                break;
            case 3:
                pixelFormat = PixelFormat2.forYCbCr(bitsPerSample & 0xFF);
                break;
            case 4:
                pixelFormat = PixelFormat2.forCmyk(bitsPerSample & 0xFF);
                break;
            case 5:
                pixelFormat = PixelFormat2.forYcck(bitsPerSample & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[]{EnumUtils.formatName(ColorSpace2.class, category), " color format is not supported yet."}));
        }
        ScanDecoder2 jpegFrame = new ScanDecoder2();
        jpegFrame.setDecoderState(decodeContext);
        jpegFrame.setColorType(category);
        jpegFrame.setRawDataOptions(new RawDataOptions());
        jpegFrame.getRawDataOptions().setPalette(null);
        jpegFrame.getRawDataOptions().setDitheringMode(0);
        jpegFrame.getRawDataOptions().setColorConverter((ImageBlockWriter) null);
        // A plain product with no division by 8: 8-bit samples, 3 components and width 100 give
        // 2400.
        jpegFrame.getRawDataOptions().setLineSize(((bitsPerSample & 0xFF) * decodeContext.getScanInfo().getComponents().length) * (decodeContext.getScanInfo().getWidth() & 0xFFFF));
        jpegFrame.getRawDataOptions().setPixelFormat(pixelFormat);
        PageRenderer resourceContainer = new PageRenderer(jpegFrame, headerTable);
        context.setResource(resourceContainer);
        context.setRotation(category);
        if (decodeContext.getContext().getLength() > 0L) {
            decodeContext.getContext().seek(0L, 0);
            context.setFillPaint(new ImageData(decodeContext.getContext()));
            context.setStrokePaint(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * Same setup as addBaselineFrame for SOF55 frames, but it builds a SampleDecoder; the
     * byte-rounded line size is kept.
     */
    private static void addJpegLsFrame(RenderContext2 context, LoadState state, DecoderState decodeContext, AdobeMarker adobe, JfifHeader jfif, TagTables exifData, XmpMetadataPacket xmpData) {
        context.setPageWidth(decodeContext.getScanInfo().getWidth() & 0xFFFF);
        context.setPageHeight(decodeContext.getScanInfo().getHeight() & 0xFFFF);
        int category = 1;
        JpegHeaderTables headerTable = CellType.safeCast(state, JpegHeaderTables.class);
        if (headerTable != null) {
            category = JpegLoader2.mapColorType(headerTable.getRestartInterval());
        }
        else {
            category = JpegLoader2.detectColorType(decodeContext.getScanInfo(), adobe, jfif, decodeContext.getContext(), exifData, xmpData);
        }
        byte bitsPerSample = decodeContext.getScanInfo().getPrecision();
        PixelFormat2 pixelFormat;
        switch (category) {
            case 0:
                pixelFormat = PixelFormat2.forGrayscale(bitsPerSample & 0xFF);
                break;
            case 1:
            case 2:
                category = 1;
                pixelFormat = PixelFormat2.forRgb(bitsPerSample & 0xFF);
                break;
            case 3:
                pixelFormat = PixelFormat2.forYCbCr(bitsPerSample & 0xFF);
                break;
            case 4:
                pixelFormat = PixelFormat2.forCmyk(bitsPerSample & 0xFF);
                break;
            case 5:
                pixelFormat = PixelFormat2.forYcck(bitsPerSample & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
        SampleDecoder jpegFrame = new SampleDecoder();
        jpegFrame.setDecoderState(decodeContext);
        jpegFrame.setColorType(category);
        jpegFrame.setRawDataOptions(new RawDataOptions());
        jpegFrame.getRawDataOptions().setPalette(null);
        jpegFrame.getRawDataOptions().setDitheringMode(0);
        jpegFrame.getRawDataOptions().setColorConverter((ImageBlockWriter) null);
        jpegFrame.getRawDataOptions().setLineSize((((bitsPerSample & 0xFF) * decodeContext.getScanInfo().getComponents().length) * (decodeContext.getScanInfo().getWidth() & 0xFFFF) + 7) / 8);
        jpegFrame.getRawDataOptions().setPixelFormat(pixelFormat);
        PageRenderer resourceContainer = new PageRenderer(jpegFrame, headerTable);
        context.setResource(resourceContainer);
        context.setRotation(category);
        if (decodeContext.getContext().getLength() > 0L) {
            decodeContext.getContext().seek(0L, 0);
            context.setFillPaint(new ImageData(decodeContext.getContext()));
            context.setStrokePaint(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * Reads five consecutive unsigned 16-bit values of an LSE type-1 segment, in stream order,
     * into first through fifth.
     */
    private static FilterState readJpegLsParameters(CaretAnnotation reader) {
        FilterState parameters = new FilterState();
        int i = 0;
        int[] o = new int[]{i};
        reader.readUInt16(o);
        i = o[0];
        parameters.setFirst(i);
        o[0] = i;
        reader.readUInt16(o);
        i = o[0];
        parameters.setSecond(i);
        o[0] = i;
        reader.readUInt16(o);
        i = o[0];
        parameters.setThird(i);
        o[0] = i;
        reader.readUInt16(o);
        i = o[0];
        parameters.setFourth(i);
        o[0] = i;
        reader.readUInt16(o);
        i = o[0];
        parameters.setFifth(i);
        return parameters;
    }

    /**
     * Maps header-table codes to frame categories: 0 to gray (0), 1 to YCbCr (3), 2 to CMYK (4), 3
     * to YCCK (5), and 4 to RGB (2). Any other value, negatives included, gives 1, which the frame
     * switch also treats as RGB.
     */
    private static int mapColorType(int a) {
        switch (a) {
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
     * Identifies an APP1 payload by its leading signature. Exif payloads are parsed as TIFF data
     * after the 6-byte header, and XMP payloads as a string after the namespace signature and one
     * terminating byte. Any other payload leaves both outputs untouched.
     */
    private static void readExifMetadata(ByteArrayStream metadata, TiffIfd[] exifData, XmpMetadataPacket[] xmpData) {
        metadata.seek(0L, 0);
        String exifDefinition = "Exif";
        // Four characters plus two header bytes give 6.
        int exifOffset = "Exif".length() + 2;
        String xmpDefinition = "http://ns.adobe.com/xap/1.0/";
        // The 28-character signature plus one terminator byte gives 29.
        int xmpOffset = xmpDefinition.length() + 1;
        // Payloads longer than 29 bytes get a 29-byte probe, which can match either signature.
        // Shorter ones get 6 bytes, which is only enough for the Exif test. For example, a 20-byte
        // payload reads 6 bytes and a 500-byte payload reads 29.
        int offset = (int) metadata.getLength() > xmpOffset ? xmpOffset : exifOffset;
        byte[] signArray = new byte[offset];
        metadata.read(signArray, 0, signArray.length);
        String signString = Encoding.getInstance().getString(signArray, 0, signArray.length);
        if (StringUtils.startsWith(signString, exifDefinition)) {
            try {
                // Parses the whole buffer starting at offset 6. A runtime failure is only logged,
                // and if readMetadata throws, exifData[0] is never assigned.
                AntiDiagonalPaintContext dataReader = TiffExifReader.readFromBytes(metadata.toArray(), exifOffset);
                exifData[0] = TiffExifReader.readMetadata(dataReader);
                if (exifData[0] != null) {
                    // Flags the IFD as big-endian when the reader chosen for the TIFF data is a
                    // BigEndianDataReader.
                    exifData[0].setBigEndian(CellType.isOfType(dataReader, BigEndianDataReader.class));
                }
            }
            catch (RuntimeException exception) {
                DebugLog.logTrace(StringUtils.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", exception.toString()}));
            }
        }
        else if (StringUtils.startsWith(signString, xmpDefinition)) {
            StreamStringReader xmpStreamReader = new StreamStringReader(Encoding.getInstance());
            // Skips the signature and terminator, then reads the rest of the payload as one
            // string. XMP failures are not caught here; the APP1 case in parseJpeg swallows them
            // instead.
            metadata.seek(xmpOffset, 0);
            String xmpBuffer = xmpStreamReader.readString(metadata, (int) metadata.getLength() - xmpOffset);
            xmpData[0] = new XmpMetadataReader(xmpBuffer).read();
        }
    }

    /**
     * The length field counts its own two bytes, so a length of 2 skips nothing and anything below
     * 2 is rejected.
     */
    private static void skipSegment(CaretAnnotation reader) {
        int i = 0;
        int[] o = new int[]{i};
        reader.readUInt16(o);
        i = o[0];
        if (i < 2) {
            throw new XmpBaseException("Cannot parse file.", new XmpFieldException("Invalid segment length."));
        }
        reader.skip(i - 2);
    }

    @Override
    public final ImageBase resolve(StreamWrapper stream, LoadState loadOptions) {
        return JpegLoader2.loadImage(stream, loadOptions);
    }

    // Color types: 0 grayscale, 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK.
    public static int detectColorType(FrameHeader scaninfo, AdobeMarker adobeMarker, JfifHeader jfifHeader, Stream2 stream, TagTables exifData, XmpMetadataPacket xmpData) {
        FrameComponent[] components = scaninfo.getComponents();
        int sampler = 0;
        int length = scaninfo.getComponents().length;
        // Under JFIF, any count other than 1 or 3 falls through to the Adobe checks.
        if (jfifHeader != null) {
            if (length == 1) {
                return 0;
            }
            else if (length == 3) {
                return 3;
            }
        }
        if (adobeMarker != null) {
            // Adobe transform: 2 YCCK, 1 YCbCr, 0 untransformed
            if (((adobeMarker.getTransform() & 0xFF) == 2) && length == 4) {
                return 5;
            }
            else if (((adobeMarker.getTransform() & 0xFF) == 1) && length == 3) {
                return 3;
            }
            else if ((adobeMarker.getTransform() & 0xFF) == 0) {
                if (length == 1) {
                    return 0;
                }
                else if (length == 3) {
                    return 2;
                }
                else if (length == 4) {
                    return 4;
                }
            }
            // Reached when a marker is present but nothing matched, for example transform 1 with 4
            // components.
            throw new JpegColorModelException(scaninfo, stream, adobeMarker, jfifHeader, exifData, xmpData);
        }
        else {
            if (length == 1) {
                return 0;
            }
            if (length == 3) {
                if (((components[0].getPrecision() & 0xFF) == 0x01) && ((components[1].getPrecision() & 0xFF) == 0x02) &&
                        ((components[2].getPrecision() & 0xFF) == 0x03)) {
                    return 3;
                }
                else if (((components[0].getPrecision() & 0xFF) == 0x52) && ((components[1].getPrecision() & 0xFF) == 0x47) &&
                        ((components[2].getPrecision() & 0xFF) == 0x42)) {
                    return 2;
                }
            }
            // sampler records whether any component is subsampled. Both branches below still give
            // YCbCr for 3 components and CMYK for 4.
            for (int i = 0; i < length; i++) {
                if (((components[i].getHSampling() & 0xFF) > 1) || ((components[i].getVSampling() & 0xFF) > 1)) {
                    sampler = 1;
                    break;
                }
            }
            if (sampler != 0) {
                if (length == 3) {
                    return 3;
                }
                else if (length == 4) {
                    return 4;
                }
            }
            else {
                if (length == 3) {
                    return 3;
                }
                else if (length == 4) {
                    return 4;
                }
            }
            throw new JpegColorModelException(scaninfo, stream, adobeMarker, jfifHeader, exifData, xmpData);
        }
    }

    /**
     * Adds the position to the list for this marker code, creating the list the first time the
     * code appears. Repeated markers keep every position in stream order, so APP1 at 20 and again
     * at 5000 gives [20, 5000].
     */
    private static void recordMarker(Dictionary2<Byte, ArrayList2<Integer>> decodeTable, byte CODE, int bytesCount) {
        ArrayList2<Integer>[] o1 = new ArrayList2[]{null};
        boolean o2 = !decodeTable.tryGetValue(CODE, o1);
        ArrayList2<Integer> decodingList = o1[0];
        if (o2) {
            decodingList = new ArrayList2<Integer>();
            decodeTable.insert(CODE, decodingList);
        }
        decodingList.add(bytesCount);
    }

    /**
     * Exposes the loaded image to its resource as a PixelSourceProvider. The target format reads
     * the preview, the source format reads the thumbnail, and validity comes from isEnabled2.
     */
    private static class ImageSourceAdapter implements PixelSourceProvider {
        private JpegImage2 source;

        public ImageSourceAdapter(JpegImage2 source) {
            this.source = source;
        }

        public final ImageData getTargetFormat() {
            return source.getPreview();
        }

        public final boolean isValid() {
            return source.isEnabled2();
        }

        public final ImageData getSourceFormat() {
            return source.getThumbnail();
        }
    }
}
