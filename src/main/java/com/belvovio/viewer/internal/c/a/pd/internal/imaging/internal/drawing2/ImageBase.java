/*
 * Represents an abstract image as a FrameStore of ImageMetadata frames, each wrapping an AWT
 * Image, and answers size, resolution, palette, pixel-format and flag queries from whichever frame
 * is active. Static load methods sniff a file or stream with ImageFormatDetector and construct
 * either BitmapImage2 or Bitmap2. Saving resolves an EncoderContext and hands it to the subclass's
 * saveInternal. When the parameters carry a LONG value of 18, the context and streams stay in
 * fields so appendFrame and applyEncoderParameters can add frames, until applyEncoderParameters
 * gets a LONG value of 20 and releases them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.imaging.tiff.BitmapImage2;
import com.belvovio.viewer.internal.imaging.tiff.FlagUtils;
import com.belvovio.viewer.internal.imaging.tiff.ImageMetadata;
import com.belvovio.viewer.internal.imaging.tiff.ImageFrame;
import com.belvovio.viewer.internal.imaging.tiff.ImageEncoder;
import com.belvovio.viewer.internal.imaging.tiff.ColorPalette2;
import com.belvovio.viewer.internal.imaging.tiff.EncoderParameterType;
import com.belvovio.viewer.internal.imaging.tiff.TiffPropertyItem;
import com.belvovio.viewer.internal.imaging.tiff.ColorSpace2;
import com.belvovio.viewer.internal.imaging.tiff.FrameDimension2;
import com.belvovio.viewer.internal.imaging.tiff.FrameStore;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.EncoderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaps.BitmapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.AffineOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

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

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Subclasses supply saveInternal, processFrames, getNativePixelFormat and deepClone; the rest of
 * the class works on the active frame of frameStore, so a subclass must fill the store before any
 * size, resolution or format getter is called.
 */
public abstract class ImageBase implements DeepCloneable2, Disposable {
    /**
     * Holds the frames of this image; the constructors that take an Image fill it with exactly one
     * page frame, and dispose empties it.
     */
    private final FrameStore frameStore = new FrameStore();
    /**
     * Bit set built from ImageFlags values; setResolution and computeFlags only OR bits in, so
     * bits set by earlier calls stay set.
     */
    protected int flags = 0;
    /**
     * Set by each save call from its encoder parameters; appendFrame and applyEncoderParameters
     * throw InvalidOperationException while it is false.
     */
    protected boolean saving = false;
    /**
     * Encoder context kept only while a multi-frame save session is open; applyEncoderParameters
     * disposes it and sets it back to null when the session ends.
     */
    private EncoderContext encoderContext = null;
    /**
     * Adapter over outputData that the session writes through; flushed and closed when the session
     * ends.
     */
    private ImageOutputStream imageOutput = null;
    /**
     * Destination stream of an open multi-frame session, flushed when the session ends and closed
     * only if ownsOutputData is true.
     */
    private Stream2 outputData = null;
    /**
     * True only when save(String, ImageEncoder, ColorSpace2) opened the file itself, so the
     * closing call must close it; a stream passed in by the caller is flushed but left open.
     */
    private boolean ownsOutputData = false;


    /**
     * Only empties the frame store; an open save session keeps its context and streams until
     * applyEncoderParameters ends it.
     */
    @Override
    public void dispose() {
        frameStore.clear();
    }

    protected void resetState() {
    }

    protected void setSaving(boolean saving) {
    }

    /**
     * Leaves the frame store empty; the subclass must call setFrameData before anything reads the
     * active frame.
     */
    protected ImageBase() {
    }

    protected ImageBase(Image image) {
        // Tags the wrapped image with the memory-BMP format.
        this(image, ImageFormat2.getMemoryBmp());
    }

    /**
     * Reads the image's dpiX and dpiY properties, falling back to the default resolution, and
     * makes the image the only frame, with the page dimension.
     */
    protected ImageBase(Image image, ImageFormat2 imageFormat) {
        final float hrs = getImageProperty(image, "dpiX");
        final float vrs = getImageProperty(image, "dpiY");
        setFrameData(new ImageMetadata(image, null, imageFormat, hrs, vrs, FrameDimension2.getPage()), false);
    }

    /**
     * Returns the default resolution unless the property is a Float; a missing value,
     * Image.UndefinedProperty or another boxed type such as a Double of 300.0 all give the
     * default.
     */
    private float getImageProperty(Image image, String dpiX1) {
        final Object dpi = image.getProperty(dpiX1, null);
        return dpi == null || Image.UndefinedProperty.equals(dpi) || !(dpi instanceof Float)
                ? DefaultValues.getDefaultResolution()
                : (float) dpi;
    }

    /**
     * With addFrame false every existing frame is dropped first, so the new frame becomes the only
     * one; with true it is appended to the frames already held.
     */
    protected void setFrameData(ImageMetadata frameData, boolean addFrame) {
        if (!addFrame) {
            getFrameStore().clear();
        }
        getFrameStore().add(frameData);
    }

    public FrameStore getFrameStore() {
        return frameStore;
    }

    protected ImageMetadata getActiveFrame() {
        return getFrameStore().getActive();
    }

    /**
     * Loads without embedded color management.
     */
    public static ImageBase load(String fileName) {
        return load(fileName, false);
    }

    /**
     * Checks null, then empty name, then existence, each with its own exception, before opening
     * the file to sniff its contents.
     */
    public static ImageBase load(String fileName, boolean useEmbeddedColorManagement) {
        if (fileName == null) {
            throw new ArgumentNullException();
        }
        if (fileName.length() == 0) {
            throw new ArgumentException();
        }
        if (!FileUtils.fileExists(fileName)) {
            throw new FileNotFoundException(fileName);
        }

        // Files that ImageFormatDetector reports as raster become BitmapImage2; everything else
        // goes to Bitmap2 together with the color-management flag.
        if (isRasterFile(fileName)) {
            return new BitmapImage2(fileName);
        } else {
            return new Bitmap2(fileName, useEmbeddedColorManagement);
        }
    }

    @Override
    public abstract Object deepClone();

    /**
     * Tries Bitmap2 first; any Throwable from it, Errors included, triggers a second attempt
     * through ImageIO. The stream must support setPosition, because the failed attempt may have
     * consumed bytes and the rewind to 0 lets ImageIO read from the start.
     */
    public static ImageBase load(final Stream2 stream) {
        try {
            return new Bitmap2(stream);
        } catch (Throwable ignored) {
            try {
                stream.setPosition(0);
                return Bitmap2.fromBufferedImage(ImageIO.read(stream.toInputStream()));
            } catch (IOException e) {
                // Wraps the checked IOException from ImageIO in the library's unchecked
                // IOException, keeping the message and cause.
                throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
            }
        }
    }

    public static ImageBase load(Stream2 stream, boolean useEmbeddedColorManagement) {
        return load(stream, useEmbeddedColorManagement, true);
    }

    /**
     * Picks the class the same way as the file-name overload, by asking ImageFormatDetector
     * whether the stream contents are raster.
     */
    public static ImageBase load(Stream2 stream, boolean useEmbeddedColorManagement, boolean throwOnErrors) {
        if (ImageFormatDetector.isRaster(stream)) {
            return new BitmapImage2(stream);
        } else {
            return new Bitmap2(stream, useEmbeddedColorManagement);
        }
    }

    /**
     * Opens the file only to sniff it and always closes it in finally. If the file cannot be found
     * here, for example because it vanished after load checked it, the answer is false and load
     * falls through to Bitmap2.
     */
    private static boolean isRasterFile(String fileName) {
        FileStream2 fs = null;
        try {
            fs = new FileStream2(fileName, 3, 1);
            return ImageFormatDetector.isRaster(fs);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Returns bits 8 to 15 of the code. For example 0x1234 masks to 0x1200, which is positive, so
     * the result is 0x12 (18); 0x00FF masks to 0 and gives 0.
     */
    public static int getHighByte(int format) {
        int highBytePart = format & 0xff00;
        if (highBytePart > 0) {
            return (format >> 8) & 255;
        }
        return 0;
    }

    /**
     * Each of these tests returns true when the given bit is set in the flags value, whatever
     * other bits are set.
     */
    public static boolean isReadOnly(int flags) {
        return (flags & ImageFlags.READ_ONLY) != 0;
    }

    public static boolean hasFlag262144(int flags) {
        return (flags & ImageFlags.FLAG_262144) != 0;
    }

    public static boolean hasFlag524288(int flags) {
        return (flags & 524288) != 0;
    }

    public static boolean hasFlag2097152(int flags) {
        return (flags & 2097152) != 0;
    }

    public static boolean hasFlag1048576(int flags) {
        return (flags & 1048576) != 0;
    }

    /**
     * Uses pageUnit as an out parameter: element 0 is overwritten with 2, so the array needs at
     * least one element. The rectangle always starts at the origin and has the active frame's
     * width and height.
     */
    public RectangleF2 getBounds(int[] pageUnit) {
        pageUnit[0] = 2;
        return new RectangleF2(0, 0, getWidth(), getHeight());
    }

    public ColorSpace2 getEncoderParameters(Guid2 encoder) {
        throw new NotImplementedException();
    }

    /**
     * First checks that the dimension is one the image's format supports, throwing
     * ExternalException otherwise, then counts every frame in the store whatever dimension was
     * passed.
     */
    public int getFrameCount(FrameDimension2 pageDimension) {
        checkPixelFormat(pageDimension);
        return getFrameStore().size();
    }

    public ImageFrame getFrame(int index) {
        throw new NotImplementedException();
    }

    public void selectFrame(int index) {
        throw new NotImplementedException();
    }

    /**
     * Works only when the active frame holds a BufferedImage. Code 0 returns at once, and codes
     * outside 0 to 7 throw ArgumentException. Each translate or scale moves the turned or mirrored
     * pixels back into positive coordinates. For code 2, a point (x, y) is first shifted to (x-w,
     * y-h) and then negated, ending at (w-x, h-y), so (0,0) lands on (w,h). For code 1, (x, y)
     * ends at (h-y, x), so the output is h wide and w high.
     */
    public void rotateFlip(int rotateFlipType) {
        if (getActiveFrame().getImage() instanceof BufferedImage) {
            AffineTransform transform;
            switch (rotateFlipType) {
                case 0:
                    return;
                case 1:
                    transform = AffineTransform.getRotateInstance(Math.PI / 2);
                    transform.translate(0, -getHeight());
                    break;
                case 2:
                    transform = AffineTransform.getScaleInstance(-1, -1);
                    transform.translate(-getWidth(), -getHeight());
                    break;
                case 3:
                    transform = AffineTransform.getRotateInstance(-Math.PI / 2);
                    transform.translate(-getWidth(), 0);
                    break;
                case 4:
                    transform = AffineTransform.getScaleInstance(-1, 1);
                    transform.translate(-getWidth(), 0);
                    break;
                case 5:
                    transform = AffineTransform.getRotateInstance(Math.PI / 2);
                    // Scale then rotate maps (x, y) to (y, x), a transpose that already stays in
                    // positive coordinates, so no translate is needed.
                    transform.scale(1, -1);
                    break;
                case 6:
                    transform = AffineTransform.getScaleInstance(1, -1);
                    transform.translate(0, -getHeight());
                    break;
                case 7:
                    transform = AffineTransform.getRotateInstance(Math.PI / 2);
                    transform.scale(-1, 1);
                    // Maps (x, y) to (h-y, w-x), the transpose across the other diagonal.
                    transform.translate(-getWidth(), -getHeight());
                    break;
                default:
                    throw new ArgumentException();
            }

            AffineOperation operation = new AffineOperation(transform, 2);
            // Replaces the active frame's image with the transformed copy; for the quarter-turn
            // codes this swaps what getWidth and getHeight report afterwards.
            getActiveFrame().setImage(operation.transform(((BufferedImage) getActiveFrame().getImage()), null));
        } else {
            throw new NotImplementedException("Only raster formats are supported");
        }
    }

    /**
     * Subclasses write the encoded bytes here; both the ImageIO adapter and the raw stream are
     * passed so an encoder can use either.
     */
    protected abstract void saveInternal(ImageOutputStream imageOutput, Stream2 output, EncoderContext encoder, ColorSpace2 encoderParameters);

    /**
     * Decides from the parameters, before encoding, whether this is a multi-frame session. After a
     * successful session save, the adapter, stream and context are kept for appendFrame and
     * applyEncoderParameters; ownsOutputData is false because the caller owns the stream.
     */
    public void save(Stream2 output, ImageEncoder imageEncoder, ColorSpace2 encoderParameters) {
        if (imageEncoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }
        saving = hasParameter18(encoderParameters);
        final EncoderContext encoderContext = EncoderContext.forEncoder(imageEncoder.getGuid());
        encoderContext.setSaving(saving);
        try {
            ImageOutputStreamAdapter adapter = new ImageOutputStreamAdapter(output);
            saveInternal(adapter, output, encoderContext, encoderParameters);
            // The adapter is flushed before the stream so bytes it buffered reach the stream
            // before the stream itself is flushed.
            adapter.flush();
            output.flush();
            if (saving) {
                this.imageOutput = adapter;
                this.outputData = output;
                this.ownsOutputData = false;
                this.encoderContext = encoderContext;
            }
        } catch (java.io.IOException e) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        } finally {
            // A single-shot save disposes its context here; a session keeps it for later frames.
            if (!saving) {
                encoderContext.dispose();
            }
        }
    }

    /**
     * Opens the file with FileStream2 mode 2. A single-shot save closes it once save returns; a
     * session leaves it open and marks it owned so the session-ending applyEncoderParameters call
     * closes it.
     */
    public void save(String fileName, ImageEncoder imageEncoder, ColorSpace2 encoderParameters) {
        Stream2 stream = new FileStream2(fileName, 2);
        save(stream, imageEncoder, encoderParameters);
        if (!saving) {
            stream.close();
        } else {
            ownsOutputData = true;
        }
    }

    public void save(String fileName) {
        // Saves in the format of the active frame.
        save(fileName, getImageKind());
    }

    /**
     * Encodes into memory first, then rewinds and copies the whole buffer to the caller's stream
     * in one write; the caller's stream is not flushed or closed here.
     */
    public void save(OutputStream outputStream, ImageFormat2 format) throws java.io.IOException {
        Stream2 memoryStream = new MemoryStream2();
        save(memoryStream, format);
        memoryStream.setPosition(0);
        byte[] buffer = new byte[(int) memoryStream.getLength()];
        memoryStream.read(buffer, 0, buffer.length);
        outputStream.write(buffer, 0, buffer.length);
    }

    public void save(Stream2 output, ImageFormat2 format) {
        // Checks that the encoder found matches the requested format.
        save(output, format, true);
    }

    private void saveRaw(Stream2 output, ImageFormat2 format) {
        // Skips the encoder-match check.
        save(output, format, false);
    }

    private void save(Stream2 output, ImageFormat2 format, boolean checkEncoder) {
        // icons are written as PNG unless the image already is an icon
        if (!getImageKind().getGuid().equals(ImageFormat2.getIcon().getGuid()) && ImageFormat2.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getPng();
        }
        // Looks the encoder up from the format's encoder info; a null result passes the check
        // below and is then rejected by the three-argument save with ArgumentNullException.
        final ImageEncoder imageEncoder = EncoderContext.findEncoder(EncoderContext.getEncoderInfo(format));
        // Throws when the encoder found has a different GUID from the format's encoder info,
        // naming the format GUID and the encoder in the message. Null parameters are passed on, so
        // this path never starts a multi-frame session.
        if (checkEncoder && imageEncoder != null && !imageEncoder.getGuid().equals(EncoderContext.getEncoderInfo(format).getGuid())) {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + imageEncoder.getName() + ":" + imageEncoder.getDescription());
        }

        save(output, imageEncoder, null);
    }

    /**
     * Rejects zero, negative and NaN values for either axis before touching the frame, then writes
     * both values to the active frame and marks the DPI as real.
     */
    public void setResolution(float dpiHorizontal, float dpiVertical) {
        if (dpiHorizontal <= 0 || dpiVertical <= 0 || Float.valueOf(dpiHorizontal).isNaN() || Float.valueOf(dpiVertical).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }

        getActiveFrame().setHorizontalResolution(dpiHorizontal);
        getActiveFrame().setVerticalResolution(dpiVertical);

        flags = flags | ImageFlags.HAS_REAL_DPI;
    }

    /**
     * Skips the encoder check and always closes the file in finally, even when encoding throws, so
     * no session state can keep this file open.
     */
    public void save(String fileName, ImageFormat2 format) {
        Stream2 output = new FileStream2(fileName, 2);
        try {
            saveRaw(output, format);
        } finally {
            output.close();
        }
    }

    /**
     * Needs an open session from save. A LONG parameter of value 20 ends the session. Otherwise
     * the parameters must match the session's encoder: TIFF, GIF or icon, each with its own value.
     * The active frame is then stamped with metadata and added as another encoded frame.
     */
    public void applyEncoderParameters(ColorSpace2 encoderParams) {
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (!saving) {
            throw new InvalidOperationException("Save method should be called before");
        }

        final boolean multiFrameCheck = hasParameter20(encoderParams);
        try {
            if (multiFrameCheck) {
                encoderContext.reset();
            } else if (isEncoderSupported(encoderContext, encoderParams)) {
                final ImageMetadata activeFrame = getActiveFrame();
                setMetadata(encoderParams, activeFrame);
                encoderContext.addFrame(activeFrame);
            } else {
                throw new ArgumentException("Parameter is not valid.", "encoderParams");
            }
        } finally {
            // Teardown sits in finally so a failing reset still releases the context and streams.
            // Exceptions from flushing or closing are caught and dropped so the remaining steps
            // still run.
            if (multiFrameCheck) {
                encoderContext.setSaving(false);
                encoderContext.dispose();
                encoderContext = null;

                if (imageOutput != null) {
                    try {
                        imageOutput.flush();
                        imageOutput.close();
                        imageOutput = null;
                    } catch (IOException e) {
                    }

                    try {
                        outputData.flush();
                        // Only a file opened by save(String, ...) is closed; a caller's stream is
                        // flushed and left open.
                        if (ownsOutputData) {
                            outputData.close();
                        }
                        outputData = null;
                    } catch (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Adds the given image's active frame to the open session after the same parameter check as
     * applyEncoderParameters. An image with no frames adds nothing. The pixel format and
     * resolution recorded come from this image, because setMetadata reads them from this, not from
     * the appended image.
     */
    public void appendFrame(ImageBase image, ColorSpace2 encoderParams) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (saving) {
            if (!isEncoderSupported(encoderContext, encoderParams)) {
                throw new ArgumentException("Parameter is not valid.", "encoderParams");
            }

            final FrameStore frameStore = image.getFrameStore();
            if (frameStore != null && frameStore.size() > 0) {
                final ImageMetadata imageMetadata = frameStore.getActive();
                setMetadata(encoderParams, imageMetadata);
                encoderContext.addFrame(imageMetadata);
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    /**
     * Each hasParameterNN helper asks hasParameter for a LONG parameter with that value; 18 starts
     * a session and 20 ends one.
     */
    private boolean hasParameter18(ColorSpace2 encoderParameters) {
        return hasParameter(encoderParameters, 18);
    }

    /**
     * Compares the context GUID with the TIFF, GIF and icon format GUIDs; each needs its own LONG
     * value (23, 21 and 22). Any other encoder returns false, so appending to it throws
     * ArgumentException.
     */
    private boolean isEncoderSupported(EncoderContext encoder, ColorSpace2 encoderParams) {
        if (encoder.getGuid().equals(ImageFormat2.getTiff().getGuid())) {
            return hasParameter23(encoderParams);
        }

        if (encoder.getGuid().equals(ImageFormat2.getGif().getGuid())) {
            return hasParameter21(encoderParams);
        }

        if (encoder.getGuid().equals(ImageFormat2.getIcon().getGuid())) {
            return hasParameter22(encoderParams);
        }

        return false;
    }

    private boolean hasParameter20(ColorSpace2 encoderParams) {
        return hasParameter(encoderParams, 20);
    }

    private boolean hasParameter23(ColorSpace2 encoderParams) {
        return hasParameter(encoderParams, 23);
    }

    private boolean hasParameter21(ColorSpace2 encoderParams) {
        return hasParameter(encoderParams, 21);
    }

    private boolean hasParameter22(ColorSpace2 encoderParams) {
        return hasParameter(encoderParams, 22);
    }

    /**
     * A null holder or null array gives false. The loop never stops early, so a null entry throws
     * ArgumentNullException even after a match. Only parameters whose owner is
     * EncoderParameterType.LONG count: for a single LONG parameter of value 18, asking for 18
     * gives true and asking for 20 gives false.
     */
    private boolean hasParameter(ColorSpace2 encoderParameters, int parameter) {
        boolean hasParameter18 = false;
        if (encoderParameters != null && encoderParameters.getParameters() != null) {
            for (TiffPropertyItem tiffPropertyItem : encoderParameters.getParameters()) {
                if (tiffPropertyItem == null) {
                    throw new ArgumentNullException("param can't be null");
                }
                if (tiffPropertyItem.getOwner().equals(EncoderParameterType.LONG)
                        && tiffPropertyItem.getValue() == parameter) {
                    hasParameter18 = true;
                }
            }
        }
        return hasParameter18;
    }

    /**
     * Records this image's pixel format, its high byte under "bitspPixel", and both resolutions,
     * with values of 1 or less already replaced by the default. Each encoder parameter is then
     * flattened into a four-element array of owner GUID, value, data type and count, so two
     * parameters give an array of two such arrays.
     */
    protected void setMetadata(ColorSpace2 encoderParams, ImageMetadata imageMetadata) {
        final int pixelFormat = getPixelFormat();
        imageMetadata.setProperty("pixelFormat", pixelFormat);
        imageMetadata.setProperty("bitspPixel", getHighByte(pixelFormat));
        imageMetadata.setProperty("dpiX", getHorizontalResolution());
        imageMetadata.setProperty("dpiY", getVerticalResolution());

        if (encoderParams != null) {
            final TiffPropertyItem[] parameters = encoderParams.getParameters();
            Object[] ep = new Object[parameters.length];
            int j = 0;
            for (TiffPropertyItem p : parameters) {
                ep[j++] = new Object[]{p.getOwner().getGuid(), p.getValue(), p.getDataType(), p.getCount()};
            }

            imageMetadata.setProperty("encoderParameters", ep);
        }
    }

    /**
     * Validates the dimension for this format, then the index against the total frame count: with
     * three frames, 0 to 2 select a frame and return 0, while 3 or -1 throw ExternalException.
     */
    public int setActiveFrame(FrameDimension2 frameDimension, int frameIndex) {
        checkPixelFormat(frameDimension);
        if ((frameIndex >= 0) && (frameIndex < getFrameStore().size())) {
            getFrameStore().setActive(frameIndex);
            return 0;
        }

        throw new ExternalException("A generic error occurred in GDI+.");
    }

    public void addFrame(ImageFrame frame) {
        throw new NotImplementedException();
    }

    /**
     * Raster images get their flags from computeFlags, which also ORs them into the flags field;
     * metafiles get a fixed code; any other kind throws IllegalStateException.
     */
    public int getFormatCode() {
        if (getImageKind().isRaster()) {
            return computeFlags();
        }
        if (getImageKind().isMetafile()) {
            return 327683;
        }
        throw new IllegalStateException("unknown type of image");
    }

    /**
     * A JPEG whose color model is 24-bit RGB is reported as YCbCr; every other model reports its
     * AWT color space type unchanged.
     */
    private int getColorSpaceType(ColorModel colorModel) {
        // just fix for wrong JPEG colorspace
        if (getImageKind().equals(ImageFormat2.getJpeg())
                && (colorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB
                && colorModel.getPixelSize() == 24)) {
            return ColorSpace.TYPE_YCbCr;
        }

        return colorModel.getColorSpace().getType();
    }

    /**
     * Casts the active image to BufferedImage, so a non-buffered image throws ClassCastException.
     * For a JPEG with a 24-bit RGB model, no alpha and a positive DPI, the bits added are
     * COLOR_SPACE_YCBCR 128 + HAS_REAL_DPI 4096 + PARTIALLY_SCALABLE 8 = 4232. BMP never gains
     * HAS_REAL_DPI here, though setResolution can still set it.
     */
    private int computeFlags() {
        final ColorModel colorModel = ((BufferedImage) getActiveFrame().getImage()).getColorModel();
        int colorSpaceType = getColorSpaceType(colorModel);

        if (colorSpaceType == ColorSpace.TYPE_CMYK) {
            flags |= ImageFlags.COLOR_SPACE_CMYK;
        } else if (colorSpaceType == ColorSpace.TYPE_YCbCr) {
            flags |= ImageFlags.COLOR_SPACE_YCBCR;
        } else if (colorSpaceType == ColorSpace.TYPE_GRAY) {
            flags |= ImageFlags.COLOR_SPACE_GRAY;
        } else if (colorSpaceType == ColorSpace.TYPE_RGB) {
            flags |= ImageFlags.COLOR_SPACE_RGB;
        }

        if (colorModel.hasAlpha()) {
            flags |= ImageFlags.HAS_ALPHA;
        }

        if (!getImageKind().equals(ImageFormat2.getBmp())
                && (getActiveFrame().getHorizontalResolution() > 0 || getActiveFrame().getVerticalResolution() > 0)) {
            flags |= ImageFlags.HAS_REAL_DPI;
        }

        if (getImageKind().equals(ImageFormat2.getJpeg())) {
            flags |= ImageFlags.PARTIALLY_SCALABLE;
        }

        return flags;
    }

    public Guid2[] getFrameInfos() {
        // Always a single entry, the dimension of the active frame, however many frames are
        // stored.
        return new Guid2[]{getActiveFrame().getFrameDimension().getGuid()};
    }

    /**
     * Passes a null observer; for an AWT image whose size is not yet known, getHeight and getWidth
     * return -1.
     */
    public int getHeight() {
        return getActiveFrame().getImage().getHeight(null);
    }

    /**
     * Raw values of 1 or less, including 0 for unset, fall back to the default: 1.0 gives the
     * default, while 1.5 is returned as is.
     */
    public float getHorizontalResolution() {
        if (getActiveFrame().getHorizontalResolution() <= 1) {
            return DefaultValues.getDefaultResolution();
        } else {
            return getActiveFrame().getHorizontalResolution();
        }
    }

    /**
     * Indexed color models are converted entry by entry. Other buffered images get
     * ColorPalette2.of(256) when the pixel format code is 198659 and an empty palette otherwise.
     * Non-buffered images throw.
     */
    public ColorPalette2 getPalette() {
        if (getActiveFrame().getImage() instanceof BufferedImage) {
            final ColorModel colorModel = ((BufferedImage) getActiveFrame().getImage()).getColorModel();
            if (colorModel instanceof IndexColorModel) {
                return buildPalette((IndexColorModel) colorModel);
            }

            return getPixelFormat() == 198659
                    ? ColorPalette2.of(256)
                    : ColorPalette2.empty();
        } else {
            throw new NotImplementedException("Only raster formats are supported");
        }
    }

    /**
     * A 196865-format image whose frame format is PNG gets flags 0. Otherwise the flags are ORed
     * from three tests: 1 when the model has alpha and the format has bit 262144, 2 for format
     * 196865, and 4 unless the format is 196865 or 197634. So format 196865 without alpha gives 2,
     * and format 197634 without that bit gives 0.
     */
    private ColorPalette2 buildPalette(IndexColorModel indexColorModel) {
        final int pixelFormat = getPixelFormat();
        if ((pixelFormat == 196865) && ImageFormat2.getPng().equals(getActiveFrame().getFormat())) {
            return ColorPalette2.of(0, readColorEntries(indexColorModel));
        }

        return ColorPalette2.of(
                (indexColorModel.hasAlpha() && FlagUtils.hasFlag(pixelFormat, 262144)
                        ? 1
                        : 0)
                        |
                        (pixelFormat == 196865 ? 2 : 0)
                        | ((pixelFormat == 196865) || (pixelFormat == 197634) ? 0 : 4),
                readColorEntries(indexColorModel));
    }

    /**
     * Builds one Color2 per color-map entry from the model's packed ARGB value, so the palette is
     * as long as the map.
     */
    private Color2[] readColorEntries(IndexColorModel indexColorModel) {
        Color2[] colorEntries = (Color2[]) (Color2[]) ArrayUtils.toObjectArray(ArrayUtils.createArray(TypeHelper.toType(Color2.class), indexColorModel.getMapSize()));
        for (int i = 0; i < colorEntries.length; i++) {
            colorEntries[i] = Color2.fromArgb(indexColorModel.getRGB(i));
        }
        return colorEntries;
    }

    /**
     * Only indexed images change; other buffered images are left as they are without error.
     */
    public void setPalette(ColorPalette2 palette) {
        if (getActiveFrame().getImage() instanceof BufferedImage) {
            BufferedImage bi = (BufferedImage) getActiveFrame().getImage();
            final ColorModel cm = bi.getColorModel();
            if (cm instanceof IndexColorModel) {
                applyPalette(palette, bi, (IndexColorModel) cm);
            }
        } else {
            throw new NotImplementedException("Only raster formats are supported");
        }
    }

    /**
     * Builds an interleaved RGB or RGBA byte map. An alpha column is added to a three-component
     * model only when the new palette has a fully transparent entry. Palette entries repeat
     * cyclically to fill the map: with 4 entries and a 16-entry map, index 9 takes entry 9 % 4 =
     * 1. An empty palette makes the modulo throw ArithmeticException.
     */
    private void applyPalette(ColorPalette2 value, BufferedImage bi, IndexColorModel indexColorModel) {
        final boolean hasTransparentEntry = hasTransparentEntry(value);
        int componentsCount = indexColorModel.getNumComponents();
        if (componentsCount < 4 && hasTransparentEntry) {
            componentsCount++;
        }
        final int mapSize = indexColorModel.getMapSize();
        final byte[] map = new byte[mapSize * componentsCount];
        final Color2[] entries = value.getEntries();
        for (int i = 0; i < mapSize; i++) {
            final Color2 colorEntry = entries[i % entries.length];
            map[i * componentsCount] = colorEntry.getRed();
            map[i * componentsCount + 1] = colorEntry.getGreen();
            map[i * componentsCount + 2] = colorEntry.getBlue();
            if (componentsCount > 3) {
                map[i * componentsCount + 3] = colorEntry.getAlpha();
            }
        }

        // The alpha flag is true exactly when the stride is 4, either because the old model had
        // alpha or because a transparent entry was added, so the constructor reads the map with
        // the same stride it was written with. The pixel size is kept so the copied raster still
        // fits.
        replaceImage(bi, new IndexColorModel(indexColorModel.getPixelSize(), mapSize,
                map, 0, hasTransparentEntry || indexColorModel.hasAlpha()));
    }

    /**
     * The pixel indexes are copied into a new image that uses the new color model. The active frame
     * then points to the new image.
     */
    private void replaceImage(BufferedImage bi, IndexColorModel indexColorModel) {
        // copyData(null) makes a new raster, so the old image's pixels are not shared with the
        // result.
        BufferedImage resultImage = new BufferedImage(indexColorModel, bi.copyData(null), bi.isAlphaPremultiplied(), null);
        getActiveFrame().setImage(resultImage);
    }

    /**
     * Only an alpha of exactly 0 counts; a partly transparent entry such as alpha 128 does not add
     * an alpha column.
     */
    private boolean hasTransparentEntry(ColorPalette2 value) {
        for (Color2 colorEntry : value.getEntries()) {
            if (colorEntry.getAlpha() == 0) {
                return true;
            }
        }
        return false;
    }

    public FloatSize getBounds() {
        return new FloatSize(getWidth(), getHeight());
    }

    protected abstract Image[] processFrames(Image[] result);

    /**
     * getPixelFormat returns this value unchanged.
     */
    protected abstract int getNativePixelFormat();

    // Maps a BufferedImage type to a pixel format code
    protected static int toPixelFormat(int imageType, int bitsPerComponent) {
        // Several types share a code: INT_ARGB with 4BYTE_ABGR, their premultiplied forms, and
        // BYTE_GRAY with BYTE_INDEXED. BYTE_BINARY chooses by bits per component (1, 8, or
        // anything else), and unlisted types give 0.
        switch (imageType) {
            case BufferedImage.TYPE_INT_RGB:
                return 139273;
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_4BYTE_ABGR:
                return 2498570;
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                return 925707;
            case BufferedImage.TYPE_3BYTE_BGR:
                return 137224;
            case BufferedImage.TYPE_USHORT_565_RGB:
                return 135174;
            case BufferedImage.TYPE_USHORT_555_RGB:
                return 135173;
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                return 198659;
            case BufferedImage.TYPE_USHORT_GRAY:
                return 1052676;
            case BufferedImage.TYPE_BYTE_BINARY:
                switch (bitsPerComponent) {
                    case 1:
                        return 196865;
                    case 8:
                        return 198659;
                    default:
                        return 197634;
                }
            default:
                return 0;
        }
    }

    // Maps a pixel format code to a BufferedImage type
    public static int toColorSpaceType(int pixelFormat) {
        // Not an exact inverse of toPixelFormat: TYPE_INT_ARGB maps to 2498570, which maps back to
        // TYPE_4BYTE_ABGR, and BYTE_GRAY comes back as BYTE_INDEXED. Unlisted codes, 0 included,
        // give TYPE_INT_ARGB.
        switch (pixelFormat) {
            case 139273:
                return BufferedImage.TYPE_INT_RGB;
            case 925707:
                return BufferedImage.TYPE_4BYTE_ABGR_PRE;
            case 135173:
                return BufferedImage.TYPE_USHORT_555_RGB;
            case 137224:
                return BufferedImage.TYPE_3BYTE_BGR;
            case 135174:
                return BufferedImage.TYPE_USHORT_565_RGB;
            case 1052676:
                return BufferedImage.TYPE_USHORT_GRAY;
            case 198659:
                return BufferedImage.TYPE_BYTE_INDEXED;
            case 196865:
            case 197634:
                return BufferedImage.TYPE_BYTE_BINARY;
            case 2498570:
                return BufferedImage.TYPE_4BYTE_ABGR;
            default:
                return BufferedImage.TYPE_INT_ARGB;
        }
    }

    public int getPixelFormat() {
        return getNativePixelFormat();
    }

    public int[] getFrameDelays() {
        throw new NotImplementedException();
    }

    public ImageFrame[] getFrames() {
        throw new NotImplementedException();
    }

    /**
     * Follows the active frame, so the format reported can change when another frame is made
     * active.
     */
    public ImageFormat2 getImageKind() {
        return getActiveFrame().getFormat();
    }

    public IntSize getSize() {
        return new IntSize(getWidth(), getHeight());
    }

    public float getVerticalResolution() {
        if (getActiveFrame().getVerticalResolution() <= 1) {
            return DefaultValues.getDefaultResolution();
        } else {
            return getActiveFrame().getVerticalResolution();
        }
    }

    public int getWidth() {
        return getActiveFrame().getImage().getWidth(null);
    }

    public ImageBase resize(int width, int height, ValidityCheck abortCallback, final Int128 callbackData) {
        // Negative sizes, and a positive width with zero height, throw OutOfMemoryException before
        // any scaling is attempted.
        if (width < 0 || height < 0 || width > 0 && height == 0) {
            throw new OutOfMemoryException();
        }

        // Returns a new image with the same format and native pixel format; this image's frames
        // are not changed.
        return ImageBase.fromImage(
                getActiveFrame().getImage().getScaledInstance(width, height, Image.SCALE_DEFAULT),
                getImageKind(),
                getNativePixelFormat());
    }

    /**
     * A BufferedImage is wrapped directly. Any other image, such as the result of
     * getScaledInstance, is drawn into a new buffer that BitmapFactory creates for the pixel
     * format, and the graphics context is disposed before wrapping.
     */
    static ImageBase fromImage(final Image image, final ImageFormat2 format, final int pixelFormat) {
        if (image instanceof BufferedImage)
            return new Bitmap2(image, format);

        final BufferedImage bitmap = BitmapFactory.create(image.getWidth(null), image.getHeight(null), pixelFormat);
        final Graphics2D graphics = bitmap.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();

        return new Bitmap2(bitmap, format);
    }

    @MarkerAttribute
    public interface ValidityCheck {
        boolean isValid();
    }

    @ConstantsAttribute
    public static final class ImageFlags extends EnumBase {
        public static final int NONE = 0;
        public static final int SCALABLE = 1;
        public static final int HAS_ALPHA = 2;
        public static final int HAS_TRANSLUCENT = 4;
        public static final int PARTIALLY_SCALABLE = 8;
        public static final int COLOR_SPACE_RGB = 16;
        public static final int COLOR_SPACE_CMYK = 32;
        public static final int COLOR_SPACE_GRAY = 64;
        public static final int COLOR_SPACE_YCBCR = 128;
        public static final int COLOR_SPACE_YCCK = 256;
        public static final int HAS_REAL_DPI = 4096;
        public static final int HAS_REAL_PIXEL_SIZE = 8192;
        public static final int READ_ONLY = 65536;
        public static final int CACHING = 131072;
        public static final int FLAG_262144 = 262144;

        static {
            // Initialize enum members

            register(new EnumMember(ImageFlags.class, Integer.class) {
                {
                    addConstant("ImageFlagsNone", 0L);
                    addConstant("ImageFlagsScalable", 1L);
                    addConstant("ImageFlagsHasAlpha", 2L);
                    addConstant("ImageFlagsHasTranslucent", 4L);
                    addConstant("ImageFlagsPartiallyScalable", 8L);
                    addConstant("ImageFlagsColorSpaceRGB", 16L);
                    addConstant("ImageFlagsColorSpaceCMYK", 32L);
                    addConstant("ImageFlagsColorSpaceGRAY", 64L);
                    addConstant("ImageFlagsColorSpaceYCBCR", 128L);
                    addConstant("ImageFlagsColorSpaceYCCK", 256L);
                    addConstant("ImageFlagsHasRealDPI", 4096L);
                    addConstant("ImageFlagsHasRealPixelSize", 8192L);
                    addConstant("ImageFlagsReadOnly", 65536L);
                    addConstant("ImageFlagsCaching", 131072L);
                }
            });
        }

    }

    /**
     * Returns null for a null image, otherwise the active frame's AWT image.
     */
    public static Image toAwtImage(ImageBase self) {
        if (self == null) {
            return null;
        }

        Image grValue = self.getFrameStore().getActive().getImage();
        return grValue;
    }

    public static ImageInputStream toImageInputStream(InputStream instream) throws IOException {
        //putting it into a memory stream so we can reconvert it into an inputstream that
        //ImageIO will understand
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads until read returns -1, buffering the whole remaining content in memory; the input
        // stream is left open.
        byte[] buffer = new byte[10240]; //10KB
        int count = 0;
        while ((count = instream.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
        }
        out.close();
        byte[] imageBytes = out.toByteArray();
        return ImageIO.createImageInputStream(new ByteArrayInputStream(imageBytes));
    }

    /**
     * Copies everything from the current position to the end into memory and returns it as a
     * byte-array stream; the source stream is not closed.
     */
    public static InputStream toInputStream(ImageInputStream instream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[10240]; //10KB
        int count = 0;
        while ((count = instream.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
        }
        out.close();
        byte[] imageBytes = out.toByteArray();
        return new ByteArrayInputStream(imageBytes);
    }

    /**
     * Tests the frame dimension, not a pixel format, by GUID against the dimensions the current
     * format supports, and throws ExternalException when none matches.
     */
    private void checkPixelFormat(FrameDimension2 frameDimension) {
        for (FrameDimension2 supportedDimension : getSupportedFormats()) {
            if (Guid2.areEqual(frameDimension.getGuid(), supportedDimension.getGuid())) {
                return;
            }
        }
        throw new ExternalException("A generic error occurred in GDI+.");
    }

    /**
     * TIFF supports the page dimension, GIF the time dimension, and icons page, time and
     * resolution; every other format is treated like TIFF.
     */
    private FrameDimension2[] getSupportedFormats() {
        final ImageFormat2 format = getImageKind();
        if (format.equals(ImageFormat2.getTiff())) {
            return new FrameDimension2[]{FrameDimension2.getPage()};
        }
        if (format.equals(ImageFormat2.getGif())) {
            return new FrameDimension2[]{FrameDimension2.getTime()};
        }
        if (format.equals(ImageFormat2.getIcon())) {
            return new FrameDimension2[]{FrameDimension2.getPage(), FrameDimension2.getTime(), FrameDimension2.getResolution()};
        }
        return new FrameDimension2[]{FrameDimension2.getPage()};
    }
}
