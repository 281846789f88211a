/*
 * Turns interleaved 8-bit pixels into separate per-component planes, and turns planes back into
 * region-sized buffers. splitPlanes copies a rectangle out of an interleaved frame into a scratch
 * block. It pads that block by repeating edge samples and may cut samples to fewer bits. Then it
 * hands each component to downsampleBlock for box averaging. upsamplePlanes goes the other way,
 * stretching each plane to the region size by repeating samples. Both take their scale factors
 * from the same ComponentInfo.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;

public class ImageResampler {
    /**
     * Regroup data scan
     */
    public static byte[][] splitPlanes(byte[] uncompressedData, int srcOffs, ComponentInfo frame, Rectangle2 area) {
        int height;
        int width;
        int components = frame.getComponentCount();
        // The block is padded up to whole multiples of getPredictor() and getPointTransform(), so
        // downsampleBlock always averages full boxes; e.g. an area 5 wide with getPredictor() 2
        // gives width 6.
        width = MathUtils.roundUpToMultiple(area.getWidth(), frame.getPredictor() & 0xFF);
        height = MathUtils.roundUpToMultiple(area.getHeight(), frame.getPointTransform() & 0xFF);

        // One scratch block serves every component: each pass rewrites all width*height entries,
        // and downsampleBlock returns a new array, so later passes leave earlier planes intact.
        byte[] blockData = new byte[width * height];
        byte[][] planesData = new byte[components][];
        // Start of the area's top-left pixel, where each pixel holds components consecutive bytes.
        int pos = srcOffs + (area.getY() * frame.getWidth() + area.getX()) * components;
        // Jump from the end of one area row to the start of the next: with frame width 10, area
        // width 4 and 3 components, a row advances index by 12, and adding 18 reaches 30, one full
        // frame row.
        int mcuBlockW = (frame.getWidth() - area.getWidth()) * components;
        for (int c = 0; c < components; c++) {
            int block = 0;
            int index = pos + c;
            int offset = 0;
            for (int y = 0; y < area.getHeight(); y++) {
                for (int x = 0; x < area.getWidth(); x++) {
                    blockData[offset++] = uncompressedData[index];
                    index += components;
                }

                // Right padding repeats the row's last real sample, so the area must be at least 1
                // wide.
                byte b = blockData[offset - 1];
                for (int x = area.getWidth(); x < width; x++) {
                    blockData[offset++] = b;
                }
                index += mcuBlockW;
            }

            // Bottom padding copies the last real row, already padded to width, into each extra
            // row; the area must be at least 1 high.
            block = (area.getHeight() - 1) * width;
            offset = block + width;
            for (int y = area.getHeight(); y < height; y++) {
                System.arraycopy(blockData, block, blockData, offset, width);
                offset += width;
            }

            // Samples are cut to getHorizontalFactor() bits. A getRestartInterval() of 0 keeps the
            // high bits, so factor 6 turns 0xFF into 0x3F. A value of 1 keeps the low bits,
            // turning 0x80 into 0. Any other value throws.
            if (frame.getHorizontalFactor() < 8) {
                switch (frame.getRestartInterval()) {
                    case 0:
                        int shift = 8 - frame.getHorizontalFactor();
                        for (int i = 0; i < blockData.length; i++) {
                            blockData[i] = (byte) (((blockData[i] & 0xFF)) >> shift);
                        }
                        break;

                    case 1:
                        int mask = (1 << frame.getHorizontalFactor()) - 1;
                        for (int i = 0; i < blockData.length; i++) {
                            blockData[i] = (byte) ((blockData[i] & 0xFF) & mask);
                        }
                        break;

                    default:
                        throw new ArgumentOutOfRangeException2();
                }
            }

            planesData[c] = downsampleBlock(blockData, width, height, c, frame);
        }
        return planesData;
    }

    /**
     * Composing data scan from the given data component
     */
    public static byte[][] upsamplePlanes(byte[][] data, ComponentInfo frame, Rectangle2 region) {
        // Nearest-neighbour expansion: lineStride is the plane's row length, region width times
        // the component factor over getPredictor(), rounded up; with width 5, factor 1 and
        // getPredictor() 2, scaleX is 2, lineStride 3, and x = 4 reads column 2.
        byte[][] result = new byte[frame.getComponentCount()][];
        for (int component = 0; component < frame.getComponentCount(); component++) {
            byte[] buffer = new byte[region.getWidth() * region.getHeight()];
            int scaleX = (frame.getPredictor() & 0xFF) / (frame.getHorizontalSamples()[component] & 0xFF);
            int scaleY = (frame.getPointTransform() & 0xFF) / (frame.getVerticalSamples()[component] & 0xFF);
            int lineStride = MathUtils.divideRoundUp(region.getWidth() * (frame.getHorizontalSamples()[component] & 0xFF), frame.getPredictor() & 0xFF);
            for (int y = 0; y < region.getHeight(); y++) {
                int bufferOffset = y * region.getWidth();
                int dataOffset = (y / scaleY) * lineStride;
                for (int x = 0; x < region.getWidth(); x++) {
                    buffer[bufferOffset + x] = data[component][dataOffset + (x / scaleX)];
                }
            }
            result[component] = buffer;
        }
        return result;
    }

    /**
     * Both branches return a new array; when factors differ, each output sample is the truncated
     * mean of a scaleX by scaleY box, e.g. 10, 11, 11, 11 sums to 43 and stores 10.
     */
    private static byte[] downsampleBlock(byte[] component, int width, int height, int componentNumber, ComponentInfo frame) {
        byte[] result;
        if (frame.getHorizontalSamples()[componentNumber] == frame.getPredictor() &&
                frame.getVerticalSamples()[componentNumber] == frame.getPointTransform()) {
            result = new byte[component.length];
            System.arraycopy(component, 0, result, 0, component.length);
        } else {
            result = new byte[(width * (frame.getHorizontalSamples()[componentNumber] & 0xFF) / (frame.getPredictor() & 0xFF))
                      * (height * (frame.getVerticalSamples()[componentNumber] & 0xFF) / (frame.getPointTransform() & 0xFF))];

            int scaleX = (frame.getPredictor() & 0xFF) / (frame.getHorizontalSamples()[componentNumber] & 0xFF);
            int scaleY = (frame.getPointTransform() & 0xFF) / (frame.getVerticalSamples()[componentNumber] & 0xFF);
            int squareSize = scaleX * scaleY;

            int resultOffset = 0;
            // Loop counts come from getVerticalScale() and getHorizontalScale(), not from the
            // result size, so they must stay within it and within the padded block.
            for (int y1 = 0; y1 < frame.getVerticalScale()[componentNumber]; y1++) {
                int offset1 = y1 * scaleY * width;
                for (int x1 = 0; x1 < frame.getHorizontalScale()[componentNumber]; x1++) {
                    int sum = 0;
                    int offset2 = offset1 + x1 * scaleX;
                    for (int y2 = 0; y2 < scaleY; y2++) {
                        for (int x2 = 0; x2 < scaleX; x2++) {
                            sum += (component[offset2 + x2] & 0xFF);
                        }

                        offset2 += width;
                    }
                    int pixelAvg = sum / squareSize;
                    result[resultOffset++] = (byte) pixelAvg;
                }
            }
        }
        return result;
    }
}
