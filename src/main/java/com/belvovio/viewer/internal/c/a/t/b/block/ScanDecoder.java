/*
 * Decodes a lossless JPEG (SOF3) stream into 8-bit sample planes, one per component. decode reads
 * markers from the context's reader in a loop. A frame header sets up the sampling maxima and the
 * buffers, and DHT segments fill the context's frame cache. Each scan lays out its blocks, reads
 * Huffman-coded differences into the short planes and then undoes prediction in place. At EOI the
 * planes are filtered per MCU and the requested rectangle is scaled into output, and a frame
 * header must precede any scan because the Huffman decoder and planes are created there.
 */
package com.belvovio.viewer.internal.c.a.t.b.block;

import com.belvovio.viewer.internal.imaging.engine.formats.common.arrays.Strings;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.huffman.HuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.t.b.tilelayout.SampleFilter;
import com.belvovio.viewer.internal.c.a.t.b.tilelayout.SampleFilterTable;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.jpeg10.FrameHeader;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.jpeg10.SegmentReader;
import com.belvovio.viewer.internal.imaging.engine.formats.system.NotSupportedException2;

public final class ScanDecoder extends DecoderBase {
    /**
     * Recreated for each frame in initializeFrame, and its tables are reloaded at the end of
     * setupBlocks for every scan.
     */
    private HuffmanDecoder2 huffmanDecoder;
    /**
     * One plane per position in the palette's component array, holding differences after
     * decodeData and reconstructed samples after predictSamples.
     */
    private short[][] coefficients;
    /**
     * Filled only at EOI, with one packed byte plane per component sized to the requested bounds.
     */
    private byte[][] output;

    public final byte[][] getOutput() {
        return output;
    }

    /**
     * Color map tables are cached first, so a later DHT segment with the same id replaces them.
     */
    public final void decode(SegmentReader reader, IntRectangle bounds) {
        if (context.getColorMap() != null && context.getColorMap().getTables() != null) {
            for (HuffmanTable table : context.getColorMap().getTables()) {
                context.getFrameCache().set_Item(table.id & 0xff, table);
            }
        }
        // read segments until the end of image marker
        boolean ready = false;
        while (!ready) {
            int marker = context.getReader().readMarker();
            // Marker codes are compared as signed bytes, so EOI (0xD9) arrives as -39 and SOS
            // (0xDA) as -38.
            switch (marker) {
                case -39: // EOI
                    ready = true;
                    // Output is produced only here, after every scan in the stream has been
                    // decoded.
                    SampleFilterTable filterTable = new SampleFilterTable(context);
                    filterComponents(filterTable);
                    extractOutput(bounds.copy());
                    break;
                case -38: // SOS
                    // The steps must run in this order: the layout is needed to place decoded
                    // differences, and prediction needs the differences.
                    ScanHeader scanHeader = ScanHeader.readScanHeader(context.getReader(), context.getPalette());
                    context.setDecodeState(scanHeader);
                    setupBlocks();
                    decodeData();
                    predictSamples();
                    break;
                case -40: // SOI
                case 1: // TEM
                    // no additional data.. do minimal processing
                    break;
                case -61: // SOF3
                    context.setPalette(FrameHeader.readFrameHeader(context.getReader(), (byte) marker));
                    context.setDirty(false);
                    initializeFrame();
                    break;
                case -60: // DHT
                    HuffmanTable[] tables = HuffmanTable.readTables(context.getReader());
                    for (HuffmanTable table : tables) {
                        context.getFrameCache().set_Item(table.id & 0xff, table);
                    }
                    break;
                case -36: // DNL
                    throw new NotSupportedException2("This feature is not supported yet.");
                case -35: // DRI
                    throw new NotSupportedException2("Restart intervals are not supported yet.");
                default:
                    // skip unknown segment
                    skipSegment();
                    break;
            }
        }
    }

    /**
     * Calls the component's sample filter once at each MCU origin of the padded grid. With maximum
     * sampling 2x1, for example, it runs at x = 0, 2, 4 and so on, on every row. Only the
     * components of the current scan header are visited.
     */
    private void filterComponents(SampleFilterTable filterTable) {
        int width = BitMath.roundUp(context.getPalette().getWidth() & 0xffff, context.getPalette().getMaxHorizontalSampling());
        int height = BitMath.roundUp(context.getPalette().getHeight() & 0xffff, context.getPalette().getMaxVerticalSampling());
        ScanHeader scanHeader = context.getDecodeState();
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int componentId = scanHeader.componentIds[i];
            int activeId = findComponentIndex(componentId);
            short[] coefficient = coefficients[activeId];
            SampleFilter sampleFilter = filterTable.getSampleFilter(componentId);
            for (int y = 0; y < height; y += context.getPalette().getMaxVerticalSampling()) {
                for (int x = 0; x < width; x += context.getPalette().getMaxHorizontalSampling()) {
                    sampleFilter.filterSample(coefficient, x, y);
                }
            }
        }
    }

    /**
     * Copies the rectangle out of each plane, whose row stride is the padded width, into a byte
     * plane packed to bounds width times height.
     */
    private void extractOutput(IntRectangle bounds) {
        int width = BitMath.roundUp(context.getPalette().getWidth() & 0xffff, context.getPalette().getMaxHorizontalSampling());
        int height = BitMath.roundUp(context.getPalette().getHeight() & 0xffff, context.getPalette().getMaxVerticalSampling());

        int precision = context.getPalette().getPrecision() & 0xff;
        // Deeper samples are scaled to 0..255 by val * 255 / max. At precision 12, max is 4095, so
        // 4095 maps to 255 and 2048 maps to 127.
        int max = (1 << precision) - 1;
        int ratio = 255; // 8 bit

        for (int c = 0; c < context.getPalette().getComponents().length; c++) {
            short[] sourceBuffer = coefficients[c];
            byte[] buffer = new byte[bounds.getWidth() * bounds.getHeight()];

            int sourceIndex = bounds.getY() * width + bounds.getX();
            int targetIndex = 0;
            if (precision == 8) {
                for (int y = 0; y < bounds.getHeight(); y++) {
                    for (int x = 0; x < bounds.getWidth(); x++) {
                        short val = sourceBuffer[sourceIndex + x];
                        buffer[targetIndex++] = (byte) val;
                    }
                    sourceIndex += width;
                }
            } else {
                for (int y = 0; y < bounds.getHeight(); y++) {
                    for (int x = 0; x < bounds.getWidth(); x++) {
                        // compensate bit depth
                        int val = sourceBuffer[sourceIndex + x] & 0xffff;
                        val = val * ratio / max;
                        buffer[targetIndex++] = (byte) val;
                    }
                    sourceIndex += width;
                }
            }

            output[c] = buffer;
        }
    }

    /**
     * A one-component scan is non-interleaved and holds one difference per sample; a scan with
     * several components is decoded MCU by MCU.
     */
    private void decodeData() {
        if (context.getDecodeState().componentIds.length == 1) {
            decodeSingle();
        } else {
            decodeInterleaved();
        }
    }

    private void decodeSingle() {
        // Reads one difference for each pixel of the unpadded frame. If decodeDc reports failure
        // the loop stops, and the remaining samples stay zero.
        int levels = (context.getPalette().getHeight() & 0xffff) * (context.getPalette().getWidth() & 0xffff);
        short[] samples = new short[levels];
        for (int index = 0; index < levels; index++) {
            short[] value = {0};
            boolean result = huffmanDecoder.decodeDc(value);
            if (!result) {
                break;
            }

            samples[index] = value[0];
        }

        coefficients[findComponentIndex(context.getDecodeState().componentIds[0])] = samples;
    }

    private void decodeInterleaved() {
        // The planes are padded to whole MCUs, so writes at the right and bottom edges stay inside
        // them.
        int h = BitMath.roundUp(context.getPalette().getHeight() & 0xffff, context.getPalette().getMaxVerticalSampling());
        int w = BitMath.roundUp(context.getPalette().getWidth() & 0xffff, context.getPalette().getMaxHorizontalSampling());
        ScanHeader scanHeader = context.getDecodeState();
        for (int n = 0; n < scanHeader.componentIds.length; n++) {
            int comp = findComponentIndex(scanHeader.componentIds[n]);
            coefficients[comp] = new short[h * w];
        }

        // Counts the MCU rows; for example, height 101 with maximum vertical sampling 2 gives 51.
        int totalV = BitMath.ceilDiv(context.getPalette().getHeight() & 0xffff, context.getPalette().getMaxVerticalSampling());
        int mcuV = 0;
        for (int mcuY = 0; mcuY < totalV; mcuY++) {
            // mcuV is the padded-plane offset of the current MCU row, and mcuU is the offset of
            // the current MCU within it.
            int mcuU = mcuV;
            for (int mcuX = 0; mcuX < context.getHeight(); mcuX++) {
                short[] block = new short[scanHeader.getLastCount()];
                // Each MCU yields lastCount differences. A failed read ends the scan early and
                // leaves the rest of the planes at zero.
                if (!huffmanDecoder.decodeBlock(block)) {
                    return;
                }

                // values holds the component of each block, so z indexes both
                int z = 0;
                while (z < scanHeader.getLastCount()) {
                    int index = scanHeader.getValues()[z];
                    ScanComponent comp = context.getPalette().getComponents()[index];
                    short[] coeff = coefficients[index];
                    // Each component fills blockHeight rows of scanStart samples from the MCU
                    // origin. z keeps running across components, so the block must follow the
                    // order that setupBlocks wrote into values.
                    int offset = mcuU;
                    for (int y1 = 0; y1 < comp.getBlockHeight(); y1++) {
                        for (int x1 = 0; x1 < comp.getScanStart(); x1++) {
                            coeff[offset + x1] = block[z++];
                        }

                        offset += w;
                    }
                }

                mcuU += context.getPalette().getMaxHorizontalSampling();
            }

            mcuV += context.getPalette().getMaxVerticalSampling() * w;
        }
    }

    /**
     * Undoes prediction in place for each scan component, stepping dh columns and dv rows. Each
     * sample is predicted from neighbours that were already reconstructed, so raster order is
     * required.
     */
    private void predictSamples() {
        ScanHeader scanHeader = context.getDecodeState();
        int w = BitMath.roundUp(context.getPalette().getWidth() & 0xffff, context.getPalette().getMaxHorizontalSampling());
        int h = BitMath.roundUp(context.getPalette().getHeight() & 0xffff, context.getPalette().getMaxVerticalSampling());
        for (int n = 0; n < scanHeader.componentIds.length; n++) {
            int index = findComponentIndex(scanHeader.componentIds[n]);

            ScanComponent comp = context.getPalette().getComponents()[index];
            // dh and dv are the steps between this component's samples; for example, maximum
            // horizontal sampling 2 with getSamplingHigh 1 gives dh = 2.
            int dh = context.getPalette().getMaxHorizontalSampling() / (comp.getSamplingHigh() & 0xff);
            int dv = context.getPalette().getMaxVerticalSampling() / (comp.getSamplingLow() & 0xff);

            short[] coefficient = coefficients[index];

            for (int v = 0; v < h; v += dv) {
                int offset = v * w;
                // This offset is negative on the first row, but there only the left neighbour is
                // used, so it is never read.
                int upperOffset = offset - (w * dv);

                for (int u = 0; u < w; u += dh) {
                    short delta = coefficient[offset + u];
                    if (u == 0 && v == 0) {
                        // The first sample is predicted as 2^(P-1); at precision 8, a difference
                        // of -5 becomes 123.
                        int bit = 1 << ((context.getPalette().getPrecision() & 0xff) - 1);
                        coefficient[0] = (short) (delta + (short) bit);
                        continue;
                    }

                    int mode;
                    // The first row always predicts from the left and the first column from above;
                    // everywhere else the selection held in spectralStart applies.
                    if (u > 0 && v == 0) {
                        mode = 1;
                    } else if (u == 0 && v > 0) {
                        mode = 2;
                    } else {
                        mode = scanHeader.spectralStart & 0xff;
                    }

                    int predicted;
                    // With left a, above b and upper-left c, mode 4 with a = 10, b = 12 and c = 9
                    // gives 13. Modes 5 to 7 halve with integer division, which truncates toward
                    // zero.
                    switch (mode) {
                        case 1:
                            predicted = coefficient[offset + u - dh];
                            break;
                        case 2:
                            predicted = coefficient[upperOffset + u];
                            break;
                        case 3:
                            predicted = coefficient[upperOffset + u - dh];
                            break;
                        case 4:
                            predicted = (coefficient[offset + u - dh]) + (coefficient[upperOffset + u]) - (coefficient[upperOffset + u - dh]);
                            break;
                        case 5:
                            predicted = (coefficient[offset + u - dh]) + ((coefficient[upperOffset + u]) - (coefficient[upperOffset + u - dh])) / 2;
                            break;
                        case 6:
                            predicted = (coefficient[upperOffset + u]) + ((coefficient[offset + u - dh]) - (coefficient[upperOffset + u - dh])) / 2;
                            break;
                        case 7:
                            predicted = ((coefficient[offset + u - dh]) + (coefficient[upperOffset + u])) / 2;
                            break;
                        default:
                            // A selection value of 0 or above 7 is rejected.
                            throw new NotSupportedException2("predictor");
                    }

                    // The sum is cast back to short, so it wraps rather than being clamped to the
                    // precision range.
                    coefficient[offset + u] = (short) (delta + predicted);
                }
            }
        }
    }

    /**
     * Runs for each SOF3. It raises the palette's maximum sampling factors to at least every
     * component's factors before those maxima are used to size the components.
     */
    private void initializeFrame() {
        huffmanDecoder = new HuffmanDecoder2(context);
        for (ScanComponent component : context.getPalette().getComponents()) {
            if (context.getPalette().getMaxHorizontalSampling() < (component.getSamplingHigh() & 0xff)) {
                context.getPalette().setMaxHorizontalSampling(component.getSamplingHigh() & 0xff);
            }
            if (context.getPalette().getMaxVerticalSampling() < (component.getSamplingLow() & 0xff)) {
                context.getPalette().setMaxVerticalSampling(component.getSamplingLow() & 0xff);
            }
        }

        for (ScanComponent component : context.getPalette().getComponents()) {
            // marker receives the component's sample width and the quant index its sample height;
            // for example, width 100 with factor 1 and maximum 2 gives 50.
            component.marker = BitMath.ceilDiv((context.getPalette().getWidth() & 0xffff) * (component.getSamplingHigh() & 0xff), context.getPalette().getMaxHorizontalSampling());
            component.setQuantIndex(BitMath.ceilDiv((context.getPalette().getHeight() & 0xffff) * (component.getSamplingLow() & 0xff), context.getPalette().getMaxVerticalSampling()));
        }

        // Allocates slots for every component position, and never fewer than ten.
        int componentCount = Math.max(10, context.getPalette().getComponents().length);
        coefficients = new short[componentCount][];
        output = new byte[componentCount][];
    }

    /**
     * Must run before decodeData for each scan. It sets the per-component block sizes, stores the
     * MCU count per row through setHeight, and fills values with the component position of each
     * sample in a block.
     */
    private void setupBlocks() {
        ScanHeader scanHeader = context.getDecodeState();
        if (scanHeader.componentIds.length == 1) {
            // one component in the scan: non-interleaved, one sample per block
            int singleIndex = findComponentIndex(scanHeader.componentIds[0]);
            ScanComponent component = context.getPalette().getComponents()[singleIndex];
            component.setScanStart(1);
            component.setBlockHeight(1);
            component.setBlockWidth(1);

            // For a single component, the count per row is the sample width held in marker.
            context.setHeight(component.marker);
            scanHeader.setValues(new int[]{singleIndex});
            scanHeader.setLastCount(1);
        } else {
            // several components in the scan: interleaved blocks
            context.setHeight(BitMath.ceilDiv(context.getPalette().getWidth() & 0xffff, context.getPalette().getMaxHorizontalSampling()));

            // process scanHeader components
            scanHeader.setLastCount(0);
            // Each component adds H*V entries; factors 2x1, 1x1 and 1x1, for example, give values
            // [0, 0, 1, 2] and lastCount 4. The array from getValues must already have room for
            // the total.
            for (int n = 0; n < scanHeader.componentIds.length; n++) {
                int componentId = findComponentIndex(scanHeader.componentIds[n]);
                ScanComponent component = context.getPalette().getComponents()[componentId];
                component.setBlockWidth((component.getSamplingHigh() & 0xff) * (component.getSamplingLow() & 0xff));
                component.setScanStart(component.getSamplingHigh() & 0xff);
                component.setBlockHeight(component.getSamplingLow() & 0xff);

                int blockCount = component.getBlockWidth();
                while (blockCount-- > 0) {
                    int lastCount = scanHeader.getLastCount();
                    scanHeader.setLastCount(lastCount + 1);
                    scanHeader.getValues()[lastCount] = componentId;
                }
            }
        }

        // Tables are loaded last, so any DHT segment read before this SOS takes effect.
        huffmanDecoder.loadTables();
    }

    /**
     * Maps a scan component id to its position in the frame's component array, taking the first
     * match. An unknown id ends decoding with an XmpException that wraps a bad-parameter error.
     */
    private int findComponentIndex(int id) {
        int index = -1;
        for (int n = 0; n < context.getPalette().getComponents().length; n++) {
            if ((context.getPalette().getComponents()[n].getComponentId() & 0xff) == id) {
                index = n;
                break;
            }
        }

        if (index < 0) {
            throw new XmpException(Strings.EMPTY, new XmpBadParameterException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return index;
    }

    private void skipSegment() {
        int[] length = new int[]{0};
        // The length field counts its own two bytes, so a length of 16 skips 14 more.
        context.getReader().readUnsignedShort(length);
        context.getReader().skip(length[0] - 2);
    }
}
