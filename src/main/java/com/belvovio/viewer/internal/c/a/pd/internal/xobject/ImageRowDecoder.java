/*
 * Reads image samples pixel by pixel from a decompressed image stream, counting pixels within the
 * current row so that padding can be consumed when a row ends. createDecoder picks a class:
 * NarrowImageRowDecoder for one color-space component at 8 bits or fewer, WideImageRowDecoder for
 * more than 8 bits, and this class otherwise. The subclasses replace only readRow and reuse this
 * constructor's stream setup and stride calculation, as well as alignRow. dispose releases the
 * image's data source and then the decompressor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xobject;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.Decompressor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageRowDecoder implements RowReader {
    private static final Logger logger = Diagnostics.createLogger(ImageRowDecoder.class.getName());

    public static RowReader createDecoder(ImageXObject2 imageSource) {
        if ((imageSource.getBitsPerComponent().toInt() <= 8) && (imageSource.getColorSpace().getComponentCount() == 1)) {
            return new NarrowImageRowDecoder(imageSource);
        } else if (imageSource.getBitsPerComponent().toInt() > 8) {
            return new WideImageRowDecoder(imageSource);
        } else {
            return new ImageRowDecoder(imageSource);
        }
    }

    protected int width;
    /**
     * Samples per row including padding, as worked out in the constructor; alignRow consumes the
     * difference from width.
     */
    protected int rowStride;
    protected int height;
    protected Decompressor decompressor;
    protected ColorConverter2 colorSpace;
    protected ImageXObject2 imageSource;
    protected int bitsPerComponent;
    protected int componentsPerPixel;
    /**
     * Counts pixels read in the current row. It goes back to 0 once it reaches width.
     */
    protected int rowsRead;
    protected int unused;

    /**
     * Two bytes so that WideImageRowDecoder can combine a high and a low byte.
     */
    protected byte[] pixelBuffer;
    /**
     * Scratch pixel that skipToRowEnd reads into and then discards.
     */
    protected int[] rowBuffer;

    protected ImageRowDecoder(ImageXObject2 imageSource) {
        this.imageSource = imageSource;

        width = imageSource.getWidth().toInt();
        height = imageSource.getHeight().toInt();

        colorSpace = imageSource.getColorSpace();

        bitsPerComponent = imageSource.getBitsPerComponent().toInt();
        componentsPerPixel = imageSource.hasDelegate();

        // Examples for width 5: 4 bits gives 6; 2 bits gives ceil(1.25)*4 = 8; 1 bit with 3
        // components gives (15/8 + 1)*8 = 16; 1 bit otherwise gives (5+7)&~7 = 8.
        if (bitsPerComponent == 4) {
            rowStride = width + width % 2;
        } else if (bitsPerComponent == 2) {
            rowStride = (int) MathHelper.ceiling(width / 4.0) * 4;
        } else if (bitsPerComponent == 1) {
            if (componentsPerPixel == 3) {
                rowStride = (width * 3 / 8 + ((width * 3 % 8 != 0) ? 1 : 0)) * 8;
            } else {
                rowStride = width + 7 & ~7;
            }
        } else {
            rowStride = width;
        }

        // We need to be able to buffer the stream if possible.
        Stream stream = imageSource.getDataSource().getStream();
        // Rewinds first so that the buffered copy starts at the first byte of the data.
        if (stream.canSeek()) {
            stream.seek(0L, 0);
        }
        stream = bufferStream(stream);

        decompressor = PdfObjectFactory.createDecompressor(bitsPerComponent, stream);

        rowBuffer = new int[componentsPerPixel];
        pixelBuffer = new byte[2];
    }

    private static Stream bufferStream(Stream stream) {
        // Only seekable streams with a length from 0 up to 5,000,000 bytes are copied into memory;
        // any other stream is returned unchanged.
        boolean createMemoryStream = stream.canSeek() && stream.getLength() >= 0L && stream.getLength() < 5000000L;
        if (createMemoryStream) {
            stream.seek(0L, 0);
            byte[] streamData = new byte[((int) stream.getLength())];
            stream.read(streamData, 0, streamData.length);

            return new MemoryStream2(streamData, false);
        }
        return stream;
    }
    
    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getComponents() {
        return height;
    }

    @Override
    public ColorConverter2 getColorSpace() {
        return colorSpace;
    }

    /**
     * Discards componentsPerPixel * rowStride units, either with one skip or by reading one unit
     * at a time. For example, 3 components with a stride of 8 discard 24 units.
     */
    @Override
    public void resetDecoder() {
        if (decompressor.canSkip()) {
            decompressor.skip(componentsPerPixel * rowStride);
        } else {
            for (int i = 0; i < componentsPerPixel * rowStride; i++) {
                decompressor.read(pixelBuffer);
            }
        }
    }

    /**
     * Reads one pixel, one unit per component, keeping only the low byte of pixelBuffer[0]. After
     * width pixels it consumes the row padding and resets the counter.
     */
    @Override
    public void readRow(int[] row) {
        for (int i = 0; i < componentsPerPixel; i++) {
            decompressor.read(pixelBuffer);
            row[i] = (short) (pixelBuffer[0] & 0xff);
        }

        rowsRead++;

        if (rowsRead == width) {
            if (width < rowStride) {
                alignRow();
            }

            rowsRead = 0;
        }
    }

    @Override
    public byte readBytes(int[] row, int[] count) {
        try {
            decompressor.read(pixelBuffer, row);
            // Advances by up to 8 pixels. For example, with width 20 and 16 pixels already read,
            // count is 4 and the counter then resets to 0.
            count[0] = rowsRead + 8 < width ? 8 : width - rowsRead;

            rowsRead += count[0];
            if (rowsRead == width) {
                rowsRead = 0;
            }
        } catch (StreamException ex) {
            logger.log(Level.INFO, "Exception occur", ex);

            // Returns -1 in row[0] and 0 in count[0] so the caller can detect the failed read.
            row[0] = -1;
            count[0] = 0;
        }
        return pixelBuffer[0];
    }

    /**
     * In the 1-bit, 3-component case it reads 8 - (width*3 % 8) units, so width 5 gives 15 % 8 = 7
     * and one unit. Otherwise it reads rowStride - width units, so width 5 at 4 bits reads one
     * unit.
     */
    protected void alignRow() {
        if (bitsPerComponent == 1 && componentsPerPixel == 3) {
            int remBits = width * 3;
            if (remBits % 8 == 0) {
                return;
            }

            int bitsLeft = 8 - remBits % 8;
            for (int i = 0; i < bitsLeft; i++) {
                decompressor.read(pixelBuffer);
            }
        } else {
            for (int i = width; i < rowStride; i++) {
                decompressor.read(pixelBuffer);
            }
        }
    }

    @Override
    public void skipToRowEnd() {
        // Does nothing at the start of a row. Otherwise it reads the remaining pixels until
        // readRow wraps the counter back to 0.
        while (rowsRead != width && rowsRead != 0) {
            readRow(rowBuffer);
        }
    }

    @Override
    public void flushDecoder() {
        if (decompressor.canSkip()) {
            decompressor.flush();
        }
    }

    @Override
    public boolean hasMoreData() {
        // Returns false when no decompressor exists.
        return decompressor != null ? decompressor.isFinished() : false;
    }

    @Override
    public void dispose() {
        imageSource.getDataSource().dispose();
        decompressor.dispose();
    }
}
