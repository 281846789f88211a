/*
 * Turns a connected pixel source into JPEG scans, using per-channel sample planes held in
 * `coefficients`. A constructor runs `configure`, which picks the colour layout and coding mode
 * from the options, then sizes the planes from the frame geometry. `encodeScan` then walks the
 * scan queue. For each scan, `prepareScan` sets the block geometry, builds the samplers and, in
 * progressive mode, optimised Huffman tables, and the blocks are cut out, transformed and
 * entropy-coded. The `ScanState` frame is the shared state read and written by every step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dispatch;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.jpeg2.ComponentArray;
import com.belvovio.viewer.internal.jpeg2.JpegBitWriter;
import com.belvovio.viewer.internal.jpeg2.QuantTable;
import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.ScanState;
import com.belvovio.viewer.internal.jpeg2.FrameHeader2;
import com.belvovio.viewer.internal.jpeg2.ScanHeader;
import com.belvovio.viewer.internal.jpeg2.JpegStreamWriter;
import com.belvovio.viewer.internal.jpeg2.QuantizationTable;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.CodeTables;
import com.belvovio.viewer.internal.common.lib.imaging.core.jpegdata.StandardTables;
import com.belvovio.viewer.internal.common.lib.imaging.core.jpegdata.YcbcrTables;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.common.lib.imaging.core.transform.BlockTransformer;
import com.belvovio.viewer.internal.c.a.cd.g.huffman.EntropyCoder;
import com.belvovio.viewer.internal.c.a.cd.g.huffman.HuffmanEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.huffman.ProgressiveHuffmanEncoder;
import com.belvovio.viewer.internal.jpeg3.ComponentSamplers;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.EncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class JpegEncoder {
    /**
     * One sample plane per pixel-format channel. Each plane is laid out as rows of
     * `getBufferSize()*8` samples, and the block builders index it as `(row * getBufferSize() +
     * blockColumn) * 8`.
     */
    private short[][] coefficients;
    private ColorModelSource stream;
    private BlockTransformer blockEncoder;
    private ComponentSamplers dctEncoder;
    /**
     * Either a `HuffmanEncoder` or a `ProgressiveHuffmanEncoder`, chosen in `configure`. It is
     * called through the same methods by both the statistics pass and the output pass.
     */
    private EntropyCoder scanEncoder;
    /**
     * When true, `prepareScan` runs a statistics pass over each scan and replaces cached Huffman
     * tables with the ones it builds. `configure` sets it for colour types 2 to 4 in both coding
     * modes, and for colour type 1 only in mode 1.
     */
    private boolean progressive;
    private EncoderOptions settings;
    private ScanState frame;
    /**
     * Number of MCU rows, set in `configure` as ceilDiv(image height, max vertical factor * 8).
     * Interleaved scans use it as their outer loop count.
     */
    private int mcuCount;

    /**
     * Builds from a derived source of the given stream, then wraps the writer in a `JpegBitWriter`
     * and sets it as the frame owner. `prepareScan` writes Huffman tables to that owner's output.
     */
    public JpegEncoder(final ColorModelSource stream, final EncoderOptions settings, final JpegStreamWriter jpegStreamWriter, final PixelFormat2 pixelFormat) {
        this(stream.createSource(), settings, pixelFormat);
        this.frame.setOwner(new JpegBitWriter(jpegStreamWriter));
    }

    /**
     * Order matters here: the source must be connected before `configure` reads its width and
     * height, and the planes can only be sized after `configure` has set the frame's count and
     * buffer size.
     */
    public JpegEncoder(final ColorModelSource stream, final EncoderOptions settings, final PixelFormat2 pixelFormat) {
        this.stream = new ColorModelSource();
        stream.connectTo(this.stream);
        this.configure(settings);
        this.setCoefficients(new short[pixelFormat.getChannelCount()][]);
        int i = 0;
        try {
            while (i < pixelFormat.getChannelCount()) {
                // Each plane holds `getCount()` block rows times `getBufferSize()` block columns
                // times `DecoderLimits.blockSize` samples, so its size grows with the padded image
                // area.
                this.getCoefficients()[i] = new short[this.getFrame().getCount() * this.getFrame().getBufferSize() * DecoderLimits.blockSize];
                ++i;
            }
        }
        catch (OutOfMemoryError error) {
            // An allocation failure for a large image surfaces as `OutOfMemoryException2` rather
            // than a raw `OutOfMemoryError`.
            throw new OutOfMemoryException2("FrameworkException: Not enough memory to process jpeg file.", error);
        }
    }

    public ScanState getFrame() {
        return this.frame;
    }

    public void setFrame(final ScanState frame) {
        this.frame = frame;
    }

    public short[][] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(final short[][] coefficients) {
        this.coefficients = coefficients;
    }

    public ColorModelSource getStream() {
        return this.stream;
    }

    /**
     * Encodes every queued scan in order, using `frame.current` as the shared cursor that
     * `prepareScan` and the block builders read to find the active `ScanHeader`.
     */
    public void encodeScan(final JpegStreamWriter jpegStreamWriter) {
        final ScanState frame = this.frame;
        frame.current = 0;
        while (frame.current < this.frame.getQueue().size()) {
            // `prepareScan` must run first, because it sets the header height used as the column
            // count below, the block level, and the samplers.
            this.prepareScan();
            // The reset happens after `prepareScan` because a progressive statistics pass in
            // `prepareScan` also drives `blockEncoder`. Without it, the output pass would continue
            // from that pass's state.
            this.blockEncoder.reset();
            this.scanEncoder.prepareScan();
            final boolean b = this.frame.getCurrent().componentIds.length != 1;
            ScanHeader.writeScanHeader(jpegStreamWriter, this.getFrame().getHeader(), (ScanHeader)this.getFrame().getQueue().get_Item(frame.current));
            // Interleaved scans walk MCU rows, single-component scans walk 8-pixel block rows
            final int n = b ? this.mcuCount : BitMath.ceilDiv(this.getFrame().getHeader().getVSampling() & 0xFFFF, 8);
            for (int i = 0; i < n; ++i) {
                // The header height is the block-column count set by `prepareScan`. For a
                // 100-pixel-wide image this gives 13 columns in a single-component scan, or
                // ceilDiv(100, 16) = 7 with a horizontal factor of 2.
                for (int j = 0; j < this.getFrame().getHeader().getHeight(); ++j) {
                    final ComponentArray array = b ? this.buildInterleavedBlock(j, i) : this.buildSingleBlock(j, i);
                    this.scanEncoder.encodeBlocks(this.blockEncoder.transform(array));
                }
            }
            // Flushes the entropy coder's pending bits at the end of each scan, before the cursor
            // moves on to the next one.
            this.scanEncoder.flush();
            final ScanState scanState = frame;
            ++scanState.current;
        }
        this.flush();
    }

    /**
     * Rebuilds the frame from scratch. The options step selects the colour layout (0 to 4) and the
     * options index selects the coding mode (0 or 1). Together they set the quantisation tables,
     * the component list, the scan queue and the encoder. The frame geometry is then derived from
     * the source size.
     */
    public void configure(final EncoderOptions settings) {
        this.settings = settings;
        this.setFrame(new ScanState());
        this.frame.setOptions(this.settings);
        this.blockEncoder = new BlockTransformer(this.getFrame());
        // Each branch pairs `HuffmanEncoder` with header byte -64 and `ProgressiveHuffmanEncoder`
        // with -62. Any step outside 0 to 4, or index outside 0 or 1, throws
        // `ArgumentOutOfRangeException2`.
        switch (settings.getStep()) {
            case 0: {
                this.setupGrayTables();
                this.progressive = false;
                switch (this.settings.getIndex()) {
                    case 0: {
                        this.scanEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setHeader(new FrameHeader2((byte)(-64), new FrameHeader[1]));
                        this.progressive = false;
                        this.frame.getHeader().getComponents()[0] = new FrameHeader((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
                        this.frame.setQueue(new ItemList<ScanHeader>());
                        this.frame.getQueue().addItem(new ScanHeader());
                        ((ScanHeader)this.frame.getQueue().get_Item(0)).componentIds = new int[] { 0 };
                        this.setupDefaultHuffman();
                        break;
                    }
                    case 1: {
                        throw new NotImplementedException2();
                    }
                    default: {
                        throw new ArgumentOutOfRangeException2("CompressionType");
                    }
                }
                break;
            }
            case 1: {
                this.setupGrayTables();
                this.progressive = false;
                switch (this.settings.getIndex()) {
                    case 0: {
                        this.scanEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setHeader(new FrameHeader2((byte)(-64), createYcbcrComponents()));
                        this.progressive = false;
                        this.frame.setQueue(createYcbcrScan());
                        this.setupDefaultHuffman();
                        break;
                    }
                    case 1: {
                        this.scanEncoder = new ProgressiveHuffmanEncoder(this.getFrame());
                        this.frame.setHeader(new FrameHeader2((byte)(-62), createYcbcrComponents()));
                        this.frame.setQueue(new ItemList<ScanHeader>(ArrayUtils2.asList(createBaselineScanTable())));
                        this.progressive = true;
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException2("CompressionType");
                    }
                }
                break;
            }
            case 2: {
                this.setupRgbTables();
                // This branch and the two after it set `progressive` even for index 0, so their
                // sequential scans also get tables built from gathered statistics. They do not
                // install the default tables.
                this.progressive = true;
                switch (this.settings.getIndex()) {
                    case 0: {
                        this.scanEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setHeader(new FrameHeader2((byte)(-64), createCmykComponents()));
                        this.frame.setQueue(createSequentialScans());
                        break;
                    }
                    case 1: {
                        this.scanEncoder = new ProgressiveHuffmanEncoder(this.frame);
                        this.frame.setHeader(new FrameHeader2((byte)(-62), createCmykComponents()));
                        this.frame.setQueue(createProgressiveScans4());
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException2("CompressionType");
                    }
                }
                break;
            }
            case 3: {
                // Both ICC header and trailer are required for this colour type. The check runs
                // before any tables are set, but after a fresh frame has already replaced the old
                // one.
                if (this.settings.getHeader() == null || this.settings.getTrailer() == null) {
                    throw new ArgumentException2("Icc profiles needed to perform saving in CMYK format.");
                }
                this.setupYcbcrTables();
                this.progressive = true;
                switch (this.settings.getIndex()) {
                    case 0: {
                        this.scanEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setHeader(new FrameHeader2((byte)(-64), createCmykComponents()));
                        this.frame.setQueue(createSequentialScans());
                        break;
                    }
                    case 1: {
                        this.scanEncoder = new ProgressiveHuffmanEncoder(this.frame);
                        this.frame.setHeader(new FrameHeader2((byte)(-62), createCmykComponents()));
                        this.frame.setQueue(createProgressiveScans4());
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException2("CompressionType");
                    }
                }
                break;
            }
            case 4: {
                this.setupCmykTables();
                this.progressive = true;
                switch (this.settings.getIndex()) {
                    case 0: {
                        this.scanEncoder = new HuffmanEncoder(this.frame);
                        this.frame.setHeader(new FrameHeader2((byte)(-64), createRgbComponents()));
                        this.frame.setQueue(createSingleScan());
                        break;
                    }
                    case 1: {
                        this.scanEncoder = new ProgressiveHuffmanEncoder(this.frame);
                        this.frame.setHeader(new FrameHeader2((byte)(-62), createRgbComponents()));
                        this.frame.setQueue(createProgressiveScans3());
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException2("CompressionType");
                    }
                }
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("ColorType");
            }
        }
        // Horizontal sampling stores the source width and vertical sampling the source height. All
        // later block counts derive from these two values.
        this.frame.getHeader().setHSampling(this.stream.getWidth() & 0xFFFF);
        this.frame.getHeader().setVSampling(this.stream.getHeight() & 0xFFFF);
        // The frame takes the largest sampling factors of its components
        for (final FrameHeader frameHeader : this.frame.getHeader().getComponents()) {
            this.frame.getHeader().setWidth(MathOps.max(this.frame.getHeader().getWidth(), frameHeader.getFlagsHigh() & 0xFF));
            this.frame.getHeader().setRowBytes(MathOps.max(this.frame.getHeader().getRowBytes(), frameHeader.getFlagsLow() & 0xFF));
        }
        // Example: height 50 with a largest vertical factor of 2 gives ceilDiv(50, 16) = 4 MCU
        // rows.
        this.mcuCount = BitMath.ceilDiv(this.frame.getHeader().getVSampling() & 0xFFFF, this.frame.getHeader().getRowBytes() * 8);
        // The image is padded to whole MCUs. Height 50 rounds to 64 and width 100 to 112 with
        // factors of 2. That gives a count of 8 block rows and a buffer size of 14 block columns.
        final int roundUpToMultiple = BitMath.roundUpToMultiple(this.frame.getHeader().getVSampling() & 0xFFFF, this.frame.getHeader().getRowBytes() * 8);
        final int roundUpToMultiple2 = BitMath.roundUpToMultiple(this.frame.getHeader().getHSampling() & 0xFFFF, this.frame.getHeader().getWidth() * 8);
        this.frame.setCount(BitMath.ceilDiv(roundUpToMultiple, 8));
        this.frame.setBufferSize(BitMath.ceilDiv(roundUpToMultiple2, 8));
    }

    private static FrameHeader[] createCmykComponents() {
        final FrameHeader[] array = new FrameHeader[4];
        array[0] = new FrameHeader((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        array[1] = new FrameHeader((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
        array[2] = new FrameHeader((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
        array[3] = new FrameHeader((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        return array;
    }

    private static FrameHeader[] createRgbComponents() {
        final FrameHeader[] array = new FrameHeader[3];
        array[0] = new FrameHeader((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        array[1] = new FrameHeader((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        array[2] = new FrameHeader((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        return array;
    }

    /**
     * Unlike the four-component and three-component layouts, only the first component here has the
     * factor-2 arguments and the other two have 1. Interleaved scans over these components
     * therefore carry several blocks of component 0 per MCU.
     */
    private static FrameHeader[] createYcbcrComponents() {
        final FrameHeader[] array = new FrameHeader[3];
        array[0] = new FrameHeader((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
        array[1] = new FrameHeader((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
        array[2] = new FrameHeader((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
        return array;
    }

    /**
     * Builds one MCU for an interleaved scan. `n` is the MCU column and `n2` the MCU row. It
     * copies the MCU's rows per component, resamples each with that component's sampler, then
     * splits the result into 8x8 blocks in component order. It fills exactly `frame.getLevel()`
     * segments, as counted by `prepareScan`.
     */
    private ComponentArray buildInterleavedBlock(final int n, final int n2) {
        final ScanHeader scanHeader = (ScanHeader)this.frame.getQueue().get_Item(this.frame.current);
        final ComponentArray componentArray = new ComponentArray(this.frame.getLevel());
        // Buffers are indexed by component id, not by scan position. Ids must therefore stay below
        // `DecoderLimits.tileCount`.
        final short[][] array = new short[DecoderLimits.tileCount][];
        int n3 = 0;
        for (int i = 0; i < scanHeader.componentIds.length; ++i) {
            final int n4 = scanHeader.componentIds[i];
            // A component listed twice in a scan reuses its buffer instead of getting a second
            // one.
            if (array[n4] == null) {
                array[n4] = new short[scanHeader.getDcPredictorSecond() * scanHeader.getDcPredictorFirst() * DecoderLimits.blockSize];
            }
        }
        // Gather the rows of the current MCU for each component
        for (int j = n2 * 8 * scanHeader.getDcPredictorSecond(); j < (n2 + 1) * 8 * scanHeader.getDcPredictorSecond(); ++j) {
            for (int k = 0; k < scanHeader.componentIds.length; ++k) {
                final int n5 = scanHeader.componentIds[k];
                // Copies `8*first` samples per row for this MCU column. Example: with a buffer
                // size of 14, first = 2, `n` = 1 and `j` = 16, the source offset is (16*14 + 2)*8
                // = 1808.
                System.arraycopy(this.coefficients[n5], (j * this.frame.getBufferSize() + n * scanHeader.getDcPredictorFirst()) * 8, array[scanHeader.componentIds[k]], n3, 8 * scanHeader.getDcPredictorFirst());
            }
            // The destination offset advances once per image row, shared by all components, so
            // each component buffer holds the MCU row by row.
            n3 += 8 * scanHeader.getDcPredictorFirst();
        }
        int n6 = 0;
        for (int l = 0; l < scanHeader.componentIds.length; ++l) {
            final int n7 = scanHeader.componentIds[l];
            final FrameHeader frameHeader = this.frame.getHeader().getComponents()[scanHeader.componentIds[l]];
            // Reshapes the flat buffer into `second*8` rows, the 2D form the samplers take.
            final short[][] array2 = new short[scanHeader.getDcPredictorSecond() * 8][];
            for (int n8 = 0; n8 < scanHeader.getDcPredictorSecond() * 8; ++n8) {
                array2[n8] = new short[scanHeader.getDcPredictorFirst() * 8];
                System.arraycopy(array[n7 & 0xFF], n8 * scanHeader.getDcPredictorSecond() * 8, array2[n8], 0, scanHeader.getDcPredictorFirst() * 8);
            }
            // The sampler is picked by the component's quantisation id. It was created in
            // `prepareScan` from the same scan components and frame factors.
            final short[][] sample = this.dctEncoder.getSampler(frameHeader.getQuantId() & 0xFF).Sample(array2);
            // Split the sampled component into 8x8 blocks
            for (int n9 = 0; n9 < frameHeader.getBitDepth(); ++n9) {
                for (int n10 = 0; n10 < frameHeader.getLineLength(); ++n10) {
                    // Segment order is component by component, then vertical block, then
                    // horizontal block, with each 8x8 block stored row-major.
                    componentArray.getSegments()[n6] = new QuantTable();
                    int n11 = 0;
                    for (int n12 = 0; n12 < 8; ++n12) {
                        for (int n13 = 0; n13 < 8; ++n13) {
                            componentArray.getSegments()[n6].getValues()[n11] = sample[n9 * 8 + n12][n10 * 8 + n13];
                            ++n11;
                        }
                    }
                    ++n6;
                }
            }
        }
        return componentArray;
    }

    /**
     * Builds the single block for a non-interleaved scan at block column `n` and block row `n2`.
     * It copies 8 rows of 8 samples from the scan's one component plane.
     */
    private ComponentArray buildSingleBlock(final int n, final int n2) {
        final int n3 = ((ScanHeader)this.frame.getQueue().get_Item(this.frame.current)).componentIds[0];
        int n4 = 0;
        final ComponentArray componentArray = new ComponentArray(1);
        final short[] array = new short[DecoderLimits.blockSize];
        for (int i = n2 * 8; i < (n2 + 1) * 8; ++i) {
            // Example: with a buffer size of 14, `n` = 2 and `n2` = 1, the rows are 8 to 15 and
            // the first copy starts at (8*14 + 2)*8 = 912.
            System.arraycopy(this.coefficients[n3], (i * this.frame.getBufferSize() + n) * 8, array, n4, 8);
            n4 += 8;
        }
        componentArray.getSegments()[0] = new QuantTable();
        componentArray.getSegments()[0].setValues(array);
        return componentArray;
    }

    private void flush() {
    }

    // Runs the current scan once to collect statistics and build optimized Huffman tables
    private HuffmanTable[] finishScan() {
        // Resets the transformer so the statistics see blocks produced from the same starting
        // state as the output pass that follows.
        this.blockEncoder.reset();
        this.scanEncoder.allocateStatistics();
        final boolean b = this.frame.getCurrent().componentIds.length != 1;
        final int n = b ? this.mcuCount : BitMath.ceilDiv(this.frame.getHeader().getVSampling() & 0xFFFF, 8);
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < this.frame.getHeader().getHeight(); ++j) {
                final ComponentArray array = b ? this.buildInterleavedBlock(j, i) : this.buildSingleBlock(j, i);
                // Walks the same rows, columns and block builders as `encodeScan`, so the gathered
                // statistics match the symbols later emitted.
                this.scanEncoder.gatherStatistics(this.blockEncoder.transform(array));
            }
        }
        return this.scanEncoder.createHuffmanTables();
    }

    /**
     * One scan per component, for ids 0 to 3. The constructor without arguments is used, the same
     * as for the sequential gray and YCbCr queues.
     */
    private ItemList<ScanHeader> createSequentialScans() {
        final ItemList<ScanHeader> list = new ItemList<ScanHeader>();
        for (int i = 0; i < 4; ++i) {
            final ScanHeader scanHeader = new ScanHeader();
            scanHeader.componentIds = new int[] { i };
            list.addItem(scanHeader);
        }
        return list;
    }

    private ItemList<ScanHeader> createSingleScan() {
        final ItemList<ScanHeader> list = new ItemList<ScanHeader>();
        final ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[] { 0, 1, 2 };
        list.addItem(scanHeader);
        return list;
    }

    /**
     * Six groups of four single-component scans, one per component id 0 to 3, giving 24 scans.
     * Each group uses one fixed set of constructor arguments, and the groups run in the order
     * listed.
     */
    private ItemList<ScanHeader> createProgressiveScans4() {
        final ItemList<ScanHeader> list = new ItemList<ScanHeader>();
        for (int i = 0; i < 4; ++i) {
            final ScanHeader scanHeader = new ScanHeader((byte)0, (byte)0, 0, 1, 1);
            scanHeader.componentIds = new int[] { i };
            list.addItem(scanHeader);
        }
        for (int j = 0; j < 4; ++j) {
            final ScanHeader scanHeader2 = new ScanHeader((byte)1, (byte)5, 0, 2, 1);
            scanHeader2.componentIds = new int[] { j };
            list.addItem(scanHeader2);
        }
        for (int k = 0; k < 4; ++k) {
            final ScanHeader scanHeader3 = new ScanHeader((byte)6, (byte)63, 0, 2, 1);
            scanHeader3.componentIds = new int[] { k };
            list.addItem(scanHeader3);
        }
        for (int l = 0; l < 4; ++l) {
            final ScanHeader scanHeader4 = new ScanHeader((byte)1, (byte)63, 2, 1, 1);
            scanHeader4.componentIds = new int[] { l };
            list.addItem(scanHeader4);
        }
        for (int n = 0; n < 4; ++n) {
            final ScanHeader scanHeader5 = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
            scanHeader5.componentIds = new int[] { n };
            list.addItem(scanHeader5);
        }
        for (int n2 = 0; n2 < 4; ++n2) {
            final ScanHeader scanHeader6 = new ScanHeader((byte)1, (byte)63, 1, 0, 1);
            scanHeader6.componentIds = new int[] { n2 };
            list.addItem(scanHeader6);
        }
        return list;
    }

    /**
     * The same six-group pattern as the four-component queue, but for ids 0 to 2, giving 18 scans.
     */
    private ItemList<ScanHeader> createProgressiveScans3() {
        final ItemList<ScanHeader> list = new ItemList<ScanHeader>();
        for (int i = 0; i < 3; ++i) {
            final ScanHeader scanHeader = new ScanHeader((byte)0, (byte)0, 0, 1, 1);
            scanHeader.componentIds = new int[] { i };
            list.addItem(scanHeader);
        }
        for (int j = 0; j < 3; ++j) {
            final ScanHeader scanHeader2 = new ScanHeader((byte)1, (byte)5, 0, 2, 1);
            scanHeader2.componentIds = new int[] { j };
            list.addItem(scanHeader2);
        }
        for (int k = 0; k < 3; ++k) {
            final ScanHeader scanHeader3 = new ScanHeader((byte)6, (byte)63, 0, 2, 1);
            scanHeader3.componentIds = new int[] { k };
            list.addItem(scanHeader3);
        }
        for (int l = 0; l < 3; ++l) {
            final ScanHeader scanHeader4 = new ScanHeader((byte)1, (byte)63, 2, 1, 1);
            scanHeader4.componentIds = new int[] { l };
            list.addItem(scanHeader4);
        }
        for (int n = 0; n < 3; ++n) {
            final ScanHeader scanHeader5 = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
            scanHeader5.componentIds = new int[] { n };
            list.addItem(scanHeader5);
        }
        for (int n2 = 0; n2 < 3; ++n2) {
            final ScanHeader scanHeader6 = new ScanHeader((byte)1, (byte)63, 1, 0, 1);
            scanHeader6.componentIds = new int[] { n2 };
            list.addItem(scanHeader6);
        }
        return list;
    }

    /**
     * Sets only quantisation table 0. The Huffman cache starts empty and is filled by the
     * statistics pass, since this colour type always sets `progressive`.
     */
    private void setupCmykTables() {
        this.getFrame().setTable(new Dictionary2<>());
        this.getFrame().setCache(new Dictionary2<Byte, HuffmanTable>());
        this.getFrame().getTable().set_Item((byte)0, QuantizationTable.createScaled((byte)0, StandardTables.lumaQuant, this.settings.getScaledQuality(), true));
    }

    /**
     * Installs the standard tables under keys equal to the second constructor argument times 16
     * plus the first: 0 and 1 for the DC pair, 16 and 17 for the AC pair. `prepareScan` writes
     * each one that is not yet written.
     */
    private void setupDefaultHuffman() {
        this.getFrame().getCache().set_Item((byte)0, new HuffmanTable((byte)0, (byte)0, StandardTables.dcLumaCounts, StandardTables.dcLumaSymbols));
        this.getFrame().getCache().set_Item((byte)1, new HuffmanTable((byte)1, (byte)0, StandardTables.dcChromaCounts, StandardTables.dcChromaSymbols));
        this.getFrame().getCache().set_Item((byte)16, new HuffmanTable((byte)0, (byte)1, StandardTables.acLumaCounts, StandardTables.acLumaSymbols));
        this.getFrame().getCache().set_Item((byte)17, new HuffmanTable((byte)1, (byte)1, StandardTables.acChromaCounts, StandardTables.acChromaSymbols));
    }

    private ItemList<ScanHeader> createYcbcrScan() {
        final ItemList<ScanHeader> list = new ItemList<ScanHeader>();
        final ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[] { 0, 1, 2 };
        list.addItem(scanHeader);
        return list;
    }

    private void setupRgbTables() {
        this.getFrame().setTable(new Dictionary2<>());
        this.getFrame().setCache(new Dictionary2<Byte, HuffmanTable>());
        this.getFrame().getTable().set_Item((byte)0, QuantizationTable.createScaled((byte)0, CodeTables.sizeTable, this.settings.getScaledQuality(), true));
        this.getFrame().getTable().set_Item((byte)1, QuantizationTable.createScaled((byte)1, CodeTables.codeTable, this.settings.getScaledQuality(), true));
    }

    private void setupYcbcrTables() {
        this.getFrame().setTable(new Dictionary2<>());
        this.getFrame().setCache(new Dictionary2<Byte, HuffmanTable>());
        this.getFrame().getTable().set_Item((byte)0, QuantizationTable.createScaled((byte)0, YcbcrTables.lumaQuant, this.settings.getScaledQuality(), true));
        this.getFrame().getTable().set_Item((byte)1, QuantizationTable.createScaled((byte)1, YcbcrTables.chromaQuant, this.settings.getScaledQuality(), true));
    }

    private void setupGrayTables() {
        this.getFrame().setTable(new Dictionary2<>());
        this.getFrame().setCache(new Dictionary2<Byte, HuffmanTable>());
        this.getFrame().getTable().set_Item((byte)0, QuantizationTable.createScaled((byte)0, StandardTables.lumaQuant, this.settings.getScaledQuality(), true));
        this.getFrame().getTable().set_Item((byte)1, QuantizationTable.createScaled((byte)1, StandardTables.chromaQuant, this.settings.getScaledQuality(), true));
    }

    /**
     * Ten scans for the three YCbCr components. The first and seventh entries cover all three
     * components and so run interleaved. The rest each name one component and run non-interleaved.
     */
    private ScanHeader[] createBaselineScanTable() {
        final ItemList<ScanHeader> list = new ItemList<ScanHeader>(10);
        list.addItem(new ScanHeader((byte)0, (byte)0, 0, 1, new int[] { 0, 1, 2 }));
        list.addItem(new ScanHeader((byte)1, (byte)5, 0, 2, new int[] { 0 }));
        list.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int[] { 2 }));
        list.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int[] { 1 }));
        list.addItem(new ScanHeader((byte)6, (byte)63, 0, 2, new int[] { 0 }));
        list.addItem(new ScanHeader((byte)1, (byte)63, 2, 1, new int[] { 0 }));
        list.addItem(new ScanHeader((byte)0, (byte)0, 1, 0, new int[] { 0, 1, 2 }));
        list.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] { 2 }));
        list.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] { 1 }));
        list.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] { 0 }));
        return (ScanHeader[])list.toArray(new ScanHeader[0]);
    }

    /**
     * Sets the geometry for the current scan before any block is built. It fixes the block-column
     * count, the per-component block counts and the level. It then builds the samplers, optionally
     * replaces Huffman tables from a statistics pass, and writes any cached tables not yet
     * written.
     */
    private void prepareScan() {
        final ScanHeader scanHeader = (ScanHeader)this.frame.getQueue().get_Item(this.frame.current);
        // A single-component scan is non-interleaved: one block per MCU
        if (scanHeader.componentIds.length == 1) {
            // Non-interleaved block columns count 8-pixel units of the full width: width 100 gives
            // 13.
            this.frame.getHeader().setHeight(BitMath.ceilDiv(this.frame.getHeader().getHSampling() & 0xFFFF, 8));
            // The position comes from this component's `flagsLow` value. The vertical block count
            // that `encodeScan` and `finishScan` use for this case is ceilDiv(height, 8), computed
            // separately.
            this.frame.setPosition(this.frame.getHeader().getComponents()[scanHeader.componentIds[0]].getFlagsLow() & 0xFF);
            this.frame.getHeader().getComponents()[scanHeader.componentIds[0]].setLineLength(1);
            this.frame.getHeader().getComponents()[scanHeader.componentIds[0]].setBitDepth(1);
            this.frame.getHeader().getComponents()[scanHeader.componentIds[0]].setScanLength(1);
            this.frame.getHeader().getComponents()[scanHeader.componentIds[0]].setCodingMode(1);
            scanHeader.setCoefficients(new int[1]);
            scanHeader.getCoefficients()[0] = scanHeader.componentIds[0];
            this.frame.setLevel(1);
            scanHeader.setDcPredictorFirst(1);
            scanHeader.setDcPredictorSecond(1);
        }
        else {
            // Interleaved columns count MCUs: width 100 with a largest horizontal factor of 2
            // gives ceilDiv(100, 16) = 7.
            this.frame.getHeader().setHeight(BitMath.ceilDiv(this.frame.getHeader().getHSampling() & 0xFFFF, this.frame.getHeader().getWidth() * 8));
            this.frame.setPosition(BitMath.ceilDiv(this.frame.getHeader().getVSampling() & 0xFFFF, this.frame.getHeader().getRowBytes() * 8));
            this.frame.setLevel(0);
            scanHeader.setDcPredictorFirst(0);
            scanHeader.setDcPredictorSecond(0);
            for (int i = 0; i < scanHeader.componentIds.length; ++i) {
                final FrameHeader frameHeader = this.frame.getHeader().getComponents()[scanHeader.componentIds[i]];
                frameHeader.setLineLength(frameHeader.getFlagsHigh() & 0xFF);
                frameHeader.setBitDepth(frameHeader.getFlagsLow() & 0xFF);
                // The scan's two predictor fields end up holding the largest factors among its own
                // components. `buildInterleavedBlock` uses them as the MCU width and height in
                // blocks.
                scanHeader.setDcPredictorFirst(MathOps.max(scanHeader.getDcPredictorFirst(), frameHeader.getFlagsHigh() & 0xFF));
                scanHeader.setDcPredictorSecond(MathOps.max(scanHeader.getDcPredictorSecond(), frameHeader.getFlagsLow() & 0xFF));
                frameHeader.setColorModel(frameHeader.getBitDepth() * frameHeader.getLineLength());
                // Blocks across for this component. Width 100 with factor 2 and frame factor 2
                // gives ceilDiv(200, 16) = 13.
                frameHeader.height = BitMath.ceilDiv((this.frame.getHeader().getHSampling() & 0xFFFF) * (frameHeader.getFlagsHigh() & 0xFF), this.frame.getHeader().getWidth() * 8);
                frameHeader.setRestartInterval(BitMath.ceilDiv((this.frame.getHeader().getVSampling() & 0xFFFF) * (frameHeader.getFlagsLow() & 0xFF), this.frame.getHeader().getRowBytes() * 8));
                // Blocks in the last MCU column. 13 blocks with a line length of 2 leaves 1. A
                // remainder of 0 means the last MCU is full, so it maps to the full line length,
                // and the vertical count below works the same way.
                int scanHeight = frameHeader.height % frameHeader.getLineLength();
                if (scanHeight == 0) {
                    scanHeight = frameHeader.getLineLength();
                }
                frameHeader.setScanLength(scanHeight);
                scanHeight = frameHeader.getRestartInterval() % frameHeader.getBitDepth();
                if (scanHeight == 0) {
                    scanHeight = frameHeader.getBitDepth();
                }
                frameHeader.setCodingMode(scanHeight);
                // Adds one entry per block this component contributes to the MCU. Components with
                // factors 2x2, 1x1 and 1x1 give a level of 6, with entries 0, 0, 0, 0, 1, 2.
                int colorModel = frameHeader.getColorModel();
                while (colorModel-- > 0) {
                    scanHeight = this.frame.getLevel();
                    this.frame.setLevel(scanHeight + 1);
                    scanHeader.getCoefficients()[scanHeight] = scanHeader.componentIds[i];
                }
            }
        }
        final FrameHeader[] array = new FrameHeader[this.frame.getCurrent().componentIds.length];
        for (int j = 0; j < this.frame.getCurrent().componentIds.length; ++j) {
            array[j] = this.frame.getHeader().getComponents()[this.frame.getCurrent().componentIds[j]];
        }
        // The samplers are rebuilt for each scan from its own components, so indices into them
        // follow the scan's component order.
        this.dctEncoder = new ComponentSamplers(array, this.frame.getHeader().getWidth(), this.frame.getHeader().getRowBytes());
        // The statistics pass must run after the geometry and samplers above are set, because it
        // builds blocks the same way as the output pass.
        if (this.progressive) {
            for (final HuffmanTable huffmanTable : this.finishScan()) {
                this.frame.getCache().set_Item(huffmanTable.header, huffmanTable);
            }
        }
        // Each table not yet written goes to the owner's output before the scan header. This
        // covers both default tables and tables newly built by the statistics pass.
        for (final HuffmanTable huffmanTable : this.frame.getCache().getValues()) {
            if (!huffmanTable.isWritten()) {
                HuffmanTable.write(this.frame.getOwner().getOutput(), new HuffmanTable[] { huffmanTable });
            }
        }
    }
}
