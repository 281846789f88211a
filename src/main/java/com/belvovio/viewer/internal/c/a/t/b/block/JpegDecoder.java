/*
 * Parses a JPEG stream marker by marker into the shared decoder state and writes
 * inverse-transformed 8x8 blocks into per-component sample buffers for a requested range of MCU
 * rows. decodeRegion rewinds the reader and runs decodeScanData. In that loop a frame header calls
 * initializeFrame, which computes the sampling geometry once. A scan header calls
 * prepareScanComponents and marks data as pending, and the next pass hands it to consumeData.
 * consumeData picks a sequential or progressive path by component count and the frame's
 * progressive flag. Progressive paths keep coefficients between scans, split between region rows
 * and outside rows and shared through two hash-keyed caches, and output each MCU row once a scan
 * completes it, notifying listeners.
 */
package com.belvovio.viewer.internal.c.a.t.b.block;

import com.belvovio.viewer.internal.core.imaging.codecs.api.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.imaging.codecs.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.core.imaging.codecs.impl.collections.BitMap;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.imaging.codecs.impl.dct.BlockWriter;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.lib.documents.impl.scan.ProgressiveAcDecoder;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.core.imaging.codecs.impl.huffman.HuffmanDecoder;
import com.belvovio.viewer.internal.c.a.t.b.huffman.HuffmanDecoderBase;
import com.belvovio.viewer.internal.jpeg10.ArrayAllocator;
import com.belvovio.viewer.internal.jpeg10.ArrayHasher;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.FrameHeader;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter;
import com.belvovio.viewer.internal.jpeg10.QuantTable;
import com.belvovio.viewer.internal.jpeg10.RegionDecoder;
import com.belvovio.viewer.internal.jpeg10.RestartInterval;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.jpeg10.SegmentReader;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.tilelayout.StripLayoutIndex;

/**
 * decodeRegion holds the lock of the reader's value for the whole decode, and listener add, remove
 * and notify hold the lock of the listener list; the coefficient arrays, caches and pending flag
 * are changed without locks.
 */
public class JpegDecoder extends DecoderBase {
    //#region Fields

    /**
     * Shared cache of 8-bit codec tables.
     */
    private static CodecState tablesA = CodecTables.getEightBitTables().duplicate();

    /**
     * Shared cache of 12-bit codec tables.
     */
    private static CodecState tablesB = CodecTables.getTwelveBitTables().duplicate();

    /**
     * Holds blocks that BlockPacker.packFirstColumn could pack, keyed by ArrayHasher.hash of the
     * whole 64-coefficient block. getCachedBlock fills it and decodeRegion clears it. Blocks with
     * equal hashes share one stored array, so every reader copies out of it into a fresh array
     * before decoding into that copy.
     */
    private final Dictionary2<Long, short[]> blockCache = new Dictionary2<Long, short[]>();
    /**
     * Companion to blockCache for blocks that could not be packed; it stores the result of
     * BlockPacker.trimZeros, which is read back with copyUnpacked. A hash is looked up in
     * blockCache first.
     */
    private final Dictionary2<Long, short[]> altBlockCache = new Dictionary2<Long, short[]>();
    /**
     * Set once a scan header has been read and its entropy data not yet consumed. The next pass of
     * the decodeScanData loop consumes it, or returns with it still set when preserveContext is
     * false. consumeData throws while it is false.
     */
    private boolean hasPendingData = false;
    /**
     * Coefficient buffers per component and block row.
     */
    private short[][][][] coefficients;
    /**
     * Per component and region block row, one bit per block column, telling whether the stored
     * block in coefficients is packed (set) or zero-trimmed (clear); the bit chooses
     * spreadFirstColumn or copyUnpacked when the block is read back.
     */
    private BitMap[][] coefficientBits;
    /**
     * Coefficient blocks for rows outside the requested MCU rows, kept so later progressive scans
     * can refine them; row indices are remapped so the region's rows are left out (see the
     * mcuIndex computation in the progressive paths).
     */
    private short[][][][] acCoefficients;
    /**
     * Packed flags for acCoefficients, laid out the same way as coefficientBits.
     */
    private BitMap[][] acCoefficientBits;
    /**
     * Chosen in initializeFrame from the frame's progressive flag. Its decodeBlocks fills the
     * given 64-entry blocks in scan order, and a return of -1 stops the decoding paths. loadTables
     * is called at the end of prepareScanComponents.
     */
    private HuffmanDecoderBase entropyDecoder;

    /**
     * Recreated on every initializeFrame; all write paths call its writeBlock with a pixel column,
     * a pixel row offset, the row width totalMcus, a destination buffer and its size, and a 64-int
     * workspace.
     */
    private BlockWriter idct;
    /**
     * Tracks listeners interested in tile completion updates.
     */
    private VersionedList<RegionDecoder> listeners = new VersionedList<RegionDecoder>();

    //#endregion


    //#region Properties

    /**
     * Gets the per component sample buffers.
     */
    private byte[][] componentData;

    /**
     * Indexed by frame component index; every write path takes componentData[index] as its target,
     * so it needs one entry per frame component before any scan data is consumed.
     */
    public final byte[][] getComponentData() {
        return componentData;
    }

    public final void setComponentData(byte[][] value) {
        componentData = value;
    }

    /**
     * Gets the entropy decoding strategy.
     */
    public final HuffmanDecoderBase getEntropyDecoder() {
        return entropyDecoder;
    }

    public final void setEntropyDecoder(HuffmanDecoderBase value) {
        entropyDecoder = value;
    }


    /**
     * Computed once in initializeFrame from the frame width and the largest horizontal sampling
     * factor, and passed as the row width to every writeBlock call, the same for all components.
     */
    private int totalMcus;
    //#endregion

    //#region Construction
    private boolean initialized = false;


    /**
     * The decode paths call duplicate() on this object before taking its size and buffer;
     * decodeBlock12 and outputBlocks12 use getTablesB the same way.
     */
    public static CodecState getTablesA() {
        return tablesA;
    }

    public static CodecState getTablesB() {
        return tablesB;
    }

    /**
     * Extracts Huffman tables from the specified JPEG stream.
     */
    public static HuffmanTable[] readHuffmanTables(JpegMarkerWriter reader) {
        // Each pass reads two bytes and keeps the low byte as the marker code. 0xC4 (define
        // Huffman table) segments are parsed into the result. 0xD8 (start of image) has no length
        // field, so the loop moves on. 0xD9 (end of image) stops the walk. Any other segment is
        // skipped by its length. With no table segment the result is an empty array.
        SegmentReader segmentReader = new SegmentReader(reader);
        VersionedList<HuffmanTable> result = new VersionedList<HuffmanTable>();

        while (segmentReader.hasMore()) {
            // One-element array used as the out parameter of readUnsignedShort.
            int[] signatureHolder = new int[]{0};
            segmentReader.readUnsignedShort(signatureHolder);
            int pos = signatureHolder[0];

            byte marker = (byte) pos;
            if (marker == (byte) 0xc4) {
                result.addRange(BaseArray.<HuffmanTable>asList(HuffmanTable.readTables(segmentReader)));
            } else if (marker == (byte) 0xd8) {
                continue;
            } else if (marker == (byte) 0xd9) {
                break;
            } else {
                int[] lengthHolder = new int[]{0};
                segmentReader.readUnsignedShort(lengthHolder);
                int skipPos = lengthHolder[0];
                // The stored length counts its own two bytes, which were just read, so a length of
                // 16 skips 14 more bytes and lands on the next marker.
                segmentReader.skip(skipPos - 2);
            }
        }

        return result.<HuffmanTable>toArray(new HuffmanTable[0]);
    }

    /**
     * Extracts Quantization tables from the specified JPEG stream.
     */
    public static QuantTable[] readQuantTables(JpegMarkerWriter reader) {
        // Same segment walk as readHuffmanTables, collecting the tables of 0xDB (define
        // quantization table) segments instead, appended in stream order across segments.
        SegmentReader segmentReader = new SegmentReader(reader);
        VersionedList<QuantTable> tables = new VersionedList<QuantTable>();

        while (segmentReader.hasMore()) {
            int[] signatureHolder = new int[]{0};
            segmentReader.readUnsignedShort(signatureHolder);
            int pos = signatureHolder[0];

            byte marker = (byte) pos;
            if (marker == (byte) 0xdb) {
                tables.addRange(BaseArray.<QuantTable>asList(QuantTable.readTables(segmentReader)));
            } else if (marker == (byte) 0xd8) {
                continue;
            } else if (marker == (byte) 0xd9) {
                break;
            } else {
                int[] lengthHolder = new int[]{0};
                segmentReader.readUnsignedShort(lengthHolder);
                int skipPos = lengthHolder[0];
                segmentReader.skip(skipPos - 2);
            }
        }

        return tables.<QuantTable>toArray(new QuantTable[0]);
    }

    //#endregion

    //#region Public Methods



    /**
     * Subscribes the provided listener to tile completion notifications.
     */
    public final void addListener(RegionDecoder listener) {
        // The containment check keeps a listener from being added twice, so each notification
        // reaches it once.
        synchronized (listeners) {
            if (!listeners.containsItem(listener)) {
                listeners.addItem(listener);
            }
        }
    }

    /**
     * Removes a listener from tile completion notifications.
     */
    public final void removeListener(RegionDecoder listener) {
        // Removing a listener that was never added does nothing.
        synchronized (listeners) {
            if (listeners.containsItem(listener)) {
                listeners.removeItem(listener);
            }
        }
    }

    //#endregion

    /**
     * Decodes the scan data within the current JPEG stream.
     */
    public final void decodeScanData(SegmentReader reader, IntRectangle rect, int left, int right, int top, boolean preserveContext) {
        // The exact runtime type is compared, so a subclass of SegmentReader keeps any scan left
        // pending by an earlier call, while a plain SegmentReader starts with nothing pending.
        if (ObjectUtils.getType(reader) == TypeHelper.getTypeInfo(SegmentReader.class)) {
            hasPendingData = false;
        }

        // Tables supplied through the color map are installed before the stream is read, keyed by
        // the low byte of id or flags, so a table segment in the stream with the same key replaces
        // them later.
        if (getState().getColorMap() != null) {
            if (getState().getColorMap().getHuffmanTables() != null) {
                for (HuffmanTable ht : getState().getColorMap().getHuffmanTables()) {
                    getState().getFrameCache().set_Item(ht.id & 0xFF, ht);
                }
            }

            if (getState().getColorMap().getQuantTables() != null) {
                for (QuantTable qt : getState().getColorMap().getQuantTables()) {
                    getState().getEntryCache().set_Item(qt.flags & 0xFF, qt.snapshot());
                }
            }
        }

        boolean complete = false;
        // Each pass either consumes a pending scan or reads and handles one marker. The loop ends
        // at the end-of-image marker, or returns early when a scan is pending and preserveContext
        // is false.
        while (!complete) {
            if (hasPendingData) {
                if (preserveContext) {
                    // Each component's spectralEnd is the pixel row cursor that outputBlocks8 and
                    // outputBlocks12 advance by 8 per block row, so it is reset to 0 before each
                    // scan's data is written.
                    for (ScanComponent sc : getState().getPalette().getComponents()) {
                        sc.setSpectralEnd(0);
                    }

                    consumeData(left, right, top, rect.copy());
                    hasPendingData = false;
                } else {
                    return;
                }
            }

            // Marker codes arrive as signed bytes: -38 is 0xDA, -39 is 0xD9, -64 to -62 are 0xC0
            // to 0xC2, -60 is 0xC4, -48 to -41 are the restart markers 0xD0 to 0xD7, -40 is 0xD8,
            // -35 is 0xDD, -37 is 0xDB and -36 is 0xDC; markers with no case of their own are
            // skipped by their length.
            byte marker = getState().getReader().readMarker();
            int segmentKey = 0;
            switch (marker) {
                // Marker 0x01 and, further down, the restart and start-of-image markers have no
                // length field, so nothing more is read for them.
                case 1:
                    break;
                case -38:
                    // Start of scan: the header is read against the current frame. inverted is set
                    // when the scan covers fewer components than the frame, or when the frame came
                    // from a 0xC2 header (dirty). No data is decoded here; the pending flag defers
                    // it to the next loop pass.
                    getState().setDecodeState(ScanHeader.readScanHeader(getState().getReader(), getState().getPalette()));
                    getState().setInverted(getState().getDecodeState().componentIds.length < getState().getPalette().getComponents().length || getState().isDirty());
                    prepareScanComponents();
                    hasPendingData = true;
                    break;
                case -39:
                    // At the end-of-image marker, listeners hear that the scan ended, receiving
                    // right, the last requested MCU row.
                    complete = true;
                    notifyScanEnd(right);
                    break;
                case -64:
                case -63:
                    // Only the first frame header is parsed, and 0xC0 and 0xC1 mark the frame not
                    // dirty. initializeFrame still runs on every header, so the decoder and block
                    // buffers are rebuilt each time.
                    if (!initialized) {
                        getState().setPalette(FrameHeader.readFrameHeader(getState().getReader(), (byte) 0xc0));
                        getState().setDirty(false);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = new int[]{0};
                        getState().getReader().readUnsignedShort(sofLength);
                        getState().getReader().skip(sofLength[0] - 2);
                    }
                    initializeFrame(getState());
                    break;
                case -62:
                    // Same handling as 0xC0 and 0xC1, but the frame is marked dirty, which makes
                    // every later scan count as inverted.
                    if (!initialized) {
                        getState().setPalette(FrameHeader.readFrameHeader(getState().getReader(), (byte) 0xc2));
                        getState().setDirty(true);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = new int[]{0};
                        getState().getReader().readUnsignedShort(sofLength);
                        getState().getReader().skip(sofLength[0] - 2);
                    }
                    initializeFrame(getState());
                    break;
                case -60:
                    // Tables are keyed by the low byte of their id, so a later table with the same
                    // id replaces the earlier one.
                    for (HuffmanTable ht : HuffmanTable.readTables(getState().getReader())) {
                        getState().getFrameCache().set_Item(ht.id & 0xFF, ht);
                    }
                    break;
                case -48:
                case -47:
                case -46:
                case -45:
                case -44:
                case -43:
                case -42:
                case -41:
                    break;
                case -40:
                    break;
                case -35:
                    RestartInterval ri = RestartInterval.read(getState().getReader());
                    // Masking keeps the low 16 bits unsigned, so a value whose low bits are 0xFFFF
                    // is stored as 65535.
                    getState().setOffset(ri.getInterval() & 0xFFFF);
                    break;
                case -37:
                    for (QuantTable tbl : QuantTable.readTables(getState().getReader())) {
                        getState().getEntryCache().set_Item(tbl.flags & 0xFF, tbl.snapshot());
                    }
                    break;
                case -36: {
                    // 0xDC is skipped by its length like an unknown marker; segmentKey only holds
                    // that length.
                    int[] lengthHolder = new int[]{0};
                    getState().getReader().readUnsignedShort(lengthHolder);
                    segmentKey = lengthHolder[0];
                    getState().getReader().skip(segmentKey - 2);
                }
                break;
                default: {
                    int[] lengthHolder = new int[]{0};
                    getState().getReader().readUnsignedShort(lengthHolder);
                    segmentKey = lengthHolder[0];
                    getState().getReader().skip(segmentKey - 2);
                }
                break;
            }
        }
    }

    /**
     * Prepares internal buffers when a new frame header is processed.
     */
    public final void initializeFrame(DecoderContext context) {
        // The context becomes the shared state from which the entropy decoder and block writer
        // below are built, so it must be set first.
        setState(context);

        // HuffmanDecoder is used when the frame's progressive flag is set, ProgressiveAcDecoder
        // otherwise.
        if (getState().getPalette().isProgressive()) {
            setEntropyDecoder(new HuffmanDecoder(getState()));
        } else {
            setEntropyDecoder(new ProgressiveAcDecoder(getState()));
        }

        //
        // Clear all data.
        //
        coefficients = new short[10][][][];
        // The four per-component arrays have ten slots indexed by frame component index, so
        // component indices must stay below ten. The progressive paths fill the slots on first
        // use.
        coefficientBits = new BitMap[10][];
        acCoefficients = new short[10][][][];
        acCoefficientBits = new BitMap[10][];

        idct = new BlockWriter(getState());

        // The geometry below comes from the first frame header only; later headers stop here after
        // the reset, keeping block counts and Huffman table assignments.
        if (initialized == true) {
            return;
        }

        // Settings are applied from a duplicate of the shared 8-bit tables.
        getState().applySettings(JpegDecoder.getTablesA().duplicate());

        //
        // Determine the maximum sampling factors.
        //
        for (ScanComponent sc : getState().getPalette().getComponents()) {
            // Each sampling factor must lie in 1 to 4. A zero would otherwise divide by zero in
            // the modulo and ceilDiv steps below. Because initialized is set only at the end, a
            // throw here leaves the next frame header on this full setup path.
            int samplingHigh = sc.getSamplingHigh() & 0xFF;
            int samplingLow = sc.getSamplingLow() & 0xFF;
            if (samplingHigh < 1 || samplingHigh > 4 || samplingLow < 1 || samplingLow > 4) {
                throw new XmpException(StringHelper.EMPTY, new XmpBadParameterException("Corrupted Jpeg frame component sampling definition. Cannot load image."));
            }

            // Calculate max sampling, when the frame components were read.
            getState().getPalette().setMaxHorizontalSampling(MathHelper.max(sc.getSamplingHigh() & 0xFF, getState().getPalette().getMaxHorizontalSampling()));
            // Maxima are accumulated over all components, starting from the palette's current
            // values.
            getState().getPalette().setMaxVerticalSampling(MathHelper.max(sc.getSamplingLow() & 0xFF, getState().getPalette().getMaxVerticalSampling()));
        }

        // Set and adjust overall Mcu size of the frame.
        totalMcus =
                BitMath.roundUp((getState().getPalette().getWidth() & 0xFFFF),
                        8 * getState().getPalette().getMaxHorizontalSampling());

        //
        // Compute the block counts of every component.
        //
        for (ScanComponent sc : getState().getPalette().getComponents()) {
            // Block columns of the component: width times its horizontal factor over 8 times the
            // largest horizontal factor, e.g. width 64, factor 1, maximum 2 gives 64 / 16 = 4
            // columns, and a factor-2 component gets 8. Block rows are derived the same way from
            // height and vertical factors into quantIndex.
            sc.marker = BitMath.ceilDiv(
                    ((getState().getPalette().getWidth() & 0xFFFF) * (sc.getSamplingHigh() & 0xFF)),
                    (getState().getPalette().getMaxHorizontalSampling() * 8));
            sc.setQuantIndex(BitMath.ceilDiv(
                    ((getState().getPalette().getHeight() & 0xFFFF) * (sc.getSamplingLow() & 0xFF)),
                    (getState().getPalette().getMaxVerticalSampling() * 8)));

            // Block count modulo the vertical factor, replaced by the factor itself when the
            // remainder is 0, so the result is in 1 to factor. For rows, 5 block rows with factor
            // 2 give 1, meaning the last MCU row holds one block row, and 4 rows give 2.
            // decodeProgressiveDc reads verticalSamples this way for the last MCU row.
            int h = sc.marker % (sc.getSamplingLow() & 0xFF);
            if (h == 0) {
                h = sc.getSamplingLow() & 0xFF;
            }
            sc.setHorizontalSamples(h);
            int v = sc.getQuantIndex() % (sc.getSamplingLow() & 0xFF);
            if (v == 0) {
                v = sc.getSamplingLow() & 0xFF;
            }
            sc.setVerticalSamples(v);
            // Component size in samples rather than blocks: width 64 with factor 1 and maximum 2
            // gives 32 columns; restartInterval gets the sample row count the same way.
            sc.setScanEnd(BitMath.ceilDiv(
                    (getState().getPalette().getWidth() & 0xFFFF) * (sc.getSamplingHigh() & 0xFF),
                    getState().getPalette().getMaxHorizontalSampling()));
            sc.setRestartInterval(BitMath.ceilDiv(
                    (getState().getPalette().getHeight() & 0xFFFF) * (sc.getSamplingLow() & 0xFF),
                    getState().getPalette().getMaxVerticalSampling()));
        }

        // Each component's Huffman table is assigned from a StripLayoutIndex built over all frame
        // components and the maximum factors.
        StripLayoutIndex oper = new StripLayoutIndex(
                getState().getPalette().getComponents(),
                getState().getPalette().getMaxHorizontalSampling(),
                getState().getPalette().getMaxVerticalSampling());

        for (ScanComponent sc : getState().getPalette().getComponents()) {
            sc.setHuffmanTable(oper.getEntry(sc));
        }

        // Set last, so a failed validation keeps the next frame header on the full setup path.
        initialized = true;
    }

    public final void prepareScanComponents() {
        // A one-component scan has one block per MCU. Its horizontal and vertical block counts are
        // 1, the MCUs per row equal the component's block columns, and the block order holds that
        // component alone.
        if (getState().getDecodeState().componentIds.length == 1) {
            int id = findComponentIndex(getState().getDecodeState().componentIds[0]);

            ScanComponent sc = getState().getPalette().getComponents()[id];
            sc.setScanStart(1);
            sc.setBlockHeight(1);
            sc.setBlockWidth(1);
            getState().setHeight(sc.marker);
            getState().getDecodeState().setValues(new int[]{id});
            getState().getDecodeState().setLastCount(1);
        } else {
            // Interleaved scan: MCUs per row is the frame width over the MCU width, and each
            // component adds horizontal times vertical factor entries to the block order, in scan
            // order. With frame components 0 at 2x2 and 1 and 2 at 1x1 the order becomes [0, 0, 0,
            // 0, 1, 2] and lastCount is 6.
            getState().setHeight(BitMath.ceilDiv(getState().getPalette().getWidth() & 0xFFFF,
                    getState().getPalette().getMaxHorizontalSampling() * 8));

            getState().getDecodeState().setLastCount(0);

            for (int i = 0; i < getState().getDecodeState().componentIds.length; ++i) {
                int index = findComponentIndex(getState().getDecodeState().componentIds[i]);
                ScanComponent sc = getState().getPalette().getComponents()[index];
                sc.setBlockWidth((sc.getSamplingHigh() & 0xFF) * (sc.getSamplingLow() & 0xFF));
                sc.setScanStart(sc.getSamplingHigh() & 0xFF);
                sc.setBlockHeight(sc.getSamplingLow() & 0xFF);

                for (int j = sc.getBlockWidth(); j-- > 0; ) {
                    int idx = getState().getDecodeState().getLastCount();
                    getState().getDecodeState().setLastCount(idx + 1);
                    getState().getDecodeState().getValues()[idx] = index;
                }
            }
        }

        // Called last, once the block order and lastCount are set in the shared state.
        getEntropyDecoder().loadTables();
    }

    public final void prepareMcuSizes() {
        // Number of MCU rows: height over 8 times the largest vertical factor, e.g. height 64 with
        // maximum 2 gives 4.
        getState().setStride(BitMath.ceilDiv(getState().getPalette().getHeight() & 0xFFFF,
                getState().getPalette().getMaxVerticalSampling() * 8));

        // width is the step used with blockHeight to find an MCU row's first block row: 1 for
        // interleaved scans (so MCU row y starts at y times the vertical factor), the vertical
        // factor for single-component scans.
        if (getState().getDecodeState().componentIds.length > 1) {
            getState().setWidth(1);
        } else {
            int index = getState().getDecodeState().getValues()[0];
            ScanComponent sc = getState().getPalette().getComponents()[index];
            getState().setWidth(sc.getSamplingLow() & 0xFF);
        }
    }

    public final void decodeRegion(int left, int right, int top, IntRectangle rect) {
        // The region decode holds the lock of the reader's value throughout, so two region decodes
        // on the same stream do not interleave their reads.
        synchronized (getState().getReader().getValue()) {
            // Clearing the caches and coefficient slots makes progressive coefficients start again
            // from zero; the bitmap slots are replaced together with their arrays when the
            // progressive paths allocate on first use.
            blockCache.clear();
            altBlockCache.clear();

            for (int i = 0; i < 10; i++) {
                coefficients[i] = null;
                acCoefficients[i] = null;
            }

            // Rewinds so the decode restarts from the first marker; preserveContext true makes
            // every scan's data be consumed rather than returning early.
            getState().getReader().reset();
            decodeScanData(getState().getReader(), rect.copy(), left, right, top, true);
        }
    }

    /**
     * Notifies listeners about decoded rows.
     */
    public final void notifyRowsDecoded(int rows, IntRectangle rect) {
        // Listeners run while the list lock is held, each getting its own copy of rect; the output
        // paths pass the MCU row index just written as rows.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.getAt(i).onTileStart(this, rows, rect.copy());
            }
        }
    }

    /**
     * Notifies listeners that scan processing is complete.
     */
    public final void notifyScanEnd(int limit) {
        // limit is passed through unchanged; decodeScanData passes its right argument.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.getAt(i).releaseTile(this, limit);
            }
        }
    }

    /**
     * Locates the index of the component with the specified identifier.
     */
    private int findComponentIndex(int id) {
        // Linear search over frame components comparing the unsigned low byte of each id. The
        // first match wins, and an id that matches none throws.
        int index = 0;
        boolean found = false;
        for (int i = 0; i < getState().getPalette().getComponents().length; i++) {
            if ((getState().getPalette().getComponents()[i].getComponentId() & 0xFF) == id) {
                index = i;
                found = true;
                break;
            }
        }
        if (!found) {
            throw new XmpException(StringHelper.EMPTY, new XmpBadParameterException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return index;
    }

    /**
     * Returns a cached block, packing zeros if necessary.
     */
    private short[] getCachedBlock(short[] block, boolean[] isPacked) {
        // Equal hashes return the same stored array, so callers copy out of it before decoding in
        // place. isPacked[0] tells which form came back, and the callers store it in the bitmaps
        // to choose the unpacking later.
        long hash = ArrayHasher.hash(block);

        if (!blockCache.containsKey(hash) && !altBlockCache.containsKey(hash)) {
            // No block found. Check if it is packed.
            short[][] packedOut = new short[][]{null};
            // packFirstColumn reports through its return value whether the block fits the packed
            // form; when it does not, the zero-trimmed form is cached instead.
            boolean fail = !BlockPacker.packFirstColumn(block, packedOut);
            short[] packed = packedOut[0];

            if (fail) {
                // Cache the zero'd block.
                short[] mod = BlockPacker.trimZeros((short[]) block);
                altBlockCache.addItem(Long.valueOf(hash), mod);
                isPacked[0] = false;
                return mod;
            } else {
                // Cache the packed block.
                blockCache.addItem(Long.valueOf(hash), packed);
                isPacked[0] = true;
                return packed;
            }
        } else {
            // Get the cached block.
            if (blockCache.containsKey(hash)) {
                // A hash is added to only one cache, so blockCache is checked first and the other
                // cache is the fallback.
                short[] mod = blockCache.get_Item(hash);
                isPacked[0] = true;
                return mod;
            } else {
                short[] mod = altBlockCache.get_Item(hash);
                isPacked[0] = false;
                return mod;
            }
        }
    }

    /**
     * Consumes staged scan data and dispatches to the correct decoding path.
     */
    private void consumeData(int left, int right, int top, IntRectangle rect) {
        // Only meaningful after a scan header in the decodeScanData loop; otherwise this throws.
        if (!hasPendingData) {
            throw new XmpException(StringHelper.EMPTY, new XmpBadParameterException("Cannot consume data. No data to consume."));
        }

        // Sets the MCU row count and block-row step that the paths below read.
        prepareMcuSizes();

        // One component with the progressive flag goes to decodeProgressiveDc, one component
        // otherwise to decodeProgressiveSingle, several with the flag to decodeProgressiveMulti,
        // and the rest to decodeSequential.
        if (getState().getDecodeState().componentIds.length == 1) {
            if (getState().getPalette().isProgressive()) {
                decodeProgressiveDc(left, right, top, rect.copy());
            } else {
                decodeProgressiveSingle(left, right, top, rect.copy());
            }
        } else {
            if (getState().getPalette().isProgressive()) {
                decodeProgressiveMulti(left, right, top, rect.copy());
            } else {
                decodeSequential(left, right, top, rect.copy());
            }
        }
    }

    //#region Sequential Processing

    /**
     * Decodes sequential (baseline) scans that contain multiple components.
     */
    private void decodeSequential(int startMcu, int endMcu, int lastMcu, IntRectangle rect) {
        // Decodes every MCU of the frame in stream order, but writes only blocks whose block row
        // lies between the rows derived from startMcu and endMcu.
        ScanComponent[] components = getState().getPalette().getComponents();
        int[] decodeValues = getState().getDecodeState().componentIds;
        int count = decodeValues.length;
        int[] componentIndices = new int[count];
        int[] minMcus = new int[count];
        int[] maxMcus = new int[count];
        int sectionsPerMcu = (endMcu - startMcu) + 1;
        int columnSectors = getState().getWidth();
        int rowSectors = getState().getStride();
        int rowIntervals = getState().getHeight();

        for (int i = 0; i < count; ++i) {
            int component = findComponentIndex(decodeValues[i]);
            componentIndices[i] = component;
            ScanComponent sc = components[component];

            // Limits in block rows of this component: MCU rows 2 to 3 with vertical factor 2 give
            // block rows 4 to 7.
            minMcus[i] = startMcu * (sc.getSamplingLow() & 0xFF);
            maxMcus[i] = ((endMcu + 1) * (sc.getSamplingLow() & 0xFF)) - 1;
        }

        // Create a block to receive decoded data.
        short[][] blocks = new short[getState().getDecodeState().getLastCount()][];
        // One 64-coefficient array per block of an MCU, in the order built by
        // prepareScanComponents.
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new short[64];
        }

        int precision = (int) getState().getPalette().getPrecision() & 0xFF;

        // -1 marks the first MCU, whose arrays are already fresh and need no replacing.
        int blocksRead = -1;

        for (int y = 0; y < rowSectors; ++y) {
            for (int x = 0; x < rowIntervals; ++x) {
                // Block reset.
                if (blocksRead > 0) {
                    // After the first MCU, the arrays just filled are replaced with new zeroed
                    // ones rather than reused, so each MCU decodes from zero coefficients.
                    for (int i = 0; i < blocksRead; ++i) {
                        blocks[i] = new short[64];
                    }
                }

                blocksRead = entropyDecoder.decodeBlocks(blocks);

                // Stop on a decoding error.
                if (blocksRead == -1) {
                    // A decoding error ends the scan here; MCUs already written stay in the
                    // buffers.
                    return;
                }

                int block = 0;
                // Blocks are taken in the same component-major, row-then-column order as the
                // scan's block order, so block advances for every block, including those skipped
                // as outside the region.
                for (int s = 0; s < count; ++s) {
                    int index = componentIndices[s];

                    ScanComponent sc = components[index];
                    byte[] scanData = componentData[index];
                    int min = minMcus[s];
                    int max = maxMcus[s];

                    int column = sc.getBlockHeight();
                    int row = sc.getScanStart();

                    // First block row and column of MCU (y, x) for this component: with factors 2
                    // by 2 that is block row 2y and block column 2x.
                    int nextRow = y * columnSectors * column;
                    int nextCol = x * row;

                    for (int ny = nextRow; column-- > 0; ++ny) {
                        int tx = nextCol;
                        for (int i = row; i-- > 0; ) {
                            if (ny < min || ny > max) {
                                block += 1;
                                continue;
                            }

                            short[] thisBlock = blocks[block++];
                            // Precision is checked per written block, so an unsupported precision
                            // throws only when a block inside the region is reached.
                            if (precision == 8) {
                                decodeBlock8(thisBlock, ny, tx, min, sc, scanData);
                            } else if (precision == 12) {
                                decodeBlock12(thisBlock, ny, tx, min, sc, scanData);
                            } else {
                                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            ++tx;
                        }
                    }
                }
            }
        }
    }
    //#endregion

    //#region Progressive Multiple Scans

    /**
     * Decodes progressive scans that contain multiple components.
     */
    private void decodeProgressiveMulti(int left, int right, int top, final IntRectangle rect) {
        // For each MCU, blocks are preloaded with coefficients stored by earlier scans, refined by
        // the entropy decoder, stored back through the block cache, and a region MCU row is output
        // as soon as this scan has delivered all of its blocks.
        int count = getState().getDecodeState().componentIds.length;
        int[] indices = new int[count];
        int[] minMcus = new int[count];
        int[] maxMcus = new int[count];
        int[] minAcMcus = new int[count];
        int[] maxAcMcus = new int[count];
        int[] maxMinAcMcus = new int[count];
        int sections = (right - left) + 1;

        long mcuTarget = 0;
        long[] mcuCount = new long[sections];

        for (int i = 0; i < count; ++i) {
            int component = findComponentIndex(getState().getDecodeState().componentIds[i]);
            indices[i] = component;

            ScanComponent sc = getState().getPalette().getComponents()[component];

            short[][][] coeffs = coefficients[component];
            BitMap[] eob = coefficientBits[component];
            // Region storage is allocated on first use per component: block rows are the region's
            // MCU rows times the vertical factor (2 rows at factor 2 give 4), columns are MCUs per
            // row times the horizontal factor.
            if (coeffs == null) {
                short[][][][] coeffsHolder = new short[][][][]{coeffs};
                BitMap[][] eobHolder = new BitMap[][]{eob};
                ArrayAllocator.allocate((int) (sections * (sc.getSamplingLow() & 0xFF)),
                        (int) (getState().getHeight() * (sc.getSamplingHigh() & 0xFF)),
                        coeffsHolder, eobHolder);
                coeffs = coeffsHolder[0];
                eob = eobHolder[0];
                coefficients[component] = coeffs;
                coefficientBits[component] = eob;
            }

            short[][][] acCoef = acCoefficients[component];
            BitMap[] acCoefEob = acCoefficientBits[component];
            if (acCoef == null) {
                short[][][][] acHolder = new short[][][][]{acCoef};
                BitMap[][] acEobHolder = new BitMap[][]{acCoefEob};
                // Outside storage holds the frame's MCU rows minus the region's, times the
                // vertical factor.
                ArrayAllocator.allocate((int) ((getState().getStride() - sections) * (sc.getSamplingLow() & 0xFF)),
                        (int) (getState().getHeight() * (sc.getSamplingHigh() & 0xFF)),
                        acHolder, acEobHolder);
                acCoef = acHolder[0];
                acCoefEob = acEobHolder[0];
                acCoefficients[component] = acCoef;
                acCoefficientBits[component] = acCoefEob;
            }

            // Sum over scan components of horizontal times vertical factor times MCUs per row, the
            // number of blocks this scan carries for one MCU row: components at 2x2, 1x1 and 1x1
            // with 4 MCUs per row give 24.
            mcuTarget += (long) ((sc.getSamplingLow() & 0xFF)
                    * (sc.getSamplingHigh() & 0xFF)
                    * getState().getHeight());

            int lowSampling = sc.getSamplingLow() & 0xFF;
            minMcus[i] = left * lowSampling;
            maxMcus[i] = (right * lowSampling) + lowSampling - 1;
            // minAcMcus is the block row just before the region, or 0 when the region starts at 0;
            // maxAcMcus is one past the region unless the region ends on the last MCU row. Outside
            // rows up to minAcMcus keep their index and later rows move down by maxAcMcus minus
            // minAcMcus: factor 1, region MCU rows 0 to 1 and top 3 give minAc 0 and maxAc 2, so
            // rows 2 and 3 map to slots 0 and 1.
            minAcMcus[i] = (minMcus[i] > 0) ? minMcus[i] - 1 : minMcus[i];
            maxAcMcus[i] = (maxMcus[i] < (top * lowSampling) + lowSampling - 1) ? maxMcus[i] + 1 : maxMcus[i];
            maxMinAcMcus[i] = (top * lowSampling) + lowSampling - 1;
        }

        // The row writers take start rows by frame component, not by scan component.
        ScanComponent[] frameComponents = getState().getPalette().getComponents();
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; f++) {
            rowStarts[f] = left * (frameComponents[f].getSamplingLow() & 0xFF);
        }

        // Create a block to receive decoded data.
        short[][] blocks = new short[getState().getDecodeState().getLastCount()][];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new short[64];
        }

        int precision = (int) getState().getPalette().getPrecision() & 0xFF;

        int blocksRead = -1;

        // All MCU rows and all MCUs per row are walked regardless of the region, since the entropy
        // data is read in order.
        for (int y = 0; y < getState().getStride(); ++y) {
            for (int x = 0; x < getState().getHeight(); ++x) {
                // Block reset.
                if (blocksRead > 0) {
                    for (int i = 0; i < blocksRead; ++i) {
                        blocks[i] = new short[64];
                    }
                }

                // Preload the blocks with existing coefficients.
                blocksRead = 0;
                // blocksRead restarts at 0 as the running block index, so after preloading it
                // equals lastCount and every array is replaced before the next MCU.
                for (int s = 0; s < count; ++s) {
                    int idx = indices[s];

                    ScanComponent sc = getState().getPalette().getComponents()[idx];

                    short[][][] coeffs = coefficients[idx];
                    BitMap[] valid = coefficientBits[idx];

                    short[][][] acCoeffs = acCoefficients[idx];
                    BitMap[] acValid = acCoefficientBits[idx];

                    int column = sc.getBlockHeight();
                    int row = sc.getScanStart();

                    int nextRow = y * getState().getWidth() * column;
                    int nextCol = x * row;

                    for (int ny = nextRow; column-- > 0; ++ny) {
                        int tx = nextCol;
                        for (int i = row; i-- > 0; ) {
                            short[] data = blocks[blocksRead++];
                            short[] srcData;

                            // A null stored slot means no earlier scan has stored that block, so
                            // the fresh array stays zero.
                            if (!(ny >= minMcus[s] && ny <= maxMcus[s])) {
                                // Blocks outside the requested rows are kept for later scans.
                                int mcuBase = (ny <= minAcMcus[s]) ? 0 : maxAcMcus[s];
                                int mcuIndex = (ny <= minAcMcus[s])
                                        ? ny - mcuBase
                                        : (ny - mcuBase) + minAcMcus[s];

                                srcData = acCoeffs[mcuIndex][tx];
                                if (srcData != null) {
                                    if (acValid[mcuIndex].isSet(tx)) {
                                        BlockPacker.spreadFirstColumn(srcData, data);
                                    } else {
                                        BlockPacker.copyUnpacked(srcData, 64, data);
                                    }
                                }

                                ++tx;
                                continue;
                            }

                            // Region rows are indexed relative to the region's first block row of
                            // the component.
                            short[] block = coeffs[ny - minMcus[s]][tx];
                            if (block != null) {
                                if (valid[ny - minMcus[s]].isSet(tx)) {
                                    BlockPacker.spreadFirstColumn(block, data);
                                } else {
                                    BlockPacker.copyUnpacked(block, 64, data);
                                }
                            }

                            ++tx;
                        }
                    }
                }

                // Actual decoding; stop on a decoding error.
                if (entropyDecoder.decodeBlocks(blocks) == -1) {
                    // A decoding error abandons the rest of the scan; MCU rows not yet complete
                    // are left unwritten.
                    return;
                }

                // Store the decoded coefficients.
                int offset = 0;
                for (int s = 0; s < count; ++s) {
                    int idx = indices[s];

                    ScanComponent sc = getState().getPalette().getComponents()[idx];

                    short[][][] coeffs = coefficients[idx];
                    BitMap[] valid = coefficientBits[idx];

                    short[][][] acCoeffs = acCoefficients[idx];
                    BitMap[] acValid = acCoefficientBits[idx];

                    int column = sc.getBlockHeight();
                    int row = sc.getScanStart();

                    int nextRow = y * getState().getWidth() * column;
                    int nextCol = x * row;

                    for (int ny = nextRow; column-- > 0; ++ny) {
                        int tx = nextCol;
                        for (int i = row; i-- > 0; ) {
                            // Get the next block.
                            short[] data = blocks[offset++];
                            // Each refined block is swapped for its cached form, which may be
                            // shared with equal blocks, and the packed flag goes into the bitmap
                            // for later unpacking.
                            boolean[] isEob = new boolean[]{false};
                            short[] cached = getCachedBlock(data, isEob);
                            boolean eob = isEob[0];

                            if (ny >= minMcus[s] && ny <= maxMcus[s]) {
                                coeffs[ny - minMcus[s]][tx] = cached;
                                valid[ny - minMcus[s]].setBit(tx, eob);

                                // Check if we have decoded all of the blocks for this MCU.
                                int idy = (ny - minMcus[s]) / (sc.getSamplingLow() & 0xFF);
                                // idy is the region MCU row; its counter gathers this scan's
                                // blocks for that row across all scan components.
                                mcuCount[idy] += 1;
                                if (mcuCount[idy] >= mcuTarget) {
                                    // Decoding and output.
                                    int idz = ny / (sc.getSamplingLow() & 0xFF);
                                    int norm = 8 * getState().getPalette().getMaxVerticalSampling();

                                    int destY = (rect.getY() / norm) == idz ? rect.getY() : idz * norm;
                                    int destHeight = norm;

                                    if (idz == top) {
                                        if (idz == (rect.getY() / norm)) {
                                            destHeight = rect.getBottom() - rect.getY();
                                        } else {
                                            destHeight = rect.getBottom() - (norm * idz);
                                        }
                                    } else {
                                        if (idz == (rect.getY() / norm)) {
                                            destHeight = ((idz + 1) * norm) - rect.getY();
                                        }
                                    }

                                    IntRectangle destinationBounds = new IntRectangle(
                                            rect.getX(),
                                            destY,
                                            rect.getWidth(),
                                            destHeight);

                                    // Outputs every frame component's blocks for this MCU row,
                                    // with rowStarts giving each component's first region block
                                    // row.
                                    if (precision == 8) {
                                        outputBlocks8(rowStarts, idz, destinationBounds.copy());
                                    } else if (precision == 12) {
                                        outputBlocks12(rowStarts, idz, destinationBounds.copy());
                                    } else {
                                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                            } else {
                                // Blocks outside the requested rows are kept for later scans.
                                int mcuBase = (ny <= minAcMcus[s]) ? 0 : maxAcMcus[s];
                                int mcuIndex = (ny <= minAcMcus[s])
                                        ? ny - mcuBase
                                        : (ny - mcuBase) + minAcMcus[s];

                                acCoeffs[mcuIndex][tx] = cached;
                                acValid[mcuIndex].setBit(tx, eob);
                            }

                            ++tx;
                        }
                    }
                }
            }
        }
    }

    //#region Progressive Single Scan

    /**
     * Decodes sequential scans that contain a single component.
     */
    private void decodeProgressiveSingle(int left, int right, int top, IntRectangle rect) {
        // Used for one-component scans without the progressive flag: each block of the component
        // is decoded row by row and written straight away, with no coefficient storage.
        int index = getState().getDecodeState().getValues()[0];
        ScanComponent sc = getState().getPalette().getComponents()[index];

        // Retrieve a reference to the raw byte data of the given component.
        byte[] scanData = componentData[index];

        // Get a valid block and write to the correct scan line offset and column.
        int min = left * (sc.getSamplingLow() & 0xFF);
        // Region limits in the component's block rows: MCU rows 2 to 3 with factor 2 give rows 4
        // to 7.
        int max = (right * (sc.getSamplingLow() & 0xFF)) + (sc.getSamplingLow() & 0xFF) - 1;

        int precision = (int) getState().getPalette().getPrecision() & 0xFF;

        short[][] block = new short[1][];

        for (int y = 0; y < sc.getQuantIndex(); ++y) {
            for (int x = 0; x < sc.marker; ++x) {
                // Decode the block.
                short[] data = new short[64];
                block[0] = data;
                // Every block is decoded, including ones outside the region, so the entropy
                // decoder stays in step with the stream; only in-region blocks are written.
                entropyDecoder.decodeBlocks(block);

                // Skip out-of-bounds blocks.
                if (!(y >= min && y <= max)) {
                    continue;
                }

                if (precision == 8) {
                    decodeBlock8(data, y, x, min, sc, scanData);
                } else if (precision == 12) {
                    decodeBlock12(data, y, x, min, sc, scanData);
                } else {
                    throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }
        }
    }
    //#endregion


    //#region Progressive Huffman decoding.

    /**
     * Decodes progressive scans that contain a single component.
     */
    private void decodeProgressiveDc(int left, int right, int top, IntRectangle rect) {
        // One component is decoded, but a completed MCU row is output for all frame components, so
        // minMcus covers every frame component. The component's blocks are walked row by row with
        // the same preload, refine, cache and store steps as decodeProgressiveMulti.
        ScanComponent[] components = getState().getPalette().getComponents();

        int count = components.length;
        int[] indices = new int[count];
        int[] minMcus = new int[count];

        int index = getState().getDecodeState().getValues()[0];

        for (int i = 0, component = 0; i < count; ++i, ++component) {
            indices[i] = component;
            if (component == index) {
                index = i;
            }

            minMcus[i] = left * (components[component].getSamplingLow() & 0xFF);
        }

        int sectionsPerMcu = (right - left) + 1;
        long[] mcuCount = new long[sectionsPerMcu];
        long[] remaining = new long[sectionsPerMcu];

        // The number of blocks per MCU row depends on the component's sampling.
        ScanComponent sc = components[index];
        // Expected blocks per region MCU row: block columns times vertical factor, except the last
        // MCU row (top), which counts only verticalSamples block rows; 7 columns, factor 2 and
        // verticalSamples 1 give 14 for other rows and 7 for the last.
        for (int i = left; i <= right; ++i) {
            remaining[i - left] = (i == top)
                    ? sc.getVerticalSamples() * sc.marker
                    : (sc.getSamplingLow() & 0xFF) * sc.marker;
        }

        // Make sure the coefficients aren't null.
        short[][][] coeffs = coefficients[index];
        BitMap[] eob = coefficientBits[index];
        if (coeffs == null) {
            short[][][][] coeffsHolder = new short[][][][]{coeffs};
            BitMap[][] eobHolder = new BitMap[][]{eob};
            // Same first-use allocation as in decodeProgressiveMulti, for this component only.
            ArrayAllocator.allocate((int) (sectionsPerMcu * (sc.getSamplingLow() & 0xFF)),
                    (int) (getState().getHeight() * (sc.getSamplingHigh() & 0xFF)),
                    coeffsHolder, eobHolder);
            coeffs = coeffsHolder[0];
            eob = eobHolder[0];
            coefficients[index] = coeffs;
            coefficientBits[index] = eob;
        }

        short[][][] acCoef = acCoefficients[index];
        BitMap[] acCoefEob = acCoefficientBits[index];
        if (acCoef == null) {
            short[][][][] acHolder = new short[][][][]{acCoef};
            BitMap[][] acEobHolder = new BitMap[][]{acCoefEob};
            // Outside storage is sized from top + 1 MCU rows minus the region's rows, so top is
            // taken as the index of the frame's last MCU row.
            ArrayAllocator.allocate((int) ((top + 1 - sectionsPerMcu) * (sc.getSamplingLow() & 0xFF)),
                    (int) (getState().getHeight() * (sc.getSamplingHigh() & 0xFF)),
                    acHolder, acEobHolder);
            acCoef = acHolder[0];
            acCoefEob = acEobHolder[0];
            acCoefficients[index] = acCoef;
            acCoefficientBits[index] = acCoefEob;
        }

        // Pre-calculate the row limits of the requested region.

        {
            int lowSampling = sc.getSamplingLow() & 0xFF;
            // Repeats the first-region-row formula for the scan component; the outside-row limits
            // follow the rules described in decodeProgressiveMulti.
            minMcus[index] = left * lowSampling;
            int maxMcu = (right * lowSampling) + lowSampling - 1;
            int firstAcMcu = (minMcus[index] > 0) ? minMcus[index] - 1 : minMcus[index];
            int lastAcMcu = (maxMcu < (top * lowSampling) + lowSampling - 1)
                    ? maxMcu + 1
                    : maxMcu;
            int maxMinAcMcu = (top * lowSampling) + lowSampling - 1;

            // Created a block to receive decoded data.
            int precision = (int) getState().getPalette().getPrecision() & 0xFF;

            short[][] block = new short[1][];

            // Walks all block rows (quantIndex) and block columns (marker) of the component.
            for (int y = 0; y < sc.getQuantIndex(); ++y) {
                for (int x = 0; x < sc.marker; ++x) {
                    // Preload the block with existing coefficients.
                    block[0] = new short[64];

                    short[] data = block[0];
                    short[] srcData;

                    if (!(y >= minMcus[index] && y <= maxMcu)) {
                        // Blocks outside the requested rows are kept for later scans.
                        int mcuBase = (y <= firstAcMcu) ? 0 : lastAcMcu;
                        int mcuIndex = (y <= firstAcMcu)
                                ? y - mcuBase
                                : (y - mcuBase) + firstAcMcu;

                        srcData = acCoef[mcuIndex][x];
                        if (srcData != null) {
                            if (acCoefEob[mcuIndex].isSet(x)) {
                                BlockPacker.spreadFirstColumn(srcData, data);
                            } else {
                                BlockPacker.copyUnpacked(srcData, 64, data);
                            }
                        }
                    } else {
                        // Region blocks are read relative to the first region block row; a null
                        // slot leaves the block at zero.
                        short[] block0 = coeffs[y - minMcus[index]][x];
                        if (block0 != null) {
                            if (eob[y - minMcus[index]].isSet(x)) {
                                BlockPacker.spreadFirstColumn(block0, data);
                            } else {
                                BlockPacker.copyUnpacked(block0, 64, data);
                            }
                        }
                    }

                    // Actual decoding.
                    boolean readSuccessful =
                            entropyDecoder.decodeBlocks(block) > -1;

                    data = block[0];
                    boolean isEobTmp = false;
                    boolean[] isEob = new boolean[]{isEobTmp};
                    // The refined block is swapped for its cached, possibly shared form before
                    // being stored.
                    short[] eobCheck = getCachedBlock(data, isEob);
                    isEobTmp = isEob[0];

                    if (y >= minMcus[index] && y <= maxMcu) {
                        coeffs[y - minMcus[index]][x] = eobCheck;
                        eob[y - minMcus[index]].setBit(x, isEobTmp);

                        // Check if we have decoded all of the blocks for this MCU.
                        int idy = (y - minMcus[index]) / (sc.getSamplingLow() & 0xFF);
                        mcuCount[idy] += 1;

                        // Once this scan has delivered every expected block of the region MCU row,
                        // that row is output for all frame components.
                        if (mcuCount[idy] >= remaining[idy]) {
                            // Decoding and output.
                            int idz = y / lowSampling;
                            int norm = 8 * getState().getPalette().getMaxVerticalSampling();

                            int destY = (rect.getY() / norm) == idz ? rect.getY() : idz * norm;
                            int destHeight = norm;

                            if (idz == top) {
                                if (idz == (rect.getY() / norm)) {
                                    destHeight = rect.getBottom() - rect.getY();
                                } else {
                                    destHeight = rect.getBottom() - (norm * idz);
                                }
                            } else {
                                if (idz == (rect.getY() / norm)) {
                                    destHeight = ((idz + 1) * norm) - rect.getY();
                                }
                            }

                            IntRectangle destinationBounds = new IntRectangle(
                                    rect.getX(),
                                    destY,
                                    rect.getWidth(),
                                    destHeight);

                            if (precision == 8) {
                                outputBlocks8(minMcus, idz, destinationBounds.copy());
                            } else if (precision == 12) {
                                outputBlocks12(minMcus, idz, destinationBounds.copy());
                            } else {
                                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                        }
                    } else {
                        // Same outside-row remapping as in the preload step, so the block lands
                        // where the next scan will look for it.
                        int mcuBase = (y <= firstAcMcu) ? 0 : lastAcMcu;
                        int mcuIndex = (y <= firstAcMcu)
                                ? y - mcuBase
                                : (y - mcuBase) + firstAcMcu;

                        acCoef[mcuIndex][x] = eobCheck;
                        acCoefEob[mcuIndex].setBit(x, isEobTmp);
                    }
                }
            }
        }
    }

    /**
     * Outputs decoded coefficients into at the location specified by
     * the supplied arguments.
     */
    private void outputBlocks8(int[] minMcus, int indexY, IntRectangle rect) {
        // For frame MCU row indexY, each frame component's stored blocks are written block row by
        // block row: each block is unpacked into a fresh array and written at column idx*8 and at
        // the component's spectralEnd row cursor, which moves down 8 per block row. Listeners are
        // notified only after all components are written.
        CodecState state = getTablesA().duplicate();

        int count = state.getSize();

        // Write the decoded rows to the component buffers.
        int width = totalMcus;

        byte[] destinationBuffer = state.getBytes();

        for (int s = 0; s < minMcus.length; ++s) {
            // componentData, components and coefficients are indexed by s as a frame component, so
            // minMcus must be in frame order: rowStarts in the interleaved path, the full minMcus
            // in the single-component path.
            byte[] scanData = componentData[s];

            ScanComponent sc = getState().getPalette().getComponents()[s];

            int begin = minMcus[s];
            int size = sc.getSamplingLow() & 0xFF;

            // First block row of the MCU row for this component, e.g. indexY 3 with factor 2 gives
            // block row 6.
            int y = indexY * (sc.getSamplingLow() & 0xFF);

            short[][][] index = coefficients[s];
            BitMap[] valid = coefficientBits[s];
            for (int z = 0; z < size; ++z) {
                // Block row relative to region storage: block rows 6 and 7 with a region starting
                // at row 4 give 2 and 3.
                int nextRow = y + z - begin;
                int posX = 0;

                for (int idx = 0; idx < sc.marker; ++idx, posX += 8) {
                    // A missing block inside the component's real block rows, for example in a
                    // component that no scan has stored yet, stops the whole output without
                    // notifying; a missing block beyond the last block row is padding and is
                    // skipped.
                    if (index == null || index[nextRow] == null || index[nextRow][idx] == null) {
                        if (nextRow + begin < sc.getQuantIndex()) {
                            return;
                        }

                        // No block to copy.
                        continue;
                    }

                    short[] inBlock = new short[64];
                    int[] workspace = new int[64];

                    // Unpack the first column block if the eob is set.
                    short[] block = index[nextRow][idx];

                    // The bit stored from getCachedBlock chooses how to expand the stored block.
                    if (valid[nextRow].isSet(idx)) {
                        BlockPacker.spreadFirstColumn(block, inBlock);
                    } else {
                        BlockPacker.copyUnpacked(block, 64, inBlock);
                    }

                    idct.writeBlock(
                            inBlock,
                            sc.getComponentId() & 0xFF,
                            scanData,
                            sc.getSpectralEnd(),
                            posX,
                            width,
                            destinationBuffer,
                            count,
                            workspace);
                }

                // Advance the output row.
                sc.setSpectralEnd(sc.getSpectralEnd() + 8);
            }
        }

        // Notify listeners about the decoded rows.
        notifyRowsDecoded(indexY, rect.copy());
    }

    /**
     * Decodes the block, applying the result to the correct sub-block of the original image.
     */
    private void decodeBlock8(short[] inBlock, int component, int x, int index, ScanComponent sc, byte[] scanData) {
        // Writes one block at pixel column x*8 and pixel row (block row minus the region's first
        // block row) times 8; component carries the absolute block row and index the first region
        // row, so block row 5, first row 4 and column 3 give row 8 and column 24.
        CodecState s = getTablesA().duplicate();

        int count = s.getSize();

        int start = (x * 8);

        int scan = (component - index) * 8;

        int[] workspace = new int[64];
        byte[] destinationBuffer = s.getBytes();
        idct.writeBlock(
                inBlock,
                sc.getComponentId() & 0xFF,
                scanData,
                scan,
                start,
                totalMcus,
                destinationBuffer,
                count,
                workspace);
    }

    /**
     * Decodes the block, applying the result to the correct sub-block of the original image.
     */
    private void decodeBlock12(short[] inBlock, int component, int x, int index, ScanComponent sc, byte[] scanData) {
        // Same placement as decodeBlock8, but the target buffer and size come from a duplicate of
        // the 12-bit tables and their short buffer.
        CodecState s = getTablesB().duplicate();

        int count = s.getSize();

        int start = (x * 8);

        int scan = (component - index) * 8;

        int[] workspace = new int[64];
        short[] destinationBuffer = s.getShorts();
        idct.writeBlock(
                inBlock,
                sc.getComponentId() & 0xFF,
                scanData,
                scan,
                start,
                totalMcus,
                destinationBuffer,
                count,
                workspace);
    }

    /**
     * Outputs decoded coefficients into at the location specified by
     * the supplied arguments.
     */
    private void outputBlocks12(int[] minMcus, int indexY, IntRectangle rect) {
        // Same row walk, missing-block handling and row cursor as outputBlocks8, but it writes
        // through a duplicate of the 12-bit tables and their short buffer.
        CodecState state = getTablesB().duplicate();

        int count = state.getSize();

        // Write the decoded rows to the component buffers.
        BlockWriter oper = idct;
        int width = totalMcus;

        short[] destinationBuffer = state.getShorts();

        for (int s = 0; s < minMcus.length; ++s) {
            byte[] scanData = componentData[s];

            ScanComponent sc = getState().getPalette().getComponents()[s];

            int begin = minMcus[s];
            int size = sc.getSamplingLow() & 0xFF;

            int y = indexY * (sc.getSamplingLow() & 0xFF);

            short[][][] index = coefficients[s];
            BitMap[] valid = coefficientBits[s];
            for (int z = 0; z < size; ++z) {
                int nextRow = y + z - begin;
                int posX = 0;

                for (int idx = 0; idx < sc.marker; ++idx, posX += 8) {
                    // As in outputBlocks8, a missing real block stops output without notifying,
                    // while padding rows are skipped.
                    if (index == null || index[nextRow] == null || index[nextRow][idx] == null) {
                        if (nextRow + begin < sc.getQuantIndex()) {
                            return;
                        }

                        // No block to copy.
                        continue;
                    }

                    short[] inBlock = new short[64];
                    int[] workspace = new int[64];

                    // Unpack the first column block if the eob is set.
                    short[] block = index[nextRow][idx];

                    if (valid[nextRow].isSet(idx)) {
                        BlockPacker.spreadFirstColumn(block, inBlock);
                    } else {
                        BlockPacker.copyUnpacked(block, 64, inBlock);
                    }

                    oper.writeBlock(
                            inBlock,
                            sc.getComponentId() & 0xFF,
                            scanData,
                            sc.getSpectralEnd(),
                            posX,
                            width,
                            destinationBuffer,
                            count,
                            workspace);
                }

                // Advance the output row.
                sc.setSpectralEnd(sc.getSpectralEnd() + 8);
            }
        }

        // Notify listeners about the decoded rows.
        notifyRowsDecoded(indexY, rect.copy());
    }

    //#endregion
}
