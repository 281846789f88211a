/*
 * Encodes one image frame as JPEG scan data from per-channel buffers of 16-bit samples that the
 * caller fills in batches of block rows. The constructor calls initialize, which picks the frame
 * header, component layout, quantization and Huffman tables, and the scan list from the options'
 * interval and sampling values. It also gives every scan its own in-memory stream, entropy
 * encoder, block encoder and ScanState. The constructor then sizes the buffers so one batch fits a
 * memory budget. flushCoefficients transforms each batch and feeds an RdQuantizer that returns
 * tables after the last batch. encodeBlocks visits every scan once per batch, using the shared
 * frame.index: prepareScan configures that scan, pass 0 only counts symbols to build Huffman
 * tables, and pass 1 writes entropy-coded data, which finishScans appends to the frame output in
 * scan order.
 */
package com.belvovio.viewer.internal.c.a.s.c.png2;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.imaging.engine.core.codec.quantization.QuantizationTables;
import com.belvovio.viewer.internal.imaging.engine.core.codec.quantization.RdQuantizer;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.sampling.ComponentProcessor;
import com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling.ComponentProcessors;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.SegmentOptions;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.blocks.BlockEncoder;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.jpegutil.BlockMath;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.jpegutil.CmykTables;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.jpegutil.GrayscaleTables;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.jpegutil.StandardTables;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.dct.DctTransform;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.vendor.imaging.core.runtime.common.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.Arithmetic;
import com.belvovio.viewer.internal.imaging.raster3.DisposableObject2;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.StreamAllocator;
import com.belvovio.viewer.internal.imaging.raster3.StreamCopier;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.entropy.EntropyEncoder;
import com.belvovio.viewer.internal.jpeg.huffman4.JpegHuffmanEncoder;
import com.belvovio.viewer.internal.jpeg.huffman4.ProgressiveEncoder;
import com.belvovio.viewer.internal.jpeg8.BitWriter2;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameHeader;
import com.belvovio.viewer.internal.jpeg8.FrameState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.JpegWriter;
import com.belvovio.viewer.internal.jpeg8.QuantizationTable;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;

import java.util.Iterator;

/**
 * Disposable writer whose pass value, fixed at construction, decides whether calls gather Huffman
 * statistics (0) or emit scan data (1).
 */
public class JpegImageWriter extends DisposableObject2
{
    /**
     * One sample buffer per channel, sized by the constructor for one batch. readBlock and
     * extractBlocks index it by component, subtracting blockOffset or the scan's position so that
     * absolute positions fall inside the current batch window.
     */
    private short[][] coefficients;
    /**
     * Its width and height become the frame's sample dimensions at the end of initialize.
     */
    private IntRect dctContext = new IntRect();
    /**
     * One entry per scan, kept in step with entropyEncoders, scanStates, streams and scanStreams,
     * and looked up through frame.index.
     */
    private ItemList<BlockEncoder> blockEncoders = new ItemList<BlockEncoder>();

    /**
     * Rebuilt by prepareScan for the current scan's components; extractBlocks fetches processors
     * by their position inside the scan.
     */
    private ComponentProcessors componentSampler;

    /**
     * One per scan, each writing to the BitWriter2 at the same index in scanStreams:
     * JpegHuffmanEncoder when sampling is 0, ProgressiveEncoder when it is 1.
     */
    private ItemList<EntropyEncoder> entropyEncoders = new ItemList<EntropyEncoder>();
    /**
     * False only for the 8-bit, sampling-0 gray and three-component modes, which use fixed Huffman
     * tables. When true, pass 0 builds tables from statistics and pass 1 installs them before
     * writing.
     */
    private boolean isPrecision12;
    private EncodeOptions sourceImage;
    private FrameState frame;
    /**
     * MCU row count, ceilDivide(samplesWidth, rowStride × 8); caps the blocksDone counter of every
     * scan.
     */
    private int totalMcuRows;
    /**
     * Block rows per batch, always rowStride × mcuBatchSize once the constructor finishes.
     */
    private int batchHeight = 1;
    private int mcuBatchSize = 1;
    private int pass = 0;
    /**
     * The streams, disposables and scanStreams lists are parallel per scan: a SubRangeStream, a
     * JpegWriter over it, and a BitWriter2 over that writer.
     */
    private ItemList<JpegWriter> streams = new ItemList<JpegWriter>();
    private ItemList<SubRangeStream> disposables = new ItemList<SubRangeStream>();
    private ItemList<BitWriter2> scanStreams = new ItemList<BitWriter2>();
    private ItemList<ScanState> scanStates = new ItemList<ScanState>();
    /**
     * Created lazily on the first flushCoefficients call, then kept so that blocks from every
     * batch accumulate in one quantizer.
     */
    private RdQuantizer rdQuantizer;
    /**
     * Samples per channel already consumed by flushCoefficients; readBlock subtracts it to map
     * absolute positions into the batch buffer.
     */
    private int blockOffset = 0;
    private int currentRow = 0;
    /**
     * Set at the end of the first encodeBlocks call, so encoder preparation and scan headers
     * happen only once, in that call.
     */
    private boolean firstPassDone = false;

    /**
     * Also attaches the given writer, wrapped in a BitWriter2, as the frame source whose output
     * finishScans appends every scan stream to; this assignment runs after the other constructor
     * has built the frame.
     */
    public JpegImageWriter(IntRect context, EncodeOptions image, JpegWriter source, PixelFormat2 pixelFormat, int pass,
            ItemList<HuffmanTable[]> scanData)
    {
        this(context.copy(), image, pixelFormat, pass, scanData);
        frame.setSource(new BitWriter2(source));
    }

    /**
     * Runs initialize first because the buffer sizing below reads the frame's block-row count,
     * blocks per row and sampling factors.
     */
    public JpegImageWriter(IntRect context, EncodeOptions image, PixelFormat2 pixelFormat, int pass,
            ItemList<HuffmanTable[]> scanData)
    {
        context.copyTo(this.dctContext);
        this.pass = pass;
        this.initialize(image, scanData);
        this.setCoefficients(new short[pixelFormat.getChannelCount()][]);
        // The budget is compared with sample counts across all channels, so it is expressed in
        // buffer elements.
        int budget = image.getMaxSize();
        // Size of a single MCU row for one channel; the retry loop gives up once a batch has
        // shrunk to this size.
        int initialSize = getFrame().getTransform().getRowStride() * getFrame().getFrameCount() * 64 * TypeUtil
                .scaleOf(7);
        // Lower bound for the halved budget, equal to one MCU row across all channels.
        int floor = initialSize * pixelFormat.getChannelCount();
        long size = initialSize;
        boolean done = false;

        // Allocate the coefficient buffers; on out-of-memory, halve the budget (not below floor) and retry.
        while (!done)
        {
            try
            {
                // Full-image size per channel: block rows (getBitDepth) × blocks per row
                // (getFrameCount) × 64 samples, times the same scale factor as initialSize.
                size = (long) getFrame().getBitDepth() * getFrame().getFrameCount() * 64 * TypeUtil.scaleOf(7);
                // Number of batches needed so that all channels together stay within the budget,
                // for example 1,000,000 × 3 channels against a budget of 1,000,000 gives 3.
                long scans = Arithmetic.divideRoundUp(size * pixelFormat.getChannelCount(), budget);
                if (scans > 1)
                {
                    // MCU rows per batch, at least one. For example, 120 block rows, 3 batches and
                    // a rowStride of 2 give 120 / 6 = 20 MCU rows, so batchHeight is 40 block
                    // rows.
                    this.mcuBatchSize = MathUtils
                            .maxInt(1, getFrame().getBitDepth()
                                    / ((int) scans * getFrame().getTransform().getRowStride()));
                    this.batchHeight = getFrame().getTransform().getRowStride() * this.mcuBatchSize;
                    // Batch buffer size is recomputed from the rounded batch height, so it may be
                    // slightly more or less than a third of the image.
                    size = this.batchHeight * getFrame().getFrameCount() * 64;
                }
                else
                {
                    // Everything fits in one batch, so a single batch covers every MCU row.
                    this.mcuBatchSize = totalMcuRows;
                    this.batchHeight = getFrame().getTransform().getRowStride() * this.mcuBatchSize;
                    size = this.batchHeight * getFrame().getFrameCount() * 64;
                }
                for (int channel = 0; channel < pixelFormat.getChannelCount(); ++channel)
                {
                    // Allocation is the step that can throw OutOfMemoryError; earlier channels'
                    // arrays from a failed attempt are replaced on the retry.
                    getCoefficients()[channel] = new short[(int) size];
                }

                done = true;
            }
            catch (OutOfMemoryError d)
            {
                // A batch of one MCU row, or a size equal to initialSize, cannot be shrunk
                // further, so the failure is reported instead of retried.
                if (this.mcuBatchSize == 1 || size == initialSize)
                {
                    throw new XmpRuntimeException("Not enough memory to process jpeg file.", d);
                }
                // Halving the budget raises the batch count on the next try, for example from 3 to
                // 6, but never drops the budget under one MCU row for all channels.
                budget = MathUtils.maxInt(budget >> 1, floor);
            }
        }
    }

    /**
     * Returns new arrays holding copy() of each table that pass 0 computed, skipping scans without
     * tables. A later instance accepts the list as scanData only when its size equals that
     * instance's scan count, so a single skipped scan makes initialize ignore the whole list.
     */
    public final ItemList<HuffmanTable[]> collectScanData()
    {
        ItemList<HuffmanTable[]> result = new ItemList<HuffmanTable[]>();
        for (int index = 0; index < getFrame().getFrames().size(); ++index)
        {
            HuffmanTable[] data = this.scanStates.get_Item(index).encodedData;
            if (data != null)
            {
                HuffmanTable[] clone = new HuffmanTable[data.length];
                int ln = data.length;
                for (int position = 0; position < ln; ++position)
                {
                    clone[position] = data[position].copy();
                }

                result.addItem(clone);
            }
        }

        return result;
    }

    /**
     * Number of block rows the caller should supply per batch, matching the size of each buffer in
     * getCoefficients.
     */
    public final int getBatchHeight()
    {
        return this.batchHeight;
    }

    public final FrameState getFrame()
    {
        return this.frame;
    }

    public final short[][] getCoefficients()
    {
        return this.coefficients;
    }

    public final void setCoefficients(short[][] value)
    {
        this.coefficients = value;
    }

    public final IntRect getDctContext()
    {
        return this.dctContext;
    }

    public final EncodeOptions getSourceImage()
    {
        return this.sourceImage;
    }

    /**
     * Called once per batch. It loops over every scan, and prepareScan runs for each one in both
     * passes, so in pass 0 this call does the statistics gathering through completeRow. In pass 1
     * it entropy-codes the batch's rows of every scan.
     */
    public final void encodeBlocks(JpegWriter source)
    {
        // Block-row total for the image, for example samplesWidth 100 gives 13; each scan's
        // rowsDone is compared against it.
        int widthInBlocks = BlockMath
                .ceilDivide(frame.getTransform().getSamplesWidth() & 0xFFFF, 8);

        // frame.index is shared state that prepareScan, extractBlocks and completeRow read to find
        // the current scan, so it must be set before those calls.
        for (frame.index = 0; frame.index < frame.getFrames().size(); frame.index++)
        {
            prepareScan();

            if (pass == 1)
            {
                ScanHeader scan = frame.getFrames().get_Item(frame.index);
                BlockEncoder encoder = blockEncoders.get_Item(frame.index);
                EntropyEncoder coder = entropyEncoders.get_Item(frame.index);

                // Encoder preparation and the scan header go out on the first call only; later
                // batches continue the same scan streams.
                if (!firstPassDone)
                {
                    encoder.prepare();
                    coder.initEncoding();

                    ScanHeader.write(streams.get_Item(frame.index), getFrame().getTransform(),
                            getFrame().getFrames().get_Item(frame.index));
                }

                ScanState state = scanStates.get_Item(frame.index);

                // MCU rows in this batch, clipped at the end, for example totalMcuRows 7,
                // blocksDone 6 and mcuBatchSize 4 give 1.
                int number = state.blocksDone + mcuBatchSize > totalMcuRows
                        ? totalMcuRows - state.blocksDone
                        : mcuBatchSize;

                // Block rows in this batch, clipped the same way against widthInBlocks.
                int height = state.rowsDone + batchHeight > widthInBlocks
                        ? widthInBlocks - state.rowsDone
                        : batchHeight;

                // Interleaved scans step through MCU rows; single-component scans step through
                // block rows unless the check below switches them.
                boolean interleaved = scan.scanComponents.length > 1;

                if (!interleaved && frame.getTransform().isProgressive())
                {
                    DecoderState component = frame.getTransform().getComponents()[scan.scanComponents[0]];
                    int unitHeight = frame.getFrameCount() / component.count;

                    // A progressive single-component scan is also stepped by MCU rows when
                    // getBitDepth() / getOffset() exceeds 1.
                    if (frame.getBitDepth() / component.getOffset() > 1)
                    {
                        interleaved = true;
                    }
                }

                int ir = interleaved ? state.blocksDone : state.rowsDone;
                int ur = interleaved ? ir + number : ir + height;

                // Rows run from the scan's progress counter for this batch; columns run to
                // getWidth(), which prepareScan set to the component's block count or the MCU
                // column count.
                for (int index1 = ir; index1 < ur; index1++)
                {
                    for (int index2 = 0; index2 < frame.getTransform().getWidth(); index2++)
                    {
                        // extractBlocks gathers the unit's 8x8 blocks at this column and row, the
                        // block encoder transforms them, and the entropy coder writes the result.
                        coder.encodeBlocks(encoder.transform(extractBlocks(index2, index1)));
                    }
                }

                // Advancing position by the batch's sample count keeps extractBlocks' offsets
                // relative to the next batch's buffer contents.
                state.position += (height * getFrame().getFrameCount()) * 64;
                state.blocksDone += number;
                state.rowsDone += height;

                // The scan is closed only after its last block row, so intermediate batches leave
                // the coder open.
                if (state.rowsDone == widthInBlocks)
                {
                    coder.endScan();
                }
            }
        }

        firstPassDone = true;
        // Only scan 0's progress is checked before all scan streams are appended to the output.
        if (scanStates.get_Item(0).rowsDone == widthInBlocks)
        {
            finishScans();
        }
    }

    /**
     * Processes one batch: every 8x8 block of every channel in the batch rows is transformed with
     * DctTransform and added to the RdQuantizer. Returns the quantizer's tables after the final
     * batch and null before then.
     */
    public final QuantizationTables flushCoefficients()
    {
        // Channel count is the outer length of the coefficient array, which the constructor set
        // from the pixel format.
        int componentCount = SystemArray.wrap(getCoefficients(), 1, true).getDimensionLength(0);
        frame.getSink().getScaleParams().setComponentCount(componentCount);

        if (rdQuantizer == null)
        {
            rdQuantizer = new RdQuantizer(frame.getSink().getScaleParams());
        }
        DctTransform dct = new DctTransform();

        // Block rows in this batch, for example getBitDepth 50, currentRow 40 and batchHeight 20
        // give 10.
        int device = this.currentRow + batchHeight > getFrame().getBitDepth()
                ? getFrame().getBitDepth() - this.currentRow
                : batchHeight;

        int vector = this.currentRow + device;
        int colIndex = this.currentRow;

        for (int component = 0; component < frame.getSink().getScaleParams().getComponentCount(); component++)
        {
            for (int position = colIndex; position < vector; position++)
            {
                // Block row to sample row; readBlock subtracts blockOffset, so this absolute row
                // still indexes the batch buffer.
                int locY = position * 8;
                for (int vectorX = 0; vectorX < frame.getFrameCount(); vectorX++)
                {
                    int locX = vectorX * 8;
                    double[] quantized = dct.transform(readBlock(component, locX, locY));

                    rdQuantizer.addBlock(component, quantized);
                }
            }
        }

        // Both counters advance after all channels are processed, since every channel's loop needs
        // the same start row and offset.
        this.blockOffset += device * getFrame().getFrameCount() * 64;
        this.currentRow += device;

        if (this.currentRow == getFrame().getBitDepth() && rdQuantizer != null)
        {
            // Blocks per channel for the whole image, blocks per row × block rows, passed together
            // with the matching sample count.
            int frameCount = frame.getFrameCount() * frame.getBitDepth();

            return rdQuantizer.getTables(frameCount, frameCount * 64);
        }

        return null;
    }

    /**
     * Builds a fresh FrameState and fills it in. The switch picks the header, component layout,
     * tables, scan list and encoders, then derives sample sizes, sampling maxima, per-component
     * block counts and MCU rows, and finally one BlockEncoder and ScanState per scan. Any interval
     * or sampling value outside the cases throws.
     */
    public final void initialize(EncodeOptions image, ItemList<HuffmanTable[]> scanData)
    {
        this.sourceImage = image;

        this.frame = new FrameState();
        // The options object is reused as the sink when it already is a SegmentOptions, otherwise
        // it is wrapped in a new one.
        this.frame.setSink(TypeUtil.cast(this.sourceImage, SegmentOptions.class) != null
                ? TypeUtil.cast(this.sourceImage, SegmentOptions.class)
                : new SegmentOptions(this.sourceImage));

        // Interval 4 with a non-null filter is handled as interval 1, the three-component layout
        // with a 2x2 first component.
        int type = image.getInterval() == 4 && image.getFilter() != null
                ? 1
                : image.getInterval();
        switch (type)
        {
            case 0:
            {
                switch (this.sourceImage.getSampling())
                {
                    case 0:
                    {
                        // Installs quantization tables 0 and 1 into fresh dictionaries; the
                        // Huffman dictionary stays empty unless the 8-bit branch fills it.
                        disposeCore(true);

                        if ((image.getPrecision() & 0xFF) == 8)
                        {
                            this.frame
                                    .setTransform(new FrameHeader((byte) -64, grayComponents()));
                            // Fixed Huffman tables are needed only here, since isPrecision12 is
                            // false and no statistics pass will supply them.
                            initQuantTables();
                            isPrecision12 = false;
                        }
                        else if ((image.getPrecision() & 0xFF) == 12)
                        {
                            this.frame.setTransform(
                                    new FrameHeader((byte) -63, grayComponents()));
                            // With 12 bits the Huffman dictionary stays empty, so pass 0 must run
                            // to produce tables before pass 1 writes.
                            isPrecision12 = true;
                        }

                        else
                        {
                            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        // Precision goes on the header after construction; the accepted values are
                        // only 8 and 12.
                        frame.getTransform().setPrecision(image.getPrecision());

                        frame.setFrames(buildGrayScan());
                        // One stream set per scan, created before the encoders because each
                        // encoder is bound to its scan's BitWriter2.
                        createStreams(frame.getFrames().size());

                        for (int index = 0; index < frame.getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new JpegHuffmanEncoder(getFrame(), stream));
                        }

                        break;
                    }

                    case 1:
                    {
                        // Passes false as the last createScaled argument, unlike the sampling-0
                        // branches, and installs no fixed Huffman tables.
                        disposeCore(false);

                        this.frame.setTransform(new FrameHeader((byte) -62, grayComponents()));
                        this.frame.getTransform().setPrecision(image.getPrecision());

                        frame.setFrames(buildGrayProgressiveScans());
                        isPrecision12 = true;

                        createStreams(frame.getFrames().size());

                        for (int index = 0; index < frame.getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new ProgressiveEncoder(this.frame, stream));
                        }

                        break;
                    }

                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            }

            case 1:
            {
                switch (this.sourceImage.getSampling())
                {
                    case 0:
                    {
                        disposeCore(true);

                        if ((image.getPrecision() & 0xFF) == 8)
                        {
                            this.frame
                                    .setTransform(new FrameHeader((byte) -64, subsampledComponents()));
                            initQuantTables();
                            isPrecision12 = false;
                        }
                        else if ((image.getPrecision() & 0xFF) == 12)
                        {
                            this.frame.setTransform(
                                    new FrameHeader((byte) -63, subsampledComponents()));
                            isPrecision12 = true;
                        }

                        else
                        {
                            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.getTransform().setPrecision(image.getPrecision());

                        frame.setFrames(buildYcbcrScan());
                        createStreams(getFrame().getFrames().size());

                        for (int index = 0; index < getFrame().getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new JpegHuffmanEncoder(getFrame(), stream));
                        }

                        break;
                    }

                    case 1:
                    {
                        disposeCore(false);

                        this.frame.setTransform(new FrameHeader((byte) -62, subsampledComponents()));
                        this.frame.getTransform().setPrecision(image.getPrecision());

                        frame.setFrames(buildYcbcrProgressiveScans());
                        isPrecision12 = true;

                        createStreams(getFrame().getFrames().size());

                        for (int index = 0; index < getFrame().getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new ProgressiveEncoder(getFrame(), stream));
                        }

                        break;
                    }

                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            }

            case 2:
            {
                // Installs two quantization tables from GrayscaleTables, while the header uses the
                // four-component layout from cmykComponents.
                initGrayTables();
                isPrecision12 = true;

                switch (this.sourceImage.getSampling())
                {
                    case 0:
                    {
                        if ((image.getPrecision() & 0xFF) == 8)
                        {
                            this.frame.setTransform(new FrameHeader((byte) -64, cmykComponents()));
                        }
                        else if ((image.getPrecision() & 0xFF) == 12)
                        {
                            this.frame.setTransform(
                                    new FrameHeader((byte) -63, cmykComponents()));
                        }

                        else
                        {
                            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.getTransform().setPrecision(image.getPrecision());

                        this.frame.setFrames(buildCmykScan());
                        createStreams(getFrame().getFrames().size());

                        for (int index = 0; index < getFrame().getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new JpegHuffmanEncoder(getFrame(), stream));
                        }

                        break;
                    }
                    case 1:
                    {
                        this.frame.setTransform(new FrameHeader((byte) -62, cmykComponents()));
                        this.frame.getTransform().setPrecision(image.getPrecision());

                        this.frame.setFrames(buildCmykProgressiveScans());
                        createStreams(getFrame().getFrames().size());

                        for (int index = 0; index < getFrame().getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new ProgressiveEncoder(getFrame(), stream));
                        }
                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            }

            case 3:
            {
                // Both tables must be present, otherwise the save fails before any table or stream
                // is created.
                if (this.sourceImage.getLuminanceTable() == null
                        || this.sourceImage.getChrominanceTable() == null)
                {
                    throw new ArgumentException2("Icc profiles needed to perform saving in CMYK format.");
                }

                // Two quantization tables from CmykTables; Huffman tables come from the statistics
                // pass since isPrecision12 is set.
                initCmykTables();
                isPrecision12 = true;

                switch (this.sourceImage.getSampling())
                {
                    case 0:
                    {
                        if ((image.getPrecision() & 0xFF) == 8)
                        {
                            this.frame.setTransform(new FrameHeader((byte) -64, cmykComponents()));
                        }
                        else if ((image.getPrecision() & 0xFF) == 12)
                        {
                            this.frame.setTransform(
                                    new FrameHeader((byte) -63, cmykComponents()));
                        }

                        else
                        {
                            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.getTransform().setPrecision(image.getPrecision());

                        frame.setFrames(buildCmykScan());
                        createStreams(getFrame().getFrames().size());

                        for (int index = 0; index < getFrame().getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new JpegHuffmanEncoder(getFrame(), stream));
                        }
                        break;
                    }
                    case 1:
                    {
                        frame.setTransform(new FrameHeader((byte) -62, cmykComponents()));
                        frame.getTransform().setPrecision(image.getPrecision());

                        frame.setFrames(buildCmykProgressiveScans());
                        createStreams(getFrame().getFrames().size());

                        for (int index = 0; index < getFrame().getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new ProgressiveEncoder(getFrame(), stream));
                        }
                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            }

            case 4:
            {
                // Only quantization table 0 is installed; Huffman tables again come from the
                // statistics pass.
                initRgbTables();
                isPrecision12 = true;

                switch (this.sourceImage.getSampling())
                {
                    case 0:
                    {
                        if ((image.getPrecision() & 0xFF) == 8)
                        {
                            this.frame.setTransform(new FrameHeader((byte) -64, rgbComponents()));
                        }
                        else if ((image.getPrecision() & 0xFF) == 12)
                        {
                            this.frame.setTransform(
                                    new FrameHeader((byte) -63, rgbComponents()));
                        }

                        else
                        {
                            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.getTransform().setPrecision(image.getPrecision());

                        this.frame.setFrames(buildRgbScan());
                        createStreams(getFrame().getFrames().size());

                        for (int index = 0; index < getFrame().getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new JpegHuffmanEncoder(getFrame(), stream));
                        }
                        break;
                    }
                    case 1:
                    {
                        this.frame.setTransform(new FrameHeader((byte) -62, rgbComponents()));
                        this.frame.getTransform().setPrecision(image.getPrecision());

                        this.frame.setFrames(buildRgbProgressiveScans());
                        createStreams(getFrame().getFrames().size());

                        for (int index = 0; index < getFrame().getFrames().size(); index++)
                        {
                            BitWriter2 stream = scanStreams.get_Item(index);
                            entropyEncoders.addItem(new ProgressiveEncoder(getFrame(), stream));
                        }
                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }

                break;
            }

            default:
                throw new ArgumentOutOfRangeException2("ColorType");
        }

        FrameHeader transform = this.frame.getTransform();
        // samplesHeight takes the context's width and samplesWidth its height; the rest of the
        // class counts block rows along samplesWidth.
        transform.setSamplesHeight(getDctContext().getWidth() & 0xFFFF);
        transform.setSamplesWidth(getDctContext().getHeight() & 0xFFFF);

        // Header height and rowStride become the largest high and low nibble among the components.
        for (DecoderState component : transform.getComponents())
        {
            transform.setHeight(
                    MathUtils.maxInt(transform.getHeight(), ((int) component.getPackedHighNibble() & 0xFF)));
            transform.setRowStride(
                    MathUtils.maxInt(transform.getRowStride(), ((int) component.getPackedLowNibble() & 0xFF)));
        }

        for (DecoderState component : transform.getComponents())
        {
            // Blocks per component along samplesHeight, scaled by its factor against the maximum,
            // for example 100 samples, factor 1 and maximum 2 give ceilDivide(100, 16) = 7.
            component.count = BlockMath.ceilDivide(
                    (transform.getSamplesHeight() & 0xFFFF)
                            * ((int) component.getPackedHighNibble() & 0xFF),
                    (transform.getHeight() * 8));

            component.setOffset(BlockMath.ceilDivide(
                    (transform.getSamplesWidth() & 0xFFFF)
                            * ((int) component.getPackedLowNibble() & 0xFF),
                    (transform.getRowStride() * 8)));
        }

        // For example samplesWidth 100 and rowStride 2 give ceilDivide(100, 16) = 7 MCU rows.
        totalMcuRows = BlockMath
                .ceilDivide(transform.getSamplesWidth() & 0xFFFF, transform.getRowStride() * 8);

        // Padded to whole MCUs: 100 with rowStride 2 becomes 112, so getBitDepth is 14 block rows.
        int rowStride = BlockMath
                .roundUp(transform.getSamplesWidth() & 0xFFFF, transform.getRowStride() * 8);
        int colStride = BlockMath.roundUp(transform.getSamplesHeight() & 0xFFFF, transform.getHeight() * 8);

        frame.setBitDepth(rowStride / 8);
        frame.setScaleY(colStride / 8);

        for (int index = 0; index < frame.getFrames().size(); index++)
        {
            blockEncoders.addItem(new BlockEncoder(getFrame()));

            HuffmanTable[] table = null;

            // Precomputed tables are taken only when there is exactly one entry per scan;
            // otherwise every ScanState starts without tables.
            if (scanData != null && scanData.size() == frame.getFrames().size())
            {
                table = scanData.get_Item(index);
            }

            scanStates.addItem(new ScanState(table));
        }
    }

    /**
     * Gives the same answer as the isPrecision12 flag that initialize would set, without building
     * anything. It returns true when Huffman tables must come from a statistics pass, throws for
     * an 8-bit-or-12-bit violation in sampling-0 gray and three-component modes, and returns false
     * for unmatched interval or sampling values instead of throwing.
     */
    public static boolean requires12Bit(EncodeOptions image)
    {
        boolean condition = false;

        int type = image.getInterval() == 4 && image.getFilter() != null
                ? 1
                : image.getInterval();
        switch (type)
        {
            case 0:
            case 1:
            {
                switch (image.getSampling())
                {
                    case 0:
                    {
                        if ((image.getPrecision() & 0xFF) == 8)
                        {
                            condition = false;
                        }

                        else if ((image.getPrecision() & 0xFF) == 12)
                        {
                            condition = true;
                        }
                        else
                        {
                            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        break;
                    }

                    case 1:
                    {
                        condition = true;
                        break;
                    }
                }

                break;
            }

            case 2:
            case 3:
            case 4:
            {
                condition = true;
                break;
            }
        }

        return condition;
    }

    /**
     * Disposes each scan's writer and memory stream, drops the channel buffers, disposes and
     * detaches the sink, then clears and nulls the lists. getFrame() returns null afterwards, so
     * no other method can run after this.
     */
    @Override
    protected void releaseManagedResources()
    {
        for (int position = 0; position < getFrame().getFrames().size(); ++position)
        {
            JpegWriter stream = this.streams.get_Item(position);
            if (stream != null && !stream.isDisposed())
            {
                stream.dispose();
                stream = null;
            }

            SubRangeStream sStream = this.disposables.get_Item(position);
            if (sStream != null && !sStream.isDisposed())
            {
                sStream.dispose();
                sStream = null;
            }
        }
        // The buffer entries are nulled before the array itself so other holders of the outer
        // array also lose the references.
        int length = SystemArray.wrap(this.getCoefficients(), 1, true).getDimensionLength(0);
        for (int index = 0; index < length; ++index)
        {
            this.getCoefficients()[index] = null;
        }

        if (frame.getSink() != null)
        {
            frame.getSink().dispose();
            frame.setSink((SegmentOptions) null);
        }

        this.scanStreams.clear();
        this.streams.clear();
        this.disposables.clear();
        this.scanStates.clear();
        this.entropyEncoders.clear();

        this.scanStreams = null;
        this.disposables = null;
        this.streams = null;
        this.coefficients = (short[][]) null;
        this.frame = null;
        this.scanStates = null;
        this.entropyEncoders = null;
        this.componentSampler = null;

        super.releaseManagedResources();
    }

    /**
     * Returns new objects on every call, which matters because prepareScan writes row counts,
     * bounds and strides into the components of the current scan.
     */
    private static DecoderState[] cmykComponents()
    {
        DecoderState[] components = new DecoderState[4];
        components[0] = new DecoderState((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new DecoderState((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[2] = new DecoderState((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[3] = new DecoderState((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    private static DecoderState[] rgbComponents()
    {
        DecoderState[] components = new DecoderState[3];
        components[0] = new DecoderState((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new DecoderState((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[2] = new DecoderState((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    /**
     * The first entry's sampling arguments differ from the other two, which share theirs; the
     * maxima computed in initialize come from these values.
     */
    private static DecoderState[] subsampledComponents()
    {
        DecoderState[] components = new DecoderState[3];
        components[0] = new DecoderState((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new DecoderState((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        components[2] = new DecoderState((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return components;
    }

    private static DecoderState[] grayComponents()
    {
        DecoderState[] components = new DecoderState[1];
        components[0] = new DecoderState((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    /**
     * Gathers the 8x8 blocks of one unit at column x and block or MCU row y of the current scan.
     * It copies each component's region out of its buffer, then splits multi-block regions into
     * separate 64-sample arrays in component order.
     */
    private short[][] extractBlocks(int x, int y)
    {
        ScanHeader scan = frame.getFrames().get_Item(frame.index);

        // For interleaved scans these are the scan's largest sampling factors, set by prepareScan;
        // single-component scans override them per component below.
        int restartRows = scan.getEobRun();
        int restartCeiling = scan.getRestartCount();

        // Batch start within the buffer, subtracted so that absolute row positions map into the
        // current batch.
        int separation = scanStates.get_Item(frame.index).position;

        int counter = 0;
        boolean multiScan = scan.scanComponents.length != 1;

        // prepareScan set getScaleX to the total number of blocks in the unit, or 1 for
        // single-component scans.
        short[][] result = new short[frame.getScaleX()][];
        // Samples per buffer row, eight rows of blocks per block row times blocks per row.
        int inset = 8 * frame.getFrameCount();

        for (int index = 0; index < scan.scanComponents.length; index++)
        {
            int displacement = 0;

            int nestedIndex = scan.scanComponents[index];
            DecoderState component = frame.getTransform().getComponents()[nestedIndex];

            ComponentProcessor processor = componentSampler.getProcessor(index);

            if (!multiScan)
            {
                // For single-component scans the region size follows the ratio of blocks per row
                // to this component's count and of block rows to its offset.
                restartRows = frame.getFrameCount() / component.count;
                restartCeiling = frame.getBitDepth() / component.getOffset();
            }

            int sourceHeight = 8 * restartCeiling;
            int sourceWidth = 8 * restartRows;
            // Start of the region, for example inset 80, sourceHeight 8, sourceWidth 8, y 2, x 3
            // and separation 0 give 2 × 8 × 80 + 24 = 1304.
            int dh = (y * sourceHeight) * inset + ((x * sourceWidth) - separation);

            short[] nest = new short[((restartRows * restartCeiling) * 64)];

            for (int yInc = 0; yInc < sourceHeight; yInc++)
            {
                // Copies one sample row of the region, then moves down one buffer row.
                System.arraycopy(coefficients[nestedIndex], dh, nest, displacement, sourceWidth);

                displacement += sourceWidth;
                dh += inset;
            }

            if (restartRows == 1 && restartCeiling == 1)
            {
                result[counter++] = nest;
            }
            else
            {
                // Split the sampled region into separate 8x8 blocks.
                int height = restartRows * 8;
                // The processor receives the region and its row width in samples before the split.
                processor.setRowWidth(nest, height);

                int bottom = (component.getSampleCount() * 8);
                int right = (component.getRowCount() * 8);

                for (int yIndex = 0; yIndex < bottom; yIndex += 8)
                {
                    for (int xIndex = 0; xIndex < right; xIndex += 8)
                    {
                        short[] vector = new short[64];

                        // Top-left of the block inside the region, for example height 16, yIndex 8
                        // and xIndex 8 give 136; each of its eight rows is height samples apart.
                        int difference = (height * yIndex) + xIndex;
                        int row = 0;

                        for (int rowIndex = 0; rowIndex < 8; rowIndex++)
                        {
                            System.arraycopy(nest, difference, vector, row, 8);
                            difference += height;
                            row += 8;
                        }

                        result[counter++] = vector;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Appends every scan stream, rewound to its start, to the frame output in scan-list order.
     * Does nothing in pass 0, because there the scan streams hold no encoded data.
     */
    private void finishScans()
    {
        if (pass == 1)
        {
            JpegWriter source = getFrame().getSource().getOutput();

            for (int index0 = 0; index0 < frame.getFrames().size(); index0++)
            {
                JpegWriter target = streams.get_Item(index0);
                AsyncStream scanStream = target.getStream();

                scanStream.setPosition(0L);
                StreamCopier.copyStream(scanStream, source);
            }
        }
    }

    /**
     * Pass-0 counterpart of the encodeBlocks body: it counts symbols for the next batch of the
     * current scan instead of writing them. It returns coder.buildTables() once the scan's block
     * rows are complete and null otherwise.
     */
    private HuffmanTable[] completeRow()
    {
        BlockEncoder encoder = this.blockEncoders.get_Item(frame.index);
        EntropyEncoder coder = this.entropyEncoders.get_Item(frame.index);

        // Preparation happens lazily on the first batch, because pass 0 skips the preparation step
        // that encodeBlocks does.
        if (!encoder.isReady())
        {
            encoder.prepare();
        }

        if (!coder.isInitialized())
        {
            coder.initCounting();
        }

        ScanHeader scan = frame.getCurrentFrame();
        ScanState state = this.scanStates.get_Item(frame.index);

        int widthInBlocks = BlockMath
                .ceilDivide(frame.getTransform().getSamplesWidth() & 0xFFFF, 8);

        // Same clipping as in encodeBlocks: MCU rows in this batch against totalMcuRows.
        int limit = state.blocksDone + mcuBatchSize > totalMcuRows
                ? totalMcuRows - state.blocksDone
                : mcuBatchSize;

        // Block rows in this batch, clipped against the block-row total.
        int number = state.rowsDone + batchHeight > widthInBlocks
                ? widthInBlocks - state.rowsDone
                : batchHeight;

        boolean mode = scan.scanComponents.length > 1;

        // Same stepping rule as encodeBlocks, so both passes visit the units of each scan in the
        // same order.
        if (!mode && frame.getTransform().isProgressive())
        {
            DecoderState component = frame.getTransform().getComponents()[scan.scanComponents[0]];

            int unitHeight = frame.getFrameCount() / component.count;

            if (frame.getBitDepth() / component.getOffset() > 1)
            {
                mode = true;
            }
        }

        int startPoint = mode ? state.blocksDone : state.rowsDone;

        int terminalCol = mode ? (startPoint + limit) : (startPoint + number);

        for (int index0 = startPoint; index0 < terminalCol; index0++)
        {
            for (int index = 0; index < frame.getTransform().getWidth(); index++)
            {
                coder.countBlocks(encoder.transform(extractBlocks(index, index0)));
            }
        }

        // Advances the same counters as pass 1, so extractBlocks reads each batch at the same
        // offset in both passes.
        state.position += (number * getFrame().getFrameCount()) * 64;
        state.blocksDone += limit;
        state.rowsDone += number;

        if (state.rowsDone == widthInBlocks)
        {
            return coder.buildTables();
        }

        return null;
    }

    /**
     * A single scan that interleaves all four components.
     */
    private ItemList<ScanHeader> buildCmykScan()
    {
        ItemList<ScanHeader> result = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();

        scan.scanComponents = new int[]{0, 1, 2, 3};

        result.addItem(scan);
        return result;
    }

    private ItemList<ScanHeader> buildRgbScan()
    {
        ItemList<ScanHeader> result = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();

        scan.scanComponents = new int[]{0, 1, 2};

        result.addItem(scan);
        return result;
    }

    /**
     * Six groups, each repeating one set of ScanHeader arguments for components 0 to 3 in order,
     * for 24 single-component scans. Every scan gets its own stream, encoder and ScanState.
     */
    private ItemList<ScanHeader> buildCmykProgressiveScans()
    {
        ItemList<ScanHeader> result = new ItemList<ScanHeader>();

        for (int index = 0; index < 4; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 4; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 4; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 4; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 4; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 4; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        return result;
    }

    /**
     * Same six-group pattern as the four-component list, over three components, for 18 scans.
     */
    private ItemList<ScanHeader> buildRgbProgressiveScans()
    {
        ItemList<ScanHeader> result = new ItemList<ScanHeader>();

        for (int index = 0; index < 3; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 3; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 3; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 3; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 3; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        for (int index = 0; index < 3; ++index)
        {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.scanComponents = new int[]{index};
            result.addItem(scan);
        }

        return result;
    }

    /**
     * Replaces both dictionaries and installs only quantization table 0; the Huffman dictionary
     * stays empty until pass 1 installs computed tables.
     */
    private void initRgbTables()
    {
        getFrame().setByteMasks(new Dictionary2<Byte, QuantizationTable>());
        getFrame().setByteEntries(new Dictionary2<Byte, HuffmanTable>());

        getFrame().getByteMasks().set_Item((byte) 0,
                QuantizationTable
                        .createScaled((byte) 0, StandardTables.lumaQuantBase, sourceImage.getScaleFactor(), true)
                        .copy());
    }

    /**
     * Puts four standard Huffman tables under keys 0, 1, 16 and 17. It expects the dictionary
     * created by disposeCore, so it must run after that call. prepareScan later stores computed
     * tables under their tableClassAndId, replacing any entry with the same key.
     */
    private void initQuantTables()
    {
        getFrame().getByteEntries()
                .set_Item((byte) 0, new HuffmanTable((byte) 0, (byte) 0, StandardTables.lumaDcCounts,
                        StandardTables.lumaDcValues));

        getFrame().getByteEntries()
                .set_Item((byte) 1, new HuffmanTable((byte) 1, (byte) 0, StandardTables.lumaAcCounts,
                        StandardTables.lumaAcValues));

        getFrame().getByteEntries()
                .set_Item((byte) 16, new HuffmanTable((byte) 0, (byte) 1, StandardTables.chromaDcCounts,
                        StandardTables.chromaDcValues));

        getFrame().getByteEntries()
                .set_Item((byte) 17, new HuffmanTable((byte) 1, (byte) 1, StandardTables.chromaAcCounts,
                        StandardTables.chromaAcValues));
    }

    /**
     * One scan that interleaves all three components.
     */
    private ItemList<ScanHeader> buildYcbcrScan()
    {
        ItemList<ScanHeader> result = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();

        scan.scanComponents = new int[]{0, 1, 2};

        result.addItem(scan);
        return result;
    }

    /**
     * Replaces both dictionaries and installs quantization tables 0 and 1 built from
     * GrayscaleTables with the options' scale factor.
     */
    private void initGrayTables()
    {
        getFrame().setByteMasks(new Dictionary2<Byte, QuantizationTable>());
        getFrame().setByteEntries(new Dictionary2<Byte, HuffmanTable>());

        getFrame().getByteMasks().set_Item((byte) 0,
                QuantizationTable.createScaled((byte) 0, GrayscaleTables.lumaQuant, sourceImage.getScaleFactor(),
                        true).copy());

        getFrame().getByteMasks().set_Item((byte) 1,
                QuantizationTable.createScaled((byte) 1, GrayscaleTables.chromaQuant, sourceImage.getScaleFactor(),
                        true).copy());
    }

    /**
     * Replaces both dictionaries and installs quantization tables 0 and 1 built from CmykTables
     * with the options' scale factor.
     */
    private void initCmykTables()
    {
        getFrame().setByteMasks(new Dictionary2<Byte, QuantizationTable>());
        getFrame().setByteEntries(new Dictionary2<Byte, HuffmanTable>());

        getFrame().getByteMasks().set_Item((byte) 0,
                QuantizationTable.createScaled((byte) 0, CmykTables.lumaQuant, sourceImage.getScaleFactor(), true)
                        .copy());

        getFrame().getByteMasks().set_Item((byte) 1,
                QuantizationTable.createScaled((byte) 1, CmykTables.chromaQuant, sourceImage.getScaleFactor(),
                        true).copy());
    }

    /**
     * One scan holding component 0 alone.
     */
    private ItemList<ScanHeader> buildGrayScan()
    {
        ItemList<ScanHeader> result = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();

        scan.scanComponents = new int[]{0};

        result.addItem(scan);
        return result;
    }

    /**
     * Six single-component scans, all for component 0, each with its own ScanHeader arguments.
     */
    private ItemList<ScanHeader> buildGrayProgressiveScans()
    {
        ItemList<ScanHeader> result = new ItemList<ScanHeader>();

        result.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        result.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        result.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        result.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        result.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        result.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));

        return result;
    }

    /**
     * Replaces both table dictionaries, dropping any entries, and installs quantization tables 0
     * and 1 from StandardTables scaled by the options' scale factor. The flag is passed through to
     * createScaled.
     */
    private void disposeCore(boolean sequential)
    {
        getFrame().setByteMasks(new Dictionary2<Byte, QuantizationTable>());
        getFrame().setByteEntries(new Dictionary2<Byte, HuffmanTable>());

        getFrame().getByteMasks().set_Item((byte) 0,
                QuantizationTable
                        .createScaled((byte) 0, StandardTables.lumaQuantBase, sourceImage.getScaleFactor(), sequential)
                        .copy());
        getFrame().getByteMasks().set_Item((byte) 1, QuantizationTable
                .createScaled((byte) 1, StandardTables.chromaQuantBase, sourceImage.getScaleFactor(), sequential)
                .copy());
    }

    /**
     * Ten scans: the first and seventh interleave all three components, and the rest each hold a
     * single component. The capacity hint matches that count.
     */
    private ItemList<ScanHeader> buildYcbcrProgressiveScans()
    {
        ItemList<ScanHeader> result = new ItemList<ScanHeader>(10);

        result.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        result.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        result.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        result.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        result.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        result.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        result.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        result.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        result.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        result.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));

        return result;
    }

    /**
     * Configures the frame and components for the scan at frame.index. It then rebuilds the
     * component sampler, runs the pass-0 statistics step when tables are computed, or in pass 1
     * installs tables and writes the ones not yet written to this scan's stream.
     */
    private void prepareScan()
    {
        ScanHeader scan = this.frame.getFrames().get_Item(frame.index);
        ScanState state = this.scanStates.get_Item(frame.index);

        if (scan.scanComponents.length == 1)
        {
            DecoderState component =
                    frame.getTransform().getComponents()[scan.scanComponents[0]];

            // A single-component scan steps one block at a time: getWidth is the component's block
            // count and the stride is its offset.
            frame.getTransform().setWidth(component.count);
            frame.setStride(component.getOffset());

            frame.getTransform().getComponents()[scan.scanComponents[0]].setRowCount(1);
            frame.getTransform().getComponents()[scan.scanComponents[0]].setSampleCount(1);
            frame.getTransform().getComponents()[scan.scanComponents[0]].setBound(1);
            frame.getTransform().getComponents()[scan.scanComponents[0]]
                    .setDelta(component.getPackedLowNibble() & 0xFF);
            frame.getTransform().getComponents()[scan.scanComponents[0]].setStride(1);
            frame.getTransform().getComponents()[scan.scanComponents[0]].setThreshold(1);

            // One DC predictor slot, pointing at the scanned component.
            scan.setDcPredictors(new int[1]);
            scan.getDcPredictors()[0] = scan.scanComponents[0];

            frame.setScaleX(1);

            scan.setEobRun(1);
            scan.setRestartCount(1);
        }
        else
        {
            // Interleaved scans step by MCU: getWidth is MCU columns along samplesHeight and the
            // stride is MCU rows along samplesWidth.
            frame.getTransform()
                    .setWidth(BlockMath.ceilDivide(frame.getTransform().getSamplesHeight() & 0xFFFF,
                            frame.getTransform().getHeight() * 8));
            frame.setStride(BlockMath.ceilDivide(frame.getTransform().getSamplesWidth() & 0xFFFF,
                    frame.getTransform().getRowStride() * 8));

            // Reset to zero because the loop below increments it once per block in the MCU.
            frame.setScaleX(0);

            scan.setEobRun(0);
            scan.setRestartCount(0);

            for (int index1 = 0; index1 < scan.scanComponents.length; index1++)
            {
                DecoderState component =
                        frame.getTransform().getComponents()[scan.scanComponents[index1]];

                component.setRowCount(component.getPackedHighNibble() & 0xFF);
                component.setSampleCount(component.getPackedLowNibble() & 0xFF);

                scan.setEobRun(MathUtils.maxInt(scan.getEobRun(),
                        ((int) component.getPackedHighNibble() & 0xFF)));
                scan.setRestartCount(MathUtils.maxInt(scan.getRestartCount(),
                        ((int) component.getPackedLowNibble() & 0xFF)));

                // Blocks this component contributes to each MCU, for example 2 × 2 = 4.
                component.setBound(component.getSampleCount() * component.getRowCount());

                component.count = BlockMath.ceilDivide(
                        (frame.getTransform().getSamplesHeight() & 0xFFFF)
                                * ((int) component.getPackedHighNibble() & 0xFF),
                        (frame.getTransform().getHeight() * 8));

                component.setOffset(BlockMath.ceilDivide(
                        (frame.getTransform().getSamplesWidth() & 0xFFFF)
                                * ((int) component.getPackedLowNibble() & 0xFF),
                        (frame.getTransform().getRowStride() * 8)));

                // Blocks in the last, partial MCU column, for example count 7 and rowCount 2 give
                // 1; a zero remainder, as with count 8, means a full column of 2.
                int modX = component.count % component.getRowCount();
                if (modX == 0)
                {
                    modX = component.getRowCount();
                }

                component.setStride(modX);

                int modY = component.getOffset() % component.getSampleCount();
                if (modY == 0)
                {
                    modY = component.getSampleCount();
                }

                component.setThreshold(modY);

                // Appends the component index once per block in its MCU, so the predictor list
                // follows the block order extractBlocks produces.
                for (int offset = component.getBound(); offset-- > 0; )
                {
                    int count = frame.getScaleX();
                    frame.setScaleX(count + 1);
                    scan.getDcPredictors()[count] = scan.scanComponents[index1];
                }
            }
        }

        componentSampler = new ComponentProcessors(this.frame.getCurrentFrame().scanComponents,
                frame.getTransform());

        // Pass 0 only gathers statistics to build the Huffman tables; pass 1 writes them out with the scan data.
        if (isPrecision12 && pass == 0)
        {
            // Overwritten on every pass-0 batch, so it holds tables only after the scan's final
            // batch, when completeRow returns them.
            state.encodedData = completeRow();
        }

        if (pass == 1)
        {
            if (isPrecision12 && state.encodedData != null)
            {
                // Computed tables replace entries with the same tableClassAndId key in the frame's
                // Huffman dictionary.
                for (HuffmanTable table : state.encodedData)
                {
                    this.frame.getByteEntries().set_Item(table.tableClassAndId, table);
                }
            }

            {
                Iterator<HuffmanTable> iterator = this.frame.getByteEntries().values().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        HuffmanTable table = iterator.next();
                        if (!table.isWritten())
                        {
                            // Tables go to the current scan's output ahead of its data; isWritten
                            // decides which entries are still written here.
                            HuffmanTable.writeTables(this.scanStreams.get_Item(getFrame().index).getOutput(),
                                    new HuffmanTable[]{table});
                        }
                    }
                }
                finally
                {
                    // The iterator is disposed only when it implements Disposable.
                    if (TypeUtil.isAssignable(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }

            }
        }
    }

    /**
     * Copies the 8x8 block whose top-left sample is at column x and row y of one channel. A buffer
     * row spans 8 × getFrameCount() samples, and blockOffset shifts the position into the current
     * batch, for example getFrameCount 10, y 8, x 16 and blockOffset 0 start at 8 × 80 + 16 = 656.
     */
    private short[] readBlock(int index, int x, int y)
    {
        short[] result = new short[64];

        int circumspect = y;
        for (int yIndex = 0; yIndex < 8; yIndex++)
        {
            for (int xIndex = x, dex = 0; xIndex < x + 8; xIndex++, dex++)
            {
                result[dex + (yIndex * 8)] = this.coefficients[index][(circumspect * frame.getFrameCount() * 8)
                        + xIndex - this.blockOffset];
            }
            circumspect++;
        }

        return result;
    }

    /**
     * Adds one SubRangeStream, JpegWriter and BitWriter2 per scan at the same index in the three
     * lists; each stream is created with size 0.
     */
    private void createStreams(int count)
    {
        for (int index = 0; index < count; ++index)
        {
            SubRangeStream ms = StreamAllocator.create(0L);
            this.disposables.addItem(ms);

            JpegWriter writer = new JpegWriter(ms.getStream());
            this.streams.addItem(writer);

            BitWriter2 stream = new BitWriter2(writer);
            this.scanStreams.addItem(stream);
        }
    }

    /**
     * Progress of one scan across batches: position is the sample offset of the batch start,
     * rowsDone counts block rows, blocksDone counts MCU rows, and encodedData holds tables from
     * pass 0 or from the constructor's scanData.
     */
    static class ScanState
    {
        public int position;
        public int rowsDone;
        public int blocksDone;
        public HuffmanTable[] encodedData;

        public ScanState(HuffmanTable[] encodedData)
        {
            this.encodedData = encodedData;
        }
    }

}
