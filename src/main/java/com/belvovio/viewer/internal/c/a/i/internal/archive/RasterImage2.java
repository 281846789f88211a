/*
 * Wraps one Bitmap2 that it owns, which is created blank, decoded from bytes or a stream, or taken
 * from a texture brush, and offers pixel access, cropping, resizing, color edits, export to raw
 * PixelData, and encoding to JPEG, PNG, BMP or TIFF. Every operation works through the bitmap
 * field. Edits such as grayscale, applyColorMask and the RGB conversion build a new bitmap,
 * dispose the old one and swap the new one in. The fixedResolution flag makes the resolution
 * getters report 96 and makes each save first rewrite the bitmap at 96 dpi. classifyFormat and
 * normalizeFormat map pixel-format codes to a color class that decides how raw pixels are read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.core.lib.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.lib.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.core.lib.graphics.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.core.lib.graphics.internal.drawing5.PixelData;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ImageLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecInfo;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameterType;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.TiffEntry;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.TextureBrush;
import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.core.lib.graphics.internal.render2.CodecLookup;
import com.belvovio.viewer.internal.imaging.render2.ImageBinarizer;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.sync.Disposable;

public class RasterImage2 implements Disposable
{
    /**
     * Guards dispose so release runs at most once through it. release itself can still be called
     * directly and repeatedly.
     */
    private boolean disposed = false;

    /**
     * Owned exclusively by this instance and disposed on release or when replaced. It is null
     * after release, and the other methods dereference it without a check, so none may be called
     * afterwards.
     */
    private Bitmap2 bitmap;
    /**
     * Holds the container-format code from toFormatCode, not the bitmap's pixel layout. It is set
     * only in setBitmap, so later bitmap swaps keep the value recorded at construction.
     */
    private int pixelFormat;

    /**
     * When true, the resolution getters report 96 dpi regardless of the bitmap, and
     * normalizeResolution clears the flag on the first save.
     */
    private boolean fixedResolution;

    /**
     * The color-class value that classifyFormat returns for indexed formats (1, 4 and 8 bpp).
     */
    private static final int INDEXED_COLOR_SPACE = 1;

    /**
     * Pixel-format code that load copies into a fresh bitmap and that saveAsJpeg converts before
     * encoding.
     */
    private static final int PACKED_FORMAT_CODE = 8207;

    /**
     * Uses 96 dpi in both directions and, through the next constructor, pixel format 2498570.
     */
    public RasterImage2(int width, int height)
    {
        this(width, height, 96, 96);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution)
    {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    /**
     * classifyFormat throws for any code outside its list, so an unknown pixelFormat fails here
     * before any bitmap is allocated.
     */
    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat)
    {
        // Indexed formats are not created directly; they are replaced by 2498570. Example: asking
        // for 198659 (8 bpp) yields a 2498570 bitmap, so crop and resize of an indexed image also
        // produce one.
        if (classifyFormat(pixelFormat) == INDEXED_COLOR_SPACE) {
            pixelFormat = 2498570;
        }

        Bitmap2 bitmap = new Bitmap2(width, height, pixelFormat);
        bitmap.setResolution(horizontalResolution, verticalResolution);

        setBitmap(bitmap);
    }

    /**
     * The temporary stream is disposed after loading, whereas the Stream2 constructor leaves the
     * caller's stream open.
     */
    public RasterImage2(byte[] data)
    {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            load(ms);
        } finally {
            ms.dispose();
        }
    }

    public RasterImage2(Stream2 stream)
    {
        load(stream);
    }

    /**
     * Decodes the image, then reads the codec's fixed-resolution property from the same stream.
     */
    private void load(Stream2 stream)
    {
        Bitmap2 bitmap = (Bitmap2) ImageLoader.loadImage(stream);
        // A bitmap in the packed format is copied through the Bitmap2 copy constructor, and the
        // decoded original is disposed so only the copy is kept.
        if (bitmap.getPixelFormat() == PACKED_FORMAT_CODE) {
            this.setBitmap(new Bitmap2(bitmap));
            bitmap.dispose();
        } else {
            this.setBitmap(bitmap);
        }

        fixedResolution = ImageCodec2.detect(stream).isFixedResolution();
    }

    /**
     * Only brush type 2 is accepted; any other type throws ArgumentException before anything is
     * unwrapped.
     */
    public RasterImage2(ImageBrush texture)
    {
        if (texture.getType() != 2) {
            throw new ArgumentException("Texture brush is expected.");
        }

        TextureBrush textureBrush = (TextureBrush) ArchiveException.unwrap(texture);
        try {
            setBitmap((Bitmap2) textureBrush.getImage());
            // The resolution is treated as fixed if the codec for the brush's image data says so,
            // or if that data is compressed.
            fixedResolution = ImageCodec2.forData(texture.getImageData()).isFixedResolution()
                    || ImageCodec2.isCompressed(texture.getImageData());
        } finally {
            textureBrush.dispose();
        }
    }

    /**
     * Single place where both bitmap and pixelFormat are set together.
     */
    private void setBitmap(Bitmap2 bitmap)
    {
        this.bitmap = bitmap;
        pixelFormat = toFormatCode(this.bitmap.getImageFormat());
    }

    @Override
    public void dispose()
    {
        if (!disposed) {
            release();
            disposed = true;
        }
    }

    /**
     * Disposes and clears the bitmap without setting disposed. A later dispose then finds bitmap
     * null and only sets the flag.
     */
    public void release()
    {
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public int getWidth()
    {
        return bitmap.getWidth22();
    }

    public int getHeight()
    {
        return bitmap.getHeight20();
    }

    /**
     * The 96 fallback matches what normalizeResolution writes, so the reported value does not
     * change after a save.
     */
    public float getHorizontalResolution()
    {
        return fixedResolution ? 96 : bitmap.getDpiX();
    }

    public float getVerticalResolution()
    {
        return fixedResolution ? 96 : bitmap.getDpiY();
    }

    public int getPixelFormat()
    {
        return pixelFormat;
    }

    /**
     * Normalizing first means codes missing from classifyFormat classify instead of throwing.
     * Example: 1052676, which classifyFormat alone calls gray scale (2), normalizes to 137224 and
     * is reported as 0.
     */
    public int getColorType()
    {
        return classifyFormat(normalizeFormat(bitmap.getPixelFormat()));
    }


    public Bitmap2 getBitmap()
    {
        return bitmap;
    }

    public void setPixel(int x, int y, Color2 color)
    {
        bitmap.setPixel(x, y, color.toNative());
    }

    public int getPixel(int x, int y)
    {
        return bitmap.getPixel(x, y).toArgb();
    }

    /**
     * The copy has the bounds' size, the current reported resolution and the bitmap's pixel
     * format. The whole copy rectangle is filled from bounds at the source, so there is no
     * scaling.
     */
    public RasterImage2 crop(IntRect bounds)
    {
        RasterImage2 croppedImage = new RasterImage2(bounds.getWidth(), bounds.getHeight(), getHorizontalResolution(),
                getVerticalResolution(), bitmap.getPixelFormat());
        blit(bounds, croppedImage, croppedImage.getBounds());

        return croppedImage;
    }

    /**
     * Same as crop, but the full source rectangle is drawn into the new size, so the canvas scales
     * the image.
     */
    public RasterImage2 resize(int width, int height, float horizontalResolution, float verticalResolution)
    {
        RasterImage2 resizedImage = new RasterImage2(width, height, horizontalResolution, verticalResolution,
                bitmap.getPixelFormat());
        blit(getBounds(), resizedImage, resizedImage.getBounds());

        return resizedImage;
    }

    public IntRect getBounds()
    {
        return new IntRect(0, 0, bitmap.getWidth22(), bitmap.getHeight20());
    }

    /**
     * Draws sourceRect of this bitmap into destRect of destination through a canvas wrapped around
     * the destination's bitmap. The canvas is disposed even if painting throws.
     */
    public void blit(IntRect sourceRect, RasterImage2 destination, IntRect destRect)
    {
        Canvas2 canvas = Canvas2.wrapGraphics(destination.bitmap);
        try {
            canvas.setQuality(7);
            canvas.paintSegment(bitmap, destRect, sourceRect, 2);
        } finally {
            canvas.dispose();
        }
    }

    /**
     * The file stream is created here and always disposed, even when the format code is rejected.
     */
    public void saveToFile(String fileName, int format)
    {
        Stream2 stream = FileUtil.create(fileName);
        try {
            saveToStream(stream, format);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Accepts the same codes that toFormatCode produces for JPEG (4), PNG (5), BMP (6) and TIFF
     * (8). JPEG uses quality 80 and TIFF compression type 5; every other code, including 0,
     * throws.
     */
    public void saveToStream(Stream2 stream, int format)
    {
        switch (format) {
            case 4:
                saveAsJpeg(stream, 80);
                break;

            case 5:
                saveAsPng(stream);
                break;

            case 6:
                saveAsBmp(stream);
                break;

            case 8:
                saveAsTiff(stream, 5);
                break;

            default:
                throw new InvalidOperationException("Cannot save in this image format.");
        }
    }

    public void saveAsJpeg(Stream2 stream, int quality)
    {
        normalizeResolution();

        // this pixel format is converted to 24 bit RGB before JPEG encoding
        if (bitmap.getPixelFormat() == PACKED_FORMAT_CODE) {
            convertToRgb();
        }

        // Encoding happens after normalizeResolution and the optional conversion, so both
        // replacements of bitmap are what gets written.
        encodeWithRetry(bitmap, stream, quality);
    }

    public void saveAsPng(Stream2 stream)
    {
        normalizeResolution();
        encodePng(bitmap, stream);
    }

    public void saveAsBmp(Stream2 stream)
    {
        normalizeResolution();
        encodeBmp(bitmap, stream);
    }

    /**
     * Delegates TIFF writing to a PageRenderer that lives only for this call.
     */
    public void saveAsTiff(Stream2 stream, int compressionType)
    {
        normalizeResolution();
        PageRenderer renderer = new PageRenderer();
        try {
            renderer.render(bitmap, stream, compressionType, false);
        } finally {
            renderer.dispose();
        }
    }

    /**
     * Saves through the JPEG codec with one LONG parameter set to compressionValue. On a
     * RuntimeException it retries once with a Bitmap2 copy of the image; an exception from the
     * retry propagates.
     */
    private static void encodeWithRetry(ImageBase imageBase, Stream2 stream, int compressionValue)
    {
        CodecInfo encoder = CodecLookup.find(ImageFormat2.getJpeg());
        CodecParameters encoderParams = new CodecParameters();
        encoderParams.getParameters()[0] = new TiffEntry(CodecParameterType.LONG, compressionValue);
        try {
            imageBase.save(stream, encoder, encoderParams);
        } catch (RuntimeException e) {
            // Rewinds so the retry writes from the start of the stream, which therefore has to be
            // seekable.
            stream.setPosition(0);
            Bitmap2 helperBitmap = new Bitmap2(imageBase);
            try {
                helperBitmap.save(stream, encoder, encoderParams);
            } finally {
                helperBitmap.dispose();
            }
        }
    }

    private static void encodePng(ImageBase imageBase, Stream2 stream)
    {
        imageBase.save(stream, CodecLookup.find(ImageFormat2.getPng()), null);
    }

    private static void encodeBmp(ImageBase imageBase, Stream2 stream)
    {
        imageBase.save(stream, CodecLookup.find(ImageFormat2.getBmp()), null);
    }

    /**
     * Replaces the bitmap with a 96 dpi copy and clears the flag, so this work happens at most
     * once per instance. The getters then read the real dpi, which is now 96.
     */
    private void normalizeResolution()
    {
        if (fixedResolution) {
            Bitmap2 copy = copyBitmap(bitmap);
            copy.setResolution(96, 96);
            bitmap.dispose();
            bitmap = copy;
            fixedResolution = false;
        }
    }

    /**
     * Returns its argument unchanged.
     */
    @Deprecated
    public static Stream2 toStream(Stream2 stream)
    {
        return stream;
    }

    /**
     * Converts each entry of the bitmap's native palette to Color2, keeping the order and length.
     */
    public Color2[] getPalette()
    {
        com.belvovio.viewer.internal.core.lib.graphics.internal.drawing6.Color2[] systemColors = bitmap.getPalette().getEntries();
        Color2[] colors = new Color2[systemColors.length];
        for (int ii = 0; ii < systemColors.length; ++ii) {
            colors[ii] = Color2.fromNative(systemColors[ii]);
        }

        return colors;
    }

    /**
     * With convertTo1Bit, the binarizer's bytes are returned directly and the bitmap is not
     * locked. Otherwise the pixels are locked in the normalized format and read according to their
     * color class.
     */
    public PixelData toRawImage(boolean convertTo1Bit, boolean overrideAlphaOverBlack)
    {
        if (convertTo1Bit) {
            byte[] pixels = new ImageBinarizer().toBytes(bitmap);
            return new PixelData(pixels, null, false, 2, 1);
        }

        // This shadows the field of the same name. It is a layout code, not the container code
        // stored in the field.
        int pixelFormat = normalizeFormat(bitmap.getPixelFormat());

        RasterData rasterData = bitmap.lockRegion(new IntRect(0, 0, bitmap.getWidth22(), bitmap.getHeight20()),
                1, pixelFormat);

        try {
            switch (classifyFormat(pixelFormat)) {
                case 0:
                    return extractRgbPixels(rasterData, overrideAlphaOverBlack);

                case 1:
                    // Bit 1 of the palette flags decides the isGray argument.
                    return extractIndexedPixels(rasterData, (bitmap.getPalette().getFlags() & 1) == 1);

                case 2:
                    throw new InvalidOperationException("Have not seen any gray scale images yet.");

                default:
                    throw new InvalidOperationException("Unknown color space.");
            }
        } finally {
            // The unlock runs whether extraction returns or throws.
            bitmap.unlockRegion(rasterData);
        }
    }

    /**
     * Maps four codes to 137224, passes listed codes through, and sends every other code to
     * 2498570. Every return value is a code that classifyFormat accepts, so this method never
     * leads to its exception.
     */
    private static int normalizeFormat(int pixelFormat)
    {
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 1052676:
            case 1060876:
                return 137224;

            case 137224:            // 24 bit RGB
            case 139273:            // 32 bit RGB
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:            // 32 bit ARGB (32-bit native format)
                return pixelFormat;

            default:
                return 2498570;   // 32 bit ARGB (32-bit native format)
        }
    }

    /**
     * Returns 0 for RGB, INDEXED_COLOR_SPACE for indexed and 2 for gray scale. It throws for codes
     * it does not list, which callers such as the constructor and copyBitmap rely on to reject
     * formats.
     */
    private static int classifyFormat(int pixelFormat)
    {
        switch (pixelFormat) {
            case 135173:        // 16bpp, RGB 555
            case 135174:        // 16bpp, RGB 565
            case 137224:        // 24bpp, RGB
            case 139273:        // 32bpp, RGB
            case 397319:       // 16bpp, ARGB 1555
            case 925707:
            case 1060876:
            case 1851406:
            case 2498570:        // 32bpp
            case 3424269:
                return 0; // RGB color space

            case 196865:        // 1 bpp
            case 197634:        // 4 bpp
            case 198659:        // 8 bpp
                return INDEXED_COLOR_SPACE;

            case 1052676:       // 16bpp
                return 2; // gray scale

            default:
                throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    /**
     * Only four layout codes are accepted. Of these, 2498570 and 925707 include bit 262144 and are
     * read as four bytes per pixel with alpha. 139273 lacks that bit and has its fourth byte
     * skipped, and 137224 is read as three bytes.
     */
    private static PixelData extractRgbPixels(RasterData rasterData, boolean overrideAlphaOverBlack)
    {
        // 1. Determining if the image has transparency.
        // 2. Determining if the image has any colors on black.
        // 3. Replacing the pixels with the inverted alpha if the image is all black and has transparency.
        switch (rasterData.getBitsPerPixel()) {
            case 137224:            // 24 bit RGB
            case 139273:            // 32 bit RGB
            case 925707:
            case 2498570:            // 32 bit ARGB (32-bit native format)
                break;

            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }

        if (rasterData.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }

        // The output is tightly packed RGB. Example: a 2x3 image gives 18 pixel bytes and, with
        // alpha, 6 alpha bytes.
        byte[] pixels = new byte[rasterData.getWidth() * rasterData.getHeight() * 3];

        boolean hasAlpha = (rasterData.getBitsPerPixel() & 262144) != 0;
        byte[] alpha = new byte[hasAlpha ? rasterData.getWidth() * rasterData.getHeight() : 0];

        boolean hasTransparency = false;
        boolean hasColors = false;
        int pixelsIndex = 0;
        int alphaIndex = 0;

        // Used to determine if we should skip the unused 4-th byte of the 32 bit RGB format.
        boolean packedFormat = rasterData.getBitsPerPixel() == 139273;

        // One stride-sized buffer is reused for every row. Source rows are stride bytes apart,
        // which may include padding past the pixel bytes.
        byte[] row = new byte[rasterData.getStride()];
        long pos = rasterData.getData().toLong();

        for (int y = 0; y < rasterData.getHeight(); y++) {
            // Copies the whole source row from native memory before decoding it.
            PointerMarshal.copyFromPointer(new Handle(pos), row, 0, row.length);

            int rowIndex = 0;
            for (int x = 0; x < rasterData.getWidth(); x++) {
                byte blue = row[rowIndex++];
                byte green = row[rowIndex++];
                byte red = row[rowIndex++];

                // The source stores blue, green, red, and they are written out in red, green, blue
                // order.
                pixels[pixelsIndex + 2] = blue;
                pixels[pixelsIndex + 1] = green;
                pixels[pixelsIndex] = red;
                pixelsIndex += 3;

                // hasColors becomes true as soon as any channel of any pixel is nonzero.
                if ((blue & 255) > 0 || (green & 255) > 0 || (red & 255) > 0) {
                    hasColors = true;
                }

                if (hasAlpha) {
                    byte a = row[rowIndex++];
                    if ((a & 255) < 255) {
                        hasTransparency = true;
                    }

                    alpha[alphaIndex++] = a;
                } else {
                    if (packedFormat) {
                        rowIndex++;
                    }
                }
            }

            // Advances by the source stride, not width times bytes per pixel, so row padding is
            // skipped.
            pos += rasterData.getStride();
        }

        // Applies only when every pixel is pure black and at least one alpha is below 255. Each
        // pixel's gray level becomes 255 minus its alpha; example: alpha 0 gives white 255, alpha
        // 64 gives 191, and alpha 255 gives black 0.
        if (overrideAlphaOverBlack && hasTransparency && !hasColors) {
            for (int i = 0; i < alpha.length; ++i) {
                byte inverted = (byte) ((alpha[i] & 255) ^ 255);
                pixels[i * 3] = inverted;
                pixels[i * 3 + 1] = inverted;
                pixels[i * 3 + 2] = inverted;
            }

            // The alpha array is replaced by a shared table and transparency is cleared, since the
            // mask now lives in the colors.
            alpha = ByteArrayUtil.sequenceTable;
            hasTransparency = false;
        }

        return new PixelData(pixels, alpha, hasTransparency, 0, 8);
    }

    /**
     * Copies indexed pixel rows unchanged as palette indices at 1, 4 or 8 bits per pixel.
     */
    private static PixelData extractIndexedPixels(RasterData rasterData, boolean isGray)
    {
        int colorDepth;
        switch (rasterData.getBitsPerPixel()) {
            case 196865:        // 1 bpp
                colorDepth = 1;
                break;

            case 197634:        // 4 bpp
                colorDepth = 4;
                break;

            case 198659:        // 8 bpp
                colorDepth = 8;
                break;

            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }

        if (rasterData.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }

        // Output rows are packed to whole bytes. Example: width 10 gives ceil(10 / 8) = 2 bytes at
        // 1 bpp, ceil(40 / 8) = 5 bytes at 4 bpp and 10 bytes at 8 bpp.
        int stride = TypeHelper.toInt(MathHelper.Ceiling((double) rasterData.getWidth() * colorDepth / 8));
        byte[] pixels = new byte[stride * rasterData.getHeight()];
        // Sized width times height when the palette flag is set, otherwise empty.
        byte[] alpha = new byte[isGray ? rasterData.getWidth() * rasterData.getHeight() : 0];

        int index = 0;
        long pos = rasterData.getData().toLong();
        for (int y = 0; y < rasterData.getHeight(); y++) {
            // Reads only the packed row length from each source row, dropping any padding beyond
            // it before moving pos by the source stride.
            PointerMarshal.copyFromPointer(new Handle(pos), pixels, index, stride);
            index += stride;
            pos += rasterData.getStride();
        }

        return new PixelData(pixels, alpha, false, 1, colorDepth);
    }

    /**
     * Renders the image into a 137224 bitmap of the same size and reported resolution, then adopts
     * that bitmap.
     */
    private void convertToRgb()
    {
        // Render image to a bitmap with supported RGB pixel format.
        RasterImage2 converted = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(),
                getVerticalResolution(), 137224);
        IntRect bounds = this.getBounds();
        this.blit(bounds, converted, bounds);

        // Replace current image with the converted copy.
        bitmap.dispose();
        // Ownership moves to this instance. Clearing converted's field means a release on
        // converted would not dispose the adopted bitmap.
        this.bitmap = converted.bitmap;
        converted.bitmap = null;
    }

    /**
     * applyMatrix disposes the old bitmap and returns the new one, so the assignment must use its
     * result.
     */
    public void grayscale()
    {
        ImageSettings settings = new ImageSettings();
        try {
            settings.setImage(createGrayscaleMatrix());
            this.bitmap = applyMatrix(this.bitmap, settings);
        } finally {
            settings.dispose();
        }
    }

    /**
     * Builds a 2498570 mask of the same size. Pixels whose color is inside range get ARGB (0, 0,
     * 0, 0), a fully transparent pixel, and all others get Color2.empty(). The mask then replaces
     * the bitmap.
     */
    public void applyColorMask(ColorRange range)
    {
        com.belvovio.viewer.internal.core.lib.graphics.internal.drawing6.Color2 replaceColor = com.belvovio.viewer.internal.core.lib.graphics.internal.drawing6.Color2
                .fromArgb(0, 0, 0, 0);
        com.belvovio.viewer.internal.core.lib.graphics.internal.drawing6.Color2 defaultColor = com.belvovio.viewer.internal.core.lib.graphics.internal.drawing6.Color2
                .empty();

        RasterImage2 dest = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(),
                2498570);

        // Reads and writes pixel by pixel in column order; each pixel is independent, so the order
        // does not change the result.
        for (int x = 0; x < bitmap.getWidth22(); ++x) {
            for (int y = 0; y < bitmap.getHeight20(); ++y) {
                Color2 color = Color2.fromNative(bitmap.getPixel(x, y));
                dest.bitmap.setPixel(x, y, range.contains(color) ? replaceColor : defaultColor);
            }
        }

        // The old bitmap is disposed before the mask is adopted, and dest's field is cleared so
        // that dest no longer refers to it.
        bitmap.dispose();
        bitmap = dest.bitmap;
        dest.bitmap = null;
    }

    /**
     * Paints the source through the color matrix in settings onto a new bitmap with the same size
     * and dpi. The source is disposed, so callers must not use it afterwards.
     */
    private static Bitmap2 applyMatrix(Bitmap2 srcBitmap, ImageSettings settings)
    {
        Bitmap2 destBitmap = new Bitmap2(srcBitmap.getWidth22(), srcBitmap.getHeight20());
        destBitmap.setResolution(srcBitmap.getDpiX(), srcBitmap.getDpiY());

        Canvas2 canvas = ImageCodec2.createCanvas(destBitmap);
        try {
            canvas.paintPathIntPaint(srcBitmap, new IntRect(0, 0, srcBitmap.getWidth22(), srcBitmap.getHeight20()),
                    0, 0, srcBitmap.getWidth22(), srcBitmap.getHeight20(), 2, settings);
        } finally {
            canvas.dispose();
        }

        srcBitmap.dispose();
        return destBitmap;
    }

    /**
     * 5x5 color matrix whose first three rows send half of each of red, green and blue to every
     * channel. The alpha row and the last row are identity rows.
     */
    private static ColorMatrix2 createGrayscaleMatrix()
    {
        float[][] g = new float[][]{new float[]{0.5F, 0.5F, 0.5F, 0.0F, 0.0F}, new float[]{0.5F, 0.5F, 0.5F, 0.0F, 0.0F},
                new float[]{0.5F, 0.5F, 0.5F, 0.0F, 0.0F}, new float[]{0.0F, 0.0F, 0.0F, 1.0F, 0.0F},
                new float[]{0.0F, 0.0F, 0.0F, 0.0F, 1.0F}};
        return new ColorMatrix2(g);
    }

    /**
     * Unknown formats map to 0, which saveToStream rejects.
     */
    private static int toFormatCode(ImageFormat2 format)
    {
        if (format.equals(ImageFormat2.getJpeg())) {
            return 4;
        } else if (format.equals(ImageFormat2.getPng())) {
            return 5;
        } else if (format.equals(ImageFormat2.getEmf())) {
            return 1;
        } else if (format.equals(ImageFormat2.getWmf())) {
            return 2;
        } else if (format.equals(ImageFormat2.getBmp())) {
            return 6;
        } else if (format.equals(ImageFormat2.getGif())) {
            return 7;
        } else if (format.equals(ImageFormat2.getTiff())) {
            return 8;
        } else {
            return 0;
        }
    }

    /**
     * Sets the color channels of fully transparent pixels to the replacement color and leaves
     * alpha at 0. The method returns without changes unless the pixel format has the reserved flag
     * and a full raw extraction reports transparency.
     */
    public void replaceColor(Color2 replacementColor)
    {
        if (!ImageBase.hasReservedFlag(bitmap.getPixelFormat())) {
            return;
        }

        if (!toRawImage(false, false).hasTransparency()) {
            return;
        }

        byte replRed = (byte) replacementColor.getRed();
        byte replGreen = (byte) replacementColor.getGreen();
        byte replBlue = (byte) replacementColor.getBlue();

        RasterData rasterData = null;
        try {
            // Locks in 2498570 with mode 3 so the bytes are read and written in place as blue,
            // green, red, alpha.
            rasterData = bitmap.lockRegion(new IntRect(0, 0, bitmap.getWidth22(), bitmap.getHeight20()),
                    3, 2498570);
            // Only the RGB class (0) is handled. Indexed and gray bitmaps fall through unchanged,
            // and unknown codes throw from classifyFormat.
            switch (classifyFormat(bitmap.getPixelFormat())) {
                case 0:
                    byte[] row = new byte[rasterData.getStride()];
                    long pos = rasterData.getData().toLong();
                    int height = rasterData.getHeight();
                    int width = rasterData.getWidth();

                    for (int y = 0; y < height; y++) {
                        PointerMarshal.copyFromPointer(new Handle(pos), row, 0, row.length);

                        int x = 0;
                        for (int i = 0; i < width; i++) {
                            byte blue = row[x++];
                            byte green = row[x++];
                            byte red = row[x++];
                            byte alpha = row[x++];
                            // After reading four bytes, x points past alpha, so x - 2 is red, x -
                            // 3 is green and x - 4 is blue.
                            if ((alpha & 255) == 0) {
                                if ((red & 255) != (replRed & 255)) {
                                    row[x - 2] = replRed;
                                }

                                if ((green & 255) != (replGreen & 255)) {
                                    row[x - 3] = replGreen;
                                }

                                if ((blue & 255) != (replBlue & 255)) {
                                    row[x - 4] = replBlue;
                                }
                            }
                        }

                        // Each row is written back to native memory before moving on, so changes
                        // take effect per row.
                        PointerMarshal.copyToPointer(row, 0, new Handle(pos), row.length);
                        pos += rasterData.getStride();
                    }

                    break;
            }
        } finally {
            if (rasterData != null) {
                bitmap.unlockRegion(rasterData);
            }
        }
    }

    /**
     * Non-RGB formats are copied with the Bitmap2 copy constructor. RGB formats are copied byte
     * for byte so the pixel format is kept exactly.
     */
    private static Bitmap2 copyBitmap(Bitmap2 srcBitmap)
    {
        if (classifyFormat(srcBitmap.getPixelFormat()) != 0) {
            return new Bitmap2(srcBitmap);
        }

        Bitmap2 destBitmap = new Bitmap2(srcBitmap.getWidth22(), srcBitmap.getHeight20(), srcBitmap.getPixelFormat());
        RasterData srcData = null;
        RasterData destData = null;

        try {
            srcData = srcBitmap.lockRegion(new IntRect(0, 0, srcBitmap.getWidth22(), srcBitmap.getHeight20()), 1,
                    srcBitmap.getPixelFormat());
            // The destination is locked with mode 2 while the source uses mode 1. Both are
            // unlocked in finally even if one lock fails.
            destData = destBitmap.lockRegion(new IntRect(0, 0, destBitmap.getWidth22(), destBitmap.getHeight20()), 2,
                    destBitmap.getPixelFormat());
            byte[] row = new byte[srcData.getStride()];
            long srcPos = srcData.getData().toLong();
            long destPos = destData.getData().toLong();
            // The source stride is used to advance both pointers, which relies on both bitmaps
            // having the same width and pixel format.
            int stride = srcData.getStride();
            int height = srcData.getHeight();
            for (int y = 0; y < height; y++) {
                PointerMarshal.copyFromPointer(new Handle(srcPos), row, 0, stride);
                PointerMarshal.copyToPointer(row, 0, new Handle(destPos), stride);
                srcPos += stride;
                destPos += stride;
            }
        } finally {
            if (srcData != null) {
                srcBitmap.unlockRegion(srcData);
            }

            if (destData != null) {
                destBitmap.unlockRegion(destData);
            }
        }

        return destBitmap;
    }
}
