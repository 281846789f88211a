/*
 * For each of the seven passes, gathers the pixels on that pass's row and column grid into a
 * compact array. It then runs that array through a new PngRowFilter sized for the pass, packing
 * bits first when the depth is below 8. pixels is read as the full image, using the header's width
 * and samples per pixel. The static helpers give each pass its offsets, strides and sample counts,
 * and every pass writes to the same output.
 */
package com.belvovio.viewer.internal.png.pixels;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Size2;
import com.belvovio.viewer.internal.codepages.support.pngfilter.PngRowFilter;
import com.belvovio.viewer.internal.png.output.AdaptiveResampler;
import com.belvovio.viewer.internal.png2.PngHeader;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

/**
 * Writes the image as the seven passes of Adam7 interlacing.
 */
class InterlacedPassWriter implements ScanlineFilter {
    private final AdaptiveResampler output;
    private final PngHeader header;

    public InterlacedPassWriter(AdaptiveResampler output, PngHeader header) {
        this.output = output;
        this.header = header;
    }

    @Override
    public void process(ColorModelSource region, byte[] pixels, Point2 start, Point2 end) {
        for(int pass = 0; pass < 7; ++pass) {
            int passWidth = countHorizontalSamples((int)(this.header.getWidth() & 4294967295L), pass);
            int passHeight = countVerticalSamples((int)(this.header.getHeight() & 4294967295L), pass);
            int rowStep = verticalStride(pass);
            int columnStep = horizontalStride(pass);
            // Room for passWidth * passHeight pixels; it is empty when the image is too small for
            // the pass, e.g. width 1 gives pass 1 a width of (1 + 3) >> 3 = 0.
            byte[] passPixels = new byte[passHeight * this.header.getSamplesPerPixel() * passWidth];
            int position = 0;

            for(int row = verticalOffset(pass); (long)row < (this.header.getHeight() & 4294967295L); row += rowStep) {
                for(int column = horizontalOffset(pass); (long)column < (this.header.getWidth() & 4294967295L); column += columnStep) {
                    // The source offset is the pixel's index in the full image times samples per
                    // pixel, so pixels must hold the whole image in row-major order.
                    System.arraycopy(pixels, (row * (int)(this.header.getWidth() & 4294967295L) + column) * this.header.getSamplesPerPixel(), passPixels, position, this.header.getSamplesPerPixel());
                    position += this.header.getSamplesPerPixel();
                }
            }

            // Each pass gets its own filter, sized to the pass width and row count, so filtering
            // starts over for every pass.
            PngRowFilter rowFilter = new PngRowFilter(this.output, this.header.getRowBytes(passWidth), passHeight, this.header.getPixelByteSize(), this.header.getPixelFormat());
            if ((this.header.getBitDepth() & 255) < 8) {
                (new BitPackingEncoder(this.header, rowFilter)).process(new ColorModelSource(new Point2(), new Size2(passWidth, passHeight)), passPixels, new Point2(), new Point2(passWidth, passHeight));
            } else {
                rowFilter.process(new ColorModelSource(new Point2(), new Size2(passWidth, passHeight)), passPixels, new Point2(), new Point2(passWidth, passHeight));
            }
        }

    }

    /**
     * Column step per pass: 8, 8, 4, 4, 2, 2, 1 for passes 0-6.
     */
    private static int horizontalStride(int pass) {
        return 1 << (7 - pass >> 1);
    }

    /**
     * Base-2 log of horizontalStride (3, 3, 2, 2, 1, 1, 0), so the sample count can divide by
     * shifting.
     */
    private static int horizontalShift(int pass) {
        return pass > 1 ? 7 - pass >> 1 : 3;
    }

    /**
     * Ceiling of (width - offset) / stride; width 10 in pass 5 (offset 1, stride 2) gives (10 + 0)
     * >> 1 = 5, the columns 1, 3, 5, 7 and 9.
     */
    private static int countHorizontalSamples(int width, int pass) {
        return width + ((1 << horizontalShift(pass)) - 1 - horizontalOffset(pass)) >> horizontalShift(pass);
    }

    /**
     * Row step per pass: 8, 8, 8, 4, 4, 2, 2 for passes 0-6.
     */
    private static int verticalStride(int pass) {
        return pass > 2 ? 8 >> (pass - 1 >> 1) : 8;
    }

    /**
     * Base-2 log of verticalStride (3, 3, 3, 2, 2, 1, 1).
     */
    private static int verticalShift(int pass) {
        return pass > 2 ? 8 - pass >> 1 : 3;
    }

    /**
     * Same ceiling division as countHorizontalSamples, using the row offset and shift; height 5 in
     * pass 2 (offset 4, stride 8) gives (5 + 3) >> 3 = 1.
     */
    private static int countVerticalSamples(int height, int pass) {
        return height + ((1 << verticalShift(pass)) - 1 - verticalOffset(pass)) >> verticalShift(pass);
    }

    /**
     * First column per pass: 0, 4, 0, 2, 0, 1, 0; even passes give 0 because (1 & pass) is 0.
     */
    private static int horizontalOffset(int pass) {
        return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
    }

    /**
     * First row per pass: 0, 0, 4, 0, 2, 0, 1; for pass 0 the shift gives 8, which & 7 turns into
     * 0.
     */
    private static int verticalOffset(int pass) {
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }
}
