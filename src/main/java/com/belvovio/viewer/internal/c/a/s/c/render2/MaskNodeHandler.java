/*
 * Routes each record, cast to MaskCommand, to the subclass's drawMask, and provides applyClipMask,
 * which zeroes source pixels through a mask repeated across the source from an offset.
 * applyClipMask first sets target, which is a copy in pixel format 2498570 when the source uses
 * another format. It then locks the source and the mask, copies both into Java arrays, and tests
 * one mask bit per source pixel. Finally it writes the source array back, unlocks both bitmaps and
 * returns target.
 */
package com.belvovio.viewer.internal.c.a.s.c.render2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.MaskCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public abstract class MaskNodeHandler extends ImageRenderer {
    protected MaskNodeHandler(RenderContext2 context) {
        super(context);
    }

    @Override
    public void renderContent(DocumentObject record, GraphicsState state) {
        this.drawMask((MaskCommand) record, state);
    }

    protected abstract void drawMask(MaskCommand record, GraphicsState state);

    // Clears every source pixel whose bit in the tiled 1bpp mask is not set.
    public static RasterBitmap applyClipMask(RasterBitmap source, RasterBitmap mask, IntPoint offset) {
        RasterBitmap target = source;
        if (target.getPixelFormat() != 2498570) {
            // The copy matches the source's size and is filled by drawing the source into its full
            // rectangle.
            target = new RasterBitmap(source.getWidth(), source.getHeight(), 2498570);
            final Graphics2 g = Graphics2.create(target);
            // The nested finally blocks dispose settings and then g even if drawing throws.
            try {
                final ImageSettings settings = new ImageSettings();
                try {
                    settings.init(3);
                    g.setInterpolationMode(2);
                    g.setSmoothingMode(7);
                    g.drawBitmap(source, new IntRect(0, 0, target.getWidth(), target.getHeight()), 0, 0, source.getWidth(), source.getHeight(), 2, settings);
                } finally {
                    if (settings != null) {
                        settings.dispose();
                    }
                }
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        }
        final BitmapData2 sourceLockBits = source.lockPixels(new IntRect(0, 0, source.getWidth(), source.getHeight()), 3, source.getPixelFormat());
        final BitmapData2 maskLockBits = mask.lockPixels(new IntRect(0, 0, mask.getWidth(), mask.getHeight()), 3, 196865);
        final LongId sourceScan0 = sourceLockBits.getPixels();
        final LongId maskScan0 = maskLockBits.getPixels();
        // Holds one int per pixel, read in one block from scan0, so the source rows are taken as
        // width ints with no padding.
        int[] sourceBuffer = new int[sourceLockBits.getWidth() * sourceLockBits.getHeight()];
        // The mask buffer spans abs(stride) bytes per row, so row padding is copied too.
        byte[] maskBuffer = new byte[MathUtils.absInt(maskLockBits.getStride()) * maskLockBits.getHeight()];
        MemoryCopier.readInts(sourceScan0, sourceBuffer, 0, sourceBuffer.length);
        MemoryCopier.readBytes(maskScan0, maskBuffer, 0, maskBuffer.length);
        for (int y = 0; y < sourceLockBits.getHeight(); ++y) {
            for (int x = 0; x < sourceLockBits.getWidth(); ++x) {
                final int srcOffset = y * sourceLockBits.getWidth() + x;
                // Wraps into the mask: with a mask width of 8, an offset x of 3 and x 6 give
                // column 1.
                final int num = (x + offset.getX()) % mask.getWidth();
                final int index = (y + offset.getY()) % mask.getHeight() * maskLockBits.getStride() + (num >> 3);
                // Bits run most significant first, so column 10 reads byte 1 with the bit mask 128
                // >> 2, which is 0x20.
                final byte bitMask = (byte) (128 >> (num & 0x7));
                final int maskedBits = maskBuffer[index] & 0xFF & (bitMask & 0xFF);
                final int expectedBits = bitMask & 0xFF;
                if (maskedBits != expectedBits) {
                    // The whole int pixel value is set to zero.
                    sourceBuffer[srcOffset] = 0;
                }
            }
        }
        // The array is written back before unlocking, so the changes reach the source's pixels.
        MemoryCopier.writeInts(sourceBuffer, 0, sourceScan0, sourceBuffer.length);
        source.unlockRegion(sourceLockBits);
        mask.unlockRegion(maskLockBits);
        return target;
    }
}
