/*
 * Encodes one IIOImage as JPEG to a Stream2 through ImageIO. write converts the image into a
 * JpegImage2 with toJpegImage, which also fills the JFIF density through buildDensity, and then
 * opens a JpegOutput. It takes encoder options from the image info or from fresh defaults, applies
 * any quality found in the image's encoderParameters property, and hands everything to
 * JpegStreamWriter. setOutput must receive a Stream2 before write; the metadata conversion methods
 * return null.
 */
package com.belvovio.viewer.internal.jpeg6;

import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JfifHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImage2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegOutput;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.BitUtils;
import com.belvovio.viewer.internal.c.a.i.internal.pixels.PixelCopy;
import com.belvovio.viewer.internal.c.a.i.internal.color.ColorTransform;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.EncoderOptions;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class JpegImageWriter extends ImageWriter {
    /**
     * Compared, as given, with the text of the first element of each encoderParameters entry.
     */
    private final String encoderParamKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

    /**
     * The target stream; it stays null until setOutput receives a Stream2.
     */
    private Stream2 output;

    public JpegImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    @Override
    public void setOutput(Object output) {
        // Null clears the output, so any later write fails until a new output is set.
        if (output == null) {
            this.output = null;
        } else if (output instanceof Stream2) {
            this.output = (Stream2) output;
        } else {
            // Every type other than Stream2 is rejected, including ImageOutputStream.
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Default metadata wraps no image, so toJpegImage builds a new image for it.
        return new JpegMetadata(null);
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        // Both checks run before any conversion, so a missing output or image writes nothing.
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // Conversion happens before the output is opened, outside the try block.
        JpegImage2 jpegImage = toJpegImage(image);
        JpegOutput output = new JpegOutput(this.output);
        try {
            output.begin();
            EncoderOptions options = null;
            // Without parsed info, default options are used, and no preview or thumbnail profiles
            // are carried over.
            if (jpegImage.getInfo() == null) {
                options = new EncoderOptions();
            } else {
                // The image's own info object serves as the options, so the quality set below also
                // changes that info.
                options = jpegImage.getInfo();
                options.setPreview(jpegImage.getPreview());
                options.setThumbnail(jpegImage.getThumbnail());
            }
            // Runs after the options are chosen, so a quality property overrides the quality
            // already in the info.
            readEncoderQuality(image.getRenderedImage(), options);
            // The JFIF header, EXIF data and options all come from the converted image.
            JpegStreamWriter.write(jpegImage, output.getStream(), jpegImage.getJfif(), jpegImage.getExifData(),
                    options);
        } finally {
            // Disposes the output even when begin or encoding throws.
            output.dispose();
        }
    }

    /**
     * With JpegMetadata that holds an image, that image is reused and its pixels replaced over the
     * full bounds; otherwise a new image is built. The rendered image must be a BufferedImage, or
     * the cast throws ClassCastException.
     */
    private JpegImage2 toJpegImage(IIOImage image) {
        JpegImage2 target = null;
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        int[] pixels = null;
        // The existing image is reused only when the metadata is a JpegMetadata that wraps one,
        // such as the metadata JpegImageReader.getImageMetadata builds.
        if (metadata != null && metadata instanceof JpegMetadata
                && ((JpegMetadata) metadata).getImage() != null) {
            target = ((JpegMetadata) metadata).getImage();
            // Pixels are extracted according to the reused image's color type, so palette-8 and
            // CMYK rasters are decoded rather than copied.
            pixels = extractPixels((BufferedImage) renderedImage, target);
            target.setPixels(new Rectangle2(0, 0, width, height), pixels);
        } else {
            // On the plain path, pixels come straight from PixelCopy into a new image.
            pixels = PixelCopy.toPixels((BufferedImage) renderedImage);
            target = new JpegImage2(width, height, pixels);
        }
        // Density is filled on both paths, building on any JFIF header the image already has.
        target.setJfif(buildDensity(target, renderedImage));
        return target;
    }

    // Entries are {key, value} pairs; only the quality key is applied.
    private void readEncoderQuality(RenderedImage image, EncoderOptions options) {
        // encoderParameters must be an Object[] of Object[] pairs, and the value in a matching
        // pair must be an Integer.
        Object obj = image.getProperty("encoderParameters");
        // Options stay as they are when the property is undefined.
        if (!obj.equals(BufferedImage.UndefinedProperty)) {
            Object[] param = (Object[]) (Object[]) obj;
            for (Object entry : param) {
                Object[] items = (Object[]) (Object[]) entry;
                // A later matching pair overrides an earlier one; for example, {key, 80} then
                // {key, 90} leaves quality 90.
                if (items[0].toString().equals(encoderParamKey)) {
                    options.setQuality(((Integer) items[1]).intValue());
                }
            }
        }
    }

    private JfifHeader buildDensity(JpegImage2 target, RenderedImage image) {
        // Starts from the image's own header when it has one, so its other JFIF fields are kept.
        JfifHeader jfif = target.getJfif();
        if (jfif == null) {
            jfif = new JfifHeader();
        }
        Object xDensity = image.getProperty("dpiX");
        Object yDensity = image.getProperty("dpiY");
        if (xDensity != BufferedImage.UndefinedProperty) {
            // shortValue truncates float dpi values; for example, 299.9f becomes 299.
            jfif.setXDensity(((Float) xDensity).shortValue());
        }
        if (yDensity != BufferedImage.UndefinedProperty) {
            jfif.setYDensity(((Float) yDensity).shortValue());
        }
        // Units are set to 1, dots per inch in JFIF, when either density is given; if neither is
        // given, the header's existing units are left alone.
        if (xDensity != BufferedImage.UndefinedProperty || yDensity != BufferedImage.UndefinedProperty) {
            jfif.setDensityUnits((byte) 1);
        }
        return jfif;
    }

    // Four-byte samples are stored inverted in the raster.
    private int[] extractPixels(BufferedImage image, JpegImage2 target) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Palette-8 path: each pixel's four bytes are inverted and packed with the first byte
        // highest; for example, bytes 0x00, 0xFF, 0x7F, 0xEF pack to 0xFF008010, the reverse of
        // JpegImageReader.copyPixels.
        if (isPalette8(target)) {
            int[] result = new int[width * height];
            byte[] bytes = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            int targetIndex = 0;
            int srcIndex = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int c = 255 - (bytes[srcIndex++] & 0xff);
                    int m = 255 - (bytes[srcIndex++] & 0xff);
                    int y1 = 255 - (bytes[srcIndex++] & 0xff);
                    int k = 255 - (bytes[srcIndex++] & 0xff);
                    result[targetIndex++] = c << 24 | m << 16 | y1 << 8 | k;
                }
            }
            return result;
        } else if (isCmyk(target)) {
            // CMYK path: the bytes are inverted the same way, run through ColorTransform, and the
            // four output bytes are packed with the first byte highest.
            ColorTransform transform = new ColorTransform();
            int[] result = new int[width * height];
            byte[] bytes = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            int targetIndex = 0;
            int srcIndex = 0;
            byte[] cmyk = new byte[4];
            byte[] rgba = new byte[4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    cmyk[0] = (byte) (255 - (bytes[srcIndex++] & 0xff));
                    cmyk[1] = (byte) (255 - (bytes[srcIndex++] & 0xff));
                    cmyk[2] = (byte) (255 - (bytes[srcIndex++] & 0xff));
                    cmyk[3] = (byte) (255 - (bytes[srcIndex++] & 0xff));
                    // The cmyk and rgba buffers are reused for every pixel, and each call passes
                    // offset 0 for both.
                    transform.transform(cmyk, 0, rgba, 0);
                    result[targetIndex++] = (rgba[0] & 0xff) << 24 | (rgba[1] & 0xff) << 16 | (rgba[2] & 0xff) << 8
                            | rgba[3] & 0xff;
                    // After this path the image's color type is 2, so later isCmyk checks on it
                    // are false and isPalette8 then depends only on BitUtils.isEnabled.
                    target.getInfo().setColorType(2);
                }
            }
            return result;
        } else {
            // Other color types, and every image while BitUtils.isEnabled is false, have their
            // pixels copied directly.
            return PixelCopy.toPixels(image);
        }
    }

    protected static boolean isPalette8(JpegImage2 target) {
        // Both tests need BitUtils.isEnabled; while it is off, every image takes the plain pixel
        // path.
        return (BitUtils.isEnabled() && target.getInfo().getColorType() == 2);
    }

    protected static boolean isCmyk(JpegImage2 target) {
        return (BitUtils.isEnabled() && target.getInfo().getColorType() == 3);
    }
}
