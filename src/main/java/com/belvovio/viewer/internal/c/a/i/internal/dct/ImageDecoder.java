/*
 * Turns per-component sample planes into a Huffman-coded, predictive scan. Each sample is replaced
 * by its difference from a prediction built from neighbours. A first pass counts symbol
 * frequencies, tables are built from those counts, and a second pass over the same blocks writes
 * the coded data. A constructor fixes the frame and scan layout, either from the image's color
 * type or from given headers. It also sizes one short plane per component and points the shared
 * ScanState at the final output. decode runs predict, count and encode into a per-scan stream,
 * then copies those streams into the output. ScanState carries the frame, scan list, table
 * dictionary and derived sizes between all steps, and only one scan is accepted.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dct;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.pooling.TypedBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.pooling.TypedBufferFactory;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ShortBuffer;
import com.belvovio.viewer.internal.collections.hashing.ByteKeyDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.HuffmanEncoder2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.BitWriter2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg5.Upsampler;
import com.belvovio.viewer.internal.jpeg5.UpsamplerMap;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.tiffstate.TiffDirectoryState;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ImageDecoder extends DisposableObject2 {
    /**
     * Copy of the region passed to a constructor; its width and height become the frame's samples
     * per line and block size in setupFrame.
     */
    private final Rectangle2 imageSize = new Rectangle2();
    private final MemoryManager bufferFactory;
    /**
     * planes and planeBuffers hold the same buffer for each component index: planes is read and
     * written as sample data, planeBuffers is what releaseManagedResources disposes.
     */
    private ConditionalOperand[] planes;
    private BufferBase[] planeBuffers;
    private ScanState decodeState;
    /**
     * scanDecoders, outputImages, outputStreams and scanImages are filled in step by setupFrame
     * and allocateScans, so index i in each list belongs to scan i.
     */
    private ObjectList<HuffmanEncoder2> scanDecoders = new ObjectList<HuffmanEncoder2>();
    private ObjectList<DecodeContext> outputImages = new ObjectList<DecodeContext>();
    private ObjectList<OffsetStream> outputStreams = new ObjectList<OffsetStream>();
    private ObjectList<BitWriter2> scanImages = new ObjectList<BitWriter2>();

    /**
     * Order matters: the region is copied before configure because setupFrame reads its size, and
     * allocatePlanes needs the sequence and bit count that setupFrame derives.
     */
    public ImageDecoder(Rectangle2 roi, CloneableBase image, DecodeContext output, MemoryManager bufferFactory) {
        roi.copyTo(imageSize);
        this.bufferFactory = bufferFactory;
        configure(image);
        allocatePlanes();
        // The context wraps the caller's output; writeOutput copies every finished scan stream
        // into its writer.
        decodeState.setContext(new BitWriter2(output));
    }

    /**
     * Same steps as the other constructor, but the frame and scan headers are taken as given
     * instead of being chosen from the image's color type.
     */
    public ImageDecoder(Rectangle2 roi, CloneableBase image, FrameHeader frame, ObjectList<ScanHeader> scan, DecodeContext output, MemoryManager bufferFactory) {
        roi.copyTo(imageSize);
        this.bufferFactory = bufferFactory;
        setupFrame(image, frame, scan);
        allocatePlanes();
        decodeState.setContext(new BitWriter2(output));
    }

    public ScanState getState() {
        return decodeState;
    }

    public ConditionalOperand[] getPlanes() {
        return planes;
    }

    /**
     * Returns the imageSize field itself, not a copy.
     */
    public final Rectangle2 releaseResources() {
        return imageSize;
    }

    public void decode() {
        // flags serves as the current scan index; it is set to 0 because setupFrame admits only
        // one scan.
        decodeState.flags = 0;
        ScanHeader scanHeader = (ScanHeader) decodeState.getStream().get_Item(decodeState.flags);
        boolean multipleComponents = scanHeader.componentIds.length > 1;
        if (multipleComponents) {
            // Planes are filled through per-component upsamplers only when the scan holds more
            // than one component.
            fillPlanes(new UpsamplerMap(decodeState));
        }
        // residuals is indexed by component id and owned here; the finally block disposes each one
        // even if counting or encoding throws.
        ShortBuffer[] residuals = unpredict();
        try {
            ConditionalOperand[] blockData = new ConditionalOperand[residuals.length];
            for (int i = 0; i < blockData.length; i++) {
                // blockData holds one operand per residual buffer, obtained through
                // computeChunkSize, and is what both the counting and the encoding pass read.
                blockData[i] = residuals[i].computeChunkSize();
            }
            // prepareScan sets each component's MCU size and the per-MCU data-unit count that
            // extractBlock relies on, so it has to come before the counting pass.
            prepareScan();
            HuffmanTable[] usedTables = collectPixels(blockData);
            for (HuffmanTable table : usedTables) {
                // Built tables are stored under their table info, replacing any entry
                // initDictionary left under that key.
                decodeState.getDataBuffer().put(table.getTableInfo(), table);
            }
            BitWriter2 bw = scanImages.get_Item(decodeState.flags);
            // mode 0 writes tables and data, mode 2 only tables, mode 1 only data
            if (decodeState.getCodec().getWriteMode() == 0 || decodeState.getCodec().getWriteMode() == 2) {
                for (HuffmanTable table : usedTables) {
                    // Each table is passed to writeTables on its own, in a one-element array.
                    HuffmanTable.writeTables(bw.getWriter(), new HuffmanTable[]{table});
                }
            }
            if (decodeState.getCodec().getWriteMode() == 0 ||
                    decodeState.getCodec().getWriteMode() == 1) {
                HuffmanEncoder2 encoder = scanDecoders.get_Item(decodeState.flags);
                // Codes are built from the frequencies counted in collectPixels before any scan
                // data is written.
                encoder.buildCodes();
                ScanHeader.writeScanHeader(outputImages.get_Item(decodeState.flags), decodeState.getFrame(),
                        scanHeader);
                if (multipleComponents) {
                    // The counting pass in collectPixels walks the same blocks in the same order,
                    // so change both loops together. Example: width 5, height 3 and sampling
                    // maxima of 1 give 3 rows of 5 blocks.
                    int totalBlocks = IntMath.divideRoundUp(decodeState.getFrame().getBlockSize() & 0xFFFF,
                            decodeState.getFrame().getLines());
                    int blocksPerLine = IntMath.divideRoundUp(decodeState.getFrame().getSamplesPerLine() & 0xFFFF,
                            decodeState.getFrame().getSampleStart());
                    int blockIndex = 0;
                    TypedBuffer<Short> buffer = TypedBufferFactory.create(short.class, 1);
                    int[] idx = new int[]{0};
                    for (int j = 0; j < totalBlocks; ++j) {
                        for (int k = 0; k < blocksPerLine; ++k) {
                            // idx carries blockIndex into extractBlock, which overwrites it with
                            // the per-MCU data-unit count; that value is what encodeBlocks
                            // receives.
                            idx[0] = blockIndex;
                            short[] blocks = extractBlock(k, j, blockData, buffer, idx);
                            blockIndex = idx[0];
                            encoder.encodeBlocks(blocks, blockIndex);
                        }
                    }
                } else {
                    // Single component: every residual is encoded on its own, in buffer order.
                    int blockDataCount = blockData[0].getCount();
                    for (int i = 0; i < blockDataCount; i++) {
                        encoder.encodeDc(blockData[0].getItem(i));
                    }
                }
                // Called once, after every block of the scan has been encoded.
                encoder.flush();
            }
        } finally {
            ShortBuffer[] residualArray = residuals;
            for (int j = 0, residualArrayLength = residualArray.length; j < residualArrayLength; j++) {
                ShortBuffer residual = residualArray[j];
                residual.dispose();
            }
        }

        // Reached only when encoding finished without an exception, and after the residuals have
        // been released.
        writeOutput();
    }

    public void configure(CloneableBase image) {
        // Non-null only when the image already is a TiffDirectoryState; its entries, when present,
        // replace the default headers in case 1.
        TiffDirectoryState tiffDirectoryState = TypeHelper.tryCast(image, TiffDirectoryState.class);
                FrameHeader frameHeader;
                ObjectList<ScanHeader> scanHeaders;


        //set color type
        boolean isCmyk = image.getColorType() == 4 && image.getJfif() != null;
        // With color type 4 and a Jfif present, the image takes the color type 1 path; other
        // values pass through unchanged, and anything outside 0 to 4 throws.
        int colorType = isCmyk ? 1 : image.getColorType();
        switch (colorType) {
            case 4:
                // Case 4 gets three component headers and a three-component scan, the same layout
                // as case 1.
                frameHeader = new FrameHeader((byte)0xC3, rgbaHeaders());
                scanHeaders = createAlphaScan();
                break;

            case 1:
                if (tiffDirectoryState != null && tiffDirectoryState.getEntries() != null) {
                    frameHeader = new FrameHeader((byte)0xC3, tiffDirectoryState.getEntries());
                } else {
                    frameHeader = new FrameHeader((byte)0xC3, rgbHeaders());
                }
                scanHeaders = createRgbScan();
                break;

            case 0:
                frameHeader = new FrameHeader((byte)0xC3, grayHeaders());
                scanHeaders = createGrayscaleScan();
                break;

            case 2:
            case 3:
                // Color types 2 and 3 share the four-component layout.
                frameHeader = new FrameHeader((byte)0xC3, cmykHeaders());
                scanHeaders = createCmykScan();
                break;

            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        setupFrame(image, frameHeader, scanHeaders);
    }


    public void setupFrame(CloneableBase image, FrameHeader header, ObjectList<ScanHeader> scanHeaders) {
        decodeState = new ScanState();
        // The image itself serves as codec when it is a TiffDirectoryState; otherwise it is
        // wrapped in a new one.
        decodeState.setCodec(TypeHelper.tryCast(image, TiffDirectoryState.class) != null
                ? TypeHelper.tryCast(image, TiffDirectoryState.class) : new TiffDirectoryState(image));
        decodeState.setFrame(header);
        decodeState.setStream(scanHeaders);
        int scansCount = decodeState.getStream().size();
        // Checked before any scan streams or encoders are allocated, so a rejected header list
        // leaves none behind.
        if (scansCount > 1) {
            throw new NotSupportedException("Only one scan is supported at the moment.");
        }
        // The scan writers must exist before the loop below, because each HuffmanEncoder2 is built
        // around its scan's BitWriter2.
        initDictionary();
        allocateScans(scansCount);
        for (int i = 0; i < scansCount; i++) {
            BitWriter2 bw = scanImages.get_Item(i);
            scanDecoders.addItem(new HuffmanEncoder2(decodeState, bw));
        }
        FrameHeader frame = decodeState.getFrame();
        // Precision comes from the codec's bits per channel; unpredict uses it for the midpoint
        // subtracted from the first sample.
        frame.setPrecision(decodeState.getCodec().getBitsPerChannel());
        // Masking keeps width and height within 16 bits, e.g. a width of 65537 becomes 1.
        frame.setSamplesPerLine(imageSize.getWidth() & 0xFFFF);
        frame.setBlockSize(imageSize.getHeight() & 0xFFFF);
        // sampleStart and lines are only ever raised here, so they end up as the largest
        // getComponentSampling and getLowSampling over all components, or the header's value if
        // that is larger.
        for (ComponentInfo component : frame.getComponents()) {
            if (frame.getSampleStart() < (component.getComponentSampling() & 0xFF)) {
                frame.setSampleStart(component.getComponentSampling() & 0xFF);
            }

            if (frame.getLines() < (component.getLowSampling() & 0xFF)) {
                frame.setLines(component.getLowSampling() & 0xFF);
            }
        }
        // sequence is the plane row stride and bitCount the row count, as allocatePlanes and
        // unpredict use them; with several components both pass through IntMath.alignUp with the
        // MCU width and height, while a single component uses the exact width and height.
        if (frame.getComponents().length > 1) {
            decodeState.setSequence(IntMath.alignUp(frame.getSamplesPerLine() & 0xFFFF, frame.getSampleStart()));
            decodeState.setBitCount(IntMath.alignUp(frame.getBlockSize() & 0xFFFF, frame.getLines()));
        } else {
            decodeState.setSequence(frame.getSamplesPerLine() & 0xFFFF);
            decodeState.setBitCount(frame.getBlockSize() & 0xFFFF);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes each scan's context and stream unless already disposed, then every plane
        // buffer; afterwards all fields are null, so no other method of this instance can be used.
        int scansCount = decodeState.getStream().size();
        for (int i = 0; i < scansCount; i++) {
            DecodeContext output = outputImages.get_Item(i);
            if (output != null && !output.getDisposed()) {
                output.dispose();
            }
            OffsetStream dataStream = outputStreams.get_Item(i);
            if (dataStream != null && !dataStream.getDisposed()) {
                dataStream.dispose();
            }
        }
        for (int i = 0; i < planes.length; i++) {
            planes[i] = null;
            planeBuffers[i].dispose();
            planeBuffers[i] = null;
        }
        scanImages.clear();
        outputImages.clear();
        outputStreams.clear();
        scanDecoders.clear();
        scanImages = null;
        outputStreams = null;
        outputImages = null;
        planes = null;
        planeBuffers = null;
        decodeState = null;
        scanDecoders = null;
        super.releaseManagedResources();
    }

    /**
     * componentIds are indices into the frame's component array, and spectralStart is read by
     * unpredict as the predictor number for interior samples; every scan built here uses 7.
     */
    private static ObjectList<ScanHeader> createGrayscaleScan() {
        ScanHeader s = new ScanHeader();
        s.componentIds = new int[]{0};
        s.spectralStart = 7;
        s.spectralEnd = 0;
        ObjectList<ScanHeader> headers = new ObjectList<ScanHeader>();
        headers.addItem(s);
        return headers;
    }


    private static ObjectList<ScanHeader> createRgbScan() {
        ScanHeader s = new ScanHeader();
        s.componentIds = new int[]{0, 1, 2};
        s.spectralStart = 7;
        s.spectralEnd = 0;
        ObjectList<ScanHeader> headers = new ObjectList<ScanHeader>();
        headers.addItem(s);
        return headers;
    }


    private static ObjectList<ScanHeader> createAlphaScan() {
        ScanHeader s = new ScanHeader();
        s.componentIds = new int[]{0, 1, 2};
        s.spectralStart = 7;
        s.spectralEnd = 0;
        ObjectList<ScanHeader> headers = new ObjectList<ScanHeader>();
        headers.addItem(s);
        return headers;
    }


    private static ObjectList<ScanHeader> createCmykScan() {
        ScanHeader cmyk = new ScanHeader();
        cmyk.componentIds = new int[]{0, 1, 2, 3};
        cmyk.spectralStart = 7;
        cmyk.spectralEnd = 0;
        ObjectList<ScanHeader> headers = new ObjectList<ScanHeader>();
        headers.addItem(cmyk);
        return headers;
    }

    /**
     * Component headers differ only in their first and fifth arguments, which count up with the
     * component's position.
     */
    private static ComponentInfo[] grayHeaders() {
        return new ComponentInfo[]{
                new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0)};
    }


    private static ComponentInfo[] rgbHeaders() {
        return new ComponentInfo[]{
                new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0),
                new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)0),
                new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)2, (byte)0)};
    }


    private static ComponentInfo[] rgbaHeaders() {
        return new ComponentInfo[]{
                new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0),
                new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)0),
                new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)2, (byte)0)};
    }


    private static ComponentInfo[] cmykHeaders() {
        return new ComponentInfo[]{
                new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0),
                new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)0),
                new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)2, (byte)0),
                new ComponentInfo((byte)4, (byte)1, (byte)1, (byte)0, (byte)3, (byte)0)};
    }

    /**
     * Builds one residual buffer per scan component, indexed by component id, holding each sample
     * minus its prediction from neighbours in the same plane. stepX and stepY skip samples of a
     * component whose sampling is below the frame maximum. With the 1x1 headers built here both
     * steps are 1, and each buffer holds sequence times bitCount entries.
     */
    private ShortBuffer[] unpredict() {
        ScanHeader scan = (ScanHeader) decodeState.getStream().get_Item(decodeState.flags);
        int lineSize = decodeState.getSequence();
        int blockSize = decodeState.getBitCount();

        ShortBuffer[] result = new ShortBuffer[scan.componentIds.length];

        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentId = scan.componentIds[i];

            FrameHeader frame = decodeState.getFrame();
            ComponentInfo component = frame.getComponents()[componentId];
            // Example: a frame maximum of 2 and a component value of 1 give stepX 2, so only every
            // second column is read and the residual row holds lineSize / 2 entries.
            int stepX = frame.getSampleStart() / (component.getComponentSampling() & 0xFF);
            int stepY = frame.getLines() / (component.getLowSampling() & 0xFF);
            result[componentId] = bufferFactory.createShortBuffer(((long)(lineSize / stepX)) * (blockSize / stepY));
            ConditionalOperand buffer = result[componentId];
            ConditionalOperand plane = planes[componentId];


            for (int y = 0, yr = 0; y < blockSize; y += stepY, ++yr) {
                int outputStartIndex = yr * (lineSize / stepX);
                int inputStartIndex = y * lineSize;
                // Negative on the first row, but only read when y > 0, because the first row uses
                // predictor 1.
                int inputTopIndex = inputStartIndex - stepY * lineSize;

                for (int x = 0, xr = 0; x < lineSize; x += stepX, ++xr) {
                    short original = plane.getItem(inputStartIndex + x);
                    if (x == 0 && y == 0) {
                        //the topmost left corner
                        short median = (short)(1 << (frame.getPrecision() & 0xFF) - 1);
                        buffer.setItem(0, (short)(original - median));
                        continue;
                    }

                    byte predictor;
                    if (x > 0 && y == 0) {//first line except first pixel
                        predictor = 1;
                    } else if (x == 0 && y > 0) {//first pixel of each line except of first line
                        predictor = 2;
                    } else {
                        // Edges use left or top because the other neighbours do not exist there;
                        // interior samples use the scan's spectralStart.
                        predictor = scan.spectralStart;
                    }

                    short prediction;
                    switch (predictor) {
                        case 7://(INPUT[left]+ INPUT[top]) / 2
                            // Example: left 100 and top 110 predict 105, so a sample of 108 stores
                            // 3; integer division truncates toward zero.
                            prediction = (short)((plane.getItem(inputStartIndex + (x - stepX)) + plane
                                    .getItem(inputTopIndex + x)) / 2);
                            break;
                        case 6://INPUT[top]  + (INPUT[left] - INPUT[top - 1]) / 2
                            prediction = (short)(plane.getItem(inputTopIndex + x)
                                    + (plane.getItem(inputStartIndex + (x - stepX)) - plane.getItem(inputTopIndex + (x - stepX))) / 2);
                            break;
                        case 5://INPUT[left] + (INPUT[top]- INPUT[top - 1]) / 2
                            prediction = (short)(plane.getItem(inputStartIndex + (x - stepX))
                                    + (plane.getItem(inputTopIndex + x) - plane.getItem(inputTopIndex + (x - stepX))) / 2);
                            break;
                        case 4: //INPUT[left] + INPUT[top] - INPUT[top - 1]
                            prediction = (short)(plane.getItem(inputStartIndex + (x - stepX)) + plane
                                    .getItem(inputTopIndex + x) - plane.getItem(inputTopIndex + (x - stepX)));
                            break;
                        case 3: //INPUT[top - 1]
                            prediction = plane.getItem(inputTopIndex + (x - stepX));
                            break;
                        case 2://INPUT[top]
                            prediction = plane.getItem(inputTopIndex + x);
                            break;
                        case 1://INPUT[left]
                            prediction = plane.getItem(inputStartIndex + (x - stepX));
                            break;
                        default:
                            throw new NotSupportedException("predictor");
                    }
                    buffer.setItem(outputStartIndex + xr, (short)(original - prediction));
                }
            }
        }
        return result;
    }

    private void writeOutput() {
        // store is the writer of the context set in the constructor, i.e. the caller's output.
        // Each scan stream is rewound so the copy starts at its first byte, wherever writing
        // stopped.
        DecodeContext store = decodeState.getContext().getWriter();
        int scansCount = decodeState.getStream().size();
        for (int i = 0; i < scansCount; i++) {
            Stream2 dataStream = outputImages.get_Item(i).getStream();
            dataStream.setPosition(0L);
            StreamCopier.copy(dataStream, store);
        }
    }

    private short[] extractBlock(int blockX, int blockY, ConditionalOperand[] data, TypedBuffer<Short> pool, int[] bufferIndex) {
        // bufferIndex hands prepareScan's data-unit count back to the caller. The block is fetched
        // from pool by that count and is filled with the lineSize times mcuHeight samples of each
        // component, which prepareScan makes add up to the count.
        bufferIndex[0] = decodeState.getBitPosition();
        short[] block = (short[]) pool.get(bufferIndex[0]);

        ScanHeader scan = (ScanHeader) decodeState.getStream().get_Item(decodeState.flags);
        int sequence = decodeState.getSequence();

        int index = 0;
        ComponentInfo[] components = decodeState.getFrame().getComponents();
        int maxSampling = decodeState.getFrame().getSampleStart();
        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentId = scan.componentIds[i];
            ComponentInfo component = components[componentId];
            int width = component.getLineSize();
            int dstX = blockX * width;
            int height = component.getMcuHeight();
            int blockYq = blockY * height;
            // samples is the residual row width of this component: sequence scaled by its sampling
            // over the maximum. Example: three 1x1 components, sequence 6 and block (2, 1) give
            // srcIndex 2 + 1 * 6 = 8 in each component, so the block is the three samples at index
            // 8.
            int samples = sequence * (component.getComponentSampling() & 0xFF) / maxSampling;
            int srcIndex = dstX + blockYq * samples;
            for (int yq = 0; yq < height; ++yq) {
                for (int xq = 0; xq < width; ++xq) {
                    block[index++] = data[componentId].getItem(srcIndex + xq);
                }
                // Rows advance by the component's residual row width.
                srcIndex += samples;
            }
        }

        return block;
    }

    /**
     * The loops step through the plane one MCU at a time, over bitCount rows and sequence columns.
     * The upsampler chosen by the component's getComponentId writes into the target plane at each
     * step.
     */
    private void fillPlanes(UpsamplerMap upsampler) {
        ScanHeader scan = (ScanHeader) decodeState.getStream().get_Item(decodeState.flags);
        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentId = scan.componentIds[i];
            ComponentInfo component = decodeState.getFrame().getComponents()[componentId];
            ConditionalOperand target = planes[componentId];
            Upsampler up = upsampler.getUpsampler(component.getComponentId() & 0xFF);
            int totalBlocks = decodeState.getBitCount();
            int blocksPerLine = decodeState.getSequence();
            int vertSampling = decodeState.getFrame().getLines();
            int horzSampling = decodeState.getFrame().getSampleStart();
            for (int y = 0; y < totalBlocks; y += vertSampling) {
                for (int x = 0; x < blocksPerLine; x += horzSampling) {
                    up.upsample(target, x, y);
                }
            }
        }
    }

    private void prepareScan() {
        ScanHeader scan = (ScanHeader) decodeState.getStream().get_Item(decodeState.flags);
        // A single-component scan treats every sample as its own unit: MCU size 1x1, one data unit
        // and a line length of the full width.
        if (scan.componentIds.length == 1) {//single
            decodeState.getFrame().setSampleEnd(decodeState.getFrame().getSamplesPerLine() & 0xFFFF);
            decodeState.setBlockCount(decodeState.getFrame().getComponents()[scan.componentIds[0]].getLowSampling() & 0xFF);
            decodeState.getFrame().getComponents()[scan.componentIds[0]].setLineSize(1);
            decodeState.getFrame().getComponents()[scan.componentIds[0]].setMcuHeight(1);
            scan.setDataUnits(new int[1]);
            scan.getDataUnits()[0] = scan.componentIds[0];
            decodeState.setBitPosition(1);
        } else {//MULTIPLE
            // This branch does not allocate dataUnits, so the scan header must already hold an
            // array with room for every data unit.
            int[] dataUnits = scan.getDataUnits();

            decodeState.getFrame().setSampleEnd(IntMath.divideRoundUp(decodeState.getFrame().getSamplesPerLine() &
                            0xFFFF,
                    decodeState.getFrame().getSampleStart()));
            decodeState.setBlockCount(IntMath.divideRoundUp(decodeState.getFrame().getBlockSize() & 0xFFFF, decodeState
                    .getFrame().getLines()));
            // Reset to 0, then raised once per listed data unit; afterwards it holds the per-MCU
            // total, e.g. 3 for three 1x1 components with dataUnits [0, 1, 2].
            decodeState.setBitPosition(0);

            for (int i = 0; i < scan.componentIds.length; i++) {
                ComponentInfo component = decodeState.getFrame().getComponents()[scan.componentIds[i]];
                component.setLineSize(component.getComponentSampling() & 0xFF);
                component.setMcuHeight(component.getLowSampling() & 0xFF);
                // mcuWidth is set to the product of the two sampling values, the number of data
                // units this component adds to each MCU.
                component.setMcuWidth(component.getMcuHeight() * component.getLineSize());
                for (int ii = component.getMcuWidth(); ii-- > 0; ) {
                    int position = decodeState.getBitPosition();
                    decodeState.setBitPosition(position + 1);
                    dataUnits[position] = scan.componentIds[i];
                }
            }
        }
    }

    private HuffmanTable[] collectPixels(ConditionalOperand[] pixels) {
        HuffmanEncoder2 encoder = scanDecoders.get_Item(decodeState.flags);
        // First pass: counts only, nothing is written; the encoding loop in decode has to visit
        // the same blocks in the same order.
        encoder.countFrequencies();

        boolean isMultiple = decodeState.getCurrentItem().componentIds.length > 1;
        if (isMultiple) {
            int totalBlocks = IntMath.divideRoundUp(decodeState.getFrame().getBlockSize() & 0xFFFF, decodeState
                    .getFrame().getLines());
            int blocksPerLine = IntMath.divideRoundUp(decodeState.getFrame().getSamplesPerLine() & 0xFFFF,
                    decodeState.getFrame().getSampleStart());
            int blockIndex = 0;
            TypedBuffer<Short> buffer = TypedBufferFactory.create(short.class, 1);
            int[] idx = new int[]{0};
            for (int i = 0; i < totalBlocks; ++i) {
                for (int j = 0; j < blocksPerLine; ++j) {
                    idx[0] = blockIndex;
                    short[] block = extractBlock(j, i, pixels, buffer, idx);
                    blockIndex = idx[0];
                    encoder.countBlock(block);
                }
            }
        } else {
            ConditionalOperand data = pixels[0];
            int count = data.getCount();
            for (int i = 0; i < count; i++) {
                encoder.countDc(data.getItem(i));
            }
        }
        // Tables are built from this pass's counts; decode then stores and writes them.
        return encoder.buildTables();
    }

    private void allocatePlanes() {
        // One plane per frame component, each of sequence times bitCount shorts, so setupFrame
        // must have run first.
        int planeCount = decodeState.getFrame().getComponents().length;
        planes = new ConditionalOperand[planeCount];
        planeBuffers = new BufferBase[planeCount];
        int planeSize = decodeState.getSequence() * decodeState.getBitCount();
        for (int i = 0; i < planeCount; i++) {
            ShortBuffer bytes = bufferFactory.createShortBuffer((long) planeSize);
            planes[i] = bytes;
            planeBuffers[i] = bytes;
        }
    }

    private void initDictionary() {
        // Keys 0 to 3 are entered with null values; decode later puts each built table under its
        // table info.
        decodeState.setDataBuffer(new ByteKeyDictionary<HuffmanTable>());
        ByteKeyDictionary<HuffmanTable> tables = decodeState.getDataBuffer();
        tables.put((byte)0, null);
        tables.put((byte)1, null);
        tables.put((byte)2, null);
        tables.put((byte)3, null);
    }

    private void allocateScans(int count) {
        for (int i = 0; i < count; i++) {
            // Each scan gets its own stream from StreamFactory, a DecodeContext over that stream's
            // base stream and a BitWriter2 over the context; writeOutput later copies these
            // contexts' streams into the final output.
            OffsetStream os = StreamFactory.create(0L);
            outputStreams.addItem(os);
            DecodeContext image = new DecodeContext(os.getBaseStream());
            outputImages.addItem(image);
            BitWriter2 scanImage = new BitWriter2(image);
            scanImages.addItem(scanImage);
        }
    }
}
