/*
 * Implements an ImageIO writer that encodes an IIOImage as JPEG into a custom Stream. setOutput
 * must receive a Stream before write is called. write wraps the rendered image in a JpegImage2,
 * copying the colour model when the metadata is a JpegMetadata and filling JFIF densities from the
 * dpiX and dpiY properties. It then picks options, applies a quality from the encoderParameters
 * property, and hands everything to ImageEncoder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageio;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.XpsElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.pixels.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.math.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.JpegOptions2;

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

public class TiffImageWriter extends ImageWriter {
    private final String qualityGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private Stream output;

    public TiffImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Null clears the output. Any other value that is not a Stream throws.
     */
    public void setOutput(Object output) {
        if (output instanceof Stream) {
            this.output = (Stream)output;
        } else if (output != null) {
            throw (new IllegalArgumentException("Illegal output type!"));
        } else {
            this.output = null;
        }

    }

    /**
     * Stream and converted metadata are not supported and return null; default image metadata is
     * an empty JpegMetadata.
     */
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new JpegMetadata(null);
    }

    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * The visitor is disposed in the finally block even when encoding throws. ImageEncoder builds
     * its own visitor over the same underlying stream.
     */
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw (new InvalidOperationException2("output == null!"));
        } else if (image == null) {
            throw (new IllegalArgumentException("image == null!"));
        } else {
            JpegImage2 jpegImage = this.buildContext(image);
            XpsElementVisitor visitor = new XpsElementVisitor(this.output);

            try {
                visitor.begin();
                JpegOptions2 options = null;
                // Without settings, fresh default options are used. Otherwise the image's own
                // settings are reused, with their chroma and luma tables overwritten by the
                // preview and thumbnail.
                if (jpegImage.getSettings() == null) {
                    options = new JpegOptions2();
                } else {
                    options = jpegImage.getSettings();
                    options.setChromaTable(jpegImage.getPreview());
                    options.setLumaTable(jpegImage.getThumbnail());
                }

                // Quality is applied after the options are chosen, so an encoder parameter
                // overrides any stored quality.
                this.applyQuality(image.getRenderedImage(), options);
                ImageEncoder.writeImage(jpegImage, visitor.getStream(), jpegImage.getJfif(), jpegImage.getExifData(), options);
            } finally {
                visitor.dispose();
            }

        }
    }

    private JpegImage2 buildContext(IIOImage image) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        JpegImage2 jpegImage = new JpegImage2(width, height, renderedImage);
        // Other metadata types are ignored; for JpegMetadata the image, settings and metadata
        // chain must be non-null.
        if (metadata instanceof JpegMetadata) {
            JpegMetadata jpegMetadata = (JpegMetadata)metadata;
            jpegImage.setColorModel(jpegMetadata.getImage().getSettings().getMetadata());
        }

        // applyDpi never returns null, so the image leaves here with a JFIF header.
        jpegImage.setJfif(this.applyDpi(jpegImage, renderedImage));
        return jpegImage;
    }

    // Encoder parameters are key/value pairs; the quality entry is keyed by its GUID.
    private void applyQuality(RenderedImage image, JpegOptions2 options) {
        // getProperty gives UndefinedProperty when the image has no such property, and then the
        // options stay unchanged.
        Object property = image.getProperty("encoderParameters");
        if (!property.equals(BufferedImage.UndefinedProperty)) {
            // The property must be an array of two-element arrays with an Integer value, or a
            // ClassCastException follows. With repeated quality keys the last one wins.
            Object[] parameters = (Object[])property;

            for (Object parameter : parameters) {
                Object[] pair = (Object[])parameter;
                if (pair[0].toString().equals("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb")) {
                    int quality = (Integer)pair[1];
                    // Only the upper bound is clamped: 150 becomes 100, while a negative value
                    // passes through.
                    options.setQuality(quality > 100 ? 100 : quality);
                }
            }
        }

    }

    private JfifHeader applyDpi(JpegImage2 jpegImage, RenderedImage image) {
        JfifHeader jfif = jpegImage.getJfif();
        if (jfif == null) {
            jfif = new JfifHeader();
        }

        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");
        // Identity comparison works because UndefinedProperty is a single shared object. Each
        // value must be a Float, rounded and narrowed to a short, so 299.6 becomes 300 and values
        // above 32767 wrap.
        if (dpiX != BufferedImage.UndefinedProperty) {
            float xDpi = (Float)dpiX;
            jfif.setXDensity(Integer.valueOf(Math.round(xDpi)).shortValue());
        }

        if (dpiY != BufferedImage.UndefinedProperty) {
            float yDpi = (Float)dpiY;
            jfif.setYDensity(Integer.valueOf(Math.round(yDpi)).shortValue());
        }

        // Units 1 marks the densities as dots per inch; with neither property the header keeps its
        // existing units.
        if (dpiX != BufferedImage.UndefinedProperty || dpiY != BufferedImage.UndefinedProperty) {
            jfif.setDensityUnits((byte)1);
        }

        return jfif;
    }

    /**
     * Builds one packed int per pixel. Both special branches need a byte data buffer holding four
     * tightly packed bytes per pixel.
     */
    private int[] extractPixels(BufferedImage image, JpegImage2 jpegImage) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels;

        if (isArgbFormat(jpegImage)) {
            pixels = new int[width * height];
            byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
            int dataIndex = 0;
            int pixelIndex = 0;

            for(int y = 0; y < height; ++y) {
                for(int x = 0; x < width; ++x) {
                    // Each byte is inverted before packing. For example, bytes 0, 255, 128, 10
                    // give 255, 0, 127, 245, which pack to 0xFF007FF5 with the first byte in the
                    // top bits.
                    int c0 = 255 - (data[dataIndex++] & 255);
                    int c1 = 255 - (data[dataIndex++] & 255);
                    int c2 = 255 - (data[dataIndex++] & 255);
                    int c3 = 255 - (data[dataIndex++] & 255);
                    pixels[pixelIndex++] = c0 << 24 | c1 << 16 | c2 << 8 | c3;
                }
            }

            return pixels;
        } else if (isCmykFormat(jpegImage)) {
            YcckColorSpace colorSpace = new YcckColorSpace();
            pixels = new int[width * height];
            byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
            int dataIndex = 0;
            int pixelIndex = 0;
            byte[] source = new byte[4];
            byte[] converted = new byte[4];

            for(int y = 0; y < height; ++y) {
                for(int x = 0; x < width; ++x) {
                    source[0] = (byte)(255 - (data[dataIndex++] & 255));
                    source[1] = (byte)(255 - (data[dataIndex++] & 255));
                    source[2] = (byte)(255 - (data[dataIndex++] & 255));
                    source[3] = (byte)(255 - (data[dataIndex++] & 255));
                    // The inverted bytes are converted per pixel into the reused output array,
                    // then packed the same way.
                    colorSpace.ycckToCmykPixel(source, 0, converted, 0);
                    pixels[pixelIndex++] = (converted[0] & 255) << 24 | (converted[1] & 255) << 16 | (converted[2] & 255) << 8 | converted[3] & 255;
                    // Once any pixel is processed the settings report sampling 2, so a later
                    // isCmykFormat check on this image fails.
                    jpegImage.getSettings().setSampling(2);
                }
            }

            return pixels;
        } else {
            return ImagePixels.getPixels(image);
        }
    }

    /**
     * Both checks need the colour codec available and non-null settings, and differ only in the
     * sampling value, 2 or 3.
     */
    protected static boolean isArgbFormat(JpegImage2 jpegImage) {
        return ColorCodec.isAvailable() && jpegImage.getSettings().getSampling() == 2;
    }

    protected static boolean isCmykFormat(JpegImage2 jpegImage) {
        return ColorCodec.isAvailable() && jpegImage.getSettings().getSampling() == 3;
    }
}
