/*
 * Holds one or more decoded or freshly allocated image frames as a raster image, with single-pixel
 * reads and writes, cropping with optional format conversion, resizing and region locking. Frames
 * come from an ImageCodec chosen by sniffing a rewound stream or by an explicit format, from a new
 * BufferedImage built for a pixel format code, or from scaling another RasterImage2. Pixel access
 * goes through the first frame's BufferedImage, and 16-bit packed codes are converted through
 * ColorPacker. getPixel and setPixel refuse to run while the shared BitmapLocker reports a lock,
 * so every lockRegion result must be unlocked first.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.embedded.dotnet.imaging.internal.conversion.ColorPacker;
import com.belvovio.viewer.internal.embedded.dotnet.imaging.internal.conversion.ImageConverter;
import com.belvovio.viewer.internal.embedded.dotnet.imaging.internal.png.PngMetadata;
import com.belvovio.viewer.internal.embedded.dotnet.imaging.internal.colorspace.CompositeColorSpace;
import com.belvovio.viewer.internal.embedded.dotnet.imaging.internal.imageops.AffineImageOp;
import com.belvovio.viewer.internal.c.a.n.internal.locking.BitmapLocker;
import com.belvovio.viewer.internal.embedded.dotnet.imaging.internal.stream.ImageCodec;
import com.belvovio.viewer.internal.c.a.n.internal.stream.ImageSourceInputStream;
import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;
import com.belvovio.viewer.internal.imaging.colormodel.BufferedImageFactory2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.metafile2.Frame;
import com.belvovio.viewer.internal.metafile2.FrameImage;
import com.belvovio.viewer.internal.metafile2.FrameList;
import com.belvovio.viewer.internal.metafile2.PixelFormats;
import com.belvovio.viewer.internal.metafile2.WellKnownId;
import com.belvovio.viewer.internal.embedded.dotnet.imaging.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.embedded.dotnet.imaging.system.exceptions.IO.IOException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class Bitmap2 extends RasterImage2 {

    /**
     * The pixel format.
     */
    protected int pixelFormat = 0;
    /**
     * Assigned only by the (width, height, pixelFormat) constructor; every other constructor
     * leaves it null.
     */
    private ColorModel colorModel = null;
    /**
     * Lock state shared by lockRegion, unlock, lockPixelData and the isLocked checks in getPixel
     * and setPixel; it is handed this bitmap on construction.
     */
    private BitmapLocker regionLocks = new BitmapLocker(this);

    /**
     * Initializes a new instance of the {@link Bitmap2} class.
     *
     * @param frame The frame.
     */
    Bitmap2(FrameImage frame) {
        // Adds the frame with false, as load does for a first frame; cropToFormat uses this to
        // start its result and appends the later frames with true.
        super.addFrame(frame, false);
    }

    /**
     * Initializes a new instance of the {@link Bitmap2} class.
     *
     * @param original The original.
     */
    public Bitmap2(RasterImage2 original) {
        // The original's getResolution() value is passed as the size argument, so its width and
        // height become the copy's dimensions.
        this(original, original.getResolution());
    }

    /**
     * Initializes a new instance of the {@link Bitmap2} class.
     *
     * @param original The original.
     * @param newSize  The new size.
     */
    public Bitmap2(RasterImage2 original, DiagonalPaintContext newSize) {
        this(original, newSize.getWidth(), newSize.getHeight());
    }

    /**
     * Initializes a new instance of the {@link Bitmap2} class.
     *
     * @param original  The original.
     * @param newWidth  New width.
     * @param newHeight New height.
     */
    public Bitmap2(RasterImage2 original, int newWidth, int newHeight) {
        // resizeImage runs before the superclass constructor, so a null original fails there with
        // ArgumentNullException and no instance is built.
        super(resizeImage(original, newWidth, newHeight), ImageFormat.getMemoryBmp());
    }

    Bitmap2(Image img1, ImageFormat imageFormat) {
        super(img1, imageFormat);
    }

    /**
     * Initializes a new instance of the {@link Bitmap2} class.
     *
     * @param width  Width.
     * @param height Height.
     */
    public Bitmap2(int width, int height) {
        // Uses 2498570, the same default format code that resizeImage allocates with.
        this(width, height, 2498570);
    }

    /**
     * Initializes a new instance of the {@link Bitmap2} class.
     *
     * @param width      Width.
     * @param height     Height.
     * @param pixelFormat The pixel format.
     */
    public Bitmap2(int width, int height, int pixelFormat) {
        super(createBufferedImage(width, height, pixelFormat), ImageFormat.getMemoryBmp());
        this.pixelFormat = pixelFormat;
        int[] mask = PixelFormats.getMasks(pixelFormat);
        // Missing masks default to 0; for example a three-entry mask array gives an alpha mask of
        // 0, and the bit depth comes from getBitsPerPixel for the same code.
        colorModel = new DirectColorModel(getBitsPerPixel(pixelFormat), mask[0], mask.length > 1 ? mask[1] : 0, mask.length > 2 ? mask[2] : 0, mask.length > 3 ? mask[3] : 0);
    }

    /**
     * Initializes a new instance of the {@link Bitmap2} class.
     *
     * @param stream Raw image stream.
     */
    public Bitmap2(ByteStream stream) {
        // A null stream is rejected with ArgumentException, and the null format makes load pick
        // the codec by sniffing the content.
        this(rewindInputStream(stream), false, null);
    }

    private static ByteStream rewindInputStream(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }

        // Rewinding lets a stream that was already read be decoded from its first byte, which
        // format sniffing needs.
        stream.setPosition(0L);
        return stream;
    }

    /**
     * Creates the buffered image of the specified width and height.
     *
     * @param width      The width.
     * @param height     The height.
     * @param pixelFormat The pixel format.
     * @return The buffered image.
     */
    public static BufferedImage createBufferedImage(int width, int height, int pixelFormat) {
        return BufferedImageFactory2.createImage(width, height, pixelFormat);
    }

    Bitmap2(ByteStream stream, boolean ignoreStreamClosing, ImageFormat imageFormat) {
        // The wrapper gives load the MemoryCacheImageInputStream view that ImageCodec lookup and
        // open take.
        ImageSourceInputStream imageInputStream = new ImageSourceInputStream(stream);
        load(imageInputStream, imageFormat);
    }

    private void load(MemoryCacheImageInputStream stream, ImageFormat imageFormat) {
        ImageCodec imageCodec = null;
        // Without a format the codec is found from the stream content, otherwise from the format
        // alone.
        if (imageFormat == null) {
            imageCodec = ImageCodec.findByStream(stream);
        } else {
            imageCodec = ImageCodec.findByFormat(imageFormat);
        }

        // The two failures throw different exceptions: unrecognised content gives
        // ArgumentException, and an explicit format with no codec gives ArgumentNullException
        // naming that format.
        if (imageCodec == null && imageFormat == null) {
            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        }

        if (imageCodec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + imageFormat.toString());
        }

        try {
            imageCodec.open(stream);

            // Only for auto-detected icon files: every frame is read and only the last one is
            // kept, so an icon with three entries yields a one-frame bitmap holding the third; an
            // explicit icon format takes the else branch and keeps all frames.
            if (imageCodec.getFormat().equals(ImageFormat.getIcon()) && imageFormat == null) {
                FrameImage frameImage = imageCodec.getFirstFrame();
                FrameImage lastFrame;

                lastFrame = frameImage;
                while (frameImage != null) {
                    lastFrame = frameImage;
                    frameImage = imageCodec.getNextFrame();
                }
                readPixelFormat(lastFrame);
                super.addFrame(lastFrame, false);
            } else {
                FrameImage frameImage = imageCodec.getFirstFrame();
                // The first frame alone sets pixelFormat; later frames are appended with true and
                // do not change it.
                readPixelFormat(frameImage);
                super.addFrame(frameImage, false);
                frameImage = imageCodec.getNextFrame();

                while (frameImage != null) {
                    super.addFrame(frameImage, true);
                    frameImage = imageCodec.getNextFrame();
                }
            }

            // ORs bits 0x12000 into the inherited flags only after every frame was added, so an
            // exception while reading leaves them unset.
            flags = flags | 0x12000;
        } catch (IOException exc) {
            throw exc;
        }
        finally {
            // The codec is disposed on success and on failure alike; frames already added stay on
            // this bitmap.
            if (imageCodec != null) {
                imageCodec.dispose();
            }
        }
    }

    private void readPixelFormat(FrameImage frameImage) {
        // pixelFormat is overwritten only when the frame carries a pixelFormat property, and that
        // value must be an Integer or the cast throws ClassCastException.
        if (frameImage != null && frameImage.getProperty("pixelFormat") != null) {
            pixelFormat = (Integer) frameImage.getProperty("pixelFormat");
        }
    }

    private boolean isInBounds(int x, int y) {
        return inBounds(x, y, getWidth(), getHeight());
    }

    private boolean inBounds(int x, int y, int width, int height) {
        // Half-open ranges: with width 10, x = 0 through 9 pass and x = 10 fails.
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    @Override
    protected void writeImage(ImageOutputStream outputStream, ImageCodec encoder, FrameList frames, ByteStream rawStream) {
        FrameImage firstFrame = getFrame();
        // The first frame's image is flushed and the metadata applied before anything is handed to
        // the encoder.
        firstFrame.getImage().flush();

        applyMetadata(frames, firstFrame);

        // GIF, TIFF, JPEG and PNG encoders are bound to rawStream; every other format is bound to
        // the ImageOutputStream.
        if (!encoder.getFormat().equals(ImageFormat.getGif())
                && !encoder.getFormat().equals(ImageFormat.getTiff())
                && !encoder.getFormat().equals(ImageFormat.getJpeg())
                && !encoder.getFormat().equals(ImageFormat.getPng())) {
            encoder.write(outputStream);
        } else {
            encoder.write(rawStream);
        }
        if (encoder.getFormat().equals(ImageFormat.getTiff())) {
            // With cacheOutput, TIFF writes only the first frame after flushing the encoder;
            // otherwise a one-entry FrameList holding Frame(WellKnownId.ID_3, 2) is applied as
            // metadata and writeMulti is called with the first frame.
            if (cacheOutput) {
                encoder.flush();
                encoder.write(firstFrame);
            } else {
                final FrameList tempFrames = new FrameList(1);
                tempFrames.getFrames()[0] = new Frame(WellKnownId.ID_3, 2);
                applyMetadata(tempFrames, firstFrame);
                encoder.writeMulti(firstFrame);
            }
        } else {
            // GIF writes just the first frame when cacheOutput is set and the whole frame list
            // otherwise; every other format always writes the whole frame list.
            if (encoder.getFormat().equals(ImageFormat.getGif())) {
                if (cacheOutput) {
                    encoder.flush();
                    encoder.write(firstFrame);
                } else {
                    encoder.write(getFrameList());
                }
            } else {
                encoder.write(getFrameList());
            }
        }
    }

    private static Image resizeImage(RasterImage2 original, final int newWidth, final int newHeight) {
        if (original == null) {
            throw new ArgumentNullException("original");
        }

        BufferedImage bufferedImage = null;
        Image inputImage = null;
        java.awt.Image outputImg;
        AffineTransform imageResult;

        java.awt.Graphics2D graphics2D;
        // Per-axis scale factors; for example 200x100 resized to 100x50 gives 0.5 on each axis.
        double xMultiplier = (double) newWidth / original.getWidth();
        double yMultiplier = (double) newHeight / original.getHeight();
        boolean needTransform = original.getWidth() != newWidth || original.getHeight() != newHeight;
        boolean isAlphaImage = RasterImage2.hasAlphaFlag(original.getPixelFormat());
        // Images without the alpha flag are scaled with getScaledInstance(SCALE_SMOOTH) and drawn
        // into a new image of format 2498570.
        if (needTransform && !isAlphaImage) {
            inputImage = original.getFrame().getImage();
            outputImg = inputImage.getScaledInstance(newWidth, newHeight, java.awt.Image.SCALE_SMOOTH);
            bufferedImage = BufferedImageFactory2.createImage(outputImg.getWidth(null), outputImg.getHeight(null), 2498570);
            graphics2D = bufferedImage.createGraphics();
            graphics2D.drawImage(outputImg, 0, 0, null);
            graphics2D.dispose();
        } else {
            // Reached for unchanged sizes and for alpha images; either way a fresh copy in format
            // 2498570 is drawn, so an unchanged size still returns a new image rather than the
            // original.
            inputImage = original.getFrame().getImage();
            bufferedImage = BufferedImageFactory2.createImage(original.getWidth(), original.getHeight(), 2498570);
            graphics2D = bufferedImage.createGraphics();
            graphics2D.drawImage(inputImage, 0, 0, null);
            graphics2D.dispose();
        }
        // Alpha images are scaled only here, on the copy, with an AffineImageOp built from the
        // scale transform.
        if (needTransform && isAlphaImage) {
            imageResult = java.awt.geom.AffineTransform.getScaleInstance(xMultiplier, yMultiplier);
            AffineImageOp imageOp = new AffineImageOp(imageResult, 2);
            bufferedImage = imageOp.apply(bufferedImage, null);
            // When either factor is below 1 the scaled image is passed through
            // ImageConverter.convert inside a temporary Bitmap2; with factors of 0.5 it is
            // converted, with 2.0 and 1.5 it is not.
            if (xMultiplier < 1 || yMultiplier < 1) {
                bufferedImage = (BufferedImage) ImageConverter.convert(new Bitmap2(bufferedImage, ImageFormat.getMemoryBmp())).getFrame().getImage();
            }
            return bufferedImage;
        }

        return bufferedImage;
    }

    protected ArgbColor getArgbPixel(int x, int y) {
        // No bounds or lock check; getRGB returns the pixel as a default sRGB ARGB int, so callers
        // check first.
        return ArgbColor.fromInt(getBufferedImage().getRGB(x, y));
    }

    /**
     * Gets the pixel data.
     *
     * @param x X value.
     * @param y Y value.
     * @return Pixel data.
     */
    public ArgbColor getPixel(int x, int y) {
        // The message reports both the requested coordinates and the image size.
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException(
                    "x/y (" + x + ", " + y + ") must be non-negative and less than width/height" + "(" + this.getWidth() + "," + this.getHeight() + ")");
        }

        if (isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        // The stored format code, not the raster type, picks the decoding branch.
        int pixelType = getPixelFormat();
        ArgbColor result;
        if (pixelType == 397319) {
            short[] shortPixel = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            // Masking with 0xFFFF drops the sign extension of the short, so a raw value of -1
            // becomes 0xFFFF before ColorPacker unpacks it.
            int argb = shortPixel[0] & 0xFFFF;
            result = ArgbColor.fromInt(ColorPacker.unpackRgb555(argb));
        } else if (pixelType == 135173) {
            short[] shortPixel = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            int argb = shortPixel[0] & 0xFFFF;
            result = ArgbColor.fromInt(ColorPacker.unpackRgb565(argb));
        } else if (pixelType == 135174) {
            short[] shortPixel = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            int argb = shortPixel[0] & 0xFFFF;
            result = ArgbColor.fromInt(ColorPacker.unpackArgb1555(argb));
        } else if (pixelType == 925707) {
            // Reads the pixel through lockPixelData, which takes and releases a 1x1 lock; the
            // bytes are taken as blue, green, red and alpha at indexes 0 to 3.
            byte[] bytePixel = (byte[]) lockPixelData(x, y, getPixelFormat()).getPixels().getBuffer().getArray();
            // in this format data are already pre-multiplied by the alpha value
            int alpha = 0xFF & bytePixel[3];

            // unpre-multiply alpha value
            float factor = 255.0f / alpha;

            int opaquePixel = alpha << 24 | // use alpha value
                    (int) (factor * (0xFF & bytePixel[2])) << 16 | // red
                    (int) (factor * (0xFF & bytePixel[1])) << 8 |  // green
                    (int) (factor * (0xFF & bytePixel[0]));
            result = ArgbColor.fromInt(opaquePixel);
        } else if (pixelType == 139273) {
            // The int literal sign-extends to 0xFFFFFFFFFF000000L, and the cast back to int keeps
            // the low 32 bits, so 0x00123456 becomes 0xFF123456 with alpha forced opaque.
            long mask = 0xFF000000;
            result = ArgbColor.fromInt((int) (mask | getArgbPixel(x, y).getArgb()));
        } else if (hasAlphaFlag(pixelType) && pixelType == 198659) {
            result = getArgbPixel(x, y);
        } else if (pixelType == 197634) {
            // Same opaque forcing as above, written with an explicit long mask.
            result = ArgbColor.fromInt((int) (0xFFFFFFFFFF000000L | getArgbPixel(x, y).getArgb()));
        } else {
            result = getArgbPixel(x, y);
        }

        return result;
    }

    /**
     * Sets the pixel data.
     *
     * @param x     X value.
     * @param y     Y value.
     * @param color Pixel data.
     */
    public void setPixel(int x, int y, ArgbColor color) {
        // Any format for which hasAlphaFlag is true is refused before the bounds and lock checks
        // run.
        if (hasAlphaFlag(getPixelFormat())) {
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        }

        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        }

        if (isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int pixelType = getPixelFormat();
        BufferedImage imageToSet = getBufferedImage();
        int provideValue = color.toInt();
        // Checked before the format codes, so a TYPE_INT_RGB raster takes the raw int write even
        // if pixelFormat holds a 16-bit code.
        if (imageToSet.getType() == java.awt.image.BufferedImage.TYPE_INT_RGB) {
            imageToSet.getRaster().setDataElements(x, y, new int[]{provideValue});
        } else if (pixelType == 397319) {
            // 16-bit formats store the ARGB value packed by the matching ColorPacker method as a
            // single short sample.
            imageToSet.getRaster().setDataElements(x, y, new short[]{(short) ColorPacker.packRgb555(provideValue)});
        } else if (pixelType == 135173) {
            imageToSet.getRaster().setDataElements(x, y, new short[]{(short) ColorPacker.packRgb565(provideValue)});
        } else if (pixelType == 135174) {
            imageToSet.getRaster().setDataElements(x, y, new short[]{(short) ColorPacker.packArgb1555(provideValue)});
        } else {
            // setRGB converts the sRGB ARGB int into the image's own colour model.
            imageToSet.setRGB(x, y, provideValue);
        }
    }

    //region Cloning

    /**
     * Clones this {@link Bitmap2}.
     *
     * @return Cloning result.
     */
    @Override
    public Object deepClone() {
        // Crops a rectangle covering the whole image in the current format, so every frame is
        // carried into the clone.
        Bitmap2 bmp = getRegion(new IntRectangle(0, 0, this.getWidth(), this.getHeight()));
        return bmp;
    }

    /**
     * Gets the section of a {@link Bitmap2}.
     *
     * @param rectangle Bounding rectangle.
     * @return Cut bitmap.
     */
    public Bitmap2 getRegion(IntRectangle rectangle) {
        return getRegionInFormat(rectangle, this.getPixelFormat());
    }

    /**
     * Gets the {@link Bitmap2} region in specified pixel format.
     *
     * @param rectangle The rectangle.
     * @param newFormat The new format.
     * @return Resulting image.
     */
    public Bitmap2 getRegionInFormat(IntRectangle rectangle, int newFormat) {
        Rectangle2 targetRect = new Rectangle2(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
        // The integer rectangle is turned into a Rectangle2 because the crop path takes one.
        return cropToFormat(targetRect, newFormat);
    }

    public Bitmap2 cropToFormat(Rectangle2 targetRect, int newFormat) {
        Bitmap2 result = null;
        // Every frame is cropped with the same rectangle; the first starts the result and later
        // ones are appended with true, so an empty frame list returns null.
        for (FrameImage frame : getFrameList()) {
            FrameImage cropFrame = cropFrame(targetRect, newFormat, frame);
            if (result == null) {
                result = new Bitmap2(cropFrame);
            } else {
                result.addFrame(cropFrame, true);
            }
        }

        return result;
    }

    private FrameImage cropFrame(Rectangle2 targetRect, int newFormat, FrameImage frame) {
        BufferedImage toCrop = (BufferedImage) frame.getImage();
        BufferedImage cropedFrame = null;
        // The comparison uses this bitmap's format, not each frame's; an equal format goes to
        // SampleScaler.crop with no conversion.
        if (getPixelFormat() == newFormat) {
            cropedFrame = SampleScaler.crop(toCrop, (int) targetRect.getX(), (int) targetRect.getY(), (int) targetRect.getWidth(), (int) targetRect.getHeight());
        } else {
            cropedFrame = BufferedImageFactory2.createImage((int) targetRect.getWidth(), (int) targetRect.getHeight(), newFormat);
            java.awt.Graphics2D g = cropedFrame.createGraphics();
            try {
                // The source is drawn shifted by the rectangle's origin, so for (10, 20, 50, 40)
                // it is drawn at (-10, -20) and the 50x40 target keeps source columns 10 to 59 and
                // rows 20 to 59.
                g.drawImage(toCrop, -(int) targetRect.getX(), -(int) targetRect.getY(), null);
            }
            finally {
                g.dispose();
            }
        }

        // The source frame is copied with copy(false) and given the cropped image, so all other
        // frame data come from the source frame.
        FrameImage result = frame.copy(false);
        result.setImage(cropedFrame);

        return result;
    }

    /**
     * Locks {@link Bitmap2} for reading. Should be unlocked after using.
     *
     * @param rect     Region to lock.
     * @param lockMode Lock mode.
     * @param pixelFormat The pixel format.
     * @return Locked data block.
     */
    public synchronized BitmapData2 lockRegion(IntRectangle rect, int lockMode, int pixelFormat) {
        // Public callers always get allowLockedWrite set to false.
        return lockRegion(rect, lockMode, pixelFormat, false);
    }

    protected synchronized BitmapData2 lockRegion(IntRectangle rect, int lockMode, int pixelFormat, boolean allowLockedWrite) {
        // Both lock entry points synchronize on this bitmap before reaching the shared locker.
        return regionLocks.lock(rect, lockMode, pixelFormat, allowLockedWrite);
    }

    private BitmapData2 lockPixelData(int x, int y, int pixelFormat) {
        // Locks a single pixel in mode 1 and unlocks it straight away, so getPixel's own isLocked
        // check is not tripped by this lock; the returned data is read after the unlock.
        BitmapData2 data = lockRegion(new IntRectangle(x, y, 1, 1), 1, pixelFormat);
        unlock(data);
        return data;
    }

    private boolean isLocked() {
        return regionLocks.isLocked();
    }

    /**
     * Unlocks previously locked region.
     *
     * @param bitmapData The bitmap data.
     */
    public synchronized void unlock(BitmapData2 bitmapData) {
        regionLocks.unlock(bitmapData);
    }

    /**
     * Returns first frame of image converted to {@link BufferedImage}.
     *
     * @return {@link BufferedImage} instance.
     */
    public BufferedImage getBufferedImage() {
        // Always the first frame of the frame list; an image that is not a BufferedImage makes the
        // cast throw ClassCastException.
        return (BufferedImage) getFrameList().getFirstFrame().getImage();
    }

    @Override
    protected int detectPixelFormat() {
        ColorModel colorModel = ((BufferedImage) getFrame().getImage()).getColorModel();
        int bitDepth = colorModel.getPixelSize();
        // Indexed models: GIF below 8 bits is raised to 8 and falls through to the generic
        // resolution; indexed PNG maps header bit depth 1, 4 and 8 to fixed codes; other indexed
        // images with 8 bits return 198659.
        if (colorModel instanceof IndexColorModel) {
            if (getRawFormat().equals(ImageFormat.getGif()) && bitDepth < 8) {
                bitDepth = 8;
            } else if (getRawFormat().equals(ImageFormat.getPng())) {
                FrameImage frame = getFrame();
                if (frame.getMetadata() instanceof PngMetadata) {
                    int headBitDepth = ((PngMetadata) frame.getMetadata()).getHeader().getBitDepth();
                    if (headBitDepth == 1) {
                        return 196865;
                    } else if (headBitDepth == 4) {
                        return 197634;
                    } else if (headBitDepth == 8) {
                        return 198659;
                    }
                }
            } else if (bitDepth == 8) {
                return 198659;
            }
        }

        ColorSpace colorSpace = colorModel.getColorSpace();
        // A composite colour space returns 8207 before the stored format or the resolved type is
        // consulted.
        if (colorSpace instanceof CompositeColorSpace) {
            return 8207;
        }

        // Resolved from the BufferedImage type and the bit depth; the next three checks let a
        // stored code wider than 32 bits, 397319 or 139273 win over it.
        int pixelFormat = RasterImage2.resolvePixelFormat(getBufferedImage().getType(), bitDepth);
        if (RasterImage2.getBitsPerPixel(this.pixelFormat) > 32) {
            return this.pixelFormat;
        }

        if (this.pixelFormat == 397319) {
            return this.pixelFormat;
        }

        if (this.pixelFormat == 139273) {
            return this.pixelFormat;
        }

        // A resolved 0 means the type was not recognised: PNG then falls back to 2498570, and sRGB
        // models are mapped by component count, the first component's size and premultiplication.
        if (pixelFormat == 0) {
            if (getRawFormat().equals(ImageFormat.getPng())) {
                return 2498570;
            }

            //Trying to provide 16 bit images
            if (colorSpace.isCS_sRGB()) {
                int[] componentSize = colorModel.getComponentSize();
                if (colorModel.getNumComponents() == 3) {
                    // Only componentSize[0] is examined, so a 3-component model with 16-bit first
                    // sample returns 1060876 and any other returns 137224.
                    return componentSize[0] == 16 ? 1060876 : 137224;
                } else if (colorModel.getNumComponents() == 4) {
                    if (componentSize[0] == 16) {
                        return colorModel.isAlphaPremultiplied() ? 1851406 : 3424269;
                    } else {
                        // Example: an unpremultiplied 4-component sRGB model with 8-bit samples
                        // returns 2498570; a premultiplied one returns 925707.
                        return colorModel.isAlphaPremultiplied() ? 925707 : 2498570;
                    }
                }

                // sRGB models with neither 3 nor 4 components keep the resolved value of 0.
                return pixelFormat;
            } else if (ColorSpace.TYPE_GRAY == colorModel.getColorSpace().getType() && colorModel.getPixelSize() == 16 && colorModel.getNumComponents() == 2) {
                // A 16-bit gray model with two components returns 1052676; other colour spaces
                // keep 0.
                return 1052676;
            } else {
                return pixelFormat;
            }
        } else {
            return pixelFormat;
        }
    }

    /**
     * Unwrap java image buffered image out of {@link Bitmap2}
     *
     * @param bitmap instance of {@link Bitmap2}
     * @return instance of {@link BufferedImage} which is contained inside the bitmap
     */
    public static BufferedImage unwrap(Bitmap2 bitmap) {
        if (bitmap == null) {
            // A null bitmap maps to null rather than throwing.
            return null;
        }
        return bitmap.getBufferedImage();
    }

    /**
     * Wraps buffered image inside bitmap
     *
     * @param newFrame instance of {@link BufferedImage}
     * @return instance of {@link Bitmap2}
     */
    public static Bitmap2 fromBufferedImage(BufferedImage newFrame) {
        if (newFrame == null) {
            return null;
        }
        // Wrapped with the Bmp format tag, unlike the MemoryBmp tag the size-based constructors
        // use; a null image maps to null.
        return new Bitmap2(newFrame, ImageFormat.getBmp());
    }
}
