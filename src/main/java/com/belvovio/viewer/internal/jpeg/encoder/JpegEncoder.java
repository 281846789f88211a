/*
 * Encodes per-component sample planes into JPEG scans. The constructors copy the bounds into
 * outputBuffer and call initialize, which uses the options' sampling factor and pass count to
 * choose the quantization tables, frame components, scan list and entropy encoder. They then
 * allocate one padded short plane per source component in coefficients. encodeScans walks the scan
 * list with state.componentIndex as its counter. For each scan, prepareScan fixes the block grid
 * and sampling, builds a SamplerFactory, may rebuild Huffman tables from a counting pass, and
 * writes pending tables. Then the scan header is written and every MCU is cut from the planes,
 * passed through BlockDequantizer.dequantize and handed to the entropy encoder. Shared data lives
 * in the JpegDecodeState held by state, so initialize must run before prepareScan, and prepareScan
 * before each scan's extraction.
 */
package com.belvovio.viewer.internal.jpeg.encoder;

import com.belvovio.viewer.internal.lib.engine.codecs.formats.core.MathHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ComponentSet;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.DcHuffmanTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegDecodeState;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegWriter;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanHeader;
import com.belvovio.viewer.internal.lib.engine.codecs.formats.jpegcommon.CmykQuantTables;
import com.belvovio.viewer.internal.lib.engine.codecs.formats.jpegcommon.DefaultTables;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegTables;
import com.belvovio.viewer.internal.lib.engine.codecs.formats.jpegcommon.MathUtils;
import com.belvovio.viewer.internal.lib.engine.codecs.formats.huffman.EntropyEncoder;
import com.belvovio.viewer.internal.c.a.e.a.huffman.HuffmanEncoder;
import com.belvovio.viewer.internal.c.a.e.a.huffman.HuffmanEncoder2;
import com.belvovio.viewer.internal.c.a.e.a.sampling.SamplerFactory;
import com.belvovio.viewer.internal.jpeg.dequant.BlockDequantizer;
import com.belvovio.viewer.internal.tiff.options2.JpegOptions2;
import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.lib.engine.codecs.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.lib.engine.codecs.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.lib.engine.codecs.system.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.lib.engine.codecs.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.array.SystemArray;

/**
 * Class JpegEncoder.
 */
public class JpegEncoder {
    /**
     * The state
     */
    private JpegDecodeState state;

    /**
     * The coefficients (Width * Height * ComponentCount)
     */
    private short[][] coefficients;

    /**
     * The dequantizer
     */
    private BlockDequantizer blockTransformer;

    /**
     * The quantizer
     */
    private SamplerFactory quantizer;

    /**
     * The huffman processor
     */
    private EntropyEncoder entropyEncoder;

    /**
     * Flag of progressive
     */
    private boolean progressive;

    /**
     * Gets the options.
     */
    private JpegOptions2 options;

    /**
     * Gets the output buffer.
     */
    private Rectangle2 outputBuffer = new Rectangle2();

    /**
     * Gets or sets the state.
     *
     * @return
     */
    public JpegDecodeState getState() {
        return state;
    }

    /**
     * Every method here reads tables, frame header, scans and bit writer through this field, so a
     * replacement state must carry all of them for encodeScans to work.
     */
    public void setState(JpegDecodeState value) {
        state = value;
    }

    /**
     * Gets the coefficients.
     *
     * @return
     */
    public short[][] getCoefficients() {
        return coefficients;
    }

    /**
     * The outer index is the component index and each plane is read with a row stride of
     * getEobRun()*8 shorts, so a replacement must keep that layout and at least the allocated
     * size.
     */
    public void setCoefficients(short[][] value) {
        coefficients = value;
    }

    /**
     * Gets the output buffer.
     *
     * @return
     */
    public Rectangle2 getOutputBuffer() {
        // initialize has already read width and height from this rectangle, so changing it
        // afterwards does not resize the frame or the planes.
        return outputBuffer;
    }

    /**
     * Number of MCU rows for interleaved scans: mcuHeight divided by (frame height*8), rounded up,
     * where initialize raises the frame height to the largest vertical sampling; 60 pixels with
     * sampling 2 gives ceil(60/16) = 4.
     */
    private int mcuRows;

    /**
     * Initializes a new instance of the {@link JpegEncoder} class.
     *
     * @param bounds          The image bounds.
     * @param options         The options.
     * @param jpegDataWriter  The jpeg data writer.
     * @param sourcePixelType The source pixel format.
     */
    public JpegEncoder(Rectangle2 bounds, JpegOptions2 options, JpegWriter jpegDataWriter,
                       PixelFormat2 sourcePixelType) {
        // Delegation runs initialize and the plane allocation first, because state only exists
        // once initialize has created it.
        this(bounds.copy(), options, sourcePixelType);
        // prepareScan writes every pending Huffman table through this bit writer's underlying
        // writer.
        state.setBitWriter(new BitWriter(jpegDataWriter));
    }

    /**
     * Initializes a new instance of the {@link JpegEncoder} class.
     *
     * @param bounds          The image bounds.
     * @param options         The options.
     * @param sourcePixelType The source pixel type.
     */
    public JpegEncoder(Rectangle2 bounds, JpegOptions2 options, PixelFormat2 sourcePixelType) {
        // store bounds
        bounds.copyTo(outputBuffer);

        // initialize encoder
        this.initialize(options);

        // allocate coefficients
        setCoefficients(new short[sourcePixelType.getComponentCount()][]);
        // An allocation failure is rethrown as LimitExceededException with the OutOfMemoryError
        // kept as its cause.
        try {
            for (int i = 0; i < sourcePixelType.getComponentCount(); i++) {
                // Each plane gets getDcPredictor()*getEobRun() blocks of JpegConstants2.blockSize
                // shorts, matching the padded grid from initialize, so samples past the image edge
                // stay zero unless filled.
                this.getCoefficients()[i] = new short[this.getState().getDcPredictor()
                        * this.getState().getEobRun() * JpegConstants2.blockSize];
            }
        } catch (OutOfMemoryError e) {
            throw new LimitExceededException("FrameworkException: Not enough memory to process jpeg file.", e);
        }
    }

    /**
     * Encodes the image scans.
     *
     * @param jpegWriter The writer.
     */
    public void encodeScans(JpegWriter jpegWriter) {
        // state.componentIndex is the scan counter here, and prepareScan and both extractors read
        // the current scan through it, so it must not change while a scan is being processed.
        for (state.componentIndex = 0; state.componentIndex < state.getScans().size(); state.componentIndex++) {
            // prepareScan must come first: it sets the column count used below, the scan's block
            // sizes and value list, and the quantizer, and it writes any table not yet written.
            prepareScan();

            // buildTables and finishStatistics run once per scan, after prepareScan and before any
            // block of that scan is dequantized or encoded.
            blockTransformer.buildTables();
            entropyEncoder.finishStatistics();

            // A scan naming more than one component index is cut into whole MCUs, while a
            // one-index scan is cut into single 8x8 blocks.
            boolean isInterleaved = state.getCurrentScan().componentIds.length != 1;
            // The header comes after prepareScan, so any tables emitted there precede it in the
            // output.
            ScanHeader.writeScanHeader(jpegWriter, getState().getFrameHeader(),
                    getState().getScans().get_Item(state.componentIndex));

            // Interleaved scans run mcuRows rows, while single-component scans run one row per 8
            // pixel lines; 60 pixels high gives 8 rows here against 4 interleaved rows at vertical
            // sampling 2.
            int rows = isInterleaved
                    ? mcuRows
                    : MathUtils.ceilDivide(state.getFrameHeader().getMcuHeight() & 0xFFFF, 8);

            for (int i = 0; i < rows; i++) {
                // getWidth() is the column count prepareScan stored for this scan: for 100 pixels,
                // 13 blocks in a one-component scan, or ceil(100/16) = 7 MCUs when the widest
                // horizontal sampling is 2.
                for (int j = 0; j < state.getFrameHeader().getWidth(); j++) {
                    ComponentSet set = isInterleaved ? extractInterleavedMcu(j, i) : extractSingleMcu(j, i);
                    // MCUs are dequantized and encoded in raster order, one at a time, so nothing
                    // of a scan is buffered beyond the current set.
                    CoefficientBlock[] tables = blockTransformer.dequantize(set);
                    entropyEncoder.encodeBlocks(tables);
                }
            }

            // The entropy encoder is flushed once per scan, after its last MCU and before the next
            // prepareScan writes tables.
            entropyEncoder.flush();
        }

        finishEncoding();
    }

    /**
     * Builds a fresh state from options and selects one of five setups by sampling factor, each
     * with a pass-count switch. Pass count 0 uses HuffmanEncoder with a FrameHeader built from
     * -64, and pass count 1 uses HuffmanEncoder2 with -62. Unknown factors or counts throw
     * ArgumentOutOfRangeException2, leaving a partly built state. The frame is then sized from
     * outputBuffer, which the constructor fills beforehand.
     */
    public void initialize(JpegOptions2 options) {
        this.options = options;

        // create decode state
        setState(new JpegDecodeState());
        state.setOptions(this.options);

        // create dequantizer
        blockTransformer = new BlockDequantizer(getState());

        // Factor 0 gives one component and one scan, 1 gives three components, 2 and 3 give four
        // components with per-component scans, and 4 gives three components with one interleaved
        // scan or a progressive script.
        switch (options.getSamplingFactor()) {
            case 0:
                setupGrayscaleTables();

                progressive = false;

                // setup algorithm
                switch (this.options.getPassCount()) {
                    case 0:
                        entropyEncoder = new HuffmanEncoder(getState());

                        state.setFrameHeader(new FrameHeader((byte) -64,
                                new FrameComponent[1]));

                        progressive = false;

                        // The one-slot frame gets component id 1, while the scan below names index
                        // 0, because componentIds index the components array rather than matching
                        // ids.
                        getState().getFrameHeader().getComponents()[0] =
                                new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);

                        // setup scan script
                        state.setScans(new ItemList<ScanHeader>());
                        state.getScans().addItem(new ScanHeader());
                        state.getScans().get_Item(0).componentIds = new int[]{0};

                        // Only the pass-count-0 branches of factors 0 and 1 load the default
                        // Huffman tables; every other path leaves the map empty until prepareScan
                        // fills it from a counting pass.
                        setupHuffmanTables();
                        break;
                    case 1:
                        // A single component with pass count 1 is rejected with
                        // NotSupportedException2 before any frame header is set.
                        throw new NotSupportedException2();
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            case 1:
                setupGrayscaleTables();

                progressive = false;

                // setup algorithm
                switch (this.options.getPassCount()) {
                    case 0:
                        entropyEncoder = new HuffmanEncoder(getState());

                        state.setFrameHeader(new FrameHeader((byte) -64,
                                createSubsampledComponents()));

                        progressive = false;
                        state.setScans(createInterleavedScan());

                        setupHuffmanTables();
                        break;
                    case 1:
                        entropyEncoder = new HuffmanEncoder2(getState());
                        state.setFrameHeader(new FrameHeader((byte) -62,
                                createSubsampledComponents()));
                        // The array script is wrapped into the ItemList type the state stores
                        // scans in.
                        state.setScans(new ItemList<ScanHeader>(SystemArray.toGenericList(createProgressiveScanScript())));
                        // With progressive set, prepareScan derives Huffman tables from a counting
                        // pass over each scan.
                        progressive = true;
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            case 2:
                setupRgbTables();

                // Factors 2, 3 and 4 set progressive for both pass counts, so even their
                // pass-count-0 scans get tables from getEntropyTables instead of defaults.
                progressive = true;

                // setup algorithm
                switch (this.options.getPassCount()) {
                    case 0:
                        entropyEncoder = new HuffmanEncoder(getState());
                        state.setFrameHeader(new FrameHeader((byte) -64,
                                createCmykComponents()));

                        // setup scan script
                        state.setScans(createDefaultScans());

                        break;
                    case 1:
                        entropyEncoder = new HuffmanEncoder2(state);
                        state.setFrameHeader(new FrameHeader((byte) -62,
                                createCmykComponents()));
                        state.setScans(createProgressiveScansCmyk());

                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            case 3:
                // Both option tables must be non-null before anything else is set up; only their
                // presence is checked here.
                if (this.options.getLumaTable() == null || this.options.getChromaTable() == null) {
                    throw new ArgumentException2(
                            "Icc profiles needed to perform saving in CMYK format.");
                }

                setupCmykTables();
                progressive = true;

                // setup algorithm
                switch (this.options.getPassCount()) {
                    case 0:
                        entropyEncoder = new HuffmanEncoder(getState());
                        state.setFrameHeader(new FrameHeader((byte) -64,
                                createCmykComponents()));

                        // setup scan script
                        state.setScans(createDefaultScans());
                        break;
                    case 1:
                        entropyEncoder = new HuffmanEncoder2(state);
                        state.setFrameHeader(new FrameHeader((byte) -62,
                                createCmykComponents()));
                        state.setScans(createProgressiveScansCmyk());

                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            case 4:
                // Only quantization table 0 is set for this factor.
                setupYcckTables();
                progressive = true;

                // setup algorithm
                switch (this.options.getPassCount()) {
                    case 0:
                        entropyEncoder = new HuffmanEncoder(state);
                        // Three components, with one scan over indexes 0 to 2 for pass count 0, or
                        // the 18-scan per-component script for pass count 1.
                        state.setFrameHeader(new FrameHeader((byte) -64,
                                createRgbComponents()));

                        // setup scan script
                        state.setScans(createCmykInterleavedScan());

                        break;
                    case 1:
                        entropyEncoder = new HuffmanEncoder2(state);
                        state.setFrameHeader(new FrameHeader((byte) -62,
                                createRgbComponents()));
                        state.setScans(createProgressiveScansRgb());

                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            default:
                throw new ArgumentOutOfRangeException2("ColorType");
        }

        // setup frame header
        state.getFrameHeader().setMcuWidth(outputBuffer.getWidth() & 0xFFFF);
        // Like the width, the height keeps only its low 16 bits, so a size above 65535 wraps
        // rather than failing.
        state.getFrameHeader().setMcuHeight(outputBuffer.getHeight() & 0xFFFF);

        // Lines and height end as the largest horizontal and vertical sampling among the
        // components, or the header's initial values if larger, and they set the MCU size to
        // lines*8 by height*8 pixels.
        for (FrameComponent component : state.getFrameHeader().getComponents()) {
            state.getFrameHeader().setLines(MathHelper.max(state.getFrameHeader().getLines(),
                    component.getHorizontalSampling() & 0xff));
            state.getFrameHeader().setHeight(MathHelper.max(state.getFrameHeader().getHeight(),
                    component.getVerticalSampling() & 0xff));
        }

        mcuRows = MathUtils.ceilDivide(state.getFrameHeader().getMcuHeight() & 0xFFFF,
                state.getFrameHeader().getHeight() * 8);

        // prepare decoder state
        int h = MathUtils.roundUpToMultiple(state.getFrameHeader().getMcuHeight() & 0xFFFF,
                state.getFrameHeader().getHeight() * 8);
        int w = MathUtils.roundUpToMultiple(state.getFrameHeader().getMcuWidth() & 0xFFFF,
                state.getFrameHeader().getLines() * 8);

        // h and w are the image size rounded up to whole MCUs, stored as block counts: 100x60 with
        // sampling 2 both ways gives w = 112 and h = 64, so eobRun = 14 and dcPredictor = 8.
        state.setDcPredictor(MathUtils.ceilDivide(h, 8));
        state.setEobRun(MathUtils.ceilDivide(w, 8));
    }

    /**
     * Creates the cmyk components.
     *
     * @return
     */
    private static FrameComponent[] createCmykComponents() {
        // Four components with ids 1 to 4, which scans refer to by array index 0 to 3; the second
        // and third differ from the others only in their last two arguments.
        return new FrameComponent[]{
                new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    /**
     * Creates the rgb components.
     *
     * @return
     */

    private static FrameComponent[] createRgbComponents() {
        // Component ids here start at 0, unlike the other builders, and all three share identical
        // remaining arguments.
        return new FrameComponent[]{
                new FrameComponent((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    /**
     * Three components used by factor 1; the first has 2 where the others have 1 in the second and
     * third arguments, and 0 where they have 1 in the last three.
     */
    private static FrameComponent[] createSubsampledComponents() {
        return new FrameComponent[]{
                new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1),
                new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1),
        };
    }

    /**
     * Extracts the interleaved mcu.
     *
     * @param x The column index.
     * @param y The row index.
     * @return
     */
    private ComponentSet extractInterleavedMcu(int x, int y) {
        // Valid only while encodeScans or getEntropyTables iterates, and only after prepareScan
        // has set this scan's block width, block height and value list.
        ScanHeader scan = state.getScans().get_Item(state.componentIndex);

        // getScanIndex() is the total number of block entries prepareScan listed for this scan,
        // which bounds targetIndex below.
        ComponentSet set = new ComponentSet(state.getScanIndex());
        // Temporary planes are indexed by component index, so each index must be below
        // JpegConstants2.maxPrecision; a repeated index is allocated only once.
        short[][] imageData = new short[JpegConstants2.maxPrecision][];
        int srcIndex = 0;
        for (int j = 0; j < scan.componentIds.length; j++) {
            if (imageData[scan.componentIds[j]] == null) {
                imageData[scan.componentIds[j]] =
                        new short[scan.getBlockHeight() * scan.getBlockWidth() * JpegConstants2.blockSize];
            }
        }

        // k walks the blockHeight*8 pixel rows of MCU row y and copies blockWidth*8 samples per
        // component from plane row k; with x = 3, blockWidth = 2, eobRun = 14 and k = 16, the read
        // starts at (16*14+6)*8 = 1840.
        for (int k = y * 8 * scan.getBlockHeight();
             k < (y + 1) * 8 * scan.getBlockHeight(); k++) {
            for (int j = 0; j < scan.componentIds.length; j++) {
                System.arraycopy(coefficients[scan.componentIds[j]], (k * state.getEobRun()
                                + x * scan.getBlockWidth()) * 8,
                        imageData[scan.componentIds[j]], srcIndex,
                        8 * scan.getBlockWidth());
            }

            // All components share srcIndex because each writes into its own temporary plane at
            // the same row offset.
            srcIndex += 8 * scan.getBlockWidth();
        }

        // iterate individual images
        int targetIndex = 0;
        // Second pass: each component's packed rows are split into a grid of blockHeight*8 rows
        // and then resampled by the sampler chosen from its quant table index.
        for (int j = 0; j < scan.componentIds.length; j++) {
            FrameComponent component = getState().getFrameHeader().getComponents()[scan.componentIds[j]];
            short[][] buffer = new short[scan.getBlockHeight() * 8][];
            for (int k = 0; k < scan.getBlockHeight() * 8; k++) {
                buffer[k] = new short[scan.getBlockWidth() * 8];
                System.arraycopy(imageData[scan.componentIds[j] & 0xFF], k * scan.getBlockHeight()
                        * 8, buffer[k], 0, scan.getBlockWidth() * 8);
            }

            // The sampler output is indexed [row][column] and must cover getBlockRows()*8 rows and
            // getBlockColumns()*8 columns for the copy below.
            short[][] buf = quantizer.getSampler(component.getQuantTableIndex() & 0xFF).sample(buffer);

            // iterate blocks
            for (int m = 0; m < component.getBlockRows(); m++) {
                for (int l = 0; l < component.getBlockColumns(); l++) {
                    set.getTables()[targetIndex] = new CoefficientBlock();
                    int destIndex = 0;
                    for (int i = 0; i < 8; i++) {
                        for (int k = 0; k < 8; k++) {
                            set.getTables()[targetIndex].getCoefficients()[destIndex] =
                                    buf[m * 8 + i][l * 8 + k];
                            destIndex++;
                        }
                    }

                    targetIndex++;
                }
            }
        }

        return set;
    }

    /**
     * Extracts the single mcu.
     *
     * @param x The column index.
     * @param y The row index.
     * @return
     */
    private ComponentSet extractSingleMcu(int x, int y) {
        // The scan's only index picks the plane, and x and y count block columns and block rows in
        // it.
        int componentId = getState().getScans().get_Item(state.componentIndex).componentIds[0];

        int srcIndex = 0;
        ComponentSet set = new ComponentSet(1);
        short[] component = new short[JpegConstants2.blockSize];
        // Copies eight rows of eight samples; row i starts at (i*eobRun + x)*8, so x = 2, y = 1
        // and eobRun = 14 read the first row from (8*14+2)*8 = 912.
        for (int i = y * 8;
             i < (y + 1) * 8; i++) {
            System.arraycopy(coefficients[componentId], (i * state.getEobRun() + x) * 8,
                    component, srcIndex, 8);
            srcIndex += 8;
        }

        // The set was created with one slot, which this block fills using the array built above as
        // its coefficients.
        set.getTables()[0] = new CoefficientBlock();
        set.getTables()[0].setCoefficients(component);

        return set;
    }

    /**
     * Finish encoding.
     */
    private void finishEncoding() {
    }

    /**
     * Calculates the huffman tables.
     */
    private DcHuffmanTable[] getEntropyTables() {
        // Repeats encodeScans' traversal of the current scan with counting in place of encoding,
        // so a progressive scan is dequantized twice; prepareScan must have set width, block sizes
        // and quantizer first.
        blockTransformer.buildTables();

        // Statistics are reset so the tables reflect only this scan's blocks.
        entropyEncoder.resetStatistics();
        boolean isInterleaved = state.getCurrentScan().componentIds.length != 1;
        int rows = isInterleaved ? mcuRows
                : MathUtils.ceilDivide(state.getFrameHeader().getMcuHeight() & 0xFFFF, 8);

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < state.getFrameHeader().getWidth(); j++) {
                ComponentSet set = isInterleaved ? extractInterleavedMcu(j, i) : extractSingleMcu(j, i);
                CoefficientBlock[] tables = blockTransformer.dequantize(set);
                entropyEncoder.countBlocks(tables);
            }
        }

        // prepareScan stores the returned tables by tableKey, replacing any entry with the same
        // key.
        return entropyEncoder.createTables();
    }

    /**
     * Creates the default scans.
     *
     * @return
     */
    private ItemList<ScanHeader> createDefaultScans() {
        // Four one-index scans over indexes 0 to 3, matching the four components used by factors 2
        // and 3.
        ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader();
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        return scans;
    }

    /**
     * Creates the interleaved scan.
     *
     * @return
     */
    private ItemList<ScanHeader> createCmykInterleavedScan() {
        // One scan over indexes 0, 1 and 2, used by factor 4 with pass count 0.
        ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIds = (new int[]{0, 1, 2});
        scans.addItem(scan);
        return scans;
    }

    /**
     * Builds 24 scans in six groups; each group applies one ScanHeader parameter set to indexes 0
     * to 3 in turn, in the same group order as createProgressiveScansRgb.
     */
    private ItemList<ScanHeader> createProgressiveScansCmyk() {
        ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
        for (int j = 0; j < 4; j++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            header.componentIds = new int[]{j};
            scans.addItem(header);
        }

        for (int j = 0; j < 4; j++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            header.componentIds = new int[]{j};
            scans.addItem(header);
        }

        for (int j = 0; j < 4; j++) {
            ScanHeader header1 = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            header1.componentIds = new int[]{j};
            scans.addItem(header1);
        }

        for (int j = 0; j < 4; j++) {
            ScanHeader header2 = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            header2.componentIds = new int[]{j};
            scans.addItem(header2);
        }

        for (int j = 0; j < 4; j++) {
            ScanHeader header3 = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            header3.componentIds = new int[]{j};
            scans.addItem(header3);
        }

        for (int j = 0; j < 4; j++) {
            ScanHeader header4 = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            header4.componentIds = new int[]{j};
            scans.addItem(header4);
        }

        return scans;
    }

    /**
     * Creates the progressive scans for three components.
     *
     * @return
     */
    private ItemList<ScanHeader> createProgressiveScansRgb() {
        // Eighteen scans in six groups over indexes 0 to 2; each scan names one index, so every
        // scan is cut into single blocks.
        ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
        for (int j = 0; j < 3; j++) {
            ScanHeader header = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            header.componentIds = new int[]{j};
            scans.addItem(header);
        }

        for (int j = 0; j < 3; j++) {
            ScanHeader header = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            header.componentIds = new int[]{j};
            scans.addItem(header);
        }

        for (int j = 0; j < 3; j++) {
            ScanHeader header1 = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            header1.componentIds = new int[]{j};
            scans.addItem(header1);
        }

        for (int j = 0; j < 3; j++) {
            ScanHeader header2 = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            header2.componentIds = new int[]{j};
            scans.addItem(header2);
        }

        for (int j = 0; j < 3; j++) {
            ScanHeader header3 = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            header3.componentIds = new int[]{j};
            scans.addItem(header3);
        }

        for (int j = 0; j < 3; j++) {
            ScanHeader header4 = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            header4.componentIds = new int[]{j};
            scans.addItem(header4);
        }

        return scans;
    }

    /**
     * Setups the YCCK tables.
     */
    private void setupYcckTables() {
        // Quantization table 0 is scaled from the default luma table by the quality scale, and the
        // Huffman map starts empty.
        getState().setAcTables(new BoundedMap<Byte, QuantTable>());
        getState().setDcTables(new BoundedMap<Byte, DcHuffmanTable>());
        getState().getAcTables().set_Item((byte) 0,
                QuantTable.createScaled((byte) 0, DefaultTables.lumaQuantTable,
                        options.getQualityScale(), true));
    }

    /**
     * Setup jpeg huffman tables.
     */
    private void setupHuffmanTables() {
        // Keys put the second constructor argument in the high nibble and the first in the low
        // nibble, giving 0x00 and 0x01 for the DC pair and 0x10 and 0x11 for the AC pair.
        getState().getDcTables().set_Item((byte) 0,
                new DcHuffmanTable((byte) 0, (byte) 0, DefaultTables.dcLumaLengths, DefaultTables.dcLumaCodes));
        getState().getDcTables().set_Item((byte) 1,
                new DcHuffmanTable((byte) 1, (byte) 0, DefaultTables.dcChromaLengths, DefaultTables.dcChromaCodes));
        getState().getDcTables().set_Item((byte) 0x10,
                new DcHuffmanTable((byte) 0, (byte) 1, DefaultTables.acLumaLengths, DefaultTables.acLumaCodes));
        getState().getDcTables().set_Item((byte) 0x11,
                new DcHuffmanTable((byte) 1, (byte) 1, DefaultTables.acChromaLengths, DefaultTables.acChromaCodes));
    }

    /**
     * Creates the interleaved scan.
     *
     * @return
     */
    private ItemList<ScanHeader> createInterleavedScan() {
        // Same single three-index scan as createCmykInterleavedScan, used by factor 1 with pass
        // count 0.
        ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIds = (new int[]{0, 1, 2});
        scans.addItem(scan);
        return scans;
    }

    /**
     * Setups the rgb tables.
     */
    private void setupRgbTables() {
        // Replacing both maps discards any tables left from an earlier initialize call.
        getState().setAcTables(new BoundedMap<Byte, QuantTable>());
        getState().setDcTables(new BoundedMap<Byte, DcHuffmanTable>());
        getState().getAcTables().set_Item((byte) 0,
                QuantTable.createScaled((byte) 0, JpegTables.lengthTable,
                        options.getQualityScale(), true));
        getState().getAcTables().set_Item((byte) 1,
                QuantTable.createScaled((byte) 1, JpegTables.codeTable,
                        options.getQualityScale(), true));
    }

    /**
     * Sets up the cmyk tables.
     */
    private void setupCmykTables() {
        // Both CMYK tables take the same quality scale, with index 0 and index 1 as the keys
        // components refer to.
        getState().setAcTables(new BoundedMap<Byte, QuantTable>());
        getState().setDcTables(new BoundedMap<Byte, DcHuffmanTable>());
        getState().getAcTables().set_Item((byte) 0,
                QuantTable.createScaled((byte) 0, CmykQuantTables.lumaTable,
                        options.getQualityScale(), true));
        getState().getAcTables().set_Item((byte) 1,
                QuantTable.createScaled((byte) 1, CmykQuantTables.chromaTable,
                        options.getQualityScale(), true));
    }

    /**
     * Sets up the grayscale tables.
     */
    private void setupGrayscaleTables() {
        // Factors 0 and 1 both get these two tables, although factor 0 has a single component.
        getState().setAcTables(new BoundedMap<Byte, QuantTable>());
        getState().setDcTables(new BoundedMap<Byte, DcHuffmanTable>());
        getState().getAcTables().set_Item((byte) 0,
                QuantTable.createScaled((byte) 0, DefaultTables.lumaQuantTable,
                        options.getQualityScale(), true));
        getState().getAcTables().set_Item((byte) 1, QuantTable.createScaled((byte) 1,
                DefaultTables.chromaQuantTable, options.getQualityScale(), true));
    }

    /**
     * Creates the progressive scan script.
     *
     * @return
     */
    private ScanHeader[] createProgressiveScanScript() {
        // Ten scans, matching the initial capacity; the first and seventh cover indexes 0 to 2 and
        // are cut as interleaved MCUs, while the rest name one index each.
        ItemList<ScanHeader> scans = new ItemList<ScanHeader>(10);
        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scans.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scans.toArray(new ScanHeader[0]);
    }

    /**
     * Prepares the scan.
     */
    private void prepareScan() {
        // The scan is chosen by state.componentIndex, and frame and component fields are rewritten
        // in place, so the changes carry over to later scans of the same components.
        ScanHeader scan = getState().getScans().get_Item(state.componentIndex);
        int i;
        if (scan.componentIds.length == 1) {
            // we calc mcu parameters
            getState().getFrameHeader().setWidth(
                    MathUtils.ceilDivide(getState().getFrameHeader().getMcuWidth() & 0xFFFF, 8));

            // The restart interval takes the component's vertical sampling before it is set to 1
            // below; a component with sampling 2 yields 2.
            state.setRestartInterval(getState().getFrameHeader().getComponents()[scan.componentIds[0]]
                    .getVerticalSampling() & 0xFF);

            // These samplings stay 1 for every later scan of this component, interleaved ones
            // included.
            getState().getFrameHeader().getComponents()[scan.componentIds[0]].setHorizontalSampling(1);
            getState().getFrameHeader().getComponents()[scan.componentIds[0]].setVerticalSampling(1);
            getState().getFrameHeader().getComponents()[scan.componentIds[0]].setLastColumn(1);
            getState().getFrameHeader().getComponents()[scan.componentIds[0]].setLastRow(1);
            // The value list holds one entry, the component index, and scanIndex 1 records that
            // single block.
            scan.setValues(new int[1]);
            scan.getValues()[0] = scan.componentIds[0];
            state.setScanIndex(1);
            scan.setBlockWidth(1);
            scan.setBlockHeight(1);
        } else {
            getState().getFrameHeader().setWidth(MathUtils.ceilDivide(getState()
                    .getFrameHeader().getMcuWidth() & 0xFFFF, getState().getFrameHeader().getLines() * 8));

            state.setRestartInterval(MathUtils.ceilDivide(getState().getFrameHeader().getMcuHeight() & 0xFFFF,
                    getState().getFrameHeader().getHeight() * 8));

            // scanIndex restarts at 0 and grows once per listed block, and the block sizes restart
            // at 0 so the max below yields the largest sampling in this scan.
            state.setScanIndex(0);
            scan.setBlockWidth(0);
            scan.setBlockHeight(0);
            for (i = 0; i < scan.componentIds.length; i++) {
                FrameComponent m1 = getState().getFrameHeader().getComponents()[scan.componentIds[i]];
                // Masking with 0xFF keeps the stored sampling in the range 0 to 255.
                m1.setHorizontalSampling(m1.getHorizontalSampling() & 0xFF);
                m1.setVerticalSampling(m1
                        .getVerticalSampling() & 0xFF);
                scan.setBlockWidth(MathHelper.max(scan.getBlockWidth(),
                        m1.getHorizontalSampling() & 0xFF));
                scan.setBlockHeight(MathHelper.max(scan.getBlockHeight(),
                        m1.getVerticalSampling() & 0xFF));
                m1.setBlockCount(m1.getBlockRows() * m1.getBlockColumns());
                // Total block columns scale the width by this component's share of the widest
                // sampling: 100 pixels at sampling 2 of 2 gives ceil(200/16) = 13, and at 1 of 2
                // gives 7; rows follow the same rule on height.
                m1.totalBlockColumns = MathUtils.ceilDivide(
                        (getState().getFrameHeader().getMcuWidth() & 0xFFFF) *
                                (m1.getHorizontalSampling() & 0xFF),
                        getState().getFrameHeader().getLines() * 8);
                m1.setTotalBlockRows(MathUtils.ceilDivide(
                        (getState().getFrameHeader().getMcuHeight() & 0xFFFF) *
                                (m1.getVerticalSampling() & 0xFF),
                        getState().getFrameHeader().getHeight() * 8));

                // A zero remainder means the last MCU column is full, so the full column count is
                // used; 13 total columns with 2 per MCU leaves 1.
                int lastColumn = m1.totalBlockColumns % m1.getBlockColumns();
                if (lastColumn == 0) {
                    lastColumn = m1.getBlockColumns();
                }

                m1.setLastColumn(lastColumn);

                // lastRow is the block count modulo the block rows, with zero again mapped to the
                // full row count.
                int lastRow = m1.getBlockCount() % m1.getBlockRows();
                if (lastRow == 0) {
                    lastRow = m1.getBlockRows();
                }

                m1.setLastRow(lastRow);

                // The component index is appended getMcuCount() times starting at scanIndex, so
                // scan.getValues() must already have room for every entry on this path.
                int count = m1.getMcuCount();
                while (count-- > 0) {
                    int index = state.getScanIndex();
                    state.setScanIndex(index + 1);
                    scan.getValues()[index] = scan.componentIds[i];
                }
            }
        }

        // The quantizer is rebuilt per scan from only this scan's components plus the frame's
        // lines and height, and extractInterleavedMcu looks up its samplers by quant table index.
        FrameComponent[] selectedComponents = new FrameComponent[state.getCurrentScan().componentIds.length];
        for (i = 0; i < state.getCurrentScan().componentIds.length; i++) {
            selectedComponents[i] = getState().getFrameHeader().getComponents()[state.getCurrentScan()
                    .componentIds[i]];
        }

        quantizer = new SamplerFactory(selectedComponents,
                getState().getFrameHeader().getLines(), getState().getFrameHeader().getHeight());

        // calculate entropy
        if (progressive) {
            // A full counting pass stores this scan's tables by key before anything is written, so
            // tables written below match the scan's statistics.
            for (DcHuffmanTable table : getEntropyTables()) {
                getState().getDcTables().set_Item(table.tableKey, table);
            }
        }

        // write the tables that have not been written yet
        for (DcHuffmanTable dcTable : getState().getDcTables().getValues()) {
            // Only tables not yet marked written are emitted, each on its own through the bit
            // writer's underlying writer.
            if (!dcTable.isWritten()) {
                DcHuffmanTable.write(getState().getBitWriter().getWriter(), new DcHuffmanTable[]{dcTable});
            }
        }
    }
}
