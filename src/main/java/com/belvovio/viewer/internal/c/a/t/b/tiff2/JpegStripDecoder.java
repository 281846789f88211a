/*
 * Decodes JPEG-compressed TIFF image data into a region sink, either tile by tile or strip by
 * strip depending on the inherited tiled flag. decodeStrip picks a TileWriter or a StripWriter2
 * and hands it to RenderDispatcher with a copy of the destination region. For each tile or strip,
 * both writers build a fresh ImageData configuration. It gets a depth chosen from the photometric
 * value, optional Huffman and quantization tables read from the shared data array, and the context
 * of the load options when present. Each segment is then opened at its stored offset and parsed by
 * JpegLoader2. Its pixels are decoded through a sink that shifts segment-local coordinates to
 * image coordinates.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff2;

public class JpegStripDecoder extends com.belvovio.viewer.internal.codecs.imaging.core.impl.decoder.StripDecoder {
    /**
     * Optional load options, which may be null; when present, their context goes into every
     * segment's configuration.
     */
    private final com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2 source;
    /**
     * Optional bytes from which Huffman and quantization tables are read again for every tile or
     * strip; when null, no tables are preset in the configuration.
     */
    private byte[] data;

    public JpegStripDecoder(com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2 options, int width, int height, com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2 source) {
        super(options, width, height);
        this.source = source;
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * Writers capture this array when decodeStrip creates them, so set it before decodeStrip to
     * affect that call.
     */
    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public void decodeStrip(com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader tileSource, com.belvovio.viewer.internal.drawing10.IntRectangle destRegion, com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter regionSink) {
        // The tiled flag chooses per-tile decoding by tile index; otherwise strips are decoded in
        // offset order and stacked from the top of the image.
        com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor writer = this.tiled ? new TileWriter(this, tileSource, regionSink, this.data) : new StripWriter2(this, tileSource, regionSink, this.data);
        com.belvovio.viewer.internal.c.a.t.b.palettes.RenderDispatcher.dispatch(destRegion.copy(), writer);
    }

    /**
     * Processor that hands region splitting to a TileRegionReader and passes itself as the
     * TileDecoder, so per-tile work happens in decodeTile.
     */
    private static class TileWriter implements com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor, com.belvovio.viewer.internal.codecs.imaging.core.impl.tiling.TileDecoder {
        private final com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter sink;
        private final com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader tileSource;
        /**
         * Per-tile byte offsets taken from the owner's stripOffsets and indexed by the tile index
         * that decodeTile receives.
         */
        private final long[] offsets;
        private final byte[] pixelData;
        private final int samplesPerPixel;
        /**
         * Full image width, passed to TileRegionReader together with the tile size.
         */
        private final int stride;
        private final int tileWidth;
        private final int tileHeight;
        private final JpegStripDecoder owner;

        public TileWriter(JpegStripDecoder owner, com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader tileSource, com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter sink, byte[] pixelData) {
            this.tileSource = tileSource;
            this.sink = sink;
            this.pixelData = pixelData;
            this.offsets = owner.stripOffsets;
            this.stride = owner.getWidth();
            this.tileWidth = owner.tileWidth;
            this.tileHeight = owner.tileHeight;
            // The photometric value is used only to pick the configuration's color depth through
            // ColorDepths.depthFor.
            this.samplesPerPixel = owner.getOptions().getPhotometric();
            this.owner = owner;
        }

        @Override
        public final void process(com.belvovio.viewer.internal.drawing10.IntRectangle region) {
            // Each call builds a new TileRegionReader from the image width, tile size and sink,
            // and gives it a copy of the region.
            new com.belvovio.viewer.internal.c.a.t.b.tiling.TileRegionReader(stride, tileWidth, tileHeight, sink).readRegion(region.copy(), this);
        }

        @Override
        public final int[] decodeTile(int index, int tileX, int tileY, com.belvovio.viewer.internal.drawing10.IntRectangle destRegion) {
            // Tile origin in image pixels
            int x = tileX * tileWidth;
            // Example: with 256x256 tiles, tileX 2 and tileY 1 give the origin (512, 256), which
            // TileOffsetSink later adds to every decoded rectangle.
            int y = tileY * tileHeight;
            com.belvovio.viewer.internal.shaded.imaging.core.graphics.imagedata.ImageData config = new com.belvovio.viewer.internal.shaded.imaging.core.graphics.imagedata.ImageData();
            config.setDepth(com.belvovio.viewer.internal.codecs.imaging.core.impl.palettes.ColorDepths.depthFor(samplesPerPixel));
            // Each reader gets its own stream over the same pixelData, so the Huffman and
            // quantization reads do not share a read position.
            if (pixelData != null) {
                com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter stream = new com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter(new com.belvovio.viewer.internal.io7.MemoryStream2(pixelData), true);
                try {

                    com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter quantStream = new com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter(new com.belvovio.viewer.internal.io7.MemoryStream2(pixelData), true);
                    try {
                        com.belvovio.viewer.internal.jpeg10.HuffmanTable[] huffmanTables = com.belvovio.viewer.internal.c.a.t.b.block.JpegDecoder.readHuffmanTables(stream);
                        com.belvovio.viewer.internal.jpeg10.QuantTable[] quantTables = com.belvovio.viewer.internal.c.a.t.b.block.JpegDecoder.readQuantTables(quantStream);

                        config.setTiles(huffmanTables);
                        config.setPalette(quantTables);
                    }
                    finally
                    {
                        // The nested finally blocks dispose the quantization stream and then the
                        // Huffman stream, even when reading a table throws.
                        if (quantStream != null)
                            quantStream.dispose();
                    }
                }
                finally
                {
                    if (stream != null)
                        stream.dispose();
                }
            }
            // Offsets are stored as unsigned 32-bit values
            long o = offsets[index] & 0xffffffffL;
            com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream tileStream = tileSource.openStream(o);
            try {
                Object context = null;
                // Without load options the configuration gets a null context.
                if (owner.source != null)
                    context = owner.source.getContext();

                config.setContext(context);
                // The tile's JPEG structure is parsed from its own stream with the depth, tables
                // and context prepared above.
                com.belvovio.viewer.internal.jpeg11.TiffPageState state = com.belvovio.viewer.internal.jpeg11.JpegLoader2.parseStructure(tileStream, config);

                try {
                    state.getPalette().setOwner(owner);
                    // Decoded rectangles arrive in tile-local coordinates, so they are routed
                    // through TileOffsetSink to reach the shared sink at the tile's image
                    // position.
                    com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter offsetWriter = new TileOffsetSink(new com.belvovio.viewer.internal.drawing10.IntPoint(x, y), this.sink);
                    state.getPalette().decode(destRegion.copy(), offsetWriter);
                }
                finally
                {
                    // Streams held by the parsed color profile and compression info are disposed
                    // whether or not decoding succeeds, and each is checked for null because
                    // either may be absent.
                    if (state.getColorProfile() != null && state.getColorProfile().getStream() != null)
                        state.getColorProfile().getStream().dispose();

                    if (state.getCompressionInfo() != null && state.getCompressionInfo().getStream() != null)
                        state.getCompressionInfo().getStream().dispose();
                }
            }
            finally
            {
                if (tileStream != null)
                    tileStream.dispose();
            }

            // Pixels reach the caller only through the sink, so the return value is always null.
            return null;
        }

        /**
         * Unlike OffsetSink, this sink builds a shifted copy of the rectangle. It drops the
         * incoming source and size points and forwards the shifted rectangle's start and end
         * corners in their place.
         */
        private static class TileOffsetSink implements com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter {
            private final com.belvovio.viewer.internal.drawing10.IntPoint offset = new com.belvovio.viewer.internal.drawing10.IntPoint();
            private final com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter downstream;

            public TileOffsetSink(com.belvovio.viewer.internal.drawing10.IntPoint offset, com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter downstream) {
                offset.copyTo(this.offset);
                this.downstream = downstream;
            }

            @Override
            public final void filter(com.belvovio.viewer.internal.drawing10.IntRectangle dest, int[] buffer, com.belvovio.viewer.internal.drawing10.IntPoint source, com.belvovio.viewer.internal.drawing10.IntPoint size) {
                // The origin is added to a copy of the incoming rectangle. Example: origin (512,
                // 256) and a 64x64 rectangle at (0, 0) forward the end point (576, 320).
                com.belvovio.viewer.internal.drawing10.IntRectangle shifted = dest.copy();
                shifted.setX(dest.getX() + offset.getX());
                shifted.setY(dest.getY() + offset.getY());

                downstream.filter(shifted, buffer, new com.belvovio.viewer.internal.drawing10.IntPoint(shifted.getX(), shifted.getY()), new com.belvovio.viewer.internal.drawing10.IntPoint(shifted.getX() + shifted.getWidth(), shifted.getY() + shifted.getHeight()));
            }
        }
    }

    /**
     * Processor that walks every strip in offset order, stacking them vertically from row 0, and
     * decodes only the part of each strip that overlaps the requested region.
     */
    private static class StripWriter2 implements com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor {
        private final com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter sink;
        private final com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader tileSource;
        private final byte[] pixelData;
        private final int samplesPerPixel;
        private final JpegStripDecoder owner;

        public StripWriter2(JpegStripDecoder owner, com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader tileSource, com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter sink, byte[] pixelData) {
            this.tileSource = tileSource;
            this.sink = sink;
            this.pixelData = pixelData;
            this.samplesPerPixel = owner.getOptions().getPhotometric();
            this.owner = owner;
        }

        @Override
        public final void process(com.belvovio.viewer.internal.drawing10.IntRectangle region) {
            // The image row where the current strip starts. It grows by each parsed strip's
            // height, so strip placement comes from the JPEG data of earlier strips.
            int y = 0;

            // Every strip is opened and parsed, even one lying wholly outside the region, because
            // its height is needed to place the strips after it.
            for (int i = 0; i < owner.stripOffsets.length; i++) {
                // Offsets are stored as unsigned 32-bit values
                long o = owner.stripOffsets[i] & 0xffffffffL;

                com.belvovio.viewer.internal.shaded.imaging.core.graphics.imagedata.ImageData config = new com.belvovio.viewer.internal.shaded.imaging.core.graphics.imagedata.ImageData();
                config.setDepth(com.belvovio.viewer.internal.codecs.imaging.core.impl.palettes.ColorDepths.depthFor(samplesPerPixel));
                // As in TileWriter, the tables are read from two separate streams over pixelData,
                // and this is repeated for each strip.
                if (pixelData != null) {
                    com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter stream = new com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter(new com.belvovio.viewer.internal.io7.MemoryStream2(pixelData), true);
                    try {
                        com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter quantStream = new com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter(new com.belvovio.viewer.internal.io7.MemoryStream2(pixelData), true);
                        try {
                            com.belvovio.viewer.internal.jpeg10.HuffmanTable[] huffmanTables = com.belvovio.viewer.internal.c.a.t.b.block.JpegDecoder.readHuffmanTables(stream);
                            com.belvovio.viewer.internal.jpeg10.QuantTable[] quantTables = com.belvovio.viewer.internal.c.a.t.b.block.JpegDecoder.readQuantTables(quantStream);

                            config.setTiles(huffmanTables);
                            config.setPalette(quantTables);
                        }
                        finally
                        {
                            if (quantStream != null)
                                quantStream.dispose();
                        }
                    } finally {
                        if (stream != null)
                            stream.dispose();
                    }
                }

                com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream tileStream = tileSource.openStream(o);
                try {
                    // Parsing and decoding this strip happen while holding the monitor of the
                    // stream's value, so other code synchronizing on that object waits until the
                    // strip is done.
                    synchronized (tileStream.getValue()) {
                        Object context = null;
                        if (owner.source != null)
                            context = owner.source.getContext();

                        config.setContext(context);
                        com.belvovio.viewer.internal.jpeg11.TiffPageState state = com.belvovio.viewer.internal.jpeg11.JpegLoader2.parseStructure(tileStream, config);

                        try {
                            // Two components combined with planar configuration 2 raise
                            // NotSupportedException2. The exception still passes through the
                            // finally blocks that dispose the parsed streams and the strip stream.
                            if (state.getPalette().getComponentCount() == 2 && owner.getOptions().getPlanarConfiguration() == 2) {
                                throw new com.belvovio.viewer.internal.codecs.imaging.core.errors.NotSupportedException2("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                            } else {
                                // Example: with 64-row strips, the third strip (i = 2) starts at y
                                // = 128, so fragment covers rows 128 to 191 across the parsed
                                // width.
                                com.belvovio.viewer.internal.drawing10.IntRectangle fragment = new com.belvovio.viewer.internal.drawing10.IntRectangle(0, y, state.getWidth(), state.getHeight());
                                // The origin (0, y) adds the strip's starting row back onto every
                                // rectangle decoded in strip-local rows.
                                com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter offsetWriter = new OffsetSink(new com.belvovio.viewer.internal.drawing10.IntPoint(0, y), this.sink);
                                if (fragment.overlaps(region.copy())) {
                                    com.belvovio.viewer.internal.drawing10.IntRectangle intersection = com.belvovio.viewer.internal.drawing10.IntRectangle.intersect(fragment.copy(), region.copy()).copy();
                                    // Converts the overlap back to strip-local rows while keeping
                                    // the column position. Example: region rows 100 to 199 against
                                    // the strip at y = 64 with height 64 overlap at rows 100 to
                                    // 127, giving srcRegion y 36 and height 28.
                                    com.belvovio.viewer.internal.drawing10.IntRectangle srcRegion = new com.belvovio.viewer.internal.drawing10.IntRectangle(intersection.getX(), intersection.getLocation().getY() - y, intersection.getWidth(), intersection.getHeight());
                                    state.getPalette().decode(srcRegion.copy(), offsetWriter);
                                }
                            }
                        }
                        finally
                        {
                            if (state.getColorProfile() != null && state.getColorProfile().getStream() != null)
                                state.getColorProfile().getStream().dispose();

                            if (state.getCompressionInfo() != null && state.getCompressionInfo().getStream() != null)
                                state.getCompressionInfo().getStream().dispose();
                        }

                        // Advanced after the cleanup, even for a strip that did not overlap, so
                        // the next strip starts directly below this one.
                        y += state.getHeight();
                    }
                }
                finally
                {
                    if (tileStream != null)
                        tileStream.dispose();
                }
            }
        }

        /**
         * Applies the strip origin to the rectangle and to both points, then forwards copies of
         * them. Unlike TileOffsetSink, the point arguments themselves are passed on after the
         * shift rather than replaced.
         */
        private static class OffsetSink implements com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter {
            private final com.belvovio.viewer.internal.drawing10.IntPoint offset = new com.belvovio.viewer.internal.drawing10.IntPoint();
            private final com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter downstream;

            public OffsetSink(com.belvovio.viewer.internal.drawing10.IntPoint offset, com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter downstream) {
                offset.copyTo(this.offset);
                this.downstream = downstream;
            }

            @Override
            public final void filter(com.belvovio.viewer.internal.drawing10.IntRectangle region, int[] pixelData, com.belvovio.viewer.internal.drawing10.IntPoint source, com.belvovio.viewer.internal.drawing10.IntPoint dest) {
                // Example: with origin (0, 128), a rectangle decoded at strip row 36 is forwarded
                // at image row 164.
                region.offsetByPoint(offset.copy());
                source.offsetBy(offset.copy());
                dest.offsetBy(offset.copy());
                downstream.filter(region.copy(), pixelData, source.copy(), dest.copy());
            }
        }
    }
}
