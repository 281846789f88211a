/*
 * A raster image that holds one or more frames and can be built from a stream, a size or another
 * image. Loading picks a codec by sniffing the stream or by a given format, adds the decoded
 * frames and records the pixel format. If no codec matches, it falls back to drawing the stream as
 * a metafile. Writing and the native-format query inspect the current frame, and the pixelFormat
 * field they share with loading. Per-pixel access converts by pixel format and refuses to run
 * while regionLock holds a locked region. Cropping always yields a new bitmap.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.bufferedimages.BufferedImageFactory;
import com.belvovio.viewer.internal.caching.CachedImage;
import com.belvovio.viewer.internal.colorspaces.CmykColorSpace;
import com.belvovio.viewer.internal.geometry.Color16Converter;
import com.belvovio.viewer.internal.c.a.t.b.geometry.GraphicsUtils2;
import com.belvovio.viewer.internal.c.a.t.b.geometry.ImageUtils;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.imageio4.RasterImageCodec;
import com.belvovio.viewer.internal.imaging3.FrameArray;
import com.belvovio.viewer.internal.imaging3.FrameDimension2;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.imaging3.MetafileImage;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.imaging3.RasterImage2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.layout6.exceptions.CodecException;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.png.bitmap.BitmapLocker;
import com.belvovio.viewer.internal.png.chunk3.PngImageMetadata;
import com.belvovio.viewer.internal.resizing.ImageResizer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class RasterBitmap extends ImageWriter2 {
    private static final ArgbColor defaultColor = ArgbColor.knownColor95().duplicate();
    /**
     * Set by the width/height/format constructor, or from a frame's "pixelFormat" property while
     * loading. Otherwise it stays 0. getNativeFormat returns it directly for a few formats.
     */
    protected int pixelFormat = 0;
    /**
     * Tracks regions taken by lockBits and released by unlockBits. getPixel and setPixel throw
     * while it reports a lock.
     */
    private final BitmapLocker regionLock;

    public RasterBitmap(ImageWriter2 original) {
        // Same size as the original, so createResized takes its plain-copy branch rather than the
        // resizer.
        this(original, original.getDimensions());
    }

    public RasterBitmap(Stream2 stream) {
        // The stream is rewound to position 0 before decoding. A null stream throws
        // ArgumentException2 before any field is set.
        this(RasterBitmap.rewind(stream), false, null);
    }

    public RasterBitmap(ImageWriter2 original, IntSize size) {
        this(original, size.getWidth(), size.getHeight());
    }

    public RasterBitmap(int width, int height) {
        this(width, height, 2498570);
    }

    public RasterBitmap(Stream2 stream, boolean useEmbeddedColorManagement) {
        this(RasterBitmap.rewind(stream), useEmbeddedColorManagement, null);
    }

    public RasterBitmap(ImageWriter2 original, int width, int height) {
        // The frame is always a freshly allocated image built by createResized, never the
        // original's own image.
        super(RasterBitmap.createResized(original, width, height), ImageFormat2.getMemoryBmp());
        regionLock = new BitmapLocker(this);
    }

    public RasterBitmap(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    /**
     * Wraps an existing frame without converting it. The pixelFormat field keeps its initial 0
     * here.
     */
    RasterBitmap(RasterImage2 rasterFrame) {
        regionLock = new BitmapLocker(this);
        // Added as the first frame, the same way load adds its first frame with false and later
        // frames with true.
        super.addFrame(rasterFrame, false);
    }

    public RasterBitmap(Image image, ImageFormat2 imageFormat) {
        super(image, imageFormat);
        regionLock = new BitmapLocker(this);
    }

    /**
     * Uses the same default format as the public width/height constructor. throwOnError is passed
     * through to the image factory.
     */
    RasterBitmap(int width, int height, boolean throwOnError) {
        this(width, height, 2498570, throwOnError);
    }

    private RasterBitmap(int width, int height, int pixelFormat, boolean throwOnError, ImageFormat2 rawFormat) {
        super(RasterBitmap.createBufferedImage(width, height, pixelFormat, throwOnError), rawFormat);
        regionLock = new BitmapLocker(this);
        this.pixelFormat = pixelFormat;
    }

    private RasterBitmap(int width, int height, int pixelFormat, boolean throwOnError) {
        this(width, height, pixelFormat, throwOnError, ImageFormat2.getMemoryBmp());
    }

    RasterBitmap(Stream2 stream, boolean useEmbeddedColorManagement, ImageFormat2 format) {
        regionLock = new BitmapLocker(this);
        // Wraps the stream for ImageIO-style reading. A null format means the codec is detected
        // from the content.
        load(new MemoryCacheImageInputStream(ColorMath.toInputStream(stream)), format);
    }

    /**
     * Returns the same stream so it can be used inline inside a this(...) call.
     */
    private static Stream2 rewind(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentException2("Value of null is not valid for 'stream'");
        }
        stream.setPosition(0L);
        return stream;
    }

    private static BufferedImage createBufferedImage(int width, int height, int rawFormat, boolean throwOnError) {
        // The product is computed in long so a large size can't wrap around. 50000 x 50000 =
        // 2,500,000,000 is at least Integer.MAX_VALUE and throws, while 1000 x 1000 passes.
        if (((long) width * (long) height) >= (long) Integer.MAX_VALUE) {
            throw new ArgumentException2("Parameter is not valid.");
        }
        return BufferedImageFactory.createImage(width, height, rawFormat, throwOnError);
    }

    /**
     * Codec choice: with no preferred format the stream is sniffed, otherwise the codec registered
     * for that format is used. No codec and no preference falls back to loadRaw. No codec for a
     * given preference throws.
     */
    private void load(MemoryCacheImageInputStream stream, ImageFormat2 preferredFormat) {
        boolean success = false;
        RasterImageCodec codec = null;
        if (preferredFormat == null) {
            codec = RasterImageCodec.openReader(stream);
        } else {
            codec = RasterImageCodec.forFormat(preferredFormat);
        }
        if (codec == null && preferredFormat == null) {
            if (loadRaw(stream)) {
                return;
            }
            throw new ArgumentException2("Error loading file: Unsupported file format", "input");
        }
        if (codec == null) {
            throw new ArgumentNullException3("ImageCodec was not found for format: " + preferredFormat.toString());
        }
        try {
            codec.setInput4(stream);
            // The icon branch is taken only when the format was detected, not when it was
            // requested.
            if (codec.getFormat().equals(ImageFormat2.getIcon()) && preferredFormat == null) {
                // only the last frame of an icon is kept
                RasterImage2 frame = null;
                RasterImage2 lastFrame = null;
                frame = codec.readFrame();
                lastFrame = frame;
                while (frame != null) {
                    lastFrame = frame;
                    frame = codec.readNextFrame();
                }
                // The pixel format comes from the kept frame. If the first read returned null,
                // lastFrame is null and readPixelFormat leaves the field unchanged.
                readPixelFormat(lastFrame);
                super.addFrame(lastFrame, false);
            } else {
                // The pixel format is taken from the first frame only. Each further frame is
                // appended until readNextFrame returns null.
                RasterImage2 frame = codec.readFrame();
                readPixelFormat(frame);
                super.addFrame(frame, false);
                frame = codec.readNextFrame();
                while (frame != null) {
                    super.addFrame(frame, true);
                    frame = codec.readNextFrame();
                }
            }

            // These bits are set on the inherited flags only after every frame was read.
            this.flags |= 0x12000;
            success = true;
        } catch (CodecException e) {
            throw e;
        } finally {
            if (codec != null) {
                codec.dispose11();
            }

            if (!success) {
                this.dispose();
            }
        }
    }

    // Fallback when no codec recognises the stream: draw it as a metafile
    private boolean loadRaw(MemoryCacheImageInputStream stream) {
        try {
            // Reads the rest of the stream fully into memory. Any exception while parsing or
            // drawing makes this return false, so load reports an unsupported format.
            MetafileImage metafileImage = new MetafileImage(Stream2.wrap(ColorMath.readAll(stream)));

            int width = metafileImage.getWidth56();
            int height = metafileImage.getHeight50();
            // The target raster gets the metafile's size and the constructors' default format. It
            // becomes the only frame, and the metafile is then painted onto it through a canvas.
            BufferedImage image = BufferedImageFactory.createImage(width, height, 2498570);
            super.addFrame(new RasterImage2(image, null, ImageFormat2.getMemoryBmp(), GraphicsUtils2.getDpiX(), GraphicsUtils2.getDpiY(), FrameDimension2.getPage()), false);

            Canvas2.fromImage(this).drawImage(metafileImage, 0, 0, width, height);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void readPixelFormat(RasterImage2 frame) {
        // The property must hold an Integer. If the frame is null or has no such property, the
        // field keeps its previous value.
        if (frame != null && frame.getProperty("pixelFormat") != null) {
            pixelFormat = (Integer) frame.getProperty("pixelFormat");
        }
    }

    /**
     * Bounds are half-open: for a width of 10, x from 0 to 9 passes and x = 10 fails.
     */
    private boolean containsPoint(int x, int y) {
        return inBounds(x, y, getWidth56(), getHeight50());
    }

    private boolean inBounds(int x, int y, int width, int height) {
        return (x >= 0 && x < width && y >= 0 && y < height);
    }

    @Override
    protected void writeImage(ImageOutputStream outStream, Stream2 stream, RasterImageCodec codec, FrameArray frameDim) {
        // Only the current frame is flushed and given metadata before the codec is set up.
        RasterImage2 frame = this.getCurrentFrame();

        frame.getImage().flush();
        writeMetadata(frameDim, frame);

        // GIF, TIFF, JPEG and PNG codecs take the Stream2. Every other format writes to the
        // ImageOutputStream.
        if (codec.getFormat().equals(ImageFormat2.getGif()) || codec.getFormat().equals(ImageFormat2.getTiff()) || codec.getFormat().equals(ImageFormat2.getJpeg()) || codec.getFormat().equals(ImageFormat2.getPng())) {
            codec.setInput4(stream);
        } else {
            codec.setInput4(outStream);
        }

        // With the inherited writing flag set, TIFF and GIF start a sequence and write only the
        // current frame. Without it, TIFF writes one frame, while GIF and all other formats write
        // every frame.
        if (codec.getFormat().equals(ImageFormat2.getTiff())) {
            if (writing) {
                codec.beginWriteSequence();
                codec.writeSequenceFrame(frame);
            } else {
                codec.writeFrame(frame);
            }
        } else if (codec.getFormat().equals(ImageFormat2.getGif())) {
            if (writing) {
                codec.beginWriteSequence();
                codec.writeSequenceFrame(frame);
            } else {
                codec.writeFrames(getFrames());
            }
        } else {
            codec.writeFrames(getFrames());
        }
    }

    /**
     * The size is checked before the null check. A different size is scaled by the resizer; the
     * same size is drawn into a new buffer. Both paths allocate the constructors' default format,
     * so the result never shares pixels with the original.
     */
    private static Image createResized(ImageWriter2 original, int width, int height) {
        if (((long) width * (long) height) >= (long) Integer.MAX_VALUE) {
            throw new ArgumentException2("Parameter is not valid.");
        }
        if (original == null) {
            throw new ArgumentNullException3("original");
        }

        boolean scaledCopy = original.getWidth56() != width || original.getHeight50() != height;
        if (scaledCopy) {
            BufferedImage resizedBitmap = BufferedImageFactory.createImage(width, height, 2498570);
            ImageResizer imageResizer = new ImageResizer();
            imageResizer.resize((BufferedImage) original.getCurrentFrame().getImage(), resizedBitmap);
            return resizedBitmap;
        } else {
            BufferedImage resizedBitmap = BufferedImageFactory.createImage(width, height, 2498570);
            Graphics2D g = resizedBitmap.createGraphics();
            g.drawImage(original.getCurrentFrame().getImage(), 0, 0, null);
            g.dispose();
            return resizedBitmap;
        }
    }

    /**
     * getRGB converts the stored pixel through the image's color model into a packed ARGB int.
     */
    protected ArgbColor readPixel(int x, int y) {
        return ArgbColor.fromArgbInt(getBufferedImage().getRGB(x, y));
    }

    /**
     * Checks run in a fixed order: bounds first, then the rejected format 1052676, then the lock.
     * An out-of-range point therefore fails before the format is examined.
     */
    public ArgbColor getPixel(int x, int y) {
        if (!containsPoint(x, y)) {
            throw new ArgumentOutOfRangeException2("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + this.getWidth56() + "," + this.getHeight50() + ")");
        }

        if (this.getPixelFormat() == 1052676)
            throw new ArgumentException2("Parameter is not valid");

        if (this.isLocked()) {
            throw new InvalidOperationException2("Bitmap region is already locked");
        }

        // 16-bit formats keep one short per pixel
        int pixFormat = this.getPixelFormat();
        // The short is masked with 0xFFFF so it isn't sign-extended. A stored -1 becomes 65535,
        // not -1.
        if (pixFormat == 397319)
            return ArgbColor.fromArgbInt(Color16Converter.argb1555ToArgb(((short[]) getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xFFFF));

        if (pixFormat == 135173)
            return ArgbColor.fromArgbInt(Color16Converter.rgb555ToArgb(((short[]) getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xFFFF));

        if (pixFormat == 135174)
            return ArgbColor.fromArgbInt(Color16Converter.rgb565ToArgb(((short[]) getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xFFFF));

        // Reads a 1x1 region through lockBits and unlockBits. This comes after the isLocked check,
        // so it doesn't collide with an outside lock.
        if (pixFormat == 925707) {
            // undo the alpha premultiplication
            byte[] pixelData = (byte[]) readRegion(x, y, this.getPixelFormat()).getBuffer().getArray().getData();
            // Byte 3 holds alpha, and bytes 2, 1 and 0 are scaled back into red, green and blue.
            // With alpha 128, the factor is 255 / 128 ≈ 1.99, so a stored 64 becomes 127.
            int alphaValue = ((int) (0xFF & pixelData[3]));
            float normFactor = 255.0f / alphaValue;
            return ArgbColor.fromArgbInt((alphaValue << 24) | (((int) (normFactor * (0xFF & pixelData[2]))) << 16) | (((int) (normFactor * (0xFF & pixelData[1]))) << 8) | ((int) (normFactor * (0xFF & pixelData[0]))));
        }

        // OR-ing 0xFF000000 reports the pixel as fully opaque whatever alpha was stored. For
        // example, 0x00123456 becomes 0xFF123456.
        if (pixFormat == 139273)
            return ArgbColor.fromArgbInt((int) (0xFF000000L | readPixel(x, y).getArgbLong()));

        if (pixFormat == 198659)
            return readPixel(x, y);

        if (pixFormat == 197634)
            return ArgbColor.fromArgbInt((int) (0xFF000000L | readPixel(x, y).getArgbLong()));

        return readPixel(x, y);
    }

    /**
     * The check order here differs from getPixel. Indexed formats are rejected first, then
     * out-of-range points, then a held lock.
     */
    public void setPixel(int x, int y, ArgbColor color) {
        if (hasFlag16(getPixelFormat()))
            throw new InvalidOperationException2("SetPixel is not supported for images with indexed pixel formats.");

        if (!containsPoint(x, y))
            throw new ArgumentOutOfRangeException2("x/y must be non-negative and less than width/height");

        if (isLocked())
            throw new InvalidOperationException2("Bitmap region is already locked");

        int pixFormat = getPixelFormat();
        BufferedImage img = getBufferedImage();
        int argb = color.getArgb();
        // The image type is tested before the pixelFormat field. A TYPE_INT_RGB image therefore
        // always takes the raw int write, whatever format the field records.
        if (img.getType() == BufferedImage.TYPE_INT_RGB)
            img.getRaster().setDataElements(x, y, new int[]{argb});
        else if (pixFormat == 397319)
            img.getRaster().setDataElements(x, y, new short[]{(short) Color16Converter.argbToArgb1555(argb)});
        else if (pixFormat == 135173)
            img.getRaster().setDataElements(x, y, new short[]{(short) Color16Converter.argbToRgb555(argb)});
        else if (pixFormat == 135174)
            img.getRaster().setDataElements(x, y, new short[]{(short) Color16Converter.argbToRgb565(argb)});
        else
            img.setRGB(x, y, argb);
    }

    /**
     * A full-size crop makes transform take its all-frames path, so every frame is copied.
     */
    @Override
    public Object copy() {
        return this.crop(new IntRectangle(0, 0, getWidth56(), getHeight50()));
    }

    public RasterBitmap crop(IntRectangle cropArea) {
        return crop(cropArea, this.getPixelFormat());
    }

    public RasterBitmap crop(IntRectangle cropArea, int format) {
        // The integer rectangle is widened to floats unchanged. transformImage truncates it back
        // with (int) casts.
        return transform(new FloatRectangle((float) cropArea.getX(), (float) cropArea.getY(), (float) cropArea.getWidth(), (float) cropArea.getHeight()), format);
    }

    public RasterBitmap transform(FloatRectangle region, int pixelFormat) {
        // The all-frames path is taken only for a region equal to the whole image. For a 100x50
        // bitmap, (0, 0, 100, 50) copies all frames, while (10, 0, 90, 50) crops only the current
        // frame.
        boolean translate = (region.getX() == 0 && region.getY() == 0 && region.getWidth() == getWidth56() && region.getHeight() == getHeight50());
        if (translate) {
            return this.translate(region, pixelFormat);
        } else {
            return this.transformCopy(region, pixelFormat);
        }
    }

    /**
     * Frames holding a CachedImage are converted with toPixelFormat; the others go through
     * transformPage. The first result frame creates the bitmap and later ones are appended. With
     * no frames this returns null.
     */
    private RasterBitmap translate(FloatRectangle region, int pixelFormat) {
        RasterBitmap result = null;
        for (RasterImage2 frame : getFrames()) {

            RasterImage2 tframe = null;
            Image img = frame.getImage();
            if (img instanceof CachedImage) {
                CachedImage cachedImage = (CachedImage) img;
                tframe = frame.copy(false);
                tframe.setImage(cachedImage.toPixelFormat(pixelFormat));
            } else {
                tframe = this.transformPage(region, pixelFormat, frame);
            }
            if (result == null) {
                result = new RasterBitmap(tframe);
            } else {
                result.addFrame(tframe, true);
            }
        }

        // The source's active frame index is carried over only when the target format equals this
        // bitmap's format.
        boolean remainsDirty = (this.getPixelFormat() == pixelFormat);
        if (result != null && remainsDirty) {
            result.getFrames().setActiveFrameIndex(this.getFrames().getActiveFrameIndex());
        }
        return result;
    }

    private RasterBitmap transformCopy(FloatRectangle region, int pixelFormat) {
        RasterImage2 tframe = this.transformPage(region, pixelFormat, this.getCurrentFrame());
        return new RasterBitmap(tframe);
    }

    /**
     * If the format matches, the frame is cut out as a subimage. Otherwise it is wrapped in a
     * temporary bitmap that copyImageRegion crops and converts.
     */
    private RasterImage2 transformPage(FloatRectangle region, int pixelFormat, RasterImage2 rasterFrame) {
        boolean nosync = (this.getPixelFormat() == pixelFormat);
        if (nosync) {
            return transformImage(region, rasterFrame);
        } else {
            RasterBitmap resized = new RasterBitmap(rasterFrame);
            resized = ImageUtils.copyImageRegion(resized, pixelFormat, IntRectangle.fromFloatRect(region));
            return resized.getCurrentFrame();
        }
    }

    private RasterImage2 transformImage(FloatRectangle region, RasterImage2 rasterFrame) {
        // Float coordinates are truncated, not rounded: 10.7 becomes 10.
        BufferedImage subimage = ColorMath.getSubimage((BufferedImage) rasterFrame.getImage(), (int) region.getX(), (int) region.getY(), (int) region.getWidth(), (int) region.getHeight());
        // The frame is copied and only its image is replaced, so the other frame data comes from
        // the source frame.
        RasterImage2 tframe = rasterFrame.copy(false);
        tframe.setImage(subimage);
        return tframe;
    }

    /**
     * Synchronized on this bitmap, like unlockBits, so lock and unlock calls on one bitmap don't
     * interleave.
     */
    public synchronized RasterFrame lockBits(IntRectangle defaultRegion, int accessMode, int format) {
        return lockBits(defaultRegion, accessMode, format, false);
    }

    public synchronized RasterFrame lockBits(IntRectangle defaultRegion, int accessMode, int format, boolean useEmbeddedColors) {
        return regionLock.lock(defaultRegion, accessMode, format, useEmbeddedColors);
    }

    /**
     * Locks a single pixel and unlocks it right away. getPixel reads the returned frame's buffer
     * after the unlock.
     */
    private RasterFrame readRegion(int x, int y, int format) {
        RasterFrame rdf = this.lockBits(new IntRectangle(x, y, 1, 1), 1, format);
        this.unlockBits(rdf);
        return rdf;
    }

    private boolean isLocked() {
        return regionLock.isLocked();
    }

    public synchronized void unlockBits(RasterFrame bmpData) {
        regionLock.unlock(bmpData);
    }

    /**
     * Derives a format code from the current frame's color model. Indexed models are handled
     * first, then CMYK. Next the pixelFormat field wins for over-32-bit formats and two specific
     * codes. Last comes the type-based mapping, with a fallback by component layout.
     */
    @Override
    protected int getNativeFormat() {

        BufferedImage bf = (BufferedImage) this.getCurrentFrame().getImage();
        ColorModel cm = bf.getColorModel();

        int bitsperpixel = cm.getPixelSize();

        if (cm instanceof IndexColorModel) {
            // An indexed GIF with fewer than 8 bits is treated as 8-bit before the type-based
            // mapping.
            if (getEncoderType().equals(ImageFormat2.getGif()) && bitsperpixel < 8) {
                bitsperpixel = 8;
            } else if (getEncoderType().equals(ImageFormat2.getPng())) {
                // indexed PNG takes its bit depth from the metadata
                RasterImage2 frame = this.getCurrentFrame();
                if (frame.getMetadata() instanceof PngImageMetadata) {
                    PngImageMetadata mdata = ((PngImageMetadata) frame.getMetadata());
                    // Only bit depths 1, 4 and 8 map to a code here. Any other depth, or metadata
                    // of another kind, falls through to the later checks.
                    int bpv = mdata.getHeader().getBitDepth();
                    if (bpv == 1) return 196865;
                    else if (bpv == 4) return 197634;
                    else if (bpv == 8) return 198659;
                }
            } else if (bitsperpixel == 8) {
                return 198659;
            }
        }

        if (cm.getColorSpace() instanceof CmykColorSpace) //CMYK
            return 8207;

        int retpf = ImageWriter2.toNativeFormat(getBufferedImage().getType(), bitsperpixel);
        if (ImageWriter2.getBitsPerPixel(pixelFormat) > 32)
            return pixelFormat;
        if (pixelFormat == 397319)
            return pixelFormat;
        if (pixelFormat == 139273)
            return pixelFormat;

        // The fallback runs only when the type-based mapping returns 0. Three 8-bit components
        // give 137224, and four 16-bit non-premultiplied components give 3424269. Other component
        // counts return 0.
        if (retpf == 0) {
            if (getEncoderType().equals(ImageFormat2.getPng()))
                return 2498570;

            int[] szs = cm.getComponentSize();
            if (cm.getNumComponents() == 3) {
                if (szs[0] == 16)
                    return 1060876;
                return 137224;
            } else if (cm.getNumComponents() == 4) {
                if (szs[0] == 16)
                    return cm.isAlphaPremultiplied() ? 1851406 : 3424269;
                else
                    return cm.isAlphaPremultiplied() ? 925707 : 2498570;
            }
        }
        return retpf;
    }

    /**
     * The cast throws ClassCastException if the current frame's image is not a BufferedImage.
     */
    public BufferedImage getBufferedImage() {
        return (BufferedImage) getCurrentFrame().getImage();
    }

    public static BufferedImage toBufferedImage(RasterBitmap bitmap) {
        return bitmap == null ? null : bitmap.getBufferedImage();
    }

    public static RasterBitmap wrap(BufferedImage image) {
        return wrap(image, ImageFormat2.getMemoryBmp());
    }

    /**
     * A null image gives null rather than throwing. Otherwise a new bitmap wraps the given image
     * with the chosen raw format.
     */
    public static RasterBitmap wrap(BufferedImage image, ImageFormat2 rawFormat) {
        return image == null ? null : new RasterBitmap(image, rawFormat);
    }
}
