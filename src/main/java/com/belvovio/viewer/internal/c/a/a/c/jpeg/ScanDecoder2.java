/*
 * Receives pixel rectangles through accept, copies them into a JpegFrameEncoder's per-channel
 * block buffers and flushes strip by strip to the owner header. Each flush pads the edge blocks by
 * replicating edge pixels. Buffer positions are tracked by decodedSamples, rowOffset and
 * columnOffset. The mode field decides what a pass does: mode 2 only reads a palette, mode 1
 * writes the quantization tables and frame header once before encoding, and mode 0 just encodes.
 * When the region fits one strip, accept replays the buffered samples through new encoders while
 * advanceMode moves the mode on.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.blockstats.ColorComponents;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Supplier;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.options.JpegOptions2;
import com.belvovio.viewer.internal.jpeg.JpegFrameEncoder;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import java.util.Iterator;

public class ScanDecoder2 implements PathSegmentSink {
    private final JpegFrameHeader owner;
    private JpegOptions2 bitReader;
    private final PixelFormat2 componentSet;
    private JpegFrameEncoder frameState;
    /**
     * Counts the pixels of region received so far; when it equals the region's area, the image is
     * complete.
     */
    private int decodedSamples;
    /**
     * Holds the number of buffer samples already flushed, subtracted from every index so the
     * buffer only holds the current strip.
     */
    private int rowOffset = 0;
    /**
     * Holds the first pixel row of region not yet flushed.
     */
    private int columnOffset = 0;
    private Rectangle2 region = new Rectangle2();
    /**
     * Set once every pixel has been flushed, after which flushRows does nothing.
     */
    private boolean blockDone = false;
    /**
     * Per-encoder flag, reset for each replay pass.
     */
    private boolean tablesDone = false;
    /**
     * Never reset, so the tables and frame header are written at most once per decoder.
     */
    private boolean outputDone = false;
    private int mode = 0;
    private ColorComponents palette;

    /**
     * <p>
     * Initializes a new instance of the ScanDecoder2 class.
     * </p>
     *
     * @param owner
     *            The owner.
     * @param bitReader
     *            The options; a default instance is used when null.
     * @param region
     *            The region.
     * @param componentSet
     *            Set of color components.
     * @param frameState
     *            The frame state.
     * @param mode
     *            The encoding mode.
     * @param palette
     *            The palette.
     */
    public ScanDecoder2(JpegFrameHeader owner, JpegOptions2 bitReader, Rectangle2 region,
                        PixelFormat2 componentSet, JpegFrameEncoder frameState, int mode,
                        ColorComponents palette) {
        this.owner = owner;
        this.bitReader = bitReader;
        this.componentSet = componentSet;
        this.decodedSamples = 0;
        // The region values are taken into this decoder's own Rectangle2 instead of keeping the
        // caller's reference.
        region.copyTo(this.region);
        this.mode = mode;
        this.palette = palette;

        if (this.bitReader == null) {
            this.bitReader = new JpegOptions2();
        }

        this.frameState = frameState;
    }

    /**
     * Gets the palette.
     *
     * @return Palette of the image.
     */
    public final ColorComponents getPalette() {
        // Callers get a copy, or null when no palette is held.
        return palette != null ? palette.copy() : null;
    }

    /**
     * Gets pixel encoding mode.
     *
     * @return Pixel encoding mode.
     */
    public final int getMode() {
        return mode;
    }

    public final void accept(Rectangle2 point, byte[] data, PointInt start, PointInt end) {
        int total = region.getWidth() * region.getHeight();
        // scanBlockSize is the pixel count of one strip across the region width, and width is the
        // padded buffer row length.
        int scanBlockSize = region.getWidth() * frameState.getBlockRows() * 8;
        int width = frameState.getFrame().getBlockWidth() * 8;
        int dataIndex = 0;
        int blockIndex = point.getTop() * width;
        short[][] samples = frameState.getBlockData();
        int[] bitsPerComponent = this.componentSet.getChannelBits();
        int componentCount = this.componentSet.getChannelCount();
        int rowIndex = 0;
        int decoded = this.decodedSamples;

        for (int i = point.getTop(); i < point.getBottom(); ++i) {
            for (int j = point.getLeft(); j < point.getRight(); ++j) {
                int index = (blockIndex + j) - rowOffset;
                for (int c = 0; c < componentCount; ++c) {
                    // 8-bit channels are stored unchanged; 12-bit channels get the byte shifted
                    // left 4, so 255 becomes 4080.
                    if (bitsPerComponent[c] == 8) {
                        samples[c][index] = (short) (data[dataIndex++] & 255);
                    } else if (bitsPerComponent[c] != 12) {
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    } else {
                        samples[c][index] = (short) ((data[dataIndex++] & 255) << 4);
                    }
                }

                decoded++;
                // Flushes on each full strip and on the last pixel. Example: region width 100,
                // block width 13 and one block row give 800 pixels per strip, after which
                // rowOffset grows by 832.
                if (decoded % scanBlockSize == 0 || decoded == total) {
                    this.decodedSamples = decoded;
                    flushRows(true);
                    ++rowIndex;
                    int newPixels = frameState.getFrame().getBlockWidth() * frameState.getBlockRows();
                    rowOffset += newPixels * 64;
                }
            }

            blockIndex += width;
        }

        this.decodedSamples = decoded;
        // Replays happen only when this call flushed at most one strip. The outer buffer array is
        // copied, but the channel arrays are shared, so every pass encodes the same samples.
        if (rowIndex < 2 && Rectangle2.isAdjacent(point, region)) {
            short[][] blockData = new short[frameState.getBlockData().length][];
            for (int s = 0; s < blockData.length; s++) {
                blockData[s] = frameState.getBlockData()[s];
            }

            ArrayList2 scanTables = null;
            // scanTables come from the pass that just ran, and only when the next pass is mode 1.
            boolean continueIteration = advanceMode();
            if (mode == 1) {
                scanTables = frameState.getScanTables();
            }

            JpegOptions2 source = frameState.getSource();
            JpegFrameHeader frameHeader = frameState.getFrame().getHeaderInfo().getJpegHeader();
            frameState.dispose();
            frameState = null;
            while (continueIteration) {
                // Resets the position state for each pass; outputDone is kept, so the tables and
                // header are not rewritten.
                this.decodedSamples = 0;
                rowOffset = 0;
                columnOffset = 0;
                tablesDone = false;
                frameState = new JpegFrameEncoder(point.getStream(), source, frameHeader, this.componentSet, mode, scanTables);
                try {
                    frameState.setBlockData(blockData);
                    // A replay receives no pixels, so decodedSamples is set to point's area and
                    // blockDone is cleared to let flushRows run.
                    this.decodedSamples = point.getWidth() * point.getHeight();
                    blockDone = false;
                    flushRows(false);
                    rowOffset = frameState.getFrame().getBlockWidth() * frameState.getBlockRows() * 64;
                    continueIteration = advanceMode();
                    if (mode == 1) {
                        scanTables = frameState.getScanTables();
                    }

                    if (continueIteration) {
                        blockData = new short[frameState.getBlockData().length][];
                        for (int s = 0; s < blockData.length; s++) {
                            blockData[s] = frameState.getBlockData()[s];
                        }
                    }
                } finally {
                    // The encoder is disposed in finally, so a failing pass still releases it.
                    if (frameState != null) {
                        frameState.dispose();
                    }
                }

                frameState = null;
            }
        }
    }

    private boolean advanceMode() {
        if (mode == 2) {
            // Mode 2 moves to 0 or 1, depending on canEncodeDirect. Mode 0 moves to 1, and mode 1
            // returns false to stop, so mode 2 allows at most two more passes.
            mode = JpegFrameEncoder.canEncodeDirect(frameState.getSource()) ? 0 : 1;
        } else if (mode == 0) {
            mode = 1;
        } else {
            if (mode == 1) {
                return false;
            }
        }

        return true;
    }

    public final void flushRows(boolean isLast) {
        if (!blockDone) {
            int imageHeight = region.getHeight();
            int rows = columnOffset + frameState.getBlockRows() * 8 > imageHeight ? imageHeight - columnOffset : frameState.getBlockRows();
            // Only a flush after real pixel input pads the buffer; a replay flush goes straight to
            // processPending.
            if (isLast) {
                int endRow = DoubleMath.min(region.getHeight(), columnOffset + rows * 8);
                int blockWidth = frameState.getFrame().getBlockWidth();
                int width = blockWidth * 8;
                // index starts at the first padding column of the row, and row at the last real
                // pixel. Once a row is done, index sits at the row end, and adding
                // region.getRight() reaches the next row's first padding column.
                int index = (columnOffset * width) - rowOffset + region.getRight();
                int row = (columnOffset * width) + region.getRight() - 1 - rowOffset;
                int componentCount = this.componentSet.getChannelCount();
                short[][] samples = frameState.getBlockData();
                for (int i = columnOffset; i < endRow; ++i) {
                    for (int j = region.getRight(); j < width; ++j) {
                        for (int c = 0; c < componentCount; ++c) {
                            // Copies the rightmost real pixel of each channel across the padding
                            // columns.
                            samples[c][index] = samples[c][row];
                        }

                        ++index;
                    }

                    index += region.getRight();
                    row += width;
                }

                columnOffset += DoubleMath.min(region.getHeight(), rows * 8);
                // After the last strip, the rows from region.getBottom() up to getRowCount() * 8
                // are filled with the last real row. Example: bottom 100 and 13 block rows fill
                // rows 100 to 103.
                if (decodedSamples == region.getWidth() * region.getHeight()) {
                    int sourceStart = (region.getBottom() - 1) * 8 * frameState.getFrame().getBlockWidth() - rowOffset;
                    int rowWidth = 8 * frameState.getFrame().getBlockWidth();
                    int destStart = (region.getBottom() * rowWidth) - rowOffset;
                    int maxRows = frameState.getFrame().getRowCount() * 8;
                    for (int b = region.getBottom(); b < maxRows; ++b) {
                        for (int c = 0; c < componentSet.getChannelCount(); ++c) {
                            System.arraycopy(frameState.getBlockData()[c], sourceStart, frameState.getBlockData()[c], destStart, rowWidth);
                        }

                        destStart += rowWidth;
                    }
                }
            } else {
                columnOffset += DoubleMath.min(region.getHeight(), rows * 8);
            }

            processPending();
            // blockDone stops later calls once every pixel of region is counted.
            blockDone = decodedSamples == region.getWidth() * region.getHeight();
        }
    }

    private void processPending() {
        // In mode 2, the palette is read from the encoder only when the frame options carry
        // geometry.
        if (mode == 2 && frameState.getFrame().getOptions().getGeometry() != null) {
            palette = frameState.readDctTile();
        }

        // In other modes, the frame's tables are rebuilt once per encoder from the palette
        // components; when no palette is held, the existing tables are kept.
        if (frameState.getFrame().getOptions().getGeometry() != null && mode != 2 && !tablesDone) {
            Dictionary2 dictionary = frameState.getFrame().getTables();
            if (palette != null) {
                dictionary.clear();
                for (byte p = 0; (p & 255) < palette.getComponentCount(); ++p) {
                    dictionary.add(Byte.valueOf(p), QuantTable.createScaled(p, palette.getComponent(p), 50, true).copy());
                }
            }

            tablesDone = true;
        }

        // Mode 1 writes each quantization table, then the frame header, to owner before any
        // encoded data.
        if (mode == 1 && !outputDone) {
            Iterator iterator = frameState.getFrame().getTables().getValues2().iterator();
            try {
                while (iterator.hasNext()) {
                    QuantTable item = (QuantTable) iterator.next();
                    QuantTable.writeTables(owner, new QuantTable[]{item});
                }
            } finally {
                if (CharFactory.isInstanceOf(iterator, Task.class)) {
                    ((Task) iterator).run2();
                }
            }

            FrameHeader.writeFrameHeader(owner, frameState.getFrame().getFrameHeader());
            outputDone = true;
        }

        // Only modes other than 2 encode into owner.
        if (mode != 2) {
            frameState.encodeTo(owner);
        }
    }

    static {
        // Registers a QuantTable factory with CharFactory when ScanDecoder2 is initialized.
        CharFactory.register(QuantTable.class, new Supplier() {
            public QuantTable create() {
                return new QuantTable();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }
}
