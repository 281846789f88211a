/*
 * An ImageIO ImageWriter that only accepts a Stream2 as output and picks one of two PNG encoding
 * paths for each image. write reads the optional "bitspPixel" and "pixelFormat" image properties,
 * and 48- or 64-bit images are passed to PngDpiWriter through an output-stream adapter. All other
 * images may first be converted to RGB, then get a PngInfo header (color type, bit depth, palette,
 * DPI) and are encoded by PngImage2. pixelFormat and bitsPerPixel are per-call state set at the
 * top of write and read later by requiresConversion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p682;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageOutputStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p615.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArrayColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.PngInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p683.PngDpiWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p714.BufferedImageConverter;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class PngRoutingImageWriter extends ImageWriter {
    private Stream2 output = null;
    private int pixelFormat;
    private int bitsPerPixel;

    public PngRoutingImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // A null argument matches neither branch and leaves any earlier output in place; any other
        // type is rejected.
        if (output instanceof Stream2) {
            this.output = (Stream2) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    /**
     * All four metadata hooks return null, so callers get no default or converted metadata from
     * this writer.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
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
        if (output == null)
            throw new InvalidOperationException("output == null!");
        if (image == null)
            throw new IllegalArgumentException("image == null!");

        BufferedImage bi = (BufferedImage) image.getRenderedImage();
        // BufferedImage returns UndefinedProperty for missing keys, so an absent "bitspPixel"
        // falls back to the color model's pixel size, e.g. 32 for TYPE_INT_ARGB.
        this.bitsPerPixel = bi.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? bi.getColorModel().getPixelSize() : (int) bi.getProperty("bitspPixel");
        // An absent "pixelFormat" defaults to 139273, the value requiresConversion tests for
        // 32-bit three-component images.
        this.pixelFormat = bi.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 139273 : (int) bi.getProperty("pixelFormat");
        // Only 48 and 64 bits per pixel take the ImageIO writer path; every other depth goes
        // through the PngImage2 encoder.
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
            writeViaPngWriter(streamMetadata, image, param);
        } else {
            encodeImage(prepareImage(bi), image.getMetadata());
        }
    }

    private void encodeImage(BufferedImage image, IIOMetadata metadata) {
        PngImage2 pngImage = new PngImage2(image.getWidth(), image.getHeight());
        PngInfo info = buildImageInfo(image, metadata);
        pngImage.setHeader(info.getHeader());
        pngImage.setAlpha(image.getColorModel().hasAlpha());
        // Only ABGR byte images can use BufferedImagePixelSource, since it reads a DataBufferByte
        // and reverses four-byte pixels; other layouts go through BufferedImageConverter.
        if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            pngImage.setPixelSource(new BufferedImagePixelSource(image, info));
        } else {
            pngImage.setColorSpace(pngImage.getColorType(), BufferedImageConverter.convert(image));
        }
        PngImage2.writeImage(output, pngImage, info);
    }

    private PngInfo buildImageInfo(BufferedImage image, IIOMetadata metadata) {
        PngInfo info = new PngInfo();
        info.setFlags(1);
        // Indexed images become color type 3 with bit depth equal to the pixel size (e.g. 8 for a
        // 256-entry map) and the full palette copied from the color model. Otherwise the type is 2
        // or 6 by alpha, with bit depth taken from the first component, e.g. 8 for TYPE_INT_RGB.
        if (image.getColorModel() instanceof IndexColorModel) {
            info.setColorType(3);
            info.setBitDepth((byte) image.getColorModel().getPixelSize());
            IndexColorModel icm = (IndexColorModel) image.getColorModel();
            int[] pal = new int[icm.getMapSize()];
            icm.getRGBs(pal);
            info.setPalette(new ArrayColorPalette(pal));
        } else {
            if (!image.getColorModel().hasAlpha()) {
                info.setColorType(2);
                info.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            } else {
                info.setColorType(6);
                info.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            }
        }
        ImageFormat2 imageFormat = new ImageFormat2();
        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");
        // A present dpi property must be a Number or the cast throws; missing values leave the
        // ImageFormat2 fields as they are.
        if (dpiX != BufferedImage.UndefinedProperty) {
            imageFormat.setDpiX(((Number) dpiX).doubleValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty) {
            imageFormat.setDpiY(((Number) dpiY).doubleValue());
        }
        // Resolution is attached only when at least one of the two values reads nonzero.
        if (imageFormat.getDpiX() != 0 || imageFormat.getDpiY() != 0) {
            info.setDpi(imageFormat);
        }
        return info;
    }


    private BufferedImage prepareImage(BufferedImage img) {
        if (requiresConversion(img)) {
            return ImageFormatDetector.toRgb(img);
        }
        return img;
    }

    private boolean requiresConversion(BufferedImage img) {
        // && binds tighter than ||, so this is true for 16 bpp, for 32 bpp with three color
        // components and the default pixel format, or for pixel format 8207 at any depth. For
        // example, an unlabeled 32-bit RGB image gets 139273 and is converted.
        return bitsPerPixel == 16 || bitsPerPixel == 32 && img.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273 || pixelFormat == 8207;
    }

    private void writeViaPngWriter(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        // A new PngDpiWriter is built on each call with this writer's provider, and the adapter is
        // flushed so buffered bytes reach the Stream2.
        ImageOutputStreamAdapter os = new ImageOutputStreamAdapter(output);
        PngDpiWriter writer = new PngDpiWriter(originatingProvider);
        writer.setOutput(os);
        writer.write(streamMetadata, image, param);
        os.flush();
    }
}
