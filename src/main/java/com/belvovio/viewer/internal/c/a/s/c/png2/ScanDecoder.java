/*
 * Decodes a lossless, predictor-coded JPEG stream through the inherited decoder state into one
 * byte array per frame component. decode loops over markers: SOF3 runs initialize, which records
 * the maximum sampling factors, the per-component sizes and fresh buffers. Each SOS scan runs
 * prepareScan, readCoefficients and applyPredictors in that order, and EOI runs the component
 * processors and toBytes before ending the loop. All steps share the coefficients array, which is
 * indexed by a component's frame position from findComponentIndex. A frame header must precede any
 * scan, because the entropy reader and the buffers are created there.
 */
package com.belvovio.viewer.internal.c.a.s.c.png2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.jpeg.huffman4.DcScanDecoder;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameHeader;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.JpegReader;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;
import com.belvovio.viewer.internal.imaging.core.lib.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling.ComponentFilter;
import com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling.ReplicatingProcessorMap;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.MathUtils;

/// Decodes the scans of a predictor-coded (lossless) JPEG stream and converts the decoded samples to bytes.
public final class ScanDecoder extends DecoderContext {
    

    /**
     * Created for each frame in initialize; it decodes one value per call in single-component
     * scans and one whole MCU per call in interleaved scans.
     */
    private DcScanDecoder entropyReader;

    /**
     * One buffer per frame component, indexed by frame position; it holds entropy-decoded
     * differences until applyPredictors turns them into samples in place.
     */
    private short[][] coefficients;
    private byte[][] samples;

    /// Gets the decoded samples, one byte array per component.
    public final byte[][] getSamples() {
        return samples;
    }

    /// Reads markers up to the end of image, decodes each scan and converts the result to <see cref="Samples"/>.
    /// @param <paramref name="region"></paramref>The image region in output image coordinates.
    public final void decode(JpegReader reader, IntRect region) {
        // Tables the surface already holds go into the entry cache first, keyed by the unsigned
        // class-and-id byte, so scans can find them even when the stream carries no DHT segment.
        if (decoderState.getSurface() != null && decoderState.getSurface().getHuffmanTables() != null) {
            for (HuffmanTable huffmanTable : decoderState.getSurface().getHuffmanTables()) {
                decoderState.getEntryCache().set_Item((huffmanTable.tableClassAndId &0xFF), huffmanTable);
            }
        }

        boolean eof = false;
        do {
            // readMarker yields the marker's second byte as a signed value, so 0xD8 arrives as
            // -40, 0xC3 as -61 and 0xDA as -38.
            switch (decoderState.getContext().readMarker()) {
                case -40: // SOI start of image, TEM
                case 1:
                    break;
                case -61: // SOF3 lossless frame header
                    decoderState.setTransform(FrameHeader.readFrame(decoderState.getContext(), (byte) 0xc3));
                    decoderState.setEnabled(false);
                    initialize();
                    break;
                case -39: // EOI end of image
                    decodeBlocks(new ReplicatingProcessorMap(this.decoderState));
                    toBytes(region.copy());
                    eof = true;
                    break;
                case -60: // DHT define Huffman tables
                    HuffmanTable[] tables = HuffmanTable.readTables(decoderState.getContext());
                    for (HuffmanTable huffmanTable : tables) {
                        decoderState.getEntryCache().set_Item((huffmanTable.tableClassAndId &0xFF), huffmanTable);
                    }
                    break;
                case -38: // SOS scan header
                    decoderState.setFrame(ScanHeader.read(decoderState.getContext(), decoderState.getTransform()));
                    prepareScan();
                    readCoefficients();
                    applyPredictors();
                    break;
                case -36: // DNL define number of lines
                    throw new FontFormatException2("This feature is not supported yet.");
                case -35: // DRI define restart interval
                    throw new FontFormatException2("Restart intervals are not supported yet.");
                default:
                    skipSegment();
                    break;
            }
        } while (!eof);
    }

    private void decodeBlocks(ReplicatingProcessorMap processorMap) {
        // Both extents are padded by roundUpToMultiple to the maximum sampling factors, matching
        // the padded buffers that readInterleaved allocates.
        int blocksPerLine = MathUtils.roundUpToMultiple(decoderState.getTransform().getSamplesWidth() & 0xFFFF,
                decoderState.getTransform().getRowStride());
        int blocksPerColumn = MathUtils.roundUpToMultiple(decoderState.getTransform().getSamplesHeight() & 0xFFFF,
                decoderState.getTransform().getHeight());

        ScanHeader frame = decoderState.getFrame();
        for (int componentIndex = 0; componentIndex < frame.scanComponents.length; componentIndex++) {
            int scanComponentId = frame.scanComponents[componentIndex];
            int coeffBufferIndex = findComponentIndex(scanComponentId);

            short[] coeffBuffer = coefficients[coeffBufferIndex];

            ComponentFilter processor = processorMap.getProcessor(scanComponentId);

            // y walks the padded width in steps of the maximum horizontal factor, and x walks the
            // padded height in steps of the maximum vertical factor, giving one process call per
            // MCU position.
            for (int y = 0; y < blocksPerLine; y += decoderState.getTransform().getRowStride()) {
                for (int x = 0; x < blocksPerColumn; x += decoderState.getTransform().getHeight()) {
                    processor.process(coeffBuffer, x, y);
                }
            }
        }
    }

    private void toBytes(IntRect region) {
        int blocksPerColumnForMcu = MathUtils.roundUpToMultiple(
                decoderState.getTransform().getSamplesHeight() & 0xFFFF,
                decoderState.getTransform().getHeight());

        int blocksPerLineForMcu = MathUtils.roundUpToMultiple(decoderState.getTransform().getSamplesWidth() & 0xFFFF,
                decoderState.getTransform().getRowStride());

        // componentCount holds the sample precision in bits, so range is 2^precision and cr is its
        // largest value; at precision 12, cr is 4095.
        int componentCount = decoderState.getTransform().getPrecision() & 0xFF;
        int range = 1 << componentCount;
        int componentMultiplier = 255;
        int cr = range - 1;
        for (int c = 0; c < decoderState.getTransform().getComponents().length; c++) {
            short[] coefficient = coefficients[c];
            byte[] sample = new byte[region.getWidth() * region.getHeight()];

            // Buffers use the padded height as their stride, as applyPredictors does, so with a
            // padded height of 64 and origin (2, 3) the start is 3 * 64 + 2 = 194.
            int samplePtr = region.getY() * blocksPerColumnForMcu + region.getX();
            int destinationPtr = 0;
            // At 8-bit precision each value is narrowed to a byte, keeping its low 8 bits without
            // scaling.
            if (componentCount == 8) {
                for (int yProcessor = 0; yProcessor < region.getHeight(); yProcessor++) {
                    for (int xProcessor = 0; xProcessor < region.getWidth(); xProcessor++) {
                        short f = coefficient[samplePtr + xProcessor];
                        sample[destinationPtr++] = (byte) (f);
                    }
                    samplePtr += blocksPerColumnForMcu;
                }
            } else {
                for (int yProcessor = 0; yProcessor < region.getHeight(); yProcessor++) {
                    for (int xProcessor = 0; xProcessor < region.getWidth(); xProcessor++) {
                        short f = coefficient[samplePtr + xProcessor];
                        // Other precisions scale the unsigned value to 0..255 by f * 255 / cr: at
                        // 12 bits 4095 gives 255 and 2048 gives 522240 / 4095 = 127 after
                        // truncation; at 2 bits, 1 gives 85.
                        sample[destinationPtr++] = (byte) ((f & 0xFFFF) * componentMultiplier / cr);
                    }
                    samplePtr += blocksPerColumnForMcu;
                }
            }

            samples[c] = sample;
        }
    }

    private void readCoefficients() {
        // A one-component scan is decoded sample by sample without interleaving; several
        // components are decoded MCU by MCU.
        if (decoderState.getFrame().scanComponents.length == 1) {
            readSingleComponent();
        } else {
            readInterleaved();
        }
    }

    private void readSingleComponent() {
        int size = bufferLength(decoderState.getTransform().getSamplesWidth() & 0xFFFF,
                decoderState.getTransform().getSamplesHeight() & 0xFFFF);
        short[] coeffBuffer = new short[size];
        for (int i = 0; i < size; i++) {
            short[] value = new short[]{0};
            boolean res = entropyReader.decodeDc(value);
            short v = value[0];
            // On a decode failure the loop stops, the remaining entries keep their zero default,
            // and the partial buffer is still stored below.
            if (!res) {
                // Entropy data could not be decoded.
                break;
            }

            coeffBuffer[i] = v;
        }

        coefficients[findComponentIndex(decoderState.getFrame().scanComponents[0])] = coeffBuffer;
    }

    private void readInterleaved() {
        int blocksPerLine = MathUtils.roundUpToMultiple(decoderState.getTransform().getSamplesWidth() & 0xFFFF,
                decoderState.getTransform().getRowStride());
        int blocksPerColumn = MathUtils.roundUpToMultiple(decoderState.getTransform().getSamplesHeight() & 0xFFFF,
                decoderState.getTransform().getHeight());
        ScanHeader frame = decoderState.getFrame();
        for (int scanComponent = 0; scanComponent < frame.scanComponents.length; scanComponent++) {
            int scanComponentId = frame.scanComponents[scanComponent];
            int componentIndex = findComponentIndex(scanComponentId);
            // Each scan component gets a fresh padded buffer, replacing any buffer from an earlier
            // scan.
            coefficients[componentIndex] = new short[bufferLength(blocksPerLine, blocksPerColumn)];
        }

        int mcuExpected;

        // mcuExpected counts the MCU columns across the width, each column spanning the maximum
        // horizontal factor.
        mcuExpected = MathUtils.ceilDiv(decoderState.getTransform().getSamplesWidth() & 0xFFFF,
                decoderState.getTransform().getRowStride());

        // One MCU column covers rowStride strides of padded-height length, so colStep jumps to the
        // next column; with a padded height of 64 and a factor of 2 it is 128.
        int colStart = 0, colStep = blocksPerColumn * decoderState.getTransform().getRowStride();
        for (int mcu = 0; mcu < mcuExpected; mcu++) {
            int rowStart = colStart;

            // Decode scan.
            for (int mcuRow = 0; mcuRow < this.decoderState.getHeight(); mcuRow++) {
                // prepareScan set decoderState.getHeight() to the number of MCU rows and
                // getBitCount() to the values per MCU, the sum of H*V over the scan components; a
                // 2x2 and a 1x1 component give 5.
                short[] mcuValues = new short[frame.getBitCount()];

                // A failed MCU ends the whole scan read, leaving all later positions at zero.
                boolean success = this.entropyReader.decodeBlocks(mcuValues);
                if (!success) {
                    // Stop when entropy data could not be decoded.
                    return;
                }

                // The same index walks the decoded values and the block-to-component table.
                int blockIndex = 0;
                while (blockIndex < frame.getBitCount()) {
                    // getDcPredictors maps each MCU slot to a frame component index, grouped by
                    // component, so one pass of this loop writes all H*V values of one component
                    // while blockIndex advances inside the inner loop.
                    int componentIndex = frame.getDcPredictors()[blockIndex];

                    DecoderState component = this.decoderState.getTransform().getComponents()[componentIndex];

                    // Writes values to buffer.
                    short[] blockArray = coefficients[componentIndex];
                    int offset = rowStart;

                    // A component writes getSampleCount() columns of getRowCount() contiguous
                    // values and moves one padded-height stride per column; a 2x2 component at
                    // rowStart r fills r, r+1, r+P and r+P+1, where P is the padded height.
                    for (int col = 0; col < component.getSampleCount(); col++) {
                        for (int row = 0; row < component.getRowCount(); row++) {
                            blockArray[offset + row] = mcuValues[blockIndex++];
                        }

                        offset += blocksPerColumn;
                    }
                }

                rowStart += decoderState.getTransform().getHeight();
            }
            colStart += colStep;
        }
    }

    /// Reverses the predictor-based differential encoding.
    private void applyPredictors() {
        ScanHeader frame = decoderState.getFrame();
        int componentHeight = MathUtils.roundUpToMultiple(decoderState.getTransform().getSamplesHeight() & 0xFFFF,
                decoderState.getTransform().getHeight());
        int componentWidth = MathUtils.roundUpToMultiple(decoderState.getTransform().getSamplesWidth() & 0xFFFF,
                decoderState.getTransform().getRowStride());

        for (int blockIndex = 0; blockIndex < frame.scanComponents.length; blockIndex++) {
            int scanComponentId = frame.scanComponents[blockIndex];
            int componentIndex = findComponentIndex(scanComponentId);

            DecoderState component = decoderState.getTransform().getComponents()[componentIndex];
            // resolution and predictor are the spacing of a subsampled component's samples in the
            // padded grid along the height and the width; with a maximum factor of 2 and a
            // component factor of 1, both are 2. initialize rejects factors below 1, so the
            // divisor is never zero.
            int resolution = decoderState.getTransform().getHeight() / (component.getPackedHighNibble() & 0xFF);
            int predictor = decoderState.getTransform().getRowStride() / (component.getPackedLowNibble() & 0xFF);
            short[] colBuffer = coefficients[componentIndex];
            // The loops run in increasing order and overwrite the buffer in place, so every
            // neighbour that a predictor reads has already been reconstructed.
            for (int yp = 0; yp < componentWidth; yp += predictor) // Loop through rows
            {
                int cy = yp * componentHeight;
                // cn is the start of the previous stride of this component; it is negative while
                // yp is 0, but then only mode 1 is chosen, and mode 1 reads the current stride
                // alone.
                int cn = cy - predictor * componentHeight;
                for (int xp = 0; xp < componentHeight; xp += resolution) // Loop across columns
                {
                    short value = colBuffer[cy + xp];
                    if (xp == 0 && yp == 0) {
                        // The first sample is predicted as 2^(precision - 1), since - binds
                        // tighter than <<; precision 8 adds 128 and precision 12 adds 2048.
                        colBuffer[0] = (short) (value + (short) (1 << (decoderState.getTransform().getPrecision() & 0xFF) - 1));
                        continue;
                    }

                    int mode;
                    if (xp > 0 && yp == 0) {
                        mode = 1;
                    } else {
                        // Positions with yp 0 use the previous sample and positions with xp 0 use
                        // the sample one stride back; elsewhere the scan's spectral-start byte,
                        // which lossless JPEG uses as the predictor selection value, picks the
                        // mode.
                        mode = ((xp == 0 && yp > 0)) ? 2 : (frame.spectralStart & 0xFF);
                    }

                    short left;
                    // left holds the prediction: a is the previous sample in this stride, b is the
                    // same position one stride back and c is the diagonal between them.
                    switch (mode) {
                        case 1:
                            left = colBuffer[cy + xp - resolution];
                            break;
                        case 2:
                            left = colBuffer[cn + xp];
                            break;
                        case 3:
                            left = colBuffer[cn + xp - resolution];
                            break;
                        case 4:
                            // a + b - c
                            left = (short) (colBuffer[cy + xp - resolution] + colBuffer[cn + xp] - colBuffer[cn + xp - resolution]);
                            break;
                        // Integer division truncates toward zero: a = 10, b = 5, c = 8 gives 10 +
                        // (-3 / 2) = 9.
                        case 5:
                            // a + (b - c) / 2
                            left = (short) (colBuffer[cy + xp - resolution] + ((colBuffer[cn + xp] - colBuffer[cn + xp - resolution])
                                    / 2));
                            break;
                        case 6:
                            // b + (a - c) / 2
                            short px = colBuffer[cy + xp - resolution];
                            short col = colBuffer[cn + xp];
                            left = (short) (col + ((px - colBuffer[cn + xp - resolution]) / 2));
                            break;
                        case 7:
                            left = (short) ((colBuffer[cy + xp - resolution] + colBuffer[cn + xp]) / 2);
                            break;
                        default:
                            throw new FontFormatException2("predictor");
                    }

                    // The sum is cast back to short, so it wraps modulo 2^16.
                    colBuffer[cy + xp] = (short) (value + left);
                }

            }
        }
    }

    /// Sets up the entropy reader, the sampling factors, the component sizes and the buffers for a new frame.
    private void initialize() {
        this.entropyReader = new DcScanDecoder(this.decoderState);
        for (DecoderState component : this.decoderState.getTransform().getComponents()) {
            int vertical = component.getPackedHighNibble() & 0xFF;
            int horizontal = component.getPackedLowNibble() & 0xFF;
            // Factors outside 1..4 are rejected here, before they serve as divisors.
            if (vertical < 1 || vertical > 4 || horizontal < 1 || horizontal > 4) {
                throw new FontFormatException2("Invalid sampling factor.");
            }

            // The frame's Height and RowStride only grow in this loop, ending as the largest
            // vertical and horizontal factors over all components.
            if (this.decoderState.getTransform().getHeight() < (component.getPackedHighNibble() & 0xFF)) {
                this.decoderState.getTransform().setHeight(component.getPackedHighNibble() & 0xFF);
            }

            if (this.decoderState.getTransform().getRowStride() < (component.getPackedLowNibble() & 0xFF)) {
                this.decoderState.getTransform().setRowStride(component.getPackedLowNibble() & 0xFF);
            }
        }

        for (DecoderState component : this.decoderState.getTransform().getComponents()) {
            // count becomes ceilDiv(height * V, Vmax) and offset becomes ceilDiv(width * H, Hmax);
            // prepareScan uses count as the row total of a single-component scan.
            component.count = MathUtils.ceilDiv((this.decoderState.getTransform().getSamplesHeight() & 0xFFFF)
                            * (component.getPackedHighNibble() & 0xFF),
                    this.decoderState.getTransform().getHeight());
            component.setOffset(MathUtils.ceilDiv(
                    (this.decoderState.getTransform().getSamplesWidth() & 0xFFFF) * (component.getPackedLowNibble() & 0xFF),
                    this.decoderState.getTransform().getRowStride()));
        }

        coefficients = new short[4 + 6][];
        samples = new byte[4 + 6][];
    }

    /// <summary>
    /// Initiates shared values required by scan.
    /// </summary>
    private void prepareScan() {
        ScanHeader frame = this.decoderState.getFrame();
        // A single-component scan treats each sample as its own MCU: one value, one slot, and as
        // many rows as the component's own line count.
        if (frame.scanComponents.length == 1) {
            int singleIndex = findComponentIndex(frame.scanComponents[0]);
            DecoderState component = this.decoderState.getTransform().getComponents()[singleIndex];
            component.setRowCount(1);
            component.setSampleCount(1);
            component.setBound(1);

            this.decoderState.setHeight(component.count);
            this.decoderState.getFrame().setDcPredictors(new int[]{singleIndex});
            this.decoderState.getFrame().setBitCount(1);
        } else {
            // Interleaved scans have ceilDiv(height, Vmax) MCU rows, and their slot list is
            // rebuilt from zero below.
            this.decoderState.setHeight(MathUtils.ceilDiv(this.decoderState.getTransform().getSamplesHeight() & 0xFFFF,
                    this.decoderState.getTransform().getHeight()));
            this.decoderState.getFrame().setBitCount(0);
            for (int componentIndex = 0; componentIndex < this.decoderState.getFrame().scanComponents.length; componentIndex++) {
                int scanComponentId = this.decoderState.getFrame().scanComponents[componentIndex];
                int frameComponentId = findComponentIndex(scanComponentId);
                DecoderState component = this.decoderState.getTransform().getComponents()[frameComponentId];
                component.setBound((component.getPackedHighNibble() & 0xFF)
                        * (component.getPackedLowNibble() & 0xFF));
                component.setRowCount(component.getPackedHighNibble() & 0xFF);
                component.setSampleCount(component.getPackedLowNibble() & 0xFF);

                // Runs getBound() = H*V times, adding this component's frame index once per value;
                // components of 2x2, 1x1 and 1x1 at positions 0, 1 and 2 give slots 0,0,0,0,1,2
                // and a bit count of 6, with the slot array's length as the cap.
                for (int j = component.getBound(); j-- > 0; ) {
                    int i = this.decoderState.getFrame().getBitCount();
                    if (i >= this.decoderState.getFrame().getDcPredictors().length) {
                        throw new FontFormatException2("Too many blocks in MCU.");
                    }
                    this.decoderState.getFrame().setBitCount(this.decoderState.getFrame().getBitCount() + 1);

                    this.decoderState.getFrame().getDcPredictors()[i] = frameComponentId;
                }
            }
        }

        this.entropyReader.endScan();
    }

    private static int bufferLength(int width, int height) {
        // Multiplying as long makes the check possible: 50000 * 50000 is 2500000000, above
        // Integer.MAX_VALUE, so it throws instead of wrapping negative.
        long length = (long) width * height;
        if (length > Integer.MAX_VALUE) {
            throw new FontFormatException2("Image dimensions are too large.");
        }

        return (int) length;
    }

    private int findComponentIndex(int componentId) {
        int result = -1;
        for (int componentIndex = 0; componentIndex < this.decoderState.getTransform().getComponents().length; componentIndex++) {
            // Scan headers name components by id, which is matched here against each frame
            // component's unsigned getMode() byte; the first match wins and no match throws.
            if ((this.decoderState.getTransform().getComponents()[componentIndex].getMode() & 0xFF) == componentId) {
                result = componentIndex;
                break;
            }
        }

        if (result < 0) {
            throw new XmpRuntimeException(StringUtil.DEFAULT_FONT,
                    new XmpBadValueException(
                            "Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return result;
    }

    /// <summary>
    /// Skips the segment.
    /// </summary>
    private void skipSegment() {
        int length = 0;
        {
            int[] tempOut_length = new int[1];
            this.decoderState.getContext().readSegmentLength(tempOut_length);
            length = tempOut_length[0];
        }

        // The segment length includes its own two bytes.
        this.decoderState.getContext().skipBytes((length-2));
    }
}
