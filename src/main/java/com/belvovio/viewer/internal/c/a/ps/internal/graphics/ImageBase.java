/*
 * Wraps one or more AWT images as frames that carry a format, a resolution and attributes, and
 * offers loading, saving, palette, rotation, resizing and flag queries on the currently selected
 * frame. The static load methods choose between ButtonAppearance and Bitmap2 from a file name or
 * an ImageSource. Subclasses supply cloning, pixel-format codes, image-array copying and the
 * actual encoding in saveTo. Nearly every getter goes through getCurrentFrame, so results depend
 * on the frame list's current selection, which selectFrame moves. All saving runs through
 * save(ImageSource, ImageEncoder, LabelSize). When its parameters carry the codec value 18, the
 * codec context and streams stay open in shared fields so that saveWithParams and appendImage can
 * add frames until a parameter with value 20 closes them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.OneArgOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.LabelSize;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.FrameList;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.FrameDimension;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.EncoderParameter;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.EncoderParameterId;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorTable;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImagingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.codecs.CodecContext;
import com.belvovio.viewer.internal.c.a.ps.internal.codecs.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.defaults.DefaultResolution;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.ImageTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmaps.BitmapFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.files.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.system.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.system.io.ManagedFileStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

import java.awt.Graphics2D;
import java.awt.Image;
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

public abstract class ImageBase implements IArrayBase, Disposable {
    @PublicApi
    public interface ImageCondition {
        public boolean evaluate();
    }

    /**
     * Bit values that callers combine with bitwise or. Apart from None, each constant is a
     * distinct power of two, so HasAlpha | HasRealDPI, for example, is 4098.
     */
    @ConstantsAttribute
    public static final class ImageFlags extends EnumBase {
        public static final int None = 0;
        public static final int Scalable = 1;
        public static final int HasAlpha = 2;
        public static final int HasTranslucent = 4;
        public static final int PartiallyScalable = 8;
        public static final int ColorSpaceRGB = 16;
        public static final int ColorSpaceCMYK = 32;
        public static final int ColorSpaceGRAY = 64;
        public static final int ColorSpaceYCBCR = 128;
        public static final int ColorSpaceYCCK = 256;
        public static final int HasRealDPI = 4096;
        public static final int HasRealPixelSize = 8192;
        public static final int ReadOnly = 65536;
        public static final int Caching = 131072;
        public static final int PixelFormatAlpha = 262144;

        static {
            // Registers a name with EnumBase for each constant from None through Caching, formed
            // by prefixing the field name with ImageFlags.
            EnumBase.register(new EnumBase.EnumRegistration(ImageFlags.class, Integer.class) {
                {
                    addConstant("ImageFlagsNone", None);
                    addConstant("ImageFlagsScalable", Scalable);
                    addConstant("ImageFlagsHasAlpha", HasAlpha);
                    addConstant("ImageFlagsHasTranslucent", HasTranslucent);
                    addConstant("ImageFlagsPartiallyScalable", PartiallyScalable);
                    addConstant("ImageFlagsColorSpaceRGB", ColorSpaceRGB);
                    addConstant("ImageFlagsColorSpaceCMYK", ColorSpaceCMYK);
                    addConstant("ImageFlagsColorSpaceGRAY", ColorSpaceGRAY);
                    addConstant("ImageFlagsColorSpaceYCBCR", ColorSpaceYCBCR);
                    addConstant("ImageFlagsColorSpaceYCCK", ColorSpaceYCCK);
                    addConstant("ImageFlagsHasRealDPI", HasRealDPI);
                    addConstant("ImageFlagsHasRealPixelSize", HasRealPixelSize);
                    addConstant("ImageFlagsReadOnly", ReadOnly);
                    addConstant("ImageFlagsCaching", Caching);
                }
            });
        }
    }
    /**
     * Holds every frame of the image together with the current selection that getCurrentFrame,
     * selectFrame and getFrameCount work from.
     */
    private final FrameList frames = new FrameList();
    /**
     * Accumulated flag bits. setResolution and computeFlags only ever OR bits in, and nothing in
     * this class clears a bit once it is set.
     */
    protected int flags = 0;

    @Override
    @SuppressWarnings("deprecation")
    public void dispose() {
        frames.clear();
    }

    protected void reset() {

    }

    protected void onSaveState(final boolean state) {

    }

    protected ImageBase() {
    }

    protected ImageBase(final java.awt.Image source) {
        // Defaults the frame format to BMP when the caller gives none.
        this(source, ImageFormat.bmp());
    }

    protected ImageBase(final java.awt.Image source, final ImageFormat imageFormat) {
        // Builds a single page-dimension frame whose DPI comes from the image's "dpiX" and "dpiY"
        // properties. Passing false makes addFrame empty the list first, so the new object starts
        // with exactly this one frame.
        addFrame(new OneArgOperation(source, null, imageFormat,
                                     getDpi(source, "dpiX"), getDpi(source, "dpiY"),
                                     FrameDimension.page()
        ), false);
    }

    /**
     * Reads a resolution from an AWT image property. A missing or undefined property, or any value
     * that is not a Float (a Double, for instance), yields DefaultResolution.defaultValue()
     * instead.
     */
    @SuppressWarnings("NumericCastThatLosesPrecision")
    private float getDpi(final java.awt.Image image, final String name) {
        Object property = image.getProperty(name, null);
        if (property == null || Image.UndefinedProperty.equals(property) || !(property instanceof Float)) {
            return DefaultResolution.defaultValue();
        }
        return (float) property;
    }

    /**
     * When removeOld is false the list is emptied before the add; when it is true the frame is
     * appended after the existing ones.
     */
    protected void addFrame(OneArgOperation frame, boolean removeOld) {
        if (!removeOld) {
            getFrames().clear();
        }
        getFrames().add(frame);
    }

    public FrameList getFrames() {
        return frames;
    }

    /**
     * Returns the frame chosen by the list's current selection, which selectFrame changes.
     */
    protected OneArgOperation getCurrentFrame() {
        return getFrames().current();
    }

    public static ImageBase load(final String filename) {
        return load(filename, false);
    }

    /**
     * Checks the name in order: null gives ArgumentNullException, empty gives ArgumentException,
     * and a nonexistent path gives FileNotFoundException. All of this happens before any content
     * probe, so no stream is opened for bad input.
     */
    public static ImageBase load(final String fileName, final boolean useEmbedded) {
        if (fileName == null) {
            throw new ArgumentNullException();
        }
        if (fileName.length() == 0) {
            throw new ArgumentException();
        }
        if (!PathUtils2.exists(fileName)) {
            throw new FileNotFoundException(fileName);
        }

        // When the isVectorFile probe reports true the file becomes a ButtonAppearance; otherwise
        // a Bitmap2 decodes it, honouring useEmbedded.
        if (isVectorFile(fileName)) {
            return new ButtonAppearance(fileName);
        }
        return new Bitmap2(fileName, useEmbedded);
    }

    /**
     * Tries the Bitmap2 decoder first, and any Throwable from it triggers a second attempt through
     * ImageIO.
     */
    public static ImageBase load(final ImageSource imageSource) {
        try {
            return new Bitmap2(imageSource);
        } catch (Throwable ex) {
            try {
                // The failed first attempt may have consumed bytes, so the source is rewound to 0
                // before ImageIO reads it from the start.
                imageSource.setPosition(0);
                return Bitmap2.fromBufferedImage(ImageIO.read(imageSource.toInputStream()));
            } catch (IOException e) {
                // A checked IOException from the fallback is rethrown as the library's own
                // IOException type, keeping the message and cause.
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(e.getMessage(), e);
            }
        }
    }

    public static ImageBase load(final ImageSource imageSource, final boolean useEmbedded) {
        return load(imageSource, useEmbedded, true);
    }

    /**
     * ImageConverter.isRaster picks the class: true gives a ButtonAppearance, false gives a
     * Bitmap2 built with useEmbedded.
     */
    public static ImageBase load(final ImageSource imageSource, final boolean useEmbedded, final boolean validateImage) {
        if (ImageConverter.isRaster(imageSource)) {
            return new ButtonAppearance(imageSource);
        }
        return new Bitmap2(imageSource, useEmbedded);
    }

    /**
     * Opens the file just long enough to run ImageConverter.isRaster on it. A
     * FileNotFoundException while opening counts as false, and the finally block closes the stream
     * whether or not the probe succeeded.
     */
    @SuppressWarnings("deprecation")
    private static boolean isVectorFile(final String fileName) {
        ManagedFileStream fs = null;
        try {
            fs = new ManagedFileStream(fileName, 3, 1);
            return ImageConverter.isRaster(fs);
        } catch (FileNotFoundException ex) {
            //cannot read the stream
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
        return false;
    }

    /**
     * Takes bits 8 to 15 of the code when any of them is set, else returns 0. For example, 137224
     * is 0x21808, so the result is 0x18, which is 24.
     */
    public static int getBitsPerPixel(final int pixelFormat) {
        return (pixelFormat & 65280) > 0 ? (pixelFormat >> 8) & 255 : 0;
    }

    public static boolean hasAlphaFlag(final int flags) {
        return (flags & 0x10000) != 0;
    }

    public static boolean hasTranslucentFlag(final int flags) {
        return (flags & 0x40000) != 0;
    }

    public static boolean hasRealDpiFlag(final int flags) {
        return (flags & 0x80000) != 0;
    }

    public static boolean hasRealPixelSizeFlag(final int flags) {
        return (flags & 0x200000) != 0;
    }

    public static boolean isReadOnlyFlag(final int flags) {
        return (flags & 0x100000) != 0;
    }

    /**
     * Writes 2 into the out-parameter regionFlags[0], so callers must pass an array of at least
     * one element. It then returns a ColorValue built from 0, 0 and the current frame's width and
     * height.
     */
    public ColorValue getRegion(final int[] regionFlags) {
        regionFlags[0] = 2;
        return new ColorValue(0, 0, getWidth(), getHeight());
    }

    public LabelSize getEncoderParameters(Guid2 encoder) {
        throw new NotImplementedException();
    }

    /**
     * The dimension is only validated against supportedDimensions; the count returned is that of
     * all frames, whatever dimension was asked for.
     */
    @SuppressWarnings("deprecation")
    public int getFrameCount(FrameDimension dimension) {
        checkFrameDimension(dimension);
        return getFrames().count();
    }

    public CategoryList getPropertyItem(int propertyId) {
        throw new NotImplementedException();
    }

    public void selectPage(int index) {
        throw new NotImplementedException();
    }

    public void rotateFlip(final int rotateFlipType) {
        // Only BufferedImage frames can be transformed; any other Image type raises
        // NotImplementedException before any work is done.
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }
        AffineTransform rotateTransform;
        // A value of 0 leaves the image untouched, and any value outside 0 to 7 raises
        // ArgumentException. Each case pairs a rotation or mirror with a translation that moves
        // the result back into positive coordinates.
        switch (rotateFlipType) {
            case 0:
                return;
            case 1:
                // Worked through for case 1: the translation is applied first and gives (x, y -
                // h), then the 90-degree rotation gives (h - y, x). So (0,0) lands on (h,0) and
                // (w,h) on (0,w), an image h wide and w tall.
                rotateTransform = AffineTransform.getRotateInstance(Math.PI / 2);
                rotateTransform.translate(0, -getHeight());
                break;
            case 2:
                rotateTransform = AffineTransform.getScaleInstance(-1, -1);
                rotateTransform.translate(-getWidth(), -getHeight());
                break;
            case 3:
                rotateTransform = AffineTransform.getRotateInstance(-(Math.PI / 2));
                rotateTransform.translate(-getWidth(), 0);
                break;
            case 4:
                rotateTransform = AffineTransform.getScaleInstance(-1, 1);
                rotateTransform.translate(-getWidth(), 0);
                break;
            case 5:
                // No translation is needed here. Scaling by (1,-1) and then rotating by 90 degrees
                // maps (x, y) to (y, x), which keeps every point in range while swapping width and
                // height.
                rotateTransform = AffineTransform.getRotateInstance(Math.PI / 2);
                rotateTransform.scale(1, -1);
                break;
            case 6:
                rotateTransform = AffineTransform.getScaleInstance(1, -1);
                rotateTransform.translate(0, -getHeight());
                break;
            case 7:
                // For case 7 the combined mapping takes (x, y) to (h - y, w - x), so (0,0) lands
                // on (h,w) and (w,h) on (0,0).
                rotateTransform = AffineTransform.getRotateInstance(Math.PI / 2);
                rotateTransform.scale(-1, 1);
                rotateTransform.translate(-getWidth(), -getHeight());
                break;
            default:
                throw new ArgumentException();
        }
        // The transformed copy, resampled with bilinear interpolation, replaces the current
        // frame's image.
        final ImageTransform t = new ImageTransform(rotateTransform, AffineTransformOp.TYPE_BILINEAR);
        getCurrentFrame().setImage(t.apply((BufferedImage) getCurrentFrame().getImage(), null));
    }

    @Override
    @SuppressWarnings("deprecation")
    public abstract Object clone();
    /**
     * State of a multi-frame save, set only when saving turns true: the codec context, the adapter
     * stream that saveTo wrote to, the destination source, and whether closing that source belongs
     * to this object.
     */
    private CodecContext encoder = null;
    private ImageOutputStream encoderStream = null;
    /**
     * Set on every call to save(ImageSource, ImageEncoder, LabelSize). saveWithParams and
     * appendImage refuse to run while it is false.
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean saving = false;
    private ImageSource outputSource = null;
    private boolean ownsOutputSource = false;

    /**
     * Subclasses encode the current image here. save passes an adapter over sourceStream along
     * with the raw source, the codec context and the caller's parameters.
     */
    protected abstract void saveTo(ImageOutputStream imageOutputStream, final ImageSource sourceStream, final CodecContext codecContext, final LabelSize encoderParametersList);

    /**
     * Rejects a null codec before any field is touched, then builds a codec context for the
     * encoder's format id.
     */
    @SuppressWarnings("deprecation")
    public void save(final ImageSource sourceStream, final ImageEncoder codec, final LabelSize encoderParametersList) {
        if (codec == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }
        // Becomes true only when a parameter has id CODEC_PARAM and value 18. That starts a
        // multi-frame save whose context and streams outlive this call.
        saving = hasJpegParam(encoderParametersList);
        final CodecContext c = CodecContext.create(codec.getFormatId());
        c.setSaving(saving);
        try {
            final ImageOutputStreamAdapter imageOutput = new ImageOutputStreamAdapter(sourceStream);
            saveTo(imageOutput, sourceStream, c, encoderParametersList);
            // Both the adapter and the underlying source are flushed, so the written bytes reach
            // the source even when it stays open for later frames.
            imageOutput.flush();
            sourceStream.flush();
            // For a multi-frame save the context and streams are parked in fields for
            // saveWithParams and appendImage. The source is marked as not owned because the caller
            // passed it in.
            if (saving) {
                encoderStream = imageOutput;
                this.outputSource = sourceStream;
                this.ownsOutputSource = false;
                encoder = c;
            }
        } catch (IOException ex) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        } finally {
            // A single-shot save disposes its codec context here, including when saveTo throws.
            if (!saving) {
                c.dispose();
            }
        }
    }

    /**
     * Opens the file and delegates. For a single-shot save the stream is closed straight away; for
     * a multi-frame save ownership passes to this object, so saveWithParams closes it when the
     * save ends.
     */
    @SuppressWarnings("deprecation")
    public void save(String filename, ImageEncoder codec, final LabelSize encoderParametersList) {
        final ImageSource sourceStream = new ManagedFileStream(filename, 2);
        save(sourceStream, codec, encoderParametersList);
        if (!saving) {
            sourceStream.close();
        } else {
            this.ownsOutputSource = true;
        }
    }

    /**
     * Re-encodes the image to the file in its own raw format.
     */
    @SuppressWarnings("deprecation")
    public void saveTo(final String filename) {
        save(filename, getRawFormat());
    }

    /**
     * Encodes into an in-memory ByteArrayStream, rewinds it and copies all of its bytes to
     * outputStream in one write. The length is cast to int, and outputStream is neither flushed
     * nor closed here.
     */
    @SuppressWarnings("deprecation")
    public void save(final OutputStream outputStream, final ImageFormat imageFormat) throws IOException {
        final ImageSource inputStream = new ByteArrayStream();
        save(inputStream, imageFormat);
        inputStream.setPosition(0);

        final byte[] imageData = new byte[(int) inputStream.getLength()];
        inputStream.read(imageData, 0, imageData.length);
        outputStream.write(imageData, 0, imageData.length);
    }

    @SuppressWarnings("deprecation")
    public void save(final ImageSource sourceStream, final ImageFormat imageFormat) {
        saveInternal(sourceStream, imageFormat, true);
    }

    /**
     * Same as save(ImageSource, ImageFormat) but with the encoder check switched off; the
     * file-name overload uses it.
     */
    @SuppressWarnings("deprecation")
    private void saveUnchecked(final ImageSource sourceStream, final ImageFormat imageFormat) {
        saveInternal(sourceStream, imageFormat, false);
    }

    private void saveInternal(final ImageSource sourceStream, final ImageFormat imageFormat, boolean check) {
        // Icon output is kept only for images whose raw format is already icon; for any other
        // image an icon request is written as PNG instead.
        ImageFormat format = imageFormat;
        if (!(getRawFormat().getGuid().equals(ImageFormat.icon().getGuid())) && ImageFormat.icon().getGuid().equals(imageFormat.getGuid())) {
            format = ImageFormat.png();
        }

        // The encoder is looked up through the codec registered for the final format.
        ImageEncoder enc = CodecContext.findEncoder(CodecContext.findCodec(format));

        // With check on, an encoder whose format id differs from the codec's raises
        // ArgumentNullException, whose message names the format guid and the encoder's name and
        // version.
        if (check && enc != null && !enc.getFormatId().equals(CodecContext.findCodec(format).getFormatId())) {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString()
                                            + ") codec=" + enc.getName() + ":" + enc.getVersion());
        }

        // No encoder parameters are passed, so hasJpegParam sees nothing and this path is always a
        // single-shot save.
        save(sourceStream, enc, null);
    }

    public void setResolution(final float dpiX, final float dpiY) {
        // NaN needs its own test because every comparison with NaN is false, so dpiX <= 0 alone
        // would let NaN through.
        if (dpiX <= 0 || dpiY <= 0 || Float.valueOf(dpiX).isNaN() || Float.valueOf(dpiY).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }
        getCurrentFrame().setDpiX(dpiX);
        getCurrentFrame().setDpiY(dpiY);

        // 1 << 12 is 4096, the ImageFlags.HasRealDPI bit.
        flags |= 1 << 12;
    }

    @SuppressWarnings("deprecation")
    public void save(final String filename, final ImageFormat imageFormat) {
        // The file stream is closed in finally even if encoding throws.
        ImageSource stream = new ManagedFileStream(filename, 2);
        try {
            saveUnchecked(stream, imageFormat);
        } finally {
            stream.close();
        }
    }

    /**
     * Continues or ends a multi-frame save begun by save with the value-18 parameter. Without such
     * a save in progress it throws InvalidOperationException.
     */
    public void saveWithParams(final LabelSize encoderParametersList) {
        if (encoderParametersList == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (saving) {
            // A codec parameter with value 20 ends the save: pending parameters are discarded, and
            // the finally block releases the context and streams.
            final boolean endSaving = hasPdfParam(encoderParametersList);
            try {
                if (endSaving) {
                    encoder.discardParams();
                } else {
                    // Otherwise the parameters must match the active format (23 for TIFF, 21 for
                    // GIF, 22 for icon), or ArgumentException is thrown.
                    if (!supports(encoder, encoderParametersList)) {
                        throw new ArgumentException("Parameter is not valid.", "encoderParams");
                    }

                    // The current frame is tagged with pixel format, resolution and parameters,
                    // then handed to the encoder as the next frame.
                    OneArgOperation frame = getCurrentFrame();
                    putParams(encoderParametersList, frame);
                    encoder.setParams(frame);
                }
            } finally {
                // Teardown runs in finally, so the context and streams are released even if
                // discardParams throws.
                if (endSaving) {
                    encoder.setSaving(false);
                    encoder.dispose();
                    encoder = null;
                    // Flush and close failures are swallowed so the rest of the teardown still
                    // runs. The destination is closed only when the file-name overload opened it;
                    // a caller-supplied source is flushed but left open.
                    if (encoderStream != null) {
                        try {
                            encoderStream.flush();
                            encoderStream.close();
                            encoderStream = null;
                        } catch (IOException e) { //NOPMD
                            //ignore
                        }
                        try {
                            outputSource.flush();
                            if (ownsOutputSource) {
                                outputSource.close();
                            }
                            outputSource = null;
                        } catch (com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException e) {
                            //ignore
                        }
                    }
                }
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }

    }

    /**
     * Adds another image's current frame to a multi-frame save in progress. A null image or null
     * parameter list is rejected before the saving state is checked.
     */
    public void appendImage(final ImageBase image, final LabelSize encoderParametersList) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (encoderParametersList == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (saving) {
            // The parameters must fit the active format, as in saveWithParams. An image whose
            // frame list is empty is passed over without error.
            if (supports(encoder, encoderParametersList)) {

                final FrameList appendFrames = image.getFrames();
                if (appendFrames != null && appendFrames.count() > 0) {

                    final OneArgOperation frame = appendFrames.current();
                    putParams(encoderParametersList, frame);
                    encoder.setParams(frame);
                }
            } else {
                throw new ArgumentException("Parameter is not valid.", "encoderParams");
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    private boolean hasJpegParam(final LabelSize encoderParametersList) {
        return hasParam(encoderParametersList, 18);
    }

    /**
     * Maps the context's format to the codec value it accepts: TIFF needs 23, GIF 21 and icon 22.
     * Any other format accepts no further frames.
     */
    private boolean supports(final CodecContext codecContext, final LabelSize encoderParametersList) {
        if (codecContext.getFormat().equals(ImageFormat.tiff())) {
            return hasTiffParam(encoderParametersList);
        }
        if (codecContext.getFormat().equals(ImageFormat.gif())) {
            return hasGifParam(encoderParametersList);
        }
        if (codecContext.getFormat().equals(ImageFormat.icon())) {
            return hasPngParam(encoderParametersList);
        }
        return false;
    }

    private boolean hasPdfParam(final LabelSize encoderParametersList) {
        return hasParam(encoderParametersList, 20);
    }

    private boolean hasTiffParam(final LabelSize encoderParametersList) {
        return hasParam(encoderParametersList, 23);
    }

    private boolean hasGifParam(final LabelSize encoderParametersList) {
        return hasParam(encoderParametersList, 21);
    }

    private boolean hasPngParam(final LabelSize encoderParametersList) {
        return hasParam(encoderParametersList, 22);
    }

    /**
     * Scans the whole list, treating a null list or null parameter array as absent. A match needs
     * id CODEC_PARAM and a value equal to processingCode, and a null element raises
     * ArgumentNullException even after a match has been found.
     */
    private boolean hasParam(final LabelSize encoderParametersList, final int processingCode) {
        boolean has = false;

        if (encoderParametersList != null && encoderParametersList.getParameters() != null) {
            for (EncoderParameter param : encoderParametersList.getParameters()) {
                if (param != null) {
                    if (param.getId().equals(EncoderParameterId.CODEC_PARAM) && param.getValue() == processingCode) {
                        has = true;
                    }
                } else {
                    throw new ArgumentNullException("param can't be null");
                }
            }
        }

        return has;
    }

    /**
     * Stores the pixel format, the bits per pixel derived from it and the effective resolution as
     * frame attributes. A stored DPI at or below 1 is replaced by the default.
     */
    protected void putParams(LabelSize encoderParametersList, OneArgOperation frame) {
        int pixelFormat = getPixelFormat();
        frame.putAttribute("pixelFormat", pixelFormat);
        frame.putAttribute("bitspPixel", getBitsPerPixel(pixelFormat));
        frame.putAttribute("dpiX", getHorizontalResolution());
        frame.putAttribute("dpiY", getVerticalResolution());

        // Each parameter becomes a four-element array of guid, value, value count and value type,
        // kept in order under "encoderParameters". Unlike hasParam, this assumes a non-null array
        // with no null elements.
        if (encoderParametersList != null) {
            final EncoderParameter[] params = encoderParametersList.getParameters();
            Object[] value = new Object[params.length];
            int counter = 0;
            for (EncoderParameter param : params) {
                Object[] paramValues = new Object[]{param.getId().getGuid(), param.getValue(), param.getNumberOfValues(), param.getValueType()};
                value[counter++] = paramValues;
            }
            frame.putAttribute("encoderParameters", value);
        }
    }

    /**
     * The dimension must be supported by the raw format. An index outside 0 to count-1 raises
     * ExternalException rather than an index error, and success returns 0.
     */
    public int selectFrame(final FrameDimension frameDimension, final int frameIndex) {
        checkFrameDimension(frameDimension);

        if (frameIndex >= 0 && frameIndex < getFrames().count()) {
            getFrames().select(frameIndex);
            return 0;
        }
        throw new ExternalException("A generic error occurred in GDI+.");
    }

    public void setPropertyItem(CategoryList item) {
        throw new NotImplementedException();
    }

    /**
     * Raster formats get flags computed from the current color model, vector formats get a fixed
     * value, and a format that is neither raises IllegalStateException.
     */
    public int getFormatFlag() {
        if (getRawFormat().isRaster()) {
            return computeFlags();
        } else if (getRawFormat().isVector()) {
            return 327683;
        } else {
            throw new IllegalStateException("unknown type of image");
        }
    }

    /**
     * JPEG images whose RGB color model has 24-bit pixels are reported as YCbCr; every other model
     * reports its color space type unchanged.
     */
    @SuppressWarnings("deprecation")
    private int getColorType(final ColorModel cm) {
        if (getRawFormat().equals(ImageFormat.jpeg()) && cm.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
            if (cm.getPixelSize() == 24) {
                return ColorSpace.TYPE_YCbCr;
            }
        }
        return cm.getColorSpace().getType();
    }

    /**
     * Assumes the current frame holds a BufferedImage, since the cast throws otherwise. The values
     * 16, 32, 64 and 128 are the ColorSpaceRGB, ColorSpaceCMYK, ColorSpaceGRAY and ColorSpaceYCBCR
     * bits of ImageFlags.
     */
    @SuppressWarnings("deprecation")
    private int computeFlags() {
        final ColorModel cm = ((BufferedImage) getCurrentFrame().getImage()).getColorModel();
        int colorType = getColorType(cm);

        if (colorType == ColorSpace.TYPE_RGB) {
            flags |= 16;
        } else if (colorType == ColorSpace.TYPE_CMYK) {
            flags |= 32;
        } else if (colorType == ColorSpace.TYPE_GRAY) {
            flags |= 64;
        } else if (colorType == ColorSpace.TYPE_YCbCr) {
            flags |= 128;
        }

        if (cm.hasAlpha()) {
            flags |= ImageFlags.HasAlpha;
        }

        // This method never sets HasRealDPI for memory BMPs; for other formats a positive DPI on
        // either axis is enough.
        if (!getRawFormat().equals(ImageFormat.memoryBmp()) && (getCurrentFrame().getDpiX() > 0 || getCurrentFrame().getDpiY() > 0)) {
            flags |= ImageFlags.HasRealDPI;
        }
        if (getRawFormat().equals(ImageFormat.jpeg())) {
            flags |= ImageFlags.PartiallyScalable;
        }
        return flags;
    }

    public Guid2[] getFrameDimensions() {
        // Reports a single dimension, that of the current frame.
        return new Guid2[]{getCurrentFrame().getDimension().guid()};
    }

    public int getHeight() {
        return getCurrentFrame().getImage().getHeight(null);
    }

    public float getHorizontalResolution() {
        // A stored resolution of 1 or less is treated as unset and the default is returned.
        // getVerticalResolution follows the same rule.
        if (getCurrentFrame().getDpiX() <= 1) {
            return DefaultResolution.defaultValue();
        }
        return getCurrentFrame().getDpiX();
    }

    public ColorTable getPalette() {
        // Indexed images expose their real palette. For other color models, pixel format 198659
        // gets a 256-entry table and everything else the default table.
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }
        final ColorModel colorModel = ((BufferedImage) getCurrentFrame().getImage()).getColorModel();
        if (colorModel instanceof IndexColorModel) {
            return buildPalette((IndexColorModel) colorModel);
        } else {
            if (getPixelFormat() == 198659) {
                return ColorTable.ofSize(256);
            }
            return ColorTable.defaultTable();
        }
    }

    private ColorTable buildPalette(IndexColorModel cm) {
        // For pixel format 196865 from a PNG the palette flags are 0. Otherwise value 1 needs both
        // an alpha-capable color model and bit 262144 in the pixel format, value 2 marks 196865,
        // and value 4 marks any format other than 196865 and 197634. For example, 198659 without
        // alpha gives 4.
        final int rawPixel = getPixelFormat();
        if (rawPixel == 196865 && ImageFormat.png().equals(getCurrentFrame().getFormat())) {
            return ColorTable.ofFlags(0, buildColors(cm));
        }

        return ColorTable.ofFlags(
                (cm.hasAlpha() && ImagingUtils.hasFlag(rawPixel, 262144) ? 1 : 0)
                | (rawPixel == 196865 ? 2 : 0)
                | (rawPixel != 196865 && rawPixel != 197634 ? 4 : 0),
                buildColors(cm));
    }

    private ArgbColor[] buildColors(IndexColorModel cm) {
        // Creates one ArgbColor per color-map entry, converted from the packed ARGB int that
        // IndexColorModel.getRGB returns.
        final ArgbColor[] colors = (ArgbColor[]) Array2.asArray(Array2.newArray(TypeHelper.arrayTypeOf(ArgbColor.class), cm.getMapSize()));
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ArgbColor.fromArgb(cm.getRGB(i));
        }
        return colors;
    }

    public void setPalette(final ColorTable colorTable) {
        // Only indexed images are changed; a BufferedImage with any other color model is left as
        // it is, with no error.
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }
        final BufferedImage image = (BufferedImage) getCurrentFrame().getImage();
        ColorModel colorModel = image.getColorModel();
        if (colorModel instanceof IndexColorModel) {
            applyPalette(colorTable, image, (IndexColorModel) colorModel);
        }
    }

    private void applyPalette(final ColorTable colorTable, final BufferedImage image, IndexColorModel icm) {
        // When any new entry is fully transparent and the old map has fewer than four components,
        // a fourth component is added so that alpha can be stored.
        final boolean hasTransparent = hasTransparentEntry(colorTable);
        int numComponents = icm.getNumComponents();
        if (numComponents < 4 && hasTransparent) {
            numComponents++;
        }
        final byte[] buffer = new byte[icm.getMapSize() * numComponents];

        final ArgbColor[] colors = colorTable.getColors();
        for (int i = 0; i < icm.getMapSize(); i++) {
            // Colors repeat when the table is shorter than the map; with a 256-entry map and a
            // 2-color table, entries alternate between the two colors. An empty table makes i % 0
            // throw ArithmeticException.
            final ArgbColor color = colors[i % colors.length];
            buffer[(i * numComponents)] = color.red();
            buffer[(i * numComponents) + 1] = color.green();
            buffer[(i * numComponents) + 2] = color.blue();
            if (numComponents > 3) {
                buffer[(i * numComponents) + 3] = color.alpha();
            }
        }

        // The new model keeps the old pixel size and map size, and is marked as having alpha if
        // the old one did or a transparent entry was found.
        replaceImage(image, new IndexColorModel(
                icm.getPixelSize(),
                icm.getMapSize(),
                buffer,
                0,
                hasTransparent || icm.hasAlpha()
        ));
    }

    /**
     * The new image copies the current pixel indices as they are and uses the new color model.
     */
    private void replaceImage(final BufferedImage image, final IndexColorModel icm) {
        // copyData(null) makes a fresh raster, so the new image does not share pixel storage with
        // the old one.
        final BufferedImage buffer = new BufferedImage(icm, image.copyData(null), image.isAlphaPremultiplied(), null);
        getCurrentFrame().setImage(buffer);
    }

    /**
     * Returns true as soon as any entry has alpha 0; partly transparent entries do not count.
     */
    private boolean hasTransparentEntry(ColorTable colorTable) {
        final ArgbColor[] colors = colorTable.getColors();
        for (final ArgbColor c : colors) {
            if (c.alpha() == 0x00) {
                return true;
            }
        }
        return false;
    }

    public IntSize getSize() {
        return new IntSize(getWidth(), getHeight());
    }

    protected abstract java.awt.Image[] copyImages(final java.awt.Image[] imagePages);

    /**
     * getPixelFormat, getPalette, putParams and resize all read this code.
     */
    protected abstract int getPixelFormatCode();

    /**
     * Pixel formats are BufferedImage TYPE_ constants. For type 12 the
     * compression picks the result: 1 gives 196865, 8 gives 198659, and anything else gives
     * 197634. Unknown types give 0.
     */
    protected static int toRawFormat(final int pixelFormat, final int compressionType) {
        // Types 13 and 10, and type 12 with compression 8, all share 198659, so this mapping is
        // not one-to-one.
        switch (pixelFormat) {
            case 13:
                return 198659;
            case 12:
                switch (compressionType) {
                    case 1:
                        return 196865;
                    case 8:
                        return 198659;
                    default:
                        return 197634;
                }
            case 11:
                return 1052676;
            case 10:
                return 198659;
            case 9:
                return 135173;
            case 8:
                return 135174;
            case 5:
                return 137224;
            case 3:
            case 7:
                return 925707;
            case 1:
                return 139273;
            case 2:
            case 6:
                return 2498570;
            default:
                return 0;
        }
    }

    /**
     * Inverse lookup of toRawFormat, lossy wherever several types share a code: 198659 always
     * comes back as 13, 925707 as 7, 2498570 as 6, and both 196865 and 197634 as 12. For example,
     * toRawFormat(10, 0) is 198659, which maps back to 13. Unknown codes give 2.
     */
    public static int toPixelFormatCode(final int rawFormatCode) {
        switch (rawFormatCode) {
            case 2498570:
                return 6;
            case 139273:
                return 1;
            case 135173:
                return 9;
            case 135174:
                return 8;
            case 137224:
                return 5;
            case 925707:
                return 7;
            case 1052676:
                return 11;
            case 198659:
                return 13;
            case 197634:
            case 196865:
                return 12;
            default:
                return 2;
        }
    }

    public int getPixelFormat() {
        return getPixelFormatCode();
    }

    public int[] getPropertyIdList() {
        throw new NotImplementedException();
    }

    public CategoryList[] getPropertyItems() {
        throw new NotImplementedException();
    }

    public ImageFormat getRawFormat() {
        return getCurrentFrame().getFormat();
    }

    public Size2 getFrameDimensionsList() {
        return new Size2(getWidth(), getHeight());
    }

    public float getVerticalResolution() {
        if (getCurrentFrame().getDpiY() <= 1) {
            return DefaultResolution.defaultValue();
        }
        return getCurrentFrame().getDpiY();
    }

    public int getWidth() {
        return getCurrentFrame().getImage().getWidth(null);
    }

    /**
     * Negative sizes, or a positive width with zero height, raise OutOfMemoryException, while zero
     * by zero passes. Scaling uses Image.getScaledInstance with SCALE_DEFAULT, and the result
     * keeps this image's raw format and pixel format code.
     */
    public ImageBase resize(final int newWidth, final int newHeight, final ImageCondition condition, final PlatformInfo resizeType) {
        if (newWidth < 0 || newHeight < 0 || newWidth > 0 && newHeight == 0) {
            throw new OutOfMemoryException();
        }
        return fromImage(getCurrentFrame().getImage().getScaledInstance(newWidth, newHeight, java.awt.Image.SCALE_DEFAULT), getRawFormat(), getPixelFormatCode());
    }

    static ImageBase fromImage(Image source, ImageFormat format, int pixelFormat) {
        // A BufferedImage is wrapped as it is; any other Image is first drawn onto a new
        // BufferedImage of the requested pixel format and its own size.
        if (source instanceof BufferedImage) {
            return new Bitmap2(source, format);
        }
        BufferedImage target = BitmapFactory.create(source.getWidth(null), source.getHeight(null), pixelFormat);
        Graphics2D graphics2D = target.createGraphics();
        graphics2D.drawImage(source, 0, 0, null);
        graphics2D.dispose();
        return new Bitmap2(target, format);
    }

    /**
     * Reads the whole input into memory in 10 KB chunks until end of stream, then gives ImageIO a
     * stream over those bytes. The input itself is not closed.
     */
    @SuppressWarnings("deprecation")
    public static ImageInputStream createImageInputStream(final InputStream input) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int read;
        byte[] buffer = new byte[1024 * 10];
        while ((read = input.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
        out.close();
        byte[] bytes = out.toByteArray();
        return ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
    }

    /**
     * The same buffering in the other direction: the ImageInputStream is drained to its end and
     * replaced by an in-memory InputStream, leaving the source open.
     */
    @SuppressWarnings("deprecation")
    public static InputStream toInputStream(final ImageInputStream imageInputStream) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int read;
        byte[] buffer = new byte[1024 * 10];
        while ((read = imageInputStream.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
        out.close();
        byte[] bytes = out.toByteArray();
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Compares by guid against supportedDimensions, and an unsupported dimension raises
     * ExternalException.
     */
    @SuppressWarnings("deprecation")
    private void checkFrameDimension(final FrameDimension frameDimension){
        for (FrameDimension d:supportedDimensions()){
            if(Guid2.areEqual(frameDimension.guid(), d.guid())){
                return;
            }
        }
        throw new ExternalException("A generic error occurred in GDI+.");
    }

    /**
     * TIFF, and every format not listed, support only page; GIF supports only time; icon supports
     * page, resolution and time.
     */
    @SuppressWarnings("deprecation")
    private FrameDimension[] supportedDimensions(){
        ImageFormat format = getRawFormat();
        if (format.equals(ImageFormat.tiff())){
            return new FrameDimension[]{FrameDimension.page()};
        }else if (format.equals(ImageFormat.gif())){
            return new FrameDimension[]{FrameDimension.time()};
        }else if (format.equals(ImageFormat.icon())){
            return new FrameDimension[]{FrameDimension.page(), FrameDimension.resolution(), FrameDimension.time()};
        }else{
            return new FrameDimension[]{FrameDimension.page()};
        }
    }

    /**
     * Returns null for a null argument; otherwise returns the AWT image of the argument's current
     * frame.
     */
    @SuppressWarnings({"deprecation", "AccessingNonPublicFieldOfAnotherObject"})
    public static java.awt.Image getNativeImage(final ImageBase image) {
        if (image == null) {
            return null;
        }
        return image.getFrames().current().getImage();
    }



}
