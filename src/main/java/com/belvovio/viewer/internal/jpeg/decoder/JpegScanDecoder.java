/*
 * Decodes the entropy-coded scans of a baseline or progressive JPEG into per-component sample
 * buffers, for a window of MCU rows and a pixel region. decodeScans walks the markers, stores
 * Huffman, quantization and restart data in the shared JpegDecoderState2, and has prepareFrame fix
 * the component geometry once and prepareComponents map each scan's blocks to components.
 * consumeScan then takes one of four decode paths. The progressive paths keep every block's
 * coefficients between scans, share identical blocks through two hash caches, and convert an MCU
 * row through the IDCT once all of its blocks are in. Listeners get a call per finished row and
 * one at the end of the image. decodeRegion clears the kept state, rewinds the input and replays
 * the whole stream.
 */
package com.belvovio.viewer.internal.jpeg.decoder;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.core.exceptions.DataLengthException;
import com.belvovio.viewer.internal.shaded.imaging.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shaded.imaging.core.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.TiledImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegInputStream;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.CoefficientHasher;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.RestartIntervalSegment;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegTableAllocator;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoderState2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.shaded.imaging.core.formats.reflection2.ExceptionMessages;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg3.ComponentProcessors;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.shaded.imaging.core.formats.dictionaries.LongKeyedMap;
import com.belvovio.viewer.internal.shaded.imaging.core.formats.flags.CoefficientFlags;
import com.belvovio.viewer.internal.jpeg.huffman.AcScanDecoder;
import com.belvovio.viewer.internal.jpeg.huffman.ProgressiveHuffmanDecoder2;
import com.belvovio.viewer.internal.jpeg.huffman.ScanDecoder;
import com.belvovio.viewer.internal.shaded.imaging.core.formats.idct.IdctConverter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegColorOptions;
import com.belvovio.viewer.internal.shaded.imaging.core.formats.threading.CancellationScope;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Holds per-frame decode state across calls: the geometry set by prepareFrame is kept until the
 * object is discarded, while the coefficient stores and block caches are rebuilt by prepareFrame
 * and emptied by decodeRegion.
 */
public class JpegScanDecoder extends ScanState {
    /**
     * Deduplicates blocks that BlockPacker.packBlock could pack, keyed by CoefficientHasher's hash
     * of the raw 64 coefficients; the same array can then sit at many positions, so a stored block
     * is never written in place, only unpacked or copied into a fresh array.
     */
    private final LongKeyedMap<short[]> blockCache = new LongKeyedMap<short[]>();
    /**
     * Same as blockCache, but for blocks that packBlock could not pack; these are stored as
     * BlockPacker.trimTrailingZeros returns them.
     */
    private final LongKeyedMap<short[]> blockCacheAlt = new LongKeyedMap<short[]>();
    /**
     * Set when a scan header has been read but its data not yet decoded; the loop in decodeScans
     * consumes it on its next pass, or returns leaving it set when the caller did not ask to read
     * the segment fully.
     */
    private boolean scanPending = false;
    /**
     * Per frame component (at most 10, the limit validateFrameComponents checks), the coefficient
     * blocks of the block rows inside the requested window, indexed as row minus window start,
     * then block column.
     */
    private short[][][][] coefficients;
    /**
     * One flag set per stored row, telling for each block column whether the stored array is
     * packed and needs BlockPacker.unpackBlock rather than a plain copy.
     */
    private CoefficientFlags[][] coefficientFlags;
    /**
     * Per frame component, the blocks of the rows outside the window; rows before the window and
     * rows after it are packed into one table, as the cacheHigh/cacheLow arithmetic in the region
     * decoders shows.
     */
    private short[][][][] coefficientsAlt;
    private CoefficientFlags[][] coefficientFlagsAlt;
    /**
     * Set by prepareFrame to a progressive or sequential Huffman decoder; decodeBlocks fills the
     * passed block arrays and returns -1 when decoding must stop.
     */
    private ScanDecoder blockReader;
    private IdctConverter idctConverter;
    /**
     * Shared by all instances; each write method works on its own copy(), so the static tables
     * themselves are only read.
     */
    private static final ScanState2 byteTable = CodecTables.createByteTable();
    private static final ScanState2 shortTable = CodecTables.createShortTable();
    /**
     * Renderers told about each finished row (onRegion) and about the end of the image
     * (applyBuffers); all access is synchronized on the list itself.
     */
    private final ItemList<TiledImageRenderer> listeners = new ItemList<TiledImageRenderer>();
    /**
     * Output sample buffers, one per frame component, set from outside; the block and row writers
     * index it by frame component, so it must be set before any scan is consumed.
     */
    private byte[][] componentData;
    /**
     * Row stride of the output buffers, derived from the frame height in prepareFrame and passed
     * unchanged to every IDCT call.
     */
    private int blockStride;
    /**
     * Guards the one-time geometry set-up in prepareFrame and the reuse of the first frame header
     * in decodeScans.
     */
    private boolean initialized = false;

    public byte[][] getComponentData() {
        return componentData;
    }

    public void setComponentData(byte[][] componentData) {
        this.componentData = componentData;
    }

    /**
     * Collects every Huffman table from a JPEG byte stream without decoding image data, stopping
     * at the end-of-image marker or when the stream runs out.
     */
    public static HuffmanTable[] readHuffmanTables(JpegWriter rawStream) {
        JpegInputStream stream = new JpegInputStream(rawStream);
        ItemList<HuffmanTable> tables = new ItemList<HuffmanTable>();

        byte marker;
        while (stream.hasMoreBytes()) {
            int[] tempLength = new int[]{0};
            stream.readWord(tempLength);
            // Only the low byte of the word read is kept as the marker code; the cast also makes
            // it signed, which is why the cases are negative.
            marker = (byte) tempLength[0];
            switch (marker) {
                // Carries no length field, so nothing is skipped.
                case -40:
                    break;
                case -39:
                    return tables.toArray(new HuffmanTable[0]);
                case -60:
                    tables.addRange(ArrayUtils2.asList(HuffmanTable.readHuffmanTables(stream)));
                    break;
                // Any other segment is skipped by its length word, which counts its own two bytes;
                // hence length - 2 bytes remain.
                default:
                    int[] tempLength2 = new int[]{0};
                    stream.readWord(tempLength2);
                    int length = tempLength2[0];
                    stream.skipBytes(length - 2);
                    break;
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but collects quantization tables; tables from several
     * segments end up in one array in stream order.
     */
    public static QuantizationTable[] readQuantizationTables(JpegWriter rawStream) {
        JpegInputStream stream = new JpegInputStream(rawStream);
        ItemList<QuantizationTable> tables = new ItemList<QuantizationTable>();

        while (stream.hasMoreBytes()) {
            int[] tempLength = new int[]{0};
            stream.readWord(tempLength);
            byte marker = (byte) tempLength[0];
            switch(marker) {
                case -39:
                    return tables.toArray(new QuantizationTable[0]);
                case -40:
                    break;
                case -37:
                    tables.addRange(ArrayUtils2.asList(QuantizationTable.readTables(stream)));
                    break;
                default:
                    int[] tempLength2 = new int[]{0};
                    stream.readWord(tempLength2);
                    int length = tempLength2[0];
                    stream.skipBytes(length - 2);
                    break;
            }
        }

        return tables.toArray(new QuantizationTable[0]);
    }

    /**
     * A listener already present is not added a second time, so it receives each event once.
     */
    public void addListener(TiledImageRenderer listener) {
        synchronized (listeners) {
            if (!listeners.containsItem(listener))
                listeners.addItem(listener);
        }
    }

    public void removeListener(TiledImageRenderer listener) {
        synchronized (listeners) {
            if (listeners.containsItem(listener))
                listeners.removeItem(listener);
        }
    }

    /**
     * endIndex and scanLength are the first and last MCU row of the window, both inclusive, and
     * mcuRows is the index of the image's last MCU row; region is the pixel rectangle the row
     * notifications are clipped to.
     */
    public void decodeScans(JpegInputStream stream, Rectangle2 region, int endIndex, int scanLength, int mcuRows, boolean readSegmentFully) {
        // Only a plain JpegInputStream, not a subclass, drops a scan left pending by an earlier
        // call.
        if (stream.getClass() == JpegInputStream.class)
            scanPending = false;
        // Tables supplied by the colour options are installed before any marker is read, so a
        // later table segment with the same key overwrites them.
        JpegColorOptions colorTable = scanInfo.getColorTable();
        if (colorTable != null) {
            HuffmanTable[] huffmanTables = colorTable.getHuffmanTables();
            if (huffmanTables != null) {
                IntKeyedMap<HuffmanTable> items = scanInfo.getItems();
                for (HuffmanTable huffmanTable : huffmanTables) {
                    items.put(huffmanTable.getTableInfoUnsigned(), huffmanTable);
                }
            }

            QuantizationTable[] quantizationTables = colorTable.getQuantizationTables();
            if (quantizationTables != null) {
                IntKeyedMap<QuantizationTable> markers = scanInfo.getMarkers();
                for (QuantizationTable quantizationTable : quantizationTables) {
                    // Keyed by the low byte of the table header, as in the quantization marker
                    // case below, so both sources fill the same slots.
                    markers.put(quantizationTable.getTableHeader() & 255, quantizationTable.copy());
                }
            }
        }

        // The loop only ends at the end-of-image marker or through a return, either here or on an
        // exception from the input.
        boolean stopScanning = false;

        while (!stopScanning) {
            // A scan is consumed on the pass after its header was read, so the marker loop never
            // reads into the entropy-coded data itself.
            if (scanPending) {
                if (readSegmentFully) {
                    FrameComponent[] components = scanInfo.getFrameHeader().getComponents();

                    // Resets each component's scanLength, which writeRows8 and writeRows12 use as
                    // the destination row and advance by 8 per block row; each consumed scan
                    // therefore writes from the top of the buffers.
                    for (FrameComponent component : components) {
                        component.setScanLength(0);
                    }

                    consumeScan(endIndex, scanLength, mcuRows, region);
                    scanPending = false;
                } else {
                    // Leaves scanPending set, so the next call with readSegmentFully true decodes
                    // this scan first.
                    return;
                }
            }

            byte marker = scanInfo.getInput().readMarker();
            switch (marker) {
                case -64:
                case -63:
                    // Read frame header
                    if (!initialized) {
                        // Both cases store the header under the same marker value and mark the
                        // state not ready, unlike the next case which sets ready to true.
                        scanInfo.setFrameHeader(JpegFrameHeader.read(scanInfo.getInput(), (byte) -64));
                        scanInfo.setReady(false);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = new int[]{0};
                        scanInfo.getInput().readWord(sofLength);
                        scanInfo.getInput().skipBytes(sofLength[0] - 2);
                    }
                    // Called even for a skipped header, which rebuilds the block reader and the
                    // coefficient stores while the geometry stays as first computed.
                    prepareFrame(scanInfo);
                    break;
                case -62:
                    // Read frame header
                    if (!initialized) {
                        scanInfo.setFrameHeader(JpegFrameHeader.read(scanInfo.getInput(), marker));
                        scanInfo.setReady(true);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = new int[]{0};
                        scanInfo.getInput().readWord(sofLength);
                        scanInfo.getInput().skipBytes(sofLength[0] - 2);
                    }
                    prepareFrame(scanInfo);
                    break;
                case -60:
                    // Each table replaces any earlier one with the same unsigned table info.
                    for (HuffmanTable table : HuffmanTable.readHuffmanTables(scanInfo.getInput())) {
                        scanInfo.getItems().put(table.getTableInfoUnsigned(), table);
                    }
                    break;
                // These codes carry no payload for this loop and are passed over without reading a
                // length.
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
                // Stops the loop and hands scanLength to every listener's applyBuffers.
                case -39:
                    stopScanning = true;
                    notifyMarker(scanLength);
                    break;
                // Reads the scan header against the current frame header, so a frame header must
                // have been read earlier in the stream.
                case -38:
                    scanInfo.setSegment(JpegScanHeader.readScanHeader(scanInfo.getInput(), scanInfo.getFrameHeader()));
                    // The scan is marked active when it covers fewer components than the frame, or
                    // when the ready flag from the frame header case is set.
                    getScanInfo().setActive(getScanInfo().getSegment().componentIds.length < getScanInfo().getFrameHeader().getComponents().length || getScanInfo().isReady());
                    // Must run before the scan is consumed: it sets the per-component block layout
                    // and loads the decoder tables that consumeScan relies on.
                    this.prepareComponents();
                    this.scanPending = true;
                    break;
                case -37:
                    for (QuantizationTable huffmanTable : QuantizationTable.readTables(scanInfo.getInput())) {
                        scanInfo.getMarkers().put(huffmanTable.getTableHeader() & 255, huffmanTable.copy());
                    }
                    break;
                case -35:
                    // The masked value is the restart interval read as an unsigned 16-bit number.
                    RestartIntervalSegment restartSegment = RestartIntervalSegment.readRestartInterval(scanInfo.getInput());
                    scanInfo.setEnd(restartSegment.getRestartInterval() & '\uffff');
                    break;
                default:
                    // Unknown segments are skipped the same way as in readHuffmanTables.
                    int[] tempLength = new int[]{0};
                    this.getScanInfo().getInput().readWord(tempLength);
                    int length = tempLength[0];
                    this.getScanInfo().getInput().skipBytes(length - 2);
            }
        }
    }

    /**
     * Everything from the reader to the IDCT converter is rebuilt on each call; the early return
     * below keeps sampling maxima, stride and per-component layout from the first call.
     */
    public void prepareFrame(JpegDecoderState2 scanInfo) {
        this.setScanInfo(scanInfo);
        if (this.getScanInfo().getFrameHeader().isProgressive()) {
            this.blockReader = new ProgressiveHuffmanDecoder2(this.getScanInfo());
        } else {
            this.blockReader = new AcScanDecoder(this.getScanInfo());
        }

        // The size 10 also bounds the component count accepted by validateFrameComponents, so it
        // must stay set before that call.
        this.coefficients = new short[10][][][];
        this.coefficientFlags = new CoefficientFlags[10][];
        this.coefficientsAlt = new short[10][][][];
        this.coefficientFlagsAlt = new CoefficientFlags[10][];
        this.idctConverter = new IdctConverter(this.getScanInfo());
        if (this.initialized) {
            return;
        }

        // The quantizer gets its own copy of the 8-bit table.
        this.scanInfo.setQuantizer(byteTable.copy());
        FrameComponent[] components = this.getScanInfo().getFrameHeader().getComponents();
        this.validateFrameComponents(components);
        int count = components.length;

        // After this loop baseOffset holds the largest high sampling factor and endIndex the
        // largest low one, provided the header started with values no larger than those.
        for (int i = 0; i < count; ++i) {
            FrameComponent component = components[i];
            this.getScanInfo().getFrameHeader().setBaseOffset(MathOps.max(component.getSamplingHigh() & 255, this.getScanInfo().getFrameHeader().getBaseOffset()));
            this.getScanInfo().getFrameHeader().setEndIndex(MathOps.max(component.getSamplingLow() & 255, this.getScanInfo().getFrameHeader().getEndIndex()));
        }

        // The stride is the frame height aligned with IntMath.alignUp to 8 times the largest high
        // sampling factor.
        this.blockStride = IntMath.alignUp(this.getScanInfo().getFrameHeader().getHeight() & '\uffff', 8 * this.getScanInfo().getFrameHeader().getBaseOffset());

        for (FrameComponent component : this.scanInfo.getFrameHeader().getComponents()) {
            // The componentId field is overwritten here with a block count scaled by this
            // component's share of the largest high factor; later loops use it as the number of
            // block columns per row.
            component.componentId = IntMath.ceilDiv((this.getScanInfo().getFrameHeader().getHeight() & '\uffff') * (component.getSamplingHigh() & 255), this.getScanInfo().getFrameHeader().getBaseOffset() * 8);
            component.setMcuRows(IntMath.ceilDiv((this.getScanInfo().getFrameHeader().getWidth() & '\uffff') * (component.getSamplingLow() & 255), this.getScanInfo().getFrameHeader().getEndIndex() * 8));
            // A remainder of zero means the last group is full, so the factor itself is used; with
            // componentId 11 and factor 2 the result is 1, with 10 it is 2.
            int num = component.componentId % (component.getSamplingLow() & 255);
            if (num == 0) {
                num = component.getSamplingLow() & 255;
            }

            component.setBlockCount(num);
            // Same full-group rule for the block count taken from getMcuRows, giving blockWidth,
            // which decodeSingleComponentRegion uses for the last MCU row.
            num = component.getMcuRows() % (component.getSamplingLow() & 255);
            if (num == 0) {
                num = component.getSamplingLow() & 255;
            }

            component.setBlockWidth(num);
            // These two values are the sample counts, not block counts, since the divisor lacks
            // the factor 8 used above.
            component.setLineOffset(IntMath.ceilDiv((this.getScanInfo().getFrameHeader().getHeight() & '\uffff') * (component.getSamplingHigh() & 255), this.scanInfo.getFrameHeader().getBaseOffset()));
            component.setLineStride(IntMath.ceilDiv((this.getScanInfo().getFrameHeader().getWidth() & '\uffff') * (component.getSamplingLow() & 255), this.scanInfo.getFrameHeader().getEndIndex()));
        }

        // Each component gets the processor chosen for it from the whole component set and the two
        // largest sampling factors.
        ComponentProcessors processors = new ComponentProcessors(this.getScanInfo().getFrameHeader().getComponents(), this.getScanInfo().getFrameHeader().getBaseOffset(), this.scanInfo.getFrameHeader().getEndIndex());
        FrameComponent[] frameComponents = this.getScanInfo().getFrameHeader().getComponents();
        int frameComponentCount = frameComponents.length;

        for (int i = 0; i < frameComponentCount; ++i) {
            FrameComponent frameComponent = frameComponents[i];
            frameComponent.setDecoder(processors.getProcessor(frameComponent));
        }

        this.initialized = true;
    }

    /**
     * Rejects frames with no components, more components than the coefficient stores hold, or any
     * sampling factor outside 1 to 4, before any geometry is derived from them.
     */
    private void validateFrameComponents(FrameComponent[] components) {
        if (components == null || components.length == 0 || components.length > this.coefficients.length) {
            throw new DataLengthException(ExceptionMessages.DEFAULT_MESSAGE, new ImageFormatException("Corrupted Jpeg frame component definition. Cannot load image."));
        }

        for (FrameComponent component : components) {
            int horizontal = component.getSamplingHigh() & 255;
            int vertical = component.getSamplingLow() & 255;
            if (horizontal < 1 || horizontal > 4 || vertical < 1 || vertical > 4) {
                throw new DataLengthException(ExceptionMessages.DEFAULT_MESSAGE, new ImageFormatException("Corrupted Jpeg frame component sampling factors. Cannot load image."));
            }
        }
    }

    /**
     * Builds the scan's block-to-component table in the segment's coefficients array, with
     * blockRow as its fill count, and sets how many block rows and columns each component has in
     * one MCU.
     */
    private void prepareComponents() {
         // A single-component scan has one block per MCU, so its MCU count along the restart
         // interval axis is the component's own componentId column count.
         if (this.getScanInfo().getSegment().componentIds.length == 1) {
            int index = this.findComponentIndex(this.getScanInfo().getSegment().componentIds[0]);
            FrameComponent component = this.getScanInfo().getFrameHeader().getComponents()[index];
            component.setMcuWidth(1);
            component.setRestartInterval(1);
            component.setBlockHeight(1);
            this.scanInfo.setRestartInterval(component.componentId);
            this.getScanInfo().getSegment().setCoefficients(new int[]{index});
            this.getScanInfo().getSegment().setBlockRow(1);
        } else {
            // Interleaved scans use the frame-level MCU count, derived from the height and the
            // largest high factor.
            this.scanInfo.setRestartInterval(IntMath.ceilDiv(this.scanInfo.getFrameHeader().getHeight() & '\uffff', this.scanInfo.getFrameHeader().getBaseOffset() * 8));
            this.scanInfo.getSegment().setBlockRow(0);

            for(int i = 0; i < this.getScanInfo().getSegment().componentIds.length; ++i) {
                int index = this.findComponentIndex(this.getScanInfo().getSegment().componentIds[i]);
                FrameComponent component = this.getScanInfo().getFrameHeader().getComponents()[index];
                // Each component contributes the product of its two sampling factors as blocks per
                // MCU.
                component.setBlockHeight((component.getSamplingHigh() & 255) * (component.getSamplingLow() & 255));
                component.setMcuWidth(component.getSamplingHigh() & 255);
                component.setRestartInterval(component.getSamplingLow() & 255);
                int blockNum = component.getBlockHeight();

                // Appends the component's index once per block; with one component of factors 2
                // and 2 and two of 1 and 1 the table becomes 0,0,0,0,1,2 and blockRow ends at 6.
                while(blockNum-- > 0) {
                    int temp = this.getScanInfo().getSegment().getBlockRow();
                    // Stops with a format error when the blocks of all scan components exceed the
                    // array prepared by the scan header.
                    if (temp >= this.getScanInfo().getSegment().getCoefficients().length) {
                        throw new DataLengthException(ExceptionMessages.DEFAULT_MESSAGE, new ImageFormatException("Corrupted Jpeg scan component definition. Cannot load image."));
                    }
                    this.getScanInfo().getSegment().setBlockRow(temp + 1);
                    this.getScanInfo().getSegment().getCoefficients()[temp] = index;
                }
            }
        }

        // Runs after the layout is set for both cases.
        this.blockReader.loadTables();
    }

    /**
     * Sets the MCU row count from the width and the largest low factor, and the per-MCU row
     * multiplier: 1 for interleaved scans, the component's low factor for single-component scans.
     */
    public void computeScanRows() {
        this.getScanInfo().setStart(IntMath.ceilDiv(this.getScanInfo().getFrameHeader().getWidth() & '\uffff', this.getScanInfo().getFrameHeader().getEndIndex() * 8));
        if (this.scanInfo.getSegment().componentIds.length > 1) {
            this.scanInfo.setHeight(1);
        } else {
            int componentIndex = this.scanInfo.getSegment().getCoefficients()[0];
            FrameComponent component = this.scanInfo.getFrameHeader().getComponents()[componentIndex];
            this.scanInfo.setHeight(component.getSamplingLow() & 255);
        }
    }

    /**
     * Replays the whole stream under the input's lock: caches and coefficient stores are emptied
     * so the progressive paths rebuild them from the first scan, then decoding runs with
     * readSegmentFully true so every scan is consumed.
     */
    public void decodeRegion(int endIndex, int scanLength, int mcuRows, Rectangle2 region) {
        synchronized (this.getScanInfo().getInput().getSyncRoot()) {
            this.blockCache.clear();
            this.blockCacheAlt.clear();
            // Only the coefficient rows are dropped; the flag arrays stay and are handed back to
            // JpegTableAllocator together with the null rows when they are rebuilt.
            for (int i = 0; i < 10; ++i) {
                this.coefficients[i] = null;
                this.coefficientsAlt[i] = null;
            }

            this.getScanInfo().getInput().rewind();
            this.decodeScans(this.getScanInfo().getInput(), region, endIndex, scanLength, mcuRows, true);
        }
    }

    /**
     * Called once per MCU row whose blocks are all converted, with that row's clipped rectangle.
     */
    private void notifyListeners(int lineIndex, Rectangle2 rectangle) {
        synchronized (this.listeners) {
            int size = this.listeners.size();

            for (int i = 0; i < size; ++i) {
                this.listeners.get_Item(i).onRegion(this, lineIndex, rectangle);
            }
        }
    }

    /**
     * Called only at the end-of-image marker, passing the scanLength given to decodeScans.
     */
    private void notifyMarker(int marker) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                TiledImageRenderer listener = (TiledImageRenderer) iterator.next();
                listener.applyBuffers(this, marker);
            }

        }
    }

    /**
     * Maps a scan component id to a frame component index by comparing it with the unsigned
     * getPrecision byte of each frame component; the first match wins and no match is a format
     * error.
     */
    private int findComponentIndex(int componentId) {
        int result = 0;
        boolean found = false;
        FrameComponent[] components = this.getScanInfo().getFrameHeader().getComponents();

        for (int i = 0; i < components.length; ++i) {
            if ((int)(components[i].getPrecision() & 255) == componentId) {
                result = i;
                found = true;
                break;
            }
        }

        if (!found) {
            throw new DataLengthException(ExceptionMessages.DEFAULT_MESSAGE, new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        } else {
            return result;
        }
    }

    /**
     * Returns the form to store for a freshly decoded block and reports through isPacked[0]
     * whether that form is packed.
     */
    private short[] resolveBlock(short[] block, boolean[] isPacked) {
        // Blocks with equal hashes share one stored array, so identical blocks across the image
        // cost one allocation.
        long hash = CoefficientHasher.computeHash(block);
        // A miss in both caches packs or trims the block and caches the result in the matching
        // map, so a later lookup finds it in exactly one of them.
        if (!this.blockCache.containsKey(hash) && !this.blockCacheAlt.containsKey(hash)) {
            short[][] optimized = new short[][]{null};
            // packBlock reports success through its return value and hands the packed array out
            // through the one-element holder.
            boolean packFailed = !BlockPacker.packBlock(block, optimized);

            short[] result = optimized[0];

            if (packFailed) {
                result = BlockPacker.trimTrailingZeros(block);
                this.blockCacheAlt.put(hash, result);
                isPacked[0] = false;
            } else {
                this.blockCache.put(hash, result);
                isPacked[0] = true;
            }

            return result;
        } else {
            // blockCache is checked first, so a hash present in both maps yields the packed form.
            if (this.blockCache.containsKey(hash)) {
                short[] cached = this.blockCache.get(hash);

                isPacked[0] = true;
                return cached;

            } else {
                short[] cached = this.blockCacheAlt.get(hash);

                isPacked[0] = false;
                return cached;

            }
        }

    }

    /**
     * Called only from decodeScans after a scan header; the pending check rejects a second
     * consumption of the same scan.
     */
    private void consumeScan(int endIndex, int scanLength, int mcuRows, Rectangle2 region) {
        if (!scanPending) {
            throw new DataLengthException(ExceptionMessages.DEFAULT_MESSAGE, new ImageFormatException("Cannot consume data. No data to consume."));
        } else {
            // The row counts must be refreshed per scan because they depend on whether this scan
            // is interleaved.
            this.computeScanRows();
            // The progressive paths keep coefficients between scans and convert rows when
            // complete; the other two convert each block as soon as it is decoded.
            if (this.scanInfo.getSegment().componentIds.length == 1) {
                if (getScanInfo().getFrameHeader().isProgressive()) {
                    this.decodeSingleComponentRegion(endIndex, scanLength, mcuRows, region);
                } else {
                    decodeSingleComponentBlocks(endIndex, scanLength);
                }
            } else if (getScanInfo().getFrameHeader().isProgressive()) {
                this.decodeInterleavedRegion(endIndex, scanLength, mcuRows, region);
            } else {
                decodeInterleavedBlocks(endIndex, scanLength);
            }
        }
    }

    /**
     * Sequential interleaved decode: each MCU's blocks are decoded and those whose block row falls
     * inside the window go straight through the IDCT into componentData.
     */
    private void decodeInterleavedBlocks(int endIndex, int scanLength) {
        FrameComponent[] components = scanInfo.getFrameHeader().getComponents();
        int[] componentIds = scanInfo.getSegment().componentIds;
        int componentCount = componentIds.length;
        int[] componentIndices = new int[componentCount];
        int[] windowHighRemap = new int[componentCount];
        // Window bounds in component block rows; with endIndex 3, scanLength 5 and a low factor of
        // 2 they are rows 6 to 11 inclusive.
        int[] windowLowRemap = new int[componentCount];
        int lineOffset = scanInfo.getHeight();
        int lastEndIndex = scanInfo.getStart();
        int startIndex = scanInfo.getRestartInterval();

        int blocksDecoded;
        for (blocksDecoded = 0; blocksDecoded < componentCount; ++blocksDecoded) {
                int foundIndex = this.findComponentIndex(componentIds[blocksDecoded]);
                componentIndices[blocksDecoded] = foundIndex;
                FrameComponent component = components[foundIndex];
                windowHighRemap[blocksDecoded] = endIndex * (component.getSamplingLow() & 255);
                windowLowRemap[blocksDecoded] = (scanLength + 1) * (component.getSamplingLow() & 255) - 1;
        }

        // One slot per block in an MCU, the count prepareComponents left in blockRow.
        short[][] blocks = new short[this.scanInfo.getSegment().getBlockRow()][64];

        int bitsPerSample = scanInfo.getFrameHeader().getPrecision() & 255;

        CancellationToken currentToken = CancellationScope.getCurrent();

        // -1 marks the first MCU, so the slots allocated above are used without being replaced.
        blocksDecoded = -1;

        for (int mcuRow = 0; mcuRow < lastEndIndex; ++mcuRow) {
            // Cancellation is checked once every 100 MCU rows, starting with row 0.
            if (mcuRow % 100 == 0 && currentToken != null && currentToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int mcuCol = 0; mcuCol < startIndex; ++mcuCol) {
                // Slots the reader filled are replaced by zeroed arrays before the next MCU.
                if (blocksDecoded > 0) {
                    for (int i = 0; i < blocksDecoded; ++i) {
                        blocks[i] = new short[64];
                    }
                }

                // A -1 result ends this scan silently, leaving rows already written in place.
                blocksDecoded = blockReader.decodeBlocks(blocks);
                if (blocksDecoded == -1) {
                    return;
                }

                int blockOffset = 0;

                for (int i = 0; i < componentCount; ++i) {
                    int componentIndex = componentIndices[i];
                    FrameComponent component = components[componentIndex];
                    byte[] coefficients = componentData[componentIndex];
                    int temp = windowHighRemap[i];
                    int lo = windowLowRemap[i];
                    int componentBlockRows = component.getRestartInterval();
                    int componentBlocksPerRow = component.getMcuWidth();
                    // scanInfo height is 1 for interleaved scans, so the first block row of this
                    // MCU for the component is mcuRow times its low sampling factor.
                    int componentBlockRowStart = mcuRow * lineOffset * componentBlockRows;
                    int componentBlockIndexStart = mcuCol * componentBlocksPerRow;

                    for (int blockRow = componentBlockRowStart; blockRow < componentBlockRowStart + componentBlockRows; ++blockRow) {
                        int blockIndex = componentBlockIndexStart;

                        for (int blockCol = 0; blockCol < componentBlocksPerRow; ++blockCol) {
                            // Blocks outside the window are still taken from the slot sequence so
                            // later components read their own slots.
                            if (blockRow >= temp && blockRow <= lo) {
                                short[] block = blocks[blockOffset++];
                                if (bitsPerSample == 8) {
                                    this.writeBlock8(block, blockRow, blockIndex, temp, component, coefficients);
                                } else {
                                    if (bitsPerSample != 12) {
                                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }

                                    this.writeBlock12(block, blockRow, blockIndex, temp, component, coefficients);
                                }

                                ++blockIndex;
                            } else {
                                ++blockOffset;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Progressive interleaved decode: each MCU's blocks are preloaded with the coefficients kept
     * from earlier scans, refined by the reader, stored back, and an MCU row inside the window is
     * converted once every block of it has been stored.
     */
    private void decodeInterleavedRegion(int endIndex, int scanLength, int mcuRows, Rectangle2 region) {
        int componentCount = getScanInfo().getSegment().componentIds.length;
        int[] componentIndices = new int[componentCount];
        int[] windowHighRemap = new int[componentCount];
        int[] windowLowRemap = new int[componentCount];
        // Offsets of cached rows before the window; never filled, so they stay 0
        int[] cacheRowOffsets = new int[componentCount];
        int[] cacheHighRemap = new int[componentCount];
        int[] cacheLowRemap = new int[componentCount];

        // Number of MCU rows in the window; 3 to 5 gives 3.
        int windowRowCount = scanLength - endIndex + 1;
        long numberOfBlocksToProcess = 0L;
        // Per window MCU row, how many blocks have been stored in this scan, summed over all scan
        // components.
        long[] rowBlockCounts = new long[windowRowCount];

        for (int i = 0; i < componentCount; ++i) {
            int foundIndex = findComponentIndex(this.getScanInfo().getSegment().componentIds[i]);
            componentIndices[i] = foundIndex;
            FrameComponent component = this.scanInfo.getFrameHeader().getComponents()[foundIndex];
            short[][][] rows = coefficients[foundIndex];
            CoefficientFlags[] flags = coefficientFlags[foundIndex];

            // Stores are allocated on first use and kept across scans until prepareFrame or
            // decodeRegion drops them.
            if (rows == null) {
                short[][][][] rowsHolder = new short[][][][] { null };
                CoefficientFlags[][] flagsHolder = new CoefficientFlags[][] { flags };
                JpegTableAllocator.allocateTables((component.getSamplingLow() & 255) * windowRowCount, (component.getSamplingHigh() & 255) * this.scanInfo.getRestartInterval(), rowsHolder, flagsHolder);
                rows = rowsHolder[0];
                flags = flagsHolder[0];
                this.coefficients[foundIndex] = rows;
                this.coefficientFlags[foundIndex] = flags;
            }

            short[][][] altRows = coefficientsAlt[foundIndex];
            CoefficientFlags[] altFlags = coefficientFlagsAlt[foundIndex];

            if (altRows == null) {
                short[][][][] altRowsHolder = new short[][][][] { null };
                CoefficientFlags[][] altFlagsHolder = new CoefficientFlags[][] { altFlags };
                // The outside table holds the MCU rows not in the window, scaled by the low
                // factor.
                JpegTableAllocator.allocateTables((component.getSamplingLow() & 255) * (this.scanInfo.getStart() - windowRowCount), (component.getSamplingHigh() & 255) * this.scanInfo.getRestartInterval(), altRowsHolder, altFlagsHolder);
                altRows = altRowsHolder[0];
                altFlags = altFlagsHolder[0];
                this.coefficientsAlt[foundIndex] = altRows;
                this.coefficientFlagsAlt[foundIndex] = altFlags;
            }

            // Blocks per MCU row over all scan components; a window row is complete when its count
            // reaches this total.
            numberOfBlocksToProcess += (long)(component.getSamplingLow() & 255) * (long)(component.getSamplingHigh() & 255) * (long)this.scanInfo.getRestartInterval();

            int samplingLow = component.getSamplingLow() & 255;
            windowHighRemap[i] = endIndex * (component.getSamplingLow() & 255);
            windowLowRemap[i] = scanLength * (component.getSamplingLow() & 255) + samplingLow - 1;
            // cacheHigh is the last row before the window and cacheLow the first row after it,
            // unless the window already reaches the end; with window rows 6 to 11, mcuRows 9 and a
            // low factor of 2 they are 5 and 12.
            cacheHighRemap[i] = windowHighRemap[i] > 0 ? windowHighRemap[i] - 1 : windowHighRemap[i];
            cacheLowRemap[i] = windowLowRemap[i] < mcuRows * (component.getSamplingLow() & 255) + samplingLow - 1 ? windowLowRemap[i] + 1 : windowLowRemap[i];
        }

        // The row writers take start rows by frame component, not by scan component.
        FrameComponent[] frameComponents = this.scanInfo.getFrameHeader().getComponents();
        // One window start per frame component, since writeRows8 and writeRows12 loop over all
        // frame components.
        int[] rowStarts = new int[frameComponents.length];
        for (int c = 0; c < frameComponents.length; ++c) {
            rowStarts[c] = endIndex * (frameComponents[c].getSamplingLow() & 255);
        }

        // Slots for one MCU, laid out in the order prepareComponents listed the blocks.
        short[][] blocks = new short[this.scanInfo.getSegment().getBlockRow()][64];

        int bitsPerSample = scanInfo.getFrameHeader().getPrecision() & 255;

        CancellationToken currentToken = CancellationScope.getCurrent();

        int blocksDecoded = -1;

        // Unlike the sequential path, cancellation is checked on every MCU row.
        for (int blockRow = 0; blockRow < this.scanInfo.getStart(); ++blockRow) {
            if (currentToken != null && currentToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int blockCol = 0; blockCol < this.scanInfo.getRestartInterval(); ++blockCol) {
                // Fresh zeroed slots before the preload, so a position with no stored block starts
                // from zero coefficients.
                if (blocksDecoded > 0) {
                    for (int i = 0; i < blocksDecoded; ++i) {
                        blocks[i] = new short[64];
                    }
                }

                int blockIndex = 0;

                // This pass copies stored coefficients into the slots; it must run before
                // decodeBlocks so progressive refinement adds to earlier scans' results.
                for (int componentIndex = 0; componentIndex < componentIndices.length; ++componentIndex) {
                    int dataIndex = componentIndices[componentIndex];
                    FrameComponent component = this.scanInfo.getFrameHeader().getComponents()[dataIndex];
                    short[][][] dataSourceRows = coefficients[dataIndex];
                    CoefficientFlags[] dataFlags = this.coefficientFlags[dataIndex];
                    short[][][] cacheSourceRows = coefficientsAlt[dataIndex];
                    CoefficientFlags[] cacheFlags = this.coefficientFlagsAlt[dataIndex];
                    int componentBlockRows = component.getRestartInterval();
                    int componentBlocksPerRow = component.getMcuWidth();
                    int windowLow = windowHighRemap[componentIndex];
                    int windowHigh = windowLowRemap[componentIndex];
                    int componentBlockRowStart = blockRow * this.scanInfo.getHeight() * componentBlockRows;
                    int componentBlockIndexStart = blockCol * componentBlocksPerRow;

                    for (int blockRowRemap = componentBlockRowStart; blockRowRemap < componentBlockRowStart + componentBlockRows; ++blockRowRemap) {
                        int blockIndexRemap = componentBlockIndexStart;

                        for (int blockColRemap = 0; blockColRemap < componentBlocksPerRow; ++blockColRemap) {
                            short[] block = blocks[blockIndex++];
                            // Inside the window the stored row is the block row minus the window
                            // start.
                            if (blockRowRemap >= windowLow && blockRowRemap <= windowHigh) {
                                short[] sourceBlock = dataSourceRows[blockRowRemap - windowLow][blockIndexRemap];
                                if (sourceBlock != null) {
                                    if (dataFlags[blockRowRemap - windowLow].isSet(blockIndexRemap)) {
                                        BlockPacker.unpackBlock(sourceBlock, block);
                                    } else {
                                        BlockPacker.copyToUnpacked(sourceBlock, 64, block);
                                    }
                                }
                            } else {
                                // Rows before the window map to themselves; rows after it are
                                // shifted down by cacheLow and placed after them, so with the
                                // numbers above row 4 is outside row 4 and row 13 is outside row
                                // 7.
                                int rowOffset = blockRowRemap <= cacheHighRemap[componentIndex] ? cacheRowOffsets[componentIndex] : cacheLowRemap[componentIndex];
                                int cachedBlockRow = blockRowRemap <= cacheHighRemap[componentIndex] ? blockRowRemap - rowOffset : blockRowRemap - rowOffset + windowHighRemap[componentIndex];
                                short[] sourceBlock = cacheSourceRows[cachedBlockRow][blockIndexRemap];

                                if (sourceBlock != null) {
                                    if (cacheFlags[cachedBlockRow].isSet(blockIndexRemap)) {
                                        BlockPacker.unpackBlock(sourceBlock, block);
                                    } else {
                                        BlockPacker.copyToUnpacked(sourceBlock, 64, block);
                                    }
                                }
                            }

                            ++blockIndexRemap;
                        }
                    }
                }

                // A -1 result ends the scan; stores keep the blocks saved so far.
                if (blockReader.decodeBlocks(blocks) == -1) {
                    return;
                }

                // blockIndex now equals the number of slots used, so exactly those are replaced
                // before the next MCU.
                blocksDecoded = blockIndex;

                int blockOffset = 0;

                for (int componentIndex = 0; componentIndex < componentIndices.length; ++componentIndex) {
                    int dataIndex = componentIndices[componentIndex];
                    FrameComponent component = this.scanInfo.getFrameHeader().getComponents()[dataIndex];
                    short[][][] dataSourceRows = coefficients[dataIndex];
                    CoefficientFlags[] dataFlags = this.coefficientFlags[dataIndex];
                    short[][][] cacheSourceRows = this.coefficientsAlt[dataIndex];
                    CoefficientFlags[] cacheFlags = this.coefficientFlagsAlt[dataIndex];
                    int componentBlockRows = component.getRestartInterval();
                    int componentBlocksPerRow = component.getMcuWidth();
                    int windowLow = windowHighRemap[componentIndex];
                    int windowHigh = windowLowRemap[componentIndex];
                    int componentBlockRowStart = blockRow * this.scanInfo.getHeight() * componentBlockRows;
                    int componentBlockIndexStart = blockCol * componentBlocksPerRow;

                    for (int blockRowRemap = componentBlockRowStart; blockRowRemap < componentBlockRowStart + componentBlockRows; ++blockRowRemap) {
                        int blockIndexRemap = componentBlockIndexStart;

                        for (int blockColRemap = 0; blockColRemap < componentBlocksPerRow; ++blockColRemap) {
                            short[] rawBlock = blocks[blockOffset++];
                            // The decoded block is deduplicated before storing; stored arrays may
                            // be shared and are never decoded into directly.
                            boolean[] packedFlag = new boolean[]{false};
                            short[] decodedBlock = this.resolveBlock(rawBlock, packedFlag);
                            boolean packed = packedFlag[0];
                            // Window blocks are stored with their packed flag and counted toward
                            // their MCU row; other blocks go to the outside table using the same
                            // row mapping as the preload.
                            if (blockRowRemap >= windowLow && blockRowRemap <= windowHigh) {
                                dataSourceRows[blockRowRemap - windowLow][blockIndexRemap] = decodedBlock;
                                dataFlags[blockRowRemap - windowLow].set(blockIndexRemap, packed);
                                int rowInWindow = (blockRowRemap - windowLow) / (component.getSamplingLow() & 255);
                                // The MCU row inside the window is the stored row divided by this
                                // component's low factor.
                                rowBlockCounts[rowInWindow] += 1L;
                                // Writing starts from the block that completes the row, so a row
                                // is converted exactly when its count reaches the total.
                                if (rowBlockCounts[rowInWindow] >= numberOfBlocksToProcess) {
                                    int mcuRow = blockRowRemap / (component.getSamplingLow() & 255);
                                    // MCU height in pixels, 8 times the largest low factor.
                                    int rowHeight = 8 * this.getScanInfo().getFrameHeader().getEndIndex();
                                    int regionFirstRow = region.getY() / rowHeight;
                                    int rowY = mcuRow == regionFirstRow ? region.getY() : mcuRow * rowHeight;
                                    int height = rowHeight;
                                    // Clips the row to the region; with rowHeight 16, region y 40
                                    // and bottom 100, MCU row 2 starts at 40 with height 8, row 3
                                    // at 48 with 16, and the last row 6 at 96 with 4.
                                    if (mcuRow == mcuRows) {
                                        if (mcuRow == regionFirstRow) {
                                            height = region.getBottom() - region.getY();
                                        } else {
                                            height = region.getBottom() - mcuRow * rowHeight;
                                        }
                                    } else if (mcuRow == regionFirstRow) {
                                        height = (mcuRow + 1) * rowHeight - region.getY();
                                    }

                                    Rectangle2 rowRegion = new Rectangle2(region.getX(), rowY, region.getWidth(), height);
                                    // Only 8 and 12 bits per sample are converted; any other
                                    // precision fails here.
                                    if (bitsPerSample == 8) {
                                        this.writeRows8(rowStarts, mcuRow, rowRegion.copy());
                                    } else {
                                        if (bitsPerSample != 12) {
                                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                        }

                                        this.writeRows12(rowStarts, mcuRow, rowRegion.copy());
                                    }
                                }

                                ++blockIndexRemap;
                            } else {
                                // Same mapping as in the preload pass, so the block is stored
                                // where the next scan will look for it.
                                int rowOffset = blockRowRemap <= cacheHighRemap[componentIndex] ? cacheRowOffsets[componentIndex] : cacheLowRemap[componentIndex];
                                int cachedBlockRow = blockRowRemap <= cacheHighRemap[componentIndex] ? blockRowRemap - rowOffset : blockRowRemap - rowOffset + windowHighRemap[componentIndex];
                                cacheSourceRows[cachedBlockRow][blockIndexRemap] = decodedBlock;
                                cacheFlags[cachedBlockRow].set(blockIndexRemap, packed);
                                ++blockIndexRemap;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Sequential single-component decode: blocks are decoded one at a time across the component's
     * whole grid and only rows inside the window are converted.
     */
    private void decodeSingleComponentBlocks(int endIndex, int scanLength) {
        int componentIndex = scanInfo.getSegment().getCoefficients()[0];
        FrameComponent component = scanInfo.getFrameHeader().getComponents()[componentIndex];
        byte[] coefficients = componentData[componentIndex];
        // Also the number of block rows per MCU row, used to stretch the window end to the last
        // block row of MCU row scanLength.
        int blocksPerColumn = component.getSamplingLow() & 255;
        int rowLow = endIndex * (component.getSamplingLow() & 255);
        int rowHigh = scanLength * (component.getSamplingLow() & 255) + blocksPerColumn - 1;

        int bitsPerSample = scanInfo.getFrameHeader().getPrecision() & 255;

        short[][] blockSingle = new short[1][];
        // Rows come from getMcuRows and columns from componentId, both set per component in
        // prepareFrame.
        int mcuRows = component.getMcuRows();
        int blocksPerRow = component.componentId;

        int blockRow;
        int blockCol;
        for (blockRow = 0; blockRow < mcuRows; ++blockRow) {
            for (blockCol = 0; blockCol < blocksPerRow; ++blockCol) {
                short[] block = new short[64];
                blockSingle[0] = block;
                // The reader's result is not checked here, so every position of the grid is
                // visited.
                blockReader.decodeBlocks(blockSingle);
                // Blocks outside the window are decoded only to advance the bit stream.
                if (blockRow >= rowLow && blockRow <= rowHigh) {
                    if (bitsPerSample == 8) {
                        this.writeBlock8(block, blockRow, blockCol, rowLow, component, coefficients);
                    } else {
                        if (bitsPerSample != 12) {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.writeBlock12(block, blockRow, blockCol, rowLow, component, coefficients);
                    }
                }
            }
        }

    }

    /**
     * Progressive single-component decode: same preload, refine, store and convert cycle as the
     * interleaved region path, but one block at a time for the scan's component.
     */
    private void decodeSingleComponentRegion(int endIndex, int scanLength, int mcuRows, Rectangle2 region) {
        int componentCount = this.getScanInfo().getFrameHeader().getComponents().length;
        int[] windowHighRemap = new int[componentCount];
        int componentIndex = this.scanInfo.getSegment().getCoefficients()[0];
        int windowIndex = 0;
        FrameComponent[] components = this.scanInfo.getFrameHeader().getComponents();

        // The window start is recorded for every frame component, since writeRows8 and writeRows12
        // read all of them; the scan component's entry is set again below.
        for (int i = 0; i < componentCount; ++i) {
            if (i == componentIndex) {
                windowIndex = i;
            }

            windowHighRemap[i] = endIndex * (components[i].getSamplingLow() & 255);
        }


        int numberOfLastRow = scanLength - endIndex + 1;
        long[] numberOfBlocksToProcess = new long[numberOfLastRow];
        long[] numberOfBlocksProcessed = new long[numberOfLastRow];
        FrameComponent component = components[componentIndex];

        // Expected blocks per window MCU row; the last MCU row holds blockWidth block rows, so
        // with componentId 20 and a low factor of 2 a full row needs 40 blocks and a last row with
        // blockWidth 1 needs 20.
        for (int row = endIndex; row <= scanLength; ++row) {
            numberOfBlocksToProcess[row - endIndex] = row == mcuRows ? (long)component.getBlockWidth() * (long)component.componentId : ((long)(component.getSamplingLow() & 255) * (long)component.componentId);
        }

        // Stores are allocated on first use, as in the interleaved path.
        short[][][] componentRows = coefficients[componentIndex];
        CoefficientFlags[] componentFlags = coefficientFlags[componentIndex];
        if (componentRows == null) {
            short[][][][] rowsHolder = new short[][][][] { null };
            CoefficientFlags[][] flagsHolder = new CoefficientFlags[][] { componentFlags };
            JpegTableAllocator.allocateTables((component.getSamplingLow() & 255) * numberOfLastRow, (component.getSamplingHigh() & 255) * this.scanInfo.getRestartInterval(), rowsHolder, flagsHolder);
            componentRows = rowsHolder[0];
            componentFlags = flagsHolder[0];
            this.coefficients[componentIndex] = componentRows;
            this.coefficientFlags[componentIndex] = componentFlags;
        }

        short[][][] altRows = coefficientsAlt[componentIndex];
        CoefficientFlags[] altFlags = coefficientFlagsAlt[componentIndex];
        if (altRows == null) {
            short[][][][] altRowsHolder = new short[][][][] { null };

            CoefficientFlags[][] altFlagsHolder = new CoefficientFlags[][] { altFlags };

            // The outside table holds the MCU rows of the image not in the window, mcuRows + 1
            // minus the window rows, scaled by the low factor.
            JpegTableAllocator.allocateTables((component.getSamplingLow() & 255) * (mcuRows + 1 - numberOfLastRow), (component.getSamplingHigh() & 255) * this.scanInfo.getRestartInterval(), altRowsHolder, altFlagsHolder);
            altRows = altRowsHolder[0];
            altFlags = altFlagsHolder[0];
            this.coefficientsAlt[componentIndex] = altRows;
            this.coefficientFlagsAlt[componentIndex] = altFlags;
        }

        int samplingLow = component.getSamplingLow() & 255;
        windowHighRemap[windowIndex] = endIndex * samplingLow;
        int windowHigh = scanLength * samplingLow + samplingLow - 1;
        // Bounds of the rows before and after the window, computed as in decodeInterleavedRegion.
        int cacheHigh = (windowHighRemap[windowIndex]) > 0 ? (windowHighRemap[windowIndex]) - 1 : (windowHighRemap[windowIndex]);
        int cacheLow = windowHigh < mcuRows * samplingLow + samplingLow - 1 ? windowHigh + 1 : windowHigh;

        int bitsPerSample = scanInfo.getFrameHeader().getPrecision() & 255;

        short[][] blockSingle = new short[1][];

        // Walks the component's full block grid, since every block of the scan must pass through
        // the reader.
        for (int blockRow = 0; blockRow < component.getMcuRows(); ++blockRow) {
            for (int blockCol = 0; blockCol < component.componentId; ++blockCol) {
                short[] block = new short[64];
                blockSingle[0] = block;
                // Preload: outside rows come from the packed-together outside table, window rows
                // from the window store; a position never stored stays zero.
                if (blockRow < (windowHighRemap[windowIndex]) || blockRow > windowHigh) {
                    // Rows up to cacheHigh keep their index; later rows are shifted down by
                    // cacheLow and placed after them.
                    int rowOffset = blockRow <= cacheHigh ? 0 : cacheLow;
                    int cachedBlockRow = blockRow <= cacheHigh ? blockRow - rowOffset : blockRow - rowOffset + windowHighRemap[windowIndex];
                    short[] alt = altRows[cachedBlockRow][blockCol];
                    if (alt != null) {
                        if (altFlags[cachedBlockRow].isSet(blockCol)) {
                            BlockPacker.unpackBlock(alt, block);
                        } else {
                            BlockPacker.copyToUnpacked(alt, 64, block);
                        }
                    }
                } else {
                    short[] sourceBlock = componentRows[blockRow - (windowHighRemap[windowIndex])][blockCol];
                    if (sourceBlock != null) {
                        if (componentFlags[blockRow - (windowHighRemap[windowIndex])].isSet(blockCol)) {
                            BlockPacker.unpackBlock(sourceBlock, block);
                        } else {
                            BlockPacker.copyToUnpacked(sourceBlock, 64, block);
                        }
                    }
                }

                // The reader refines the preloaded coefficients in place in the single slot.
                this.blockReader.decodeBlocks(blockSingle);
                short[] decoded = blockSingle[0];
                boolean[] packedFlag = new boolean[]{false};
                short[] resolved = this.resolveBlock(decoded, packedFlag);
                boolean packed = packedFlag[0];
                // Window blocks are stored and counted; a row is converted when its count reaches
                // the expected number from numberOfBlocksToProcess.
                if (blockRow >= (windowHighRemap[windowIndex]) && blockRow <= windowHigh) {
                    componentRows[blockRow - (windowHighRemap[windowIndex])][blockCol] = resolved;
                    componentFlags[blockRow - (windowHighRemap[windowIndex])].set(blockCol, packed);
                    int rowInWindow = (blockRow - (windowHighRemap[windowIndex])) / samplingLow;
                    numberOfBlocksProcessed[rowInWindow] += 1L;
                    // Counts and targets are indexed by MCU row within the window, matching the
                    // loop that filled the targets.
                    boolean processRegion = numberOfBlocksProcessed[rowInWindow] >= numberOfBlocksToProcess[rowInWindow];
                    if (processRegion) {
                        // The clipping below matches decodeInterleavedRegion.
                        int mcuRow = blockRow / samplingLow;
                        int rowHeight = 8 * this.getScanInfo().getFrameHeader().getEndIndex();
                        int regionFirstRow = region.getY() / rowHeight;
                        int rowY = mcuRow == regionFirstRow ? region.getY() : mcuRow * rowHeight;
                        int height = rowHeight;
                        if (mcuRow == mcuRows) {
                            if (mcuRow == regionFirstRow) {
                                height = region.getBottom() - region.getY();
                            } else {
                                height = region.getBottom() - mcuRow * rowHeight;
                            }
                        } else if (mcuRow == regionFirstRow) {
                            height = (mcuRow + 1) * rowHeight - region.getY();
                        }

                        Rectangle2 rowRegion = new Rectangle2(region.getX(), rowY, region.getWidth(), height);
                        if (bitsPerSample == 8) {
                            this.writeRows8(windowHighRemap, mcuRow, rowRegion.copy());
                        } else {
                            if (bitsPerSample != 12) {
                                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            this.writeRows12(windowHighRemap, mcuRow, rowRegion.copy());
                        }
                    }
                } else {
                    // Blocks outside the window are kept so the next scan can refine them.
                    int rowOffset = blockRow <= cacheHigh ? 0 : cacheLow;
                    int cachedBlockRow = blockRow <= cacheHigh ? blockRow - rowOffset : blockRow - rowOffset + windowHighRemap[windowIndex];
                    altRows[cachedBlockRow][blockCol] = resolved;
                    altFlags[cachedBlockRow].set(blockCol, packed);
                }
            }
        }

    }

    /**
     * Converts one MCU row of every frame component from the window store into componentData
     * through the IDCT, then notifies listeners; the window starts are indexed by frame component.
     */
    private void writeRows8(int[] windowRemap, int mcuRow, Rectangle2 region) {
        // Each call works on its own copy of the shared 8-bit table.
        ScanState2 table = byteTable.copy();

        int tableCount = table.getCount();
        IdctConverter idctConverter = this.idctConverter;
        int stride = this.blockStride;

        byte[] byteData = table.getData();

        // Every frame component is written, not only those in the current scan, using whatever
        // coefficients earlier scans stored.
        for (int i = 0; i < windowRemap.length; ++i) {
            byte[] sampleData = this.componentData[i];
            FrameComponent component = this.getScanInfo().getFrameHeader().getComponents()[i];
            int windowLow = windowRemap[i];
            int blockCount = component.getSamplingLow() & 255;
            int componentBlockRowStart = mcuRow * (component.getSamplingLow() & 255);
            short[][][] dataRows = coefficients[i];
            CoefficientFlags[] dataCacheFlags = coefficientFlags[i];

            // One pass per block row of the MCU row, each moving the destination down by 8
            // samples.
            for (int j = 0; j < blockCount; ++j) {
                int componentBlockRow = componentBlockRowStart + j - windowLow;
                int dstX = 0;

                for (int blockIndex = 0; blockIndex < component.componentId; ++blockIndex) {
                    // A missing block inside the component's row range ends the call without
                    // notifying listeners; missing blocks past that range are skipped.
                    if (dataRows == null || dataRows[componentBlockRow] == null || dataRows[componentBlockRow][blockIndex] == null) {
                        if (componentBlockRow + windowLow < component.getMcuRows()) {
                            return;
                        }
                    } else {
                        short[] block = new short[64];
                        int[] buffer = new int[64];
                        short[] dataBlock = dataRows[componentBlockRow][blockIndex];
                        if (dataCacheFlags[componentBlockRow].isSet(blockIndex)) {
                            BlockPacker.unpackBlock(dataBlock, block);
                        } else {
                            BlockPacker.copyToUnpacked(dataBlock, 64, block);
                        }

                        // Stored blocks may be shared between positions, so they are unpacked or
                        // copied into a fresh array before conversion.
                        idctConverter.convertBlock(block, component.getPrecision() & 255, sampleData, component.getScanLength(), dstX, stride, byteData, tableCount, buffer);
                    }

                    dstX += 8;
                }

                // Advanced after each block row, which is why decodeScans resets it to 0 before
                // consuming a scan.
                component.setScanLength(component.getScanLength() + 8);
            }
        }

        // Listeners get a copy of the rectangle.
        this.notifyListeners(mcuRow, region.copy());
    }

    /**
     * Converts one decoded block straight into the sample buffer; its row is taken relative to the
     * window start, so block row 7 with window start 6 and column 3 lands at y 8, x 24.
     */
    private void writeBlock8(short[] block, int blockRow, int blockCol, int rowLow, FrameComponent component, byte[] sampleData) {
        ScanState2 table = byteTable.copy();

        int tableCount = table.getCount();
        int dstX = blockCol * 8;
        // rowLow is the first block row of the window, so the window's first row is written at the
        // top of the buffer.
        int dstY = (blockRow - rowLow) * 8;
        int[] buffer = new int[64];

        byte[] dst = table.getData();
        this.idctConverter.convertBlock(block, component.getPrecision() & 255, sampleData, dstY, dstX, blockStride, dst, tableCount, buffer);
    }

    /**
     * Twelve-bit form of writeBlock8, converting through the copied short table's samples instead
     * of bytes.
     */
    private void writeBlock12(short[] block, int blockRow, int blockCol, int rowLow, FrameComponent component, byte[] sampleData) {
        ScanState2 table = shortTable.copy();

        int tableCount = table.getCount();
        int dstX = blockCol * 8;
        int dstY = (blockRow - rowLow) * 8;
        int[] buffer = new int[64];
        short[] dst = table.getSamples();
        this.idctConverter.convertBlock(block, component.getPrecision() & 255, sampleData, dstY, dstX, blockStride, dst, tableCount, buffer);
    }

    /**
     * Twelve-bit form of writeRows8, with the same early return on a missing block and the same
     * scanLength advance per block row.
     */
    private void writeRows12(int[] windowRemap, int mcuRow, Rectangle2 region) {
        ScanState2 table = shortTable.copy();

        int tableCount = table.getCount();
        IdctConverter idctConverter = this.idctConverter;
        int tmpBlockStride = blockStride;

        short[] samples = table.getSamples();

        for (int i = 0; i < windowRemap.length; ++i) {
            byte[] componentData = this.componentData[i];
            FrameComponent component = this.getScanInfo().getFrameHeader().getComponents()[i];
            int windowLow = windowRemap[i];
            int blockCount = component.getSamplingLow() & 255;
            int componentBlockRowStart = mcuRow * (component.getSamplingLow() & 255);
            short[][][] componentRows = coefficients[i];
            CoefficientFlags[] componentFlags = coefficientFlags[i];

            for (int j = 0; j < blockCount; ++j) {
                int componentBlockRow = componentBlockRowStart + j - windowLow;
                int dstX = 0;

                // dstX advances in the loop header and blockIndex at the end of the body, so both
                // move once per block column.
                for (int blockIndex = 0; blockIndex < component.componentId; dstX += 8) {

                    if (componentRows != null && componentRows[componentBlockRow] != null && componentRows[componentBlockRow][blockIndex] != null) {
                        short[] block = new short[64];
                        int[] buffer = new int[64];
                        short[] data = componentRows[componentBlockRow][blockIndex];
                        if (componentFlags[componentBlockRow].isSet(blockIndex)) {
                            BlockPacker.unpackBlock(data, block);
                        } else {
                            BlockPacker.copyToUnpacked(data, 64, block);
                        }

                        idctConverter.convertBlock(block, component.getPrecision() & 255, componentData, component.getScanLength(), dstX, tmpBlockStride, samples, tableCount, buffer);
                    } else if (componentBlockRow + windowLow < component.getMcuRows()) {
                        return;
                    }

                    ++blockIndex;
                }

                component.setScanLength(component.getScanLength() + 8);
            }
        }

        // Unlike writeRows8, listeners receive the rectangle passed in, not a copy of it.
        this.notifyListeners(mcuRow, region);
    }
}
