/*
 * Decodes JPEG-compressed TIFF pixel data into a ScanlineSink for a requested area. readImage
 * picks TileDrawer for tiled images and StripDrawer otherwise, then passes it with a copy of the
 * area to TileProcessor.process. The decoding itself happens in the drawers' begin methods. For
 * each strip or tile, both drawers rebuild Huffman and quantization tables from the shared bytes
 * set by setData. Each then opens a sub-stream at that block's offset, parses it with JpegLoader2,
 * and lets its decoder write through a sink that moves output from block-local to image
 * coordinates. The drawers capture the tables reference when readImage runs, so setData must come
 * first.
 */
package com.belvovio.viewer.internal.c.a.a.c.bV;

import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.imaging.core.impl.lib.color.ColorSpaceMapper;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.color.TileProcessor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.QuantTable;
import com.belvovio.viewer.internal.jpeg.ScanDecoder;
import com.belvovio.viewer.internal.imaging.core.engine.common.jpegheaders.JpegHeaderTables;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders.ImageInfo;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffImageReader;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileSource;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileWriter;

public class StripImage extends TiffImageReader {
    /**
     * Optional load state. When it is non-null, its tag is copied into the JPEG headers before
     * each strip or tile is parsed; otherwise a null tag is set.
     */
    private final LoadState options2;
    /**
     * JPEG tables bytes shared by every strip or tile. When this is null, the drawers skip table
     * loading and leave the headers without Huffman or quantization tables.
     */
    private byte[] data;

    public StripImage(TiffOptions2 tiffOptions2, int width, int height, LoadState loadState) {
        super(tiffOptions2, width, height);
        this.options2 = loadState;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    @Override 
    public void readImage(DataReader dataReader, Rectangle2 rectangle2, ScanlineSink scanlineSink) {
        // Tiled images are decoded tile by tile, stripped images strip by strip.
        PathStarter pathStarter = isTiled ? new TileDrawer(this, dataReader, scanlineSink, this.data) : new StripDrawer(this, dataReader, scanlineSink, this.data);
        TileProcessor.process(rectangle2.copy(), pathStarter);
    }

    /**
     * Decodes a stripped image in which every strip is a standalone JPEG stream stacked below the
     * previous one. Only the part of each strip that overlaps the requested area is decoded.
     */
    private static class StripDrawer implements PathStarter {
        private final ScanlineSink sink;
        private final DataReader stream;
        private final byte[] jpegTables;
        private final int bitsPerSample;
        private final StripImage owner;

        public StripDrawer(StripImage owner, DataReader reader, ScanlineSink sink, byte[] jpegTables) {
            this.stream = reader;
            this.sink = sink;
            this.jpegTables = jpegTables;
            // The photometric interpretation value is kept under this field name and later passed
            // to ColorSpaceMapper.mapColorSpace for each strip's headers.
            this.bitsPerSample = owner.getOptions().getPhotometricInterpretation();
            this.owner = owner;
        }

        /**
         * Walks all strips in order, keeping y as the top row of the current strip. y grows by
         * each parsed strip's height, so every strip is parsed even when it lies outside the area.
         * Example with strips 64 rows high and an area of (0,100,50,20): strip 0 at y=0 is
         * skipped, strip 1 at y=64 is decoded, and strip 2 at y=128 is skipped.
         */
        @Override
        public final void begin(Rectangle2 rectangle) {
            int y = 0;
            for (int i = 0; i < owner.stripOffsets.length; i++) {
                // The mask keeps only the low 32 bits as an unsigned value, so an offset with the
                // sign bit set is not read as negative.
                long offset = owner.stripOffsets[i] & 0xFFFFFFFFL;
                // Fresh headers are built per strip, so tables and the tag set for one strip are
                // not carried into the next.
                JpegHeaderTables headers = new JpegHeaderTables();
                headers.setRestartInterval(ColorSpaceMapper.mapColorSpace(this.bitsPerSample));
                if (jpegTables != null) {
                    // Two frame headers are built over separate streams of the same bytes. One is
                    // read for Huffman tables and the other for quantization tables, so each read
                    // starts at the beginning of the tables data. Both are disposed in finally
                    // blocks even if a read throws.
                    JpegFrameHeader jpegFrameHeader = new JpegFrameHeader(new ByteArrayStream(jpegTables), true);
                    try {
                        JpegFrameHeader jpegFrameHeader2 = new JpegFrameHeader(new ByteArrayStream(jpegTables), true);
                        try {
                            HuffmanTable[] huffmanTables = ScanDecoder.readHuffmanTables(jpegFrameHeader);
                            QuantTable[] quantTables = ScanDecoder.readQuantTables(jpegFrameHeader2);
                            headers.setHuffmanTables(huffmanTables);
                            headers.setQuantTables(quantTables);
                        } finally {
                            if (jpegFrameHeader2 != null) {
                                jpegFrameHeader2.dispose();
                            }
                        }
                    } finally {
                        if (jpegFrameHeader != null) {
                            jpegFrameHeader.dispose();
                        }
                    }
                }
                // The sub-stream starts at this strip's offset and is disposed in the outer
                // finally, whether the strip succeeds or fails.
                StreamWrapper lockedStream = stream.createSubStream(offset);
                try {
                    // Parsing and decoding run while holding the monitor of the wrapped value.
                    // Other code that synchronizes on the same object waits until this strip is
                    // done.
                    synchronized (lockedStream.getValue()) {
                        {
                            Object tag = null;
                            if (owner.options2 != null) {
                                tag = owner.options2.getTag();
                            }
                            headers.setTag(tag);
                            ImageInfo jpegImage = JpegLoader2.parseJpeg(lockedStream, headers);
                            try {
                                // Compression mode 2 combined with planar configuration 2 is
                                // rejected before any pixels are decoded. The finally block still
                                // disposes the reader streams.
                                if (jpegImage.getDecoder().getCompressionMode() == 2 && owner.getOptions().getPlanarConfiguration() == 2) {
                                    throw new NotSupportedException2("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                                }
                                Rectangle2 stripRectangle = new Rectangle2(0, y, jpegImage.getWidth(), jpegImage.getHeight());
                                // Decoder output is in strip-local rows, and this sink shifts it
                                // down by y into image rows.
                                StripOffsetSink sink = new StripOffsetSink(new PointInt(0, y), this.sink);
                                if (stripRectangle.intersectsWith(rectangle.copy())) {
                                    Rectangle2 clippedRect = Rectangle2.intersect(stripRectangle.copy(), rectangle.copy()).copy();
                                    // Converts the clipped area back to strip-local rows by
                                    // subtracting y. With y=64 and a clipped area of
                                    // (0,100,50,20), the decoder receives (0,36,50,20).
                                    Rectangle2 rectangle2 = new Rectangle2(clippedRect.getX(), clippedRect.getLocation().getY() - y, clippedRect.getWidth(), clippedRect.getHeight());
                                    jpegImage.getDecoder().decode(rectangle2.copy(), sink);
                                }
                            } finally {
                                // Reader streams are disposed only when present, whether decoding
                                // finished or threw.
                                if (jpegImage.getScanReader() != null && jpegImage.getScanReader().getStream() != null) {
                                    jpegImage.getScanReader().getStream().dispose();
                                }
                                if (jpegImage.getFrameReader() != null && jpegImage.getFrameReader().getStream() != null) {
                                    jpegImage.getFrameReader().getStream().dispose();
                                }
                            }
                            // Advances to the top of the next strip. This also runs for skipped
                            // strips, which keeps later strips at the correct rows.
                            y += jpegImage.getHeight();
                        }
                    }
                } finally {
                    if (lockedStream != null) {
                        lockedStream.dispose();
                    }
                }
            }
        }

        /**
         * Sink wrapper that shifts rendered output by a fixed origin, here (0, strip top).
         */
        private static class StripOffsetSink implements ScanlineSink {
            private final PointInt offset = new PointInt();
            private final ScanlineSink sink;

            public StripOffsetSink(PointInt offset, ScanlineSink sink) {
                offset.copyTo(this.offset);
                this.sink = sink;
            }

            @Override
            public final void render(Rectangle2 rectangle, int[] dstBuffer, PointInt dstOffset, PointInt dstSize) {
                // The rectangle, destination offset and destination size are each moved by the
                // origin before being forwarded. Example with origin (0,64): a rectangle at
                // (0,0,50,16) is forwarded at (0,64,50,16), and both points also gain 64 on y.
                rectangle.offsetBy(offset.copyPoint());
                dstOffset.offsetBy(offset.copyPoint());
                dstSize.offsetBy(offset.copyPoint());
                sink.render(rectangle.copy(), dstBuffer, dstOffset.copyPoint(), dstSize.copyPoint());
            }
        }
    }

    /**
     * Decodes a tiled image. TileWriter walks the area using the tile sizes and this object as its
     * tile source; tileData decodes one tile's JPEG stream into the sink at that tile's position.
     */
    private static class TileDrawer implements TileSource, PathStarter {
        private final ScanlineSink sink;
        private final DataReader stream;
        /**
         * Per-tile stream offsets, indexed by the tileIndex argument of tileData.
         */
        private final long[] stripOffsets;
        private final byte[] jpegTables;
        private final int bitsPerSample;
        private final int tileWidth;
        private final int tileHeight;
        private final int tileDepth;
        private final StripImage owner;

        public TileDrawer(StripImage owner, DataReader reader, ScanlineSink sink, byte[] jpegTables) {
            this.stream = reader;
            this.sink = sink;
            this.jpegTables = jpegTables;
            this.stripOffsets = owner.stripOffsets;
            // These three fields take the owner's width, tileWidth and tileLength, in that order,
            // and are passed in the same order to TileWriter. tileData multiplies tileX by
            // tileHeight and tileY by tileDepth to find a tile's origin.
            this.tileWidth = owner.getWidth();
            this.tileHeight = owner.tileWidth;
            this.tileDepth = owner.tileLength;
            this.bitsPerSample = owner.getOptions().getPhotometricInterpretation();
            this.owner = owner;
        }

        @Override
        public final void begin(Rectangle2 rectangle) {
            // A new writer is built on each begin call, holding the three sizes and the final
            // sink.
            final TileWriter writer = new TileWriter(tileWidth, tileHeight, tileDepth, sink);
            writer.writeTiles(rectangle.copy(), this);
        }

        @Override
        public final int[] tileData(int tileIndex, int tileX, int tileY, Rectangle2 rectangle2) {
            // Tile origin in image pixels. Example: tileX=2 and tileY=1, with tileHeight=256 and
            // tileDepth=256, give (512,256).
            final int offsetX = tileX * tileHeight;
            final int offsetY = tileY * tileDepth;
            // Headers and tables are rebuilt for every tile, in the same way as for strips.
            JpegHeaderTables headers = new JpegHeaderTables();
            headers.setRestartInterval(ColorSpaceMapper.mapColorSpace(this.bitsPerSample));
            if (this.jpegTables != null) {
                JpegFrameHeader jpegFrameHeader = new JpegFrameHeader(new ByteArrayStream(jpegTables), true);
                try {
                    JpegFrameHeader jpegFrameHeader2 = new JpegFrameHeader(new ByteArrayStream(jpegTables), true);
                    try {
                        HuffmanTable[] huffmanTables = ScanDecoder.readHuffmanTables(jpegFrameHeader);
                        QuantTable[] quantTables = ScanDecoder.readQuantTables(jpegFrameHeader2);
                        headers.setHuffmanTables(huffmanTables);
                        headers.setQuantTables(quantTables);
                    } finally {
                        if (jpegFrameHeader2 != null) {
                            jpegFrameHeader2.dispose();
                        }
                    }
                } finally {
                    if (jpegFrameHeader != null) {
                        jpegFrameHeader.dispose();
                    }
                }
            }
            // Low 32 bits of the tile offset, read as unsigned.
            long offsetValue = stripOffsets[tileIndex] & 0xFFFFFFFFL;
            StreamWrapper lockedStream = stream.createSubStream(offsetValue);
            try {
                {
                    Object tag = null;
                    if (this.owner.options2 != null) {
                        tag = this.owner.options2.getTag();
                    }
                    headers.setTag(tag);
                    ImageInfo jpegImage = JpegLoader2.parseJpeg(lockedStream, headers);
                    try {
                        // The decoder is given the owning reader before decoding, a step the strip
                        // path does not take.
                        jpegImage.getDecoder().setImage(this.owner);
                        TileOffsetSink tileOffsetSink = new TileOffsetSink(new PointInt(offsetX, offsetY), this.sink);
                        // The rectangle argument reaches the decoder unchanged, and the sink adds
                        // the tile origin to everything the decoder renders.
                        jpegImage.getDecoder().decode(rectangle2.copy(), tileOffsetSink);
                    } finally {
                        // Reader streams are disposed only when present, whether or not decoding
                        // threw.
                        if (jpegImage.getScanReader() != null && jpegImage.getScanReader().getStream() != null) {
                            jpegImage.getScanReader().getStream().dispose();
                        }
                        if (jpegImage.getFrameReader() != null && jpegImage.getFrameReader().getStream() != null) {
                            jpegImage.getFrameReader().getStream().dispose();
                        }
                    }
                }
            } finally {
                if (lockedStream != null) {
                    lockedStream.dispose();
                }
            }
            // Pixels reach the sink during decode, so no array is returned.
            return null;
        }

        /**
         * Forwards the render bounds moved by the tile origin. The destination size point is the
         * shifted start plus the bounds size.
         */
        private static class TileOffsetSink implements ScanlineSink {
            private final PointInt offset = new PointInt();
            private final ScanlineSink sink;

            public TileOffsetSink(PointInt offset, ScanlineSink sink) {
                offset.copyTo(this.offset);
                this.sink = sink;
            }

            @Override
            public final void render(Rectangle2 bounds, int[] buffer, PointInt srcPos, PointInt dstPos) {
                // With origin (512,256), bounds (0,0,256,256) become (512,256,256,256) and are
                // sent with size point (768,512).
                Rectangle2 shifted = bounds.copy();
                shifted.setX(bounds.getX() + offset.getX());
                shifted.setY(bounds.getY() + offset.getY());
                sink.render(shifted, buffer, new PointInt(shifted.getX(), shifted.getY()),
                        new PointInt(shifted.getX() + shifted.getWidth(), shifted.getY() + shifted.getHeight()));
            }
        }
    }
}
