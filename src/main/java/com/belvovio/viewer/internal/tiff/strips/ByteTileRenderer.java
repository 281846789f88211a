/*
 * Decodes a tiled, JPEG-compressed TIFF page into a byte pixel sink. flush builds a
 * ByteTileComposer over the page and tile sizes and hands it this object as the tile provider. The
 * composer then calls readByteTile for the tiles it needs, passing the tile index, column, row and
 * intersection. Each call parses the tile's stream with the JPEG loader and decodes straight into
 * the sink through ByteTileOffsetTransform, which shifts output by the tile's pixel origin.
 */
package com.belvovio.viewer.internal.tiff.strips;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.StreamContainer;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.LoadContext;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegColorOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageProcessor;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.codecs.raster2.ItemList2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.jpeg.decoder.JpegScanDecoder;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.codecs.tiffraster.TiffRaster;
import com.belvovio.viewer.internal.tiff.tile.ByteTileComposer;
import com.belvovio.viewer.internal.tiff.tile.ByteTileProvider;
import com.belvovio.viewer.internal.io.file.ByteStream;

// Renders tile-oriented, JPEG-compressed TIFF pages through the JPEG image
// loader, composing the decoded bytes into the output region.
public class ByteTileRenderer implements Flusher, CurrentValueAccessor, ByteTileProvider {
    /**
     * Used by the composer only when secondaryLookup is null.
     */
    private final RawDataSettings2 primaryLookup;
    /**
     * Preferred for the composer, and the only settings passed to each tile's decode.
     */
    private final RawDataSettings2 secondaryLookup;
    private final BytePixelSink sink;
    private final TiffStreamReader reader;
    /**
     * Bytes holding the shared JPEG tables; when null, no Huffman or quantization tables are set
     * on the options.
     */
    private final byte[] tables;
    /**
     * Stream offsets for each tile, indexed by the tile index that the composer passes to
     * readByteTile.
     */
    private final long[] offsets;
    private final int bitDepth;
    private final int width;
    private final int tileWidth;
    private final int tileHeight;
    private final TiffRaster info;
    /**
     * Memory manager returned by getCurrent and passed to the JPEG loader for each tile.
     */
    private final MemoryManager context;

    public ByteTileRenderer(TiffRaster info, TiffStreamReader reader, byte[] tables, RawDataSettings2 primaryLookup, RawDataSettings2 secondaryLookup, BytePixelSink sink, MemoryManager context) {
        this.info = info;
        this.reader = reader;
        this.tables = tables;
        this.primaryLookup = primaryLookup;
        this.secondaryLookup = secondaryLookup;
        this.sink = sink;
        this.context = context;
        this.offsets = info.getOffsets();
        this.width = info.getWidth();
        this.tileWidth = info.getTileWidth();
        this.tileHeight = info.getTileHeight();
        this.bitDepth = info.getTiffOptions().getBitDepth();
    }

    @Override
    public final MemoryManager getCurrent() {
        return this.context;
    }

    /**
     * The value is ignored, so getCurrent keeps returning the manager given to the constructor.
     */
    @Override
    public final void setCurrent(MemoryManager value) {
    }

    @Override
    public final void flush(Rectangle2 region) {
        // The composer gets the secondary settings when present, otherwise the primary ones, along
        // with the raster's handler provider.
        ByteTileComposer composer = new ByteTileComposer(width, tileWidth, tileHeight, sink, secondaryLookup != null ? secondaryLookup : primaryLookup, info.getHandlerProvider());
        // The composer receives a copy of the region and calls back into readByteTile for its
        // tiles.
        composer.composeTiles(region.copy(), this);
    }

    @Override
    // Decodes one tile straight into the sink, shifted by the tile origin, so
    // nothing is returned. The loader's color model and stream data are always
    // disposed.
    public final byte[] readByteTile(int i, int x, int y,
                                   Rectangle2 intersection) {
        // Tile column and row become a pixel origin: column 2 with 256-pixel tiles gives tx 512.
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
                    // Both table sets are read before either is set on the options, and both
                    // writers are disposed even if a read throws.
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

            // The third argument is true only when the bit depth is 0.
            LoadContext context = JpegLoader2.parseJpeg(stream, options, bitDepth == 0, getCurrent());
            try {
                // Decoder options are configured from the raster before decoding.
                context.getOptions().configure(info);
                ByteTileOffsetTransform offsetTransform = new ByteTileOffsetTransform(new Point2(tx, ty), sink);
                // The decoder receives a copy of the intersection, and its output is shifted by
                // the tile origin.
                context.getOptions().decode(intersection.copy(), secondaryLookup, offsetTransform);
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
    private static class ByteTileOffsetTransform implements BytePixelSink {
        /**
         * Own Point2 filled by copyTo, so the origin does not follow the caller's later changes.
         */
        private final Point2 origin = new Point2();
        private final BytePixelSink delegate;

        public ByteTileOffsetTransform(Point2 offset, BytePixelSink delegate) {
            offset.copyTo(this.origin);
            this.delegate = delegate;
        }

        @Override
        public final void writePixels(Rectangle2 region, byte[] r, Point2 src, Point2 dst) {
            // The four-argument form forwards copies with null context options.
            writePixels(region.copy(), r, src.copy(), dst.copy(), null);
        }

        @Override
        public final void writePixels(Rectangle2 region, byte[] r, Point2 src, Point2 dst, ContextOptions contextOptions) {
            // The decoder's region is moved by the tile origin on a copy.
            Rectangle2 bounds = region.copy();
            // Only the copy is moved; the caller's region keeps its tile-relative position.
            bounds.setX(region.getX() + this.origin.getX());
            bounds.setY(region.getY() + this.origin.getY());
            // dst is the shifted region's end: origin (512, 256) with a 100x50 region at (0, 0)
            // gives (612, 306).
            delegate.writePixels(bounds, r, new Point2(bounds.getX(), bounds.getY()),
                    new Point2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()), contextOptions);
        }
    }
}
