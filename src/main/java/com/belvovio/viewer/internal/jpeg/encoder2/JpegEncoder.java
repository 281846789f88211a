/*
 * Encodes image samples as a JPEG, as one baseline or progressive frame. configure picks the
 * quantization and Huffman tables, the component layout and the list of scans from the options'
 * color type and compression type. It also sizes the padded sample planes that the constructor
 * allocates in coefficients. writeImage visits each scan in turn. prepareScan computes that scan's
 * block geometry and builds its sampler, and in optimized mode it runs a full counting pass so
 * that Huffman tables come from the scan's own statistics. Each MCU is then cut from the planes,
 * transformed and entropy-coded. All shared geometry lives on the PageState in frame, so configure
 * must run before any scan is prepared or written.
 */
package com.belvovio.viewer.internal.jpeg.encoder2;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegcommon.CmykTables;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegcommon.ColorTables;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegcommon.JpegMath;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegcommon.YcckTables;
import com.belvovio.viewer.internal.imaging.core.image.internal.dct.DctTransformer;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.BitWriter;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.CodingBlock;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegOutput;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.McuBlock;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.PageState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.QuantizationTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg5.ComponentScalers;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.EncoderOptions;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.jpeg.huffman2.HuffmanEncoder;
import com.belvovio.viewer.internal.jpeg.huffman2.HuffmanEncoderBase;
import com.belvovio.viewer.internal.jpeg.huffman2.ProgressiveEncoder;

public class JpegEncoder
{
    /**
     * One full-resolution sample plane per channel, indexed by component id. Rows are getFlags() x
     * 8 samples wide and getCount() x 8 rows tall, padded up to whole MCUs. writeImage reads
     * samples from here, so these arrays must be filled before it runs.
     */
    private short[][] coefficients;
    /**
     * Holds a private copy of the caller's rectangle. Its width and height drive all geometry in
     * configure.
     */
    private Rectangle2 context = new Rectangle2();
    private DctTransformer dctTransformer;
    /**
     * Rebuilt by prepareScan for every scan from that scan's components. It gives the
     * per-component scaler that reduces a covered area to 8 x 8 blocks.
     */
    private  ComponentScalers sampler;
    private  HuffmanEncoderBase blockEncoder;
    /**
     * When true, prepareScan runs encodeBlocks to count symbol frequencies and replaces the cached
     * Huffman tables before the scan is written.
     */
    private boolean optimized;
    private EncoderOptions options;
    /**
     * Shared encoding state: tables, frame header, scan list, the current scan index and per-scan
     * geometry. The DCT transformer and the block encoder are built on this same object.
     */
    private PageState frame;
    /**
     * The number of MCU rows an interleaved scan walks: the image height divided by getPadding() x
     * 8, rounded up.
     */
    private int blockRows;

    /**
     * Builds all state through the other constructor, then attaches a BitWriter over output to the
     * frame. prepareScan writes Huffman tables through that header, so this is the constructor to
     * use before writeImage.
     */
    public JpegEncoder(Rectangle2 aContext, EncoderOptions options, JpegOutput output, PixelFormat2 format) {
        this(aContext.copy(), options, format);
        // This must follow the delegated call, because configure replaces frame with a new
        // PageState.
        this.frame.setHeader(new BitWriter(output));
    }

    public JpegEncoder(Rectangle2 context, EncoderOptions options, PixelFormat2 format) {
        // The context is copied before configure runs, because configure reads its width and
        // height.
        context.copyTo(this.context);
        configure(options);
        // Allocates one plane slot per channel of the pixel format. Component ids index this array
        // directly, so the format needs at least as many channels as the highest component id used
        // by the chosen layout.
        this.setCoefficients(new short[format.getChannelCount()][]);

        try {
            for (int i = 0; i < format.getChannelCount(); i++) {
                // Each plane holds getCount() x getFlags() blocks of BLOCK_COEFFICIENTS samples
                // each. Both counts are padded block counts set in configure.
                this.getCoefficients()[i] = new short[getFrame().getCount() * getFrame().getFlags() * JpegConstants2.BLOCK_COEFFICIENTS];
            }
        } catch (OutOfMemoryError e) {
            // A failed allocation is rethrown as the library's OutOfMemoryException, with the JVM
            // error as its cause.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", e);
        }
    }

    public PageState getFrame() {
        return frame;
    }

    public void setFrame(PageState value) {
        frame = value;
    }

    /**
     * Returns the live array and not a copy, so callers write samples straight into the planes
     * that the encoder reads.
     */
    public short[][] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(short[][] value) {
        coefficients = value;
    }

    public Rectangle2 getContext() {
        return context;
    }

    /**
     * This only copies the rectangle. The geometry and plane sizes computed in configure and the
     * constructor are not recomputed.
     */
    public void bindContext(Rectangle2 value) {
        value.copyTo(context);
    }

    /**
     * Writes every scan in list order and calls finish at the end. The caller writes anything that
     * comes before the first scan header.
     */
    public void writeImage(JpegOutput output) {
        for (frame.index = 0; frame.index < frame.getFrames().size(); frame.index++) {
            // prepareScan has to come first: it sets the selectors, block sizes, data length and
            // sampler that the scan header and the MCU loops below depend on. In optimized mode it
            // also writes the tables that this scan uses.
            prepareScan();

            // This resets the transformer after any counting pass, so the encoding pass starts
            // from the same state the counting pass started from.
            dctTransformer.reset();
            blockEncoder.initEncodeTables();

            boolean interleaved = frame.getFrame().componentIds.length != 1;
            ScanHeader.writeScanHeader(output, getFrame().getReader(), getFrame().getFrames().get_Item(frame.index));

            // An interleaved scan walks MCU rows. A single-component scan walks the component's
            // block rows after sampling, e.g. a height of 50 at full sampling gives ceil(50 / 8) = 7.
            int rowLength = interleaved ? blockRows : frame.getReader().getSegments()[frame.getFrame().componentIds[0]].getScanRows();
            // Each row has getDataLength() MCUs or blocks, set by prepareScan. With interleaving,
            // one MCU covers getDataOffset() x 8 columns; otherwise one block covers 8 columns of
            // the sampled component.
            for (int i = 0; i < rowLength; i++) {
                for (int j = 0; j < frame.getReader().getDataLength(); j++) {
                    McuBlock block = interleaved ? extractInterleavedMcu(j, i) : extractSingleMcu(j, i);
                    CodingBlock[] blocks = dctTransformer.transform(block);
                    blockEncoder.encodeBlocks(blocks);
                }
            }

            // Flushes the bits still buffered at the end of each scan, before the next scan header
            // is written.
            blockEncoder.flushBits();
        }

        finish();
    }

    /**
     * Picks tables, components and scans for the color type, then derives the padded geometry. Any
     * color type other than 0 to 4 throws ArgumentOutOfRangeException. So does any compression
     * type other than 0 or 1, except that color type 0 with compression type 1 throws
     * NotImplementedException.
     */
    public void configure(EncoderOptions options) {
        this.options = options;
        // A fresh PageState is made on every call, so configuring again drops the tables, scans
        // and header of the earlier setup.
        setFrame(new PageState());
        frame.setStream(this.options);
        dctTransformer = new DctTransformer(this.getFrame());

        // Probing color type and initialize matching objects
        switch (options.getColorType()) {
            // One component with id 1 in slot 0, written as a single scan with the fixed Huffman
            // tables. Only compression type 0 is handled here.
            case 0:
                setupColorTables();
                optimized = false;

                switch (this.options.getCompressionType()) {
                    case 0:
                        blockEncoder = new HuffmanEncoder(this.getFrame());
                        frame.setReader(new ImageHeader((byte) -64, new FrameComponent[1]));
                        optimized = false;
                        frame.getReader().getSegments()[0] = new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
                        frame.setFrames(new ObjectList<ScanHeader>());
                        frame.getFrames().addItem(new ScanHeader());
                        frame.getFrames().get_Item(0).componentIds = new int[]{0};
                        setupHuffmanTables();
                        break;
                    case 1:
                        throw new NotImplementedException();
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            // Three components built by yCbCr420Components. Progressive mode sets no fixed Huffman
            // tables and takes its tables only from the counting pass. Baseline mode writes one
            // interleaved scan with the fixed tables.
            case 1:
                setupColorTables();
                optimized = false;

                switch (options.getCompressionType()) {
                    case 1:
                        blockEncoder = new ProgressiveEncoder(getFrame());
                        frame.setReader(new ImageHeader((byte) -62, yCbCr420Components()));
                        frame.setFrames(new ObjectList<ScanHeader>(Array2.fromArray(createProgressiveScanScript())));
                        optimized = true;
                        break;
                    case 0:
                        blockEncoder = new HuffmanEncoder(getFrame());
                        frame.setReader(new ImageHeader((byte) -64, yCbCr420Components()));
                        optimized = false;
                        frame.setFrames(createInterleavedScan());
                        setupHuffmanTables();
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            // Four components, with two quantization tables. Since optimized is true for both
            // compression types, all Huffman tables come from counting. Baseline writes four
            // single-component scans; progressive writes 24 scans.
            case 2:
                setupBaselineTables();
                optimized = true;
                switch (options.getCompressionType()) {
                    case 1:
                        blockEncoder = new ProgressiveEncoder(frame);
                        frame.setReader(new ImageHeader((byte) -62, cmykComponents()));
                        frame.setFrames(createProgressiveScans());
                        break;
                    case 0:
                        blockEncoder = new HuffmanEncoder(getFrame());
                        frame.setReader(new ImageHeader((byte) -64, cmykComponents()));
                        frame.setFrames(createSingleComponentScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            case 3:
                // Both the ICC profile and the ICC output must be set; if either is null,
                // ArgumentException is thrown before any table is made.
                if (options.getIccProfile() != null && options.getIccProfileOutput() != null) {
                    setupYcckTables();
                    optimized = true;
                    switch (options.getCompressionType()) {
                        case 1:
                            blockEncoder = new ProgressiveEncoder(frame);
                            frame.setReader(new ImageHeader((byte) -62, cmykComponents()));
                            frame.setFrames(createProgressiveScans());
                            break;
                        case 0:
                            blockEncoder = new HuffmanEncoder(getFrame());
                            frame.setReader(new ImageHeader((byte) -64, cmykComponents()));
                            frame.setFrames(createSingleComponentScans());
                            break;
                        default:
                            throw new ArgumentOutOfRangeException("CompressionType");
                    }
                } else {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                break;
            // Three components built by rgbComponents, with one quantization table. Progressive
            // uses the three-component script from createYcckScans, and baseline uses a single
            // interleaved scan over ids 0, 1 and 2.
            case 4:
                setupCmykTables();
                optimized = true;
                switch (options.getCompressionType()) {
                    case 1:
                        blockEncoder = new ProgressiveEncoder(frame);
                        frame.setReader(new ImageHeader((byte) -62, rgbComponents()));
                        frame.setFrames(createYcckScans());
                        break;
                    case 0:
                        blockEncoder = new HuffmanEncoder(frame);
                        frame.setReader(new ImageHeader((byte) -64, rgbComponents()));
                        frame.setFrames(createCmykScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // Padding image and calculating data offset to process saving correctly
        frame.getReader().setRowBytes(getContext().getWidth() & 0xffff);
        frame.getReader().setBitsPerSample(getContext().getHeight() & 0xffff);

        // getDataOffset becomes the largest getHorizontalNibble of any component, and getPadding
        // the largest getSuccessiveLow. These maxima set the MCU size in samples, which is 8 times
        // each.
        for (FrameComponent element : frame.getReader().getSegments()) {
            frame.getReader().setDataOffset(MathHelper.Max(frame.getReader().getDataOffset(), element.getHorizontalNibble() & 0xff));
            frame.getReader().setPadding(MathHelper.Max(frame.getReader().getPadding(), element.getSuccessiveLow() & 0xff));
        }

        // Example: a height of 50 with a getPadding of 2 gives ceil(50 / 16) = 4 MCU rows.
        blockRows = JpegMath.ceilDivide(frame.getReader().getBitsPerSample() & 0xffff, frame.getReader().getPadding() * 8);

        // Pads height and width up to whole MCUs. With a height of 50 and a getPadding of 2,
        // maxHeight is 64; a width of 50 with a getDataOffset of 1 gives a maxWidth of 56.
        int maxHeight = JpegMath.roundUpToMultiple(frame.getReader().getBitsPerSample() & 0xffff, frame.getReader().getPadding() * 8);
        int maxWidth = JpegMath.roundUpToMultiple(frame.getReader().getRowBytes() & 0xffff, frame.getReader().getDataOffset() * 8);

        // Stores the padded sizes in 8-sample blocks: 64 / 8 = 8 for getCount, and 56 / 8 = 7 for
        // getFlags. These size the planes and set their row stride.
        frame.setCount(JpegMath.ceilDivide(maxHeight, 8));
        frame.setFlags(JpegMath.ceilDivide(maxWidth, 8));
    }

    /**
     * Four components with ids 1 to 4. The middle two differ from the outer two in their last two
     * constructor arguments.
     */
    private static FrameComponent[] cmykComponents() {
        return new FrameComponent[]{
                new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    /**
     * Three components with ids 0 to 2, all built with the same remaining arguments.
     */
    private static FrameComponent[] rgbComponents() {
        return new FrameComponent[]{
                new FrameComponent((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    /**
     * Three components: id 1 gets 2 in its second and third arguments, while ids 2 and 3 get 1
     * there and 1 in their last three arguments.
     */
    private static FrameComponent[] yCbCr420Components() {
        return new FrameComponent[]{
                new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1),
                new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1)
        };
    }

    /**
     * Builds one interleaved MCU at MCU column x and MCU row y. Each component's full-resolution
     * area is gathered, scaled by that component's scaler, and cut into getPrecision() x
     * getAcTableId() blocks. The blocks are appended in component order, in raster order within
     * each component.
     */
    private McuBlock extractInterleavedMcu(int x, int y) {
        ScanHeader scan = frame.getFrames().get_Item(frame.index);
        // The block count comes from getOffset(), which prepareScan summed over the scan's
        // components. For example, one component at factors 2 and 2 plus two at 1 and 1 gives 4 +
        // 1 + 1 = 6.
        McuBlock minimumCodedUnit = new McuBlock(frame.getOffset());
        // Indexed by component id and not by position in the scan, so ids must stay below
        // MAX_COMPONENTS.
        short[][] data = new short[JpegConstants2.MAX_COMPONENTS][];

        int offset = 0;

        for (int i = 0; i < scan.componentIds.length; i++) {
            int id = scan.componentIds[i];
            if (data[id] == null) {
                data[id] = new short[scan.getBlockHeight() * scan.getBlockWidth() * JpegConstants2.BLOCK_COEFFICIENTS];
            }
        }

        // Copies the 8 x getBlockHeight() sample rows of this MCU row. Each row is 8 x
        // getBlockWidth() samples, starting at column x x getBlockWidth() x 8 of the plane, whose
        // stride is getFlags() x 8.
        for (int k = y * 8 * scan.getBlockHeight(); k < (y + 1) * 8 * scan.getBlockHeight(); k++) {
            for (int i = 0; i < scan.componentIds.length; i++) {
                int id = scan.componentIds[i];
                System.arraycopy(coefficients[id],
                        (k * frame.getFlags() + x * scan.getBlockWidth()) * 8,
                        data[scan.componentIds[i]],
                        offset,
                        8 * scan.getBlockWidth());
            }

            // The offset is advanced once per sample row and not once per component, because each
            // component writes into its own array at the same position.
            offset += 8 * scan.getBlockWidth();
        }

        offset = 0;
        //Computing samples and filling up block
        for (int i = 0; i < scan.componentIds.length; i++) {
            int id = scan.componentIds[i];
            FrameComponent component = frame.getReader().getSegments()[scan.componentIds[i]];
            // Rebuilds the flat buffer as a two-dimensional plane for the scaler, with
            // getBlockHeight() x 8 rows.
            short[][] plane = new short[scan.getBlockHeight() * 8][];

            for (int k = 0; k < scan.getBlockHeight() * 8; k++) {
                plane[k] = new short[scan.getBlockWidth() * 8];
                System.arraycopy(data[id & 0xff],
                        k * scan.getBlockHeight() * 8,
                        plane[k],
                        0,
                        scan.getBlockWidth() * 8);
            }

            // The scaler is looked up by the component's own id, and the results must hold at
            // least getPrecision() x 8 rows and getAcTableId() x 8 columns.
            short[][] results = sampler.getScaler(component.getComponentId() & 0xff).scale(plane);
            // prepareScan set getPrecision() and getAcTableId() to the component's
            // getSuccessiveLow() and getHorizontalNibble(), so a component at 2 and 2 yields four
            // blocks: top-left, top-right, bottom-left, bottom-right.
            for (int j = 0; j < component.getPrecision(); j++) {
                for (int k = 0; k < component.getAcTableId(); k++) {
                    minimumCodedUnit.getBlocks()[offset] = new CodingBlock();
                    int placement = 0;

                    for (int r = 0; r < 8; r++) {
                        for (int c = 0; c < 8; c++) {
                            minimumCodedUnit.getBlocks()[offset].getCoefficients()[placement] = results[j * 8 + r][k * 8 + c];
                            placement++;
                        }
                    }

                    offset++;
                }
            }
        }

        return minimumCodedUnit;
    }

    /**
     * Copies the single 8 x 8 block at block column x and block row y of the scan's only
     * component. The row stride is getFlags() x 8. A subsampled component's block is reduced by
     * its scaler from the larger area it covers.
     */
    private McuBlock extractSingleMcu(int x, int y) {
        // A single-component scan has exactly one component id.
        int componentId = frame.getFrames().get_Item(frame.index).componentIds[0];
        FrameComponent component = frame.getReader().getSegments()[componentId];
        // The ratio of the frame maxima to this component's factors. For example, a frame maximum
        // of 2 over a component factor of 1 gives 2, so each output block covers twice as many
        // source samples in that direction.
        int rh = frame.getReader().getDataOffset() / (component.getHorizontalNibble() & 0xff);
        int rv = frame.getReader().getPadding() / (component.getSuccessiveLow() & 0xff);
        // At full sampling both ratios are 1, so the 8 x 8 samples are copied directly without
        // scaling.
        if (rh > 1 || rv > 1) {
            return extractSampledBlock(component, componentId, x, y, rh, rv);
        }
        int placement = 0;

        //Allocating MCU and copying data
        McuBlock minimumCodedUnit = new McuBlock(1);
        short[] data = new short[JpegConstants2.BLOCK_COEFFICIENTS];

        for (int k = y * 8; k < (y + 1) * 8; k++) {
            System.arraycopy(
                    coefficients[componentId],
                    (k * frame.getFlags() + x) * 8,
                    data,
                    placement,
                    8);
            placement += 8;
        }

        minimumCodedUnit.getBlocks()[0] = new CodingBlock();
        minimumCodedUnit.getBlocks()[0].setCoefficients(data);

        return minimumCodedUnit;
    }

    /**
     * Gathers the rv x 8 rows by rh x 8 columns of full-resolution samples covered by one block of
     * a subsampled component. The scaler reduces them, and the top-left 8 x 8 of its result
     * becomes the single block.
     */
    private McuBlock extractSampledBlock(FrameComponent component, int componentId, int x, int y, int rh, int rv) {
        short[][] plane = new short[rv * 8][];
        for (int k = 0; k < rv * 8; k++) {
            plane[k] = new short[rh * 8];
            // For y = 1, rv = 2, k = 0, x = 1, rh = 2, this reads sample row 16 starting at sample
            // column 16.
            System.arraycopy(coefficients[componentId], ((y * rv * 8 + k) * frame.getFlags() + x * rh) * 8, plane[k], 0, rh * 8);
        }
        short[][] results = sampler.getScaler(component.getComponentId() & 0xff).scale(plane);
        McuBlock minimumCodedUnit = new McuBlock(1);
        minimumCodedUnit.getBlocks()[0] = new CodingBlock();
        int placement = 0;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                minimumCodedUnit.getBlocks()[0].getCoefficients()[placement++] = results[r][c];
            }
        }
        return minimumCodedUnit;
    }

    private void finish() {
    }

    /**
     * Runs a counting pass over the current scan, walking the same MCUs in the same order as
     * writeImage but recording symbol frequencies instead of writing bits. It returns the tables
     * built from those counts. It relies on the geometry and sampler that prepareScan has already
     * set.
     */
    private HuffmanTable[] encodeBlocks() {
        // The reset comes before counting so that the statistics match what the later encoding
        // pass, which also resets first, will produce.
        dctTransformer.reset();
        blockEncoder.allocateFrequencyTables();
        boolean interleaved = frame.getFrame().componentIds.length != 1;
        int rowLength = interleaved ? blockRows : frame.getReader().getSegments()[frame.getFrame().componentIds[0]].getScanRows();

        for (int i = 0; i < rowLength; i++) {
            for (int j = 0; j < frame.getReader().getDataLength(); j++) {
                McuBlock block = interleaved ? extractInterleavedMcu(j, i) : extractSingleMcu(j, i);
                CodingBlock[] blocks = dctTransformer.transform(block);
                blockEncoder.countFrequencies(blocks);
            }
        }

        return blockEncoder.buildTables();
    }

    /**
     * Four baseline scans, one for each of the component slots 0 to 3.
     */
    private ObjectList<ScanHeader> createSingleComponentScans() {
        ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader();
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        return result;
    }

    /**
     * One interleaved scan over the component slots 0, 1 and 2.
     */
    private ObjectList<ScanHeader> createCmykScans() {
        ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[]{0, 1, 2};
        result.addItem(scan);
        return result;
    }

    /**
     * Twenty-four scans in six passes. Each pass repeats one parameter set for each of the slots 0
     * to 3, and every component finishes a pass before the next pass begins.
     */
    private ObjectList<ScanHeader> createProgressiveScans() {
        //Setting default progressive frames, one component per scan
        ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        return result;
    }

    /**
     * Eighteen scans laid out like createProgressiveScans, with six passes over the component
     * slots 0 to 2.
     */
    private ObjectList<ScanHeader> createYcckScans() {
        //Setting default progressive frames, one component per scan
        ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }

        return result;
    }

    /**
     * Only quantization table 0 is filled. The Huffman cache starts empty and is filled by the
     * counting pass, since this color type always runs optimized.
     */
    private void setupCmykTables() {
        getFrame().setKeyCache(new Dictionary2<Byte, QuantizationTable>());
        getFrame().setCache(new Dictionary2<Byte, HuffmanTable>());
        getFrame().getKeyCache().set_Item((byte) 0,
                QuantizationTable.createQuantizationTable((byte) 0,
                        ColorTables.LUMINANCE_QUANT_TABLE,
                        options.getQuality(),
                        true));
    }

    /**
     * Cache keys combine table class and id as class x 16 + id. DC table 0 is stored under 0, DC
     * table 1 under 1, AC table 0 under 16 and AC table 1 under 17, the same key that
     * tableClassAndId gives for counted tables.
     */
    private void setupHuffmanTables() {
        getFrame().getCache().set_Item((byte) 0,
                new HuffmanTable((byte) 0,
                        (byte) 0,
                        ColorTables.DC_LUMA_BITS,
                        ColorTables.DC_LUMA_VALUES));
        getFrame().getCache().set_Item((byte) 1,
                new HuffmanTable((byte) 1,
                        (byte) 0,
                        ColorTables.DC_CHROMA_BITS,
                        ColorTables.DC_CHROMA_VALUES));
        getFrame().getCache().set_Item((byte) 16,
                new HuffmanTable((byte) 0,
                        (byte) 1,
                        ColorTables.AC_LUMA_BITS,
                        ColorTables.AC_LUMA_VALUES));
        getFrame().getCache().set_Item((byte) 17,
                new HuffmanTable((byte) 1,
                        (byte) 1,
                        ColorTables.AC_CHROMA_BITS,
                        ColorTables.AC_CHROMA_VALUES));
    }

    /**
     * Three-component interleaved baseline scan over slots 0, 1 and 2.
     */
    private ObjectList<ScanHeader> createInterleavedScan() {
        ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[]{0, 1, 2};
        result.addItem(scan);
        return result;
    }

    /**
     * Two quantization tables at the configured quality. The Huffman cache is left empty for the
     * counting pass to fill.
     */
    private void setupBaselineTables() {
        getFrame().setKeyCache(new Dictionary2<Byte, QuantizationTable>());
        getFrame().setCache(new Dictionary2<Byte, HuffmanTable>());
        getFrame().getKeyCache().set_Item((byte) 0,
                QuantizationTable.createQuantizationTable((byte) 0,
                        CmykTables.CMYK_QUANT_TABLE_0,
                        options.getQuality(),
                        true));
        getFrame().getKeyCache().set_Item((byte) 1,
                QuantizationTable.createQuantizationTable((byte) 1,
                        CmykTables.CMYK_QUANT_TABLE_1,
                        options.getQuality(),
                        true));
    }

    /**
     * Same layout as setupBaselineTables, using the two YcckTables tables instead.
     */
    private void setupYcckTables() {
        getFrame().setKeyCache(new Dictionary2<Byte, QuantizationTable>());
        getFrame().setCache(new Dictionary2<Byte, HuffmanTable>());
        getFrame().getKeyCache().set_Item((byte) 0,
                QuantizationTable.createQuantizationTable((byte) 0,
                        YcckTables.YCCK_QUANT_TABLE_0,
                        options.getQuality(),
                        true));
        getFrame().getKeyCache().set_Item((byte) 1,
                QuantizationTable.createQuantizationTable((byte) 1,
                        YcckTables.YCCK_QUANT_TABLE_1,
                        options.getQuality(),
                        true));
    }

    /**
     * Replaces the scan list with one scan over component slot 1.
     */
    private void addMonochromeScan() {
        frame.setFrames(new ObjectList<ScanHeader>());
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[]{1};
        frame.getFrames().addItem(scan);
    }

    /**
     * Overwrites component slot 1 with a component whose last five arguments are 1, 1, 0, 0, 0,
     * then replaces the scan list with six single-component scans over that slot.
     */
    private void addDefaultScans() {
        frame.getReader().getSegments()[1] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        frame.setFrames(new ObjectList<ScanHeader>());

        ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
        scan.componentIds = new int[]{1};
        frame.getFrames().addItem(scan);

        scan = new ScanHeader((byte) 1, (byte) 5, 0, 0, 1);
        scan.componentIds = new int[]{1};
        frame.getFrames().addItem(scan);

        scan = new ScanHeader((byte) 6, (byte) 63, 0, 0, 1);
        scan.componentIds = new int[]{1};
        frame.getFrames().addItem(scan);

        scan = new ScanHeader((byte) 1, (byte) 63, 0, 2, 1);
        scan.componentIds = new int[]{1};
        frame.getFrames().addItem(scan);

        scan = new ScanHeader((byte) 0, (byte) 0, 1, 1, 1);
        scan.componentIds = new int[]{1};
        frame.getFrames().addItem(scan);

        scan = new ScanHeader((byte) 1, (byte) 63, 0, 1, 1);
        scan.componentIds = new int[]{1};
        frame.getFrames().addItem(scan);
    }

    /**
     * Table 0 is built from the luminance table and table 1 from the chrominance table, both at
     * the configured quality. The Huffman cache is created empty here.
     */
    private void setupColorTables() {
        getFrame().setKeyCache(new Dictionary2<Byte, QuantizationTable>());
        getFrame().setCache(new Dictionary2<Byte, HuffmanTable>());
        getFrame().getKeyCache().set_Item((byte) 0,
                QuantizationTable.createQuantizationTable(
                        (byte) 0,
                        ColorTables.LUMINANCE_QUANT_TABLE,
                        options.getQuality(),
                        true));
        getFrame().getKeyCache().set_Item((byte) 1,
                QuantizationTable.createQuantizationTable((byte) 1,
                        ColorTables.CHROMINANCE_QUANT_TABLE,
                        options.getQuality(),
                        true));
    }

    /**
     * Ten scans in all. The first and seventh interleave all three components; the rest each cover
     * one component, in the order shown.
     */
    private ScanHeader[] createProgressiveScanScript() {
        //Default progressive scan script for YCbCr images
        ObjectList<ScanHeader> list = new ObjectList<ScanHeader>(10);

        list.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        list.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        list.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        list.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        list.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        list.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        list.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        list.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        list.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        list.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return list.toArray(new ScanHeader[0]);
    }

    /**
     * Fills in the per-scan geometry that writeImage, encodeBlocks and the extract methods read,
     * builds the sampler, and then settles and writes Huffman tables. It must run once for each
     * scan, after frame.index has been set.
     */
    private void prepareScan() {
        ScanHeader scanHeader = frame.getFrames().get_Item(frame.index);
        if (scanHeader.componentIds.length == 1) {
            // Single component scans
            FrameComponent single = frame.getReader().getSegments()[scanHeader.componentIds[0]];
            // Sampled size in blocks. For example, a width of 50 at a component factor of 1 under
            // a frame maximum of 2 gives ceil(50 / 16) = 4; at factor 2 it gives ceil(100 / 16) =
            // 7.
            single.scanWidth = JpegMath.ceilDivide((frame.getReader().getRowBytes() & 0xffff) * (single.getHorizontalNibble() & 0xff), frame.getReader().getDataOffset() * 8);
            single.setScanRows(JpegMath.ceilDivide((frame.getReader().getBitsPerSample() & 0xffff) * (single.getSuccessiveLow() & 0xff), frame.getReader().getPadding() * 8));
            // A single-component scan codes one block per MCU, so each row holds scanWidth MCUs.
            frame.getReader().setDataLength(single.scanWidth);
            frame.setHeight(frame.getReader().getSegments()[scanHeader.componentIds[0]].getSuccessiveLow() & 0xff);
            // Every per-component block count is forced to 1, and the MCU and block sizes are set
            // to 1, because extractSingleMcu emits a single block.
            frame.getReader().getSegments()[scanHeader.componentIds[0]].setAcTableId(1);
            frame.getReader().getSegments()[scanHeader.componentIds[0]].setPrecision(1);
            frame.getReader().getSegments()[scanHeader.componentIds[0]].setRestartInterval(1);
            frame.getReader().getSegments()[scanHeader.componentIds[0]].setFrameHeight(1);
            // One selector entry: the one block in each MCU belongs to this component.
            scanHeader.setHuffmanSelectors(new int[1]);
            scanHeader.getHuffmanSelectors()[0] = scanHeader.componentIds[0];
            frame.setOffset(1);
            scanHeader.setBlockWidth(1);
            scanHeader.setBlockHeight(1);
        } else {
            // Multi-component scans
            frame.getReader().setDataLength(JpegMath.ceilDivide(frame.getReader().getRowBytes() & 0xffff, frame.getReader().getDataOffset() * 8));
            frame.setHeight(JpegMath.ceilDivide(frame.getReader().getBitsPerSample() & 0xffff, frame.getReader().getPadding() * 8));
            // The offset and both block sizes are reset here and then built up across the
            // components in the loop below.
            frame.setOffset(0);
            scanHeader.setBlockWidth(0);
            scanHeader.setBlockHeight(0);

            for (int i = 0; i < scanHeader.componentIds.length; i++) {
                FrameComponent component = frame.getReader().getSegments()[scanHeader.componentIds[i]];
                component.setAcTableId(component.getHorizontalNibble() & 0xff);
                component.setPrecision(component.getSuccessiveLow() & 0xff);
                scanHeader.setBlockWidth(MathHelper.Max(scanHeader.getBlockWidth(), component.getHorizontalNibble() & 0xff));
                scanHeader.setBlockHeight(MathHelper.Max(scanHeader.getBlockHeight(), component.getSuccessiveLow() & 0xff));
                // Blocks this component contributes to each MCU: its horizontal factor times its
                // vertical factor.
                component.setScanHeight(component.getPrecision() * component.getAcTableId());
                component.scanWidth = JpegMath.ceilDivide((frame.getReader().getRowBytes() & 0xffff) * (component.getHorizontalNibble() & 0xff), frame.getReader().getDataOffset() * 8);
                component.setScanRows(JpegMath.ceilDivide((frame.getReader().getBitsPerSample() & 0xffff) * (component.getSuccessiveLow() & 0xff), frame.getReader().getPadding() * 8));
                // Keeps the width of the last, possibly partial, MCU column in blocks. Seven
                // blocks at factor 2 leave 1, and eight blocks leave the full 2.
                int restartInterval = component.scanWidth % component.getAcTableId();
                restartInterval = (restartInterval == 0) ? component.getAcTableId() : restartInterval;
                component.setRestartInterval(restartInterval);
                // The same calculation for rows; the result is stored with setFrameHeight.
                restartInterval = component.getScanRows() % component.getPrecision();
                restartInterval = (restartInterval == 0) ? component.getPrecision() : restartInterval;
                component.setFrameHeight(restartInterval);
                int h = component.getScanHeight();

                // Appends one selector entry per block of this component, so that position n in
                // the MCU names the component that owns block n. getOffset() ends as the total
                // block count per MCU.
                while (h-- > 0) {
                    int offset = frame.getOffset();
                    frame.setOffset(offset + 1);
                    scanHeader.getHuffmanSelectors()[offset] = scanHeader.componentIds[i];
                }
            }
        }

        // Collects the components of this scan in scan order, which is the order the sampler
        // expects.
        FrameComponent[] components = new FrameComponent[frame.getFrame().componentIds.length];
        for (int i = 0; i < frame.getFrame().componentIds.length; i++) {
            components[i] = frame.getReader().getSegments()[frame.getFrame().componentIds[i]];
        }

        sampler = new ComponentScalers(components, frame.getReader().getDataOffset(), frame.getReader().getPadding());

        // Build optimized Huffman tables from this scan's statistics
        if (optimized) {
            for (HuffmanTable table : encodeBlocks()) {
                frame.getCache().set_Item(table.tableClassAndId, table);
            }
        }

        // Writing Huffman tables that are not marked ready
        for (HuffmanTable table : frame.getCache().getValues()) {
            if (!table.isReady()) {
                HuffmanTable.writeTables(frame.getHeader().getOutput(), new HuffmanTable[]{table});
            }
        }
    }
}
