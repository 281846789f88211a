/*
 * Decodes baseline and progressive JPEG streams band by band into per-component sample buffers,
 * notifying listeners as rows of blocks are finished. readScan walks the markers, stores Huffman
 * and quantization tables in the state's caches, reads the first frame header and calls
 * prepareFrame to work out block geometry and build the Huffman decoder. Each start-of-scan calls
 * setupScanBlocks and marks a scan as pending. In partial mode consumeBuffer then routes it to one
 * of four decoders (baseline or progressive, one component or interleaved). The progressive
 * decoders keep coefficient blocks between scans in blocks/altBlocks and run the inverse DCT on
 * each row of MCUs once all its blocks have arrived. decodeTile clears that state, rewinds the
 * reader and replays the stream for one band.
 */
package com.belvovio.viewer.internal.external.modules.imaging.core.jpegdecoder;

import com.belvovio.viewer.internal.c.a.s.c.png2.BlockState;
import com.belvovio.viewer.internal.external.modules.imaging.core.codec.BlockStateFactory;
import com.belvovio.viewer.internal.c.a.s.c.png2.CoefficientUtils;
import com.belvovio.viewer.internal.c.a.s.c.png2.DecoderContext;
import com.belvovio.viewer.internal.jpeg.huffman4.HuffmanDecoder2;
import com.belvovio.viewer.internal.external.modules.imaging.core.events.DecodeListener;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.external.modules.imaging.core.idct.IdctHelper;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameHeader;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.JpegReader;
import com.belvovio.viewer.internal.jpeg8.QuantizationTable;
import com.belvovio.viewer.internal.jpeg8.RenderState;
import com.belvovio.viewer.internal.jpeg8.RestartIntervalSegment;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;
import com.belvovio.viewer.internal.jpeg8.TableAllocator;
import com.belvovio.viewer.internal.jpeg.huffman3.BaselineScanDecoder;
import com.belvovio.viewer.internal.jpeg.huffman3.ProgressiveScanDecoder;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport.ArrayKeys;
import com.belvovio.viewer.internal.external.modules.imaging.core.numerics.CeilingMath;
import com.belvovio.viewer.internal.external.modules.imaging.core.sampling.PairOperandsB;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.external.modules.imaging.errors.FontFormatException2;
import com.belvovio.viewer.internal.external.modules.imaging.runtime.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.external.modules.imaging.system.BitArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Decodes the image.
 */
public class JpegDecoder extends DecoderContext {
    /**
     * Shared by every instance; each use in this class works on the result of copy(), and its
     * pixel array and blocks-per-row value are handed to the 8-bit inverse DCT.
     */
    private static BlockState dcTables = BlockStateFactory.createByteTable().copy();
    /**
     * Shared short-valued counterpart used by the 12-bit paths, writeBlock12 and
     * flushComponentRowsAlt.
     */
    private static BlockState acTables = BlockStateFactory.createShortTable().copy();

    /**
     * Maps a block's coefficient contents to the compact column form from
     * CoefficientUtils.extractFirstColumn, so equal blocks share one stored array; cleared at the
     * start of each decodeTile.
     */
    private final Dictionary2<ArrayKeys.ShortArrayKey, short[]> blockCache = new Dictionary2<ArrayKeys.ShortArrayKey, short[]>();
    /**
     * Holds blocks that have no column form, keyed by content and stored with trailing zeros
     * removed; kept apart from blockCache because the two forms must be expanded differently.
     */
    private final Dictionary2<ArrayKeys.ShortArrayKey, short[]> rawBlockCache = new Dictionary2<ArrayKeys.ShortArrayKey, short[]>();
    private IdctHelper idctHelper;
    /**
     * Set when a start-of-scan header has been read and its entropy-coded data has not been
     * consumed yet; consumeBuffer refuses to run while it is false.
     */
    private boolean scanPending = false;
    /**
     * Progressive coefficient store, indexed by frame component position, then by block row
     * relative to the band's first block row, then by block column; rows inside the current band
     * live here.
     */
    private short[][][][] blocks;
    private BitArray[][] blockFlags;
    /**
     * Same layout for block rows outside the band: rows above the band come first, then rows below
     * it, so later scans can still refine them.
     */
    private short[][][][] altBlocks;
    private BitArray[][] altBlockFlags;
    private HuffmanDecoder2 huffmanDecoder;
    /**
     * Guards the one-time geometry set-up in prepareFrame; later SOF segments are skipped and only
     * the decoder objects are rebuilt.
     */
    private boolean initialized = false;
    /**
     * Destination row stride handed to every inverse DCT call; computed once in prepareFrame.
     */
    private int rowStride;
    private ItemList<DecodeListener> listeners = new ItemList<DecodeListener>();
    /**
     * Output sample buffers indexed by frame component position, supplied through setComponentData
     * before decoding.
     */
    private byte[][] componentData;

    public final byte[][] getComponentData() {
        return this.componentData;
    }

    public final void setComponentData(final byte[][] value) {
        this.componentData = value;
    }

    public final HuffmanDecoder2 getHuffmanDecoder() {
        return this.huffmanDecoder;
    }

    public final void setHuffmanDecoder(final HuffmanDecoder2 value) {
        this.huffmanDecoder = value;
    }

    /**
     * Returns the shared table itself; the callers in this class always take a copy before using
     * it.
     */
    public static BlockState getDcTables() {
        return dcTables;
    }

    public static BlockState getAcTables() {
        return acTables;
    }

    /**
     * Ignores a listener that is already registered, so each listener gets one callback per event;
     * the lock on the list is shared with the notify methods.
     */
    public final void addListener(final DecodeListener listener) {
        synchronized (listeners) {
            if (!listeners.containsItem(listener)) {
                listeners.addItem(listener);
            }
        }
    }

    /**
     * Removes the listener only when present, so removing an unknown listener does nothing.
     */
    public final void removeListener(final DecodeListener listener) {
        synchronized (listeners) {
            if (listeners.containsItem(listener)) {
                listeners.removeItem(listener);
            }
        }
    }

    /**
     * Reads markers until EOI. With isPartial false it returns at the first pending scan after the
     * frame and tables have been read; with isPartial true every scan is decoded for the band
     * curRow..endRow (in MCU rows), with lastRow as the final MCU row of the image.
     */
    public final void readScan(final JpegReader conne, final IntRect outRect, final int curRow, final int endRow,
                               final int lastRow, final boolean isPartial) {
        // Clears any pending scan when the type handle of the given reader equals that of
        // JpegReader.
        if (ObjectUtils.getTypeHandle(conne) == TypeUtil.handleOf(JpegReader.class)) {
            scanPending = false;
        }

        // Tables already carried by the surface are installed before parsing, keyed by their
        // class/id byte taken as unsigned, so a DHT or DQT in the stream with the same key
        // overwrites them.
        if (decoderState.getSurface() != null) {
            if (decoderState.getSurface().getHuffmanTables() != null) {
                for (HuffmanTable ht : decoderState.getSurface().getHuffmanTables()) {
                    decoderState.getEntryCache().set_Item(ht.tableClassAndId & 0xff, ht);
                }
            }

            if (decoderState.getSurface().getQuantizationTables() != null) {
                for (QuantizationTable qt : decoderState.getSurface().getQuantizationTables()) {
                    decoderState.getMaskCache().set_Item(qt.tableInfo & 0xff, qt.copy());
                }
            }
        }

        boolean streamComplete = false;
        byte currentMarker;
        while (!streamComplete) {
            // A scan read in the previous iteration is decoded before the next marker is read,
            // because its entropy-coded data follows the SOS header directly.
            if (scanPending) {
                if (isPartial) {
                    // Each component's order value is the destination row offset the flush
                    // routines advance by 8 per block row, so it must restart at 0 for every scan.
                    for (DecoderState component : decoderState.getTransform().getComponents()) {
                        component.setOrder(0);
                    }

                    consumeBuffer(curRow, endRow, lastRow, outRect.copy());
                    scanPending = false;
                } else {
                    // Non-partial mode stops here with scanPending still true, having read the
                    // frame and all tables before the first scan.
                    return;
                }
            }

            currentMarker = decoderState.getContext().readMarker();
            int segmentLength = 0;
            switch (currentMarker) {
                case (byte) 0xc0: // SOF0
                case (byte) 0xc1: // SOF1
                    // SOF0 and SOF1 are both read as 0xc0 and mark the state as not progressive
                    // through setEnabled(false).
                    if (!initialized) {
                        decoderState.setTransform(FrameHeader.readFrame(decoderState.getContext()
                                , (byte) 0xc0));
                        decoderState.setEnabled(false);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = {0};
                        // The length read includes its own two bytes, so length - 2 bytes remain
                        // in the segment.
                        getDecoderState().getContext().readLength(sofLength);
                        getDecoderState().getContext().skipBytes(sofLength[0] - 2);
                    }

                    // Runs for every SOF, so the Huffman decoder, block stores and IDCT helper are
                    // rebuilt even when the header itself was skipped.
                    prepareFrame(decoderState);
                    break;

                case (byte) 0xc2: // SOF2
                    if (!initialized) {
                        decoderState.setTransform(FrameHeader.readFrame(decoderState.getContext()
                                , (byte) 0xc2));
                        // SOF2 marks the state as progressive; this flag feeds into setDirty at
                        // each SOS.
                        decoderState.setEnabled(true);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = {0};
                        getDecoderState().getContext().readLength(sofLength);
                        getDecoderState().getContext().skipBytes(sofLength[0] - 2);
                    }

                    prepareFrame(decoderState);
                    break;

                case (byte) 0xd0: // RST0
                case (byte) 0xd1: // RST1
                case (byte) 0xd2: // RST2
                case (byte) 0xd3: // RST3
                case (byte) 0xd4: // RST4
                case (byte) 0xd5: // RST5
                case (byte) 0xd6: // RST6
                case (byte) 0xd7: // RST7
                // These markers carry no length field, so there is nothing to skip.
                case (byte) 0xd8: // SOI
                case (byte) 0x01: // TEM
                    break;

                case (byte) 0xd9: // EOI
                    streamComplete = true;
                    // Progress is reported with the band's last MCU row when the stream ends.
                    notifyProgress(endRow);
                    break;

                case (byte) 0xda: // SOS - Start of Scan
                    decoderState.setFrame(ScanHeader.read(decoderState.getContext()
                            , decoderState.getTransform()));
                    // Dirty when the scan covers fewer components than the frame (non-interleaved)
                    // or the frame is progressive.
                    getDecoderState().setDirty(
                            getDecoderState().getFrame().scanComponents.length <
                                    getDecoderState().getTransform().getComponents().length ||
                                    getDecoderState().isEnabled());
                    setupScanBlocks();
                    // The scan's data is decoded at the top of the next loop iteration, or left
                    // pending in non-partial mode.
                    scanPending = true;
                    break;

                case (byte) 0xc4: // DHT
                    // Each table read from the DHT segment replaces any earlier table with the
                    // same unsigned class/id key.
                    for (HuffmanTable table : HuffmanTable.readTables(decoderState.getContext())) {
                        (decoderState.getEntryCache())
                                .set_Item(table.tableClassAndId & 0xff, table);
                    }

                    break;

                case (byte) 0xdb: // DQT
                    // Stores the result of copy() for each table under its unsigned info byte,
                    // replacing any earlier table with that key.
                    for (QuantizationTable quantizationTable : QuantizationTable
                            .readTables(decoderState.getContext())) {
                        (decoderState.getMaskCache())
                                .set_Item(quantizationTable.tableInfo & 0xff, quantizationTable.copy());
                    }

                    break;

                case (byte) 0xdc: // DNL
                    // DNL is skipped by its length, so the frame height is never updated from it.
                    int[] bufferToUse = {0};
                    getDecoderState().getContext().readLength(bufferToUse);
                    segmentLength = bufferToUse[0];
                    getDecoderState().getContext().skipBytes(segmentLength - 2);
                    break;

                case (byte) 0xdd: // DRI
                    RestartIntervalSegment restartIntervalSegment = RestartIntervalSegment
                            .read(decoderState.getContext());
                    // The restart interval is widened as an unsigned 16-bit value, so 0xFFFF
                    // becomes 65535 rather than -1.
                    decoderState.setTop(restartIntervalSegment.getRestartInterval() & 0xffff);
                    break;

                default:
                    // Any other marker with a length (APPn, COM and the rest) is skipped whole: a
                    // length of 18 skips 16 payload bytes.
                    int[] bufToUse = {0};
                    getDecoderState().getContext().readLength(bufToUse);
                    segmentLength = bufToUse[0];
                    getDecoderState().getContext().skipBytes(segmentLength - 2);
                    break;
            }
        }
    }

    /**
     * Builds the scan decoder that matches the frame type and fresh per-frame stores; the geometry
     * of each component is derived only on the first call.
     */
    public final void prepareFrame(final RenderState state) {
        setDecoderState(state);
        if (getDecoderState().getTransform().isProgressive()) {
            setHuffmanDecoder(new ProgressiveScanDecoder(getDecoderState()));
        } else {
            setHuffmanDecoder(new BaselineScanDecoder(getDecoderState()));
        }

        // Ten slots indexed by frame component position; later scans fill them lazily.
        blocks = new short[10][][][];
        blockFlags = new BitArray[10][];
        altBlocks = new short[10][][][];
        altBlockFlags = new BitArray[10][];
        idctHelper = new IdctHelper(getDecoderState());
        if (initialized) {
            return;
        }

        // Passes a copy of the shared byte table to copyStateTo.
        decoderState.copyStateTo(getDcTables().copy());
        for (DecoderState component : getDecoderState().getTransform().getComponents()) {
            // Both packed sampling factors must be 1 to 4; anything else rejects the image before
            // any division by them.
            checkSamplingFactor(component.getPackedHighNibble() & 0xff);
            checkSamplingFactor(component.getPackedLowNibble() & 0xff);
            // The transform's height and row stride end up as the largest high and low factors
            // over all components, the MCU dimensions used below.
            getDecoderState().getTransform().setHeight(MathUtils.maxInt(component.getPackedHighNibble() & 0xff,
                    getDecoderState().getTransform().getHeight()));
            getDecoderState().getTransform().setRowStride(MathUtils.maxInt(component.getPackedLowNibble() & 0xff,
                    getDecoderState().getTransform().getRowStride()));
        }

        // Computed once from the sample height and 8 times the largest high factor; used as the
        // destination stride of every inverse DCT.
        rowStride = CeilingMath.scaledRowStride(getDecoderState().getTransform().getSamplesHeight() & 0xffff, 8 * getDecoderState().getTransform().getHeight());
        for (DecoderState component : decoderState.getTransform().getComponents()) {
            // count = ceil(samplesHeight * high / (maxHigh * 8)); e.g. samplesHeight 100, high 1,
            // maxHigh 2 gives ceil(100/16) = 7. The decoders use count as blocks per block row.
            component.count = CeilingMath.
                    ceilDiv((getDecoderState().getTransform().getSamplesHeight() & 0xffff) * (component.getPackedHighNibble() & 0xff), getDecoderState().getTransform().getHeight() * 8);
            // offset = ceil(samplesWidth * low / (maxLow * 8)); the decoders use it as the
            // component's number of block rows, e.g. 75 * 2 / 16 rounds up to 10.
            component.setOffset(CeilingMath.
                    ceilDiv((getDecoderState().getTransform().getSamplesWidth() & 0xffff) * (component.getPackedLowNibble() & 0xff), getDecoderState().getTransform().getRowStride() * 8));
            // Remainder of count over the low factor, with 0 mapped back to the full factor: count
            // 13 with factor 2 gives stride 1, count 12 gives 2.
            int count = component.count % (component.getPackedLowNibble() & 0xff);
            if (count == 0) {
                count = component.getPackedLowNibble() & 0xff;
            }
            component.setStride(count);

            // Block rows in the last MCU row: offset 10 with factor 2 leaves 0, so the threshold
            // becomes 2; offset 9 gives 1. decodeProgressiveSingle uses it to know how many blocks
            // complete the last row.
            int off = component.getOffset() % (component.getPackedLowNibble() & 0xff);
            if (off == 0) {
                off = component.getPackedLowNibble() & 0xff;
            }

            component.setThreshold(off);
            // Delta and bias are sample dimensions, the frame dimensions scaled by the component's
            // factors over the largest factors, rounded up.
            component.setDelta(CeilingMath.ceilDiv(
                    (getDecoderState().getTransform().getSamplesHeight() & 0xffff) * (component.getPackedHighNibble() & 0xff
                    )
                    , decoderState.getTransform().getHeight()));
            component.setBias(
                    CeilingMath.ceilDiv(
                            (getDecoderState().getTransform().getSamplesWidth() & 0xffff) * (component.getPackedLowNibble() & 0xff
                            )
                            , decoderState.getTransform().getRowStride()));
        }

        // One adapter built from all components and the largest factors creates each component's
        // handler, so every component must have its factors in place first.
        PairOperandsB adapter = new PairOperandsB(getDecoderState().getTransform().getComponents(),
                getDecoderState().getTransform().getHeight(),
                decoderState.getTransform().getRowStride());
        for (DecoderState component : getDecoderState().getTransform().getComponents()) {
            component.setHandler(adapter.createHandler(component));
        }

        initialized = true;
    }

    /**
     * Sets up the block layout of the components taking part in the current scan.
     */
    public final void setupScanBlocks() {
        // A one-component scan is non-interleaved: every MCU is a single block, and the number of
        // MCUs per line is that component's block count.
        if (getDecoderState().getFrame().scanComponents.length == 1) {
            int idx = findComponentIndex(getDecoderState().getFrame().scanComponents[0]);
            DecoderState component = getDecoderState().getTransform().getComponents()[idx];
            component.setRowCount(1);
            component.setSampleCount(1);
            component.setBound(1);
            decoderState.setHeight(component.count);
            // The predictor slots record which frame component each block of an MCU belongs to;
            // here the one slot points at the single component.
            getDecoderState().getFrame().setDcPredictors(new int[]{idx});
            getDecoderState().getFrame().setBitCount(1);
        } else {
            // Interleaved scans run one MCU per ceil(samplesHeight / (maxHigh * 8)) along a line.
            decoderState.setHeight(CeilingMath.ceilDiv((decoderState.getTransform().getSamplesHeight() & 0xffff), (decoderState.getTransform().getHeight() * 8)));
            decoderState.getFrame().setBitCount(0);
            // Lists components in scan order, each repeated high * low times: with Y at 2x2 and
            // Cb, Cr at 1x1 the slots read Y, Y, Y, Y, Cb, Cr and the bit count ends at 6, the
            // blocks per MCU.
            for (int i = 0; i < getDecoderState().getFrame().scanComponents.length; i++) {
                int idx = findComponentIndex(getDecoderState().getFrame().scanComponents[i]);
                DecoderState component = getDecoderState().getTransform().getComponents()[idx];
                component.setBound((component.getPackedHighNibble() & 0xff) * (component.getPackedLowNibble() & 0xff));
                component.setRowCount(component.getPackedHighNibble() & 0xff);
                component.setSampleCount(component.getPackedLowNibble() & 0xff);
                for (int j = component.getBound(); j-- > 0; ) {
                    int cnt = getDecoderState().getFrame().getBitCount();
                    // The slot array comes from the scan header and is not grown, so factors that
                    // need more slots than it holds reject the image.
                    if (cnt >= getDecoderState().getFrame().getDcPredictors().length) {
                        throw new XmpRuntimeException(StringUtil.DEFAULT_FONT
                                , new XmpBadValueException("Corrupted Jpeg scan block count definition. Cannot load image."));
                    }
                    getDecoderState().getFrame().setBitCount(cnt + 1);
                    getDecoderState().getFrame().getDcPredictors()[cnt] = idx;
                }
            }
        }

        // Needs the Huffman decoder created in prepareFrame, so an SOS before any SOF fails here.
        getHuffmanDecoder().endScan();
    }

    /**
     * Sets left to ceil(samplesWidth / (maxLow * 8)), the MCU-row count the decoders loop over,
     * and width to the block rows each MCU step advances per component row.
     */
    public final void updateScanBounds() {
        getDecoderState().setLeft(CeilingMath.ceilDiv((getDecoderState().getTransform().getSamplesWidth() & 0xffff), (getDecoderState().getTransform().getRowStride() * 8)));
        // An interleaved scan advances one MCU row per step; a single-component scan advances by
        // that component's low factor.
        if (decoderState.getFrame().scanComponents.length > 1) {
            decoderState.setWidth(1);
        } else {
            int idx = decoderState.getFrame().getDcPredictors()[0];
            DecoderState component = decoderState.getTransform().getComponents()[idx];
            decoderState.setWidth(component.getPackedLowNibble() & 0xff);
        }
    }

    /**
     * Serialised on the reader's value object, because the reader is rewound and the whole stream
     * replayed for this band.
     */
    public final void decodeTile(final int curRow, final int endRow, final int lastRow, final IntRect outRect) {
        synchronized (getDecoderState().getContext().getValue()) {
            // Cached blocks and coefficient stores belong to the previous band; clearing them
            // forces decodeProgressive and decodeProgressiveSingle to reallocate for this band's
            // row range.
            blockCache.clear();
            rawBlockCache.clear();
            for (int i = 0; i < 10; i++) {
                blocks[i] = null;
                altBlocks[i] = null;
            }

            getDecoderState().getContext().reset();
            readScan(getDecoderState().getContext(), outRect.copy(), curRow, endRow, lastRow, true);
        }
    }

    /**
     * Every listener receives its own copy of the rectangle, so one listener changing it cannot
     * affect the next.
     */
    public final void notifyRowDecoded(final int row, final IntRect outRect) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get_Item(i).rowDecoded(this, row, outRect.copy());
            }
        }
    }

    /**
     * Called with the band's last row when EOI is reached.
     */
    public final void notifyProgress(final int row) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get_Item(i).progress(this, row);
            }
        }
    }

    private static void checkSamplingFactor(final int factor) {
        if (factor < 1 || factor > 4) {
            throw new XmpRuntimeException(StringUtil.DEFAULT_FONT
                    , new XmpBadValueException("Corrupted Jpeg component sampling factor definition. Cannot load image."));
        }
    }

    /**
     * Matches the scan's component id against the unsigned getMode byte of each frame component;
     * the first match wins and an unknown id rejects the image.
     */
    private int findComponentIndex(final int uid) {
        int componentIndex = 0;
        boolean match = false;
        for (int i = 0; i < getDecoderState().getTransform().getComponents().length; i++) {
            if ((getDecoderState().getTransform().getComponents()[i].getMode() & 0xff) == uid) {
                componentIndex = i;
                match = true;
                break;
            }
        }

        if (!match) {
            throw new XmpRuntimeException(StringUtil.DEFAULT_FONT
                    , new XmpBadValueException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return componentIndex;
    }

    /**
     * Returns the stored form of a decoded block and reports through cacheHit[0] whether it is the
     * column form (true, expand with spreadColumn) or the trimmed raw form (false, expand with
     * copyUnpacked). Equal coefficient arrays share one stored array.
     */
    private short[] decodeCachedBlock(final short[] compressedBlock, final boolean[] cacheHit) {
        ArrayKeys.ShortArrayKey key = ArrayKeys.of(compressedBlock);
        if (!blockCache.containsKey(key) &&
                !rawBlockCache.containsKey(key)) {
            short[][] columnRef = {null};
            // extractFirstColumn returns false when the block has no column form; then it is kept
            // whole minus trailing zeros.
            boolean isRaw = !CoefficientUtils.extractFirstColumn(compressedBlock, columnRef);
            short[] cachedBlock = columnRef[0];
            if (isRaw) {
                short[] trimmed = CoefficientUtils.trimTrailingZeros(compressedBlock);
                rawBlockCache.addItem(key, trimmed);
                cacheHit[0] = false;
                return trimmed;
            }

            blockCache.addItem(key, cachedBlock);
            cacheHit[0] = true;
            return cachedBlock;
        }

        if (blockCache.containsKey(key)) {
            short[] blk = blockCache.get_Item(key);
            cacheHit[0] = true;
            return blk;
        }

        short[] raw = rawBlockCache.get_Item(key);
        cacheHit[0] = false;
        return raw;
    }

    /**
     * Only valid right after an SOS; the scan's bounds must be refreshed before choosing between
     * the four decoders.
     */
    private void consumeBuffer(final int curRow, final int endRow, final int lastRow, final IntRect outRect) {
        if (!scanPending) {
            throw new XmpRuntimeException(StringUtil.DEFAULT_FONT,
                    new XmpBadValueException("Cannot consume data. No data to consume."));
        }

        updateScanBounds();
        if (decoderState.getFrame().scanComponents.length == 1) {
            if (getDecoderState().getTransform().isProgressive()) {
                decodeProgressiveSingle(curRow, endRow, lastRow, outRect.copy());
            } else {
                decodeSingleComponent(curRow, endRow, lastRow, outRect.copy());
            }
        } else {
            if (getDecoderState().getTransform().isProgressive()) {
                decodeProgressive(curRow, endRow, lastRow, outRect.copy());
            } else {
                decodeSequential(curRow, endRow, lastRow, outRect.copy());
            }
        }
    }

    /**
     * Decodes a baseline interleaved scan one MCU at a time and writes each block that falls
     * within the band straight through the inverse DCT.
     */
    private void decodeSequential(final int curRow, final int endRow, final int lastRow, final IntRect outRect) {
        DecoderState[] components = decoderState.getTransform().getComponents();
        int[] scanComponents = decoderState.getFrame().scanComponents;
        int componentCount = scanComponents.length;
        int[] compIndices = new int[componentCount];
        int[] componentStarts = new int[componentCount];
        int[] componentEnds = new int[componentCount];

        int segmentHeight = endRow - curRow + 1;
        int tilesPerRow = decoderState.getWidth();
        int startingTile = decoderState.getLeft();
        int trailingTile = decoderState.getHeight();

        for (int c = 0; c < componentCount; c++) {
            int compIndex = findComponentIndex(scanComponents[c]);
            compIndices[c] = compIndex;
            DecoderState comp = components[compIndex];
            // Block-row range of the band for this component: curRow 2, endRow 3 and a low factor
            // of 2 give rows 4 to 7.
            componentStarts[c] = curRow * (comp.getPackedLowNibble() & 0xff);
            componentEnds[c] = (endRow + 1) * (comp.getPackedLowNibble() & 0xff) - 1;
        }

        // One 64-coefficient array per block of an MCU, in the slot order built by
        // setupScanBlocks.
        short[][] tempTiles = new short[decoderState.getFrame().getBitCount()][];
        for (int i = 0; i < tempTiles.length; i++) {
            tempTiles[i] = new short[64];
        }

        // Sample precision picks the 8-bit or 12-bit inverse DCT; any other value is rejected when
        // the first block is written.
        int mode = decoderState.getTransform().getPrecision() & 0xff;
        int restartCount = -1;

        for (int tileRow = 0; tileRow < startingTile; tileRow++) {
            for (int tileOffset = 0; tileOffset < trailingTile; tileOffset++) {
                // Before every MCU after the first, the arrays decodeBlock reported filling are
                // replaced by zeroed ones, so no coefficients carry over into the next MCU.
                if (restartCount > 0) {
                    for (int i = 0; i < restartCount; i++) {
                        tempTiles[i] = new short[64];
                    }
                }

                restartCount = huffmanDecoder.decodeBlock(tempTiles);
                // A result of -1 ends the scan early; blocks already written stay in the buffers.
                if (restartCount == -1) {
                    return;
                }

                int blockIndex = 0;
                for (int comp = 0; comp < componentCount; comp++) {
                    int compIndex = compIndices[comp];
                    DecoderState component = components[compIndex];
                    byte[] dest = componentData[compIndex];
                    int lower = componentStarts[comp];
                    int upper = componentEnds[comp];
                    int repeat = component.getSampleCount();
                    int stride = component.getRowCount();
                    // The MCU's first block row is tileRow times width times the factor; with
                    // width 1 and a low factor of 2, MCU row 3 starts at block row 6.
                    int rowBase = tileRow * tilesPerRow * repeat;
                    int columnBase = tileOffset * stride;
                    int scanRow = rowBase;
                    for (int repeatIdx = 0; repeatIdx < repeat; repeatIdx++) {
                        int scanColumn = columnBase;
                        for (int storageIdx = 0; storageIdx < stride; storageIdx++) {
                            if (scanRow >= lower && scanRow <= upper) {
                                // blockIndex advances for every block of the MCU, written or not,
                                // so it stays aligned with the slot order of tempTiles.
                                short[] tile = tempTiles[blockIndex++];
                                if (mode == 8) {
                                    // The row offset passed on is relative to the band's first
                                    // block row, so the buffer holds only the band.
                                    writeBlock8(tile, scanRow, scanColumn, lower, component, dest);
                                } else if (mode == 12) {
                                    writeBlock12(tile, scanRow, scanColumn, lower, component, dest);
                                } else {
                                    throw new FontFormatException2(
                                            "Jpeg DCT supports only 8 or 12 bits per sample.");
                                }

                                scanColumn++;
                            } else {
                                // Blocks outside the band are still decoded to keep the bitstream
                                // in step, but nothing is written for them.
                                blockIndex++;
                            }
                        }

                        scanRow++;
                    }
                }
            }
        }
    }

    /**
     * Decodes one progressive interleaved scan. Earlier coefficients for every block are reloaded,
     * refined by decodeBlock and stored again; a row of MCUs inside the band is flushed through
     * the inverse DCT once all its blocks have been refined.
     */
    private void decodeProgressive(final int curRow, final int endRow, final int lastRow, final IntRect outRect) {
        int[] scanComponents = getDecoderState().getFrame().scanComponents;
        int count = scanComponents.length;
        int[] compIndices = new int[count];
        int[] upperLimits = new int[count];
        int[] upperEnds = new int[count];
        int[] altStarts = new int[count];
        int[] lowerLimits = new int[count];
        int[] lowerBounds = new int[count];
        int[] lowerEnds = new int[count];

        int hop = endRow - curRow + 1;
        // totalTiles is the number of blocks per MCU row over all components in this scan;
        // decodedTiles counts blocks stored per band MCU row.
        long totalTiles = 0;
        long[] decodedTiles = new long[hop];

        for (int i = 0; i < count; i++) {
            int compIdx = findComponentIndex(scanComponents[i]);
            compIndices[i] = compIdx;
            DecoderState comp = decoderState.getTransform().getComponents()[compIdx];
            short[][][] creek = blocks[compIdx];
            BitArray[] hub = blockFlags[compIdx];
            // The band store is allocated on first use in this band, low * hop block rows by high
            // * blocks-per-line columns.
            if (creek == null) {
                short[][][][] chest = {creek};
                BitArray[][] generator = {hub};
                TableAllocator.allocateTables(
                        (comp.getPackedLowNibble() & 0xff) * hop,
                        (comp.getPackedHighNibble() & 0xff) * decoderState.getHeight(),
                        chest,
                        generator);
                short[][][] stream = chest[0];
                BitArray[] tree = generator[0];

                blocks[compIdx] = stream;
                blockFlags[compIdx] = tree;
            }

            short[][][] limb = altBlocks[compIdx];
            BitArray[] stem = altBlockFlags[compIdx];
            // The store for rows outside the band has low * (left - hop) block rows, every row of
            // the image not in the band.
            if (limb == null) {
                short[][][][] channel = {limb};
                BitArray[][] node = {stem};

                TableAllocator.allocateTables(
                        (comp.getPackedLowNibble() & 0xff) * (decoderState.getLeft() - hop),
                        (comp.getPackedHighNibble() & 0xff) * decoderState.getHeight(),
                        channel,
                        node);
                short[][][] filament = channel[0];
                BitArray[] fiber = node[0];

                altBlocks[compIdx] = filament;
                altBlockFlags[compIdx] = fiber;
            }

            totalTiles += (long)(
                    (comp.getPackedLowNibble() & 0xff) *
                            (comp.getPackedHighNibble() & 0xff) *
                            decoderState.getHeight());

            int vertical = (comp.getPackedLowNibble() & 0xff);

            // Band rows run from curRow * low to endRow * low + low - 1.
            upperLimits[i] = curRow * vertical;
            upperEnds[i] = endRow * vertical + vertical - 1;

            // lowerLimits is the last row above the band and lowerBounds the first row below it;
            // curRow 2, endRow 3, lastRow 5 and factor 1 give 1 and 4. At the image edges each
            // falls back to the band limit.
            lowerLimits[i] = (upperLimits[i] > 0) ? upperLimits[i] - 1 : upperLimits[i];
            lowerBounds[i] = (upperEnds[i] < (lastRow * vertical + vertical - 1))
                    ? upperEnds[i] + 1
                    : upperEnds[i];
            lowerEnds[i] = lastRow * vertical + vertical - 1;
        }

        // The row flushes take start rows by frame component, not by scan component.
        DecoderState[] frameComponents = decoderState.getTransform().getComponents();
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; f++) {
            rowStarts[f] = curRow * (frameComponents[f].getPackedLowNibble() & 0xff);
        }

        // Arrays refilled before every MCU, one per block slot.
        short[][] storages = new short[decoderState.getFrame().getBitCount()][];
        for (int i = 0; i < storages.length; i++) {
            storages[i] = new short[64];
        }

        int mode = decoderState.getTransform().getPrecision() & 0xff;
        int length = -1;
        for (int row = 0; row < decoderState.getLeft(); row++) {
            for (int col = 0; col < decoderState.getHeight(); col++) {
                // From the second MCU on, all arrays used last time are replaced with zeroed ones
                // before the stored coefficients are copied in.
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        storages[i] = new short[64];
                    }
                }

                int cursor = 0;
                for (int blockIdx = 0; blockIdx < compIndices.length; blockIdx++) {
                    int outer = compIndices[blockIdx];
                    DecoderState innerComponent = decoderState.getTransform().getComponents()[outer];
                    short[][][] leftBlocks = blocks[outer];
                    BitArray[] rightFlags = blockFlags[outer];
                    short[][][] bottomAltBlocks = altBlocks[outer];
                    BitArray[] topAltFlags = altBlockFlags[outer];
                    int inner = innerComponent.getSampleCount();
                    int offset = innerComponent.getRowCount();

                    int upper = upperLimits[blockIdx];
                    int lower = upperEnds[blockIdx];

                    int stride = row * decoderState.getWidth() * inner;
                    int scan = col * offset;
                    int scanRow = stride;
                    for (int sample = 0; sample < inner; sample++) {
                        int scanColumn = scan;
                        for (int pixel = 0; pixel < offset; pixel++) {
                            short[] tile = storages[cursor++];
                            // Band rows come from blocks; others come from altBlocks. altStarts
                            // stays zero, so rows above the band keep their own index and rows
                            // below follow them: with the numbers above, row 4 maps to 4 - 4 + 2 =
                            // 2 and row 5 to 3.
                            if (scanRow >= upper && scanRow <= lower) {
                                short[] neuron = leftBlocks[scanRow - upper][scanColumn];
                                // A null entry means no earlier scan reached this block, so
                                // decoding starts from the zeroed array.
                                if (neuron != null) {
                                    if (rightFlags[scanRow - upper].get_Item(scanColumn)) {
                                        CoefficientUtils.spreadColumn(neuron, tile);
                                    } else {
                                        CoefficientUtils.copyUnpacked(neuron, 64, tile);
                                    }
                                }
                            } else {
                                int anchor = (scanRow <= lowerLimits[blockIdx])
                                        ? altStarts[blockIdx]
                                        : lowerBounds[blockIdx];
                                int mirror = (scanRow <= lowerLimits[blockIdx])
                                        ? scanRow - anchor
                                        : scanRow - anchor + upperLimits[blockIdx];
                                short[] fractal = bottomAltBlocks[mirror][scanColumn];
                                if (fractal != null) {
                                    if (topAltFlags[mirror].get_Item(scanColumn)) {
                                        CoefficientUtils.spreadColumn(fractal, tile);
                                    } else {
                                        CoefficientUtils.copyUnpacked(fractal, 64, tile);
                                    }
                                }
                            }

                            scanColumn++;
                        }

                        scanRow++;
                    }
                }

                // Refinement needs the earlier coefficients in place, which is why reloading comes
                // before decodeBlock; -1 ends the scan.
                if (huffmanDecoder.decodeBlock(storages) == -1) {
                    return;
                }

                length = cursor;
                int delta = 0;
                for (int bundle = 0; bundle < compIndices.length; bundle++) {
                    int capsule = compIndices[bundle];
                    DecoderState transportComponent = decoderState.getTransform().getComponents()[capsule];
                    short[][][] currentBlocks = blocks[capsule];
                    BitArray[] currentFlags = blockFlags[capsule];
                    short[][][] mirrorBlocks = altBlocks[capsule];
                    BitArray[] mirrorFlags = altBlockFlags[capsule];
                    int channel = transportComponent.getSampleCount();
                    int height = transportComponent.getRowCount();

                    int limit = upperLimits[bundle];
                    int ceiling = upperEnds[bundle];
                    int y = row * decoderState.getWidth() * channel;
                    int y2 = col * height;
                    int y3 = y;
                    for (int sample = 0; sample < channel; sample++) {
                        int sample2 = y2;
                        for (int pixel = 0; pixel < height; pixel++) {
                            short[] tile = storages[delta++];
                            boolean[] flagRef = {false};
                            // Every refined block is stored again in compact form whether or not
                            // it lies in the band, so later scans start from it.
                            short[] final_vector = decodeCachedBlock(tile, flagRef);
                            boolean cacheStatus = flagRef[0];
                            if (y3 >= limit && y3 <= ceiling) {
                                currentBlocks[y3 - limit][sample2] = final_vector;
                                currentFlags[y3 - limit].set_Item(sample2, cacheStatus);
                                // Index of the band MCU row the block belongs to, relative to the
                                // band.
                                int integer = (y3 - limit) / (transportComponent.getPackedLowNibble() & 0xff);
                                decodedTiles[integer] += 1;
                                // Once the count reaches the blocks of one MCU row for this scan,
                                // the row is complete and its pixels can be rebuilt.
                                if (decodedTiles[integer] >= totalTiles) {
                                    // topPart is the absolute MCU row and clipStart its height in
                                    // pixels, 8 times the largest low factor.
                                    int topPart = y3 / (transportComponent.getPackedLowNibble() & 0xff);
                                    int clipStart = 8 * getDecoderState().getTransform().getRowStride();
                                    int firstPart = outRect.getY() / clipStart;
                                    // The output window is clipped to outRect at both band ends:
                                    // with clipStart 16, y 20, bottom 70 and lastRow 4, row 1
                                    // covers 20 to 32, row 2 covers 32 to 48 and row 4 covers 64
                                    // to 70.
                                    int baseOffset = (topPart == firstPart)
                                            ? outRect.getY()
                                            : (topPart * clipStart);
                                    int blockHeight = clipStart;
                                    if (topPart == lastRow) {
                                        if (topPart == firstPart) {
                                            blockHeight = outRect.getBottom() - outRect.getY();
                                        } else {
                                            blockHeight = outRect.getBottom() - topPart * clipStart;
                                        }
                                    } else if (topPart == firstPart) {
                                        blockHeight = ((topPart + 1) * clipStart) - outRect.getY();
                                    }

                                    IntRect viewWindow = new IntRect(outRect.getX(), baseOffset, outRect.getWidth(), blockHeight);
                                    if (mode == 8) {
                                        // Flushes all frame components, not only those in the
                                        // scan, using band start rows indexed by frame component.
                                        flushComponentRows(rowStarts, topPart, viewWindow.copy());
                                    } else if (mode == 12) {
                                        flushComponentRowsAlt(rowStarts, topPart, viewWindow.copy());
                                    } else {
                                        throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                            } else {
                                int offset = y3 <= lowerLimits[bundle]
                                        ? altStarts[bundle]
                                        : lowerBounds[bundle];
                                int pseudoY = y3 <= lowerLimits[bundle]
                                        ? (y3 - offset)
                                        : y3 - offset + upperLimits[bundle];
                                // Rows outside the band are only stored for later scans; they
                                // never produce pixels in this band.
                                mirrorBlocks[pseudoY][sample2] = final_vector;
                                mirrorFlags[pseudoY].set_Item(sample2, cacheStatus);
                            }

                            sample2++;
                        }

                        y3++;
                    }
                }
            }
        }
    }

    /**
     * Decodes a baseline single-component scan block by block across the component's whole block
     * grid, writing only rows inside the band.
     */
    private void decodeSingleComponent(final int curRow, final int endRow, final int lastRow, final IntRect outRect) {
        int index = decoderState.getFrame().getDcPredictors()[0];
        DecoderState component = decoderState.getTransform().getComponents()[index];
        byte[] dest = componentData[index];

        int multiplier = component.getPackedLowNibble() & 0xff;

        // Block-row limits of the band for this component, inclusive at both ends.
        int startBounds = curRow * multiplier;
        int endBounds = endRow * multiplier + multiplier - 1;

        int mode = decoderState.getTransform().getPrecision() & 0xff;

        short[][] tiles = new short[1][];
        int yLimit = component.getOffset();
        int xLimit = component.count;
        for (int y = 0; y < yLimit; y++) {
            for (int x = 0; x < xLimit; x++) {
                short[] tile = new short[64];
                tiles[0] = tile;
                // Every block is decoded, even outside the band, so the bitstream stays in step
                // for the blocks that are written.
                huffmanDecoder.decodeBlock(tiles);

                if (y < startBounds || y > endBounds) {
                    continue;
                }

                if (mode == 8) {
                    writeBlock8(tile, y, x, startBounds, component, dest);
                } else if (mode == 12) {
                    writeBlock12(tile, y, x, startBounds, component, dest);
                } else {
                    throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }
        }
    }

    /**
     * Decodes a progressive single-component scan over the component's full block grid, with the
     * same reload, refine, store and flush cycle as the interleaved version but counting only this
     * component's blocks.
     */
    private void decodeProgressiveSingle(final int curRow, final int endRow, final int lastRow, final IntRect outRect) {
        int length = getDecoderState().getTransform().getComponents().length;
        int[] compIndices = new int[length];
        int[] upperLimits = new int[length];

        int decoderIndex = decoderState.getFrame().getDcPredictors()[0];
        int createIndex = 0;
        DecoderState from = null;
        // Indices follow frame order, so upperLimits ends up holding each frame component's band
        // start row, the array the flush routines expect.
        for (int i = 0; i < length; i++) {
            compIndices[i] = i;
            if (compIndices[i] == decoderIndex) {
                createIndex = i;
            }

            upperLimits[i] = curRow * (decoderState.getTransform().getComponents()[compIndices[i]]
                    .getPackedLowNibble() & 0xff);
        }

        int span = endRow - curRow + 1;
        long[] totalTiles = new long[span];
        long[] decodedTiles = new long[span];
        from = decoderState.getTransform().getComponents()[decoderIndex];
        for (int row = curRow; row <= endRow; row++) {
            // Each band MCU row is complete after low * count blocks, except the last row of the
            // image, which has only threshold block rows.
            totalTiles[row - curRow] = (row == lastRow) ? (long) (from.getThreshold() * from.count)
                    : ((from.getPackedLowNibble() & 0xff) * from.count);
        }

        short[][][] current = blocks[decoderIndex];
        BitArray[] currentFlags = blockFlags[decoderIndex];
        if (current == null) {
            short[][][][] currentRef = {current};
            BitArray[][] currentFlagsRef = {currentFlags};
            TableAllocator.allocateTables(
                    (from.getPackedLowNibble() & 0xff) * span,
                    (from.getPackedHighNibble() & 0xff) * decoderState.getHeight(),
                    currentRef,
                    currentFlagsRef);
            current = currentRef[0];
            currentFlags = currentFlagsRef[0];
            blocks[decoderIndex] = current;
            blockFlags[decoderIndex] = currentFlags;
        }

        short[][][] alt = altBlocks[decoderIndex];
        BitArray[] altFlags = altBlockFlags[decoderIndex];
        if (alt == null) {
            short[][][][] altRef = {alt};
            BitArray[][] altFlagsRef = {altFlags};
            // lastRow + 1 is the number of MCU rows, so this store holds the block rows of every
            // MCU row outside the band.
            TableAllocator.allocateTables(
                    (from.getPackedLowNibble() & 0xff) * (lastRow + 1 - span),
                    (from.getPackedHighNibble() & 0xff) * decoderState.getHeight(),
                    altRef,
                    altFlagsRef);
            alt = altRef[0];
            altFlags = altFlagsRef[0];
            altBlocks[decoderIndex] = alt;
            altBlockFlags[decoderIndex] = altFlags;
        }

        int vertical = (from.getPackedLowNibble() & 0xff);
        upperLimits[createIndex] = curRow * vertical;

        int limit = endRow * vertical + vertical - 1;

        int topLimit = 0;
        // Above the band row indexes map as they are and rows below follow them in the alternate
        // store.
        int middleLevel = (upperLimits[createIndex] > 0) ? upperLimits[createIndex] - 1 : upperLimits[createIndex];
        int bottomLevel = (limit < (lastRow * vertical + vertical - 1)) ? limit + 1 : limit;
        int extent = lastRow * vertical + vertical - 1;

        int mode = decoderState.getTransform().getPrecision() & 0xff;
        short[][] tiles = new short[1][];

        for (int y = 0; y < from.getOffset(); y++) {
            for (int x = 0; x < from.count; x++) {
                short[] tile = new short[64];
                tiles[0] = tile;

                // Reloads the block's earlier coefficients from whichever store holds its row, so
                // decodeBlock refines them.
                if (y >= upperLimits[createIndex] && y <= limit) {
                    short[] value = current[y - upperLimits[createIndex]][x];
                    if (value != null) {
                        if (currentFlags[y - upperLimits[createIndex]].get_Item(x)) {
                            CoefficientUtils.spreadColumn(value, tile);
                        } else {
                            CoefficientUtils.copyUnpacked(value, 64, tile);
                        }
                    }
                } else {
                    int reference = (y <= middleLevel) ? topLimit : bottomLevel;
                    int newPosition = (y <= middleLevel) ? y - reference : y - reference + upperLimits[createIndex];
                    short[] value = alt[newPosition][x];
                    if (value != null) {
                        if (altFlags[newPosition].get_Item(x)) {
                            CoefficientUtils.spreadColumn(value, tile);
                        } else {
                            CoefficientUtils.copyUnpacked(value, 64, tile);
                        }
                    }
                }

                huffmanDecoder.decodeBlock(tiles);
                short[] data = tiles[0];

                boolean isFilled = false;
                boolean[] isLine = {false};
                // Stored in compact form so the next scan can reload it; the flag records which
                // expansion to use.
                short[] processed = decodeCachedBlock(data, isLine);
                isFilled = isLine[0];
                if (y >= upperLimits[createIndex] && y <= limit) {
                    current[y - upperLimits[createIndex]][x] = processed;
                    currentFlags[y - upperLimits[createIndex]].set_Item(x, isFilled);
                    int index = (y - upperLimits[createIndex]) / vertical;
                    decodedTiles[index] += 1;
                    // When every block of this band MCU row has been refined in this scan, the row
                    // is turned into pixels.
                    if (decodedTiles[index] >= totalTiles[index]) {
                        int zone = y / vertical;
                        int blockSize = 8 * getDecoderState().getTransform().getRowStride();
                        // The flushed window is clipped to outRect exactly as in
                        // decodeProgressive.
                        int firstZone = outRect.getY() / blockSize;
                        int base = (zone == firstZone)
                                ? outRect.getY()
                                : zone * blockSize;
                        int measure = blockSize;
                        if (zone == lastRow) {
                            if (zone == firstZone) {
                                measure = outRect.getBottom() - outRect.getY();
                            } else {
                                measure = outRect.getBottom() - zone * blockSize;
                            }
                        } else if (zone == firstZone) {
                            measure = ((zone + 1) * blockSize) - outRect.getY();
                        }

                        IntRect widened = new IntRect(outRect.getX(), base, outRect.getWidth(), measure);
                        if (mode == 8) {
                            // upperLimits doubles as the per-component band start rows.
                            flushComponentRows(upperLimits, zone, widened.copy());
                        } else if (mode == 12) {
                            flushComponentRowsAlt(upperLimits, zone, widened.copy());
                        } else {
                            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                } else {
                    int cBlock = y <= middleLevel ? topLimit : bottomLevel;
                    int yPrime = y <= middleLevel ? y - cBlock : y - cBlock + upperLimits[createIndex];
                    alt[yPrime][x] = processed;
                    altFlags[yPrime].set_Item(x, isFilled);
                }
            }
        }
    }

    /**
     * Rebuilds the 8-bit samples of one MCU row for every frame component from the band store and
     * tells listeners. lowerBounds holds each component's first band block row.
     */
    private void flushComponentRows(final int[] lowerBounds, final int y, final IntRect outRect) {
        BlockState tables = getDcTables().copy();
        int stride = tables.getBlocksPerRow();
        IdctHelper helper = idctHelper;
        int rowStride = this.rowStride;
        byte[] destination = tables.getPixels();
        for (int i = 0; i < lowerBounds.length; i++) {
            byte[] scratch = componentData[i];
            DecoderState state = getDecoderState().getTransform().getComponents()[i];
            int lowerBound = lowerBounds[i];
            int bound = (state.getPackedLowNibble() & 0xff);
            int yPrime = y * (state.getPackedLowNibble() & 0xff);
            short[][][] varyingCube = blocks[i];
            BitArray[] varyingCubeFlags = blockFlags[i];
            for (int p = 0; p < bound; p++) {
                // Converts the absolute block row to the store's band-relative index.
                int yRef = yPrime + (p) - lowerBound;
                int offsetY = 0;
                for (int offsetX = 0; offsetX < state.count; offsetX++, offsetY += 8) {
                    // A missing block inside the component's block rows stops the whole flush
                    // without notifying listeners; a missing block beyond them, in padding, is
                    // skipped.
                    if ((varyingCube == null || varyingCube[yRef] == null || varyingCube[yRef][offsetX] == null)) {
                        if (yRef + lowerBound < state.getOffset()) {
                            return;
                        }

                        continue;
                    }

                    short[] buffer = new short[64];
                    int[] workspace = new int[64];
                    short[] block = varyingCube[yRef][offsetX];
                    // The flag set by decodeCachedBlock picks the expansion that matches the
                    // stored form.
                    if (varyingCubeFlags[yRef].get_Item(offsetX)) {
                        CoefficientUtils.spreadColumn(block, buffer);
                    } else {
                        CoefficientUtils.copyUnpacked(block, 64, buffer);
                    }

                    // Destination row offset is the component's order value and column offset
                    // grows by 8 per block; the unsigned getMode byte is passed with them.
                    helper.transformBlock(buffer, state.getMode() & 0xff, scratch, state.getOrder(), offsetY,
                            rowStride, destination, stride, workspace);
                }

                // Moves the destination down one block row, which is why order is reset to 0 at
                // the start of every scan.
                state.setOrder(state.getOrder() + 8);
            }
        }

        notifyRowDecoded(y, outRect.copy());
    }

    /**
     * Writes one 8-bit block straight to the destination at column x * 8 and row (y - lowerBound)
     * * 8, so row offsets start at the band's first block row.
     */
    private void writeBlock8(final short[] source, final int y, final int x, final int lowerBound,
                             final DecoderState state, final byte[] destination) {
        BlockState tables = getDcTables().copy();
        int stride = tables.getBlocksPerRow();
        int offsetX = x * 8;
        int offsetY = (y - lowerBound) * 8;
        int[] workspace = new int[64];
        byte[] pixels = tables.getPixels();
        idctHelper.transformBlock(source, state.getMode() & 0xff, destination, offsetY, offsetX, rowStride,
                pixels, stride, workspace);
    }

    /**
     * 12-bit counterpart of writeBlock8, using the shared short table and its coefficient array.
     */
    private void writeBlock12(final short[] source, final int y, final int x, final int lowerBound,
                              final DecoderState state, final byte[] destination) {
        BlockState tables = getAcTables().copy();
        int stride = tables.getBlocksPerRow();
        int offsetX = x * 8;
        int offsetY = (y - lowerBound) * 8;
        int[] workspace = new int[64];
        short[] coefficients = tables.getCoefficients();
        idctHelper.transformBlock12(source, state.getMode() & 0xff, destination, offsetY, offsetX, rowStride,
                coefficients, stride, workspace);
    }

    /**
     * 12-bit counterpart of flushComponentRows: same band-relative indexing, the same early return
     * on a missing block within the component's rows, and the same order advance per block row.
     */
    private void flushComponentRowsAlt(final int[] componentStarts, final int y, final IntRect outputBounds) {
        BlockState tables = getAcTables().copy();
        int numberOfColumns = tables.getBlocksPerRow();
        short[] coefficients = tables.getCoefficients();
        for (int componentIndex = 0; componentIndex < componentStarts.length; componentIndex++) {
            byte[] data = componentData[componentIndex];
            DecoderState state = getDecoderState().getTransform().getComponents()[componentIndex];

            int modeIndex = state.getMode() & 0xff;
            int rowStart = componentStarts[componentIndex];

            int rowCount = (state.getPackedLowNibble() & 0xff);
            int z = y * (state.getPackedLowNibble() & 0xff);
            short[][][] originBlocks = blocks[componentIndex];
            BitArray[] flags = blockFlags[componentIndex];
            for (int blockIndex = 0; blockIndex < rowCount; blockIndex++) {
                int offsetY = 0;
                int blockZ = z + (blockIndex) - rowStart;
                for (int blockX = 0; blockX < state.count; blockX++, offsetY += 8) {
                    if ((originBlocks == null || originBlocks[blockZ] == null || originBlocks[blockZ][blockX] == null)) {
                        // Stops the flush, listeners included, when a block inside the component's
                        // block rows has not been decoded yet.
                        if (blockZ + rowStart < state.getOffset()) {
                            return;
                        }

                        continue;
                    }

                    short[] fullBlock = new short[64];
                    int[] scratchpad = new int[64];
                    short[] block = originBlocks[blockZ][blockX];
                    if (flags[blockZ].get_Item(blockX)) {
                        CoefficientUtils.spreadColumn(block, fullBlock);
                    } else {
                        CoefficientUtils.copyUnpacked(block, 64, fullBlock);
                    }
                    idctHelper.transformBlock12(fullBlock, modeIndex, data, state.getOrder(), offsetY,
                            rowStride, coefficients, numberOfColumns, scratchpad);
                }

                // Advances this component's destination row by one block row after each of its
                // block rows in the MCU row.
                state.setOrder(state.getOrder() + 8);
            }
        }

        notifyRowDecoded(y, outputBounds.copy());
    }
}
