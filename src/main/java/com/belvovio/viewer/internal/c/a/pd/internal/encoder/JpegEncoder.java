/*
 * Encodes per-component 8-bit sample planes into JPEG scans. The constructor stores the target
 * rectangle, calls configure and then allocates one byte plane per output component. configure
 * fills a fresh DecodeContext with quantization tables, a baseline or progressive block encoder,
 * frame header components, a scan list and the derived block grid, all chosen by the sampling and
 * restart-interval options. encodeScans then walks the scan list: buildScanSequence lays out the
 * MCU and resamplers for the scan and, in progressive mode, runs encodeBlocks as a first pass to
 * build and write Huffman tables; then the scan header is written and every MCU is extracted,
 * processed and handed to the block encoder. All steps share state through the frame context,
 * whose currentIndex field is the cursor into the scan list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoder;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.CmykTables;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.EmptyBuffers;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.FixedPointMath;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.StandardTables;
import com.belvovio.viewer.internal.c.a.pd.internal.huffman.DirectoryEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.huffman.HuffmanEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.huffman.ProgressiveEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.XpsElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.resample.ResamplerMap;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.CoefficientProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;

/**
 * Represents class for encoding JPEG images.
 */
public class JpegEncoder {
    /**
     * One byte plane per output component. Nothing in this class writes samples into the planes;
     * they are only read, as unsigned values, and a sample row is frame.getBlockRows() * BitDepth
     * bytes wide, as the offsets in extractSingleBlock show.
     */
    private byte[][] imageData;
    /**
     * Its width and height are read by configure into the frame header.
     */
    private Rectangle2 writer = new Rectangle2();
    /**
     * Bound to the frame at configure time. It is reset before each pass over a scan and turns
     * each extracted BlockBuffer into the coefficient blocks the block encoder receives.
     */
    private CoefficientProcessor coefficientProcessor;
    /**
     * Rebuilt by buildScanSequence for every scan from that scan's components;
     * extractInterleavedBlocks picks one resampler per component by its table index.
     */
    private ResamplerMap quantizer;
    /**
     * HuffmanEncoder or ProgressiveEncoder, chosen in configure from the restart-interval option.
     * It receives blocks through addTables during the table-gathering pass and through setTables
     * during the writing pass.
     */
    private DirectoryEntry blockEncoder;
    /**
     * When true, buildScanSequence runs every scan through encodeBlocks to derive Huffman tables
     * before encodeScans encodes it again. It is true for sampling values 2, 3 and 4 even with the
     * HuffmanEncoder, and for sampling 1 only with restart-interval option 1.
     */
    private boolean progressive;
    private JpegOptions2 options;
    private DecodeContext frame;
    /**
     * Count of MCU rows for interleaved scans, ceil(restartInterval / (mcuRows * BitDepth)), set
     * at the end of configure. With an interval of 100, mcuRows 2 and a BitDepth of 8 it would be
     * ceil(100 / 16) = 7.
     */
    private int rowCount;

    /**
     * Initializes a new instance of the JpegEncoder class.
     *
     * @param writer    The write base.
     * @param options   The options.
     * @param collector The collector.
     * @param outputOptions Output options
     */
    public JpegEncoder(Rectangle2 writer, JpegOptions2 options,
                       XpsElementVisitor collector, Matrix2 outputOptions) {
        // The delegated constructor runs configure, which replaces the frame, so the BitWriter can
        // only be attached afterwards. The three-argument constructor attaches none, yet
        // buildScanSequence writes Huffman tables through frame.getWriter().
        this(writer.copy(), options, outputOptions);
        this.getFrame().setWriter(new BitWriter(collector));
    }

    /**
     * Initializes a new instance of the JpegEncoder class.
     *
     * @param writer  The write base.
     * @param options The options.
     * @param outputOptions Output options.
     */
    public JpegEncoder(Rectangle2 writer, JpegOptions2 options, Matrix2 outputOptions) {
        // Stored before configure because configure reads getWriter() for the frame size.
        writer.copyTo(this.writer);
        // Must also precede the allocation loop, which sizes each plane from the block grid of the
        // new frame.
        this.configure(options);
        // The plane count comes from outputOptions, independent of how many components the frame
        // header declares.
        this.setImageData(new byte[outputOptions.getComponentCount()][]);
        try {
            for (int i = 0; i < outputOptions.getComponentCount(); i++) {
                // Each plane holds blockCols * blockRows blocks of BlockArea samples; a grid of 10
                // by 8 blocks gives 80 * BlockArea bytes. The product is int arithmetic, so a very
                // large grid overflows before allocation.
                this.getImageData()[i] = new byte[(this.getFrame().getBlockCols() * this.getFrame().getBlockRows()) *
                        JpegLimits.BlockArea];
            }
        } catch (OutOfMemoryError ex) {
            // Planes allocated before the failure stay in imageData; the error is rethrown
            // wrapped, with the cause attached.
            throw new OutOfMemoryException2("FrameworkException: Not enough memory to process jpeg file.", ex);
        }
    }

    /**
     * Gets the context of encoding frame.
     */
    public DecodeContext getFrame() {
        return frame;
    }

    /**
     * Sets the context of encoding frame.
     */
    public void setFrame(DecodeContext value) {
        frame = value;
    }

    /**
     * Gets the image data.
     */
    public byte[][] getImageData() {
        return imageData;
    }

    /**
     * Sets the image data.
     */
    public void setImageData(byte[][] value) {
        imageData = value;
    }

    /**
     * Gets the writer.
     */
    public Rectangle2 getWriter() {
        return writer;
    }

    /**
     * Attach writer.
     */
    public void attachWriter(Rectangle2 value) {
        // Copies into the existing rectangle; the frame header values that configure derived from
        // it are not recomputed, so the encoded size stays the one configure saw.
        value.copyTo(writer);
    }

    /**
     * Encodes scans.
     *
     * @param collector The collector.
     */
    public void encodeScans(XpsElementVisitor collector) {
        // frame.currentIndex is the scan cursor; buildScanSequence and both extractors look up the
        // current scan through it.
        for (frame.currentIndex = 0; frame.currentIndex < frame.getScanBlocks().size(); frame.currentIndex++) {
            // Runs before anything is written for the scan: it sets MCU columns, block layout and
            // resamplers, and in progressive mode consumes one full extraction pass to build and
            // write the Huffman tables.
            buildScanSequence();
            // Reset again because the progressive table pass in buildScanSequence has already run
            // the same blocks through the processor.
            coefficientProcessor.reset();
            blockEncoder.startScan();
            // Any component count other than one, including an empty list, takes the interleaved
            // path with rowCount and extractInterleavedBlocks; exactly one takes the per-block
            // path.
            boolean hasIndependent = frame.getScanHeader().componentIds.length != 1;
            // Written after buildScanSequence, so the tables it writes come before this header.
            ScanHeader.writeScanHeader(collector, getFrame().getFrameHeader(), getFrame().getScanBlocks().get_Item(frame.currentIndex));
            // For a single-component scan the row count is in blocks, ceil(restartInterval /
            // BitDepth): an interval of 100 with a BitDepth of 8 gives 13 rows, against 7 MCU rows
            // in the interleaved case with mcuRows 2.
            int restarts = hasIndependent
                    ? rowCount
                    : FixedPointMath.divCeil(
                    frame.getFrameHeader().getRestartInterval() & 0xFFFF,
                    JpegLimits.BitDepth);
            for (int restartIndex = 0; restartIndex < restarts; restartIndex++) {
                // getMcuCols was just set by buildScanSequence for this scan, counted in blocks
                // for one component and in MCUs otherwise.
                for (int col = 0; col < frame.getFrameHeader().getMcuCols(); col++) {
                    BlockBuffer buffer = hasIndependent
                            ? extractInterleavedBlocks(col, restartIndex)
                            : extractSingleBlock(col, restartIndex);
                    CoefficientBlock[] encodedData = coefficientProcessor.processBlocks(buffer);
                    // setTables is the writing call; encodeBlocks feeds the same blocks through
                    // addTables instead.
                    blockEncoder.setTables(encodedData);
                }
            }
            // Called once per scan after its last MCU, before the cursor advances.
            blockEncoder.finishScan();
        }
        finish();
    }

    /**
     * Initializes context of frame from options.
     */
    public void configure(JpegOptions2 options) {
        // Starts from a fresh DecodeContext each time, so any writer, tables or scans set on an
        // earlier frame are dropped.
        this.options = options;
        setFrame(new DecodeContext());
        frame.setOptions(this.options);
        coefficientProcessor = new CoefficientProcessor(getFrame());
        // Frame markers: 0xC0 (-64) is a baseline frame, 0xC2 (-62) a progressive one.
        switch (options.getSampling()) {
            case 0:
                setupColorTables();
                progressive = false;
                // The restart-interval option acts as an encoding-mode selector: 0 gives a
                // baseline HuffmanEncoder, 1 a ProgressiveEncoder (not supported for sampling 0),
                // and anything else throws ArgumentOutOfRangeException2.
                switch (this.options.getRestartInterval()) {
                    case 0:
                        blockEncoder = new HuffmanEncoder(getFrame());
                        frame.setFrameHeader(new FrameHeader((byte) -64,
                                new ComponentInfo[1]));
                        progressive = false;
                        // The header array is created empty, so its only slot is filled here
                        // before the frame-wide maxima loop at the end of configure reads it.
                        frame.getFrameHeader().getComponents()[0] = new ComponentInfo(
                                (byte) 1,
                                (byte) 2,
                                (byte) 2,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0);
                        frame.setScanBlocks(new GenericList<ScanHeader>());
                        frame.getScanBlocks().addItem(new ScanHeader());
                        ((ScanHeader) frame.getScanBlocks().get_Item(0)).componentIds = new int[]
                                { };
                        // Fixed tables are installed only on the two paths that leave progressive
                        // false; every other path gets its Huffman tables from encodeBlocks in
                        // buildScanSequence. This relies on setupColorTables having created the
                        // dictionary.
                        setupHuffmanTables();
                        break;
                    case 1:
                        throw new NotSupportedException4();
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 1:
                setupColorTables();
                progressive = false;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        blockEncoder = new HuffmanEncoder(getFrame());
                        frame.setFrameHeader(new FrameHeader((byte) -64, createYccComponents()));
                        progressive = false;
                        frame.setScanBlocks(createBaselineScanHeaders());
                        setupHuffmanTables();
                        break;
                    case 1:
                        blockEncoder = new ProgressiveEncoder(getFrame());
                        frame.setFrameHeader(new FrameHeader((byte) -62,
                                createYccComponents()));
                        // The ten scans of createDefaultScans, each with its own component list.
                        frame.setScanBlocks(
                                new GenericList<ScanHeader>(ArrayUtil.toList(createDefaultScans())));
                        progressive = true;
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 2:
                // Installs only quantization tables; the Huffman dictionary stays empty until
                // buildScanSequence fills it.
                setupProgressiveTables();
                progressive = true;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        blockEncoder = new HuffmanEncoder(getFrame());
                        frame.setFrameHeader(new FrameHeader((byte) -64, createCmykComponents()));
                        frame.setScanBlocks(createScanHeaders());
                        break;
                    case 1:
                        blockEncoder = new ProgressiveEncoder(frame);
                        frame.setFrameHeader(new FrameHeader((byte) -62, createCmykComponents()));
                        frame.setScanBlocks(createProgressiveScanHeaders());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 3:
                // Checked before any table or encoder is built, so a missing table leaves the new
                // frame without a header. The two option tables are only checked here;
                // setupCmykTables uses CmykTables.
                if (this.options.getLumaTable() == null || this.options.getChromaTable() == null) {
                    throw new ArgumentException3("Icc profiles needed to perform saving in CMYK format.");
                }
                setupCmykTables();
                progressive = true;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        blockEncoder = new HuffmanEncoder(getFrame());
                        frame.setFrameHeader(new FrameHeader((byte) -64, createCmykComponents()));
                        frame.setScanBlocks(createScanHeaders());
                        break;
                    case 1:
                        blockEncoder = new ProgressiveEncoder(frame);
                        frame.setFrameHeader(new FrameHeader((byte) -62, createCmykComponents()));
                        frame.setScanBlocks(createProgressiveScanHeaders());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 4:
                // Only quantization table 0 exists on this path.
                setupBaselineTables();
                progressive = true;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        blockEncoder = new HuffmanEncoder(frame);
                        frame.setFrameHeader(new FrameHeader((byte) -64, createRgbComponents()));
                        frame.setScanBlocks(createSingleScanHeaders());
                        break;
                    case 1:
                        blockEncoder = new ProgressiveEncoder(frame);
                        frame.setFrameHeader(new FrameHeader((byte) -62, createRgbComponents()));
                        frame.setScanBlocks(createCmykScanHeaders());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException2("ColorType");
        }
        // The header's height field takes the rectangle's width and its restart-interval field
        // takes the rectangle's height, each cut to 16 bits, so 70000 becomes 4464. Everything
        // below and buildScanSequence divide these two fields by width and mcuRows respectively.
        frame.getFrameHeader().setHeight(getWriter().getWidth() & 0xFFFF);
        frame.getFrameHeader().setRestartInterval(getWriter().getHeight() & 0xFFFF);
        // The header's width and mcuRows fields end up as the largest getQuantIndex and
        // getPackedQuant over all components, starting from whatever the new FrameHeader holds;
        // quant indices 2, 1 and 1 give width 2.
        for (ComponentInfo component : frame.getFrameHeader().getComponents()) {
            frame.getFrameHeader().setWidth(
                    MathHelper.max(frame.getFrameHeader().getWidth(),
                            component.getQuantIndex() & 0xFF));
            frame.getFrameHeader().setMcuRows(
                    MathHelper.max(frame.getFrameHeader().getMcuRows(),
                            component.getPackedQuant() & 0xFF));
        }
        rowCount = FixedPointMath.divCeil(
                frame.getFrameHeader().getRestartInterval() & 0xFFFF,
                frame.getFrameHeader().getMcuRows() * JpegLimits.BitDepth);
        int roundedRestart = FixedPointMath.roundUp(
                frame.getFrameHeader().getRestartInterval() & 0xFFFF,
                frame.getFrameHeader().getMcuRows() * JpegLimits.BitDepth);
        int roundedHeight = FixedPointMath.roundUp(frame.getFrameHeader().getHeight() & 0xFFFF,
                frame.getFrameHeader().getWidth() * JpegLimits.BitDepth);
        frame.setBlockCount(FixedPointMath.divCeil(roundedRestart, JpegLimits.BitDepth));
        frame.setRowCount(FixedPointMath.divCeil(roundedHeight, JpegLimits.BitDepth));
    }

    private static ComponentInfo[] createCmykComponents() {
        ComponentInfo[] components = new ComponentInfo[4];
        components[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[3] = new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    private static ComponentInfo[] createRgbComponents() {
        ComponentInfo[] components = new ComponentInfo[3];
        components[0] = new ComponentInfo((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[2] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    private static ComponentInfo[] createYccComponents() {
        ComponentInfo[] components = new ComponentInfo[3];
        components[0] = new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        components[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return components;
    }

    /**
     * Builds one MCU for an interleaved scan: copies a band of sample rows from each listed
     * component plane, reshapes it per component, resamples it and cuts it into blocks. Blocks are
     * stored component by component, each in row-major block order, so the buffer size taken from
     * frame.getCurrentIndex() must equal the block total buildScanSequence counted.
     */
    private BlockBuffer extractInterleavedBlocks(int blockCol, int blockRow) {
        ScanHeader scanHeader = frame.getScanBlocks().get_Item(frame.currentIndex);
        BlockBuffer block = new BlockBuffer(frame.getCurrentIndex());
        // Indexed by component id, so ids must be below DcCodeLimit; a repeated id shares one
        // buffer.
        short[][] data = new short[JpegLimits.DcCodeLimit][];
        int cur = 0;
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int cid = scanHeader.componentIds[i];
            if (data[cid] == null) {
                data[cid] = new short[scanHeader.getBlockCount() * scanHeader.getRestartCount() * JpegLimits.BlockArea];
            }
        }
        // A band of BitDepth * blockCount rows starting at blockRow times that height; blockCount
        // 2 and a BitDepth of 8 give rows 16 to 31 for blockRow 1.
        for (int y = blockRow * JpegLimits.BitDepth * scanHeader.getBlockCount();
             y < (blockRow + 1) * JpegLimits.BitDepth * scanHeader.getBlockCount();
             y++) {
            for (int j = 0; j < scanHeader.componentIds.length; j++) {
                int cid = scanHeader.componentIds[j];
                // Row y of the plane starts at y * blockRows * BitDepth, and the MCU column starts
                // blockCol * restartCount * BitDepth samples into it; restartCount * BitDepth
                // samples are copied.
                copyBytesToShorts(
                        imageData[cid],
                        (y * frame.getBlockRows() + blockCol * scanHeader.getRestartCount()) * JpegLimits.BitDepth,
                        data[cid],
                        cur,
                        JpegLimits.BitDepth * scanHeader.getRestartCount());
            }
            // Advanced once per row after all components, so every component buffer is filled at
            // the same offset.
            cur += JpegLimits.BitDepth * scanHeader.getRestartCount();
        }
        int blockNum = 0;
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int cid = scanHeader.componentIds[i];
            ComponentInfo component
                    = frame.getFrameHeader().getComponents()[scanHeader.componentIds[i]];
            // Two-dimensional copy handed to the resampler: blockCount * BitDepth rows of
            // restartCount * BitDepth samples each.
            short[][] original = new short[scanHeader.getBlockCount() * JpegLimits.BitDepth][];
            for (int r = 0; r < scanHeader.getBlockCount() * JpegLimits.BitDepth; r++) {
                original[r] = new short[scanHeader.getRestartCount()
                        * JpegLimits.BitDepth];
                System.arraycopy(data[cid & 0xFF],
                        r * scanHeader.getBlockCount() * JpegLimits.BitDepth,
                        original[r],
                        0,
                        scanHeader.getRestartCount() * JpegLimits.BitDepth);
            }
            // Its output must have at least blockRows * BitDepth rows of mcuBlocks * BitDepth
            // samples for the loops below.
            short[][] resampledChannel = quantizer.getResampler(component.getTableIndex() & 0xFF).resample(original);
            // blockNum keeps counting across components, so the blocks of the second listed
            // component follow all blocks of the first. Each block takes BitDepth rows of BitDepth
            // samples in row-major order.
            for (int y = 0; y < component.getBlockRows(); y++) {
                for (int x = 0; x < component.getMcuBlocks(); x++) {
                    block.getBlocks()[blockNum] = new CoefficientBlock();
                    int t = 0;
                    for (int v = 0; v < JpegLimits.BitDepth; v++) {
                        for (int u = 0; u < JpegLimits.BitDepth; u++) {
                            block
                                    .getBlocks()[blockNum].getSamples()[t] = resampledChannel[
                                    (y * JpegLimits.BitDepth) + v][(x * JpegLimits.BitDepth)
                                            + u];
                            t++;
                        }
                    }
                    blockNum++;
                }
            }
        }
        return block;
    }

    /**
     * Widens bytes as unsigned, so byte -1 becomes 255; copies length values from from[loc] onward
     * into to[pos] onward.
     */
    private void copyBytesToShorts(byte[] from, int loc, short[] to, int pos, int length) {
        for (int i = pos, j = loc; j < (loc + length); i++, j++) {
            to[i] = (short) (from[j] & 0xFF);
        }
    }

    /**
     * Builds a one-block buffer for a single-component scan: BitDepth rows starting at row *
     * BitDepth, each BitDepth samples starting at column x * BitDepth, stored row-major; no
     * resampling is applied.
     */
    private BlockBuffer extractSingleBlock(int x, int row) {
        int cid = frame.getScanBlocks().get_Item(frame.currentIndex).componentIds[0];
        int cur = 0;
        BlockBuffer block = new BlockBuffer(1);
        short[] coeffs = new short[JpegLimits.BlockArea];
        for (int y = (row * JpegLimits.BitDepth);
             y < ((row + 1) * JpegLimits.BitDepth); y++) {
            copyBytesToShorts(
                    imageData[cid],
                    (y * frame.getBlockRows() + x) * JpegLimits.BitDepth,
                    coeffs,
                    cur,
                    JpegLimits.BitDepth);
            cur += JpegLimits.BitDepth;
        }
        block.getBlocks()[0] = new CoefficientBlock();
        block.getBlocks()[0].setSamples(coeffs);
        return block;
    }

    private void finish() {

    }

    /**
     * Runs all blocks of the current scan through the encoder to collect its Huffman tables.
     */
    private HuffmanTable[] encodeBlocks() {
        // Same traversal as encodeScans but feeding addTables instead of setTables, so the tables
        // come from the blocks the writing pass will encode. The processor reset here and again in
        // encodeScans starts both passes from the same state.
        coefficientProcessor.reset();
        blockEncoder.flush();
        boolean hasIndependent = frame.getScanHeader().componentIds.length != 1;
        int restarts = hasIndependent
                ? rowCount
                : FixedPointMath.divCeil(frame.getFrameHeader().getRestartInterval() & 0xFFFF,
                JpegLimits.BitDepth);
        for (int rowi = 0; rowi < restarts; rowi++) {
            for (int coli = 0; coli < frame.getFrameHeader().getMcuCols(); coli++) {
                BlockBuffer buffer = hasIndependent
                        ? extractInterleavedBlocks(coli, rowi)
                        : extractSingleBlock(coli, rowi);
                CoefficientBlock[] encoded = coefficientProcessor.processBlocks(buffer);
                blockEncoder.addTables(encoded);
            }
        }
        // buildScanSequence stores each returned table under its header field.
        return blockEncoder.getTables();
    }

    /**
     * Four scan headers with default values and empty component lists, used by the baseline paths
     * of sampling 2 and 3.
     */
    private GenericList<ScanHeader> createScanHeaders() {
        GenericList<ScanHeader> exportsList = new GenericList<ScanHeader>();
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader();
            header.componentIds = new int[]
                    { };
            exportsList.addItem(header);
        }
        return exportsList;
    }

    /**
     * One default scan header with an empty component list, used by the baseline path of sampling
     * 4.
     */
    private GenericList<ScanHeader> createSingleScanHeaders() {
        GenericList<ScanHeader> exportsList = new GenericList<ScanHeader>();
        ScanHeader header = new ScanHeader();
        header.componentIds = new int[]
                { };
        exportsList.addItem(header);
        return exportsList;
    }

    /**
     * Twenty-four headers in six groups of four; each group repeats one set of constructor values,
     * and every header gets an empty component list. Used by the progressive paths of sampling 2
     * and 3.
     */
    private GenericList<ScanHeader> createProgressiveScanHeaders() {
        GenericList<ScanHeader> exportsList = new GenericList<ScanHeader>();
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        return exportsList;
    }

    /**
     * The same six groups as createProgressiveScanHeaders but three headers per group, eighteen in
     * all; used by the progressive path of sampling 4.
     */
    private GenericList<ScanHeader> createCmykScanHeaders() {
        GenericList<ScanHeader> exportsList = new GenericList<ScanHeader>();
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            header.componentIds = new int[]{ };
            exportsList.addItem(header);
        }
        return exportsList;
    }

    /**
     * Resets both dictionaries and installs quantization table 0 only, from LUMA_QUANT scaled by
     * the options' scale factor; the Huffman dictionary is left empty.
     */
    private void setupBaselineTables() {
        getFrame().setQuantTables(new Dictionary3<Byte, QuantTable>());
        getFrame().setHuffmanTables(new Dictionary3<Byte, HuffmanTable>());
        getFrame().getQuantTables().set_Item(
                (byte) 0,
                QuantTable.createScaled((byte) 0,
                        StandardTables.LUMA_QUANT, options.getScaleFactor(), true));
    }

    /**
     * Installs four fixed tables into the dictionary created by setupColorTables, keyed as second
     * byte * 16 + first byte: 0 and 1, then 16 and 17. A table later stored by buildScanSequence
     * under the same header key replaces one of these.
     */
    private void setupHuffmanTables() {
        getFrame().getHuffmanTables().set_Item((byte) 0, new HuffmanTable((byte) 0, (byte) 0,
                StandardTables.LUMA_DC_BITS,
                StandardTables.LUMA_DC_VALUES));
        getFrame().getHuffmanTables().set_Item((byte) 1, new HuffmanTable((byte) 1, (byte) 0,
                StandardTables.CHROMA_DC_BITS,
                StandardTables.CHROMA_DC_VALUES));
        getFrame().getHuffmanTables().set_Item(
                (byte) 16,
                new HuffmanTable((byte) 0,
                        (byte) 1,
                        StandardTables.LUMA_AC_BITS,
                        StandardTables.LUMA_AC_VALUES));
        getFrame().getHuffmanTables().set_Item(
                (byte) 17,
                new HuffmanTable((byte) 1,
                        (byte) 1,
                        StandardTables.CHROMA_AC_BITS,
                        StandardTables.CHROMA_AC_VALUES));
    }

    /**
     * One default scan with an empty component list, used by the baseline path of sampling 1.
     */
    private GenericList<ScanHeader> createBaselineScanHeaders() {
        GenericList<ScanHeader> exportsList = new GenericList<ScanHeader>();
        ScanHeader header = new ScanHeader();
        header.componentIds = new int[]
                { };
        exportsList.addItem(header);
        return exportsList;
    }

    /**
     * Resets both dictionaries and installs quantization tables 0 and 1, scaled from the two
     * EmptyBuffers arrays.
     */
    private void setupProgressiveTables() {
        getFrame().setQuantTables(new Dictionary3<Byte, QuantTable>());
        getFrame().setHuffmanTables(new Dictionary3<Byte, HuffmanTable>());
        getFrame().getQuantTables().set_Item(
                (byte) 0,
                QuantTable.createScaled(
                        (byte) 0,
                        EmptyBuffers.defaultBytes,
                        options.getScaleFactor(),
                        true));
        getFrame().getQuantTables().set_Item(
                (byte) 1,
                QuantTable.createScaled(
                        (byte) 1,
                        EmptyBuffers.fallbackBytes,
                        options.getScaleFactor(),
                        true));
    }

    /**
     * Resets both dictionaries and installs quantization tables 0 and 1 from CmykTables, scaled
     * like the other setups.
     */
    private void setupCmykTables() {
        getFrame().setQuantTables(new Dictionary3<Byte, QuantTable>());
        getFrame().setHuffmanTables(new Dictionary3<Byte, HuffmanTable>());
        getFrame().getQuantTables().set_Item((byte) 0, QuantTable.createScaled((byte) 0, CmykTables.PRIMARY,
                options.getScaleFactor(), true));
        getFrame().getQuantTables().set_Item((byte) 1, QuantTable.createScaled((byte) 1, CmykTables.SECONDARY,
                options.getScaleFactor(), true));
    }

    /**
     * Replaces the frame's scan list with one default scan that has an empty component list.
     */
    private void setupGrayscaleScan() {
        frame.setScanBlocks(new GenericList<ScanHeader>());
        ScanHeader header = new ScanHeader();
        header.componentIds = new int[]
                { };
        frame.getScanBlocks().addItem(header);
    }

    /**
     * Overwrites slot 1 of the current frame header's components, so a header with at least two
     * components must already exist; then replaces the scan list with six headers whose component
     * lists are empty.
     */
    private void setupYccScan() {
        frame.getFrameHeader()
             .getComponents()[1] = new ComponentInfo(
                (byte) 1,
                (byte) 1,
                (byte) 1,
                (byte) 0,
                (byte) 0,
                (byte) 0);
        frame.setScanBlocks(new GenericList<ScanHeader>());
        ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
        header.componentIds = new int[]
                { };
        frame.getScanBlocks().addItem(header);
        header = new ScanHeader((byte) 1, (byte) 5, 0, 0, 1);
        header.componentIds = new int[]
                { };
        frame.getScanBlocks().addItem(header);
        header = new ScanHeader((byte) 6, (byte) 63, 0, 0, 1);
        header.componentIds = new int[]
                { };
        frame.getScanBlocks().addItem(header);
        header = new ScanHeader((byte) 1, (byte) 63, 0, 2, 1);
        header.componentIds = new int[]
                { };
        frame.getScanBlocks().addItem(header);
        header = new ScanHeader((byte) 0, (byte) 0, 1, 1, 1);
        header.componentIds = new int[]
                { };
        frame.getScanBlocks().addItem(header);
        header = new ScanHeader((byte) 1, (byte) 63, 0, 1, 1);
        header.componentIds = new int[]
                { };
        frame.getScanBlocks().addItem(header);
    }

    /**
     * Resets both dictionaries and installs quantization tables 0 and 1 from LUMA_QUANT and
     * CHROMA_QUANT, scaled by the options' scale factor; setupHuffmanTables may then fill the
     * Huffman dictionary.
     */
    private void setupColorTables() {
        getFrame().setQuantTables(new Dictionary3<Byte, QuantTable>());
        getFrame().setHuffmanTables(new Dictionary3<Byte, HuffmanTable>());
        getFrame().getQuantTables().set_Item(
                (byte) 0,
                QuantTable.createScaled(
                        (byte) 0,
                        StandardTables.LUMA_QUANT,
                        options.getScaleFactor(),
                        true));
        getFrame().getQuantTables().set_Item(
                (byte) 1,
                QuantTable.createScaled(
                        (byte) 1,
                        StandardTables.CHROMA_QUANT,
                        options.getScaleFactor(),
                        true));
    }

    /**
     * Ten scans with explicit component lists; the ids index the three-slot component array of
     * createYccComponents, so only 0 to 2 are valid. Scans that list all three components take the
     * interleaved path in encodeScans, and the rest take the single-block path.
     */
    private ScanHeader[] createDefaultScans() {
        final GenericList<ScanHeader> headers = new GenericList<ScanHeader>(10);
        headers.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{ 0, 1, 2 }));
        headers.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{ 0 }));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{ 2 }));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{ 1 }));
        headers.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{ 0 }));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{ 0 }));
        headers.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{ 0, 1, 2 }));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{ 2 }));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{ 1 }));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{ 0 }));
        return headers.toArray(new ScanHeader[0]);
    }

    /**
     * Prepares MCU layout, resamplers and Huffman tables for the current scan.
     */
    private void buildScanSequence() {
        // Shared index for both component loops below.
        int i = 0;
        ScanHeader scanHeader = frame.getScanBlocks().get_Item(frame.currentIndex);
        // A single-component scan has one block per MCU, so MCU columns are counted in blocks,
        // ceil(height / BitDepth), and the component's block multiples and table fields are forced
        // to 1.
        if (scanHeader.componentIds.length == 1) {
            frame.getFrameHeader()
                 .setMcuCols(
                        FixedPointMath.divCeil(
                                frame.getFrameHeader().getHeight() & 0xffff,
                                JpegLimits.BitDepth));
            frame.setColumnCount(
                    frame.getFrameHeader()
                         .getComponents()[scanHeader.componentIds[0]].getPackedQuant() & 0xFF);
            frame.getFrameHeader().getComponents()[scanHeader.componentIds[0]].setMcuBlocks(1);
            frame.getFrameHeader().getComponents()[scanHeader.componentIds[0]].setBlockRows(1);
            frame.getFrameHeader().getComponents()[scanHeader.componentIds[0]].setDcTable(1);
            frame.getFrameHeader().getComponents()[scanHeader.componentIds[0]].setAcTable(1);
            // One predictor entry, the component id, matching the one-block buffer
            // extractSingleBlock builds.
            scanHeader.setPredictors(new int[1]);
            scanHeader.getPredictors()[0] = scanHeader.componentIds[0];
            frame.setCurrentIndex(1);
            scanHeader.setRestartCount(1);
            scanHeader.setBlockCount(1);
        } else {
            // Interleaved scan: MCU columns are ceil(height / (width * BitDepth)), and columnCount
            // is ceil(restartInterval / (mcuRows * BitDepth)), the same value configure stored in
            // rowCount.
            frame.getFrameHeader()
                 .setMcuCols(
                        FixedPointMath.divCeil(
                                frame.getFrameHeader().getHeight() & 0xFFFF,
                                frame.getFrameHeader().getWidth()
                                        * JpegLimits.BitDepth));
            frame.setColumnCount(
                    FixedPointMath.divCeil(
                            frame.getFrameHeader().getRestartInterval() & 0xFFFF,
                            frame.getFrameHeader().getMcuRows()
                                    * JpegLimits.BitDepth));
            // Counters start at zero and are raised below to the total blocks per MCU and the
            // largest per-component multiples.
            frame.setCurrentIndex(0);
            scanHeader.setRestartCount(0);
            scanHeader.setBlockCount(0);
            for (; i < scanHeader.componentIds.length; ++i) {
                ComponentInfo component
                        = frame.getFrameHeader().getComponents()[scanHeader.componentIds[i]];
                // blockCols, set a few lines down as the product of these two, is the number of
                // blocks this component adds to each MCU.
                component.setMcuBlocks(component.getQuantIndex() & 0xFF);
                component.setBlockRows(component.getPackedQuant() & 0xFF);
                scanHeader.setRestartCount(
                        MathHelper.max(
                                scanHeader.getRestartCount(),
                                component.getQuantIndex() & 0xFF));
                scanHeader.setBlockCount(
                        MathHelper.max(
                                scanHeader.getBlockCount(),
                                component.getPackedQuant() & 0xFF));
                component.setBlockCols(component.getBlockRows() * component.getMcuBlocks());
                // For height 100, quant index 2, width 2 and a BitDepth of 8 this gives ceil(200 /
                // 16) = 13; quantValue is derived the same way from restartInterval, packed quant
                // and mcuRows.
                component.componentId = FixedPointMath.divCeil(
                        (frame.getFrameHeader().getHeight() & 0xFFFF)
                                * (component.getQuantIndex() & 0xFF),
                        frame.getFrameHeader().getWidth()
                                * JpegLimits.BitDepth);
                component.setQuantValue(FixedPointMath.divCeil(
                        (frame.getFrameHeader().getRestartInterval() & 0xFFFF)
                                * (component.getPackedQuant() & 0xFF),
                        frame.getFrameHeader().getMcuRows()
                                * JpegLimits.BitDepth));
                // The remainder of componentId over mcuBlocks, or the full mcuBlocks when it
                // divides evenly, goes into dcTable: 13 % 2 = 1, while 12 % 2 = 0 becomes 2. The
                // next step does the same for quantValue over blockRows into acTable. A zero
                // mcuBlocks or blockRows throws ArithmeticException.
                int count = component.componentId % component.getMcuBlocks();
                if (count == 0) {
                    count = component.getMcuBlocks();
                }
                component.setDcTable(count);
                count = component.getQuantValue() % component.getBlockRows();
                if (count == 0) {
                    count = component.getBlockRows();
                }
                component.setAcTable(count);
                // Appends the component id once per block it contributes, so components with
                // blockCols 4, 1 and 1 yield four entries of the first id, then one each of the
                // others, and getCurrentIndex ends at 6. It writes into the existing predictor
                // array, which must already be long enough.
                count = component.getBlockCols();
                while (count-- > 0) {
                    int val = frame.getCurrentIndex();
                    frame.setCurrentIndex(val + 1);
                    scanHeader.getPredictors()[val] = scanHeader.componentIds[i];
                }
            }
        }
        // The scan's components in listed order, handed to ResamplerMap with the frame's largest
        // multiples.
        ComponentInfo[] infos = new ComponentInfo[frame.getScanHeader().componentIds.length];
        for (i = 0; i < frame.getScanHeader().componentIds.length; ++i) {
            infos[i] = frame.getFrameHeader().getComponents()[frame.getScanHeader().componentIds[i]];
        }
        quantizer = new ResamplerMap(
                infos,
                frame.getFrameHeader().getWidth(),
                frame.getFrameHeader().getMcuRows());
        // A first pass over the whole scan; each derived table is stored under its header key,
        // replacing any table with the same key.
        if (progressive) {
            for (HuffmanTable huf : encodeBlocks()) {
                frame.getHuffmanTables().set_Item(huf.header, huf);
            }
        }
        // Each table not yet marked written is written through the frame's writer, one table per
        // call, before encodeScans writes the scan header.
        for (HuffmanTable item : frame.getHuffmanTables().getValues()) {
            if (!item.isWritten()) {
                HuffmanTable.writeTables(
                        frame.getWriter().getOutput(),
                        new HuffmanTable[]
                                { item });
            }
        }
    }
}
