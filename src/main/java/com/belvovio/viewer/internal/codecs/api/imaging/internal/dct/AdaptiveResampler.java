/*
 * Decodes the DCT scans of a JPEG stream for a band of MCU rows and hands the finished rows to
 * registered tile renderers. decodeRegion clears the caches, rewinds the shared reader under its
 * lock and runs decodeMarkers. decodeMarkers installs tables, sets up the frame through
 * startFrame, prepares each scan header with setupScanComponents and passes the scan to
 * consumeData, which picks one of four decoders. Baseline decoders convert blocks straight into
 * sampleBuffers. Progressive decoders keep every coefficient block between scans in per-component
 * stores, sharing repeated blocks through resolveBlock, and convert an MCU row with
 * writeRowsEightBit or writeRowsTwelveBit once all its blocks are refined; those methods notify
 * the renderers. The inherited frameState carries headers, tables, reader and scan geometry
 * between all of these calls.
 */
package com.belvovio.viewer.internal.codecs.api.imaging.internal.dct;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.codecs.api.imaging.cancellation.CancellationToken;
import com.belvovio.viewer.internal.codecs.api.imaging.cancellation.CancellationTokens;
import com.belvovio.viewer.internal.codecs.api.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.codecs.api.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.codecs.api.imaging.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.BitVector;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.hashing.LongHashCache;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.HuffmanCodec;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.HuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.ProgressiveDecoder;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.idct.BlockConverter;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.jpeg.BasicAllocator;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.jpeg.CoefficientBuffers;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.jpeg.EvaluationException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.jpeg.StreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.TileRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.options.ProcessingOptions;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.jpeg5.ComponentUpsamplerMap;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Decodes baseline and progressive JPEG DCT scans for a range of MCU rows and notifies tile renderers.
 */
public class AdaptiveResampler extends ArchiveException {
    /**
     * Message for unsupported sample precision.
     */
    private static final String UNSUPPORTED_SAMPLE_BITS_MESSAGE = "Jpeg DCT supports only 8 or 12 bits per sample.";

    /**
     * Message for interrupted operations.
     */
    private static final String INTERRUPTED_MESSAGE = "The operation has been interrupted.";

    /**
     * 8-bit DCT rendering state.
     */
    private static final DctState byteState = DctStateFactory.createDefaultByteState();

    /**
     * 12-bit DCT rendering state.
     */
    private static final DctState shortState = DctStateFactory.createDefaultShortState();

    /**
     * Primary block cache.
     */
    private final LongHashCache<short[]> primaryCache = new LongHashCache<short[]>();

    /**
     * Secondary block cache.
     */
    private final LongHashCache<short[]> secondaryCache = new LongHashCache<short[]>();

    /**
     * Indicates a pending scan.
     */
    private boolean hasPendingScan = false;

    /**
     * Cached coefficient blocks inside the requested row range and their packing flags per component.
     */
    private short[][][][] dcBlocks;
    /**
     * One BitVector per cached block row, indexed like dcBlocks by frame component; a set bit
     * means the block at that column is stored packed and must be read with
     * BlockPacker.unpackBlock rather than copyUnpacked.
     */
    private BitVector[][] dcFlags;

    /**
     * Cached coefficient blocks outside the requested row range and their packing flags per component.
     */
    private short[][][][] acBlocks;
    /**
     * Same layout as dcFlags, but for acBlocks, whose rows hold the blocks before the band first
     * and then the blocks after it.
     */
    private BitVector[][] acFlags;

    /**
     * Current scan decoder.
     */
    private HuffmanCodec scanDecoder;

    /**
     * Block-to-pixel converter.
     */
    private BlockConverter blockConverter;

    /**
     * Remaining byte count.
     */
    private long remainingBytes;

    /**
     * Registered tile renderers.
     */
    private final ObjectList<TileRenderer> tileRenderers = new ObjectList<TileRenderer>();

    /**
     * Output sample buffers per component.
     */
    private byte[][] sampleBuffers;

    /**
     * Padded width aligned to MCU size.
     */
    private int paddedWidth;

    /**
     * Indicates frame initialization state.
     */
    private boolean initialized = false;

    /**
     * Sample precision in bits.
     */
    private int precision;

    /**
     * Returns the output sample buffers.
     *
     * @return sample buffers
     */
    public byte[][] getSampleBuffers() {
        // Returns the field itself, so the row and block writers fill the same arrays the caller
        // holds.
        return this.sampleBuffers;
    }

    /**
     * Sets the output sample buffers.
     *
     * @param value sample buffers
     */
    public void setSampleBuffers(byte[][] value) {
        // Needs one buffer per frame component before decoding, because every write path indexes
        // it by frame component index.
        this.sampleBuffers = value;
    }

    /**
     * Returns the Huffman scan decoder.
     *
     * @return Huffman decoder
     */
    public HuffmanCodec getScanDecoder() {
        return this.scanDecoder;
    }

    /**
     * Sets the Huffman scan decoder.
     *
     * @param value Huffman decoder
     */
    public void setScanDecoder(HuffmanCodec value) {
        // startFrame replaces this decoder on every frame header, so a value set here lasts only
        // until the next frame header is read.
        this.scanDecoder = value;
    }

    /**
     * Returns the remaining byte count.
     *
     * @return remaining bytes
     */
    public long getRemainingBytes() {
        return this.remainingBytes;
    }

    /**
     * Sets the remaining byte count.
     *
     * @param value remaining bytes
     */
    public void setRemainingBytes(long value) {
        this.remainingBytes = value;
    }

    /**
     * Returns the sample precision.
     *
     * @return bits per sample
     */
    public int getPrecision() {
        return this.precision;
    }

    /**
     * Sets the sample precision.
     *
     * @param value bits per sample
     */
    public void setPrecision(int value) {
        this.precision = value;
    }

    /**
     * Returns the default 8-bit DCT state.
     *
     * @return DCT state
     */
    public static DctState getByteState() {
        // Returns the shared static instance; the writers in this class work only on duplicate()
        // copies of it.
        return byteState;
    }

    /**
     * Reads Huffman tables from the stream.
     *
     * @param buffer decode buffer
     * @return Huffman tables
     */
    public static HuffmanTable[] readHuffmanTables(DecodeContext buffer) {
        // Scans marker segments only for Huffman tables and stops at the end marker or when the
        // reader runs out of bytes.
        StreamReader reader = new StreamReader(buffer);
        ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
        // One-element arrays serve as out-parameters for readUInt16.
        int[] marker = {0};
        int[] length = {0};
        while (reader.hasMoreBytes()) {
            marker[0] = 0;
            reader.readUInt16(marker);
            // Only the low byte of the marker is compared, as a signed Java byte, which is why the
            // case constants are negative.
            byte markerByte = (byte) marker[0];
            if (markerByte == -60) {
                // The tables found are appended in stream order; several table segments add up in
                // the result.
                tables.addRange(Array2.asList(HuffmanTable.readTables(reader)));
            } else if (markerByte == -40) {
                // This marker is handled without reading a length, so the next two bytes are read
                // as the next marker.
                continue;
            } else if (markerByte == -39) {
                // This marker ends the search; table segments after it are never read.
                break;
            } else {
                length[0] = 0;
                // Any other segment is stepped over: the length read includes its own two bytes,
                // so length - 2 bytes are skipped. For example, a length of 18 skips 16 payload
                // bytes.
                reader.readUInt16(length);
                reader.skip(length[0] - 2);
            }
        }
        // Returns an empty array when no table segment was found.
        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Reads quantization tables from the stream.
     *
     * @param buffer decode buffer
     * @return quantization tables
     */
    public static QuantizationTable[] readQuantizationTables(DecodeContext buffer) {
        // Same marker walk as readHuffmanTables, but it collects quantization tables instead.
        StreamReader reader = new StreamReader(buffer);
        ObjectList<QuantizationTable> tables = new ObjectList<QuantizationTable>();
        int[] marker = {0};
        int[] length = {0};
        while (reader.hasMoreBytes()) {
            marker[0] = 0;
            reader.readUInt16(marker);
            byte markerByte = (byte) marker[0];
            if (markerByte == -37) {
                // Every table read from each quantization segment is appended in stream order.
                tables.addRange(QuantizationTable.readTables(reader));
            } else if (markerByte == -40) {
                continue;
            } else if (markerByte == -39) {
                break;
            } else {
                length[0] = 0;
                reader.readUInt16(length);
                // Other segments are skipped by their length minus its own two bytes.
                reader.skip(length[0] - 2);
            }
        }
        return tables.toArray(new QuantizationTable[0]);
    }

    /**
     * Adds a tile renderer.
     *
     * @param renderer tile renderer
     */
    public void addTileRenderer(TileRenderer renderer) {
        // Takes the same lock as the notify loops, so a registration made during a notification
        // waits until every renderer has been called; a renderer already in the list is not added
        // twice.
        synchronized (this.tileRenderers) {
            if (!this.tileRenderers.containsItem(renderer)) {
                this.tileRenderers.addItem(renderer);
            }
        }
    }

    /**
     * Removes a tile renderer.
     *
     * @param renderer tile renderer
     */
    public void removeTileRenderer(TileRenderer renderer) {
        // Removing a renderer that is not registered does nothing.
        synchronized (this.tileRenderers) {
            if (this.tileRenderers.containsItem(renderer)) {
                this.tileRenderers.removeItem(renderer);
            }
        }
    }

    /**
     * Decodes JPEG markers from the stream.
     *
     * @param reader       stream reader
     * @param area         requested rendering area
     * @param firstRow     first MCU row of the region
     * @param lastRow      last MCU row of the region
     * @param lastRowIndex index of the last MCU row of the image
     * @param consume      whether pending scans are decoded
     */
    public void decodeMarkers(StreamReader reader, Rectangle2 area, int firstRow, int lastRow, int lastRowIndex, boolean consume) {
        // Only a reader whose class is exactly StreamReader clears the pending flag. With a
        // subclass, a scan left pending by an earlier call is consumed, or the method returns, on
        // the first pass of the loop.
        if (reader.getClass() == StreamReader.class) {
            this.hasPendingScan = false;
        }
        // Tables from the processing options are installed before any marker is read; tables read
        // from the stream later are put under the same keys.
        ProcessingOptions options = frameState.getOptions();
        if (options != null) {
            HuffmanTable[] huffmanTables = options.getHuffmanTables();
            if (huffmanTables != null) {
                IndexedCollection huffmanCollection = frameState.getHuffmanTables();
                for (HuffmanTable table : huffmanTables) {
                    // Huffman tables are keyed by their table info value.
                    huffmanCollection.put(table.getTableInfoValue(), table);
                }
            }
            QuantizationTable[] quantTables = options.getQuantizationTables();
            if (quantTables != null) {
                IndexedCollection quantCollection = frameState.getQuantizationTables();
                for (QuantizationTable table : quantTables) {
                    // Quantization tables are keyed by the unsigned info byte, so an info byte of
                    // -1 becomes key 255.
                    quantCollection.put(table.getInfo() & 255, table.copy());
                }
            }
        }
        boolean done = false;
        // Out-parameter for segment lengths read inside the loop.
        int[] marker = {0};
        while (!done) {
            // A scan header was read on an earlier pass. With consume set, the scan is decoded and
            // the loop goes on to the next marker. Otherwise the method returns with the flag
            // still set, so a later call can pick the scan up.
            if (this.hasPendingScan) {
                if (consume) {
                    ComponentInfo[] components = frameState.getFrameHeader().getComponents();
                    // Every frame component's stride is reset to 0 before each scan, because the
                    // row writers use the stride as the output row offset and add 8 per block row.
                    for (ComponentInfo component : components) {
                        component.setStride(0);
                    }
                    consumeData(firstRow, lastRow, lastRowIndex, area);
                    this.hasPendingScan = false;
                    continue;
                }
                return;
            }
            // Reads the next marker and dispatches on its signed value; the cases are grouped by
            // how they are handled.
            switch (frameState.getReader().readMarker()) {
                // Both values take the non-progressive path, and the header is parsed with the
                // same marker byte -64 whichever of the two was read.
                case -64:
                case -63:
                    if (!this.initialized) {
                        frameState.setFrameHeader(FrameHeader.readFrameHeader(frameState.getReader(), (byte) -64));
                        frameState.setProgressive(false);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        frameState.getReader().readUInt16(marker);
                        frameState.getReader().skip(marker[0] - 2);
                    }
                    // startFrame runs for every frame header, even a skipped one, so the scan
                    // decoder, block stores and converter are rebuilt each time.
                    startFrame(frameState);
                    break;
                // Progressive frame: the same parse-once rule applies, with the header read under
                // marker byte -62.
                case -62:
                    if (!this.initialized) {
                        frameState.setFrameHeader(FrameHeader.readFrameHeader(frameState.getReader(), (byte) -62));
                        frameState.setProgressive(true);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        frameState.getReader().readUInt16(marker);
                        frameState.getReader().skip(marker[0] - 2);
                    }
                    startFrame(frameState);
                    break;
                case -60:
                    // Each Huffman table read replaces any earlier table stored under the same
                    // info value.
                    HuffmanTable[] huffmanTables = HuffmanTable.readTables(frameState.getReader());
                    for (HuffmanTable table : huffmanTables) {
                        frameState.getHuffmanTables().put(table.getTableInfoValue(), table);
                    }
                    break;
                // These values are ignored without reading any length, so the next read is taken
                // as a marker.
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
                case -39:
                    // Leaves the loop and tells every renderer to apply decoding, with lastRow as
                    // the row number.
                    done = true;
                    notifyApplyDecoding(lastRow);
                    break;
                case -38:
                    // The scan header is read against the current frame header, so a frame header
                    // must come before the first scan.
                    frameState.setScanHeader(ScanHeader.readScanHeader(frameState.getReader(), frameState.getFrameHeader()));
                    // A scan counts as multi-scan when it names fewer components than the frame or
                    // the frame is progressive. For example, a one-component scan in a
                    // three-component baseline frame is multi-scan.
                    this.getFrameState().setMultiScan(getFrameState().getScanHeader().componentIds.length < getFrameState().getFrameHeader().getComponents().length || getFrameState().isProgressive());
                    setupScanComponents();
                    // The scan is not decoded here; it is marked pending so the next pass of the
                    // loop consumes it or returns.
                    this.hasPendingScan = true;
                    break;
                case -37:
                    for (QuantizationTable table : QuantizationTable.readTables(frameState.getReader())) {
                        // Each table is stored as a copy under its unsigned info byte, replacing
                        // any earlier entry with that key.
                        frameState.getQuantizationTables().put(table.getInfo() & 255, table.copy());
                    }
                    break;
                case -35:
                    BasicAllocator alloc = BasicAllocator.read(frameState.getReader());
                    // The restart interval is kept as an unsigned 16-bit value, so a stored value
                    // of -1 becomes 65535.
                    frameState.setRestartInterval(alloc.getValue() & '\uffff');
                    break;
                default:
                    // Any other segment is skipped by its length minus the two length bytes.
                    this.getFrameState().getReader().readUInt16(marker);
                    this.getFrameState().getReader().skip(marker[0] - 2);
                    break;
            }
        }
    }

    /**
     * Initializes a frame.
     *
     * @param frame frame state
     */
    public void startFrame(FrameState frame) {
        // Stores the frame as the inherited state, so every getFrameState call below refers to it.
        this.setFrameState(frame);
        // Progressive frames get a ProgressiveDecoder and all others a HuffmanDecoder2; both read
        // from the same frame state.
        if (this.getFrameState().getFrameHeader().isProgressive()) {
            this.scanDecoder = new ProgressiveDecoder(this.getFrameState());
        } else {
            this.scanDecoder = new HuffmanDecoder2(this.getFrameState());
        }
        // All block stores have 10 slots indexed by frame component index, so component indices
        // must stay below 10. They are recreated empty on every frame header.
        this.dcBlocks = new short[10][][][];
        this.dcFlags = new BitVector[10][];
        this.acBlocks = new short[10][][][];
        this.acFlags = new BitVector[10][];
        this.blockConverter = new BlockConverter(this.getFrameState());
        // The geometry below is computed only once per instance, so later frames keep the first
        // frame's sampling factors, block counts and upsamplers.
        if (this.initialized) {
            return;
        }
        // The frame gets its own copy of the static 8-bit DCT state.
        frameState.setDctState(byteState.duplicate());
        // The largest factors are gathered over all components, with getComponentSampling as the
        // horizontal factor and getLowSampling as the vertical one. They start from whatever
        // values the header already holds.
        for (ComponentInfo component : this.getFrameState().getFrameHeader().getComponents()) {
            this.getFrameState().getFrameHeader().setMaxHorizontalSampling(MathHelper.Max(component.getComponentSampling() & 255, this.getFrameState().getFrameHeader().getMaxHorizontalSampling()));
            this.getFrameState().getFrameHeader().setMaxVerticalSampling(MathHelper.Max(component.getLowSampling() & 255, this.getFrameState().getFrameHeader().getMaxVerticalSampling()));
        }
        // Output row width in samples: the frame width rounded up to a whole MCU width of 8 × max
        // horizontal sampling. For example, width 100 with max factor 2 gives 112.
        this.paddedWidth = IntMath.alignUp(this.getFrameState().getFrameHeader().getWidth() & '\uffff', 8 * this.getFrameState().getFrameHeader().getMaxHorizontalSampling());
        for (ComponentInfo component : frameState.getFrameHeader().getComponents()) {
            // index becomes the component's block count per row. For example, width 100 with
            // factor 1 of max 2 gives ceil(100 / 16) = 7.
            component.index = IntMath.divideRoundUp((this.getFrameState().getFrameHeader().getWidth() & '\uffff') * (component.getComponentSampling() & 255), 8 * (this.getFrameState().getFrameHeader().getMaxHorizontalSampling()));
            // setWidth here receives the component's number of block rows, which comes from the
            // height. For example, height 75 with factor 2 of max 2 gives ceil(150 / 16) = 10.
            component.setWidth(IntMath.divideRoundUp((this.getFrameState().getFrameHeader().getHeight() & '\uffff') * (component.getLowSampling() & 255), 8 * this.getFrameState().getFrameHeader().getMaxVerticalSampling()));
            // The remainder is taken against the vertical factor and 0 is mapped to the full
            // factor, so the value lies in 1..factor. For example, 7 blocks with factor 2 gives 1.
            int temp2 = component.index % (component.getLowSampling() & 255);
            if (temp2 == 0) {
                temp2 = component.getLowSampling() & 255;
            }
            component.setBlockWidth(temp2);
            // Block rows in the last MCU row: 10 rows with factor 2 gives 0, which becomes 2; 9
            // rows would give 1. decodeSingleProgressive uses this value to count the last MCU
            // row's blocks.
            temp2 = component.getWidth() % (component.getLowSampling() & 255);
            if (temp2 == 0) {
                temp2 = component.getLowSampling() & 255;
            }
            component.setBlockHeight(temp2);
            // Sample counts per component: ceil(width × h / maxH) and ceil(height × v / maxV). For
            // example, width 100 with h 1 of max 2 gives 50.
            component.setPixelCount(IntMath.divideRoundUp((this.getFrameState().getFrameHeader().getWidth() & '\uffff') * (component.getComponentSampling() & 255), frameState.getFrameHeader().getMaxHorizontalSampling()));
            component.setOffset(IntMath.divideRoundUp((this.getFrameState().getFrameHeader().getHeight() & '\uffff') * (component.getLowSampling() & 255), frameState.getFrameHeader().getMaxVerticalSampling()));
        }
        // Builds one upsampler per component from the sampling factors and stores it on the
        // component through setColorSpace.
        ComponentUpsamplerMap upsamplerFactory = new ComponentUpsamplerMap(this.getFrameState().getFrameHeader().getComponents(), this.getFrameState().getFrameHeader().getMaxHorizontalSampling(), frameState.getFrameHeader().getMaxVerticalSampling());
        for (ComponentInfo component : this.getFrameState().getFrameHeader().getComponents()) {
            component.setColorSpace(upsamplerFactory.getUpsampler(component));
        }
        this.initialized = true;
    }

    /**
     * Prepares scan components and decoder state.
     */
    private void setupScanComponents() {
        // Single-component scan: each MCU is one block, so MCUs per row equals the component's
        // block count per row rather than the frame's MCU count.
        if (this.getFrameState().getScanHeader().componentIds.length == 1) {
            int componentIndex = this.findComponentIndex(this.getFrameState().getScanHeader().componentIds[0]);
            ComponentInfo component = this.getFrameState().getFrameHeader().getComponents()[componentIndex];
            component.setLineSize(1);
            component.setMcuHeight(1);
            component.setMcuWidth(1);
            frameState.setMcusPerRow(component.index);
            this.getFrameState().getScanHeader().setMcuComponents(new int[]{componentIndex});
            this.getFrameState().getScanHeader().setBlockCount(1);
        } else {
            // Interleaved scan: one MCU spans 8 × maxH pixels, so width 100 with maxH 2 gives 7
            // MCUs per row.
            int temp = IntMath.divideRoundUp(frameState.getFrameHeader().getWidth() & '\uffff', frameState.getFrameHeader().getMaxHorizontalSampling() * 8);
            frameState.setMcusPerRow(temp);
            frameState.getScanHeader().setBlockCount(0);
            for (int i = 0; i < this.getFrameState().getScanHeader().componentIds.length; ++i) {
                int componentIndex = this.findComponentIndex(this.getFrameState().getScanHeader().componentIds[i]);
                ComponentInfo component = this.getFrameState().getFrameHeader().getComponents()[componentIndex];
                // Each component adds h × v blocks per MCU, laid out as v rows of h blocks (line
                // size h, MCU height v).
                component.setMcuWidth((component.getComponentSampling() & 255) * (component.getLowSampling() & 255));
                component.setLineSize(component.getComponentSampling() & 255);
                component.setMcuHeight(component.getLowSampling() & 255);
                int startInserting = component.getMcuWidth();
                // Writes the component index once per block, so mcuComponents lists in decode
                // order which component owns each block of an MCU. A 2x2 component followed by two
                // 1x1 components gives 0,0,0,0,1,2 and a block count of 6. The array is written in
                // place and must already have room for every block.
                while (startInserting-- > 0) {
                    int f = this.getFrameState().getScanHeader().getBlockCount();
                    this.getFrameState().getScanHeader().setBlockCount(f + 1);
                    this.getFrameState().getScanHeader().getMcuComponents()[f] = componentIndex;
                }
            }
        }
        // The scan decoder is reset for each new scan, after the scan layout above is set.
        this.scanDecoder.reset();
    }

    /**
     * Prepares scan geometry.
     */
    public void prepareScanGeometry() {
        // MCU rows come from the height: height 75 with maxV 2 gives ceil(75 / 16) = 5.
        this.getFrameState().setMcuRows(IntMath.divideRoundUp(this.getFrameState().getFrameHeader().getHeight() & '\uffff', this.getFrameState().getFrameHeader().getMaxVerticalSampling() * 8));
        // rowFactor times MCU height gives a component's first block row for an MCU row in the
        // interleaved loops. Interleaved scans use 1 with MCU height v; single-component scans
        // store v here.
        if (frameState.getScanHeader().componentIds.length > 1) {
            frameState.setRowFactor(1);
        } else {
            int componentNumber = frameState.getScanHeader().getMcuComponents()[0];
            ComponentInfo component = frameState.getFrameHeader().getComponents()[componentNumber];
            frameState.setRowFactor(component.getLowSampling() & 255);
        }
    }

    /**
     * Decodes a rectangular region.
     *
     * @param firstRow     first MCU row of the region
     * @param lastRow      last MCU row of the region
     * @param lastRowIndex index of the last MCU row of the image
     * @param area         region to decode
     */
    public void decodeRegion(int firstRow, int lastRow, int lastRowIndex, Rectangle2 area) {
        // Holds the reader's sync root for the whole decode, because the reader is rewound and
        // read from the start.
        synchronized (this.getFrameState().getReader().getSyncRoot()) {
            // Both hash caches and all per-component block stores are dropped, so each region is
            // decoded from scratch. The flag arrays are kept and handed back to
            // CoefficientBuffers.allocate.
            this.primaryCache.clear();
            this.secondaryCache.clear();
            for (int i = 0; i < 10; ++i) {
                this.dcBlocks[i] = null;
                this.acBlocks[i] = null;
            }
            // Every region rereads the stream from its start and decodes every scan, with consume
            // set so pending scans are decoded.
            this.getFrameState().getReader().rewind();
            this.decodeMarkers(this.getFrameState().getReader(), area, firstRow, lastRow, lastRowIndex, true);
        }
    }

    /**
     * Notifies tile renderers after a full tile is processed.
     *
     * @param tileNumber MCU row number
     * @param area       processed area
     */
    private void notifyTileProcessed(int tileNumber, Rectangle2 area) {
        // Calls each renderer while holding the list lock, so add and remove calls from other
        // threads wait until all renderers have seen the tile.
        synchronized (this.tileRenderers) {
            int size = this.tileRenderers.size();
            for (int i = 0; i < size; ++i) {
                TileRenderer current = this.tileRenderers.get_Item(i);
                current.onTileProcessed(this, tileNumber, area);
            }
        }
    }

    /**
     * Notifies tile renderers to apply decoded data.
     *
     * @param tileNumber MCU row number
     */
    private void notifyApplyDecoding(int tileNumber) {
        // Same locking as notifyTileProcessed, but it iterates the list directly.
        synchronized (this.tileRenderers) {
            for (TileRenderer current : this.tileRenderers) {
                current.applyDecoding(this, tileNumber);
            }
        }
    }

    /**
     * Finds the index of a component by its id.
     *
     * @param componentId component id
     * @return component index
     */
    private int findComponentIndex(int componentId) {
        // Linear search on the unsigned component id byte; the first matching component wins.
        int componentIndex = 0;
        boolean found = false;
        ComponentInfo[] components = this.getFrameState().getFrameHeader().getComponents();
        for (int i = 0; i < components.length; ++i) {
            if ((components[i].getComponentId() & 255) == componentId) {
                found = true;
                componentIndex = i;
                break;
            }
        }
        // An id missing from the frame header raises a format error instead of returning index 0.
        if (!found) {
            throw new ImagingException(StringHelper.EMPTY, new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return componentIndex;
    }

    /**
     * Resolves a block through caches and reports where it was stored.
     *
     * @param block        source block
     * @param primaryCache whether the block was stored in the primary cache
     * @return cached block
     */
    private short[] resolveBlock(short[] block, boolean[] primaryCache) {
        // Blocks are looked up by a 64-bit hash of their contents, so a block whose hash is
        // already cached gets the stored array back and repeated blocks are kept once.
        long hash = EvaluationException.hash(block);
        // The primary cache is checked first. The out flag tells the caller whether the returned
        // array is packed, and that decides later whether it is unpacked or copied.
        if (this.primaryCache.containsKey(hash) || this.secondaryCache.containsKey(hash)) {
            if (this.primaryCache.containsKey(hash)) {
                short[] result = this.primaryCache.get(hash);
                primaryCache[0] = true;
                return result;
            }
            short[] result2 = this.secondaryCache.get(hash);
            primaryCache[0] = false;
            return result2;
        }
        short[][] temp = {null};
        // When packBlock rejects the block, its trailing zeros are trimmed and it is kept unpacked
        // in the secondary cache. Readers then copy it with copyUnpacked over a 64-entry block.
        boolean isRejec = !BlockPacker.packBlock(block, temp);
        short[] copy = temp[0];
        if (isRejec) {
            short[] coeff = BlockPacker.trimTrailingZeros(block);
            this.secondaryCache.put(hash, coeff);
            primaryCache[0] = false;
            return coeff;
        }
        // Accepted blocks are kept in packed form in the primary cache and flagged as packed.
        this.primaryCache.put(hash, copy);
        primaryCache[0] = true;
        return copy;
    }

    /**
     * Consumes available scan data.
     *
     * @param firstRow     first MCU row of the region
     * @param lastRow      last MCU row of the region
     * @param lastRowIndex index of the last MCU row of the image
     * @param area         requested rendering area
     */
    private void consumeData(int firstRow, int lastRow, int lastRowIndex, Rectangle2 area) {
        // Only a scan header that has been read but not yet decoded can be consumed.
        if (!this.hasPendingScan) {
            throw new ImagingException(StringHelper.EMPTY, new ImageFormatException("Cannot consume data. No data to consume."));
        }
        // Geometry must be set first, because every decoder below reads the MCU rows and row
        // factor.
        this.prepareScanGeometry();
        // Picks the decoder from two tests: one component or several, progressive frame or not.
        if (frameState.getScanHeader().componentIds.length == 1) {
            if (this.getFrameState().getFrameHeader().isProgressive()) {
                decodeSingleProgressive(firstRow, lastRow, lastRowIndex, area);
            } else {
                decodeSingleBaseline(firstRow, lastRow);
            }
        } else if (this.getFrameState().getFrameHeader().isProgressive()) {
            decodeInterleavedProgressive(firstRow, lastRow, lastRowIndex, area);
        } else {
            decodeInterleaved(firstRow, lastRow);
        }
    }

    /**
     * Decodes an interleaved baseline scan region.
     *
     * @param firstRow first MCU row
     * @param lastRow  last MCU row
     */
    private void decodeInterleaved(int firstRow, int lastRow) {
        // Decodes every MCU of the scan in order, since the Huffman data is read one block after
        // another, but writes only blocks whose block row falls inside the requested band.
        ComponentInfo[] components = frameState.getFrameHeader().getComponents();
        int[] mcu = frameState.getScanHeader().componentIds;
        int componentCount = mcu.length;
        int[] managedComponents = new int[componentCount];
        int[] start = new int[componentCount];
        int[] end = new int[componentCount];
        int segmentCount = frameState.getRowFactor();
        int blockHeight = frameState.getMcuRows();
        int blockWidth = frameState.getMcusPerRow();
        // For each scan component, start and end are the band's block rows, firstRow × v through
        // (lastRow + 1) × v - 1. Rows 2..3 with v 2 give block rows 4..7.
        for (int i = 0; i < componentCount; ++i) {
            int componentId = this.findComponentIndex(mcu[i]);
            managedComponents[i] = componentId;
            ComponentInfo component = components[componentId];
            start[i] = firstRow * (component.getLowSampling() & 255);
            end[i] = (lastRow + 1) * (component.getLowSampling() & 255) - 1;
        }
        // Scratch space for one MCU, with one 64-coefficient block per entry of mcuComponents.
        short[][] temp = new short[frameState.getScanHeader().getBlockCount()][64];
        // -1 marks the first MCU, whose blocks are already fresh; after that, decodeBlocks' return
        // value tells how many entries to replace with zeroed arrays.
        int needBlocks = -1;
        int bits = frameState.getFrameHeader().getPrecision() & 255;
        CancellationToken cancellation = CancellationTokens.getCurrent();
        // Cancellation is checked on MCU row 0 and then every 100 rows.
        for (int kaka = 0; kaka < blockHeight; ++kaka) {
            if (kaka % 100 == 0 && cancellation.isCancellationRequested()) {
                throw new OperationInterruptedException(INTERRUPTED_MESSAGE);
            }
            for (int teta = 0; teta < blockWidth; ++teta) {
                if (needBlocks > 0) {
                    for (int loop = 0; loop < needBlocks; ++loop) {
                        temp[loop] = new short[64];
                    }
                }
                needBlocks = this.scanDecoder.decodeBlocks(temp);
                // A result of -1 ends the scan early; blocks already written stay in the output.
                if (needBlocks == -1) {
                    return;
                }
                // loop walks temp in the order mcuComponents was built: component, then block row,
                // then block column.
                int loop = 0;
                for (int i = 0; i < componentCount; ++i) {
                    int componentId = managedComponents[i];
                    ComponentInfo component = components[componentId];
                    byte[] componentData = this.sampleBuffers[componentId];
                    int startPosition = start[i];
                    int endPosition = end[i];
                    // First block row of this MCU for the component. MCU row 3 with row factor 1
                    // and v 2 gives block row 6.
                    int temp2 = kaka * segmentCount * component.getMcuHeight();
                    // First block column: the MCU column times the component's blocks per row.
                    int loop2 = teta * component.getLineSize();
                    for (int aa = 0; aa < component.getMcuHeight(); ++aa) {
                        int loop3 = loop2;
                        for (int bb = 0; bb < component.getLineSize(); ++bb) {
                            // Blocks outside the band are skipped but still advance loop, so later
                            // components read their own blocks from temp.
                            if (temp2 >= startPosition && temp2 <= endPosition) {
                                short[] aBlock = temp[loop++];
                                // Only 8- and 12-bit precision are converted; any other value
                                // fails once an in-band block is reached.
                                if (bits == 8) {
                                    this.writeBlockEightBit(aBlock, temp2, loop3, startPosition, component, componentData);
                                } else {
                                    if (bits != 12) {
                                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                    this.writeBlockTwelveBit(aBlock, temp2, loop3, startPosition, component, componentData);
                                }
                                ++loop3;
                            } else {
                                ++loop;
                            }
                        }
                        ++temp2;
                    }
                }
            }
        }
    }

    /**
     * Decodes an interleaved progressive scan region.
     *
     * @param firstRow     first MCU row
     * @param lastRow      last MCU row
     * @param lastRowIndex index of the last MCU row of the image
     * @param area         requested rendering area
     */
    private void decodeInterleavedProgressive(int firstRow, int lastRow, int lastRowIndex, Rectangle2 area) {
        // Progressive scans refine coefficients over several passes, so every block of the image
        // is kept between scans: rows in the band in dcBlocks, the rest in acBlocks. Each MCU's
        // blocks are loaded from these stores, refined by decodeBlocks and stored back through
        // resolveBlock.
        int componentCount = this.getFrameState().getScanHeader().componentIds.length;
        int[] managedComponents = new int[componentCount];
        int[] cacheStart = new int[componentCount];
        int[] cacheEnd = new int[componentCount];
        int[] neighborAC = new int[componentCount];
        int[] acStart = new int[componentCount];
        int[] acEnd = new int[componentCount];
        // Number of MCU rows in the band; rows 2..4 give 3.
        int totalRows = lastRow - firstRow + 1;
        long totalBlockCount = 0L;
        // Per band MCU row, the number of blocks stored by this scan; when it reaches
        // totalBlockCount the row is converted.
        long[] blockNumberPerTile = new long[totalRows];
        // One-element holders that act as out-parameters for CoefficientBuffers.allocate.
        short[][][][] tempDCBlocks = {null};
        BitVector[][] tempDCCache = {null};
        short[][][][] tempACBlocks = {null};
        BitVector[][] tempACCache = {null};
        for (int i = 0; i < componentCount; ++i) {
            int componentId = this.findComponentIndex(this.getFrameState().getScanHeader().componentIds[i]);
            managedComponents[i] = componentId;
            ComponentInfo component = frameState.getFrameHeader().getComponents()[componentId];
            short[][][] dcBlockData = this.dcBlocks[componentId];
            BitVector[] dcFlags = this.dcFlags[componentId];
            // Stores are allocated only when missing, so data from earlier scans of the same
            // region is kept. The band store has v × totalRows block rows of h × mcusPerRow
            // blocks.
            if (dcBlockData == null) {
                tempDCBlocks[0] = null;
                tempDCCache[0] = dcFlags;
                CoefficientBuffers.allocate((component.getLowSampling() & 255) * totalRows, (component.getComponentSampling() & 255) * frameState.getMcusPerRow(), tempDCBlocks, tempDCCache);
                dcBlockData = tempDCBlocks[0];
                dcFlags = tempDCCache[0];
                this.dcBlocks[componentId] = dcBlockData;
                this.dcFlags[componentId] = dcFlags;
            }
            short[][][] acBlockData = this.acBlocks[componentId];
            BitVector[] acFlags = this.acFlags[componentId];
            // The store for rows outside the band has v × (mcuRows - totalRows) block rows.
            if (acBlockData == null) {
                tempACBlocks[0] = null;
                tempACCache[0] = acFlags;
                CoefficientBuffers.allocate((component.getLowSampling() & 255) * (frameState.getMcuRows() - totalRows), (component.getComponentSampling() & 255) * frameState.getMcusPerRow(), tempACBlocks, tempACCache);
                acBlockData = tempACBlocks[0];
                acFlags = tempACCache[0];
                this.acBlocks[componentId] = acBlockData;
                this.acFlags[componentId] = acFlags;
            }
            // Blocks per MCU row across all scan components. A 2x2 component plus two 1x1
            // components over 7 MCUs gives (4 + 1 + 1) × 7 = 42.
            totalBlockCount += (long) (component.getLowSampling() & 255) * (component.getComponentSampling() & 255) * frameState.getMcusPerRow();
            int temp = component.getLowSampling() & 255;
            // Band block rows for the component: firstRow 2 and lastRow 3 with v 2 give 4..7.
            cacheStart[i] = firstRow * temp;
            cacheEnd[i] = lastRow * temp + temp - 1;
            // acStart is one row before the band unless the band starts at row 0. acEnd is one row
            // after the band unless the band ends on the image's last block row.
            acStart[i] = cacheStart[i] > 0 ? cacheStart[i] - 1 : cacheStart[i];
            acEnd[i] = cacheEnd[i] < lastRowIndex * temp + temp - 1 ? cacheEnd[i] + 1 : cacheEnd[i];
        }
        // The row writers take start rows by frame component, not by scan component.
        ComponentInfo[] frameComponents = frameState.getFrameHeader().getComponents();
        // Band start block row for every frame component, scan member or not.
        int[] rowStart = new int[frameComponents.length];
        for (int c = 0; c < frameComponents.length; ++c) {
            rowStart[c] = firstRow * (frameComponents[c].getLowSampling() & 255);
        }
        // Scratch blocks for one MCU, one per entry of mcuComponents.
        short[][] temp3 = new short[frameState.getScanHeader().getBlockCount()][64];
        int needBlocks = -1;
        int bits = frameState.getFrameHeader().getPrecision() & 255;
        CancellationToken cancellation = CancellationTokens.getCurrent();
        // Unlike the baseline loop, cancellation is checked on every MCU row and a null token is
        // tolerated.
        for (int kaka = 0; kaka < frameState.getMcuRows(); ++kaka) {
            if (cancellation != null && cancellation.isCancellationRequested()) {
                throw new OperationInterruptedException(INTERRUPTED_MESSAGE);
            }
            for (int teta = 0; teta < frameState.getMcusPerRow(); ++teta) {
                // Fresh zeroed arrays are needed because a slot with no stored coefficients is
                // left untouched below and would otherwise keep the previous MCU's values.
                if (needBlocks > 0) {
                    for (int i = 0; i < needBlocks; ++i) {
                        temp3[i] = new short[64];
                    }
                }
                // First pass: loads each block's coefficients from earlier scans into the scratch
                // blocks, in the same order decodeBlocks fills them.
                int loop = 0;
                for (int r = 0; r < managedComponents.length; ++r) {
                    int componentId = managedComponents[r];
                    ComponentInfo component = frameState.getFrameHeader().getComponents()[componentId];
                    short[][][] dcBlockData = this.dcBlocks[componentId];
                    BitVector[] dcCacheSerialized = this.dcFlags[componentId];
                    short[][][] acBlockData = this.acBlocks[componentId];
                    BitVector[] acCacheSerialized = this.acFlags[componentId];
                    int temp5 = kaka * frameState.getRowFactor() * component.getMcuHeight();
                    int temp6 = teta * component.getLineSize();
                    int startPosition = cacheStart[r];
                    int endPoint = cacheEnd[r];
                    for (int aa = 0; aa < component.getMcuHeight(); ++aa) {
                        int temp7 = temp6;
                        for (int bb = 0; bb < component.getLineSize(); ++bb) {
                            short[] aBlock = temp3[loop++];
                            // Rows outside the band come from the second store. neighborAC stays
                            // 0, so with a band of rows 4..7 in 12, rows 0..3 use slots 0..3 and
                            // rows 8..11 use slots 4..7.
                            if (temp5 < startPosition || temp5 > endPoint) {
                                // rows before the range start at the first slot, rows after it follow them
                                int acBase = temp5 <= acStart[r] ? neighborAC[r] : acEnd[r];
                                int temp11 = temp5 <= acStart[r] ? temp5 - acBase : temp5 - acBase + cacheStart[r];
                                short[] coefficients = acBlockData[temp11][temp7];
                                if (coefficients != null) {
                                    if (acCacheSerialized[temp11].getBit(temp7)) {
                                        BlockPacker.unpackBlock(coefficients, aBlock);
                                    } else {
                                        BlockPacker.copyUnpacked(coefficients, 64, aBlock);
                                    }
                                }
                            } else {
                                // Rows in the band are stored relative to the band's first block
                                // row.
                                short[] coefficients = dcBlockData[temp5 - startPosition][temp7];
                                if (coefficients != null) {
                                    if (dcCacheSerialized[temp5 - startPosition].getBit(temp7)) {
                                        BlockPacker.unpackBlock(coefficients, aBlock);
                                    } else {
                                        BlockPacker.copyUnpacked(coefficients, 64, aBlock);
                                    }
                                }
                            }
                            ++temp7;
                        }
                        ++temp5;
                    }
                }
                // Refines the loaded blocks with this scan's data; -1 ends the scan early.
                if (this.scanDecoder.decodeBlocks(temp3) == -1) {
                    return;
                }
                // Every scratch entry was used, so all of them are replaced before the next MCU.
                needBlocks = loop;
                loop = 0;
                for (int r = 0; r < managedComponents.length; ++r) {
                    int componentId = managedComponents[r];
                    ComponentInfo component = frameState.getFrameHeader().getComponents()[componentId];
                    short[][][] dcBlockData = this.dcBlocks[componentId];
                    BitVector[] dcCacheSerialized = this.dcFlags[componentId];
                    short[][][] acBlockData = this.acBlocks[componentId];
                    BitVector[] acCacheSerialized = this.acFlags[componentId];
                    int temp5 = kaka * frameState.getRowFactor() * component.getMcuHeight();
                    int temp6 = teta * component.getLineSize();
                    int startPosition = cacheStart[r];
                    int endPoint = cacheEnd[r];
                    for (int aa = 0; aa < component.getMcuHeight(); ++aa) {
                        int temp7 = temp6;
                        for (int bb = 0; bb < component.getLineSize(); ++bb) {
                            short[] aBlock = temp3[loop++];
                            // Out-parameter set by resolveBlock; true means the returned block is
                            // packed.
                            boolean[] isDC = {false};
                            short[] buffer = this.resolveBlock(aBlock, isDC);
                            if (temp5 >= startPosition && temp5 <= endPoint) {
                                // The block and its packed flag are stored together so later
                                // readers pick the matching unpack method.
                                dcBlockData[temp5 - startPosition][temp7] = buffer;
                                dcCacheSerialized[temp5 - startPosition].setBit(temp7, isDC[0]);
                                // Counters are kept per band MCU row: block row 6 with band start
                                // 4 and v 2 counts toward band row 1.
                                blockNumberPerTile[(temp5 - startPosition) / (component.getLowSampling() & 255)]++;
                                // Once all blocks of the scan components in this MCU row are
                                // stored, the whole row is converted and the renderers are
                                // notified.
                                if (blockNumberPerTile[(temp5 - startPosition) / (component.getLowSampling() & 255)] >= totalBlockCount) {
                                    int tileNumber = temp5 / (component.getLowSampling() & 255);
                                    // A tile is one MCU row of 8 × maxV pixels; startRow is the
                                    // tile that holds the area's top edge.
                                    int tileHeight = 8 * this.getFrameState().getFrameHeader().getMaxVerticalSampling();
                                    int startRow = area.getY() / tileHeight;
                                    // Clips the rectangle to the tile. With tile height 16 and an
                                    // area from y 20 to bottom 70, tile 1 gives top 20 and height
                                    // 12 and tile 2 gives top 32 and height 16. The image's last
                                    // MCU row ends at the area's bottom.
                                    int processTileTop = tileNumber == startRow ? area.getY() : tileNumber * tileHeight;
                                    int processTileBottom = tileHeight;
                                    if (tileNumber == lastRowIndex) {
                                        if (tileNumber == startRow) {
                                            processTileBottom = area.getBottom() - area.getY();
                                        } else {
                                            processTileBottom = area.getBottom() - tileNumber * tileHeight;
                                        }
                                    } else if (tileNumber == startRow) {
                                        processTileBottom = (tileNumber + 1) * tileHeight - area.getY();
                                    }
                                    Rectangle2 tempArea = new Rectangle2(area.getX(), processTileTop, area.getWidth(), processTileBottom);
                                    // Converts with the 8-bit or 12-bit writer; any other
                                    // precision throws.
                                    if (bits == 8) {
                                        this.writeRowsEightBit(rowStart, tileNumber, tempArea.copy());
                                    } else {
                                        if (bits != 12) {
                                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                        }
                                        this.writeRowsTwelveBit(rowStart, tileNumber, tempArea.copy());
                                    }
                                }
                            } else {
                                // Rows outside the band are stored back into the same slot they
                                // were loaded from.
                                int acBase = temp5 <= acStart[r] ? neighborAC[r] : acEnd[r];
                                int temp11 = temp5 <= acStart[r] ? temp5 - acBase : temp5 - acBase + cacheStart[r];
                                acBlockData[temp11][temp7] = buffer;
                                acCacheSerialized[temp11].setBit(temp7, isDC[0]);
                            }
                            ++temp7;
                        }
                        ++temp5;
                    }
                }
            }
        }
    }

    /**
     * Decodes a single-component baseline scan region.
     *
     * @param firstRow first MCU row
     * @param lastRow  last MCU row
     */
    private void decodeSingleBaseline(int firstRow, int lastRow) {
        // Decodes one block at a time over all of the component's block rows and blocks per row,
        // and converts only block rows inside the band.
        int componentId = frameState.getScanHeader().getMcuComponents()[0];
        ComponentInfo component = frameState.getFrameHeader().getComponents()[componentId];
        byte[] componentData = this.sampleBuffers[componentId];
        int lowSampling = component.getLowSampling() & 255;
        // Band block rows: firstRow 2 and lastRow 3 with v 2 give 4..7.
        int start = firstRow * (component.getLowSampling() & 255);
        int end = lastRow * (component.getLowSampling() & 255) + lowSampling - 1;
        int bits = frameState.getFrameHeader().getPrecision() & 255;
        short[][] temp = new short[1][];
        int tempTempCount = component.getWidth();
        int temp2 = component.index;
        int aa = 0;
        while (aa < tempTempCount) {
            for (int bb = 0; bb < temp2; ++bb) {
                short[] aBlock = new short[64];
                temp[0] = aBlock;
                // Every block is decoded, even outside the band, because the scan data is read in
                // order.
                this.scanDecoder.decodeBlocks(temp);
                // Writes in-band blocks at their row offset from the band start.
                if (aa >= start && aa <= end) {
                    if (bits == 8) {
                        this.writeBlockEightBit(aBlock, aa, bb, start, component, componentData);
                    } else {
                        if (bits != 12) {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        this.writeBlockTwelveBit(aBlock, aa, bb, start, component, componentData);
                    }
                }
            }
            ++aa;
        }
    }

    /**
     * Decodes a single-component progressive scan region.
     *
     * @param firstRow     first MCU row
     * @param lastRow      last MCU row
     * @param lastRowIndex index of the last MCU row of the image
     * @param area         requested rendering area
     */
    private void decodeSingleProgressive(int firstRow, int lastRow, int lastRowIndex, Rectangle2 area) {
        // Start rows are kept for every frame component, because the row writers walk all frame
        // components.
        int componentCount = this.getFrameState().getFrameHeader().getComponents().length;
        int[] start = new int[componentCount];
        int componentId = frameState.getScanHeader().getMcuComponents()[0];
        int targetComponent = 0;
        ComponentInfo[] components = frameState.getFrameHeader().getComponents();
        // targetComponent ends up equal to the scan's component index.
        for (int i = 0; i < componentCount; ++i) {
            if (i == componentId) {
                targetComponent = i;
            }
            start[i] = firstRow * (components[i].getLowSampling() & 255);
        }
        // Number of MCU rows in the band.
        int numScans = lastRow - firstRow + 1;
        long[] totalBlockCount = new long[numScans];
        long[] blocksDecoded = new long[numScans];
        ComponentInfo component = components[componentId];
        // Blocks expected per band MCU row: v × index, except blockHeight × index on the image's
        // last MCU row. With 9 block rows and v 2, the last row expects index blocks.
        for (int i = firstRow; i <= lastRow; ++i) {
            totalBlockCount[i - firstRow] = i == lastRowIndex ? (long) component.getBlockHeight() * component.index : (long) (component.getLowSampling() & 255) * component.index;
        }
        short[][][] dcBlockData = this.dcBlocks[componentId];
        BitVector[] dcFlags = this.dcFlags[componentId];
        // As in the interleaved case, the band store is allocated only when missing; it holds v
        // rows per band MCU row.
        if (dcBlockData == null) {
            short[][][][] tempDcData = {null};
            BitVector[][] tempDcFlags = {dcFlags};
            CoefficientBuffers.allocate((component.getLowSampling() & 255) * numScans, (component.getComponentSampling() & 255) * frameState.getMcusPerRow(), tempDcData, tempDcFlags);
            dcBlockData = tempDcData[0];
            dcFlags = tempDcFlags[0];
            this.dcBlocks[componentId] = dcBlockData;
            this.dcFlags[componentId] = dcFlags;
        }
        short[][][] acBlockData = this.acBlocks[componentId];
        BitVector[] acFlags = this.acFlags[componentId];
        if (acBlockData == null) {
            short[][][][] tempAcData = {null};
            BitVector[][] tempAcFlags = {acFlags};
            // The store for rows outside the band has v × (lastRowIndex + 1 - band rows) block
            // rows.
            CoefficientBuffers.allocate((component.getLowSampling() & 255) * (lastRowIndex + 1 - numScans), (component.getComponentSampling() & 255) * frameState.getMcusPerRow(), tempAcData, tempAcFlags);
            acBlockData = tempAcData[0];
            acFlags = tempAcFlags[0];
            this.acBlocks[componentId] = acBlockData;
            this.acFlags[componentId] = acFlags;
        }
        int lowSampling = component.getLowSampling() & 255;
        start[targetComponent] = firstRow * (component.getLowSampling() & 255);
        int end = lastRow * lowSampling + lowSampling - 1;
        // Same neighbour bounds as the interleaved decoder: one row before and one row after the
        // band where such rows exist.
        int acStart = start[targetComponent] > 0 ? start[targetComponent] - 1 : start[targetComponent];
        int acEnd = end < lastRowIndex * lowSampling + lowSampling - 1 ? end + 1 : end;
        int bits = frameState.getFrameHeader().getPrecision() & 255;
        short[][] temp3 = new short[1][];
        int tempTempCount = component.getWidth();
        int temp2 = component.index;
        // Walks every block row and column of the component, because every block must be refined.
        for (int aa = 0; aa < tempTempCount; ++aa) {
            for (int bb = 0; bb < temp2; ++bb) {
                short[] aBlock = new short[64];
                temp3[0] = aBlock;
                // Rows outside the band are loaded from the second store, rows before the band
                // first and rows after it from slot start onward.
                if (aa < start[targetComponent] || aa > end) {
                    // rows before the range start at the first slot, rows after it follow them
                    int acBase = aa <= acStart ? 0 : acEnd;
                    int temp11 = aa <= acStart ? aa - acBase : aa - acBase + start[targetComponent];
                    short[] coefficients = acBlockData[temp11][bb];
                    if (coefficients != null) {
                        if (acFlags[temp11].getBit(bb)) {
                            BlockPacker.unpackBlock(coefficients, aBlock);
                        } else {
                            BlockPacker.copyUnpacked(coefficients, 64, aBlock);
                        }
                    }
                } else {
                    // In-band blocks are loaded from their band-relative row; a null slot leaves
                    // the block zeroed.
                    short[] coefficients = dcBlockData[aa - start[targetComponent]][bb];
                    if (coefficients != null) {
                        if (dcFlags[aa - start[targetComponent]].getBit(bb)) {
                            BlockPacker.unpackBlock(coefficients, aBlock);
                        } else {
                            BlockPacker.copyUnpacked(coefficients, 64, aBlock);
                        }
                    }
                }
                // Refines the block with this scan's data, then replaces it with the shared cached
                // array.
                this.scanDecoder.decodeBlocks(temp3);
                short[] buffer = temp3[0];
                boolean[] isDC = {false};
                buffer = this.resolveBlock(buffer, isDC);
                if (aa >= start[targetComponent] && aa <= end) {
                    dcBlockData[aa - start[targetComponent]][bb] = buffer;
                    dcFlags[aa - start[targetComponent]].setBit(bb, isDC[0]);
                    // Counts stored blocks per band MCU row; reaching the expected count converts
                    // the row and notifies the renderers.
                    blocksDecoded[(aa - start[targetComponent]) / lowSampling]++;
                    if (blocksDecoded[(aa - start[targetComponent]) / lowSampling] >= totalBlockCount[(aa - start[targetComponent]) / lowSampling]) {
                        int tileNumber = aa / lowSampling;
                        int tileHeight = 8 * this.getFrameState().getFrameHeader().getMaxVerticalSampling();
                        int startRow = area.getY() / tileHeight;
                        // Same tile clipping as the interleaved decoder: the area's top on the
                        // first tile and its bottom on the image's last MCU row.
                        int processTileTop = tileNumber == startRow ? area.getY() : tileNumber * tileHeight;
                        int processTileBottom = tileHeight;
                        if (tileNumber == lastRowIndex) {
                            if (tileNumber == startRow) {
                                processTileBottom = area.getBottom() - area.getY();
                            } else {
                                processTileBottom = area.getBottom() - tileNumber * tileHeight;
                            }
                        } else if (tileNumber == startRow) {
                            processTileBottom = (tileNumber + 1) * tileHeight - area.getY();
                        }
                        Rectangle2 tempArea = new Rectangle2(area.getX(), processTileTop, area.getWidth(), processTileBottom);
                        if (bits == 8) {
                            this.writeRowsEightBit(start, tileNumber, tempArea.copy());
                        } else {
                            if (bits != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            this.writeRowsTwelveBit(start, tileNumber, tempArea.copy());
                        }
                    }
                } else {
                    // Out-of-band blocks are stored back into the slot they were loaded from,
                    // along with their packed flag.
                    int acBase = aa <= acStart ? 0 : acEnd;
                    int temp11 = aa <= acStart ? aa - acBase : aa - acBase + start[targetComponent];
                    acBlockData[temp11][bb] = buffer;
                    acFlags[temp11].setBit(bb, isDC[0]);
                }
            }
        }
    }

    /**
     * Writes decoded 8-bit rows into the sample buffers.
     *
     * @param start      first cached block row per component
     * @param tileNumber row number
     * @param area       processed area
     */
    private void writeRowsEightBit(int[] start, int tileNumber, Rectangle2 area) {
        // Each call works on its own copy of the 8-bit state's table and index.
        DctState temp = byteState.duplicate();
        int chroma = temp.getIndex();
        BlockConverter converter = this.blockConverter;
        int width = this.paddedWidth;
        byte[] table = temp.getByteTable();
        // Converts the tile's block rows for every frame component, not only the scan's, so
        // components refined by earlier scans are rendered too.
        for (int r = 0; r < start.length; ++r) {
            byte[] componentData = this.sampleBuffers[r];
            ComponentInfo component = this.getFrameState().getFrameHeader().getComponents()[r];
            int s = start[r];
            int samplingFactor = component.getLowSampling() & 255;
            int temp2 = tileNumber * (component.getLowSampling() & 255);
            short[][][] dcBlockData = this.dcBlocks[r];
            BitVector[] dcFlags = this.dcFlags[r];
            for (int bb = 0; bb < samplingFactor; ++bb) {
                // Block row relative to the band store: tile 3 with v 2 and band start 4 gives
                // rows 2 and 3.
                int temp3 = temp2 + bb - s;
                int temp5 = 0;
                for (int aa = 0; aa < component.index; ++aa) {
                    // A missing block ends the whole call without notifying when its row lies
                    // within the component's block rows; past the last block row it is just
                    // skipped.
                    if (dcBlockData == null || dcBlockData[temp3] == null || dcBlockData[temp3][aa] == null) {
                        if (temp3 + s < component.getWidth()) {
                            return;
                        }
                    } else {
                        short[] block = new short[64];
                        int[] result = new int[64];
                        short[] buffer = dcBlockData[temp3][aa];
                        // Packed blocks are unpacked; the others are copied over 64 coefficients.
                        if (dcFlags[temp3].getBit(aa)) {
                            BlockPacker.unpackBlock(buffer, block);
                        } else {
                            BlockPacker.copyUnpacked(buffer, 64, block);
                        }
                        // Writes at output row offset stride and column offset temp5 (8 samples
                        // per block) in rows of paddedWidth samples.
                        converter.convert(block, component.getComponentId() & 255, componentData, component.getStride(), temp5, width, table, chroma, result);
                    }
                    temp5 += 8;
                }
                // The stride moves down 8 rows per block row, which is why decodeMarkers resets it
                // to 0 before each scan.
                component.setStride(component.getStride() + 8);
            }
        }
        // Renderers are told once, after all components of the tile are written.
        this.notifyTileProcessed(tileNumber, area.copy());
    }

    /**
     * Writes decoded 12-bit rows into the sample buffers.
     *
     * @param start      first cached block row per component
     * @param tileNumber row number
     * @param area       processed area
     */
    private void writeRowsTwelveBit(int[] start, int tileNumber, Rectangle2 area) {
        // Same walk as writeRowsEightBit, but with the 12-bit state's short table.
        DctState temp = shortState.duplicate();
        int chroma = temp.getIndex();
        BlockConverter converter = this.blockConverter;
        int width = this.paddedWidth;
        short[] table = temp.getShortTable();
        for (int r = 0; r < start.length; ++r) {
            byte[] componentData = this.sampleBuffers[r];
            ComponentInfo component = this.getFrameState().getFrameHeader().getComponents()[r];
            int startPosition = start[r];
            int lowSampling = component.getLowSampling() & 255;
            int temp2 = tileNumber * (component.getLowSampling() & 255);
            short[][][] dcBlockData = this.dcBlocks[r];
            BitVector[] dcFlags = this.dcFlags[r];
            for (int bb = 0; bb < lowSampling; ++bb) {
                int temp3 = temp2 + bb - startPosition;
                int temp5 = 0;
                for (int aa = 0; aa < component.index; ++aa) {
                    // Same missing-block rule as the 8-bit writer: a gap inside the component's
                    // block rows ends the call without notifying.
                    if (dcBlockData == null || dcBlockData[temp3] == null || dcBlockData[temp3][aa] == null) {
                        if (temp3 + startPosition < component.getWidth()) {
                            return;
                        }
                    } else {
                        short[] block = new short[64];
                        int[] result = new int[64];
                        short[] buffer = dcBlockData[temp3][aa];
                        if (dcFlags[temp3].getBit(aa)) {
                            BlockPacker.unpackBlock(buffer, block);
                        } else {
                            BlockPacker.copyUnpacked(buffer, 64, block);
                        }
                        converter.convert(block, component.getComponentId() & 255, componentData, component.getStride(), temp5, width, table, chroma, result);
                    }
                    temp5 += 8;
                }
                // Advances the output row offset by one block row of 8 samples.
                component.setStride(component.getStride() + 8);
            }
        }
        // Unlike the 8-bit writer, the area is passed on as it was received.
        this.notifyTileProcessed(tileNumber, area);
    }

    /**
     * Writes a single decoded 8-bit block into the output buffer.
     *
     * @param aBlock     block coefficients
     * @param aa         block row
     * @param bb         block column
     * @param start      row offset per tile
     * @param component  component info
     * @param dataBuffer output buffer
     */
    private void writeBlockEightBit(short[] aBlock, int aa, int bb, int start, ComponentInfo component, byte[] dataBuffer) {
        // Each block uses a fresh copy of the 8-bit state.
        DctState temp = byteState.duplicate();
        int state = temp.getIndex();
        // Output offsets in samples: block row 5 with band start 4 and column 3 gives row offset 8
        // and column offset 24.
        int tempB = bb * 8;
        int tempA = 8 * (aa - start);
        int[] value = new int[64];
        byte[] table = temp.getByteTable();
        this.blockConverter.convert(aBlock, component.getComponentId() & 255, dataBuffer, tempA, tempB, this.paddedWidth, table, state, value);
    }

    /**
     * Writes a single decoded 12-bit block into the output buffer.
     *
     * @param aBlock     block coefficients
     * @param aa         block row
     * @param bb         block column
     * @param start      row offset per tile
     * @param component  component info
     * @param dataBuffer output buffer
     */
    private void writeBlockTwelveBit(short[] aBlock, int aa, int bb, int start, ComponentInfo component, byte[] dataBuffer) {
        // Same placement as writeBlockEightBit, using a copy of the 12-bit state and its short
        // table.
        DctState temp = shortState.duplicate();
        int state = temp.getIndex();
        int tempB = bb * 8;
        int tempA = 8 * (aa - start);
        int[] value = new int[64];
        short[] table = temp.getShortTable();
        this.blockConverter.convert(aBlock, component.getComponentId() & 255, dataBuffer, tempA, tempB, this.paddedWidth, table, state, value);
    }
}
