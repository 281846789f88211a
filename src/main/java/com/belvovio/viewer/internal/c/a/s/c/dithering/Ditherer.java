/*
 * Converts a bitmap into a one-bit-per-pixel image by thresholding the sum of three channel bytes
 * per pixel. Both public methods first copy the pixels into a four-byte-per-pixel RasterData.
 * ditherBytes then packs one bit per pixel, row by row, with a BitPacker. The inverted field is
 * set by each public method before packing and is read in ditherRow to choose which side of the
 * threshold sets a bit.
 */
package com.belvovio.viewer.internal.c.a.s.c.dithering;

import com.belvovio.viewer.internal.text.support.BitPacker;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsFactory;
import com.belvovio.viewer.internal.c.a.s.c.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.c.a.s.c.units.Resolutions;

public class Ditherer {
    /**
     * Selects the threshold test in ditherRow; only the public entry points assign it.
     */
    private boolean inverted;

    public final byte[] toDitheredBytes(RasterBitmap bitmap) {
        inverted = false;
        RasterData rasterData = toRasterData(bitmap);
        // Rows are rounded up to whole bytes: a width of 10 gives 10 / 8 = 1, plus 1 for the
        // remainder, so 2 bytes.
        int nBytesPerRow = (rasterData.getWidth() / 8) + ((rasterData.getWidth() % 8) > 0 ? 1 : 0);
        return ditherBytes(rasterData, nBytesPerRow);
    }

    public final RasterBitmap dither(RasterBitmap bitmap) {
        // toDitheredBytes clears this flag again, so it always uses the plain test.
        inverted = true;
        RasterData rasterData = toRasterData(bitmap);
        // 196865: one bit per pixel
        RasterBitmap output = new RasterBitmap(bitmap.getWidth(), bitmap.getHeight(), 196865);
        // The output keeps the horizontal and vertical resolution of the source.
        output.setResolution(Resolutions.horizontalDpi(bitmap), Resolutions.verticalDpi(bitmap));
        BitmapData2 outData = output.lockPixels(new IntRect(0, 0, output.getWidth(), output.getHeight()), 2, 196865);
        // The locked output's stride is used as the row length, so the packed rows line up with
        // the bitmap's own row padding.
        byte[] bytes = ditherBytes(rasterData, outData.getStride());
        // bytes.length equals stride times height, which matches the locked region.
        MemoryCopier.writeBytes(bytes, 0, outData.getPixels(), bytes.length);
        output.unlockRegion(outData);
        return output;
    }

    private byte[] ditherBytes(RasterData bd, int nBytesPerRow) {
        // The buffer starts all zero, so only the bits that pass the threshold need setting.
        byte[] bytes = new byte[nBytesPerRow * bd.getHeight()];
        final BitPacker packer = new BitPacker(bytes);
        int nLine = 0;
        int nOffset;
        for (int y = 0; y < bd.getHeight(); y++, nLine += bd.getStride()) {
            nOffset = nLine;
            // Each output row starts at its own byte boundary, while nLine advances through the
            // source by the source stride, which can differ from width times four.
            packer.setIndex(y * nBytesPerRow);
            this.ditherRow(bd, packer, nOffset);
        }

        packer.flush();
        return bytes;
    }

    private void ditherRow(RasterData bd, final BitPacker packer, int offset) {
        for (int x = 0; x < bd.getWidth(); x++) {
            // Sums bytes 0 to 2 of each 4-byte pixel and skips byte 3. Despite the name, the sum
            // ranges from 0 to 765.
            int nBlue = (bd.getData()[offset] & 0xFF) + (bd.getData()[offset + 1] & 0xFF)
                    + (bd.getData()[offset + 2] & 0xFF);
            // Both tests split at 500 (255 + 245): the inverted test sets a bit for sums above 500
            // and the plain test for sums below 500. A sum of exactly 500 sets no bit in either
            // mode. Example: a pixel with bytes 200, 200 and 150 sums to 550 and sets a bit only
            // when inverted.
            if (this.inverted ? nBlue > 255 + 245 : nBlue < 500) {
                packer.addCurrentBit();
            }

            packer.nextBit();
            // Advances to the next four-byte pixel in the source row.
            offset += 4;
        }
    }

    private static RasterData toRasterData(RasterBitmap bitmap) {
        RasterBitmap bmpSrc = null;
        try {
            // 2498570: four bytes per pixel
            if (bitmap.getFormatCode() != 2498570) {
                // Other formats are redrawn at (0, 0) onto a new bitmap of the same size and
                // resolution, so ditherRow can assume four bytes per pixel.
                bmpSrc = new RasterBitmap(bitmap.getWidth(), bitmap.getHeight(), 2498570);
                bmpSrc.setResolution(Resolutions.horizontalDpi(bitmap), Resolutions.verticalDpi(bitmap));
                Graphics2 g = GraphicsFactory.fromImage(bmpSrc);
                try {
                    g.drawImage(bitmap, 0, 0);
                } finally {
                    if (g != null) {
                        g.dispose();
                    }
                }
            } else {
                bmpSrc = bitmap;
            }

            BitmapData2 bmpData = bmpSrc.lockPixels(new IntRect(0, 0, bmpSrc.getWidth(), bmpSrc.getHeight()), 1,
                    2498570);
            // RasterData copies the pixels into its own array, which is why the region can be
            // unlocked right after.
            RasterData data = new RasterData(bmpData);
            bmpSrc.unlockRegion(bmpData);
            return data;
        } finally {
            // Only a converted copy is disposed; the caller's bitmap is left for the caller to
            // release.
            if ((bmpSrc != bitmap) && (bmpSrc != null)) {
                bmpSrc.dispose();
            }
        }
    }
}
