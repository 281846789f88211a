/*
 * Encodes planar sample data as a sequential or progressive JPEG bitstream, one scan at a time.
 * Construction copies the image information and calls configure, which picks the frame header,
 * scan list and quantization and Huffman tables from the options and sizes the padded block grid;
 * the constructor then allocates one zeroed sample plane per pixel-format component. encodeScans
 * walks the scan list, and for each scan prepareScan computes the MCU layout and per-scan samplers
 * and, when the progressive flag is set, runs a counting pass that builds Huffman tables, writing
 * any unwritten tables before the scan header. Each MCU is then cut from the planes, transformed
 * by the block transformer and entropy coded. All steps share state through one ScanState context,
 * whose scanIndex selects the scan being worked on.
 */
package com.belvovio.viewer.internal.jpeg.encoder3;

import com.belvovio.viewer.internal.imaging.engine.shared.internal.raster.ImageInfo;
import com.belvovio.viewer.internal.imaging.engine.shared.internal.raster.PixelFormat;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTables;
import com.belvovio.viewer.internal.imaging.engine.shared.internal.jpeg.ImageWriter;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.MarkerWriter;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanState;
import com.belvovio.viewer.internal.layout4.internal.options.JpegEncoderOptions;
import com.belvovio.viewer.internal.imaging.engine.shared.internal.utils.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.IccTables;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegTables;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.StandardTables;
import com.belvovio.viewer.internal.imaging.engine.shared.internal.transform.BlockTransformer;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg3.EntropyCoder;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg3.HuffmanEncoder;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg3.HuffmanScanEncoder;
import com.belvovio.viewer.internal.imaging.engine.shared.internal.sampling.ComponentSamplers;
import com.belvovio.viewer.internal.imaging.engine.shared.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.imaging.engine.shared.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

public class JpegEncoder
{
    /**
     * Delegates to the three-argument constructor, which creates the context inside configure, and
     * only then installs an image writer on that context; prepareScan later writes Huffman tables
     * through context.getImageWriter().getMarkerWriter().
     */
    public JpegEncoder(ImageInfo outputStream, JpegEncoderOptions options, MarkerWriter markerWriter, PixelFormat pixelFormat)
    {
        this(outputStream.getBaseInfo(), options, pixelFormat);
        context.setImageWriter(new ImageWriter(markerWriter));
    }

    public JpegEncoder(ImageInfo targetStream, JpegEncoderOptions options, PixelFormat pixelFormat)
    {
        // The image information must be copied into writer before configure runs, because
        // configure reads writer's width and height to size the frame header and the padded block
        // grid.
        targetStream.copyTo(writer);

        configure(options);

        // One plane per pixel-format component; the arrays start zeroed and encodeScans reads
        // whatever samples they hold when it runs.
        setComponentData(new short[pixelFormat.getComponentCount()][]);
        try
        {
            for (int i = 0; i < pixelFormat.getComponentCount(); i++)
            {
                // Each plane holds blockHeightPadded * blockWidthPadded * blockArea samples (64
                // per 8x8 block); for a 100 x 100 image whose largest sampling factors are 2 and
                // 2, both sides pad to 112, giving 14 * 14 * 64 = 12544 shorts per component.
                getComponentData()[i] = new short[getContext().getBlockHeightPadded() * getContext().getBlockWidthPadded() * JpegConstants2.blockArea];
            }
        }
        catch (OutOfMemoryError exception)
        {
            // An OutOfMemoryError from the allocation is rethrown as the framework's
            // OutOfMemoryException, with the original error as its cause.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", exception);
        }
    }

    /**
     * Shared ScanState that every helper reads: options, frame header, scan list, current
     * scanIndex, table dictionaries, MCU counts and the image writer; configure replaces it with a
     * fresh instance, so a reference obtained before a reconfigure no longer reflects the encoder.
     */
    private ScanState context;
    public ScanState getContext()
    {
        return context;
    }
    public void setContext(ScanState context)
    {
        this.context = context;
    }

    /**
     * One plane per component, stored row by row with a stride of blockWidthPadded * blockSize
     * samples, the padded image width; the sample at pixel row r and column c sits at r *
     * blockWidthPadded * blockSize + c, which the offset arithmetic in both extract methods relies
     * on.
     */
    private short[][] componentData;

    public short[][] getComponentData()
    {
        return componentData;
    }

    public void setComponentData(short[][] value)
    {
        this.componentData = value;
    }

    /**
     * Receives the image information copied in by the constructor; configure takes the frame width
     * and height from it.
     */
    private ImageInfo writer = new ImageInfo();

    public ImageInfo getWriter()
    {
        return writer;
    }

    /**
     * Turns each extracted set of blocks into the blocks handed to the entropy coder; it is reset
     * before the counting pass and again before the encoding pass of each scan.
     */
    private BlockTransformer blockTransformer;
    /**
     * Per-scan sampler set, looked up by quantization table id and rebuilt by prepareScan for the
     * components of the current scan.
     */
    private ComponentSamplers quantizer;

    /**
     * A HuffmanEncoder or a HuffmanScanEncoder, chosen by compression type in configure; it both
     * counts symbols for table building and writes the coded bits.
     */
    private EntropyCoder entropyCoder;
    /**
     * When true, prepareScan builds Huffman tables from a counting pass over the current scan
     * before it is encoded; when false, only the tables loaded in configure by initGrayscaleTables
     * are available.
     */
    private boolean progressive;

    private JpegEncoderOptions options;

    /**
     * Number of MCU rows in an interleaved scan, ceilDiv(height, maxVerticalFactor * blockSize),
     * set at the end of configure.
     */
    private int mcuCount;

    /**
     * Writes every scan in list order and restarts from scan 0 on each call; scan headers go to
     * the given marker writer while Huffman tables go through the context's image writer.
     */
    public void encodeScans(MarkerWriter markerWriter)
    {
        getContext().scanIndex = 0;

        while (context.scanIndex < context.getScans().size())
        {
            // prepareScan must come first: it sets the MCU counts, block layout, samplers and
            // mcuComponentIds the loops below depend on, and it writes any unwritten Huffman
            // tables so they precede the scan header.
            prepareScan();
            // The counting pass inside prepareScan drives this same transformer and coder, so both
            // are reset here to start the real pass from a clean state.
            blockTransformer.reset();
            entropyCoder.initEncoder();

            // A single component id means a non-interleaved scan with one block per MCU; any other
            // count takes the interleaved path.
            final boolean interleaved = context.getCurrentScan().componentIds.length != 1;
            ScanHeader.writeScanHeader(markerWriter, getContext().getFrameHeader(), (ScanHeader)getContext().getScans().get_Item(context.scanIndex));

            // Interleaved scans step through MCU rows, and single-component scans through the
            // component's own 8-pixel block rows. For a height of 100 and a maximum vertical factor
            // of 2, that gives ceilDiv(100, 16) = 7 MCU rows against ceilDiv(100, 8) = 13 block
            // rows for a component of full vertical sampling.
            int linesLimit =
                    interleaved
                            ? mcuCount
                            : BitMath.ceilDiv((getContext().getFrameHeader().getHeight() & 0xFFFF)
                                    * (context.getFrameHeader().getComponents()[context.getCurrentScan().componentIds[0]].getVerticalFactor() & 0xFF),
                                    JpegConstants2.blockSize * context.getFrameHeader().getMaxVerticalFactor());
            for (int y = 0; y < linesLimit; y++)
            {
                // The column count comes from prepareScan: whole MCUs across the image for an
                // interleaved scan, or block columns of the single component otherwise.
                for (int mcuX = 0; mcuX < context.getFrameHeader().getHorizontalMcuCount(); mcuX++)
                {
                    HuffmanTables component =
                            interleaved ? extractInterleavedBlocks(mcuX, y) : extractSingleBlock(mcuX, y);

                    QuantizationTable[] mcu = blockTransformer.transform(component);

                    entropyCoder.encodeBlocks(mcu);
                }
            }

            // Bits still pending from the last block are emitted before the next scan's header is
            // written.
            entropyCoder.flushBits();

            // scanIndex advances only after the flush, since prepareScan and both extract methods
            // find the current scan through it.
            context.scanIndex++;
        }

        finish();
    }

    /**
     * Rebuilds the whole encoder state from the options: a new context and transformer, the
     * colour-specific tables, frame header and scan list, then the frame size, maximum sampling
     * factors and padded block grid. Unknown colour or compression types throw
     * ArgumentOutOfRangeException, and grayscale with compression type 1 throws
     * NotImplementedException.
     */
    public void configure(JpegEncoderOptions options)
    {
        this.options = options;
        setContext(new ScanState());
        context.setOptions(this.options);

        // The transformer is given the new context, so it has to be created after setContext.
        blockTransformer = new BlockTransformer(getContext());

        // Color type: 0 grayscale, 1 YCbCr, 2 CMYK, 3 YCCK, 4 RGB.
        // Compression type: 0 sequential (SOF0 = -64), 1 progressive (SOF2 = -62).
        switch (options.getColorType())
        {
            // Grayscale takes its quantization tables from initYCbCrTables and its Huffman tables
            // from initGrayscaleTables, with one frame component and one scan over component 0.
            case 0:
                initYCbCrTables();

                progressive = false;

                switch (this.options.getCompressionType())
                {
                    case 0:
                        entropyCoder = new HuffmanEncoder(getContext());

                        context.setFrameHeader(new FrameHeader((byte) -64, new ComponentInfo[1]));
                        progressive = false;
                        context.getFrameHeader().getComponents()[0] = new ComponentInfo((byte) 1, (byte) 2,
                                (byte) 2, (byte) 0, (byte) 0, (byte) 0);

                        context.setScans(new List<ScanHeader>());
                        context.getScans().addItem(new ScanHeader());
                        ((ScanHeader) context.getScans().get_Item(0)).componentIds =
                                new int[] {0};

                        // Must follow initYCbCrTables, which creates the empty Huffman dictionary
                        // these entries go into.
                        initGrayscaleTables();

                        break;
                    case 1:
                        throw new NotImplementedException();
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            // YCbCr uses one interleaved three-component scan with the fixed Huffman tables for
            // compression type 0, or the ten-scan script of createProgressiveScanScript with
            // counted tables for type 1.
            case 1:
                initYCbCrTables();

                progressive = false;
                switch (this.options.getCompressionType())
                {
                    case 0:
                        entropyCoder = new HuffmanEncoder(getContext());

                        context.setFrameHeader(new FrameHeader((byte) -64, createYCbCrComponents()));
                        progressive = false;
                        context.setScans(createYCbCrScan());

                        initGrayscaleTables();

                        break;
                    case 1:
                        entropyCoder = new HuffmanScanEncoder(getContext());

                        context.setFrameHeader(new FrameHeader((byte) -62, createYCbCrComponents()));
                        context.setScans(new List<ScanHeader>(ArrayUtils.asEnumerable(createProgressiveScanScript())));
                        progressive = true;
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            // CMYK sets progressive for both compression types, so even its sequential output gets
            // Huffman tables built per scan by the counting pass; type 0 codes each of the four
            // components in its own scan, type 1 uses the 24 scans of createCmykScans.
            case 2:
                initCmykTables();

                progressive = true;

                switch (this.options.getCompressionType())
                {
                    case 0:
                        entropyCoder = new HuffmanEncoder(getContext());

                        context.setFrameHeader(new FrameHeader((byte) -64, createCmykComponents()));
                        context.setScans(createSingleComponentScans());

                        break;
                    case 1:
                        entropyCoder = new HuffmanScanEncoder(context);

                        context.setFrameHeader(new FrameHeader((byte) -62, createCmykComponents()));
                        context.setScans(createCmykScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            case 3:
                // Both ICC profiles are checked before any table or header is created, so this
                // exception leaves the new context without a frame header.
                if (this.options.getRgbIccProfile() == null || this.options.getCmykIccProfile() == null)
                {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                initYcckTables();

                progressive = true;

                switch (this.options.getCompressionType())
                {
                    case 0:
                        entropyCoder = new HuffmanEncoder(getContext());

                        context.setFrameHeader(new FrameHeader((byte) -64, createCmykComponents()));
                        context.setScans(createSingleComponentScans());

                        break;
                    case 1:
                        entropyCoder = new HuffmanScanEncoder(context);

                        context.setFrameHeader(new FrameHeader((byte) -62, createCmykComponents()));
                        context.setScans(createCmykScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            // RGB defines only quantization table 0 and, with progressive set for both compression
            // types, always counts its Huffman tables; type 0 uses one interleaved scan, type 1
            // eighteen single-component scans.
            case 4:
                initRgbTables();

                progressive = true;
                switch (this.options.getCompressionType())
                {
                    case 0:
                        entropyCoder = new HuffmanEncoder(context);

                        context.setFrameHeader(new FrameHeader((byte) -64, createRgbComponents()));
                        context.setScans(createRgbScan());

                        break;
                    case 1:
                        entropyCoder = new HuffmanScanEncoder(context);

                        context.setFrameHeader(new FrameHeader((byte) -62, createRgbComponents()));
                        context.setScans(createRgbScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // Width and height are masked to the unsigned 16-bit range before being stored in the
        // frame header.
        context.getFrameHeader().setWidth(writer.getWidth() & 0xFFFF);
        context.getFrameHeader().setHeight(writer.getHeight() & 0xFFFF);
        // Raises the frame maxima to the largest horizontal and vertical factors found among the
        // components.
        for (ComponentInfo component : context.getFrameHeader().getComponents())
        {
            context.getFrameHeader().setMaxHorizontalFactor(MathUtils.max(context.getFrameHeader().getMaxHorizontalFactor(), component.getHorizontalFactor() & 0xFF));
            context.getFrameHeader().setMaxVerticalFactor(MathUtils.max(context.getFrameHeader().getMaxVerticalFactor(), component.getVerticalFactor() & 0xFF));
        }

        // For a height of 100 and a maximum vertical factor of 2 this gives ceilDiv(100, 16) = 7
        // MCU rows.
        mcuCount = BitMath.ceilDiv( context.getFrameHeader().getHeight() & 0xFFFF,
                context.getFrameHeader().getMaxVerticalFactor() * JpegConstants2.blockSize);

        // The padded sizes are whole MCUs: height 100 with maximum vertical factor 2 pads to 112,
        // and width 100 with maximum horizontal factor 1 pads to 104.
        int interleavedComponentsHeight = BitMath.padToMultiple(context.getFrameHeader().getHeight() & 0xFFFF,
                context.getFrameHeader().getMaxVerticalFactor() * JpegConstants2.blockSize);

        int interleavedComponentsWidth = BitMath.padToMultiple(context.getFrameHeader().getWidth() & 0xFFFF,
                context.getFrameHeader().getMaxHorizontalFactor() * JpegConstants2.blockSize);

        // Block counts of the padded image, 112 / 8 = 14 rows and 104 / 8 = 13 columns in that
        // example; they set the plane size and row stride for every component, subsampled or not.
        context.setBlockHeightPadded(BitMath.ceilDiv(interleavedComponentsHeight, JpegConstants2.blockSize));
        context.setBlockWidthPadded(BitMath.ceilDiv(interleavedComponentsWidth, JpegConstants2.blockSize));
    }

    /**
     * Four components, shared by CMYK and YCCK; the second and third differ from the first and
     * fourth only in their last two constructor arguments.
     */
    private static ComponentInfo[] createCmykComponents()
    {
        return new ComponentInfo[]
                {
                        new ComponentInfo(
                                (byte) 1,
                                (byte) 1,
                                (byte) 1,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0),

                        new ComponentInfo(
                                (byte) 2,
                                (byte) 1,
                                (byte) 1,
                                (byte) 0,
                                (byte) 1,
                                (byte) 1),

                        new ComponentInfo(
                                (byte) 3,
                                (byte) 1,
                                (byte) 1,
                                (byte) 0,
                                (byte) 1,
                                (byte) 1),

                        new ComponentInfo(
                                (byte) 4,
                                (byte) 1,
                                (byte) 1,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0),
                };
    }

    /**
     * Three RGB components, identical except for their first argument, which counts from 0 here
     * rather than from 1 as in the other builders.
     */
    private static ComponentInfo[] createRgbComponents()
    {
        return new ComponentInfo[]
                {
                        new ComponentInfo(
                                (byte) 0,
                                (byte) 1,
                                (byte) 1,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0),

                        new ComponentInfo(
                                (byte) 1,
                                (byte) 1,
                                (byte) 1,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0),

                        new ComponentInfo(
                                (byte) 2,
                                (byte) 1,
                                (byte) 1,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0)
                };
    }

    /**
     * Three YCbCr components; the second and third are identical apart from their first argument,
     * and the first differs from both in its second to sixth arguments.
     */
    private static ComponentInfo[] createYCbCrComponents()
    {
        return new ComponentInfo[]
                {
                        new ComponentInfo(
                                (byte) 1,
                                (byte) 2,
                                (byte) 2,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0),
                        new ComponentInfo(
                                (byte) 2,
                                (byte) 1,
                                (byte) 1,
                                (byte) 1,
                                (byte) 1,
                                (byte) 1),
                        new ComponentInfo(
                                (byte) 3,
                                (byte) 1,
                                (byte) 1,
                                (byte) 1,
                                (byte) 1,
                                (byte) 1)
                };
    }

    /**
     * Builds the block list of one MCU of an interleaved scan: it copies the MCU's pixel rows out
     * of each component plane, reduces each component's area through its sampler, then cuts the
     * result into that component's grid of 8x8 blocks. Blocks are stored in scan component order
     * and row by row within each component, the same order prepareScan records in mcuComponentIds;
     * with block grids of 2x2, 1x1 and 1x1 that is four blocks of the first component followed by
     * one of each other, six in all.
     */
    private HuffmanTables extractInterleavedBlocks(int mcuX, int mcuY)
    {
        ScanHeader scan = (ScanHeader)context.getScans().get_Item(context.scanIndex);

        // Sized to the mcuBlockCount summed by prepareScan; readComponentIndex below must stay
        // within it.
        HuffmanTables component = new HuffmanTables(context.getMcuBlockCount());

        // One sample buffer per component id of the scan, holding this MCU's rows
        short[][] interleavedData = new short[JpegConstants2.maxLevel][];
        // The write offset is shared by all components, because each component copies the same
        // number of samples per pixel row.
        int interleavedDataOffset = 0;
        for (int i = 0; i < scan.componentIds.length; i++)
        {
            int quantizationsTableIdsIndex = scan.componentIds[i];
            // The null check allocates one buffer per component id, even if an id appears more
            // than once in the scan.
            if (interleavedData[quantizationsTableIdsIndex] == null)
            {
                interleavedData[quantizationsTableIdsIndex] = new short[scan.getMaxVerticalFactor() * scan.getMaxHorizontalFactor() * JpegConstants2.blockArea];
            }
        }
        // Pixel rows of MCU row mcuY: with a scan maximum vertical factor of 2, MCU row 3 covers
        // rows 48 to 63.
        for (int y = mcuY * JpegConstants2.blockSize * scan.getMaxVerticalFactor();
             y < (mcuY + 1) * JpegConstants2.blockSize * scan.getMaxVerticalFactor();
             y++)
        {
            for (int i = 0; i < scan.componentIds.length; i++)
            {
                int quantizationsTableIdsIndex = scan.componentIds[i];
                // Each row copies maxHorizontalFactor * blockSize samples starting at column mcuX
                // * maxHorizontalFactor * blockSize; for mcuX 1 and a maximum of 2 that is columns
                // 16 to 31.
                System.arraycopy(getComponentData()[quantizationsTableIdsIndex],
                        (y * context.getBlockWidthPadded()
                            + mcuX * scan.getMaxHorizontalFactor())
                            * JpegConstants2.blockSize,
                        interleavedData[scan.componentIds[i]],
                        interleavedDataOffset,
                        scan.getMaxHorizontalFactor() * JpegConstants2.blockSize);
            }

            interleavedDataOffset += scan.getMaxHorizontalFactor()
                    * JpegConstants2.blockSize;
        }

        // Starts at -1 because it is incremented before each store, and it carries on across
        // components so each component's blocks follow the previous one's.
        int readComponentIndex = -1;

        for (int componentId : scan.componentIds)
        {
            ComponentInfo scanComponent = context.getFrameHeader().getComponents()[componentId];

            // Reshapes the flat MCU buffer into maxVerticalFactor * blockSize rows of
            // maxHorizontalFactor * blockSize samples for the sampler.
            short[][] subComponent = new short[scan.getMaxVerticalFactor() * JpegConstants2.blockSize][];
            for (int i = 0; i < scan.getMaxVerticalFactor() * JpegConstants2.blockSize; i++)
            {
                subComponent[i] = new short[scan.getMaxHorizontalFactor() * JpegConstants2.blockSize];
                System.arraycopy(
                        interleavedData[componentId & 0xFF],
                        i * scan.getMaxVerticalFactor() * JpegConstants2.blockSize,
                        subComponent[i],
                        0,
                        scan.getMaxHorizontalFactor() * JpegConstants2.blockSize);
            }

            // The sampler is chosen by the component's quantization table id, and its output must
            // have at least verticalBlockCount * 8 rows of horizontalBlockCount * 8 samples, since
            // the loops below read that far.
            short[][] quantizedComponent = quantizer.getSampler(scanComponent.getQuantizationTableId() & 0xFF)
                    .sample(subComponent);

            // Split the sampled area into 8x8 blocks, row by row
            for (int i = 0; i < scanComponent.getVerticalBlockCount(); i++)
            {
                for (int j = 0; j < scanComponent.getHorizontalBlockCount(); j++)
                {
                    readComponentIndex++;
                    component.getBlocks()[readComponentIndex] = new QuantizationTable();

                    int index = 0;
                    for (int subY = 0; subY < JpegConstants2.blockSize; subY++)
                    {
                        for (int subX = 0; subX < JpegConstants2.blockSize; subX++)
                        {
                            component.getBlocks()[readComponentIndex].getData()[index++] =
                                    quantizedComponent
                                            [i * JpegConstants2.blockSize + subY]
                                            [j * JpegConstants2.blockSize + subX];
                        }
                    }
                }
            }
        }

        return component;
    }

    /**
     * Returns the single block of a non-interleaved scan at block column mcuX and block row mcuY
     * of the scan's component.
     */
    private HuffmanTables extractSingleBlock(int mcuX, int mcuY)
    {
        int componentId = ((ScanHeader)context.getScans().get_Item(context.scanIndex)).componentIds[0];

        int offset = 0;
        // One block, matching the mcuBlockCount of 1 that prepareScan sets for single-component
        // scans.
        HuffmanTables component = new HuffmanTables(1);
        short[] subComponent = new short[JpegConstants2.blockArea];

        // This copies the 8 rows of the block at block column mcuX and block row mcuY. For a
        // full-resolution component the stored samples are used as they are, without a sampler.
        for (int i = mcuY * JpegConstants2.blockSize;
             i < (mcuY + 1) * JpegConstants2.blockSize;
             i++)
        {
            // With blockWidthPadded 14, block (mcuX 3, mcuY 2) starts at pixel row 16, so its
            // first row is read from (16 * 14 + 3) * 8 = 1816.
            System.arraycopy(getComponentData()[componentId],
                    (i * context.getBlockWidthPadded()
                            + mcuX)
                            * JpegConstants2.blockSize,
                    subComponent,
                    offset,
                    JpegConstants2.blockSize);
            offset += JpegConstants2.blockSize;
        }

        ComponentInfo scanComponent = context.getFrameHeader().getComponents()[componentId];
        // Integer ratios of the frame maximum to the component's factor: a maximum of 2 over a
        // factor of 1 gives 2, while equal factors give 1 and keep the plain copy above.
        int ratioX = context.getFrameHeader().getMaxHorizontalFactor() / (scanComponent.getHorizontalFactor() & 0xFF);
        int ratioY = context.getFrameHeader().getMaxVerticalFactor() / (scanComponent.getVerticalFactor() & 0xFF);
        if (ratioX > 1 || ratioY > 1)
        {
            // A subsampled component covers a larger area per block, reduced by its sampler
            short[][] area = new short[ratioY * JpegConstants2.blockSize][];
            // With both ratios 2 the area is 16 rows of 16 samples starting at pixel row mcuY * 16
            // and column mcuX * 16.
            for (int i = 0; i < area.length; i++)
            {
                area[i] = new short[ratioX * JpegConstants2.blockSize];
                System.arraycopy(getComponentData()[componentId],
                        ((mcuY * area.length + i) * context.getBlockWidthPadded() + mcuX * ratioX)
                                * JpegConstants2.blockSize,
                        area[i], 0, area[i].length);
            }
            short[][] sampled = quantizer.getSampler(scanComponent.getQuantizationTableId() & 0xFF).sample(area);
            // Only the first 8 rows and 8 samples of each sampled row are kept, replacing the
            // plain copy made earlier; a sampled row shorter than 8 makes arraycopy throw.
            for (int i = 0; i < JpegConstants2.blockSize; i++)
            {
                System.arraycopy(sampled[i], 0, subComponent, i * JpegConstants2.blockSize, JpegConstants2.blockSize);
            }
        }

        component.getBlocks()[0] = new QuantizationTable();

        component.getBlocks()[0].setData(subComponent);

        return component;
    }

    /**
     * Called once after the last scan in encodeScans; its body is empty, so nothing further is
     * written here.
     */
    private void finish()
    {
    }

    /**
     * Counting pass for the current scan: it walks the MCUs encodeScans will later code, feeds the
     * transformed blocks to the entropy coder's counters instead of its bit writer, then builds
     * tables from the counts. It relies on the MCU counts, block layout and samplers prepareScan
     * sets up before calling it, and its row limit and column loop must stay identical to those in
     * encodeScans, or the tables would come from different symbols than the ones coded.
     */
    private HuffmanTable[] collectHuffmanTables()
    {
        // Resets the transformer and switches the coder into counting mode before any block is
        // seen.
        blockTransformer.reset();
        entropyCoder.initCount();

        final boolean interleaved = context.getCurrentScan().componentIds.length != 1;

        int linesLimit =
                interleaved
                        ? mcuCount
                        : BitMath.ceilDiv((context.getFrameHeader().getHeight() & 0xFFFF)
                        * (context.getFrameHeader().getComponents()[context.getCurrentScan().componentIds[0]].getVerticalFactor() & 0xFF),
                        JpegConstants2.blockSize * context.getFrameHeader().getMaxVerticalFactor());
        for (int y = 0; y < linesLimit; y++)
        {
            for (int mcuX = 0; mcuX < context.getFrameHeader().getHorizontalMcuCount(); mcuX++)
            {
                HuffmanTables component =
                        interleaved ? extractInterleavedBlocks(mcuX, y) : extractSingleBlock(mcuX, y);

                QuantizationTable[] mcu = blockTransformer.transform(component);
                entropyCoder.countBlocks(mcu);
            }
        }

        return entropyCoder.buildTables();
    }

    /**
     * Four non-interleaved scans, one for each of components 0 to 3, used for sequential CMYK and
     * YCCK.
     */
    private List<ScanHeader> createSingleComponentScans()
    {
        List<ScanHeader> scans = new List<ScanHeader>();

        for (int i = 0; i < 4; i++)
        {
            ScanHeader scanHeader = new ScanHeader();
            scanHeader.componentIds = new int[] {i};
            scans.addItem(scanHeader);
        }

        return scans;
    }

    /**
     * A single scan interleaving all three RGB components.
     */
    private List<ScanHeader> createRgbScan()
    {
        List<ScanHeader> scans = new List<ScanHeader>();

        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[] {0, 1, 2};
        scans.addItem(scan);

        return scans;
    }

    /**
     * Six passes of four single-component scans, 24 in all; each pass repeats the same header
     * arguments for components 0 to 3, so every component finishes one pass before any component
     * starts the next.
     */
    private List<ScanHeader> createCmykScans()
    {
        List<ScanHeader> scans = new List<ScanHeader>();

        ScanHeader scan;

        for (int i = 0; i < 4; i++)
        {
            scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++)
        {
            scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++)
        {
            scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++)
        {
            scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++)
        {
            scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++)
        {
            scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        return scans;
    }

    /**
     * The same six-pass pattern as createCmykScans for three components, giving 18 scans.
     */
    private List<ScanHeader> createRgbScans()
    {
        List<ScanHeader> scans = new List<ScanHeader>();

        ScanHeader scan;

        for (int i = 0; i < 3; i++)
        {
            scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++)
        {
            scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++)
        {
            scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++)
        {
            scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++)
        {
            scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++)
        {
            scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[] {i};
            scans.addItem(scan);
        }

        return scans;
    }

    /**
     * Starts empty table dictionaries and defines only quantization table 0, from the luminance
     * table and the quality option; the RGB Huffman tables are added per scan by the counting
     * pass.
     */
    private void initRgbTables()
    {
        getContext().setQuantizationTables(new Dictionary<Byte, QuantTable>());
        getContext().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());

        getContext().getQuantizationTables().set_Item((byte)0, QuantTable.create(
                (byte)0,
                StandardTables.luminanceQuantTable,
                options.getQuality(),
                true));
    }

    /**
     * Loads the four standard Huffman tables into the dictionary a prior init call created. The
     * key holds the table class in its upper four bits and the id in its lower four, so 0 and 1
     * are DC tables 0 and 1, while 16 and 17 are AC tables 0 and 1.
     */
    private void initGrayscaleTables()
    {
        getContext().getHuffmanTables().set_Item((byte)0, new HuffmanTable((byte)0, (byte)0,
                StandardTables.luminanceDcBits, StandardTables.luminanceDcValues));
        getContext().getHuffmanTables().set_Item((byte)1, new HuffmanTable((byte)1, (byte)0,
                StandardTables.chrominanceDcBits, StandardTables.chrominanceDcValues));

        getContext().getHuffmanTables().set_Item((byte)16, new HuffmanTable((byte)0, (byte)1,
                StandardTables.luminanceAcBits, StandardTables.luminanceAcValues));
        getContext().getHuffmanTables().set_Item((byte)17, new HuffmanTable((byte)1, (byte)1,
                StandardTables.chrominanceAcBits, StandardTables.chrominanceAcValues));
    }

    /**
     * A single scan interleaving all three YCbCr components.
     */
    private List<ScanHeader> createYCbCrScan()
    {
        List<ScanHeader> scans = new List<ScanHeader>();

        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[] {0, 1, 2};
        scans.addItem(scanHeader);

        return scans;
    }

    /**
     * CMYK quantization tables 0 and 1 come from JpegTables and the quality option; the Huffman
     * dictionary stays empty for the counting pass to fill.
     */
    private void initCmykTables()
    {
        getContext().setQuantizationTables(new Dictionary<Byte, QuantTable>());
        getContext().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());

        getContext().getQuantizationTables().set_Item((byte)0,
                QuantTable.create(
                        (byte)0,
                        JpegTables.sizeTable,
                        options.getQuality(),
                        true));
        getContext().getQuantizationTables().set_Item((byte)1,
                QuantTable.create(
                        (byte)1,
                        JpegTables.codeTable,
                        options.getQuality(),
                        true));
    }

    /**
     * Same layout as initCmykTables, with both quantization tables taken from IccTables.
     */
    private void initYcckTables()
    {
        getContext().setQuantizationTables(new Dictionary<Byte, QuantTable>());
        getContext().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());

        getContext().getQuantizationTables().set_Item((byte)0, QuantTable.create((byte)0,
                IccTables.firstQuantTable, options.getQuality(), true));
        getContext().getQuantizationTables().set_Item((byte)1, QuantTable.create((byte)1,
                IccTables.secondQuantTable, options.getQuality(), true));
    }

    /**
     * Quantization tables 0 and 1 from the standard luminance and chrominance tables and the
     * quality option; grayscale uses this too.
     */
    private void initYCbCrTables()
    {
        getContext().setQuantizationTables(new Dictionary<Byte, QuantTable>());
        getContext().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());

        getContext().getQuantizationTables().set_Item((byte)0, QuantTable.create((byte)0,
                StandardTables.luminanceQuantTable, options.getQuality(), true));
        getContext().getQuantizationTables().set_Item((byte)1, QuantTable.create((byte)1,
                StandardTables.chrominanceQuantTable, options.getQuality(), true));
    }

    /**
     * Ten scans for three components: the first and seventh interleave all three and each other
     * scan codes one component. The list capacity matches the ten scans added, and the array is
     * wrapped back into a list by configure.
     */
    private ScanHeader[] createProgressiveScanScript()
    {
        List<ScanHeader> scans = new List<ScanHeader>(10);

        scans.addItem(new ScanHeader((byte)0, (byte)0, 0, 1,
                new int[] {0, 1, 2}));
        scans.addItem(new ScanHeader((byte)1, (byte)5, 0, 2,
                new int[] {0}));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1,
                new int[] {2}));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1,
                new int[] {1}));
        scans.addItem(new ScanHeader((byte)6, (byte)63, 0, 2,
                new int[] {0}));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 2, 1,
                new int[] {0}));
        scans.addItem(new ScanHeader((byte)0, (byte)0, 1, 0,
                new int[] {0, 1, 2}));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0,
                new int[] {2}));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0,
                new int[] {1}));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0,
                new int[] {0}));

        return (ScanHeader[]) scans.toArray(new ScanHeader[0]);
    }

    /**
     * Prepares the current scan before it is counted or encoded: MCU counts and per-component
     * block layout, the scan's MCU component map, the samplers for its components and, when
     * progressive, freshly counted Huffman tables. It then writes each Huffman table not yet
     * flagged as written, so they precede the scan header encodeScans writes next.
     */
    private void prepareScan()
    {
        ScanHeader scan = (ScanHeader)context.getScans().get_Item(context.scanIndex);

        // A single-component scan steps through the component's own block columns: for width 100
        // and a frame maximum of 2, a factor-1 component has ceilDiv(100, 16) = 7 and a factor-2
        // component ceilDiv(200, 16) = 13.
        if (scan.componentIds.length == 1)
        {
            // Non-interleaved scan: one block per MCU
            context.getFrameHeader().setHorizontalMcuCount(
                    BitMath.ceilDiv((context.getFrameHeader().getWidth() & 0xFFFF)
                            * (context.getFrameHeader().getComponents()[scan.componentIds[0]].getHorizontalFactor() & 0xFF),
                            JpegConstants2.blockSize * context.getFrameHeader().getMaxHorizontalFactor()));
            context.setMcusPerLineCount(context.getFrameHeader()
                    .getComponents()[scan.componentIds[0]].getVerticalFactor() & 0xFF);

            // Block and sample counts and the scan maxima are forced to 1, so the scan treats
            // every MCU as a single 8x8 block.
            context.getFrameHeader().getComponents()[scan.componentIds[0]].setHorizontalBlockCount(1);
            context.getFrameHeader().getComponents()[scan.componentIds[0]].setVerticalBlockCount(1);
            context.getFrameHeader().getComponents()[scan.componentIds[0]].setHorizontalSampleCount(1);
            context.getFrameHeader().getComponents()[scan.componentIds[0]].setVerticalSampleCount(1);
            scan.setMcuComponentIds(new int[1]);
            scan.getMcuComponentIds()[0]
                    = scan.componentIds[0];
            context.setMcuBlockCount(1);
            scan.setMaxHorizontalFactor(1);
            scan.setMaxVerticalFactor(1);
        }
        else
        {
            // Interleaved scan: MCU size follows the components' sampling factors
            context.getFrameHeader().setHorizontalMcuCount(
                    BitMath.ceilDiv((context.getFrameHeader().getWidth() & 0xFFFF),
                            context.getFrameHeader().getMaxHorizontalFactor()
                                    * JpegConstants2.blockSize));
            // Both interleaved counts are in whole MCUs: width 100 with maximum horizontal factor
            // 2 gives ceilDiv(100, 16) = 7 columns, and height 100 with maximum vertical factor 2
            // gives 7 rows.
            context.setMcusPerLineCount((BitMath.ceilDiv((context.getFrameHeader().getHeight() & 0xFFFF),
                    context.getFrameHeader().getMaxVerticalFactor()
                            * JpegConstants2.blockSize)));
            // Reset to 0 because the loop below counts the MCU's blocks by incrementing it once
            // per recorded block.
            context.setMcuBlockCount(0);

            // Scan maxima restart at 0 and rise to the largest factors among this scan's
            // components only; extractInterleavedBlocks uses them for its row and column spans.
            scan.setMaxHorizontalFactor(0);
            scan.setMaxVerticalFactor(0);
            for (int k = 0; k < scan.componentIds.length; k++)
            {
                int idx = scan.componentIds[k];
                ComponentInfo component = context.getFrameHeader().getComponents()[idx];

                component.setHorizontalBlockCount(component.getHorizontalFactor() & 0xFF);
                component.setVerticalBlockCount(component.getVerticalFactor() & 0xFF);

                scan.setMaxHorizontalFactor(MathUtils.max(scan.getMaxHorizontalFactor(), component.getHorizontalFactor() & 0xFF));
                scan.setMaxVerticalFactor(MathUtils.max(scan.getMaxVerticalFactor(), component.getVerticalFactor() & 0xFF));

                component.setMcuBlockCount(component.getVerticalBlockCount()
                        * component.getHorizontalBlockCount());

                // Block columns this component has across the image: for width 100, factor 2 and
                // frame maximum 2, ceilDiv(200, 16) = 13.
                component.horizontalMcuCount =
                        BitMath.ceilDiv(
                                (context.getFrameHeader().getWidth() & 0xFFFF) * (component.getHorizontalFactor() & 0xFF),
                                JpegConstants2.blockSize * context.getFrameHeader().getMaxHorizontalFactor());

                component.setVerticalMcuCount(
                        BitMath.ceilDiv(
                                (context.getFrameHeader().getHeight() & 0xFFFF) * (component.getVerticalFactor() & 0xFF),
                                JpegConstants2.blockSize * context.getFrameHeader().getMaxVerticalFactor()));

                // Block columns filled in the last MCU column: 13 % 2 = 1 means one real column
                // there; a remainder of 0 means the last MCU is full, so the block count is used
                // instead.
                int horizontal = component.horizontalMcuCount
                        % component.getHorizontalBlockCount();
                if (horizontal == 0)
                {
                    horizontal = component.getHorizontalBlockCount();
                }
                component.setHorizontalSampleCount(horizontal);

                int vertical = component.getVerticalMcuCount()
                        % component.getVerticalBlockCount();
                if (vertical == 0)
                {
                    vertical = component.getVerticalBlockCount();
                }
                component.setVerticalSampleCount(vertical);

                // Record which component each block of the MCU belongs to
                for (int j = component.getMcuBlockCount(); j-- > 0;)
                {
                    // Appends idx once per block of this component into the scan's existing
                    // mcuComponentIds array, which must already have room for every block of the
                    // MCU.
                    int tmp = context.getMcuBlockCount();
                    context.setMcuBlockCount(tmp + 1);
                    scan.getMcuComponentIds()[tmp]
                            = idx;
                }
            }
        }

        // The component subset follows scan order, while the samplers get the frame's maximum
        // factors rather than the scan's.
        ComponentInfo[] subsetComponents = new ComponentInfo[context.getCurrentScan().componentIds.length];
        for (int i = 0; i < context.getCurrentScan().componentIds.length; i++)
        {
            subsetComponents[i] = context.getFrameHeader().getComponents()[context.getCurrentScan().componentIds[i]];
        }

        quantizer = new ComponentSamplers(subsetComponents, context.getFrameHeader().getMaxHorizontalFactor(),
                context.getFrameHeader().getMaxVerticalFactor());

        // Counted tables are stored under their own id, replacing any table with the same id left
        // from an earlier scan.
        if (progressive)
        {
            for (HuffmanTable huffmanTable : collectHuffmanTables())
            {
                context.getHuffmanTables().set_Item(huffmanTable.id, huffmanTable);
            }
        }

        // Tables already flagged as written are skipped; each remaining one is written in its own
        // call through the context's image writer.
        for (HuffmanTable huffmanTable : context.getHuffmanTables().getValues())
        {
            if (!huffmanTable.isWritten())
            {
                HuffmanTable.write(context.getImageWriter().getMarkerWriter(), new HuffmanTable[] {huffmanTable});
            }
        }
    }
}
