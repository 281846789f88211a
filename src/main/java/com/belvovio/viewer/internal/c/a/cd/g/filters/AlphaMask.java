/*
 * Applies an 8-bit alpha mask to pixels in a rectangle. Each pixel inside the mask's bounds takes
 * its alpha from the mask array, and every other pixel takes one default value. The mask comes
 * from a record, from a raw byte array, or from the alpha bytes of an image region. A record mask
 * has its bounds made relative to a group rectangle, uses the record's fill value as the default,
 * and gets a blender chosen by the record's color type. writePixels blends whole ARGB ints through
 * the chosen Blender, while applyMask scales a byte buffer by the mask directly; both index the
 * mask row-major by its own width.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;

/**
 * Represents an Alpha mask class that is used by layers.
 */
public class AlphaMask implements com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink {
    /**
     * Stays null when the record constructor returns early, and then writePixels and applyMask
     * leave their buffers untouched.
     */
    private Blender blender;
    private byte defaultValue;
    private byte[] mask;

    /**
     * The area the mask covers; mask holds one byte per pixel of this rectangle, row by row.
     */
    private com.belvovio.viewer.internal.codepages.Rectangle2 bounds = new com.belvovio.viewer.internal.codepages.Rectangle2();

    public AlphaMask(RecordBase record, com.belvovio.viewer.internal.codepages.Rectangle2 groupBounds) {
        this(record, groupBounds, false);
    }

    public AlphaMask(RecordBase record, com.belvovio.viewer.internal.codepages.Rectangle2 groupBounds, boolean translate) {
        // A null record, or one with empty bounds, leaves blender and mask unset, so the mask has
        // no effect.
        if (record == null || record.getBounds().isEmpty())
            return;

        // Bounds are made relative to the group's origin while width and height are kept; for
        // example, record left 50 with group left 20 gives left 30.
        this.bounds = new com.belvovio.viewer.internal.codepages.Rectangle2(
                record.getBounds().getLeft() - groupBounds.getLeft(),
                record.getBounds().getTop() - groupBounds.getTop(), record.getBounds().getWidth(),
                record.getBounds().getHeight());

        // With translate set, the relative bounds are then shifted by the group's origin point.
        if (translate)
            this.bounds.offset(new Point2(groupBounds.getLeft(), groupBounds.getTop()));

        this.defaultValue = record.getFillValue();
        this.blender = AlphaMask.selectBlender(record.getColorType());
        this.mask = record.getPixelData();
    }

    public AlphaMask(byte[] maskData, com.belvovio.viewer.internal.codepages.Rectangle2 bounds) {
        bounds.copyTo(this.bounds);
        this.blender = AlphaMask.alphaMultiplyBlender;
        this.defaultValue = 0;
        this.mask = maskData;
    }

    public AlphaMask(ManagedImage pixelSource, com.belvovio.viewer.internal.codepages.Rectangle2 sourceArea) {
        ArrayTransferState pixelBuffer = new ArrayTransferState();
        sourceArea.copyTo(this.bounds);
        // The image pixels for the area are pushed into the transfer buffer, and its ARGB ints are
        // then reduced to their alpha bytes.
        pixelSource.setPixelSink(sourceArea.copy(), pixelBuffer);

        this.blender = AlphaMask.alphaMultiplyBlender;
        this.defaultValue = 0;
        this.mask = extractAlpha(pixelBuffer.getPixels());
    }

    @Override
    public final void writePixels(com.belvovio.viewer.internal.codepages.Rectangle2 updatedArea, int[] targetBuffer,
            Point2 offset, Point2 destinationSize) {
        if (this.blender != null && mask.length > 0) {
            blendPixels(targetBuffer, updatedArea, mask, this.bounds, this.defaultValue, this.blender);
        }
    }

    public final void applyMask(com.belvovio.viewer.internal.codepages.Rectangle2 area, byte[] blendData) {
        byte[] localMask = mask;
        com.belvovio.viewer.internal.codepages.Rectangle2 localBounds = bounds.copy();
        byte localDefault = defaultValue;

        if (this.blender != null && !localBounds.isEmpty()) {
            com.belvovio.viewer.internal.codepages.Rectangle2 intersect = com.belvovio.viewer.internal.codepages.Rectangle2.intersect(
                    localBounds, area);
            for (int x = area.getLeft(); x < area.getRight(); x++) {
                for (int y = area.getTop(); y < area.getBottom(); y++) {
                    // Offset into blendData, laid out row-major at the area's width; for example,
                    // x=5, y=3 in a 10-wide area at (2,1) gives 3 + 2*10 = 23.
                    int offset = x - area.getLeft() + (y - area.getTop()) * area.getWidth();
                    byte alpha;
                    if (x >= intersect.getLeft() && x < intersect.getRight() && y >= intersect.getTop()
                            && y < intersect.getBottom()) {
                        // Inside the overlap, the mask byte is read at the pixel's position
                        // relative to the mask's own origin and width.
                        alpha = localMask[(x - localBounds.getLeft()) + (y - localBounds.getTop()) * localBounds.getWidth()];
                    } else {
                        alpha = localDefault;
                    }
                    // Scales the existing byte by alpha/255 using unsigned values; for example,
                    // alpha 128 applied to 200 gives 25600/255 = 100.
                    blendData[offset] = (byte) ((alpha & 0xFF) * (blendData[offset] & 0xFF) / 255);
                }
            }
        }
    }

    private static byte[] extractAlpha(int[] argb) {
        byte[] result = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            // Keeps the top byte of each ARGB int; for example, 0x80FF0000 gives 0x80.
            result[i] = (byte) ((argb[i] >> 24) & 0xFF);
        }

        return result;
    }

    private static void blendPixels(int[] blendData, com.belvovio.viewer.internal.codepages.Rectangle2 area, byte[] maskData,
            com.belvovio.viewer.internal.codepages.Rectangle2 maskBounds, byte defaultValue, Blender blender) {
        // An empty mask rectangle leaves the pixels untouched, so not even the default value is
        // applied.
        if (maskBounds.isEmpty()) {
            return;
        }

        com.belvovio.viewer.internal.codepages.Rectangle2 intersect = com.belvovio.viewer.internal.codepages.Rectangle2.intersect(
                maskBounds, area);
        for (int x = area.getLeft(); x < area.getRight(); x++) {
            for (int y = area.getTop(); y < area.getBottom(); y++) {
                int offset = x - area.getLeft() + (y - area.getTop()) * area.getWidth();
                byte alpha;
                if (x >= intersect.getLeft() && x < intersect.getRight() && y >= intersect.getTop()
                        && y < intersect.getBottom()) {
                    alpha = maskData[(x - maskBounds.getLeft()) + (y - maskBounds.getTop()) * maskBounds.getWidth()];
                } else {
                    alpha = defaultValue;
                }
                blendData[offset] = blender.blend(blendData[offset], alpha);
            }
        }
    }

    private static Blender selectBlender(byte colorType) {
        Blender result;
        // Records whose color type is 8 replace the pixel alpha, and all other types multiply it.
        if (colorType == 8)
            result = argbReplaceBlender;
        else
            result = alphaMultiplyBlender;

        return result;
    }

    interface Blender {
        int blend(int value, byte alpha);
    }

    private static final Blender alphaMultiplyBlender = new Blender() {
        @Override
        public int blend(int value, byte alpha) {
            // The new alpha is the mask alpha times the pixel alpha over 255; for example, 128 and
            // 255 give 128. The color bytes pass through unchanged.
            byte a = (byte) (((alpha & 0xFF) * ((value >> 24) & 0xFF)) / 255);
            byte r = (byte) ((value >> 16) & 0xFF);
            byte g = (byte) ((value >> 8) & 0xFF);
            byte b = (byte) (value & 0xFF);
            return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
        }
    };

    private static final Blender argbReplaceBlender = new Blender() {
        @Override
        public int blend(int value, byte alpha) {
            // The mask byte replaces the pixel's alpha outright, and the color bytes pass through
            // unchanged.
            byte a = alpha;
            byte r = (byte) ((value >> 16) & 0xFF);
            byte g = (byte) ((value >> 8) & 0xFF);
            byte b = (byte) (value & 0xFF);

            return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
        }
    };
}
