package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.vendor.platform.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.FrameDimension2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.drawingutils.FontMath;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.drawingutils.Pixel16Converter;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.codecs.BitUtils;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.codecs.ImageCodec;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.png.PngMetadata;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.BitmapLocker;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.colormodels.BufferedImageFactory;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.colorspaces.ExtendedColorSpace;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.scaling.ImageScaler;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.transforms.AffineTransformFilter;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Only two things keep the pixels: the first frame (getSupportedFormats) and the current frame
 * (getCurrentFrame). Many methods read one and some read the other, so they differ once another
 * frame is current.
 */
public final class Bitmap2 extends ImageBase {

    /**
     * Stays 0 until a constructor, a loaded frame's "pixelFormat" property or fillWithColor sets
     * it. computePixelFormat lets some stored values override what it derives from the buffer.
     */
    protected int pixelFormat = 0;
    private final static Color2 defaultColor = Color2.getDefault().toColor();

    /**
     * One locker per bitmap. While any region is locked, getPixel and setPixel refuse to run.
     */
    private final BitmapLocker regionLock = new BitmapLocker(this);

    Bitmap2(ImageFrame frame) {
        super.pushFrame(frame, false);
    }

    /**
     * Creates a 32 bpp ARGB bitmap whose resolution is taken from the given canvas.
     *
     * @param width Width of the bitmap in pixels.
     * @param height Height of the bitmap in pixels.
     * @param canvas Canvas supplying the horizontal and vertical resolution.
     * @throws ArgumentException If canvas is null or a dimension is not positive.
     */
    public Bitmap2(int width, int height, Canvas2 canvas) {
        // Java requires the delegating call first, so the buffer is allocated before canvas and
        // the dimensions are checked.
        this(width, height, 2498570);
        if (canvas != null && width > 0 && height > 0) {
            this.getCurrentFrame().setHorizontalResolution(canvas.getScaleX());
            this.getCurrentFrame().setVerticalResolution(canvas.getScaleY());
        } else {
            throw new ArgumentException();
        }
    }

    public Bitmap2(ImageBase source) {
        this(source, source.getSizeF());
    }

    /**
     * Copies the original image to the new bitmap with the specified width
     * and height.
     *
     * @param source The image to be copied to the new bitmap
     * @param newSize Specifies the height and width of the copied bitmap
     */
    public Bitmap2(ImageBase source, DrawContext newSize) {
        this(source, newSize.getWidth(), newSize.getHeight());
    }

    /**
     * Copies the original image to the new bitmap with the specified width
     * and height.
     *
     * @param source The image to be copied to the new bitmap
     */
    public Bitmap2(ImageBase source, int width, int height) {
        super(resizeImage(source, width, height), ImageFormat2.getMemoryBmp());
    }

    Bitmap2(java.awt.Image image, ImageFormat2 format) {
        super(image, format);
    }

    /**
     * Default constructor.
     * <p/>
     * An internal image buffer will be created given the required dimensions.
     *
     * @param width  Width of the bitmap in pixels
     * @param height Height of the bitmap in pixels
     * <p/>
     * The default constructor creates a 32 bpp ARGB bitmap
     */
    public Bitmap2(int width, int height) {
        this(width, height, 2498570);
    }

    Bitmap2(int width, int height, boolean indexed) {
        this(width, height, 2498570, indexed);
    }

    /**
     * Creates an image buffer of the required size and pixel format.
     *
     * @param width  Width of the bitmap in pixels
     * @param height Height of the bitmap in pixels
     * @param pixelFormat The pixel format of the data in the object
     */
    public Bitmap2(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    private Bitmap2(int width, int height, int pixelFormat, boolean indexed) {
        super(createBufferedImage(width, height, pixelFormat, indexed), ImageFormat2.getMemoryBmp());
        this.pixelFormat = pixelFormat;
    }

    /**
     * Initializes a new instance of the Bitmap2 class from the specified Stream2.
     *
     * @param stream The Stream2 that contains the image data to be loaded into the Bitmap2 instance
     * @throws ArgumentException If the stream is null
     */
    public Bitmap2(Stream2 stream) {
        // checkStream rejects null and rewinds to position 0, so loading starts at the beginning
        // even if the stream was read before.
        this(checkStream(stream), false, null);
    }

    /**
     * Initializes a new instance of the Bitmap2 class from the specified file.
     *
     * @param filename The file name of and image from which to create the new Image
     */
    public Bitmap2(String filename) {
        // Only checks for null and returns the name unchanged.
        this(isMultiPageFile(filename), false, null);
    }

    /**
     * Initializes a new instance of the Bitmap2 class from the specified Stream2.
     *
     * @param stream The Stream2 that contains the image data to be loaded into the Bitmap2 instance
     * @param useEmbeddedColorManagement This parameter is not used
     * @throws ArgumentException If the stream is null
     */
    public Bitmap2(Stream2 stream, boolean useEmbeddedColorManagement) {
        this(checkStream(stream), useEmbeddedColorManagement, null);
    }

    /**
     * Initializes a new instance of the Bitmap2 class from the specified file.
     *
     * @param filename The file name of and image from which to create the new Image
     * @param useEmbeddedColorManagement This parameter is not used
     * @throws ArgumentException If the file cannot be opened
     * @throws ArgumentNullException If the file name is null
     */
    public Bitmap2(String filename, boolean useEmbeddedColorManagement) {
        this(isMultiPageFile(filename), useEmbeddedColorManagement, null);
    }

    /**
     * Throws on null and otherwise returns the name as given; nothing else is checked.
     */
    private static String isMultiPageFile(String filename) {
        if (filename == null)
            throw new ArgumentNullException("Value of 'filename' cannot be null");

        return filename;
    }

    private static Stream2 checkStream(Stream2 stream) {
        if (stream == null)
            throw new ArgumentException("Value of null is not valid for 'stream'");
        else
            stream.setPosition(0);

        return stream;
    }

    static Bitmap2 copyBitmap(Bitmap2 original) {
        // The identity transform keeps the geometry unchanged. The result keeps the original's
        // image format, not the memory-bitmap format.
        AffineTransformFilter op = new AffineTransformFilter(new AffineTransform(), 2);
        java.awt.image.BufferedImage result = op.filter(toBufferedImage(original), null);
        return new Bitmap2(result, original.getImageFormat());
    }

    /**
     * Creates image with required size and pixel format.
     */
    public static java.awt.image.BufferedImage createBufferedImage(int width, int height, int pixelFormat) {
        return BufferedImageFactory.createImage(width, height, pixelFormat);
    }

    private static java.awt.image.BufferedImage createBufferedImage(int width, int height, int pixelFormat,
            boolean indexed) {
        return BufferedImageFactory.createImageByType(width, height, pixelFormat, indexed);
    }

    public static java.awt.image.BufferedImage createOpaqueImage(int width, int height, int pixelFormat) {
        return BufferedImageFactory.createImageByType(width, height, pixelFormat, true);
    }

    Bitmap2(Stream2 stream, boolean useEmbeddedColorManagement, ImageFormat2 format) {
        final InputStream is = stream.toInputStream();
        // The memory cache lets the stream seek backwards, so a codec can sniff the header and
        // then read the image from the start.
        final MemoryCacheImageInputStream iis = new MemoryCacheImageInputStream(is);

        loadImage(iis, format);
    }

    Bitmap2(String filename, boolean useEmbeddedColorManagement, ImageFormat2 format) {
        FileStream2 fs = null;
        try {
            // open mode 3, read access 1
            fs = new FileStream2(filename, 3, 1);
        } catch (FileNotFoundException e) {
            // A missing file surfaces as ArgumentException, not FileNotFoundException.
            throw new ArgumentException("Parameter value is not valid <" + filename + ">");
        }
        try {
            final InputStream is = fs.toInputStream();
            final MemoryCacheImageInputStream iis = new MemoryCacheImageInputStream(is);

            loadImage(iis, format);
        } finally {
            // The file is closed even when decoding throws.
            fs.close();
        }
    }

    public Bitmap2(RuntimeType type, String resource) {
        if (resource == null) {
            throw new ArgumentNullException("resource");
        }
        Class<?> siblingType = type.getRuntimeClass();
        // The resource is resolved relative to the given class. A null result means it was not
        // found.
        InputStream stream = siblingType.getResourceAsStream(resource);
        if (stream == null) {
            throw new ArgumentException("Resource '" + resource + "' could not be found in class '" + siblingType.toString() + "'");
        }
        MemoryCacheImageInputStream iis = new MemoryCacheImageInputStream(stream);

        loadImage(iis, null);
    }

    private void loadImage(MemoryCacheImageInputStream iis, ImageFormat2 format) {
        ImageCodec ic = null;

        if (format == null) {
            // With no format given, the codec is picked from the stream content. With a format,
            // the content is not sniffed.
            ic = ImageCodec.fromStream(iis);
        } else {
            ic = ImageCodec.fromFormat(format);
        }

        if (ic == null && format == null) {
            // Only when the content matched no codec does it try to render the data as a metafile.
            if (tryLoadRaw(iis))
                return;

            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        }

        // Reached only with an explicit format that has no codec.
        if (ic == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
        }

        try {
            ic.attach(iis);
            if (ic.getFormat().equals(ImageFormat2.getIcon()) && format == null) {
                // icons keep only their last frame
                ImageFrame f = ic.readFirstFrame();
                ImageFrame lf = f;
                while (f != null) {
                    lf = f;
                    f = ic.readNextFrame();
                }
                // If the first frame is null, lf stays null; loadPixelFormat tolerates that.
                loadPixelFormat(lf);
                super.pushFrame(lf, false);
            } else {
                ImageFrame f = ic.readFirstFrame();
                loadPixelFormat(f);
                super.pushFrame(f, false);

                // Later frames are appended (true); the first one replaced the current frame
                // (false).
                f = ic.readNextFrame();
                while (f != null) {
                    super.pushFrame(f, true);
                    f = ic.readNextFrame();
                }
            }
            flags |= 0x12000;
        } finally {
            // The codec is disposed even when attaching or reading throws.
            ic.dispose();
        }
    }

    /**
     * Any exception while parsing or drawing means false, and loadImage then reports an
     * unsupported format.
     */
    private boolean tryLoadRaw(MemoryCacheImageInputStream iis) {
        boolean res = true;
        try {
            Metafile2 mf = new Metafile2(Stream2.fromJava(asInputStream((ImageInputStream) iis)));
            final int w = mf.getWidth();
            final int h = mf.getHeight();
            java.awt.image.BufferedImage bi = createBufferedImage(w, h, 2498570);
            ImageFrame frame = new ImageFrame(bi, null, ImageFormat2.getMemoryBmp(),
                    FontMath.getDefaultDpiX(), FontMath.getDefaultDpiY(), FrameDimension2.getPage());
            // The frame is pushed before wrapGraphics so the canvas wrapping this bitmap draws the
            // metafile into it.
            super.pushFrame(frame, false);
            Canvas2.wrapGraphics(this).drawMetafile(mf, 0, 0, w, h);
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    private void loadPixelFormat(ImageFrame frame) {
        if (frame != null && frame.getProperty("pixelFormat") != null)
            pixelFormat = (Integer) frame.getProperty("pixelFormat");
    }

    private boolean isInBounds(int x, int y) {
        return isInRange(x, y, getWidth(), getHeight());
    }

    private boolean isInRange(int x, int y, int width, int height) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    @Override
    protected void saveTo(ImageOutputStream ios, Stream2 stream, ImageCodec codec, CodecParameters parameters) {
        ImageFrame frame = getCurrentFrame();
        frame.getImage().flush();
        fillFrameInfo(parameters, frame);
        // These four codecs write to the Stream2; all others get the ImageOutputStream.
        if (    codec.getFormat().equals( ImageFormat2.getGif() ) 
             || codec.getFormat().equals( ImageFormat2.getTiff())
             || codec.getFormat().equals( ImageFormat2.getJpeg())
             || codec.getFormat().equals( ImageFormat2.getPng() )
           ) {
            codec.attachStream(stream);
        } else {
            codec.attach(ios);
        }

        // With multiFrame set, TIFF and GIF append only the current frame. Otherwise TIFF writes
        // just the current frame, while GIF and every other format write all frames.
        if (codec.getFormat().equals(ImageFormat2.getTiff())) {
            if (multiFrame) {
                codec.prepareAppend();
                codec.appendFrame(frame);
            } else {
                codec.writeFrame(frame);
            }
        } else if (codec.getFormat().equals(ImageFormat2.getGif())) {
            if (multiFrame) {
                codec.prepareAppend();
                codec.appendFrame(frame);
            } else {
                codec.writeFrames(getFrames());
            }
        } else {
            codec.writeFrames(getFrames());
        }
    }

    private static java.awt.Image resizeImage(ImageBase original, int width, int height) {
        if (original == null) {
            throw new ArgumentNullException("original");
        }

        // Both branches return a new buffer in the default format, so the result never shares
        // pixels with the source.
        boolean resize = (original.getWidth() != width) || (original.getHeight() != height);
        if (resize == true) {
            java.awt.image.BufferedImage result = createBufferedImage(width, height, 2498570);
            new ImageScaler((java.awt.image.BufferedImage)original.getCurrentFrame().getImage(), result).scale();
            return result;
        } else {
            java.awt.image.BufferedImage newImage = createBufferedImage(width, height, 2498570);
            Graphics2D g = (Graphics2D) newImage.createGraphics();
            g.drawImage(original.getCurrentFrame().getImage(), 0, 0, null);
            g.dispose();
            return newImage;
        }
    }

    protected Color2 selectFrame(int x, int y) {
        return Color2.fromArgb(getSupportedFormats().getRGB(x, y));
    }

    /**
     * Gets the color of the specified pixel in this Bitmap2.
     *
     * @param x The x-coordinate of the pixel to retrieve.
     * @param y The y-coordinate of the pixel to retrieve.
     * @return A Color2 that represents the color of the specified pixel.
     * @throws ArgumentOutOfRangeException
     */
    public Color2 getPixel(int x, int y) {
        // Bounds are checked before the lock, so a bad coordinate reports range even while the
        // bitmap is locked.
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height("
                    + getWidth() + "," + getHeight() + ")");
        } else if (isRegionLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int pf = getPixelFormat();
        // The 16-bit formats read the raw sample and mask it with 0xffff so the short is treated
        // as unsigned before conversion.
        if (pf == 397319) { // 16 bpp ARGB 1555
            int pixel = Pixel16Converter.fromArgb1555(((short[]) getSupportedFormats().getRaster().getDataElements(x, y, null))[0] & 0xffff);
            return Color2.fromArgb(pixel);
        } else if (pf == 135173) { // 16 bpp RGB 555
            int pixel = Pixel16Converter.fromRgb555(((short[]) getSupportedFormats().getRaster().getDataElements(x, y, null))[0] & 0xffff);
            return Color2.fromArgb(pixel);
        } else if (pf == 135174) { // 16 bpp RGB 565
            int pixel = Pixel16Converter.fromRgb565(((short[]) getSupportedFormats().getRaster().getDataElements(x, y, null))[0] & 0xffff);
            return Color2.fromArgb(pixel);
        } else if (pf == 925707) { // 32 bpp premultiplied ARGB
            // Reads through a 1x1 lock that lockPixel has already released. Byte order is blue,
            // green, red, alpha.
            byte[] pixel = (byte[]) lockPixel(x, y, getPixelFormat()).getScan0().getBuffer().getArray();
            int alpha = pixel[3] & 0xff;
            // Undoes premultiplication; for example alpha 128 and stored red 64 give scale about
            // 1.99 and red 127.
            float scale = 255f / alpha;
            int red = (int) (scale * (pixel[2] & 0xff));
            int green = (int) (scale * (pixel[1] & 0xff));
            int blue = (int) (scale * (pixel[0] & 0xff));
            int argb = (((int) alpha) << 24) | (red << 16) | (green << 8) | blue;
            return Color2.fromArgb(argb);
        }
        else if (pf == 139273) { // 32 bpp RGB
            int iRGB = selectFrame(x, y).getRgb();
            // This format has no alpha, so the pixel is forced fully opaque.
            iRGB |= 0xFF000000;
            return Color2.fromArgb(iRGB);
        } else if (ImageBase.hasReadOnlyFlag(pf) && pf == 198659) {
            return selectFrame(x, y);
        } else if (pf == 197634) {
            int iRGB = selectFrame(x, y).getRgb();
            iRGB |= 0xFF000000;
            return Color2.fromArgb(iRGB);
        } else {
            return selectFrame(x, y);
        }
    }

    /**
     * Sets the color of the specified pixel in this Bitmap2.
     *
     * @param x     The x-coordinate of the pixel to set.
     * @param y     The y-coordinate of the pixel to set.
     * @param color A Color2 that represents the color to assign to the specified pixel.
     * @throws InvalidOperationException
     */
    public void setPixel(int x, int y, Color2 color) {
        // Formats carrying the read-only flag are rejected before bounds or lock are checked.
        if (ImageBase.hasReadOnlyFlag(getPixelFormat())) {
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        } else if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        } else if (isRegionLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int pf = getPixelFormat();
        java.awt.image.BufferedImage bufferedImage = getSupportedFormats();
        int argb = color.toArgb();
        // The buffer type is tested before pixelFormat, so an int RGB buffer takes the ARGB int
        // directly whatever pixelFormat says.
        if (bufferedImage.getType() == BufferedImage.TYPE_INT_RGB) {
            bufferedImage.getRaster().setDataElements(x, y, new int[]{argb});
        }
        else if (pf == 397319) {
            bufferedImage.getRaster().setDataElements(x, y, new short[]{(short) Pixel16Converter.toArgb1555(argb)});
        } else if (pf == 135173) {
            bufferedImage.getRaster().setDataElements(x, y, new short[]{(short) Pixel16Converter.toRgb555(argb)});
        } else if (pf == 135174) {
            bufferedImage.getRaster().setDataElements(x, y, new short[]{(short) Pixel16Converter.toRgb565(argb)});
        } else {
            // setRGB converts through the buffer's color model for every remaining format.
            bufferedImage.setRGB(x, y, argb);
        }
    }

    @Override
    public Object deepClone() {
        // Same pixel format, so every frame is only cropped, never converted.
        return extractRegion(new IntRect(0, 0, getWidth(), getHeight()));
    }

    public Bitmap2 extractRegion(IntRect region) {
        return extractRegion(region, getPixelFormat());
    }

    public Bitmap2 extractRegion(IntRect region, int pixelFormat) {
        return convertPixelFormat(new RectF(region.getX(), region.getY(),
                region.getWidth(), region.getHeight()), pixelFormat);
    }

    public Bitmap2 convertPixelFormat(RectF region, int pixelFormat) {
        Bitmap2 tiff = null;
        // When the formats match, frames are cropped. Otherwise each frame is locked in the target
        // format and its data is handed to a fresh bitmap of the region's size.
        boolean copy = getPixelFormat() == pixelFormat;
        for (ImageFrame src : getFrames()) {
            ImageFrame f;
            if (copy) {
                f = cropFrame(region, src);
            } else {
                Bitmap2 tmp = new Bitmap2(src);
                RasterData srcData = tmp.lockRegion(IntRect.fromRectF(region), 1, pixelFormat);
                tmp = new Bitmap2((int) region.getWidth(), (int) region.getHeight(), pixelFormat);
                tmp.lockRegion(new IntRect(0, 0, tmp.getWidth(), tmp.getHeight()), 1, pixelFormat);
                tmp.unlockRegion(srcData);
                f = tmp.getFrames().getFirst();
            }

            // The first frame creates the result and later frames are appended. With no frames the
            // result is null.
            if (tiff == null) {
                tiff = new Bitmap2(f);
            } else {
                tiff.pushFrame(f, true);
            }
        }
        return tiff;
    }

    private ImageFrame cropFrame(RectF region, ImageFrame src) {
        java.awt.image.BufferedImage cropedImage = BitUtils.crop((java.awt.image.BufferedImage)src.getImage(),
                (int) region.getX(), (int) region.getY(),
                (int) region.getWidth(), (int) region.getHeight());
        ImageFrame f = src.copy(false);
        f.setImage(cropedImage);
        return f;
    }

    /**
     * Locks this Bitmap2 into system memory for this particular region.
     *
     * @param rectangle The region of the Bitmap2 to lock
     * @param flags     The lock option
     * @param format    The pixel format of the new region.
     * @return Data object used for manipulating this region directly.
     */
    public synchronized RasterData lockRegion(IntRect rectangle, int flags, int format) {
        return lockRegionInternal(rectangle, flags, format, false);
    }

    protected synchronized RasterData lockRegionInternal(IntRect rectangle, int flags, int format, boolean underlyingLockAllowed) {
        return regionLock.lockBitmap(rectangle, flags, format, underlyingLockAllowed);
    }

    private RasterData lockPixel(int x, int y, int format) {
        // The region is released before returning, so the caller reads data that is no longer
        // locked.
        RasterData res = lockRegion(new IntRect(x, y, 1, 1), 1, format);
        unlockRegion(res);
        return res;
    }

    protected synchronized RasterData releaseRegion(IntRect rectangle, int flags, int format, RasterData bitmapdata) {
        throw new NotImplementedException();
    }

    /**
     * Reads the bottom-left pixel and, if it is fully opaque,
     * fills the bitmap with its color.
     */
    public void computeFlags() {
        // With zero width or height the default color is tested instead of a pixel.
        Color2 color = defaultColor;

        if (this.getWidth() > 0 && this.getHeight() > 0)
            color = getPixel(0, getHeight() - 1);

        if ((color.getAlpha() & 0xff) < 255)
            return;

        this.fillWithColor(color);
    }

    public void fillWithColor(Color2 color) {
        // Icon formats are rejected before anything is allocated.
        if (ImageFormat2.getIcon().getGuid().equals(getImageFormat().getGuid())) {
            throw new InvalidOperationException("The image format of the Bitmap is an icon format");
        }

        final int width = this.getWidth();
        final int height = this.getHeight();

        Bitmap2 bmp = new Bitmap2(width, height, 2498570);
        try {
            Canvas2 g = Canvas2.wrapGraphics(bmp);
            try {
                g.setState(Color2.getClearColor());

                IntRect rect = new IntRect(0, 0, width, height);
                ImageSettings settings = new ImageSettings();
                try {
                    settings.setColorRange(color, color);
                    // The range is set to a single color, so the whole rectangle is painted with
                    // it.
                    g.paintPathIntPaint(this, rect, 0, 0, width, height, 2, settings);
                } finally {
                    settings.dispose();
                }
            } finally {
                g.dispose();
            }
            // Replaces the current frame with the painted one and records the default ARGB format.
            this.pushFrame(bmp.getCurrentFrame(), false);
            pixelFormat = 2498570;
        } finally {
            // Dispose order runs settings, then canvas, then the temporary bitmap, each in its own
            // finally.
            bmp.dispose();
        }
    }

    /**
     * Checks whether this image has been previously locked.
     *
     * @return True, If the bitmap is already locked; otherwise - false
     */
    private boolean isRegionLocked() {
        return regionLock.isLocked();
    }

    /**
     * Unlocks this Bitmap2 from system memory.
     *
     * @param bitmapdata Contains information about the lock operation that's being undone.
     */
    public synchronized void unlockRegion(RasterData bitmapdata) {
        regionLock.unlockBitmap(bitmapdata);
    }

    /*
    * Doesn't format data before returning, so extreme care should be
    * taken when using it not to accidentally write in it. Always use with
    * .clone().
    */
    public java.awt.image.BufferedImage getSupportedFormats() {
        // Always the first frame, even when another frame is current. Callers share its pixels.
        return (java.awt.image.BufferedImage) this.getFrames().getFirst().getImage();
    }

    /*
    * @see ImageBase#getFrameImages()
    */
    @Override
    protected java.awt.Image[] getFrameImages(java.awt.Image[] src) {
        // A null array gives null. Any element that is not a BufferedImage throws.
        if (src == null)
            return null;
        java.awt.Image[] dest = new java.awt.Image[src.length];
        for (int i = 0; i < dest.length; i++) {
            java.awt.image.BufferedImage img = null;
            if (src[i] instanceof java.awt.image.BufferedImage)
                img = (java.awt.image.BufferedImage) src[i];
            if (img == null)
                throw new ArgumentNullException("src", StringHelper.format("Unsupported image type '{0}'", src[i].toString()));

            // copyData(null) allocates a new raster, so the returned images never share pixel data
            // with src.
            dest[i] = new java.awt.image.BufferedImage(img.getColorModel(), img.copyData(null),
                    img.isAlphaPremultiplied(), null);
        }
        return dest;

    }

    /*
    * @see ImageBase#computePixelFormat()
    */
    @Override
    protected int computePixelFormat() {
        java.awt.image.ColorModel cm = ((java.awt.image.BufferedImage) getCurrentFrame().getImage()).getColorModel();
        int pixelSize = cm.getPixelSize();
        // Fill in some more details for indexed images
        if (cm instanceof java.awt.image.IndexColorModel) {
            // GIF palettes below 8 bits are reported with 8 bits per pixel.
            if (getImageFormat().equals(ImageFormat2.getGif()) && pixelSize < 8) {
                pixelSize = 8;
            } else if (getImageFormat().equals(ImageFormat2.getPng())) {
                ImageFrame frame = getCurrentFrame();
                if (frame.getMetadata() instanceof PngMetadata) {
                    // Only bit depths 1, 4 and 8 map directly; other depths fall through to the
                    // checks below.
                    int bd = ((PngMetadata) frame.getMetadata()).getHeader().getBitDepth();
                    if (bd == 1)
                        return 196865;
                    if (bd == 4)
                        return 197634;
                    if (bd == 8)
                        return 198659;
                }
            } else {
                if (pixelSize == 8) {
                    return 198659;
                }
            }
        }
        if (cm.getColorSpace() instanceof ExtendedColorSpace) {
            return 8207;
        }
        int pf = ImageBase.toPixelFormat(getSupportedFormats().getType(), pixelSize);
        // Formats wider than 32 bpp, 16 bpp ARGB 1555 and 32 bpp RGB, once stored, win over the
        // value derived from the buffer type.
        if (ImageBase.getBitsPerPixel(this.pixelFormat) > 32)
            return this.pixelFormat;

        if (pixelFormat == 397319)
            return pixelFormat;
        if (pixelFormat == 139273)
            return pixelFormat;

        // 0 means the buffer type and pixel size gave no known format. The color model is then
        // inspected.
        if (pf == 0) {
            // PNG with an unmapped buffer is reported as the default 32 bpp ARGB.
            if (getImageFormat().equals(ImageFormat2.getPng())) {
                return 2498570;
            }

            ColorSpace cs = cm.getColorSpace();
            if (cs.isCS_sRGB()) {
                int[] comps = cm.getComponentSize();
                // The choice depends on component count, 16-bit components and premultiplied
                // alpha. Other counts and non-sRGB spaces keep 0.
                if (cm.getNumComponents() == 3) {
                    // 48 bit colour is 16 bits per colour.
                    if (comps[0] == 16)
                        return 1060876;
                    // 24 bit colour is 8 bits per colour.
                    else
                        return 137224;
                } else if (cm.getNumComponents() == 4) {
                    if (comps[0] == 16) {
                        if (cm.isAlphaPremultiplied()) {
                            return 1851406;
                        }
                        return 3424269;
                    } else {
                        if (cm.isAlphaPremultiplied()) {
                            return 925707;
                        }
                        return 2498570;
                    }
                }
                return pf;
            } else {
                return pf;
            }
        } else {
            return pf;
        }
    }

    /*
    * A short-cut to getSupportedFormats(), placed here to make things more readable.
    */
    public static java.awt.image.BufferedImage toBufferedImage( Bitmap2 image )
    {
        // Null gives null. Otherwise the result is the shared first-frame image, not a copy.
        if ( image == null )
            return null;
        return image.getSupportedFormats();
    }

    /*
    * A short-cut to the object constructor, but now Bitmap2.fromBufferedImage(img) looks more readable
    * than new Bitmap2(img).
    */
    public static Bitmap2 fromBufferedImage( java.awt.image.BufferedImage image )
    {
        if ( image == null )
            return null;
        // Null gives null. The wrapper is tagged as BMP, not as a memory bitmap.
        return new Bitmap2( image, ImageFormat2.getBmp() );
    }
}
