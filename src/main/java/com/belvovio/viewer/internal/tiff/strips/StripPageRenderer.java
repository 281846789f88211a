/*
 * Decodes a JPEG-compressed TIFF page strip by strip into an int pixel sink, limited to a
 * requested region. flush walks the raster's offsets in order and builds fresh decoder options for
 * each strip: the color mode comes from the bit depth, and Huffman and quantization tables are
 * parsed from the shared tables bytes when present. It then parses the strip's stream with the
 * JPEG loader, using the memory manager from getCurrent. Decoded strip heights add up to a running
 * Y, so strips must be visited in offset order. OffsetTransform turns strip-relative output back
 * into page coordinates for the sink.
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
import com.belvovio.viewer.internal.thirdparty.imaging.engine.codecs.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegColorOptions;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.codecs.exif.ExifData2;
import com.belvovio.viewer.internal.c.a.cd.g.progress.DefaultProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.progress.HandlerProvider;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.codecs.raster2.ItemList2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.jpeg.decoder.JpegScanDecoder;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.codecs.tiffraster.TiffRaster;
import com.belvovio.viewer.internal.io.file.ByteStream;

// Renders strip-oriented, JPEG-compressed TIFF pages through the JPEG image
// loader. The raster is decoded strip by strip and each strip is written into
// the sink at its Y offset.
public class StripPageRenderer extends FallbackValueAccessor implements Flusher {
    private final PixelSink sink;
    private final TiffStreamReader reader;
    /**
     * Bytes holding the shared JPEG tables; when null, no Huffman or quantization tables are set
     * on the options.
     */
    private final byte[] tables;
    /**
     * Read once from the raster's TIFF options; it selects the color mode and the loader's third
     * argument.
     */
    private final int bitDepth;
    private final TiffRaster info;

    public StripPageRenderer(TiffRaster info, TiffStreamReader reader, PixelSink sink, byte[] tables) {
        this.reader = reader;
        this.sink = sink;
        this.tables = tables;
        this.bitDepth = info.getTiffOptions().getBitDepth();
        this.info = info;
    }

    @Override
    // Strip bounds follow from the cumulative decoded heights, and only strips
    // that intersect the requested region are decoded; the loader's color model
    // and stream data are always disposed.
    public final void flush(Rectangle2 region) {
        // Top row of the current strip in page coordinates, equal to the sum of the decoded
        // heights of all earlier strips.
        int currentY = 0;
        HandlerProvider handlerProvider = info.getHandlerProvider();
        // The progress total is the strip count, and update is called once per strip before its
        // stream is opened.
        DefaultProgressStateHolder progress = DefaultProgressStateHolder.create(info.getOffsets().length, handlerProvider);
        for (int i = 0; i < info.getOffsets().length; i++) {
            long offset = info.getOffsets()[i];
            // Keeps only the low 32 bits, so an offset that arrived sign-extended, such as -1,
            // becomes 4294967295.
            offset = (long)offset & 0xFFFFFFFFL;
            JpegColorOptions options = new JpegColorOptions();
            options.setColorMode(ItemList2.getColorMode(bitDepth));
            // True only when the bit depth is 0; passed as the loader's third argument.
            boolean isGrayscale = bitDepth == 0;
            if (tables != null) {
                // Two separate streams over the same bytes let the Huffman and quantization
                // readers each start from the beginning of the tables.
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
            ProgressHelper.update(progress, 0);

            // The container is disposed in the outer finally, even when parsing or decoding
            // throws.
            StreamContainer container = reader.toStreamContainer(offset);
            try {
                // The lock on the container's sync root is held for the whole parse, decode and
                // cleanup of one strip.
                synchronized (container.getSyncRoot()) {
                    Object obj = null;
                    if (info.getHandlerProvider() != null)
                        obj = info.getHandlerProvider().getState();
                    options.setState(obj);
                    if (handlerProvider != null)
                        options.setImageProcessor(handlerProvider.getHandler());

                    LoadContext context = JpegLoader2.parseJpeg(container, options, isGrayscale, getCurrent());
                    try {
                        // Coding process 2 combined with planar configuration 2 is rejected; the
                        // throw happens inside the try, so cleanup still runs.
                        if (context.getOptions().getCodingProcess() == 2 && info.getTiffOptions().getPlanarConfiguration() == 2)
                            throw new NotSupportedException2("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                        // The strip spans from x 0 across getIndex columns and from currentY down
                        // getCount rows of the page.
                        Rectangle2 stripBounds = new Rectangle2(0, currentY, context.getIndex(), context.getCount());
                        OffsetTransform offsetTransform = new OffsetTransform(new Point2(0, currentY), sink);
                        if (stripBounds.intersects(region)) {
                            Rectangle2 intersected = Rectangle2.intersect(stripBounds, region);
                            // Example: with currentY 32 and a region starting at row 40, the
                            // strip-relative y is 8.
                            Rectangle2 transformedRect = new Rectangle2(intersected.getX(), intersected.getLocation().getY() - currentY, intersected.getWidth(), intersected.getHeight());
                            context.getOptions().decode(transformedRect, offsetTransform);
                        }
                    } finally {
                        // Runs whether the strip was decoded, skipped or failed.
                        ExifData2 colorModel = context.getColorModel();
                        if (colorModel != null)
                            if (colorModel.getData() != null)
                                colorModel.getData().dispose();
                        JfifHeader stream = context.getStream();
                        if (stream != null)
                            if (stream.getBuffer() != null)
                                stream.getBuffer().dispose();
                    }
                    // Advances even for skipped strips, so later strips keep correct page rows;
                    // two 16-row strips put the third at y 32.
                    currentY += context.getCount();
                }
            } finally {
                if (container != null)
                    container.dispose();
            }
        }
    }


    // Writes pixels into the output sink, translated by the current strip offset.
    private static class OffsetTransform implements PixelSink {
        /**
         * Own Point2 filled by copyTo, so the origin does not follow the caller's later changes.
         */
        private final Point2 origin = new Point2();
        private final PixelSink delegate;

        public OffsetTransform(Point2 offset, PixelSink delegate) {
            offset.copyTo(this.origin);
            this.delegate = delegate;
        }

        @Override
        public final void writePixels(Rectangle2 region, int[] pixels, Point2 src, Point2 dst) {
            // Strip-relative coordinates are shifted into page coordinates.
            region.offset(this.origin.copy());
            // src and dst are shifted in place by the same origin as the region.
            src.offset(this.origin.copy());
            dst.offset(this.origin.copy());
            delegate.writePixels(region.copy(), pixels, src.copy(), dst.copy());
        }
    }
}
