/*
 * Encodes an image as JPEG from per-component coefficient planes that are filled one horizontal
 * stripe at a time. The constructor calls initialize, which picks the frame type, quantization and
 * Huffman tables, and the scan list. It then sizes each plane to a stripe that fits the buffer
 * limit, halving the limit and retrying on OutOfMemoryError. After each stripe is filled,
 * buildDctCoefficients feeds the stripe's DCT blocks into a quantization table builder. writeScan
 * then walks every scan, cutting MCUs from the planes, transforming them and Huffman-coding them
 * into one temporary stream per scan. After the last stripe those streams are copied in scan order
 * to the final output. Each scan keeps its own progress in a PageState, and frame.index names the
 * scan that the helpers work on.
 */
package com.belvovio.viewer.internal.c.a.t.b.block;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.common.imaging.toolkit.core.dct.DctTransformer;
import com.belvovio.viewer.internal.c.a.t.b.huffman.EncoderBase;
import com.belvovio.viewer.internal.c.a.t.b.huffman.HuffmanEncoder;
import com.belvovio.viewer.internal.c.a.t.b.huffman.OptimizedEncoder;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.common.imaging.toolkit.core.jpeg10.BitWriter;
import com.belvovio.viewer.internal.jpeg10.FrameHeader;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.common.imaging.toolkit.core.jpeg10.JpegImage;
import com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter;
import com.belvovio.viewer.internal.jpeg10.QuantTable;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.JpegOptions2;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.QuantTableOptions;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.DisposableBase;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.PageMath;
import com.belvovio.viewer.internal.c.a.t.b.palettes.StreamCopier;
import com.belvovio.viewer.internal.c.a.t.b.palettes.TempStorage;
import com.belvovio.viewer.internal.c.a.t.b.optimization.ComponentTables;
import com.belvovio.viewer.internal.c.a.t.b.optimization.QuantizationTableBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.common.imaging.toolkit.core.tables.JpegConstants;
import com.belvovio.viewer.internal.common.imaging.toolkit.core.tables.JpegMath;
import com.belvovio.viewer.internal.jpeg.markers.JpegTables;
import com.belvovio.viewer.internal.common.imaging.toolkit.core.tables.JpegYcckTables;
import com.belvovio.viewer.internal.c.a.t.b.tilelayout.RowFilter;
import com.belvovio.viewer.internal.c.a.t.b.tilelayout.RowFilterSet;
import com.belvovio.viewer.internal.common.imaging.toolkit.core.transform.BlockTransformer;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.common.imaging.toolkit.system.ArgumentException2;
import com.belvovio.viewer.internal.common.imaging.toolkit.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.imaging.toolkit.system.NotSupportedException2;

import java.util.Iterator;

/**
 * Owns one temporary stream trio, block transformer, Huffman encoder and PageState per scan, all
 * kept at the same index. onDispose releases them.
 */
public class JpegEncoder extends DisposableBase {
    /**
     * The compression type passed to the constructor. writeScan and flushStreams act only when it
     * is 1. When it is 0 and twelveBit is set, prepareComponents runs a statistics pass through
     * flushFrames instead of writing.
     */
    private int mode = 0;
    /**
     * Number of MCU rows in the image, ceil(height / (maxVerticalSampling * 8)), set at the end of
     * initialize.
     */
    private int totalRows;
    /**
     * Per-scan marker writers over the temporary streams. flushStreams rewinds their base streams
     * and copies them to the final output.
     */
    private VersionedList<JpegMarkerWriter> outputStreams = new VersionedList<JpegMarkerWriter>();
    /**
     * Per-scan temporary storage, allocated empty in createStreams and disposed in onDispose.
     */
    private VersionedList<OffsetStream> memoryStreams = new VersionedList<OffsetStream>();
    /**
     * Per-scan bit writers layered on outputStreams, handed to the Huffman encoders and used to
     * emit table definitions.
     */
    private VersionedList<BitWriter> streamWrappers = new VersionedList<BitWriter>();
    private IntRectangle imageInfo = new IntRectangle();
    /**
     * One flat plane per component. Each plane holds blockStride block rows of frame.getLimit() *
     * 8 samples per line, so its length is blockStride * limit * 64. Absolute positions are mapped
     * into the plane by subtracting consumed or a PageState offset.
     */
    private short[][] coefficients;
    /**
     * Block rows (8 sample lines each) held in a stripe. It always equals maxVerticalSampling *
     * rowStride.
     */
    private int blockStride = 1;
    /**
     * MCU rows per stripe. It is also the step by which writeScan and flushFrames advance
     * PageState.scanPos.
     */
    private int rowStride = 1;
    /**
     * One progress record per scan, index-aligned with frame.getFrames().
     */
    private VersionedList<PageState> pageStates = new VersionedList<PageState>();
    /**
     * Created on the first buildDctCoefficients call and reused for every later stripe, so its
     * accumulated statistics span the whole image.
     */
    private QuantizationTableBuilder coefficientWriter;
    /**
     * Set for 12-bit baseline, for every progressive frame and for color types 2 to 4. When set,
     * Huffman tables come from the statistics pass or from saved tables rather than only the
     * defaults.
     */
    private boolean twelveBit;
    /**
     * Samples of the plane already passed by buildDctCoefficients. getBlock subtracts it to turn
     * an absolute sample index into an index within the current stripe.
     */
    private int consumed = 0;
    /**
     * Block rows already handed to the DCT. When it reaches frame.getDepth(), buildDctCoefficients
     * returns tables.
     */
    private int rowsDone = 0;
    private JpegOptions2 source;
    private JpegImage frame;
    /**
     * Per-scan block transformers, created in initialize; they are prepared on first use.
     */
    private VersionedList<BlockTransformer> scanEncoders = new VersionedList<BlockTransformer>();
    /**
     * Rebuilt by prepareComponents for the current scan. splitComponentBlocks takes one RowFilter
     * per scan component from it.
     */
    private RowFilterSet dataUnitIterator;
    /**
     * Per-scan entropy coders: OptimizedEncoder for baseline frames and HuffmanEncoder for
     * progressive ones.
     */
    private VersionedList<EncoderBase> blockEncoders = new VersionedList<EncoderBase>();
    /**
     * Becomes true after the first writeScan call. On later stripes this stops writeScan from
     * preparing the encoders or writing scan headers again.
     */
    private boolean finished = false;

    /**
     * Builds the encoder like the other constructor and then attaches output through a BitWriter
     * as the frame's stream info. flushStreams later reads that writer's output as the destination
     * for the finished scans.
     */
    public JpegEncoder(IntRectangle info, JpegOptions2 options, JpegMarkerWriter output, ColorSpace2 paletteEncoding,
                       int compressionType, VersionedList<HuffmanTable[]> frameList) {
        this(info.copy(), options, paletteEncoding, compressionType, frameList);
        frame.setStreamInfo(new BitWriter(output));
    }

    /**
     * Copies the rectangle, records the compression type and runs initialize. It then allocates
     * one coefficient plane per component of paletteEncoding, sized to the largest stripe the
     * buffer limit allows.
     */
    public JpegEncoder(IntRectangle info, JpegOptions2 options, ColorSpace2 paletteEncoding, int compressionType,
                       VersionedList<HuffmanTable[]> frameList) {
        info.copyTo(imageInfo);
        mode = compressionType;
        // This must run first, because frame, its depth and limit, totalRows and the max sampling
        // factors used below all come from initialize.
        initialize(options, frameList);
        setCoefficients(new short[paletteEncoding.getComponentCount()][]);
        int maxBufferSize = options.getMaxBufferSize();
        // One MCU row of blocks across the full width, scaled by TypeHelper.sizeOfType(7). It is
        // the floor for the retry check in the catch block.
        int baseSize = frame.getPalette().getMaxVerticalSampling() * getFrame().getLimit() * 64 *
                TypeHelper.sizeOfType(7);
        int baseTotal = baseSize * paletteEncoding.getComponentCount();
        long smallest = baseSize;
        boolean allocated = false;
        // Shrink the buffer limit and retry until the coefficient planes fit in memory.
        while (!allocated) {
            try {
                // Size of a whole-image plane (every block row across the full width) in the same
                // scaled units as baseSize.
                smallest = (long) getFrame().getDepth() * getFrame().getLimit() * 64 * TypeHelper.sizeOfType(7);
                // Number of stripes needed so that all planes together fit in maxBufferSize. For
                // example, planes needing 2.5 times the limit give totalSize 3.
                long totalSize = PageMath.ceilDivide(smallest * paletteEncoding.getComponentCount(), maxBufferSize);
                if (totalSize > 1) {
                    // Splits the MCU rows evenly over the stripes, with at least one MCU row per
                    // stripe. For example, depth 96 block rows, maxV 2 and totalSize 3 give
                    // rowStride = 96 / 6 = 16 and blockStride = 32.
                    rowStride = MathHelper.max(1,
                            getFrame().getDepth() / ((int) totalSize * frame.getPalette().getMaxVerticalSampling()));
                    blockStride = frame.getPalette().getMaxVerticalSampling() * rowStride;
                    // From here smallest is a count of short elements, not scaled bytes:
                    // blockStride block rows × limit blocks × 64 samples.
                    smallest = blockStride * getFrame().getLimit() * 64;
                } else {
                    // One stripe covers the whole image, so rowStride takes every MCU row.
                    rowStride = totalRows;
                    blockStride = frame.getPalette().getMaxVerticalSampling() * rowStride;
                    smallest = blockStride * getFrame().getLimit() * 64;
                }
                for (int index = 0; index < paletteEncoding.getComponentCount(); index++) {
                    // One plane per component. Any of these allocations can throw
                    // OutOfMemoryError, which sends control to the retry.
                    getCoefficients()[index] = new short[(int) smallest];
                }
                allocated = true;
            } catch (OutOfMemoryError ex) {
                // Retries only while the stripe is still taller than one MCU row. Halving
                // maxBufferSize raises totalSize and so shrinks rowStride on the next pass, but
                // never below baseTotal. Once no smaller stripe is possible, the error is rethrown
                // wrapped in XmpException.
                if (rowStride != 1 && smallest != baseSize) {
                    maxBufferSize = MathHelper.max(maxBufferSize >> 1, baseTotal);
                    continue;
                }
                throw new XmpException("Not enough memory to process jpeg file.", ex);
            }
        }
    }

    /**
     * Returns deep copies of each scan's saved Huffman tables so another encoder can be seeded
     * through initialize's preList. Scans without saved tables are skipped, so the result's
     * positions match scan indices only when every scan has tables. initialize ignores a preList
     * whose size differs from its scan count.
     */
    public final VersionedList<HuffmanTable[]> collectSavedFrames() {
        VersionedList<HuffmanTable[]> result = new VersionedList<HuffmanTable[]>();
        // Walks frame.getFrames() rather than pageStates, so it relies on initialize having added
        // one PageState per scan.
        for (int frameIndex = 0; frameIndex < getFrame().getFrames().size(); frameIndex++) {
            HuffmanTable[] tables = pageStates.getAt(frameIndex).savedFrames;
            if (tables != null) {
                HuffmanTable[] clone = new HuffmanTable[tables.length];
                int length = tables.length;
                for (int index = 0; index < length; index++)
                    clone[index] = tables[index].copy();
                result.addItem(clone);
            }
        }
        return result;
    }

    public final int getBlockStride() {
        return blockStride;
    }

    public final JpegImage getFrame() {
        return frame;
    }

    public final short[][] getCoefficients() {
        return coefficients;
    }

    public final void setCoefficients(short[][] value) {
        coefficients = value;
    }

    public final IntRectangle getImageInfo() {
        return imageInfo;
    }

    public final JpegOptions2 getSource() {
        return source;
    }

    /**
     * Encodes the current stripe for every scan in order and advances each scan's PageState. It
     * ends each scan's entropy coding when that scan reaches encodedWidth. Call it once per filled
     * stripe. After the stripe that completes the first scan, the temporary streams are copied to
     * the final output.
     */
    public final void writeScan(JpegMarkerWriter output) {
        // Count of 8-line block rows derived from the frame height. It is the end point for
        // PageState.scanRow.
        int encodedWidth = JpegMath.ceilDiv(frame.getPalette().getHeight() & 0xffff, 8);
        // The helpers called in the loop all read frame.index to find the current scan, so it must
        // be reset before the walk.
        frame.index = 0;
        while (frame.index < frame.getFrames().size()) {
            // Sets the sampling layout for this scan before any block is cut. It may also write
            // pending Huffman table definitions into the scan's stream.
            prepareComponents();
            if (mode == 1) {
                ScanHeader scan = ((ScanHeader) frame.getFrames().getAt(frame.index));
                BlockTransformer blockWriter = scanEncoders.getAt(frame.index);
                EncoderBase huffWriter = blockEncoders.getAt(frame.index);
                // Preparing the coders and writing the scan header happen only on the first
                // stripe. Later stripes continue the same scan in the same stream.
                if (!finished) {
                    blockWriter.prepare();
                    huffWriter.initTables();
                    ScanHeader.writeScanHeader(outputStreams.getAt(frame.index), getFrame().getPalette(),
                            ((ScanHeader) getFrame().getFrames().getAt(frame.index)));
                }
                PageState state = pageStates.getAt(frame.index);
                // Clips the last stripe. For example, with totalRows 10, rowStride 4 and scanPos
                // 8, rows is 2 instead of 4.
                int rows = ((state.scanPos + rowStride) > totalRows) ? totalRows - state.scanPos : rowStride;
                // Clips the block-row advance the same way against encodedWidth.
                int cols = ((state.scanRow + blockStride) > encodedWidth) ? encodedWidth - state.scanRow : blockStride;
                boolean scanRows = false;
                int countStart = 0;
                int countEnd = 0;
                // Interleaved scans step through MCU rows (scanPos). A single-component
                // progressive scan also does so when its component has more than one block row in
                // the MCU grid. Otherwise the range is taken from scanRow.
                scanRows = (scan.componentIds.length > 1);
                if (!scanRows && frame.getPalette().isProgressive()) {
                    ScanComponent component = frame.getPalette().getComponents()[scan.componentIds[0]];
                    int mcusPerRow = (frame.getLimit() / component.marker);
                    if ((frame.getDepth() / (component.getQuantIndex())) > 1)
                        scanRows = true;
                }
                countStart = (scanRows) ? state.scanPos : state.scanRow;
                countEnd = (scanRows) ? countStart + rows : countStart + cols;
                // For each row in the range and each MCU column of the scan, the blocks are cut,
                // transformed and passed to the entropy coder in that order.
                for (int row = countStart; row < countEnd; row++)
                    for (int col = 0; col < frame.getPalette().getScanCount(); col++)
                        huffWriter.encodeBlocks(blockWriter.transform(splitComponentBlocks(col, row)));
                // Advances the plane base by the block rows just consumed (cols × limit × 64
                // samples). splitComponentBlocks subtracts this so that row offsets stay relative
                // to the current stripe.
                state.offset += (cols * getFrame().getLimit()) * 64;
                state.scanPos += rows;
                state.scanRow += cols;
                // Completing the final stripe of this scan ends its entropy coding.
                if (state.scanRow == encodedWidth)
                    huffWriter.finish();
            }
            frame.index++;
        }
        finished = true;
        // Scan 0's progress stands for the whole image. Once it reaches the end, every scan has
        // been written into its temporary stream and can be copied out.
        if (pageStates.getAt(0).scanRow == encodedWidth)
            flushStreams();
    }

    /**
     * Runs the forward DCT on the current stripe's block rows of every component and accumulates
     * the results into the quantization table builder. It returns the built tables only after the
     * last block row; every earlier call returns null. Call it once per filled stripe, before the
     * planes are overwritten.
     */
    public final ComponentTables buildDctCoefficients() {
        int byts = 1;
        // Counts the coefficient planes, one per component, and passes that count to the sampling
        // parameters the builder is created from.
        int componentCount = BaseArray.wrapJagged(getCoefficients(), byts, true).getDimLength(0);
        frame.getSourceInfo().getSamplingParams().setComponentCount(componentCount);
        if (coefficientWriter == null)
            coefficientWriter = new QuantizationTableBuilder(frame.getSourceInfo().getSamplingParams());
        DctTransformer transformer = new DctTransformer();
        // Clips the final stripe. For example, depth 50, blockStride 32 and rowsDone 32 give count
        // 18.
        int count = ((rowsDone + blockStride) > getFrame().getDepth()) ? getFrame().getDepth() - rowsDone : blockStride;
        int count2 = rowsDone + count;
        for (int colorComp = 0, limit = frame.getSourceInfo().getSamplingParams().getComponentCount();
             colorComp < limit; colorComp++)
            for (int row = this.rowsDone; row < count2; row++) {
                // Absolute sample line of this block row. getBlock subtracts consumed to reach the
                // stripe-local position.
                int top = row * 8;
                for (int col = 0; col < frame.getLimit(); col++)
                    coefficientWriter.accumulate(colorComp,
                            transformer.transform(getBlock(colorComp, col * 8, top)));
            }
        // Slides the stripe window forward by the samples just processed, count × limit × 64, so
        // the next stripe's block row 0 maps to plane index 0.
        consumed += count * getFrame().getLimit() * 64;
        this.rowsDone += count;
        if (this.rowsDone == getFrame().getDepth()) {
            if (coefficientWriter != null) {
                // encodedSize is the total number of blocks per component across the padded image,
                // and scanSize is the same figure in samples.
                int encodedSize = (frame.getLimit() * frame.getDepth());
                int scanSize = encodedSize * 64;
                ComponentTables result = coefficientWriter.buildTablesWithCounts(encodedSize, scanSize);
                return result;
            }
        }
        return null;
    }

    /**
     * Builds the frame for the requested color type. getPasses() selects the color type, with 4
     * plus a palette treated as 1, and getRestartInterval() selects baseline (0) or progressive
     * (1). Each branch installs quantization tables, sometimes default Huffman tables, the frame
     * header, the scan list and one stream trio plus encoder per scan. The shared tail then
     * derives the sampling geometry and creates each scan's transformer and PageState. Unsupported
     * bit depths, color types or modes throw.
     */
    public final void initialize(JpegOptions2 options, VersionedList<HuffmanTable[]> preList) {
        source = options;
        frame = new JpegImage();
        // Reuses the options as the source info when they already are QuantTableOptions; otherwise
        // wraps them in a new QuantTableOptions.
        frame.setSourceInfo(
                TypeHelper.coerce(source, QuantTableOptions.class) != null ? TypeHelper.coerce(source,
                        QuantTableOptions.class) : new QuantTableOptions(source));
        // The frame marker bytes -64, -63 and -62 used below are 0xC0, 0xC1 and 0xC2, the JPEG
        // start-of-frame markers for baseline, extended sequential and progressive DCT.
        switch ((options.getPasses() == 4 && options.getPalette() != null)
                ? 1
                : options.getPasses()) {
            case 0: //Grayscale
                switch (source.getRestartInterval()) {
                    case 0: //Baseline
                        // Fills slot 0 with the luma and slot 1 with the chroma quantization
                        // table, scaled by getQuantScale(). The true argument is forwarded to
                        // QuantTable.create for baseline, and false for progressive.
                        disposeCore(true);
                        if ((options.getBitDepth() & 0xff) == 8) {
                            frame.setPalette(new FrameHeader((byte) -64, createGrayComponents()));
                            // Default Huffman tables are installed only for 8-bit baseline. The
                            // 12-bit path sets twelveBit so its tables come from statistics or
                            // saved tables instead.
                            setupHuffmanDefaults();
                            twelveBit = false;
                        } else if ((options.getBitDepth() & 0xff) == 12) {
                            frame.setPalette(new FrameHeader((byte) -63, createGrayComponents()));
                            twelveBit = true;
                        } else throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createGrayScan());
                        // One temporary stream trio per scan. Each encoder added below writes to
                        // the bit writer at the same index.
                        createStreams(frame.getFrames().size());
                        for (int pageIndex = 0; pageIndex < frame.getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new OptimizedEncoder(getFrame(), output));
                        }
                        break;
                    case 1: //Progressive
                        disposeCore(false);
                        frame.setPalette(new FrameHeader((byte) -62, createGrayComponents()));
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createGrayScans());
                        // Progressive frames set twelveBit whatever the bit depth, because each
                        // progressive scan gets its tables through the statistics path.
                        twelveBit = true;
                        createStreams(frame.getFrames().size());
                        for (int pageIndex = 0; pageIndex < frame.getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new HuffmanEncoder(frame, output));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 1: //YCbCr
                switch (source.getRestartInterval()) {
                    case 0: //Baseline
                        disposeCore(true);
                        if ((options.getBitDepth() & 0xff) == 8) {
                            frame.setPalette(new FrameHeader((byte) -64, createYccComponents()));
                            setupHuffmanDefaults();
                            twelveBit = false;
                        } else if ((options.getBitDepth() & 0xff) == 12) {
                            frame.setPalette(new FrameHeader((byte) -63, createYccComponents()));
                            twelveBit = true;
                        } else throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createYccScan());
                        createStreams(getFrame().getFrames().size());
                        for (int pageIndex = 0; pageIndex < getFrame().getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new OptimizedEncoder(getFrame(), output));
                        }
                        break;
                    case 1: //Progressive
                        disposeCore(false);
                        frame.setPalette(new FrameHeader((byte) -62, createYccComponents()));
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createYccScans());
                        twelveBit = true;
                        createStreams(getFrame().getFrames().size());
                        for (int pageIndex = 0; pageIndex < getFrame().getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new HuffmanEncoder(getFrame(), output));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 2:
                // Fresh caches with slot 0 and slot 1 quantization tables, and an empty Huffman
                // cache. That is why twelveBit is forced on for this color type.
                setupYccTables();
                twelveBit = true;
                switch (source.getRestartInterval()) {
                    case 0: //Baseline
                        if ((options.getBitDepth() & 0xff) == 8) {
                            frame.setPalette(new FrameHeader((byte) -64, createCmykComponents()));
                        } else if ((options.getBitDepth() & 0xff) == 12) {
                            frame.setPalette(new FrameHeader((byte) -63, createCmykComponents()));
                        } else throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createCmykScan());
                        createStreams(getFrame().getFrames().size());
                        for (int pageIndex = 0; pageIndex < getFrame().getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new OptimizedEncoder(getFrame(), output));
                        }
                        break;
                    case 1: //Progressive
                        frame.setPalette(new FrameHeader((byte) -62, createCmykComponents()));
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createCmykScans());
                        createStreams(getFrame().getFrames().size());
                        for (int pageIndex = 0; pageIndex < getFrame().getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new HuffmanEncoder(getFrame(), output));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 3:
                // Both a DC and an AC table must be present in the options, or saving stops with
                // ArgumentException2 before any table is built.
                if (source.getDcTable() == null || source.getAcTable() == null)
                    throw new ArgumentException2("Icc profiles needed to perform saving in CMYK format.");
                setupYcckTables();
                twelveBit = true;
                switch (source.getRestartInterval()) {
                    case 0: //Baseline
                        if ((options.getBitDepth() & 0xff) == 8) {
                            frame.setPalette(new FrameHeader((byte) -64, createCmykComponents()));
                        } else if ((options.getBitDepth() & 0xff) == 12) {
                            frame.setPalette(new FrameHeader((byte) -63, createCmykComponents()));
                        } else throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createCmykScan());
                        createStreams(getFrame().getFrames().size());
                        for (int pageIndex = 0; pageIndex < getFrame().getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new OptimizedEncoder(getFrame(), output));
                        }
                        break;
                    case 1: //Progressive
                        frame.setPalette(new FrameHeader((byte) -62, createCmykComponents()));
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createCmykScans());
                        createStreams(getFrame().getFrames().size());
                        for (int pageIndex = 0; pageIndex < getFrame().getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new HuffmanEncoder(getFrame(), output));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 4: //Rgb
                // Installs a single quantization table in slot 0 and leaves the Huffman cache
                // empty.
                setupCmykTables();
                twelveBit = true;
                switch (source.getRestartInterval()) {
                    case 0: //Baseline
                        if ((options.getBitDepth() & 0xff) == 8) {
                            frame.setPalette(new FrameHeader((byte) -64, createRgbComponents()));
                        } else if ((options.getBitDepth() & 0xff) == 12) {
                            frame.setPalette(new FrameHeader((byte) -63, createRgbComponents()));
                        } else throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createRgbScan());
                        createStreams(getFrame().getFrames().size());
                        for (int pageIndex = 0; pageIndex < getFrame().getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new OptimizedEncoder(getFrame(), output));
                        }
                        break;
                    case 1: //Progressive
                        frame.setPalette(new FrameHeader((byte) -62, createRgbComponents()));
                        frame.getPalette().setPrecision(options.getBitDepth());
                        frame.setFrames(createRgbScans());
                        createStreams(getFrame().getFrames().size());
                        for (int pageIndex = 0; pageIndex < getFrame().getFrames().size(); pageIndex++) {
                            BitWriter output = streamWrappers.getAt(pageIndex);
                            blockEncoders.addItem(new HuffmanEncoder(getFrame(), output));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException2("ColorType");
        }
        // Shared geometry for every color type. The max sampling factors, per-component block
        // counts, MCU row count and padded block dimensions all depend on the image size and
        // component sampling.
        FrameHeader palette = frame.getPalette();
        palette.setWidth(getImageInfo().getWidth() & 0xffff);
        palette.setHeight(getImageInfo().getHeight() & 0xffff);
        // Takes the largest horizontal and vertical sampling factors over all components. The
        // per-component block counts and the MCU size are measured against these.
        for (int pageIndex = 0, sequence = palette.getComponents().length; pageIndex < sequence; pageIndex++) {
            ScanComponent current = palette.getComponents()[pageIndex];
            palette.setMaxHorizontalSampling(MathHelper
                    .max(palette.getMaxHorizontalSampling(), current.getSamplingHigh() & 0xff));
            palette.setMaxVerticalSampling(
                    MathHelper.max(palette.getMaxVerticalSampling(), current.getSamplingLow() & 0xff));
        }
        for (int index = 0, limit = palette.getComponents().length; index < limit; index++) {
            ScanComponent current = palette.getComponents()[index];
            // marker is the number of blocks across the component and the quant index is the
            // number of blocks down. For example, width 100 with component factor 2 and max 2
            // gives ceil(200 / 16) = 13, and factor 1 gives ceil(100 / 16) = 7.
            current.marker = JpegMath.ceilDiv((palette.getWidth() & 0xffff) * (current.getSamplingHigh() & 0xff),
                    palette.getMaxHorizontalSampling() * 8);
            current.setQuantIndex(JpegMath.ceilDiv((palette.getHeight() & 0xffff) * (current.getSamplingLow() & 0xff),
                    palette.getMaxVerticalSampling() * 8));
        }
        // For example, height 100 and maxV 2 give totalRows = ceil(100 / 16) = 7. The padded
        // height is 112, so the depth is 14 block rows.
        totalRows = JpegMath.ceilDiv(palette.getHeight() & 0xffff, palette.getMaxVerticalSampling() * 8);
        int encodedHeight = JpegMath.roundUp(palette.getHeight() & 0xffff, palette.getMaxVerticalSampling() * 8);
        int scanWidth = JpegMath.roundUp(palette.getWidth() & 0xffff, palette.getMaxHorizontalSampling() * 8);
        frame.setDepth(encodedHeight / 8);
        frame.setLimit(scanWidth / 8);
        // One transformer and one PageState per scan. Saved tables from preList are used only when
        // it holds exactly one entry per scan; otherwise every scan starts with none.
        for (int index = 0; index < frame.getFrames().size(); index++) {
            scanEncoders.addItem(new BlockTransformer(getFrame()));
            HuffmanTable[] savedFrames = null;
            if (preList != null && preList.size() == frame.getFrames().size())
                savedFrames = preList.getAt(index);
            pageStates.addItem(new PageState(savedFrames));
        }
    }

    /**
     * Reports, without building anything, whether initialize would set twelveBit for these
     * options, using the same choice of color type and mode. A bit depth other than 8 or 12 for
     * grayscale or YCbCr baseline throws. Unknown color types or modes return false here instead
     * of throwing.
     */
    public static boolean needsHighPrecision(JpegOptions2 options) {
        boolean result = false;
        switch (
                (options.getPasses() == 4 && options.getPalette() != null)
                        ? 1
                        : options.getPasses()) {
            case 0: //Grayscale
            case 1: //YCbCr
                switch (options.getRestartInterval()) {
                    case 0: //Baseline
                        if ((options.getBitDepth() & 0xff) == 8)
                            result = false;
                        else if ((options.getBitDepth() & 0xff) == 12)
                            result = true;
                        else throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        break;
                    case 1: //Progressive
                        result = true;
                        break;
                    default:
                }
                break;
            case 2:
            case 3:
            case 4: //Rgb
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected void onDispose() {
        for (int stepIndex = 0; stepIndex < getFrame().getFrames().size(); stepIndex++) {
            JpegMarkerWriter markerStream = outputStreams.getAt(stepIndex);
            if (markerStream != null && !markerStream.isDisposed()) {
                markerStream.dispose();
                markerStream = null;
            }
            OffsetStream offsetStream = memoryStreams.getAt(stepIndex);
            if (offsetStream != null && !offsetStream.isDisposed()) {
                offsetStream.dispose();
                offsetStream = null;
            }
        }
        // Clears each plane slot before the array itself is dropped below.
        int componentCount = BaseArray.wrapJagged(getCoefficients(), 1, true).getDimLength(0);
        for (int index = 0; index < componentCount; index++)
            getCoefficients()[index] = null;
        if (frame.getSourceInfo() != null) {
            frame.getSourceInfo().dispose();
            frame.setSourceInfo(null);
        }
        streamWrappers.clear();
        memoryStreams.clear();
        outputStreams.clear();
        pageStates.clear();
        blockEncoders.clear();
        streamWrappers = null;
        memoryStreams = null;
        outputStreams = null;
        coefficients = null;
        frame = null;
        pageStates = null;
        blockEncoders = null;
        dataUnitIterator = null;
        super.onDispose();
    }

    /**
     * Four components whose first constructor argument runs from 1 to 4. The middle two differ
     * from the outer two only in their last two arguments.
     */
    private static ScanComponent[] createCmykComponents() {
        return new ScanComponent[]{
                new ScanComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new ScanComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new ScanComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new ScanComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    /**
     * Three components with first arguments 0, 1 and 2 and otherwise identical settings.
     */
    private static ScanComponent[] createRgbComponents() {
        return new ScanComponent[]{
                new ScanComponent((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new ScanComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new ScanComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    private static ScanComponent[] createYccComponents() {
        return new ScanComponent[]{ //YCbCr image
                new ScanComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0), //Y component
                new ScanComponent((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1), //Cb component
                new ScanComponent((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1) //Cr component
        };
    }

    /**
     * A single component, used by both grayscale branches.
     */
    private static ScanComponent[] createGrayComponents() {
        return new ScanComponent[]{new ScanComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)};
    }

    /**
     * Cuts the blocks of one MCU of the current scan at MCU column offsetX and row offsetY, in the
     * order given by the scan's component list. For each component it copies an 8·rowHeight by
     * 8·columnWidth sample region from that component's plane. A region of exactly one block is
     * returned whole. Otherwise the component's row filter runs first and the region is then split
     * into 8×8 blocks.
     */
    private short[][] splitComponentBlocks(int offsetX, int offsetY) {
        ScanHeader scan = (ScanHeader) frame.getFrames().getAt(frame.index);
        int columnWidth = scan.getLastValue();
        int rowHeight = scan.getLastIndex();
        int bufferPosition = pageStates.getAt(frame.index).offset;
        int outputPosition = 0;
        boolean interleaved = scan.componentIds.length != 1;
        // Sized by the block count per MCU that prepareComponents stored, so the loop below fills
        // it exactly for the scans that method set up.
        short[][] components = new short[frame.getFrameCount()][];
        // Samples per plane line: limit blocks × 8.
        int lineStride = frame.getLimit() * 8;
        for (int b = 0; b < scan.componentIds.length; b++) {
            int inputPosition = 0;
            int curr = scan.componentIds[b];
            ScanComponent component = frame.getPalette().getComponents()[curr];
            RowFilter iterator = dataUnitIterator.getRowFilter(b);
            // A single-component scan measures its region against the ratio of padded blocks to
            // the component's own blocks. For example, limit 14 with marker 7 gives a width of 2
            // blocks, and marker 13 gives 1.
            if (!interleaved) {
                columnWidth = ((frame.getLimit() / component.marker));
                rowHeight = ((frame.getDepth() / (component.getQuantIndex())));
            }
            int textureHeight = 8 * rowHeight;
            int textureWidth = 8 * columnWidth;
            // Absolute sample index of the region's top-left corner, minus the plane base already
            // consumed for this scan. For example, offsetY 1, offsetX 2, a 16-line region,
            // lineStride 112, width 16 and base 0 give 1·16·112 + 2·16 = 1824.
            int offset = ((offsetY * textureHeight) * lineStride) + (offsetX * textureWidth) - bufferPosition;
            short[] unit = new short[(columnWidth * rowHeight) * 64];
            for (int currentY = 0; currentY < textureHeight; currentY++) {
                // Copies one region line at a time, since the region is narrower than the plane
                // line. The offset then steps a full plane line down.
                System.arraycopy(coefficients[curr], offset, unit,
                        inputPosition, textureWidth);
                inputPosition += textureWidth;
                offset += lineStride;
            }
            if (columnWidth == 1 && rowHeight == 1)
                components[outputPosition++] = unit;
            else {
                int paddedWidth = columnWidth * 8;
                // The row filter works in place on the region, with its line width given as
                // paddedWidth.
                iterator.filterRow(unit, paddedWidth);
                int pageHeight = component.getBlockHeight() * 8;
                int pageWidth = component.getScanStart() * 8;
                // Cuts getBlockHeight() × getScanStart() blocks, values that prepareComponents set
                // per scan, each copied 8 samples per line from the filtered region.
                for (int stepY = 0; stepY < pageHeight; stepY += 8) {
                    for (int stepX = 0; stepX < pageWidth; stepX += 8) {
                        short[] block = new short[8 * 8];
                        int inOffset = ((stepY * paddedWidth)) + stepX;
                        int outOffset = 0;
                        for (int y = 0; y < 8; y++) {
                            System.arraycopy(unit, inOffset, block, outOffset, 8);
                            inOffset += paddedWidth;
                            outOffset += 8;
                        }
                        components[outputPosition++] = block;
                    }
                }
            }
        }
        return components;
    }

    /**
     * Copies each scan's temporary stream, rewound to position 0, into the frame's final output in
     * scan order. It does nothing unless mode is 1.
     */
    private void flushStreams() {
        if (mode == 1) {
            JpegMarkerWriter output = getFrame().getStreamInfo().getOutput();
            for (int pageIndex = 0; pageIndex < frame.getFrames().size(); pageIndex++) {
                Stream2 input = outputStreams.getAt(pageIndex).getBaseStream();
                input.setPosition(0L);
                StreamCopier.copy(input, output);
            }
        }
    }

    /**
     * Runs the statistics pass for the current stripe of the current scan. It follows the same row
     * and column clipping as writeScan and advances PageState the same way, but gathers symbol
     * counts instead of writing. It returns built Huffman tables only when the scan's final stripe
     * is done, and null otherwise.
     */
    private HuffmanTable[] flushFrames() {
        BlockTransformer encoder = scanEncoders.getAt(frame.index);
        EncoderBase encoder2 = blockEncoders.getAt(frame.index);
        // Prepares the transformer and tables only on first use, so that later stripes keep their
        // accumulated state.
        if (!encoder.isPrepared())
            encoder.prepare();
        if (!encoder2.isDone())
            encoder2.prepareTables();
        ScanHeader scan = frame.getFrame();
        PageState state = pageStates.getAt(frame.index);
        int encodedWidth = JpegMath.ceilDiv(frame.getPalette().getHeight() & 0xffff, 8);
        int rows = ((state.scanPos + rowStride) > totalRows) ? totalRows - state.scanPos : rowStride;
        int cols = ((state.scanRow + blockStride) > encodedWidth) ? encodedWidth - state.scanRow : blockStride;
        boolean scanRows = false;
        int countStart = 0;
        int countEnd = 0;
        scanRows = (scan.componentIds.length > 1);
        if (!scanRows && frame.getPalette().isProgressive()) {
            ScanComponent component = frame.getPalette().getComponents()[scan.componentIds[0]];
            int mcusPerRow = (frame.getLimit() / component.marker);
            if ((frame.getDepth() / (component.getQuantIndex())) > 1)
                scanRows = true;
        }
        countStart = (scanRows) ? state.scanPos : state.scanRow;
        countEnd = (scanRows) ? countStart + rows : countStart + cols;
        for (int row = countStart; row < countEnd; row++)
            for (int col = 0; col < frame.getPalette().getScanCount(); col++)
                encoder2.collectStatistics(encoder.transform(splitComponentBlocks(col, row)));
        // Advances the plane base and counters exactly as writeScan does, so each stripe's blocks
        // are read from the same positions in both passes.
        state.offset += (cols * getFrame().getLimit()) * 64;
        state.scanPos += rows;
        state.scanRow += cols;
        if (state.scanRow == encodedWidth)
            return encoder2.buildTables();
        return null;
    }

    /**
     * One interleaved scan that covers all four components.
     */
    private VersionedList<ScanHeader> createCmykScan() {
        VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        ScanHeader scan;
        scan = new ScanHeader();
        scan.componentIds = new int[]{0, 1, 2, 3};
        list.addItem(scan);
        return list;
    }

    /**
     * One interleaved scan that covers all three components.
     */
    private VersionedList<ScanHeader> createRgbScan() {
        VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        ScanHeader scan;
        scan = new ScanHeader();
        scan.componentIds = new int[]{0, 1, 2};
        list.addItem(scan);
        return list;
    }

    /**
     * Builds 24 single-component scans in six passes of four, one scan per component per pass.
     * Each pass uses the same four settings for every component, so all components finish a pass
     * before the next one starts.
     */
    private VersionedList<ScanHeader> createCmykScans() {
        VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        for (int index = 0; index < 4; index++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 4; index++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 4; index++) {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 4; index++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 4; index++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 4; index++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        return list;
    }

    /**
     * Builds 18 single-component scans in six passes of three, following the same pass settings as
     * the four-component list.
     */
    private VersionedList<ScanHeader> createRgbScans() {
        VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        for (int index = 0; index < 3; index++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 3; index++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 3; index++) {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 3; index++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 3; index++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        for (int index = 0; index < 3; index++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[]{index};
            list.addItem(scan);
        }
        return list;
    }

    /**
     * Starts with empty caches and adds a single slot 0 quantization table built from LUMA_QUANT
     * and getQuantScale(). No Huffman defaults are installed.
     */
    private void setupCmykTables() {
        getFrame().setColorCache(new Dictionary2<>());
        getFrame().setByteCache(new Dictionary2<>());
        getFrame().getColorCache().set_Item((byte) 0, QuantTable
                .create((byte) 0, JpegConstants.LUMA_QUANT, source.getQuantScale(), true)
                .snapshot());
    }

    /**
     * Installs the standard luma and chroma DC and AC tables. Each cache key equals 16 times the
     * second constructor byte plus the first; for example, (1, 1) is stored under 17.
     * prepareComponents later overwrites entries by each saved table's slot.
     */
    private void setupHuffmanDefaults() {
        getFrame().getByteCache().set_Item((byte) 0, new HuffmanTable((byte) 0, (byte) 0,
                JpegConstants.DC_LUMA_BITS, JpegConstants.DC_LUMA_VALUES));
        getFrame().getByteCache().set_Item((byte) 1, new HuffmanTable((byte) 1, (byte) 0,
                JpegConstants.AC_LUMA_BITS, JpegConstants.AC_LUMA_VALUES));
        getFrame().getByteCache().set_Item((byte) 16, new HuffmanTable((byte) 0, (byte) 1,
                JpegConstants.DC_CHROMA_BITS, JpegConstants.DC_CHROMA_VALUES));
        getFrame().getByteCache().set_Item((byte) 17, new HuffmanTable((byte) 1, (byte) 1,
                JpegConstants.AC_CHROMA_BITS, JpegConstants.AC_CHROMA_VALUES));
    }

    /**
     * One interleaved baseline scan that covers components 0, 1 and 2.
     */
    private VersionedList<ScanHeader> createYccScan() {
        VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        ScanHeader scan;
        scan = new ScanHeader();
        scan.componentIds = new int[]{0, 1, 2};
        list.addItem(scan);
        return list;
    }

    /**
     * Replaces both caches and builds slot 0 and slot 1 quantization tables from the JpegTables
     * arrays, scaled by getQuantScale().
     */
    private void setupYccTables() {
        getFrame().setColorCache(new Dictionary2<>());
        getFrame().setByteCache(new Dictionary2<>());
        getFrame().getColorCache().set_Item((byte) 0, QuantTable
                .create((byte) 0, JpegTables.coefficientSizes, source.getQuantScale(), true)
                .snapshot());
        getFrame().getColorCache().set_Item((byte) 1, QuantTable
                .create((byte) 1, JpegTables.coefficientWidths, source.getQuantScale(), true)
                .snapshot());
    }

    /**
     * Same layout as setupYccTables, using the YCCK luma and chroma quantization arrays.
     */
    private void setupYcckTables() {
        getFrame().setColorCache(new Dictionary2<>());
        getFrame().setByteCache(new Dictionary2<>());
        getFrame().getColorCache().set_Item((byte) 0, QuantTable
                .create((byte) 0, JpegYcckTables.YCCK_LUMA_QUANT, source.getQuantScale(), true).snapshot());
        getFrame().getColorCache().set_Item((byte) 1, QuantTable
                .create((byte) 1, JpegYcckTables.YCCK_CHROMA_QUANT, source.getQuantScale(), true)
                .snapshot());
    }

    /**
     * One baseline scan that covers the single component.
     */
    private VersionedList<ScanHeader> createGrayScan() {
        VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        ScanHeader scan;
        scan = new ScanHeader();
        scan.componentIds = new int[]{0};
        list.addItem(scan);
        return list;
    }

    /**
     * Six progressive scans of component 0, using the same per-pass settings as the
     * multi-component lists.
     */
    private VersionedList<ScanHeader> createGrayScans() {
        VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        list.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        list.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        list.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        list.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        list.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        list.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return list;
    }

    /**
     * Replaces both caches and builds the slot 0 luma and slot 1 chroma quantization tables. The
     * flag is passed unchanged to each QuantTable.create call.
     */
    private void disposeCore(boolean flush) {
        getFrame().setColorCache(new Dictionary2<>());
        getFrame().setByteCache(new Dictionary2<>());
        getFrame().getColorCache().set_Item((byte) 0, QuantTable
                .create((byte) 0, JpegConstants.LUMA_QUANT, source.getQuantScale(), flush).snapshot());
        getFrame().getColorCache().set_Item((byte) 1, QuantTable
                .create((byte) 1, JpegConstants.CHROMA_QUANT, source.getQuantScale(), flush)
                .snapshot());
    }

    /**
     * Ten progressive scans. The first and seventh interleave all three components; every other
     * scan carries a single component. The initial capacity matches this count.
     */
    private VersionedList<ScanHeader> createYccScans() {
        VersionedList<ScanHeader> list = new VersionedList<ScanHeader>(10);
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
        return list;
    }

    /**
     * Sets up the current scan's MCU geometry on the frame and its components. It then either runs
     * the statistics pass, when mode is 0 with twelveBit set, or, when mode is 1, installs saved
     * tables and writes any Huffman table not yet written. It must run before blocks of the scan
     * are cut, since splitComponentBlocks reads the values set here.
     */
    private void prepareComponents() {
        ScanHeader scan = ((ScanHeader) frame.getFrames().getAt(frame.index));
        PageState state = pageStates.getAt(frame.index);
        // A single-component scan uses one block per MCU. Its MCU grid is the component's own
        // block grid (marker across, quant index down).
        if (scan.componentIds.length == 1) {
            ScanComponent component = frame.getPalette().getComponents()[scan.componentIds[0]];
            frame.getPalette().setScanCount(component.marker);
            frame.setLevel(component.getQuantIndex());
            frame.getPalette().getComponents()[scan.componentIds[0]].setScanStart(1);
            frame.getPalette().getComponents()[scan.componentIds[0]].setBlockHeight(1);
            frame.getPalette().getComponents()[scan.componentIds[0]].setBlockWidth(1);
            frame.getPalette().getComponents()[scan.componentIds[0]].setScanEnd(component.getSamplingLow() & 0xff);
            frame.getPalette().getComponents()[scan.componentIds[0]].setHorizontalSamples(1);
            frame.getPalette().getComponents()[scan.componentIds[0]].setVerticalSamples(1);
            scan.setValues(new int[1]);
            scan.getValues()[0] = scan.componentIds[0];
            frame.setFrameCount(1);
            scan.setLastValue(1);
            scan.setLastIndex(1);
        } else {
            // An interleaved scan has one MCU for each max-sampling area of the image. Each
            // component contributes horizontal × vertical sampling blocks per MCU.
            frame.getPalette().setScanCount(
                    JpegMath.ceilDiv(frame.getPalette().getWidth() & 0xffff,
                            frame.getPalette().getMaxHorizontalSampling() * 8));
            frame.setLevel(JpegMath.ceilDiv(frame.getPalette().getHeight() & 0xffff,
                    frame.getPalette().getMaxVerticalSampling() * 8));
            frame.setFrameCount(0);
            scan.setLastValue(0);
            scan.setLastIndex(0);
            // Appends the component index once per block it contributes. For example, Y sampled
            // 2×2 with Cb and Cr at 1×1 gives six entries: 0, 0, 0, 0, 1, 2.
            for (int index = 0; index < scan.componentIds.length; index++) {
                ScanComponent component = frame.getPalette().getComponents()[scan.componentIds[index]];
                component.setScanStart(component.getSamplingHigh() & 0xff);
                component.setBlockHeight(component.getSamplingLow() & 0xff);
                scan.setLastValue(MathHelper.max(scan.getLastValue(), component.getSamplingHigh() & 0xff));
                scan.setLastIndex(MathHelper.max(scan.getLastIndex(), component.getSamplingLow() & 0xff));
                component.setBlockWidth(component.getBlockHeight() * component.getScanStart());
                component.marker = JpegMath.ceilDiv(
                        (frame.getPalette().getWidth() & 0xffff) * (component.getSamplingHigh() & 0xff),
                        frame.getPalette().getMaxHorizontalSampling() * 8);
                component.setQuantIndex(JpegMath.ceilDiv(
                        (frame.getPalette().getHeight() & 0xffff) * (component.getSamplingLow() & 0xff),
                        frame.getPalette().getMaxVerticalSampling() * 8));
                // Blocks in the last, partial MCU column. For example, marker 13 with factor 2
                // leaves 1; marker 14 gives 0, which is replaced by the full 2.
                int width = component.marker % component.getScanStart();
                if (width == 0)
                    width = component.getScanStart();
                component.setHorizontalSamples(width);
                int height = component.getQuantIndex() % component.getBlockHeight();
                if (height == 0)
                    height = component.getBlockHeight();
                component.setVerticalSamples(height);
                int limit = component.getBlockWidth();
                while (limit-- > 0) {
                    int frameIndex = frame.getFrameCount();
                    frame.setFrameCount(frameIndex + 1);
                    scan.getValues()[frameIndex] = scan.componentIds[index];
                }
            }
        }
        // The row filters follow the component list of the scan just set up, so they are rebuilt
        // for every scan.
        dataUnitIterator = new RowFilterSet(frame.getFrame().componentIds, frame.getPalette());
        // In mode 0 the result is stored even when it is null, so savedFrames holds tables only
        // after the stripe that finishes the scan.
        if (twelveBit && mode == 0)
            state.savedFrames = flushFrames();
        if (mode == 1) {
            if (twelveBit && state.savedFrames != null) {
                // Saved tables replace the cached ones by slot, so the scan writes its own
                // statistics-built tables instead of the defaults.
                for (HuffmanTable definition : state.savedFrames)
                    frame.getByteCache().set_Item(definition.slot, definition);
            }
            Iterator iterator = frame.getByteCache().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable item = (HuffmanTable) iterator.next();
                    // Each table is written into the current scan's stream only while isWritten()
                    // reports false, so the scan's blocks follow the definitions they use.
                    if (!item.isWritten())
                        HuffmanTable.writeTables(streamWrappers.getAt(getFrame().index).getOutput(),
                                new HuffmanTable[]{item});
                }
            } finally {
                // Releases the cache iterator when it is closeable, even if writing a table
                // throws.
                if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }
        }
    }

    /**
     * Reads the 8×8 block whose top-left sample lies at column left and absolute line top of one
     * component's plane. For example, with limit 14 (112 samples per line), left 16, top 8 and
     * consumed 0, the first sample comes from index 8 × 112 + 16 = 912.
     */
    private short[] getBlock(int colorArg, int left, int top) {
        short[] result = new short[8 * 8];
        int offsetY = top;
        for (int y = 0; y < 8; y++) {
            int offsetX = left;
            int offsetRow = 0;
            while (offsetX < left + 8) {
                result[offsetRow + y * 8] =
                        getCoefficients()[colorArg][((offsetY * frame.getLimit() * 8) + offsetX) - consumed];
                offsetX++;
                offsetRow++;
            }
            offsetY++;
        }
        return result;
    }

    /**
     * Allocates, for each scan, an empty temporary stream, a marker writer on its base stream and
     * a bit writer on that marker writer. All three are appended at the scan's index.
     */
    private void createStreams(int pageCount) {
        for (int index = 0; index < pageCount; index++) {
            OffsetStream stream = TempStorage.allocate(0L);
            memoryStreams.addItem(stream);
            JpegMarkerWriter output = new JpegMarkerWriter(stream.getBaseStream());
            outputStreams.addItem(output);
            BitWriter paper = new BitWriter(output);
            streamWrappers.addItem(paper);
        }
    }

    /**
     * Progress of one scan through the stripes; writeScan and flushFrames update it identically.
     */
    static class PageState {
        /**
         * Samples of the plane already passed for this scan. splitComponentBlocks subtracts it
         * from absolute positions.
         */
        public int offset;
        /**
         * Block rows already encoded; the scan is complete when this reaches encodedWidth.
         */
        public int scanRow;
        /**
         * MCU rows already encoded, clipped by totalRows.
         */
        public int scanPos;
        /**
         * Huffman tables built by the statistics pass or passed in through preList. They are null
         * until a scan's final statistics stripe completes.
         */
        public HuffmanTable[] savedFrames;

        public PageState(HuffmanTable[] savedFrames) {
            this.savedFrames = savedFrames;
        }
    }
}
