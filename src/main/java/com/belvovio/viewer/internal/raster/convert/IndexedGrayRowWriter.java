/*
 * Applies the same level-table mapping and transparency index as IndexedGrayRowReader, but
 * convertAll bypasses setRGB. writeRow stores alpha and then gray three times into the target's
 * byte buffer, one sample per pixel. For the transparent index, 16-bit sources keep the gray bytes
 * with alpha 0, while other depths zero all four bytes. The target raster must be backed by a
 * DataBufferByte.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.colormodel2.ColorModelFactory;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IndexedGrayRowWriter extends RowConverter {
    private byte[] lookupTable;
    private boolean hasTransparentIndex = false;
    private int transparentIndex = 0;
    private boolean is16Bit = false;
    private int bitDepth;

    public IndexedGrayRowWriter(final ImageSource source, final BufferedImage target) {
        super(source, target);
        lookupTable = ColorModelFactory.createLevelTable(source.info.bitDepth);

        hasTransparentIndex = source.getColorModel().getTransparency() != null;
        if (hasTransparentIndex) {
            transparentIndex = source.getColorModel().getTransparency().getTransparentIndex();
        }

        // The table above is built from source.info.bitDepth, while this 16-bit switch reads the
        // colour model's sample format depth.
        bitDepth = source.getColorModel().getSampleFormat().getBitDepth();
        is16Bit = (bitDepth == 16);
    }

    @Deprecated
    @Override
    protected void readRow(final ScanLine scanLine, final int[] row) {
        for (int x = 0; x < row.length; ++x) {
            final int sample = scanLine.samples[x];

            final int g = lookupTable[sample] & 0xff;
            if (hasTransparentIndex && sample == transparentIndex) {
                // On the int path a 16-bit transparent pixel keeps its gray with alpha bits 0,
                // e.g. 0x00808080, while other depths give plain 0.
                if (is16Bit) {
                    row[x] = ((g << 16) | (g << 8) | g);
                } else {
                    row[x] = 0;
                }
            } else {
                row[x] = ((0xff << 24) | (g << 16) | (g << 8) | g);
            }
        }
    }

    @Override
    public void convertAll() {
        final int h = source.info.height;
        for (int y = 0; y < h; ++y) {
            writeRow(source.readLine(y), target);
        }
    }

    @Override
    protected void writeRow(final ScanLine scanLine, final BufferedImage target) {
        final byte[] data = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

        final int w = source.info.width;
        // Row start in bytes, four per pixel; e.g. row 3 at width 5 starts at 60.
        final int dstStride = scanLine.getRowIndex() * (w * 4);

        // Both a and g are reassigned before each use in every branch, so these starting values
        // never reach the buffer.
        byte a = (byte) 0xff, g;
        for (int x = 0; x < w; ++x) {
            final int sample = scanLine.samples[x];
            // Masking then casting back to byte keeps exactly the table entry's bits.
            g = (byte) (lookupTable[sample] & 0xff);

            final int pixelIdx = dstStride + x * 4;

            // Both transparent branches write alpha 0; they differ only in whether the mapped gray
            // survives.
            if (hasTransparentIndex && sample == transparentIndex) {
                if (is16Bit) {
                    a = 0;

                    data[pixelIdx] = a;
                    data[pixelIdx + 1] = g;
                    data[pixelIdx + 2] = g;
                    data[pixelIdx + 3] = g;
                } else {
                    a = 0;
                    g = 0;

                    data[pixelIdx] = a;
                    data[pixelIdx + 1] = g;
                    data[pixelIdx + 2] = g;
                    data[pixelIdx + 3] = g;
                }
            } else {
                // Every pixel that is not the transparent index is fully opaque.
                a = (byte) 0xff;

                data[pixelIdx] = a;
                data[pixelIdx + 1] = g;
                data[pixelIdx + 2] = g;
                data[pixelIdx + 3] = g;
            }

        }
    }
}
