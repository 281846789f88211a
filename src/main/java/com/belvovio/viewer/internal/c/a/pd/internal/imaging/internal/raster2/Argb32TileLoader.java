/*
 * Decodes JPEG-compressed TIFF tiles and hands their pixels out as ARGB32 int arrays through a
 * PixelProcessor. renderRegion gives a TileRenderer the grid layout, and this loader goes in as
 * its TileDecoder; readArgb32Tile then decodes one tile. To do so it builds decoder settings, adds
 * Huffman and path-operation tables read from imageBytes when they are present, opens a sub-stream
 * at the tile's offset and lets JpegLoader2 parse it. The parsed palette loads the requested
 * region into an Argb32OffsetProcessor, which moves each rectangle from tile coordinates to image
 * coordinates before passing it to the shared processor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.TableReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LookupTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoadState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loadoptions.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.RawDataImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ProgressEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/**
 * The ARGB32 tile loader.
 */
public class Argb32TileLoader extends PixelDataLoaderBase implements TileDecoder, FillRenderer {
    
    // The begin offsets of the strips in the file.
    private final long[] stripOffsets;
    
    // Tiff image.
    private final RawDataImage tiffImage;
    
    // The stream factory.
    private final ByteDataReader streamSource;
    
    // The table bytes.
    private final byte[] imageBytes;
    
    // The column number.
    private final int columns;
    
    // The tile width.
    private final int tileWidth;
    
    // The tile height.
    private final int tileHeight;
    
    // The samples per pixel.
    private final int samplesPerPixel;
    
    // The pixel data processor.
    private final PixelProcessor processor;
    
    /**
     * Reads the strip offsets, tile grid and samples per pixel out of tiffImage once, so every
     * tile read uses these fixed values; tiffImage must have a color model here.
     */
    public Argb32TileLoader(RawDataImage tiffImage, ByteDataReader streamSource, PixelProcessor processor, byte[] imageBytes) {
        this.streamSource = streamSource;
        this.processor = processor;
        this.imageBytes = imageBytes;
        this.stripOffsets = tiffImage.getStripOffsets();
        this.columns = tiffImage.getColumns();
        this.tileWidth = tiffImage.getTileWidth();
        this.tileHeight = tiffImage.getTileHeight();
        this.samplesPerPixel = tiffImage.getColorModel().getSamplesPerPixel();
        this.tiffImage = tiffImage;
    }

    @Override
    public final void renderRegion(Rectangle2 region) {
        // A new renderer is built on each call from the column count, tile size and processor, and
        // this loader is passed as the decoder argument.
        new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileRenderer(this.columns, this.tileWidth, this.tileHeight, this.processor).render(region, this);
    }

    @Override
    public final int[] readArgb32Tile(int tileNumber, int x, int y, Rectangle2 region) {
        // Tile origin in image pixels is the column and row times the tile size; for example x = 2
        // with 128-pixel tiles gives baseX = 256.
        int baseX = x * this.tileWidth;
        int baseY = y * this.tileHeight;
        ObjectType lss = new ObjectType();
        lss.setLookupTables(LookupTables.create(this.samplesPerPixel));
        // Without imageBytes the table setters are skipped, and parse gets settings that hold only
        // lookup tables.
        if (imageBytes != null) {
            // Each table read gets its own reader over a fresh stream on imageBytes, so both reads
            // start at the first byte; the nested finally blocks close the second reader before
            // the first.
            RowWriter dht = new RowWriter(new MemoryStream2(imageBytes), true);
            try {
                RowWriter dqt = new RowWriter(new MemoryStream2(imageBytes), true);
                try {
                    HuffmanTable[] tables = TableReader.readHuffmanTables(dht);
                    PathOperation2[] qts = TableReader.readPathOperations(dqt);
                    lss.setHuffmanTables(tables);
                    lss.setPathOperations(qts);
                } finally {
                    dqt.close();
                }
            } finally {
                dht.close();
            }
        }
        // The mask reads the stored offset as an unsigned 32-bit value, so -1 becomes 4294967295
        // rather than a negative position.
        long offset = this.stripOffsets[tileNumber] & 0xFFFFFFFFL;
        OffsetStream stream = streamSource.createSubStream(offset);
        try {
            // Tag and progress handler stay null when the image has no progress options.
            Object tag = null;
            ProgressEventHandler eventHandler = null;
            if (this.tiffImage.getProgressOptions() != null) {
                tag = this.tiffImage.getProgressOptions().getTag();
                eventHandler = this.tiffImage.getProgressOptions().getProgressEventHandler();
            }

            lss.setTag(tag);
            lss.setProgressEventHandler(eventHandler);
            // If parse throws, loadState is never set, so only the outer finally runs, and it
            // still closes the stream.
            LoadState loadState = JpegLoader2.parse(stream, lss, getOptions());
            try {
                loadState.getPalette().setTiffImage(this.tiffImage);
                // The offset processor adds the tile origin to every rectangle the palette
                // reports, turning tile-local coordinates into image coordinates.
                Argb32OffsetProcessor offsetProcessor = new Argb32OffsetProcessor(new Point2(baseX, baseY), this.processor);
                loadState.getPalette().loadPartialArgb32Pixels(region, offsetProcessor);
            } finally {
                // There could be stream inside metadata to clean up.
                if (loadState.getFrame() != null && loadState.getFrame().getImageData() != null) {
                    // Frame image data and thumbnail are closed only when present, and this runs
                    // even if loading the pixels throws.
                    loadState.getFrame().getImageData().close();
                }

                if (loadState.getMetadata() != null && loadState.getMetadata().getThumbnail() != null) {
                    loadState.getMetadata().getThumbnail().close();
                }
            }
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        // Pixels reach the caller only through the processor; the return value is null.
        return null;
    }

    /**
     * Forwards the rectangle it receives, moved by the tile origin. The pixel array is passed
     * through unchanged.
     */
    private static class Argb32OffsetProcessor implements PixelProcessor {
        // The offset.
        private final Point2 offset = new Point2();

        /**
         * Processor that receives every rectangle after it has been shifted.
         */
        private final PixelProcessor delegate;
        public Argb32OffsetProcessor(Point2 point, PixelProcessor delegate) {
            point.CloneTo(this.offset);
            this.delegate = delegate;
        }


        @Override
        public final void process(Rectangle2 rectangle, int[] pixels, Point2 point1, Point2 point2) {
            // shifted is a new Rectangle2, so setting its X and Y leaves the caller's rectangle in
            // tile coordinates.
            Rectangle2 shifted = new Rectangle2();
            rectangle.CloneTo(shifted);
            shifted.setX(rectangle.getX() + offset.getX());
            shifted.setY(rectangle.getY() + offset.getY());
            // The end point is the shifted start plus the rectangle size. For example, origin
            // (256, 0) with a 100x50 rectangle at (0, 0) gives (356, 50).
            this.delegate.process(shifted, pixels, new Point2(shifted.getX(), shifted.getY()), new Point2(shifted.getX() + shifted.getWidth(), shifted.getY() + shifted.getHeight()));
        }
    }
}
