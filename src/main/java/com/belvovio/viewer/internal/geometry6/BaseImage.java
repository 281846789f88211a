/*
 * Holds an image as a collection of frames and supplies the shared loading, saving, rotation,
 * palette, resolution and pixel format logic for its raster and metafile subclasses. Every getter
 * and editor works on the current frame, which is the one selected in the frame collection;
 * constructors and setFrame fill that collection. Loading picks a Metafile2 or a RasterBitmap from
 * the file contents, and a stream load falls back to ImageIO if the RasterBitmap constructor
 * fails. Saving hands the codec and an image output stream to the abstract saveTo; in multi-frame
 * mode the writer and streams stay in fields for further frames. Pixel formats are integer codes
 * that toNativeFormat and getBitCount map to and from BufferedImage types.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.shaded.vendor.imaging.drawing.config.Defaults;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageCodec2;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.interop.ExternalComponentException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.c.a.cd.g.image.CodecInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorPalette2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.drawing.image.Encoder2;
import com.belvovio.viewer.internal.c.a.cd.g.image.EncoderParameter2;
import com.belvovio.viewer.internal.c.a.cd.g.image.FrameCollection;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFrame;
import com.belvovio.viewer.internal.c.a.cd.g.image.Metafile2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.drawing.image.PairOperandsB;
import com.belvovio.viewer.internal.c.a.cd.g.image.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.image.PixelFormat3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.shaded.vendor.imaging.drawing.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.imagetype.BufferedImageFactory2;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.shaded.vendor.imaging.drawing.transforms.AffineTransformOperation;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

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

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/// <summary>The base image class.</summary>
public abstract class BaseImage implements DeepCloneable, Disposable {

    /**
     * Empties the frame collection, so any later call that reads the current frame has no frame to
     * work on.
     */
    @Override
    public void dispose() {
        frameHolder.clear();
    }

    /**
     * Shared by all frame operations; which member is current is set through setPosition in
     * selectFrame.
     */
    private final FrameCollection frameHolder = new FrameCollection();

    protected BaseImage() {
    }

    /**
     * Wraps the image in one frame and replaces any existing frames. The resolution comes from the
     * image's dpiX and dpiY properties when they are set.
     */
    protected BaseImage(Image image, ImageFormat2 format) {
        setFrame(new ImageFrame(image, null, format, readDpi(image, "dpiX"),
                readDpi(image, "dpiY"), PixelFormat3.getPageDimension()), false);
    }

    /**
     * Returns the property only when it is a Float. A missing, undefined or non-Float value gives
     * the default DPI from Defaults.
     */
    private float readDpi(Image image, String propDpiX) {
        Object param = image.getProperty(propDpiX, null);
        return (param != null && !Image.UndefinedProperty.equals(param) && param instanceof Float) ? (Float) param
                : Defaults.getDefaultDpi();

    }

    /**
     * Bit set that setResolution marks with 0x1000 once a resolution is given explicitly.
     */
    protected int flags = 0;
    /**
     * Set by save for each call. When true, the writer and streams below are kept after the call
     * returns.
     */
    protected boolean multiFrame = false;
    /**
     * The three fields below are filled only by a multi-frame save and are left unchanged
     * otherwise.
     */
    private ImageCodec2 encoderState = null;
    private ImageOutputStream outputStream = null;
    private OutputSink outputTarget = null;

    /**
     * With appendFrame false the collection is cleared first, so the new frame becomes its only
     * member.
     */
    protected void setFrame(ImageFrame frame, boolean appendFrame) {
        if (!appendFrame) {
            getFrameHolder().clear();
        }
        getFrameHolder().add(frame);
    }

    public FrameCollection getFrameHolder() {
        return frameHolder;
    }

    protected ImageFrame getFrame() {
        return getFrameHolder().getCurrent();
    }

    /**
     * Same as loadImage with forceBitmap false.
     */
    public static BaseImage load(String fileName) {
        return loadImage(fileName, false);
    }

    /**
     * Checks the name in order: null, then empty, then missing file, with a different exception
     * for each. forceBitmap reaches only the RasterBitmap path.
     */
    public static BaseImage loadImage(String fileName, boolean forceBitmap) {
        if (fileName == null) {
            throw new ArgumentNullException2();
        }
        if (fileName.length() == 0) {
            throw new ArgumentException2();
        }
        if (!FileOperations.fileExists(fileName)) {
            throw new FileLoadException(fileName);
        }
        return isMetafile(fileName) ? new Metafile2(fileName) : new RasterBitmap(fileName, forceBitmap);
    }

    @SuppressWarnings({"CloneDoesntCallSuperClone", "CloneDoesntDeclareCloneNotSupportedException"})
    @Override
    public abstract Object deepClone();

    /**
     * First tries to build a RasterBitmap from the sink directly. On any failure it retries
     * through ImageIO.
     */
    public static BaseImage fromStream(OutputSink stream) {
        try {
            return new RasterBitmap(stream);
        } catch (Throwable exc) {
            try {
                // The failed first attempt may have consumed bytes, so the sink is rewound to the
                // start before ImageIO reads it.
                stream.setPosition(0L);
                return RasterBitmap.fromBufferedImage(ImageIO.read(stream.toInputStream()));
            } catch (IOException e) {
                throw new IoException(e.getMessage(), e);
            }
        }
    }

    /**
     * A file that FileStream2 cannot open counts as not a metafile rather than an error. The
     * stream is closed in finally on both paths.
     */
    private static boolean isMetafile(String fileName) {
        FileStream2 stream = null;
        try {
            stream = new FileStream2(fileName, 3, 1);
            return ImageIoUtils.isMetafile(stream);
        } catch (FileLoadException ex) {
            return false;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Returns bits 8 to 15 of the value. For example, 0x0820 gives 0x08, and a value whose bits 8
     * to 15 are all zero gives 0.
     */
    public static int getHighByte(int value) {
        return (value & 0xFF00) > 0 ? ((value >> 8) & 0xFF) : 0;
    }

    /**
     * Tests bit 0x00010000 of the pixel format code.
     */
    public static boolean hasPalette(int pixelFormat) {
        return ((pixelFormat) & (0x00010000)) != 0;
    }

    /**
     * Tests bit 0x00040000, the same bit that createPalette checks through PixelFormat2.hasFlag
     * with 262144.
     */
    public static boolean hasTransparency(int pixelFormat) {
        return (pixelFormat & 0x00040000) != 0;
    }

    /**
     * @param unit Receives the unit type of the bounding rectangle.
     * @return The bounding rectangle of an image.
     */
    public FloatRectangle getBounds(int[] unit) {
        // unit needs at least one slot. It always receives 2, and the rectangle always starts at
        // the origin.
        unit[0] = 2;
        return new FloatRectangle(0f, 0f, getWidth11(), getHeight12());
    }

    /**
     * Validates the requested dimension against the raw format, then returns the current frame
     * count; the collection itself is left unchanged here.
     */
    public int appendFrame(PixelFormat3 pixelFormat) {
        checkFormatSupported(pixelFormat);
        return getFrameHolder().getCount();
    }

    /**
     * Only BufferedImage frames can be transformed. flipType 0 returns without touching the image,
     * and values outside 0 to 7 throw ArgumentException2.
     */
    public void rotate(int flipType) {
        if (!(getFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException2("Only raster formats are supported");
        }
        AffineTransform transform;
        switch (flipType) {
            case 0:
                return;
            case 1:
                // A point (x, y) is first shifted by (0, -h) and then turned by +90 degrees, so it
                // lands at (h - y, x). With w = 4 and h = 3, (0, 0) lands at (3, 0).
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.translate(0, -getHeight12());
                break;
            case 2:
                // Maps (x, y) to (w - x, h - y), which is a 180 degree turn inside the same w by h
                // box.
                transform = AffineTransform.getScaleInstance(-1, -1);
                transform.translate(-getWidth11(), -getHeight12());
                break;
            case 3:
                // Maps (x, y) to (y, w - x), so the result has the width and height swapped.
                transform = AffineTransform.getRotateInstance(-Math.PI / 2);
                transform.translate(-getWidth11(), 0);
                break;
            case 4:
                // Mirrors horizontally: (x, y) becomes (w - x, y).
                transform = AffineTransform.getScaleInstance(-1, 1);
                transform.translate(-getWidth11(), 0);
                break;
            case 5:
                // Maps (x, y) to (y, x), a transpose. No translation is needed because the results
                // stay non-negative.
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(1, -1);
                break;
            case 6:
                // Mirrors vertically: (x, y) becomes (x, h - y).
                transform = AffineTransform.getScaleInstance(1, -1);
                transform.translate(0, -getHeight12());
                break;
            case 7:
                // Maps (x, y) to (h - y, w - x), a transpose across the other diagonal.
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(-1, 1);
                transform.translate(-getWidth11(), -getHeight12());
                break;
            default:
                throw new ArgumentException2();
        }
        // The filtered result replaces the current frame's image; the other frames are left
        // unchanged.
        AffineTransformOperation op = new AffineTransformOperation(transform, 2);
        getFrame().setImage(op.filter((BufferedImage) getFrame().getImage(), null));
    }

    /**
     * Subclasses write the frame data through the given writer to either stream. save flushes both
     * streams once this returns.
     */
    protected abstract void saveTo(ImageOutputStream targetStream1, OutputSink targetStream2, ImageCodec2 encoder,
                                   PairOperandsB parameters);

    /**
     * Throws before anything is written if encoder is null. parameters may be null, which means a
     * single-frame save.
     */
    public void save(OutputSink fileName, CodecInfo encoder, PairOperandsB parameters) {
        if (encoder == null) {
            throw new ArgumentNullException2("encoder", "Value cannot be null.");
        }
        multiFrame = isMultiPage(parameters); // if encode param set then sequence mode always true

        // The writer is created from the codec id and set to sequence mode when the parameters ask
        // for a multi-frame save.
        ImageCodec2 writer = ImageCodec2.createWriter(encoder.getCodecId());
        writer.setSequenceMode(multiFrame);
        try {

            DiagonalPaintContext output = new DiagonalPaintContext(fileName);
            saveTo(output, fileName, writer, parameters);
            output.flush();
            fileName.flush();
            if (multiFrame) {
                // in multi-frame mode the writer and streams are kept for further frames
                this.outputStream = output;
                this.outputTarget = fileName;
                this.encoderState = writer;
            }
        } catch (IOException e) {
            throw new IoException(e.getMessage(), e);
        } finally {
            // The writer is disposed only in single-frame mode, even when saving fails. A
            // multi-frame writer is kept in encoderState.
            if (!multiFrame) {
                writer.dispose();
            }
        }
    }

    public void saveAs(OutputSink fileName, ImageFormat2 format) {
        saveWithCodec(fileName, format, true);
    }

    /**
     * Picks the codec from the requested format, then calls save with no parameters, so the save
     * always runs in single-frame mode.
     */
    private void saveWithCodec(OutputSink fileName, ImageFormat2 format, boolean includeThumbs) {
        ImageFormat2 toFmt = format;

        // a non-icon image requested as icon is saved as PNG
        if (!getRawFormat().getCodecId().equals(ImageFormat2.getIcon().getCodecId())
                && ImageFormat2.getIcon().getCodecId().equals(toFmt.getCodecId())) {
            // For example, a PNG image saved as an icon is written with the PNG codec, while an
            // icon image saved as an icon keeps the icon codec.
            toFmt = ImageFormat2.getPng();
        }
        CodecInfo enc = ImageCodec2.getEncoderInfo(ImageCodec2.idOf(toFmt));
        if (includeThumbs) {
            // With includeThumbs set, throws when the encoder found has a different codec id from
            // the one requested. A null encoder passes this check and reaches save, which throws
            // ArgumentNullException2.
            if (!(enc == null
                    || enc.getCodecId().equals(ImageCodec2.idOf(toFmt).getCodecId()))) {
                throw new ArgumentNullException2("codec not found (" + toFmt.getCodecId().toString() + ") codec="
                        + enc.getName() + ":" + enc.getMimeTypes());
            }
        }

        save(fileName, enc, null);
    }

    public void setResolution(float xDpi, float yDpi) {
        // NaN compares false against zero, so it has to be rejected by the separate isNaN checks.
        if (xDpi <= 0 || yDpi <= 0 || Float.valueOf(xDpi).isNaN() || Float.valueOf(yDpi).isNaN()) {
            throw new ArgumentException2("Parameter is not valid");
        }
        // Only the current frame is changed. The other frames keep their own resolution.
        getFrame().setHorizontalResolution(xDpi);
        getFrame().setVerticalResolution(yDpi);
        flags |= 0x1000;
    }

    /**
     * A save is multi-frame when any parameter with the SAVE_FLAG encoder has value 18.
     */
    private boolean isMultiPage(PairOperandsB pairs) {
        return hasParam(pairs, 18);
    }

    /**
     * Scans every parameter, with no early exit. A null entry throws, even after a match has
     * already been found.
     */
    private boolean hasParam(PairOperandsB pairs, int id) {

        boolean hasParam = false;
        if (pairs != null && pairs.getParameters() != null) {
            for (EncoderParameter2 par : pairs.getParameters()) {
                if (par == null) {
                    throw new ArgumentNullException2("param can't be null");
                }
                if (par.getEncoder().equals(Encoder2.SAVE_FLAG)
                        && par.getValue() == id) {
                    hasParam = true;
                }
            }
        }
        return hasParam;
    }

    /**
     * Records the pixel format, its high byte, and the effective DPI from getDpiX and getDpiY as
     * frame properties for the encoder.
     */
    protected void writeProperties(PairOperandsB pairs, ImageFrame frame) {
        final int pixFmt = getPixelFormat();
        frame.setProperty("pixelFormat", pixFmt);
        frame.setProperty("bitspPixel", getHighByte(pixFmt));
        frame.setProperty("dpiX", getDpiX());
        frame.setProperty("dpiY", getDpiY());
        if (pairs != null) {
            EncoderParameter2[] params = pairs.getParameters();
            // Each parameter becomes a four-element array: encoder guid, value, value type and
            // value count, in the same order as the parameter list.
            final Object[] objs = new Object[params.length];
            int j = 0;
            for (EncoderParameter2 p : params) {
                objs[j++] = new Object[]
                        {
                                p.getEncoder().getGuid(), // encoder id
                                p.getValue(),
                                p.getValueType(),
                                p.getValueCount()
                        };
            }
            frame.setProperty("encoderParameters", objs);
        }
    }

    /**
     * Checks the dimension first, then the index. Both failures throw ExternalComponentException.
     * On success the chosen frame becomes current for every later call.
     */
    public int selectFrame(PixelFormat3 pixelFormat, int idx) {
        checkFormatSupported(pixelFormat);
        if (idx < 0 || idx >= getFrameHolder().getCount()) {
            throw new ExternalComponentException("A generic error occurred in GDI+.");
        }
        getFrameHolder().setPosition(idx);
        return 0;
    }

    /**
     * Passes a null observer to getHeight, so the height of the current frame's image is read
     * directly.
     */
    public int getHeight12() {
        return getFrame().getImage().getHeight(null);
    }


    public float getDpiX() {
        // A resolution of 1 or less is treated as unset. For example, a frame reporting 0 gives
        // the default DPI.
        return getFrame().getHorizontalResolution() <= 1 ? Defaults.getDefaultDpi() : getFrame().getHorizontalResolution();
    }

    /**
     * Indexed images convert their colour map. Non-indexed images with code 198659 get a 256-entry
     * grayscale palette, and all others get ColorPalette2.createOpaque().
     */
    public ColorPalette2 getPalette() {
        if (!(getFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException2("Only raster formats are supported");
        }
        ColorModel model = ((BufferedImage) getFrame().getImage()).getColorModel();
        return model instanceof IndexColorModel
                ? createPalette((IndexColorModel) model)
                : getPixelFormat() == 198659
                ? ColorPalette2.createGrayscale(256)
                : ColorPalette2.createOpaque()
                ;
    }

    /**
     * Builds a flag value from three parts. For example, code 196865 in a non-PNG frame without
     * alpha gives 0|2|0 = 2, code 197634 gives 0, and any other code gives 4. Bit 1 is added when
     * the model has alpha and the format has bit 262144. Code 196865 in a PNG frame always uses
     * flags 0.
     */
    private ColorPalette2 createPalette(IndexColorModel model) {
        int fmt = getPixelFormat();
        return fmt == 196865 && ImageFormat2.getPng().equals(getFrame().getFormat())
                ? ColorPalette2.create(0, getColorEntries(model))
                : ColorPalette2.create(
                        (model.hasAlpha() && PixelFormat2.hasFlag(fmt, 262144)
                                ? 1
                                : 0) |
                                (fmt == 196865
                                        ? 2
                                        : 0) |
                                (fmt == 196865 || fmt == 197634
                                        ? 0
                                        : 4),
                        getColorEntries(model));
    }

    /**
     * One entry is created per colour map slot. getRGB returns each slot as a packed ARGB int,
     * which fromPacked turns into a colour.
     */
    private ArgbColor[] getColorEntries(IndexColorModel model) {
        ArgbColor[] arr = (ArgbColor[]) ArrayUtils2.unwrap(
                ArrayUtils2.createInstance(TypeHelper.typeOf(ArgbColor.class), model.getMapSize()));
        for (int i = 0; i < arr.length; i++) {
            arr[i] = ArgbColor.fromPacked(model.getRGB(i));
        }
        return arr;
    }

    /**
     * Changes only images that use an IndexColorModel; other BufferedImages are left unchanged.
     */
    public void applyPalette(ColorPalette2 palette) {
        if (!(getFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException2("Only raster formats are supported");
        }
        BufferedImage img = ((BufferedImage) getFrame().getImage());
        ColorModel model = img.getColorModel();
        if (model instanceof IndexColorModel) {
            applyPaletteTo(palette, img, (IndexColorModel) model);
        }
    }

    private void applyPaletteTo(ColorPalette2 palette, BufferedImage img, IndexColorModel model) {
        // A palette with any fully transparent entry forces an alpha component into the new colour
        // map.
        boolean hasAlpha = hasAlphaEntry(palette);
        int numComponents = model.getNumComponents();
        if (numComponents < 4 && hasAlpha) {
            numComponents++;
        }

        int size = model.getMapSize();
        // Entries are interleaved as red, green, blue and, when present, alpha for each slot.
        byte[] arr = new byte[size * numComponents];
        ArgbColor[] colors = palette.getEntries();
        for (int i = 0; i < size; i++) {
            // The palette is reused cyclically when it is shorter than the map. For example, a
            // 4-slot map with a 2-entry palette takes entries 0, 1, 0, 1.
            ArgbColor color = colors[i % colors.length];
            arr[i * numComponents + 0] = color.getRed();
            arr[i * numComponents + 1] = color.getGreen();
            arr[i * numComponents + 2] = color.getBlue();
            if (numComponents > 3) {
                arr[i * numComponents + 3] = color.getAlpha();
            }
        }

        // Keeps the old bit depth and map size, so the existing pixel indices stay valid under the
        // new colours.
        replaceImage(img, new IndexColorModel(model.getPixelSize(), size, arr, 0,
                hasAlpha || model.hasAlpha()));
    }

    private void replaceImage(BufferedImage img,
                              IndexColorModel model)
    {
        // The pixel indices are copied as they are into an image that uses the new palette.
        BufferedImage newImage = new BufferedImage(model, img.copyData(null), img.isAlphaPremultiplied(), null);
        getFrame().setImage(newImage);
    }

    /**
     * Returns on the first entry with alpha 0; entries that are only partly transparent do not
     * count.
     */
    private boolean hasAlphaEntry(ColorPalette2 palette) {
        for (ArgbColor colorEntry : palette.getEntries()) {
            if (colorEntry.getAlpha() == 0) {
                return true; // there is at least one fully transparent entry
            }
        }
        return false;
    }

    protected abstract int getNativeFormat();

    // Maps a BufferedImage type to the pixel format code.
    protected static int toNativeFormat(int type, int bits) {
        // Unlisted types such as TYPE_CUSTOM give 0. For TYPE_BYTE_BINARY the bits argument
        // chooses between three codes: 1 gives 196865, 8 gives 198659, and any other value gives
        // 197634.
        switch (type) {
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
                if (bits == 1) {
                    return 196865;
                } else if (bits == 8) {
                    return 198659;
                } else {
                    return 197634;
                }
        }
        return 0;
    }


    // Maps a pixel format code to the BufferedImage type.
    public static int getBitCount(int pixelFormat) {
        // Maps a code back to a BufferedImage type, and unlisted codes give TYPE_INT_ARGB. The
        // round trip can change the type: TYPE_BYTE_GRAY gives 198659, which maps back to
        // TYPE_BYTE_INDEXED.
        switch (pixelFormat) {
            case 135173:
                return BufferedImage.TYPE_USHORT_555_RGB;
            case 135174:
                return BufferedImage.TYPE_USHORT_565_RGB;
            case 137224:
                return BufferedImage.TYPE_3BYTE_BGR;
            case 139273:
                return BufferedImage.TYPE_INT_RGB;
            case 196865:
            case 197634:
                return BufferedImage.TYPE_BYTE_BINARY;
            case 198659:
                return BufferedImage.TYPE_BYTE_INDEXED;
            case 925707:
                return BufferedImage.TYPE_4BYTE_ABGR_PRE;
            case 1052676:
                return BufferedImage.TYPE_USHORT_GRAY;
            case 2498570:
                return BufferedImage.TYPE_4BYTE_ABGR;

        }
        return BufferedImage.TYPE_INT_ARGB;
    }

    /**
     * @return The pixel format for the image.
     */
    public int getPixelFormat() {
        // The code comes from the subclass through getNativeFormat.
        return getNativeFormat();
    }

    /// <summary>Gets format of this image.</summary>
    public ImageFormat2 getRawFormat() {
        return getFrame().getFormat();
    }

    /// <summary>Gets a structure that represents the size of an image.</summary>
    /// <value>The size.</value>
    /// <returns>The structure that represents the size of this image.</returns>
    public IntDimension getSize() {
        // Reads the width and height from the current frame on each call.
        return new IntDimension(getWidth11(), getHeight12());
    }

    public float getDpiY() {
        return getFrame().getVerticalResolution() <= 1 ? Defaults.getDefaultDpi() : getFrame().getVerticalResolution();
    }

    public int getWidth11() {
        return getFrame().getImage().getWidth(null);
    }


    /**
     * A BufferedImage is wrapped directly. Any other Image is first drawn at the origin into a new
     * image of the given pixel format, and the graphics context is disposed after drawing.
     */
    static BaseImage create(Image img, ImageFormat2 format, int pixelFormat) {
        if (img instanceof BufferedImage) {
            return new RasterBitmap(img, format);
        } else {
            BufferedImage newImage = BufferedImageFactory2.create(img.getWidth(null), img.getHeight(null), pixelFormat);
            Graphics2D gr = newImage.createGraphics();
            gr.drawImage(img, 0, 0, null);
            gr.dispose();
            return new RasterBitmap(newImage, format);
        }
    }

    /**
     * Reads the stream in 10 KB chunks until read returns -1, then returns the whole content as an
     * in-memory stream. The source stream is not closed here.
     */
    public static InputStream readAll(ImageInputStream stream) throws IOException {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        byte[] buf = new byte[10240];
        int n;
        while ((n = stream.read(buf)) >= 0) {
            sb.write(buf, 0, n);
        }
        sb.close();
        byte ret[] = sb.toByteArray();
        return new ByteArrayInputStream(ret);
    }

    /**
     * Compares guids, so any PixelFormat3 instance with a supported guid is accepted.
     */
    private void checkFormatSupported(PixelFormat3 pixelFormat) {
        for (PixelFormat3 pf : getSupportedFormats()) {
            if (Disposables.areEqual(pixelFormat.getGuid(), pf.getGuid())) {
                return;
            }
        }
        throw new ExternalComponentException("A generic error occurred in GDI+.");
    }


    /**
     * TIFF and every format not listed allow only the page dimension. GIF allows only the time
     * dimension, and icons allow page, time and resolution.
     */
    private PixelFormat3[] getSupportedFormats() {
        ImageFormat2 rawFormat = getRawFormat();
        if (rawFormat.equals(ImageFormat2.getTiff())) {
            return new PixelFormat3[]{PixelFormat3.getPageDimension()};
        } else if (rawFormat.equals(ImageFormat2.getGif())) {
            return new PixelFormat3[]{PixelFormat3.getTimeDimension()};
        } else if (rawFormat.equals(ImageFormat2.getIcon())) {
            return new PixelFormat3[]{PixelFormat3.getPageDimension(), PixelFormat3.getTimeDimension(),
                    PixelFormat3.getResolutionDimension()};
        } else {
            return new PixelFormat3[]{PixelFormat3.getPageDimension()};
        }
    }

}
