package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.bitmap5.CodecRegistry;
import com.belvovio.viewer.internal.bitmap5.ImageFormatDetector;
import com.belvovio.viewer.internal.bitmap5.ThresholdConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ByteBlock;
import com.belvovio.viewer.internal.c.a.n.internal.common.RawChunk;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Image2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.TextureBrush;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.metafile2.Frame;
import com.belvovio.viewer.internal.metafile2.FrameList;
import com.belvovio.viewer.internal.metafile2.ImageFormatInfo;
import com.belvovio.viewer.internal.metafile2.WellKnownId;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * Encapsulates raster image.
 */
public class RasterImage2 implements Disposable {
    /**
     * Image is disposed.
     */
    boolean disposed = false;

    /**
     * The underlying image.
     */
    private Bitmap2 source;

    private int pixelFormat;

    /**
     * Gets the image format code of the source.
     * 
     * @return The image format code.
     */
    public int getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Specifies that image resolution is default (96 dpi).
     */
    private boolean defaultResolution;

    /**
     * Initializes a new instance from image size.
     * 
     * @param width The width.
     * @param height The height.
     */

    public RasterImage2(int width, int height) {
        // A size-only image gets 96 dpi and the default pixel format code.
        this(width, height, 96, 96);
    }

    /**
     * Initializes a new instance.
     * 
     * @param width The width.
     * @param height The height.
     * @param horizontalResolution The horizontal resolution.
     * @param verticalResolution The vertical resolution.
     */

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    /**
     * Initializes a new instance.
     * 
     * @param width The width.
     * @param height The height.
     * @param horizontalResolution The horizontal resolution.
     * @param verticalResolution The vertical resolution.
     * @param pixelFormat The pixel format.
     */

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        // indexed formats are replaced by the default pixel format
        if (getPixelCategory(pixelFormat) == 1) {
            // Indexed codes become the default code, so the new bitmap is never palette-based. A
            // code that getPixelCategory does not list throws InvalidOperationException before any
            // bitmap exists.
            pixelFormat = 2498570;
        }

        Bitmap2 bitmap = new Bitmap2(width, height, pixelFormat);
        bitmap.setResolution(horizontalResolution, verticalResolution);

        setSource(bitmap);
    }

    /**
     * Initializes a new instance.
     * 
     * @param imageData The image data.
     */
    public RasterImage2(byte[] imageData) {
        final MemoryStream2 dotNetStream = new MemoryStream2(imageData);
        try {
            Bitmap2 originalBitmap = new Bitmap2(dotNetStream);
            // A bitmap decoded in format 8207 is replaced by a copy. The original is disposed only
            // after the copy has been made from it.
            if (originalBitmap.getPixelFormat() == 8207) {
                // Keep a copy of the bitmap and dispose the original one
                final Bitmap2 bitmap24 = new Bitmap2(originalBitmap);
                setSource(bitmap24);
                originalBitmap.dispose();
            } else {
                // Actual pixel format is preserved for other formats
                setSource(originalBitmap);
            }
        } finally {
            if (dotNetStream != null) {
                dotNetStream.dispose();
            }
        }

        // Reads the size header from the raw bytes, not from the decoded bitmap. When it reports a
        // default resolution, the resolution getters return 96 whatever dpi the bitmap holds.
        defaultResolution = ImageFormatDetector.getImageSize(imageData).hasDefaultResolution();
    }

    public RasterImage2(ByteBlock brushInfo) {
        this(brushInfo, true);
    }

    /**
     * Initializes a new instance.
     * 
     * @param convert If set to <c>true</c>, then original brush data will
     * undergo format conversion.
     */
    public RasterImage2(ByteBlock brushInfo, boolean convert) {
        // Only brush type 2 is accepted. Anything else throws ArgumentException before conversion.
        if (brushInfo.getBrushType() != 2) {
            throw new ArgumentException("Texture brush is expected.");
        }
        TextureBrush brush = (TextureBrush) BrushConverter.convertTextureBrush(brushInfo, convert);
        try {
            setSource((Bitmap2) brush.getImage());

            // Metafile brush data also counts as default resolution, so it reports 96 dpi.
            defaultResolution = ImageFormatDetector.getImageSize(brushInfo.getData()).hasDefaultResolution()
                    || ImageFormatDetector.isMetafile(brushInfo.getData());
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    /**
     * Sets the source.
     * 
     * @param value The value.
     */
    private void setSource(Bitmap2 value) {
        source = value;
        // This field holds the container code from toFormatCode, such as 4 for JPEG or 0 when
        // unrecognized, not the bitmap's pixel format. It is set only here, so normalizeResolution
        // and expandToArgb leave it unchanged.
        pixelFormat = toFormatCode(source.getRawFormat());
    }

    /**
     * Disposes object resources.
     */
    @Override
    public void dispose() {
        // Repeated calls release nothing further, because releaseResources checks the disposed
        // flag.
        releaseResources(true);
        ObjectSink.consume(this);
    }

    /**
     * Releases the resources of the object.
     */

    protected void releaseResources(boolean disposing) {
        if (disposed) {
            return;
        }

        releaseSource();

        disposed = true;
    }

    /**
     * Releases the source.
     */
    public void releaseSource() {
        // Does not check or set disposed. Afterwards every accessor that reads source throws
        // NullPointerException, while a later dispose still marks the image disposed.
        if (source != null) {
            source.dispose();
            source = null;
        }
    }

    /**
     * Gets the width of the image.
     * 
     * @return Image width.
     */
    public int getWidth() {
        return source.getWidth();
    }

    /**
     * Gets the height of the image.
     * 
     * @return Image height.
     */
    public int getHeight() {
        return source.getHeight();
    }

    /**
     * Gets the horizontal resolution, in dots per inch, of the image.
     * 
     * @return The horizontal resolution.
     */

    public float getHorizontalResolution() {
        // While defaultResolution is set, 96 is reported without reading the bitmap.
        // normalizeResolution later makes the bitmap itself agree.
        return defaultResolution ? 96f : source.getDpiX();
    }

    /**
     * Gets the vertical resolution, in dots per inch, of the image.
     * 
     * @return The vertical resolution.
     */

    public float getVerticalResolution() {
        return defaultResolution ? 96f : source.getDpiY();
    }

    /**
     * Gets the color space.
     * 
     * @return The color space.
     */
    public int getColorSpace() {
        // Normalizing first maps every code, including the gray 1052676, onto an RGB or indexed
        // code, so this returns only 0 or 1.
        return getPixelCategory(normalizePixelFormat(source.getPixelFormat()));
    }

    /**
     * Returns image resource for the image.
     * 
     * @return The source.
     */

    public Bitmap2 getSource() {
        return source;
    }

    /**
     * Gets the bounds of the image in pixels.
     * 
     * @return Image bounds.
     */

    public IntRectangle getBounds() {
        return new IntRectangle(0, 0, source.getWidth(), source.getHeight());
    }

    /**
     * Gets the palette of the image.
     * 
     * @return Image palette.
     */

    public Color2[] getPalette() {
        // One element per palette entry, so an empty palette gives an empty array.
        ArgbColor[] entries = source.getPalette().getEntries();
        Color2[] result = new Color2[entries.length];
        for (int i = 0; i != entries.length; i++)
        {
            result[i] = Color2.fromPlatformColor(entries[i].copy());
        }
        return result;
    }

    /**
     * Sets a pixel.
     * 
     * @param x The x-position.
     * @param y The y-position.
     * @param color The color.
     */

    public void setPixel(int x, int y, Color2 color) {
        source.setPixel(x, y, color.toPlatformColor().copy());
    }

    /**
     * Copy a region of the image to another image.
     * 
     * @param targetRect The target rectangle.
     * @param target The target image.
     * @param sourceRect The source rectangle.
     */

    public void copyRegion(IntRectangle targetRect, RasterImage2 target, IntRectangle sourceRect) {
        final Graphics2 imageGraphics = Graphics2.create(target.source);
        try {
            imageGraphics.setCompositingMode(7);
            imageGraphics.drawImage(this.source, sourceRect.copy(), targetRect.copy(), 2);
        } finally {
            if (imageGraphics != null) {
                imageGraphics.dispose();
            }
        }
    }

    /**
     * Crops the image according to the specified rectangle.
     * 
     * @param cropArea The area to be cropped.
     * @return The cropped image.
     */

    public RasterImage2 cropRegion(IntRectangle cropArea) {
        // The result takes the crop size plus this image's effective resolution and pixel format.
        // An indexed format becomes the default format in the constructor.
        final RasterImage2 result = new RasterImage2(cropArea.getWidth(), cropArea.getHeight(),
                getHorizontalResolution(), getVerticalResolution(), source.getPixelFormat());

        copyRegion(cropArea.copy(), result, result.getBounds().copy());
        return result;
    }

    /**
     * Saves the image in the specified format.
     * 
     * @param stream The stream.
     * @param imageOptions The image format code.
     */
    public void save(ByteStream stream, int imageOptions) {
        // Accepts codes as produced by toFormatCode: 4 is JPEG at quality 80, 5 PNG, 6 BMP, and 8
        // TIFF with compression 5. EMF (1), WMF (2), GIF (7) and unrecognized (0) throw.
        switch (imageOptions) {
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
                throw new InvalidOperationException("Cannot save in this image format.");
        }
    }

    /**
     * Saves the image in JPEG format.
     * 
     * @param stream The stream.
     * @param quality The quality.
     */
    public void saveJpeg(ByteStream stream, int quality) {
        // Every save path normalizes resolution first, so the output carries 96 dpi whenever the
        // input had a default resolution.
        normalizeResolution();

        // Format 8207 is redrawn into 137224 before JPEG encoding. This replaces source, so the
        // image keeps the new format after saving.
        if (source.getPixelFormat() == 8207) {
            expandToArgb();
        }

        encodeJpeg(source, stream, quality);
    }

    /**
     * Saves the image in PNG format.
     * 
     * @param stream The stream.
     */
    public void savePng(ByteStream stream) {
        normalizeResolution();
        encodePng(source, stream);
    }

    /**
     * Saves the image in BMP format.
     * 
     * @param stream The stream.
     */
    public void saveBmp(ByteStream stream) {
        normalizeResolution();
        encodeBmp(source, stream);
    }

    /**
     * Saves the image in TIFF format and specified compression.
     * 
     * @param stream The stream.
     * @param compression The compression.
     */
    public void saveTiff(ByteStream stream, int compression) {
        normalizeResolution();
        TiffExporter tiffExporter = new TiffExporter();
        try {
            tiffExporter.export(source, stream, compression, false);
        } finally {
            if (tiffExporter != null) {
                tiffExporter.dispose();
            }
        }
    }

    /**
     * Encodes JPEG.
     * 
     * @param image The image.
     * @param stream The stream.
     * @param quality The quality.
     */
    private static void encodeJpeg(Image2 image, ByteStream stream, int quality) {
        final ImageFormatInfo format = CodecRegistry.getCodec(ImageFormat.getJpeg());
        final FrameList parameters = new FrameList();
        // Quality is the only encoder parameter, placed in slot 0.
        parameters.getFrames()[0] = new Frame(WellKnownId.QUALITY, quality);
        try {
            image.save(stream, format, parameters);
        } catch (Exception ex) {
            // try to save using bitmap copy
            stream.setPosition(0L);

            // The retry writes from position 0 through a fresh copy of the image. The first
            // exception is dropped, and one from the retry reaches the caller.
            final Bitmap2 copy = new Bitmap2(image);
            try {
                copy.save(stream, format, parameters);
            } finally {
                if (copy != null) {
                    copy.dispose();
                }
            }
        }
    }

    /**
     * Encodes PNG.
     * 
     * @param image The image.
     * @param stream The stream.
     */
    private static void encodePng(Image2 image, ByteStream stream) {
        image.save(stream, CodecRegistry.getCodec(ImageFormat.getPng()), null);
    }

    /**
     * Encodes BMP.
     * 
     * @param image The image.
     * @param stream The stream.
     */
    private static void encodeBmp(Image2 image, ByteStream stream) {
        image.save(stream, CodecRegistry.getCodec(ImageFormat.getBmp()), null);
    }

    /**
     * Normalizes the resolution of the image.
     */
    private void normalizeResolution() {
        // change default resolution to 96 dpi
        if (defaultResolution) {
            // The copy is made and set to 96 dpi before the old bitmap is disposed. Clearing the
            // flag makes this run at most once per image.
            final Bitmap2 clonedBitmap = convertPixelFormat(source);
            clonedBitmap.setResolution(96, 96);
            source.dispose();
            source = clonedBitmap;
            defaultResolution = false;
        }
    }

    /**
     * Converts the image to pixel data chunk.
     * 
     * @param convertToMonochrome The convert to monochrome.
     * @param skipMask If set to <c>true</c>, then skips actual masking of the
     * resulting pixels using transparent pixels in the image.
     * @return The pixel data chunk.
     */

    public RawChunk toPixelDataChunk(boolean convertToMonochrome, boolean skipMask) {
        // The monochrome path returns before any lock, so nothing needs unlocking.
        if (convertToMonochrome) {
            final ThresholdConverter converter = new ThresholdConverter();
            final byte[] bytes = converter.toMonochromeBytes(source);
            return new RawChunk(bytes, null, false, 2, 1);
        }

        // Stays null until lockBits succeeds, so the finally block unlocks only a bitmap that was
        // actually locked.
        BitmapData2 bitmapData = null;
        try {
            // check pixel format
            final int sourcePixelFormat = normalizePixelFormat(source.getPixelFormat());
            // lock bitmap
            bitmapData = source.lockBits(new IntRectangle(0, 0, source.getWidth(), source.getHeight()),
                    1, sourcePixelFormat);

            // normalizePixelFormat yields exactly the four RGB codes parseRgbPixels accepts and
            // the three indexed codes parseIndexedPixels accepts, so the lock format and the
            // parsers stay in step.
            switch (getPixelCategory(sourcePixelFormat)) {
                case 0:
                    return parseRgbPixels(bitmapData, skipMask);

                case 1:
                    // Bit 1 of the palette flags decides whether an alpha buffer is allocated for
                    // indexed pixels.
                    return parseIndexedPixels(bitmapData, (source.getPalette().getFlags() & 1) == 1);

                case 2:
                    throw new InvalidOperationException("Have not seen any gray scale images yet.");

                default:
                    throw new InvalidOperationException("Unknown color space.");
            }
        } finally {
            if (bitmapData != null) {
                source.unlockBits(bitmapData);
            }
        }
    }

    /**
     * Normalizes the pixel format.
     * 
     * @param pixelFormat The pixel format.
     * @return Normalized pixel format code.
     */
    private static int normalizePixelFormat(int pixelFormat) {
        // Every input yields a code in category 0 or 1. Unlisted codes fall back to the default
        // 2498570 instead of throwing.
        switch (pixelFormat) {
                // formats that are mapped to another supported format
            case 135173:
            case 135174:
            case 1060876:
                return 137224;

                // supported pixel formats
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:
                return pixelFormat;

            // The gray code maps to an RGB code, so gray bitmaps are locked and read as RGB.
            case 1052676:
                return 137224;

            default:
                return 2498570;
        }
    }

    /**
     * Gets the color space category of the pixel format.
     * 
     * @param pixelFormat The pixel format.
     * @return 0 for RGB, 1 for indexed, 2 for gray scale formats.
     */
    private static int getPixelCategory(int pixelFormat) {
        // Unlike normalizePixelFormat, this throws InvalidOperationException for any code not
        // listed. Callers passing a raw bitmap code depend on that code being listed.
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
                throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    /**
     * Parses RGB pixels.
     * 
     * @param bitmapData The bitmap data.
     * @param skipMask If set to <c>true</c>, then skips actual masking of the
     * resulting pixels using transparent pixels in the image (if any found).
     * @return Raw chunk object.
     */
    private static RawChunk parseRgbPixels(BitmapData2 bitmapData, boolean skipMask) {
        // Only these four codes are parsed. The loop reads three color bytes per pixel, plus a
        // fourth when alpha is present or the code is 139273.
        switch (bitmapData.getBitsPerPixel()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                break;

            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }

        // Rows are walked forward by adding the stride, so a negative stride is refused instead of
        // being read.
        if (bitmapData.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }

        // prepare buffer for 8-bit color
        final byte[] rgb = new byte[bitmapData.getWidth() * bitmapData.getHeight() * 3];

        // prepare buffer for 8-bit alpha
        final boolean isAlpha = ((bitmapData.getBitsPerPixel() & 0x40000) != 0);
        // A code with bit 0x40000 set is read as four bytes per pixel with alpha last. Otherwise
        // this array is empty. For 20x10 pixels it holds 200 bytes.
        byte[] alpha = new byte[(isAlpha ? bitmapData.getWidth() * bitmapData.getHeight() : 0)];

        // complexAlpha turns true once any alpha byte is below 255, and hasColor once any channel
        // is nonzero. An all-black, fully opaque image leaves both false.
        boolean complexAlpha = false;
        boolean hasColor = false;

        // fill up the byte arrays
        int pixelNumber = 0;
        int alphaNumber = 0;
        int evenPosition = 0;
        byte[] line = new byte[bitmapData.getStride()];

        // pixels of this format carry an unused fourth byte
        final boolean isMsbArbg = (bitmapData.getBitsPerPixel() == 139273);
        // Row i starts at i times the stride in this array. Any stride padding past the pixel
        // bytes is copied into line but never read.
        byte[] bitmapBytes = Guid2.getBytesOf(bitmapData.getPixels()).toArray();
        for (int i = 0; i < bitmapData.getHeight(); i++) {
            System.arraycopy(bitmapBytes, evenPosition, line, 0, line.length);
            int bytesLength = 0;

            for (int j = 0; j < bitmapData.getWidth(); j++) {
                final byte b = line[bytesLength++];
                final byte g = line[bytesLength++];
                final byte r = line[bytesLength++];

                // Source bytes arrive as B, G, R and are stored as R, G, B. Source bytes 10, 20,
                // 30 are written as 30, 20, 10.
                rgb[pixelNumber + 2] = b;
                rgb[pixelNumber + 1] = g;
                rgb[pixelNumber + 0] = r;
                pixelNumber += 3;

                // form some more info about the pixels
                if ((r & 0xff) > 0 || (g & 0xff) > 0 || (b & 0xff) > 0) {
                    hasColor = true;

                }

                // prepare 8-bit alpha array
                if (isAlpha) {
                    // get alpha byte
                    final byte alphaByte = line[bytesLength++];
                    if ((alphaByte & 0xff) < 255) {
                        complexAlpha = true;

                    }
                    alpha[alphaNumber++] = alphaByte;
                } else if (isMsbArbg) {
                    // Skips the fourth byte so the next pixel starts at the right offset. Without
                    // this, every later pixel in the row would be shifted by one byte.
                    ++bytesLength;
                }
            }
            evenPosition += bitmapData.getStride();

        }

        // for images without color the transparency is written into the pixels
        // as gray levels instead of an alpha mask
        if (skipMask && complexAlpha && !hasColor) {
            // Reached only with skipMask set and with complexAlpha true, which implies isAlpha. So
            // alpha.length equals width times height, matching rgb.length / 3.
            for (int i = 0; i < alpha.length; i++) {
                // Turns alpha into a gray level. Opaque 255 becomes black 0, fully transparent 0
                // becomes white 255, and 64 becomes 191.
                final byte c = (byte) (~(alpha[i]) & 0xff);
                rgb[i * 3] = c;
                rgb[i * 3 + 1] = c;
                rgb[i * 3 + 2] = c;
            }

            // Clearing the flag and emptying alpha leaves the chunk with no mask to apply.
            complexAlpha = false;
            alpha = ImageReader2.EMPTY_BYTES;
        }

        return new RawChunk(rgb, alpha, complexAlpha, 0, 8);
    }

    /**
     * Parses the indexed pixels.
     * 
     * @param bitmapData The bitmap data.
     * @param hasAlpha the palette has alpha.
     * @return Raw chunk object.
     */
    private static RawChunk parseIndexedPixels(BitmapData2 bitmapData, boolean hasAlpha) {
        int bitsPerPixel;

        switch (bitmapData.getBitsPerPixel()) {
            case 196865:
                bitsPerPixel = 1;
                break;

            case 197634:
                bitsPerPixel = 4;
                break;

            case 198659:
                bitsPerPixel = 8;
                break;

            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }

        if (bitmapData.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }

        // Rows are packed to whole bytes. Width 10 at 1 bit gives ceil(10/8) = 2 bytes, width 5 at
        // 4 bits gives ceil(20/8) = 3, and width 7 at 8 bits gives 7.
        final int bytesPerRow = (int) MathUtils.ceiling((double) ((float) bitmapData.getWidth() * bitsPerPixel / 8f));

        final byte[] data = new byte[bytesPerRow * bitmapData.getHeight()];

        // prepare buffer for 8-bit alpha
        final byte[] alpha = new byte[(hasAlpha ? bitmapData.getWidth() * bitmapData.getHeight() : 0)];

        int pixelNumber = 0;
        int evenPosition = 0;
        final byte[] bitmapBytes = Guid2.getBytesOf(bitmapData.getPixels()).toArray();
        for (int i = 0; i < bitmapData.getHeight(); i++) {
            // Copies only the packed bytes of each row and drops stride padding, so data holds the
            // rows back to back.
            System.arraycopy(bitmapBytes, evenPosition, data, pixelNumber, bytesPerRow);
            pixelNumber += bytesPerRow;
            evenPosition += bitmapData.getStride();
        }

        return new RawChunk(data, alpha, false, 1, bitsPerPixel);
    }

    /**
     * Redraws the bitmap into a new bitmap of another pixel format.
     */
    private void expandToArgb() {
        // The replacement keeps this image's size and effective resolution.
        final RasterImage2 expandedImage = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(),
                getVerticalResolution(), 137224);

        final IntRectangle originalBounds = getBounds().copy();
        copyRegion(originalBounds.copy(), expandedImage, originalBounds.copy());

        // replace the wrapped image
        source.dispose();
        // Ownership of the new bitmap moves to this image. Clearing expandedImage.source keeps a
        // later release of expandedImage from disposing it.
        source = expandedImage.source;
        expandedImage.source = null;
    }

    /**
     * Converts the format of the image to an internal format code.
     * 
     * @param format Image format.
     * @return Internal format code.
     */
    public static int toFormatCode(ImageFormat format) {
        // Any format not matched here maps to 0, which save rejects.
        if (format.equals(ImageFormat.getJpeg())) {
            return 4;
        }

        if (format.equals(ImageFormat.getPng())) {
            return 5;
        }

        if (format.equals(ImageFormat.getEmf())) {
            return 1;
        }

        if (format.equals(ImageFormat.getWmf())) {
            return 2;
        }

        if (format.equals(ImageFormat.getBmp())) {
            return 6;
        }
        if (format.equals(ImageFormat.getGif())) {
            return 7;
        }

        if (format.equals(ImageFormat.getTiff())) {
            return 8;
        }

        return 0;
    }

    /**
     * Replaces transparent pixels with given color.
     * 
     * @param backgroundColor The background color.
     */
    public void replaceTransparentColor(Color2 backgroundColor) {
        // Returns early for formats without alpha, and again when no pixel has alpha below 255,
        // leaving the bitmap untouched.
        if (!Image2.isAlphaPixelFormat(getSource().getPixelFormat())) {
            return;
        }

        // Reads the pixels once only to learn whether any alpha is below 255. The chunk itself is
        // discarded.
        final RawChunk pixelDataChunk = toPixelDataChunk(false, false);
        // return if no masking is applied
        if (!pixelDataChunk.getFlag()) {
            return;
        }

        final byte red = (byte) backgroundColor.getRed();
        final byte green = (byte) backgroundColor.getGreen();
        final byte blue = (byte) backgroundColor.getBlue();

        BitmapData2 bitmapData = null;
        try {
            bitmapData = source.lockBits(new IntRectangle(0, 0, source.getWidth(), source.getHeight()),
                    3, 2498570);

            // Only category 0 is rewritten. The loop assumes four bytes per pixel in B, G, R, A
            // order.
            switch (getPixelCategory(source.getPixelFormat())) {
                case 0:
                    int evenSizedRow = 0;
                    final byte[] bytesPixels = Guid2.getBytesOf(bitmapData.getPixels()).toArray();
                    final byte[] line = new byte[bitmapData.getStride()];
                    for (int i = 0; i < bitmapData.getHeight(); i++) {
                        System.arraycopy(bytesPixels, evenSizedRow, line, 0, line.length);
                        int positionIndex = 0;
                        for (int j = 0; j < bitmapData.getWidth(); j++) {
                            final byte b = line[positionIndex++];
                            final byte g = line[positionIndex++];
                            final byte r = line[positionIndex++];
                            final byte a = line[positionIndex++];
                            // Only fully transparent pixels, with alpha 0, are replaced. Partly
                            // transparent ones keep their color.
                            if (a == 0) {
                                // replace (using byte order: Blue Green Red)
                                if (r != red) {
                                    // After four reads positionIndex points just past alpha, so
                                    // red is at -2, green at -3 and blue at -4.
                                    line[positionIndex - 2] = red;
                                }
                                if (g != green) {
                                    line[positionIndex - 3] = green;
                                }
                                if (b != blue) {
                                    line[positionIndex - 4] = blue;

                                }
                            }
                        }
                        System.arraycopy(line, 0, bytesPixels, evenSizedRow, line.length);
                        evenSizedRow += bitmapData.getStride();

                    }
                    break;

                default:
                    break;
            }
        } finally {
            if (bitmapData != null) {
                source.unlockBits(bitmapData);
            }
        }
    }

    /**
     * Converts the pixel format.
     * 
     * @param original The source.
     * @return Modified bitmap.
     */
    private static Bitmap2 convertPixelFormat(Bitmap2 original) {
        // non-RGB formats are copied by the bitmap constructor
        if (getPixelCategory(original.getPixelFormat()) != 0) {
            // Non-RGB bitmaps are copied whole. RGB ones are copied row by row below into a bitmap
            // of the same size and format.
            return new Bitmap2(original);
        }

        final Bitmap2 newBitmap = new Bitmap2(original.getWidth(), original.getHeight(), original.getPixelFormat());
        BitmapData2 bitmapData1 = null;
        BitmapData2 bitmapData2 = null;
        try {
            bitmapData1 = original.lockBits(new IntRectangle(0, 0, original.getWidth(), original.getHeight()), 1,
                    original.getPixelFormat());
            bitmapData2 = newBitmap.lockBits(new IntRectangle(0, 0, newBitmap.getWidth(), newBitmap.getHeight()),
                    2, newBitmap.getPixelFormat());
            // Both offsets advance by the source stride, which serves as row length for source and
            // target alike.
            final int size = bitmapData1.getStride();
            final byte[] lineData = new byte[size];
            int sourceOffset = 0;
            int targetOffset = 0;

            for (int i = 0; i < bitmapData1.getHeight(); i++) {
                System.arraycopy(Guid2.getBytesOf(bitmapData1.getPixels()).toArray(), sourceOffset, lineData, 0,
                        size);
                System.arraycopy(lineData, 0, Guid2.getBytesOf(bitmapData2.getPixels()).toArray(), targetOffset,
                        size);
                sourceOffset += size;
                targetOffset += size;
            }
        } finally {
            if (bitmapData1 != null) {
                original.unlockBits(bitmapData1);
            }
            if (bitmapData2 != null) {
                newBitmap.unlockBits(bitmapData2);
            }
        }
        return newBitmap;
    }
}
