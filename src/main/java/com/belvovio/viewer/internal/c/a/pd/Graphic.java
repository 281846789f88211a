/*
 * Wraps one image object from a PDF resource set and turns it into pixels, encoded image bytes or
 * summary data. Each rendering path builds an ImageReader2 from the object's dictionary and reads
 * a bitmap at a given DPI inside a ScalingContext, which decides whether a failed read is retried,
 * abandoned or rethrown. The bitmap can be encoded to a stream, copied to an OutputStream, reduced
 * to raw grayscale bytes, or scanned to classify its colour content. Separate helpers read
 * dictionary entries directly: size, name, colour space names, the first filter, and a lazily
 * cached ImageInfo summary that toString prints.
 */
package com.belvovio.viewer.internal.c.a.pd;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LoadableImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.DrawingImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.MethodDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.ColorTypeDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Casts;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Graphic {
    private static final Logger LOGGER = Diagnostics.createLogger(Graphic.class.getName());
    /**
     * getFilterType's switch depends on the position of each name here, so reordering these
     * entries changes the codes it returns.
     */
    private final static NameIndex FILTER_NAMES = new NameIndex("DCTDecode", "JPXDecode", "FlateDecode", "CCITTFaxDecode");
    private ImageMaskWriter context;
    private ImageReader2 imageReader;
    /**
     * Filled on the first getImageInfo call and returned unchanged afterwards.
     */
    private ImageInfo info;
    /**
     * The image dictionary object. Every size, name, filter and rendering method reads from it.
     */
    Array2 imageObject;
    private int state = 0;

    /**
     * Package-level constructor. It is the only one that stores a mask writer; the public
     * constructor leaves context null.
     */
    Graphic(Array2 resources, ImageMaskWriter context) {
        this.imageObject = resources;
        this.context = context;
    }

    /**
     * Broader than hasImageData: an inline image, or one backed only by a stream object, also
     * counts as decodable even when no data has been read.
     */
    public boolean hasDecodableImage() {
        ImageReader2 reader = getImageReader();
        if (reader == null) {
            return false;
        }

        return reader.getData() != null || reader.isInline() || reader.getStreamObject() != null;
    }

    public Array2 getImageObject() {
        return imageObject;
    }

    /**
     * CMYK is the model writeTo, and through it save, uses when the caller gives no options.
     */
    static ColorModelWrapper getDefaultOptions() {
        return ColorModelWrapper.createCmyk();
    }

    public int getWidth() {
        return imageObject.get("Width").asNumber().getInt();
    }

    /**
     * Creates the reader once and caches it. The rendering methods below do not use this cache;
     * each builds its own fresh reader from the dictionary.
     */
    final ImageReader2 getImageReader() {
        if (imageReader == null)
            imageReader = PdfObjectFactory.createImageReader(imageObject.getDictionary());

        return imageReader;
    }

    /**
     * True only when the reader already holds data; inline or stream-only images give false here
     * even if hasDecodableImage is true.
     */
    boolean hasImageData() {
        ImageReader2 reader = getImageReader();
        if (reader == null)
            return false;
        return reader.getData() != null;
    }

    public int getHeight() {
        return imageObject.get("Height").asNumber().getInt();
    }

    /**
     * Returns null when the Name entry is missing or is not a PDF name, so callers must handle a
     * null name.
     */
    public String getName() {
        return Casts.tryCast(imageObject.get("Name"), PdfName2.class) != null ? imageObject.get("Name").asName().getValue() : null;
    }

    /**
     * Reads the direct object behind the properties, not imageObject itself. A single name gives a
     * one-element array. An array keeps only its name items, so [/Indexed /DeviceRGB 255 <...>]
     * gives {"Indexed", "DeviceRGB"}. Anything else, or a missing key, gives an empty array.
     */
    final String[] getColorSpaceNames() {
        PdfDictionary2 dictionary = imageObject.getProperties().getDirectObject().asDictionary();

        if (!dictionary.containsKey("ColorSpace")) {
            return new String[0];
        }

        PdfObject colorSpace = dictionary.get("ColorSpace");
        PdfName2 name = colorSpace.asName();
        if (name != null) {
            return new String[]{name.getValue()};
        }

        PdfArray array = colorSpace.asArray();
        if (array != null) {
            GenericList<String> names = new GenericList<>();
            for (PdfObject item : array) {
                PdfName2 itemName = item.asName();
                if (itemName != null) {
                    names.addItem(itemName.getValue());
                }
            }
            return names.toArray(new String[0]);
        }

        return new String[0];
    }

    void writeTo(Stream stream) {
        renderTo(stream, getDefaultOptions());
    }

    /**
     * Renders with the default CMYK options into a memory stream, then copies the encoded bytes to
     * the caller's stream. An IOException is logged and rethrown unchecked, and the memory stream
     * is closed in every case.
     */
    public void save(OutputStream outputStream) {
        Stream stream = new MemoryStream2();
        writeTo(stream);

        try {
            // The stream is positioned at its end after writing, so it must be rewound before its
            // bytes can be read back.
            if (stream.canSeek()) {
                stream.seek(0L, 0);
            }

            byte[] bytes = new byte[stream.toInputStream().available()];
            stream.toInputStream().read(bytes);
            outputStream.write(bytes);
        } catch (IOException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Always renders at 150 DPI; use renderToWithDpi for another resolution.
     */
    public void renderTo(Stream stream, ColorModelWrapper options) {
        renderToWithDpi(stream, options, 150);
    }

    /**
     * Same copy-out sequence as save, except the caller chooses the colour model and output
     * format.
     */
    public void renderToOutput(OutputStream outputStream, ColorModelWrapper options) {
        Stream stream = new MemoryStream2();
        renderTo(stream, options);

        try {
            if (stream.canSeek()) {
                stream.seek(0L, 0);
            }

            byte[] bytes = new byte[stream.toInputStream().available()];
            stream.toInputStream().read(bytes);
            outputStream.write(bytes);
        } catch (IOException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Leaves context null; only the package constructor sets it.
     */
    public Graphic(Array2 res) {
        imageObject = res;
    }

    /**
     * Encodes the image as CMYK into memory and then decodes that stream back into a bitmap
     * object.
     */
    public BitmapImage2 toBitmap() {
        MemoryStream2 stream = new MemoryStream2();
        renderTo(stream, ColorModelWrapper.createCmyk());
        return (BitmapImage2) BitmapImage2.readFrom(stream);
    }

    /**
     * Returns the decoded RGB bitmap at 150 DPI directly, skipping the encode step used by the
     * stream methods.
     */
    final BitmapImage2 renderDefaultBitmap() {
        return createBitmap(ColorModelWrapper.createRgb(), 150);
    }

    /**
     * Reads the bitmap with a fresh reader. An OutOfMemoryException2 or ArgumentException3 asks
     * the scaling context whether to retry: 1 rethrows it wrapped, 2 ends the loop and returns
     * null, and any other value reads again. An ArgumentException2 from anywhere in the block is
     * logged and reported as NotSupportedException4.
     */
    BitmapImage2 loadBitmap(boolean premultipliedAlpha) {
        try {
            ImageReader2 imageReader = PdfObjectFactory.createImageReader(imageObject.getDictionary());
            ScalingContext context = ScalingContext.ofContext(imageObject.getContext());
            // enter and the exit in the finally block are paired, so the context is left even when
            // a read throws or returns early.
            context.enter();
            try {
                // retry until the scaling context reports 2 (give up); 1 means fail
                int action;
                do {
                    action = 2;
                    try {
                        return imageReader.readBitmap(imageObject.getObjectRef().getObjectNumber(), 150, premultipliedAlpha);
                    } catch (OutOfMemoryException2 e) {
                        action = context.incrementRetry();
                        if (action == 1) {
                            throw new RuntimeException(e);
                        }
                    } catch (ArgumentException3 e) {
                        action = context.incrementRetry();
                        if (action == 1) {
                            throw new RuntimeException(e);
                        }
                    }
                } while (action != 2);
                return null;
            } finally {
                context.exit();
            }
        } catch (ArgumentException2 ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new NotSupportedException4("Not supported image type");
        }
    }

    /**
     * The model in options controls two things: whether the bitmap is read with premultiplied
     * alpha, and the format it is encoded in.
     */
    public void renderToWithDpi(Stream stream, ColorModelWrapper options, int dpi) {
        createBitmap(options, dpi).writeTo(stream, options.getModel());
    }

    /**
     * The premultiplied flag passed to readBitmap is true only when the requested model equals
     * PNG. A successful read leaves action at 2 and exits the loop. If the context answers 2 after
     * a failure, the loop also ends, and bitmap is still null.
     */
    private BitmapImage2 createBitmap(ColorModelWrapper options, int dpi) {
        try {
            ImageReader2 imageReader = PdfObjectFactory.createImageReader(imageObject.getDictionary());
            BitmapImage2 bitmap = null;
            ScalingContext context = ScalingContext.ofContext(imageObject.getContext());
            context.enter();
            try {
                int action;
                do {
                    // Reset on every pass so that a read that does not throw ends the loop instead
                    // of repeating.
                    action = 2;
                    try {
                        bitmap = imageReader.readBitmap(imageObject.getObjectRef().getObjectNumber(), dpi, options.getModel().equals(ImageFormat2.png()));
                    } catch (OutOfMemoryException2 e) {
                        action = context.incrementRetry();
                        if (action == 1) {
                            if (bitmap != null) {
                                bitmap.dispose();
                            }
                            throw new RuntimeException(e);
                        }
                    } catch (ArgumentException3 e) {
                        action = context.incrementRetry();
                        if (action == 1) {
                            if (bitmap != null) {
                                bitmap.dispose();
                            }
                            throw new RuntimeException(e);
                        }
                    }
                } while (action != 2);
            } finally {
                context.exit();
            }

            return bitmap;
        } catch (ArgumentException2 ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new NotSupportedException4("Not supported image type");
        }
    }

    /**
     * Writes the image as JPEG at the given DPI. Only exceptions that ScalingContext classifies as
     * drawing failures take part in the retry protocol; others are rethrown at once. Every
     * RuntimeException that leaves the loop is caught below, logged and replaced by
     * NotSupportedException4. If the context answers 2 after a failure, the method returns without
     * having written anything.
     */
    void writeImage(Stream stream, int dpi) {
        try {
            ImageReader2 reader = PdfObjectFactory.createImageReader(imageObject.getDictionary());

            ScalingContext context = ScalingContext.ofContext(imageObject.getContext());
            context.enter();
            try {
                int action;
                do {
                    action = 2;
                    try {
                        reader.readImage(imageObject.getObjectRef().getObjectNumber(), dpi).writeTo(stream, ImageFormat2.jpeg());
                    } catch (RuntimeException e) {
                        if (!ScalingContext.isDrawingFailure(e)) {
                            throw e;
                        }

                        action = context.incrementRetry();
                        if (action == 1) {
                            throw e;
                        }
                    }
                } while (action != 2);
            } finally {
                context.exit();
            }
        } catch (RuntimeException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new NotSupportedException4("Not supported image type");
        }
    }

    /**
     * True only when the object has a dictionary whose Subtype entry is the name Image.
     */
    public static boolean isImageObject(PdfObject obj) {
        return obj.getDictionary() != null
                && obj.getDictionary().containsKey("Subtype")
                && "Image".equals(obj.getDictionary().getOrDefault("Subtype").asName().getValue());
    }

    /**
     * Renders with the gray model at 150 DPI, rewinds the encoded stream, and converts it into the
     * raw byte layout that toRawPixels produces.
     */
    final Stream getRawPixelStream() {
        MemoryStream2 stream = new MemoryStream2();
        renderTo(stream, ColorModelWrapper.createGray());

        stream.seek(0L, 0);
        return toRawPixels(stream);
    }

    /**
     * The output starts with the width and the height, each as the bytes BitConverter2 produces
     * for an int. Each pixel then adds two bytes: byte 3 and byte 0 of its packed ARGB value. With
     * four-byte ints, a 2x1 image yields 8 header bytes plus 4 pixel bytes, 12 in all. The raster
     * is disposed even if reading pixels fails.
     */
    private static Stream toRawPixels(Stream imageStream) {
        CachedRasterImage image = loadRaster(imageStream);
        try {
            MemoryStream2 result = new MemoryStream2();
            int[] pixels = image.loadArgb32Pixels(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
            byte[] bWidth = BitConverter2.getBytes(image.getWidth());
            result.write(bWidth, 0, bWidth.length);
            result.write(BitConverter2.getBytes(image.getHeight()), 0, bWidth.length);
            for (int argbPixel : pixels) {
                byte[] bytes = BitConverter2.getBytes(argbPixel);
                result.writeByte(bytes[3]);
                result.writeByte(bytes[0]);
            }

            return result;
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Formats LoadableImage recognises are loaded directly. Anything else is decoded by
     * DrawingImage, re-encoded as JPEG in memory, and loaded from that copy. Either way, the pixel
     * data is cached and the raster is converted to grayscale in place before it is returned.
     */
    private static CachedRasterImage loadRaster(Stream imageStream) {
        LoadableImage image;
        InputStream stream = imageStream.toInputStream();
        // The position is reset before the format probe, and again before loading, because the
        // probe may consume bytes from the shared stream.
        imageStream.setPosition(0);
        if (LoadableImage.canLoad(stream)) {
            imageStream.setPosition(0);
            image = LoadableImage.load(stream);
            MethodDispatcher.dispatch(image);
        } else {
            // The temporary decoder is disposed once the JPEG copy exists, whether or not
            // re-encoding succeeded.
            DrawingImage imageReader = DrawingImage.readFrom(imageStream);
            try {
                MemoryStream2 stream2 = new MemoryStream2();
                imageReader.writeTo(stream2, ImageFormat2.jpeg());
                stream2.seek(0L, 0);
                image = LoadableImage.load(stream2.toInputStream());
                MethodDispatcher.dispatch(image);
            } finally {
                if (imageReader != null) {
                    imageReader.dispose();
                }
            }
        }

        // Assumes LoadableImage.load returns a CachedRasterImage; the cast fails otherwise.
        CachedRasterImage raster = (CachedRasterImage) image;
        if (!raster.isCached()) {
            raster.cacheData();
        }
        raster.grayscale();
        return raster;
    }

    /**
     * True if any pixel has a red, green or blue value below colorValue, compared as unsigned
     * bytes. For example, colorValue 200 (stored as byte -56) and a pixel (255, 190, 255) give
     * true because 190 < 200. The listed pixel-format codes use the locked-memory scan. Any other
     * format is read pixel by pixel, column by column, and a RuntimeException there yields false.
     */
    static boolean hasLowComponent(BitmapImage2 bitmap, byte colorValue) {
        switch (bitmap.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2097152:
            case 2498570:
                return hasLowComponentBitmap(bitmap, colorValue);
            default:
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    for (int y = 0; y < bitmap.getHeight(); y++) {
                        try {
                            Color2 color = bitmap.getPixel(x, y).toColor();
                            // Masking with 0xFF keeps the comparison unsigned; without it, a
                            // threshold of 200 would compare as -56 and no component would ever be
                            // below it.
                            if ((color.getRed() & 0XFF) < (colorValue & 0XFF) || (color.getGreen() & 0XFF) < (colorValue & 0XFF) || (color.getBlue() & 0XFF) < (colorValue & 0XFF)) {
                                return true;
                            }
                        } catch (final RuntimeException ex) {
                            LOGGER.log(Level.INFO, "Exception occur", ex);
                            return false;
                        }
                    }
                }

                return false;
        }
    }

    /**
     * Scans the first three bytes of each pixel in a locked copy of the whole bitmap. The bytes
     * per pixel come from the format's bit depth, so a 24-bit format gives 3 bytes, and a width of
     * 10 scans 30 bytes per row. Each row starts at y times the stride, so padding bytes at row
     * ends are skipped. Any RuntimeException makes the result false.
     */
    static boolean hasLowComponentBitmap(BitmapImage2 bitmap
            , byte colorValue) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        boolean hasImageData = false;
        try {
            BitmapData2 pixelData = bitmap.lockRegion(new Rectangle3(0, 0, w, h), 3, bitmap.getPixelFormat());
            int bpp = BitmapImage2.bitsPerPixelOf(bitmap.getPixelFormat());
            int bytesPerPixel = ((bpp) / 8);
            byte[] rgbValues = new byte[pixelData.getStride() * h];

            // Copy the RGB values into the array.
            Marshal.copyBytesFromMemory(pixelData.getPixelData(), rgbValues, 0, rgbValues.length);
            int height = pixelData.getHeight();
            int width = pixelData.getWidth() * bytesPerPixel;
            // The inner break only leaves the current row; the hasImageData test in this condition
            // then stops the outer loop.
            for (int y = 0; !hasImageData && y < height; y++) {
                int currentLine = y * pixelData.getStride();
                for (int x = 0; x < width; x += bytesPerPixel) {
                    if ((rgbValues[currentLine + x] & 0XFF) < (colorValue & 0XFF) || (rgbValues[currentLine + x + 1] & 0XFF) < (colorValue & 0XFF) || (rgbValues[currentLine + x + 2] & 0XFF) < (colorValue & 0XFF)) {
                        hasImageData = true;
                        break;
                    }
                }
            }
            bitmap.unlockRegion(pixelData);
        } catch (final RuntimeException e) {
            return false;
        }

        return hasImageData;
    }

    /**
     * Renders with the gray model into memory, decodes the result as a bitmap and classifies it.
     * Both the bitmap and the stream are disposed, even when classification throws.
     */
    public int getColorType() {
        MemoryStream2 pixelStream = new MemoryStream2();
        try {
            this.renderTo(pixelStream, ColorModelWrapper.createGray());

            BitmapImage2 bitmap = new BitmapImage2(pixelStream);
            try {
                return colorTypeOf(bitmap);
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        } finally {
            if (pixelStream != null) {
                pixelStream.dispose();
            }
        }
    }

    /**
     * The three listed pixel-format codes have dedicated scans over locked memory. Every other
     * format falls back to reading pixels one at a time.
     */
    static int colorTypeOf(BitmapImage2 bitmap) {
        int colorType;
        if (bitmap.getPixelFormat() == 196865) {
            colorType = detectBilevelColorType(bitmap);
        } else if (bitmap.getPixelFormat() == 198659) {
            colorType = detectPaletteColorType(bitmap);
        } else if (bitmap.getPixelFormat() == 2498570) {
            colorType = detectArgbColorType(bitmap);
        } else {
            colorType = scanColorType(bitmap);
        }

        return colorType;
    }

    /**
     * Starts from 3 and folds each pixel's colour type in through minColorType. As soon as the
     * result is 0, the inner break leaves the row and the check after it returns.
     */
    private static int scanColorType(BitmapImage2 bitmap) {
        int colorType = 3;
        for (int y = 0; y < bitmap.getSize().getHeight(); y++) {
            for (int x = 0; x < bitmap.getSize().getWidth(); x++) {
                colorType = ColorTypeDetector.minColorType(colorType, ColorTypeDetector.getColorType2(ColorTypeDetector.toColorValue(bitmap.getPixel(x, y).toColor())));
                if (colorType == 0) {
                    break;
                }
            }

            if (colorType == 0) {
                return colorType;
            }
        }
        return colorType;
    }

    /**
     * Works on packed one-bit pixels, eight per byte. The two flags start from the first byte,
     * scanning is skipped once both are set, and each flag, once true, stays true. Palette entry 0
     * is folded in when hasWhite is set and entry 1 when hasBlack is set.
     */
    private static int detectBilevelColorType(BitmapImage2 bitmap) {
        int colorType = 3;

        byte[][] rgbValues = new byte[1][];
        BitmapData2 pixelData = loadPixelData(bitmap, 3, rgbValues);

        boolean hasWhite = (rgbValues[0][0] & 0XFF) != 0XFF;
        boolean hasBlack = (rgbValues[0][0] & 0XFF) != 0;

        // the width can be not exactly divisible by 8
        int realBits = pixelData.getWidth() % 8;
        // Example: a width of 13 gives realBits 5 and posInLastByte 1. If the top bit of that byte
        // is 1, mask[4] = 7 sets its three low padding bits. Only the first row is adjusted.
        if (realBits != 0) {
            int posInLastByte = bitmap.getSize().getWidth() / 8;
            int lastByteValue = ((rgbValues[0][posInLastByte] & 0XFF) >> 7);

            if (lastByteValue != 0) {
                byte mask[] = {127, 63, 31, 15, 7, 3, 1};
                byte correctByte = (byte) mask[realBits - 1];
                rgbValues[0][posInLastByte] = (byte) ((rgbValues[0][posInLastByte] & 0XFF) | correctByte);
            }
        }

        if (!hasWhite || !hasBlack) {
            // The number of bytes holding pixels in each row, rounded up: a width of 13 needs 2
            // bytes.
            int width = bitmap.getSize().getWidth() / 8;
            if (bitmap.getSize().getWidth() % 8 != 0) {
                width++;
            }

            for (int y = 0; y < bitmap.getSize().getHeight(); y++) {
                if (hasWhite && hasBlack) {
                    break;
                }

                int rowIndex = y * pixelData.getStride();
                for (int x = 0; x < width; x++) {
                    hasWhite = !(!hasWhite && rgbValues[0][rowIndex] == 0XFF);
                    hasBlack = !(!hasBlack && rgbValues[0][rowIndex] == 0);

                    rowIndex++;
                }
            }
        }

        if (hasWhite) {
            colorType = ColorTypeDetector.minColorType(colorType, ColorTypeDetector.getColorType2(ColorTypeDetector.toColorValue(bitmap.getPalette().getEntries()[0])));
        }

        if (hasBlack) {
            colorType = ColorTypeDetector.minColorType(colorType, ColorTypeDetector.getColorType2(ColorTypeDetector.toColorValue(bitmap.getPalette().getEntries()[1])));
        }

        // Releases the lock taken in loadPixelData; the copied bytes stay valid after unlocking.
        bitmap.unlockRegion(pixelData);

        return colorType;
    }

    /**
     * Each pixel is one byte, used as a palette index. The first pass only records which of the
     * 256 indices occur. The second pass consults palette entries only for those indices, so an
     * image using only indices 0 and 5 looks at just two entries. It returns early once the
     * combined type reaches 0.
     */
    private static int detectPaletteColorType(BitmapImage2 bitmap) {
        int colorType = 3;

        byte[][] rgbValues = new byte[1][];
        BitmapData2 pixelData = loadPixelData(bitmap, 3, rgbValues);

        boolean[] isColorInBitmap = new boolean[256];

        for (int y = 0; y < bitmap.getSize().getHeight(); y++) {
            // Before each row the 256 flags are checked, and scanning stops once every index has
            // been seen, since further rows cannot add any index.
            boolean allColorsAreFound = true;
            for (int i = 0; i < isColorInBitmap.length; ++i) {
                if (!isColorInBitmap[i]) {
                    allColorsAreFound = false;
                    break;
                }
            }

            if (allColorsAreFound) {
                break;
            }

            int rowIndex = y * pixelData.getStride();
            for (int x = 0; x < bitmap.getSize().getWidth(); x++) {
                isColorInBitmap[rgbValues[0][rowIndex] & 0XFF] = true;
                rowIndex++;
            }
        }

        bitmap.unlockRegion(pixelData);

        for (int i = 0; i < isColorInBitmap.length; ++i) {
            if (isColorInBitmap[i]) {
                colorType = ColorTypeDetector.minColorType(colorType, ColorTypeDetector.getColorType2(ColorTypeDetector.toColorValue(bitmap.getPalette().getEntries()[i])));
                if (colorType == 0) {
                    return colorType;
                }
            }
        }
        return colorType;
    }

    /**
     * Locks the whole image in its own pixel format and returns the copied bytes through the
     * one-element array, which serves as an output parameter. The buffer holds the stride times
     * the height, padding included. The caller must pass the returned data to unlockRegion.
     */
    private static BitmapData2 loadPixelData(BitmapImage2 image, int accessMode, byte[][] rgbValues) {
        BitmapData2 pixelData = image.lockRegion(new Rectangle3(0, 0, image.getWidth(), image.getHeight()), accessMode, image.getPixelFormat());
        rgbValues[0] = new byte[(pixelData.getStride()) * image.getHeight()];

        // Copy the RGB values into the array.
        Marshal.copyBytesFromMemory(pixelData.getPixelData(), rgbValues[0], 0, rgbValues[0].length);
        return pixelData;
    }

    /**
     * Reads four bytes per pixel and passes byte 3 first, then bytes 0, 1 and 2, to
     * PdfColor.fromCmykInts before folding the result through minColorType. The value 0 is checked
     * only after each full row, so the current row is always finished.
     */
    private static int detectArgbColorType(BitmapImage2 bitmap) {

        final int colorComponentsCount = 3;
        int colorType = colorComponentsCount;

        byte[][] rgbValues = new byte[1][];
        BitmapData2 pixelData = loadPixelData(bitmap, 3, rgbValues);

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Example: with a stride of 40, the pixel at y = 2, x = 3 starts at 2 * 40 + 3 * 4
                // = 92.
                int pixelIndex = y * pixelData.getStride() + x * 4;
                colorType = ColorTypeDetector.minColorType(colorType, ColorTypeDetector.getColorType2(PdfColor.fromCmykInts(rgbValues[0][pixelIndex + 3] & 0XFF, rgbValues[0][pixelIndex + 0] & 0XFF, rgbValues[0][pixelIndex + 1] & 0XFF, rgbValues[0][pixelIndex + 2] & 0XFF)));
            }

            if (colorType == 0) {
                break;
            }
        }

        bitmap.unlockRegion(pixelData);

        return colorType;
    }

    /**
     * getFilterType reads the Filter entry through the dictionary of this reference.
     */
    PdfReference getStreamObject() {
        return imageObject.getReference();
    }

    /**
     * Holds the summary built by getImageInfo. Strings start empty and numbers start at -1, the
     * value toString treats as unset. DecodeParms stays null unless the image has a DecodeParms
     * entry.
     */
    public static class ImageInfo {
        private String Type = "";
        private String Subtype = "";
        private String ColorSpace = "";
        private long Length = -1;
        private String Filter = "";
        private String Name = "";
        private long BitsPerComponent = -1;
        private long Width = -1;
        private long Height = -1;
        private java.util.HashMap<String, String> DecodeParms;

        /**
         * Private, so instances come only from getImageInfo.
         */
        private ImageInfo() {
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getSubtype() {
            return Subtype;
        }

        public void setSubtype(String subtype) {
            Subtype = subtype;
        }

        public String getColorSpace() {
            return ColorSpace;
        }

        public void setColorSpace(String colorSpace) {
            ColorSpace = colorSpace;
        }

        public long getLength() {
            return Length;
        }

        public void setLength(long length) {
            Length = length;
        }

        public String getFilter() {
            return Filter;
        }

        public void setFilter(String filter) {
            Filter = filter;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public long getBitsPerComponent() {
            return BitsPerComponent;
        }

        public void setBitsPerComponent(long bitsPerComponent) {
            BitsPerComponent = bitsPerComponent;
        }

        public long getWidth() {
            return Width;
        }

        public void setWidth(long width) {
            Width = width;
        }

        public long getHeight() {
            return Height;
        }

        public void setHeight(long height) {
            Height = height;
        }

        public java.util.HashMap<String, String> getDecodeParms() {
            return DecodeParms;
        }

        public void setDecodeParms(java.util.HashMap<String, String> decodeParms) {
            DecodeParms = decodeParms;
        }
    }

    /**
     * Uses only the first filter of an array: [/FlateDecode /DCTDecode] is classified as
     * FlateDecode. DCTDecode maps to 1, JPXDecode to 0, FlateDecode to 2 and CCITTFaxDecode to 3.
     * An unknown filter, an empty array or no Filter entry all leave the lookup unmatched and
     * return 1.
     */
    public final int getFilterType() {
        String filter = StringHelper.EMPTY;

        PdfDictionary2 dictionary = getStreamObject().asDictionary();
        if (dictionary.containsKey("Filter")) {
            if (dictionary.get("Filter").isArray()) {
                PdfArray filterArray = dictionary.get("Filter").asArray();
                if (filterArray != null && filterArray.size() > 0)
                    filter = filterArray.get(0).asName().getValue();
            } else {
                filter = dictionary.get("Filter").asName().getValue();
            }
        }

        switch (FILTER_NAMES.indexOf(filter)) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Built once from the image dictionary's keys and then cached, so later changes to imageObject
     * do not appear in the result. Names are stored through toString, while numbers are stored as
     * longs.
     */
    public ImageInfo getImageInfo() {
        if (info == null) {
            ImageInfo imageInfo = new ImageInfo();
            for (String key : imageObject.getKeys()) {
                // A name is stored as is. For a dictionary, the first element of an array value is
                // used. A reference is resolved, and if it points to an array, that array's first
                // name is used.
                if ("ColorSpace".equals(key)) {
                    PdfObject colorSpace = imageObject.get(key);
                    if (colorSpace.isName()) {
                        imageInfo.setColorSpace(imageObject.get(key).toString());
                    } else if (colorSpace.isDictionary()) {
                        for (DictionaryEntry2 entry : colorSpace.asDictionary()) {
                            PdfArray array = ((PdfObject) entry.getValue()).asArray();
                            if (array != null) {
                                PdfObject object = (PdfObject) array.getItems().get_Item(0);
                                if (object != null) {
                                    imageInfo.setColorSpace(object.asName().getValue());
                                }
                            }
                            if (imageInfo.getColorSpace() != null) {
                                break;
                            }
                        }
                    } else if (colorSpace.isReference()) {
                        PdfObject object = colorSpace.asReference().resolve();
                        if (object.isArray()) {
                            object.asArray().get(0).asName();
                            imageInfo.setColorSpace(object.asArray().get(0).asName().toString());
                        }
                    }
                    // Skips the generic handling below, because ColorSpace has already been
                    // handled here.
                    continue;
                }
                if (imageObject.get(key).isName()) {
                    if ("Type".equals(key)) {
                        imageInfo.setType(imageObject.get(key).toString());
                    } else if ("Subtype".equals(key)) {
                        imageInfo.setSubtype(imageObject.get(key).toString());
                    } else if ("Filter".equals(key)) {
                        imageInfo.setFilter(imageObject.get(key).toString());
                    } else if ("Name".equals(key)) {
                        imageInfo.setName(imageObject.get(key).toString());
                    }
                } else if (imageObject.get(key).isNumber()) {
                    if ("Length".equals(key)) {
                        imageInfo.setLength(imageObject.get(key).asNumber().getLong());
                    } else if ("Width".equals(key)) {
                        imageInfo.setWidth(imageObject.get(key).asNumber().getLong());
                    } else if ("Height".equals(key)) {
                        imageInfo.setHeight(imageObject.get(key).asNumber().getLong());
                    } else if ("BitsPerComponent".equals(key)) {
                        imageInfo.setBitsPerComponent(imageObject.get(key).asNumber().getLong());
                    }
                } else if ("DecodeParms".equals(key)) {
                    // A map is created whenever the key is present, even if the value is neither a
                    // dictionary nor an array; such an entry prints as "DecodeParms{}".
                    imageInfo.setDecodeParms(new HashMap<>());
                    if (imageObject.get(key).isDictionary()) {
                        PdfDictionary2 dictionary = imageObject.get(key).asDictionary();
                        if (dictionary != null) {
                            for (String entry : dictionary.getKeys()) {
                                if (dictionary.getOrDefault(entry).isName()) {
                                    imageInfo.getDecodeParms().put(entry, dictionary.getOrDefault(entry).asName().toString());
                                } else if (dictionary.getOrDefault(entry).isNumber()) {
                                    imageInfo.getDecodeParms().put(entry, dictionary.getOrDefault(entry).asNumber().toString());
                                }
                            }
                        }
                    }
                    // Array entries are merged into one map. A later dictionary overwrites earlier
                    // keys, and every name entry goes under the key "Name". For example, [<< /K -1
                    // >> << /K 0 /Columns 100 >>] yields K=0 and Columns=100.
                    if (imageObject.get(key).isArray()) {
                        PdfArray array = imageObject.get(key).asArray();
                        if (array != null) {
                            for (PdfObject entry : array.getItems()) {
                                if (entry.isName()) {
                                    PdfName2 name = entry.asName();
                                    imageInfo.getDecodeParms().put("Name", name.getValue());
                                } else if (entry.isDictionary()) {
                                    PdfDictionary2 dictionary = entry.asDictionary();
                                    if (dictionary != null) {
                                        for (String e : dictionary.getKeys()) {
                                            if (dictionary.getOrDefault(e).isName()) {
                                                imageInfo.getDecodeParms().put(e, dictionary.getOrDefault(e).asName().toString());
                                            } else if (dictionary.getOrDefault(e).isNumber()) {
                                                imageInfo.getDecodeParms().put(e, dictionary.getOrDefault(e).asNumber().toString());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            info = imageInfo;
        }

        return info;
    }

    /**
     * Fields still at -1 are omitted, but empty strings are printed. A 10x20 image with only Width
     * and Height set prints "XImage{Type=; Subtype=; Filter=; Name=; Width=10; Height=20; }".
     */
    @Override
    public String toString() {
        ImageInfo info = getImageInfo();

        StringBuilder sb = new StringBuilder();
        sb.append("XImage{");
        if (info.getType() != null) {
            sb.append("Type").append("=").append(info.getType()).append("; ");
        }

        if (info.getSubtype() != null) {
            sb.append("Subtype").append("=").append(info.getSubtype()).append("; ");
        }

        if (info.getLength() != -1) {
            sb.append("Length").append("=").append(info.getLength()).append("; ");
        }

        if (info.getFilter() != null) {
            sb.append("Filter").append("=").append(info.getFilter()).append("; ");
        }

        if (info.getName() != null) {
            sb.append("Name").append("=").append(info.getName()).append("; ");
        }

        if (info.getBitsPerComponent() != -1) {
            sb.append("BitsPerComponent").append("=").append(info.getBitsPerComponent()).append("; ");
        }

        if (info.getWidth() != -1) {
            sb.append("Width").append("=").append(info.getWidth()).append("; ");
        }

        if (info.getHeight() != -1) {
            sb.append("Height").append("=").append(info.getHeight()).append("; ");
        }

        if (info.getDecodeParms() != null) {
            sb.append("DecodeParms{");
            for (String key : info.getDecodeParms().keySet()) {
                sb.append(key).append("=").append(info.getDecodeParms().get(key)).append("; ");
            }
            // For a non-empty map, the replace turns the trailing "; " into the closing brace. An
            // empty map has no separator to replace, so the brace is simply appended.
            if (info.getDecodeParms().isEmpty()) {
                sb.append("}");
            } else {
                sb.replace(sb.length() - 2, sb.length(), "}");
            }
        }

        sb.append('}');

        return sb.toString();
    }
}
