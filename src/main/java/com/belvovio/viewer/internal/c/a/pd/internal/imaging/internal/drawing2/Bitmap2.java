/*
 * Wraps one or more raster frames as a bitmap that can be made blank, copied and resized from
 * another image, or decoded from a stream, file or class resource, and then read, written,
 * cropped, filled and saved pixel by pixel. Decoding picks a codec by sniffing the stream or from
 * an explicit format, tries a raw bitmap reader when sniffing finds nothing, and stores frames
 * through setFrameData, passing false for the first frame and true for each later one. Pixel
 * access reads the first frame's BufferedImage and branches on the integer pixel format code,
 * packing or unpacking 16-bit words for some codes. Region locks go through one RegionLocker per
 * bitmap, and while a region is locked getPixel and setPixel refuse to run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.EncoderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaps.BitmapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.IccColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.scaling.ImageScaler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform.AffineOperation;
import com.belvovio.viewer.internal.thirdparty.lib.pd.internal.imaging.internal.pngchunks.MetadataWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.RegionLocker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.imaging.tiff.BitmapImage2;
import com.belvovio.viewer.internal.imaging.tiff.ColorSpace2;
import com.belvovio.viewer.internal.imaging.tiff.FrameDimension2;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.imaging.tiff.ImageMetadata;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * A bitmap, consisting of the pixel data for a graphics image together with its attributes. Use the class to
 * manipulate images based on pixel data.
 */
public final class Bitmap2 extends ImageBase {
    /**
     * The pixel format.
     */
    protected int pixelFormat = 0;
    /**
     * Fallback sample for computeFlags when the bitmap has no pixels; its alpha is below 255, so
     * computeFlags then returns without filling.
     */
    private static final Color2 defaultColor = Color2.getTransparent().toNative();

    /**
     * Shared by getRegionData, unlockRegion and isRegionLocked, so a lock taken through one method
     * is seen by all the pixel accessors.
     */
    private final RegionLocker regionLocker = new RegionLocker(this);

    /**
     * Installs the given frame with the same false flag loadFromStream uses for a first frame;
     * pixelFormat keeps its default of 0.
     */
    Bitmap2(ImageMetadata frame) {
        super.setFrameData(frame, false);
    }

    public Bitmap2(int width, int height, Renderer renderer) {
        // The bitmap is allocated with the default code 2498570 before the arguments are checked,
        // so an invalid size reaches BitmapFactory first; the explicit check then guarantees
        // renderer is non-null for the two copies below.
        this(width, height, 2498570);
        if (renderer == null || width <= 0 || height <= 0) {
            throw new ArgumentException();
        }
        // Background colour and rendering hints are copied from the renderer into the new active
        // frame.
        getActiveFrame().setBackgroundColor(renderer.getBackgroundColor());
        getActiveFrame().setRenderingHints(renderer.getRenderingHints());
    }

    /**
     * Initializes a new instance of the Bitmap2 class from the specified existing image.
     */
    public Bitmap2(ImageBase original) {
        this(original, original.getSize());
    }

    /**
     * Initializes a new instance of the Bitmap2 class from the specified existing image, scaled to the specified size.
     */
    public Bitmap2(ImageBase original, IntSize size) {
        this(original, size.getWidth(), size.getHeight());
    }

    /**
     * Initializes a new instance of the Bitmap2 class from the specified existing image, scaled to the specified size.
     */
    public Bitmap2(ImageBase original, int width, int height) {
        // copyResized always produces fresh pixel data, so the new bitmap shares no raster with
        // the original and is tagged as an in-memory bitmap whatever the source format was.
        super(copyResized(original, width, height), ImageFormat2.getMemoryBmp());
    }

    Bitmap2(Image image, ImageFormat2 format) {
        super(image, format);
    }

    /**
     * Creates a new instance of the Bitmap2 class with the specified size.
     */
    public Bitmap2(int width, int height) {
        this(width, height, 2498570);
    }

    Bitmap2(int width, int height, boolean specificSize) {
        this(width, height, 2498570, specificSize);
    }

    /**
     * Initializes a new instance of the Bitmap2 class with the specified size and pixel format.
     */
    public Bitmap2(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    /**
     * Initializes a new instance of the Bitmap2 class with the specified size and pixel format.
     */
    private Bitmap2(int width, int height, int pixelFormat, boolean specificSize) {
        // The field is assigned after super runs, so anything the base constructor does still sees
        // the default of 0.
        super(createBufferedImage(width, height, pixelFormat, specificSize), ImageFormat2.getMemoryBmp());
        this.pixelFormat = pixelFormat;
    }

    /**
     * Initializes a new instance of the Bitmap2 class from the specified stream.
     */
    public Bitmap2(Stream2 stream) {
        // validateStream rewinds to position 0 so decoding starts at the beginning even after
        // earlier reads; the null format makes loadFromStream sniff the codec.
        this(validateStream(stream), false, null);
    }

    public Bitmap2(String filename) {
        // isRasterFile only rejects null; a missing file is reported later by the filename
        // constructor as an ArgumentException.
        this(isRasterFile(filename), false, null);
    }

    /**
     * Initializes a new instance of the Bitmap2 class from the specified stream.
     */
    public Bitmap2(Stream2 stream, boolean useEmbeddedColorManagement) {
        this(validateStream(stream), useEmbeddedColorManagement, null);
    }

    public Bitmap2(String filename, boolean useEmbeddedColorManagement) {
        this(isRasterFile(filename), useEmbeddedColorManagement, null);
    }

    /**
     * Returns its argument unchanged so the null check can run inside the this(...) call, before
     * any other constructor work.
     */
    private static String isRasterFile(String filename) {
        if (filename == null)
            throw new ArgumentNullException("Value of 'filename' cannot be null");
        return filename;
    }

    /**
     * Mutates the caller's stream by resetting its position to 0.
     */
    private static Stream2 validateStream(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }
        stream.setPosition(0L);
        return stream;
    }

    /**
     * Runs the first frame through an AffineOperation with an identity transform and mode 2, and
     * wraps the result with the source's image kind.
     */
    static Bitmap2 rescale(Bitmap2 main) {
        AffineOperation aff = new AffineOperation(new AffineTransform(), 2);
        BufferedImage src = toBufferedImage(main);
        BufferedImage scaledBitmap = aff.apply(src, null);
        return new Bitmap2(scaledBitmap, main.getImageKind());
    }

    public static BufferedImage createBufferedImage(int width, int height, int pixelFormat) {
        return BitmapFactory.create(width, height, pixelFormat);
    }

    private static BufferedImage createBufferedImage(int width, int height, int pixelFormat, boolean specificSize) {
        return BitmapFactory.create(width, height, pixelFormat, specificSize);
    }

    /**
     * Passes true in the position the private overload uses for specificSize.
     */
    public static BufferedImage createTransparentImage(int width, int height, int type) {
        return BitmapFactory.create(width, height, type, true);
    }

    /**
     * The memory-cached input stream lets codec detection look ahead in the data; the caller's
     * stream is not closed here.
     */
    Bitmap2(Stream2 stream, boolean useEmbeddedColorManagement, ImageFormat2 format) {
        InputStream javaStream = stream.toInputStream();
        MemoryCacheImageInputStream iis = new MemoryCacheImageInputStream(javaStream);
        loadFromStream(iis, format);
    }

    Bitmap2(String filename, boolean useEmbeddedColorManagement, ImageFormat2 format) {

        FileStream2 stream;
        try {
            // A FileNotFoundException is turned into an ArgumentException that names the file.
            stream = new FileStream2(filename, 3, 1);
        } catch (FileNotFoundException ex) {
            throw new ArgumentException("Parameter value is not valid <" + filename + ">");
        }
        // The finally block closes the file stream whether decoding succeeds or throws.
        try {
            InputStream javaStream = stream.toInputStream();
            MemoryCacheImageInputStream iis = new MemoryCacheImageInputStream(javaStream);
            loadFromStream(iis, format);
        } finally {
            stream.close();
        }
    }

    public Bitmap2(TypeDescriptor type, String resource) {
        if (resource == null) {
            throw new ArgumentNullException("resource");
        }
        // Class.getResourceAsStream resolves the name relative to the class and returns null when
        // nothing is found, which becomes an ArgumentException.
        Class cls = type.getUnderlyingClass();
        InputStream stream = cls.getResourceAsStream(resource);
        if (stream == null) {
            throw new ArgumentException("Resource '" + resource + "' could not be found in class '" + cls.toString() + "'");
        }
        MemoryCacheImageInputStream iis = new MemoryCacheImageInputStream(stream);
        loadFromStream(iis, null);
    }

    /**
     * With a null format the codec is chosen by inspecting the stream; otherwise it is looked up
     * from the format alone.
     */
    private void loadFromStream(MemoryCacheImageInputStream iis, ImageFormat2 imageFormatType) {

        EncoderContext imageCodec;

        if (imageFormatType == null) {
            imageCodec = EncoderContext.forStream(iis);
        } else {
            imageCodec = EncoderContext.forFormat(imageFormatType);
        }

        // True only when sniffing was attempted and failed; an explicit format with no codec never
        // tries the raw fallback.
        boolean unrecognizedStream = imageCodec == null && imageFormatType == null;
        if (unrecognizedStream && tryLoadAsRaw(iis)) {
            return;
        }
        if (imageCodec == null) {
            if (unrecognizedStream) {
                throw new ArgumentException("Error loading file: Unsupported file format", "input");
            }
            // Reached only for an explicit format that maps to no codec.
            throw new ArgumentNullException("ImageCodec was not found for format: " + imageFormatType.toString());
        }
        try {
            imageCodec.setStream(iis);
            // A sniffed icon keeps only its last image; for example an icon holding three images
            // ends up as one frame built from the third. An icon requested by explicit format
            // takes the else branch and keeps every frame.
            if (imageCodec.getFormat().equals(ImageFormat2.getIcon()) && imageFormatType == null) {
                ImageMetadata additionalFrame = imageCodec.readFirstFrame();
                ImageMetadata lastFrame = additionalFrame;
                while (additionalFrame != null) {
                    lastFrame = additionalFrame;
                    additionalFrame = imageCodec.readNextFrame();
                }
                // loadPixelFormat ignores a null frame, so an icon with no frames leaves
                // pixelFormat unchanged.
                loadPixelFormat(lastFrame);
                super.setFrameData(lastFrame, false);
            } else {
                ImageMetadata first = imageCodec.readFirstFrame();
                loadPixelFormat(first);
                super.setFrameData(first, false);

                // pixelFormat comes from the first frame only; later frames are appended with the
                // true flag and do not change it.
                ImageMetadata seq = imageCodec.readNextFrame();
                while (seq != null) {
                    super.setFrameData(seq, true);
                    seq = imageCodec.readNextFrame();
                }
            }
            // These flag bits are set only after every frame was read, since an exception skips
            // this line.
            flags |= 0x12000;
        } finally {
            // The codec is disposed even when reading throws.
            imageCodec.dispose();
        }
    }

    /**
     * Decodes with BitmapImage2, installs a blank frame of the same size with default resolutions,
     * then draws the decoded image into it through a Renderer. Any exception yields false, which
     * leads the caller to report an unsupported format.
     */
    private boolean tryLoadAsRaw(MemoryCacheImageInputStream iis) {
        try {
            BitmapImage2 bmp = new BitmapImage2(Stream2.fromJava(toInputStream(iis)));
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            BufferedImage rgb = BitmapFactory.create(width, height, 2498570);
            setFrameData(
                    new ImageMetadata(rgb, null, ImageFormat2.getMemoryBmp(), DefaultValues.getDefaultHorizontalResolution(), DefaultValues.getDefaultVerticalResolution(), FrameDimension2.getPage()),
                    false);
            Renderer r = Renderer.wrap(this);
            r.drawImage(bmp, 0, 0, width, height);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The frame carries the code as a boxed Integer under the "pixelFormat" property; when absent,
     * the field keeps its current value.
     */
    private void loadPixelFormat(ImageMetadata frame) {
        if (frame != null && frame.getProperty("pixelFormat") != null) {
            pixelFormat = (Integer) frame.getProperty("pixelFormat");
        }
    }

    private boolean isInBounds(int x, int y) {
        return isInBounds(x, y, getWidth(), getHeight());
    }

    /**
     * Bounds are half-open: for a width of 4, x from 0 to 3 passes and 4 fails.
     */
    private boolean isInBounds(int x, int y, int width, int height) {
        return (x >= 0) && (x < width) && (y >= 0) && (y < height);
    }

    @Override
    protected void saveInternal(ImageOutputStream iis, Stream2 stream, EncoderContext imageCodec, ColorSpace2 colorMatrix) {
        ImageMetadata sourceFrame = getActiveFrame();
        sourceFrame.getImage().flush();

        setMetadata(colorMatrix, sourceFrame);

        if (!imageCodec.getFormat().equals(ImageFormat2.getGif()) && !imageCodec.getFormat().equals(ImageFormat2.getTiff())
                && !imageCodec.getFormat().equals(ImageFormat2.getJpeg()) && !imageCodec.getFormat().equals(ImageFormat2.getPng())) {
            imageCodec.setStream(iis);
        } else {
            imageCodec.setOutput(stream);
        }
        if (imageCodec.getFormat().equals(ImageFormat2.getTiff())) {
            if (saving) {
                imageCodec.beginMultiFrame();
                imageCodec.setFrame(sourceFrame);
            } else {
                imageCodec.saveFrame(sourceFrame);
            }
        } else if (imageCodec.getFormat().equals(ImageFormat2.getGif())) {
            if (saving) {
                imageCodec.beginMultiFrame();
                imageCodec.setFrame(sourceFrame);
            } else {
                imageCodec.setFrames(getFrameStore());
            }
        } else {
            // JPEG, PNG and the stream-based formats all receive the full frame store here.
            imageCodec.setFrames(getFrameStore());
        }
    }

    /**
     * Both branches allocate a new buffer with the default code 2498570. When the size differs,
     * ImageScaler scales the active frame, which must be a BufferedImage for the cast; when it
     * matches, for example 100x50 into 100x50, the frame is drawn 1:1 at the origin.
     */
    private static Image copyResized(ImageBase original, int width, int height) {
        if (original == null) {
            throw new ArgumentNullException("original");
        }

        BufferedImage dst;

        boolean requiresResizing = original.getWidth() != width || original.getHeight() != height;

        if (requiresResizing) {
            dst = BitmapFactory.create(width, height, 2498570);
            new ImageScaler((BufferedImage) original.getActiveFrame().getImage(), dst).process();
        } else {
            dst = BitmapFactory.create(width, height, 2498570);
            Graphics2D g2d = dst.createGraphics();
            g2d.drawImage(original.getActiveFrame().getImage(), 0, 0, null);
            g2d.dispose();
        }

        return dst;
    }

    protected Color2 getColorAt(int x, int y) {
        // BufferedImage.getRGB converts through the first frame's colour model into a default ARGB
        // int.
        return Color2.fromArgb(getSupportedFormats().getRGB(x, y));
    }

    /**
     * Gets the Color2 of the specified pixel in this bitmap.
     */
    public Color2 getPixel(int x, int y) {
        // Bounds are checked before the lock, so an out-of-range call throws
        // ArgumentOutOfRangeException even while a region is locked.
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth() + "," + getHeight() + ")");
        }

        if (isRegionLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int format = getPixelFormat();
        // Packed 16-bit formats read the raw short and unpack it; masking with 0xffff stops sign
        // extension, so a stored short of -1 is passed on as 65535.
        if (format == 397319) {
            short[] data = (short[]) getSupportedFormats().getRaster().getDataElements(x, y, null);
            return Color2.fromArgb(BitmapFile.unpackRgb565(data[0] & 0xffff));
        } else if (format == 135173) {
            short[] data = (short[]) getSupportedFormats().getRaster().getDataElements(x, y, null);
            return Color2.fromArgb(BitmapFile.unpackRgb555(data[0] & 0xffff));
        } else if (format == 135174) {
            short[] data = (short[]) getSupportedFormats().getRaster().getDataElements(x, y, null);
            return Color2.fromArgb(BitmapFile.unpackRgb444(data[0] & 0xffff));
        } else if (format == 925707) {
            // Reads one pixel through a 1x1 lock, taking the bytes at indices 3, 2, 1 and 0 as
            // alpha, red, green and blue, and scales each colour by 255/alpha. For alpha 128 and a
            // stored red of 64, the multiplier is about 1.992 and red becomes 127.
            byte[] data = (byte[]) lockRegion(x, y, getPixelFormat()).getBuffer().getDataBuffer().getBytes();
            int alpha = data[3] & 0xFF;
            float multiplier = 255f / alpha;
            return Color2.fromArgb((alpha << 24)
                    | ((int) (multiplier * (data[2] & 0xFF)) << 16) | ((int) (multiplier * (data[1] & 0xFF)) << 8)
                    | (int) (multiplier * (data[0] & 0xFF)));
        } else if (format == 139273) {
            // OR-ing in 0xff000000 forces full opacity; a value of 0x00336699 is returned as
            // 0xFF336699.
            return Color2.fromArgb((int) (0xff000000 | getColorAt(x, y).getValue()));
        } else if (isReadOnly(format) && format == 198659) {
            return getColorAt(x, y);
        } else if (format == 197634) {
            return Color2.fromArgb((int) (0xff000000 | getColorAt(x, y).getValue()));
        }

        return getColorAt(x, y);
    }

    /**
     * Sets the Color2 of the specified pixel in this bitmap.
     */
    public void setPixel(int x, int y, Color2 color) {
        // The read-only check comes before the bounds and lock checks, so a read-only format
        // rejects every coordinate.
        if (isReadOnly(getPixelFormat())) {
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        }
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        }
        if (isRegionLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }
        int format = getPixelFormat();
        BufferedImage bufferedImage = getSupportedFormats();

        int colorInt = color.toArgb();
        // The TYPE_INT_RGB test runs before any format code, so such images take the ARGB int
        // directly into the raster, which has no alpha band to store it in.
        if (bufferedImage.getType() == BufferedImage.TYPE_INT_RGB) {
            bufferedImage.getRaster().setDataElements(x, y, new int[]{colorInt});
        } else if (format == 397319) {
            // The packed 16-bit value is narrowed to a short, matching how getPixel reads these
            // formats back.
            bufferedImage.getRaster().setDataElements(x, y, new short[]{(short) BitmapFile.packRgb565(colorInt)});
        } else if (format == 135173) {
            bufferedImage.getRaster().setDataElements(x, y, new short[]{(short) BitmapFile.packRgb555(colorInt)});
        } else if (format == 135174) {
            bufferedImage.getRaster().setDataElements(x, y, new short[]{(short) BitmapFile.packRgb444(colorInt)});
        } else {
            // setRGB converts the ARGB value through the image's colour model.
            bufferedImage.setRGB(x, y, colorInt);
        }
    }

    @Override
    public Object deepClone() {
        // A full-size crop in the current pixel format, so every frame is copied.
        return this.crop(new IntRectangle(0, 0, getWidth(), getHeight()));
    }

    /**
     * Creates a copy of a bitmap from the specified portion of this instance.
     *
     * @return Cropped bitmap of the same type as source
     */
    public Bitmap2 crop(IntRectangle rect) {
        return crop(rect, getPixelFormat());
    }

    public Bitmap2 crop(IntRectangle rect, int pixelFormat) {
        return crop(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), pixelFormat);
    }

    /**
     * Processes each stored frame; the first cropped frame creates the result and later ones are
     * appended with the true flag. Returns null when the frame store is empty. Coordinates are
     * truncated, so an x of 2.7 becomes 2.
     */
    public Bitmap2 crop(RectangleF2 rect, int pixelFormat) {
        Bitmap2 target = null;
        boolean preserveOriginalPixelFormat = getPixelFormat() == pixelFormat;
        for (ImageMetadata frame : getFrameStore()) {
            ImageMetadata croppedFrame;
            // With a matching pixel format the frame is cut directly and keeps its metadata.
            if (preserveOriginalPixelFormat) {
                croppedFrame = cropFrame(rect, frame);
            } else {
                // For a different format, the source region is locked in mode 1 into rb, a new
                // bitmap k of the target size locks its whole area, and rb is then passed to
                // k.unlockRegion; k's first frame becomes the cropped frame.
                RasterBuffer rb = new Bitmap2(frame).getRegionData(IntRectangle.ofTruncated(rect), 1, pixelFormat);
                Bitmap2 k = new Bitmap2((int) rect.getWidth(), (int) rect.getHeight(), pixelFormat);
                k.getRegionData(new IntRectangle(0, 0, k.getWidth(), k.getHeight()), 1, pixelFormat);
                k.unlockRegion(rb);
                croppedFrame = k.getFrameStore().getFirstFrame();
            }
            if (target == null) {
                target = new Bitmap2(croppedFrame);
            } else {
                target.setFrameData(croppedFrame, true);
            }
        }
        return target;
    }

    private ImageMetadata cropFrame(RectangleF2 rect, ImageMetadata frame) {
        // The rectangle is truncated to ints here as well, and the frame must hold a
        // BufferedImage.
        BufferedImage cropped = ImageFormatDetector.crop((BufferedImage) frame.getImage(), (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        // Metadata is copied with the false flag and then given the cropped pixels, so the source
        // frame is not modified.
        ImageMetadata croppedFrame = frame.copyMetadata(false);
        croppedFrame.setImage(cropped);
        return croppedFrame;
    }

    /**
     * Locks a rectangular portion of this bitmap and provides temporary access to the data of the bitmap.
     */
    public synchronized RasterBuffer getRegionData(IntRectangle rect, int imageLockMode, int pixelFormat) {
        return getRegionData(rect, imageLockMode, pixelFormat, false);
    }

    protected synchronized RasterBuffer getRegionData(IntRectangle rect, int imageLockMode, int pixelFormat, boolean borrowBuffer) {
        return regionLocker.lock(rect, imageLockMode, pixelFormat, borrowBuffer);
    }

    /**
     * Locks a 1x1 region and unlocks it at once, returning the buffer, so getPixel can read one
     * pixel without leaving the bitmap locked.
     */
    private RasterBuffer lockRegion(int x, int y, int pixelFormat) {
        IntRectangle bounds = new IntRectangle(x, y, 1, 1);
        RasterBuffer bmpdata = getRegionData(bounds, 1, pixelFormat);
        unlockRegion(bmpdata);
        return bmpdata;
    }

    protected synchronized RasterBuffer getRegionDataInto(IntRectangle rect, int imageLockMode, int pixelFormat, RasterBuffer rasterBuffer) {
        throw new NotImplementedException();
    }

    public void computeFlags() {
        Color2 right_bottom_pixel = defaultColor;
        // sample the bottom-left pixel unless the image is empty
        if (getWidth() > 0 && this.getHeight() > 0) {
            // getPixel throws here if a region is currently locked.
            right_bottom_pixel = this.getPixel(0, this.getHeight() - 1);
        }

        // a pixel that is not fully opaque leaves the image unchanged
        if ((right_bottom_pixel.getAlpha() & 0xFF) < 255) {
            return;
        }

        // fill replaces this bitmap's frame and resets pixelFormat.
        fill(right_bottom_pixel);
    }

    public void fill(Color2 color) {
        // Icons are rejected by comparing format GUIDs.
        if (ImageFormat2.getIcon().getGuid().equals(this.getImageKind().getGuid())) {
            throw new InvalidOperationException("The image format of the Bitmap is an icon format");
        }

        int width = getWidth();
        int height = getHeight();
        // Draws this bitmap onto a transparent temporary bitmap with an ImageOptions colour range
        // whose bounds are both the given colour, using mode 2. The temporary's active frame then
        // becomes this bitmap's frame with the default pixel format code. The finally blocks
        // dispose the options, the renderer and the temporary in reverse order.
        Bitmap2 temporary = new Bitmap2(width, height, 2498570);
        try {
            Renderer blt = Renderer.wrap(temporary);
            try {
                blt.clear(Color2.getTransparent());
                IntRectangle rect = new IntRectangle(0, 0, width, height);
                ImageOptions colorOptions = new ImageOptions();
                try {
                    colorOptions.setColorRange(color, color);
                    blt.drawImage(this, rect, 0, 0, width, height, 2, colorOptions);
                } finally {
                    colorOptions.dispose();
                }
            } finally {
                blt.dispose();
            }
            setFrameData(temporary.getActiveFrame(), false);
            pixelFormat = 2498570;
        } finally {
            temporary.dispose();
        }
    }

    private boolean isRegionLocked() {
        return regionLocker.isLocked();
    }

    /**
     * Unlocks a region previously locked by getRegionData.
     */
    public synchronized void unlockRegion(RasterBuffer data) {
        regionLocker.unlock(data);
    }

    public BufferedImage getSupportedFormats() {
        // Always reads the first frame, not the active one, and requires it to be a BufferedImage.
        Object supportedFormat = getFrameStore().getFirstFrame().getImage();
        return (BufferedImage) supportedFormat;
    }

    @Override
    protected Image[] processFrames(Image[] frames) {
        if (frames == null) {
            return null;
        }

        Image[] copy = new Image[frames.length];
        for (int i = 0; i < copy.length; i++) {
            Image frame = frames[i];
            BufferedImage src = frame instanceof BufferedImage ? (BufferedImage) frame : null;
            if (src == null) {
                throw new ArgumentNullException("src", StringUtils.format("Unsupported image type '{0}'", new Object[]{frame.toString()}));
            }
            copy[i] = new BufferedImage(src.getColorModel(), src.copyData(null), src.isAlphaPremultiplied(), null);
        }

        return copy;
    }

    @Override
    protected int getNativePixelFormat() {
        // The checks run in order. Indexed GIFs below 8 bits are counted as 8 and fall through.
        // Indexed PNGs map header bit depths 1, 4 and 8 to fixed codes. Other 8-bit indexed images
        // return 198659. An IccColorSpace returns 8207. Otherwise the code comes from the first
        // frame's BufferedImage type and bpp.
        BufferedImage bi = (BufferedImage) getActiveFrame().getImage();
        ColorModel cm = bi.getColorModel();
        int bpp = cm.getPixelSize();
        if (cm instanceof IndexColorModel) {
            // indexed GIF images below 8 bpp are treated as 8 bpp
            if (getImageKind().equals(ImageFormat2.getGif()) && bpp < 8)
                bpp = 8;
            else if (getImageKind().equals(ImageFormat2.getPng())) {
                ImageMetadata actFrame = getActiveFrame();
                if (actFrame.getMetadata() instanceof MetadataWrapper) {
                    int bitDepth = ((MetadataWrapper) actFrame.getMetadata()).getHeader().getBitsPerSample();
                    if (bitDepth == 1)
                        return 196865;
                    if (bitDepth == 4)
                        return 197634;
                    if (bitDepth == 8)
                        return 198659;
                }
            } else if (bpp == 8) {
                return 198659;
            }
        }

        if (cm.getColorSpace() instanceof IccColorSpace) {
            return 8207;
        }

        // bpp comes from the active frame while the image type comes from the first frame.
        int pixelFormatExt = ImageBase.toPixelFormat(this.getSupportedFormats().getType(), bpp);
        // A stored code whose high byte exceeds 0x20, or either of the two codes below, overrides
        // the derived one.
        if (getHighByte(pixelFormat) > 0x20) {
            return this.pixelFormat;
        }

        if (this.pixelFormat == 397319) {
            return this.pixelFormat;
        }
        if (this.pixelFormat == 139273) {
            return this.pixelFormat;
        }

        // When no code could be derived, PNG defaults to 2498570. sRGB models choose by component
        // count, 16-bit depth and premultiplication; an 8-bit, four-component, non-premultiplied
        // model yields 2498570. Anything else returns 0.
        if (pixelFormatExt == 0) {
            if (getImageKind().equals(ImageFormat2.getPng())) {
                return 2498570;
            } else if (cm.getColorSpace().isCS_sRGB()) {
                int[] bits = cm.getComponentSize();
                if (cm.getNumComponents() == 3) {
                    return bits[0] == 16 ? 1060876 : 137224;
                } else if (cm.getNumComponents() == 4) {
                    if (bits[0] == 16) {
                        return cm.isAlphaPremultiplied() ? 1851406 : 3424269;
                    }
                    return cm.isAlphaPremultiplied() ? 925707 : 2498570;
                }
            }
        }
        return pixelFormatExt;
    }

    public static BufferedImage toBufferedImage(Bitmap2 bmp) {
        // A null bitmap returns null; otherwise the first frame's image is returned itself, not a
        // copy.
        if (bmp == null) return null;
        return bmp.getSupportedFormats();
    }

    public static Bitmap2 fromBufferedImage(BufferedImage image) {
        if (image == null) return null;
        // Tagged as a BMP, unlike the sized constructors, which tag in-memory bitmaps.
        Bitmap2 bmp = new Bitmap2(image, ImageFormat2.getBmp());
        return bmp;
    }
}
