/*
 * Decodes a lossless JPEG stream marker by marker into 8-bit planes, one per frame component. A
 * frame header (SOF3) must come before any scan, because initDecoder creates the bit reader and
 * the coefficients array that every scan writes into. For each scan (SOS), prepareScan lays out
 * blocks and table selectors, decodeScanData reads prediction differences, and applyPredictors
 * turns them into samples in place. At EOI the current scan's planes are filtered by their
 * upsamplers, and the requested rectangle is copied and rescaled into outputBytes. All shared
 * state lives in scanInfo and the array fields.
 */
package com.belvovio.viewer.internal.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.imaging.lib.core.common.jpeg.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg2.ComponentUpsamplers;
import com.belvovio.viewer.internal.c.a.a.c.jpeg2.ShortBlockFilter;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.lib.core.common.huffman.BitReader;

/**
 * Decodes lossless JPEG scans.
 */
public final class ScanDecoder2 extends DecoderContext
{
    /**
     * Created by initDecoder for each frame header and reset by prepareScan at the start of every
     * scan.
     */
    private BitReader bitReader;

    /**
     * Indexed by the component's position in the frame; each entry is a row-major plane indexed
     * with the padded scan width as its row stride. It holds decoded differences until
     * applyPredictors replaces them in place with samples.
     */
    private short[][] coefficients;

    /**
     * The output bytes, one array per component (defined only after scan decoding is completed).
     */
    private byte[][] outputBytes;

    /**
     * Entries stay null until EOI runs copyToOutput, and slots past the frame's component count
     * stay null even after it.
     */
    public final byte[][] getOutputBytes()
    {
        return outputBytes;
    }

    /**
     * Decodes the scans and copies the samples inside the given bounds to the output bytes.
     */
    public final void decodeScans(CaretAnnotation stream, Rectangle2 bounds)
    {
        // Tables from a Huffman segment already attached to scanInfo are registered first, keyed
        // by the class/id byte masked to 0..255, so a later DHT with the same key replaces them.
        if (scanInfo.getHuffmanSegment() != null && scanInfo.getHuffmanSegment().getTables() != null)
        {
            for (HuffmanTable huffmanKey : scanInfo.getHuffmanSegment().getTables())
            {
                scanInfo.getHuffmanMap().put(huffmanKey.tableClassAndId & 0xFF, huffmanKey);
            }
        }

        // Only EOI ends this loop; any marker not handled below has its segment skipped using its
        // length field.
        boolean markerReached = false;
        while (!markerReached)
        {
            byte marker = scanInfo.getStream().readMarker();
            switch (marker)
            {
                // SOI and TEM carry no length field, so nothing more is read for them.
                case (byte) 0xD8: // SOI
                case 0x01: // TEM
                    break;
                case (byte) 0xD9: // EOI
                    markerReached = true;
                    // Filtering must precede copying, because copyToOutput reads the coefficient
                    // planes as final samples.
                    reconstructBlocks(new ComponentUpsamplers(scanInfo));
                    copyToOutput(bounds.getBounds());
                    break;
                case (byte) 0xC3: // SOF3
                    scanInfo.setFrameHeader(FrameHeader.readFrameHeader(scanInfo.getStream(), marker));
                    scanInfo.setFirstScan(false);
                    // initDecoder reads the frame header just stored and reallocates the
                    // coefficient and output arrays, so a second SOF3 discards earlier planes.
                    initDecoder();
                    break;
                case (byte) 0xDA: // SOS
                    scanInfo.setScanHeader(ScanHeader.readScanHeader(scanInfo.getStream(), scanInfo.getFrameHeader()));
                    // The order matters: prepareScan sets the MCU count, block count and selectors
                    // that decodeScanData reads, and applyPredictors needs every difference of the
                    // scan in place before reconstructing.
                    prepareScan();
                    decodeScanData();
                    applyPredictors();
                    break;
                case (byte) 0xC4: // DHT
                {
                    for (HuffmanTable hardCodedKey : HuffmanTable.readTables(scanInfo.getStream()))
                    {
                        scanInfo.getHuffmanMap().put(hardCodedKey.tableClassAndId & 0xFF, hardCodedKey);
                    }
                }
                break;
                case (byte) 0xDD: // DRI
                    // Restart intervals and DNL segments are not handled, so either marker ends
                    // decoding with an exception.
                    throw new NotSupportedException2("Restart intervals are not supported yet.");
                case (byte) 0xDC: // DNL
                    throw new NotSupportedException2("This feature is not supported yet.");
                default:
                    // segment skip
                    skipSegment();
                    break;
            }
        }

    }

    private void reconstructBlocks(ComponentUpsamplers componentUpsamplers)
    {
        // Both dimensions are padded up to a multiple of the largest sampling factors; for
        // example, height 101 with vertical factor 2 becomes 102, so filtering visits whole MCU
        // origins only.
        int scanHeight = MathUtils.roundUpToMultiple(scanInfo.getFrameHeader().getHeight() & 0xFFFF, scanInfo.getFrameHeader().getSampleCountC());
        int scanWidth = MathUtils.roundUpToMultiple(scanInfo.getFrameHeader().getWidth() & 0xFFFF, scanInfo.getFrameHeader().getSampleCountA());
        ScanHeader sh = scanInfo.getScanHeader();

        for (int scanIndex = 0; scanIndex < sh.componentIds.length; scanIndex++)
        {
            int componentId = sh.componentIds[scanIndex];
            int componentIndexInFrame = findComponentIndex(componentId);

            short[] data = coefficients[componentIndexInFrame];

            ShortBlockFilter shortBlockFilter = componentUpsamplers.getSampler(componentId);

            // Steps the largest vertical factor in rows and the largest horizontal factor in
            // columns, handing the filter the whole plane plus one MCU origin per call.
            for (int y = 0; y < scanHeight; y += scanInfo.getFrameHeader().getSampleCountC())
            {
                for (int x = 0; x < scanWidth; x += scanInfo.getFrameHeader().getSampleCountA())
                {
                    shortBlockFilter.filterBlock(data, x, y);
                }
            }
        }
    }

    private void copyToOutput(Rectangle2 bounds)
    {
        // Plane rows are the padded width long, so each output row starts actualScanWidth samples
        // further on, while outputSamples is packed at the rectangle's width.
        int actualScanWidth = MathUtils.roundUpToMultiple(scanInfo.getFrameHeader().getWidth() & 0xFFFF, scanInfo.getFrameHeader().getSampleCountA());
        int actualScanHeight = MathUtils.roundUpToMultiple(scanInfo.getFrameHeader().getHeight() & 0xFFFF, scanInfo.getFrameHeader().getSampleCountC());

        int precision = scanInfo.getFrameHeader().getPrecision() & 0xFF;
        // The largest value a sample of this precision can take, e.g. 4095 at 12 bits, which maps
        // to 255.
        int halfMax = (1 << precision) - 1;
        int max = 255;

        for (int componentIndex = 0; componentIndex < scanInfo.getFrameHeader().getComponents().length; componentIndex++)
        {
            short[] data = coefficients[componentIndex];

            byte[] outputSamples = new byte[bounds.getWidth() * bounds.getHeight()];
            // Index of the rectangle's top-left sample in the plane; the rectangle must lie within
            // the padded plane or indexing fails.
            int rowOffset = bounds.getY() * actualScanWidth + bounds.getX();
            int outputIndex = 0;

            // At 8 bits a sample already fits a byte and is copied by cast; every other precision
            // is scaled.
            if (precision == 8)
            {
                for (int y = 0; y < bounds.getHeight(); y++)
                {
                    for (int x = 0; x < bounds.getWidth(); x++)
                    {
                        short sample = data[rowOffset + x];
                        outputSamples[outputIndex++] = (byte)sample;
                    }

                    // move to next row
                    rowOffset += actualScanWidth;
                }
            }
            else
            {
                for (int y = 0; y < bounds.getHeight(); y++)
                {
                    for (int x = 0; x < bounds.getWidth(); x++)
                    {
                        // Worked example at 12 bits: sample 2048 gives 2048*255/4095 = 127 after
                        // integer division; masking with 0xFFFF reads the short as unsigned.
                        short sample = data[rowOffset + x];
                        // Rescale from the sample range of the precision to 0 - 255.
                        outputSamples[outputIndex++] = (byte)(((sample & 0xFFFF) * max) / halfMax);
                    }

                    // move to next row
                    rowOffset += actualScanWidth;
                }
            }

            outputBytes[componentIndex] = outputSamples;
        }
    }

    private void decodeScanData()
    {
        // A one-component scan is non-interleaved and read sample by sample; otherwise samples
        // arrive grouped per MCU.
        if (scanInfo.getScanHeader().componentIds.length == 1)
        {
            readSingleComponent();
        }
        else
        {
            readInterleavedComponents();
        }
    }

    private void readSingleComponent()
    {
        // This plane uses the unpadded frame width and height; checkedArea rejects a product above
        // Integer.MAX_VALUE.
        int size = checkedArea(scanInfo.getFrameHeader().getWidth() & 0xFFFF, scanInfo.getFrameHeader().getHeight() & 0xFFFF);
        short[] results = new short[size];
        boolean success = true;
        // Stops at the first failed read; the remaining entries stay zero and the partial plane is
        // still stored.
        for (int index = 0; index < size; index++)
        {
            short sampleResult;
            // readSample hands back its value through a one-element array and its success through
            // the return value.
            short[] sampleResultArray = new short[1];
            sampleResultArray[0] = 0;
            success = bitReader.readSample(sampleResultArray);
            sampleResult = sampleResultArray[0];
            if (!success)
            {
                break;
            }

            results[index] = sampleResult;
        }

        // Replaces any plane an earlier scan stored for this component.
        coefficients[findComponentIndex(scanInfo.getScanHeader().componentIds[0])] = results;
    }

    private void readInterleavedComponents()
    {
        int actualScanHeight = MathUtils.roundUpToMultiple(scanInfo.getFrameHeader().getHeight() & 0xFFFF, scanInfo.getFrameHeader().getSampleCountC());
        int actualScanWidth = MathUtils.roundUpToMultiple(scanInfo.getFrameHeader().getWidth() & 0xFFFF, scanInfo.getFrameHeader().getSampleCountA());
        ScanHeader scanHeader = scanInfo.getScanHeader();

        // multiple components to decode
        for (int i = 0; i < scanHeader.componentIds.length; i++)
        {
            int iDCI = findComponentIndex(scanHeader.componentIds[i]);
            // Every component of the scan gets a fresh zeroed plane of the padded size, discarding
            // what earlier scans stored for it.
            int len = checkedArea(actualScanWidth, actualScanHeight);

            // allocate space for component
            coefficients[iDCI] = new short[len];
        }

        // Number of MCU rows: height over the largest vertical factor, rounded up, e.g. 101 rows
        // at factor 2 gives 51.
        int scanLines = MathUtils.ceilDiv(scanInfo.getFrameHeader().getHeight() & 0xFFFF, scanInfo.getFrameHeader().getSampleCountC());
        int rowCoeffValue = 0;
        int lineCoeff = 0;
        for (int scanLine = 0; scanLine < scanLines; scanLine++)
        {
            // Plane index of the current MCU's top-left sample; it starts at the row base and
            // advances by the largest horizontal factor per MCU.
            int columnCoeff = rowCoeffValue;
            for (int mcuCounter = 0; mcuCounter < scanInfo.getMcusPerRow(); mcuCounter++)
            {
                short[] mcuBlocks = new short[scanHeader.getBlockCount()];
                // A failed block read ends the whole scan early, leaving the rest of every plane
                // zero.
                if (!bitReader.readBlock(mcuBlocks))
                {
                    return;
                }

                // the selector of the block at the current sample position gives its component
                int componentCoeff = 0;
                while (componentCoeff < scanHeader.getBlockCount())
                {
                    // Each block slot's selector, filled by prepareScan, holds the frame index of
                    // the component that block belongs to.
                    int componentIndex = scanHeader.getTableSelectors()[componentCoeff];
                    FrameComponent component = scanInfo.getFrameHeader().getComponents()[componentIndex];
                    short[] coefficient = coefficients[componentIndex];
                    int currentLineCoeff = columnCoeff;
                    // Fills getXOffset() rows by getYOffset() columns from consecutive blocks.
                    // prepareScan sets these to the vertical and horizontal sampling factors, so a
                    // component with H=2, V=2 consumes four blocks as a 2x2 patch. That also
                    // advances componentCoeff to the next component's selectors.
                    for (int i = 0; i < component.getXOffset(); i++)
                    {
                        for (int j = 0; j < component.getYOffset(); j++)
                        {
                            coefficient[currentLineCoeff + j] = mcuBlocks[componentCoeff++];
                        }

                        currentLineCoeff += actualScanWidth;
                    }
                }

                columnCoeff += scanInfo.getFrameHeader().getSampleCountA();
            }

            // Moves down one MCU row, which is the largest vertical factor times the padded width.
            rowCoeffValue += scanInfo.getFrameHeader().getSampleCountC() * actualScanWidth;
        }
    }

    private void applyPredictors()
    {
        ScanHeader sh = scanInfo.getScanHeader();

        int actualScanWidth = MathUtils.roundUpToMultiple(scanInfo.getFrameHeader().getWidth() & 0xFFFF, scanInfo.getFrameHeader().getSampleCountA());
        int actualScanHeight = MathUtils.roundUpToMultiple(scanInfo.getFrameHeader().getHeight() & 0xFFFF, scanInfo.getFrameHeader().getSampleCountC());

        for (int scanIndex = 0; scanIndex < sh.componentIds.length; scanIndex++)
        {
            int componentId = sh.componentIds[scanIndex];
            int componentIndexInFrame = findComponentIndex(componentId);
            FrameComponent component = scanInfo.getFrameHeader().getComponents()[componentIndexInFrame];

            // Component samples sit on a sparse grid: with largest horizontal factor 2 and H=1 the
            // step is 2. Only every second column is predicted, and the neighbours used are one
            // step away.
            int step = scanInfo.getFrameHeader().getSampleCountA() / (component.getHSampling() & 0xFF);
            int vstep = scanInfo.getFrameHeader().getSampleCountC() / (component.getVSampling() & 0xFF);

            short[] data = coefficients[componentIndexInFrame];

            // Runs row-major in place, so the left, upper and upper-left neighbours are already
            // reconstructed. previousRowOffset is negative on the first row but is only read when
            // y > 0.
            for (int y = 0; y < actualScanHeight; y += vstep)
            {
                int currentRowOffset = y * actualScanWidth;
                int previousRowOffset = currentRowOffset - vstep * actualScanWidth;

                for (int x = 0; x < actualScanWidth; x += step)
                {
                    int currentPointOffset = currentRowOffset + x;
                    short sampleValue = data[currentPointOffset];

                    if (x == 0 && y == 0)
                    {
                        // The first sample is predicted from 1 << (precision - 1).
                        data[0] = (short)(sampleValue + (short)(1 << (scanInfo.getFrameHeader().getPrecision() & 0xff) - 1));
                        // For example, at 8 bits 1 << 7 = 128 is added, so a difference of -3
                        // becomes sample 125.
                        continue;
                    }

                    int previousPointOffset = currentPointOffset - step;

                    int ss;

                    if (x > 0 && y == 0)
                    {
                        // Predictor 1 is used on the top row and predictor 2 on the first column,
                        // the rest of the image uses the predictor of the scan.
                        ss = 1;
                    }
                    else if (x == 0 && y > 0)
                    {
                        ss = 2;
                    }
                    else
                    {
                        // For interior samples the predictor selection comes from the scan
                        // header's spectral-start byte, where lossless JPEG stores it; values
                        // outside 1..7 throw.
                        ss = sh.spectralStart & 0xff;
                    }

                    short predictor;

                    // Halving truncates toward zero and results are cast back to short, so
                    // overflow wraps. For example, predictor 4 with left 100, up 110 and
                    // upper-left 105 gives 105.
                    switch (ss)
                    {
                        case 1:
                            predictor = data[previousPointOffset];
                            break;
                        case 2:
                            predictor = data[previousRowOffset + x];
                            break;
                        case 3:
                            predictor = data[previousRowOffset + (x - step)];
                            break;
                        case 4:
                            predictor = (short) (data[currentPointOffset - step] + data[previousRowOffset + x]
                                    - data[previousRowOffset + (x - step)]);
                            break;
                        case 5:
                            predictor = (short) (data[currentPointOffset - step] + ((data[previousRowOffset + x] -
                                data[previousRowOffset + (x - step)]) / 2));
                            break;
                        case 6:
                            predictor = (short) (data[previousRowOffset + x] +
                                (data[currentPointOffset - step] - data[previousRowOffset + (x - step)]) / 2);
                            break;
                        case 7:
                            predictor = (short) ((data[currentPointOffset - step] + data[previousRowOffset + x]) / 2);
                            break;
                        default:
                            throw new NotSupportedException2("predictor");
                    }

                    // the sample is the decoded difference plus the prediction
                    data[currentPointOffset] = (short)(sampleValue + predictor);
                }
            }
        }
    }

    /**
     * Inits the decoder.
     */
    private void initDecoder()
    {
        // A fresh bit reader per frame header; it reads its data through scanInfo.
        bitReader = new BitReader(scanInfo);

        // find largest horizontal/vertical subsampling factor
        for (FrameComponent currentFrameComponent : scanInfo.getFrameHeader().getComponents())
        {
            // Zero factors are rejected before use, since applyPredictors divides by them and the
            // MCU layout multiplies with them.
            if ((currentFrameComponent.getHSampling() & 0xFF) == 0 || (currentFrameComponent.getVSampling() & 0xFF) == 0)
                throw new XmpBaseException(StringUtils.ERROR_MESSAGE,
                        new XmpFieldException("Corrupted Jpeg component sampling factors. Cannot load image."));

            // Only ever raises these values, so each ends as the maximum over all components and
            // whatever value it held before.
            if (scanInfo.getFrameHeader().getSampleCountA() < (currentFrameComponent.getHSampling() & 0xFF))
                scanInfo.getFrameHeader().setSampleCountA(currentFrameComponent.getHSampling() & 0xFF);

            if (scanInfo.getFrameHeader().getSampleCountC() < (currentFrameComponent.getVSampling() & 0xFF))
                scanInfo.getFrameHeader().setSampleCountC(currentFrameComponent.getVSampling() & 0xFF);
        }

        // calculate block size for each component (BlockWidth*BlockHeight blocks)
        for (FrameComponent frameComponent : scanInfo.getFrameHeader().getComponents())
        {
            // componentIndex receives the component's width in samples: frame width times H over
            // the largest factor, rounded up, e.g. width 101, H=1, largest 2 gives 51.
            // setBlockWidth receives the matching height.
            frameComponent.componentIndex = MathUtils.ceilDiv((scanInfo.getFrameHeader().getWidth() & 0xFFFF) * (frameComponent.getHSampling() & 0xFF),
                scanInfo.getFrameHeader().getSampleCountA());
            frameComponent.setBlockWidth(MathUtils.ceilDiv((scanInfo.getFrameHeader().getHeight() & 0xFFFF) * (frameComponent.getVSampling() & 0xFF),
                scanInfo.getFrameHeader().getSampleCountC()));
        }

        // At least ten slots are allocated, so component indices below ten are addressable even
        // for frames with fewer components.
        int componentSlots = Math.max(10, scanInfo.getFrameHeader().getComponents().length);
        coefficients = new short[componentSlots][];
        outputBytes = new byte[componentSlots][];
    }

    private void prepareScan()
    {
        // A non-interleaved scan uses one sample per block: offsets and scale of 1, a single
        // selector and one block per MCU.
        if (scanInfo.getScanHeader().componentIds.length == 1)
        {
            int singleIndex = findComponentIndex(scanInfo.getScanHeader().componentIds[0]);
            FrameComponent currentComponent = scanInfo.getFrameHeader().getComponents()[singleIndex];
            currentComponent.setYOffset(1);
            currentComponent.setXOffset(1);
            currentComponent.setYScale(1);

            // The MCU count becomes the component's sample width that initDecoder stored in
            // componentIndex.
            int blocksMcuCounter = currentComponent.componentIndex;
            scanInfo.setMcuCount(blocksMcuCounter);
            scanInfo.getScanHeader().setTableSelectors(new int[] { singleIndex });
            scanInfo.getScanHeader().setBlockCount(1);
        }
        else
        {
            // For interleaved scans the MCU count is frame width over the largest horizontal
            // factor, rounded up.
            scanInfo.setMcuCount(MathUtils.ceilDiv((scanInfo.getFrameHeader().getWidth() & 0xFFFF), scanInfo.getFrameHeader().getSampleCountA()));

            scanInfo.getScanHeader().setBlockCount(0);
            // initialize the current MCU being processes
            for (int componentCounter = 0; componentCounter < scanInfo.getScanHeader().componentIds.length; componentCounter++)
            {
                int currentComponentFrameHeaderIndex = findComponentIndex(scanInfo.getScanHeader().componentIds[componentCounter]);
                FrameComponent currentComponent = scanInfo.getFrameHeader().getComponents()[currentComponentFrameHeaderIndex];
                // Each component contributes H*V blocks per MCU, e.g. 4 for H=2, V=2.
                currentComponent.setYScale((currentComponent.getHSampling() & 0xFF) * (currentComponent.getVSampling() & 0xFF));

                currentComponent.setYOffset(currentComponent.getHSampling() & 0xFF);
                currentComponent.setXOffset(currentComponent.getVSampling() & 0xFF);

                int remaining = currentComponent.getYScale();
                while (remaining-- > 0)
                {
                    int counter = scanInfo.getScanHeader().getBlockCount();
                    // The selector array has a fixed length from the scan header; needing more
                    // blocks than it holds raises the corrupted-sampling error.
                    if (counter >= scanInfo.getScanHeader().getTableSelectors().length)
                        throw new XmpBaseException(StringUtils.ERROR_MESSAGE,
                                new XmpFieldException("Corrupted Jpeg component sampling factors. Cannot load image."));
                    scanInfo.getScanHeader().setBlockCount(counter + 1);
                    scanInfo.getScanHeader().getTableSelectors()[counter] = currentComponentFrameHeaderIndex;
                }
            }
        }

        // Clears the bit reader's state before the new scan's entropy-coded data is read.
        bitReader.reset();
    }

    /**
     * Returns the position of the first frame component whose getPrecision() value equals the
     * given id, by linear search. It throws when none matches, so callers always get a valid
     * index.
     */
    private int findComponentIndex(int componentID)
    {
        int componentIndex = -1;
        for (int formalFrameComponentId = 0; formalFrameComponentId < scanInfo.getFrameHeader().getComponents().length; formalFrameComponentId++)
        {
            if ((scanInfo.getFrameHeader().getComponents()[formalFrameComponentId].getPrecision() & 0xFF) == componentID)
            {
                componentIndex = formalFrameComponentId;
                break;
            }
        }

        if (componentIndex < 0)
            throw new XmpBaseException(StringUtils.ERROR_MESSAGE,
                    new XmpFieldException("Corrupted Jpeg scan component id definition. Cannot load image."));
        return componentIndex;
    }

    private static int checkedArea(int width, int height)
    {
        // The product is formed in long so it cannot wrap, e.g. 65535*65535 = 4294836225 exceeds
        // Integer.MAX_VALUE and is rejected.
        long area = (long) width * height;
        if (area > Integer.MAX_VALUE)
            throw new XmpBaseException(StringUtils.ERROR_MESSAGE,
                    new XmpFieldException("Corrupted Jpeg frame dimensions. Cannot load image."));
        return (int) area;
    }

    private void skipSegment()
    {
        int[] lengthResult = new int[] { 0 };
        int length = 0;
        // readLength hands back the length through a one-element array; a length of 16, for
        // example, skips the 14 payload bytes.
        scanInfo.getStream().readLength(lengthResult);
        length = lengthResult[0];
        // the segment length includes its own two bytes
        scanInfo.getStream().skipBytes(length - 2);
    }
}
