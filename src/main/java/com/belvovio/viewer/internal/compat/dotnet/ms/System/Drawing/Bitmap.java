/*
 * Wraps a decoded or newly allocated raster image as a bitmap with pixel access, cloning,
 * transparency and saving, built on the Image base class. Constructors either allocate a buffered
 * image for a requested pixel format, scale another image, or decode a stream, file or class
 * resource through an image codec, adding each decoded frame to the base class in order. Pixel
 * reads and writes go to the current frame's buffered image and are refused while the bits locker
 * reports a lock, so every lockBits must be paired with unlockBits first. The reported pixel
 * format combines the native color model, the raw format and the format recorded by the caller or
 * the decoder.
 */
package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.BitmapData;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.EncoderParameters;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.PixelFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.PlainImage;
import com.belvovio.viewer.internal.c.a.ms.System.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.FileStream;
import com.belvovio.viewer.internal.c.a.ms.System.IO.IOException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Type;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.GraphicsUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.ImageCodec;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.PixelFormatConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.colormodel.BufferedImageFactory;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.colormodel.ColorModel32bppCmyk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.image.AsposeAffineTransformOp;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngMetadata;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.BitmapBitsLocker;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RGBImageFilter;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class Bitmap extends Image {
    /**
     * Pixel format requested by a constructor caller or reported by the decoder's "pixelFormat"
     * property; zero means none was recorded. getInternalPixelFormat lets it override the detected
     * format for formats wider than 32 bits, 16bppArgb1555 and 32bppRgb.
     */
    protected int _userPixelFormat = 0;
    /**
     * Color model built from the per-format masks in the width/height/format constructor; it stays
     * null for the other constructors.
     */
    private ColorModel _colorModel = null;

    /**
     * Tracks lockBits state for this bitmap; getPixel and setPixel ask it through isLocked and
     * throw while a region is locked.
     */
    private BitmapBitsLocker _bitsLocker = new BitmapBitsLocker(this);

    /**
     * Wraps an already decoded frame as the first frame; deepClone uses it to seed its result.
     */
    Bitmap(PlainImage orig) {
        super.initialize(orig, false);
    }

    // / Creates a 32-bpp Bitmap with the specified width and height.
    public Bitmap(int width, int height, Graphics g) {
        // The delegated constructor allocates the 32bppArgb buffer before the arguments are
        // validated; only after validation are the graphics DPI values copied into the current
        // frame's resolution.
        this(width, height, PixelFormat.Format32bppArgb);
        if (g == null || width <= 0 || height <= 0)
            throw new ArgumentException();

        getCurrentImage().setHorizontalResolution(g.getDpiX());
        getCurrentImage().setVerticalResolution(g.getDpiY());
    }

    public Bitmap(Image original) {
        this(original, original.getSize());
    }

    public Bitmap(Image original, Size size) {
        this(original, size.getWidth(), size.getHeight());
    }

    public Bitmap(Image original, int width, int height) {
        // The 32bppArgb copy from createScaledImage becomes the native image, tagged as an
        // in-memory bitmap whatever the source's raw format was.
        super(createScaledImage(original, width, height), ImageFormat.getMemoryBmp());
    }


    Bitmap(java.awt.Image nativeObject, ImageFormat imageFormat) {
        super(nativeObject, imageFormat);
    }

    private Bitmap(java.awt.Image nativeObject, ImageFormat imageFormat, int userPixelFormat) {
        this(nativeObject, imageFormat);

        // Checked after the base class has wrapped the native image: the format detected from it
        // must equal the requested one, because no conversion is done here.
        if (userPixelFormat != getPixelFormat()) {
            throw new NotImplementedException("Converting PixelFormat is not implemented yet.");
        }
    }

    // / Creates a 32-bpp Bitmap with the specified width and height.
    public Bitmap(int width, int height) {
        this(width, height, PixelFormat.Format32bppArgb);
    }

    // / Creates a Bitmap with the specific width, height and format.
    public Bitmap(int width, int height, int format) {
        // The native buffer comes from the factory for the requested format, so getPixelFormat
        // later reflects that layout.
        super(asBufferedImage(width, height, format), ImageFormat.getMemoryBmp());

        _userPixelFormat = format;
        // Masks are read in red, green, blue, alpha order; a format with fewer than four masks
        // gets zero for the missing ones, and an alpha mask of 0 gives a DirectColorModel with no
        // alpha channel.
        int[] pixelFormatMasks = com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.PixelFormat.getMaskByPixelFormat(format);
        _colorModel = new DirectColorModel(
                Image.getPixelFormatSize(format),
                pixelFormatMasks[0],
                pixelFormatMasks.length > 1 ? pixelFormatMasks[1] : 0,
                pixelFormatMasks.length > 2 ? pixelFormatMasks[2] : 0,
                pixelFormatMasks.length > 3 ? pixelFormatMasks[3] : 0);
    }

    public Bitmap(Stream stream) {
        // asStream rewinds the stream to position 0; it is not closed here, so the caller keeps
        // ownership of it.
        this(asStream(stream), false, null);
    }

    public Bitmap(String fileName) {
        this(asFilenameString(fileName), false, null);
    }

    public Bitmap(Stream stream, boolean useIcm) {
        this(asStream(stream), useIcm, null);
    }

    public Bitmap(String fileName, boolean useIcm) {
        this(asFilenameString(fileName), useIcm, null);
    }

    private static String asFilenameString(String fileName) {
        // A null name is rejected with ArgumentNullException before any file is opened.
        if (fileName == null) {
            throw new ArgumentNullException("Value of 'filename' cannot be null");
        }

        return fileName;
    }

    private static Stream asStream(Stream st) {
        if (st == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }

        // Rewinds so decoding starts at the first byte even if the caller has already read or
        // written the stream.
        st.setPosition(0);

        return st;
    }


    /**
     * Runs the bitmap's pixels through an identity transform with bilinear interpolation and wraps
     * the filtered image in a new Bitmap that keeps the source's raw format.
     */
    static Bitmap filterBilinear(Bitmap value) {
        AffineTransform tx = new AffineTransform(); // identity transform
        // 2 selects bilinear interpolation
        AsposeAffineTransformOp op = new AsposeAffineTransformOp(tx, 2);
        BufferedImage dstImage = op.filter(Bitmap.toJava(value), null);

        return new Bitmap(dstImage, value.getRawFormat());
    }

    /**
     * Builds a packed-int image: each pixel is one int with red, green and blue in bytes 2, 1 and
     * 0 and alpha in the top byte, backed by a fresh width * height int array.
     */
    private static BufferedImage createBufferedImage32bpp(int width, int height, int pixFormat) {
        DirectColorModel cm = null;
        int[] bandMasks;

        // Both branches create the same four masks; the pixel format only decides, at the end,
        // whether the image is flagged as alpha-premultiplied.
        if (isAlphaPixelFormat(pixFormat)) {
            cm = new DirectColorModel(32,
                    0x00FF0000, // Red
                    0x0000FF00, // Green
                    0x000000FF, // Blue
                    0xFF000000  // Alpha
            );
            bandMasks = new int[] { cm.getRedMask(), cm.getGreenMask(), cm.getBlueMask(), cm.getAlphaMask() };
        } else {
            cm = new DirectColorModel(32, 0x00ff0000, // Red
                    0x0000ff00, // Green
                    0x000000ff, // Blue
                    0xff000000  // Alpha
            );
            bandMasks = new int[] { cm.getRedMask(), cm.getGreenMask(), cm.getBlueMask(), cm.getAlphaMask() };
        }

        SinglePixelPackedSampleModel sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width, height,
                bandMasks);
        // One int per pixel with no row padding; for example 3 x 2 pixels need 6 ints, and width *
        // height must fit in an int.
        DataBuffer db = new DataBufferInt(new int[width * height], width * height, 0);
        WritableRaster raster = Raster.createWritableRaster(sampleModel, db, new java.awt.Point(0, 0));

        // The premultiplied flag changes how getRGB and drawing interpret the stored colour
        // values.
        return new BufferedImage(cm, raster, isPAlphaPixelFormat(pixFormat), null);
    }

    public static BufferedImage asBufferedImage(int width, int height, int format) {
        return BufferedImageFactory.createBufferedImageByPixelFormat(width, height, format);
    }

    Bitmap(Stream stream, boolean useIcm, ImageFormat imageFormat) {
        // The in-memory cached image stream lets the codec seek back while it sniffs the format
        // and reads frames.
        InputStream is = stream.toInputStream();
        initialize(new MemoryCacheImageInputStream(is), imageFormat);
    }

    Bitmap(String fileName, boolean useIcm, ImageFormat imageFormat) {
        FileStream fs = null;
        try {
            // open mode 3, read access 1
            fs = new FileStream(fileName, 3, 1);
        } catch (FileNotFoundException e1) {
            // A missing file becomes ArgumentException carrying the file name.
            throw new ArgumentException("Parameter value is not valid <" + fileName + ">");
        }

        // The file is closed in the finally block whether decoding succeeds or throws, so every
        // frame must be read inside initialize before it returns.
        try {
            InputStream is = fs.toInputStream();
            initialize(new MemoryCacheImageInputStream(is), imageFormat);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    public Bitmap(Type type, String resource) {
        // Lookup uses the Java class behind the given type, so a name without a leading slash
        // resolves relative to that class's package.
        Class<?> type1 = type.getJavaClass();

        // A null resource is rejected with the same not-found message, which then reads "Resource
        // 'null'".
        if (resource == null)
            throw new ArgumentException("Resource '" + resource + "' could not be found in class '" + type1.toString() + "'");

        InputStream is = type1.getResourceAsStream(resource);
        type1.getResourceAsStream(resource);
        // getResourceAsStream returns null when the class loader cannot find the name; that is
        // reported as ArgumentException instead of reaching the codec.
        if (is == null)
            throw new ArgumentException("Resource '" + resource + "' could not be found in class '" + type1.toString() + "'");

        initialize(new MemoryCacheImageInputStream(is), null);
    }

    /**
     * Picks a codec by sniffing the stream when no format is requested, or by the requested format
     * otherwise, then reads every frame into the base class and always disposes the codec. Frames
     * are added in order: the first one initializes the image and each later one is appended as an
     * extra frame.
     */
    private void initialize(MemoryCacheImageInputStream imageInputStream, ImageFormat requestedImageFormat) {
        ImageCodec imageCodec = null;
        if (requestedImageFormat == null) {
            imageCodec = ImageCodec.createReader(imageInputStream);
        } else {
            imageCodec = ImageCodec.createReader(requestedImageFormat);
        }

        // Two different exceptions result: an unrecognised stream gives ArgumentException, while a
        // requested format with no codec gives ArgumentNullException naming the format.
        if (imageCodec == null && requestedImageFormat == null) {
            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        }

        if (imageCodec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + requestedImageFormat.toString());
        }

        try {
            imageCodec.setNativeStream(imageInputStream);
            // The icon path is taken only when the format was sniffed; an explicitly requested
            // icon goes through the multi-frame branch like any other format.
            if (imageCodec.getImageFormat().equals(ImageFormat.getIcon()) && requestedImageFormat == null) {
                PlainImage icoImage = imageCodec.readPlainImage();
                PlainImage plainIcoImage = icoImage;

                // an icon keeps only its last frame
                while (icoImage != null) {
                    plainIcoImage = icoImage;
                    icoImage = imageCodec.readNextPlainImage();
                }
                // The pixel format is recorded from the frame that is kept, so it matches the
                // stored image.
                updateUserPixelFormat(plainIcoImage);
                super.initialize(plainIcoImage, false);
            } else {
                PlainImage mainIcoImage = imageCodec.readPlainImage();
                // Only the first frame's pixelFormat property is recorded; later frames leave
                // _userPixelFormat alone.
                updateUserPixelFormat(mainIcoImage);
                super.initialize(mainIcoImage, false);
                PlainImage subIcoImage = imageCodec.readNextPlainImage();
                while (subIcoImage != null) {
                    // true appends the frame after the existing ones instead of replacing the
                    // image.
                    super.initialize(subIcoImage, true);
                    subIcoImage = imageCodec.readNextPlainImage();
                }
            }

            // These flag bits are set only after all frames are in place; a failed read never
            // reaches this line.
            _flags |= 0x12000;
        } catch (IOException ex) {
            throw ex;
        } finally {
            // Disposal runs on success and on failure; the codec is not used after initialize
            // returns.
            if (imageCodec != null) {
                imageCodec.dispose();
            }
        }
    }

    private void updateUserPixelFormat(PlainImage plainIcoImage) {
        // A missing frame or property leaves the previous value, which is zero for a freshly
        // decoded bitmap; the property must hold an Integer or the cast throws ClassCastException.
        if (plainIcoImage != null && plainIcoImage.getProperty("pixelFormat") != null) {
            _userPixelFormat = (Integer) plainIcoImage.getProperty("pixelFormat");
        }
    }

    private boolean checkPointBounds(int x, int y) {
        return checkPointBounds(x, y, getWidth(), getHeight());
    }

    private boolean checkPointBounds(int x, int y, int width, int height) {
        // Half-open ranges: for a 10 x 5 bitmap, x = 9, y = 4 passes, while x = 10 or y = -1
        // fails.
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /**
     * Reuses the current frame's data buffer under a new raster and an RGB color model with no
     * alpha mask, wraps it in a PlainImage carrying the passed frame's thumbnails, resolution and
     * dimension, and writes it through the codec to ios.
     */
    private void testSave32rgbTo32rgb(ImageOutputStream ios, ImageCodec ic, ImageFormat imageFormat, PlainImage pi) {
        int pixelFormat = getPixelFormat();

        ColorModel colorModel = ((BufferedImage) getCurrentImage().getNativeImage()).getColorModel();
        DataBuffer dataBuffer = ((BufferedImage) getCurrentImage().getNativeImage()).getRaster().getDataBuffer();
        DirectColorModel dcm = (DirectColorModel) colorModel;

        DirectColorModel cm = null;
        int[] bandMasks;

        cm = new DirectColorModel(32, 0x00ff0000, // Red
                0x0000ff00, // Green
                0x000000ff  // Blue
        );

        bandMasks = new int[] { cm.getRedMask(), cm.getGreenMask(), cm.getBlueMask() };

        PixelInterleavedSampleModel sampleModel = new PixelInterleavedSampleModel(dataBuffer.getDataType(),
                getWidth(), getHeight(), 32, 32 * getWidth(), new int[] { 16, 8, 0 });

        BufferedImage image = new BufferedImage(
                cm,
                Raster.createBandedRaster(dataBuffer, getWidth(), getHeight(), 32 * getWidth(), new int[] { 0, 1, 2 }, new int[] {
                        16, 8, 0 }, null),
                isPAlphaPixelFormat(pixelFormat), null);
        // The parameter is reassigned here, so the caller's PlainImage object is not modified.
        pi = new PlainImage(image, pi.getThumbnails(), imageFormat, pi.getHorizontalResolution(), pi.getVerticalResolution(),
                pi.getDimension());
        pi.setNativeMetadata(pi.getNativeMetadata());

        ic.setNativeStream(ios);
        ic.writePlainImage(pi);
    }

    /**
     * Writes the bitmap through the given codec, choosing the target stream by format and using a
     * write sequence for multi-frame TIFF and GIF.
     */
    @Override
    protected void internalSave(ImageOutputStream ios, ImageCodec ic, EncoderParameters encoderParameters,
            Stream originalStream) {
        PlainImage pi = getCurrentImage();
        // Flushes the native image's cached resources, then applies the encoder parameters to the
        // current frame before anything is written.
        pi.getNativeImage().flush();
        setPlainImageProperties(encoderParameters, pi);

        // GIF, TIFF, JPEG and PNG codecs write to originalStream and every other codec to ios, so
        // callers must supply a usable originalStream for those four formats.
        if (ic.getImageFormat().equals(ImageFormat.getGif())
                || ic.getImageFormat().equals(ImageFormat.getTiff())
                || ic.getImageFormat().equals(ImageFormat.getJpeg())
                || ic.getImageFormat().equals(ImageFormat.getPng())) {
            ic.setNativeStream(originalStream);
        } else {
            ic.setNativeStream(ios);
        }

        if (ic.getImageFormat().equals(ImageFormat.getTiff())) {
            // For multi-frame TIFF and GIF only the current frame is written into a freshly
            // prepared sequence.
            if (isMultiframe) {
                PlainImage cpi = getCurrentImage();
                ic.prepareWriteSequence();
                ic.writeToSequence(cpi);
            } else {
                ic.writePlainImage(pi);
            }
        } else
        if (ic.getImageFormat().equals(ImageFormat.getGif())) {
            if (isMultiframe) {
                PlainImage cpi = getCurrentImage();
                ic.prepareWriteSequence();
                ic.writeToSequence(cpi);
            } else {
                // Single-frame GIF, like the final branch, passes the whole native object rather
                // than the PlainImage prepared above.
                ic.writePlainImage(getNativeObject());
            }
        } else {
            ic.writePlainImage(getNativeObject());
        }
    }
    /**
     * Scales original to width x height with smooth scaling and draws the result into a new
     * 32bppArgb image; indexed sources get no special treatment here, unlike in createScaledImage.
     */
    private static java.awt.Image createScaledImageOld(Image original, int width, int height) {

        if (original == null) {
            throw new ArgumentNullException("original");
        }

        java.awt.Image scaledClone = null;
        BufferedImage image = null;

        // With the size unchanged no scaling pass is needed and the native image is simply redrawn
        // into 32bppArgb.
        if (original.getWidth() == width && original.getHeight() == height) {
            scaledClone = original.getCurrentImage().getNativeImage();
            image = BufferedImageFactory.createBufferedImageByPixelFormat(
                    width, height, PixelFormat.Format32bppArgb);
        } else {
            scaledClone = original.getCurrentImage().getNativeImage().getScaledInstance(width, height,
                    java.awt.Image.SCALE_SMOOTH);
            image = BufferedImageFactory.createBufferedImageByPixelFormat(
                    scaledClone.getWidth(null), scaledClone.getHeight(null), PixelFormat.Format32bppArgb);

        }
        Graphics2D graphics = image.createGraphics();

        graphics.drawImage(scaledClone, 0, 0, null);
        graphics.dispose();

        return image;

    }

    /**
     * Produces a 32bppArgb copy of original at width x height. Non-indexed images are scaled with
     * smooth scaling before drawing; indexed images are first redrawn at their own size and then
     * scaled with a bilinear affine transform.
     */
    private static java.awt.Image createScaledImage(Image original, int width, int height) {

        if (original == null) {
            throw new ArgumentNullException("original");
        }

        java.awt.Image scaledClone = null;
        BufferedImage image = null;

        // Scale factors for the indexed path; for example 200 x 100 to 100 x 100 gives zoomX = 0.5
        // and zoomY = 1.0.
        double zoomX = (double) width / original.getWidth();
        double zoomY = (double) height / original.getHeight();

        boolean isResized = !(original.getWidth() == width && original.getHeight() == height);

        boolean isIndexed = isIndexedPixelFormat(original.getPixelFormat());

        // Indexed sources skip getScaledInstance, so the first pass only converts them to
        // 32bppArgb at the original size.
        if (isResized && !isIndexed) {
            scaledClone = original.getCurrentImage().getNativeImage().getScaledInstance(width, height,
                    java.awt.Image.SCALE_SMOOTH);
            image = BufferedImageFactory.createBufferedImageByPixelFormat(
                    scaledClone.getWidth(null), scaledClone.getHeight(null), PixelFormat.Format32bppArgb);
        } else {
            scaledClone = original.getCurrentImage().getNativeImage();
            image = BufferedImageFactory.createBufferedImageByPixelFormat(original.getWidth(), original.getHeight(),
                    PixelFormat.Format32bppArgb);
        }

        Graphics2D graphics = image.createGraphics();

        graphics.drawImage(scaledClone, 0, 0, null);
        graphics.dispose();

        // indexed images are scaled bilinearly, and smoothed when shrunk
        if (isResized && isIndexed) {
            AffineTransform tx = AffineTransform.getScaleInstance(zoomX, zoomY);
            AsposeAffineTransformOp op = new AsposeAffineTransformOp(tx, 2);
            BufferedImage dstImage = op.filter(image, null);

            // A shrink on either axis triggers the extra smoothing pass: with zoomX = 0.5,
            // smoothSimple runs on the scaled result, while 2.0 x 2.0 returns dstImage directly.
            if (zoomX < 1 || zoomY < 1) {
                return BufferedImage.class.cast(GraphicsUtils
                        .smoothSimple(new Bitmap(dstImage, ImageFormat.getMemoryBmp()))
                        .getCurrentImage().getNativeImage());
            } else {

                return dstImage;
            }
        } else {
            return image;
        }

    }

    /**
     * Cursor for walking a rectangular region of locked bitmap data one pixel at a time;
     * gdip_init_pixel_stream fills it, gdip_pixel_stream_has_next tests it and
     * gdip_pixel_stream_get_next advances it.
     */
    class StreamingState {
        Rectangle region = new Rectangle();
        /**
         * Position of the next pixel in bitmap coordinates; x wraps back to region.x and y grows
         * at each row end.
         */
        int x, y;
        /**
         * Holds the current byte for sub-byte formats; it is shifted left once per pixel so the
         * next pixel's bits sit just above bit 8.
         */
        short buffer;
        /**
         * Index of the next pixel inside the current byte for sub-byte formats, or -1 when a new
         * byte must be loaded.
         */
        int p;
        int one_pixel_mask;
        int one_pixel_shift;
        /**
         * 1 for 8-bit indexed, 8 or 2 for 1- and 4-bit indexed, and for wider formats the negated
         * byte count per pixel, such as -3 or -4.
         */
        int pixels_per_byte;
        /**
         * Locked data whose stride, pixel format and bytes are used again at every row change.
         */
        BitmapData data;
        /**
         * Copy of the source bytes from the current row's first region pixel to the end of the
         * data.
         */
        byte[] scan;
    };

    /**
     * Pending bits in a partly read byte count as a next pixel; otherwise a pixel remains while y
     * and x are both inside the region. A null state has none.
     */
    static boolean gdip_pixel_stream_has_next(StreamingState state) {
        if (state != null) {
            return state.p >= 0 || ((state.y < (state.region.getY() + state.region.getHeight()))
                    && (state.x < (state.region.getX() + state.region.getWidth())));
        }
        return false;
    }

    /**
     * Returns the next pixel and advances the cursor row by row. For 8-bit and sub-byte formats
     * the result is the palette index, not a colour; for wider formats it is the value packed from
     * the bytes. At each row end scan is re-copied from the next row's offset, and when that
     * offset is not inside the data scan is left as it was.
     */
    int gdip_pixel_stream_get_next(StreamingState state) {
        int argb = 0;
        int scn = 0;
        if (state == null) {
            // A null state yields opaque magenta, 0xFFFF00FF.
            return Color.fromArgb(255, 255, 0, 255).toArgb();
        }
        int n_x = 0;
        if (state.pixels_per_byte == 1) {

            // scan starts at the region's first column, so the offset is relative to region.x.
            scn = state.x - state.region.getX();
            // Masking turns the signed byte into an index from 0 to 255.
            argb = state.scan[scn++] & 0xFF;
            state.x++;
            if (state.x >= state.region.getX() + state.region.getWidth()) {
                state.x = state.region.getX();
                state.y++;
                // One byte per pixel, so the next row starts at y * stride + region.x.
                int l = state.y * state.data.getStride() + state.x;
                byte[] data1 = ((byte[]) state.data.getScan0().toPointer().getData());
                if (data1.length > l) {
                    state.scan = new byte[data1.length - l];
                    Array.copy(Array.boxing(data1), l, Array.boxing(state.scan), 0, data1.length - l);
                    n_x = 0;
                }
            }
        } else if (state.pixels_per_byte > 0) {
            if (state.p < 0) {
                // Byte offset within scan: for 1bpp with region.x = 5 and x = 13 it is 13/8 - 5/8
                // = 1, the second copied byte.
                scn = state.x / state.pixels_per_byte - state.region.getX() / state.pixels_per_byte;
                // The byte is sign-extended into the short, which does no harm because every read
                // masks the result with one_pixel_mask.
                state.buffer = state.scan[scn++];
                state.p = 0;
                // On the first byte of a row, pixels left of region.x share the byte and are
                // shifted out; for 1bpp and x = 3, n_x = 3, the buffer is shifted 3 bits and p
                // starts at 3, leaving five pixels in that byte.
                if (state.x == state.region.getX()) {
                    n_x = state.x & (state.pixels_per_byte - 1);
                    if (n_x != 0) {
                        state.buffer = (short) (((int) (state.buffer)) << (n_x * state.one_pixel_shift));
                        state.p = n_x;
                    }
                }
            }

            // Moves the next pixel's bits above bit 8 and reads them: for 4bpp the byte 0xAB
            // yields 0xA on the first call and 0xB on the second.
            state.buffer = (short) (((int) (state.buffer)) << state.one_pixel_shift);
            argb = (((int) (state.buffer)) >> 8) & state.one_pixel_mask;
            state.x++;
            state.p++;
            // Once all pixels of the byte are used, p = -1 forces a fresh byte on the next call.
            if (state.p >= state.pixels_per_byte) {
                state.p = -1;
            }
            if (state.x >= state.region.getX() + state.region.getWidth()) {
                state.x = state.region.getX();
                state.y++;
                // Next row offset is y * stride plus the byte that holds region.x; for 4bpp with
                // region.x = 5 that adds 5 * 4 / 8 = 2.
                int l = state.y * state.data.getStride() + state.x * gdip_get_pixel_format_bpp(state.data.getPixelFormat()) / 8;
                byte[] data1 = ((byte[]) state.data.getScan0().toPointer().getData());
                if (data1.length > l) {
                    state.scan = new byte[data1.length - l];
                    Array.copy(Array.boxing(data1), l, Array.boxing(state.scan), 0, data1.length - l);
                }
                n_x = 0;
                state.p = -1;
            }
        } else {
            // pixels_per_byte is negative here, so this multiplies by the bytes per pixel; for
            // 32bpp and x - region.x = 3 the offset is 12.
            scn = (state.x - state.region.getX()) * -state.pixels_per_byte;
            if (state.pixels_per_byte == -4) {
                argb = BitConverter.toInt32(state.scan, scn);
            } else {
                // Three bytes are read low to high as blue, green and red, and alpha is forced
                // opaque: bytes 0x10, 0x20, 0x30 give 0xFF302010.
                argb = ((state.scan[scn] & 0xFF)) | ((state.scan[scn + 1] & 0xFF) << 8) | ((state.scan[scn + 2] & 0xFF) << 16) | 0xff000000;
            }
            n_x = scn - state.pixels_per_byte;
            state.x++;
            if (state.x >= state.region.getX() + state.region.getWidth()) {
                state.x = state.region.getX();
                state.y++;
                // Next row offset is y * stride + region.x times the bytes per pixel.
                int l = state.y * state.data.getStride() + state.x * -state.pixels_per_byte;
                byte[] data1 = ((byte[]) state.data.getScan0().toPointer().getData());
                if (data1.length > l) {
                    state.scan = new byte[data1.length - l];
                    Array.copy(Array.boxing(data1), l, Array.boxing(state.scan), 0, data1.length - l);
                }
                n_x = 0;
            }
        }
        return argb;
    }

    /**
     * Prepares state to stream a width x height region starting at (x, y) in the locked data; null
     * inputs or a region running past the data's width or height throw ArgumentException, and
     * otherwise the result is true.
     */
    boolean gdip_init_pixel_stream(StreamingState state, BitmapData data, int x, int y, int width, int height) {
        if (state == null || data == null || data.getScan0() == null) {
            throw new ArgumentException();
        }
        if (x < 0 || y < 0 || x + width > data.getWidth() || y + height > data.getHeight()) {
            throw new ArgumentException();
        }
        state.region.setX(x);
        state.region.setY(y);
        state.region.setWidth(width);
        state.region.setHeight(height);
        state.x = x;
        state.y = y;
        // -1 means no byte is partly read yet, so the first get_next loads one.
        state.p = -1;

        int l;
        byte[] data1 = ((byte[]) data.getScan0().toPointer().getData());
        // Byte offset of row y; each case below adds the column part for pixel x.
        l = y * data.getStride();
        switch (data.getPixelFormat()) {
            case PixelFormat.Format1bppIndexed:
                state.one_pixel_mask = 1;
                state.one_pixel_shift = 1;
                state.pixels_per_byte = 8;
                // Eight pixels per byte, so pixel x lies in byte x / 8; x = 13 adds 1.
                l += (x >> 3);
                break;
            case PixelFormat.Format4bppIndexed:
                state.one_pixel_mask = 15;
                state.one_pixel_shift = 4;
                state.pixels_per_byte = 2;
                // Two pixels per byte; x = 13 adds 6.
                l += (x >> 1);
                break;
            case PixelFormat.Format8bppIndexed:
                state.one_pixel_mask = 255;
                state.one_pixel_shift = 8;
                state.pixels_per_byte = 1;
                l += x;
                break;
            // For this format a set bit 11 in the reserved field selects 3 bytes per pixel;
            // otherwise control falls through to the default branch.
            case 0x21808:
                if ((data.getReserved() & (1 << 11)) != 0) {
                    state.pixels_per_byte = -3;
                    l += x * 3;
                    break;
                }
            default:
                // Bytes per pixel come negated from the format's bit size; 32bpp gives -4, and
                // subtracting x * -4 moves l forward by 4 * x bytes.
                state.pixels_per_byte = -(gdip_get_pixel_format_bpp(data.getPixelFormat()) >> 3);
                l -= x * state.pixels_per_byte;
        }

        // scan holds everything from the first region pixel to the end of the data, so later reads
        // index it relative to the region's left edge.
        state.scan = new byte[data1.length - l];
        Array.copy(Array.boxing(data1), l, Array.boxing(state.scan), 0, data1.length - l);
        state.data = data;
        return true;
    }

    private static int gdip_get_pixel_format_bpp(int pixfmt) {
        return Image.getPixelFormatSize(pixfmt);
    }

    /**
     * BufferedImage.getRGB converts the stored pixel through the image's color model into
     * non-premultiplied default sRGB ARGB.
     */
    protected Color getPixelOld(int x, int y) {
        int val = getNativeObject_Bitmap_New().getRGB(x, y);

        return Color.fromArgb(val);
    }

    /**
     * Gets the color of the specified pixel in this {@link Bitmap}.
     *
     * @param x The X pixel position of the pixel to get.
     * @param y The Y pixel position of the pixel to get.
     * @return A {@link Color} structure that represents the color of the
     *         specified pixel.
     */
    public Color getPixel(int x, int y) {
        // Bounds are checked before the lock, so an out-of-range point reports
        // ArgumentOutOfRangeException even while the bitmap is locked.
        if (!checkPointBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth() + "," + getHeight() + ")");
        }

        if (isLocked()) {

            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int px = getPixelFormat();

        // The 16-bit formats read the raw short from the raster; masking with 0xffff gives the
        // unsigned value the decoder expects.
        if (px == PixelFormat.Format16bppArgb1555) {
            short[] dataElements = (short[]) (getNativeObject_Bitmap_New().getRaster().getDataElements(x, y, null));
            return Color.fromArgb(PixelFormatConverter
                    .decodeColorFrom16bppArgb1555(((int) (dataElements[0]) & 0xffff)));
        } else if (px == PixelFormat.Format16bppRgb555) {

            short[] dataElements = (short[]) (getNativeObject_Bitmap_New().getRaster().getDataElements(x, y, null));
            return Color.fromArgb(
                    PixelFormatConverter.decodeColorFrom16bppRgb555(((int) (dataElements[0]) & 0xffff)));
        } else if (px == PixelFormat.Format16bppRgb565) {
            short[] dataElements = (short[]) (getNativeObject_Bitmap_New().getRaster().getDataElements(x, y, null));
            return Color.fromArgb(
                    PixelFormatConverter.decodeColorFrom16bppRgb565(((int) (dataElements[0]) & 0xffff)));
        } else if (px == PixelFormat.Format32bppPArgb) {

            // Reads the pixel by locking and unlocking a 1 x 1 region in the bitmap's own format,
            // then takes its bytes in the order blue, green, red, alpha.
            BitmapData data = bitmapPixel(x, y, getPixelFormat());
            byte[] l = ((byte[]) data.getScan0().toPointer().getData());
            int b = (((int) (l[3])) & 0x0ff);
            // Undo the premultiplication of the color channels by the alpha value.
            float ratio = (float) 255.0 / b;
            int alpha = b << 24;
            b = (((int) (l[2])) & 0x0ff);
            int red = (int) (ratio * b) << 16;
            b = (((int) (l[1])) & 0x0ff);
            int green = (int) (ratio * b) << 8;
            b = (((int) (l[0])) & 0x0ff);
            int blue = (int) (ratio * b);

            b = alpha | red | green | blue;
            return Color.fromArgb(b);
        } else if (px == PixelFormat.Format32bppRgb) {

            // Forces alpha to 0xFF so an RGB pixel always reads as opaque; the cast keeps only the
            // low 32 bits of the long.
            return Color.fromArgb((int) (0xffffffffff000000L | getPixelOld(x, y).getValue()));
        } else if (Image.isIndexedPixelFormat(px) && px == PixelFormat.Format8bppIndexed) {
            return getPixelOld(x, y);
        } else if (px == PixelFormat.Format4bppIndexed) {
            // 4-bit indexed colours are forced opaque in the same way.
            return Color.fromArgb((int) (0xffffffffff000000L | getPixelOld(x, y).getValue()));
        } else {
            return getPixelOld(x, y);
        }

    }

    /**
     * Sets the color of the specified pixel in this {@link Bitmap}.
     *
     * @param x     The x-coordinate of the pixel to set.
     * @param y     The y-coordinate of the pixel to set.
     * @param color A {@link Color} structure that represents the color to
     *              assign to the specified pixel.
     */
    public void setPixel(int x, int y, Color color) {
        // Indexed formats are rejected before the bounds and lock checks.
        if (isIndexedPixelFormat(getPixelFormat())) {
            throw new com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        }
        if (!checkPointBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        }
        if (isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int px = getPixelFormat();
        BufferedImage nativeImage = getNativeObject_Bitmap_New();
        int colorVal = color.toArgb();
        // A TYPE_INT_RGB raster stores the int as given; its color model has no alpha, so the
        // alpha byte is ignored.
        if (nativeImage.getType() == BufferedImage.TYPE_INT_RGB) {
            nativeImage.getRaster().setDataElements(x, y, new int[] { colorVal });
        } else if (px == PixelFormat.Format16bppArgb1555) {
            // The 16-bit formats are encoded to their raw short layout and written as data
            // elements, bypassing color model conversion.
            nativeImage.getRaster().setDataElements(x, y, new short[] { (short) PixelFormatConverter.encodeColorTo16bppArgb1555(colorVal) });
        } else if (px == PixelFormat.Format16bppRgb555) {
            nativeImage.getRaster().setDataElements(x, y, new short[] { (short) PixelFormatConverter.encodeColorTo16bppRgb555(colorVal) });
        } else if (px == PixelFormat.Format16bppRgb565) {
            nativeImage.getRaster().setDataElements(x, y, new short[] { (short) PixelFormatConverter.encodeColorTo16bppRgb565(colorVal) });
        } else {
            // All other formats go through setRGB, which converts from ARGB with the image's color
            // model.
            nativeImage.setRGB(x, y, colorVal);
        }

    }

    // deep clone with source format
    @Override
    public Object deepClone() {
        // Clones every frame over the full image area in the current pixel format.
        return deepClone(new Rectangle(0, 0, getWidth(), getHeight()));
    }

    public Bitmap deepClone(Rectangle rectangle) {
        return deepClone(rectangle, getPixelFormat());
    }

    public Bitmap deepClone(Rectangle rectangle, int pixelFormat) {
        return deepClone(
                new RectangleF(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()),
                pixelFormat);
    }

    /**
     * Each frame is cloned with the same rectangle and format; the first clone creates the result
     * and later ones are appended as extra frames. With no frames the result is null.
     */
    public Bitmap deepClone(RectangleF rectangle, int pixelFormat) {
        Bitmap result = null;

        for (PlainImage plainImage : getNativeObject()) {

            PlainImage clonePlainImage = cloneImg(rectangle, pixelFormat, plainImage);
            if (result == null) {// create bitmap with source image
                result = new Bitmap(clonePlainImage);

            } else {// add the next frame
                result.initialize(clonePlainImage, true);
            }
        }

        return result;
    }

    /**
     * With the format unchanged the region is copied directly; otherwise a new image in the target
     * format is drawn from the source shifted by minus the rectangle origin, so its top-left lands
     * at (0, 0) and pixels outside the rectangle are clipped. Coordinates are truncated to int, so
     * x = 2.7 becomes 2.
     */
    private PlainImage cloneImg(
            RectangleF rectangle,
            int pixelFormat,
            PlainImage plainImage) {
        BufferedImage sourceImage = BufferedImage
                .class.cast(plainImage.getNativeImage());

        BufferedImage clonedBuffImage = null;

        if (getPixelFormat() == pixelFormat) {
            clonedBuffImage = JavaImageHelper.cloneImage(sourceImage,
                    (int) rectangle.getX(),
                    (int) rectangle.getY(),
                    (int) rectangle.getWidth(),
                    (int) rectangle.getHeight());
        } else {
            clonedBuffImage = BufferedImageFactory
                    .createBufferedImageByPixelFormat(
                            (int) rectangle.getWidth(),
                            (int) rectangle.getHeight(),
                            pixelFormat);

            Graphics2D graphicsClone = clonedBuffImage.createGraphics();
            try {
                graphicsClone.drawImage(sourceImage, -(int) rectangle.getX(),
                        -(int) rectangle.getY(), null);
            } finally {
                graphicsClone.dispose();
            }
        }
        // The clone's other frame data comes from the source frame; only its native image is
        // replaced by the copied pixels.
        PlainImage clonePlainImage = plainImage.deepClone(false);
        clonePlainImage.setNativeImage(clonedBuffImage);
        return clonePlainImage;
    }


    /**
     * The data is unlocked before it is returned, so getPixel leaves no lock behind and only reads
     * the bytes afterwards.
     */
    private BitmapData bitmapPixel(int x, int y, int pixelFormat) {
        BitmapData data = lockBits(new Rectangle(x, y, 1, 1), 1, pixelFormat);
        unlockBits(data);
        return data;
    }

    protected synchronized BitmapData lockBits(Rectangle rect, int flags, int pixelFormat, BitmapData bitmapData) {
        throw new NotImplementedException();
    }

    /**
     * Uses the bottom-left pixel as the colour to clear, and a fixed known colour for an empty
     * bitmap; passing false keeps every pixel when that colour is already fully transparent.
     */
    public void makeTransparent() {
        Color transparentColor = Color.fromKnownColor(95);
        if (getWidth() > 0 && getHeight() > 0) {
            transparentColor = getPixel(0, getHeight() - 1).Clone();
        }
        makeTransparent(transparentColor, false);
    }

    public void makeTransparent(Color transparentColor) {
        makeTransparent(transparentColor, true);
    }

    /**
     * Copies the current frame into a new 32bppArgb bitmap, skipping pixels equal to
     * transparentColor so they keep the new bitmap's initial value, and then makes that copy the
     * bitmap's image.
     */
    private void makeTransparent(Color transparentColor, boolean resetTransparent) {
        Bitmap transparentBitmap = new Bitmap(getWidth(), getHeight(), PixelFormat.Format32bppArgb);
        BufferedImage original = getNativeObject_Bitmap_New();
        BufferedImage transparent = transparentBitmap.getNativeObject_Bitmap_New();

        int width, height;
        width = original.getWidth() + original.getMinX();
        height = original.getHeight() + original.getMinY();
        for (int y = original.getMinY(); y < height; y++) {
            for (int x = original.getMinX(); x < width; x++) {
                int rgb = original.getRGB(x, y);
                // Without an alpha channel the pixel is forced opaque first, so an opaque
                // transparentColor can match it.
                if (!isAlphaPixelFormat(getPixelFormat())) {
                    rgb |= 0xFF000000;
                }
                // A pixel is copied when it differs from the colour; when the colour has alpha 0
                // and resetTransparent is false, every pixel is copied and nothing is cleared.
                if (rgb != transparentColor.toArgb() || (transparentColor.getA() == 0 && !resetTransparent)) {
                    transparent.setRGB(x, y, rgb);
                }
            }
        }
        // Passes false, as for a first frame, rather than true, which the decoding path uses to
        // append.
        initialize(transparentBitmap.getCurrentImage(), false);
    }

    private boolean isLocked() {
        return _bitsLocker.isLocked();
    }

    /**
     * Locks a {@link Bitmap} into system memory.
     *
     * @param rect   A {@link Rectangle} structure specifying the portion of the
     *               {@link com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap} to lock.
     * @param flags  An image lock mode value that specifies the
     *               access level (read/write) for the {@link Bitmap}.
     * @param format A {@link PixelFormat} value that specifies the
     *               data format of this {@link Bitmap} object.
     * @return A {@link BitmapData} object that represents an entire rectangular portion
     *         of a bitmap.
     */

    public synchronized BitmapData lockBits(Rectangle rect, int flags, int format) {
        // Locks without requesting empty data; each lock must be matched by unlockBits before
        // getPixel or setPixel work again.
        return lockBits(rect, flags, format, false);
    }

    protected synchronized BitmapData lockBits(Rectangle rect, int flags, int format, boolean emptyData) {
        return _bitsLocker.lockBits(rect, flags, format, emptyData);
    }

    /**
     * Unlocks this {@link Bitmap} object that was previously locked in memory.
     *
     * @param bitmapData the {@link BitmapData} that was previously generated with
     *                   a call to the {@link #lockBits} method.
     */
    public synchronized void unlockBits(BitmapData bitmapData) {
        _bitsLocker.unlockBits(bitmapData);
    }

    /**
     * Current frame's native image cast to BufferedImage; any other native image type raises
     * ClassCastException.
     */
    public BufferedImage getNativeObject_Bitmap_New() {
        return (BufferedImage) getNativeObject().getCurrentImage().getNativeImage();
    }

    /**
     * Copies each frame's raster with copyData and wraps it in a new image, so pixel edits on the
     * clone do not reach the source while the color model is reused. A frame that is not a
     * BufferedImage stops the copy with ArgumentNullException naming the image.
     */
    @Override
    protected java.awt.Image[] cloneNativeObjects(java.awt.Image[] nativeObjects) {
        if (nativeObjects == null)
            return null;
        java.awt.Image[] clonedNativeObjects = new java.awt.Image[nativeObjects.length];

        for (int i = 0; i < clonedNativeObjects.length; i++) {

            java.awt.Image img = nativeObjects[i];

            BufferedImage src = img instanceof BufferedImage ? BufferedImage.class.cast(img) : null;

            if (src == null) {
                throw new ArgumentNullException("src",
                        StringExtensions.format("Unsupported image type '{0}'",
                                img.toString()));
            }

            clonedNativeObjects[i] = new BufferedImage(
                    src.getColorModel(),
                    src.copyData(null),
                    src.isAlphaPremultiplied(),
                    null);
        }

        return clonedNativeObjects;

    }

    /**
     * Derives the pixel format from the current frame: indexed and CMYK color models first, then
     * the base mapping from image type and bit size, then the recorded user format, then sRGB
     * fallbacks when the base mapping gave 0.
     */
    @Override
    protected int getInternalPixelFormat() {

        ColorModel colorModel = ((BufferedImage) getCurrentImage().getNativeImage()).getColorModel();
        int colorSpaceType = colorModel.getPixelSize();

        if (colorModel instanceof IndexColorModel) {
            // A GIF palette under 8 bits changes only colorSpaceType, and control continues to the
            // base mapping with 8.
            if (getRawFormat().equals(ImageFormat.getGif()) && colorSpaceType < 8) {
                colorSpaceType = 8; // GIF palettes below 8 bits are treated as 8 bits
            } else if (getRawFormat().equals(ImageFormat.getPng())) {
                PlainImage plain =
                        getCurrentImage();

                // For PNG the bit depth in the IHDR chunk decides; depths other than 1, 4 and 8
                // fall through to the base mapping.
                if (plain.getNativeMetadata() instanceof PngMetadata) {
                    PngMetadata pngMetadata = PngMetadata.class
                            .cast(plain.getNativeMetadata());
                    int bitspc = pngMetadata.getIHDR()
                            .getBitspc();
                    if (bitspc == 1) {
                        return PixelFormat.Format1bppIndexed;
                    } else if (bitspc == 4) {
                        return PixelFormat.Format4bppIndexed;
                    } else if (bitspc == 8) {
                        return PixelFormat.Format8bppIndexed;
                    }
                }
            } else if (colorSpaceType == 8) {
                return PixelFormat.Format8bppIndexed;
            }
        }

        // CMYK color models return this fixed format value before any user format is considered.
        if (colorModel instanceof ColorModel32bppCmyk)
            return 8207;

        int pixelFormat = Image.getInternalPixelFormat(
                getNativeObject_Bitmap_New().getType(), colorSpaceType);

        // These user-format checks run after the base mapping but before the zero fallback, so
        // they win over any detected format.
        if (getPixelFormatSize(_userPixelFormat) > 32) {
            return _userPixelFormat;
        }

        if (_userPixelFormat == PixelFormat.Format16bppArgb1555) {
            return _userPixelFormat;
        }

        if (_userPixelFormat == PixelFormat.Format32bppRgb) {
            return _userPixelFormat;
        }

        // 0 means the base mapping found nothing; PNG then reports 32bppArgb whatever its color
        // model.
        if (pixelFormat == 0) {
            if (getRawFormat().equals(ImageFormat.getPng())) {
                return PixelFormat.Format32bppArgb;
            } else if (colorModel.getColorSpace().isCS_sRGB()) {
                // Chooses by component count and the first component's bit size: 3 components of
                // 16 bits give 48bppRgb, otherwise 24bppRgb; 4 components give 64- or 32-bit ARGB,
                // premultiplied when the model is.
                int[] nbits = colorModel.getComponentSize();

                if (colorModel.getNumComponents() == 3) {
                    if (nbits[0] == 16) {
                        return PixelFormat.Format48bppRgb;
                    } else {
                        return PixelFormat.Format24bppRgb;
                    }
                } else if (colorModel.getNumComponents() == 4) {
                    if (nbits[0] == 16) {
                        if (colorModel.isAlphaPremultiplied()) {
                            return PixelFormat.Format64bppPArgb;
                        } else {
                            return PixelFormat.Format64bppArgb;
                        }
                    } else {
                        if (colorModel.isAlphaPremultiplied()) {
                            return PixelFormat.Format32bppPArgb;
                        } else {
                            return PixelFormat.Format32bppArgb;
                        }
                    }
                }
            }
        }

        // May still be 0 when no rule matched, such as a non-sRGB model in an image that is not
        // PNG.
        return pixelFormat;
    }

    public static BufferedImage toJava(Bitmap btm) {
        // Returns the current frame only, not the other frames.
        return (btm == null) ? null : btm.getNativeObject_Bitmap_New();
    }

    public static Bitmap fromJava(BufferedImage img) {
        // Tags the wrapped image as BMP, unlike the in-memory format used by the size-based
        // constructors.
        return (img == null) ? null : new Bitmap(img, ImageFormat.getBmp());
    }

    /**
     * Image filter that clears pixels matching transparentColor under the same rule as
     * makeTransparent: a match becomes 0 unless the colour is fully transparent and
     * resetTransparent is false.
     */
    class TransFilter extends RGBImageFilter {

        private Color transparentColor = Color.fromKnownColor(27);
        private boolean resetTransparent = true;

        public TransFilter(Color transparentColor, boolean resetTransparent) {
            this.transparentColor = transparentColor;
            this.resetTransparent = resetTransparent;
            // Lets RGBImageFilter filter the palette of an indexed image instead of every pixel.
            canFilterIndexColorModel = true;
        }

        @Override
        public final int filterRGB(int x, int y, int rgb) {
            if (rgb == transparentColor.toArgb()
                    && (transparentColor.getA() != 0 || resetTransparent)) {
                // fully transparent
                return 0x00000000;
            } else {
                return rgb;
            }
        }

    }
}
