/*
 * Turns a bitmap into one bit per pixel by summing the first three bytes of each 32-bit pixel and
 * testing the sum against 500. extractRaster first brings any source to Format32bppArgb and copies
 * its pixels into a RasterData. packBits then walks that copy row by row, and writeRows gives each
 * pixel one bit through a BitWriter. toBytes returns the packed bytes with rows rounded up to
 * whole bytes, while invert packs with the opposite test into a new Format1bppIndexed bitmap. The
 * inverted field carries the chosen test from each public method into writeRows.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MemoryTarget;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.BitWriter;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.ported.platform.system.base.handles.Handle;

public class BitmapConverter {

    /**
     * Set by invert and cleared by toBytes, so toBytes always uses the plain test.
     */
    private boolean inverted;

    public byte[] toBytes(RasterBitmap original) {
        inverted = false;
        RasterData raster = extractRaster(original);
        // Rounds the width up to whole bytes: width 10 gives 1 + 1 = 2 bytes per row, and width 16
        // gives exactly 2.
        int bytesPerRow = raster.getWidth() / 8 + (raster.getWidth() % 8 > 0 ? 1 : 0);

        return packBits(raster, bytesPerRow);
    }

    public RasterBitmap invert(RasterBitmap original) {
        inverted = true;

        RasterData raster = extractRaster(original);

        RasterBitmap result = new RasterBitmap(original.getWidth(), original.getHeight(), 196865); // PixelFormat.*.Format1bppIndexed
        result.setResolution(original.getDpiX(), original.getDpiY());

        RasterFrame tmpFrame = result.lockBits(
                new IntRectangle(0, 0, result.getWidth(), result.getHeight()),
                2,
                196865); // PixelFormat.*.Format1bppIndexed

        // Uses the locked frame's stride as the packed row length, rather than the rounded width
        // toBytes uses, so rows fall where the new bitmap lays them out.
        byte[] data = packBits(raster, tmpFrame.getStride());
        // The packed array becomes the frame's buffer before unlockBits hands the frame back to
        // result.
        tmpFrame.setBuffer(new MemoryTarget(Handle.of(data)));

        result.unlockBits(tmpFrame);
        return result;
    }

    private static RasterData extractRaster(RasterBitmap original) {
        // Holds either original or a new 32bpp copy; the finally block disposes only a copy, so
        // the caller's bitmap stays open.
        RasterBitmap converted = null;

        try {
            // convert source

            if (original.getPixelFormat() != 2498570) // PixelFormat.*.Format32bppArgb
            {
                converted = new RasterBitmap(original.getWidth(), original.getHeight(), 2498570); // PixelFormat.*.Format32bppArgb
                converted.setResolution(original.getDpiX(), original.getDpiY());

                // Drawing the original at 0,0 onto the new bitmap converts its pixels to the 32bpp
                // format; the canvas is disposed even if drawing throws.
                Canvas2 canvas = CanvasFactory.fromImage(converted);
                try {
                    canvas.drawImage(original, 0, 0);
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }
            } else {
                converted = original;
            }

            // extract data

            RasterFrame rasterFrame = converted.lockBits(
                    new IntRectangle(0, 0, converted.getWidth(), converted.getHeight()),
                    1,
                    2498570); // PixelFormat.*.Format32bppArgb
            // RasterData copies the locked bytes into its own array, so the frame can be unlocked
            // and a converted bitmap disposed right after.
            RasterData rasterData = new RasterData(rasterFrame);

            converted.unlockBits(rasterFrame);
            return rasterData;
        } finally {
            // dispose converted image if it's new converted image and it's not original

            if ((converted != original) && (converted != null)) {
                converted.dispose();
            }
        }
    }

    private byte[] packBits(RasterData raster, int bytesPerRow) {
        byte[] dst = new byte[bytesPerRow * raster.getHeight()];

        BitWriter bitWriter = new BitWriter(dst);

        for (int i = 0; i < raster.getHeight(); i++) {
            // Source rows are stride bytes apart in the RasterData copy, whatever the packed row
            // length is.
            int offset = i * raster.getStride();

            // position to a start of the row
            bitWriter.setPosition(i * bytesPerRow);
            writeRows(raster, bitWriter, offset);
        }

        bitWriter.flushIfPending();

        return dst;
    }

    private void writeRows(RasterData raster, BitWriter bitWriter, int offset) {
        for (int z = 0; z < raster.getWidth(); z++) {
            int offset2 = offset + z * 4;
            // Sums the first three bytes of each 4-byte pixel and skips the last, giving a range
            // of 0 to 765.
            int temp = (raster.getData()[offset2] & 0xFF)
                    + (raster.getData()[offset2 + 1] & 0xFF)
                    + (raster.getData()[offset2 + 2] & 0xFF);

            // Plain mode passes sums below 500 and inverted mode passes sums above 500, so a sum
            // of exactly 500 (e.g. bytes 200, 200, 100) passes neither. accumulate runs only for
            // passing pixels, while advance runs for every pixel so each pixel keeps its own bit
            // position.
            if (this.inverted ? (temp > 500) : (temp < 500)) {
                bitWriter.accumulate();
            }

            bitWriter.advance();
        }
    }
}
