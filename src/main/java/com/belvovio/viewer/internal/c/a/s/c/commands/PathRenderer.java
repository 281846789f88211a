/*
 * Base for records drawn as paths. render saves the graphics state, applies the context's clip
 * region and combined transform, and then, depending on the ROP2 mode, skips drawing, calls the
 * subclass draw directly, or draws into the context's clip-end bitmap through renderOffscreen and
 * marks a path as active. endPath later blends that clip-end bitmap into the clip-start bitmap
 * pixel by pixel with combineRop, then disposes the clip-end bitmap, clears it and resets the path
 * flag. Because of this, the clip-start and clip-end bitmaps must both exist before an offscreen
 * draw and before endPath is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.engine.core.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.arrays2.LongId;

/**
 * Base renderer for records drawn as a path, with ROP2 support
 */
public abstract class PathRenderer extends RenderHandler {

    @Override
    public void render(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        GraphicsStateSnapshot state = g.saveState();
        try {
            g.beginPath();
            g.setClip(context.getClipRegion().toPath());
            g.applyTransform(context.getCombinedTransform(), 0);

            // Mode 11 (0xb) skips drawing entirely; combineRop also leaves the destination
            // unchanged for that value.
            if (context.getRop2Mode() != 11) {
                // Mode 13 (0xd) draws straight onto g; combineRop would simply yield the source
                // for it. When there is neither a pen nor a brush, drawing also goes straight onto
                // g. Every other mode needs the clip-start bitmap as the blend target and throws
                // if it is null.
                if (context.getRop2Mode() == 13 || (context.getCurrentPen() == null && context.getCurrentBrush() == null)) {
                    draw(data, g, context);
                } else {
                    if (context.getClipStart() == null) {
                        throw new FontFormatException2("Unable to apply ROP2. RasterImage is null");
                    }
                    renderOffscreen(data, g, context);
                }
            }
        } finally {
            // Restoring in finally keeps the clip and transform set above from leaking into later
            // records, even when draw or the offscreen step throws.
            g.restoreState(state);
        }
    }

    /**
     * The graphics passed in may be g itself or the offscreen graphics over the clip-end bitmap,
     * so subclasses must draw only through this argument.
     */
    public abstract void draw(FormatRecord r, Graphics2 g, WmfDeviceContext context);

    /**
     * The blend runs in try, so the clip-end bitmap is disposed, cleared and the path flag reset
     * even when blending fails. Both the clip-start and clip-end bitmaps must be non-null when
     * this is called.
     */
    public static void endPath(WmfDeviceContext context) {
        try {
            blendWithRop(context.getClipEnd(), context.getRop2Mode(), context);
        } finally {
            context.getClipEnd().dispose();
            context.setClipEnd(null);
            context.setPathActive(false);
        }
    }

    /**
     * Takes its dimensions from the clip-start bitmap and locks the same region of both bitmaps,
     * so the source is expected to be at least that large. Both pixel buffers are copied into int
     * arrays, combined, and only the destination array is written back.
     */
    private static void blendWithRop(RasterBitmap source, int rop2Mode, WmfDeviceContext context) {
        int width = context.getClipStart().getWidth();
        int height = context.getClipStart().getHeight();
        // lock modes 1 (read) and 3 (read/write), pixel format 32bpp ARGB
        BitmapData2 sourceData = source.lockPixels(new IntRect(0, 0, width, height), 1, 2498570);
        BitmapData2 destinationData = context.getClipStart().lockPixels(new IntRect(0, 0, width, height), 3, 2498570);

        LongId srcBitmapPointer = sourceData.getPixels();
        LongId destBitmapPointer = destinationData.getPixels();

        int[] sourcePixels = new int[width * height];
        int[] destinationPixels = new int[width * height];

        MemoryCopier.readInts(srcBitmapPointer, sourcePixels, 0, width * height);
        MemoryCopier.readInts(destBitmapPointer, destinationPixels, 0, width * height);

        int defaultColor = context.getDrawingContext().getBitmap().getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are indexed in row-major order: in a 4-pixel-wide image, x=1, y=2 gives
                // index 9.
                int i = y * width + x;
                destinationPixels[i] = combineRop(sourcePixels[i], destinationPixels[i], rop2Mode, defaultColor);
            }
        }
        // Only the destination buffer is written back; the source bitmap's pixels are left as they
        // were.
        MemoryCopier.writeInts(destinationPixels, 0, destBitmapPointer, width * height);

        source.unlockRegion(sourceData);
        context.getClipStart().unlockRegion(destinationData);
    }

    /**
     * Draws into a new graphics over the clip-end bitmap, using the same clip and g's current
     * transform, which render has already combined with the context transform. The path flag is
     * set only after draw returns without throwing. The offscreen graphics is disposed in finally.
     */
    private void renderOffscreen(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        GraphicsStateSnapshot state = g.saveState();
        try {
            Graphics2 gOffscreen = Graphics2.create(context.getClipEnd());
            try {
                gOffscreen.setClip(context.getClipRegion().toPath());
                gOffscreen.setTransform(g.getTransform());
                draw(data, gOffscreen, context);
                context.setPathActive(true);
            } finally {
                gOffscreen.dispose();
            }

        } finally {
            g.restoreState(state);
        }
    }

    /**
     * A source pixel of zero returns the destination untouched. A zero destination is replaced by
     * defaultColor when that value is non-zero. Most modes keep the destination's top byte and
     * combine only the low 24 bits. For example, XORPEN with dest 0xFF00FF00 and source 0xFF0000FF
     * gives 0xFF000000 | 0x00FFFF = 0xFF00FFFF.
     */
    public static int combineRop(int source, int dest, int rop, int defaultColor) {
        if (source == 0) {
            return dest;
        }
        if (dest == 0 && defaultColor != 0) {
            dest = defaultColor;
        }

        // The value is computed as a long masked to 32 bits, and the final int cast keeps those
        // low 32 bits.
        long result;
        switch (rop) {
        case 0x1:
            // BLACKNESS
            result = 0xff000000L;
            break;
        case 0x10:
            // WHITENESS
            result = 0xffffffffL;
            break;
        case 0xb:
            // NOOP (destination stays the same)
            result = dest & 0xffffffffL;
            break;
        case 0x2:
            // NOT MergePen
            result = ((dest & 0xff000000) | (~(dest | source) & 0x00ffffff)) & 0xffffffffL;
            break;
        case 0x3:
            // MASKNOTPEN
            result = ((dest & 0xff000000) | (dest & ~source & 0x00ffffff)) & 0xffffffffL;
            break;
        case 0x4:
            // NOTCOPY - inverted source into destination
            result = ((dest & 0xff000000) | (~source & 0xffffff)) & 0xffffffffL;
            break;
        case 0x5:
            // MASKPENNOT
            result = ((dest & 0xff000000) | (~dest & source & 0x00ffffff)) & 0xffffffffL;
            break;
        case 0x6:
            // NOT destination
            result = ((dest & 0xff000000) | (~dest & 0xffffff)) & 0xffffffffL;
            break;
        case 0x7:
            // XORPEN
            result = ((dest & 0xff000000) | ((dest ^ source) & 0xffffff)) & 0xffffffffL;
            break;
        case 0x8:
            // NOT MASKPEN
            result = ((dest & 0xff000000) | (~(dest & source) & 0xffffff)) & 0xffffffffL;
            break;
        case 0x9:
            // MASKPEN
            result = ((dest & 0xff000000) | (dest & source & 0xffffff)) & 0xffffffffL;
            break;
        case 0xa:
            // NOT XORPEN
            result = ((dest & 0xff000000) | (~(dest ^ source) & 0xffffff)) & 0xffffffffL;
            break;
        case 0xc:
            // OR destination, NOT source
            result = ((dest & 0xff000000) | ((dest | ~source) & 0x00ffffff)) & 0xffffffffL;
            break;
        case 0xd:
            // COPYPEN
            result = source & 0xffffffffL;
            break;
        case 0xe:
            // OR NOT
            result = ((dest & 0xff000000) | ((~dest | source) & 0x00ffffff)) & 0xffffffffL;
            break;
        case 0xf:
            // MERGEPEN
            result = ((dest & 0xff000000) | ((dest | source) & 0x00ffffff)) & 0xffffffffL;
            break;
        // Unlisted modes fall back to the source value, the same result as COPYPEN.
        default:
            result = source;
            break;
        }
        return (int) result;
    }
}
