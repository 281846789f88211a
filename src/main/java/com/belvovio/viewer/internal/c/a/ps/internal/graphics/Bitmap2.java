/*
 * Bitmap2 is a raster image whose pixels sit in BufferedImage frames managed by ImageBase. Its
 * constructors build a frame from a size and integer format code, from another image, or by
 * decoding a stream, file or class resource through loadImage. loadImage picks an ImageCodec and
 * adds every decoded frame, or only the last one for sniffed icons. getPixel and setPixel branch
 * on the integer pixel-format code and refuse to run while RegionLocker holds a lock. cropRegion
 * and convertPixelFormat build new Bitmap2 objects frame by frame. The pixelFormat field is
 * written by constructors, readPixelFormat and fillWith, and getPixelFormatCode returns it in
 * place of its own result for a few codes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageAttributes;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageReader;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.FrameData;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.PixelFormatHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.SaveParameters;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.ColorConvert16;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.ImageDefaults;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.ImageCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.codec.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.awtimage.BufferedImageFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.colorspace.IccColorSpace;
import com.belvovio.viewer.internal.c.a.ps.internal.scaling.ImageCopier;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.AffineRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.metadata.PngMetadataWrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.locking.RegionLocker;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.system.io.ManagedFileStream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class Bitmap2 extends ImageBase {
    /**
     * Holds lock state for this bitmap; isLocked reads it, and lockRegion and releaseRegion go
     * through it.
     */
    private final RegionLocker regionState;
    /**
     * Stored format code: 0 after loading unless the first (or kept) frame has a "pixelFormat"
     * property; getPixelFormatCode returns it directly for some values.
     */
    protected int pixelFormat;
    private static final ArgbColor defaultColor;

    static {
        // Fallback color for applyBackground when the bitmap has zero width or height.
        defaultColor = ArgbColor.getEmpty().copy();
    }

    /**
     * Wraps an existing frame without copying pixels; convertPixelFormat uses it for per-frame
     * work and to start its result.
     */
    Bitmap2(FrameData frame) {
        this.pixelFormat = 0;
        this.regionState = new RegionLocker(this);
        super.addFrame(frame, false);
    }

    /**
     * Builds the image in format 2498570 through the chained constructor, then copies the
     * context's horizontal and vertical DPI into the current frame.
     */
    public Bitmap2(int imageWidth, int imageHeight, GraphicsContext resolution) {
        this(imageWidth, imageHeight, 2498570);
        if (resolution == null || imageWidth <= 0 || imageHeight <= 0) {
            throw new ArgumentException();
        }
        this.getCurrentFrame().setHorizontalDpi(resolution.getDpiX());
        this.getCurrentFrame().setVerticalDpi(resolution.getDpiY());
    }

    public Bitmap2(ImageBase original) {
        // The single-argument overload that fits is the Size2 one, so the Size2 value from
        // getFrameDimensionsList becomes the target size.
        this(original, original.getFrameDimensionsList());
    }

    public Bitmap2(ImageBase original, Size2 newSize) {
        this(original, newSize.getWidth(), newSize.getHeight());
    }

    public Bitmap2(ImageBase original, int x, int y) {
        // Only the current frame of the original is used; pixelFormat stays 0, so
        // getPixelFormatCode derives the code from the color model.
        super(resizeImage(original, x, y), ImageFormat.getDefault());
        this.pixelFormat = 0;
        this.regionState = new RegionLocker(this);
    }

    Bitmap2(Image buffImage, ImageFormat format) {
        super(buffImage, format);
        this.pixelFormat = 0;
        this.regionState = new RegionLocker(this);
    }

    public Bitmap2(int newWidth, int newHeight) {
        this(newWidth, newHeight, 2498570);
    }

    Bitmap2(int newWidth, int newHeight, boolean isTransparent) {
        this(newWidth, newHeight, 2498570, isTransparent);
    }

    public Bitmap2(int newWidth, int newHeight, int format) {
        this(newWidth, newHeight, format, false);
    }

    private Bitmap2(int newWidth, int newHeight, int format, boolean isTransparent) {
        // The only constructor that stores the requested format code in pixelFormat.
        super(createBufferedImage(newWidth, newHeight, format, isTransparent), ImageFormat.getDefault());
        this.regionState = new RegionLocker(this);
        this.pixelFormat = format;
    }

    public Bitmap2(ImageSource stream) {
        this(requireStream(stream), false, null);
    }

    public Bitmap2(String filename) {
        this(requireFilename(filename), false, null);
    }

    public Bitmap2(ImageSource stream, boolean useIcm) {
        this(requireStream(stream), useIcm, null);
    }

    public Bitmap2(String filename, boolean useIcm) {
        this(requireFilename(filename), useIcm, null);
    }


    /**
     * Validation lives in a static helper because Java requires this(...) to be the first
     * statement, so a check can only run inside its arguments.
     */
    private static String requireFilename(String filename) {
        if (filename == null) {
            throw new ArgumentNullException("Value of 'filename' cannot be null");
        }

        return filename;
    }

    /**
     * A null stream raises ArgumentException rather than ArgumentNullException. Rewinding to
     * position 0 makes decoding start at the beginning even if the caller has already read from
     * the stream.
     */
    private static ImageSource requireStream(ImageSource stream) {
        if (stream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }

        stream.setPosition(0);

        return stream;
    }

    static Bitmap2 copyOf(Bitmap2 original) {
        // Renders through an identity AffineRenderer into a new BufferedImage and keeps the
        // original's raw format.
        BufferedImage image = new AffineRenderer(new AffineTransform(), 2).render(extractBufferedImage(original), null);
        return new Bitmap2(image, original.getRawFormat());
    }

    public static BufferedImage createBufferedImage(int newWidth, int newHeight, int format) {
        return BufferedImageFactory.create(newWidth, newHeight, format);
    }

    private static BufferedImage createBufferedImage(int newWidth, int newHeight, int format, boolean isTransparent) {
        return BufferedImageFactory.create(newWidth, newHeight, format, isTransparent);
    }

    public static BufferedImage createOpaqueBufferedImage(int newWidth, int newHeight, int format) {
        return BufferedImageFactory.create(newWidth, newHeight, format, true);
    }

    Bitmap2(ImageSource stream, boolean useIcm, ImageFormat format) {
        this.pixelFormat = 0;
        this.regionState = new RegionLocker(this);
        InputStream inputStream = stream.toInputStream();
        // MemoryCacheImageInputStream caches bytes in memory, which lets readers seek back within
        // data already read from a plain InputStream.
        this.loadImage(new MemoryCacheImageInputStream(inputStream), format);
    }

    Bitmap2(String filename, boolean useIcm, ImageFormat format) {
        this.pixelFormat = 0;
        this.regionState = new RegionLocker(this);
        ManagedFileStream managedFileStream = null;
        try {
            // A missing file becomes an ArgumentException naming the file; the finally block
            // closes the stream even when decoding throws.
            managedFileStream = new ManagedFileStream(filename, 3, 1);
        } catch (FileNotFoundException ex) {
            throw new ArgumentException("Parameter value is not valid <" + filename + ">");
        }
        try {
            InputStream inputStream = managedFileStream.toInputStream();
            this.loadImage(new MemoryCacheImageInputStream(inputStream), format);
        } finally {
            managedFileStream.close();
        }
    }

    public Bitmap2(ClrType type, String resource) {
        this.pixelFormat = 0;
        this.regionState = new RegionLocker(this);
        if (resource == null) {
            throw new ArgumentNullException("resource");
        }
        Class<?> clazz = type.getUnderlyingClass();
        // Class.getResourceAsStream returns null when the resource is absent, which is turned into
        // an ArgumentException naming the resource and class.
        InputStream stream = clazz.getResourceAsStream(resource);
        if (stream == null) {
            throw new ArgumentException("Resource '" + resource + "' could not be found in class '" + clazz.toString() + "'");
        }
        this.loadImage(new MemoryCacheImageInputStream(stream), null);
    }

    private void loadImage(MemoryCacheImageInputStream stream, ImageFormat format) {
        // With no format the codec is sniffed from the stream. With a format it is looked up by
        // format and no sniffing happens.
        ImageCodec codec = (format == null)
                ? ImageCodec.find(stream)
                : ImageCodec.find(format);
        // Only a sniffing miss falls back to tryLoadAsRaw; an explicit format with no codec throws
        // ArgumentNullException instead.
        if (codec == null && format == null) {
            if (tryLoadAsRaw(stream)) {
                return;
            }
            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        }
        if (codec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
        }
        try {
            codec.setInput(stream);
            // The icon rule applies only to sniffed icons; an explicitly requested icon format
            // takes the all-frames branch.
            if (codec.getFormat().equals(ImageFormat.getIcon()) && format == null) {
                // Icons keep only their last frame
                FrameData frameData = codec.readFirstFrame();
                // Keeps the last non-null frame, so an icon with three frames keeps the third. If
                // readFirstFrame returns null, frameData stays null.
                for (FrameData tempFrame = frameData; tempFrame != null; tempFrame = codec.readNextFrame()) {
                    frameData = tempFrame;
                }
                this.readPixelFormat(frameData);
                super.addFrame(frameData, false);
            } else {
                FrameData frameData = codec.readFirstFrame();
                this.readPixelFormat(frameData);
                super.addFrame(frameData, false);
                // The first frame goes in with false and every later frame with true, so a
                // multi-frame file keeps all frames in order.
                for (frameData = codec.readNextFrame(); frameData != null; frameData = codec.readNextFrame()) {
                    super.addFrame(frameData, true);
                }
            }
            // Set only after all frames were added; a read failure skips it, but the finally block
            // still disposes the codec.
            super.flags |= 0x12000;
        } finally {
            codec.dispose();
        }
    }

    // Fallback when no codec matches: decode with the reader and draw it onto a fresh frame
    private boolean tryLoadAsRaw(MemoryCacheImageInputStream stream) {
        // Any exception, including an undecodable stream, yields false, so loadImage reports an
        // unsupported format. The blank frame in format 2498570 with default DPI is added before
        // drawing, and the reader is then painted onto it at full size.
        try {
            ImageReader reader = new ImageReader(ImageSource.fromJava(this.toInputStream(stream)));
            int testWidth = reader.getWidth();
            int testHeight = reader.getHeight();
            BufferedImage bufferedImage = BufferedImageFactory.create(testWidth, testHeight, 2498570);
            super.addFrame(new FrameData(bufferedImage, null, ImageFormat.getDefault(), ImageDefaults.getDpiX(), ImageDefaults.getDpiY(), PixelFormatHelper.getDefault()), false);
            final GraphicsContext g2d = GraphicsContext.wrap(this);
            g2d.drawImage(reader, 0, 0, testWidth, testHeight);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void readPixelFormat(FrameData frameData) {
        // Leaves pixelFormat unchanged (0 after loading) when the frame or its property is
        // missing.
        if (frameData != null && frameData.getProperty("pixelFormat") != null) {
            this.pixelFormat = (Integer) frameData.getProperty("pixelFormat");
        }
    }

    private boolean isInBounds(int x, int y) {
        return this.isWithinBounds(x, y, this.getWidth(), this.getHeight());
    }

    private boolean isWithinBounds(int x, int y, int width, int height) {
        // Half-open ranges: with width 10, x from 0 to 9 passes and 10 fails.
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    @Override
    protected void saveTo(ImageOutputStream stream, ImageSource destination, ImageCodec codec, SaveParameters parameters) {
        // Flushes the current image and applies the save parameters before any codec output.
        FrameData frameData = this.getCurrentFrame();
        frameData.getImage().flush();
        this.applySaveParameters(parameters, frameData);
        // These four formats write to the destination source; every other format gets the output
        // stream through setInput.
        if (codec.getFormat().equals(ImageFormat.getGif()) || codec.getFormat().equals(ImageFormat.getTiff()) || codec.getFormat().equals(ImageFormat.getPng()) || codec.getFormat().equals(ImageFormat.getJpeg())) {
            codec.writeTo(destination);
        } else {
            codec.setInput(stream);
        }
        if (codec.getFormat().equals(ImageFormat.getTiff())) {
            // When the inherited saving flag is set, TIFF and GIF flush the writer and write only
            // the current frame. Otherwise TIFF writes the current frame raw and GIF writes all
            // frames.
            if (this.saving) {
                codec.flushWriter();
                codec.writeFrame(frameData);
            } else {
                codec.writeFrameRaw(frameData);
            }
        } else if (codec.getFormat().equals(ImageFormat.getGif())) {
            if (this.saving) {
                codec.flushWriter();
                codec.writeFrame(frameData);
            } else {
                codec.writeFrames(this.getFrames());
            }
        } else {
            codec.writeFrames(this.getFrames());
        }
    }


    /**
     * Scaling and same-size paths both return a new image in format 2498570, so the result never
     * shares pixels with the original.
     */
    private static Image resizeImage(ImageBase original, int width, int height) {
        if (original == null) {
            throw new ArgumentNullException("original");
        }
        boolean sizeChanged = original.getWidth() != width || original.getHeight() != height;
        // A size change copies the current frame into the new size through ImageCopier, which
        // needs that frame to be a BufferedImage.
        if (sizeChanged) {
            BufferedImage scaleImage = BufferedImageFactory.create(width, height, 2498570);
            new ImageCopier((BufferedImage) original.getCurrentFrame().getImage(), scaleImage).copy();
            return scaleImage;
        }
        // Same size: drawing at the origin produces an independent copy.
        BufferedImage newImage = BufferedImageFactory.create(width, height, 2498570);
        Graphics2D g = newImage.createGraphics();
        g.drawImage(original.getCurrentFrame().getImage(), 0, 0, null);
        g.dispose();
        return newImage;
    }

    protected ArgbColor readPixel(int x, int y) {
        // getRGB converts through the image's color model and returns a default sRGB ARGB int.
        return ArgbColor.fromArgb(this.getBufferedImage().getRGB(x, y));
    }

    public ArgbColor getPixel(int x, int y) {
        // Bounds are checked before the lock state, so an out-of-range call on a locked bitmap
        // reports the range error.
        if (!this.isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + this.getWidth() + "," + this.getHeight() + ")");
        }
        if (isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }
        int pixelFormat = this.getPixelFormat();
        if (pixelFormat == 397319) {
            // The & 65535 undoes sign extension of the short: a stored -1 becomes 65535 before
            // decoding.
            final int colorValue = ((short[]) this.getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 65535;
            return ArgbColor.fromArgb(ColorConvert16.decode565(colorValue));
        }
        if (pixelFormat == 135173) {
            final int colorValue = ((short[]) this.getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 65535;
            return ArgbColor.fromArgb(ColorConvert16.decode555(colorValue));
        }
        if (pixelFormat == 135174) {
            final int colorValue = ((short[]) this.getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 65535;
            return ArgbColor.fromArgb(ColorConvert16.decodeGray(colorValue));
        }
        if (pixelFormat == 925707) {
            // Premultiplied BGRA: divide the color channels by alpha
            final byte[] pixel = (byte[]) this.lockPixelRegion(x, y, this.getPixelFormat()).getBuffer().getRows().getBytes();
            final int alpha = pixel[3] & 255;
            final float multiplier = 255.0f / alpha;
            return ArgbColor.fromArgb((alpha << 24) | (int) (multiplier * (pixel[2] & 255)) << 16 | (int) (multiplier * (pixel[1] & 255)) << 8 | (int) (multiplier * (pixel[0] & 255)));
        }
        if (pixelFormat == 139273) {
            // For this code and for 197634, the alpha byte is forced to 255 whatever getRGB
            // returned.
            return ArgbColor.fromArgb((0xFF000000 | (int) this.readPixel(x, y).toInt()));
        }
        if (ImageBase.hasAlphaFlag(pixelFormat) && pixelFormat == 198659) {
            return this.readPixel(x, y);
        }
        if (pixelFormat == 197634) {
            return ArgbColor.fromArgb((0xFF000000 | (int) this.readPixel(x, y).toInt()));
        }
        // Every other format, including 198659, is read through getRGB.
        return this.readPixel(x, y);
    }

    public void setPixel(int x, int y, ArgbColor color) {

        // The format check comes first here, before bounds and lock checks, unlike getPixel.
        if (hasAlphaFlag(this.getPixelFormat())) {
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        }
        if (!this.isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        }
        if (this.isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }
        int format = this.getPixelFormat();
        BufferedImage image = this.getBufferedImage();
        final int i = color.getArgb();
        // Type 1 is BufferedImage.TYPE_INT_RGB. The raw ARGB int is stored as the pixel element,
        // and the RGB color model ignores its top byte.
        if (image.getType() == 1) {
            image.getRaster().setDataElements(x, y, new int[]{i});
        } else {
            if (format == 397319) {
                // The three 16-bit formats are encoded by ColorConvert16, and the short cast keeps
                // the low 16 bits.
                image.getRaster().setDataElements(x, y, new short[]{(short) ColorConvert16.encode565(i)});
            } else if (format == 135173) {
                image.getRaster().setDataElements(x, y, new short[]{(short) ColorConvert16.encode555(i)});
            } else if (format == 135174) {
                image.getRaster().setDataElements(x, y, new short[]{(short) ColorConvert16.encodeGray(i)});
            } else {
                // Any other layout goes through setRGB, which converts via the color model.
                image.setRGB(x, y, i);
            }
        }
    }

    @Override
    public Object copy() {
        // A full-bounds crop in the current format copies every frame through cropFrame.
        return this.cropRegion(new Rect2(0, 0, this.getWidth(), this.getHeight()));
    }

    public Bitmap2 cropRegion(Rect2 rc) {
        return this.cropRegion(rc, this.getPixelFormat());
    }

    public Bitmap2 cropRegion(Rect2 rc, int pixelFormat) {

        return this.convertPixelFormat(new ColorValue(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight()), pixelFormat);
    }

    /**
     * Builds the result from the first processed frame and appends the rest with true; a bitmap
     * with no frames returns null.
     */
    public Bitmap2 convertPixelFormat(ColorValue rect, int pixelFormat) {
        Bitmap2 result = null;
        boolean sourceAndTargetPixelFormatEqual = this.getPixelFormat() == pixelFormat;
        for (final FrameData sourceFrame : this.getFrames()) {
            FrameData targetFrame;
            if (sourceAndTargetPixelFormatEqual) {
                // Same format: a plain pixel crop of each frame.
                targetFrame = this.cropFrame(rect, sourceFrame);
            } else {
                // Different format: the frame is wrapped, the source rectangle is locked in the
                // target format, and a target bitmap of that size is fully locked. The source
                // region is then released through the target's locker, and the target's current
                // frame becomes the result frame.
                final Bitmap2 clonedBitmap = new Bitmap2(sourceFrame);
                final ImageFrame sourceRegion = clonedBitmap.lockRegion(Rect2.from(rect), 1, pixelFormat);
                final Bitmap2 targetBitmap = new Bitmap2((int) rect.getWidth(), (int) rect.getHeight(), pixelFormat);
                targetBitmap.lockRegion(new Rect2(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight()), 1, pixelFormat);
                targetBitmap.releaseRegion(sourceRegion);
                targetFrame = targetBitmap.getFrames().getCurrent();
            }
            if (result == null) {
                result = new Bitmap2(targetFrame);
            } else {
                result.addFrame(targetFrame, true);
            }
        }
        return result;
    }

    private FrameData cropFrame(ColorValue rect, FrameData sourceFrame) {
        // Only the pixels are cropped; the frame's other data comes from cloneFrame(false) and
        // keeps the cropped image.
        final BufferedImage croppedImage = ImageConverter.crop((BufferedImage) sourceFrame.getImage(), (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        final FrameData targetFrame = sourceFrame.cloneFrame(false);
        targetFrame.setImage(croppedImage);
        return targetFrame;
    }

    public synchronized ImageFrame lockRegion(Rect2 r, int flags, int pixelFormat) {
        return this.lockRegion(r, flags, pixelFormat, false);
    }

    /**
     * Synchronized with releaseRegion so lock and release calls on one bitmap do not interleave.
     */
    protected synchronized ImageFrame lockRegion(Rect2 r, int flags, int pixelFormat, boolean fromApi) {
        return this.regionState.lock(r, flags, pixelFormat, fromApi);
    }

    /**
     * The returned frame has already been released; getPixel only reads its buffer in the
     * requested format.
     */
    private ImageFrame lockPixelRegion(int x, int y, int pixelFormat) {
        final ImageFrame lckPixel = this.lockRegion(new Rect2(x, y, 1, 1), 1, pixelFormat);
        this.releaseRegion(lckPixel);
        return lckPixel;
    }

    protected synchronized ImageFrame lockRegionWith(Rect2 r, int pixelFormat, int flags, ImageFrame data) {
        throw new NotImplementedException();
    }

    // Uses the bottom-left pixel's color when it is fully opaque
    public void applyBackground() {
        // Uses defaultColor when the bitmap is empty; getPixel can still throw if a region is
        // locked.
        ArgbColor backColor = defaultColor;
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            backColor = this.getPixel(0, this.getHeight() - 1);
        }
        final int color = backColor.getAlpha() & 255;
        // A bottom-left alpha of 200 returns without changes; only 255 reaches fillWith.
        if (color < 255) {
            return;
        }
        this.fillWith(backColor);
    }

    public void fillWith(ArgbColor color) {
        // Compares raw format names, so any icon-format bitmap is rejected before work starts.
        if (ImageFormat.getIcon().getName().equals(this.getRawFormat().getName())) {
            throw new InvalidOperationException("The image format of the Bitmap is an icon format");
        }
        int width = this.getWidth();
        int height = this.getHeight();
        // The temporary bitmap is always format 2498570, which is why pixelFormat is set to that
        // code once its frame has been added.
        final Bitmap2 clonedBitmap = new Bitmap2(width, height, 2498570);
        try {
            final GraphicsContext g = GraphicsContext.wrap(clonedBitmap);
            try {
                g.clear(ArgbColor.getTransparent());
                Rect2 destRect = new Rect2(0, 0, width, height);
                ImageAttributes imageAttr = new ImageAttributes();
                try {
                    // The key range starts and ends at the same color, so it covers that one color
                    // only. The image is drawn over a cleared transparent canvas.
                    imageAttr.setColorKey(color, color);
                    g.drawImage(this, destRect, 0, 0, width, height, 2, imageAttr);
                } finally {
                    imageAttr.dispose();
                }
            } finally {
                g.dispose();
            }
            // The nested finally blocks dispose the attributes, then the graphics, then the
            // temporary bitmap, even when drawing throws.
            super.addFrame(clonedBitmap.getCurrentFrame(), false);
            this.pixelFormat = 2498570;
        } finally {
            clonedBitmap.dispose();
        }
    }

    private boolean isLocked() {
        return this.regionState.isLocked();
    }

    public synchronized void releaseRegion(ImageFrame region) {
        this.regionState.release(region);
    }

    public BufferedImage getBufferedImage() {
        // The cast fails with ClassCastException if the current frame holds a non-buffered Image.
        return (BufferedImage) this.getFrames().getCurrent().getImage();
    }

    @Override
    protected Image[] copyImages(Image[] src) {
        // Null input gives null; any element that is not a BufferedImage stops the copy with
        // ArgumentNullException.
        if (src == null) {
            return null;
        }
        Image[] currentImages = new Image[src.length];
        for (int i = 0; i < currentImages.length; i++) {
            Image sourceImage = src[i];
            BufferedImage sourceBufferedImage = (sourceImage instanceof BufferedImage)
                    ? (BufferedImage) sourceImage
                    : null;
            if (sourceBufferedImage == null) {
                throw new ArgumentNullException("src", StringFormatter.format("Unsupported image type '{0}'", new Object[]{sourceImage.toString()}));
            }
            // copyData(null) creates a new raster holding the pixels, while the color model and
            // premultiplied flag come from the source; image properties are not carried over.
            currentImages[i] = new BufferedImage(sourceBufferedImage.getColorModel(), sourceBufferedImage.copyData(null), sourceBufferedImage.isAlphaPremultiplied(), null);
        }
        return currentImages;
    }

    @Override
    protected int getPixelFormatCode() {
        // Checks run in a fixed order: index models, then ICC color spaces, then stored
        // pixelFormat overrides, then the type-based code, then JPEG, then sRGB component layouts.
        final ColorModel cm = ((BufferedImage) this.getCurrentFrame().getImage()).getColorModel();

        int bitsPerPixel = cm.getPixelSize();
        if (cm instanceof IndexColorModel) {
            // A GIF index model under 8 bits is counted as 8 bits and falls through to the later
            // checks rather than returning.
            if (this.getRawFormat().equals(ImageFormat.getGif()) && bitsPerPixel < 8) {
                bitsPerPixel = 8;
            } else if (this.getRawFormat().equals(ImageFormat.getJpeg())) {
                final FrameData frame = this.getCurrentFrame();
                // PNG header bit depths 1, 4 and 8 each map to a code; other depths fall through.
                if (frame.getMetadata() instanceof PngMetadataWrapper) {
                    final PngMetadataWrapper metadata = (PngMetadataWrapper) frame.getMetadata();
                    final int bitDepth = metadata.getHeader().getBitDepth();
                    if (bitDepth == 1) {
                        return 196865;
                    }
                    if (bitDepth == 4) {
                        return 197634;
                    }
                    if (bitDepth == 8) {
                        return 198659;
                    }
                }
            } else if (bitsPerPixel == 8) {
                return 198659;
            }
        }
        // This check runs before the stored-format overrides, so an ICC color space wins over
        // them.
        if (cm.getColorSpace() instanceof IccColorSpace) {
            return 8207;
        }

        int code = ImageBase.toRawFormat(this.getBufferedImage().getType(), bitsPerPixel);
        // Above 32 bits per pixel, and for 397319 and 139273, the stored code takes precedence
        // over whatever the color model implies.
        if (ImageBase.getBitsPerPixel(this.pixelFormat) > 32) {
            return this.pixelFormat;
        }
        if (this.pixelFormat == 397319) {
            return this.pixelFormat;
        }
        if (this.pixelFormat == 139273) {
            return this.pixelFormat;
        }
        if (code != 0) {
            return code;
        }
        if (this.getRawFormat().equals(ImageFormat.getJpeg())) {
            return 2498570;
        }
        // For sRGB, component count and the first component's size choose the code. Four 8-bit
        // components that are not premultiplied give 2498570.
        if (cm.getColorSpace().isCS_sRGB()) {
            final int[] bits = cm.getComponentSize();
            if (cm.getNumComponents() == 3) {
                return (bits[0] == 16) ? 1060876 : 137224;
            }
            if (cm.getNumComponents() == 4) {
                if (bits[0] == 16) {
                    return cm.isAlphaPremultiplied() ? 1851406 : 3424269;
                }
                return cm.isAlphaPremultiplied() ? 925707 : 2498570;
            }
            // Other component counts return the type-based code, which is 0 at this point.
            return code;
        }
        return code;
    }

    public static BufferedImage extractBufferedImage(final Bitmap2 bitmap) {
        // Null-tolerant; copyOf passes its original straight in.
        if (bitmap == null) {
            return null;
        }
        return bitmap.getBufferedImage();
    }

    public static Bitmap2 fromBufferedImage(final BufferedImage bufferedImage) {
        if (bufferedImage == null) {
            return null;
        }
        // Wraps without copying pixels and tags the result with the raw format; pixelFormat stays
        // 0.
        return new Bitmap2(bufferedImage, ImageFormat.getRaw());
    }
}
