/*
 * Wraps one owned RasterBitmap and moves it between encoded bytes, drawing operations and raw
 * pixel buffers. Constructors build the bitmap from a size, from encoded bytes (with a converter
 * fallback) or from a texture brush. Each one records a color-space code from the bitmap's raw
 * format and a flag saying the resolution should read as 96 DPI. Save methods first write that 96
 * DPI into a replacement bitmap, then hand it to a JPEG, PNG, BMP or TIFF encoder; getPixelData
 * and replaceColor lock the bitmap's memory and walk it row by row by stride. Several methods swap
 * the bitmap in place and dispose the old one, so a reference taken from getBitmap can end up
 * disposed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.geometry6.TexturePaintBrush;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EncodedPair;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.image.CodecInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.image.EncoderParameter2;
import com.belvovio.viewer.internal.c.a.cd.g.image.EncoderParameterList;
import com.belvovio.viewer.internal.c.a.cd.g.image.EncoderId;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.HatchRenderer;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.CodecRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.imaging.ImageUtils;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RasterConverter;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RasterImage2 implements Disposable {

    /**
     * Resolution reported, and written on save, when the source data was judged to use a default
     * DPI.
     */
    private static final float DEFAULT_DPI = 96.0F;
    /**
     * Used when a requested format is indexed, as the lock format in replaceColor, and by
     * normalizePixelFormat for codes it does not list.
     */
    private static final int DEFAULT_PIXEL_FORMAT = 2498570;

    /**
     * Owned bitmap; set to null by releaseBitmap and replaced by applyDefaultDpi, convertToRgb and
     * applyColorMatrix, each of which disposes the previous one.
     */
    private RasterBitmap bitmap;
    /**
     * Code from getColorSpaceCode for the raw format seen in setBitmap; the in-place swaps bypass
     * setBitmap, so it keeps describing the format the image was loaded from.
     */
    private int colorSpace;
    /**
     * When true, the resolution getters report DEFAULT_DPI while the bitmap still holds its own
     * values, until applyDefaultDpi makes the change real.
     */
    private boolean usesDefaultDpi;
    /**
     * Lets disposeOnce release the bitmap only the first time.
     */
    private boolean disposed = false;

    public RasterImage2(int width, int height) {
        this(width, height, DEFAULT_DPI, DEFAULT_DPI);
    }

    public RasterImage2(int width, int height, float dpiX, float dpiY) {
        this(width, height, dpiX, dpiY, DEFAULT_PIXEL_FORMAT);
    }

    /**
     * getPixelFormatCategory throws for a code it does not list, so an unknown pixelFormat fails
     * before any bitmap is allocated; e.g. 196865 (category 1) is swapped for
     * DEFAULT_PIXEL_FORMAT.
     */
    public RasterImage2(int width, int height, float dpiX, float dpiY, int pixelFormat) {
        // indexed formats are replaced by the default format
        if (getPixelFormatCategory(pixelFormat) == 1) {
            pixelFormat = DEFAULT_PIXEL_FORMAT;
        }
        RasterBitmap newBitmap = new RasterBitmap(width, height, pixelFormat);
        newBitmap.setResolution(dpiX, dpiY);
        setBitmap(newBitmap);
    }

    public RasterImage2(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            RasterBitmap raster = (RasterBitmap) BaseImage.fromStream(stream);
            // A decoded bitmap in format 8207 is copied into a new RasterBitmap and the decoded
            // one disposed; any other format is kept as decoded.
            if (raster.getPixelFormat() == 8207) {
                setBitmap(new RasterBitmap(raster));
                raster.dispose();
            } else {
                setBitmap(raster);
            }
        } catch (Exception ex) {
            // Any exception from the first decoder, including a failed cast to RasterBitmap, falls
            // back to the converter on a fresh stream over the same bytes.
            stream.dispose();
            stream = new ByteStream(data);
            // If the converter fails as well, its exception propagates after finally disposes this
            // second stream.
            setBitmap((RasterBitmap) RasterConverter.readRaster(stream));
        } finally {
            // Disposes whichever stream the variable holds at this point: the first one on
            // success, the replacement after a fallback.
            stream.dispose();
        }
        // The DPI flag comes from the raw bytes, not from the decoded bitmap, and is set after
        // either decoding path.
        usesDefaultDpi = ImageUtils.getImageInfo(data).usesDefaultDpi();
    }

    public RasterImage2(EmbeddedFont brush) {
        // Only brush type 2 is accepted; any other type throws before a brush is created.
        if (brush.getBrushType() != 2) {
            throw new ArgumentException2("Texture brush is expected.");
        }

        TexturePaintBrush texturePaintBrush = (TexturePaintBrush) BrushConverter.createBrush(brush);
        try {
            // The bitmap from getImageCopy is kept while the temporary brush is disposed in
            // finally, even if the DPI check below throws.
            setBitmap((RasterBitmap) texturePaintBrush.getImageCopy());
            // The default DPI applies if either check on the brush's image bytes says so.
            usesDefaultDpi = ImageUtils.getImageInfo(brush.getImageData()).usesDefaultDpi() ||
                    ImageUtils.needsDefaultDpi(brush.getImageData());
        } finally {
            texturePaintBrush.dispose();
        }
    }

    /**
     * Every constructor stores its bitmap through here, so colorSpace starts out matching the
     * format the image came in.
     */
    private void setBitmap(RasterBitmap bitmap) {
        this.bitmap = bitmap;
        this.colorSpace = getColorSpaceCode(this.bitmap.getRawFormat());
    }

    @Override
    public void dispose() {
        // Because of the disposed flag in disposeOnce, repeated dispose calls release the bitmap
        // only once.
        disposeOnce(true);
        Sink.consume(this);
    }

    protected void disposeOnce(boolean disposing) {
        if (!disposed) {
            releaseBitmap();
            disposed = true;
        }
    }

    /**
     * Null-safe and public, so it can be called before dispose; afterwards any method that
     * dereferences bitmap throws NullPointerException.
     */
    public void releaseBitmap() {
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public int getWidth() {
        return bitmap.getWidth11();
    }

    public int getHeight() {
        return bitmap.getHeight12();
    }

    public float getHorizontalResolution() {
        // Example: a file judged to use the default DPI but storing 72 reports 96 here, and the
        // next save writes 96 into the bitmap through applyDefaultDpi.
        if (usesDefaultDpi) {
            return DEFAULT_DPI;
        }
        return bitmap.getDpiX();
    }

    public float getVerticalResolution() {
        if (usesDefaultDpi) {
            return DEFAULT_DPI;
        }
        return bitmap.getDpiY();
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public int getPixelCategory() {
        // Normalizing first means this never throws; see normalizePixelFormat for why.
        return getPixelFormatCategory(normalizePixelFormat(bitmap.getPixelFormat()));
    }

    public RasterBitmap getBitmap() {
        return bitmap;
    }

    public IntRectangle getBounds() {
        return new IntRectangle(0, 0, bitmap.getWidth11(), bitmap.getHeight12());
    }

    public void setPixel(int x, int y, Color2 color) {
        bitmap.setPixel(x, y, color.toSystemColor());
    }

    public void drawInto(IntRectangle sourceRect, RasterImage2 destImage, IntRectangle destRect) {
        // The graphics context targets destImage's bitmap, so this image is only read and
        // destImage is changed; the context is disposed even if drawing throws.
        GraphicsContext graphics = GraphicsContext.fromImage(destImage.bitmap);
        try {
            graphics.setCapStyle(7);
            graphics.fillShapePair(bitmap, destRect, sourceRect, 2);
        } finally {
            graphics.dispose();
        }
    }

    public RasterImage2 crop(IntRectangle rect) {
        // The crop takes the resolution as reported, so a default-DPI image gives a crop whose
        // bitmap already stores 96; an indexed format becomes DEFAULT_PIXEL_FORMAT through the
        // constructor.
        RasterImage2 result = new RasterImage2(rect.getWidth(), rect.getHeight(),
                getHorizontalResolution(), getVerticalResolution(), bitmap.getPixelFormat());
        // The source region rect maps onto the whole new bitmap, so a 50x30 rect at (10,20) fills
        // the crop's 50x30 area from (0,0).
        drawInto(rect, result, result.getBounds());
        return result;
    }

    // save types are the codes returned by getColorSpaceCode
    public void save(OutputSink stream, int saveType) {
        // Example: an image loaded from PNG has colorSpace 5 and saves as PNG; codes 0, 1, 2 and 7
        // (unknown, EMF, WMF and GIF in getColorSpaceCode) throw.
        switch (saveType) {
            case 4:
                saveJpeg(stream, 80);
                break;
            case 5:
                savePng(stream);
                break;
            case 6:
                saveBmp(stream);
                break;
            case 8:
                saveTiff(stream, 5);
                break;
            default:
                throw new InvalidOperationException2("Cannot save in this image format.");
        }
    }

    public void saveJpeg(OutputSink stream, int quality) {
        // Every save method applies the default DPI first, so the encoder writes the resolution
        // the getters report.
        applyDefaultDpi();
        // A bitmap in format 8207 is redrawn into format 137224 by convertToRgb before JPEG
        // encoding, and the instance keeps the converted bitmap afterwards.
        if (bitmap.getPixelFormat() == 8207) {
            convertToRgb();
        }
        writeEncoded(bitmap, stream, quality);
    }

    public void savePng(OutputSink stream) {
        applyDefaultDpi();
        writePngData(bitmap, stream);
    }

    public void saveBmp(OutputSink stream) {
        applyDefaultDpi();
        writeBmpData(bitmap, stream);
    }

    public void saveTiff(OutputSink stream, int encoderOption) {
        applyDefaultDpi();
        // This is the encoder saveTiff relies on; it is disposed in finally even if open throws.
        CharsetEncoder2 tiffEncoder = new CharsetEncoder2();
        try {
            tiffEncoder.open(bitmap, stream, encoderOption, false);
        } finally {
            tiffEncoder.dispose();
        }
    }

    private static void writeEncoded(BaseImage img, OutputSink output, int quality) {
        // Always uses the JPEG codec; the quality goes in the first slot of the parameter list,
        // e.g. 80 when called from save.
        CodecInfo codecInfo = CodecRegistry.findCodec(ImageFormat2.getJpeg());
        EncoderParameterList parameters = new EncoderParameterList();
        parameters.getParams()[0] = new EncoderParameter2(EncoderId.QUALITY, quality);
        try {
            img.save(output, codecInfo, parameters);
        } catch (RuntimeException e) {
            output.setPosition(0L);
            RasterBitmap bmp = new RasterBitmap(img);
            try {
                bmp.save(output, codecInfo, parameters);
            } finally {
                bmp.dispose();
            }
        }
    }

    private static void writePngData(BaseImage img, OutputSink output) {
        img.save(output, CodecRegistry.findCodec(ImageFormat2.getPng()), null);
    }

    private static void writeBmpData(BaseImage img, OutputSink output) {
        img.save(output, CodecRegistry.findCodec(ImageFormat2.getBmp()), null);
    }

    private void applyDefaultDpi() {
        // convertPixelFormat gives a separate bitmap to set the resolution on; the old one is
        // disposed and the flag cleared, so this runs at most once per instance.
        if (usesDefaultDpi) {
            RasterBitmap bmp = convertPixelFormat(bitmap);
            bmp.setResolution(DEFAULT_DPI, DEFAULT_DPI);
            bitmap.dispose();
            bitmap = bmp;
            usesDefaultDpi = false;
        }
    }

    public static byte[] asBytes(byte[] data) {
        // Returns the same array, with no copy.
        return data;
    }

    public Color2[] getPalette() {
        // One Color2 per palette entry, in order; an empty palette gives an empty array.
        ArgbColor[] paletteColors = bitmap.getPalette().getEntries();
        Color2[] result = new Color2[paletteColors.length];
        for (int i = 0; i < paletteColors.length; i += 1) {
            result[i] = Color2.fromSystemColor(paletteColors[i]);
        }
        return result;
    }

    public EncodedPair getPixelData(boolean allowLossyCmyk, boolean convertAlphaToGray) {
        // With allowLossyCmyk set, the packBits output is returned with a null alpha array and
        // without locking the bitmap, so the normalization and category switch below are skipped.
        if (allowLossyCmyk) {
            byte[] result = new HatchRenderer().packBits(bitmap);
            return new EncodedPair(result, null, false, 2, 1);
        }

        // The bitmap is locked in this normalized format, and its category picks the parser.
        int pixelFormat = normalizePixelFormat(bitmap.getPixelFormat());

        // lock mode 1: read only
        BitmapData2 bitmapData = bitmap.lockRegion(
                new IntRectangle(0, 0, bitmap.getWidth11(), bitmap.getHeight12()),
                1, pixelFormat);

        try {
            int pixelFormatCategory = getPixelFormatCategory(pixelFormat);
            switch (pixelFormatCategory) {
                case 1:
                    // Bit 1 of the palette flags decides whether an alpha array is allocated for
                    // indexed data.
                    boolean hasAlpha = (bitmap.getPalette().getFlags() & 1) == 1;
                    return parseIndexedPixels(bitmapData, hasAlpha);
                case 0:
                    return parseRgbPixels(bitmapData, convertAlphaToGray);
                case 2:
                    throw new InvalidOperationException2("Have not seen any gray scale images yet.");
                default:
                    throw new InvalidOperationException2("Unknown color space.");
            }
        } finally {
            // Unlocks even when a parser throws, so the bitmap is not left locked.
            bitmap.unlockRegion(bitmapData);
        }
    }

    /**
     * Three codes and 1052676 collapse to 137224, seven pass through, and anything else becomes
     * DEFAULT_PIXEL_FORMAT. Every result is category 0 or 1 in getPixelFormatCategory, e.g.
     * 1052676 (category 2) becomes 137224 (category 0), and these are exactly the codes the two
     * parsers accept.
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
            case 925707:
            case 2498570:
                return pixelFormat;
            case 1052676:
                return 137224;
            default:
                return DEFAULT_PIXEL_FORMAT;
        }
    }

    // 0 = RGB, 1 = indexed, 2 = grayscale
    private static int getPixelFormatCategory(int pixelFormat) {
        // Unlisted codes throw, so the callers that pass a raw bitmap format without normalizing
        // it (the constructor, replaceColor and convertPixelFormat) throw for such formats too.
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
                throw new InvalidOperationException2("Unknown pixel format.");
        }
    }

    private static EncodedPair parseRgbPixels(BitmapData2 data, boolean convertAlphaToGray) {
        // getBitsPerPixel is matched against format codes, the same ones normalizePixelFormat
        // returns for category 0.
        switch (data.getBitsPerPixel()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570: {
                if (data.getStride() < 0) {
                    throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
                }

                // Output is packed three bytes per pixel with no row padding, so 10x2 pixels give
                // 60 bytes.
                byte[] scan0 = new byte[data.getWidth() * data.getHeight() * 3];
                // Bit 0x40000 of the format code is taken as the alpha flag. With it set, each
                // source pixel has a fourth byte that is read as alpha; without it the alpha array
                // stays empty.
                boolean hasAlpha = (data.getBitsPerPixel() & 0x40000) != 0;
                byte[] alpha = new byte[hasAlpha ? (data.getWidth() * data.getHeight()) : 0];

                // isTransparentImage records any alpha below 255; isOpaqueImage records any pixel
                // with a nonzero color channel.
                boolean isTransparentImage = false;
                boolean isOpaqueImage = false;

                int bitmapIndex = 0;
                int alphaIndex = 0;
                // Each row is copied in full, padding included, then read from index 0, and the
                // pointer moves on by stride.
                byte[] row = new byte[data.getStride()];
                long pixels = data.getData().getAddress();
                // this format stores an unused fourth byte per pixel
                boolean hasPaddingByte = data.getBitsPerPixel() == 139273;

                for (int y = 0; y < data.getHeight(); y += 1) {
                    MemoryAccess.readBytes(new RenderState(pixels), row, 0, row.length);
                    int rowIndex = 0;
                    for (int x = 0; x < data.getWidth(); x += 1) {
                        // Source order is B, G, R and it is stored as R, G, B, so B=10, G=20, R=30
                        // becomes 30, 20, 10.
                        byte colorB = row[rowIndex++];
                        byte colorG = row[rowIndex++];
                        byte colorR = row[rowIndex++];
                        scan0[bitmapIndex + 2] = colorB;
                        scan0[bitmapIndex + 1] = colorG;
                        scan0[bitmapIndex + 0] = colorR;
                        bitmapIndex += 3;
                        if ((colorB & 255) > 0 || (colorG & 255) > 0 || (colorR & 255) > 0) {
                            isOpaqueImage = true;
                        }
                        if (hasAlpha) {
                            byte a = row[rowIndex++];
                            if ((a & 255) < 255) {
                                isTransparentImage = true;
                            }
                            alpha[alphaIndex++] = a;
                        } else if (hasPaddingByte) {
                            rowIndex++;
                        }
                    }
                    pixels += data.getStride();
                }

                // An image with some transparency and every color channel zero becomes a gray
                // image of inverted alpha, so alpha 0 gives 255 and alpha 200 gives 55. The alpha
                // is then dropped and the transparency flag cleared.
                if (convertAlphaToGray && isTransparentImage && !isOpaqueImage) {
                    for (int i = 0; i < alpha.length; i += 1) {
                        byte value = (byte) ((alpha[i] & 255) ^ 255);
                        scan0[i * 3] = value;
                        scan0[i * 3 + 1] = value;
                        scan0[i * 3 + 2] = value;
                    }
                    alpha = StreamUtils.EMPTY_BYTES;
                    isTransparentImage = false;
                }

                // The fourth argument matches the category code (0 here, 1 on the indexed path)
                // and the last is 8 bits per channel.
                return new EncodedPair(scan0, alpha, isTransparentImage,
                        0, 8);
            }
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }
    }

    private static EncodedPair parseIndexedPixels(BitmapData2 data, boolean hasPaletteAlpha) {
        int colors;
        // colors holds bits per index: 1, 4 or 8.
        switch (data.getBitsPerPixel()) {
            case 196865:
                colors = 1;
                break;
            case 197634:
                colors = 4;
                break;
            case 198659:
                colors = 8;
                break;
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }

        if (data.getStride() < 0) {
            throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
        }

        // Bytes per packed row, rounded up: a width of 10 at 4 bits gives 5, and at 1 bit gives
        // ceil(1.25) = 2.
        int inStride = TypeHelper.toInt32(
                Double.valueOf(MathOps.ceiling((double) ((float) data.getWidth() * colors / 8.0F))), 14);
        byte[] scan0 = new byte[inStride * data.getHeight()];
        byte[] alpha = new byte[hasPaletteAlpha ? (data.getWidth() * data.getHeight()) : 0];
        int sceneIndex = 0;
        long src = data.getData().getAddress();

        for (int y = 0; y < data.getHeight(); y += 1) {
            // Only inStride bytes of each source row are copied, so stride padding is dropped and
            // rows sit back to back.
            MemoryAccess.readBytes(new RenderState(src), scan0,
                    sceneIndex, inStride);
            sceneIndex += inStride;
            src += data.getStride();
        }

        // The transparency flag is always false for indexed data, and the last argument is the
        // bits per index.
        return new EncodedPair(scan0, alpha, false, 1, colors);
    }

    private void convertToRgb() {
        // Redraws the full image into format 137224 at the reported resolution, then adopts the
        // new bitmap; nulling clipped.bitmap keeps the temporary wrapper from holding it.
        RasterImage2 clipped = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(),
                getVerticalResolution(), 137224);
        IntRectangle rect = getBounds();
        drawInto(rect, clipped, rect);
        bitmap.dispose();
        bitmap = clipped.bitmap;
        clipped.bitmap = null;
    }

    public void applyColorMatrix() {
        ImageSettings ia = new ImageSettings();
        try {
            // The grayscale matrix goes into the settings used when the bitmap is redrawn.
            ia.setDefaultPen(grayscaleMatrix());
            // transformColors disposes the old bitmap and returns the new one, which this
            // assignment adopts.
            bitmap = transformColors(bitmap, ia);
        } finally {
            ia.dispose();
        }
    }

    private static RasterBitmap transformColors(RasterBitmap bitmap, ImageSettings settings) {
        // The new bitmap uses the two-argument constructor's format and copies the source DPI.
        RasterBitmap newBitmap = new RasterBitmap(bitmap.getWidth11(), bitmap.getHeight12());
        newBitmap.setResolution(bitmap.getDpiX(), bitmap.getDpiY());

        GraphicsContext graphics = ImageUtils.createGraphics(newBitmap);
        try {
            graphics.fillShapeWithPaint(bitmap, new IntRectangle(0, 0, bitmap.getWidth11(), bitmap.getHeight12()),
                    0, 0, bitmap.getWidth11(), bitmap.getHeight12(),
                    2, settings);
        } finally {
            graphics.dispose();
        }
        // The input is disposed here, so callers must not use it after this call.
        bitmap.dispose();
        return newBitmap;
    }

    /**
     * Read as a 5x5 color matrix, every entry of the top-left 3x3 block is 0.5, so red, green and
     * blue each become 0.5 times (R+G+B); e.g. (200, 100, 0) gives 150 in all three. Alpha passes
     * through and no offset is added.
     */
    private static ColorMatrix2 grayscaleMatrix() {

        float v1 = 0.5f;
        float v2 = 0.5f;
        float v3 = 0.5f;

        final float[][] floatColorMatrixElements = new float[][]{
                new float[]{v1, v1, v1, 0.0f, 0.0f},
                new float[]{v2, v2, v2, 0.0f, 0.0f},
                new float[]{v3, v3, v3, 0.0f, 0.0f},
                new float[]{0.0f, 0.0f, 0.0f, 1.0f, 0.0f},
                new float[]{0.0f, 0.0f, 0.0f, 0.0f, 1.0f}
        };

        return new ColorMatrix2(floatColorMatrixElements);
    }

    /**
     * Compared in order against the library's known formats; an unmatched format returns 0, which
     * save rejects.
     */
    private static int getColorSpaceCode(ImageFormat2 format) {
        if (format.equals(ImageFormat2.getJpeg())) {
            return 4;
        }
        if (format.equals(ImageFormat2.getPng())) {
            return 5;
        }
        if (format.equals(ImageFormat2.getEmf())) {
            return 1;
        }
        if (format.equals(ImageFormat2.getWmf())) {
            return 2;
        }
        if (format.equals(ImageFormat2.getBmp())) {
            return 6;
        }
        if (format.equals(ImageFormat2.getGif())) {
            return 7;
        }
        if (format.equals(ImageFormat2.getTiff())) {
            return 8;
        }
        return 0;
    }

    public void replaceColor(Color2 replaceColor) {
        // Returns early unless the format has transparency and getPixelData's result is flagged;
        // on the RGB path that position holds isTransparentImage. That call locks and unlocks the
        // bitmap before the lock below is taken.
        if (!BaseImage.hasTransparency(bitmap.getPixelFormat()) || !getPixelData(false, false).isFlagged()) {
            return;
        }

        byte replaceColorRed = (byte) replaceColor.getRed();
        byte replaceColorGreen = (byte) replaceColor.getGreen();
        byte replaceColorBlue = (byte) replaceColor.getBlue();

        BitmapData2 data = null;
        try {
            // lock mode 3: read and write
            data = bitmap.lockRegion(new IntRectangle(0, 0,
                    bitmap.getWidth11(), bitmap.getHeight12()),
                    3, DEFAULT_PIXEL_FORMAT);
            // Only category 0 formats are rewritten; otherwise the region is locked and released
            // without changes.
            int category = getPixelFormatCategory(bitmap.getPixelFormat());
            if (category == 0) {
                byte[] row = new byte[data.getStride()];
                long ptr0 = data.getData().getAddress();
                int height = data.getHeight();
                int width = data.getWidth();
                for (int y = 0; y < height; y += 1) {
                    MemoryAccess.readBytes(new RenderState(ptr0), row, 0, row.length);
                    int rowIndex = 0;
                    for (int x = 0; (x < width); x += 1) {
                        // Reads four bytes per pixel as B, G, R, A from rows locked in
                        // DEFAULT_PIXEL_FORMAT.
                        byte pixelB = row[rowIndex++];
                        byte pixelG = row[rowIndex++];
                        byte pixelR = row[rowIndex++];
                        byte pixelA = row[rowIndex++];
                        // Only fully transparent pixels change; after four reads, rowIndex-4, -3
                        // and -2 point at B, G and R. E.g. B=10, G=20, R=30, A=0 with a (255, 0,
                        // 0) replacement becomes 0, 0, 255, 0.
                        if ((pixelA & 255) == 0) {
                            if ((pixelR & 255) != (replaceColorRed & 255)) {
                                row[rowIndex - 2] = replaceColorRed;
                            }
                            if ((pixelG & 255) != (replaceColorGreen & 255)) {
                                row[rowIndex - 3] = replaceColorGreen;
                            }
                            if ((pixelB & 255) != (replaceColorBlue & 255)) {
                                row[rowIndex - 4] = replaceColorBlue;
                            }
                        }
                    }
                    // The whole row, changed or not, is written back to the same address before
                    // moving on by stride.
                    MemoryAccess.writeBytes(row, 0, new RenderState(ptr0), row.length);
                    ptr0 += data.getStride();
                }
            }
        } finally {
            if (data != null) {
                bitmap.unlockRegion(data);
            }
        }
    }

    private static RasterBitmap convertPixelFormat(RasterBitmap bitmap) {
        // Non-RGB formats get a plain RasterBitmap copy; unlisted formats throw from
        // getPixelFormatCategory.
        if (getPixelFormatCategory(bitmap.getPixelFormat()) != 0) {
            return new RasterBitmap(bitmap);
        }

        RasterBitmap converted = new RasterBitmap(bitmap.getWidth11(), bitmap.getHeight12(),
                bitmap.getPixelFormat());

        BitmapData2 insBits = null, outData = null;
        try {
            // lock modes: 1 = read only, 2 = write only
            insBits = bitmap.lockRegion(new IntRectangle(0, 0, bitmap.getWidth11(), bitmap.getHeight12()),
                    1, bitmap.getPixelFormat());
            outData = converted.lockRegion(new IntRectangle(0, 0, converted.getWidth11(), converted.getHeight12()),
                    2, converted.getPixelFormat());

            // Both sides step by the source stride, which relies on the copy having the same size
            // and format. The copy's resolution is not set here; applyDefaultDpi sets it
            // afterwards.
            int stride = insBits.getStride();
            int height = insBits.getHeight();
            byte[] row = new byte[stride];
            long srcPixels = insBits.getData().getAddress();
            long dstPixels = outData.getData().getAddress();

            for (int y = 0; y < height; y += 1) {
                MemoryAccess.readBytes(new RenderState(srcPixels), row, 0, stride);
                MemoryAccess.writeBytes(row, 0, new RenderState(dstPixels), stride);
                srcPixels += stride;
                dstPixels += stride;
            }
        } finally {
            // Each lock is released only if it was obtained, so a failure in the second lockRegion
            // still unlocks the first.
            if (insBits != null) {
                bitmap.unlockRegion(insBits);
            }
            if (outData != null) {
                converted.unlockRegion(outData);
            }
        }

        return converted;
    }

}
