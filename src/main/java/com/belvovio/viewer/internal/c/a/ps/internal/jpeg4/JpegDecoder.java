/*
 * Decodes JPEG streams by reading marker segments from the decode state's input, with baseline or
 * progressive, single-component or interleaved scans. Huffman and quantization tables from the
 * tile layout and from DHT/DQT segments are stored in the state's dictionaries. The first SOF
 * parses the frame header and fixes the component geometry, and each SOS lays out the scan's
 * components and marks a scan pending. A pending scan is decoded into per-component byte arrays,
 * either block by block or, for progressive frames, row by row once every block of a row is
 * stored, and then listeners are told about the rows. Calls must follow stream order:
 * initializeFrame runs at SOF before any SOS.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg4;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.lib.imaging.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.lib.imaging.ps.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.lib.imaging.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.lib.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.collections.ps.internal.collections.BitArray2;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IList2;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman2.HuffmanCodecBase;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman2.HuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman2.ProgressiveHuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FnvHash;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.JpegArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.LinesSegment;
import com.belvovio.viewer.internal.lib.imaging.ps.internal.jpeg3.MarkerReader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.MarkerWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.QuantizationTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.TiledRegionProcessor;
import com.belvovio.viewer.internal.jpeg7.ComponentProcessors;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.lib.imaging.ps.internal.rectangle1.IdctEngine;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffsegment.TiffTileLayout;
import com.belvovio.viewer.internal.lib.imaging.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;

/**
 * JPEG baseline/progressive decoder entry point.
 */
public class JpegDecoder extends JpegDecoderBase {
    
    // Buffer states for 8-bit and 12-bit samples, duplicated for each use
    private static final BlockState bufferPool = BlockTables.createBytesState();
    /**
     * The byte-based pool serves writeBlock8 and writeRows8 and is also duplicated into the decode
     * state on the first frame setup; this short-based pool serves only the 12-bit writers.
     */
    private static final BlockState shortBufferPool = BlockTables.createShortsState();
    
    // Deduplication caches for decoded blocks, keyed by block hash
    private final IList2<short[]> quantizedCache = new IList2<short[]>();
    /**
     * A hash key is stored in at most one of the two caches, because resolveBlock inserts only
     * when both lack it. quantizedCache holds forms produced by BlockPacker.unpackBlock; this
     * cache holds trimmed copies of blocks that unpackBlock rejected. Only decodeRegion clears
     * them.
     */
    private final IList2<short[]> fallbackCache = new IList2<short[]>();
    
    /**
     * When decodeScans is called with useFullSubRegion false it returns with this flag still set,
     * so a later call can consume the same scan without rereading the SOS.
     */
    private boolean scanPending = false;  // True after reading SOS (scan header) but before consumeScanData()
    
    // Block storage: quantized DCT coefficients per component
    private short[][][][] blocks;
    /**
     * Indexed by frame component, then by block row relative to the component's first requested
     * block row; each bit, per block column, is true when the stored block is in packed form
     * (restorePacked) and false when it is a trimmed copy (restoreTrimmed).
     */
    private BitArray2[][] blockFlags;
    
    // Storage for blocks outside the requested row range
    private short[][][][] progressiveBlocks;
    /**
     * Companion bits for progressiveBlocks, with the same packed-or-trimmed meaning as blockFlags.
     */
    private BitArray2[][] progressiveFlags;
    
    /**
     * Replaced on every initializeFrame call by a progressive or baseline Huffman decoder built
     * from the current state; the interleaved decoding loops stop a scan when its decodeBlock
     * returns -1.
     */
    private HuffmanCodecBase entropyDecoder;
    /**
     * Rebuilt from the decode state on every initializeFrame call, so it always refers to the
     * current table.
     */
    private IdctEngine idct;
    private long streamPosition;
    /**
     * Every read and write of this list happens while holding its own monitor, in addListener,
     * removeListener, notifyListeners and notifyScanEnd.
     */
    private final EntryIterable<TiledRegionProcessor> listeners = new EntryIterable<TiledRegionProcessor>();
    /**
     * One output array per frame component index; the IDCT writes decoded samples into it. It is
     * not allocated here, so it must be set before a scan is consumed.
     */
    private byte[][] componentData;
    /**
     * Computed once, on the first initializeFrame call, and passed unchanged to every IDCT call.
     */
    private int mcuCount;
    /**
     * Stays true across decodeRegion rewinds, so reparsed SOF segments are skipped and the
     * geometry derived from the first header is kept.
     */
    private boolean initialized = false;       // One-time header parsing guard
    private int restartInterval;
    
    public byte[][] getComponentData() {
        return componentData;
    }
    
    public void setComponentData(byte[][] value) {
        componentData = value;
    }
    
    public HuffmanCodecBase getEntropyDecoder() {
        return entropyDecoder;
    }
    
    public void setEntropyDecoder(HuffmanCodecBase value) {
        entropyDecoder = value;
    }
    
    public long getStreamPosition() {
        return streamPosition;
    }
    
    public void setStreamPosition(long value) {
        streamPosition = value;
    }
    
    public int getRestartInterval() {
        return restartInterval;
    }
    
    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    public static BlockState getBufferPool() {
        return bufferPool;
    }

    /**
     * Reads all Huffman tables from the DHT segments of a JPEG stream.
     */
    public static HuffmanTable[] readHuffmanTables(MarkerWriter data) {
        // Walks the whole stream with a fresh reader and collects every DHT table in stream order,
        // keeping tables that share an id. readWord yields the two marker bytes and the byte cast
        // keeps the low one, so 0xFFC4 becomes -60. Returns an empty array when no DHT is found.
        MarkerReader reader = new MarkerReader(data);
        EntryIterable<HuffmanTable> tables = new EntryIterable<HuffmanTable>();
        
        while (reader.ensureAvailable()) {
            int[] markerRef = {0};
            reader.readWord(markerRef);
            byte marker = (byte)markerRef[0];
            
            if (marker == -60) {  // DHT
                tables.addRange(Array2.asList(HuffmanTable.readTables(reader)));
            } else if (marker == -40) {
                continue;  // Skip SOI marker (no length)
            } else if (marker == -39) {
                break;  // Stop at EOI
            } else {
                // Skip other segments
                int[] lengthRef = {0};
                reader.readWord(lengthRef);
                // A segment length counts its own two bytes, so two less remain after it; for
                // example a length of 16 skips 14 bytes.
                reader.skip(lengthRef[0] - 2);
            }
        }
        
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Reads all quantization tables from the DQT segments of a JPEG stream.
     */
    public static QuantizationTable[] readQuantizationTables(MarkerWriter data) {
        // Same walk as readHuffmanTables, collecting DQT tables instead: SOI is skipped, EOI ends
        // the walk, and every other segment is skipped by its length.
        MarkerReader reader = new MarkerReader(data);
        EntryIterable<QuantizationTable> tables = new EntryIterable<QuantizationTable>();
        
        while (reader.ensureAvailable()) {
            int[] markerRef = {0};
            reader.readWord(markerRef);
            byte marker = (byte)markerRef[0];
            
            if (marker == -37) {  // DQT
                tables.addRange(Array2.asList(QuantizationTable.readQuantTables(reader)));
            } else if (marker == -40) {
                continue;  // Skip SOI marker (no length)
            } else if (marker == -39) {
                break;  // Stop at EOI
            } else {
                // Skip other segments
                int[] lengthRef = {0};
                reader.readWord(lengthRef);
                reader.skip(lengthRef[0] - 2);
            }
        }
        
        return (QuantizationTable[]) tables.toArray(new QuantizationTable[0]);
    }

    /**
     * Registers a listener that is notified of decoded rows.
     */
    public void addListener(TiledRegionProcessor listener) {
        // A listener that is already registered is not added again, so each listener gets each
        // event only once.
        synchronized (listeners) {
            if (!listeners.containsItem(listener)) {
                listeners.addItem(listener);
            }
        }
    }

    public void removeListener(TiledRegionProcessor listener) {
        synchronized (listeners) {
            // Removing a listener that is not registered does nothing.
            if (listeners.containsItem(listener)) {
                listeners.removeItem(listener);
            }
        }
    }

    /**
     * Reads segments and decodes scans. When useFullSubRegion is false, returns as soon
     * as a scan is pending.
     */
    public void decodeScans(MarkerReader data,
                            Rectangle2 subregion,
                            int absoluteRow,
                            int componentRowOffset,
                            int componentIdx,
                            boolean useFullSubRegion) {
        // Reading from a plain marker reader resets the pending scan flag
        if (data.getClass() == MarkerReader.class) {
            // The check compares the exact class, so a reader of a MarkerReader subclass leaves a
            // pending scan in place to be consumed below. The markers themselves are read from the
            // table's input, not from data.
            scanPending = false;
        }

        // Load shared tables into the decoder state if present
        TiffTileLayout layout = table.getFilter();
        // Tables supplied by the tile layout are loaded before any marker is read, so DHT or DQT
        // segments in the stream replace entries that share the same key, since put overwrites.
        if (layout != null) {
            HuffmanTable[] huffmanTables = layout.getSegments();
            if (huffmanTables != null) {
                GenericDictionary stateList = table.getStateList();
                for (HuffmanTable huffmanTable : huffmanTables) {
                    stateList.put(huffmanTable.getTableInfoValue(),
                            huffmanTable);
                }
            }
            QuantizationTable[] quantTables = layout.getTileIndex();
            if (quantTables != null) {
                GenericDictionary rowList = table.getRowList();
                for (QuantizationTable quantTable : quantTables) {
                    // The mask turns the signed precision/id byte into 0..255, which matches the
                    // keys the DQT case below uses for tables read from the stream.
                    rowList.put(
                            quantTable.getPrecisionAndId() & 0xFF,
                            quantTable.copy());
                }
            }
        }

        boolean isDone = false;
        // Each pass either consumes the pending scan or reads one marker. The loop ends at EOI,
        // or, when useFullSubRegion is false, as soon as an SOS leaves a scan pending.
        while (!isDone) {
            if (scanPending) {  // Data already loaded
                if (useFullSubRegion) {
                    // writeRows8 and writeRows12 use each component's restart interval as a
                    // running output row position that grows by 8 per block row, so it is reset to
                    // zero before every scan.
                    FrameComponent[] components = table.getHeader().getComponents();
                    for (FrameComponent component : components) {
                        component.setRestartInterval(0);
                    }
                    consumeScanData(absoluteRow, componentRowOffset, componentIdx,
                            subregion);
                    scanPending = false;
                } else {
                    // The break leaves scanPending set, so the next call resumes with this scan.
                    break;
                }
            } else {
                // Markers carrying segments are read through the table's input, which also owns
                // the sync root that decodeRegion locks.
                byte marker = table.getInput().readMarker();
                switch (marker) {
                    // Tables are keyed by their table info value, so a later DHT with the same
                    // class and id replaces the earlier one.
                    case -60: {  // DHT
                        HuffmanTable[] huffmanTables = HuffmanTable.readTables(table.getInput());
                        for (HuffmanTable huffmanTable : huffmanTables) {
                            table.getStateList().put(huffmanTable.getTableInfoValue(), huffmanTable);
                        }
                        break;
                    }

                    case -37: {  // DQT
                        QuantizationTable[] quantizationTables = QuantizationTable.readQuantTables(table.getInput());
                        for (QuantizationTable quantizationTable : quantizationTables) {
                            table.getRowList().put(quantizationTable.getPrecisionAndId() & 0xFF, quantizationTable.copy());
                        }
                        break;
                    }

                    // RST0-RST7, SOI and TEM carry no length
                    case -48:
                    case -47:
                    case -46:
                    case -45:
                    case -44:
                    case -43:
                    case -42:
                    case -41:
                    case -40:
                    case 1:
                        break;

                    // The DRI value is masked to an unsigned 16-bit count before being stored
                    // through setBitCount.
                    case -35: {  // DRI
                        LinesSegment dri = LinesSegment.readLinesSegment(table.getInput());
                        table.setBitCount(dri.getLineCount() & 0xFFFF);
                        break;
                    }

                    case -64:
                    case -63: {  // SOF0, SOF1
                        // Only the first SOF is parsed; SOF0 and SOF1 are both read with the SOF0
                        // code. The ready flag is false for these and true for SOF2, and the SOS
                        // case folds it into the finished flag.
                        if (!initialized) {
                            table.setHeader(FrameHeader.readHeader(table.getInput(), (byte) -64));
                            table.setReady(false);
                        } else {
                            // Later frames reuse the first header, so this segment is skipped by its length.
                            int[] sofLength = {0};
                            getTable().getInput().readWord(sofLength);
                            getTable().getInput().skip(sofLength[0] - 2);
                        }
                        // initializeFrame runs for every SOF, including skipped ones, so the
                        // entropy decoder, block arrays and IDCT engine are rebuilt even when the
                        // geometry is kept.
                        initializeFrame(table);
                        break;
                    }
                    case -62: {  // SOF2
                        if (!initialized) {
                            table.setHeader(FrameHeader.readHeader(table.getInput(), (byte) -62));
                            table.setReady(true);
                        } else {
                            // Later frames reuse the first header, so this segment is skipped by its length.
                            int[] sofLength = {0};
                            getTable().getInput().readWord(sofLength);
                            getTable().getInput().skip(sofLength[0] - 2);
                        }
                        initializeFrame(table);
                        break;
                    }

                    // The scan header is read against the frame header, which an earlier SOF must
                    // have set.
                    case -38: {  // SOS
                        table.setColorMap(ScanHeader.readScanHeader(table.getInput(), table.getHeader()));
                        // Finished is set when the scan covers fewer components than the frame or
                        // the frame is progressive; for example a single-component scan of a
                        // 3-component frame sets it.
                        getTable().setFinished(getTable().getColorMap().componentIds.length < getTable().getHeader().getComponents().length || getTable().isReady());
                        // Selectors and MCU sizes must be in place, and the entropy decoder reset,
                        // before the scan is marked pending.
                        prepareScanComponents();
                        scanPending = true;
                        break;
                    }
                    case -39:  // EOI
                        isDone = true;
                        // EOI passes componentRowOffset to the listeners' finish callback.
                        notifyScanEnd(componentRowOffset);
                        break;

                    default: {
                        int[] lengthRef = {0};
                        getTable().getInput().readWord(lengthRef);
                        int length = lengthRef[0];
                        // Unknown segments such as APPn are skipped by their length, which
                        // includes the two length bytes.
                        getTable().getInput().skip(length - 2);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Prepare frame header and blocks for decoding.
     */
    public void initializeFrame(DecodeState state) {
        // The given state becomes the decoder's table, and every later step reads the header from
        // it.
        setTable(state);
        // Validation runs first because the block arrays below have exactly 10 slots indexed by
        // frame component.
        checkFrameComponents();
        if (getTable().getHeader().isProgressive()) {
            entropyDecoder = new ProgressiveHuffmanDecoder2(getTable());
        }
        else {
            entropyDecoder = new HuffmanDecoder2(getTable());
        }
        
        // Fresh arrays on every call drop any coefficient storage kept from earlier scans; the
        // progressive decoders then allocate per-component storage on first use.
        blocks = new short[10][][][];
        blockFlags = new BitArray2[10][];
        progressiveBlocks = new short[10][][][];
        progressiveFlags = new BitArray2[10][];

        idct = new IdctEngine(getTable());

        // The header dimensions are rewritten in place below, so running this a second time would
        // derive new sizes from already rewritten values.
        if (initialized) {
            return;
        }

        table.setBlockState(bufferPool.duplicate());

        // Each iteration feeds on the width and height set by the previous one, so the final
        // values depend on every component's sampling factors in turn.
        for (FrameComponent component : getTable().getHeader().getComponents()) {
            getTable().getHeader().setWidth(MathUtils.divideRoundUp(component.getHorizontalSampling() & 0xff,
                    getTable().getHeader().getWidth()));
            getTable().getHeader().setHeight(MathUtils.divideRoundUp(component.getVerticalSampling() & 0xff,
                                        getTable().getHeader().getTileWidth()));
        }

        mcuCount = IntMath.alignUp(getTable().getHeader().getTileHeight() & 0xffff,
               8 * getTable().getHeader().getWidth());
        
        for (FrameComponent component : table.getHeader().getComponents()) {
            // The component's index field holds the rounded-up block count computed from the tile
            // height and the horizontal sampling; the decoders and row writers use it as the
            // number of block columns per row.
            component.index = IntMath.divideRoundUp(
                    (getTable().getHeader().getTileHeight() & 0xffff) * (component.getHorizontalSampling() & 0xff),
                    getTable().getHeader().getWidth() * 8);
            
            component.setHorizontalBlocks(IntMath.divideRoundUp(
                    (getTable().getHeader().getRestartInterval() & 0xffff) * (component.getVerticalSampling() & 0xff),
                    getTable().getHeader().getTileWidth() * 8));
            
            // Block rows in the last row group: a remainder of zero means a full group. For
            // example index 5 with v 2 gives 1, and index 4 with v 2 gives 2.
            int rowsIndex = component.index % (component.getVerticalSampling() & 0xff);
            if (rowsIndex == 0) {
                rowsIndex = (component.getVerticalSampling() & 0xff);
            }

            component.setVerticalBlocks(rowsIndex);
            // Same remainder rule applied to the horizontal block count. decodeProgressiveSingle
            // uses the result as the number of block rows in the image's last row when computing
            // that row's block target.
            int colsIndex = component.getHorizontalBlocks() % (component.getVerticalSampling() & 0xff);
            if (colsIndex == 0) {
                colsIndex = (component.getVerticalSampling() & 0xff);
            }

            component.setStride(colsIndex);
            component.setScanOffset(IntMath.divideRoundUp(
                    (getTable().getHeader().getTileHeight() & 0xffff) * (component.getHorizontalSampling() & 0xff),
                   table.getHeader().getWidth()));
            component.setScanLength(IntMath.divideRoundUp(
                    (getTable().getHeader().getRestartInterval() & 0xffff) * (component.getVerticalSampling() & 0xff),
                    table.getHeader().getTileWidth()));
        }

        // One processor is built per frame component from the final frame geometry and attached to
        // that component.
        ComponentProcessors processors = new ComponentProcessors(getTable().getHeader().getComponents(),
                     getTable().getHeader().getWidth(), table.getHeader().getTileWidth());

        for (FrameComponent component : getTable().getHeader().getComponents()) {
            component.setDecoder(processors.getProcessor(component));
        }

        // Set only at the end, so if validation or setup throws, the next SOF runs the full setup
        // again.
        initialized = true;
    }

    /**
     * Ensures the frame components fit the decoder storage and the sampling
     * factors lie in the range 1..4 defined by the JPEG standard.
     */
    private void checkFrameComponents() {
        // The limit of 10 matches the fixed size of the block storage arrays; a null component
        // list is rejected the same way.
        FrameComponent[] components = getTable().getHeader().getComponents();
        if (components == null || components.length > 10) {
            throw new ImageException2(StringFormatter.EMPTY, new ImageFormatException("Corrupted Jpeg frame component definition. Cannot load image."));
        }
        for (FrameComponent component : components) {
            // Sampling factors are stored as signed bytes, so the mask gives their unsigned value
            // before the range check.
            int h = component.getHorizontalSampling() & 0xff;
            int v = component.getVerticalSampling() & 0xff;
            if (h < 1 || h > 4 || v < 1 || v > 4) {
                throw new ImageException2(StringFormatter.EMPTY, new ImageFormatException("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }
        }
    }

    /**
     * Sets each scan component's block counts and fills the selector list that maps each decoded
     * buffer to a frame component. A single-component scan has one block per MCU, all counts 1,
     * and MCU columns equal to the component's index. An interleaved scan repeats each component's
     * frame index h*v times: Y at 2x2 with Cb and Cr at 1x1 gives selectors [0,0,0,0,1,2] and a
     * sample count of 6. Selectors beyond the array the scan header allocated raise a format
     * error.
     */
    private void prepareScanComponents() {
        if (getTable().getColorMap().componentIds.length == 1) {
            int componentIndex = findComponentIndex(getTable().getColorMap().componentIds[0]);
            FrameComponent component = getTable().getHeader().getComponents()[componentIndex];
            component.setQuantizer(1);
            component.setBlockCols(1);
            component.setBlockRows(1);
            table.setMcuColumns(component.index);
            getTable().getColorMap().setTableSelectors(new int[] {componentIndex});
            getTable().getColorMap().setSampleCount(1);
        } else {
            table.setMcuColumns(IntMath.divideRoundUp(table.getHeader().getTileHeight() & 0xffff, table.getHeader().getWidth() * 8));
            table.getColorMap().setSampleCount(0);
            for (int i1 = 0; i1 < getTable().getColorMap().componentIds.length; i1++) {
                int componentIndex = findComponentIndex(getTable().getColorMap().componentIds[i1]);
                FrameComponent component = getTable().getHeader().getComponents()[componentIndex];
                component.setBlockRows((component.getHorizontalSampling() & 0xff) * (component.getVerticalSampling() & 0xff));
                component.setQuantizer(component.getHorizontalSampling() & 0xff);
                component.setBlockCols(component.getVerticalSampling() & 0xff);
                int blockRowsLeft = component.getBlockRows();
                while (blockRowsLeft-- > 0) {
                    int slotIndex = getTable().getColorMap().getSampleCount();
                    if (slotIndex >= getTable().getColorMap().getTableSelectors().length) {
                        throw new ImageException2(StringFormatter.EMPTY, new ImageFormatException("Corrupted Jpeg scan component definition. Cannot load image."));
                    }
                    getTable().getColorMap().setSampleCount(slotIndex + 1);
                    getTable().getColorMap().getTableSelectors()[slotIndex] = componentIndex;
                }
            }
        }

        // Resetting after the layout is set makes each SOS start the entropy decoder fresh for the
        // new scan.
        entropyDecoder.reset();
    }

    /**
     * Depth is the number of MCU rows the interleaved loops walk. Width multiplies the MCU row
     * into a block row position: 1 for interleaved scans, or the component's vertical sampling for
     * a single-component scan.
     */
    public void computeScanLayout() {
        getTable().setDepth(IntMath.divideRoundUp(getTable().getHeader().getRestartInterval() & 0xffff,
                                   getTable().getHeader().getTileWidth() * 8));
        if (table.getColorMap().componentIds.length > 1) {
            table.setWidth(1);
        } else {
            int componentIndex = table.getColorMap().getTableSelectors()[0];
            FrameComponent component = table.getHeader().getComponents()[componentIndex];
            table.setWidth(component.getVerticalSampling() & 0xff);
        }
    }

    /**
     * Clears cached blocks, rewinds the input and decodes it for the given region.
     */
    public void decodeRegion(int absoluteRow, int componentRowOffset, int componentIdx, Rectangle2 subregion) {
        // Locking the input's sync root serializes region decodes that share the same stream,
        // since each one rewinds and rereads it.
        synchronized (getTable().getInput().getSyncRoot()) {
            quantizedCache.clear();
            fallbackCache.clear();
            // Blocks are nulled so the progressive decoders allocate new storage sized for this
            // region's row range; their flag arrays are replaced at the same moment, because
            // allocation happens only when blocks is null.
            for (int i4 = 0; i4 < 10; i4++) {
                blocks[i4] = (short[][][]) null;
                progressiveBlocks[i4] = (short[][][]) null;
            }
            // After the rewind, headers and tables are read again, but the initialized guard keeps
            // the frame geometry from the first pass.
            getTable().getInput().rewind();
            // Passing true makes decodeScans consume every scan up to EOI.
            decodeScans(getTable().getInput(), subregion, absoluteRow, componentRowOffset, componentIdx, true);
        }
    }

    /**
     * Listeners are called while the lock is held, so no other thread can add or remove one until
     * every listener has received the row.
     */
    private void notifyListeners(int blockRow, Rectangle2 subregion) {
        synchronized (listeners) {
            int size = listeners.size();
            for (int i2 = 0; i2 < size; i2++) {
                listeners.get_Item(i2).onRowsDecoded(this, blockRow, subregion);
            }
        }
    }

    /**
     * Tells every registered listener that decoding reached EOI, holding the same lock as the
     * other listener methods.
     */
    private void notifyScanEnd(int absoluteRow) {
        synchronized (listeners) {
            for (TiledRegionProcessor listener : listeners) {
                listener.onDecodeFinished(this, absoluteRow);
            }
        }
    }

    /**
     * Maps a scan component id to its position in the frame's component array by comparing the
     * unsigned id byte; the first match wins. For example, frame ids 1, 2, 3 and scan id 2 give
     * index 1. An id that matches no component raises a format error.
     */
    private int findComponentIndex(int componentId) {
        int index = 0;
        boolean found = false;

        FrameComponent[] components = getTable().getHeader().getComponents();
        for (int i4 = 0; i4 < components.length; i4++) {
            if ((components[i4].getComponentIndex() & 0xff) == componentId) {
                index = i4;
                found = true;
                break;
            }
        }

        if (found == false) {
            throw new ImageException2(StringFormatter.EMPTY, new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return index;
    }

    /**
     * Returns a shared compact copy of the block, cached by its hash.
     * isAcode[0] tells whether the packed form was used.
     */
    private short[] resolveBlock(short[] block, boolean[] isAcode) {
        // Blocks with equal FNV hashes share one stored array, so the returned array may be
        // referenced from several block positions and must only be read, as the decoders do
        // through the restore methods.
        long key = FnvHash.fnvHash(block);

        if (!quantizedCache.containsKey(key) && !fallbackCache.containsKey(key)) {
            short[][] unpacked = new short[1][];
            // unpackBlock reports whether it produced a packed form; on failure the trimmed copy
            // goes to the fallback cache instead.
            boolean notUnpacked = !BlockPacker.unpackBlock(block, unpacked);
            short[] unpackedBlock = unpacked[0];

            if (notUnpacked) {
                // Block cannot be packed - store a trimmed copy
                short[] trimmed = BlockPacker.trimTrailingZeros(block);
                fallbackCache.put(key, trimmed);
                isAcode[0] = false;
                return trimmed;
            }

            quantizedCache.put(key, unpackedBlock);
            isAcode[0] = true;
            return unpackedBlock;
        }

        // Cache hit - retrieve from the cache holding the key
        if (quantizedCache.containsKey(key)) {
            // Packed entries are checked first; a key found in neither branch above must be in the
            // fallback cache.
            short[] cached = quantizedCache.get(key);
            isAcode[0] = true;
            return cached;
        }

        short[] cachedFallback = fallbackCache.get(key);
        isAcode[0] = false;
        return cachedFallback;
    }

    /**
     * Decode scan data according to frame type.
     */
    private void consumeScanData(int absoluteRow, int componentRowOffset, int componentIdx, Rectangle2 subregion) {
        // Consuming requires an SOS read beforehand, because the selectors and the entropy decoder
        // are prepared there.
        if (!scanPending) {
            throw new ImageException2(StringFormatter.EMPTY, new ImageFormatException("Cannot consume data. No data to consume."));
        }

        // Depth and width must be set before routing, because every decoder reads them for its
        // loop bounds.
        computeScanLayout();  // Calculate scan params

        // Route to appropriate decoder (baseline/progressive, single/interleaved)
        if (table.getColorMap().componentIds.length == 1) {
            if (getTable().getHeader().isProgressive()) {
                decodeProgressiveSingle(absoluteRow, componentRowOffset, componentIdx, subregion);
            } else {
                decodeBaselineSingle(absoluteRow, componentRowOffset, componentIdx, subregion);
            }
        } else {
            if (getTable().getHeader().isProgressive()) {
                decodeProgressiveInterleaved(absoluteRow, componentRowOffset, componentIdx, subregion);
            } else {
                decodeBaselineInterleaved(absoluteRow, componentRowOffset, componentIdx, subregion);
            }
        }
    }
    
    /**
     * Baseline decoding of an interleaved scan.
     */
    private void decodeBaselineInterleaved(int startRow, int rowCount, int lastRow, Rectangle2 subregion) {
        // Decodes one MCU at a time and sends each block inside the requested block rows straight
        // through the IDCT into its component's output array. Blocks outside those rows are
        // decoded but not written, which keeps the entropy decoder's position in the stream.
        FrameComponent[] components = table.getHeader().getComponents();
        int[] componentIndices = table.getColorMap().componentIds;
        
        int length = componentIndices.length;
        int[] indexes = new int[length];
        int[] lows = new int[length];
        int[] highs = new int[length];
        
        int unitWidth = table.getWidth();
        int unitRows = table.getDepth();
        int unitCols = table.getHeight();
        
        for (int idx = 0; idx < length; idx++) {
            int componentIndex = findComponentIndex(componentIndices[idx]);
            indexes[idx] = componentIndex;
            FrameComponent component = components[componentIndex];
            
            // Requested block rows run from startRow*v to (rowCount+1)*v-1; for example startRow
            // 2, rowCount 3 and v 2 give rows 4 to 7.
            lows[idx] = startRow * (component.getVerticalSampling() & 0xff);
            highs[idx] = ((rowCount + 1) * (component.getVerticalSampling() & 0xff)) - 1;
        }
        
        // One 64-coefficient buffer per selector slot, in the MCU order built by
        // prepareScanComponents.
        short[][] buffers = new short[table.getColorMap().getSampleCount()][64];
        int precision = table.getHeader().getPrecision() & 0xff;
        
        // Starting at -1 uses the zeroed buffers from allocation for the first MCU. After that,
        // the buffers the previous MCU filled are replaced with zeroed arrays before decoding.
        int blockCount = -1;
        CancellationToken token = CancellationSource.getCurrent();

        for (int row = 0; row < unitRows; row++) {
            // Cancellation is checked every 100 MCU rows.
            if (row % 100 == 0 && token.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            
            for (int col = 0; col < unitCols; col++) {
                if (blockCount > 0) {
                    for (int fill = 0; fill < blockCount; fill++) {
                        buffers[fill] = new short[64];
                    }
                }
                
                blockCount = entropyDecoder.decodeBlock(buffers);
                
                // A result of -1 ends the scan early without an error.
                if (blockCount == -1) {
                    return;
                }
                
                // slot advances for blocks outside the range as well, so later components still
                // read their own buffers.
                int slot = 0;
                for (int comp = 0; comp < length; comp++) {
                    int compIdx = indexes[comp];
                    FrameComponent component = components[compIdx];
                    byte[] data = componentData[compIdx];
                    int low = lows[comp];
                    int high = highs[comp];
                    
                    int horizontalBlocks = component.getBlockCols();
                    int verticalBlocks = component.getQuantizer();
                    
                    // x is the block row, from the MCU row times width and the component's block
                    // columns per MCU; y is the block column, from the MCU column times the
                    // quantizer count.
                    int startX = row * unitWidth * horizontalBlocks;
                    int startY = col * verticalBlocks;
                    int x = startX;
                    for (int bx = 0; bx < horizontalBlocks; bx++) {
                        int y = startY;
                        for (int by = 0; by < verticalBlocks; by++) {
                            if (x >= low && x <= high) {
                                short[] block = buffers[slot++];
                                
                                // Only 8- and 12-bit precisions have IDCT paths; any other value
                                // raises NotSupportedException.
                                if (precision == 8) {
                                    writeBlock8(block, x, y, low, component, data);
                                } else if (precision == 12) {
                                    writeBlock12(block, x, y, low, component, data);
                                } else {
                                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                                y++;
                            } else {
                                // Skip out-of-range blocks
                                slot++;
                            }
                        }
                        x++;
                    }
                }
            }
        }
    }
    
    /**
     * Progressive decoding of an interleaved scan.
     * Blocks from earlier scans are merged into the buffers before each MCU is refined.
     */
    private void decodeProgressiveInterleaved(int startRow, int rowCount, int lastRow, Rectangle2 subregion) {
        // Each MCU's buffers are seeded from stored coefficients, decoded so the scan refines
        // them, and then stored again through resolveBlock. Blocks inside the requested rows go to
        // blocks and count toward their row; blocks outside go to the side storage for later
        // scans. A requested row is written through the IDCT once its count reaches the total
        // number of blocks a row receives.
        int length = getTable().getColorMap().componentIds.length;
        
        int[] indexes = new int[length];
        int[] lows = new int[length];
        int[] highs = new int[length];
        int[] sideStart = new int[length];
        int[] leftEdge = new int[length];   // Last block index before the requested rows
        int[] rightEdge = new int[length];  // First block index after the requested rows
        
        // Rows are inclusive: startRow 2 and rowCount 4 give a span of 3.
        int rowSpan = rowCount - startRow + 1;
        long totalWeight = 0;
        // One counter per requested row, counting how many blocks of that row this scan has
        // stored.
        long[] counts = new long[rowSpan];
        
        // Allocate storage for each component if needed
        for (int idx = 0; idx < length; idx++) {
            int compIdx = findComponentIndex(getTable().getColorMap().componentIds[idx]);
            indexes[idx] = compIdx;
            FrameComponent component = table.getHeader().getComponents()[compIdx];
            
            short[][][] rowBlocks = blocks[compIdx];
            BitArray2[] flagRows = blockFlags[compIdx];
            
            // Single-element arrays act as out parameters for initShortCube. Storage is v*rowSpan
            // block rows by h*mcuColumns block columns.
            if (rowBlocks == null) {
                short[][][][] newBlocks = new short[1][][][];
                newBlocks[0] = rowBlocks;
                BitArray2[][] newFlags = new BitArray2[1][];
                newFlags[0] = flagRows;
                
                JpegArrays.initShortCube(
                        (component.getVerticalSampling() & 0xff) * rowSpan,
                        (component.getHorizontalSampling() & 0xff) * table.getHeight(),
                        newBlocks,
                        newFlags);
                
                rowBlocks = newBlocks[0];
                flagRows = newFlags[0];
                
                blocks[compIdx] = rowBlocks;
                blockFlags[compIdx] = flagRows;
            }
            
            short[][][] progBlocks = progressiveBlocks[compIdx];
            BitArray2[] progFlags = progressiveFlags[compIdx];
            
            // Side storage holds the block rows outside the requested range, v*(depth-rowSpan) of
            // them.
            if (progBlocks == null) {
                short[][][][] newProg = new short[1][][][];
                newProg[0] = progBlocks;
                BitArray2[][] newProgFlags = new BitArray2[1][];
                newProgFlags[0] = progFlags;
                
                JpegArrays.initShortCube(
                        (component.getVerticalSampling() & 0xff) * (table.getDepth() - rowSpan),
                        (component.getHorizontalSampling() & 0xff) * table.getHeight(),
                        newProg,
                        newProgFlags);
                
                progBlocks = newProg[0];
                progFlags = newProgFlags[0];
                
                progressiveBlocks[compIdx] = progBlocks;
                progressiveFlags[compIdx] = progFlags;
            }
            
            // Sums v*h*mcuColumns over the scan's components: the number of blocks one requested
            // row receives per scan. For example Y 2x2 with 1x1 Cb and Cr over 10 MCU columns
            // gives 40+10+10=60.
            totalWeight += (long)(component.getVerticalSampling() & 0xff) * (component.getHorizontalSampling() & 0xff) * table.getHeight();
            int vSampling = component.getVerticalSampling() & 0xff;
            
            lows[idx] = startRow * (component.getVerticalSampling() & 0xff);
            highs[idx] = rowCount * (component.getVerticalSampling() & 0xff) + (vSampling - 1);
            // leftEdge is the block row just before the range, or the first row when the range
            // starts at 0.
            leftEdge[idx] = ((lows[idx] > 0) ? (lows[idx] - 1) : lows[idx]);
            // rightEdge is the block row just after the range, unless the range ends at the final
            // row. For example startRow 2, rowCount 3, lastRow 5 and v 2 give low 4, high 7,
            // leftEdge 3 and rightEdge 8.
            rightEdge[idx] = ((highs[idx] < (lastRow * (component.getVerticalSampling() & 0xff) + (vSampling - 1))) ? (highs[idx] + 1) : highs[idx]);
        }
        
        // The row writers take start rows by frame component, not by scan component.
        FrameComponent[] frameComponents = table.getHeader().getComponents();
        // For example a 2x2 luma and two 1x1 chroma components with startRow 3 give rowStarts [6,
        // 3, 3].
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; f++) {
            rowStarts[f] = startRow * (frameComponents[f].getVerticalSampling() & 0xff);
        }
        
        short[][] buffers = new short[table.getColorMap().getSampleCount()][64];
        int precision = table.getHeader().getPrecision() & 0xff;
        
        int blockCount = -1;
        CancellationToken token = CancellationSource.getCurrent();

        for (int row = 0; row < table.getDepth(); row++) {
            // Here cancellation is checked on every MCU row, and a null token is allowed.
            if (token != null && token.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            
            for (int col = 0; col < table.getHeight(); col++) {
                // Buffers filled by the previous MCU are replaced with zeroed arrays, so a block
                // with nothing stored starts from zero coefficients.
                if (blockCount > 0) {
                    for (int fill = 0; fill < blockCount; fill++) {
                        buffers[fill] = new short[64];
                    }
                }
                
                // Seed buffers with blocks from previous scans
                int slot = 0;
                // Seeding restores coefficients from earlier scans, so this scan's refinement adds
                // onto them; slot advances for every block, inside or outside the range.
                for (int ci = 0; ci < length; ci++) {
                    int compIdx = indexes[ci];
                    FrameComponent component = table.getHeader().getComponents()[compIdx];
                    short[][][] rowBlocks = blocks[compIdx];
                    BitArray2[] flagRows = blockFlags[compIdx];
                    short[][][] progRows = progressiveBlocks[compIdx];
                    BitArray2[] progFlagRows = progressiveFlags[compIdx];
                    
                    int hBlocks = component.getBlockCols();
                    int vBlocks = component.getQuantizer();
                    int low = lows[ci];
                    int high = highs[ci];
                    
                    int startX = row * table.getWidth() * hBlocks;
                    int startY = col * vBlocks;
                    int x = startX;
                    for (int bx = 0; bx < hBlocks; bx++) {
                        int y = startY;
                        for (int by = 0; by < vBlocks; by++) {
                            short[] target = buffers[slot++];
                            if (x >= low && x <= high) {
                                short[] cached = rowBlocks[x - low][y];
                                if (cached != null) {
                                    // The flag bit chooses how the stored array is expanded back
                                    // to 64 coefficients.
                                    if (flagRows[x - low].get(y)) {
                                        BlockPacker.restorePacked(cached, target);
                                    } else {
                                        BlockPacker.restoreTrimmed(cached, 64, target);
                                    }
                                }
                            } else {
                                // Blocks before the range go to the front of the side storage;
                                // blocks after it are indexed from rightEdge, offset by the
                                // count of blocks before it.
                                int edgeStart = (x <= leftEdge[ci] ? sideStart[ci] : rightEdge[ci]);
                                // With sideStart at zero, low 4 and rightEdge 8, block row 2 maps
                                // to side row 2 and block row 9 maps to 9-8+4=5.
                                int edgeIdx = (x <= leftEdge[ci] ? x - edgeStart : x - edgeStart + lows[ci]);
                                short[] cached = progRows[edgeIdx][y];
                                if (cached != null) {
                                    if (progFlagRows[edgeIdx].get(y)) {
                                        BlockPacker.restorePacked(cached, target);
                                    } else {
                                        BlockPacker.restoreTrimmed(cached, 64, target);
                                    }
                                }
                            }
                            y++;
                        }
                        x++;
                    }
                }
                
                // Decode the MCU into the seeded buffers
                if (entropyDecoder.decodeBlock(buffers) == -1) {
                    // A result of -1 stops the scan before anything from this MCU is stored.
                    return;
                }
                // Remembers how many buffers were seeded, so the next MCU knows how many to
                // replace.
                blockCount = slot;
                
                // Distribute decoded data back to storage
                slot = 0;
                for (int ci = 0; ci < length; ci++) {
                    int compIdx = indexes[ci];
                    FrameComponent component = table.getHeader().getComponents()[compIdx];
                    short[][][] rowBlocks = blocks[compIdx];
                    BitArray2[] flagRows = blockFlags[compIdx];
                    short[][][] progRows = progressiveBlocks[compIdx];
                    BitArray2[] progFlagRows = progressiveFlags[compIdx];
                    
                    int hBlocks = component.getBlockCols();
                    int vBlocks = component.getQuantizer();
                    int low = lows[ci];
                    int high = highs[ci];
                    
                    int startX = row * table.getWidth() * hBlocks;
                    int startY = col * vBlocks;
                    int x = startX;
                    for (int bx = 0; bx < hBlocks; bx++) {
                        int y = startY;
                        for (int by = 0; by < vBlocks; by++) {
                            short[] source = buffers[slot++];
                            boolean[] flags = new boolean[]{false};
                            // Each decoded block is stored through the shared cache, which may
                            // return an array another block position already uses.
                            short[] resolved = resolveBlock(source, flags);
                            boolean flag = flags[0];
                            
                            if (x >= low && x <= high) {
                                rowBlocks[x - low][y] = resolved;
                                flagRows[x - low].set(y, flag);
                                
                                // weightIdx is the requested row relative to startRow; when its
                                // count reaches totalWeight, every block of that row has been
                                // refined by this scan.
                                int weightIdx = (x - low) / (component.getVerticalSampling() & 0xff);
                                counts[weightIdx] += 1;
                                
                                // Check if entire row is decoded, then render
                                if (counts[weightIdx] >= totalWeight) {
                                    // blockRow is the absolute MCU row. rowHeight is its height in
                                    // pixels, 8 times the frame's tile width value.
                                    int blockRow = x / (component.getVerticalSampling() & 0xff);
                                    int rowHeight = 8 * getTable().getHeader().getTileWidth();
                                    int firstRow = subregion.getY() / rowHeight;
                                    
                                    // The strip is clipped to the subregion: with Y 20, bottom 100
                                    // and rowHeight 16, firstRow is 1. Row 1 (not final) gives Y
                                    // 20 and height 12, and final row 6 gives Y 96 and height 4.
                                    int subY = (blockRow == firstRow ? subregion.getY() : blockRow * rowHeight);
                                    int subHeight = rowHeight;
                                    
                                    if (blockRow == lastRow) {
                                        if (blockRow == firstRow) {
                                            subHeight = subregion.getBottom() - subregion.getY();
                                        } else {
                                            subHeight = subregion.getBottom() - (blockRow * rowHeight);
                                        }
                                    } else if (blockRow == firstRow) {
                                        subHeight = ((blockRow + 1) * rowHeight) - subregion.getY();
                                    }
                                    
                                    Rectangle2 sub = new Rectangle2(
                                            subregion.getX(),
                                            subY,
                                            subregion.getWidth(),
                                            subHeight);
                                    
                                    // The row writers take the frame-indexed rowStarts, because
                                    // they walk every frame component.
                                    if (precision == 8) {
                                        writeRows8(rowStarts, blockRow, sub.copy());
                                    } else if (precision == 12) {
                                        writeRows12(rowStarts, blockRow, sub.copy());
                                    } else {
                                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                            } else {
                                // Block outside the requested rows: keep for later scans
                                int edgeStart = (x <= leftEdge[ci] ? sideStart[ci] : rightEdge[ci]);
                                // Blocks outside the range go back into the side storage at the
                                // same index they were seeded from, so the next scan refines them
                                // further.
                                int edgeIdx = (x <= leftEdge[ci] ? x - edgeStart : x - edgeStart + lows[ci]);
                                progRows[edgeIdx][y] = resolved;
                                progFlagRows[edgeIdx].set(y, flag);
                            }
                            y++;
                        }
                        x++;
                    }
                }
            }
        }
    }

    /**
     * Decodes a non-progressive single-component scan block by block and writes blocks inside the
     * requested rows straight through the IDCT. Every block is entropy-decoded, even outside the
     * range, so the stream position stays correct.
     */
    private void decodeBaselineSingle(int startRow, int rowCount, int lastRow, Rectangle2 subregion) {
        int componentIdx = table.getColorMap().getTableSelectors()[0];
        FrameComponent component = table.getHeader().getComponents()[componentIdx];
        byte[] data = componentData[componentIdx];
        int vs = component.getVerticalSampling() & 0xff;
        // The block row range spans startRow*v to rowCount*v+v-1; for example startRow 1, rowCount
        // 2 and v 2 give rows 2 to 5.
        int low = startRow * (component.getVerticalSampling() & 0xff);
        int high = rowCount * (component.getVerticalSampling() & 0xff) + (vs - 1);
        int precision = table.getHeader().getPrecision() & 0xff;
        
        short[][] buffer = new short[1][];
        
        int horizontalBlocks = component.getHorizontalBlocks();
        int verticalCount = component.index;
        
        // x runs over the component's horizontal block count and y over its index value; both come
        // from initializeFrame.
        for (int x = 0; x < horizontalBlocks; x++) {
            for (int y = 0; y < verticalCount; y++) {
                short[] block = new short[64];
                buffer[0] = block;
                
                // The return value is not examined here, so the loop visits every block position.
                entropyDecoder.decodeBlock(buffer);
                
                if (x >= low && x <= high) {
                    if (precision == 8) {
                        writeBlock8(block, x, y, low, component, data);
                    } else if (precision == 12) {
                        writeBlock12(block, x, y, low, component, data);
                    } else {
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }
    
    private void decodeProgressiveSingle(int startRow, int rowCount, int lastRow, Rectangle2 subregion) {
        // Refines a single-component progressive scan with the same seed, decode and store cycle
        // as the interleaved path, using one buffer per block. lows is filled for every frame
        // component because writeRows8 and writeRows12 walk all components, and after the loop
        // compPos equals componentIdx.
        int length = getTable().getHeader().getComponents().length;
        int[] lows = new int[length];
        int componentIdx = table.getColorMap().getTableSelectors()[0];
        int compPos = 0;
        
        FrameComponent[] components = table.getHeader().getComponents();
        for (int k = 0; k < length; k++) {
            if (k == componentIdx) {
                compPos = k;
            }
            lows[k] = startRow * (components[k].getVerticalSampling() & 0xff);
        }
        
        // Row targets replace totalWeight here: each requested row needs v*index blocks, except
        // the final row, which needs stride*index. For example v 2 and index 10 give 20, and a
        // stride of 1 gives 10 for the final row.
        int rowSpan = rowCount - startRow + 1;
        long[] targets = new long[rowSpan];
        long[] counts = new long[rowSpan];
        
        // The last row may hold fewer block rows
        FrameComponent component = components[componentIdx];
        for (int row = startRow; row <= rowCount; row++) {
            targets[row - startRow] = ((row == lastRow)
                    ? (long)component.getStride() * component.index
                    : (long)(component.getVerticalSampling() & 0xff) * component.index);
        }
        
        short[][][] blockRows = blocks[componentIdx];
        BitArray2[] flagRows = blockFlags[componentIdx];
        
        // Allocated only once per region, because decodeRegion nulls blocks; later scans reuse
        // what earlier scans stored.
        if (blockRows == null) {
            short[][][][] newBlocks = new short[1][][][];
            newBlocks[0] = blockRows;
            BitArray2[][] newFlags = new BitArray2[1][];
            newFlags[0] = flagRows;
            
            JpegArrays.initShortCube(
                    (component.getVerticalSampling() & 0xff) * rowSpan,
                    (component.getHorizontalSampling() & 0xff) * table.getHeight(),
                    newBlocks,
                    newFlags);
            
            blockRows = newBlocks[0];
            flagRows = newFlags[0];
            
            blocks[componentIdx] = blockRows;
            blockFlags[componentIdx] = flagRows;
        }
        
        short[][][] progBlocks = progressiveBlocks[componentIdx];
        BitArray2[] progFlags = progressiveFlags[componentIdx];
        
        if (progBlocks == null) {
            short[][][][] newProg = new short[1][][][];
            newProg[0] = progBlocks;
            BitArray2[][] newProgFlags = new BitArray2[1][];
            newProgFlags[0] = progFlags;
            
            // Side storage here is sized from lastRow+1 minus the span, rather than from the scan
            // depth.
            JpegArrays.initShortCube(
                    (component.getVerticalSampling() & 0xff) * ((lastRow + 1) - rowSpan),
                    (component.getHorizontalSampling() & 0xff) * table.getHeight(),
                    newProg,
                    newProgFlags);
            
            progBlocks = newProg[0];
            progFlags = newProgFlags[0];
            
            progressiveBlocks[componentIdx] = progBlocks;
            progressiveFlags[componentIdx] = progFlags;
        }
        
        int vs = component.getVerticalSampling() & 0xff;
        lows[compPos] = startRow * vs;
        int high = rowCount * vs + (vs - 1);
        
        // leftEdge is the row just before the range (or 0), and rightEdge the row just after it,
        // unless the range reaches the final row.
        int leftEdge = ((lows[compPos] > 0) ? (lows[compPos] - 1) : lows[compPos]);
        int rightEdge = ((high < (lastRow * vs + (vs - 1))) ? (high + 1) : high);
        
        int precision = table.getHeader().getPrecision() & 0xff;
        
        short[][] buffer = new short[1][];
        // Iterates the same grid as decodeBaselineSingle, horizontal blocks by index.
        for (int bx = 0; bx < component.getHorizontalBlocks(); bx++) {
            for (int by = 0; by < component.index; by++) {
                short[] target = new short[64];
                buffer[0] = target;
                
                // Previously stored coefficients are expanded into the fresh buffer so this scan
                // refines them; a position with nothing stored stays zero.
                if (bx >= lows[compPos] && bx <= high) {
                    short[] cached = blockRows[bx - lows[compPos]][by];
                    if (cached != null) {
                        if (flagRows[bx - lows[compPos]].get(by)) {
                            BlockPacker.restorePacked(cached, target);
                        } else {
                            BlockPacker.restoreTrimmed(cached, 64, target);
                        }
                    }
                } else {
                    // Rows before the range map directly to side rows from 0; rows after it are
                    // offset by rightEdge and shifted past the earlier rows by the low value.
                    int edgeStart = (bx <= leftEdge ? 0 : rightEdge);
                    int edgeIdx = (bx <= leftEdge ? bx - edgeStart : bx - edgeStart + lows[compPos]);
                    short[] cached = progBlocks[edgeIdx][by];
                    if (cached != null) {
                        if (progFlags[edgeIdx].get(by)) {
                            BlockPacker.restorePacked(cached, target);
                        } else {
                            BlockPacker.restoreTrimmed(cached, 64, target);
                        }
                    }
                }
                
                // The refined block is read back from buffer[0] after decoding.
                entropyDecoder.decodeBlock(buffer);
                short[] decoded = buffer[0];
                boolean[] flags = new boolean[]{false};
                short[] resolved = resolveBlock(decoded, flags);
                boolean flag = flags[0];
                
                // Storage goes to the same array the block was seeded from, keeping in-range and
                // side blocks apart across scans.
                if (bx >= lows[compPos] && bx <= high) {
                    blockRows[bx - lows[compPos]][by] = resolved;
                    flagRows[bx - lows[compPos]].set(by, flag);
                    
                    int weightIdx = (bx - lows[compPos]) / (component.getVerticalSampling() & 0xff);
                    counts[weightIdx] += 1;
                    
                    // Check if row is decoded
                    if (counts[weightIdx] >= targets[weightIdx]) {
                        // Same strip clipping as the interleaved path, worked from the subregion
                        // and the absolute MCU row.
                        int blockRow = bx / (component.getVerticalSampling() & 0xff);
                        int rowHeight = 8 * getTable().getHeader().getTileWidth();
                        int firstRow = subregion.getY() / rowHeight;
                        
                        int subY = (blockRow == firstRow ? subregion.getY() : blockRow * rowHeight);
                        int subHeight = rowHeight;
                        
                        if (blockRow == lastRow) {
                            if (blockRow == firstRow) {
                                subHeight = subregion.getBottom() - subregion.getY();
                            } else {
                                subHeight = subregion.getBottom() - (blockRow * rowHeight);
                            }
                        } else if (blockRow == firstRow) {
                            subHeight = ((blockRow + 1) * rowHeight) - subregion.getY();
                        }
                        
                        Rectangle2 sub = new Rectangle2(
                                subregion.getX(),
                                subY,
                                subregion.getWidth(),
                                subHeight);
                        
                        if (precision == 8) {
                            // lows holds each frame component's first requested block row, which
                            // writeRows8 subtracts to index stored rows.
                            writeRows8(lows, blockRow, sub.copy());
                        } else if (precision == 12) {
                            writeRows12(lows, blockRow, sub.copy());
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                } else {
                    // Out-of-range blocks are kept with the same index mapping used for seeding.
                    int edgeStart = (bx <= leftEdge ? 0 : rightEdge);
                    int edgeIdx = (bx <= leftEdge ? bx - edgeStart : bx - edgeStart + lows[compPos]);
                    progBlocks[edgeIdx][by] = resolved;
                    progFlags[edgeIdx].set(by, flag);
                }
            }
        }
    }
    
    /**
     * Write row of 8x8 blocks to component data (8-bit precision).
     */
    private void writeRows8(int[] lows, int currentRow, Rectangle2 tileRegion) {
        // Runs the IDCT for every stored block of one MCU row, over all frame components, and then
        // notifies the listeners. A fresh duplicate of the byte pool gives the value and output
        // buffer passed to the IDCT.
        BlockState state = bufferPool.duplicate();
        int value = state.getValue();
        IdctEngine engine = idct;
        int mcu = mcuCount;
        byte[] outBytes = state.getBytes();
        
        // lows.length sets how many frame components are written, so callers pass one entry per
        // frame component.
        for (int i3 = 0; i3 < lows.length; i3++) {
            byte[] data = componentData[i3];
            FrameComponent component = getTable().getHeader().getComponents()[i3];
            int low = lows[i3];
            int vs = component.getVerticalSampling() & 0xff;
            int rowStart = currentRow * (component.getVerticalSampling() & 0xff);
            short[][][] rowBlocks = blocks[i3];
            BitArray2[] flagRows = blockFlags[i3];
            
            // Each component contributes v block rows to the MCU row; blockRow is relative to the
            // component's first requested row, matching the storage index.
            for (int v = 0; v < vs; v++) {
                int blockRow = rowStart + v - low;
                int outOffset = 0;
                int col = 0;
                
                // Columns run to the component's index value, and each block advances the output
                // column offset by 8 samples.
                while (col < component.index) {
                    if (rowBlocks != null && rowBlocks[blockRow] != null && rowBlocks[blockRow][col] != null) {
                        short[] block = new short[64];
                        int[] work = new int[64];
                        short[] source = rowBlocks[blockRow][col];
                        // The flag bit tells whether the stored array is packed or trimmed before
                        // it is expanded into a 64-coefficient block.
                        if (flagRows[blockRow].get(col)) {
                            BlockPacker.restorePacked(source, block);
                        } else {
                            BlockPacker.restoreTrimmed(source, 64, block);
                        }

                        // The component's restart interval is the running output row position;
                        // decodeScans zeroes it before each scan.
                        engine.inverseDct8(
                                block,
                                component.getComponentIndex() & 0xff,
                                data,
                                component.getRestartInterval(),
                                outOffset,
                                mcu,
                                outBytes,
                                value,
                                work);
                    } else if (blockRow + low < component.getHorizontalBlocks()) {
                        // A missing block in a row inside the component's horizontal block count
                        // ends the write without notifying listeners; missing blocks in rows past
                        // that count are passed over.
                        return;
                    }

                    col++;
                    outOffset += 8;
                }

                // Advances the output row position by one block row of 8 samples after each row.
                component.setRestartInterval(component.getRestartInterval() + 8);
            }
        }
        
        // Listeners run only after every component's rows for this MCU row are written, and each
        // gets a copy of the region.
        notifyListeners(currentRow, tileRegion.copy());
    }
    
    /**
     * Writes one block straight through the 8-bit IDCT. The block row relative to low, times 8,
     * fills the argument slot where writeRows8 passes its running row position, and the block
     * column times 8 fills the column offset slot.
     */
    private void writeBlock8(short[] block, int x, int y, int low, FrameComponent component, byte[] data) {
        BlockState state = bufferPool.duplicate();
        int value = state.getValue();
        int dstY = y * 8;
        int dstX = (x - low) * 8;
        int[] work = new int[64];
        byte[] outBytes = state.getBytes();

        idct.inverseDct8(block, component.getComponentIndex() & 0xff, data, dstX, dstY, mcuCount, outBytes, value, work);
    }

    /**
     * Write single 8x8 block to component data (12-bit precision).
     */
    private void writeBlock12(short[] block, int x, int y, int low, FrameComponent component, byte[] data) {
        // Same positioning as writeBlock8, using a duplicate of the short pool and the 12-bit
        // IDCT.
        BlockState state = shortBufferPool.duplicate();
        int value = state.getValue();
        int dstY = y * 8;
        int dstX = (x - low) * 8;
        int[] work = new int[64];
        short[] outShorts = state.getShorts();

        idct.inverseDct12(block, component.getComponentIndex() & 0xff, data, dstX, dstY, mcuCount, outShorts, value, work);
    }
    
    /**
     * The 12-bit counterpart of writeRows8, with the same traversal, early return on a missing
     * in-range block and per-row advance of the output position. It uses a short buffer from the
     * short pool, and its listeners receive the given region object itself.
     */
    private void writeRows12(int[] lows, int currentRow, Rectangle2 tileRegion) {
        BlockState state = shortBufferPool.duplicate();
        int value = state.getValue();
        IdctEngine engine = idct;
        int mcu = mcuCount;
        short[] shortBuf = state.getShorts();
        
        for (int i3 = 0; i3 < lows.length; i3++) {
            byte[] data = componentData[i3];
            FrameComponent component = getTable().getHeader().getComponents()[i3];
            int low = lows[i3];
            int vs = component.getVerticalSampling() & 0xff;
            int rowStart = currentRow * (component.getVerticalSampling() & 0xff);
            short[][][] rowBlocks = blocks[i3];
            BitArray2[] flagRows = blockFlags[i3];
            
            for (int v = 0; v < vs; v++) {
                int blockRow = rowStart + v - low;
                int outOffset = 0;
                int col = 0;
                
                while (col < component.index) {
                    if (rowBlocks != null && rowBlocks[blockRow] != null && rowBlocks[blockRow][col] != null) {
                        short[] block = new short[64];
                        int[] work = new int[64];
                        short[] source = rowBlocks[blockRow][col];
                        if (flagRows[blockRow].get(col)) {
                            BlockPacker.restorePacked(source, block);
                        } else {
                            BlockPacker.restoreTrimmed(source, 64, block);
                        }

                        engine.inverseDct12(
                                block,
                                component.getComponentIndex() & 0xff,
                                data,
                                component.getRestartInterval(),
                                outOffset,
                                mcu,
                                shortBuf,
                                value,
                                work);
                    } else if (blockRow + low < component.getHorizontalBlocks()) {
                        return;
                    }

                    col++;
                    outOffset += 8;
                }

                component.setRestartInterval(component.getRestartInterval() + 8);
            }
        }
        
        notifyListeners(currentRow, tileRegion);
    }
}
