/*
 * RasterBitmap is a single- or multi-page raster image held as pages in its PixelFormats base. It
 * is built from a stream decoded by an ImageCodec2, from an existing bitmap copied to a new size,
 * from a blank buffer of a given format, or from a ready image. Per-pixel reads and writes convert
 * packed 16-bit and other format codes to and from ARGB, and refuse to run while BitmapLocker
 * holds a region lock. Crop and format changes go through transform, which processes every page
 * for a full-image rectangle and only the current page otherwise. The pixelFormat field feeds
 * detectPixelFormat and is refreshed by decoding and by makeColorTransparent.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ImageCodec2;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.CmykColorSpace;
import com.belvovio.viewer.internal.core.common.system.drawing.copying.ImageCopier;
import com.belvovio.viewer.internal.colormodel2.ImageFactory;
import com.belvovio.viewer.internal.core.common.system.drawing.frames.MultiFrameImage;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.c.a.s.c.graphics.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.graphics.Rgb16Converter;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.FrameDimension2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageImage;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapLocker;
import com.belvovio.viewer.internal.core.common.system.drawing.png.PngMetadata;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.common.system.exceptions.ImageLoadException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Represents a bitmap image.
 */
public final class RasterBitmap extends PixelFormats {

    /**
     * Fallback colour for makeBackgroundTransparent when the bitmap has no pixels; it is a
     * duplicate, so callers of the shared named colour are not affected.
     */
    private static final ArgbColor defaultColor = ArgbColor.namedColor95().duplicate();
    /**
     * Last known format code for this bitmap: set by the buffer constructor, by readPixelFormat
     * from a decoded page property, and by makeColorTransparent; detectPixelFormat keeps some
     * stored values instead of recomputing them.
     */
    protected int pixelFormat = 0;
    /**
     * One locker per bitmap, bound to this instance; lockRegion, unlockRegion and the
     * isRegionLocked checks in getPixel and setPixel all share its state.
     */
    private final BitmapLocker pixelLocker = new BitmapLocker(this);

    public RasterBitmap(PixelFormats original) {
        // Copies the source at its own size, which takes the same-size drawing branch of
        // resizeImage.
        this(original, original.getSize());
    }

    public RasterBitmap(AsyncStream stream) {
        // Rewinds the stream to position 0 before decoding, and passes a null format so the codec
        // is picked by sniffing the data.
        this(rewindStream(stream), false, null);
    }

    public RasterBitmap(PixelFormats original, IntSize newSize) {
        this(original, newSize.getWidth(), newSize.getHeight());
    }

    public RasterBitmap(int width, int height) {
        // A blank buffer in format code 2498570, with the vector-record flag off.
        this(width, height, 2498570);
    }

    public RasterBitmap(AsyncStream stream, boolean useIccProfile) {
        this(rewindStream(stream), useIccProfile, null);
    }

    public RasterBitmap(PixelFormats original, int newWidth, int newHeight) {
        // resizeImage runs before the super call, so argument checks and the new buffer exist
        // before the base class sees an image.
        super(resizeImage(original, newWidth, newHeight), ImageFormat2.getMemoryBmp());
    }

    public RasterBitmap(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    RasterBitmap(PageImage page) {
        // Wraps an existing page without decoding; transformFrames and transformSingle use this to
        // build their results.
        super.addPage(page, false);
    }

    public RasterBitmap(Image image, ImageFormat2 imageFormat) {
        super(image, imageFormat);
    }

    /**
     * @param width          The image width, in pixels.
     * @param height         The image height, in pixels.
     * @param isVectorRecord Passed on to the image factory when creating the buffer.
     */
    RasterBitmap(int width, int height, boolean isVectorRecord) {
        // Same default format code as the two-argument constructor, but lets package callers set
        // the vector-record flag.
        this(width, height, 2498570, isVectorRecord);
    }

    private RasterBitmap(int width, int height, int originalFormat, boolean isVectorRecord, ImageFormat2 imageFormat) {
        // createBuffer rejects oversized areas before any buffer is allocated; the requested
        // format code is then kept in the field because the buffer alone may not carry it.
        super(createBuffer(width, height, originalFormat, isVectorRecord), imageFormat);
        this.pixelFormat = originalFormat;
    }

    private RasterBitmap(int width, int height, int originalFormat, boolean isVectorRecord) {
        this(width, height, originalFormat, isVectorRecord, ImageFormat2.getMemoryBmp());
    }

    RasterBitmap(AsyncStream stream, boolean useIccProfile, ImageFormat2 imageFormat) {
        // The async stream is turned into a plain InputStream and wrapped in a memory-cached
        // ImageIO stream, so codecs that probe the header can read it again from the start.
        InputStream astream = ColorConverter2.toInputStream(stream);
        MemoryCacheImageInputStream iis = new MemoryCacheImageInputStream(astream);
        decodeStream(iis, imageFormat);
    }

    private static AsyncStream rewindStream(AsyncStream stream) {
        // A null stream fails here, before setPosition would be called on it.
        if (stream == null) {
            throw new ArgumentException2("Value of null is not valid for 'stream'");
        }

        stream.setPosition(0);
        return stream;
    }

    private static BufferedImage createBuffer(int width, int height, int originalFormat, boolean isVectorRecord) {
        // The product is taken in long so it cannot wrap: 46340 x 46340 = 2147395600 passes, while
        // 46341 x 46341 = 2147488281 reaches Integer.MAX_VALUE and is rejected; 50000 x 50000 in
        // int arithmetic would wrap negative and slip past the check.
        if ((long) width * (long) height >= Integer.MAX_VALUE) {
            throw new ArgumentException2("Parameter is not valid.");
        }

        return ImageFactory.createImageWithFormat(width, height, originalFormat, isVectorRecord);
    }

    private void decodeStream(MemoryCacheImageInputStream iis, ImageFormat2 imageFormat) {
        boolean successful = false;
        ImageCodec2 codec = null;
        // With no format given the codec is chosen by sniffing the stream; with a format, the
        // stream contents are not consulted to choose it.
        if (imageFormat == null) {
            codec = ImageCodec2.createForStream(iis);
        } else {
            codec = ImageCodec2.createForFormat(imageFormat);
        }

        // Only sniffing that finds no codec falls back to raw loading through PageSource; if that
        // also fails the stream is reported as an unsupported format.
        if (codec == null && imageFormat == null) {
            if (loadRawStream(iis)) {
                return;
            }

            throw new ArgumentException2("Error loading file: Unsupported file format", "input");
        }

        // An explicit format with no registered codec is reported separately, naming the format.
        if (codec == null) {
            throw new ArgumentNullException3("ImageCodec was not found for format: " + imageFormat.toString());
        }

        try {
            codec.setInput3(iis);
            // Icon handling applies only when the format was sniffed; an explicitly requested icon
            // format takes the multi-page branch below.
            if (codec.getFormat().equals(ImageFormat2.getIcon()) && imageFormat == null) {
                // only the last picture of an icon is kept
                PageImage picture = codec.readPicture();
                PageImage prev = picture;
                // Walks every picture and keeps the last non-null one, so prev still holds the
                // final picture when nextPicture returns null.
                while (picture != null) {
                    prev = picture;
                    picture = codec.nextPicture();
                }

                readPixelFormat(prev);
                super.addPage(prev, false);
            } else {
                // The first page is added with false and each later page with true, so decoded
                // frames accumulate in stream order; the pixel format is read from the first page
                // alone.
                PageImage img = codec.readPicture();
                readPixelFormat(img);
                super.addPage(img, false);
                PageImage next = codec.nextPicture();
                while (next != null) {
                    super.addPage(next, true);
                    next = codec.nextPicture();
                }
            }

            // Flag bits are set only after all pages were added, just before the success marker.
            this.flags |= 0x00012000;
            successful = true;
        } catch (ImageLoadException imageLoadException) {
            throw imageLoadException;
        } finally {
            // The codec is disposed on every path; the bitmap itself is disposed only when
            // decoding did not reach the success marker, so a failed load leaves no half-built
            // pages in use.
            if (codec != null) {
                codec.dispose();
            }

            if (!successful) {
                this.dispose();
            }
        }
    }

    private boolean loadRawStream(MemoryCacheImageInputStream iis) {
        // load using PageSource
        try {
            // PageSource reads the raw stream directly; its reported width and height size the new
            // buffer.
            PageSource source = new PageSource(AsyncStream.fromInputStream(ColorConverter2.toStream(iis)));
            int width = source.getWidth();
            int height = source.getHeight();
            // The target buffer uses format code 2498570 whatever the source holds.
            BufferedImage buffer = ImageFactory.createImage(width, height, 2498570);

            // Wrap buffer in PageImage class
            PageImage imagePage = new PageImage(buffer, null, ImageFormat2.getMemoryBmp(),
                    GraphicsHelper.getUnitHeight(), GraphicsHelper.getUnitWidth(), FrameDimension2.getPage());
            // The page is added first, then the source is drawn into this bitmap across its full
            // width and height.
            addPage(imagePage, false);

            Graphics2.create(this).drawFrom(source, 0, 0, width, height);
            return true;
        } catch (Exception e) {
            // read failed
            return false;
        }
    }

    private void readPixelFormat(PageImage page) {
        // Missing pages or pages without the property leave the field unchanged.
        if (page != null && page.getProperty("pixelFormat") != null) {
            pixelFormat = (int) page.getProperty("pixelFormat");
        }
    }

    private boolean isInBounds(int x, int y) {
        return isWithin(x, y, this.getWidth(), this.getHeight());
    }

    private boolean isWithin(int x, int y, int width, int height) {
        // Ranges are half-open: for width 10, x from 0 to 9 is inside and x = 10 is not.
        return (x >= 0 && x < width && y >= 0 && y < height);
    }

    @Override
    protected void writeTo(ImageOutputStream imageOutputStream, AsyncStream stream, ImageCodec2 imageEncoder, PageArray pages) {
        PageImage page = getPageImage();

        // The current page's image is flushed and the frames prepared before any encoder input is
        // set.
        page.getImage().flush();
        prepareFrames(pages, page);

        // GIF, TIFF, JPEG and PNG encoders receive the async stream; every other format is written
        // through the ImageIO output stream.
        if (imageEncoder.getFormat().equals(ImageFormat2.getGif())
                || imageEncoder.getFormat().equals(ImageFormat2.getTiff()) || imageEncoder.getFormat().equals(ImageFormat2.getJpeg())
                || imageEncoder.getFormat().equals(ImageFormat2.getPng())) {
            imageEncoder.setInput3(stream);
        } else {
            imageEncoder.setInput3(imageOutputStream);
        }

        if (imageEncoder.getFormat().equals(ImageFormat2.getTiff())) {
            // For multi-frame TIFF and GIF the encoder starts a sequence and appends just the
            // current page; single-frame GIF and all other formats write the whole page list.
            if (multiFrame) {
                imageEncoder.beginWriteSequence();
                imageEncoder.appendToSequence(page);
            } else {
                imageEncoder.writePicture(page);
            }
        } else if (imageEncoder.getFormat().equals(ImageFormat2.getGif())) {
            if (multiFrame) {
                imageEncoder.beginWriteSequence();
                imageEncoder.appendToSequence(page);
            } else {
                imageEncoder.writeAll(getPages());
            }
        } else {
            imageEncoder.writeAll(getPages());
        }
    }

    private static Image resizeImage(PixelFormats original, int newWidth, int newHeight) {
        // Same long-product area guard as createBuffer; it runs before the null check, so a huge
        // size with a null source reports the size first.
        if ((long) newWidth * (long) newHeight >= Integer.MAX_VALUE) {
            throw new ArgumentException2("Parameter is not valid.");
        }

        if (original == null) {
            throw new ArgumentNullException3("original");
        }

        // Example: a 100 x 80 source resized to 200 x 160 has different bounds and is copied by
        // ImageCopier into the new buffer; a request for 100 x 80 is drawn at the origin with
        // Graphics2D instead.
        boolean sourceBitmapHasDifferentBounds = original.getWidth() != newWidth || original.getHeight() != newHeight;
        if (sourceBitmapHasDifferentBounds) {
            BufferedImage createdImage = ImageFactory.createImage(newWidth, newHeight, 2498570);
            ImageCopier copier = new ImageCopier();

            // Assumes the source page holds a BufferedImage; the cast fails otherwise.
            copier.copyPixels((BufferedImage) original.getPageImage().getImage(), createdImage);
            return createdImage;
        } else {
            BufferedImage createdImage = ImageFactory.createImage(newWidth, newHeight, 2498570);

            // The graphics context is disposed right after the single draw.
            Graphics2D g2 = createdImage.createGraphics();
            g2.drawImage(original.getPageImage().getImage(), 0, 0, null);
            g2.dispose();

            return createdImage;
        }
    }

    /**
     * Reads the colour of a pixel directly from the underlying image.
     *
     * @param x
     *            x-coordinate of the pixel to retrieve from the bitmap.
     * @param y
     *            y-coordinate of the pixel to retrieve from the bitmap.
     * @return Color at the pixel (x, y)
     */
    protected ArgbColor readPixel(int x, int y) {
        // BufferedImage.getRGB converts through the image's colour model, giving a packed ARGB int
        // whatever the storage layout.
        return ArgbColor.fromInt(getBufferedImage().getRGB(x, y));
    }

    /**
     * Gets the colour of the specified pixel in this bitmap.
     *
     * @param x
     *            The x-coordinate of the pixel to retrieve.
     * @param y
     *            The y-coordinate of the pixel to retrieve.
     * @return A Color that represents the colour of the specified pixel.
     */
    public ArgbColor getPixel(int x, int y) {
        // Checks run in order: bounds, then the rejected format code 1052676, then any active
        // lock, so an out-of-range call reports the range even on that format.
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException2("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth() + "," + getHeight() + ")");
        } else if (getPixelFormat() == 1052676) {
            throw new ArgumentException2("Parameter is not valid");
        } else if (isRegionLocked()) {
            throw new ImageFormatException("Bitmap region is already locked");
        } else {
            int pixelFormat = getPixelFormat();
            // For the three 16-bit codes the raw short element is read and masked with 0xffff so a
            // negative short such as -1 becomes 65535 before conversion instead of sign-extending.
            if (pixelFormat == 397319) {
                return ArgbColor.fromInt(Rgb16Converter.rgb555ToArgb(((short[]) getBufferedImage().getRaster().getDataElements(x, y, null))[0] &
                        0xffff));
            } else if (pixelFormat == 135173) {
                return ArgbColor.fromInt(Rgb16Converter.rgb555ToOpaqueArgb(
                        ((short[]) getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xffff));
            } else if (pixelFormat == 135174) {
                return ArgbColor.fromInt(Rgb16Converter.rgb565ToArgb(
                        ((short[]) getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xffff));
            } else if (pixelFormat == 925707) {
                // un-premultiply the colour components
                BitmapData2 data = lockPixel(x, y, getPixelFormat());
                byte[] components = (byte[]) data.getPixels().getBuffer().getData();
                int alpha = components[3] & 0xff;
                // Each colour byte is scaled by 255/alpha: with alpha 128 the factor is about
                // 1.992, so a stored 64 becomes 127.
                float multiply = 255f / alpha;
                int color = (alpha << 24 |
                        ((int) (multiply * (components[2] & 0xff))) << 16 |
                        ((int) (multiply * (components[1] & 0xff))) << 8 |
                        ((int) (multiply * (components[0] & 0xff))));
                return ArgbColor.fromInt(color);
            } else if (pixelFormat == 139273) {
                // OR with 0xff000000 forces full opacity: a read value of 0x00123456 is returned
                // as 0xff123456.
                return ArgbColor.fromInt(0xff000000 | readPixel(x, y).getArgb());
            } else if (pixelFormat == 198659) {
                return readPixel(x, y);

            } else if (pixelFormat == 197634) {
                return ArgbColor.fromInt(0xff000000 | readPixel(x, y).getArgb());
            }
            // Every format not handled above is read through the colour model unchanged.
            return readPixel(x, y);
        }
    }

    /**
     * Sets the colour of the specified pixel in this bitmap.
     *
     * @param x
     *            The x-coordinate of the pixel to set.
     * @param y
     *            The y-coordinate of the pixel to set.
     * @param color
     *            A {@link ArgbColor} that represents the colour to assign to the
     *            specified pixel.
     */
    public void setPixel(int x, int y, ArgbColor color) {
        // Unlike getPixel, the indexed-format check comes before the bounds check.
        if (isIndexed(getPixelFormat())) {
            throw new ImageFormatException("SetPixel is not supported for images with indexed pixel formats.");
        } else if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException2("x/y must be non-negative and less than width/height");
        }
        else if (isRegionLocked()) {
            throw new ImageFormatException("Bitmap region is already locked");
        }

        int pixelFormat = getPixelFormat();
        BufferedImage image = getBufferedImage();

        int colorToRaster = color.toArgb();
        // For TYPE_INT_RGB the ARGB int is written straight into the raster as the pixel's data
        // element, without going through setRGB.
        if (image.getType() == BufferedImage.TYPE_INT_RGB) {
            image.getRaster().setDataElements(x, y, new int[]{ colorToRaster });

        } else if (pixelFormat == 397319) {
            // The three 16-bit codes pack the colour into one short with the matching
            // Rgb16Converter routine before storing it.
            image.getRaster().setDataElements(x, y, new short[]{ (short) Rgb16Converter.argbToRgb555(colorToRaster) });

        } else if (pixelFormat == 135173) {
            image.getRaster().setDataElements(x, y, new short[]{ (short) Rgb16Converter.rgb888ToRgb555(colorToRaster) });

        } else if (pixelFormat == 135174) {
            image.getRaster().setDataElements(x, y, new short[]{ (short) Rgb16Converter.argbToRgb565(colorToRaster) });

        } else {
            // Remaining formats go through setRGB, which converts via the image's colour model.
            image.setRGB(x, y, colorToRaster);
        }
    }

    @Override
    public Object deepClone() {
        // A rectangle covering the whole bitmap takes the full-image path of transform, so every
        // page is processed in the current format.
        return crop(new IntRect(0, 0, getWidth(), getHeight()));
    }

    public RasterBitmap crop(IntRect rect) {
        // Keeps the current format, so only the region changes.
        return cropWithFormat(rect, getPixelFormat());
    }

    public RasterBitmap cropWithFormat(IntRect rect, int newPixelFormat) {
        // The integer rectangle is widened to RectangleF2 so crop and transform share one path.
        return transform(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), newPixelFormat);
    }

    public RasterBitmap transform(RectangleF2 rect, int newPixelFormat) {
        // Example: on a 100 x 80 bitmap, (0, 0, 100, 80) processes all pages, while (10, 0, 50,
        // 80) processes only the current page.
        boolean fullImgRequested = rect.getX() == 0 && rect.getY() == 0 && rect.getWidth() == getWidth() && rect.getHeight() == getHeight();
        if (fullImgRequested) {
            return transformFrames(rect, newPixelFormat);
        } else {
            return transformSingle(rect, newPixelFormat);
        }
    }

    private RasterBitmap transformFrames(RectangleF2 rect, int newPixelFormat) {
        RasterBitmap activeBitmap = null;
        for (PageImage pageImage : getPages()) {
            Image img = pageImage.getImage();
            PageImage localPage;
            // Multi-frame images supply the frame for the requested format directly; other pages
            // are cropped or converted by transformFrame.
            if (img instanceof MultiFrameImage) {
                MultiFrameImage multiFrameImage = (MultiFrameImage) img;
                localPage = pageImage.copy(false);
                localPage.setImage(multiFrameImage.getFrame(newPixelFormat));
            } else {
                localPage = transformFrame(rect, newPixelFormat, pageImage);
            }

            // The first page starts the new bitmap through the page constructor; later pages are
            // appended with true, keeping page order.
            if (activeBitmap == null) {
                activeBitmap = new RasterBitmap(localPage);
            } else {
                activeBitmap.addPage(localPage, true);
            }
        }

        // Rotation is carried over only when the format is unchanged; null is returned when there
        // are no pages.
        boolean formatsMatch = getPixelFormat() == newPixelFormat;
        if (activeBitmap != null && formatsMatch) {
            activeBitmap.getPages().setRotation(getPages().getRotation());
        }

        return activeBitmap;
    }

    private RasterBitmap transformSingle(RectangleF2 rect, int newPixelFormat) {
        PageImage resultPageImage = transformFrame(rect, newPixelFormat, getPageImage());
        // The single resulting page becomes a new one-page bitmap.
        return new RasterBitmap(resultPageImage);
    }

    private PageImage transformFrame(RectangleF2 rect, int newPixelFormat, PageImage pageImage) {
        // A matching format is handled by a plain crop; a different format is converted by
        // ImageUtils over the rectangle truncated to integers.
        boolean needEnsureGraphicFormat = getPixelFormat() == newPixelFormat;
        PageImage resultPageImage;
        if (needEnsureGraphicFormat) {
            resultPageImage = applyMatrix(rect, pageImage);
        } else {
            RasterBitmap activeBitmap = new RasterBitmap(pageImage);
            resultPageImage = ImageUtils.scaleImageRegion(activeBitmap, newPixelFormat, IntRect.truncateOf(
                    rect)).getPageImage();
        }
        return resultPageImage;
    }

    private PageImage applyMatrix(RectangleF2 rect, PageImage pageImage) {
        BufferedImage img = (BufferedImage) pageImage.getImage();
        // The float rectangle is truncated by the int casts, so an x of 10.9 crops from column 10.
        img = ColorConverter2.cropImage(img, (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(),
                (int) rect.getHeight());
        // A copy of the page receives the cropped image, so the page passed in keeps its own
        // image.
        PageImage newPageImg = pageImage.copy(false);
        newPageImg.setImage(img);
        return newPageImg;
    }

    /**
     * Locks a rectangular portion of this bitmap for reading or writing.
     *
     * @param rect        Rectangle structure that specifies the portion of the bitmap to lock.
     * @param lockMode    The access level for this lock operation.
     * @param pixelFormat The pixel format that the return object's buffer should have.
     * @return A {@link BitmapData2} to represent the locked bitmap.
     */
    public synchronized BitmapData2 lockPixels(IntRect rect, int lockMode, int pixelFormat) {
        return this.lockRegion(rect, lockMode, pixelFormat, false);
    }

    /**
     * Locks a rectangular portion of this bitmap for reading or writing.
     *
     * @param rect        Rectangle structure that specifies the portion of the bitmap to lock.
     * @param lockMode    The access level for this lock operation.
     * @param pixelFormat The pixel format that the return object's buffer should have.
     * @return A {@link BitmapData2} to represent the locked bitmap.
     */
    public synchronized BitmapData2 lockRegion(IntRect rect, int lockMode, int pixelFormat, boolean ignoreBounds) {
        // Delegates to the shared locker; while it reports a lock, getPixel and setPixel throw.
        BitmapData2 region = pixelLocker.lockBitmap(rect, lockMode, pixelFormat, ignoreBounds);
        return region;
    }

    private BitmapData2 lockPixel(int x, int y, int pixelFormat) {
        // Locks a 1 x 1 region with lock mode 1, unlocks it at once, and hands the data object
        // back for getPixel to read its buffer.
        BitmapData2 data = this.lockPixels(new IntRect(x, y, 1, 1), 1, pixelFormat);
        this.unlockRegion(data);
        return data;
    }

    private boolean isRegionLocked() {
        return pixelLocker.isLocked();
    }

    /**
     * Unlocks the bitmap from system memory.
     *
     * @param bitmapData
     *            A {@link BitmapData2} that specifies the pixel data.
     */
    public synchronized void unlockRegion(BitmapData2 bitmapData) {
        // Synchronized like the lock methods, so lock and unlock calls on one bitmap do not
        // interleave.
        pixelLocker.unlockBitmap(bitmapData);
    }

    /**
     * <p>
     * Makes the colour of the lower-left pixel transparent for this RasterBitmap, unless
     * that pixel is already not fully opaque.
     * </p>
     * <p>
     * Throws an {@link ImageFormatException} if the image format of the RasterBitmap is an
     * icon format.
     * </p>
     */
    public void makeBackgroundTransparent() {
        ArgbColor transparentColor = defaultColor;

        // An empty bitmap skips the pixel read and tests the fallback colour instead.
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            // Get the colour of the pixel in the lower-left corner
            transparentColor = this.getPixel(0, this.getHeight() - 1);
        }

        // Any alpha below 255 means the corner is already partly transparent, and nothing is
        // changed.
        if ((transparentColor.getAlpha() & 0xFF) < 0xFF) {
            return;
        }

        this.makeColorTransparent(transparentColor);
    }

    /**
     * Make specified colour transparent for this RasterBitmap
     * <p>
     * Throws an {@link ImageFormatException} if the image format of the RasterBitmap is an
     * icon format.
     * </p>
     *
     * @param transparentColor
     *            The transparent colour.
     */
    public void makeColorTransparent(ArgbColor transparentColor) {
        // Icon formats are recognised by GUID and rejected before any pixel work.
        if (ImageFormat2.getIcon().getGuid().equals(getImageFormat().getGuid())) {
            throw new ImageFormatException("The image format of the Bitmap is an icon format");
        }

        Color transparentColorAsAwtColor = transparentColor.toAwtColor();
        RGBImageFilter colorfilter = new RGBImageFilter() {
            // the color we are looking for. Alpha bits are set to opaque
            public final int opaqueRgb = 0xff000000 | transparentColorAsAwtColor.getRGB();

            // Mark the alpha bits as 0 - transparent
            @Override
            public final int filterRGB(int x, int y, int rgb) {
                // Example with target red: a pixel 0x80ff0000 ORed with 0xff000000 equals
                // 0xffff0000, so it returns 0x00ff0000, keeping the RGB bits with alpha 0.
                if ((rgb | 0xff000000) == opaqueRgb) {
                    return 0x00ffffff & rgb;
                } else {
                    return rgb;
                }
            }
        };
        BufferedImage srcImage = toBufferedImage(this);
        int width = srcImage.getWidth(), height = srcImage.getHeight();
        BufferedImage destImage;
        // Buffers with format code 2498570 and TYPE_4BYTE_ABGR storage take the direct byte loop;
        // all others go through the AWT filter and are redrawn into a TYPE_INT_ARGB buffer.
        if (this.getPixelFormat() == 2498570
                && srcImage.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            destImage = clearColorPixels(srcImage, width, height, transparentColorAsAwtColor);
        } else {
            FilteredImageSource ip = new FilteredImageSource(srcImage.getSource(), colorfilter);
            Image changedImage = Toolkit.getDefaultToolkit().createImage(ip);
            destImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = destImage.createGraphics();
            g2.drawImage(changedImage, 0, 0, null);
            g2.dispose();
        }

        // The result is installed with addPage and false, the same flag the constructors use for a
        // first page, and the stored format code is set to match.
        addPage(fromBufferedImage(destImage).getPageImage(), false);
        pixelFormat = 2498570;
    }

    private BufferedImage clearColorPixels(BufferedImage srcImage, int width, int height,
                                           Color transparentColorAsAwtColor) {
        // Reads the raw backing array, which in TYPE_4BYTE_ABGR holds four bytes per pixel in the
        // order alpha, blue, green, red; the loop steps over width x height pixels from the array
        // start.
        DataBufferByte dbByteSrc = (DataBufferByte) srcImage.getRaster().getDataBuffer();
        byte[] pixelsFromSrc = dbByteSrc.getData();
        int[] pixelsForDest = new int[width * height];
        int a, b, g, r, ix = 0;
        for (int i = 0; i < pixelsForDest.length; i++) {
            a = pixelsFromSrc[ix++] & 0xff;
            b = pixelsFromSrc[ix++] & 0xff;
            g = pixelsFromSrc[ix++] & 0xff;
            r = pixelsFromSrc[ix++] & 0xff;
            // Alpha is not part of the comparison; a match zeroes all four channels, giving
            // transparent black, unlike the filter path, which keeps the RGB bits.
            if (b == transparentColorAsAwtColor.getBlue()
                    && g == transparentColorAsAwtColor.getGreen()
                    && r == transparentColorAsAwtColor.getRed()) {
                a = b = g = r = 0;
            }
            // Repacks to ARGB: a = 255, r = 255, g = 0, b = 0 gives 0xffff0000.
            pixelsForDest[i] = (a << 24) | (r << 16) | (g << 8) | (b);
        }

        BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        newImage.setRGB(0, 0, width, height, pixelsForDest, 0, width);
        return newImage;
    }

    @Override
    protected int detectPixelFormat() {
        // Assumes the current page holds a BufferedImage; the colour model's pixel size is the
        // starting bit count.
        ColorModel cm = ((BufferedImage) getPageImage().getImage()).getColorModel();
        int bpp = cm.getPixelSize();
        if (cm instanceof IndexColorModel) {
            // Indexed GIFs below 8 bits are counted as 8 bits and continue to the generic lookup
            // below rather than returning here.
            if (getImageFormat().equals(ImageFormat2.getGif()) && bpp < 8) {
                // Treat as 8bpp image even though color model is IndexColorModel
                bpp = 8;
            } else if (getImageFormat().equals(ImageFormat2.getPng())) {
                PageImage pi = getPageImage();
                if (pi.getMetadata() instanceof PngMetadata) {
                    // Indexed PNG bit depths 1, 4 and 8 map to their own codes; other depths, or
                    // metadata of another type, fall through.
                    int bitDepth = ((PngMetadata) pi.getMetadata()).getHeader().getBitDepth();
                    if (bitDepth == 1) {
                        return 196865;
                    } else if (bitDepth == 4) {
                        return 197634;
                    } else if (bitDepth == 8) {
                        return 198659;
                    }
                }
            } else if (bpp == 8) {
                return 198659;
            }
        }

        // detect CMYK colour space
        if (cm.getColorSpace() instanceof CmykColorSpace) {
            return 8207;
        }

        // The generic lookup maps the buffer type and bit count to a code, and yields 0 when it
        // has no match.
        int res = PixelFormats.pixelFormatOf(this.getBufferedImage().getType(), bpp);

        // Stored codes that PixelFormats reports as over 32 bits, and the two codes below, are
        // returned instead of the looked-up value.
        if (PixelFormats.bitsPerPixelOf(pixelFormat) > 32) {
            return pixelFormat;
        }

        // keep these previously read formats as they are
        if (pixelFormat == 397319) {
            return pixelFormat;
        } else if (pixelFormat == 139273) {
            return pixelFormat;
        }

        // With no match, PNG falls back to 2498570; other images are classified by component
        // count, the first component's bit size and alpha premultiplication, and any count other
        // than 3 or 4 keeps 0.
        if (res == 0) {

            if (getImageFormat().equals(ImageFormat2.getPng())) {
                return 2498570;
            }

            int[] componentsSize = cm.getComponentSize();
            if (cm.getNumComponents() == 3) {
                if (componentsSize[0] == 16) {
                    res = 1060876;
                } else {
                    res = 137224;
                }
            } else if (cm.getNumComponents() == 4) {
                if (componentsSize[0] == 16) {
                    res = cm.isAlphaPremultiplied() ? 1851406 : 3424269;
                } else {
                    res = cm.isAlphaPremultiplied() ? 925707 : 2498570;
                }
            }
        }
        return res;
    }

    public BufferedImage getBufferedImage() {
        // Casts the current page's image, so a page holding another Image type makes the cast
        // fail.
        return (BufferedImage) getPageImage().getImage();
    }

    public static BufferedImage toBufferedImage(RasterBitmap bmp) {
        // Null passes through as null instead of failing on the method call.
        if (bmp == null) {
            return null;
        } else {
            return bmp.getBufferedImage();
        }
    }

    public static RasterBitmap fromBufferedImage(BufferedImage image) {
        return create(image, ImageFormat2.getMemoryBmp());
    }

    public static RasterBitmap create(BufferedImage image, ImageFormat2 imageFormat) {
        // A null image gives null, not a bitmap.
        if (image == null) {
            return null;
        } else {
            return new RasterBitmap(image, imageFormat);
        }
    }
}
