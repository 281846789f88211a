/*
 * Decodes one LZW-compressed frame from a stream and delivers it as color pixels through a
 * LineProcessor. drawWith pairs a FrameWriter with decodeFrame, which seeks to the stored position
 * and walks an area with RegionTiler. For each tile, FrameDecoder reads that many indices from the
 * shared LzwDecoder, clips them to the requested area and hands them to FrameWriter. FrameWriter
 * builds an int color table, clearing the alpha of the transparent index named by the graphics
 * control, and PixelMapper looks up each index and passes the colors to the callback.
 * setGraphicsControl has to be called before drawing for transparency to apply.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif3;

import com.belvovio.viewer.internal.compression3.LzwDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.core.BufferUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palette;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RegionTiler;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.core.Settings;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageTagException;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GifFrame;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GraphicControlExtension;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ExtendedRenderer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

public class FrameReader implements ExtendedRenderer {

    private final SegmentStream stream;
    private final ColorTable palette;
    /**
     * offsetX becomes the right edge of the tiled area in decodeFrame. Together with offsetY it is
     * also passed to RegionTiler.processTiles for interlaced frames.
     */
    private final int offsetX;
    private final int offsetY;
    private final int minCodeSize;
    private final boolean interlaced;
    /**
     * Stream offset where LZW decoding starts. decodeFrame seeks here on every call, so the frame
     * can be drawn more than once.
     */
    private final long position;
    /**
     * Null means no transparency. FrameWriter reads this field on every render call.
     */
    private GifFrame graphicsControl;

    /**
     * Only stream and palette are checked, and a null for either throws ArgumentNullException. The
     * other values are stored as given.
     */
    public FrameReader(SegmentStream stream, long position, boolean interlaced, ColorTable palette, int offsetX, int offsetY, int minCodeSize) {
        if (stream == null) {
            throw new ArgumentNullException("loadPixelsDataStream");
        }
        if (palette == null) {
            throw new ArgumentNullException("pixelsPalette");
        }
        this.position = position;
        this.stream = stream;
        this.palette = palette;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.minCodeSize = minCodeSize;
        this.interlaced = interlaced;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public RawDataSettings2 getInfo() {
        throw new NotImplementedException();
    }

    @Override
    public void prepare(Rectangle2 activeArea, RawDataSettings2 dataSettings, RowRenderer overlay) {
        throw new NotImplementedException();
    }

    public void setGraphicsControl(GifFrame value) {
        graphicsControl = value;
    }

    /**
     * Each consumer gets its own duplicate of the area. FrameWriter keeps one as its bounds, while
     * decodeFrame overwrites the rectangle it receives.
     */
    @Override
    public void drawWith(Rectangle2 activeArea, LineProcessor drawCallback) {
        final FrameWriter writer = new FrameWriter(activeArea.duplicate(), this, drawCallback);
        decodeFrame(activeArea.duplicate(), writer);
    }

    /**
     * frameArea is changed in place by this method, so drawWith passes a duplicate.
     */
    public void decodeFrame(Rectangle2 frameArea, RowRenderer writer) {
        stream.seek(position, 0);
        final LzwDecoder decoder = new LzwDecoder(stream, minCodeSize);
        // The decoder is reset after the seek so its state starts over at the stored position.
        decoder.reset();
        final FrameDecoder frameDecoder = new FrameDecoder(decoder, writer, frameArea.duplicate());
        // FrameDecoder already holds a duplicate, so its clipping bounds keep the requested area.
        // From here frameArea runs from 0,0 to the converted offsetX on the right and the original
        // bottom, and that region is what gets tiled below.
        Rectangle2.fromLTRB(0, 0, TypeCast.toInt(offsetX, 8), frameArea.getBottom()).copyTo(frameArea);
        // Each finish call reads the next tile's indices from the one decoder, so the order in
        // which processTiles or processArea visit tiles decides which pixels receive which data.
        if (interlaced) {
            RegionTiler.processTiles(frameArea.duplicate(), TypeCast.toInt(Integer.valueOf(offsetX), 8), TypeCast.toInt(Integer.valueOf(offsetY), 8), frameDecoder);
        } else {
            RegionTiler.processArea(frameArea.duplicate(), frameDecoder);
        }
    }

    /**
     * Final stage: maps a block of palette indices to int colors and passes them to the line
     * callback, limited to the part of the block inside the active rectangle.
     */
    private static class PixelMapper implements ImageFinalizer {

        private final byte[] indices;
        private final LineProcessor callback;
        private final int[] palette;

        public PixelMapper(byte[] indices, Rectangle2 pixelBounds, int[] colorTable, LineProcessor writeCallback) {
            palette = colorTable;
            this.indices = indices;
            pixelBounds.copyTo(bounds);
            this.callback = writeCallback;
        }

        /**
         * Area covered by the indices buffer, stored row by row with the bounds width per row.
         */
        private Rectangle2 bounds = new Rectangle2();

        @Override
        public void finish(Rectangle2 activeRect) {
            // Only the overlap of the block and the active rectangle is output, and an empty
            // overlap produces no callback.
            final Rectangle2 activeA = Rectangle2.intersect(bounds.duplicate(), activeRect.duplicate()).duplicate();
            if (!activeA.isEmpty()) {
                final int[] result = new int[activeA.getWidth() * activeA.getHeight()];
                {
                    int y = activeA.getTop();
                    while (y < activeA.getBottom()) {
                        // Row start in the index buffer, measured from the bounds top and left. For
                        // example, with top 10, width 100, y = 12 and no left shift, reading starts
                        // at index 200.
                        int iOffset = (y - bounds.getTop()) * bounds.getWidth() + (activeA.getLeft() - bounds.getLeft());
                        // Output rows are packed at the overlap width. With overlap top 10 and
                        // width 50, y = 12 starts at index 100.
                        int oOffset = (y - activeA.getTop()) * activeA.getWidth();
                        {
                            int x = 0;
                            while (x < activeA.getWidth()) {
                                // An index past the end of the color table throws
                                // ArrayIndexOutOfBoundsException.
                                result[x + oOffset] = palette[TypeCast.toInt(indices[x + iOffset], 6)];
                                x++;
                            }
                        }
                        y++;
                    }
                }
                // The callback gets the overlap, its colors, its top-left corner, and its
                // right-bottom corner as a second point.
                callback.process(activeA.duplicate(), result, activeA.getLocation().copy(), new Point2(activeA.getRight(), activeA.getBottom()));
            }
        }

    }

    /**
     * Receives index blocks from FrameDecoder and forwards them, turned into colors, through a
     * PixelMapper.
     */
    private static class FrameWriter implements RowRenderer {

        private final LineProcessor callback;
        private final FrameReader owner;

        public FrameWriter(Rectangle2 pixelsArea, FrameReader frameDecoder, LineProcessor writeCallback) {
            pixelsArea.copyTo(this.bounds);
            this.owner = frameDecoder;
            this.callback = writeCallback;
        }

        /**
         * The area given to drawWith. render tiles over it, and PixelMapper clips each tile to the
         * block it was given.
         */
        private final Rectangle2 bounds = new Rectangle2();

        /**
         * Builds the color table again for each block, then runs a PixelMapper over the bounds.
         */
        @Override
        public void render(Rectangle2 area, byte[] pixels, Point2 location, Point2 offsetsDelta) {
            {
                final int[] table = owner.palette.toArray();
                if (owner.graphicsControl != null) {
                    final GraphicControlExtension gce = owner.graphicsControl.getGraphicControl();
                    if (gce != null && gce.isTransparent()) {
                        final int trans = TypeCast.toInt(gce.getTransparentIndex(), 6);
                        // A transparent index outside the table is ignored, and every color keeps
                        // its alpha.
                        if ((trans) >= 0 && (trans) < table.length) {
                            {
                                // Clears the alpha of the transparent color
                                table[trans] &= 0xFFFFFF;
                            }
                        }
                    }
                }
                {
                    final PixelMapper mapper = new PixelMapper(pixels, area.duplicate(), table, callback);
                    {
                        RegionTiler.processArea(bounds.duplicate(), mapper);
                    }
                }
            }
        }

    }

    /**
     * Reads one tile of indices per finish call from the shared LzwDecoder and sends the part
     * inside frameBounds to the sink.
     */
    private static class FrameDecoder implements ImageFinalizer {

        private final LzwDecoder lzwDecoder;
        private final RowRenderer sink;
        private final ColorTable colorTable = null;
        private final Palette extension = null;
        private final int[] indices = null;
        private final byte codeSize = 0;
        private final int clearCode = 0;
        private final int endCode = 0;
        private final boolean finished = false;

        public FrameDecoder(LzwDecoder lzwDecoder, RowRenderer sink, Rectangle2 frameBounds) {
            frameBounds.copyTo(this.frameBounds);
            this.lzwDecoder = lzwDecoder;
            this.sink = sink;
        }

        /**
         * The area requested for drawing, copied before decodeFrame replaces its own rectangle.
         */
        private final Rectangle2 frameBounds = new Rectangle2();

        @Override
        public void finish(Rectangle2 tileArea) {
            // A 100 by 8 tile needs 800 index bytes.
            final int recordSize = tileArea.getWidth() * tileArea.getHeight();
            // A limit of zero or less turns this check off. Otherwise a tile larger than the limit
            // throws OutOfMemoryException before any buffer is allocated.
            if (BufferUtils.getAllocationLimit() > 0 && recordSize > BufferUtils.getAllocationLimit()) {
                throw new OutOfMemoryException();
            }
            final Rectangle2 intersection = Rectangle2.intersect(tileArea.duplicate(), frameBounds.duplicate()).duplicate();
            final byte[] record = new byte[recordSize];
            byte[] pixelsDataAux = null;
            // A scratch buffer is made only when the tile overlaps the frame without being equal
            // to the overlap. A tile wholly inside the frame passes null to copyRegion.
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0 && !intersection.equals(TypeCast.box(tileArea))) {
                pixelsDataAux = new byte[intersection.getWidth() * intersection.getHeight()];
            }
            // The whole tile is decoded even when none of it lies in the frame, since skipping it
            // would leave its codes to be read as the next tile's.
            final Settings settings = lzwDecoder.decode(record, record.length).duplicate();
            // Anything other than a full tile, or a result not marked enabled, stops decoding with
            // ImageTagException.
            if (record.length != settings.count || !settings.enabled) {
                throw new ImageTagException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
            }
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                // Overlap in tile-local coordinates. With the tile at 0,16 and an overlap at 10,16
                // of size 50 by 8, this gives 10,0,50,8.
                final Rectangle2 modArea = new Rectangle2(intersection.getLeft() - tileArea.getLeft(), intersection.getTop() - tileArea.getTop(), intersection.getWidth(), intersection.getHeight());
                final byte[] data = BufferUtils.copyRegion(record, tileArea.getWidth(), tileArea.getHeight(), pixelsDataAux, modArea.duplicate(), false);
                // Moved back to image coordinates, 10,16 in that example, before rendering.
                modArea.offset(tileArea.getLocation().copy());
                sink.render(modArea.duplicate(), data, modArea.getLocation().copy(), new Point2(modArea.getRight(), modArea.getBottom()));
            }
        }
    }
}
