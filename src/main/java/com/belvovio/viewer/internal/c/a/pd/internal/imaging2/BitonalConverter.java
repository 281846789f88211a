package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.ByteConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitStreamWriter;

/**
 * Converter for converting raster data to bitonal (1-bit) and vice versa.
 */
public class BitonalConverter {
    /**
     * Compared with the sum of three channel bytes, which ranges over 0..765.
     */
    private static final int threshold = 500;
    private boolean invert;

    /**
     * Converts image into bitonal (1-bit BMP) byte array.
     *
     * @param source The image
     * @return The bitonal byte array
     */
    public byte[] toBytes(BitmapImage2 source) {
        invert = false;
        RasterData data = extractRaster(source);
        // Rounds up to whole bytes. For example, 10 gives 2.
        int byteScanLen = (data.getChannels() / 8) + ((data.getChannels() % 8) > 0 ? 1 : 0);
        return packRows(data, byteScanLen);
    }

    /**
     * Converts image into bitonal (1-bit BMP).
     *
     * @param source The converted image
     * @return The bitonal image
     */
    public BitmapImage2 convert(BitmapImage2 source) {
        // toBytes clears the flag again, so it always uses the plain test.
        invert = true;
        RasterData data = extractRaster(source);
        BitmapImage2 bm = new BitmapImage2(source.getWidth(), source.getHeight(), 196865);
        bm.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());
        BitmapData2 bmData = bm.lockRegion(new Rectangle3(0, 0, bm.getWidth(), bm.getHeight()), 2, 196865);
        // Rows are packed at the bitmap's own stride, so each row lands where the locked region
        // expects it.
        byte[] dst = packRows(data, bmData.getStride());
        bmData.setPixelData(new ByteArrayRef(ByteConverter.convert(dst)));
        bm.unlockRegion(bmData);
        return bm;
    }

    private byte[] packRows(RasterData data, int byteScanLen) {
        // Holds one packed row of byteScanLen bytes for each of getWidth() rows.
        byte[] dst = new byte[byteScanLen * data.getWidth()];
        BitStreamWriter bitStream = new BitStreamWriter(dst);
        for (int i = 0; i < data.getWidth(); i++) {
            int offset = i * data.getHeight();
            // Each row starts on a byte boundary, so leftover bits in the previous row stay zero.
            bitStream.setPosition(i * byteScanLen);
            thresholdRow(data, bitStream, offset);
        }
        bitStream.flushByte();
        return dst;
    }

    private void thresholdRow(RasterData data, BitStreamWriter bitStream, int offset) {

        // backOffset is the byte step between samples. When it is 4, the last byte is skipped so
        // the summed bytes are 0 to 2 of each sample.
        int backOffset = data.getHeight() / data.getChannels();
        for (int i = 0; i < data.getChannels(); i++) {
            int sum = (data.getData()[offset] & 0xFF) + (data.getData()[offset + 1] & 0xFF) + (data.getData()[offset + 2] & 0xFF);
            offset += backOffset;
            // With invert set, a bit is written when the sum is above the threshold. Otherwise a
            // bit is written when the sum is below it.
            boolean bit = invert ? (sum > threshold) : (sum < threshold),
                    writeByte = !bit;
            if (!writeByte) {
                bitStream.writeOneBit();
            }
            bitStream.advanceBit();
        }
    }

    private static RasterData extractRaster(BitmapImage2 source) {
        BitmapImage2 gs = null;
        try {
            // These two formats are read directly. Any other format is first drawn onto a new
            // bitmap.
            if (source.getPixelFormat() == 2498570 || source.getPixelFormat() == 137224) {
                gs = source;
            } else {
                gs = new BitmapImage2(source.getWidth(), source.getHeight(), 2498570);
                gs.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());
                Canvas2 canvas = TextShaperFactory.createCanvas(gs);
                try {
                    canvas.drawImage(source, 0, 0);
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }
            }
            BitmapData2 data = gs.lockRegion(new Rectangle3(0, 0, gs.getWidth(), gs.getHeight()), 1, gs.getPixelFormat());
            RasterData result = new RasterData(data);
            gs.unlockRegion(data);
            return result;
        } finally {
            // Only the temporary bitmap is disposed. The caller's source is left alone.
            if (gs != source && gs != null) {
                gs.dispose();
            }
        }
    }

    /**
     * Packs source 8bit raster down to 1bit.
     *
     * @param raster The 8bit raster
     * @param width The width
     * @param height The height
     * @param invert Bit inversion flag
     * @param limit The limit
     * @return The packed byte array
     */
    public static byte[] packBits(byte[] raster, int width, int height, boolean invert, int limit) {
        // Rounds the row length up to whole bytes. For example, width 10 gives 2 bytes and offset
        // 6 padding bits per row.
        int bytesPerRow = width / 8;
        if (width % 8 != 0) {
            bytesPerRow++;
        }
        int offset = 8 * bytesPerRow - width;
        byte[] result = new byte[bytesPerRow * height];
        BitStreamWriter writer = new BitStreamWriter(result);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The raster must hold width * height bytes, one per pixel. A value below limit
                // counts as zero. With invert set, those zero pixels are the ones written as 1.
                boolean zero = (raster[(y * width) + x] & 0xFF) < limit;
                boolean one = !zero;
                if (invert) {
                    if (zero) {
                        writer.writeOneBit();
                    }
                } else if (one) {
                    writer.writeOneBit();
                }
                writer.advanceBit();
            }
            // Skips the padding bits so the next row starts on a byte boundary.
            for (int i = 0; i < offset; i++) {
                writer.advanceBit();
            }
        }
        // Writes out the final partially filled byte.
        writer.flushByte();
        return result;
    }
}
