/*
 * Reads BMP pixel data through two paths: raw bytes converted to a caller-chosen pixel format, and
 * ARGB ints. loadRawData drives a ConvertingLoader and loadPartialArgb32Pixels drives an
 * Argb32Loader, and each hands its loader and the load options to PixelRegionProcessor.process.
 * Both loaders inherit ScanlineDecoder.readRawBytes, which picks RLE8, RLE4, block-codec or plain
 * row reads from the header's compression. The ImageFrame stored by setPalette supplies the image
 * width and a buffer-size hint, so it must be set before either load call. Subclasses supply
 * decodePixels for the ARGB path and may override the onRawDataRead hook.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitmap2;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.CustomColorConverter;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.IndexedColorConverter;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AreaProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageMemoryLimit;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DxtCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.memory.allocation.AbstractImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders.Rgb16Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.streaming.SynchronizedStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public abstract class BitmapImage2 extends ImageStreamReader implements DataLoader {
    /**
     * Load options are passed to PixelRegionProcessor on every load. createConverter reads their
     * tag only when they are non-null.
     */
    private final ImageLoadOptions imageSource;
    /**
     * Stays null until setPalette is called. loadRawData and loadPartialArgb32Pixels dereference
     * it, so calling either of them first throws a NullPointerException.
     */
    private ImageFrame palette;

    protected BitmapImage2(BmpHeader header, StreamContainer2 stream, ColorPalette2 colorPalette, ImageLoadOptions imageSource) {
        super(header, stream, colorPalette);
        this.imageSource = imageSource;
    }

    /**
     * Returns the frame stored by setPalette unchanged, or null if none was stored.
     */
    public ImageFrame disposeAll() {
        return palette;
    }

    public void setPalette(ImageFrame value) {
        palette = value;
    }

    /**
     * Describes the bitmap's native layout: getStream() supplies the color palette, the header
     * stride supplies the line size, and the bit depth selects the pixel format. This method also
     * maps 2 bpp, a depth that BitmapFactory never builds.
     */
    @Override
    public ConversionOptions getRawDataSettings() {
        ConversionOptions setting = new ConversionOptions();
        BmpHeader header = getHeader();
        setting.setColorPalette(getStream());
        setting.setLineSize(header.getStride());
        // Masking keeps only the low 16 bits, so the depth is treated as an unsigned 16-bit value
        // before the switch.
        int bpp = header.getBitsPerPixel() & 0xFFFF;
        switch (bpp) {
            case 8:
                setting.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                break;
            case 1:
                setting.setPixelDataFormat(PixelFormat2.getRgbIndexed1Bpp());
                break;
            case 2:
                setting.setPixelDataFormat(PixelFormat2.getRgbIndexed2Bpp());
                break;
            case 4:
                setting.setPixelDataFormat(PixelFormat2.getRgbIndexed4Bpp());
                break;
            case 24:
                setting.setPixelDataFormat(PixelFormat2.getRgb24BppPlain());
                break;
            case 32:
                setting.setPixelDataFormat(PixelFormat2.getRgb32Bpp());
                break;
            case 16: {
                // For 16 bpp, BitmapFactory builds an Rgb16Decoder, so the cast yields the object
                // whose getUse565 flag chooses between the 5-6-5 and 5-5-5 formats.
                Rgb16Decoder decoder = TypeHelper.as(this, Rgb16Decoder.class);
                setting.setPixelDataFormat(decoder.getUse565() ? PixelFormat2.getRgb16Bpp565() : PixelFormat2.getRgb16Bpp555());
                break;
            }
            default:
                throw new NotSupportedException(StringFormatter.concat(new String[]{"The ", IntFormatter.format(bpp), " bits count is not supported."}));
        }
        return setting;
    }

    @Override
    public boolean isRawDataAvailable() {
        // When the header reports codec-supported compression, readRawBytes returns block data
        // that is still compressed, so raw data is reported unavailable. Plain and RLE bitmaps
        // report it available.
        return !getHeader().isCompressionSupported();
    }

    @Override
    public void loadRawData(Rectangle2 rect, ConversionOptions settings, RawDataLoader loader) {
        // The frame width lets ConvertingLoader recognise full-width rectangles, which use the
        // configured line size instead of a computed span.
        ConvertingLoader trans = new ConvertingLoader(this, settings, loader, palette.getWidth());
        trans.setBufferSizeHint(palette.getBufferSizeHint());
        // ConvertingLoader implements AreaProcessor, so the processor can query its memory
        // estimates and call process(rect) on it.
        PixelRegionProcessor.process(rect, trans, imageSource);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor loader) {
        Argb32Loader trans = new Argb32Loader(this, loader);
        trans.setBufferSizeHint(palette.getBufferSizeHint());
        PixelRegionProcessor.process(rect, trans, imageSource);
    }

    /**
     * Fills pixels with ARGB values for rect from data laid out with the given row stride.
     * Argb32Loader calls it only when the header does not report codec-supported compression.
     */
    public abstract void decodePixels(int[] pixels, byte[] data, Rectangle2 rect, int stride);

    /**
     * Does nothing by default. ConvertingLoader calls it with each region's raw bytes before
     * conversion, and Argb32Loader never calls it.
     */
    public void onRawDataRead(byte[] rawData) {
    }

    /**
     * Copies every conversion setting into final fields at construction. Each process call then
     * reads raw bytes, converts them to the target format and passes the result to the
     * RawDataLoader.
     */
    private static class ConvertingLoader extends ScanlineDecoder implements AreaProcessor {
        private final RawDataLoader loader;
        private final int width;
        private final PixelFormat2 pixelFormat;
        private final ColorPalette2 colorPalette;
        private final int ditheringMethod;
        private final IndexedColorConverter indexedColorConverter;
        private final CustomColorConverter customColorConverter;
        private final int fallbackIndex;
        private final int lineSize;

        public ConvertingLoader(BitmapImage2 owner, ConversionOptions settings, RawDataLoader loader, int width) {
            super(owner);
            this.loader = loader;
            this.width = width;
            pixelFormat = settings.getPixelDataFormat();
            colorPalette = settings.getColorPalette();
            ditheringMethod = settings.getDitheringMethod();
            indexedColorConverter = settings.getIndexedColorConverter();
            customColorConverter = settings.getCustomColorConverter();
            fallbackIndex = settings.getFallbackIndex();
            lineSize = settings.getLineSize();
        }

        @Override
        public final void process(Rectangle2 rect) {
            byte[] rawData = readRawBytes(rect);
            owner.onRawDataRead(rawData);
            BmpHeader header = owner.getHeader();
            BmpHeader targetHeader = new BmpHeader();
            targetHeader.reset();
            targetHeader.setWidth(header.getWidth());
            targetHeader.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);
            // The output holds one target-format row span per rectangle row. For 8 bpp with left 3
            // and right 10 on a wider image, the span is 7 bytes, so a 5-row rect needs 35 bytes.
            byte[] data = new byte[getStrideBytes(rect) * rect.getHeight()];
            // The converter reads the source rows at the source row width and writes target rows
            // at the computed stride, both starting at offset 0.
            createConverter(header, rect).convert(rect, rawData, 0, data, 0);
            // The loader receives the converted bytes along with the rectangle's top-left corner
            // and its right/bottom corner.
            loader.process(rect, data, rect.toPoint(), new Point2(rect.getRight(), rect.getBottom()));
        }

        @Override
        public long getRectMemorySize(Rectangle2 rect) {
            ImageSize rowRange = owner.readRowRange(rect);
            long size = BlendSpec.sizeOf(byte.class, rowRange.width * rect.getHeight());
            BmpHeader targetHeader = new BmpHeader();
            targetHeader.reset();
            targetHeader.setWidth(owner.getHeader().getWidth());
            targetHeader.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);
            size += BlendSpec.sizeOf(byte.class, targetHeader.getStride() * rect.getHeight());
            return size;
        }

        @Override
        public long getRowMemorySize(Rectangle2 rect) {
            ImageSize rowRange = owner.readRowRange(rect);
            long size = BlendSpec.sizeOf(byte.class, rowRange.width);
            BmpHeader targetHeader = new BmpHeader();
            targetHeader.reset();
            targetHeader.setWidth(owner.getHeader().getWidth());
            targetHeader.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);
            size += BlendSpec.sizeOf(byte.class, targetHeader.getStride());
            return size;
        }

        @Override
        public long getPixelMemorySize() {
            // A fixed estimate of 58 bytes per pixel, independent of both formats.
            return (long) (32 + 24 + 2);
        }

        /**
         * Collects the source description (rect size, raw row width, palette from
         * owner.getStream(), header pixel format) and the target settings, adding the options' tag
         * or null, and asks the registry for a converter.
         */
        private ColorConverterBase createConverter(BmpHeader header, Rectangle2 rect) {
            Object tag = null;
            if (owner.imageSource != null) {
                tag = owner.imageSource.getTag();
            }

            ImageSize rowRange = owner.readRowRange(rect);
            return ColorConverterRegistry.createConverter(rect.getWidth(),
                    rect.getHeight(),
                    rowRange.width,
                    owner.getStream(),
                    header.getPixelFormat(),
                    rect,
                    colorPalette,
                    pixelFormat,
                    getStrideBytes(rect),
                    ditheringMethod,
                    indexedColorConverter,
                    customColorConverter,
                    fallbackIndex,
                    tag);
        }

        /**
         * A full-width rectangle uses the configured line size, which may include padding.
         * Otherwise the span runs from the byte holding the left pixel to the byte holding the
         * last pixel. At 1 bpp with left 3 and right 13 this gives 2 - 0 = 2 bytes; at 4 bpp with
         * left 3 and right 6 it gives 3 - 1 = 2 bytes.
         */
        private int getStrideBytes(Rectangle2 rect) {
            int left = rect.getLeft();
            int right = rect.getRight();
            if (left == 0 && right == width) return lineSize;
            int bits = pixelFormat.getBitsPerPixel();
            int strideX = ((bits * left) / 8);
            return (((bits * right) + 7) / 8) - strideX;
        }
    }

    /**
     * Shared base of both loaders, holding the decoder they read from.
     */
    private static class ScanlineDecoder extends AbstractImageLoader {
        protected final BitmapImage2 owner;

        protected ScanlineDecoder(BitmapImage2 owner) {
            this.owner = owner;
        }

        /**
         * Returns the region's bytes in one of four layouts. RLE8 gives rect width bytes per row,
         * RLE4 gives (width + 1) / 2, the block codec gives DxtCodec.getDataSize bytes, and plain
         * rows give the row-range width. RLE output is always top row first.
         */
        protected byte[] readRawBytes(Rectangle2 rect) {
            BmpHeader header = owner.getHeader();
            byte[] data;

            if (header.getCompression() == 1L) {
                int bits = header.getBitsPerPixel() & 0xFFFF;
                if (bits != 8)
                    throw new NotSupportedException(
                            StringFormatter.format(
                                    "BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                    new Object[]{header.getBitsPerPixel()}));

                // Indexing is by y minus the rect top, so rows come out top-down even when the
                // file decodes bottom-up.
                data = new byte[rect.getWidth() * rect.getHeight()];
                SynchronizedStream stream = new SynchronizedStream(owner.getStreamContainer().getInnerStream());
                try {
                    // Decoding starts at the base stream's current position, so that position must
                    // be the start of the encoded pixels.
                    stream.setPosition(stream.getBaseStream().getPosition());
                    int y;
                    int k;
                    // a positive height means the rows are stored bottom-up
                    if (header.getHeight() >= 0) {
                        // Decoding starts at the last row and walks upward. For example, height
                        // 100 starts at y = 99.
                        y = header.getHeight() - 1;
                        k = -1;
                    } else {
                        y = 0;
                        k = 1;
                    }
                    // The whole stream is decoded from its first row, but only pixels inside rect
                    // are stored.
                    decodeRle8(stream, data, rect, header.getWidth(), y, k);
                } finally {
                    stream.dispose();
                }
            } else if (header.getCompression() == 2L) {
                int bits = header.getBitsPerPixel() & 0xFFFF;
                if (bits != 4)
                    throw new NotSupportedException(
                            StringFormatter.format(
                                    "BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                    new Object[]{header.getBitsPerPixel()}));

                // Each byte holds two pixels, so a 5-pixel-wide rect needs 3 bytes per row.
                data = new byte[(rect.getWidth() + 1) / 2 * rect.getHeight()];
                SynchronizedStream stream = new SynchronizedStream(owner.getStreamContainer().getInnerStream());
                try {
                    stream.setPosition(stream.getBaseStream().getPosition());

                    int y;
                    int k;
                    // With height 0, y starts at -1 and steps downward, so the loop ends at once
                    // for any rect with a non-negative top.
                    if (header.getHeight() >= 0) {
                        y = header.getHeight() - 1;
                        k = -1;
                    } else {
                        y = 0;
                        k = 1;
                    }

                    decodeRle4(stream, data, rect.copy(), header.getWidth(), y, k);
                } finally {
                    stream.dispose();
                }
            } else if (header.isCompressionSupported()) {
                // Reads the block-coded bytes still compressed. Argb32Loader later decompresses
                // them with DxtCodec.
                data = readRegion(rect);
            } else {
                // The row range gives the bytes kept per row, the stream position of the first row
                // and the distance between rows.
                ImageSize rowRange = owner.readRowRange(rect);
                data = new byte[rowRange.width * rect.getHeight()];
                readRows(data, rowRange.width, rowRange.offset, rowRange.length, rect.getHeight());
            }
            return data;
        }

        /**
         * ix is the current column and y the current row, moving by k per line. The loop stops
         * once y passes the rect edge in the direction of travel. For example, going bottom-up
         * with top 10, decoding stops when y reaches 9, so rows above the rect are never read.
         */
        private static void decodeRle8(ImageSource stream, byte[] buffer, Rectangle2 rect, int width, int y, int k) {
            byte v;
            int len;
            int ix = 0;

            while ((k >= 0 || y >= rect.getTop()) && (k <= 0 || y <= rect.getBottom())) {
                // Each step reads a count byte and a value byte. A zero count turns the value into
                // an escape code.
                len = stream.readByte();
                v = (byte) (stream.readByte() & 0xFF);
                if (len != 0x0) {
                    // encoded run: repeat the value len times
                    for (int i = 0; i < (len & 0xFF); i++) {
                        // Pixels past the image width are dropped. ix stays at width until an
                        // end-of-line escape resets it.
                        if (ix == width) {
                            break;
                        }
                        if (rect.contains(ix, y)) {
                            // Maps image coordinates to the rect buffer. With left 2, top 5 and
                            // width 4, pixel (3, 6) lands at 1 * 4 + 1 = 5.
                            buffer[((y - rect.getTop()) * rect.getWidth()) + (ix - rect.getLeft())] = v;
                        }
                        ix++;
                    }
                } else if (v == 0x0) {
                    // end of line
                    ix = 0;
                    y += k;
                } else if (v == 0x1) {
                    // end of bitmap
                    break;
                } else if (v == 0x2) {
                    // delta: move the current position
                    byte i = (byte) (stream.readByte() & 0xFF);
                    byte j = (byte) (stream.readByte() & 0xFF);
                    ix += (i & 0xFF);
                    // The vertical offset follows the scan direction. In a bottom-up image a delta
                    // of 2 rows moves y from 50 to 48.
                    y += (j & 0xFF) * k;
                    if (ix >= width) {
                        throw new IndexOutOfRangeException("X coordinate is out of bounds");
                    }
                } else {
                    // absolute run, padded to a 16-bit boundary
                    len = v & 0xFF;
                    // Literal bytes are padded to an even count. For len 3, (24 + 15) / 16 * 2 = 4
                    // bytes are read.
                    int bytesPerRow = (len * 8 + 15) / 16 * 2;
                    byte[] pixels = new byte[bytesPerRow];
                    // The whole padded block is read even when pixels are clipped, so the next
                    // count byte is read from the right place.
                    stream.read(pixels, 0, pixels.length);
                    for (int i = 0; i < len; i++) {
                        if (ix == width) {
                            break;
                        }
                        if (rect.contains(ix, y)) {
                            buffer[((y - rect.getTop()) * rect.getWidth()) + (ix - rect.getLeft())] = pixels[i];
                        }
                        ix++;
                    }
                }
            }
        }

        /**
         * Follows the same loop and escape rules as decodeRle8, with j as the row step. ofs counts
         * 4 bits per column from the line start to choose the nibble. Single-element arrays let
         * the helpers advance ix and ofs, and the new values are copied back.
         */
        private static void decodeRle4(ImageSource stream, byte[] buffer, Rectangle2 rect, int width, int y, int j) {
            int v;
            int len;
            int ix = 0;
            int ofs = 0;

            while ((j >= 0 || y >= rect.getTop()) && (j <= 0 || y <= rect.getBottom())) {
                len = stream.readByte();
                v = stream.readByte();

                if (len != 0x0) {
                    int[] pos2 = new int[]{ix};
                    int[] pos3 = new int[]{ofs};
                    fillRle4Nibbles(buffer, rect, len, v, width, pos2, y, pos3);
                    ix = pos2[0];
                    ofs = pos3[0];
                } else if (v == 0x0) {
                    ix = 0;
                    // The bit offset restarts with the column at each new line, so the first pixel
                    // of a line goes to a high nibble.
                    ofs = 0;
                    y += j;
                } else if (v == 0x1) {
                    break;
                } else if (v == 0x2) {
                    byte i = (byte) (stream.readByte() & 0xFF);
                    byte k = (byte) (stream.readByte() & 0xFF);
                    ix += (i & 0xFF);
                    y += (k & 0xFF) * j;
                    // Skipping columns advances the bit offset by 4 per column, which keeps the
                    // nibble choice in step with ix.
                    ofs += 4 * (i & 0xFF);
                    if (ix >= width) {
                        throw new IndexOutOfRangeException("X coordinate is out of bounds");
                    }
                } else {
                    int[] pos5 = new int[]{ix};
                    int[] pos6 = new int[]{ofs};
                    decodeRle4AbsoluteRun(stream, buffer, rect, width, v, pos5, y, pos6);
                    ix = pos5[0];
                    ofs = pos6[0];
                }
            }
        }

        // offset counts bits from the line start; a multiple of 8 selects the high nibble
        private static void decodeRle4AbsoluteRun(ImageSource stream, byte[] buffer, Rectangle2 rect, int width, int v,
                                                  int[] pixel_x, int y, int[] offset) {
            // v is the number of literal pixels, stored as nibbles and padded to a 16-bit
            // boundary. For len 5, (20 + 15) / 16 * 2 = 4 bytes are read, although the pixels fill
            // only 3.
            int len = v & 0xFF;
            int chunkSize = 4;
            int bytesPerRow = (len * chunkSize + 15) / 16 * 2;
            byte[] tmp1 = new byte[bytesPerRow];
            // The full block is read before the loop so that stopping at len or at the image width
            // still leaves the stream at the next pair.
            stream.read(tmp1, 0, tmp1.length);
            int k = 0;
            for (int h = 0; h < tmp1.length; h++) {
                byte i1;
                if (pixel_x[0] == width) {
                    break;
                }
                // The high nibble of each byte is the earlier pixel.
                i1 = (byte) ((tmp1[h] & 0xFF) >> 4);
                int x = pixel_x[0];
                if (rect.contains(x, y)) {
                    // The destination holds two pixels per byte, with a row pitch of (rect width +
                    // 1) / 2.
                    int[] pos0 = new int[]{(x - rect.getLeft()) / 2};
                    int i = (y - rect.getTop()) * ((rect.getWidth() + 1) / 2) + pos0[0];
                    if (offset[0] % 8 == 0) {
                        // OR works here because new arrays start zeroed and each nibble position
                        // is written once.
                        buffer[i] = (byte) ((i1 & 0xFF) << 4 | buffer[i] & 0xFF);
                    } else {
                        buffer[i] = (byte) (buffer[i] & 0xFF | i1 & 0xFF);
                    }
                }
                offset[0] += chunkSize;
                pixel_x[0]++;
                k++;
                if (k >= len) {
                    break;
                }

                // The low nibble of the same byte is the following pixel.
                i1 = (byte) ((tmp1[h] & 0xFF) & 0xF);
                x = pixel_x[0];

                if (rect.contains(x, y)) {
                    int[] pos0 = new int[]{(x - rect.getLeft()) / 2};
                    int i = (y - rect.getTop()) * ((rect.getWidth() + 1) / 2) + pos0[0];
                    if (offset[0] % 8 == 0) {
                        buffer[i] = (byte) ((i1 & 0xFF) << 4 | buffer[i] & 0xFF);
                    } else {
                        buffer[i] = (byte) (buffer[i] & 0xFF | i1 & 0xFF);
                    }
                }
                offset[0] += chunkSize;
                pixel_x[0]++;
                k++;
                if (k >= len) {
                    break;
                }
            }
        }

        // encoded run: the two nibbles of v alternate for len pixels
        private static void fillRle4Nibbles(byte[] buffer, Rectangle2 rect, int len, int v, int width, int[] pixel_x, int y, int[] offset) {
            // Pixels alternate between the high and low nibble of v, starting with the high one.
            // For len 5 and v 0x3A the run is 3, A, 3, A, 3.
            byte high = (byte) (v >> 4);
            byte low = (byte) (v & 0xF);
            len &= 0xFF;
            for (int k = 0; k < len; k++) {
                int x = pixel_x[0];

                if (x == width) {
                    break;
                }

                // Clipped pixels still advance the column and the bit offset, so later pixels keep
                // their positions.
                if (!rect.contains(x, y)) {
                    offset[0] += 4;
                    pixel_x[0]++;
                    continue;
                }
                int[] pos0 = new int[]{(x - rect.getLeft()) / 2};
                int i = (y - rect.getTop()) * ((rect.getWidth() + 1) / 2) + pos0[0];
                // Both branches give the same result: the high nibble for even k and the low
                // nibble for odd k.
                byte i1 = (offset[0] % 8 == 0) ? (k % 2 == 0) ? high : low : ((k % 2 == 0) ? high : low);

                if (offset[0] % 8 == 0) {
                    buffer[i] = (byte) ((i1 & 0xFF) << 4 | buffer[i] & 0xFF);
                } else {
                    buffer[i] = (byte) (buffer[i] & 0xFF | i1 & 0xFF);
                }
                offset[0] += 4;
                pixel_x[0]++;
            }
        }

        /**
         * Reads the codec's data size for the rect in a single read, starting at the base stream's
         * current position.
         */
        private byte[] readRegion(Rectangle2 rect) {
            byte[] data = new byte[DxtCodec.getDataSize(rect.getWidth(), rect.getHeight())];
            SynchronizedStream stream = new SynchronizedStream(owner.getStreamContainer().getInnerStream());
            try {
                stream.setPosition(stream.getBaseStream().getPosition());
                stream.read(data, 0, data.length);
            } finally {
                stream.close();
            }
            return data;
        }

        /**
         * Seeks to each row and reads rowLen bytes into slot i * rowLen, then steps offset by len.
         * With rowLen 12, offset 1000 and len 16, reads start at 1000, 1016 and 1032.
         */
        private void readRows(byte[] data, int rowLen, long offset, long len, int numRows) {
            SynchronizedStream stream = new SynchronizedStream(owner.getStreamContainer().getInnerStream());
            try {
                for (int i = 0; i < numRows; i++) {
                    stream.setPosition(offset);
                    stream.read(data, rowLen * i, rowLen);
                    offset += len;
                }
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Decodes a region into one ARGB int per pixel and passes the result to a PixelProcessor.
     */
    private static class Argb32Loader extends ScanlineDecoder implements AreaProcessor {
        private final PixelProcessor partialLoader;

        public Argb32Loader(BitmapImage2 owner, PixelProcessor partialLoader) {
            super(owner);
            this.partialLoader = partialLoader;
        }

        @Override
        public final void process(Rectangle2 rect) {
            int pixelCount = rect.getWidth() * rect.getHeight();
            int maxSize = ImageMemoryLimit.getMaxPixelCount();
            // A positive limit caps the pixel count before allocation, and 0 or below means no
            // limit. With a limit of 1,000,000, a 2000 x 600 rect (1,200,000 pixels) throws.
            if (maxSize > 0 && pixelCount > maxSize) {
                throw new OutOfMemoryError();
            }
            int[] data = new int[pixelCount];
            byte[] bytes = readRawBytes(rect);
            // The stride is derived from the raw size: rect width for RLE8 and (width + 1) / 2 for RLE4.
            int stride = bytes.length / rect.getHeight();
            decodeIntoArgb(data, bytes, rect.copy(), stride);
            partialLoader.process(rect, data, rect.toPoint(), new Point2(rect.getRight(), rect.getBottom()));
        }

        @Override
        public long getRectMemorySize(Rectangle2 rect) {
            // Counts one int per output pixel plus the raw bytes, which are the row-range width
            // times the height.
            long size = BlendSpec.sizeOf(int.class, rect.getWidth() * rect.getHeight());
            ImageSize rowRange = owner.readRowRange(rect);
            size += BlendSpec.sizeOf(byte.class, rowRange.width * rect.getHeight());
            return size;
        }

        @Override
        public long getRowMemorySize(Rectangle2 rect) {
            long size = BlendSpec.sizeOf(int.class, rect.getWidth());
            ImageSize rowRange = owner.readRowRange(rect);
            size += BlendSpec.sizeOf(byte.class, rowRange.width);
            return size;
        }

        @Override
        public long getPixelMemorySize() {
            // One int and one raw byte per pixel.
            return BlendSpec.sizeOf(int.class, 1) + BlendSpec.sizeOf(byte.class, 1);
        }

        private void decodeIntoArgb(int[] data, byte[] bytes, Rectangle2 rect, int stride) {
            BmpHeader header = owner.getHeader();
            // Block-coded data is decompressed by DxtCodec using the header's compression value.
            // All other layouts go to the subclass decoder with the derived stride.
            if (header.isCompressionSupported()) {
                DxtCodec.decompress(header.getCompression(), data, bytes, rect.copy());
            } else {
                owner.decodePixels(data, bytes, rect, stride);
            }
        }
    }
}
