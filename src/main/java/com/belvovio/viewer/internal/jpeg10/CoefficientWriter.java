/*
 * Takes rendered tiles as pixel-interleaved bytes and splits each component into the encoder's
 * per-component sample planes. It then copies edge pixels outward to fill the padded plane width
 * and height, and has the encoder write the result. filterBytes fills the planes returned by
 * encoder.getSamples() and calls writeScan only after every plane is filled and padded. Row stride
 * and row limit come from the encoder's frame header, and the quantization table options choose
 * how bytes are reduced for low bit depths.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.block.ScanlineEncoder;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.QuantTableOptions;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;

public class CoefficientWriter implements ByteRegionFilter {
    private final JpegMarkerWriter writer;
    private final ColorSpace2 colorSpace;
    private ScanlineEncoder encoder;

    public CoefficientWriter(JpegMarkerWriter writer, ColorSpace2 colorSpace, ScanlineEncoder writerTileRenderer) {
        this.writer = writer;
        this.colorSpace = colorSpace;
        this.encoder = writerTileRenderer;
    }

    @Override
    public final void filterBytes(IntRectangle tileRectRelativeToFullRT, byte[] data, IntPoint posToDataRect, IntPoint endPosToDataRect) {
        int tileWidth = tileRectRelativeToFullRT.getWidth(), tileHeight = tileRectRelativeToFullRT.getHeight();
        // When data holds exactly one tile's worth of bytes, the tile is placed at the plane
        // origin. For example, a 16x8 tile with 3 components and 384 bytes becomes (0, 0, 16, 8),
        // so it fills plane rows 0 to 7.
        if (data.length == tileWidth * tileHeight * colorSpace.getComponentCount()) {
            tileRectRelativeToFullRT = new IntRectangle(0, 0, tileWidth, tileHeight);
        }

        int colorComponentCount = colorSpace.getComponentCount();
        boolean subsampled = colorComponentCount > 1;
        /**
         * Offset for subsampled scans. Rows are subsampled too but sizes should be aligned to horizontal sampling size.
         */
        int horizontalOffset;
        /**
         *  Line step for subsampled scans.
         */
        int step;
        // With more than one component, the width is rounded by BitMath.roundUp to the maximum
        // horizontal sampling factor. The mask reads the width as an unsigned 16-bit value, and in
        // both branches the stride equals the padded width.
        if (subsampled) {
            horizontalOffset = BitMath.roundUp(encoder.getContext().getFrameHeader().getWidth() & 0xFFFF,
                    encoder.getContext().getFrameHeader().getMaxHorizontalSampling());
            step = horizontalOffset;
        } else {
            horizontalOffset = encoder.getContext().getFrameHeader().getWidth() & 0xFFFF;
            step = horizontalOffset;
        }

        /**
         * Limit in samples.
         */
        int limit;
        // Sets the row count to fill; with several components, BitMath.roundUp rounds the height
        // to the maximum vertical sampling factor.
        if (subsampled) {
            limit = BitMath.roundUp(encoder.getContext().getFrameHeader().getHeight() & 0xFFFF,
                    encoder.getContext().getFrameHeader().getMaxVerticalSampling());
        } else {
            limit = encoder.getContext().getFrameHeader().getHeight() & 0xFFFF;
        }
        /**
         * Bits per color component.
         */
        int[] bits = colorSpace.getBitDepths();

        int sampleStart = tileRectRelativeToFullRT.getTop() * step;
        // Holds the read position in data, which moves once per component because a pixel's
        // components sit side by side.
        int offset = 0;
        int padding = encoder.getContext().getQuantTableOptions().getPadding();
        for (int y = tileRectRelativeToFullRT.getTop(); y < tileRectRelativeToFullRT.getBottom(); y++) {
            for (int x = tileRectRelativeToFullRT.getLeft(); x < tileRectRelativeToFullRT.getRight(); x++) {
                /**
                 * Read tile.
                 */
                for (int c = 0; c < colorComponentCount; c++) {
                    int bitDepth = bits[c];
                    short[] scan = encoder.getSamples()[c];
                    byte b = data[offset];
                    // Components under 8 bits are reduced from a byte. With padding 0, 183 at 4
                    // bits becomes 183 >> 4 = 11; with padding 1 it becomes 183 & 15 = 7. Any
                    // other padding throws, but only when such a component exists.
                    if (bitDepth < 8) {
                        // Map all [0;255] pixel values to [0;2^bitDepth-1] range
                        switch (padding) {
                            case 0:
                                // Keep the higher bits
                                b = (byte) (((b & 0xFF) >> 8 - bitDepth));
                                break;
                            case 1:
                                // Keep the lower bits
                                b = (byte) ((b & 0xFF) & ((1 << bitDepth) - 1));
                                break;
                            default:
                                throw new ArgumentOutOfRangeException2();
                        }
                    }
                    scan[sampleStart + x] = (short) (b & 0xFF);
                    offset++;
                }
            }

            // Pad horizontally.
            int lastPadIndex = sampleStart + (tileRectRelativeToFullRT.getRight() - 1);
            // Copies the row's last written pixel into each column up to the padded width, for
            // every component.
            for (int x = tileRectRelativeToFullRT.getRight(); x < horizontalOffset; x++) {
                for (int c = 0; c < colorComponentCount; c++) {
                    short[] scan = encoder.getSamples()[c];
                    int index = sampleStart + x;
                    scan[index] = scan[lastPadIndex];
                }
            }

            sampleStart += step;
        }

        // Pad vertically.
        sampleStart = (tileRectRelativeToFullRT.getBottom() - 1) * step;
        int padStart = tileRectRelativeToFullRT.getBottom() * step;
        // Fills every row from the tile bottom up to the limit with a full-stride copy of the
        // tile's last row.
        for (int y = tileRectRelativeToFullRT.getBottom(); y < limit; y++) {
            for (int c = 0; c < colorComponentCount; c++) {
                short[] scan = encoder.getSamples()[c];
                System.arraycopy(scan, sampleStart, scan, padStart, step);
            }

            padStart += step;
        }

        writeScan();
    }

    private void writeScan() {
        QuantTableOptions quantTableOptions = encoder.getContext().getQuantTableOptions();
        // Writes the frame header segment before the encoded data only when the table count is 0
        // or 1.
        if (quantTableOptions.getTableCount() == 0 || quantTableOptions.getTableCount() == 1) {
            FrameHeader.writeFrameHeader(writer, encoder.getContext().getFrameHeader());
        }

        encoder.encode(writer);
    }
}
