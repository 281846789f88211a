/*
 * Decodes a lossless (SOF3) JPEG stream into an interleaved byte buffer. decode reads markers in a
 * loop. A frame header checks the sampling factors and allocates the per-component slots and the
 * output buffer. Huffman table segments go into the shared table map in scanInfo. Each scan reads
 * its header, maps MCU values to components, Huffman-decodes differences into component planes and
 * undoes the predictors in place. End of image upsamples, copies the target area out and frees the
 * planes. A frame header must come before any scan, and setCurrent must supply a MemoryManager
 * before decode is called.
 */
package com.belvovio.viewer.internal.jpeg.decoder;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.PixelBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBufferView;
import com.belvovio.viewer.internal.cache.ArrayCache;
import com.belvovio.viewer.internal.cache.ArrayPool;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.jpeg.huffman.BaselineHuffmanDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg3.PixelOperation;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg3.UpsamplerMap;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegColorOptions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.vendor.lib.imaging.errors.DataLengthException;
import com.belvovio.viewer.internal.vendor.lib.imaging.errors.ImageFormatException;

public final class ProgressiveScanDecoder extends ScanState implements CurrentValueAccessor {
    /**
     * Replaced by a new decoder on each SOF3 in initialize, so it is null until a frame header has
     * been read, and prepareScan calls loadTables on it.
     */
    private BaselineHuffmanDecoder huffmanDecoder;
    /**
     * One slot per frame component, indexed by position in the frame header's component array
     * rather than by component id. A slot is filled only when a scan covers that component. The
     * array is disposed at end of image or when a new frame header arrives.
     */
    private ShortBufferView[] componentBlocks;
    /**
     * Interleaved byte output sized in initialize to the target width times the component count,
     * by the target height. It outlives decode and is freed only by release.
     */
    private ByteRegionBuffer outputBuffer;

    public ByteRegionBuffer getOutputBuffer() {
        return this.outputBuffer;
    }

    /**
     * Number of components in the latest frame header. release resets it to zero.
     */
    private int componentCount;

    public int getComponentCount() {
        return this.componentCount;
    }

    /**
     * Source of every short and byte buffer this decoder allocates. initialize,
     * decodeSingleComponent and decodeMultipleComponents all call it.
     */
    private MemoryManager bufferFactory;

    @Override
    public MemoryManager getCurrent() {
        return this.bufferFactory;
    }

    @Override
    public void setCurrent(MemoryManager value) {
        this.bufferFactory = value;
    }

    /**
     * Loops until the end-of-image marker. targetArea both sizes the output buffer in initialize
     * and selects the region copied out in copyToOutput.
     */
    public void decode(Rectangle2 targetArea) {
        JpegColorOptions intColors = this.scanInfo.getColorTable();
        // Tables supplied by the color options go into the same map as DHT tables, keyed by table
        // info, so a later DHT segment with the same key replaces them.
        if (intColors != null && intColors.getHuffmanTables() != null) {
            for (HuffmanTable table : intColors.getHuffmanTables()) {
                this.scanInfo.getItems().put(table.getTableInfoUnsigned(), table);
            }
        }

        boolean exit = false;
        while (!exit) {
            switch (this.scanInfo.getInput().readMarker()) {
                // EOI: end of image
                case -39:
                    exit = true;
                    // Upsampling has to run before the copy because copyToOutput reads the
                    // component planes. The planes are released only after the copy; the output
                    // buffer is kept for the caller.
                    this.upsampleComponents(new UpsamplerMap(this.scanInfo));
                    this.copyToOutput(targetArea);
                    this.releaseComponents();
                    break;

                // SOS: start of scan
                case -38:
                    // The order matters: prepareScan builds the value-to-component map and loads
                    // the Huffman tables that decodeScanData needs. Decoding then leaves raw
                    // differences, which applyPredictors turns into samples.
                    this.scanInfo.setSegment(JpegScanHeader.readScanHeader(this.scanInfo.getInput(), this.scanInfo.getFrameHeader()));
                    this.prepareScan();
                    this.decodeScanData();
                    this.applyPredictors();
                    break;

                // SOF3: lossless frame header
                case -61:
                    this.scanInfo.setFrameHeader(JpegFrameHeader.read(this.scanInfo.getInput(), (byte) 0xC3));
                    // The ready flag is cleared before initialize rebuilds the Huffman decoder and
                    // the buffers for the new frame.
                    this.scanInfo.setReady(false);
                    this.initialize(targetArea);
                    break;

                // DHT: Huffman tables
                case -60:
                    for (HuffmanTable table : HuffmanTable.readHuffmanTables(this.scanInfo.getInput())) {
                        // A single DHT segment can carry several tables, and each one overwrites
                        // any entry with the same key.
                        this.scanInfo.getItems().put(table.getTableInfoUnsigned(), table);
                    }
                    break;

                case -40:
                // These two markers are accepted without reading a length, unlike the default
                // branch.
                case 1:
                    break;

                case -35:
                    throw new NotSupportedException2("Restart intervals are not supported yet.");

                case -36:
                    throw new NotSupportedException2("This feature is not supported yet.");

                default:
                    // Any other marker is treated as a length-prefixed segment and skipped whole.
                    this.skipSegment();
                    break;
            }

        }
    }

    public void release() {
        // The null check makes repeated calls harmless. componentCount is reset only when a buffer
        // actually existed.
        if (this.outputBuffer != null) {
            this.outputBuffer.dispose();
            this.outputBuffer = null;
            this.componentCount = 0;
        }
    }

    private void releaseComponents() {
        if (this.componentBlocks != null) {
            for (PixelBuffer buffer : this.componentBlocks) {
                // Slots for components that no scan covered stay null and are skipped.
                if (buffer != null) {
                    buffer.dispose();
                }
            }

            this.componentBlocks = null;
        }
    }

    /**
     * Runs the sampler for each component of the last scan read, taken from scanInfo.getSegment().
     * sy walks the width-derived extent in steps of getEndIndex(), and sx walks the height-derived
     * extent in steps of getBaseOffset(). Each apply call therefore receives one cell origin.
     */
    private void upsampleComponents(UpsamplerMap upsampler) {
        int stepX = (int) this.scanInfo.getFrameHeader().getEndIndex();
        int imageWidth = IntMath.alignUp((this.scanInfo.getFrameHeader().getWidth() & 0xFFFF), stepX);
        int stepY = (int) this.scanInfo.getFrameHeader().getBaseOffset();
        int areaWidth = IntMath.alignUp((this.scanInfo.getFrameHeader().getHeight() & 0xFFFF), stepY);
        JpegScanHeader scan = this.scanInfo.getSegment();
        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentId = scan.componentIds[i];
            int componentIndex = this.findComponentIndex(componentId);
            ShortBuffer component = this.componentBlocks[componentIndex].getBuffer();
            PixelOperation sampler = upsampler.getSampler(componentId);
            for (int sy = 0; sy < imageWidth; sy += stepX) {
                for (int sx = 0; sx < areaWidth; sx += stepY) {
                    sampler.apply(component, sx, sy);
                }
            }
        }
    }

    /**
     * The row stride is the height-derived value, the same one applyPredictors uses as its row
     * length. Component i writes bytes i, i + count, i + 2·count and so on. With three components,
     * component 1 fills bytes 1, 4, 7.
     */
    private void copyToOutput(Rectangle2 targetArea) {
        int areaRowStride = IntMath.alignUp((this.scanInfo.getFrameHeader().getHeight() & 0xFFFF),
                this.scanInfo.getFrameHeader().getBaseOffset());
        int precision = this.scanInfo.getFrameHeader().getPrecision() & 0xFF;
        int maxValue = (1 << precision) - 1;

        // For precision 9 to 16 on a finished decoder, the output doubles so that each sample
        // takes two bytes.
        if (this.isFinished() && precision > 8 && precision <= 16) {
            this.outputBuffer.resize((long) this.outputBuffer.getSize() * 2);
        }

        ByteBuffer2 buffer = this.outputBuffer.getDelegate();
        int componentCount = this.scanInfo.getFrameHeader().getComponents().length;
        for (int i = 0; i < componentCount; i++) {
            ShortBuffer component = componentBlocks[i].getBuffer();
            int target = i;
            // Starts at the target area's top-left sample in the component plane and then moves
            // down one row stride per output row.
            int inputPos = targetArea.getY() * areaRowStride + targetArea.getX();
            int outputStep = componentCount;

            int targetStride2 = targetArea.getHeight();
            int targetWidth2 = targetArea.getWidth();
            if (precision == 8) {
                for (int y2 = 0; y2 < targetStride2; y2++) {
                    for (int x2 = 0; x2 < targetWidth2; x2++) {
                        // At 8-bit precision the sample is used directly, keeping only its low
                        // byte.
                        buffer.set(target, (byte) component.getBoxed(inputPos + x2).shortValue());
                        target += outputStep;
                    }

                    inputPos += areaRowStride;
                }
            } else if (this.isFinished() && precision > 8 && precision <= 16) {
                // Samples are written little-endian, two bytes each. With three components,
                // component 1 writes bytes 2 and 3, then 8 and 9, because the step is 6.
                target = i * 2;
                for (int y2 = 0; y2 < targetArea.getHeight(); y2++) {
                    for (int x2 = 0; x2 < targetArea.getWidth(); x2++) {
                        short val = component.get(inputPos + x2);
                        buffer.set(target, (byte) (val & 0xFF));
                        buffer.set(target + 1, (byte) ((val >>> 8) & 0xFF));
                        target += outputStep * 2;
                    }

                    inputPos += areaRowStride;
                }
            } else {
                for (int y2 = 0; y2 < targetStride2; y2++) {
                    for (int x2 = 0; x2 < targetWidth2; x2++) {
                        // Other precisions are scaled to 0–255 with integer division. At precision
                        // 12, maxValue is 4095 and a sample of 2048 gives 2048·255/4095 = 127. At
                        // precision 4, a sample of 15 gives 255.
                        buffer.set(target, (byte) (component.getBoxed(inputPos + x2).shortValue() * 255 / maxValue));
                        target += outputStep;
                    }

                    inputPos += areaRowStride;
                }
            }
        }
    }

    private void decodeScanData() {
        // A one-component scan stores one value per sample; otherwise values arrive in interleaved
        // MCUs.
        if (this.scanInfo.getSegment().componentIds.length == 1) {
            this.decodeSingleComponent();
        } else {
            this.decodeMultipleComponents();
        }
    }

    private void decodeSingleComponent() {
        // The plane holds width × height values with no alignment, one decoded difference per
        // sample.
        int dcCount = ((int) this.scanInfo.getFrameHeader().getWidth() & 0xFFFF) *
                ((int) this.scanInfo.getFrameHeader().getHeight() & 0xFFFF);
        int ci = this.findComponentIndex(this.scanInfo.getSegment().componentIds[0]);
        this.componentBlocks[ci] = this.bufferFactory.createShortBuffer(dcCount);
        ShortBuffer coefficients = this.componentBlocks[ci].getBuffer();
        // One-element out-parameter for decodeDc. It is reset before each call so a value from the
        // previous sample cannot leak through.
        short[] value = new short[]{0};
        for (int i = 0; i < dcCount; i++) {
            value[0] = 0;
            if (!this.huffmanDecoder.decodeDc(value)) {
                // A false return stops decoding, and the remaining positions are left unwritten.
                break;
            }
            coefficients.set(i, (short) value[0]);
        }
    }

    /**
     * Each scan component gets a fresh plane of blockCountX × blockCountY values. The outer loop
     * walks column groups; the inner loop walks the row count prepareScan stored as the restart
     * interval. Each iteration decodes one MCU's getBlockRow() values and scatters them into their
     * planes.
     */
    private void decodeMultipleComponents() {
        int blockCountX = IntMath.alignUp((this.scanInfo.getFrameHeader().getWidth() & 0xFFFF),
                this.scanInfo.getFrameHeader().getEndIndex());
        int blockCountY = IntMath.alignUp((this.scanInfo.getFrameHeader().getHeight() & 0xFFFF),
                this.scanInfo.getFrameHeader().getBaseOffset());
        JpegScanHeader scan = this.scanInfo.getSegment();

        for (int i = 0; i < scan.componentIds.length; i++) {
            int ci = this.findComponentIndex(scan.componentIds[i]);
            this.componentBlocks[ci] = this.bufferFactory.createShortBuffer((long) blockCountX * blockCountY);
        }

        int restarts = IntMath.ceilDiv((this.scanInfo.getFrameHeader().getWidth() & 0xFFFF),
                this.scanInfo.getFrameHeader().getEndIndex());
        int idx = 0;
        ArrayPool blockPool = ArrayCache.create(short.class, 1);
        // idx marks the start of the current column group and advances by getEndIndex() rows of
        // blockCountY values each time.
        for (int sx = 0; sx < restarts; sx++) {
            int pixels = idx;
            int repeats = this.scanInfo.getRestartInterval();
            for (int sy = 0; sy < repeats; sy++) {
                short[] buffer = (short[]) blockPool.get(scan.getBlockRow());
                // On a false return the rest of the scan is abandoned and the planes keep only
                // what was written so far.
                if (!this.huffmanDecoder.decodeCoefficients(buffer)) {
                    return;
                }

                int pos = pixels;
                // i advances once per decoded block value
                for (int i = 0; i < scan.getBlockRow(); ) {
                    int ci = scan.getCoefficients()[i];
                    FrameComponent component = this.scanInfo.getFrameHeader().getComponents()[ci];
                    ShortBuffer coefficients = this.componentBlocks[ci].getBuffer();
                    // Every component in the MCU starts at the same position in its own plane.
                    // Sub-rows are blockCountY apart.
                    int startPos = pos;
                    for (int ry = 0; ry < component.getMcuHeight(); ry++) {
                        for (int rx = 0; rx < component.getMcuWidth(); rx++) {
                            int val = buffer[i++];
                            coefficients.set(startPos + rx, (short) val);
                        }

                        startPos += blockCountY;
                    }
                }

                // The next MCU down the group starts getBaseOffset() positions later.
                pixels += this.scanInfo.getFrameHeader().getBaseOffset();
            }

            idx += this.scanInfo.getFrameHeader().getEndIndex() * blockCountY;
        }
    }

    /**
     * Reconstructs samples in place in raster order, so the left and upper neighbors are already
     * final when a sample is read. strideX is the height-derived row length and strideY the
     * width-derived row count. A component sampled below the maximum is visited at every scaleX-th
     * column and scaleY-th row; for example, a base offset of 2 with samplingHigh 1 gives scaleX
     * 2.
     */
    private void applyPredictors() {
        JpegScanHeader scan = this.scanInfo.getSegment();
        int strideX = IntMath.alignUp((this.scanInfo.getFrameHeader().getHeight() & 0xFFFF),
                this.scanInfo.getFrameHeader().getBaseOffset());
        int strideY = IntMath.alignUp((this.scanInfo.getFrameHeader().getWidth() & 0xFFFF),
                this.scanInfo.getFrameHeader().getEndIndex());
        for (int idx = 0; idx < scan.componentIds.length; idx++) {
            int ci = findComponentIndex(scan.componentIds[idx]);
            FrameComponent component = this.scanInfo.getFrameHeader().getComponents()[ci];
            int scaleX = this.scanInfo.getFrameHeader().getBaseOffset() / (component.getSamplingHigh() & 0xFF);
            int scaleY = this.scanInfo.getFrameHeader().getEndIndex() / (component.getSamplingLow() & 0xFF);
            ShortBuffer coefficients = componentBlocks[ci].getBuffer();

            for (int y = 0; y < strideY; y += scaleY) {
                int row0 = y * strideX;
                // At y = 0 this is negative, but the first row only uses the left-neighbor
                // predictor, so it is never read. Likewise col0 at x = 0 is only paired with
                // predictor 2.
                int row1 = row0 - scaleY * strideX;

                for (int x = 0; x < strideX; x += scaleX) {
                    int col0 = x - scaleX;
                    short val = coefficients.get(row0 + x);
                    if ((x == 0) && (y == 0)) {
                        // Subtraction binds tighter than the shift, so this is 1 << (precision −
                        // 1). At precision 8 the first sample gains 128.
                        short delta = (short) (1 << (this.scanInfo.getFrameHeader().getPrecision() & 0xFF) - 1);
                        coefficients.set(0, (short) (val + delta));
                    } else {
                        int predictor;
                        if ((x > 0) && (y == 0)) {
                            predictor = 1;
                        } else if ((x == 0) && (y > 0)) {
                            predictor = 2;
                        } else {
                            // Interior samples use the predictor selected by the scan header.
                            // Values 1 to 7 pick left, above, upper-left or one of the
                            // combinations below. Any other value, including 0, throws.
                            predictor = scan.spectralStart & 0xFF;
                        }

                        short d;
                        switch (predictor) {
                            case 1:
                                d = coefficients.get(row0 + col0);
                                break;

                            case 2:
                                d = coefficients.get(row1 + x);
                                break;

                            case 3:
                                d = coefficients.get(row1 + col0);
                                break;

                            case 4:
                                d = (short) (coefficients.get(row0 + col0) +
                                        coefficients.get(row1 + x) -
                                        coefficients.get(row1 + col0));
                                break;

                            case 5:
                                d = (short) (coefficients.get(row0 + col0) +
                                        ((coefficients.get(row1 + x) -
                                                coefficients.get(row1 + col0)) / 2));
                                break;

                            case 6:
                                d = (short) (coefficients.get(row1 + x) +
                                        ((coefficients.get(row0 + col0) -
                                                coefficients.get(row1 + col0)) / 2));
                                break;

                            case 7:
                                d = (short) ((coefficients.get(row0 + col0) +
                                        coefficients.get(row1 + x)) / 2);
                                break;

                            default:
                                throw new NotSupportedException2("predictor");
                        }

                        // The sum is cast to short, so results outside the short range wrap.
                        coefficients.set(row0 + x, (short) (val + d));
                    }
                }
            }
        }
    }

    /**
     * Two passes are needed. The first validates each component's sampling factors (1 to 4) and
     * raises getBaseOffset() and getEndIndex() to the largest high and low factors. The second
     * needs those final maxima to size each component: its componentId field gets the height-based
     * count and its MCU rows the width-based count.
     */
    private void initialize(Rectangle2 targetArea) {
        this.huffmanDecoder = new BaselineHuffmanDecoder(this.scanInfo);
        JpegFrameHeader jpegFrameHeader = this.scanInfo.getFrameHeader();
        for (FrameComponent component : jpegFrameHeader.getComponents()) {
            int samplingHigh = component.getSamplingHigh() & 0xFF;
            int samplingLow = component.getSamplingLow() & 0xFF;
            if (samplingHigh < 1 || samplingHigh > 4 || samplingLow < 1 || samplingLow > 4) {
                throw new DataLengthException(Strings.DEFAULT_MESSAGE,
                        new ImageFormatException("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }

            // These only increase, so the result is the maximum of the stored value and every
            // component's factor.
            if (jpegFrameHeader.getBaseOffset() < (component.getSamplingHigh() & 0xFF)) {
                jpegFrameHeader.setBaseOffset(component.getSamplingHigh() & 0xFF);
            }

            if (jpegFrameHeader.getEndIndex() < (component.getSamplingLow() & 0xFF)) {
                jpegFrameHeader.setEndIndex(component.getSamplingLow() & 0xFF);
            }
        }

        for (FrameComponent component : jpegFrameHeader.getComponents()) {
            component.componentId = IntMath.ceilDiv((jpegFrameHeader.getHeight() & 0xFFFF) * (component.getSamplingHigh() & 0xFF),
                    jpegFrameHeader.getBaseOffset()
            );

            component.setMcuRows(IntMath.ceilDiv((jpegFrameHeader.getWidth() & 0xFFFF) * (component.getSamplingLow() & 0xFF),
                    jpegFrameHeader.getEndIndex()));
        }

        this.componentCount = jpegFrameHeader.getComponents().length;
        // Planes from an earlier frame are disposed before the slot array is replaced. The
        // previous outputBuffer is overwritten without release.
        this.releaseComponents();
        this.componentBlocks = new ShortBufferView[this.componentCount];

        Rectangle2 outputArea = new Rectangle2(0, 0, targetArea.getWidth() * this.componentCount, targetArea.getHeight());
        this.outputBuffer = this.bufferFactory.createByteBuffer(outputArea);
    }

    /**
     * Sets the per-component MCU shape and fills the scan's value-to-component map. For one
     * component there is one value per MCU, and the row count is the componentId value initialize
     * computed. For interleaved scans, each component adds samplingHigh × samplingLow entries in
     * scan order: factors 2×1 and 1×1 give the map [a, a, b] with getBlockRow() 3.
     */
    private void prepareScan() {
        JpegScanHeader scan = this.scanInfo.getSegment();
        JpegFrameHeader jpegFrameHeader = this.scanInfo.getFrameHeader();

        FrameComponent[] components = jpegFrameHeader.getComponents();
        if (scan.componentIds.length == 1) {
            int singleIndex = this.findComponentIndex(scan.componentIds[0]);
            FrameComponent component = components[singleIndex];
            component.setMcuWidth(1);
            component.setRestartInterval(1);
            component.setBlockHeight(1);
            this.scanInfo.setRestartInterval(component.componentId);
            scan.setCoefficients(new int[]{singleIndex});
            scan.setBlockRow(1);
        } else {
            this.scanInfo.setRestartInterval(IntMath.ceilDiv((jpegFrameHeader.getHeight() & 0xFFFF),
                    jpegFrameHeader.getBaseOffset()));

            scan.setBlockRow(0);
            for (int i = 0; i < scan.componentIds.length; i++) {
                int componentId = scan.componentIds[i];
                int component = this.findComponentIndex(componentId);
                FrameComponent frameComponent = components[component];

                frameComponent.setBlockHeight((frameComponent.getSamplingHigh() & 0xFF) * (frameComponent.getSamplingLow() & 0xFF));
                frameComponent.setMcuWidth((frameComponent.getSamplingHigh() & 0xFF));
                frameComponent.setRestartInterval((frameComponent.getSamplingLow() & 0xFF));

                int width2 = frameComponent.getBlockHeight();
                while (width2-- > 0) {
                    int idx2 = scan.getBlockRow();
                    // A scan whose components need more entries than the map array holds is
                    // rejected as corrupt.
                    if (idx2 >= scan.getCoefficients().length) {
                        throw new DataLengthException(Strings.DEFAULT_MESSAGE,
                                new ImageFormatException("Corrupted Jpeg scan block definition. Cannot load image."));
                    }
                    scan.setBlockRow(idx2 + 1);
                    // AND with −1 leaves the index unchanged.
                    scan.getCoefficients()[idx2] = component & -1;
                }
            }
        }

        // Tables are loaded only after the map is built, so every DHT segment for this scan must
        // come before its SOS.
        this.huffmanDecoder.loadTables();
    }

    /**
     * Scan ids are matched against each frame component's getPrecision() value. The first match
     * wins, and its array position is returned; that position indexes componentBlocks. An
     * unmatched id throws.
     */
    private int findComponentIndex(int componentId) {
        int index = -1;
        for (int x = 0; x < this.scanInfo.getFrameHeader().getComponents().length; x++) {
            if ((this.scanInfo.getFrameHeader().getComponents()[x].getPrecision() & 0xFF) == componentId) {
                index = x;
                break;
            }
        }

        if (index < 0) {
            throw new DataLengthException(Strings.DEFAULT_MESSAGE,
                    new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return index;
    }

    // The segment length includes its own two bytes.
    private void skipSegment() {
        int received = 0;
        int[] ref = new int[]{received};
        // readLength writes the length into ref[0]. A length of 18 skips the 16 bytes that follow.
        this.scanInfo.getInput().readLength(ref);
        received = ref[0];
        this.scanInfo.getInput().skip(received - 2);
    }
}
