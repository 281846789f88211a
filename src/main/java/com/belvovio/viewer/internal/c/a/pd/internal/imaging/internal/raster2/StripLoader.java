/*
 * Decodes an image stored as JPEG-compressed strips and passes the ARGB32 pixels inside a
 * requested region to a PixelProcessor. readRegion walks the strip offsets in order and parses
 * each strip with JpegLoader2 into a LoadState. It tracks where each strip begins in location and
 * advances that value by the strip's getPageCount. The part of a strip inside the region is loaded
 * in strip-local coordinates, and a TranslatingProcessor shifts it back before the shared
 * processor sees it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegtables.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.LoadState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loadoptions.ParseOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LookupTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.RawDataImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JfifInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;

public class StripLoader extends PixelDataLoaderBase implements FillRenderer {
    private final PixelProcessor processor;
    private final ByteDataReader source;
    private final byte[] tableData;
    /**
     * Bytes per row from the image directory, used to size the lookup tables built for each strip.
     */
    private final int rowBytes;
    private final RawDataImage image;

    public StripLoader(RawDataImage source, ByteDataReader reader, PixelProcessor processor, byte[] tableData) {
        this.source = reader;
        this.processor = processor;
        this.tableData = tableData;
        this.rowBytes = source.getDirectory().getBytesPerRow();
        image = source;
    }

    @Override
    public final void readRegion(Rectangle2 region) {
        // Row where the current strip starts in image coordinates, summed from the heights of the
        // strips before it.
        int location = 0;
        ProgressOptions progress = image.getProgressOptions();
        // The tracker counts one step per strip, and each step is reported before that strip is
        // parsed.
        ProgressTracker tracker = ProgressTracker.create(image.getStripOffsets().length, progress);
        for (int i = 0; i < image.getStripOffsets().length; i++) {
            // Keeps the low 32 bits as an unsigned offset, so a stored -1 becomes 4294967295
            // instead of a negative position.
            long offset = image.getStripOffsets()[i] & 0xFFFFFFFFL;
            ParseOptions
                    options = new ParseOptions();

            options.setLookupTables(LookupTables.create(rowBytes));

            // Shared tables are parsed again for every strip. Each of the two readers works over
            // its own memory stream starting at the beginning of tableData, one for Huffman tables
            // and one for quantization tables.
            if (tableData != null) {
                RowWriter first = new RowWriter(new MemoryStream2(tableData), true);

                try {
                    RowWriter second = new RowWriter(new MemoryStream2(tableData), true);

                    try {
                        HuffmanTable[] hf = ObjectType.readHuffmanTables(first);
                        PathOperation2[] qt = ObjectType.readQuantizationTables(second);
                        options.setHuffmanTables(hf);
                        options.setQuantizationTables(qt);
                    } finally {
                        second.dispose();
                    }
                } finally {
                    first.dispose();
                }
            }

            ProgressHelper.notifyProgress(tracker, ProgressStage.RelativeProgress);

            OffsetStream stream = source.createSubStream(offset);

            try {
                // The lock on the sub-stream's sync root is held for the whole parse and pixel
                // load.
                synchronized (stream.getSyncRoot()) {
                    Object state = null;
                    if (image.getProgressOptions() != null) {
                        state = image.getProgressOptions().getState();
                    }

                    options.setState(state);

                    if (progress != null) {
                        options.setProgressEventHandler(progress.getProgressEventHandler());
                    }
                    LoadState s = JpegLoader2.parse(stream, options, this.getListener());

                    try {
                        // A palette reporting process 2 cannot be combined with planar
                        // configuration 2. The exception ends the whole region read.
                        if (s.getPalette().getProcess() == 2) {
                            if ((image.getDirectory().getPlanarConfiguration() == 2)) {
                                throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                            }
                        }
                        // Strip bounds in image coordinates: x from 0 with width getHeaderSize, y
                        // from location with height getPageCount.
                        Rectangle2 t = new
                                Rectangle2(0, location, s.getHeaderSize(), s.getPageCount());
                        TranslatingProcessor translator = new TranslatingProcessor(new
                                Point2(0, location), this.processor);
                        if (t.intersectsWith(region)) {
                            // Converts the overlap to strip-local rows. For example, with 16-row
                            // strips the third strip starts at location 32, a region starting at
                            // row 40 becomes local row 8, and the translator adds 32 back.
                            Rectangle2 intersection = Rectangle2.intersect(t, region);
                            Rectangle2 r = new
                                    Rectangle2(intersection.getX(), (intersection.getLocation().getY() - location), intersection.getWidth(), intersection.getHeight());
                            s.getPalette().loadPartialArgb32Pixels(r, translator);
                        }
                    } finally {
                        // Disposes the frame's image data and the JFIF thumbnail, when present,
                        // whether or not the pixel load succeeded.
                        TiffDirectory frame = s.getFrame();
                        if (frame != null) {
                            if (frame.getImageData() != null) {
                                frame.getImageData().dispose();
                            }

                        }
                        JfifInfo jfif = s.getMetadata();
                        if (jfif != null) {
                            if (jfif.getThumbnail() != null) {
                                jfif.getThumbnail().dispose();
                            }

                        }
                    }

                    // Reached only after a strip parsed and loaded without error, so the next
                    // strip starts right after this one's rows.
                    location += s.getPageCount();
                }

            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }
        }
    }

    /**
     * Forwards pixel callbacks to the wrapped processor after shifting the rectangle, location and
     * target point by a fixed offset. readRegion sets that offset to the strip's starting row.
     */
    private static class TranslatingProcessor implements PixelProcessor {

        private final Point2 offset = new Point2();
        private final PixelProcessor target;

        public TranslatingProcessor(Point2 offset, PixelProcessor processor) {
            // The parameters shadow the fields of the same names. CloneTo writes the given point
            // into this instance's own Point2.
            offset.CloneTo(this.offset);
            target = processor;
        }

        @Override
        public final void process(Rectangle2 rectangle, int[] pixels, Point2 location, Point2 target) {
            // Offsets the results of Clone() rather than the arguments, then passes them on with
            // the same pixel array.
            Rectangle2 r = rectangle.Clone();
            Point2 l = location.Clone();
            Point2 t = target.Clone();
            r.offset(offset);
            l.offset(offset);
            t.offset(offset);
            this.target.process(r, pixels, l, t);
        }
    }
}
