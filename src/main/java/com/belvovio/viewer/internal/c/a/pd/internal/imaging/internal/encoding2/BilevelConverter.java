/*
 * Turns a bitmap into one bit per pixel by summing the first three bytes of each four-byte pixel
 * and comparing the sum with a fixed threshold. toRaster redraws the source into a fixed pixel
 * format when needed and copies the locked pixels into a RasterData. packRows then walks that
 * raster row by row, and packRow sets bits through a BitPacker. toBytes returns the packed rows as
 * a byte array, while convert writes them into the locked data of a new bitmap. The invert field
 * is shared: convert sets it to true and nothing resets it, so later toBytes calls on the same
 * instance use the inverted test.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;

public class BilevelConverter {
    /**
     * The compared sum runs from 0 to 765, so 500 sits at about two thirds of that range.
     */
    private static final int THRESHOLD = 500;
    private boolean invert;

    public BilevelConverter() {
    }

    public byte[] toBytes(Bitmap2 bitmap) {
        RasterData raster = toRaster(bitmap);
        // Rounds up to whole bytes, e.g. 13 gives 1 + 1 = 2; packRow also uses getChannels as its
        // per-row loop count.
        int bytesInRow = raster.getChannels() / 8 + (raster.getChannels() % 8 > 0 ? 1 : 0);
        return this.packRows(raster, bytesInRow);
    }

    public Bitmap2 convert(Bitmap2 source) {
        this.invert = true;
        RasterData raster = toRaster(source);
        boolean success = false;
        // If anything throws before the return, the outer finally disposes this bitmap, so only a
        // finished result leaves the method.
        Bitmap2 result = new Bitmap2(source.getBitmapWidth(), source.getBitmapHeight(), 196865);

        try {
            result.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());
            com.belvovio.viewer.internal.imaging.tiff.RasterBuffer buffer = result.getRegionData(new IntRectangle(0, 0, result.getBitmapWidth(), result.getBitmapHeight()), 2, 196865);

            try {
                // The buffer's width serves as the byte stride, so the packed rows line up with
                // the buffer they are copied into; the inner finally unlocks the region even if
                // packing or copying throws.
                byte[] packedBytes = this.packRows(raster, buffer.getWidth());
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.ArrayCopier.copy(packedBytes, 0, buffer.getData(), packedBytes.length);
            } finally {
                result.unlockRegion(buffer);
            }

            success = true;
            return result;
        } finally {
            if (!success) {
                result.dispose();
            }

        }
    }

    private byte[] packRows(RasterData raster, int destWidth) {
        int height = raster.getHeight();
        int destSize = destWidth * height;
        byte[] packedData = new byte[destSize];
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BitPacker packer = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BitPacker(packedData);
        int sourcePosition = raster.getWidth();

        for (int row = 0; row < height; ++row) {
            int pixelOffset = row * sourcePosition;
            // Each row restarts the packer at row times destWidth, e.g. row 3 with a stride of 2
            // starts at 6.
            packer.setPosition(row * destWidth);
            this.packRow(raster, packer, pixelOffset);
        }

        packer.flushByte();
        return packedData;
    }

    private void packRow(RasterData raster, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BitPacker packer, int start) {
        byte[] data = raster.getData();
        int channels = raster.getChannels();

        for (int pixel = 0; pixel < channels; ++pixel) {
            // Sum of the three color bytes of a four-byte pixel.
            int intensity = (data[start] & 255) + (data[start + 1] & 255) + (data[start + 2] & 255);
            // Example: bytes 200, 200 and 150 sum to 550, which sets the bit only when invert is
            // true; a sum of exactly 500 sets it in neither mode.
            boolean setBit = this.invert ? intensity > THRESHOLD : intensity < THRESHOLD;

            if (setBit) {
                packer.accumulateBit();
            }

            packer.nextBit();
            start += 4;
        }

    }

    private static RasterData toRaster(Bitmap2 image) {
        Bitmap2 convertedImage = null;

        try {
            // Images already in the target format are used directly; others are drawn at the
            // origin onto a same-sized bitmap with the source's resolution, and the renderer is
            // disposed even if drawing fails.
            if (image.getPixelFormat() != 2498570) {
                convertedImage = new Bitmap2(image.getBitmapWidth(), image.getBitmapHeight(), 2498570);
                convertedImage.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());
                Renderer renderer = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatUtils.createRenderer(convertedImage);

                try {
                    renderer.drawImage(image, 0, 0);
                } finally {
                    renderer.dispose();
                }
            } else {
                convertedImage = image;
            }

            com.belvovio.viewer.internal.imaging.tiff.RasterBuffer rasterBuffer = convertedImage.getRegionData(new IntRectangle(0, 0, convertedImage.getBitmapWidth(), convertedImage.getBitmapHeight()), 1, 2498570);

            try {
                // RasterData copies the bytes into an array it allocates, so the region can be
                // unlocked as soon as it is built.
                return new RasterData(rasterBuffer);
            } finally {
                convertedImage.unlockRegion(rasterBuffer);
            }
        } finally {
            // Only the temporary converted bitmap is disposed, never the caller's image.
            if (convertedImage != image && convertedImage != null) {
                convertedImage.dispose();
            }

        }
    }
}
