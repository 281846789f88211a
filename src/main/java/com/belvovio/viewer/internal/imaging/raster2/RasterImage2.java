/*
 * Wraps one Bitmap2 as an editable raster image and carries it from construction or decoding,
 * through pixel access, region copies, color changes and raw pixel extraction, to encoding as
 * JPEG, PNG, GIF or TIFF. The instance owns the bitmap: each operation that replaces it disposes
 * the old bitmap and stores the new one in the same field. A fixedResolution flag, set when the
 * input is detected as raw or vector, makes the resolution getters report 96 and is cleared by
 * normalizeResolution, which each save method runs first. Pixel format codes are sorted by
 * normalizeFormat and classifyFormat into an RGB-based, indexed or gray kind, and that kind
 * decides which pixel walker is used.
 */
package com.belvovio.viewer.internal.imaging.raster2;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.engine.ps.internal.util.AllocatorFactory;
import com.belvovio.viewer.internal.core.engine.ps.internal.support.ImageHelper;
import com.belvovio.viewer.internal.core.engine.ps.internal.support.PixelPredicate;
import com.belvovio.viewer.internal.core.engine.ps.internal.support.PolicyFactory;
import com.belvovio.viewer.internal.core.engine.ps.internal.support.RawPixelEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TextureBrush;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.BitmapConverter;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.ColorMatrix;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.ContextFactory;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.ContextPolicies;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.EncoderParameter;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.EncoderType;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.LabelSize;
import com.belvovio.viewer.internal.core.engine.ps.internal.interop.BufferCopy;
import com.belvovio.viewer.internal.core.engine.ps.internal.common.TypeHelper;
import com.belvovio.viewer.internal.core.engine.ps.platform.streams.ByteArrayStream;
import com.belvovio.viewer.internal.core.engine.ps.platform.streams.ImageSource;
import com.belvovio.viewer.internal.core.engine.ps.internal.io.PathUtils2;
import com.belvovio.viewer.internal.drawing.graphics.BlobData;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing.PixelData;

/**
 * Disposing releases the bitmap, and the instance must not be used afterwards.
 */
public class RasterImage2 implements Disposable {

    /**
     * Guards dispose so that a second call does nothing.
     */
    private boolean disposed = false;

    private Bitmap2 bitmap;

    /**
     * Set only by setBitmap from the bitmap's raw file format, so it keeps the code found at
     * construction even after later operations swap the bitmap through a direct field assignment.
     */
    private int formatCode;

    /**
     * When true, both resolution getters return 96 whatever the bitmap stores, until
     * normalizeResolution bakes 96 into a new bitmap and clears this flag.
     */
    private boolean fixedResolution;

    private static final int INDEXED_SPACE = 1;
    private static final int INDEXED_FORMAT = 8207;

    public RasterImage2(int width, int height) {
        this(width, height, 96.0f, 96.0f);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    /**
     * classifyFormat throws InvalidOperationException for a code it does not list, so an unknown
     * pixelFormat fails here before any bitmap exists. A format classified as indexed (kind 1) is
     * swapped for 2498570, so the new bitmap is never created in an indexed format.
     */
    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        if (classifyFormat(pixelFormat) == INDEXED_SPACE)
            pixelFormat = 2498570;
        Bitmap2 created = new Bitmap2(width, height, pixelFormat);
        created.setResolution(horizontalResolution, verticalResolution);
        this.setBitmap(created);
    }

    /**
     * Decodes the bytes, tries a second loader if the first one fails, and then decides from the
     * same bytes whether the stored resolution is ignored.
     */
    public RasterImage2(byte[] src) {
        ByteArrayStream stream = new ByteArrayStream(src);

        try {
            Bitmap2 loaded = (Bitmap2) ImageBase.load(stream);
            // A loaded bitmap in INDEXED_FORMAT is copied through the Bitmap2 copy constructor and
            // the loaded original is disposed, so only the copy is kept.
            if (loaded.getPixelFormat() == INDEXED_FORMAT) {
                // indexed bitmaps are replaced by a converted copy
                this.setBitmap(new Bitmap2(loaded));
                loaded.dispose();
            } else this.setBitmap(loaded);
        } catch (Exception e) // fall back to the alternative loader
        {
            // Any exception from the first loader, including a failed cast to Bitmap2, leads to
            // this second loader on a fresh stream over the same bytes.
            stream.dispose();
            // The first stream was disposed just above; this fresh stream is the one the finally
            // block disposes.
            stream = new ByteArrayStream(src);
            this.setBitmap((Bitmap2) BitmapConverter.loadBitmap(stream));
        } finally {
            stream.dispose();
        }

        // Runs after either loader succeeds. If both loaders throw, the exception leaves the
        // constructor and this line is skipped.
        this.fixedResolution = ImageHelper.detect(src).isRaw();
    }

    /**
     * Only blobs of kind 2 are accepted; any other kind throws ArgumentException before a brush is
     * built.
     */
    public RasterImage2(BlobData blob) {

        if (blob.getKind() != 2)
            throw new ArgumentException("Texture brush is expected.");

        TextureBrush brush = (TextureBrush) ArchiveException.createBrush(blob);

        try {
            // The brush's image is kept as this image's bitmap while the brush itself is disposed
            // in the finally block.
            setBitmap((Bitmap2) brush.getImage());
            // Resolution is treated as fixed when the blob bytes are detected as raw or as vector
            // data.
            this.fixedResolution =
                    ImageHelper.detect(blob.getBytes()).isRaw()
                            || ImageHelper.isVector(blob.getBytes());
        } finally {
            brush.dispose();
        }
    }

    /**
     * Recomputes formatCode every time it runs; the constructors are its only callers.
     */
    private void setBitmap(Bitmap2 bitmap) {
        this.bitmap = bitmap;
        this.formatCode = formatToCode(this.bitmap.getRawFormat());
    }

    @Override
    public void dispose() {
        if (!disposed) {
            this.disposeBitmap();
            disposed = true;
        }
    }

    /**
     * Can be called on its own, before dispose; a second call finds the field null and does
     * nothing.
     */
    public void disposeBitmap() {
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * For example, a bitmap stored at 300 dpi reports 96 here while fixedResolution is true.
     */
    public float getHorizontalResolution() {
        return fixedResolution ? 96.0f : bitmap.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return fixedResolution ? 96.0f : bitmap.getVerticalResolution();
    }

    public int getFormatCode() {
        return formatCode;
    }

    /**
     * normalizeFormat only returns codes that classifyFormat lists as kind 0 or 1, so this never
     * throws and never yields 2. The gray code 1052676 is first mapped to 137224 and is therefore
     * reported as 0.
     */
    public int getColorSpaceKind() {
        return classifyFormat(normalizeFormat(bitmap.getPixelFormat()));
    }

    public Bitmap2 getBitmap() {
        return bitmap;
    }

    public void setPixel(int x, int y, Color2 color) {
        // The color is converted with toColorSpace before the bitmap stores it.
        bitmap.setPixel(x, y, color.toColorSpace());
    }

    /**
     * Returns the pixel packed as an ARGB int.
     */
    public int getPixel(int x, int y) {
        return bitmap.getPixel(x, y).toArgb();
    }

    /**
     * Scales the srcRect area of this bitmap into destRect of dest by drawing through a graphics
     * context wrapped around dest's bitmap. The context is disposed in finally, so the drawing is
     * complete once the call returns.
     */
    public void copyRegion(Rect2 srcRect, RasterImage2 dest, Rect2 destRect) {
        GraphicsContext dc = GraphicsContext.wrap(dest.getBitmap());
        try {
            dc.setRenderQuality(7);
            dc.drawImage(this.bitmap, destRect, srcRect, 2);
        } finally {
            dc.dispose();
        }
    }

    /**
     * The new image takes srcRect's size, this image's reported resolution and this bitmap's pixel
     * format; an indexed format is replaced in the constructor. The caller owns the returned
     * image.
     */
    public RasterImage2 extractRegion(Rect2 srcRect) {
        RasterImage2 successor =
                new RasterImage2(srcRect.getWidth(), srcRect.getHeight(),
                        this.getHorizontalResolution(), this.getVerticalResolution(),
                        this.bitmap.getPixelFormat());
        this.copyRegion(srcRect, successor, successor.getBounds());
        return successor;
    }

    /**
     * Draws the whole of this image into a new image of the given size, which scales it; this
     * image is left unchanged.
     */
    public RasterImage2 resize(int width, int height,
                               float horizontalResolution, float verticalResolution) {
        RasterImage2 successor =
                new RasterImage2(width, height, horizontalResolution,
                        verticalResolution, this.bitmap.getPixelFormat());
        this.copyRegion(this.getBounds(), successor, successor.getBounds());
        return successor;
    }

    /**
     * Builds a new rectangle on each call, so callers may keep or change the result.
     */
    public Rect2 getBounds() {
        return new Rect2(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The stream opened from the path is disposed in finally, even when saveToStream throws for an
     * unsupported format.
     */
    public void saveToPath(String path, int format) {
        ImageSource stream = PathUtils2.openStream(path);
        try {
            this.saveToStream(stream, format);
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    /**
     * Accepts only the format codes 4, 5, 6 and 8, which formatToCode also produces. JPEG is
     * written at quality 80 and TIFF with compression 5; any other code throws
     * InvalidOperationException.
     */
    public void saveToStream(ImageSource stream, int format) {
        switch (format) // 4, 5, 6, 8
        {
            case 4: // Jpeg:
                this.saveJpeg(stream, 80);
                break;

            case 5: // Png:
                this.savePng(stream);
                break;

            case 6: // Gif:
                this.saveGif(stream);
                break;

            case 8: // Tiff:
                this.saveTiff(stream, 5);

                break;

            default:
                throw new InvalidOperationException("Cannot save in this image format.");
        }
    }

    /**
     * The conversion of an INDEXED_FORMAT bitmap changes this image itself, not only the encoded
     * output.
     */
    public void saveJpeg(ImageSource stream, int quality) {
        this.normalizeResolution();
        if (this.bitmap.getPixelFormat() == INDEXED_FORMAT)
            this.convertToArgb32();

        encodeWithQuality(this.bitmap, stream, quality);
    }

    public void savePng(ImageSource stream) {
        this.normalizeResolution();
        encodePng(this.bitmap, stream);
    }

    public void saveGif(ImageSource stream) {
        this.normalizeResolution();
        encodeGif(this.bitmap, stream);
    }

    /**
     * The PairOperandsB instance is disposed in finally whether or not the encode call succeeds.
     */
    public void saveTiff(ImageSource stream, int compression) {
        this.normalizeResolution();
        PairOperandsB pair = new PairOperandsB();
        try {
            pair.encode(bitmap, stream, compression, false);
        } finally {
            pair.dispose();
        }
    }

    /**
     * A single quality parameter is placed in the first slot of the parameter list. If saving
     * throws a RuntimeException, the stream is rewound to position 0 and the save is tried once
     * more with a Bitmap2 copy of the image; a second failure propagates.
     */
    private static void encodeWithQuality(ImageBase image, ImageSource stream, int quality) {
        ContextPolicies policies = PolicyFactory.create(ImageFormat.jpeg());
        LabelSize parameters = new LabelSize();
        parameters.getParameters()[0] = new EncoderParameter(EncoderType.QUALITY, quality);

        try {
            image.save(stream, policies, parameters);
        } catch (RuntimeException argument) {
            // retry with a plain bitmap copy of the image
            stream.setPosition(0L);
            // The copy is disposed after the retry; the caller's image is never disposed here.
            Bitmap2 opaque = new Bitmap2(image);
            try {
                opaque.save(stream, policies, parameters);
            } finally {
                opaque.dispose();
            }
        }
    }

    private static void encodePng(ImageBase image, ImageSource stream) {
        image.save(stream, PolicyFactory.create(ImageFormat.png()), null);
    }

    private static void encodeGif(ImageBase image, ImageSource stream) {
        image.save(stream, PolicyFactory.create(ImageFormat.gif()), null);
    }

    /**
     * Runs only while fixedResolution is set. It replaces the bitmap with a copy stamped at 96 by
     * 96, disposes the old bitmap, and clears the flag, so later saves skip this step.
     */
    private void normalizeResolution() {
        if (this.fixedResolution) {
            Bitmap2 normalized = convertToBitmap(bitmap);
            normalized.setResolution(96.0f, 96.0f);
            bitmap.dispose();
            bitmap = normalized;
            fixedResolution = false;
        }
    }

    public static byte[] toByteArray(byte[] data) {
        return data;
    }

    /**
     * Each palette entry is converted to a Color2, so the array has one element per entry, or none
     * for an empty palette.
     */
    public Color2[] getPalette() {
        ArgbColor[] javaPalette = bitmap.getPalette().getEntries();
        Color2[] palette = new Color2[javaPalette.length];
        for (int i = 0; i < javaPalette.length; i++)
            palette[i] = Color2.fromColorSpace(javaPalette[i]);
        return palette;
    }

    /**
     * With toIndexed, the bitmap is encoded by RawPixelEncoder and no frame is locked. Otherwise
     * the whole bitmap is locked in its normalized format and read by the walker chosen by
     * classifyFormat. The finally block releases the frame on every path, including the two
     * throwing cases.
     */
    public PixelData getPixelData(boolean toIndexed, boolean enableTransparent) {
        if (toIndexed) {
            byte[] bytes = new RawPixelEncoder().encode(bitmap);
            return new PixelData(bytes, null, false, 0x02, 1);
        }

        int format = normalizeFormat(bitmap.getPixelFormat());
        ImageFrame frame =
                bitmap.lockRegion(new Rect2(0, 0, this.bitmap.getWidth(),
                        this.bitmap.getHeight()), 1, format);

        try {
            switch (classifyFormat(format)) {
                case 0:
                    return extractRgbPixels(frame, enableTransparent);

                case 1:
                    // Bit 0 of the palette flags decides the detectAlpha argument for indexed
                    // data.
                    return extractIndexedPixels(frame,
                            (bitmap.getPalette().getFlags() & 1) == 1);

                case 2:
                    throw new InvalidOperationException(
                            "Have not seen any gray scale images yet.");

                default:
                    throw new InvalidOperationException("Unknown color space.");
            }
        } finally {
            this.bitmap.releaseRegion(frame);
        }
    }

    /**
     * Four listed codes become 137224, seven listed codes pass through unchanged, and every other
     * code becomes 2498570, so the result is always one of eight codes.
     */
    private static int normalizeFormat(int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 1052676:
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

            default:
                return 2498570;
        }
    }

    // 0 = RGB based, 1 = indexed, 2 = gray scale
    private static int classifyFormat(int pixelFormat) {
        // Throws instead of guessing for codes outside the three lists, so callers that pass
        // unnormalized formats can fail here.
        switch (pixelFormat)
        {
            case 137224:
            case 135173:
            case 135174:
            case 1060876:
            case 139273:
            case 925707:
            case 1851406:
            case 397319:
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
                throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    /**
     * Reads the locked frame row by row into a packed 3-byte-per-pixel buffer and, when the format
     * has the alpha bit, into a separate alpha buffer. Only four formats are accepted.
     */
    private static PixelData extractRgbPixels(ImageFrame frame, boolean detectAlpha) {
        int javaFormat = frame.getPixelFormat();
        switch (javaFormat)
        {
            case 925707:
            case 2498570:
            case 137224:
            case 139273:
                break;

            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }

        // Rows are walked forward by adding the stride to the pointer, which requires a
        // non-negative stride.
        if (frame.getStride() < 0)
            throw new InvalidOperationException(
                    "A bitmap has a negative stride and this is not yet supported.");

        // For example, a 4 by 2 frame gets 24 color bytes, plus 8 alpha bytes when the format has
        // the alpha bit.
        byte[] rgb = new byte[frame.getWidth() * frame.getHeight() * 3];

        // Check if there is an alpha channel:
        boolean hasAlphaChannel = (javaFormat & 0x40000) != 0;
        byte[] alpha =
                new byte[hasAlphaChannel ? (frame.getWidth() * frame.getHeight()) : 0];
        boolean hasRealAlpha = false;
        boolean hasColor = false;
        int rgbIndex = 0;
        int alphaIndex = 0;

        // Holds one full row, including any padding at the end of the row, so each copy below
        // moves exactly stride bytes.
        byte[] img = new byte[frame.getStride()];
        long ptrRun = frame.getDataPointer().toLong();

        // the 32 bpp format without alpha carries one padding byte per pixel
        boolean pad32bppArgb = javaFormat == 139273;

        for (int y = 0; y < frame.getHeight(); y++) {
            BufferCopy.copy(new PlatformInfo(ptrRun), img, 0, img.length);

            int offset = 0;
            for (int x = 0; x < frame.getWidth(); x++) {
                byte red = img[offset++];
                byte green = img[offset++];
                byte blue = img[offset++];

                // The three bytes are written to the output in reverse order within each triplet.
                rgb[rgbIndex + 2] = red;
                rgb[rgbIndex + 1] = green;
                rgb[rgbIndex] = blue;
                rgbIndex += 3;

                // hasColor becomes true as soon as any pixel has a nonzero channel, so it stays
                // false only for an all-black image.
                if ((red & 0xff /* 255 */) > 0 || (green & 0xff /* 255 */) > 0
                        || (blue & 0xff /* 255 */) > 0)
                    hasColor = true;

                if (hasAlphaChannel) {
                    byte a = img[offset++];
                    // hasRealAlpha becomes true when at least one pixel is not fully opaque.
                    if ((a & 0xff /* 255 */) < 255)
                        hasRealAlpha = true;

                    alpha[alphaIndex++] = a;
                } else if (pad32bppArgb)
                    ++offset;
            }

            // The pointer moves by the frame stride, not by the bytes consumed, which skips any
            // padding at the end of each row.
            ptrRun += frame.getStride();
        }

        // An all-black image with real transparency is turned into gray from the inverted alpha.
        // For example, alpha 0x40 becomes 0x40 ^ 0xFF = 0xBF in all three channels. The alpha
        // buffer is then swapped for AllocatorFactory.sequenceTable and the alpha flag is cleared.
        if (detectAlpha && hasRealAlpha && !(hasColor)) {
            // Turn the inverted alpha channel into a gray image

            for (int i = 0; i < alpha.length; i++) {
                byte channel = (byte) ((alpha[i] & 0xff /* 255 */) ^ 0xFF);
                rgb[i * 3] = channel;
                rgb[i * 3 + 1] = channel;
                rgb[i * 3 + 2] = channel;
            }

            alpha = AllocatorFactory.sequenceTable;
            hasRealAlpha = false;
        }

        return new PixelData(rgb, alpha, hasRealAlpha, 0, 8);
    }

    /**
     * Copies the packed palette indices row by row, at 1, 4 or 8 bits per pixel depending on the
     * frame format.
     */
    private static PixelData extractIndexedPixels(ImageFrame frame, boolean detectAlpha) {
        int colorBits = 0;

        switch (frame.getPixelFormat()) {
            case 196865:
                colorBits = 1;
                break;

            case 197634:
                colorBits = 4;
                break;

            case 198659:
                colorBits = 8;
                break;

            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }

        if (frame.getStride() < 0)
            throw new InvalidOperationException(
                    "A bitmap has a negative stride and this is not yet supported.");

        // The row length is derived from width and bit depth, not taken from the frame. For
        // example, width 10 at 4 bits gives ceil(40 / 8) = 5 bytes, which alignStride then
        // adjusts.
        int stride =
                TypeHelper.alignStride(
                        MathUtils.ceil((double) frame.getWidth() * colorBits / 8));

        byte[] indices = new byte[stride * frame.getHeight()];
        // Alpha channel...
        byte[] alpha = new byte[detectAlpha ? (frame.getWidth() * frame.getHeight()) : 0];

        long ptrRun = frame.getDataPointer().toLong();
        // Each copy takes stride bytes into the next slot of indices, while the source pointer
        // advances by the frame's own stride.
        for (int y = 0, i = 0; y < frame.getHeight(); y++) {
            BufferCopy.copy(new PlatformInfo(ptrRun), indices, i, stride);
            i += stride;
            ptrRun += frame.getStride();
        }

        return new PixelData(indices, alpha, false, 1, colorBits);
    }

    /**
     * Redraws the whole image into a new image in format 137224 at the same size and reported
     * resolution, then adopts that image's bitmap.
     */
    private void convertToArgb32() {
        RasterImage2 surrogate =
                new RasterImage2(this.getWidth(), this.getHeight(),
                        this.getHorizontalResolution(), this.getVerticalResolution(),
                        137224);

        Rect2 bounds = this.getBounds();
        this.copyRegion(bounds, surrogate, bounds);

        this.bitmap.dispose();
        this.bitmap = surrogate.bitmap;
        // Without clearing this field, disposing the surrogate would also dispose the bitmap now
        // held here.
        surrogate.bitmap = null; // the bitmap now belongs to this image
    }

    /**
     * transformColors disposes the current bitmap and returns a replacement, which is stored
     * directly; the factory is disposed in finally.
     */
    public void toGrayscale() {
        ContextFactory factory = new ContextFactory();
        try {
            factory.setColorMatrix(createGrayscaleMatrix());
            this.bitmap = transformColors(this.bitmap, factory);
        } finally {
            factory.dispose();
        }
    }

    // pixels accepted by the predicate become fully transparent
    public void applyTransparencyMask(PixelPredicate predicate) {
        // The result replaces the image content entirely: each pixel becomes either transparent or
        // the solid color, and no original color is kept.
        ArgbColor transparent = ArgbColor.fromArgb(0, 0, 0, 0);
        ArgbColor solid = ArgbColor.getSolidColor();
        RasterImage2 mask =
                new RasterImage2(this.getWidth(), this.getHeight(),
                        this.getHorizontalResolution(), this.getVerticalResolution(),
                        2498570);
        // Reads each source pixel with getPixel, one pixel at a time, in column order.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                Color2 color = Color2.fromColorSpace(bitmap.getPixel(x, y));
                mask.bitmap.setPixel(x, y, predicate.matches(color) ? transparent : solid);
            }
        }
        // Ownership of the mask's bitmap moves to this image; the mask is left without a bitmap.
        this.bitmap.dispose();
        this.bitmap = mask.bitmap;
        mask.bitmap = null;
    }

    /**
     * Draws the source into a new bitmap of the same size and resolution, with the color
     * attributes applied. The source is disposed and the caller must store the returned bitmap.
     */
    private static Bitmap2 transformColors(Bitmap2 source, ContextFactory attrs) {
        Bitmap2 replacement = new Bitmap2(source.getWidth(), source.getHeight());
        replacement.setResolution(source.getHorizontalResolution(),
                source.getVerticalResolution());
        GraphicsContext dc = ImageHelper.createContext(replacement);
        try {
            dc.drawImage(source, new Rect2(0, 0, source.getWidth(),
                            source.getHeight()), 0, 0, source.getWidth(),
                    source.getHeight(), 2, attrs);
        } finally {
            dc.dispose();
        }

        source.dispose();
        return replacement;
    }

    /**
     * Each of the first three output channels becomes 0.5R + 0.5G + 0.5B, and alpha passes through
     * unchanged. For example, (60, 90, 30) sums to 180 and gives 90 in every channel.
     */
    private static ColorMatrix createGrayscaleMatrix() {
        float[][] buf =
                new float[][]{new float[]{0.5f, 0.5f, 0.5f, 0, 0},
                        new float[]{0.5f, 0.5f, 0.5f, 0, 0},
                        new float[]{0.5f, 0.5f, 0.5f, 0, 0},
                        new float[]{0, 0, 0, 1, 0}, new float[]{0, 0, 0, 0, 1}};
        return new ColorMatrix(buf);
    }

    /**
     * Compares against each known format in turn; any format not listed maps to 0.
     */
    private static int formatToCode(ImageFormat format) {
        if (format.equals(ImageFormat.jpeg()))
            return 4 /* Jpeg */;
        else if (format.equals(ImageFormat.png()))
            return 5 /* Png */;
        else if (format.equals(ImageFormat.bmp()))
            return 1 /* Bmp */;
        else if (format.equals(ImageFormat.emf()))
            return 2 /* Emf */;
        else if (format.equals(ImageFormat.gif()))
            return 6 /* Gif */;
        else if (format.equals(ImageFormat.exif()))
            return 7 /* Exif */;
        else if (format.equals(ImageFormat.tiff()))
            return 8 /* Tiff */;

        else
            return 0 /* Unknown */;
    }

    /**
     * Returns early unless the pixel format has alpha and getPixelData reports real transparency.
     * That check locks and walks the whole bitmap once before this method locks it again.
     */
    public void fillTransparentPixels(Color2 transparentColor) {
        if (!(ImageBase.hasAlphaChannel(bitmap.getPixelFormat()) && getPixelData(false, false).hasAlpha()))
            return; // Nothing to do.

        byte tr = (byte) transparentColor.getRed();
        byte tg = (byte) transparentColor.getGreen();
        byte tb = (byte) transparentColor.getBlue();

        ImageFrame frame = null;
        try {
            // The frame is locked in format 2498570 with mode 3, and each changed row is written
            // back through this lock.
            frame =
                    bitmap.lockRegion(new Rect2(0, 0, this.bitmap.getWidth(),
                            this.bitmap.getHeight()), 3, 2498570);

            // This return still passes through the finally block, so the frame locked just above
            // is released.
            if (classifyFormat(this.bitmap.getPixelFormat()) != 0)
                return;

            byte[] line = new byte[frame.getStride()];
            long ptr = frame.getDataPointer().toLong();

            int height = frame.getHeight();
            int width = frame.getWidth();

            for (int y = 0; y < height; y++) {
                BufferCopy.copy(new PlatformInfo(ptr), line, 0, line.length);

                int ll = 0;
                for (int x = 0; x < width; x++) {
                    byte r = line[ll++];
                    byte g = line[ll++];
                    byte b = line[ll++];
                    // Each pixel takes four bytes, and the fourth byte is tested for full
                    // transparency.
                    byte a = line[ll++];

                    if ((a & 0xff /* 255 */) == 0)
                        // fully transparent pixel
                    {
                        if ((b & 0xff /* 255 */) != (tr & 0xff /* 255 */))
                            line[ll - 2] = tr;
                        if ((g & 0xff /* 255 */) != (tg & 0xff /* 255 */))
                            line[ll - 3] = tg;
                        if ((r & 0xff /* 255 */) != (tb & 0xff /* 255 */))
                            line[ll - 4] = tb;
                    }
                }

                // The whole row, changed or not, is copied back to the locked memory before the
                // pointer advances by the stride.
                BufferCopy.copy(line, 0, new PlatformInfo(ptr), line.length);
                ptr += frame.getStride();
            }
        } finally {
            if (frame != null)
                bitmap.releaseRegion(frame);
        }
    }

    /**
     * Bitmaps that are not in an RGB-based format are copied with the Bitmap2 copy constructor.
     * RGB-based bitmaps are copied row by row into a new bitmap of the same size and format
     * through two locked frames. Both frames are released in finally, even if a copy fails.
     */
    private static Bitmap2 convertToBitmap(Bitmap2 source) {
        if (classifyFormat(source.getPixelFormat()) != 0)
            return new Bitmap2(source);

        Bitmap2 replacement =
                new Bitmap2(source.getWidth(), source.getHeight(),
                        source.getPixelFormat());

        ImageFrame buffer = null, stripe = null;

        try {
            buffer =
                    source.lockRegion(new Rect2(0, 0, source.getWidth(), source.getHeight()),
                            1, source.getPixelFormat());

            stripe =
                    replacement
                            .lockRegion(new Rect2(0, 0, replacement.getWidth(), replacement.getHeight()),
                                    2, replacement.getPixelFormat());

            // One stride-sized staging row carries each row from the source lock to the
            // destination lock.
            byte[] optimized = new byte[buffer.getStride()];
            long input = buffer.getDataPointer().toLong();
            long output = stripe.getDataPointer().toLong();

            // Both pointers advance by the source stride, which relies on the destination sharing
            // the source's width and format and so having the same row layout.
            final int STRIDE = buffer.getStride();
            for (int i = 0, h = buffer.getHeight(); i < h; ++i) {
                BufferCopy.copy(new PlatformInfo(input), optimized, 0, STRIDE);
                BufferCopy.copy(optimized, 0, new PlatformInfo(output), STRIDE);

                input += STRIDE;
                output += STRIDE;
            }
        } finally {
            if (buffer != null)
                source.releaseRegion(buffer);

            if (stripe != null)
                replacement.releaseRegion(stripe);
        }

        // The returned bitmap does not have the source's resolution set; callers such as
        // normalizeResolution set it themselves.
        return replacement;
    }
}
