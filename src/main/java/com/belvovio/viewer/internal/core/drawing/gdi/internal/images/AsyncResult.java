/*
 * Holds an image as a cursor list of frames and serves every query (size, resolution, palette,
 * pixel format, flags) from the frame the cursor currently points at. The static load methods read
 * the file or stream header to choose a Metafile2 or a Bitmap2, and load(Stream2) falls back to
 * ImageIO when direct decoding fails. Saving runs through a FrameEncoder and the subclass's
 * writeImage. When the save parameters ask for multi-frame output, the encoder and streams stay
 * open. addFrame and setEncoderParams then append frames, and a flush parameter finishes the
 * encoder and closes them. rotateFlip, applyPalette and resize either replace the current frame's
 * raster or build a new Bitmap2.
 */
package com.belvovio.viewer.internal.core.drawing.gdi.internal.images;

import com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.viewer.internal.c.a.i.internal.colormodels.BufferedImageFactory2;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.encoders.FrameEncoder;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.encoders.MetafileDetector;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecInfo;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameterType;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CursorList;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.FrameDimension2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.TiffEntry;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.metrics.FontMath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.core.drawing.gdi.internal.transforms.TransformOperation;
import com.belvovio.viewer.internal.core.drawing.gdi.util.DeepCloneable;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

public abstract class AsyncResult implements Disposable, DeepCloneable {
    /**
     * The frames cursor is shared by all per-frame getters. flags keeps accumulating bits across
     * calls. The four frame* fields are set only while a multi-frame save is open and are cleared
     * by the final flush in setEncoderParams.
     */
    private final CursorList frames = new CursorList();
    protected int flags = 0;
    protected boolean saveMultiFrame = false;
    private FrameEncoder frameEncoder = null;
    private ImageOutputStream frameOutput = null;
    private Stream2 frameStream = null;
    private boolean ownsFrameStream = false;

    @Marker
    public interface Predicate {
        boolean test();
    }

    /**
     * Only empties the frame list, so any per-frame getter called after dispose has no current
     * frame to read.
     */
    @Override
    public void dispose() {
        this.frames.clear();
    }

    protected void onClose() {
    }

    protected void onDispose(boolean disposing) {
    }

    protected AsyncResult() {
    }

    /**
     * Stores the image as a memory-BMP frame.
     */
    protected AsyncResult(Image src) {
        this(src, ImageFormat2.getMemoryBmp());
    }

    /**
     * Replaces any existing frames with one page-dimension frame. Its resolution comes from the
     * image's "dpiX"/"dpiY" properties, or the default DPI when those are missing.
     */
    protected AsyncResult(Image src, ImageFormat2 frameFormat) {
        this.addFrame(new ImageFrame(src, null, frameFormat, this.readResolution(src, "dpiX"),
                this.readResolution(src, "dpiY"), FrameDimension2.getPage()), false);
    }

    /**
     * A property counts only when it is a Float. A null, an undefined property or any other type,
     * such as a Double or an Integer, falls back to FontMath's default DPI.
     */
    private float readResolution(Image image, String propertyName) {
        Object property = image.getProperty(propertyName, null);
        return property != null && !Image.UndefinedProperty.equals(property) && property instanceof Float ?
                (Float) property :
                FontMath.getDefaultDpi();
    }

    /**
     * With keepExisting false, the new frame becomes the only frame; otherwise it is appended
     * after the existing ones.
     */
    protected void addFrame(ImageFrame frame, boolean keepExisting) {
        if (!keepExisting) {
            this.getFrames().clear();
        }

        this.getFrames().add(frame);
    }

    public CursorList getFrames() {
        return this.frames;
    }

    /**
     * All size, format, resolution and palette queries pass through here, so moving the cursor
     * with selectDimensionFrame changes what they report.
     */
    protected ImageFrame getCurrentFrame() {
        return this.getFrames().current();
    }

    public static AsyncResult load(String fileName) {
        return load(fileName, false);
    }

    /**
     * The checks run in order: null, then empty, then missing file. An empty name therefore raises
     * ArgumentException without touching the file system.
     */
    public static AsyncResult load(String fileName, boolean useHeaderBasedTypeDetermination) {
        if (fileName == null) {
            throw new ArgumentNullException();
        } else if (fileName.length() == 0) {
            throw new ArgumentException();
        } else if (!FileUtil.fileExists(fileName)) {
            throw new FileNotFoundException(fileName);
        } else {
            // The choice is made from the file's content through MetafileDetector, not from its
            // extension.
            return isMetafileFile(fileName) ?
                    new Metafile2(fileName) :
                    new Bitmap2(fileName, useHeaderBasedTypeDetermination);
        }
    }

    @Override
    public abstract Object deepClone();

    /**
     * This overload never checks for a metafile. It tries Bitmap2 first and catches any Throwable,
     * including errors, before retrying with ImageIO.
     */
    public static AsyncResult load(Stream2 stream) {
        Bitmap2 result;

        try {
            result = new Bitmap2(stream);
        } catch (Throwable loadError) {
            // Fall back to ImageIO when the stream cannot be decoded directly
            try {
                // The failed Bitmap2 attempt may have consumed bytes, so the stream is rewound
                // before ImageIO reads it from the start.
                stream.setPosition(0L);
                result = Bitmap2.fromBufferedImage(ImageIO.read(stream.toInputStream()));
            } catch (IOException readError) {
                throw new com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.IO.IOException(
                        readError.getMessage(), readError);
            }
        }

        return result;
    }

    public static AsyncResult load(Stream2 stream, boolean useHeaderBasedTypeDetermination) {
        return load(stream, useHeaderBasedTypeDetermination, true);
    }

    /**
     * Sniffs the stream with MetafileDetector and builds a Metafile2 or a Bitmap2 on the same
     * stream.
     */
    public static AsyncResult load(Stream2 stream, boolean useHeaderBasedTypeDetermination, boolean noMetafileExternalResources) {
        return MetafileDetector.isMetafile(stream) ?
                new Metafile2(stream) :
                new Bitmap2(stream, useHeaderBasedTypeDetermination);
    }

    /**
     * Opens the file only to inspect its header. A FileNotFoundException from opening it yields
     * false, so load then treats the file as a bitmap.
     */
    private static boolean isMetafileFile(String fileName) {
        FileStream2 fs = null;

        boolean result;
        try {
            fs = new FileStream2(fileName, 3, 1);
            result = MetafileDetector.isMetafile(fs);
            // The finally block still closes the stream after this early return.
            return result;
        } catch (FileNotFoundException notFound) {
            result = false;
        } finally {
            if (fs != null) {
                fs.close();
            }

        }

        return result;
    }

    /**
     * Bits 8 to 15 hold the bit count. For 139273 (0x22009), masking with 0xff00 gives 0x2000,
     * which is nonzero, so the result is 0x20 = 32. When those bits are zero, the result is 0.
     */
    public static int getBitsPerPixel(int pixelFormat) {
        return (pixelFormat & 0xff00) > 0 ? pixelFormat >> 8 & 255 : 0;
    }

    /**
     * Each of these helpers tests one single bit of the pixel format. 65536 and 262144 match
     * ImageFlags.ReadOnly and ImageFlags.Reserved.
     */
    public static boolean hasReadOnlyFlag(int pixelFormat) {
        return (pixelFormat & 65536) != 0;
    }

    public static boolean hasReservedFlag(int pixelFormat) {
        return (pixelFormat & 262144) != 0;
    }

    public static boolean hasFlag524288(int pixelFormat) {
        return (pixelFormat & 524288) != 0;
    }

    public static boolean hasFlag2097152(int pixelFormat) {
        return (pixelFormat & 2097152) != 0;
    }

    public static boolean hasFlag1048576(int pixelFormat) {
        return (pixelFormat & 1048576) != 0;
    }

    /**
     * The out-parameter unit must have at least one slot. Slot 0 is always overwritten with 2, and
     * the rectangle starts at the origin and spans the current frame's pixel size.
     */
    public RectangleF2 getBounds(int[] unit) {
        unit[0] = 2;
        return new RectangleF2(0.0F, 0.0F, this.getWidth22(), this.getHeight20());
    }

    public CodecParameters getThumbnail(BufferSource source) {
        throw new NotImplementedException();
    }

    /**
     * Throws ExternalException when the dimension is not supported for the image format. Otherwise
     * it counts every stored frame, whatever dimension was passed.
     */
    public int getFrameCount(FrameDimension2 dimension) {
        this.checkDimension(dimension);
        return this.getFrames().size();
    }

    public ImageHeader getFrameAt(int index) {
        throw new NotImplementedException();
    }

    public void setFrameAt(int index) {
        throw new NotImplementedException();
    }

    /**
     * Each case builds a transform that maps source pixels into a non-negative output area, then
     * replaces the current frame's image with the filtered result. Case 0 leaves the frame
     * untouched, and any value outside 0 to 7 throws ArgumentException.
     */
    public void rotateFlip(int rotateFlipType) {
        if (!(this.getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        } else {
            AffineTransform transform = null;
            switch (rotateFlipType) {
                case 0:
                    return;
                case 1:
                    // The rotation is applied after the translation, so (x, y) maps to (h - y, x).
                    // For a 100x50 image, (0,0) goes to (50,0) and (100,50) goes to (0,100): a
                    // quarter turn clockwise in y-down coordinates, with a 50x100 output.
                    transform = AffineTransform.getRotateInstance(1.5707963267948966);
                    transform.translate(0.0, -this.getHeight20());
                    break;
                case 2:
                    // Maps (x, y) to (w - x, h - y), a half turn that keeps the original width and
                    // height.
                    transform = AffineTransform.getScaleInstance(-1.0, -1.0);
                    transform.translate(-this.getWidth22(), -this.getHeight20());
                    break;
                case 3:
                    // Maps (x, y) to (y, w - x), a quarter turn counter-clockwise. For a 100x50
                    // image, (0,0) lands at (0,100).
                    transform = AffineTransform.getRotateInstance(-1.5707963267948966);
                    transform.translate(-this.getWidth22(), 0.0);
                    break;
                case 4:
                    // Maps (x, y) to (w - x, y), a mirror across the vertical axis.
                    transform = AffineTransform.getScaleInstance(-1.0, 1.0);
                    transform.translate(-this.getWidth22(), 0.0);
                    break;
                case 5:
                    // The scale runs first, then the rotation, so (x, y) maps to (y, x), a
                    // transpose with no translation needed.
                    transform = AffineTransform.getRotateInstance(1.5707963267948966);
                    transform.scale(1.0, -1.0);
                    break;
                case 6:
                    // Maps (x, y) to (x, h - y), a mirror across the horizontal axis.
                    transform = AffineTransform.getScaleInstance(1.0, -1.0);
                    transform.translate(0.0, -this.getHeight20());
                    break;
                case 7:
                    // Translate, then scale, then rotate gives (x, y) to (h - y, w - x), the
                    // transpose across the other diagonal.
                    transform = AffineTransform.getRotateInstance(1.5707963267948966);
                    transform.scale(-1.0, 1.0);
                    transform.translate(-this.getWidth22(), -this.getHeight20());
                    break;
                default:
                    throw new ArgumentException();
            }

            TransformOperation transformOp = new TransformOperation(transform, 2);
            // The frame's image is replaced, not edited in place, so earlier references to the old
            // image keep the unrotated pixels.
            this.getCurrentFrame()
                    .setImage(transformOp.filter((BufferedImage) this.getCurrentFrame().getImage(), null));
        }
    }

    /**
     * Subclasses encode the current image into output. The encoder is the one that stays open for
     * further frames when saveMultiFrame is set.
     */
    protected abstract void writeImage(ImageOutputStream output, Stream2 stream, FrameEncoder encoder, CodecParameters encoderParams);

    /**
     * Entry point for both single-frame and multi-frame saves. In multi-frame mode, later frames
     * go through addFrame or setEncoderParams, and a setEncoderParams call carrying the flush flag
     * ends the sequence.
     */
    public void save(Stream2 stream, CodecInfo encoder, CodecParameters encoderParams) {
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        } else {
            // The flag is kept in a field because setEncoderParams, addFrame and the filename
            // overload read it after this call returns. Save-flag value 18 in the parameters
            // switches it on.
            this.saveMultiFrame = this.isMultiFrame(encoderParams);
            FrameEncoder tagEncoder = FrameEncoder.create(encoder.getPalette());
            tagEncoder.setMultiFrame(this.saveMultiFrame);

            try {
                // The caller's stream is wrapped as an ImageOutputStream for writeImage. Both the
                // wrapper and the underlying stream are flushed afterwards, so the written bytes
                // reach the stream.
                ConnectionFilter stm = new ConnectionFilter(stream);
                this.writeImage(stm, stream, tagEncoder, encoderParams);
                stm.flush();
                stream.flush();
                // Multi-frame saving keeps the encoder and streams open for further frames
                if (this.saveMultiFrame) {
                    this.frameOutput = stm;
                    this.frameStream = stream;
                    // A stream passed in by the caller is never closed by the final flush. The
                    // filename overload sets this to true after the call returns.
                    this.ownsFrameStream = false;
                    this.frameEncoder = tagEncoder;
                }
            } catch (IOException writeError) {
                throw new com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.IO.IOException(
                        writeError.getMessage(), writeError);
            } finally {
                // A single-frame save releases the encoder here, even on failure. A multi-frame
                // save keeps it alive for later frames.
                if (!this.saveMultiFrame) {
                    tagEncoder.dispose();
                }

            }

        }
    }

    /**
     * The file is opened with FileStream2 mode 2.
     */
    public void save(String filename, CodecInfo encoder, CodecParameters encoderParams) {
        Stream2 stream = new FileStream2(filename, 2);
        this.save(stream, encoder, encoderParams);
        if (!this.saveMultiFrame) {
            stream.close();
        } else {
            // In multi-frame mode, the file stays open and is handed over, so the final flush in
            // setEncoderParams closes it.
            this.ownsFrameStream = true;
        }

    }

    public void save(String filename) {
        this.save(filename, this.getImageFormat());
    }

    /**
     * Encodes into memory first and then copies everything into the OutputStream in one write, so
     * nothing reaches the target if encoding fails.
     */
    public void save(OutputStream stream, ImageFormat2 format) throws IOException {
        Stream2 ms = new MemoryStream2();
        this.save(ms, format);
        ms.setPosition(0L);
        // The length is cast to int, so this path holds the whole encoded image in one array.
        byte[] buffer = new byte[(int) ms.getLength()];
        ms.read(buffer, 0, buffer.length);
        stream.write(buffer, 0, buffer.length);
    }

    public void save(Stream2 stream, ImageFormat2 format) {
        this.saveCore(stream, format, true);
    }

    private void saveLenient(Stream2 stream, ImageFormat2 format) {
        this.saveCore(stream, format, false);
    }

    /**
     * With exceptionOnWrongFormat true, a found encoder whose palette differs from the requested
     * format's codec info throws ArgumentNullException. With false, that encoder is used anyway.
     * If no encoder is found, save(Stream2, CodecInfo, ...) throws ArgumentNullException for the
     * null encoder in both modes.
     */
    private void saveCore(Stream2 stream, ImageFormat2 format, boolean exceptionOnWrongFormat) {
        // Saving as icon is replaced by PNG unless the image itself is an icon
        if (!this.getImageFormat().getGuid().equals(ImageFormat2.getIcon().getGuid()) && ImageFormat2.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getPng();
        }

        CodecInfo encoder = FrameEncoder.findEncoder(FrameEncoder.getCodecInfo(format));
        if (exceptionOnWrongFormat && encoder != null &&
                !(encoder.getPalette()).equals((FrameEncoder.getCodecInfo(format)).getPalette()))
        {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + encoder.getName() + ":" + encoder.getAuxPalette());
        } else {
            // Parameters are null, so saveMultiFrame becomes false and this is always a
            // single-frame save.
            this.save(stream, encoder, (CodecParameters) null);
        }
    }

    /**
     * NaN fails no comparison, since NaN <= 0 is false, which is why NaN needs its own check.
     * Valid values are stored on the current frame only, not on other frames.
     */
    public void setResolution(float xDpi, float yDpi) {
        if (xDpi <= 0.0F || yDpi <= 0.0F || Float.valueOf(xDpi).isNaN() ||
                Float.valueOf(yDpi).isNaN())
        {
            throw new ArgumentException("Parameter is not valid");
        } else {
            this.getCurrentFrame().setHorizontalResolution(xDpi);
            this.getCurrentFrame().setVerticalResolution(yDpi);
            // Sets bit 4096 (ImageFlags.HasRealDpi). computeFlags later reports this bit, because
            // it never clears flags.
            this.flags |= 4096;
        }
    }

    /**
     * Uses the lenient path and always closes the file, even when saving fails.
     */
    public void save(String filename, ImageFormat2 format) {
        Stream2 stream = new FileStream2(filename, 2);

        try {
            this.saveLenient(stream, format);
        } finally {
            stream.close();
        }

    }

    /**
     * Needs a prior multi-frame save. Without the flush flag (value 20), it encodes this image's
     * current frame, which is valid only for TIFF with flag 23, GIF with 21 or icon with 22. With
     * the flush flag, it finishes the encoder and tears down the multi-frame state.
     */
    public void setEncoderParams(CodecParameters encoderParams) {
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        } else if (!this.saveMultiFrame) {
            throw new InvalidOperationException("Save method should be called before");
        } else {
            // The flush check runs before the format check, so a flush request ends the sequence
            // whatever dimension flags it carries.
            boolean lastFrame = this.isFlush(encoderParams);

            try {
                if (lastFrame) {
                    this.frameEncoder.finish();
                } else {
                    if (!this.supportsParams(this.frameEncoder, encoderParams)) {
                        throw new ArgumentException("Parameter is not valid.", "encoderParams");
                    }

                    ImageFrame currentFrame = this.getCurrentFrame();
                    this.applyEncoderProperties(encoderParams, currentFrame);
                    this.frameEncoder.encodeFrame(currentFrame);
                }
            } finally {
                // Teardown sits in finally, so the encoder is disposed and the fields are reset
                // even if finish throws. After this, saveMultiFrame is still true but frameEncoder
                // is null.
                if (lastFrame) {
                    this.frameEncoder.setMultiFrame(false);
                    this.frameEncoder.dispose();
                    this.frameEncoder = null;
                    if (this.frameOutput != null) {
                        // Errors while closing the streams are ignored
                        try {
                            this.frameOutput.flush();
                            this.frameOutput.close();
                            this.frameOutput = null;
                        } catch (IOException closeError) {
                        }

                        try {
                            this.frameStream.flush();
                            // Only a stream opened by the filename overload is closed. A caller's
                            // stream is just flushed.
                            if (this.ownsFrameStream) {
                                this.frameStream.close();
                            }
                            this.frameStream = null;
                        } catch (com.belvovio.viewer.internal.core.drawing.gdi.internal.Exceptions.IO.IOException flushError) {
                        }
                    }
                }

            }
        }
    }

    /**
     * Encodes only the other image's current frame, and does nothing when that image has no
     * frames. The same preconditions apply as for setEncoderParams without flush.
     */
    public void addFrame(AsyncResult image, CodecParameters encoderParams) {
        if (image == null) {
            throw new ArgumentNullException("image");
        } else if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        } else if (!this.saveMultiFrame) {
            throw new InvalidOperationException("Save method should be called before");
        } else if (!this.supportsParams(this.frameEncoder, encoderParams)) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        } else {
            CursorList inputFrames = image.getFrames();
            if (inputFrames != null && inputFrames.size() > 0) {
                ImageFrame inputFrame = inputFrames.current();
                // The pixel format and DPI written onto the frame are read from this image, not
                // from the image being added.
                this.applyEncoderProperties(encoderParams, inputFrame);
                this.frameEncoder.encodeFrame(inputFrame);
            }

        }
    }

    private boolean isMultiFrame(CodecParameters encoderParams) {
        return this.hasParam(encoderParams, 18);
    }

    /**
     * Only TIFF, GIF and icon encoders accept extra frames, each needing its own save-flag value.
     * Every other format returns false, so addFrame throws for it.
     */
    private boolean supportsParams(FrameEncoder encoder, CodecParameters encoderParams) {
        if (encoder.getFormat().equals(ImageFormat2.getTiff())) {
            return this.isPageDimension(encoderParams);
        } else if (encoder.getFormat().equals(ImageFormat2.getGif())) {
            return this.isTimeDimension(encoderParams);
        } else {
            return encoder.getFormat().equals(ImageFormat2.getIcon()) ? this.isResolutionDimension(encoderParams) : false;
        }
    }

    private boolean isFlush(CodecParameters encoderParams) {
        return this.hasParam(encoderParams, 20);
    }

    private boolean isPageDimension(CodecParameters encoderParams) {
        return this.hasParam(encoderParams, 23);
    }

    private boolean isTimeDimension(CodecParameters encoderParams) {
        return this.hasParam(encoderParams, 21);
    }

    private boolean isResolutionDimension(CodecParameters encoderImageParams) {
        return this.hasParam(encoderImageParams, 22);
    }

    /**
     * Looks for a SAVE_FLAG entry whose value equals paramID. Null parameters or a null entry
     * array give false, but a null entry inside the array throws ArgumentNullException, even after
     * a match.
     */
    private boolean hasParam(CodecParameters encoderParams, int paramID) {
        boolean hasParam = false;
        if (encoderParams != null && encoderParams.getParams() != null) {
            TiffEntry[] params = encoderParams.getParams();
            int count = params.length;

            for (int index = 0; index < count; ++index) {
                TiffEntry param = params[index];
                if (param == null) {
                    // The loop does not stop at a match, so a null anywhere in the array throws.
                    throw new ArgumentNullException("param can't be null");
                }

                if (param.getDirectory().equals(CodecParameterType.SAVE_FLAG) && param.getValue() == paramID) {
                    hasParam = true;
                }
            }
        }

        return hasParam;
    }

    /**
     * The frame carries its settings to the encoder as named properties. "bitspPixel" is derived
     * with getBitsPerPixel from the same pixel format.
     */
    protected void applyEncoderProperties(CodecParameters encoderParams, ImageFrame currentFrame) {
        int pixelFormat = this.getPixelFormat();
        currentFrame.setProperty("pixelFormat", pixelFormat);
        currentFrame.setProperty("bitspPixel", getBitsPerPixel(pixelFormat));
        currentFrame.setProperty("dpiX", this.getDpiX());
        currentFrame.setProperty("dpiY", this.getDpiY());
        if (encoderParams != null) {
            TiffEntry[] params = encoderParams.getParams();
            Object[] values = new Object[params.length];
            int i = 0;

            for (TiffEntry par : params) {
                // Each parameter becomes a four-element array: directory GUID, value, type and
                // count, in that order.
                values[i++] = new Object[]{par.getDirectory().getGuid(), par.getValue(), par.getType(), par.getCount()};
            }

            currentFrame.setProperty("encoderParameters", values);
        }

    }

    /**
     * Moves the shared cursor, so every later per-frame query and save acts on the chosen frame.
     * The index must lie in [0, size), and anything else throws ExternalException. The dimension
     * check uses the current frame's format.
     */
    public int selectDimensionFrame(FrameDimension2 dimension, int frameIndex) {
        this.checkDimension(dimension);
        if (frameIndex >= 0 && frameIndex < this.getFrames().size()) {
            this.getFrames().setPosition(frameIndex);
            return 0;
        } else {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
    }

    public void setFrame(ImageHeader metadata) {
        throw new NotImplementedException();
    }

    /**
     * Raster images get the accumulated flag bits from computeFlags. Vector images get the fixed
     * value 327683. An image that is neither raster nor vector throws IllegalStateException.
     */
    public int getPixelFormatCode() {
        if (this.getImageFormat().isRaster()) {
            return this.computeFlags();
        } else if (this.getImageFormat().isVector()) {
            return 327683;
        } else {
            throw new IllegalStateException("unknown type of image");
        }
    }

    /**
     * Returns the java.awt.color.ColorSpace type constant. A 24-bit RGB (type 5) model in a JPEG
     * is reported as type 3 (TYPE_YCbCr) instead.
     */
    private int getColorSpaceType(ColorModel model) {
        return this.getImageFormat().equals(ImageFormat2.getJpeg()) &&
                (model.getColorSpace()).getType() == 5 && model.getPixelSize() == 24 ?
                3 :
                (model.getColorSpace()).getType();
    }

    /**
     * Needs a BufferedImage in the current frame, or the cast fails. Bits are ORed into the flags
     * field and never cleared, so bits from earlier calls or from setResolution stay set.
     */
    private int computeFlags() {
        ColorModel colorModel = ((BufferedImage) this.getCurrentFrame().getImage()).getColorModel();
        int colorSpaceType = this.getColorSpaceType(colorModel);
        if (colorSpaceType == 5) {
            // ColorSpace types 5, 9, 6 and 3 (RGB, CMYK, GRAY, YCbCr) map to ImageFlags bits 16,
            // 32, 64 and 128. For a 24-bit RGB JPEG, getColorSpaceType returns 3, so bit 128 is
            // set instead of 16.
            this.flags |= 16;
        } else if (colorSpaceType == 9) {
            this.flags |= 32;
        } else if (colorSpaceType == 6) {
            this.flags |= 64;
        } else if (colorSpaceType == 3) {
            this.flags |= 128;
        }

        if (colorModel.hasAlpha()) {
            this.flags |= 2;
        }

        if (!(this.getImageFormat()).equals(ImageFormat2.getBmp()) &&
                (this.getCurrentFrame().getHorizontalResolution() > 0.0F || this.getCurrentFrame().getVerticalResolution() > 0.0F))
        {
            // BMP never gets HasRealDpi (4096) from here. Other formats get it when either stored
            // resolution is positive, even if only one is.
            this.flags |= 4096;
        }

        if (this.getImageFormat().equals(ImageFormat2.getJpeg())) {
            this.flags |= 8;
        }

        // For example, a JPEG with an RGB model, no alpha and 96 DPI gets 128 | 4096 | 8 = 4232.
        return this.flags;
    }

    /**
     * Returns one GUID, taken from the current frame's settings.
     */
    public BufferSource[] getFrameDimensions() {
        return new BufferSource[] { this.getCurrentFrame().getSettings().getGuid() };
    }

    /**
     * Reads the current frame's height with a null observer. AWT returns -1 for an image whose
     * height is not yet known.
     */
    public int getHeight20() {
        return this.getCurrentFrame().getImage().getHeight(null);
    }

    /**
     * Any stored value at or below 1, such as 0 or 1.0, reads back as the default DPI, while 1.5
     * is returned unchanged. getDpiY follows the same rule.
     */
    public float getDpiX() {
        return this.getCurrentFrame().getHorizontalResolution() <= 1.0F ?
                FontMath.getDefaultDpi() :
                this.getCurrentFrame().getHorizontalResolution();
    }

    /**
     * Indexed images yield their own colors. Other raster images get ColorPalette2.create(256)
     * when getPixelFormat returns 198659, and an empty palette otherwise.
     */
    public ColorPalette2 getPalette() {
        if (!(this.getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        } else {
            ColorModel colorModel = ((BufferedImage) this.getCurrentFrame().getImage()).getColorModel();
            if (colorModel instanceof IndexColorModel) {
                return this.createPalette((IndexColorModel) colorModel);
            } else {
                return this.getPixelFormat() == 198659 ?
                        ColorPalette2.create(256) :
                        ColorPalette2.createEmpty();
            }
        }
    }

    /**
     * Flag bits: 1 when the model has alpha and the pixel format has bit 262144; 2 for format
     * 196865; 4 for any format other than 196865 and 197634. For example, 197634 without alpha
     * gives 0, and 198659 gives 4. Format 196865 with a PNG frame format skips this and uses 0.
     */
    private ColorPalette2 createPalette(IndexColorModel model) {
        int pixelFormat = this.getPixelFormat();
        return pixelFormat == 196865 && ImageFormat2.getPng().equals(this.getCurrentFrame().getPixelFormat()) ?
                ColorPalette2.create(0,
                        this.readColors(model)) :
                ColorPalette2.create((model.hasAlpha() && PixelFormat2.hasFlag(pixelFormat, 262144) ? 1 : 0) |
                        (pixelFormat == 196865 ? 2 : 0)
                        | (pixelFormat != 196865 && pixelFormat != 197634 ? 4 : 0), this.readColors(model));
    }

    /**
     * Builds one Color2 per color-map entry from the ARGB integer returned by getRGB, keeping the
     * map's order and size.
     */
    private Color2[] readColors(IndexColorModel colorModel) {
        Color2[] dstColorPageColors = (Color2[]) Array2.toJava(Array2.createInstance(TypeHelper.getType(Color2.class),
                colorModel.getMapSize()));

        for (int i = 0; i < dstColorPageColors.length; ++i) {
            dstColorPageColors[i] = Color2.fromArgb(colorModel.getRGB(i));
        }

        return dstColorPageColors;
    }

    /**
     * Only indexed images are changed. Other raster images are left untouched, and non-raster
     * images throw NotImplementedException.
     */
    public void applyPalette(ColorPalette2 colorPalette) {
        if (!(this.getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        } else {
            BufferedImage img = (BufferedImage) this.getCurrentFrame().getImage();
            ColorModel colorModel = img.getColorModel();
            if (colorModel instanceof IndexColorModel) {
                this.replacePalette(colorPalette, img, (IndexColorModel) colorModel);
            }

        }
    }

    /**
     * Builds an interleaved RGB or RGBA color map the same size as the old one and swaps it in
     * without touching the pixel indices.
     */
    private void replacePalette(ColorPalette2 palette, BufferedImage img, IndexColorModel colorModel) {
        boolean hasTransparentColor = this.hasTransparentColor(palette);
        int bpc = colorModel.getNumComponents();
        // An alpha column is added when the new palette has a fully transparent entry, so three
        // components become four.
        if (bpc < 4 && hasTransparentColor) {
            ++bpc;
        }

        int mapSize = colorModel.getMapSize();
        byte[] colorMap = new byte[mapSize * bpc];
        Color2[] entries = palette.getEntries();

        for (int index = 0; index < mapSize; ++index) {
            // A short palette repeats through the map. With 256 map entries and 16 colors, index
            // 17 takes entry 1. An empty palette makes the modulo throw ArithmeticException.
            Color2 color = entries[index % entries.length];
            colorMap[index * bpc] = color.getR();
            colorMap[index * bpc + 1] = color.getG();
            colorMap[index * bpc + 2] = color.getB();
            if (bpc > 3) {
                colorMap[index * bpc + 3] = color.getA();
            }
        }

        // The old pixel size and map size are kept. Alpha stays on if either the old model had it
        // or the new palette brings a transparent entry.
        this.replaceImage(img, new IndexColorModel(colorModel.getPixelSize(), mapSize, colorMap, 0,
                hasTransparentColor || colorModel.hasAlpha()));
    }

    /**
     * Pixel indices are copied as they are into an image with the new color model.
     */
    private void replaceImage(BufferedImage img, IndexColorModel colorModel) {
        BufferedImage targetImage = new BufferedImage(colorModel, img.copyData(null), img.isAlphaPremultiplied(), null);
        this.getCurrentFrame().setImage(targetImage);
    }

    /**
     * True when any entry has alpha exactly 0. Partly transparent entries do not count.
     */
    private boolean hasTransparentColor(ColorPalette2 colorPalette) {
        boolean hasTransparent = false;
        Color2[] entries = colorPalette.getEntries();
        int count = entries.length;

        for (int index = 0; index < count; ++index) {
            Color2 entry = entries[index];
            if (entry.getA() == 0) {
                hasTransparent = true;
            }
        }

        return hasTransparent;
    }

    public Size2 getSize() {
        return new Size2(this.getWidth22(), this.getHeight20());
    }

    protected abstract Image[] getFrameImages(Image[] frames);

    protected abstract int computePixelFormat();

    /**
     * For most cases, this reverses toImageType. For example, 5 gives 137224, and
     * toImageType(137224) returns 5. Cases 2, 3 and 10 map to values that convert back to 6, 7 and
     * 13. Case 12 uses bpc to choose among three results.
     */
    protected static int toPixelFormat(int colorSpaceType, int bpc) {
        switch (colorSpaceType) {
            case 1:
                return 139273;
            case 2:
                return 2498570;
            case 3:
                return 925707;
            case 4:
            default:
                return 0;
            case 5:
                return 137224;
            case 6:
                return 2498570;
            case 7:
                return 925707;
            case 8:
                return 135174;
            case 9:
                return 135173;
            case 10:
                return 198659;
            case 11:
                return 1052676;
            case 12:
                if (bpc == 1) {
                    return 196865;
                } else {
                    return bpc == 8 ? 198659 : 197634;
                }
            case 13:
                return 198659;
        }
    }

    /**
     * Results are BufferedImage image types. Unlisted formats fall back to 2, the ARGB integer
     * type in java.awt.image.
     */
    public static int toImageType(int pixelFormat) {
        // Several pixel formats share one type: 196865 and 197634 both give 12.
        switch (pixelFormat) {
            case 135173:
                return 9;
            case 135174:
                return 8;
            case 137224:
                return 5;
            case 139273:
                return 1;
            case 196865:
                return 12;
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
            default:
                return 2;
        }
    }

    /**
     * Recomputed by the subclass on every call. Nothing is cached.
     */
    public int getPixelFormat() {
        return this.computePixelFormat();
    }

    public int[] getColorTable() {
        throw new NotImplementedException();
    }

    public ImageHeader[] getSubFrames() {
        throw new NotImplementedException();
    }

    /**
     * Comes from the current frame's getPixelFormat, so it can differ from frame to frame.
     */
    public ImageFormat2 getImageFormat() {
        return this.getCurrentFrame().getPixelFormat();
    }

    public SizeF2 getSizeF() {
        return new SizeF2(this.getWidth22(), this.getHeight20());
    }

    public float getDpiY() {
        return this.getCurrentFrame().getVerticalResolution() <= 1.0F ?
                FontMath.getDefaultDpi() :
                this.getCurrentFrame().getVerticalResolution();
    }

    public int getWidth22() {
        return this.getCurrentFrame().getImage().getWidth(null);
    }

    /**
     * Rejects negative sizes and a positive width paired with a zero height by throwing
     * OutOfMemoryException. (0, 10) passes, (10, 0) throws. Scaling uses hint 1,
     * Image.SCALE_DEFAULT. The result is a new image, and this image stays unchanged.
     */
    public AsyncResult resize(int _width, int _height, Predicate callback, Handle callbackData) {
        if (_width >= 0 && _height >= 0 && (_width <= 0 || _height != 0)) {
            Image result = this.getCurrentFrame().getImage().getScaledInstance(_width, _height, 1);
            return wrap(result, this.getImageFormat(), this.computePixelFormat());
        } else {
            throw new OutOfMemoryException();
        }
    }

    /**
     * A BufferedImage is wrapped as it is. Any other Image is painted onto a new BufferedImage
     * created for pixelFormat, so it can be handled as a raster afterwards.
     */
    static AsyncResult wrap(Image image, ImageFormat2 imageFormat, int pixelFormat) {
        if (image instanceof BufferedImage) {
            return new Bitmap2(image, imageFormat);
        } else {
            BufferedImage bmp = BufferedImageFactory2.create(image.getWidth(null),
                    image.getHeight(null), pixelFormat);
            Graphics2D gr = bmp.createGraphics();
            gr.drawImage(image, 0, 0, null);
            gr.dispose();
            return new Bitmap2(bmp, imageFormat);
        }
    }

    /**
     * Reads the source to its end in 10240-byte chunks and serves the bytes from memory. The
     * source is not closed here.
     */
    public static ImageInputStream toImageInputStream(InputStream source) throws IOException {
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        byte[] buf = new byte[10240];

        int bytesRead;
        while ((bytesRead = source.read(buf)) >= 0) {
            oStream.write(buf, 0, bytesRead);
        }

        oStream.close();
        byte[] iStreamData = oStream.toByteArray();
        return ImageIO.createImageInputStream(new ByteArrayInputStream(iStreamData));
    }

    /**
     * Copies the rest of the ImageInputStream into memory in the same way, leaving the source
     * open.
     */
    public static InputStream toInputStream(ImageInputStream source) throws IOException {
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        byte[] buf = new byte[10240];

        int bytesRead;
        while ((bytesRead = source.read(buf)) >= 0) {
            oStream.write(buf, 0, bytesRead);
        }

        oStream.close();
        byte[] iStreamData = oStream.toByteArray();
        return new ByteArrayInputStream(iStreamData);
    }

    /**
     * Dimensions are compared by GUID against the format's supported list. A mismatch throws
     * ExternalException.
     */
    private void checkDimension(FrameDimension2 dimension) {
        FrameDimension2[] supported = this.getSupportedDimensions();
        int count = supported.length;

        for (int index = 0; index < count; ++index) {
            FrameDimension2 fd = supported[index];
            if (BufferSource.areEqual(dimension.getGuid(), fd.getGuid())) {
                return;
            }
        }

        throw new ExternalException("A generic error occurred in GDI+.");
    }

    /**
     * TIFF and every format other than GIF and icon allow only the page dimension. GIF allows only
     * time. Icon allows page, time and resolution.
     */
    private FrameDimension2[] getSupportedDimensions() {
        ImageFormat2 imageFormat = this.getImageFormat();
        if (imageFormat.equals(ImageFormat2.getTiff())) {
            return new FrameDimension2[]{FrameDimension2.getPage()};
        } else if (imageFormat.equals(ImageFormat2.getGif())) {
            return new FrameDimension2[]{FrameDimension2.getTime()};
        } else {
            return imageFormat.equals(ImageFormat2.getIcon()) ?
                    new FrameDimension2[] { FrameDimension2.getPage(), FrameDimension2.getTime(), FrameDimension2.getResolution() } : new FrameDimension2[] { FrameDimension2.getPage()};
        }
    }

    /**
     * A null argument gives null rather than throwing. Otherwise this returns the image of
     * whichever frame the cursor is on.
     */
    public static Image getImage(AsyncResult asyncResult) {
        if (asyncResult == null) {
            return null;
        } else {
            CursorList frames = asyncResult.getFrames();
            ImageFrame imageFrame = frames.current();
            return imageFrame.getImage();
        }
    }

    /**
     * Bit values match the flag bits ORed in by computeFlags and setResolution. The static block
     * registers them under their flag-enum names so they can be shown symbolically.
     */
    @FlagsAttribute2
    public static final class ImageFlags extends EnumBase {
        public static final int None = 0;
        public static final int Scalable = 1;
        public static final int HasAlpha = 2;
        public static final int HasTranslucent = 4;
        public static final int PartiallyScalable = 8;
        public static final int ColorSpaceRgb = 16;
        public static final int ColorSpaceCmyk = 32;
        public static final int ColorSpaceGray = 64;
        public static final int ColorSpaceYcbcr = 128;
        public static final int ColorSpaceYcck = 256;
        public static final int HasRealDpi = 4096;
        public static final int HasRealPixelSize = 8192;
        public static final int ReadOnly = 65536;
        public static final int Caching = 131072;
        public static final int Reserved = 262144;

        static {
            EnumBase.register(new EnumBase.FlagsEnumInfo(AsyncResult.ImageFlags.class, Integer.class) {
                {
                    this.addConstant("ImageFlagsNone", 0L);
                    this.addConstant("ImageFlagsScalable", 1L);
                    this.addConstant("ImageFlagsHasAlpha", 2L);
                    this.addConstant("ImageFlagsHasTranslucent", 4L);
                    this.addConstant("ImageFlagsPartiallyScalable", 8L);
                    this.addConstant("ImageFlagsColorSpaceRGB", 16L);
                    this.addConstant("ImageFlagsColorSpaceCMYK", 32L);
                    this.addConstant("ImageFlagsColorSpaceGRAY", 64L);
                    this.addConstant("ImageFlagsColorSpaceYCBCR", 128L);
                    this.addConstant("ImageFlagsColorSpaceYCCK", 256L);
                    this.addConstant("ImageFlagsHasRealDPI", 4096L);
                    this.addConstant("ImageFlagsHasRealPixelSize", 8192L);
                    this.addConstant("ImageFlagsReadOnly", 65536L);
                    this.addConstant("ImageFlagsCaching", 131072L);
                }
            });
        }
    }
}
