/*
 * Encodes component sample planes into JPEG scans. configure turns the options into an
 * EncoderContext that holds the component layout, the quantization and Huffman tables and the
 * ordered scan list; the constructor then allocates one short buffer per component. encode walks
 * the scan list through frame.scanIndex. For each scan, prepareScan sets the per-scan geometry,
 * block map and quantizer, may run a pre-pass that builds Huffman tables, and writes pending
 * tables; then every MCU is built from the sample buffers, transformed and handed to the entropy
 * coder. The context, the sample buffers and scanIndex are shared by all these steps, so
 * prepareScan must run before any MCU of a scan is built.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg2;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.BasicAllocator;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.BlendSpec;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.CoefficientBuffer;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.ComponentInfo;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.EncoderContext;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.Frame;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.JpegEncodeStream;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.LabelSize;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.PageInfo;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegformat.ScanParameters;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegdata.CmykTables;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegdata.JpegConstants2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegdata.JpegMath;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegdata.YCbCrTables;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.jpegdata.YcckTables;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.transform.ForwardTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman.JpegScanCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman.ProgressiveEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman.ScanCodecBase;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.quantization.Quantizer;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.system.collections.Dictionary2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.system.collections.EntryIterable;

/**
 * Holds encoder state between configure and encode; calling the public configure again replaces
 * the context, coder and tables but not the sample buffers the constructor allocated.
 */
public class JpegEncoder
{
    /**
     * Built on the context in configure; encode and the pre-pass in getEncodedBlocks each reset it
     * before walking a scan.
     */
    private ForwardTransformer transformer;
    /**
     * Rebuilt in prepareScan for each scan's components; it is null until the first prepareScan,
     * and buildInterleavedMcu reads it.
     */
    private Quantizer quantizer;
    /**
     * JpegScanCodec or ProgressiveEncoder, chosen in configure from getRestartInterval and given
     * the context at construction.
     */
    private ScanCodecBase entropyEncoder;
    /**
     * When true, prepareScan runs getEncodedBlocks before each scan and stores the tables it
     * returns; set true for subsampling values 2, 3 and 4 even where the restart value selects
     * JpegScanCodec.
     */
    private  boolean progressive;
    private  JpegOptions2 options;
    /**
     * Shared with the transformer and the entropy coder; configure replaces it and rebuilds both
     * from the new one.
     */
    private  EncoderContext frame;
    /**
     * Interleaved MCU row count set at the end of configure from the height and the largest
     * vertical sampling; single-component scans compute their own row count in encode instead.
     */
    private int mcuRows;
    /**
     * Target rectangle; the constructors and bindWriter attach rectangles to it and never reassign
     * the field, so getWriter keeps returning this instance.
     */
    private  Rectangle2 writer = new Rectangle2();
    /**
     * Creates new jpeg encoder.
     *
     * @param rect       Image bounds.
     * @param options    Options.
     * @param stream     Output stream.
     * @param colorSpace Color space of the source samples.
     */
    public JpegEncoder(Rectangle2 rect, JpegOptions2 options, JpegEncodeStream stream, ColorSpaceSpec colorSpace)
    {
        // The rectangle passes through rect.copy() before the other constructor attaches it; the
        // blend spec can only be set after that constructor returns, because its configure call
        // creates the context through setFrame.
        this(rect.copy(), options, colorSpace);
        this.frame.setBlendSpec(new BlendSpec(stream));
    }public JpegEncoder(Rectangle2 rect, JpegOptions2 options,ColorSpaceSpec colorSpace)
    {
        // The rectangle is attached to the writer first; configure builds the frame from the
        // options alone and does not read the writer.
        rect.attachTo(writer);
        // Must run before the allocation below, since the buffer sizes are read from the context
        // configure creates.
        this.configure(options);
        // One slot per component of the source color space, indexed like scan componentIds; the
        // count comes from colorSpace, not from the components configure created.
        this.setSamples(new short[colorSpace.getComponentCount()][]);
        try
        {
            // Each plane holds getBlockColumns times getBlockRowStride blocks of BLOCK_LENGTH
            // samples; the MCU builders address it row-major, with sample rows getBlockRowStride*8
            // long.
            for (int i = 0; i < colorSpace.getComponentCount(); i++)
                this.getSamples()[i] = new short[this.getFrame().getBlockColumns() * this.getFrame().getBlockRowStride() * JpegConstants2.BLOCK_LENGTH];
        }
        catch (OutOfMemoryError e)
        {
            // An allocation failure on any plane is rethrown as OutOfMemoryException with the
            // original error as cause; planes already allocated stay in samples.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", e);
        }
    }

    public EncoderContext getFrame() {
        return frame;
    }

    /**
     * Replacing the context here does not touch the transformer or the entropy coder, which
     * configure built with the previous one.
     */
    public void setFrame(EncoderContext frame) {
        this.frame = frame;
    }

    /**
     * Returns the live array; encode reads sample data only from these planes, so they must hold
     * the image before encode runs.
     */
    public short[][] getSamples() {
        return samples;
    }

    public void setSamples(short[][] samples) {
        this.samples = samples;
    }

    /**
     * Per-component sample planes, indexed like the FrameInfo components array; null until the
     * constructor allocates them.
     */
    private short[][] samples;

    public Rectangle2 getWriter()
    {
        return this.writer;
    }

    /**
     * Binds replacement writer.
     */
    public void bindWriter(Rectangle2 rect)
    {
        // This only attaches the rectangle. Frame geometry that configure computed earlier is not
        // recomputed.
        rect.attachTo(this.writer);
    }

    /**
     * Encodes image data.
     *
     * @param stream Output stream.
     */
    public void encode(
            JpegEncodeStream stream
    )
    {
        // Scans are always encoded from the first; scanIndex is shared state read by prepareScan
        // and both MCU builders.
        int scanFrom = 0;
        this.frame.scanIndex = scanFrom;
        while (this.frame.scanIndex < this.frame.getScans().size())
        {
            // Prepare scan data.
            this.prepareScan();

            // Initialize scan data processors.
            this.transformer.reset();
            // Reset and prepare come after prepareScan because its progressive pre-pass also
            // drives the transformer and the entropy coder.
            this.entropyEncoder.prepare();

            // Interleaved scan consists from multiple components.
            boolean interleaved = (this.frame.getCurrentScan().componentIds.length != 1);

            // The scan header goes to the stream passed in, after any Huffman tables that
            // prepareScan wrote to the context's encode-state stream.
            ScanParameters.writeHeader(stream, this.getFrame().getFrameInfo(), this.getFrame().getScans().get_Item(this.frame.scanIndex));

            // Process whole scan by MCU rows.
            {
                // Interleaved scans use the MCU row count from configure; a single-component scan
                // steps one 8-row block row at a time, so 100 rows give 13 rows.
                int mcuRowCount = interleaved
                        ? this.mcuRows
                        : (JpegMath.divideCeil((int) (this.frame.getFrameInfo().getHeight() & 0xFFFF), 8));
                for (int row= 0; row < mcuRowCount; row++)
                {
                    // Process MCU row by MCUs.
                    for (int column = 0; column < this.frame.getFrameInfo().getMcuColumns(); column++)
                    {
                        // Build MCU.
                        CoefficientBuffer mcuBuffer = interleaved
                                ? this.buildInterleavedMcu(column, row)
                                : this.buildSingleComponentMcu(column, row);

                        // Process MCU.
                        BasicAllocator[] encodedBlocks = this.transformer.transform(mcuBuffer);

                        // Encode MCU.
                        this.entropyEncoder.encode(encodedBlocks);
                    }
                }
            }

            // Flush scan encoder.
            this.entropyEncoder.flush();

            // Advancing here lets prepareScan and the MCU builders pick up the next scan's
            // parameters on the following pass.
            this.frame.scanIndex++;
        }

        this.flush();
    }

    /**
     * Rebuilds the frame, transformer, entropy coder, frame header and scan list from the options.
     * Subsampling picks the component layout. Restart interval 0 picks JpegScanCodec with header
     * 0xC0, and 1 picks ProgressiveEncoder with 0xC2. Any other value throws
     * ArgumentOutOfRangeException.
     */
    public void configure(JpegOptions2 value) {
        // Stored first because the quantization helpers read the quality scale from this field.
        this.options = value;

        // Create frame encoder.
        this.setFrame(new EncoderContext());

        // Store source options.
        this.frame.setOptions(this.options);

        // Initialize transformers.
        this.transformer = new ForwardTransformer(this.getFrame());

        // Build coder configuration based on color type.
        switch (this.options.getSubsampling()) {
            // One component with one scan; only restart value 0 is supported here, and 1 throws
            // NotImplementedException.
            case 0:
                // Single component.
                this.initColorQuantization();
                this.progressive = false;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        this.entropyEncoder = new JpegScanCodec(this.getFrame());
                        // The one-slot component array starts empty and is filled two statements
                        // later through getFrameInfo().
                        this.frame.setFrameHeader(new LabelSize((byte) 0xC0, new ComponentInfo[1]));
                        this.progressive = false;
                        this.frame.getFrameInfo().getComponents()[0] = new ComponentInfo((byte) 1, (byte) 2,
                                (byte) 2,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0);
                        this.frame.setScans(new EntryIterable<ScanParameters>());
                        this.frame.getScans().addItem(new ScanParameters());
                        // componentIds holds indices into the components array, not the id values
                        // stored in each ComponentInfo.
                        this.frame.getScans().get_Item(0).componentIds = new int[]{0};
                        // Huffman tables are stored only after initColorQuantization has created
                        // the dictionary that holds them.
                        this.initHuffmanTables();
                        break;
                    case 1:
                        throw new NotImplementedException();
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Restart 0 gives one interleaved scan with the fixed Huffman tables; restart 1 gives
            // the ten-scan sequence, whose Huffman tables come only from the pre-pass, since
            // initHuffmanTables is not called there.
            case 1:
                // Three components, first one subsampled 2x2.
                this.initColorQuantization();
                this.progressive = false;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        this.entropyEncoder = new JpegScanCodec(this.getFrame());
                        this.frame.setFrameHeader(new LabelSize((byte) 0xC0, createYuv420Components()));
                        this.progressive = false;
                        this.frame.setScans(this.createDefaultInterleavedScan());
                        this.initHuffmanTables();
                        break;
                    case 1:
                        this.entropyEncoder = new ProgressiveEncoder(this.getFrame());
                        this.frame.setFrameHeader(new LabelSize((byte) 0xC2, createYuv420Components()));
                        this.frame.setScans(new EntryIterable<ScanParameters>(ArrayUtils.toEnumerable(this.createDefaultScanSequence())));
                        this.progressive = true;
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Four components with the Ycck quantization tables; no fixed Huffman tables are
            // installed, so each table written comes from the pre-pass that progressive enables in
            // prepareScan.
            case 2:
                // Four components.
                this.initYcckQuantization();
                this.progressive = true;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        this.entropyEncoder = new JpegScanCodec(this.getFrame());
                        this.frame.setFrameHeader(new LabelSize((byte) 0xC0, createCmykComponents()));
                        this.frame.setScans(this.createPerComponentScans());
                        break;
                    case 1:
                        this.entropyEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrameHeader(new LabelSize((byte) 0xC2, createCmykComponents()));
                        this.frame.setScans(this.createProgressiveScans4());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // The CMYK tables are used only when both the luminance and the chrominance tables in
            // the options are non-null; otherwise control leaves the if and reaches the
            // ArgumentException.
            case 3:
                // Four components, requires both color profiles.
                if (this.options.getLuminanceTable() != null && this.options.getChrominanceTable() != null)
                {
                    this.initCmykQuantization();
                    this.progressive = true;
                    switch (this.options.getRestartInterval()) {
                        case 0:
                            this.entropyEncoder = new JpegScanCodec(this.getFrame());
                            this.frame.setFrameHeader(new LabelSize((byte) 0xC0, createCmykComponents()));
                            this.frame.setScans(this.createPerComponentScans());
                            break;
                        case 1:
                            this.entropyEncoder = new ProgressiveEncoder(this.frame);
                            this.frame.setFrameHeader(new LabelSize((byte) 0xC2, createCmykComponents()));
                            this.frame.setScans(this.createProgressiveScans4());
                            break;
                        default:
                            throw new ArgumentOutOfRangeException("CompressionType");
                    }
                    break;
                }
                // Reached when either table is null; by this point setFrame has already installed
                // a new context that has no header or scans.
                throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
            // Three components with equal sampling and only quantization table 0 installed;
            // restart 0 gives one interleaved scan, and restart 1 the 18 single-component scans of
            // createProgressiveScans3.
            case 4:
                // Three components without subsampling.
                this.initGrayQuantization();
                this.progressive = true;
                switch (this.options.getRestartInterval()) {
                    case 0:
                        this.entropyEncoder = new JpegScanCodec(this.frame);
                        this.frame.setFrameHeader(new LabelSize((byte) 0xC0, createYCbCrComponents()));
                        this.frame.setScans(this.createInterleavedScan());
                        break;
                    case 1:
                        this.entropyEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrameHeader(new LabelSize((byte) 0xC2, createYCbCrComponents()));
                        this.frame.setScans(this.createProgressiveScans3());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            default:
                // Any subsampling value outside 0 to 4 is rejected after the new context has
                // already been installed.
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // The max sampling fields are set from the largest of the components' sampling factors.
        int maxHorizontal = 0;
        int maxVertical = 0;
        for (ComponentInfo component : this.frame.getFrameInfo().getComponents())
        {
            // The & 0xFF reads the byte as unsigned, so a stored 0xFF counts as 255 rather than
            // -1.
            maxHorizontal = Math.max(maxHorizontal, component.getHorizontalSampling() & 0xFF);
            maxVertical = Math.max(maxVertical, component.getVerticalSampling() & 0xFF);
        }
        this.frame.getFrameInfo().setMaxHorizontalSampling(maxHorizontal);
        this.frame.getFrameInfo().setMaxVerticalSampling(maxVertical);
        for (ComponentInfo component : this.frame.getFrameInfo().getComponents())
        {
            // Each pass overwrites both MCU counts, so only the last component's result remains.
            // For example, max 2 and sampling 1 give lcm 2.
            this.frame.getFrameInfo().setMcuColumns(MathUtils.lcm((int)this.frame.getFrameInfo().getMaxHorizontalSampling(), (int)(0xFF & component.getHorizontalSampling())));
            this.frame.getFrameInfo().setMcuRows(MathUtils.lcm((int)this.frame.getFrameInfo().getMaxVerticalSampling(), (int)(0xFF & component.getVerticalSampling())));
        }

        // The height is read as unsigned 16 bits; with 100 rows and a largest vertical sampling of
        // 2 the MCU is 16 rows high, giving 7 MCU rows.
        this.mcuRows = JpegMath.divideCeil((int)(this.frame.getFrameInfo().getHeight() & 0xFFFF), this.frame.getFrameInfo().getMaxVerticalSampling() * 8);

        // Height and width are padded up to whole MCUs, e.g. 100 rows with vertical sampling 2
        // become 112, so partial MCUs at the bottom and right edges are counted.
        int frameBlockRows = JpegMath.alignUp(this.frame.getFrameInfo().getHeight() & 0xFFFF, this.frame.getFrameInfo().getMaxVerticalSampling() * 8);
        int frameBlockColumns = JpegMath.alignUp(this.frame.getFrameInfo().getWidth() & 0xFFFF, this.frame.getFrameInfo().getMaxHorizontalSampling() * 8);

        // Both counts are in 8-sample blocks: the padded 112 rows above give 14 block rows.
        this.frame.setMcuRowCount(JpegMath.divideCeil(frameBlockRows, 8));
        this.frame.setMcuColumnCount(JpegMath.divideCeil(frameBlockColumns, 8));

    }

    /**
     * Four components with ids 1 to 4 for the CMYK and Ycck paths; the middle two differ from the
     * outer two only in the last two arguments.
     */
    private static ComponentInfo[] createCmykComponents()
    {
        ComponentInfo[] result = new ComponentInfo[4];
        result[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        result[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        result[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        result[3] = new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return result;
    }
    /**
     * Three components with ids 0 to 2 and identical remaining arguments, so all three share the
     * same sampling values.
     */
    private static ComponentInfo[] createYCbCrComponents()
    {
        ComponentInfo[] result = new ComponentInfo[3];
        result[0] = new ComponentInfo((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        result[1] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        result[2] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return result;
    }

    /**
     * Three components with ids 1 to 3; the first has 2 where the others have 1 in the second and
     * third arguments, and 0 where they have 1 in the last three.
     */
    private static ComponentInfo[] createYuv420Components()
    {
        ComponentInfo[] result = new ComponentInfo[3];
        result[0] = new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        result[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        result[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return result;
    }

    /**
     * Builds interleaved MCU from source pixel data.
     *
     * @param mcuColumn MCU column.
     * @param mcuRow    MCU row.
     */

    private CoefficientBuffer buildInterleavedMcu(int mcuColumn, int mcuRow)

    {
        // The scan comes from scanIndex, so prepareScan must already have set its MCU width and
        // height and the frame's block count.
        final ScanParameters scanComponents = this.frame.getScans().get_Item(this.frame.scanIndex);



        // Create MCU in the buffer.
        CoefficientBuffer mcu = new CoefficientBuffer(this.frame.getBlockCount());

        // Get each component data separately.
        short[][] componentSamples = new short[JpegConstants2.MAX_COMPONENTS][];
        // Image row-by-row fill mcu lines for each component
        int sampleOffset = 0;

        for (int i = 0; i < scanComponents.componentIds.length; i++)
        {
            int id = scanComponents.componentIds[i];
            if (componentSamples[id] == null)
                componentSamples[id] = new short[scanComponents.getMcuHeight() * scanComponents.getMcuWidth() * JpegConstants2.BLOCK_LENGTH];
        }

        // Walks the 8*mcuHeight sample rows of this MCU row, e.g. rows 48 to 63 for mcuHeight 2
        // and mcuRow 3.
        for (int row = mcuRow * 8 * scanComponents.getMcuHeight(); row < (mcuRow + 1) * 8 * scanComponents.getMcuHeight(); row++)
        {
            for (int i = 0; i < scanComponents.componentIds.length; i++)
            {
                int id = scanComponents.componentIds[i];

                int blockLine = row;
                // A block index: the row start plus the MCU's first block column, which the *8
                // below turns into a sample index; with stride 10, mcuWidth 2, mcuColumn 3 and row
                // 48, the copy starts at (480+6)*8 = 3888 and takes 16 samples.
                int offset = blockLine * this.frame.getBlockRowStride() + mcuColumn * scanComponents.getMcuWidth();

                System.arraycopy(samples[id],
                        (offset) * 8,
                        componentSamples[scanComponents.componentIds[i]],
                        sampleOffset,
                        8 * scanComponents.getMcuWidth());
            }

            // Offset to next block line in mcu
            sampleOffset += 8 * scanComponents.getMcuWidth();
        }

        // Fill MCU blocks
        int scanBlockIndex = 0;
        for (int i = 0; i < scanComponents.componentIds.length; i++)
        {
            int id = scanComponents.componentIds[i];

            ComponentInfo component = this.frame.getFrameInfo().getComponents()[scanComponents.componentIds[i]];
            int componentRows = scanComponents.getMcuHeight() * 8;

            // raw is the two-dimensional form handed to the quantizer: componentRows rows, each
            // holding mcuWidth*8 samples copied from the component buffer.
            short[][] raw = new short[componentRows][];
            for (int r = 0; r < componentRows; r++)
            {
                raw[r] = new short[scanComponents.getMcuWidth() * 8];
                System.arraycopy(componentSamples[id & 0xff], r * scanComponents.getMcuHeight() * 8, raw[r], 0, scanComponents.getMcuWidth() * 8);
            }

            // Calculate DCT from samples and quant values.
            short[][] dct = this.quantizer.getTable(component.getQuantTableId() & 0xff).quantize(raw);
            // Build blocks.
            for (int y = 0; y < component.getBlocksWide(); y++)
                for (int x = 0; x < component.getBlocksHigh(); x++)
                {
                    // Blocks of all scan components go into one array in componentIds order, so
                    // scanBlockIndex keeps counting across components.
                    mcu.getBlocks()[scanBlockIndex] = new BasicAllocator();

                    int index = 0;
                    for (int dy = 0; dy < 8; dy++)
                        for (int dx = 0; dx < 8; dx++)
                        {
                            // Copies the 8x8 window of dct that starts at row y*8 and column x*8,
                            // in row-major order, so the coefficient index is dy*8+dx.
                            mcu.getBlocks()[scanBlockIndex].getCoefficients()[index] = dct[y * 8 + dy][x * 8 + dx];
                            index++;
                        }

                    scanBlockIndex++;
                }
        }

        return mcu;
    }

    /**
     * Builds single component MCU from source pixel data.
     *
     * @param mcuColumn MCU column.
     * @param mcuRow    MCU row.
     */

    private CoefficientBuffer buildSingleComponentMcu(int mcuColumn, int mcuRow)
    {
        // The scan's only component index selects the sample plane; blocks are taken one at a
        // time, so mcuColumn and mcuRow are block coordinates.
        ScanParameters scanComponents = this.frame.getScans().get_Item(this.frame.scanIndex);
        int scanComponentId = scanComponents.componentIds[0];

        int sampleOffset = 0;
        CoefficientBuffer mcu = new CoefficientBuffer(1);
        // The eight copies below fill 64 entries, so BLOCK_LENGTH must be at least 64.
        short[] componentSamples = new short[JpegConstants2.BLOCK_LENGTH];
        for (int row = mcuRow * 8; row < (mcuRow + 1) * 8; row++)
        {
            int blockLine = row;
            // Sample rows are blockRowStride*8 long and block column mcuColumn starts at
            // mcuColumn*8; with stride 10, mcuColumn 3 and mcuRow 2, row 16 starts at (160+3)*8 =
            // 1304 and row 17 at 1384.
            int offset = blockLine * this.frame.getBlockRowStride() + mcuColumn;
            System.arraycopy(
                    this.samples[ scanComponentId] ,
                    offset * 8,
                    componentSamples ,
                    sampleOffset,
                    8 );
            sampleOffset += 8;
        }
        // Fill MCU blocks
        int scanBlockIndex = 0;

        mcu.getBlocks()[scanBlockIndex] = new BasicAllocator();

        // The raw samples become the block's coefficients directly; unlike the interleaved path,
        // no quantizer call is made before the transformer receives them.
        mcu.getBlocks()[scanBlockIndex].setCoefficients(componentSamples );

        return mcu;
    }


    private void flush()
    {
    }

    /**
     * Runs a full pass over the current scan without output: every MCU is built and transformed as
     * in encode, then passed to encodeDc, and buildTables returns the tables prepareScan stores.
     * It is called only from prepareScan when progressive is set, after that scan's quantizer
     * exists.
     */
    private Frame[] getEncodedBlocks()
    {
        // Process whole scan by MCU rows.
        this.transformer.reset();
        // beginScan opens the pre-pass on the entropy coder; encode later calls prepare before the
        // real pass.
        this.entropyEncoder.beginScan();

        // Interleaved scan consists from multiple components.
        boolean interleaved = (this.frame.getCurrentScan().componentIds.length != 1);

        int mcuRowCount = interleaved
                ? this.mcuRows
                : (JpegMath.divideCeil((int) (this.frame.getFrameInfo().getHeight() & 0xFFFF), 8));

        for (int row= 0; row < mcuRowCount; row++)
        {
            // Process MCU row by MCUs.
            for (int column = 0; column < this.frame.getFrameInfo().getMcuColumns(); column++)
            {
                // Build MCU.
                CoefficientBuffer mcuBuffer = interleaved
                        ? this.buildInterleavedMcu(column, row)
                        : this.buildSingleComponentMcu(column, row);

                // Process MCU.
                BasicAllocator[] encodedBlocks = this.transformer.transform(mcuBuffer);

                // Collect DC statistics of the MCU.
                this.entropyEncoder.encodeDc(encodedBlocks);
            }
        }

        return this.entropyEncoder.buildTables();
    }

    /**
     * Builds 18 single-component scans in six groups, with components 0, 1 and 2 in order inside
     * each group. The groups pass their first two arguments as (0,0), (1,5), (6,63), (1,63), (0,0)
     * and (1,63), and the next two as (0,1), (0,2), (0,2), (2,1), (1,0) and (1,0).
     */
    private EntryIterable<ScanParameters> createProgressiveScans3() {
        EntryIterable<ScanParameters> result = new EntryIterable<ScanParameters>();
        for (int i = 0; i < 3; i++) {
            ScanParameters s0 = new ScanParameters((byte) 0, (byte) 0, 0, 1, 1);
            s0.componentIds = new int[]{i};
            result.addItem(s0);
        }
        for (int i = 0; i < 3; i++) {
            ScanParameters s1 = new ScanParameters((byte) 1, (byte) 5, 0, 2, 1);
            s1.componentIds = new int[]{i};
            result.addItem(s1);
        }
        for (int i = 0; i < 3; i++) {
            ScanParameters s2 = new ScanParameters((byte) 6, (byte) 63, 0, 2, 1);
            s2.componentIds = new int[]{i};
            result.addItem(s2);
        }
        for (int i = 0; i < 3; i++) {
            ScanParameters s3 = new ScanParameters((byte) 1, (byte) 63, 2, 1, 1);
            s3.componentIds = new int[]{i};
            result.addItem(s3);
        }
        for (int i = 0; i < 3; i++) {
            ScanParameters s4 = new ScanParameters((byte) 0, (byte) 0, 1, 0, 1);
            s4.componentIds = new int[]{i};
            result.addItem(s4);
        }
        for (int i = 0; i < 3; i++) {
            ScanParameters s5 = new ScanParameters((byte) 1, (byte) 63, 1, 0, 1);
            s5.componentIds = new int[]{i};
            result.addItem(s5);
        }
        return result;
    }

    /**
     * The same six groups as createProgressiveScans3, with four components in each, for 24 scans
     * in total.
     */
    private EntryIterable<ScanParameters> createProgressiveScans4() {
        EntryIterable<ScanParameters> result = new EntryIterable<ScanParameters>();
        for (int i = 0; i < 4; i++) {
            ScanParameters s0 = new ScanParameters((byte) 0, (byte) 0, 0, 1, 1);
            s0.componentIds = new int[]{i};
            result.addItem(s0);
        }
        for (int i = 0; i < 4; i++) {
            ScanParameters s1 = new ScanParameters((byte) 1, (byte) 5, 0, 2, 1);
            s1.componentIds = new int[]{i};
            result.addItem(s1);
        }
        for (int i = 0; i < 4; i++) {
            ScanParameters s2 = new ScanParameters((byte) 6, (byte) 63, 0, 2, 1);
            s2.componentIds = new int[]{i};
            result.addItem(s2);
        }
        for (int i = 0; i < 4; i++) {
            ScanParameters s3 = new ScanParameters((byte) 1, (byte) 63, 2, 1, 1);
            s3.componentIds = new int[]{i};
            result.addItem(s3);
        }
        for (int i = 0; i < 4; i++) {
            ScanParameters s4 = new ScanParameters((byte) 0, (byte) 0, 1, 0, 1);
            s4.componentIds = new int[]{i};
            result.addItem(s4);
        }
        for (int i = 0; i < 4; i++) {
            ScanParameters s5 = new ScanParameters((byte) 1, (byte) 63, 1, 0, 1);
            s5.componentIds = new int[]{i};
            result.addItem(s5);
        }
        return result;
    }

    /**
     * Four single-component scans with default parameters, one for each component index 0 to 3, in
     * order.
     */
    private EntryIterable<ScanParameters> createPerComponentScans() {
        EntryIterable<ScanParameters> result = new EntryIterable<ScanParameters>();
        for (int i=0; i < 4; i++)
        {
            ScanParameters scan = new ScanParameters();
            scan.componentIds = new int[]{i};
            result.addItem(scan);
        }
        return result;
    }

    /**
     * One interleaved scan over component indices 0, 1 and 2.
     */
    private EntryIterable<ScanParameters> createInterleavedScan() {
        EntryIterable<ScanParameters> result = new EntryIterable<ScanParameters>();

        ScanParameters scan = new ScanParameters();
        scan.componentIds = new int[]{0,1,2};

        result.addItem(scan);
        return result;
    }

    /**
     * Like the other init*Quantization helpers, it replaces both dictionaries and discards earlier
     * tables; only table 0 is installed here.
     */
    private void initGrayQuantization() {
        this.getFrame().setQuantTables( new Dictionary2<Byte, PageInfo>());
        this.getFrame().setHuffmanTables( new Dictionary2<Byte, Frame>());
        this.getFrame().getQuantTables().set_Item((byte)0, PageInfo.create((byte) 0, YCbCrTables.LUMA_QUANT, this.options.getQualityScale(), true));
    }

    /**
     * Two tables, ids 0 and 1, both scaled by the options' quality scale.
     */
    private void initCmykQuantization() {
        this.getFrame().setQuantTables( new Dictionary2<Byte, PageInfo>());
        this.getFrame().setHuffmanTables( new Dictionary2<Byte, Frame>());
        this.getFrame().getQuantTables().set_Item((byte)0, PageInfo.create((byte) 0, CmykTables.PRIMARY_QUANT, this.options.getQualityScale(), true));
        this.getFrame().getQuantTables().set_Item((byte)1, PageInfo.create((byte) 1, CmykTables.SECONDARY_QUANT, this.options.getQualityScale(), true));
    }
    private void initYcckQuantization() {
        this.getFrame().setQuantTables( new Dictionary2<Byte, PageInfo>());
        this.getFrame().setHuffmanTables( new Dictionary2<Byte, Frame>());
        this.getFrame().getQuantTables().set_Item((byte)0, PageInfo.create((byte) 0, YcckTables.PRIMARY_QUANT, this.options.getQualityScale(), true));
        this.getFrame().getQuantTables().set_Item((byte)1, PageInfo.create((byte) 1, YcckTables.SECONDARY_QUANT, this.options.getQualityScale(), true));
    }

    /**
     * Luma table under id 0 and chroma under id 1; initHuffmanTables must come after this call,
     * because it replaces the Huffman dictionary.
     */
    private void initColorQuantization() {
        this.getFrame().setQuantTables( new Dictionary2<Byte, PageInfo>());
        this.getFrame().setHuffmanTables( new Dictionary2<Byte, Frame>());
        this.getFrame().getQuantTables().set_Item((byte)0, PageInfo.create((byte) 0, YCbCrTables.LUMA_QUANT, this.options.getQualityScale(), true));
        this.getFrame().getQuantTables().set_Item((byte)1, PageInfo.create((byte) 1, YCbCrTables.CHROMA_QUANT, this.options.getQualityScale(), true));
    }

    /**
     * Four fixed table pairs; each key is 16 times the second Frame argument plus the first, e.g.
     * key 17 for (1, 1).
     */
    private void initHuffmanTables() {
        this.getFrame().getHuffmanTables().set_Item((byte)0, new Frame(
                (byte)0,
                (byte)0,
                YCbCrTables.LUMA_DC_HUFF,
                YCbCrTables.LUMA_AC_HUFF));


        this.getFrame().getHuffmanTables().set_Item((byte)1, new Frame(
                (byte)1,
                (byte)0,
                YCbCrTables.CHROMA_DC_HUFF,
                YCbCrTables.CHROMA_AC_HUFF));


        this.getFrame().getHuffmanTables().set_Item((byte)16, new Frame(
                (byte)0,
                (byte)1,
                YCbCrTables.LUMA_DC_HUFF_2,
                YCbCrTables.LUMA_AC_HUFF_2));


        this.getFrame().getHuffmanTables().set_Item((byte)17, new Frame(
                (byte)1,
                (byte)1,
                YCbCrTables.CHROMA_DC_HUFF_2,
                YCbCrTables.CHROMA_AC_HUFF_2));
    }

    /**
     * The same single interleaved scan as createInterleavedScan, used for the three-component
     * layout whose first component has sampling 2.
     */
    private EntryIterable<ScanParameters> createDefaultInterleavedScan() {
        EntryIterable<ScanParameters> result = new EntryIterable<ScanParameters>();
        ScanParameters interleaved = new ScanParameters();
        interleaved.componentIds = new int[]{0,1,2};
        result.addItem(interleaved);

        return  result;
    }

    /**
     * Ten scans in a fixed order; only the first and the seventh cover all three components, and
     * the last three take components 2, 1 and 0 one at a time.
     */
    private ScanParameters[] createDefaultScanSequence() {
        EntryIterable<ScanParameters> result = new EntryIterable<ScanParameters>(10);
        result.addItem(new ScanParameters((byte)0, (byte)0, 0, 1,new int[]{0,1,2}));
        result.addItem(new ScanParameters((byte)1, (byte)5, 0, 2, new int[]{0}));
        result.addItem(new ScanParameters((byte)1, (byte)63, 0, 1, new int[]{2}));
        result.addItem(new ScanParameters((byte)1, (byte)63, 0, 1, new int[]{1}));
        result.addItem(new ScanParameters((byte)6, (byte)63, 0, 2, new int[]{0}));
        result.addItem(new ScanParameters((byte)1, (byte)63, 2, 1, new int[]{0}));
        result.addItem(new ScanParameters((byte)0, (byte)0, 1, 0, new int[]{0,1,2}));
        result.addItem(new ScanParameters((byte)1, (byte)63, 1, 0, new int[]{2}));
        result.addItem(new ScanParameters((byte)1, (byte)63, 1, 0, new int[]{1}));
        result.addItem(new ScanParameters((byte)1, (byte)63, 1, 0, new int[]{0}));

        return  result.toArray(new ScanParameters[0]);
    }

    private void initSecondComponentScans() {
        this.frame.getFrameInfo().getComponents()[1] = new ComponentInfo(
                (byte) 1
                , (byte) 1
                , (byte) 1
                , (byte) 0
                , (byte) 0
                , (byte) 0);
        this.frame.setScans(new EntryIterable<ScanParameters>( ));

        ScanParameters dc = new ScanParameters(
                (byte) 0, (byte) 0,
                1, 0, 1);
        dc.componentIds = new int[]{1};
        this.frame.getScans().addItem(dc);

        ScanParameters ac0 = new ScanParameters( (byte) 1,
                (byte) (5), 0, 0, 1);
        ac0.componentIds = new int[]{1};
        this.frame.getScans().addItem(ac0);

        ScanParameters ac1 = new ScanParameters((byte) (6),
                (byte) (63), 0, 0, 1);
        ac1.componentIds = new int[]{1};
        this.frame.getScans().addItem(ac1);

        ScanParameters acFinal = new ScanParameters((byte) (1),
                (byte) (63), 0, 2, 1);
        acFinal.componentIds = new int[]{1};
        this.frame.getScans().addItem(acFinal);

        ScanParameters dcCorrection = new ScanParameters((byte) (0),
                (byte) (0), 1, 1, 1);
        dcCorrection.componentIds = new int[]{1};
        this.frame.getScans().addItem(dcCorrection);

        ScanParameters acCorrection = new ScanParameters((byte) (1), (byte) (63),
                0, 1, 1);
        acCorrection.componentIds = new int[]{1};
        this.frame.getScans().addItem(acCorrection);
    }

    private void initSecondComponentScan() {
        this.frame.setScans(new EntryIterable<ScanParameters>( ));

        ScanParameters dc = new ScanParameters();
        dc.componentIds = new int[]{1};
        this.frame.getScans().addItem(dc);


    }

    /**
     * Prepares the next scan for use.
     */
    private void prepareScan() {
        // Reads the scan at scanIndex; encode calls this first for each scan, and both MCU
        // builders rely on the fields set here.
        ScanParameters p = this.frame.getScans().get_Item(this.frame.scanIndex);

        // Check if scan contains only one component.
        if (p.componentIds.length == 1) {
            // Calculate actual dimensions.
            this.frame.getFrameInfo().setBlocksPerRow(JpegMath.divideCeil(this.frame.getFrameInfo().getWidth() & 0xffff, 8));
            // The frame's MCU height takes the component's vertical sampling, while the scan's own
            // MCU width and height are set to 1 further down.
            this.frame.setMcuHeight(this.frame.getFrameInfo().getComponents()[p.componentIds[0]].getVerticalSampling() & 0xff);

            // Reset block counters
            this.frame.getFrameInfo().getComponents()[p.componentIds[0]].setHorizontalBlocks(1);
            this.frame.getFrameInfo().getComponents()[p.componentIds[0]].setVerticalBlocks(1);
            this.frame.getFrameInfo().getComponents()[p.componentIds[0]].setLastBlockX(1);
            this.frame.getFrameInfo().getComponents()[p.componentIds[0]].setLastBlockY(1);

            // Init block map
            p.setBlockMap(new int[1]);
            // The block map holds just this component, matching the block count of 1.
            p.getBlockMap()[0] = p.componentIds[0];

            this.frame.setBlockCount(1);
            p.setMcuWidth(1);
            p.setMcuHeight(1);
        } else {
            // Interleaved scans count blocks per row in whole MCUs, e.g. width 100 with largest
            // horizontal sampling 2 gives 7.
            this.frame.getFrameInfo().setBlocksPerRow(JpegMath.divideCeil(
                    this.frame.getFrameInfo().getWidth() & 0xffff,
                    this.frame.getFrameInfo().getMaxHorizontalSampling() * 8));

            this.frame.setMcuHeight(JpegMath.divideCeil(
                    this.frame.getFrameInfo().getHeight() & 0xffff,
                    this.frame.getFrameInfo().getMaxVerticalSampling() * 8));

            // Block count and MCU size start at zero and grow per component: the MCU size through
            // lcm with each sampling, and the block count by one map entry per padding block.
            this.frame.setBlockCount(0);
            p.setMcuWidth(0);
            p.setMcuHeight(0);


            for (int index = 0; index < p.componentIds.length; index++) {
                ComponentInfo component = this.frame.getFrameInfo().getComponents()[p.componentIds[index]];
                component.setHorizontalBlocks(component.getHorizontalSampling() & 0xff);
                component.setVerticalBlocks(component.getVerticalSampling() & 0xff);

                // Update MCU dimensions.
                p.setMcuWidth(MathUtils.lcm(p.getMcuWidth(), component.getHorizontalSampling() & 0xff));
                p.setMcuHeight(MathUtils.lcm(p.getMcuHeight(), component.getVerticalSampling() & 0xff));

                component.setBlocksPerMcu(component.getBlocksWide() * component.getBlocksHigh());

                // The component's width in blocks, scaled by its sampling relative to the largest:
                // width 100 with sampling 1 and max 2 gives 7, and with sampling 2 gives 13.
                component.totalBlocksX = JpegMath.divideCeil((this.frame.getFrameInfo().getWidth() & 0xffff) * (component.getHorizontalSampling() & 0xff), this.frame.getFrameInfo().getMaxHorizontalSampling() * 8);
                component.setTotalBlocksY(JpegMath.divideCeil((this.frame.getFrameInfo().getHeight() & 0xffff) * (component.getVerticalSampling() & 0xff), this.frame.getFrameInfo().getMaxVerticalSampling() * 8));

                // The remainder is kept in 1..count: with 7 total blocks and a count of 2 it is 1,
                // and with 8 it becomes 2 instead of 0.
                int remainderX = component.totalBlocksX % component.getBlocksHigh();
                if (remainderX == 0) {
                    remainderX = component.getBlocksHigh();
                }
                component.setLastBlockX(remainderX);

                int remainderY = component.getTotalBlocksY() % component.getBlocksWide();
                if (remainderY == 0) {
                    remainderY = component.getBlocksWide();
                }
                component.setLastBlockY(remainderY);

                // Initialize block map.
                int missingBlocks = component.getPaddingBlocks();
                // Appends this component index to the block map once per padding block, raising
                // the frame's block count by one each time; buildInterleavedMcu sizes its
                // CoefficientBuffer from that count.
                while (missingBlocks-- > 0) {
                    int i = this.frame.getBlockCount();
                    this.frame.setBlockCount(i + 1);
                    p.getBlockMap()[i] = p.componentIds[index];
                }
            }
        }

        // Create components for quantizers.
        ComponentInfo[] scanComponents = new ComponentInfo[this.frame.getCurrentScan().componentIds.length];
        for (int index = 0; index < this.frame.getCurrentScan().componentIds.length; index++) {
            scanComponents[index] = this.frame.getFrameInfo().getComponents()[this.frame.getCurrentScan().componentIds[index]];
        }
        // Sampling data.
        this.quantizer = new Quantizer(scanComponents, this.frame.getFrameInfo().getMaxHorizontalSampling(), this.frame.getFrameInfo().getMaxVerticalSampling());

        // Progressive encoder requires DC table to be built.
        if (this.progressive) {
            // Pre-pass tables are stored under their tableId, replacing any table already under
            // that key.
            for (Frame table : this.getEncodedBlocks()) {
                this.frame.getHuffmanTables().set_Item(table.tableId, table);
            }
        }

        // Each table whose isWritten() is false is written to the encode state's stream, one per
        // writeTables call, before encode writes the scan header.
        for (Frame table : this.frame.getHuffmanTables().getValues())
        {
            if (!table.isWritten())
            {
                Frame.writeTables(this.frame.getEncodeState().getStream(), new Frame[]{table});
            }
        }
    }

}
