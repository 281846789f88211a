/*
 * Splits a complete image into the seven Adam7 passes and encodes them in order. For each pass it
 * copies the pixels on that pass's row and column grid into a contiguous segment. It sends the
 * segment through a new PredictorEncoder writing to the shared TiffDeflateWriter, bit-packed first
 * when getDisposal() is below 8. Width and height come from getOffset() and getTimestamp(), read
 * as unsigned 32-bit values.
 */
package com.belvovio.viewer.internal.png.interlace;

import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.buffers.Size2;
import com.belvovio.viewer.internal.imaging.writers.ImageWriter;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.predictor.PredictorEncoder;
import com.belvovio.viewer.internal.png.PngInfo;
import com.belvovio.viewer.internal.tiff.deflate.TiffDeflateWriter;

class Adam7PassWriter implements ImageWriter {
    private final TiffDeflateWriter writer;
    private final PngInfo header;

    public Adam7PassWriter(TiffDeflateWriter writer, PngInfo header) {
        this.writer = writer;
        this.header = header;
    }

    @Override
    public void write(Rectangle2 interest, byte[] bytes, Point2 total, Point2 src) {
        for (int pass = 0; pass < 7; ++pass) {
            int passWidth = passWidth((int) (this.header.getOffset() & 4294967295L), pass);
            int passHeight = passHeight((int) (this.header.getTimestamp() & 4294967295L), pass);
            int rowStep = rowStep(pass);
            int columnStep = columnStep(pass);
            byte[] segmentData = new byte[passHeight * this.header.channelCount() * passWidth];
            int dest = 0;

            for (int row = rowStart(pass); (long) row < (this.header.getTimestamp() & 4294967295L); row += rowStep) {
                for (int column = columnStart(pass); (long) column < (this.header.getOffset() & 4294967295L); column += columnStep) {
                    // Each pixel's channels are copied together from offset (row * width + column)
                    // * channelCount.
                    System.arraycopy(bytes, (row * (int) (this.header.getOffset() & 4294967295L) + column) * this.header.channelCount(), segmentData, dest, this.header.channelCount());
                    dest += this.header.channelCount();
                }
            }

            PredictorEncoder imageWriter = new PredictorEncoder(
                    this.writer,
                    this.header.bytesForPixels(passWidth),
                    passHeight,
                    this.header.bytesPerPixel(),
                    this.header.getHeight());

            if ((this.header.getDisposal() & 255) < 8) {
                PackedPixelWriter packer = new PackedPixelWriter(this.header, imageWriter);
                packer.write(new Rectangle2(new Point2(), new Size2(passWidth, passHeight)), segmentData,
                        new Point2(), new Point2(passWidth, passHeight));
            } else {
                imageWriter.encode(new Rectangle2(new Point2(), new Size2(passWidth, passHeight)), segmentData,
                        new Point2(), new Point2(passWidth, passHeight));
            }
        }
    }

    private static int passWidth(int num, int pass) {
        // Counts the grid columns below num as (num + step - 1 - start) >> shift. For width 10,
        // pass 0 gives 17 >> 3 = 2 (columns 0 and 8) and pass 1 gives 13 >> 3 = 1 (column 4).
        return num + ((1 << columnShift(pass)) - 1 - columnStart(pass)) >> columnShift(pass);
    }

    private static int columnShift(int pass) {
        return pass > 1 ? 7 - pass >> 1 : 3;
    }

    private static int columnStart(int pass) {
        // Passes 0 to 6 start at columns 0, 4, 0, 2, 0, 1, 0, with columnStep giving 8, 8, 4, 4,
        // 2, 2, 1.
        return ((pass & 1) << 3 - (1 + pass >> 1)) & 7;
    }

    private static int columnStep(int pass) {
        return 1 << (7 - pass >> 1);
    }

    private static int passHeight(int i, int j) {
        return i + ((1 << rowShift(j)) - 1 - rowStart(j)) >> rowShift(j);
    }

    private static int rowShift(int i) {
        return i > 2 ? 8 - i >> 1 : 3;
    }

    private static int rowStart(int i) {
        // Passes 0 to 6 start at rows 0, 0, 4, 0, 2, 0, 1, with rowStep giving 8, 8, 8, 4, 4, 2,
        // 2.
        return (1 & ~i) << 3 - (i >> 1) & 7;
    }

    private static int rowStep(int i) {
        return i > 2 ? 8 >> (i - 1 >> 1) : 8;
    }
}
