package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.port.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.port.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.port.dotnet.system.exceptions.IoException;
import com.belvovio.viewer.internal.port.dotnet.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.imageio4.RasterImageCodec;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.geometry.GraphicsUtils2;
import com.belvovio.viewer.internal.imaging3.FormatId;
import com.belvovio.viewer.internal.imaging3.FormatInfo;
import com.belvovio.viewer.internal.imaging3.FrameArray;
import com.belvovio.viewer.internal.imaging3.FrameDimension2;
import com.belvovio.viewer.internal.imaging3.FrameInfo;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.imaging3.MetafileImage;
import com.belvovio.viewer.internal.imaging3.Palette;
import com.belvovio.viewer.internal.imaging3.PixelFormat2;
import com.belvovio.viewer.internal.imaging3.RasterImage2;
import com.belvovio.viewer.internal.imaging3.RasterImageCollection;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.Holder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Image is the abstract base class for any type of .Net-supported image.
 */
public abstract class ImageWriter2 implements Cloneable, CloseableIterator {
    /**
     * Image frames
     */
    private final RasterImageCollection frames;
    /**
     * Image flags
     */
    protected int flags = 0;
    /**
     * Indicates that the image is being written in sequence (multi-frame) mode
     */
    protected boolean writing = false;

    /**
     * These three are set only by saveEncoded in sequence mode. They stay set until a flush
     * parameter reaches setEncoderParams, which disposes the codec and closes the stream.
     */
    private RasterImageCodec encoderContext = null;
    private ImageOutputStream outputStream = null;
    private Stream2 outputSource = null;


    /**
     * Release all resources used by the image
     */
    @Override
    public void dispose() {
        // Does not end a sequence write: the codec and output stream are released only by a flush
        // parameter passed to setEncoderParams.
        frames.clear();
    }

    /**
     * Creates an image without frames
     */
    protected ImageWriter2() {
        frames = new RasterImageCollection();
    }

    /**
     * Creates an image holding a single frame
     *
     * @param img      the image to select for
     * @param imageFmt the format to use
     */
    protected ImageWriter2(Image img, ImageFormat2 imageFmt) {
        frames = new RasterImageCollection();
        addFrame(new RasterImage2(img, null, imageFmt, readDpiProperty(img, "dpiX"), readDpiProperty(img, "dpiY"),
                FrameDimension2.getPage()), false);
    }

    /**
     * Falls back to the default DPI when the property is absent, undefined or not a Float; a
     * Double value also falls back.
     */
    private float readDpiProperty(Image img, String name) {
        Object val = img.getProperty(name, null);
        return val == null || Image.UndefinedProperty.equals(val) || !(val instanceof Float)
                ? GraphicsUtils2.getDefaultDpi() : (float) val;
    }

    /**
     * Adds a frame to this image
     *
     * @param frame       the frame
     * @param makeCurrent {@code false} to remove the existing frames first.
     */
    protected void addFrame(RasterImage2 frame, boolean makeCurrent) {
        // With false the collection is cleared, so the new frame becomes the only one. With true
        // it is appended.
        if (!makeCurrent) {
            getFrames().clear();
        }
        getFrames().add(frame);
    }

    /**
     * Gets frames associated with this image
     *
     * @return the frame collection
     */
    public RasterImageCollection getFrames() {
        return frames;
    }

    /**
     * Gets the current frame
     *
     * @return RasterImage2
     */
    public RasterImage2 getCurrentFrame() {
        return getFrames().getCurrent();
    }

    /**
     * Creates an {@code Image} object from image data held by the provided
     * input stream.
     *
     * @param input the image input stream
     * @return the {@code Image} object
     */
    public static ImageWriter2 open(Stream2 input) {
        return openStream(input, false);
    }

    /**
     * Creates an {@code Image} object from image data held by the provided
     * input stream.
     *
     * @param input       the image input stream
     * @param inputBpmStm option passed to the raster image
     * @return the {@code Image} object
     */
    public static ImageWriter2 openStream(Stream2 input, boolean inputBpmStm) {
        return createImage(input, inputBpmStm, true);
    }

    public static ImageWriter2 createImage(Stream2 input, boolean inputBpmStm, boolean writing) {
        // check metafile formats
        if (ColorMath.isMetafile(input))
            return new MetafileImage(input);
        return new RasterBitmap(input, inputBpmStm);
    }

    /**
     * Bits 8 to 15 hold the bit count, so 0x1800 gives 24. A value with those bits clear gives 0.
     */
    public static int getBitsPerPixel(int pixelFormat) {
        return (pixelFormat & 0xff00) > 0 ? (pixelFormat >> 8) & 0xff : 0;
    }

    /**
     * Checks bit 16 of the given flags.
     *
     * @param flags32 the flags.
     * @return whether the image has this flag set.
     */
    public static boolean hasFlag16(int flags32) {
        return (flags32 & 0x10000) != 0;
    }

    /**
     * Checks bit 18 of the given flags.
     *
     * @param flags32 the flags.
     * @return whether the image has this flag set.
     */
    public static boolean hasFlag18(int flags32) {
        return (flags32 & 0x40000) != 0;
    }

    /**
     * Gets the bounds of this image.
     *
     * @param dimID receives the frame dimension ID
     * @return Size
     */
    public FloatRectangle getSize(Holder<Integer> dimID) {
        // The dimension id is always 2, and the rectangle always starts at the origin.
        dimID.value = 2;
        return new FloatRectangle(0.0F, 0.0F, getWidth56(), getHeight50());
    }

    /**
     * Gets the bounds of this image.
     *
     * @param dimID receives the frame dimension ID in its first element
     * @return Size
     */
    public FloatRectangle getSizeArray(int[] dimID) {
        dimID[0] = 2;
        return new FloatRectangle(0.0F, 0.0F, getWidth56(), getHeight50());
    }

    /**
     * Saves to stream the image using the specific encoder in the given data format.
     *
     * @param makeLipImageOutputStream output stream to write to
     * @param input      stream to save image to
     * @param codec      encoder to use
     * @param jpegParams parameters
     */
    protected abstract void writeImage(ImageOutputStream makeLipImageOutputStream, Stream2 input, RasterImageCodec codec,
                                       FrameArray jpegParams);

    /**
     * Saves to stream the image using a specific encoder providing a list of
     * parameters.
     *
     * @param input      stream to save image to
     * @param fi         encoder to use
     * @param jpegParams parameters
     */
    public void saveEncoded(Stream2 input, FormatInfo fi, FrameArray jpegParams) {
        if (fi == null) {
            throw new ArgumentNullException3("encoder", "Value cannot be null.");
        }
        // Parameter 18 alone selects sequence mode. It also decides whether the codec and stream
        // outlive this call.
        writing = hasFlag18Param(jpegParams);
        RasterImageCodec ic = RasterImageCodec.writerFor(fi.getFormatGuid().copy());
        ic.setSequenceMode(writing);
        try {
            // The cache stream wraps the caller's stream. In sequence mode it stays open so later
            // frames can be added.
            ImageOutputStream ios = new MemoryCacheImageOutputStream(input.getOutputStream());
            writeImage(ios, input, ic, jpegParams);
            ios.flush();
            input.flush();
            // Kept for setEncoderParams and appendFrame, which write further frames through the
            // same codec and stream.
            if (writing) {
                outputStream = ios;
                outputSource = input;
                encoderContext = ic;
            }
        } catch (IOException ex) {
            // The checked IOException is rethrown as the port exception, keeping the cause.
            throw new IoException(ex.getMessage(), ex);
        } finally {
            // dispose codec when not sequence mode is set
            if (!writing) {
                // Runs after an exception as well, so a single-image save disposes its codec
                // either way.
                ic.dispose11();
            }
        }
    }

    /**
     * Saves to stream the image in the given image format.
     *
     * @param input  stream to save image to
     * @param format target image format
     */
    public void save(Stream2 input, ImageFormat2 format) {
        saveInternal(input, format, true);
    }

    /**
     * Saves to stream the image in the given image format.
     *
     * @param input          stream to save image to
     * @param format         target image format
     * @param raiseExceptions raise exceptions
     */
    private void saveInternal(Stream2 input, ImageFormat2 format, boolean raiseExceptions) {
        // icon output is kept only for icon sources, other images are saved as png
        if (!getEncoderType().getGuid().equals(ImageFormat2.getIcon().getGuid())
                && ImageFormat2.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getPng();
        }

        FormatInfo fi = RasterImageCodec.findEncoder(
                RasterImageCodec.idOf(format).copy());
        // A found encoder whose format id differs from the requested one is rejected here. A null
        // encoder passes through, and saveEncoded then rejects it.
        if (raiseExceptions && fi != null && !fi.getFormatGuid().equals(RasterImageCodec.idOf(format).copy()))
            throw new ArgumentNullException3(
                    "codec not found (" + format.getGuid().toString() + ") codec=" + fi.getMimeType() + ":" + fi.getContainerGuid());
        // Null parameters mean no sequence mode, so the codec is disposed after this single write.
        saveEncoded(input, fi, null);
    }

    /**
     * Sets the resolution of the current frame.
     *
     * @param horizontal resolution
     * @param vertical   resolution
     */
    public void setResolution(float horizontal, float vertical) {
        if ((horizontal <= 0) || (vertical <= 0)
                || (Float.valueOf(horizontal).isNaN())
                || (Float.valueOf(vertical).isNaN()))
            throw new ArgumentException("Parameter is not valid");
        getCurrentFrame().setHorizontalResolution(horizontal);
        getCurrentFrame().setVerticalResolution(vertical);
        this.flags |= 0x1000;
    }

    /**
     * Saves additional frames when working in sequence mode or finishes
     * encoding. Use same Save method arguments to add frames.
     *
     * @param encoderParams parameters. A flush parameter stops
     *                      writing in sequence mode.
     */
    public void setEncoderParams(FrameArray encoderParams) {
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (writing) {
            // Parameter 20 marks a flush: it ends the sequence instead of writing a frame.
            boolean hasFlag20 = hasFlag20Param(encoderParams);

            try {
                if (hasFlag20) { // it is a flush
                    encoderContext.endWriteSequence3();
                } else {
                    // Each format needs its own parameter id: TIFF 23, GIF 21, icon 22. Any other
                    // format is always rejected.
                    if (!supportsParams(encoderContext, encoderParams)) {
                        throw new ArgumentException("Parameter is not valid.", "encoderParams");
                    }

                    // Writes this image's current frame, with this image's pixel format and
                    // resolution attached first.
                    RasterImage2 curFrame = getCurrentFrame();
                    writeMetadata(encoderParams, curFrame);
                    encoderContext.writeSequenceFrame(curFrame);
                }
            } finally {
                // Cleanup also runs when endWriteSequence3 throws, so the codec is released and
                // the stream closed either way.
                if (hasFlag20) {
                    encoderContext.setSequenceMode(false);
                    encoderContext.dispose11();
                    encoderContext = null;

                    // The stream is flushed before closing so cached bytes reach the caller's
                    // stream. Errors here are swallowed.
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                            outputStream = null;
                        } catch (IOException ignored) {
                            // ignore
                        }

                        // A separate try, so the caller's stream is still flushed after a failure
                        // on the cache stream.
                        try {
                            outputSource.flush();
                            outputSource = null;
                        } catch (IoException ignored) {
                            // ignore
                        }
                    }
                }
            }
        } else {
            // Without a prior save that passed parameter 18, there is no open codec to write to.
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    /**
     * Saves additional frames when are working in sequence mode. Use same save
     * method arguments to add frames.
     *
     * @param ti            source
     * @param encoderParams parameters
     */
    public void appendFrame(ImageWriter2 ti, FrameArray encoderParams) {
        if (ti == null) {
            throw new ArgumentNullException3("image");
        }

        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (writing) {
            if (!supportsParams(encoderContext, encoderParams))
                throw new ArgumentException("Parameter is not valid.", "encoderParams");

            // Only the source's current frame is written. A null or empty collection writes
            // nothing and throws nothing.
            RasterImageCollection rifc = ti.getFrames();
            if (rifc != null && rifc.size() > 0) {
                RasterImage2 frame = rifc.getCurrent();
                // The metadata uses this image's pixel format and resolution, not those of ti.
                writeMetadata(encoderParams, frame);
                encoderContext.writeSequenceFrame(frame);
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    private boolean hasFlag18Param(FrameArray encoderParams) {
        return hasParameter(encoderParams, 18);
    }

    private boolean supportsParams(RasterImageCodec ic, FrameArray encoderParams) {
        if (ic.getFormat().equals(ImageFormat2.getTiff())) {
            return hasFlag23Param(encoderParams);
        } else if (ic.getFormat().equals(ImageFormat2.getGif())) {
            return hasFlag21Param(encoderParams);
        } else if (ic.getFormat().equals(ImageFormat2.getIcon())) {
            return hasFlag22Param(encoderParams);
        } else {
            return false;
        }
    }

    private boolean hasFlag20Param(FrameArray encoderParams) {
        return hasParameter(encoderParams, 20);
    }

    private boolean hasFlag23Param(FrameArray encoderParams) {
        return hasParameter(encoderParams, 23);
    }

    private boolean hasFlag21Param(FrameArray encoderParams) {
        return hasParameter(encoderParams, 21);
    }

    private boolean hasFlag22Param(FrameArray encoderParams) {
        return hasParameter(encoderParams, 22);
    }

    /**
     * True when any entry owned by FormatId.septenaryId has the given id. Null parameters or a
     * null entry array give false.
     */
    private boolean hasParameter(FrameArray encoderParams, int paramId) {
        boolean result = false;
        if (encoderParams != null && encoderParams.getFrames() != null) {
            // Scans every entry without stopping at a match, so a null entry anywhere throws.
            for (FrameInfo param : encoderParams.getFrames()) {
                if (param == null) {
                    throw new ArgumentNullException3("param can't be null");
                }
                if (param.getOwner().equals(FormatId.septenaryId) && param.getId() == paramId) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Stores pixel format, bits per pixel and resolution as frame properties. When parameters are
     * given, it also stores one group per parameter.
     */
    protected void writeMetadata(FrameArray encoderParams, RasterImage2 curFrame) {
        int pixelFormat = getPixelFormat();
        curFrame.setProperty("pixelFormat", pixelFormat);
        curFrame.setProperty("bitspPixel", getBitsPerPixel(pixelFormat));
        curFrame.setProperty("dpiX", getDpiX());
        curFrame.setProperty("dpiY", getDpiY());
        if (encoderParams != null) {
            // Entries are not null-checked here. Both shown callers first pass the list through
            // hasParameter, which throws on a null entry.
            FrameInfo[] fiar = encoderParams.getFrames();
            Object[] paramGroup2 = new Object[fiar.length];
            int i = 0;
            for (FrameInfo fi : fiar) {
                // Group layout is owner guid, id, y scale, x scale; y comes before x.
                Object[] paramGroup3 = new Object[4];
                paramGroup3[0] = fi.getOwner().getGuid();
                paramGroup3[1] = fi.getId();
                paramGroup3[2] = fi.getYScale();
                paramGroup3[3] = fi.getXScale();
                paramGroup2[i++] = paramGroup3;
            }
            curFrame.setProperty("encoderParameters", paramGroup2);
        }
    }

    /**
     * Returns the height in pixels of this image.
     *
     * @return the height in pixels of this image.
     */
    public int getHeight50() {
        return getCurrentFrame().getImage().getHeight(null);
    }

    /**
     * Gets the horizontal resolution, in pixels per inch, of this {@link Image} object.
     *
     * @return The horizontal resolution of this {@link Image} object.
     */
    public float getDpiX() {
        // Resolutions of 1 or below, including 0 and negatives, fall back to the default DPI.
        float dpi = getCurrentFrame().getHorizontalResolution();
        return dpi <= 1
                ? GraphicsUtils2.getDefaultDpi()
                : getCurrentFrame().getHorizontalResolution();
    }

    /**
     * Retrieves the color palette associated with this image.
     *
     * @return the color palette.
     */
    public Palette getColorPalette() {
        Image img = getCurrentFrame().getImage();

        // Only BufferedImage frames have a color model to read.
        if (!(img instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }

        BufferedImage bImg = (BufferedImage) img;
        ColorModel colorModel = bImg.getColorModel();

        if (colorModel instanceof IndexColorModel) {
            return buildPalette((IndexColorModel) colorModel);
        } else if (getPixelFormat() == 198659) {
            return Palette.createGrayscale(256);
        } else {
            return Palette.createEmpty();
        }
    }

    private Palette buildPalette(IndexColorModel icm) {
        int pixelFormat = getPixelFormat();

        // 1 bit per pixel png frames get a palette without flags
        if (pixelFormat == 196865
                && ImageFormat2.getPng().equals(getCurrentFrame().getFormat())) {
            return Palette.create(0, buildColorEntries(icm));
        }

        // Flag 1 needs both an alpha color map and flag 262144 in the pixel format. Flag 2 goes to
        // 196865, and flag 4 to every format except 196865 and 197634. For example, 197634 without
        // alpha yields 0.
        int flags = 0;
        if (icm.hasAlpha() && PixelFormat2.hasFlag(pixelFormat, 262144)) {
            flags |= 1;
        }
        if (pixelFormat == 196865) {
            flags |= 2;
        } else if (pixelFormat != 197634) {
            flags |= 4;
        }
        return Palette.create(flags, buildColorEntries(icm));
    }

    /**
     * One entry per color map slot, in index order. getRGB yields packed ARGB in the default sRGB
     * space.
     */
    private ArgbColor[] buildColorEntries(IndexColorModel icm) {
        ArgbColor[] res = (ArgbColor[]) BaseArray.unwrap(
                BaseArray.createInstance(TypeHelper.getTypeInfo(ArgbColor.class), icm.getMapSize()));
        for (int idx = 0; idx < res.length; idx++) {
            res[idx] = ArgbColor.fromArgbInt(icm.getRGB(idx));
        }
        return res;
    }

    protected abstract int getNativeFormat();

    /**
     * Gets the pixel format of the current frame.
     *
     * @return the pixel format of the current frame.
     */
    public int getPixelFormat() {
        return getNativeFormat();
    }

    /**
     * Gets the image encoder Type currently used by this frame of image.
     *
     * @return the encoder type.
     */
    public ImageFormat2 getEncoderType() {
        return getCurrentFrame().getFormat();
    }

    /**
     * Gets the size of this image.
     *
     * @return the dimension of this frame of image.
     */
    public IntSize getDimensions() {
        return new IntSize(getWidth56(), getHeight50());
    }

    /**
     * Gets the vertical resolution, in pixels per inch, of this {@link Image} object.
     *
     * @return The vertical resolution of this {@link Image} object.
     */
    public float getDpiY() {
        // Same fallback as getDpiX: 1 or below gives the default DPI.
        float dpi = getCurrentFrame().getVerticalResolution();
        return dpi <= 1
                ? GraphicsUtils2.getDefaultDpi()
                : getCurrentFrame().getVerticalResolution();
    }

    /**
     * Returns the width in pixels of this image.
     *
     * @return the width in pixels of this image.
     */
    public int getWidth56() {
        return getCurrentFrame().getImage().getWidth(null);
    }


    /**
     * Gets pixel format
     *
     * @param clrType Color type
     * @param bitDepth Bit depth
     * @return Target pixel format
     */
    protected static int toNativeFormat(int clrType, int bitDepth) {
        // Several color types share a format, so fromNativeFormat does not invert this. Types 2
        // and 6 both give 2498570, which maps back to 6.
        switch (clrType) {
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
            // Only type 12 reads bitDepth. Depths 1 and 8 have their own format and any other
            // depth gets 197634. Depth 8 maps back to 13, not 12.
            case 12: {
                // the indexed format depends on the bit depth
                int pfx = bitDepth == 1 ? 196865
                        : (bitDepth == 8 ? 198659
                        : 197634);
                return pfx;
            }

            // Unknown types give 0, which fromNativeFormat turns into 2.
            default:
                return 0;
        }
    }

    /**
     * Gets image color type
     *
     * @param pfx Pixel format
     * @return Image color type
     */
    public static int fromNativeFormat(int pfx) {
        // Unlisted formats, 0 included, yield 2; the initial value and the default branch agree.
        int fmt = 2;
        switch (pfx) {
            case 135173:
                fmt = 9;
                break;
            case 135174:
                fmt = 8;
                break;
            case 137224:
                fmt = 5;
                break;
            case 139273:
                fmt = 1;
                break;
            case 196865:
            case 197634:
                fmt = 12;
                break;
            case 198659:
                fmt = 13;
                break;
            case 925707:
                fmt = 7;
                break;
            case 1052676:
                fmt = 11;
                break;
            case 2498570:
                fmt = 6;
                break;
            default:
                fmt = 2;
                break;
        }
        return fmt;
    }
}
