/*
 * Decodes a JPEG stream, sequential or progressive, into converted 8x8 block data for a requested
 * band of MCU rows, and reports each finished row through events. decodeRowRange drops stored
 * blocks and rewinds the reader, then decodeMarkers walks the markers. Frame headers set up
 * sampling and the entropy decoder through initializeFrame, and tables go into the shared
 * DecodingState. Each start-of-scan is handled by one of four consumeScanData paths, chosen by
 * interleaving and progressive mode. Blocks for band rows are kept in blockCoefficients and, for
 * progressive scans, other rows in blockCoefficientsAlt, so later scans can refine them. A
 * completed row event rebuilds pixel planes and raises a decoded-image event; end of image raises
 * a progress event.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.BlockCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.BufferCopy;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.CoefficientBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.DecodingState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ComponentSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.JpegStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.PathSegment4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ScanBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ScanComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.LookupTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8.FirstScanDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8.ScanDecoderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.TiffFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.BlockDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.BlockDecoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegutils.JpegConstants2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegutils.JpegMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.scan.ScanReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance holds the frame, converted-block caches, coefficient arrays and listener lists
 * across calls, and each decodeRowRange call rebuilds the coefficient arrays from the start of the
 * stream.
 */
public class ProgressiveJpegDecoder {

    /**
     * Map coefficient contents to the arrays getOrDecodeBlock produced for them: blockCache for
     * blocks BlockCodec handled directly (lossless), transformCache for the fallback results;
     * decodeRowRange clears both before each decode.
     */
    private Map<ShortArrayKey, short[]> blockCache = new HashMap<>();
    private Map<ShortArrayKey, short[]> transformCache = new HashMap<>();
    private Dictionary2<Long, short[]> rowCacheByIndex = new Dictionary2<>();
    private Dictionary2<Long, short[]> rowCacheByOffset = new Dictionary2<Long, short[]>();
    /**
     * Set once a start-of-scan header has been read and its entropy data not yet consumed;
     * decodeMarkers consumes it on the next loop pass when rowReady is true, then clears it.
     */
    private boolean dataPending = false;
    /**
     * Built once on first use by getSharedLookup and handed to every frame in initializeFrame.
     */
    private static LookupTable sharedLookup;
    private int restartInterval;
    private DecodingState frame;
    /**
     * Per frame component, rows of converted blocks for the requested MCU-row band, indexed
     * [component][block row - first band row][block column]; component slots start null and are
     * allocated lazily by the decode methods, and raiseImageEvent reads them back.
     */
    private CoefficientBatch[][][] blockCoefficients;
    /**
     * Same layout for block rows outside the band, used only by the progressive paths so later
     * scans can refine blocks that this call never emits.
     */
    private CoefficientBatch[][][] blockCoefficientsAlt;
    private ScanDecoderBase entropyDecoder;
    private ScanReader scanReader;
    private long streamPosition;
    private PixelData header;
    private ImageSource imageSource;

    public ProgressiveJpegDecoder() {
    }

    /**
     * Event payload raised once at end of image, carrying the startRow and endRow that were passed
     * to decodeMarkers.
     */
    public static class RowRangeEventArgs extends ChangeEvent {
        private int startRow;
        private int endRow;

        public RowRangeEventArgs(int startRow, int endRow) {
            setStartRow(startRow);
            setEndRow(endRow);
        }

        public int getStartRow() {
            return startRow;
        }

        private void setStartRow(int startRow) {
            this.startRow = startRow;
        }

        public int getEndRow() {
            return endRow;
        }

        private void setEndRow(int endRow) {
            this.endRow = endRow;
        }
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public DecodingState getFrame() {
        return frame;
    }

    public void setFrame(DecodingState frame) {
        this.frame = frame;
    }

    public ScanDecoderBase getEntropyDecoder() {
        return entropyDecoder;
    }

    public void setEntropyDecoder(ScanDecoderBase entropyDecoder) {
        this.entropyDecoder = entropyDecoder;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public void setStreamPosition(long streamPosition) {
        this.streamPosition = streamPosition;
    }

    public PixelData getHeader() {
        return header;
    }

    public void setHeader(PixelData header) {
        this.header = header;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    public void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * Creates the table on the first call and returns that same instance on later calls.
     */
    public static LookupTable getSharedLookup() {
        LookupTable lookup = sharedLookup;
        if (lookup == null) {
            sharedLookup = lookup = createSharedLookup();
        }
        return lookup;
    }

    /**
     * Reads marker bytes from a tables-only source and collects every table of each DHT segment,
     * in stream order, until EOI or the end of data. SOI is passed over, and any other segment is
     * skipped by its length. The marker is masked and cast back to byte so it compares equal to
     * the signed byte literals.
     */
    public static HuffmanTable[] readHuffmanTables(FontSource2 source) {
        JpegStream2 stream = new JpegStream2(source);
        ItemList tables = new ItemList();
        while (stream.hasMore()) {
            int marker = 0;
            int[] markerByte = {0};
            stream.readByte(markerByte);
            marker = markerByte[0] & 0xFF;
            byte seg = (byte) marker;

            if (seg == (byte) 0xD9) {
                break; // EOI
            }

            if (seg == (byte) 0xD8) {
                // SOI, no payload
                continue;
            }

            if (seg == (byte) 0xC4) {
                // DHT segment
                tables.addRange(ArrayUtils.toList(HuffmanTable.read(stream)));
                continue;
            }

            // Other segment: skip it by its length.
            int skipLen = 0;
            int[] lenTmp = {0};
            stream.readByte(lenTmp);
            skipLen = lenTmp[0];
            // checkSegmentLength rejects lengths below 2, so the skip count passed to skipBytes is
            // never negative.
            checkSegmentLength(skipLen);
            stream.skipBytes(skipLen - 2);
        }
        return ((HuffmanTable[]) tables.toArray(new HuffmanTable[0]));
    }

    /**
     * Performs the same walk as readHuffmanTables, but collects the tables of each DQT segment
     * instead.
     */
    public static ShapeStyle3[] readQuantizationTables(FontSource2 source) {
        JpegStream2 stream = new JpegStream2(source);
        ItemList tables = new ItemList();
        while (stream.hasMore()) {
            int marker = 0;
            int[] markerByte = {0};
            stream.readByte(markerByte);
            marker = markerByte[0] & 0xFF;
            byte seg = (byte) marker;

            if (seg == (byte) 0xD9) {
                break; // EOI
            }

            if (seg == (byte) 0xD8) {
                // SOI, no payload
                continue;
            }

            if (seg == (byte) 0xDB) {
                // DQT segment
                tables.addRange(ArrayUtils.toList(ShapeStyle3.read(stream)));
                continue;
            }

            // Other segment: skip it by its length.
            int skipLen = 0;
            int[] lenTmp = {0};
            stream.readByte(lenTmp);
            skipLen = lenTmp[0];
            // Lengths below 2 are rejected first, keeping the skip count non-negative.
            checkSegmentLength(skipLen);
            stream.skipBytes(skipLen - 2);
        }
        return ((ShapeStyle3[]) tables.toArray(new ShapeStyle3[0]));
    }

    /**
     * Scans stream for markers, decoding data and raising events to process
     * decoded blocks.
     */
    public void decodeMarkers(JpegStream2 reader, Rectangle2 rect, int startRow, int endRow, int height, boolean rowReady) {
        // Cleared so that a scan header left pending by a previous call is not consumed before
        // this stream is reread.
        dataPending = false;

        // Before parsing tables from the stream, seed the decoder with any
        // Huffman/quantization tables supplied with the frame (if present).
        if (frame.getTables() != null) {
            HuffmanTable[] huff = frame.getTables().getHuffmanTables();
            if (huff != null) {
                for (HuffmanTable hf : huff) {
                    // Tables are keyed by marker & 0xFF, the same key used for tables read from
                    // DHT and DQT segments below, so frame-supplied and stream tables share one
                    // lookup.
                    frame.getPalettes().set_Item(hf.marker & 0xFF, hf);
                }
            }

            ShapeStyle3[] quant = frame.getTables().getQuantTables();
            if (quant != null) {
                for (ShapeStyle3 qt : quant) {
                    frame.getQuantTables().set_Item(qt.marker & 0xFF, qt);
                }
            }
        }

        boolean endOfImage = false;
        while (!endOfImage) {
            // A pending scan is decoded before the next marker is read, because its entropy data
            // follows the scan header in the stream.
            if (rowReady && dataPending) {
                consumeScanData(startRow, endRow, height, rect.getCopy());
                dataPending = false;
                continue;
            }

            // Marker codes arrive as signed bytes: -64 is 0xC0, -63 is 0xC1, -62 is 0xC2, -60 is
            // 0xC4, -40 is 0xD8, -39 is 0xD9, -38 is 0xDA, -37 is 0xDB, -36 is 0xDC and -35 is
            // 0xDD.
            switch (frame.getReader().nextMarker()) {
                case -64:
                    // baseline process
                case -63:
                    // extended seq process
                {
                    // Both sequential variants are read with the baseline code -64;
                    // initializeFrame then picks the entropy decoder from the header's own
                    // progressive flag.
                    frame.setFrameHeader(FrameHeader.read(frame.getReader(), (byte) -64));
                    frame.setProgressive(false);
                    initializeFrame(frame);
                    break;
                }
                case -62:
                    // progressive process
                {
                    frame.setFrameHeader(FrameHeader.read(frame.getReader(), (byte) -62));
                    frame.setProgressive(true);
                    initializeFrame(frame);
                    break;
                }
                case -60:
                    // Huffman table definition
                {
                    HuffmanTable[] tables = HuffmanTable.read(frame.getReader());
                    for (HuffmanTable t : tables) {
                        frame.getPalettes().set_Item(t.marker & 0xFF, t);
                    }
                    break;
                }
                case -40: // Start of image
                    break;
                case -39: // End of image
                    endOfImage = true;
                    // The progress event reports the requested range, not the rows actually
                    // emitted, and it fires even when no scan produced a row.
                    raiseProgressEvent(new RowRangeEventArgs(startRow, endRow));
                    break;
                case -37: // define quant tables
                {
                    ShapeStyle3[] quantTables = ShapeStyle3.read(frame.getReader());
                    for (ShapeStyle3 t : quantTables) {
                        frame.getQuantTables().set_Item(t.marker & 0xFF, t);
                    }
                    break;
                }

                case -38: { // start of scan
                    frame.setScanHeader(ScanComponents.read(frame.getReader(), frame.getFrameHeader()));
                    // A scan counts as multi-scan when it covers fewer components than the frame,
                    // such as one component of three, and always when the frame is progressive.
                    getFrame().setMultiScan(
                            getFrame().getScanHeader().componentIds.length
                                    < getFrame().getFrameHeader().getComponents().length
                                    || getFrame().isProgressive());
                    // initializeScan runs before dataPending is set because consumeScanData
                    // depends on the indices, count and MCU width that it fills in.
                    initializeScan();
                    dataPending = true;
                    break;
                }

                case -36: { // DNL
                    throw new NotSupportedException("This feature is not supported yet.");
                }

                case -35: // define restart interval
                {
                    FloatCollection dri = FloatCollection.read(frame.getReader());
                    frame.setRestartInterval(dri.getInterval());
                    break;
                }

                // For code 1 the loop ends when the reader has no more data; otherwise control
                // falls through to the default branch, and the data is skipped as a segment.
                case 1: {
                    if (!frame.getReader().hasMore()) {
                        endOfImage = true;
                        break;
                    }
                }
                // otherwise skipped like any other segment
                default: {
                    // Skip the segment by its length
                    int len = 0;
                    int[] lenTmp = {0};
                    getFrame().getReader().readByte(lenTmp);
                    len = lenTmp[0];
                    // checkSegmentLength rejects lengths below 2, so skipBytes never receives a
                    // negative count.
                    checkSegmentLength(len);
                    getFrame().getReader().skipBytes(len - 2);
                    break;
                }
            }
        }
    }

    /**
     * Adopts the frame and validates its header before any value is divided by a sampling factor.
     * It picks PathGroup for progressive frames and FirstScanDecoder otherwise, then derives each
     * component's block dimensions. The coefficient arrays are replaced with empty per-component
     * slots, and the image source is rebuilt.
     */
    public void initializeFrame(DecodingState state) {
        this.setFrame(state);
        validateFrameHeader(getFrame().getFrameHeader());
        if (getFrame().getFrameHeader().isProgressive()) {
            setEntropyDecoder(new PathGroup(getFrame()));
        } else {
            setEntropyDecoder(new FirstScanDecoder(getFrame()));
        }

        // Each pass overwrites the header's sample values, so after the loop they hold the ceiling
        // ratio for the last component. Example: a last component with H 1 in a frame with H 2
        // gives ceilDiv(1, 2) = 1.
        for (ComponentSpec component : getFrame().getFrameHeader().getComponents()) {
            getFrame().getFrameHeader().setSampleX(
                    MathUtils.ceilDiv(
                            component.getHSampling() & 0xFF,
                            getFrame().getFrameHeader().getHSampling()));
            getFrame().getFrameHeader().setSampleY(
                    MathUtils.ceilDiv(
                            component.getVSampling() & 0xFF,
                            getFrame().getFrameHeader().getVSampling()));
        }

        for (ComponentSpec component : frame.getFrameHeader().getComponents()) {
            // Block counts round up, so a partial block at the right or bottom edge still gets a
            // block. Example: width 100 with component H 2 and frame H 2 gives ceilDiv(200, 16) =
            // 13; with component H 1 it gives ceilDiv(100, 16) = 7. Masking with 0xFFFF keeps
            // 16-bit sizes positive.
            component.sampleWidth = JpegMath.ceilDiv((getFrame().getFrameHeader().getWidth() & 0xFFFF)
                            * (component.getHSampling() & 0xFF),
                    getFrame().getFrameHeader().getHSampling() * 8);
            component.setSampleHeight(JpegMath.ceilDiv(
                    (getFrame().getFrameHeader().getHeight() & 0xFFFF)
                            * (component.getVSampling() & 0xFF),
                    getFrame().getFrameHeader().getVSampling() * 8));

            // Counts the blocks in the last, partial group; a remainder of 0 means the group is
            // full. Example: 13 blocks with H 2 leaves 1.
            int scanWidth = component.sampleWidth;
            int blockWidthX = component.getHSampling() & 0xFF;
            int blocksWideX = scanWidth % blockWidthX;
            component.setEdgeBlocksX((blocksWideX == 0) ? (component.getHSampling() & 0xFF) : blocksWideX);

            int scanHeight = component.getSampleHeight();
            int blockWidthY = component.getVSampling() & 0xFF;
            int blocksWideY = scanHeight % blockWidthY;
            component.setEdgeBlocksY((blocksWideY == 0) ? (component.getVSampling() & 0xFF) : blocksWideY);
        }

        // Pixel sizes and the 8x8 block step are filled in after the sampled sizes are known.
        setComponentSampling();

        finishDecode();

        // Every frame receives the same static table.
        frame.setSharedLookup(getSharedLookup());

        // Fresh per-component slots stay null until a decode method allocates that component's
        // rows, so no blocks from an earlier frame are reused.
        blockCoefficients = new CoefficientBatch[JpegConstants2.MAX_COMPONENTS][][];
        blockCoefficientsAlt = new CoefficientBatch[JpegConstants2.MAX_COMPONENTS][][];

        // The image source is built only after all per-component fields above are set.
        setImageSource(new ImageSource(
                state.getFrameHeader(),
                getFrame().getFrameHeader().getComponents(),
                getFrame().getFrameHeader().getHSampling(),
                frame.getFrameHeader().getVSampling()));
    }

    /**
     * Fills the scan's per-block component list, block count and MCU width, which the entropy
     * decoder and consumeScanData read, then starts the decoder on the new scan.
     */
    public void initializeScan() {
        // A single-component scan is non-interleaved: every MCU is one block, so the MCU width is
        // the component's own block width rather than the frame's.
        if (getFrame().getScanHeader().componentIds.length == 1) {
            int componentIndex = findComponentIndex(getFrame().getScanHeader().componentIds[0]);
            ComponentSpec component = getFrame().getFrameHeader().getComponents()[componentIndex];
            component.setMcuBlocksH(1);
            component.setMcuBlocksV(1);
            component.setMcuBlockCount(1);
            frame.setMcuWidth(component.sampleWidth);
            getFrame().getScanHeader().setIndices(new int[]{componentIndex});
            getFrame().getScanHeader().setCount(1);
        } else {
            // The interleaved MCU width rounds up over 8 * frame H sampling pixels. Example: width
            // 100 with frame H 2 gives ceilDiv(100, 16) = 7 MCUs.
            frame.setMcuWidth(JpegMath.ceilDiv(frame.getFrameHeader().getWidth() & 0xFFFF,
                    frame.getFrameHeader().getHSampling() * 8));
            frame.getScanHeader().setCount(0);
            for (int index = 0; index < getFrame().getScanHeader().componentIds.length; index++) {
                int componentIndex = findComponentIndex(getFrame().getScanHeader().componentIds[index]);
                ComponentSpec component = getFrame().getFrameHeader().getComponents()[componentIndex];
                component.setMcuBlockCount((component.getHSampling() & 0xFF) * (component.getVSampling() & 0xFF));
                component.setMcuBlocksH(component.getHSampling() & 0xFF);
                component.setMcuBlocksV(component.getVSampling() & 0xFF);
                // each block of the MCU records the index of its component
                int remaining = component.getMcuBlockCount();
                // The indices array held by the scan header is written in place, so it must have
                // room for the summed blocks of all scan components. Example: frame components 0,
                // 1 and 2 at 2x2, 1x1 and 1x1 give count 6 and indices 0, 0, 0, 0, 1, 2.
                while (remaining-- > 0) {
                    int count = getFrame().getScanHeader().getCount();
                    getFrame().getScanHeader().setCount(count + 1);
                    getFrame().getScanHeader().getIndices()[count] = componentIndex;
                }
            }
        }
        // startScan runs last so the decoder sees the final count and indices.
        getEntropyDecoder().startScan();
    }

    /**
     * Sets the MCU row count and MCU height used by the decode paths. Example: height 100 with
     * frame V 2 gives ceilDiv(100, 16) = 7 MCU rows.
     */
    public void prepareScanTables() {
        getFrame().setMcuRows(
                JpegMath.ceilDiv(
                        getFrame().getFrameHeader().getHeight() & 0xFFFF,
                        getFrame().getFrameHeader().getVSampling() * 8));

        // Interleaved scans advance one MCU row per MCU; a single-component scan advances by the
        // component's V sampling.
        if (frame.getScanHeader().componentIds.length > 1) {
            frame.setMcuHeight(1);
        } else {
            int componentIndex = frame.getScanHeader().getIndices()[0];
            ComponentSpec component =
                    frame.getFrameHeader().getComponents()[componentIndex];
            frame.setMcuHeight(component.getVSampling() & 0xFF);
        }
    }

    /**
     * Decodes the specified range and raises growing data event.
     */
    public void decodeRowRange(int startIndex, int endIndex, int maxIndex,
                               Rectangle2 rect) {
        // Decodes the whole stream again from its start for MCU rows startIndex to endIndex. The
        // caches and stored coefficients are dropped so that nothing from a previous range leaks
        // into this one, and the reader is rewound.
        blockCache.clear();
        transformCache.clear();

        for (int i = 0; i < JpegConstants2.MAX_COMPONENTS; i++) {
            blockCoefficients[i] = null;
            blockCoefficientsAlt[i] = null;
        }

        getFrame().getReader().reset();

        // During this decode, every completed row is turned into pixel planes and a decoded-image
        // event by raiseImageEvent. The listener is removed in finally, even when decoding throws.
        final ChangeListener<RowEventArgs> rowListener = new ChangeListener<RowEventArgs>() {
            @Override
            public void onChange(Object sender, RowEventArgs args) {
                raiseImageEvent(sender, args);
            }
        };

        this.rowListeners.add(rowListener);

        try {
            // rowReady is true here, so each scan is decoded as soon as its header has been read.
            this.decodeMarkers(
                    getFrame().getReader(), rect.getCopy(),
                    startIndex, endIndex,
                    maxIndex, true);
        } finally {
            this.rowListeners.remove(rowListener);
        }
    }

    /**
     * Lengths below 2 are reported as corrupt data, which keeps every later length - 2 skip count
     * non-negative.
     */
    private static void checkSegmentLength(int length) {
        if (length < 2) {
            throw new ImageException2(StringUtils.CORRUPTED_DATA, new TiffFormatException(
                    "Corrupted Jpeg segment length. Cannot load image."));
        }
    }

    /**
     * Rejects component counts outside 1 to MAX_COMPONENTS, component sampling factors outside 1
     * to 4, and non-positive frame sampling factors, because initializeFrame and prepareScanTables
     * divide by these values.
     */
    private static void validateFrameHeader(FrameHeader header) {
        ComponentSpec[] components = header.getComponents();
        if (components == null || components.length == 0
                || components.length > JpegConstants2.MAX_COMPONENTS) {
            throw new ImageException2(StringUtils.CORRUPTED_DATA, new TiffFormatException(
                    "Corrupted Jpeg component count. Cannot load image."));
        }
        for (ComponentSpec component : components) {
            int h = component.getHSampling() & 0xFF;
            int v = component.getVSampling() & 0xFF;
            if (h < 1 || h > 4 || v < 1 || v > 4) {
                throw new ImageException2(StringUtils.CORRUPTED_DATA, new TiffFormatException(
                        "Corrupted Jpeg sampling factors. Cannot load image."));
            }
        }
        if (header.getHSampling() <= 0 || header.getVSampling() <= 0) {
            throw new ImageException2(StringUtils.CORRUPTED_DATA, new TiffFormatException(
                    "Corrupted Jpeg sampling factors. Cannot load image."));
        }
    }

    /**
     * Returns the position in the frame's component list of the first component whose unsigned id
     * equals id. A scan that names an id absent from the frame is reported as corrupt.
     */
    private int findComponentIndex(int id) {
        boolean found = false;
        int componentIndex = 0;
        for (int index = 0; index < getFrame().getFrameHeader().getComponents().length; index++) {
            if ((getFrame().getFrameHeader().getComponents()[index].getId() & 0xFF) == id) {
                componentIndex = index;
                found = true;
                break;
            }
        }
        if (!found) {
            throw new ImageException2(StringUtils.CORRUPTED_DATA, new TiffFormatException(
                    "Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return componentIndex;
    }

    /**
     * Builds a 1408-byte table that is read through offset 256. Positions 256 to 511 hold their
     * own index minus 256, and positions 512 to 895 hold 255. The 384 bytes from 896 are passed to
     * ArrayAllocator.fillRange, and positions below 256 keep Java's default 0.
     */
    private static LookupTable createSharedLookup() {
        LookupTable table = new LookupTable();
        byte[] tableData = new byte[1408];
        int idx = 256;
        table.setOffset(idx);

        // identity values 0..255
        for (int i = 0; i <= 255; i++) {
            tableData[idx + i] = (byte) i;
        }

        // saturate values above the range to 255
        idx += 128;
        for (int i = 128; i < 512; i++) {
            tableData[idx + i] = (byte) 255;
        }

        ArrayAllocator.fillRange(tableData, idx + 512, 384);

        table.setTable(tableData);
        return table;
    }

    // Caches converted blocks keyed by their coefficients so identical blocks are only converted once.
    private short[] getOrDecodeBlock(ScanBlock sourceBlock, boolean[] isLossless) {
        // Returns the converted form of a block's coefficients, reusing an earlier result when an
        // equal coefficient array was converted during this decode. isLossless[0] reports whether
        // the result came from the direct BlockCodec path (true) or from the fallback (false);
        // callers store that flag to choose decodeInto or decode when turning the block back. The
        // returned array is the cached instance itself, so equal blocks share it and it must not
        // be modified.
        isLossless[0] = true;
        // The key holds a reference to the block's own value array, not a copy, and its hash is
        // fixed here, so that array must not change while it is cached.
        ShortArrayKey key = new ShortArrayKey(sourceBlock.getValues());
        if (blockCache.containsKey(key) || transformCache.containsKey(key)) {
            if (blockCache.containsKey(key))
                return blockCache.get(key);
            else {
                short[] doubleDecoded = transformCache.get(key);
                isLossless[0] = false;
                return doubleDecoded;
            }
        } else {
            short[][] encoded = new short[1][];
            // BlockCodec.decode returns false when it cannot handle the block, and the fallback
            // conversion runs instead.
            boolean DCT = !BlockCodec.decode(sourceBlock.getValues(), encoded);

            short[] resultBlock = encoded[0];
            if (DCT) {
                // The fallback works on a BLOCK_SIZE array, so the values are copied into one
                // first; the block must hold no more than BLOCK_SIZE values.
                short[] neutral = new short[JpegConstants2.BLOCK_SIZE];
                System.arraycopy(sourceBlock.getValues(), 0, neutral, 0, sourceBlock.getValues().length);
                resultBlock = BlockCodec.decode(neutral);
                transformCache.put(key, resultBlock);
                isLossless[0] = false;
            } else {
                blockCache.put(key, resultBlock);
            }
            return resultBlock;
        }
    }

    /**
     * Dispatches the pending scan to one of four paths by component count and progressive mode,
     * after prepareScanTables has set the MCU rows and height. A call with no pending scan is
     * reported as corrupt data.
     */
    private void consumeScanData(int startRow, int endRow, int maxHeight, Rectangle2 rect) {
        if (!dataPending) {
            throw new ImageException2(StringUtils.CORRUPTED_DATA, new TiffFormatException(
                    "Cannot consume data. No data to consume."));
        }
        prepareScanTables();
        if (frame.getScanHeader().componentIds.length == 1) {
            if (getFrame().getFrameHeader().isProgressive()) {
                decodeSingleComponentProgressive(startRow, endRow, maxHeight, rect.getCopy());
            } else {
                decodeSingleComponentRows(startRow, endRow, maxHeight, rect.getCopy());
            }
        } else {
            if (getFrame().getFrameHeader().isProgressive()) {
                decodeInterleavedProgressive(startRow, endRow, maxHeight, rect.getCopy());
            } else {
                decodeInterleavedRows(startRow, endRow, maxHeight, rect.getCopy());
            }
        }
    }

    /**
     * Decodes interleaved data, raising a row event for each row whose
     * blocks are all decoded.
     */
    private void decodeInterleavedRows(int startIndex, int endIndex, int maxIndex,
                                       Rectangle2 rect) {
        // Decodes an interleaved sequential scan. Every MCU is entropy-decoded in stream order,
        // since later MCUs can only be reached by reading the earlier ones, but only blocks whose
        // row falls between lowerRows and upperRows are converted and stored. The
        // per-scan-component arrays hold each component's frame index and its first and last
        // stored block row.
        int[] componentIndices = new int[getFrame().getScanHeader().componentIds.length];
        int[] lowerRows = new int[getFrame().getScanHeader().componentIds.length];
        int[] upperRows = new int[getFrame().getScanHeader().componentIds.length];

        // One counter is kept per MCU row of the band. Example: startIndex 2 and endIndex 3 give
        // two counters.
        int totalRows = endIndex - startIndex + 1;
        long blocksPerRow = 0;
        long[] blockCounters = new long[totalRows];

        for (int index = 0; index < getFrame().getScanHeader().componentIds.length; index++) {
            int id = getFrame().getScanHeader().componentIds[index];
            int compIdx = findComponentIndex(id);
            componentIndices[index] = compIdx;
            ComponentSpec comp = frame.getFrameHeader().getComponents()[compIdx];

            // Rows are allocated once per component for the band: V block rows per MCU row and H
            // block columns per MCU.
            if (blockCoefficients[compIdx] == null) {
                blockCoefficients[compIdx] =
                        PathSegment4.allocate(
                                (comp.getVSampling() & 0xFF) * totalRows,
                                (comp.getHSampling() & 0xFF) * frame.getMcuWidth());
            }
            // blocksPerRow is the number of stored blocks that completes one MCU row across all
            // scan components. Example: Y at 2x2 plus two chroma components at 1x1, with MCU width
            // 7, gives 4 * 7 + 7 + 7 = 42.
            blocksPerRow += (long) ((comp.getVSampling() & 0xFF)
                    * (comp.getHSampling() & 0xFF)
                    * frame.getMcuWidth());

            // Block rows kept for the band run from startIndex * V to endIndex * V + V - 1.
            // Example: startIndex 2, endIndex 3 and V 2 keep rows 4 to 7.
            int requiredRows = comp.getVSampling() & 0xFF;
            lowerRows[index] = startIndex * (comp.getVSampling() & 0xFF);
            upperRows[index] =
                    endIndex * (comp.getVSampling() & 0xFF) + requiredRows - 1;
        }

        // for each MCU row
        for (int y = 0; y < frame.getMcuRows(); y++) {
            // for each MCU
            for (int x = 0; x < frame.getMcuWidth(); x++) {
                // prepare the blocks of one MCU
                BlockBuffer buffer = new BlockBuffer(
                        frame.getScanHeader().getCount());
                // The buffer gets one empty block per MCU slot, in the same component-major order
                // used later to read the results back, so blockIndex pairs each decoded block with
                // its component.
                int blockIndex = 0;
                // for each component that is required in scan
                for (int index = 0; index < componentIndices.length; index++) {
                    ComponentSpec comp = frame.getFrameHeader().getComponents()[componentIndices[index]];
                    // for each horizontal block of component
                    for (int h = 0; h < comp.getBlocksWide(); h++) {
                        // for each vertical block of component
                        for (int v = 0; v < comp.getBlocksHigh(); v++) {
                            ScanBlock block = new ScanBlock();
                            buffer.getBlocks()[blockIndex] = block;
                            blockIndex++;
                        }
                    }
                }
                // decode from the buffer of blocks
                if (!entropyDecoder.decodeBlock(buffer)) {
                    // A false result ends the scan early; rows not completed by then raise no
                    // event.
                    return; // end of scan
                }

                blockIndex = 0;
                // for each component that's required in scan
                for (int index = 0; index < componentIndices.length; index++) {
                    ComponentSpec comp = frame.getFrameHeader().getComponents()[componentIndices[index]];
                    // for each horizontal block of component
                    for (int h = 0; h < comp.getBlocksWide(); h++) {
                        // for each vertical block of component
                        for (int v = 0; v < comp.getBlocksHigh(); v++) {
                            // globalIndex is the block row and globalOffset the block column used
                            // to index the component's stored rows.
                            int globalIndex = y * frame.getMcuHeight()
                                    * comp.getBlocksWide() + h;
                            int globalOffset = v + x * comp.getBlocksHigh();

                            // Blocks outside the band are still consumed from the buffer, so
                            // blockIndex must advance before skipping.
                            if (globalIndex < lowerRows[index]
                                    || globalIndex > upperRows[index]) {
                                blockIndex++;
                                continue;
                            }

                            // A fresh block receives a copy of the decoded values, which keeps the
                            // buffer's array out of the cache key.
                            ScanBlock block = new ScanBlock();
                            System.arraycopy(
                                    buffer.getBlocks()[blockIndex].getValues(), 0,
                                    block.getValues(), 0, block.getValues().length);
                            blockIndex++;

                            CoefficientBatch batch = new CoefficientBatch();

                            boolean[] losslessFlag = {false};
                            short[] resultingBlock = getOrDecodeBlock(block, losslessFlag);
                            batch.setBlock(resultingBlock);
                            batch.setLossless(losslessFlag[0]);

                            blockCoefficients[componentIndices[index]][globalIndex
                                    - lowerRows[index]][globalOffset] = batch;
                            // The band-relative block row divided by V selects the MCU row's
                            // counter. Example: rows 4 to 7 with V 2 map rows 4 and 5 to counter 0
                            // and rows 6 and 7 to counter 1.
                            long effIndex = globalIndex - lowerRows[index];

                            effIndex /= (comp.getVSampling() & 0xFF);
                            blockCounters[(int) effIndex]++;

                            // The event fires when the last block of that MCU row arrives, in
                            // whichever component that block belongs to.
                            if (blockCounters[(int) effIndex] < blocksPerRow) {
                                continue;
                            }

                            // all MCUs for row are decoded, so raise a row event
                            long yIndex = (long) (globalIndex / (comp.getVSampling() & 0xFF));
                            // Row rectangles are clipped to rect. Example: frame V 2 gives
                            // 16-pixel rows; with rect top 20 and bottom 60, row 1 starts at 20
                            // with height 32 - 20 = 12, row 2 starts at 32 with height 16, and if
                            // maxIndex is 3, row 3 starts at 48 with height 60 - 48 = 12.
                            int frameRowHeight =
                                    8 * getFrame().getFrameHeader().getVSampling();
                            long startRowIndex = rect.getTop() / frameRowHeight;
                            int startRow = (yIndex == startRowIndex) ? rect
                                    .getTop() : (int) yIndex * frameRowHeight;
                            int height = frameRowHeight;

                            if (yIndex == maxIndex) {
                                if (yIndex == startRowIndex) {
                                    height = rect.getBottom() - rect.getTop();
                                } else {
                                    height = rect.getBottom() - (int) yIndex
                                            * frameRowHeight;
                                }
                            } else if (yIndex == startRowIndex) {
                                height = (int) (yIndex + 1) * frameRowHeight
                                        - rect.getTop();
                            }
                            Rectangle2 rowRect = new Rectangle2(rect.getLeft(),
                                    startRow, rect.getWidth(), height);
                            // RowEventArgs copies lowerRows, so listeners see the values as they
                            // were when the event was raised.
                            raiseRowEvent(
                                    new RowEventArgs((int) yIndex, lowerRows,
                                            yIndex == maxIndex,
                                            rowRect.getCopy()));

                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes an interleaved progressive scan, which refines coefficients left by earlier scans.
     * Before each MCU is decoded, every block is preloaded with its stored coefficients, turned
     * back from their converted form. After decoding, the refined block is converted and stored
     * again: band rows go into blockCoefficients and other rows into blockCoefficientsAlt.
     * Counters are local to the call, so each scan raises its completed rows again.
     */
    private void decodeInterleavedProgressive(int startIndex, int endIndex, int maxIndex,
                                              Rectangle2 rect) {
        int[] componentIndices = new int[getFrame().getScanHeader().componentIds.length];
        int[] lowerRows = new int[getFrame().getScanHeader().componentIds.length];
        int[] upperRows = new int[getFrame().getScanHeader().componentIds.length];
        int[] lowerBase = new int[getFrame().getScanHeader().componentIds.length];
        int[] lowerPre = new int[getFrame().getScanHeader().componentIds.length];
        int[] upperPre = new int[getFrame().getScanHeader().componentIds.length];
        int[] lowerPost = new int[getFrame().getScanHeader().componentIds.length];

        int totalRows = endIndex - startIndex + 1;
        long blocksPerRow = 0;
        long[] blockCounters = new long[totalRows];

        for (int index = 0; index < getFrame().getScanHeader().componentIds.length; index++) {
            int id = getFrame().getScanHeader().componentIds[index];
            int compIdx = findComponentIndex(id);
            componentIndices[index] = compIdx;
            ComponentSpec comp = frame.getFrameHeader().getComponents()[compIdx];

            if (blockCoefficients[compIdx] == null) {
                blockCoefficients[compIdx] =
                        PathSegment4.allocate(
                                (comp.getVSampling() & 0xFF) * totalRows,
                                (comp.getHSampling() & 0xFF) * frame.getMcuWidth());
            }
            // The Alt array holds V block rows for each MCU row outside the band, so the two
            // arrays together cover every MCU row.
            if (blockCoefficientsAlt[compIdx] == null) {
                blockCoefficientsAlt[compIdx] =
                        PathSegment4.allocate(
                                (comp.getVSampling() & 0xFF) * (frame.getMcuRows() - totalRows),
                                (comp.getHSampling() & 0xFF) * frame.getMcuWidth());
            }
            blocksPerRow += (long) ((comp.getVSampling() & 0xFF)
                    * (comp.getHSampling() & 0xFF) * frame.getMcuWidth());

            int requiredRows = comp.getVSampling() & 0xFF;
            lowerRows[index] = startIndex * (comp.getVSampling() & 0xFF);
            upperRows[index] = endIndex * (comp.getVSampling() & 0xFF)
                    + requiredRows
                    - 1;
            // lowerPre is the last block row before the band, or the band start when the band
            // begins at row 0. upperPre is the first row after the band unless the band ends at
            // the last MCU row. The mapping below uses both to pack outside rows into the Alt
            // array.
            lowerPre[index] = lowerRows[index] > 0 ? lowerRows[index] - 1
                    : lowerRows[index];
            upperPre[index] = upperRows[index] < (maxIndex * (comp
                    .getVSampling() & 0xFF)) + requiredRows - 1 ? upperRows[index] + 1
                    : upperRows[index];
            lowerPost[index] = maxIndex * (comp.getVSampling() & 0xFF)
                    + requiredRows - 1;
        }

        // Row events carry start rows by frame component, not by scan component.
        ComponentSpec[] frameComponents = frame.getFrameHeader().getComponents();
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; f++) {
            rowStarts[f] = startIndex * (frameComponents[f].getVSampling() & 0xFF);
        }

        // for each MCU row
        for (int y = 0; y < frame.getMcuRows(); y++) {
            // for each MCU
            for (int x = 0; x < frame.getMcuWidth(); x++) {
                BlockBuffer buffer = new BlockBuffer(
                        frame.getScanHeader().getCount());
                int blockIndex = 0;
                // for each component that's scan requires
                for (int index = 0; index < componentIndices.length; index++) {
                    ComponentSpec comp = frame.getFrameHeader().getComponents()[componentIndices[index]];
                    // for each horizontal block of component
                    for (int h = 0; h < comp.getBlocksWide(); h++) {
                        // for each vertical block of component
                        for (int v = 0; v < comp.getBlocksHigh(); v++) {
                            int globalIndex = y * frame.getMcuHeight()
                                    * comp.getBlocksWide() + h;
                            int globalOffset = v + x * comp.getBlocksHigh();
                            ScanBlock block = new ScanBlock();

                            // Band rows read their previous coefficients from blockCoefficients; a
                            // null slot means no earlier scan stored that block, so the block
                            // starts empty.
                            if (globalIndex >= lowerRows[index]
                                    && globalIndex <= upperRows[index]) {
                                if (blockCoefficients[componentIndices[index]][globalIndex
                                        - lowerRows[index]][globalOffset] != null) {
                                    short[] returnedBlock = null;
                                    // The stored flag selects the inverse of the path
                                    // getOrDecodeBlock took: decodeInto for blocks converted
                                    // directly, and decode with BLOCK_SIZE for fallback blocks.
                                    if (blockCoefficients[componentIndices[index]][globalIndex
                                            - lowerRows[index]][globalOffset].isLossless()) {
                                        short[][] sharedBlock = new short[1][];

                                        BlockCodec.decodeInto(
                                                blockCoefficients[componentIndices[index]][globalIndex
                                                        - lowerRows[index]][globalOffset].getBlock(), sharedBlock);

                                        returnedBlock = sharedBlock[0];
                                    } else {
                                        returnedBlock = BlockCodec.decode(
                                                blockCoefficients[componentIndices[index]][globalIndex
                                                        - lowerRows[index]][globalOffset].getBlock(),
                                                JpegConstants2.BLOCK_SIZE);
                                    }
                                    block.setValues(returnedBlock);
                                }
                            } else {
                                // Maps a row outside the range to its Alt row. Rows up to lowerPre
                                // keep their index; later rows are shifted down by upperPre -
                                // lowerRows. Example: range 4..7 with rows after it gives lowerPre
                                // 3 and upperPre 8, so row 2 maps to 2 and row 10 maps to 10 - 8 +
                                // 4 = 6.
                                int offset = globalIndex <= lowerPre[index] ? lowerBase[index]
                                        : upperPre[index];
                                globalIndex = globalIndex <= lowerPre[index] ? globalIndex
                                        - offset
                                        : globalIndex - offset
                                        + lowerRows[index];

                                if (blockCoefficientsAlt[componentIndices[index]][globalIndex][globalOffset] != null) {
                                    short[] returnedBlock = null;
                                    if (blockCoefficientsAlt[componentIndices[index]][globalIndex][globalOffset].isLossless()) {
                                        short[][] sharedBlock = new short[1][];

                                        BlockCodec.decodeInto(
                                                blockCoefficientsAlt[componentIndices[index]][globalIndex][globalOffset].getBlock(),
                                                sharedBlock);
                                        returnedBlock = sharedBlock[0];
                                    } else {
                                        returnedBlock = BlockCodec
                                                .decode(blockCoefficientsAlt[componentIndices[index]][globalIndex][globalOffset]
                                                                .getBlock(),
                                                        JpegConstants2.BLOCK_SIZE);
                                    }
                                    block.setValues(returnedBlock);

                                }
                            }
                            // Each preloaded block lands at the same component-major position that
                            // is used when reading the results back.
                            buffer.getBlocks()[blockIndex] = block;
                            blockIndex++;
                        }
                    }
                }

                // decode from the buffer of blocks
                if (!entropyDecoder.decodeBlock(buffer)) {
                    // A false result ends the scan; blocks already written back keep their refined
                    // values for later scans.
                    return; // end of scan
                }

                blockIndex = 0;

                // for each component that's required in the scan
                for (int index = 0; index < componentIndices.length; index++) {
                    ComponentSpec comp = frame.getFrameHeader().getComponents()[componentIndices[index]];
                    // for each horizontal block of component
                    for (int h = 0; h < comp.getBlocksWide(); h++) {
                        // for each vertical block of component
                        for (int v = 0; v < comp.getBlocksHigh(); v++) {
                            int globalIndex = y * frame.getMcuHeight()
                                    * comp.getBlocksWide() + h;
                            int globalOffset = v + x * comp.getBlocksHigh();
                            int lower = lowerRows[index];
                            ScanBlock block = new ScanBlock();

                            // The decoded values are copied into a fresh block so that the cache
                            // key does not share the buffer's array.
                            System.arraycopy(
                                    buffer.getBlocks()[blockIndex].getValues(),
                                    0, block.getValues(), 0,
                                    block.getValues().length);

                            int index2 = 0;
                            CoefficientBatch batch = new CoefficientBatch();
                            boolean[] losslessFlag = {false};
                            short[] resultingBlock = getOrDecodeBlock(block, losslessFlag);
                            batch.setBlock(resultingBlock);
                            batch.setLossless(losslessFlag[0]);

                            // Only band rows count toward row events; outside rows are stored
                            // solely so later scans can refine them.
                            if (globalIndex >= lowerRows[index]
                                    && globalIndex <= upperRows[index]) {
                                blockCoefficients[componentIndices[index]][globalIndex
                                        - lowerRows[index]][globalOffset] = batch;

                                long yIndex = globalIndex - lowerRows[index];
                                yIndex /= (comp.getVSampling() & 0xFF);
                                blockCounters[(int) yIndex]++;
                                if (blockCounters[(int) yIndex] >= blocksPerRow) {
                                    // currentYIndex is the absolute MCU row, while yIndex above is
                                    // relative to the band; the rectangle is clipped to rect as in
                                    // decodeInterleavedRows.
                                    long currentYIndex = globalIndex
                                            / (comp.getVSampling() & 0xFF);
                                    int frameRowHeight = 8
                                            * getFrame().getFrameHeader()
                                            .getVSampling();
                                    long pageIndex = rect.getTop()
                                            / frameRowHeight;
                                    int startRow = currentYIndex == pageIndex ? rect
                                            .getTop() : (int) currentYIndex
                                            * frameRowHeight;
                                    int height = frameRowHeight;
                                    if (currentYIndex == maxIndex) {
                                        if (currentYIndex == pageIndex) {
                                            height = rect.getBottom()
                                                    - rect.getTop();
                                        } else {
                                            height = rect.getBottom()
                                                    - (int) currentYIndex
                                                    * frameRowHeight;
                                        }
                                    } else if (currentYIndex == pageIndex) {
                                        height = (int) (currentYIndex + 1)
                                                * frameRowHeight
                                                - rect.getTop();
                                    }
                                    Rectangle2 rowRect = new Rectangle2(rect.getLeft(),
                                            startRow, rect.getWidth(), height);
                                    raiseRowEvent(
                                            new RowEventArgs(
                                                    (int) currentYIndex,
                                                    rowStarts,
                                                    currentYIndex == maxIndex,
                                                    rowRect.getCopy()));
                                }
                                // blockIndex advances on both branches, so the next block is read
                                // from its own slot.
                                blockIndex++;
                            } else {
                                int counter = 0;
                                // Uses the same packing into Alt rows as the preload above, so
                                // each block is written back to the slot it was read from.
                                int offset = globalIndex <= lowerPre[index] ? lowerBase[index]
                                        : upperPre[index];
                                counter = globalIndex <= lowerPre[index] ? globalIndex
                                        - offset
                                        : globalIndex - offset
                                        + lowerRows[index];
                                blockCoefficientsAlt[componentIndices[index]][counter][globalOffset] = batch;
                                blockIndex++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes non-interleaved data of a single component, raising a row event
     * for each row whose blocks are all decoded.
     */
    private void decodeSingleComponentRows(int startIndex, int endIndex, int maxIndex,
                                           Rectangle2 rect) {
        // Sets lowerRows for every frame component to its first band row, because raiseImageEvent
        // reads the rows of all components from the event; componentIndex ends equal to the scan's
        // component index.
        int[] componentIndices = new int[getFrame().getFrameHeader().getComponents().length];
        int[] lowerRows = new int[getFrame().getFrameHeader().getComponents().length];

        int index = frame.getScanHeader().getIndices()[0];
        int componentIndex = 0;

        int id = 0;
        for (int next = 0; next < getFrame().getFrameHeader().getComponents().length; next++, id++) {

            componentIndices[id] = id;
            if (id == index) {
                componentIndex = next;
            }
            lowerRows[next] = startIndex
                    * (frame.getFrameHeader().getComponents()[id].getVSampling() & 0xFF);
        }

        int totalRows = endIndex - startIndex + 1;
        // blockCounters hold the expected block count for each MCU row of the band, and
        // rowCounters count the blocks stored so far.
        long[] blockCounters = new long[totalRows];
        long[] rowCounters = new long[totalRows];
        ComponentSpec comp = frame.getFrameHeader().getComponents()[index];
        for (int count = startIndex; count <= endIndex; count++) {
            // A full MCU row has V rows of sampleWidth blocks, and the row at maxIndex uses
            // getBlockCount() rows instead. Example: sampleWidth 13 with V 2 expects 26 blocks.
            long segmentBlocks2 = count == maxIndex ? (long) (comp
                    .getBlockCount() * comp.sampleWidth)
                    : (comp.getVSampling() & 0xFF) * comp.sampleWidth;
            blockCounters[count - startIndex] = segmentBlocks2;
        }

        if (blockCoefficients[index] == null) {
            blockCoefficients[index] = PathSegment4.allocate(
                    (comp.getVSampling() & 0xFF) * totalRows,
                    (comp.getHSampling() & 0xFF) * frame.getMcuWidth());
        }

        int requiredRows = comp.getVSampling() & 0xFF;
        lowerRows[componentIndex] = startIndex
                * (comp.getVSampling() & 0xFF);
        int upperRows = endIndex * (comp.getVSampling() & 0xFF)
                + requiredRows - 1;

        // Non-interleaved data is one block per entropy-decoder call, in raster order over the
        // component's block rows and columns. Every block is decoded to stay in step with the
        // stream, but only band rows are stored.
        for (int y = 0; y < comp.getSampleHeight(); y++) {
            for (int x = 0; x < comp.sampleWidth; x++) {
                BlockBuffer buffer = new BlockBuffer(1);

                // decode one block
                int globalIndex = y;
                int globalOffset = x;
                int lower = lowerRows[componentIndex];
                ScanBlock block = new ScanBlock();
                buffer.getBlocks()[0] = block;

                entropyDecoder.decodeBlock(buffer);

                if (globalIndex < lowerRows[componentIndex]
                        || globalIndex > upperRows) {
                    continue;
                }

                block = new ScanBlock();

                System.arraycopy(buffer.getBlocks()[0].getValues(), 0, block.getValues(), 0,
                        block.getValues().length);

                int index2 = 0;
                CoefficientBatch batch = new CoefficientBatch();

                boolean[] losslessFlag = {false};
                short[] resultingBlock = getOrDecodeBlock(block, losslessFlag);
                batch.setBlock(resultingBlock);
                batch.setLossless(losslessFlag[0]);

                blockCoefficients[index][globalIndex
                        - lowerRows[componentIndex]][globalOffset] = batch;

                long indexLong = globalIndex - lowerRows[componentIndex];

                indexLong /= (comp.getVSampling() & 0xFF);

                rowCounters[(int) indexLong]++;
                // Once the MCU row has its expected block count, a row event is raised with a
                // rectangle clipped to rect, computed the same way as in decodeInterleavedRows.
                if (rowCounters[(int) indexLong] < blockCounters[(int) indexLong]) {
                    continue;
                }

                // raise event
                long yIndex = (long) (globalIndex / (comp.getVSampling() & 0xFF));

                int frameRowHeight = 8
                        * getFrame().getFrameHeader().getVSampling();
                long startRowIndex = rect.getTop() / frameRowHeight;

                int startRow = (yIndex == startRowIndex) ? rect.getTop()
                        : (int) yIndex * frameRowHeight;
                int height = frameRowHeight;

                if (yIndex == maxIndex) {
                    if (yIndex == startRowIndex) {
                        height = rect.getBottom() - rect.getTop();
                    } else {
                        height = rect.getBottom()
                                - (int) yIndex * frameRowHeight;
                    }
                } else if (yIndex == startRowIndex) {
                    height = (int) (yIndex + 1) * frameRowHeight
                            - rect.getTop();
                }

                Rectangle2 rowRect = new Rectangle2(rect.getLeft(), startRow,
                        rect.getWidth(), height);

                raiseRowEvent(new RowEventArgs((int) yIndex, lowerRows,
                        yIndex == maxIndex, rowRect.getCopy()));
            }
        }
    }

    /**
     * Refines a single component progressively: each block is preloaded from the band or Alt
     * arrays, decoded by one entropy-decoder call, converted and written back. The Alt array holds
     * V times the MCU rows outside the band, counted here as maxIndex + 1 - totalRows.
     */
    private void decodeSingleComponentProgressive(int startIndex, int endIndex, int maxIndex,
                                                  Rectangle2 rect) {
        int[] componentIndices = new int[getFrame().getFrameHeader().getComponents().length];
        int[] lowerRows = new int[getFrame().getFrameHeader().getComponents().length];

        int index = frame.getScanHeader().getIndices()[0];
        int componentIndex = 0;

        int id = 0;
        for (int next = 0; next < getFrame().getFrameHeader().getComponents().length; next++, id++) {

            componentIndices[id] = id;
            if (id == index) {
                componentIndex = next;
            }
            lowerRows[next] = startIndex
                    * (frame.getFrameHeader().getComponents()[id].getVSampling() & 0xFF);
        }

        int totalRows = endIndex - startIndex + 1;
        long[] blockCounters = new long[totalRows];
        long[] rowCounters = new long[totalRows];

        ComponentSpec comp = frame.getFrameHeader().getComponents()[index];

        for (int count = startIndex; count <= endIndex; count++) {
            long segmentBlocks2 = count == maxIndex ? (long) (comp
                    .getBlockCount() * comp.sampleWidth)
                    : (comp.getVSampling() & 0xFF) * comp.sampleWidth;
            blockCounters[count - startIndex] = segmentBlocks2;
        }

        if (blockCoefficients[index] == null) {
            blockCoefficients[index] = PathSegment4.allocate(
                    (comp.getVSampling() & 0xFF) * totalRows,
                    (comp.getHSampling() & 0xFF) * frame.getMcuWidth());
        }
        if (blockCoefficientsAlt[index] == null) {
            blockCoefficientsAlt[index] = PathSegment4.allocate(
                    (comp.getVSampling() & 0xFF) * (maxIndex + 1 - totalRows),
                    (comp.getHSampling() & 0xFF) * frame.getMcuWidth());
        }

        int requiredRows = comp.getVSampling() & 0xFF;
        lowerRows[componentIndex] = startIndex
                * (comp.getVSampling() & 0xFF);
        int upperRows = endIndex * (comp.getVSampling() & 0xFF)
                + requiredRows - 1;

        int offset = 0;
        // Outside rows pack into the Alt array: rows up to lowerPre keep their index, and rows
        // after the band shift by upperPre - lowerRows. Example: V 2, band MCU rows 2 to 3 and
        // maxIndex 5 give lowerRows 4, upperRows 7, lowerPre 3 and upperPre 8, so block row 9 maps
        // to 9 - 8 + 4 = 5 of 8 Alt rows.
        int lowerPre = lowerRows[componentIndex] > 0 ? lowerRows[componentIndex] - 1
                : lowerRows[componentIndex];
        int upperPre = upperRows < (maxIndex * (comp.getVSampling() & 0xFF))
                + requiredRows - 1 ? upperRows + 1 : upperRows;
        int lowerPost = maxIndex * (comp.getVSampling() & 0xFF)
                + requiredRows - 1;

        for (int y = 0; y < comp.getSampleHeight(); y++) {
            for (int x = 0; x < comp.sampleWidth; x++) {
                BlockBuffer buffer = new BlockBuffer(1);

                // decode one block
                int globalIndex = y;
                int globalOffset = x;
                int lower = lowerRows[componentIndex];
                ScanBlock block = new ScanBlock();

                // A null stored slot means no earlier scan wrote that block, so it is decoded from
                // an empty block.
                if (globalIndex >= lowerRows[componentIndex]
                        && globalIndex <= upperRows) {
                    if (blockCoefficients[index][globalIndex
                            - lowerRows[componentIndex]][globalOffset] != null) {
                        short[] returnedBlock = null;
                        if (blockCoefficients[index][globalIndex
                                - lowerRows[componentIndex]][globalOffset]
                                .isLossless()) {
                            short[][] sharedBlock = new short[1][];

                            BlockCodec
                                    .decodeInto(
                                            blockCoefficients[index][globalIndex
                                                    - lowerRows[componentIndex]][globalOffset]
                                                    .getBlock(), sharedBlock);

                            returnedBlock = sharedBlock[0];
                        } else {
                            returnedBlock = BlockCodec
                                    .decode(blockCoefficients[index][globalIndex
                                                    - lowerRows[componentIndex]][globalOffset]
                                                    .getBlock(),
                                            JpegConstants2.BLOCK_SIZE);
                        }
                        block.setValues(returnedBlock);

                    }
                } else {
                    offset = globalIndex <= lowerPre ? 0 : upperPre;
                    globalIndex = globalIndex <= lowerPre ? globalIndex
                            - offset : globalIndex - offset + lowerRows[componentIndex];
                    if (blockCoefficientsAlt[index][globalIndex][globalOffset] != null) {
                        short[] returnedBlock = null;
                        if (blockCoefficientsAlt[index][globalIndex][globalOffset]
                                .isLossless()) {
                            short[][] sharedBlock = new short[1][];

                            BlockCodec
                                    .decodeInto(
                                            blockCoefficientsAlt[index][globalIndex][globalOffset]
                                                    .getBlock(), sharedBlock);

                            returnedBlock = sharedBlock[0];
                        } else {
                            returnedBlock = BlockCodec
                                    .decode(blockCoefficientsAlt[index][globalIndex][globalOffset]
                                                    .getBlock(),
                                            JpegConstants2.BLOCK_SIZE);
                        }
                        block.setValues(returnedBlock);
                    }
                }
                buffer.getBlocks()[0] = block;

                entropyDecoder.decodeBlock(buffer);

                // The loop values are restored because the preload may have rewritten globalIndex
                // to its Alt row.
                globalIndex = y;
                globalOffset = x;
                lower = lowerRows[componentIndex];
                block = new ScanBlock();

                System.arraycopy(buffer.getBlocks()[0].getValues(), 0, block.getValues(), 0,
                        block.getValues().length);

                int index2 = 0;
                CoefficientBatch batch = new CoefficientBatch();

                boolean[] losslessFlag = {false};
                short[] resultingBlock = getOrDecodeBlock(block, losslessFlag);
                batch.setBlock(resultingBlock);
                batch.setLossless(losslessFlag[0]);

                // Band rows are stored and counted toward row events, which are clipped to rect as
                // in the other paths.
                if (globalIndex >= lowerRows[componentIndex]
                        && globalIndex <= upperRows) {
                    blockCoefficients[index][globalIndex
                            - lowerRows[componentIndex]][globalOffset] = batch;

                    long indexLong = globalIndex - lowerRows[componentIndex];

                    indexLong /= (comp.getVSampling() & 0xFF);
                    rowCounters[(int) indexLong]++;
                    if (rowCounters[(int) indexLong] >= blockCounters[(int) indexLong]) {
                        long yIndex = (long) (globalIndex / (comp
                                .getVSampling() & 0xFF));
                        int frameRowHeight = 8
                                * getFrame().getFrameHeader().getVSampling();
                        long startRowIndex = rect.getTop()
                                / frameRowHeight;

                        int startRow = (yIndex == startRowIndex) ? rect
                                .getTop() : (int) yIndex * frameRowHeight;
                        int height = frameRowHeight;

                        if (yIndex == maxIndex) {
                            if (yIndex == startRowIndex) {
                                height = rect.getBottom() - rect.getTop();
                            } else {
                                height = rect.getBottom()
                                        - (int) yIndex * frameRowHeight;
                            }
                        } else if (yIndex == startRowIndex) {
                            height = (int) (yIndex + 1) * frameRowHeight
                                    - rect.getTop();
                        }

                        Rectangle2 rowRect = new Rectangle2(rect.getLeft(),
                                startRow, rect.getWidth(), height);

                        raiseRowEvent(new RowEventArgs((int) yIndex,
                                lowerRows, yIndex == maxIndex,
                                rowRect.getCopy()));
                    }
                } else {
                    int counter = 0;
                    // The write-back uses the same mapping as the preload, so the refined block
                    // replaces the one that was read.
                    offset = globalIndex <= lowerPre ? 0 : upperPre;
                    counter = globalIndex <= lowerPre ? globalIndex - offset
                            : globalIndex - offset + lowerRows[componentIndex];
                    blockCoefficientsAlt[index][counter][globalOffset] = batch;
                }
            }
        }
    }

    /**
     * Map key that compares short arrays by content. The hash is computed once at construction, so
     * the array must stay unchanged while the key sits in a map.
     */
    private static class ShortArrayKey {
        private short[] values;
        private final int hash;

        public ShortArrayKey(short[] values) {
            this.values = values;
            this.hash = Arrays.hashCode(values);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // Comparing getClass keeps equality limited to this exact class.
            if (o == null || getClass() != o.getClass())
                return false;
            ShortArrayKey that = (ShortArrayKey) o;
            return Arrays.equals(values, that.values);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * Carries one MCU row of decoded pixel planes, with one byte array per component slot, plus
     * the row's rectangle and MCU row index. The rectangle is copied both in and out, while the
     * data array is stored as given.
     */
    public static class DecodedImageEventArgs extends ChangeEvent{
        private byte[][] data;
        private Rectangle2 rect = new Rectangle2();
        private int rowIndex;

        public DecodedImageEventArgs(byte[][] data, Rectangle2 rect,
                                     int rowIndex) {
            setData(data);
            setRect(new Rectangle2(rect.getLeft(), rect
                    .getTop(), rect.getWidth(), rect.getHeight()));
            setRowIndex(rowIndex);
        }

        public byte[][] getData() {
            return data;
        }

        private void setData(byte[][] data) {
            this.data = data;
        }

        public Rectangle2 getRect() {
            return rect.getCopy();
        }

        private void setRect(Rectangle2 rect) {
            this.rect = rect.getCopy();
        }

        public int getRowIndex() {
            return rowIndex;
        }

        private void setRowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
        }

    }

    /**
     * Reports a completed MCU row: its absolute index, the first stored block row per component
     * (which raiseImageEvent uses to locate rows in blockCoefficients), whether it is the last
     * row, and its clipped rectangle.
     */
    static class RowEventArgs extends ChangeEvent {
        private int rowIndex;
        private int[] lowerRows;
        private boolean last;
        private Rectangle2 rect = new Rectangle2();

        /**
         * @param rowIndex
         *            The index of the current row.
         * @param lowerRows
         *            Gives the top row number of available data for each
         *            component.
         * @param last
         *            Indicates the last row in the frame.
         * @param rect
         *            The area covered by this row.
         */
        public RowEventArgs(int rowIndex, int[] lowerRows, boolean last,
                            Rectangle2 rect) {
            // A null lowerRows is rejected; both the array and the rectangle are copied, so
            // callers can keep reusing their own.
            if (lowerRows == null) {
                throw new ArgumentNullException("lowerRows");
            }
            setRowIndex(rowIndex);
            setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0, getLowerRows(), 0, lowerRows.length);
            setLast(last);
            setRect(new Rectangle2(rect.getLeft(), rect
                    .getTop(), rect.getWidth(), rect.getHeight()));
        }

        public int getRowIndex() {
            return rowIndex;
        }

        private void setRowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        public int[] getLowerRows() {
            return lowerRows;
        }

        private void setLowerRows(int[] lowerRows) {
            this.lowerRows = lowerRows;
        }

        public boolean isLast() {
            return last;
        }

        private void setLast(boolean last) {
            this.last = last;
        }

        public Rectangle2 getRect() {
            return rect.getCopy();
        }

        private void setRect(Rectangle2 rect) {
            this.rect = rect.getCopy();
        }
    }

    /**
     * rowSink has no initializer, so the value assigned inside rowListeners' initializer, which
     * runs later in field order, is kept; raiseRowEvent calls it with this decoder as sender.
     */
    ChangeListener<RowEventArgs> rowSink;
    /**
     * Only decodeRowRange adds to this list, and only for the duration of one decode.
     */
    private final DelegateList<ChangeListener<RowEventArgs>> rowListeners = new DelegateList<ChangeListener<RowEventArgs>>() {
        {
            rowSink = new MulticastInvoker1(this);
        }
    };

    private void raiseRowEvent(RowEventArgs args) {
        ChangeListener<RowEventArgs> sink = rowSink;
        if (sink != null) {
            sink.onChange(this, args);
        }
    }

    /**
     * Rebuilds pixel planes for one completed MCU row. For each frame component, its V block rows
     * are located in blockCoefficients relative to the event's lowerRows. Each block is turned
     * back from its converted form, decoded by the component's BlockDecoder, and copied into a
     * plane stride bytes wide and 8 * frame V rows high. If any block is missing, or the event has
     * fewer lowerRows entries than components, it returns without raising an image event.
     */
    private void raiseImageEvent(Object sender, RowEventArgs args) {
        scanReader = new ScanReader(getFrame());

        byte[][] blocks = new byte[JpegConstants2.MAX_COMPONENTS][];

        int stride = JpegMath.rowStride(getFrame().getFrameHeader().getWidth() & 0xFFFF,
                8 * getFrame().getFrameHeader().getHSampling());
        int minorStride = (8 * getFrame()
                .getFrameHeader().getVSampling());

        for (int index = 0; index < getFrame().getFrameHeader().getComponents().length; index++) {
            blocks[index] = new byte[stride * minorStride];
        }
        for (int comp = 0; comp < getFrame().getFrameHeader().getComponents().length; comp++) {

            if (comp >= args.getLowerRows().length) {
                return;
            }

            ComponentSpec component =
                    getFrame().getFrameHeader().getComponents()[comp];
            BlockDecoder decoder = BlockDecoderFactory.create(frame, component);

            int vsampling = component.getVSampling() & 0xFF;
            int startRow = args.getRowIndex()
                    * (component.getVSampling() & 0xFF);
            for (int count = 0; count < vsampling; count++) {
                int index = startRow + count - args.getLowerRows()[comp];
                // the number of chunks may be shorter than the available rows.
                if (startRow + count >= component.getSampleHeight()) {
                    break;
                }

                for (int next = 0; next < component.sampleWidth; next++) {
                    if (blockCoefficients[comp] == null || blockCoefficients[comp][index] == null || blockCoefficients[comp][index][next] == null) {
                        // missing blocks, so this row cannot be decoded
                        return;
                    }
                    short[] returnedBlock = null;
                    if (blockCoefficients[comp][index][next].isLossless()) {
                        short[][] sharedBlock = new short[1][];

                        BlockCodec.decodeInto(
                                blockCoefficients[comp][index][next]
                                        .getBlock(), sharedBlock);

                        returnedBlock = sharedBlock[0];
                    } else {
                        returnedBlock = BlockCodec
                                .decode(blockCoefficients[comp][index][next]
                                        .getBlock(), JpegConstants2.BLOCK_SIZE);
                    }
                    byte[][] nativeValues = PathSegment4.toBytes(decoder
                            .decode(returnedBlock,
                                    (component.getId() & 0xFF)));
                    // Block column next starts 8 bytes into the plane row, and decoded row i of
                    // block row count lands at plane row 8 * count + i. Example: block column 3 of
                    // block row 1 starts at row 8, byte 24.
                    int offset = 8 * next;
                    int verticalOffset = 8 * count;
                    for (int i = 0; i < nativeValues.length; i++) {
                        BufferCopy.copy(nativeValues[i], 0, blocks[comp], ((verticalOffset + i) * stride + offset),
                                nativeValues[i].length);
                    }

                }
            }
        }
        // Raised only after every component's blocks for the row were found and copied.
        raiseImageEvent(new DecodedImageEventArgs(blocks, args.getRect().getCopy(),
                args.getRowIndex()));
    }

    /**
     * imageListeners is public so callers can register for decoded rows; imageSink is assigned by
     * that list's initializer, in the same way as rowSink.
     */
    ChangeListener<DecodedImageEventArgs> imageSink;
    public final DelegateList<ChangeListener<DecodedImageEventArgs>> imageListeners = new DelegateList<ChangeListener<DecodedImageEventArgs>>() {
        {
            imageSink = new MulticastInvoker2(this);
        }
    };

    private void raiseImageEvent(DecodedImageEventArgs args) {
        ChangeListener<DecodedImageEventArgs> sink = imageSink;
        if (sink != null) {
            sink.onChange(this, args);
        }
    }

    /**
     * progressSink is assigned by the initializer of progressListeners, and raiseProgressEvent
     * calls it once at end of image.
     */
    ChangeListener<RowRangeEventArgs> progressSink;
    public final DelegateList<ChangeListener<RowRangeEventArgs>> progressListeners = new DelegateList<ChangeListener<RowRangeEventArgs>>() {
        {
            progressSink = new MulticastInvoker3(this);
        }
    };

    private void raiseProgressEvent(RowRangeEventArgs args) {
        ChangeListener<RowRangeEventArgs> sink = progressSink;
        if (sink != null) {
            sink.onChange(this, args);
        }
    }

    /**
     * Copies the frame size into the header's pixel fields as unsigned 16-bit values, and sets an
     * 8x8 block step on the header and on each component.
     */
    private void setComponentSampling() {
        ComponentSpec component;

        FrameHeader header = getFrame().getFrameHeader();
        header.pixelWidth = getFrame().getFrameHeader().getWidth() & 0xFFFF;
        header.pixelHeight = getFrame().getFrameHeader().getHeight() & 0xFFFF;
        header.blockWidth = 8;
        header.blockHeight = 8;

        for (ComponentSpec lComponent : frame.getFrameHeader().getComponents()) {
            component = lComponent;
            component.blockStepX = header.blockWidth;
            component.blockStepY = header.blockHeight;
        }
    }

    private void finishDecode() {

    }
}
