/*
 * Wraps one Bitmap2 that it owns and disposes, built from encoded bytes, from a texture-brush
 * ImageData or from plain dimensions, and offers pixel access, scaling, cropping, color filtering
 * and saving to JPEG, PNG, BMP or TIFF streams. Most edits build a new bitmap, dispose the old one
 * and swap it into nativeImage, so a reference returned earlier by getNativeImage may end up
 * disposed. toPixelData locks the bitmap in a normalized pixel format and unpacks it into
 * PixelData through readRgbPixels or readIndexedPixels. Images flagged as using the default
 * resolution report 96 dpi, and detachDefaultResolution re-creates them at 96 dpi before every
 * save.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.RasterImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.BilevelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ColorMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.EncoderLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.IntPtr;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.DrawingColor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawingimaging.ColorMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawingimaging.EncoderParameter;
import com.belvovio.viewer.internal.imaging.tiff.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawingimaging.EncoderParameters;
import com.belvovio.viewer.internal.imaging.tiff.ImageEncoder;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.ArrayCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class ObjectType implements Disposable {

    /**
     * Owned bitmap, released by releaseImage or dispose; convertToRgb, toGrayscale,
     * detachDefaultResolution and applyColorTransform each dispose the current bitmap and put a
     * new one in its place.
     */
    private Bitmap2 nativeImage;
    /**
     * Set only in setImage, so it keeps its construction-time value when later methods swap
     * nativeImage.
     */
    private int colorType;
    /**
     * When true, the resolution getters report 96 and the next save re-creates the bitmap at 96
     * dpi; only the byte and ImageData constructors set it.
     */
    private boolean usesDefaultDpi;
    /**
     * The group value that getPixelFormatGroup returns for the three formats readIndexedPixels
     * unpacks; the size constructor will not allocate a format in this group.
     */
    private static final int formatFlag = 1;
    /**
     * Compared against the raw pixel format: a loaded image in this format is copied into a new
     * Bitmap2, and saveAsJpeg converts it through convertToRgb before encoding.
     */
    private static final int indexedFormatCode = 8207;
    /**
     * Makes dispose release the image only once.
     */
    private boolean disposed = false;

    public ObjectType(int width, int height) {
        // Both resolutions default to 96 dpi.
        this(width, height, 96.0f, 96.0f);
    }

    public ObjectType(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, 0x0026200a);
    }

    public ObjectType(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        // indexed formats cannot be drawn on, so fall back to 32bpp ARGB
        if (ObjectType.getPixelFormatGroup(pixelFormat) == formatFlag) {
            pixelFormat = 0x0026200a;
        }
        Bitmap2 image = new Bitmap2(width, height, pixelFormat);
        image.setResolution(horizontalResolution, verticalResolution);
        setImage(image);
    }

    public ObjectType(byte[] bytes) {
        MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            // The cast sits inside the try, so a load that yields a non-Bitmap2 image also falls
            // through to the catch.
            Bitmap2 image = (Bitmap2) ImageBase.load(stream);
            if (image.getPixelFormat() == ObjectType.indexedFormatCode) {
                // The copy becomes the owned image and the bitmap loaded from the stream is
                // released.
                Bitmap2 copy = new Bitmap2(image);
                setImage(copy);
                image.dispose();
            } else {
                setImage(image);
            }
        } catch (Exception exception) {
            // After any failure of the first loader the stream is rewound to its start and
            // RasterImageUtils.loadImage is tried; an exception from that retry propagates, and
            // the finally still disposes the stream.
            stream.setPosition(0);
            setImage((Bitmap2) RasterImageUtils.loadImage(stream));
        } finally {
            stream.dispose();
        }
        // Computed from the original bytes after the stream is closed, whichever loader succeeded.
        usesDefaultDpi = ImageFormatUtils.getImageInfo(bytes).usesDefaultDpi();
    }

    public ObjectType(ImageData imageData) {
        // Only ImageData of type 2 is accepted, because the paint built from it is cast to
        // TextureBrush.
        if (imageData.getType() != 2) {
            throw new ArgumentException("Texture brush is expected.");
        }
        TextureBrush brush = (TextureBrush) PaintFactory.createPaint(imageData);
        try {
            // The brush's image copy is kept as the owned image, while the brush itself is
            // disposed in the finally.
            Bitmap2 image = (Bitmap2) brush.getImageCopy();
            setImage(image);
            // Metafile data counts as default resolution even when the image info says otherwise,
            // so such images report 96 dpi.
            usesDefaultDpi = ImageFormatUtils.getImageInfo(imageData.getData()).usesDefaultDpi() || ImageFormatUtils.isMetafile(imageData.getData());
        } finally {
            brush.dispose();
        }
    }

    private void setImage(Bitmap2 bitmap) {
        this.nativeImage = bitmap;
        // Derived from getImageKind rather than getPixelFormat; unlisted kinds normalize to
        // 0x0026200a.
        this.colorType = normalizePixelFormat(this.nativeImage.getImageKind());
    }

    @Override
    public void dispose() {
        // Later calls do nothing. releaseImage alone leaves disposed false but nativeImage null,
        // and after that every accessor that dereferences nativeImage throws NullPointerException.
        if (!disposed) {
            releaseImage();
            disposed = true;
        }
    }

    public void releaseImage() {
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

    public float getHorizontalResolution() {
        // With usesDefaultDpi set, the stored value is ignored: a bitmap stored at 72 dpi reports
        // 96.
        return (usesDefaultDpi ? 96.0f : nativeImage.getHorizontalResolution());
    }

    public float getVerticalResolution() {
        return (usesDefaultDpi ? 96.0f : nativeImage.getVerticalResolution());
    }

    public int getColorType() {
        return colorType;
    }

    public int getPixelFormatKind() {
        // normalizePixelFormat only yields formats that getPixelFormatGroup places in group 0 or
        // 1, so this returns 0 or 1 and does not throw.
        return getPixelFormatGroup(normalizePixelFormat(nativeImage.getPixelFormat()));
    }

    public Bitmap2 getNativeImage() {
        return nativeImage;
    }

    public void setPixel(int x, int y, Color2 color) {
        nativeImage.setPixel(x, y, color.toArgb());
    }

    public int getPixelArgb(int x, int y) {
        return nativeImage.getPixel(x, y).getArgb();
    }

    public ObjectType resize(int newWidth, int newHeight, float newHorizontalResolution, float newVerticalResolution) {
        // Keeps the source pixel format, subject to the constructor's swap of group-1 formats. The
        // whole source is drawn into the whole target, so a 100x50 image resized to 200x100 is
        // stretched twice in each direction.
        ObjectType image = new ObjectType(newWidth, newHeight, newHorizontalResolution, newVerticalResolution, nativeImage.getPixelFormat());
        this.copyRegionTo(getBounds(), image, image.getBounds());
        return image;
    }

    public IntRectangle getBounds() {
        return new IntRectangle(0, 0, nativeImage.getWidth(), nativeImage.getHeight());
    }

    public ObjectType crop(IntRectangle rectangle) {
        // The target is as large as the rectangle and takes the reported resolution, which is 96
        // when usesDefaultDpi is set. The region is drawn 1:1 at the origin, so rectangle
        // (10,20,30,40) gives a 30x40 image whose (0,0) is source pixel (10,20).
        ObjectType image = new ObjectType(rectangle.getWidth(), rectangle.getHeight(), getHorizontalResolution(), getVerticalResolution(), nativeImage.getPixelFormat());
        this.copyRegionTo(rectangle, image, image.getBounds());
        return image;
    }

    public void copyRegionTo(IntRectangle sourceRectangle, ObjectType target, IntRectangle targetRectangle) {
        // Draws onto the target's bitmap and only reads this one; the source rectangle is scaled
        // to fit the target rectangle, and the renderer is disposed even if drawing throws.
        Renderer renderer = Renderer.wrap(target.nativeImage);
        try {
            renderer.setQuality(7);
            renderer.drawImage(nativeImage, targetRectangle, sourceRectangle, 2);
        } finally {
            renderer.dispose();
        }
    }

    public void saveToFile(String fileName, int format) {
        // The stream is disposed in the finally even when encoding throws.
        Stream2 stream = FileUtils.openStream(fileName);
        try {
            saveToStream(stream, format);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public void saveToStream(Stream2 stream, int imageFormatFlag) {
        // The codes match getFormatCode: 4 JPEG, 5 PNG, 6 BMP, 8 TIFF. JPEG uses fixed quality 80
        // and TIFF compression argument 5; codes 0, 1, 2 and 7 reach the default and throw.
        switch (imageFormatFlag) {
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

    public void saveAsJpeg(Stream2 stream, int jpegQuality) {
        // Saving changes this object: a default-resolution image is re-created at 96 dpi first, so
        // the encoded output carries that resolution.
        this.detachDefaultResolution();
        // The conversion is permanent, and the object keeps format 0x00021808 afterward.
        if (nativeImage.getPixelFormat() == indexedFormatCode) {
            convertToRgb();
        }
        ObjectType.writeJpeg(nativeImage, stream, jpegQuality);
    }

    public void saveAsPng(Stream2 stream) {
        this.detachDefaultResolution();
        ObjectType.writePng(nativeImage, stream);
    }

    public void saveAsBmp(Stream2 stream) {
        this.detachDefaultResolution();
        ObjectType.writeBmp(nativeImage, stream);
    }

    public void saveAsTiff(Stream2 stream, int tiffCompression) {
        this.detachDefaultResolution();
        // The encoding happens inside initialize, and the transformer is disposed even when it
        // fails.
        ImageTransformer imageTransformer = new ImageTransformer();
        try {
            imageTransformer.initialize(nativeImage, stream, tiffCompression, false);
        } finally {
            imageTransformer.dispose();
        }
    }

    private static void writeJpeg(ImageBase image, Stream2 destination, int qualityLevel) {
        ImageEncoder encoder = EncoderLookup.getEncoder(ImageFormat2.getJpeg());
        EncoderParameters encoderOptions = new EncoderParameters();
        // Fills slot 0 of the parameter array with the quality value.
        encoderOptions.getParameters()[0] = new EncoderParameter(EncoderParameterType.QUALITY, qualityLevel);
        try {
            // Only a RuntimeException triggers the retry. The destination is rewound to position 0
            // so output from the failed attempt is overwritten, and an exception from the retry
            // propagates after the copy is disposed.
            image.save(destination, encoder, encoderOptions);
        } catch (RuntimeException exception) {
            // retry with a plain bitmap copy of the image
            destination.setPosition(0);
            Bitmap2 copy = new Bitmap2(image);
            try {
                copy.save(destination, encoder, encoderOptions);
            } finally {
                copy.dispose();
            }
        }
    }

    private static void writePng(ImageBase image, Stream2 destination) {
        image.save(destination, EncoderLookup.getEncoder(ImageFormat2.getPng()), null);
    }

    private static void writeBmp(ImageBase image, Stream2 destination) {
        image.save(destination, EncoderLookup.getEncoder(ImageFormat2.getBmp()), null);
    }

    public static byte[] asBytes(byte[] value) {
        // Returns the same array instance, not a copy.
        return value;
    }

    public Color2[] getPalette() {
        // One output entry per palette entry, in palette order; an empty palette gives an empty
        // array.
        DrawingColor[] colors = nativeImage.getPalette().getEntries();
        Color2[] colors2 = new Color2[colors.length];
        for (int i = 0; i < colors.length; i++) {
            colors2[i] = Color2.fromColor(colors[i]);
        }
        return colors2;
    }

    public PixelData toPixelData(boolean detectBilevel, boolean keepAlpha) {
        if (detectBilevel) {
            // The bilevel path ignores the pixel format and keepAlpha and returns no alpha, with
            // hasAlpha false.
            byte[] data = new BilevelConverter().toBytes(nativeImage);
            return new PixelData(data, null, false, 2, 1);
        }

        int pixelFormat = normalizePixelFormat(nativeImage.getPixelFormat());
        // Locks the whole image, converted to the normalized format, in mode 1; the finally
        // unlocks it even when a branch throws.
        RasterBuffer bitmapData = nativeImage.getRegionData(new IntRectangle(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 1, pixelFormat);
        try {
            switch (getPixelFormatGroup(pixelFormat)) {
                case 0x0000:
                    return readRgbPixels(bitmapData, keepAlpha);
                case 0x0001:
                    // For indexed images, palette flag bit 1 is passed as readIndexedPixels'
                    // keepAlpha argument.
                    return readIndexedPixels(bitmapData, (nativeImage.getPalette().getFlags() & 1) == 1);
                case 0x0002:
                    throw new InvalidOperationException("Have not seen any gray scale images yet.");
                default:
                    throw new InvalidOperationException("Unknown color space.");

            }
        } finally {
            nativeImage.unlockRegion(bitmapData);
        }
    }

    private static int normalizePixelFormat(int pixelFormat) {
        final int defaultTargetFormat = 0x0026200a;

        // Four formats collapse to 0x00021808 and seven pass through unchanged. Every other value,
        // indexedFormatCode included, becomes 0x0026200a: for example 0x0010300c gives 0x00021808
        // and 0x00061007 gives 0x0026200a.
        switch (pixelFormat) {
            case 0x00021005:
            case 0x00021006:
            case 0x00101004:
            case 0x0010300c:
                return 0x00021808;
            case 0x00021808:
            case 0x00022009:
            case 0x00030101:
            case 0x00030402:
            case 0x00030803:
            case 0x000e200b:
            case 0x0026200a:
                return pixelFormat;
            default:
                return defaultTargetFormat;

        }
    }

    private static int getPixelFormatGroup(int pixelFormat) {
        // Throws for unlisted formats, so callers passing a raw pixel format (the size
        // constructor, replaceTransparentPixels, copyPixelsConverted) fail on them, while callers
        // passing a normalized format do not.
        switch (pixelFormat) {
            case 0x00021005:
            case 0x00021006:
            case 0x00021808:
            case 0x00022009:
            case 0x00061007:
            case 0x000e200b:
            case 0x0010300c:
            case 0x001c400e:
            case 0x0026200a:
            case 0x0034400d:
                return 0;
            case 0x00030101:
            case 0x00030402:
            case 0x00030803:
                return 1;
            case 0x00101004:
                return 2;
            default:
                throw new InvalidOperationException("Unknown pixel format.");

        }
    }

    private static PixelData readRgbPixels(RasterBuffer bitmapData, boolean keepAlpha) {
        switch (bitmapData.getPixelFormat()) {
            case 0x00021808:
            case 0x00022009:
            case 0x000e200b:
            case 0x0026200a:
                {
                    // Rows are read forward from scan0 by adding the stride each time, so a
                    // negative stride is rejected up front.
                    if (bitmapData.getStride() < 0) {
                        throw new InvalidOperationException(
                                "A bitmap has a negative stride and this is not yet supported.");
                    }
                    // The output is packed RGB, three bytes per pixel with no row padding; a 4x2
                    // image gives 24 bytes.
                    byte[] colorData = new byte[bitmapData.getWidth() * bitmapData.getHeight() * 3];
                    // The alpha bit 0x00040000 is set in 0x000e200b and 0x0026200a but not in
                    // 0x00021808 or 0x00022009, and only formats with that bit get a width*height
                    // alpha array and four bytes read per pixel.
                    boolean hasAlphaChannel = (bitmapData.getPixelFormat() & 0x00040000) != 0;
                    byte[] alphaData = new byte[hasAlphaChannel ? (bitmapData.getWidth() * bitmapData.getHeight()) : 0];
                    boolean hasAlpha = false;
                    boolean hasNotBlack = false;
                    int alphaIndex = 0;
                    int colorIndex = 0;
                    // One stride-long buffer is reused for every scan line, and bytes past the
                    // last pixel are ignored.
                    byte[] row = new byte[bitmapData.getStride()];
                    long ptr = (bitmapData.getScan0().toLong());
                    // 32bpp RGB carries an unused fourth byte per pixel
                    boolean skipAlpha = bitmapData.getPixelFormat() == 0x00022009;
                    for (int y = 0; y < bitmapData.getHeight(); y++) {
                        ArrayCopier.copy(new IntPtr(ptr), row, 0, row.length);
                        int rowIndex = 0;
                        for (int x = 0; x < bitmapData.getWidth(); x++) {
                            // Source bytes come in b,g,r(,a) order and are stored as r,g,b. Source
                            // 10,20,30,255 gives colorData 30,20,10 and alpha 255, which leaves
                            // hasAlpha false.
                            byte b = row[rowIndex++];
                            byte g = row[rowIndex++];
                            byte r = row[rowIndex++];
                            colorData[colorIndex + 2] = b;
                            colorData[colorIndex + 1] = g;
                            colorData[colorIndex] = r;
                            colorIndex += 3;
                            // Any pixel with a nonzero channel sets this; after the loop it shows
                            // whether the image is all black.
                            if ((b & 0xFF) > 0 || (g & 0xFF) > 0 || (r & 0xFF) > 0) {
                                hasNotBlack = true;
                            }

                            if (hasAlphaChannel) {
                                byte a = row[rowIndex++];
                                // Only an alpha below 255 sets hasAlpha, so a fully opaque image
                                // reports no alpha even though its alpha array is filled.
                                if ((a & 0xFF) < 0xFF) {
                                    hasAlpha = true;
                                }
                                alphaData[alphaIndex++] = a;
                            } else if (skipAlpha) {
                                rowIndex++;
                            }
                        }

                        ptr += bitmapData.getStride();
                    }

                    // an all-black image with transparency is turned into an opaque grayscale mask
                    if (keepAlpha && hasAlpha && !hasNotBlack) {
                        for (int i = 0; i < alphaData.length; i++) {
                            int gray = alphaData[i] & 0xFF;

                            // XOR with 0xFF equals 255 minus alpha: opaque 255 becomes black 0,
                            // alpha 0x40 becomes 0xBF, and transparent 0 becomes white 255.
                            byte grayByte = (byte) (gray ^ 0xFF);
                            colorData[i * 3] = grayByte;
                            colorData[(i * 3) + 1] = grayByte;
                            colorData[(i * 3) + 2] = grayByte;
                        }

                        // The alpha is folded into the gray values, so the result is reported as
                        // opaque with an empty alpha array.
                        alphaData = ByteConverter2.EMPTY_BYTES;
                        hasAlpha = false;
                    }

                    // The last two arguments are 0 and 8 here, 1 and bitsPerPixel in
                    // readIndexedPixels, and 2 and 1 on the bilevel path.
                    return new PixelData(colorData, alphaData, hasAlpha, 0, 8);
                }
            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");

        }
    }

    private static PixelData readIndexedPixels(RasterBuffer bitmapData, boolean keepAlpha) {
        int bitsPerPixel;
        switch (bitmapData.getPixelFormat()) {
            case 0x00030101:
                bitsPerPixel = 1;
                break;
            case 0x00030402:
                bitsPerPixel = 4;
                break;
            case 0x00030803:
                bitsPerPixel = 8;
                break;
            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");

        }

        if (bitmapData.getStride() < 0) {
            throw new InvalidOperationException(
                    "A bitmap has a negative stride and this is not yet supported.");
        }
        // Bytes per packed row, rounded up: width 10 at 4 bpp gives 5, and width 10 at 1 bpp gives
        // ceil(1.25) = 2.
        int pixelDataLength = TypeHelper.toInt(MathUtils
                .ceiling((bitmapData.getWidth() * (double) bitsPerPixel) / 8.0));
        byte[] colorData = new byte[pixelDataLength * bitmapData.getHeight()];
        byte[] alphaData = new byte[keepAlpha ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
        int destIndex = 0;
        long ptr = bitmapData.getScan0().toLong();
        for (int y = 0; y < bitmapData.getHeight(); y++) {
            // Only pixelDataLength bytes per row are copied, so stride padding is dropped and rows
            // lie back to back; with stride 8 and 5 used bytes, row y starts at 5*y.
            ArrayCopier.copy(new IntPtr(ptr), colorData, destIndex, pixelDataLength);
            destIndex += pixelDataLength;
            ptr += bitmapData.getStride();
        }

        return new PixelData(colorData, alphaData, false, 1, bitsPerPixel);
    }

    private void convertToRgb() {
        // A temporary wrapper in 0x00021808 at the current reported resolution; the whole bounds
        // are drawn 1:1.
        ObjectType image = new ObjectType(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 0x00021808);
        IntRectangle rectangle = getBounds();
        this.copyRegionTo(rectangle, image, rectangle);
        // The old bitmap is disposed, and the temporary wrapper's field is cleared so only this
        // object references the new bitmap; colorType is left unchanged.
        nativeImage.dispose();
        nativeImage = image.nativeImage;
        image.nativeImage = null;
    }

    public void toGrayscale() {
        ImageOptions options = new ImageOptions();
        try {
            options.setColorMatrix(ObjectType.createGrayscaleMatrix());
            // applyFilter disposes the old bitmap and returns the new one, so the assignment keeps
            // nativeImage pointing at a live bitmap.
            nativeImage = ObjectType.applyFilter(nativeImage, options);
        } finally {
            options.dispose();
        }
    }

    private void detachDefaultResolution() {
        if (usesDefaultDpi) {
            // Runs at most once per object: the copy gets 96 dpi and the flag is cleared, so the
            // getters then report the bitmap's own resolution, which is now 96.
            Bitmap2 target = ObjectType.copyPixelsConverted(nativeImage);
            target.setResolution(96f, 96f);
            nativeImage.dispose();
            nativeImage = target;
            usesDefaultDpi = false;
        }
    }

    private static Bitmap2 applyFilter(Bitmap2 source, ImageOptions options) {
        // The two-argument constructor decides the target's pixel format, not the source; only the
        // resolution is carried over.
        Bitmap2 target = new Bitmap2(source.getWidth(), source.getHeight());
        target.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());
        Renderer renderer = ImageFormatUtils.createRenderer(target);
        try {
            renderer.drawImage(source, new IntRectangle(0, 0, source.getWidth(), source.getHeight()), 0, 0, source.getWidth(), source.getHeight(), 2, options);
        } finally {
            renderer.dispose();
        }
        // The source is disposed only after drawing succeeds, and callers must not use it
        // afterwards.
        source.dispose();
        return target;
    }

    private static ColorMatrix createGrayscaleMatrix() {
        final float l = 0.5f;

        // Each of red, green and blue becomes 0.5*(r+g+b), alpha passes through and the last row
        // adds no offset; (100,50,20) becomes 85 in every channel.
        final float[][] cm = new float[][] { new float[] { l, l, l, 0, 0 }, new float[] { l, l, l, 0, 0 },
                new float[] { l, l, l, 0, 0 }, new float[] { 0, 0, 0, 1, 0 }, new float[] { 0, 0, 0, 0, 1 } };

        return new ColorMatrix(cm);
    }

    private static int getFormatCode(ImageFormat2 format) {
        // 4, 5, 6 and 8 are the codes saveToStream accepts; EMF 1, WMF 2 and GIF 7 have no save
        // branch, and any other format gives 0.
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

    public void applyColorTransform(ColorMatcher match) {
        // Matched pixels become fully transparent ARGB(0,0,0,0); all others take
        // DrawingColor.getSentinel().
        DrawingColor emptyColor = DrawingColor.fromArgb(0, 0, 0, 0);
        DrawingColor darkColor = DrawingColor.getSentinel();
        // The result always uses 0x0026200a whatever the source format, and colorType is not
        // updated.
        ObjectType image = new ObjectType(getWidth(), getHeight(),
                getHorizontalResolution(), getVerticalResolution(), 0x0026200a);
        // Walks column by column with one getPixel and one setPixel per pixel.
        for (int i = 0; i < nativeImage.getWidth(); i++) {
            for (int j = 0; j < nativeImage.getHeight(); j++) {
                Color2 color = Color2.fromColor(nativeImage.getPixel(i, j));
                image.nativeImage.setPixel(i, j, match.matches(color)
                        ? emptyColor
                        : darkColor);
            }
        }

        // The same ownership handover as in convertToRgb.
        nativeImage.dispose();
        nativeImage = image.nativeImage;
        image.nativeImage = null;
    }

    public void replaceTransparentPixels(Color2 backColor) {
        // Images in formats without alpha are left unchanged.
        if (!ImageBase.isAlphaPixelFormat(nativeImage.getPixelFormat())) {
            return;
        }
        // A full toPixelData pass tells whether any pixel's alpha is below 255; opaque images
        // return here without a second lock.
        PixelData pixels = toPixelData(false, false);
        if (!pixels.hasAlpha()) {
            return;
        }

        byte backRed = (byte) backColor.getRed();
        byte backGreen = (byte) backColor.getGreen();
        byte backBlue = (byte) backColor.getBlue();

        RasterBuffer bitmapData = null;
        try {
            // Locks in mode 3 with format 2498570, which equals 0x0026200a, so the loop reads four
            // bytes per pixel in b,g,r,a order; edits reach the bitmap only through the row copy
            // back below.
            bitmapData = nativeImage.getRegionData(new IntRectangle(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 3, 2498570);
            // The branch depends on the stored format's group: groups 1 and 2 are left untouched
            // and an unlisted format throws.
            switch (getPixelFormatGroup(nativeImage.getPixelFormat())) {
                case 0x0000:
                    byte[] row = new byte[bitmapData.getStride()];
                    long ptr = bitmapData.getScan0().toLong();
                    int rows = bitmapData.getHeight();
                    int cols = bitmapData.getWidth();
                    for (int y = 0; y < rows; y++) {
                        ArrayCopier.copy(new IntPtr(ptr), row, 0, row.length);
                        int rowIndex = 0;
                        for (int x = 0; x < cols; x++) {
                            byte b = row[rowIndex++];
                            byte g = row[rowIndex++];
                            byte r = row[rowIndex++];
                            int a = row[rowIndex++] & 0xFF;
                            // fully transparent pixels take the background color
                            if (a == 0) {
                                // After the four reads rowIndex is past the alpha byte, so offsets
                                // -4, -3 and -2 hold blue, green and red. Alpha stays 0 and partly
                                // transparent pixels are unchanged; with a white background, bytes
                                // 12,34,56,0 become 255,255,255,0.
                                if ((r & 0xFF) != (backRed & 0xFF)) {
                                    row[rowIndex - 2] = backRed;
                                }
                                if ((g & 0xFF) != (backGreen & 0xFF)) {
                                    row[rowIndex - 3] = backGreen;
                                }
                                if ((b & 0xFF) != (backBlue & 0xFF)) {
                                    row[rowIndex - 4] = backBlue;
                                }
                            }
                        }

                        // Writes the edited row back to the locked memory before moving on.
                        ArrayCopier.copy(row, 0, new IntPtr(ptr), row.length);
                        ptr += bitmapData.getStride();
                    }
                    break;
                default:
                    break;
            }
        } finally {
            // The null check covers getRegionData throwing before any lock is held.
            if (bitmapData != null) {
                nativeImage.unlockRegion(bitmapData);
            }
        }
    }

    private static Bitmap2 copyPixelsConverted(Bitmap2 original) {
        // Group-0 formats are copied row by row, and other groups go through the Bitmap2 copy
        // constructor; an unlisted format throws before either.
        if (getPixelFormatGroup(original.getPixelFormat()) == 0) {
            Bitmap2 copy = new Bitmap2(original.getWidth(), original.getHeight(), original.getPixelFormat());
            RasterBuffer sourceData = null;
            RasterBuffer destData = null;
            try {
                sourceData = original.getRegionData(new IntRectangle(0, 0, original.getWidth(), original.getHeight()), 1, original.getPixelFormat());
                // The copy has the same size and format, and the loop uses the source stride for
                // both pointers; the source is locked in mode 1 and the destination in mode 2.
                destData = copy.getRegionData(new IntRectangle(0, 0, copy.getWidth(), copy.getHeight()), 2, copy.getPixelFormat());
                byte[] row = new byte[sourceData.getStride()];
                long sourcePtr = sourceData.getScan0().toLong();
                long destPtr = destData.getScan0().toLong();
                int bytesPerRow = sourceData.getStride();
                int rows = sourceData.getHeight();
                for (int y = 0; y < rows; y++) {
                    ArrayCopier.copy(new IntPtr(sourcePtr), row, 0, bytesPerRow);
                    ArrayCopier.copy(row, 0, new IntPtr(destPtr), bytesPerRow);
                    sourcePtr += bytesPerRow;
                    destPtr += bytesPerRow;
                }
            } finally {
                // Each lock is released in the finally, and the null checks cover a failure before
                // that lock was taken.
                if (sourceData != null) {
                    original.unlockRegion(sourceData);
                }
                if (destData != null) {
                    copy.unlockRegion(destData);
                }
            }
            // No resolution is set here; detachDefaultResolution sets 96 on the result.
            return copy;
        }
        return new Bitmap2(original);
    }
}
