/*
 * Decodes a requested rectangle of an image band by band and hands the finished pixels to a pixel
 * writer. write sets up the region and per-component plane buffers, then asks the decoder for
 * ranges of tile rows while two listeners are attached. onTileData copies each decoded row into
 * the planes and grows the pending rectangle. onRowData flushes a full band through flushTiles and
 * copyRegion, which interleave the planes, convert colour when needed and write the result. The
 * fields carry this band state across the callbacks, so they are only meaningful while write is
 * running.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.core.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.jpeg5.JpegConstants2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.jpeg5.TileMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder.DecodedImageEventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder.RowRangeEventArgs;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.output.PixelDataWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.output.RectangleCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2.PixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2.PixelConverterFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert2.YCbCrToRgbConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2.YcckToCmykConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.profiles.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;

/**
 * Its per-region state is reset by each write call, and the callbacks read it, so one instance
 * should serve one region at a time.
 */
class TiledRasterWriter implements RectangleCallback {

    /**
     * One-based index of the last tile row reported, counted from firstRow; set by both callbacks.
     */
    private int currentRow = 0;
    /**
     * One plane buffer per frame component, sized in write and possibly replaced by the flush in
     * onRowData.
     */
    private byte[][] tileBuffers = new byte[JpegConstants2.MAX_BUFFERS][];
    /**
     * Tile rows held in the plane buffers before a flush; starts at the full region height and is
     * halved when allocation fails.
     */
    private int rowsPerTile = 1;
    /**
     * Number of tile columns across the full frame width, passed to the decoder as the last column
     * index plus one.
     */
    private int tileColumns = 0;
    /**
     * Total tile rows in the region, used by onRowData to flush the final partial band.
     */
    private int regionRows = 0;
    /**
     * Absolute tile row where the region starts, subtracted from decoder row indices to get
     * region-relative rows.
     */
    private int firstRow = 0;
    /**
     * Area covered by the rows gathered since the last band start, which copyRegion reads on
     * flush.
     */
    private Rectangle2 pendingRect = new Rectangle2();
    /**
     * True only when a source was supplied and its colour mode differs from the decoder header's
     * mode.
     */
    private final boolean needsColorConversion;

    private final ProgressiveJpegDecoder imageContext;
    private final PixelData sourceRect;
    private final PixelDataWriter sink;
    private final TiffCompressor options;

    public TiledRasterWriter(
            ProgressiveJpegDecoder imageContext,
            PixelDataWriter sink,
            PixelData source,
            TiffCompressor options) {

        this.imageContext = imageContext;
        this.sink = sink;
        this.options = options;
        // A null source falls back to the decoder's own header, so sourceRect is never null after
        // construction.
        PixelData thisSource = source;
        if (thisSource == null) {
            thisSource = this.imageContext.getHeader();
        }

        sourceRect = thisSource;

        // The test uses the original source argument, so the fallback header never triggers a
        // conversion.
        needsColorConversion =
                source != null
                        && this.imageContext.getHeader().getFormat().getColorMode()
                        != source.getFormat().getColorMode();
    }

    /**
     * Decodes the region in bands and writes every band through the callbacks; an OutOfMemoryError
     * that survives every retry is rethrown as ImageException2.
     */
    @Override
    public void write(Rectangle2 region) {
        // The entropy decoder is reset before marker decoding so state left by an earlier region
        // cannot leak into this one.
        imageContext.getFrame().getEntropyDecoder().reset();

        try {
            Rectangle2 baseRect = new Rectangle2(
                    region.getX(),
                    region.getY(),
                    region.getWidth(),
                    region.getHeight());

            imageContext.decodeMarkers(
                    imageContext.getFrame().getEntropyDecoder(),
                    baseRect.getBounds(),
                    -1,
                    -1,
                    -1,
                    false);

            // Scan sizes are refreshed after markers are read, because the size and tile values
            // used below come from the same frame header.
            imageContext.updateScanSizes();

            // Clips the region to the frame rectangle built from the header's size and width
            // values.
            Rectangle2.intersect(
                    new Rectangle2(
                            0,
                            0,
                            TypeHelper.castTo(Integer.valueOf(imageContext.getFrame().getHeader().size()), 8),
                            TypeHelper.castTo(Integer.valueOf(imageContext.getFrame().getHeader().getWidth()), 8)),
                    region.getBounds())
                    .copyFrom(region);

            // Tile height in pixel rows, e.g. 3 bytes per pixel gives 24, so a region at y 50
            // starts at tile row 2.
            final int tileSize = imageContext.getFrame().getHeader().getBytesPerPixel() * 8;
            int startRow = region.location().getY() / tileSize;
            int rowOffset = startRow;

            tileColumns = TileMath.tilesAlong(
                    TypeHelper.castTo(Integer.valueOf(imageContext.getFrame().getHeader().getWidth()), 8),
                    imageContext.getFrame().getHeader().getBytesPerPixel() * 8);

            // Tile rows the region spans: tiles up to its bottom minus the ones above it, e.g.
            // bottom 100 with tile 24 gives 5 minus 2, which is 3 rows.
            int rows = TileMath.tilesAlong(
                    region.getBottom(),
                    imageContext.getFrame().getHeader().getBytesPerPixel() * 8) - startRow;

            boolean rasterReady = false;
            // The first attempt tries to buffer all region rows at once.
            rowsPerTile = rows;
            regionRows = rows;

            // Row stride of a plane buffer, rounded up to a multiple of 8 times the sample size.
            int bufferRowStride =
                    TileMath.alignUp(
                            TypeHelper.castTo(Integer.valueOf(imageContext.getFrame().getHeader().size()), 8),
                            8 * imageContext.getFrame().getHeader().getSampleSize());

            int tileStride = 8 * imageContext.getFrame().getHeader().getBytesPerPixel();

            // Each pass allocates buffers for the current rowsPerTile; a failed allocation halves
            // it and loops again.
            while (!rasterReady) {
                this.currentRow = 0;

                try {
                    for (int i = 0; i < imageContext.getFrame().getHeader().getComponents().length; i++) {
                        // Each component plane holds rowsPerTile rows, each of bufferRowStride
                        // times tileStride bytes.
                        tileBuffers[i] = new byte[rowsPerTile * bufferRowStride * tileStride];
                    }

                    int rowsLeft = rows;
                    // Finds the largest group of rows, no more than rows, that divides rowsPerTile
                    // evenly, e.g. rows 10 with rowsPerTile 5 tries 10 to 6 and stops at 5, so
                    // each decode step fits inside one band.
                    int rowGroups = rows;
                    while ((rowsPerTile % rowGroups) != 0) {
                        rowGroups--;
                    }

                    firstRow = startRow;
                    int startLine = rowOffset;
                    int endLine = (rowsLeft > rowGroups)
                            ? startLine + rowGroups - 1
                            : startLine + rowsLeft - 1;

                    boolean bufferAllocated = false;
                    ChangeListener<DecodedImageEventArgs> imageDecodedProc;
                    imageDecodedProc = new ChangeListener<DecodedImageEventArgs>() {
                        @Override
                        public void onChange(
                                Object sender,
                                DecodedImageEventArgs e) {

                            TiledRasterWriter.this.onTileData(sender, e);
                        }
                    };
                    ChangeListener<RowRangeEventArgs> imageDecodingProgressProc;
                    imageDecodingProgressProc = new ChangeListener<RowRangeEventArgs>() {
                        @Override
                        public void onChange(
                                Object sender,
                                RowRangeEventArgs e) {

                            TiledRasterWriter.this.onRowData(sender, e);
                        }
                    };

                    // Listeners are attached for each attempt and removed in the finally block, so
                    // a failed attempt leaves the decoder without stale callbacks.
                    while (!bufferAllocated) {
                        try {
                            // hook into decoder
                            imageContext.imageListeners.add(imageDecodedProc);

                            // hook into progress decoder
                            imageContext.progressListeners.add(imageDecodingProgressProc);

                            // Decodes one group of tile rows per call across every column, e.g.
                            // rows 10 with group 5 from start 0 decodes 0 to 4 and then 5 to 9.
                            do {
                                imageContext.decodeRowRange(
                                        startLine,
                                        endLine,
                                        tileColumns - 1,
                                        region.getBounds());

                                // Subtracts the group just decoded, or the remainder when fewer
                                // rows are left, so the loop ends exactly at zero.
                                rowsLeft -= (rowsLeft > rowGroups) ? rowGroups : rowsLeft;
                                startLine = endLine + 1;
                                endLine = (rowsLeft > rowGroups)
                                        ? startLine + rowGroups - 1
                                        : startLine + rowsLeft - 1;
                            } while (rowsLeft != 0);

                            bufferAllocated = true;
                        } catch (OutOfMemoryError e) {
                            // With groups already at one row there is nothing smaller to try, so
                            // the error goes to the outer handler.
                            if (rowGroups == 1) {
                                throw e;
                            }

                            // retry the whole region with smaller row groups that still divide the tile rows
                            rowsLeft = rows;
                            rowGroups--;
                            rowGroups = MathHelper.max(1, rowGroups);
                            while ((rowsPerTile % rowGroups) != 0) {
                                rowGroups--;
                            }

                            startLine = rowOffset;
                            endLine = (rowsLeft > rowGroups)
                                    ? startLine + rowGroups - 1
                                    : startLine + rowsLeft - 1;
                        } finally {
                            // unhook from decoder
                            imageContext.imageListeners.remove(imageDecodedProc);

                            // unhook from progress decoder
                            imageContext.progressListeners.remove(imageDecodingProgressProc);
                        }
                    }

                    // Reached only after every group has decoded without running out of memory.
                    rasterReady = true;
                } catch (OutOfMemoryError e) {
                    // One buffered row is the minimum, so the error then reaches the outer catch
                    // and becomes an ImageException2.
                    if (rowsPerTile == 1) {
                        throw e;
                    }

                    // halve the buffered rows and allocate again
                    rowsPerTile >>= 1;
                    // The old planes are released before the next pass allocates smaller ones.
                    for (int i = 0; i < imageContext.getFrame().getHeader().getComponents().length; i++) {
                        tileBuffers[i] = null;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            throw new ImageException2(
                    "Cannot allocate image in memory. Image size exceeds memory size", e);
        }
    }

    /**
     * Decoder callback for one decoded row: stores each component's data in its plane buffer and
     * tracks the rectangle the band covers.
     */
    private void onTileData(
            Object sender,
            DecodedImageEventArgs e) {

        // Converts the absolute row index to a one-based row within the region, e.g. row index 7
        // with firstRow 5 gives 3.
        currentRow = e.getRowIndex() - firstRow + 1;
        if (e.getData() == null) {
            throw new ArgumentNullException("e.ImageData");
        }

        if (e.getData().length == 0) {
            return;
        }

        // Only the first dataCount entries of the data array are copied, in component order, and
        // all use the length of entry 0.
        int dataCount = 0;
        for (byte[] data : e.getData()) {
            if (data != null) {
                dataCount++;
            }
        }

        final int rowLength = e.getData()[0].length;
        final int localRow = currentRow % rowsPerTile;
        for (int i = 0; i < dataCount; i++) {
            ComponentSpec comp = imageContext.getFrame().getHeader().getComponents()[i];

            // Zero-based row inside the band, e.g. currentRow 6 with rowsPerTile 4 lands in row 1.
            final int dstRow = (rowsPerTile == 1 ? 0 : (currentRow - 1) % rowsPerTile);
            // The byte offset scales the row length by the component's sampling factor and divides
            // by bytes per pixel, so subsampled components fill proportionally less of their
            // plane.
            final int bufferPos =
                    (dstRow * rowLength * (comp.getSamplingFactor() & 0xff))
                            / imageContext.getFrame().getHeader().getBytesPerPixel();
            final int dstWidth =
                    rowLength * (comp.getSamplingFactor() & 0xff) / imageContext.getFrame().getHeader().getBytesPerPixel();
            ArrayHelper.copy(
                    e.getData()[i],
                    0,
                    tileBuffers[i],
                    bufferPos,
                    dstWidth);
        }

        Rectangle2 rect = e.getRect();
        // The first row of a band (localRow 1, e.g. rows 1, 5 and 9 for rowsPerTile 4) starts a
        // new pending rectangle; later rows in the band only extend it downward.
        if (localRow == 1 || rowsPerTile == 1) {
            pendingRect = new Rectangle2(
                    rect.getX(),
                    rect.getY(),
                    rect.getWidth(),
                    rect.getHeight());
        } else if (pendingRect.bottom() < rect.bottom()) {
            // Height grows only when the new row ends below the current rectangle, so repeated
            // rows are not added twice.
            pendingRect.setHeight(pendingRect.getHeight() + rect.getHeight());
        }
    }

    /**
     * Decoder progress callback; flushes the buffered band when it is full or the region is
     * finished.
     */
    private void onRowData(
            Object sender,
            RowRangeEventArgs e) {

        // With rowsPerTile 4 and regionRows 10, flushes happen at rows 4, 8 and 10.
        currentRow = e.getEndRow() - firstRow + 1;

        // A flush happens only when a band is full, or at the region's last tile row. Other
        // progress events are ignored.
        if ((currentRow % rowsPerTile) != 0 && currentRow != regionRows) {
            return;
        }

        // The planes are wrapped in a one-element array so flushTiles and copyRegion can work on
        // the reference held in it.
        final byte[][][] tileStorage = {tileBuffers};
        flushTiles(tileStorage);
        copyRegion(tileStorage, pendingRect.getBounds());

        // Picks up whatever plane array is in the holder after the flush and copy.
        tileBuffers = tileStorage[0];
    }

    /**
     * Asks the image source for an accessor for each frame component and flushes it into the
     * shared plane holder.
     */
    private void flushTiles(byte[][][] buffers) {
        for (ComponentSpec comp : imageContext.getFrame().getHeader().getComponents()) {
            TileAccessor component =
                    imageContext.getImageSource()
                            .forComponent(comp);
            component.flushTo(buffers);
        }
    }

    /**
     * Interleaves the buffered component planes into one pixel buffer for the given rectangle,
     * converts colour if needed, and writes it to the sink.
     */
    private void copyRegion(byte[][][] tileStorage, Rectangle2 tile) {
        final FrameHeader header = imageContext.getFrame().getHeader();
        final int rowWidth = header.size();
        final int bufferRowStride =
                TileMath.alignUp(
                        rowWidth,
                        8 * header.getSampleSize());

        // Here bytes per pixel is the component count, one byte per component in the interleaved
        // output.
        final int bytesPerPixel = header.getComponents().length;

        // Pixel count of the rectangle, e.g. 16 by 8 is 128 pixels and 384 bytes with three
        // components.
        final int pixelWidth = tile.getWidth() * tile.getHeight();
        byte[] tileBuffer = new byte[pixelWidth * bytesPerPixel];

        int bufferPosition = 0;
        // The inner loop runs from tile.left() up to tile.size(), and the same value is the right
        // edge given to the sink.
        final int right = tile.size();
        // interleave the component planes pixel by pixel
        for (int y = 0, bottom = tile.bottom() - tile.top(); y < bottom; y++) {
            for (int left = tile.left(); left < right; left++) {
                for (int component = 0; component < bytesPerPixel; component++) {
                    tileBuffer[bufferPosition++] =
                            tileStorage[0][component][y * bufferRowStride + left];
                }
            }
        }

        byte[] output;
        PixelFormat2 currentFormat;

        // Without conversion, the interleaved bytes go out unchanged in the source's format.
        if (needsColorConversion) {
            currentFormat = imageContext.getHeader().getFormat();
            // Colour mode 5 takes two steps: the bytes are inverted, converted to four-channel
            // CMYK, then converted to three channels using the ICC profiles.
            if (currentFormat.getColorMode() == 5) {
                // Inverts each byte: (255 - b) & 0xff turns 0x00 into 0xFF and 0xFF into 0x00,
                // whatever its sign.
                for (int i = 0; i < tileBuffer.length; i++) {
                    tileBuffer[i] = (byte) (255 - tileBuffer[i] & 0xff);
                }

                byte[] intermediateCmyk =
                        new byte[tileBuffer.length];
                new YcckToCmykConverter(
                        tile.getWidth(),
                        tile.getHeight(),
                        tile.getWidth() * PixelFormat2.ycck().getChannelCount(),
                        currentFormat,
                        tile.getBounds(),
                        PixelFormat2.cmyk(),
                        tile.getWidth() * PixelFormat2.cmyk().getChannelCount())
                        .convert(tile.getBounds(), tileBuffer, 0, intermediateCmyk, 0);

                // Four input channels become three, e.g. 400 bytes for 100 pixels gives 300.
                output =
                        new byte[tileBuffer.length / 4 * 3];

                // Options' profiles are used when present and not disabled; otherwise the built-in
                // RGB and CMYK profiles stand in.
                DefaultBlock rgbProfile =
                        this.options.getPrimaryProfile() != null && !this.options.isProfileDisabled()
                                ? this.options.getPrimaryProfile().getBlock()
                                : IccProfiles.getRgb().getBlock();

                DefaultBlock cmykProfile =
                        this.options.getSecondaryProfile() != null && !this.options.isProfileDisabled()
                                ? this.options.getSecondaryProfile().getBlock()
                                : IccProfiles.getCmyk().getBlock();

                new YCbCrToRgbConverter(
                        tile.getWidth(),
                        tile.getHeight(),
                        tile.getWidth() * PixelFormat2.cmyk().getChannelCount(),
                        PixelFormat2.cmyk(),
                        tile.getBounds(),
                        PixelFormat2.bgr24(),
                        tile.getWidth() * PixelFormat2.bgr24().getChannelCount(),
                        new BinaryStream(rgbProfile),
                        new BinaryStream(cmykProfile))
                        .convert(tile.getBounds(), intermediateCmyk, 0, output, 0);

                // Whatever the conversion produced, the next step treats the output as rgb24.
                currentFormat = PixelFormat2.rgb24();
            } else if (currentFormat.getColorMode() == 4) {
                for (int i = 0; i < tileBuffer.length; i++) {
                    tileBuffer[i] = (byte) (255 - tileBuffer[i] & 0xff);
                }

                DefaultBlock rgbProfile =
                        this.options.getPrimaryProfile() != null && !this.options.isProfileDisabled()
                                ? this.options.getPrimaryProfile().getBlock()
                                : IccProfiles.getRgb().getBlock();

                DefaultBlock cmykProfile =
                        this.options.getSecondaryProfile() != null && !this.options.isProfileDisabled()
                                ? this.options.getSecondaryProfile().getBlock()
                                : IccProfiles.getCmyk().getBlock();

                output =
                        new byte[tileBuffer.length / 4 * 3];
                new YCbCrToRgbConverter(
                        tile.getWidth(),
                        tile.getHeight(),
                        tile.getWidth() * PixelFormat2.cmyk().getChannelCount(),
                        currentFormat,
                        tile.getBounds(),
                        PixelFormat2.bgr24(),
                        tile.getWidth() * PixelFormat2.bgr24().getChannelCount(),
                        new BinaryStream(rgbProfile),
                        new BinaryStream(cmykProfile))
                        .convert(tile.getBounds(), tileBuffer, 0, output, 0);

                currentFormat = PixelFormat2.rgb24();
            } else {
                // Any other colour mode is passed through as is, leaving currentFormat at the
                // header format.
                output = tileBuffer;
            }
        } else {
            currentFormat = sourceRect.getFormat();
            output = tileBuffer;
        }

        // A final generic conversion maps from currentFormat to the source's own format and
        // palette.
        if (needsColorConversion) {
            PixelConverter converter =
                    PixelConverterFactory
                            .createConverter(
                                    tile.getWidth(),
                                    tile.getHeight(),
                                    (header.getBitDepth() & 0xFF) / 8 * currentFormat.getChannelCount() * tile.getWidth(),
                                    null,
                                    currentFormat,
                                    tile,
                                    sourceRect.getPalette(),
                                    sourceRect.getFormat(),
                                    sourceRect.getFormat().getChannelCount() * tile.getWidth(),
                                    0,
                                    null,
                                    null,
                                    0);

            // The size is scaled by the ratio of channel counts, e.g. 300 rgb24 bytes into a
            // four-channel format gives 400.
            byte[] convertedOutput =
                    new byte[sourceRect.getFormat().getChannelCount() * output.length / currentFormat.getChannelCount()];
            converter.convert(tile.getBounds(), output, 0, convertedOutput, 0);

            // Writes the rectangle's pixels with its top-left corner and a corner point from the
            // right edge and the bottom.
            sink.writePixels(
                    tile.getBounds(),
                    convertedOutput,
                    tile.location(),
                    new Point2(right, tile.bottom()));
        } else {
            sink.writePixels(
                    tile.getBounds(),
                    output,
                    tile.location(),
                    new Point2(right, tile.bottom()));
        }
    }
}
