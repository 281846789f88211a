/*
 * Moves samples between interleaved tile bytes and per-component blocks. splitBlocks copies one
 * component at a time into a scratch tile, pads it to the sampling grid by repeating edge samples,
 * reduces precision below 8 bits, then box-averages subsampled components. assembleBlocks goes the
 * other way, expanding each component back to the rectangle by repeating samples. Both rely on the
 * maximum sampling and block sizes that TileComponentParams.computeSampling derives.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.imaging.core.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;

public class TileSplitter {
    public static byte[][] splitBlocks(byte[] data, int offset, TileComponentParams params, IntRectangle rect) {
        int componentCount = params.getComponentCount();
        // Width and height are padded with BitMath.roundUp against the largest sampling factors,
        // read unsigned.
        int blockWidth = BitMath.roundUp(rect.getWidth(), params.getMaxXSampling() & 0xFF);
        int blockHeight = BitMath.roundUp(rect.getHeight(), params.getMaxYSampling() & 0xFF);

        // One scratch buffer serves all components; quantizeBand returns a new array in both of
        // its branches, so no result shares it.
        byte[] tile = new byte[blockWidth * blockHeight];
        byte[][] result = new byte[componentCount][];
        // Source rows are tileWidth pixels of componentCount interleaved bytes. Example: tileWidth
        // 64, three components and a rectangle at left 8, top 2 start (2 × 64 + 8) × 3 = 408 bytes
        // past offset.
        int startIndex = offset + (rect.getTop() * params.getTileWidth() + rect.getLeft()) * componentCount;
        // After one rectangle row, this skips the rest of the tile row back to the rectangle's
        // left edge.
        int endIndexDelta = (params.getTileWidth() - rect.getWidth()) * componentCount;
        for (int component = 0; component < componentCount; component++) {
            int startIndex1 = startIndex + component;
            int endIndex = 0;
            for (int y = 0; y < rect.getHeight(); y++) {
                for (int x = 0; x < rect.getWidth(); x++) {
                    tile[endIndex++] = data[startIndex1];
                    startIndex1 += componentCount;
                }

                // The rectangle needs a width of at least 1 here, since the last copied sample is
                // repeated to fill the row to blockWidth.
                byte b = tile[endIndex - 1];
                for (int x = rect.getWidth(); x < blockWidth; x++) {
                    tile[endIndex++] = b;
                }

                startIndex1 += endIndexDelta;
            }

            // Padding rows below the rectangle copy its last real row; pos stays on that row while
            // lineToCopy moves down.
            int pos = (rect.getHeight() - 1) * blockWidth;
            int lineToCopy = pos + blockWidth;
            for (int y = rect.getHeight(); y < blockHeight; y++) {
                System.arraycopy(tile, pos, tile, lineToCopy, blockWidth);
                lineToCopy += blockWidth;
            }

            // Below 8 bits, mode 0 keeps the high bits and mode 1 keeps the low ones: at precision
            // 4, 0xAB becomes 0x0A in mode 0 and 0x0B in mode 1.
            if (params.getPrecision() < 8) {
                int i;

                switch (params.getQuantizationMode()) {
                    case 0: {
                        int shiftValue = 8 - params.getPrecision();
                        for (i = 0; i < tile.length; i++) {
                            tile[i] = (byte) ((tile[i] & 0xFF) >> shiftValue);
                        }
                        break;
                    }
                    case 1: {
                        int granule = (1 << params.getPrecision()) - 1;
                        for (i = 0; i < tile.length; i++) {
                            tile[i] = (byte) (tile[i] & 0xff & granule);
                        }
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException();
                    }
                }
            }

            // quantizeBand receives the padded width and height, which it names stepX and stepY.
            result[component] = quantizeBand(tile, blockWidth, blockHeight, component, params);
        }

        return result;
    }

    /**
     * Expands each component by nearest-sample repetition. Example: maximum horizontal sampling 2,
     * component sampling 1 and width 16 give stepX 2 and block width 8, so pixel 13 reads block
     * sample 6.
     */
    public static byte[][] assembleBlocks(byte[][] blocks, TileComponentParams parameters, IntRectangle rect) {
        byte[][] components = new byte[parameters.getComponentCount()][];
        for (int component = 0; component < parameters.getComponentCount(); component++) {
            byte[] componentData = new byte[rect.getWidth() * rect.getHeight()];
            int stepX = (parameters.getMaxXSampling() & 0xFF) / (parameters.getXSampling()[component] & 0xFF);
            int stepY = (parameters.getMaxYSampling() & 0xFF) / (parameters.getYSampling()[component] & 0xFF);
            int blockWidth = BitMath.ceilDiv(rect.getWidth() * (parameters.getXSampling()[component] & 0xFF), parameters.getMaxXSampling() & 0xFF);
            for (int y = 0; y < rect.getHeight(); y++) {
                int offset = y * rect.getWidth();
                int offset1 = (y / stepY) * blockWidth;
                for (int x = 0; x < rect.getWidth(); x++) {
                    componentData[offset + x] = blocks[component][offset1 + (x / stepX)];
                }
            }

            components[component] = componentData;
        }

        return components;
    }

    private static byte[] quantizeBand(byte[] data, int stepX, int stepY, int component,
                                       TileComponentParams params) {
        byte[] subsampledBand;

        // Components sampled at the maximum in both directions are copied as they are.
        if (params.getXSampling()[component] == params.getMaxXSampling() &&
                params.getYSampling()[component] == params.getMaxYSampling()) {
            subsampledBand = new byte[data.length];
            System.arraycopy(data, 0, subsampledBand, 0, data.length);
        } else {
            // The output size scales the padded width and height by the component's share of the
            // maximum sampling.
            subsampledBand = new byte[stepX * (params.getXSampling()[component] & 0xFF) / (params.getMaxXSampling() & 0xFF) *
                    (stepY * (params.getYSampling()[component] & 0xFF) / (params.getMaxYSampling() & 0xFF))];

            int stepSizeX = (params.getMaxXSampling() & 0xFF) / (params.getXSampling()[component] & 0xFF);
            int stepSizeY = (params.getMaxYSampling() & 0xFF) / (params.getYSampling()[component] & 0xFF);
            int count = stepSizeX * stepSizeY;

            int index = 0;
            // Iterates over the block sizes stored in params; each output sample averages a
            // stepSizeX by stepSizeY box whose rows are stepX bytes apart.
            for (int uvy = 0; uvy < params.getBlockHeights()[component]; uvy++) {
                int offset = uvy * stepSizeY * stepX;
                for (int uvx = 0; uvx < params.getBlockWidths()[component]; uvx++) {
                    int sum = 0;
                    int offset1 = offset + uvx * stepSizeX;
                    for (int alpha = 0; alpha < stepSizeY; alpha++) {
                        for (int alphaX = 0; alphaX < stepSizeX; alphaX++) {
                            sum += data[offset1 + alphaX] & 0xFF;
                        }

                        offset1 += stepX;
                    }

                    // Integer division truncates: a 2 × 2 box of 10, 11, 12, 13 sums to 46 and
                    // stores 11.
                    int average = sum / count;
                    subsampledBand[index++] = (byte) average;
                }
            }
        }

        return subsampledBand;
    }
}
