/*
 * Encodes an image passed through the ImageIO API as a JPEG and writes it to a library Stream. The
 * Stream must first be supplied through setOutput. The write method converts the rendered image's
 * pixels into a JpegImage, reusing one carried by JpegImageMetadata when present. It fills the
 * image's JFIF density from its dpiX/dpiY properties and takes a quality value from its
 * "encoderParameters" property into JpegOptions. It then saves everything through
 * JpegImage.saveJpeg from the start of the stream.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.AwtUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JFIFData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.JpegOptions;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class AsposeJpegImageWriter extends ImageWriter {
    /**
     * Key compared, through toString, with the first element of each encoderParameters pair to
     * find the quality entry.
     */
    private final String QUALITY_ENCODER = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    /**
     * Destination set by setOutput; write refuses to run while it is still null.
     */
    private Stream outputStream;
    
    public AsposeJpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }
    
    @Override
    public void setOutput(Object output) {
        if (output instanceof Stream) {
            outputStream = (Stream) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }
    
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }
    
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // The metadata wraps no JpegImage, so convert builds a fresh image from pixels when this
        // default is passed back.
        return new JpegImageMetadata(null);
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
        // Both checks run before any conversion, so nothing is written when the output or image is
        // missing.
        if (outputStream == null)
            throw new InvalidOperationException("output == null!");
        if (image == null)
            throw new IllegalArgumentException("image == null!");
        JpegImage jpegImage = convert(image);
        JpegStream stream = new JpegStream(outputStream);
        try {
            // Set the position at the beginning of the stream.
            stream.seekBegin();
            JpegOptions options = initJpegOptions(image.getRenderedImage());
            // The JFIF block filled in by convert and any EXIF data the JpegImage already carries
            // are written with the pixels.
            JpegImage.saveJpeg(jpegImage, stream.getStream(), jpegImage.getJfif(), jpegImage.getExifData(), options);
        } finally {
            // Runs in finally so the wrapper is disposed even when encoding throws.
            stream.dispose();
        }
    }
    
    /**
     * The rendered image must be a BufferedImage because of the cast. When the metadata carries a
     * JpegImage, that image keeps its own data but all its pixels are overwritten from the
     * rendered image; for a 640x480 image the rectangle is (0, 0, 640, 480).
     */
    private JpegImage convert(IIOImage image) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        int[] colors = AwtUtils.getColors((BufferedImage) renderedImage);
        
        JpegImage result = null;
        if (metadata != null && metadata instanceof JpegImageMetadata
                && ((JpegImageMetadata) metadata).getJpegImage() != null) {
            result = ((JpegImageMetadata) metadata).getJpegImage();
            result.savePixels(new Rectangle(0, 0, width, height), colors);
        } else {
            result = new JpegImage(width, height, colors);
        }
        
        // Runs on both paths, so density from dpiX/dpiY is applied whether the JpegImage was
        // reused or new.
        result.setJfif(initJFIFData(result, renderedImage));
        return result;
    }
    
    /**
     * Every pair whose key matches sets the quality, so a later match overrides an earlier one.
     * The Integer is passed unscaled, for example 75 stays 75. Without the property, JpegOptions
     * keeps its defaults.
     */
    private JpegOptions initJpegOptions(RenderedImage renderedImage) {
        JpegOptions jpegOptions = new JpegOptions();
        Object prop = renderedImage.getProperty("encoderParameters");
        if (!prop.equals(java.awt.image.BufferedImage.UndefinedProperty)) {
            Object[] encoderParams = (Object[]) prop;
            for (Object encoderParam : encoderParams) {
                Object[] pair = (Object[]) encoderParam;
                if (pair[0].toString().equals(QUALITY_ENCODER)) {
                    jpegOptions.setQuality((Integer) pair[1]);
                }
            }
        }
        return jpegOptions;
    }
    
    /**
     * Starts from the image's existing JFIF block, so its other fields survive. Float densities
     * are truncated by shortValue, for example 96.7f becomes 96.
     */
    private JFIFData initJFIFData(JpegImage result, RenderedImage renderedImage) {
        JFIFData jfifData = result.getJfif();
        if (jfifData == null)
            jfifData = new JFIFData();
        Object valX = renderedImage.getProperty("dpiX");
        Object valY = renderedImage.getProperty("dpiY");
        if (valX != java.awt.image.BufferedImage.UndefinedProperty)
            jfifData.setXDensity(((Float) valX).shortValue());
        if (valY != java.awt.image.BufferedImage.UndefinedProperty)
            jfifData.setYDensity(((Float) valY).shortValue());
        // Units are set to 1, which JFIF defines as dots per inch, when either density was given;
        // otherwise the existing unit is left unchanged.
        if (valX != java.awt.image.BufferedImage.UndefinedProperty || valY != java.awt.image.BufferedImage.UndefinedProperty)
            jfifData.setDensityUnits((byte) 0x1);
        return jfifData;
    }
}
