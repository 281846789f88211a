/*
 * Decodes the tiles of a JPEG-compressed tiled page and delivers ARGB pixels to a sink in image
 * coordinates. renderRegion builds an RgbRenderer over the image height and tile size and passes
 * itself as the RegionReader, so tiles are pulled through loadArgbTile. Each tile gets fresh
 * decode options, which may hold Huffman and quantization tables parsed from the shared JPEG
 * tables, and a sub-stream at the tile's offset. It also gets a loader that writes through
 * OffsetRegionSource, which moves tile-relative bounds by the tile origin. The streams and sources
 * opened for a tile are closed before loadArgbTile returns.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tileio;

import com.belvovio.viewer.internal.ext.imaging.core.Container2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ext.imaging.core.fileformats.jpeg.PaletteData;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.ext.imaging.core.imagedata.MatrixData;
import com.belvovio.viewer.internal.ext.imaging.core.internal.dct.DctDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.ImageLoadContext;
import com.belvovio.viewer.internal.ext.imaging.core.internal.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.ext.imaging.core.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.options.ProcessingOptions;
import com.belvovio.viewer.internal.c.a.i.internal.render.ByteArrayRenderer;
import com.belvovio.viewer.internal.ext.imaging.core.internal.resampling.CellRef;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.ext.imaging.core.internal.tiling.RegionReader;
import com.belvovio.viewer.internal.ext.imaging.core.internal.tiling.RgbRenderer;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class ArgbTileRenderer extends AllocatorFactory implements PixelOperation, RegionReader {
    public ArgbTileRenderer(ByteArrayRenderer image, DataReader container, PixelProcessor sink, byte[] jpegTables) {
        this.reader = container;
        this.pixelProcessor = sink;
        this.jpegTables = jpegTables;
        this.stripOffsets = image.getStripOffsets();
        this.imageHeight = image.getImageHeight();
        this.tileWidth = image.getTileWidth();
        this.tileHeight = image.getTileHeight();
        this.photometric = image.getLayout().getPhotometric();
        this.image = image;
    }

    @Override
    public final void renderRegion(Rectangle2 clip) {
        // A new renderer is built on every call with the pixel sink, so nothing is kept between
        // regions.
        new RgbRenderer(this.imageHeight, this.tileWidth, this.tileHeight, this.pixelProcessor).render(clip, this);
    }

    @Override
    public final int[] loadArgbTile(int tileIndex, int xc, int yc, Rectangle2 tile) {
        // Tile origin: column 1 and row 2 with 256 x 256 tiles gives (256, 512), the shift that
        // OffsetRegionSource applies.
        int tileLeft = xc * this.tileWidth;
        int tileTop = yc * this.tileHeight;
        ProcessingOptions decodeOptions = new ProcessingOptions();
        // The count set here is the photometric index, not the raw photometric value.
        decodeOptions.setCount(CellRef.photometricIndex(photometric));
        if (this.jpegTables != null) {
            // Each table reader gets its own stream over the same bytes, starting at the first
            // byte, so neither depends on where the other stopped reading.
            final DecodeContext huffmanStream = new DecodeContext(new MemoryStream2(this.jpegTables), true);
            try {
                final DecodeContext quantStream = new DecodeContext(new MemoryStream2(this.jpegTables), true);
                try {
                    HuffmanTable[] huffmanTables = DctDecoder.readHuffmanTables(huffmanStream);
                    QuantizationTable[] quantTables = DctDecoder.readQuantTables(quantStream);
                    decodeOptions.setBuffers(huffmanTables);
                    decodeOptions.setItems(quantTables);
                } finally {
                    // The inner stream is closed first, and both are closed even if parsing
                    // throws.
                    quantStream.close();
                }
            } finally {
                huffmanStream.close();
            }
        }
        // The stored offset is used unchanged as the start of this tile's sub-stream.
        long tileOffset = this.stripOffsets[tileIndex];
        OffsetStream tileStream = this.reader.createSubStream(tileOffset);
        try {
            Object dataSource = null;
            Container2 progressHandler = null;
            // The data source and progress handler are passed on only when the page has options;
            // otherwise both stay null.
            if (this.image.getOptions() != null) {
                dataSource = this.image.getOptions().getDataSource();
                progressHandler = this.image.getOptions().getProgressEventHandler();
            }
            decodeOptions.setDataSource(dataSource);
            decodeOptions.setProgressEventHandler(progressHandler);
            // The boolean is true only for raw photometric value 0. The last argument is the
            // memory manager returned by getDecodeOptions.
            final ImageLoadContext loadContext = JpegLoader2.create(tileStream, decodeOptions, this.photometric == 0,
                    getDecodeOptions());
            try {
                loadContext.getLoader().setSource(this.image);
                final OffsetRegionSource offsetSource = new OffsetRegionSource(new Point2(tileLeft, tileTop),
                        this.pixelProcessor);
                // Pixels go to the sink through the offset wrapper during this call rather than
                // being returned.
                loadContext.getLoader().loadPartialArgb32Pixels(tile, offsetSource);
            } finally {
                // Whatever the load outcome, the matrix source and palette thumbnail held by the
                // load context are closed if present.
                final MatrixData matrix = loadContext.getMatrix();
                if (matrix != null && matrix.getSource() != null) {
                    matrix.getSource().close();
                }
                final PaletteData palette = loadContext.getPalette();
                if (palette != null && palette.getThumbnail() != null) {
                    palette.getThumbnail().close();
                }
            }
        } finally {
            if (tileStream != null) {
                tileStream.close();
            }
        }
        // Always null; the sink has already received the pixels.
        return null;
    }

    private final DataReader reader;
    private final PixelProcessor pixelProcessor;
    private final long[] stripOffsets;
    private final byte[] jpegTables;
    private final int photometric;
    private final int imageHeight;
    private final int tileWidth;
    private final int tileHeight;
    private final ByteArrayRenderer image;

    /**
     * Shifts the tile-relative region by the tile offset before passing the pixels on.
     */
    private static class OffsetRegionSource implements PixelProcessor {
        public OffsetRegionSource(Point2 offset, PixelProcessor innerSource) {
            offset.copyTo(this.offset);
            this.delegate = innerSource;
        }

        @Override
        public final void process(Rectangle2 bounds, final int[] argb, Point2 p1, Point2 p2) {
            Rectangle2 shifted = bounds.copy();
            shifted.setX(bounds.getX() + this.offset.getX());
            shifted.setY(bounds.getY() + this.offset.getY());
            this.delegate.process(shifted, argb, new Point2(shifted.getX(), shifted.getY()),
                    new Point2(shifted.getX() + shifted.getWidth(),
                            shifted.getY() + shifted.getHeight()));
        }

        /**
         * Tile origin in image pixels, filled by copyTo in the constructor.
         */
        private final Point2 offset = new Point2();
        private final PixelProcessor delegate;
    }
}
