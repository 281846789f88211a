/*
 * Decodes bitmap pixel data for a region either into bytes in a requested pixel format or into int
 * pixels. getSettings describes the native layout. processTo and setPixelSink each wrap the
 * decoder in a region worker and pass it to PaintUtils.processRegion with the pool. The worker's
 * flush reads the region's raw bytes through readPixelData, which handles RLE8, RLE4,
 * codec-compressed and plain row data. Byte output converts the raw bytes with a PixelConverter
 * and hands them to a BytePixelSink; int output unpacks them through BitmapCodec or the subclass's
 * decodeRows. The BmpImage held in buffer supplies each worker's fallback value, and processTo
 * also takes the image width from it.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.shared.imaging.drawing.BitmapStream;
import com.belvovio.viewer.internal.shared.imaging.drawing.ItemCollection3;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.ElementSizes;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.FallbackValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap2.BitmapCodec;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.SynchronizedStreamWrapper;
import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.pixels.decoding.Rgb16Loader;
import com.belvovio.viewer.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BlockCopier;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteTransform;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CounterHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.WeakKey;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * DIB (Device Independent Bitmap) decoder.
 */
public abstract class DibDecoder extends ScanlineLocator implements ManagedImage {

    /**
     * Handed to PaintUtils.processRegion on every region pass; when it is non-null, its tag is
     * also passed to the PixelConverter.
     */
    private final ContextOptions pool;
    /**
     * Holds the image given to setBuffer; processTo and setPixelSink dereference it, so setBuffer
     * must be called before either.
     */
    private WeakKey<BmpImage> buffer;

    protected DibDecoder(BitmapFile fileHeader, BitmapStream stream, Palette palette, ContextOptions pool) {
        super(fileHeader, stream, palette);
        this.pool = pool;
    }

    public final BmpImage getBuffer() {
        return buffer.getReferent();
    }

    public final void setBuffer(BmpImage value) {
        buffer = new WeakKey<>(value);
    }

    @Override
    public RawDataSettings2 getSettings() {
        RawDataSettings2 settings = new RawDataSettings2();
        BitmapFile fileHeader = getGeometry();
        settings.setColorModel(getSource());
        // The line size is the header's row stride, which getRowStride reuses when a region spans
        // the full image width.
        settings.setLineSize(fileHeader.getRowStride());
        int bpp;
        // The bit count is masked to its low 16 bits so it reads as unsigned; e.g. 4 selects the
        // 4-bpp indexed BGR format, and any value other than 1, 2, 4, 8, 16, 24 or 32 throws.
        switch (bpp = fileHeader.getBitsPerPixel() & 65535) {
        case 1:
            settings.setPixelFormat(ColorSpace2.getBgrIndexed1Bpp());
            break;
        case 2:
            settings.setPixelFormat(ColorSpace2.getBgrIndexed2Bpp());
            break;
        case 4:
            settings.setPixelFormat(ColorSpace2.getBgrIndexed4Bpp());
            break;
        case 8:
            settings.setPixelFormat(ColorSpace2.getBgrIndexed8Bpp());
            break;
        case 16:
            // At 16 bpp this decoder must be an Rgb16Loader for the cast; its 565 flag picks
            // between the 5-6-5 and 5-5-5 layouts.
            settings.setPixelFormat((TypeHelper.cast(this, Rgb16Loader.class)).getRgb565() ? ColorSpace2.getBgr16Bpp565() : ColorSpace2.getBgr16Bpp555());
            break;
        case 24:
            settings.setPixelFormat(ColorSpace2.getBgr24Bpp());
            break;
        case 32:
            settings.setPixelFormat(ColorSpace2.getBgr32Bpp());
            break;
        default:
            throw new NotSupportedException2(Strings.concat(new String[]{"The ",
                                                        IntFormatter.format(bpp),
                                                        " bits count is not supported."}));
        }
        return settings;
    }

    @Override
    public boolean isDirty() {
        // Tied only to the header's compressed flag: data that BitmapCodec decodes is reported as
        // not dirty.
        return !getGeometry().isCompressed();
    }

    @Override
    public void processTo(Rectangle2 region, RawDataSettings2 settings, BytePixelSink sink) {
        BmpImage image = getBuffer();
        // The worker copies the settings' format, color model, palette, compression, filter,
        // offset and line size at construction, so later setter calls on settings do not affect
        // this pass.
        PaletteRegionDecoder imageDataFlusher = new PaletteRegionDecoder(this, settings, sink, image.getWidth());
        // Each worker is seeded with the image's fallback value before it is handed to
        // processRegion.
        imageDataFlusher.setCurrent(image.getFallbackValue());
        // The worker implements ImageSource: flush decodes a region, and sizeOf, offsetOf and
        // getMaxSize report the bytes a flush allocates.
        PaintUtils.processRegion(region, imageDataFlusher, this.pool);
    }

    @Override
    public void setPixelSink(Rectangle2 destRect, PixelSink sink) {
        TrueColorRegionDecoder imageDataFlusher = new TrueColorRegionDecoder(this, sink);
        // Unlike processTo this reads the image through buffer.get(), then seeds the int-output
        // worker with its fallback value.
        imageDataFlusher.setCurrent(this.buffer.get().getFallbackValue());
        PaintUtils.processRegion(destRect, imageDataFlusher, this.pool);

    }

    /**
     * Unpacks uncompressed raw bytes of a region into int pixels; TrueColorRegionDecoder calls it
     * with the raw byte count divided by the region height as the last argument.
     */
    public abstract void decodeRows(int[] pixels, byte[] bytes, Rectangle2 region, int int0);

    /**
     * Receives the raw pixel data of a region before it is converted; does nothing by default.
     */
    public void setPalette(byte[] value) {
    }

    /**
     * Region worker for byte output: reads raw bytes, shows them to the owner through setPalette,
     * converts them to the target pixel format and writes them to the BytePixelSink.
     */
    private static class PaletteRegionDecoder extends RleDataDecoder implements ImageSource {
        private final BytePixelSink sink;
        private final int imageWidth;
        private final ColorSpace2 bitmapHeader;
        private final Palette palette;
        private final ItemCollection3 paletteEntries;
        private final ByteTransform compression;
        private final BlockCopier filter;
        private final int dataOffset;
        private final int rowBytes;

        public PaletteRegionDecoder(DibDecoder owner, RawDataSettings2 settings, BytePixelSink sink, int imageWidth) {
            super(owner);
            this.sink = sink;
            this.imageWidth = imageWidth;
            this.bitmapHeader = settings.getPixelFormat();
            this.palette = settings.getColorModel();
            this.paletteEntries = settings.getPalette();
            this.compression = settings.getCompression();
            this.filter = settings.getFilter();
            this.dataOffset = settings.getDataOffset();
            this.rowBytes = settings.getLineSize();
        }

        @Override
        public final void flush(Rectangle2 region) {
            byte[] paletteData = this.readPixelData(region);
            this.owner.setPalette(paletteData);
            BitmapFile paletteFileHeader = this.owner.getGeometry();
            BitmapFile trueColorFileHeader = new BitmapFile();
            trueColorFileHeader.setDefaults();
            trueColorFileHeader.setWidth(paletteFileHeader.getWidth());
            trueColorFileHeader.setBitsPerPixel(this.bitmapHeader.getTotalBits() & 65535);
            // The output buffer holds height rows of getRowStride bytes, sized for the target
            // format rather than the source.
            byte[] convertedPixels = new byte[this.getRowStride(region) * region.getHeight()];
            createConverter(paletteFileHeader, region).convertBytes(region, paletteData, 0, convertedPixels, 0);
            // The sink receives the region together with its top-left location and its
            // right/bottom corner.
            sink.writePixels(region,
                             convertedPixels,
                             region.getLocation(),
                             new Point2(region.getRight(), region.getBottom()));
        }

        @Override
        public long sizeOf(Rectangle2 region) {
            ImageState2 navigationData = owner.locateRegion(region);
            // Raw source bytes: locateRegion's width is the byte count of one source row,
            // multiplied by the region height.
            long paletteSize = ElementSizes.sizeOf(byte.class, navigationData.width * region.getHeight());
            // A default header with the image width and the target bit depth yields the stride of
            // one converted row.
            BitmapFile trueColorFileHeader = new BitmapFile();
            trueColorFileHeader.setDefaults();
            trueColorFileHeader.setWidth(owner.getGeometry().getWidth());
            trueColorFileHeader.setBitsPerPixel(this.bitmapHeader.getTotalBits() & 65535);
            long trueColorSize = ElementSizes.sizeOf(byte.class, trueColorFileHeader.getRowStride() * region.getHeight());
            // Sum of the raw and the converted buffer sizes for the whole region.
            return paletteSize + trueColorSize;
        }

        @Override
        public long offsetOf(Rectangle2 anObject) {
            ImageState2 navigationData = owner.locateRegion(anObject);
            // Same calculation as sizeOf for a single row: one raw row plus one converted row.
            long paletteOffset = ElementSizes.sizeOf(byte.class, navigationData.width);
            BitmapFile trueColorFileHeader = new BitmapFile();
            trueColorFileHeader.setDefaults();
            trueColorFileHeader.setWidth(owner.getGeometry().getWidth());
            trueColorFileHeader.setBitsPerPixel(this.bitmapHeader.getTotalBits() & 65535);
            long trueColorOffset = ElementSizes.sizeOf(byte.class, trueColorFileHeader.getRowStride());
            return paletteOffset + trueColorOffset;
        }

        @Override
        public long getMaxSize() {
            // Constant sum, independent of the image and the region.
            return 32L + 24L + 2L;
        }

        private PixelConverter createConverter(BitmapFile paletteFileHeader, Rectangle2 region) {
            Object managed = null;
            // A null pool is allowed; the converter then gets a null tag.
            if (owner.pool != null) {
                managed = owner.pool.getTag();
            }
            ImageState2 navigationData = owner.locateRegion(region);
            // The converter gets the source row width from locateRegion, the source format and
            // color model from the owner, and the captured target settings with the output stride.
            return ConverterRegistry.createConverter(region.getWidth(),
                                                      region.getHeight(),
                                                      navigationData.width,
                                                      owner.getSource(),
                                                      paletteFileHeader.getPixelFormat(),
                                                      region,
                                                      this.palette,
                                                      this.bitmapHeader,
                                                      this.getRowStride(region),
                                                      this.paletteEntries,
                                                      this.compression,
                                                      this.filter,
                                                      this.dataOffset,
                                                      managed);
        }

        private int getRowStride(Rectangle2 region) {
            int left = region.getLeft();
            int right = region.getRight();
            // A full-width region reuses the settings' line size, which may include row padding.
            if (left == 0 && right == this.imageWidth) {
                return this.rowBytes;
            } else {
                // For a partial region the stride covers only the bytes touched by pixels left to
                // right; e.g. 4 bpp, left 3, right 10 gives start 12/8 = 1 and end (40+7)/8 = 5,
                // so 4 bytes.
                int bpp = this.bitmapHeader.getTotalBits();
                int startOffset = bpp * left / 8;
                int endOffset = (bpp * right + 8 - 1) / 8;
                return endOffset - startOffset;
            }
        }
    }

    /**
     * Base for both region workers: reads the raw bytes of a region from the owner's stream
     * according to the header's compression.
     */
    private static class RleDataDecoder extends FallbackValueAccessor {
        protected final DibDecoder owner;

        protected RleDataDecoder(DibDecoder owner) {
            this.owner = owner;
        }

        protected byte[] readPixelData(Rectangle2 rect) {
            BitmapFile fileHeader = this.owner.getGeometry();
            // Compression 1 is RLE8 and requires exactly 8 bpp; the output has one byte per region
            // pixel, laid out in region coordinates.
            if (fileHeader.getCompression() == 1L) {
                if ((fileHeader.getBitsPerPixel() & 65535) != 8) {
                    throw new NotSupportedException2(Strings.format("BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                                                    new Object[]{fileHeader.getBitsPerPixel()}));
                }
                byte[] pixelData = new byte[rect.getWidth() * rect.getHeight()];
                // A new wrapper over the inner stream starts at the base stream's current
                // position, so the RLE data must begin where that stream stands.
                SynchronizedStreamWrapper stream = new SynchronizedStreamWrapper(this.owner.getStream().getInnerStream());
                try {
                    stream.setPosition(stream.getBaseStream().getPosition());
                    int y;
                    int yd;
                    // A non-negative height means bottom-up rows: decoding starts at the last
                    // image row and steps up; a negative height starts at row 0 and steps down.
                    if (fileHeader.getHeight() >= 0) {
                        y = fileHeader.getHeight() - 1;
                        yd = -1;
                    } else {
                        y = 0;
                        yd = 1;
                    }
                    decodeRle8(stream, pixelData, rect, fileHeader.getWidth(), y, yd);
                } finally {
                    stream.dispose();
                }
                return pixelData;
            } else if (fileHeader.getCompression() == 2L) {
                if ((fileHeader.getBitsPerPixel() & 65535) != 4) {
                    throw new NotSupportedException2(Strings.format("BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                                                    new Object[]{fileHeader.getBitsPerPixel()}));
                }
                // RLE4 packs two pixels per byte with each row rounded up, e.g. width 5 gives 3
                // bytes per row.
                byte[] pixelData = new byte[(rect.getWidth() + 1) / 2 * rect.getHeight()];
                SynchronizedStreamWrapper stream = new SynchronizedStreamWrapper(this.owner.getStream().getInnerStream());
                try {
                    stream.setPosition(stream.getBaseStream().getPosition());
                    int y;
                    int yd;
                    if (fileHeader.getHeight() >= 0) {
                        y = fileHeader.getHeight() - 1;
                        yd = -1;
                    } else {
                        y = 0;
                        yd = 1;
                    }
                    decodeRle4(stream, pixelData, rect.copy(), fileHeader.getWidth(), y, yd);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
                return pixelData;
            } else {
                // Other compressions flagged by the header are read as one block and decoded later
                // in unpackPixels.
                if (fileHeader.isCompressed()) {
                    return this.readUncompressed(rect);
                }
                // Plain rows: locateRegion gives the bytes per row, the stream position of the
                // first row and the step between rows.
                ImageState2 navigationData = this.owner.locateRegion(rect);
                byte[] pixelData = new byte[navigationData.width * rect.getHeight()];
                this.readRows(pixelData, navigationData.width, navigationData.xPos, navigationData.yPos, rect.getHeight());
                return pixelData;
            }
        }

        /**
         * Stores only pixels inside rect; others are decoded and dropped. The loop ends on the
         * end-of-bitmap code or once y passes the region in the decoding direction, so rows beyond
         * the region are not read.
         */
        private static void decodeRle8(OutputSink stream, byte[] pixelData, Rectangle2 rect, int imageWidth, int y, int yDelta) {
            int x = 0;
            int byte1;
            int byte2;
            // Escape codes after a zero byte: 0 = end of line, 1 = end of bitmap, 2 = delta, otherwise an absolute run.
            while ((yDelta >= 0 || y >= rect.getTop()) && (yDelta <= 0 || y <= rect.getBottom())) {
                byte1 = stream.readByte();
                byte2 = stream.readByte();
                if (byte1 != 0) {
                    // Encoded run: byte1 copies of byte2, cut off at the image width.
                    for (int i = 0; i < (byte1 & 255) && x != imageWidth; ++i, ++x) {
                        if (rect.contains(x, y)) {
                            // Index is the row offset within the region times the region width,
                            // plus the column offset.
                            pixelData[(y - rect.getTop()) * rect.getWidth() + (x - rect.getLeft())] = (byte)byte2;
                        }
                    }
                } else if (byte2 == 0) {
                    // End of line: back to column 0 and one row on in the decoding direction.
                    x = 0;
                    y += yDelta;
                } else {
                    if (byte2 == 1) {
                        break;
                    } else if (byte2 == 2) {
                        // A delta moves dx columns right and dy rows in the decoding direction,
                        // both read as unsigned bytes.
                        int dx = stream.readByte();
                        int dy = stream.readByte();
                        x += dx & 255;
                        y += (dy & 255) * yDelta;
                        if (x >= imageWidth) {
                            throw new IndexOutOfRangeException2("X coordinate is out of bounds");
                        }
                    } else {
                        // Absolute run of byte2 pixel bytes, padded to an even length as stored in
                        // the stream: 3 pixels read 4 bytes, 4 pixels also read 4.
                        byte[] lPixelData = new byte[((byte2 & 255) * 8 + 15) / 16 * 2];
                        stream.read(lPixelData, 0, lPixelData.length);
                        // All padded bytes are read before this loop, even when the run is cut at
                        // the image width, so the stream stays aligned.
                        for (int i = 0; i < (byte2 & 255) && x != imageWidth; ++i, ++x) {
                            if (rect.contains(x, y)) {
                                pixelData[(y - rect.getTop()) * rect.getWidth() + (x - rect.getLeft())] = lPixelData[i];
                            }
                        }
                    }
                }
            }
        }

        private static void decodeRle4(OutputSink stream, byte[] pixelData, Rectangle2 rect, int imageWidth, int y, int yDelta) {
            int x = 0;
            // bpos is the bit offset of the current pixel from the line start, advancing 4 per
            // pixel; bpos % 8 == 0 selects the high nibble.
            int bpos = 0;
            int byte1;
            int byte2;
            int[] xx;
            int[] bposP;
            // Escape codes after a zero byte: 0 = end of line, 1 = end of bitmap, 2 = delta, otherwise an absolute run.
            while ((yDelta >= 0 || y >= rect.getTop()) && (yDelta <= 0 || y <= rect.getBottom())) {
                byte1 = stream.readByte();
                byte2 = stream.readByte();
                if (byte1 != 0) {
                    // Single-element arrays let the helpers hand back the updated x and bit
                    // position.
                    xx = new int[]{x};
                    bposP = new int[]{bpos};
                    decodeRle4Literal(pixelData, rect.copy(), imageWidth, byte1, byte2, xx, y, bposP);
                    x = xx[0];
                    bpos = bposP[0];
                } else if (byte2 == 0) {
                    // End of line resets the nibble position together with x.
                    bpos = 0;
                    x = 0;
                    y += yDelta;
                } else {
                    if (byte2 == 1) {
                        break;
                    } else if (byte2 == 2) {
                        int dx = stream.readByte();
                        int dy = stream.readByte();
                        x += dx & 255;
                        y += (dy & 255) * yDelta;
                        // A delta advances the nibble position by 4 bits per column, keeping it in
                        // step with x.
                        bpos += 4 * (dx & 255);
                        if (x >= imageWidth) {
                            throw new IndexOutOfRangeException2("X coordinate is out of bounds");
                        }
                    } else {
                        xx = new int[]{x};
                        bposP = new int[]{bpos};
                        decodeRle4Run(stream, pixelData, rect.copy(), imageWidth, byte2, xx, y, bposP);
                        x = xx[0];
                        bpos = bposP[0];
                    }
                }
            }
        }

        /**
         * Encoded run of byte1 pixels alternating between the high and the low nibble of byte2,
         * starting with the high one.
         */
        private static void decodeRle4Literal(byte[] pixelData, Rectangle2 rect, int imageWidth, int byte1, int byte2, int[] x, int y, int[] bpos) {
            int runLength = byte1 & 255;
            byte nibble1 = (byte)(byte2 >> 4);
            byte nibble2 = (byte)(byte2 & 15);
            for (int i = 0; i < runLength && x[0] != imageWidth; ++x[0]) {
                if (rect.contains(x[0], y)) {
                    // Byte index: region row times (width+1)/2 bytes, plus half the column offset
                    // within the region.
                    int startPos = (y - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (x[0] - rect.getLeft()) / 2;
                    boolean lowerPart = bpos[0] % 8 == 0;
                    byte nibble = i % 2 == 0 ? nibble1 : nibble2;
                    // Nibbles are ORed into the byte, so the buffer must start zeroed; e.g. x 0
                    // (bpos 0) fills the high nibble and x 1 (bpos 4) the low one.
                    if (lowerPart) {
                        pixelData[startPos] = (byte)((nibble & 255) << 4 | pixelData[startPos] & 255);
                    } else {
                        pixelData[startPos] = (byte)(pixelData[startPos] & 255 | nibble & 255);
                    }
                }
                // bpos advances for every pixel, inside rect or not, so the nibble choice stays in
                // step with x.
                bpos[0] += 4;
                ++i;
            }
        }

        /**
         * Absolute run of byte2 pixels stored two per byte, high nibble first, padded to an even
         * byte count.
         */
        private static void decodeRle4Run(OutputSink stream, byte[] pixelData, Rectangle2 rect, int imageWidth, int byte2, int[] x, int y, int[] bpos) {
            int runLength = byte2 & 255;
            // e.g. 5 pixels: (20+15)/16*2 = 4 bytes read, of which 3 carry pixels.
            byte[] lPixelData = new byte[((byte2 & 255) * 4 + 15) / 16 * 2];
            stream.read(lPixelData, 0, lPixelData.length);
            int rleIndex = 0;
            for (int i = 0; i < lPixelData.length && x[0] != imageWidth; ++i) {
                byte nibble = (byte)((lPixelData[i] & 255) >> 4);
                if (rect.contains(x[0], y)) {
                    int startPos = (y - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (x[0] - rect.getLeft()) / 2;
                    boolean lowerPart = bpos[0] % 8 == 0;
                    if (lowerPart) {
                        pixelData[startPos] = (byte)((nibble & 255) << 4 | pixelData[startPos] & 255);
                    } else {
                        pixelData[startPos] = (byte)(pixelData[startPos] & 255 | nibble & 255);
                    }
                }
                bpos[0] += 4;
                ++x[0];
                // Stops once runLength pixels are placed, which for an odd run is right after the
                // high nibble of the last byte.
                if (++rleIndex >= runLength) {
                    break;
                }

                nibble = (byte)(lPixelData[i] & 255 & 15);
                if (rect.contains(x[0], y)) {
                    int startPos = (y - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (x[0] - rect.getLeft()) / 2;
                    boolean lowerPart = bpos[0] % 8 == 0;
                    if (lowerPart) {
                        pixelData[startPos] = (byte)((nibble & 255) << 4 | pixelData[startPos] & 255);
                    } else {
                        pixelData[startPos] = (byte)(pixelData[startPos] & 255 | nibble & 255);
                    }
                }
                bpos[0] += 4;
                ++x[0];
                if (++rleIndex >= runLength) {
                    break;
                }

            }
        }

        /**
         * Reads the region as one block from the current position; BitmapCodec gives the block
         * size for the region's dimensions.
         */
        private byte[] readUncompressed(Rectangle2 rect) {
            byte[] pixelData = new byte[BitmapCodec.computeBufferSize(rect.getWidth(), rect.getHeight())];
            SynchronizedStreamWrapper stream = new SynchronizedStreamWrapper(this.owner.getStream().getInnerStream());
            try {
                stream.setPosition(stream.getBaseStream().getPosition());
                stream.read(pixelData, 0, pixelData.length);
            } finally {
                stream.close();
            }
            return pixelData;
        }

        /**
         * Seeks to each row separately because rows lie yIncrement apart in the stream, and stores
         * them contiguously at rowWidth bytes per row.
         */
        private void readRows(byte[] pixelData, int rowWidth, long yLocation, long yIncrement, int rows) {
            long yPos = yLocation;
            SynchronizedStreamWrapper stream = new SynchronizedStreamWrapper(this.owner.getStream().getInnerStream());
            try {
                for (int y = 0; y < rows; ++y) {
                    stream.setPosition(yPos);
                    stream.read(pixelData, rowWidth * y, rowWidth);
                    yPos += yIncrement;
                }
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Region worker for int output: reads raw bytes, unpacks them to one int per pixel and writes
     * them to the PixelSink.
     */
    private static class TrueColorRegionDecoder extends RleDataDecoder implements ImageSource {
        private final PixelSink target;

        public TrueColorRegionDecoder(DibDecoder owner, PixelSink target) {
            super(owner);
            this.target = target;
        }

        @Override
        public final void flush(Rectangle2 region) {
            int imagePixelsCount = region.getWidth() * region.getHeight();
            // A positive counter caps the pixels per region, and the check throws before the int
            // buffer is allocated; zero or a negative value disables it.
            int memLimit = CounterHolder.getCounter();
            if (memLimit > 0 && imagePixelsCount > memLimit) {
                throw new OutOfMemoryError();
            }
            int[] bgrPixels = new int[imagePixelsCount];
            byte[] data = this.readPixelData(region);
            // Raw bytes per row; e.g. an RLE4 region 5 wide and 2 high yields 6 bytes, so 3 per
            // row.
            int rowSize = data.length / region.getHeight();
            this.unpackPixels(bgrPixels, data, region.copy(), rowSize);
            target.writePixels(region,
                               bgrPixels,
                               region.getLocation(),
                               new Point2(region.getRight(), region.getBottom()));
        }

        @Override
        public long sizeOf(Rectangle2 region) {
            // One int per pixel plus the raw bytes read for the region.
            long imagePixelSize = ElementSizes.sizeOf(int.class, region.getWidth() * region.getHeight());
            ImageState2 navigationData = this.owner.locateRegion(region);
            long unPackedImageSize = ElementSizes.sizeOf(byte.class, navigationData.width * region.getHeight());
            return imagePixelSize + unPackedImageSize;
        }

        @Override
        public long getMaxSize() {
            // Per-pixel cost: one int and one byte.
            return ElementSizes.sizeOf(int.class, 1) + ElementSizes.sizeOf(byte.class, 1);
        }

        @Override
        public long offsetOf(Rectangle2 value) {
            // Same as sizeOf for a single row.
            long imagePixelSize = ElementSizes.sizeOf(int.class, value.getWidth());
            ImageState2 navigationData = this.owner.locateRegion(value);
            long unPackedImageSize = ElementSizes.sizeOf(byte.class, navigationData.width);
            return imagePixelSize + unPackedImageSize;
        }

        private void unpackPixels(int[] container, byte[] data, Rectangle2 region, int rowSize) {
            BitmapFile fileHeader = this.owner.getGeometry();
            // Data flagged as compressed goes to BitmapCodec with the header's compression;
            // everything else, including RLE output, goes to the subclass's decodeRows.
            if (fileHeader.isCompressed()) {
                BitmapCodec.decompress(fileHeader.getCompression(), container, data, region.copy());
            } else {
                this.owner.decodeRows(container, data, region, rowSize);
            }
        }
    }
}
