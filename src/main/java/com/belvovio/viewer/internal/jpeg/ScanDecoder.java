/*
 * Decodes the entropy-coded data of a JPEG stream into per-component byte planes, one band of MCU
 * rows at a time, and tells registered listeners when rows are ready and when the image ends.
 * decodeEntropyData walks the marker stream, caching Huffman and quantization tables and reading
 * frame and scan headers. startFrame sizes the components, buildScanLayout maps each scan's blocks
 * to components, and decodeScan picks one of four decoders by component count and progressive
 * mode. Progressive decoders keep coefficient blocks between scans in primary grids for rows
 * inside the band and secondary grids for rows outside it, share equal blocks through lookupBlock,
 * and run the IDCT on a row once it is complete.
 */
package com.belvovio.viewer.internal.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.jpeg5.JpegBlockDecoder;
import com.belvovio.viewer.internal.bits.BlockFlags;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.dct.Idct;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.entropy.HuffmanBlockDecoder;
import com.belvovio.viewer.internal.lib.imaging.engine.core.huffman.HuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.jpegcore.CaretAnnotation;
import com.belvovio.viewer.internal.jpegcore.Component;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ShortArrayHash;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.TileAllocator;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.TileEncoder;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.UInt16Box;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.reflection.TypeUtils;
import com.belvovio.viewer.internal.sampling.ComponentDecoderSelector;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

/**
 * Keeps the frame layout, the per-band coefficient grids and the listener list across calls, so
 * one instance follows one image from its first SOF marker to EOI and through every later
 * decodeTile call.
 */
public class ScanDecoder extends DecoderContext
{
    /**
     * Shared output-buffer templates for 8-bit and 12-bit samples; the methods of this class call
     * copy() on them before use instead of writing into the static instance.
     */
    private static PixelBuffer bufferPool8 = DecoderTables.newByteTable().copy();
    private static PixelBuffer bufferPool12 = DecoderTables.newShortTable().copy();

    /**
     * Blocks returned by ShortArrays.splitColumns, keyed by a hash of the block's coefficients;
     * lookupBlock reports these entries as packed. Both caches are cleared at the start of each
     * decodeTile.
     */
    private final Dictionary2<Long, short[]> directBlocks = new Dictionary2<>();
    /**
     * Blocks stored after trimTrailingZeros, keyed the same way as directBlocks; lookupBlock
     * reports these entries as not packed, so readers copy them with copyUnpacked.
     */
    private final Dictionary2<Long, short[]> convertedBlocks = new Dictionary2<>();

    /**
     * One sample plane per frame component, indexed by the component's position in the frame; the
     * decoders and flush methods index it directly, so it has to be set before any scan is
     * decoded.
     */
    private byte[][] componentData;
    /**
     * Set when an SOS header has been read and cleared once that scan has been decoded;
     * decodeEntropyData switches between marker parsing and scan decoding on this flag.
     */
    private boolean inScan = false;
    /**
     * Per component slot (10 slots), a grid [blockRow - bandStart][blockColumn] of coefficient
     * blocks for the rows of the current band, kept between progressive scans so each scan refines
     * the previous values.
     */
    private short[][][][] primaryBlocks;
    /**
     * One BlockFlags per grid row of primaryBlocks; bit v tells whether the block in column v is
     * stored packed (read with spreadPacked) or unpacked (read with copyUnpacked).
     */
    private BlockFlags[][] primaryBlockStates;
    /**
     * Same layout as primaryBlocks for the block rows outside the current band; rows above the
     * band keep their own index and rows below it follow them, as worked out in
     * decodeProgressiveMulti.
     */
    private short[][][][] secondaryBlocks;
    private BlockFlags[][] secondaryBlockStates;
    private HuffmanDecoder2 entropyDecoder;
    private Idct idct;
    /**
     * Guarded by synchronizing on the list itself, both when it is changed and when it is walked
     * to notify.
     */
    private ArrayList2<TileEncoder> listeners = new ArrayList2<TileEncoder>();
    /**
     * Row stride of the component planes passed to every IDCT call; set once in startFrame as the
     * image width rounded up to a multiple of 8 × sampleCountA.
     */
    private int lineStride;
    /**
     * Set by the first startFrame; afterwards SOF segments are skipped by length and startFrame
     * returns before the per-component sizing, so the first frame header's layout stays in force.
     */
    private boolean initialized = false;

    public final byte[][] getComponentData() {
        return componentData;
    }

    public final void setComponentData(byte[][] value) {
        componentData = value;
    }

    public final HuffmanDecoder2 getEntropyDecoder() {
        return entropyDecoder;
    }

    public final void setEntropyDecoder(HuffmanDecoder2 value) {
        entropyDecoder = value;
    }

    public static PixelBuffer getBufferPool8()
    {
        return bufferPool8;
    }

    public static PixelBuffer getBufferPool12()
    {
        return bufferPool12;
    }

    /**
     * Reads the segments of a header one marker at a time and gathers the tables of every DHT
     * segment, stopping at EOI or when the reader runs out; an input without DHT gives an empty
     * array.
     */
    public static HuffmanTable[] readHuffmanTables(JpegFrameHeader headerSegment)
    {
        final CaretAnnotation ca = new CaretAnnotation(headerSegment);

        final ArrayList2<HuffmanTable> hf = new ArrayList2<HuffmanTable>();
        while (ca.hasMore())
        {
            // readValue fills a one-element array used as an out parameter; casting to byte makes
            // marker codes compare as the negative values in the switch.
            final int[] mt = {0};
            ca.readValue(mt);
            byte marker = (byte)mt[0];
            final int[] len = {0};
            switch (marker)
            {
                case -60: // DHT
                    hf.addRange(SystemArray.toList(HuffmanTable.readTables(ca)));
                    continue;

                case -40: // SOI
                    continue;

                case -39: // EOI
                    return (HuffmanTable[])(hf.toArray(new HuffmanTable[0]));

                default:
                    break;
            }

            // Segments other than DHT, SOI and EOI are skipped; the JPEG segment length counts its
            // own two bytes, so len - 2 bytes of payload remain after it.
            ca.readValue(len);
            ca.skip(len[0] - 2);
        }

        return (HuffmanTable[])(hf.toArray(new HuffmanTable[0]));
    }

    /**
     * Same marker walk as readHuffmanTables, but it gathers the tables of DQT segments instead.
     */
    public static QuantTable[] readQuantTables(JpegFrameHeader headerSegment)
    {
        final CaretAnnotation ca = new CaretAnnotation(headerSegment);

        final ArrayList2<QuantTable> qt = new ArrayList2<QuantTable>();
        while (ca.hasMore())
        {
            int[] mt = {0};
            ca.readValue(mt);
            byte marker = (byte)mt[0];
            final int[] len = {0};
            switch (marker)
            {
                case -37: // DQT
                    qt.addRange(SystemArray.toList(QuantTable.readTables(ca)));
                    continue;

                case -40: // SOI
                    continue;

                case -39: // EOI
                    return (QuantTable[])qt.toArray(new QuantTable[0]);

                default:
                    break;
            }

            ca.readValue(len);
            ca.skip(len[0] - 2);
        }

        return (QuantTable[])qt.toArray(new QuantTable[0]);
    }

    public final void addListener(TileEncoder value)
    {
        // The contains test and the add run under the same lock, so two threads registering the
        // same listener cannot both pass the test.
        synchronized (listeners)
        {
            // Do not add the same listener more than once.
            if (!listeners.contains(value))
            {
                listeners.add(value);
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public final void removeListener(TileEncoder value)
    {
        synchronized (listeners)
        {
            if (listeners.contains(value))
            {
                listeners.remove(value);
            }
        }
    }

    /**
     * Runs the marker loop until EOI, or, when progressive is false, until an SOS header has been
     * read, leaving inScan set. horizontalTile, lastRow and lastColumn are passed to the scan
     * decoders as currentTile, lastTile and tileCount: the first band row, the last band row and
     * the index of the image's last MCU row.
     */
    public final void decodeEntropyData(CaretAnnotation reader, Rectangle2 refinementBounds, int horizontalTile, int lastRow, int lastColumn, boolean progressive)
    {
        int marker = 0;
        // Keep decoding until the end of image marker is reached.
        boolean done = false;

        // When the reader's type is exactly CaretAnnotation, the loop starts in marker mode even
        // if an earlier call stopped with a scan pending.
        if (ObjectUtils.getTypeOf(reader) == TypeUtils.classOf(CaretAnnotation.class))
        {
            inScan = false;
        }

        // Tables supplied with the stream are placed in the caches before parsing, under the same
        // keys as tables read from DHT and DQT segments later in the loop: the low byte of
        // tableClassAndId or tableInfo, read as unsigned.
        if (decoderState.getStream() != null)
        {
            if (decoderState.getStream().getHuffmanTables() != null)
            {
                // cache custom Huffman tables
                for (HuffmanTable ht : decoderState.getStream().getHuffmanTables())
                {
                    decoderState.getFrameCache().add(Integer.valueOf(ht.tableClassAndId & 255), ht);
                }
            }

            if (decoderState.getStream().getQuantTables() != null)
            {
                // cache custom quantization tables
                for (QuantTable qt : decoderState.getStream().getQuantTables())
                {
                    decoderState.getBlockCache().add(Integer.valueOf(qt.tableInfo & 255), qt.copy());
                }
            }
        }

        while (!done)
        {
            if (inScan)
            {
                // Each frame component's scan index is reset to 0 before a scan because the flush
                // methods use it as the running output row offset and add 8 for every block row
                // they write.
                if (progressive)
                {
                    // Decode scan + done
                    Component[] comps = decoderState.getScanInfo().getComponents();
                    for (Component c : comps)
                    {
                        c.setScanIndex(0);
                    }

                    // After decodeScan returns, the loop goes back to reading markers for the next
                    // scan.
                    decodeScan(horizontalTile, lastRow, lastColumn, refinementBounds.getSubRegion());
                    inScan = false;
                }
                else
                {
                    // Without the progressive flag the method returns as soon as a scan header has
                    // been read and does not decode that scan.
                    break;
                }
            }
            else
            {
                // Each pass in marker mode reads one marker code byte, compared signed against the
                // cases below.
                marker = decoderState.getParser().readByte();

                switch (marker)
                {
                    case -60: // DHT

                        for (HuffmanTable ht : HuffmanTable.readTables(decoderState.getParser()))
                        {
                            decoderState.getFrameCache().add(Integer.valueOf(ht.tableClassAndId & 255), ht);
                        }

                        break;

                    case -64: // SOF0
                    case -63: // SOF1

                        // Only the first frame header is parsed; SOF1 is read with the SOF0 code
                        // as well, and both set the frame to non-progressive.
                        if (!initialized)
                        {
                            decoderState.setScanInfo(FrameHeader.readFrameHeader(decoderState.getParser(), (byte)-64));
                            decoderState.setProgressive(false);
                        }
                        else
                        {
                            // Later frames reuse the first header, so this segment is skipped by its length.
                            int[] sofLength = {0};
                            // Skipping by length keeps the parser aligned with the next marker
                            // while the first frame's layout is kept.
                            getScanInfo().getParser().readValue(sofLength);
                            getScanInfo().getParser().skip(sofLength[0] - 2);
                        }

                        // startFrame runs for every SOF, including skipped ones, so the entropy
                        // decoder, the IDCT and the empty block grids are rebuilt each time.
                        startFrame(decoderState);
                        break;

                    case -62: // SOF2

                        if (!initialized)
                        {
                            decoderState.setScanInfo(FrameHeader.readFrameHeader(decoderState.getParser(), (byte)-62));
                            decoderState.setProgressive(true);
                        }
                        else
                        {
                            // Later frames reuse the first header, so this segment is skipped by its length.
                            int[] sofLength = {0};
                            getScanInfo().getParser().readValue(sofLength);
                            getScanInfo().getParser().skip(sofLength[0] - 2);
                        }

                        startFrame(decoderState);

                        break;

                    // DNL carries a line count; the segment is skipped, so the height from the
                    // frame header is kept.
                    case -36: // DNL
                    {
                        // The DNL segment is skipped.
                        int[] dnlLength = {0};
                        getScanInfo().getParser().readValue(dnlLength);
                        int len = dnlLength[0];
                        getScanInfo().getParser().skip(len - 2);
                        break;
                    }

                    case -37: // DQT

                        for (QuantTable qt : QuantTable.readTables(decoderState.getParser()))
                        {
                            decoderState.getBlockCache().add(Integer.valueOf(qt.tableInfo & 255), qt.copy());
                        }

                        break;

                    case -35: // DRI

                        UInt16Box buffer = UInt16Box.readUInt16(decoderState.getParser());
                        // The restart interval is stored as an unsigned 16-bit value, so 65535
                        // does not turn negative.
                        decoderState.setRestartInterval(buffer.getValue() & 65535);
                        break;

                    case -39: // EOI

                        // EOI ends the loop; listeners receive lastRow as the last tile.
                        done = true;
                        notifyEndOfImage(lastRow);

                        break;

                    case -38: // SOS

                        // The scan header is read against the frame header so its component ids
                        // can be resolved later by findComponentIndex.
                        decoderState.setSegmentInfo(ScanHeader.readScanHeader(decoderState.getParser(), decoderState.getScanInfo()));

                        // The scan is marked ready when it covers fewer components than the frame
                        // has, or when the scan info already reports done.
                        getScanInfo().setReady(getScanInfo().getSegmentInfo().componentIds.length < getScanInfo().getScanInfo().getComponents().length || getScanInfo().isDone());
                        // The block layout must be built before the next pass of the loop decodes
                        // the scan, since the decoders read the block count and the table
                        // selectors it sets.
                        buildScanLayout();
                        inScan = true;
                        break;

                    // RSTn, SOI and TEM have no length field, so nothing follows them to skip.
                    case -48: // RST0
                    case -47: // RST1
                    case -46: // RST2
                    case -45: // RST3
                    case -44: // RST4
                    case -43: // RST5
                    case -42: // RST6
                    case -41: // RST7
                    case -40: // SOI
                    case 1:   // TEM

                        // Standalone markers.
                        // Simply continue decoding.
                        break;

                    default:

                        // Any other marker, such as an application or comment segment, is skipped
                        // through its length field, which counts its own two bytes.
                        int[] length2 = {0};
                        getScanInfo().getParser().readValue(length2);
                        int len2 = length2[0];
                        getScanInfo().getParser().skip(len2 - 2);
                        break;
                }
            }
        }
    }

    public final void startFrame(DecoderState frame)
    {
        Component[] comps;
        // The decode table is set and the block decoder is chosen from the frame's progressive
        // flag before anything is sized; a progressive frame gets a HuffmanBlockDecoder, any other
        // a JpegBlockDecoder.
        setDecodeTable(frame);
        if (getScanInfo().getScanInfo().isProgressive())
        {
            setEntropyDecoder(new HuffmanBlockDecoder(getScanInfo()));
        }
        else
        {
            setEntropyDecoder(new JpegBlockDecoder(getScanInfo()));
        }

        // Ten component slots are allocated; validateFrameComponents compares the component count
        // against this length, so the arrays must exist before it runs.
        primaryBlocks = new short[10][][][];
        primaryBlockStates = new BlockFlags[10][];

        secondaryBlocks = new short[10][][][];
        secondaryBlockStates = new BlockFlags[10][];

        // The IDCT is built from the same scan info as the entropy decoder.
        idct = new Idct(getScanInfo());
        validateFrameComponents();
        // Sizing below depends only on the first frame header, so later frames stop here.
        if (initialized)
        {
            return;
        }

        decoderState.setCopyTables(getBufferPool8().copy());
        comps = getScanInfo().getScanInfo().getComponents();
        for (Component c : comps)
        {
            // sampleCountA and sampleCountC are folded from every component's horizontal and
            // vertical factor through DoubleMath.scaleSamples; all block counts below are divided
            // by them.
            getScanInfo().getScanInfo().setSampleCountA(DoubleMath.scaleSamples(c.getHSampling() & 255, getScanInfo().getScanInfo().getSampleCountA()));
            getScanInfo().getScanInfo().setSampleCountC(DoubleMath.scaleSamples(c.getVSampling() & 255, getScanInfo().getScanInfo().getSampleCountC()));
        }

        // Example: width 100 with sampleCountA 2 is rounded up to a multiple of 16, which gives a
        // stride of 112.
        lineStride = MathUtils.roundUpToMultiple(getScanInfo().getScanInfo().getWidth() & 65535, 8 * getScanInfo().getScanInfo().getSampleCountA());
        for (Component c : decoderState.getScanInfo().getComponents())
        {
            // componentIndex holds the number of 8-sample block columns of this component, and
            // blockWidth the number of block rows. Example: width 100, H 2, sampleCountA 2 gives
            // ceil(200 / 16) = 13 columns; height 50, V 2, sampleCountC 2 gives ceil(100 / 16) = 7
            // rows.
            c.componentIndex = MathUtils.ceilDiv((getScanInfo().getScanInfo().getWidth() & 65535) * (c.getHSampling() & 255), getScanInfo().getScanInfo().getSampleCountA() * 8);
            c.setBlockWidth(MathUtils.ceilDiv((getScanInfo().getScanInfo().getHeight() & 65535) * (c.getVSampling() & 255), getScanInfo().getScanInfo().getSampleCountC() * 8));
            // blockHeight is the column count modulo the vertical factor, with 0 replaced by the
            // factor itself; 13 columns with V 2 gives 1.
            int blockHeight = c.componentIndex % (c.getVSampling() & 255);
            blockHeight = blockHeight == 0 ? (c.getVSampling() & 255) : blockHeight;
            c.setBlockHeight(blockHeight);
            // xScale is the number of block rows in the image's last MCU row: blockWidth modulo V,
            // with 0 replaced by V. Example: 7 rows with V 2 gives 1; 8 rows gives 2.
            // decodeProgressiveSingle uses it for that row's expected block count.
            int xscale = c.getBlockWidth() % (c.getVSampling() & 255);
            xscale = xscale == 0 ? (c.getVSampling() & 255) : xscale;
            c.setXScale(xscale);
            // Unlike the counts above, these two are not divided by 8, so they count samples
            // rather than blocks.
            c.setTotalBlocks(MathUtils.ceilDiv((getScanInfo().getScanInfo().getWidth() & 65535) * (c.getHSampling() & 255), decoderState.getScanInfo().getSampleCountA()));
            c.setBlockCount(MathUtils.ceilDiv((getScanInfo().getScanInfo().getHeight() & 65535) * (c.getVSampling() & 255), decoderState.getScanInfo().getSampleCountC()));
        }

        // Each component's Huffman table is taken from a selector built from all components and
        // both sample counts.
        ComponentDecoderSelector selector = new ComponentDecoderSelector(getScanInfo().getScanInfo().getComponents(), getScanInfo().getScanInfo().getSampleCountA(), decoderState.getScanInfo().getSampleCountC());
        for (Component c : getScanInfo().getScanInfo().getComponents())
        {
            c.setHuffmanTable(selector.getDecoder(c));
        }

        // Set only after sizing has finished, so a frame that fails validation above is sized
        // again when the next frame header arrives.
        initialized = true;
    }

    public final void buildScanLayout()
    {
        // A scan with one component is not interleaved: each MCU holds one block, so the offsets
        // are 1 and the count across is that component's block columns.
        if (getScanInfo().getSegmentInfo().componentIds.length == 1)
        {
            int scanIndex = findComponentIndex(getScanInfo().getSegmentInfo().componentIds[0]);
            Component c = getScanInfo().getScanInfo().getComponents()[scanIndex];
            c.setYOffset(1);
            c.setXOffset(1);
            c.setYScale(1);
            // For a single-component scan, decoderState's height is the number of block columns
            // this component has.
            decoderState.setHeight(c.componentIndex);
            getScanInfo().getSegmentInfo().setTableSelectors(new int[]{scanIndex});
            getScanInfo().getSegmentInfo().setBlockCount(1);
        }
        else
        {
            // In an interleaved scan the count across is whole MCUs: ceil(width / (8 ×
            // sampleCountA)), for example ceil(100 / 16) = 7.
            decoderState.setHeight(MathUtils.ceilDiv(decoderState.getScanInfo().getWidth() & 65535, decoderState.getScanInfo().getSampleCountA() * 8));
            decoderState.getSegmentInfo().setBlockCount(0);
            for (int i = 0; i < getScanInfo().getSegmentInfo().componentIds.length; i++)
            {
                int scanIndex = findComponentIndex(getScanInfo().getSegmentInfo().componentIds[i]);
                Component c = getScanInfo().getScanInfo().getComponents()[scanIndex];
                // Each component adds H × V blocks to every MCU; YOffset holds H and XOffset holds
                // V, which the decoders use as the column and row extents of the component within
                // an MCU.
                c.setYScale((c.getHSampling() & 255) * (c.getVSampling() & 255));
                c.setYOffset((c.getHSampling() & 255));
                c.setXOffset((c.getVSampling() & 255));
                for (int bcount = c.getYScale(); bcount-- > 0;)
                {
                    int j = getScanInfo().getSegmentInfo().getBlockCount();
                    // The selector array is filled in order with the component index for every
                    // block position. Example: factors 2x2, 1x1, 1x1 give six blocks with
                    // selectors 0,0,0,0,1,2. More blocks than the array can hold means a corrupt
                    // sampling definition.
                    if (j >= getScanInfo().getSegmentInfo().getTableSelectors().length)
                    {
                        throw new XmpBaseException(StringUtils.errorCode, new XmpFieldException("Corrupted Jpeg scan component sampling definition. Cannot load image."));
                    }
                    getScanInfo().getSegmentInfo().setBlockCount(j + 1);
                    getScanInfo().getSegmentInfo().getTableSelectors()[j] = scanIndex;
                }
            }
        }

        // The entropy decoder is reset once per scan, after the block layout is in place.
        getEntropyDecoder().reset();
    }

    public final void computeScanSize()
    {
        // precisionRows is the number of MCU rows: ceil(height / (8 × sampleCountC)), for example
        // ceil(50 / 16) = 4.
        getScanInfo().setPrecisionRows(MathUtils.ceilDiv(getScanInfo().getScanInfo().getHeight() & 65535, getScanInfo().getScanInfo().getSampleCountC() * 8));
        // The width set here is 1 for an interleaved scan and the component's vertical factor for
        // a single-component scan; decodeSequentialMulti uses it as a row stride.
        if (decoderState.getSegmentInfo().componentIds.length > 1)
        {
            decoderState.setWidth(1);
        }
        else
        {
            int scanIndex = decoderState.getSegmentInfo().getTableSelectors()[0];
            Component c = decoderState.getScanInfo().getComponents()[scanIndex];
            decoderState.setWidth(c.getVSampling() & 255);
        }
    }

    public final void decodeTile(int tileIndex, int lastIndex, int loopCount, Rectangle2 refinementBounds)
    {
        // Decoding replays the whole stream from its start, so the work is done under the parser's
        // lock to keep other callers from moving the same reader at the same time.
        synchronized (getScanInfo().getParser().getLock())
        {
            // The block caches and grids belong to one band; clearing them makes the progressive
            // decoders allocate grids sized for this band's rows.
            directBlocks.clear();
            convertedBlocks.clear();
            for (int i = 0; i < 10; i++)
            {
                primaryBlocks[i] = null;
                secondaryBlocks[i] = null;
            }

            getScanInfo().getParser().resetReader();
            // The stream is decoded with the progressive flag set so every scan is decoded, and
            // tileIndex, lastIndex and loopCount become the band's first row, last row and the
            // image's last row.
            decodeEntropyData(getScanInfo().getParser(), refinementBounds.getSubRegion(), tileIndex, lastIndex, loopCount, true);
        }
    }

    public final void notifyProgress(int tileIndex, Rectangle2 refinementBounds)
    {
        // Listeners are called while the listeners lock is held, so add and remove calls from
        // other threads wait until every listener has been told.
        synchronized (listeners)
        {
            int i = 0;
            while (i < listeners.size())
            {
                listeners.get(i).onTileReady(this, tileIndex, refinementBounds.getSubRegion());
                i++;
            }
        }
    }

    /**
     * Called once EOI is read; each listener receives the decoder and the last tile index.
     */
    public final void notifyEndOfImage(int lastTile)
    {
        synchronized (listeners)
        {
            int i = 0;
            while (i < listeners.size())
            {
                listeners.get(i).encodeSource(this, lastTile);
                i++;
            }
        }
    }

    private void validateFrameComponents()
    {
        Component[] comps = getScanInfo().getScanInfo().getComponents();
        // A progressive frame needs one grid slot per component, so more components than slots are
        // rejected here.
        if (getScanInfo().getScanInfo().isProgressive() && comps.length > primaryBlocks.length)
        {
            throw new XmpBaseException(StringUtils.errorCode, new XmpFieldException("Corrupted Jpeg frame component definition. Cannot load image."));
        }

        for (Component c : comps)
        {
            // Sampling factors are read as unsigned bytes and must lie in 1 to 4, the range JPEG
            // allows; every later division by a factor relies on it not being 0.
            int hs = c.getHSampling() & 255;
            int vs = c.getVSampling() & 255;
            if (hs < 1 || hs > 4 || vs < 1 || vs > 4)
            {
                throw new XmpBaseException(StringUtils.errorCode, new XmpFieldException("Corrupted Jpeg frame component sampling definition. Cannot load image."));
            }
        }
    }

    /**
     * Resolves a scan component id to its position in the frame's component array by comparing it
     * with each component's getPrecision() value, read unsigned; the first match wins, and no
     * match throws.
     */
    private int findComponentIndex(int componentID)
    {
        int position = 0;
        boolean found = false;
        for (int j = 0; j < getScanInfo().getScanInfo().getComponents().length; j++)
        {
            if ((getScanInfo().getScanInfo().getComponents()[j].getPrecision() & 255) == componentID)
            {
                // found a match
                found = true;
                position = j;
                break;
            }
        }

        if (!found)
        {
            throw new XmpBaseException(StringUtils.errorCode, new XmpFieldException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return position;
    }

    private short[] lookupBlock(short[] block, boolean[] packed) {
        // Blocks are keyed by a hash of their contents, so blocks with the same hash share one
        // array across the band. The decoders therefore copy a stored block into a fresh 64-entry
        // array before decoding into it.
        long key = ShortArrayHash.hashShorts(block);
        // A block already cached is returned with the packed flag of the cache it was found in, so
        // equal blocks are stored only once.
        if (directBlocks.containsKey(Long.valueOf(key)) || convertedBlocks.containsKey(Long.valueOf(key))) {
            short[] result;
            if (directBlocks.containsKey(Long.valueOf(key))) {
                result = directBlocks.get(Long.valueOf(key));
                packed[0] = true;
                return result;
            } else {
                result = convertedBlocks.get(Long.valueOf(key));
                packed[0] = false;
                return result;
            }
        } else {
            short[][] outPair = {null};
            // isPacked is true when splitColumns returns false; that branch keeps a trimmed copy
            // of the input and reports packed[0] as false.
            boolean isPacked = !ShortArrays.splitColumns(block, outPair);
            short[] maybePacked = outPair[0];

            if (isPacked) {
                short[] trimmed = ShortArrays.trimTrailingZeros(block);
                convertedBlocks.insert(Long.valueOf(key), trimmed);
                packed[0] = false;
                return trimmed;
            } else {
                // Otherwise the array that splitColumns produced is cached and reported as packed,
                // so readers expand it with spreadPacked.
                directBlocks.insert(Long.valueOf(key), maybePacked);
                packed[0] = true;
                return maybePacked;
            }
        }
    }

    private void decodeScan(int currentTile, int lastTile, int tileCount, Rectangle2 refinementBounds)
    {
        // A scan can only be decoded after an SOS header has set inScan.
        if (!inScan)
        {
            throw new XmpBaseException(StringUtils.errorCode, new XmpFieldException("Cannot consume data. No data to consume."));
        }

        // computeScanSize has to run first because all four decoders read precisionRows and the
        // width it sets.
        computeScanSize();
        // The decoder is chosen by two tests: whether the scan covers one component or several,
        // and whether the frame is progressive.
        if (decoderState.getSegmentInfo().componentIds.length == 1)
        {
            if (getScanInfo().getScanInfo().isProgressive())
            {
                decodeProgressiveSingle(currentTile, lastTile, tileCount, refinementBounds.getSubRegion());
            }
            else
            {
                decodeSingleComponent(currentTile, lastTile, tileCount, refinementBounds.getSubRegion());
            }
        }
        else
        {
            if (getScanInfo().getScanInfo().isProgressive())
            {
                decodeProgressiveMulti(currentTile, lastTile, tileCount, refinementBounds.getSubRegion());
            }
            else
            {
                decodeSequentialMulti(currentTile, lastTile, tileCount, refinementBounds.getSubRegion());
            }
        }
    }

    private void decodeSequentialMulti(int currentTile, int lastTile, int tileCount, Rectangle2 refinementBounds)
    {
        // Baseline interleaved scan: every MCU is decoded in stream order, and only block rows in
        // the current band go through the IDCT straight into the component planes.
        Component[] comps = decoderState.getScanInfo().getComponents();
        int[] componentIds = decoderState.getSegmentInfo().componentIds;
        short[][] scan;
        int[] componentIndices = new int[componentIds.length];
        int[] componentStarts = new int[componentIndices.length];
        int[] componentLengths = new int[componentIndices.length];
        int tile;

        // dcStride is 1 for an interleaved scan (set by computeScanSize), rowCount is the number
        // of MCU rows and mcuCount the number of MCUs across.
        int dcStride = decoderState.getWidth();
        int rowCount = decoderState.getPrecisionRows();
        int mcuCount = decoderState.getHeight();

        // setup components
        for (int i = 0; i < componentIndices.length; i++)
        {
            // LOOKUP COMPONENT BY ID
            int cid = componentIds[i];
            int scanIndex = findComponentIndex(cid);
            componentIndices[i] = scanIndex;
            Component c = comps[scanIndex];
            // Only one band row is kept here: block rows currentTile × V up to (currentTile + 1) ×
            // V - 1. Example: currentTile 3, V 2 keeps rows 6 and 7.
            componentStarts[i] = currentTile * (c.getVSampling() & 255);
            componentLengths[i] = ((currentTile + 1) * (c.getVSampling() & 255)) - 1;
        }

        // One 64-coefficient buffer for each block of an MCU, in the selector order built by
        // buildScanLayout.
        scan = new short[decoderState.getSegmentInfo().getBlockCount()][];

        for (int i = 0; i < scan.length; i++)
        {
            scan[i] = new short[64];
        }

        // get precision
        int precision = decoderState.getScanInfo().getPrecision() & 255;

        // for each strip in the scan
        tile = -1;
        // Every MCU is decoded even outside the band, since the entropy stream can only be read in
        // order.
        for (int x = 0; x < rowCount; x++)
        {
            for (int y = 0; y < mcuCount; y++)
            {
                // remove previous view
                if (tile > 0)
                {
                    // Slots used by the previous MCU are replaced with zeroed arrays before the
                    // next decode, since decodeBlock fills the arrays it is given.
                    for (int i = 0; i < tile; i++)
                    {
                        scan[i] = new short[64];
                    }
                }

                tile = entropyDecoder.decodeBlock(scan);
                // A result of -1 from decodeBlock stops the scan at once; rows not reached are
                // left as they are.
                if (tile == -1)
                {
                    return;
                }

                int i = 0;
                for (int component = 0; component < componentIds.length; component++)
                {
                    int scanIndex = componentIndices[component];
                    Component c = comps[scanIndex];
                    byte[] img = this.componentData[scanIndex];
                    int bstart = componentStarts[component];
                    int bend = componentLengths[component];
                    int hmin = c.getXOffset();
                    int vmin = c.getYOffset();
                    // The MCU covers block rows x × hmin onward (hmin being V) and block columns y
                    // × vmin onward (vmin being H); i walks the scan buffers in the same order.
                    int startIndex = x * dcStride * hmin;
                    int startRow = y * vmin;
                    for (int h = startIndex; h < startIndex + hmin; h++)
                    {
                        for (int v = startRow; v < startRow + vmin; v++)
                        {
                            // A block outside the band still advances i, so later blocks keep
                            // their positions in the buffer. Samples of 8 or 12 bits go to the
                            // matching IDCT; any other precision throws on the first block in the
                            // band.
                            if (h >= bstart && h <= bend)
                            {
                                short[] block = scan[i++];
                                if (precision == 8)
                                {
                                    idctBlock8Bit(block, h, v, bstart, c, img);
                                }
                                else if (precision == 12)
                                {
                                    idctBlock12Bit(block, h, v, bstart, c, img);
                                }
                                else
                                {
                                    throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                            }
                            else
                            {
                                i++;
                            }
                        }
                    }
                }
            }
        }
    }

    private void decodeProgressiveMulti(int currentTile, int lastTile, int tileCount, Rectangle2 refinementBounds)
    {
        int[] componentIds = getScanInfo().getSegmentInfo().componentIds;
        int[] componentIndices = new int[componentIds.length];
        int[] componentStarts = new int[componentIndices.length];
        int[] componentLengths = new int[componentIndices.length];
        int[] pendingC = new int[componentIndices.length];
        int[] pendingD = new int[componentIndices.length];
        int[] pendingRefinementStarts = new int[componentIndices.length];
        // rowCount is the number of MCU rows in the band, for example 2 for tiles 2 to 3.
        int rowCount = lastTile - currentTile + 1;
        // blockCount sums V × H × MCUs-across over the scan's components: the blocks of one full
        // MCU row, which elementsPerTile must reach before that row is flushed.
        long blockCount = 0L;
        long[] elementsPerTile = new long[rowCount];
        for (int componentIndex = 0; componentIndex < componentIds.length; componentIndex++)
        {
            int cid = getScanInfo().getSegmentInfo().componentIds[componentIndex];
            int componentScanIndex = findComponentIndex(cid);
            componentIndices[componentIndex] = componentScanIndex;
            Component c = decoderState.getScanInfo().getComponents()[componentScanIndex];
            short[][][] dst = primaryBlocks[componentScanIndex];
            BlockFlags[] dstStates = primaryBlockStates[componentScanIndex];
            // Grids are allocated on the first scan of a band: V × rowCount block rows by H ×
            // MCUs-across columns. decodeTile sets the slots back to null for each band.
            if (dst == null)
            {
                // number of tiles on x and y
                int xRes = (c.getVSampling() & 255) * rowCount;
                int yRes = (c.getHSampling() & 255) * decoderState.getHeight();
                short[][][][] dstRef = {dst};
                BlockFlags[][] dstStatesRef = {dstStates};
                TileAllocator.setTiles(xRes, yRes, dstRef, dstStatesRef);
                primaryBlocks[componentScanIndex] = dstRef[0];
                primaryBlockStates[componentScanIndex] = dstStatesRef[0];
            }

            short[][][] prevDst = secondaryBlocks[componentScanIndex];
            BlockFlags[] prevDstStates = secondaryBlockStates[componentScanIndex];
            // The secondary grid holds the block rows outside the band: V × (precisionRows -
            // rowCount) rows.
            if (prevDst == null)
            {
                // number of tiles on x and y
                int xRes = (c.getVSampling() & 255) * (decoderState.getPrecisionRows() - rowCount);
                int yRes = (c.getHSampling() & 255) * decoderState.getHeight();
                short[][][][] prevDstRef = {prevDst};
                BlockFlags[][] prevDstStatesRef = {prevDstStates};
                TileAllocator.setTiles(xRes, yRes, prevDstRef, prevDstStatesRef);
                secondaryBlocks[componentScanIndex] = prevDstRef[0];
                secondaryBlockStates[componentScanIndex] = prevDstStatesRef[0];
            }

            blockCount += (long)((c.getVSampling() & 255) * (c.getHSampling() & 255) * decoderState.getHeight());
            int rowLength = c.getVSampling() & 255;
            // The band spans block rows currentTile × V to lastTile × V + V - 1. Example: tiles 2
            // to 3 with V 2 give rows 4 to 7.
            componentStarts[componentIndex] = currentTile * (c.getVSampling() & 255);
            componentLengths[componentIndex] = (((lastTile) * (c.getVSampling() & 255)) + rowLength) - 1;
            // pendingC is the last row above the band (0 when the band starts at the top) and
            // pendingD the first row below it, unless the band already ends at the image's last
            // row. With rows 4 to 7 and tileCount 5 they are 3 and 8.
            pendingC[componentIndex] = componentStarts[componentIndex] > 0 ? componentStarts[componentIndex] - 1 : componentStarts[componentIndex];
            // Rows at or above pendingC keep their index in the secondary grid; rows from pendingD
            // on are shifted to follow them: row 8 maps to 8 - 8 + 4 = 4, row 9 to 5.
            pendingD[componentIndex] = (componentLengths[componentIndex] < (((tileCount) * (c.getVSampling() & 255)) + rowLength) - 1) ? componentLengths[componentIndex] + 1 : componentLengths[componentIndex];
            pendingRefinementStarts[componentIndex] = (((tileCount) * (c.getVSampling() & 255)) + rowLength) - 1;
        }

        // The row flushes take start rows by frame component, not by scan component.
        Component[] frameComponents = decoderState.getScanInfo().getComponents();
        // Each start row here is the band start of a frame component, so the flush methods can
        // index every component plane.
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; f++)
        {
            rowStarts[f] = currentTile * (frameComponents[f].getVSampling() & 255);
        }

        // One coefficient buffer per block of an MCU, in the order of the table selectors.
        short[][] scan = new short[decoderState.getSegmentInfo().getBlockCount()][];
        for (int i = 0; i < scan.length; i++)
        {
            scan[i] = new short[64];
        }

        // get precision
        int precision = decoderState.getScanInfo().getPrecision() & 255;

        // for each tile in the scan
        int tile = -1;
        // Every MCU row and every MCU across is visited, because a progressive scan also carries
        // coefficients for rows outside the band and they must be kept for later scans.
        for (int strip = 0; strip < decoderState.getPrecisionRows(); strip++)
        {
            for (int x = 0; x < decoderState.getHeight(); x++)
            {
                // remove old view
                if (tile > 0)
                {
                    // tile holds the block count of the previous MCU, so every slot it used gets a
                    // zeroed array before loading.
                    for (int i = 0; i < tile; i++)
                    {
                        scan[i] = new short[64];
                    }
                }

                // Before decoding, each buffer is loaded with that block's coefficients from
                // earlier scans so the decoder refines them; a block never stored stays zero.
                int blockIndex = 0;
                for (int i = 0; i < componentIndices.length; i++)
                {
                    int componentIndex = componentIndices[i];
                    Component c = decoderState.getScanInfo().getComponents()[componentIndex];
                    short[][][] dst = primaryBlocks[componentIndex];
                    BlockFlags[] dstStates = primaryBlockStates[componentIndex];
                    short[][][] prevDst = secondaryBlocks[componentIndex];
                    BlockFlags[] prevDstStates = secondaryBlockStates[componentIndex];
                    int hsub = c.getXOffset();
                    int vsub = c.getYOffset();
                    int componentStart = componentStarts[i];
                    int componentEnd = componentLengths[i];
                    // Block row h runs from strip × width × XOffset and block column v from x ×
                    // YOffset, with width being 1 for an interleaved scan.
                    int startIndex = strip * decoderState.getWidth() * hsub;
                    int startRow = x * vsub;
                    for (int h = startIndex; h < startIndex + hsub; h++)
                    {
                        for (int v = startRow; v < startRow + vsub; v++)
                        {
                            // blockIndex advances for every block, inside or outside the band, to
                            // stay in step with the scan order.
                            short[] block = scan[blockIndex++];
                            // Blocks inside the band are read from the primary grid at the row
                            // relative to the band start.
                            if (h >= componentStart && h <= componentEnd)
                            {
                                // in current scan - previous block
                                short[] previousBlock = dst[h - componentStart][v];
                                if (previousBlock != null)
                                {
                                    // The flag bit decides how the stored block is expanded:
                                    // packed blocks go through spreadPacked, others are copied as
                                    // 64 coefficients.
                                    if (dstStates[h - componentStart].get(v))
                                    {
                                        ShortArrays.spreadPacked(previousBlock, block);
                                    }
                                    else
                                    {
                                        ShortArrays.copyUnpacked(previousBlock, 64, block);
                                    }
                                }
                            }
                            else
                            {
                                // secondary tiles
                                int offset = h <= pendingC[i] ? 0 : pendingD[i];
                                // Outside the band the row index is remapped with pendingC and
                                // pendingD, as worked out above, to find the block in the
                                // secondary grid.
                                int xrel = h <= pendingC[i] ? h - offset : (h - offset) + componentStarts[i];
                                short[] previousBlock = prevDst[xrel][v];
                                if (previousBlock != null)
                                {
                                    if (prevDstStates[xrel].get(v))
                                    {
                                        ShortArrays.spreadPacked(previousBlock, block);
                                    }
                                    else
                                    {
                                        ShortArrays.copyUnpacked(previousBlock, 64, block);
                                    }
                                }
                            }
                        }
                    }
                }

                // decode the scan
                boolean corrupt = entropyDecoder.decodeBlock(scan) == -1;
                // A failed decode ends the scan; blocks stored so far stay in the grids.
                if (corrupt)
                {
                    return;
                }

                // The number of blocks loaded becomes the count of slots to clear before the next
                // MCU.
                tile = blockIndex;

                // get the values and store them back
                int storeIndex = 0;
                // After decoding, each block is passed through lookupBlock and stored back, so
                // equal blocks share one array.
                for (int i = 0; i < componentIndices.length; i++)
                {
                    int componentIndex = componentIndices[i];
                    Component c = decoderState.getScanInfo().getComponents()[componentIndex];
                    short[][][] dst = primaryBlocks[componentIndex];
                    BlockFlags[] dstStates = primaryBlockStates[componentIndex];
                    short[][][] prevDst = secondaryBlocks[componentIndex];
                    BlockFlags[] prevDstStates = secondaryBlockStates[componentIndex];
                    int hsub = c.getXOffset();
                    int vsub = c.getYOffset();
                    int componentStart = componentStarts[i];
                    int componentEnd = componentLengths[i];
                    int startIndex = strip * decoderState.getWidth() * hsub;
                    int startRow = x * vsub;
                    for (int h = startIndex; h < startIndex + hsub; h++)
                    {
                        for (int v = startRow; v < startRow + vsub; v++)
                        {
                            short[] block = scan[storeIndex++];
                            final boolean[] isPack = {false};
                            block = lookupBlock(block, isPack);
                            boolean packed = isPack[0];
                            if (h >= componentStart && h <= componentEnd)
                            {
                                // in current tile
                                dst[h - componentStart][v] = block;
                                // The packed flag is stored next to the block so later loads and
                                // flushes expand it the same way.
                                dstStates[h - componentStart].set(v, packed);
                                // rowIndex is the band-relative MCU row of this block; once it has
                                // collected blockCount blocks, the whole MCU row has been refined
                                // by this scan.
                                int rowIndex = (h - componentStart) / (c.getVSampling() & 255);
                                elementsPerTile[rowIndex] += 1L;
                                if (elementsPerTile[rowIndex] >= blockCount)
                                {
                                    // line is the MCU row in the whole image; ydiv is its height
                                    // in pixels.
                                    int line = h / (c.getVSampling() & 255);
                                    int ydiv = 8 * getScanInfo().getScanInfo().getSampleCountC();
                                    int firstLine = refinementBounds.getY() / ydiv;
                                    int rectY = (line == firstLine) ? refinementBounds.getY() : line * ydiv;
                                    int h2 = ydiv;
                                    if (line == tileCount)
                                    {
                                        // The last rectangle will have different height size.
                                        h2 = line == firstLine ? refinementBounds.getBottom() - refinementBounds.getY() : refinementBounds.getBottom() - (line * ydiv);
                                    }
                                    else
                                    {
                                        // The first rectangle
                                        h2 = line == firstLine ? ((line + 1) * ydiv) - refinementBounds.getY() : ydiv;
                                    }

                                    // The rectangle keeps the bounds' x and width; only its y and
                                    // height depend on the row.
                                    Rectangle2 cropRect = new Rectangle2(refinementBounds.getX(), rectY, refinementBounds.getWidth(), h2);
                                    if (precision == 8)
                                    {
                                        flushRows8Bit(rowStarts, line, cropRect.getSubRegion());
                                    }
                                    else if (precision == 12)
                                    {
                                        flushRows12Bit(rowStarts, line, cropRect.getSubRegion());
                                    }
                                    else
                                    {
                                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                            }
                            else
                            {
                                // secondary tiles
                                int offset = h <= pendingC[i] ? 0 : pendingD[i];
                                int xrel = h <= pendingC[i] ? h - offset : (h - offset) + componentStarts[i];
                                // Blocks outside the band are kept only for later scans and are
                                // never flushed here.
                                prevDst[xrel][v] = block;
                                prevDstStates[xrel].set(v, packed);
                            }
                        }
                    }
                }
            }
        }
    }


    private void decodeSingleComponent(int currentTile, int lastTile, int tileCount, Rectangle2 refinementBounds)
    {
        // Baseline single-component scan: the component comes from the only table selector, and
        // rows currentTile × V to lastTile × V + V - 1 are written out.
        int scanIndex = decoderState.getSegmentInfo().getTableSelectors()[0];
        Component c = decoderState.getScanInfo().getComponents()[scanIndex];
        int componentStart;
        int componentEnd;
        byte[] img = componentData[scanIndex];
        int rowLength = (c.getVSampling() & 255);
        // Example: tiles 2 to 3 with V 2 write block rows 4 to 7.
        componentStart = currentTile * (c.getVSampling() & 255);
        componentEnd = (((lastTile) * (c.getVSampling() & 255)) + rowLength) - 1;

        // get precision
        int precision = decoderState.getScanInfo().getPrecision() & 255;

        // number of blocks in data unit
        short[][] scan = new short[1][];
        // The loops run over all block rows (blockWidth) and block columns (componentIndex) of the
        // component, as set in startFrame.
        int dcStride = c.getBlockWidth();
        int mcuCount = c.componentIndex;

        // for each strip in the scan
        for (int x = 0; x < dcStride; x++)
        {
            for (int y = 0; y < mcuCount; y++)
            {
                // decode next block
                short[] block = new short[64];
                scan[0] = block;
                // Every block is decoded to keep the stream in order; the result code is not
                // checked here.
                entropyDecoder.decodeBlock(scan);
                // Only rows inside the band reach the IDCT, with the row taken relative to
                // componentStart; a precision other than 8 or 12 throws.
                if (x >= componentStart && x <= componentEnd)
                {
                    if (precision == 8)
                    {
                        idctBlock8Bit(block, x, y, componentStart, c, img);
                    }
                    else if (precision == 12)
                    {
                        idctBlock12Bit(block, x, y, componentStart, c, img);
                    }
                    else
                    {
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    private void decodeProgressiveSingle(int currentTile, int lastTile, int tileCount, Rectangle2 refinementBounds)
    {
        // Progressive single-component scan: the previous coefficients of each block are loaded,
        // refined by the decoder and stored back; a band row is flushed once all of its blocks
        // have been refined.
        int componentCount = getScanInfo().getScanInfo().getComponents().length;
        int[] componentIds = new int[componentCount];
        int[] componentStarts = new int[componentCount];

        // set component id-index array
        int scanIndex = decoderState.getSegmentInfo().getTableSelectors()[0];
        int componentColorIndex = 0;
        // componentIds maps each position to itself, so componentColorIndex ends up equal to the
        // scan's component index.
        for (int i = 0; i < componentIds.length; i++)
        {
            int j = i;
            componentIds[i] = j;
            if (j == scanIndex)
            {
                componentColorIndex = i;
            }

            // Start rows are computed for every frame component because flushRows8Bit and
            // flushRows12Bit walk them all.
            componentStarts[i] = currentTile * (decoderState.getScanInfo().getComponents()[j].getVSampling() & 255);
        }

        // get the component
        int rowCount = lastTile - currentTile + 1;
        // tileElementCount holds the expected block count per band row and tileElementsPerTile
        // counts the blocks stored so far.
        long[] tileElementCount = new long[rowCount];
        long[] tileElementsPerTile = new long[rowCount];
        Component c = decoderState.getScanInfo().getComponents()[scanIndex];

        // Expected blocks per tile row: the image's last row (i == tileCount) holds XScale
        // block rows, the others V. Example: 13 blocks across with V 2 gives 26; a last row with
        // XScale 1 gives 13.
        for (int i = currentTile; i <= lastTile; i++)
        {
            tileElementCount[i - currentTile] = i == tileCount ? (long)(c.getXScale() * c.componentIndex) : (c.getVSampling() & 255) * c.componentIndex;
        }

        // get the current scan iteration and the list of blocks from the previous scan
        short[][][] dst = primaryBlocks[scanIndex];
        BlockFlags[] dstStates = primaryBlockStates[scanIndex];

        // Grids are allocated on the first scan of a band with V × rowCount rows; decodeTile sets
        // them back to null for each band.
        if (dst == null)
        {
            // number of tiles on x and y
            int xRes = (c.getVSampling() & 255) * rowCount;
            int yRes = (c.getHSampling() & 255) * decoderState.getHeight();
            short[][][][] dstRef = {dst};
            BlockFlags[][] dstStatesRef = {dstStates};
            TileAllocator.setTiles(xRes, yRes, dstRef, dstStatesRef);
            dst = dstRef[0];
            dstStates = dstStatesRef[0];
            primaryBlocks[scanIndex] = dst;
            primaryBlockStates[scanIndex] = dstStates;
        }

        short[][][] prevDst = secondaryBlocks[scanIndex];
        BlockFlags[] prevDstStates = secondaryBlockStates[scanIndex];

        // tileCount + 1 is the number of MCU rows in the image, so the secondary grid holds every
        // block row that is not in the band.
        if (prevDst == null)
        {
            // number of tiles on x and y
            int xRes = (c.getVSampling() & 255) * (tileCount + 1 - rowCount);
            int yRes = (c.getHSampling() & 255) * decoderState.getHeight();
            short[][][][] prevDstRef = {prevDst};
            BlockFlags[][] prevDstStatesRef = {prevDstStates};
            TileAllocator.setTiles(xRes, yRes, prevDstRef, prevDstStatesRef);
            prevDst = prevDstRef[0];
            prevDstStates = prevDstStatesRef[0];
            secondaryBlocks[scanIndex] = prevDst;
            secondaryBlockStates[scanIndex] = prevDstStates;
        }

        // The band spans block rows currentTile × V to lastTile × V + V - 1.
        int rowLength = (c.getVSampling() & 255);
        componentStarts[componentColorIndex] = currentTile * (c.getVSampling() & 255);
        int componentEnd = (((lastTile) * (c.getVSampling() & 255)) + rowLength) - 1;
        // pendingC is the last row above the band (0 at the top); pendingD is the first row below
        // it, unless the band reaches the image's last row.
        int pendingC = componentStarts[componentColorIndex] > 0 ? componentStarts[componentColorIndex] - 1 : componentStarts[componentColorIndex];
        int pendingD = (componentEnd < (((tileCount) * (c.getVSampling() & 255)) + rowLength) - 1) ? componentEnd + 1 : componentEnd;

        int precision = decoderState.getScanInfo().getPrecision() & 255;

        // number of blocks in data unit
        short[][] scan = new short[1][];

        // for each strip in the scan
        for (int x = 0; x < c.getBlockWidth(); x++)
        {
            for (int y = 0; y < c.componentIndex; y++)
            {
                short[] block = new short[64];
                scan[0] = block;

                // get old block value if one exists
                int h = x;
                int v = y;
                int componentStart = componentStarts[componentColorIndex];
                // The block's earlier coefficients come from the primary grid inside the band and
                // from the secondary grid outside it; a block never stored starts at zero.
                if (h >= componentStart && h <= componentEnd)
                {
                    // in current tile - previous block
                    short[] previousBlock = dst[h - componentStarts[componentColorIndex]][v];
                    if (previousBlock != null)
                    {
                        if (dstStates[h - componentStarts[componentColorIndex]].get(v))
                        {
                            ShortArrays.spreadPacked(previousBlock, block);
                        }
                        else
                        {
                            ShortArrays.copyUnpacked(previousBlock, 64, block);
                        }
                    }
                }
                else
                {
                    // secondary tile
                    int offset = h <= pendingC ? 0 : pendingD;
                    // Rows above the band keep their index; rows below it follow them. Example:
                    // band rows 4 to 7 put row 8 at index 4.
                    int xrel = h <= pendingC ? h - offset : (h - offset) + componentStarts[componentColorIndex];
                    short[] previousBlock = prevDst[xrel][v];
                    if (previousBlock != null)
                    {
                        if (prevDstStates[xrel].get(v))
                        {
                            ShortArrays.spreadPacked(previousBlock, block);
                        }
                        else
                        {
                            ShortArrays.copyUnpacked(previousBlock, 64, block);
                        }
                    }
                }

                // decode next block
                boolean hasData = entropyDecoder.decodeBlock(scan) > -1;

                // restore the block
                block = scan[0];
                // The decoded block is passed through lookupBlock so equal blocks share one stored
                // array, and its packed flag is kept beside it.
                final boolean[] isPack = {false};
                block = lookupBlock(block, isPack);
                boolean packed = isPack[0];

                // if block is in scan
                if (h >= componentStarts[componentColorIndex] && h <= componentEnd)
                {
                    dst[h - componentStarts[componentColorIndex]][v] = block;
                    dstStates[h - componentStarts[componentColorIndex]].set(v, packed);

                    // rowIndex is the band-relative MCU row; a full count means every block of
                    // that row has been refined by this scan.
                    int rowIndex = (h - componentStarts[componentColorIndex]) / (c.getVSampling() & 255);
                    tileElementsPerTile[rowIndex] += 1L;

                    // The expected count differs for the image's last row, whose block row count
                    // is xScale rather than V, as shown in tileElementCount.
                    if (tileElementsPerTile[rowIndex] >= tileElementCount[rowIndex])
                    {
                        // Row and rectangle are worked out as in decodeProgressiveMulti;
                        // componentStarts here carries a start row for every frame component.
                        int line = h / (c.getVSampling() & 255);
                        int ydiv = 8 * getScanInfo().getScanInfo().getSampleCountC();
                        int firstLine = refinementBounds.getY() / ydiv;
                        int rectY = (line == firstLine) ? refinementBounds.getY() : line * ydiv;
                        int h2 = ydiv;
                        if (line == tileCount)
                        {
                            // The last rectangle will have different height size.
                            h2 = line == firstLine ? refinementBounds.getBottom() - refinementBounds.getY() : refinementBounds.getBottom() - (line * ydiv);
                        }
                        else
                        {
                            // The first rectangle
                            h2 = line == firstLine ? ((line + 1) * ydiv) - refinementBounds.getY() : ydiv;
                        }

                        Rectangle2 cropRect = new Rectangle2(refinementBounds.getX(), rectY, refinementBounds.getWidth(), h2);

                        if (precision == 8)
                        {
                            flushRows8Bit(componentStarts, line, cropRect.getSubRegion());
                        }
                        else if (precision == 12)
                        {
                            flushRows12Bit(componentStarts, line, cropRect.getSubRegion());
                        }
                        else
                        {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                }
                else
                {
                    // secondary tile
                    int offset = h <= pendingC ? 0 : pendingD;
                    // Blocks outside the band are stored for later scans only and are never
                    // flushed here.
                    int xrel = h <= pendingC ? h - offset : (h - offset) + componentStarts[componentColorIndex];
                    prevDst[xrel][v] = block;
                    prevDstStates[xrel].set(v, packed);
                }
            }
        }
    }

    private void flushRows8Bit(int[] componentStarts, int line, Rectangle2 rectangle)
    {
        // Runs the IDCT on the V block rows of one MCU line for every frame component, using the
        // stored coefficients, then reports the line to listeners.
        PixelBuffer bufferRef = getBufferPool8().copy();

        int ySizePrecision = bufferRef.getRowCount();

        Idct idctRef = this.idct;

        int lineStrideRef = this.lineStride;

        byte[] blockBufRef = bufferRef.getPackedBytes();

        // componentStarts has one entry per frame component, so every plane is written, not only
        // the scan's components.
        for (int componentIndex = 0; componentIndex < componentStarts.length; componentIndex++)
        {
            byte[] img = componentData[componentIndex];
            Component c = getScanInfo().getScanInfo().getComponents()[componentIndex];
            int componentStart = componentStarts[componentIndex];
            // For each component the line spans V block rows starting at line × V; x makes them
            // relative to the band start so they index the primary grid.
            int xdiv = (c.getVSampling() & 255);
            int xrel = line * (c.getVSampling() & 255);
            short[][][] primarySrc = primaryBlocks[componentIndex];
            BlockFlags[] primarySrcStates = primaryBlockStates[componentIndex];

            for (int x_off = 0; x_off < xdiv; x_off++)
            {
                int x = xrel + x_off - componentStart;
                int pos = 0;
                int y = 0;
                // Each block row is written across all its columns; pos moves 8 samples per block
                // column.
                while (y < c.componentIndex)
                {
                    // A missing block inside the image means the row is not complete yet, and the
                    // method returns before notifying, keeping the scan index steps already made
                    // for earlier rows. Missing blocks past the image's last block row are
                    // skipped.
                    if (primarySrc != null && primarySrc[x] != null && primarySrc[x][y] != null)
                    {
                        short[] block = new short[64];
                        int[] temp = new int[64];
                        short[] previousBlock = primarySrc[x][y];
                        // The stored block is expanded into a fresh array, since a cached array
                        // may be shared with other equal blocks.
                        if (primarySrcStates[x].get(y))
                        {
                            ShortArrays.spreadPacked(previousBlock, block);
                        }
                        else
                        {
                            ShortArrays.copyUnpacked(previousBlock, 64, block);
                        }

                        // The output row offset is the component's scan index, which
                        // decodeEntropyData resets to 0 before each scan.
                        idctRef.transform(block, c.getPrecision() & 255, img, c.getScanIndex(), pos, lineStrideRef, blockBufRef, ySizePrecision, temp);
                    }
                    else if (x + componentStart < c.getBlockWidth())
                    {
                        // the row is not complete yet
                        return;
                    }

                    y++;
                    pos += 8;
                }


                // After each block row the scan index moves down 8 sample rows, so the next flush
                // of this component writes below.
                c.setScanIndex(c.getScanIndex() + 8);
            }
        }

        // notifyProgress is reached only when every component's rows were found complete.
        notifyProgress(line, rectangle.getSubRegion());
    }

    private void idctBlock8Bit(short[] block, int x, int y, int xOff, Component c, byte[] img)
    {
        PixelBuffer bufferRef = getBufferPool8().copy();
        int ySizePrecision = bufferRef.getRowCount();
        // The block lands at band-relative row (x - xOff) × 8 and column y × 8; for example x 7,
        // xOff 6, y 3 gives row 8, column 24.
        int r = y * 8;
        int y_off = (x - xOff) * 8;
        int[] temp = new int[64];
        byte[] blockBuf = bufferRef.getPackedBytes();
        // The 8-bit path uses the packed byte buffer of a fresh copy of the 8-bit pool.
        idct.transform(block, c.getPrecision() & 255, img, y_off, r, lineStride, blockBuf, ySizePrecision, temp);
    }

    private void idctBlock12Bit(short[] block, int x, int y, int xOff, Component c, byte[] img)
    {
        // Same placement as idctBlock8Bit, but the work buffer holds 16-bit samples from the
        // 12-bit pool.
        PixelBuffer bufferRef = getBufferPool12().copy();
        int ySizePrecision = bufferRef.getRowCount();

        int r = y * 8;
        int y_off = (x - xOff) * 8;
        int[] temp = new int[64];
        short[] blockBuffer = bufferRef.getSamples();
        idct.transform(block, c.getPrecision() & 255, img, y_off, r, lineStride, blockBuffer, ySizePrecision, temp);
    }

    private void flushRows12Bit(int[] componentStarts, int line, Rectangle2 rectangle)
    {
        // Same walk as flushRows8Bit, with the 12-bit pool's sample buffer as the IDCT work area.
        PixelBuffer bufferRef = getBufferPool12().copy();
        int ySizePrecision = bufferRef.getRowCount();
        Idct idctRef = this.idct;
        int lineStrideRef = this.lineStride;
        short[] blockBufRef = bufferRef.getSamples();

        for (int componentIndex = 0; componentIndex < componentStarts.length; componentIndex++)
        {
            byte[] img = componentData[componentIndex];
            Component c = getScanInfo().getScanInfo().getComponents()[componentIndex];
            int componentStart = componentStarts[componentIndex];
            int xdiv = c.getVSampling() & 255;
            int xrel = line * (c.getVSampling() & 255);
            short[][][] primarySrc = primaryBlocks[componentIndex];
            BlockFlags[] primarySrcStates = primaryBlockStates[componentIndex];

            for (int x_off = 0; x_off < xdiv; x_off++)
            {
                int x = xrel + x_off - componentStart;
                int pos = 0;

                int y = 0;
                while (y < c.componentIndex)
                {
                    // As in the 8-bit flush, a missing block inside the image ends the call before
                    // notifyProgress; missing blocks past the last block row are skipped.
                    if (primarySrc != null && primarySrc[x] != null && primarySrc[x][y] != null)
                    {
                        short[] block = new short[64];
                        int[] temp = new int[64];
                        short[] previousBlock = primarySrc[x][y];
                        if (primarySrcStates[x].get(y))
                        {
                            ShortArrays.spreadPacked(previousBlock, block);
                        }
                        else
                        {
                            ShortArrays.copyUnpacked(previousBlock, 64, block);
                        }

                        // The output row offset again comes from the component's scan index, reset
                        // at the start of each scan.
                        idctRef.transform(block, c.getPrecision() & 255, img, c.getScanIndex(), pos, lineStrideRef, blockBufRef, ySizePrecision, temp);
                    }
                    else if (x + componentStart < c.getBlockWidth())
                    {
                        // the row is not complete yet
                        return;
                    }

                    y++;
                    pos += 8;
                }


                // The scan index moves 8 sample rows per block row so later flushes write further
                // down the plane.
                c.setScanIndex(c.getScanIndex() + 8);
            }
        }

        // Listeners are told about the line only after every component's rows were complete.
        notifyProgress(line, rectangle.getSubRegion());
    }
}
