package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ColorPalette;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.Encoder;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.EncoderParameter;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.EncoderParameters;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.EncoderValue;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.FrameDimension;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageCodecInfo;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.PixelFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.PlainImage;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.PlainImageCollection;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.PropertyItem;
import com.belvovio.viewer.internal.c.a.ms.System.FlagsAttribute;
import com.belvovio.viewer.internal.c.a.ms.System.Guid;
import com.belvovio.viewer.internal.c.a.ms.System.ICloneable;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.ms.System.IO.File;
import com.belvovio.viewer.internal.c.a.ms.System.IO.FileMode;
import com.belvovio.viewer.internal.c.a.ms.System.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.FileStream;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.IntPtr;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.System.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ms.System.Runtime.InteropServices.ExternalException;
import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.c.a.ms.System.msArray;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.GraphicsUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.ImageCodec;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.colormodel.BufferedImageFactory;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.image.AsposeAffineTransformOp;
import com.belvovio.viewer.internal.c.a.ms.lang.Ref;

import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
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
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Represents an image.This is an abstract base class.
 */
@SuppressWarnings({"PMD.SingularField", "PMD.TooManyMethods"})
public abstract class Image implements ICloneable, IDisposable {

    @SerializableAttribute
    public interface GetThumbnailImageAbort {
        boolean invoke();
    }

    @FlagsAttribute
    public static final class ImageFlags {

        static {
            com.belvovio.viewer.internal.c.a.ms.System.Enum.register(new com.belvovio.viewer.internal.c.a.ms.System.Enum.FlaggedEnum(ImageFlags.class,
                    Integer.class) {
                {
                    addConstant("ImageFlagsNone", 0x00000000L);
                    addConstant("ImageFlagsScalable", 0x00000001L);
                    addConstant("ImageFlagsHasAlpha", 0x00000002L);
                    addConstant("ImageFlagsHasTranslucent", 0x00000004L);
                    addConstant("ImageFlagsPartiallyScalable", 0x00000008L);
                    addConstant("ImageFlagsColorSpaceRGB", 0x00000010L);
                    addConstant("ImageFlagsColorSpaceCMYK", 0x00000020L);
                    addConstant("ImageFlagsColorSpaceGRAY", 0x00000040L);
                    addConstant("ImageFlagsColorSpaceYCBCR", 0x00000080L);
                    addConstant("ImageFlagsColorSpaceYCCK", 0x00000100L);
                    addConstant("ImageFlagsHasRealDPI", 0x00001000L);
                    addConstant("ImageFlagsHasRealPixelSize", 0x00002000L);
                    addConstant("ImageFlagsReadOnly", 0x00010000L);
                    addConstant("ImageFlagsCaching", 0x00020000L);
                }
            });
        }

        public static final int ImageFlagsNone = 0x00000000;
        public static final int ImageFlagsScalable = 0x00000001;
        public static final int ImageFlagsHasAlpha = 0x00000002;
        public static final int ImageFlagsHasTranslucent = 0x00000004;
        public static final int ImageFlagsPartiallyScalable = 0x00000008;
        public static final int ImageFlagsColorSpaceRGB = 0x00000010;
        public static final int ImageFlagsColorSpaceCMYK = 0x00000020;
        public static final int ImageFlagsColorSpaceGRAY = 0x00000040;
        public static final int ImageFlagsColorSpaceYCBCR = 0x00000080;
        public static final int ImageFlagsColorSpaceYCCK = 0x00000100;

        public static final int ImageFlagsHasRealDPI = 0x00001000;
        public static final int ImageFlagsHasRealPixelSize = 0x00002000;
        public static final int ImageFlagsReadOnly = 0x00010000;
        public static final int ImageFlagsCaching = 0x00020000;
        /**
         * This value has no registered counterpart in the Enum registration above. Keep both lists
         * in step when adding or changing flags.
         */
        public static final int ImageFlagsUndocumented = 0x00040000;
    }

    private final PlainImageCollection _nativeObject = new PlainImageCollection();

    protected int _flags = 0;
    protected boolean isMultiframe = false;
    private ImageCodec imageCodec = null;
    private ImageOutputStream multiframeOutput = null;
    private Stream multiframeStream = null;
    private boolean ownsMultiframeStream = false;

    /**
     * Releases the resources used by the {@link Image} object by clearing its frame collection.
     */
    @Override
    public void dispose() {
        // This removes every frame. Methods that read the current frame need initialize to add one
        // again.
        _nativeObject.clear();
    }

    /**
     * Disposes the resources.
     */
    protected void disposeResources() {
        // nothing to dispose
    }

    /**
     * Releases the resources used by the {@link Image}; does nothing in this implementation.
     *
     * @param disposing <c>true</c> to release both managed and unmanaged resources; <c>false</c> to release only unmanaged resources.
     */
    protected void dispose(boolean disposing) {
        // nothing to dispose
    }

    /**
     * Initializes a new instance of the {@link Image} class.
     */
    protected Image() {
    }

    /**
     * Initializes a new instance of the {@link Image} class.
     *
     * @param nativeObject The native object.
     */
    protected Image(java.awt.Image nativeObject) {
        // Images wrapped without a format are treated as memory bitmaps.
        this(nativeObject, ImageFormat.getMemoryBmp());
    }

    /**
     * Initializes a new instance of the {@link Image} class.
     *
     * @param nativeObject The native object.
     * @param format The format.
     */
    protected Image(java.awt.Image nativeObject, ImageFormat format) {

        // Resolution comes from the native image's dpiX and dpiY properties when present. The
        // frame is registered with the Page dimension.
        initialize(new PlainImage(nativeObject, null, format, getResolution(nativeObject, "dpiX"),
                getResolution(nativeObject, "dpiY"), FrameDimension.getPage()), false);
    }

    private float getResolution(java.awt.Image nativeObject, String name) {
        Object resol = nativeObject.getProperty(name, null);
        // Only a Float property is accepted. A missing, undefined or differently typed value falls
        // back to the default screen resolution.
        if (resol != null && !java.awt.Image.UndefinedProperty.equals(resol) && (resol instanceof Float)) {
            return (Float) resol;
        } else {
            return GraphicsUtils.getDefaultScreenResolution();
        }
    }

    protected void initialize(PlainImage image, boolean addToCollection) {
        // Without addToCollection, existing frames are discarded, so the image becomes the only
        // frame.
        if (!addToCollection) {
            getNativeObject().clear();
        }
        getNativeObject().add(image);
    }

    public PlainImageCollection getNativeObject() {
        return _nativeObject;
    }

    protected PlainImage getCurrentImage() {
        return getNativeObject().getCurrentImage();
    }

    /**
     * Creates the image from file.
     *
     * @param filename The filename.
     *
     * @return Returns "Image" - the newly created image.
     */
    public static Image fromFile(String filename) {
        if (filename == null) {
            throw new ArgumentNullException();
        }
        // Null, empty and missing names raise three different exceptions, checked in this order.
        if (filename.length() == 0) {
            throw new ArgumentException();
        }

        if (!File.exists(filename)) {
            throw new FileNotFoundException();
        }
        return new Bitmap(filename);
    }

    /**
     * Creates the image from file.
     *
     * @param filename The filename.
     * @param useEmbeddedColorManagement if set to <c>true</c> then use embedded color management.
     *
     * @return Returns "Image" - the newly created image.
     */
    public static Image fromFile(String filename, boolean useEmbeddedColorManagement) {
        if (!File.exists(filename)) {
            throw new FileNotFoundException(filename);
        }
        return new Bitmap(filename, useEmbeddedColorManagement);
    }

    /**
     * Creates an exact copy of this {@link Image} object.
     *
     * @return The new object that this method creates.
     */
    @Override
    public abstract Object deepClone();

    /**
     * Creates the image from stream.
     *
     * @param stream The stream.
     *
     * @return Returns "Image" - the newly created image.
     */
    public static Image fromStream(Stream stream) {
        return new Bitmap(stream);
    }

    /**
     * Creates the image from stream.
     *
     * @param stream The stream.
     * @param useEmbeddedColorManagement if set to <c>true</c> then use embedded color management.
     *
     * @return Returns "Image" - the newly created image.
     */
    public static Image fromStream(Stream stream, boolean useEmbeddedColorManagement) {
        return new Bitmap(stream, useEmbeddedColorManagement);
    }

    /**
     * Creates the image from stream.
     *
     * @param stream The stream.
     * @param useEmbeddedColorManagement if set to <c>true</c> then use embedded color management.
     * @param validateImageData ignored.
     *
     * @return Returns "Image" - the newly created image.
     */
    public static Image fromStream(Stream stream, boolean useEmbeddedColorManagement, boolean validateImageData) {
        // validateImageData is ignored.
        return fromStream(stream, useEmbeddedColorManagement);
    }

    /**
     * Returns the color depth, in number of bits per pixel, of the specified pixel format.
     *
     * @param pixfmt The pixel format for which to get the color depth.
     *
     * @return The color depth, in number of bits per pixel, of the pixel format.
     */
    public static int getPixelFormatSize(int pixfmt) {
        // Bits 8 to 15 of the format hold the depth. Example: 137224 is 0x21808, masked to 0x1800,
        // giving 0x18 = 24 bits. A format with those bits clear reports 0.
        return ((pixfmt & 0xff00) > 0) ? ((pixfmt >> 8) & 0xff) : 0;
    }

    /**
     * Returns a value indicating whether the pixel format is indexed.
     *
     * @param pixfmt The pixel format to test.
     *
     * @return This method returns true if pixfmt is indexed; otherwise, false.
     */
    public static boolean isIndexedPixelFormat(int pixfmt) {
        // Example: Format8bppIndexed, 198659 = 0x30803, has the 0x10000 bit set, so it counts as
        // indexed.
        return (pixfmt & 0x10000) != 0;
    }

    /**
     * Returns a value indicating whether the pixel format contains alpha information.
     *
     * @param pixfmt The pixel format to test.
     *
     * @return This method returns true if pixfmt contains alpha information; otherwise, false.
     */
    public static boolean isAlphaPixelFormat(int pixfmt) {
        // Example: Format32bppArgb, 2498570 = 0x26200A, has the 0x40000 bit set.
        return (pixfmt & 0x40000) != 0;
    }

    /**
     * Returns a value indicating whether the pixel format contains premultiplied alpha information.
     *
     * @param pixfmt The pixel format to test.
     *
     * @return This method returns true if pixfmt contains premultiplied alpha information; otherwise, false.
     */
    public static boolean isPAlphaPixelFormat(int pixfmt) {
        return (pixfmt & 0x80000) != 0;
    }

    /**
     * Returns a value indicating whether the pixel format is canonical.
     *
     * @param pixfmt The pixel format to test.
     *
     * @return This method returns true if pixfmt is canonical; otherwise, false.
     */
    public static boolean isCanonicalPixelFormat(int pixfmt) {
        return (pixfmt & 0x200000) != 0;
    }

    /**
     * Returns a value indicating whether the pixel format is extended.
     *
     * @param pixfmt The pixel format to test.
     *
     * @return This method returns true if pixfmt is extended; otherwise, false.
     */
    public static boolean isExtendedPixelFormat(int pixfmt) {
        return (pixfmt & 0x100000) != 0;
    }

    /**
     * Gets a bounding rectangle in pixels for this image.
     *
     * @param pageUnit Receives the unit of measure of the rectangle (always GraphicsUnit.Pixel).
     *
     * @return This method returns a RectangleF structure that represents the bounding rectangle for this image.
     */
    public RectangleF getBounds(Ref<Integer> pageUnit) {
        // The Ref must be non-null. It always receives 2, the value used here for pixels.
        pageUnit.value = 2; // GraphicsUnit.Pixel;
        return new RectangleF(0.0F, 0.0F, getWidth(), getHeight());
    }

    /**
     * Not implemented.
     *
     * @param encoder A globally unique identifier of the specific image encoder (codec) for which to get the encoder parameters.
     *
     * @return Never returns.
     *
     * @throws NotImplementedException always.
     */
    public EncoderParameters getEncoderParameterList(Guid encoder) {
        throw new NotImplementedException();
    }

    /**
     * Gets the number of frames of the specified dimension.
     *
     * @param dimension The {@link FrameDimension} for which to find the number of frames.
     *
     * @return The number of frames of the specified dimension.
     *
     * @throws ExternalException if the dimension is not allowed for the image format.
     */
    public int getFrameCount(FrameDimension dimension) {
        validateFrameDimension(dimension);
        // After validation the dimension plays no further part. The count covers all frames.
        return getNativeObject().getCount();
    }

    /**
     * Not implemented.
     *
     * @param propid The ID of the property item to get.
     *
     * @return Never returns.
     *
     * @throws NotImplementedException always.
     */
    public PropertyItem getPropertyItem(int propid) {
        throw new NotImplementedException();
    }

    /**
     * Not implemented.
     *
     * @param propid The ID of the property item to be removed.
     *
     * @throws NotImplementedException always.
     */
    public void removePropertyItem(int propid) {
        throw new NotImplementedException();
    }

    /**
     * Rotates, flips, or rotates and flips the image.
     *
     * @param rotateFlipType A member of the RotateFlipType enumeration that specifies the type of rotation and flip to apply to the image.
     */
    public void rotateFlip(int rotateFlipType) {
        // Only BufferedImage frames can be transformed. Other native images throw before any
        // change.
        if (!(getCurrentImage().getNativeImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        AffineTransform transform;
        switch (rotateFlipType) {
            // The identity case returns without touching the image.
            case RotateFlipType.RotateNoneFlipNone: {
                return;
            }
            case RotateFlipType.Rotate90FlipNone:
                // Rotate first, then translate, so the result lands in positive coordinates. A
                // pixel at (x, y) in a w by h image maps to (h - y, x). Example: in a 100 by 50
                // image, (0, 0) goes to (50, 0), and the result is 50 wide and 100 high.
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.translate(0, -getHeight());
                break;
            case RotateFlipType.Rotate180FlipNone:
                transform = AffineTransform.getScaleInstance(-1, -1);
                transform.translate(-getWidth(), -getHeight());
                break;
            case RotateFlipType.Rotate270FlipNone:
                // A pixel at (x, y) maps to (y, w - x).
                transform = AffineTransform.getRotateInstance(-Math.PI / 2);
                transform.translate(-getWidth(), 0);
                break;
            case RotateFlipType.RotateNoneFlipX:
                transform = AffineTransform.getScaleInstance(-1, 1);
                transform.translate(-getWidth(), 0);
                break;
            case RotateFlipType.Rotate90FlipX:
                // Scaling y by -1 and then rotating maps (x, y) to (y, x), a transpose. It is
                // already non-negative, so no translation is needed.
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(1, -1);
                break;
            case RotateFlipType.Rotate180FlipX:
                transform = AffineTransform.getScaleInstance(1, -1);
                transform.translate(0, -getHeight());
                break;
            case RotateFlipType.Rotate270FlipX:
                // The three steps map (x, y) to (h - y, w - x).
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(-1, 1);
                transform.translate(-getWidth(), -getHeight());
                break;
            // Any value not listed throws ArgumentException, and the image is left unchanged.
            default:
                throw new ArgumentException();
        }

        // The filtered copy replaces the native image of the current frame only. Other frames are
        // not rotated. Bilinear interpolation is used.
        AsposeAffineTransformOp op = new AsposeAffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
        getCurrentImage().setNativeImage(op.filter((BufferedImage) getCurrentImage().getNativeImage(), null));

    }

    protected abstract void internalSave(ImageOutputStream out, ImageCodec encoder, EncoderParameters encoderParams, Stream stream);

    /**
     * Saves this image to the specified stream, with the specified encoder and image encoder parameters.
     *
     * @param stream The {@link Stream} where the image will be saved.
     * @param encoder The {@link ImageCodecInfo} encoder that is used to save the image.
     * @param encoderParams An {@link EncoderParameters} that contains parameters for the image encoder.
     */
    public void save(Stream stream, ImageCodecInfo encoder, EncoderParameters encoderParams) {
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }
        // isMultiframe is recomputed on every call from the MultiFrame save flag. When it is set,
        // the codec, the image output stream and the target stream are kept in fields for saveAdd.
        // Nothing is flushed until a later saveAdd carries the Flush flag.
        isMultiframe = hasMultiframeFlag(encoderParams);
        ImageCodec encoderObject = ImageCodec.createWriter(encoder.getClsid().Clone());

        encoderObject.setMultiframe(isMultiframe);
        try {
            ImageOutputStream javaImgOut;

            OutputStream jOut = stream.toOutputStream();
            javaImgOut = new MemoryCacheImageOutputStream(jOut);
            internalSave(javaImgOut, encoderObject, encoderParams, stream);
            // MemoryCacheImageOutputStream holds written bytes in memory. It must be flushed
            // before stream.flush, or the encoded data never reaches the stream.
            if (!isMultiframe) {
                javaImgOut.flush();
                stream.flush();
            } else {
                multiframeOutput = javaImgOut;
            }
        } catch (IOException e) {
            // Java I/O errors are rethrown as the library's IOException, keeping the original as
            // the cause.
            throw new com.belvovio.viewer.internal.c.a.ms.System.IO.IOException(e.getMessage(), e);
        } finally {
            // In single-frame mode the codec is disposed at once. In multiframe mode it is kept,
            // together with the stream, and only saveAdd with the Flush flag disposes it.
            if (!isMultiframe) {
                encoderObject.dispose();
            } else {
                imageCodec = encoderObject;
                multiframeStream = stream;
                ownsMultiframeStream = false;
            }
        }
    }

    /**
     * Saves this image to the specified file, with the specified encoder and image encoder parameters.
     *
     * @param filename A string that contains the name of the file to which to save this image.
     * @param encoder The {@link ImageCodecInfo} encoder that is used to save the image.
     * @param encoderParams An {@link EncoderParameters} that contains parameters for the image encoder.
     */
    public void save(String filename, ImageCodecInfo encoder, EncoderParameters encoderParams) {
        Stream saveStream = new FileStream(filename, FileMode.Create);

        save(saveStream, encoder, encoderParams);
        // In multiframe mode the file stream is left open, because later saveAdd calls still write
        // frames to it.
        if (!isMultiframe) {
            saveStream.close();
        } else {
            ownsMultiframeStream = true;
        }
    }

    /**
     * Saves this image to the specified file in its raw format.
     * If no codec for the format can be found then ArgumentNullException will be thrown.
     *
     * @param filename A string that contains the name of the file to which to save this image.
     */
    public void save(String filename) {
        save(filename, getRawFormat());
    }

    /**
     * Saves this image to the specified stream in the specified format.
     * If no matching codec for the format can be found then ArgumentNullException will be thrown.
     *
     * @param stream The Stream where the image will be saved.
     * @param format The {@link ImageFormat} of the image.
     */
    public void save(Stream stream, ImageFormat format) {
        saveToStream(stream, format, true);
    }

    private void saveToStream(Stream stream, ImageFormat format) {
        saveToStream(stream, format, false);
    }

    private void saveToStream(Stream stream, ImageFormat format, boolean isCodecNeeded) {
        ImageFormat targetFormat = format;
        // An icon target is replaced by PNG unless the image itself is an icon. Saving a PNG image
        // as Icon therefore writes PNG data.
        if (!getRawFormat().getGuid().equals(ImageFormat.getIcon().getGuid()) && ImageFormat.getIcon().getGuid().equals(format.getGuid())) {
            targetFormat = ImageFormat.getPng();
        }
        ImageCodecInfo codec = ImageCodec.findEncoder(ImageCodec.imageFormatToClsid(targetFormat).Clone());
        // With isCodecNeeded, a codec whose CLSID differs from the one requested is rejected. A
        // null codec still reaches save, which throws ArgumentNullException for the encoder.
        if (isCodecNeeded && codec != null && !codec.getClsid().equals(ImageCodec.imageFormatToClsid(targetFormat).Clone())) {
            throw new ArgumentNullException("codec not found (" + targetFormat.getGuid().toString() + ") codec=" + codec.getCodecName() + ":"
                    + codec.getFormatID());
        }
        save(stream, codec, null);
    }

    /**
     * Sets resolution and stores it in the image.
     *
     * @param dpiX Specifies the new resolution, in dots per inch, along the x-axis.
     * @param dpiY Specifies the new resolution, in dots per inch, along the y-axis.
     */
    public void setResolution(float dpiX, float dpiY) {
        // NaN fails every comparison, so `<= 0` alone would let it through. That is why NaN is
        // checked explicitly.
        if (dpiX <= 0 || dpiY <= 0 || Float.valueOf(dpiX).isNaN() || Float.valueOf(dpiY).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }
        getCurrentImage().setHorizontalResolution(dpiX);
        getCurrentImage().setVerticalResolution(dpiY);
        // Setting a resolution marks the image as having real DPI. getImageFlags keeps this bit,
        // because it only ORs into _flags.
        _flags |= ImageFlags.ImageFlagsHasRealDPI;
    }

    /**
     * Saves this image to the specified file in the specified format.
     *
     * @param filename A string that contains the name of the file to which to save this image.
     * @param format The {@link ImageFormat} of the image.
     */
    public void save(String filename, ImageFormat format) {
        Stream saveStream = new FileStream(filename, FileMode.Create);
        try {
            saveToStream(saveStream, format);
        } finally {
            if (saveStream != null) {
                saveStream.close();
            }
        }
    }

    /**
     * Adds the frame of EncoderParameters.
     *
     * @param encoderParams the encoder parameters.
     */
    public void saveAdd(EncoderParameters encoderParams) {
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
        if (isMultiframe) {
            // The Flush flag is checked first. A call carrying Flush only ends the sequence and
            // writes no frame, so it needs no frame-dimension flag.
            boolean isFlush = hasFlushFlag(encoderParams);
            try {
                if (isFlush) {
                    imageCodec.endWriteToSequence();
                } else {
                    // Writes the current frame of this image. selectActiveFrame decides which
                    // frame that is.
                    if (hasValidFrameDimensionFlag(imageCodec, encoderParams)) {
                        PlainImage currentImage = getCurrentImage();
                        setPlainImageProperties(encoderParams, currentImage);
                        imageCodec.writeToSequence(currentImage);
                    } else {
                        throw new ArgumentException("Parameter is not valid.", "encoderParams");
                    }
                }
            } finally {
                // The codec is released even when endWriteToSequence throws. I/O errors while
                // flushing and closing are swallowed so the release always runs. The target stream
                // is flushed here; it is closed only if save opened it from a file name.
                if (isFlush) {
                    imageCodec.setMultiframe(false);
                    imageCodec.dispose();
                    imageCodec = null;
                    if (multiframeOutput != null) {
                        try {
                            multiframeOutput.flush();
                            multiframeOutput.close();
                            multiframeOutput = null;
                        } catch (IOException e) {
                            // empty
                        }
                        try {
                            multiframeStream.flush();
                            if (ownsMultiframeStream) {
                                multiframeStream.close();
                            }
                            multiframeStream = null;
                        } catch (com.belvovio.viewer.internal.c.a.ms.System.IO.IOException e) {
                            // empty
                        }
                    }
                }
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    /**
     * Adds the frame of Image.
     *
     * @param image the image.
     * @param encoderParams the encoder parameters.
     */
    public void saveAdd(Image image, EncoderParameters encoderParams) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (isMultiframe) {
            if (hasValidFrameDimensionFlag(imageCodec, encoderParams)) {
                PlainImageCollection nativeObject = image.getNativeObject();
                // An image with no frames is skipped without error. setPlainImageProperties takes
                // the pixel format and resolution from this image, not from image.
                if (nativeObject != null && nativeObject.getCount() > 0) {
                    PlainImage currentImage = nativeObject.getCurrentImage();
                    setPlainImageProperties(encoderParams, currentImage);
                    imageCodec.writeToSequence(currentImage);
                }
            } else {
                throw new ArgumentException("Parameter is not valid.", "encoderParams");
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    /**
     * Checks encoder parameters for multiframe flag.
     *
     * @param encoderParams Encoder parameters.
     *
     * @return true if multiframe flag exists.
     */
    private boolean hasMultiframeFlag(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, EncoderValue.MultiFrame);
    }

    /**
     * Checks encoder parameters for valid frame dimension flag.
     *
     * @param imageCodec the image codec.
     * @param encoderParams Encoder parameters.
     *
     * @return true if valid frame dimension flag exists.
     */
    private boolean hasValidFrameDimensionFlag(ImageCodec imageCodec, EncoderParameters encoderParams) {
        // The dimension flag must match the codec format: TIFF needs FrameDimensionPage, GIF needs
        // FrameDimensionTime, and Icon needs FrameDimensionResolution. Any other format returns
        // false, so saveAdd throws ArgumentException for it.
        if (imageCodec.getImageFormat().equals(ImageFormat.getTiff())) {
            return hasFrameDimensionPageFlag(encoderParams);
        }
        if (imageCodec.getImageFormat().equals(ImageFormat.getGif())) {
            return hasFrameDimensionTimeFlag(encoderParams);
        }
        if (imageCodec.getImageFormat().equals(ImageFormat.getIcon())) {
            return hasFrameDimensionResolutionFlag(encoderParams);
        }
        // valid flag should exist.
        return false;
    }

    /**
     * Checks encoder parameters for flush flag.
     *
     * @param encoderParams Encoder parameters.
     *
     * @return true if flush flag exists.
     */
    private boolean hasFlushFlag(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, EncoderValue.Flush);
    }

    /**
     * Checks encoder parameters for FrameDimensionPage flag.
     *
     * @param encoderParams Encoder parameters.
     *
     * @return true if FrameDimensionPage flag exists.
     */
    private boolean hasFrameDimensionPageFlag(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, EncoderValue.FrameDimensionPage);
    }

    /**
     * Checks encoder parameters for FrameDimensionTime flag.
     *
     * @param encoderParams Encoder parameters.
     *
     * @return true if FrameDimensionTime flag exists.
     */
    private boolean hasFrameDimensionTimeFlag(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, EncoderValue.FrameDimensionTime);
    }

    /**
     * Checks encoder parameters for FrameDimensionResolution flag.
     *
     * @param encoderParams Encoder parameters.
     *
     * @return true if FrameDimensionResolution flag exists.
     */
    private boolean hasFrameDimensionResolutionFlag(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, EncoderValue.FrameDimensionResolution);
    }

    // Every parameter is scanned and a null element throws ArgumentNullException, even after a
    // match. Only SaveFlag parameters count, and only their intValue is compared. A null
    // encoderParams or a null parameter array yields false.
    private boolean hasSaveFlag(EncoderParameters encoderParams, int lookedSaveFlag) {
        boolean containsLookedFlog = false;

        if (encoderParams != null && encoderParams.getParam() != null) {
            EncoderParameter[] params = encoderParams.getParam();
            for (EncoderParameter param : params) {
                if (param == null) {
                    throw new ArgumentNullException("param can't be null");
                }
                if (param.getEncoder().equals(Encoder.SaveFlag)) {
                    int flag = param.intValue();
                    if (flag == lookedSaveFlag) {
                        containsLookedFlog = true;
                    }
                }
            }
        }
        return containsLookedFlog;
    }

    /**
     * Sets properties of image.
     *
     * @param encoderParams the encoder parameters.
     * @param plainImage the plain image.
     */
    protected void setPlainImageProperties(EncoderParameters encoderParams, PlainImage plainImage) {
        // Set the PixelFormat
        int pixFormat = getPixelFormat();

        plainImage.setProperty("pixelFormat", pixFormat);
        // Example: Format24bppRgb (137224) stores bitspPixel 24.
        plainImage.setProperty("bitspPixel", getPixelFormatSize(pixFormat));
        plainImage.setProperty("dpiX", getHorizontalResolution());
        plainImage.setProperty("dpiY", getVerticalResolution());

        // Set the EncoderParameters
        if (encoderParams != null) {
            // Each parameter is stored as {encoder GUID, first value, type, number of values}.
            // Only the first value survives, through intValue. The parameter array must be
            // non-null here, unlike in hasSaveFlag.
            EncoderParameter[] parameters = encoderParams.getParam();
            Object[] actual = new Object[parameters.length];

            int index = 0;
            for (EncoderParameter param : parameters) {
                Object[] values = new Object[4];
                values[0] = param.getEncoder().getGuid();
                values[1] = param.intValue();
                values[2] = param.getType();
                values[3] = param.getNumberOfValues();
                actual[index++] = values;
            }
            plainImage.setProperty("encoderParameters", actual);
        }
    }

    /**
     * Selects the frame of the FrameDimension.
     *
     * @param dimension The FrameDimension for the frame.
     * @param frameIndex The index of the frame specified by dimension.
     *
     * @return Always 0.
     *
     * @throws ExternalException A generic error occurred in GDI+.
     */
    public int selectActiveFrame(FrameDimension dimension, int frameIndex) {
        validateFrameDimension(dimension);
        // The dimension is validated first, so a wrong dimension and a bad index raise the same
        // ExternalException. Valid indexes are 0 to count - 1.
        if (frameIndex < 0 || frameIndex >= getNativeObject().getCount()) {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
        getNativeObject().setCurrentImageIndex(frameIndex);
        final int status = 0;
        return status;
    }

    /**
     * Not implemented.
     *
     * @param propitem The {@link PropertyItem} to be stored.
     *
     * @throws NotImplementedException always.
     */
    public void setPropertyItem(PropertyItem propitem) {
        throw new NotImplementedException();
    }

    /**
     * Gets attributes of the pixel data contained in a {@link Image} object.
     *
     * @return Integer value that contains the attributes of the pixel data contained in this {@link Image} object. The attributes are specified by enumeration {@link ImageFlags}.
     */
    public int getFlags() {
        if (getRawFormat().isBitmapType()) {
            return getImageFlags();
        }
        if (getRawFormat().isMetafileType()) {
            // Metafiles report a fixed set: 0x40000 | 0x10000 | 0x2 | 0x1 = 0x50003.
            return ImageFlags.ImageFlagsUndocumented | ImageFlags.ImageFlagsReadOnly | ImageFlags.ImageFlagsHasAlpha
                    | ImageFlags.ImageFlagsScalable;
        }

        // Formats that are neither bitmap nor metafile are rejected.
        throw new IllegalStateException("unknown type of image");
    }

    /**
     * Reports 24-bit RGB color models of JPEG images as YCbCr; other color space types are returned unchanged.
     *
     * @param curColorModel colorModel
     * @return colorSpace
     */
    private int processColorSpaceUnsupported(ColorModel curColorModel) {
        // JPEG data stored as 24-bit RGB is reported as YCbCr.
        if (getRawFormat().equals(ImageFormat.getJpeg())) {
            if (curColorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
                if (curColorModel.getPixelSize() == 24) {
                    return ColorSpace.TYPE_YCbCr;
                }
            }
        }
        return curColorModel.getColorSpace().getType();
    }

    /**
     * Computes the image flags from the color model, format and resolution of the current image.
     *
     * @return The accumulated image flags.
     */
    private int getImageFlags() {
        // The cast assumes a raster frame. A non-BufferedImage native image fails here with
        // ClassCastException.
        final BufferedImage bufImg = (BufferedImage) getCurrentImage().getNativeImage();
        final ColorModel curColorModel = bufImg.getColorModel();
        // Bits are only ever OR-ed into _flags and never cleared. Flags set earlier, by
        // setResolution or by an earlier frame, stay set in later results.
        int colorSpaceType = processColorSpaceUnsupported(curColorModel);
        if (colorSpaceType == ColorSpace.TYPE_RGB) {
            _flags |= ImageFlags.ImageFlagsColorSpaceRGB;
        } else if (colorSpaceType == ColorSpace.TYPE_CMYK) {
            _flags |= ImageFlags.ImageFlagsColorSpaceCMYK;
        } else if (colorSpaceType == ColorSpace.TYPE_GRAY) {
            _flags |= ImageFlags.ImageFlagsColorSpaceGRAY;
        } else if (colorSpaceType == ColorSpace.TYPE_YCbCr) {
            _flags |= ImageFlags.ImageFlagsColorSpaceYCBCR;
        }

        if (curColorModel.hasAlpha()) {
            _flags |= ImageFlags.ImageFlagsHasAlpha;
        }

        // Any non-BMP frame with a positive stored resolution in either axis gets
        // ImageFlagsHasRealDPI.
        if (!getRawFormat().equals(ImageFormat.getBmp())
                && (getCurrentImage().getHorizontalResolution() > 0 || getCurrentImage().getVerticalResolution() > 0)) {
            _flags |= ImageFlags.ImageFlagsHasRealDPI;
        }

        if (getRawFormat().equals(ImageFormat.getJpeg())) {
            _flags |= ImageFlags.ImageFlagsPartiallyScalable;
        }
        return _flags;
    }

    /**
     * Gets an array of GUIDs that represent the dimensions of frames within this {@link Image}.
     *
     * @return Array of GUIDs.
     */
    public Guid[] getFrameDimensionsList() {
        // Only the dimension of the current frame is reported, always as a one-element array.
        return new Guid[] { getCurrentImage().getDimension().getGuid() };
    }

    /**
     * Gets the height, in pixels, of this image.
     *
     * @return The height, in pixels, of this image.
     */
    public int getHeight() {
        // With a null observer, AWT returns -1 for an image whose size is not yet known.
        return getCurrentImage().getNativeImage().getHeight(null);
    }

    /**
     * Gets the horizontal resolution, in dots per inch, of this image.
     *
     * @return The horizontal resolution, in dots per inch, of this image.
     */
    public float getHorizontalResolution() {
        // Stored values of 1 or less read back as the default screen resolution. Example: after
        // setResolution(1, 1), this returns the screen default, not 1.
        if (getCurrentImage().getHorizontalResolution() <= 1) {
            return GraphicsUtils.getDefaultScreenResolution();
        }
        return getCurrentImage().getHorizontalResolution();
    }

    /**
     * Gets the color palette used for this image.
     *
     * @return Returns {@link ColorPalette}.
     */
    public ColorPalette getPalette() {
        if (!(getCurrentImage().getNativeImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }
        final ColorModel colorModel = ((BufferedImage) getCurrentImage().getNativeImage()).getColorModel();
        // An indexed color model yields its own entries. An 8bpp indexed format without one gets a
        // 256-entry greyscale palette. Anything else gets an empty palette.
        if (colorModel instanceof IndexColorModel) {
            return getPalette((IndexColorModel) colorModel);
        } else if (getPixelFormat() == 198659) { // Format8bppIndexed
            return ColorPalette.createGgreyscalePalette(256);
        } else {
            return ColorPalette.createEmptyPalette();
        }
    }

    private ColorPalette getPalette(IndexColorModel indexColorModel) {
        int pixelFormat = getPixelFormat();
        // 196865 is Format1bppIndexed
        if (pixelFormat == 196865 && ImageFormat.getPng().equals(getCurrentImage().getImageFormat())) {
            // 1bpp PNG palettes are created with flags 0, regardless of alpha.
            return ColorPalette.createPalette(0, getColorsOfIndexColorModel(indexColorModel));
        }
        // 262144 is the alpha bit of a pixel format
        boolean hasAlpha = indexColorModel.hasAlpha() && PixelFormat.containsFormat(pixelFormat, 262144);

        // 197634 is Format4bppIndexed
        int flags = (hasAlpha ? 1 : 0)
                | (pixelFormat == 196865 ? 2 : 0)
                | ((pixelFormat != 196865 && pixelFormat != 197634)
                        ? 4 : 0);
        // The flags are built as bit 1 for alpha present in both the color model and the format,
        // bit 2 for 1bpp, and bit 4 for formats other than 1bpp and 4bpp. Example: 8bpp indexed
        // without alpha gives 4, and 1bpp non-PNG with alpha gives 1 | 2 = 3.
        return ColorPalette.createPalette(flags, getColorsOfIndexColorModel(indexColorModel));
    }

    private Color[] getColorsOfIndexColorModel(IndexColorModel indexColorModel) {
        final Color[] result = msArray.createArrayWithInitialization(Color.class, indexColorModel.getMapSize());
        for (int i = 0; i < result.length; i++) {
            result[i] = Color.fromArgb(indexColorModel.getRGB(i));
        }
        return result;
    }

    /**
     * Sets the color palette used for this image.
     *
     * @param palette The new {@link ColorPalette}.
     */
    /*
     * Only images with an IndexColorModel are changed: a new image is created with an IndexColorModel of the given
     * palette. If the original IndexColorModel has alpha, the new indexed color model keeps the alpha.
     */
    public void setPalette(ColorPalette palette) {
        if (!(getCurrentImage().getNativeImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }
        BufferedImage bufImg = (BufferedImage) getCurrentImage().getNativeImage();
        ColorModel colorModel = bufImg.getColorModel();
        // Images without an IndexColorModel are left unchanged, with no error.
        if (colorModel instanceof IndexColorModel) {
            setPalette(palette, bufImg, (IndexColorModel) colorModel);
        }
    }

    private void setPalette(ColorPalette palette, BufferedImage original, IndexColorModel original_IndexColorModel) {
        boolean hasPaletteAlpha = hasPaletteAlpha(palette);
        // numComponents is 4 exactly when either the palette or the original model has alpha. That
        // keeps the byte stride in line with the hasAlpha argument of the new IndexColorModel.
        int numComponentsOld = original_IndexColorModel.getNumComponents();
        // add an alpha component when the palette has a transparent entry
        int numComponents = ((numComponentsOld < 4 && hasPaletteAlpha) ? (numComponentsOld + 1) : numComponentsOld);
        int size = original_IndexColorModel.getMapSize();
        byte[] data = new byte[size * numComponents];
        for (int i = 0; i < size; i++) {
            // Palette entries are reused cyclically across the original map size, so the palette
            // must have at least one entry or the modulo divides by zero. Example: with map size
            // 16 and 4 entries, index 5 takes entry 1.
            Color color = palette.getEntries()[i % palette.getEntries().length];
            data[i * numComponents] = color.getR();
            data[(i * numComponents) + 1] = color.getG();
            data[(i * numComponents) + 2] = color.getB();
            if (numComponents > 3) {
                data[(i * numComponents) + 3] = color.getA();
            }
        }

        IndexColorModel newIndexColorModel = new IndexColorModel(original_IndexColorModel.getPixelSize(), size, data, 0,
                hasPaletteAlpha || original_IndexColorModel.hasAlpha());
        // the color model of an existing image can not be replaced, so a new image is created and filled

        setNewColorModel(original, newIndexColorModel);
    }

    private void setNewColorModel(BufferedImage original, IndexColorModel newIndexColorModel) {
        // The pixel index values are copied as they are into an image that uses the new model.
        BufferedImage newImage = new BufferedImage(newIndexColorModel, original.copyData(null), original.isAlphaPremultiplied(), null);
        getCurrentImage().setNativeImage(newImage);
    }

    private boolean hasPaletteAlpha(ColorPalette palette) {
        final Color[] entries = palette.getEntries();
        boolean newColorModelHasAlpha = false;
        for (Color entry : entries) {
            // Only a fully transparent entry (alpha 0) adds an alpha component. An entry with
            // alpha 128, for instance, does not.
            if (entry.getA() == 0) { // transparent
                newColorModelHasAlpha = true;
                break;
            }
        }
        return newColorModelHasAlpha;
    }

    /**
     * Gets the width and height, in pixels, of this image.
     *
     * @return The {@link SizeF} structure that represents the width and height, in pixels, of this image.
     */
    public SizeF getPhysicalDimension() {
        // Despite the name, the size is given in pixels.
        return new SizeF(getWidth(), getHeight());
    }

    protected abstract java.awt.Image[] cloneNativeObjects(java.awt.Image[] nativeImages);

    protected abstract int getInternalPixelFormat();

    // TYPE_BYTE_GRAY is reported as 8bpp indexed. TYPE_BYTE_BINARY is mapped by its pixel size: 1
    // gives 1bpp, 8 gives 8bpp, and any other size, 2 or 4, gives 4bpp. Unknown types give 0.
    static protected int getInternalPixelFormat(int imageType, int curPixelSize) {
        switch (imageType) {
            case BufferedImage.TYPE_INT_RGB:
                return 139273; // Format32bppRgb
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_4BYTE_ABGR:
                return 2498570; // Format32bppArgb
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                return 925707; // Format32bppPArgb
            case BufferedImage.TYPE_3BYTE_BGR:
                return 137224; // Format24bppRgb
            case BufferedImage.TYPE_USHORT_565_RGB:
                return 135174; // Format16bppRgb565
            case BufferedImage.TYPE_USHORT_555_RGB:
                return 135173; // Format16bppRgb555
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                return 198659; // Format8bppIndexed
            case BufferedImage.TYPE_USHORT_GRAY:
                return 1052676; // Format16bppGrayScale
            case BufferedImage.TYPE_BYTE_BINARY:
                if (curPixelSize == 1) {
                    return 196865; // Format1bppIndexed
                } else if (curPixelSize == 8) {
                    return 198659; // Format8bppIndexed
                }
                return 197634; // Format4bppIndexed
            default:
                return 0;
        }
    }

    // This is not the inverse of getInternalPixelFormat. For example, TYPE_INT_ARGB maps to
    // Format32bppArgb, which maps back to TYPE_4BYTE_ABGR. Unknown formats, including 0, become
    // TYPE_INT_ARGB.
    public static int toBufferedImageFormat(int gdipPixelFormat) {
        switch (gdipPixelFormat) {
            case 196865: // Format1bppIndexed
            case 197634: // Format4bppIndexed
                return BufferedImage.TYPE_BYTE_BINARY;
            case 198659: // Format8bppIndexed
                return BufferedImage.TYPE_BYTE_INDEXED;
            case 1052676: // Format16bppGrayScale
                return BufferedImage.TYPE_USHORT_GRAY;
            case 135174: // Format16bppRgb565
                return BufferedImage.TYPE_USHORT_565_RGB;
            case 135173: // Format16bppRgb555
                return BufferedImage.TYPE_USHORT_555_RGB;
            case 137224: // Format24bppRgb
                return BufferedImage.TYPE_3BYTE_BGR;
            case 139273: // Format32bppRgb
                return BufferedImage.TYPE_INT_RGB;
            case 2498570: // Format32bppArgb
                return BufferedImage.TYPE_4BYTE_ABGR;
            case 925707: // Format32bppPArgb
                return BufferedImage.TYPE_4BYTE_ABGR_PRE;
            default:
                return BufferedImage.TYPE_INT_ARGB;
        }
    }

    public int getPixelFormat() {
        return getInternalPixelFormat();
    }

    /**
     * Not implemented.
     *
     * @return Never returns.
     *
     * @throws NotImplementedException always.
     */
    public int[] getPropertyIdList() {
        throw new NotImplementedException();
    }

    /**
     * Not implemented.
     *
     * @return Never returns.
     *
     * @throws NotImplementedException always.
     */
    public PropertyItem[] getPropertyItems() {
        throw new NotImplementedException();
    }

    /**
     * Gets the file format of this image.
     *
     * @return The {@link ImageFormat} object that represents the file format of this image.
     */
    public ImageFormat getRawFormat() {
        return getCurrentImage().getImageFormat();
    }

    /**
     * Gets the width and height, in pixels, of this image.
     *
     * @return The {@link Size} structure that represents the width and height, in pixels, of this image.
     */
    public Size getSize() {
        return new Size(getWidth(), getHeight());
    }

    /**
     * Gets the vertical resolution, in dots per inch, of this image.
     *
     * @return The vertical resolution, in dots per inch, of this image.
     */
    public float getVerticalResolution() {
        if (getCurrentImage().getVerticalResolution() <= 1) {
            return GraphicsUtils.getDefaultScreenResolution();
        }
        return getCurrentImage().getVerticalResolution();
    }

    /**
     * Gets the width, in pixels, of this image.
     *
     * @return The width, in pixels, of this image.
     */
    public int getWidth() {
        return getCurrentImage().getNativeImage().getWidth(null);
    }

    /**
     * Returns the thumbnail for this {@link Image} object.
     *
     * @param thumbWidth The width, in pixels, of the requested thumbnail image.
     * @param thumbHeight The height, in pixels, of the requested thumbnail image.
     * @param callback A {@link Image.GetThumbnailImageAbort} delegate. Note that this parameter is required, but it is ignored.
     * @param callbackData This parameter is reserved and its value is ignored.
     *
     * @return An {@link Image} that represents the thumbnail.
     */
    public Image getThumbnailImage(int thumbWidth, int thumbHeight, Image.GetThumbnailImageAbort callback, IntPtr callbackData) {
        // negative sizes, or a zero height with a positive width, are rejected
        if (thumbWidth < 0 || thumbHeight < 0 || (thumbWidth > 0 && thumbHeight == 0)) {
            // Negative sizes are rejected, and so is a zero height with a positive width. Both
            // throw OutOfMemoryException.
            throw new OutOfMemoryException();
        }
        // The raw format and internal pixel format are passed along, so a non-buffered scaled
        // result is redrawn in this image's pixel format.
        return imageFromNativeImage(
                getCurrentImage().getNativeImage().getScaledInstance(thumbWidth, thumbHeight, java.awt.Image.SCALE_DEFAULT), getRawFormat(),
                getInternalPixelFormat());
    }

    static Image imageFromNativeImage(java.awt.Image nativeImage, ImageFormat imageFormat, int pixelFormat) {
        // A BufferedImage is wrapped directly. Any other image is painted into a new buffer of the
        // given pixel format first.
        if (nativeImage instanceof BufferedImage) {
            return new Bitmap(nativeImage, imageFormat);
        } else {
            BufferedImage bufImage = BufferedImageFactory.createBufferedImageByPixelFormat(nativeImage.getWidth(null), nativeImage.getHeight(null),
                    pixelFormat);
            Graphics2D graphics = bufImage.createGraphics();
            graphics.drawImage(nativeImage, 0, 0, null);
            graphics.dispose();
            return new Bitmap(bufImage, imageFormat);
        }
    }

    /**
     * Converts input java stream to ImageInputstream
     *
     * @param in Java InputStream
     * @return ImageInputStream
     */
    public static ImageInputStream InputStreamToImageInputStream(InputStream in) throws IOException {
        // The whole stream is read into memory in 10 KiB chunks before the ImageInputStream is
        // created. The input stream is read to its end but not closed.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] bytearray = new byte[10240];
        int ch;
        while ((ch = in.read(bytearray)) >= 0) {
            bo.write(bytearray, 0, ch);
        }
        bo.close();
        byte[] inputbytes = bo.toByteArray();
        bo = null;

        return ImageIO.createImageInputStream(new ByteArrayInputStream(inputbytes));
    }

    /**
     * Converts ImageInputStream to normal InputSteream
     *
     * @param in ImageInputstream
     * @return Java InputStream
     */
    public static InputStream ImageInputStreamToInputStream(ImageInputStream in) throws IOException {
        // The remaining content is copied into memory, so the returned stream does not depend on
        // in being kept open.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] bytearray = new byte[10240];
        int ch;
        while ((ch = in.read(bytearray)) >= 0) {
            bo.write(bytearray, 0, ch);
        }
        bo.close();
        byte[] inputBytes = bo.toByteArray();
        bo = null;

        return new ByteArrayInputStream(inputBytes);
    }

    private void validateFrameDimension(FrameDimension dimension) {
        FrameDimension[] dimensionList = getAllowedFrameDimension();
        for (FrameDimension dim : dimensionList) {
            // The dimension must be non-null; it is compared by GUID only.
            if (Guid.op_Equality(dimension.getGuid(), dim.getGuid())) {
                return;
            }
        }
        throw new ExternalException("A generic error occurred in GDI+.");
    }

    // TIFF allows only Page, GIF only Time, and Icon allows Page, Time and Resolution. Every other
    // format allows Page only.
    private FrameDimension[] getAllowedFrameDimension() {
        ImageFormat imageFormat = getRawFormat();
        if (imageFormat.equals(ImageFormat.getTiff())) {
            return new FrameDimension[] { FrameDimension.getPage() };
        } else if (imageFormat.equals(ImageFormat.getGif())) {
            return new FrameDimension[] { FrameDimension.getTime() };
        } else if (imageFormat.equals(ImageFormat.getIcon())) {
            return new FrameDimension[] { FrameDimension.getPage(), FrameDimension.getTime(), FrameDimension.getResolution() };
        }
        return new FrameDimension[] { FrameDimension.getPage() };
    }
}
