/*
 * Turns per-channel planes of samples into JPEG scans. The constructor attaches the source to the
 * stream, then configure picks the tables, frame header and scan list from the options and derives
 * the image size and MCU counts. Only after that does the constructor allocate one flat plane per
 * channel. encode walks the scan list through the shared FrameState index, calling prepareScan to
 * set sampling, block layout, quantizer and optional Huffman tables before writing each scan. The
 * block extractors and the counting pass read the state prepareScan leaves, so it must run first
 * for every scan.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcore.AcTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ComponentSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FrameState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcore.FrameWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcore.JpegWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ScanBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ScanComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegtables.HuffmanTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegtables.IccQuantTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegtables.JpegConstants2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegtables.JpegMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegtables.RgbQuantTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegtransform.BlockTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8.ProgressiveJpegEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8.ScanEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegscan.ScanWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegquant.Quantizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ItemList;

/**
 * JPEG encoding manager. Sets up the frame header, scans and tables for the
 * selected color and compression type and writes the coefficient planes as scans.
 */
public class JpegEncoder {
    /**
     * One flat plane per channel, read row by row with a row width of getMcuColumns()*8 values:
     * sample row r, block column col starts at (r*getMcuColumns()+col)*8, so with 10 MCU columns,
     * r=8 and col=2 start at 656.
     */
    private short[][] coefficients;
    /**
     * The source attaches to this rectangle, and configure copies its width and height into the
     * frame header, so attaching must happen before configure.
     */
    private Rectangle2 stream = new Rectangle2();
    /**
     * Reset before each pass over a scan; it turns each BlockBuffer into the ScanBlock array
     * handed to the scan writer.
     */
    private BlockTransform transform;
    /**
     * Rebuilt for every scan by prepareScan from that scan's components; multiComponentBlocks uses
     * it, and the single-component path never does.
     */
    private Quantizer quantizer;
    /**
     * ScanEncoder for the 0xC0 (baseline) headers and ProgressiveJpegEncoder for the 0xC2
     * (progressive) headers, as chosen in configure.
     */
    private ScanWriter scanEncoder;
    // When set, the Huffman tables are computed from the scan data before each scan is written.
    private boolean hasColorTransform;
    private TiffOptions2 options;
    /**
     * Shared state (header, scan list, current scan index, Huffman tables); the same instance goes
     * to BlockTransform and the scan writer, so they see what this class sets.
     */
    private FrameState image;
    /**
     * Rows of MCUs, ceil(height/(mcuHeight*8)): height 100 with MCU height 2 gives ceil(100/16)=7,
     * used as the row count for interleaved scans.
     */
    private int mcuCount;

    /**
     * Delegates to the other constructor with the source's inner rectangle, then wraps the writer;
     * this must follow, because configure creates the FrameState that receives the wrapper.
     */
    public JpegEncoder(Rectangle2 source, TiffOptions2 options, JpegWriter writer, PixelFormat2 format) {
        this(source.getSource(), options, format);
        image.setWrapper(new FrameWrapper(writer));
    }

    /**
     * Order matters: the stream is attached first so configure can read its size, and configure
     * creates the FrameState whose MCU rows and columns size the planes.
     */
    public JpegEncoder(Rectangle2 source, TiffOptions2 options, PixelFormat2 format) {
        source.attach(stream);
        configure(options);
        // One plane slot per channel of the pixel format; each plane holds
        // getMcuRows()*getMcuColumns()*BLOCK_LENGTH shorts.
        setCoefficients(new short[format.getChannelCount()][]);
        try {
            for (int i = 0; i < format.getChannelCount(); i++) {
                getCoefficients()[i] = new short[getImage().getMcuRows() * getImage().getMcuColumns() * JpegConstants2.BLOCK_LENGTH];
            }
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", e);
        }
    }

    public FrameState getImage() {
        return image;
    }

    public void setImage(FrameState image) {
        this.image = image;
    }

    public short[][] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(short[][] coefficients) {
        this.coefficients = coefficients;
    }

    public Rectangle2 getStream() {
        return stream;
    }

    /**
     * Attaches a further source to the same stream; the header size set by configure is not
     * recomputed here.
     */
    public void attachStream(Rectangle2 source) {
        source.attach(stream);
    }

    /**
     * Writes every scan in the list, in list order, through the given writer.
     */
    public void encode(JpegWriter writer) {
        // Restarting at zero makes each call walk the whole scan list from the first scan.
        image.currentFrameIndex = 0;
        while (image.currentFrameIndex < image.getFrames().size()) {
            // Must precede the header write and block extraction: it sets sampling, block indices
            // and the quantizer, and may replace DC table entries the scan writer uses.
            prepareScan();

            transform.reset();
            scanEncoder.startScan();
            // A scan naming exactly one component is encoded block by block; any other count uses
            // the interleaved path.
            boolean multiComponent = image.getCurrentFrame().componentIndices.length != 1;

            // The scan header uses the frame header as it stands after prepareScan changed the
            // current scan's components.
            ScanComponents.writeScanHeader(writer, getImage().getHeader(), getImage().getFrames().get_Item(image.currentFrameIndex));

            // Non-interleaved scans step through 8-row block rows: height 100 gives ceil(100/8)=13
            // rows, against mcuCount for interleaved scans.
            int rows = multiComponent ? mcuCount : JpegMath.divideRoundUp(image.getHeader().getHeight() & 0xFFFF, 8);

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < image.getHeader().getComponentCount(); col++) {
                    // The inner index runs up to the header's component count and is passed as the
                    // block column to the extractor.
                    BlockBuffer blocks = multiComponent ? multiComponentBlocks(col, row) : singleComponentBlocks(col, row);
                    ScanBlock[] specs = transform.transform(blocks);
                    scanEncoder.writeCoefficients(specs);
                }
            }

            // The scan is closed before the index advances, so the next prepareScan sees the next
            // scan.
            scanEncoder.endScan();
            image.currentFrameIndex++;
        }

        reset();
    }

    /**
     * Builds the FrameState for a color type (0–4) and a compression type (0 sequential, 1
     * progressive); any other value throws ArgumentOutOfRangeException naming the option.
     */
    public void configure(TiffOptions2 options) {
        this.options = options;
        setImage(new FrameState());

        image.setOptions(this.options);
        transform = new BlockTransform(getImage());
        switch (options.getColorType()) {
            case 0:
                // Creates the AC and DC dictionaries; it must run before initBaselineTables, which
                // writes into the DC dictionary.
                initBaseTables();
                hasColorTransform = false;
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new ScanEncoder(getImage());
                        // A one-component header; the single slot is filled two lines below, and
                        // the scan list holds one scan over component 0.
                        image.setHeader(new FrameHeader((byte) 0xC0, new ComponentSpec[1]));
                        hasColorTransform = false;
                        image.getHeader().getComponents()[0] = new ComponentSpec((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
                        image.setFrames(new ItemList<ScanComponents>());
                        image.getFrames().addItem(new ScanComponents());
                        image.getFrames().get_Item(0).componentIndices = new int[]{ 0 };
                        initBaselineTables();
                        break;
                    case 1:
                        // Progressive output for color type 0 is not available and throws.
                        throw new NotImplementedException();

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case 1:
                // Three components from standardTablesC; sequential mode keeps the fixed Huffman
                // tables, while progressive mode sets hasColorTransform so a counting pass builds
                // them.
                initBaseTables();
                hasColorTransform = false;
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new ScanEncoder(getImage());
                        image.setHeader(new FrameHeader((byte) 0xC0, standardTablesC()));
                        hasColorTransform = false;
                        image.setFrames(singleScan());
                        initBaselineTables();
                        break;

                    case 1:
                        scanEncoder = new ProgressiveJpegEncoder(getImage());
                        image.setHeader(new FrameHeader((byte) 0xC2, standardTablesC()));
                        // The ten progressive scans from buildScanSpecs become the scan list in
                        // their array order.
                        image.setFrames(new ItemList<ScanComponents>(ArrayUtils.toList(buildScanSpecs())));
                        hasColorTransform = true;
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case 2:
                initRgbTables();
                // The DC dictionary starts empty here, so the counting pass in prepareScan
                // supplies the DC Huffman tables for each scan.
                hasColorTransform = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new ScanEncoder(getImage());
                        image.setHeader(new FrameHeader((byte) 0xC0, standardTablesA()));
                        image.setFrames(scanScriptA());
                        break;

                    case 1:
                        scanEncoder = new ProgressiveJpegEncoder(image);
                        image.setHeader(new FrameHeader((byte) 0xC2, standardTablesA()));
                        image.setFrames(scanScriptC());
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case 3:
                // Both profiles must be present before any table is built; a missing one throws
                // ArgumentException.
                if (this.options.getIccProfile() == null || this.options.getCmykIccProfile() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                initIccTables();
                hasColorTransform = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new ScanEncoder(getImage());
                        image.setHeader(new FrameHeader((byte) 0xC0, standardTablesA()));
                        image.setFrames(scanScriptA());
                        break;

                    case 1:
                        scanEncoder = new ProgressiveJpegEncoder(image);
                        image.setHeader(new FrameHeader((byte) 0xC2, standardTablesA()));
                        image.setFrames(scanScriptC());
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case 4:
                // Three components from standardTablesB, with one interleaved scan when sequential
                // or 18 single-component scans when progressive.
                initCmykTables();
                hasColorTransform = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new ScanEncoder(image);
                        image.setHeader(new FrameHeader((byte) 0xC0, standardTablesB()));
                        image.setFrames(scanScriptB());
                        break;

                    case 1:
                        scanEncoder = new ProgressiveJpegEncoder(image);
                        image.setHeader(new FrameHeader((byte) 0xC2, standardTablesB()));
                        image.setFrames(scanScriptD());
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // Width and height come from the attached stream, masked to 16 bits.
        image.getHeader().setWidth(getStream().getWidth() & 0xFFFF);
        image.getHeader().setHeight(getStream().getHeight() & 0xFFFF);
        for (ComponentSpec component : image.getHeader().getComponents()) {
            // The MCU size is the largest sampling factor across components: with standardTablesC
            // the 2×2 first component sets both to 2.
            image.getHeader().setMcuWidth(MathUtils.max(image.getHeader().getMcuWidth(), component.getHorizontalSampling() & 0xFF));
            image.getHeader().setMcuHeight(MathUtils.max(image.getHeader().getMcuHeight(), component.getVerticalSampling() & 0xFF));
        }

        // Width 150 and height 100 with a 2×2 MCU give mcuCount 7, padded height 112, padded width
        // 160, sample count 14, and 20 passed to setMcuHeight.
        mcuCount = JpegMath.divideRoundUp(image.getHeader().getHeight() & 0xFFFF, image.getHeader().getMcuHeight() * 8);
        int paddedHeight = JpegMath.roundUpToMultiple(image.getHeader().getHeight() & 0xFFFF, image.getHeader().getMcuHeight() * 8);
        int paddedWidth = JpegMath.roundUpToMultiple(image.getHeader().getWidth() & 0xFFFF, image.getHeader().getMcuWidth() * 8);
        image.setSampleCount(JpegMath.divideRoundUp(paddedHeight, 8));
        image.setMcuHeight(JpegMath.divideRoundUp(paddedWidth, 8));
    }

    /**
     * Four specs numbered 1–4; the middle two share a different trailing argument pair (1,1) from
     * the first and last.
     */
    private static ComponentSpec[] standardTablesA() {
        ComponentSpec[] specs = new ComponentSpec[4];

        specs[0] = new ComponentSpec((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        specs[1] = new ComponentSpec((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        specs[2] = new ComponentSpec((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        specs[3] = new ComponentSpec((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return specs;
    }

    /**
     * Three specs numbered 0–2 with identical other arguments.
     */
    private static ComponentSpec[] standardTablesB() {
        ComponentSpec[] specs = new ComponentSpec[3];

        specs[0] = new ComponentSpec((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        specs[1] = new ComponentSpec((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        specs[2] = new ComponentSpec((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return specs;
    }

    /**
     * Three specs numbered 1–3; the first carries 2,2 as its second and third arguments, the
     * others 1,1 and table arguments of 1.
     */
    private static ComponentSpec[] standardTablesC() {
        ComponentSpec[] specs = new ComponentSpec[3];

        specs[0] = new ComponentSpec((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        specs[1] = new ComponentSpec((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        specs[2] = new ComponentSpec((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return specs;
    }

    /**
     * Builds one MCU for an interleaved scan: copy rows into per-component scratch planes, cut
     * them into rows, quantize, then split into 8×8 blocks in scan component order.
     */
    private BlockBuffer multiComponentBlocks(int col, int row) {
        ScanComponents scan = image.getFrames().get_Item(image.currentFrameIndex);
        BlockBuffer blocks = new BlockBuffer(image.getBlocksInMcu());
        // Indexed by component number, not by position in the scan, so a repeated component shares
        // one scratch plane.
        short[][] planes = new short[JpegConstants2.COMPONENT_SLOTS][];

        int offset = 0;
        for (int c = 0; c < scan.componentIndices.length; c++) {
            int comp = scan.componentIndices[c];
            // The null check allocates each distinct component once, sized horizontal count ×
            // vertical count × BLOCK_LENGTH.
            if (planes[comp] == null) {
                planes[comp] = new short[scan.getHorizontalCount() * scan.getVerticalCount() * JpegConstants2.BLOCK_LENGTH];
            }
        }

        // Covers 8*horizontalCount sample rows of this MCU row; with a count of 2 and row 3 that
        // is rows 48 to 63.
        for (int r = row * 8 * scan.getHorizontalCount(); r < (row + 1) * 8 * scan.getHorizontalCount(); r++) {
            for (int c = 0; c < scan.componentIndices.length; c++) {
                int comp = scan.componentIndices[c];
                // Each row copies 8*verticalCount samples starting at
                // (r*getMcuColumns()+col*verticalCount)*8 of the component's plane.
                System.arraycopy(
                        coefficients[comp],
                        (r * image.getMcuColumns() + col * scan.getVerticalCount()) * 8,
                        planes[scan.componentIndices[c]],
                        offset,
                        8 * scan.getVerticalCount());
            }

            // Advances once per row, after all components, so every component's scratch plane is
            // filled at the same offsets.
            offset += 8 * scan.getVerticalCount();
        }

        int blockIndex = 0;
        for (int c = 0; c < scan.componentIndices.length; c++) {
            int comp = scan.componentIndices[c];
            ComponentSpec spec = image.getHeader().getComponents()[scan.componentIndices[c]];
            // Rows of verticalCount*8 samples taken from the scratch plane every horizontalCount*8
            // values; counts of 2 give 16 rows of 16.
            short[][] plane = new short[scan.getHorizontalCount() * 8][];

            for (int r = 0; r < scan.getHorizontalCount() * 8; r++) {
                plane[r] = new short[scan.getVerticalCount() * 8];
                System.arraycopy(
                        planes[comp & 0xFF],
                        r * scan.getHorizontalCount() * 8,
                        plane[r],
                        0,
                        scan.getVerticalCount() * 8);
            }

            // Each component is quantized with the table its spec names before the blocks are cut
            // out.
            short[][] quantized = quantizer.getTable(spec.getQuantTableId() & 0xFF).quantize(plane);
            // blockIndex carries on across components, so the BlockBuffer, sized by prepareScan's
            // block count, holds every component's blocks back to back.
            for (int by = 0; by < spec.getBlocksAcross(); by++) {
                for (int bx = 0; bx < spec.getBlocksDown(); bx++) {
                    blocks.getBlocks()[blockIndex] = new ScanBlock();
                    int k = 0;
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            blocks.getBlocks()[blockIndex].getCoefficients()[k] = quantized[(by * 8 + i)][(bx * 8 + j)];
                            k++;
                        }
                    }

                    blockIndex++;
                }
            }
        }

        return blocks;
    }

    /**
     * Builds a one-block buffer for a non-interleaved scan; the samples are copied as they are,
     * with no quantizer call on this path.
     */
    private BlockBuffer singleComponentBlocks(int col, int row) {
        int componentIndex = image.getFrames().get_Item(image.currentFrameIndex).componentIndices[0];
        int blockIndex = 0;

        BlockBuffer blocks = new BlockBuffer(1);
        short[] plane = new short[JpegConstants2.BLOCK_LENGTH];

        // Copies 8 rows of 8 samples from block column col; blockIndex here is the write offset in
        // the block, stepping by 8.
        for (int r = row * 8; r < (row + 1) * 8; r++) {
            System.arraycopy(coefficients[componentIndex], (r * image.getMcuColumns() + col) * 8, plane, blockIndex, 8);
            blockIndex += 8;
        }

        // The filled array becomes the block's coefficients, so the ScanBlock holds the 8×8 block
        // in row order.
        blocks.getBlocks()[0] = new ScanBlock();
        blocks.getBlocks()[0].setCoefficients(plane);
        return blocks;
    }

    private void reset() {
    }

    /**
     * Counting pass: walks the current scan exactly as encode does but only counts coefficients,
     * then returns the Huffman tables the scan writer derives.
     */
    private HuffmanTable[] encodeBlocks() {
        transform.reset();
        // Resets the writer's counts instead of starting a scan, so no scan data is produced by
        // this pass.
        scanEncoder.resetScan();

        boolean multiComponent = image.getCurrentFrame().componentIndices.length != 1;
        int rows = multiComponent ? mcuCount : JpegMath.divideRoundUp(image.getHeader().getHeight() & 0xFFFF, 8);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < image.getHeader().getComponentCount(); col++) {
                BlockBuffer blocks = multiComponent ? multiComponentBlocks(col, row) : singleComponentBlocks(col, row);
                ScanBlock[] specs = transform.transform(blocks);
                // Uses the same transform and block order as the writing pass, so the counted
                // symbols match what encode later writes.
                scanEncoder.countCoefficients(specs);
            }
        }

        // prepareScan stores each returned table in the DC dictionary under its id.
        return scanEncoder.getTables();
    }

    /**
     * Four non-interleaved scans, one for each of components 0–3, all built with default settings.
     */
    private ItemList<ScanComponents> scanScriptA() {
        ItemList<ScanComponents> scans = new ItemList<ScanComponents>();

        for (int i = 0; i < 4; i++) {
            ScanComponents scan = new ScanComponents();
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        return scans;
    }

    /**
     * One interleaved scan over components 0, 1 and 2.
     */
    private ItemList<ScanComponents> scanScriptB() {
        ItemList<ScanComponents> scans = new ItemList<ScanComponents>();
        ScanComponents scan = new ScanComponents();
        scan.componentIndices = new int[] { 0, 1, 2 };
        scans.addItem(scan);

        return scans;
    }

    /**
     * Progressive script for four components: six groups of four scans, each group giving every
     * component the same arguments before the next group starts; the byte pairs run 0–0, 1–5,
     * 6–63, 1–63, 0–0, 1–63, for 24 scans.
     */
    private ItemList<ScanComponents> scanScriptC() {
        ItemList<ScanComponents> scans = new ItemList<ScanComponents>();

        for (int i = 0; i < 4; i++) {
            ScanComponents scan = new ScanComponents((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents scan = new ScanComponents((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents scan = new ScanComponents((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents scan = new ScanComponents((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents scan = new ScanComponents((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents scan = new ScanComponents((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        return scans;
    }

    /**
     * The same six groups as scanScriptC for components 0–2 only, giving 18 scans.
     */
    private ItemList<ScanComponents> scanScriptD() {
        ItemList<ScanComponents> scans = new ItemList<ScanComponents>();

        for (int i = 0; i < 3; i++) {
            ScanComponents scan = new ScanComponents((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents scan = new ScanComponents((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents scan = new ScanComponents((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents scan = new ScanComponents((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents scan = new ScanComponents((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents scan = new ScanComponents((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            scans.addItem(scan);
        }

        return scans;
    }

    /**
     * Fresh dictionaries with a single AC entry under id 0; the DC dictionary stays empty for the
     * counting pass to fill.
     */
    private void initCmykTables() {
        getImage().setAcTables(new Dictionary2<Byte, AcTable>());
        getImage().setDcTables(new Dictionary2<Byte, HuffmanTable>());
        getImage().getAcTables().set_Item((byte) 0,
                AcTable.create((byte) 0, HuffmanTables.TABLE_F_VALUES, options.getQualityTable(), true));
    }

    /**
     * Fixed Huffman tables keyed second argument × 16 + first argument: key 16 holds (0,1) and key
     * 17 holds (1,1).
     */
    private void initBaselineTables() {
        getImage().getDcTables().set_Item((byte) 0, new HuffmanTable((byte) 0, (byte) 0, HuffmanTables.TABLE_E_COUNTS, HuffmanTables.TABLE_E_VALUES));
        getImage().getDcTables().set_Item((byte) 1, new HuffmanTable((byte) 1, (byte) 0, HuffmanTables.TABLE_B_COUNTS, HuffmanTables.TABLE_B_VALUES));
        getImage().getDcTables().set_Item((byte) 16, new HuffmanTable((byte) 0, (byte) 1, HuffmanTables.TABLE_D_COUNTS, HuffmanTables.TABLE_D_VALUES));
        getImage().getDcTables().set_Item((byte) 17, new HuffmanTable((byte) 1, (byte) 1, HuffmanTables.TABLE_A_COUNTS, HuffmanTables.TABLE_A_VALUES));
    }

    /**
     * One interleaved scan over components 0, 1 and 2, the scan list for sequential color type 1.
     */
    private ItemList<ScanComponents> singleScan() {
        ItemList<ScanComponents> scans = new ItemList<ScanComponents>();
        ScanComponents scan = new ScanComponents();
        scan.componentIndices = new int[] { 0, 1, 2 };
        scans.addItem(scan);

        return scans;
    }

    /**
     * Fresh dictionaries with AC entries 0 and 1 built from the two RgbQuantTables sets and the
     * options' quality table.
     */
    private void initRgbTables() {
        getImage().setAcTables(new Dictionary2<Byte, AcTable>());
        getImage().setDcTables(new Dictionary2<Byte, HuffmanTable>());
        getImage().getAcTables().set_Item((byte) 0,
                AcTable.create((byte) 0, RgbQuantTables.QUANT_A, options.getQualityTable(), true));
        getImage().getAcTables().set_Item((byte) 1,
                AcTable.create((byte) 1, RgbQuantTables.QUANT_B, options.getQualityTable(), true));
    }

    /**
     * Same layout as initRgbTables but built from the IccQuantTables sets.
     */
    private void initIccTables() {
        getImage().setAcTables(new Dictionary2<Byte, AcTable>());
        getImage().setDcTables(new Dictionary2<Byte, HuffmanTable>());
        getImage().getAcTables().set_Item((byte) 0,
                AcTable.create((byte) 0, IccQuantTables.QUANT_A, options.getQualityTable(), true));
        getImage().getAcTables().set_Item((byte) 1,
                AcTable.create((byte) 1, IccQuantTables.QUANT_B, options.getQualityTable(), true));
    }

    /**
     * Replaces the scan list with one non-interleaved scan over component 1.
     */
    private void initSingleScan() {
        image.setFrames(new ItemList<ScanComponents>());
        ScanComponents scan = new ScanComponents();
        scan.componentIndices = new int[] { 1 };
        image.getFrames().addItem(scan);
    }

    /**
     * Overwrites header component 1 and replaces the scan list with six scans over component 1;
     * the header must already have at least two components.
     */
    private void initProgressiveScans() {
        image.getHeader().getComponents()[1] = new ComponentSpec((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);

        image.setFrames(new ItemList<ScanComponents>());
        ScanComponents scan = new ScanComponents((byte) 0, (byte) 0, 1, 0, 1);
        scan.componentIndices = new int[] { 1 };
        image.getFrames().addItem(scan);

        ScanComponents scan1 = new ScanComponents((byte) 1, (byte) 5, 0, 0, 1);
        scan1.componentIndices = new int[] { 1 };
        image.getFrames().addItem(scan1);

        ScanComponents scan2 = new ScanComponents((byte) 6, (byte) 63, 0, 0, 1);
        scan2.componentIndices = new int[] { 1 };
        image.getFrames().addItem(scan2);

        ScanComponents scan3 = new ScanComponents((byte) 1, (byte) 63, 0, 2, 1);
        scan3.componentIndices = new int[] { 1 };
        image.getFrames().addItem(scan3);

        ScanComponents scan4 = new ScanComponents((byte) 0, (byte) 0, 1, 1, 1);
        scan4.componentIndices = new int[] { 1 };
        image.getFrames().addItem(scan4);

        ScanComponents scan5 = new ScanComponents((byte) 1, (byte) 63, 0, 1, 1);
        scan5.componentIndices = new int[] { 1 };
        image.getFrames().addItem(scan5);
    }

    /**
     * Fresh dictionaries with AC entries 0 and 1 from the F and C table values and the options'
     * quality table.
     */
    private void initBaseTables() {
        getImage().setAcTables(new Dictionary2<Byte, AcTable>());
        getImage().setDcTables(new Dictionary2<Byte, HuffmanTable>());
        getImage().getAcTables().set_Item((byte) 0,
                AcTable.create((byte) 0, HuffmanTables.TABLE_F_VALUES, options.getQualityTable(), true));
        getImage().getAcTables().set_Item((byte) 1,
                AcTable.create((byte) 1, HuffmanTables.TABLE_C_VALUES, options.getQualityTable(), true));
    }

    /**
     * Ten progressive scans that take their component arrays directly: an interleaved first pass,
     * the AC passes with component 0 split at 5/6, then the refinement passes.
     */
    private ScanComponents[] buildScanSpecs() {
        ItemList<ScanComponents> scans = new ItemList<ScanComponents>(10);

        // Interleaved DC scan
        scans.addItem(new ScanComponents((byte) 0, (byte) 0, 0, 1, new int[] { 0, 1, 2 }));

        // AC scans
        scans.addItem(new ScanComponents((byte) 1, (byte) 5, 0, 2, new int[] { 0 }));
        scans.addItem(new ScanComponents((byte) 1, (byte) 63, 0, 1, new int[] { 2 }));
        scans.addItem(new ScanComponents((byte) 1, (byte) 63, 0, 1, new int[] { 1 }));
        scans.addItem(new ScanComponents((byte) 6, (byte) 63, 0, 2, new int[] { 0 }));
        scans.addItem(new ScanComponents((byte) 1, (byte) 63, 2, 1, new int[] { 0 }));

        // Successive approximation scans
        scans.addItem(new ScanComponents((byte) 0, (byte) 0, 1, 0, new int[] { 0, 1, 2 }));
        scans.addItem(new ScanComponents((byte) 1, (byte) 63, 1, 0, new int[] { 2 }));
        scans.addItem(new ScanComponents((byte) 1, (byte) 63, 1, 0, new int[] { 1 }));
        scans.addItem(new ScanComponents((byte) 1, (byte) 63, 1, 0, new int[] { 0 }));

        return scans.toArray(new ScanComponents[0]);
    }

    /**
     * Prepares the current scan: block layout, line count, quantizer, and, when hasColorTransform
     * is set, DC Huffman tables from a counting pass.
     */
    private void prepareScan() {
        ScanComponents scan = image.getFrames().get_Item(image.currentFrameIndex);
        // A single-component scan always uses 1×1 blocks.
        if (scan.componentIndices.length == 1) {
            image.getHeader().setLineCount(JpegMath.divideRoundUp(image.getHeader().getWidth() & 0xFFFF, 8));
            // The vertical sampling is read before the next lines overwrite it with 1.
            image.setMcuWidth(image.getHeader().getComponents()[scan.componentIndices[0]].getVerticalSampling() & 0xFF);
            // These changes stay in the shared header, so later scans see 1×1 sampling for this
            // component.
            image.getHeader().getComponents()[scan.componentIndices[0]].setHorizontalSampling(1);
            image.getHeader().getComponents()[scan.componentIndices[0]].setVerticalSampling(1);
            image.getHeader().getComponents()[scan.componentIndices[0]].setMcuBlocksWide(1);
            image.getHeader().getComponents()[scan.componentIndices[0]].setMcuBlocksHigh(1);
            scan.setBlockIndices(new int[1]);
            scan.getBlockIndices()[0] = scan.componentIndices[0];
            image.setBlocksInMcu(1);
            scan.setHorizontalCount(1);
            scan.setVerticalCount(1);
        } else {
            // Width 150 with a 2-wide MCU gives a line count of ceil(150/16)=10.
            image.getHeader().setLineCount(JpegMath.divideRoundUp(image.getHeader().getWidth() & 0xFFFF, image.getHeader().getMcuWidth() * 8));
            // Stores the MCU row count, the same value configure stored in mcuCount.
            image.setMcuWidth(JpegMath.divideRoundUp(image.getHeader().getHeight() & 0xFFFF, image.getHeader().getMcuHeight() * 8));
            // The block counter and both scan counts start at zero and are then raised to maxima
            // over the scan's components.
            image.setBlocksInMcu(0);
            scan.setHorizontalCount(0);
            scan.setVerticalCount(0);

            for (int i = 0; i < scan.componentIndices.length; i++) {
                ComponentSpec spec = image.getHeader().getComponents()[scan.componentIndices[i]];
                spec.setHorizontalSampling(spec.getHorizontalSampling() & 0xFF);
                spec.setVerticalSampling(spec.getVerticalSampling() & 0xFF);
                scan.setHorizontalCount(MathUtils.max(scan.getVerticalCount(), spec.getHorizontalSampling() & 0xFF));
                scan.setVerticalCount(MathUtils.max(scan.getHorizontalCount(), spec.getVerticalSampling() & 0xFF));
                spec.setTotalBlocks(spec.getBlocksAcross() * spec.getBlocksDown());
                // Blocks across for this component: width 150, sampling 1, MCU width 2 gives
                // ceil(150/16)=10.
                spec.blocksWide =
                        JpegMath.divideRoundUp((image.getHeader().getWidth() & 0xFFFF) * (spec.getHorizontalSampling() & 0xFF),
                                image.getHeader().getMcuWidth() * 8);
                spec.setBlocksHigh(
                        JpegMath.divideRoundUp((image.getHeader().getHeight() & 0xFFFF) * (spec.getVerticalSampling() & 0xFF),
                                image.getHeader().getMcuHeight() * 8));

                // The remainder gives the blocks in the last MCU; zero means a full MCU, so 10 % 2
                // becomes 2 while 9 % 2 stays 1.
                int mcuBlocksWide = spec.blocksWide % spec.getBlocksDown();
                if (mcuBlocksWide == 0) {
                    mcuBlocksWide = spec.getBlocksDown();
                }

                spec.setMcuBlocksWide(mcuBlocksWide);

                // The same remainder rule applied to the component's block rows.
                int mcuBlocksHigh = JpegMath.divideRoundUp((image.getHeader().getHeight() & 0xFFFF) * (spec.getVerticalSampling() & 0xFF),
                        image.getHeader().getMcuHeight() * 8) % spec.getBlocksAcross();
                if (mcuBlocksHigh == 0) {
                    mcuBlocksHigh = spec.getBlocksAcross();
                }

                spec.setMcuBlocksHigh(mcuBlocksHigh);

                // Appends this component's index once per block it has in an MCU, so
                // getBlocksInMcu ends as the total block count.
                for (int blockCount = spec.getBlockCount(); blockCount-- > 0; ) {
                    int index = image.getBlocksInMcu();
                    image.setBlocksInMcu(index + 1);
                    scan.getBlockIndices()[index] = scan.componentIndices[i];
                }
            }
        }

        // Specs in the scan's own component order, which is the order multiComponentBlocks emits
        // blocks.
        ComponentSpec[] specs = new ComponentSpec[image.getCurrentFrame().componentIndices.length];
        for (int i = 0; i < image.getCurrentFrame().componentIndices.length; i++) {
            specs[i] = image.getHeader().getComponents()[image.getCurrentFrame().componentIndices[i]];
        }

        // Must be built before the counting pass, because encodeBlocks reaches
        // multiComponentBlocks, which quantizes with it.
        quantizer = new Quantizer(specs, image.getHeader().getMcuWidth(), image.getHeader().getMcuHeight());
        // Counted tables replace any entry with the same id, so fixed tables are overwritten only
        // when this flag is set.
        if (hasColorTransform) {
            for (HuffmanTable table : encodeBlocks()) {
                image.getDcTables().set_Item(table.id, table);
            }
        }

        // Any DC table not yet defined gets its codes built, one table per call, using the scan
        // tables' code buffer.
        for (HuffmanTable table : image.getDcTables().getValues()) {
            if (!table.isDefined()) {
                HuffmanTable.buildCodes(image.getScanTables().getCodeBuffer(), new HuffmanTable[]{ table });
            }
        }
    }
}
