/*
 * Splits a whole image into the seven Adam7 passes. Each pass is sampled at its start and spacing,
 * and each pass gets its own PredictorEncoder, wrapped in a BitPackingEncoder below 8 bits. All
 * passes write to one shared PixelStream, so they are emitted in order 0 to 6.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.pngencoding;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Size2;
import com.belvovio.viewer.internal.c.a.e.a.png.PngInfo;
import com.belvovio.viewer.internal.tiff.predictor.PredictorEncoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.imaging.core.engine.image.streams.PixelStream;

// Splits the image into the seven Adam7 passes and encodes each pass separately.
class Adam7Encoder implements RowWriter {
    private final PixelStream context;
    private final PngInfo header;

    public Adam7Encoder(PixelStream ctx, PngInfo headerData) {
        context = ctx;
        header = headerData;
    }

    @Override
    public void writeRow(Rectangle2 sourceRectangle, byte[] sourceData, Point2 sourceOffset, Point2 dstOffset) {
        for (int pass = 0; pass < 7; pass++) {
            // Width comes from getDataSize and height from getByteCount, masked as unsigned.
            // sourceData is read as the full image in row-major order, and the rectangle and
            // offset arguments are ignored.
            int width = columnsInPass((int) (header.getDataSize() & 0xFFFFFFFFL), pass);
            int height = rowsInPass((int) (header.getByteCount() & 0xFFFFFFFFL), pass);

            int verticalStep = rowSpacing(pass);
            int horizontalStep = columnSpacing(pass);

            // extract rows
            byte[] passData = new byte[header.getChannelCount() * width * height];
            int pos = 0;
            for (int y = rowStart(pass); y < (header.getByteCount() & 0xFFFFFFFFL); y += verticalStep) {
                for (int x = columnStart(pass); x < (header.getDataSize() & 0xFFFFFFFFL); x += horizontalStep) {
                    // Copies getChannelCount bytes for pixel (x, y) of the full image into the
                    // next free slot of the pass buffer.
                    System.arraycopy(sourceData, (y * (int) (header.getDataSize() & 0xFFFFFFFFL) + x) * header.getChannelCount(), passData, pos, header.getChannelCount());
                    pos += header.getChannelCount();
                }
            }

            // A fresh predictor per pass, sized by the pass width, because each pass has its own
            // scanline length.
            RowWriter targetEncoder = new PredictorEncoder(context, header.getScanlineBytes(width), height, header.getBytesPerPixel(), header.getInterlaceType());

            if ((header.getBitDepth() & 0xFF) < 8) {
                targetEncoder = new BitPackingEncoder(header, (PredictorEncoder) targetEncoder);
            }

            targetEncoder.writeRow(new Rectangle2(new Point2(), new Size2(width, height)), passData, new Point2(), new Point2(width, height));
        }
    }

    /**
     * Gives 8, 8, 4, 4, 2, 2, 1 for passes 0 to 6.
     */
    private static int columnSpacing(int pass) {
        return 1 << (7 - pass >> 1);
    }

    private static int columnShift(int pass) {
        return pass > 1 ? 7 - pass >> 1 : 3;
    }

    private static int columnsInPass(int lineLength, int pass) {
        // Rounds up the count of columns from columnStart that fit. With width 10, pass 1 gives
        // (10 + 8 - 1 - 4) >> 3 = 1, so only column 4; pass 5 gives 10 >> 1 = 5, so columns 1, 3,
        // 5, 7, 9.
        return lineLength + ((1 << columnShift(pass)) - 1 - columnStart(pass)) >> columnShift(pass);
    }

    private static int rowSpacing(int pass) {
        // Gives 8, 8, 8, 4, 4, 2, 2.
        return pass > 2 ? 8 >> (pass - 1 >> 1) : 8;
    }

    private static int rowShift(int pass) {
        return pass > 2 ? 8 - pass >> 1 : 3;
    }

    private static int rowsInPass(int rowCount, int pass) {
        // Same rounding as columnsInPass, but uses rowShift and rowStart.
        return rowCount + ((1 << rowShift(pass)) - 1 - rowStart(pass)) >> rowShift(pass);
    }

    private static int columnStart(int pass) {
        // Gives 0, 4, 0, 2, 0, 1, 0.
        return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
    }

    private static int rowStart(int pass) {
        // Gives 0, 0, 4, 0, 2, 0, 1; for pass 0, 8 & 7 turns into 0.
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }

}
