/*
 * Wraps one owned RasterBitmap together with a format code, derived from the bitmap's image
 * format, and a defaultResolution flag that makes the resolution getters report 96. Constructors
 * create a blank bitmap or decode one from bytes or a texture-brush resource. saveAs routes a
 * format code to the JPEG, PNG, BMP or TIFF writer; each first calls ensureOwnBitmap, which
 * replaces a default-resolution bitmap with a flattened copy. exportData and buildData lock the
 * pixels and unpack them into a PatternData, either as RGB and alpha planes or as packed indexed
 * rows, with buffer allocation delegated to the sizer callbacks. Several methods swap in a new
 * bitmap and dispose the old one.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.dithering.BoundingBox;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CodecRegistry;
import com.belvovio.viewer.internal.c.a.s.c.dithering.Ditherer;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.PatternData;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.pdf.imageobject.ImageBuffers;
import com.belvovio.viewer.internal.c.a.s.c.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.c.a.s.c.metadata.ImageMetadata;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Placeholder;

public class RasterImage2 implements Disposable {

    /**
     * Default RGB allocator: three bytes per pixel, so a 4x2 image gets a 24-byte array.
     */
    public static final RasterImage2.BufferSizer rgbSizer = new RasterImage2.BufferSizer() {
        @Override
        public byte[] allocate(BitmapData2 data) {
            return new byte[RasterImage2.rgbBufferLength(data)];
        }
    };
    /**
     * Default alpha allocator: one byte per pixel when the locked format has bit 262144 set,
     * otherwise an empty array.
     */
    public static final RasterImage2.BufferSizer alphaSizer = new RasterImage2.BufferSizer() {
        @Override
        public byte[] allocate(BitmapData2 data) {
            return new byte[RasterImage2.alphaBufferLength(data)];
        }
    };
    /**
     * Default allocator for indexed data, sized to the packed row width times the height with
     * stride padding excluded.
     */
    public static final RasterImage2.BufferSizer packedSizer = new RasterImage2.BufferSizer() {
        @Override
        public byte[] allocate(BitmapData2 data) {
            return new byte[RasterImage2.packedBufferLength(data)];
        }
    };
    /**
     * Default mask allocator: one byte per pixel when a mask is requested, otherwise an empty
     * array.
     */
    public static final RasterImage2.MaskBufferSizer maskSizer = new RasterImage2.MaskBufferSizer() {
        @Override
        public byte[] allocate(BitmapData2 data, boolean hasMask) {
            return new byte[RasterImage2.maskBufferLength(data, hasMask)];
        }
    };
    /**
     * Makes disposeResources run its release step only once, however many times dispose is called.
     */
    private boolean disposed = false;
    /**
     * Owned by this instance: ensureOwnBitmap, convertTo32Bit and applyFilter dispose it and
     * replace it, and releaseBitmap sets it to null.
     */
    protected RasterBitmap bitmap;
    /**
     * Set only in setBitmap. Methods that assign bitmap directly leave it with the value computed
     * for the earlier bitmap.
     */
    protected int formatCode;
    /**
     * When true, both resolution getters report 96 regardless of the bitmap, and the next save
     * first swaps in a flattened copy stamped with 96.
     */
    protected boolean defaultResolution;

    protected RasterImage2() {
    }

    /**
     * Uses 96 as both resolutions.
     */
    public RasterImage2(int width, int height) {
        this(width, height, 96.0F, 96.0F);
    }

    /**
     * Uses pixel format code 2498570, the same code normalizePixelFormat returns for formats it
     * does not list.
     */
    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    /**
     * Indexed formats (class 1) are replaced by 2498570, and a width or height below 1 resets both
     * to 1, so 0x50 becomes 1x1. An unlisted pixel format throws ImageFormatException from
     * pixelFormatClass before any bitmap is made. The resolution pair is handed to the bitmap
     * through translate.
     */
    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        if (pixelFormatClass(pixelFormat) == 1) {
            pixelFormat = 2498570;
        }

        if (width < 1 || height < 1) {
            height = 1;
            width = 1;
        }

        RasterBitmap bitmap = new RasterBitmap(width, height, pixelFormat);
        bitmap.translate(horizontalResolution, verticalResolution);
        this.setBitmap(bitmap);
    }

    /**
     * loadBitmap does not throw on undecodable bytes; it yields a 1x1 bitmap instead. The metadata
     * is then read separately from the same bytes to set defaultResolution.
     */
    public RasterImage2(byte[] data) {
        this.setBitmap(loadBitmap(data));
        this.defaultResolution = ImageMetadata.read(data).hasDefaultResolution();
    }

    /**
     * Only a resource whose value is 2 is accepted. The brush's image becomes this bitmap, and the
     * brush is disposed in finally even if reading the metadata throws. defaultResolution is true
     * when either metadata check passes.
     */
    public RasterImage2(ImageResource imageResource) {
        if (imageResource.getValue() != 2) {
            throw new ArgumentException2("Texture brush is expected.");
        }

        TextureBrush brush = (TextureBrush) BrushFactory.createBrush(imageResource);

        try {
            this.setBitmap((RasterBitmap) brush.getImage());
            this.defaultResolution = ImageMetadata.read(imageResource.getData()).hasDefaultResolution() || ImageMetadata.isDefaultDpiData(imageResource.getData());
        } finally {
            if (brush != null) {
                brush.dispose();
            }

        }

    }

    /**
     * Every constructor path goes through here, so formatCode always matches the bitmap a
     * constructor installs.
     */
    protected final void setBitmap(RasterBitmap bitmap) {
        this.bitmap = bitmap;
        this.formatCode = toFormatCode(this.bitmap.getFormat());
    }

    @Override
    public final void dispose() {
        // Releases the bitmap first, then passes this instance to Placeholder.release.
        this.disposeResources(true);
        Placeholder.release(this);
    }

    protected void disposeResources(boolean disposing) {
        if (!this.disposed) {
            this.releaseBitmap();
            this.disposed = true;
        }

    }

    /**
     * Can be called more than once; later calls find the field null and do nothing. Afterwards,
     * getters that read the bitmap must not be used.
     */
    public final void releaseBitmap() {
        if (this.bitmap != null) {
            this.bitmap.dispose();
            this.bitmap = null;
        }

    }

    public final int getWidth() {
        return this.bitmap.getWidth();
    }

    public final int getHeight() {
        return this.bitmap.getHeight();
    }

    /**
     * Reports 96 while defaultResolution is set; ensureOwnBitmap stamps its copy with 96, so the
     * reported value does not change when that flag is cleared.
     */
    public float getHorizontalResolution() {
        return this.defaultResolution ? 96.0F : this.bitmap.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return this.defaultResolution ? 96.0F : this.bitmap.getVerticalResolution();
    }

    public final int getFormatCode() {
        return this.formatCode;
    }

    /**
     * Normalizes first, and normalizePixelFormat returns only codes of class 0 or 1, so the result
     * is 0 or 1. For example, 1052676 maps to 137224, which is class 0.
     */
    public final int getPixelFormat() {
        return pixelFormatClass(normalizePixelFormat(this.bitmap.getPixelFormatCode()));
    }

    public final RasterBitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * The Color2 is converted to the platform color and duplicated before it is stored.
     */
    public final void setPixel(int x, int y, Color2 color) {
        this.bitmap.setPixel(x, y, color.toPlatform().duplicate());
    }

    /**
     * Draws sourceRectangle of this bitmap into targetRectangle of targetImage's bitmap. Both
     * rectangles are copied before use, and the graphics context is disposed even if drawing
     * throws.
     */
    public final void drawRegion(IntRect targetRectangle, RasterImage2 targetImage, IntRect sourceRectangle) {
        Graphics2 graphics = Graphics2.create(targetImage.bitmap);

        try {
            graphics.setMode(7);
            graphics.drawImage(this.bitmap, sourceRectangle.copy(), targetRectangle.copy(), 2);
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }

        }

    }

    /**
     * The new image takes the rectangle's size, this image's reported resolutions and its pixel
     * format code. An indexed code is switched to 2498570 by the constructor, and drawRegion then
     * fills the new image.
     */
    public final RasterImage2 cropRegion(IntRect sourceRectangle) {
        RasterImage2 cropped = new RasterImage2(sourceRectangle.getWidth(), sourceRectangle.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), this.bitmap.getPixelFormatCode());
        this.drawRegion(sourceRectangle.copy(), cropped, cropped.getBounds().copy());
        return cropped;
    }

    public final IntRect getBounds() {
        return new IntRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    /**
     * The accepted codes are the ones toFormatCode gives for JPEG (4), PNG (5), BMP (6) and TIFF
     * (8). JPEG is written at quality 80 and TIFF with 5 as its quality argument. Every other
     * code, including 0, 1, 2 and 7, throws ImageFormatException.
     */
    public final void saveAs(AsyncStream stream, int format) {
        switch (format) {
            case 4:
                this.saveAsJpeg(stream, 80);
                break;
            case 5:
                this.saveAsPng(stream);
                break;
            case 6:
                this.saveAsBmp(stream);
                break;
            case 8:
                this.saveAsTiff(stream, 5);
                break;
            default:
                throw new ImageFormatException("Cannot save in this image format.");
        }

    }

    public void saveAsJpeg(AsyncStream stream, int quality) {
        this.ensureOwnBitmap();
        // Pixel format 8207 is redrawn into a 137224 bitmap before encoding.
        if (this.bitmap.getPixelFormatCode() == 8207) {
            this.convertTo32Bit();
        }

        saveJpeg(this.bitmap, stream, quality);
    }

    public void saveAsPng(AsyncStream stream) {
        this.ensureOwnBitmap();
        // The resolutions are passed on, but the overload called here writes the PNG with no
        // encoder parameters.
        savePng(this.bitmap, stream, this.getHorizontalResolution(), this.getVerticalResolution());
    }

    public void saveAsBmp(AsyncStream stream) {
        this.ensureOwnBitmap();
        saveBmp(this.bitmap, stream);
    }

    public void saveAsTiff(AsyncStream stream, int quality) {
        ensureOwnBitmap();

        // The encoder is disposed even when encoding throws.
        TiffEncoder encoder = new TiffEncoder();
        try {
            encoder.encode(bitmap, stream, quality, false);
        } finally {
            if (encoder != null) {
                encoder.dispose();
            }
        }
    }

    protected static void saveJpeg(PixelFormats image, AsyncStream stream, int quality) {
        PageInfo codec = CodecRegistry.findCodec(ImageFormat2.getJpeg());
        PageArray parameters = new PageArray();
        // The quality value is stored as the first parameter item under dimension5.
        parameters.getItems()[0] = new Frame(DimensionId.dimension5, quality);

        try {
            image.save(stream, codec, parameters);
        } catch (RuntimeException e) {
            // Retry with a plain bitmap copy when the image cannot be saved directly
            stream.setPosition(0L);
            RasterBitmap copy = new RasterBitmap(image);

            try {
                copy.save(stream, codec, parameters);
            } finally {
                if (copy != null) {
                    copy.dispose();
                }

            }

        }

    }

    protected static void savePng(PixelFormats image, AsyncStream stream, float horizontalResolution, float verticalResolution) {
        savePng(image, stream);
    }

    protected static void savePng(PixelFormats image, AsyncStream stream) {
        // Passes null parameters, so the codec runs with its own settings; saveBmp below does the
        // same.
        image.save(stream, CodecRegistry.findCodec(ImageFormat2.getPng()), null);
    }

    protected static void saveBmp(PixelFormats image, AsyncStream stream) {
        image.save(stream, CodecRegistry.findCodec(ImageFormat2.getBmp()), null);
    }

    private void ensureOwnBitmap() {
        // Replaces the bitmap with a flattened copy stamped at 96 dpi, disposes the old one and
        // clears the flag. Later calls therefore do nothing, and the bitmap's own resolution now
        // matches what the getters reported.
        if (this.defaultResolution) {
            RasterBitmap copy = this.createEditableCopy();
            this.bitmap.dispose();
            this.bitmap = copy;
            this.defaultResolution = false;
        }

    }

    protected final RasterBitmap createEditableCopy() {
        // Class-0 bitmaps are copied row by row in their own pixel format; any other class goes
        // through RasterBitmap's copy constructor.
        RasterBitmap copy = copyFlattened(this.bitmap);
        copy.translate(96.0F, 96.0F);
        return copy;
    }

    public static boolean hasTransparency(RasterBitmap image) {
        // Returns true only when the pixel format has an alpha channel and the non-dithered export
        // reports isCompressed. This unpacks the whole image just to answer.
        if (PixelFormats.isAlphaFormat(image.getPixelFormatCode())) {
            PatternData data = exportData(image, false, false);
            if (data.isCompressed()) {
                return true;
            }
        }

        return false;
    }

    public static RasterBitmap loadBitmap(byte[] bitmapData) {
        BufferStream stream = new BufferStream(bitmapData);

        RasterBitmap result;
        try {
            RasterBitmap bitmap;
            try {
                // A decoding RuntimeException is swallowed and replaced by a blank 1x1 bitmap, so
                // callers never see a decode failure here.
                bitmap = new RasterBitmap(stream, true);
            } catch (RuntimeException e) {
                bitmap = new RasterBitmap(1, 1);
            }

            // A bitmap in format 8207 is replaced by a copy made with the copy constructor, and
            // the decoded original is disposed.
            if (bitmap.getPixelFormatCode() == 8207) {
                RasterBitmap converted = new RasterBitmap(bitmap);
                bitmap.dispose();
                bitmap = converted;
            }

            result = bitmap;
        } finally {
            // The input stream is disposed on every path, including when the conversion above
            // throws.
            if (stream != null) {
                stream.dispose();
            }

        }

        return result;
    }

    public final Color2[] getPaletteColors() {
        // Produces one Color2 per palette entry, in palette order; an empty palette yields an
        // empty array.
        ArgbColor[] paletteEntries = this.bitmap.getPalette().getEntries();
        Color2[] colors = new Color2[paletteEntries.length];

        for (int i = 0; i < paletteEntries.length; i++) {
            colors[i] = Color2.fromPlatform(paletteEntries[i].duplicate());
        }

        return colors;
    }

    public static PatternData exportData(RasterBitmap raster, boolean dither, boolean writeAlphaPlaneToRgb) {
        // Uses the four default sizers, so the buffers are sized exactly from the locked data.
        return buildData(raster, dither, writeAlphaPlaneToRgb, rgbSizer, alphaSizer, packedSizer, maskSizer);
    }

    public static int rgbBufferLength(BitmapData2 data) {
        // Width times height times 3; for example, 10x4 gives 120.
        return data.getWidth() * data.getHeight() * 3;
    }

    public static int alphaBufferLength(BitmapData2 data) {
        // For example, 10x4 gives 40 when bit 262144 of the locked pixel format is set, and 0 when
        // it is not.
        return (data.getPixelFormat() & 262144) != 0 ? data.getWidth() * data.getHeight() : 0;
    }

    public static int packedBufferLength(BitmapData2 data) {
        // For example, width 10 at 4 bits per pixel gives 5 bytes per row, which over 4 rows is 20
        // bytes. Throws for non-indexed formats through bitsPerPixel.
        return packedRowBytes(data, bitsPerPixel(data)) * data.getHeight();
    }

    public static int maskBufferLength(BitmapData2 data, boolean hasTransparency) {
        // Sized by the flag only, not by the pixel format.
        return hasTransparency ? data.getWidth() * data.getHeight() : 0;
    }

    public static PatternData buildData(RasterBitmap raster, boolean dither, boolean writeAlphaPlaneToRgb, RasterImage2.BufferSizer sizer, RasterImage2.BufferSizer alphaSizer, RasterImage2.BufferSizer packedSizer, RasterImage2.MaskBufferSizer maskSizer) {
        // The dithered path never locks the raster; it returns the ditherer's bytes with no alpha,
        // using the values 2 and 1 for the last two PatternData arguments.
        if (dither) {
            Ditherer ditherer = new Ditherer();
            byte[] ditheredBytes = ditherer.toDitheredBytes(raster);
            return new PatternData(ditheredBytes, null, false, 2, 1);
        } else {
            BitmapData2 data = null;

            PatternData result;
            try {
                // The raster is locked in its normalized format (lock mode 1), so only the formats
                // normalizePixelFormat emits reach the unpackers.
                int pixelFormat = normalizePixelFormat(raster.getPixelFormatCode());
                data = raster.lockPixels(new IntRect(0, 0, raster.getWidth(), raster.getHeight()), 1, pixelFormat);
                switch (pixelFormatClass(pixelFormat)) {
                    case 0:
                        // Returns directly from inside the try, so the finally block still unlocks
                        // the data.
                        return unpack32Bit(data, writeAlphaPlaneToRgb, sizer, alphaSizer);
                    case 1:
                        // A mask buffer is requested when bit 1 of the palette flags is set.
                        result = unpackIndexed(data, (raster.getPalette().getFlags() & 1) == 1, packedSizer, maskSizer);
                        break;
                    case 2:
                        throw new ImageFormatException("Have not seen any gray scale images yet.");
                    default:
                        throw new ImageFormatException("Unknown color space.");
                }
            } finally {
                // data stays null if lockPixels throws, so nothing is unlocked in that case.
                if (data != null) {
                    raster.unlockRegion(data);
                }

            }

            return result;
        }
    }

    /**
     * Maps any format code onto a small set the unpackers handle. For example, 135173 becomes
     * 137224, 196865 is kept as is, and an unlisted code becomes 2498570.
     */
    private static int normalizePixelFormat(int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 1060876:
                return 137224;
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 2498570:
                return pixelFormat;
            case 1052676:
                return 137224;
            default:
                return 2498570;
        }
    }

    /**
     * Class 0 covers the codes unpack32Bit works with, class 1 covers the three indexed codes that
     * bitsPerPixel maps to 1, 4 and 8 bits, and class 2 covers only 1052676. Any other code
     * throws.
     */
    private static int pixelFormatClass(int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 137224:
            case 139273:
            case 397319:
            case 925707:
            case 1060876:
            case 1851406:
            case 2498570:
            case 3424269:
                return 0;
            case 196865:
            case 197634:
            case 198659:
                return 1;
            case 1052676:
                return 2;
            default:
                throw new ImageFormatException("Unknown pixel format.");
        }
    }

    private static PatternData unpack32Bit(BitmapData2 bitmap, boolean writeAlphaPlaneToRgb, RasterImage2.BufferSizer rgbSizer, RasterImage2.BufferSizer alphaSizer) {
        switch (bitmap.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                // Rows are walked forward by stride from the first row's address, so a negative
                // stride is rejected up front.
                if (bitmap.getStride() < 0) {
                    throw new ImageFormatException("A bitmap has a negative stride and this is not yet supported.");
                }

                byte[] rgbBuffer = rgbSizer.allocate(bitmap);
                byte[] alphaBuffer = alphaSizer.allocate(bitmap);
                boolean hasAlpha = false;
                boolean hasColor = false;
                int rgbIndex = 0;
                int alphaIndex = 0;
                // Each row is copied from native memory into this stride-sized buffer before it is
                // parsed.
                byte[] rowBuffer = new byte[bitmap.getStride()];
                long rowAddress = bitmap.getPixels().toLong();
                // Each pixel takes three bytes, plus a fourth when the format has bit 262144 set
                // (kept as alpha) or is 139273 (skipped).
                boolean has4Channels = bitmap.getPixelFormat() == 139273;
                boolean hasAlphaPlane = (bitmap.getPixelFormat() & 262144) != 0;

                for (int row = 0; row < bitmap.getHeight(); row++) {
                    MemoryCopier.readBytes(new LongId(rowAddress), rowBuffer, 0, rowBuffer.length);
                    int column = 0;

                    for (int columnIndex = 0; columnIndex < bitmap.getWidth(); columnIndex++) {
                        byte value = rowBuffer[column++];
                        byte green = rowBuffer[column++];
                        byte blue = rowBuffer[column++];
                        // hasColor becomes true as soon as any color byte in the image is nonzero.
                        if ((value & 255) > 0 || (green & 255) > 0 || (blue & 255) > 0) {
                            hasColor = true;
                        }

                        if (hasAlphaPlane) {
                            byte alphaValue = rowBuffer[column++];
                            // hasAlpha becomes true only when some alpha byte is below 255, so a
                            // fully opaque image reports no alpha even though its alpha plane was
                            // filled.
                            if ((alphaValue & 255) < 255) {
                                hasAlpha = true;
                            }

                            alphaBuffer[alphaIndex++] = alphaValue;
                        } else if (has4Channels) {
                            column++;
                        }

                        // The three color bytes are stored in reverse of the order they were read:
                        // the first byte read goes to offset 2 and the third to offset 0.
                        rgbBuffer[rgbIndex + 2] = value;
                        rgbBuffer[rgbIndex + 1] = green;
                        rgbBuffer[rgbIndex + 0] = blue;
                        rgbIndex += 3;
                    }

                    // Advancing by stride skips any padding at the end of each row.
                    rowAddress += (long) bitmap.getStride();
                }

                // A fully black image with transparency becomes its inverted alpha plane without a mask
                if (writeAlphaPlaneToRgb && hasAlpha && !hasColor) {
                    // Each RGB triple takes the inverted alpha value, so alpha 255 gives 0 and
                    // alpha 0 gives 255. The alpha buffer is then swapped for an empty array and
                    // hasAlpha is cleared.
                    for (int i = 0; i < alphaBuffer.length; i++) {
                        byte inverted = (byte) (alphaBuffer[i] & 255 ^ 255);
                        rgbBuffer[i * 3] = inverted;
                        rgbBuffer[i * 3 + 1] = inverted;
                        rgbBuffer[i * 3 + 2] = inverted;
                    }

                    alphaBuffer = PdfStrings.EMPTY_BYTE_ARRAY;
                    ImageBuffers.getInstance(rgbBuffer.length, alphaBuffer.length).setBufferOffset(0);
                    hasAlpha = false;
                }

                // The last two arguments are 0 and 8 here, against 1 and the bit depth for indexed
                // data.
                return new PatternData(rgbBuffer, alphaBuffer, hasAlpha, 0, 8);
            default:
                throw new ImageFormatException("Cannot parse this pixel format.");
        }
    }

    /**
     * Defined only for the three indexed codes; any other format throws.
     */
    private static int bitsPerPixel(BitmapData2 bitmap) {
        switch (bitmap.getPixelFormat()) {
            case 196865:
                return 1;
            case 197634:
                return 4;
            case 198659:
                return 8;
            default:
                throw new ImageFormatException("Cannot parse this pixel format.");
        }
    }

    private static int packedRowBytes(BitmapData2 bitmap, int bitsPerPixel) {
        if (bitmap.getStride() < 0) {
            throw new ImageFormatException("A bitmap has a negative stride and this is not yet supported.");
        } else {
            // Rounds partial bytes up. For example, width 5 at 1 bit gives 0.625, which becomes 1
            // byte, and width 10 at 4 bits gives exactly 5.
            float rowBytes = (float) bitmap.getWidth() * (float) bitsPerPixel / 8.0F;
            return TypeUtil.toInt(MathUtils.ceiling(rowBytes), 14);
        }
    }

    private static PatternData unpackIndexed(BitmapData2 bitmap, boolean hasMask, RasterImage2.BufferSizer rgbSizer, RasterImage2.MaskBufferSizer alphaSizer) {
        int bitsPerPixel = bitsPerPixel(bitmap);
        // Only the first rowBytes of each row are copied, so stride padding is dropped. With a
        // stride of 8 and 5 row bytes, 3 bytes per row are skipped, and the rows land packed back
        // to back in pixels.
        int rowBytes = packedRowBytes(bitmap, bitsPerPixel);
        byte[] pixels = rgbSizer.allocate(bitmap);
        // The mask is sized from hasMask alone (one byte per pixel or empty) and is passed through
        // to the result.
        byte[] mask = alphaSizer.allocate(bitmap, hasMask);
        int offset = 0;
        // The allocated pixels buffer must hold at least rowBytes times height bytes; the default
        // packedSizer gives exactly that.
        long address = bitmap.getPixels().toLong();

        for (int i = 0; i < bitmap.getHeight(); i++) {
            MemoryCopier.readBytes(new LongId(address), pixels, offset, rowBytes);
            offset += rowBytes;
            address += (long) bitmap.getStride();
        }

        return new PatternData(pixels, mask, false, 1, bitsPerPixel);
    }

    private void convertTo32Bit() {
        // Only the bitmap is swapped; formatCode and defaultResolution keep their values.
        RasterBitmap converted = this.createConverted32Bit();
        this.bitmap.dispose();
        this.bitmap = converted;
    }

    protected final RasterBitmap createConverted32Bit() {
        // The temporary image is created in format 137224 with this image's reported resolutions,
        // and the whole image is drawn into it.
        RasterImage2 target = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 137224);
        IntRect bounds = this.getBounds().copy();
        this.drawRegion(bounds.copy(), target, bounds.copy());
        RasterBitmap result = target.bitmap;
        // Detaches the bitmap from the temporary wrapper so the caller owns it, and a later
        // dispose of that wrapper will not release it.
        target.bitmap = null;
        return result;
    }

    public final void applyFilter(BoundingBox filter) {
        // Pixels the filter contains become fully transparent (all channels 0); every other pixel
        // takes the color from namedColor35.
        ArgbColor matchColor = ArgbColor.fromArgb(0, 0, 0, 0).duplicate();
        ArgbColor otherColor = ArgbColor.namedColor35().duplicate();
        RasterImage2 filtered = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 2498570);

        // Reads each pixel of the current bitmap and writes to the new bitmap at the same
        // position, so the result has identical dimensions.
        for (int x = 0; x < this.bitmap.getWidth(); x++) {
            for (int y = 0; y < this.bitmap.getHeight(); y++) {
                Color2 pixelColor = Color2.fromPlatform(this.bitmap.getPixel(x, y).duplicate());
                filtered.bitmap.setPixel(x, y, (filter.contains(pixelColor) ? matchColor : otherColor).duplicate());
            }
        }

        this.bitmap.dispose();
        // The filtered bitmap replaces the current one, which is disposed. The temporary wrapper's
        // field is nulled so that it no longer refers to the bitmap now owned here.
        this.bitmap = filtered.bitmap;
        filtered.bitmap = null;
    }

    /**
     * JPEG gives 4, PNG 5, EMF 1, WMF 2, BMP and memory BMP 6, GIF 7, TIFF 8, and any other format
     * 0.
     */
    private static int toFormatCode(ImageFormat2 format) {
        if (format.equals(ImageFormat2.getJpeg())) {
            return 4;
        } else if (format.equals(ImageFormat2.getPng())) {
            return 5;
        } else if (format.equals(ImageFormat2.getEmf())) {
            return 1;
        } else if (format.equals(ImageFormat2.getWmf())) {
            return 2;
        } else if (!format.equals(ImageFormat2.getBmp()) && !format.equals(ImageFormat2.getMemoryBmp())) {
            return format.equals(ImageFormat2.getGif()) ? 7 : (format.equals(ImageFormat2.getTiff()) ? 8 : 0);
        } else {
            return 6;
        }
    }

    public final void replaceTransparent(Color2 replacement) {
        // Does nothing unless hasTransparency reports true.
        if (hasTransparency(this.bitmap)) {
            byte r = (byte) replacement.getRed();
            byte g = (byte) replacement.getGreen();
            byte b = (byte) replacement.getBlue();
            BitmapData2 bitmapData = null;

            try {
                // Locked in format 2498570 with mode 3, and each row is written back to the same
                // address after it is edited.
                bitmapData = this.bitmap.lockPixels(new IntRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), 3, 2498570);
                // Classifies the bitmap's own format rather than the locked one, so a class-1
                // bitmap passes through unchanged and an unlisted format throws, which the finally
                // block still unlocks.
                if (pixelFormatClass(this.bitmap.getPixelFormatCode()) == 0) {
                    byte[] buffer = new byte[bitmapData.getStride()];
                    long address = bitmapData.getPixels().toLong();

                    for (int y = 0; y < bitmapData.getHeight(); y++) {
                        MemoryCopier.readBytes(new LongId(address), buffer, 0, buffer.length);
                        int offset = 0;

                        for (int x = 0; x < bitmapData.getWidth(); x++) {
                            byte first = buffer[offset++];
                            byte second = buffer[offset++];
                            byte third = buffer[offset++];
                            byte alpha = buffer[offset++];
                            // Only fully transparent pixels get the replacement color
                            if ((alpha & 255) == 0) {
                                // The pixel's bytes are laid out blue, green, red, alpha. For
                                // example, with replacement (255,0,0), a pixel [10,20,30,0]
                                // becomes [0,0,255,0], and its alpha stays 0.
                                if ((third & 255) != (r & 255)) {
                                    buffer[offset - 2] = r;
                                }

                                if ((second & 255) != (g & 255)) {
                                    buffer[offset - 3] = g;
                                }

                                if ((first & 255) != (b & 255)) {
                                    buffer[offset - 4] = b;
                                }
                            }
                        }

                        // The whole row is written back, including pixels that were not changed.
                        MemoryCopier.writeBytes(buffer, 0, new LongId(address), buffer.length);
                        address += (long) bitmapData.getStride();
                    }
                }
            } finally {
                if (bitmapData != null) {
                    this.bitmap.unlockRegion(bitmapData);
                }

            }
        }
    }

    private static RasterBitmap copyFlattened(RasterBitmap image) {
        // Non-class-0 images are copied with the copy constructor. Class-0 images are copied byte
        // for byte, keeping the exact pixel data and format.
        if (pixelFormatClass(image.getPixelFormatCode()) != 0) {
            return new RasterBitmap(image);
        } else {
            RasterBitmap copy = new RasterBitmap(image.getWidth(), image.getHeight(), image.getPixelFormatCode());
            BitmapData2 sourceData = null;
            BitmapData2 targetData = null;

            try {
                sourceData = image.lockPixels(new IntRect(0, 0, image.getWidth(), image.getHeight()), 1, image.getPixelFormatCode());
                targetData = copy.lockPixels(new IntRect(0, 0, copy.getWidth(), copy.getHeight()), 2, copy.getPixelFormatCode());
                byte[] rowBuffer = new byte[sourceData.getStride()];
                long sourceAddress = sourceData.getPixels().toLong();
                long targetAddress = targetData.getPixels().toLong();
                // Both addresses advance by the source stride, so the copy relies on the new
                // bitmap, which has the same size and format, having that same stride.
                int stride = sourceData.getStride();

                for (int row = 0; row < sourceData.getHeight(); row++) {
                    MemoryCopier.readBytes(new LongId(sourceAddress), rowBuffer, 0, stride);
                    MemoryCopier.writeBytes(rowBuffer, 0, new LongId(targetAddress), stride);
                    sourceAddress += (long) stride;
                    targetAddress += (long) stride;
                }
            } finally {
                if (sourceData != null) {
                    image.unlockRegion(sourceData);
                }

                // Each lock is released only if it succeeded, source first and then target.
                if (targetData != null) {
                    copy.unlockRegion(targetData);
                }

            }

            return copy;
        }
    }

    /**
     * Callback that supplies the mask buffer for unpackIndexed, given the locked data and whether
     * a mask is wanted.
     */
    public abstract static class MaskBufferSizer extends Delegate {
        public abstract byte[] allocate(BitmapData2 data, boolean hasMask);
    }

    /**
     * Callback that supplies the RGB, alpha or packed buffer for buildData. A buffer returned
     * smaller than the default sizers' lengths makes the unpackers write past its end.
     */
    public abstract static class BufferSizer extends Delegate {
        public abstract byte[] allocate(BitmapData2 data);
    }
}
