/*
 * Holds an image as a collection of frames whose current frame supplies the pixels, format and
 * resolution, and provides static factories that pick a subclass from a stream. Saving goes
 * through save, which builds encoder parameters and hands a cached ImageIO output stream to the
 * subclass's encode. Afterwards it either disposes those parameters or, when the parameter set
 * asks for it, keeps them with the streams. Pixel-format codes and image-type codes are converted
 * in both directions, and the resolution getters fall back to the display default.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.compat.base.platform.drawing.codec.EncodeParams;
import com.belvovio.viewer.internal.compat.base.platform.drawing.codec.ImageConverter;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.compat.base.platform.drawing.display.DisplaySettings;
import com.belvovio.viewer.internal.imaging.bitmap.DimensionGuids;
import com.belvovio.viewer.internal.imaging.bitmap.FrameCollection;
import com.belvovio.viewer.internal.imaging.bitmap.FrameDimension2;
import com.belvovio.viewer.internal.imaging.bitmap.FrameInfo;
import com.belvovio.viewer.internal.imaging.bitmap.FrameSet;
import com.belvovio.viewer.internal.imaging.bitmap.ImageFormat2;
import com.belvovio.viewer.internal.imaging.bitmap.ImageFrame;
import com.belvovio.viewer.internal.imaging.bitmap.ImageMetadata;
import com.belvovio.viewer.internal.imaging.bitmap.RasterBitmap;
import com.belvovio.viewer.internal.c.a.e.a.rgba64.ImageFactory;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.compat.base.platform.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.compat.base.platform.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.compat.base.platform.system.exceptions.WrappedIOException;
import com.belvovio.viewer.internal.compat.base.platform.system.io.SeekableStream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class ImageBase implements IDeepCloneable, Disposable {

    /**
     * Frames of the image; attach replaces or extends it, and each size, format and resolution
     * getter reads its current frame.
     */
    private final FrameCollection imagePipeline = new FrameCollection();
    /**
     * Bit flags; setResolution sets bit 0x1000.
     */
    protected int flags = 0;
    /**
     * Set by save; when true, the encoder parameters and the streams used for that save are stored
     * in the three fields below instead of the parameters being disposed.
     */
    protected boolean keepStream = false;
    private EncodeParams encoderState = null;
    private ImageOutputStream outputStream = null;
    private SeekableStream outputSink = null;

    @Override
    public void dispose() {
        imagePipeline.clear();
    }

    protected ImageBase() {
    }

    protected ImageBase(Image image, ImageFormat2 format) {
        // Wraps the AWT image as the only frame, taking its resolution from the dpiX and dpiY
        // image properties when they are present.
        ImageFrame img = new ImageFrame(image, null, format, readDpi(image, "dpiX"), readDpi(image, "dpiY"), FrameDimension2.getPage());
        attach(img, false);
    }

    private float readDpi(Image image, String name) {
        // Only a Float property is used; a missing, undefined or otherwise typed value falls back
        // to the display default dpi.
        Object value = image.getProperty(name, null);
        if (value != null && !Image.UndefinedProperty.equals(value)
                && value instanceof Float) {
            return (Float) value;
        } else {
            return DisplaySettings.getDefaultDpi();
        }
    }


    protected void attach(ImageFrame image, boolean append) {
        // With append false the collection is cleared first, so the new frame becomes the only
        // one.
        if (!append) {
            getPipeline().clear();
        }
        getPipeline().add(image);
    }

    public FrameCollection getPipeline() {
        return imagePipeline;
    }

    protected ImageFrame getImageData() {
        return getPipeline().getCurrent();
    }

    @Override
    public abstract Object deepClone();

    public static ImageBase open(SeekableStream stream) {
        return openStream(stream, false);
    }


    public static ImageBase openStream(SeekableStream stream, boolean keepStream) {
        return createImage(stream, keepStream, true);
    }

    public static ImageBase createImage(final SeekableStream stream, boolean keepStream, boolean loadBinaryData) {

        final ImageBase image;
        // Picks RasterBitmap when the converter recognises the stream as a raster format,
        // otherwise PixelBitmap; keepStream reaches only the PixelBitmap constructor.
        if (ImageConverter.isRasterFormat(stream)) {
            image = new RasterBitmap(stream);
        } else {
            image = new PixelBitmap(stream, keepStream);
        }
        return image;
    }


    public static int getGreen(int value) {
        // Returns bits 8 to 15 of the value, e.g. 0x0A10 gives 0x0A = 10; writeParams stores this
        // as the bitspPixel property of a pixel format code.
        return (value & 0x00FF00) > 0 ? ((value >> 8) & 0xFF) : 0;
    }

    public static boolean hasAlphaFlag(int flags) {
        return (flags & 0x10000) != 0;
    }

    public static boolean hasExtraFlag(int flags) {
        return (flags & 0x40000) != 0;
    }

    /**
     * Writes 2 into the first element of xx, which must hold at least one element, and returns a
     * rectangle at the origin sized to the current frame's width and height.
     */
    public FloatRectangle getAlignedSize( int[] xx) {
        xx[0] = 2;
        return new FloatRectangle(0.0F, 0.0F, getWidth14(), getHeight14());
    }

    protected abstract void encode(ImageOutputStream stream, SeekableStream seekableStream, EncodeParams param, FrameSet params);

    public void save(SeekableStream stream, ImageMetadata metadata, FrameSet parameters) {
        // The metadata selects the encoder; a null lookup result from saveImpl ends here with this
        // exception.
        if (metadata == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }
        // A parameter entry with the GUID_7 dimension and legacy value 18 makes this save keep its
        // streams and encoder parameters open.
        keepStream = needsPalette(parameters);

        EncodeParams ep = EncodeParams.create(metadata.getGuid().getValue());
        ep.setKeepOpen(keepStream);

        try {
            // The subclass writes into a memory-cached ImageIO stream over the sink; both streams
            // are flushed so the bytes reach the seekable stream before returning.
            final ImageOutputStream imageOutputStream = new MemoryCacheImageOutputStream(stream.toOutputStream());
            encode(imageOutputStream, stream, ep, parameters);
            imageOutputStream.flush();
            stream.flush();
            // Kept streams and parameters are stored for later use rather than released, which is
            // why ep is not disposed in that case.
            if (keepStream) {
                outputStream = imageOutputStream;
                outputSink = stream;
                encoderState = ep;
            }
        } catch (IOException ex) {
            throw new WrappedIOException(ex.getMessage(), ex);
        } finally {
            // Runs on success and on any exception from encode, so the parameters of a save that
            // does not keep its streams are disposed either way.
            if (!keepStream) {
                ep.dispose();
            }
        }
    }

    public void saveTo(SeekableStream stream, ImageFormat2 format) {
        saveImpl(stream, format, true);
    }

    private void saveImpl(SeekableStream stream, ImageFormat2 format, boolean checkCodec) {

        // Saving a non-icon image as an icon is redirected to PNG; an image that is already an
        // icon keeps the icon format.
        if (!getImageType().getGuid().equals(ImageFormat2.getIcon().getGuid()) && ImageFormat2.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getPng();
        }

        final ImageMetadata encoder = EncodeParams.findEncoder(EncodeParams.getEncoderId(format).getValue());
        // With checkCodec, a found encoder whose GUID differs from the format's encoder id is
        // rejected; a missing encoder passes this check and is rejected by save.
        if (checkCodec) {
            if (encoder != null && !encoder.getGuid().getValue().equals(EncodeParams.getEncoderId(format).getValue())) {
                throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + encoder.getName() + ":" + encoder.getSecondaryGuid());
            }
        }

        // No parameters are passed, so a save made through this path never keeps its streams open.
        save(stream, encoder, null);
    }

    public void setResolution(float dpiH, float dpiV) {
        // Zero, negative and NaN values are rejected; a value such as 0.5 is accepted and stored,
        // but getDpiX and getDpiY report the display default for anything up to 1.
        if (dpiH <= 0 || dpiV <= 0 || Float.valueOf(dpiH).isNaN() || Float.valueOf(dpiV).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }
        getImageData().setHorizontalResolution(dpiH);
        getImageData().setVerticalResolution(dpiV);
        // Records in flags that setResolution has run.
        flags |= 0x1000;
    }


    private boolean needsPalette(FrameSet parameters) {
        return hasParam(parameters, 18);
    }

    private boolean hasParam(FrameSet params, int param) {
        // Scans every entry even after a match, so a null entry anywhere in the list throws; a
        // null set or a null frame array yields false.
        boolean result = false;

        if (params != null && params.getFrames() != null) {
            for (FrameInfo p : params.getFrames()) {
                if (p == null) {
                    throw new ArgumentNullException("param can't be null");
                }
                if (p.getDimension().equals(DimensionGuids.GUID_7) && p.getLegacyValue() == param) {
                    result = true;
                }
            }
        }
        return result;
    }

    protected void writeParams(FrameSet parameters, ImageFrame imageFrame) {
        // Records the pixel format, its bits 8 to 15 and the effective resolution on the frame; if
        // parameters are given, it also stores one array per entry holding its dimension GUID,
        // legacy value, frame index and frame count.
        int format = getPixelFormat();
        imageFrame.setProperty("pixelFormat", format);
        imageFrame.setProperty("bitspPixel", getGreen(format));
        imageFrame.setProperty("dpiX", getDpiX());
        imageFrame.setProperty("dpiY", getDpiY());

        if (parameters != null) {
            FrameInfo[] v = parameters.getFrames();
            Object[] param = new Object[v.length];
            int i = 0;
            for (FrameInfo e : v) {
                Object[] entry = new Object[]{e.getDimension().getGuid(), e.getLegacyValue(), e.getFrameIndex(), e.getFrameCount()};
                param[i++] = entry;
            }

            imageFrame.setProperty("encoderParameters", param);
        }

    }

    public int getHeight14() {
        Image img = getImageData().getImage();
        return img.getHeight(null);
    }

    public float getDpiX() {
        // A stored horizontal resolution of 1 or less, including zero, is treated as unset and
        // replaced by the display default.
        return getImageData().getHorizontalResolution() <= 1 ? DisplaySettings.getDefaultDpi() : getImageData().getHorizontalResolution();
    }

    protected abstract int getFormat();

    // maps an image type code and its bit depth to a pixel format code
    protected static int toPixelFormat(int type, int param) {
        // Unlisted type codes, such as 4, leave 0. For type 12 the second argument chooses the
        // code: 1 and 8 each have their own, and every other value takes the default.
        int pixelFormat = 0;
        switch (type) {
            case 1:
                pixelFormat = 139273;
                break;
            case 2:
            case 6:
                pixelFormat = 2498570;
                break;
            case 3:
            case 7:
                pixelFormat = 925707;
                break;
            case 5:
                pixelFormat = 137224;
                break;
            case 8:
                pixelFormat = 135174;
                break;
            case 9:
                pixelFormat = 135173;
                break;
            // Types 10 and 13 share one code, and type 12 with param 8 reaches the same code, so
            // fromPixelFormat maps all of them back to 13.
            case 10:
            case 13:
                pixelFormat = 198659;
                break;
            case 11:
                pixelFormat = 1052676;
                break;
            case 12:
                switch (param) {
                    case 1:
                        pixelFormat = 196865;
                        break;
                    case 8:
                        pixelFormat = 198659;
                        break;
                    default:
                        pixelFormat = 197634;
                        break;
                }
                break;
        }
        return pixelFormat;
    }

    public static int fromPixelFormat(int pixelFormat) {
        int imageType;

        // Inverts toPixelFormat where codes are unique; shared codes come back as 6, 7, 12 or 13,
        // and any unknown code, including 0, gives 2.
        switch (pixelFormat) {
            case (135173):
                imageType = 9;
                break;
            case (135174):
                imageType = 8;
                break;
            case (137224):
                imageType = 5;
                break;
            case (139273):
                imageType = 1;
                break;
            case (196865):
            case (197634):
                imageType = 12;
                break;
            case (198659):
                imageType = 13;
                break;
            case (925707):
                imageType = 7;
                break;
            case (1052676):
                imageType = 11;
                break;
            case (2498570):
                imageType = 6;
                break;
            default:
                imageType = 2;


        }
        return imageType;
    }

    public int getPixelFormat() {
        return getFormat();
    }

    public ImageFormat2 getImageType() {
        return getImageData().getFormat();
    }

    public IntSize getSizeInfo() {
        return new IntSize(getWidth14(), getHeight14());
    }

    public float getDpiY() {
        // Same fallback as getDpiX, applied to the vertical resolution.
        return getImageData().getVerticalResolution() <= 1 ? DisplaySettings.getDefaultDpi() : getImageData().getVerticalResolution();
    }

    public int getWidth14() {
        Image img = getImageData().getImage();
        return img.getWidth(null);
    }

    static ImageBase wrapImage(Image img, ImageFormat2 format, int pixelFormat) {

        // A BufferedImage is wrapped directly; any other Image is drawn once into a new
        // BufferedImage of the requested pixel format and the same size, and the temporary
        // graphics context is disposed after that copy.
        if (img instanceof BufferedImage) {
            return new PixelBitmap(img, format);
        } else {
            BufferedImage bufferedImage = ImageFactory.createBufferedImage(img.getWidth(null), img.getHeight(null), pixelFormat);
            Graphics2D g2d = bufferedImage.createGraphics();
            g2d.drawImage(img, 0, 0, null);
            g2d.dispose();
            return new PixelBitmap(bufferedImage, format);
        }
    }
    
    // Copies the rest of the stream into memory
    public static InputStream readAll(ImageInputStream iis) throws IOException {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        byte[] buffer = new byte[10 * 1024];
        int offset = 0;
        // read returns -1 only at end of stream; each chunk of up to 10 KB is appended as read,
        // and the ImageInputStream itself is left open.
        while ((offset = iis.read(buffer)) >= 0) {
            r.write(buffer, 0, offset);
        }
        r.close();

        return new ByteArrayInputStream(r.toByteArray());
    }
}
