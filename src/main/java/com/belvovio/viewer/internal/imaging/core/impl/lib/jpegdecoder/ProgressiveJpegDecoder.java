/*
 * Decodes a JPEG stream, either sequential or progressive, for a band of MCU rows, and hands
 * reconstructed pixel rows to registered renderers. processSegments walks the markers: a frame
 * marker calls prepareFrame, table markers fill the table maps in scanInfo, and a scan header goes
 * through setupScan and is decoded on the next loop pass by consumeScanData, which picks one of
 * four decoders by component count and progressive flag. Sequential scans write each block
 * straight into the pixel buffer. Progressive scans keep coefficients between scans, in
 * coefficientBlocks for band rows and in edgeCoefficientBlocks for the rest, and reconstruct an
 * MCU row once all its blocks in the current scan are stored. decodeTile clears this state,
 * rewinds the parser and replays the whole stream.
 */
package com.belvovio.viewer.internal.imaging.core.impl.lib.jpegdecoder;

import com.belvovio.viewer.internal.imaging.core.impl.lib.blockstate.BlockState;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg5.JpegBlockDecoder;
import com.belvovio.viewer.internal.imaging.core.impl.lib.decoders.ProgressiveBlockDecoder;
import com.belvovio.viewer.internal.imaging.core.impl.lib.drawing.Rectangle;
import com.belvovio.viewer.internal.imaging.core.impl.lib.entropy.EntropyDecoder;
import com.belvovio.viewer.internal.imaging.core.impl.lib.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.imaging.core.impl.lib.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.imaging.core.impl.lib.hashing.ShortArrayKeys;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.imaging.core.impl.lib.jpeg.JpegStreamReader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.TileAllocator;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.UInt16Box;
import com.belvovio.viewer.internal.jpeg.DecoderContext;
import com.belvovio.viewer.internal.jpeg.DecoderTables;
import com.belvovio.viewer.internal.jpeg.PixelBuffer;
import com.belvovio.viewer.internal.imaging.core.impl.lib.jpegcommon.ShortArrays;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.imaging.core.impl.lib.reconstruction.BlockReconstructor;
import com.belvovio.viewer.internal.imaging.rendering.TiledJpegRenderer;
import com.belvovio.viewer.internal.imaging.core.impl.lib.runtime.NotSupportedException;
import com.belvovio.viewer.internal.imaging.core.impl.lib.sampling.UpsamplerFactory;
import com.belvovio.viewer.internal.imaging.core.impl.lib.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.impl.lib.utils.MathHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * scanInfo, getScanInfo and setScanInfo come from DecoderContext. The parser, tables, headers and
 * MCU counts kept there are shared by every method below.
 */
public class ProgressiveJpegDecoder extends DecoderContext {
    /**
     * Shared by all instances. The 8-bit paths always take a copy() of it and write through
     * getPackedBytes, and prepareFrame gives scanInfo a copy of it as its pixel buffer.
     */
    private static PixelBuffer bufferA = DecoderTables.newByteTable().copy();
    /**
     * Shared 12-bit counterpart of bufferA. writeBlockB and emitFromBufferB write through
     * getSamples of a copy.
     */
    private static PixelBuffer bufferB = DecoderTables.newShortTable().copy();
    /**
     * Content-keyed store of blocks that ShortArrays.splitColumns could compact. Each entry is
     * reported as packed by resolveCachedBlock, so equal blocks share one array. decodeTile clears
     * it.
     */
    private final Dictionary2<ShortArrayKeys.ShortArrayKey, short[]> cleanBlockCache = new Dictionary2<>();
    /**
     * Content-keyed store of blocks that could not be compacted. These keep the
     * trailing-zero-trimmed form and are reported as unpacked.
     */
    private final Dictionary2<ShortArrayKeys.ShortArrayKey, short[]> dirtyBlockCache = new Dictionary2<>();
    /**
     * Set when a scan header has been read. The top of the next processSegments loop pass decodes
     * that scan and clears the flag.
     */
    private boolean hasPendingScan = false;
    /**
     * Indexed by frame component, then by block row relative to the band's first block row, then
     * by block column. It holds stored progressive coefficients, and its 10 slots also cap the
     * component count that validateFrameComponents accepts.
     */
    private short[][][][] coefficientBlocks;
    /**
     * One state per stored block row. For each block column it records whether the stored array is
     * in packed form, which decides between spreadPacked and copyUnpacked when the block is read
     * back.
     */
    private BlockState[][] blockStates;
    /**
     * Same layout as coefficientBlocks, for block rows outside the band. Rows above the band come
     * first, then rows below it.
     */
    private short[][][][] edgeCoefficientBlocks;
    private BlockState[][] edgeBlockStates;
    private EntropyDecoder entropyDecoder;
    private BlockReconstructor blockReconstructor;
    /**
     * Guarded by synchronizing on the list itself, both when it is changed and when it is
     * notified.
     */
    private ArrayList2<TiledJpegRenderer> listeners = new ArrayList2<>();
    /**
     * One sample array per frame component, in frame header order, because every writer indexes it
     * by frame component index. It must be set before any scan is decoded.
     */
    private byte[][] componentData;
    /**
     * Frame width rounded up to a whole number of MCUs, in pixels. It is computed once, on the
     * first frame, and passed to the reconstructor as the row stride.
     */
    private int blockStride;
    /**
     * Becomes true after the first frame header has been read. Later frame markers skip their
     * header and keep the first geometry.
     */
    private boolean initialized = false;

    public final byte[][] getComponentData() {
        return componentData;
    }

    public final void setComponentData(byte[][] value) {
        componentData = value;
    }

    public final EntropyDecoder getEntropyDecoder() {
        return entropyDecoder;
    }

    /**
     * prepareFrame replaces this on every frame marker, choosing the progressive or the sequential
     * decoder from the frame header.
     */
    public final void setEntropyDecoder(EntropyDecoder value) {
        entropyDecoder = value;
    }

    public static PixelBuffer getBufferA() {
        return bufferA;
    }

    public static PixelBuffer getBufferB() {
        return bufferB;
    }

    /**
     * Adding a listener that is already registered does nothing, so each renderer is notified at
     * most once per event.
     */
    public final void addListener(TiledJpegRenderer listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(TiledJpegRenderer listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * start and end are the first and last MCU rows of the band (inclusive), and maxEnd is the
     * last MCU row of the image. With allowDecode false the loop stops at the first scan header
     * and leaves it pending. The markers themselves are read from scanInfo's parser.
     */
    public final void processSegments(JpegStreamReader parser, Rectangle region, int start, int end, int maxEnd, boolean allowDecode) {
        // The exact runtime class is compared, so a subclass of JpegStreamReader does not clear a
        // pending scan here.
        if (ObjectUtils.getTypeOf(parser) == TypeHelper.of(JpegStreamReader.class)) {
            hasPendingScan = false;
        }

        // Predefined tables go in before any marker is read, so a stream without its own DHT or
        // DQT segments can still be decoded. The key is the class/id byte taken unsigned.
        if (scanInfo.getPredefinedTables() != null) {
            if (scanInfo.getPredefinedTables().getHuffmanTables() != null) {
                for (HuffmanTable table : scanInfo.getPredefinedTables().getHuffmanTables()) {
                    scanInfo.getHuffmanTableMap().add(Integer.valueOf(table.tableClassAndId & 0xFF), table);
                }
            }

            if (scanInfo.getPredefinedTables().getQuantTables() != null) {
                for (QuantTable table : scanInfo.getPredefinedTables().getQuantTables()) {
                    scanInfo.getQuantTableMap().add(Integer.valueOf(table.tableInfo & 0xFF), table.cloneTable());
                }
            }
        }

        boolean done = false;
        while (!done) {
            // A scan header read on the previous pass is decoded now, after setupScan has run.
            if (hasPendingScan) {
                if (allowDecode) {
                    for (FrameComponent component : scanInfo.getFrameHeader().getComponents()) {
                        // The emit methods use scanIndex as the block's first position argument
                        // and add 8 per block row. Resetting it to 0 makes every scan write from
                        // the top of the buffer again.
                        component.setScanIndex(0);
                    }
                    consumeScanData(start, end, maxEnd, region.cloneValue());
                    hasPendingScan = false;
                } else {
                    // Leaves the marker loop with the scan still pending and its data unread.
                    break;
                }
            }

            // readMarker returns a signed byte, so every case label is cast to byte.
            switch (scanInfo.getParser().readMarker()) {
                case (byte) 0xC0:
                case (byte) 0xC1:
                    // baseline and extended sequential frame
                    if (!initialized) // frame header not read yet
                    {
                        // Both sequential frame types are read with the same marker code.
                        scanInfo.setFrameHeader(FrameHeader.readFrameHeader(scanInfo.getParser(), (byte) 0xC0));
                        scanInfo.setProgressive(false);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = {0};
                        scanInfo.getParser().readLength(sofLength);
                        // The segment length counts its own two length bytes, so two fewer bytes
                        // are skipped.
                        scanInfo.getParser().skip(sofLength[0] - 2);
                    }

                    // prepareFrame runs on every frame marker. It always rebuilds the decoder and
                    // the coefficient slots, but it computes the geometry only once.
                    prepareFrame(scanInfo);
                    break;

                case (byte) 0xC2:
                    // progressive frame
                    if (!initialized) // frame header not read yet
                    {
                        scanInfo.setFrameHeader(FrameHeader.readFrameHeader(scanInfo.getParser(), (byte) 0xC2));
                        scanInfo.setProgressive(true);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] sofLength = {0};
                        scanInfo.getParser().readLength(sofLength);
                        scanInfo.getParser().skip(sofLength[0] - 2);
                    }

                    prepareFrame(scanInfo);
                    break;

                case (byte) 0xC4:
                    // Huffman table
                    for (HuffmanTable table : HuffmanTable.readHuffmanTables(scanInfo.getParser())) {
                        scanInfo.getHuffmanTableMap().add(Integer.valueOf(table.tableClassAndId & 0xFF), table);
                    }
                    break;

                case (byte) 0xD0:
                case (byte) 0xD1:
                case (byte) 0xD2:
                case (byte) 0xD3:
                case (byte) 0xD4:
                case (byte) 0xD5:
                case (byte) 0xD6:
                case (byte) 0xD7:
                case (byte) 0xD8:
                // Restart markers D0 to D7, start of image D8 and TEM (0x01) carry no length
                // field, so nothing is skipped.
                case 0x01:
                    // markers without a segment
                    break;

                case (byte) 0xD9:
                    // end of image
                    done = true;
                    // Listeners get the band's last MCU row as the finishing line.
                    notifyScanCompleted(end);
                    break;

                case (byte) 0xDA:
                    // compressed data
                    scanInfo.setSegmentInfo(ScanHeader.readScanHeader(scanInfo.getParser(), scanInfo.getFrameHeader()));
                    // The scan is marked ready when it covers fewer components than the frame has,
                    // or when scanInfo already reports done.
                    getScanInfo().setReady(getScanInfo().getSegmentInfo().componentIds.length < getScanInfo().getFrameHeader().getComponents().length || getScanInfo().isDone());
                    setupScan();
                    // The scan data is not read here; the next loop pass hands it to
                    // consumeScanData.
                    hasPendingScan = true;
                    break;

                case (byte) 0xDB:
                    // quant table
                    for (QuantTable table : QuantTable.readQuantTables(scanInfo.getParser())) {
                        scanInfo.getQuantTableMap().add(Integer.valueOf(table.tableInfo & 0xFF), table.cloneTable());
                    }
                    break;

                // A DNL segment is skipped by its length, so the frame height always comes from
                // the frame header.
                case (byte) 0xDC: {
                    // skip segment
                    int[] out = {0};
                    getScanInfo().getParser().readLength(out);
                    int recordLength = out[0];
                    getScanInfo().getParser().skip(recordLength - 2);
                    break;
                }

                case (byte) 0xDD: {
                    // restart interval
                    UInt16Box ri = UInt16Box.readUInt16(scanInfo.getParser());
                    // The DRI value is stored as an unsigned 16-bit count.
                    scanInfo.setRestartInterval(ri.getValue() & 0xFFFF);
                    break;
                }

                // Any other segment, such as APPn or COM, is skipped by its length field.
                default: {
                    // ignore segment
                    int[] out = {0};
                    getScanInfo().getParser().readLength(out);
                    int segmentLength = out[0];
                    getScanInfo().getParser().skip(segmentLength - 2);
                    break;
                }
            }
        }
    }

    /**
     * The new entropy decoder and reconstructor both read from the DecoderState passed in. The
     * 10-slot stores are replaced here, so coefficients from any earlier frame are dropped.
     */
    public final void prepareFrame(DecoderState data) {
        setScanInfo(data);

        // The decoder type follows the frame header's progressive flag, not the flag
        // processSegments stores in scanInfo.
        if (getScanInfo().getFrameHeader().isProgressive()) {
            setEntropyDecoder(new ProgressiveBlockDecoder(getScanInfo()));
        } else {
            setEntropyDecoder(new JpegBlockDecoder(getScanInfo()));
        }

        // These arrays must exist before validateFrameComponents runs, because it compares the
        // component count with coefficientBlocks.length.
        coefficientBlocks = new short[10][][][];
        blockStates = new BlockState[10][];
        edgeCoefficientBlocks = new short[10][][][];
        edgeBlockStates = new BlockState[10][];
        blockReconstructor = new BlockReconstructor(getScanInfo());
        if (!initialized) {
            validateFrameComponents(getScanInfo().getFrameHeader().getComponents());

            scanInfo.setPixelBuffer(getBufferA().copy());

            for (FrameComponent fd : getScanInfo().getFrameHeader().getComponents()) {
                // Maximum sampling factors are taken over all components, starting from the values
                // already in the frame header.
                getScanInfo().getFrameHeader().setMaxHSampling(MathHelper.max(fd.getHSampling() & 0xFF, getScanInfo().getFrameHeader().getMaxHSampling()));
                getScanInfo().getFrameHeader().setMaxVSampling(MathHelper.max(fd.getVSampling() & 0xFF, getScanInfo().getFrameHeader().getMaxVSampling()));
            }

            // Example: width 100 with maxH 2 rounds up to a multiple of 16, giving 112.
            blockStride = MathUtils.roundUpToMultiple(getScanInfo().getFrameHeader().getWidth() & 0xFFFF, 8 * getScanInfo().getFrameHeader().getMaxHSampling());

            for (FrameComponent component : scanInfo.getFrameHeader().getComponents()) {
                // Blocks per line is ceil(width*h / (8*maxH)). With width 100 and maxH 2, a
                // component with h=1 gets ceil(100/16)=7 and one with h=2 gets ceil(200/16)=13.
                // Blocks per column follows the same rule using height and v.
                component.blocksPerLine = MathUtils.ceilDiv((getScanInfo().getFrameHeader().getWidth() & 0xFFFF) * (component.getHSampling() & 0xFF), 8 * getScanInfo().getFrameHeader().getMaxHSampling());
                component.setBlocksPerColumn(MathUtils.ceilDiv((getScanInfo().getFrameHeader().getHeight() & 0xFFFF) * (component.getVSampling() & 0xFF), 8 * getScanInfo().getFrameHeader().getMaxVSampling()));
                // This is the number of block columns in the rightmost MCU. Example: 13 % 2 = 1. A
                // remainder of 0 means the last MCU is full, so h is used.
                int lastColumnWidth = component.blocksPerLine % (component.getHSampling() & 0xFF);
                if (lastColumnWidth == 0) {
                    lastColumnWidth = component.getHSampling() & 0xFF;
                }
                component.setLastMcuColumnWidth(lastColumnWidth);
                int lastRowHeight = component.getBlocksPerColumn() % (component.getVSampling() & 0xFF);
                if (lastRowHeight == 0) {
                    lastRowHeight = component.getVSampling() & 0xFF;
                }
                component.setLastMcuRowHeight(lastRowHeight);
                // The component's own pixel size is ceil(width*h / maxH); width 100 with h=1 and
                // maxH=2 gives 50.
                component.setScaledWidth(MathUtils.ceilDiv((getScanInfo().getFrameHeader().getWidth() & 0xFFFF) * (component.getHSampling() & 0xFF), scanInfo.getFrameHeader().getMaxHSampling()));
                component.setScaledHeight(MathUtils.ceilDiv((getScanInfo().getFrameHeader().getHeight() & 0xFFFF) * (component.getVSampling() & 0xFF), scanInfo.getFrameHeader().getMaxVSampling()));
            }

            // The factory receives all components and the maximum factors, so each upsampler can
            // be built relative to the largest sampling grid.
            UpsamplerFactory factory = new UpsamplerFactory(getScanInfo().getFrameHeader().getComponents(), getScanInfo().getFrameHeader().getMaxHSampling(), scanInfo.getFrameHeader().getMaxVSampling());
            for (FrameComponent component : getScanInfo().getFrameHeader().getComponents()) {
                component.setUpsampler(factory.create(component));
            }

            initialized = true;
        }
    }

    /**
     * A single-component scan is non-interleaved: each MCU is one block, and MCUs per row equals
     * that component's blocksPerLine. A scan with several components uses frame-wide MCUs, each
     * holding h*v blocks per component.
     */
    public final void setupScan() {
        if (getScanInfo().getSegmentInfo().componentIds.length == 1) {
            int componentIdx = findComponentIndex(getScanInfo().getSegmentInfo().componentIds[0]);

            FrameComponent component = getScanInfo().getFrameHeader().getComponents()[componentIdx];
            component.setMcuWidth(1);
            component.setMcuHeight(1);
            component.setBlocksPerMcu(1);

            scanInfo.setMcusPerRow(component.blocksPerLine);
            // The selector list maps each block slot in an MCU to a frame component index; here it
            // has one entry.
            getScanInfo().getSegmentInfo().setTableSelectors(new int[]{componentIdx});
            getScanInfo().getSegmentInfo().setBlockCount(1);
        } else {
            // Example: width 100 and maxH 2 give ceil(100/16)=7 MCUs per row.
            scanInfo.setMcusPerRow(MathUtils.ceilDiv(scanInfo.getFrameHeader().getWidth() & 0xFFFF, 8 * scanInfo.getFrameHeader().getMaxHSampling()));
            scanInfo.getSegmentInfo().setBlockCount(0);

            for (int i = 0; i < getScanInfo().getSegmentInfo().componentIds.length; i++) {
                int componentIdx = findComponentIndex(getScanInfo().getSegmentInfo().componentIds[i]);
                FrameComponent component = getScanInfo().getFrameHeader().getComponents()[componentIdx];
                component.setBlocksPerMcu((component.getHSampling() & 0xFF) * (component.getVSampling() & 0xFF));
                component.setMcuWidth(component.getHSampling() & 0xFF);
                component.setMcuHeight(component.getVSampling() & 0xFF);

                // Adds the component index blocksPerMcu times, in scan component order. Example: Y
                // 2x2, Cb 1x1, Cr 1x1 gives selectors [0,0,0,0,1,2] and a block count of 6.
                for (int j = component.getBlocksPerMcu(); j-- > 0; ) {
                    // assign current component
                    int bc = getScanInfo().getSegmentInfo().getBlockCount();
                    getScanInfo().getSegmentInfo().setBlockCount(bc + 1);
                    getScanInfo().getSegmentInfo().getTableSelectors()[bc] = componentIdx;
                }
            }
        }

        // Decoder state from the previous scan is reset before this scan's data is read.
        getEntropyDecoder().reset();
    }

    public final void configureFrameDimensions() {
        // Example: height 100 with maxV 2 gives ceil(100/16)=7 MCU rows.
        getScanInfo().setMcuRows(MathUtils.ceilDiv(getScanInfo().getFrameHeader().getHeight() & 0xFFFF, 8 * getScanInfo().getFrameHeader().getMaxVSampling()));

        if (scanInfo.getSegmentInfo().componentIds.length > 1) {
            scanInfo.setRowStep(1);
        } else {
            // This relies on setupScan having stored the scan's single component at selector 0.
            // Such a scan advances v block rows per MCU row.
            int componentIdx = scanInfo.getSegmentInfo().getTableSelectors()[0];
            FrameComponent component = scanInfo.getFrameHeader().getComponents()[componentIdx];
            scanInfo.setRowStep((component.getVSampling() & 0xFF));
        }
    }

    /**
     * Holding the parser's sync root keeps the rewind and the full replay from interleaving with
     * another decode on the same parser. Caches and slots are cleared so blocks from a previous
     * band are not reused. Only the coefficient slots are nulled; the progressive decoders
     * reallocate both coefficient and state arrays when they see a null slot.
     */
    public final void decodeTile(int start, int end, int maxEnd, Rectangle region) {
        synchronized (getScanInfo().getParser().getSyncRoot()) {
            cleanBlockCache.clear();
            dirtyBlockCache.clear();

            for (int i = 0; i < 10; i++) {
                coefficientBlocks[i] = null;
                edgeCoefficientBlocks[i] = null;
            }

            getScanInfo().getParser().seekToStart();
            processSegments(getScanInfo().getParser(), region.cloneValue(), start, end, maxEnd, true);
        }
    }

    public final void notifyRegionDecoded(int line, Rectangle region) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++)
                listeners.get(i).onRegionDecoded(this, line, region.cloneValue());
        }
    }

    public final void notifyScanCompleted(int line) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onDecodingFinished(this, line);
            }
        }
    }

    /**
     * Rejects a null or empty list, more components than coefficientBlocks has slots (10), and any
     * sampling factor outside 1 to 4. These limits keep the later divisions by h and v, and the
     * slot indexing, in range.
     */
    private void validateFrameComponents(FrameComponent[] components) {
        if (components == null || components.length == 0 || components.length > coefficientBlocks.length) {
            throw new ImageLoadException(StringUtils.EMPTY, new ImageFormatException("Corrupted Jpeg frame component definition. Cannot load image."));
        }

        for (FrameComponent component : components) {
            int h = component.getHSampling() & 0xFF;
            int v = component.getVSampling() & 0xFF;
            if (h < 1 || h > 4 || v < 1 || v > 4) {
                throw new ImageLoadException(StringUtils.EMPTY, new ImageFormatException("Corrupted Jpeg frame sampling factor definition. Cannot load image."));
            }
        }
    }

    /**
     * Linear search comparing the unsigned id byte, returning the first match. A scan naming an id
     * that is not in the frame throws instead of returning a default index.
     */
    private int findComponentIndex(int componentId) {
        int idx = 0;
        boolean found = false;

        for (int i = 0; i < getScanInfo().getFrameHeader().getComponents().length; i++) {
            if ((getScanInfo().getFrameHeader().getComponents()[i].getId() & 0xFF) == componentId) {
                idx = i;
                found = true;
                break;
            }
        }

        if (!found) {
            // corrupted jpeg image
            throw new ImageLoadException(StringUtils.EMPTY, new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return idx;
    }

    /**
     * Deduplicates a decoded block by content. The first occurrence is compacted by splitColumns
     * when possible (lossless[0]=true) or else trimmed of trailing zeros (false) and stored in the
     * matching cache. Later equal blocks get the same array back with the same flag. Because
     * returned arrays may be shared, readers always copy them into a fresh 64-entry block rather
     * than changing them.
     */
    private short[] resolveCachedBlock(short[] block, boolean[] lossless) {
        ShortArrayKeys.ShortArrayKey key = ShortArrayKeys.wrap(block);

        if (!cleanBlockCache.containsKey(key) && !dirtyBlockCache.containsKey(key)) {
            short[][] splitBlock = new short[][]{null};
            boolean notEven = !ShortArrays.splitColumns(block, splitBlock);
            short[] even = splitBlock[0];
            if (notEven) {
                short[] odd = ShortArrays.trimTrailingZeros(block);
                dirtyBlockCache.insert(key, odd);
                lossless[0] = false;
                return odd;
            } else {
                cleanBlockCache.insert(key, even);
                lossless[0] = true;
                return even;
            }
        } else if (cleanBlockCache.containsKey(key)) {
            short[] cached = cleanBlockCache.get(key);
            lossless[0] = true;
            return cached;
        } else {
            block = dirtyBlockCache.get(key);
            lossless[0] = false;
            return block;
        }
    }

    /**
     * The third argument is the last MCU row of the image, passed on from processSegments.
     * configureFrameDimensions must run first, since every decoder reads mcuRows and rowStep.
     */
    private void consumeScanData(int start, int end, int startOfSOS, Rectangle region) {
        if (!hasPendingScan) {
            throw new ImageLoadException(StringUtils.EMPTY, new ImageFormatException("Cannot consume data. No data to consume."));
        }

        configureFrameDimensions();

        if (scanInfo.getSegmentInfo().componentIds.length == 1) {
            if (getScanInfo().getFrameHeader().isProgressive()) {
                decodeSingleComponentProgressive(start, end, startOfSOS, region.cloneValue());
            } else {
                decodeSingleComponent(start, end, startOfSOS, region.cloneValue());
            }
        } else {
            if (getScanInfo().getFrameHeader().isProgressive()) {
                decodeProgressiveInterleaved(start, end, startOfSOS, region.cloneValue());
            } else {
                decodeInterleavedBlocks(start, end, startOfSOS, region.cloneValue());
            }
        }
    }

    /**
     * Sequential interleaved decode. Every MCU of the frame is entropy-decoded in stream order,
     * but only blocks whose block row lies in the band are written.
     */
    private void decodeInterleavedBlocks(int scanStart, int scanEnd, int finalEnd, Rectangle region) {
        FrameComponent[] components = scanInfo.getFrameHeader().getComponents();
        int[] componentIds = scanInfo.getSegmentInfo().componentIds;
        int componentCount = componentIds.length;
        int[] componentIndices = new int[componentCount];
        int[] componentStarts = new int[componentCount];
        int[] componentEnds = new int[componentCount];
        int rowCount = scanEnd - scanStart + 1;
        int rows = scanInfo.getRowStep();
        int cols = scanInfo.getMcuRows();
        int components_h = scanInfo.getMcusPerRow();

        for (int i = 0; i < componentCount; i++) {
            int componentIndex = findComponentIndex(componentIds[i]);
            componentIndices[i] = componentIndex;
            FrameComponent component = components[componentIndex];
            // Band limits in this component's block rows. Example: band 2 to 3 with v=2 gives
            // block rows 4 to 7.
            componentStarts[i] = scanStart * (component.getVSampling() & 0xFF);
            componentEnds[i] = ((scanEnd + 1) * (component.getVSampling() & 0xFF)) - 1;
        }

        // One 64-coefficient array for each block slot of an MCU, in setupScan's selector order.
        short[][] buffer = new short[scanInfo.getSegmentInfo().getBlockCount()][];

        for (int bufIdx = 0; bufIdx < buffer.length; bufIdx++) {
            buffer[bufIdx] = new short[64];
        }

        int precision = scanInfo.getFrameHeader().getPrecision() & 0xFF;
        int blockCount = -1;
        for (int r = 0; r < cols; r++) {
            for (int c = 0; c < components_h; c++) {
                if (blockCount > 0) // last cycle did read something
                {
                    // Arrays filled on the previous MCU are replaced with zeroed ones before the
                    // next decode.
                    for (int j = 0; j < blockCount; j++) {
                        buffer[j] = new short[64];
                    }
                }

                blockCount = entropyDecoder.decodeBlock(buffer);
                // A result of -1 ends the scan here, and the remaining MCUs are not written.
                if (blockCount == -1) {
                    return;
                }

                // index walks the MCU's blocks in selector order. It advances even for skipped
                // blocks so later components stay aligned.
                int index = 0;
                for (int i = 0; i < componentCount; i++) {
                    int componentIndex = componentIndices[i];
                    FrameComponent component = components[componentIndex];
                    byte[] data = componentData[componentIndex];
                    int start = componentStarts[i];
                    int end = componentEnds[i];
                    int colStart = component.getMcuHeight();
                    int rowStart = component.getMcuWidth();

                    // col holds the block row (MCU row times rowStep times the component's MCU
                    // height, plus the inner step), and row holds the block column.
                    int col = (r * rows) * colStart;
                    int row = c * rowStart;
                    for (int hSampling = 0; hSampling < colStart; hSampling++) {
                        int tmp = row;
                        for (int vSampling = 0; vSampling < rowStart; vSampling++) {
                            // Blocks outside the band were still decoded, which keeps the bit
                            // stream in step, but they are not written.
                            if (col < start || col > end) {
                                // skip one block
                                index++;
                                continue;
                            }

                            short[] block = buffer[index++];
                            if (precision == 8) {
                                writeBlockA(block, col, tmp, start, component, data);
                            } else if (precision == 12) {
                                writeBlockB(block, col, tmp, start, component, data);
                            } else {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            tmp++;
                        }

                        col++;
                    }
                }
            }
        }
    }

    /**
     * Progressive decode of an interleaved scan. For each MCU the stored coefficients are loaded
     * into result, decodeBlock refines them, and the refined blocks are stored back. Each MCU row
     * of the band is reconstructed as soon as all of its blocks in this scan are stored.
     */
    private void decodeProgressiveInterleaved(int start, int end, int maxRow, Rectangle region) {
        int componentCount = scanInfo.getSegmentInfo().componentIds.length;
        int[] componentIndices = new int[componentCount];
        int[] componentStarts = new int[componentCount];
        int[] componentEnds = new int[componentCount];
        int[] edgeTops = new int[componentCount];
        int[] edgeMinStarts = new int[componentCount];
        int[] edgeMaxEnds = new int[componentCount];
        int[] edgeBottoms = new int[componentCount];
        // Number of MCU rows in the band; counts holds one completion counter per band row.
        int verticalLimit = end - start + 1;
        long total = 0;
        long[] counts = new long[verticalLimit];
        for (int i = 0; i < componentCount; i++) {
            int index = findComponentIndex(scanInfo.getSegmentInfo().componentIds[i]);
            componentIndices[i] = index;

            FrameComponent component = scanInfo.getFrameHeader().getComponents()[index];

            short[][][] components = coefficientBlocks[index];
            BlockState[] compStates = blockStates[index];

            // The band store is allocated lazily with v*verticalLimit block rows of h*mcusPerRow
            // columns. The one-element arrays act as out-parameters that allocateTiles fills.
            if (components == null) {
                short[][][][] baseNumb = new short[][][][]{components};
                BlockState[][] states = new BlockState[][]{compStates};

                TileAllocator.allocateTiles((component.getVSampling() & 0xFF) * verticalLimit,
                        (component.getHSampling() & 0xFF) * scanInfo.getMcusPerRow(), baseNumb,
                        states);

                components = baseNumb[0];
                compStates = states[0];

                coefficientBlocks[index] = components;
                blockStates[index] = compStates;
            }

            short[][][] edgeBlocks = edgeCoefficientBlocks[index];
            BlockState[] edgeStates = edgeBlockStates[index];

            if (edgeBlocks == null) {
                short[][][][] baseNumb = new short[][][][]{edgeBlocks};
                BlockState[][] states = new BlockState[][]{edgeStates};

                // The edge store holds the MCU rows outside the band, so it gets v*(mcuRows -
                // verticalLimit) block rows.
                TileAllocator.allocateTiles((component.getVSampling() & 0xFF) * (scanInfo.getMcuRows() - verticalLimit),
                        (component.getHSampling() & 0xFF) * scanInfo.getMcusPerRow(),
                        baseNumb,
                        states);

                edgeBlocks = baseNumb[0];
                edgeStates = states[0];

                edgeCoefficientBlocks[index] = edgeBlocks;
                edgeBlockStates[index] = edgeStates;
            }

            // total is the number of blocks one MCU row contributes across this scan's components.
            // Example: Y 2x2, Cb 1x1, Cr 1x1 with 40 MCUs per row gives 160+40+40=240.
            total += (component.getVSampling() & 0xFF) * (component.getHSampling() & 0xFF) * scanInfo.getMcusPerRow();

            int position = (component.getVSampling() & 0xFF);
            componentStarts[i] = start * position;
            componentEnds[i] = ((end * position) + position) - 1;
            // The block row just above the band (or the band start when it is row 0) and the block
            // row just after the band end (or the end itself at the last MCU row). Example: band 2
            // to 3, v=2, last row 9 gives start 4, end 7, edge limits 3 and 8.
            edgeMinStarts[i] = ((componentStarts[i] > 0) ? componentStarts[i] - 1 : componentStarts[i]);
            edgeMaxEnds[i] = ((componentEnds[i] < (((maxRow * position) + position) - 1)) ? componentEnds[i] + 1 : componentEnds[i]);
            edgeBottoms[i] = ((maxRow * position) + position) - 1;
        }

        // The row emitters take start rows by frame component, not by scan component.
        FrameComponent[] frameComponents = scanInfo.getFrameHeader().getComponents();
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; f++) {
            rowStarts[f] = start * (frameComponents[f].getVSampling() & 0xFF);
        }

        // The holders are sized by setupScan's block count, one per block slot in an MCU.
        short[][] result = new short[scanInfo.getSegmentInfo().getBlockCount()][];
        for (int k = 0; k < result.length; k++) {
            result[k] = new short[64];
        }

        int precision = scanInfo.getFrameHeader().getPrecision() & 0xFF;
        int blockCount = -1;

        // Every MCU row of the frame is walked, because a progressive scan must be entropy-decoded
        // from its start. Only band rows are counted and emitted.
        for (int r = 0; r < scanInfo.getMcuRows(); r++) {
            for (int c = 0; c < scanInfo.getMcusPerRow(); c++) {
                if (blockCount > 0) // last cycle did read something
                {
                    for (int j = 0; j < blockCount; j++) {
                        result[j] = new short[64];
                    }
                }

                // blockCount is reused here as the running slot index while the previous
                // coefficients are loaded.
                blockCount = 0;
                for (int run = 0; run < componentCount; run++) {
                    int component_idx = componentIndices[run];
                    FrameComponent component = scanInfo.getFrameHeader().getComponents()[component_idx];
                    short[][][] components = coefficientBlocks[component_idx];
                    BlockState[] compStates = blockStates[component_idx];
                    short[][][] edgeBlocks = edgeCoefficientBlocks[component_idx];
                    BlockState[] edgeStates = edgeBlockStates[component_idx];
                    int x = component.getMcuHeight();
                    int y = component.getMcuWidth();

                    int minstart = componentStarts[run];
                    int maxend = componentEnds[run];

                    int col = r * scanInfo.getRowStep() * x;

                    for (int h = 0; h < x; h++) {
                        int row = c * y;
                        for (int v = 0; v < y; v++) {
                            short[] block = result[blockCount++];
                            short[] src;

                            // Band rows come from coefficientBlocks. A null entry means this block
                            // has no earlier data, and its slot stays zero.
                            if (col >= minstart && col <= maxend) {
                                src = components[col - minstart][row];
                                if (src != null) {
                                    if (compStates[col - minstart].isPacked(row)) {
                                        ShortArrays.spreadPacked(src, block);
                                    } else {
                                        ShortArrays.copyUnpacked(src, 64, block);
                                    }
                                }
                            } else {
                                // edgeTops stays 0, so rows above the band use their absolute
                                // block row as the edge index. Rows below are shifted to follow
                                // them. Example: col 8, edge limit 8, band start 4 gives index 4,
                                // right after rows 0 to 3.
                                int dim = (col <= edgeMinStarts[run]) ? edgeTops[run] : edgeMaxEnds[run];
                                int off = (col <= edgeMinStarts[run]) ? (col - dim) : (col - dim) + componentStarts[run];

                                src = edgeBlocks[off][row];
                                if (src != null) {
                                    if (edgeStates[off].isPacked(row)) {
                                        ShortArrays.spreadPacked(src, block);
                                    } else {
                                        ShortArrays.copyUnpacked(src, 64, block);
                                    }
                                }
                            }

                            row++;
                        }

                        col++;
                    }
                }

                // The loaded coefficients are refined in place, and -1 stops the scan without
                // storing anything from this MCU.
                blockCount = entropyDecoder.decodeBlock(result);
                if (blockCount == -1) {
                    return;
                }

                // Resets the slot index so blocks are stored back in the same order they were
                // loaded.
                blockCount = 0;
                for (int run = 0; run < componentCount; run++) {
                    int component_idx = componentIndices[run];
                    FrameComponent component = scanInfo.getFrameHeader().getComponents()[component_idx];

                    short[][][] components = coefficientBlocks[component_idx];
                    BlockState[] compStates = blockStates[component_idx];
                    short[][][] edgeBlocks = edgeCoefficientBlocks[component_idx];
                    BlockState[] edgeStates = edgeBlockStates[component_idx];

                    int x = component.getMcuHeight();
                    int y = component.getMcuWidth();

                    int minstart = componentStarts[run];
                    int maxend = componentEnds[run];

                    int col = r * scanInfo.getRowStep() * x;

                    for (int h = 0; h < x; h++) {
                        int row = c * y;
                        for (int v = 0; v < y; v++) {
                            short[] block = result[blockCount++];

                            boolean[] flags = {false};
                            // Stores the cached (possibly shared) array, and the flag tells later
                            // readers which form it has.
                            short[] decoded = resolveCachedBlock(block, flags);
                            boolean lossless = flags[0];

                            if ((col >= minstart) && (col <= maxend)) {
                                components[col - minstart][row] = decoded;
                                compStates[col - minstart].setPacked(row, lossless);

                                // The counter is per band MCU row, and blocks from every scan
                                // component add to it.
                                int index = (col - minstart) / (component.getVSampling() & 0xFF);
                                counts[index]++;

                                // When the row's count reaches total, every block of that MCU row
                                // has been refined in this scan. index becomes the absolute MCU
                                // row.
                                if (counts[index] >= total) {
                                    index = col / (component.getVSampling() & 0xFF);

                                    int offset = 8 * getScanInfo().getFrameHeader().getMaxVSampling();
                                    // The rectangle is clipped to the region. Example: MCU height
                                    // 16, region top 20 and bottom 100. Row 1 starts at 20 with
                                    // height 32-20=12, and the last row 6 starts at 96 with height
                                    // 100-96=4.
                                    int minimum = index == (region.getY() / offset) ? region.getY() : (index * offset);
                                    int height = offset;

                                    if (index == maxRow) {
                                        if (index == (region.getY() / offset)) {
                                            height = region.getBottom() - region.getY();
                                        } else {
                                            height = region.getBottom() - (index * offset);
                                        }
                                    } else {
                                        if (index == (region.getY() / offset)) {
                                            height = ((index + 1) * offset) - region.getY();
                                        }
                                    }

                                    Rectangle reg = new Rectangle(region.getX(), minimum,
                                            region.getWidth(), height);

                                    if (precision == 8) {
                                        // rowStarts is indexed by frame component, since the emit
                                        // methods walk all components of the frame.
                                        emitFromBufferA(rowStarts, index, reg.cloneValue());
                                    } else if (precision == 12) {
                                        emitFromBufferB(rowStarts, index, reg.cloneValue());
                                    } else {
                                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                            } else {
                                int dim = (col <= edgeMinStarts[run]) ? edgeTops[run] : edgeMaxEnds[run];
                                int off = (col <= edgeMinStarts[run]) ? (col - dim) : (col - dim) + componentStarts[run];

                                // Edge rows are stored for the next scan but never counted or
                                // emitted.
                                edgeBlocks[off][row] = decoded;

                                edgeStates[off].setPacked(row, lossless);
                            }

                            row++;
                        }

                        col++;
                    }
                }
            }
        }
    }

    /**
     * Sequential non-interleaved decode. Block rows and columns of the one component are read in
     * stream order, and only rows between min and max are written. Example: band 2 to 3 with v=2
     * writes block rows 4 to 7.
     */
    private void decodeSingleComponent(int start, int end, int maxRow, Rectangle region) {
        int selector = scanInfo.getSegmentInfo().getTableSelectors()[0];
        FrameComponent component = scanInfo.getFrameHeader().getComponents()[selector];
        byte[] data = componentData[selector];
        int position = (component.getVSampling() & 0xFF);
        int min = start * position;
        int max = (end * position) + position - 1;
        int precision = scanInfo.getFrameHeader().getPrecision() & 0xFF;
        short[][] buffer = new short[1][];
        int x = component.getBlocksPerColumn();
        int y = component.blocksPerLine;
        for (int col = 0; col < x; col++) {
            for (int row = 0; row < y; row++) {
                short[] block = new short[64];
                buffer[0] = block;
                entropyDecoder.decodeBlock(buffer);
                if ((col >= min) && (col <= max)) {
                    if (precision == 8) {
                        writeBlockA(block, col, row, min, component, data);
                    } else if (precision == 12) {
                        writeBlockB(block, col, row, min, component, data);
                    } else {
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    /**
     * Progressive decode of a single-component scan. It follows the interleaved version, but
     * counts only this component's blocks per MCU row and walks the component's own block grid.
     */
    private void decodeSingleComponentProgressive(int scanStart, int scanEnd, int finalEnd, Rectangle region) {
        int numComponents = scanInfo.getFrameHeader().getComponents().length;
        int[] componentIds = new int[numComponents];
        int[] componentStart = new int[numComponents];

        int selector = scanInfo.getSegmentInfo().getTableSelectors()[0];
        int compLoc = 0;
        for (int i = 0; i < numComponents; i++) {
            // Indices equal frame positions, so compLoc ends up equal to selector. componentStart
            // holds each frame component's first band block row, for the emit methods.
            componentIds[i] = i;
            if (componentIds[i] == selector) {
                compLoc = i;
            }
            componentStart[i] = scanStart * (scanInfo.getFrameHeader().getComponents()[componentIds[i]].getVSampling() & 0xFF);
        }
        int verticalLimit = scanEnd - scanStart + 1;

        long[] limit = new long[verticalLimit];
        long[] counter = new long[verticalLimit];

        FrameComponent component = scanInfo.getFrameHeader().getComponents()[selector];
        for (int i1 = scanStart; i1 <= scanEnd; i1++) {
            // Blocks expected per band MCU row: v*blocksPerLine, or lastMcuRowHeight*blocksPerLine
            // on the image's last MCU row. Example: height 100, v=maxV=2 gives 13 block rows, and
            // 13 % 2 leaves 1 block row in the last MCU row.
            limit[i1 - scanStart] = (i1 == finalEnd) ? (long) (component.getLastMcuRowHeight() * component.blocksPerLine) :
                    ((component.getVSampling() & 0xFF) * component.blocksPerLine);
        }

        short[][][] components = coefficientBlocks[selector];
        BlockState[] compStates = blockStates[selector];

        if (components == null) {
            short[][][][] baseNumb = new short[][][][]{components};
            BlockState[][] states = new BlockState[][]{compStates};

            TileAllocator.allocateTiles((component.getVSampling() & 0xFF) * verticalLimit,
                    (component.getHSampling() & 0xFF) * scanInfo.getMcusPerRow(), baseNumb,
                    states);

            components = baseNumb[0];
            compStates = states[0];

            coefficientBlocks[selector] = components;
            blockStates[selector] = compStates;

        }

        short[][][] edgeBlocks = edgeCoefficientBlocks[selector];
        BlockState[] edgeStates = edgeBlockStates[selector];

        if (edgeBlocks == null) {
            short[][][][] baseNumb = new short[][][][]{edgeBlocks};
            BlockState[][] states = new BlockState[][]{edgeStates};

            // Edge rows cover all MCU rows from 0 to the last one that fall outside the band.
            TileAllocator.allocateTiles((component.getVSampling() & 0xFF) * ((finalEnd + 1) - verticalLimit),
                    (component.getHSampling() & 0xFF) * scanInfo.getMcusPerRow(),
                    baseNumb,
                    states);

            edgeBlocks = baseNumb[0];
            edgeStates = states[0];

            edgeCoefficientBlocks[selector] = edgeBlocks;
            edgeBlockStates[selector] = edgeStates;
        }

        componentStart[compLoc] = scanStart * (component.getVSampling() & 0xFF);
        // tempEnd is the band's last block row. minEdge and maxEdge follow the same rule as the
        // interleaved decoder.
        int tempEnd = scanEnd * (component.getVSampling() & 0xFF) + (component.getVSampling() & 0xFF) - 1;
        int minEdge = ((componentStart[compLoc] > 0) ? componentStart[compLoc] - 1 : componentStart[compLoc]);
        int maxEdge = ((tempEnd < ((finalEnd * (component.getVSampling() & 0xFF)) + (component.getVSampling() & 0xFF) - 1)) ?
                tempEnd + 1 : tempEnd);

        int precision = scanInfo.getFrameHeader().getPrecision() & 0xFF;
        short[][] buffer = new short[1][];

        // The loops cover blocksPerColumn and blocksPerLine rather than MCU counts, which matches
        // a non-interleaved scan's block order.
        for (int col = 0; col < component.getBlocksPerColumn(); col++) {
            for (int row = 0; row < component.blocksPerLine; row++) {
                short[] block = new short[64];

                buffer[0] = block;

                // load coefficients
                short[] src;
                if ((col >= componentStart[compLoc]) && (col <= tempEnd)) {
                    src = components[col - componentStart[compLoc]][row];
                    if (src != null) {
                        if (compStates[col - componentStart[compLoc]].isPacked(row)) {
                            ShortArrays.spreadPacked(src, block);
                        } else {
                            ShortArrays.copyUnpacked(src, 64, block);
                        }
                    }
                } else {
                    // Rows above the band index the edge store by absolute row. Rows below start
                    // right after them, as in the interleaved decoder.
                    int index = (col <= minEdge) ? 0 : maxEdge;
                    int off = (col <= minEdge) ? (col - index) : (col - index) + componentStart[compLoc];

                    src = edgeBlocks[off][row];
                    if (src != null) {
                        if (edgeStates[off].isPacked(row)) {
                            ShortArrays.spreadPacked(src, block);
                        } else {
                            ShortArrays.copyUnpacked(src, 64, block);
                        }
                    }
                }

                // decode
                int num_nonzero_coefficients = entropyDecoder.decodeBlock(buffer);
                boolean hit = num_nonzero_coefficients > -1;

                block = buffer[0]; // re-read the block from the buffer

                boolean[] flags = {false};
                // A fresh block is made each iteration, so the array used as a cache key is not
                // overwritten by later decodes.
                short[] decoded = resolveCachedBlock(block, flags);
                boolean lossless = flags[0];

                if ((col >= componentStart[compLoc]) && (col <= tempEnd)) {
                    components[col - componentStart[compLoc]][row] = decoded;
                    compStates[col - componentStart[compLoc]].setPacked(row, lossless);

                    int index = (col - componentStart[compLoc]) / (component.getVSampling() & 0xFF);
                    counter[index]++;

                    // When every block of this band MCU row has been refined, the row is
                    // reconstructed with the same region clipping as the interleaved decoder.
                    if (counter[index] >= limit[index]) {
                        index = col / (component.getVSampling() & 0xFF);

                        int offset = 8 * getScanInfo().getFrameHeader().getMaxVSampling();
                        int offset_min = (index == (region.getY() / offset) ? region.getY() :
                                (index * offset));
                        int height = offset; // normal block height

                        if (index == finalEnd) {
                            if (index == (region.getY() / offset)) {
                                height = region.getBottom() - region.getY();
                            } else {
                                height = region.getBottom() - (index * offset);
                            }
                        } else if (index == (region.getY() / offset)) {
                            height = ((index + 1) * offset) - region.getY();
                        }

                        Rectangle reg = new Rectangle(region.getX(), offset_min,
                                region.getWidth(), height);
                        if (precision == 8) {
                            emitFromBufferA(componentStart, index, reg.cloneValue());
                        } else if (precision == 12) {
                            emitFromBufferB(componentStart, index, reg.cloneValue());
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                } else {
                    int index = (col <= minEdge) ? 0 : maxEdge;
                    int off = (col <= minEdge) ? (col - index) : (col - index) + componentStart[compLoc];
                    edgeBlocks[off][row] = decoded;
                    edgeStates[off].setPacked(row, lossless);
                }
            }
        }
    }

    /**
     * Reconstructs one absolute MCU row of 8-bit samples from the stored coefficients of every
     * frame component, then notifies listeners. Calls must come in ascending row order within a
     * scan, because the position comes from scanIndex, which only grows by 8 per block row.
     */
    private void emitFromBufferA(int[] starts, int block_row, Rectangle rect) {
        // copy buffer reference;
        PixelBuffer bufferA = getBufferA().copy();

        int frameHeight = bufferA.getRowCount();

        // decode
        BlockReconstructor reconstructor = blockReconstructor;
        int blockStride = this.blockStride;
        byte[] b_byte = bufferA.getPackedBytes();

        for (int i = 0; i < starts.length; i++) {
            byte[] data = componentData[i];
            FrameComponent component = scanInfo.getFrameHeader().getComponents()[i];
            int block_offset = starts[i];
            int ss = component.getVSampling() & 0xFF;
            // idx converts the absolute block row to a band-relative index. Example: MCU row 3,
            // v=2, band start 4 gives idx 2 and 3.
            int rs = block_row * (component.getVSampling() & 0xFF);

            short[][][] coefficients = coefficientBlocks[i];
            BlockState[] states = blockStates[i];

            for (int p = 0; p < ss; p++) {
                int idx = rs + p - block_offset;
                int offset = 0;
                for (int c = 0; c < component.blocksPerLine; c++, offset += 8) {
                    if (coefficients == null || coefficients[idx] == null || coefficients[idx][c] == null) {
                        // a missing block inside the component stops the output
                        if (idx + block_offset < component.getBlocksPerColumn()) {
                            return;
                        }

                        continue;
                    }

                    // A fresh block is filled from the stored array, so cached arrays that other
                    // positions share are never changed.
                    short[] block = new short[64];
                    int[] block_float = new int[64];

                    short[] matrix = coefficients[idx][c];
                    if (states[idx].isPacked(c)) {
                        ShortArrays.spreadPacked(matrix, block);
                    } else {
                        ShortArrays.copyUnpacked(matrix, 64, block);
                    }

                    reconstructor.reconstructBytes(block, component.getId() & 0xFF, data, component.getScanIndex(),
                            offset, blockStride, b_byte, frameHeight, block_float);
                }

                // block offset
                component.setScanIndex(component.getScanIndex() + 8);
            }
        }

        // Listeners are told the absolute MCU row and the clipped rectangle.
        notifyRegionDecoded(block_row, rect.cloneValue());

    }

    /**
     * Writes one sequentially decoded block. The first position is the band-relative block row
     * times 8, the second is the block column times 8. Example: col 5, band start 4, row 3 gives 8
     * and 24.
     */
    private void writeBlockA(short[] src, int col, int row, int offset, FrameComponent component, byte[] data) {
        PixelBuffer buffer = getBufferA().copy();
        int frameHeight = buffer.getRowCount();

        int starty = row * 8;
        int startx = (col - offset) * 8;

        int[] floatBuffer = new int[64];
        byte[] b_byte = buffer.getPackedBytes();
        blockReconstructor.reconstructBytes(src, component.getId() & 0xFF, data, startx, starty,
                blockStride, b_byte, frameHeight, floatBuffer);
    }

    /**
     * 12-bit counterpart of writeBlockA, writing through the sample array of a copy of bufferB.
     */
    private void writeBlockB(short[] src, int col, int row, int offset, FrameComponent component, byte[] data) {
        // copy buffer reference;
        PixelBuffer buffer = getBufferB().copy();
        int frameHeight = buffer.getRowCount();

        int starty = row * 8;
        int startx = (col - offset) * 8;

        int[] floatBuffer = new int[64];
        blockReconstructor.reconstructShorts(src, component.getId() & 0xFF, data, startx, starty, blockStride,
                buffer.getSamples(), frameHeight, floatBuffer);
    }

    /**
     * 12-bit counterpart of emitFromBufferA, with the same band-relative indexing, missing-block
     * rule and scanIndex advance.
     */
    private void emitFromBufferB(int[] starts, int block_row, Rectangle rect) {
        // copy buffer reference;
        PixelBuffer buffer = getBufferB().copy();
        int frameHeight = buffer.getRowCount();

        // decode
        BlockReconstructor reconstructor = blockReconstructor;
        int stride = blockStride;

        short[] b_short = buffer.getSamples();

        for (int i = 0; i < starts.length; i++) {
            byte[] data = componentData[i];
            FrameComponent component = scanInfo.getFrameHeader().getComponents()[i];
            int block_offset = starts[i];
            int ss = component.getVSampling() & 0xFF;
            int rs = block_row * (component.getVSampling() & 0xFF);

            short[][][] coefficients = coefficientBlocks[i];
            BlockState[] states = blockStates[i];

            for (int p = 0; p < ss; p++) {
                int idx = rs + p - block_offset;
                int offset = 0;
                for (int c = 0; c < component.blocksPerLine; c++, offset += 8) {
                    if (coefficients == null || coefficients[idx] == null || coefficients[idx][c] == null) {
                        // a missing block inside the component stops the output
                        if (idx + block_offset < component.getBlocksPerColumn()) {
                            return;
                        }

                        continue;
                    }

                    short[] block = new short[64];
                    int[] block_float = new int[64];

                    short[] matrix = coefficients[idx][c];
                    if (states[idx].isPacked(c)) {
                        ShortArrays.spreadPacked(matrix, block);
                    } else {
                        ShortArrays.copyUnpacked(matrix, 64, block);
                    }

                    reconstructor.reconstructShorts(block, component.getId() & 0xFF, data, component.getScanIndex(),
                            offset, stride, b_short, frameHeight, block_float);
                }

                // block offset
                component.setScanIndex(component.getScanIndex() + 8);
            }
        }

        notifyRegionDecoded(block_row, rect.cloneValue());

    }
}
