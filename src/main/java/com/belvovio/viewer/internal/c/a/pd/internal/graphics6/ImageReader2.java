/*
 * Models an image as a collection of frames, each wrapping an AWT Image with its format and DPI,
 * and answers most queries from whichever frame is current. Static open methods build a
 * BitmapImage2 and, for files and multi-argument-free streams, fall back to a Metafile2 when the
 * bitmap decoder rejects the input. Saving runs through an ImageCodec2 writing into a
 * MemoryCacheImageOutputStream over the caller's stream. When the encoder parameters carry
 * long-typed code 18, the save is deferred: the codec and streams stay in fields, commitEncoder or
 * applyFrom add frames, and a commitEncoder call carrying code 20 finishes and releases them. The
 * class also edits palettes, rotates or flips raster frames, accumulates image flags, and maps
 * pixel format codes to and from BufferedImage types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FrameCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FrameDimension2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.Metafile2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.RawBitmapData;
import com.belvovio.viewer.internal.c.a.pd.internal.ref.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.math.ImageCodec2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.ComException;
import com.belvovio.viewer.internal.c.a.pd.internal.imageops.FallbackTransformOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging8.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging5.FontMath;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Subclasses supply writeTo, getNativeFormat, copyImages and deepClone; almost every other
 * accessor reads currentFrame(), so moving the frame position changes what getWidth, getFormat,
 * getPixelFormat and the palette methods report.
 */
abstract public class ImageReader2 implements Disposable, DeepCloneable {
    /**
     * The no-argument constructor fills this through setFrames; the Image constructors assign a
     * new collection holding a single frame.
     */
    private FrameCollection frames;
    /**
     * Bits come from ImageFlags; setFrames, setResolution and computeFlags only OR bits in, and
     * nothing in this class clears them.
     */
    protected int flags = 0;
    /**
     * Set on every save(Stream, FormatInfo, ...) call from encoder parameter code 18; while true,
     * commitEncoder and applyFrom may add frames, otherwise they throw InitializationException.
     */
    protected boolean deferredSave = false;
    /**
     * Codec kept across calls during a deferred save so later frames go to the same encoder;
     * commitEncoder disposes it and sets it to null on finish.
     */
    private ImageCodec2 codec = null;
    /**
     * Buffer over the caller's output; in deferred mode it is left open and is flushed and closed
     * only when commitEncoder finishes.
     */
    private ImageOutputStream cacheStream = null;
    /**
     * Caller's stream in a deferred save; it is flushed at finish but not closed here.
     */
    private Stream saveTarget = null;
    /**
     * File opened by save(String, FormatInfo, ...) in deferred mode; this class owns it and closes
     * it when commitEncoder finishes.
     */
    private FileStream2 ownedTarget = null;

    @Override
    public void dispose() {
        // Only empties the frame collection, so a deferred save should be finished with
        // commitEncoder before disposing; only that path releases the codec and streams.
        this.frames.clear5();
    }

    protected void reset() {
    }

    protected void configure(boolean dispose) {
    }

    protected ImageReader2() {
        // Going through setFrames sets READ_ONLY and HAS_REAL_PIXEL_SIZE; the Image constructors
        // assign frames directly and leave flags at 0.
        this.setFrames(new FrameCollection());
    }

    protected ImageReader2(Image image) {
        // An image given without a format is tagged as an in-memory bitmap.
        this(image, ImageFormat2.memoryBmp());
    }

    protected ImageReader2(Image image, ImageFormat2 format) {
        // DPI comes from the image's dpiX and dpiY properties when present, with the default DPI
        // otherwise, and the single frame is placed in the page dimension.
        ImageFrame frame = new ImageFrame(image, null, format, readDpi(image, "dpiX"), readDpi(image, "dpiY"), FrameDimension2.page());
        this.frames = new FrameCollection();
        this.frames.add5(frame);
    }

    private float readDpi(Image image, String param) {
        Object prop = image.getProperty(param, null);
        // Only a Float counts; a missing property, UndefinedProperty or a value of another type
        // such as Double all yield FontMath.getDefaultDpi().
        if (prop != null && !Image.UndefinedProperty.equals(prop) && prop instanceof Float) {
            return (Float) prop;
        }
        return FontMath.getDefaultDpi();
    }

    protected void setFrames(FrameCollection frames) {
        this.frames = frames;
        this.flags |= ImageFlags.READ_ONLY | ImageFlags.HAS_REAL_PIXEL_SIZE;
    }

    private void selectFrame(int frameIndex) {
        // Moves the collection's current position, which every later currentFrame() call then
        // sees.
        this.frameCollection().setPosition(frameIndex);
    }

    public ImageFrame getFrame(int frameIndex) {
        if (frameIndex < this.frames.size27()) {
            return this.frames.get(frameIndex);
        }
        return this.frameCollection().get(frameIndex);
    }

    public FrameCollection frameCollection() {
        return frames;
    }

    protected ImageFrame currentFrame() {
        return this.frames.getCurrent();
    }

    /**
     * A null name throws ArgumentNullException2, an empty one ArgumentException3 and a nonexistent
     * file IOException2, all before any decoding.
     */
    public static ImageReader2 open(String filename) {
        if (filename == null)
            throw new ArgumentNullException2();

        if (filename.length() == 0)
            throw new ArgumentException3();

        if (!File2.exists(filename))
            throw new IOException2();

        try {
            // The bitmap decoder is tried first; an ArgumentException3 from it makes the metafile
            // decoder try the same file.
            return new BitmapImage2(false, filename);
        }
        catch (ArgumentException3 ae) {
            try {
                Metafile2 metaFile = new Metafile2(filename);
                return metaFile;
            }
            catch (ArgumentException3 ae2) {
                // When both decoders reject the file, the bitmap decoder's exception is rethrown
                // rather than the metafile's.
                throw ae;
            }
        }
    }

    public static ImageReader2 open(String filename, boolean decodeImmediately) {
        // Only existence is checked here, and there is no metafile fallback.
        if (!File2.exists(filename))
            throw new IOException2(filename);
        return new BitmapImage2(filename, decodeImmediately);
    }

    @Override
    public abstract Object deepClone();

    public static ImageReader2 open(Stream instream) {
        try {
            return new BitmapImage2(false, instream);
        }
        catch (ArgumentException3 ae) {
            try {
                // The failed bitmap attempt has already read from the stream, so it is rewound to
                // 0 before the metafile decoder reads it; the stream must therefore support
                // setPosition.
                instream.setPosition(0);
                Metafile2 metaFile = new Metafile2(instream);
                return metaFile;
            }
            catch (ArgumentException3 ae2) {
                throw ae;
            }
        }
    }

    public static ImageReader2 open(Stream instream, boolean decodeImmediately) {
        return new BitmapImage2(instream, decodeImmediately);
    }

    public static ImageReader2 open(Stream instream, boolean decodeImmediately, boolean deep) {
        return open(instream, decodeImmediately);
    }

    public static int getSampleCount(int pixelFormat) {
        int bpp = 0;
        // Bits 8 to 15 hold the bits-per-pixel count; for example 0x1800 gives (0x1800 >> 8) &
        // 0xff = 24, and any code with that byte clear gives 0.
        int pixelFormatSize = (pixelFormat & 0xff00);
        if (pixelFormatSize > 0)
            bpp = (pixelFormat >> 8) & 0xff;
        return bpp;
    }

    public static boolean isBit16Set(int value) {
        // Each isBitNNSet tests one bit; isBit18Set(0x40000) is true, isBit18Set(0x20000) is
        // false.
        int mask = 1 << 16;
        return (value & mask) != 0;
    }

    public static boolean isBit18Set(int value) {
        int mask = 1 << 18;
        return (value & mask) != 0;
    }

    public static boolean isBit19Set(int value) {
        int mask = 1 << 19;
        return (value & mask) != 0;
    }

    public static boolean isBit21Set(int value) {
        int mask = 1 << 21;
        return (value & mask) != 0;
    }

    public static boolean isBit20Set(int value) {
        int mask = 1 << 20;
        return (value & mask) != 0;
    }

    public RectangleF2 getBounds(Ref2<Integer> unitRef) {
        // Writes 2 into the caller's holder; the bounds start at the origin and span the current
        // frame's pixel width and height.
        unitRef.value = 2;

        return new RectangleF2(0, 0, getWidth(), getHeight());
    }

    public EncoderParameters2 getEncoderParameters(ByteSource encoderParamsSize) {
        // Unconditionally throws NotSupportedException4; this class offers no encoder parameter
        // list.
        throw new NotSupportedException4();
    }

    public int getFrameCount(FrameDimension2 dimension) {
        // Throws ComException for a dimension this format does not support; every supported
        // dimension reports the same count, the size of the frame collection.
        validateDimension(dimension);
        return frameCollection().size27();
    }

    public void rotateFlip(int rotateFlipType) {
        // Only BufferedImage frames can be transformed; other Image types throw before any
        // transform is built.
        if (!(this.currentFrame().getImage() instanceof BufferedImage))
            throw new NotSupportedException4("Only raster formats are supported");

        AffineTransform at;

        switch (rotateFlipType) {

            case 0: // RotateNoneFlipNone:
                // The identity case returns without replacing the frame image.
                return;

            case 1: // Rotate90FlipNone:
                // Rotating by +90 degrees maps (x, y) to (-y, x); the prior shift by -height makes
                // that (height - y, x), so a 100x50 image lands in x 0..50, y 0..100.
                at = AffineTransform.getRotateInstance(Math.PI / 2);
                at.translate(0, -this.getHeight());
                break;

            case 2: //Rotate180FlipNone:
                // Shift by (-width, -height) then scale by -1 on both axes gives (width - x,
                // height - y), a half turn kept in the positive quadrant.
                at = AffineTransform.getScaleInstance(-1, -1);
                at.translate(-this.getWidth(), -this.getHeight());
                break;

            case 3://Rotate270FlipNone:
                // Rotating by -90 degrees maps (x, y) to (y, -x); with the prior shift by -width
                // the result is (y, width - x).
                at = AffineTransform.getRotateInstance(-Math.PI / 2);
                at.translate(-this.getWidth(), 0);
                break;

            case 4://RotateNoneFlipX:
                // Mirror across the vertical axis: (x, y) becomes (width - x, y).
                at = AffineTransform.getScaleInstance(-1, 1);
                at.translate(-this.getWidth(), 0);
                break;

            case 5://Rotate90FlipX:
                at = AffineTransform.getRotateInstance(Math.PI / 2);
                // Flip then rotate +90 maps (x, y) to (y, x), a transpose that already stays in
                // the positive quadrant, so no translate is added.
                at.scale(1, -1);
                break;

            case 6://Rotate180FlipX:
                // Mirror top to bottom: (x, y) becomes (x, height - y).
                at = AffineTransform.getScaleInstance(1, -1);
                at.translate(0, -this.getHeight());
                break;

            case 7://Rotate270FlipX:
                // The steps apply right to left: shift by (-width, -height), mirror x, rotate +90,
                // giving (height - y, width - x).
                at = AffineTransform.getRotateInstance(Math.PI / 2);
                at.scale(-1, 1);
                at.translate(-this.getWidth(), -this.getHeight());
                break;

            default:
                // Codes outside 0 to 7 throw ArgumentException3.
                throw new ArgumentException3();
        }

        // The transformed copy replaces only the current frame's image, so width and height read
        // afterwards reflect the new orientation while other frames keep theirs.
        FallbackTransformOp op = new FallbackTransformOp(at, 2);
        BufferedImage res = (BufferedImage) op.filterImage((BufferedImage) this.currentFrame().getImage(), null);
        this.currentFrame().setImage(res);
    }


    /**
     * Subclass hook that encodes through the given codec into the buffered stream; outstream is
     * the caller's underlying stream.
     */
    abstract protected void writeTo(ImageOutputStream imageOutputStream, ImageCodec2 imageCodec2, EncoderParameters2 encoderParameters2, Stream outstream);

    public void save(Stream outstream, FormatInfo formatInfo, EncoderParameters2 encoderParams) {
        if (formatInfo == null) {
            throw new ArgumentNullException2("encoder", "Value cannot be null.");
        }

        ImageCodec2 imageCodec2 = null;
        // A long-typed parameter with code 18 switches deferred mode on; null parameters leave it
        // off.
        deferredSave = hasParam18(encoderParams);

        // The codec is looked up by the codec name found in the format info's bounds, then told
        // whether this write is deferred.
        imageCodec2 = ImageCodec2.fromCodec(formatInfo.getBounds().getCodecName());
        imageCodec2.setDeferred(deferredSave);
        try {
            OutputStream s = outstream.toOutputStream();
            MemoryCacheImageOutputStream imageOutputStream = new MemoryCacheImageOutputStream(s);

            writeTo(imageOutputStream, imageCodec2, encoderParams, outstream);

            // In normal mode the buffer and the caller's stream are both flushed now; in deferred
            // mode the buffer stays open for further frames.
            if (!deferredSave) {
                imageOutputStream.flush();
                outstream.flush();
            }
            else
                this.cacheStream = imageOutputStream;

        } catch (IOException ie) {
            // The checked IOException is rethrown as IOException3 with the original as cause.
            throw new IOException3(ie.getMessage(), ie);
        } finally {
            // This runs even when writeTo throws: normal mode disposes the codec, deferred mode
            // keeps the codec and target for commitEncoder.
            if (!deferredSave) {
                imageCodec2.dispose();
            } else {
                codec = imageCodec2;
                saveTarget = outstream;
            }
        }
    }

    public void save(String filename, FormatInfo formatInfo, EncoderParameters2 encoderParams) {
        // The file is opened with mode 2 and passed to the stream overload; in deferred mode it
        // stays open and ownedTarget takes it over.
        FileStream2 fs = new FileStream2(filename, 2);
        this.save(fs, formatInfo, encoderParams);
        if (!deferredSave)
            fs.close();
        else
            this.ownedTarget = fs;
    }

    public void save(String filename) {
        // Uses the current frame's format, so the file is written in the format the image was read
        // in.
        save(filename, this.getFormat());
    }

    public void save(Stream stream, ImageFormat2 format) {
        // Strict variant: the encoder found must match the requested format's codec.
        saveImage(stream, format, true);
    }

    private void saveInternal(Stream stream, ImageFormat2 format) {
        // Non-strict variant used by save(String, ImageFormat2): any encoder found is used.
        saveImage(stream, format, false);
    }

    private void saveImage(Stream stream, ImageFormat2 format, boolean strict) {
        // icons are written as png unless the image itself is an icon
        if (!this.getFormat().getGuid().equals(ImageFormat2.icon().getGuid()) &&
                ImageFormat2.icon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.png();
        }

        // If no encoder is found, encoder is null and save(Stream, FormatInfo, ...) throws
        // ArgumentNullException2.
        FormatInfo encoder = ImageCodec2.findEncoder(ImageCodec2.forFormat(format).getBounds());
        if(strict){
            // Strict mode rejects an encoder whose bounds differ from the requested format's codec
            // bounds.
            if (encoder != null && !encoder.getBounds().equals(ImageCodec2.forFormat(format).getBounds())) {
                throw new ArgumentNullException2("codec not found (" + format.getGuid().toString() + ") codec=" + encoder.getName() + ":" + encoder.getDescription());
            }
        }
        // Null encoder parameters make hasParam18 false, so these saves are never deferred and
        // finish at once.
        this.save(stream, encoder, null);
    }

    public void setResolution(float xDpi, float yDpi) {
        // Zero, negative and NaN values are rejected; positive infinity passes the check.
        if (xDpi <= 0 || yDpi <= 0 || Float.valueOf(xDpi).isNaN() || Float.valueOf(yDpi).isNaN()) {
            throw new ArgumentException3("Parameter is not valid");
        }

        this.currentFrame().setHorizontalDpi(xDpi);
        this.currentFrame().setVerticalDpi(yDpi);

        // Marks the DPI as explicit, though getHorizontalDpi still reports the default for stored
        // values up to 1.0, so setResolution(0.5f, 0.5f) reads back as the default.
        this.flags |= ImageFlags.HAS_REAL_DPI;
    }

    public void save(String filename, ImageFormat2 format) {
        // Unlike the FormatInfo overload, the file is always closed in finally, even if the save
        // throws.
        FileStream2 fs = new FileStream2(filename, 2);
        try {
            this.saveInternal(fs, format);
        } finally {
            if (fs != null)
                fs.close();
        }
    }

    public void commitEncoder(EncoderParameters2 encoderParameters) {
        if (encoderParameters == null)
            throw new ArgumentException3("Parameter is not valid.", "encoderParams");

        if (this.deferredSave) {
            // Code 20 finishes the deferred save; any other set must carry the format's frame code
            // checked by supportsParams and adds the current frame.
            boolean finishSave = hasParam20(encoderParameters);
            try {
                if (finishSave) {
                    this.codec.finish();
                } else {
                    if (supportsParams(this.codec, encoderParameters)) {
                        ImageFrame imFrame = this.currentFrame();
                        // Frame properties are stamped from this image's format and DPI before the
                        // codec receives the frame.
                        this.applyEncoderParams(encoderParameters, imFrame);
                        this.codec.addFrame(imFrame);
                    } else
                        throw new ArgumentException3("Parameter is not valid.", "encoderParams");
                }
            } finally {
                // Cleanup runs only on a finish call, even if finish threw: the codec leaves
                // deferred mode and is disposed, then buffer, caller stream and owned file are
                // flushed or closed in that order.
                if (finishSave) {
                    this.codec.setDeferred(false);
                    this.codec.dispose();
                    this.codec = null;
                    // The caller's stream is flushed only inside this branch, after the buffer has
                    // pushed its bytes into it; IOExceptions are swallowed so the owned file still
                    // gets closed.
                    if (this.cacheStream != null) {
                        try {
                            this.cacheStream.flush();
                            this.cacheStream.close();
                            this.cacheStream = null;
                        } catch (IOException ie) {
                            //dont break closing operation
                        }
                        try {
                            this.saveTarget.flush();
                            this.saveTarget = null;
                        } catch (IOException3 ie) {
                            //dont break closing
                        }
                    }
                    if (this.ownedTarget != null) {
                        this.ownedTarget.close();
                        this.ownedTarget = null;
                    }
                }
            }
        } else
            throw new InitializationException("Save method should be called before");
    }

    public void applyFrom(ImageReader2 srcImage, EncoderParameters2 params) {
        if (srcImage == null)
            throw new ArgumentNullException2("image");

        if (params == null)
            throw new ArgumentException3("Parameter is not valid.", "encoderParams");

        if (this.deferredSave) {
            // The source image's current frame, not this one's, is stamped with this image's pixel
            // format and DPI and then added to the codec.
            if (this.supportsParams(this.codec, params)) {
                ImageFrame imFrame = srcImage.currentFrame();
                // A source with no current frame is skipped without error.
                if (imFrame != null) {
                    this.applyEncoderParams(params, imFrame);
                    this.codec.addFrame(imFrame);
                }
            } else
                throw new ArgumentException3("Parameter is not valid.", "encoderParams");
        } else
            throw new InitializationException("Save method should be called before");
    }

    private boolean hasParam18(EncoderParameters2 params) {
        return hasParam(params, 18);
    }

    private boolean supportsParams(ImageCodec2 codec, EncoderParameters2 params) {
        // Each multi-frame format needs its own long-typed code: TIFF 23, GIF 21, icon 22; any
        // other codec format gives false, which the callers turn into ArgumentException3.
        if (codec.getFormatName().equals(ImageFormat2.tiff())) {
            return hasParam23(params);
        } else if (codec.getFormatName().equals(ImageFormat2.gif())) {
            return hasParam21(params);
        } else if (codec.getFormatName().equals(ImageFormat2.icon())) {
            return hasParam22(params);
        } else {
            return false;
        }
    }

    private boolean hasParam20(EncoderParameters2 params) {
        return hasParam(params, 20);
    }

    private boolean hasParam23(EncoderParameters2 params) {
        return hasParam(params, 23);
    }

    private boolean hasParam21(EncoderParameters2 params) {
        return hasParam(params, 21);
    }

    private boolean hasParam22(EncoderParameters2 params) {
        return hasParam(params, 22);
    }

    private boolean hasParam(EncoderParameters2 params, int paramCode) {
        boolean hasParam = false;
        // A null set or null array yields false and a null element throws ArgumentNullException2;
        // a match needs a TYPE_LONG target and getDimension() equal to the code, and the loop
        // checks every element, so a later null still throws after a match.
        if (params != null && params.getParameters() != null) {
            for (ImageFrameHolder param : params.getParameters()) {
                if (param == null) {
                    throw new ArgumentNullException2("param can't be null");
                }
                EncoderParameterType target = param.getTarget();
                if (target.equals(EncoderParameterType.TYPE_LONG) && param.getDimension() == paramCode) {
                    hasParam = true;
                }
            }
        }

        return hasParam;
    }

    protected void applyEncoderParams(EncoderParameters2 params, ImageFrame imFrame) {
        // Pixel format, its bits per pixel via getSampleCount, and both DPI values with the 1.0
        // fallback are read from this image's current frame.
        int format = getPixelFormat();
        imFrame.setProperty("pixelFormat", format);
        imFrame.setProperty("bitspPixel", getSampleCount(format));
        imFrame.setProperty("dpiX", getHorizontalDpi());
        imFrame.setProperty("dpiY", getVerticalDpi());

        Object[] imParams = null;
        if (params != null) {
            ImageFrameHolder[] pp = params.getParameters();
            // Each parameter becomes a four-element array of target code, dimension, frame index
            // and frame count, in input order.
            imParams = new Object[pp.length];

            int i = 0;
            for (ImageFrameHolder p : pp) {
                Object[] obj = new Object[4];
                obj[0] = p.getTarget().getCode();
                obj[1] = p.getDimension();
                obj[2] = p.getFrameIndex();
                obj[3] = p.getFrameCount();

                imParams[i++] = obj;
            }
            // With null params no encoderParameters property is set on the frame.
            imFrame.setProperty("encoderParameters", imParams);
        }
    }

    public int getFrameCount(FrameDimension2 dimension, int count) {
        // Selects frame count (0-based) and returns 0: with 3 frames, 0 to 2 select a frame while
        // 3 or -1 throw ComException.
        validateDimension(dimension);
        if (count < 0 || count >= getFrameCount(dimension)) {
            throw new ComException("A generic error occurred in GDI+.");
        }
        this.selectFrame(count);
        return 0;
    }

    public int getPixelFormatFlags() {
        // Bitmap formats compute flags from the current frame, metafiles return a fixed value, and
        // any other format throws IllegalStateException.
        if (getFormat().isBitmap())
            return this.computeFlags();
        else if (getFormat().isMetafile())
            return 327683;
        throw new IllegalStateException("unknown type of image");
    }

    private int colorSpaceType(ColorModel colorModel) {
        // 24-bit RGB jpeg images are reported as YCbCr
        if (getFormat().equals(ImageFormat2.jpeg()) && colorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB && colorModel.getPixelSize() == 24) {
            return ColorSpace.TYPE_YCbCr;
        } else {
            return colorModel.getColorSpace().getType();
        }
    }

    private int computeFlags() {
        // Assumes the current frame holds a BufferedImage; other Image types fail this cast.
        ColorModel colorModel = ((BufferedImage) this.currentFrame().getImage()).getColorModel();
        // Only RGB, CMYK, gray and YCbCr color spaces add a bit; other types add none.
        int select = colorSpaceType(colorModel);
        if (select == ColorSpace.TYPE_RGB) {
            this.flags |= ImageFlags.COLOR_SPACE_RGB;
        } else if (select == ColorSpace.TYPE_CMYK) {
            this.flags |= ImageFlags.COLOR_SPACE_CMYK;
        } else if (select == ColorSpace.TYPE_GRAY) {
            this.flags |= ImageFlags.COLOR_SPACE_GRAY;
        } else if (select == ColorSpace.TYPE_YCbCr) {
            this.flags |= ImageFlags.COLOR_SPACE_YCBCR;
        }

        if (colorModel.hasAlpha()) {
            this.flags |= ImageFlags.HAS_ALPHA;
        }

        if (!getFormat().equals(ImageFormat2.bmp())) {
            // For non-BMP formats HAS_REAL_DPI is set when either stored DPI is positive; for BMP
            // only setResolution sets that bit.
            this.flags |= (this.currentFrame().getHorizontalDpi() > 0 || this.currentFrame().getVerticalDpi() > 0) ? ImageFlags.HAS_REAL_DPI : 0;
        }

        if (getFormat().equals(ImageFormat2.jpeg())) {
            this.flags |= ImageFlags.PARTIALLY_SCALABLE;
        }

        // Returns the accumulated field, so bits set by earlier calls or other frames remain.
        return this.flags;
    }

    public ByteSource[] getDimensionGuids() {
        ByteSource[] dimensionGuids;
        dimensionGuids = new ByteSource[1];
        // Always one entry: the GUID of the current frame's color space.
        dimensionGuids[0] = this.currentFrame().getColorSpace().getGuid();
        return dimensionGuids;
    }

    public int getHeight() {
        return this.currentFrame().getImage().getHeight(null);
    }

    public float getHorizontalDpi() {
        // Stored values of 1.0 or less, such as 0, report the default DPI instead.
        if (this.currentFrame().getHorizontalDpi() <= 1.0f) {
            return FontMath.getDefaultDpi();
        }
        return this.currentFrame().getHorizontalDpi();
    }

    public ColorPalette2 getColorPalette() {
        if (!(this.currentFrame().getImage() instanceof BufferedImage))
            throw new NotSupportedException4("Only raster formats are supported");

        ColorModel cm = ((BufferedImage) this.currentFrame().getImage()).getColorModel();
        ColorPalette2 res;
        // Indexed images convert their color map; other models get a 256-entry grayscale palette
        // for format 198659 and a fixed palette otherwise.
        if (cm instanceof IndexColorModel) {
            res = buildPalette((IndexColorModel) cm);
        } else {
            if (getPixelFormat() == 198659)
                res = ColorPalette2.createGrayscale(256);
            else
                res = ColorPalette2.createFixed();
        }
        return res;
    }

    private ColorPalette2 buildPalette(IndexColorModel icm) {
        int format = getPixelFormat();
        // A 196865 PNG frame gets flags 0; otherwise bit 1 needs alpha plus format flag 262144,
        // bit 2 marks 196865 and bit 4 any format but 196865 and 197634, so a non-PNG 196865 image
        // without alpha gets 2 and a 197634 one gets 0.
        if (format == 196865 && ImageFormat2.png().equals(this.currentFrame().getFormat())) {
            return ColorPalette2.create(0, toColors(icm));
        }
        int flags = 0 |
                (icm.hasAlpha() && PixelFormat2.hasFlag(format, 262144) ? 1 : 0) |
                (format == 196865 ? 2 : 0) |
                (format != 196865 && format != 197634 ? 4 : 0);
        return ColorPalette2.create(flags, toColors(icm));
    }

    private Color2[] toColors(IndexColorModel icm) {
        // One Color2 per color-map entry, built from the packed ARGB value getRGB returns.
        Color2[] res = ArrayFactory.create(Color2.class, icm.getMapSize());
        for (int i = 0; i < res.length; i++) {
            res[i] = Color2.fromArgb(icm.getRGB(i));
        }
        return res;
    }

    public void setPalette(ColorPalette2 palette) {
        if (!(this.currentFrame().getImage() instanceof BufferedImage))
            throw new NotSupportedException4("Only raster formats are supported");

        BufferedImage img = (BufferedImage) this.currentFrame().getImage();
        ColorModel cm = img.getColorModel();

        // Non-indexed images are left unchanged without error.
        if (cm instanceof IndexColorModel) {
            applyPalette(palette, img, (IndexColorModel) cm);
        }
    }

    private void applyPalette(ColorPalette2 palette, BufferedImage image, IndexColorModel oldColorModel) {
        // An alpha byte per entry is added when the palette has a fully transparent color and the
        // old model had only three components.
        boolean hasAlpha = hasTransparentEntry(palette);
        int numComponents = oldColorModel.getNumComponents();
        if (numComponents < 4 && hasAlpha)
            numComponents++;
        // The table covers the larger of the old map and the palette, wrapping palette entries
        // modulo its length: a 4-color palette over a 16-entry map repeats entries 0 to 3 four
        // times; the palette needs at least one entry, as its length is the divisor.
        int size = Math.max(oldColorModel.getMapSize(), palette.getEntries().length);
        byte r[] = new byte[size * numComponents];
        for (int idx = 0; idx < size; idx++) {
            Color2 clr = palette.getEntries()[idx % palette.getEntries().length];
            r[idx * numComponents] = clr.getRed();
            r[idx * numComponents + 1] = clr.getGreen();
            r[idx * numComponents + 2] = clr.getBlue();
            if (numComponents > 3)
                r[idx * numComponents + 3] = clr.getAlpha();
        }

        // The new model keeps the old pixel size but takes the palette length as map size, so only
        // that many table entries are used; alpha is kept if the palette or the old model had it.
        replaceImage(image, new IndexColorModel(oldColorModel.getPixelSize(), palette.getEntries().length, r, 0, hasAlpha || oldColorModel.hasAlpha()));
    }

    /**
     * Copies the old pixel indices as they are into a new image that uses the new color model.
     * Only the current frame's image is replaced.
     */
    private void replaceImage(BufferedImage image, IndexColorModel newColorModel) {
        // copyData(null) allocates a new raster, so the replacement does not share pixels with the
        // original image.
        BufferedImage newImage = new BufferedImage(newColorModel, image.copyData(null), image.isAlphaPremultiplied(), null);
        currentFrame().setImage(newImage);
    }

    private boolean hasTransparentEntry(ColorPalette2 palette) {
        Color2[] colors = palette.getEntries();
        for (Color2 c : colors)
            if (c.getAlpha() == 0)
                return true;
        return false;
    }

    public SizeF2 getSizeF() {
        return new SizeF2(getWidth(), getHeight());
    }

    protected abstract Image[] copyImages(Image[] images);

    /**
     * Pixel format code for the current frame, returned unchanged by getPixelFormat.
     */
    protected abstract int getNativeFormat();

    // Maps a BufferedImage type to a pixel format code.
    protected static int toNativeFormat(int colorSpace, int bitsPerPixel) {
        // Unlisted types, such as 4 or 0, give 0; types 2 and 6, 3 and 7, and 10 and 13 share a
        // code, and type 12 gives 196865 at 1 bit, 198659 at 8 bits and 197634 at any other depth.
        switch (colorSpace) {
            case 1:
                return 139273;
            case 2:
            case 6:
                return 2498570;
            case 3:
            case 7:
                return 925707;
            case 5:
                return 137224;
            case 8:
                return 135174;
            case 9:
                return 135173;
            case 10:
            case 13:
                return 198659;
            case 11:
                return 1052676;
            case 12:
                if (bitsPerPixel == 1)
                    return 196865;
                else if (bitsPerPixel == 8)
                    return 198659;
                else
                    return 197634;
        }
        return 0;
    }

    // Maps a pixel format code back to a BufferedImage type.
    public static int fromNativeFormat(int colorModel) {
        // Shared codes map back to one type, so round trips can change the type: toNativeFormat(2,
        // ...) gives 2498570, which returns 6; unknown codes return 2.
        switch (colorModel) {
            case 135173:
                return 9;
            case 135174:
                return 8;
            case 137224:
                return 5;
            case 139273:
                return 1;
            case 196865:
            case 197634:
                return 12;
            case 198659:
                return 13;
            case 925707:
                return 7;
            case 1052676:
                return 11;
            case 2498570:
                return 6;
        }
        return 2;
    }

    public int getPixelFormat() {
        return getNativeFormat();
    }

    public int[] getAnnotationIds() {
        // Annotation ids are the getWidth() values of the stored entries; a frame without an
        // annotation list yields an empty array.
        List<RawBitmapData> annots = currentFrame().getAnnotations();
        if (annots != null) {
            int[] res = new int[annots.size()];
            int idx = 0;
            for (RawBitmapData a : annots)
                res[idx++] = a.getWidth();

            return res;
        }
        return new int[0];
    }

    public void addAnnotation(RawBitmapData annot) {
        List<RawBitmapData> annots = currentFrame().getAnnotations();
        // When the frame has no annotation list, the annotation is dropped without error.
        if (annots != null)
            annots.add(annot);
    }

    public RawBitmapData[] getAnnotations() {
        List<RawBitmapData> annots = currentFrame().getAnnotations();
        if (annots != null)
            return annots.toArray(new RawBitmapData[0]);
        return new RawBitmapData[0];
    }

    public RawBitmapData findAnnotation(int id) {
        List<RawBitmapData> annots = currentFrame().getAnnotations();
        // Returns the first entry whose getWidth() equals id, or null.
        if (annots != null)
            for (RawBitmapData a : annots)
                if (a.getWidth() == id)
                    return a;

        return null;
    }

    public void removeAnnotation(int id) {
        List<RawBitmapData> annots = currentFrame().getAnnotations();
        // Matches by getWidth() against id and removes by index from the frame's own list.
        if (annots != null)
            for (int i = 0; i < annots.size(); i++)
                if (annots.get(i).getWidth() == id)
                    annots.remove(i);
    }

    public ImageFormat2 getFormat() {
        return this.currentFrame().getFormat();
    }

    public Size2 getSize() {
        return new Size2(this.getWidth(), this.getHeight());
    }

    public float getVerticalDpi() {
        if (this.currentFrame().getVerticalDpi() <= 1.0f) {
            return FontMath.getDefaultDpi();
        }
        return this.currentFrame().getVerticalDpi();
    }

    public int getWidth() {
        return this.currentFrame().getImage().getWidth(null);
    }

    public ImageReader2 getRectangle(int destWidth, int destHeight, Condition callback, ByteArrayRef callbackData) {
        // Negative sizes, or a positive width with zero height, throw OutOfMemoryException2.
        if (destWidth < 0 || destHeight < 0 ||
                (destWidth > 0 && destHeight == 0)) {
            throw new OutOfMemoryException2();
        }
        Image image = currentFrame().getImage();
        // Image.getScaledInstance usually returns a non-BufferedImage, so wrap normally redraws it
        // into a new buffer of this image's native format.
        image = image.getScaledInstance(destWidth, destHeight, Image.SCALE_DEFAULT);
        return wrap(image, getFormat(), getNativeFormat());
    }

    static ImageReader2 wrap(Image image, ImageFormat2 format, int nativeFormat) {
        if (image instanceof BufferedImage) {
            return new BitmapImage2(image, format);
        } else {
            // A non-buffered image is drawn at the origin into a same-sized buffer created for the
            // native format code, and the graphics context is disposed afterwards.
            BufferedImage res = ImageFactory.create(image.getWidth(null), image.getHeight(null), nativeFormat);
            Graphics2D g = res.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();

            return new BitmapImage2(res, format);
        }
    }

    public static ImageInputStream toImageInputStream(InputStream instream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[10 * 1024];
        int n;
        // Reads the whole source into memory in 10 KB chunks until read returns -1, so the source
        // is consumed to its end but not closed.
        while ((n = instream.read(buf)) >= 0)
            baos.write(buf, 0, n);
        baos.close();
        byte[] data = baos.toByteArray();

        ByteArrayInputStream publicInputStream = null;
        ImageInputStream privateImageInputStream;
        // The result is backed by the in-memory copy and is independent of the source's position.
        privateImageInputStream = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        return privateImageInputStream;
    }

    public static InputStream toInputStream(ImageInputStream instream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[10 * 1024];
        int n;
        // Same full in-memory copy as toImageInputStream, in the opposite direction.
        while ((n = instream.read(buf)) >= 0)
            baos.write(buf, 0, n);
        baos.close();
        byte[] data = baos.toByteArray();

        InputStream publicInputStream = null;
        publicInputStream = new ByteArrayInputStream(data);

        return publicInputStream;
    }

    private void validateDimension(FrameDimension2 dimension) {
        FrameDimension2[] frameDimensions = getSupportedDimensions();
        for (FrameDimension2 frameDimension : frameDimensions) {
            // Dimensions match by GUID; an unsupported one throws the generic ComException.
            if (ByteSource.equals(dimension.getGuid(), frameDimension.getGuid())) {
                return;
            }
        }
        throw new ComException("A generic error occurred in GDI+.");
    }

    private FrameDimension2[] getSupportedDimensions() {
        ImageFormat2 siformat = this.getFormat();
        // TIFF supports page, GIF time, icon page, time and resolution, and any other format only
        // page.
        if (siformat.equals(ImageFormat2.tiff())) {
            return new FrameDimension2[]{FrameDimension2.page()};
        } else if (siformat.equals(ImageFormat2.gif())) {
            return new FrameDimension2[]{FrameDimension2.time()};
        } else if (siformat.equals(ImageFormat2.icon())) {
            return new FrameDimension2[]{FrameDimension2.page(), FrameDimension2.time(), FrameDimension2.resolution()};
        } else {
            return new FrameDimension2[]{FrameDimension2.page()};
        }
    }

    @MarkerAttribute()
    public static interface Condition {
        boolean test();
    }

    @FlagsAttribute()
    public static final class ImageFlags {
        public static final int NONE = 0;
        public static final int SCALABLE = 0x1;
        public static final int HAS_ALPHA = 0x2;
        public static final int HAS_TRANSLUCENT = 0x4;
        public static final int PARTIALLY_SCALABLE = 0x8;
        public static final int COLOR_SPACE_RGB = 0x10;
        public static final int COLOR_SPACE_CMYK = 0x20;
        public static final int COLOR_SPACE_GRAY = 0x40;
        public static final int COLOR_SPACE_YCBCR = 0x80;
        public static final int COLOR_SPACE_YCCK = 0x100;
        public static final int HAS_REAL_DPI = 0x1000;
        public static final int HAS_REAL_PIXEL_SIZE = 0x2000;
        public static final int READ_ONLY = 0x10000;
        public static final int CACHING = 0x20000;
        public static final int FLAG_262144 = 0x40000;

        static {
            EnumBase.register(new EnumBase.Registration(ImageFlags.class, Integer.class) {
                {
                    addValue("ImageFlagsNone", 0L);
                    addValue("ImageFlagsScalable", 1L);
                    addValue("ImageFlagsHasAlpha", 2L);
                    addValue("ImageFlagsHasTranslucent", 4L);
                    addValue("ImageFlagsPartiallyScalable", 8L);
                    addValue("ImageFlagsColorSpaceRGB", 16L);
                    addValue("ImageFlagsColorSpaceCMYK", 32L);
                    addValue("ImageFlagsColorSpaceGRAY", 64L);
                    addValue("ImageFlagsColorSpaceYCBCR", 128L);
                    addValue("ImageFlagsColorSpaceYCCK", 256L);
                    addValue("ImageFlagsHasRealDPI", 4096L);
                    addValue("ImageFlagsHasRealPixelSize", 8192L);
                    addValue("ImageFlagsReadOnly", 65536L);
                    addValue("ImageFlagsCaching", 131072L);
                }
            });
        }
    }
}
