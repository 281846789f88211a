/*
 * Reads a JPEG stream's markers up to the first start-of-scan segment and builds a JpegImage2
 * whose pixels are decoded later by a JpegRawDataLoader. The path is load, then createImage, then
 * parse. parse walks the segments, collects JFIF, Exif, XMP, Photoshop, Adobe, comment and JPEG-LS
 * data, and hands the frame header to one of three setup methods. Each setup method picks a color
 * mode and pixel format and wires a decoder into the shared LoadState. createImage then copies
 * that state onto the image. The offset of the last occurrence of each marker is kept in a
 * per-parse cache, which is published to a static field once parsing succeeds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorSourceOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.DataException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorModelType;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.ExifIfd;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JfifInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegLsParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.BigEndianReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entries.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.caching.ByteKeyedCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.JpegLoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.AdobeMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegAppHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegDecodingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegRawDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.PhotoshopBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ScanOrder;
import com.belvovio.viewer.internal.imaging.internal.jpeg.JpegMarkers2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.DctDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.ScanDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp.XmpPacketParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmpio.XmpStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.Utf8Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colormodel.UnsupportedColorModelException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;

import java.lang.ref.WeakReference;

/**
 * Loader that turns an OffsetStream into a JPEG image object, using an optional memory manager
 * that is passed on to the decoders and raw data loaders.
 */
public class ImageElement2 implements ColorModelAware, MaskRecord {

    /**
     * Guards the replacement of the static marker cache in createImage, so concurrent loads swap
     * the reference one at a time.
     */
    private static final Object LOCK = new Object();
    /**
     * Shared by every instance and replaced after each successful parse, so it holds the marker
     * offsets of whichever image finished loading most recently.
     */
    private static ByteKeyedCache<DwgTypeNames> cache = new ByteKeyedCache<DwgTypeNames>();
    /**
     * Stays null until setColorModel is called; getColorModel then substitutes the shared default
     * manager.
     */
    private MemoryManager colorModel;

    /**
     * Gets the cache.
     *
     * @return The cache.
     */
    public static ByteKeyedCache<DwgTypeNames> getCache() {
        return cache;
    }

    @Override
    public final MemoryManager getColorModel() {
        // Never returns null as long as the static default exists, so load always passes a manager
        // to createImage.
        return colorModel != null ? colorModel : MemoryManager.MemoryManager;
    }

    @Override
    public final void setColorModel(MemoryManager value) {
        colorModel = value;
    }

    /**
     * Scans forward to the next 0xFF, skips any run of extra 0xFF fill bytes, and returns the
     * following byte if it is a defined JpegMarkers2 value; end of stream and unknown codes both
     * yield (byte)-1.
     */
    private static byte readMarker(OffsetStream stream) {
        int fail;
        byte flag;
        // A one-element array lets readByteInto hand the byte back while its boolean result
        // reports end of stream.
        byte[] intRef = new byte[]{0};
        fail = readByteInto(stream, intRef) ? 0 : 1;
        byte byteRef = intRef[0];
        if (fail != 0) {
            return (byte) -1;
        }
        // Any bytes that are not 0xFF are discarded here, so entropy-coded data or junk between
        // segments is passed over.
        while ((byteRef & 0xFF) != 0xFF) {
            fail = readByteInto(stream, intRef) ? 0 : 1;
            byteRef = intRef[0];
            if (fail != 0) {
                return (byte) -1;
            }
        }
        // Skip fill bytes (0xFF) before the marker code
        do {
            fail = readByteInto(stream, intRef) ? 0 : 1;
            byteRef = intRef[0];
            if (fail != 0) {
                return (byte) -1;
            }
        }
        while (byteRef == -1);
        if (EnumBase.isDefined(TypeHelper.typeOf(JpegMarkers2.class), byteRef)) {
            flag = byteRef;
        } else {
            flag = (byte) -1;
        }
        return flag;
    }

    /**
     * Copies one APP1 payload into memory and lets readSegmentData decide whether it is Exif or
     * XMP; results come back through the one-element arrays, and entries it does not set stay as
     * passed in.
     */
    private static void readSegment(JpegStreamReader reader, TiffDirectory[] exif, XmpMetadata[] xmp) {
        int count = 0;
        int[] len = new int[]{0};
        reader.readUInt16(len);
        int length = len[0];
        // The 16-bit segment length counts its own two bytes, so a length of 2 means an empty
        // payload and the loop does not run.
        length -= 2;
        MemoryStream2 stream = new MemoryStream2();
        // readBytes may return fewer bytes than asked for, so the loop keeps requesting the
        // remainder i until the whole payload is buffered; for example, 100 remaining bytes read
        // as 60 then 40.
        for (int i = length; i > 0; i -= count) {
            byte[] data = new byte[length];
            if (!reader.hasData()) {
                throw new NotInitializedException("Cannot parse file.", new ImageLoadException2("Not enough data in stream."));
            }
            count = reader.readBytes(data, 0, i);
            stream.write(data, 0, count);
        }
        // The memory stream is left positioned at its end; readSegmentData rewinds it before
        // reading the prefix.
        readSegmentData(stream, exif, xmp);
    }

    /**
     * Consumes two bytes from the current position and checks them for 0xFF 0xD8, the JPEG
     * start-of-image marker; callers must seek to the start first, as parse does.
     */
    static boolean isJpegHeader(OffsetStream strm) {
        int first = strm.readByte();
        int second = strm.readByte();
        return first == 0xFF && second == 0xD8;
    }

    /**
     * Runs the parser, builds the image from the collected state, and attaches the metadata found
     * in the header segments.
     */
    private static JpegImage2 createImage(OffsetStream strm, ImageDataOptions options, MemoryManager memoryManager) {
        LoadState state = parse(strm, options, memoryManager);
        // The header size, page count, flags (the chosen color mode) and loader all come from
        // whichever setup method ran for the frame marker; if no frame marker preceded the scan,
        // these stay at LoadState's defaults.
        JpegImage2 jpegImage = JpegImage2.fromPixelFormat(state.getHeaderSize(), state.getPageCount(), state.getFlags(), state.getPalette());
        // The loader reaches back to its image only through a weak reference, so the loader does
        // not keep the image alive by itself.
        state.getPalette().setRawSource(new WeakImageHolder(jpegImage));
        // The marker offsets from this parse replace the static cache only after parsing
        // succeeded; a parse that throws leaves the previous cache in place.
        synchronized (LOCK) {
            cache = state.getItems();
        }
        // The LoadState property names do not match their contents: parse stores JFIF in metadata,
        // Exif in frame, XMP in comment and the comment text in name, and the setup methods store
        // the context's table stream in first page.
        jpegImage.setSecondaryProfile(state.getFirstPage());
        jpegImage.setProfile(state.getSecondPage());
        jpegImage.setXmpData(state.getComment());
        jpegImage.setJfif(state.getMetadata());
        jpegImage.setExifData(state.getFrame());
        jpegImage.setComment(state.getName());
        jpegImage.setRawData(state.getData());
        // A tag is copied only when both the options and their tag are present; otherwise the
        // image keeps its default tag.
        if (options != null && options.getTag() != null) {
            jpegImage.setTag(options.getTag());
        }
        return jpegImage;
    }

    /**
     * Reads segments from offset 0 until the first SOS marker and returns everything needed to
     * build the image; decoding of scan data is left to the loader created by a setup method.
     */
    public static LoadState parse(OffsetStream strm, ImageDataOptions options, MemoryManager memoryManager) {
        LoadState state = new LoadState();
        // A local cache, separate from the static one, collects offsets for this stream only, so a
        // failed parse never disturbs the shared copy.
        ByteKeyedCache<DwgTypeNames> cache = new ByteKeyedCache<DwgTypeNames>();
        JpegAppHandler startByte = new JpegAppHandler();
        // Holding the stream's sync root keeps other users of the same stream from moving its
        // position while the segments are walked.
        synchronized (strm.getSyncRoot()) {
            strm.seek(0L, 0);
            if (!isJpegHeader(strm)) {
                throw new NotInitializedException("Cannot parse file.", new ImageLoadException2("Not a jpeg data."));
            }
            JpegStreamReader reader = new JpegStreamReader(strm);
            JpegDecodingContext context = new JpegDecodingContext(reader);
            // The options are passed on even when they are not JpegLoadOptions; TypeHelper.as then
            // yields null for them.
            context.setColorTransform(TypeHelper.as(options, JpegLoadOptions.class));
            // The APP2 handler's decoder is attached before the loop, so it is already in the
            // context when any APP2 segment or frame header is met.
            context.setDecoder(startByte.getDecoder());
            XmpMetadata xmp = null;
            TiffDirectory exif = null;
            JfifInfo jfifIno = null;
            PhotoshopBlock photoshop = null;
            AdobeMarker adobe = null;
            boolean finished = false;
            byte[] commentBytes = null;
            while (!finished) {
                // The position is taken before the marker is read, so the cache records where each
                // marker starts, not where its payload begins.
                int pos = reader.getPosition();
                byte startByteRef = reader.readMarker();
                // Every marker is recorded, including ones that later throw, but the cache only
                // reaches the state if the loop finishes.
                updateCacheEntry(cache, startByteRef, pos);
                switch (startByteRef) {
                    case (byte) 0xC0: // SOF0
                    case (byte) 0xC1: // SOF1
                        // SOF1 is read as if it were SOF0, so baseline and extended sequential
                        // frames share the same header handling and decoder.
                        context.setFrame(JpegFrameHeader.read(reader, (byte) 0xC0));
                        setupDctFrame(state, options, context, adobe, jfifIno, exif, xmp, memoryManager);
                        break;
                    case (byte) 0xC2: // SOF2
                        context.setFrame(JpegFrameHeader.read(reader, (byte) 0xC2));
                        setupDctFrame(state, options, context, adobe, jfifIno, exif, xmp, memoryManager);
                        break;
                    case (byte) 0xC3: // SOF3
                        context.setFrame(JpegFrameHeader.read(reader, (byte) 0xC3));
                        setupLosslessFrame(state, options, context, adobe, jfifIno, exif, xmp, memoryManager);
                        break;
                    case (byte) 0xC5:
                    case (byte) 0xC6:
                    case (byte) 0xC7:
                    case (byte) 0xC9:
                    case (byte) 0xCA:
                    case (byte) 0xCB:
                    case (byte) 0xCD:
                    case (byte) 0xCE:
                    case (byte) 0xCF:
                        // These are the differential and arithmetic-coded frame types, which this
                        // loader rejects by marker name before reading any of their data.
                        throw new NotInitializedException(StringUtils.format("Format {0} is not supported",
                                new Object[]{EnumUtil.formatName(JpegMarkers2.class, startByteRef)}), new NotSupportedException());
                    // Reaching end-of-image means no scan was found; the frame's components go
                    // with the error, which requires a frame header to have been read earlier.
                    case (byte) 0xD9: { // EOI reached before any scan
                        DataException error = new DataException("Not enough data in stream.", 1);
                        error.setData(context.getFrame().getComponents());
                        throw new NotInitializedException("Cannot parse file.", error);
                    }
                    case (byte) 0xDA: // SOS
                        // Scan component order is read here only for JPEG-LS frames; for the other
                        // frame types the SOS header is left unread for the decoder, since the
                        // loop stops now.
                        if (context.getFrame().getFrameType() == (byte) 0xF7) {
                            context.setScanComponent(ScanOrder.read(reader, context.getFrame()));
                        }
                        finished = true;
                        break;
                    case (byte) 0xE0: // APP0
                        // Only the first APP0 is parsed as JFIF; later APP0 segments are skipped
                        // so they cannot replace it.
                        if (jfifIno == null) {
                            jfifIno = JfifInfo.read(reader);
                        } else {
                            skipSegment(reader);
                        }
                        break;
                    case (byte) 0xE1: // APP1: Exif or XMP
                        try {
                            // Once both Exif and XMP are found, further APP1 segments are skipped;
                            // until then each APP1 may fill whichever one is missing.
                            if (exif != null && xmp != null) {
                                skipSegment(reader);
                            } else {
                                TiffDirectory[] ifdArgs = new TiffDirectory[]{exif};
                                XmpMetadata[] xmpArgs = new XmpMetadata[]{xmp};
                                readSegment(reader, ifdArgs, xmpArgs);
                                exif = ifdArgs[0];
                                xmp = xmpArgs[0];
                            }
                        } catch (RuntimeException ex) {
                            // A malformed APP1 is logged and ignored so the rest of the header can
                            // still be parsed; the image is then built without that metadata.
                            Logger2.logError("Error!");
                            Logger2.logException(ex);
                        }
                        break;
                    case (byte) 0xE2: // APP2
                        // APP2 data goes to the handler whose decoder the context already holds.
                        startByte.read(reader);
                        break;
                    case (byte) 0xED: // APP13
                        // Each APP13 or APP14 segment replaces the one read before it, so the last
                        // occurrence wins.
                        photoshop = PhotoshopBlock.read(reader);
                        break;
                    case (byte) 0xEE: // APP14
                        adobe = AdobeMarker.read(reader);
                        break;
                    case (byte) 0xF7: // SOF55 (JPEG-LS)
                        context.setFrame(JpegFrameHeader.read(reader, (byte) 0xF7));
                        setupHierarchicalFrame(state, options, context, adobe, jfifIno, exif, xmp, memoryManager);
                        break;
                    case (byte) 0xF8: { // LSE (JPEG-LS parameters)
                        // Skips the two-byte LSE length; the fields that follow are read at their
                        // fixed sizes instead.
                        reader.skip(2);
                        int[] jpegLsMarkerLength = new int[]{0};
                        reader.readByte(jpegLsMarkerLength);
                        int lseType = jpegLsMarkerLength[0];
                        // Only LSE type 1, the preset coding parameters, is understood; any other
                        // type stops parsing with a message that includes the number found.
                        if (lseType != 1) {
                            String val = StringUtils.concat(new String[]{"Unknown/unsupported LSE type ", Int32Helper.toString(lseType), " encountered. Only X'01' is supported."});
                            throw new NotInitializedException(val);
                        }
                        // The five 16-bit preset values become the context's JPEG-LS parameters
                        // for the decoder.
                        context.setLookUpTable(readComponentInfo(reader));
                        break;
                    }
                    case (byte) 0xFE: { // COM
                        int[] commentLength = new int[]{0};
                        reader.readUInt16(commentLength);
                        int length = commentLength[0];
                        // As in other segments, the stored length includes its two length bytes; a
                        // length of 2 gives an empty comment, and values below 2 are rejected.
                        length -= 2;
                        if (length < 0) {
                            throw new NotInitializedException("Cannot parse file.", new ImageLoadException2("Invalid comment segment length."));
                        }
                        // A later COM segment replaces the earlier bytes, so only the last comment
                        // survives.
                        commentBytes = new byte[length];
                        for (int i = 0; i < length; i++) {
                            int[] x = new int[]{0};
                            reader.readByte(x);
                            commentBytes[i] = (byte) x[0];
                        }
                        break;
                    }
                    default:
                        skipSegment(reader);
                        break;
                }
            }

            // Metadata is stored only after the loop ends at SOS; the frame-related state was
            // already filled by the setup method for the frame marker.
            state.setItems(cache);
            state.setMetadata(jfifIno);
            state.setFrame(exif);
            state.setComment(xmp);

            // Photoshop data is kept only as the block's raw data bytes.
            if (photoshop != null)
                state.setData(photoshop.getData());

            // Comment bytes are decoded as UTF-8 once at the end, so an empty comment becomes an
            // empty string and a missing one leaves the name unset.
            if (commentBytes != null)
                state.setName(Utf8Encoding.getInstance().getString(commentBytes));
        }
        return state;
    }

    /**
     * Configures a DctDecoder for a sequential or progressive frame: picks the color mode, maps it
     * to a pixel format, and stores the decoder inside a JpegRawDataLoader in the state.
     */
    private static void setupDctFrame(LoadState state, ImageDataOptions options, JpegDecodingContext context, AdobeMarker adobe, JfifInfo jfifIno, ExifIfd exif, XmpMetadata xmp, MemoryManager memoryManager) {
        int colorMode;
        PixelFormat2 format;
        DctDecoder codec;
        // Both values are unsigned 16-bit frame fields, so they are masked to avoid negative
        // results.
        state.setHeaderSize(context.getFrame().getLineCount() & 0xffff);
        state.setPageCount(context.getFrame().getSampleCount() & 0xffff);
        // Load options with an explicit color type override detection; without them the mode is
        // inferred from the markers and component layout.
        JpegLoadOptions loadOptions = TypeHelper.as(options, JpegLoadOptions.class);
        if (loadOptions != null) {
            colorMode = mapColorType(loadOptions.getColorType());
        } else {
            colorMode = determineColorMode(context.getFrame(), adobe, jfifIno, exif, xmp);
        }
        byte bits = context.getFrame().getPrecision();

        // Color modes map to formats as follows: 0 gray, 1 or 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK, each
        // at the frame's sample precision.
        switch (colorMode) {
            case 0:
                format = PixelFormat2.getGrayscale(bits & 0xff);
                break;
            case 1:
            case 2:
                // Mode 2 is folded into 1, so the decoder and the stored flags only ever see 1 for
                // RGB.
                colorMode = 1;
                format = PixelFormat2.getRgb(bits & 0xff);
                break;
            case 3:
                format = PixelFormat2.getYCbCr(bits & 0xff);
                break;
            case 4:
                format = PixelFormat2.getCmyk(bits & 0xff);
                break;
            case 5:
                format = PixelFormat2.getYcck(bits & 0xff);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        codec = new DctDecoder();
        codec.setContext(context);
        codec.setColorMode(colorMode);
        codec.setRawDataSettings(new RawDataSettings2());
        codec.getRawDataSettings().setColorPalette(null);
        codec.getRawDataSettings().setDitheringMethod(0);
        codec.getRawDataSettings().setIndexedColorConverter(null);
        // Bits per row rounded up to whole bytes; for example, precision 8, three components and a
        // line count of 100 give (2400 + 7) / 8 = 300.
        codec.getRawDataSettings().setLineSize(((bits & 0xff) * context.getFrame().getComponents().length * (context.getFrame().getLineCount() & 0xffff) + 7) / 8);
        codec.getRawDataSettings().setPixelDataFormat(format);
        // The loader owns the configured decoder and receives the memory manager as its listener.
        state.setPalette(new JpegRawDataLoader(codec, loadOptions));
        state.getPalette().setListener(memoryManager);
        state.setFlags(colorMode);
        // The context's table stream is exposed only when something was written to it; it is
        // rewound first so readers start at its beginning.
        if (context.getHuffmanTable().getLength() > 0L) {
            context.getHuffmanTable().seek(0L, 0);
            state.setFirstPage(new StreamSource2(context.getHuffmanTable()));
            state.setSecondPage(SystemDefaults.getEmptyStream());
        }
    }

    /**
     * Same setup as setupDctFrame, but for lossless SOF3 frames with a JpegDecoder that also
     * receives the memory manager directly.
     */
    private static void setupLosslessFrame(LoadState state, ImageDataOptions options, JpegDecodingContext context,
                                           AdobeMarker adobe, JfifInfo jfifIno, ExifIfd exif,
                                           XmpMetadata xmp, MemoryManager memoryManager) {
        int colorMode;
        PixelFormat2 format;
        JpegDecoder codec;

        state.setHeaderSize(context.getFrame().getLineCount() & 0xffff);
        state.setPageCount(context.getFrame().getSampleCount() & 0xffff);

        JpegLoadOptions loadOptions = TypeHelper.as(options, JpegLoadOptions.class);
        if (loadOptions != null) {
            colorMode = mapColorType(loadOptions.getColorType());
        } else {
            colorMode = determineColorMode(context.getFrame(), adobe, jfifIno, exif, xmp);
        }
        byte depth = context.getFrame().getPrecision();
        switch (colorMode) {
            case 0:
                format = PixelFormat2.getGrayscale(depth & 0xff);
                break;
            case 1:
            case 2:
                colorMode = 1;
                format = PixelFormat2.getRgb(depth & 0xff);
                break;
            case 3:
                format = PixelFormat2.getYCbCr(depth & 0xff);
                break;
            case 4:
                format = PixelFormat2.getCmyk(depth & 0xff);
                break;
            case 5:
                format = PixelFormat2.getYcck(depth & 0xff);
                break;
            // For an unknown mode, the error message names the mode through ColorModelType.
            default:
                throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{
                        EnumUtil.formatName(ColorModelType.class, colorMode),
                        " color format is not supported yet."}));
        }
        codec = new JpegDecoder();
        codec.setColorModel(memoryManager);
        codec.setContext(context);
        codec.setColorMode(colorMode);
        codec.setRawDataSettings(new RawDataSettings2());
        codec.getRawDataSettings().setColorPalette(null);
        codec.getRawDataSettings().setDitheringMethod(0);
        codec.getRawDataSettings().setIndexedColorConverter(null);
        // This line size is the raw product, not divided into bytes; for example, 8 × 3 × 100
        // gives 2400.
        codec.getRawDataSettings().setLineSize((context.getFrame().getPrecision() & 0xff) *
                context.getFrame().getComponents().length *
                (context.getFrame().getLineCount() & 0xffff));
        codec.getRawDataSettings().setPixelDataFormat(format);
        state.setPalette(new JpegRawDataLoader(codec, loadOptions));
        state.getPalette().setListener(memoryManager);
        state.setFlags(colorMode);
        if (context.getHuffmanTable().getLength() > 0L) {
            context.getHuffmanTable().seek(0L, 0);
            state.setFirstPage(new StreamSource2(context.getHuffmanTable()));
            state.setSecondPage(SystemDefaults.getEmptyStream());
        }
    }

    /**
     * Same setup as setupDctFrame, but for JPEG-LS SOF55 frames, using a ScanDecoder that also
     * receives the memory manager directly.
     */
    private static void setupHierarchicalFrame(LoadState state, ImageDataOptions options, JpegDecodingContext context,
                                               AdobeMarker adobe, JfifInfo jfifIno, ExifIfd exif, XmpMetadata xmp,
                                               MemoryManager memoryManager) {
        int colorMode;
        PixelFormat2 format;
        ScanDecoder codec;

        state.setHeaderSize(context.getFrame().getLineCount() & 0xffff);
        state.setPageCount(context.getFrame().getSampleCount() & 0xffff);

        JpegLoadOptions loadOptions = TypeHelper.as(options, JpegLoadOptions.class);
        if (loadOptions != null) {
            colorMode = mapColorType(loadOptions.getColorType());
        } else {
            colorMode = determineColorMode(context.getFrame(), adobe, jfifIno, exif, xmp);
        }

        byte depth = context.getFrame().getPrecision();
        switch (colorMode) {
            case 0:
                format = PixelFormat2.getGrayscale(depth & 0xff);
                break;
            case 1:
            case 2:
                colorMode = 1;
                format = PixelFormat2.getRgb(depth & 0xff);
                break;
            case 3:
                format = PixelFormat2.getYCbCr(depth & 0xff);
                break;
            case 4:
                format = PixelFormat2.getCmyk(depth & 0xff);
                break;
            case 5:
                format = PixelFormat2.getYcck(depth & 0xff);
                break;

            default:
                throw new ArgumentOutOfRangeException();
        }
        codec = new ScanDecoder();
        codec.setColorModel(memoryManager);
        codec.setContext(context);
        codec.setColorMode(colorMode);
        codec.setRawDataSettings(new RawDataSettings2());
        codec.getRawDataSettings().setColorPalette(null);
        codec.getRawDataSettings().setDitheringMethod(0);
        codec.getRawDataSettings().setIndexedColorConverter(null);
        // Rounded up to whole bytes in the same way as the DCT path; for example, precision 12
        // with one component and a line count of 5 gives (60 + 7) / 8 = 8.
        codec.getRawDataSettings().setLineSize(((context.getFrame().getPrecision() & 0xff) *
                context.getFrame().getComponents().length *
                (context.getFrame().getLineCount() & 0xffff) + 7) / 8);
        codec.getRawDataSettings().setPixelDataFormat(format);
        state.setPalette(new JpegRawDataLoader(codec, loadOptions));
        state.getPalette().setListener(memoryManager);
        state.setFlags(colorMode);
        if (context.getHuffmanTable().getLength() > 0L) {
            context.getHuffmanTable().seek(0L, 0);
            state.setFirstPage(new StreamSource2(context.getHuffmanTable()));
            state.setSecondPage(SystemDefaults.getEmptyStream());
        }
    }

    /**
     * Reads the body of an LSE type 1 segment as five consecutive big-endian 16-bit values:
     * maximum sample value, three thresholds, then reset interval.
     */
    private static JpegLsParameters readComponentInfo(JpegStreamReader reader) {
        JpegLsParameters info = new JpegLsParameters();
        int[] val = new int[]{0};
        reader.readUInt16(val);
        int maxVal = val[0];
        info.setMaxValue(maxVal);
        val[0] = maxVal;
        reader.readUInt16(val);
        int thresh = val[0];
        info.setThreshold1(thresh);
        val[0] = thresh;
        reader.readUInt16(val);
        thresh = val[0];
        info.setThreshold2(thresh);
        val[0] = thresh;
        reader.readUInt16(val);
        thresh = val[0];
        info.setThreshold3(thresh);
        val[0] = thresh;
        reader.readUInt16(val);
        int resVal = val[0];
        info.setResetInterval(resVal);
        return info;
    }

    /**
     * Translates the load option's color type into this class's color mode numbering; for example,
     * type 2 becomes mode 4, which the setup switch turns into a CMYK format, and any value
     * outside 0 to 4 becomes RGB mode 1.
     */
    private static int mapColorType(int type) {
        switch (type) {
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
     * Identifies an APP1 payload by its leading signature and parses it as Exif or XMP; a payload
     * matching neither leaves both outputs untouched.
     */
    private static void readSegmentData(MemoryStream2 stream, TiffDirectory[] exif, XmpMetadata[] xmp) {
        stream.seek(0L, 0);
        // "Exif" followed by two zero bytes gives a 6-byte header that Exif parsing skips.
        int exifLen = "Exif".length() + 2;
        // The XMP namespace string is 28 characters plus a terminating zero, so 29 bytes precede
        // the packet.
        int xmpLen = "http://ns.adobe.com/xap/1.0/".length() + 1;
        // Only payloads longer than 29 bytes are checked for the XMP prefix; shorter ones are read
        // just far enough to test the 6-byte Exif header, so the Exif check works in both cases.
        int len = (int) stream.getLength() > xmpLen ? xmpLen : exifLen;
        String prefix;
        byte[] buff = new byte[len];
        stream.read(buff, 0, buff.length);
        prefix = TextEncodingFactory.getInstance().getString(buff, 0, buff.length);
        if (StringUtils.startsWith(prefix, "Exif")) {
            try {
                // Exif is parsed from the full payload array, starting past the 6-byte header;
                // failures are logged as warnings and leave exif unset.
                ByteDataReader reader = ExifParser.parseExif(stream.toArray(), exifLen);
                exif[0] = ExifParser.readExifData(reader);
                if (exif[0] != null)
                    exif[0].setReader(TypeHelper.<BigEndianReader>cast(reader, BigEndianReader.class));
            } catch (RuntimeException e) {
                Logger2.logWarning(StringUtils.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", e.toString()}));
            }
        } else if (StringUtils.startsWith(prefix, "http://ns.adobe.com/xap/1.0/")) {
            // Unlike the Exif branch, XMP errors are not caught here; they reach the catch around
            // readSegment in parse.
            XmpStreamReader xmpReader = new XmpStreamReader(TextEncodingFactory.getInstance());
            stream.seek(xmpLen, 0);
            // The packet is everything after the 29-byte prefix; for example, a 1029-byte payload
            // yields a 1000-byte packet.
            int l = (int) stream.getLength() - xmpLen;
            String packet = xmpReader.read(stream, l);
            xmp[0] = new XmpPacketParser(packet).parse();
        }
    }

    /**
     * Skips a segment by its big-endian length, which includes its own two bytes; for example, a
     * length of 16 skips the next 14 bytes.
     */
    private static void skipSegment(JpegStreamReader reader) {
        int[] val = new int[]{0};
        reader.readUInt16(val);
        int skip = val[0];
        skip -= 2;
        reader.skip(skip);
    }

    // Walks the segments until a start-of-scan marker is found.
    static boolean hasEndMarker(OffsetStream imageStream) {
        // Scans from the stream's current position; it returns false if the stream runs out before
        // an SOS marker.
        boolean result = false;
        while (imageStream.getPosition() < imageStream.getLength()) {
            if (readMarker(imageStream) == (byte) 0xDA) {
                result = true;
                break;
            }

            if (imageStream.getPosition() >= imageStream.getLength())
                return result;

            // Reads the segment's 16-bit big-endian length, then seeks from the current position
            // (origin 1) past the rest of the segment.
            int n = (imageStream.readByte() << 8) | imageStream.readByte();
            imageStream.seek(n - 2L, 1);
        }

        return result;
    }

    /**
     * Decodes with this instance's memory manager, or the shared default when none is set.
     */
    @Override
    public final FloatValue load(OffsetStream strm, ImageDataOptions options) {
        return createImage(strm, options, getColorModel());
    }

    /**
     * Looks up a marker's recorded start offset entry; returns null when the marker was never seen
     * in that cache.
     */
    public static DwgTypeNames getCachedItem(byte marker, ByteKeyedCache<DwgTypeNames> source) {
        DwgTypeNames[] item = new DwgTypeNames[]{null};
        source.tryGet(marker, item);
        return item[0];
    }

    /**
     * Stores the byte and returns true, or stores 0 and returns false when the stream reports end
     * with -1.
     */
    private static boolean readByteInto(OffsetStream stream, byte[] buffer) {
        int result = stream.readByte();
        if (result == -1) {
            buffer[0] = 0;
            return false;
        } else {
            buffer[0] = (byte) result;
            return true;
        }
    }

    /**
     * Determines the color mode of the image based on frame, markers, and metadata.
     *
     * @param frame   JPEG frame header.
     * @param adobe   AdobeMarker structure if present, otherwise null.
     * @param jfifIno JfifInfo structure if present, otherwise null.
     * @param exif    ExifIfd structure if present, otherwise null.
     * @param xmp     XmpMetadata if present, otherwise null.
     * @return Image color mode.
     */
    private static int determineColorMode(JpegFrameHeader frame, AdobeMarker adobe, JfifInfo jfifIno, ExifIfd exif, XmpMetadata xmp) {
        // Checks are made in this order: JFIF, then the Adobe transform, then component ids, then
        // subsampling; the first match wins.
        ComponentInfo[] components = frame.getComponents();
        int componetCount = components.length;
        // With JFIF present, one component means gray and three mean YCbCr; other counts fall
        // through to the later checks.
        if (jfifIno != null) {
            if (componetCount == 1) {
                return 0;
            }

            if (componetCount == 3) {
                return 3;
            }
        }

        // Transform 2 needs four components (YCCK), transform 1 needs three (YCbCr), and transform
        // 0 gives gray, RGB or CMYK by count; any other combination throws rather than falling
        // through.
        if (adobe != null) {
            if ((adobe.getTransform() & 0xff) == 2 && componetCount == 4) {
                return 5;
            }

            if ((adobe.getTransform() & 0xff) == 1 && componetCount == 3) {
                return 3;
            }

            if ((adobe.getTransform() & 0xff) == 0) {
                if (componetCount == 1) {
                    return 0;
                }

                if (componetCount == 3) {
                    return 2;
                }

                if (componetCount == 4) {
                    return 4;
                }
            }

            throw new UnsupportedColorModelException(adobe, jfifIno, exif, xmp);
        }

        // Without JFIF or Adobe markers, a single component is always gray.
        if (componetCount == 1) {
            return 0;
        }

        if (componetCount == 3) {
            // Ids 1, 2, 3 in that order select YCbCr, and the letters R, G, B select RGB; other
            // ids are decided by sampling.
            if ((components[0].getId() & 0xff) == 1 && (components[1].getId() & 0xff) == 2 && (components[2].getId() & 0xff) == 3) {
                return 3;
            }

            // Component ids 'R', 'G', 'B'
            if ((components[0].getId() & 0xff) == 0x52 && (components[1].getId() & 0xff) == 0x47 && (components[2].getId() & 0xff) == 0x42) {
                return 2;
            }
        }

        // Any component with a horizontal or vertical sampling factor above 1 marks the image as
        // subsampled.
        boolean sampling = false;
        for (ComponentInfo comp : components) {
            if ((comp.getHorizontalSampling() & 0xff) > 1 || (comp.getVerticalSampling() & 0xff) > 1) {
                sampling = true;
                break;
            }
        }

        // Subsampled data is treated as luma/chroma (3 → YCbCr, 4 → YCCK), and full-resolution
        // data as direct color (3 → RGB, 4 → CMYK); for example, four components with a 2×2 first
        // component give mode 5.
        if (sampling) {
            if (componetCount == 3) {
                return 3;
            }

            if (componetCount == 4) {
                return 5;
            }
        } else {
            if (componetCount == 3) {
                return 2;
            }

            if (componetCount == 4) {
                return 4;
            }
        }

        // Reached for component counts the rules above do not cover, such as two components; the
        // exception carries all the markers and metadata that were found.
        throw new UnsupportedColorModelException(adobe, jfifIno, exif, xmp);
    }

    /**
     * Creates an entry the first time a marker is seen and overwrites its offset on each repeat,
     * so a marker seen at 20 and then at 89 ends up recording 89.
     */
    private static void updateCacheEntry(ByteKeyedCache<DwgTypeNames> cache, byte marker, int position) {
        DwgTypeNames[] entry = new DwgTypeNames[]{null};
        if (!cache.tryGet(marker, entry)) {
            entry[0] = new DwgTypeNames();
            cache.put(marker, entry[0]);
        }

        entry[0].setValue(position);
    }

    /**
     * Forwards the loader's color source requests to the image through a weak reference; the image
     * must still be reachable whenever any of these methods is called.
     */
    private static class WeakImageHolder implements ColorSourceOptions {
        /**
         * Replaced entirely by setImage rather than updated in place.
         */
        private WeakReference<JpegImage2> imageRef;

        WeakImageHolder(JpegImage2 image) {
            imageRef = new WeakReference<JpegImage2>(image);
        }

        @Override
        public final StreamSource2 getSecondaryProfile() {
            return imageRef.get().getSecondaryProfile();
        }

        @Override
        public final void setSecondaryProfile(StreamSource2 secondaryProfileValue) {
            imageRef.get().setSecondaryProfile(secondaryProfileValue);
        }

        @Override
        public final boolean isMetadataEnabled() {
            return imageRef.get().isMetadataEnabled();
        }

        @Override
        public final void setMetadataEnabled(boolean metadataEnabledValue) {
            imageRef.get().setMetadataEnabled(metadataEnabledValue);
        }

        @Override
        public final RasterImage2 getImage() {
            return imageRef.get();
        }

        @Override
        public final void setImage(RasterImage2 imageValue) {
            // Only a JpegImage2 can be held, since the reference is typed to that class.
            imageRef = new WeakReference<JpegImage2>(TypeHelper.as(imageValue, JpegImage2.class));
        }

        @Override
        public final StreamSource2 getProfile() {
            return imageRef.get().getProfile();
        }

        @Override
        public final void setProfile(StreamSource2 profileValue) {
            imageRef.get().setProfile(profileValue);
        }
    }
}
