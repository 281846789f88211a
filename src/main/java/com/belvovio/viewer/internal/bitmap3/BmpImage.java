/*
 * Represents a BMP raster image whose size, bit depth, compression and resolution all live in one
 * BitmapFile header, so most getters and setters read or write that header directly. Saving runs
 * through writeData: when a palette exists it first sets the colour count and pixel-data offset in
 * the header, then load writes the header, the palette and the pixel rows into the stream. Pixel
 * rows are written region by region: PartialRasterProcessing drives a PixelLoader, which picks a
 * direct packed copy or a buffered render and passes rows to the decoder that BmpImageFactory
 * chose for the bit depth. Palette changes at 1, 4 and 8 bits per pixel are rejected if the new
 * palette is null or has no entries.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.imaging.core.engine.ColorPalette;
import com.belvovio.viewer.internal.imaging.core.engine.ImageStream;
import com.belvovio.viewer.internal.imaging.core.engine.Point;
import com.belvovio.viewer.internal.imaging.core.engine.Rectangle;
import com.belvovio.viewer.internal.imaging.core.engine.impl.exceptions2.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.engine.impl.exceptions2.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.engine.impl.exceptions2.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.core.engine.impl.exceptions2.NotImplementedException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.BufferedPixelsAccessor;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.ColorReplacingAccessor;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.DirectPixelsOperation;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.PackedPixelWriter;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.PartialRasterProcessing;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.PartialRasterProcessor;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.PixelDataFormat;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.PixelWriteOptions;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.PixelWriter;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.RasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.RawDataSettings;
import com.belvovio.viewer.internal.imaging.core.engine.impl.raster.ResolutionHelper;
import com.belvovio.viewer.internal.imaging.core.engine.impl.reflection2.MathUtils;
import com.belvovio.viewer.internal.imaging.core.engine.impl.rounding.AdaptiveResampler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.engine.io.streams.StreamContainer;
import com.belvovio.viewer.internal.imaging.core.engine.shared.errors.ImageArgumentException;

public final class BmpImage extends RasterImage {

    /**
     * Holds the image's dimensions, depth, compression and resolution; setSize and setResolution
     * write into it, and writeData updates its colour count and offset before saving.
     */
    private BitmapFile header;

    public BmpImage(int width, int height) {
        // Uses 32 bits per pixel with no palette, no compression and zero resolution; this passes
        // the palette check in init because 32 is above 8.
        this(width, height, 32, null, 0, 0, 0);
    }

    public BmpImage(int width, int height, int bitsPerPixel, ColorPalette palette, long compression, double horizontalResolution, double verticalResolution) {
        init(width, height, bitsPerPixel, palette, compression, horizontalResolution, verticalResolution, null);
    }

    /**
     * Builds a new header from defaults, overrides its fields with the arguments, and copies the
     * extra V4 or V5 fields from info when given; both casts need the header's own info to be the
     * same subtype.
     */
    private void init(int width, int height, int bitsPerPixel, ColorPalette palette, long compression, double horizontalResolution, double verticalResolution, BitmapInfo info) {
        // validate args
        if (height < 0) {
            throw new ImageArgumentException("The height should be positive.");
        }
        // Depths of 8 or less, such as 1, 4 or 8, need a palette, while a 24-bit image may pass
        // null.
        if (TypeHelper.castToInt(bitsPerPixel, 8) <= 8 && palette == null) {
            throw new ArgumentException("Palette should be specified for images with 8 bits per pixel or less.", "palette");
        }

        // set primitive params to header
        BitmapFile mHeader = new BitmapFile(info);
        mHeader.initializeDefaults();

        mHeader.setHeight(height);
        mHeader.setWidth(width);
        mHeader.setBitsPerPixel(bitsPerPixel);
        mHeader.setCompression(compression);

        if (info != null) {
            if (TypeHelper.isInstanceOf(info, BitmapInfoV4.class)) {
                BitmapInfoV4.copy((BitmapInfoV4) info,
                        (BitmapInfoV4) mHeader.getInfo());
            }

            if (TypeHelper.isInstanceOf(info, BitmapInfoV5.class)) {
                BitmapInfoV5.copy((BitmapInfoV5) info,
                        (BitmapInfoV5) mHeader.getInfo());
            }
        }

        // Resolutions arrive in DPI and are converted with fromDpi, then rounded to an integer, so
        // reading a value back through toDpi may not give exactly the DPI that was set.
        mHeader.setHorizontalResolution(AdaptiveResampler.toRoundedInt(ResolutionHelper.fromDpi(horizontalResolution)));
        mHeader.setVerticalResolution(AdaptiveResampler.toRoundedInt(ResolutionHelper.fromDpi(verticalResolution)));
        // The header is assigned before setPalette, so that getBitsPerPixel, which
        // onPaletteChanged uses to validate the palette, has a header to read.
        header = mHeader;
        setPalette(palette);
    }

    /**
     * Wraps a header that was already parsed, skipping the checks in init; when source is null, no
     * decoder is attached.
     */
    private BmpImage(BitmapFile header, ColorPalette palette, DibDecoder source) {
        super(palette);
        this.header = header;
        if (source != null) {
            attachDecoder(source);
        }
    }

    public static BmpImage create(BitmapFile header, ColorPalette palette, DibDecoder source) {
        return new BmpImage(header, palette, source);
    }

    public BitmapInfo getInfo() {
        return header.getInfo();
    }

    @Override
    public long getFileType() {
        return 2;
    }

    @Override
    public PixelDataFormat getColorSpace() {
        return header.getColorSpace();
    }

    public long getCompression() {
        return header.getCompression();
    }

    @Override
    public int getWidth() {
        return header.getWidth();
    }

    @Override
    public int getHeight() {
        // A BMP height may be negative to mark top-down row order, so the absolute value is
        // reported; for example, -100 gives 100.
        return MathUtils.abs(header.getHeight());
    }

    @Override
    public int getBitsPerPixel() {
        // Keeps only the low 16 bits, so a depth read as a signed 16-bit value is reported as
        // unsigned.
        return header.getBitsPerPixel() & 0xFFFF;
    }

    @Override
    public double getHorizontalResolution() {
        return ResolutionHelper.toDpi(header.getHorizontalResolution());
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Passes the current vertical value, read back through toDpi, so that axis is kept but
        // rounded again.
        setResolution(value, getVerticalResolution());
    }

    @Override
    public double getVerticalResolution() {
        return ResolutionHelper.toDpi(header.getVerticalResolution());
    }

    @Override
    public void setVerticalResolution(double value) {
        setResolution(getHorizontalResolution(), value);
    }

    @Override
    public void setResolution(double horizontalResolution, double verticalResolution) {
        header.setHorizontalResolution(AdaptiveResampler.toRoundedInt(ResolutionHelper.fromDpi(horizontalResolution)));
        header.setVerticalResolution(AdaptiveResampler.toRoundedInt(ResolutionHelper.fromDpi(verticalResolution)));
    }

    @Override
    protected void writeData(StreamContainer output) {
        if (getPalette() != null) {
            if (getPalette().isCompactPalette()) {
                // A compact palette records its real entry count, and any other palette records 2
                // to the power of the depth; for example, 8 bits per pixel gives 256.
                header.setColorsUsed(TypeHelper.castToLong(getPalette().getEntriesCount(), 9));
            } else {
                header.setColorsUsed(TypeHelper.castToLong(1 << getBitsPerPixel(), 9));
            }

            // Sets offset of pixel data in the bitmap file header
            header.setPixelDataOffset(TypeHelper.castToLong(TypeHelper.castToLong(header.getHeaderSize(), 10) +
                    TypeHelper.castToLong(TypeHelper.castToLong(header.getColorsUsed(), 10) * 4, 10), 10));
        }

        ImageStream memoryStream = new ImageStream(output.toInputStream());
        try {
            load(this, memoryStream, header, getPalette(), getBounds());
        } finally {
            // The stream is disposed even if load throws.
            memoryStream.dispose();
        }
    }

    /**
     * Writes the header, then the palette, then the pixel rows, in that order; the offset set in
     * writeData assumes the palette entries follow the header directly.
     */
    public static void load(RasterImageBase image, ImageStream stream, BitmapFile header, ColorPalette palette, Rectangle bounds) {
        header.save(stream);
        writePalette(header, palette, stream);

        // create decoder - saves the pixels data to the stream
        PackedDibDecoder decoder = BmpImageFactory.createDecoder(stream, header, palette);

        // save pixels
        RawDataSettings dibHeader = new RawDataSettings();
        // These settings carry the header's pixel format, the palette, the converters, the
        // fallback index and the row stride, so converted pixels match the layout the header
        // describes.
        dibHeader.setPixelDataFormat(header.getColorSpace());
        dibHeader.setPalette(palette);
        dibHeader.setIndexedColorConverter(image.getIndexedColorConverter());
        dibHeader.setCustomColorConverter(image.getCustomColorConverter());
        dibHeader.setFallbackIndex(image.getFallbackIndex());
        dibHeader.setRowStride(header.getRowStride());

        PartialRasterProcessor pixelLoader = new PixelLoader(image, decoder, dibHeader, bounds);
        // Drives pixelLoader over the whole image bounds; the loader itself clips each region to
        // the bounds passed to load.
        PartialRasterProcessing.processRegion(image.getBounds(), pixelLoader, image);

        // Set the stream length to the file size stored in the header
        if (!header.isRle() && !header.isCompressed()) {
            // The stream is cut to the header's file size only when the data is neither RLE nor
            // otherwise compressed, and the mask reads that size as an unsigned 32-bit value.
            stream.setLength(header.getFileSize() & 0xFFFFFFFFL);
        }
    }

    /**
     * Writes every palette entry rather than 2 to the power of the depth, so for a compact palette
     * the bytes written match the colour count set in writeData.
     */
    private static void writePalette(BitmapFile header, ColorPalette palette, ImageStream stream) {
        if (((TypeHelper.castToInt(header.getBitsPerPixel(), 8) == 1) ||
                (TypeHelper.castToInt(header.getBitsPerPixel(), 8) == 4) ||
                (TypeHelper.castToInt(header.getBitsPerPixel(), 8) == 8)) &&
                (palette == null)) {
            throw new ArgumentNullException("palette", "The palette must present for 1,4 and 8 bits per pixel.");
        }

        if (palette != null) {
            // each entry is written as blue, green, red and 0xFF
            byte[] quad = new byte[4];
            int entriesCount = palette.getEntriesCount();
            for (int i = 0; i < entriesCount; i++) {
                quad[3] = (byte) 255;
                int color = palette.getArgb32Color(i);
                // For example, 0xFF336699 gives r = 0x33, g = 0x66 and b = 0x99, which are written
                // as the bytes 99 66 33 FF.
                byte r = (byte) ((color >> 16) & 255);
                byte g = (byte) ((color >> 8) & 255);
                byte b = (byte) (color & 255);
                quad[2] = r;
                quad[1] = g;
                quad[0] = b;

                stream.write(quad);
            }
        }
    }

    @Override
    protected void setSize(int width, int height) {
        // Writes the new size straight into the header; unlike init, this does not reject a
        // negative height.
        header.setWidth(width);
        header.setHeight(height);
    }

    @Override
    protected void onPaletteChanged(ColorPalette oldPalette, ColorPalette newPalette) {
        // Indexed depths reject a null or empty palette before the base handler runs, while other
        // depths accept a null palette.
        if ((getBitsPerPixel() == 1) || (getBitsPerPixel() == 4) || (getBitsPerPixel() == 8)) {
            if (newPalette == null) {
                throw new ArgumentNullException("newPalette", "The palette must present for 1,4 and 8 bits per pixel.");
            }
            if (newPalette.getEntriesCount() == 0) {
                throw new ArgumentOutOfRangeException("newPalette", "The palette entries count should be more than 0 for 1,4 and 8 bits per pixel.");
            }
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Adapts the image and decoder to the region-processing interface, and keeps its own copy of
     * the save bounds so that later changes to the caller's rectangle have no effect.
     */
    private static class PixelLoader implements PartialRasterProcessor {
        private final RasterImageBase source;
        private final PackedDibDecoder decoder;
        private final RawDataSettings bmpHeader;
        private final Rectangle bounds = new Rectangle();

        public PixelLoader(RasterImageBase source, PackedDibDecoder decoder, RawDataSettings bmpHeader, Rectangle bounds) {
            this.source = source;
            this.decoder = decoder;
            this.bmpHeader = bmpHeader;
            bounds.copyTo(this.bounds);
        }

        @Override
        public final MemoryManager getMemoryManager() {
            // Memory management is taken from the source's colour state, and replacing it is not
            // supported.
            return source.getColorState();
        }

        @Override
        public final void setMemoryManager(MemoryManager value) {
            throw new NotSupportedException2();
        }

        @Override
        public void process(Rectangle bounds) {
            // Each requested region is clipped to the save bounds; for example, a region of
            // (0,0,100,50) inside bounds of (0,0,80,80) becomes (0,0,80,50), and an empty
            // intersection writes nothing.
            Rectangle srcBounds = Rectangle.intersect(bounds, this.bounds);
            if (srcBounds.getWidth() > 0 && srcBounds.getHeight() > 0) {
                PixelRowSink packedAccess = new PixelRowSink(decoder);
                // The direct path is taken only when rows are bottom-up, the source is dirty, the
                // source supports direct writes and the decoder is packed; in every other case,
                // pixels are rendered through a buffered accessor.
                if (!decoder.isTopDown() && source.isDirty() && source.supportsDirectWrite() && decoder.isPacked()) {
                    DirectPixelsOperation pixelsOperation = new DirectPixelsOperation(source, bmpHeader, this.bounds, packedAccess);
                    try {
                        source.processTo(srcBounds, this.bounds, bmpHeader, pixelsOperation);
                    } finally {
                        // The operation is closed even if processTo throws.
                        pixelsOperation.close();
                    }
                } else {
                    BufferedPixelsAccessor tempAccess = new BufferedPixelsAccessor(source, this.bounds, packedAccess, source.getPalette());
                    try {
                        // Apply old color to new color transform
                        if (source.hasColorTransform()) {
                            ColorReplacingAccessor newTransform = new ColorReplacingAccessor(source.getOldColor().toArgb(),
                                    source.getSettings2().toArgb(),
                                    tempAccess);
                            source.renderRegion(srcBounds, newTransform);
                        } else {
                            source.renderRegion(srcBounds, tempAccess);
                        }
                    } finally {
                        tempAccess.close();
                    }
                }
            }
        }

        @Override
        public long sizeOf(Rectangle bounds) {
            // Multiplies the decoder's row stride by the number of rows; for example, a 100-pixel
            // row at 24 bits is 300 bytes, so 10 rows give 3000 bytes.
            return decoder.locateRegion(bounds).rowStride * bounds.getHeight();
        }

        @Override
        public long offsetOf(Rectangle bounds) {
            // Gives one row stride, without multiplying it by the region's height.
            return decoder.locateRegion(bounds).rowStride;
        }

        @Override
        public long getMaxSize() {
            // With a 4-byte int and an 8-byte long, this is 32 + 16 + 8 = 56.
            return 32 + (MemoryAccess.getTypeSize(int.class) * 4) + MemoryAccess.getTypeSize(long.class);
        }

        /**
         * Sends int pixels to writeRows and byte pixels to writePacked at offset 0, ignoring the
         * position arguments; each call passes a copy of the bounds to the decoder.
         */
        private static class PixelRowSink implements PixelWriter, PackedPixelWriter {
            private final PackedDibDecoder decoder;

            public PixelRowSink(PackedDibDecoder decoder) {
                this.decoder = decoder;
            }

            @Override
            public void writePixels(Rectangle bounds, int[] pixels, Point rowCol, Point byteCol) {
                decoder.writeRows(bounds.copy(), pixels);
            }

            @Override
            public void writePixels(Rectangle bounds, byte[] pixels, Point rowCol, Point byteCol) {
                decoder.writePacked(bounds.copy(), pixels, 0);
            }

            @Override
            public void writePixels(Rectangle r, byte[] bytes, Point idx, Point pos, PixelWriteOptions options) {
                throw new NotImplementedException();
            }
        }
    }
}
