package com.belvovio.viewer.internal.c.a.s.c.png2;

import com.belvovio.viewer.internal.ext.lib.imaging.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.jpeg.huffman3.BaselineScanDecoder;
import com.belvovio.viewer.internal.ext.lib.imaging.formats.dct.BlockTransformer;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.jpeg.huffman4.HuffmanDecoder2;
import com.belvovio.viewer.internal.ext.lib.imaging.formats.entropy.ProgressiveEntropyDecoder;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.jpeg8.ArrayHashes;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameHeader;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.JpegReader;
import com.belvovio.viewer.internal.jpeg8.JpegWriter;
import com.belvovio.viewer.internal.jpeg8.QuantizationTable;
import com.belvovio.viewer.internal.jpeg8.RenderState;
import com.belvovio.viewer.internal.jpeg8.RestartIntervalSegment;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;
import com.belvovio.viewer.internal.jpeg8.TableAllocator;
import com.belvovio.viewer.internal.jpeg8.TileDecoder;
import com.belvovio.viewer.internal.ext.lib.imaging.formats.numerics.MathUtils;
import com.belvovio.viewer.internal.ext.lib.imaging.formats.sampling.PairOperandsB;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.ext.lib.imaging.runtime.helpers.Extensions;
import com.belvovio.viewer.internal.ext.lib.imaging.runtime.helpers.NumberUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ext.lib.imaging.system.BitArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Holds per-frame decode state (entropy decoder, coefficient tables, block caches) between calls;
 * the luma and chroma tables are static and so shared by every instance.
 */
public class ProgressiveJpegDecoder extends DecoderContext {
    /**
     * Both static tables are built once when the class loads; the 8-bit paths take their pixel
     * byte array from a copy of lumaTable, the 12-bit paths their short array from a copy of
     * chromaTable.
     */
    private static BlockState lumaTable = PngCodecTables.createByteTable().copy();
    private static BlockState chromaTable = PngCodecTables.createShortTable().copy();
    /**
     * Maps a block's content hash to its single-column compacted form; rawBlocks maps a hash to
     * its trimmed form. Both are emptied by decodeRange, so sharing lasts only within one range
     * decode.
     */
    private final Dictionary2<Long, short[]> decodedBlocks = new Dictionary2<>();
    private final Dictionary2<Long, short[]> rawBlocks = new Dictionary2<>();
    /**
     * Set when an SOS header has been read and its entropy-coded data not yet consumed; decodeScan
     * acts on it at the top of its next loop pass.
     */
    private boolean hasPendingData = false;
    /**
     * Per frame component index (ten slots), coefficient blocks for rows inside the current
     * window, as [row offset from the window's first row][block column]; blockValidity holds one
     * bit per block, true when the stored array is in single-column form.
     */
    private short[][][][] blockCoefficients;
    private BitArray[][] blockValidity;
    /**
     * Same layout as blockCoefficients, but for blocks that fall outside the window, so
     * progressive scans can still accumulate their coefficients.
     */
    private short[][][][] residualCoefficients;
    private BitArray[][] residualValidity;
    private HuffmanDecoder2 entropyDecoder;
    private BlockTransformer blockTransformer;
    private ItemList<TileDecoder> listeners = new ItemList<TileDecoder>();
    /**
     * Indexed by frame component index, not by table id; each write path passes
     * quantizationTables[componentIndex] to the transformer.
     */
    private byte[][] quantizationTables;
    /**
     * Computed in startFrame as samples height divided by 8 times the largest high nibble, rounded
     * up; for a height of 100 and a largest nibble of 2 it is ceil(100 / 16) = 7. It is passed in
     * the bits-per-sample position of every transform call.
     */
    private int precision;
    /**
     * Becomes true at the end of the first full startFrame; afterwards SOF segments are skipped
     * and startFrame returns before recomputing component sizes.
     */
    private boolean initialized = false;

    public final byte[][] getQuantizationTables() {
        return quantizationTables;
    }

    public final void setQuantizationTables(byte[][] value) {
        quantizationTables = value;
    }

    public final HuffmanDecoder2 getEntropyDecoder() {
        return entropyDecoder;
    }

    public final void setEntropyDecoder(HuffmanDecoder2 value) {
        entropyDecoder = value;
    }

    public static BlockState getLumaTable() {
        return lumaTable;
    }

    public static BlockState getChromaTable() {
        return chromaTable;
    }

    /**
     * Treats every byte read at the top of the loop as a marker code: 0xC4 reads Huffman tables,
     * 0xD8 is ignored, 0xD9 ends the scan, and any other code reads one unsigned byte as a length
     * and skips length minus 2 bytes (a length byte of 10 skips 8). Returns an empty array if no
     * 0xC4 appears before the end or 0xD9.
     */
    public static HuffmanTable[] readHuffmanTables(JpegWriter stream) {
        JpegReader reader = new JpegReader(stream);
        ItemList<HuffmanTable> tables = new ItemList<HuffmanTable>();
        while (reader.hasMore()) {
            byte marker = 0;
            int[] markerRef = {marker};
            reader.readUnsignedByte(markerRef);
            marker = (byte) markerRef[0];
            if ((marker & 0xFF) == 0xC4) {
                tables.addRange(Extensions.toList(HuffmanTable.readTables(reader)));
            } else if ((marker & 0xFF) == 0xD8) {
                continue;
            } else if ((marker & 0xFF) == 0xD9) {
                break;
            } else {
                int length = 0;
                int[] lengthRef = {length};
                reader.readUnsignedByte(lengthRef);
                length = lengthRef[0];
                reader.skipBytes(length - 2);
            }
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same byte-by-byte walk as readHuffmanTables, but collects the tables following 0xDB codes;
     * other codes are skipped by a one-byte length in the same way.
     */
    public static QuantizationTable[] readQuantTables(JpegWriter stream) {
        JpegReader reader = new JpegReader(stream);
        ItemList<QuantizationTable> tables = new ItemList<QuantizationTable>();
        while (reader.hasMore()) {
            byte marker = 0;
            int[] markerRef = {marker};
            reader.readUnsignedByte(markerRef);
            marker = (byte) markerRef[0];
            if ((marker & 0xFF) == 0xDB) {
                tables.addRange(Extensions.toList(QuantizationTable.readTables(reader)));
            } else if ((marker & 0xFF) == 0xD8) {
                continue;
            } else if ((marker & 0xFF) == 0xD9) {
                break;
            } else {
                int length = 0;
                int[] lengthRef = {length};
                reader.readUnsignedByte(lengthRef);
                length = lengthRef[0];
                reader.skipBytes(length - 2);
            }
        }
        return (QuantizationTable[]) tables.toArray(new QuantizationTable[0]);
    }

    public final void addListener(TileDecoder listener) {
        // Locks the listener list so registration cannot interleave with notifyRowReady or
        // fireEndOfImage, which lock the same list; a listener already present is not added twice.
        synchronized (listeners) {
            if (!listeners.containsItem(listener)) {
                listeners.addItem(listener);
            }
        }
    }

    public final void removeListener(TileDecoder listener) {
        // Removing a listener that is not registered does nothing.
        synchronized (listeners) {
            if (listeners.containsItem(listener)) {
                listeners.removeItem(listener);
            }
        }
    }

    /**
     * firstRow and lastRow bound the window, imageHeight is compared against row indices to find
     * the last row, and isFirstScan decides whether pending scan data is consumed here or left for
     * a later call.
     */
    public final void decodeScan(JpegReader reader, IntRect region, int firstRow, int lastRow, int imageHeight, boolean isFirstScan) {
        // Compares runtime type handles, so only a reader whose class is exactly JpegReader clears
        // the pending flag; any other reader keeps data pending from an earlier call.
        if (ObjectUtils.getTypeHandle(reader) == TypeUtil.fromClass(JpegReader.class)) {
            hasPendingData = false;
        }
        // Preloads tables carried by the surface, keyed by the low byte of their class/id or info
        // field, so scans can be decoded even when the stream holds no DHT or DQT segment; stream
        // segments read later overwrite entries with the same key.
        if (decoderState.getSurface() != null) {
            if (decoderState.getSurface().getHuffmanTables() != null) {
                for (HuffmanTable table : decoderState.getSurface().getHuffmanTables()) {
                    decoderState.getEntryCache().set_Item(table.tableClassAndId & 255, table);
                }
            }
            if (decoderState.getSurface().getQuantTables() != null) {
                for (QuantizationTable table : decoderState.getSurface().getQuantTables()) {
                    decoderState.getMaskCache().set_Item(table.tableInfo & 255, table.copy());
                }
            }
        }
        boolean readEoi = false;
        // Runs until an EOI marker is read, or until pending data is found on a call whose
        // isFirstScan is false.
        while (!readEoi) {
            if (hasPendingData) {
                // The order value of each component is the vertical pixel offset the progressive
                // output paths advance by 8 per block row, so it is reset to 0 before each scan's
                // data is consumed.
                if (isFirstScan) {
                    for (DecoderState state : decoderState.getTransform().getComponents()) {
                        state.setOrder(0);
                    }
                    consumeScanData(firstRow, lastRow, imageHeight, region.copy());
                    hasPendingData = false;
                } else {
                    // Leaves hasPendingData true and stops, so the scan header just read stays
                    // pending.
                    break;
                }
                continue;
            }
            // Marker codes arrive as signed bytes, so 0xC0 is -64, 0xDA is -38, and so on.
            byte marker = decoderState.getContext().nextMarker();
            switch (marker) {
                case -64: // SOF0
                case -63: // SOF1
                    if (!initialized) {
                        // Reads the frame header tagged with 0xC0 (192); the enabled flag is
                        // cleared here and set for SOF2, and the SOS branch feeds it into the
                        // dirty flag.
                        decoderState.setTransform(FrameHeader.readFrame(decoderState.getContext(), (byte) 192));
                        decoderState.setEnabled(false);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = {0};
                        getDecoderState().getContext().readUnsignedByte(sofLength);
                        getDecoderState().getContext().skipBytes(sofLength[0] - 2);
                    }
                    // Runs on every SOF even after initialization, so each frame marker gets a new
                    // entropy decoder, fresh coefficient table slots and a new transformer.
                    startFrame(decoderState);
                    break;
                case -62: // SOF2
                    if (!initialized) {
                        decoderState.setTransform(FrameHeader.readFrame(decoderState.getContext(), (byte) 194));
                        decoderState.setEnabled(true);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = {0};
                        getDecoderState().getContext().readUnsignedByte(sofLength);
                        getDecoderState().getContext().skipBytes(sofLength[0] - 2);
                    }
                    startFrame(decoderState);
                    break;
                case -60: // DHT
                    // Each Huffman table replaces any cached one with the same low byte of its
                    // class/id field.
                    HuffmanTable[] tables = HuffmanTable.readTables(decoderState.getContext());
                    for (HuffmanTable table : tables) {
                        decoderState.getEntryCache().set_Item(table.tableClassAndId & 255, table);
                    }
                    break;
                case -39: // EOI
                    readEoi = true;
                    // Listeners receive the window's last row as the end-of-image value.
                    fireEndOfImage(lastRow);
                    break;
                case -38: // SOS
                    // Reads the scan header against the current frame; a scan appearing before any
                    // SOF would find no frame header.
                    decoderState.setFrame(ScanHeader.read(decoderState.getContext(), decoderState.getTransform()));
                    // Marks the state dirty when the scan covers fewer components than the frame
                    // or when the enabled flag from SOF2 is set.
                    getDecoderState().setDirty(getDecoderState().getFrame().scanComponents.length < getDecoderState().getTransform().getComponents().length || getDecoderState().isEnabled());
                    buildScanComponents();
                    // The scan's entropy-coded data is consumed on the next loop pass, after the
                    // block order has been built.
                    hasPendingData = true;
                    break;
                case -37: // DQT
                    // Copies are cached, so each quantization table kept in the cache is
                    // independent of the segment just read.
                    QuantizationTable[] quantizationTables = QuantizationTable.readTables(decoderState.getContext());
                    for (QuantizationTable quantizationTable : quantizationTables) {
                        decoderState.getMaskCache().set_Item(quantizationTable.tableInfo & 255, quantizationTable.copy());
                    }
                    break;
                case -36: // DNL
                {
                    // DNL is skipped by its length, so the frame height from the SOF header is the
                    // one used.
                    int length10 = 0;
                    int[] length10Ref = {length10};
                    getDecoderState().getContext().readUnsignedByte(length10Ref);
                    length10 = length10Ref[0];
                    getDecoderState().getContext().skipBytes(length10 - 2);
                }
                break;
                case -35: // DRI
                {
                    RestartIntervalSegment interval = RestartIntervalSegment.read(decoderState.getContext());
                    // The restart interval is stored as an unsigned 16-bit value.
                    decoderState.setTop(interval.getRestartInterval() & 65535);
                }
                break;
                // Restart, SOI and TEM markers carry no length field, so nothing follows them to
                // skip.
                case -48: // RST0
                case -47: // RST1
                case -46: // RST2
                case -45: // RST3
                case -44: // RST4
                case -43: // RST5
                case -42: // RST6
                case -41: // RST7
                case -40: // SOI
                case 1: // TEM
                    break;
                default: {
                    // Any other marker is treated as a segment whose length is read as one
                    // unsigned byte and then skipped, less the 2 bytes the length counts.
                    int length = 0;
                    int[] lengthRef = {length};
                    getDecoderState().getContext().readUnsignedByte(lengthRef);
                    length = lengthRef[0];
                    getDecoderState().getContext().skipBytes(length - 2);
                }
                break;
            }
        }
    }

    public final void startFrame(RenderState decoderState) {
        // Replaces the decoder state before anything else, since the entropy decoder and
        // transformer below are built from it.
        setDecoderState(decoderState);
        // Progressive frames get a decoder that refines existing coefficients; sequential frames
        // get a decoder that fills each block in one pass.
        if (getDecoderState().getTransform().isProgressive()) {
            setEntropyDecoder(new ProgressiveEntropyDecoder(getDecoderState()));
        } else {
            setEntropyDecoder(new BaselineScanDecoder(getDecoderState()));
        }
        // Ten slots, indexed by frame component index; the arrays inside them are allocated on
        // first use by the decode paths.
        blockCoefficients = new short[10][][][];
        blockValidity = new BitArray[10][];
        residualCoefficients = new short[10][][][];
        residualValidity = new BitArray[10][];
        blockTransformer = new BlockTransformer(getDecoderState());
        // On later frames only the decoder, transformer and empty table slots are rebuilt;
        // component sizes, handlers and precision keep their first-frame values.
        if (initialized) {
            return;
        }
        // Copies the decoder state into a copy of the shared luma table.
        this.decoderState.copyStateTo(getLumaTable().copy());
        for (DecoderState component : getDecoderState().getTransform().getComponents()) {
            // A zero in either nibble would make the divisions below divide by zero, so the frame
            // is rejected first.
            if ((component.getPackedHighNibble() & 255) == 0 || (component.getPackedLowNibble() & 255) == 0) {
                throw new XmpRuntimeException(StringUtil.DEFAULT_FONT, new XmpBadValueException("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }
            // Transform height and row stride end up as the largest high and low nibbles over all
            // components; with components (2,2), (1,1), (1,1) both become 2.
            getDecoderState().getTransform().setHeight(NumberUtils.maxInt(component.getPackedHighNibble() & 255, getDecoderState().getTransform().getHeight()));
            getDecoderState().getTransform().setRowStride(NumberUtils.maxInt(component.getPackedLowNibble() & 255, getDecoderState().getTransform().getRowStride()));
        }
        precision = MathUtils.ceilDivide(getDecoderState().getTransform().getSamplesHeight() & 0xFFFF, 8 * getDecoderState().getTransform().getHeight());
        for (DecoderState component : this.decoderState.getTransform().getComponents()) {
            // count is samples height times this component's high nibble over 8 times the largest
            // high nibble, rounded up; for height 100, nibble 1 and largest 2 that is ceil(100 /
            // 16) = 7. offset is the same with width, low nibble and row stride.
            component.count = MathUtils.divideRoundUp((getDecoderState().getTransform().getSamplesHeight() & 0xFFFF) * (component.getPackedHighNibble() & 255), getDecoderState().getTransform().getHeight() * 8);
            component.setOffset(MathUtils.divideRoundUp((getDecoderState().getTransform().getSamplesWidth() & 0xFFFF) * (component.getPackedLowNibble() & 255), getDecoderState().getTransform().getRowStride() * 8));
            // stride is count modulo the low nibble, with 0 replaced by the nibble itself, giving
            // 1 to nibble; count 7 with nibble 2 gives 1, count 8 gives 2. threshold is built the
            // same way from offset.
            int v = (component.count % (component.getPackedLowNibble() & 255));
            if (v == 0) {
                v = (component.getPackedLowNibble() & 255);
            }
            component.setStride(v);
            v = (component.getOffset() % (component.getPackedLowNibble() & 255));
            if (v == 0) {
                v = (component.getPackedLowNibble() & 255);
            }
            component.setThreshold(v);
            // delta and bias repeat the count and offset sums without the factor 8, so they are in
            // samples rather than 8-sample blocks.
            component.setDelta(MathUtils.divideRoundUp((getDecoderState().getTransform().getSamplesHeight() & 0xFFFF) * (component.getPackedHighNibble() & 255), this.decoderState.getTransform().getHeight()));
            component.setBias(MathUtils.divideRoundUp((getDecoderState().getTransform().getSamplesWidth() & 0xFFFF) * (component.getPackedLowNibble() & 255), this.decoderState.getTransform().getRowStride()));
        }
        // Handlers are computed only after every component's sizes are set, since the map is built
        // from the whole component array and the largest factors.
        PairOperandsB hMap = new PairOperandsB(getDecoderState().getTransform().getComponents(), getDecoderState().getTransform().getHeight(), this.decoderState.getTransform().getRowStride());
        for (DecoderState component : getDecoderState().getTransform().getComponents()) {
            component.setHandler(hMap.computeHandler(component));
        }
        // Set last, so a sampling error thrown above leaves the decoder uninitialized and the next
        // SOF retries.
        initialized = true;
    }

    public final void buildScanComponents() {
        // A one-component scan has one block per decode unit, so rows, samples and bound are 1 and
        // the height is the component's own count.
        if (getDecoderState().getFrame().scanComponents.length == 1) {
            int componentIndex = findComponentIndex(getDecoderState().getFrame().scanComponents[0]);
            DecoderState component = getDecoderState().getTransform().getComponents()[componentIndex];
            component.setRowCount(1);
            component.setSampleCount(1);
            component.setBound(1);
            decoderState.setHeight(component.count);
            // dcPredictors lists, for each block of a decode unit, the frame component it belongs
            // to; here it holds a single entry.
            getDecoderState().getFrame().setDcPredictors(new int[]{componentIndex});
            getDecoderState().getFrame().setBitCount(1);
        } else {
            // For multi-component scans the unit grid height is samples height over 8 times the
            // largest high nibble, rounded up.
            decoderState.setHeight(MathUtils.divideRoundUp(decoderState.getTransform().getSamplesHeight() & 0xFFFF, decoderState.getTransform().getHeight() * 8));
            decoderState.getFrame().setBitCount(0);
            for (int i = 0; i < getDecoderState().getFrame().scanComponents.length; i++) {
                int componentIndex = findComponentIndex(getDecoderState().getFrame().scanComponents[i]);
                DecoderState component = getDecoderState().getTransform().getComponents()[componentIndex];
                // Each component contributes high times low nibble blocks to a decode unit,
                // written as consecutive dcPredictors entries; components (2,2), (1,1), (1,1) give
                // [0,0,0,0,1,2] and a bit count of 6.
                component.setBound((component.getPackedHighNibble() & 255) * (component.getPackedLowNibble() & 255));
                component.setRowCount((component.getPackedHighNibble() & 255));
                component.setSampleCount((component.getPackedLowNibble() & 255));
                for (int j = component.getBound(); j-- > 0; ) {
                    int bitCount = getDecoderState().getFrame().getBitCount();
                    // Throws once the total blocks per unit exceed the dcPredictors array length.
                    if (bitCount >= getDecoderState().getFrame().getDcPredictors().length) {
                        throw new XmpRuntimeException(StringUtil.DEFAULT_FONT, new XmpBadValueException("Corrupted Jpeg sampling factor definition. Cannot load image."));
                    }
                    getDecoderState().getFrame().setBitCount(bitCount + 1);
                    getDecoderState().getFrame().getDcPredictors()[bitCount] = componentIndex;
                }

            }
        }
        // Uses the entropy decoder created by startFrame, so this must follow an SOF.
        getEntropyDecoder().endScan();
    }

    public final void computeScanBounds() {
        // left is the number of unit columns, samples width over 8 times row stride rounded up;
        // decodeSequentialBlocks and decodeProgressiveBlocks use it as the outer loop bound.
        getDecoderState().setLeft(MathUtils.divideRoundUp(getDecoderState().getTransform().getSamplesWidth() & 0xFFFF, getDecoderState().getTransform().getRowStride() * 8));
        // The width value multiplies the outer loop index when block rows are computed: 1 for
        // multi-component scans, the component's low nibble for a single-component scan.
        if (decoderState.getFrame().scanComponents.length > 1) {
            decoderState.setWidth(1);
        } else {
            int componentIndex = decoderState.getFrame().getDcPredictors()[0];
            DecoderState component = decoderState.getTransform().getComponents()[componentIndex];
            decoderState.setWidth(component.getPackedLowNibble() & 255);
        }
    }

    public final void decodeRange(int startRow, int endRow, int imageHeight, IntRect region) {
        // Holds the context lock so two range decodes on the same context cannot interleave their
        // reset and reads.
        synchronized (getDecoderState().getContext().getLock()) {
            // Clearing both caches and nulling the coefficient slots makes the progressive paths
            // reallocate tables sized for this window; the validity arrays are replaced along with
            // them.
            decodedBlocks.clear();
            rawBlocks.clear();
            for (int i = 0; i < 10; ++i) {
                this.blockCoefficients[i] = null;
                this.residualCoefficients[i] = null;
            }
            // Rewinds the context so decoding restarts from the start of the stream for the new
            // window.
            getDecoderState().getContext().reset();
            decodeScan(getDecoderState().getContext(), region.copy(), startRow, endRow, imageHeight, true);
        }
    }

    public final void notifyRowReady(int segment, IntRect bounds) {
        synchronized (listeners) {
            // Each listener gets its own copy of the bounds, so none can alter what the next one
            // sees.
            for (int i = 0; i < listeners.size(); ++i) {
                listeners.get_Item(i).onUpdate(this, segment, bounds.copy());
            }
        }
    }

    /**
     * Called from decodeScan on EOI with the window's last row.
     */
    public final void fireEndOfImage(int result) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get_Item(i).onEndOfImage(this, result);
            }
        }
    }

    /**
     * Returns the frame position of the first component whose mode low byte equals the scan
     * component id; no match throws, so a scan naming an unknown component stops decoding.
     */
    private int findComponentIndex(int i) {
        int index = 0;
        boolean found = false;
        for (int j = 0; j < getDecoderState().getTransform().getComponents().length; j++) {
            if ((getDecoderState().getTransform().getComponents()[j].getMode() & 255) == i) {
                found = true;
                index = j;
                break;
            }
        }
        if (!found) {
            throw new XmpRuntimeException(StringUtil.DEFAULT_FONT, new XmpBadValueException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return index;
    }

    // Blocks are cached by the hash of their content.
    private short[] decodeBlockCached(short[] block, boolean[] flag) {
        // Equal content gives an equal hash, so identical blocks share one stored array;
        // decodedBlocks is checked first and sets the flag true, meaning single-column form,
        // rawBlocks sets it false.
        long hash = ArrayHashes.hashShorts(block);
        short[] decodedBlock = null;
        if (decodedBlocks.containsKey(hash) || rawBlocks.containsKey(hash)) {
            if (decodedBlocks.containsKey(hash)) {
                decodedBlock = decodedBlocks.get_Item(hash);
                flag[0] = true;
            } else {
                decodedBlock = rawBlocks.get_Item(hash);
                flag[0] = false;
            }
        } else {
            short[] singleRow;
            short[][] rowRef = {null};
            // extractFirstColumn reports whether the block reduces to one column; when it does
            // not, the block is trimmed of trailing zeros and cached as raw, otherwise the
            // extracted column is cached as compacted.
            boolean singleRowCreated = !CoefficientUtils.extractFirstColumn(block, rowRef);
            singleRow = rowRef[0];
            if (singleRowCreated) {
                decodedBlock = CoefficientUtils.trimTrailingZeros(block);
                rawBlocks.addItem(hash, decodedBlock);
                flag[0] = false;
            } else {
                decodedBlock = singleRow;
                decodedBlocks.addItem(hash, decodedBlock);
                flag[0] = true;
            }
        }
        return decodedBlock;
    }

    private void consumeScanData(int segment, int endSegment, int width, IntRect bounds) {
        // Throws when no scan header is pending, so this runs only after an SOS.
        if (!hasPendingData) {
            throw new XmpRuntimeException(StringUtil.DEFAULT_FONT, new XmpBadValueException("Cannot consume data. No data to consume."));
        }
        // Sets the loop bounds the multi-component paths read.
        computeScanBounds();
        // One-component scans decode blocks in plain row order, multi-component scans in
        // interleaved units; each is split again by progressive flag.
        if (decoderState.getFrame().scanComponents.length == 1) {
            if (getDecoderState().getTransform().isProgressive()) {
                decodeSingleProgressive(segment, endSegment, width, bounds.copy());
            } else {
                decodeSingleSequential(segment, endSegment, width, bounds.copy());
            }
        } else if (getDecoderState().getTransform().isProgressive()) {
            decodeProgressiveBlocks(segment, endSegment, width, bounds.copy());
        } else {
            decodeSequentialBlocks(segment, endSegment, width, bounds.copy());
        }
    }

    private void decodeSequentialBlocks(int segment, int endSegment, int width, IntRect bounds) {
        DecoderState[] component = decoderState.getTransform().getComponents();
        int[] scanComponents = decoderState.getFrame().scanComponents;
        int componentCount = scanComponents.length;
        int[] componentIndices = new int[componentCount];
        int[] startIndices = new int[componentCount];
        int[] endIndices = new int[componentCount];
        // Window start and end in block rows are segment and endSegment times the low nibble;
        // segment 2 and endSegment 3 with a nibble of 2 give rows 4 to 7.
        int segmentWidth = (endSegment - segment) + 1;
        int totalWidth = decoderState.getWidth();
        int totalHeight = decoderState.getLeft();
        int totalDepth = decoderState.getHeight();
        for (int i = 0; i < componentCount; ++i) {
            int componentIndex = findComponentIndex(scanComponents[i]);
            componentIndices[i] = componentIndex;
            DecoderState state = component[componentIndex];
            startIndices[i] = segment * (state.getPackedLowNibble() & 255);
            endIndices[i] = ((endSegment + 1) * (state.getPackedLowNibble() & 255)) - 1;
        }
        // One 64-coefficient buffer per block of a decode unit, in the dcPredictors order built by
        // buildScanComponents.
        short[][] dest = new short[decoderState.getFrame().getBitCount()][];
        for (int i = 0; i < dest.length; ++i) {
            dest[i] = new short[64];
        }
        int bitsPerSample = decoderState.getTransform().getPrecision() & 255;
        int blockCount = -1;
        for (int y = 0; y < totalHeight; ++y) {
            for (int x = 0; x < totalDepth; ++x) {
                // Buffers filled on the last pass are replaced by zeroed ones so the decoder
                // writes each unit into clean arrays; -1 on the first pass skips this.
                if (blockCount > 0) {
                    for (int j = 0; j < blockCount; ++j) {
                        dest[j] = new short[64];
                    }
                }
                // A result of -1 ends the scan early, leaving the rest of the window unwritten.
                blockCount = entropyDecoder.decodeBlock(dest);
                if (blockCount == -1) {
                    return;
                }
                int destIdx = 0;
                // Walks the unit's blocks in the same order the decoder filled them: per
                // component, rows of samples by columns.
                for (int c = 0; c < componentCount; ++c) {
                    int objIndex = componentIndices[c];
                    DecoderState state = component[objIndex];
                    byte[] quantTable = quantizationTables[objIndex];
                    int startIndex = startIndices[c];
                    int endIndex = endIndices[c];
                    int sampleCount = state.getSampleCount();
                    int rowCount = state.getRowCount();
                    int startY = (y * totalWidth) * sampleCount;
                    int startX = (x * rowCount);
                    for (int by = startY, sy = 0; sy < sampleCount; ++sy, ++by) {
                        for (int bx = startX, sx = 0; sx < rowCount; ++sx, ++bx) {
                            // Blocks outside the window are still decoded, to keep the bitstream
                            // position, but only advance the buffer index.
                            if (by >= startIndex && by <= endIndex) {
                                short[] src = dest[destIdx++];
                                // Precision 8 writes through the byte pixel path and 12 through
                                // the short path; any other precision throws.
                                if (bitsPerSample == 8) {
                                    writeBlockNarrow(src, by, bx, startIndex, state, quantTable);
                                } else if (bitsPerSample == 12) {
                                    writeBlockWide(src, by, bx, startIndex, state, quantTable);
                                } else {
                                    throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                            } else {
                                ++destIdx;
                            }
                        }
                    }
                }
            }
        }
    }

    private void decodeProgressiveBlocks(int segment, int endSegment, int width, IntRect bounds) {
        int componentCount = getDecoderState().getFrame().scanComponents.length;
        int[] componentIndices = new int[componentCount];
        int[] startIndices = new int[componentCount];
        int[] endIndices = new int[componentCount];
        int[] rowStartIndices = new int[componentCount];
        int[] rowEndIndices = new int[componentCount];
        int[] rowRanges = new int[componentCount];
        int[] limits = new int[componentCount];
        int segmentWidth = (endSegment - segment) + 1;
        long[] expectedCounts = null;
        long expectedCount = 0;
        int limit = 0;
        // expectedCounts tallies decoded blocks per window row; a row is output when its tally
        // reaches expectedCount.
        expectedCounts = new long[segmentWidth];
        for (int i = 0; i < componentCount; ++i) {
            int componentIndex = findComponentIndex(getDecoderState().getFrame().scanComponents[i]);
            componentIndices[i] = componentIndex;
            DecoderState component = decoderState.getTransform().getComponents()[componentIndex];
            short[][][] coeffTable = blockCoefficients[componentIndex];
            BitArray[] validityTable = blockValidity[componentIndex];
            // Tables are allocated only for the first scan after decodeRange nulls them, so later
            // scans find and refine the same blocks.
            if (coeffTable == null) {
                short[][][][] coeffTableRef = {coeffTable};
                BitArray[][] validTableRef = {validityTable};
                // The in-window table has segment count times low nibble rows, each sized by high
                // nibble times the unit grid height.
                TableAllocator.allocateTables(segmentWidth * (component.getPackedLowNibble() & 255), (component.getPackedHighNibble() & 255) * decoderState.getHeight(), coeffTableRef, validTableRef);
                coeffTable = coeffTableRef[0];
                validityTable = validTableRef[0];
                blockCoefficients[componentIndex] = coeffTable;
                blockValidity[componentIndex] = validityTable;
            }
            short[][][] resTable = residualCoefficients[componentIndex];
            BitArray[] resValidTable = residualValidity[componentIndex];
            if (resTable == null) {
                short[][][][] resTableRef = {resTable};
                BitArray[][] resValidTableRef = {resValidTable};
                // The out-of-window table gets rows for the unit columns left outside the window,
                // times the low nibble.
                TableAllocator.allocateTables((component.getPackedLowNibble() & 255) * (decoderState.getLeft() - segmentWidth), (component.getPackedHighNibble() & 255) * decoderState.getHeight(), resTableRef, resValidTableRef);
                resTable = resTableRef[0];
                resValidTable = resValidTableRef[0];
                residualCoefficients[componentIndex] = resTable;
                residualValidity[componentIndex] = resValidTable;
            }
            // Sum over scan components of blocks per unit times grid height, the number of blocks
            // a complete window row receives in this scan.
            expectedCount = expectedCount + ((component.getPackedLowNibble() & 255) * (component.getPackedHighNibble() & 255) * decoderState.getHeight());
            limit = (component.getPackedLowNibble() & 255);
            startIndices[i] = (segment * (component.getPackedLowNibble() & 255));
            endIndices[i] = (((endSegment * (component.getPackedLowNibble() & 255)) + (limit)) - 1);
            // rowStartIndices is one row before the window start (unless that is 0) and
            // rowEndIndices one row after the end (unless that passes the last row); they split
            // out-of-window rows into those before and those after the window.
            rowStartIndices[i] = (startIndices[i] > 0) ? (startIndices[i] - 1) : startIndices[i];
            rowEndIndices[i] = endIndices[i] < (((width * (component.getPackedLowNibble() & 255)) + (limit)) - 1) ? endIndices[i] + 1 : endIndices[i];
            rowRanges[i] = ((width * (component.getPackedLowNibble() & 255)) + (limit)) - 1;
        }
        // The row writers take start rows by frame component, not by scan component.
        DecoderState[] frameComponents = decoderState.getTransform().getComponents();
        // rowStarts[f] is the window's first block row for frame component f, segment times its
        // low nibble.
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; ++f) {
            rowStarts[f] = segment * (frameComponents[f].getPackedLowNibble() & 255);
        }
        short[][] dest = new short[decoderState.getFrame().getBitCount()][];
        for (int i = 0; i < dest.length; ++i) {
            dest[i] = new short[64];
        }
        int bitsPerSample = decoderState.getTransform().getPrecision() & 255;
        int blockCount = -1;
        for (int y = 0; y < decoderState.getLeft(); ++y) {
            for (int x = 0; x < decoderState.getHeight(); ++x) {
                if (blockCount > 0) {
                    for (int j = 0; j < blockCount; ++j) {
                        dest[j] = new short[64];
                    }
                }
                // Before decoding, each block's buffer is filled with coefficients stored by
                // earlier scans, so a progressive scan adds to them instead of starting from zero;
                // blocks not yet stored stay zero.
                int destIdx = 0;
                for (int c = 0; c < componentIndices.length; ++c) {
                    int objIndex = componentIndices[c];
                    DecoderState state = decoderState.getTransform().getComponents()[objIndex];
                    short[][][] coeffTable = blockCoefficients[objIndex];
                    BitArray[] validityTable = blockValidity[objIndex];
                    short[][][] resTable = residualCoefficients[objIndex];
                    BitArray[] resValidTable = residualValidity[objIndex];
                    int sampleCount = state.getSampleCount();
                    int rowCount = state.getRowCount();
                    int startIndex = startIndices[c];
                    int endIndex = endIndices[c];
                    int startY = (y * decoderState.getWidth()) * sampleCount;
                    int startX = (x * rowCount);
                    for (int by = startY, sy = 0; sy < sampleCount; ++sy, ++by) {
                        for (int bx = startX, sx = 0; sx < rowCount; ++sx, ++bx) {
                            short[] src = dest[destIdx++];
                            if (by >= startIndex && by <= endIndex) {
                                short[] coeffArr = coeffTable[by - startIndex][bx];
                                if (coeffArr != null) {
                                    // A set validity bit means the stored array is a single column
                                    // and is spread back to 64 coefficients; otherwise the first
                                    // 64 entries are copied as they are.
                                    if (validityTable[by - startIndex].get_Item(bx)) {
                                        CoefficientUtils.spreadColumn(coeffArr, src);
                                    } else {
                                        CoefficientUtils.copyUnpacked(coeffArr, 64, src);
                                    }
                                }
                            } else {
                                // limits holds zeros, so rows at or before rowStart use their own
                                // index, and later rows shift down; with start 4, rowStart 3 and
                                // rowEnd 8, row 2 maps to 2 and row 9 to 9 - 8 + 4 = 5.
                                limit = by <= rowStartIndices[c] ? limits[c] : rowEndIndices[c];
                                int index = by <= rowStartIndices[c] ? (by - limit) : ((by - limit) + startIndices[c]);
                                short[] coeffArr = resTable[index][bx];
                                if (coeffArr != null) {
                                    if (resValidTable[index].get_Item(bx)) {
                                        CoefficientUtils.spreadColumn(coeffArr, src);
                                    } else {
                                        CoefficientUtils.copyUnpacked(coeffArr, 64, src);
                                    }
                                }
                            }
                        }
                    }
                }
                // Decoding happens between the two walks so the buffers hold the previous
                // coefficients going in and the refined ones coming out; -1 stops the scan.
                if (entropyDecoder.decodeBlock(dest) == -1) {
                    return;
                }
                // destIdx now counts every buffer used this unit, so exactly those are replaced
                // before the next decode.
                blockCount = destIdx;
                destIdx = 0;
                for (int c = 0; c < componentIndices.length; ++c) {
                    int objIndex = componentIndices[c];
                    DecoderState state = decoderState.getTransform().getComponents()[objIndex];
                    short[][][] coeffTable = blockCoefficients[objIndex];
                    BitArray[] validityTable = blockValidity[objIndex];
                    short[][][] resTable = residualCoefficients[objIndex];
                    BitArray[] resValidTable = residualValidity[objIndex];
                    int sampleCount = state.getSampleCount();
                    int rowCount = state.getRowCount();
                    int startIndex = startIndices[c];
                    int endIndex = endIndices[c];
                    int startY = (y * decoderState.getWidth()) * sampleCount;
                    int startX = (x * rowCount);
                    for (int by = startY, sy = 0; sy < sampleCount; ++sy, ++by) {
                        for (int bx = startX, sx = 0; sx < rowCount; ++sx, ++bx) {
                            short[] src = dest[destIdx++];
                            boolean[] decoderRes = {false};
                            // Each refined block is compacted through the cache before storage, so
                            // blocks with equal content share one array.
                            short[] decodedBlock = decodeBlockCached(src, decoderRes);
                            boolean blockRes = decoderRes[0];
                            if (by >= startIndex && by <= endIndex) {
                                coeffTable[by - startIndex][bx] = decodedBlock;
                                validityTable[by - startIndex].set_Item(bx, blockRes);
                                // The window row is the block row offset divided by the low
                                // nibble; its tally grows by one per block stored.
                                int row = (by - startIndex) / (state.getPackedLowNibble() & 255);
                                ++expectedCounts[row];
                                if (expectedCounts[row] >= expectedCount) {
                                    int yy = (by / (state.getPackedLowNibble() & 255));
                                    // sy2 is a block row's pixel height; the first window row
                                    // starts at bounds.y and the row equal to the image-height
                                    // argument ends at bounds bottom. With sy2 16, bounds 20 to 70
                                    // and last row 4: row 1 gives y 20 height 12, row 2 gives y 32
                                    // height 16, row 4 gives y 64 height 6.
                                    int sy2 = 8 * getDecoderState().getTransform().getRowStride();
                                    int windowStart = bounds.getY() / sy2;
                                    int dsy = yy == windowStart ? bounds.getY() : (yy * sy2);
                                    int dedy = sy2;
                                    if (yy == width) {
                                        dedy = yy == windowStart ? bounds.getBottom() - bounds.getY() : bounds.getBottom() - (yy * sy2);
                                    } else if (yy == windowStart) {
                                        dedy = ((yy + 1) * sy2) - bounds.getY();
                                    }
                                    IntRect nbounds = new IntRect(bounds.getX(), dsy, bounds.getWidth(), dedy);
                                    // Output uses rowStarts, by frame component, because the row
                                    // writers loop over every frame component.
                                    if (bitsPerSample == 8) {
                                        outputProgressiveRows(rowStarts, yy, nbounds.copy());
                                    } else if (bitsPerSample == 12) {
                                        outputProgressiveRowsWide(rowStarts, yy, nbounds.copy());
                                    } else {
                                        throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                            } else {
                                // Same out-of-window mapping as in the filling walk, so each
                                // refined block goes back to the slot it was read from.
                                limit = by <= rowStartIndices[c] ? limits[c] : rowEndIndices[c];
                                int index = by <= rowStartIndices[c] ? (by - limit) : ((by - limit) + startIndices[c]);
                                resTable[index][bx] = decodedBlock;
                                resValidTable[index].set_Item(bx, blockRes);
                            }
                        }
                    }
                }
            }
        }
    }

    private void decodeSingleSequential(int segment, int endSegment, int width, IntRect bounds) {
        int index = decoderState.getFrame().getDcPredictors()[0];
        DecoderState state = decoderState.getTransform().getComponents()[index];
        byte[] quantTable = quantizationTables[index];
        // The window in block rows is segment times the low nibble through endSegment plus one,
        // times the nibble, minus 1; segment 1 and endSegment 2 with nibble 2 give rows 2 to 5.
        int segmentHeight = (state.getPackedLowNibble() & 255);
        int seg = segment * segmentHeight;
        endSegment = (endSegment * segmentHeight) + (segmentHeight) - 1;
        int bitsPerSample = decoderState.getTransform().getPrecision() & 255;
        short[][] dest = new short[1][];
        // Rows run to the component's offset and columns to its count, as computed in startFrame.
        for (int y = 0, h = state.getOffset(); y < h; ++y) {
            for (int x = 0, w = state.count; x < w; ++x) {
                short[] block = new short[64];
                dest[0] = block;
                // Every block is decoded, even outside the window, to keep the bitstream aligned;
                // the return value is not checked here.
                entropyDecoder.decodeBlock(dest);
                if (y < seg || y > endSegment) {
                    continue;
                }
                // Only window rows reach the transformer, at an offset relative to the window's
                // first row.
                if (bitsPerSample == 8) {
                    writeBlockNarrow(block, y, x, seg, state, quantTable);
                } else if (bitsPerSample == 12) {
                    writeBlockWide(block, y, x, seg, state, quantTable);
                } else {
                    throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }
        }
    }

    private void decodeSingleProgressive(int segment, int endSegment, int width, IntRect bounds) {
        int count = getDecoderState().getTransform().getComponents().length;
        int[] startIndices = new int[count];
        int[] rowRanges = new int[count];
        int index = decoderState.getFrame().getDcPredictors()[0];
        int idx = 0;
        int limit = 0;
        // startIndices[i] is i, so idx ends equal to the scan component's frame index;
        // rowRanges[i] gets each frame component's window start row for the output call.
        for (int i = 0; i < count; ++i) {
            startIndices[i] = i;
            if (startIndices[i] == index) {
                idx = i;
            }
            rowRanges[i] = segment * (decoderState.getTransform().getComponents()[i].getPackedLowNibble() & 255);
        }
        int segmentWidth = (endSegment - segment) + 1;
        long[] decodeCount = new long[segmentWidth];
        long[] threshold = new long[segmentWidth];
        DecoderState state = decoderState.getTransform().getComponents()[index];
        for (int i = segment; i <= endSegment; ++i) {
            // Each window row's target is low nibble times count blocks, except the row equal to
            // the image-height argument, which uses threshold times count; count 10, nibble 2 and
            // threshold 1 give 20 and 10.
            threshold[i - segment] = (i == width ? state.getThreshold() * state.count : (state.getPackedLowNibble() & 255) * state.count);
        }
        short[][][] coeffTable = blockCoefficients[index];
        BitArray[] validTable = blockValidity[index];
        // As in the multi-component path, tables are allocated once per range decode and reused by
        // every later scan.
        if (coeffTable == null) {
            short[][][][] coeffTableRef = {coeffTable};
            BitArray[][] validTableRef = {validTable};
            TableAllocator.allocateTables(segmentWidth * (state.getPackedLowNibble() & 255), (state.getPackedHighNibble() & 255) * decoderState.getHeight(), coeffTableRef, validTableRef);
            coeffTable = coeffTableRef[0];
            validTable = validTableRef[0];
            blockCoefficients[index] = coeffTable;
            blockValidity[index] = validTable;
        }
        short[][][] resTable = residualCoefficients[index];
        BitArray[] resValidTable = residualValidity[index];
        if (resTable == null) {
            short[][][][] resTableRef = {resTable};
            BitArray[][] resValidTableRef = {resValidTable};
            // Sized for the unit columns outside the window, image-height argument plus 1 minus
            // window rows, times the low nibble.
            TableAllocator.allocateTables((state.getPackedLowNibble() & 255) * (width + 1 - segmentWidth), (state.getPackedHighNibble() & 255) * decoderState.getHeight(), resTableRef, resValidTableRef);
            resTable = resTableRef[0];
            resValidTable = resValidTableRef[0];
            residualCoefficients[index] = resTable;
            residualValidity[index] = resValidTable;
        }
        int limitRowIndices = (state.getPackedLowNibble() & 255);
        rowRanges[idx] = (segment * (state.getPackedLowNibble() & 255));
        // endSegment is turned from a window row into the last block row of the window.
        endSegment = (endSegment * (state.getPackedLowNibble() & 255)) + (limitRowIndices) - 1;
        int segmentHeight = (state.getPackedLowNibble() & 255);
        limit = 0;
        int remainHeight = -1;
        // Same before and after split of out-of-window rows as in decodeProgressiveBlocks, with 0
        // in place of limits.
        int rowStartIndex = (rowRanges[idx] > 0) ? (rowRanges[idx] - 1) : rowRanges[idx];
        int rowEndIndex = endSegment < (((width * segmentHeight) + (limitRowIndices)) - 1) ? (endSegment + 1) : endSegment;
        remainHeight = ((width * segmentHeight) + (limitRowIndices)) - 1;
        int bitsPerSample = decoderState.getTransform().getPrecision() & 255;
        short[][] dest = new short[1][];
        for (int y = 0, h = state.getOffset(); y < h; ++y) {
            for (int x = 0, w = state.count; x < w; ++x) {
                short[] bufferRow = new short[64];
                dest[0] = bufferRow;
                // The buffer starts from the stored coefficients of this block, from the residual
                // table outside the window or the main table inside it, so refinement adds to
                // earlier scans.
                if (y < rowRanges[idx] || y > endSegment) {
                    limit = y <= rowStartIndex ? 0 : rowEndIndex;
                    index = y <= rowStartIndex ? (y - limit) : ((y - limit) + rowRanges[idx]);
                    short[] coeffArr = resTable[index][x];
                    if (coeffArr != null) {
                        if (resValidTable[index].get_Item(x)) {
                            CoefficientUtils.spreadColumn(coeffArr, bufferRow);
                        } else {
                            CoefficientUtils.copyUnpacked(coeffArr, 64, bufferRow);
                        }
                    }
                } else {
                    short[] coeffArr = coeffTable[y - rowRanges[idx]][x];
                    if (coeffArr != null) {
                        if (validTable[y - rowRanges[idx]].get_Item(x)) {
                            CoefficientUtils.spreadColumn(coeffArr, bufferRow);
                        } else {
                            CoefficientUtils.copyUnpacked(coeffArr, 64, bufferRow);
                        }
                    }
                }
                boolean decodeRes = entropyDecoder.decodeBlock(dest) > -1;
                short[] src = dest[0];
                boolean blockRes = false;
                boolean[] decoderRes = {blockRes};
                // The refined block is compacted and stored back in the same slot it was read
                // from.
                short[] decoderData = decodeBlockCached(src, decoderRes);
                blockRes = decoderRes[0];
                if (y < rowRanges[idx] || y > endSegment) {
                    limit = y <= rowStartIndex ? 0 : rowEndIndex;
                    index = y <= rowStartIndex ? (y - limit) : ((y - limit) + rowRanges[idx]);
                    resTable[index][x] = decoderData;
                    resValidTable[index].set_Item(x, blockRes);
                } else {
                    coeffTable[y - rowRanges[idx]][x] = decoderData;
                    validTable[y - rowRanges[idx]].set_Item(x, blockRes);
                    // Counting by window row; when a row's tally reaches its target, the row's
                    // pixel rectangle is computed as in decodeProgressiveBlocks and output.
                    int row = (y - rowRanges[idx]) / (state.getPackedLowNibble() & 255);
                    ++decodeCount[row];
                    if (decodeCount[row] >= threshold[row]) {
                        int yy = (y / (state.getPackedLowNibble() & 255));
                        int sy = 8 * getDecoderState().getTransform().getRowStride();
                        int windowStart = bounds.getY() / sy;
                        int dsy = yy == windowStart ? bounds.getY() : (yy * sy);
                        int dedy = sy;
                        if (yy == width) {
                            dedy = yy == windowStart ? bounds.getBottom() - bounds.getY() : bounds.getBottom() - (yy * sy);
                        } else if (yy == windowStart) {
                            dedy = ((yy + 1) * sy) - bounds.getY();
                        }
                        IntRect nbounds = new IntRect(bounds.getX(), dsy, bounds.getWidth(), dedy);
                        if (bitsPerSample == 8) {
                            outputProgressiveRows(rowRanges, yy, nbounds.copy());
                        } else if (bitsPerSample == 12) {
                            outputProgressiveRowsWide(rowRanges, yy, nbounds.copy());
                        } else {
                            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                }
            }
        }
    }

    private void outputProgressiveRows(int[] rowIndices, int segment, IntRect bounds) {
        // Loops over every frame component, not only the scan's, so all components of the row are
        // transformed together.
        BlockState lumaTable = getLumaTable().copy();
        int stride = lumaTable.getBlocksPerRow();
        BlockTransformer trans = blockTransformer;
        int bitsPerSample = precision;
        byte[] dest = lumaTable.getPixels();
        for (int i = 0; i < rowIndices.length; i++) {
            byte[] quantTable = quantizationTables[i];
            DecoderState state = getDecoderState().getTransform().getComponents()[i];
            int rowIndex = rowIndices[i];
            // A window row spans low-nibble block rows; releaseHeight is the first absolute block
            // row of that window row.
            int rowHeight = (state.getPackedLowNibble() & 255);
            int releaseHeight = segment * (state.getPackedLowNibble() & 255);
            short[][][] coeffTable = blockCoefficients[i];
            BitArray[] validTable = blockValidity[i];
            for (int y = 0, h = rowHeight; y < h; ++y) {
                int offsetX = 0;
                for (int x = 0, w = state.count; x < w; ++x) {
                    // Looks up the table row by absolute row minus the component's window start; a
                    // missing table, row or block inside the component's rows ends the call
                    // without calling listeners, while beyond them it only advances 8 pixels.
                    if (coeffTable == null || coeffTable[releaseHeight + y - rowIndex] == null || coeffTable[releaseHeight + y - rowIndex][x] == null) {
                        if (releaseHeight + y < state.getOffset()) {
                            return;
                        }
                        offsetX += 8;
                        continue;
                    }
                    short[] srcBlock = new short[64];
                    int[] tempBuffer = new int[64];
                    short[] coeffBlock = coeffTable[releaseHeight + y - rowIndex][x];
                    // The validity bit chooses between spreading a single column and copying 64
                    // stored coefficients.
                    if (validTable[releaseHeight + y - rowIndex].get_Item(x)) {
                        CoefficientUtils.spreadColumn(coeffBlock, srcBlock);
                    } else {
                        CoefficientUtils.copyUnpacked(coeffBlock, 64, srcBlock);
                    }

                    // The component's order value gives the vertical pixel offset and offsetX the
                    // horizontal one, advancing 8 per block.
                    trans.transformBlock(srcBlock, state.getMode() & 255, quantTable, state.getOrder(), offsetX, bitsPerSample, dest, stride, tempBuffer);
                    offsetX += 8;
                }
                // Advances the vertical offset by one block row; decodeScan resets it to 0 before
                // each scan.
                state.setOrder(state.getOrder() + 8);
            }
        }
        // Listeners are called once, after all components of the row are written.
        notifyRowReady(segment, bounds.copy());
    }

    /**
     * start is the block row and segment the block column; the row relative to the window start
     * times 8 gives the fourth transform argument, the column times 8 the fifth, so start 5,
     * startRow 4 and segment 3 give 8 and 24.
     */
    private void writeBlockNarrow(short[] src, int start, int segment, int startRow, DecoderState state, byte[] quantTable) {
        BlockState lumaTable = getLumaTable().copy();
        int stride = lumaTable.getBlocksPerRow();
        int offsetY = (segment * 8);
        int offsetX = ((start - startRow) * 8);
        int[] tempBuffer = new int[64];
        byte[] dest = lumaTable.getPixels();
        blockTransformer.transformBlock(src, state.getMode() & 255, quantTable, offsetX, offsetY, precision, dest, stride, tempBuffer);
    }

    /**
     * Same offsets as writeBlockNarrow, but the transformer writes into the chroma table's short
     * array for 12-bit output.
     */
    private void writeBlockWide(short[] src, int start, int segment, int startRow, DecoderState state, byte[] quantTable) {
        BlockState chromaTable = getChromaTable().copy();
        int stride = chromaTable.getBlocksPerRow();
        int offsetY = (segment * 8);
        int offsetX = ((start - startRow) * 8);
        int[] tempBuffer = new int[64];
        short[] dest = chromaTable.getCoefficients();
        blockTransformer.transformBlockWide(src, state.getMode() & 255, quantTable, offsetX, offsetY, precision, dest, stride, tempBuffer);
    }

    /**
     * Same walk as outputProgressiveRows, writing 12-bit output into the chroma table's shorts.
     */
    private void outputProgressiveRowsWide(int[] rowIndices, int segment, IntRect bounds) {
        BlockState chromaTable = getChromaTable().copy();
        int stride = chromaTable.getBlocksPerRow();
        BlockTransformer trans = blockTransformer;
        int bitsPerSample = precision;
        short[] dest = chromaTable.getCoefficients();
        for (int i = 0; i < rowIndices.length; i++) {
            byte[] quantTable = quantizationTables[i];
            DecoderState state = getDecoderState().getTransform().getComponents()[i];
            int rowIndex = rowIndices[i];
            int rowHeight = (state.getPackedLowNibble() & 255);
            int releaseHeight = segment * (state.getPackedLowNibble() & 255);
            short[][][] coeffTable = blockCoefficients[i];
            BitArray[] validTable = blockValidity[i];
            for (int y = 0, h = rowHeight; y < h; ++y) {
                int offsetX = 0;
                for (int x = 0, w = state.count; x < w; ++x) {
                    // A missing block inside the component's rows stops the call early, so
                    // listeners are not called for this row.
                    if (coeffTable == null || coeffTable[releaseHeight + y - rowIndex] == null || coeffTable[releaseHeight + y - rowIndex][x] == null) {
                        if (releaseHeight + y < state.getOffset()) {
                            return;
                        }

                        offsetX += 8;
                        continue;
                    }
                    short[] srcBlock = new short[64];
                    int[] tempBuffer = new int[64];
                    short[] coeffBlock = coeffTable[releaseHeight + y - rowIndex][x];
                    if (validTable[releaseHeight + y - rowIndex].get_Item(x)) {
                        CoefficientUtils.spreadColumn(coeffBlock, srcBlock);
                    } else {
                        CoefficientUtils.copyUnpacked(coeffBlock, 64, srcBlock);
                    }

                    trans.transformBlockWide(srcBlock, state.getMode() & 255, quantTable, state.getOrder(), offsetX, bitsPerSample, dest, stride, tempBuffer);
                    offsetX += 8;
                }
                // Vertical offset advances by one block row per pass, as in the 8-bit version.
                state.setOrder(state.getOrder() + 8);
            }
        }
        // Called only when every component's rows completed without the early return.
        notifyRowReady(segment, bounds.copy());
    }
}
