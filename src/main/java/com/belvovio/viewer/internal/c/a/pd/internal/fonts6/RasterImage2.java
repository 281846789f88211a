/*
 * Wraps a native bitmap (BitmapImage2) that can be built from sizes, encoded bytes, a brush
 * element or an existing bitmap, and offers pixel access, redrawing, color adjustments, raw-buffer
 * extraction and encoding to JPEG, PNG, BMP or TIFF streams. Every constructor passes its bitmap
 * through setNativeImage, which caches a normalized pixel-format code. Transforms such as
 * applySettings, convertToArgb and applyColorMask build a new bitmap, dispose the old one and swap
 * the new one into nativeImage. While hasDefaultResolution is set, the resolution getters report
 * 96, and each save method first calls ensureNativeLoaded, which rewrites the bitmap at 96 DPI and
 * clears the flag. Static helpers patch encoded data: fromBmpBytes redraws 16-bit bitmaps and
 * writePngWithDpi inserts a pHYs block into PNG output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ColorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ColorPredicate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.SamplePosition;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.ComException;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.numerics.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class RasterImage2 implements Disposable {
    /**
     * Owned bitmap; transforms replace it and releaseNative sets it to null, after which every
     * member that reads it throws NullPointerException.
     */
    private BitmapImage2 nativeImage;
    /**
     * Normalized code of the bitmap's actual pixel format, refreshed only in setNativeImage; later
     * direct assignments to nativeImage leave it unchanged.
     */
    private int pixelFormat;
    private static final double INCH_TO_METER = 0.0254;
    /**
     * Set from ImageUtils checks on the source data; while true the resolution getters report 96
     * and ensureNativeLoaded rewrites the bitmap before any save.
     */
    private boolean hasDefaultResolution;
    private static final int FORMAT_GRAYSCALE_FLAG = 1;
    private static final int FORMAT_RGB_FLAG = 2;
    private static final int FORMAT_ALPHA_FLAG = 4;
    private static final int FORMAT_PNG_CODE = 8207;
    /**
     * Guards release so that repeated dispose calls dispose the bitmap only once.
     */
    private boolean disposed = false;

    /**
     * Defaults to 96 DPI in both directions and, through the next constructor, to pixel format
     * 2498570.
     */
    public RasterImage2(int width, int height) {
        this(width, height, 96, 96);
    }

    public RasterImage2(int width, int height, float hardDpi, float verticalDpi) {
        this(width, height, hardDpi, verticalDpi, 2498570);
    }

    /**
     * Precondition: pixelFormat must be a code that getPixelFormatClass knows, otherwise it throws
     * InvalidOperationException2. Class-1 codes (196865, 197634, 198659) are swapped for 2498570
     * before the bitmap is allocated, so this constructor never creates those formats.
     */
    public RasterImage2(int width, int height, float hardDpi, float verticalDpi, int pixelFormat) {
        if (getPixelFormatClass(pixelFormat) == FORMAT_GRAYSCALE_FLAG) {
            pixelFormat = 2498570;
        }
        BitmapImage2 bmp = new BitmapImage2(width, height, pixelFormat);
        bmp.setResolution(hardDpi, verticalDpi);
        setNativeImage(bmp);
    }

    /**
     * A decoded bitmap in format 8207 is copied through the BitmapImage2 copy constructor and the
     * decoded original is disposed; other formats are kept as decoded. The memory stream is
     * disposed in finally whether decoding succeeds or throws, and the resolution flag is set
     * afterwards from a second inspection of the same bytes.
     */
    public RasterImage2(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BitmapImage2 image = new BitmapImage2(ms);
            if (image.getPixelFormat() == FORMAT_PNG_CODE) {
                setNativeImage(new BitmapImage2(image));
                image.dispose();
            } else {
                setNativeImage(image);
            }
        } finally {

            if (ms != null) {
                ms.dispose();
            }
        }

        hasDefaultResolution = ImageUtils.getImageInfo(data).isSupported();
    }

    /**
     * Accepts only elements whose kind is 2 and throws ArgumentException3 otherwise. The created
     * brush is cast to TextureBrush, its image is copied into this object, and the brush is
     * disposed in finally while the copy stays owned here. The resolution flag is also set for
     * vector data, not only when getImageInfo reports support.
     */
    public RasterImage2(StyledElement path) {
        if (path.getKind() != 2) {
            throw new ArgumentException3("Texture brush is expected.");
        }
        TextureBrush brush = (TextureBrush) BrushFactory.createPathGradientBrush(path);
        try {
            setNativeImage((BitmapImage2) brush.copyImage());
            hasDefaultResolution = ImageUtils.getImageInfo(path.getData()).isSupported() || ImageUtils.isVectorImage(path.getData());
        } finally {

            if (brush != null) {
                brush.dispose();
            }
        }
    }

    /**
     * Takes ownership of the bitmap and leaves the resolution flag at false.
     */
    private RasterImage2(BitmapImage2 image) {
        setNativeImage(image);
    }

    /**
     * Takes ownership of image; data is only inspected to set the resolution flag, which is true
     * when getImageInfo supports it or ImageUtils treats it as vector.
     */
    public RasterImage2(BitmapImage2 image, byte[] data) {
        setNativeImage(image);
        hasDefaultResolution = ImageUtils.getImageInfo(data).isSupported() || ImageUtils.isVectorImage(data);
    }

    /**
     * Encodes as JPEG with a single QUALITY parameter in slot 0. If the direct save throws
     * ComException, the target is rewound to position 0 and the save is retried from a fresh
     * BitmapImage2 copy, which is disposed afterwards; the rewind requires a seekable target, and
     * a second failure propagates.
     */
    private static void saveWithQuality(ImageReader2 image, Stream target, int quality) {
        FormatInfo jpegFormat = ColorFactory.getFormatInfo(ImageFormat2.jpeg());
        EncoderParameters2 parameters = new EncoderParameters2();
        parameters.getParams()[0] = new ImageFrameHolder(EncoderParameterType.QUALITY, quality);
        try {
            image.save(target, jpegFormat, parameters);
        } catch (ComException e) {
            target.setPosition(0);
            BitmapImage2 temp = new BitmapImage2(image);
            try {
                temp.save(target, jpegFormat, parameters);
            } finally {

                if (temp != null) {
                    temp.dispose();
                }
            }
        }
    }

    /**
     * Passes null parameters so the encoder uses its own settings; saveBmp follows the same
     * pattern.
     */
    private static void savePng(ImageReader2 image, Stream stream) {
        image.save(stream, ColorFactory.getFormatInfo(ImageFormat2.png()), null);
    }

    private static void saveBmp(ImageReader2 image, Stream stream) {
        image.save(stream, ColorFactory.getFormatInfo(ImageFormat2.bmp()), null);
    }

    /**
     * Re-encodes 16 bpp bitmaps through a drawing pass; any other data is returned unchanged.
     *
     * @param data Bitmap file bytes.
     * @return Re-encoded bitmap bytes, or the given data.
     */
    public static byte[] fromBmpBytes(byte[] data) {
        // Platform type 0 returns the data untouched; saveAsPng branches on the same value.
        if (FontResources.getPlatformType() == 0) {
            return data;
        }

        // Checks the two signature bytes for 66 and 77 and returns anything else unchanged; data
        // shorter than two bytes throws ArrayIndexOutOfBoundsException here.
        boolean isBitmap = (data[0] & 0xFF) == 66 && (data[1] & 0xFF) == 77;
        if (!isBitmap) {
            return data;
        }

        // Read Win32 Offset
        int __offset = (int) ((int) BitConverter2.readInt32(data, 10) & 0xFFFF);

        // Read sub-header size.
        long __bmpSubHeaderSize = BitConverter2.readUInt32(data, 14);

        // OS/2 header has other structure.
        boolean isOs2Header = __bmpSubHeaderSize == 12;

        // The bits-per-pixel field is read at byte 24 after a 12-byte sub-header and at byte 28
        // otherwise, and only its low 16 bits are kept. For example, a sub-header size of 40 reads
        // from byte 28, and a stored value of 16 selects the redraw path.
        int indx = (isOs2Header ? 24 : 28);
        long __bpp = ((int) BitConverter2.readInt32(data, indx) & 0xFFFF) & 0xFFFFFFFFL;
        boolean needFix = (__bpp == 16);
        if (!needFix) {
            // Bitmap is correct. Return as is.
            return data;
        }

        // Decodes the bytes, draws the decoded image onto a deep clone and encodes the clone as
        // BMP. The nested finally blocks dispose the canvas, the clone and the image in that
        // order, after the result array has been built.
        ImageReader2 __image = ImageReader2.read(new MemoryStream2(data));
        try {
            ImageReader2 __clone = (ImageReader2) __image.deepClone();
            try {
                Canvas2 __canvas = ImageUtils.createRenderContext(__clone);
                try {
                    // Skip header bytes.
                    __image.seek(6);

                    // Now calculate shifts for Mask colors
                    switch (__offset) {
                        // For offset 70 the image is drawn twice: first shifted right by its width
                        // minus 8 and down one row, then 8 pixels left. A width of 100 gives draws
                        // at (92, 1) and (-8, 0).
                        case 70:
                            __canvas.drawReader(__image, new IntPoint(__image.getWidth() - 8, 1));
                            __canvas.drawReader(__image, new IntPoint(-8, 0));
                            break;

                        case 66:
                            // OK. Pixel for pixel no translation.
                            __canvas.drawReader(__image, IntPoint.empty.copy());
                            break;
                        // For offset 54, a width of 100 gives draws at (-94, -1) and (6, 0).
                        // Offsets other than 70, 66 and 54 match no case, so the clone is saved
                        // without any redraw.
                        case 54:
                            __canvas.drawReader(__image, new IntPoint(-(__image.getWidth() - 6), -1));
                            __canvas.drawReader(__image, new IntPoint(6, 0));
                            break;
                    }

                    // toByteArray takes the encoded bytes out before the finally blocks dispose
                    // the canvas and images.
                    MemoryStream2 __memory = new MemoryStream2();
                    saveBmp(__clone, __memory);
                    return __memory.toByteArray();
                } finally {

                    if (__canvas != null) {
                        __canvas.dispose();
                    }
                }
            } finally {

                if (__clone != null) {
                    __clone.dispose();
                }
            }
        } finally {

            if (__image != null) {
                __image.dispose();
            }
        }
    }

    /**
     * Keeps seven codes unchanged and maps 135173, 135174, 1060876 and 1052676 to 137224. Any
     * other code, including an unknown one, becomes 2498570. Every result falls in class 0 or 1 of
     * getPixelFormatClass, so a normalized format never throws there and never yields class 2.
     */
    private static int normalizePixelFormat(int pixelFormat) {
        int result;
        switch (pixelFormat) {
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:
                result = pixelFormat;
                break;
            case 135173:
            case 135174:
            case 1060876:
                result = 137224;
                break;
            case 1052676:
                result = 137224;
                break;
            default:
                result = 2498570;
        }

        return result;
    }

    /**
     * Sorts codes into class 1 (the three codes extractIndexed reads), class 2 (1052676) or class
     * 0 (ten codes, including the four extractRgb reads). Any other code throws
     * InvalidOperationException2, so callers that pass raw native formats must expect that
     * exception.
     */
    private static int getPixelFormatClass(int pixelFormat) {
        int flag;
        switch (pixelFormat) {
            case 196865:
            case 197634:
            case 198659:
                flag = 1;
                break;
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
                flag = 0;
                break;
            case 1052676:
                flag = 2;
                break;
            default:
                throw new InvalidOperationException2("Unknown pixel format.");
        }

        return flag;
    }

    /**
     * Copies a locked region row by row from native memory and reorders each pixel from B, G, R to
     * R, G, B in a packed buffer of width × height × 3 bytes. Only the four listed formats are
     * read, and a negative stride throws.
     */
    private static RawImageData extractRgb(BitmapData2 bmp, boolean replaceBlackTransparencyWithMask) {
        switch (bmp.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                break;
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }

        if (bmp.getStride() < 0) {
            throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
        }

        byte[] rgbBuffer = new byte[bmp.getWidth() * bmp.getHeight() * 3];
        // Bit 262144 of the format code decides whether a fourth byte per pixel is read as alpha.
        // For 139273 without that bit the fourth byte is skipped; otherwise pixels are 3 bytes
        // apart.
        boolean readAlpha = (bmp.getPixelFormat() & 262144) != 0;
        byte[] aBuffer = new byte[readAlpha ? bmp.getWidth() * bmp.getHeight() : 0];
        boolean transparencyFound = false;
        boolean blackenFound = false;
        int rgbPtr = 0;
        int aPtr = 0;
        // One stride-sized scanline is reused for every row, and the source address advances by
        // the stride, so padding bytes at the end of a row are never read as pixels.
        byte[] scanline = new byte[bmp.getStride()];
        int skip = bmp.getPixelFormat() == 139273 ? 1 : 0;
        long Scan0 = bmp.getPixelData().getAddress();
        for (int y = 0; y < bmp.getHeight(); y++) {
            Marshal.copyBytesFromMemory(new ByteArrayRef(Scan0), scanline, 0, scanline.length);
            int ptr = 0;
            for (int x = 0; x < bmp.getWidth(); x++) {
                byte B = scanline[ptr++];
                byte G = scanline[ptr++];
                byte R = scanline[ptr++];
                rgbBuffer[rgbPtr + 2] = B;
                rgbBuffer[rgbPtr + 1] = G;
                rgbBuffer[rgbPtr + 0] = R;
                rgbPtr += 3;
                // Becomes true as soon as any pixel has a nonzero red, green or blue byte, so it
                // stays false only when every pixel is black.
                blackenFound = blackenFound || (R & 0xFF) > 0 || (G & 0xFF) > 0 || (B & 0xFF) > 0;
                if (readAlpha) {
                    byte alpha = scanline[ptr++];
                    // Records whether any alpha byte is below 255.
                    transparencyFound = transparencyFound || (alpha & 0xFF) < 255;
                    aBuffer[aPtr++] = alpha;
                } else if (skip != 0) {
                    ptr++;
                }
            }

            Scan0 = Scan0 + bmp.getStride();
        }

        // When the mask is requested and the image is all black with some transparency, the alpha
        // channel becomes the color. Each alpha byte is inverted and written to all three
        // channels: alpha 0 gives 255, 64 gives 191 and 255 gives 0. The alpha buffer is then
        // emptied and transparency is reported as false.
        if (replaceBlackTransparencyWithMask && transparencyFound && !blackenFound) {
            for (int i = 0; i < aBuffer.length; i++) {
                byte alpha = (byte) ((aBuffer[i] & 0xFF) ^ 0xFF);
                rgbBuffer[i * 3] = alpha;
                rgbBuffer[(i * 3) + 1] = alpha;
                rgbBuffer[(i * 3) + 2] = alpha;
            }

            aBuffer = Utils.EMPTY_BYTES;
            transparencyFound = false;
        }

        return new RawImageData(rgbBuffer, aBuffer, transparencyFound, 0, 8);
    }

    /**
     * Copies packed palette indices for the 1-, 4- and 8-bit formats. Each output row takes
     * lineWidth bytes while the source advances by the stride, so lineWidth must not exceed the
     * locked row length.
     */
    private static RawImageData extractIndexed(BitmapData2 bmp, boolean fillAlpha) {
        int bpp;
        switch (bmp.getPixelFormat()) {
            case 196865:
                bpp = 1;
                break;
            case 197634:
                bpp = 4;
                break;
            case 198659:
                bpp = 8;
                break;
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }

        if (bmp.getStride() < 0) {
            throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
        }

        // The byte count per row is width × bpp / 8 rounded up, then passed through
        // TypeHelper.alignUp with 14. For example, a width of 10 at 4 bpp gives 5 bytes before
        // that step.
        int lineWidth = TypeHelper.alignUp(MathHelper.ceiling((double) ((float) bmp.getWidth() * bpp / 8f)), 14);
        byte[] indexed = new byte[lineWidth * bmp.getHeight()];
        // The alpha buffer is only allocated, never filled.
        byte[] aBuffer = new byte[fillAlpha ? bmp.getWidth() * bmp.getHeight() : 0];
        int ptr = 0;
        long scan0 = bmp.getPixelData().getAddress();
        for (int y = 0; y < bmp.getHeight(); y++) {
            Marshal.copyBytesFromMemory(new ByteArrayRef(scan0), indexed, ptr, lineWidth);
            ptr += lineWidth;
            scan0 = scan0 + bmp.getStride();
        }

        // The indices are returned with a false transparency flag, kind 1 and the bit depth; the
        // palette is not included and is available through getPalette.
        return new RawImageData(indexed, aBuffer, false, 1, bpp);
    }

    public static ImageReader2 read(Stream stream) {
        return ImageReader2.read(stream);
    }

    /**
     * Copies a PNG stream block by block from position 0 and inserts a pHYs block before the first
     * IDAT block when none has appeared yet. Pixels per meter are DPI ÷ 0.0254, rounded: 96 DPI
     * gives 3779.53, which is written as 3780. The loop ends only after a block named IEND has
     * been copied.
     */
    private static void writePngWithDpi(Stream input, Stream output, double hardDpi, double verticalDpi) {
        input.setPosition(0);
        BinaryReader reader = new BinaryReader(input);
        BinaryWriter writer = new BinaryWriter(output);

        // Copy header.
        writer.writeBytes(reader.readBytes(8), 0, 8);

        // Skip and copy blocks
        boolean hasPhys = false;
        // Declared outside the loop because the do-while condition tests the name of the last
        // block read.
        String type;
        do {
            // Each block is read as a long size, 4 name bytes, size data bytes and a long
            // checksum, and is written back in the same layout.
            long size = reader.readLong();
            byte[] typeBytes = reader.readBytes(4);
            byte[] data = reader.readBytes((int) size);
            long crc = reader.readLong();

            type = Encoding2.getAnsi().decode(typeBytes);
            if ("pHYs".equals(type)) {
                hasPhys = true;
            }

            if ("IDAT".equals(type) && !hasPhys) {
                // The inserted block is written with size 9, the name, two ints, a unit byte of 1
                // and a zero checksum.
                writer.writeLong(9);
                writer.writeBytes(new byte[]{112, 72, 89, 115}, 0, 4); // "pHYs" string.
                writer.writeInt(ValueConverter.toInt(Double.valueOf(MathHelper.round(hardDpi / INCH_TO_METER)))); // Pixels Per Unit X
                writer.writeInt(ValueConverter.toInt(Double.valueOf(MathHelper.round(verticalDpi / INCH_TO_METER)))); // Pixels Per Unit Y
                writer.writeByte(((byte) (1)));
                writer.writeLong(0);
                hasPhys = true; // This will prevent second insertion.
            }

            writer.writeLong(size);
            writer.writeBytes(typeBytes, 0, 4);
            writer.writeBytes(data, 0, (int) size);
            writer.writeLong(crc);
        } while (!"IEND".equals(type));

        writer.flush();
    }

    /**
     * Code 0 returns the same bitmap. Codes 1 and 2 draw it through the grayscale matrix, with 2
     * also setting alpha to 0.5, and return a new bitmap after applySettings has disposed the
     * input. Any other code throws.
     */
    private static BitmapImage2 applyColorMode(BitmapImage2 image, int colorModeSetCode) {
        switch (colorModeSetCode) {
            case 0:
                return image;

            case 1:
                ImageSettings grayscale = new ImageSettings();
                grayscale.setPen(createGrayscaleMatrix());
                return applySettings(image, grayscale);

            case 2:
                ImageSettings grayscaleTransparent = new ImageSettings();
                grayscaleTransparent.setPen(createGrayscaleMatrix());
                grayscaleTransparent.setAlpha(0.5f);
                return applySettings(image, grayscaleTransparent);

            default:
                throw new InvalidOperationException2("Unknown color mode.");
        }
    }

    /**
     * Returns the input unchanged when both SamplePosition checks pass; otherwise the returned
     * bitmap is new and the input has been disposed.
     */
    private static BitmapImage2 applyAdjustment(BitmapImage2 image, float brightness, float contrast) {
        if (SamplePosition.isCentered(contrast) && SamplePosition.isHalf(brightness)) {
            return image;
        }

        ImageSettings colorAdjustments = new ImageSettings();
        colorAdjustments.setPen(createContrastMatrix(brightness, contrast));
        return applySettings(image, colorAdjustments);
    }

    /**
     * The scale a grows linearly below brightness 0.5 and along a sine curve above it, capped at
     * 500. Brightness 0.25 gives 0.5, 0.5 gives 1, 0.75 gives 1.1 × sin(π/4) + 1 ≈ 1.778, and
     * anything above 0.99 gives 500. The bottom row receives (contrast − 1) × a + contrast;
     * contrast 0.5 with a = 0.5 gives 0.25.
     */
    private static ColorMatrix2 createContrastMatrix(float brightness, float contrast) {
        float a;
        if (brightness < 0.5f) {
            a = brightness * 2;
        } else {
            a = brightness > 0.99f ? 500 : MathHelper.min(1.1f * (float) MathHelper.sin(Math.PI * (brightness - 0.5f)) + 1, 500f);
        }

        float aContrast = (contrast - 1) * a + contrast;
        float[][] contrByBright = new float[][]{
                new float[]{a, 0.0f, 0.0f, 0.0f, 0.0f},
                new float[]{0.0f, a, 0.0f, 0.0f, 0.0f},
                new float[]{0.0f, 0.0f, a, 0.0f, 0.0f},
                new float[]{0.0f, 0.0f, 0.0f, 1.0f, 0.0f},
                new float[]{aContrast, aContrast, aContrast, 0.0f, 1.0f}
        };
        return new ColorMatrix2(contrByBright);
    }

    /**
     * The red, green and blue rows carry 0.3, 0.59 and 0.11 into each of the first three columns,
     * which sum to 1.0, and the bottom row adds 0.001 to every column.
     */
    private static ColorMatrix2 createGrayscaleMatrix() {
        float[][] grayscale = new float[][]{
                new float[]{0.3f, 0.3f, 0.3f, 0.0f, 0.0f},
                new float[]{0.59f, 0.59f, 0.59f, 0.0f, 0.0f},
                new float[]{0.11f, 0.11f, 0.11f, 0.0f, 0.0f},
                new float[]{0.0f, 0.0f, 0.0f, 1.0f, 0.0f},
                new float[]{0.001f, 0.001f, 0.001f, 0.001f, 0.001f}
        };
        return new ColorMatrix2(grayscale);
    }

    /**
     * Each of the first three columns takes 0.5 from each of the three color rows, so the weights
     * sum to 1.5; alpha passes through with 1.0.
     */
    private static ColorMatrix2 createBlendMatrix() {
        float[][] blend = new float[][]{
                new float[]{0.5f, 0.5f, 0.5f, 0.0f, 0.0f},
                new float[]{0.5f, 0.5f, 0.5f, 0.0f, 0.0f},
                new float[]{0.5f, 0.5f, 0.5f, 0.0f, 0.0f},
                new float[]{0.0f, 0.0f, 0.0f, 1.0f, 0.0f},
                new float[]{0.0f, 0.0f, 0.0f, 0.0f, 1.0f}
        };
        return new ColorMatrix2(blend);
    }

    /**
     * The codes match those saveFormat accepts: 4 for JPEG, 5 for PNG, 6 for BMP and 8 for TIFF.
     * EMF (1), WMF (2), GIF (7) and unmatched formats (0) all make saveFormat throw.
     */
    private static int toFormatCode(ImageFormat2 format) {
        int code;
        if (format.equals(ImageFormat2.jpeg())) {
            code = 4;
        } else if (format.equals(ImageFormat2.png())) {
            code = 5;
        } else if (format.equals(ImageFormat2.emf())) {
            code = 1;
        } else if (format.equals(ImageFormat2.wmf())) {
            code = 2;
        } else if (format.equals(ImageFormat2.bmp())) {
            code = 6;
        } else if (format.equals(ImageFormat2.gif())) {
            code = 7;
        } else if (format.equals(ImageFormat2.tiff())) {
            code = 8;
        } else {
            code = 0;
        }

        return code;
    }

    /**
     * Class-0 formats are copied row by row into a new bitmap with the same size and format; any
     * other class goes through the BitmapImage2 copy constructor. An unknown format makes
     * getPixelFormatClass throw before anything is allocated.
     */
    private static BitmapImage2 toArgbCopy(BitmapImage2 image) {
        if (getPixelFormatClass(image.getPixelFormat()) != 0) {
            return new BitmapImage2(image);
        }

        // Copy the pixel rows one by one through a buffer.
        BitmapImage2 result = new BitmapImage2(image.getWidth(), image.getHeight(), image.getPixelFormat());
        BitmapData2 sourceData = null;
        BitmapData2 resultData = null;
        try {
            // The source is locked with mode 1 and the result with mode 2, both over the full
            // bounds in the source format. Both regions are handed back through hasMoreBits in
            // finally, even if copying throws.
            sourceData = image.lockRegion(new Rectangle3(0, 0, image.getWidth(), image.getHeight()), 1, image.getPixelFormat());
            resultData = result.lockRegion(new Rectangle3(0, 0, result.getWidth(), result.getHeight()), 2, result.getPixelFormat());
            byte[] buff = new byte[sourceData.getStride()];
            long sourcePtr = sourceData.getPixelData().getAddress();
            long destPtr = resultData.getPixelData().getAddress();
            // Both pointers advance by the source stride, which relies on the two bitmaps sharing
            // size and format and therefore row length.
            int length = sourceData.getStride();
            for (int i = 0; i < sourceData.getHeight(); i++) {
                Marshal.copyBytesFromMemory(new ByteArrayRef(sourcePtr), buff, 0, length);
                Marshal.copyBytesToMemory(buff, 0, new ByteArrayRef(destPtr), length);
                sourcePtr += length;
                destPtr += length;
            }
        } finally {
            if (sourceData != null) {
                image.hasMoreBits(sourceData);
            }

            if (resultData != null) {
                result.hasMoreBits(resultData);
            }
        }

        return result;
    }

    /**
     * Draws the whole image through the settings into a new bitmap of the same size and
     * resolution, created by the two-argument constructor, and then disposes the input. Callers
     * must replace every reference to the input with the returned bitmap.
     */
    private static BitmapImage2 applySettings(BitmapImage2 image, ImageSettings settings) {
        BitmapImage2 workspace = new BitmapImage2(image.getWidth(), image.getHeight());
        workspace.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());
        Canvas2 gdi = ImageUtils.createRenderContext(workspace);
        try {
            gdi.drawImage(image, new Rectangle3(0, 0, image.getWidth(), image.getHeight()), 0, 0, image.getWidth(), image.getHeight(), 2, settings);
        } finally {

            if (gdi != null) {
                gdi.dispose();
            }
        }
        // The input is disposed only after the canvas is closed; if drawing throws, the input is
        // kept and the workspace is not returned.
        image.dispose();
        return workspace;
    }

    /**
     * Every constructor routes through here, so pixelFormat reflects the actual format at
     * construction time.
     */
    private void setNativeImage(BitmapImage2 image) {
        this.nativeImage = image;
        pixelFormat = normalizePixelFormat(this.nativeImage.getActualPixelFormat());
    }

    @Override
    public void dispose() {
        release(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * After the first call the flag makes later calls return at once; the disposing argument does
     * not change what happens.
     */
    protected void release(boolean disposing) {
        if (disposed)
            return;
        releaseNative();
        disposed = true;
    }

    /**
     * Disposes the native bitmap; the image cannot be drawn afterwards.
     */
    public void releaseNative() {
        // The null check and the reset let this run any number of times, including before dispose.
        if (nativeImage != null) {
            nativeImage.dispose();
            nativeImage = null;
        }
    }

    public int getWidth() {
        return nativeImage.getWidth();
    }

    public int getHeight() {
        return nativeImage.getHeight();
    }

    /**
     * Reports 96 while the flag is set, which is the same value ensureNativeLoaded later writes
     * into the bitmap.
     */
    public float getHorizontalResolution() {
        return hasDefaultResolution ? 96 : nativeImage.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return hasDefaultResolution ? 96 : nativeImage.getVerticalResolution();
    }

    /**
     * Returns the normalized pixel-format code cached by setNativeImage.
     */
    public int getStride() {
        return pixelFormat;
    }

    /**
     * Normalizes the current native format first, so the result is 0 or 1 and this never throws.
     */
    public int getPixelFormatCode() {
        return getPixelFormatClass(normalizePixelFormat(nativeImage.getPixelFormat()));
    }

    public BitmapImage2 getNativeImage() {
        return nativeImage;
    }

    /**
     * Converts the color to the native representation before writing; x and y are passed straight
     * to the bitmap.
     */
    public void setPixel(int x, int y, Color2 color) {
        nativeImage.setPixel(x, y, color.toDrawingColor().toNativeColor());
    }

    public int getPixelArgb(int x, int y) {
        return nativeImage.getPixel(x, y).toArgb();
    }

    /**
     * Draws the source rectangle of this bitmap, scaled to the target rectangle, onto the
     * destination's bitmap with quality 7. The canvas is disposed even if drawing throws.
     */
    public void drawOnto(Rectangle3 source, RasterImage2 destination, Rectangle3 target) {
        Canvas2 graphics = Canvas2.create(destination.nativeImage);
        try {
            graphics.setQuality(7);
            graphics.drawImage(nativeImage, target.toRectangle(), source.toRectangle(), 2);
        } finally {

            if (graphics != null) {
                graphics.dispose();
            }
        }
    }

    /**
     * The new image takes this one's reported resolution and raw format, but its constructor turns
     * class-1 formats into 2498570. Cropping (10, 10, 50, 40) yields a 50 × 40 image with that
     * region drawn at its origin.
     */
    public RasterImage2 crop(Rectangle3 rect) {
        RasterImage2 result = new RasterImage2(rect.getWidth(), rect.getHeight(), getHorizontalResolution(), getVerticalResolution(), nativeImage.getPixelFormat());
        drawOnto(rect.toRectangle(), result, result.getBounds().toRectangle());
        return result;
    }

    public Rectangle3 getBounds() {
        return new Rectangle3(0, 0, nativeImage.getWidth(), nativeImage.getHeight());
    }

    /**
     * Follows the same path as crop, but scales the whole image to the new size and uses the given
     * resolutions.
     */
    public RasterImage2 resize(int newWidth, int newHeight, float newHResolution, float newVResolution) {
        RasterImage2 result = new RasterImage2(newWidth, newHeight, newHResolution, newVResolution, nativeImage.getPixelFormat());
        drawOnto(getBounds().toRectangle(), result, result.getBounds().toRectangle());

        return result;
    }

    /**
     * Creates or overwrites the file and disposes the stream even when encoding fails.
     */
    public void saveToFile(String name, int formatCode) {

        FileStream2 stream = File2.create(name);
        try {
            saveFormat(stream, formatCode);
        } finally {

            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * JPEG uses quality 80 and TIFF uses compression scheme 5; codes other than 4, 5, 6 and 8
     * throw.
     */
    public void saveFormat(Stream stream, int formatCode) {
        switch (formatCode) {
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
                throw new InvalidOperationException2("Cannot save in this image format.");
        }
    }

    /**
     * ensureNativeLoaded runs first, so the default-resolution copy exists before the format 8207
     * check, which then redraws the bitmap into format 137224.
     */
    public void saveAsJpeg(Stream stream, int quality) {
        ensureNativeLoaded();
        if (nativeImage.getPixelFormat() == 8207) {
            convertToArgb();
        }
        saveWithQuality(nativeImage, stream, quality);
    }

    /**
     * On platform type 0 the encoder's PNG is written directly. Otherwise it is encoded into
     * memory and copied with writePngWithDpi, which adds the current resolution if the encoder
     * wrote no pHYs block.
     */
    public void saveAsPng(Stream stream) {
        ensureNativeLoaded();
        if (FontResources.getPlatformType() == 0) {
            savePng(nativeImage, stream);
        } else {
            MemoryStream2 memory = new MemoryStream2();
            savePng(nativeImage, memory);
            writePngWithDpi(memory, stream, getHorizontalResolution(), getVerticalResolution());
        }
    }

    public void saveAsBmp(Stream stream) {
        ensureNativeLoaded();
        saveBmp(nativeImage, stream);
    }

    /**
     * The encoding filter is started with the bitmap, the stream, the scheme and false, and is
     * disposed in finally.
     */
    public void saveAsTiff(Stream stream, int compressionScheme) {
        ensureNativeLoaded();
        EncodingFilter encoder = new EncodingFilter();
        try {
            encoder.begin(nativeImage, stream, compressionScheme, false);
        } finally {

            if (encoder != null) {
                encoder.dispose();
            }
        }
    }

    /**
     * When the default resolution applies, replaces the native bitmap by a copy set to 96 DPI.
     */
    private void ensureNativeLoaded() {
        // Clearing the flag makes this run only once; afterwards the resolution getters read the
        // bitmap, which now holds 96 DPI. The old bitmap is disposed only after the copy exists.
        if (hasDefaultResolution) {
            BitmapImage2 newNative = toArgbCopy(nativeImage);
            newNative.setResolution(96, 96);
            nativeImage.dispose();
            nativeImage = newNative;
            hasDefaultResolution = false;
        }
    }

    /**
     * Converts each palette entry to this package's Color2, keeping the palette's order and count.
     */
    public Color2[] getPalette() {
        com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2[] palette = nativeImage.getPalette().getEntries();
        Color2[] result = new Color2[palette.length];
        for (int i = 0; i < palette.length; i++) {
            result[i] = Color2.fromDrawingColor(palette[i].toNativeColor());
        }

        return result;
    }

    /**
     * With convertTo8Bpp the whole bitmap goes through ColorTransform, and the result carries null
     * alpha, kind 2 and 1. Otherwise the bitmap is locked in its normalized format and passed by
     * class to extractIndexed or extractRgb. The lock is released in finally, after the buffers
     * have been copied out.
     */
    public RawImageData toRawData(boolean convertTo8Bpp, boolean replaceBlackTransparencyWithMask) {
        if (convertTo8Bpp) {
            ColorTransform converter = new ColorTransform();
            byte[] encodedData = converter.convert(nativeImage);
            return new RawImageData(encodedData, null, false, 2, 1);
        }

        BitmapData2 bmp = null;
        try {
            int __pixelFormat = normalizePixelFormat(nativeImage.getPixelFormat());
            bmp = nativeImage.lockRegion(new Rectangle3(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 1, __pixelFormat);
            switch (getPixelFormatClass(__pixelFormat)) {
                case 1:
                    // An alpha buffer is allocated only when bit 1 of the palette flags is set.
                    return extractIndexed(bmp, (nativeImage.getPalette().getFlags() & 1) == 1);
                case 0:
                    return extractRgb(bmp, replaceBlackTransparencyWithMask);
                case 2:
                    throw new InvalidOperationException2("Have not seen any gray scale images yet.");
                default:
                    throw new InvalidOperationException2("Unknown color space.");
            }
        } finally {
            if (bmp != null) {
                nativeImage.hasMoreBits(bmp);
            }
        }
    }

    /**
     * Redraws the bitmap into format 137224 at the same size and resolution, disposes the old
     * bitmap and takes over the converted wrapper's bitmap. Setting the wrapper's field to null
     * keeps the wrapper from disposing the bitmap now owned here.
     */
    private void convertToArgb() {
        RasterImage2 converted = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 137224);
        Rectangle3 bounds = getBounds().toRectangle();
        drawOnto(bounds.toRectangle(), converted, bounds.toRectangle());
        nativeImage.dispose();
        nativeImage = converted.nativeImage;
        converted.nativeImage = null;
    }

    /**
     * applySettings disposes the old bitmap and returns the blended one, and the ImageSettings are
     * disposed in finally; the cached pixelFormat is not refreshed.
     */
    public void convertToRgb() {
        ImageSettings blend = new ImageSettings();
        try {
            blend.setPen(createBlendMatrix());
            nativeImage = applySettings(nativeImage, blend);
        } finally {

            if (blend != null) {
                blend.dispose();
            }
        }
    }

    /**
     * Rebuilds the image as a two-color bitmap in format 2498570: pixels the predicate accepts
     * become fully transparent black (all four components 0), and all others become white. Pixels
     * are visited column by column, and the new bitmap replaces the old one the same way as in
     * convertToArgb.
     */
    public void applyColorMask(ColorPredicate shouldBeMasked) {
        com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2 __maskedColor0 = com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2.fromArgb(0/*A*/, 0/*R*/, 0/*G*/, 0/*B*/).toNativeColor();
        com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2 __maskedColor1 = com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2.white().toNativeColor();

        RasterImage2 converted = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 2498570);
        for (int x = 0; x < nativeImage.getWidth(); x++) {
            for (int y = 0; y < nativeImage.getHeight(); y++) {
                Color2 color = Color2.fromDrawingColor(nativeImage.getPixel(x, y).toNativeColor());
                converted.nativeImage.setPixel(x, y, (shouldBeMasked.test(color) ? __maskedColor0 : __maskedColor1).toNativeColor());
            }
        }

        nativeImage.dispose();
        nativeImage = converted.nativeImage;
        converted.nativeImage = null;
    }

    /**
     * Images that ImageUtils flags as too large are left unchanged. For kind 2 the brightness and
     * contrast adjustment runs before the color mode; for any other kind the color mode runs
     * first, so an unknown kind throws before any adjustment. CenterY is used as brightness and
     * CenterX as contrast.
     */
    public void applyPosition(SamplePosition position) {
        if (ImageUtils.isTooLarge(getWidth(), getHeight())) {
            return;
        }
        if (position.getKind() == 2) {
            nativeImage = applyColorMode(applyAdjustment(nativeImage, position.getCenterY(), position.getCenterX()), position.getKind());
        } else {
            nativeImage = applyAdjustment(applyColorMode(nativeImage, position.getKind()), position.getCenterY(), position.getCenterX());
        }
    }

    /**
     * Returns without change unless ImageReader2 supports the native format and the raw extraction
     * reports compressed data. That check locks and releases the bitmap once before the region is
     * locked again below with mode 3 in format 2498570.
     */
    public void replaceColor(Color2 replacement) {
        if (!ImageReader2.isSupportedFormat(nativeImage.getPixelFormat()) || !toRawData(false, false).isCompressed()) {
            return;
        }

        // Casting to byte keeps the low 8 bits, so a component of 200 is stored as -56 and is
        // compared below through & 0xFF.
        byte r = (byte) replacement.getRed();
        byte g = (byte) replacement.getGreen();
        byte b = (byte) replacement.getBlue();

        BitmapData2 bmp = null;
        try {
            bmp = nativeImage.lockRegion(new Rectangle3(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 3, 2498570);
            // Only class-0 native formats are rewritten; for any other format the region is locked
            // and released without change.
            if (getPixelFormatClass(nativeImage.getPixelFormat()) == 0) {
                int stride = bmp.getStride();
                byte[] scanline = new byte[stride];
                int ptr = 0;
                long Scan0 = bmp.getPixelData().getAddress();
                for (int y = 0; y < bmp.getHeight(); y++) {
                    Marshal.copyBytesFromMemory(new ByteArrayRef(Scan0), scanline, 0, scanline.length);
                    ptr = 0;
                    // After the four bytes are read, ptr points past alpha, so ptr − 2 is red, ptr
                    // − 3 is green and ptr − 4 is blue.
                    for (int x = 0; x < bmp.getWidth(); x++) {
                        byte B = scanline[ptr++];
                        byte G = scanline[ptr++];
                        byte R = scanline[ptr++];
                        byte A = scanline[ptr++];
                        // Recolor only fully transparent pixels.
                        if ((A & 0xFF) == 0) {
                            if ((R & 0xFF) != (r & 0xFF)) {
                                scanline[ptr - 2] = r;
                            }

                            if ((G & 0xFF) != (g & 0xFF)) {
                                scanline[ptr - 3] = g;
                            }

                            if ((B & 0xFF) != (b & 0xFF)) {
                                scanline[ptr - 4] = b;
                            }
                        }
                    }

                    // Each row is written back whole, even when no pixel in it changed.
                    Marshal.copyBytesToMemory(scanline, 0, new ByteArrayRef(Scan0), scanline.length);
                    Scan0 = Scan0 + stride;
                }
            }
        } finally {
            if (bmp != null) {
                nativeImage.hasMoreBits(bmp);
            }
        }
    }
}
