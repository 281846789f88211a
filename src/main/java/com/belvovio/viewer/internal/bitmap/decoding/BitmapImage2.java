/*
 * Provides the base for decoded BMP pixel sources: it maps the header's bit depth to a raw pixel
 * format and loads image areas either as ARGB32 ints or as bytes converted to a requested format.
 * Both load paths build a loader and hand it, with the stored load options, to
 * AreaProcessor.processAreaWithProgress, which calls back per region and asks for memory
 * estimates. The shared RleDataReader turns a region into source bytes: it decodes RLE8 or RLE4
 * into a tightly packed buffer, reads other compressed data as one block for DxtCodec, and reads
 * uncompressed rows by offset. The frame is held weakly and is read on both load paths, so
 * setFrame has to be called before loading; subclasses supply readPixels for their bit depth.
 */
package com.belvovio.viewer.internal.bitmap.decoding;

import com.belvovio.viewer.internal.drawing3.CustomColorConverter;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.IndexedColorConverter;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.api.core.StreamContainer;
import com.belvovio.viewer.internal.imaging.api.core.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.imaging.api.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelBufferLimit;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.PixelConverter;
import com.belvovio.viewer.internal.imaging.api.core.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.TypeSizes;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.api.core.internal.stream.OffsetStream;
import com.belvovio.viewer.internal.imaging.api.core.internal.bitmappixels.Bitmap16Bpp;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.dxt.DxtCodec;
import com.belvovio.viewer.internal.imaging.api.core.internal.correction.PixelCorrector;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.bitmap.header.BmpImage;

import java.lang.ref.WeakReference;

/**
 * Abstract pixel source whose concrete subclasses are chosen by bit depth in BitmapImageFactory.
 */
public abstract class BitmapImage2 extends BitmapPixelReader implements DataLoader {
    /**
     * Load options passed to the area processor; their data and data size also reach the pixel
     * converter, and the field may be null, which createPixelSource checks.
     */
    private final LoadOptions2 bitmapCache;
    /**
     * Weak so the decoder does not keep the frame alive; it stays null until setFrame is called,
     * and get() returns null once the frame is collected.
     */
    private WeakReference<BmpImage> frame;

    protected BitmapImage2(BitmapHeader descriptor, StreamContainer stream, Palette palette, LoadOptions2 bitmapCache) {
        super(descriptor, stream, palette);
        this.bitmapCache = bitmapCache;
    }

    public BmpImage getFrame() {
        return frame.get();
    }

    public void setFrame(BmpImage value) {
        frame = new WeakReference<BmpImage>(value);
    }

    /**
     * Line size comes straight from the header stride; the format is picked only by bit depth, and
     * only 16 bpp needs more information from the subclass.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        RawDataSettings2 result = new RawDataSettings2();
        BitmapHeader header = getDescriptor();
        result.setColorPalette(getPalette());
        result.setLineSize(header.getStride());
        // Masking treats the depth as an unsigned 16-bit value, so an out-of-range stored value
        // such as -1 becomes 65535 and falls through to the exception.
        int bitsCount = header.getBitsPerPixel() & 0xFFFF;
        switch (bitsCount) {
            case 1:
                result.setPixelDataFormat(PixelFormat2.getRgbIndexed1Bpp());
                break;
            case 2:
                result.setPixelDataFormat(PixelFormat2.getRgbIndexed2Bpp());
                break;
            case 4:
                result.setPixelDataFormat(PixelFormat2.getRgbIndexed4Bpp());
                break;
            case 8:
                result.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                break;
            case 16:
                // The cast relies on this object being a Bitmap16Bpp whenever the depth is 16,
                // which is what the factory creates; the subclass decides between 565 and 555
                // layouts.
                result.setPixelDataFormat(TypeHelper.cast(this, Bitmap16Bpp.class).isRgb565()
                        ? PixelFormat2.getRgb16Bpp565()
                        : PixelFormat2.getRgb16Bpp555());
                break;
            case 24:
                result.setPixelDataFormat(PixelFormat2.getRgb24Bpp());
                break;
            case 32:
                result.setPixelDataFormat(PixelFormat2.getRgb32Bpp());
                break;
            default:
                throw new NotSupportedException(StringHelper.concat(new String[]{"The ", IntFormatter.format(bitsCount), " bits count is not supported."}));
        }
        return result;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Raw bytes are offered only for uncompressed headers; RLE and block-compressed data go
        // through the ARGB path instead.
        return !getDescriptor().isCompressed();
    }

    @Override
    public void loadRawData(Rectangle2 area, RawDataSettings2 outputSettings, RawDataProcessor processor) {
        // If the frame was never set or has been collected, the call returns without loading
        // anything.
        BmpImage bmpImage = frame.get();
        if (bmpImage != null) {
            // The frame width is the source width the loader compares against, so a region
            // covering the whole row uses the settings' line size for output rows.
            PaletteRawLoader loader = new PaletteRawLoader(this, outputSettings, processor, bmpImage.getWidth());
            loader.setMemoryStrategy(bmpImage.getMemoryStrategy());
            AreaProcessor.processAreaWithProgress(area, loader, bitmapCache);
        }
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor pixelsProcessor) {
        // Unlike loadRawData, there is no check for a missing frame here.
        Argb32RawLoader loader = new Argb32RawLoader(this, pixelsProcessor);
        loader.setMemoryStrategy(frame.get().getMemoryStrategy());
        AreaProcessor.processAreaWithProgress(area, loader, bitmapCache);
    }

    /**
     * Decodes uncompressed source bytes into ARGB ints for the region; the last argument is the
     * number of source bytes per region row.
     */
    public abstract void readPixels(int[] pixels, byte[] data, Rectangle2 bounds, int fullBounds);

    /**
     * Hook called with the region's source bytes before format conversion; it does nothing by
     * default.
     */
    public void onRawDataRead(byte[] value) {
    }


    /**
     * Reads a region's bytes, decodes them to one ARGB int per pixel, applies the frame's pixel
     * correction and passes the result on.
     */
    private static class Argb32RawLoader extends RleDataReader implements ProgressiveRegionProcessor {
        private final PixelProcessor pixelProcessor;

        public Argb32RawLoader(BitmapImage2 bitmap, PixelProcessor pixelProcessor) {
            super(bitmap);
            this.pixelProcessor = pixelProcessor;
        }

        @Override
        public final void process(Rectangle2 region) {
            int pixelCount = region.getWidth() * region.getHeight();
            int limit = PixelBufferLimit.getMaxPixelCount();
            // A limit of zero or less means no limit; otherwise a region that would exceed it
            // fails before the int array is allocated.
            if (limit > 0 && pixelCount > limit) {
                throw new OutOfMemoryError();
            }
            int[] pixelData = new int[pixelCount];
            byte[] rawData = readRegionData(region);
            // Bytes per region row is derived from the buffer, e.g. an RLE8 region 10 wide and 4
            // tall yields 40 bytes, so 10 per row.
            decodeToArgb(pixelData, rawData, region, rawData.length / region.getHeight());
            convertArgbPixels(pixelData, region);
            // The processor receives the region's top-left and its right/bottom edge as start and
            // end points.
            pixelProcessor.process(region, pixelData, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }

        @Override
        public long getRegionMemorySize(Rectangle2 region) {
            // Estimate covers both buffers process allocates: the int array for all pixels plus
            // the source bytes per row from toByteRange times the height.
            long resultSize = TypeSizes.byteSize(int.class, region.getWidth() * region.getHeight());
            BitmapState info = bitmap.toByteRange(region);
            return resultSize + TypeSizes.byteSize(byte.class, info.width * region.getHeight());
        }

        @Override
        public long getRowMemorySize(Rectangle2 region) {
            long resultSize = TypeSizes.byteSize(int.class, region.getWidth());
            BitmapState info = bitmap.toByteRange(region);
            return resultSize + TypeSizes.byteSize(byte.class, info.width);
        }

        @Override
        public long getUnitMemorySize() {
            // One pixel costs one int of output plus one byte of source.
            return TypeSizes.byteSize(int.class, 1) + TypeSizes.byteSize(byte.class, 1);
        }

        private void decodeToArgb(int[] argb, byte[] src, Rectangle2 region, int srcWidth) {
            BitmapHeader header = bitmap.getDescriptor();
            // Any header reporting itself compressed is handed to DxtCodec with its compression
            // code; a copy of the region is passed so the codec works on its own rectangle.
            if (header.isCompressed()) {
                DxtCodec.decompress(header.getCompression(), argb, src, region.copy());
                return;
            }
            bitmap.readPixels(argb, src, region, srcWidth);
        }

        private void convertArgbPixels(int[] argb, Rectangle2 region) {
            // Correction is optional: it is applied only when the frame has corrector data and
            // that corrector accepts this frame.
            BmpImage bitmapImage = bitmap.getFrame();
            PixelCorrector cache = bitmapImage.getCacheData();
            if (cache != null && cache.isApplicable(bitmapImage)) {
                cache.apply(argb, region);
            }
        }
    }

    /**
     * Converts a region's source bytes into the caller's pixel format, palette, dithering and
     * converters, producing one output buffer of getRowByteCount bytes per row.
     */
    private static class PaletteRawLoader extends RleDataReader implements ProgressiveRegionProcessor {
        private final RawDataProcessor rowProcessor;
        /**
         * Frame width, compared with the region edges to detect full-width regions.
         */
        private final int sourceWidth;
        private final PixelFormat2 pixelFormat;
        private final Palette colorPalette;
        private final int ditheringMethod;
        private final IndexedColorConverter indexedColorConverter;
        private final CustomColorConverter customColorConverter;
        private final int fallbackIndex;
        /**
         * Output line size from the requested settings, used only for full-width regions.
         */
        private final int lineSize;

        public PaletteRawLoader(BitmapImage2 bitmap, RawDataSettings2 settings, RawDataProcessor processor, int width) {
            super(bitmap);
            this.rowProcessor = processor;
            this.sourceWidth = width;
            this.pixelFormat = settings.getPixelDataFormat();
            this.colorPalette = settings.getColorPalette();
            this.ditheringMethod = settings.getDitheringMethod();
            this.indexedColorConverter = settings.getIndexedColorConverter();
            this.customColorConverter = settings.getCustomColorConverter();
            this.fallbackIndex = settings.getFallbackIndex();
            this.lineSize = settings.getLineSize();
        }

        @Override
        public final void process(Rectangle2 region) {
            byte[] sourcePixels = readRegionData(region);
            // The hook sees the source bytes before conversion, so a subclass can inspect or alter
            // them.
            bitmap.onRawDataRead(sourcePixels);
            BitmapHeader header = bitmap.getDescriptor();
            BitmapHeader descriptor = new BitmapHeader();
            descriptor.setDefaults();
            descriptor.setWidth(header.getWidth());
            descriptor.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);
            // Output rows are packed at the region's own byte count, or at the settings' line size
            // for full-width regions.
            byte[] outputPixels = new byte[getRowByteCount(region) * region.getHeight()];
            PixelConverter converter = createPixelSource(header, region);
            converter.convert(region, sourcePixels, 0, outputPixels, 0);
            // Runs after conversion because the correction works on the output format.
            convertPixels(outputPixels, region);
            rowProcessor.process(region, outputPixels, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }

        @Override
        public long getRegionMemorySize(Rectangle2 region) {
            // Source part mirrors readRegionData's uncompressed buffer; the output part uses the
            // stride of a full-width row at the output depth rather than the region's own row
            // bytes.
            BitmapState sourceSize = bitmap.toByteRange(region);
            long resultSize = TypeSizes.byteSize(byte.class, sourceSize.width * region.getHeight());
            BitmapHeader rowDescriptor = new BitmapHeader();
            rowDescriptor.setDefaults();
            rowDescriptor.setWidth(bitmap.getDescriptor().getWidth());
            rowDescriptor.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);
            resultSize += TypeSizes.byteSize(byte.class, rowDescriptor.getStride() * region.getHeight());
            return resultSize;
        }

        @Override
        public long getRowMemorySize(Rectangle2 region) {
            // Same as getRegionMemorySize for a single row.
            BitmapState sourceSize = bitmap.toByteRange(region);
            long resultSize = TypeSizes.byteSize(byte.class, sourceSize.width);
            BitmapHeader rowDescriptor = new BitmapHeader();
            rowDescriptor.setDefaults();
            rowDescriptor.setWidth(bitmap.getDescriptor().getWidth());
            rowDescriptor.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);
            resultSize += TypeSizes.byteSize(byte.class, rowDescriptor.getStride());
            return resultSize;
        }

        @Override
        public long getUnitMemorySize() {
            // Returns a fixed total of 58 regardless of the pixel format.
            long result = 32;

            result += 24;

            result += 2 * 1;
            return result;
        }

        /**
         * Source side comes from the header format, the bitmap palette and toByteRange's bytes per
         * row; target side from the stored settings; optional cache data is null with size zero
         * when there are no load options.
         */
        private PixelConverter createPixelSource(BitmapHeader header, Rectangle2 region) {
            Object data = null;
            int dataSize = 0;
            if (bitmap.bitmapCache != null) {
                data = bitmap.bitmapCache.getData();
                dataSize = bitmap.bitmapCache.getDataSize();
            }
            BitmapState state = bitmap.toByteRange(region);
            return ConverterRegistry.convert(region.getWidth(), region.getHeight(), state.width, bitmap.getPalette(), header.getPixelFormat(), region, colorPalette, pixelFormat, getRowByteCount(region), ditheringMethod, indexedColorConverter, customColorConverter, this.fallbackIndex, data, dataSize);
        }

        /**
         * For a partial row the result is the span of bytes the pixels touch: with 4 bpp, left 3
         * and right 10, first is 12/8 = 1 and last is (40+7)/8 = 5, giving 4 bytes.
         */
        private int getRowByteCount(Rectangle2 region) {
            int left = region.getLeft();
            int right = region.getRight();
            if (left == 0 && right == sourceWidth) {
                return lineSize;
            }
            int bpp = pixelFormat.getBitsPerPixel();
            int first = bpp * left / 8;
            int last = (bpp * right + 7) / 8;
            return last - first;
        }

        private void convertPixels(byte[] rawData, Rectangle2 bounds) {
            BmpImage bitmapImage = bitmap.getFrame();
            PixelCorrector cache = bitmapImage.getCacheData();
            int bpp = pixelFormat.getBitsPerPixel();
            // This local shadows the field; the field is reached through this.pixelFormat on the
            // same line.
            int pixelFormat = this.pixelFormat.getPixelFormat();
            // Correction is limited to 32 bpp output with pixel format code 1 or 2.
            boolean applyFixes = cache != null
                    && cache.isApplicable(bitmapImage)
                    && bpp == 32
                    && (pixelFormat == 2 || pixelFormat == 1);
            if (applyFixes) {
                cache.apply(rawData, bounds);
            }
        }
    }


    /**
     * Base of both loaders: turns a region into source bytes according to the header's
     * compression.
     */
    private static class RleDataReader extends AllocatorFactory {
        protected final BitmapImage2 bitmap;

        protected RleDataReader(BitmapImage2 bitmap) {
            this.bitmap = bitmap;
        }

        protected byte[] readRegionData(Rectangle2 region) {
            BitmapHeader header = bitmap.getDescriptor();
            byte[] rawData;

            // Compression code 1 is RLE8 and requires 8 bpp; code 2 is RLE4 and requires 4 bpp; a
            // mismatch is rejected before any decoding.
            if (header.getCompression() == 1L) {
                if ((header.getBitsPerPixel() & 0xFFFF) != 8) {
                    throw new NotSupportedException(StringHelper.format("BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                            new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
                }
                // RLE8 output is one byte per pixel with no row padding, region width times
                // height.
                rawData = new byte[region.getWidth() * region.getHeight()];
                OffsetStream rawStream = new OffsetStream(bitmap.getStreamContainer().getStream());
                try {
                    // Decoding starts at the base stream's current position, so the underlying
                    // stream must already sit at the encoded pixel data.
                    rawStream.setPosition(rawStream.getBaseStream().getPosition());
                    int yStart = 0;
                    int yStep = 1;
                    // A non-negative height means rows are stored bottom-up: with height 4
                    // decoding starts at row 3 and steps down; a negative height starts at row 0
                    // and steps up.
                    if (header.getGlobalHeight() >= 0) {
                        yStart = header.getGlobalHeight() - 1;
                        yStep = -1;
                    }
                    decodeRle8(rawStream, rawData, region, header.getWidth(), yStart, yStep);
                } finally {
                    rawStream.dispose();
                }
            } else if (header.getCompression() == 2L) {
                if ((header.getBitsPerPixel() & 0xFFFF) != 4) {
                    throw new NotSupportedException(StringHelper.format("BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                            new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
                }
                // RLE4 packs two pixels per byte and rounds each row up, e.g. width 5 gives 3
                // bytes per row.
                rawData = new byte[(region.getWidth() + 1) / 2 * region.getHeight()];
                OffsetStream rawStream = new OffsetStream(bitmap.getStreamContainer().getStream());
                try {
                    rawStream.setPosition(rawStream.getBaseStream().getPosition());
                    int yStart = 0;
                    int yStep = 1;
                    if (header.getGlobalHeight() >= 0) {
                        yStart = header.getGlobalHeight() - 1;
                        yStep = -1;
                    }
                    decodeRle4(rawStream, rawData, region.copy(), header.getWidth(), yStart, yStep);
                } finally {
                    rawStream.dispose();
                }
            } else if (header.isCompressed()) {
                // Remaining compressed formats are read as one block sized by DxtCodec for the
                // region.
                rawData = readRawBytes(region);
            } else {
                // Uncompressed rows are read individually using toByteRange's bytes per row, first
                // byte offset and line size.
                BitmapState info = bitmap.toByteRange(region);
                rawData = new byte[info.width * region.getHeight()];
                readRows(rawData, info.width, info.startOffset, info.lineSize, region.getHeight());
            }
            return rawData;
        }

        /**
         * Decodes byte pairs row by row in yStep's direction and stores only pixels inside the
         * region; rows before the region are decoded and discarded, and decoding stops once y
         * moves past the region's far edge.
         */
        private static void decodeRle8(Stream2 stream, byte[] rawData, Rectangle2 region, int width, int yStart, int yStep) {
            int x = 0;
            int y = yStart;
            while ((yStep >= 0 || y >= region.getTop()) && (yStep <= 0 || y <= region.getBottom())) {
                // readByte returns a negative value at end of stream, and a missing byte in either
                // position ends decoding.
                int value = stream.readByte();
                int temp = stream.readByte();
                if (value < 0 || temp < 0) {
                    break; // End of stream
                }
                if (value == 0) {
                    // Escape code in temp
                    if (temp == 0) {
                        // End of line resets x and advances one row in the decoding direction.
                        x = 0; // End of line
                        y += yStep;
                    } else if (temp == 1) {
                        break; // End of data
                    } else if (temp == 2) {
                        // Delta offsets are unsigned; the row offset is multiplied by yStep so it
                        // moves the way decoding moves, and a column past the row width is
                        // rejected.
                        int deltaX = stream.readByte();
                        int deltaY = stream.readByte();
                        x += deltaX & 0xFF;
                        y += (deltaY & 0xFF) * yStep;
                        if (x >= width) {
                            throw new IndexOutOfRangeException("X coordinate is out of bounds");
                        }
                    } else {
                        int count = temp & 0xFF; // Absolute Mode
                        // Absolute runs are padded to an even byte count: count 3 gives
                        // (24+15)/16*2 = 4 bytes, so the pad byte is consumed with the run.
                        byte[] inputBuffer = new byte[((count * 8) + 15) / 16 * 2];
                        stream.read(inputBuffer, 0, inputBuffer.length);
                        for (int i = 0; i < count; i++, x++) {
                            // Pixels past the row width are dropped; x stays at the width until an
                            // end-of-line code resets it.
                            if (x == width) {
                                break;
                            }
                            if (region.contains(x, y)) {
                                // Index is the row offset inside the region times the region width
                                // plus the column offset.
                                rawData[(y - region.getTop()) * region.getWidth() + (x - region.getLeft())] = inputBuffer[i];
                            }
                        }
                    }
                } else {
                    // Encoded mode: value repeats of the color in temp
                    for (int i = 0; i < (value & 0xFF); i++, x++) {
                        // As in absolute mode, a run longer than the remaining row is cut at the
                        // width.
                        if (x == width) {
                            break;
                        }
                        if (region.contains(x, y)) {
                            rawData[(y - region.getTop()) * region.getWidth() + (x - region.getLeft())] = (byte) temp;
                        }
                    }
                }
            }
        }

        /**
         * Works like decodeRle8 but writes two pixels per byte; m advances 4 per pixel and resets
         * at end of line, so m % 8 == 0 selects the high nibble.
         */
        private static void decodeRle4(Stream2 stream, byte[] rawData, Rectangle2 region, int width, int yStart, int yStep) {
            int x = 0;
            int y = yStart;
            // bit offset of the current nibble within the output row
            int m = 0;
            while ((yStep >= 0 || y >= region.getTop()) && (yStep <= 0 || y <= region.getBottom())) {
                int counter = stream.readByte();
                int tempByte = stream.readByte();
                if (counter < 0 || tempByte < 0) {
                    break; // End of stream
                }
                if (counter == 0) {
                    // Escape code in tempByte
                    if (tempByte == 0) {
                        m = 0;
                        x = 0; // End of line
                        y += yStep;
                    } else if (tempByte == 1) {
                        break;  // End of data
                    } else if (tempByte == 2) {
                        int deltaX = stream.readByte();
                        int deltaY = stream.readByte();
                        x += deltaX & 0xFF;
                        y += (deltaY & 0xFF) * yStep;
                        // Skipped pixels also advance m so the nibble choice stays in step with x.
                        m += 4 * (deltaX & 0xFF);
                        if (x >= width) {
                            throw new IndexOutOfRangeException("X coordinate is out of bounds");
                        }
                    } else {
                        int n = 0;
                        tempByte &= 0xFF; // Absolute Mode
                        // tempByte pixels take that many nibbles, padded to an even byte count: 5
                        // nibbles give (20+15)/16*2 = 4 bytes.
                        byte[] inputBuffer = new byte[((tempByte * 4) + 15) / 16 * 2];
                        stream.read(inputBuffer, 0, inputBuffer.length);
                        for (int i = 0; i < inputBuffer.length; i++) {
                            if (x == width) {
                                break;
                            }
                            // Each input byte yields its high nibble first, then its low nibble.
                            byte[] bytes = {(byte) ((inputBuffer[i] & 0xFF) >> 4), (byte) (inputBuffer[i] & 0xFF & 0x0F)};
                            for (byte b : bytes) {
                                if (region.contains(x, y)) {
                                    // Byte index uses the packed region row width (width+1)/2; the
                                    // range check keeps a stray index from writing outside the
                                    // buffer.
                                    int xValue = (y - region.getTop()) * ((region.getWidth() + 1) / 2) + (x - region.getLeft()) / 2;
                                    if (xValue >= 0 && xValue < rawData.length) {
                                        // Nibbles are OR-ed into the byte, which relies on the
                                        // freshly allocated buffer being zero.
                                        if (m % 8 == 0) {
                                            rawData[xValue] = (byte) ((b & 0xFF) << 4 | rawData[xValue] & 0xFF);
                                        } else {
                                            rawData[xValue] = (byte) (rawData[xValue] & 0xFF | b & 0xFF);
                                        }
                                    }
                                }
                                m += 4;
                                x++;
                                n++;
                                // Stops after exactly tempByte pixels, so with an odd count the
                                // last low nibble of the buffer is ignored.
                                if (n >= tempByte) {
                                    break;
                                }
                            }
                            if (n >= tempByte) {
                                break;
                            }
                        }
                    }
                } else {
                    // Encoded mode: counter nibbles alternating between the two halves of tempByte
                    counter &= 0xFF;
                    // tempByte is 0 to 255 here, so these are its high and low nibbles; the run
                    // alternates starting with the high one, e.g. count 3 with 0xAB gives A, B, A.
                    byte nibble1 = (byte) (tempByte >> 4);
                    byte nibble0 = (byte) (tempByte & 0x0F);
                    int n = 0;
                    // The run ends at its count or at the row width, whichever comes first.
                    while (n < counter && x != width) {
                        if (region.contains(x, y)) {
                            int xValue = (y - region.getTop()) * ((region.getWidth() + 1) / 2) + (x - region.getLeft()) / 2;
                            if (xValue >= 0 && xValue < rawData.length) {
                                if (m % 8 == 0) {
                                    rawData[xValue] = (byte) ((n % 2 == 0 ? nibble1 & 0xFF : nibble0 & 0xFF) << 4 | rawData[xValue] & 0xFF);
                                } else {
                                    rawData[xValue] = (byte) (rawData[xValue] & 0xFF | (n % 2 == 0 ? nibble1 & 0xFF : nibble0 & 0xFF));
                                }
                            }
                        }
                        m += 4;
                        n++;
                        x++;
                    }
                }
            }
        }

        private byte[] readRawBytes(Rectangle2 region) {
            // Block size comes from DxtCodec for the region dimensions and is read from the base
            // stream's current position.
            byte[] rawData = new byte[DxtCodec.getDataSize(region.getWidth(), region.getHeight())];
            OffsetStream dataStream = new OffsetStream(bitmap.getStreamContainer().getStream());
            try {
                dataStream.setPosition(dataStream.getBaseStream().getPosition());
                dataStream.read(rawData, 0, rawData.length);
            } finally {
                dataStream.close();
            }
            return rawData;
        }

        /**
         * Seeks to each source row and packs rows back to back, dropping line padding: with 30 row
         * bytes and a 32-byte line size, row 1 lands at buffer offset 30 but is read from
         * startOffset + 32.
         */
        private void readRows(byte[] rawData, int rowBytes, long startOffset, long lineSize, int height) {
            OffsetStream dataStream = new OffsetStream(bitmap.getStreamContainer().getStream());
            try {
                long currentOffset = startOffset;
                for (int y = 0; y < height; y++) {
                    dataStream.setPosition(currentOffset);
                    dataStream.read(rawData, rowBytes * y, rowBytes);
                    currentOffset += lineSize;
                }
            } finally {
                dataStream.close();
            }
        }
    }


}
