/*
 * Holds a bitmap as one or more ImageFrame objects, each wrapping a BufferedImage, and builds it
 * blank, by resampling another image, or by decoding a file or OutputSink through an ImageCodec2,
 * with a metafile fallback. Per-pixel reads and writes branch on an integer pixel-format code.
 * Depending on the code they use packed short elements, premultiplied bytes, forced opaque alpha
 * or plain getRGB/setRGB. The pixelFormat field is filled by the blank-bitmap constructors, by
 * loading and by fill, and getNativeFormat weighs it against the first frame's colour model. A
 * BitmapLocker keeps region locks: getPixel and setPixel refuse to run while one is held, and
 * locked data is handed back through unlockRegion, as lockPixel and convertRegion do.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.BitmapLocker;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageCodec2;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.ProfileColorSpace;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.helpers.Defaults;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.helpers.PixelPacking;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFrame;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.image.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.image.PixelFormat3;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.image.SaveOptions;
import com.belvovio.viewer.internal.imagetype.BufferedImageFactory2;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.png.PngImageInfo;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.resampling.AdaptiveResampler;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.resize.ImageCopier;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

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

public final class RasterBitmap extends BaseImage
{
    /**
     * Integer format code assigned by the blank-bitmap constructors, readPixelFormat and fill, and
     * consulted by getNativeFormat; it stays 0 when none of them runs.
     */
    protected int             pixelFormat      = 0;
    /**
     * Colour that fillBackground falls back to when the bitmap has no pixel to sample.
     */
    private static final ArgbColor   defaultFillColor = ArgbColor.presetColor95().copy();
    /**
     * Tracks region locks on this bitmap; lockRegion, unlockRegion and isLocked all delegate to
     * it.
     */
    private final BitmapLocker regionLock        = new BitmapLocker(this);

    RasterBitmap(ImageFrame frame)
    {
        // Wraps an already decoded frame; convertRegion uses this to build its result from the
        // first cropped frame.
        super.addFrame(frame, false);
    }

    public RasterBitmap(BaseImage srcImage)
    {
        this(srcImage, srcImage.getSize());
    }

    public RasterBitmap(BaseImage srcImage, IntDimension size)
    {
        this(srcImage, size.getWidth(), size.getHeight());
    }

    public RasterBitmap(BaseImage srcImage, int width, int height)
    {
        // resample runs before the superclass constructor, so a null source fails there with
        // ArgumentNullException2; the result is always a new image tagged as an in-memory bitmap,
        // and pixelFormat stays 0.
        super(resample(srcImage, width, height), ImageFormat2.getMemoryBmp());
    }

    RasterBitmap(Image img, ImageFormat2 imageFormat)
    {
        super(img, imageFormat);
    }

    /** Create an empty 32-bit ARGB blank bitmap with dimensions {@code width x height} */
    public RasterBitmap(int width, int height)
    {
        this(width, height, 2498570);
    }

    RasterBitmap(int width, int height, boolean isOutlineImage)
    {
        this(width, height, 2498570, isOutlineImage);
    }

    /**
     * Create an empty bitmap with dimensions {@code width x height} in the given pixel format.
     */
    public RasterBitmap(int width, int height, int bufferedImageType)
    {
        this(width, height, bufferedImageType, false);
    }

    private RasterBitmap(int width, int height, int bufferedImageType, boolean isOutlineImage)
    {
        super(createImage(width, height, bufferedImageType, isOutlineImage), ImageFormat2.getMemoryBmp());
        // The format code is recorded only after super has received the created image, so getPixel
        // and setPixel can branch on it.
        this.pixelFormat = bufferedImageType;
    }

    /**
     * Creates a bitmap using the stream as a source for the data.
     * The stream is rewound to its start before reading.
     */
    public RasterBitmap(OutputSink stream)
    {
        this(rewindStream(stream), false, null);
    }

    /** Create a bitmap by loading the given file.  Same as {@code new RasterBitmap(filename, false)} */
    public RasterBitmap(String filename)
    {
        this(checkFileName(filename), false, null);
    }

    /**
     * Create a bitmap by loading the given file. The {@code validate} flag is not evaluated.
     */
    public RasterBitmap(String fileName, boolean validate)
    {
        this(checkFileName(fileName), validate, null);
    }

    private static String checkFileName(String filename)
    {
        if (filename == null)
        {
            throw new ArgumentNullException2("Value of 'filename' cannot be null");
        }

        return filename;
    }

    private static OutputSink rewindStream(OutputSink stream)
    {
        if (stream == null)
        {
            // Null is reported as ArgumentException2, not the null-specific exception used for
            // file names.
            throw new ArgumentException2("Value of null is not valid for 'stream'");
        }

        // Reading starts from position 0 rather than wherever the sink was left, for example after
        // it was just written.
        stream.setPosition(0);
        return stream;
    }

    /** Return a copy of the given bitmap. */
    static RasterBitmap copy(RasterBitmap original)
    {
        // Runs the original's first-frame image through an identity-transform resampler to get a
        // separate BufferedImage, then keeps the original's raw format.
        BufferedImage bmp = new AdaptiveResampler(new AffineTransform(), 2).apply(toBufferedImage(original), null);
        return new RasterBitmap(bmp, original.getRawFormat());
    }

    private static BufferedImage createImage(int width, int height, int pixelFormat, boolean isOutlineImage)
    {
        return BufferedImageFactory2.createTyped(width, height, pixelFormat, isOutlineImage);
    }

    RasterBitmap(OutputSink filename, boolean validate, ImageFormat2 imageFormat)
    {
        // The sink is read through an in-memory cached ImageIO stream; validate is not used, and
        // the stream is not closed here.
        InputStream is = filename.toInputStream();
        loadFromStream(new MemoryCacheImageInputStream(is), imageFormat);
    }

    RasterBitmap(String filename, boolean verify, ImageFormat2 imageFormat)
    {
        FileStream2 fs = null;
        try
        {
            // Open failures surface as ArgumentException2 naming the file rather than as
            // FileLoadException.
            fs = new FileStream2(filename, 3, 1);
        }
        catch (FileLoadException ex)
        {
            throw new ArgumentException2("Parameter value is not valid <" + filename + ">");
        }
        try
        {
            InputStream stream = fs.toInputStream();
            loadFromStream(new MemoryCacheImageInputStream(stream), imageFormat);
        }
        finally
        {
            // The file is closed only after loadFromStream returns, so all frames must be decoded
            // within that call.
            fs.close();
        }
    }

    private void loadFromStream(MemoryCacheImageInputStream stream, ImageFormat2 imageFormat)
    {
        ImageCodec2 codec = null;

        if (imageFormat == null)
        {
            // Without an explicit format the codec is chosen from the stream contents; with one it
            // is looked up by format, and no metafile fallback is tried.
            codec = ImageCodec2.fromStream(stream);
        }
        else
        {
            codec = ImageCodec2.forFormat(imageFormat);
        }

        // If no codec recognizes the data, try to render it as a metafile
        if ((codec == null) && (imageFormat) == null)
        {
            // The return comes before the try block, so codec.dispose is never reached with a null
            // codec.
            if (!tryLoadRaster(stream))
            {
                throw new ArgumentException2("Error loading file: Unsupported file format", "input");
            }
            else
            {
                return;
            }
        }
        else if (codec == null)
        {
            throw new ArgumentNullException2("ImageCodec was not found for format: " + imageFormat.toString());
        }

        try
        {
            codec.setInput2(stream);

            // For auto-detected icons every image is read, but only the last one is kept, both as
            // the frame and as the source of pixelFormat.
            if (codec.getFormat().equals(ImageFormat2.getIcon()) && imageFormat == null)
            {
                ImageFrame frame = codec.readImage();
                ImageFrame toLoad = frame;

                while (frame != null)
                {
                    toLoad = frame;
                    frame = codec.readNextImage();
                }

                readPixelFormat(toLoad);
                this.addFrame(toLoad, false);
            }
            else
            {
                // Otherwise only the first frame sets pixelFormat and is added with false; each
                // later frame is added with true.
                ImageFrame firstFrame = codec.readImage();
                this.readPixelFormat(firstFrame);
                this.addFrame(firstFrame, false);
                ImageFrame bitmapFrame = codec.readNextImage();

                while (bitmapFrame != null)
                {
                    this.addFrame(bitmapFrame, true);
                    bitmapFrame = codec.readNextImage();
                }
            }

            // These flag bits are set only after all frames load; an exception skips them but
            // still disposes the codec in the finally block.
            this.flags |= 0x12000;
        }
        finally
        {
            codec.dispose();
        }
    }

    /** Renders the stream as a metafile into a new 32-bit ARGB frame; returns {@code false} on failure. */
    private boolean tryLoadRaster(MemoryCacheImageInputStream stream)
    {
        try
        {
            // The stream's bytes are wrapped in an in-memory sink so Metafile2 can parse them.
            Metafile2 mf = new Metafile2(OutputSink.ofBytes(readAll(stream)));
            int width = mf.getWidth();
            int height = mf.getHeight();
            BufferedImage image = BufferedImageFactory2.create(width, height, 2498570);
            // The blank frame must be added before GraphicsContext.create(this), because the
            // metafile is drawn into this bitmap at the metafile's own width and height.
            addFrame(new ImageFrame(image, null, ImageFormat2.getMemoryBmp(), Defaults.getDpiX(), Defaults.getDpiY(),
                    PixelFormat3.getDefault()), false);
            GraphicsContext.create(this).drawMetafile(mf, 0, 0, width, height);
            return true;
        }
        catch (Exception ex)
        {
            // Any failure, including a parse error, becomes false, which loadFromStream turns into
            // an unsupported-format error.
            return false;
        }
    }

    private void readPixelFormat(ImageFrame frame)
    {
        // A null frame, or one without a pixelFormat property, leaves the field unchanged.
        if (frame != null)
        {
            if (frame.getProperty("pixelFormat") != null)
            {
                this.pixelFormat = (Integer) frame.getProperty("pixelFormat");
            }
        }
    }

    /** Returns {@code true} when {@code x,y} lies inside this bitmap */
    private boolean isValidPoint(int x, int y)
    {
        return isWithin(x, y, this.getWidth(), this.getHeight());
    }

    /** Returns {@code true} when {@code x,y} lies inside {@code [0,w) x [0,h)} */
    private boolean isWithin(int x, int y, int w, int h)
    {
        // Upper bounds are exclusive: with width 10, x = 9 passes and x = 10 fails.
        return (x >= 0) && (x < w) && (y >= 0) && (y < h);
    }

    @Override
    protected void saveTo(ImageOutputStream imageOutputStream,
            OutputSink fileStream,
            ImageCodec2 imageCodec,
            SaveOptions saveOptions)
    {
        ImageFrame frame = getFrame();
        frame.getImage().flush();
        writeProperties(saveOptions, frame);

        // GIF, TIFF, JPEG and PNG codecs write to the OutputSink; every other format writes to the
        // ImageOutputStream.
        if (imageCodec.getFormat().equals(ImageFormat2.getGif()) || imageCodec.getFormat().equals(ImageFormat2.getTiff())
                || imageCodec.getFormat().equals(ImageFormat2.getJpeg()) || imageCodec.getFormat().equals(ImageFormat2.getPng()))
        {
            imageCodec.setOutputSink(fileStream);
        }
        else
        {
            imageCodec.setOutputStream(imageOutputStream);
        }
        if (imageCodec.getFormat().equals(ImageFormat2.getTiff()))
        {
            // For a multi-frame TIFF only the current frame is appended after beginSequence; a
            // single-frame TIFF is written with writeImage.
            if (this.multiFrame)
            {
                imageCodec.beginSequence();
                imageCodec.appendFrame(frame);
            }
            else
            {
                imageCodec.writeImage(frame);
            }
        }
        else if (imageCodec.getFormat().equals(ImageFormat2.getGif()))
        {
            // A multi-frame GIF starts a sequence with the current frame; otherwise, as for all
            // other formats, every frame in the holder is written.
            if (this.multiFrame)
            {
                imageCodec.beginSequence();
                imageCodec.appendFrame(frame);
            }
            else
            {
                imageCodec.writeFrames(getFrameHolder());
            }
        }
        else
        {
            imageCodec.writeFrames(getFrameHolder());
        }
    }

    private static Image resample(BaseImage srcImage, int width, int height)
    {
        if (srcImage == null)
        {
            throw new ArgumentNullException2("original");
        }

        // A size change resamples the source's first frame, which must be a BufferedImage for the
        // cast; an equal size draws it onto a fresh image, so both branches return a new image of
        // the same type code.
        if (srcImage.getWidth() != width || srcImage.getHeight() != height)
        {
            // Constructing the new BufferedImage.
            BufferedImage res = BufferedImageFactory2.create(width, height, 2498570);
            // Resampling the source image.
            new ImageCopier((BufferedImage) srcImage.getFrame().getImage(), res).execute();
            return res;
        }
        else
        {
            BufferedImage res = BufferedImageFactory2.create(width, height, 2498570);
            Graphics2D g2d = res.createGraphics();
            g2d.drawImage(srcImage.getFrame().getImage(), 0, 0, null);
            g2d.dispose();
            return res;
        }
    }

    protected ArgbColor getRawPixel(int x, int y)
    {
        // getRGB converts the stored pixel to a default-sRGB ARGB int, whatever the image's own
        // colour model.
        return ArgbColor.fromPacked(getBufferedImage().getRGB(x, y));
    }

    /** Returns the colour of the pixel at x,y */
    public ArgbColor getPixel(int x, int y)
    {
        // Bounds are checked before the lock state, so an out-of-range point reports
        // ArgumentOutOfRangeException2 even while a region is locked.
        if (!isValidPoint(x, y))
        {
            throw new ArgumentOutOfRangeException2("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth() + ","
                + getHeight() + ")");
        }

        if (isLocked())
        {
            throw new InvalidOperationException2("Bitmap region is already locked");
        }

        int pixFormat = getPixelFormat();
        // These three formats hold one short data element per pixel; masking with 0xffff turns the
        // signed short into its unsigned value before PixelPacking decodes it.
        if (pixFormat == 397319)
        {
            return ArgbColor.fromPacked(PixelPacking.unpackA(((short[]) (Object) getBufferedImage()
                    .getRaster().getDataElements(x, y, null))[0] & 0xffff));
        }

        if (pixFormat == 135173)
        {
            return ArgbColor.fromPacked(PixelPacking.unpackB(((short[]) (Object) getBufferedImage()
                    .getRaster().getDataElements(x, y, null))[0] & 0xffff));
        }

        if (pixFormat == 135174)
        {
            return ArgbColor.fromPacked(PixelPacking.unpackC(((short[]) (Object) getBufferedImage()
                    .getRaster().getDataElements(x, y, null))[0] & 0xffff));
        }

        // premultiplied ARGB: read the raw bytes and undo the alpha premultiplication
        if (pixFormat == 925707)
        {
            // lockPixel locks and then unlocks a 1x1 region, so the bitmap is not left locked.
            // Byte 3 is alpha and bytes 2, 1 and 0 are red, green and blue; each colour is scaled
            // by 255/alpha. Example: bytes {32, 64, 64, 128} give a factor of 1.9921875, so red
            // and green become 127, blue becomes 63 and alpha stays 128.
            byte[] argb = (byte[]) (Object) lockPixel(x, y, getPixelFormat())
                    .getData().getDataBuffer().getBytes();
            int[] gbar = { argb[0] & 0xff, argb[1] & 0xff, argb[2] & 0xff, argb[3] & 0xff };
            float _factor = 255f / gbar[3];
            return ArgbColor.fromPacked(gbar[3] << 24 | (int) (_factor * gbar[2]) << 16
                    | (int) (_factor * gbar[1]) << 8 | (int) (_factor * gbar[0]));
        }

        if (pixFormat == 139273)
        {
            // OR-ing with the long 0xFF000000L and narrowing back to int keeps the colour bits and
            // forces alpha to 255; 197634 below is read the same way.
            return ArgbColor.fromPacked((int) (0xFF000000L | getRawPixel(x, y).getPacked()));
        }

        // Among palette formats only 198659 is handled here, returning the raw pixel; other
        // palette formats fall through to the checks below.
        if (hasPalette(pixFormat))
        {
            switch (pixFormat)
            {
                case 198659:
                    {
                        return getRawPixel(x, y);
                    }

                default:
                    break;
            }
        }

        if (pixFormat == 197634)
        {
            return ArgbColor.fromPacked((int) (0xFF000000L | getRawPixel(x, y).getPacked()));

        }
        // Any format not matched above is returned as getRGB gives it.
        return getRawPixel(x, y);
    }

    public void setPixel(int x, int y, ArgbColor value)
    {
        // Palette formats are rejected before the bounds and lock checks, so they fail even for
        // invalid coordinates.
        if (hasPalette(getPixelFormat()))
        {
            throw new InvalidOperationException2("SetPixel is not supported for images with indexed pixel formats.");
        }

        if (!isValidPoint(x, y))
        {
            throw new ArgumentOutOfRangeException2("x/y must be non-negative and less than width/height");
        }

        if (isLocked())
        {
            throw new InvalidOperationException2("Bitmap region is already locked");
        }

        int pixelFormat = getPixelFormat();
        BufferedImage buffImage = getBufferedImage();
        int pixelValue = value.toArgb();

        // TYPE_INT_RGB images take the ARGB int directly as their raw data element instead of
        // going through setRGB.
        if (buffImage.getType() == BufferedImage.TYPE_INT_RGB)
        {
            buffImage.getRaster().setDataElements(x, y, new int[] { pixelValue });
            return;
        }

        if (pixelFormat == 397319)
        {
            // PixelPacking returns an int; the short cast keeps its low 16 bits as the stored
            // element.
            buffImage.getRaster().setDataElements(x, y, new short[] { (short) PixelPacking.packA(pixelValue) });
            return;
        }

        if (pixelFormat == 135173)
        {
            buffImage.getRaster().setDataElements(x, y, new short[] { (short) PixelPacking.packB(pixelValue) });
            return;
        }

        if (pixelFormat == 135174)
        {
            buffImage.getRaster().setDataElements(x, y, new short[] { (short) PixelPacking.packC(pixelValue) });
            return;
        }

        // Remaining formats go through setRGB, which converts the ARGB value through the image's
        // colour model.
        buffImage.setRGB(x, y, pixelValue);
    }

    @Override
    public Object deepClone()
    {
        // A deep clone is a full-size crop in the current pixel format, so every frame passes
        // through convertRegion.
        return crop(new IntRectangle(0, 0, getWidth(), getHeight()));
    }

    public RasterBitmap crop(IntRectangle intRect)
    {
        return cropWithFormat(intRect, getPixelFormat());
    }

    public RasterBitmap cropWithFormat(IntRectangle intRect, int pixelFormat)
    {
        // The integer rectangle is widened to float here, and convertRegion truncates it back.
        return convertRegion(new FloatRectangle(intRect.getX(), intRect.getY(), intRect.getWidth(), intRect.getHeight()), pixelFormat);
    }

    public RasterBitmap convertRegion(FloatRectangle rect, int pixelFormat)
    {
        RasterBitmap croppedBmp = null;
        // The format is compared once: with a match, frames are cropped directly; otherwise they
        // are converted through region locks.
        boolean pixelFormatMatch = getPixelFormat() == pixelFormat;
        for (ImageFrame srcFrame : getFrameHolder())
        {
            ImageFrame croppedFrame;

            if (pixelFormatMatch)
            {
                croppedFrame = cropFrame(rect, srcFrame);
            }
            else
            {
                // The source frame is wrapped in a temporary bitmap and locked over the truncated
                // rectangle in the target format. The blank target, sized to rect, is locked whole
                // and then unlocked with the source region; this path relies on that step to move
                // the converted pixels into the target's first frame.
                BitmapData2 srcRegion =
                        new RasterBitmap(srcFrame).lockRegion(IntRectangle.fromFloatTruncated(rect), 1, pixelFormat);
                RasterBitmap annotationsImage = new RasterBitmap((int) rect.getWidth(), (int) rect.getHeight(), pixelFormat);
                annotationsImage.lockRegion(new IntRectangle(0, 0, annotationsImage.getWidth11(), annotationsImage.getHeight12()), 1, pixelFormat);
                annotationsImage.unlockRegion(srcRegion);
                croppedFrame = annotationsImage.getFrameHolder().getFirstFrame();
            }

            // The first result frame founds the returned bitmap and later ones are appended; with
            // no frames the loop never runs and null is returned.
            if (croppedBmp == null)
            {
                croppedBmp = new RasterBitmap(croppedFrame);
            }
            else
            {
                croppedBmp.addFrame(croppedFrame, true);
            }
        }
        return croppedBmp;
    }

    private ImageFrame cropFrame(FloatRectangle rect, ImageFrame srcFrame)
    {
        // Position and size are truncated to ints; the result starts from srcFrame.copy(false)
        // with its image replaced by the crop.
        BufferedImage bmp = ImageIoUtils.cropImage((BufferedImage) srcFrame.getImage(), (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(),
                (int) rect.getHeight());
        ImageFrame croppedFrame = srcFrame.copy(false);
        croppedFrame.setImage(bmp);
        return croppedFrame;
    }

    /** Locks a portion of the Bitmap into memory */
    public synchronized BitmapData2 lockRegion(IntRectangle intRect, int flags, int format)
    {
        return lockRegion(intRect, flags, format, false);
    }

    protected synchronized BitmapData2 lockRegion(IntRectangle intRect, int flags, int format, boolean requireLock)
    {
        // Both overloads are synchronized on this bitmap and pass the work to the BitmapLocker.
        return regionLock.lockBitmap(intRect, flags, format, requireLock);
    }

    /**
     * Locks a single pixel, unlocks it again and returns its data.
     */
    private BitmapData2 lockPixel(int x, int y, int format)
    {
        // The region is unlocked before returning, so the caller gets the pixel data without the
        // bitmap staying locked; getPixel relies on this after its own isLocked check.
        BitmapData2 result = lockRegion(new IntRectangle(x, y, 1, 1), 1, format);

        unlockRegion(result);

        return result;
    }

    public void fillBackground()
    {
        ArgbColor color = defaultFillColor;
        // The bottom-left pixel (x = 0, y = height - 1) decides the colour; an empty bitmap uses
        // defaultFillColor instead.
        if ((getWidth() > 0) && (getHeight() > 0))
            color = this.getPixel(0, getHeight() - 1);
        // Only a fully opaque colour fills: alpha 255 proceeds, while alpha 200 returns with
        // nothing changed. The & 255 limits the compared value to 0 to 255.
        if ((color.getAlpha() & 255) < 255)
            return;
        fill(color);
    }

    public void fill(ArgbColor color)
    {
        // Icons are detected by codec id and rejected before any drawing.
        if (ImageFormat2.getIcon().getCodecId().equals(getRawFormat().getCodecId()))
                throw new InvalidOperationException2("The image format of the Bitmap is an icon format");
        int w = getWidth();
        int h = getHeight();
        // The fill is drawn into a new bitmap of the same size, whose frame is then added to this
        // one with false, and pixelFormat is updated to that bitmap's code.
        RasterBitmap bmp = new RasterBitmap(w, h, 2498570);
        try
        {
            GraphicsContext gr = GraphicsContext.create(bmp);
            try
            {
                gr.setColor(ArgbColor.presetColor27());
                IntRectangle rect = new IntRectangle(0, 0, w, h);
                ImageSettings sets = new ImageSettings();
                // Nested finally blocks dispose the settings, the graphics context and the
                // temporary bitmap even if drawing throws.
                try
                {
                    sets.setClipBounds(color, color);
                    gr.fillShapeWithPaint(this, rect, 0, 0, w, h, 2, sets);
                }
                finally
                {
                    sets.dispose();
                }
            }
            finally
            {
                gr.dispose();
            }

            addFrame(bmp.getFrame(), false);
            this.pixelFormat = 2498570;
        }
        finally
        {
            bmp.dispose();
        }
    }

    private boolean isLocked()
    {
        return regionLock.isLocked();
    }

    public synchronized void unlockRegion(BitmapData2 region)
    {
        // Synchronized on this bitmap, like lockRegion, before handing the data back to the
        // BitmapLocker.
        regionLock.unlockBitmap(region);
    }

    // wrapper for raw BufferedImage
    public BufferedImage getBufferedImage()
    {
        // Always the first frame in the holder, cast to BufferedImage, so the per-pixel methods
        // act on that frame only.
        return (BufferedImage) this.getFrameHolder().getFirstFrame().getImage();
    }

    @Override
    protected int getNativeFormat()
    {
        // Indexed colour models are settled first. GIF below 8 bits is treated as 8 bits and
        // continues to the generic mapping. PNG codes come from the PNG header bit depth 1, 4 or
        // 8, and other depths fall through. Any other 8-bit indexed image returns 198659.
        ColorModel colorModel = ((BufferedImage) this.getFrame().getImage()).getColorModel();
        int bitDepth = colorModel.getPixelSize();
        if (colorModel instanceof IndexColorModel)
        {
            if (getRawFormat().equals(ImageFormat2.getGif()) && bitDepth < 8)
            {
                bitDepth = 8;
            }
            else if (getRawFormat().equals(ImageFormat2.getPng()))
            {
                ImageFrame frame = this.getFrame();
                if (frame.getMetadata() instanceof PngImageInfo)
                {
                    PngImageInfo pngData = (PngImageInfo) frame.getMetadata();
                    int bpp = pngData.getHeader().getBitDepth();
                    if (bpp == 1)
                    {
                        return 196865;
                    }
                    else if (bpp == 4)
                    {
                        return 197634;
                    }
                    else if (bpp == 8)
                    {
                        return 198659;
                    }
                }
            }
            else
            {
                if (bitDepth == 8)
                {
                    return 198659;
                }
            }
        }
        // A ProfileColorSpace takes precedence over the type-based mapping.
        if (colorModel.getColorSpace() instanceof ProfileColorSpace)
        {
            return 8207;
        }

        int result = toNativeFormat(getBufferedImage().getType(), bitDepth);

        // The stored pixelFormat wins over the computed code when its size exceeds 32 or it is
        // 397319 or 139273.
        int pixelFormatSize = getPixelFormatSize(this.pixelFormat);
        if (pixelFormatSize > 32)
        {
            return pixelFormat;
        }

        if (pixelFormat == 397319)
        {
            return pixelFormat;
        }

        if (pixelFormat == 139273)
        {
            return pixelFormat;
        }

        // This applies only when toNativeFormat yields 0. PNG gets 2498570, and sRGB models are
        // chosen by component count, a 16-bit first component and premultiplication. Example: four
        // 8-bit non-premultiplied components give 2498570, while a non-sRGB model keeps 0.
        if (result == 0)
        {
            if (getRawFormat().equals(ImageFormat2.getPng()))
            {
                return 2498570;
            }
            else if (colorModel.getColorSpace().isCS_sRGB())
            {
                int[] bitDepths = colorModel.getComponentSize();
                if (colorModel.getNumComponents() == 3)
                {
                    result = (bitDepths[0] == 16) ? 1060876 : 137224;
                }
                else if (colorModel.getNumComponents() == 4)
                {
                    if (bitDepths[0] == 16)
                    {
                        result = colorModel.isAlphaPremultiplied()
                                ? 1851406
                                : 3424269;
                    }
                    else
                    {
                        result = colorModel.isAlphaPremultiplied()
                                ? 925707
                                : 2498570;
                    }
                }
            }
        }
        return result;
    }

    public static BufferedImage toBufferedImage(RasterBitmap bmp)
    {
        // Null passes through both converters; fromBufferedImage tags the image with the BMP
        // format rather than the in-memory one.
        return bmp == null ? null : bmp.getBufferedImage();
    }

    public static RasterBitmap fromBufferedImage(BufferedImage img)
    {
        return img == null ? null : new RasterBitmap(img, ImageFormat2.getBmp());
    }
}
