/*
 * Decodes an image stored as a series of JPEG streams, one at each strip offset, stacked top to
 * bottom. For each offset, the visitor seeks the stream and prepares a BlockData. When shared
 * table bytes are set, it also loads Huffman and quantization tables from them. It then reads the
 * JPEG header, places the strip at the running top, and decodes only the part that overlaps the
 * requested region. PixelRowMapper shifts the strip-local output back into image coordinates for
 * the sink. The stream position is restored at the end.
 */
package com.belvovio.viewer.internal.ccitt;

import com.belvovio.viewer.internal.core.engine.imaging.graphics.common.BlockSizes;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RegionProcessor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.streams.TiffOutputStream;
import com.belvovio.viewer.internal.lib.shared.imaging.image.jpegdata.BlockData;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.tiff.JpegInfo;
import com.belvovio.viewer.internal.c.a.cd.g.tiff.JpegParser;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.tiff2.TileStripDecoder;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.JpegStreamWriter;
import com.belvovio.viewer.internal.jpeg2.QuantizationTable;

public class TileDecoder extends TileStripDecoder {
    /**
     * When null, no Huffman or quantization tables are preloaded into the blocks.
     */
    private byte[] sourceBytes;

    public TileDecoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    public void setSourceBytes(byte[] value) {
        this.sourceBytes = value;
    }

    @Override
    public void decode(TiffOutputStream stream_, ColorModelSource region, ColorTransform sink_) {
        TileVisitor visitor = new TileVisitor(this, stream_, sink_, this.sourceBytes);
        RegionProcessor.processWhole(region.copy(), visitor);
    }

    private static class TileVisitor implements RowFilter {
        private final ColorTransform sink;
        private final long[] stripOffsets;
        private final TiffOutputStream stream;
        private final int stripLength;
        private final byte[] sourceBytes;

        public TileVisitor(TileDecoder owner, TiffOutputStream stream, ColorTransform sink, byte[] sourceBytes) {
            this.stream = stream;
            this.sink = sink;
            this.sourceBytes = sourceBytes;
            this.stripOffsets = owner.getOptions().getStripOffsets();
            // The value from getPhotometric is what BlockSizes.sizeOf uses to size each block
            // below.
            this.stripLength = owner.getOptions().getPhotometric();
        }

        @Override
        public void filter(ColorModelSource region) {
            // Decode each JPEG strip in turn and forward the part that overlaps the region
            long currentOffset = this.stream.getPosition();
            // Running sum of strip heights. Strips of height 16 and 16 place the third strip at
            // top 32.
            int top = 0;
            for (int i = 0; i < this.stripOffsets.length; i++) {
                this.stream.seek(this.stripOffsets[i]);
                BlockData block = new BlockData();
                block.setSize(BlockSizes.sizeOf(this.stripLength));
                if (this.sourceBytes != null) {
                    // Tables are re-read for every strip from new readers, so each read starts at
                    // the beginning of sourceBytes.
                    HuffmanTable[] huffmanTables = JpegScanDecoder.readHuffmanTables(new JpegStreamWriter(new ByteStream(this.sourceBytes)));
                    QuantizationTable[] quantizationTables = JpegScanDecoder.readQuantTables(new JpegStreamWriter(new ByteStream(this.sourceBytes)));
                    block.setPalettes(huffmanTables);
                    block.setChunks(quantizationTables);
                }
                // Disposed in finally, so it is released even if header parsing or decoding
                // throws.
                SubStream substream = new SubStream(this.stream.getBaseStream());
                try {
                    JpegInfo jpegInfo = JpegParser.readJpegInfo(substream, block);
                    // Each strip is taken to start at x 0 and to span the JPEG's own width and
                    // height.
                    ColorModelSource strip = new ColorModelSource(0, top, jpegInfo.getWidth(), jpegInfo.getHeight());
                    ColorTransform mappedSink = new PixelRowMapper(new Point2(0, top), this.sink);
                    if (strip.intersects(region.copy())) {
                        ColorModelSource intersection = ColorModelSource.intersect(strip.copy(), region.copy()).copy();
                        // Converts the overlap to strip-local rows. With top 32 and an overlap
                        // starting at y 40, decoding starts at local row 8.
                        ColorModelSource copy = new ColorModelSource(intersection.getX(), intersection.getLocation().getY() - top,
                                intersection.getWidth(), intersection.getHeight());
                        jpegInfo.getFrame().decodeRegion(copy.copy(), mappedSink);
                    }
                    // top advances even for strips outside the region, which keeps the positions
                    // of later strips correct.
                    top += jpegInfo.getHeight();
                } finally {
                    if (substream != null)
                        substream.dispose();
                }
            }
            this.stream.seek(currentOffset);
        }


        /**
         * Shifts strip-relative coordinates by the strip origin before passing them on.
         */
        private static class PixelRowMapper implements ColorTransform {
            private final ColorTransform delegate;
            private final Point2 origin = new Point2();

            public PixelRowMapper(Point2 origin_, ColorTransform delegate_) {
                origin_.copyTo(this.origin);
                this.delegate = delegate_;
            }

            @Override
            public void process(ColorModelSource source, int[] pixels, Point2 start, Point2 end) {
                Point2 location = source.getLocation().copy();
                location.addPoint(this.origin.copy());
                source.setLocation(location);
                start.addPoint(this.origin.copy());
                end.addPoint(this.origin.copy());
                this.delegate.process(source.copy(), pixels, start.copy(), end.copy());
            }
        }
    }
}
