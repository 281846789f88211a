/*
 * Writes an image as the seven Adam7 interlace passes. For each pass it gathers the pixels on that
 * pass's grid into a compact sub-image and sends that through its own AdaptiveFilterWriter,
 * packing the samples with PngBitPacker first when the bit depth is below eight. The static
 * helpers give each pass's start offset, step and pixel count along each axis. info.getOffset()
 * serves as the image width and info.getSeed() as its height, both read as unsigned.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.pixelwriters;

import com.belvovio.viewer.internal.imaging.engine.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.Size2;
import com.belvovio.viewer.internal.imaging.engine.core.internal.encoder.EncoderContext;
import com.belvovio.viewer.internal.c.a.i.internal.pngfilter.AdaptiveFilterWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.imaging.engine.core.internal.sinks.PixelSink;

class Adam7Sink implements PixelSink {
    private final EncoderContext context;
    private final PngInfo info;


    public Adam7Sink(EncoderContext context, PngInfo info) {
        this.context = context;
        this.info = info;
    }

    /**
     * area, origin and end are not consulted: data must hold the whole image with rows packed back
     * to back, using channelCount bytes per pixel, one byte per channel.
     */
    @Override
    public void write(Rectangle2 area, byte[] data, Point2 origin, Point2 end) {
        // one sub-image for each of the seven interlace passes
        for (int i = 0; i < 7; i++) {
            int pixelCount = columnCount((int) (info.getOffset() & 0xFFFFFFFFL), i);
            int lineCount = rowCount((int) (info.getSeed() & 0xFFFFFFFFL), i);
            int line = rowOffset(i);
            // colStep holds the row step and moves line down the image, while colFt holds the
            // column step and moves pixel across it.
            int colStep = rowStep(i);
            int colFt = columnStep(i);
            // The array is sized from the pass counts, which equal the number of grid points the
            // copy loops visit, so dstOffset ends exactly at the array length.
            byte[] pass = new byte[lineCount * info.getChannelCount() * pixelCount];

            int dstOffset = 0;
            while (line < (info.getSeed() & 0xFFFFFFFFL)) {
                int pixel = columnOffset(i);
                while (pixel < (info.getOffset() & 0xFFFFFFFFL)) {
                    System.arraycopy(data,
                            (line * (int) (info.getOffset() & 0xFFFFFFFFL) + pixel) * info.getChannelCount(),
                            pass,
                            dstOffset,
                            info.getChannelCount());
                    dstOffset += info.getChannelCount();
                    pixel += colFt;
                }

                line += colStep;
            }

            AdaptiveFilterWriter filterWriter = new AdaptiveFilterWriter(
                    context, info.getRowBytes(pixelCount), lineCount, info.getPixelBytes(), info.getStride());

            if ((info.getBitDepth() & 0xFF) < 8) {
                PngBitPacker bitpacker = new PngBitPacker(info, filterWriter);
                bitpacker.decode(
                        new Rectangle2(new Point2(), new Size2(pixelCount, lineCount)),
                        pass,
                        new Point2(),
                        new Point2(pixelCount, lineCount));
            } else {
                filterWriter.write(
                        new Rectangle2(new Point2(), new Size2(pixelCount, lineCount)),
                        pass,
                        new Point2(),
                        new Point2(pixelCount, lineCount));
            }
        }
    }


    @Override
    public void write(Rectangle2 area, byte[] data, Point2 origin, Point2 end, ProgressInfo progress) {
        throw new NotImplementedException();
    }

    /**
     * The column step for passes 0 to 6 is 8, 8, 4, 4, 2, 2, 1, found as two to the power (7 -
     * pass) >> 1.
     */
    private static int columnStep(int pass) {
        return 1 << (7 - pass >> 1);
    }

    private static int columnShift(int pass) {
        return pass > 1
                ? (7 - pass) >> 1
                : 3;
    }

    /**
     * Rounds up the number of columns from the pass offset to the edge: width 10 in pass 1 (offset
     * 4, shift 3) gives (10 + 7 - 4) >> 3 = 1, and width 3 gives 0, an empty pass.
     */
    private static int columnCount(int size, int pass) {
        return (size + ((1 << columnShift(pass)) - 1) - columnOffset(pass)) >> columnShift(pass);
    }

    /**
     * The row step for passes 0 to 6 is 8, 8, 8, 4, 4, 2, 2.
     */
    private static int rowStep(int pass) {
        return pass > 2
                ? 8 >> ((pass - 1) >> 1)
                : 8;
    }

    private static int rowShift(int pass) {
        return pass > 2
                ? (8 - pass) >> 1
                : 3;
    }

    private static int rowCount(int size, int pass) {
        return (size + ((1 << rowShift(pass)) - 1) - rowOffset(pass)) >> rowShift(pass);
    }

    /**
     * The column offset for passes 0 to 6 is 0, 4, 0, 2, 0, 1, 0.
     */
    private static int columnOffset(int pass) {
        return (1 & pass) << 3 - ((pass + 1) >> 1) & 7;
    }

    /**
     * The row offset for passes 0 to 6 is 0, 0, 4, 0, 2, 0, 1; the mask with 7 turns the shifted
     * value 8 of pass 0 into 0.
     */
    private static int rowOffset(int pass) {
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }
}
