/*
 * Decodes a TIFF image whose strips are each compressed as JPEG, and delivers the raw bytes of a
 * requested region to a RawDataCallback. renderRegion walks the strips in file order, parsing each
 * one with JpegLoader2 and tracking the image row where it begins. Rows of a strip that fall
 * inside the region are loaded in strip-local coordinates, and an OffsetProcessor then shifts them
 * back to image coordinates. Settings are rebuilt for each strip and one progress step is reported
 * per strip. Each strip's parse and load run while the code holds the sub-stream's sync root lock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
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
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.RawDataImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;

/**
 * Loads raw strip data for the region given to renderRegion; every strip parse uses the memory
 * options from the constructor.
 */
public class StripLoader2 implements ColorModelAware, FillRenderer {
    /**
     * Buffer handed to the palette's raw-data load for each strip that intersects the region.
     */
    private final RawDataSettings2 sourceData;
    /**
     * Callback that receives the bytes after the strip's starting row is added.
     */
    private final RawDataCallback tileProcessor;
    private final ByteDataReader streamFactory;
    private final byte[] imageBytes;
    /**
     * Holds the color model's samples per pixel, which sizes each strip's lookup tables.
     */
    private final int bitsPerSample;
    private final RawDataImage tiffImage;
    private final MemoryManager options;


    /**
     * tiffImage needs a color model here; its strip offsets and progress options are read later,
     * on each renderRegion call.
     */
    public StripLoader2(RawDataImage tiffImage, ByteDataReader streamFactory, byte[] imageBytes,
                        RawDataSettings2 sourceData, RawDataCallback tileProcessor, MemoryManager options) {
        this.tiffImage = tiffImage;
        this.streamFactory = streamFactory;
        this.imageBytes = imageBytes;
        this.sourceData = sourceData;
        this.tileProcessor = tileProcessor;
        this.options = options;
        this.bitsPerSample = tiffImage.getColorModel().getSamplesPerPixel();
    }

    @Override
    public final MemoryManager getOptions() {
        return options;
    }

    @Override
    public final void setOptions(MemoryManager options) {
    }

    @Override
    public final void renderRegion(Rectangle2 region) {
        // Image row at which the current strip begins; it grows by each strip's page count after
        // that strip is parsed.
        int stripBaseRow = 0;
        ProgressOptions progressOptions = tiffImage.getProgressOptions();
        long[] stripOffsets = tiffImage.getStripOffsets();
        // The tracker counts one step per strip, and each pass reports its step before the strip
        // is read.
        ProgressTracker tracker = ProgressTracker.create(stripOffsets.length, progressOptions);
        // Every strip is parsed, even one outside the region, because stripBaseRow is built by
        // adding each earlier strip's page count.
        for (int i = 0; i < stripOffsets.length; i++) {
            // The mask reads the offset as an unsigned 32-bit value, so -1 becomes 4294967295.
            long stripStart = stripOffsets[i] & 0xFFFFFFFFL;
            ObjectType lss = new ObjectType();
            lss.setLookupTables(LookupTables.create(bitsPerSample));
            // Tables from imageBytes are read again for every strip, each through its own reader
            // so both reads start at the first byte.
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
                        dqt.dispose();
                    }
                } finally {
                    dht.dispose();
                }
            }

            ProgressHelper.notifyProgress(tracker, ProgressStage.RelativeProgress);

            OffsetStream stream = streamFactory.createSubStream(stripStart);
            try {
                // Parsing, the planar check and the raw-data load all run while holding the
                // stream's sync root lock.
                synchronized (stream.getSyncRoot()) {
                    Object lssTag = null;
                    if (tiffImage.getProgressOptions() != null) {
                        lssTag = tiffImage.getProgressOptions().getTag();
                    }

                    lss.setTag(lssTag);
                    // Without progress options, no handler is set on the settings.
                    if (progressOptions != null) {
                        lss.setProgressEventHandler(progressOptions.getProgressEventHandler());
                    }

                    LoadState loadState = JpegLoader2.parse(stream, lss, options);

                    try {
                        // A strip is rejected only when both the parsed strip and the TIFF color
                        // model report planar configuration 2; the exception still passes through
                        // the finally blocks, so image data, thumbnail and stream are disposed.
                        if (loadState.getPalette().getPlanarConfiguration() == 2 && tiffImage.getColorModel().getPlanarConfiguration() == 2) {
                            throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                        }

                        // Strip bounds in image coordinates take x = 0, the header size as width
                        // and the page count as height; for example, the third of three 16-row
                        // strips sits at y = 32 with height 16.
                        Rectangle2 stripRegion = new Rectangle2(0, stripBaseRow, loadState.getHeaderSize(), loadState.getPageCount());
                        // The processor adds stripBaseRow back, so bytes loaded at strip row 8
                        // reach the callback at row 40 when the strip starts at row 32.
                        OffsetProcessor processor = new OffsetProcessor(new Point2(0, stripBaseRow), this.tileProcessor);
                        if (stripRegion.intersectsWith(region)) {
                            Rectangle2 intersect = Rectangle2.intersect(stripRegion, region);
                            // The overlap is moved up by stripBaseRow into strip coordinates: a
                            // region from y = 40 with height 20 meets the strip spanning rows 32
                            // to 48 as y = 40, height 8, which becomes y = 8 in the strip.
                            Rectangle2 shiftedRegion = new Rectangle2(intersect.getX(), intersect.getLocation().getY() - stripBaseRow, intersect.getWidth(), intersect.getHeight());
                            loadState.getPalette().loadRawData(shiftedRegion, this.sourceData, processor);
                        }

                    } finally {
                        TiffDirectory direntry = loadState.getFrame();
                        if (direntry != null) {
                            if (direntry.getImageData() != null) {
                                direntry.getImageData().dispose();
                            }
                        }

                        if (null != loadState.getMetadata() && loadState.getMetadata().getThumbnail() != null) {
                            loadState.getMetadata().getThumbnail().dispose();
                        }
                    }

                    // Advanced after every strip, intersecting or not, so the next strip starts
                    // below this one.
                    stripBaseRow += loadState.getPageCount();
                }
            } finally {
                if (stream != null) {
                    // The stream is disposed after the lock is released, on success and on
                    // failure.
                    stream.dispose();
                }
            }
        }
    }

    private static class OffsetProcessor implements RawDataCallback {
        // The offset.
        private final Point2 offset = new Point2();
        /**
         * Callback that receives the shifted region and points.
         */
        private final RawDataCallback delegate;

        public OffsetProcessor(Point2 offset, RawDataCallback delegate) {
            offset.CloneTo(this.offset);
            this.delegate = delegate;
        }

        @Override
        public final void process(Rectangle2 region, byte[] bytes, Point2 srcPoint, Point2 dstPoint) {
            // The four-argument form forwards clones of its inputs with null image data options.
            this.process(region.Clone(), bytes, srcPoint.Clone(), dstPoint.Clone(), null);
        }

        @Override
        public final void process(Rectangle2 region, byte[] bytes, Point2 srcPoint, Point2 dstPoint, ImageDataOptions options) {
            Rectangle2 shiftedRegion = region.Clone();
            Point2 shiftedSrc = srcPoint.Clone();
            Point2 shiftedDst = dstPoint.Clone();
            // The region and both points are all moved by the offset; for example, offset (0, 32)
            // turns a source point (0, 8) into (0, 40).
            shiftedRegion.offset(offset);
            shiftedSrc.offset(offset);
            shiftedDst.offset(offset);
            this.delegate.process(shiftedRegion, bytes, shiftedSrc, shiftedDst, options);
        }
    }
}
