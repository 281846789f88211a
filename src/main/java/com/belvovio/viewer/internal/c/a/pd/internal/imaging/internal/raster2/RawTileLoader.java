/*
 * Decodes JPEG-compressed TIFF tiles into raw bytes and delivers them, rectangle by rectangle, to
 * a RawDataCallback. renderRegion hands a TiffRenderer the tile grid, the callback, a buffer and
 * the progress options, with this loader as the renderer argument; readRawTile decodes a single
 * tile. Decoding builds per-tile settings with lookup tables and, when imageBytes is set, Huffman
 * and path-operation tables. It then parses the tile stream at its strip offset with JpegLoader2,
 * using the memory options from the constructor. The palette loads the region's raw data, and a
 * RawOffsetProcessor moves each reported rectangle by the tile origin before the callback sees it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.TableReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LookupTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoadState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loadoptions.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.RawDataImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.RegionRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TiffRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ProgressEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/**
 * The tile loader for JPEG compression.
 */
public class RawTileLoader implements RegionRenderer, ColorModelAware, FillRenderer {
    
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
    
    // The buffer.
    private final RawDataSettings2 buffer;
    
    // The mask buffer.
    private final RawDataSettings2 maskBuffer;
    
    // The raw data callback.
    private final RawDataCallback processor;
    
    // The options.
    private final MemoryManager options;
    
    /**
     * Strip offsets, grid size, tile size and samples per pixel are read from tiffImage once;
     * buffer, maskBuffer and options are kept as given, and maskBuffer may be null.
     */
    public RawTileLoader(  
            RawDataImage tiffImage,
            ByteDataReader streamSource,
            byte[] imageBytes,
            RawDataSettings2 buffer,
            RawDataSettings2 maskBuffer,
            RawDataCallback processor,
            MemoryManager options) {
        this.tiffImage = tiffImage;
        this.streamSource = streamSource;
        this.imageBytes = imageBytes;
        this.buffer = buffer;
        this.maskBuffer = maskBuffer;
        this.processor = processor;
        this.options = options;
        this.stripOffsets = tiffImage.getStripOffsets();
        this.columns = tiffImage.getColumns();
        this.tileWidth = tiffImage.getTileWidth();
        this.tileHeight = tiffImage.getTileHeight();
        this.samplesPerPixel = tiffImage.getColorModel().getSamplesPerPixel();
    }
    
    @Override
    public final MemoryManager getOptions() {
        return this.options;
    }
    
    @Override
    public final void setOptions(MemoryManager value) {
    }

    @Override
    public final void renderRegion(Rectangle2 region) {
        // The mask buffer goes to the renderer when it is present; when maskBuffer is null, the
        // plain buffer goes instead.
        new TiffRenderer(this.columns, this.tileWidth, this.tileHeight, this.processor, this.maskBuffer != null ? this.maskBuffer : this.buffer, this.tiffImage.getProgressOptions()).render(region, this);
    }

    @Override
    public final byte[] readRawTile(int tileNumber, int x, int y, Rectangle2 region) {
        // Origin of the tile in image pixels; for example y = 3 with 64-row tiles gives baseY =
        // 192.
        int baseX = x * this.tileWidth;
        int baseY = y * this.tileHeight;
        ObjectType lss = new ObjectType();
        lss.setLookupTables(LookupTables.create(this.samplesPerPixel));
        // Preset tables are read only when imageBytes is set, and each read uses its own reader
        // over a fresh stream so both start at the first byte.
        if (imageBytes != null) {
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
        // Stored offsets are treated as unsigned 32-bit values, and any bits above the low 32 are
        // dropped.
        long offset = this.stripOffsets[tileNumber] & 0xFFFFFFFFL;
        OffsetStream stream = streamSource.createSubStream(offset);
        try {
            Object tag = null;
            ProgressEventHandler eventHandler = null;
            // With no progress options, the tag and handler given to the parser stay null.
            if (this.tiffImage.getProgressOptions() != null) {
                tag = this.tiffImage.getProgressOptions().getTag();
                eventHandler = this.tiffImage.getProgressOptions().getProgressEventHandler();
            }

            lss.setTag(tag);
            lss.setProgressEventHandler(eventHandler);
            // If parse throws, only the outer finally runs, so the stream is still closed.
            LoadState loadState = JpegLoader2.parse(stream, lss, getOptions());
            try {
                // The palette is tied to this TIFF image before any pixel data is read.
                loadState.getPalette().setTiffImage(this.tiffImage);
                RawOffsetProcessor offsetProcessor = new RawOffsetProcessor(new Point2(baseX, baseY), this.processor);
                // maskBuffer is passed as is, even when null, while renderRegion falls back to
                // buffer; the bytes reach the callback through the offset processor.
                loadState.getPalette().loadRawData(region, this.maskBuffer, offsetProcessor);
            } finally {
                // There could be stream inside metadata to clean up.
                if (loadState.getFrame() != null && loadState.getFrame().getImageData() != null) {
                    // Frame image data and thumbnail are closed only if present, including when
                    // loading fails.
                    loadState.getFrame().getImageData().close();
                }

                if (loadState.getMetadata() != null && loadState.getMetadata().getThumbnail() != null) {
                    loadState.getMetadata().getThumbnail().close();
                }
            }
        }
        finally {
            if (stream != null) {
                stream.close();
            }
        }

        // The decoded bytes go out only through the callback; the method returns null.
        return null;
    }
    
    /**
     * Forwards the rectangle it receives, moved by the tile origin. The bytes and image data
     * options are passed through unchanged.
     */
    private static class RawOffsetProcessor implements RawDataCallback {
        // The offset.
        private final Point2 offset = new Point2();

        /**
         * Callback that receives each shifted rectangle.
         */
        private final RawDataCallback delegate;

        public RawOffsetProcessor(Point2 point, RawDataCallback delegate) {
            point.CloneTo(this.offset);
            this.delegate = delegate;
        }
        
        @Override
        public final void process(Rectangle2 rectangle, byte[] bytes, Point2 point1, Point2 point2) {
            // The four-argument form forwards to the five-argument one with null image data
            // options.
            this.process(rectangle, bytes, point1, point2, null);
        }
        
        @Override
        public final void process(Rectangle2 rectangle, byte[] bytes, Point2 point1, Point2 point2, ImageDataOptions imageDataOptions) {
            // For example, origin (0, 192) moves rectangle (10, 20, 30, 40) to (10, 212), and its
            // end point becomes (40, 252).
            Rectangle2 clip = rectangle.Clone();
            clip.setX(clip.getX() + offset.getX());
            clip.setY(clip.getY() + offset.getY());
            // The end point is the shifted start plus the rectangle size.
            this.delegate.process(clip, bytes, new Point2(clip.getX(), clip.getY()), new Point2(clip.getX() + clip.getWidth(), clip.getY() + clip.getHeight()), imageDataOptions);
        }
    }
}
