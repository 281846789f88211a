/*
 * Decodes the LZW-compressed index data of one GIF frame and turns it into ARGB pixels for a
 * requested rectangle. renderPath wraps the Blitter in a PixelRowsHandler and calls
 * loadPixelsWith, which seeks to the frame data, starts an LzwStreamDecompressor and lets
 * RegionProcessor feed regions to a FrameDecoder. FrameDecoder decodes each region's index bytes
 * in stream order, clips them to the requested rectangle and passes them to the Compositor.
 * PixelRowsHandler maps indices through the palette, clearing alpha on the active frame's
 * transparent entry, and IndexedPixelWriter blits the colors.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageformat;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.Blitter;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Emitter;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PathRenderer;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.drawing9.BufferUtils;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.drawing9.Options;
import com.belvovio.viewer.internal.drawing9.PixelArray;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.RasterState;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.drawing9.RegionProcessor;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.GraphicControl;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.LzwImageData;
import com.belvovio.viewer.internal.c.a.s.c.lzw.LzwStreamDecompressor;
import com.belvovio.viewer.internal.lib.core.imaging.engine.ops.Operators;
import com.belvovio.viewer.internal.lib.core.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.lib.core.imaging.system.MaskSpec;
import com.belvovio.viewer.internal.lib.core.imaging.system.NotSupportedException2;

/**
 * The class reads pixels and colors of GIF frame from stream using specific algorithm.
 */
public class GifPixelLoader implements PathRenderer {
    /**
     * Absolute stream position of the packed frame data; loadPixelsWith seeks here on every call,
     * so decoding always restarts from the first code.
     */
    private final long dataOffset;
    private final OffsetStream dataStream;
    private final int minCodeSize;
    private final int width;
    private final int height;
    private final boolean interlaced;
    /**
     * Color table through which indices become colors; the constructor requires it to be non-null.
     */
    private final PixelSource palette;

    /**
     * Optional frame whose graphic control extension supplies the transparent index; while it is
     * null, PixelRowsHandler applies no transparency.
     */
    private LzwImageData activeFrame;

    /**
     * Compositor that receives decoded index rows from FrameDecoder and converts them to colors
     * before blitting.
     */
    private static class PixelRowsHandler implements Compositor {
        private final Rectangle2 rect = new Rectangle2();
        private final GifPixelLoader loader;

        private final Blitter blitter;

        public PixelRowsHandler(Rectangle2 rectangle, GifPixelLoader loader, Blitter blitter) {
            rectangle.copyTo(this.rect);
            this.loader = loader;
            this.blitter = blitter;
        }

        @Override
        public void composite(Rectangle2 bounds, byte[] indices, Point2 startPoint, Point2 endPoint) {
            int[] colors = loader.palette.getValues();
            if (loader.activeFrame != null) {
                GraphicControl extension = loader.activeFrame.getGraphicControl();
                if (extension != null) {
                    if (extension.hasTransparentColor()) {
                        // Masking gives 0..255, so a byte such as (byte) 0xC8 becomes 200 rather
                        // than a negative index; the range check then guards palettes shorter than
                        // the index.
                        int transIndex = extension.getTransparentColorIndex() & 0xFF;

                        // clear the alpha of the transparent palette entry.
                        if (transIndex >= 0 && transIndex < colors.length) {
                            // Keeps the RGB bits and zeros the alpha byte, so 0xFF336699 becomes
                            // 0x00336699.
                            colors[transIndex] = colors[transIndex] & 0x00FFFFFF;
                        }
                    }
                }
            }

            // Walks this handler's stored rectangle, not the decoded bounds; IndexedPixelWriter
            // intersects the two.
            RegionProcessor.processArea(
                    this.rect.copy(),
                    new IndexedPixelWriter(indices, bounds.copy(), colors, this.blitter));
        }
    }

    /**
     * Emitter that looks up each index byte in the color array and blits the resulting ARGB pixels
     * for the part of a region inside the decoded bounds.
     */
    private static class IndexedPixelWriter implements Emitter {
        private final byte[] indices;
        private final Blitter blitter;
        private final int[] colors;
        private Rectangle2 rect = new Rectangle2();

        public IndexedPixelWriter(byte[] indices, Rectangle2 rectangle, int[] values, Blitter blitter) {
            this.colors = values;
            this.indices = indices;
            rectangle.copyTo(this.rect);
            this.blitter = blitter;
        }

        @Override
        public void emit(Rectangle2 region) {
            Rectangle2 intersectionRegion = Rectangle2.intersect(this.rect.copy(), region.copy()).copy();
            if (!intersectionRegion.isEmpty()) {
                // The output buffer is sized to the intersection, so its rows are
                // intersection-width long while rows in indices are rect-width long, hence the two
                // separate offsets.
                int[] pixels = new int[intersectionRegion.getWidth() * intersectionRegion.getHeight()];
                for (int y = intersectionRegion.getTop(); y < intersectionRegion.getBottom(); y++) {
                    int offset = (y - this.rect.getTop()) * this.rect.getWidth();
                    int ppos = (y - intersectionRegion.getTop()) * intersectionRegion.getWidth();
                    for (int x = 0; x < intersectionRegion.getWidth(); x++) {
                        // Masking makes index bytes 128..255 positive; an index of 255 needs a
                        // color array with at least 256 entries.
                        pixels[x + ppos] = this.colors[this.indices[x + offset] & 0xFF];
                    }
                }

                // The destination is given as the intersection, its top-left point and its
                // right/bottom corner.
                this.blitter.blit(
                        intersectionRegion.copy(),
                        pixels,
                        intersectionRegion.getLocation().copy(),
                        new Point2(intersectionRegion.getRight(), intersectionRegion.getBottom()));
            }
        }
    }

    /**
     * Emitter that decodes the next region of index bytes from the LZW stream and forwards only
     * the part inside the requested frame rectangle to the compositor.
     */
    private static class FrameDecoder implements Emitter {
        private final int[] pixelCache = null;
        private final byte fillByte = 0;
        private final int startX = 0;
        private final int startY = 0;
        private final LzwStreamDecompressor decompressor;
        private final Compositor compositor;

        private final boolean done = false;
        private final PixelSource palette = null;
        private final PixelArray pixelArray = null;

        private final Rectangle2 frame = new Rectangle2();

        public FrameDecoder(LzwStreamDecompressor decompressor, Compositor compositor,
                Rectangle2 region) {
            region.copyTo(this.frame);
            this.decompressor = decompressor;
            this.compositor = compositor;
        }

        @Override
        public void emit(Rectangle2 region) {
            int width = region.getWidth();
            int height = region.getHeight();
            int pixelsCount = width * height;

            // The size check applies only when BufferUtils reports a positive limit; a limit of
            // 1,000,000 rejects a 1200 by 1000 region with MaskSpec before anything is allocated.
            if (BufferUtils.getMaxAllocation() > 0 && pixelsCount > BufferUtils.getMaxAllocation()) {
                throw new MaskSpec();
            }

            Rectangle2 intersection = Rectangle2.intersect(region.copy(), this.frame.copy()).copy();

            // The whole region is decoded even when only part of it is requested, because LZW
            // codes have to be consumed in order for later regions to decode.
            byte[] pixels = new byte[pixelsCount];
            byte[] clippedPixels = null;
            // create clipped pixels cache only if the region could be clipped
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0
                    && !intersection.equals(Operators.box(region))) {
                clippedPixels = new byte[intersection.getWidth() * intersection.getHeight()];
            }

            Options res = this.decompressor.decode(pixels, pixels.length).readRawCode();

            int writtenPos = res.limit;
            // Fails when the decoder produced a different byte count than the region holds, such
            // as 995 bytes for a 100 by 10 region, or reports its result as not enabled.
            if (pixels.length != writtenPos || !res.enabled) {
                throw new ImageFormatException("Found inconsistency in image data. The image data "
                        + "contained has incorrect pixels count.");
            }

            // Regions outside the requested rectangle are still decoded above but lead to no
            // compositor call.
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                // Converts the intersection to region-relative coordinates for copyRegion, and
                // offset then moves it back to frame coordinates: region (0,10,100,10) with frame
                // (10,5,20,20) gives intersection (10,10,20,10), relative (10,0,20,10), then
                // (10,10,20,10) again.
                Rectangle2 newRegion = new Rectangle2(intersection.getLeft() - region.getLeft(),
                        intersection.getTop() - region.getTop(), intersection.getWidth(), intersection.getHeight());
                pixels = BufferUtils.copyRegion(pixels, width, height, clippedPixels, newRegion.copy(), false);
                newRegion.offset(region.getLocation().copy());

                this.compositor.composite(
                        newRegion.copy(),
                        pixels,
                        newRegion.getLocation().copy(),
                        new Point2(newRegion.getRight(), newRegion.getBottom()));
            }
        }
    }

    /**
     * Constructs loader for reading pixels from GIF frame to pixels array in form of plain array.
     *
     * @param loadPixelsDataStream A data stream with packed data of GIF frame.
     * @param dataOffset           Position of the packed frame data in the stream.
     * @param interlaced           Whether the frame rows are interlaced.
     * @param palette              Color table used to get actual pixels color.
     * @param width                Width of the frame.
     * @param height               Height of the frame.
     * @param minCodeSize          Minimal code size of LZW compression algorithm used for compression of this frame pixels.
     */
    public GifPixelLoader(
            OffsetStream loadPixelsDataStream,
            long dataOffset,
            boolean interlaced,
            PixelSource palette,
            int width,
            int height,
            int minCodeSize) {

        // Only the stream and the palette are validated; width, height and minCodeSize are stored
        // as given.
        if (loadPixelsDataStream == null) {
            throw new ArgumentNullException3("loadPixelsDataStream");
        }
        if (palette == null) {
            throw new ArgumentNullException3("pixelsPalette");
        }

        this.dataOffset = dataOffset;
        this.dataStream = loadPixelsDataStream;
        this.palette = palette;
        this.width = width;
        this.height = height;
        this.minCodeSize = minCodeSize;
        this.interlaced = interlaced;
    }

    @Override
    public boolean isInterlacedFrame() {
        // Reports false; the interlaced field is consumed only in loadPixelsWith, where it chooses
        // the traversal.
        return false;
    }

    @Override
    public RasterState getFrameInfo() {
        // Only renderPath and loadPixelsWith produce pixels; getFrameInfo and paint throw
        // NotSupportedException2.
        throw new NotSupportedException2();
    }

    @Override
    public void paint(Rectangle2 rect, RasterState state, Compositor compositor) {
        throw new NotSupportedException2();
    }

    /**
     * Needs to be set before renderPath for the frame's transparent color to be applied; composite
     * reads it on every call.
     */
    public void setActiveFrame(LzwImageData activeFrame) {
        this.activeFrame = activeFrame;
    }

    @Override
    public void renderPath(Rectangle2 rectangle, Blitter blitter) {
        // The handler gets its own copy of the rectangle, which is the area it later walks when
        // emitting pixels.
        this.loadPixelsWith(
                rectangle.copy(),
                new PixelRowsHandler(rectangle.copy(), this, blitter));
    }

    public void loadPixelsWith(Rectangle2 rectangle, Compositor sink) {
        // Seeking first makes the loader reusable: every call starts the decompressor at the frame
        // data, wherever earlier reads left the stream.
        this.dataStream.seek(this.dataOffset, 0);
        LzwStreamDecompressor decompressor = new LzwStreamDecompressor(this.dataStream, this.minCodeSize);

        decompressor.initialize();

        // Created with a copy of the requested rectangle before that rectangle is overwritten
        // below, so the decoder still clips to what was asked for.
        FrameDecoder decoder = new FrameDecoder(
                decompressor,
                sink,
                rectangle.copy());

        // Decoding has to start at the frame's top-left, so the walked area becomes full-width
        // rows from row 0 down to the requested bottom; a request (10,20)-(30,40) on a 100-wide
        // frame decodes (0,0)-(100,40) and the decoder clips back to the request. The width is
        // masked to its low 16 bits.
        Rectangle2 initialRect = Rectangle2.fromLTRB(0, 0, width & 0xFFFF, rectangle.getBottom());

        // This overwrites the caller's rectangle object; renderPath passes a copy, but direct
        // callers of loadPixelsWith see their rectangle changed.
        initialRect.copyTo(rectangle);

        // Interlaced frames go through processClipped with the full frame width and height, and
        // non-interlaced ones through processArea over the widened rectangle.
        if (this.interlaced) {
            RegionProcessor.processClipped(
                    rectangle.copy(),
                    this.width & 0xFFFF,
                    this.height & 0xFFFF,
                    decoder);
        } else {
            RegionProcessor.processArea(rectangle.copy(), decoder);
        }
    }
}
