/*
 * De-interlaces an Adam7 image whose seven passes are stored back to back in one filtered byte
 * array, then passes the rebuilt pixels to the next decoder. decode walks the passes in order and
 * keeps a running offset into the input. For each non-empty pass it copies out that pass's bytes
 * and undoes the prediction with PngPredictor. It unpacks samples that are not 8 bits wide, then
 * scatters each pixel to its image position if that position falls inside the requested bounds.
 * The static shift, count and start helpers describe the pass grid, and rowIndex and colIndex map
 * a pass-local index back to an image coordinate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.decoders.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ByteArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.pngfilters.PngPredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

/**
 * Reader for Adam7 interlaced images.
 */
class Adam7Writer implements ImageDecoder {

    /**
     * Called once, after all seven passes have been scattered into one buffer.
     */
    private final ImageDecoder next;
    private final PngHeader header;

    public Adam7Writer(ImageDecoder next, PngHeader header) {
        this.next = next;
        this.header = header;

    }

    /**
     * Gets the pass row shift.
     *
     * @param pass - The pass number  0..6
     * @return The pass row shift.
     */
    public static int rowShift(int pass) {
        // 3, 3, 2, 2, 1, 1, 0 for passes 0–6, the log2 of the step between a pass's positions.
        return pass > 1 ? (7 - pass) >> 1 : 3;
    }

    public static int rowCount(int value, int pass) {
        // Ceiling of (value − rowStart) / 2^rowShift; e.g. value 10 in pass 3 gives (10 + 4 − 1 −
        // 2) >> 2 = 2, the positions 2 and 6.
        return (value + (1 << rowShift(pass)) - 1 - rowStart(pass)) >> rowShift(pass);
    }

    /**
     * Gets the pass column shift.
     *
     * @param pass - The pass index.  0..6
     * @return The pass column shift.
     */
    public static int colShift(int pass) {
        // 3, 3, 3, 2, 2, 1, 1 for passes 0–6.
        return pass > 2 ? (8 - pass) >> 1 : 3;
    }

    public static int colCount(int value, int pass) {
        return (value + (1 << colShift(pass)) - 1 - colStart(pass)) >> colShift(pass);
    }

    public static int rowStart(int pass) {
        // 0, 4, 0, 2, 0, 1, 0 for passes 0–6.
        return (1 & pass) << (3 - ((pass + 1) >> 1)) & 7;
    }

    public static int colStart(int pass) {
        // 0, 0, 4, 0, 2, 0, 1; the & 7 turns pass 0's 8 into 0.
        return (1 & ~pass) << (3 - (pass >> 1)) & 7;
    }

    private int rowIndex(int y, int pass) {
        // Reverses the pass sampling: index 1 in pass 3 lands at (1 << 2) + 2 = 6.
        return (y << rowShift(pass)) + rowStart(pass);
    }

    private int colIndex(int x, int pass) {
        return (x << colShift(pass)) + colStart(pass);
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] values, Point2 regionPosition, Point2 regionSize) {

        // The resulting pixel buffer.
        byte[] resultRow = ByteArrayFactory.create(header.getChannelCount() * TypeHelper.toInt64(Long.valueOf(header.getDataOffset()), 10) * TypeHelper.toInt64(Long.valueOf(header.getDataLength()), 10));
        int rowPosition = 0;
        // pass2 bounds the loop while the byte counter pass, masked with 0xFF, feeds the helpers;
        // both run from 0 to 6.
        for (byte pass = 0, pass2 = 0; pass2 < 7; pass++, pass2++) {
            // Here width counts the pass's scanlines and height counts the pixels in each, as the
            // buffer size below shows.
            int width = colCount((int) header.getDataLength(), pass & 0xFF);
            int height = rowCount((int) header.getDataOffset(), pass & 0xFF);
            // If we don't have any data to process skip this pass.
            if ((width == 0) || (height == 0)) {
                // Skipping before the copy leaves rowPosition unchanged, so an empty pass uses no
                // input bytes.
                continue;
            }

            // Each scanline is rowLength(height) bytes plus one leading filter-type byte, so the
            // pass spans width × (rowLength + 1) input bytes.
            byte[] temp = ByteArrayFactory.create(width * (header.getRowLength(height) + 1));
            System.arraycopy(values, rowPosition, temp, 0, temp.length);

            // The next pass starts right after this one, so passes must appear in order 0 to 6
            // with empty ones absent.
            rowPosition += temp.length;
            int channelCount = header.getChannelCount();

            byte[] inTemp = new PngPredictor(header.getRowLength(height), header.getPixelDepth() & 0xff, header.getChannelCount()).decode(temp);
            // Depths other than 8 are expanded to one byte per sample; PNG colour type 3 (palette)
            // tells the unpacker to keep raw indices instead of scaling them.
            if ((header.getPixelDepth() & 0xFF) != 8) {
                inTemp = PixelUnpackerFactory.createUnpacker(header.getPixelDepth() & 0xFF, height, width, header.getColorType() == 3).unpack(inTemp);
            }
            int rowPosition2 = 0;
            for (int l = 0; l < width; l++) {
                int y = colIndex(l, pass & 0xFF);
                for (int k = 0; k < height; k++) {
                    int x = rowIndex(k, pass & 0xFF);
                    // Pixels outside bounds are dropped, and kept ones are stored relative to the
                    // bounds' top-left corner.
                    if (bounds.contains(x, y)) {
                        int newX = x - bounds.getLeft();
                        int newY = y - bounds.getTop();
                        System.arraycopy(inTemp, rowPosition2 + k * channelCount, resultRow, (newY * bounds.getWidth() + newX) * channelCount, channelCount);
                    }
                }
                // Each unpacked scanline is height × channelCount bytes, so this moves to the next
                // line's first pixel.
                rowPosition2 += height * channelCount;
            }
        }
        next.decode(bounds.copy(), resultRow, regionPosition.copy(), regionSize.copy());
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] values, Point2 regionPosition, Point2 regionSize, LoadOptions2 settings) {
        throw new NotSupportedException();
    }
}
