/*
 * Decodes the entropy-coded scans of a JPEG stream into 8x8 coefficient blocks for a window of MCU
 * rows, and turns each finished row into per-component pixel bytes that are published through
 * events. decodeRange clears the block caches and coefficient slots, rewinds the reader, attaches
 * buildFrame to the row events and runs decodeMarkers. decodeMarkers walks the markers: frame
 * headers go through prepareFrame, scan headers through buildScanOrder, and the scan data through
 * consumeScanData, which picks one of four block loops by component count and progressive mode.
 * Those loops store blocks through fetchBlock, count them per MCU row and fire a RowChunk when a
 * row is complete; buildFrame then runs the block transform and fires FrameData, and the
 * end-of-image marker fires ScanEnd. Almost every step reads and writes the shared frameState, and
 * prepareFrame must already have run before decodeRange is called.
 */
package com.belvovio.viewer.internal.jpeg.encoder;

import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.vendor.graphics.core.formats.common.IntegerMath;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.jpeg.dequant.QuantTableCache;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ClosedException;
import com.belvovio.viewer.internal.vendor.graphics.core.formats.exceptions.ParseException2;
import com.belvovio.viewer.internal.vendor.graphics.core.formats.huffman.BlockCallback;
import com.belvovio.viewer.internal.c.a.e.a.huffman.HuffmanDecoder2;
import com.belvovio.viewer.internal.vendor.graphics.core.formats.huffman.ProgressiveHuffmanDecoder;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.vendor.graphics.core.formats.jpeg.ArrayCopy;
import com.belvovio.viewer.internal.vendor.graphics.core.formats.jpeg.BlockBuffers;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.BlockPacker;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ComponentSet;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.DcHuffmanTable;
import com.belvovio.viewer.internal.vendor.graphics.core.formats.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegWriter;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerSegment;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerStreamReader;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.PackedBlock;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.RestartSegment;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanHeader;
import com.belvovio.viewer.internal.engine.imaging.core.codecs.upsampling.ScalerMap;
import com.belvovio.viewer.internal.engine.imaging.core.codecs.idct.BlockTransform;
import com.belvovio.viewer.internal.engine.imaging.core.codecs.idct.TransformFactory;
import com.belvovio.viewer.internal.vendor.graphics.core.formats.util.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.vendor.graphics.core.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.vendor.graphics.core.system.exceptions.InvalidStateException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Each decodeRange call clears and refills the same instance fields (caches, coefficient arrays,
 * frameState contents), so a second range started on this instance before the first one returns
 * would overwrite the first one's blocks.
 */
public class JpegScanDecoder {
    /**
     * Both maps are keyed by block content and emptied only in decodeRange, so equal blocks
     * anywhere in one range share one array. This map holds arrays produced by
     * BlockPacker.unpackBlock; PackedBlocks that point at them carry flag true and are restored
     * with expandBlock, while rawBlocks holds zero-trimmed copies with flag false that are
     * restored with padToLength.
     */
    private Map<ShortArrayKey, short[]> primaryCache = new HashMap<ShortArrayKey, short[]>();
    private Map<ShortArrayKey, short[]> rawBlocks = new HashMap<ShortArrayKey, short[]>();
    private BoundedMap<Long, short[]> primaryCache2 = new BoundedMap<Long, short[]>();
    private BoundedMap<Long, short[]> secondaryCache = new BoundedMap<Long, short[]>();

    public int getRestartCount() {
        return restartCount;
    }

    public void setRestartCount(int restartCount) {
        this.restartCount = restartCount;
    }

    private int restartCount;

    public DecoderState getFrameState() {
        return frameState;
    }

    public void setFrameState(DecoderState frameState) {
        this.frameState = frameState;
    }

    /**
     * Holds the reader, the frame and scan headers and the table sets; the tile source and the
     * transform factory are both built from this same object, so changes made here reach them.
     */
    private DecoderState frameState;

    /**
     * Indexed as [frame component index][block row minus the window's first block row for that
     * component][block column]. The outer length is JpegConstants2.maxPrecision, and
     * checkFrameComponents rejects frames with more components, so every component index fits.
     */
    private PackedBlock[][][] coefficients;

    /**
     * Used only by the progressive loops: blocks that fall outside the requested row window are
     * still kept here so that later refinement scans can feed their earlier coefficients back to
     * the decoder.
     */
    private PackedBlock[][][] altCoefficients;

    /**
     * Set in prepareFrame to a progressive or a sequential Huffman decoder; processBlocks fills
     * the CoefficientBlocks of a ComponentSet, and buildScanOrder resets it after every scan
     * header.
     */
    private BlockCallback tileSource;

    public BlockCallback getTileSource() {
        return tileSource;
    }

    public void setTileSource(BlockCallback value) {
        tileSource = value;
    }

    private QuantTableCache outputBuffer;

    private long offset;

    public void setOffset(long value) {
        offset = value;
    }

    private RawDataSettings2 imageInfo;

    public RawDataSettings2 getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(RawDataSettings2 value) {
        imageInfo = value;
    }

    private ScalerMap outputImage;

    public ScalerMap getOutputImage() {
        return outputImage;
    }

    public void setOutputImage(ScalerMap value) {
        outputImage = value;
    }

    /**
     * Fired once, when the end-of-image marker is read, with the startRow and endRow that were
     * passed to decodeMarkers.
     */
    public static class ScanEnd extends EventArgs {
        public ScanEnd(int start, int end) {
            setStart(start);
            setEnd(end);
        }

        private int start;

        private void setStart(int value) {
            start = value;
        }

        public int getEnd() {
            return end;
        }

        private void setEnd(int value) {
            end = value;
        }

        private int end;
    }

    /**
     * One published MCU row: data holds one byte plane per frame component index, rect the image
     * area the row covers, and index the MCU row number. The data array is stored as given, so the
     * receiver sees the same arrays buildFrame filled; the rectangle goes through copy() on both
     * set and get.
     */
    public static class FrameData extends EventArgs {
        private byte[][] data;

        public byte[][] getData() {
            return data;
        }

        private void setData(byte[][] value) {
            data = value;
        }

        private Rectangle2 rect = new Rectangle2();

        public Rectangle2 getRect() {
            return rect.copy();
        }

        private void setRect(Rectangle2 value) {
            rect = value.copy();
        }

        private int index;

        public int getIndex() {
            return index;
        }

        private void setIndex(int value) {
            index = value;
        }

        public FrameData(byte[][] data, Rectangle2 rect, int index) {
            setData(data);
            setRect(new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
            setIndex(index);
        }
    }

    /**
     * Map key that compares short arrays by content. The hash is computed once in the constructor
     * and the array is held without a copy, so the array must not change while a map holds the
     * key; fetchBlock keys on the coefficients of a CoefficientBlock the caller builds for that
     * one call and then drops.
     */
    private static class ShortArrayKey {
        private short[] values;
        private final int hash;

        public ShortArrayKey(short[] values) {
            this.values = values;
            hash = Arrays.hashCode(values);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ShortArrayKey that = (ShortArrayKey) o;
            return Arrays.equals(values, that.values);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * Sent when every block of one MCU row inside the window has been stored. row is the absolute
     * MCU row, lowerRows gives per component the first stored block row (subtracted to index
     * coefficients), and rect is the output area for that row.
     */
    static class RowChunk extends EventArgs {
        private int row;

        public int getRow() {
            return row;
        }

        private void setRow(int value) {
            row = value;
        }

        private int[] lowerRows;

        public int[] getLowerRows() {
            return lowerRows;
        }

        private void setLowerRows(int[] value) {
            lowerRows = value;
        }

        private boolean last;

        private void setLast(boolean value) {
            last = value;
        }

        private Rectangle2 rect = new Rectangle2();

        public Rectangle2 getRect() {
            return rect.copy();
        }

        private void setRect(Rectangle2 value) {
            rect = value.copy();
        }

        public RowChunk(int row, int[] lowerRows, boolean last, Rectangle2 rect) {
            // lowerRows is copied into a new array, so the caller may reuse its own array
            // afterwards; rect is not checked here and a null rect fails on its first getter call.
            if (lowerRows == null)
                throw new ArgumentNullException2("lowerRows");

            setRow(row);
            setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0, getLowerRows(), 0, lowerRows.length);
            setLast(last);
            setRect(new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        }
    }

    /**
     * Set after a scan header has been parsed and cleared once its data has been consumed or when
     * decodeMarkers starts; consumeScanData refuses to run while it is false.
     */
    private boolean pendingData = false;

    private static MarkerSegment sharedTable;

    public static MarkerSegment getSharedTable() {
        // The field is read once into a local; the table is built on the first call and the same
        // instance is reused for every later frame through prepareFrame.
        MarkerSegment view = sharedTable;
        if (view == null) {
            view = sharedTable = createSharedTable();
        }
        return view;
    }

    /**
     * Collects every table from each DHT segment of a marker stream and skips all other segments,
     * stopping at the end-of-image marker or when the reader runs out of data. Only the low byte
     * of each 16-bit marker is compared, so 0xFFC4 matches 0xC4.
     */
    public static DcHuffmanTable[] readHuffmanTables(JpegWriter input) {
        MarkerStreamReader reader = new MarkerStreamReader(input);
        ItemList tables = new ItemList();
        while (reader.hasData()) {
            int marker = 0;
            {
                int[] value = new int[]{0};
                reader.readUint16(value);
                marker = value[0];
            }
            int id = marker;
            // Start- and end-of-image markers have no length field, so they are handled before any
            // length is read.
            if (((byte) id) == (byte) 0xD9)
                break;

            if (((byte) id) == (byte) 0xD8)
                continue;

            if (((byte) id) == (byte) 0xC4) {
                tables.addAll(SystemArray.toGenericList(DcHuffmanTable.read(reader)));
                continue;
            }

            // For every other segment the 16-bit length counts its own two bytes, so a length of
            // 16 skips 14 bytes of payload.
            int l = 0;
            {
                int[] value = new int[]{0};
                reader.readUint16(value);
                l = value[0];
            }
            int len = l;
            reader.skipData(len - 2);
        }
        return (DcHuffmanTable[]) tables.toArray(new DcHuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but collects the tables of each DQT segment (low byte
     * 0xDB) and skips everything else.
     */
    public static QuantTable[] readQuantTables(JpegWriter input) {
        MarkerStreamReader reader = new MarkerStreamReader(input);
        ItemList tables = new ItemList();
        while (reader.hasData()) {
            int marker = 0;
            {
                int[] value = new int[]{0};
                reader.readUint16(value);
                marker = value[0];
            }
            int id = marker;
            if (((byte) id) == (byte) 0xD9)
                break;

            if (((byte) id) == (byte) 0xD8)
                continue;

            if (((byte) id) == (byte) 0xDB) {
                tables.addAll(SystemArray.toGenericList(QuantTable.read(reader)));
                continue;
            }

            int l = 0;
            {
                int[] value = new int[]{0};
                reader.readUint16(value);
                l = value[0];
            }
            int len = l;
            reader.skipData(len - 2);
        }
        return (QuantTable[]) tables.toArray(new QuantTable[0]);
    }

    /**
     * Reads markers until the end-of-image marker, or until a 0x01 marker with no data left. With
     * synchronize true the data of each scan is decoded right after its header, before the next
     * marker is read; with false the loop only parses headers and tables. startRow, endRow and
     * averageRow are handed unchanged to consumeScanData as the window and the last image row.
     */
    public void decodeMarkers(MarkerStreamReader reader, Rectangle2 rect, int startRow, int endRow, int averageRow, boolean synchronize) {
        pendingData = false;

        // Tables already held in frameState.getTables() are installed first, keyed by tableId &
        // 0xff and header & 0xff, so a DHT or DQT segment in the stream with the same key later
        // replaces them.
        if (frameState.getTables() != null) {
            if (frameState.getTables().getHuffmanTables() != null) {
                for (DcHuffmanTable table : frameState.getTables().getHuffmanTables())
                    frameState.getHuffmanTableSet().set_Item(table.tableId & 0xff, table);
            }
            if (frameState.getTables().getQuantTables() != null) {
                for (QuantTable table : frameState.getTables().getQuantTables())
                    frameState.getQuantTableSet().set_Item(table.header & 0xff, table);
            }
        }

        boolean decoding = false;
        while (!decoding) {
            // Checked before the next marker is read because the scan's entropy-coded data follows
            // its header directly in the stream.
            if (synchronize && pendingData) {
                consumeScanData(startRow, endRow, averageRow, rect.copy());
                pendingData = false;
                continue;
            }

            byte marker = getFrameState().getReader().readMarker();
            int length = 0;
            switch (marker) {
                // Both 0xC0 and 0xC1 are read with the 0xC0 header form as non-progressive frames.
                // Every frame header runs prepareFrame again, which replaces the tile source and
                // reallocates the coefficient arrays.
                case (byte) 0xC0:
                case (byte) 0xC1: {
                    frameState.setFrame(FrameHeader.readHeader(frameState.getReader(), (byte) 0xC0));
                    frameState.setProgressive(false);
                    prepareFrame(frameState);
                    break;
                }
                case (byte) 0xC2: {
                    frameState.setFrame(FrameHeader.readHeader(frameState.getReader(), (byte) 0xC2));
                    frameState.setProgressive(true);
                    prepareFrame(frameState);
                    break;
                }
                case (byte) 0xC4: {
                    for (DcHuffmanTable table : DcHuffmanTable.read(frameState.getReader()))
                        frameState.getHuffmanTableSet().set_Item(table.tableId & 0xff, table);

                    break;
                }
                case (byte) 0xDB: {
                    for (QuantTable table : QuantTable.read(frameState.getReader()))
                        frameState.getQuantTableSet().set_Item(table.header & 0xff, table);

                    break;
                }
                // The restart interval is only stored in frameState here; this loop does not read
                // it.
                case (byte) 0xDD: {
                    RestartSegment segment = RestartSegment.read(frameState.getReader());
                    frameState.setRestartInterval(segment.getRestartInterval());
                    break;
                }
                // A scan is partial when it covers fewer components than the frame or is a
                // refinement. buildScanOrder runs before pendingData is set so that
                // consumeScanData finds the scan's component order and the tile source already
                // reset.
                case (byte) 0xDA: {
                    frameState.setScan(ScanHeader.readScanHeader(frameState.getReader(), frameState.getFrame()));

                    getFrameState().setPartialScan(getFrameState().getScan().componentIds.length < getFrameState().getFrame().getComponents().length || getFrameState().isRefinement());

                    buildScanOrder();

                    pendingData = true;
                    break;
                }
                // Ends the loop and fires ScanEnd through doneHandler with the row window passed
                // in.
                case (byte) 0xD9: {
                    decoding = true;
                    fireScanEnd(new ScanEnd(startRow, endRow));
                    break;
                }
                case (byte) 0xD8: {
                    break;
                }
                // A 0x01 marker ends decoding only when the reader has no data left; otherwise it
                // falls through the next case, which throws only for 0xDC itself, and lands in
                // default where its segment is skipped.
                case (byte) 0x1: {
                    if (!frameState.getReader().hasData()) {
                        decoding = true;
                        break;
                    }
                    // with data left, the segment is skipped like any other
                }
                case (byte) 0xDC: {
                    if (marker == (byte) 0xDC)
                        throw new InvalidStateException("This feature is not supported yet.");
                }
                // Unknown segments are skipped by their length, which includes its own two bytes.
                default: {
                    {
                        int[] value = new int[]{0};
                        getFrameState().getReader().readUint16(value);
                        length = value[0];
                    }
                    getFrameState().getReader().skipData(length - 2);
                    break;
                }
            }
        }
    }

    /**
     * Makes state the current frame state, chooses the entropy decoder, validates the components,
     * derives per-component block counts and allocates empty coefficient arrays. decodeRange
     * writes into coefficients, so this must have run at least once before it.
     */
    public void prepareFrame(DecoderState state) {
        setFrameState(state);

        // set image tile source based on processing mode
        if (getFrameState().getFrame().isProgressive()) {
            setTileSource(new ProgressiveHuffmanDecoder(getFrameState()));
        } else {
            setTileSource(new HuffmanDecoder2(getFrameState()));
        }

        checkFrameComponents();

        // setup block dimensions
        for (FrameComponent component : getFrameState().getFrame().getComponents()) {
            getFrameState().getFrame().setLines(MathUtils.max(component.getHSampling() & 0xff, getFrameState().getFrame().getLines()));
            getFrameState().getFrame().setHeight(MathUtils.max(component.getVSampling() & 0xff, getFrameState().getFrame().getHeight()));
        }

        for (FrameComponent component : frameState.getFrame().getComponents()) {
            // Blocks per row is ceil(getMcuWidth() * H / (maxH * 8)): with 100 and maxH 2, an H=1
            // component gets ceil(100/16) = 7 and an H=2 component ceil(200/16) = 13. Columns use
            // the same formula with getMcuHeight(), V and the vertical maximum.
            component.blocksPerRow = IntegerMath.ceilDivide((getFrameState().getFrame().getMcuWidth() & 0xffff) * (component.getHSampling() & 0xff), getFrameState().getFrame().getLines() * 8);
            component.setBlocksPerColumn(IntegerMath.ceilDivide((getFrameState().getFrame().getMcuHeight() & 0xffff) * (component.getVSampling() & 0xff), getFrameState().getFrame().getHeight() * 8));
            // The number of blocks in the last, partial MCU column: 13 % 2 gives 1, while 7 % 1
            // gives 0, which is replaced by the full H of 1 so that an evenly divided row counts a
            // whole MCU.
            int rightEdge = component.blocksPerRow % (component.getHSampling() & 0xff);
            if (rightEdge == 0)
                rightEdge = component.getHSampling() & 0xff;

            component.setRightEdgeBlocks(rightEdge);

            // Same rule for the bottom edge, taken from getBlockRows() modulo V, with 0 replaced
            // by V.
            int bottomEdge = component.getBlockRows() % (component.getVSampling() & 0xff);
            if (bottomEdge == 0)
                bottomEdge = component.getVSampling() & 0xff;

            component.setBottomEdgeBlocks(bottomEdge);
        }

        setupComponentSampling();
        clearState();

        frameState.setSharedTable(getSharedTable());
        // Both arrays get one slot per possible component; the block rows themselves are allocated
        // later by the decode loops and cleared per range in decodeRange.
        coefficients = new PackedBlock[JpegConstants2.maxPrecision][][];
        altCoefficients = new PackedBlock[JpegConstants2.maxPrecision][][];

        // The output scaler is built from the frame, its components and the two largest sampling
        // factors computed above.
        setOutputImage(new ScalerMap(state.getFrame(), getFrameState().getFrame().getComponents(), getFrameState().getFrame().getLines(), frameState.getFrame().getHeight()));
    }

    /**
     * Builds the per-MCU block order of the current scan. A single-component scan uses a unit of
     * one block and takes the component's own blocksPerRow as its MCU column count; an interleaved
     * scan uses ceil(getMcuWidth() / (8 * maxH)) columns, e.g. 100 and maxH 2 give 7.
     */
    public void buildScanOrder() {
        // determine output order based on interleaving requirements
        if (getFrameState().getScan().componentIds.length == 1) {
            // the scan has a single component
            int idx = findComponentIndex(getFrameState().getScan().componentIds[0]);
            FrameComponent comp = getFrameState().getFrame().getComponents()[idx];
            // set component to process
            comp.setMcuCols(1);
            comp.setMcuRows(1);
            comp.setBlockRows(1);
            frameState.setMcuCols(comp.blocksPerRow);
            // add single block
            getFrameState().getScan().setValues(new int[]{idx});
            getFrameState().getScan().setBlockCount(1);
        } else
        // multiple components
        {
            frameState.setMcuCols(IntegerMath.ceilDivide(frameState.getFrame().getMcuWidth() & 0xffff, frameState.getFrame().getLines() * 8));
            frameState.getScan().setBlockCount(0);
            for (int i = 0; i < getFrameState().getScan().componentIds.length; i++) {
                int idx = findComponentIndex(getFrameState().getScan().componentIds[i]);
                FrameComponent comp = getFrameState().getFrame().getComponents()[idx];
                comp.setBlockRows((comp.getHSampling() & 0xff) * (comp.getVSampling() & 0xff));
                comp.setMcuCols(comp.getHSampling() & 0xff);
                comp.setMcuRows(comp.getVSampling() & 0xff);
                // Each scan component is appended getRepeatCount() times, so the scan values list
                // one frame component index per block slot, in scan component order, and the block
                // count ends as the total slot count.
                for (int i1 = comp.getRepeatCount(); i1-- > 0; ) {
                    // append the component index once per block of the MCU
                    int pos = getFrameState().getScan().getBlockCount();
                    getFrameState().getScan().setBlockCount(pos + 1);
                    getFrameState().getScan().getValues()[pos] = idx;
                }
            }
        }
        // The tile source is reset after every scan header, once the new order is in place.
        getTileSource().reset();
    }

    /**
     * MCU rows are ceil(getMcuHeight() / (8 * maxV)); 70 with maxV 2 gives 5. Interleaved scans
     * advance one block row set per MCU; a single-component scan uses its component's V. It reads
     * getValues()[0], so buildScanOrder must have run for this scan first.
     */
    public void computeScanLayout() {
        // setup scan dimensions
        getFrameState().setMcuRows(IntegerMath.ceilDivide(getFrameState().getFrame().getMcuHeight() & 0xffff, getFrameState().getFrame().getHeight() * 8));
        if (frameState.getScan().componentIds.length > 1) {
            // multi-component scan
            frameState.setBlockRowsPerMcu(1);
        } else
        // single-component scan
        {
            int idx = frameState.getScan().getValues()[0];
            FrameComponent component = frameState.getFrame().getComponents()[idx];
            // use component sampling
            frameState.setBlockRowsPerMcu(component.getVSampling() & 0xff);
        }
    }

    /**
     * Decodes MCU rows startRow through endRow of the whole stream; lastRow is the image's final
     * MCU row and rect the output area used for the row rectangles. The reader is rewound so every
     * marker is parsed again from the start, and the caches are emptied so blocks are not shared
     * with a previous range.
     */
    public void decodeRange(int startRow, int endRow, int lastRow, Rectangle2 rect) {
        primaryCache.clear();
        rawBlocks.clear();
        // Only the per-component slots are cleared here; the outer coefficients arrays must
        // already exist from an earlier prepareFrame call or these writes fail.
        for (int index = 0; index < JpegConstants2.maxPrecision; index++) {
            coefficients[index] = null;
            altCoefficients[index] = null;
        }

        getFrameState().getReader().reset();

        // buildFrame is attached only for the duration of this call, and the finally block
        // detaches it even when parsing throws.
        EventHandler handler = new EventHandler<RowChunk>() {
            @Override
            public void invoke(Object sender, RowChunk e) {
                buildFrame(sender, e);
            }
        };
        rowEvents.add(handler);
        try {
            decodeMarkers(getFrameState().getReader(), rect.copy(), startRow, endRow, lastRow, true);
        } finally {
            rowEvents.remove(handler);
        }
    }

    /**
     * The instance initializer of the slot stores a dispatcher in rowHandler, which fireRowChunk
     * uses. rowHandler is declared after this field without an initializer, so nothing resets it;
     * giving it one, even null, would overwrite the dispatcher because field initializers run in
     * textual order.
     */
    private final EventSlot<EventHandler<RowChunk>> rowEvents = new EventSlot<EventHandler<RowChunk>>() {{
        rowHandler = new RowChunkDispatcher(this);
    }};

    EventHandler<RowChunk> rowHandler;

    /**
     * Rejects frames whose component count exceeds the coefficient array slots or whose sampling
     * factors fall outside 1 to 4, the range JPEG allows.
     */
    private void checkFrameComponents() {
        FrameComponent[] components = getFrameState().getFrame().getComponents();
        if (components.length > JpegConstants2.maxPrecision)
            throw new ParseException2(StringHelper.empty, new ClosedException("Corrupted Jpeg frame component count. Cannot load image."));
        for (FrameComponent component : components) {
            int h = component.getHSampling() & 0xff;
            int v = component.getVSampling() & 0xff;
            // sampling factors range from 1 to 4
            if (h < 1 || h > 4 || v < 1 || v > 4)
                throw new ParseException2(StringHelper.empty, new ClosedException("Corrupted Jpeg frame sampling factor definition. Cannot load image."));
        }
    }

    /**
     * Returns the first frame component whose id & 0xff equals id; an id with no match throws, so
     * callers may index the component array with the result directly.
     */
    private int findComponentIndex(int id) {
        // get component index
        int index = 0;
        boolean found = false;
        for (int i = 0; i < getFrameState().getFrame().getComponents().length; i++) {
            if ((getFrameState().getFrame().getComponents()[i].getId() & 0xff) == id) {
                index = i;
                found = true;
                break;
            }
        }
        // ensure component exists
        if (!found)
            throw new ParseException2(StringHelper.empty, new ClosedException("Corrupted Jpeg scan component id definition. Cannot load image."));
        // get component index
        return index;
    }

    /**
     * Builds a 1408-byte table of length 256: indices 256 to 511 hold the values 0 to 255 in
     * order, 512 to 895 hold 0xFF, and the clear call starts at 896 with 384 as its count. Indices
     * 0 to 255 and from 1280 on keep Java's default zero.
     */
    private static MarkerSegment createSharedTable() {
        MarkerSegment dst = new MarkerSegment();
        byte[] src = new byte[1408];
        int pos = 0;
        dst.setLength(256);

        for (int i = 0; i <= 255; i++) {
            pos = (int) (256 + i);
            src[pos] = (byte) i;
        }

        for (int i = 128; i < 512; i++) {
            pos = (int) (256 + 128 + i);
            src[pos] = (byte) 0xFF;
        }

        ArrayUtils.clear(src, 256 + 128 + 512, 384);
        dst.setData(src);

        return dst;
    }

    /**
     * Returns one shared array per distinct block content and reports in boxed[0] which restore
     * path readers must use: true for arrays from unpackBlock, restored with expandBlock, and
     * false for zero-trimmed copies, restored with padToLength. Returned arrays are shared by
     * every PackedBlock with equal content, so writing into one changes all of them.
     */
    private short[] fetchBlock(CoefficientBlock source, boolean[] boxed) {
        boxed[0] = true;
        ShortArrayKey pattern = new ShortArrayKey(source.getCoefficients());

        // A new pattern is stored in only one of the two maps, so the map it is found in also
        // decides the flag.
        if (primaryCache.containsKey(pattern) || rawBlocks.containsKey(pattern)) {
            if (primaryCache.containsKey(pattern)) {
                return (short[]) primaryCache.get(pattern);
            }
            short[] out = (short[]) rawBlocks.get(pattern);
            boxed[0] = false;
            return out;
        }
        short[][] output = {null};
        // unpackBlock's result is negated: when it returns false, the coefficients are copied into
        // a blockSize array and trailing zeros are trimmed. The copy uses the source length, which
        // must not exceed JpegConstants2.blockSize.
        boolean unpacked = !BlockPacker.unpackBlock(source.getCoefficients(), output);
        short[] decoded = output[0];

        if (unpacked) {
            short[] original = new short[JpegConstants2.blockSize];
            System.arraycopy(source.getCoefficients(), 0, original, 0, source.getCoefficients().length);
            short[] encoded = BlockPacker.trimTrailingZeros(original);

            rawBlocks.put(pattern, encoded);
            boxed[0] = false;
            return encoded;
        }
        else
        {
            // When unpackBlock succeeds its output is cached and returned with boxed[0] left true.
            primaryCache.put(pattern, decoded);
            // return block
            return decoded;
        }
    }

    /**
     * Picks the block loop by scan component count and the frame's progressive flag; the
     * progressive loops first load stored coefficients into each block so the decoder can add
     * refinement data to them.
     */
    private void consumeScanData(int startRow, int endRow, int lastRow, Rectangle2 rect) {
        if (!pendingData)
            throw new ParseException2(StringHelper.empty, new ClosedException("Cannot consume data. No data to consume."));
        // compute scan layout
        computeScanLayout();
        // check if single component scan
        if (frameState.getScan().componentIds.length == 1) {
            if (getFrameState().getFrame().isProgressive()) {
                decodeSingleComponentRefined(startRow, endRow, lastRow, rect.copy());
            } else
                // not refining
                decodeSingleComponent(startRow, endRow, lastRow, rect.copy());
        } else
        // not single component
        {
            if (getFrameState().getFrame().isProgressive()) {
                decodeInterleavedRefined(startRow, endRow, lastRow, rect.copy());
            } else
                // not refining
                decodeInterleaved(startRow, endRow, lastRow, rect.copy());
        }
    }

    /**
     * Sequential interleaved scan: each MCU gets fresh blocks that the decoder fills, and then
     * only blocks inside the row window are stored. Decoding stops for good at the first MCU whose
     * processBlocks call returns false.
     */
    private void decodeInterleaved(int startRow, int endRow, int lastRow, Rectangle2 rect) {
        int[] componentIndices = new int[getFrameState().getScan().componentIds.length];
        int[] firstRows = new int[getFrameState().getScan().componentIds.length];
        int[] lastRows = new int[getFrameState().getScan().componentIds.length];
        int rowCount = endRow - startRow + 1;
        long totalBlocks = 0;
        long[] processedBlocks = new long[rowCount];
        for (int i = 0; i < getFrameState().getScan().componentIds.length; i++) {
            int index = findComponentIndex(getFrameState().getScan().componentIds[i]);
            componentIndices[i] = index;
            FrameComponent component = frameState.getFrame().getComponents()[index];
            // initialize if not done
            if (coefficients[index] == null) {
                coefficients[index] = BlockBuffers.allocate((component.getVSampling() & 0xff) * rowCount, (component.getHSampling() & 0xff) * frameState.getMcuCols());
            }
            // The number of blocks all scan components contribute to one MCU row; a 2x2 component
            // and two 1x1 components over 7 MCU columns give (4 + 1 + 1) * 7 = 42.
            totalBlocks += (long) ((component.getVSampling() & 0xff) * (component.getHSampling() & 0xff) * frameState.getMcuCols());
            int block = component.getVSampling() & 0xff;
            // The window in block rows for this component: V=2 with startRow 1 and endRow 2 keeps
            // block rows 2 to 5.
            firstRows[i] = startRow * (component.getVSampling() & 0xff);
            lastRows[i] = endRow * (component.getVSampling() & 0xff) + block - 1;
        }

        // decode MCUs
        for (int startY = 0; startY < frameState.getMcuRows(); startY++) {
            for (int startX = 0; startX < frameState.getMcuCols(); startX++) {
                // Slots are filled component by component, then by block row and column; the copy
                // pass below walks the same order with tablePos2 to read them back.
                ComponentSet components = new ComponentSet(frameState.getScan().getBlockCount());
                // decode components
                int tablePos = 0;
                for (int i = 0; i < componentIndices.length; i++) {
                    FrameComponent component = frameState.getFrame().getComponents()[componentIndices[i]];
                    for (int y = 0; y < component.getMcuBlockRows(); y++) {
                        for (int x = 0; x < component.getMcuBlockCols(); x++) {
                            CoefficientBlock source = new CoefficientBlock();

                            // prepare table
                            components.getTables()[tablePos] = source;
                            tablePos++;
                        }
                    }
                }
                // process MCU
                if (!tileSource.processBlocks(components)) {
                    // terminate
                    return;
                }
                // reset table position
                int tablePos2 = 0;
                // copy MCU data
                for (int i = 0; i < componentIndices.length; i++) {
                    FrameComponent component = frameState.getFrame().getComponents()[componentIndices[i]];
                    for (int y = 0; y < component.getMcuBlockRows(); y++) {
                        for (int x = 0; x < component.getMcuBlockCols(); x++) {
                            // With one block row set per MCU in interleaved scans, this is the MCU
                            // row times the component's MCU block rows plus y.
                            int blockY = startY * frameState.getBlockRowsPerMcu() * component.getMcuBlockRows() + y;
                            int blockX = x + startX * component.getMcuBlockCols();
                            int firstRow = firstRows[i];
                            // check if block should be processed
                            if (blockY < firstRow || blockY > lastRows[i]) {
                                // A skipped slot still advances tablePos2, or every later block of
                                // this MCU would be read from the wrong slot.
                                tablePos2++;
                                continue;
                            }
                            // allocate buffer
                            CoefficientBlock source = new CoefficientBlock();
                            System.arraycopy(components.getTables()[tablePos2].getCoefficients(), 0, source.getCoefficients(), 0, source.getCoefficients().length);
                            PackedBlock packedBlock = new PackedBlock();
                            boolean[] boxed = new boolean[]{false};
                            packedBlock.setBuffer(fetchBlock(source, boxed));
                            packedBlock.setFlag(boxed[0]);
                            // copy block
                            coefficients[componentIndices[i]][blockY - firstRow][blockX] = packedBlock;
                            // count the block in its row
                            int blockRow = (blockY - firstRow) / (component.getVSampling() & 0xff);
                            processedBlocks[blockRow]++;
                            // check if block row is complete
                            if (processedBlocks[blockRow] >= totalBlocks) {
                                // build output index
                                int row = blockY / (component.getVSampling() & 0xff);
                                // create frame data
                                int rowHeight = 8 * getFrameState().getFrame().getHeight();
                                // Example with rowHeight 16, rect y 20 and bottom 70: the first
                                // row, 1, starts at 20 with height 32 - 20 = 12; row 2 starts at
                                // 32 with 16; if row 4 is lastRow it starts at 64 with 70 - 64 =
                                // 6.
                                int initialRow = (int) (rect.getY()) / rowHeight;
                                int top = row == initialRow ? (int) (rect.getY()) : row * rowHeight;
                                int height = rowHeight;
                                // check if last row
                                if (row == lastRow) {
                                    height = row == initialRow
                                            ? (int) (rect.getBottom()) - (int) (rect.getY())
                                            : (int) (rect.getBottom()) - row * rowHeight;
                                } else {
                                    if (row == initialRow) {
                                        height = (row + 1) * rowHeight - (int) (rect.getY());
                                    }
                                }

                                Rectangle2 frameRect = new Rectangle2((int) (rect.getX()), top, (int) (rect.getWidth()), height);
                                // lowerRows here is firstRows, which is indexed by position in the
                                // scan.
                                fireRowChunk(new RowChunk(row, firstRows, row == lastRow, frameRect.copy()));
                            }
                            // increment table position
                            tablePos2++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Progressive interleaved scan: before decoding, each block is loaded from coefficients when
     * inside the window or from altCoefficients when outside, and afterwards every block is stored
     * back to the same place so later scans can refine it.
     */
    private void decodeInterleavedRefined(int startRow, int endRow, int lastRow, Rectangle2 rect) {
        int[] componentIndices = new int[getFrameState().getScan().componentIds.length];
        int[] firstRows = new int[getFrameState().getScan().componentIds.length];
        int[] lastRows = new int[getFrameState().getScan().componentIds.length];
        int[] beginBounds = new int[getFrameState().getScan().componentIds.length];
        int[] upperBounds = new int[getFrameState().getScan().componentIds.length];
        int[] endBounds = new int[getFrameState().getScan().componentIds.length];
        int[] initialBounds = new int[getFrameState().getScan().componentIds.length];
        int rowCount = endRow - startRow + 1;
        long totalBlocks = 0;
        long[] processedBlocks = new long[rowCount];
        // initialize state
        for (int i = 0; i < getFrameState().getScan().componentIds.length; i++) {
            int index = findComponentIndex(getFrameState().getScan().componentIds[i]);
            componentIndices[i] = index;
            FrameComponent component = frameState.getFrame().getComponents()[index];
            // initialize if not done
            if (coefficients[index] == null) {
                coefficients[index] = BlockBuffers.allocate((component.getVSampling() & 0xff) * rowCount, (component.getHSampling() & 0xff) * frameState.getMcuCols());
            }
            // initialize if not done
            if (altCoefficients[index] == null) {
                // Holds the block rows outside the window: V times the MCU rows not covered by the
                // window.
                altCoefficients[index] = BlockBuffers.allocate((component.getVSampling() & 0xff) * (frameState.getMcuRows() - rowCount), (component.getHSampling() & 0xff) * frameState.getMcuCols());
            }
            totalBlocks += (long) ((component.getVSampling() & 0xff) * (component.getHSampling() & 0xff) * frameState.getMcuCols());
            int block = component.getVSampling() & 0xff;
            firstRows[i] = startRow * (component.getVSampling() & 0xff);
            lastRows[i] = endRow * (component.getVSampling() & 0xff) + block - 1;
            // adjust start row
            upperBounds[i] = firstRows[i] > 0 ? firstRows[i] - 1 : firstRows[i];
            // adjust end row
            endBounds[i] = lastRows[i] < lastRow * (component.getVSampling() & 0xff) + block - 1 ? lastRows[i] + 1 : lastRows[i];
            // record last row
            initialBounds[i] = lastRow * (component.getVSampling() & 0xff) + block - 1;
        }

        // Row chunks carry start rows by frame component, not by scan component.
        FrameComponent[] frameComponents = frameState.getFrame().getComponents();
        // Start block row of each frame component, so buildFrame can index lowerRows by frame
        // component.
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; f++) {
            rowStarts[f] = startRow * (frameComponents[f].getVSampling() & 0xff);
        }


        // decode MCUs
        for (int startY = 0; startY < frameState.getMcuRows(); startY++) {
            for (int startX = 0; startX < frameState.getMcuCols(); startX++) {
                ComponentSet components = new ComponentSet(frameState.getScan().getBlockCount());
                // decode components
                int tablePos = 0;
                // build tables from buffers
                for (int i = 0; i < componentIndices.length; i++) {
                    FrameComponent component = frameState.getFrame().getComponents()[componentIndices[i]];
                    for (int y = 0; y < component.getMcuBlockRows(); y++) {
                        for (int x = 0; x < component.getMcuBlockCols(); x++) {
                            int blockY = startY * frameState.getBlockRowsPerMcu() * component.getMcuBlockRows() + y;
                            int blockX = x + startX * component.getMcuBlockCols();
                            int firstRow = firstRows[i];
                            CoefficientBlock source = new CoefficientBlock();
                            // check if row within range
                            if (blockY >= firstRow && blockY <= lastRows[i]) {
                                // A slot still empty leaves the block as a new CoefficientBlock; a
                                // stored one is restored by its flag, with expandBlock or by
                                // padding to blockSize.
                                if (coefficients[componentIndices[i]][blockY - firstRow][blockX] != null) {
                                    // set table
                                    short[] blockData;
                                    if (coefficients[componentIndices[i]][blockY - firstRow][blockX].isFlag()) {
                                        short[][] expanded = {null};
                                        BlockPacker.expandBlock(coefficients[componentIndices[i]][blockY - firstRow][blockX].getBuffer(), expanded);
                                        blockData = expanded[0];
                                    } else {
                                        blockData = BlockPacker.padToLength(coefficients[componentIndices[i]][blockY - firstRow][blockX].getBuffer(), JpegConstants2.blockSize);
                                    }
                                    source.setCoefficients(blockData);
                                }
                            } else
                            // row outside range
                            {
                                // Same row mapping as above, used to find the earlier coefficients
                                // of a block outside the window.
                                int begin = blockY <= upperBounds[i] ? beginBounds[i] : endBounds[i];
                                int row = blockY <= upperBounds[i] ? blockY - begin : blockY - begin + firstRows[i];
                                if (altCoefficients[componentIndices[i]][row][blockX] != null) {
                                    // set table
                                    short[] blockData;
                                    if (altCoefficients[componentIndices[i]][row][blockX].isFlag()) {
                                        short[][] expanded = {null};
                                        BlockPacker.expandBlock(altCoefficients[componentIndices[i]][row][blockX].getBuffer(), expanded);
                                        blockData = expanded[0];
                                    } else {
                                        blockData = BlockPacker.padToLength(altCoefficients[componentIndices[i]][row][blockX].getBuffer(), JpegConstants2.blockSize);
                                    }
                                    source.setCoefficients(blockData);
                                }
                            }
                            // prepare table
                            components.getTables()[tablePos] = source;
                            tablePos++;
                        }
                    }
                }
                // process MCU
                if (!tileSource.processBlocks(components)) {
                    // terminate
                    return;
                }
                // reset table position
                int tablePos2 = 0;
                // copy MCU data
                for (int i = 0; i < componentIndices.length; i++) {
                    FrameComponent component = frameState.getFrame().getComponents()[componentIndices[i]];
                    for (int y = 0; y < component.getMcuBlockRows(); y++) {
                        for (int x = 0; x < component.getMcuBlockCols(); x++) {
                            int blockY = startY * frameState.getBlockRowsPerMcu() * component.getMcuBlockRows() + y;
                            int blockX = x + startX * component.getMcuBlockCols();
                            int firstRow = firstRows[i];
                            CoefficientBlock source = new CoefficientBlock();
                            System.arraycopy(components.getTables()[tablePos2].getCoefficients(), 0, source.getCoefficients(), 0, source.getCoefficients().length);
                            PackedBlock packedBlock = new PackedBlock();
                            boolean[] boxed = new boolean[]{false};
                            packedBlock.setBuffer(fetchBlock(source, boxed));
                            packedBlock.setFlag(boxed[0]);
                            // Every block is written back; only blocks inside the window are
                            // counted towards row completion and can fire a row chunk.
                            if (blockY >= firstRow && blockY <= lastRows[i]) {
                                // copy block
                                coefficients[componentIndices[i]][blockY - firstRow][blockX] = packedBlock;
                                // count the block in its row
                                int blockRow = (blockY - firstRow) / (component.getVSampling() & 0xff);
                                processedBlocks[blockRow]++;
                                // check if block row is complete
                                if (processedBlocks[blockRow] >= totalBlocks) {
                                    // build output index
                                    int row = blockY / (component.getVSampling() & 0xff);
                                    // create frame data
                                    int rowHeight = 8 * getFrameState().getFrame().getHeight();
                                    int initialRow = (int) (rect.getY()) / rowHeight;
                                    int top = row == initialRow ? (int) (rect.getY()) : row * rowHeight;
                                    int height = rowHeight;
                                    // check if last row
                                    if (row == lastRow) {
                                        height = row == initialRow
                                                ? (int) (rect.getBottom()) - (int) (rect.getY())
                                                : (int) (rect.getBottom()) - row * rowHeight;
                                    } else {
                                        if (row == initialRow) {
                                            height = (row + 1) * rowHeight - (int) (rect.getY());
                                        }
                                    }

                                    Rectangle2 frameRect = new Rectangle2((int) (rect.getX()), top, (int) (rect.getWidth()), height);
                                    fireRowChunk(new RowChunk(row, rowStarts, row == lastRow, frameRect.copy()));
                                }
                            } else
                            // out of range
                            {
                                // Blocks outside the window are kept only for later scans and
                                // never fire rows.
                                int begin = blockY <= upperBounds[i] ? beginBounds[i] : endBounds[i];
                                int row = blockY <= upperBounds[i] ? blockY - begin : blockY - begin + firstRows[i];
                                // copy block
                                altCoefficients[componentIndices[i]][row][blockX] = packedBlock;
                            }
                            // increment table position
                            tablePos2++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sequential single-component scan: the component's blocks are decoded one at a time in
     * row-major order over getBlockRows() by blocksPerRow, and those inside the window are stored
     * and counted.
     */
    private void decodeSingleComponent(int startRow, int endRow, int lastRow, Rectangle2 rect) {
        int[] index = new int[frameState.getFrame().getComponents().length];
        int[] bounds = new int[frameState.getFrame().getComponents().length];
        int[] componentIndices = frameState.getScan().getValues();
        int found = componentIndices[0];
        int component = 0;
        Object buffer = null;
        // setup component mapping
        for (int i = 0; i < frameState.getFrame().getComponents().length; i++) {
            int idx = i;
            index[i] = idx;
            // find component
            if (idx == found)
                component = i;

            // record first block row
            bounds[i] = startRow * (frameState.getFrame().getComponents()[idx].getVSampling() & 0xff);
        }


        int rowCount = endRow - startRow + 1;
        long[] totalBlocks = new long[rowCount];
        long[] processedBlocks = new long[rowCount];
        FrameComponent comp = frameState.getFrame().getComponents()[found];
        // blocks expected per MCU row
        for (int i = startRow; i <= endRow; i++) {
            // The last image row expects getMcuCols() * blocksPerRow blocks and every other row V
            // * blocksPerRow; for V=2 and 7 blocks per row a full row completes after 14 blocks.
            totalBlocks[i - startRow] = i == lastRow ? (long) (comp.getMcuCols() * comp.blocksPerRow) : (comp.getVSampling() & 0xff) * comp.blocksPerRow;
        }

        // initialize if not done
        if (coefficients[found] == null) {
            coefficients[found] = BlockBuffers.allocate((comp.getVSampling() & 0xff) * rowCount, (comp.getHSampling() & 0xff) * frameState.getMcuCols());
        }

        int block = comp.getVSampling() & 0xff;
        bounds[component] = startRow * (comp.getVSampling() & 0xff);
        int last = endRow * (comp.getVSampling() & 0xff) + block - 1;
        // decode component
        for (int i = 0; i < comp.getBlockRows(); i++) {
            for (int index1 = 0; index1 < comp.blocksPerRow; index1++) {
                ComponentSet components = new ComponentSet(1);
                int y = i;
                int x = index1;
                int firstRow = bounds[component];
                CoefficientBlock source = new CoefficientBlock();
                // prepare table
                components.getTables()[0] = source;
                // The return value is not checked, so the loop runs over all blocks of the
                // component.
                tileSource.processBlocks(components);
                // check if row within range
                if (y < bounds[component] || y > last) {
                    continue;
                }
                CoefficientBlock buffer1 = new CoefficientBlock();
                System.arraycopy(components.getTables()[0].getCoefficients(), 0, buffer1.getCoefficients(), 0, buffer1.getCoefficients().length);
                PackedBlock packedBlock = new PackedBlock();
                boolean[] boxed = new boolean[]{false};
                packedBlock.setBuffer(fetchBlock(buffer1, boxed));
                packedBlock.setFlag(boxed[0]);
                // copy block
                coefficients[found][y - bounds[component]][x] = packedBlock;
                // count the block in its row
                int startY = (y - bounds[component]) / (comp.getVSampling() & 0xff);
                processedBlocks[startY]++;
                // check if block row is complete
                if (processedBlocks[startY] >= totalBlocks[startY]) {
                    // build output index
                    int row = y / (comp.getVSampling() & 0xff);
                    // create frame data
                    int rowHeight = 8 * getFrameState().getFrame().getHeight();
                    int initialRow = (int) (rect.getY()) / rowHeight;
                    int top = row == initialRow ? (int) (rect.getY()) : row * rowHeight;
                    int height = rowHeight;
                    // check if last row
                    if (row == lastRow) {
                        height = row == initialRow
                                ? (int) (rect.getBottom()) - (int) (rect.getY())
                                : (int) (rect.getBottom()) - row * rowHeight;
                    } else {
                        if (row == initialRow) {
                            height = (row + 1) * rowHeight - (int) (rect.getY());
                        }
                    }

                    Rectangle2 frameRect = new Rectangle2((int) (rect.getX()), top, (int) (rect.getWidth()), height);
                    // bounds holds start rows by frame component, matching how buildFrame reads
                    // lowerRows.
                    fireRowChunk(new RowChunk(row, bounds, row == lastRow, frameRect.copy()));
                }
            }
        }
    }

    /**
     * Progressive single-component scan: each block is loaded from coefficients or altCoefficients
     * before decoding and written back to the same place, and only blocks inside the window count
     * towards firing rows.
     */
    private void decodeSingleComponentRefined(int startRow, int endRow, int lastRow, Rectangle2 rect) {
        int[] componentIndices = new int[getFrameState().getFrame().getComponents().length];
        int[] firstRows = new int[getFrameState().getFrame().getComponents().length];
        int[] upperBounds = frameState.getScan().getValues();
        int found = upperBounds[0];
        int component = 0;
        Object buffer = null;
        // setup component mapping
        for (int i = 0; i < getFrameState().getFrame().getComponents().length; i++) {
            int idx = i;
            componentIndices[i] = idx;
            if (idx == found)
                component = i;

            firstRows[i] = startRow * (frameState.getFrame().getComponents()[idx].getVSampling() & 0xff);
        }


        int rowCount = endRow - startRow + 1;
        long[] totalBlocks = new long[rowCount];
        long[] processedBlocks = new long[rowCount];
        FrameComponent comp = frameState.getFrame().getComponents()[found];
        // blocks expected per MCU row
        for (int i = startRow; i <= endRow; i++) {
            totalBlocks[i - startRow] = i == lastRow ? (long) (comp.getMcuCols() * comp.blocksPerRow) : (comp.getVSampling() & 0xff) * comp.blocksPerRow;
        }

        // initialize if not done
        if (coefficients[found] == null) {
            coefficients[found] = BlockBuffers.allocate((comp.getVSampling() & 0xff) * rowCount, (comp.getHSampling() & 0xff) * frameState.getMcuCols());
        }


        // initialize if not done
        if (altCoefficients[found] == null) {
            // Rows outside the window: V times (lastRow + 1 - rowCount), the image rows the window
            // does not cover.
            altCoefficients[found] = BlockBuffers.allocate((comp.getVSampling() & 0xff) * (lastRow + 1 - rowCount), (comp.getHSampling() & 0xff) * frameState.getMcuCols());
        }

        int block = comp.getVSampling() & 0xff;
        firstRows[component] = startRow * (comp.getVSampling() & 0xff);
        int last = endRow * (comp.getVSampling() & 0xff) + block - 1;
        int begin = 0;
        // set upper bound
        begin = firstRows[component] > 0 ? firstRows[component] - 1 : firstRows[component];
        // get bottom bound
        int end = last < lastRow * (comp.getVSampling() & 0xff) + block - 1 ? last + 1 : last;
        int originalEnd = lastRow * (comp.getVSampling() & 0xff) + block - 1;
        // decode component
        for (int i = 0; i < comp.getBlockRows(); i++) {
            for (int index = 0; index < comp.blocksPerRow; index++) {
                ComponentSet components = new ComponentSet(1);
                int y = i;
                int x = index;
                int firstRow = firstRows[component];
                CoefficientBlock source = new CoefficientBlock();
                // check if row within range
                if (y < firstRow || y > last) // beyond range
                {
                    int of = y <= begin ? 0 : end;
                    int row = y <= begin ? y - of : y - of + firstRows[component];
                    if (altCoefficients[found][row][x] != null) {
                        // set table
                        short[] blockData;
                        if (altCoefficients[found][row][x].isFlag()) {
                            short[][] expanded = {null};
                            BlockPacker.expandBlock(altCoefficients[found][row][x].getBuffer(), expanded);
                            blockData = expanded[0];
                        } else {
                            blockData = BlockPacker.padToLength(altCoefficients[found][row][x].getBuffer(), JpegConstants2.blockSize);
                        }
                        source.setCoefficients(blockData);
                    }
                } else {
                    if (coefficients[found][y - firstRows[component]][x] != null) {
                        // set table
                        short[] blockData;
                        if (coefficients[found][y - firstRows[component]][x].isFlag()) {
                            short[][] expanded = {null};
                            BlockPacker.expandBlock(coefficients[found][y - firstRows[component]][x].getBuffer(), expanded);
                            blockData = expanded[0];
                        } else {
                            blockData = BlockPacker.padToLength(coefficients[found][y - firstRows[component]][x].getBuffer(), JpegConstants2.blockSize);
                        }
                        source.setCoefficients(blockData);
                    }
                }
                // set table
                components.getTables()[0] = source;
                // Processes this block with its earlier coefficients loaded; the result is not
                // checked.
                tileSource.processBlocks(components);
                // get image block
                CoefficientBlock buffer1 = new CoefficientBlock();
                System.arraycopy(components.getTables()[0].getCoefficients(), 0, buffer1.getCoefficients(), 0, buffer1.getCoefficients().length);
                PackedBlock packedBlock = new PackedBlock();
                boolean[] boxed = new boolean[]{false};
                packedBlock.setBuffer(fetchBlock(buffer1, boxed));
                packedBlock.setFlag(boxed[0]);
                // copy block
                if (y < firstRows[component] || y > last) // beyond range
                {
                    int of = y <= begin ? 0 : end;
                    int row = y <= begin ? y - of : y - of + firstRows[component];
                    altCoefficients[found][row][x] = packedBlock;
                    continue;
                }
                coefficients[found][y - firstRows[component]][x] = packedBlock;
                // count the block in its row
                int startY = (y - firstRows[component]) / (comp.getVSampling() & 0xff);
                processedBlocks[startY]++;
                // check if block row is complete
                if (processedBlocks[startY] >= totalBlocks[startY]) {
                    // build output index
                    int row = y / (comp.getVSampling() & 0xff);
                    // create frame data
                    int rowHeight = 8 * getFrameState().getFrame().getHeight();
                    int initialRow = (int) (rect.getY()) / rowHeight;
                    int top = row == initialRow ? (int) (rect.getY()) : row * rowHeight;
                    int height = rowHeight;
                    // check if last row
                    if (row == lastRow) {
                        height = row == initialRow
                                ? (int) (rect.getBottom()) - (int) (rect.getY())
                                : (int) (rect.getBottom()) - row * rowHeight;
                    } else {
                        if (row == initialRow) {
                            height = (row + 1) * rowHeight - (int) (rect.getY());
                        }
                    }

                    Rectangle2 frameRect = new Rectangle2((int) (rect.getX()), top, (int) (rect.getWidth()), height);
                    fireRowChunk(new RowChunk(row, firstRows, row == lastRow, frameRect.copy()));
                }
            }
        }
    }

    /**
     * Public slot for frame listeners; its initializer sets frameHandler, which fireFrame uses,
     * and frameHandler has no initializer of its own that could overwrite it.
     */
    public final EventSlot<EventHandler<FrameData>> frameEvents = new EventSlot<EventHandler<FrameData>>() {{
        frameHandler = new FrameDataDispatcher(this);
    }};

    EventHandler<FrameData> frameHandler;

    private void fireRowChunk(RowChunk e) {
        // The handler is read into a local once, so the null check and the call see the same
        // value.
        EventHandler<RowChunk> handler = rowHandler;
        if (handler != null) {
            handler.invoke(this, e);
        }
    }

    /**
     * Turns one completed MCU row into one byte plane per frame component and publishes it as
     * FrameData. It leaves without publishing when a component has no start row in lowerRows or
     * when any needed block slot is still empty.
     */
    private void buildFrame(Object sender, RowChunk e) {
        outputBuffer = new QuantTableCache(getFrameState());
        byte[][] frameData = new byte[JpegConstants2.maxPrecision][];
        // get line length
        int length = IntegerMath.roundUpToMultiple(getFrameState().getFrame().getMcuWidth() & 0xffff, 8 * getFrameState().getFrame().getLines());
        // get frame height
        int height = 8 * getFrameState().getFrame().getHeight();
        // setup frame data
        for (int i = 0; i < getFrameState().getFrame().getComponents().length; i++) {
            frameData[i] = new byte[length * height];
        }

        // process each component of the current block row
        for (int i = 0; i < getFrameState().getFrame().getComponents().length; i++) {
            // stop when the component has no decoded rows
            if (i >= e.getLowerRows().length)
                return;

            FrameComponent component = frameState.getFrame().getComponents()[i];
            // create block transform to process data
            BlockTransform transform = TransformFactory.create(this.frameState, component);
            // vertical sampling factor of the component
            int sampling = component.getVSampling() & 0xff;
            // copy blocks in the current row
            int rowStart = e.getRow() * (component.getVSampling() & 0xff);
            for (int y = 0; y < sampling; y++) {
                // rowStart is the absolute block row; subtracting the component's start row from
                // lowerRows gives the index into coefficients.
                int row = rowStart + y - e.getLowerRows()[i];
                // The last MCU row can hold fewer block rows than V; the loop stops at the
                // component's last block row.
                if (rowStart + y >= component.getBlockRows())
                    break;

                for (int x = 0; x < component.blocksPerRow; x++) {
                    // check if block is present in collection
                    if (coefficients[i] == null || coefficients[i][row] == null || coefficients[i][row][x] == null) {
                        return;
                    }
                    short[] blockData;
                    if (coefficients[i][row][x].isFlag()) {
                        short[][] expanded = {null};
                        BlockPacker.expandBlock(coefficients[i][row][x].getBuffer(), expanded);
                        blockData = expanded[0];
                    } else {
                        blockData = BlockPacker.padToLength(coefficients[i][row][x].getBuffer(), JpegConstants2.blockSize);
                    }
                    byte[][] block = BlockBuffers.toBytes(transform.transform(blockData, component.getId() & 0xff));
                    // top holds the horizontal pixel offset (8 per block column) and left the
                    // vertical one (8 per block row in this MCU row); a component with fewer
                    // blocks per row fills only the left part of each line.
                    int top = 8 * x;
                    int left = 8 * y;
                    // copy block
                    for (int i2 = 0; i2 < block.length; i2++) {
                        ArrayCopy.copy(block[i2], 0, frameData[i], (left + i2) * length + top, block[i2].length);
                    }
                }
            }
        }
        // publish the decoded row
        FrameData frame = new FrameData(frameData, e.getRect().copy(), e.getRow());
        fireFrame(frame);
    }

    private void fireFrame(FrameData e) {
        EventHandler<FrameData> handler = frameHandler;
        if (handler != null) {
            handler.invoke(this, e);
        }
    }

    /**
     * Public slot for end-of-scan listeners; its initializer sets doneHandler, which fireScanEnd
     * uses.
     */
    public final EventSlot<EventHandler<ScanEnd>> doneEvents = new EventSlot<EventHandler<ScanEnd>>() {{
        doneHandler = new ScanEndDispatcher(this);
    }};

    EventHandler<ScanEnd> doneHandler;

    private void fireScanEnd(ScanEnd e) {
        EventHandler<ScanEnd> handler = doneHandler;
        if (handler != null) {
            handler.invoke(this, e);
        }
    }

    /**
     * Copies getMcuWidth() and getMcuHeight() as unsigned 16-bit values into the header's
     * thumbnail size, fixes both sampling steps at 8 and gives every component the same scaleX and
     * scaleY.
     */
    private void setupComponentSampling() {
        FrameHeader frameHeader = getFrameState().getFrame();
        frameHeader.thumbnailWidth = getFrameState().getFrame().getMcuWidth() & 0xffff;
        frameHeader.thumbnailHeight = getFrameState().getFrame().getMcuHeight() & 0xffff;
        frameHeader.samplingX = 8;
        frameHeader.samplingY = 8;

        for (FrameComponent component : frameState.getFrame().getComponents()) {
            component.scaleX = frameHeader.samplingX;
            component.scaleY = frameHeader.samplingY;
        }
    }

    private void clearState() {
    }
}
