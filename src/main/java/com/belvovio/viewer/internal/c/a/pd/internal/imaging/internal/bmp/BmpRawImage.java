/*
 * Serves as the base of the BMP pixel decoders, turning pixel data read from an offset stream into
 * either ARGB ints or bytes in a pixel format the caller chooses. loadPartialArgb32Pixels and
 * loadRawData each build a private loader, have it read the full bounds of the cached image, and
 * then hand the requested area to EffectRunner together with the palette source. Both loaders
 * share RleDataReader, which expands RLE8 and RLE4 runs into index buffers, reads other compressed
 * data as one block, or copies uncompressed rows by the owner's row layout. The cached BmpImage
 * must be set through setCachedPixels and kept reachable before either load method runs, because
 * it is held only weakly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ByteSizeCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBuffers;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.Rgb16Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorConverter3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.IndexedColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.SyncOffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelArrayHelper;

import java.lang.ref.WeakReference;

public abstract class BmpRawImage extends BitmapRowReader implements CacheSource {
    /**
     * Passed to EffectRunner on every load. When it is not null, its tag becomes the transparent
     * color for raw conversion.
     */
    private final ImageDataOptions paletteSource;
    /**
     * Weak, so this decoder does not keep the image alive. The field stays null until
     * setCachedPixels runs, and get returns null once the image has been collected.
     */
    private WeakReference<BmpImage> bmpImage;

    protected BmpRawImage(BmpHeader bmpHeader, OffsetStream stream, ColorPalette4 palette, ImageDataOptions paletteSource) {
        super(bmpHeader, stream, palette);
        this.paletteSource = paletteSource;
    }

    public BmpImage getCachedPixels() {
        return bmpImage.get();
    }

    /**
     * Each call replaces the previous reference; both load methods read the image's width and
     * bounds from the image set here.
     */
    public void setCachedPixels(BmpImage bmpImage) {
        this.bmpImage = new WeakReference<BmpImage>(bmpImage);
    }

    /**
     * Describes the uncompressed bytes as the decoder stores them: the palette from getSource, the
     * header's line size, and a pixel format chosen from the bit depth, which is masked to an
     * unsigned 16-bit value. The 16-bit case casts this object to Rgb16Decoder to choose between
     * the 565 and 555 layouts, so that case works only for that subclass. Unknown depths throw
     * NotSupportedException.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        RawDataSettings2 data = new RawDataSettings2();
        BmpHeader bmpHeader = this.getHeader();
        data.setColorPalette(this.getSource());
        data.setLineSize(bmpHeader.getLineSize());
        int bpp = bmpHeader.getBitsPerPixel() & 0xFFFF;
        switch (bpp) {
            case 1:
                data.setPixelDataFormat(PixelFormat2.getRgbIndexed1Bpp());
                break;

            case 2:
                data.setPixelDataFormat(PixelFormat2.getRgbIndexed2Bpp());
                break;

            case 4:
                data.setPixelDataFormat(PixelFormat2.getRgbIndexed4Bpp());
                break;

            case 8:
                data.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                break;

            case 16:
                Rgb16Decoder rgb16Decoder = TypeHelper.cast(this, Rgb16Decoder.class);
                data.setPixelDataFormat(rgb16Decoder.getIs565() ? PixelFormat2.getRgb16Bpp565() : PixelFormat2.getRgb16Bpp555());
                break;

            case 24:
                data.setPixelDataFormat(PixelFormat2.getRgb24Bpp());
                break;

            case 32:
                data.setPixelDataFormat(PixelFormat2.getRgb32Bpp());
                break;

            default:
                throw new NotSupportedException(StringUtils.concat(new String[]{"The ", Int32Helper.toString(bpp), " bits count is not supported."}));
        }

        return data;
    }

    @Override
    public boolean isRawDataAvailable() {
        return !this.getHeader().isCompressed();
    }

    /**
     * Requires the cached image to be set and still reachable, since its width and bounds are read
     * without a null check. The loader first reads the full image bounds, then EffectRunner
     * processes the requested area. The image width lets the loader reuse the line size from the
     * settings when an area spans the whole width.
     */
    @Override
    public void loadRawData(Rectangle2 area, RawDataSettings2 settings, RawDataCallback imageDataProcessor) {
        BmpImage image = this.bmpImage.get();
        RawPixelLoader progressLoader = new RawPixelLoader(this, settings, imageDataProcessor, image.getWidth());
        progressLoader.readRawBytes(image.getBounds());
        EffectRunner.run(area, progressLoader, this.paletteSource);
    }

    /**
     * Follows the same order as loadRawData but decodes to ARGB ints, so no pixel format, palette
     * or converter settings apply.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor argb32PixelProcessor) {
        Argb32PixelLoader loader = new Argb32PixelLoader(this, argb32PixelProcessor);
        loader.readRawBytes(this.bmpImage.get().getBounds());
        EffectRunner.run(rectangle, loader, this.paletteSource);
    }

    /**
     * Fills pixels for the interest rectangle from uncompressed rawData whose rows are stride
     * bytes apart. It is called only for headers that are not compressed.
     */
    public abstract void decodePixels(int[] pixels, byte[] rawData, Rectangle2 interest, int stride);

    /**
     * Hook that receives the freshly read pixel bytes before raw conversion. It does nothing here,
     * and subclasses may override it.
     */
    public void setPaletteData(byte[] rawData) {
    }

    /**
     * Produces ARGB ints for one rectangle and pushes them to the processor in a single call.
     */
    private static class Argb32PixelLoader extends RleDataReader implements PixelLoader {
        private final PixelProcessor argb32Processor;

        public Argb32PixelLoader(BmpRawImage decoder, PixelProcessor processor)
        {
            super(decoder);
            this.argb32Processor = processor;
        }

        /**
         * A positive limit from PixelBuffers caps the pixel count, and going over it throws
         * OutOfMemoryError before anything is allocated; a limit of zero or less means no cap. The
         * stride is recovered from the buffer size. For example, 4 raw rows of 32 bytes give 128
         * bytes and a stride of 32, while RLE8 output for an area 10 pixels wide gives a stride of
         * 10.
         */
        @Override
        public final void readRawBytes(Rectangle2 rectangle) {
            int pixelsCount = rectangle.getWidth() * rectangle.getHeight();

            int maxPixelBufferLength = PixelBuffers.getMaxPixels();
            if (maxPixelBufferLength > 0 && pixelsCount > maxPixelBufferLength)
            {
                throw new java.lang.OutOfMemoryError();
            }

            int[] pixels = new int[pixelsCount];
            byte[] rleBuffer = this.readPixelData(rectangle);
            int stride = rleBuffer.length / rectangle.getHeight();
            this.convertToArgb(pixels, rleBuffer, rectangle.Clone(), stride);
            this.argb32Processor.process(rectangle, pixels, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        /**
         * Estimates memory for the whole rectangle as one int per pixel plus the raw rows. For
         * example, a 100x50 area with 300-byte rows needs 5000 ints and 15000 bytes.
         */
        @Override
        public long getRequiredBytes(Rectangle2 rect) {
            long bufferSize = ByteSizeCalculator.calculate(int.class, rect.getWidth() * rect.getHeight());
            RowLayout rowLayout = this.owner.getRowLayout(rect);
            return bufferSize + ByteSizeCalculator.calculate(byte.class, rowLayout.width * rect.getHeight());
        }

        /**
         * Same estimate as getRequiredBytes, but for a single row of ints and a single raw row.
         */
        @Override
        public long getMinimalBytes(Rectangle2 rect) {
            long processorBufferSize = ByteSizeCalculator.calculate(int.class, rect.getWidth());
            RowLayout rowLayout = this.owner.getRowLayout(rect);
            return processorBufferSize + ByteSizeCalculator.calculate(byte.class, rowLayout.width);
        }

        @Override
        public long getHeaderSize() {
            return ByteSizeCalculator.calculate(int.class, 1) + ByteSizeCalculator.calculate(byte.class, 1);
        }

        /**
         * Compressed headers are decoded by PixelArrayHelper using the compression code. All other
         * data goes through the subclass decodePixels with the stride computed from the buffer.
         */
        private void convertToArgb(int[] pixels, byte[] rawData, Rectangle2 rectangle, int stride) {
            BmpHeader bmpHeader = this.owner.getHeader();
            if (bmpHeader.isCompressed())
                PixelArrayHelper.decode(bmpHeader.getCompression(), pixels, rawData, rectangle.Clone());
            else
                this.owner.decodePixels(pixels, rawData, rectangle, stride);
        }
    }

    /**
     * Converts the pixel data it reads into the pixel format, palette and color converters named
     * in RawDataSettings2, which are copied into fields when the loader is built. It then passes
     * the resulting bytes to the callback.
     */
    private static class RawPixelLoader extends RleDataReader implements PixelLoader {
        private final RawDataCallback processor;
        private final int width;
        private final PixelFormat2 pixelFormat;
        private final ColorPalette4 palette;
        private final int ditheringMethod;
        private final IndexedColorConverter indexedConverter;
        private final ColorConverter3 customConverter;
        private final int fallbackIndex;
        private final int lineSize;

        public RawPixelLoader(BmpRawImage decoder, RawDataSettings2 settings, RawDataCallback processor, int width) {
            super(decoder);
            this.processor = processor;
            this.width = width;
            this.pixelFormat = settings.getPixelDataFormat();
            this.palette = settings.getColorPalette();
            this.ditheringMethod = settings.getDitheringMethod();
            this.indexedConverter = settings.getIndexedColorConverter();
            this.customConverter = settings.getCustomColorConverter();
            this.fallbackIndex = settings.getFallbackIndex();
            this.lineSize = settings.getLineSize();
        }

        /**
         * The raw bytes are handed to setPaletteData before the converter is created. The output
         * buffer holds getStrideBytes bytes for each rectangle row, and the converter fills it
         * starting at offset 0.
         */
        @Override
        public final void readRawBytes(Rectangle2 rectangle) {
            byte[] rawData = this.readPixelData(rectangle);
            this.owner.setPaletteData(rawData);

            BmpHeader ownerHeader = this.owner.getHeader();
            BmpHeader dataHeader = new BmpHeader();
            dataHeader.initialize();
            dataHeader.setWidth(ownerHeader.getWidth());
            dataHeader.setBitsPerPixel(this.pixelFormat.getBitsPerPixel() & 0xFFFF);

            int strideBytes = this.getStrideBytes(rectangle);
            byte[] dataBuffer = new byte[strideBytes * rectangle.getHeight()];
            PixelConverterBase converter = this.createConverter(ownerHeader, rectangle);
            converter.convert(rectangle, rawData, 0, dataBuffer, 0);
            this.processor.process(rectangle, dataBuffer, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        /**
         * Counts the raw rows for the whole rectangle plus target rows. Each target row is sized
         * by the line size of a temporary header built with the image width and the target bit
         * depth, not by the rectangle's width.
         */
        @Override
        public long getRequiredBytes(Rectangle2 rect) {
            RowLayout rowLayout = this.owner.getRowLayout(rect);
            long rawBufferSize = ByteSizeCalculator.calculate(byte.class, rowLayout.width * rect.getHeight());

            BmpHeader dataHeader = new BmpHeader();
            dataHeader.initialize();
            dataHeader.setWidth(this.owner.getHeader().getWidth());
            dataHeader.setBitsPerPixel(this.pixelFormat.getBitsPerPixel() & 0xFFFF);

            return rawBufferSize + ByteSizeCalculator.calculate(byte.class, dataHeader.getLineSize() * rect.getHeight());
        }

        /**
         * Single-row version of getRequiredBytes, using the same temporary header to size the
         * target row.
         */
        @Override
        public long getMinimalBytes(Rectangle2 rect) {
            RowLayout rowLayout = this.owner.getRowLayout(rect);
            long rawBufferSize = ByteSizeCalculator.calculate(byte.class, rowLayout.width);

            BmpHeader dataHeader = new BmpHeader();
            dataHeader.initialize();
            dataHeader.setWidth(this.owner.getHeader().getWidth());
            dataHeader.setBitsPerPixel(this.pixelFormat.getBitsPerPixel() & 0xFFFF);

            return rawBufferSize + ByteSizeCalculator.calculate(byte.class, dataHeader.getLineSize());
        }

        @Override
        public long getHeaderSize() {
            return 32L + 24L + 2L;
        }

        /**
         * Gathers everything the conversion needs: the source row width from the row layout, the
         * owner's palette as the source, the header pitch, the target stride, and the caller's
         * palette, dithering and converter settings. The transparent color stays null when no
         * palette source was given.
         */
        private PixelConverterBase createConverter(BmpHeader bmpHeader, Rectangle2 area) {
            Object transparentColor = null;
            if (((BmpRawImage) this.owner).paletteSource != null)
                transparentColor = ((BmpRawImage) this.owner).paletteSource.getTag();

            RowLayout rowLayout = this.owner.getRowLayout(area);

            return ConverterRegistry.convertPixels(area.getWidth(), area.getHeight(), rowLayout.width, this.owner.getSource(), bmpHeader.getPitch(), area, this.palette, this.pixelFormat, this.getStrideBytes(area), this.ditheringMethod, this.indexedConverter, this.customConverter, this.fallbackIndex, transparentColor);
        }

        /**
         * An area spanning the full width reuses the line size from the settings. Otherwise the
         * span covers every byte touched between the left and right edges at the target depth. For
         * example, at 4 bits per pixel with left 3 and right 10, the offset is 12/8 = 1 and the
         * end is (40 + 7)/8 = 5, giving 4 bytes.
         */
        private int getStrideBytes(Rectangle2 area) {
            int areaLeft = area.getLeft();
            int areaRight = area.getRight();
            if (areaLeft == 0 && areaRight == this.width)
                return this.lineSize;

            int bpp = this.pixelFormat.getBitsPerPixel();
            int offset = bpp * areaLeft / 8;
            return (bpp * areaRight + 7) / 8 - offset;
        }
    }

    /**
     * Reads the owner's pixel data for a rectangle and is shared by both loaders; all bytes come
     * from the owner's stream container.
     */
    private static class RleDataReader extends PixelDataLoaderBase {
        protected final BmpRawImage owner;

        protected RleDataReader(BmpRawImage owner) {
            this.owner = owner;
        }

        /**
         * The RLE paths and the other compressed path start at the base stream's current position,
         * so that stream must already sit at the pixel data. Code 1 needs 8 bits and yields one
         * byte per pixel. Code 2 needs 4 bits and packs two pixels per byte, with rows rounded up,
         * so an area 5 pixels wide uses 3 bytes per row. A non-negative header height means
         * bottom-up rows: decoding starts at height - 1 and steps -1. A negative height starts at
         * row 0 and steps +1.
         */
        protected byte[] readPixelData(Rectangle2 area) {
            BmpHeader bmpHeader = this.owner.getHeader();
            if (bmpHeader.getCompression() == 1) {
                if ((bmpHeader.getBitsPerPixel() & 0xFFFF) != 8)
                    throw new NotSupportedException(StringUtils.format("BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.", new Object[]{Integer.valueOf(bmpHeader.getBitsPerPixel())}));

                byte[] dataBuffer = new byte[area.getWidth() * area.getHeight()];
                SyncOffsetStream stream = new SyncOffsetStream(this.owner.getStreamContainer().getStream());
                try {
                    long position = stream.getBaseStream().getPosition();
                    stream.setPosition(position);
                    int startOrder = bmpHeader.getHeight() >= 0 ? bmpHeader.getHeight() - 1 : 0;
                    int increment = bmpHeader.getHeight() >= 0 ? -1 : 1;
                    decodeRle8(stream, dataBuffer, area, bmpHeader.getWidth(), startOrder, increment);
                }
                finally {
                    stream.dispose();
                }
                return dataBuffer;
            }

            if (bmpHeader.getCompression() == 2) {
                if ((bmpHeader.getBitsPerPixel() & 0xFFFF) != 4)
                    throw new NotSupportedException(StringUtils.format("BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.", new Object[]{Integer.valueOf(bmpHeader.getBitsPerPixel())}));

                byte[] dataBuffer = new byte[(area.getWidth() + 1) / 2 * area.getHeight()];
                SyncOffsetStream stream = new SyncOffsetStream(this.owner.getStreamContainer().getStream());
                try {
                    long position = stream.getBaseStream().getPosition();
                    stream.setPosition(position);
                    int startOrder = bmpHeader.getHeight() >= 0 ? bmpHeader.getHeight() - 1 : 0;
                    int increment = bmpHeader.getHeight() >= 0 ? -1 : 1;
                    decodeRle4(stream, dataBuffer, area.Clone(), bmpHeader.getWidth(), startOrder, increment);
                }
                finally {
                    stream.dispose();
                }
                return dataBuffer;
            }

            // Any other compressed data is returned as one block that has not been decoded.
            if (bmpHeader.isCompressed())
                return this.readCompressedData(area);

            // Uncompressed rows are copied one at a time. Each row is rowLayout.width bytes long,
            // the rows are rowLayout.stride bytes apart in the stream, and the first starts at
            // rowLayout.offset.
            RowLayout rowLayout = this.owner.getRowLayout(area);
            byte[] dataBuffer = new byte[rowLayout.width * area.getHeight()];
            this.readRows(dataBuffer, rowLayout.width, rowLayout.offset, rowLayout.stride, area.getHeight());
            return dataBuffer;
        }

        /**
         * Reads two-byte commands. A nonzero first byte repeats the second byte that many times. A
         * zero first byte turns the second byte into a command: 0 ends the row, 1 ends the bitmap,
         * 2 reads a horizontal and a vertical skip, and higher values start a literal run. Only
         * pixels inside the area are written, at (y - top) * areaWidth + (x - left), and runs are
         * cut off at the row width.
         */
        private static void decodeRle8(Stream2 stream, byte[] data, Rectangle2 area, int width, int startOrder, int increment) {
            int x = 0;
            int y = startOrder;
            // Bottom-up decoding runs toward the area's top and top-down decoding toward its
            // bottom, so the loop stops once rows leave the area.
            while (increment < 0 ? y >= area.getTop() : increment > 0 ? y <= area.getBottom() : true) {
                int marker = stream.readByte();
                int flag = stream.readByte();
                if (marker != 0) {
                    int length = marker & 0xFF;
                    for (int i = 0; i < length && x != width; ++i, ++x) {
                        if (area.contains(x, y))
                            data[(y - area.getTop()) * area.getWidth() + (x - area.getLeft())] = (byte) flag;
                    }
                }
                else if (flag == 0) {
                    x = 0;
                    y += increment;
                }
                else if (flag == 1) {
                    break;
                }
                else if (flag == 2) {
                    int horzSkip = stream.readByte();
                    int vertSkip = stream.readByte();
                    x += horzSkip & 0xFF;
                    // The vertical skip follows the row direction, so in a bottom-up image it
                    // lowers y.
                    y += (vertSkip & 0xFF) * increment;
                    if (x >= width) throw new IndexOutOfRangeException("X coordinate is out of bounds");
                }
                else {
                    int length = flag & 0xFF;
                    // Literal bytes are padded to an even count: a run of 3 reads (24 + 15)/16*2 =
                    // 4 bytes, and the padding byte is never stored.
                    byte[] values = new byte[(length * 8 + 15) / 16 * 2];
                    stream.read(values, 0, values.length);
                    for (int i = 0; i < length && x != width; ++i, ++x) {
                        if (area.contains(x, y))
                            data[(y - area.getTop()) * area.getWidth() + (x - area.getLeft())] = values[i];
                    }
                }
            }
        }

        /**
         * Uses the same command scheme as decodeRle8, but for 4-bit pixels. bitsShift grows by 4
         * for each pixel in the row, and a multiple of 8 means the target is the high nibble. The
         * buffer starts zeroed, which lets the helpers OR each nibble into place.
         */
        private static void decodeRle4(Stream2 stream, byte[] data, Rectangle2 area, int width, int startOrder, int increment) {
            int x = 0;
            int y = startOrder;
            int bitsShift = 0;
            while (increment < 0 ? y >= area.getTop() : increment > 0 ? y <= area.getBottom() : true) {
                int marker = stream.readByte();
                int flag = stream.readByte();
                if (marker != 0) {
                    // Single-element arrays let the helper hand back the advanced x and bit
                    // position.
                    int[] xRef = new int[] {x};
                    int[] bitsShiftRef = new int[] {bitsShift};
                    writeRle4Nibbles(data, area, width, marker, flag, xRef, y, bitsShiftRef);
                    x = xRef[0];
                    bitsShift = bitsShiftRef[0];
                }
                else if (flag == 0) {
                    // Each new row restarts at a byte boundary.
                    bitsShift = 0;
                    x = 0;
                    y += increment;
                }
                else if (flag == 1) {
                    break;
                }
                else if (flag == 2) {
                    int horzSkip = stream.readByte();
                    int vertSkip = stream.readByte();
                    x += horzSkip & 0xFF;
                    y += (vertSkip & 0xFF) * increment;
                    // Each skipped pixel advances the nibble position by 4 bits, keeping the
                    // choice of high or low nibble in step with x.
                    bitsShift += 4 * (horzSkip & 0xFF);
                    if (x >= width) throw new IndexOutOfRangeException("X coordinate is out of bounds");
                }
                else {
                    int[] xRef = new int[] {x};
                    int[] bitsShiftRef = new int[] {bitsShift};
                    decodeRle4Run(stream, data, area, width, flag, xRef, y, bitsShiftRef);
                    x = xRef[0];
                    bitsShift = bitsShiftRef[0];
                }
            }
        }

        /**
         * Handles a literal run of length nibbles, read as bytes padded to a 16-bit boundary: 5
         * nibbles read (20 + 15)/16*2 = 4 bytes. Each byte yields its high nibble, then its low
         * nibble, and the run stops after length nibbles or at the row width.
         */
        private static void decodeRle4Run(Stream2 stream, byte[] data, Rectangle2 area, int width, int markerValue, int[] xRef, int y, int[] bitsShiftRef) {
            int length = markerValue & 0xFF;
            int sequenceSize = (length * 4 + 15) / 16 * 2;
            byte[] values = new byte[sequenceSize];
            stream.read(values, 0, values.length);

            byte value1;
            int writtenLength = 0;
            for (int i = 0; i < sequenceSize && xRef[0] != width; ++i)
            {
                value1 = (byte) ((values[i] & 0xFF) >> 4);
                if (area.contains(xRef[0], y))
                {
                    // Two pixels share a byte, so the index halves the x offset within the area's
                    // rounded-up row.
                    int index = (y - area.getTop()) * ((area.getWidth() + 1) / 2) + (xRef[0] - area.getLeft()) / 2;
                    boolean isTrgtInHigh = bitsShiftRef[0] % 8 == 0;
                    if (isTrgtInHigh)
                        data[index] = (byte) (((value1 & 0xFF) << 4) | (data[index] & 0xFF));
                    else
                        data[index] = (byte) ((data[index] & 0xFF) | (value1 & 0xFF));
                }
                bitsShiftRef[0] += 4;
                xRef[0]++;
                writtenLength += 1;
                if (writtenLength >= length)
                    break;

                byte value2 = (byte) ((values[i] & 0xFF) & 0xF);
                if (area.contains(xRef[0], y))
                {
                    int index = (y - area.getTop()) * ((area.getWidth() + 1) / 2) + (xRef[0] - area.getLeft()) / 2;
                    boolean isTrgtInHigh = bitsShiftRef[0] % 8 == 0;
                    if (isTrgtInHigh)
                        data[index] = (byte) (((value2 & 0xFF) << 4) | (data[index] & 0xFF));
                    else
                        data[index] = (byte) ((data[index] & 0xFF) | (value2 & 0xFF));
                }
                bitsShiftRef[0] += 4;
                xRef[0]++;
                writtenLength += 1;
                if (writtenLength >= length)
                    break;
            }
        }

        /**
         * Repeats an encoded run, alternating the high and low nibble of the second command byte:
         * a count of 5 gives high, low, high, low, high. x and the nibble position advance even
         * for pixels outside the area.
         */
        private static void writeRle4Nibbles(byte[] data, Rectangle2 area, int width, int repeatCount, int nibbles, int[] xRef, int y, int[] bitsShiftRef) {

            int length = repeatCount & 0xFF;
            byte value1 = (byte) (nibbles >> 4);
            byte value2 = (byte) (nibbles & 0xF);
            int i = 0;
            while (i < length && xRef[0] != width)
            {
                if (area.contains(xRef[0], y))
                {
                    int index = (y - area.getTop()) * ((area.getWidth() + 1) / 2) + (xRef[0] - area.getLeft()) / 2;
                    boolean isTrgtInHigh = bitsShiftRef[0] % 8 == 0;
                    byte value = (i % 2 == 0) ? value1 : value2;
                    if (isTrgtInHigh)
                        data[index] = (byte) (((value & 0xFF) << 4) | (data[index] & 0xFF));
                    else
                        data[index] = (byte) ((data[index] & 0xFF) | (value & 0xFF));
                }
                bitsShiftRef[0] += 4;
                i++;
                xRef[0]++;
            }
        }

        /**
         * Reads, in a single read and without decoding, the number of bytes
         * PixelArrayHelper.allocate returns for the area's width and height.
         */
        private byte[] readCompressedData(Rectangle2 area)
        {
            byte[] compressedData = new byte[PixelArrayHelper.allocate(area.getWidth(), area.getHeight())];
            SyncOffsetStream stream = new SyncOffsetStream(this.owner.getStreamContainer().getStream());
            try {
                long position = stream.getBaseStream().getPosition();
                stream.setPosition(position);
                stream.read(compressedData, 0, compressedData.length);
            }
            finally {
                stream.close();
            }
            return compressedData;
        }

        /**
         * Seeks to each row before reading it and then advances by pitch, so any bytes between
         * rows are skipped. For example, offset 100 and pitch 32 read rows at 100, 132 and 164 for
         * a height of 3. Row i lands at rowLength * i, so the rows are packed with no padding.
         */
        private void readRows(byte[] data, int rowLength, long offset, long pitch, int height) {
            SyncOffsetStream stream = new SyncOffsetStream(this.owner.getStreamContainer().getStream());
            try {
                for (int i = 0; i < height; ++i) {
                    stream.setPosition(offset);
                    stream.read(data, rowLength * i, rowLength);
                    offset += pitch;
                }
            }
            finally {
                stream.close();
            }
        }
    }

}
