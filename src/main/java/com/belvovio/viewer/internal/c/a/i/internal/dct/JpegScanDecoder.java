/*
 * Decodes a lossless predictive JPEG (SOF3) stream into an interleaved byte pixel buffer covering
 * a requested region. decodeRegion walks the markers in order. The frame header sizes the
 * components and allocates the output. Each scan decodes Huffman-coded differences into
 * per-component short buffers, then undoes the prediction in place. The end-of-image marker
 * upsamples those samples, copies the region out and frees the per-component buffers. Frame, scan,
 * Huffman tables and MCU layout live in the shared context. The memory manager must be set before
 * decoding, because every buffer comes from it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dct;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.ext.lib.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.arrays.ArrayAllocator;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.arrays.ArrayFactory;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.buffer.DisposableBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ShortBuffer;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.buffer.ShortBuffer2;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.huffman.HuffmanDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.options.ProcessingOptions;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.jpeg5.ScanUpsamplerMap;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.upsampling.Upsampler;

public final class JpegScanDecoder extends JpegDecoderBase implements ContextAware {

    /**
     * Created anew by allocateBuffers for each frame and reset by setupScan at each scan. The SOS
     * branch checks it to reject a scan that arrives before any frame header.
     */
    private HuffmanDecoder scanState;
    /**
     * One buffer per frame component, indexed by the component's position in the frame's component
     * array, not by its id. The array starts with null entries at each frame. An entry is filled
     * when a scan covering that component is decoded. The whole array is set to null after EOI.
     */
    private ShortBuffer[] coefficientBuffers;
    /**
     * Interleaved output holding region width times component count samples per row for region
     * height rows. It survives EOI and is freed only by release.
     */
    private ByteBufferView pixelBuffer;
    private int componentCount;
    private MemoryManager memoryManager;

    /**
     * Valid only after EOI has been processed and before release is called.
     */
    public ByteBufferView getPixelBuffer() {
        return pixelBuffer;
    }

    public int getComponentCount() {
        return componentCount;
    }

    @Override
    public MemoryManager getMemoryManager() {
        return memoryManager;
    }

    /**
     * Must be called before decodeRegion, since allocateBuffers and both scan decoders allocate
     * through this manager.
     */
    @Override
    public void setMemoryManager(MemoryManager value) {
        memoryManager = value;
    }

    /**
     * Region is given in image pixel coordinates. Its origin offsets the reads from the component
     * buffers and its size fixes the output size. Tables supplied through the options are put into
     * the context first, so a later DHT segment storing a table under the same key is put after
     * them.
     */
    public void decodeRegion(Rectangle2 region) {
        ProcessingOptions options = context.getOptions();
        if (options != null && options.getHuffmanTables() != null) {
            for (HuffmanTable table : options.getHuffmanTables()) {
                context.getHuffmanTables().put(table.getTableInfoValue(), table);
            }
        }

        boolean done = false;
        while (!done) {
            // Markers are compared as signed bytes.
            switch (context.getReader().readMarker()) {
                // Neither marker carries a length-prefixed payload, so there is nothing to skip.
                case -40: // SOI
                case 1: // TEM
                    break;
                // This is the only frame type handled. Any other SOF marker falls to the default
                // branch and is skipped, which leaves no frame set, so the next SOS throws.
                case -61: // SOF3
                    context.setFrame(FrameHeader.readFrameHeader(context.getReader(), (byte) 0xC3));
                    context.setProgressive(false);
                    allocateBuffers(region);
                    break;
                case -60: // DHT
                    for (HuffmanTable table : HuffmanTable.readTables(context.getReader())) {
                        context.getHuffmanTables().put(table.getTableInfoValue(), table);
                    }
                    break;
                case -38: // SOS
                    // The order of the steps matters. setupScan builds the MCU layout that
                    // decodeScanData consumes. The predictors run only once the whole scan is
                    // decoded, because they read neighbouring samples that must already hold
                    // reconstructed values.
                    if (context.getFrame() == null || coefficientBuffers == null || scanState == null) {
                        throw new ImagingException(StringHelper.EMPTY,
                                new ImageFormatException("Jpeg scan found before frame header. Cannot load image."));
                    }
                    context.setScan(ScanHeader.readScanHeader(context.getReader(), context.getFrame()));
                    setupScan();
                    decodeScanData();
                    applyPredictors();
                    break;
                case -39: // EOI
                    // A stream reaching end of image without any decoded scan is rejected.
                    if (context.getFrame() == null || coefficientBuffers == null || context.getScan() == null) {
                        throw new ImagingException(StringHelper.EMPTY,
                                new ImageFormatException("Jpeg image contains no decoded scan. Cannot load image."));
                    }
                    done = true;
                    // Upsampling has to come before the copy, since writePixels reads every
                    // position of the full-resolution grid, including those a subsampled component
                    // never decoded.
                    writeCoefficients(new ScanUpsamplerMap(context));
                    writePixels(region);
                    // Only the per-component buffers are freed here. The pixel buffer stays for
                    // the caller to read.
                    releaseCoefficientBuffers();
                    break;
                case -35: // DRI
                    throw new NotSupportedException("Restart intervals are not supported yet.");
                case -36: // DNL
                    throw new NotSupportedException("This feature is not supported yet.");
                default:
                    // Every other marker, such as APPn, COM or an unhandled SOF, is assumed to
                    // start a length-prefixed segment, and that segment is skipped whole.
                    skipSegment();
                    break;
            }
        }
    }

    /**
     * The field is nulled, so a second call does nothing.
     */
    public void release() {
        if (pixelBuffer != null) {
            pixelBuffer.dispose();
            pixelBuffer = null;
            componentCount = 0;
        }
    }

    /**
     * Also called from allocateBuffers, so buffers left by an earlier frame are disposed before
     * the array is replaced.
     */
    private void releaseCoefficientBuffers() {
        if (coefficientBuffers != null) {
            for (DisposableBuffer buffer : coefficientBuffers) {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
            coefficientBuffers = null;
        }
    }

    /**
     * Runs only for the components of the most recent scan, which is the one held in the context.
     * The image is visited one maximum-sampling cell at a time, and each component's upsampler
     * fills its buffer from the decoded sample at that cell. Example: width 5, 3 lines, max
     * sampling 2x2 gives an aligned grid of 6 by 4, so calls are made at x = 0, 2, 4 and y = 0, 2,
     * six in all.
     */
    private void writeCoefficients(ScanUpsamplerMap upsamplerMap) {
        int rowStep = context.getFrame().getMaxVerticalSampling();
        int alignedHeight = IntMath.alignUp(context.getFrame().getNumberOfLines() & 0xFFFF, rowStep);
        int colStep = context.getFrame().getMaxHorizontalSampling();
        int alignedWidth = IntMath.alignUp(context.getFrame().getSamplesPerLine() & 0xFFFF, colStep);

        ScanHeader scanHeader = context.getScan();
        for (int componentId : scanHeader.componentIds) {
            int componentIndex = findComponentIndex(componentId);
            ShortBuffer2 buffer = coefficientBuffers[componentIndex].getAccessor();
            Upsampler upsampler = upsamplerMap.getUpsampler(componentId);
            for (int y = 0; y < alignedHeight; y += rowStep) {
                for (int x = 0; x < alignedWidth; x += colStep) {
                    upsampler.upsample(buffer, x, y);
                }
            }
        }
    }

    /**
     * Copies the region out of each component buffer into the interleaved output. Reading starts
     * at region.y * stride + region.x and advances by stride per row. Writing starts at the
     * component's own slot and steps by the component count, so with 3 components, component 1
     * lands at bytes 1, 4, 7 and so on. One of three paths is taken depending on sample precision.
     */
    private void writePixels(Rectangle2 region) {
        int stride = IntMath.alignUp(context.getFrame().getSamplesPerLine() & 0xFFFF, context.getFrame().getMaxHorizontalSampling());
        int precision = context.getFrame().getPrecision() & 0xFF;
        // Largest sample value for the precision, for example 4095 at 12 bits.
        int maxval = (1 << precision) - 1;
        int dstScale = 0xff;

        // Each sample takes two bytes in this mode, so the storage allocated at frame time is
        // doubled before the accessor is taken.
        if (isSixteenBitOutput() && precision > 8 && precision <= 16) {
            pixelBuffer.allocateStorage(pixelBuffer.getCount() * 2L);
        }

        ByteBuffer2 buffer = pixelBuffer.getAccessor();
        int pixel;
        int srcIndex;
        int dstIndex;
        int width;
        int height;
        int i;
        int j;
        short sv;
        int componentCount = context.getFrame().getComponents().length;
        for (int componentIndex = 0; componentIndex < componentCount; componentIndex++) {
            ShortBuffer2 coeffBuffer = coefficientBuffers[componentIndex].getAccessor();
            srcIndex = region.getY() * stride + region.getX();
            dstIndex = componentIndex;
            height = region.getHeight();
            width = region.getWidth();

            if (precision == 8) {
                for (i = 0; i < height; i++) {
                    for (j = 0; j < width; j++) {
                        // At 8-bit precision the samples fit a byte, so only the low byte is kept.
                        buffer.set(dstIndex, (byte) coeffBuffer.getValue(srcIndex + j).shortValue());
                        dstIndex += componentCount;
                    }

                    srcIndex += stride;
                }
            } else if (isSixteenBitOutput() && precision > 8 && precision <= 16) {
                // Little-endian 16-bit samples
                dstIndex = componentIndex * 2;
                // With 3 components, component 2 writes bytes 4 and 5, then 10 and 11, since each
                // pixel spans componentCount * 2 bytes.
                for (i = 0; i < region.getHeight(); i++) {
                    for (j = 0; j < region.getWidth(); j++) {
                        sv = coeffBuffer.get(srcIndex + j);
                        buffer.set(dstIndex, (byte) (sv & 0xff));
                        // The short is sign-extended when promoted to int, but the byte cast keeps
                        // only bits 8 to 15, which gives the high byte.
                        buffer.set(dstIndex + 1, (byte) (sv >>> 8));
                        dstIndex += componentCount * 2;
                    }

                    srcIndex += stride;
                }
            } else {
                // Rescale to 8 bits
                for (i = 0; i < height; i++) {
                    for (j = 0; j < width; j++) {
                        // The sample is read as unsigned so that values above 32767 do not turn
                        // negative.
                        pixel = coeffBuffer.getValue(srcIndex + j).shortValue() & 0xFFFF;
                        // Linear scaling to 0 to 255. At 12 bits, 4095 gives 255 and 2048 gives
                        // 2048 * 255 / 4095 = 127 after truncation. The product stays below 65535
                        // * 255, so it fits in an int.
                        buffer.set(dstIndex, (byte) (pixel * dstScale / maxval));
                        dstIndex += componentCount;
                    }

                    srcIndex += stride;
                }
            }

        }
    }

    /**
     * A one-component scan is non-interleaved, with one sample per MCU. Otherwise the scan is
     * interleaved, and each MCU carries a block of samples from every component.
     */
    private void decodeScanData() {
        if (context.getScan().componentIds.length == 1) {
            decodeSingleComponent();
        } else {
            decodeMultipleComponents();
        }
    }

    private void decodeSingleComponent() {
        // Sized to the unaligned lines times samples per line, and the buffer is filled
        // sequentially in decode order.
        int blockCount = (context.getFrame().getNumberOfLines() & 0xffff) * (context.getFrame().getSamplesPerLine() & 0xffff);
        int componentIndex = findComponentIndex(context.getScan().componentIds[0]);
        coefficientBuffers[componentIndex] = memoryManager.createShortBuffer((long) blockCount);

        ShortBuffer2 chunk = coefficientBuffers[componentIndex].getAccessor();
        // One-element array used as an out parameter for the decoded difference, cleared before
        // each call.
        short[] block = new short[]{0};
        for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
            block[0] = 0;
            if (!scanState.decodeSample(block)) {
                // When the decoder reports failure, decoding stops. The remaining entries keep
                // whatever the new buffer held.
                break;
            }

            chunk.set(blockIndex, block[0]);
        }
    }

    /**
     * Every component in the scan gets a full-size buffer on the aligned grid. Each component's
     * samples are placed at its positions inside the maximum-sampling cell of its MCU, so a
     * subsampled component fills only some cells until upsampling.
     */
    private void decodeMultipleComponents() {
        int mcuRowCount;
        ComponentInfo component;
        short[] block;
        int i;

        int alignedHeight = IntMath.alignUp(context.getFrame().getNumberOfLines() & 0xffff, context.getFrame().getMaxVerticalSampling());
        int alignedWidth = IntMath.alignUp(context.getFrame().getSamplesPerLine() & 0xffff, context.getFrame().getMaxHorizontalSampling());

        ScanHeader ref = context.getScan();

        for (i = 0; i < ref.componentIds.length; i++) {
            int componentId = ref.componentIds[i];
            int componentIndex = findComponentIndex(componentId);
            coefficientBuffers[componentIndex] = memoryManager.createShortBuffer((long) alignedHeight * alignedWidth);
        }

        // Number of MCU rows. With 5 lines and a maximum vertical sampling of 2, both terms give
        // 3.
        mcuRowCount = Math.min(
                IntMath.divideRoundUp(context.getFrame().getNumberOfLines() & 0xffff, context.getFrame().getMaxVerticalSampling()),
                alignedHeight / context.getFrame().getMaxVerticalSampling());
        int mcuRowPixelOffset = 0;
        // A new array is allocated for each MCU, sized to the scan's data-unit count.
        ArrayAllocator allocator = ArrayFactory.forElementType(short.class, 1);
        for (i = 0; i < mcuRowCount; i++) {
            int mcuPixelOffset = mcuRowPixelOffset;

            int mcusPerRow = context.getMcusPerLine();
            for (int mcu = 0; mcu < mcusPerRow; mcu++) {
                block = (short[]) allocator.newArray(ref.getDataUnitCount());
                // A decode failure ends the whole scan at once. Unwritten samples stay as
                // allocated, and applyPredictors still runs over them.
                if (!scanState.decodeMcu(block)) {
                    return;
                }

                // The block holds each component's samples contiguously, row by row, in data-unit
                // order. j advances inside the inner loop, so after one component's mcuWidth *
                // mcuHeight samples it lands on the next component's first data unit. Example:
                // with Y at 2x2 and Cb and Cr at 1x1, the data units are [0,0,0,0,1,2]. The first
                // 4 samples fill a 2x2 square of Y, then one sample goes to Cb and one to Cr.
                int j = 0;
                while (j < ref.getDataUnitCount()) {
                    int componentIndex = ref.getDataUnits()[j];
                    component = context.getFrame().getComponents()[componentIndex];
                    ShortBuffer2 chunk = coefficientBuffers[componentIndex].getAccessor();

                    int lineOffset = mcuPixelOffset;
                    for (int j1 = 0; j1 < component.getMcuHeight(); j1++) {
                        for (int k = 0; k < component.getMcuWidth(); k++) {
                            chunk.set(lineOffset + k, block[j++]);
                        }

                        lineOffset += alignedWidth;
                    }
                }

                // The next MCU starts one maximum-sampling cell to the right.
                mcuPixelOffset += context.getFrame().getMaxHorizontalSampling();
            }

            // The next MCU row starts maxV grid rows further down.
            mcuRowPixelOffset += context.getFrame().getMaxVerticalSampling() * alignedWidth;
        }
    }

    /**
     * Converts decoded differences into sample values in place, one scan component at a time. Each
     * component's own samples are spaced xStep by yStep apart on the shared grid. For example, a
     * component with horizontal sampling 1 under a maximum of 2 has xStep 2 and uses every other
     * column. Neighbours are read at the same spacing, and they are already reconstructed because
     * the scan runs left to right and top to bottom.
     */
    private void applyPredictors() {
        ScanHeader ref = context.getScan();
        int stride = IntMath.alignUp(context.getFrame().getSamplesPerLine() & 0xffff, context.getFrame().getMaxHorizontalSampling());
        int alignedHeight = IntMath.alignUp(context.getFrame().getNumberOfLines() & 0xffff, context.getFrame().getMaxVerticalSampling());

        for (int i = 0; i < ref.componentIds.length; i++) {
            int componentId = ref.componentIds[i];
            int componentIdx = findComponentIndex(componentId);
            ComponentInfo component = context.getFrame().getComponents()[componentIdx];

            int xStep = context.getFrame().getMaxHorizontalSampling() / (component.getHorizontalSampling() & 0xFF);
            int yStep = context.getFrame().getMaxVerticalSampling() / (component.getVerticalSampling() & 0xFF);

            ShortBuffer2 chunk = coefficientBuffers[componentIdx].getAccessor();
            for (int y = 0; y < alignedHeight; y += yStep) {
                int offset = y * stride;
                // Start of this component's previous sample row. It is negative on the first row,
                // but there the predictor is forced to 1, which never reads it.
                int prevStride = offset - yStep * stride;

                for (int x = 0; x < stride; x += xStep) {
                    short value = chunk.get(offset + x);
                    if (x == 0 && y == 0) {
                        // The first sample is predicted from half the range. Shift binds more
                        // loosely than minus, so this adds 1 << (P - 1), which is 128 at 8-bit
                        // precision.
                        chunk.set(0, (short) (value + (short) (1 << (context.getFrame().getPrecision() & 0xFF) - 1)));
                    } else {
                        // First row predicts from the left, first column from above
                        int predictor;
                        if (x > 0 && y == 0) {
                            predictor = 1;
                        } else if (x == 0 && y > 0) {
                            predictor = 2;
                        } else {
                            // For lossless scans this header field carries the predictor selection
                            // value.
                            predictor = ref.spectralStart & 0xFF;
                        }
                        short prediction;
                        switch (predictor) {
                            case 1:
                                // Each case combines the neighbours listed here. Left is at offset
                                // + x - xStep. Above is at prevStride + x. Upper-left is at
                                // prevStride + x - xStep.
                                prediction = chunk.get(offset + (x - xStep));
                                break;
                            case 2:
                                prediction = chunk.get(prevStride + x);
                                break;
                            case 3:
                                prediction = chunk.get(prevStride + (x - xStep));
                                break;
                            case 4:
                                // Example: left 100, above 110, upper-left 105 gives 100 + 110 -
                                // 105 = 105.
                                prediction = (short) (chunk.get(offset + (x - xStep)) + chunk.get(prevStride + x) -
                                        chunk.get(prevStride + (x - xStep)));
                                break;
                            case 5:
                                prediction = (short) (chunk.get(offset + (x - xStep)) +
                                        (chunk.get(prevStride + x) - chunk.get(prevStride + (x - xStep))) / 2);
                                break;
                            case 6: {
                                short left = chunk.get(offset + (x - xStep));
                                prediction = (short) (chunk.get(prevStride + x) +
                                        (left - chunk.get(prevStride + (x - xStep))) / 2);
                                break;
                            }
                            case 7:
                                prediction = (short) ((chunk.get(offset + (x - xStep)) + chunk.get(prevStride + x)) / 2);
                                break;
                            default:
                                // Selection values 0 and above 7 are rejected.
                                throw new NotSupportedException("predictor");
                        }
                        // The sum is cast back to short, so it wraps on overflow.
                        chunk.set(offset + x, (short) (value + prediction));
                    }
                }
            }
        }
    }

    /**
     * Called for each SOF3 frame, and everything it computes depends on that frame.
     */
    private void allocateBuffers(Rectangle2 region) {
        FrameHeader frame = context.getFrame();
        for (ComponentInfo component : frame.getComponents()) {
            int h = component.getHorizontalSampling() & 0xFF;
            int v = component.getVerticalSampling() & 0xFF;
            // Sampling factors must lie between 1 and 4. Later steps divide by them and multiply
            // sizes by them.
            if (h < 1 || h > 4 || v < 1 || v > 4) {
                throw new ImagingException(StringHelper.EMPTY,
                        new ImageFormatException("Corrupted Jpeg component sampling factors. Cannot load image."));
            }
        }

        scanState = new HuffmanDecoder(context);

        for (ComponentInfo component : frame.getComponents()) {
            // The maximums are only ever raised, starting from whatever the frame header holds.
            if (frame.getMaxHorizontalSampling() < (component.getHorizontalSampling() & 0xFF)) {
                frame.setMaxHorizontalSampling(component.getHorizontalSampling() & 0xFF);
            }

            if (frame.getMaxVerticalSampling() < (component.getVerticalSampling() & 0xFF)) {
                frame.setMaxVerticalSampling(component.getVerticalSampling() & 0xFF);
            }
        }

        for (ComponentInfo component : frame.getComponents()) {
            // Each component's size is scaled by its sampling relative to the maximum and rounded
            // up. Width 101 with h = 1 and a maximum of 2 gives 51.
            component.width = IntMath.divideRoundUp(
                    (frame.getSamplesPerLine() & 0xFFFF) * (component.getHorizontalSampling() & 0xFF),
                    frame.getMaxHorizontalSampling());

            component.setHeight(IntMath.divideRoundUp(
                    (frame.getNumberOfLines() & 0xFFFF) * (component.getVerticalSampling() & 0xFF),
                    frame.getMaxVerticalSampling()));
        }

        componentCount = frame.getComponents().length;
        releaseCoefficientBuffers();
        coefficientBuffers = new ShortBuffer[componentCount];
        // The region is sized at one byte per sample. The 16-bit path in writePixels doubles the
        // storage later.
        Rectangle2 bufferRegion = new Rectangle2(0, 0, region.getWidth() * componentCount, region.getHeight());
        pixelBuffer = memoryManager.createByteBuffer(bufferRegion);
    }

    /**
     * Fills in the MCU geometry that the scan decoders and HuffmanDecoder read from the context. A
     * single-component scan uses 1x1 MCUs, one per component sample across a line. An interleaved
     * scan uses one MCU per maximum-sampling cell. Its data-unit list repeats each component's
     * frame index h * v times, in scan order.
     */
    private void setupScan() {
        ScanHeader scan = context.getScan();
        FrameHeader frame = context.getFrame();
        ComponentInfo[] frameComponents = frame.getComponents();
        if (scan.componentIds.length == 1) {
            int singleIndex = findComponentIndex(scan.componentIds[0]);
            ComponentInfo component = frameComponents[singleIndex];
            component.setMcuWidth(1);
            component.setMcuHeight(1);
            component.setBlocksPerMcu(1);
            context.setMcusPerLine(component.width);
            scan.setDataUnits(new int[]{singleIndex});
            scan.setDataUnitCount(1);
        } else {
            context.setMcusPerLine(IntMath.divideRoundUp(frame.getSamplesPerLine() & 0xffff, frame.getMaxHorizontalSampling()));
            scan.setDataUnitCount(0);
            for (int i = 0; i < scan.componentIds.length; i++) {
                int id = scan.componentIds[i];
                int index = findComponentIndex(id);
                ComponentInfo component = frameComponents[index];
                component.setBlocksPerMcu((component.getHorizontalSampling() & 0xFF) * (component.getVerticalSampling() & 0xFF));
                component.setMcuWidth(component.getHorizontalSampling() & 0xFF);
                component.setMcuHeight(component.getVerticalSampling() & 0xFF);
                int n = component.getBlocksPerMcu();
                while (n-- > 0) {
                    int count = scan.getDataUnitCount();
                    scan.setDataUnitCount(count + 1);
                    scan.getDataUnits()[count] = index;
                }
            }
        }

        // Decoder state is cleared so that each scan starts fresh.
        scanState.reset();
    }

    /**
     * Maps a component id from a scan header to its position in the frame's component array. With
     * duplicate ids the first match is used. An unknown id throws instead of returning -1.
     */
    private int findComponentIndex(int componentId) {
        int componentIndex = -1;
        for (int i = 0; i < context.getFrame().getComponents().length; i++) {
            if ((context.getFrame().getComponents()[i].getComponentId() & 0xFF) == componentId) {
                componentIndex = i;
                break;
            }
        }
        if (componentIndex < 0) {
            throw new ImagingException(StringHelper.EMPTY,
                    new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return componentIndex;
    }

    private void skipSegment() {
        int[] length = new int[]{0};
        // Reads the length through a one-element out array. The length includes its own two bytes,
        // so a length of 16 skips the 14 bytes that follow.
        context.getReader().readUnsignedShort(length);
        context.getReader().skip(length[0] - 2);
    }
}
