package com.belvovio.viewer.internal.c.a.ps.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.CellRange;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.CoefficientBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.Comparison;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.ComponentInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.ContextFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.DecoderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.Frame;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.JpegEncodeStream;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.LabelSize;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.PageInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.RestartInterval;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.ScanParameters;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman.BaselineHuffmanDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman.HuffmanDecoderBase;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman.ProgressiveDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.idct.IdctFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.idct.InverseDct;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ScanOutput;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.ArrayUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.resampling.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.ps.internal.util.IntMath;
import com.belvovio.viewer.internal.c.a.ps.internal.util.JpegConstants;
import com.belvovio.viewer.internal.c.a.ps.platform.BasicAllocator;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.List;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance holds the state of one decode at a time: the grids, the block caches, the
 * pending-scan flag and the decoder context are instance fields that each decode call rewrites
 * without any locking.
 */
public class ProgressiveJpegDecoder {
    /**
     * Maps block contents to the compressed form produced by CellRange.tryCompress;
     * getOrAddCoefficients inserts a key here or in rawBlocks but never in both, and decodeRows
     * clears it so caches do not carry over between bands.
     */
    private Map<BlockKey, short[]> decodedBlocks = new HashMap<>();
    /**
     * Holds the packed form of blocks that CellRange.tryCompress rejected; entries stored from
     * here are flagged as not compressed so readers use CellRange.unpack instead of decompress.
     */
    private Map<BlockKey, short[]> rawBlocks = new HashMap<>();
    private Dictionary<Long, short[]> coefficientsByOffset = new Dictionary<>();
    private Dictionary<Long, short[]> sequenceCache = new Dictionary<>();
    /**
     * Set when a scan header has been parsed and its entropy data is still unread; decodeScans
     * clears it after consumeScan runs, and consumeScan throws if it is called while the flag is
     * false.
     */
    private boolean hasPendingData = false;
    /**
     * Static, so one clamping table built by createSharedTables is reused by every decoder
     * instance after the first call to getSharedTables.
     */
    private static Comparison sharedTables;
    private int scanIndex;
    /**
     * Carries the reader, current frame, current scan, table slots and MCU counts; nearly every
     * method reads it, and initializeFrame replaces it with the context it is given.
     */
    private DecoderContext decoderState;
    /**
     * Indexed by frame component, then by block row relative to the band's first block row, then
     * by block column; inner grids are created lazily by the decode routines the first time a scan
     * touches that component, and decodeRows nulls them.
     */
    private AsyncResult[][][] coefficientGrid;
    /**
     * Same indexing by component and column as coefficientGrid, but holds blocks of rows outside
     * the requested band so that later progressive scans restore their earlier coefficients; rows
     * above the band come first, followed by rows below it.
     */
    private AsyncResult[][][] deferredGrid;
    /**
     * Entropy decoder chosen by initializeFrame according to the frame's progressive flag; the
     * decode routines call decodeMcu on it once per MCU or per block.
     */
    private HuffmanDecoderBase pixelSink;
    private ScanOutput scanOutput;
    private long streamOffset;
    private ImageHeader scanHeader;
    private AdaptiveResampler imageLayout;
    /**
     * The listener onRowReady invokes; it is declared without an initializer, so the value
     * assigned during construction by the rowListeners initializer is kept.
     */
    Binding<RowReadyEventArgs> rowListener;
    /**
     * The anonymous subclass's instance initializer runs while this field is initialized in the
     * constructor, so rowListener is set before any method of the decoder can run.
     */
    private final BasicAllocator<Binding<RowReadyEventArgs>> rowListeners = new BasicAllocator<Binding<RowReadyEventArgs>>() {
        {
            rowListener = new AntiDiagonalPaintContext(this);
        }
    };
    /**
     * The listener onTileReady invokes; assigned once during construction by the initializer of
     * tileListeners below.
     */
    Binding<TileReadyEventArgs> tileListener;
    /**
     * Its instance initializer sets tileListener when the decoder is constructed; the allocator
     * itself is public so outside code can hold it.
     */
    public final BasicAllocator<Binding<TileReadyEventArgs>> tileListeners = new BasicAllocator<Binding<TileReadyEventArgs>>() {
        {
            tileListener = new TileReadyInvoker(this);
        }
    };
    /**
     * The listener onScanEnd invokes when decodeScans reaches EOI; assigned during construction by
     * the initializer of scanEndListeners.
     */
    Binding<RowRangeEventArgs> scanEndListener;
    /**
     * Its instance initializer sets scanEndListener during construction, in the same way as the
     * row and tile allocators above.
     */
    public final BasicAllocator<Binding<RowRangeEventArgs>> scanEndListeners = new BasicAllocator<Binding<RowRangeEventArgs>>() {
        {
            scanEndListener = new CrossPaintContext(this);
        }
    };

    public int getScanIndex() {
        return scanIndex;
    }

    public void setScanIndex(int value) {
        scanIndex = value;
    }

    public DecoderContext getDecoderState() {
        return decoderState;
    }

    public void setDecoderState(DecoderContext value) {
        decoderState = value;
    }

    public HuffmanDecoderBase getPixelSink() {
        return pixelSink;
    }

    public void setPixelSink(HuffmanDecoderBase value) {
        pixelSink = value;
    }

    public long getStreamOffset() {
        return streamOffset;
    }

    public void setStreamOffset(long value) {
        streamOffset = value;
    }

    public ImageHeader getScanHeader() {
        return scanHeader;
    }

    public void setScanHeader(ImageHeader value) {
        scanHeader = value;
    }

    public AdaptiveResampler getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(AdaptiveResampler value) {
        imageLayout = value;
    }

    /**
     * Builds the clamping table on the first call and returns the cached object afterwards;
     * reading the static into a local first means the method returns the value it checked.
     */
    public static Comparison getSharedTables() {
        Comparison tables = sharedTables;
        if (tables == null) {
            tables = sharedTables = createSharedTables();
        }
        return tables;
    }

    /**
     * Reads a marker stream and collects every table defined in DHT segments, skipping all other
     * segments by their length, until EOI or the end of data. readUInt16 yields the two marker
     * bytes and the cast keeps the low one, so for example 0xFFC4 becomes (byte) 0xC4, which is
     * -60.
     */
    public static Frame[] readHuffmanTables(JpegEncodeStream stream) {
        ContextFactory reader = new ContextFactory(stream);
        List tables = new List<>();
        while (reader.canRead()) {
            int[] markerBuf = {0};
            reader.readUInt16(markerBuf);
            byte marker = (byte) markerBuf[0];
            // EOI
            if (marker == -39) {
                break;
            }
            // SOI
            if (marker == -40) {
                continue;
            }
            // DHT
            if (marker == -60) {
                // One DHT segment may define several tables, so all tables that Frame.read returns
                // are appended in order.
                tables.addRange(Array2.toCollection(Frame.read(reader)));
                continue;
            }
            // A segment length word counts its own two bytes, so skipping length - 2 lands on the
            // next marker; for a length of 18 the reader skips 16 bytes.
            int[] skipBuf = {0};
            reader.readUInt16(skipBuf);
            reader.skip(skipBuf[0] - 2);
        }
        // The list is raw-typed, so the result of toArray is cast back to the table type.
        return (Frame[]) tables.toArray(new Frame[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but collects the tables from DQT segments and skips
     * every other segment, including DHT.
     */
    public static PageInfo[] readQuantTables(JpegEncodeStream stream) {
        ContextFactory reader = new ContextFactory(stream);
        List tables = new List<>();
        while (reader.canRead()) {
            int[] markerBuf = {0};
            reader.readUInt16(markerBuf);
            byte marker = (byte) markerBuf[0];
            // EOI
            if (marker == -39) {
                break;
            }
            // SOI
            if (marker == -40) {
                continue;
            }
            // DQT
            if (marker == -37) {
                // One DQT segment may carry several tables; each is appended in stream order, so
                // duplicates with the same id are all kept in the result.
                tables.addRange(Array2.toCollection(PageInfo.read(reader)));
                continue;
            }
            int[] skipBuf = {0};
            reader.readUInt16(skipBuf);
            reader.skip(skipBuf[0] - 2);
        }
        return (PageInfo[]) tables.toArray(new PageInfo[0]);
    }

    /**
     * Walks the marker stream from the context's reader and decodes each scan found. startRow and
     * endRow are the band of MCU rows to keep, frameRow is passed on as the index of the image's
     * last MCU row, and resumeRestart decides whether parsed scans are decoded here; when it is
     * false, scan headers are set up but consumeScan is never called.
     */
    public void decodeScans(ContextFactory reader, Rectangle2 bounds, int startRow, int endRow, int frameRow, boolean resumeRestart) {
        hasPendingData = false;
        // Preset tables are put into the slots before the stream is read, so a DHT or DQT segment
        // in the stream with the same id replaces them later through the same set_Item call.
        if (decoderState.getPresetTables() != null) {
            if (decoderState.getPresetTables().getHuffmanTables() != null) {
                for (Frame table : decoderState.getPresetTables().getHuffmanTables()) {
                    // The id is masked with 0xff so that a byte stored as negative still indexes
                    // slot 0 to 255.
                    decoderState.getHuffmanTableSlots().set_Item(table.id & 0xff, table);
                }
            }
            if (decoderState.getPresetTables().getQuantTables() != null) {
                for (PageInfo table : decoderState.getPresetTables().getQuantTables()) {
                    decoderState.getQuantTableSlots().set_Item(table.id & 0xff, table);
                }
            }
        }
        boolean done = false;
        while (!done) {
            // A scan header sets hasPendingData and continues, so the entropy data that follows
            // the header is consumed on the very next loop turn, before another marker is read.
            if (resumeRestart && hasPendingData) {
                consumeScan(startRow, endRow, frameRow, bounds.copy());
                hasPendingData = false;
                continue;
            }
            // readMarker yields the marker's second byte as a signed value; each case matches one
            // marker code, and unmatched codes fall to the length-based skip after the switch.
            switch (decoderState.getReader().readMarker()) {
                // SOF0, SOF1
                case -64:
                case -63:
                    // SOF1 is parsed with the SOF0 code, so both sequential frame types take the
                    // baseline decoding path.
                    decoderState.setFrame(LabelSize.read(decoderState.getReader(), (byte) -64));
                    decoderState.setProgressive(false);
                    // initializeFrame recreates the entropy decoder and the outer grid arrays, so
                    // coefficients stored for a previous frame are not reachable afterwards.
                    initializeFrame(decoderState);
                    continue;
                // SOF2
                case -62:
                    decoderState.setFrame(LabelSize.read(decoderState.getReader(), (byte) -62));
                    decoderState.setProgressive(true);
                    initializeFrame(decoderState);
                    continue;
                // DHT
                case -60:
                    for (Frame table : Frame.read(decoderState.getReader())) {
                        decoderState.getHuffmanTableSlots().set_Item(table.id & 0xff, table);
                    }
                    continue;
                // SOI
                case -40:
                    continue;
                // EOI
                case -39:
                    // EOI ends the loop and reports the requested band, not the rows actually
                    // decoded, to the scan-end listener.
                    done = true;
                    onScanEnd(new RowRangeEventArgs(startRow, endRow));
                    continue;
                // SOS
                case -38:
                    decoderState.setScan(ScanParameters.read(decoderState.getReader(), decoderState.getFrame()));
                    // The partial-scan flag is sticky: once any scan names fewer components than
                    // the frame, it stays true for every later scan in this stream.
                    getDecoderState().setPartialScan(getDecoderState().getScan().componentIds.length < getDecoderState().getFrame().getComponents().length
                            || getDecoderState().isPartialScan());
                    // setupScan must run before the data is consumed, since it fills the MCU
                    // counts and per-block component indices that the decode routines read.
                    setupScan();
                    hasPendingData = true;
                    continue;
                // DQT
                case -37:
                    for (PageInfo table : PageInfo.read(decoderState.getReader())) {
                        decoderState.getQuantTableSlots().set_Item(table.id & 0xff, table);
                    }
                    continue;
                // DNL
                case -36:
                    throw new NotSupportedException("This feature is not supported yet.");
                // DRI
                case -35:
                    {
                        RestartInterval restartInterval = RestartInterval.read(decoderState.getReader());
                        decoderState.setRestartInterval(restartInterval.getInterval());
                        continue;
                    }
                // A value of 1 ends the loop only when the reader has no data left; otherwise it
                // falls through to the segment skip like an unknown marker.
                case 1:
                    if (!decoderState.getReader().canRead()) {
                        done = true;
                        continue;
                    }
                    break;
                default:
                    break;
            }
            // Skip the segment that is not handled here.
            int[] lengthBuf = {0};
            getDecoderState().getReader().readUInt16(lengthBuf);
            int segmentLength = lengthBuf[0];
            getDecoderState().getReader().skip(segmentLength - 2);
        }
    }

    /**
     * Validates the frame header and derives per-component block geometry. Steps run in a fixed
     * order: the entropy decoder is chosen, component count and sampling factors are checked,
     * maximum sampling factors are accumulated, and only then are block counts computed, because
     * those counts divide by the maxima.
     */
    public void initializeFrame(DecoderContext context) {
        setDecoderState(context);
        if (getDecoderState().getFrame().isProgressive()) {
            // The decoder type follows the frame's own progressive flag, which the SOF case set
            // through the frame code passed to LabelSize.read.
            setPixelSink(new ProgressiveDecoder(getDecoderState()));
        } else {
            setPixelSink(new BaselineHuffmanDecoder(getDecoderState()));
        }
        if (getDecoderState().getFrame().getComponents().length > JpegConstants.MAX_COMPONENTS) {
            throw new ImageLoadException(StringFormatter.EMPTY,
                    new ImageFormatException("Corrupted Jpeg frame component count. Cannot load image."));
        }
        for (ComponentInfo component : getDecoderState().getFrame().getComponents()) {
            // Sampling factors are stored as bytes, so they are masked to 0 to 255 first; a stored
            // -1 becomes 255 and fails the 1 to 4 check.
            if (!isValidSampling(component.getHorizontalSampling() & 0xff) || !isValidSampling(component.getVerticalSampling() & 0xff)) {
                throw new ImageLoadException(StringFormatter.EMPTY,
                        new ImageFormatException("Corrupted Jpeg component sampling factor definition. Cannot load image."));
            }
            // Running maximum over components; after the loop the frame holds the largest
            // horizontal and vertical factor seen, which sets the MCU size.
            getDecoderState().getFrame().setMaxHorizontalSampling(
                    MathUtils.max(component.getHorizontalSampling() & 0xff, getDecoderState().getFrame().getMaxHorizontalSampling()));
            getDecoderState().getFrame().setMaxVerticalSampling(
                    MathUtils.max(component.getVerticalSampling() & 0xff, getDecoderState().getFrame().getMaxVerticalSampling()));
        }
        for (ComponentInfo component : decoderState.getFrame().getComponents()) {
            // Blocks per line is ceil(width * H / (Hmax * 8)); multiplying before dividing keeps
            // the ratio exact. For width 100 with H = Hmax = 2 that is ceil(200 / 16) = 13, and
            // for a chroma component with H = 1 it is ceil(100 / 16) = 7.
            component.blocksPerLine = IntMath.ceilDiv((getDecoderState().getFrame().getWidth() & 0xffff) * (component.getHorizontalSampling() & 0xff),
                    getDecoderState().getFrame().getMaxHorizontalSampling() * 8);
            component.setBlocksPerColumn(IntMath.ceilDiv((getDecoderState().getFrame().getHeight() & 0xffff) * (component.getVerticalSampling() & 0xff),
                    getDecoderState().getFrame().getMaxVerticalSampling() * 8));
            // Counts the blocks in the rightmost MCU column; with 13 blocks per line and H = 2
            // this is 13 % 2 = 1, and an even split such as 12 % 2 = 0 is replaced by the full
            // width H.
            int lastColumnBlocks = component.blocksPerLine % (component.getHorizontalSampling() & 0xff);
            if (lastColumnBlocks == 0) {
                lastColumnBlocks = component.getHorizontalSampling() & 0xff;
            }
            component.setLastColumnBlocks(lastColumnBlocks);
            // Same rule for the bottom MCU row: 7 block rows with V = 2 leave 1 block row, and the
            // decode routines use this value to know how many blocks complete the last row.
            int lastRowBlocks = component.getBlocksPerColumn() % (component.getVerticalSampling() & 0xff);
            if (lastRowBlocks == 0) {
                lastRowBlocks = component.getVerticalSampling() & 0xff;
            }
            component.setLastRowBlocks(lastRowBlocks);
        }
        setupBlockSizes();
        finishInitialization();
        // The clamping table is shared across instances; getSharedTables builds it only if it does
        // not exist yet.
        decoderState.setRangeLimit(getSharedTables());
        // Outer arrays sized for the largest allowed component count; the inner grids stay null
        // until a decode routine first needs them.
        coefficientGrid = new AsyncResult[JpegConstants.MAX_COMPONENTS][][];
        deferredGrid = new AsyncResult[JpegConstants.MAX_COMPONENTS][][];
        // Built after the maximum sampling factors are known, because they are passed in here.
        setImageLayout(new AdaptiveResampler(context.getFrame(), getDecoderState().getFrame().getComponents(),
                getDecoderState().getFrame().getMaxHorizontalSampling(), decoderState.getFrame().getMaxVerticalSampling()));
    }

    /**
     * Fills the scan's MCU geometry. A single-component scan is not interleaved: each MCU is one
     * block, so MCUs per row equal that component's blocks per line. An interleaved scan uses the
     * frame-wide MCU width and lists one component index per block in MCU order.
     */
    public void setupScan() {
        if (getDecoderState().getScan().componentIds.length == 1) {
            int componentIndex = findComponentIndex(getDecoderState().getScan().componentIds[0]);
            ComponentInfo component = getDecoderState().getFrame().getComponents()[componentIndex];
            component.setMcuWidth(1);
            component.setMcuHeight(1);
            component.setBlocksInMcu(1);
            // For a non-interleaved scan the MCU count follows the component's own block grid, so
            // a subsampled component with 7 blocks per line gives 7 MCUs per row.
            decoderState.setMcusPerRow(component.blocksPerLine);
            getDecoderState().getScan().setComponentIndices(new int[]{componentIndex});
            getDecoderState().getScan().setComponentCount(1);
        } else {
            // Interleaved MCUs span 8 * Hmax pixels, so width 100 with Hmax 2 gives ceil(100 / 16)
            // = 7 MCUs per row.
            decoderState.setMcusPerRow(IntMath.ceilDiv(decoderState.getFrame().getWidth() & 0xffff,
                    decoderState.getFrame().getMaxHorizontalSampling() * 8));
            decoderState.getScan().setComponentCount(0);
            for (int i = 0; i < getDecoderState().getScan().componentIds.length; i++) {
                int componentIndex = findComponentIndex(getDecoderState().getScan().componentIds[i]);
                ComponentInfo component = getDecoderState().getFrame().getComponents()[componentIndex];
                // Each component contributes H * V blocks per MCU, repeated in the index list;
                // with Y at 2x2 and Cb, Cr at 1x1 the list becomes 0, 0, 0, 0, 1, 2 and the count
                // is 6.
                component.setBlocksInMcu((component.getHorizontalSampling() & 0xff) * (component.getVerticalSampling() & 0xff));
                component.setMcuWidth(component.getHorizontalSampling() & 0xff);
                component.setMcuHeight(component.getVerticalSampling() & 0xff);
                int blocks = component.getBlocksInMcu();
                while (blocks-- > 0) {
                    int count = getDecoderState().getScan().getComponentCount();
                    getDecoderState().getScan().setComponentCount(count + 1);
                    getDecoderState().getScan().getComponentIndices()[count] = componentIndex;
                }
            }
        }
        getPixelSink().reset();
    }

    /**
     * Computes the number of MCU rows from the height and the largest vertical factor, plus the
     * factor the decode routines multiply by when turning an MCU row into a block row.
     */
    public void computeMcuLayout() {
        // Height 50 with Vmax 2 gives ceil(50 / 16) = 4 MCU rows.
        getDecoderState().setMcuRows(IntMath.ceilDiv(getDecoderState().getFrame().getHeight() & 0xffff,
                getDecoderState().getFrame().getMaxVerticalSampling() * 8));
        // In an interleaved scan the block row is mcuRow * V + blockY, so the factor is 1; a
        // single-component scan uses V instead, and since its MCU height is 1 the block row
        // becomes mcuRow * V.
        if (decoderState.getScan().componentIds.length > 1) {
            decoderState.setMcuRowFactor(1);
        } else {
            int componentIndex = decoderState.getScan().getComponentIndices()[0];
            ComponentInfo component = decoderState.getFrame().getComponents()[componentIndex];
            decoderState.setMcuRowFactor(component.getVerticalSampling() & 0xff);
        }
    }

    /**
     * Decodes the whole stream again for one band of MCU rows, from startRow through endRow, with
     * lastRow marking the image's final MCU row. Caches and grids are cleared and the reader is
     * rewound first, because entropy-coded data can only be read from the start and earlier
     * results belong to another band.
     */
    public void decodeRows(int startRow, int endRow, int lastRow, Rectangle2 bounds) {
        decodedBlocks.clear();
        rawBlocks.clear();
        for (int i = 0; i < JpegConstants.MAX_COMPONENTS; i++) {
            coefficientGrid[i] = null;
            deferredGrid[i] = null;
        }
        getDecoderState().getReader().reset();
        // The handler forwards row events to handleRowReady, which runs the inverse DCT and raises
        // tile events.
        Binding<RowReadyEventArgs> handler = new Binding<RowReadyEventArgs>() {
            @Override
            public void invoke(Object sender, RowReadyEventArgs args) {
                ProgressiveJpegDecoder.this.handleRowReady(sender, args);
            }
        };
        rowListeners.add(handler);
        // The handler is removed in finally, so it does not stay registered when decoding throws,
        // for example on a corrupt header.
        try {
            decodeScans(getDecoderState().getReader(), bounds.copy(), startRow, endRow, lastRow, true);
        } finally {
            rowListeners.remove(handler);
        }
    }

    // Sampling factors defined by the JPEG frame header range from 1 to 4.
    private static boolean isValidSampling(int factor) {
        return factor >= 1 && factor <= 4;
    }

    /**
     * Linear search over the frame's components by unsigned id; the first match wins, and a scan
     * id that no component has is reported as a corrupt image instead of returning a default
     * index.
     */
    private int findComponentIndex(int componentId) {
        int index = 0;
        boolean found = false;
        for (int i = 0; i < getDecoderState().getFrame().getComponents().length; i++) {
            if ((getDecoderState().getFrame().getComponents()[i].getId() & 0xff) == componentId) {
                index = i;
                found = true;
                break;
            }
        }
        if (!found) {
            throw new ImageLoadException(StringFormatter.EMPTY,
                    new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return index;
    }

    // Builds the table used to clamp sample values into the byte range.
    private static Comparison createSharedTables() {
        Comparison tables = new Comparison();
        byte[] table = new byte[1408];
        int offset = 256;
        tables.setOffset(offset);
        for (int i = 0; i <= 255; i++) {
            table[offset + i] = (byte) i;
        }
        offset += 128;
        // offset is now 384, so these writes cover indices 512 through 895, directly after the
        // identity run.
        for (int i = 128; i < 512; i++) {
            table[offset + i] = -1;
        }
        ArrayUtils.clear(table, offset + 512, 384);
        tables.setTable(table);
        return tables;
    }

    // Returns shared storage for equal coefficient blocks; compressed[0] tells how the data is stored.
    private short[] getOrAddCoefficients(CoefficientBlock block, boolean[] compressed) {
        // The flag is set to true up front, because only the two raw-storage branches below change
        // it.
        compressed[0] = true;
        // The key keeps the block's own coefficient array, not a copy; callers pass a freshly
        // copied block, and changing that array after insertion would break later lookups.
        BlockKey key = new BlockKey(block.getCoefficients());
        // A new block is stored in exactly one of the two maps, so a later lookup finds it either
        // compressed or raw, never both.
        if (!decodedBlocks.containsKey(key) && !rawBlocks.containsKey(key)) {
            short[][] packed = {null};
            boolean notCompressible = !CellRange.tryCompress(block.getCoefficients(), packed);
            short[] packedData = packed[0];
            if (notCompressible) {
                // Blocks that cannot be compressed are first padded to the full block size and
                // then packed; the packed array is what readers later expand with
                // CellRange.unpack.
                short[] padded = new short[JpegConstants.BLOCK_SIZE];
                System.arraycopy(block.getCoefficients(), 0, padded, 0, block.getCoefficients().length);
                short[] trimmed = CellRange.pack(padded);
                rawBlocks.put(key, trimmed);
                compressed[0] = false;
                return trimmed;
            }
            decodedBlocks.put(key, packedData);
            // Every entry built from equal coefficients receives this same array, so the storage
            // is shared and callers must not write into it.
            return packedData;
        }
        if (decodedBlocks.containsKey(key)) {
            return decodedBlocks.get(key);
        }
        short[] data = rawBlocks.get(key);
        compressed[0] = false;
        return data;
    }

    /**
     * Dispatches the pending scan to the routine that matches its layout, a single component or
     * several, and the frame's mode. computeMcuLayout runs first because all four routines read
     * the MCU row count and row factor it sets.
     */
    private void consumeScan(int startRow, int endRow, int lastRow, Rectangle2 bounds) {
        if (!hasPendingData) {
            throw new ImageLoadException(StringFormatter.EMPTY,
                    new ImageFormatException("Cannot consume data. No data to consume."));
        }
        computeMcuLayout();
        if (decoderState.getScan().componentIds.length == 1) {
            if (getDecoderState().getFrame().isProgressive()) {
                decodeSingleProgressive(startRow, endRow, lastRow, bounds.copy());
            } else {
                decodeSingleBaseline(startRow, endRow, lastRow, bounds.copy());
            }
        } else if (getDecoderState().getFrame().isProgressive()) {
            decodeInterleavedProgressive(startRow, endRow, lastRow, bounds.copy());
        } else {
            decodeInterleavedBaseline(startRow, endRow, lastRow, bounds.copy());
        }
    }

    /**
     * Decodes an interleaved sequential scan. Every MCU of the image is decoded, since the entropy
     * data is read in order, but only blocks whose row falls inside the band are kept.
     * blocksPerRow sums H * V * MCUs per row over the scan's components, which is the number of
     * blocks that completes one MCU row.
     */
    private void decodeInterleavedBaseline(int startRow, int endRow, int lastRow, Rectangle2 bounds) {
        int[] componentIndices = new int[getDecoderState().getScan().componentIds.length];
        int[] lowerRows = new int[getDecoderState().getScan().componentIds.length];
        int[] upperRows = new int[getDecoderState().getScan().componentIds.length];
        int rowCount = endRow - startRow + 1;
        long blocksPerRow = 0L;
        long[] decodedPerRow = new long[rowCount];
        for (int i = 0; i < getDecoderState().getScan().componentIds.length; i++) {
            int componentIndex = findComponentIndex(getDecoderState().getScan().componentIds[i]);
            componentIndices[i] = componentIndex;
            ComponentInfo component = decoderState.getFrame().getComponents()[componentIndex];
            if (coefficientGrid[componentIndex] == null) {
                // Grid height covers the band's block rows: V = 2 and a two-row band give 4 grid
                // rows.
                coefficientGrid[componentIndex] = Countable.createBlockGrid((component.getVerticalSampling() & 0xff) * rowCount,
                        (component.getHorizontalSampling() & 0xff) * decoderState.getMcusPerRow());
            }
            blocksPerRow += (long) ((component.getVerticalSampling() & 0xff) * (component.getHorizontalSampling() & 0xff) * decoderState.getMcusPerRow());
            int verticalSampling = component.getVerticalSampling() & 0xff;
            // Block-row limits of the band for this component: startRow 2, endRow 3 and V = 2 give
            // rows 4 to 7, stored at grid rows 0 to 3.
            lowerRows[i] = startRow * (component.getVerticalSampling() & 0xff);
            upperRows[i] = endRow * (component.getVerticalSampling() & 0xff) + verticalSampling - 1;
        }
        for (int mcuRow = 0; mcuRow < decoderState.getMcuRows(); mcuRow++) {
            for (int mcuColumn = 0; mcuColumn < decoderState.getMcusPerRow(); mcuColumn++) {
                // Blocks are added in the same component-major, row-major order as setupScan built
                // the per-block index list, so readIndex below finds each component's blocks
                // again.
                CoefficientBuffer buffer = new CoefficientBuffer(decoderState.getScan().getComponentCount());
                int blockIndex = 0;
                for (int i = 0; i < componentIndices.length; i++) {
                    ComponentInfo component = decoderState.getFrame().getComponents()[componentIndices[i]];
                    for (int blockY = 0; blockY < component.getMcuHeight(); blockY++) {
                        for (int blockX = 0; blockX < component.getMcuWidth(); blockX++) {
                            CoefficientBlock block = new CoefficientBlock();
                            buffer.getBlocks()[blockIndex] = block;
                            blockIndex++;
                        }
                    }
                }
                // When the entropy decoder reports failure the scan stops at this MCU, and rows
                // not yet complete raise no event.
                if (!pixelSink.decodeMcu(buffer)) {
                    return;
                }
                int readIndex = 0;
                for (int i = 0; i < componentIndices.length; i++) {
                    ComponentInfo component = decoderState.getFrame().getComponents()[componentIndices[i]];
                    for (int blockY = 0; blockY < component.getMcuHeight(); blockY++) {
                        for (int blockX = 0; blockX < component.getMcuWidth(); blockX++) {
                            // With the row factor at 1 this is mcuRow * V + blockY; for MCU row 3,
                            // V = 2 and blockY 1 it gives block row 7.
                            int blockRow = mcuRow * decoderState.getMcuRowFactor() * component.getMcuHeight() + blockY;
                            int blockColumn = blockX + mcuColumn * component.getMcuWidth();
                            int lowerRow = lowerRows[i];
                            if (blockRow >= lowerRow && blockRow <= upperRows[i]) {
                                CoefficientBlock block = new CoefficientBlock();
                                System.arraycopy(buffer.getBlocks()[readIndex].getCoefficients(), 0, block.getCoefficients(), 0,
                                        block.getCoefficients().length);
                                AsyncResult entry = new AsyncResult();
                                boolean[] compressed = {false};
                                entry.setData(getOrAddCoefficients(block, compressed));
                                entry.setCompressed(compressed[0]);
                                coefficientGrid[componentIndices[i]][blockRow - lowerRow][blockColumn] = entry;
                                // Maps the block back to its band-relative MCU row; block row 6
                                // with lower row 4 and V = 2 falls in slot (6 - 4) / 2 = 1.
                                int rowSlot = (blockRow - lowerRow) / (component.getVerticalSampling() & 0xff);
                                decodedPerRow[rowSlot] += 1L;
                                if (decodedPerRow[rowSlot] >= blocksPerRow) {
                                    // Absolute MCU row of the completed row, used both for the
                                    // event and for the last-row test.
                                    int imageRow = blockRow / (component.getVerticalSampling() & 0xff);
                                    // Row events are clipped to the requested bounds. With Vmax 2
                                    // the row height is 16; for bounds from y 20 to bottom 60, row
                                    // 1 gets top 20 and height 12, row 2 gets top 32 and height
                                    // 16, and last row 3 gets top 48 and height 12.
                                    int rowHeight = 8 * getDecoderState().getFrame().getMaxVerticalSampling();
                                    int firstRow = bounds.getY() / rowHeight;
                                    int top = imageRow == firstRow ? bounds.getY() : imageRow * rowHeight;
                                    int height = rowHeight;
                                    if (imageRow == lastRow) {
                                        if (imageRow == firstRow) {
                                            height = bounds.getBottom() - bounds.getY();
                                        } else {
                                            height = bounds.getBottom() - imageRow * rowHeight;
                                        }
                                    } else if (imageRow == firstRow) {
                                        height = (imageRow + 1) * rowHeight - bounds.getY();
                                    }
                                    Rectangle2 rowBounds = new Rectangle2(bounds.getX(), top, bounds.getWidth(), height);
                                    onRowReady(new RowReadyEventArgs(imageRow, lowerRows, imageRow == lastRow, rowBounds.copy()));
                                }
                                // readIndex advances for skipped blocks too, so it stays aligned
                                // with the decoder's block order.
                                readIndex++;
                            } else {
                                readIndex++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes an interleaved progressive scan. Before each MCU, every block is restored from
     * coefficientGrid or deferredGrid so that refinement scans add to what earlier scans decoded;
     * after decoding, the result is stored back in the same place, and band rows also count toward
     * row completion.
     */
    private void decodeInterleavedProgressive(int startRow, int endRow, int lastRow, Rectangle2 bounds) {
        int[] componentIndices = new int[getDecoderState().getScan().componentIds.length];
        int[] lowerRows = new int[getDecoderState().getScan().componentIds.length];
        int[] upperRows = new int[getDecoderState().getScan().componentIds.length];
        int[] deferredBases = new int[getDecoderState().getScan().componentIds.length];
        int[] deferredLowerLimits = new int[getDecoderState().getScan().componentIds.length];
        int[] deferredUpperLimits = new int[getDecoderState().getScan().componentIds.length];
        int[] lastBlockRows = new int[getDecoderState().getScan().componentIds.length];
        int rowCount = endRow - startRow + 1;
        long blocksPerRow = 0L;
        long[] decodedPerRow = new long[rowCount];
        for (int i = 0; i < getDecoderState().getScan().componentIds.length; i++) {
            int componentIndex = findComponentIndex(getDecoderState().getScan().componentIds[i]);
            componentIndices[i] = componentIndex;
            ComponentInfo component = decoderState.getFrame().getComponents()[componentIndex];
            if (coefficientGrid[componentIndex] == null) {
                coefficientGrid[componentIndex] = Countable.createBlockGrid((component.getVerticalSampling() & 0xff) * rowCount,
                        (component.getHorizontalSampling() & 0xff) * decoderState.getMcusPerRow());
            }
            // Rows outside the band are kept as well, because progressive coefficients are built
            // over several scans and rows outside the band still have to be restored for each
            // scan.
            if (this.deferredGrid[componentIndex] == null) {
                this.deferredGrid[componentIndex] = Countable.createBlockGrid(
                        (component.getVerticalSampling() & 0xff) * (decoderState.getMcuRows() - rowCount),
                        (component.getHorizontalSampling() & 0xff) * decoderState.getMcusPerRow());
            }
            blocksPerRow += (long) ((component.getVerticalSampling() & 0xff) * (component.getHorizontalSampling() & 0xff) * decoderState.getMcusPerRow());
            int verticalSampling = component.getVerticalSampling() & 0xff;
            lowerRows[i] = startRow * (component.getVerticalSampling() & 0xff);
            upperRows[i] = endRow * (component.getVerticalSampling() & 0xff) + verticalSampling - 1;
            // One row above the band's first block row, or the first row itself when the band
            // starts at the top; rows up to this limit map into deferredGrid at their own index.
            deferredLowerLimits[i] = lowerRows[i] > 0 ? lowerRows[i] - 1 : lowerRows[i];
            // One row below the band's last block row, unless the band already ends at the image's
            // last block row. Rows past the band map to blockRow - (upperRow + 1) + lowerRow, so
            // with V = 1, band rows 2 to 3 and last row 5, rows 0, 1, 4 and 5 land at 0, 1, 2 and
            // 3.
            deferredUpperLimits[i] = upperRows[i] < lastRow * (component.getVerticalSampling() & 0xff) + verticalSampling - 1
                    ? upperRows[i] + 1 : upperRows[i];
            lastBlockRows[i] = lastRow * (component.getVerticalSampling() & 0xff) + verticalSampling - 1;
        }
        // Row events carry start rows by frame component, not by scan component.
        ComponentInfo[] frameComponents = decoderState.getFrame().getComponents();
        // Start rows are computed for every frame component, so handleRowReady can index them with
        // the same component index it uses for the grids.
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; f++) {
            rowStarts[f] = startRow * (frameComponents[f].getVerticalSampling() & 0xff);
        }
        for (int mcuRow = 0; mcuRow < decoderState.getMcuRows(); mcuRow++) {
            for (int mcuColumn = 0; mcuColumn < decoderState.getMcusPerRow(); mcuColumn++) {
                CoefficientBuffer buffer = new CoefficientBuffer(decoderState.getScan().getComponentCount());
                int blockIndex = 0;
                for (int i = 0; i < componentIndices.length; i++) {
                    ComponentInfo component = decoderState.getFrame().getComponents()[componentIndices[i]];
                    for (int blockY = 0; blockY < component.getMcuHeight(); blockY++) {
                        for (int blockX = 0; blockX < component.getMcuWidth(); blockX++) {
                            int blockRow = mcuRow * decoderState.getMcuRowFactor() * component.getMcuHeight() + blockY;
                            int blockColumn = blockX + mcuColumn * component.getMcuWidth();
                            int lowerRow = lowerRows[i];
                            CoefficientBlock block = new CoefficientBlock();
                            // Restore the coefficients decoded by earlier scans.
                            if (blockRow >= lowerRow && blockRow <= upperRows[i]) {
                                // A null cell means no earlier scan stored this block, so the
                                // block keeps the initial coefficients of a new CoefficientBlock.
                                if (coefficientGrid[componentIndices[i]][blockRow - lowerRow][blockColumn] != null) {
                                    short[] coefficients;
                                    // The stored flag picks the expansion: decompress for entries
                                    // from decodedBlocks, unpack to the full block size for
                                    // entries from rawBlocks.
                                    if (coefficientGrid[componentIndices[i]][blockRow - lowerRow][blockColumn].isCompressed()) {
                                        short[][] unpacked = {null};
                                        CellRange.decompress(coefficientGrid[componentIndices[i]][blockRow - lowerRow][blockColumn].getData(), unpacked);
                                        coefficients = unpacked[0];
                                    } else {
                                        coefficients = CellRange.unpack(coefficientGrid[componentIndices[i]][blockRow - lowerRow][blockColumn].getData(),
                                                JpegConstants.BLOCK_SIZE);
                                    }
                                    block.setCoefficients(coefficients);
                                }
                            } else {
                                // deferredBases is never assigned, so it stays zero-filled and
                                // rows above the band map to their own index.
                                int base = blockRow <= deferredLowerLimits[i] ? deferredBases[i] : deferredUpperLimits[i];
                                int deferredRow = blockRow <= deferredLowerLimits[i] ? blockRow - base : blockRow - base + lowerRows[i];
                                if (this.deferredGrid[componentIndices[i]][deferredRow][blockColumn] != null) {
                                    short[] coefficients;
                                    if (this.deferredGrid[componentIndices[i]][deferredRow][blockColumn].isCompressed()) {
                                        short[][] unpacked = {null};
                                        CellRange.decompress(this.deferredGrid[componentIndices[i]][deferredRow][blockColumn].getData(), unpacked);
                                        coefficients = unpacked[0];
                                    } else {
                                        coefficients = CellRange.unpack(this.deferredGrid[componentIndices[i]][deferredRow][blockColumn].getData(),
                                                JpegConstants.BLOCK_SIZE);
                                    }
                                    block.setCoefficients(coefficients);
                                }
                            }
                            buffer.getBlocks()[blockIndex] = block;
                            blockIndex++;
                        }
                    }
                }
                if (!pixelSink.decodeMcu(buffer)) {
                    return;
                }
                int readIndex = 0;
                for (int i = 0; i < componentIndices.length; i++) {
                    ComponentInfo component = decoderState.getFrame().getComponents()[componentIndices[i]];
                    for (int blockY = 0; blockY < component.getMcuHeight(); blockY++) {
                        for (int blockX = 0; blockX < component.getMcuWidth(); blockX++) {
                            int blockRow = mcuRow * decoderState.getMcuRowFactor() * component.getMcuHeight() + blockY;
                            int blockColumn = blockX + mcuColumn * component.getMcuWidth();
                            int lowerRow = lowerRows[i];
                            CoefficientBlock block = new CoefficientBlock();
                            // The decoded coefficients are copied into a new block before they are
                            // cached, so the cache key does not share the buffer's array.
                            System.arraycopy(buffer.getBlocks()[readIndex].getCoefficients(), 0, block.getCoefficients(), 0,
                                    block.getCoefficients().length);
                            AsyncResult entry = new AsyncResult();
                            boolean[] compressed = {false};
                            entry.setData(getOrAddCoefficients(block, compressed));
                            entry.setCompressed(compressed[0]);
                            if (blockRow >= lowerRow && blockRow <= upperRows[i]) {
                                coefficientGrid[componentIndices[i]][blockRow - lowerRow][blockColumn] = entry;
                                int rowSlot = (blockRow - lowerRow) / (component.getVerticalSampling() & 0xff);
                                decodedPerRow[rowSlot] += 1L;
                                if (decodedPerRow[rowSlot] >= blocksPerRow) {
                                    int imageRow = blockRow / (component.getVerticalSampling() & 0xff);
                                    int rowHeight = 8 * getDecoderState().getFrame().getMaxVerticalSampling();
                                    int firstRow = bounds.getY() / rowHeight;
                                    int top = imageRow == firstRow ? bounds.getY() : imageRow * rowHeight;
                                    int height = rowHeight;
                                    if (imageRow == lastRow) {
                                        if (imageRow == firstRow) {
                                            height = bounds.getBottom() - bounds.getY();
                                        } else {
                                            height = bounds.getBottom() - imageRow * rowHeight;
                                        }
                                    } else if (imageRow == firstRow) {
                                        height = (imageRow + 1) * rowHeight - bounds.getY();
                                    }
                                    Rectangle2 rowBounds = new Rectangle2(bounds.getX(), top, bounds.getWidth(), height);
                                    onRowReady(new RowReadyEventArgs(imageRow, rowStarts, imageRow == lastRow,
                                            rowBounds.copy()));
                                }
                                readIndex++;
                            } else {
                                int base = blockRow <= deferredLowerLimits[i] ? deferredBases[i] : deferredUpperLimits[i];
                                int deferredRow = blockRow <= deferredLowerLimits[i] ? blockRow - base : blockRow - base + lowerRows[i];
                                // Rows outside the band are stored for the next scan but never
                                // counted toward a row event.
                                this.deferredGrid[componentIndices[i]][deferredRow][blockColumn] = entry;
                                readIndex++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes a non-interleaved sequential scan one block per MCU, walking the component's own
     * block grid instead of the frame's MCU grid. Expected counts per band row come from blocks
     * per line times the block rows in that MCU row, which are fewer in the last row.
     */
    private void decodeSingleBaseline(int startRow, int endRow, int lastRow, Rectangle2 bounds) {
        int[] componentOrder = new int[getDecoderState().getFrame().getComponents().length];
        int[] lowerRows = new int[getDecoderState().getFrame().getComponents().length];
        int scanComponent = decoderState.getScan().getComponentIndices()[0];
        int scanSlot = 0;
        for (int i = 0; i < getDecoderState().getFrame().getComponents().length; i++) {
            int index = i;
            componentOrder[i] = index;
            if (index == scanComponent) {
                scanSlot = i;
            }
            // Start rows are filled per frame component, since row events pass this array to
            // handleRowReady, which indexes it by frame component.
            lowerRows[i] = startRow * (decoderState.getFrame().getComponents()[index].getVerticalSampling() & 0xff);
        }
        int rowCount = endRow - startRow + 1;
        long[] expectedPerRow = new long[rowCount];
        long[] decodedPerRow = new long[rowCount];
        ComponentInfo component = decoderState.getFrame().getComponents()[scanComponent];
        for (int row = startRow; row <= endRow; row++) {
            // With 7 blocks per line, V = 2 and 7 block rows, ordinary rows expect 2 * 7 = 14
            // blocks and the last row expects 1 * 7 = 7.
            expectedPerRow[row - startRow] = row == lastRow
                    ? (long) (component.getLastRowBlocks() * component.blocksPerLine)
                    : (component.getVerticalSampling() & 0xff) * component.blocksPerLine;
        }
        if (coefficientGrid[scanComponent] == null) {
            coefficientGrid[scanComponent] = Countable.createBlockGrid((component.getVerticalSampling() & 0xff) * rowCount,
                    (component.getHorizontalSampling() & 0xff) * decoderState.getMcusPerRow());
        }
        int verticalSampling = component.getVerticalSampling() & 0xff;
        lowerRows[scanSlot] = startRow * (component.getVerticalSampling() & 0xff);
        int upperRow = endRow * (component.getVerticalSampling() & 0xff) + verticalSampling - 1;
        // The loop covers every block of the component in stream order; blocks outside the band
        // are decoded and dropped.
        for (int blockRow = 0; blockRow < component.getBlocksPerColumn(); blockRow++) {
            for (int blockColumn = 0; blockColumn < component.blocksPerLine; blockColumn++) {
                CoefficientBuffer buffer = new CoefficientBuffer(1);
                CoefficientBlock block = new CoefficientBlock();
                buffer.getBlocks()[0] = block;
                pixelSink.decodeMcu(buffer);
                if (blockRow >= lowerRows[scanSlot] && blockRow <= upperRow) {
                    CoefficientBlock decoded = new CoefficientBlock();
                    System.arraycopy(buffer.getBlocks()[0].getCoefficients(), 0, decoded.getCoefficients(), 0,
                            decoded.getCoefficients().length);
                    AsyncResult entry = new AsyncResult();
                    boolean[] compressed = {false};
                    entry.setData(getOrAddCoefficients(decoded, compressed));
                    entry.setCompressed(compressed[0]);
                    coefficientGrid[scanComponent][blockRow - lowerRows[scanSlot]][blockColumn] = entry;
                    int rowSlot = (blockRow - lowerRows[scanSlot]) / (component.getVerticalSampling() & 0xff);
                    decodedPerRow[rowSlot] += 1L;
                    if (decodedPerRow[rowSlot] >= expectedPerRow[rowSlot]) {
                        // For a single component the MCU row is the block row divided by V; block
                        // row 5 with V = 2 belongs to row 2.
                        int imageRow = blockRow / (component.getVerticalSampling() & 0xff);
                        int rowHeight = 8 * getDecoderState().getFrame().getMaxVerticalSampling();
                        int firstRow = bounds.getY() / rowHeight;
                        int top = imageRow == firstRow ? bounds.getY() : imageRow * rowHeight;
                        int height = rowHeight;
                        if (imageRow == lastRow) {
                            if (imageRow == firstRow) {
                                height = bounds.getBottom() - bounds.getY();
                            } else {
                                height = bounds.getBottom() - imageRow * rowHeight;
                            }
                        } else if (imageRow == firstRow) {
                            height = (imageRow + 1) * rowHeight - bounds.getY();
                        }
                        Rectangle2 rowBounds = new Rectangle2(bounds.getX(), top, bounds.getWidth(), height);
                        onRowReady(new RowReadyEventArgs(imageRow, lowerRows, imageRow == lastRow, rowBounds.copy()));
                    }
                }
            }
        }
    }

    /**
     * Decodes a non-interleaved progressive scan block by block. Each block is restored from the
     * band grid or the deferred grid before decoding and written back afterwards, so successive
     * scans refine the same coefficients; only band blocks count toward row events.
     */
    private void decodeSingleProgressive(int startRow, int endRow, int lastRow, Rectangle2 bounds) {
        int[] componentOrder = new int[getDecoderState().getFrame().getComponents().length];
        int[] lowerRows = new int[getDecoderState().getFrame().getComponents().length];
        int scanComponent = decoderState.getScan().getComponentIndices()[0];
        int scanSlot = 0;
        for (int i = 0; i < getDecoderState().getFrame().getComponents().length; i++) {
            int index = i;
            componentOrder[i] = index;
            if (index == scanComponent) {
                scanSlot = i;
            }
            lowerRows[i] = startRow * (decoderState.getFrame().getComponents()[index].getVerticalSampling() & 0xff);
        }
        int rowCount = endRow - startRow + 1;
        long[] expectedPerRow = new long[rowCount];
        long[] decodedPerRow = new long[rowCount];
        ComponentInfo component = decoderState.getFrame().getComponents()[scanComponent];
        for (int row = startRow; row <= endRow; row++) {
            expectedPerRow[row - startRow] = row == lastRow
                    ? (long) (component.getLastRowBlocks() * component.blocksPerLine)
                    : (component.getVerticalSampling() & 0xff) * component.blocksPerLine;
        }
        if (coefficientGrid[scanComponent] == null) {
            coefficientGrid[scanComponent] = Countable.createBlockGrid((component.getVerticalSampling() & 0xff) * rowCount,
                    (component.getHorizontalSampling() & 0xff) * decoderState.getMcusPerRow());
        }
        if (deferredGrid[scanComponent] == null) {
            // The deferred grid holds the block rows of all MCU rows outside the band: with
            // lastRow 5 and a two-row band, V * 4 rows.
            deferredGrid[scanComponent] = Countable.createBlockGrid((component.getVerticalSampling() & 0xff) * (lastRow + 1 - rowCount),
                    (component.getHorizontalSampling() & 0xff) * decoderState.getMcusPerRow());
        }
        int verticalSampling = component.getVerticalSampling() & 0xff;
        lowerRows[scanSlot] = startRow * (component.getVerticalSampling() & 0xff);
        int upperRow = endRow * (component.getVerticalSampling() & 0xff) + verticalSampling - 1;
        // Block rows up to this limit are above the band and map to their own index in
        // deferredGrid.
        int deferredLowerLimit = lowerRows[scanSlot] > 0 ? lowerRows[scanSlot] - 1 : lowerRows[scanSlot];
        // Rows below the band start at this limit and are placed after the rows above it: with V =
        // 1, lower row 2 and upper row 3, row 4 maps to 4 - 4 + 2 = 2.
        int deferredUpperLimit = upperRow < lastRow * (component.getVerticalSampling() & 0xff) + verticalSampling - 1 ? upperRow + 1 : upperRow;
        int lastBlockRow = lastRow * (component.getVerticalSampling() & 0xff) + verticalSampling - 1;
        for (int blockRow = 0; blockRow < component.getBlocksPerColumn(); blockRow++) {
            for (int blockColumn = 0; blockColumn < component.blocksPerLine; blockColumn++) {
                CoefficientBuffer buffer = new CoefficientBuffer(1);
                int lowerRow = lowerRows[scanSlot];
                CoefficientBlock block = new CoefficientBlock();
                // Restore the coefficients decoded by earlier scans.
                if (blockRow >= lowerRow && blockRow <= upperRow) {
                    if (coefficientGrid[scanComponent][blockRow - lowerRows[scanSlot]][blockColumn] != null) {
                        short[] coefficients;
                        if (coefficientGrid[scanComponent][blockRow - lowerRows[scanSlot]][blockColumn].isCompressed()) {
                            short[][] unpacked = {null};
                            CellRange.decompress(coefficientGrid[scanComponent][blockRow - lowerRows[scanSlot]][blockColumn].getData(), unpacked);
                            coefficients = unpacked[0];
                        } else {
                            coefficients = CellRange.unpack(coefficientGrid[scanComponent][blockRow - lowerRows[scanSlot]][blockColumn].getData(),
                                    JpegConstants.BLOCK_SIZE);
                        }
                        block.setCoefficients(coefficients);
                    }
                } else {
                    int base = blockRow <= deferredLowerLimit ? 0 : deferredUpperLimit;
                    int deferredRow = blockRow <= deferredLowerLimit ? blockRow - base : blockRow - base + lowerRows[scanSlot];
                    if (deferredGrid[scanComponent][deferredRow][blockColumn] != null) {
                        short[] coefficients;
                        if (deferredGrid[scanComponent][deferredRow][blockColumn].isCompressed()) {
                            short[][] unpacked = {null};
                            CellRange.decompress(deferredGrid[scanComponent][deferredRow][blockColumn].getData(), unpacked);
                            coefficients = unpacked[0];
                        } else {
                            coefficients = CellRange.unpack(deferredGrid[scanComponent][deferredRow][blockColumn].getData(), JpegConstants.BLOCK_SIZE);
                        }
                        block.setCoefficients(coefficients);
                    }
                }
                buffer.getBlocks()[0] = block;
                // The block passed in already carries the coefficients of earlier scans, so the
                // decoder works on top of them.
                pixelSink.decodeMcu(buffer);
                CoefficientBlock decoded = new CoefficientBlock();
                System.arraycopy(buffer.getBlocks()[0].getCoefficients(), 0, decoded.getCoefficients(), 0,
                        decoded.getCoefficients().length);
                AsyncResult entry = new AsyncResult();
                boolean[] compressed = {false};
                entry.setData(getOrAddCoefficients(decoded, compressed));
                entry.setCompressed(compressed[0]);
                // The same band test as the restore step decides where the updated block goes, so
                // each block is read and written in one grid.
                if (blockRow >= lowerRows[scanSlot] && blockRow <= upperRow) {
                    coefficientGrid[scanComponent][blockRow - lowerRows[scanSlot]][blockColumn] = entry;
                    int rowSlot = (blockRow - lowerRows[scanSlot]) / (component.getVerticalSampling() & 0xff);
                    decodedPerRow[rowSlot] += 1L;
                    if (decodedPerRow[rowSlot] >= expectedPerRow[rowSlot]) {
                        int imageRow = blockRow / (component.getVerticalSampling() & 0xff);
                        int rowHeight = 8 * getDecoderState().getFrame().getMaxVerticalSampling();
                        int firstRow = bounds.getY() / rowHeight;
                        int top = imageRow == firstRow ? bounds.getY() : imageRow * rowHeight;
                        int height = rowHeight;
                        if (imageRow == lastRow) {
                            if (imageRow == firstRow) {
                                height = bounds.getBottom() - bounds.getY();
                            } else {
                                height = bounds.getBottom() - imageRow * rowHeight;
                            }
                        } else if (imageRow == firstRow) {
                            height = (imageRow + 1) * rowHeight - bounds.getY();
                        }
                        Rectangle2 rowBounds = new Rectangle2(bounds.getX(), top, bounds.getWidth(), height);
                        onRowReady(new RowReadyEventArgs(imageRow, lowerRows, imageRow == lastRow, rowBounds.copy()));
                    }
                } else {
                    int base = blockRow <= deferredLowerLimit ? 0 : deferredUpperLimit;
                    int deferredRow = blockRow <= deferredLowerLimit ? blockRow - base : blockRow - base + lowerRows[scanSlot];
                    deferredGrid[scanComponent][deferredRow][blockColumn] = entry;
                }
            }
        }
    }

    /**
     * Copies the listener field to a local before the null check, so the listener that was checked
     * is the one invoked.
     */
    private void onRowReady(RowReadyEventArgs args) {
        Binding<RowReadyEventArgs> listener = this.rowListener;
        if (listener != null) {
            listener.invoke(this, args);
        }
    }

    /**
     * Turns one completed MCU row into pixel planes, one per frame component. Each plane has a
     * stride of the width rounded up to a multiple of 8 * Hmax and a height of 8 * Vmax; width 100
     * with Hmax 2 gives a stride of 112. No tile event is raised when a component has no start row
     * or any needed block is missing from the grid.
     */
    private void handleRowReady(Object sender, RowReadyEventArgs args) {
        // Rebuilt from the current context on every row event.
        scanOutput = new ScanOutput(getDecoderState());
        byte[][] planes = new byte[JpegConstants.MAX_COMPONENTS][];
        int stride = IntMath.roundUp(getDecoderState().getFrame().getWidth() & 0xffff, 8 * getDecoderState().getFrame().getMaxHorizontalSampling());
        int rowHeight = 8 * getDecoderState().getFrame().getMaxVerticalSampling();
        for (int i = 0; i < getDecoderState().getFrame().getComponents().length; i++) {
            planes[i] = new byte[stride * rowHeight];
        }
        for (int i = 0; i < getDecoderState().getFrame().getComponents().length; i++) {
            // Returning here skips the tile event for this row altogether, not only the remaining
            // components.
            if (i >= args.getLowerRows().length) {
                return;
            }
            ComponentInfo component = getDecoderState().getFrame().getComponents()[i];
            InverseDct idct = IdctFactory.create(decoderState, component);
            int verticalSampling = component.getVerticalSampling() & 0xff;
            int firstBlockRow = args.getRow() * (component.getVerticalSampling() & 0xff);
            for (int blockY = 0; blockY < verticalSampling; blockY++) {
                // Converts the absolute block row to the grid's band-relative row using the start
                // row the event carried for this component.
                int gridRow = firstBlockRow + blockY - args.getLowerRows()[i];
                // The bottom MCU row may have fewer block rows than V, so rows past the
                // component's block count are skipped.
                if (firstBlockRow + blockY >= component.getBlocksPerColumn()) {
                    break;
                }
                for (int blockX = 0; blockX < component.blocksPerLine; blockX++) {
                    // A missing grid, row or block means this component is not fully decoded for
                    // the row, so the method returns without raising a tile event.
                    if (coefficientGrid[i] == null || coefficientGrid[i][gridRow] == null || coefficientGrid[i][gridRow][blockX] == null) {
                        return;
                    }
                    short[] coefficients;
                    if (coefficientGrid[i][gridRow][blockX].isCompressed()) {
                        short[][] unpacked = {null};
                        CellRange.decompress(coefficientGrid[i][gridRow][blockX].getData(), unpacked);
                        coefficients = unpacked[0];
                    } else {
                        coefficients = CellRange.unpack(coefficientGrid[i][gridRow][blockX].getData(), JpegConstants.BLOCK_SIZE);
                    }
                    byte[][] pixels = Countable.toJagged(idct.transform(coefficients, component.getId() & 0xff));
                    int x = 8 * blockX;
                    int y = 8 * blockY;
                    for (int line = 0; line < pixels.length; line++) {
                        ByteArrays.copy(pixels[line], 0, planes[i], (y + line) * stride + x, pixels[line].length);
                    }
                }
            }
        }
        // The planes array is passed without copying; the event receives a fresh copy of the row's
        // bounds.
        onTileReady(new TileReadyEventArgs(planes, args.getBounds().copy(), args.getRow()));
    }

    /**
     * Same local-copy pattern as onRowReady; nothing happens when no tile listener is set.
     */
    private void onTileReady(TileReadyEventArgs args) {
        Binding<TileReadyEventArgs> listener = this.tileListener;
        if (listener != null) {
            listener.invoke(this, args);
        }
    }

    /**
     * Raised once by decodeScans on EOI with the requested band.
     */
    private void onScanEnd(RowRangeEventArgs args) {
        Binding<RowRangeEventArgs> listener = scanEndListener;
        if (listener != null) {
            listener.invoke(this, args);
        }
    }

    /**
     * Sets the output size to the frame's unsigned 16-bit width and height, and fixes 8 by 8
     * blocks for the frame and for each component.
     */
    private void setupBlockSizes() {
        LabelSize frame = getDecoderState().getFrame();
        frame.outputWidth = getDecoderState().getFrame().getWidth() & 0xffff;
        frame.outputHeight = getDecoderState().getFrame().getHeight() & 0xffff;
        frame.blockWidth = 8;
        frame.blockHeight = 8;
        for (ComponentInfo component : decoderState.getFrame().getComponents()) {
            component.blockWidth = frame.blockWidth;
            component.blockHeight = frame.blockHeight;
        }
    }

    private void finishInitialization() {}

    /**
     * Map key that compares coefficient arrays by content, so two blocks with equal coefficients
     * share one cache entry even when they are distinct arrays.
     */
    private static class BlockKey {
        private short[] coefficients;
        /**
         * The hash is computed once at construction; changing the array afterwards would leave the
         * key under a stale hash and make it unfindable.
         */
        private final int hash;

        public BlockKey(short[] coefficients) {
            this.coefficients = coefficients;
            hash = Arrays.hashCode(coefficients);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The class test rejects null and other types; arrays are then compared element by
            // element.
            if (o != null && getClass() == o.getClass()) {
                BlockKey other = (BlockKey) o;
                return Arrays.equals(coefficients, other.coefficients);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * Payload of the scan-end event: the band of MCU rows that decodeScans was asked for.
     */
    public static class RowRangeEventArgs extends BaseValue {
        private int startRow;
        private int endRow;

        public RowRangeEventArgs(int startRow, int endRow) {
            setStartRow(startRow);
            setEndRow(endRow);
        }

        public int getStartRow() {
            return startRow;
        }

        private void setStartRow(int value) {
            startRow = value;
        }

        public int getEndRow() {
            return endRow;
        }

        private void setEndRow(int value) {
            endRow = value;
        }
    }

    /**
     * Payload of the tile event: one byte plane per frame component, the clipped pixel bounds of
     * the row and its MCU row index. The planes array is stored by reference, while the bounds are
     * copied both on the way in and on the way out.
     */
    public static class TileReadyEventArgs extends BaseValue {
        private byte[][] planes;
        private Rectangle2 bounds = new Rectangle2();
        private int row;

        public TileReadyEventArgs(byte[][] planes, Rectangle2 bounds, int row) {
            setPlanes(planes);
            // A new rectangle is built from the fields, so later changes to the caller's rectangle
            // do not reach the event.
            setBounds(new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
            setRow(row);
        }

        public byte[][] getPlanes() {
            return planes;
        }

        private void setPlanes(byte[][] value) {
            planes = value;
        }

        public Rectangle2 getBounds() {
            return bounds.copy();
        }

        private void setBounds(Rectangle2 value) {
            bounds = value.copy();
        }

        public int getRow() {
            return row;
        }

        private void setRow(int value) {
            row = value;
        }
    }

    /**
     * Payload of the row event: the completed MCU row, start block rows indexed by component,
     * whether it is the image's last row, and its pixel bounds.
     */
    static class RowReadyEventArgs extends BaseValue {
        private int row;
        private int[] lowerRows;
        private boolean lastRow;
        private Rectangle2 bounds = new Rectangle2();

        public RowReadyEventArgs(int row, int[] lowerRows, boolean lastRow, Rectangle2 bounds) {
            // A null array is rejected up front, since the constructor copies it and
            // handleRowReady indexes into it.
            if (lowerRows == null) {
                throw new ArgumentNullException("lowerRows");
            }
            setRow(row);
            // The start rows are copied into a new array, so the caller can keep changing its own
            // array; the getter below returns this internal copy.
            setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0, getLowerRows(), 0, lowerRows.length);
            setLastRow(lastRow);
            setBounds(new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
        }

        public int getRow() {
            return row;
        }

        private void setRow(int value) {
            row = value;
        }

        public int[] getLowerRows() {
            return lowerRows;
        }

        private void setLowerRows(int[] value) {
            lowerRows = value;
        }

        public boolean isLastRow() {
            return lastRow;
        }

        private void setLastRow(boolean value) {
            lastRow = value;
        }

        public Rectangle2 getBounds() {
            return bounds.copy();
        }

        private void setBounds(Rectangle2 value) {
            bounds = value.copy();
        }
    }
}
