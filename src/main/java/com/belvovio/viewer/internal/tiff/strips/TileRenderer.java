/*
 * Decodes a tiled, JPEG-compressed TIFF page into an int pixel sink. flush builds an
 * IntTileComposer over the page and tile sizes and hands it this object as the tile provider. The
 * composer then calls readIntTile for the tiles it needs. Each call builds decoder options, parses
 * the tile's stream with the JPEG loader and decodes into the sink through TileOffsetTransform,
 * which shifts output by the tile's pixel origin.
 */
package com.belvovio.viewer.internal.tiff.strips;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.StreamContainer;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.FallbackValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.LoadContext;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegColorOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageProcessor;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.codecs.raster2.ItemList2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.jpeg.decoder.JpegScanDecoder;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.codecs.tiffraster.TiffRaster;
import com.belvovio.viewer.internal.tiff.tile.IntTileComposer;
import com.belvovio.viewer.internal.tiff.tile.IntTileProvider;
import com.belvovio.viewer.internal.io.file.ByteStream;

// Renders tile-oriented JPEG TIFFs by decoding each intersecting tile through the
// JPEG image loader and composing the tiles into the output region.
public class TileRenderer extends FallbackValueAccessor implements Flusher, IntTileProvider {
    private final PixelSink sink;
    private final TiffStreamReader reader;
    /**
     * Stream offsets for each tile, indexed by the tile index that the composer passes to
     * readIntTile.
     */
    private final long[] offsets;
    /**
     * Bytes holding the shared JPEG tables; when null, no Huffman or quantization tables are set
     * on the options.
     */
    private final byte[] tables;
    private final int bitDepth;
    private final int width;
    private final int tileWidth;
    private final int tileHeight;
    private final TiffRaster info;

    public TileRenderer(TiffRaster info, TiffStreamReader reader, PixelSink sink, byte[] tables) {
        this.reader = reader;
        this.sink = sink;
        this.tables = tables;
        this.offsets = info.getOffsets();
        this.width = info.getWidth();
        this.tileWidth = info.getTileWidth();
        this.tileHeight = info.getTileHeight();
        this.bitDepth = info.getTiffOptions().getBitDepth();
        this.info = info;
    }

    @Override
    public final void flush(Rectangle2 region) {
        IntTileComposer composer = new IntTileComposer(width, tileWidth, tileHeight, sink);
        // The caller's region object is passed as is, not copied.
        composer.composeTiles(region, this);
    }

    @Override
    // Decodes one tile straight into the sink, shifted by the tile origin, so
    // nothing is returned. The loader's color model and stream data are always
    // disposed.
    public final int[] readIntTile(int i, int x, int y,
                                     Rectangle2 intersection) {
        // Tile column and row become a pixel origin: row 1 with 256-pixel tiles gives ty 256.
        int tx = x * tileWidth;
        int ty = y * tileHeight;

        JpegColorOptions options = new JpegColorOptions();
        options.setColorMode(ItemList2.getColorMode(bitDepth));
        if (tables != null) {
            // Two separate streams over the same bytes let the Huffman and quantization readers
            // each start from the beginning of the tables.
            JpegWriter writer = new JpegWriter((new ByteStream(tables)), true);
            try {
                JpegWriter writer2 = new JpegWriter((new ByteStream(tables)), true);
                try {
                    HuffmanTable[] huffman = JpegScanDecoder.readHuffmanTables(writer);
                    QuantizationTable[] quant = JpegScanDecoder.readQuantizationTables(writer2);
                    options.setHuffmanTables(huffman);
                    options.setQuantizationTables(quant);
                } finally {
                    writer2.dispose();
                }
            } finally {
                writer.dispose();
            }
        }

        long offset = offsets[i];
        // Keeps only the low 32 bits, so an offset that arrived sign-extended, such as -1, becomes
        // 4294967295.
        offset = (long)offset & 0xFFFFFFFFL;

        StreamContainer stream = reader.toStreamContainer(offset);
        try {
            Object obj = null;
            ImageProcessor imageProcessor = null;
            // State and image processor both come from the handler provider, and both stay null
            // when there is none.
            if (info.getHandlerProvider() != null) {
                obj = info.getHandlerProvider().getState();
                imageProcessor = info.getHandlerProvider().getHandler();
            }
            options.setState(obj);
            options.setImageProcessor(imageProcessor);

            // The third argument is true only when the bit depth is 0; the memory manager comes
            // from getCurrent.
            LoadContext context = JpegLoader2.parseJpeg(stream, options, bitDepth == 0, getCurrent());
            try {
                // Decoder options are configured from the raster before decoding.
                context.getOptions().configure(info);
                TileOffsetTransform offsetTransform = new TileOffsetTransform(new Point2(tx, ty), this.sink);
                // The intersection is passed without copying, and output is shifted by the tile
                // origin.
                context.getOptions().decode(intersection, offsetTransform);
            } finally {
                // Runs even if configure or decode throws, releasing the color model data and
                // stream buffer when they exist.
                if (context.getColorModel() != null && context.getColorModel().getData() != null)
                    context.getColorModel().getData().dispose();
                if (context.getStream() != null && context.getStream().getBuffer() != null)
                    context.getStream().getBuffer().dispose();
            }
        } finally {
            if (stream != null)
                stream.dispose();
        }
        // All output has already gone to the sink, so the returned array is always null.
        return null;
    }


    // Shifts each decoded tile region by the tile origin before writing into the
    // output sink.
    private static class TileOffsetTransform implements PixelSink {
        /**
         * Own Point2 filled by copyTo, so the origin does not follow the caller's later changes.
         */
        private final Point2 origin = new Point2();
        private final PixelSink delegate;

        public TileOffsetTransform(Point2 offset, PixelSink delegate) {
            offset.copyTo(this.origin);
            this.delegate = delegate;
        }

        @Override
        public final void writePixels(Rectangle2 region, int[] pixels, Point2 src, Point2 dst) {
            // The decoder's region is moved by the tile origin on a copy.
            Rectangle2 bounds = region.copy();
            // Only the copy is moved; the caller's region keeps its tile-relative position.
            bounds.setX(region.getX() + this.origin.getX());
            bounds.setY(region.getY() + this.origin.getY());
            // dst is the shifted region's end: origin (512, 256) with a 100x50 region at (0, 0)
            // gives (612, 306).
            delegate.writePixels(bounds, pixels, new Point2(bounds.getX(), bounds.getY()),
                    new Point2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()));
        }
    }
}
