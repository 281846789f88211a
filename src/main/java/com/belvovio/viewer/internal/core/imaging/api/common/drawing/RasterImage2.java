/*
 * Holds an image as one or more frames, each with a BufferedImage, and offers per-pixel access,
 * region cloning and locking on top of the base image class. Constructors either create a blank
 * bitmap, redraw another image's current frame, wrap a frame or image, or decode a stream through
 * load, which picks a codec and stores each decoded frame. getPixel and setPixel choose an
 * encoding from the pixel format code and refuse to run while locker holds a lock. cloneRegion
 * copies every frame only for a whole-image rectangle and otherwise only the current frame. The
 * pixelFormat field, set at construction or from the decoder, can override the detection in
 * computePixelFormat.
 */
package com.belvovio.viewer.internal.core.imaging.api.common.drawing;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLocker;
import com.belvovio.viewer.internal.core.imaging.api.common.codecs.base.awt.image.io.ImageEncoderOptions;
import com.belvovio.viewer.internal.core.imaging.api.common.codecs.base.awt.image.io.ImageIoSupport;
import com.belvovio.viewer.internal.colormodel.BufferedImageFactory2;
import com.belvovio.viewer.internal.core.imaging.api.common.colorspace.ChromaticityColorSpace;
import com.belvovio.viewer.internal.core.imaging.api.common.conversion.ImageConverter;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.api.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ColorConverter2;
import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ImageHelper;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameDimension2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.ImageFrame;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.core.imaging.api.common.imaging2.RawImage;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.core.imaging.api.common.png.PngMetadata;
import com.belvovio.viewer.internal.core.imaging.api.common.tiling.TiledImage;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.stream.MemoryCacheImageInputStream;

public final class RasterImage2 extends ImageBase {    
    
    private static final ArgbColor defaultColor = ArgbColor.presetColor95().copyColor();
    /**
     * Format code from the blank-image constructors or from the decoder's "pixelFormat" frame
     * attribute; it stays 0 otherwise, and computePixelFormat returns it as is only for the cases
     * it tests.
     */
    protected int pixelFormat = 0;
    /**
     * The one locker behind lockBits, unlockBits and isLocked; it is given this image.
     */
    private final BitmapLocker locker = new BitmapLocker(this);
    
    /**
     * Same-size copy, so createCopy takes the branch that draws the current frame into a new 32bpp
     * ARGB image.
     */
    public RasterImage2(ImageBase original) {
        this(original, original.getSize());
    }

    /**
     * rewind rejects a null stream and resets it to position 0, and the null format makes load
     * detect the codec from the data.
     */
    public RasterImage2(Stream2 inStream) {
        this(rewind(inStream), false, null);
    }

    public RasterImage2(ImageBase original, Size2 size) {
        this(original, size.getWidth(), size.getHeight());
    }

    public RasterImage2(int width, int height) {
        // 32bpp ARGB
        this(width, height, 2498570);
    }

    /**
     * Only the current frame of original is copied, and the copy is tagged as a memory bitmap.
     */
    public RasterImage2(ImageBase original, int width, int height) {
        super(createCopy(original, width, height), ImageFormat2.getMemoryBmp());
    }

    public RasterImage2(int width, int height, int format) {
        this(width, height, format, false);
    }

    /**
     * Wraps an existing frame as this image's data; the clone helpers build their results this
     * way.
     */
    RasterImage2(ImageFrame frame) {
        super.setData(frame, false);
    }

    public RasterImage2(Image image, ImageFormat2 format) {
        super(image, format);
    }

    RasterImage2(int width, int height, boolean isPremultiplied) {
        this(width, height, 2498570, isPremultiplied);
    }

    /**
     * Every blank-image constructor ends here, and the requested format code is kept in
     * pixelFormat for the format checks that follow.
     */
    private RasterImage2(int width, int height, int format, boolean trasparent, ImageFormat2 pers) {
        super(createBufferedImage(width, height, format, trasparent), pers);
        this.pixelFormat = format;
    }

    private RasterImage2(int width, int height, int format, boolean trasparent) {
        this(width, height, format, trasparent, ImageFormat2.getMemoryBmp());
    }

    RasterImage2(Stream2 inStream, boolean useEmbeddedColorManagement, ImageFormat2 fmt) {
        load(new MemoryCacheImageInputStream(ImageIoSupport.toInputStream(inStream)), fmt);
    }

    private static Stream2 rewind(Stream2 stream) {
        if (stream == null)
            throw new ArgumentException2("Value of null is not valid for 'stream'");
        // Decoding must start at the first byte whatever the caller has already read.
        stream.setPosition(0L);
        return stream;
    }

    private static BufferedImage createBufferedImage(int width, int height, int format, boolean transparent) {
        // The product is taken in long so that, e.g., 50000 x 50000 = 2,500,000,000 is caught
        // instead of wrapping around in int; any count from Integer.MAX_VALUE up is rejected.
        if (((long) width * height) >= Integer.MAX_VALUE)
            throw new ArgumentException2("Parameter is not valid.");
        return BufferedImageFactory2.createImageWithAlpha(width, height, format, transparent);
    }

    /**
     * With fmt null the codec is found by probing the stream, otherwise it is looked up by fmt. If
     * neither probing nor fmt yields a codec, raw decoding is tried last and its failure is
     * reported as an unsupported format; a given fmt with no codec throws ArgumentNullException2.
     */
    private void load(MemoryCacheImageInputStream stream, ImageFormat2 fmt) {
        boolean inited = false;
        ImageEncoderOptions codec = fmt == null ? ImageEncoderOptions.forStream(stream) : ImageEncoderOptions.forFormat(fmt);
        if (codec == null && fmt == null) {
            if (tryLoadRaw(stream))
                return;
            throw new ArgumentException2("Error loading file: Unsupported file format", "input");
        } else if (codec == null) {
            throw new ArgumentNullException2("ImageCodec was not found for format: " + fmt.toString());
        }

        try {
            codec.open(stream);
            // Only a detected icon, not one requested through fmt, keeps just its last frame:
            // every frame is read and each one replaces lastPage.
            if (codec.getFormat().equals(ImageFormat2.getIcon()) && fmt == null) {
                // Icons keep only their last frame
                ImageFrame page = codec.readFirstFrame();
                ImageFrame lastPage = page;
                while (page != null) {
                    lastPage = page;
                    page = codec.readNextFrame();
                }
                readPixelFormat(lastPage);
                super.setData(lastPage, false);
            } else {
                ImageFrame page = codec.readFirstFrame();
                // pixelFormat is taken from the first frame only; frames added in the loop below
                // do not change it.
                readPixelFormat(page);
                super.setData(page, false);
                page = codec.readNextFrame();
                while (page != null) {
                    super.setData(page, true);
                    page = codec.readNextFrame();
                }
            }
            // Set only once every frame has been stored, together with inited.
            flags |= 0x12000;
            inited = true;
        } finally {
            // Runs on every path: the codec is closed, and release is called when decoding threw
            // before inited was set.
            if (codec != null) {
                codec.close();
            }
            if (!inited) {
                release();
            }
        }
    }

    /**
     * Reads the stream as a RawImage, creates a 32bpp ARGB frame of its size at the default DPI,
     * installs it, and only then draws the raw image onto this image through Graphics2. Any
     * exception, including data that is not raw, turns into false.
     */
    private boolean tryLoadRaw(MemoryCacheImageInputStream stream) {
        try {
            final RawImage img = new RawImage(Stream2.fromStream(ImageIoSupport.toSourceStream(stream)));
            final int width = img.getWidth4();
            final int height = img.getHeight4();
            BufferedImage image = BufferedImageFactory2.createImage(width, height, 2498570);
            final ImageFrame currentFrame = new ImageFrame(image, null, ImageFormat2.getMemoryBmp(), DpiDefaults.getDpiX(), DpiDefaults.getDpiY(), FrameDimension2.getPage());
            setData(currentFrame, false);
            Graphics2.create(this).drawImage(img, 0, 0, width, height);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private void readPixelFormat(ImageFrame page) {        
        // A null page or a missing attribute leaves pixelFormat as it was.
        if (page != null && page.getAttribute("pixelFormat") != null) {
            pixelFormat = (Integer)page.getAttribute("pixelFormat");
        }
    }

    private boolean isInBounds(int x, int y) {
        return inBounds(x, y, getWidth4(), getHeight4());
    }

    /**
     * Bounds are half-open: in a 10x5 image (9, 4) passes, while (10, 0) and (-1, 0) fail.
     */
    private boolean inBounds(int x, int y, int width, int height) {
        if (x < 0 || x >= width)
            return false;
        if (y < 0 || y >= height)
            return false;
        return true;
    }

    /**
     * Checks the size before original, so an oversized request fails with ArgumentException2 even
     * when original is null. The result is always a new 32bpp ARGB image: a size change goes
     * through ImageConverter from the current frame, and an equal size draws the current frame at
     * 0,0.
     */
    private static Image createCopy(ImageBase original, int width, int height) {
        if (((long) width * height) >= Integer.MAX_VALUE)
            throw new ArgumentException2("Parameter is not valid.");

        if (original == null) {
            throw new ArgumentNullException2("original");
        } else {
            boolean allowConvert = original.getWidth4() != width || original.getHeight4() != height;
            if (allowConvert) {
                BufferedImage image = BufferedImageFactory2.createImage(width, height, 2498570);
                ImageConverter converter = new ImageConverter();
                // The cast requires the current frame to hold a BufferedImage.
                converter.convert((BufferedImage) original.getCurrentFrame().getImage(), image);
                return image;
            } else {
                BufferedImage image = BufferedImageFactory2.createImage(width, height, 2498570);
                Graphics2D g2d = image.createGraphics();
                g2d.drawImage(original.getCurrentFrame().getImage(), 0, 0, null);
                g2d.dispose();
                return image;
            }
        }
    }

    protected ArgbColor readArgb(int x, int y) {
        // getRGB converts the stored pixel through the image's color model into default sRGB ARGB.
        return ArgbColor.fromArgbInt(getBitmap().getRGB(x, y));
    }

    /**
     * Returns the color of the specified pixel.
     * 
     * @param x The x-coordinate of the pixel to retrieve.
     * @param y The y-coordinate of the pixel to retrieve.
     * @return A {@link ArgbColor} that represents the color of the
     * specified pixel.
     */
    public ArgbColor getPixel(int x, int y) {
        // The checks run in this order: bounds, then 16bpp grayscale, then lock, so a bad
        // coordinate on a grayscale image reports the range error.
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException2("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth4() + "," + getHeight4() + ")");
        }
        // 16bpp grayscale
        if (this.getPixelFormat() == 1052676) {
            throw new ArgumentException2("Parameter is not valid");
        }
        // Any held lock blocks reads, whether or not it covers this pixel.
        if (isLocked()) {
            throw new InvalidOperationException2("Bitmap region is already locked");
        }
        int format = getPixelFormat();
        if (format == 397319) {
            // 16bpp ARGB 1555
            final short value = ((short[]) getBitmap().getRaster().getDataElements(x, y, null))[0];
            return ArgbColor.fromArgbInt(ColorConverter2.decodeArgb1555(value & 0xFFFF));
        } else if (format == 135173) {
            // 16bpp RGB 555
            final short value = ((short[]) getBitmap().getRaster().getDataElements(x, y, null))[0];
            return ArgbColor.fromArgbInt(ColorConverter2.decodeRgb555(value & 0xFFFF));
        } else if (format == 135174) {
            // 16bpp RGB 565
            final short value = ((short[]) getBitmap().getRaster().getDataElements(x, y, null))[0];
            return ArgbColor.fromArgbInt(ColorConverter2.decodeRgb565(value & 0xFFFF));
        } else if (format == 925707) {
            // 32bpp premultiplied ARGB
            final byte[] bytes = (byte[]) readPixel(x, y, this.getPixelFormat()).getPixelData().getBuffer().getData();
            final int a = bytes[3] & 0xFF;
            final float k = 255f / a;
            final int r = (int) (k * (bytes[2] & 0xFF));
            final int g = (int) (k * (bytes[1] & 0xFF));
            final int b = (int) (k * (bytes[0] & 0xFF));
            return ArgbColor.fromArgbInt((a << 24) | (r << 16) | (g << 8) | b);
        } else if (format == 139273) {
            // 32bpp RGB
            return ArgbColor.fromArgbInt((int) (0xFF000000 | readArgb(x, y).getArgbBits()));
        } else if (format == 198659) {
            // 8bpp indexed
            return readArgb(x, y);
        } else if (format == 197634) {
            // 4bpp indexed
            return ArgbColor.fromArgbInt((int) (0xFF000000 | readArgb(x, y).getArgbBits()));
        }
        // Every other format keeps getRGB's conversion unchanged.
        return readArgb(x, y);
    }

    /**
     * Sets the color of the specified pixel.
     * 
     * @param x The x-coordinate of the pixel to set.
     * @param y The y-coordinate of the pixel to set.
     * @param c A {@link ArgbColor} that represents the color to assign
     * to the pixel specified by x and y.
     */
    public void setPixel(int x, int y, ArgbColor c) {
        // Unlike getPixel, the indexed-format check comes before the bounds and lock checks.
        if (ImageBase.isIndexedFormat(this.getPixelFormat())) {
            throw new InvalidOperationException2("SetPixel is not supported for images with indexed pixel formats.");
        }
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException2("x/y must be non-negative and less than width/height");
        }
        if (isLocked()) {
            throw new InvalidOperationException2("Bitmap region is already locked");
        }
        final int fmt = getPixelFormat();
        final BufferedImage image = getBitmap();
        final int argb = c.getArgb();
        // For TYPE_INT_RGB the ARGB int is written as the raw data element, bypassing setRGB's
        // color-model conversion.
        if (image.getType() == BufferedImage.TYPE_INT_RGB) {
            image.getRaster().setDataElements(x, y, new int[] {argb});
            return;
        }
        // The three 16-bit formats pack the color with the matching encoder and write the short
        // directly; every other format goes through setRGB.
        if (fmt == 397319) {
            image.getRaster().setDataElements(x, y, new short[] {(short) ColorConverter2.encodeArgb1555(argb)});
        } else if (fmt == 135173) {
            image.getRaster().setDataElements(x, y, new short[] {(short) ColorConverter2.encodeRgb555(argb)});
        } else if (fmt == 135174) {
            image.getRaster().setDataElements(x, y, new short[] {(short) ColorConverter2.encodeRgb565(argb)});
        } else {
            image.setRGB(x, y, argb);
        }
    }

    /**
     * Creates a deep copy of this image.
     * 
     * @return A new image that is a deep copy of this instance.
     */
    public Object deepClone() {
        // Full-image bounds make cloneRegion copy every frame.
        return cloneRegion(new Rectangle2(0, 0, getWidth4(), getHeight4()));
    }

    public RasterImage2 cloneRegion(Rectangle2 rect) {
        return cloneRegion(rect, getPixelFormat());
    }

    public RasterImage2 cloneRegion(Rectangle2 rect, int format) {
        // Widens to a float rectangle so both overloads share one path.
        return cloneRegion(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), format);
    }

    public RasterImage2 cloneRegion(RectangleF2 rect, int format) {
        // A whole image means exactly origin 0,0 plus full width and height; any offset or smaller
        // rectangle copies only the current frame.
        final boolean isWholeImage = rect.getX() == 0f && rect.getY() == 0f && rect.getWidth() == getWidth4() && rect.getHeight() == getHeight4();
        if (isWholeImage) {
            return cloneAllFrames(rect, format);
        }
        return cloneSingleFrame(rect, format);
    }

    /**
     * Tiled frames are cloned and given a copy in the target format via toPixelFormat; other
     * frames go through convertFrame. The first converted frame constructs the result and later
     * ones are added with setData(true). With no frames the result is null, and the current frame
     * index is carried over only when the format is unchanged.
     */
    private RasterImage2 cloneAllFrames(RectangleF2 rect, int format) {
        RasterImage2 cloneImage = null;
        for (ImageFrame frame : getFrames()) {
            ImageFrame newFrame = null;
            final Image frameImage = frame.getImage();
            if (frameImage instanceof TiledImage) {
                final TiledImage tiledImage = (TiledImage) frameImage;
                newFrame = frame.cloneWithData(false);
                newFrame.setImage(tiledImage.toPixelFormat(format));
            } else {
                newFrame = convertFrame(rect, format, frame);
            }
            if (null == cloneImage) {
                cloneImage = new RasterImage2(newFrame);
            } else {
                cloneImage.setData(newFrame, true);
            }
        }
        final boolean isSameFormat = getPixelFormat() == format;
        if (cloneImage != null && isSameFormat) {
            cloneImage.getFrames().setCurrentIndex(getFrames().getCurrentIndex());
        }
        return cloneImage;
    }

    private RasterImage2 cloneSingleFrame(RectangleF2 rect, int format) {
        final ImageFrame copyFrame = convertFrame(rect, format, getCurrentFrame());
        final RasterImage2 cloneImage = new RasterImage2(copyFrame);
        return cloneImage;
    }

    private ImageFrame convertFrame(RectangleF2 rect, int format, ImageFrame source) {
        // Same format means a plain crop; otherwise the frame is wrapped in a temporary
        // RasterImage2 and ImageHelper.copyImage converts the rectangle, whose float bounds pass
        // through Rectangle2.fromRectangleF.
        if (this.getPixelFormat() == format) {
            return cropFrame(rect, source);
        } else {
            final RasterImage2 container = new RasterImage2(source);
            return ImageHelper.copyImage(container, format, Rectangle2.fromRectangleF(rect)).getCurrentFrame();
        }
    }

    private ImageFrame cropFrame(RectangleF2 rect, ImageFrame source) {
        // The int casts truncate the float bounds: x = 1.9 becomes 1 and a width of 10.7 becomes
        // 10.
        final BufferedImage image = ImageIoSupport.cloneImage((BufferedImage) source.getImage(), (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        // The cloned frame takes the cropped image in place of the source pixels.
        final ImageFrame newFrame = source.cloneWithData(false);
        newFrame.setImage(image);
        return newFrame;
    }

    /**
     * Locks a rectangular portion of this image and provides a
     * {@link PixelBuffer} object, which is used as a buffer for the data.
     * 
     * @param rectangle A {@link Rectangle2} structure,
     * specifying the portion of the image to lock.
     * @return The buffer for the lock region.
     */
    public synchronized PixelBuffer lockBits(Rectangle2 rectangle, int flags, int format) {
        // Delegates with padding false; both overloads are synchronized on this image and hand the
        // call to locker.
        return lockBits(rectangle, flags, format, false);
    }
    
    public synchronized PixelBuffer lockBits(Rectangle2 rectangle, int lockMode, int pixelFormat, boolean padding) {
        return locker.lockBits(rectangle, lockMode, pixelFormat, padding);
    }

    private PixelBuffer readPixel(int x, int y, int fmt) {
        // Locks a 1x1 region at (x, y) with lock mode 1 and unlocks it at once; getPixel reads the
        // returned buffer's data after the unlock.
        PixelBuffer pixelBuffer = lockBits(new Rectangle2(x, y, 1, 1), 1, fmt);
        unlockBits(pixelBuffer);
        return pixelBuffer;
    }
    
    private boolean isLocked() {
        return locker.isLocked();
    }

    /**
     * Unlocks this image from memory.
     * 
     * @param pixelBuffer A {@link PixelBuffer} that specifies the pixel buffer 
     * to unlock. This must be the same object as the one returned by
     * the {@link #lockBits} method.
     */
    public synchronized void unlockBits(PixelBuffer pixelBuffer) {
        locker.unlockBits(pixelBuffer);
    }

    /**
     * Determines the pixel format of the current frame.
     *
     * @return the pixel format
     */
    @Override
    protected int computePixelFormat() {
        // Works in stages: indexed color models are mapped by raw format and bit depth, a
        // ChromaticityColorSpace means CMYK, the stored pixelFormat then wins for some codes, and
        // otherwise the BufferedImage type and component layout decide.
        final ImageFrame frame = getCurrentFrame();
        final BufferedImage img = (BufferedImage) frame.getImage();
        final ColorModel colorModel = img.getColorModel();
        int bitsPerPixel = colorModel.getPixelSize();
        final boolean isIndexed = colorModel instanceof IndexColorModel;
        if (isIndexed) {
            // GIF palettes under 8 bits count as 8 bits yet still continue to the checks below;
            // for PNG only header depths 1, 4 and 8 return here, and any other depth falls
            // through.
            if (getRawFormat().equals(ImageFormat2.getGif()) && bitsPerPixel < Byte.SIZE) {
                bitsPerPixel = Byte.SIZE;
            } else if (getRawFormat().equals(ImageFormat2.getPng())) {
                final ImageFrame currentFrame = getCurrentFrame();
                if (currentFrame.getMetadata() instanceof PngMetadata) {
                    final int bitDepth = ((PngMetadata) currentFrame.getMetadata()).getHeader().getBitDepth();
                    // 1bpp, 4bpp and 8bpp indexed
                    switch (bitDepth) {
                        case 1: return 196865;
                        case 4: return 197634;
                        case 8: return 198659;
                    }
                }
            } else if (bitsPerPixel == Byte.SIZE) {
                return 198659;
            }
        }
        if (colorModel.getColorSpace() instanceof ChromaticityColorSpace) {
            // 32bpp CMYK
            return 8207;
        }
        final BufferedImage bmp = getBitmap();
        int format = toNativeFormat(bmp.getType(), bitsPerPixel);
        int result = 0;
        
        // The stored pixelFormat overrides detection when extractByteValue of it exceeds 32, or
        // when it equals either of the next two codes.
        if (extractByteValue(pixelFormat) > 32) {
            return pixelFormat;
        } else if (pixelFormat == 397319) {
            return pixelFormat;
        } else if (pixelFormat == 139273) {
            return pixelFormat;
        } else if (format == 0) {
            if (getRawFormat().equals(ImageFormat2.getPng())) {
                return 2498570;
            }
            final int[] componentSize = colorModel.getComponentSize();
            if (colorModel.getNumComponents() == 3) {
                // 48bpp RGB or 24bpp RGB
                if (componentSize[0] == 16) {
                    result = 1060876;
                } else {
                    result = 137224;
                }
            } else if (colorModel.getNumComponents() == 4) {
                // 64bpp or 32bpp ARGB, premultiplied or not
                if (componentSize[0] == 16) {
                    result = colorModel.isAlphaPremultiplied() ? 1851406 : 3424269;
                } else {
                    result = colorModel.isAlphaPremultiplied() ? 925707 : 2498570;
                }
            } else {
                result = format;
            }
        } else {
            result = format;
        }
        return result;
    }

    public BufferedImage getBitmap() {
        // Returns the current frame's own BufferedImage, so writes to it change this image.
        return (BufferedImage) getCurrentFrame().getImage();
    }

    public static BufferedImage bitmapOf(RasterImage2 wrapper) {
        // Null-tolerant form of getBitmap: a null wrapper gives null.
        if (wrapper == null) {
            return null;
        }
        return wrapper.getBitmap();
    }

    public static RasterImage2 fromBitmap(BufferedImage bmp) {
        return wrap(bmp, ImageFormat2.getMemoryBmp());
    }

    public static RasterImage2 wrap(BufferedImage bmp, ImageFormat2 persHint) {
        // A null bitmap gives null instead of an image; otherwise bmp is wrapped with persHint as
        // its raw format.
        if (bmp == null) {
            return null;
        }
        return new RasterImage2(bmp, persHint);
    }
}
