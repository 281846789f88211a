/*
 * Decodes lossless (SOF3) Huffman-coded JPEG streams into an 8-bit pixel buffer where the
 * components of each pixel sit side by side. decodeImage reads markers in a loop. A frame header
 * sets up the sampling and buffers. Each scan builds its component layout, reads difference values
 * into per-component planes through HuffmanScanReader, and then undoes the prediction in place.
 * The end-of-image marker copies the planes to a ComponentSink, packs the region into the pixel
 * buffer and frees the planes. All steps share state through the inherited context (stream, frame
 * header, scan order, Huffman tables) and the componentBlocks array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ChannelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ChannelCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ScanOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeghuffman.HuffmanScanReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ElementArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.huffmantables.HuffmanTableSet;
import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.output.ComponentChannel;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.output.ComponentSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Jpeg Decoder
 */
public final class JpegDecoder extends BaseDecoder implements ColorModelAware {
    /**
     * Supplies the component planes and the output byte buffer; it must be set through setFrame
     * before a SOF3 marker is read, because prepareFrame and both scan decoders call it.
     */
    private MemoryManager frame;
    /**
     * Number of components in the current frame; set by prepareFrame and reset to 0 by release.
     */
    private int blockCount;
    /**
     * Output bytes for the requested region, holding blockCount bytes per pixel side by side;
     * created by prepareFrame and filled at EOI.
     */
    private ByteRegionBuffer pixelBuffer;
    private HuffmanScanReader scanReader;
    /**
     * One sample plane per frame component, in frame header order; an entry stays null until a
     * scan that covers that component allocates it.
     */
    private ChannelCopier[] componentBlocks;

    /**
     * Gets the decoded frame data.
     *
     * @return The decoded frame data.
     */
    public final ByteRegionBuffer getPixelBuffer() {
        // Holds data only after decodeImage has reached EOI; it is null after release.
        return this.pixelBuffer;
    }

    /**
     * Gets the number of frame components.
     *
     * @return The number of frame components.
     */
    public final int getBlockCount() {
        return this.blockCount;
    }

    @Override
    public final MemoryManager getFrame() {
        return this.frame;
    }

    @Override
    public final void setFrame(MemoryManager value) {
        this.frame = value;
    }

    /**
     * Decodes the image.
     *
     * @param streamReader The stream reader.
     * @param region       The initial image region.
     */
    public void decodeImage(JpegStreamReader streamReader, Rectangle2 region) {
        boolean endImage = false;
        // Preset tables are copied into the table map first, so a later DHT segment with the same
        // id replaces them.
        HuffmanTableSet huffmanTableSet = this.context.getHuffmanTableSet();
        if (huffmanTableSet != null && huffmanTableSet.getTables() != null) {
            for (HuffmanTable table : huffmanTableSet.getTables()) {
                this.context.getHuffmanTables().put(table.getId(), table);
            }
        }

        // The loop ends only at EOI or by an exception; marker codes are compared as signed bytes.
        while (!endImage) {
            byte marker = this.context.getStream().readMarker();
            switch (marker) {
                // Only this frame type is decoded; any other start-of-frame marker reaches the
                // default branch and is skipped by its length.
                case -61: { // SOF3, lossless frame
                    this.context.setFrameHeader(JpegFrameHeader.read(this.context.getStream(), (byte) -61));
                    this.context.setFrameStarted(false);
                    prepareFrame(region);
                }
                break;
                case -60: { // DHT
                    for (HuffmanTable table : HuffmanTable.readAll(this.context.getStream())) {
                        this.context.getHuffmanTables().put(table.getId(), table);
                    }
                }
                break;
                case -39: // EOI
                    endImage = true;
                    // Both calls read componentBlocks, so releaseComponents has to come last;
                    // writeComponents uses the scan order of the most recent scan only.
                    writeComponents(new ComponentSink(this.context));
                    decodeScanBlocks(region);
                    releaseComponents();
                    break;
                case -35: // DRI
                    throw new NotSupportedException("Restart intervals are not supported yet.");
                case -40: // SOI
                case 1: // TEM
                    break;
                case -38: { // SOS
                    // The order matters: buildScanLayout stores the MCU count and component
                    // indices that decodeScan reads, and predictors are undone only after all
                    // values of the scan are stored. A SOF3 marker must come before this, or
                    // scanReader and componentBlocks are null.
                    context.setScanOrder(ScanOrder.read(context.getStream(), context.getFrameHeader()));
                    buildScanLayout();
                    decodeScan();
                    applyPredictors();
                }
                break;
                case -36: // DNL
                    throw new NotSupportedException("This feature is not supported yet.");
                default:
                    // Any marker not listed above, such as application or comment segments, is
                    // passed over by its declared length.
                    skipSegment();
                    break;
            }
        }
    }

    /**
     * Releases the pixel buffer.
     */
    public final void release() {
        // A second call does nothing, because the buffer reference is cleared.
        if (pixelBuffer != null) {
            pixelBuffer.dispose();
            pixelBuffer = null;
            blockCount = 0;
        }
    }

    private void releaseComponents() {
        if (this.componentBlocks != null) {
            for (ChannelCopier block : this.componentBlocks) {
                // Components not covered by any scan have no plane to dispose.
                if (block != null) {
                    block.dispose();
                }
            }

            this.componentBlocks = null;
        }
    }

    private void writeComponents(ComponentSink sink) {
        // prepareFrame raised successive high and spectral start to the largest vertical and
        // horizontal sampling factors, so the loops below step once per MCU.
        int verticalBlocks = this.context.getFrameHeader().getSuccessiveHigh();
        int verticalSamples = IntMath.roundUpToMultiple(this.context.getFrameHeader().getSampleCount() & 0xffff, verticalBlocks);
        int horizontalBlocks = this.context.getFrameHeader().getSpectralStart();
        int horizontalSamples = IntMath.roundUpToMultiple(this.context.getFrameHeader().getLineCount() & 0xffff, horizontalBlocks);
        ScanOrder scanOrder = this.context.getScanOrder();
        int componentIndex;
        for (int i = 0; i < scanOrder.componentIds.length; i++) {
            int channelIndex = scanOrder.componentIds[i];
            componentIndex = findComponentIndex(channelIndex);
            ChannelBuffer source = this.componentBlocks[componentIndex].getChannelBuffer();
            ComponentChannel channel = sink.getChannel(channelIndex);
            for (int y = 0; y < verticalSamples; y += verticalBlocks) {
                for (int x = 0; x < horizontalSamples; x += horizontalBlocks) {
                    channel.write(source, x, y);
                }
            }
        }

    }

    /**
     * Copies the region from each plane into the byte buffer. componentStride matches the row
     * length used when the planes were filled.
     */
    private void decodeScanBlocks(Rectangle2 region) {
        int componentStride = IntMath.roundUpToMultiple(this.context.getFrameHeader().getLineCount() & 0xffff, this.context.getFrameHeader().getSpectralStart());
        int precision = this.context.getFrameHeader().getPrecision() & 0xff;
        // For 12-bit precision the mask is 4095, so a sample of 2048 becomes 2048 * 255 / 4095 =
        // 127 and 4095 becomes 255.
        int mask = (1 << precision) - 1;
        int max = 255;
        ByteData pixels = this.pixelBuffer.getData();
        int componentCount = this.context.getFrameHeader().getComponents().length;
        int indexBase;
        for (int componentIndex = 0; componentIndex < componentCount; componentIndex++) {
            int index;
            short sample;
            ChannelBuffer source = this.componentBlocks[componentIndex].getChannelBuffer();
            // Component c writes bytes c, c + n, c + 2n and so on, where n is the component count.
            // For three components, component 1 fills bytes 1, 4, 7.
            indexBase = componentIndex;
            index = region.getY() * componentStride + region.getX();
            int h = region.getHeight();
            int w = region.getWidth();
            // 8-bit samples already fit a byte and are stored without scaling.
            if (precision == 8) {
                for (int y = 0; y < h; y++, index += componentStride) {
                    int currentIndex = index;
                    for (int x = 0; x < w; x++, currentIndex++) {
                        sample = source.getValue(currentIndex);
                        pixels.setByte(indexBase, (byte) sample);
                        indexBase += componentCount;
                    }
                }
            } else {
                for (int y = 0; y < h; y++, index += componentStride) {
                    int currentIndex = index;
                    for (int x = 0; x < w; x++, currentIndex++) {
                        sample = source.getValue(currentIndex);
                        // The & 0xffff reads the short as unsigned before it is scaled to the
                        // 0..255 range.
                        pixels.setByte(indexBase, (byte) ((sample & 0xffff) * max / mask));
                        indexBase += componentCount;
                    }
                }
            }
        }

    }

    private void decodeScan() {
        if (context.getScanOrder().componentIds.length == 1) {
            decodeSingleComponent();
        } else {
            decodeMultiComponent();
        }
    }

    private void decodeSingleComponent() {
        short value;
        // A single-component scan is not interleaved, so it holds one value per sample of the
        // whole frame, stored in order.
        int length = (this.context.getFrameHeader().getSampleCount() & 0xffff) * (this.context.getFrameHeader().getLineCount() & 0xffff);
        int componentIndex = findComponentIndex(this.context.getScanOrder().componentIds[0]);
        this.componentBlocks[componentIndex] = this.frame.createBuffer((long) length);
        ChannelBuffer buffer = this.componentBlocks[componentIndex].getChannelBuffer();
        for (int i = 0; i < length; ++i) {
            short[] dummy = new short[]{0};
            // readDc returns its value through the one-element array; when it returns false,
            // decoding stops and the remaining samples keep whatever the new buffer held.
            boolean result = scanReader.readDc(dummy);
            value = dummy[0];
            if (!result) {
                break;
            }
            buffer.setValue(i, value);
        }
    }

    private void decodeMultiComponent() {
        // Both sizes are rounded by the largest sampling factors, so the plane has room for every
        // MCU, including the partial ones at the edges.
        int blocksPerMcuCol = IntMath.roundUpToMultiple(this.context.getFrameHeader().getSampleCount() & 0xffff, this.context.getFrameHeader().getSuccessiveHigh());
        int blocksPerMcuRow = IntMath.roundUpToMultiple(this.context.getFrameHeader().getLineCount() & 0xffff, this.context.getFrameHeader().getSpectralStart());
        ScanOrder scanOrder = this.context.getScanOrder();
        for (int i = 0; i < scanOrder.componentIds.length; i++) {
            int componentIndex = scanOrder.componentIds[i];
            int index = findComponentIndex(componentIndex);
            this.componentBlocks[index] = frame.createBuffer((long) blocksPerMcuCol * blocksPerMcuRow);
        }

        // Number of MCU rows: the sample count divided by the largest vertical sampling factor,
        // rounded up.
        int scanMcuSize = IntMath.ceilDivide(context.getFrameHeader().getSampleCount() & 0xffff, context.getFrameHeader().getSuccessiveHigh());
        int rowOffset = 0;
        ElementArray dataArray = ArrayFactory.create(short.class, 1);
        for (int pos = 0; pos < scanMcuSize; pos++) {
            int mcuOffset = rowOffset;
            int mcuRows = context.getMcuRows();
            for (int i = 0; i < mcuRows; ++i) {
                short[] packedData = (short[]) dataArray.newArray(scanOrder.getComponentCount());
                // readBlock fills one value per entry in the component index list; if it returns
                // false, the scan ends early and the rest of each plane is left as allocated.
                if (!scanReader.readBlock(packedData)) {
                    return;
                }
                // the index walks both the scan's component list and the decoded block values
                int index = 0;
                // Each pass takes one component and copies its values into its plane, one MCU row
                // at a time. index moves on through packedData, so components follow each other in
                // the order in which they were decoded.
                while (index < scanOrder.getComponentCount()) {
                    int componentIndex = scanOrder.getComponentIndices()[index];
                    ComponentInfo component = context.getFrameHeader().getComponents()[componentIndex];
                    ChannelBuffer componentBlock = componentBlocks[componentIndex].getChannelBuffer();
                    int componentPos = mcuOffset;
                    int startIndex = index;
                    for (int ir = 0; ir < component.getMcuRows(); ++ir) {
                        for (int ic = 0; ic < component.getMcuColumns(); ++ic) {
                            if (index >= packedData.length) {
                                throw corruptedScanLayout();
                            }
                            componentBlock.setValue(componentPos + ic, packedData[index++]);
                        }

                        // Moves down one plane row within the MCU.
                        componentPos += blocksPerMcuRow;
                    }
                    // If a component has zero MCU rows or columns, index would not advance and the
                    // while loop would never end, so this is treated as a corrupt layout.
                    if (index == startIndex) {
                        throw corruptedScanLayout();
                    }
                }

                // The next MCU starts the largest horizontal sampling factor further along the
                // row.
                mcuOffset += context.getFrameHeader().getSpectralStart();
            }

            // The next MCU row starts the largest vertical sampling factor worth of plane rows
            // further down.
            rowOffset += context.getFrameHeader().getSuccessiveHigh() * blocksPerMcuRow;
        }
    }

    /**
     * Turns the stored differences back into samples in raster order. Each sample is the stored
     * value plus a prediction from the left, upper and upper-left neighbours, which are already
     * rebuilt at that point. Arithmetic is done on shorts, so results wrap to 16 bits.
     */
    private void applyPredictors() {
        ScanOrder scanOrder = context.getScanOrder();
        int componentStride = IntMath.roundUpToMultiple(context.getFrameHeader().getLineCount() & 0xffff, context.getFrameHeader().getSpectralStart());
        int imageStride = IntMath.roundUpToMultiple(context.getFrameHeader().getSampleCount() & 0xffff, context.getFrameHeader().getSuccessiveHigh());
        for (int i = 0; i < scanOrder.componentIds.length; i++) {
            int componentIndex = scanOrder.componentIds[i];
            int index = findComponentIndex(componentIndex);
            ComponentInfo component = context.getFrameHeader().getComponents()[index];
            // A component sampled less than the largest factor uses only every stride-th position.
            // For example, with a largest factor of 2 and a factor of 1, only every second column
            // is visited.
            int horizontalMcuStride = context.getFrameHeader().getSpectralStart() / (component.getHorizontalSampling() & 0xff);
            int verticalMcuStride = context.getFrameHeader().getSuccessiveHigh() / (component.getVerticalSampling() & 0xff);
            ChannelBuffer componentBlock = componentBlocks[index].getChannelBuffer();
            for (int y = 0; y < imageStride; y += verticalMcuStride) {
                int imageIndex = y * componentStride;
                // Negative in the first row, but it is read only when y > 0, because the first row
                // uses the left neighbour or the start value.
                int topIndex = imageIndex - verticalMcuStride * componentStride;
                for (int x = 0; x < componentStride; x += horizontalMcuStride) {
                    short container = componentBlock.getShort(imageIndex + x);
                    if (x == 0 && y == 0) {
                        // Subtraction binds tighter than the shift, so this adds 1 << (precision -
                        // 1): 128 for 8-bit and 2048 for 12-bit samples.
                        componentBlock.setValue(0, (short) (container + (short) (1 << (context.getFrameHeader().getPrecision() & 0xff) - 1)));
                        continue;
                    }

                    int predictor;
                    // The first row has no row above it and the first column has no left
                    // neighbour, so these use predictors 1 and 2 whatever the scan selected.
                    if (x > 0 && y == 0) {
                        predictor = 1;
                    } else {
                        if (x == 0 && y > 0) {
                            predictor = 2;
                        } else {
                            predictor = scanOrder.predictor & 0xff;
                        }
                    }

                    short previous;
                    // With a the left neighbour, b the one above and c the upper-left one,
                    // predictors 1 to 7 give a, b, c, a + b - c, a + (b - c) / 2, b + (a - c) / 2
                    // and (a + b) / 2.
                    switch (predictor) {
                        case 1:
                            previous = componentBlock.getShort(imageIndex + (x - horizontalMcuStride));
                            break;
                        case 2:
                            previous = componentBlock.getShort(topIndex + x);
                            break;
                        case 3:
                            previous = componentBlock.getShort(topIndex + (x - horizontalMcuStride));
                            break;
                        case 4:
                            previous = (short) (componentBlock.getShort(imageIndex + (x - horizontalMcuStride)) + componentBlock.getShort(topIndex + x) - componentBlock.getShort(topIndex + (x - horizontalMcuStride)));
                            break;
                        case 5:
                            previous = (short) (componentBlock.getShort(imageIndex + (x - horizontalMcuStride)) + (componentBlock.getShort(topIndex + x) - componentBlock.getShort(topIndex + (x - horizontalMcuStride))) / 2);
                            break;
                        case 6:
                            previous = componentBlock.getShort(imageIndex + (x - horizontalMcuStride));
                            previous = (short) (componentBlock.getShort(topIndex + x) + (previous - componentBlock.getShort(topIndex + (x - horizontalMcuStride))) / 2);
                            break;
                        case 7:
                            previous = (short) ((componentBlock.getShort(imageIndex + (x - horizontalMcuStride)) + componentBlock.getShort(topIndex + x)) / 2);
                            break;
                        default:
                            // Predictor 0 and values above 7 are rejected.
                            throw new NotSupportedException("predictor");
                    }

                    container += previous;
                    componentBlock.setValue(imageIndex + x, container);
                }
            }
        }
    }

    /**
     * Runs at each SOF3. It creates a new scan reader, finds the largest sampling factors, sizes
     * each component and allocates per-frame storage. Any planes from a previous frame are
     * disposed first.
     */
    private void prepareFrame(Rectangle2 region) {
        this.scanReader = new HuffmanScanReader(this.context);
        JpegFrameHeader frameHeader = this.context.getFrameHeader();
        for (ComponentInfo component : frameHeader.getComponents()) {
            // The largest horizontal and vertical factors are kept in spectral start and
            // successive high, which the rest of the decoder reads as MCU dimensions.
            if (frameHeader.getSpectralStart() < (component.getHorizontalSampling() & 0xff)) {
                frameHeader.setSpectralStart(component.getHorizontalSampling() & 0xff);
            }

            if (frameHeader.getSuccessiveHigh() < (component.getVerticalSampling() & 0xff)) {
                frameHeader.setSuccessiveHigh(component.getVerticalSampling() & 0xff);
            }
        }

        for (ComponentInfo component : frameHeader.getComponents()) {
            // For example, a width of 101 with horizontal factor 1 and a largest factor of 2 gives
            // ceil(101 / 2) = 51 blocks per line.
            component.blocksPerLine = IntMath.ceilDivide((frameHeader.getLineCount() & 0xffff) * (component.getHorizontalSampling() & 0xff), frameHeader.getSpectralStart());
            component.setBlocksPerColumn(IntMath.ceilDivide((frameHeader.getSampleCount() & 0xffff) * (component.getVerticalSampling() & 0xff), frameHeader.getSuccessiveHigh()));
        }

        this.blockCount = frameHeader.getComponents().length;
        this.releaseComponents();
        this.componentBlocks = new ChannelCopier[this.blockCount];
        // The buffer is region.width * blockCount bytes wide, which holds every component of each
        // pixel.
        Rectangle2 bounds = new Rectangle2(0, 0, region.getWidth() * this.blockCount, region.getHeight());
        this.pixelBuffer = this.frame.createByteBuffer(bounds);
    }

    /**
     * Records how many values each MCU of the coming scan holds and which component each value
     * belongs to.
     */
    private void buildScanLayout() {
        ScanOrder scanOrder = this.context.getScanOrder();
        JpegFrameHeader frameHeader = this.context.getFrameHeader();
        ComponentInfo[] components = frameHeader.getComponents();
        // A single-component scan uses one value per MCU, and a row holds that component's
        // blocksPerLine MCUs.
        if (scanOrder.componentIds.length == 1) {
            int singleIndex = findComponentIndex(scanOrder.componentIds[0]);
            ComponentInfo component = components[singleIndex];
            component.setMcuBlockHeight(1);
            component.setMcuBlockWidth(1);
            component.setBlockCount(1);
            this.context.setMcuCount(component.blocksPerLine);
            scanOrder.setComponentIndices(new int[]{singleIndex});
            scanOrder.setComponentCount(1);
        } else {
            // An interleaved MCU covers the largest horizontal sampling factor in samples, so the
            // count of MCUs per row is the line count divided by it, rounded up.
            this.context.setMcuCount(IntMath.ceilDivide(frameHeader.getLineCount() & 0xffff, frameHeader.getSpectralStart()));
            // The component index list is rebuilt from empty for each scan; each component is
            // appended as many times as its MCU block height.
            scanOrder.setComponentCount(0);
            for (int i = 0; i < scanOrder.componentIds.length; i++) {
                int componentIndex = scanOrder.componentIds[i];
                componentIndex = findComponentIndex(componentIndex);
                ComponentInfo component = components[componentIndex];
                component.setBlockCount((component.getHorizontalSampling() & 0xff) * (component.getVerticalSampling() & 0xff));
                component.setMcuBlockHeight(component.getHorizontalSampling() & 0xff);
                component.setMcuBlockWidth(component.getVerticalSampling() & 0xff);
                int mcuBlockHeigth = component.getMcuBlockHeight();
                while (mcuBlockHeigth-- > 0) {
                    int index = scanOrder.getComponentCount();
                    scanOrder.setComponentCount(index + 1);
                    scanOrder.getComponentIndices()[index] = componentIndex;
                }
            }
        }

        // Called after the layout is stored, so that the reader starts the scan from a reset
        // state.
        this.scanReader.reset();
    }

    /**
     * Maps a component id from a scan header to its position in the frame header, using the first
     * match.
     */
    private int findComponentIndex(int componentId) {
        int componentIndex = -1;
        for (int i = 0; i < context.getFrameHeader().getComponents().length; i++) {
            // Ids are compared as unsigned bytes.
            if ((context.getFrameHeader().getComponents()[i].getId() & 0xff) == componentId) {
                componentIndex = i;
                break;
            }
        }
        if (componentIndex < 0) {
            throw new NotInitializedException(StringUtils.ERROR_PREFIX
                    , new ImageLoadException2("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return componentIndex;
    }

    /**
     * Returned rather than thrown, so callers can write throw corruptedScanLayout().
     */
    private static NotInitializedException corruptedScanLayout() {
        return new NotInitializedException(StringUtils.ERROR_PREFIX
                , new ImageLoadException2("Corrupted Jpeg scan component sampling definition. Cannot load image."));
    }

    private void skipSegment() {
        int[] length = new int[]{0};
        context.getStream().readUInt16(length);
        int segmentLength = length[0];
        // The stored length counts its own two bytes, which readUInt16 has already consumed.
        context.getStream().skip(segmentLength - 2);
    }
}
